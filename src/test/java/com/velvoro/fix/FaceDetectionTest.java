/*
 * Checks face finding on the bundled face image, once through FaceCountDetector and once through
 * the native landmark and pupil engines called directly on an OpenCV Mat. FaceCountDetector writes
 * its results into the one array the class keeps, so each check reads faces[0] right after the
 * detect call it is testing. The second test also checks that the landmark engine rejects result
 * arrays that are too short and rejects any call after releaseEngine.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.talmenia.FaceDetectEngine.FaceData;
import com.talmenia.FaceDetectEngine.FaceDetectInterface;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.FaceDetectEngine.PupilDetectEngine;
import com.talmenia.inpainting.InpaintingEngine;
import com.velvoro.fix.pipeline.FaceCountDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

import ru.selvitra.landmarks.FaceLandmarksNative;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectionTest {
    /**
     * The array is sized to the engine's largest face count, so even the two-face image fits, and
     * every detect call writes into it again.
     */
    private final FaceDetectionResult[] faces = new FaceDetectionResult[FaceDetectInterface.MAX_FACE_COUNT];

    private int detect(Bitmap bitmap) {
        // OpenCV is loaded inside detect so that whichever test runs first has the library ready.
        OpenCVLoader.initDebug();
        return FaceCountDetector.detect(RuntimeEnvironment.getApplication(), bitmap, faces);
    }

    @Test
    public void findsOneFaceTwoSideBySideAndNoneInAPlainImage() {
        Bitmap face = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.face0);
        assertEquals(1, detect(face));
        Rect box = faces[0].m_FaceInfo.rect;
        // the landmarks lie on the face: eyes above the mouth, all near the box
        assertTrue(faces[0].m_FaceInfo.lands[36].y < faces[0].m_FaceInfo.lands[62].y);
        // In the common 68-point layout, point 30 is the nose tip, so it has to fall inside the
        // face box.
        assertTrue(box.contains((int) faces[0].m_FaceInfo.lands[30].x, (int) faces[0].m_FaceInfo.lands[30].y));

        Bitmap two = Bitmap.createBitmap(face.getWidth() * 2, face.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(two);
        canvas.drawBitmap(face, 0, 0, null);
        canvas.drawBitmap(face, face.getWidth(), 0, null);
        assertEquals(2, detect(two));

        // A plain gray square has no face, so the detector must report 0.
        Bitmap plain = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        assertEquals(0, detect(plain));
    }

    @Test
    public void landmarkAndPupilEnginesFindTheFaceAndRefuseShortArraysOrAReleasedHandle() {
        Bitmap face = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.face0);
        FaceLandmarksNative engine = new FaceLandmarksNative("detection", "landmarks", false, false, false);
        Mat image = new Mat();
        Utils.bitmapToMat(face, image);
        // Sized for up to 2 faces, which is the limit passed below: 2 boxes of 4 ints is 8, and 2
        // faces of 68 points with x and y each is 272.
        int[] boxes = new int[8];
        int[] lands = new int[272];
        assertEquals(1, engine.detectFaces(image.getNativeObjAddr(), 2, boxes, lands));
        // Both stages must report that they run without the GPU.
        assertFalse(engine.usesGpuForDetection() || engine.usesGpuForLandmarks());

        PointF[] points = new PointF[68];
        for (int i = 0; i < points.length; i++) {
            // Landmarks come back as flat x, y pairs, so point i sits at 2i and 2i+1: point 36
            // uses entries 72 and 73.
            points[i] = new PointF(lands[i * 2], lands[i * 2 + 1]);
        }
        FaceData.Pupil[] pupils = {new FaceData.Pupil(), new FaceData.Pupil()};
        new PupilDetectEngine().detectPupils(0, points, pupils);
        // each pupil lies between the corners of its eye, the left one first
        assertTrue(points[36].x < pupils[0].x && pupils[0].x < points[39].x);
        assertTrue(points[42].x < pupils[1].x && pupils[1].x < points[45].x);
        assertTrue(pupils[0].radius > 0);

        // With a limit of 2 faces, a 4-int box array or a 136-int landmark array has room for only
        // one face, so both calls are refused.
        assertThrows(IllegalArgumentException.class, () -> engine.detectFaces(image.getNativeObjAddr(), 2, new int[4], lands));
        assertThrows(IllegalArgumentException.class, () -> engine.detectFaces(image.getNativeObjAddr(), 2, boxes, new int[136]));
        engine.releaseEngine();
        // Once the engine is released, the call is refused even with valid arrays and a limit of
        // 1.
        assertThrows(IllegalArgumentException.class, () -> engine.detectFaces(image.getNativeObjAddr(), 1, boxes, lands));
        // receive must return its argument's UTF-8 bytes unchanged.
        assertArrayEquals("photo".getBytes(StandardCharsets.UTF_8), InpaintingEngine.receive("photo"));
    }
}
