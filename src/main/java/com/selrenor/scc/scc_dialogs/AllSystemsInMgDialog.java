/*
 * Shows a non-modal dialog with two tables of the systems of a cluster, both built by DialogUtil
 * from the store and cluster wrapped in ClusterEditData: an upper table built with the flag true
 * and a lower, multi-select table built with the flag false. The constructor wraps the inputs,
 * lays out the components in init and fixes the size at 800 by 600. setPosition then packs, places
 * and shows the dialog. The Close button only hides it, so a later setPosition can show it again.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dialog.StoreTableRenderer;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class AllSystemsInMgDialog extends CancelOpOnClose_dialog {
	
	/**
	 * Pairs the store with the target cluster; init reads its model and getCluster to fill both
	 * tables and the label between them.
	 */
	private final ClusterEditData clusterEditData;
	
	private LHN_Table targetTable;
	private JPanel mainDlgPane;
	private LHN_Table availableTable;
	
	// UI Components
	private LHN_ScrollPane existingListScrollPane = new LHN_ScrollPane();
	/**
	 * Created in childInitEnterAndEscBehavior rather than by an initializer; init dereferences it,
	 * so that method must already have run when init is called.
	 */
	private JButton btnClose;

	public AllSystemsInMgDialog(JDialog parent, systemIdDataModel store, Cluster target) {
		super(parent,
				/* title */ApplicationMessages.getString("AllSystemsInMgDialog.title"));
		this.clusterEditData = new ClusterEditData(store, target);
		init();
		// Size, preferred size and minimum size are all 800 by 600, so the pack in setPosition
		// keeps that size and the window cannot be shrunk below it.
		setSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(800, 600));
		setMinimumSize(new Dimension(800, 600));
		setModal(false);
	}
	
	private void init() {
		
		final JPanel content = new JPanel(new GridBagLayout());
		final JPanel panelBottom = new JPanel(new GridBagLayout());
		LhnHelpBtn helpBtn = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().WelcomeConsole);
		helpBtn.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SwapSystemsInCluster);
		mainDlgPane = new JPanel();
		mainDlgPane.setLayout(new GridBagLayout());
		TitledBorder panelBorder = new TitledBorder("");
		mainDlgPane.setBorder(panelBorder);
		
		final JLabel labelInstructions = new JLabel(ApplicationMessages.getHtmlString("AllSystemsInMgDialog.instructions"));
		GridBagConstraints ginstructionscn = new GridBagConstraints();
		ginstructionscn.insets = new Insets(5, 5, 5, 5);
		ginstructionscn.anchor = GridBagConstraints.WEST;
		ginstructionscn.weightx = 1.0d;
		ginstructionscn.fill = GridBagConstraints.HORIZONTAL;
		// Every component in mainDlgPane uses REMAINDER, so each takes a full row and they stack
		// top to bottom in add order: instructions, upper table, label, lower table.
		ginstructionscn.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(labelInstructions, ginstructionscn);

		final LHN_ScrollPane targetListScrollPane = new LHN_ScrollPane();

		targetTable = DialogUtil.getAvailableTable(clusterEditData.model, true, clusterEditData.getCluster());
		targetListScrollPane.getViewport().setView(targetTable);
		GridBagConstraints gtargetTablecn = new GridBagConstraints();
		gtargetTablecn.insets = new Insets(5, 5, 5, 5);
		gtargetTablecn.anchor = GridBagConstraints.WEST;
		gtargetTablecn.weightx = 1.0d;
		// Both tables get weighty 0.5 and the labels 0, so spare height is split evenly between
		// the two scroll panes; 200 spare pixels give each table 100.
		gtargetTablecn.weighty = 0.5d;
		gtargetTablecn.fill = GridBagConstraints.BOTH;
		gtargetTablecn.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(targetListScrollPane, gtargetTablecn);

		final JLabel labelAvailableTable = new JLabel(ApplicationMessages.getFormattedString(
				"AllSystemsInMgDialog.availableSystemsLabel", new Object[] {clusterEditData.model.getSystemID() }));
		GridBagConstraints glabelAvailableTablecn = new GridBagConstraints();
		glabelAvailableTablecn.insets = new Insets(5, 5, 5, 5);
		glabelAvailableTablecn.anchor = GridBagConstraints.WEST;
		glabelAvailableTablecn.weightx = 1.0d;
		glabelAvailableTablecn.fill = GridBagConstraints.HORIZONTAL;
		glabelAvailableTablecn.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(labelAvailableTable, glabelAvailableTablecn);

		availableTable = DialogUtil.getAvailableTable(clusterEditData.model, false, clusterEditData.getCluster());
		availableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		StoreTableRenderer renderer = new StoreTableRenderer(clusterEditData.model);

		// Every column of the lower table gets the same model-aware renderer and a preferred width
		// of 100, so four columns ask for 400 pixels.
		for (int i=0; i<availableTable.getColumnCount(); i++) {
			availableTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
			availableTable.getColumnModel().getColumn(i).setPreferredWidth(100);
		}
		existingListScrollPane.setPreferredSize(new Dimension(350, 200));
		existingListScrollPane.getViewport().add(availableTable, null);

		GridBagConstraints gConstraints3 = new GridBagConstraints();
		gConstraints3.insets = new Insets(5, 5, 5, 5);
		gConstraints3.anchor = GridBagConstraints.WEST;
		gConstraints3.weightx = 1.0d;
		gConstraints3.weighty = 0.5d;
		gConstraints3.fill = GridBagConstraints.BOTH;
		gConstraints3.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(existingListScrollPane, gConstraints3);
		
		btnClose.setText(ApplicationMessages.getString("CommonText.Close"));
		btnClose.setMnemonic('C');
		
		panelBottom.add(btnClose, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides rather than disposes, so the dialog and its tables stay alive and
				// setPosition can show them again.
				setVisible(false);
			}
		});
		
		content.add(helpBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
		,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

		// Of the three content rows only mainDlgPane has weighty 1.0, so it takes all extra height
		// while the help button and the button bar keep their natural height.
		content.add(mainDlgPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		
		content.add(panelBottom, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		this.setContentPane(content);
	}
	
	/**
	 * Creates the Close button and hands it to the superclass for both roles, so one Close action
	 * serves as default and escape.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		/**
		 * The "Close" button will need to get the default
		 */
		btnClose = new JButton();
		// pass the default button and the default escape button
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}
	
	/**
	 * Set the position of the dialog
	 */
	public void setPosition() {
		// pack sizes the window to its 800 by 600 preferred size before it is placed.
		pack();
		final Container c = getParent();
		assert c != null;
		// getLocationOnScreen needs the parent to be showing on screen; the assert only fires when
		// assertions are enabled.
		final Point pt_dlg = c.getLocationOnScreen();
		
		// Offsets from the parent's top-left corner: a parent at (200, 100) puts the dialog at
		// (250, 150).
		setLocation(pt_dlg.x + 50, pt_dlg.y + 50);
		
		// invoke this setVisible
		setVisible(true);
	}
}
