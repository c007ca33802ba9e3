package com.selrenor.Hardware_API.beans;

/**
 * MonitorEntryBean writes this trigger as an empty value-changes element. initialValue is neither
 * written nor read there.
 */
public class ValueChangesTrigger extends ActionTriggerBean{
    private String initialValue;
    public ValueChangesTrigger(){
    }

    public void loadString(String xmlString) throws Exception{
	
    }
    
    /** Getter for property initialValue.
     * @return Value of property initialValue.
     */
    public String getInitialValue() {
	return initialValue;
    }
    
    /** Setter for property initialValue.
     * @param initialValue New value of property initialValue.
     */
    public void setInitialValue(String initialValue) {
	this.initialValue = initialValue;
    }
    
}
