package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * Info_EmulexFirmware is a class for transporting the firmware version of a
 * single NIC.  A system with several NICs is reported with one instance per NIC.
 */
public class Info_EmulexFirmware
{
	private String version_;
	private String nic_;

	public boolean	isOk() {
		return false;
	}

	public String getVersion() {
		return version_;
	}

	public void setVersion(String version) {
		this.version_ = version;
	}

	public String getNIC() {
		return nic_;
	}

	public void setNIC(String nic) {
		this.nic_ = nic;
	}

  /**
   * Unset fields appear as "null" in the text. For example, a NIC of "eth0" with no version gives
   * "eth0 null".
   */
  public String toString()
  {
    return (nic_+ " "+ version_); 
  }
}
