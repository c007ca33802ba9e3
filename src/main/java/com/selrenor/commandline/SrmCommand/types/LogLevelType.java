package com.selrenor.commandline.SrmCommand.types;

/**
 * The log level a command may name. Srm never reads it; logging follows a preference.
 */
public enum LogLevelType {
    ;

    /**
     * Field value.
     */
    private final java.lang.String value;

    /**
     * Field enumConstants.
     */
    private final static java.util.Map<java.lang.String, LogLevelType> enumConstants = new java.util.HashMap<java.lang.String, LogLevelType>();


    static {
        for (LogLevelType c: LogLevelType.values()) {
            LogLevelType.enumConstants.put(c.value, c);
        }

    }

    private LogLevelType(final java.lang.String value) {
        this.value = value;
    }

    /**
     * Method fromValue.
     * 
     * @param value
     * @return the constant for this value
     */
    public static LogLevelType fromValue(final java.lang.String value) {
        LogLevelType c = LogLevelType.enumConstants.get(value);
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
