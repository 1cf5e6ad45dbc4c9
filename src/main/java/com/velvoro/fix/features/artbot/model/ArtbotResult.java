/*
 * Bundles three lists of group names, indices and items. It stores and returns the caller's lists
 * by reference, so changes made through a getter or by the caller show up here too.
 */
package com.velvoro.fix.features.artbot.model;

import java.util.ArrayList;

public class ArtbotResult {

    private final ArrayList<String> names;
    private final ArrayList<Integer> indices;
    private final ArrayList<ArtbotItem> items;

    /**
     * eachGroupName fills names and eachItem fills items.
     */
    public ArtbotResult(ArrayList<String> eachGroupName, ArrayList<Integer> indices, ArrayList<ArtbotItem> eachItem) {
        this.names = eachGroupName;
        this.indices = indices;
        this.items = eachItem;
    }

    public ArrayList<ArtbotItem> getItems() {
        return items;
    }

    public ArrayList<Integer> getIndices() {
        return indices;
    }

    public ArrayList<String> getNames() {
        return names;
    }

}
