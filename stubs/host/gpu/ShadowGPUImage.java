// Host stand-in for the GPU that GPUImage renders on: this host (Robolectric) has no OpenGL ES, so
// GPUImage hands back each image as it was given, unfiltered, and the screens that render through
// it run. What a filter looks like needs a device.
package gpu;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {
    private Bitmap image;

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Returns a mutable ARGB_8888 copy of the input, while GPUImage returns the result
        // rendered through OpenGL.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        Bitmap copy = getBitmapWithFilterApplied(bitmap);
        if (recycle) {
            bitmap.recycle();
        }
        return copy;
    }
}
