/*
 * Holds three mutable android.graphics.Point values, each starting at (0, 0).
 */
package com.talmenia.MakeupEngine;

import android.graphics.Point;

public class PointSet {
    public Point pointOne = new Point();
    public Point pointTwo = new Point();
    public Point pointThree = new Point();
}
