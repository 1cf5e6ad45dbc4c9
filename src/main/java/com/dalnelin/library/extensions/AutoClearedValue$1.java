package com.dalnelin.library.extensions;

import androidx.lifecycle.e_2;
import androidx.lifecycle.v_2;

public final class AutoClearedValue$1 implements e_2 {

    @Override
    public void a(v_2 owner) {
        throw null;
    }
}
