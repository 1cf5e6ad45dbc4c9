package com.talmenia.inpainting;

public class InpaintingEngine {
    static {
        // A load failure is only logged; calling receive afterwards throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("inpainting");
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            ErrorLogger.log(unsatisfiedLinkError);
        }
    }

    public static native byte[] receive(String string);
}
