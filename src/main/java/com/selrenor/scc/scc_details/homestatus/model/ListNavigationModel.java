package com.selrenor.scc.scc_details.homestatus.model;

import java.util.ArrayList;

/** A Navigation model that supports multiple navigations in a list. The default navigation is the first item in the list. */
public class ListNavigationModel extends ArrayList<NavigationPopupItem> implements NavigationModel
{

	@Override
	public void doNavigate() {
		// The first entry is the default. An empty list throws IllegalArgumentException.
		doNavigate(0);
	}
	
	/** Navigate to the navigation listed at the given index 
	 * @throws IllegalArgumentException if the index is not less than the list size */
	public void doNavigate(int index) {
		// Index 2 on a two-item list fails here. A valid index runs that item's doNavigate, which
		// also closes its status pane popup.
		if (index >= size()) {
			throw new IllegalArgumentException("Invalid index for naovgation: " + index + " list size = " + size());
		}
		get(index).doNavigate();

	}
}
