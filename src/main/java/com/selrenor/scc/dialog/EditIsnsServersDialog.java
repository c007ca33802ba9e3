/*
 * Shows a cluster's iSNS server addresses in a list, lets the user add, edit or remove them, and
 * on OK queues one update operation only when the list differs from what the cluster holds. The
 * constructor creates the list with an EditIsnsTableAdapter, lays out the panel, loads the
 * cluster's servers, and calls the adapter's initialize last. The adapter reads the list, panel
 * and buttons back through the IsnsButtonContainer getters and attaches its listeners to the
 * buttons. The list's DefaultListModel is the shared state: the adapter edits it in place and
 * getISNSArray reads it back when OK is pressed.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.ClusterEditData;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to edit iSNS servers.
 */
public class EditIsnsServersDialog extends BaseDialog implements
		IsnsButtonContainer {
	/**
	 * Holds the system id and cluster; the cluster's iSNS array both fills the list and is the
	 * baseline compared on OK.
	 */
	private final ClusterEditData clusterEditData;
	private JPanel isns_panel = new JPanel(new GridBagLayout());
	private TitledBorder isns_titledBorder;
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	private LHN_List jTable_iSNS;
	private JButton jButton_del = new JButton(); 

	private JButton jButton_add = new JButton();

	private JButton jButton_edit = new JButton();  

	public EditIsnsServersDialog(Frame owner, systemIdDataModel id, Cluster cluster) {
		super(owner, id, ApplicationMessages.getString("EditIsnsServersDialog.title") );
		
		/**
		 * Setup the TablAdapter before continuing
		 */
		EditIsnsTableAdapter tableAdapter = new EditIsnsTableAdapter(this);
		jTable_iSNS = new LHN_List(new DefaultListModel(), tableAdapter);
			
			// Delete and Edit are enabled while at least one row is selected; the edit action
			// itself still rejects a selection of more than one row.
			jTable_iSNS.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					boolean selectionMade = jTable_iSNS.getSelectedIndices().length > 0;
					jButton_del.setEnabled(selectionMade);
					jButton_edit.setEnabled(selectionMade);
				}
			});
		
		
		
		clusterEditData = new ClusterEditData(id, cluster);
		// Buttons start disabled because nothing is selected after loading, and the adapter is
		// initialized only once the list and buttons are laid out.
		try {
			jbInit();
			setValues();
			jButton_del.setEnabled(false);
			jButton_edit.setEnabled(false);
			tableAdapter.initialize();
		}
		catch (Exception e) {
			// A failure here is reported, but the dialog is still constructed, possibly with a
			// partly filled list.
			SCC.DisplayAndWriteException(e);
		}
		
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		this.jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().EditIsnsServers_HS); // set help topic for this dialog

		jButton_del.setText(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.deleteServerButtonText")); 
		jButton_add.setText(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addServerButtonText")); 
		jButton_edit.setText(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.editServerButtonText")); 
		jScrollPane1.setMinimumSize(new Dimension(440, 115));
		jScrollPane1.setPreferredSize(new Dimension(440, 115));

		jScrollPane1.getViewport().add(jTable_iSNS, null);

		this.isns_titledBorder = new TitledBorder(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.iSNSServersBorderText")); 
		isns_panel.setBorder(isns_titledBorder);
		isns_panel.setPreferredSize(new Dimension(460, 180));
		isns_panel.setMinimumSize(new Dimension(460, 180));
		// The scroll pane spans three columns and two rows with full weight so it takes the free
		// space; the three buttons below all share cell (0,2) and are kept apart only by their
		// WEST, CENTER and EAST anchors.
		isns_panel.add(jScrollPane1, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		isns_panel.add(jButton_add, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));

		isns_panel.add(jButton_edit, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		isns_panel.add(jButton_del, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

		this.addCenterComponent(isns_panel, new Insets(0,3,0,4)); 
	}

	/**
	 * Appends to the model without clearing it, so it relies on being called once on the empty
	 * list; a cluster with two servers gives two rows in array order.
	 */
	public void setValues() {
		DbString[] iscsiServerArray = clusterEditData.getCluster().get_iSNS_array();

		for (int i = 0; i < iscsiServerArray.length; i++) {
			((DefaultListModel)jTable_iSNS.getModel()).addElement(iscsiServerArray[i].toString());
		}
		
	}
	 
	/** Overrides BaseDialog's OK button action in order to set iSNS Servers. */
	protected void b_ok_actionPerformed(ActionEvent e) 
	{
		try
		{
			DbString[] isnsArray = getISNSArray();
			/*
			 * And update as needed.
			 */
			if (!DbString.equals(clusterEditData.getCluster().get_iSNS_array(), isnsArray)) {
				// The operation carries the whole edited list for this cluster id, not just the
				// changes, and is queued before the base OK handling runs.
				DbdMessage operation = Operation.clusterSetIscsi_iSNS_list(clusterEditData.getCluster().getId(), isnsArray, (systemIdDataModel) dialogDone, false);
				addActionToDo(operation);
			}

			// Reached only if building the operation threw nothing; each catch below returns
			// without calling the base handler.
			super.b_ok_actionPerformed(e);

		} catch(MixBladesInClusterException we)
		{
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"),JOptionPane.WARNING_MESSAGE,true, GUI_ErrorDialog.HardBreakType.Newline);
			return;
		} catch(PairedBladesMissingException pe)
		{
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(MasterComponent.getMasterComponent(), pe.getMessage(), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline );
			return;
		} catch (Exception ex) {
			// Any other failure is treated as a communication failure.
			bailBecauseCommunicationFailed(ex);
			return; 
		}
	}
	
	/**
	 * Builds a new DbString for every row in display order; an empty list gives a zero-length
	 * array.
	 */
	public DbString[] getISNSArray() {
		DbString[] isnsArray = new DbString[jTable_iSNS.getModel().getSize()];
		for(int i=0; i<jTable_iSNS.getModel().getSize(); i++){
			isnsArray[i] = new DbString(jTable_iSNS.getModel().getElementAt(i).toString());
		}
		return isnsArray;
	}

	/**
	 * These getters implement IsnsButtonContainer so the adapter can reach the list, panel and
	 * buttons.
	 */
	public JButton getAddButton() {
		return this.jButton_add;
	}

	public JComponent getComponent() {
		return this.isns_panel;
	}

	public JButton getDeleteButton() {
		return this.jButton_del;
	}

	public JButton getEditButton() {
		return this.jButton_edit;
	}

	public LHN_List getIsnsList() {
		return this.jTable_iSNS;
	}
}
