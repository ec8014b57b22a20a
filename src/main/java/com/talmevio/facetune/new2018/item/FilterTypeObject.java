/*
 * Mutable holder for one selectable filter entry: an image path string, a display name, the
 * GPUImageFilterTools filter type to apply, and an int parameter; the catalogue methods in
 * OtherUntil fill these entries.
 */
package com.talmevio.facetune.new2018.item;

import com.talmevio.facetune.new2018.filters.GPUImageFilterTools;

public class FilterTypeObject {
    private String imgFilter;
    private String nameFilter;
    private GPUImageFilterTools.FilterType filter;
    /**
     * Holds either an R.drawable resource id or a plain number, depending on the entry, and 0
     * where the shown lists need neither, so a reader must branch on the filter type.
     */
    private int values;

    public FilterTypeObject(String imgFilter, String nameFilter, GPUImageFilterTools.FilterType filter, int values) {
        this.imgFilter = imgFilter;
        this.nameFilter = nameFilter;
        this.filter = filter;
        this.values = values;
    }

    public String getImgFilter() {
        return imgFilter;
    }

    public void setImgFilter(String imgFilter) {
        this.imgFilter = imgFilter;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }

    public GPUImageFilterTools.FilterType getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilterTools.FilterType filter) {
        this.filter = filter;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }
}
