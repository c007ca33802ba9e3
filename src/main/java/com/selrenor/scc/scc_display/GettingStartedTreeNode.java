/*
 * Tree node for the Getting Started entry: it shows a fixed title, and on right-click it builds a
 * new GettingStartedMenu from the node's ubase.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class GettingStartedTreeNode extends BaseTreeNode
{
    private static final long serialVersionUID = 6139954522723437205L;
    /**
     * The title is fetched once, when the class loads, and is shared by all instances.
     */
    private static final String GETTING_STARTED_TITLE = ApplicationMessages.getString("GettingStartedMenu.title");

    public String toString()
    {
        return GETTING_STARTED_TITLE;
    }

    public JMenu doRightClickAction(final MouseEvent evt, final Component comp)
    {
        GettingStartedMenu menu = new GettingStartedMenu();
        menu.displayThis(evt, comp, ubase);
        return menu;
    }
}
