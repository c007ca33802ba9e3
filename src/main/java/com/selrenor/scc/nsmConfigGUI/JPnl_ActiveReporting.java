/*
 * Shows the monitored variables of one device in a three-column table and lets the user add, edit
 * and remove them, assign notification actions to them and download their logs. The columns are
 * variable name, sampling frequency and one text line per trigger with its actions. The field
 * _monCollectionBean holds the entries, and table row numbers are used directly as indexes into
 * its entries array, whose order setAllValuesInThisPanel copies into the table. Each changing
 * handler looks up the device by serial number, alters the collection, writes the whole collection
 * back through GUIDataSetter_ReportingPanel, then calls setAllValuesInThisPanel to reload from the
 * device and rebuild the rows.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.beans.Action;
import com.selrenor.Hardware_API.beans.ActionTriggerBean;
import com.selrenor.Hardware_API.beans.AlwaysTrigger;
import com.selrenor.Hardware_API.beans.Asynchronous;
import com.selrenor.Hardware_API.beans.BeanUtils;
import com.selrenor.Hardware_API.beans.Daily;
import com.selrenor.Hardware_API.beans.Frequency;
import com.selrenor.Hardware_API.beans.IntervalValueTrigger;
import com.selrenor.Hardware_API.beans.MonitorEntryBean;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.Hardware_API.beans.Seconds;
import com.selrenor.Hardware_API.beans.SingleValueTrigger;
import com.selrenor.Hardware_API.beans.ValueChangesTrigger;
import com.selrenor.Hardware_API.beans.VariablePreset;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import com.selrenor.Hardware_API.beans.Weekly;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Double-clicks on a table row arrive through doDoubleAction, because the table is constructed
 * with this panel as its callback.
 */
public class JPnl_ActiveReporting extends uniqueId_panel implements LHN_Table_DoubleClickInterface
{
	private static final long					serialVersionUID	= -7534961095206408182L;
	/**
	 * Headers for the three table columns; their order must match the Object[] rows built in
	 * setAllValuesInThisPanel and the renderers set in jbInit.
	 */
	private static final String[]				aCOLUMN_NAMES		= { ApplicationMessages.getString("JPnl_ActiveReporting.monitoredVarsColumn"), ApplicationMessages.getString("JPnl_ActiveReporting.frequency"), ApplicationMessages.getString("JPnl_ActiveReporting.actions") };

    private LHN_Table			variableTable		= new LHN_Table(aCOLUMN_NAMES, false, this);
    private LHN_ScrollPane		jScrollPane_List1	= new LHN_ScrollPane();
    private JLabel				lblMessage			= new JLabel();
	private LhnHelpBtn jButtonUserHelp = new LhnHelpBtn(
			LhnJavaHelpStrings.getLhnJavaHelpStrings().UseActiveMonitoring);
    /**
     * Starts empty and is replaced wholesale by setAllValuesInThisPanel; handlers change it in
     * place before pushing it to the device, so its entries must stay in step with the table rows
     * for row indexes to be valid.
     */
    private MonitorEntryCollectionBean _monCollectionBean	= new MonitorEntryCollectionBean();

