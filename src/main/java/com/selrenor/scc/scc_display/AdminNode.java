/*
 * Tree node for a system's administration entry. It stores the serial number and system ID in the
 * inherited ubase and shows a localized title. On right click it builds its menu from the admin
 * panel held by the master component's main details.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.JPnl_NUSAdministration;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class AdminNode extends BaseTreeNode
{

    private static final long serialVersionUID = 9211929313912083218L;

    public AdminNode(
            String serialNum, 
            String systemId,
            boolean supportRightClickAction)
    {
        super();
        
        ubase.serialNum = serialNum;
        ubase.systemID = systemId;
        
        setSupportRightClick(supportRightClickAction);
    }

    public String toString() 
    {
         return ApplicationMessages.getString("AdminNode.title");
    }

    public JMenu doRightClickAction(MouseEvent evt, Component inComp)
    {   
        JPnl_NUSAdministration adminPanel = MasterComponent.getMasterComponent().getMainDetails().getAdminPanel();
        // NSMAdminMenu is an inner class, so it is created through this panel instance and is
        // bound to it; a new menu is built on each right click.
        JPnl_NUSAdministration.NSMAdminMenu adminPanelMenu = adminPanel.new NSMAdminMenu();
            
        adminPanelMenu.displayThis(evt, inComp, ubase);

        return adminPanelMenu;
    }
}
