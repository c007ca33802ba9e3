package com.selrenor.Hardware_API.beans;

public class SingleValueTrigger extends ActionTriggerBean{
    /**
     * These values index the comparison names in MonitorEntryBean, so their order must stay
     * greater-than, less-than, equals, not-equals.
     */
    public static final int GREATER_THAN = 0;
    public static final int LESS_THAN = 1;
    public static final int EQUALS = 2;
    public static final int NOT_EQUALS = 3;
    
    private int comparisonType;
    private String value;
    
    public SingleValueTrigger(){
    }
    
    /** Getter for property comparisonType.
     * @return Value of property comparisonType.
     */
    public int getComparisonType() {
	return comparisonType;
    }
    
    /** Setter for property comparisonType.
     * @param comparisonType New value of property comparisonType.
     */
    public void setComparisonType(int comparisonType) {
	this.comparisonType = comparisonType;
    }
    
    /** Getter for property value.
     * @return Value of property value.
     */
    public String getValue() {
	return value;
    }
    
    /** Setter for property value.
     * @param value New value of property value.
     */
    public void setValue(String value) {
	this.value = value;
    }

    public void loadString(String xmlString) throws Exception{
	
    }

    /**
     * Casts other, so it must be a SingleValueTrigger, and value must be non-null.
     */
    public boolean equals(ActionTriggerBean other){
	return(super.equals(other) &&
	    comparisonType == ((SingleValueTrigger)other).comparisonType &&
	    value.equals(((SingleValueTrigger)other).value));
    }
}
