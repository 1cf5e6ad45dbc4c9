/*
 * Small static string helpers: format passes straight to String.format, and capitalizeWords
 * lowercases the text and then title-cases the first character after each delimiter, testing
 * characters with isDelimiter.
 */
package com.velvoro.fix.util;

public class TextFormatter {
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * Null delimiters mean whitespace is the delimiter, and an empty array returns the lowercased
     * string unchanged. For example, "hELLO wORLD-x" with {' ', '-'} gives "Hello World-X".
     */
    public static String capitalizeWords(String str, char[] delimiters) {
        String lowerCaseStr = str.toLowerCase();
        int delimLen = delimiters == null ? -1 : delimiters.length;
        if (lowerCaseStr.length() == 0 || delimLen == 0) {
            return lowerCaseStr;
        }

        int strLen = lowerCaseStr.length();
        StringBuilder buffer = new StringBuilder(strLen);
        // Starts true so that the first non-delimiter character is capitalized.
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = lowerCaseStr.charAt(i);
            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }
}
