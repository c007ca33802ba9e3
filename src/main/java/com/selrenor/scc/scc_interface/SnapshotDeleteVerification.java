/*
 * Runs the safety checks and confirmation prompts needed before a snapshot is deleted, one
 * condition object per check. Each condition computes a pass or fail result in executeCondition,
 * and run() then decides whether to show a "do not show again" dialog. The outer object holds
 * state that the conditions read and write in sequence: the management group's data model, the
 * resolved snapshot, the list of remote copies, two copy-status flags and the lists of processed
 * and extra snapshots. Because later checks depend on values set by earlier ones, the conditions
 * must run in the order getVerificationInstances returns them. The same instances can be reused
 * for further snapshots through setNewSnapshotInfo.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.DoNotShowAgainDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.InputChoiceDoNotShowAgainDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.display_rc_info;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The inner condition classes are non-static, so each one reads and writes this object's shared
 * fields directly rather than receiving them as arguments.
 */
public class SnapshotDeleteVerification
{
	// Class types
	//======================================================================================================================//
	
	public static interface BooleanCondition
	{
		/**
		 * Builds the dialog that run() shows when the condition fails; it is called only after
		 * executeCondition, so it may rely on state that call has just set.
		 */
		DoNotShowAgainDialog establishDialog();
		/**
		 * Returns true when the check passes and no prompt is needed; a false result is what can
		 * lead to a dialog and to aborting.
		 */
		boolean executeCondition();
	}
	
	/**
	 * Decides how a failed check is treated: ERROR makes shouldAbortOperation true on failure,
	 * while INPUT (through SaveSelectionCondition) aborts only if the user chose Cancel.
	 */
	public static enum ConditionType
	{
		WARNING,
		ERROR,
		INPUT
	}
	
	/**
	 * Test applied to each ancestor snapshot during the recursive last-sync-point search;
	 * returning true means a matching earlier sync point exists.
	 */
	private interface Check
	{
		public boolean performCheck(VolumeStack aStack);
	}
	
	/**
	 * Base for every check: it holds the pass or fail result, the severity and the user's "do not
	 * show again" choice, and run() ties these together.
	 */
	public abstract class DoNotPromptAgainCondition implements BooleanCondition
	{
		public DoNotPromptAgainCondition(ConditionType conditionType, Component parent)
		{
			if (conditionType == null)
			{
				throw new IllegalArgumentException("Condition type is required");
			}
			if (parent == null)
			{
				throw new IllegalArgumentException("The dialog's parent cannot be null");
			}
			this.parent = parent;
			this.conditionType = conditionType;
		}
		
		public void setDialog(DoNotShowAgainDialog dlg)
		{
			this.dlg = dlg;
		}
		
		/*
		 * Data Members 
		 */
		protected Component parent;
		/**
		 * Kept across runs, so once set the condition still evaluates but never prompts again,
		 * including for later snapshots passed in through setNewSnapshotInfo.
		 */
		protected boolean doNotPromptAgain = false;
		protected final ConditionType conditionType;
		/**
		 * Refreshed by every run(); shouldAbortOperation reads it, so run() must be called first.
		 */
		protected boolean conditionResult = false;
		protected DoNotShowAgainDialog dlg;
		
		
		/*
		 * Methods
		 */
		
		public boolean isDoNotPromptAgain()
		{
			return doNotPromptAgain;
		}
		
		public void setDoNotPromptAgain(boolean doNotPromptAgain)
		{
			this.doNotPromptAgain = doNotPromptAgain;
		}
		
		public ConditionType getConditionType()
		{
			return conditionType;
		}
		
		public boolean getConditionResult()
		{
			return conditionResult;
		}
		
		/**
		 * The dialog is shown only when the check failed, the user has not suppressed it and
		 * shouldDisplayDialog agrees. A suppressed or hidden dialog does not change the result, so
		 * an ERROR check still aborts.
		 */
		public void run()
		{
			conditionResult = executeCondition();
			if (!conditionResult && !doNotPromptAgain)
			{
				if (shouldDisplayDialog())
				{
					setDialog(establishDialog());
					dlg.showDialog();
					doNotPromptAgain = dlg.isDoNotShowDialogAgain();
					hasDialogBeenDisplayed = true;
				}
			}
		}
		
		/**
		 * For example, a failed ERROR check gives true, while a failed WARNING check gives false,
		 * because only the ERROR type makes a failure abort.
		 */
		public boolean shouldAbortOperation()
		{
			boolean abortOperation = !conditionResult && (conditionType == ConditionType.ERROR);
			return abortOperation;
		}
		
		/**
		 * By default a prompt appears only for a single-node selection; with two or more selected
		 * nodes the check fails silently.
		 */
		protected boolean shouldDisplayDialog()
		{
			return !isMultiSelect();
		}
	}
	
	/**
	 * Adds the button the user picked to the base condition. Abort depends on that choice and not
	 * on severity, and subclasses must return an InputChoiceDoNotShowAgainDialog from
	 * establishDialog.
	 */
	public abstract class SaveSelectionCondition extends DoNotPromptAgainCondition
	{
		public SaveSelectionCondition(Component parent)
		{
			super(ConditionType.INPUT, parent);
		}
		
		/*
		 * Constants 
		 */
		public final String CANCEL_BUTTON_STR = ApplicationMessages.getString("CommonText.Cancel");
		
		/*
		 * Data Members 
		 */
		protected Object savedSelection = CANCEL_BUTTON_STR;
		
		/*
		 * Methods 
		 */
		public Object getSavedSelection()
		{
			return savedSelection;
		}		
		
		public void setSavedSelection(Object savedSelection)
		{
			this.savedSelection = savedSelection;
		}
		
		/**
		 * Same flow as the base run(), but Cancel is made the default button before showing the
		 * dialog, and the clicked button is stored afterwards.
		 */
		public void run()
		{
			conditionResult = executeCondition();
			if (!conditionResult && !doNotPromptAgain)
			{
				if (shouldDisplayDialog())
				{
					setDialog(establishDialog());
					
					((InputChoiceDoNotShowAgainDialog)dlg).setDefaultButtonSeletion(CANCEL_BUTTON_STR);
					
					dlg.showDialog();
					doNotPromptAgain = dlg.isDoNotShowDialogAgain();
					
					assert dlg instanceof InputChoiceDoNotShowAgainDialog;
					// Stored for shouldAbortOperation. When no dialog is shown, the previous
					// selection stays; it starts as Cancel, so a failed check with no prompt
					// aborts unless an earlier prompt recorded another choice.
					setSavedSelection(((InputChoiceDoNotShowAgainDialog)dlg).getButtonSelection());
					
					hasDialogBeenDisplayed = true;
				}
			}
		}

