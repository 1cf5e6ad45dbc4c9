/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package app.resources;

public final class ExtraIds {
    public static final int extraResource = 2131427336;
}
