package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * This class is used in the display of Community Information on the forms
 */
public class Info_Community
{
	private String sCommunity = "", sAuthHosts = "";

	/**
	 * This method returns the authHosts.
	 * 
	 * @return String is the value saved for the AuthHosts attribute
	 */
	public String getAuthHosts()
	{
		return sAuthHosts;
	}

	/**
	 * This method returns the community.
	 * 
	 * @return String is the value saved for the Community attribute
	 */
	public String getCommunity()
	{
		return sCommunity;
	}

	/**
	 * This method sets the authHosts.
	 * 
	 * @param authHosts
	 *            is the string value to save for the AuthHosts attribute
	 */
	public void setAuthHosts(String authHosts)
	{
		this.sAuthHosts = authHosts;
	}

	/**
	 * This method sets the community.
	 * 
	 * @param community
	 *            is the string value to save for the Community attribute
	 */
	public void setCommunity(String community)
	{
		this.sCommunity = community;
	}
}
