package com.velvoro.fix.templatedata;

import kotlin.d0.c.l_2;

/**
 * First sort key for template file names within a folder: the name's length.
 */
final class NameLengthKeySelector extends l_2<Comparable<?>> implements kotlin.d0.b.l_2<String, Comparable<?>> {
    public static final NameLengthKeySelector INSTANCE = new NameLengthKeySelector();

    NameLengthKeySelector() {
        super(1);
    }

    @Override
    public final Comparable<?> f(String name) {
        return name.length();
    }
}
