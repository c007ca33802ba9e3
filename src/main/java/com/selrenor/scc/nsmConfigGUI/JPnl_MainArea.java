package com.selrenor.scc.nsmConfigGUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * 
 * The panel that holds the main content area of the SCC,
 * wrapped in a scroll pane.
 */

public class JPnl_MainArea extends JPanel {
	private final String CVS_INFO_STR = "$Id: JPnl_MainArea.java,v 1.8 2004/02/25 19:00:43 jdoe Exp $";
	
	LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	//Construct the panel
	public JPnl_MainArea() {
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	//Component initialization
	void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		
		// add panel will not show up without preferred size
		
		this.setPreferredSize (new Dimension(600,300));

		// A height of 0 equals GridBagConstraints.REMAINDER. Weights of 1.0 with BOTH fill let the
		// scroll pane take all the space the panel is given.
		add(jScrollPane1, new GridBagConstraints(0, 1, 1, 0, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	}
}
