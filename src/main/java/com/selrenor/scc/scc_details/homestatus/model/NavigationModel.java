package com.selrenor.scc.scc_details.homestatus.model;

/** The Model of the navigation. In general, this model should provide all the information necessary to navigate to the appropriate location.
 */
public interface NavigationModel
{
	/** Perform the Navigation request. Set the Tree, Table or Details Panel to the associated location
	 *   implementations may be asynchronous*/
	public void doNavigate();
}
