package com.selrenor.Hardware_API.beans;

/**
 * A list of the values a variable may take. toString joins them with commas, so "a", "b"
 * give "a,b".
 */
public class Enumerated extends ValueSpecification
{
    private String[] values;

    public Enumerated(String[] values){
	this.values = values;
    }

    public String toString(){
	StringBuffer buffer = new StringBuffer();
	for(int i = 0; i < values.length; i++){
	    if(i > 0)
		buffer.append(",");
	    buffer.append(values[i]);
	}
	return buffer.toString();
    }
}
