/*
 * Builds the network context menu. It holds DNS domain, servers and suffixes (only when the group
 * cannot do 9.0), routing, interface selection, address update, ping and help. create clears and
 * rebuilds the given menu, and lstBases.get(0) is read as a unique_Id_Base. That entry's systemID
 * drives the 9.0 check and the group id, and its serial number goes to ping and address update.
 * Most listeners reach the network panel of the main details view at click time. At the end the
 * editing items and the group id are passed to the menu through setDisabledMenuItems and
 * setManagementGroupId.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_Multi_Uni;
import com.selrenor.scc.scc_dialogs.Ping_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class NsmNetworkMenu extends BaseMenu{

	private static final long serialVersionUID = -9126253261232431655L;
	
	public NsmNetworkMenu() {
		super("",null,false);
	}
	
	protected void createThis(final Component inComp, List<Object> lstBases) {
		create(this, inComp, lstBases);
	}
	
	public static void create(BaseMenu nsmNetworkMenu, final Component inComp, final List<Object> lstBases) {
		nsmNetworkMenu.removeAll();
		JMenuItem editDomainNameMenu = new JMenuItem(ApplicationMessages.getString ("NsmNetworkMenu.editDomainNameMenu"));
		JMenuItem editServersMenu = new JMenuItem(ApplicationMessages.getString ("NsmNetworkMenu.editServersMenu"));
		JMenuItem editSuffixesMenu = new JMenuItem(ApplicationMessages.getString ("NsmNetworkMenu.editSuffixesMenu"));
		JMenuItem editRoutingMenu = new JMenuItem(ApplicationMessages.getString ("NsmNetworkMenu.editRoutingMenu"));
		// The label is formatted with the back-end name from Multi_Use_Strings_Res.
		JMenuItem selectInterfaceMenu = new JMenuItem(ApplicationMessages.getFormattedString("NsmNetworkMenu.selectInterfaceMenu", 
				new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }));
		JMenuItem updateAddressesMenu = new JMenuItem(ApplicationMessages.getString ("NsmNetworkMenu.updateAddressesMenu"));
		JMenuItem pingMenu = new JMenuItem(ApplicationMessages.getString ("NsmNetworkMenu.pingMenu")); //Ping
		JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString ("CommonText.Help")); //Help

		// The three DNS items are added only when the first entry's group lacks 9.0 capability; a
		// device with no group model gets them.
		if (!canDo90(lstBases.get(0))) {
			nsmNetworkMenu.add(editDomainNameMenu);
			nsmNetworkMenu.add(editServersMenu);
			nsmNetworkMenu.add(editSuffixesMenu);
			nsmNetworkMenu.addSeparator();
		}
		nsmNetworkMenu.add(editRoutingMenu);
		nsmNetworkMenu.addSeparator();
		nsmNetworkMenu.add(selectInterfaceMenu);
		nsmNetworkMenu.add(updateAddressesMenu);
		nsmNetworkMenu.addSeparator();
		nsmNetworkMenu.add(pingMenu);
		nsmNetworkMenu.addSeparator();
		nsmNetworkMenu.add(helpMenu);
		
		// Listeners are attached to the DNS items even when those items were not added to the
		// menu.
		editDomainNameMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getNetworkPanel().getDnsPanel().editDnsDomainName();
			}
		});
		
		editServersMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getNetworkPanel().getDnsPanel().editDnsServers();
			}
		});
		
		editSuffixesMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getNetworkPanel().getDnsPanel().editDnsSuffixes();
			}
		});
		
		editRoutingMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getNetworkPanel().getRoutingPanel().editRoutingInformation();
			}
		});
		
		selectInterfaceMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getNetworkPanel().getMulti_Uni_Panel().selectSAN_iQInterface();
			}
		});
		
		updateAddressesMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// lstBases is final so this listener can read the first entry's serial number when
				// it is clicked.
				JPnl_Multi_Uni.updateCommunications(inComp, ((unique_Id_Base)lstBases.get(0)).serialNum);
			}
		});
		
		pingMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Ping_dialog.CreateDialog(inComp, ((unique_Id_Base)lstBases.get(0)).serialNum);
			}
		});
		
		helpMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("NetworkRightClickHelp",
						inComp);
			}
		});
		
		// Ping and help stay out of this list, while all three DNS items are listed whether or not
		// they were added.
		List<JMenuItem> lstDisabledItems = new ArrayList<JMenuItem>();
		lstDisabledItems.add(editDomainNameMenu);
		lstDisabledItems.add(editServersMenu);
		lstDisabledItems.add(editSuffixesMenu);
		lstDisabledItems.add(editRoutingMenu);
		lstDisabledItems.add(selectInterfaceMenu);
		lstDisabledItems.add(updateAddressesMenu);
		
		// The group id is null unless lstBases has a first entry that is a unique_Id_Base.
		nsmNetworkMenu.setManagementGroupId((lstBases != null && lstBases.size() > 0 && lstBases.get(0) instanceof unique_Id_Base ? 
				((unique_Id_Base)lstBases.get(0)).systemID : null));
		nsmNetworkMenu.setDisabledMenuItems(lstDisabledItems);
	}
	
	private static boolean canDo90(Object obj) {
		// Expects a unique_Id_Base. Returns true only when its systemID maps to a model whose
		// global can do 9.0, so a device outside any group gets false.
		unique_Id_Base ubase = (unique_Id_Base) obj;
		// See if we are inside an MG by looking at the systemID.
		systemIdDataModel sim = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (sim != null && sim.getGlobal() != null && sim.getGlobal().canDo90Stuff())
			return true;
		return false;
	}
}
