/*
 * Lists a device's IP routing table in five columns (device, network, gateway, subnet mask and
 * flags) and offers a menu to edit the routes or open help. setAllValuesInThisPanel rebuilds the
 * rows from the routing list the device returns and restores the selection afterward. The edit
 * menu item opens the edit dialog. Only when OK is pressed does it report a change for the
 * device's serial number to the data model. GridBagLayout places the bordered table, a help button
 * and a menu bar.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class JPnl_Routing
    extends uniqueId_panel
    implements updatePanel_interface{
	private static final long serialVersionUID = -8434961095206408182L;
	private JPanel borderPanel = new JPanel();
	private LHN_ScrollPane jScrollPane_routingInfo = new LHN_ScrollPane();
	private String[] columnNames = {ApplicationMessages.getString(
	"JPnl_Routing.deviceColumn"),
	ApplicationMessages.getString("JPnl_Routing.networkColumn"),
	ApplicationMessages.getString("JPnl_Routing.gatewayColumn"),
	ApplicationMessages.getString("JPnl_Routing.subnetMaskColumn"),
	ApplicationMessages.getString("JPnl_Routing.flagsColumn")};
	/**
	 * Each row added later is one Vector from the device's routing list, so its elements fill
	 * these columns in this order.
	 */
	private LHN_Table jList_routingInfo = new LHN_Table(columnNames,false,null);
	private LhnHelpBtn jButtonRouteHelp = new  LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().RoutingOverview);
    private TitledBorder titledBorder1;

	/**
	 * Constructor for panel
	 */
	public JPnl_Routing(unique_Id_Base ubase) {
		super(ubase.getIdString(),ubase.systemID,ubase.serialNum);
		try {
			jbInit();
		}
		catch(Exception e) {
            SCC.DisplayAndWriteException(e);
		}
	}
	/**
	 * Initialize the Java elements of the panel
	 * @throws Exception
	 */
	private void jbInit()
	    throws Exception {
        titledBorder1 = new TitledBorder(ApplicationMessages.getString("JPnl_Routing.routingBorderText"));
		this.setLayout(new GridBagLayout());
		// A zero preferred size keeps the table's contents from setting the panel's preferred
		// size; the scroll pane gets the same setting below.
		this.setPreferredSize(new Dimension(0,0));
		setupRoutingPanel();
		// The menu bar goes in row 2 across two columns, below the bordered table in row 0.
		doMenu(null, this, 0, 2, 2);
	}
	/**
	 * Layout routing panel
	 */
	private void setupRoutingPanel() {
		jScrollPane_routingInfo.setPreferredSize(new Dimension(0,0));
		borderPanel.setLayout(new GridBagLayout());
		borderPanel.setBorder(titledBorder1);
		// The bordered table gets all the extra space (weights 1.0), while the help button in
		// column 2 keeps its own size at the top right.
		this.add(borderPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 1, 0, 0), 0, 0));
		this.add(jButtonRouteHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		borderPanel.add(jScrollPane_routingInfo,
				new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
						new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane_routingInfo.getViewport().add(jList_routingInfo, null);
	}

	/**
	 * Fill each field on the panel with the current configuration data.
	 */
	public void setAllValuesInThisPanel() {
		// Created before the model is cleared so that reselectRows can be given the refilled
		// table; the early returns below skip that step.
		RememberListSelection rls = new RememberListSelection(jList_routingInfo,false);
		((DefaultTableModel)jList_routingInfo.getModel()).setRowCount(0);
		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if(nsmDevice == null)return;
		Vector routes = nsmDevice.getHDR_NetworkPanel(this).getRoutingList();
		if(routes == null)return;

		((DefaultTableModel)jList_routingInfo.getModel()).setRowCount(0);
		// Each element is cast to Vector and added as a row, so an element of any other type
		// raises a ClassCastException.
		for(int i=0; i<routes.size(); i++) {
			 ((DefaultTableModel)jList_routingInfo.getModel()).addRow((Vector)routes.get(i));
		}
		rls.reselectRows(jList_routingInfo);
	}

	private void doMenu(unique_Id_Base ubase, JPanel jPanelMain, int x, int y,
			int width) {
		JMenuBar jMenuBar = new JMenuBarFontIncrease();
		jMenuBar.add(new TCPRoutingMenu());
		jPanelMain.add(jMenuBar, new GridBagConstraints(x, y, width, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 3, 2, 5), 0, 0));
	}
	/**
	 * Edit the IP routing information
	 */
	public void editRoutingInformation() {
		// The dialog is created for this panel and serial number; nothing is reported to the data
		// model unless OK was pressed.
		EditRouting_Dialog dlg = EditRouting_Dialog.createEditRoutingDialog(this,
				ubase.serialNum);

		if(!dlg.getOkPressed())return;
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}

	// - --------------------------------------------
	// Menu utilities
	// - --------------------------------------------

	public class TCPRoutingMenu
	extends BaseMenu {
		private static final long serialVersionUID = 8875256510084647380L;

		public TCPRoutingMenu() {
			this(null, false);
		}

		public TCPRoutingMenu(JTable routingList, boolean singleSelection) {
			super(ApplicationMessages.getString("JPnl_Routing.menuTitle"), routingList,
					singleSelection);
		}

		/**
		 * The items are rebuilt on each call. Only the edit item goes into the list passed to
		 * setDisabledMenuItems, along with the system id as the management group id, so the help
		 * item is left out of that list.
		 */
		protected void createThis(Component invoker, List<Object> selectedInfo) {
			removeAll();
			JMenuItem editRoutingItem = new JMenuItem(ApplicationMessages.getString(
					"JPnl_Routing.editRoutingMenuText"));
			JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString(
			"CommonText.Help"));
			add(editRoutingItem);
			addSeparator();
			add(helpItem);
			editRoutingItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editRoutingInformation();
				}
			});
			helpItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().RoutingOverview,
					JPnl_Routing.this);
				}
			});
			List<Object> disableTheseMenus = new ArrayList<Object>();
			disableTheseMenus.add(editRoutingItem);
			this.setManagementGroupId(ubase.systemID);
			this.setDisabledMenuItems(disableTheseMenus);
		}

	}

}
