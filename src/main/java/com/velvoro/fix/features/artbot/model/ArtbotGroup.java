/*
 * Gson-mapped group of artbot filters: a thumbnail, a sort order and a map of ArtbotItem values.
 * All three are read through getters after construction or deserialization.
 */
package com.velvoro.fix.features.artbot.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ArtbotGroup {

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("order")
    private int order;

    /**
     * Keys are the property names of the JSON "filters" object. Iteration order depends on the Map
     * implementation that Gson or the caller supplies.
     */
    @SerializedName("filters")
    private Map<String, ArtbotItem> filters;

    public ArtbotGroup(String thumbnail, int order, Map<String, ArtbotItem> filters) {
        this.thumbnail = thumbnail;
        this.order = order;
        this.filters = filters;
    }

    public Map<String, ArtbotItem> getFilters() {
        return filters;
    }

    public int getOrder() {
        return order;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String toString() {
        // Multi-line text for logging. The filters map prints through its own toString, so each
        // ArtbotItem adds its own block.
        return "ArtbotGroup{" +
                "\nthumbnail='" + thumbnail + '\'' +
                "\n, order=" + order +
                "\n, filters=\n" + "\n" + filters +
                "\n}\n\n";
    }
}
