/*
 * Holds one fixed raw resource id as a compile-time integer constant.
 */
package app.resources;

public final class RawIds {
    public static final int rawResource = 2131689474;
}
