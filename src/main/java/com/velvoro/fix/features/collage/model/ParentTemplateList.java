/*
 * Expandable group for the expandablerecyclerview library: a title with ChildTemplateModel
 * children, plus a cell count and an index.
 */
package com.velvoro.fix.features.collage.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ParentTemplateList extends ExpandableGroup<ChildTemplateModel> {

    private int cells;

    private int index;


    public ParentTemplateList(String title, List<ChildTemplateModel> items,int cells, int index) {
        super(title, items);
        this.cells = cells;
        this.index = index;
    }

    public int getCells() {
        return cells;
    }

    public int getIndex() {
        return index;
    }

    public int getTitleNumber() {
        // Expects the title to be numeric text: a title of "3" gives 3, while a non-numeric or
        // null title throws NumberFormatException.
        return Integer.parseInt(getTitle());
    }

}
