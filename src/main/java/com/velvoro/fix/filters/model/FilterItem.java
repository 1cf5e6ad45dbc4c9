/*
 * Holds one filter entry read from JSON by Gson: its name, an iosOnly flag and a premium flag
 * stored from the "isPremium" key. groupIndex carries no JSON mapping annotation and is normally
 * set through setGroupIndex by the owning FilterGroup. The empty constructor gives Gson a
 * no-argument constructor to build instances with.
 */
package com.velvoro.fix.filters.model;

@SuppressWarnings("FieldCanBeLocal")
public class FilterItem {
    @com.google.gson.annotations.SerializedName("name")
    private String name;

    @com.google.gson.annotations.SerializedName("iosOnly")
    private boolean iosOnly;

    @com.google.gson.annotations.SerializedName("isPremium")
    private boolean premium;

    private int groupIndex;

    public FilterItem() {
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean isIosOnly() {
        return iosOnly;
    }

    public String getName() {
        return name;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setGroupIndex(int index) {
        groupIndex = index;
    }

    @Override
    public String toString() {
        return "FilterItem{" +
                "\nname='" + name + '\'' +
                "\n, iosOnly='" + iosOnly + '\'' +
                "\n, isPremium='" + premium + '\'' +
                "\n, groupIndex='" + groupIndex + '\'' +
                "\n}\n\n";
    }

}
