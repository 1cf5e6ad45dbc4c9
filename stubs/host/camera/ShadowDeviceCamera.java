// Host stand-in for the device's camera: Robolectric's camera takes pictures of no bytes, so this
// one takes each picture as a JPEG of the last preview frame (NV21, of the preview size) that the
// camera delivered. A test delivers frames as the sensor would, through invokePreviewCallback.
package camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;
    private byte[] lastFrame;

    @Override
    public void invokePreviewCallback(byte[] frame) {
        lastFrame = frame;
        super.invokePreviewCallback(frame);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            byte[] picture = new byte[0];
            if (lastFrame != null) {
                Camera.Size size = getParameters().getPreviewSize();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Bitmap.createBitmap(rgbOf(lastFrame, size.width, size.height), size.width, size.height, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
                picture = out.toByteArray();
            }
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** NV21 (luminance, then interleaved V and U at half resolution) to ARGB pixels. */
    private static int[] rgbOf(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 255;
                int chroma = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[chroma] & 255) - 128, u = (nv21[chroma + 1] & 255) - 128;
                int r = clamp(luma + 1.402f * v), g = clamp(luma - 0.344f * u - 0.714f * v), b = clamp(luma + 1.772f * u);
                pixels[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return pixels;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
