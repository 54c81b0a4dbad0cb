package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device's cameras, registered in Robolectric's CameraManager: "0" a back logical
 * multi-camera made of the physical back cameras "2" and "3", which are listed too, all with
 * autofocus and without flash, and "1" a fixed-focus front camera with a flash.
 */
public final class CameraStandIn {

    private CameraStandIn() {}

    public static void install(CameraManager manager) {
        int logical = CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA;
        int plain = CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE;
        int[] backFocus = {CameraMetadata.CONTROL_AF_MODE_AUTO, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO};
        int[] frontFocus = {CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_EDOF};

        CameraCharacteristics back = camera(CameraMetadata.LENS_FACING_BACK, new int[] {plain, logical}, backFocus, false);
        // Physical ids as the camera service gives them: each ended by a NUL byte.
        shadowOf(back).set(CameraCharacteristics.LOGICAL_MULTI_CAMERA_PHYSICAL_IDS, "2\0003\000".getBytes(StandardCharsets.UTF_8));
        shadowOf(manager).addCamera("0", back);
        shadowOf(manager).addCamera("1", camera(CameraMetadata.LENS_FACING_FRONT, new int[] {plain}, frontFocus, true));
        shadowOf(manager).addCamera("2", camera(CameraMetadata.LENS_FACING_BACK, new int[] {plain}, backFocus, false));
        shadowOf(manager).addCamera("3", camera(CameraMetadata.LENS_FACING_BACK, new int[] {plain}, backFocus, false));
    }

    private static CameraCharacteristics camera(int facing, int[] capabilities, int[] focusModes, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, capabilities);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        // The map takes the camera's internal formats: JPEG is stored as BLOB.
        int jpeg = StreamConfigurationMap.HAL_PIXEL_FORMAT_BLOB;
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(jpeg, new Size(1920, 1080))
                .addOutputSize(jpeg, new Size(640, 480))
                .build());
        @SuppressWarnings("unchecked")
        Range<Integer>[] fpsRanges = new Range[] {new Range<>(15, 30), new Range<>(30, 30)};
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, fpsRanges);
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, focusModes);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return characteristics;
    }
}
