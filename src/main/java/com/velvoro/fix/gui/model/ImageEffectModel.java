/*
 * Pairs a named GPUImage filter and its filter type with the view holder that displays it, and
 * records whether its preview image has been set. The label and filter are fixed at construction
 * because neither has a setter. The filter type, the holder and the preview flag can change later
 * through their setters.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.engine.ImageFiltersManagement;
import com.velvoro.fix.gui.holder.ImageFilterHolder;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/*
 * Model for an IMAGE EFFECT
 */
public class ImageEffectModel {

    private String label; // name / label of an image effect
    private GPUImageFilter filter; // filter
    private ImageFiltersManagement.FilterType filterType; // filter type, enum
    private ImageFilterHolder holder; // viewHolder
    private boolean alreadySetPreview = false; // check if image already set in the preview

    public ImageEffectModel(String label, GPUImageFilter filter, ImageFiltersManagement.FilterType filterType) {
        this.label = label;
        this.filter = filter;
        this.filterType = filterType;
    }

    /**
     * Returns the same filter instance passed to the constructor; with no setter, this model
     * cannot swap it.
     */
    public GPUImageFilter getFilter() {
        return filter;
    }

    public ImageFiltersManagement.FilterType getFilterType() {
        return filterType;
    }

    public ImageFilterHolder getHolder() {
        return holder;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Starts false and changes only through setAlreadySetPreview.
     */
    public boolean isAlreadySetPreview() {
        return alreadySetPreview;
    }

    public void setAlreadySetPreview(boolean alreadySetPreview) {
        this.alreadySetPreview = alreadySetPreview;
    }

    public void setFilterType(ImageFiltersManagement.FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * Holder starts null and is set only here.
     */
    public void setHolder(ImageFilterHolder holder) {
        this.holder = holder;
    }
}
