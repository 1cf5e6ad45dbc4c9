/*
 * Provides a shared stateless Function that casts its input to FilterGroup, strips iOS-only
 * filters in place and returns the same object.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.filters.model.FilterGroup;

import java.util.function.Function;

public final class ResultPassthroughFunction implements Function {
    public static final ResultPassthroughFunction INSTANCE = new ResultPassthroughFunction();

    private ResultPassthroughFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        // Any input other than a FilterGroup fails here with ClassCastException; a null input
        // passes the cast but then fails on the method call.
        FilterGroup filterGroup = (FilterGroup) obj;
        filterGroup.removeIosOnlyFilters();
        return filterGroup;
    }
}
