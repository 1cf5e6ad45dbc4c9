/*
 * A single shared function object that turns an inflated view into its DialogfragmentIapBinding by
 * calling the binding's bind method. The super call records arity 1, the owner class, the name and
 * the signature.
 */
package com.velvoro.fix.ui.iap.fragment;

import kotlin.jvm.internal.FunctionReferenceImpl;

import android.view.View;

import databinding.DialogfragmentIapBinding;

final class BindingFunction extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<View, DialogfragmentIapBinding> {
    public static final BindingFunction INSTANCE = new BindingFunction();

    BindingFunction() {
        super(1, DialogfragmentIapBinding.class, "bind", "bind(Landroid/view/View;)Lcom/velvoro/fix/databinding/DialogfragmentIapBinding;", 0);
    }

    @Override
    public final DialogfragmentIapBinding invoke(View view) {
        return DialogfragmentIapBinding.bind(view);
    }
}
