/*
 * Builds and shows a scrollable legend that pairs console icons with localized descriptions under
 * status, objects and licensing headings. Create chooses the owner window, and the constructor
 * runs handleConstruction, where jbInit lays the entries out in a two-column grid panel inside a
 * scroll pane. addHeading and addEntry each place one row at the index they are given and return
 * the next index. jbInit threads that index through every call, so the order of the calls is the
 * order on screen.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.ItemStatus;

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

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The graphical legend of the Help menu: the icons of the console with what each one stands for,
 * in three groups: status, objects and licensing.
 */
public class Graphical_legend_Dialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = 2868452105146377911L;

	private static final String strTITLE = ApplicationMessages.getString( "Graphical_legend_Dialog.title" );

	private JButton btnClose;

	/**
	 * The owner is the window that holds p_parent: a Dialog if it is one, otherwise the window is
	 * cast to Frame.
	 */
	public static Graphical_legend_Dialog Create( Component p_parent )
	{
		// The legend depends on no data, so building it needs only the owner window.
		Window theWindow = (new GUI_Utilities()).getWindowForComponent(p_parent);

		if (theWindow instanceof Dialog)
			return new Graphical_legend_Dialog((Dialog)theWindow);

		return new Graphical_legend_Dialog((Frame)theWindow);
	}

	@Override
	public void childInitEnterAndEscBehavior() {
		btnClose = new JButton();
		// Close is passed as both buttons of parentInitEnterAndEscBehavior, so the one button
		// fills both the Enter and the Esc role.
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}

	private Graphical_legend_Dialog(Frame p_parent)
	{
		super(p_parent, strTITLE);
		// handleConstruction builds, packs, centres and shows the dialog inside the constructor,
		// so Create returns a dialog that has already been made visible.
		handleConstruction();
	}

	private Graphical_legend_Dialog(Dialog p_parent)
	{
		super(p_parent, strTITLE);
		handleConstruction();
	}

	private void handleConstruction()
	{
		try
		{
			jbInit();
			pack();

			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		}
		catch (Exception ex)
		{
			// Errors while building are shown and logged instead of thrown, so Create still
			// returns the dialog object.
			SCC.DisplayAndWriteException(ex);
		}
	}

	private void jbInit()
	{
		IconNames icons = IconNames.getIconNames();
		// Entries go into their own panel rather than the dialog, so the scroll pane can scroll
		// them while the Close button stays below it.
		JPanel legendPanel = new JPanel(new GridBagLayout());
		int row = 0;

		// The row indices run as follows: status heading 0, its five entries 1 to 5, objects
		// heading 6, its fourteen entries 7 to 20, licensing heading 21, its three entries 22 to
		// 24. That leaves row 25 for the filler.
		row = addHeading(legendPanel, row, "Graphical_legend_Dialog.statusHeading");
		row = addEntry(legendPanel, row, ItemStatus.OK.getLargeIcon(), "Graphical_legend_Dialog.statusNormal");
		row = addEntry(legendPanel, row, ItemStatus.Info.getLargeIcon(), "Graphical_legend_Dialog.statusInformational");
		row = addEntry(legendPanel, row, ItemStatus.Warning.getLargeIcon(), "Graphical_legend_Dialog.statusWarning");
		row = addEntry(legendPanel, row, ItemStatus.Error.getLargeIcon(), "Graphical_legend_Dialog.statusCritical");
		// Unlike the four status icons above, the unknown icon comes from IconNames, not from
		// ItemStatus.
		row = addEntry(legendPanel, row, icons.unknown15Icon, "Graphical_legend_Dialog.statusUnknown");

		row = addHeading(legendPanel, row, "Graphical_legend_Dialog.objectsHeading");
		row = addEntry(legendPanel, row, icons.mgTreeNode, "Graphical_legend_Dialog.managementGroup");
		row = addEntry(legendPanel, row, icons.notLoggedInMgTreeNode, "Graphical_legend_Dialog.managementGroupNotLoggedIn");
		row = addEntry(legendPanel, row, icons.sitesTreeNode, "Graphical_legend_Dialog.sites");
		row = addEntry(legendPanel, row, icons.clusterTreeNode, "Graphical_legend_Dialog.cluster");
		row = addEntry(legendPanel, row, icons.Storage_Node_5, "Graphical_legend_Dialog.storageSystem");
		row = addEntry(legendPanel, row, icons.volumePrimary_Base, "Graphical_legend_Dialog.primaryVolume");
		row = addEntry(legendPanel, row, icons.volumeRemote_Base, "Graphical_legend_Dialog.remoteVolume");
		row = addEntry(legendPanel, row, icons.snapshotSmall_69, "Graphical_legend_Dialog.snapshot");
		row = addEntry(legendPanel, row, icons.schedule, "Graphical_legend_Dialog.schedule");
		row = addEntry(legendPanel, row, icons.remoteSchedule, "Graphical_legend_Dialog.remoteSchedule");
		row = addEntry(legendPanel, row, icons.authGroupTreeNode, "Graphical_legend_Dialog.server");
		row = addEntry(legendPanel, row, icons.volumeActiveIscsiConnection, "Graphical_legend_Dialog.iscsiConnection");
		row = addEntry(legendPanel, row, icons.volumeActiveFibreConnection, "Graphical_legend_Dialog.fibreChannelConnection");
		row = addEntry(legendPanel, row, icons.clusterPerfTreeNode, "Graphical_legend_Dialog.performanceMonitor");

		row = addHeading(legendPanel, row, "Graphical_legend_Dialog.licensingHeading");
		row = addEntry(legendPanel, row, icons.feature_is_licensed, "Graphical_legend_Dialog.featureLicensed");
		row = addEntry(legendPanel, row, icons.feature_not_licensed_not_used, "Graphical_legend_Dialog.featureNotLicensedNotUsed");
		row = addEntry(legendPanel, row, icons.feature_not_licensed_is_used, "Graphical_legend_Dialog.featureNotLicensedInUse");

		// The filler row keeps the entries at the top when the dialog is made taller.
		legendPanel.add(new JPanel(), new GridBagConstraints(0, row, 2, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		LHN_ScrollPane scrollPane = new LHN_ScrollPane();
		scrollPane.getViewport().add(legendPanel);
		// The fixed preferred size sets the size of the packed dialog; any part of the legend
		// beyond it is reached by scrolling.
		scrollPane.setPreferredSize(new Dimension(420, 480));

		// btnClose exists only once childInitEnterAndEscBehavior has run, and jbInit relies on
		// that.
		btnClose.setText( ApplicationMessages.getString( "CommonText.Close" ) );
		btnClose.setMnemonic( 'C' );
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		this.setLayout(new GridBagLayout());
		// The scroll pane takes all spare width and height, while the Close button keeps its own
		// size at the right of row 1.
		this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(btnClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
	}

	private int addHeading(JPanel p_panel, int p_row, String p_key)
	{
		LHN_Label_Highlight heading = new LHN_Label_Highlight();
		heading.setText( ApplicationMessages.getString( p_key ) );
		// Headings span both columns. Their larger top inset of 10 sets each group apart from the
		// one above it.
		p_panel.add(heading, new GridBagConstraints(0, p_row, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
		// Returns the next free row, so the calls can be chained through one index.
		return p_row + 1;
	}

	private int addEntry(JPanel p_panel, int p_row, Icon p_icon, String p_key)
	{
		// The left inset of 15 indents the icons under their heading.
		p_panel.add(new JLabel(p_icon), new GridBagConstraints(0, p_row, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 15, 2, 5), 0, 0));
		// Only the text column has weightx, so the icon column stays as narrow as its widest icon
		// and all extra width goes to the text.
		p_panel.add(new JLabel( ApplicationMessages.getString( p_key ) ), new GridBagConstraints(1, p_row, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		return p_row + 1;
	}
}
