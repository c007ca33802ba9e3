/*
 * Serializable holder of a device identity: an id kept both as a string and as an Id built from
 * it, plus a system id and serial number, with equality based on the three strings.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.Serializable;

public class unique_Id_Base implements Serializable
{
	private static final long serialVersionUID = 8598820767453705607L;

	private String uniqueID = "";
	private Id realId = new Id(0L);
	public String systemID = "";
	public String serialNum = "";
		
	public unique_Id_Base() {}
	
	public unique_Id_Base(String systemIdArg, Id realIdArg )
	{
		systemID = systemIdArg;
		realId = realIdArg;
		// A null Id leaves the id string empty, and getId then returns null.
		if( realId != null)
			uniqueID = realId.getIdAsString();
	}
	/**
	 * Keeps the string and the Id in step by rebuilding the Id from the new string.
	 */
	public void setId(String idArg)
	{
		uniqueID = idArg;
		realId = new Id(uniqueID);
	}
	public String getIdString()
	{
		return uniqueID;
	}
	public Id getId()
	{
		return realId;
	}
	public unique_Id_Base(String id, String systemID, String SN)
	{
		setId(id);
		this.systemID = systemID;
		this.serialNum = SN;
	}
	
	/**
	 * An object of another type is unequal, and a debug line is printed when the debug preference
	 * is on. Otherwise the id string, system id and serial number must all match; the Id object is
	 * not compared.
	 */
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		
		if( !(obj instanceof unique_Id_Base) )
		{
			if( PreferenceService.get().getPreferenceValueAsBoolean(
					CmcSystemPreference.PRINT_DEBUG_INFO_KEY) )
			{
				System.out.println("equals method in unique_Id_Base - tried to compare non unique_Id_Base class!");
			}
			return false;
		}
		
		if(this.uniqueID.equals(((unique_Id_Base)obj).uniqueID) && this.systemID.equals(((unique_Id_Base)obj).systemID) && this.serialNum.equals(((unique_Id_Base)obj).serialNum))
			return true;
		
		return false;
	}
}
