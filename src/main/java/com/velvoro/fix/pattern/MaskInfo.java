/*
 * Holds the data for one mask of a pattern: file, preview and icon URLs, a label and name, an
 * origin and center point, four corner points, nine handle points and a z-index. Fields are
 * package-private, so PatternInfo reads them directly when copying. Outside the package only
 * fields with getters are readable, while origin, center, name, zIndex and handles 4 to 9 can only
 * be set. Points are stored by reference, so changing a Point after passing it to a setter changes
 * this object too.
 */
package com.velvoro.fix.pattern;

import android.graphics.Point;

public class MaskInfo {

    /**
     * Written by setFileUrl, whose parameter is named path.
     */
    String fileUrl;
    String label;
    String previewUrl;
    String iconUrl;

    Point origin;
    Point center;
    /**
     * Stays 0 until setZIndex is called.
     */
    int zIndex;

    Point topLeft;
    Point topRight;
    Point bottomRight;
    Point bottomLeft;

    /**
     * Each handle is a separate field, so copying code such as PatternInfo.setMaskInfoList must
     * name every one.
     */
    Point handle1;
    Point handle2;
    Point handle3;
    Point handle4;
    Point handle5;
    Point handle6;
    Point handle7;
    Point handle8;
    Point handle9;

    String name;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public Point getHandle1() {
        return handle1;
    }

    public Point getHandle3() {
        return handle3;
    }

    public Point getHandle2() {
        return handle2;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getTopRight() {
        return topRight;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setHandle4(Point handle4) {
        this.handle4 = handle4;
    }

    public void setHandle6(Point handle6) {
        this.handle6 = handle6;
    }

    public void setHandle5(Point handle5) {
        this.handle5 = handle5;
    }

    public void setHandle7(Point handle7) {
        this.handle7 = handle7;
    }

    public void setHandle9(Point handle9) {
        this.handle9 = handle9;
    }

    public void setHandle8(Point handle8) {
        this.handle8 = handle8;
    }

    public void setHandle1(Point handle1) {
        this.handle1 = handle1;
    }

    public void setHandle3(Point handle3) {
        this.handle3 = handle3;
    }

    public void setHandle2(Point handle2) {
        this.handle2 = handle2;
    }

    public void setFileUrl(String path) {
        this.fileUrl = path;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setTopLeft(Point topLeft) {
        this.topLeft = topLeft;
    }

    public void setTopRight(Point topRight) {
        this.topRight = topRight;
    }

    public void setBottomRight(Point bottomRight) {
        this.bottomRight = bottomRight;
    }

    public void setBottomLeft(Point bottomLeft) {
        this.bottomLeft = bottomLeft;
    }
}
