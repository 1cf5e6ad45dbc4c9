/*
 * Gson-mapped pair of an image id and a filter. The field imageId maps to the JSON key "id". With
 * no getters, the values are read only through toString or by Gson itself.
 */
package com.velvoro.fix.features.artbot.model;

import com.google.gson.annotations.SerializedName;

public class ImageIdAndFilter {

    @SerializedName("id")
    private String imageId;

    @SerializedName("filter")
    private String filter;

    public ImageIdAndFilter() {
    }

    public ImageIdAndFilter(String imageId, String filter) {
        this.imageId = imageId;
        this.filter = filter;
    }

    @Override
    public String toString() {
        return "ImageIdAndFilter{id='" + imageId + "', filter='" + filter + "'}";
    }
}
