/*
 * A Swing panel that pairs each primary volume in a shared relationship list with a volume on a
 * remote management group. The constructor first fills in suggested remote names:
 * ComparableRemoteScheduleAnalysis maps volumes through remote schedules that mirror a primary
 * schedule, and ComparableRemoteCopyAnalysis then tries snapshot copies for rows still without a
 * suggestion. jbInit then builds a table of primary volumes whose selected row drives the
 * remote-volume combo. The update button writes the chosen remote volume into the same list,
 * refreshes both tables and the count label, and enables the parent dialog's OK button once every
 * row has a remote volume. Row 0 is greyed out and cannot be edited, and both analyses start at
 * index 1.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class RemoteScheduleAssociatedVolumesPanel extends JPanel
{	
	/**
	 * Pairs one primary volume, which can't be null, with an optional remote volume;
	 * remoteVolumeComboChoice holds a suggested remote volume name used to preselect the combo
	 * while no remote volume is set.
	 */
	public static class PrimaryRemoteVolumeRelationship
	{
		private final VolumeStack primaryVolume;
		private VolumeStack remoteVolume;
		/**
		 * Written directly by the inner analysis classes rather than through a setter, and read
		 * only by populateRemoteVolCombo when getRemoteVolume is null.
		 */
		private Name remoteVolumeComboChoice;
		
		public PrimaryRemoteVolumeRelationship(VolumeStack primaryVolume)
		{
			this(primaryVolume, null);
		}
		
		public PrimaryRemoteVolumeRelationship(VolumeStack primaryVolume,
				VolumeStack remoteVolume)
		{
			if (primaryVolume == null)
			{
				throw new IllegalArgumentException("The primary volume cannot be 'null'.");
			}
			
			this.primaryVolume = primaryVolume;
			this.remoteVolume = remoteVolume;
		}

		public VolumeStack getPrimaryVolume()
		{
			return primaryVolume;
		}

		public VolumeStack getRemoteVolume()
		{
			return remoteVolume;
		}

		public void setRemoteVolume(VolumeStack remoteVolume)
		{
			this.remoteVolume = remoteVolume;
		}		
	}
	
    /**
     * Table row i shows relationship i, and its selected row index is used directly as an index
     * into primaryRemoteVolsRelations, so rows must stay in list order.
     */
    private LHN_Table tblPrimaryVolumes;
    /**
     * Enabled only while a row from 1 onward is selected and the combo has items; a click assigns
     * the combo choice to the selected row.
     */
    private JButton btnUpdatePendingTable = 
		new JButton(ApplicationMessages
			.getString("RemoteScheduleAssociatedVolumesPanel.updateTableButtonText"));
	private JLabel relLabel;
	private JPanel remoteVolPane;
	private LHN_Table tblPrimaryRemoteRelationships;
	private LHN_ComboBox remoteVolumesCb = new LHN_ComboBox();
	private LHN_CheckBox chkIncludePrimaryVolumes;
	private systemIdDataModel primaryManagementGroupModel;
	/**
	 * Replaced with a fresh model from HydraDataModel after a volume is made a remote backup or a
	 * new remote volume is created, so later lookups see the new volumes.
	 */
	private systemIdDataModel remoteManagementGroupModel;
	/**
	 * Held by reference and returned by getPrimaryRemoteVolumeRelations, so the caller sees the
	 * remote volumes set here.
	 */
	private List<PrimaryRemoteVolumeRelationship> primaryRemoteVolsRelations;
	private RemoteScheduleAssociatedVolumesDialog parent;
	
	/**
	 * Background used for row 0 in the primary volume table, both by prepareRenderer and by the
	 * cell renderer.
	 */
	private static final Color disabledColor = new Color(204, 204, 204);
	
	/**
	 * The order matters: the schedule analysis may set suggestions for several rows, the copy
	 * analysis then fills only rows still without one, and jbInit runs last so its first combo
	 * fill can preselect those suggestions. The asserts are checked only when assertions are
	 * enabled.
	 */
	public RemoteScheduleAssociatedVolumesPanel(
		systemIdDataModel primaryManagementGroupModel, 
		systemIdDataModel remoteManagementGroupModel,
		List<PrimaryRemoteVolumeRelationship> primaryRemoteVolsRelations,
		RemoteScheduleAssociatedVolumesDialog parent)
	{
		super();
		
		assert primaryManagementGroupModel != null;
		assert remoteManagementGroupModel != null;
		assert primaryRemoteVolsRelations != null;
		assert parent != null;
		
		this.primaryManagementGroupModel = primaryManagementGroupModel;
		this.remoteManagementGroupModel = remoteManagementGroupModel;
		this.primaryRemoteVolsRelations = primaryRemoteVolsRelations;
		this.parent = parent;
		
		(new ComparableRemoteScheduleAnalysis()).run();
		
		//Try to find comparable remote copies			
		
		PrimaryRemoteVolumeRelationship prvr;
		// Starts at 1 to skip row 0, as the rest of the panel does.
		for (int i = 1; i < this.primaryRemoteVolsRelations.size(); i++)
		{
			prvr = this.primaryRemoteVolsRelations.get(i);
			if (prvr.remoteVolumeComboChoice == null)
			{
				(new ComparableRemoteCopyAnalysis(prvr)).run();
			}
		}
		
		jbInit();
	}	
	
    public List<PrimaryRemoteVolumeRelationship> getPrimaryRemoteVolumeRelations()
	{
		return primaryRemoteVolsRelations;
	}
	
	/**
	 * Adds components top to bottom; GridBagConstraints.REMAINDER ends each grid row. The final
	 * selection of row 1 must come after every component exists, because it fires the listener
	 * that fills the combo and enables or disables the remote pane.
	 */
	private void jbInit()
	{
		this.setLayout(new java.awt.GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(0, 2, 5, 3));
		
		LHN_Label_Highlight priMgLabel = new LHN_Label_Highlight(
			ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.primaryManagementGroupLabel"));
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 3, 5, 5);
		this.add(priMgLabel, c);
		
		JLabel mgLabel = new JLabel(
			primaryManagementGroupModel.getGlobal().getSystemId());
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 5, 5);
        c.gridwidth = GridBagConstraints.REMAINDER;
		this.add(mgLabel, c);
		
		//Primary volume
		String primaryVolString = ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.primaryVolume");
		
		// Wraps the translated text in a bold tag so it appears bold inside the HTML label text.
		primaryVolString = UserLocaleMessageFormat.format("<b>{0}</b>", 
			new Object[]{primaryVolString});
		
		JLabel lblPrimaryVol = new JLabel(ApplicationMessages.getFormattedHtmlString(
			"RemoteScheduleAssociatedVolumesPanel.primaryVolumeLabelText",
			new Object[]{primaryVolString}));
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(5, 3, 2, 5);
		this.add(lblPrimaryVol, c);
		
		String[] tblPrimaryVolume = new String[]{
			ApplicationMessages.getString(
				"RemoteScheduleAssociatedVolumesPanel.primaryVolumeColumn"),
			ApplicationMessages.getString(
				"RemoteScheduleAssociatedVolumesPanel.descriptionColumn")
		};
	
		// Greys row 0 after any renderer has set its colours, so the first row always looks
		// disabled.
		tblPrimaryVolumes = new LHN_Table(tblPrimaryVolume, false, null)
		{
			public Component prepareRenderer(TableCellRenderer renderer, 
				int rowIndex, int vColIndex)
			{
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				if (rowIndex == 0)
				{
					c.setBackground(disabledColor);
				}
				return c;
			}
		};
		
		// One row per relationship in list order, keeping table rows and list indexes aligned.
		for (PrimaryRemoteVolumeRelationship r : primaryRemoteVolsRelations)
		{
			((DefaultTableModel)this.tblPrimaryVolumes.getModel()).addRow(
				new Object[]{
					r.getPrimaryVolume().getVolumeName(), 
					r.getPrimaryVolume().getDescription().toString()});
		}
		
		// DefaultTableCellRenderer reuses one JLabel for every cell, so the icon is explicitly
		// cleared for column 1 and for unsatisfied rows; otherwise an icon set for one cell would
		// show on later cells.
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
			{
				JLabel l = (JLabel)super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
				
				if (value == null)
				{
					return l;
				}
				
				if (row == 0)
				{
					l.setBackground(disabledColor);
				}
				
				// A row gets the icon in its name column once its relationship has a remote
				// volume, marking it as done.
				if (column == 0)
				{
					l.setIcon(primaryRemoteVolsRelations.get(row)
						.getRemoteVolume() != null ? 
						IconNames.getIconNames().normal15Icon : null);
				}
				else
				{
					l.setIcon(null);
				}
				
				return l;
			}
		};
		
		tblPrimaryVolumes.getColumnModel().getColumn(0).setCellRenderer(dtcr);
		tblPrimaryVolumes.getColumnModel().getColumn(1).setCellRenderer(dtcr);
		
		// Single selection, so getSelectedRow names the one row being edited.
		tblPrimaryVolumes.setSelectionMode(
			DefaultListSelectionModel.SINGLE_SELECTION);
		tblPrimaryVolumes.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					primaryVolumeSelected(tblPrimaryVolumes.getSelectedRow());
				}
			});
		
		LHN_ScrollPane lhnScroll = new LHN_ScrollPane(tblPrimaryVolumes);
		// Sizes the viewport to show every row without scrolling: width is the total column width
		// and height is rowHeight × rowCount, e.g. 4 rows of 16 px give 64 px. The same size is
		// reused for the relationships table, which has the same number of rows.
		Dimension d = new Dimension(
			tblPrimaryVolumes.getColumnModel().getTotalColumnWidth(), 
			tblPrimaryVolumes.getRowHeight()*tblPrimaryVolumes.getRowCount());
		lhnScroll.getViewport().setPreferredSize(d);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 3, 5, 2);
		this.add(lhnScroll, c);
		
		addRemoteVolumePane();
		
		btnUpdatePendingTable.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = tblPrimaryVolumes.getSelectedRow();
				// Combo items are Name objects; the text is turned back into a Name to look up the
				// volume in the remote group's Global.
				String volName = remoteVolumesCb.getSelectedItem().toString();

				//Create a Name and grab the volume from global
				Name volNameId = new Name(volName);
				Volume tmp = remoteManagementGroupModel
					.getGlobal().getVolume(volNameId);

				assert (tmp instanceof VolumeStack);
				VolumeStack vs = (VolumeStack)tmp;
				
				//If the volume is not a remote backup, make it a remote
				//backup; otherwise simply update the GUI for the row
				if (!vs.isRemoteBackup_RC())
				{
					PreferenceService ps = PreferenceService.get();
					String snapNamePrefix = ps.getPreferenceValue(
						CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY);
					// Builds the name for the new snapshot from the volume name, the configured
					// snapshot prefix and the existing snapshot count plus one; with 2 existing
					// snapshots the name ends in the prefix followed by "3".
					String modifiedName = vs.getVolumeName() + snapNamePrefix 
						+ Integer.toString(vs.getAssociatedSnapshots(
							remoteManagementGroupModel.getGlobal())
							.size() + 1);
					
					MakeVolumeBackup_Dialog mvb = 
						MakeVolumeBackup_Dialog.Create(
							parent, remoteManagementGroupModel, 
							vs, modifiedName, true, true);
					// If the backup dialog reports a failure the row is left unchanged and nothing
					// is refreshed.
					if (mvb.anyFaliures())
					{
						return;
					}
					
					//Fetch the remote management group model again from the data model
					remoteManagementGroupModel = HydraDataModel
						.getOurDataModel().getSystemIdModel(
							remoteManagementGroupModel.getSystemID());
				}
				
				// Stores the VolumeStack looked up before the model was refetched.
				primaryRemoteVolsRelations.get(row).setRemoteVolume(vs);
				
				((DefaultTableModel)tblPrimaryVolumes.getModel())
					.fireTableDataChanged();
				
				((DefaultTableModel)tblPrimaryRemoteRelationships
					.getModel()).setValueAt(vs, row, 1);
				((DefaultTableModel)tblPrimaryRemoteRelationships
					.getModel()).fireTableDataChanged();
				
				int numRelations = getNumberOfRelationsSatisfied();
				String labelText = ApplicationMessages.getFormattedString(
					"RemoteScheduleAssociatedVolumesPanel.relationshipsLabelText",
					new Object[]{numRelations, 
						primaryRemoteVolsRelations.size()});
				
				relLabel.setText(labelText);
				// When every relationship is satisfied, OK is enabled; otherwise selection moves
				// to another unsatisfied row, and the selection listener refills the combo for it.
				if (numRelations == primaryRemoteVolsRelations.size())
				{
					parent.b_ok.setEnabled(true);
				}
				else
				{
					int selectedPriVolRow = getNextPrimaryVolumeRow(row);
					tblPrimaryVolumes.getSelectionModel()
						.setSelectionInterval(selectedPriVolRow, 
							selectedPriVolRow); 
				}
			}
			
			// Searches forward from the row after the current one, then wraps to row 1, skipping
			// row 0. E.g. with 5 rows and row 3 just set: if row 4 is empty it returns 4; if only
			// row 2 is empty the second loop returns 2. It returns -1 when only row 0 lacks a
			// remote volume.
			private int getNextPrimaryVolumeRow(int row)
			{
				for (int i = row + 1; 
					i < primaryRemoteVolsRelations.size(); i++)
				{
					if (primaryRemoteVolsRelations.get(i)
						.getRemoteVolume() == null)
					{
						return i;
					}
				}
				for (int i = 1; i < primaryRemoteVolsRelations.size(); i++)
				{
					if (primaryRemoteVolsRelations.get(i)
						.getRemoteVolume() == null)
					{
						return i;
					}
				}
				
				assert false : "Expected the next selcted row to be > -1";
				return -1;
			}
		});
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 2, 5, 5);
		this.add(btnUpdatePendingTable, c);
		
		// The label starts by showing 1 satisfied out of the list size; the update button
		// recomputes the count on each assignment.
		String s = ApplicationMessages.getFormattedString(
			"RemoteScheduleAssociatedVolumesPanel.relationshipsLabelText",
			new Object[]{1, this.primaryRemoteVolsRelations.size()});
		
		relLabel = new JLabel(s);
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(5, 5, 0, 5);
		this.add(relLabel, c);
		
		String[] tblRelationsColumns = new String[]{
			ApplicationMessages.getString(
				"RemoteScheduleAssociatedVolumesPanel.primaryVolumeColumn"),
			ApplicationMessages.getString(
				"RemoteScheduleAssociatedVolumesPanel.remoteVolumeColumn")	
		};
		
		// A display-only table: selection is turned off, and rows change only through the update
		// button.
		tblPrimaryRemoteRelationships = new LHN_Table(tblRelationsColumns, false, null);
		tblPrimaryRemoteRelationships.setRowSelectionAllowed(false);
		tblPrimaryRemoteRelationships.setCellSelectionEnabled(false);
	
		// Both columns hold VolumeStack objects. Text is shown only when the row's relationship
		// has a remote volume, so even the primary name in column 0 stays blank until the row is
		// satisfied. Null cells keep the default rendering.
		dtcr = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
			{
				JLabel l = (JLabel)super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
				
				if (value == null)
				{
					return l;
				}
				
				if (primaryRemoteVolsRelations.get(row).getRemoteVolume() != null)
				{
					l.setText(((VolumeStack)value).getVolumeName().toString());
				}
				else
				{
					l.setText("");
				}
				
				return l;
			}
		};
		
		tblPrimaryRemoteRelationships.getColumnModel().getColumn(0)
			.setCellRenderer(dtcr);
		tblPrimaryRemoteRelationships.getColumnModel().getColumn(1)
			.setCellRenderer(dtcr);
		
		for (PrimaryRemoteVolumeRelationship r : primaryRemoteVolsRelations)
		{
			((DefaultTableModel)this.tblPrimaryRemoteRelationships.getModel())
				.addRow(
					new Object[]{r.getPrimaryVolume(), r.getRemoteVolume()});
		}
		
		LHN_ScrollPane lhnScrollRelationships = new LHN_ScrollPane(
			tblPrimaryRemoteRelationships);
		lhnScrollRelationships.getViewport().setPreferredSize(d);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 3, 5, 2);
		this.add(lhnScrollRelationships, c);
		
		// The instruction text is passed through GUI_ErrorDialog's HTML line-breaking helper, with
		// arguments 90 and false, before being put in a label.
		String insText = new GUI_ErrorDialog().CreateHtmlBrokenString(
			ApplicationMessages.getHtmlStringWithoutTags(
			"RemoteScheduleAssociatedVolumesPanel.buttonInstructions"), 
			90, false);
		
		JLabel l = new JLabel(insText);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 3, 10, 5);
		this.add(l, c);
		
		// Selects the first editable row; the selection listener then enables the remote pane and
		// fills the combo for that row.
		tblPrimaryVolumes.getSelectionModel().setSelectionInterval(1, 1);	
	}
	
	/**
	 * Builds the titled sub-panel holding the remote group name, the include-primary check box,
	 * the volume combo and the new-volume button. setRelationsComponentsEnabled enables or
	 * disables all of its direct children together.
	 */
	private void addRemoteVolumePane()
	{
		this.remoteVolPane = new JPanel(new GridBagLayout());
		this.remoteVolPane.setBorder(BorderFactory.createTitledBorder(
			ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.remoteVolumeSetupBorderText")));
		
		LHN_Label_Highlight mgLabel = new LHN_Label_Highlight(
			ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.managementGroupLabelText"));
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 5);
		this.remoteVolPane.add(mgLabel, c);
		
		JLabel remoteMgLabel = new JLabel(
			remoteManagementGroupModel.getGlobal().getSystemId());
		
		Dimension d = new Dimension(160, 20);
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 4, 0, 5);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.remoteVolPane.add(remoteMgLabel, c);
		
		// An empty spacer that puts the check box in the second column, under the remote group
		// name.
		JLabel spaceLabel = new JLabel();
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
		this.remoteVolPane.add(spaceLabel, c);
		
		chkIncludePrimaryVolumes = new LHN_CheckBox(
			ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.includePrimaryCheckBoxText"));
		
		// Toggling the box refills the combo for the selected row, adding or removing primary-type
		// volumes.
		chkIncludePrimaryVolumes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				populateRemoteVolCombo(tblPrimaryVolumes.getSelectedRow());
			}
		});
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 4, 0, 0);
		c.gridwidth = GridBagConstraints.REMAINDER;
		remoteVolPane.add(chkIncludePrimaryVolumes, c);

		LHN_Label_Highlight volLabel = new LHN_Label_Highlight(
			ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.volumeLabelText"));
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 5);
		remoteVolPane.add(volLabel, c);
		
		// The combo gets a fixed 160 × 20 size so the layout does not change as its contents
		// change.
		remoteVolumesCb.setMinimumSize(d);
	    remoteVolumesCb.setPreferredSize(d);
	    
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 4, 5, 5);
		remoteVolPane.add(remoteVolumesCb, c);
		
		JButton newRemoteVolBtn = new JButton(
			ApplicationMessages.getString(
			"RemoteScheduleAssociatedVolumesPanel.newRemoteVolumeButtonText"));
		
		newRemoteVolBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A null volume name from the create launcher means no volume was created, and the
				// combo is left as it is.
				String newVolumeName = LaunchPad.launchCreate(
					parent, true, true, 
					remoteManagementGroupModel.getSystemID(), true, "")
					.getVolumeName();
				
				if (newVolumeName != null)
				{
					remoteManagementGroupModel = HydraDataModel
						.getOurDataModel().getSystemIdModel(
							remoteManagementGroupModel.getSystemID());
					
					// Refills the combo from the refreshed model and then selects the new volume;
					// a JComboBox that is not editable changes its selection only if an equal Name
					// is among its items.
					populateRemoteVolCombo(
						tblPrimaryVolumes.getSelectedRow());
					remoteVolumesCb.setSelectedItem(new Name(newVolumeName));
				}
			}
		});
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 5, 0);
		c.gridwidth = GridBagConstraints.REMAINDER;
		remoteVolPane.add(newRemoteVolBtn, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 1, 5, 0);
		this.add(remoteVolPane, c);
	}
	
	/**
	 * Rebuilds the combo for one row from the remote group's VolumeStacks. A volume must be of
	 * remote type, or of primary type when the check box is ticked, must not already be used by
	 * this panel, and must pass RC_MG_Vol_SS_Panel.canAddRemoteVolumeAsRelation for this row's
	 * primary volume.
	 */
	private void populateRemoteVolCombo(int row)
	{
		VolumeStack primaryVolume = primaryRemoteVolsRelations
			.get(row).getPrimaryVolume();
		
		remoteVolumesCb.removeAllItems();
		
		boolean includePrimary = chkIncludePrimaryVolumes.isSelected();
		
		//itterate over each volume in the management group and create a list of all
		//volumes that would be valid for selection
		Global gbl = remoteManagementGroupModel.getGlobal();
		Volume[] vs2 = gbl.getVolumes();
		
		for (Volume vol : vs2)
		{
			if (!(vol instanceof VolumeStack))
			{
				continue;
			}
			
			VolumeStack vs = (VolumeStack)vol;
			VolumeStack.Type vsType = vs.getType(gbl);
			
			// Remote volumes always pass this test; primary volumes pass only when includePrimary
			// is set; every other type is skipped.
			if (vsType != VolumeStack.Type.REMOTE_VOLUME 
				&& (!includePrimary || 
				vsType != VolumeStack.Type.PRIMARY_VOLUME))
			{
				continue;
			}
			
			if (canVolumeBeChosen(vs))
			{				
				if (RC_MG_Vol_SS_Panel
						.canAddRemoteVolumeAsRelation(
							remoteManagementGroupModel, 
							vs, primaryManagementGroupModel
								.getSystemID(), primaryVolume.getId(),
							null, parent))
				{
					remoteVolumesCb.addItem(vs.getVolumeName());
				}
			}
		}
		
		//If this volume already has a relationship, add the volume to the list 
		//and select it
		if (row > 0)
		{
			PrimaryRemoteVolumeRelationship prvr = 
				primaryRemoteVolsRelations.get(row);
			
			VolumeStack vs = prvr.getRemoteVolume();
			
			if (vs != null)
			{
				Name remoteVolName = vs.getVolumeName();
				remoteVolumesCb.insertItemAt(remoteVolName, 0);
				remoteVolumesCb.setSelectedIndex(0);
			}
			else
			{
				Name prevSelectedItem = prvr.remoteVolumeComboChoice;
				if (prevSelectedItem != null)
				{
					// Preselects the suggestion from the analyses; a combo that is not editable
					// keeps its current selection if the name is not in the list.
					remoteVolumesCb.setSelectedItem(prevSelectedItem);
				}
			}
		}
		
		// The button is usable only when there is at least one candidate to assign.
		btnUpdatePendingTable
			.setEnabled(remoteVolumesCb.getItemCount() > 0);
	}
	
	/**
	 * Returns false if the volume is already the remote volume of any relationship. When both
	 * models have the same system ID, it also returns false if the volume is one of the primary
	 * volumes, so a group can't pair a volume with itself or with another primary in the list.
	 */
	private boolean canVolumeBeChosen(VolumeStack vs)
	{
		assert vs != null;
		
		Id idToMatch = vs.getId();
		boolean primaryAndRemoteMatch = primaryManagementGroupModel
			.getSystemID().equals(
				remoteManagementGroupModel.getSystemID());
		
		VolumeStack tmp;
		for (PrimaryRemoteVolumeRelationship prvr : 
			primaryRemoteVolsRelations)
		{
			tmp = prvr.getRemoteVolume();
			
			if (tmp != null && tmp.getId().equals(idToMatch))
			{
				return false;
			}
			
			if (primaryAndRemoteMatch)
			{
				tmp = prvr.getPrimaryVolume();
				assert tmp != null;
				if (tmp.getId().equals(idToMatch))
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	private void primaryVolumeSelected(int row)
	{
		// Row 0 and -1 (no selection) disable the remote controls and leave the combo as it is.
		boolean enable = row >= 1;
		setRelationsComponentsEnabled(enable);
		if (enable)
		{
			populateRemoteVolCombo(row);
		}
	}
	
	private void setRelationsComponentsEnabled(boolean enable)
	{
		// Disabling a Swing container does not disable its children, hence the loop over the
		// pane's components.
		remoteVolPane.setEnabled(enable);
		
		Component[] comps = remoteVolPane.getComponents();
		
		for (Component c : comps)
		{
			c.setEnabled(enable);
		}
		
		// Even when enabled, the update button stays off while the combo is empty.
		btnUpdatePendingTable.setEnabled(enable 
			&& remoteVolumesCb.getItemCount() > 0);
	}
	
	/**
	 * Counts every relationship with a remote volume, row 0 included, for the label and the
	 * all-satisfied check.
	 */
	private int getNumberOfRelationsSatisfied()
	{
		int numSatisfied = 0;
		
		for (PrimaryRemoteVolumeRelationship prvr :
			primaryRemoteVolsRelations)
		{
			if (prvr.getRemoteVolume() != null)
			{
				numSatisfied++;
			}
		}
		
		return numSatisfied;
	}
	
	/* inner classes */
	
	private class ComparableRemoteScheduleAnalysis
	{
		/**
		 * Primary-group schedules whose GetScheduleType() returns 1 and that target at least two
		 * of the panel's primary volumes; run fills this list before getRemoteVolumesSchedule
		 * searches it through findPrimarySchedulForId.
		 */
		private List<Schedule> associatedVolumesSchedules;
		
		private void run()
		{
			associatedVolumesSchedules = getAssociatedVolumesSchedule();
			getRemoteVolumesSchedule();
		}
		
		private List<Schedule> getAssociatedVolumesSchedule()
		{
			List<Schedule> schedules = new ArrayList<Schedule>();
			
			Schedule[] tmp = primaryManagementGroupModel.getGlobal().getSchedules();
			// A null or empty schedule array yields an empty list, so the remote scan then finds
			// no primary schedule and suggests nothing.
			if (tmp == null || tmp.length <= 0)
			{
				return schedules;
			}
			
			for (Schedule s : tmp)
			{
				if (s.GetScheduleType() == 1)
				{
					//See if the schedule matches
					if (scheduleMatchesPrimarysIds(s))
					{
						schedules.add(s);
					}
				}
			}
			
			return schedules;
		}
		
		/**
		 * Counts relationships whose primary volume ID appears among the schedule's targets, each
		 * counted once because of the break, and returns true as soon as two match. E.g. primaries
		 * A, B, C against targets [B, X, C]: B makes 1, C makes 2, giving true. A list with only
		 * one relationship can never match.
		 */
		private boolean scheduleMatchesPrimarysIds(Schedule s)
		{
			assert s != null;
			int matches = 0;		
			
			Id[] targets = s.volumeTargets;
			
			for (PrimaryRemoteVolumeRelationship prvr : 
				primaryRemoteVolsRelations)
			{
				Id idToLookFor = prvr.primaryVolume.getId();		
				for (Id targ : targets)
				{
					if (targ.equals(idToLookFor))
					{
						matches++;
						break;
					}
				}
				
				if (matches == 2)
				{
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * For each remote schedule linked to one of the associated primary schedules, a primary
		 * volume's position in the primary schedule's targets is used as an index into the remote
		 * schedule's targets. E.g. primary targets [A, B, C] put B at index 1, so remote
		 * targets[1] becomes B's suggestion. A later matching remote schedule overwrites an
		 * earlier suggestion.
		 */
		private void getRemoteVolumesSchedule()
		{
			Schedule[] tmp = remoteManagementGroupModel.getGlobal().getSchedules();
			if (tmp == null || tmp.length <= 0)
			{
				return;
			}
			
			for (Schedule s : tmp)
			{
				if (s.matching_primary_schedule == null)
				{
					continue;
				}
				
				Schedule primarySchedule = findPrimarySchedulForId(
					s.matching_primary_schedule.other_id);
				if (primarySchedule != null)
				{
					Id[] targets = s.volumeTargets;
					//Get each volume by index and compare it
					for (int i = 1; i < primaryRemoteVolsRelations.size(); i++)
					{
						PrimaryRemoteVolumeRelationship prvr = primaryRemoteVolsRelations
							.get(i);
						
						int index = getIndexOfPrimaryVolume(primarySchedule, 
							prvr.getPrimaryVolume().getId());
						// Skips volumes missing from the primary schedule, and positions beyond
						// the end of the remote schedule's targets.
						if (index < 0 || targets.length <= index)
						{
							continue;
						}
						
						Volume tmp2 = remoteManagementGroupModel.getGlobal()
							.getVolume(targets[index]);
						if (tmp2 != null)
						{
							prvr.remoteVolumeComboChoice = tmp2.getVolumeName();
						}
					}
				}
			}
		}
		
		/**
		 * Linear search by schedule ID over the associated primary schedules; returns null when
		 * the linked schedule is not among them.
		 */
		private Schedule findPrimarySchedulForId(Id primarySchedId)
		{
			assert primarySchedId != null;
			
			for (Schedule s : associatedVolumesSchedules)
			{
				if (s.getId().equals(primarySchedId))
				{
					return s;
				}
			}
			
			return null;
		}
		
		/**
		 * Returns the first index where the ID appears among the schedule's targets, or -1 when it
		 * does not appear.
		 */
		private int getIndexOfPrimaryVolume(Schedule s, Id primaryVolId)
		{
			assert s != null;
			assert primaryVolId != null;
			
			Id[] targets = s.volumeTargets;
			for (int j = 0; j < targets.length; j++)
			{
				if (primaryVolId.equals(targets[j]))
				{
					return j;
				}
			}
			
			return -1;
		}
	}
	
	private class ComparableRemoteCopyAnalysis
	{
		/**
		 * The primary volume of the row under analysis, whose snapshots are searched for copies on
		 * the remote group.
		 */
		private VolumeStack primaryVolume;
		private PrimaryRemoteVolumeRelationship prvr;
		private ComparableRemoteCopyAnalysis(PrimaryRemoteVolumeRelationship prvr)
		{
			assert prvr != null;
			
			this.prvr = prvr;
			this.primaryVolume = prvr.getPrimaryVolume();
		}
		
		/**
		 * Walks the primary volume's snapshots and each snapshot's copies, looking up each copy by
		 * snapshot name on the remote group. The first copy that resolves to a volume with
		 * top-level volume stacks sets the suggestion to the first stack's name and ends the
		 * search, so earlier snapshots and copies win.
		 */
		private void run()
		{
			Global global = primaryManagementGroupModel.getGlobal();
			
			Iterable<Id> snapIds = primaryVolume.getSnapshotIds(global);
			
			//For each snapshot, look up its remote copies by name on the
			//remote management group
			
			Volume tmpVolume;
			for (Id snapId : snapIds)
			{
				tmpVolume = global.getVolume(snapId);
				
				if (!(tmpVolume instanceof VolumeStack))
				{
					continue;
				}
				
				ArrayList<RCPair> remoteCopies = ((VolumeStack)tmpVolume)
					.getListOfSnapshotsThatAreCopies(global);
				for (RCPair copy : remoteCopies)
				{
					Name remoteName = new Name(copy.getSnapName());
					Volume tmpVol = remoteManagementGroupModel
						.getGlobal().getVolume(remoteName);
					
					if (tmpVol == null)
					{
						continue;
					}
					
					VolumeStack[] remoteVolumeStacks = tmpVol
						.getTopLevelVolumeStacks(
							remoteManagementGroupModel.getGlobal());
					
					// A copy with no top-level volume stack gives no usable name, so the search
					// continues with the next copy.
					if (remoteVolumeStacks != null 
						&& remoteVolumeStacks.length > 0)
					{
						//We found a match of sorts
						prvr.remoteVolumeComboChoice = 
							remoteVolumeStacks[0].getVolumeName();
						return;
					}
				}
			}
		}
	}
}
