/*
 * Shows sites in two tabs, a details panel and a map-view panel, and keeps both tied to the same
 * identifier. The constructor passes the identifier's parts to the superclass and then builds the
 * layout. Any exception from jbInit is handed to SCC.DisplayAndWriteException and not rethrown, so
 * the panel can end up only partly built. setUniqueID and setAllValuesInThisPanel forward each
 * call to both child panels.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class Sites_Panel extends uniqueId_panel implements updatePanel_interface {
    private static final long serialVersionUID = 1L;
	private BorderLayout borderLayout1 = new BorderLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    /**
     * Both child panels start with an empty identifier and only get a real one through
     * setUniqueID.
     */
    private SitesDetailsPanel detailsPanel = new SitesDetailsPanel(new unique_Id_Base());
    private SitesMapViewTabPanel mapViewPanel = new SitesMapViewTabPanel(new unique_Id_Base());

    public Sites_Panel(unique_Id_Base id) {
        super(id.getIdString(), id.systemID, id.serialNum);

        try {
            jbInit();
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.add(detailsPanel, ApplicationMessages.getString("Sites_Panel.detailsTabHeader"));
        jTabbedPane1.add(mapViewPanel, ApplicationMessages.getString("Sites_Panel.mapViewHeader"));
    }
    
    public void setUniqueID(String id, String systemID, String serialNum)
	{
		// The superclass is updated first, so this panel's own identifier changes before the child
		// panels get theirs.
		super.setUniqueID(id, systemID, serialNum);
		detailsPanel.setUniqueID(id, systemID, serialNum);
		mapViewPanel.setUniqueID(id, systemID, serialNum);
	}
	
	
	public void setAllValuesInThisPanel() {
        detailsPanel.setAllValuesInThisPanel();
        mapViewPanel.setAllValuesInThisPanel();
    }


    /**
     * Select the details tab in the sites panel.
     */
    public void selectDetailsTab() {
        // This assert runs only when assertions are enabled.
        assert jTabbedPane1 != null;
        jTabbedPane1.setSelectedComponent(detailsPanel);
    }
}
