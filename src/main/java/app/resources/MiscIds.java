/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package app.resources;

public final class MiscIds {
    public static final int miscResource = 2131034118;
}
