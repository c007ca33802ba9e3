/*
 * Builds the iSCSI task menu for a storage node. It sets the management group id from the first
 * data object and holds a single help item that opens the iSCSI storage-system help topic.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

public class NSMiSCSIMenu extends BaseMenu
{
    private static final long serialVersionUID = -4598227577991135943L;
    
    public NSMiSCSIMenu()
    {
        this(null, false);
    }
    
    public NSMiSCSIMenu(JTable table, boolean supportRightClick)
    {
        // The title reuses the MGFibreChannelMenu fibre channel tasks message.
        super(ApplicationMessages.getString("MGFibreChannelMenu.fibreChannelTasks"), table, supportRightClick);
     }

    protected void createThis(final Component inComp, List<Object> dataObjects)
    {
        removeAll();

        // The first data object must be a unique_Id_Base; otherwise the cast throws.
        final unique_Id_Base ubase = (unique_Id_Base) dataObjects.get(0);
        
        setManagementGroupId(ubase.systemID);

        final JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

        add(helpMenuItem);

        // --- action listeners
        //
        helpMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Help opens relative to the component the menu was built for.
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().STORAGE_SYSTEM_ISCSI, inComp);
           }
        });
    }
}
