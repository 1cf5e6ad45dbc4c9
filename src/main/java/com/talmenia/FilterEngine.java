/*
 * Static native bindings for a filter engine: create returns the long handle that the other two
 * calls take first. The library loads at class initialization.
 */
package com.talmenia;

import loader.NativeLibraryLoader;

public class FilterEngine {

    static {
        NativeLibraryLoader.load();
    }

    public native static long create();

    public native static int setSourceImage( long engine ,byte[]data , int w , int h);
    public native static int getPatchImage( long engine ,byte[]out ,int x , int y ,
                                                    int imageWith, int h , int texId , boolean needFlush );
}
