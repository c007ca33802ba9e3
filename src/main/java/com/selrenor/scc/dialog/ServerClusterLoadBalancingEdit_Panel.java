/*
 * Builds the editing panel for a server cluster's load-balancing choice and per-volume access, and
 * reads the user's choices back. The constructor stores the servers, the volume-to-ACL map and the
 * system data model. It then calls jbInit, which lays out up to three GridBag rows: an intro
 * label, a radio-button box for load balancing, and a volume table. populateTable turns each
 * volume's ACL list into one table row, and on Fibre Channel systems also gives it a connect type
 * and the set of LUNs the servers already use. Callers read the results through
 * getLoadBalancingOption and getLstTableInfo.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ServerClusterLoadBalancingEdit_Panel extends ServerClusterVolAclAssign_Panel
{
	private static final long serialVersionUID = 8443350568911075435L;
	
	private JLabel lblStart = new JLabel();
	private JLabel lblIntro = new JLabel();
	private JPanel lbPanel = new JPanel();
	private ButtonGroup LBBtnGroup = new ButtonGroup();
	/**
	 * Index 0 enables load balancing and index 1 disables it; the listener, the preselection and
	 * the field sync in jbInit all rely on this order.
	 */
	private JRadioButton[] buttons =
	{
		new JRadioButton(ApplicationMessages.getString("ServerClusterEdit_Dialog.enableLoadBalancing1")),
		new JRadioButton(ApplicationMessages.getString("ServerClusterEdit_Dialog.disableLoadBalancing1")) 
	};
	/**
	 * Read by getLoadBalancingOption. It keeps its initial true unless the radio box is both built
	 * and shown, which needs IET to be off and every server to be iSCSI-enabled.
	 */
	private boolean isLoadBalancing = true;
	private JLabel lblVolAclStart = new JLabel();
	private LHN_ScrollPane volumesTableScrollPane = new LHN_ScrollPane();
	/**
	 * Read by jbInit for the load-balancing and iSCSI checks and by populateTable for the LUN
	 * scan, so it must be set before jbInit runs.
	 */
	Client_Auth[] servers;
	/**
	 * Maps each volume to the ACL entries it has now; a null map gives an empty table.
	 */
	TreeMap<VolumeStack, ArrayList<VolumeAcl>> volumes;
	private systemIdDataModel sysIdDataModel = null;
	
	public ServerClusterLoadBalancingEdit_Panel(systemIdDataModel sysIdDataModel, Client_Auth[] servers,
			TreeMap<VolumeStack,ArrayList<VolumeAcl>> volumes, JButton jButtonOK, JButton jButtonCancel)
	{
		super(jButtonOK, jButtonCancel);
		try
		{
			this.servers = servers;
			this.volumes = volumes;
			this.sysIdDataModel = sysIdDataModel;
			jbInit();
			// Fibre Channel gets a taller panel, and checkLunConflict comes after jbInit because
			// it needs the filled table.
			if (sysIdDataModel.canDoFibreChannel())
			{
				this.setPreferredSize(new Dimension(500, 580));
				checkLunConflict();
			}
			else
				this.setPreferredSize(new Dimension(500, 360));
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());

		// With IET enabled the load-balancing box is skipped and only the volumes panel is added,
		// at row 2.
		if (!sysIdDataModel.isIETEnabled()) {
			lbPanel.setLayout(new GridBagLayout());
			lbPanel.setBorder(new TitledBorder(ApplicationMessages
					.getString("ServerClusterEdit_Dialog.unifyLoadBalancingTitle")));

			// The ButtonGroup keeps one of the two selected; each click copies the first button's
			// state into isLoadBalancing.
			for (JRadioButton jRadioButton : buttons) {
				LBBtnGroup.add(jRadioButton);
				jRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Is first button
						isLoadBalancing = buttons[0].isSelected();
					}
				});
			}
			// Preselect from the servers' current flags: enable when they all are enabled or when
			// they disagree, disable only when all are disabled.
			if (getServersLBOrPreferred())
				buttons[0].setSelected(true);
			else
				buttons[1].setSelected(true);

			// For below the servers should be iSCSI only
			boolean isIScsi = true;
			// An empty server array leaves isIScsi true, so the box is still shown.
			for (Client_Auth ca : servers) {
				isIScsi &= ca.is_iSCSI_Enabled();
			}

			if (isIScsi) {
				// setSelected fires no action event, so the field is synced here with the
				// preselection.
				isLoadBalancing = buttons[0].isSelected();
				lblIntro = new JLabel(ApplicationMessages
						.getFormattedHtmlString(
								"ServerClusterEdit_Dialog.unifyServerClusterLBVolAclIntro",
								new Object[] {}));
				add(lblIntro, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));
				lblStart
						.setText(ApplicationMessages
								.getFormattedHtmlString(
										"ServerClusterEdit_Dialog.enableLoadBalancingStart",
										new Object[] {}));
				lbPanel.add(lblStart, new GridBagConstraints(0, 0, 1, 2, 1.0,
						0.0, GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
						0, 0));
				// The buttons go at grid rows 3 and 4, below the label that spans rows 0 and 1.
				int pad = 3;
				for (JRadioButton jRadioButton : buttons) {
					lbPanel.add(jRadioButton, new GridBagConstraints(0, pad++,
							1, 1, 1.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, 25, 5,
									5), 0, 0));
				}
				// Base panel rows are 0 for the intro, 1 for the load-balancing box and 2 for the
				// volumes panel.
				add(lbPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(5, 3, 5, 3), 0, 0));
			}
		}
		JPanel volumesPanel = new JPanel();
		volumesPanel.setLayout(new GridBagLayout());
		// The Fibre Channel text gets the localized Cancel label as its one argument.
		if (sysIdDataModel.canDoFibreChannel())
		{
			volumesPanel.setBorder(new TitledBorder(ApplicationMessages
			.getString("ServerClusterEdit_Dialog.unifyVolumeAccessTitleFC")));
			lblVolAclStart.setText(ApplicationMessages
					.getFormattedHtmlString(
							"ServerClusterEdit_Dialog.unifyVolumeAccessStartFC2",
							new Object[]
							{
							    ApplicationMessages.getString("CommonText.Cancel")
							    }));
		}
		else
		{
			volumesPanel.setBorder(new TitledBorder(ApplicationMessages
					.getString("ServerClusterEdit_Dialog.unifyVolumeAccessTitle")));
			lblVolAclStart.setText(ApplicationMessages
					.getFormattedHtmlString(
							"ServerClusterEdit_Dialog.unifyVolumeAccessStart1",
							new Object[]
							{}));
		}
	
		volumesPanel.add(lblVolAclStart, new GridBagConstraints(0,
				0, 1, 2, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// tblListening is placed in the scroll pane here; populateTable gives it its model
		// afterwards.
		volumesTableScrollPane.getViewport().add(tblListening, null);

		tblListening.setName(ApplicationMessages
				.getString("ServerClusterEdit_Dialog.unifyVolumeAccessTitle"));

		populateTable();
		// put after the content is added
		this.handleEditableTable();
		// Column widths are set on a later event-dispatch turn, after the model and the editable
		// setup are in place.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				tblListening.setPreferredColumnWidths();
			}

		});

		volumesPanel.add(volumesTableScrollPane, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
		//Add volumesPanel to base panel
		add(volumesPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
	}
	

	/**
	 * Returns true as soon as two servers differ, and otherwise the first server's flag. Example:
	 * flags false,false give false; false,true give true; no servers give true.
	 */
	private boolean getServersLBOrPreferred() {
		int i = 0;
		boolean first = true;
		for (Client_Auth ca : servers) {
			if (i == 0) {
				first = ca.isLoadBalancingEnabled();
				i = 1;
			} else {
				if (first != ca.isLoadBalancingEnabled()) {
					return true;
				}
			}
		}
	 	return first;
	}

	public boolean getLoadBalancingOption() {
		return isLoadBalancing;
	}

	/**
	 * Walks the rows in the table's current order and maps each volume to a new ACL built from the
	 * edited permission. Column 0 holds the row info, and on Fibre Channel systems column 2 holds
	 * the LUN; otherwise the LUN is 0. Ids that don't resolve to a VolumeStack, and permissions
	 * other than the three known strings, add no entry; a repeated volume keeps its last row.
	 */
	public HashMap<VolumeStack, VolumeAcl> getLstTableInfo()
	{
		HashMap<VolumeStack, VolumeAcl> volVolACLHashMaps = new HashMap<VolumeStack, VolumeAcl>();
		for (int i = 0; i < tblListening.getRowCount(); i++)
		{
			TableVolAclInfo tblVolACLInfo = (TableVolAclInfo) tblListening.getValueAt(i, 0);
			unique_Id_Base uniqueIdBase = tblVolACLInfo.getUniqueIdBase();
			Volume volume = sysIdDataModel.getGlobal().getVolume(new Id(uniqueIdBase.getIdString()));
			if (volume instanceof VolumeStack)
			{
				String ACLPermission = tblVolACLInfo.getPermission();
				Long newLUN = 0l;
				if (sysIdDataModel != null &&sysIdDataModel.canDoFibreChannel())
					newLUN = ((Integer)(tblListening.getValueAt(i, 2))).longValue();
				// Read-write becomes (read, write) = (true, true), read becomes (true, false) and
				// none becomes (false, false).
				if (ACLPermission.equalsIgnoreCase(VolumeAcl.PERMISSION_STRING_READ_WRITE))
				{
					volVolACLHashMaps.put((VolumeStack) volume, new VolumeAcl(true, true, newLUN));
				}
				else if (ACLPermission.equalsIgnoreCase(VolumeAcl.PERMISSION_STRING_READ))
				{
					volVolACLHashMaps.put((VolumeStack) volume, new VolumeAcl(true, false, newLUN));
				}
				else if (ACLPermission.equalsIgnoreCase(VolumeAcl.PERMISSION_STRING_NONE))
				{
					volVolACLHashMaps.put((VolumeStack) volume, new VolumeAcl(false, false, newLUN));
				}
			}	
		}
		return volVolACLHashMaps;
	}


	@SuppressWarnings("unchecked")
	private void populateTable() {
		List infos = new ArrayList();
		if (volumes != null)
		{
			for (VolumeStack volumeStack : volumes.keySet())
			{
				String acl;
				{
					// Any writable entry gives read-write, else any readable entry gives read,
					// else none; a null or empty list stays read-write. Example: [read-only, no
					// access] gives read, [no access] gives none, and [read-only, read-write]
					// stops at the second entry with read-write.
					acl = VolumeAcl.PERMISSION_STRING_READ_WRITE;
					ArrayList<VolumeAcl> vaList = volumes.get(volumeStack);
					if (vaList != null && vaList.size() > 0)
					{
						boolean sawRead = false;
						boolean sawWrite = false;
						for (VolumeAcl va : vaList)
						{
							if (va.canWriteTo())
							{
								if (!sawWrite)
								{
									sawWrite = true;
									break;
								}
							}
							else if (va.canReadFrom())
							{
								if (!sawRead)
									sawRead = true;
							}
						}
						if (!sawWrite && sawRead)
							acl = VolumeAcl.PERMISSION_STRING_READ;
						else if (!sawWrite && !sawRead)
							acl = VolumeAcl.PERMISSION_STRING_NONE;
					}
				}
		
				unique_Id_Base uniqueID = new unique_Id_Base();
				uniqueID.setId(volumeStack.getId().getIdAsString());
				uniqueID.systemID = sysIdDataModel.getSystemID();
				// transport type 1 is Fibre Channel
				String connectType = (volumeStack.getTransportType() == 1) ?
						VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
				// Collects, sorted and without duplicates, the LUNs of this volume's ACL entries
				// that belong to any server's volume list. Servers whose list id is none or not
				// found in the model are skipped. Example: two servers both mapped at LUN 5 give
				// {5}, and at 5 and 7 give {5, 7}.
				TreeSet<Long> lunsSet = new TreeSet<Long>();
				for (Client_Auth server : servers) {
					Id serverId = server.getVolumeListId();
					if (serverId.isNone())
						continue;
					Global global_Temp = sysIdDataModel.getGlobal();
					if (global_Temp.getVolumeList(serverId) == null)
						continue;
					VolumeStack volumeStack_Temp = volumeStack;
					for (VolumeAcl vaI : volumeStack_Temp.getAclArray()) {
						Id candidateVolumeId = vaI.getAuthId();
						if (candidateVolumeId.equals(serverId)) {
							lunsSet.add(vaI.getLUN());
						}
					}
				}
				// Rows carry only the id and permission, except on Fibre Channel systems, where
				// they also carry the connect type and the LUN set.
				TableVolAclInfo volAclInfo = new TableVolAclInfo(uniqueID, acl);
				if (sysIdDataModel.canDoFibreChannel())
					volAclInfo = new TableVolAclInfo(uniqueID, acl, connectType, lunsSet);
				infos.add(volAclInfo);
			}		
		}
		// mouse listener about assign permission
		MouseAdapter mouseAdapterPermission = new MouseAdapter()
		{
			@Override
			public void mouseReleased(final MouseEvent me)
			{
				tblListening.stopCellEditing();
			}
		};
		// The model gets the same Fibre Channel flag that getLstTableInfo checks before reading
		// column 2.
		tblListening.setModel(new TableSorter(new ListeningTableVolAclModel(
				ListeningTableVolAclModel.State.VOLUME_VOLUME_ACL_TO_SERVER,
				infos, sysIdDataModel.canDoFibreChannel()), tblListening
				.getTableHeader(), mouseAdapterPermission));

	}
}
