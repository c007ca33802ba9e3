/*
 * Shows a table of the volume clusters that no server's volume list has an ACL for, with the given
 * server's current boot volume ticked. It also reads the table back into the boot volume changes
 * the dialog turns into operations. The constructor stores the server, model and flags, then
 * jbInit lays out the scroll pane and fills the table through populateTable. populateTable also
 * records whether any cluster lacks a VIP, which hasVolumeClusterWithoutVIP reports.
 * getBootVolumesRemovalsAndShouldBeAddedFC compares each row's check state with the server's
 * current boot volume id.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class AssignBootVolumeToServer_Panel extends AssignBootVolumeServerCore_Panel{
	private static final long serialVersionUID = 902068977337513876L;

	private LHN_ScrollPane volumesTableScrollPane = new LHN_ScrollPane();

	private Client_Auth authGroup;
	private systemIdDataModel tempSystemIdDataModel;
	private boolean FCEnabled = false;
	private boolean IETEnabled = false;
	private boolean _bHasVolumeClusterWithoutVIP = false;

	public AssignBootVolumeToServer_Panel(final Client_Auth authGroupIn, final systemIdDataModel tempSystemIdDataModel,
			final JButton okButton_In,final JButton helpButton_In,final boolean FCEnabledIn, final boolean IETEnabled_In) {
		super(okButton_In, helpButton_In,FCEnabledIn,IETEnabled_In);

		authGroup = authGroupIn;
		this.tempSystemIdDataModel = tempSystemIdDataModel;
		this.FCEnabled=FCEnabledIn;
		this.IETEnabled=IETEnabled_In;

		try {
			this.jbInit();
		}
		catch (Exception e) {
			// An exception during layout or table filling is reported here instead of being
			// thrown, so the panel is still built, though possibly with an empty or partial table.
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit()
			throws Exception {
		
		
		setLayout(new GridBagLayout());
		tblListening.setName(
				ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.titleText"));
		
		volumesTableScrollPane.setPreferredSize(new Dimension(420, 200));
		volumesTableScrollPane.setMinimumSize(new Dimension(420, 200));
		add(volumesTableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		volumesTableScrollPane.getViewport().add(tblListening, null);
		
		populateTable();
		handleEditableTable();
		// Column widths are queued on the event thread, so they are set after the model installed
		// by populateTable is in place.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tblListening.setPreferredColumnWidths();
			}
		});
	}
	
	
	/**
	 * Tell the table to stop editing and take
	 * the last value. 
	 */
	public void stopTableEditing ()
	{
		// Committing the pending cell edit is what makes the last typed LUN visible to
		// getBootVolumesRemovalsAndShouldBeAddedFC.
		tblListening.stopCellEditing();
		tblListening.clearSelection();
	}

	
	private void populateTable()
	{
		Volume [] vols=tempSystemIdDataModel.getGlobal().getVolumes();
		
		List <BSCTableInfo> tablePair = new ArrayList <BSCTableInfo> ();
		// volume clusters already assigned to some server; these are not offered
		Map <Id,Boolean> availVolumeClusterIds = new HashMap <Id,Boolean> ();

		String permissionLevel=VolumeAcl.PERMISSION_STRING_READ_WRITE;
		// Rows start as IET (2) when IET is enabled, otherwise as Fibre Channel (1). This follows
		// the numbering checked in validateTransportTypeAndLun.
		byte transportType = (byte)((IETEnabled) ? 2 : 1 );
		long newLun=0;
		
		// In the first pass, any cluster without a VIP sets the warning flag. A cluster is also
		// marked taken as soon as one server's volume list has an ACL for it; the break stops
		// scanning servers for that cluster.
		for (int i=0;i<vols.length;i++){
			Volume vv_i = vols[i];
			if (vv_i instanceof VolumeStack)
			{
				VolumeStack vStack = (VolumeStack)vv_i;
				if (! AssignServersToVolume_Panel.clusterHasVIP (vStack, tempSystemIdDataModel))
				{
					_bHasVolumeClusterWithoutVIP = true;
				}
			}
			if (vv_i instanceof VolumeStack && availVolumeClusterIds.get (vv_i.getId ()) == null)
			{
				for (Client_Auth vv_j : tempSystemIdDataModel.getGlobal ().getClientAuth ())
				{
					VolumeAcl vacl_hv_j = ((VolumeStack) vv_i).getVolumeAclForVolumeList (vv_j.getVolumeListId ());
					if (vacl_hv_j != null && availVolumeClusterIds.get (vv_i.getId ()) == null)
					{
						availVolumeClusterIds.put (vv_i.getId (), Boolean.TRUE);
						break;
					}
				}
			}
		}

		for (int i=0; i<vols.length; i++)
		{
			Volume vv_i = vols [i];
			boolean isBootYet = false;
			// The LUN is reset for each volume so that only the server's current boot volume
			// starts with a nonzero LUN, namely the server's boot LUN.
			newLun = 0;
			if (vv_i instanceof VolumeStack && availVolumeClusterIds.get(vv_i.getId()) == null)
			{
				VolumeStack vStackIn = (VolumeStack) vv_i;

				if(authGroup.getBootVolumeId().equals(vStackIn.getId())) {
					isBootYet = true;
					newLun = authGroup.getBootVolumeLun();
				}

				unique_Id_Base vStackBase = new unique_Id_Base();
				vStackBase.setId(vStackIn.getId().getIdAsString());
				vStackBase.systemID = tempSystemIdDataModel.getSystemID();

				tablePair.add(new BSCTableInfo(vStackBase, isBootYet , transportType, newLun, permissionLevel));
			}
		}

		//stop editing when we press on headers (also select all/ select none)
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				tblListening.stopCellEditing ();
			}
		};

		// The model takes its transport flags from the table itself, not from this panel's fields.
		BootServerCoreListeningTableModel etm = new BootServerCoreListeningTableModel(BootServerCoreListeningTableModel.State.VOLUMES_TO_SERVER, tablePair, tblListening.FCEnabled, tblListening.IETEnabled);
		etm.setId(authGroup.getId());
		// The sorter also gets a header mouse listener, so clicking a header ends any cell edit
		// before sorting or select all.
		tblListening.setModel(new TableSorter(etm,tblListening.getTableHeader(),listMouseListener));
	}

	public boolean hasVolumeClusterWithoutVIP ()
	{
		return _bHasVolumeClusterWithoutVIP;
	}

	/**
	 * Returns the boot volume changes: first the unchecked current boot volumes,
	 * then the newly checked ones.
	 *  
	 * @return
	 */

	public ArrayList<permissionsForVolume> getBootVolumesRemovalsAndShouldBeAddedFC()
	{
				
		ArrayList<permissionsForVolume> removedBootVolumes=new ArrayList<permissionsForVolume>();
		ArrayList<permissionsForVolume> addedBootVolumes=new ArrayList<permissionsForVolume>();
		
		for (int i = 0 ; i < tblListening.getRowCount() ; ++i) {
			
			BootServerCoreListeningTableModel etm = tblListening.getListeneingTableModel();
			assert etm != null;
			BSCTableInfo etr = etm.getTableInfoForRow (i);
			assert etr != null;
			
			unique_Id_Base baseVolumeOrSnapshotId = etr.getUniqueIdBase ();
			
			long newLun=(Long)etm.getValueAt(i, BootServerCoreListeningTableModel.LUN_COLUMN);
			
			String connectionType=etm.getValueAt(i, BootServerCoreListeningTableModel.CONNECTION_TYPE_COLUMN).toString();
			// 2 = IET, 0 = iSCSI, 1 = Fibre Channel
			byte transportType=(byte)(connectionType.equals(VolumeAcl.ISCSI_CONNECT) && tempSystemIdDataModel.isIETEnabled()? 2:connectionType.equals(VolumeAcl.ISCSI_CONNECT) ? 0:1);
			Object checkBoxValue=etm.getValueAt(i, BootServerCoreListeningTableModel.BOOT_ASSIGN_COLUMN);
			//the state of the checkbox to the left
			boolean assignedState=false;
			// The boot cell may hold a JRadioButton or a Boolean; either one gives the row's
			// checked state.
			if(checkBoxValue instanceof JRadioButton){
				assignedState=((JRadioButton) checkBoxValue).isSelected();
			}else{
				assignedState=(Boolean)checkBoxValue;
			}
		
			// The row's id string is turned back into a volume and cast to VolumeStack. A checked
			// current boot volume, or an unchecked other volume, adds nothing.
			Volume vv= tempSystemIdDataModel.getGlobal().getVolume(new Id(baseVolumeOrSnapshotId.getIdString())) ;

			
			// The current boot volume has been unchecked.
			if ((!assignedState)
					&& authGroup.getBootVolumeId().equals(vv.getId())){
				
				removedBootVolumes.add(new permissionsForVolume((VolumeStack)vv,authGroup,newLun,transportType,assignedState));
				
			}
			
			if ((assignedState)
					&& !authGroup.getBootVolumeId().equals(vv.getId())){
				
				addedBootVolumes.add(new permissionsForVolume((VolumeStack)vv,authGroup,newLun,transportType,assignedState));
				
			}
		}
		
		// Removals go first. For example, with A as the boot volume, unchecking A and checking B
		// returns A then B.
		removedBootVolumes.addAll(addedBootVolumes);
		
		return removedBootVolumes;
		
	}
}
