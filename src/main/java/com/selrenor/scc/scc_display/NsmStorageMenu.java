/*
 * Builds the storage context menu for the device whose serial number is in the first selected id:
 * a configure or reconfigure RAID item, a rebuild-rate item and a help item. createThis delegates
 * to the static create, which empties the given menu and fills it again on each call, so any
 * BaseMenu can be filled this way. Whether the device is in a couplet decides if the rebuild item
 * exists and whether configure is disabled. The device's storage panel decides the item titles and
 * whether configure is shown. Both RAID items go to setDisabledMenuItems together with the id's
 * management group.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class NsmStorageMenu extends BaseMenu {
	/** Serial number for Serializable interface. */
	private static final long serialVersionUID = 2864080655179302391L;

	public NsmStorageMenu() {
		super("", null, false);
	}
	
	protected void createThis(Component inComp, List<Object> inUnique_IDs) {
		create(this, inComp, inUnique_IDs);
	}
	
	static public void create(BaseMenu inMenu, final Component inComp, List<Object> inUnique_IDs) {
		inMenu.removeAll();
		
		// A null or empty selection leaves the menu empty. Only element 0 is read after this, so
		// any further ids are ignored, and it must be a unique_Id_Base or the cast throws.
		if (inUnique_IDs == null || inUnique_IDs.size() <= 0) {
			return;
		}
		final String serialNum = ((unique_Id_Base)inUnique_IDs.get(0)).serialNum;
		// nas is null when no device matches the serial number. Every later use is guarded, so the
		// menu then still holds an enabled configure item with the reconfigure title, the rebuild
		// item and help.
		final CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
		JMenuItem configureRAID = new JMenuItem();
		JMenuItem rebuildRate = new JMenuItem();
		JMenuItem raidHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		boolean noRebuild = false;
		boolean inCouplet = false;
		// In a couplet the configure item starts disabled and is enabled only if the couplet
		// reports healthy-up. A null couplet keeps it disabled.
		if (nas != null && nas.isInCouplet()) {
			inCouplet = true;
			noRebuild = true;
			Couplet couplet = nas.getCouplet();
			if (couplet != null) {
				noRebuild = !couplet.isHealthyUp();
			}
		}
		
		String finalReconfigureRaidTitle = ApplicationMessages.getString("NsmStorageMenu.reconfigureRaidTitle");
		String finalRebuildRateTitle = ApplicationMessages.getString("NsmStorageMenu.raidRebuildTitle");
		// A RAID config of "None" turns the title from reconfigure into configure.
		if (nas != null && nas.getRAIDConfig().GetHydraString().equals("None"))
			finalReconfigureRaidTitle = ApplicationMessages.getString("NsmStorageMenu.configureRaidTitle");
		
		configureRAID.setText(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{ finalReconfigureRaidTitle}));
		if (noRebuild) {
			configureRAID.setEnabled(false);
		}
		
		// The anonymous listener can only capture a final local, hence this copy of the possibly
		// reassigned title.
		final String finalReconfigureRaidTitle1 = finalReconfigureRaidTitle;
		configureRAID.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MasterComponent.getMasterComponent().getMainDetails().getStoragePanel().getStorageRAID_Panel().
				    reconfigureRAID(finalReconfigureRaidTitle1);
			}
		});
		
		// Handle the creation of the rebuild rate menu item.
		if (nas != null && !inCouplet) {
			// The title is chosen as follows: a null rebuild type or min-and-max gives
			// rebuildMaxMinTitle, percent gives ratePercentTitle, and no-rate disables the item
			// and gives raidRebuildRateTitle. Any other type keeps the default raidRebuildTitle.
			Info_RAID_Rebuild raidRebuild = nas.getHDR_StoragePanel(MasterComponent.getMasterComponent()).getRaidRebuildType();
			if (raidRebuild != null && !raidRebuild.isMinAndMax()) {
				if (raidRebuild.isPercent()) {
					finalRebuildRateTitle = ApplicationMessages.getString("NsmStorageMenu.ratePercentTitle");
				} else if (raidRebuild.isNoRebuildRate()) {
					// Disable the menu item.
					rebuildRate.setEnabled(false); 
					finalRebuildRateTitle = ApplicationMessages.getString("NsmStorageMenu.raidRebuildRateTitle");
				}
			} else {
				finalRebuildRateTitle = ApplicationMessages.getString("NsmStorageMenu.rebuildMaxMinTitle");
			}
		}
		
		if (!inCouplet) {
			rebuildRate.setText(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", 
					new Object[]{ finalRebuildRateTitle }));
		
			final String finalRebuildRateTitle1 = finalRebuildRateTitle;
			rebuildRate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (nas != null) {
						MasterComponent.getMasterComponent().getMainDetails().getStoragePanel().getStorageRAID_Panel().
						    rebuildRAID_Rate(finalRebuildRateTitle1);
					}
				}
			});
		}
		
		raidHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("ConfigManageRAID", inComp);
			}
		});
		
		// Stays null when there is no device, and null counts as show, so configure is then added.
		Boolean show = null;
		if (nas != null) {
			show = nas.getHDR_StoragePanel(inComp).getRaidConfigShow();
		}
		
		// If the raid config menu item should be shown.
		if (show == null || show.booleanValue()) {
			inMenu.add(configureRAID);
			inMenu.addSeparator();
		}
		
		// If the device is not in a couplet.
		if (!inCouplet) {
			inMenu.add(rebuildRate);
			inMenu.addSeparator();
		}
		
		inMenu.add(raidHelp);
		
		// The rebuild item is listed only when it was added to the menu, that is, when the device
		// is not in a couplet.
		List<Component> disabledItems = new ArrayList<Component>();
		disabledItems.add(configureRAID);
		if (!inCouplet) {
			disabledItems.add(rebuildRate);
		}
		// Uses the systemID of the same first id that supplied the serial number.
		inMenu.setManagementGroupId(((unique_Id_Base)inUnique_IDs.get(0)).systemID);
		inMenu.setDisabledMenuItems(disabledItems);
	}
}
