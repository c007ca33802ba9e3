/*
 * A tree node for one system's sites that shows a localized title and, on right click, builds and
 * displays a site menu for the node's system id.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class SitesTreeNode extends BaseTreeNode{
	
	private static final long serialVersionUID = 5529040556668642694L;

	public SitesTreeNode(String systemId) {
		super();
		ubase.systemID = systemId;
	}
	
    public String toString() {
    	return ApplicationMessages.getString("SitesTreeNode.title");
    }
    
    public JMenu doRightClickAction(MouseEvent e, Component inComp){
    	// A new menu is built on each right click, shown, then returned to the caller.
    	SiteMenu sMenu = new SiteMenu(ubase.systemID);
    	sMenu.displayThis(e,inComp,ubase);
    	
    	return sMenu;
    }	

}
