/*
 * Function object that, given a LifecycleOwner, gets a Lifecycle from the owner's d method and
 * hands the stored Observer to that Lifecycle's a method.
 */
package com.dalnelin.library.extensions;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import basics.UnitValue;

import functions.SingleArgFunction;

import runtime.LambdaBase;

final class FragmentExtKt$observeViewLifecycle$1$a extends LambdaBase implements SingleArgFunction {

    final Observer fragment;

    FragmentExtKt$observeViewLifecycle$1$a(Observer fragment) {
        super(1);
        this.fragment = fragment;
    }

    /**
     * A null owner or a null Lifecycle makes this do nothing.
     */
    public final void onOwnerChanged(LifecycleOwner o) {
        if (o != null) {
            Lifecycle lifecycle = o.d();
            if (lifecycle != null) {
                lifecycle.a(fragment);
            }
        }
    }

    @Override
    public Object invoke(Object object) {
        // The cast throws ClassCastException for an argument that is not a LifecycleOwner, while
        // null passes it.
        onOwnerChanged((LifecycleOwner) object);
        return UnitValue.INSTANCE;
    }
}
