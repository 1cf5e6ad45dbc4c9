/*
 * Hit-tests points against the ellipse inscribed in a RectF, and measures plain Euclidean distance
 * to its center.
 */
package com.velvoro.fix.util;

import timber.log.Timber;
import android.graphics.PointF;
import android.graphics.RectF;

public class EllipseUtils {
    public static double distanceToCenter(float touchX, float touchY, RectF rect) {
        float centerX = rect.centerX();
        float centerY = rect.centerY();

        return Math.sqrt(Math.pow(touchX - centerX, 2) + Math.pow(touchY - centerY, 2));
    }

    /**
     * Returns (dx/a)² + (dy/b)², where a and b are half the width and half the height. For rect
     * (0,0,200,100) and point (150,50): a=100, b=50, dx=50, dy=0, so 0.25. A zero-size rect gives
     * Infinity or NaN, which the inside checks reject.
     */
    public static float normalizedEllipseDistance(float x, float y, RectF rect) {
        final float width = rect.width();
        final float height = rect.height();

        final float semiMajorAxis = width / 2f;
        final float semiMinorAxis = height / 2f;

        final float centerX = rect.centerX();
        final float centerY = rect.centerY();

        float touchFromCenterX = x - centerX;
        float touchFromCenterY = y - centerY;

        return touchFromCenterX * touchFromCenterX / (semiMajorAxis * semiMajorAxis)
                + touchFromCenterY * touchFromCenterY / (semiMinorAxis * semiMinorAxis);
    }

    public static boolean isInsideEllipse(float x, float y, RectF rect)
    {
        float distance = normalizedEllipseDistance(x, y, rect);
        Timber.v("distance √%s = %s", distance, Math.sqrt(distance));
        // Points on the boundary count as inside, since the test uses ≤ 1.
        return distance <= 1;
    }


    public static boolean isPointInsideEllipse(PointF pointF, RectF rect)
    {
        float distance = normalizedEllipseDistance(pointF.x, pointF.y, rect);
        Timber.v("distance √%s = %s", distance, Math.sqrt(distance));
        return distance <= 1;
    }
}
