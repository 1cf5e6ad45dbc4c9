/*
 * Holds four fixed integer resource ids as compile-time constants, read by name.
 */
package app.resources;

public final class ItemIds {
    public static final int itemFirst = 2131100086;
    public static final int itemSecond = 2131100090;
    public static final int itemThird = 2131100091;
    public static final int itemFourth = 2131100102;
}
