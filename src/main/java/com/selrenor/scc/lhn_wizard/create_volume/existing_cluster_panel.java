/*
 * Lists the clusters of the management group named in the create_volume_model, lets the user pick
 * one, and shows a FOM selection panel under the list. setDynamicValues fills the table with
 * cluster Ids, and tableRenderer looks each cluster up again at paint time to show its name or its
 * available space. A selection change runs updateModel, which writes the cluster name into the
 * model, and then determineIfComplete, which decides whether the FOM panel is shown, syncs the
 * model's FOM list and sets completion. setDynamicValues and painting call getStep().getModel()
 * without a null check, so the panel must be attached to a step first.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_dialogs.AddSystemsToClusterDialog;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class existing_cluster_panel extends LhnWizardPanel {

    private static final long serialVersionUID = 386249581120327048L;
    GridBagLayout           gridBagLayout1 = new GridBagLayout();

    LHN_Label_Highlight          jLabel1  = new LHN_Label_Highlight();
    /**
     * Field initializers run in declaration order, so these names must exist before jTable1 is
     * built from them below.
     */
    String[]                columnNames    ={ApplicationMessages.getString("existing_cluster_panel.clusterNameColumn"), ApplicationMessages.getString("existing_cluster_panel.availableSpaceColumn")};
    LHN_Table              jTable1        = new LHN_Table(columnNames, true, null);
    LHN_ScrollPane          jScrollPane1   = new LHN_ScrollPane();
    JLabel                  clusterDefnLabel = new JLabel();
    JLabel                  buttonInfoLabel= new JLabel();
    private AddSystemsToClusterDialog.FomSelectionPanel fomSelectionPanel = new AddSystemsToClusterDialog.FomSelectionPanel();
    JTable jTableFOM = fomSelectionPanel.getFomTable();

    SelectionListener selectionListener;

    /**
     * Creates a new {@link existing_cluster_panel}.
     */
    public existing_cluster_panel() {
        // A failure while building the layout is only printed, so the panel can still be created
        // with some components missing.
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        jLabel1.setText(ApplicationMessages.getHtmlString("existing_cluster_panel.existingClustersLabelText"));

        jScrollPane1.getViewport().add(jTable1);

		String clusterDefinitionText = ApplicationMessages.getHtmlString("existing_cluster_panel.clusterDefinitionLabelText");
		clusterDefnLabel.setText(clusterDefinitionText);

        String buttonInfoText = ApplicationMessages.getHtmlString("existing_cluster_panel.buttonInfoLabelText");
        buttonInfoLabel.setText(buttonInfoText);

        // One column, five grid rows; only the table (row 1) and the FOM panel (row 3) have
        // weighty 1.0, so those two share any extra height.
        add(jLabel1,              new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(jScrollPane1,                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        add(clusterDefnLabel,            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        add(fomSelectionPanel,            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));
        add(buttonInfoLabel,             new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(25, 5, 5, 5), 0, 0));

        // With single selection, the selected-row arrays read elsewhere hold at most one entry, so
        // reading index 0 is enough.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel selModel = jTable1.getSelectionModel();
        selectionListener = new SelectionListener();
        selModel.addListSelectionListener(selectionListener);

        // Use custom cell renderer on each column
        for (int  i = 0; i < jTable1.getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i)
                    .setCellRenderer(new tableRenderer());
        }
    }

    /**
     * replace the selection listener with a new one
     */
    public void reset() {
        // The old listener is removed before the new one is added; otherwise both would fire and
        // run updateModel and determineIfComplete twice per change.
        ListSelectionModel selModel = jTable1.getSelectionModel();
        selModel.removeListSelectionListener(selectionListener);
        selectionListener = new SelectionListener();
        selModel.addListSelectionListener(selectionListener);
    }

    /**
     * put the available clusters in the JTable
     */
    public void setDynamicValues() {
        Id[] tempA;

        // clear JTable data
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);

        // add clusters
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model)getStep().getModel()).managementGroupName);
        // If the group is unknown or has no global data, the table stays empty and no row can be
        // selected.
        if (systemIdModel != null && systemIdModel.getGlobal() != null) {
            Cluster [] clusters = systemIdModel.getGlobal().getClusters();
            for (int i = 0; i < clusters.length; i++) {
                // both columns hold the cluster Id
                tempA = new Id[] {clusters[i].getId(), clusters[i].getId()};
                ((DefaultTableModel)jTable1.getModel()).addRow(tempA);
            }
        }
        create_volume_model model = (create_volume_model) getStep().getModel();
        // When the management-group step is skipped, Previous is still enabled here.
        if (model._bSkipMGSelection)
        {
            getStep().setPreviousEnabled(true);
        }

        // When returning to the step or repeating, the earlier choice is restored by name;
        // otherwise the first row is selected. Either selection fires the listener, so the model
        // and the completion state update at once.
        if (model.repeatSmarter||model.existingClusterUpdated)
        {
            if (model.clusterName!=null&&!model.clusterName.equals(""))
                selectCluster(model.clusterName);
        }
        else if (jTable1.getRowCount() > 0)
            jTable1.setRowSelectionInterval(0,0);

        // The returned value is not kept.
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
		model._helpID = "ClusterOverview";
		if (jTable1.getSelectedRowCount() > 0) {
			// The focus request is queued on the event thread, so it runs after the current event
			// has been handled, and only when a row is selected.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
                public void run() {
					getStep().getWizard().getButtonBar().getNextButton()
							.requestFocusInWindow();
				}
			});
		}
    }

    /**
     * Stores the name of the selected cluster in the model
     */
    private void updateModel() {
        // The listener can fire before the panel is attached to a step.
        if (getStep() == null)
            return;
        
        // get a handle on the model
        create_volume_model model = (create_volume_model) getStep().getModel();
        
        // update model with selection made
        int [] rows = jTable1.getSelectedRows();

        // An empty selection leaves the model unchanged, including existingClusterUpdated.
        if (rows.length >= 1) {
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model)getStep().getModel()).managementGroupName);
            if (systemIdModel ==null || systemIdModel.getGlobal() == null)
                return;
            // Column 0 holds the cluster Id; rows[0] is the only selected row under single
            // selection.
            Id clusterId=(Id)jTable1.getValueAt(rows[0], 0);
            Cluster cluster = systemIdModel.getGlobal().getCluster(clusterId);
             if (cluster != null) {
                    model.clusterName = cluster.getClusterName().toString();
            }
            // This flag is set even when the Id no longer resolves to a cluster, in which case
            // clusterName keeps its old value.
            model.existingClusterUpdated=true;
        }
    }

    /*
     * Selects the row of the cluster with the given name, or the first row if none matches
     */
    private void selectCluster(String name){

        // Linear scan comparing each row's cluster name with the given name; the first match wins,
        // and if nothing matches the fallback below selects row 0.
        int nRows = ((DefaultTableModel)jTable1.getModel()).getRowCount();
        for (int i=0; i < nRows; i++) {
            Id clusterId=(Id)((DefaultTableModel)jTable1.getModel()).getValueAt(i,0);
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model)getStep().getModel()).managementGroupName);
            if (systemIdModel != null && systemIdModel.getGlobal() != null) {
                Cluster cluster = systemIdModel.getGlobal().getCluster(clusterId);
                if (cluster != null && name.equals(cluster.getClusterName().toString())){
                    // Clearing first keeps exactly one row selected; the added interval fires the
                    // listener.
                    jTable1.clearSelection();
                    jTable1.getSelectionModel().addSelectionInterval(i, i);
                    return;
                }
            }
        }
        if (jTable1.getRowCount() > 0)
            jTable1.setRowSelectionInterval(0,0);
        
    }
    
    /**
     * Enable the next button if a row is selected
     */
    @Override
    public void determineIfComplete() {
        // check for null step or wizard
        if (getStep() == null || getStep().getWizard() == null) {
            return;
        }
        
        create_volume_model model = (create_volume_model) getStep().getModel();

        if (model == null) {
            return;
        }

        // Without group data, the FOM panel visibility and model.FOMsInMg stay as they were; only
        // completion is updated below.
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
        if (systemIdModel != null && systemIdModel.getGlobal() != null) {
            Global global = systemIdModel.getGlobal();

            Store[] allStores = global.getStores();
            // The FOM panel shows only for a non-remote volume when the group has one cluster
            // holding every store and the store count is even; for example 4 stores in the single
            // cluster gives true, 3 gives false.
            boolean bVisible = !model._isRemoteVolume
                               && global.getClusters().length == 1
                               && global.getClusters()[0].getStores().length == allStores.length
                               && allStores.length % 2 == 0;
            if (bVisible)
            {
                // When FOMsInMg is empty, the first selected FOM is added; when it is non-empty,
                // it is cleared only if nothing is selected, and an existing entry is not replaced
                // by a different selection.
                List selectedFoms = fomSelectionPanel.getSelectedFomSns();
                if (model.FOMsInMg.size() == 0)
                {
                    // turn on default selection
                    if (selectedFoms.size() > 0)
                        ((ArrayList) model.FOMsInMg).add(selectedFoms.get(0));
                }
                else
                {
                    // clear the FOMs when none is selected
                    if (selectedFoms.size() == 0)
                        model.FOMsInMg.clear();
                }
            }
            else
                model.FOMsInMg.clear();

            fomSelectionPanel.setVisible(bVisible);
        }

        // Completion depends only on whether a row is selected, even when group data is missing.
        if (jTable1.getSelectedRowCount() > 0)
            setComplete(true);
        else
            setComplete(false);
    }

    public AddSystemsToClusterDialog.FomSelectionPanel getFomSelectionPanel() {
        return fomSelectionPanel;
    }

        /**
         * The model must be updated before determineIfComplete runs, since this order is what the
         * listener fixes.
         */
        private class SelectionListener implements ListSelectionListener {
            /* (non-Javadoc)
             * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
             */
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateModel();
                determineIfComplete();
            }
        }

        /**
         * Cell renderer for the Cluster list table
         */
        private class tableRenderer extends DefaultHtmlTableCellRenderer {

            private static final long serialVersionUID = -4621141069040627808L;

            /**
             * @see
             * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
             * java.lang.Object, boolean, boolean, int, int)
             */
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int col) {
                // The cast relies on the superclass renderer returning a JLabel.
                JLabel c = (JLabel) super.getTableCellRendererComponent(table,
                                                                        value, isSelected, hasFocus, row, col);

                // Empty cells keep the text set by the superclass renderer.
                if (value == null)
                    return c;

                // This text stays when the group, its global data or the cluster is missing, or
                // when the column is neither 0 nor 1.
                String returnText = ApplicationMessages.getString("CommonText.notApplicable");
                Id clusterId;
                systemIdDataModel systemIdModel;
                Cluster cluster;

                // each cell holds the cluster Id
                clusterId = (Id)value;

                systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model)getStep().getModel()).managementGroupName);

                if (systemIdModel != null && systemIdModel.getGlobal() != null) {
                    cluster = systemIdModel.getGlobal().getCluster(clusterId);
                    if (cluster != null) {
                        if (col == 0) {
                            returnText = cluster.getClusterName().toString();
                        }
                        else if (col == 1) {
                            UnitConversion convert = new UnitConversion();
                            // Available pages are computed again on every paint, with a redundancy
                            // level of 1, so the value follows the current group data.
                            Long numPages = All.clusterPagesAvailableForHQ(cluster, systemIdModel, 1L /* levelOfRedundancy */);
                            returnText = convert.fromPagesToLargestUnits(numPages.longValue()).toString(3, null);
                        }
                    }
                }

                c.setText(returnText);

                return c;
            }
        }
    }
