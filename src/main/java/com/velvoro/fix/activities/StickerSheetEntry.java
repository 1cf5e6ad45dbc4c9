/*
 * Row model for a sheet feed of stickers, filled by Gson from the gsx$ key named on each field.
 * describe returns a fixed mapping of five column headers to five field names, and toString prints
 * this row's cells.
 */
package com.velvoro.fix.activities;

import sheets.feed.SheetEntry;
import sheets.feed.SheetFeed;
import sheets.feed.SheetRow;

public final class StickerSheetEntry extends SheetEntry implements SheetRow {

    @com.google.gson.annotations.SerializedName("gsx$category")
    private SheetFeed.Cell category;

    @com.google.gson.annotations.SerializedName("gsx$order")
    private SheetFeed.Cell order;

    @com.google.gson.annotations.SerializedName("gsx$item")
    private SheetFeed.Cell item;

    @com.google.gson.annotations.SerializedName("gsx$icon")
    private SheetFeed.Cell icon;

    @com.google.gson.annotations.SerializedName("gsx$lowercase")
    private SheetFeed.Cell lowercase;

    @Override
    public String describe() {
        // Constant text, the same for every row; headerN pairs with fieldN, so header2 order maps
        // to field2 order.
        return StickerSheetEntry.class.getSimpleName() + "\nheader1 = " + "category" + "\nheader2 = " + "order" + "\nheader3 = " + "item" + "\nheader4 = " + "icon" + "\nheader5 = " + "lowercase" + "\nfield1 = " + "category" + "\nfield2 = " + "order" + "\nfield3 = " + "item" + "\nfield4 = " + "icon" + "\nfield5 = " + "lowercase" + "\n";
    }

    @Override
    public String toString() {
        return "{Sticker_SheetEntry\ncategory = " + this.category + "\norder = " + this.order + "\nitem = " + this.item + "\nicon = " + this.icon + "\nlowercase = " + this.lowercase + "\n}";
    }
}
