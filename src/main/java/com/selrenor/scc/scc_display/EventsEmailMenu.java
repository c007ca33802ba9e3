/*
 * Right-click menu for a group's email recipients table. It offers Edit Email Settings and Help.
 * The edit item checks the user's permission on the group's system ID model before it opens the
 * configuration dialog. That dialog is given the current email configuration held by the details
 * panel. The edit item is passed to setDisabledMenuItems after the group ID is set.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.EmailConfigurationDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.EventsEmailDetailsPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class EventsEmailMenu extends BaseMenu {

    private static final long    serialVersionUID = -6921891194805519995L;
    private EventsEmailDetailsPanel _emailDetails;
    private static final String strEditEmailSettings = ApplicationMessages
            .getString("EventsEmailMenu.editEmailSettings"); //$NON-NLS-1$

    private String _systemID;

    /**
     * The third base-class argument is always true here; in EventMenu the same argument is named
     * addEscapeShortcut.
     */
    public EventsEmailMenu(String popUpTitle, JTable specificTable,
            EventsEmailDetailsPanel emailDetailsPanel, String systemID) {
        super(popUpTitle, specificTable, true);
        this._emailDetails = emailDetailsPanel;
        _systemID = systemID;
    }

    /**
     * The system ID is read when the menu is built and again by checkPermission, so a change
     * affects both.
     */
    public void setSystemID(String systemID) {
        _systemID = systemID;
    }

    @Override
    protected void createThis(final Component inComp, List<Object> unique_List) {
        removeAll();

        JMenuItem editEmailSettings = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat",new Object[]{strEditEmailSettings})); //$NON-NLS-1$
        JMenuItem menuHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
        add(editEmailSettings);
        addSeparator();
        add(menuHelp);

        // Permission is checked on each click, not when the menu is built, so it reflects the
        // model at that moment.
        editEmailSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (checkPermission()) {
                    EmailConfigurationDialog.Create(inComp, strEditEmailSettings,
                            _emailDetails.getEmailConfiguration(),_systemID).setVisible(true);
                }
            }
        });

        menuHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().EmailSettings, inComp);                
            }
        });

        List disabledItems = new ArrayList();
        disabledItems.add(editEmailSettings);

        setManagementGroupId(_systemID);
        setDisabledMenuItems(disabledItems);
    }

    /**
     * Returns true only when the group's model exists and grants permission 2. A missing model is
     * treated the same as a denied permission: a warning dialog is shown and false is returned.
     */
    private boolean checkPermission() {
        systemIdDataModel systemIdModel = 
            HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
        if (systemIdModel != null && systemIdModel.havePermissionFor(2))
            return true;
        new GUI_ErrorDialog().ShowErrorDlg(this,
            ApplicationMessages.getString("CIM_SetEmailConfiguration.permissionsWarning"), JOptionPane.WARNING_MESSAGE);
        return false;
    }
}
