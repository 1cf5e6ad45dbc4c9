package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.talmenia.FaceDetectEngine.FaceDetectInterface;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.velvoro.fix.pipeline.FaceCountDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectionTest {
    private final FaceDetectionResult[] faces = new FaceDetectionResult[FaceDetectInterface.MAX_FACE_COUNT];

    private int detect(Bitmap bitmap) {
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
        assertTrue(box.contains((int) faces[0].m_FaceInfo.lands[30].x, (int) faces[0].m_FaceInfo.lands[30].y));

        Bitmap two = Bitmap.createBitmap(face.getWidth() * 2, face.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(two);
        canvas.drawBitmap(face, 0, 0, null);
        canvas.drawBitmap(face, face.getWidth(), 0, null);
        assertEquals(2, detect(two));

        Bitmap plain = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        assertEquals(0, detect(plain));
    }
}
