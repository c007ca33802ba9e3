/*
 * A dialog that adds a volume to a cluster, either as a primary volume or as a remote copy. Create
 * finds the owning window; the constructor's init checks that the user is logged in and that at
 * least one cluster exists before childInit builds the fields and listeners. Until the user
 * touches a quota field or quota unit, the size text and its units are copied into both the hard
 * and the soft quota fields. On OK the fields are validated and an add or secondary-volume
 * operation is queued. The new name is then appended to the caller's buffer, and the new volume is
 * selected in the tree view.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VolumeAdd_1 extends VolumeBase_1 {
	
	private static final long serialVersionUID = 5336751176854642743L;

	public static VolumeAdd_1 Create (Component component, DialogDone dd, String clName, boolean isVolRmtCopy, StringBuffer volName) {
		
		// If the window found is not a Dialog it is cast to Frame, so a window that is neither
		// would throw ClassCastException here.
		Window win = new GUI_Utilities().getWindowForComponent(component);
		
		if (win instanceof Dialog) {
			return new VolumeAdd_1 ((Dialog)win, dd, clName, isVolRmtCopy, volName);
		}
		else {
			return new VolumeAdd_1 ((Frame)win, dd, clName, isVolRmtCopy, volName);
		}
	
	}
	
	private VolumeAdd_1(Frame f, DialogDone dd, String clName, boolean isVolRmtCopy, StringBuffer volName) {
		super(f, dd, null, ApplicationMessages.getString("VolumeAdd_1.title"));
		init(clName, isVolRmtCopy, volName);

	}
	
	private VolumeAdd_1(Dialog d, DialogDone dd, String clName, boolean isVolRmtCopy, StringBuffer volName) {
		super(d, dd, null, ApplicationMessages.getString("VolumeAdd_1.title"));
		init(clName, isVolRmtCopy, volName);
	}
	
	private String clusterName = null;
	/**
	 * Caller-owned buffer that receives the new volume's name on a successful OK, so the caller
	 * can read it after the dialog closes.
	 */
	private StringBuffer volName = null;
	/**
	 * Records the mode chosen at construction; setUpRemoteVsPrimary passes its negation as a
	 * control flag even if isRemoteVolumeCopy is changed later.
	 */
	private boolean origRmtCopy = false;
	
	private void init(String clName, boolean isVolRmtCopy, StringBuffer volName) {
		
		// The mode is stored before the failure check, so these fields are set even when init
		// returns early.
		this.isRemoteVolumeCopy = isVolRmtCopy;
		this.origRmtCopy = this.isRemoteVolumeCopy;
		this.volName = volName;
		
		if (anyFaliures()) {
			return;
		}
		
		Global global = ((systemIdDataModel)dialogDone).getGlobal();
		
		// With no login state or no clusters, an error is shown and the dialog is cancelled, and
		// childInit never runs, so no fields or listeners are built.
		if (global == null) {
			error(ApplicationMessages.getString("VolumeAdd_1.logInError"));
			b_cancel_actionPerformed(null);
			return;
		}
		
		if (global.getClusters().length == 0) {
			error(ApplicationMessages.getString("VolumeAdd_1.clusterRequiredError"));
			b_cancel_actionPerformed(null);
			return;
		}
		
		this.clusterName = clName;
		
		childInit();
		
		
	}
	
	private void childInit() {
		
		this.addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowOpened(WindowEvent arg0) {
				// Focus is requested once the window is open, so the name field is ready for
				// typing.
				volBasePanel.snapVolNameTextField.requestFocusInWindow();
			}
			
		});
		
		jButtonHelp.setHelpID("VolumeNew");
		volBasePanel.nameLabel.setText(ApplicationMessages.getString("VolumeAdd_1.volumeLabelText"));
		setUpRemoteVsPrimary(false, isRemoteVolumeCopy);
		buildFields(null, clusterName, true);
		
		setUpCopyListeners();
		
		addCenterComponent (volBasePanel);
		setPosition();
	}
	
	/**
	 * Becomes true once the user edits a quota field or picks a quota unit. Nothing here resets
	 * it, so from then on size changes are no longer copied to the quotas.
	 */
	private boolean _thresholdValuesChanged = false;
	
	private void setUpCopyListeners() {
		
			volBasePanel.lengthTextField.getDocument().addDocumentListener (new SizeListener());
			volBasePanel.softQuotaTextField.addKeyListener(new ThresholdListener());
			volBasePanel.hardQuotaTextField.addKeyListener(new ThresholdListener());
			
			volBasePanel.lengthUnitsComboBox.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent arg0) {
					copySizeUnits();
				}
			});
			
			volBasePanel.hardQuotaUnitsComboBox.addActionListener(new ActionListener () {
				public void actionPerformed (ActionEvent arg0) {
					// setFieldData changes the unit combos from code, which fires these listeners.
					// Without this guard, copySizeUnits would mark the thresholds as user-changed
					// and stop its own copying after the first copy.
					if (!_copyingSizeUnitsToThresholds) {
						_thresholdValuesChanged = true;
					}
				}
			});
			
			volBasePanel.softQuotaUnitsComboBox.addActionListener(new ActionListener () {
				public void actionPerformed (ActionEvent arg0) {
					if (!_copyingSizeUnitsToThresholds) {
						_thresholdValuesChanged = true;
					}
				}
			});
			
		
		
	}
	
	/**
	 * For example, typing 10 with GB selected sets the hard and soft quotas to 10 GB each, as long
	 * as no quota has been edited by the user.
	 */
	private void copySizeUnits() {
		
			if (!_thresholdValuesChanged) {
				String size = volBasePanel.lengthTextField.getText();
				UnitConversion.UNITS u = (UnitConversion.UNITS)volBasePanel.lengthUnitsComboBox.getSelectedItem();
				
				_copyingSizeUnitsToThresholds = true;
				this.setFieldData (volBasePanel.hardQuotaTextField, volBasePanel.hardQuotaUnitsComboBox, size, u);
				this.setFieldData (volBasePanel.softQuotaTextField, volBasePanel.softQuotaUnitsComboBox, size, u);
				_copyingSizeUnitsToThresholds = false;
			}
	}
	
	void setUpRemoteVsPrimary(boolean prefill, boolean isVolRmtCopy) {
		
		this.isRemoteVolumeCopy = isVolRmtCopy;
		
		if (this.isRemoteVolumeCopy){
			setTitle (ApplicationMessages.getString("VolumeAdd_1.remoteVolumeTitle"));
		}
		else {
			setTitle(ApplicationMessages.getString("VolumeAdd_1.title"));
		}
		
		Global global = ((systemIdDataModel)dialogDone).getGlobal();
		
		// When the login state is missing, the three feature flags that depend on it are passed as
		// false instead of throwing.
		volBasePanel.enableAndDisableControls(true, true, !isRemoteVolumeCopy, !isRemoteVolumeCopy, !isRemoteVolumeCopy, true, !isRemoteVolumeCopy, !isRemoteVolumeCopy, !isRemoteVolumeCopy, true, global != null && global.canDo50Stuff(), !origRmtCopy, global!= null && global.canDo60Stuff(), global != null && global.canDo50Stuff());
		
		if (prefill) prefilSizeFields (null);
	}
	
	protected void b_ok_actionPerformed (ActionEvent ae) {
		
		dbFields_1 flds = new dbFields_1();
		
		// get all the base fields
		if (!getFields (flds, true)) {
			return;
		}
		
		//
		//  See if this cluster exists
		//
		
		Global gl = ((systemIdDataModel)dialogDone).getGlobal();
		
		Cluster cl = gl.getCluster(new Name(flds.clusterName));
		
		// The named cluster can disappear between building the dialog and pressing OK, so it is
		// checked again here.
		if (cl == null) {
			error(ApplicationMessages.getFormattedString("VolumeAdd_1.clusterDoesNotExistError", new Object[]{flds.clusterName}));
			return;
		}
		
		try {
			
			DbdMessage dbdmsg = null;
		
			if (this.isRemoteVolumeCopy) {
				
				dbdmsg = Operation.createSecondaryVolume(true, flds.volumeName, cl.getId(), 
						flds.nReplicaField, false, flds.description, (systemIdDataModel)dialogDone, false);
				
			}
			else {
				
				dbdmsg = Operation.volumeAdd(flds.volumeName, cl.getId(),
						flds.nReplicaField,
						flds.length, flds.quotaHard, flds.quotaSoft, false, flds.description, (systemIdDataModel)dialogDone, false);	
			}
		
			// The name is appended only after the operation was built, so a thrown exception
			// leaves the caller's buffer untouched.
			volName.append(flds.volumeName);
			addActionToDo (dbdmsg);
		}
		catch (Exception e) {
			// A failed exchange ends the handler here, before the base OK handling and the tree
			// selection.
			bailBecauseCommunicationFailed(e);
			return;
		}
		
		super.b_ok_actionPerformed(ae);
		
		// Either update returning false ends the handler early, which skips the second base OK
		// call and the tree selection.
		if (!VolumeProperty_1.updateAvailData (flds, null, this)) {
			return;
		}
		
		if (!VolumeProperty_1.updateAutoGrowData (flds, null, this)) {
			return;
		}
	
		super.b_ok_actionPerformed(ae);
		
		// select the node in the tree view
		
		TreeViewPanel tv = MasterComponent.getMasterComponent().getTreeView();
		
		// The volume is looked up by the name just appended; the node is selected only if both the
		// volume and its tree node are found.
		Volume v = ((systemIdDataModel)dialogDone).getGlobal().getVolume(new Name(volName.toString()));
		
		if (v != null) {
			VolumeTreeNode vtn = tv.getVolumeNode(((systemIdDataModel)dialogDone).getGlobal().getSystemId(), 
					v.getId().getIdAsString());
			if (vtn != null) {
				tv.selectTreeNode(vtn);
			}
		}
		
		return;
		
	}
	
	/**
	 * Each edit to the size text, such as every keystroke or paste, runs copySizeUnits again.
	 */
	class SizeListener implements DocumentListener{
		

		public void changedUpdate (DocumentEvent arg0) {
			copySizeUnits();
		}

		public void insertUpdate (DocumentEvent arg0) {
			copySizeUnits();	
		}

		public void removeUpdate (DocumentEvent arg0) {
			copySizeUnits();	
		}
		
	}

	/**
	 * Any key event in a quota field counts as a user change, including keys that do not alter the
	 * text.
	 */
	class ThresholdListener implements KeyListener {

		public void keyPressed (KeyEvent arg0) {
			_thresholdValuesChanged = true;
		}

		public void keyReleased (KeyEvent arg0) {
			_thresholdValuesChanged = true;	
		}

		public void keyTyped (KeyEvent arg0) {
			_thresholdValuesChanged = true;
		}
		
	}

}
