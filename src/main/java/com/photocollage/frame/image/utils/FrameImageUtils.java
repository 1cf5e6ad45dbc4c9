/*
 * Turns a template file name into cell rectangles in unit coordinates (0 to 1 on each axis),
 * numbers the cells from 0 in order, and wraps them together with the name in a TemplateItem.
 */
package com.photocollage.frame.image.utils;

import android.graphics.RectF;

import com.zensalin.photocollage.model.TemplateItem;
import com.zensalin.photocollage.template.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a template from its preview's file name, "cells_variant.png": variant 1 puts the cells
 * side by side, variant 2 stacks them, and variant 3 gives the first cell the left half and
 * stacks the others on the right.
 */
public class FrameImageUtils {
    public static TemplateItem createTemplateItem(String fileName) {
        // Everything from the first dot on is dropped, and the rest is split on underscores:
        // "3_2.png" gives ["3", "2"].
        String[] parts = fileName.replaceAll("\\..*$", "").split("_");
        // A count below 1 becomes one cell, and a count that isn't a number throws
        // NumberFormatException.
        int cells = Math.max(1, Integer.parseInt(parts[0]));
        int variant = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        List<PhotoItem> items = new ArrayList<>();
        // Variant 3 with a single cell falls to the else branch, where that one cell spans the
        // whole image.
        if (variant == 3 && cells > 1) {
            items.add(new PhotoItem(0, new RectF(0f, 0f, 0.5f, 1f)));
            for (int i = 1; i < cells; i++) {
                // The right column is divided among cells minus 1: for "4_3", cells 1 to 3 each
                // take a third of the height.
                float h = 1f / (cells - 1);
                items.add(new PhotoItem(i, new RectF(0.5f, (i - 1) * h, 1f, i * h)));
            }
        } else {
            for (int i = 0; i < cells; i++) {
                float step = 1f / cells;
                // Any variant other than 2 places cells side by side, variant 1 included: "3_1"
                // gives x ranges 0 to 1/3, 1/3 to 2/3 and 2/3 to 1.
                RectF bound = variant == 2 ? new RectF(0f, i * step, 1f, (i + 1) * step)
                        : new RectF(i * step, 0f, (i + 1) * step, 1f);
                items.add(new PhotoItem(i, bound));
            }
        }
        return new TemplateItem(fileName, items);
    }
}
