/*
 * Shows the owner volume and its associated volumes before a snapshot schedule is created, and
 * reports whether the user chose to go ahead. The caller builds the dialog, then calls initData
 * with the schedule details and a list whose first entry is the owner volume. initData fills a
 * GridBagLayout row by row: labels, a read-only checked box with a "more" link, a table built by
 * createTable, and the b_ok and b_cancel buttons that childInitEnterAndEscBehavior creates. The OK
 * listener sets a flag that shouldCreateSchedule returns afterwards.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ScheduleSnapshotAssociatedVolumesDialog extends BaseDialog
{
	private static final long serialVersionUID = -7614275332720500996L;

	/**
	 * Only hands the parent, callback and title to BaseDialog; the visible content is built later
	 * by initData.
	 */
	public ScheduleSnapshotAssociatedVolumesDialog(final JDialog parent, final DialogDone dialogDone, final String strTitle)
	{
		super(parent, dialogDone, strTitle);
	}

	/**
	 * Stays false unless the OK button fires, so cancelling leaves it false.
	 */
	private boolean	createSchedule	= false;
	
	/**
	 * Assigned in createTable and filled with one row per list entry.
	 */
	private LHN_Table	associatedVolsTable;

	/**
	 * In GridBagLayout each component with gridwidth REMAINDER ends a row, so the add order below
	 * sets the layout. The list must hold the owner entry first. With an empty list the
	 * association count becomes -1 and the table gets no rows. Each call replaces the whole
	 * content pane.
	 */
	public final void initData(final ScheduleInfo info, final List<AssociatedVolumesInfo> associatedVolumes,
	                           final boolean isRemote)
	{
		final JPanel panel = new JPanel();
		setContentPane(panel);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Get the number of associations that were found.
		final int numAssociationsFound = associatedVolumes.size() - 1; // Subtract 1 because the first element
		// isn't an associated volume
		final String associationsFoundLabelText = PluralMessage.getString("ScheduleSnapshotAssociatedVolumesDialog.associationsFoundLabelText", numAssociationsFound);
        // With a list of four entries the count is 3, which selects the plural wording here and in
        // the description below.
        final String associatedVolumesHeaderText=new GUI_ErrorDialog().CreateHtmlBrokenString(PluralMessage.getString("ScheduleSnapshotAssociatedVolumesDialog.associatedVolumesHeader", numAssociationsFound),120,false,null,GUI_ErrorDialog.HardBreakType.Html);
        
		
		final String description;
		
		// Remote schedules get different description wording, but it is wrapped with the same
		// CreateHtmlBrokenString arguments.
		if(isRemote)
		{
		    
		    description = new GUI_ErrorDialog().CreateHtmlBrokenString(
			    PluralMessage.
				getString(
					"ScheduleSnapshotAssociatedVolumesDialog.createRemoteSnapshotsText",
					numAssociationsFound),120,false,null,GUI_ErrorDialog.HardBreakType.Html);
		}
		else
		{
		    description=new GUI_ErrorDialog().CreateHtmlBrokenString(PluralMessage.getString("ScheduleSnapshotAssociatedVolumesDialog.createSnapshotsText", numAssociationsFound),120,false,null,GUI_ErrorDialog.HardBreakType.Html);
		}

		// Add the header label:
		final LHN_Label_Highlight associationsFoundLabel = new LHN_Label_Highlight(associationsFoundLabelText);
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 5, 0);

			// No gridwidth is set, so the help button added next shares this row.
			panel.add(associationsFoundLabel, constraints);
		}
		{
			// The help button is set to NORTHEAST with REMAINDER, which places it at the right end
			// of the first row and closes that row.
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ScheduleSnapshotAssociatedVolumes_HS);
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.NORTHEAST;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 0, 5, 0);

			panel.add(jButtonHelp, constraints);
		}
		// Add the header:
		final JLabel associatedVolumesHeader = new JLabel(associatedVolumesHeaderText);
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 0, 10, 0);

			panel.add(associatedVolumesHeader, constraints);
		}

		// Add the description label:
		final JLabel snapshotsDescription = new JLabel(description);
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 0, 10, 0);

			panel.add(snapshotsDescription, constraints);
		}

		// Schedule summary label:
		final LHN_Label_Highlight scheduleSummary = new LHN_Label_Highlight(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.scheduleSummaryLabelText"));
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			// No fill is set here, unlike the other labels, so the summary label keeps its
			// preferred width.
			constraints.insets = new Insets(0,0, 0, 5);

			panel.add(scheduleSummary, constraints);
		}

		// The owner label:
		final LHN_Label_Highlight ownerVolume = new LHN_Label_Highlight(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.ownerLabelText"));
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// The left inset of 10 indents the label. The value added next, with REMAINDER,
			// completes a label/value row.
			constraints.insets = new Insets(0,10, 0, 5);

			panel.add(ownerVolume, constraints);
		}

		// The name of the owner volume:
		final JLabel ownerVolumeName = new JLabel(info.volumeName);
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 5, 0, 5);

			panel.add(ownerVolumeName, constraints);
		}
		
		// The schedule name label:
		final LHN_Label_Highlight scheduleName = new LHN_Label_Highlight(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.scheduleNameLabelText"));
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0,10, 10, 5);

			panel.add(scheduleName, constraints);
		}

		// The schedule name:
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 5, 10, 5);

			// Reads the schedule name straight from the private field of ScheduleInfo, which the
			// enclosing class may access.
			panel.add(new JLabel(info.scheduleName), constraints);
		}
		
		// Snapshot managed by application:
		{
		    // Managed Checkbox label:
	        final LHN_Label_Highlight managedSnapshots = new LHN_Label_Highlight(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.managedSnapshotLabelText"));
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// No gridwidth, so the check box and link added next sit on the same row as this
			// label.
			constraints.insets = new Insets(0,0, 10, 5);

			panel.add(managedSnapshots, constraints);
		}
		{
            final Box managedComponents = Box.createHorizontalBox();
            
            final JCheckBox check = new JCheckBox();
            // Disabled and always selected, so it shows the managed state and the user cannot
            // change it.
            check.setEnabled(false);
            check.setSelected(true);
            managedComponents.add(check);
            managedComponents.add(Box.createHorizontalStrut(5));
            
            // More link button
            final HyperLink_JButton moreLink = new HyperLink_JButton();
            moreLink.setText(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.moreLabelText"));
            moreLink.setDrawFocusBorder(false);
            // The action for the link comes from a listener class in SnapshotBase_Panel_2, and
            // this dialog is passed to it.
            moreLink.addActionListener(new SnapshotBase_Panel_2.ApplicationManagedMoreButtonActionListener(this));
            managedComponents.add(moreLink);
            // Glue takes up the spare width, keeping the check box and link against the left side.
            managedComponents.add(Box.createHorizontalGlue());
            
            {
                final GridBagConstraints constraints = new GridBagConstraints();
                
                constraints.anchor = GridBagConstraints.WEST;
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                constraints.insets = new Insets(0,5, 10, 5);
                
                panel.add(managedComponents, constraints);
            }
		}
		// Add the header for the snapshots:
		final JLabel associatedVolumesLabel =
				new JLabel(
						ApplicationMessages.getFormattedString("ScheduleSnapshotAssociatedVolumesDialog.associatedVolumesLabelText",
						              new Object[] { Integer.valueOf(associatedVolumes.size()) }));
		{
			// This count is associatedVolumes.size(), which includes the owner entry. With four
			// entries it reads 4, while the header above uses 3.
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 0, 5, 5);

			panel.add(associatedVolumesLabel, constraints);
		}

		// Create the table and add to the panel:
		createTable(panel, associatedVolumes);

		// Instruction Label:
		final String instructions;
		// Chosen after the table has been added, so the instructions appear below the table and
		// its description line.
		if(isRemote)
		{
			instructions = ApplicationMessages.getHtmlString("ScheduleSnapshotAssociatedVolumesDialog.remoteButtonInstructions");
		}
		else
		{
			instructions = ApplicationMessages.getHtmlString("ScheduleSnapshotAssociatedVolumesDialog.primaryButtonInstructions");
		}
		
		final JLabel instructionsLabel = new JLabel(instructions);
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0,0, 5, 0);

			panel.add(instructionsLabel, constraints);
		}
		
		// Only the button text changes for remote schedules. The OK listener still sets
		// createSchedule.
		if(isRemote)
		{
			b_ok.setText(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.continueButtonText"));
		}
		// Add the OK button:
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			// The -1 inset here and the matching right inset on Cancel shift each button one pixel
			// outward at the row's edges.
			constraints.insets = new Insets(5,-1,0,0);

			// OK has no gridwidth, and Cancel has REMAINDER, so both share the last row with OK on
			// the west and Cancel on the east.
			panel.add(b_ok, constraints);
		}

		// Add the Cancel button:
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.EAST;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(5,0, 0, -1);
			
			panel.add(b_cancel, constraints);
		}
	}

	/**
	 * Builds a two-column table of volume name and description with one row per list entry, in
	 * list order. It places the table in a 400x70 scroll pane and adds a line below it describing
	 * the owner row. An empty list gives an empty table.
	 */
	private void createTable(final JPanel panel, final List<AssociatedVolumesInfo> associatedVolumes)
	{
		final String[] columnNames = {
				ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.volumeColumn"),
				ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.descriptionColumn") };

		// Create the table of associated volumes:
		associatedVolsTable = new LHN_Table(columnNames, false, null);
		// Assumes the model from LHN_Table is a DefaultTableModel. Otherwise the cast throws
		// ClassCastException.
		final DefaultTableModel model = (DefaultTableModel)associatedVolsTable.getModel();
		
		// Set the first column (volume) to be bold...
		{
			final TableColumn column = associatedVolsTable.getColumnModel().getColumn(0);
			// DefaultTableCellRenderer returns one shared label and resets its font to the table
			// font on each call. Other rows therefore come back plain even after row 0 was made
			// bold.
			final TableCellRenderer renderer = new DefaultTableCellRenderer()
			{
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
				{
					// Let the base class render the cell:
					final Component base = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					// Only convert the top row (root item):
					if(row != 0)
					{
						// Don't modify all other rows:
						return base;
					}

					// This is a bold row, set it up:
					assert base instanceof JLabel;
					final JLabel baseLabel = (JLabel) base;
					final Font oldFont = baseLabel.getFont();
					// Only the style changes. The font name and size come from the table font.
					final Font newFont = new Font(oldFont.getName(), Font.BOLD, oldFont.getSize());
					baseLabel.setFont(newFont);
					
					return baseLabel;
					
				}
			};
					
			column.setCellRenderer(renderer);
		}
	
		// Index 0 becomes row 0, which the renderer above bolds and the code below labels as the
		// owner.
		for (int i = 0; i < associatedVolumes.size(); i++)
		{
			final AssociatedVolumesInfo volume = associatedVolumes.get(i);

			String volumeName = volume.getSourceVolume();
			
			// This is the first row, it represents this volume:
			if(i == 0)
			{
				// The owner's source volume name goes into the ownerVolumeFormat message, so row 0
				// reads differently from the associated volumes.
				volumeName = ApplicationMessages.getFormattedString("ScheduleSnapshotAssociatedVolumesDialog.ownerVolumeFormat", new Object[] { volumeName });
			}
			
			// The second column takes each entry's description unchanged.
			model.addRow(new String[] { volumeName, volume.getDescription() });
		}

		final LHN_ScrollPane scrollPane = new LHN_ScrollPane();
		// Sets only a preferred size of 400 by 70. The BOTH fill below lets the layout stretch the
		// scroll pane in both directions.
		scrollPane.setPreferredSize(new Dimension(400, 70));
		// Putting the table in the viewport lets the scroll pane scroll it when the rows exceed
		// the visible height.
		scrollPane.getViewport().add(associatedVolsTable, null);

		// Add the volume scroll pane:
		{
			final GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(0, 0, 0, 0);

			panel.add(scrollPane, constraints);
		}
		{
			{
				// Add the label for the source volume:
				final JLabel sourceVolumeDescription =
						new JLabel(ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.ownerVolumeDescription"));
				{
					final GridBagConstraints constraints = new GridBagConstraints();

					constraints.anchor = GridBagConstraints.WEST;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					constraints.insets = new Insets(0, 0, 5, 0);

					// This line explains the owner row and sits directly beneath the table.
					panel.add(sourceVolumeDescription, constraints);
				}
			}
		}
	}

	/**
	 * Builds the OK and Cancel buttons that initData places, and passes them to
	 * parentInitEnterAndEscBehavior. The OK listener only records the choice, and any other
	 * behavior of the buttons comes from that base method.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
		// Create the OK button: 
		{
			final String okButtonText = ApplicationMessages.getString("ScheduleSnapshotAssociatedVolumesDialog.createScheduleButtonText");
			// Replaces the inherited b_ok with a button labelled for creating the schedule.
			b_ok = new JButton(okButtonText);
			b_ok.addActionListener(
					new ActionListener()
					{
						@Override
						public void actionPerformed(final ActionEvent e)
						{
							// Cue the caller to make the schedule.
							createSchedule = true;
						}
					});
		}
		
		// Create the cancel button:
		b_cancel = new JButton(strCancel);
		// Called after both buttons exist, so the base class receives the buttons created here.
		parentInitEnterAndEscBehavior(b_ok, b_cancel);
	}
	
	/**
	 * The caller reads this once the dialog is done. It is true only if OK was pressed.
	 */
	public boolean shouldCreateSchedule()
	{
		return createSchedule;
	}
	

	/**
	 * The information that the dialog needs in order to display
	 */
	public static class ScheduleInfo
	{
		/**
		 * Read by initData as the owner volume name shown in the summary.
		 */
		private String		volumeName;
		private String		scheduleName;

		/**
		 * Only volumeName and scheduleName are stored. They are the two values initData displays.
		 */
		public ScheduleInfo(final String volumeName, final String scheduleName, final String snapshotName,
		                    final String volumeSerialNumber)
		{
			this.volumeName = volumeName;
			this.scheduleName = scheduleName;
		}
	}
}
