package com.velvoro.fix.activities;

import c.g.a.b.a;
import c.g.a.b.b_2;
import c.g.a.b.c_2;

public final class StickerSheetEntry extends a implements c_2 {

    @com.google.gson.annotations.SerializedName("gsx$category")
    private b_2.b_3 category;

    @com.google.gson.annotations.SerializedName("gsx$order")
    private b_2.b_3 order;

    @com.google.gson.annotations.SerializedName("gsx$item")
    private b_2.b_3 item;

    @com.google.gson.annotations.SerializedName("gsx$icon")
    private b_2.b_3 icon;

    @com.google.gson.annotations.SerializedName("gsx$lowercase")
    private b_2.b_3 lowercase;

    @Override // c.g.a.b.c_2
    public String a() {
        return StickerSheetEntry.class.getSimpleName() + "\nheader1 = " + "category" + "\nheader2 = " + "order" + "\nheader3 = " + "item" + "\nheader4 = " + "icon" + "\nheader5 = " + "lowercase" + "\nfield1 = " + "category" + "\nfield2 = " + "order" + "\nfield3 = " + "item" + "\nfield4 = " + "icon" + "\nfield5 = " + "lowercase" + "\n";
    }

    @Override
    public String toString() {
        return "{Sticker_SheetEntry\ncategory = " + this.category + "\norder = " + this.order + "\nitem = " + this.item + "\nicon = " + this.icon + "\nlowercase = " + this.lowercase + "\n}";
    }
}
