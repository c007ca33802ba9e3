package com.selrenor.commandline.SrmCommand.types;

/**
 * The actions of a testFailover command.
 */
public enum ActionType {

    /**
     * Constant START
     */
    START("start"),
    /**
     * Constant STOP
     */
    STOP("stop");

    /**
     * Field value.
     */
    private final java.lang.String value;

    /**
     * Field enumConstants.
     */
    private final static java.util.Map<java.lang.String, ActionType> enumConstants = new java.util.HashMap<java.lang.String, ActionType>();


    static {
        for (ActionType c: ActionType.values()) {
            ActionType.enumConstants.put(c.value, c);
        }

    }

    private ActionType(final java.lang.String value) {
        this.value = value;
    }

    /**
     * Method fromValue.
     * 
     * @param value
     * @return the constant for this value
     */
    public static ActionType fromValue(final java.lang.String value) {
        ActionType c = ActionType.enumConstants.get(value);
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
