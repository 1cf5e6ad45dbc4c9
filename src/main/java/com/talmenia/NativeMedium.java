/*
 * Singleton holder of one static native call that returns a String for an int.
 */
package com.talmenia;

public final class NativeMedium {

    public static final NativeMedium INSTANCE = new NativeMedium();

    private NativeMedium(){}

    public static final native String getMediumName(int objectPtr);
}
