package com.velvoro.fix.cartoon;

import android.graphics.PointF;

import kotlin.d0.c.k_2;

public final class PointFOpsKt {
    /**
     * Component-wise product, e.g. (2,3) times (4,5) gives (8,15).
     */
    public static final PointF multiply(PointF $this$times, PointF point) {
        k_2.e($this$times, "$this$times");
        k_2.e(point, "point");
        return new PointF($this$times.x * point.x, $this$times.y * point.y);
    }
}
