package com.selrenor.commandline.SrmDiscoverArrays.types;

/**
 * Storage port types of the discoverArrays response.
 */
public enum StoragePortTypeType {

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
    private final static java.util.Map<java.lang.String, StoragePortTypeType> enumConstants = new java.util.HashMap<java.lang.String, StoragePortTypeType>();


    static {
        for (StoragePortTypeType c: StoragePortTypeType.values()) {
            StoragePortTypeType.enumConstants.put(c.value, c);
        }

    }

    private StoragePortTypeType(final java.lang.String value) {
        this.value = value;
    }

    /**
     * Method fromValue.
     * 
     * @param value
     * @return the constant for this value
     */
    public static StoragePortTypeType fromValue(final java.lang.String value) {
        StoragePortTypeType c = StoragePortTypeType.enumConstants.get(value);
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
