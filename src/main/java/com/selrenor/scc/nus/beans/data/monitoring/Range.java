/*
 * Holds a low and a high bound as unparsed strings, set only through the two-argument constructor
 * since there are no setters. toString joins them with a dash, so "10" and "20" give "10-20".
 */
package com.selrenor.scc.nus.beans.data.monitoring;

public class Range extends ValueSpecification {
    private String highValue;
    private String lowValue;

    /**
     * No argument constructor
     *  
     */
    public Range() {
        // Leaves both bounds null, so toString gives "null-null".
        super();
    }

    /**
     * Argument constructor
     *  
     */
    public Range(String lowValue, String highValue) {
        super();

        this.lowValue = lowValue;
        this.highValue = highValue;
    }

    /**
     * @return Returns the highValue.
     */
    public String getHighValue() {
        return highValue;
    }

    /**
     * @return Returns the lowValue.
     */
    public String getLowValue() {
        return lowValue;
    }

    public String toString() {
        return lowValue + "-" + highValue;
    }
}