		/**
		 * For example, with a failed check and Cancel stored this gives true; with the delete
		 * button stored it gives false, and a passing check never aborts.
		 */
		public boolean shouldAbortOperation()
		{
			boolean abortOperation = !conditionResult && CANCEL_BUTTON_STR.equals(savedSelection);
			return abortOperation;
		}
	}
	
	/**
	 * First check: resolves the management group named by sysId and publishes its data model to
	 * the shared dataModel field that every later check uses.
	 */
	private class VerifyManagementGroupExistence extends DoNotPromptAgainCondition
	{
		public VerifyManagementGroupExistence(Component parent)
		{
			super(ConditionType.ERROR, parent);
		}
		
		private String sysId;
		
		public void setParams(String sysId)
		{
			this.sysId = sysId;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			return new DoNotShowAgainDialog(parent, 
					ApplicationMessages.getFormattedString("VerifyManagementGroupExistence.groupDoesNotExistError", new Object[]{sysId}),
					2);
		}
		
		@Override
		public boolean executeCondition()
		{
			// Overwrites the shared model on every run, so a new sysId from setNewSnapshotInfo
			// takes effect here.
			dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
			return (dataModel != null);
		}
	}
	
	/**
	 * Treats a data model that has no Global object as "not logged in"; it depends on the
	 * existence check having set dataModel.
	 */
	private class VerifyManagementGroupLogin extends DoNotPromptAgainCondition
	{
		public VerifyManagementGroupLogin(Component parent)
		{
			super(ConditionType.ERROR, parent);
		}
		
		private String sysId;
		
		public void setParams(String sysId)
		{
			this.sysId = sysId;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			return new DoNotShowAgainDialog(parent, 
					ApplicationMessages.getFormattedString("VerifyManagementGroupLogin.logInError", new Object[]{sysId}),
					2);
		}
		
		@Override
		public boolean executeCondition()
		{
			assert dataModel != null : "Assumed verification of data model occurs before login verification";
			return (dataModel.getGlobal() != null);
		}
	}
	
	/**
	 * Resolves the snapshot id to a Volume through the group's Global and stores it in the shared
	 * snapshot field for the checks that follow.
	 */
	private class VerifySnapshotExistence extends DoNotPromptAgainCondition
	{
		public VerifySnapshotExistence(Component parent)
		{
			super(ConditionType.ERROR, parent);
		}
		
		private String snapshotId;
		
		public void setParams(String snapshotId)
		{
			this.snapshotId = snapshotId;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			return new DoNotShowAgainDialog(parent, 
					ApplicationMessages.getString("VerifySnapshotExistence.missingSnapshotError"),
					2);
		}
		
		@Override
		public boolean executeCondition()
		{
			Global global = dataModel.getGlobal();
			assert (global != null) : "Assumed verification of user login before snapshot existence verification";
			snapshot = global.getVolume(new Id(snapshotId));
			
			if (snapshot != null)
			{
				// Recorded so VerifyAssociatedSnapshots can recognise snapshots already handled in
				// this session and stop re-prompting for them.
				processedSnapshots.add(snapshot);
			}
			return (snapshot != null);
		}
	}
	
	/**
	 * Passes only when the resolved volume is a VolumeStack; later checks cast snapshot to
	 * VolumeStack on that basis.
	 */
	private class VerifySnapshotType extends DoNotPromptAgainCondition
	{
		public VerifySnapshotType(Component parent)
		{
			super(ConditionType.ERROR, parent);
		}
		
		private String snapshotId;
		
		public void setParams(String snapshotId)
		{
			this.snapshotId = snapshotId;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			return new DoNotShowAgainDialog(parent, 
					ApplicationMessages.getFormattedString("VerifySnapshotType.stackTypeError", new Object[]{snapshotId}),
					2);
		}
		
		@Override
		public boolean executeCondition()
		{
			assert snapshot != null : "Assumed verification of snapshot existence before snapshot type verification";
			return snapshot instanceof VolumeStack;
		}
	}
	
	/**
	 * Fails when the snapshot already reports that it is being deleted, which stops a second
	 * delete from starting.
	 */
	private class VerifySnapshotAvailableToDelete extends DoNotPromptAgainCondition
	{
		public VerifySnapshotAvailableToDelete(Component parent)
		{
			super(ConditionType.ERROR, parent);
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			return new DoNotShowAgainDialog(parent, 
					ApplicationMessages.getFormattedString("VerifySnapshotAvailableToDelete.alreadyDeletingError", new Object[]{snapshot.getVolumeName()}),
					2);
		}
		
		@Override
		public boolean executeCondition()
		{
			return !snapshot.isDeleting();
		}
	}
	
	/**
	 * Asks the user to confirm the delete unless confirmation is forced or the group's Global
	 * reports canDo80Stuff. This class keeps its own force value, set through setParams.
	 */
	private class ConfirmSnapshotDelete extends SaveSelectionCondition
	{
		public ConfirmSnapshotDelete(Component parent)
		{
			super(parent);
		}
		
		/*
		 * Data Members 
		 */
		private boolean force = false;
		
		public void setParams(boolean force)
		{
			this.force = force;
		}
		
		@Override
		public boolean executeCondition()
		{
			assert (snapshot != null) : "Assumed verficiation of snapshot occurred before confirmation of snapshot deletion";
			// For example, with force false and canDo80Stuff true the check passes and no prompt
			// appears; with force false and no Global it fails and prompts.
			return force || (dataModel.getGlobal() != null && dataModel.getGlobal().canDo80Stuff());
		}

		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			// Used here only to split the HTML messages into lines of about 60 characters each, so
			// the dialog stays narrow.
			GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
			final int FORMAT_WRAP_LENGTH = 60;
			
			// Chooses the warning text: a top-level snapshot gets the convert-to-primary warning,
			// and any other snapshot gets the data-loss warning.
			boolean isPrimarySnapshot = ((VolumeStack)snapshot).isTopLevelSnapshot(dataModel.getGlobal(), true);
			
