/*
 * Provides component-wise multiplication of two PointF values.
 */
package com.velvoro.fix.cartoon;

import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

public final class PointFOpsKt {
    public static final PointF multiply(PointF $this$times, PointF point) {
        Intrinsics.checkNotNullParameter($this$times, "$this$times");
        Intrinsics.checkNotNullParameter(point, "point");
        // For example, (2, 3) times (4, 0.5) gives (8, 1.5); a new point is returned and both
        // inputs stay unchanged.
        return new PointF($this$times.x * point.x, $this$times.y * point.y);
    }
}
