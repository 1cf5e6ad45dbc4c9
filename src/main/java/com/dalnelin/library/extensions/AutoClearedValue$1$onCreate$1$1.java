package com.dalnelin.library.extensions;

import androidx.lifecycle.e_2;
import androidx.lifecycle.v_2;

import autoclear.ClearedValueAccess;

public final class AutoClearedValue$1$onCreate$1$1 implements e_2 {

    @Override
    public void e(v_2 owner) {
        // Both arguments are null, and owner is never used.
        ClearedValueAccess.setValue(null, null);
    }
}
