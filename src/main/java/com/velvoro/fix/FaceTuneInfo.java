/*
 * Holds seven separate lists of PointF coordinates, one per facial feature group (outline,
 * eyebrows, outer and inner eye, nose, outer and inner mouth), with a plain getter and setter for
 * each list. Callers read and replace whole lists, and the class does no validation or computation
 * on the points.
 */
package com.velvoro.fix;

import android.graphics.PointF;

import java.util.ArrayList;

public class FaceTuneInfo {

    private ArrayList<PointF> outLineList;
    private ArrayList<PointF> eyeBrowList;
    private ArrayList<PointF> eyeOutList;
    private ArrayList<PointF> eyeInnerList;
    private ArrayList<PointF> noseList;
    private ArrayList<PointF> mouthOutList;
    private ArrayList<PointF> mouthInnerList;

    /**
     * Starts every list empty rather than null, so a fresh instance can be appended to at once;
     * only a setter can later put null in a field.
     */
    public FaceTuneInfo() {
        outLineList = new ArrayList<PointF>();
        eyeBrowList = new ArrayList<PointF>();
        eyeOutList = new ArrayList<PointF>();
        eyeInnerList = new ArrayList<PointF>();
        noseList = new ArrayList<PointF>();
        mouthOutList = new ArrayList<PointF>();
        mouthInnerList = new ArrayList<>();
    }

    /**
     * Copies the list references, not the points: the new instance and info share the same seven
     * ArrayList objects, so adding to or editing a point through one is seen by the other. Passing
     * null for info throws NullPointerException.
     */
    public FaceTuneInfo(FaceTuneInfo info) {
        outLineList = info.getOutLineList();
        eyeBrowList = info.getEyeBrowList();
        eyeOutList = info.getEyeOutList();
        eyeInnerList = info.getEyeInnerList();
        noseList = info.getNoseList();
        mouthInnerList = info.getMouthInnerList();
        mouthOutList = info.getMouthOutList();
    }

    public ArrayList<PointF> getEyeBrowList() {
        return eyeBrowList;
    }

    public ArrayList<PointF> getEyeInnerList() {
        return eyeInnerList;
    }

    public ArrayList<PointF> getEyeOutList() {
        return eyeOutList;
    }

    public ArrayList<PointF> getMouthInnerList() {
        return mouthInnerList;
    }

    public ArrayList<PointF> getMouthOutList() {
        return mouthOutList;
    }

    public ArrayList<PointF> getNoseList() {
        return noseList;
    }

    public ArrayList<PointF> getOutLineList() {
        return outLineList;
    }

    public void setEyeBrowList(ArrayList<PointF> eyeBrowList) {
        this.eyeBrowList = eyeBrowList;
    }

    public void setEyeInnerList(ArrayList<PointF> eyeInnerList) {
        this.eyeInnerList = eyeInnerList;
    }

    public void setEyeOutList(ArrayList<PointF> eyeOutList) {
        this.eyeOutList = eyeOutList;
    }

    public void setMouthInnerList(ArrayList<PointF> mouthInnerList) {
        this.mouthInnerList = mouthInnerList;
    }

    public void setMouthOutList(ArrayList<PointF> mouthOutList) {
        this.mouthOutList = mouthOutList;
    }

    public void setNoseList(ArrayList<PointF> noseList) {
        this.noseList = noseList;
    }

    public void setOutLineList(ArrayList<PointF> outLineList) {
        this.outLineList = outLineList;
    }
}
