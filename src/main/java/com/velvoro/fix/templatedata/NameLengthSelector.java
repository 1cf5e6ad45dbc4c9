/*
 * Singleton Kotlin function that maps a folder name to its length, the first sort key for template
 * folders, so collage2 sorts before collage10.
 */
package com.velvoro.fix.templatedata;

import kotlin.jvm.internal.Lambda;

final class NameLengthSelector extends Lambda<Comparable<?>> implements kotlin.jvm.functions.Function1<String, Comparable<?>> {
    public static final NameLengthSelector INSTANCE = new NameLengthSelector();

    NameLengthSelector() {
        super(1);
    }

    @Override
    public final Comparable<?> invoke(String name) {
        return name.length();
    }
}
