package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.SiteModule_Interface;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.SiteDeleteDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.SitesTreeTableModuleNode;
import com.selrenor.scc.scc_details.SitesTreeTableNode;
import com.selrenor.scc.scc_details.SitesTreeTableServerNode;
import com.selrenor.scc.scc_dialogs.NewEditSiteDialog;
import com.selrenor.scc.scc_dialogs.SelectSiteList_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * The popup menu for sites.  It is shown for the sites tree node and
 * for rows of the sites table; for module and server rows of the table
 * the module or server menu is shown instead.<p>
 *    
 *  When the menu text is {@link #strUSED_IN_TABLE} the new site item
 *  is left out.
 */
public class SiteMenu extends BaseMenu implements SiteModule_Interface{
	
	/**
	 * Serialization version id; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -2526415037276703849L;

	public static final String str_SITE_TASKS = ApplicationMessages.getString("SiteMenu.title");
	
	/**
	 * Compared with the menu text in create(); a menu with this label gets no new site item.
	 */
	public static final String strUSED_IN_TABLE = "Used in table";
	
	private String _systemID;
	
	/**
	 * With no table, edit and delete ask for the site through the site list dialog instead of
	 * reading a selected row.
	 */
	public SiteMenu(String systemID) {
		this(null,false, systemID);
	}
	
	public SiteMenu(JTable tblTarget,boolean isMultipleSelection, String systemID) {
	
		this(str_SITE_TASKS,tblTarget,isMultipleSelection, systemID);
	}
	
	public SiteMenu(java.lang.String label, JTable tblTarget,boolean isMultipleSelection,String systemID)  {
		super(label,tblTarget,isMultipleSelection);
		_systemID = systemID;
	}
	
	/**
	 * The management group list is not used; the menu is built from the system id held by this
	 * menu.
	 */
	protected void createThis(Component inComp, List<Object> MgmtGroupList) {
		create(this,inComp, _systemID,this);
	}

	/**
	 * Updates the SystemId key for the dataModel.
	 * @param systemId
	 */
	public void updateSystemID(String systemId){
		// Listeners read this field when clicked, so a change made after the menu is built still
		// applies to its actions.
		_systemID = systemId;
	}
	
	/**
	 * Creates a popup menu for a site.
	 * @param menu
	 * @param inComp
	 * @param systemId
	 * @param system 
	 */
	public void create(BaseMenu menu, final Component inComp, final String systemId, final SiteModule_Interface system ) {

		menu.removeAll();  //make sure menu is in a clean state
		//site menu items
		JMenuItem newSiteMenuText = new JMenuItem(ApplicationMessages.getString("SiteMenu.newSiteMenuText"));
		JMenuItem editSiteMenuText = new JMenuItem(ApplicationMessages.getString("SiteMenu.editSiteMenuText"));
		JMenuItem deleteMenuText = new JMenuItem(ApplicationMessages.getString("SiteMenu.deleteSiteMenuText"));
		JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		
		// Without a table or with an empty selection, all site items stay enabled.
		if (_tblTarget != null && _tblTarget.getSelectedRows() != null &&
				_tblTarget.getSelectedRows().length  > 0) {
			
			// Only the first selected row decides which menu is built; column 0 is expected to
			// hold the tree node.
			Object selectedObject = _tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
			
			//if this is a CN object
			if (selectedObject instanceof SitesTreeTableModuleNode) {
				// Module and server rows get their own menu and return here, before any site item
				// or the help item is added.
				SitesTreeTableModuleNode ttn = ((SitesTreeTableModuleNode)selectedObject);
				List<Object> nodes = new ArrayList<Object>();
				nodes.add(ttn.getUniqueId());
				//Show CN menu for right click
				NsmMenu.create(menu, inComp, nodes);
				return;
			} 
			else if (selectedObject instanceof SitesTreeTableServerNode) {
				SitesTreeTableServerNode ttn = (SitesTreeTableServerNode)selectedObject;
				List<Object> nodes = new ArrayList<Object>();
				nodes.add(ttn.getUniqueId());
				//display menu for right click on server
				AuthGroupPopupMenu.create(menu, inComp, nodes,false);
				return;
			} 
			else if (selectedObject instanceof SitesTreeTableNode) {
				
				// A row without a site keeps new site but disables edit and delete.
				if (((SitesTreeTableNode)selectedObject).getSite() == null) {
					
					editSiteMenuText.setEnabled(false);
					deleteMenuText.setEnabled(false);
					
				} else {
					// Edit and delete need a site row in a table, so both are disabled while the
					// tree view has the focus.
					boolean isFocusInTreeView = inComp instanceof TreeViewPanel;
					editSiteMenuText.setEnabled(!isFocusInTreeView); //if focus in tree view node, disable edit
					deleteMenuText.setEnabled(!isFocusInTreeView);
				}

				if (!menu.getText().equals(str_SITE_TASKS) )  {
					//new site is only enabled in the site tasks menu
					newSiteMenuText.setEnabled(false);
				} else {
					newSiteMenuText.setEnabled(true);
				}
			} 

		}

		// The listener below is still attached, but the item cannot be reached from a table menu.
		if(!(strUSED_IN_TABLE.equals(menu.getText())))
		    menu.add(newSiteMenuText);
			
		//Create new site
		newSiteMenuText.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				
				// Check for couplets
				boolean isCouplet = false;
				// isCouplet stays false when the model or its global part is missing.
				systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
				
				if (model != null && model.getGlobal() != null ){
					isCouplet = model.isCoupletMG();
				}

				// Create new site dialog
				NewEditSiteDialog.createNewSite(inComp,_systemID,system, true, isCouplet);
				

			}
		});
		//create edit site menu item
		menu.add(editSiteMenuText);
		
		editSiteMenuText.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				
				boolean isCouplet = false;
				Site siteToEdit = null;
				
				//If edit not performed on a site table
				if(_tblTarget == null) {
					//Want to pull up the site list dialog
					Object selectedItem = 
						SelectSiteList_dialog.Create(MasterComponent.getMasterComponent(),
								ApplicationMessages.getString("SiteMenu.selectSiteToEdit"),
								_systemID, "SiteEdit").getSelectedCombo();
					
					if (selectedItem == null) {
						return;
					} else {
						// check for coupletness
						systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
						if (model != null && model.getGlobal() != null ){							
							isCouplet = model.isCoupletMG();
							siteToEdit = model.getGlobal().getSite(((SelectSiteList_dialog.SiteSysCombo)selectedItem).siteId);
						}
					}
					
				} else {
					
					int[] rowsToInspect = _tblTarget.getSelectedRows();
					// Zero rows or more than one row shows a warning; editing works on exactly one
					// site.
					if(rowsToInspect != null && rowsToInspect.length != 1) {
						new GUI_ErrorDialog().ShowErrorDlg(inComp, ApplicationMessages.getString("SiteMenu.selectOneError"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					Object obj = _tblTarget.getValueAt(rowsToInspect[ 0 ], 0);
					SitesTreeTableNode siteObj = (SitesTreeTableNode)obj;
					
					//If Site in table
					if(siteObj == null || siteObj.getSite() == null) return;
					
					systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
					if (model != null && model.getGlobal() != null ){
						isCouplet = model.isCoupletMG();
					}

					siteToEdit = siteObj.getSite();
				}
				// siteToEdit is null when the model or its global part is missing or the chosen
				// site id is not found.
				if (siteToEdit!=null) {
					NewEditSiteDialog.createEditSite(inComp, _systemID, system, true, isCouplet, siteToEdit);
			} else {
				new GUI_ErrorDialog().ShowErrorDlg( inComp, ApplicationMessages.getString("SiteMenu.loadFailedForEditError"), JOptionPane.WARNING_MESSAGE);
			}


			}
		});
		//create delete site menu item
		menu.add(deleteMenuText);
		
		deleteMenuText.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				Site siteToDelete = null;
				
				//If delete not performed on a site table
				if(_tblTarget == null) {
					//Want to pull up the site list dialog
					Object selectedItem = 
						SelectSiteList_dialog.Create(MasterComponent.getMasterComponent(),
								ApplicationMessages.getString("SiteMenu.selectSiteToDelete"),
								_systemID, "SiteDelete").getSelectedCombo();
					
					// Cancelling the dialog returns null and ends the action with no message.
					if (selectedItem == null) {
						return;
					} else {
						
						systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
						if (model != null && model.getGlobal() != null ){
							
							siteToDelete = model.getGlobal().getSite(((SelectSiteList_dialog.SiteSysCombo)selectedItem).siteId);
						}
					}
					
				} else {
					
					int[] rowsToInspect = _tblTarget.getSelectedRows();
					if(rowsToInspect == null || rowsToInspect.length == 0) {
						new GUI_ErrorDialog().ShowErrorDlg(inComp, ApplicationMessages.getString("SiteMenu.selectSiteToDelete"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					// Any row without a site ends the whole action with no message.
					for( int row = rowsToInspect.length - 1; row >= 0; row-- ) {
						Object obj = _tblTarget.getValueAt( rowsToInspect[ row ], 0 );
						SitesTreeTableNode siteObj = (SitesTreeTableNode)obj;
						
						//If Site in table
						if(siteObj == null || siteObj.getSite() == null) return;
						siteToDelete = siteObj.getSite();
					}
				}

			if (siteToDelete!=null) {

				// The model is read again here because it may be gone since the site was chosen;
				// without it the delete dialog cannot be built.
				systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
				
				if (model == null) {
					String[] messages = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("SiteMenu.managementGroupLoadFailed"));
					JOptionPane.showMessageDialog( new GUI_Utilities().getWindowForComponent(inComp), 
							messages,Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,JOptionPane.WARNING_MESSAGE);
					return;
				}
				//Site deletion
				SiteDeleteDialog.Create( inComp, model, siteToDelete );
				
			} else {
				new GUI_ErrorDialog().ShowErrorDlg( inComp, ApplicationMessages.getString("SiteMenu.loadFailedForDeleteError"), JOptionPane.WARNING_MESSAGE);
			}

			}
		});
		

		menu.addSeparator();
		menu.add(helpMenuItem);
		helpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
						"SiteOverview", inComp);
			}
		});
		
		// Only the three site items are handed over together with the system id; help is never in
		// this list.
		List<Component> disabledMenuItems = new ArrayList<Component>();
		disabledMenuItems.add(newSiteMenuText);
		disabledMenuItems.add(editSiteMenuText);
		disabledMenuItems.add(deleteMenuText);
		menu.setManagementGroupId(_systemID);
		menu.setDisabledMenuItems(disabledMenuItems);
	}

	/**
	 * The menu always works on an existing management group.
	 */
	public boolean isNewMgmtGroup() {
		return false;
	}

	/**
	 * True as soon as any site of the system holds the id; false when the model, its global part
	 * or the site list is missing.
	 */
	public boolean isModuleInSite(Id moudleId) {

		//get model based on SystemID
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		
		if (model != null) {
			
			//Sanity checks
			if (model.getGlobal() == null || model.getGlobal().getSites() == null) {
				return false;
			} else {
				//Get each site from the model
				Site[] sites = model.getGlobal().getSites();
				for( int i = 0; i < sites.length; i++ ) {
					
					if (sites[i].containsModuleId(moudleId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isNewModuleInSite(String ModuleId) {
		return false;
	}
	
	@Override
	public boolean isNewFOMInSite(String newFOMId) {
		return false;
	}

	/**
	 * A missing model, global part or site list gives false, so the name counts as free.
	 */
	public boolean siteNameExists( String siteName ) {
		
		//get model based on SystemID
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		
		if (model != null) {
			
			//Sanity checks
			if (model.getGlobal() == null || model.getGlobal().getSites() == null) {
				return false;
			} else {
				
				Name nameToCheck = new Name(siteName);
				return model.getGlobal().containsSite(nameToCheck);
			}
		}
		return false;
	}

	/**
	 * Returns the first site flagged primary, in site array order, or null when there is none or
	 * data is missing.
	 */
	public Site getPrimarySite() {

		//get model based on SystemID
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		
		if (model != null) {
			
			//Sanity checks
			if (model.getGlobal() == null || model.getGlobal().getSites() == null) {
				return null;
			} else {
				//Get each site from the model
				Site[] sites = model.getGlobal().getSites();
				for( int i = 0; i < sites.length; i++ ) {
					
					if (sites[i].isPrimary()) {
						return sites[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Primary stores whose module is not yet in any site, in copySort order; stores whose serial
	 * resolves to no id are skipped.
	 */
	public ArrayList<Id> getAvailableModuleIds() {
		ArrayList<Id> moduleList = new ArrayList<Id>();
		
		//get model based on SystemID
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		if (model != null) {
			
			//Get all primary stores by name
			Store[] stores = model.getGlobal().getAllPrimaryStoresByName();
			stores = Store.copySort(stores,_systemID);
			for( int i = 0; i < stores.length; i++ ) {
				Id nsm = Site.getStoreIdBySN(stores[i].getNsmSN().toString(), _systemID);
				//check for dup, if not found add to available
				if ((nsm != null) && !isModuleInSite(nsm)){
					moduleList.add(nsm);
				}
			}
		}
		return moduleList;
	}
	
	/**
	 * Stores not yet in any site, followed by the failover managers among the devices of this
	 * system.
	 */
	public ArrayList<Id> getAvailableFOMIds() {
		ArrayList<Id> FOMlist = new ArrayList<Id>();
		
		//get model based on SystemID
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		if (model != null) {
			
			Store[] stores = model.getGlobal().getStores();
			stores = Store.copySort(stores,_systemID);
			for( int i = 0; i < stores.length; i++ ) {
				Id fom = Site.getStoreIdBySN(stores[i].getNsmSN().toString(), _systemID);
				//check for dup, if not found add to available
				if ((fom != null) && !isModuleInSite(fom)){
					FOMlist.add(fom);
				}
			}
			//add FOMs
			List<String> sns = (HydraDataModel.getOurDataModel().getDeviceListForSystemId(model.getSystemID()));
			  
			// Only devices that are failover managers and are known to the global part as managers
			// are added.
			for (String sn : sns) {
				CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
				if(device != null && device.isFailoverManager()){
					Manager fom = model.getGlobal().getAnyManagerBySn(sn); 
					if (fom != null) {
						FOMlist.add(fom.getId());
					}
				}
			}
		}
		return FOMlist;
	}

	@Override
	public ArrayList<String> getNewModuleSNs() {
		ArrayList<String> snList = new ArrayList<String>();
		
		ArrayList<Id> modIds =getAvailableModuleIds();
		
		for( int i = 0; i < modIds.size(); i++ ) {
			String sn = Site.getSNbyStoreId(modIds.get(i), _systemID);
			snList.add(sn);
		}		
		
		return snList;
	}

	@Override
	public ArrayList<String> getNewFOMsSNs() {
		ArrayList<String> snList = new ArrayList<String>();
		
		ArrayList<Id> modIds =getAvailableFOMIds();
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		
		// Of the available ids, only those of managers are failover managers; the others are stores.
		for( int i = 0; i < modIds.size(); i++ ) {
			Manager fom = model.getGlobal().getManager(modIds.get(i));
			if (fom != null) {
				snList.add(fom.getSerialId().toString());
			}
		}		
		
		return snList;
	}
}
