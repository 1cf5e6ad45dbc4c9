/*
 * Gson-mapped hair color entry read from the JSON keys name, dark_lut, white_lut, icon, premium
 * and type; it is the HairColorEntry that HairColorItem wraps. selectedAsDefault carries no
 * annotation, so Gson matches it by its field name, and the setter lets code mark an entry after
 * parsing.
 */
package com.velvoro.fix.features.haircolor.model;

import com.google.gson.annotations.SerializedName;

import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.HairColorEntry;

public class LutColorModel implements HairColorEntry {

    @SerializedName("name")
    private String name;
    @SerializedName("dark_lut")
    private String darkLut;
    @SerializedName("white_lut")
    private String whiteLut;
    @SerializedName("icon")
    private String icon;
    @SerializedName("premium")
    private boolean isPremium;

    /**
     * Gson maps the "type" string to a LutSource constant by name; a value that matches no
     * constant leaves the field null.
     */
    @SerializedName("type")
    private HairColorBase.LutSource type;
    
    private boolean selectedAsDefault;

    public String getDarkLut() {
        return darkLut;
    }

    public String getWhiteLut() {
        return whiteLut;
    }

    public boolean isSelectedAsDefault() {
        return selectedAsDefault;
    }

    public void setSelectedAsDefault(boolean selectedAsDefault) {
        this.selectedAsDefault = selectedAsDefault;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public HairColorBase.LutSource getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LutColorModel{" +
                "name='" + name + '\'' +
                ", darkLut='" + darkLut + '\'' +
                ", whiteLut='" + whiteLut + '\'' +
                ", icon='" + icon + '\'' +
                ", isPremium=" + isPremium +
                ", selectedAsDefault=" + selectedAsDefault +
                '}';
    }

}
