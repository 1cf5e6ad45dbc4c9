/*
 * A mutable set of fields handed to the makeup engine. The four corner Points are created up
 * front, so on a new instance none of them is null.
 */
package com.talmenia.MakeupEngine;

import android.graphics.Point;

/**
 * One eye's makeup pattern for the engine: the address of the pattern's alpha Mat, the pattern's
 * size, the four corners it is fitted to on the face, and which eye it is (0 or 1).
 */
public class EyeRegion {
    public long alphaAddr;
    public int width;
    public int height;
    public Point topLeft = new Point();
    public Point topRight = new Point();
    public Point bottomRight = new Point();
    public Point bottomLeft = new Point();
    public int index;
}
