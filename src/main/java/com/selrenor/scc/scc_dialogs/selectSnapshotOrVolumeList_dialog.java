/*
 * Shows a dialog listing the volumes and snapshots held in each system's global model and lets the
 * user confirm one or several of them. Create picks a Dialog or Frame owner, and the constructor
 * sets the prompt from the message type, then jbInit builds the layout and fills the table. The
 * dialog is packed and shown only when at least one row was found; otherwise a warning appears and
 * it stays hidden. The select button and a table double-click both end in doDoubleAction, which
 * fills the three result fields the getters return, while cancel clears the single selection and
 * disposes.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * @remark	This dialog accepts a list of System IDs, and then lists the volumes and snapshots
 * 			of those systems. It gets its volume data from each system's global model
 */
public class selectSnapshotOrVolumeList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {
	
	private static final long serialVersionUID = -2509174633395356147L;
	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane jScrollPane1=new LHN_ScrollPane();
	private JLabel jLabelA = new JLabel();
	private JLabel jLabelDisplayText = new JLabel();
	/**
	 * Two headers, but each row puts the same volumeSysCombo in both cells; volumesTableRenderer
	 * decides per column whether to show the volume name or the system ID.
	 */
	private String columnNames[] = { ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.volumeOrSnapColumn"), 
				ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.managementGroupColumn") };	
	/**
	 * Passes this dialog as the table's double-click handler, so a double-click confirms the
	 * selection the same way the select button does.
	 */
	private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);
	
	/**
	 * Holds the ID of the last row processed by doDoubleAction; it is null after cancel or when
	 * nothing was confirmed.
	 */
	private unique_Id_Base selectedSnapOrVol;
	/**
	 * Both result lists stay null until doDoubleAction runs with at least one selected row, and
	 * are rebuilt on each such call.
	 */
	private ArrayList<volumeSysCombo> selectedVolumeComboArray;
	private ArrayList<unique_Id_Base> selectedVolumeSnapIDArray;
	/**
	 * A null or empty list means every system ID known to HydraDataModel is scanned instead;
	 * jbInit replaces this field with that list.
	 */
	private ArrayList<String> systemList = null;
	/**
	 * When null, volumes of every cluster are listed; otherwise only volumes whose cluster ID
	 * string equals this value.
	 */
	private String _strClusterId = null;
	
	private MessageType _messageType;
	
	public enum MessageType {
		CreateRemoteSnapshot,
		DeleteVolumeOrSnapshot,
		EditVolumeOrSnapshot,
		NewSmartClone
	};
	
	/**
	 * One table row: the system the entry came from, the volume's Id, and the tag "volume" or
	 * "snapshot" that is later passed into unique_Id_Base.
	 */
	public class volumeSysCombo {
		public volumeSysCombo(String sysId, Id volumeId, String volSnapInfo) { 
			this.sysId = sysId; 
			this.volumeId = volumeId; 
			this.volSnapInfo = volSnapInfo;
		}
		public String sysId = null;
		public Id volumeId = null;
		public String volSnapInfo = null;
	}
	
	
	/**
	 * Get the volume/snapshot that was selected.
	 * 
	 * @return A unique ID for the volume/snapshot selected
	 */
	public unique_Id_Base getSelectedSnapOrVol() {
		return this.selectedSnapOrVol;
	}
	
	/**
	 * Get the full combo array that was selected 
	 * 
	 * @return An array of volume/snapshot combinations that were selected
	 */
	public ArrayList<volumeSysCombo> getSelectedComboArray() {
		return this.selectedVolumeComboArray;
	}
	
	
	/**
	 * Get the list of snapshot/volume ids that were selected
	 * 
	 * @return A unique ID array for the volume/snapshot combinations selected
	 */
	public ArrayList<unique_Id_Base> getSelectedVolSnapIDArray() {
		return this.selectedVolumeSnapIDArray;
	}
	
	/**
	 * Creates the dialog, owned by the window that contains the given component.
	 */
	public static selectSnapshotOrVolumeList_dialog Create(Component parentFrame, MessageType messageType, ArrayList<String> systemList, String clusterId, boolean doAllowMultiSelect) {
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parentFrame);
	    if (parentWindow instanceof Dialog) {
	    	return new selectSnapshotOrVolumeList_dialog((Dialog)parentWindow, messageType, systemList, clusterId, doAllowMultiSelect);
	    }
	    
