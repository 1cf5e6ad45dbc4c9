/*
 * Holds one detected face, built by native code: a bounding box plus five landmark points, each
 * stored as float coordinates.
 */
package ru.selvitra.facedetection;

/**
 * for interaction with native code
 */
public class Face {

    public static class Rect2 {
        float left;
        float top;
        float right;
        float bottom;
    }

    public static class Point2 {
        float x;
        float y;
    }

    public Rect2 boundingBox;
    public Point2 leftEye;
    public Point2 rightEye;
    public Point2 nose;
    public Point2 leftMouth;
    public Point2 rightMouth;
}
