/*
 * Strips square brackets, splits on commas and accepts a part only if it reads true or false, in
 * any case.
 */
package com.velvoro.fix.tools.parser;

/**
 * Reads a stored flag list such as "true,false,true". Null, empty or malformed text gives null,
 * so callers fall back to their defaults.
 */
public final class BooleanArrayParser {

    private BooleanArrayParser() {
    }

    public static Boolean[] parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Example: "[true, FALSE]" gives parts "true" and " FALSE", which become {true, false};
        // "true,,false" fails on the empty middle part, while split drops a trailing empty part,
        // so "true," gives {true}.
        String[] parts = text.replace("[", "").replace("]", "").split(",");
        Boolean[] flags = new Boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (!part.equalsIgnoreCase("true") && !part.equalsIgnoreCase("false")) {
                return null;
            }
            flags[i] = Boolean.parseBoolean(part);
        }
        return flags;
    }
}
