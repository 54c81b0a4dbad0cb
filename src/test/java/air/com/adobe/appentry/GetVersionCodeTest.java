/*
 * Captures what GetVersionCode.main prints and compares it with a fixed version string, and checks
 * that getAbi returns the first entry of Build.SUPPORTED_ABIS.
 */
package air.com.adobe.appentry;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class GetVersionCodeTest {

    @Test
    public void mainPrintsTheRuntimeBuildVersion() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console is restored in finally, so later output still reaches it even if main
        // throws.
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        // trim drops the line ending that println adds.
        assertEquals("51.3.3.2", out.toString().trim());
    }

    @Test
    public void abiIsTheDevicesMostPreferred() {
        assertEquals(Build.SUPPORTED_ABIS[0], GetVersionCode.getAbi());
    }
}
