/*
 * Storage settings panel for one device, grouping RAID, disk, boot device and disk enclosure
 * sub-panels in a tab pane. The constructor builds all four sub-panels from the same identity
 * base, but only the RAID and disk tabs are added at layout time. Each setAllValuesInThisPanel
 * call looks the device up by serial number, rebuilds the two optional tabs and refreshes the
 * sub-panels. setUniqueID passes a new identity down to every sub-panel, and a static helper sets
 * a table column's text alignment.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JPnl_Storage extends uniqueId_panel implements updatePanel_interface
{
	
	private static final long serialVersionUID = 8223186506929786898L;
	protected JTabbedPane jTabbedPane_Storage = new JTabbedPane();
	protected JPnl_Storage_Disks jPanel_Disks = null;
	private JPnl_Storage_RAID jPanel_RAID = null;
	private JPnl_BootDevices bootDevices = null;
	private JPnl_Storage_DiskEnclosure jPanel_DiskEnclosure = null;

	public JPnl_Storage(unique_Id_Base base)
	{
		super(base.getIdString(), base.systemID, base.serialNum);
		// Any exception from building the sub-panels or laying them out goes to
		// SCC.DisplayAndWriteException instead of reaching the caller.
		try
		{
			jPanel_Disks = new JPnl_Storage_Disks(base);
			jPanel_RAID = new JPnl_Storage_RAID(base);
			bootDevices = new JPnl_BootDevices(base);
			jPanel_DiskEnclosure = new JPnl_Storage_DiskEnclosure(base);
			jbInit();
		}
		catch (Exception exception)
		{
			SCC.DisplayAndWriteException(exception);
		}
	}

	public JPnl_Storage_RAID getStorageRAID_Panel()
	{
		return this.jPanel_RAID;
	}

	public JPnl_Storage_DiskEnclosure getStorageDiskEnclosure_Panel()
	{
		return this.jPanel_DiskEnclosure;
	}

	private void jbInit() throws Exception
	{
		// Only RAID and disk tabs are fixed, in that order, so they sit at indices 0 and 1 ahead
		// of any optional tab.
		this.setLayout(new GridBagLayout());
		jTabbedPane_Storage.addTab(ApplicationMessages.getString("JPnl_Storage.raidSetupTab"), jPanel_RAID);
		jTabbedPane_Storage.addTab(ApplicationMessages.getString("JPnl_Storage.diskSetupTab"), jPanel_Disks);

		// Weights of 1.0 with BOTH fill let the tab pane take all space the panel gets.
		this.add(jTabbedPane_Storage, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setDiskTabSelected()
	{
		jTabbedPane_Storage.setSelectedComponent(jPanel_Disks);
	}

	public void setUniqueID(String id, String sysID, String serialNum)
	{
		// Hidden sub-panels get the identity too, so they match the device when their tab is added
		// back.
		super.setUniqueID(id, sysID, serialNum);
		jPanel_RAID.setUniqueID(id, sysID, serialNum);
		jPanel_Disks.setUniqueID(id, sysID, serialNum);
		bootDevices.setUniqueID(id, sysID, serialNum);
		jPanel_DiskEnclosure.setUniqueID(id, sysID, serialNum);
	}

	public void setAllValuesInThisPanel()
	{
		// Indices are read before the optional tabs are removed; indexOfComponent gives -1 for a
		// tab not currently present.
		int currentTabSelectedInx = jTabbedPane_Storage.getSelectedIndex();
		int currentTabSelectedInx_BootDevices = jTabbedPane_Storage.indexOfComponent(bootDevices);
		int currentTabSelectedInx_DiskEnclosure = jTabbedPane_Storage.indexOfComponent(jPanel_DiskEnclosure);

		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		// With no device for this serial number the tabs are left exactly as they were.
		if (device == null)
			return;
		// This local list shadows the boot devices panel field, hence this.bootDevices for the
		// panel below.
		ArrayList bootDevices = device.getHDR_ModulePanel(this).getBootDevices();
		// optional tabs are rebuilt; a previously selected optional tab stays selected
		jTabbedPane_Storage.remove(this.bootDevices);
		jTabbedPane_Storage.remove(jPanel_DiskEnclosure);
		if ((bootDevices != null) && (bootDevices.size() > 0))
		{
			jTabbedPane_Storage.add(this.bootDevices, ApplicationMessages.getString("JPnl_Storage.bootDevicesTab"));
		}
		int newTabSelectedInx_BootDevices = jTabbedPane_Storage.indexOfComponent(this.bootDevices);
		// Example: tabs RAID, Disks, Boot with Boot selected at 2; after removal and re-adding
		// Boot is at 2 again and is reselected.
		if ((newTabSelectedInx_BootDevices >= 0) && (currentTabSelectedInx >= 0)
				&& (currentTabSelectedInx == currentTabSelectedInx_BootDevices))
			jTabbedPane_Storage.setSelectedIndex(newTabSelectedInx_BootDevices);

		jPanel_RAID.setAllValuesInThisPanel();
		jPanel_Disks.setAllValuesInThisPanel();
		// The boot devices panel is refreshed even when the device has none and its tab is hidden.
		this.bootDevices.setAllValuesInThisPanel();
		// The enclosure tab appears only for devices in a couplet, and is appended after the boot
		// tab.
		if (device.isInCouplet())
		{
			jTabbedPane_Storage.addTab(ApplicationMessages.getString("JPnl_Storage.diskEnclosureTab"),
					jPanel_DiskEnclosure);
			int newTabSelectedInx_DiskEnclosure = jTabbedPane_Storage.indexOfComponent(jPanel_DiskEnclosure);
			if ((newTabSelectedInx_DiskEnclosure >= 0) && (currentTabSelectedInx >= 0)
					&& (currentTabSelectedInx == currentTabSelectedInx_DiskEnclosure))
				jTabbedPane_Storage.setSelectedIndex(newTabSelectedInx_DiskEnclosure);
			jPanel_DiskEnclosure.setAllValuesInThisPanel();
		}
		MainForm.ensureSelectedTabIsEnabled(jTabbedPane_Storage);
	}

	public static void setTableColumnAlignmment(JTable table, String columnName, int alignment)
	{
		TableColumn column = table.getColumn(columnName);
		DefaultTableCellRenderer dtcr =
				(DefaultTableCellRenderer) column.getCellRenderer();
		// A null renderer means the column uses the table's class default, so a new renderer is
		// installed; an existing one must be a DefaultTableCellRenderer or the cast fails.
		if (dtcr == null)
		{
			dtcr = new DefaultHtmlTableCellRenderer();
			dtcr.setHorizontalAlignment(alignment);
			column.setCellRenderer(dtcr);
		}
		else
			dtcr.setHorizontalAlignment(alignment);
	}
}
