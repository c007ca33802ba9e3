/*
 * Holds a trigger string and a variables string. Both start empty and are stored and returned
 * unchanged, with no parsing.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_MonitoringVariablesSupported {
  private String trigger = ""; 
  private String vars = "";
  
  public void setTrigger(String j) {
    trigger = j;
  }
  
  public void setVars(String s) {
    vars = s;
  }
  
  public String getTrigger() {
    return trigger;
  }

	public String getVars() {
		return vars;
	}

}
