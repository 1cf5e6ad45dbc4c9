/*
 * Strips everything up to the last slash, so "a/b/c.jpg" becomes "c.jpg".
 */
package com.torlerix.library.extensions;

import kotlin.text.Regex;

public final class PathExtKt {
    public static final String removePathOfFile(String $this$removePathOfFile) {
        return new Regex(".*/").replace($this$removePathOfFile, "");
    }
}
