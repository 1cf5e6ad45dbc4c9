package com.velvoro.fix.util;

import java.util.List;

import kotlin.d0.c.k_2;
import kotlin.e0.c_2;

public final class RandomElementKt {
    /**
     * Static form of a Kotlin extension: the receiver list arrives as the parameter.
     */
    public static final <T> T getRandomElement(List<? extends T> $this$getRandomElement) {
        k_2.e($this$getRandomElement, "$this$getRandomElement");
        return kotlin.y.l_2.I($this$getRandomElement, c_2.b);
    }
}
