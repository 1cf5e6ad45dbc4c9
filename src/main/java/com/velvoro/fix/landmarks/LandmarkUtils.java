/*
 * Moves face landmark points between a flat PointF array and a FaceDetectionResult. Both methods
 * use the same layout: the lands fill indices 0 to lands.length - 1, and the pupil centres follow
 * straight after. The array must therefore hold lands.length + pupils.length entries.
 */
package com.velvoro.fix.landmarks;

import android.graphics.PointF;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

public class LandmarkUtils {

    /**
     * Copies landmarks into result by index, so landmarks must hold at least as many entries as
     * result.m_FaceInfo.lands.
     */
    public static void setLandmarks(FaceDetectionResult result, PointF[] landmarks) {
        final int pointsCount = result.m_FaceInfo.lands.length;

        for (int i = 0; i < pointsCount; i++) {
            result.m_FaceInfo.lands[i].x = landmarks[i].x;
            result.m_FaceInfo.lands[i].y = landmarks[i].y;
        }

        // Pupils take the slots after the lands. With 5 lands and 2 pupils, landmarks[5] and
        // landmarks[6] map to pupils[0] and pupils[1].
        final int allPointsCount = pointsCount + result.m_FaceInfo.pupils.length;

        for (int i = pointsCount; i < allPointsCount; i++) {
            // The int cast truncates toward zero, so an x of 12.7 is stored as a pupil centre of
            // 12.
            result.m_FaceInfo.pupils[i - pointsCount].centerX = (int) landmarks[i].x;
            result.m_FaceInfo.pupils[i - pointsCount].centerY = (int) landmarks[i].y;
        }
    }

    /**
     * Reverses setLandmarks over the same index layout. Each PointF in landmarks must already
     * exist, because its x and y are written in place and nothing is allocated.
     */
    public static void getLandmarks(FaceDetectionResult result, PointF[] landmarks) {
        final int pointsCount = result.m_FaceInfo.lands.length;

        for (int i = 0; i < pointsCount; i++) {
            landmarks[i].x = result.m_FaceInfo.lands[i].x;
            landmarks[i].y = result.m_FaceInfo.lands[i].y;
        }

        final int allPointsCount = pointsCount + result.m_FaceInfo.pupils.length;

        for (int i = pointsCount; i < allPointsCount; i++) {
            landmarks[i].x = result.m_FaceInfo.pupils[i - pointsCount].centerX;
            landmarks[i].y = result.m_FaceInfo.pupils[i - pointsCount].centerY;
        }
    }
}
