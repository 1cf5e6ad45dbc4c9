/*
 * Lets Java call Kotlin's array joinToString the way Kotlin fills in default arguments. For
 * example, mask 9 (1 plus 8) keeps the given prefix, postfix, truncated and transform, but joins
 * with ", " and applies no limit.
 */
package arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's joinToString for arrays with its defaults: each bit of mask puts the default in place
 * of one argument (1 separator, 2 prefix, 4 postfix, 8 limit, 16 truncated, 32 transform).
 */
public final class ArrayJoins {
    private ArrayJoins() {
    }

    public static String joinWithDefaults(Object[] items, CharSequence separator, CharSequence prefix, CharSequence postfix,
                                          int limit, CharSequence truncated, Function1<Object, CharSequence> transform, int mask, Object unused) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        // A limit of -1 means no limit, so every item is joined and truncated is never appended.
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        // With a null transform, joinToString appends each item's own string form.
        if ((mask & 32) != 0) transform = null;
        return ArraysKt.joinToString(items, separator, prefix, postfix, limit, truncated, transform);
    }
}
