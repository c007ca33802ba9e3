package com.hp.lhn.ou.model;

/**
 * A software patch for storage nodes, as listed in the upgrade catalogue.
 */
public class NsmPatch
{
	/**
	 * How strongly a patch is advised; the catalogue's Category element holds one of these names.
	 */
	public enum Category
	{
		Urgent, Recommended, Optional
	}
}
