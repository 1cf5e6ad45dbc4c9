/*
 * A fixed description of one preset filter, plus a holder reference that is null until setHolder
 * is first called.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.gui.holder.FilterViewHolder;
import com.velvoro.fix.tools.filter.FilterType;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A preset filter of the filters screen: its name, whether it is premium, its GPUImage filter and
 * type; it keeps the holder it was last bound to.
 */
public class FilterItem {
    private final String name;
    private final boolean premium;
    /**
     * Stored as given and returned by getFilter, so every caller gets this same filter object.
     */
    private final GPUImageFilter filter;
    private final FilterType filterType;
    private FilterViewHolder holder;

    public FilterItem(String name, boolean premium, GPUImageFilter filter, FilterType filterType) {
        this.name = name;
        this.premium = premium;
        this.filter = filter;
        this.filterType = filterType;
    }

    /**
     * Form for a non-premium filter: it delegates with premium set to false.
     */
    public FilterItem(String name, GPUImageFilter filter, FilterType filterType) {
        this(name, false, filter, filterType);
    }

    public String getName() {
        return name;
    }

    public boolean isPremium() {
        return premium;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterViewHolder getHolder() {
        return holder;
    }

    public void setHolder(FilterViewHolder holder) {
        this.holder = holder;
    }
}
