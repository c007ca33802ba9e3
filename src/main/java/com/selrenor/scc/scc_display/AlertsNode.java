/*
 * Tree node for a system's alerts that records only the serial number in the inherited ubase and
 * shows a localized label. On each right click it builds a new NsmAlertsMenu, displays it at the
 * event and returns it.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class AlertsNode extends BaseTreeNode
{

    private static final long serialVersionUID = -2517307654272639189L;

    public AlertsNode(
            String serialNum, 
            boolean supportRightClickAction)
    {
        super();
        
        ubase.serialNum = serialNum;
        
        setSupportRightClick(supportRightClickAction);
    }

    public String toString() 
    {
         return ApplicationMessages.getString("AlertsNode.alertsNodeText");
    }

    public JMenu doRightClickAction(MouseEvent evt, Component inComp)
    {   
        NsmAlertsMenu alertPanelMenu = new NsmAlertsMenu();
            
        alertPanelMenu.displayThis(evt, inComp, ubase);

        return alertPanelMenu;
    }
}
