/*
 * Describes one pattern: a guid, a thumbnail, a default color and the masks that make it up.
 * setMaskInfoList replaces the masks with new MaskInfo objects copied field by field.
 * getMaskInfoList hands out the live internal list.
 */
package com.velvoro.fix.pattern;

import java.util.ArrayList;

/**
 * 一类花纹信息
 */

public class PatternInfo {
    private String guid = "";
    private String thumbnail = "";
    private int defaultColor = 0;
    /**
     * Never reassigned after construction, so a list obtained from getMaskInfoList is the same
     * object that setMaskInfoList later refills.
     */
    private ArrayList<MaskInfo> maskInfoList = new ArrayList<>();

    public int getDefaultColor() {
        return defaultColor;
    }

    public ArrayList<MaskInfo> getMaskInfoList() {
        return maskInfoList;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMaskInfoList(ArrayList<MaskInfo> maskInfoList) {
        // Clearing first makes this a replace rather than an append. Passing the list returned by
        // getMaskInfoList empties it before the loop reads it, so the result is empty.
        if(this.maskInfoList != null)
            this.maskInfoList.clear();

        for(int index = 0; index < maskInfoList.size(); index++){
            // New MaskInfo objects keep later field changes on the caller's masks out of this
            // list, though the Point objects are still shared. The copy uses package access to
            // MaskInfo's fields, and a field not listed below is left unset.
            MaskInfo maskInfo = new MaskInfo();
            maskInfo.setTopRight(maskInfoList.get(index).topRight);
            maskInfo.setBottomLeft(maskInfoList.get(index).bottomLeft);
            maskInfo.setBottomRight(maskInfoList.get(index).bottomRight);
            maskInfo.setTopLeft(maskInfoList.get(index).topLeft);
            maskInfo.setPreviewUrl(maskInfoList.get(index).previewUrl);
            maskInfo.setName(maskInfoList.get(index).name);
            maskInfo.setIconUrl(maskInfoList.get(index).iconUrl);
            maskInfo.setFileUrl(maskInfoList.get(index).fileUrl);
            maskInfo.setHandle1(maskInfoList.get(index).handle1);
            maskInfo.setHandle3(maskInfoList.get(index).handle3);
            maskInfo.setHandle2(maskInfoList.get(index).handle2);
            maskInfo.setHandle4(maskInfoList.get(index).handle4);
            maskInfo.setHandle6(maskInfoList.get(index).handle6);
            maskInfo.setHandle5(maskInfoList.get(index).handle5);
            maskInfo.setHandle7(maskInfoList.get(index).handle7);
            maskInfo.setHandle9(maskInfoList.get(index).handle9);
            maskInfo.setHandle8(maskInfoList.get(index).handle8);
            maskInfo.setLabel(maskInfoList.get(index).label);
            maskInfo.setCenter(maskInfoList.get(index).center);
            maskInfo.setOrigin(maskInfoList.get(index).origin);
            maskInfo.setZIndex(maskInfoList.get(index).zIndex);

            this.maskInfoList.add(maskInfo);
        }
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        // guid has no getter and appears only here; masks print with MaskInfo's default Object
        // toString, since MaskInfo does not override it.
        return "PatternInfo{" +
                "guid='" + guid + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", maskInfoList=" + maskInfoList +
                ", defaultColor=" + defaultColor +
                '}';
    }
}
