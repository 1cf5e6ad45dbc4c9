package com.zensalin.photocollage.model;

import com.zensalin.photocollage.template.PhotoItem;

import java.util.List;

/**
 * A collage template: its name and its cells.
 */
public class TemplateItem {
    private final String title;
    private final List<PhotoItem> photoItemList;
    private boolean selected;

    public TemplateItem(String title, List<PhotoItem> photoItemList) {
        this.title = title;
        this.photoItemList = photoItemList;
    }

    public String getTitle() {
        return title;
    }

    public List<PhotoItem> getPhotoItemList() {
        return photoItemList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
