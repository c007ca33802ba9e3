package com.selrenor.Hardware_API.beans;

/**
 * Bounds are held as strings. toString joins them with a hyphen, so "10" and "20" give "10-20".
 */
public class Range extends ValueSpecification
{
    private String lowValue;
    private String highValue;
    
    public Range(){
    }

    public Range(String lowValue, String highValue){
	this.lowValue = lowValue;
	this.highValue = highValue;
    }

    /**
     * Getter for property highValue.
     *
     * @return Value of property highValue.
     */
    public String getHighValue()
    {
        return highValue;
    }
    
    /**
     * Getter for property lowValue.
     *
     * @return Value of property lowValue.
     */
    public String getLowValue()
    {
        return lowValue;
    }
    
    public String toString(){
	return lowValue + "-" + highValue;
    }
}
