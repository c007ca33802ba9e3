/*
 * Lays out a two-choice radio panel in the create-volume wizard and tells the wizard when the step
 * may go on. Construction selects "New Cluster". When the step prepares, it calls
 * setDynamicValues, which may switch the choice to "Existing Cluster" based on the shared
 * create_volume_model. Each radio click reaches determineIfComplete through a small adapter class.
 * The step's applyState later reads only jRadioButton_new.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Wizard panel for choosing a new or an existing cluster. The step copies jRadioButton_new's
 * selection into the model's newStandardCluster flag.
 */
public class select_cluster_creation_method_panel extends LhnWizardPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JRadioButton jRadioButton_new = new JRadioButton();
  JRadioButton jRadioButton_existing = new JRadioButton();
  /**
   * Grouping the two buttons makes them mutually exclusive, so selecting one clears the other.
   */
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JLabel clusterDefnLabel = new JLabel();
  JLabel clusterInfoLabel = new JLabel();
  JLabel buttonInfoLabel = new JLabel();

  public select_cluster_creation_method_panel() {
    try {
      // Any exception from layout is printed and dropped, so the constructor still returns a
      // panel.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jLabel1.setText("Do you want to create a new cluster or use an existing one?");
    jRadioButton_new.setText("New Cluster");
    jRadioButton_new.addActionListener(new select_cluster_creation_method_panel_jRadioButton_new_actionAdapter(this));
    jRadioButton_existing.setText("Existing Cluster");
    jRadioButton_existing.addActionListener(new select_cluster_creation_method_panel_jRadioButton_existing_actionAdapter(this));
    buttonGroup1.add(jRadioButton_new);
    buttonGroup1.add(jRadioButton_existing);
    String defnString = "Clusters are groups of " + "Storage Module" + "s that comprise the storage pool. Volumes are created from the available storage in the cluster. ";
    defnString = new GUI_ErrorDialog().CreateHtmlBrokenString(defnString, 75, false);
    clusterDefnLabel.setText(defnString);
    String infoString = "To create a new cluster, you must have " + "Storage Module" + "s in this management group that are not already in a cluster.";
    infoString = new GUI_ErrorDialog().CreateHtmlBrokenString(infoString, 75, false);
    clusterInfoLabel.setText(infoString);
    infoString = "To continue, click Next.";
    infoString = new GUI_ErrorDialog().CreateHtmlBrokenString(infoString, 55, false);
    buttonInfoLabel.setText(infoString);
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // Display order comes from gridy, not from add order, so "Existing" shows below "New" (row 1).
    // Row 5 is left empty, and the hint label sits at row 6 with extra top inset.
    this.add(jRadioButton_existing, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
    this.add(jRadioButton_new, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
    this.add(clusterDefnLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    this.add(clusterInfoLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(buttonInfoLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(25, 5, 5, 5), 0, 0));
    // With this default a choice always exists, so the step can complete before any click.
    this.jRadioButton_new.setSelected(true);
  }
  public void reset() {
    // The button group clears "Existing" when "New" is selected.
    jRadioButton_new.setSelected(true);
  }
  /**
   * This method can only move the choice to "Existing" and never back to "New", so it relies on
   * the default or reset for that. For example, with repeatSmarter and clusterName "c1" it selects
   * "Existing", and with an empty name nothing changes. Without repeatSmarter, an existing
   * management group whose global data lists 2 clusters also selects "Existing".
   */
  public void setDynamicValues() {
    create_volume_model model = (create_volume_model) this.getStep().getModel();
    if (model.repeatSmarter) {
      if ((model.clusterName != null) && !model.clusterName.equals("")) {
        jRadioButton_existing.setSelected(true);
      }
    } else if (!model.newManagementGroup) { // then determine if one exists
      systemIdDataModel siDM =
        HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
      // The null checks skip groups with no system-id model or no global data. In that case the
      // choice stays as it was.
      if ((siDM != null) && (siDM.getGlobal() != null) && (siDM.getGlobal().getClusters().length > 0)) {
        jRadioButton_existing.setSelected(true);
      }
    }
  }
  public void determineIfComplete() {
    // Once either button is selected, the group keeps one selected, so completeness stays true
    // after that.
    if (jRadioButton_new.isSelected() || jRadioButton_existing.isSelected()) {
      this.setComplete(true);
    } else
      this.setComplete(false);
  }

  /**
   * Both click handlers only recheck completeness and change no model state.
   */
  public void jRadioButton_new_actionPerformed(ActionEvent e) {
    determineIfComplete();
  }

  public void jRadioButton_existing_actionPerformed(ActionEvent e) {
    determineIfComplete();
  }
}
