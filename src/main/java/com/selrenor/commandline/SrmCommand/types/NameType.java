package com.selrenor.commandline.SrmCommand.types;

/**
 * The commands Srm answers.
 */
public enum NameType {

    /**
     * Constant DISCOVERARRAYS
     */
    DISCOVERARRAYS("discoverArrays"),
    /**
     * Constant DISCOVERLUNS
     */
    DISCOVERLUNS("discoverLuns"),
    /**
     * Constant TESTFAILOVER
     */
    TESTFAILOVER("testFailover"),
    /**
     * Constant FAILOVER
     */
    FAILOVER("failover");

    /**
     * Field value.
     */
    private final java.lang.String value;

    /**
     * Field enumConstants.
     */
    private final static java.util.Map<java.lang.String, NameType> enumConstants = new java.util.HashMap<java.lang.String, NameType>();


    static {
        for (NameType c: NameType.values()) {
            NameType.enumConstants.put(c.value, c);
        }

    }

    private NameType(final java.lang.String value) {
        this.value = value;
    }

    /**
     * Method fromValue.
     * 
     * @param value
     * @return the constant for this value
     */
    public static NameType fromValue(final java.lang.String value) {
        NameType c = NameType.enumConstants.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException(value);
    }

    /**
     * Method toString.
     * 
     * @return the value of this constant
     */
    public java.lang.String toString() {
        return this.value;
    }

    /**
     * Method value.
     * 
     * @return the value of this constant
     */
    public java.lang.String value() {
        return this.value;
    }

}
