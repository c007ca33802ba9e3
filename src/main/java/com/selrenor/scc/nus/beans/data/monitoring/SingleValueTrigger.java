/*
 * Holds a single-value trigger's comparison code and the value it compares with, kept as text.
 * MonitorEntryBean turns comparison names into these constants and writes them back by using the
 * code as an array index.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

public class SingleValueTrigger extends ActionTriggerBean {
    /**
     * The values 0 to 3 are also indexes into MonitorEntryBean's comparison names, so changing
     * them changes the XML that is written.
     */
    public static final int GREATER_THAN = 0;
    public static final int LESS_THAN = 1;
    public static final int EQUALS = 2;
    public static final int NOT_EQUALS = 3;

    /**
     * Starts at 0, GREATER_THAN, which is also what an unrecognised comparison in the XML leaves
     * in place.
     */
    private int comparisonType;
    private String value;

    public SingleValueTrigger() {
        super();
    }

    /**
     * @return Returns the comparisonType.
     */
    public int getComparisonType() {
        return comparisonType;
    }

    /**
     * @param comparisonType
     *            The comparisonType to set.
     */
    public void setComparisonType(int comparisonType) {
        this.comparisonType = comparisonType;
    }

    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Does nothing, so calling it leaves every field as it was.
     */
    public void loadString(String xmlString) throws Exception {
    }

    /**
     * Overloads rather than overrides equals(Object); the cast throws ClassCastException when
     * given another trigger type.
     */
    public boolean equals(ActionTriggerBean obj) {
        SingleValueTrigger testObj;

        testObj = (SingleValueTrigger) obj;

        return (super.equals(testObj)
                && (comparisonType == testObj.comparisonType) && (value
                .equals(testObj.value)));
    }
}
