/*
 * Returns a random element of the list using Kotlin's default generator; a null list throws at the
 * null check and an empty list makes random throw NoSuchElementException.
 */
package com.velvoro.fix.util;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class RandomElementKt {
    public static final <T> T getRandomElement(List<? extends T> $this$getRandomElement) {
        Intrinsics.checkNotNullParameter($this$getRandomElement, "$this$getRandomElement");
        return kotlin.collections.CollectionsKt.random($this$getRandomElement, Random.Default);
    }
}
