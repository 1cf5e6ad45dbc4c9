/*
 * Draws the detection results held by FaceState onto a transparent bitmap the size of the photo,
 * and hands it to the TouchImageView as an overlay. With no results, it shows a toast and leaves
 * the view unchanged.
 */
package ru.selvitra.facedetection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.widget.Toast;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.gui.element.imageview.TouchImageView;

/**
 * Shows the detected faces over the photo: each face's box and its landmarks, drawn on a layer of
 * the photo's size.
 */
public final class LandmarksPreview {
    private LandmarksPreview() {
    }

    public static void show(Activity activity, Bitmap image, TouchImageView imageView) {
        FaceDetectionResult[] faces = FaceState.getInstance().getFaceResults();
        int count = FaceState.getInstance().getFaceCount();
        if (faces == null || count <= 0) {
            Toast.makeText(activity, "No face found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Face coordinates are used as they are, so the layer must match the photo's pixel size
        // for boxes to line up.
        Bitmap layer = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        // The line width grows with the photo: a photo 1200 px wide gives 4, while one 450 px wide
        // gives 1.5, which is raised to the minimum of 2.
        float stroke = Math.max(2f, image.getWidth() / 300f);
        Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
        box.setStyle(Paint.Style.STROKE);
        box.setStrokeWidth(stroke);
        box.setColor(Color.GREEN);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.YELLOW);
        // Both bounds apply, so a count larger than the array never indexes past its end.
        for (int i = 0; i < count && i < faces.length; i++) {
            FaceDetectionResult.DetectionInfo info = faces[i].m_FaceInfo;
            canvas.drawRect(info.rect, box);
            if (info.lands != null) {
                for (PointF point : info.lands) {
                    if (point != null) {
                        // Each landmark becomes a dot whose radius equals the box's line width;
                        // null points are skipped.
                        canvas.drawCircle(point.x, point.y, stroke, dot);
                    }
                }
            }
        }
        imageView.setImageToDraw(layer);
        imageView.setDrawingImageMode(true);
    }
}
