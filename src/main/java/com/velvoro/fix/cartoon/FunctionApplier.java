package com.velvoro.fix.cartoon;

import kotlin.jvm.functions.Function1;

// Adapts a one-argument function to the apply interface
public final class FunctionApplier implements io.reactivex.functions.Function {
    private final Function1 function;

    public FunctionApplier(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object it) {
        // Input and result pass through untyped, unchecked by this adapter.
        return function.invoke(it);
    }
}
