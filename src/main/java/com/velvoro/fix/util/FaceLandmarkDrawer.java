/*
 * Maps detected face landmark points from detector coordinates into view coordinates (value ×
 * scale + offset) and draws debug overlays: spline contours for the landmark groups, offset cheek
 * curves, index labels and inner-lip gap lines. It also measures the smallest inner-lip gap. The
 * index groups below are the shared data that the draw and measure methods walk. Every draw method
 * changes the color, style or width of the Paint it is given, so callers should not expect their
 * settings to survive.
 */
package com.velvoro.fix.util;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.effects.tools.ImageTools;
import com.velvoro.fix.effects.tools.SplineCurve;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

@SuppressWarnings({"unused"})
public class FaceLandmarkDrawer {

    // Landmark index groups that are drawn as spline contours
    private static final int[][] cheekIndices = {{0, 1, 2, 3, 4, 5, 6}, {16, 15, 14, 13, 12, 11, 10}};
    // Two groups, 17–21 and 22–26; each is drawn as a separate curve.
    private static final int[][] rightEyebrowIndices = {{17, 18, 19, 20, 21}, {22, 23, 24, 25, 26}};
    // Four curves sharing end points: 36–39 over the top and under the bottom, and 42–45 likewise,
    // so each closes into an outline.
    private static final int[][] eyeIndices = {{36, 37, 38, 39}, {36, 41, 40, 39}, {42, 43, 44, 45}, {42, 47, 46, 45}};
    // Two halves that meet at 48 and 54, forming one closed outline.
    private static final int[][] mouthIndices = {{48, 49, 50, 51, 52, 53, 54}, {54, 55, 56, 57, 58, 59, 48}};

