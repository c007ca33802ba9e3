/*
 * Tree node for a device's diagnostics: it stores the device serial in ubase and, on right-click,
 * builds an NsmHardwareMenu from that ubase.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class HardwareNode extends BaseTreeNode
{
    private static final long serialVersionUID = 1103318295236244035L;

    /**
     * The serial is kept in ubase so the hardware menu can identify the device, and the flag
     * controls whether right-click is supported for this node.
     */
    public HardwareNode(final String serial, boolean doingRightClick)
    {
        ubase.serialNum = serial;
        setSupportRightClick(doingRightClick);
    }

    public String toString()
    {
        return ApplicationMessages.getString("HardwareNode.diagnosticsTitle");
    }

    public JMenu doRightClickAction(final MouseEvent evt, final Component comp)
    {
        NsmHardwareMenu hwMenu = new NsmHardwareMenu();
        hwMenu.displayThis(evt, comp, ubase);
        return hwMenu;
    }
}
