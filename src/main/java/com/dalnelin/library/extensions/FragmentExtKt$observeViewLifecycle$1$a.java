package com.dalnelin.library.extensions;

import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.v_2;

import basics.UnitValue;

import functions.SingleArgFunction;

import runtime.LambdaBase;

final class FragmentExtKt$observeViewLifecycle$1$a extends LambdaBase implements SingleArgFunction {

    final u_2 fragment;

    FragmentExtKt$observeViewLifecycle$1$a(u_2 fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final void onOwnerChanged(v_2 o) {
        // A null owner, or a null lifecycle from d(), is skipped without passing fragment on.
        if (o != null) {
            l_2 lifecycle = o.d();
            if (lifecycle != null) {
                lifecycle.a(fragment);
            }
        }
    }

    @Override
    public Object invoke(Object object) {
        onOwnerChanged((v_2) object);
        // Returns the unit value because SingleArgFunction must return an Object.
        return UnitValue.INSTANCE;
    }
}
