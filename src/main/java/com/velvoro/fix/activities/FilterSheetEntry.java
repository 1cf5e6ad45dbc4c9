package com.velvoro.fix.activities;

import c.g.a.b.a;
import c.g.a.b.b_2;
import c.g.a.b.c_2;

public final class FilterSheetEntry extends a implements c_2 {

    @com.google.gson.annotations.SerializedName("gsx$category")
    private b_2.b_3 category;

    @com.google.gson.annotations.SerializedName("gsx$filtername")
    private b_2.b_3 filterName;

    @com.google.gson.annotations.SerializedName("gsx$iosonly")
    private b_2.b_3 iosOnly;

    @com.google.gson.annotations.SerializedName("gsx$premium")
    private b_2.b_3 isPremium;

    @Override // c.g.a.b.c_2
    public String a() {
        return FilterSheetEntry.class.getSimpleName() + "\nheader1 = " + "category" + "\nheader2 = " + "filtername" + "\nheader3 = " + "iosonly" + "\nheader4 = " + "premium" + "\nfield1 = " + "category" + "\nfield2 = " + "filterName" + "\nfield3 = " + "iosOnly" + "\nfield4 = " + "isPremium" + "\n";
    }

    @Override
    public String toString() {
        return "{Filter_SheetEntry\ncategory = " + this.category + "\nfilterName = " + this.filterName + "\niosOnly = " + this.iosOnly + "\nisPremium = " + this.isPremium + "\n}";
    }
}
