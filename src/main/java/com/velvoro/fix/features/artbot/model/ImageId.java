/*
 * Gson-mapped wrapper for one id string. The no-argument constructor leaves id null until Gson or
 * the other constructor sets it.
 */
package com.velvoro.fix.features.artbot.model;

import com.google.gson.annotations.SerializedName;

public class ImageId {

    @SerializedName("id")
    private String id;

    public ImageId() {
    }

    public ImageId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ImageId{id='" + id + "'}";
    }
}
