/*
 * Singleton Kotlin function that maps a file name to its length, the first sort key for a folder's
 * files, so 9.png sorts before 10.png.
 */
package com.velvoro.fix.templatedata;

import kotlin.jvm.internal.Lambda;

final class NameLengthKeySelector extends Lambda<Comparable<?>> implements kotlin.jvm.functions.Function1<String, Comparable<?>> {
    public static final NameLengthKeySelector INSTANCE = new NameLengthKeySelector();

    NameLengthKeySelector() {
        super(1);
    }

    @Override
    public final Comparable<?> invoke(String name) {
        return name.length();
    }
}
