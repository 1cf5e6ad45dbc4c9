/*
 * Pairs a string guid with an int color; the no-argument constructor leaves guid null and color 0
 * until the setters fill them.
 */
package com.velvoro.fix.utils.xmlparse;

public class PaletteInfo {
    String guid;
    int color;

    public PaletteInfo() {}

    public PaletteInfo(String guid, int color) {
        this.guid = guid;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getGUID() {
        return guid;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
