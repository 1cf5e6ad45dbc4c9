/*
 * Loads the native "inpainting" library when the class initializes, logging a link failure instead
 * of throwing, and exposes one native call that turns a string into bytes.
 */
package com.talmenia.inpainting;

import com.velvoro.fix.cartoon.ErrorLogger;

public class InpaintingEngine {
    static {
        try {
            System.loadLibrary("inpainting");
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            ErrorLogger.INSTANCE.accept(unsatisfiedLinkError);
        }
    }

    public static native byte[] receive(String string);
}