    	return new selectSnapshotOrVolumeList_dialog((Frame)parentWindow, messageType, systemList, clusterId, doAllowMultiSelect);	    
	}
	
	/**
	 * Don't call Constructor directly. It will be called through the Create(...) method
	 * 
	 * @param parentFrame the owning frame
	 */
	private selectSnapshotOrVolumeList_dialog( java.awt.Frame parentFrame, MessageType messageType, ArrayList<String> systemList, String clusterId, boolean doAllowMultiSelect ) {
		super( parentFrame, ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.volumesAndSnapshotsTitle"));
		selectedSnapOrVol = null;
		selectedVolumeComboArray = null;
		selectedVolumeSnapIDArray = null;
		// The list and cluster ID are cleared first and only assigned inside the try, after
		// refreshDisplayText, which reads only _messageType.
		this.systemList = null;
		_strClusterId = null;
		try  {
			this._messageType = messageType;
			refreshDisplayText();
			
			this.systemList = systemList;
			this._strClusterId = clusterId;
			// The "logged in volumes" label is hidden only when the caller passed an empty list.
			jLabelA.setVisible(this.systemList == null || this.systemList.size() > 0);
			// jbInit returns false when no rows were found, after it has shown its warning; the
			// dialog is then never packed or made visible, and every getter still returns null.
			if (jbInit(doAllowMultiSelect)) {
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		} catch( Exception err ) { SCC.DisplayAndWriteException( err ); }
	}

	/**
	 * Don't call Constructor directly. It will be called through the Create(...) method
	 * 
	 * @param parentDialog the owning dialog
	 */
	private selectSnapshotOrVolumeList_dialog( java.awt.Dialog parentDialog, MessageType messageType, ArrayList<String> systemList, String clusterId, boolean doAllowMultiSelect ) {
		super( parentDialog, ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.volumesAndSnapshotsTitle"));
		selectedSnapOrVol = null;
		selectedVolumeComboArray = null;
		selectedVolumeSnapIDArray = null;
		this.systemList = null;
		_strClusterId = null;
		try  {
			this._messageType = messageType;
			refreshDisplayText();
			
			this.systemList = systemList;
			this._strClusterId = clusterId;
			jLabelA.setVisible(this.systemList == null || this.systemList.size() > 0);
			if (jbInit(doAllowMultiSelect)) {
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		} catch( Exception err ) { SCC.DisplayAndWriteException( err ); }
	}

	/**
	 * Chooses the prompt above the table from _messageType; NewSmartClone formats its message with
	 * the shared SmartClone string, and an unmatched type leaves the label empty.
	 */
	private void refreshDisplayText() {
		String text = "";
		
		switch (_messageType) {
			case CreateRemoteSnapshot:
				text = ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.selectVolumeToCreateSnapshot");
				break;
			case DeleteVolumeOrSnapshot:
				text = ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.selectVolumeToDelete");
				break;
			case EditVolumeOrSnapshot:
				text = ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.selectVolumeToEdit");
				break;
			case NewSmartClone:
				text = ApplicationMessages
					.getFormattedString(
						"selectSnapshotOrVolumeList_dialog.selectVolumeToClone",
						new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone } );
				break;
			default:
				break;
		}
		
		jLabelDisplayText.setText(text);
	}
	
	/**
	 * These have no field initializer. If the base constructor calls childInitEnterAndEscBehavior,
	 * an initializer here would run afterwards and reset the buttons that method created.
	 */
	private JButton jButton_select, jButton_cancel;
	
	@SuppressWarnings("deprecation")
	@Override
	public void childInitEnterAndEscBehavior() {
		// Creates both buttons and hands them to the base class for Enter and Escape handling;
		// jbInit only sets their text and listeners, so these objects must exist before it runs.
		jButton_select = new JButton();
		jButton_cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
	}
	
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("VolumeOverview");
	/**
	 * Lays out the panel, fills the table and reports whether any row was added; the boolean
	 * decides in the constructor whether the dialog is shown.
	 */
	private boolean jbInit(boolean doAllowMultiSelect) throws Exception 	{
        panel1.setLayout(gridBagLayout1);
        // Deleting confirms directly with OK, while the other message types continue to a later
        // step, so the button reads Continue.
        if (_messageType==MessageType.DeleteVolumeOrSnapshot)
        	jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
        else
        	jButton_select.setText(ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.continueButtonText"));
        if (_messageType == MessageType.CreateRemoteSnapshot)
			this.jButtonHelp.setHelpID("RemoteCopySnapshotManualCreate");
        jButton_select.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            { doDoubleAction(); }
        });
        jButton_cancel.setToolTipText(null);
        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_cancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            { b_cancel_actionPerformed(evt); }
        });
        
        jLabelA.setText(ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.loggedInVolumes"));
        
        this.getContentPane().add(panel1);
        // The caller's flag picks multiple-interval or single selection; doDoubleAction handles
        // both because it loops over getSelectedRows.
        if (doAllowMultiSelect)	
        	jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else
        	jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Row 1 holds the prompt with the help button at its right, row 2 the optional label, and
        // row 4 the table spanning both columns. Select and cancel share row 5, anchored west and
        // east.
        panel1.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jLabelDisplayText, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jLabelA, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jScrollPane1, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        panel1.add(jButton_select, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        panel1.add(jButton_cancel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane1.setPreferredSize(new Dimension(600, 205));

		// Set the renderers for the columns...
		for (int i = 0; i < jTable1.getColumnCount(); i++) {
        	jTable1.getColumnModel().getColumn(i).setCellRenderer(new volumesTableRenderer());
        }
		
        // Now populate the table with whatever I can get...
        boolean gotSomeVolsOrSnaps = false;
        ArrayList<volumeSysCombo> allVolumesAllSystems = new ArrayList<volumeSysCombo>();
        boolean usedModelList = false;
        // usedModelList records that the fallback was taken; the no-volumes warning then adds a
        // hint about logging in to a group.
        if (null == this.systemList || this.systemList.size() < 1) { // If we do not have a list, get the list from the DataModel
        	usedModelList = true;
        	this.systemList = HydraDataModel.getOurDataModel().getSystemIdList();
        }
        for (int i=0;i<this.systemList.size(); i++ ) {
        	systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(this.systemList.get(i));
        	// Systems with no model or no global data, or lacking permission 2, are skipped
        	// without any message.
        	if (sysIdModel == null || sysIdModel.getGlobal() == null || sysIdModel.havePermissionFor(2)==false)
        		continue; 
        	// A row is kept only when the requested system ID equals the ID reported by the model
        	// that was found for it.
        	if (this.systemList == null || this.systemList.get(i).equals(sysIdModel.getSystemID())) {
	        	Volume allVolumes[] = sysIdModel.getGlobal().getVolumes();
	            for (int j=0; j<allVolumes.length; j++) {
	            	// Only VolumeStack entries become rows, and the cluster filter is checked
	            	// against the cluster resolved through the same global model.
	            	if (allVolumes[j] instanceof VolumeStack) {
	            		if (this._strClusterId != null && 
	            				((VolumeStack)allVolumes[j]).getCluster(sysIdModel.getGlobal()).getIdAsString().equals(this._strClusterId) == false)
	            			continue;
	            		// Tag each entry as either a volume or a snapshot
	            		volumeSysCombo combo = null;
	             		// volumeIsTop decides the tag: a top volume is labelled "volume" and
	             		// anything else "snapshot".
	             		if (allVolumes[j].volumeIsTop(sysIdModel.getGlobal())==true)
	             			combo = new volumeSysCombo(this.systemList.get(i), allVolumes[j].getId(), "volume");
	             		else
	                  			combo = new volumeSysCombo(this.systemList.get(i), allVolumes[j].getId(), "snapshot");
	             		allVolumesAllSystems.add(combo);
	            	}
	            }
        	}
        }
        for (int i=0; i<allVolumesAllSystems.size(); i++) {
        	volumeSysCombo oneEntry = allVolumesAllSystems.get(i);
        	// The same object fills both cells, so column 0 can be cast back to volumeSysCombo in
        	// doDoubleAction.
        	Object[] data = { oneEntry, oneEntry };
        	((DefaultTableModel)(this.jTable1.getModel())).addRow(data);
            gotSomeVolsOrSnaps = true;
        }
        
        // Fail the dialog if we did not get any volumes.
        if( gotSomeVolsOrSnaps == false ) {
        	switch (_messageType) {
        		case CreateRemoteSnapshot:
        			new GUI_ErrorDialog().ShowErrorDlg (
                            this,
                        	ApplicationMessages
                            	.getFormattedString(
                            		"selectSnapshotOrVolumeList_dialog.noVolumesToCreateRemote",
                            		new Object[] { (!usedModelList ? "" : ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.mustLoginToGroup")) } ),
                            JOptionPane.WARNING_MESSAGE);
        			break;
                case DeleteVolumeOrSnapshot:
                	new GUI_ErrorDialog().ShowErrorDlg (
                            this,
                            ApplicationMessages
                            	.getFormattedString(
                            		"selectSnapshotOrVolumeList_dialog.noVolumesToDelete",
                            		new Object[] { (!usedModelList ? "" : ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.mustLoginToGroup")) } ),
                            JOptionPane.WARNING_MESSAGE);
                    break;
                case EditVolumeOrSnapshot:
                	new GUI_ErrorDialog().ShowErrorDlg (
                            this,
                            ApplicationMessages
                        		.getFormattedString(
                        			"selectSnapshotOrVolumeList_dialog.noVolumesToEdit",
                        			new Object[] { (!usedModelList ? "" : ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.mustLoginToGroup")) } ),
                            JOptionPane.WARNING_MESSAGE);
                    break;
                default:
                	new GUI_ErrorDialog().ShowErrorDlg (
                            this,
                            ApplicationMessages
                        		.getFormattedString(
                        			"selectSnapshotOrVolumeList_dialog.noVolumesFound",
                        			new Object[] { (!usedModelList ? "" : ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.mustLoginToGroup")) } ),
	                            JOptionPane.WARNING_MESSAGE);
                	break;
            }
        	return false;
        }
        // Preselecting the first row lets the user confirm with the select button or Enter without
        // clicking a row first.
        if (jTable1.getRowCount() > 0)
        	jTable1.setRowSelectionInterval(0, 0);
        return true;
    }

	/**
	 * Only the single selection is cleared; the result lists keep whatever they held, which is
	 * null unless an earlier confirm filled them.
	 */
	public void b_cancel_actionPerformed(ActionEvent evt) {		
		this.selectedSnapOrVol = null;
		dispose();
	}
	
	/**
	 * @remark	This method handles scenarios where 1 or more volumes are selected, and the user
	 * 			confirmed the selection.
	 */
	public void doDoubleAction() {
		// With no selected row, a warning is shown and the dialog stays open, leaving every result
		// field unchanged.
		int selectedRows[] = jTable1.getSelectedRows();
		if (selectedRows == null || selectedRows.length < 1) {
			new GUI_ErrorDialog().ShowErrorDlg(
	    			this, 
					ApplicationMessages.getString("selectSnapshotOrVolumeList_dialog.selectVolumeOrSnapshot"),
					JOptionPane.WARNING_MESSAGE);
		} 
		else {
			// Fresh lists are built on each confirm, so results never accumulate across calls.
			this.selectedVolumeComboArray = new ArrayList<volumeSysCombo>();
			this.selectedVolumeSnapIDArray = new ArrayList<unique_Id_Base>();
			
			for (int i=0; i<selectedRows.length; i++) {
				// getSelectedRows and getValueAt both use view row indices, so the row the user
				// sees is the one read.
				volumeSysCombo selectedVolume = (volumeSysCombo)jTable1.getValueAt(selectedRows[i], 0);
				
				// Create and save a snapId object for each volume selected
				unique_Id_Base snapId = new unique_Id_Base(selectedVolume.volumeId.getIdAsString(), selectedVolume.sysId, selectedVolume.volSnapInfo);
				// Overwritten on every pass, so the single selection ends as the last selected
				// row. Example: selecting rows 0 and 2 gives lists of size 2 and a
				// selectedSnapOrVol built from row 2.
				this.selectedSnapOrVol = snapId;
				
				this.selectedVolumeComboArray.add(selectedVolume);
				this.selectedVolumeSnapIDArray.add(selectedSnapOrVol);
			}
			// The dialog disposes only after the results are stored, so the getters can be read
			// once it closes.
			dispose();
		}
	}
	

	/************************************************************************************
     *	This renderer shows the volume/snapshot name with its icon in the first
     *	column and the management group in the second column.
     ************************************************************************************/
	private class volumesTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = -9153456779598895901L;
	
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
			
			// The base renderer supplies the label and its selection colours; this method then
			// replaces its text and icon.
			JLabel l = (JLabel)super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
						
			// A null cell value keeps the base label untouched.
			if (value == null)
				return l;
			
			// Columns other than 0 and 1, and volumes that cannot be resolved, show the "not
			// applicable" text.
			String retVal = ApplicationMessages.getString("CommonText.notApplicable");
			// The icon is cleared on every call because the same label is reused for each cell
			// drawn.
			l.setIcon(null);
			volumeSysCombo comboValue = (volumeSysCombo)value;
            if (column == 0) {
            	// Column 0 looks the volume up again in its system's current model, so a name is
            	// shown only while that model still holds the volume.
            	systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(comboValue.sysId);
            	if (model != null && model.getGlobal() != null) {
            	
	            	Volume tmpVolume = null;
					// A failed lookup is treated like a missing volume, and the cell falls back to
					// the "not applicable" text.
					try {
						tmpVolume = model.getGlobal().getVolume(comboValue.volumeId);
					} catch (Exception e) {
						tmpVolume = null;
					}
					if (null != tmpVolume) {
						retVal = tmpVolume.getVolumeName().toString();
						// The icon comes from the VolumeStack in the table context, computed
						// against the same global model.
						l.setIcon( ((VolumeStack)tmpVolume).getIcon(model.getGlobal(), VolumeStack.IconContext.Table) );
					}
            	}
            } else if (column == 1) {
            	// Column 1 shows the system ID the entry came from, which the header labels as the
            	// management group.
            	retVal = comboValue.sysId;
            }
            l.setText(retVal);
			return l;
		}
	}
}
