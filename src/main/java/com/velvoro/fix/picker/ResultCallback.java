package com.velvoro.fix.picker;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(boolean result, int requestCode, Serializable data);

    // The given request code is passed to the callback
    default void notifyResult(boolean result, int requestCode) {
        onResult(result, requestCode, null);
    }

    default void notifySimpleResult(boolean result) {
        notifyResult(result, 1);
    }
}
