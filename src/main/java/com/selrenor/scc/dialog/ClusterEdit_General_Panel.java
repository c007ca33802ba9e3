/*
 * Builds a Swing panel for editing a cluster: name, description, read-only status and type labels,
 * and an ordered table of member nodes with up/down, add, exchange and remove buttons. Two tables
 * share the same sixteen columns and renderer. targetTable holds the members and is shown here;
 * availableTable sits in a scroll pane handed to selectStoreForClusterList_dialog, and add and
 * exchange read its selection after the dialog closes. Every row change re-runs
 * evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons. Member rows whose name starts with "RIP"
 * show a note label and can lock the buttons. The status label turns hoverable and clickable when
 * its text contains the overprovisioned marker.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.clusterPanelDetails_panel;
import com.selrenor.scc.scc_dialogs.selectStoreForClusterList_dialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ClusterEdit_General_Panel extends JPanel 
{
	private static final long serialVersionUID = 902068977337583876L;

	// column indices for the table
	public static final int MODULE_TABLE_NAME_COLUMN = 0;
	public static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	public static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;
	public static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;
	public static final int MODULE_TABLE_MODEL_COLUMN = 4;
	public static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 5;
	public static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 6;
	public static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 7;
	public static final int MODULE_TABLE_MANAGER_COLUMN = 8;
	public static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 9;
	public static final int MODULE_TABLE_RAID_STATUS_COLUMN = 10;
	public static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 11;
	public static final int MODULE_TABLE_DISK_TYPE_COLUMN = 12;
	public static final int MODULE_TABLE_SITE_COLUMN = 13;
	public static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 14;
	public static final int MODULE_TABLE_RAW_SPACE_COLUMN = 15;
	
	/**
	 * Boxed indices of the backup store, store, couplet name, associated system and associated IP
	 * columns.
	 */
	public static Integer[] columnsToHide = {
		new Integer(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN),
		new Integer(MODULE_TABLE_STORE_STATUS_COLUMN),
		new Integer(MODULE_TABLE_COUPLET_NAME_COLUMN),
		new Integer(MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN),
		new Integer(MODULE_TABLE_ASSOCIATED_IP_COLUMN)
	};
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_Label_Highlight nameLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight();
	LHN_Label_Highlight _statusLabel = new LHN_Label_Highlight();
	LHN_Label_Highlight typeLabel = new LHN_Label_Highlight();
	LhnTextField clusterNameTextField = LhnTextField.newNameField();
	LHN_BaseTextField descriptionTextField = new LHN_BaseTextField();
	ToolTipLabel _statusValueLabel = new ToolTipLabel();
	JLabel _typeValueLabel = new ToolTipLabel();

	private LHN_ScrollPane existingListScrollPane = new LHN_ScrollPane();
	private LHN_ScrollPane newListScrollPane = new LHN_ScrollPane();
	/**
	 * Built in the constructor from the data model before jbInit runs, so both tables get the same
	 * renderer instance for every column.
	 */
	private StoreTableRenderer storeTableRenderer;

	// column headers, in the order of the MODULE_TABLE_*_COLUMN indices
	public final static String columnNames[] = new String[]{
		ApplicationMessages.getString("ClusterEdit_General_Panel.nameColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.ipAddressColumn"),
		ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
		ApplicationMessages.getString("NsmModuleTable.storeColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.modelColumn"),
		ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
		ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
		ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.managerColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.specialManagerColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.raidStatusColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.raidConfigurationColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.diskTypeColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.siteColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.usableSpaceColumn"),
		ApplicationMessages.getString("ClusterEdit_General_Panel.rawSpaceColumn")	};

	/**
	 * targetTable is placed in this panel through newListScrollPane. availableTable only lives in
	 * existingListScrollPane, which is never added to this panel's layout; the selection dialog
	 * receives that pane.
	 */
	private LHN_Table targetTable = new LHN_Table(columnNames, false, null);
	private LHN_Table availableTable = new LHN_Table(columnNames, false, null);

	private ClusterEdit clusterEdit;
	/**
	 * Source of the Global and the system id. jbInit calls getSystemID on it without a null check,
	 * so the constructor needs a non-null model for the panel to finish building.
	 */
	private systemIdDataModel tempSystemIdDataModel = null;
	private JPanel borderPanel = new JPanel();
	private TitledBorder clusterBorder;
	private JLabel multiSiteLabel = new JLabel();
	private JLabel ghostNsmInfoLabel = new JLabel();

	private JPanel jPanel_up_down = new JPanel();
	private JButton b_up = new JButton();
	private JButton b_down = new JButton();
	private JButton b_add = new JButton();
	private JButton b_exchange = new JButton();
	private JButton b_remove = new JButton();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	public final static int fieldWidth = 360;
	
	
	/**
	 * If jbInit throws, SCC.DisplayAndWriteException reports the exception and the preferred size
	 * is never set. The panel then keeps whatever jbInit had added before the failure.
	 */
	public ClusterEdit_General_Panel(ClusterEdit clusterEdit, systemIdDataModel tempSystemIdDataModel, String selectedChoice) 
	{
		
		this.clusterEdit = clusterEdit;
		this.tempSystemIdDataModel = tempSystemIdDataModel;
		this.storeTableRenderer = new StoreTableRenderer(this.tempSystemIdDataModel);
		clusterBorder = new TitledBorder(selectedChoice);
		
		try 
		{
			jbInit();
			setPreferredSize(new Dimension(800, 400));
		}
		catch(Exception e) 
		{
			SCC.DisplayAndWriteException(e);
		}
	}	

	public void requestFocusToClusterName() 
	{
		clusterNameTextField.requestFocusInWindow();
	}
	
	/**
	 * Returns false when the model, its Global or the editor's cluster is missing. Add and
	 * exchange pass the result to the selection dialog to decide whether couplet drives are
	 * allowed.
	 */
	public boolean isMultiSiteSANCluster() 
	{
		if ((tempSystemIdDataModel == null) || (tempSystemIdDataModel.getGlobal() == null))
		{
			return false;
		}
		Cluster cluster = this.clusterEdit.getCluster();
		if (cluster == null)
		{
			return false;
		}
		return tempSystemIdDataModel.getGlobal().isMultiSiteSANCluster(cluster);
	}

	/**
	 * Set by the status label's mouse listener on enter and cleared on exit.
	 * getOverprovisionedColor reads it to pick red while the pointer is over the label and blue
	 * otherwise.
	 */
	private boolean _bInsideStatusComponent;

	private void jbInit() throws Exception 
	{
		clusterNameTextField.setName("clusterName");
		// These three start disabled. handleSelection near the end of jbInit re-evaluates them
		// once the tables exist.
		b_add.setEnabled(false);
		b_exchange.setEnabled(false);
		b_remove.setEnabled(false);

		setLayout(gridBagLayout1);

		Global global = null;
		if (tempSystemIdDataModel != null)
		{
			global = tempSystemIdDataModel.getGlobal();
		}
		// The name can only be edited when there is no editor, no Global, or the Global reports
		// canDo70Stuff.
		if (this.clusterEdit != null && global != null && !global.canDo70Stuff()) 
		{        
			this.clusterNameTextField.setEnabled(false);
		}

		nameLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.nameLabelText"));
		descriptionLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.descriptionLabelText"));
		_statusLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.statusLabelText"));
		typeLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.typeLabelText"));

		b_add.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.addNodesButtonText2"));
		b_exchange.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.exchangeNodeButtonText"));
		b_remove.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.removeNodesButtonText2"));

		b_up.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
		b_up.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
		b_up.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
		new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_UP, b_up, "lhn_up_button", 0);
		b_down.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
		b_down.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
		b_down.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
		new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_DOWN, b_down, "lhn_down_button", 0);

		b_up.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_up_actionPerformed(e);
			}
		});
		b_down.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_down_actionPerformed(e);
			}
		});
		_statusValueLabel.setWrapText(true);		
		jPanel_up_down.setLayout(gridBagLayout3);
		this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(clusterNameTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(descriptionTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_statusLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_statusValueLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(typeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 6, 5), 0, 0));
		this.add(_typeValueLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 6, 5), 0, 0));

		jPanel_up_down.add(b_up, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_up_down.add(b_down, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		borderPanel.setBorder(clusterBorder);
		borderPanel.setLayout(new GridBagLayout());

		// Hover and click only take effect while isOverprovisioned finds the marker in the label
		// text. The text is re-coloured through clusterPanelDetails_panel.handleOverprovisioned.
		_statusValueLabel.addMouseListener(new MouseAdapter()
		{
			// Stays null if the pointer entered while the text had no marker. mouseExited then
			// calls setCursor(null), which makes the label inherit its parent's cursor.
			private Cursor origCursor;

			public void mouseEntered(MouseEvent e) 
			{
				_bInsideStatusComponent = true;
				if (isOverprovisioned()) 
				{
					origCursor = _statusValueLabel.getCursor();
					_statusValueLabel.setCursor(SCC.CURSOR_LEFT_HAND);
					String str = _statusValueLabel.getText();
					str = clusterPanelDetails_panel.handleOverprovisioned(str, clusterPanelDetails_panel.ColorEnum.red);
					_statusValueLabel.setText(str);
				}
			}

			// Recolours to blue and restores the cursor unconditionally, even when entry did
			// nothing.
			public void mouseExited(MouseEvent e) 
			{
				String str = _statusValueLabel.getText();
				str = clusterPanelDetails_panel.handleOverprovisioned(str, clusterPanelDetails_panel.ColorEnum.blue);
				_statusValueLabel.setText(str);
				_statusValueLabel.setCursor(origCursor);
				_bInsideStatusComponent = false;
			}

			public void mousePressed(MouseEvent e) 
			{
				// The overprovisioned check and the information dialog are deferred to a later
				// event-dispatch turn, after the press has been handled.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (isOverprovisioned()) 
						{
							new GUI_ErrorDialog().ShowErrorDlg(ClusterEdit_General_Panel.this, clusterPanelDetails_panel.OVERPROVISIONED_CLUSTER, JOptionPane.INFORMATION_MESSAGE);
						}
					}
				});
			}
		});

		multiSiteLabel.setText(ApplicationMessages.getFormattedHtmlString("ClusterEdit_General_Panel.multiSiteLabelText", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site }));
		// The multi-site hint takes grid row 0 of the bordered area only when canDo70Stuff holds.
		// The note label is always placed in row 1.
		if ((global != null) && (global.canDo70Stuff()))
		{
			borderPanel.add(multiSiteLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		String noteHeader = ApplicationMessages.getString("ClusterEdit_General_Panel.noteHeader");
		String noteText = ApplicationMessages.getFormattedHtmlString("ClusterEdit_General_Panel.noteText", new Object[] { UserLocaleMessageFormat.format("<B>{0}</B>", new Object[] { noteHeader }) });
		this.ghostNsmInfoLabel.setText(noteText);
		this.ghostNsmInfoLabel.setIcon(IconNames.getIconNames().imgInfoIcon);
		this.ghostNsmInfoLabel.setVerticalTextPosition(SwingConstants.TOP);
		clusterNameTextField.setSystemIds(tempSystemIdDataModel.getSystemID());
		borderPanel.add(this.ghostNsmInfoLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

		borderPanel.add(jPanel_up_down, new GridBagConstraints(0, 2, 1, 2, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		borderPanel.add(newListScrollPane, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));	
		// Add, exchange and remove share grid cell (1,4). Their WEST, CENTER and EAST anchors
		// spread them across the one row under the member table.
		borderPanel.add(b_add, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		borderPanel.add(b_exchange, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		borderPanel.add(b_remove, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		this.add(borderPanel, new GridBagConstraints(0, 4, 2, 4, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,3,5,3), 0, 0));

		Dimension d = new Dimension(200, 200);
		newListScrollPane.setPreferredSize(d);
		existingListScrollPane.setPreferredSize(d);
		newListScrollPane.getViewport().add(targetTable, null);
		existingListScrollPane.getViewport().add(availableTable, null);

		targetTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With auto-resize off, each column keeps its preferred width of 100 pixels, so the
		// sixteen columns make a table about 1600 pixels wide that scrolls horizontally in its 200
		// by 200 pane.
		targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < targetTable.getColumnCount(); i++) 
		{
			targetTable.getColumnModel().getColumn(i).setCellRenderer(this.storeTableRenderer);
			targetTable.getColumnModel().getColumn(i).setPreferredWidth(100);
		}

		// Selection changes in the member table drive the up/down enabling and the exchange
		// button. Selection changes in availableTable are not listened to.
		targetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
		{
			public void valueChanged(ListSelectionEvent e)	{handleSelection();}
		});


		availableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		availableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		for (int i = 0; i < availableTable.getColumnCount(); i++) 
		{
			availableTable.getColumnModel().getColumn(i).setCellRenderer(this.storeTableRenderer);
			availableTable.getColumnModel().getColumn(i).setPreferredWidth(100);			
		}

		b_remove.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				b_remove_actionPerformed(e); 
			}
		});

		b_add.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				b_add_actionPerformed();
			}
		});

		b_exchange.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				b_exchange_actionPerformed();
			}
		});

		// Both tables are still empty here, so this disables up, down, add, exchange and remove
		// until rows are added.
		handleSelection();

		setClusterName();

		// A click goes through checkLoggedIn, which acts only for a single selected row in the
		// disk type or raw space column.
		targetTable.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e) 
			{
				checkLoggedIn(targetTable);
			}
		});

		availableTable.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e) 
			{
				checkLoggedIn(availableTable);
			}
		});		

		// Walks every device serial listed for this system id and skips serials that
		// HydraDataModel cannot resolve to a device.
		for (String deviceSn : HydraDataModel.getOurDataModel().getDeviceListForSystemId(tempSystemIdDataModel.getSystemID()))
		{
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(deviceSn);
			if (device != null)
			{
				// the RAID type is queried for each device; the result is not used here
				device.getHDR_StoragePanel(this).getRaidType();
			}
		}
	}
	
	/**
	 * The parameter is not read; the colour depends only on whether the pointer is inside the
	 * status label.
	 */
	clusterPanelDetails_panel.ColorEnum getOverprovisionedColor(String clusterStatus) 
	{
		return (_bInsideStatusComponent?clusterPanelDetails_panel.ColorEnum.red:clusterPanelDetails_panel.ColorEnum.blue);
	}
	
	/**
	 * Matches the marker anywhere in the label text, including inside any HTML that
	 * handleOverprovisioned inserted.
	 */
	private boolean isOverprovisioned() 
	{
		return (_statusValueLabel.getText().indexOf(clusterPanelDetails_panel.OVERPROVISIONED) != -1);
	}
	
	/**
	 * Hides the note label when no member row is a "RIP" row. Remove and exchange call this, but
	 * addRowToTargetTable does not.
	 */
	public void updateGhostNsmMessage()
	{
		this.ghostNsmInfoLabel.setVisible(hasGhostNsm());
	}
	
	/**
	 * Scans the view rows of the member table and checks the name column (index 0). It returns
	 * true on the first name beginning with "RIP" and treats null cells as non-matching.
	 */
	public boolean hasGhostNsm()
	{
		for (int i = 0; i < this.targetTable.getRowCount(); i++)
		{
			String value = (String)getTargetTableValueAt(i, 0);
			if ((value != null) && (value.startsWith("RIP")))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Seeds the name field with the cluster prefix naming preference. jbInit calls this after
	 * building the layout, so the preference value is the initial name.
	 */
	private void setClusterName() 
	{
		String nodeName = PreferenceService.get().getPreferenceValue(CmcNamingPreference.CLUSTER_PREFIX_NAMING_KEY);
		this.clusterNameTextField.setText(nodeName);
	}

	/**
	 * Up and down are enabled only when exactly one member row is selected. For example, one row
	 * selected enables both, while zero or two rows disable both.
	 */
	private void handleSelection() 
	{
		if ((targetTable.getSelectedRowCount() > 0) && (targetTable.getSelectedRowCount() <= 1)) 
		{
			b_up.setEnabled(true);
			b_down.setEnabled(true);
		} 
		else 
		{
			b_up.setEnabled(false);
			b_down.setEnabled(false);
		}
		evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons();
	}

	/**
	 * Appends the row as given, then re-runs the button rules; the note label is left as it was.
	 */
	public void addRowToTargetTable(String[] newNodeData) 
	{
		((DefaultTableModel)targetTable.getModel()).addRow(newNodeData);
		evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons();
	}

	/**
	 * Compares view rows' name cells with nodeSn and adds only the first match to the existing
	 * selection, without clearing other selected rows.
	 */
	public void selectTargetTable(String nodeSn) 
	{
		for (int i = 0; i < targetTable.getRowCount(); i++) 
		{
			if (((String)getTargetTableValueAt(i, 0)).equals(nodeSn)) 
			{
				targetTable.addRowSelectionInterval(i, i);
				break;
			}
		}
	}

	/**
	 * Counts model rows, while getTargetTableValueAt indexes by view row and column.
	 */
	public int getTargetTableRowCount() 
	{
		return targetTable.getModel().getRowCount();
	}

	public Object getTargetTableValueAt(int row, int col) 
	{
		return targetTable.getValueAt(row, col);
	}

	/**
	 * Null or empty input is ignored. Rows whose first cell starts with "RIP" are dropped, yet the
	 * button rules still run either way.
	 */
	public void addRowToAvailableTable(String[] oldNodeData) 
	{
		if ((oldNodeData == null) || (oldNodeData.length == 0)) 
		{
			return;
		}
		// dont show "RIP"
		if (!oldNodeData[0].startsWith("RIP")) 
		{
			((DefaultTableModel)availableTable.getModel()).addRow(oldNodeData);
		}
		evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons();
	}

	/**
	 * Switches availableTable to multiple selection and lets the dialog show it. On any result
	 * other than CANCEL, the rows then selected in availableTable move to the end of the member
	 * table.
	 */
	private void b_add_actionPerformed() 
	{
		boolean allowCoupletDrives = isMultiSiteSANCluster();
		availableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectStoreForClusterList_dialog.ReturnValues result = selectStoreForClusterList_dialog.Create(this, existingListScrollPane, this.tempSystemIdDataModel, allowCoupletDrives);

		if (result == selectStoreForClusterList_dialog.ReturnValues.CANCEL) 
		{
			return;
		}
		// With selected rows [1, 3], row 3 is moved first and row 1 second. Row 1's index stays
		// valid, and the two nodes are appended in reverse order.
		int[] sr = availableTable.getSelectedRows();
		for (int r = sr.length - 1; r >= 0; r--) 
		{  // backwards because were removing rows
			Object rowId = availableTable.getValueAt(sr[r], MODULE_TABLE_NAME_COLUMN);

			((DefaultTableModel)availableTable.getModel()).removeRow(sr[r]);
			// The moved row is rebuilt from the node id alone, repeated in each of the eleven
			// given cells. Other methods only read the name column back.
			Object rowData[] = {rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId};
			((DefaultTableModel)targetTable.getModel()).addRow(rowData);
		}
		evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons();
	}

	/**
	 * Despite its name, this returns the host name that getSelectedNodeName resolves for the
	 * selected member. It returns the localised not-applicable text when no row is selected, the
	 * name cell is null or there is no Global.
	 */
	private String getSelectedTargetNodeIP() 
	{
		int selrow = this.targetTable.getSelectedRow();
		if (selrow < 0)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		Object data = this.targetTable.getValueAt(selrow,MODULE_TABLE_NAME_COLUMN);
		if (data == null)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		String nodeSN = (String)data;
		Global global = null;
		if (this.tempSystemIdDataModel != null)
		{
			global = this.tempSystemIdDataModel.getGlobal();
		}
		if (global != null) 
		{
			return getSelectedNodeName(global, this.tempSystemIdDataModel, nodeSN);
		}
		return ApplicationMessages.getString("CommonText.notApplicable");
	}

	/**
	 * Finds the store by serial and uses its id string as the address for HydraDataModel's host
	 * name lookup. A missing store or null id string yields the not-applicable text.
	 */
	public static String getSelectedNodeName(Global global, systemIdDataModel tempSystemId, String nodeSN) 
	{
		Store node = global.getStoreBySn(nodeSN);
		if (node == null) 
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}

		String IP = node.getId().getIdAsString();
		if (IP == null)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}

		String nsmOrStoreNodeName = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nodeSN, IP, tempSystemId.getSystemID());
		return nsmOrStoreNodeName;

	}

	/**
	 * Gives the not-applicable text unless a Global exists that reports canDo70Stuff and one
	 * member row with a non-null name is selected.
	 */
	private String getSelectedTargetNodeSite() 
	{
		Global global = null;
		if (this.tempSystemIdDataModel != null)
		{
			global = this.tempSystemIdDataModel.getGlobal();
		}
		if ((global == null) || (!global.canDo70Stuff()))
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		int selrow = this.targetTable.getSelectedRow();
		if (selrow < 0)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		Object data = this.targetTable.getValueAt(selrow,MODULE_TABLE_NAME_COLUMN);
		if (data == null)
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		String nodeSN = (String)data;
		return getSiteForNodeSN(global, nodeSN);
	}

	/**
	 * Results, in order of checks: not-applicable text for a null argument, an unknown serial or a
	 * null id string. An italic HTML "unassigned" text comes back when the store has no module
	 * site. Otherwise the result is the site name.
	 */
	public static String getSiteForNodeSN(Global global, String nodeSN)
	{
		if ((global == null) || (nodeSN == null))
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		Store node = global.getStoreBySn(nodeSN);
		if (node == null) 
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		String IP = node.getId().getIdAsString();
		if (IP == null) 
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		Site moduleSite = global.getModuleSite(node.getId());
		if (moduleSite == null)
		{
			return UserLocaleMessageFormat.format("<HTML><I>{0}</I></HTML>", new Object[] { ApplicationMessages.getString("ClusterEdit_General_Panel.siteUnassigned") });
		}
		return moduleSite.getSiteName().toString();
	}

	/**
	 * Replaces the selected member with one node picked in availableTable. The dialog runs in
	 * EXCHANGE mode and receives the outgoing node's host name and site. The incoming node is
	 * inserted at the outgoing node's index, and the outgoing name goes back through
	 * addRowToAvailableTable.
	 */
	private void b_exchange_actionPerformed() 
	{
		boolean allowCoupletDrives = isMultiSiteSANCluster();
		// Single selection ensures getSelectedRow below refers to the only row the dialog left
		// selected. The add action resets this to multiple selection.
		availableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		String selectedNodeExchangeIP = getSelectedTargetNodeIP();
		String selectedNodeExchangeSite = getSelectedTargetNodeSite();
		selectStoreForClusterList_dialog.ReturnValues result;
		result = selectStoreForClusterList_dialog.Create(this, existingListScrollPane, this.tempSystemIdDataModel, allowCoupletDrives, selectedNodeExchangeIP, selectedNodeExchangeSite, selectStoreForClusterList_dialog.SelectType.EXCHANGE);

		if (result == selectStoreForClusterList_dialog.ReturnValues.CANCEL)
		{    
			return;
		}
		int sr = availableTable.getSelectedRow();
		Object rowId = availableTable.getValueAt(sr,MODULE_TABLE_NAME_COLUMN);

		((DefaultTableModel)availableTable.getModel()).removeRow(sr);

		// The exchange button is enabled only with exactly one member row selected, so this index
		// names the row being replaced.
		int currentSelectedRow = targetTable.getSelectedRow();
		String selectedRowNsmName = (String)targetTable.getValueAt(currentSelectedRow,MODULE_TABLE_NAME_COLUMN);
		((DefaultTableModel)targetTable.getModel()).removeRow(currentSelectedRow);
		// the incoming node takes the position of the node it replaces
		Object newRowData[] = {rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId};

		((DefaultTableModel)targetTable.getModel()).insertRow(currentSelectedRow, newRowData);

		String newRowId = selectedRowNsmName;
		String newData[] = {newRowId, newRowId, newRowId, newRowId, newRowId, newRowId, newRowId, newRowId, newRowId, newRowId, newRowId};

		// Going through addRowToAvailableTable means an outgoing "RIP" row is not put back into
		// the available list.
		addRowToAvailableTable(newData);
		updateGhostNsmMessage();
		evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons();
	}

	/**
	 * Called on a mouse click in either table; it reads the table's current selection, not the
	 * click point.
	 */
	private void checkLoggedIn(JTable table) 
	{
		if (table.getSelectedRows().length != 1)
		{
			return;
		}
		int column = table.getSelectedColumn();
		if ((column == MODULE_TABLE_DISK_TYPE_COLUMN) || (column == MODULE_TABLE_RAW_SPACE_COLUMN)) 
		{
			int row = table.getSelectedRow();
			// The node id is read from the name column of the clicked row, and only for the disk
			// type and raw space columns, with exactly one row selected.
			String nodeSN = (String)((DefaultTableModel)table.getModel()).getValueAt(row, MODULE_TABLE_NAME_COLUMN);
			dataBaseActions.getdataBaseActions().ensureLoggedIn(nodeSN, this);
		}
	}

	/**
	 * Shows the editor's error when nothing is selected. Otherwise, each selected member row is
	 * moved to the end of availableTable, highest index first.
	 */
	private void b_remove_actionPerformed(ActionEvent e) 
	{
		int[] tr = targetTable.getSelectedRows();

		if (tr.length == 0) 
		{
			this.clusterEdit.error(ApplicationMessages.getString("ClusterEdit_General_Panel.selectNodesError"));
			return;
		}
		for (int r = tr.length - 1; r >= 0; r--) 
		{ 
			// backwards because were removing rows
			String rowId = (String)targetTable.getValueAt(tr[r], MODULE_TABLE_NAME_COLUMN);
			((DefaultTableModel)targetTable.getModel()).removeRow(tr[r]);

			// These rows go straight into the model without the "RIP" filter that
			// addRowToAvailableTable applies.
			Object newRowData[] = {rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId, rowId};
			((DefaultTableModel)availableTable.getModel()).addRow(newRowData);
		}
		updateGhostNsmMessage();
		evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons();
	}

	/**
	 * Rules: remove needs at least one member row, and add needs at least one available row.
	 * Exchange needs available rows and exactly one selected member. While any member is a "RIP"
	 * row and the support diagnostics preference is off, add and remove are disabled.
	 */
	private void evaluateEnabledStatusOnAddExchangeRemoveNSMsButtons()
	{
		// The support diagnostics preference lifts the "RIP" lock on add, exchange and remove.
		boolean disableBtnsBecauseOfGhostNSMs = (hasGhostNsm()) && (!PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_DIAG_KEY));
		if ((this.targetTable != null) && (this.targetTable.getRowCount() > 0) && (!disableBtnsBecauseOfGhostNSMs))
		{
			this.b_remove.setEnabled(true);
		}
		else
		{
			this.b_remove.setEnabled(false);
		}
		if ((this.availableTable != null) && (this.availableTable.getRowCount() > 0) && (!disableBtnsBecauseOfGhostNSMs))
		{
			this.b_add.setEnabled(true);
		}
		else
		{
			this.b_add.setEnabled(false);
		}
		// Under the "RIP" lock, exchange stays possible only when the single selected member is
		// itself a "RIP" row. For example, with rows "RIP1" and "N2" and "N2" selected, exchange
		// is disabled.
		boolean itsAllGood = true;
		if (disableBtnsBecauseOfGhostNSMs)
		{
			itsAllGood = false;
			if (this.targetTable.getSelectedRows().length == 1)
			{
				String value = (String)getTargetTableValueAt(this.targetTable.getSelectedRow(), 0);
				if ((value != null) && (value.startsWith("RIP")))
				{
					itsAllGood = true;
				}
			}
		}
		if ((this.availableTable != null) && (this.availableTable.getRowCount() > 0) && (this.targetTable != null) && (this.targetTable.getSelectedRows().length == 1) && (itsAllGood))
		{
			this.b_exchange.setEnabled(true);
		}
		else
		{
			this.b_exchange.setEnabled(false);
		}
	}
	
	void b_up_actionPerformed(ActionEvent e) 
	{
		int[] selrows = targetTable.getSelectedRows();

		// Rejects no selection, several selected rows, a one-row table or the top row, and shows
		// the editor's error instead of moving.
		if ((selrows == null) || (selrows.length != 1) || (((DefaultTableModel)targetTable.getModel()).getRowCount() <= 1) || (selrows[0] == 0)) 
		{
			this.clusterEdit.error(ApplicationMessages.getString("ClusterEdit_General_Panel.selectOneNotTopError"));
			return;
		}
		moveTheSelectedRow(targetTable, -1);
	}
	
	void b_down_actionPerformed(ActionEvent e) 
	{
		int[] selrows = targetTable.getSelectedRows();

		// Same checks as moving up, but against the last row, whose index is the row count minus
		// one.
		if ((selrows == null) || (selrows.length != 1) || (((DefaultTableModel)targetTable.getModel()).getRowCount() <= 1) || (selrows[0] == (((DefaultTableModel)targetTable.getModel()).getRowCount() - 1))) 
		{
			this.clusterEdit.error(ApplicationMessages.getString("ClusterEdit_General_Panel.selectOneNotBottom"));
			return;
		}
		moveTheSelectedRow(targetTable, 1);
	}

	/**
	 * Swaps the selected row with its neighbour at row + offset, then moves the selection along so
	 * repeated clicks keep moving the same node. Only the name, IP address and backup store status
	 * cells are swapped, and each gets the name column's value.
	 */
	private void moveTheSelectedRow(LHN_Table table, int offset) 
	{
		int row = table.getSelectedRow();
		int numberOfRows = ((DefaultTableModel)table.getModel()).getRowCount();
		// Edge guard: for offset -1, (0 / 2) gives 0, so it stops at row 0. For offset +1 with 5
		// rows, (2 / 2) * 4 = 4, so it stops at the last row.
		if (((offset + 1) / 2 * (numberOfRows - 1)) == row)
		{
			return;
		}
		// Both name values are read before any write, because the first write overwrites the
		// neighbour's name.
		Object replacedItem = ((DefaultTableModel)table.getModel()).getValueAt(row + offset, MODULE_TABLE_NAME_COLUMN);
		Object makeAnotherCopy = ((DefaultTableModel)table.getModel()).getValueAt(row, MODULE_TABLE_NAME_COLUMN);

		((DefaultTableModel)table.getModel()).setValueAt(makeAnotherCopy, row + offset, MODULE_TABLE_NAME_COLUMN);

		((DefaultTableModel)table.getModel()).setValueAt(makeAnotherCopy, row + offset, MODULE_TABLE_IP_ADDRESS_COLUMN);

		((DefaultTableModel)table.getModel()).setValueAt(makeAnotherCopy, row + offset, MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN);

		((DefaultTableModel)table.getModel()).setValueAt(replacedItem, row, MODULE_TABLE_NAME_COLUMN);

		((DefaultTableModel)table.getModel()).setValueAt(replacedItem, row, MODULE_TABLE_IP_ADDRESS_COLUMN);

		((DefaultTableModel)table.getModel()).setValueAt(replacedItem, row, MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN);

		table.setRowSelectionInterval(row + offset, row + offset);
	}
}
