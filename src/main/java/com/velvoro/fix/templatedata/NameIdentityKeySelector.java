/*
 * Singleton one-argument Kotlin function that returns its String argument unchanged;
 * TemplateDataSource uses it to break ties after name length when sorting a folder's file names.
 */
package com.velvoro.fix.templatedata;

import kotlin.jvm.internal.Lambda;

final class NameIdentityKeySelector extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NameIdentityKeySelector INSTANCE = new NameIdentityKeySelector();

    NameIdentityKeySelector() {
        super(1);
    }

    public final Comparable<?> asComparableKey(String name) {
        return name;
    }

    @Override
    public Object invoke(Object obj) {
        // A non-String argument fails this cast with ClassCastException.
        String name = (String) obj;
        asComparableKey(name);
        return name;
    }
}
