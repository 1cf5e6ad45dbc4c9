/*
 * Formats an enum as its class simple name, " -> ", and its toString, e.g. "Mode -> FAST".
 */
package com.velvoro.fix.util;

public class EnumFormatter {

    public static String enumToString(Enum anEnum)
    {
        return anEnum.getClass().getSimpleName() + " -> " + anEnum.toString();
    }
}
