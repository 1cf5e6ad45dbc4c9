/*
 * Holds one pattern: a guid, a thumbnail reference, a default color and a list of MaskInfo
 * entries. The initializer block gives every instance an empty guid and thumbnail, color 0 and an
 * empty list. Because of this, getters return non-null values unless a setter stores null.
 */
package com.velvoro.fix.utils.xmlparse;

import java.util.ArrayList;

public class PatternInfo {
    String guid;
    String thumbnail;
    int defaultColor;
    ArrayList<MaskInfo> maskInfoList;

    {
        guid = "";
        thumbnail = "";
        defaultColor = 0;
        maskInfoList = new ArrayList<MaskInfo>();
    }

    public String getGuid() {
        return guid;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the live list, so changes made by the caller alter this pattern.
     */
    public ArrayList<MaskInfo> getMaskInfoList() {
        return maskInfoList;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Refills the existing list in place. It clears the list, then copies every field of each
     * source entry into a new MaskInfo. Later reassignment of fields on the source entries does
     * not reach the copies, but the Point objects are shared.
     */
    public void setMaskInfoList(ArrayList<MaskInfo> list) {
        if(maskInfoList != null)
            maskInfoList.clear();
        for(int i = 0; i < list.size(); i ++) {
            MaskInfo info = new MaskInfo();
            info.setEye_left(list.get(i).eye_left);
            info.setEye_top(list.get(i).eye_top);
            info.setEye_right(list.get(i).eye_right);
            info.setEye_bottom(list.get(i).eye_bottom);
            info.setSrc(list.get(i).src);
            info.setPosition(list.get(i).position);
            info.setImagesrc(list.get(i).imagesrc);
            info.setDefaultcolorguid(list.get(i).defaultcolorguid);
            info.setBrowhead(list.get(i).browhead);
            info.setBrowtail(list.get(i).browtail);
            info.setBrowtop(list.get(i).browtop);
            info.setBasicbrowhead(list.get(i).basicbrowhead);
            info.setBasicbrowtail(list.get(i).basicbrowtail);
            info.setBasicbrowtop(list.get(i).basicbrowtop);

            info.setBasiceyehead(list.get(i).basiceyehead);
            info.setBasiceyetail(list.get(i).basiceyetail);
            info.setBasiceyetop(list.get(i).basiceyetop);
            info.setShapesrc(list.get(i).shapesrc);
            info.setModelAnchorLeft(list.get(i).model_anchor_left);
            info.setModelAnchorRight(list.get(i).model_anchor_right);
            info.setEyeWearWidth(list.get(i).eye_wear_width);
            maskInfoList.add(info);
        }
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
