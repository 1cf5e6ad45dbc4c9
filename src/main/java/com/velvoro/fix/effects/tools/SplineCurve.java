/*
 * Builds a smooth path through n knots as n−1 cubic Bezier segments. The control points for each
 * axis come from solving a tridiagonal system. Callers set every knot with setKnot and then call
 * addToPath, which computes the controls only when a knot has changed since the last computation.
 * drawCurves does this for each landmark index list, first mapping points through the landmark
 * drawer's scale and offset. Two knots give a straight line.
 */
package com.velvoro.fix.effects.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.velvoro.fix.util.FaceLandmarkDrawer;

/*
 * Smooth Bezier spline through a sequence of knot points.
 */
public class SplineCurve {
  private final float[] xs;
  private final float[] ys;

  /**
   * Entry i holds the two control points of the segment from knot i to knot i+1.
   */
  private final float[] ctrlX1;
  private final float[] ctrlY1;
  private final float[] ctrlX2;
  private final float[] ctrlY2;

  private final int knotCount;
  /**
   * True means the controls match the current knots. setKnot sets it false and computeControls
   * sets it true.
   */
  private boolean dirty;

  private SplineSolver solver;

  public SplineCurve(int knotCount) throws IllegalArgumentException {
    if (knotCount <= 1) {
      throw new IllegalArgumentException("At least two knot points required");
    }
    this.knotCount = knotCount;
    this.xs = new float[knotCount];
    this.ys = new float[knotCount];
    ctrlX1 = new float[knotCount - 1];
    ctrlY1 = new float[knotCount - 1];
    ctrlX2 = new float[knotCount - 1];
    ctrlY2 = new float[knotCount - 1];
  }

  /**
   * Each inner array lists landmark indexes in drawing order. An array shorter than two makes the
   * constructor throw IllegalArgumentException.
   */
  public static void drawCurves(Canvas canvas, Paint paint, PointF[] landmarks, int[][] contours, float scale, float ox, float oy) {
    for (int[] vector : contours) {
      Path path = new Path();
      SplineCurve curve = new SplineCurve(vector.length);
      for (int i = 0; i < vector.length; i++) {
        int loc = vector[i];
        curve.setKnot(i, FaceLandmarkDrawer.scaleAndOffsetX(landmarks[loc].x, scale, ox), FaceLandmarkDrawer.scaleAndOffsetY(landmarks[loc].y, scale, oy));
      }
      curve.addToPath(path);
      canvas.drawPath(path, paint);
    }
  }

  private void computeControls() {
    if (dirty) {
      return;
    }
    final int n = knotCount - 1;
    if (n == 1) {
      // Special case: the curve is a straight line between the two knots.
      ctrlX1[0] = xs[0];
      ctrlY1[0] = ys[0];
      ctrlX2[0] = xs[1];
      ctrlY2[0] = ys[1];
    }
    else {
      // Calculate first Bezier control points. Right hand side vector.
      if (solver == null) {
        // The knot count is fixed, so one solver sized n is created lazily and reused for both
        // axes and every later recomputation.
        solver = new SplineSolver(n);
      }
      solver.solve(xs, ctrlX1, ctrlX2);
      solver.solve(ys, ctrlY1, ctrlY2);
    }
    dirty = true;
  }

  public void addToPath(Path outPath) {
    computeControls();
    final int n = knotCount - 1;
    // Resetting first leaves outPath holding only this curve.
    outPath.reset();
    outPath.moveTo(xs[0], ys[0]);
    if (n == 1) {
      outPath.lineTo(xs[1], ys[1]);
    }
    else {
      for (int i = 0; i < n; ++i) {
        outPath.cubicTo(ctrlX1[i], ctrlY1[i], ctrlX2[i], ctrlY2[i], xs[i + 1], ys[i + 1]);
      }
    }
  }

  /**
   * i must be in 0..knotCount-1. Any change marks the controls stale.
   */
  public void setKnot(int i, float x, float y) {
    xs[i] = x;
    ys[i] = y;
    dirty = false;
  }

  private static class SplineSolver {
    private final float[] lower;
    private final float[] diag;
    private final float[] upper;
    private final float[] rhs;
    private final int size;

    SplineSolver(int size) {
      this.size = size;
      this.lower = new float[size];
      this.diag = new float[size];
      this.upper = new float[size];
      this.rhs = new float[size];
    }

    /**
     * Solves for the first control points P1 with rows 2P1₀+P1₁ = K₀+2K₁, P1ᵢ₋₁+4P1ᵢ+P1ᵢ₊₁ =
     * 4Kᵢ+2Kᵢ₊₁, and a last row of 2P1ₙ₋₂+7P1ₙ₋₁ = 8Kₙ₋₁+Kₙ. Knots 0, 1, 2 give P1 = 1/3 and 4/3,
     * then P2 = 2/3 and 5/3: evenly spaced controls on a straight line.
     */
    void solve(float[] knots, float[] firstControls, float[] secondControls) {
      int n = this.size;
      int n1 = n - 1;
      float[] rhs = this.rhs;
      float[] lower = this.lower;
      float[] diag = this.diag;
      float[] upper = this.upper;

      upper[0] = 1;
      diag[0] = 2;
      lower[0] = 0;
      rhs[0] = knots[0] + 2 * knots[1];

      // Solve with Thomas algorithm
      for (int i = 1; i < n1; i++) {
        lower[i] = 1;
        diag[i] = 4;
        upper[i] = 1;
        rhs[i] = 4 * knots[i] + 2 * knots[i + 1];
      }

      lower[n1] = 2;
      diag[n1] = 7;
      upper[n1] = 0;
      rhs[n1] = 8 * knots[n1] + knots[n];

      // Sweep
      for (int i = 1; i < n; i++) {
        // Forward elimination without pivoting. Every row is diagonally dominant (2 over 1, 4 over
        // 2, 7 over 2), so no diagonal becomes zero.
        float m = lower[i] / diag[i - 1];
        diag[i] -= m * upper[i - 1];
        rhs[i] -= m * rhs[i - 1];
      }

      firstControls[n1] = rhs[n1] / diag[n1];
      // Back-substitution
      for (int i = n - 2; i >= 0; --i) {
        firstControls[i] = (rhs[i] - upper[i] * firstControls[i + 1]) / diag[i];
      }

      // Second control points:
      for (int i = 0; i < n - 1; i++) {
        // Each second control mirrors the next segment's first control through the shared knot,
        // which keeps the joins smooth.
        secondControls[i] = 2 * knots[i + 1] - firstControls[i + 1];
      }
      // The last segment has no successor, so its second control is the midpoint of the end knot
      // and its own first control.
      secondControls[n - 1] = (knots[n] + firstControls[n - 1]) / 2;
    }
  }
}
