package com.selrenor.scc.dialog;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableUtils;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.SystemServersTableRenderer;
import com.selrenor.scc.scc_details.clusterPanelDetails_panel;
import com.selrenor.scc.scc_dialogs.addServerServerCluster_dialog;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ServerClusterEdit_Panel extends JPanel implements dataModelChangedListener_Interface
{

	private static final long serialVersionUID = -2219688418380721069L;

	private LHN_Label_Highlight nameLabel = new LHN_Label_Highlight();

	private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight();

	private JPanel txtPanel = new JPanel();

	LhnTextField clusterNameTextField = LhnTextField.newNameField();

	LHN_BaseTextField descriptionTextField = new LHN_BaseTextField();

	private boolean newServer = false;

	private ArrayList<Id> allCurrentServerIds = new ArrayList<Id>();

	private LHN_ScrollPane existingListScrollPane = new LHN_ScrollPane();

	private static final String columnNames[] = { ApplicationMessages.getString("ServerClusterEdit_Table.nameColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.descriptionColumn"),
	        ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.iSCSIModeColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.initiatorNodeNameColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.chapNameColumn") };

	private static final String columnNamesFC[] = { ApplicationMessages.getString("ServerClusterEdit_Table.nameColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.descriptionColumn"),
	        ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.iSCSIModeColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.initiatorNodeNameColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.chapNameColumn"),
	        ApplicationMessages.getString("volume_serverList_panel.WWNNColumn"),
	        ApplicationMessages.getString("volume_serverList_panel.WWPNColumn"),
	        ApplicationMessages.getString("volume_serverList_panel.portIDColumn"),
	        ApplicationMessages.getString("ServerClusterEdit_Table.lunsColumn") };

	private static final int columnWidths[] = { 85, 105, 145, 125, 125, 155 };

	DefaultHeaderWrapTableModel dm = new DefaultHeaderWrapTableModel(columnNamesFC, 0);

	UserCreateModify_dialog serverDialog = null;

	private LHN_Table_JIDE availableTable = new LHN_Table_JIDE(columnNamesFC, false, null);

	private ServerClusterEdit serverClusterEdit;

	private systemIdDataModel tempSystemIdDataModel = null;

	private JPanel borderPanel = new JPanel();

	private TitledBorder serverClusterBorder;

	private JLabel serverClusterEditTableLabel = new JLabel();

	private JPanel buttonPanel = new JPanel();

	private JPanel settingsPanel = new JPanel();

	private JLabel settingSetValueLabel = new JLabel();

	private JButton b_editSetting = new JButton();

	private JButton b_newServer = new JButton();

	private JButton b_addServer = new JButton();

	private JButton b_editServer = new JButton();

	private JButton b_removeServer = new JButton();

	private JLabel lunConflictLabel = new JLabel();

	private JPanel defaultPanel;

	public static final int fieldWidth = 360;

	private boolean _bInsideStatusComponent;


	/**
	 * Constructor for ServerClusterEdit_Panel, the main panel for editing a server cluster. It
	 * builds all other components and adds them to itself.
	 * 
	 * @param serverClusterEdit
	 * @param systemIdDataModel
	 */
	public ServerClusterEdit_Panel(ServerClusterEdit serverClusterEdit, systemIdDataModel systemIdDataModel)
	{
		this.serverClusterEdit = serverClusterEdit;
		this.tempSystemIdDataModel = systemIdDataModel;
		// The panel registers for model change notifications before its components exist;
		// rePopulateServers relies on these to pick up a newly created server.
		HydraDataModel.getOurDataModel().addModelChangedListener(this);
		String title = ApplicationMessages.getString("dataBaseActions.newServerClusterTitle");
		serverClusterBorder = new TitledBorder(title);

		try
		{
			// An initialization failure is displayed rather than thrown, so the panel may be only
			// partly built.
			jbInit();
			if (tempSystemIdDataModel.canDoFibreChannel())
			{
				setPreferredSize(new Dimension(800, 520));
			}
			else
			{
				setPreferredSize(new Dimension(760, 420));
			}
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	public void requestFocusToClusterName()
	{
		clusterNameTextField.requestFocusInWindow();
	}

	/**
	 * Component initialization.
	 * 
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception
	{
		// instantiate the table model, and set it in the table

		if (!tempSystemIdDataModel.canDoFibreChannel())
		{
			// The model must be replaced before setModel; otherwise the non-FC table would keep
			// the ten FC columns.
			dm = new DefaultHeaderWrapTableModel(columnNames, 0);
		}

		availableTable.setModel(dm);

		availableTable.setNestedTableHeader(true);
		availableTable.setFillsGrids(false);

		// For FC, group the header columns and show the FC columns for each server
		if (tempSystemIdDataModel.canDoFibreChannel())
		{
			// Automatic resizing is off so the wide FC column set keeps its widths and scrolls
			// horizontally.
			availableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			availableTable.setFillsGrids(false);

			// The group indices assume the order of columnNamesFC: 0 to 2 unlabelled, 3 to 5 under
			// the iSCSI header, and 6 to 9 under the FC header.
			TableColumnModel tcm = availableTable.getColumnModel();
			TableColumnGroup iscsiGroup = new TableColumnGroup("");
			TableColumnGroup settingsGroup = new TableColumnGroup(ApplicationMessages.getString("ServerClusterEdit_Table.iSCSIColumnGroupHeader"));
			TableColumnGroup fcGroup = new TableColumnGroup(ApplicationMessages.getString("ServerClusterEdit_Table.FCColumnGroupHeader"));

			// group 1
			iscsiGroup.add(tcm.getColumn(0));
			iscsiGroup.add(tcm.getColumn(1));
			iscsiGroup.add(tcm.getColumn(2));

			// group2
			settingsGroup.add(tcm.getColumn(3));
			settingsGroup.add(tcm.getColumn(4));
			settingsGroup.add(tcm.getColumn(5));

			// FC columns: WWNN, WWPN, PortID and LUNs
			fcGroup.add(tcm.getColumn(6));
			fcGroup.add(tcm.getColumn(7));
			fcGroup.add(tcm.getColumn(8));
			fcGroup.add(tcm.getColumn(9));

			// Column groups are attached only when the table actually uses a nested header;
			// otherwise the groups have no effect.
			JTableHeader tableHeader = availableTable.getTableHeader();
			if (tableHeader instanceof NestedTableHeader)
			{
				NestedTableHeader nestedHeader = (NestedTableHeader) tableHeader;
				nestedHeader.addColumnGroup(iscsiGroup);
				nestedHeader.addColumnGroup(settingsGroup);
				nestedHeader.addColumnGroup(fcGroup);
			}
			// Autoresize column 2 and 4 widths to fit the longer strings.
			TableUtils.autoResizeColumn(availableTable, 2);
			TableUtils.autoResizeColumn(availableTable, 4);
		}
		b_newServer.setEnabled(true);
		b_addServer.setEnabled(false);
		b_editServer.setEnabled(false);
		b_removeServer.setEnabled(false);

		this.setLayout(new GridBagLayout());

		// Renaming is blocked only when an edit object exists and the system reports it cannot do
		// 7.0 operations.
		if ((serverClusterEdit != null) && (tempSystemIdDataModel.getGlobal() != null) && (!tempSystemIdDataModel.getGlobal().canDo70Stuff()))
		{
			//user is editing a pre-7.0 Volume list
			clusterNameTextField.setEnabled(false);
		}

		txtPanel.setLayout(new GridBagLayout());

		nameLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.nameLabelText"));
		descriptionLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.descriptionLabelText"));

		b_newServer.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.newServerButtonText"));
		b_addServer.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.addServerButtonText"));
		b_editServer.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.editServerButtonText"));
		b_removeServer.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.removeServerButtonText"));

		// The field's name is taken from its label text, so the label must be set first.
		clusterNameTextField.setName(nameLabel.getText());

		txtPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		txtPanel.add(clusterNameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(0, 5, 5, 0), 0, 0));

		txtPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0),
		        0, 0));

		txtPanel.add(descriptionTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
		        5, 0), 0, 0));

		add(txtPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		borderPanel.setBorder(serverClusterBorder);
		borderPanel.setLayout(new GridBagLayout());
		serverClusterEditTableLabel.setText(ApplicationMessages.getFormattedHtmlString("ServerClusterEdit_Panel.ServerClusterEditTableLabelText"));
		availableTable.setName(ApplicationMessages.getString("dataBaseActions.newServerClusterTitle"));
		borderPanel.add(serverClusterEditTableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
		        5, 5, 5), 0, 0));

		add(borderPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		        new Insets(5, 3, 5, 3), 0, 0));

		// Build the Settings panel
		settingsPanel.setLayout(new GridBagLayout());
		settingsPanel.setBorder(new TitledBorder(ApplicationMessages.getString("ServerClusterEdit_Panel.settingsPanelTitle")));

		JLabel labelBold = new JLabel("<html><b>" + ApplicationMessages.getString("ServerClusterEdit_Panel.settingsPanelSetLabel") + "</html></b>");

		settingsPanel.add(labelBold, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 5), 0,
		        0));

		defaultPanel = new JPanel();
		defaultPanel.setLayout(new GridBagLayout());
		settingSetValueLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.settingsPanelSetLabelDefault"));
		defaultPanel.add(settingSetValueLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		        new Insets(0, 0, 0, 0), 0, 0));

		// Show this message if the LUNs are different for the same volume for multiple servers in the
		// cluster.
		lunConflictLabel = new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.FCLunConflictText"));
		lunConflictLabel.setIcon(IconNames.getIconNames().minor15Icon);
		defaultPanel.add(lunConflictLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0,
		        0), 0, 0));
		// The label starts hidden and is shown only by a conflict check.
		lunConflictLabel.setVisible(false);

		settingsPanel.add(defaultPanel, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
		        0, 0, 0), 0, 0));

		// With IET enabled, the load balancing row is left out and the ACL and LUN rows use their
		// IET texts.
		boolean isIETEnabled = tempSystemIdDataModel.isIETEnabled();
		// Load balancing is not shown when IET is enabled
		if (!isIETEnabled)
		{
			JPanel labelPanel = new JPanel();
			labelPanel.setLayout(new GridBagLayout());

			labelPanel.add(new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.LoadBalancingLabelText")), new GridBagConstraints(0, 0, 1, 1, 0.0,
			        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			labelPanel.add(new MoreInfoHyperLinkLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.LoadBalancingMoreInfoLabelText")),
			        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			settingsPanel.add(labelPanel, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0,
			        0), 0, 0));
		}

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new GridBagLayout());
		JLabel labelVolAcl = null;
		if (isIETEnabled)
		{
			labelVolAcl = new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.VolumeAclIETLabelText"));
		}
		else
		{
			labelVolAcl = new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.VolumeAclLabelText"));
		}

		labelPanel.add(labelVolAcl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		labelPanel.add(new MoreInfoHyperLinkLabelVolAcl(ApplicationMessages.getString("ServerClusterEdit_Panel.VolumeAclMoreInfoLabelText")),
		        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		settingsPanel.add(labelPanel, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0),
		        0, 0));

		// FC LUN key
		labelPanel = new JPanel();
		labelPanel.setLayout(new GridBagLayout());
		JLabel labelLunKey = null;
		if (isIETEnabled)
		{
			labelLunKey = new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.FCLunIETLabelText"));
		}
		else
		{
			labelLunKey = new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.FCLunLabelText"));
		}

		labelPanel.add(labelLunKey, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		labelPanel.add(new MoreInfoHyperLinkLabelFCLun(ApplicationMessages.getString("ServerClusterEdit_Panel.FCLunMoreInfoLabelText")),
		        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		settingsPanel.add(labelPanel, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0),
		        0, 0));

		// Edit button
		b_editSetting.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.settingsPanelEditButton"));
		settingsPanel.add(b_editSetting, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 5, 0), 0,
		        0));
		b_editSetting.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				//If user tries to change Load Balancing, VolAcl or LUN... ensure all rows in table are selected so their changes
				//propogate to all hosts and resync if necessary.
				getAvailableTable().selectAll();
				// All rows are selected just above, so row index i is also selected row i.
				int[] selectedRows = getAvailableTable().getSelectedRows();

				// A single server gets no settings edit; the cluster needs at least two rows.
				if (selectedRows.length > 1)
				{
					Client_Auth[] clientAuthersSelected = new Client_Auth[selectedRows.length];

					for (int i = 0; i < selectedRows.length; i++)
					{
						unique_Id_Base auth = (unique_Id_Base) getAvailableTable().getValueAt(i, 0);
						clientAuthersSelected[i] = tempSystemIdDataModel.getGlobal().getClientAuth(auth.getId());
					}

					//sort rows selected to display in load balancing settings dialog
					TreeMap<VolumeStack, ArrayList<VolumeAcl>> sameVolumeAcls = sortSameVolumeAcl(clientAuthersSelected);

					// The edit applies to the sorted per-volume ACL groups of every server in the
					// cluster.
					dataBaseActions.getdataBaseActions().editServerClusterLBVolAcl(tempSystemIdDataModel.getSystemID(), getServerClusterName(),
					        clientAuthersSelected, sameVolumeAcls, MasterComponent.getMasterComponent());

					//check if even though they edited setting successfully, might still have a LUN conflict problem (ex: LUN 2 for
					// volume in LUN Key volume list before, changed to 1... but LUN 1 already exists in this volume list for another volume. )
					LunConflict conflict = hasVolServerSharedLunConflict(false);
					// The edit can still leave duplicate LUNs, for example a LUN moved onto a
					// number already used by another volume in the list, so the conflict check
					// runs again.
					if (conflict.isLunConflict())
					{
						//a lun conflict exists; transport type 2 is iSCSI
						if (conflict.getTransportType() == 2)
						{
							lunConflictLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.iSCSILunConflictText"));
						}
						lunConflictLabel.setVisible(true);
					}
					else
					{
						lunConflictLabel.setVisible(false);
					}

					// The conflict label may have changed visibility, so the enclosing component
					// is laid out and repainted again.
					serverClusterEdit.invalidate();
					serverClusterEdit.repaint();
				}
			}
		});
		// The button stays disabled until enableOKEditBtn finds a valid server set.
		b_editSetting.setEnabled(false);
		add(settingsPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 3), 0, 0));
		existingListScrollPane.getViewport().add(availableTable, null);

		availableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// This also applies without FC; the fixed widths set below then take effect.
		availableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// set the renderer of each column and, without FC, its preferred width

		for (int i = 0; i < columnNames.length; i++)
		{
			// This loop runs over the six shared columns in both layouts; columnWidths lines up
			// with columnNames index by index.
			availableTable.getColumnModel().getColumn(i).setCellRenderer(new SystemServersTableRenderer());

			if (!(tempSystemIdDataModel.canDoFibreChannel()))
				availableTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
		}

		// Columns 6 to 8 hold string lists, one line per nexus; column 9 holds the server object
		// like the shared columns.
		if (tempSystemIdDataModel.canDoFibreChannel())
		{
			availableTable.getColumnModel().getColumn(6).setCellRenderer(new MultiLineCellRenderer());
			availableTable.getColumnModel().getColumn(7).setCellRenderer(new MultiLineCellRenderer());
			availableTable.getColumnModel().getColumn(8).setCellRenderer(new MultiLineCellRenderer());
			availableTable.getColumnModel().getColumn(9).setCellRenderer(new SystemServersTableRenderer());
		}

		b_removeServer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The label is hidden first so that a conflict removed along with the server no
				// longer shows.
				if (tempSystemIdDataModel.canDoFibreChannel() || tempSystemIdDataModel.isIETEnabled())
				{
					lunConflictLabel.setVisible(false);
				}
				b_remove_server_actionPerformed(e);

				if (tempSystemIdDataModel.canDoFibreChannel() || tempSystemIdDataModel.isIETEnabled())
				{
					LunConflict conflict = hasVolServerSharedLunConflict(false);
					if (conflict.isLunConflict())
					{
						//a lun conflict exists; transport type 2 is iSCSI
						if (conflict.getTransportType() == 2)
						{
							lunConflictLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.iSCSILunConflictText"));
						}
						lunConflictLabel.setVisible(true);
					}
					serverClusterEdit.invalidate();
					serverClusterEdit.repaint();
				}
			}
		});
		b_editServer.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				b_edit_server_actionPerformed();
			}
		});

		b_addServer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				b_add_server_actionPerformed();
			}
		});

		b_newServer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				b_new_server_actionPerformed();
			}
		});

		// The cluster name starts empty.
		setServerClusterName();
		availableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate drag events are skipped so the buttons update once per finished
				// selection.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				evaluateEnabledStatusOnNewAddEditRemoveServerButtons();

				if (availableTable.getSelectedRows().length != 1)
				{
					return;
				}
				// based on the number of selected rows, determine if the remove
				// server button should be enabled
				evaluateEnabledStatusOnNewAddEditRemoveServerButtons();
			}

		});
		borderPanel.add(existingListScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0,
		        5), 0, 0));
		borderPanel.add(new JLabel(ApplicationMessages.getString("ServerClusterEdit_Panel.ServerClusterEditTableFootnoteText")), new GridBagConstraints(0, 2, 1,
		        1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.add(b_newServer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0,
		        0));

		buttonPanel.add(b_addServer, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		buttonPanel.add(b_editServer, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
		        new Insets(0, 5, 5, 5), 0, 0));
		buttonPanel.add(b_removeServer, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
		        new Insets(0, 5, 5, 4), 0, 0));
		borderPanel.add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0),
		        0, 0));
	}

	/**
	 * Red is returned while _bInsideStatusComponent is set, and blue otherwise.
	 */
	clusterPanelDetails_panel.ColorEnum getOverprovisionedColor(String systemId)
	{
		return _bInsideStatusComponent ? clusterPanelDetails_panel.ColorEnum.red : clusterPanelDetails_panel.ColorEnum.blue;
	}

	private void setServerClusterName()
	{
		clusterNameTextField.setText("");
	}

	private String getServerClusterName()
	{
		return clusterNameTextField.getText();
	}

	// Serve Table Control
	public LHN_Table_JIDE getAvailableTable()
	{
		return availableTable;
	}

	public int getAvailableTableRowCount()
	{
		return availableTable.getModel().getRowCount();
	}

	public Object getAvailableTableValueAt(int row, int column)
	{
		return availableTable.getValueAt(row, column);
	}

	/**
	 * @param rowData
	 */
	public void addRowToAvailableTable(Object[] rowData)
	{
		if ((rowData == null) || (rowData.length == 0))
		{
			return;
		}
		((DefaultTableModel) availableTable.getModel()).addRow(rowData);
		evaluateEnabledStatusOnNewAddEditRemoveServerButtons();
	}

	private void b_add_server_actionPerformed()
	{
		ArrayList<Id> serverIds = new ArrayList<Id>();
		// The ids already in the table are passed to the add dialog along with the trimmed cluster
		// name.
		for (int i = 0; i < availableTable.getRowCount(); i++)
		{
			unique_Id_Base auth = (unique_Id_Base) availableTable.getValueAt(i, 0);
			serverIds.add(auth.getId());
		}
		addServerServerCluster_dialog.Create(this, clusterNameTextField.getText().trim(), serverIds, tempSystemIdDataModel);
		//check if even though they added a client successfully, still might still have a LUN conflict problem
		hasVolServerSharedLunConflict(true);
	}

	private void b_new_server_actionPerformed()
	{
		Global tempGlobal = tempSystemIdDataModel.getGlobal();
		String systemId = tempGlobal.getSystemId();

		// Nothing happens without a non-blank system id.
		if ((systemId != null) && (systemId.trim().length() > 0))
		{
			newServer = true;
			// This snapshot of existing servers lets rePopulateServers tell the newly created
			// server apart later.
			allCurrentServerIds.clear();
			Client_Auth[] auths = tempGlobal.getClientAuth();
			for (Client_Auth auth : auths)
			{
				allCurrentServerIds.add(auth.getId());
			}
			// A non-null serverDialog postpones the table refresh by one model notification; see
			// rePopulateServers.
			serverDialog = dataBaseActions.getdataBaseActions().createClientDialog(systemId, MasterComponent.getMasterComponent(), null, 0);

			//Check if by adding in this new client, they're causing a LUN key conflict
			hasVolServerSharedLunConflict(true);
		}
	}

	/**
	 * @param tempGlobal
	 * @param systemIdDataModel
	 * @param selectedServerSn
	 * @return the host name of the storage node, or "not applicable"
	 */
	public static String getSelectedNodeName(Global tempGlobal, systemIdDataModel systemIdDataModel, String selectedServerSn)
	{
		// "Not applicable" is returned when no store has this serial number or the store id has no
		// string form.
		Store storeModule = tempGlobal.getStoreBySn(selectedServerSn);
		if (storeModule == null)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		else
		{
			String nodeId = storeModule.getId().getIdAsString();
			if (nodeId == null)
			{
				return ApplicationMessages.getString("CommonText.notApplicable");
			}
			return HydraDataModel.getOurDataModel().getNsmOrStoreHostName(selectedServerSn, nodeId, systemIdDataModel.getSystemID());
		}
	}

	/**
	 * @param tempGlobal
	 * @param selectedServerSn
	 * @return the site name of the storage node, or "not applicable"
	 */
	public static String getSiteForNodeSN(Global tempGlobal, String selectedServerSn)
	{
		// A null global or serial number yields "not applicable" instead of a lookup.
		if ((tempGlobal == null) || (selectedServerSn == null))
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		Store storeModule = tempGlobal.getStoreBySn(selectedServerSn);
		if (storeModule == null)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		else
		{
			String systemId = storeModule.getId().getIdAsString();
			if (systemId == null)
			{
				return ApplicationMessages.getString("CommonText.notApplicable");
			}
			else
			{
				Site groupSite = tempGlobal.getModuleSite(storeModule.getId());
				if (groupSite == null)
				{
					// A node with no site is shown as the italic "unassigned" text.
					return UserLocaleMessageFormat.format("<HTML><I>{0}</I></HTML>",
					        ApplicationMessages.getString("ServerClusterEdit_Panel.siteUnassigned"));
				}
				return groupSite.getSiteName().toString();
			}
		}
	}

	private void b_edit_server_actionPerformed()
	{
		// The button is enabled only with exactly one row selected, so getSelectedRow names that
		// row.
		unique_Id_Base auth = (unique_Id_Base) ((DefaultTableModel) availableTable.getModel())
		        .getValueAt(availableTable.getSelectedRow(), 0);
		if (auth != null)
		{
			dataBaseActions.getdataBaseActions().editClient(tempSystemIdDataModel.getGlobal().getSystemId(), new Id(auth.getIdString()),
			        MasterComponent.getMasterComponent());
			//check if even though they edited a client successfully, still might still have a LUN conflict problem
			hasVolServerSharedLunConflict(false);
		}
	}

	/**
	 * Remove the selected servers from the list.
	 * 
	 * @param e
	 */
	private void b_remove_server_actionPerformed(ActionEvent e)
	{
		int[] selectedRows = availableTable.getSelectedRows();
		// Only a single selected row is removed; with none or several selected, nothing happens.
		if (selectedRows.length != 1)
		{
			return;
		}

		// act on the selection
		((DefaultTableModel) availableTable.getModel()).removeRow(selectedRows[0]);

		// put the focus back on the existing list
		existingListScrollPane.requestFocus();

		// update the selection model
		selectAllRows();

		evaluateEnabledStatusOnNewAddEditRemoveServerButtons();
		// Should the OK button be enabled
		enableOKEditBtn((getAvailableTableRowCount() > 1), false);

		//check if even though they removed a client successfully, still might still have a LUN conflict problem
		hasVolServerSharedLunConflict(false);
	}

	void evaluateEnabledStatusOnNewAddEditRemoveServerButtons()
	{
		b_newServer.setEnabled(true);

		// Add is enabled when at least one server outside the table is the only user of its volume
		// list.
		if ((availableTable != null) && (getCountSingleServerAvailableNotInServersTable() > 0))
		{
			b_addServer.setEnabled(true);
		}
		else if ((availableTable != null) && (serverClusterEdit.isEditing()))
		{
			//See if a server can be added while editing
			if (getCountSingleServerAvailableNotInServersTable() > 0)
			{
				b_addServer.setEnabled(true);
			}
			else
			{
				b_addServer.setEnabled(false);
			}
		}
		else
		{
			b_addServer.setEnabled(false);
		}

		// Edit needs exactly one selected row.
		if ((availableTable == null) || (availableTable.getRowCount() <= 0) || (availableTable.getSelectedRows().length != 1))
		{
			b_editServer.setEnabled(false);
		}
		else
		{
			b_editServer.setEnabled(true);
		}

		// Remove needs exactly one selected row and at least two rows, so the table never becomes
		// empty through this button.
		if ((availableTable == null) || (availableTable.getRowCount() < 2) || (availableTable.getSelectedRows().length != 1))
		{
			b_removeServer.setEnabled(false);
		}
		else
		{
			b_removeServer.setEnabled(true);
		}
	}

	/**
	 * This counts servers not in the table whose volume list has exactly one user; servers without
	 * a volume list never count.
	 */
	int getCountSingleServerAvailableNotInServersTable()
	{
		ArrayList<Id> idsInSETable = new ArrayList<Id>();

		for (int i = 0; i < availableTable.getRowCount(); i++)
		{
			unique_Id_Base auth = (unique_Id_Base) availableTable.getValueAt(i, 0);
			idsInSETable.add(auth.getId());
		}
		Client_Auth[] allClientAuths = tempSystemIdDataModel.getGlobal().getClientAuth();
		ArrayList<Id> singleServerNoCluster = new ArrayList<Id>();
		for (Client_Auth clientAuth : allClientAuths)
		{
			if (!idsInSETable.contains(clientAuth.getId()))
			{
				// now determine if it has a volume list.. and if that list has only one member.
				Id volumeListId = clientAuth.getVolumeListId();
				if (!volumeListId.isNone())
				{
					VolumeList volList = tempSystemIdDataModel.getGlobal().getVolumeList(volumeListId);

					if (volList != null
					        && volList.getListOfUsers(tempSystemIdDataModel.getGlobal()) != null
					        && volList.getListOfUsers(tempSystemIdDataModel.getGlobal()).size() == 1)
					{
						//then this server is appropriate for this server cluster
						// so add it to the list

						singleServerNoCluster.add(clientAuth.getId());

					}
				}
			}
		}
		return singleServerNoCluster.size();
	}

	/**
	 * <P>
	 * <B>Method purpose : </B>Based on certain criteria, enable or disable the ok and/or edit settings
	 * button. Also, determine whether error popups should appear (when they are adding servers) or
	 * not (when servers are first loaded)
	 * </P>
	 * 
	 * @param enableOKbutton
	 * @param bPopup
	 */
	void enableOKEditBtn(boolean enableOKbutton, boolean bPopup)
	{
		// With enableOKbutton false, the connection-type check is skipped and both controls are
		// simply disabled below.
		if (enableOKbutton && (tempSystemIdDataModel != null) && (tempSystemIdDataModel.getGlobal() != null))
		{
			// Halt OK and show the proper error message if
			// the server cluster contains servers of mixed connection types
			boolean isAllISCSI = true;
			boolean isAnyISCSI = false;
			boolean isAllFibre = true;
			boolean isAnyFibre = false;

			// Each row's server must resolve to a Client_Auth in the current global model.
			for (int i = 0; i < availableTable.getRowCount(); i++)
			{
				unique_Id_Base auth = (unique_Id_Base) availableTable.getValueAt(i, 0);
				Id id = auth.getId();
				Client_Auth clientAuth = tempSystemIdDataModel.getGlobal().getClientAuth(id);
				if (!isAnyISCSI)
					isAnyISCSI = (clientAuth.is_iSCSI_Enabled() == true) ? true : false;
				isAllISCSI &= clientAuth.is_iSCSI_Enabled();
				if (!isAnyFibre)
					isAnyFibre = (clientAuth.getFibreChannelNameAndWWNs().size() > 0) ? true : false;
				isAllFibre &= (clientAuth.getFibreChannelNameAndWWNs().size() > 0) ? true : false;
			}
			// Because && binds tighter than ||, this reads as "not purely iSCSI, and not purely
			// FC, and not every row both" or "no row has either". Three cases pass: every row
			// iSCSI with none FC, every row FC with none iSCSI, or every row both. For example,
			// one iSCSI-only row plus one FC-only row fails, and so does an empty table.
			if ((!isAllISCSI || !isAnyISCSI || isAnyFibre) && (!isAllFibre || !isAnyFibre || isAnyISCSI)
			        && (!isAllISCSI || !isAnyISCSI || !isAnyFibre || !isAllFibre) || (!isAnyISCSI && !isAnyFibre))
			{
				if (bPopup == true)
				{
					String errorMsg1 = UserLocaleMessageFormat.format("{0}<ol><li>{1}</li><li>{2}</li><li>{3}</li></ol>",
					        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.notSameServersConnTypeError"),
					        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.notSameServersConnTypeBullet1"),
					        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.notSameServersConnTypeBullet2"),
					        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.notSameServersConnTypeBullet3"));

					String errorNotSameServersConnType[] = new String[1];
					errorNotSameServersConnType[0] = new GUI_ErrorDialog().CreateHtmlBrokenString(errorMsg1, 150, false);

					new GUI_ErrorDialog().ShowErrorCloseDlg(this, errorNotSameServersConnType, JOptionPane.WARNING_MESSAGE);
				}

				b_editSetting.setEnabled(false);
				serverClusterEdit.enableBtnOk(false);
				return;
			}

			b_editSetting.setEnabled(true);
			serverClusterEdit.enableBtnOk(true);

		}
		// This is also reached after the type check passes with enableOKbutton true, so it only
		// reasserts the enabled state.
		b_editSetting.setEnabled(enableOKbutton);
		serverClusterEdit.enableBtnOk(enableOKbutton);
	}

	public void selectAllRows()
	{
		availableTable.selectAll();
	}

	/**
	 * Remove all the rows from the model.
	 */
	public void removeAllRows()
	{
		// remove all the entries from the table model
		DefaultTableModel dtm = (DefaultTableModel) availableTable.getModel();
		// Rows are removed from the end so the indices still to be visited do not shift.
		for (int i = dtm.getRowCount() - 1; i >= 0; i--)
		{
			dtm.removeRow(i);
		}
	}

	    
	    /**
	     * When "New Server" pressed, a dialog opens to add it which launches the create client dialogs.
		 * Once it's complete, a systemIdChanged modelChanged notification arrives.
		 * Check if this modelChanged was due to adding a new client.
		 * If so, and then it's not in the table yet, make sure it's added to the table at this point now
		 * so can be seen right away.
	     */
	    private void rePopulateServers()
	    {

    		// A refresh runs only while a New Server request is pending and serverDialog has been
    		// cleared. The first notification after the dialog is created lands in the else branch
    		// and only clears serverDialog, so the refresh happens on the next notification.
    		if (newServer && serverDialog == null)
    		{
    			final Global global;
    			// The system model is looked up again by system id so the refresh sees the client
    			// list after the new server was created.
    			systemIdDataModel systemIdFromModel = HydraDataModel.getOurDataModel().getSystemIdModel(
    					tempSystemIdDataModel.getGlobal().getSystemId());

    			global = systemIdFromModel.getGlobal();

    			Client_Auth[] auths = global.getClientAuth();
    			// A safety check in case just a changed for some other server reason caused the modelChanged to go high.
    			// If any are lacking a volume list, then we know it's premature, do nothing yet.
    			for (Client_Auth auth : auths)
    			{
    				// Returning here leaves newServer set, so a later notification retries once
    				// every server has a volume list.
    				if (auth.getVolumeListId().isNone())
    				{
    					return;
    				}
    			}
    			
    			// Existing table rows keep their ids; servers absent from the snapshot taken when
    			// New Server was pressed are appended as the new ones.
    			ArrayList<Id> idsInSETable = new ArrayList<Id>();

    			for (int i = 0; i < availableTable.getRowCount(); i++)
    			{
    				unique_Id_Base auth = (unique_Id_Base) availableTable.getValueAt(i, 0);
    				idsInSETable.add(auth.getId());
    			}
    			
    			//Here try simply removing everything and then adding them all back again.
    	    	removeAllRows();
    	        // The conflict label is hidden before rebuilding and shown again only if the
    	        // recheck below still finds a conflict.
    	        if (tempSystemIdDataModel.canDoFibreChannel() || systemIdFromModel.isIETEnabled())
        		{
        			lunConflictLabel.setVisible(false);
        		}

    			//add them back in
    			for (Client_Auth auth : auths)
    			{
    				//if it's not one of the servers that existed before the new server dialog was opened
    				if (!allCurrentServerIds.contains(auth.getId()))
    				{
    					idsInSETable.add(auth.getId());
    				}
    			}

    			// Ids are resolved back to Client_Auth objects so the rows can be sorted together
    			// before they are re-added.
    			Client_Auth[] sortedServerAuths = new Client_Auth[idsInSETable.size()];
    			int i = 0;

    			for (Id id : idsInSETable)
    			{
    				sortedServerAuths[i] = systemIdFromModel.getGlobal().getClientAuth(id);
    				i += 1;
    			}

    			sortedServerAuths = Client_Auth.copySort(sortedServerAuths, systemIdFromModel.getGlobal().getSystemId());
    			
    			for (i = 0; i < sortedServerAuths.length; i++)
    			{

    				unique_Id_Base authObj = new unique_Id_Base();
    				authObj.setId(sortedServerAuths[i].getId().getIdAsString());
    				authObj.systemID = systemIdFromModel.getGlobal().getSystemId();

    				// Every column gets the same authObj; the renderer derives each column's text
    				// from it. The FC layout replaces columns 6 to 8 with string lists for the
    				// multi-line renderer.
    				Object[] rowData = { authObj, authObj, authObj, authObj, authObj, authObj };
    				
    	            if (tempSystemIdDataModel.canDoFibreChannel())
    	    	    {
    	            	rowData = new Object[] { authObj, authObj, authObj, authObj, authObj, authObj, getServerWWNNs(sortedServerAuths[i]), getServerWWPNs(sortedServerAuths[i]), getServerPortIds(sortedServerAuths[i]), authObj };
    	    	    }
    				
    				addRowToAvailableTable(rowData);

    				// newServer is cleared only once at least one row has been added; with no rows
    				// the request stays pending.
    				newServer = false;

    			}
    		    // The snapshot is emptied so a later New Server press starts from a fresh list of
    		    // existing servers.
    		    allCurrentServerIds.clear();
    			
    			
    			selectAllRows();
    			evaluateEnabledStatusOnNewAddEditRemoveServerButtons();
    			// The popup is allowed here because a server was just added by the user.
    			enableOKEditBtn((getAvailableTableRowCount() > 1), true);

    		if (tempSystemIdDataModel.canDoFibreChannel())
    	    {
    			// Row heights are recomputed after the rows exist, because FC cells hold one line
    			// per transport nexus.
    			MultiLineCellRenderer.setAllRowHeights(availableTable);
    	    }
    	    if (tempSystemIdDataModel.canDoFibreChannel() || systemIdFromModel.isIETEnabled())
    		{
    			//check if even though they added a client successfully, still might still have a LUN conflict problem
    			LunConflict lunConflict = hasVolServerSharedLunConflict(false);
    			if (lunConflict.isLunConflict())
    			{
    				//a lun conflict exists; transport type 2 is iSCSI
    				if (lunConflict.getTransportType() == 2)
    				{
    					lunConflictLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.iSCSILunConflictText"));
    				}
    				lunConflictLabel.setVisible(true);
    			}
    		}
    		
            serverClusterEdit.invalidate();
            serverClusterEdit.repaint();
    		}
    		else
    		{
    			//set status to false because it has been processed.(i.e. time to go again)
    			serverDialog = null;
    		}

	    }

	/**
	 * When this serverClusterEdit_dialog_base is on the server edit view, the server items are polled
	 * and read-only displayed in the server table.
	 * 
	 * @param auths
	 *            , an array of Client_Auth objects assigned to the server cluster.
	 */
	private void rePopulateServers(Client_Auth[] auths)
	{
		// remove all the entries from the table model
		removeAllRows();
		if (tempSystemIdDataModel.canDoFibreChannel() || tempSystemIdDataModel.isIETEnabled())
		{
			lunConflictLabel.setVisible(false);
		}

		Global global = tempSystemIdDataModel.getGlobal();
		for (int i = 0; i < auths.length; i++)
		{
			// While editing, every given server is listed. Otherwise only servers that are the
			// sole user of their volume list qualify, the same rule
			// getCountSingleServerAvailableNotInServersTable uses.
			if (serverClusterEdit.isEditing())
			{
				// build the row name and row data

				unique_Id_Base authObj = new unique_Id_Base();
				authObj.setId(auths[i].getId().getIdAsString());
				authObj.systemID = global.getSystemId();

				Object[] rowData = { authObj, authObj, authObj, authObj, authObj, authObj, authObj };
	            if (tempSystemIdDataModel.canDoFibreChannel())
	    	    {
	            	rowData = new Object[] { authObj, authObj, authObj, authObj, authObj, authObj, getServerWWNNs(auths[i]), getServerWWPNs(auths[i]), getServerPortIds(auths[i]), authObj };
	    	    }
				addRowToAvailableTable(rowData);
			}
			else
			{
				// only servers whose volume list has a single member
				Id volListId = auths[i].getVolumeListId();
				if (volListId != null)
				{
					VolumeList volList = global.getVolumeList(volListId);
					if (volList != null && volList.getListOfUsers(global) != null && volList.getListOfUsers(global).size() == 1)
					{
						// build the row name and row data

						unique_Id_Base authObj = new unique_Id_Base();
						authObj.setId(auths[i].getId().getIdAsString());
						authObj.systemID = global.getSystemId();

						Object[] rowData = { authObj, authObj, authObj, authObj, authObj, authObj };
			            if (tempSystemIdDataModel.canDoFibreChannel())
			    	    {
			            	rowData = new Object[] { authObj, authObj, authObj, authObj, authObj, authObj, getServerWWNNs(auths[i]), getServerWWPNs(auths[i]), getServerPortIds(auths[i]), authObj };
			    	    }
						addRowToAvailableTable(rowData);
					}
				}
			}

		}

	    if (tempSystemIdDataModel.canDoFibreChannel() || tempSystemIdDataModel.isIETEnabled())
		{
			// Multi-line FC cells need their row heights set after all rows are added.
			MultiLineCellRenderer.setAllRowHeights(availableTable);
			LunConflict lunConflict = hasVolServerSharedLunConflict(false);
			if (lunConflict.isLunConflict())
			{
				//a lun conflict exists; transport type 2 is iSCSI
				if (lunConflict.getTransportType() == 2)
				{
					lunConflictLabel.setText(ApplicationMessages.getString("ServerClusterEdit_Panel.iSCSILunConflictText"));
				}
				lunConflictLabel.setVisible(true);
				serverClusterEdit.invalidate();
				serverClusterEdit.repaint();
			}
		}

		// Select all rows upon creation
		selectAllRows();
		evaluateEnabledStatusOnNewAddEditRemoveServerButtons();
		// The popup is allowed here, so a table with mixed connection types reports the error when
		// it is shown.
		enableOKEditBtn((getAvailableTableRowCount() > 1), true);
	}

	/**
	 * <P>
	 * <B>Method purpose : </B>In the event they edit a list and change a lun, it is necessary to pass
	 * along the change to all hosts in the volume list. See if list has a lun conflict for all members
	 * in it, (prevents them from adding an identical volume to this volume list but with a different
	 * lunID which would then trigger this problem). Also called when the servers in the volume list
	 * are changed, because could create a lun conflict then as well.
	 * </P>
	 * 
	 * @param bFromAddServer
	 */
	public LunConflict hasVolServerSharedLunConflict(boolean bFromAddServer)
	{
		// LUNs used by each volume stack
		Map<Id, Set<Object>> lunsByStackMap = new HashMap<Id, Set<Object>>();
		// volume stacks using each LUN
		Map<Object, Set<Id>> stackMap = new HashMap<Object, Set<Id>>();
		// keeps track of the volume lists already checked
		Set<Id> volumeLists = new HashSet<Id>();

		for (int i = 0; i < availableTable.getRowCount(); i++)
		{
			unique_Id_Base auth = (unique_Id_Base) availableTable.getValueAt(i, 0);

			Client_Auth clientAuth = tempSystemIdDataModel.getGlobal().getClientAuth(auth.getId());
			if (clientAuth == null)
				continue;

			// Check iSCSI or FC servers
			if (!clientAuth.isFibreChannelEnabled() && !(clientAuth.is_iSCSI_Enabled() && tempSystemIdDataModel.isIETEnabled()))
				continue;

			Id volumeListId = clientAuth.getVolumeListId();
			if (volumeListId.isNone())
			{
				continue;
			}
			// Servers sharing a volume list would report the same ACLs twice and look like
			// duplicate LUNs, so each volume list is scanned only once.
			if (volumeLists.contains(volumeListId))
			{
				continue;
			}
			volumeLists.add(volumeListId);

			VolumeList volumelist = tempSystemIdDataModel.getGlobal().getVolumeList(volumeListId);
			ArrayList<VolumeStack> volumeStacks = volumelist.getListOfVolumes(tempSystemIdDataModel.getGlobal());

			for (VolumeStack volumeStack : volumeStacks)
			{
				for (VolumeAcl volumeAcl : volumeStack.getAclArray())
				{
					// Only the ACL that grants this volume list access is counted; ACLs held by
					// other lists on the same volume are ignored.
					if (!volumeAcl.getAuthId().equals(volumeListId))
					{
						continue;
					}

					// the LUN is already in use by another volume
					if (stackMap.containsKey(volumeAcl.getLUN()) && !stackMap.get(volumeAcl.getLUN()).contains(volumeStack.getId()))
					{
						// On a conflict the OK button is forced off and the scan stops at the
						// first offending ACL.
						serverClusterEdit.enableBtnOk(false);
						return new LunConflict(volumeStack.getTransportType(), true);
					}

					// A LUN seen again for a different stack was rejected above, so each LUN
					// here maps to the single stack that first claimed it.
					Set<Id> lunStacks = stackMap.get(volumeAcl.getLUN());
					if (lunStacks == null)
					{
						lunStacks = new HashSet<Id>();
					}
					lunStacks.add(volumeStack.getId());
					stackMap.put(volumeAcl.getLUN(), lunStacks);

					// The first LUN seen for a stack is recorded. If the same stack shows up under
					// another list with a different LUN, that is a conflict, e.g. a volume at LUN
					// 2 in one list and LUN 3 in another.
					Set<Object> stackLuns = lunsByStackMap.get(volumeStack.getId());
					if (stackLuns == null)
					{
						Set<Object> luns = new HashSet<Object>();
						luns.add(volumeAcl.getLUN());
						lunsByStackMap.put(volumeStack.getId(), luns);
					}
					else if (!stackLuns.contains(volumeAcl.getLUN()))
					{
						serverClusterEdit.enableBtnOk(false);
						return new LunConflict(volumeStack.getTransportType(), true);
					}
				}
			}
		}

		// Should the OK button be enabled; no popup is shown here.
		enableOKEditBtn((getAvailableTableRowCount() > 1), false);

		// This is a non-conflict result; callers read the transport type only after
		// isLunConflict() is true.
		return new LunConflict((byte) 1, false);
	}

	private ArrayList<String> getServerWWNNs(Client_Auth auth)
	{
		ArrayList<String> WWNNs = new ArrayList<String>();

		if (tempSystemIdDataModel.getGlobal().canDo100Stuff() && tempSystemIdDataModel.canDoFibreChannel())
		{
			ArrayList<TransportNexus> nexusList = auth.getNexus(tempSystemIdDataModel);

			if (nexusList.size() > 0)
			{
				for (TransportNexus nexus : nexusList)
				{
					WWNNs.add(nexus.getWWNNFormatted());
				}
			}
		}

		return WWNNs;
	}

	private ArrayList<String> getServerWWPNs(Client_Auth auth)
	{
		ArrayList<String> WWPNs = new ArrayList<String>();

		if (tempSystemIdDataModel.getGlobal().canDo100Stuff() && tempSystemIdDataModel.canDoFibreChannel())
		{
			ArrayList<TransportNexus> nexusList = auth.getNexus(tempSystemIdDataModel);
			if (nexusList.size() > 0)
			{
				for (TransportNexus nexus : nexusList)
				{
					WWPNs.add(nexus.getWWPNFormatted());
				}
			}
		}

		return WWPNs;
	}

	private ArrayList<String> getServerPortIds(Client_Auth auth)
	{
		ArrayList<String> portIds = new ArrayList<String>();

		if (tempSystemIdDataModel.getGlobal().canDo100Stuff() && tempSystemIdDataModel.canDoFibreChannel())
		{
			ArrayList<TransportNexus> nexusList = auth.getNexus(tempSystemIdDataModel);

			if (nexusList.size() > 0)
			{
				for (TransportNexus nexus : nexusList)
				{
					portIds.add(nexus.getPortIdFormatted());
				}
			}
		}

		return portIds;
	}

	/**
	 * The model's data vector is a raw Vector, hence the unchecked casts.
	 */
	@SuppressWarnings("unchecked")
	public void reSortServers()
	{
		// Re-sort entire server table.

		// get all the servers currently in the server list
		Vector dataVector = ((DefaultTableModel) availableTable.getModel()).getDataVector();

		// create an array of the client_auths
		Client_Auth[] clientAuthArray = null;

		clientAuthArray = new Client_Auth[dataVector.size()];

		for (int i = 0; i < dataVector.size(); i++)
		{
			// Find the ID from the table
			Vector row = (Vector) dataVector.elementAt(i);
			unique_Id_Base base = (unique_Id_Base) row.elementAt(0);

			clientAuthArray[i] = tempSystemIdDataModel.getGlobal().getClientAuth(base.getId());
		}

		// The table is rebuilt from the sorted servers, which also re-runs the LUN conflict and
		// button checks.
		rePopulateServers(Client_Auth.copySort(clientAuthArray, tempSystemIdDataModel.getGlobal().getSystemId()));
	}

	@Override
	public void modelChanged_NsmAdded(ArrayList<String> nsmSns)
	{}

	@Override
	public void modelChanged_NsmChanged(ArrayList<String> nsmSns)
	{}

	@Override
	public void modelChanged_NsmRemoved(ArrayList<String> nsmSns)
	{}

	@Override
	public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsmSns)
	{}

	/**
	 * This acts only while a New Server request is pending; other changes leave the table alone.
	 */
	@Override
	public void modelChanged_SystemIdChanged(String systemId)
	{
		//Check if this was a new server you just added
        rePopulateServers();
	}

	@Override
	public void modelChanged_SystemIdLogin(String systemId)
	{}

	@Override
	public void modelChanged_SystemIdRemoved(String systemId)
	{
		// This goes through the same guarded path as a system change.
		rePopulateServers();
	}

	@Override
	public void modelChanged_SystemInfoChanged(String systemId)
	{}

	@Override
	public void modelChanged_SystemStatisticsChanged(String systemId)
	{}

	@Override
	public void modelChanged_SystemStatusChanged(String systemId)
	{}

	/**
	 * Merge same VolumeAcls for each volumeStack from multiple ClientAuths by volumeList. The
	 * generated mergeMap is used in the load balancing / volume ACL settings edit.
	 * 
	 * @param clientAuths
	 * @return a map whose key is VolumeStack , and value is a list of VolumeAcl.
	 */
	private TreeMap<VolumeStack, ArrayList<VolumeAcl>> sortSameVolumeAcl(Client_Auth[] clientAuths)
	{
		Global global = tempSystemIdDataModel.getGlobal();
		// A TreeMap keyed by VolumeStack needs VolumeStack to be comparable, and the map iterates
		// stacks in that order.
		TreeMap<VolumeStack, ArrayList<VolumeAcl>> mergeMap = new TreeMap<VolumeStack, ArrayList<VolumeAcl>>();

		// Each Client_Auth must have a volume list that the model can resolve.
		for (Client_Auth auth : clientAuths)
		{
			Id volListId = auth.getVolumeListId();
			VolumeList volList = global.getVolumeList(volListId);

			ArrayList<VolumeStack> stacks = volList.getListOfVolumes(global);
			for (VolumeStack stack : stacks)
			{
				// 1. put new mapping
				if (!mergeMap.containsKey(stack))
				{
					// VolumeAcl
					for (VolumeAcl acl : stack.getAclArray())
					{
						// A new list is created for each matching ACL, so if several ACLs match
						// this volume list, only the last one is kept.
						if (acl.getAuthId().equals(volListId))
						{
							ArrayList<VolumeAcl> acls = new ArrayList<VolumeAcl>();
							acls.add(acl);
							mergeMap.put(stack, acls);
						}
					}
				}
				else
				{
					// 2. Check key VolumeAcl
					VolumeAcl listAcl = null;
					for (VolumeAcl acl : stack.getAclArray())
					{
						if (acl.getAuthId().equals(volListId))
						{
							listAcl = acl;
						}
					}

					ArrayList<VolumeAcl> acls = mergeMap.get(stack);
					boolean isAlive = false;
					for (VolumeAcl acl : acls)
					{
						// An ACL is added only if no collected ACL has the same read and write
						// flags. For example, read/write from one server and read-only from
						// another yield two entries, while two read/write servers yield one.
						isAlive = (acl.canReadFrom() == listAcl.canReadFrom()) && (acl.canWriteTo() == listAcl.canWriteTo());
						if (isAlive)
						{
							break;
						}
					}

					if (!isAlive)
					{
						acls.add(listAcl);
						mergeMap.put(stack, acls);
					}
				}
			}
		}

		return mergeMap;
	}

	/**
	 * <P>
	 * <B>Method purpose : </B>Enable or disable the edit settings button.
	 * </P>
	 * 
	 * @param setEnabled
	 */
	public void setEditSettingEnabled(boolean setEnabled)
	{
		b_editSetting.setEnabled(setEnabled);
	}

	/**
	 * @return the serverClusterEditing
	 */
	public boolean isServerClusterEditing()
	{
		return serverClusterEdit.isEditing();
	}

	class MoreInfoHyperLinkLabelFCLun extends HyperLink_Base
	{

		private static final long serialVersionUID = 8096716748127423903L;

		public MoreInfoHyperLinkLabelFCLun(String text)
		{
			setText(text);
		}

		@Override
		public void mouseClicked(MouseEvent me)
		{
			// A click counts only within the width of the rendered text, so clicks on the empty
			// part of the label are ignored.
			int hyperWidth = getTextShownWidth(getText());
			//size the click sense location based on the msg displayed.
			if (me.getX() < hyperWidth)
			{
				String moreinfoNewMsgFCLun = UserLocaleMessageFormat.format(
				        "<html>" + "<P style=\"padding-left: 30pt;\">{0}" + "<br><ol>" + "<li>{1}</li>" + "<br></li></ol></P>" + "</html>",
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.FCLunMoreInfoText0"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.FCLunMoreInfoText1"));

				String[] messageFCLunInfo = new String[1];
				messageFCLunInfo[0] = (new GUI_ErrorDialog().CreateHtmlBrokenString(moreinfoNewMsgFCLun, 100, false));

				new GUI_ErrorDialog().ShowErrorCloseDlg(this, (Object[]) messageFCLunInfo, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	class MoreInfoHyperLinkLabel extends HyperLink_Base
	{

		private static final long serialVersionUID = -5891976216870292349L;

		public MoreInfoHyperLinkLabel(String text)
		{
			setText(text);
		}

		@Override
		public void mouseClicked(MouseEvent me)
		{
			int hyperWidth = getTextShownWidth(getText());
			//size the click sense location based on the msg displayed.
			if (me.getX() < hyperWidth)
			{

				String moreinfoMsgLoadBal = UserLocaleMessageFormat.format("<html>" + "<P style=\"padding-left: 30pt;\">{0}" + "<br><ol>" + "<li>{1}</li>"
				        + "<br>" + "<li>{2}</li>" + "</ol></P>" + "</html>",
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.loadBalancingMoreInfoText0"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.loadBalancingMoreInfoText1"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.loadBalancingMoreInfoText2"));

				// The message is split in three so the clickable link sits between items 2 and 3;
				// the last part starts its list at 3 to continue the numbering.
				MoreInfoHyperLinkLabelOnline hyperLink = new MoreInfoHyperLinkLabelOnline(UserLocaleMessageFormat.format("<html>"
				        + "<P style=\"padding-left: 50pt;\">{0}" + "</P>" + "</html>", ApplicationMessages.getString("user_iscsi_panel.compliantInitiatorsLinkText")));
				hyperLink.setIsHTML(true);

				String moreinfoLeftOverMsgLoadBal = UserLocaleMessageFormat.format("<html>" + "<ol start=\"3\">" + "<li>{0}</li>" + "</ol></html>",
				        ApplicationMessages.getString("ServerClusterEdit_Panel.loadBalancingMoreInfoText3"));

				Object[] messageLoad = new Object[3];
				messageLoad[0] = (new GUI_ErrorDialog().CreateHtmlBrokenString(moreinfoMsgLoadBal, 90, false));
				messageLoad[1] = hyperLink;
				messageLoad[2] = new GUI_ErrorDialog().CreateHtmlBrokenString(moreinfoLeftOverMsgLoadBal, 90, false);
				new GUI_ErrorDialog().ShowErrorCloseDlg(this, messageLoad, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	class MoreInfoHyperLinkLabelOnline extends HyperLink_Base
	{
		private static final long serialVersionUID = -5891976216870292349L;

		public MoreInfoHyperLinkLabelOnline(String text)
		{
			setText(text);
		}

		@Override
		public void mouseClicked(MouseEvent me)
		{
			// A failure to build the URI or open the browser is only printed, and the dialog stays
			// open.
			try
			{
				URI uri = new URI("http://compatibility.example/initiators");
				Desktop.getDesktop().browse(uri);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
	}

	class MoreInfoHyperLinkLabelVolAcl extends HyperLink_Base
	{

		private static final long serialVersionUID = 8096716748127423903L;

		public MoreInfoHyperLinkLabelVolAcl(String text)
		{
			setText(text);
		}

		@Override
		public void mouseClicked(MouseEvent me)
		{
			int hyperWidth = getTextShownWidth(getText());
			//size the click sense location based on the msg displayed.
			if (me.getX() < hyperWidth)
			{
				String moreinfoVolAclChngMsg = UserLocaleMessageFormat.format(
				        "<html>" + "<P style=\"padding-left: 30pt;\">{0}" + "<br><ol>" + "<nobr><li>{1}</li></nobr>" + "<br>"
				                + "<nobr><li>{2}<ol type=\"a\">" + "<li>{3}</li>" + "<li>{4}</li>" + "<li>{5}</li></ol></li></nobr>" + "</ol></P>" + "</html>",
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.volumeAclMoreInfoText0"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.volumeAclMoreInfoText11"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.volumeAclMoreInfoText2"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.volumeAclMoreInfoText3"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.volumeAclMoreInfoText4"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("ServerClusterEdit_Panel.volumeAclMoreInfoText5"));

				String[] messageVolumeAclInfo = new String[1];
				messageVolumeAclInfo[0] = (new GUI_ErrorDialog().CreateHtmlBrokenString(moreinfoVolAclChngMsg, 180, false));

				new GUI_ErrorDialog().ShowErrorCloseDlg(this, (Object[]) messageVolumeAclInfo, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * A read-only table model. Its column count comes from the names given at construction, which
	 * selects the six- or ten-column layout.
	 */
	class DefaultHeaderWrapTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 629923104640366498L;

		private String[] ColumnsNames = new String[0];

		public DefaultHeaderWrapTableModel(String[] columnName, int rowCount)
		{
			super(columnName, rowCount);
			ColumnsNames = columnName;
		}

		@Override
		public int getColumnCount()
		{
			return ColumnsNames.length;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			return super.getValueAt(row, col);
		}

		/**
		 * Column 2 gets a header suffix in both layouts, and column 4 gets one only with FC; any
		 * other in-range column returns its plain name.
		 */
		@Override
		public String getColumnName(int col)
		{
			// An empty name is returned for a column index beyond the stored names.
			String tempName = "";
			// set the name and suffix it with the orientation and span
			if (col < ColumnsNames.length)
			{
				// hard code values of the rendering of the
				// header cells - this is the thing
				//  that changes depending on the column.
				//  With FC, column 4 is wrapped as well.
				if (tempSystemIdDataModel.canDoFibreChannel())
				{
					switch (col)
					{
						case 2:
							tempName = ColumnsNames[col].concat("@r:2:1:3");
							break;
						case 4:
							tempName = ColumnsNames[col].concat("@r:2:1:2");
							break;
						default:
							tempName = ColumnsNames[col];
					}
				}
				else
				{
					switch (col)
					{
						case 2:
							tempName = ColumnsNames[col].concat("@r:2:1:3");
							break;
						default:
							tempName = ColumnsNames[col];
					}
				}
			}
			return tempName;
		}

	}
}
