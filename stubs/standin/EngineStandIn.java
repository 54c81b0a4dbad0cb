package standin;

import com.adobe.air.AndroidCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine behind AndroidCamera's native methods (the engine is not rebuilt):
 * a Robolectric shadow that keeps each call that reaches the engine, in order, and prints it.
 */
@Implements(AndroidCamera.class)
public class EngineStandIn {

    public static final class Call {
        public final String name;
        public final long clientId;
        public final byte[] frame;

        Call(String name, long clientId, byte[] frame) {
            this.name = name;
            this.clientId = clientId;
            this.frame = frame;
        }

        @Override
        public String toString() {
            return name + "(" + clientId + (frame == null ? "" : ", " + frame.length + " bytes") + ")";
        }
    }

    public static final List<Call> calls = new ArrayList<>();

    @Implementation
    protected static void nativeOnFrameCaptured(long clientId, byte[] frame) {
        receive(new Call("nativeOnFrameCaptured", clientId, frame));
    }

    @Implementation
    protected static void nativeOnCanOpenCamera(long clientId) {
        receive(new Call("nativeOnCanOpenCamera", clientId, null));
    }

    @Implementation
    protected static void nativeOnShouldCloseCamera(long clientId) {
        receive(new Call("nativeOnShouldCloseCamera", clientId, null));
    }

    private static void receive(Call call) {
        calls.add(call);
        System.out.println("  engine <- " + call);
    }
}
