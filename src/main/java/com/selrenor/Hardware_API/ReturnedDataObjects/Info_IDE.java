/*
 * Holds an IDE drive's name, disk number, cache, capacity, driver, geometry, media and model as
 * strings. Each starts empty and is set and read unchanged. Nothing is parsed or validated.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_IDE
{
 
  private String IdeDriveName = "";
  private String sCache = "";
  /**
   * Capacity is kept as the given string; no conversion happens in this class.
   */
  private String IdeCapacity = "";
  private String sDriver  = "";
  private String sGeometry = "";
  private String sMedia = "";
  private String sModel = "";
  private String IdeDiskNumber = "";
  
  public String getIdeDiskNumber() { return IdeDiskNumber; }
  public String getIdeDriveName() { return IdeDriveName; }
  public String getCache() { return sCache; }
    public String getDriver() { return sDriver; }
  public String getGeometry() { return sGeometry; }
 
  public String getMedia() { return sMedia; }
  public String getModel() { return sModel; }
  
  public void setModel(String model)  { sModel = model;}
  public void setMedia(String media)  { sMedia = media;}
  public void setGeometry(String geometry)  { sGeometry = geometry;}
  public void setDriver(String driver) { sDriver = driver;}
  public void setCache(String cache)  { sCache = cache;}
  public void setIdeDiskNumber(String diskNumber) { IdeDiskNumber = diskNumber;}
  public void setIdeDriveName(String driveName) { IdeDriveName = driveName;}
public String getIdeCapacity() {
	return IdeCapacity;
}
public void setIdeCapacity(String ideCapacity) {
	IdeCapacity = ideCapacity;
}

}
