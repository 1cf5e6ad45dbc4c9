package com.velvoro.fix.cartoon;

import kotlin.d0.b.l_2;

// Adapts a one-argument function to the apply interface
public final class FunctionApplier implements e.b.w.f_2 {
    private final l_2 function;

    public FunctionApplier(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object it) {
        // Input and result pass through untyped, unchecked by this adapter.
        return function.f(it);
    }
}
