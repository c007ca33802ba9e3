/*
 * Details panel for SNMP event settings; it holds only an empty GridBagLayout. Its IDs are passed
 * to uniqueId_panel. Any exception during layout setup is reported through
 * SCC.DisplayAndWriteException instead of being thrown from the constructor.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagLayout;

public class EventsSnmpDetailsPanel extends uniqueId_panel implements
        LHN_Table_DoubleClickInterface {
    private static final long serialVersionUID = -5574444094780254207L;

    public EventsSnmpDetailsPanel(unique_Id_Base ubase) {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        try {
            jbInit();
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    @Override
    public void setUniqueID(String newID, String newSystemID, String newSerNum) {
        super.setUniqueID(newID, newSystemID, newSerNum);
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
    }

    // Double clicks need no handling here.
    @Override
    public void doDoubleAction() {

    }

}
