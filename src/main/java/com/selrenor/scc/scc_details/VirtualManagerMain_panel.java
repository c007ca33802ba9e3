/*
 * Swing panel that shows one details panel inside a "Details" tab and passes unique-ID changes and
 * value refreshes on to it, so callers work with the inner panel only through this outer one.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

public class VirtualManagerMain_panel extends uniqueId_panel implements updatePanel_interface{

    BorderLayout borderLayout1 = new BorderLayout();

    JTabbedPane jTabbedPane1 = new JTabbedPane();

    /**
     * Built with an empty ID triple; the real ID reaches it only through setUniqueID below.
     */
    private VirtualManagerDetails_panel detailsPanel = new VirtualManagerDetails_panel(new unique_Id_Base("","",""));

    public VirtualManagerMain_panel(unique_Id_Base uid) {
        super(uid.getIdString(),uid.systemID, uid.serialNum);
        try {
            jbInit();
        } catch (Exception ex) {
            // Layout errors are reported instead of thrown, so construction still returns a panel,
            // possibly without its tab.
            SCC.DisplayAndWriteException(ex);
        }
    }

    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(jTabbedPane1, java.awt.BorderLayout.CENTER);
        jTabbedPane1.add(detailsPanel, "Details");
        // Sets the size to 480 by 400; with BorderLayout, the tabbed pane in CENTER fills all of
        // that space.
        this.setSize(new Dimension(480, 400));

    }

    /*
     * Sets the unique ID on this panel and on the details panel.
     */
    @Override
    public void setUniqueID(String givenID, String systemID, String serialNumber) {
        super.setUniqueID(givenID, systemID, serialNumber);

        detailsPanel.setUniqueID(givenID,systemID, serialNumber);

    }



    /*
     * Updates the values shown in the details panel.
     */
    public void setAllValuesInThisPanel() {

        detailsPanel.setAllValuesInThisPanel();

    }

}