    private static final int[][] noseIndices = {{27, 28, 29, 30}, {31, 32, 33, 34, 35}};
    private static final int[][] jawIndices = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}};

    // Pairs of points facing each other across the inner lips; measureMinimumDistance measures the
    // gap of each pair.
    private static final int[][] innerLipIndices = {{61, 67}, {62, 66}, {63, 65}};


    public static float scaleAndOffsetX(float value, float scale, float deltaX) {
        // Maps a detector coordinate to view space, e.g. 10 × 2 + 5 = 25; the Y variant uses the
        // same formula.
        return value * scale + deltaX;
    }

    public static float scaleAndOffsetY(float value, float scale, float deltaY) {
        return value * scale + deltaY;
    }

    public static float midX(PointF p1, PointF p2) {
        return (p1.x + p2.x) / 2;
    }

    public static float midY(PointF p1, PointF p2) {
        return (p1.y + p2.y) / 2;
    }

    private static PointF transformPoint(PointF point, float scale, float deltaX, float deltaY)
    {
        return new PointF(
                scaleAndOffsetX(point.x, scale, deltaX),
                scaleAndOffsetY(point.y, scale, deltaY));
    }

    public static double distanceBetween(PointF p1, PointF p2)
    {
        return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    // Builds a box from landmarks 0, 8 and 16 after mapping them: left and right from 0 and 16,
    // bottom at 8. With mapped y values 100 and 120 for the sides and 200 at the chin, top = 220 −
    // 200 = 20. The landmark array must hold at least 17 points.
    public static RectF computeFaceBounds(FaceDetectionResult faceDetectionResult, float scale,
                                          float deltaX, float deltaY)
    {
        PointF[] pointsF = faceDetectionResult.m_FaceInfo.lands;

        PointF jaw0 = transformPoint(pointsF[0], scale, deltaX, deltaY);
        PointF jaw8 = transformPoint(pointsF[8], scale, deltaX, deltaY);
        PointF jaw16 = transformPoint(pointsF[16], scale, deltaX, deltaY);

        float left = jaw0.x;

        float right = jaw16.x;

        // the top edge mirrors the chin (jaw8.y) around the mid-height of jaw0 and jaw16
        float height = (jaw0.y + jaw16.y) * .5f * 2;

        float centerYBax = height - jaw8.y;
        ImageTools.angleBetween(jaw0, jaw16);

        return new RectF(jaw0.x, centerYBax, jaw16.x, jaw8.y);
    }

    // Box test, not a circle: each axis must differ by at most distance, so (0,0) and (3,3) pass
    // with distance 3 even though they are about 4.24 apart.
    public static boolean isWithinDistance(PointF p1, PointF p2, int distance)
    {
        return    Math.abs(p1.x - p2.x) <= distance
               && Math.abs(p1.y - p2.y) <= distance;
    }

    // Uses view-local coordinates with inclusive edges, so a point exactly at the width or height
    // still counts as inside.
    public static boolean isInsideView(PointF point, View view)
    {
        return !(point.x < 0
                || point.y < 0
                || point.x > view.getWidth()
                || point.y > view.getHeight());
    }


    // Draws the two cheek groups as green splines in view space, then shifts each path before
    // stroking it.
    public static void drawOffsetContours(Canvas canvas, Paint paint, PointF[] points, float scale, float deltaX, float deltaY)
    {
        // the cheek as a spline curve piece offset up and down

        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);

        int[][] chickIndices = cheekIndices;

        // The shift grows with scale: at scale 2, distance is 50.
        float distance = (5 * 5) * scale;
        Timber.d("scale %s, delta %s,", scale, distance);
        for (int featureIndex = 0; featureIndex < chickIndices.length; featureIndex++) {
            int[] indices = chickIndices[featureIndex];
            Path path = new Path();
            SplineCurve contour = new SplineCurve(indices.length);
            for (int knotIndex = 0; knotIndex < indices.length; knotIndex++) {
                contour.setKnot(knotIndex,
                        scaleAndOffsetX(points[indices[knotIndex]].x, scale, deltaX),
                        scaleAndOffsetY(points[indices[knotIndex]].y, scale, deltaY));
            }
            contour.addToPath(path);

            {
                // (-1)^(featureIndex+1) sends group 0 left by distance and group 1 right by it,
                // and both move down by 2 × distance, e.g. ∓50 and +100 at scale 2.
                path.offset((float) Math.pow(-1, featureIndex + 1) * distance, 2 * distance);
                canvas.drawPath(path, paint);
            }
        }
    }

    // Strokes every landmark group except the cheeks in red with the same mapping; points must
    // reach index 59.
    public static void drawFeatureContours(Canvas canvas, Paint paint, PointF[] points, float scale, float deltaX, float deltaY)
    {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);

        SplineCurve.drawCurves(canvas, paint, points, rightEyebrowIndices, scale, deltaX, deltaY);
        SplineCurve.drawCurves(canvas, paint, points, eyeIndices, scale, deltaX, deltaY);
        SplineCurve.drawCurves(canvas, paint, points, noseIndices, scale, deltaX, deltaY);
        SplineCurve.drawCurves(canvas, paint, points, mouthIndices, scale, deltaX, deltaY);
        SplineCurve.drawCurves(canvas, paint, points, jawIndices, scale, deltaX, deltaY);
    }

    // Sets the text size to 12 dp in pixels and centers the text horizontally on the point;
    // point.y is the text baseline, not its center.
    public static void drawIndexLabel(Canvas canvas, Paint paint, int index, PointF point, Context context)
    {
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        float textSizeScale = context.getResources().getDisplayMetrics().density;
        // 12 dp
        paint.setTextSize(12 * textSizeScale);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(index), point.x, point.y, paint);
    }

    // Points must reach index 67. Lines are drawn between mapped points, but the red label shows
    // the gap measured in unmapped detector units, truncated to int and placed at the line's
    // midpoint. The paint is left red, with a round cap and width 5.
    public static void drawInnerLipDistances(Canvas canvas, Paint paint, PointF[] points, float scale, float deltaX, float deltaY)
    {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);

        int[][] innerLipEdges = new int[][]{{61, 67}, {62, 66}, {63, 65}};

        int minimumDistance = -1;
        for (int pairIndex = 0; pairIndex < innerLipEdges.length; pairIndex++)
        {
            int[] pair = innerLipEdges[pairIndex];
            // debug draw  marks
            PointF pointA = points[pair[0]];
            PointF pointB = points[pair[1]];

            PointF scaledPointA = new PointF(
                    scaleAndOffsetX(pointA.x, scale, deltaX),
                    scaleAndOffsetY(pointA.y, scale, deltaY));

            PointF scaledPointB = new PointF(
                    scaleAndOffsetX(pointB.x, scale, deltaX),
                    scaleAndOffsetY(pointB.y, scale, deltaY));
            paint.setColor(Color.BLUE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(scaledPointA.x, scaledPointA.y, scaledPointB.x, scaledPointB.y, paint);
            double distance = distanceBetween(pointA, pointB);
            // store minimal
            if (minimumDistance == -1 || distance < minimumDistance)
                minimumDistance = (int)distance;

            paint.setColor(Color.RED);
            canvas.drawText(String.valueOf((int)distance),
                    midX(scaledPointA, scaledPointB),
                    midY(scaledPointA, scaledPointB),
                    paint);
        }
    }

    // Returns the smallest truncated gap among the three inner-lip pairs, measured in detector
    // units. For gaps 12.7, 8.3 and 9.9 it keeps 12, then 8, then leaves 8 in place because 9.9 is
    // not below 8.
    public static int measureMinimumDistance(PointF[] points)
    {
        int[][] innerLipEdges = innerLipIndices;
        int minimumDistance = -1;
        for (int[] pair : innerLipEdges) {
            double distance = distanceBetween(points[pair[0]], points[pair[1]]);
            Timber.d("getDistanceBetweenPoints: %s", distance);
            // store minimal
            if (minimumDistance == -1 || distance < minimumDistance)
                minimumDistance = (int) distance;
        }
        Timber.d("minimumDistance: %s", minimumDistance);
        return minimumDistance;
    }
}
