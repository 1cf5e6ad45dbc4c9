/*
 * Holds one mask entry: five string references, fifteen Point positions and an integer width, all
 * filled through setters and read through getters without validation. Fields are package-private,
 * so PatternInfo reads them directly when copying entries. Unset String and Point fields stay
 * null, and the width stays 0.
 */
package com.velvoro.fix.utils.xmlparse;

import android.graphics.Point;

public class MaskInfo {
    /**
     * getDefaultColorGUID and setDefaultcolorguid both work on defaultcolorguid despite their
     * different spellings.
     */
    String src;
    String position;
    String imagesrc;
    String defaultcolorguid;
    String shapesrc;
    /**
     * Points are kept as passed, not copied. Changing a Point after giving it to a setter changes
     * what its getter returns. Copies made by PatternInfo share these same Point objects.
     */
    Point browhead;
    Point browtail;
    Point browtop;
    Point basicbrowhead;
    Point basicbrowtail;
    Point basicbrowtop;
    Point basiceyehead;
    Point basiceyetail;
    Point basiceyetop;
    Point eye_left;
    Point eye_top;
    Point eye_right;
    Point eye_bottom;
    Point model_anchor_left;
    Point model_anchor_right;

    /**
     * Stays 0 when setEyeWearWidth is never called.
     */
    int eye_wear_width;

    /**
     * Getters hand back the stored references themselves, so a caller that mutates a returned
     * Point changes this entry.
     */
    public String getSrc() {
        return src;
    }

    public String getPosition() {
        return position;
    }

    public String getImagesrc() {
        return imagesrc;
    }

    public String getDefaultColorGUID() {
        return defaultcolorguid;
    }

    public String getShapesrc() {
        return shapesrc;
    }

    public Point getBrowhead() {
        return browhead;
    }

    public Point getBrowtail() {
        return browtail;
    }

    public Point getBrowtop() {
        return browtop;
    }

    public Point getBasicbrowhead() {
        return basicbrowhead;
    }

    public Point getBasicbrowtail() {
        return basicbrowtail;
    }

    public Point getBasicbrowtop() {
        return basicbrowtop;
    }

    public Point getBasiceyehead() {
        return basiceyehead;
    }

    public Point getBasiceyetail() {
        return basiceyetail;
    }

    public Point getBasiceyetop() {
        return basiceyetop;
    }

    public Point getModelAnchorLeft() {
        return model_anchor_left;
    }

    public Point getModelAnchorRight() {
        return model_anchor_right;
    }

    public int getEyeWearWidth() {
        return eye_wear_width;
    }

    public Point getEye_left() {
        return eye_left;
    }

    public Point getEye_right() {
        return eye_right;
    }

    public Point getEye_top() {
        return eye_top;
    }

    public Point getEye_bottom() {
        return eye_bottom;
    }

    /**
     * Setters only assign. Null is accepted and overwrites any earlier value, and a later call
     * replaces the reference rather than merging.
     */
    public void setSrc(String src) {
        this.src = src;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setImagesrc(String imagesrc) {
        this.imagesrc = imagesrc;
    }

    public void setDefaultcolorguid(String defaultcolorguid) {
        this.defaultcolorguid = defaultcolorguid;
    }

    public void setShapesrc(String shapesrc) {
        this.shapesrc = shapesrc;
    }

    public void setBrowhead(Point browhead) {
        this.browhead = browhead;
    }

    public void setBrowtail(Point browtail) {
        this.browtail = browtail;
    }

    public void setBrowtop(Point browtop) {
        this.browtop = browtop;
    }

    public void setBasicbrowhead(Point basicbrowhead) {
        this.basicbrowhead = basicbrowhead;
    }

    public void setBasicbrowtail(Point basicbrowtail) {
        this.basicbrowtail = basicbrowtail;
    }

    public void setBasicbrowtop(Point basicbrowtop) {
        this.basicbrowtop = basicbrowtop;
    }

    public void setModelAnchorLeft(Point model_anchor_left) {
        this.model_anchor_left = model_anchor_left;
    }

    public void setModelAnchorRight(Point model_anchor_right) {
        this.model_anchor_right = model_anchor_right;
    }

    public void setBasiceyehead(Point basiceyehead) {
        this.basiceyehead = basiceyehead;
    }

    public void setBasiceyetail(Point basiceyetail) {
        this.basiceyetail = basiceyetail;
    }

    public void setBasiceyetop(Point basiceyetop) {
        this.basiceyetop = basiceyetop;
    }

    public void setEyeWearWidth(int eye_wear_width) {
        this.eye_wear_width = eye_wear_width;
    }

    public void setEye_top(Point eye_top) {
        this.eye_top = eye_top;
    }

    public void setEye_left(Point eye_left) {
        this.eye_left = eye_left;
    }

    public void setEye_right(Point eye_right) {
        this.eye_right = eye_right;
    }

    public void setEye_bottom(Point eye_bottom) {
        this.eye_bottom = eye_bottom;
    }
}
