/*
 * Holds one category of filters mapped from JSON by Gson, with its list of FilterItem entries.
 * removeIosOnlyFilters replaces the list with a new one holding only items whose iosOnly flag is
 * false, records whether any are left, and returns the same group so calls can be chained.
 * hasFilters reports that recorded flag; no other method here assigns it.
 */
package com.velvoro.fix.filters.model;

import java.util.ArrayList;
import java.util.stream.Collectors;

@SuppressWarnings("FieldCanBeLocal")
public class FilterGroup {

    @com.google.gson.annotations.SerializedName("category")
    private String category;

    @com.google.gson.annotations.SerializedName("filters")
    private ArrayList<FilterItem> filters;

    private boolean hasFilterItems;

    public FilterGroup removeIosOnlyFilters() {
        filters = filters.stream().filter(filterItem -> !filterItem.isIosOnly()).collect(Collectors.toCollection(ArrayList::new));
        hasFilterItems = filters.size() > 0;
        return this;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the group's own list, not a copy, so changes made by the caller change this group.
     */
    public ArrayList<FilterItem> getFilters() {
        return filters;
    }

    public int getFilterCount() {
        return filters.size();
    }

    public boolean hasFilters() {
        return hasFilterItems;
    }

    /**
     * Stamps every item with the same index, so each item can report which group it came from.
     */
    public void setGroupIndexForAll(int groupIndex) {
        for (FilterItem item : filters) {
            item.setGroupIndex(groupIndex);
        }
    }

    @Override
    public String toString() {
        return "FilterGroup{" +
                "\ncategory='" + category + '\'' +
                " , filters=\n" + filters +
                "\n}\n\n";
    }

    public void setSelectedIndex(int index) {
    }
}
