/*
 * Binds a native mask routine over an int pixel array with width, height and a long parameter. The
 * companion's removeEyeBags forwards its arguments to it unchanged.
 */
package com.talmenia.eyebag;

import loader.NativeLibraryLoader;

public final class EyeBagRemoverNative {

    public static final native void createMask(int[] input, int width, int height, long param);

    public static final EyeBagRemoverCompanion Companion = new EyeBagRemoverCompanion();

    static {
        NativeLibraryLoader.load();
    }

    public static final class EyeBagRemoverCompanion {

        private EyeBagRemoverCompanion(){}

        public final void removeEyeBags(int[] input, int width, int height, long outputTensor) {
            createMask(input, width, height, outputTensor);
        }


    }
}
