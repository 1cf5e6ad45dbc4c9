/*
 * Holds two fixed attribute ids as compile-time integer constants.
 */
package app.resources;

public final class AttrIds {
    public static final int attrFirst = 2130772035;
    public static final int attrSecond = 2130772049;
}
