/*
 * Holds one artbot filter. Order, premium flag, thumb and transform come from the constructor or
 * from JSON through Gson and never change. Group index, group name, position, filter name, success
 * and first-in-group are mutable and filled in by callers after parsing. Two premium readings
 * exist: isPremiumByServer returns the JSON premium value, while isPremium returns the local
 * premiumNew field.
 */
package com.velvoro.fix.features.artbot.model;

import com.google.gson.annotations.SerializedName;

public class ArtbotItem {

    @SerializedName("order")
    private final int order;
    @SerializedName("premium")
    private final boolean premium;
    /**
     * A final field initialized with a constant, so isPremium returns false whatever the JSON
     * holds.
     */
    private final boolean premiumNew = false;
    @SerializedName("thumb")
    private final String thumb;
    @SerializedName("transform")
    private final String transform;
    /**
     * -1 when built through the constructor, meaning no group has been assigned yet. It stays so
     * until setGroupIndex is called.
     */
    private int groupIndex = -1;
    /**
     * Empty rather than null when built through the constructor, so reading the name before
     * setGroupName yields a string.
     */
    private String groupName = "";
    private int position;
    private boolean successful;
    private boolean firstInGroup = false;
    private String filterName;

    public ArtbotItem(int order, boolean premium, String thumb, String transform) {
        this.order = order;
        this.premium = premium;
        this.thumb = thumb;
        this.transform = transform;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTransform() {
        return transform;
    }

    public boolean isFirstInGroup() {
        return firstInGroup;
    }

    public boolean isPremium() {
        return premiumNew;
    }

    /**
     * Use this getter for the value sent by the server. isPremium ignores that value.
     */
    public boolean isPremiumByServer() {
        return premium;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Same effect as setFirstInGroup(true). Only setFirstInGroup(false) clears the flag.
     */
    public void setAsFirstInGroup() {
        this.firstInGroup = true;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        this.firstInGroup = firstInGroup;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    @Override
    public String toString() {
        return "ArtbotItem{" +
                "\norder=" + order +
                "\n, premium=" + premium +
                "\n, premiumNew=" + premiumNew +
                "\n, thumb='" + thumb + '\'' +
                "\n, transform='" + transform + '\'' +
                "\n, groupIndex='" + groupIndex + '\'' +
                "\n, groupName='" + groupName + '\'' +
                "\n, position='" + position + '\'' +
                "\n, successful='" + successful + '\'' +
                "\n, firstInGroup='" + firstInGroup + '\'' +
                "\n, filterName='" + filterName + '\'' +
                "\n}\n\n";
    }
}
