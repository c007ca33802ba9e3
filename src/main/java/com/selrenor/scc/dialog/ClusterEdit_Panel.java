/*
 * Lays out a cluster editing panel with two tabs, General and iSCSI. The General tab gets the
 * ClusterEdit parent, the data model and the locking store serial; the iSCSI tab gets the model
 * and the parent's cluster id. The outer class only routes focus, tab selection and ghost message
 * updates to these sub-panels.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ClusterEdit_Panel extends JPanel
{
  private static final long serialVersionUID = -6518486081133322190L;
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  public ClusterEdit_General_Panel jPanel_gen = null;
  public ClusterEdit_iSCSI_Panel jPanel_iSCSI = null;

  /**
   * If building a sub-panel or the layout throws, the exception is shown through
   * SCC.DisplayAndWriteException, and jPanel_gen or jPanel_iSCSI may stay null.
   */
  public ClusterEdit_Panel(ClusterEdit parent, systemIdDataModel model, String lockingStoreSN)
  {
    try
    {
      this.jPanel_gen = new ClusterEdit_General_Panel(parent, model, lockingStoreSN);
      this.jPanel_iSCSI = new ClusterEdit_iSCSI_Panel(model, parent.getClusterId());

      jbInit();
    }
    catch (Exception exception)
    {
      SCC.DisplayAndWriteException(exception);
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(this.gridBagLayout1);

    // The tabbed pane is the only child and fills the panel with weight 1 in both directions (10
    // is CENTER, 1 is BOTH); the insets leave 5 px on the left and 7 px on the right.
    add(this.jTabbedPane1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 5, 0, 7), 0, 0));

    this.jTabbedPane1.add(this.jPanel_gen, ApplicationMessages.getString("ClusterEdit_Panel.generalTab"));
    this.jTabbedPane1.add(this.jPanel_iSCSI, ApplicationMessages.getString("ClusterEdit_Panel.iSCSITab"));

  }

  public void requestFocusToClusterName()
  {
    if (this.jPanel_gen != null)
      this.jPanel_gen.requestFocusToClusterName();
  }

  public void showGeneralPanel()
  {
    this.jTabbedPane1.setSelectedComponent(this.jPanel_gen);
  }

  public void showIscsiPanel()
  {
    this.jTabbedPane1.setSelectedComponent(this.jPanel_iSCSI);
  }

  public void updateGhostNsmMessage()
  {
    this.jPanel_gen.updateGhostNsmMessage();
  }
}
