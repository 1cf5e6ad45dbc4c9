/*
 * Gson-mapped background category holding a map of BackgroundItemModel values, taken from the JSON
 * "filters" object.
 */
package com.velvoro.fix.features.backgroundremoval.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BackgroundCategoryModel {

    @SerializedName("filters")
    private Map<String, BackgroundItemModel> filters;

    public Map<String, BackgroundItemModel> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, BackgroundItemModel> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        // Prints under the label BgModel rather than the class name, so log searches must use that
        // prefix.
        return "BgModel{" +
                "filters=" + filters +
                '}';
    }
}
