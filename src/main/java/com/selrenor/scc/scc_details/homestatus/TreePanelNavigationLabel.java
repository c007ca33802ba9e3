/*
 * Navigable label that also carries a TreePanelNavigationModel; a null model is rejected with
 * IllegalArgumentException after the label itself has been built.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.scc.scc_details.homestatus.model.TreePanelNavigationModel;

@SuppressWarnings("serial")
public class TreePanelNavigationLabel extends NavigableLabel {

	private final TreePanelNavigationModel navigationModel;

	public TreePanelNavigationLabel(final StatusPane statusPane, final String label,
			final TreePanelNavigationModel navModel) {
		super(statusPane, label);
		if (navModel == null) {
			throw new IllegalArgumentException("The navModel cannot be null");
		}
		navigationModel = navModel;
	}

	public TreePanelNavigationModel getNavigationModel() {
		return navigationModel;
	}
}
