/*
 * Holds one string, initially empty, which is set and returned unchanged.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_MdStat
{
  private String mdstat="";
  
  public String getMdStat() { return mdstat; }
  public void setMdStat(String mdstate) { mdstat = mdstate; }
}
