/*
 * Lays out a single date and time panel and passes identity changes and refresh calls straight
 * through to it.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class JPnl_General extends uniqueId_panel implements updatePanel_interface {

  private static final long serialVersionUID = 2724878046401601194L;
  
  /**
   * Starts with empty ids and gets real ones only through setUniqueID below.
   */
  private JPnl_NSMTime dateTimePanel = new JPnl_NSMTime(new unique_Id_Base("", "", ""));

  public JPnl_General(unique_Id_Base ub){
    super(ub.getIdString(), ub.systemID, ub.serialNum);
    try {
      jbInit();
    } catch (Exception e) {
      SCC.DisplayAndWriteException(e);
    }
  }

  void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.add(dateTimePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
  }
  
  @Override
  public void setUniqueID(String unique_id, String sysid, String serialnum) {
    super.setUniqueID(unique_id, sysid, serialnum);
    // Passes the id on so the child shows the same system.
    dateTimePanel.setUniqueID(unique_id,sysid,serialnum);
  }

  @Override
  public void setAllValuesInThisPanel() {
    // Refreshing delegates entirely to the child panel.
    dateTimePanel.setAllValuesInThisPanel();   
  }
}
