/*
 * Root shape of the LUT JSON: "default" names the entry to preselect and "list" holds the
 * LutColorModel entries. Gson fills both through the annotations, and either field stays null when
 * its key is absent.
 */
package com.velvoro.fix.features.haircolor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LutsJson {
    @SerializedName("default")
    private String defaultSelectedLut;
    @SerializedName("list")
    private ArrayList<LutColorModel> lutColorModels;

    public LutsJson(String defaultSelectedLut, ArrayList<LutColorModel> lutColorModels) {
        this.defaultSelectedLut = defaultSelectedLut;
        this.lutColorModels = lutColorModels;
    }

    public String getDefaultSelectedLut() {
        return defaultSelectedLut;
    }

    /**
     * The list is returned by reference, so callers edit the stored list directly.
     */
    public ArrayList<LutColorModel> getLutColorModels() {
        return lutColorModels;
    }

    @Override
    public String toString() {
        return "LutColorObject{" +
                "defaultSelectedLut='" + defaultSelectedLut + '\'' +
                ", lutColorModels=" + lutColorModels +
                '}';
    }

}
