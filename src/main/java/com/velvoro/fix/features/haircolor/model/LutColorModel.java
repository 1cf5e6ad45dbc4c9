package com.velvoro.fix.features.haircolor.model;

import c.h.d.y.c_2;

import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.HairColorEntry;

/**
 * No constructor or setter here writes the annotated fields.
 */
public class LutColorModel implements HairColorEntry {

    @c_2("name")
    private String name;
    @c_2("dark_lut")
    private String darkLut;
    @c_2("white_lut")
    private String whiteLut;
    @c_2("icon")
    private String icon;
    /**
     * isPremium appears in toString but has no getter.
     */
    @c_2("premium")
    private boolean isPremium;

    @c_2("type")
    private HairColorBase.LutSource type;
    
    /**
     * Unlike the other fields it has no annotation and starts false. Only setSelectedAsDefault
     * changes it.
     */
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
