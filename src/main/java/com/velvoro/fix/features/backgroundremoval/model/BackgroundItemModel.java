/*
 * Describes one background choice. Order, premium, thumb, img and name carry SerializedName keys
 * and come from JSON or the five-argument constructor. resourceId and isGallery have no annotation
 * and are set through setters. Order and premium have no getters and show up only in toString.
 */
package com.velvoro.fix.features.backgroundremoval.model;

import com.google.gson.annotations.SerializedName;

public class BackgroundItemModel {

    @SerializedName("order")
    private int order;

    @SerializedName("premium")
    private boolean premium;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("img")
    private String img;

    @SerializedName("name")
    private String name;

    /**
     * Boxed Integer, so it is null until setResourceId is called. Code that unboxes it must handle
     * null.
     */
    private Integer resourceId;

    private boolean isGallery;

    /**
     * No-argument constructor for deserialization; it leaves every field at its Java default.
     */
    public BackgroundItemModel() {
    }

    public BackgroundItemModel(int order, boolean premium, String thumb, String img, String name) {
        this.order = order;
        this.premium = premium;
        this.thumb = thumb;
        this.img = img;
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isGallery() {
        return isGallery;
    }

    public void setGallery(boolean gallery) {
        isGallery = gallery;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BackgroundItemModel{" +
                "order=" + order +
                ", premium=" + premium +
                ", thumb='" + thumb + '\'' +
                ", img='" + img + '\'' +
                ", name='" + name + '\'' +
                ", resourceId=" + resourceId +
                ", isGallery=" + isGallery +
                '}';
    }
}
