package com.velvoro.fix.picker;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(boolean result, int requestCode, Serializable data);

    // The request code passed to the callback is always 1
    default void notifyResult(boolean result, int requestCode) {
        onResult(result, 1, null);
    }

    default void notifySimpleResult(boolean result) {
        notifyResult(result, 1);
    }
}
