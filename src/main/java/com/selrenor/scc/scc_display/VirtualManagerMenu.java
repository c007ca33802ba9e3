/*
 * Builds the right-click menu for a management group's virtual manager, adding Start, Delete and
 * Stop items only when the device and database state allows each action, then always adding Help.
 * The menu is rebuilt on each createThis call from the unique_Id_Base passed as the first
 * parameter, and its systemID drives every check and every action listener. getVMSerialNum is
 * shared by the Stop check and the Stop action; it prefers a running virtual manager recorded in
 * the group's global data and falls back to a device the data model flags as a virtual manager.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dialog.VManAddDelete_Invis;
import com.selrenor.scc.dialog.stopVirtualManager;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class VirtualManagerMenu extends BaseMenu
{
	/**
	 * <code>serialVersionUID</code> - for Serializable.
	 */
	private static final long serialVersionUID = 2241124533681220986L;
	
	/**
	 * Passes a null table and multi set to false to the two-argument constructor;
	 * VirtualManagerTreeNode uses this form for each right-click.
	 */
	public VirtualManagerMenu()
	{
		this(null, false);
	}
	
	public VirtualManagerMenu(JTable menuTable, boolean multi)
	{
		super(ApplicationMessages.getString("VirtualManagerMenu.virtualManagerTasks"), menuTable, multi);
	}
	
	protected void createThis(final Component inComp, List<Object> parms)
	{
		// Clears items from any earlier build so that calling createThis again does not duplicate
		// entries.
		this.removeAll();
		// parms must hold a unique_Id_Base at index 0; the cast fails on any other type.
		final unique_Id_Base ubase = (unique_Id_Base)parms.get(0);
		
		final JMenuItem startVirtualManager =
			new JMenuItem(ApplicationMessages.getString("VirtualManagerMenu.startVirtManagerMenu"));
		final JMenuItem deleteVirtualManager =
			new JMenuItem(ApplicationMessages.getString("VirtualManagerMenu.deleteVirtManagerMenu2"));
		final JMenuItem stopVirtualManagerItem =
			new JMenuItem(ApplicationMessages.getString("VirtualManagerMenu.stopVirtManagerMenu"));
		final JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		
		// Only the three task items are listed here and passed to setDisabledMenuItems at the end;
		// Help is left out.
		List<Object> disabledItems = new ArrayList<Object>();
		disabledItems.add(startVirtualManager);
		disabledItems.add(deleteVirtualManager);
		disabledItems.add(stopVirtualManagerItem);
		
		// Enable Start Virtual Manager Menu option if any device can start a Virtual Manager
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			// Each device is asked with the last argument false; the first non-null answer adds
			// Start once and ends the loop, so a single capable device is enough.
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
			Object checkStartVirtualManager = dataBaseActions.getdataBaseActions()
				.CanDoStartVirtualManager(inComp, device.getSerialNumber(), false);
			if (checkStartVirtualManager != null)
			{
				this.add(startVirtualManager);
				break;
			}
		}
		
		// Enable Delete Virtual Manager Menu option if the management group has an Virtual
		// Manager entry
		// but no device in the system with a serial number of that Virtual Manager entry
		systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// Delete is offered only when the group records a virtual manager that is not running and
		// no device belonging to this group is flagged as a virtual manager.
		if (sysDM != null && sysDM.getGlobal() != null)
		{
			Manager vm = sysDM.getGlobal().getVirtualManager();
			if (vm != null && !vm.isVirtualAndRunning())
			{
				boolean haveVManager = false;
				for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
				{
					CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDevice(i);
					// A device counts only if its manager id equals this group's systemID, so
					// flagged devices in other groups do not block Delete.
					if (cnus != null && cnus.getDBManagerId()
						.equals(ubase.systemID) && HydraDataModel.getOurDataModel().isVirtualManager(cnus.getSerialNumber()))
					{
						haveVManager = true;
					}
				}
				if (!haveVManager)
				{
					this.add(deleteVirtualManager);
				}
			}
		}
		
		// Enable Stop Virtual Manager Menu option if the ubase.systemID has an running Virtual
		// Manager
		Object stopVM = stopVirtualManager.CanDoStopVirtualManager(inComp,
			new StringBuffer(getVMSerialNum(ubase.systemID)), new StringBuffer(""), new StringBuffer(""),
			false, "", "");
		// getVMSerialNum gives "" when no virtual manager is found; the check gets that serial
		// with empty buffers and false, and a non-null result adds Stop.
		if (stopVM != null)
		{
			this.add(stopVirtualManagerItem);
		}
		
		// Enable Help Menu option
		if (this.getMenuComponentCount() > 0)
		{
			// The separator is added only after at least one task item, so a menu holding just
			// Help has no leading separator.
			addSeparator();
		}
		this.add(helpMenuItem);
		
		// add action listeners
		startVirtualManager.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				// Opens the device list dialog for this group with the argument 8; only the first
				// selected device is started, and nothing happens if none was selected.
				EditNsmList_dialog edl =
					EditNsmList_dialog.Create_EditNsmList_dialog(inComp, true, ubase.systemID, 8);
				if (edl.selectedDevList.size() > 0)
				{
					dataBaseActions.getdataBaseActions().startVirtualManager(inComp, edl.selectedDevList.get(0));
				}
			}
		});
		
		deleteVirtualManager.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				// The group model is read again at click time because the group may have gone
				// since the menu was built; a missing group shows a warning naming the systemID.
				systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				if (sysDM == null)
				{
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(inComp, ApplicationMessages.getFormattedString(
						"VirtualManagerMenu.mgmtGroupNotExistError", new Object[] {ubase.systemID}), JOptionPane.WARNING_MESSAGE);
					return;
				}
				VManAddDelete_Invis.Create(inComp, sysDM);
				// once the virtual manager is gone, select the management group node
				if (sysDM != null && sysDM.getGlobal() != null && sysDM.getGlobal()
					.getVirtualManager() == null)
				{
					TreeViewPanel tvp = MasterComponent.getMasterComponent()
						.getTreeView();
					tvp.selectTreeNode(tvp.getMgTreeNode(sysDM.getSystemID()), false);
				}
			}
		});
		
		stopVirtualManagerItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				// The serial is looked up again at click time instead of reusing the value found
				// while building the menu.
				stopVirtualManager.Create(inComp, new StringBuffer(getVMSerialNum(ubase.systemID)),
					new StringBuffer(""), new StringBuffer(""), false);
			}
		});
		
		helpMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				ExternalHelp_Utils.getExternalHelp_Utils()
					.showSpecificHelp("VirtManDetails", inComp);
			}
		});
		
		setManagementGroupId(ubase.systemID);
		setDisabledMenuItems(disabledItems);
	}
	
	/**
	 * Returns the serial of the group's virtual manager from global data only if it is virtual and
	 * running; otherwise the first device with this manager id that the data model flags as a
	 * virtual manager; else "". For example, a stopped recorded manager with no flagged device
	 * gives "".
	 */
	public static String getVMSerialNum(String systemID)
	{
		systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (sysDM != null && sysDM.getGlobal() != null)
		{
			Manager vm = sysDM.getGlobal().getVirtualManager();
			if (vm != null)
			{
				if (vm.isVirtualAndRunning())
				{
					return vm.getSerialId()
						.toString();
				}
			}
		}
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDevice(i);
			if (cnus != null
				&& cnus.getDBManagerId().equals(systemID)
				&& HydraDataModel.getOurDataModel().isVirtualManager(cnus.getSerialNumber()))
			{
				return cnus.getSerialNumber();
			}
		}
		return "";
	}// end getVMSerialNum
}
