/*
 * Row model for a sheet feed of filters, filled by Gson: each field takes the cell stored under
 * the gsx$ key named on it. describe reports how columns map to fields, and toString prints this
 * row's four cells.
 */
package com.velvoro.fix.activities;

import sheets.feed.SheetEntry;
import sheets.feed.SheetFeed;
import sheets.feed.SheetRow;

public final class FilterSheetEntry extends SheetEntry implements SheetRow {

    @com.google.gson.annotations.SerializedName("gsx$category")
    private SheetFeed.Cell category;

    @com.google.gson.annotations.SerializedName("gsx$filtername")
    private SheetFeed.Cell filterName;

    @com.google.gson.annotations.SerializedName("gsx$iosonly")
    private SheetFeed.Cell iosOnly;

    @com.google.gson.annotations.SerializedName("gsx$premium")
    private SheetFeed.Cell isPremium;

    @Override
    public String describe() {
        // Built only from constants, so every row returns the same text; headerN pairs with
        // fieldN, so header2 filtername maps to field2 filterName.
        return FilterSheetEntry.class.getSimpleName() + "\nheader1 = " + "category" + "\nheader2 = " + "filtername" + "\nheader3 = " + "iosonly" + "\nheader4 = " + "premium" + "\nfield1 = " + "category" + "\nfield2 = " + "filterName" + "\nfield3 = " + "iosOnly" + "\nfield4 = " + "isPremium" + "\n";
    }

    @Override
    public String toString() {
        return "{Filter_SheetEntry\ncategory = " + this.category + "\nfilterName = " + this.filterName + "\niosOnly = " + this.iosOnly + "\nisPremium = " + this.isPremium + "\n}";
    }
}
