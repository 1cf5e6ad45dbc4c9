// Stand-in for the Matisse gallery picker fork (not served): the app's own camera behind the
// picker's capture button.
package com.zhihu.matisse.listener;

import android.app.Activity;
import android.content.Intent;

public interface CameraHook {
    int getRequestCode();

    void openCamera(Activity activity, int requestCode);

    String getUsedKey();

    boolean useDeviceCamera();

    void onCameraResult(Activity activity, int requestCode, Intent data);
}
