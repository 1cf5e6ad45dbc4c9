/*
 * Tests whether a point lies inside, or on the edge of, the ellipse that fits inside a rectangle.
 */
package com.velvoro.fix.utils;

import android.graphics.PointF;
import android.graphics.RectF;

public class GeoUtils {
    public static boolean isPointInOval(PointF point, RectF rectF) {
        float w = rectF.width();
        float h = rectF.height();
        float a = w / 2;
        float b = h / 2;
        float c = rectF.centerX();
        float d = rectF.centerY();
        // Ellipse equation with half-axes a and b. A point at the middle of the right edge gives
        // exactly 1, so it counts as inside.
        return (point.x - c) * (point.x - c) / (a * a) + (point.y - d) * (point.y - d) / (b * b) <= 1;
    }
}
