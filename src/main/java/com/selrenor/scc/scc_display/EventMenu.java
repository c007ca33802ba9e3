/*
 * Right-click menu for the events table of one management group. Each call to createThis rebuilds
 * the item list. Each item's enabled state comes from the table selection, the events panel and
 * the system ID. The filter and log-configuration items are handed to setDisabledMenuItems after
 * the group ID is set. The two edit actions read the current settings over a CIM connection to the
 * group's first gateway address, using stored credentials. They open their dialog only when that
 * CIM call succeeds; otherwise nothing further happens.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CIM_GetEventLogPolicy;
import com.selrenor.scc.cim.CIM_GetRemoteLogConfiguration;
import com.selrenor.scc.dialog.EventExportDialog;
import com.selrenor.scc.dialog.EventLogPolicyDialog;
import com.selrenor.scc.dialog.EventSaveFilterDialog;
import com.selrenor.scc.dialog.RemoteLogDestinationDialog;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EventFilterPanel;
import com.selrenor.scc.event.EventLogPolicyConfiguration;
import com.selrenor.scc.event.EventTable;
import com.selrenor.scc.event.RemoteLogConfiguration;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.EventsDetailsPanel;
import com.selrenor.scc.scc_dialogs.EventDetailsDialog;
import com.selrenor.scc.scc_dialogs.SelectCustomFilterListDialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * Right click menu for the events panel
 * 
 */
public class EventMenu extends BaseMenu {
    private static final long serialVersionUID = 706876912066642562L;
    private EventsDetailsPanel _eventsPanel;
    private String _systemID;
    /**
     * These labels are also used as the titles of the edit dialogs, so they are held statically
     * rather than rebuilt for each menu.
     */
    private static final String strEditRemoteLogDests = ApplicationMessages.getString("EventMenu.editRemoteLogDestinations"); //$NON-NLS-1$
    private static final String strEditLogRetention = ApplicationMessages.getString("EventMenu.editEventLogPolicy"); //$NON-NLS-1$

    /**
     * eventsPanel and systemID may be null. When they are, createThis disables the items that need
     * them: open in window, save filter and delete filter.
     */
    public EventMenu(JTable tblTarget, EventsDetailsPanel eventsPanel,
            boolean addEscapeShortcut, String systemID) {
        super(ApplicationMessages.getString("EventMenu.eventTasks"), tblTarget, addEscapeShortcut); //$NON-NLS-1$
        _eventsPanel = eventsPanel;
        _systemID = systemID;
    }

    /**
     * The action methods read the system ID when they run, so a change here affects later clicks,
     * not only the next rebuild.
     */
    public void setSystemID(String systemID) {
        _systemID = systemID;
    }