			String buttonMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("ConfirmSnapshotDelete.buttonInstructions", 
					new Object[]{DELETE_SNAPSHOT_BUTTON_STR, CANCEL_BUTTON_STR});
			
			String messagePart2;
			if (isPrimarySnapshot) 
			{
				messagePart2 = ApplicationMessages.getFormattedHtmlStringWithoutTags("ConfirmSnapshotDelete.convertToPrimaryWarning", 
							new Object[]{snapshot.getVolumeName().toString()});
			}
			else
			{
				messagePart2 = ApplicationMessages.getFormattedHtmlStringWithoutTags("ConfirmSnapshotDelete.deleteDataWarning", 
						new Object[]{snapshot.getVolumeName().toString()});
			}
			
			String[] message2Lines = errorDlg.BreakStringIntoArray(messagePart2, FORMAT_WRAP_LENGTH, GUI_ErrorDialog.HardBreakType.Html);
			String[] buttonMessageLines = errorDlg.BreakStringIntoArray(buttonMessage, FORMAT_WRAP_LENGTH, GUI_ErrorDialog.HardBreakType.Html);
			
			// Holds one label per wrapped line. For example, 3 warning lines and 2 instruction
			// lines give 5 slots: indices 0 to 2 are bold and 3 to 4 are plain.
			Object[] parts = new Object[message2Lines.length + buttonMessageLines.length];
			int componentsIndex = 0;
			
			for (int i=0; i < message2Lines.length; ++i)
			{
				JLabel label = new JLabel(message2Lines[i]);
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				parts[componentsIndex++] = label;
			}
			for (int i=0; i < buttonMessageLines.length; ++i)
			{
				JLabel label = new JLabel(buttonMessageLines[i]);
				parts[componentsIndex++] = label;
			}
			
			InputChoiceDoNotShowAgainDialog dlg = 
				new InputChoiceDoNotShowAgainDialog(parent, parts, 2);
			
			// The button texts set here are the values savedSelection is later compared against,
			// so they must match DELETE_SNAPSHOT_BUTTON_STR and CANCEL_BUTTON_STR exactly.
			dlg.setDialogButtons(new String[]{DELETE_SNAPSHOT_BUTTON_STR, CANCEL_BUTTON_STR}, "");
			