    public JPnl_ActiveReporting(unique_Id_Base u)
    {
        super(u.getIdString(), u.systemID, u.serialNum);
        // Layout errors are reported instead of thrown, so construction still completes, possibly
        // with a partly built panel.
        try
        {
            jbInit();
        } catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }

    }

	public void doDoubleAction()
	{
		handleEdit();
	}

    private void jbInit() throws Exception
    {

        setLayout(new GridBagLayout());
		lblMessage.setText(ApplicationMessages.getHtmlString("JPnl_ActiveReporting.emailAlertSetupMsg")); //$NON-NLS-1$

        jScrollPane_List1.setPreferredSize(new Dimension(175, 175));

        // Grid rows: row 0 holds the stretching message and the help button at its right, row 1
        // the scrolling table spanning both columns and taking all extra height, row 2 the menu
        // bar added by doMenu.
        add(lblMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 2), 0, 0));
        add(jButtonUserHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(jScrollPane_List1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

        // Column 0, row 2, spanning two columns, directly below the table.
        doMenu(this, 0, 2, 2);

        jScrollPane_List1.getViewport().add(variableTable, null);
        // The table's popup uses the TableMenu state, which leaves out the Add item that the menu
        // bar offers.
        variableTable.setBaseMenu(new AlertSetupMenu(State.TableMenu, variableTable));

        // Columns 0 and 1 hold single strings but share the alignment rule of column 2, whose
        // cells are the ArrayList of trigger lines from generateTriggerText.
        variableTable.getColumnModel().getColumn(0).setCellRenderer(new ToTopRenderer());
        variableTable.getColumnModel().getColumn(1).setCellRenderer(new ToTopRenderer());
        variableTable.getColumnModel().getColumn(2).setCellRenderer(new MultiLineCellRenderer());
        
        // Multiple selection lets remove, set actions and save logs act on several rows at once;
        // edit still insists on exactly one.
        variableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Renders the single-line HTML cells but applies MultiLineCellRenderer's alignment, so they
     * line up with the taller trigger-list cell in the same row.
     */
    private class ToTopRenderer extends DefaultHtmlTableCellRenderer{

		private static final long serialVersionUID = -2721477248278357953L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			MultiLineCellRenderer.setAlignment(table, row, l);
			return l;
		}

    }


    /**
     * Chooses which variant of AlertSetupMenu is built: TaskMenu for the menu bar, TableMenu for
     * the table popup.
     */
    private enum State {TaskMenu, TableMenu};

    /**
     * Menu whose items are rebuilt in createThis, so enabled states follow the selection at the
     * moment the menu is filled.
     */
    private class AlertSetupMenu extends BaseMenu
    {
		private static final long	serialVersionUID	= 677713029843570960L;

		final State _state;
        public AlertSetupMenu(State state, JTable table)
        {
            super(ApplicationMessages.getString("AlertSetupMenu.alertSetupTasks"), table, true);
            _state = state;
        }

        /**
         * removeAll first discards the items and listeners of the previous build, so repeated
         * openings do not stack duplicate entries.
         */
        @Override
		protected void createThis(Component r, List<Object> rows)
        {
            removeAll();

			JMenuItem mAddMonitoredVars = new JMenuItem(ApplicationMessages.getString("AlertSetupMenu.addMonitoredVars")); //$NON-NLS-1$
			JMenuItem mEditMonitoredVars = new JMenuItem(ApplicationMessages.getString("AlertSetupMenu.editMonitoredVars")); //$NON-NLS-1$
            // The text is set further down because its plural form depends on how many rows are
            // selected.
            JMenuItem removePVs = new JMenuItem("");
			JMenuItem mSetThresholdActions = new JMenuItem(ApplicationMessages.getString("AlertSetupMenu.setThresholdActions")); //$NON-NLS-1$
			JMenuItem mDownloadLogData = new JMenuItem(ApplicationMessages.getString("AlertSetupMenu.saveLogFiles")); //$NON-NLS-1$
			JMenuItem mHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$

            // Only the menu-bar variant offers Add; the table popup starts at Edit.
            if (_state == State.TaskMenu)
            {
                add(mAddMonitoredVars);
                mAddMonitoredVars.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent evt)
                    {
                        handleAdd();
                    }
                });
            }

            // Edit is enabled only for exactly one selected row, matching the checks in
            // handleEdit.
            mEditMonitoredVars.setEnabled(variableTable.getSelectedRowCount() == 1);
            add(mEditMonitoredVars);
            mEditMonitoredVars.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    handleEdit();
                }
            });

			// Remove, set actions and save logs need at least one selected row; the remove text
			// uses the same count to pick its plural form.
			removePVs.setEnabled(variableTable.getSelectedRowCount() > 0);
			removePVs.setText(PluralMessage.getString(
					"AlertSetupMenu.removeMonitoredVars", //$NON-NLS-1$
					variableTable.getSelectedRowCount()));
			add(removePVs);
			removePVs.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					handleRemove();
				}
			});

			add(mSetThresholdActions);
			mSetThresholdActions.setEnabled(variableTable.getSelectedRowCount() > 0);
			mSetThresholdActions.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					handleSetNotifications();
				}
			});

			add(mDownloadLogData);
			mDownloadLogData.setEnabled(variableTable.getSelectedRowCount() > 0);
			mDownloadLogData.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					doDownloadLogButton();
				}
			});

            // Help sits after a separator and is always enabled, whatever the selection.
            addSeparator();
            add(mHelp);
            mHelp.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
					// Opens the same help topic as the help button at the top of the panel.
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
							LhnJavaHelpStrings.getLhnJavaHelpStrings().UseActiveMonitoring,
							JPnl_ActiveReporting.this);
                }
            });
        }

    }

    /**
     * Builds a menu bar holding the TaskMenu variant and places it in the given grid cell of
     * parent, filling horizontally.
     */
    private void doMenu(JPanel parent, int x, int y, int w)
    {

        JMenuBarFontIncrease menu = new JMenuBarFontIncrease();
        menu.add(new AlertSetupMenu(State.TaskMenu, variableTable));

		parent.add(menu, new GridBagConstraints(x, y, w, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
    }

    /**
     * Changes <code>a</code> to have same actions as <code>on</code>.
     * @param a
     * @param on
     */
    private void addActions(Action a, Action on)
    {
        // Only the email list, trap flag and UDP flag are copied; the shutdown and power-off
        // settings of a, which generateTriggerText also shows, stay as they were.
        a.setEmails(on.getEmails());
        a.setTrap(on.isTrap());
        a.setUdp(on.isUdp());
    }

	/**
	 * Opens the add dialog on a new empty entry, appends its result to the collection, optionally
	 * spreads one of its actions, and writes everything back.
	 */
	private void handleAdd()
	{

		// Without a device in the data model nothing can be stored, so the handler returns
		// silently and the table is not reloaded.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (nsm == null)
		{
			return;
		}

        // The current collection and the device serial number go to the dialog together with a
        // fresh MonitorEntryBean.
        MonitorVariableDialog mvd = MonitorVariableDialog.Create(this, true, null, new MonitorEntryBean(), _monCollectionBean, ubase.serialNum);
        MonitorEntryBean v = mvd.getMonitorEntry();
        // A null entry means the dialog produced nothing to add; the table is still reloaded at
        // the end.
        if (v != null)
        {          
            // Grows the array by one and copies the existing entries, so the new entry lands last;
            // for example 3 entries become 4 with the new one at index 3.
            MonitorEntryBean[] oldVC = _monCollectionBean.getMonitorEntries();
            MonitorEntryBean[] newVC = new MonitorEntryBean[oldVC.length + 1];
            System.arraycopy(oldVC, 0, newVC, 0, oldVC.length);
            newVC[oldVC.length] = v;

            // Index of a trigger of the new entry whose action is to be copied everywhere, or -1
            // for none.
            int action = mvd.getActionToApplyToAll();
            if (action != -1)
            {
                //
                // add the action from the new entry to all
                //
                int num = oldVC.length;
                // Only the old entries, indexes 0 to oldVC.length minus 1, are walked here; the
                // new entry is handled by the next loop, which skips the source trigger so it is
                // not copied onto itself.
                for (int i = 0; i < num; i++)
                {
                    MonitorEntryBean me = newVC[i];
                    int num2 = me.getActionTriggerListLength();
                    for (int j = 0; j < num2; j++)
                        addActions(me.getActionTriggers(j).getAction(), v.getActionTriggers(action).getAction());
                }
                //
                // apply the chosen action to the other triggers of the new entry
                //
                int num2 = v.getActionTriggerListLength();
                for (int i = 0; i < num2; i++)
                {
                    if (i == action)
                        continue;
                    addActions(v.getActionTriggers(i).getAction(), v.getActionTriggers(action).getAction());
                }
            }

            // The collection is updated before the write, so even if the write fails it holds the
            // new entry until setAllValuesInThisPanel reloads from the device.
            _monCollectionBean.setMonitorEntries(newVC);

            try
            {

                // Sends the whole collection, not just the new entry; any Throwable is shown as a
                // warning carrying its message.
                new GUIDataSetter_ReportingPanel(nsm).setMonitorEntries(this, _monCollectionBean);

            } catch (Throwable e)
            {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(this,
						ApplicationMessages.getFormattedString(
								"JPnl_ActiveReporting.variableNotAddedError", //$NON-NLS-1$
								new Object[] { e.getMessage() }),
								JOptionPane.WARNING_MESSAGE);
            }
        }
        // Reloads from the device whether or not anything was added or stored, so the table
        // reflects what the device returns.
        setAllValuesInThisPanel();

    }

	/**
	 * Edits the single selected entry in a dialog, optionally spreads one of its actions to every
	 * entry, replaces it in the collection and writes back.
	 */
	private void handleEdit()
	{

		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (nsm == null)
		{
			return;
		}

		// No selection and a multiple selection are refused with separate messages, before any
		// dialog opens.
		int rows[] = variableTable.getSelectedRows();
		if (rows == null || rows.length == 0)
		{
			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(this,
					ApplicationMessages.getString("JPnl_ActiveReporting.selectItemEditInfo"), //$NON-NLS-1$
					2);
			return;
		}

		if (rows.length != 1)
		{
			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(this,
					ApplicationMessages.getString("JPnl_ActiveReporting.selectOnlyOneItemError"), //$NON-NLS-1$
					2);
			return;
		}

        int i = rows[0];

        // Unlike handleAdd, this passes false, the variable's name and the existing entry at index
        // i, and no collection.
        MonitorVariableDialog mvd = MonitorVariableDialog.Create(this, false, _monCollectionBean.getMonitorEntries()[i].getVariableName(), _monCollectionBean.getMonitorEntries()[i], null, ubase.serialNum);
        MonitorEntryBean v = mvd.getMonitorEntry();
        if (v != null)
        {

            // -1 means no action is to be applied to the other triggers and entries.
            int action = mvd.getActionToApplyToAll();
            if (action != -1)
            {
                //
                // add the action from the new entry to all
                //
                MonitorEntryBean[] olds = _monCollectionBean.getMonitorEntries();
                // The loop covers every stored entry, including the one at index i, which is
                // replaced by v just below.
                for (MonitorEntryBean me : olds)
                {
                    int num2 = me.getActionTriggerListLength();
                    for (int j = 0; j < num2; j++)
                        addActions(me.getActionTriggers(j).getAction(), v.getActionTriggers(action).getAction());
                }
                //
                // apply the chosen action to the other triggers of the edited entry
                //
                int num2 = v.getActionTriggerListLength();
                for (int j = 0; j < num2; j++)
                {
                    if (j == action)
                        continue;
                    addActions(v.getActionTriggers(j).getAction(), v.getActionTriggers(action).getAction());
                }
            }

            // Replaces only index i; the other entries keep their positions, so row numbers stay
            // valid.
            _monCollectionBean.setMonitorEntries(i, v);

            try
            {

                // The full collection is written, as in handleAdd, and failures are shown as a
                // warning.
                new GUIDataSetter_ReportingPanel(nsm).setMonitorEntries(this, _monCollectionBean);

            } catch (Throwable e)
            {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(this,
						ApplicationMessages.getFormattedString(
								"JPnl_ActiveReporting.variableNotChangedError",	//$NON-NLS-1$
								new Object[] { e.getMessage() }),
								JOptionPane.WARNING_MESSAGE);

            }
        }
        // As in handleAdd, the table is reloaded in every path that got past the device check.
        setAllValuesInThisPanel();

    }
    /**
     * Removes all selected entries after checking that none holds a permanent trigger and asking
     * the user to confirm.
     */
    private void handleRemove()
	{

		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (nsm == null)
		{
			return;
		}

		int rows[] = variableTable.getSelectedRows();
		if (rows == null || rows.length == 0)
		{
			GUI_ErrorDialog d = new GUI_ErrorDialog();
			d.ShowErrorDlg(this,
					ApplicationMessages.getString("JPnl_ActiveReporting.selectOneItemRemoveError"), //$NON-NLS-1$
					2);
			return;
		}



        //
        // check selected entries for "permanent" entries which cannot be removed
        //
        Object[] selected = getSelectedValues();
        // Every selected row is checked before any is removed, so one permanent entry cancels the
        // whole removal; selected[i] names it because both arrays come from getSelectedRows in the
        // same order.
        for (int i = 0; i < rows.length; i++)
        {
            int row = rows[i];
            // -1 is not a valid row, so the handler stops without changing anything.
            if (row == -1)
                return;
            if (checkForPermanent(row))
            {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(this,
						ApplicationMessages.getFormattedString(
								"JPnl_ActiveReporting.variableCannotRemoveError",	//$NON-NLS-1$
								new Object[] { selected[i] }),
								JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

		// The confirmation text is chosen by the number of selected rows, one or several.
		String message = PluralMessage.getString(
				"JPnl_ActiveReporting.removeVariableConfirm", rows.length); //$NON-NLS-1$

		// Any answer but Yes, including closing the dialog, leaves the entries untouched.
		if (JOptionPane.showConfirmDialog(
				(new GUI_Utilities()).getWindowForComponent(this),
				(new GUI_ErrorDialog()).BreakStringIntoArray(message),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
		{
			return;
		}

        //
        // put the selected rows in a set
        //
        HashSet<Integer> hash = new HashSet<Integer>();
        // A set gives quick membership tests while filtering; duplicate row numbers collapse into
        // one.
        for (int i = 0; i < rows.length; i++)
            hash.add(new Integer(rows[i]));

        MonitorEntryBean[] olds = _monCollectionBean.getMonitorEntries();
        Vector<MonitorEntryBean> p = new Vector<MonitorEntryBean>();
        // Keeps every entry whose index is not selected, in order; for example entries 0 to 4 with
        // rows 1 and 3 selected leave 0, 2 and 4.
        for (int i = 0; i < olds.length; i++)
        {
            if (!hash.contains(new Integer(i)))
                p.add(olds[i]);
        }

        MonitorEntryBean[] newVC =  p.toArray(new MonitorEntryBean[p.size()]);

        // The shortened array replaces the stored one before the write is attempted.
        _monCollectionBean.setMonitorEntries(newVC);

        try
        {

            new GUIDataSetter_ReportingPanel(nsm).setMonitorEntries(this, _monCollectionBean);

        } catch (Throwable e)
        {
			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(this,
					ApplicationMessages.getFormattedString(
							"JPnl_ActiveReporting.variableNotRemovedError", //$NON-NLS-1$
							new Object[] { e.getMessage() }),
							JOptionPane.WARNING_MESSAGE);
        }

        setAllValuesInThisPanel();

    }

    /**
     * Asks the user for one action and copies its email, trap and UDP settings onto every trigger
     * of each selected entry, then writes back.
     */
    private void handleSetNotifications() {

        int[] rows = variableTable.getSelectedRows();
        if(rows != null && rows.length != 0) {

			// The dialog opens before the device lookup, so it is shown even when that lookup then
			// fails.
			ApplyThresholdActions_Dialog ata_Dialog = ApplyThresholdActions_Dialog.Create(this);
            // A null action means nothing is changed below, though the table is still reloaded.
            Action a = ata_Dialog.getAction();

			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
			if (nsm == null)
			{
				return;
			}

            // For a trap action the device's SNMP trap community and destinations are read; when
            // either is missing a warning is shown, but the action is still applied below.
            if(a != null && a.isTrap())
            {
                // Get current community and list of trap destinations
                String community = nsm.getHDR_SnmpPanel(ata_Dialog).getCommunityTrap();
                List<?> trapHosts = nsm.getHDR_SnmpPanel(ata_Dialog).getSNMPTraps();

                // If no community or no trap destinations...
                if(trapHosts == null || (trapHosts.size() <= 0) || (community == null) || (community.length() <= 0))
                {
					GUI_ErrorDialog ed = new GUI_ErrorDialog();
					ed.ShowErrorDlg(ata_Dialog,
									ApplicationMessages.getString(
											"JPnl_ActiveReporting.snmpTrapNotEnabledError"), //$NON-NLS-1$
											2);
				}
            }

            if(a != null) { // only do something if some action was set
                // Preset triggers come from the device when its software is 4.2-capable, otherwise
                // from a bundled 4.1 or 4.0 XML file, with the newest version checked first; any
                // failure aborts before an entry is changed.
                VariablePresetCollection triggerList = null;

                try {

					if (new HardwareVersion().isHardwareVersion42Capable(nsm.getNsmSoftwareVersion()))
					{
						triggerList = nsm.getHDR_MonitoringDialog(this).getPresetTriggers();
					} else if (new HardwareVersion().isHardwareVersion41Capable(nsm.getNsmSoftwareVersion()))
					{
						triggerList = new VariablePresetCollection("PresetTriggers.v4.1.xml"); //$NON-NLS-1$
					} else
					{
						triggerList = new VariablePresetCollection("PresetTriggers.v4.0.xml"); //$NON-NLS-1$
					}

                } catch (Exception e) {
					// Unless the software is known to be HW90-capable, the message is
					// pretty-printed by BeanUtils; errors in that step are swallowed and the raw
					// message is kept.
					String msg = e.getMessage();
					try {
						// If we know this is a HW90 NSM let's not bother to prettyprint it.
						if (!new HardwareVersion().isHardwareVersion90Capable(nsm.getNsmSoftwareVersion()))
						{
							msg = BeanUtils.prettyPrint(msg);
						}
					} catch (Throwable t) {}

					GUI_ErrorDialog ed = new GUI_ErrorDialog();
					ed.ShowErrorDlg(this,
							ApplicationMessages.getFormattedString(
									"JPnl_ActiveReporting.getTriggersError", //$NON-NLS-1$
									new Object[] { msg }),
									JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // For each selected row, presets matching the variable name in column 0 are
                // collected into selectedTriggers, and the chosen action is copied onto every
                // trigger of that row's entry.
                for (int i = 0; i < rows.length; i++) {
                    List<Object> selectedTriggers = new ArrayList<Object>();
                    VariablePreset presets[] = triggerList.findPresetTriggers(variableTable.getModel().getValueAt(rows[i], 0).toString());
                    for (int j = 0; j < presets.length; j++) {
                        VariablePreset.PresetTrigger pt[] = presets[j].getTriggers();
                        for(int k = 0; k < pt.length; k++) {
                            selectedTriggers.add(pt[k].trigger);
                        }
                    }
                    MonitorEntryBean me = _monCollectionBean.getMonitorEntries()[rows[i]];
                    int num2 = me.getActionTriggerListLength();
                    for (int j = 0; j < num2; j++)
                        addActions(me.getActionTriggers(j).getAction(), a);
                }
                // One write after the loop sends the changes for all selected rows together.
                try{
                    new GUIDataSetter_ReportingPanel(nsm).setMonitorEntries(this, _monCollectionBean);
                } catch (Throwable e) {
					GUI_ErrorDialog ed = new GUI_ErrorDialog();
					ed.ShowErrorDlg(this,
							ApplicationMessages.getFormattedString(
									"JPnl_ActiveReporting.setVariableError",	//$NON-NLS-1$
									new Object[] { e.getMessage() }),
									JOptionPane.WARNING_MESSAGE);
                }
            }
            // Runs only when rows were selected; with no selection the else branch shows an error
            // and the table is left as it is.
            setAllValuesInThisPanel();

		} else {
			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(this,
					ApplicationMessages.getString(
							"JPnl_ActiveReporting.selectAtLeastOneError"), //$NON-NLS-1$
							2);
		}
    }

    /**
     * Returns the column-0 values of the selected rows in getSelectedRows order, or an empty array
     * when the row array is null.
     */
    private Object[] getSelectedValues()
    {
        Object[] ret = null;
        int rows[] = variableTable.getSelectedRows();
        if (rows != null)
        {
            ret = new Object[rows.length];
            for (int i = 0; i < ret.length; i++)
            {
                Object o = variableTable.getValueAt(rows[i], 0); 
                // The assert is checked only when the JVM runs with assertions enabled.
                assert(o != null);
                ret[i] = o;
            }
        } else
            ret = new Object[0];
        return ret;
    }
    
    /**
     * Saves the monitor log of each selected variable into a folder the user picks, one file per
     * variable named after it.
     */
    private void doDownloadLogButton() {
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (nsm == null)
		{
			return;
		}

        Object[] selected = getSelectedValues();
        // With nothing selected, an error is shown and no folder dialog appears.
        if (selected == null || (selected.length < 1))
        {
			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(new GUI_Utilities().getWindowForComponent(this),
					ApplicationMessages.getString("JPnl_ActiveReporting.selectOneToSaveError"), //$NON-NLS-1$
					2);
            return;

        }

		File folder = new FileIO().getSaveFileDirectory(
				ApplicationMessages.getString(
						"JPnl_ActiveReporting.saveToDirectoryDialogTitle"), //$NON-NLS-1$
						new GUI_Utilities().getWindowForComponent(this));
        // A null folder means none was chosen, so nothing is downloaded.
        if (folder == null)
            return;

        List<?> availableLogFiles = null;
        try
        {
            // The list of log file names on the device is fetched once; a failure goes to
            // MainForm.onIOExceptionClose and ends the download.
            availableLogFiles = new GUIDataRetriever_Misc(nsm).getMonitorLogFileList(new GUI_Utilities().getWindowForComponent(this));
        } catch (Throwable e)
        {
            MainForm.onIOExceptionClose(e, new GUI_Utilities().getWindowForComponent(this), nsm.getSerialNumber());
			return;
        }

        // A null list is reported as a save error and no file is written.
        if (availableLogFiles == null)
        {
			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(new GUI_Utilities().getWindowForComponent(this),
					ApplicationMessages.getString("JPnl_ActiveReporting.monitorFileSaveError"), //$NON-NLS-1$
					2);
            return;
        }

        // Variables are handled one by one: a missing log or an invalid name is reported and
        // skipped, and only an IOException during a download stops the remaining files.
        for (int i = 0; i < selected.length; i++)
        {
            String fileName = (String) selected[i];
            if ((fileName != null) && (fileName.length() >= 1))
            {
                // Device logs carry a .log suffix while the saved file uses the bare name; for
                // example variable Temp needs Temp.log on the list and is saved as Temp in the
                // chosen folder.
                if (!availableLogFiles.contains(fileName + ".log")) //$NON-NLS-1$
                {
                    // not on the file list.
					GUI_ErrorDialog ed = new GUI_ErrorDialog();
					ed.ShowErrorDlg(new GUI_Utilities().getWindowForComponent(this),
							ApplicationMessages.getFormattedString(
									"JPnl_ActiveReporting.fileNotCreatedSaveError", //$NON-NLS-1$
									new Object[] { fileName }),
									JOptionPane.WARNING_MESSAGE);
                    continue;
                }
                try
                {
                    FileOutputStream os = (new FileIO()).getFileOutputStream(this, new File(folder.getPath(), fileName));

                    // A null stream skips this variable without a message.
                    if (os != null)
                    {
                        try
                        {
                            // The finally block closes the stream even when the download or the
                            // flush throws.
                            new GUIDataRetriever_Misc(nsm).getMonitorLogFile(fileName, new GUI_Utilities().getWindowForComponent(this), os);
                            os.flush();
                        } finally
                        {
                            os.close();
                        }
                    }

                } catch (Throwable e)
                {
                    MainForm.onIOExceptionClose(e, new GUI_Utilities().getWindowForComponent(this), nsm.getSerialNumber());
                    // Other Throwables are reported and the loop continues with the next variable.
                    if (e instanceof IOException)
                        break;
                }
            } else
            {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(new GUI_Utilities().getWindowForComponent(this),
						ApplicationMessages.getString(
								"JPnl_ActiveReporting.invalidFilenameError"),	//$NON-NLS-1$
								2);
            }
        }

    }

    /**
     * True when any trigger of the entry at row is marked permanent, which blocks removal; an
     * entry with no triggers is never permanent.
     */
    private boolean checkForPermanent(int row)
    {
        ActionTriggerBean[] up = _monCollectionBean.getMonitorEntries()[row].getActionTriggers();
        for (ActionTriggerBean apt : up)
            if (apt.isPermanent())
                return true;
        return false;
    }

    /**
     * Rebuilds the table from the device: remembers the selection, clears all rows, reloads the
     * collection, adds one row per entry, resizes the rows and restores the selection.
     */
    public void setAllValuesInThisPanel()
	{
		// The selection is captured before the rows are cleared, since clearing drops it.
		RememberListSelection selection = new RememberListSelection(
				variableTable, true);
		((DefaultTableModel) variableTable.getModel()).setRowCount(0);

		// The rows are already cleared, so a missing device leaves the table empty.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (nsm == null)
		{
			return;
		}

        try
        {
            // On failure _monCollectionBean keeps its previous value, so after the warning the
            // rows are rebuilt from the last loaded entries.
            _monCollectionBean = nsm.getHDR_ReportPanel_logMain(this).getMonitorEntries();
        } catch (Exception e)
        {
			String msg = e.getMessage();
			try {
				// If we know this is a HW90 NSM let's not bother to prettyprint it.
				if (!new HardwareVersion().isHardwareVersion90Capable(nsm.getNsmSoftwareVersion()))
				{
					msg = BeanUtils.prettyPrint(msg);
				}
			} catch (Throwable t) {}

			GUI_ErrorDialog ed = new GUI_ErrorDialog();
			ed.ShowErrorDlg(this,
					ApplicationMessages.getFormattedString(
							"JPnl_ActiveReporting.getMonitorConfigError",	//$NON-NLS-1$
							new Object[] { msg }),
							JOptionPane.WARNING_MESSAGE);
        }
        MonitorEntryBean[] x = null;
        // A null collection or entries array leaves the table empty and the earlier selection is
        // not restored.
        if (_monCollectionBean != null)
            x = _monCollectionBean.getMonitorEntries();
        if (x == null)
            return;

        Object[] tmp = null;
		for (int i = 0; i < x.length; i++)
        {
            String varName = x[i].getVariableName();
            // Each row is name, frequency text and list of trigger lines, in the column order of
            // aCOLUMN_NAMES.
            String freq = generateDisplayFrequency(x[i].getFrequency());
            ArrayList<String> al = generateTriggerText(x[i].getActionTriggers());
            tmp = new Object[3];
            tmp[0] = varName;
            tmp[1] = freq;
            tmp[2] = al;
			((DefaultTableModel) variableTable.getModel()).addRow(tmp);
		}

		// Row heights are set after all rows exist, because column 2 cells may span several lines.
		MultiLineCellRenderer.setAllRowHeights(variableTable);

		selection.reselectRows(variableTable);

    }

    /**
     * Turns a frequency into display text, showing Seconds in the largest whole unit that divides
     * it exactly.
     */
    private String generateDisplayFrequency(Frequency freq)
    {
        if (freq instanceof Seconds)
        {
            int t = ((Seconds) freq).getSeconds();
            // Under a minute or not whole minutes stays in seconds; whole minutes that are not
            // whole hours use minutes; otherwise hours. For example 90 gives 90 seconds, 3660
            // gives 61 minutes and 7200 gives 2 hours.
            if (t < 60 || (t % 60) != 0)
                return PluralMessage.getFormattedString(
						"JPnl_ActiveReporting.seconds", t); //$NON-NLS-1$
            else if ((t % 3600) != 0)
                return PluralMessage
						.getFormattedString("JPnl_ActiveReporting.minutes", t / 60); //$NON-NLS-1$
            else
                return PluralMessage.getFormattedString(
						"JPnl_ActiveReporting.hours", t / 3600); //$NON-NLS-1$
        } else if (freq instanceof Daily)
        {
            Daily d = (Daily) freq;
            // getEvery picks the plural form and is also the first format argument; the time is
            // the hour and minutes values joined by a colon, with no padding added here.
            return PluralMessage.getFormattedString("JPnl_ActiveReporting.everyNdaysAt", //$NON-NLS-1$
					d.getEvery(), new Object[] {d.getEvery(), d.getTimeOfDay().getHour() + ":" + d.getTimeOfDay().getMinutes()} ); //$NON-NLS-1$
        } else if (freq instanceof Weekly)
        {
            Weekly w = (Weekly) freq;
            // getDayOfWeek indexes DAYS_OF_WEEK_STRINGS directly, so it must be a valid index into
            // that array.
            return PluralMessage.getFormattedString("JPnl_ActiveReporting.everyNweeksAt", w.getEvery(), //$NON-NLS-1$
            		new Object[] {w.getEvery(), MonitorVariableDialog.DAYS_OF_WEEK_STRINGS[w.getDayOfWeek()], w.getTimeOfDay().getHour() + ":" //$NON-NLS-1$
							+ w.getTimeOfDay().getMinutes()});
        } else if (freq instanceof Asynchronous)
        {
            return ApplicationMessages.getString(
					"JPnl_ActiveReporting.asynchronous"); //$NON-NLS-1$
        }

		// Any other Frequency subtype, or null, falls through to the unknown text.
		return ApplicationMessages.getString("JPnl_ActiveReporting.unknownFreq"); //$NON-NLS-1$
    }

    /**
     * Builds one line per trigger: a condition, a colon, then the enabled actions joined by commas
     * in the fixed order alert, trap, shut down, power off disk, email.
     */
    private ArrayList<String> generateTriggerText(ActionTriggerBean[] actionTriggers)
    {

        ArrayList<String> triggerList = new ArrayList<String>();
        StringBuffer newOutputString = null;
        for (int i = 0; i < actionTriggers.length; i++)
        {
            // alreadyAdded records whether a comma is needed before the next action name.
            boolean alreadyAdded = false;
            newOutputString = new StringBuffer();
			newOutputString.append("Value "); //$NON-NLS-1$
            if (actionTriggers[i] instanceof SingleValueTrigger)
            {

                SingleValueTrigger svt = (SingleValueTrigger) actionTriggers[i];
                // Comparison codes map 0 to exceeds, 1 to is less than, 2 to equals and 3 to does
                // not equal; any other code adds no words, leaving the value right after the word
                // Value.
                switch (svt.getComparisonType())
                {
					case 2:
						newOutputString.append("equals "); //$NON-NLS-1$
						break;
					case 0:
						newOutputString.append("exceeds "); //$NON-NLS-1$
						break;
					case 3:
						newOutputString.append("does not equal "); //$NON-NLS-1$
						break;
					case 1:
						newOutputString.append("is less than "); //$NON-NLS-1$
						break;
                }

                // The value is lower-cased for display; for example code 2 with value ON gives
                // "Value equals on".
                newOutputString.append(svt.getValue().toLowerCase());

            } else if (actionTriggers[i] instanceof IntervalValueTrigger)
            {

                IntervalValueTrigger ivt = (IntervalValueTrigger) actionTriggers[i];

                if (ivt.isMatchOutsideRange())
					newOutputString.append("is not between "); //$NON-NLS-1$
                else
					newOutputString.append("is between "); //$NON-NLS-1$

				newOutputString.append(ivt.getLowValue() + " and " //$NON-NLS-1$
						+ ivt.getHighValue());

            } else if (actionTriggers[i] instanceof ValueChangesTrigger)
            {
				newOutputString.append("changes"); //$NON-NLS-1$
            } else if (actionTriggers[i] instanceof AlwaysTrigger)
            {
                // Replaces the buffer, so this line does not begin with the word Value.
                newOutputString = new StringBuffer("If asynchronous event occurs");
            }

			// A trigger type not matched above keeps only "Value " before this colon.
			newOutputString.append(": "); //$NON-NLS-1$

            Action action = actionTriggers[i].getAction();

            // For example an exceeds-100 trigger with trap and one email address gives "Value
            // exceeds 100: trap, email".
            if (action.isUdp())
            {
				newOutputString.append("alert"); //$NON-NLS-1$
                alreadyAdded = true;
            }

            if (action.isTrap())
            {
                if (alreadyAdded)
					newOutputString.append(", "); //$NON-NLS-1$
                else
                    alreadyAdded = true;
				newOutputString.append("trap"); //$NON-NLS-1$
            }

            if (action.isShutdown())
            {
                if (alreadyAdded)
					newOutputString.append(", "); //$NON-NLS-1$
                else
                    alreadyAdded = true;
				newOutputString.append("shut down"); //$NON-NLS-1$
            }

            if (action.isPowerOffDrive())
            {
                if (alreadyAdded)
					newOutputString.append(", "); //$NON-NLS-1$
                else
                    alreadyAdded = true;
				newOutputString
						.append("power off disk"); //$NON-NLS-1$
            }

            // Email comes last, so alreadyAdded needs no update after it.
            if (action.getEmailListSize() > 0)
            {
                if (alreadyAdded)
					newOutputString.append(", "); //$NON-NLS-1$
				newOutputString.append("email"); //$NON-NLS-1$
            }
            // trim drops the trailing space left when no action is enabled; for example "Value
            // changes: " becomes "Value changes:".
            triggerList.add(newOutputString.toString().trim());
        }
        return triggerList;
    }
}
