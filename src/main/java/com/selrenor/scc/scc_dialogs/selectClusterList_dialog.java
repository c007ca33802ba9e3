/*
 * Shows the clusters of the logged-in systems in a two-column table and lets the user pick one,
 * returning the choice as a system-ID/cluster-ID pair. Create stores the system list in a static
 * field and picks a Dialog or Frame owner. The constructor then runs jbInit, which sets the button
 * text and help topic from the mode, fills one row per eligible cluster, and shows the dialog only
 * when at least one row was added. The select button and a table double-click both end in
 * doDoubleAction, which records the chosen pair and disposes. Cancel disposes with the pair left
 * null.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class selectClusterList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {

	private static final long		serialVersionUID		= -6278808946458655999L;

	private JPanel					panel1					= new JPanel();
	private GridBagLayout			gridBagLayout1			= new GridBagLayout();
	private LHN_ScrollPane			jScrollPane1			= new LHN_ScrollPane();
	private JLabel					jLabel1					= new JLabel();
	private JLabel					jLabelDisplayText		= new JLabel();
	private LhnHelpBtn				jButtonHelp				= new LhnHelpBtn("SelectClusterList");

	private String[]				columnNames				= { ApplicationMessages
																	.getString("selectClusterList_dialog.clusterColumn"),                                  //$NON-NLS-1$
																ApplicationMessages
																	.getString("selectClusterList_dialog.managementGroupColumn") };                        //$NON-NLS-1$
	/**
	 * The dialog passes itself as the double-click handler, so a double-clicked row runs
	 * doDoubleAction, the same path as the select button.
	 */
	private LHN_Table				jTable1					= new LHN_Table(columnNames, true, this);
	/**
	 * Stays null until a single row is confirmed, and cancel sets it back to null, so a null here
	 * means nothing was chosen.
	 */
	private clusterSysCombo			selectedClusterCombo	= null;
	private boolean					forVolCreate			= false;
	/**
	 * Set to true only in jbInit, when forVolCreate is false and the type is PERFORMANCE. It then
	 * hides systems whose global data fails canDo80Stuff and selects the version-specific warning.
	 */
	private boolean					forPerformanceMonitoring_8_0 = false;
	
	// If we are deleting a cluster we want to use this dialog in a slightly different way.
	private DIALOG_TYPE				type;

	/**
	 * Returns null after cancel, and also when no rows were found, because the dialog is then
	 * never shown.
	 */
	public clusterSysCombo getSelectedCombo() {
		return selectedClusterCombo;
	}

	public enum DIALOG_TYPE{
		 EDIT,
		 DELETE,
		 PERFORMANCE,
		 VOLUME, 
		 EDIT_PROPERTIES, 
		 ADD_SYSTEMS, 
		 REMOVE_SYSTEMS, 
		 EXCHANGE_SYSTEMS, 
		 EDIT_VIP, 
		 EDIT_ISNS
	}

	/** creates the dialog with a Dialog or Frame owner, depending on the component's window */
	public static selectClusterList_dialog Create(Component myParent, String displayText, boolean forVolCreate, DIALOG_TYPE type, ArrayList<String> systemList) {
		// The list is static and shared by every instance. Every call replaces it, and a null
		// argument clears it so that all logged-in systems are listed.
		systemList_dialog = systemList;
		// The owner is taken from the window that holds myParent, so the dialog attaches to the
		// same window as the calling component.
		GUI_Utilities UI = new GUI_Utilities();
		Window frm = UI.getWindowForComponent(myParent);
		// Any window that is not a Dialog is cast to Frame, so the owner window must be one of
		// these two kinds.
		if (frm instanceof Dialog)
			return new selectClusterList_dialog(((Dialog) frm), displayText, forVolCreate, type);
		else
			return new selectClusterList_dialog((Frame) frm, displayText, forVolCreate, type);
	}

	/** constructor */
	private selectClusterList_dialog(Frame frame, String displayText, boolean forVolCreate, DIALOG_TYPE type) {
		super(frame, ApplicationMessages.getString("selectClusterList_dialog.listOfClustersTitle")); //$NON-NLS-1$
		try {
			this.forVolCreate = forVolCreate;
			jLabelDisplayText.setText(displayText);
			this.type = type;

			// jbInit returns false when no cluster row was added; it has already shown a warning,
			// so the dialog is then neither packed nor made visible.
			if (jbInit()) {
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		} catch (Exception ex) {
			// A failure anywhere in setup, including in jbInit, is reported here and does not
			// reach the caller, which still gets an instance.
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Same steps as the Frame constructor; only the owner type differs.
	 */
	private selectClusterList_dialog(Dialog frame, String displayText, boolean forVolCreate, DIALOG_TYPE type) {
		super(frame, ApplicationMessages.getString("selectClusterList_dialog.listOfClustersTitle")); //$NON-NLS-1$
		try {
			this.forVolCreate = forVolCreate;
			jLabelDisplayText.setText(displayText);
			this.type = type;

			if (jbInit()) {
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	private JButton	jButton_selectClust;

	private JButton	jButton_cancel;

	/**
	 * jbInit sets text and listeners on these two buttons, so they must be created before jbInit
	 * runs. The fields have no initializers, so instance setup does not overwrite the buttons
	 * created here.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		jButton_selectClust = new JButton();
		jButton_cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_selectClust, jButton_cancel);
	}
	
	/** component initialization */
	private boolean jbInit() throws Exception {
		// forVolCreate is checked before type, so a volume-create dialog gets the continue text
		// and the VolumeNew help whatever type it was given, even DELETE.
		if (forVolCreate){
			jButton_selectClust.setText(ApplicationMessages.getString("selectClusterList_dialog.continueButtonText")); //$NON-NLS-1$
			jButtonHelp.setHelpID("VolumeNew");
		} else {
			if (type == DIALOG_TYPE.DELETE) {
				jButton_selectClust.setText(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
				jButtonHelp.setHelpID("ClusterDelete");
			}else if (type == DIALOG_TYPE.EDIT) {
				jButton_selectClust.setText(ApplicationMessages.getString("selectClusterList_dialog.continueButtonText")); //$NON-NLS-1$
				jButtonHelp.setHelpID("ClusterEdit");
			}else if (type == DIALOG_TYPE.PERFORMANCE) {
				forPerformanceMonitoring_8_0 = true;
				jButton_selectClust.setText(ApplicationMessages.getString("CommonText.OK")); 
				jButtonHelp.setHelpID("PerfMonOverview");
			}else{
				jButton_selectClust.setText(ApplicationMessages.getString("selectClusterList_dialog.continueButtonText")); //$NON-NLS-1$
				jButtonHelp.setHelpID("SelectClusterList");
			}
		}
		jButton_selectClust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDoubleAction();
			}
		});

		panel1.setLayout(gridBagLayout1);
		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
		jButton_cancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});
		jLabel1.setText(ApplicationMessages.getString("selectClusterList_dialog.clustersLoggedIn")); //$NON-NLS-1$
		jScrollPane1.setPreferredSize(new Dimension(600, 205));
		// which cluster do we want?
		jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel1.add(jButtonHelp, 
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
						new Insets(5, 5, 5, 5), 
						0, 0));
		panel1.add(jLabelDisplayText, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(5, 5, 5, 5), 
						0, 0));
		panel1.add(jLabel1, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(5, 5, 5, 5), 
						0, 0));
		panel1.add(jScrollPane1, 
				new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, 
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
						new Insets(0, 5, 0, 5), 0, 0));
		panel1.add(jButton_selectClust, 
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(5, 4, 5, 5), 0, 0));
		// The cancel button shares row 4 with the select button but spans both columns and is
		// anchored EAST, so it sits at the right edge while select stays at the left.
		panel1.add(jButton_cancel, 
				new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, 
						GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets(5, 5, 5, 4), 0, 0));
		jScrollPane1.getViewport().add(jTable1, null);	
		getContentPane().add(panel1);
		// renderers
		for (int i = 0; i < jTable1.getColumnCount(); i++) {
			TableColumn col = jTable1.getColumnModel().getColumn(i);
			col.setCellRenderer(new clustersTableRenderer());
		}
		// get clusters from hydra model
		if (null == systemList_dialog || systemList_dialog.size() < 1) {
			HydraDataModel model = HydraDataModel.getOurDataModel();
			systemList_dialog = model.getSystemIdList();
		}
		DefaultTableModel dtable = (DefaultTableModel) jTable1.getModel();
		boolean success = false;
		// A system is skipped when its model or global data is missing, when it lacks permission
		// 2, or, in performance mode, when it cannot do 8.0. Example: two permitted systems with 3
		// and 2 clusters give 5 rows.
		for (int i = 0; i < systemList_dialog.size(); i++) {
			systemIdDataModel spModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemList_dialog.get(i));
			if ( spModel == null 
					|| spModel.getGlobal()==null)
					continue;
			// if we dont have permission for this system, skip it.
			if(!spModel.havePermissionFor(2))
				continue; 
			// if we're for perfmon 8.0 and this system doesn't support it, skip it.
			if(forPerformanceMonitoring_8_0 && !spModel.getGlobal().canDo80Stuff())
				continue;
			Cluster[] clusters = spModel.getGlobal().getClusters();
			for (int j = 0; j < clusters.length; j++) {
				clusterSysCombo csCombo = new clusterSysCombo(systemList_dialog.get(i), clusters[j].getId());
				// Both cells hold the same pair object; the renderer shows the cluster name in
				// column 0 and the system ID in column 1.
				Object[] addRow = { csCombo, csCombo };
				// add row to the data model
				dtable.addRow(addRow);
				// success only becomes true once a row is added, so systems that are all skipped
				// or have no clusters lead to the warning below.
				success = true;
			}
		}
		// The warning is chosen with forVolCreate first, then the performance flag, and otherwise
		// the general no-clusters message.
		if (!success) {
			// failed, return
			if (forVolCreate){
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getString("selectClusterList_dialog.volumesInClustersError"), 
						JOptionPane.WARNING_MESSAGE); 
			} else {
				if (forPerformanceMonitoring_8_0){
					new GUI_ErrorDialog().ShowErrorDlg(this, 
						ApplicationMessages.getFormattedString("selectClusterList_dialog.noClustersAvailableForVersion",
							new Object[]{"8.0"} ), 
						JOptionPane.WARNING_MESSAGE); 
				} else { 
					new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getString("selectClusterList_dialog.noClustersAvailable"),
						JOptionPane.WARNING_MESSAGE); 
				}
			}
			return false;
		}
		// Preselecting the first row lets the user confirm with the select button straight away
		// without clicking the table.
		if (jTable1.getRowCount() > 0) {
			jTable1.setRowSelectionInterval(0, 0);
		}
		return true;
	}

	public void b_cancel_actionPerformed(ActionEvent e) {
		selectedClusterCombo = null;
		dispose();
	}

	/** LHN_Table_DoubleClickInterface override */
	public void doDoubleAction() {
		int selectedRows[] = jTable1.getSelectedRows();
		// there should only be 1 selected row
		if (selectedRows == null || selectedRows.length != 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("selectClusterList_dialog.selectAclusterError"), 
					JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}
		// get cluster name
		for (int i = 0; i < selectedRows.length; i++) {
			// Column 0 holds the pair object, and with one selected row this loop runs once.
			selectedClusterCombo = (clusterSysCombo) jTable1.getValueAt(selectedRows[i], 0);
		}
		dispose();
	}

	// supply systemList
	private static ArrayList<String>	systemList_dialog	= null;

	// renderer for table cells
	class clustersTableRenderer extends DefaultHtmlTableCellRenderer {

		private static final long	serialVersionUID	= 5392156848474760857L;

		/**
		 * The cluster is looked up again on every paint, so a name that changes in the data model
		 * shows up on the next repaint.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null)
				return label;
			// The not-applicable text remains when the system or cluster can no longer be
			// resolved, for example after a system disappears from the data model.
			String cellText = ApplicationMessages.getString("CommonText.notApplicable");                   //$NON-NLS-1$
			label.setIcon(null);
			clusterSysCombo tableObj = (clusterSysCombo) value;
			if (column == 0) {
				systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(tableObj.sysId);
				// Both the missing model and the missing global data are checked before getCluster
				// is called, so either case falls through to the not-applicable text.
				Cluster cluster = (sysIdModel == null || sysIdModel.getGlobal() == null) ? null
						: sysIdModel.getGlobal().getCluster(tableObj.clusterId);
				if (cluster != null) {
					cellText = cluster.getClusterName().toString();
					label.setIcon(cluster.getIcon(sysIdModel.getGlobal()));
				}
			} else if (column == 1)
				cellText = tableObj.sysId;
			label.setText(cellText);
			return label;
		}
	}

	/**
	 * An inner class, so each pair is tied to its dialog instance. It is created only in jbInit
	 * and read by the renderer and by callers of getSelectedCombo.
	 */
	public class clusterSysCombo {

		public String	sysId		= null;
		public Id		clusterId	= null;

		public clusterSysCombo(String sysId, Id clusterId) {
			this.sysId = sysId;
			this.clusterId = clusterId;
		}
	}
}
