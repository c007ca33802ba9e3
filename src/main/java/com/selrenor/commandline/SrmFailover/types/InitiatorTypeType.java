package com.selrenor.commandline.SrmFailover.types;

/**
 * Initiator types of the failover response.
 */
public enum InitiatorTypeType {

    /**
     * Constant ISCSI
     */
    ISCSI("iSCSI");

    /**
     * Field value.
     */
    private final java.lang.String value;

    /**
     * Field enumConstants.
     */
    private final static java.util.Map<java.lang.String, InitiatorTypeType> enumConstants = new java.util.HashMap<java.lang.String, InitiatorTypeType>();


    static {
        for (InitiatorTypeType c: InitiatorTypeType.values()) {
            InitiatorTypeType.enumConstants.put(c.value, c);
        }

    }

    private InitiatorTypeType(final java.lang.String value) {
        this.value = value;
    }

    /**
     * Method fromValue.
     * 
     * @param value
     * @return the constant for this value
     */
    public static InitiatorTypeType fromValue(final java.lang.String value) {
        InitiatorTypeType c = InitiatorTypeType.enumConstants.get(value);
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
