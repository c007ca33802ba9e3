/*
 * A dialog for editing which stores belong to a cluster and in what order, with a table of
 * available systems above a table of the cluster's systems. The constructors validate their
 * inputs, wrap the model and cluster in a ClusterEditData, and call init, which builds both tables
 * and the buttons between and beside them. Selection listeners on each table enable or disable the
 * add, remove and reorder buttons. The add and remove actions move rows between the table models
 * through getSelectedStoreList and updateTables. On OK the cluster table's row order is turned
 * into parallel arrays of store ids and storage-node ids, which are queued as one cluster
 * operation before the base dialog's OK handling runs.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.ClusterEdit;
import com.selrenor.scc.dialog.ClusterEdit_General_Panel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class AddRemoveReorderSystemsFromClusterDialog extends BaseDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the model and the cluster being edited; its VIPs, masks and store list supply the
	 * values that are reused unchanged on OK.
	 */
	private final ClusterEditData clusterEditData;
	/**
	 * Rows of both tables are keyed by the store serial number in column 0, and that is the only
	 * column read back.
	 */
	private LHN_Table mgStores;
	/**
	 * The row order of this table becomes the node order submitted on OK.
	 */
	private LHN_Table clusterStores;

	/**
	 * Created in init before the init helpers run, because the helpers configure them and their
	 * listeners capture them.
	 */
	private JButton upButton = null;
	private JButton downButton = null;
	private JButton addButton = null;
	private JButton removeButton = null;

	/**
	 * Per-table selection lists handed to DialogUtil.autoSelectCoupletNodes; they are only used
	 * when the model is a couplet.
	 */
	protected ArrayList<Integer> nsmMgListSelection = new ArrayList<Integer>();
	protected ArrayList<Integer> nsmClusterListSelection = new ArrayList<Integer>();

	/**
	 * init reads clusterEditData, so the field is assigned before init is called.
	 */
	public AddRemoveReorderSystemsFromClusterDialog(Frame owner, systemIdDataModel model, Cluster cluster) {
		super(owner, model, ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.title"));
		if (cluster == null)
			throw new IllegalArgumentException("The cluster cannot be null");
		if (model == null)
			throw new IllegalArgumentException("The model cannot be null");

		this.clusterEditData = new ClusterEditData(model, cluster);
		init();
	}

	/**
	 * Same as the Frame-owned constructor, for a dialog owner.
	 */
	public AddRemoveReorderSystemsFromClusterDialog(Dialog owner, systemIdDataModel model, Cluster cluster) {
		super(owner, model, ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.title"));
		if (cluster == null)
			throw new IllegalArgumentException("The cluster cannot be null");
		if (model == null)
			throw new IllegalArgumentException("The model cannot be null");

		this.clusterEditData = new ClusterEditData(model, cluster);
		init();
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e) {
		assert (clusterStores != null);
		int numOfRows = clusterStores.getRowCount();
		Id[] nodes = new Id[numOfRows];
		Id[] storageNodes = new Id[numOfRows];

		boolean localWarningAlreadyShown = false;
		// An empty cluster is rejected with a warning, and the dialog stays open so the user can
		// add stores.
		if (clusterStores.getRowCount() == 0) {

			final String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags("AddRemoveReorderSystemsToClusterDialog.nostoreinclustererror", new Object[0]);
			new GUI_ErrorDialog().ShowErrorDlg(PerformanceDashboard.getMainDashboard(), msg, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			return;
		}
		
		// If nothing changed, the dialog closes without queuing any operation.
		if (!isClusterStoresTableUpdated()) {
			this.dispose();
			return;
		}

		DefaultTableModel dtm = (DefaultTableModel) clusterStores.getModel();
		// Rows map by position, so for rows [A, B] the result is nodes = [id of A, id of B] and
		// storageNodes = [device group of A, device group of B].
		for (int i = 0; i < numOfRows; i++) {
			String storenumStr = dtm.getValueAt(i, 0).toString();
			Store s = clusterEditData.model.getGlobal().getStoreBySn(storenumStr);
			assert s != null;
			// warn if the store was warning status
			if (clusterEditData.model.buildStoreStatusString(s.getId().getIdAsString(), true).getStatus().compareTo(ItemStatus.Warning) >= 0 && !localWarningAlreadyShown) {
				localWarningAlreadyShown = true;
				if (ClusterEdit.ClusterEditWithWarningConfirm(this))
					return;
			}
			nodes[i] = s.getId();
			// use the store's storage node as identifier
			DeviceGroup[] dgs = s.getDeviceGroups();
			assert dgs != null;
			assert dgs.length == 1;
			storageNodes[i] = dgs[0].getId();
		}
		try {
			// reuse the existing vips and masks
			addActionToDo(Operation.clusterVIPSet(clusterEditData.getCluster().getId(), clusterEditData.getCluster().getClusterName().toString(), null, nodes, storageNodes,
					clusterEditData.getCluster().getDescription().toString(), false, clusterEditData.getVips(), clusterEditData.getMasks(), (systemIdDataModel) dialogDone, false));
			// The base OK handling runs after the operation is queued; an exception from either
			// call goes to bailBecauseCommunicationFailed and ends the method.
			super.b_ok_actionPerformed(e);
		} catch (Exception e1) {
			bailBecauseCommunicationFailed(e1);
			return;
		}

		if (!anyFaliures()) {
			// only display alter data protection level when the
			// previous cluster has only one store and holds volumes
			VolumeStack[] vgs = clusterEditData.getCluster().getVolumeStacks(clusterEditData.model.getGlobal(), true);

			// The follow-up dialog is shown only when the cluster data held a single store and the
			// cluster has at least one volume stack.
			if ((clusterEditData.getStores().length == 1) && (vgs.length > 0)) {
				// A null or Frame owner is cast directly; any other owner is replaced by its
				// enclosing frame found through JOptionPane.getFrameForComponent.
				Frame ownerFrame = (getOwner() == null || getOwner() instanceof Frame) ? (Frame) getOwner() : JOptionPane.getFrameForComponent(getOwner());
				AddSystemsToClusterDialog.AlterDataProtectionLevelDialog2 adplDlg = new AddSystemsToClusterDialog.AlterDataProtectionLevelDialog2(ownerFrame, clusterEditData, vgs);
				// Positioning is deferred with invokeLater so that it runs after the current event
				// has finished being handled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						adplDlg.setPosition();
					}
				});
			}
		}
	}

	/**
	 * After rows are added, the cluster table's row count changes, so the reorder and remove
	 * buttons are re-evaluated.
	 */
	private void moveStoresfromMGToCluster() {
		assert clusterStores != null;
		assert mgStores != null;
		
		List<Store> move_stores = getSelectedStoreList(clusterEditData.model.getGlobal(), mgStores);
		updateTables(move_stores, (DefaultTableModel) clusterStores.getModel(), (DefaultTableModel) mgStores.getModel());
		enableDisableReorderButtons();
	}

	/**
	 * Moves the rows selected in the cluster table back to the available table.
	 */
	private void moveStoresFromClusterToMG() {
		assert clusterStores != null;
		assert mgStores != null;
		List<Store> move_stores = getSelectedStoreList(clusterEditData.model.getGlobal(), clusterStores);
		updateTables(move_stores, (DefaultTableModel) mgStores.getModel(), (DefaultTableModel) clusterStores.getModel());
	}

	/**
	 * The helpers stack their components in grid rows 0 to 4: the available label and table, then
	 * the add/remove buttons, then the cluster label and table, with the reorder panel placed in
	 * column 3 beside the cluster table.
	 */
	private void init() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		addButton = new JButton();
		removeButton = new JButton();
		upButton = new JButton();
		downButton = new JButton();

		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().AddRemoveReorderSystemsToCluster);

		contentPanel.setBorder(new TitledBorder(""));

		initAvailableSystemStorage(contentPanel);
		initButtons(contentPanel);
		initStorageSystemInClusterPanel(contentPanel);

		// Add and remove stay disabled until a row is selected in the matching table.
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		setPreferredSize(new Dimension(800, 450));
		setMinimumSize(new Dimension(550, 450));
		super.addCenterComponent(contentPanel, new Insets(0, 5, 0, 5));
	}

	/**
	 * add label, title and storage system table
	 * 
	 * @param contentPanel
	 */
	private void initAvailableSystemStorage(final JPanel contentPanel) {
		String addName = ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.addtitle");
		addName = UserLocaleMessageFormat.format("<html><B>{0}</B></html>", new Object[] { addName });

		final LHN_Label_Highlight addHighlight = new LHN_Label_Highlight();
		topTextJLabel.setText(ApplicationMessages.getHtmlString("AddRemoveReorderSystemsToClusterDialog.subtitle"));
		addHighlight.setText(addName);

		// table
		final LHN_ScrollPane addScrollPane = new LHN_ScrollPane();
		// The false flag requests the available-systems variant of the table; the cluster table
		// below uses true.
		mgStores = DialogUtil.getAvailableTable(clusterEditData.model, false, clusterEditData.getCluster());

		// enable add button as we select stores in the tables
		mgStores.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				addButton.setEnabled(mgStores.getSelectedRowCount() > 0);
				// Couplet auto-selection runs only once the selection has settled, so it is not
				// repeated for every intermediate event while dragging.
				if (clusterEditData.model.isCoupletMG() && !e.getValueIsAdjusting()) {
					DialogUtil.autoSelectCoupletNodes(clusterEditData.model, mgStores, nsmMgListSelection, e, this);
				}
			}
		});

		addScrollPane.getViewport().setView(mgStores);
		contentPanel.add(addHighlight, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 1));
		contentPanel.add(addScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * add, remove buttons
	 * 
	 * @param contentPanel
	 */
	private void initButtons(final JPanel contentPanel) {
		final JPanel buttonPanel = new JPanel();
		addButton.setText(ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.addbtnTxt"));
		// Add uses down-arrow icons because the cluster table sits below the available table;
		// remove uses up-arrow icons.
		addButton.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
		addButton.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
		addButton.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
		addButton.setToolTipText(ApplicationMessages.getFormattedString("AddRemoveReorderSystemsToClusterDialog.addbtnTooltip", new Object[0]));
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				moveStoresfromMGToCluster();
			}
		});

		removeButton.setText(ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.removebtnTxt"));
		removeButton.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
		removeButton.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
		removeButton.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
		removeButton.setToolTipText(ApplicationMessages.getFormattedString("AddRemoveReorderSystemsToClusterDialog.removebtnTooltip", new Object[0]));

		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				moveStoresFromClusterToMG();
			}
		});

		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		// Placed in grid row 2, between the two tables.
		contentPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 1));
	}

	/**
	 * add label, title and cluster storage system panel
	 * 
	 * @param contentPanel
	 */
	private void initStorageSystemInClusterPanel(final JPanel contentPanel) {
		String removeReorderName = ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.removeReordertitle");
		removeReorderName = UserLocaleMessageFormat.format("<html><B>{0}</B></html>", new Object[] { removeReorderName });
		final LHN_Label_Highlight removeReorderHighlight = new LHN_Label_Highlight();
		removeReorderHighlight.setText(removeReorderName);

		// add up, down button
		upButton.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
		upButton.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
		upButton.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
		// Binds the up arrow key to upButton through GUI_Utilities; the down arrow key is bound to
		// downButton the same way below.
		new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_UP, upButton, "lhn_up_button", 0);

		downButton.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
		downButton.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
		downButton.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
		new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_DOWN, downButton, "lhn_down_button", 0);

		upButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				moveTheSelectedRow(-1);
			}
		});
		downButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				moveTheSelectedRow(1);
			}
		});

		// disable up/down button in the beginning
		upButton.setEnabled(false);
		downButton.setEnabled(false);

		final JPanel upDownButtonPanel = new JPanel(new GridBagLayout());
		// In couplet mode the reorder buttons are never added to the panel, although the listeners
		// still enable and disable them.
		if (!clusterEditData.model.isCoupletMG()) {
			upDownButtonPanel.add(upButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			upDownButtonPanel.add(downButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		// the table
		final LHN_ScrollPane sc = new LHN_ScrollPane();
		clusterStores = DialogUtil.getAvailableTable(clusterEditData.model, true, clusterEditData.getCluster());
		// Multiple selection is allowed for add and remove, but reordering works only with exactly
		// one selected row.
		clusterStores.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		clusterStores.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				enableDisableReorderButtons();
				setReorderButtonsToolTip();
				if (clusterEditData.model.isCoupletMG() && !e.getValueIsAdjusting()) {
					DialogUtil.autoSelectCoupletNodes(clusterEditData.model, clusterStores, nsmClusterListSelection, e, this);
				}
			}
		});
		sc.getViewport().setView(clusterStores);
		// With no selection yet, this sets the general reorder tooltip.
		setReorderButtonsToolTip();

		contentPanel.add(removeReorderHighlight, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 1));
		contentPanel.add(sc, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 1));
		// Column 3 with a vertical weight of 1.0, so the reorder panel sits beside the cluster
		// table.
		contentPanel.add(upDownButtonPanel, new GridBagConstraints(3, 4, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 1));
	}

	/**
	 * swap the selected table row with its neighbour in the given direction
	 * 
	 * @param direction
	 *            -1 means swap with the row above, +1 means swap with the row below
	 */
	private void moveTheSelectedRow(final int direction) {
		// Relies on enableDisableReorderButtons keeping row + direction in range; getSelectedRow
		// returns the first selected row.
		assert clusterStores != null;
		// swap the selected row with selected + direction row
		final DefaultTableModel tableModel = (DefaultTableModel) clusterStores.getModel();
		final int row = clusterStores.getSelectedRow();
		final Object t = tableModel.getValueAt(row + direction, 0);
		final Object s = tableModel.getValueAt(row, 0);
		// Every column receives the column-0 value, which matches the rows built by updateTables.
		// For example, with rows [A, B, C], row 1 selected and direction -1, the table becomes [B,
		// A, C].
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			tableModel.setValueAt(s, row + direction, i);
			tableModel.setValueAt(t, row, i);
		}
		// select the row
		clusterStores.setRowSelectionInterval(row + direction, row + direction);
	}

	/**
	 * add a row for each store in "move_stores" to the target table and remove the matching rows from the source table
	 * 
	 * @param move_stores
	 *            - a list of stores
	 * @param move_stores_targ
	 *            - the target storage system table
	 * @param move_stores_source
	 *            - the source storage system table
	 */
	private void updateTables(final List<Store> move_stores, final DefaultTableModel move_stores_targ, final DefaultTableModel move_stores_source) {
		// Rows are appended to the target in list order, and in the source only the first row with
		// a matching serial is removed; a store with no matching source row is still added to the
		// target.
		assert move_stores != null;

		for (final Store store : move_stores) {
			final String sysNsmSN = store.getNsmSN().toString();
			// The serial number fills every column, so column 0 always carries the key.
			final String[] move_row = new String[ClusterEdit_General_Panel.columnNames.length];
			// The source row count is captured before the inner loop; the loop breaks right after
			// a removal, so the shrunken table is never indexed.
			final int tableLen = move_stores_source.getRowCount();
			for (int i = 0; i < move_row.length; i++)
				move_row[i] = sysNsmSN;
			move_stores_targ.addRow(move_row);
			for (int i = 0; i < tableLen; i++) {
				if (sysNsmSN.equals(move_stores_source.getValueAt(i, 0))) {
					move_stores_source.removeRow(i);
					break;
				}
			}
		}
	}

	/**
	 * determine whether the storage systems in clusterStores differ from the cluster's stores in content or order
	 * 
	 * @return true is changed
	 */
	private boolean isClusterStoresTableUpdated() {

		// Compares by count first, then position by position, so a pure reorder counts as a
		// change; for example, a cluster [A, B] against table rows [B, A] returns true at the
		// first row.
		final Cluster.Store[] stores = clusterEditData.getCluster().getStores();

		if (stores.length != clusterStores.getRowCount())
			return true;

		int rowInTable = 0;
		for (Cluster.Store store : stores) {
			final Store s = clusterEditData.model.getGlobal().getStore(store.getStore());
			// The cast assumes the cell holds a String, which updateTables and moveTheSelectedRow
			// ensure for rows they write.
			final String removeString = (String) clusterStores.getValueAt(rowInTable++, 0);
			assert s != null;
			if (!removeString.equals(s.getNsmSN().toString()))
				return true;
		}

		return false;
	}

	/**
	 * get the selected stores from the table
	 * 
	 * @param global
	 * @param table
	 * @return the stores of the selected rows
	 */
	private List<Store> getSelectedStoreList(final Global global, final LHN_Table table) {

		// The assertions require at least one selected row, which the enabled state of the add and
		// remove buttons is meant to guarantee.
		final int[] rows = table.getSelectedRows();
		assert rows != null;
		assert rows.length > 0;

		final List<Store> result = new ArrayList<Store>();
		for (final int row : rows) {
			// Each store is looked up in Global by the serial number in column 0 of its selected
			// row.
			final Store store = global.getStoreBySn(table.getModel().getValueAt(row, 0).toString());
			assert store != null;
			result.add(store);
		}
		return result;
	}

	/**
	 * set reorder up,down button tooltip: a general reorder tooltip unless exactly one row is selected
	 */
	private void setReorderButtonsToolTip() {
		// When clusterStores is still null, the else branch applies and the specific up and down
		// tooltips are set.
		String upTip = null;
		String downTip = null;
		// A selection count of 0 or more than 1 gets the general reorder tooltip, because up and
		// down act only on a single row.
		if (clusterStores != null && (clusterStores.getSelectedRowCount() > 1 || clusterStores.getSelectedRowCount() <= 0)) {
			final String tip = ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.reorderbtnTooltip");
			upTip = tip;
			downTip = tip;
		} else {
			upTip = ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.upbtnTooltip");
			downTip = ApplicationMessages.getString("AddRemoveReorderSystemsToClusterDialog.downbtnTooltip");
		}
		// The null checks matter because this can be called before the buttons are created.
		if (upButton != null)
			upButton.setToolTipText(upTip);
		if (downButton != null)
			downButton.setToolTipText(downTip);
	}

	/**
	 * enable the reorder up,down button based on the number of storage system selected
	 */
	private void enableDisableReorderButtons() {
		// Remove is enabled by any selection. Up and down require exactly one selected row that is
		// not at the top or bottom edge respectively; for example, with three rows and row 2
		// selected, up is enabled and down is disabled.
		final boolean rowSelected = clusterStores.getSelectedRowCount() > 0;
		removeButton.setEnabled(rowSelected);
		if (rowSelected) {
			final int selectedIndex = clusterStores.getSelectedRow();
			upButton.setEnabled(selectedIndex != 0 && clusterStores.getSelectedRowCount() == 1);
			downButton.setEnabled(selectedIndex != (clusterStores.getRowCount() - 1) && clusterStores.getSelectedRowCount() == 1);
		} else {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
	}
}
