package com.velvoro.fix.templatedata;

import kotlin.d0.c.l_2;

/**
 * First sort key for collage folder names: the name's length, compared as a number.
 */
final class NameLengthSelector extends l_2<Comparable<?>> implements kotlin.d0.b.l_2<String, Comparable<?>> {
    public static final NameLengthSelector INSTANCE = new NameLengthSelector();

    NameLengthSelector() {
        super(1);
    }

    @Override
    public final Comparable<?> f(String name) {
        return name.length();
    }
}
