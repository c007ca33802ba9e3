/*
 * Holds an iLO type name and firmware version as a plain pair; the setters throw
 * IllegalArgumentException on null, and on an empty type string, so a set field is never null,
 * while both getters return null until their setter has run.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

public class ILODetails 
{
    private String iLOType;
    private Float iLOFwVersion;
    
    public String getILOType()
    {
        return iLOType;
    }
    
    public void setILOType(String value) 
    {
        if(value == null || value.isEmpty())
                throw new IllegalArgumentException("The iLO type cannot be null or empty");
        
        this.iLOType = value;
    }
    
    public Float getILOFwVersion()
    {
        return iLOFwVersion;
    }
    
    public void setILOFwVersion(Float value) 
    {
        if(value == null)
            throw new IllegalArgumentException("The iLO Firmware version cannot be null");
        
        this.iLOFwVersion = value;
    }
    
}
