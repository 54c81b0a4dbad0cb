package standin;

import android.graphics.ImageFormat;
import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Part of the camera device stand-in: gives an image read from a camera surface the planes that a
 * camera gives for its format and size. YUV_420_888: Y, then U and V interleaved; JPEG: one plane
 * holding the encoded picture; other formats: one plane of their bytes per pixel. Each byte of a
 * plane holds the plane's number, from 1.
 */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowSurfaceImageStandIn extends ShadowImageReader.ShadowSurfaceImage {

    @Implementation
    protected Image.Plane[] getPlanes() {
        int width = getWidth();
        int height = getHeight();
        int format = getFormat();
        if (format == ImageFormat.YUV_420_888) {
            return new Image.Plane[] {
                plane(1, width, filled(width * height, 1)),
                plane(2, width, filled(width * height / 2 - 1, 2)),
                plane(2, width, filled(width * height / 2 - 1, 3))};
        }
        if (format == ImageFormat.JPEG) {
            return new Image.Plane[] {plane(0, 0, jpeg(width, height))};
        }
        int pixelStride = ImageFormat.getBitsPerPixel(format) / 8;
        return new Image.Plane[] {plane(pixelStride, width * pixelStride, filled(width * pixelStride * height, 1))};
    }

    private static byte[] filled(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Image.Plane plane(int pixelStride, int rowStride, byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }
}
