/*
 * Holds one sticker category: its name, icon and numeric order, plus the sticker list that
 * StickerCategoryParser fills in separately through setStickers.
 */
package com.velvoro.fix.sticker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerCategory {

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("order")
    private int order;

    //this is not parsed with Gson
    private ArrayList<String> stickers;

    /**
     * Order arrives as a string. Null becomes -1, and any other non-numeric text makes
     * Integer.parseInt throw NumberFormatException, so the constructor fails.
     */
    public StickerCategory(String name, String icon, String order) {
        if (order == null) {
            order = "-1";
        }
        this.name = name;
        this.icon = icon;
        this.order = Integer.parseInt(order);
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Stays null until setStickers is called.
     */
    public ArrayList<String> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<String> stickers) {
        this.stickers = stickers;
    }

    @Override
    public String toString() {
        return "StickerCategory{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", order=" + order +
                ", stickers=" + stickers +
                '}';
    }


}
