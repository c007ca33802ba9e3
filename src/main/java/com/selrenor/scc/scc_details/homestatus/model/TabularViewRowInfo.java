package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_details.homestatus.NavigableLabel;

/**
 * This class holds data for a row of tabular data. It holds the navigable lables and the link or navigation
 * to the desired object.
 *
 * @see TabularDataPane TabularDataPane
 * @see TabularViewModelBuilder TabularViewModelBuilder
 * @see NavigationModel NavigationModel
 */
public abstract class TabularViewRowInfo {

    /** The labels in this row. */
    public final NavigableLabel[] navLabels;

    /**
     * Create a row of tabular data.
     *
     * @param navLabels The labels in this row
     */
    protected TabularViewRowInfo(NavigableLabel... navLabels) {
        // The varargs array is stored as given, and getNavLabels returns that same array, so
        // changes made by a caller show up in the row.
        this.navLabels= navLabels;
    }

    /**
     * Get the labels that are in this row
     *
     * @return The labels that are in this row
     */
    public NavigableLabel[] getNavLabels() {
        return  navLabels;
    }

    /**
     * Get the NavigationModal for the row
     *
     * @return The NavigationModal for the row
     */
    public abstract  NavigationModel getNaviagtionModel();
}
