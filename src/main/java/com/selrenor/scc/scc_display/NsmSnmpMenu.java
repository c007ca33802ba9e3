/*
 * Builds the SNMP context menu with edit settings, edit traps and help, separated from each other.
 * create clears and rebuilds the given menu, and createThis applies it to this instance. The two
 * edit listeners open the SNMP settings or traps editor of the main details panel, passing the
 * master component, at click time. Both edit items are passed to the menu as items to disable,
 * along with the management group id from the first entry of lstBases.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class NsmSnmpMenu extends  BaseMenu {

	private static final long serialVersionUID = -2578226690115579329L;

	public NsmSnmpMenu() {
		super("",null,false);
	}
	
	protected void createThis(final Component inComp, List<Object> lstBases) {
		create(this, inComp, lstBases);
	}
	
	public static void create(BaseMenu nsmSnmpMenu, final Component inComp, List<Object> lstBases) {
		nsmSnmpMenu.removeAll();

		JMenuItem editSettingsMenu = new JMenuItem(ApplicationMessages.getString ("NsmSnmpMenu.editSettingsMenu"));
		JMenuItem editTrapsMenu = new JMenuItem(ApplicationMessages.getString ("NsmSnmpMenu.editTrapsMenu"));
		JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString ("CommonText.Help"));
		
		nsmSnmpMenu.add(editSettingsMenu);
		nsmSnmpMenu.addSeparator();
		nsmSnmpMenu.add(editTrapsMenu);
		nsmSnmpMenu.addSeparator();
		nsmSnmpMenu.add(helpMenu);

		editSettingsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The panel is looked up on each click, so the editor belongs to whatever the main
				// details view shows then.
				MasterComponent.getMasterComponent().getMainDetails().getSnmpPanel().getSnmpSettingsPanel().editSnmp(MasterComponent.getMasterComponent());
			}
		});
			
		editTrapsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getSnmpPanel().getSnmpTrapsPanel().editSnmp(MasterComponent.getMasterComponent());
			}
		});
		
		helpMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("SNMPOverview", inComp);
			}
		});
			
		// Help is not in this list, only the two edit items.
		List<JMenuItem> lstDisabledItems = new ArrayList<JMenuItem>();
		lstDisabledItems.add(editSettingsMenu);
		lstDisabledItems.add(editTrapsMenu);
		
		// The group id is null when lstBases is null or empty, or when its first entry is not a
		// unique_Id_Base.
		nsmSnmpMenu.setManagementGroupId((lstBases != null && lstBases.size() > 0 && lstBases.get(0) instanceof unique_Id_Base ? 
				((unique_Id_Base)lstBases.get(0)).systemID : null));
		nsmSnmpMenu.setDisabledMenuItems(lstDisabledItems);
	}
}
