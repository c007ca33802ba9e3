package com.selrenor.scc.scc_interface;

import com.selrenor.scc.scc_display.ItemStatus;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Base panel implementation that registers itself with the MasterComponent for
 * font refresh. Subclasses inherit tab status update helpers.
 */
public class updateUI_panel  extends JPanel {

	 private static final long serialVersionUID = 6129621216532705594L;
	public updateUI_panel() {
	        // Panels built before the MasterComponent exists are never registered, so they miss
	        // font refreshes.
	        if (MasterComponent.getMasterComponent() != null) {
	            MasterComponent.getMasterComponent().registerFontPanel(this);
	        }
	    }

	    /**
	     * Refresh the entire component tree to pick up LookAndFeel font changes.
	     */
	    public void updateUiOnAllPanels(){
	        SwingUtilities.updateComponentTreeUI(this);
	    }

	    /**
	     * Update the tab icon for this panel if it currently lives inside a
	     * {@link JTabbedPane}.
	     */
	    public void setTabStatus(ItemStatus status){
	        Container parent = this.getParent();
	        if(parent != null && parent instanceof JTabbedPane ){

	            int       idx  = ((JTabbedPane)parent).indexOfComponent(this);
	            // indexOfComponent gives -1 when this panel is not one of the tabs, so no icon is
	            // set then.
	            if(idx >= 0){
	                ((JTabbedPane)parent).setIconAt(idx, ItemStatus.getStatusIcon(status));
	            }
	        }
	    }
}
