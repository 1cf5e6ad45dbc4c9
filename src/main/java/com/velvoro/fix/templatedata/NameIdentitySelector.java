/*
 * Singleton one-argument Kotlin function that returns its String argument unchanged;
 * TemplateDataSource uses it to break ties after length when sorting template folder names.
 */
package com.velvoro.fix.templatedata;

import kotlin.jvm.internal.Lambda;

final class NameIdentitySelector extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NameIdentitySelector INSTANCE = new NameIdentitySelector();

    NameIdentitySelector() {
        super(1);
    }

    public final Comparable<?> asComparable(String name) {
        return name;
    }

    @Override
    public Object invoke(Object obj) {
        // A non-String argument fails this cast with ClassCastException.
        String name = (String) obj;
        asComparable(name);
        return name;
    }
}