    @Override
    protected void createThis(final Component inComp, List<Object> unique_List) {
        // Clearing first means a repeated call does not add a second set of items to the menu.
        removeAll();

        JMenuItem viewDetails = new JMenuItem(ApplicationMessages.getString("EventMenu.viewEventDetails")); //$NON-NLS-1$
        JMenuItem openWindow = new JMenuItem(ApplicationMessages.getString("EventMenu.openEventsInWindow")); //$NON-NLS-1$
        JMenuItem saveFilter = new JMenuItem(ApplicationMessages.getString("EventMenu.saveFilterEllipsis")); //$NON-NLS-1$
        JMenuItem deleteFilter = new JMenuItem(ApplicationMessages.getString("EventMenu.deleteFilterEllipsis")); //$NON-NLS-1$
        JMenuItem editRemoteLogDests = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{strEditRemoteLogDests})); //$NON-NLS-1$
        JMenuItem editLogPolicy = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{strEditLogRetention})); //$NON-NLS-1$
        JMenuItem copySelected = new JMenuItem(ApplicationMessages.getString("EventMenu.copySelectedToClipboard")); //$NON-NLS-1$
        JMenuItem copyAll = new JMenuItem(ApplicationMessages.getString("EventMenu.copyAllToClipboard")); //$NON-NLS-1$
        JMenuItem exportEvents = new JMenuItem(ApplicationMessages.getString("EventMenu.exportEvents")); //$NON-NLS-1$
        JMenuItem menuHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$

        viewDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewEventDetails(inComp);
            }
        });

        openWindow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EventsDetailsPanel.getEventDetails().openInNewWindow();
            }
            
        });

        editLogPolicy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editEventLogPolicy();
            }
        });

        saveFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveFilter();
            }
        });

        deleteFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteFilter();
            }
        });

        // The selection is read when the menu is built. Copy Selected therefore reflects the rows
        // selected at that moment, and it is disabled when no rows are selected.
        int[] selectedRows = _tblTarget.getSelectedRows();
        copySelected.setEnabled(selectedRows != null && selectedRows.length > 0);

        // The copy handlers cast the target table to EventTable. Any other JTable would throw
        // ClassCastException when the item is clicked.
        copySelected.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((EventTable) _tblTarget).copySelected();
            }
        });

        copyAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((EventTable) _tblTarget).copyAll();
            }
        });

        editRemoteLogDests.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editEventRemoteLogDestinations();
            }
        });

        exportEvents.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportEvents();
            }
        });

        menuHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().EventOverview, inComp);                
            }
        });

        add(viewDetails);
        add(openWindow);
        // A blank ID also disables the item. For example, "  " trims to length 0, so it counts as
        // blank.
        if (_eventsPanel == null || _eventsPanel.isWindowMode() || 
            _systemID == null || _systemID.trim().length() == 0)
        {
            openWindow.setEnabled(false);
        }
        addSeparator();
        add(editRemoteLogDests);
        add(editLogPolicy);
        addSeparator();
        // Save needs a current filter expression, and delete needs at least one custom filter.
        saveFilter.setEnabled(_eventsPanel != null && _eventsPanel.getFilterExpression() != null);
        add(saveFilter);
        deleteFilter.setEnabled(_eventsPanel != null && _eventsPanel.hasCustomFilters());
        add(deleteFilter);

        addSeparator();
        add(copySelected);
        add(copyAll);
        add(exportEvents);
        addSeparator();
        add(menuHelp);

        // These four items go to setDisabledMenuItems together with the group ID set on the next
        // line.
        List disabledItems = new ArrayList();
        disabledItems.add(saveFilter);
        disabledItems.add(deleteFilter);
        disabledItems.add(editRemoteLogDests);
        disabledItems.add(editLogPolicy);

        setManagementGroupId(_systemID);
        setDisabledMenuItems(disabledItems);
    }

    /**
     * Exactly one selected row is required. No selection, or more than one row, shows an error
     * dialog instead. Column 0 of the selected row is read as the SystemEvent to show.
     */
    private void viewEventDetails(Component parent) {
        if (_tblTarget == null) {
            return;
        }

        int[] selectedRows = _tblTarget.getSelectedRows();
        if (selectedRows == null || selectedRows.length != 1) {
            new GUI_ErrorDialog().ShowErrorDlg(
                    this,
                    ApplicationMessages.getString("EventMenu.selectEventRequiredError"), //$NON-NLS-1$
                    2);
        } else {
            int selectedIndex = selectedRows[0];
            SystemEvent sEvent = (SystemEvent) _tblTarget.getValueAt(
                    selectedIndex, 0);

            EventDetailsDialog.create(parent, _tblTarget, sEvent);
        }
    }

    /**
     * If the group has no gateway address or no stored credentials, this returns without any
     * message. Otherwise the first address is used. The dialog opens with the fetched remote log
     * configuration only when execute returns true.
     */
    private void editEventRemoteLogDestinations() {
        ArrayList<String> srcAddresses = CIMEventManager
                .getGatewayAddresses(_systemID);
        if (srcAddresses.size() > 0) {
            CIMCredentials credentials = CIMCredentials
                    .getCIMCredentials(_systemID);
            if (credentials != null) {
                CIMEventManager manager = new CIMEventManager(_systemID,
                        srcAddresses.get(0), credentials.getUsername(),
                        credentials.getPassword());
                CIMConnection cimConnection = manager.getCIMConnection();
                CIM_GetRemoteLogConfiguration cimCall = new CIM_GetRemoteLogConfiguration(
                        _systemID);
                if (cimCall.execute(_eventsPanel, cimConnection.getCIMClient())) {
                    RemoteLogConfiguration config = cimCall.getConfiguration();
                    RemoteLogDestinationDialog
                            .Create(
                                    this,
                                    strEditRemoteLogDests,
                                    config,
                                    _systemID,
                                    true);
                }
            }
        }

    }

    /**
     * Takes the same connection path as editEventRemoteLogDestinations, but fetches the event log
     * policy and opens the policy dialog.
     */
    private void editEventLogPolicy() {
        ArrayList<String> srcAddresses = CIMEventManager
                .getGatewayAddresses(_systemID);
        if (srcAddresses.size() > 0) {
            CIMCredentials credentials = CIMCredentials
                    .getCIMCredentials(_systemID);
            if (credentials != null) {
                CIMEventManager manager = new CIMEventManager(_systemID,
                        srcAddresses.get(0), credentials.getUsername(),
                        credentials.getPassword());
                CIMConnection cimConnection = manager.getCIMConnection();
                CIM_GetEventLogPolicy cimCall = new CIM_GetEventLogPolicy(
                        _systemID);
                if (cimCall.execute(_eventsPanel, cimConnection.getCIMClient())) {
                    EventLogPolicyConfiguration config = cimCall.getEventLogPolicy();
                    EventLogPolicyDialog.Create(this, strEditLogRetention, config);
                }
            }
        }
    }

    /**
     * Filters are reloaded after Create returns, so a filter saved there can appear in the panel's
     * list.
     */
    private void saveFilter() {
        String expression = _eventsPanel.getFilterExpression();
        if (expression != null) {
            EventSaveFilterDialog.Create(_eventsPanel, ApplicationMessages
                    .getString("EventMenu.saveFilterMenu"), expression);//$NON-NLS-1$
            _eventsPanel.reloadFilters();
        }
    }

    /**
     * The custom filter names come from EventFilterPanel. Filters are reloaded afterwards so that
     * deletions are reflected.
     */
    private void deleteFilter() {
        SelectCustomFilterListDialog.Create(_eventsPanel, EventFilterPanel
                .getCustomFilterNames());
        _eventsPanel.reloadFilters();
    }

    /**
     * The export uses the group's event data model from EventsDetailsPanel, not the rows shown in
     * the table.
     */
    private void exportEvents() {
        EventExportDialog.create(this, EventsDetailsPanel
                .getEventDataModel(_systemID));
    }
}
