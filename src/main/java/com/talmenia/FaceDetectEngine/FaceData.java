/*
 * Holds result types that the engines fill field by field; a new Pupil has every value at zero.
 */
package com.talmenia.FaceDetectEngine;

/**
 * Face values that the engines hand back by field.
 */
public class FaceData {

    /** One pupil: its centre, its radius and the engine's score. */
    public static class Pupil {
        public int x;
        public int y;
        public int radius;
        public float score;
    }
}
