package com.zensalin.photocollage.model;

import com.zensalin.photocollage.template.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: its name, its cells, its preview and the overlay drawn over its photos. In a
 * sectioned list, a header row is a TemplateItem too, titled with its section's photo count.
 */
public class TemplateItem {
    private final String title;
    private final List<PhotoItem> photoItemList;
    private String previewPath;
    private String templatePath;
    private boolean selected;
    private boolean header;
    private String headerTitle;
    private int sectionType;
    private int sectionStart;

    public TemplateItem() {
        this(null, new ArrayList<>());
    }

    public TemplateItem(String title, List<PhotoItem> photoItemList) {
        this.title = title;
        this.photoItemList = photoItemList;
    }

    public TemplateItem(String title, List<PhotoItem> photoItemList, String previewPath, String templatePath) {
        this(title, photoItemList);
        this.previewPath = previewPath;
        this.templatePath = templatePath;
    }

    public String getTitle() {
        return title;
    }

    public List<PhotoItem> getPhotoItemList() {
        return photoItemList;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * No template is locked here: the collage templates all come with the app.
     */
    public boolean isLocked() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public int getSectionStart() {
        return sectionStart;
    }

    public void setSectionStart(int sectionStart) {
        this.sectionStart = sectionStart;
    }
}