			return dlg;
		}
	}
	
	/**
	 * Checks whether the snapshot has associated snapshots that the user did not also select. If
	 * so, it offers to delete all of them, only the selected ones, or cancel, and it records the
	 * extras for the caller.
	 */
	private class VerifyAssociatedSnapshots extends SaveSelectionCondition
	{
		public VerifyAssociatedSnapshots(Component parent)
		{
			super(parent);
		}
		
		/*
		 * Data Members 
		 */
		private List<AssocSnapshotSelection> assocSnapshotList;
		
		/*
		 * Contants 
		 */		
		private final String DELETE_ALL_SNAPSHOTS_BUTTON_STR 		= ApplicationMessages.getString("VerifyAssociatedSnapshots.deleteAllButtonText");
		/**
		 * Both strings are button labels and are also compared against savedSelection in run(), so
		 * they must stay identical to the texts passed to setDialogButtons.
		 */
		private final String DELETE_SELECTED_SNAPSHOTS_BUTTON_STR 	= ApplicationMessages.getString("VerifyAssociatedSnapshots.deleteSelectedButtonText");
		
		/**
		 * One row of the dialog table: an associated snapshot plus whether it was part of the
		 * user's selection. The first associated snapshot always counts as selected.
		 */
		private class AssocSnapshotSelection
		{
			private AssocSnapshotSelection(Volume snapshot, boolean hasBeenSelected)
			{
				this.snapshot = snapshot;
				this.hasBeenSelected = hasBeenSelected;
			}
			
			private final Volume snapshot;
			private final boolean hasBeenSelected;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			assert (assocSnapshotList != null);
			
			// The anonymous subclass replaces showDialog so that a table of associated snapshots
			// can be placed between the message and the buttons.
			InputChoiceDoNotShowAgainDialog dlg = 
				new InputChoiceDoNotShowAgainDialog(parent, "", 2) 
			{
				@Override 
				public void showDialog()
				{
					assert (textForButtons != null) : "You need to set the button text";
     
					// Builds the dialog frame with the warning icon and then replaces its content
					// pane, so the layout below is the only content.
					final JDialog dlg = getCoreVerificationDialog("OptionPane.warningIcon");
					JPanel newContentPane = new JPanel(new BorderLayout());
					newContentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					dlg.setContentPane(newContentPane);
     
					newContentPane.add(getCenterPane(), BorderLayout.CENTER);
					
					// Three buttons are laid out here, in the order set by setDialogButtons below.
					createButtonsInAGrid(dlg, newContentPane);
					
					dlg.pack();
					CenterFrame.CenterThisComponent(dlg);
	
					// Requests focus once the window is open, because a focus request made before
					// setVisible may not take effect.
					dlg.addWindowListener(new WindowAdapter()
					{
						@Override public void windowOpened(WindowEvent e)
						{
							dlg.requestFocusInWindow();
						}
					});
	
					dlg.setVisible(true);
				}
  
				private JPanel getCenterPane()
				{
					JPanel panel = new JPanel();
					panel.setLayout(new GridBagLayout());
					
					String htmlMessageStr = "";
					
					// With no selection list or exactly one node, the message also carries the
					// stop-initiators warning; a multi-node selection gets the shorter message.
					// Both include the association count.
					if ((selNodeIds == null) || (selNodeIds.size() == 1))
					{
						htmlMessageStr = ApplicationMessages.getFormattedHtmlString("VerifyAssociatedSnapshots.topMessageSingleNode", 
								new Object[]{UserLocaleMessageFormat.format("<b>{0}</b>" + "<br/>",
										new Object[]{ApplicationMessages.getHtmlStringWithoutTags("VerifyAssociatedSnapshots.stopInitiatorsWarning")}),
								UserLocaleMessageFormat.format("<b>{0}</b>", 
										new Object[]{ApplicationMessages.getString("VerifyAssociatedSnapshots.associationsFound")}),
								assocSnapshotList.size()});
					}
					else
					{
						htmlMessageStr = ApplicationMessages.getFormattedHtmlString("VerifyAssociatedSnapshots.topMessageMultipleNodes", 
								new Object[]{UserLocaleMessageFormat.format("<b>{0}</b>", 
										new Object[]{ApplicationMessages.getString("VerifyAssociatedSnapshots.associationsFound")}),
								assocSnapshotList.size()});
					}
					
					JLabel messageLabel = new JLabel(htmlMessageStr);
					
					messageLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
					messageLabel.setVerticalAlignment(SwingConstants.TOP);
					messageLabel.setVerticalTextPosition(SwingConstants.TOP);
					messageLabel.setHorizontalAlignment(SwingConstants.LEADING);
					
					GridBagConstraints constraints = new GridBagConstraints();
					// REMAINDER ends the grid row after each component, so the message, table and
					// instructions stack vertically.
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					constraints.insets = new Insets(5,5,0,5);
					
					panel.add(messageLabel, constraints);
						
					createAssocSnapshotTable(panel);
					
					String buttonMessage = ApplicationMessages.getHtmlString("VerifyAssociatedSnapshots.buttonInstructions");
					JLabel buttonLabel  = new JLabel(buttonMessage);
					
					constraints = new GridBagConstraints();
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					constraints.insets = new Insets(0,40,0,5);
					constraints.anchor = GridBagConstraints.WEST;
					
					panel.add(buttonLabel, constraints);
					
					return panel;
				} 

				private class SelectedSnapshotRenderer extends DefaultTableCellRenderer 
				{
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
					{
						Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						
						if (value == null)
						{
							return component;
						}
						
						// The cast is valid because DefaultTableCellRenderer returns itself, and
						// it is a JLabel.
						JLabel label = (JLabel)component;
						
						// The table row index is used directly as the list index; this relies on
						// the rows staying in the order they were added from assocSnapshotList.
						if (assocSnapshotList.get(row).hasBeenSelected)
						{
							label.setText(value.toString() + "*");
							label.setFont(LhnLookAndFeel.getBold_11());
						}
						
						return label;
					}
				}
				
				private JComponent createAssocSnapshotTable(JPanel panel)
				{
					String[] columnNames = new String[]{ApplicationMessages.getString("VerifyAssociatedSnapshots.snapshotColumn"), 
							                            ApplicationMessages.getString("VerifyAssociatedSnapshots.volumeColumn")};

					LHN_Table table = new LHN_Table(columnNames, false, null);
					
					// Adds one row per associated snapshot: its name and the names of its
					// top-level volume stacks.
					for (int i=0; i < assocSnapshotList.size(); ++i)
					{
						AssocSnapshotSelection assocSnapshotSelection = assocSnapshotList.get(i);
						assert (assocSnapshotSelection.snapshot instanceof VolumeStack);
						VolumeStack snapshot = (VolumeStack)assocSnapshotSelection.snapshot;
						
						VolumeStack[] volumes = snapshot.getTopLevelVolumeStacks(dataModel.getGlobal());
						
						StringBuffer displayVolumes = new StringBuffer();
						
						for (VolumeStack volumeStack : volumes) 
						{
							if (displayVolumes.length() > 0)
							{
								// Names are folded left through a message pattern. For example,
								// volumes A, B and C give "A", then format(A, B), then format of
								// that result with C.
								displayVolumes = new StringBuffer(ApplicationMessages.getFormattedString("VerifyAssociatedSnapshots.volumeListFormat", 
										new Object[]{displayVolumes.toString(), volumeStack.getVolumeName()}));
							}
							else
							{
								displayVolumes.append(volumeStack.getVolumeName().toString());
							}
						}
						
						DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
						
						Object[] tableEntries = new Object[]{snapshot.getVolumeName().toString(), displayVolumes.toString()};
						
						tableModel.addRow(tableEntries);
					}
					
					// Only the snapshot column marks selected rows, with a trailing asterisk and
					// bold text.
					table.getColumnModel().getColumn(0).setCellRenderer(new SelectedSnapshotRenderer());
					
					LHN_ScrollPane scrollPane = new LHN_ScrollPane(table);
					final int MAX_TABLE_ROWS = 8;
					// For example, 12 rows give a viewport 8 row heights tall that scrolls, while
					// 3 rows give a viewport exactly 3 rows tall.
					int numTableRows = Math.min(table.getRowCount(), MAX_TABLE_ROWS);
					
					Dimension dim = new Dimension(table.getColumnModel().getTotalColumnWidth(), table.getRowHeight() * numTableRows);
					scrollPane.getViewport().setPreferredSize(dim);

					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
					gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints.insets = new Insets(5,40,0,5);
					
					panel.add(scrollPane, gridBagConstraints);
					
					return panel;
				}
			}; 
			
			dlg.setDialogButtons(new String[]{DELETE_ALL_SNAPSHOTS_BUTTON_STR, DELETE_SELECTED_SNAPSHOTS_BUTTON_STR, CANCEL_BUTTON_STR}, "");
			
			return dlg;
		}
		
		@Override	
		public boolean executeCondition()
		{
			// Rebuilds assocSnapshotList on every run, so the dialog and run() always reflect the
			// current snapshot.
			boolean hasUnselectedSnapshots = false;
			assert (snapshot instanceof VolumeStack) : "Assumed verification of snapshot type occurred before determining associated snapshots";
			VolumeStack topLevelSnapshot = (VolumeStack)snapshot;
			assocSnapshotList = new ArrayList<AssocSnapshotSelection>();
			
			List<?> associatedSnapshots = topLevelSnapshot.getAssociatedSnapshots(dataModel.getGlobal());
			// A single associated entry, or none, leaves the list empty and the check passes.
			if ((associatedSnapshots != null) && (associatedSnapshots.size() > 1))
			{
				for (int i=0; i < associatedSnapshots.size(); ++i)
				{
					Volume volume = (Volume)associatedSnapshots.get(i);
					
					// Meeting a snapshot already handled earlier passes the whole check, so
					// deleting A and then its partner B does not prompt a second time. The list is
					// left partly filled.
					if (hasSnapshotBeenPreviouslyProcessed(volume))
					{
						return true;
					}
					
					// For example, for associated snapshots [S, T, U] with T selected, S is marked
					// selected because it is first, T is marked selected and U is not, so the
					// check fails.
					boolean alreadySelected = (i == 0) ? true : hasAssocSnapshotBeenSelected(volume);
					assocSnapshotList.add(new AssocSnapshotSelection(volume, alreadySelected));
					if (!alreadySelected)
					{
						hasUnselectedSnapshots = true;
					}
				}
				
				// Sort the snapshot list by snapshot id, descending
				Collections.sort(assocSnapshotList, new Comparator<AssocSnapshotSelection>() 
				{
					@Override
					public int compare(AssocSnapshotSelection o1, AssocSnapshotSelection o2) 
					{
						// Ids are compared as strings, in reverse order; for example "9" sorts
						// before "10" because the character '9' is greater than '1'.
						return o2.snapshot.getId().toString().compareTo(o1.snapshot.getId().toString());
					}
				});
			}
			// If associated snapshots have not been selected, force the deletion
			// because all associated snapshots will be deleted
			if (hasUnselectedSnapshots && !force)
			{
				force = true;
			}
			// Passes only when every associated snapshot is already selected; any unselected one
			// triggers the three-button prompt.
			return !hasUnselectedSnapshots;
		}
		
		private boolean hasAssocSnapshotBeenSelected(Volume snapshot)
		{
			// Return false if no node IDs were passed in
			if ((selNodeIds == null) || (selNodeIds.size() == 0))
			{
				return false;
			}
			// Each selected node id is turned into an Id object and compared by equals, so the
			// match does not depend on how the id string is formatted.
			Id snapId = snapshot.getId();
			
			Iterator<String> it = selNodeIds.iterator();
			while (it.hasNext())
			{
				String selNodeId = it.next();
				Id selNodeIdObj = new Id(selNodeId);
				if (snapId.equals(selNodeIdObj))
				{
					return true;
				}
			}
			return false;
		}
		
		@Override
		public void run()
		{
			// The list is read only after super.run(), so it reflects the choice just made or,
			// when the prompt is suppressed, the earlier stored choice.
			super.run();
			// When all snapshots are to be deleted, remember the associated snapshots that were not selected
			if (!conditionResult && DELETE_ALL_SNAPSHOTS_BUTTON_STR.equals(getSavedSelection()))
			{
				// Only the entries that were not selected are added, because the caller already
				// has the selected ones; the shared list grows across snapshots and is not
				// cleared.
				for (AssocSnapshotSelection snapshotSelection: assocSnapshotList)
				{
					if (!snapshotSelection.hasBeenSelected)
					{
						unselectedAssociatedSnapshots.add(snapshotSelection.snapshot);
					}
				}
			}
		}
		
		@Override
		protected boolean shouldDisplayDialog()
		{
			// Display if a single snapshot was chosen, or if every selected
			// node is one of the associated snapshots
			if ((selNodeIds == null) || (selNodeIds.size() == 1))
			{
				return true;
			}
			
			// For example, with selected nodes {A, B} and associated {A, B, C} the dialog shows;
			// with selected {A, X}, X is not associated, so it is skipped.
			boolean hasDisplayedIds = true;
			Iterator<String> it = selNodeIds.iterator();
			while (it.hasNext())
			{
				String nodeId = it.next();
				
				if (!isIdInSet(nodeId))
				{
					hasDisplayedIds = false;
					break;
				}
			}	
			
			return hasDisplayedIds;
		}
		
		/**
		 * Converts the node id string to an Id and scans the associated list built by
		 * executeCondition, so it is valid only after that call.
		 */
		private boolean isIdInSet(String assocSnapshotSelection) 
		{
			Id nodeId = new Id(assocSnapshotSelection);
			
			for (AssocSnapshotSelection snapshotSelection : assocSnapshotList) 
			{
				if (nodeId.equals(snapshotSelection.snapshot.getId()))
				{
					return true;
				}
			}
			
			return false;
		}	}
	
	/**
	 * Collects the remote copies of this snapshot into the shared copyList and sets two flags. It
	 * fails, and asks the user, when any copy's management group cannot be reached.
	 */
	private class VerifyRemoteMGForPrimarySnapshot extends SaveSelectionCondition
	{
		public VerifyRemoteMGForPrimarySnapshot(Component parent)
		{
			super(parent);
		}
		
		@Override
		public boolean executeCondition()
		{
			assert (snapshot instanceof VolumeStack) : "Assumed verficiation of snapshot occurred before confirmation primary snapshot deletion";
			// List of remote copies of this snapshot
			copyList = ((VolumeStack)snapshot).getListOfSnapshotsThatAreCopies(dataModel.getGlobal());
			
			// Both flags are reset here, so VerifyRemoteSnapshotCopy always sees values computed
			// for the current snapshot; that check must run after this one.
			anyBkMgNotLoggedIn = false;
			anyBkVolNotDoneCopying = false;
			// copyList must be non-null; an empty list leaves both flags cleared.
			if (copyList.size() > 0 )
			{
				Iterator<RCPair> rcpairObjIterator = copyList.iterator();
				while (rcpairObjIterator.hasNext()) 
				{
					RCPair nextObj = rcpairObjIterator.next();					
					String manGrpName = nextObj.getMgName();
					String copyName = nextObj.getSnapName();					
					
					// Pairs with a missing group name or copy name are skipped and do not set
					// either flag.
					if ((manGrpName != null) && (copyName != null) )
					{	
						// Data model of the management group holding the copy
						systemIdDataModel outOfScopeModel = null;
						
						outOfScopeModel = HydraDataModel.getOurDataModel().getSystemIdModel(manGrpName);
						
						// A group that is unknown, has no Global or lacks canDo42Stuff is treated
						// as not logged in, and its copy's progress is not examined.
						if ((outOfScopeModel == null) || (outOfScopeModel.getGlobal() == null) || (!outOfScopeModel.getGlobal().canDo42Stuff()))
						{
							// Both flags live on the outer object and are cleared at the start
							// of each run of this check.
							anyBkMgNotLoggedIn = true;					
						}	
						else
						{												
							Global outOfScopeGlobal = outOfScopeModel.getGlobal();
							Name lhnCopyName = new Name(copyName);
							Volume aVolume = outOfScopeGlobal.getVolume(lhnCopyName);
							// A copy counts as unfinished only if it resolves to a VolumeStack
							// whose remote-copy progress is below 100; a copy name that does not
							// resolve leaves the flag unchanged.
							if ((aVolume instanceof VolumeStack) && (((VolumeStack)aVolume).getPercentDone_RC() < 100))
							{
								anyBkVolNotDoneCopying = true;
							}
						}
					}
				} // while loop				
			}
			
			// Only the login flag decides this check; the copy-progress flag is left for
			// VerifyRemoteSnapshotCopy.
			return !anyBkMgNotLoggedIn;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			final int FORMAT_WRAP_LENGTH = 90;
			// The warning is wrapped to about 90 characters per line before it is placed in the
			// dialog.
			String messageStr = ApplicationMessages.getHtmlStringWithoutTags("VerifyRemoteMGForPrimarySnapshot.missingRemoteManagementGroupWarning");

			InputChoiceDoNotShowAgainDialog dlg =
					new InputChoiceDoNotShowAgainDialog(parent, new GUI_ErrorDialog().CreateHtmlBrokenString(messageStr, FORMAT_WRAP_LENGTH, false), 2);

			dlg.setDialogButtons(new String[]{ DELETE_SNAPSHOT_BUTTON_STR, CANCEL_BUTTON_STR }, "");
			
			return dlg;
		}
	}
	
	
	/**
	 * Warns that remote copies have not finished copying; it adds no computation of its own.
	 */
	private class VerifyRemoteSnapshotCopy extends SaveSelectionCondition
	{
		public VerifyRemoteSnapshotCopy(Component parent)
		{
			super(parent);
		}
		
		@Override
		public boolean executeCondition()
		{
			assert (snapshot instanceof VolumeStack) : "Assumed verficiation of snapshot occurred before confirmation primary snapshot deletion";
			// For example, one copy at 40% sets anyBkVolNotDoneCopying earlier, so this returns
			// false and the user is asked to confirm.
			return !anyBkVolNotDoneCopying;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			String messageStr = ApplicationMessages.getFormattedHtmlStringWithoutTags("VerifyRemoteSnapshotCopy.remoteSnapshotDeleteWarning", new Object[]{snapshot.getVolumeName()});
			final int FORMAT_WRAP_LENGTH = 90;
			
			InputChoiceDoNotShowAgainDialog dlg = 
				new InputChoiceDoNotShowAgainDialog(parent, new GUI_ErrorDialog().CreateHtmlBrokenString(messageStr, FORMAT_WRAP_LENGTH, false), 2);
			
			dlg.setDialogButtons(new String[]{DELETE_SNAPSHOT_BUTTON_STR, CANCEL_BUTTON_STR}, "");
			
			return dlg;
		}
	}
	
	/**
	 * Detects when the snapshot is the last synchronized point of its schedule, on the backup side
	 * or the remote-copy side, and asks before deleting it. It uses copyList set by
	 * VerifyRemoteMGForPrimarySnapshot.
	 */
	private class VerifyDeleteLastSyncPoint extends SaveSelectionCondition
	{
		public VerifyDeleteLastSyncPoint(Component parent)
		{
			super(parent);
		}
		
		@Override
		public boolean executeCondition()
		{
			assert (snapshot instanceof VolumeStack) : "Assumed verficiation of snapshot occurred before confirmation primary snapshot deletion";			
			final VolumeStack snapshotAsVS = (VolumeStack)snapshot;
			
			boolean keepLastSyncPoint = false;
			
			final Global global = dataModel.getGlobal();

			// With no Global the check fails.
			if (global == null)
			{
				return false;
			}
			
			// A snapshot whose schedule id does not resolve passes immediately, because it belongs
			// to no schedule whose sync point could be lost.
			Schedule schedule = global.getSchedule(snapshotAsVS.getScheduleId());
			if (schedule == null)
			{
				return true;
			}
			
			// Backup test
			final boolean copyInLibraryPresent = copyList.size() > 0;
			
			// The backup test needs all four: canDo63Stuff support, at least one remote copy, a
			// synchronized record for this snapshot, and a scheduled snapshot.
			if (global.canDo63Stuff() && copyInLibraryPresent && isSynchronized(snapshotAsVS.getId()) && snapshotAsVS.isScheduledSnapshot())
			{
				// A true result means no earlier ancestor is a synchronized snapshot of the same
				// schedule, so this one is tentatively the last sync point.
				keepLastSyncPoint = getConfToDeleteLastSyncPointBasedOnParentSnapshots(snapshotAsVS, new Check()
					{
						@Override
						public boolean performCheck(VolumeStack aStack)
						{
							// A synchronized parent snapshot of the same schedule means this is not the last sync point
							return aStack.isScheduledSnapshot() && aStack.getScheduleId().equals(snapshotAsVS.getScheduleId()) && isSynchronized(aStack.getId());
						}
					});
				
				// A later child of the same schedule that is synchronized also keeps the sync
				// point, so finding one clears the flag.
				if (keepLastSyncPoint)
				{
					// Check if at least one following child snapshot is a scheduled snapshot of same schedule
					VolumeStack aFollowingStack = snapshotAsVS.getNextChildStack(global);
					while (aFollowingStack != null)
					{
						if ((aFollowingStack.isScheduledSnapshot()) && (aFollowingStack.getScheduleId().equals(snapshotAsVS.getScheduleId())) && isSynchronized(aFollowingStack.getId()))
						{
							keepLastSyncPoint = false;
							break;
						}
						
						aFollowingStack = aFollowingStack.getNextChildStack(global);
					}
				}
			}
			
			// Now the RC portion of this test
			if ((!keepLastSyncPoint) && (snapshotAsVS.isRemoteCopy_RC(global)))
			{
				// The remote-copy side is considered only for a completed copy that came from a
				// schedule; a copy still below 100% is never treated as a sync point.
				if ((snapshotAsVS.getPercentDone_RC() >= 100) && (snapshotAsVS.isScheduledSnapshot()))
				{
					keepLastSyncPoint = getConfToDeleteLastSyncPointBasedOnParentSnapshots(snapshotAsVS, new Check()
					{
						@Override
						public boolean performCheck(VolumeStack aStack)
						{
							// A completed parent copy of the same group and schedule means this is not the last sync point
							return aStack.copy_of_rc.grp_id.equals(snapshotAsVS.copy_of_rc.grp_id) && aStack.isScheduledSnapshot() && aStack.getScheduleId().equals(snapshotAsVS.getScheduleId()) && (aStack.getPercentDone_RC() >= 100);
						}
					});
					
					if (keepLastSyncPoint)
					{
						// Check if at least one following child snapshot is a scheduled snapshot of same schedule
						VolumeStack aFollowingStack = snapshotAsVS.getNextChildStack(global);
						while (aFollowingStack != null)
						{
							// Same forward scan as the backup test, but a matching child must also
							// share the remote-copy group id and be fully copied.
							if ((aFollowingStack.copy_of_rc.grp_id.equals(snapshotAsVS.copy_of_rc.grp_id)) && (aFollowingStack.isScheduledSnapshot()) && (aFollowingStack.getScheduleId().equals(snapshotAsVS.getScheduleId())) && (aFollowingStack.getPercentDone_RC() >= 100))
							{
								keepLastSyncPoint = false;
								break;
							}
							
							aFollowingStack = aFollowingStack.getNextChildStack(global);
						}
					}
				}
			}
			
			// For example, a scheduled, synchronized snapshot with no synchronized ancestor or
			// child on its schedule keeps the flag true, so the check fails and prompts.
			return !keepLastSyncPoint;
		}
		
		/**
		 * Starts the ancestor search from the snapshot's immediate predecessor stacks.
		 */
		private boolean getConfToDeleteLastSyncPointBasedOnParentSnapshots(VolumeStack snapshot, Check checkAlgorithm)
		{
			return getConfToDeleteLastSyncPointBasedOnParentSnapshots(snapshot.getPrevPredStacks(dataModel.getGlobal()), checkAlgorithm);
		}
		
		/**
		 * Depth-first search through predecessor stacks: it returns false as soon as any non-null,
		 * non-top ancestor at any depth passes the check, and true otherwise. A null list also
		 * gives true.
		 */
		private boolean getConfToDeleteLastSyncPointBasedOnParentSnapshots(VolumeStack[] parentSnapshotsList, Check checkAlgorithm)
		{
			if (parentSnapshotsList != null)
			{
				for (int i=0; i < parentSnapshotsList.length; ++i)
				{
					VolumeStack aStack = parentSnapshotsList[i];
					// Top-level volumes stop the search along that branch, so the check never
					// looks past them.
					if ((aStack != null) && (!aStack.volumeIsTop( dataModel.getGlobal())))
					{
						// Check as per specifics of algorithm
						if (checkAlgorithm.performCheck(aStack))
						{
							return false;
						}
						
						// Recurses into the ancestor's own predecessors, so one match anywhere
						// deeper ends the whole search with false.
						if (!getConfToDeleteLastSyncPointBasedOnParentSnapshots(aStack.getPrevPredStacks(dataModel.getGlobal()), checkAlgorithm))
						{
							return false;
						}
					}
				}
			}
			
			return true;
		}
		
		@Override
		public DoNotShowAgainDialog establishDialog()
		{
			// The schedule is looked up again here for its display name; executeCondition returns
			// before any dialog when the schedule is null.
			Schedule schedule = 
				dataModel.getGlobal().getSchedule(((VolumeStack)snapshot).getScheduleId());
			
			// The message names the snapshot, its schedule and a shared remote-copy label, and is
			// wrapped at about 120 characters.
			String messageStr =  ApplicationMessages.getFormattedHtmlStringWithoutTags("VerifyDeleteLastSyncPoint.lastFullCopyWarning", 
					new Object[]{snapshot.getVolumeName(), 
					schedule.getScheduleName(),
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy});
			
			final int FORMAT_WRAP_LENGTH = 120;
			
			GUI_ErrorDialog gdlg = new GUI_ErrorDialog();
			
			InputChoiceDoNotShowAgainDialog dlg = 
				new InputChoiceDoNotShowAgainDialog(parent, gdlg.CreateHtmlBrokenString(messageStr, FORMAT_WRAP_LENGTH, false), 2);
			
			dlg.setDialogButtons(new String[]{DELETE_SNAPSHOT_BUTTON_STR, CANCEL_BUTTON_STR}, "");

			return dlg;
		}
		
		/**
		 * Linear scan of the group's remote-copy display records; an id counts as synchronized
		 * only if a record has that local volume id and reports itself synchronized.
		 */
		private boolean isSynchronized(Id volumeId)
		{
			display_rc_info[] rcInfo = dataModel.getGlobal().getRcDisplayInfoArray();
			for (int i = 0; i < rcInfo.length; i++)
			{
				if (volumeId.equals(rcInfo[i].getLocalVolumeId()) && rcInfo[i].isSynchronized())
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	//======================================================================================================================//
	//======================================================================================================================//
	//======================================================================================================================//
	//======================================================================================================================//
	
	// Static constants
	//======================================================================================================================//
	public static final String DELETE_SNAPSHOT_BUTTON_STR =
		ApplicationMessages.getString("SnapshotDeleteVerification.deleteSnapshotButtonText");
	
	//======================================================================================================================//
	
	// Private data members
	//======================================================================================================================//
	private systemIdDataModel dataModel;
	/**
	 * Set by VerifySnapshotExistence, or directly through setSnapshot, and read by every later
	 * check.
	 */
	private Volume snapshot;
	/**
	 * Outer copy of the force flag; VerifyAssociatedSnapshots reads and sets this field, while
	 * ConfirmSnapshotDelete uses its own copy.
	 */
	private boolean force;
	private Component parent;
	/**
	 * Set by whichever condition first shows a dialog and never reset in this class.
	 */
	private boolean hasDialogBeenDisplayed = false;
	private List<String> selNodeIds;
	private boolean anyBkMgNotLoggedIn = false;
	private boolean anyBkVolNotDoneCopying = false;
	/**
	 * Filled by VerifyRemoteMGForPrimarySnapshot and read by VerifyDeleteLastSyncPoint, so it
	 * holds the list for the last snapshot that check ran on.
	 */
	private List<RCPair> copyList;
	
	/**
	 * List of snapshots that need to be deleted but were not part of the original selection.
	 */
	private List<Volume> unselectedAssociatedSnapshots = new ArrayList<Volume>();
	
	// Used to prevent going into a loop in the case of associated snapshots:
	// once an already processed associated snapshot is found, the check stops
	// so the same dialog is not prompted again for them
	private List<Volume> processedSnapshots = new ArrayList<Volume>();
	
	//======================================================================================================================//
	
	// Private verification data members
	//======================================================================================================================//
	private VerifyManagementGroupExistence verifyManagementGroupExistence;
	private VerifyManagementGroupLogin verifyManagementGroupLogin;
	private VerifySnapshotExistence verifySnapshotExistence;
	private VerifySnapshotType verifySnapshotType;
	private VerifySnapshotAvailableToDelete verifySnapshotAvailableToDelete;
	private ConfirmSnapshotDelete confirmSnapshotDelete;
	private VerifyAssociatedSnapshots verifyAssociatedSnapshots;
	private VerifyRemoteMGForPrimarySnapshot verifyRemoteMGForPrimarySnapshot;
	private VerifyRemoteSnapshotCopy verifyRemoteSnapshotCopy;
	private VerifyDeleteLastSyncPoint verifyDeleteLastSyncPoint;
	//======================================================================================================================//
	
	// Constructors
	//======================================================================================================================//
	public SnapshotDeleteVerification(String sysId, String snapshotId, boolean force, Component parent, List<String> selNodeIds)
	{
		// The instances must exist before setNewSnapshotInfo passes parameters to them.
		constructVerficationInstances(parent);
		setNewSnapshotInfo(sysId, snapshotId, force);
		this.selNodeIds = selNodeIds;
		this.force = force;
		this.parent = parent;
	}
	
	//======================================================================================================================//
	// Public Methods
	//======================================================================================================================//
	public List<DoNotPromptAgainCondition> getVerificationInstances()
	{
		// Added in the order they are to be executed
		// Any dialogs for input come last
		List<DoNotPromptAgainCondition> verficationInstances = new ArrayList<DoNotPromptAgainCondition>();
		
		// Ordering matters for shared state: the existence check sets dataModel, the snapshot
		// lookup sets snapshot, and the remote management group check fills copyList and the flags
		// used by the two checks after it.
		verficationInstances.add(verifyManagementGroupExistence);
		verficationInstances.add(verifyManagementGroupLogin);
		verficationInstances.add(verifySnapshotExistence);
		verficationInstances.add(verifySnapshotType);
		verficationInstances.add(verifySnapshotAvailableToDelete);
		verficationInstances.add(verifyAssociatedSnapshots); // Can require input
		
		verficationInstances.add(confirmSnapshotDelete);
		verficationInstances.add(verifyRemoteMGForPrimarySnapshot);
		verficationInstances.add(verifyRemoteSnapshotCopy);
		
		verficationInstances.add(verifyDeleteLastSyncPoint);
		return verficationInstances;
	}
	
	public void setNewSnapshotInfo(String sysId, String snapshotId, boolean force)
	{
		// The same condition instances are reused for each new snapshot. dataModel, snapshot,
		// processedSnapshots, the outer force and each doNotPromptAgain setting
		// all carry over, so a "do not show again" choice applies to later snapshots too.
		prepareInstances(sysId, snapshotId, force);
	}
	
	//======================================================================================================================//
	// Initialization Methods
	//======================================================================================================================//
	private void constructVerficationInstances(Component parent)
	{
		// Each condition validates parent in its constructor, so a null parent fails here with
		// IllegalArgumentException.
		verifyManagementGroupExistence = new VerifyManagementGroupExistence(parent);
		verifyManagementGroupLogin = new VerifyManagementGroupLogin(parent);
		verifySnapshotExistence = new VerifySnapshotExistence(parent);
		verifySnapshotType = new VerifySnapshotType(parent);
		verifySnapshotAvailableToDelete = new VerifySnapshotAvailableToDelete(parent);
		confirmSnapshotDelete = new ConfirmSnapshotDelete(parent);
		verifyRemoteMGForPrimarySnapshot = new VerifyRemoteMGForPrimarySnapshot(parent);
		verifyRemoteSnapshotCopy = new VerifyRemoteSnapshotCopy(parent);
		verifyDeleteLastSyncPoint = new VerifyDeleteLastSyncPoint(parent);
		verifyAssociatedSnapshots = 
			new VerifyAssociatedSnapshots(parent);
	}
	
	private void prepareInstances(String sysId, String snapshotId, boolean force)
	{
		// Only these five conditions take parameters; the others read what the earlier checks
		// stored in the shared fields.
		verifyManagementGroupExistence.setParams(sysId);
		verifyManagementGroupLogin.setParams(sysId);
		verifySnapshotExistence.setParams(snapshotId);
		verifySnapshotType.setParams(snapshotId);
		confirmSnapshotDelete.setParams(force);
	}
	//======================================================================================================================//
	
	//======================================================================================================================//
	// Private methods
	//======================================================================================================================//		
	private boolean hasSnapshotBeenPreviouslyProcessed(Volume snapshotToCheck)
	{
		// The current snapshot is itself already in processedSnapshots, added by
		// VerifySnapshotExistence, so without the origin test it would always match itself.
		Id snapshotToCheckId = snapshotToCheck.getId();
		
		// First check, if we're at the origin, we definitely don't want to return true, as that defeats the purpose of this method
		// Having this first check will allow for the below loops to be simplified
		if (snapshotToCheckId.equals(snapshot.getId()))
		{
			return false;
		}
		
		for (Volume possibleMatch : processedSnapshots)
		{
			if (snapshotToCheckId.equals(possibleMatch.getId()))
			{
				// For example, after deleting A, processing B with associated snapshots [B, A]
				// finds A here and returns true, which passes the check without a prompt.
				return true;
			}
		}
		return false;
	}
	//======================================================================================================================//
	
	//======================================================================================================================//
	// Utility methods
	//======================================================================================================================//
	public systemIdDataModel getDataModel()
	{
		return dataModel;
	}
	
	public Global getGlobal()
	{
		// Dereferences dataModel, so it is meaningful only after the management group existence
		// check has succeeded.
		return dataModel.getGlobal();
	}
	
	public Volume getSnapshot()
	{
		return snapshot;
	}
	
	public void setSnapshot(Volume snapshot)
	{
		this.snapshot = snapshot;
	}
	
	public boolean isForce()
	{
		return force;
	}
	
	public void setForce(boolean force)
	{
		this.force = force;
	}
	
	public Component getParent()
	{
		return parent;
	}
	
	public List<Volume> getUnselectedAssociatedSnapshots()
	{
		// Returns the live list, so callers see entries added by later runs.
		return unselectedAssociatedSnapshots;
	}
	
	/**
	 * Have any of the verification objects displayed dialogs thus far.
	 */
	public boolean hasDialogBeenDisplayed()
	{
		return hasDialogBeenDisplayed;
	}
	
	/*
	 * If the user originally performed this operation
	 * on multiple nodes
	 */
	private boolean isMultiSelect()
	{
		// For example, a null list or a single id gives false, and two or more ids give true.
		return ((selNodeIds != null) && (selNodeIds.size() > 1));
	}
}
