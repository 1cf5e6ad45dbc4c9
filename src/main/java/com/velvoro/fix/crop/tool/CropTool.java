/*
 * Lists the three crop-screen tools with English names and offers two parallel lists, string
 * resource ids and names, both in declaration order.
 */
package com.velvoro.fix.crop.tool;

import com.velvoro.fix.R;

import java.util.ArrayList;

public enum CropTool {
    CROP("Crop"),
    ROTATE("Rotate"),
    MIRROR("Mirror");

    CropTool(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Index i here pairs with index i in getTools, so both lists must change together. Each call
     * builds a new list as an anonymous ArrayList subclass.
     */
    static public ArrayList<Integer> getStringResIds() {
        return new ArrayList<Integer>() {{
            add(R.string.crop);
            add(R.string.edit_rotate);
            add(R.string.edit_mirror);
        }};
    }

    static public ArrayList<String> getTools() {
        return new ArrayList<String>() {{
            add(CROP.getName());
            add(ROTATE.getName());
            add(MIRROR.getName());
        }};
    }

    private final String name;
}
