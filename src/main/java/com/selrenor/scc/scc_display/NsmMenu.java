/*
 * Builds the right-click popup menu for a table of modules, filling a BaseMenu with actions that
 * depend on the first selected module's state in the HydraDataModel singleton. The static create
 * method does all the work: it resolves the first entry into a unique_Id_Base (systemID,
 * serialNum, id string) and queries the data model to decide which items to add and enable. Each
 * item's listener captures that identity and opens the dialog or runs the action when clicked. It
 * also gathers every managed item into a list and passes it, with the group id, back to the base
 * menu. The constructors and createThis only feed the base class, and the two helper methods at
 * the end serve the LED toggle and the cluster and module-count checks.
 */
package com.selrenor.scc.scc_display;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dialog.stopManager;
import com.selrenor.scc.dialog.stopVirtualManager;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.ApplyConfigDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_dialogs.AddFomToManagementGroupDialog;
import com.selrenor.scc.scc_dialogs.AddSystemsToClusterDialog;
import com.selrenor.scc.scc_dialogs.BackupAndRestoreDialog;
import com.selrenor.scc.scc_dialogs.Bury_NSM_Dialog;
import com.selrenor.scc.scc_dialogs.EditHostNameDialog;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_dialogs.RemoveSystemsFromClusterDialog;
import com.selrenor.scc.scc_dialogs.ShutDownDialog;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmLeaveSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleJoinSystem_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Generate a popup menu for a table containing Nsm's.
 */
public class NsmMenu extends BaseMenu
{		
    private static final long serialVersionUID = 617047136782699284L;
	/**
	 * Looked up once when the class is initialised, so every later menu built with the default
	 * title uses the text for the locale active at that time.
	 */
	private static final String defaultTitle = ApplicationMessages.getString("NsmMenu.defaultTitle");

	/**
	 * Constructor 
	 */
	public NsmMenu() {
		// Each constructor delegates to the four-argument one; a null table and false multi-select
		// are passed when the menu isn't tied to a table.
		this(defaultTitle, null, false);
	}
	
	/**
	 * Constructor
	 * @param titleText title for the menu
	 */
	public NsmMenu(String titleText) {
		this(titleText, null, false);
	}
	
	/**
	 * Constructor: creates a menu with default title 
	 * @param aTable the table created this menu. Needed by base class.
	 * @param multiSelect whether this menu launched for a multi selected table. Needed by base class.
	 */
	public NsmMenu(JTable aTable, boolean multiSelect) {
		this(defaultTitle, aTable, multiSelect);
	}
	
	/**
	 * Constructor
	 * @param titleText title for the menu
	 * @param aTable the table from which this menu is called to construct. Needed by base class.
	 * @param multiSelect whether the table from which this menu is called supports multiple selection.
	 * Needed by base class.
	 */
	public NsmMenu(String titleText, JTable aTable,
			boolean multiSelect) {
		super(titleText, aTable, multiSelect);
	}

	// ////////////////////////////////////////////////
	// Base Class method replacement
	// ////////////////////////////////////////////////
	@Override
	protected void createThis(Component inComp,List<Object> entryPointList) {
		// The menu delegates to the static builder, so a menu built here and one built by another
		// class through create get the same items.
		create(this, inComp, entryPointList);
	}
	
	// ////////////////////////////////////////////////
	// Static so other classes can build the same popup menu
	// ////////////////////////////////////////////////
    public static void create(final BaseMenu thisMenu,final Component inComp,List<Object> entryPointList){
    	// Clearing first means that reusing the same menu object for another right-click replaces
    	// the earlier items instead of adding to them.
    	thisMenu.removeAll();
	    
	    // With nothing selected, the menu holds only a help item for the available-modules topic,
	    // and the group id and disabled-item list are not set.
	    if ((entryPointList == null) || (entryPointList.size() <= 0))
		    {
		    	JMenuItem Nsm_item_Default_Help = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));	
		    	thisMenu.add(Nsm_item_Default_Help);
		    	Nsm_item_Default_Help.addActionListener(new ActionListener(){

					public void actionPerformed(ActionEvent arg0) {
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().AvailableModules, inComp);
					}
		    		
		    	});
		    }
		    else
	    {
	    	// TODO: It's better to pass/maintain 3 things to fully qualify the specific NSM table row that was right-clicked.
	    	//  Eg if there are 3 systemId's managed by the same Group,  and a module, but only 1 module is selected. 
	    	// Then this menu doesn't have the info it needs for this one specific NSM.  Specifically the same SystemID applies.
	    	final unique_Id_Base ubase = new unique_Id_Base(null,null,null);
	    	
	    	// A caller may pass a ready-made identity; its three fields are copied into the local
	    	// ubase, so the listeners don't depend on the caller's object.
	    	if (entryPointList.get(0) instanceof unique_Id_Base) {
	    		final unique_Id_Base passedIn = (unique_Id_Base)entryPointList.get(0);
	    		ubase.systemID=passedIn.systemID;
	    		ubase.serialNum=passedIn.serialNum;
	    		ubase.setId(passedIn.getIdString());
	    	} else {
	    		// For now, just take very first 
		    	final String serialNum = entryPointList.get(0).toString();
		    	// An unknown serial, or a module outside any management group, returns here and
		    	// leaves the menu empty after removeAll.
		    	final CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
		    	if (nsmDev == null)
				{		    		
					return;
				}
		    	if (nsmDev.isInManagementGroup() == false)
		    	{		    		
					return;
		    	}
		    	// otherwise we have a Managed Nsm here to deal with.
		    	ubase.systemID = nsmDev.getDBManagerId();
		    	ubase.serialNum = serialNum;
		    	// Modules found by serial have no id string, so an empty one is stored; this keeps
		    	// it non-null for the check below.
		    	ubase.setId("");
	    	}	    	

	    	// Any missing part of the identity aborts with an empty menu. In the serial branch
	    	// only systemID can still be null here.
	    	if ((ubase.systemID == null) || (ubase.serialNum == null) || (ubase.getIdString() == null)){
	    		return;
	    	}
	    	
	    	// Computed once and reused throughout: a true value suppresses cluster, manager,
	    	// repair, backup and ID LED items and picks failover-manager help.
	    	boolean thisNSMIsAVManager = HydraDataModel.getOurDataModel().isFailoverManager(ubase.serialNum);
	    	
	    	final JMenuItem nsmMenuItem_addToNewGroup = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToNewGroupMenuText"));
	    	final JMenuItem nsmMenuItem_addToExistingGroup = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToExistingGroupMenuText"));
	    	final JMenuItem nsmMenuItem_RemoveFromGroup = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromGroupMenuText"));
	    	final JMenuItem nsmMenuItem_RemoveFromCluster = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromClusterMenuText"));
	    	
	    	final JMenuItem Nsm_item_StartManager = new JMenuItem(ApplicationMessages.getString("NsmMenu.startManagerMenuText"));    
	    	final JMenuItem Nsm_item_StopManager = new JMenuItem(ApplicationMessages.getString("NsmMenu.stopManagerMenuText"));	    
	    	
	    	final JMenuItem Nsm_item_StartVManager = new JMenuItem(ApplicationMessages.getString("NsmMenu.startVMMenuText"));    
	    	final JMenuItem Nsm_item_StopVManager = new JMenuItem(ApplicationMessages.getString("NsmMenu.stopVMMenuText"));	    
	    	
	    	final JMenuItem Nsm_item_RepairNode = new JMenuItem(ApplicationMessages.getString("NsmMenu.repairNodeMenuText"));	    
		    final JMenuItem Nsm_item_CopyConfiguration = new JMenuItem(ApplicationMessages.getString("NsmMenu.copyConfigMenuText"));		    
		    final JMenuItem Nsm_item_LogIntoAccount = new JMenuItem(ApplicationMessages.getString("NsmMenu.logInMenuText"));
		    final JMenuItem Nsm_item_LogOutOfAccount = new JMenuItem(ApplicationMessages.getString("NsmMenu.logOutMenuText"));
		    
		    // Two help items exist because one is used when the module is in a management group
		    // and the other when it is standalone; only one is ever added.
		    final JMenuItem MenuItem_UseHelp_Single = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		    final JMenuItem MenuItem_UseHelp_Sub = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		    
		    final JMenuItem Nsm_item_EditHostName = new JMenuItem(ApplicationMessages.getString("NsmMenu.editHostnameMenuText"));		    
		    final JMenuItem Nsm_item_ChangePassword = new JMenuItem(ApplicationMessages.getString("NsmMenu.changePasswordMenuText"));
		    
		    final JMenuItem Nsm_item_BackupAndRestore = new JMenuItem(ApplicationMessages.getFormattedString(
					"CommonText.ellipsisFormat",new Object[]{BackupAndRestoreDialog.strTITLE}));
		    
		    // Created without text because its label depends on the module's shutdown state, which
		    // is read further down before the item is added.
		    final JMenuItem MenuItem_ShutDown=new JMenuItem();
		    
		    final JMenuItem Nsm_item_IdLEDOn = new JMenuItem(ApplicationMessages.getString("NsmMenu.idLedOnMenuText"));

		    // items handed to the base menu as its disabled menu items
		    final java.util.List<JMenuItem> options114to90MenuItems = new ArrayList<JMenuItem>();
		    
		    // Every item is listed whether or not it ends up in the menu. Later branches also
		    // append the two cluster items they create.
		    options114to90MenuItems.add(nsmMenuItem_addToNewGroup);
		    options114to90MenuItems.add(nsmMenuItem_addToExistingGroup);
		    options114to90MenuItems.add(nsmMenuItem_RemoveFromGroup);
		    options114to90MenuItems.add(nsmMenuItem_RemoveFromCluster);		    
		    options114to90MenuItems.add(Nsm_item_StartManager);
		    options114to90MenuItems.add(Nsm_item_StopManager);		    
		    options114to90MenuItems.add(Nsm_item_StartVManager);
		    options114to90MenuItems.add(Nsm_item_StopVManager);		    
		    options114to90MenuItems.add(Nsm_item_RepairNode);
		    options114to90MenuItems.add(Nsm_item_CopyConfiguration);
		    options114to90MenuItems.add(Nsm_item_EditHostName);
		    options114to90MenuItems.add(Nsm_item_ChangePassword);
		    options114to90MenuItems.add(Nsm_item_BackupAndRestore);
		    options114to90MenuItems.add(MenuItem_ShutDown);
		    options114to90MenuItems.add(Nsm_item_IdLEDOn);
							    
	    	// We have some logic here to disable only those items the current NSMs preclude.
	    	// NOTE: this can be called for >1 Modules.  And for Modules in >1 IPGMs.
	    	// so if an item is to be disabled for 1 or any, the selections logic below can disable it.  The Disable logic only happens
	    	// for single selects.  Otherwise, the actionListeners can figure out what is being requested.
	    	final CNUSDevice leapDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
	    	// Only a single selection gets the module-specific items; with several entries the
	    	// menu holds just the service-bundle item (when eligible) and help.
	    	if (entryPointList.size() == 1) {
				final CNUSDevice thisNsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
				// Modules in a couplet skip the group membership items but still reach the
				// cluster, manager and other items below.
				if ((thisNsm != null) && (thisNsm.isInCouplet() == false)) {
			    	// A managed module gets only "remove from group"; an unmanaged one gets the
			    	// add-to-group choices instead.
			    	if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum)){
			    		thisMenu.add(nsmMenuItem_RemoveFromGroup);
			    		nsmMenuItem_RemoveFromGroup.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							// The selection dialog is built inside the click handler, so it
							// reflects the data model at click time, not at menu-build time.
							final EditNsmList_dialog nsm_dialog = 
								EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(), true,ubase.systemID,ubase.serialNum,17);
							// if user didn't cancel and selected a nsm
							if (nsm_dialog.selectedDevList.size() > 0) {
								// Only the first serial chosen in the dialog is passed to the
								// leave dialog.
								final String thisNSM_Serial = nsm_dialog.selectedDevList.get(0);
								// The follow-up check for a replacement runs only when the user
								// confirmed leaving and the right-clicked device is not a failover
								// manager.
								if (!nsmLeaveSystem_dialog.Create(inComp, thisNSM_Serial, ubase.systemID, ubase.getIdString()) // user canceled
									.wasCancelled()
									&& !leapDevice.isFailoverManager())
								{
									// Deferred with invokeLater so the check runs on a later
									// event-dispatch turn, after this handler and the leave dialog
									// have returned.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											systemIdDataModel manager = HydraDataModel
													.getOurDataModel()
													.getSystemIdModel(ubase.systemID);
											// The group model and its global data must both exist
											// before doesMgNeedAFom is asked. If the user then
											// picks a FOM, it is joined to the same systemID.
											if (manager != null
													&& manager
															.getGlobal() != null
													&& AddFomToManagementGroupDialog
															.doesMgNeedAFom(
																	manager,
																	ubase.serialNum, false)) {
												Frame parentFrame = (Frame)new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
												AddFomToManagementGroupDialog addFomDialog = new AddFomToManagementGroupDialog(parentFrame, manager);
												addFomDialog.setPosition();
												if (!addFomDialog.wasCancelled()) {
													final String fomSerialToAdd = addFomDialog
															.getSelectedFom();
													if (fomSerialToAdd != null) {
														nsmJoinSystem_dialog.jButton_add_actionPerformed(
																		inComp, ubase.systemID,
																		fomSerialToAdd);
													}
												}
											} 
										}
									});							
								}
						
							}

						}});
			    	}else {
			    		// The existing-group item is still shown when no groups exist, but greyed
			    		// out, so the choice stays visible.
			    		final int systemIDsInList = HydraDataModel.getOurDataModel().getSystemIdList().size();
			    		if (systemIDsInList <= 0) {
			    			nsmMenuItem_addToExistingGroup.setEnabled(false);// disable if no systemIDs to join
			    		}
			    		thisMenu.add(nsmMenuItem_addToExistingGroup);
			    		// a FOM can only start a new group when other available modules exist
			    		if (!thisNSMIsAVManager || (getNumberOfNSMs() > 0)) {
							thisMenu.add(nsmMenuItem_addToNewGroup);
				    		nsmMenuItem_addToNewGroup.addActionListener(new ActionListener(){									
			    				public void actionPerformed(ActionEvent e) {
			    					final String serialNum = ubase.serialNum;
				    				// The device is looked up again at click time; a config
				    				// mismatch reported by the device stops the action before the
				    				// launch pad opens.
				    				final CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
									if (nsmDev != null) {
										if (nsmDev.isSanIqConfigMismatch(MasterComponent.getMasterComponent()))
				    					{
				    						return;
				    					}
									}
				    				// Opens the create flow with this module's serial as its only
				    				// module-specific argument.
				    				LaunchPad.launchCreate(inComp, false,false, "",false,ubase.serialNum);	
			    				}});
			    		}
			    		
			    		nsmMenuItem_addToExistingGroup.addActionListener(new ActionListener(){
			    			// This list lives as long as this listener, so pairs recorded on one
			    			// click stay for later clicks of the same menu item.
			    			private List<Pair<String, String>> nsmAddedToMgs = new ArrayList<Pair<String,String>>();
			    			
			    		// Keeps at most one pair per group id: a pair for the same group is
			    		// removed before the new one is appended. For example, [(A,g1)] plus
			    		// (B,g1) gives [(B,g1)], and adding (C,g2) then gives [(B,g1),(C,g2)]. The
			    		// asserts only run when assertions are enabled.
			    		private void updateNsmMgList(String nsmSerial, String mgId) {
			    			assert(nsmSerial != null);
			    			assert mgId != null; 
			    			
			    			// The loop stops after the first match, which is enough because the
			    			// invariant allows only one pair per group.
			    			for (Iterator<Pair<String, String>> iterator = nsmAddedToMgs
									.iterator(); iterator.hasNext();) {
								if(mgId.equals(iterator.next().getSecond())) { // replace
									iterator.remove();
									break;
								}
								
							}
			    			Pair<String,String> nsmToMg = new Pair<String,String>(nsmSerial, mgId);
							nsmAddedToMgs.add(nsmToMg);
			    		}

						public void actionPerformed(ActionEvent e) {
			    				final String serialNum = ubase.serialNum;
			    				final CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
			    				if (nsmDev != null) {
			    					if (nsmDev.isSanIqConfigMismatch( MasterComponent.getMasterComponent() ))
			    					{
			    						return;
			    					}
			    				
			    				}
			    				
			    				// The dialog is opened with an empty group id and this module's
			    				// serial; the serials the user picks come back in selectedDevList.
			    				final EditNsmList_dialog selectedNSMs = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),false,"",ubase.serialNum,19);

			    				// The mismatch check covers every module the user picked, not just
			    				// the one right-clicked, and runs before the cancel check.
			    				if (CNUSDevice.isAnySanIqConfiMismatch(MasterComponent.getMasterComponent(), selectedNSMs.selectedDevList)) 
			    					return;

			    				if (selectedNSMs.selectedDevList.size() == 0) { // user canceled
			    					return;
			    				}
			    				// Joins all chosen modules in one dialog; the result reports
			    				// whether any were added, the target group and the added serials.
			    				final nsmMultipleJoinSystem_dialog nsmJoinResult = 
			    					nsmMultipleJoinSystem_dialog.Create(inComp, selectedNSMs.selectedDevList, false, "");
			    				boolean nsmsAdded = nsmJoinResult.isNsmAdded();
			    				if (nsmsAdded) {
			    				    final String addedToSystemID = nsmJoinResult.getAddedToManagementGroup();
			    				    assert !StringUtils.isEmpty(addedToSystemID);
			    				    final List<String> addedNsms = nsmJoinResult.getadddNSMs();
			    				    
			    				    // Because updateNsmMgList keeps one serial per group, adding A
			    				    // then B to g1 leaves only (B,g1), so the FOM check below runs
			    				    // once per group using the last serial.
			    				    for (String addedNsmSerial : addedNsms) {
			    				    	updateNsmMgList(addedNsmSerial, addedToSystemID);
			    				    }
			    				    
			    				    // Runs after this handler returns and walks every recorded
			    				    // pair, including those from earlier clicks, offering a FOM
			    				    // for each group that needs one.
			    				    SwingUtilities.invokeLater(new Runnable(){
										public void run() {
											for (Iterator<Pair<String, String>> iterator = nsmAddedToMgs
													.iterator(); iterator.hasNext();) {
												Pair<String, String> nsmMgs = iterator.next();
												final String nsmAddedSerial = nsmMgs.getFirst();
												String MgId = nsmMgs.getSecond();
												systemIdDataModel manager = HydraDataModel
														.getOurDataModel()
														.getSystemIdModel(MgId);
												if (manager != null
														&& manager
																.getGlobal() != null
														&& AddFomToManagementGroupDialog
																.doesMgNeedAFom(
																		manager,
																		nsmAddedSerial, true)) {
													Frame parentFrame = (Frame)new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
													AddFomToManagementGroupDialog addFomDialog = new AddFomToManagementGroupDialog(parentFrame, manager);
													addFomDialog.setPosition();
													if (!addFomDialog.wasCancelled()) {
														final String fomSerialToAdd = addFomDialog
																.getSelectedFom();
														if (fomSerialToAdd != null) {
															nsmJoinSystem_dialog.jButton_add_actionPerformed(
																			MasterComponent.getMasterComponent(), MgId, 
																			fomSerialToAdd);
														}
													}
												}
											}
										}});

				    					// The licence check uses the right-clicked module's group
				    					// id and serial, is skipped for failover managers, and
				    					// shows licence help when it fails.
				    					if (!nsmDev.isFailoverManager()
				    							&& !nsmJoinSystem_dialog
				    									.checkNsmLicensesSN(
				    											nsmDev
				    													.getDBManagerId(),
				    											nsmDev
				    													.getSerialNumber())) {
				    					    nsmJoinSystem_dialog.showLicenseHelp(MasterComponent.getMasterComponent());
				    					}
			    				}

				    				
			    			}

			    		
			    		});
			    	}
			    }
			    	// Cluster items need a group model that is not a couplet group; a null model
			    	// adds nothing here.
			    	if (!thisNSMIsAVManager) {
			    		systemIdDataModel systemM = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
						if ((systemM != null) && systemM.isCoupletMG() == false) {
							
							// not couplet.  It can have clusters
							final Cluster aCluster = HydraDataModel.getOurDataModel().getContainerClusterForDevice(ubase.serialNum);
							if (aCluster != null) {// it is added to a cluster already
								thisMenu.add(nsmMenuItem_RemoveFromCluster);
								
								// Without the group's global data there is nothing to build the
								// dialog from, so the item is shown disabled instead.
								final systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
								if ((dataModel != null) && (dataModel.getGlobal() != null)){
									nsmMenuItem_RemoveFromCluster.addActionListener(new ActionListener(){
										public void actionPerformed(ActionEvent e) {
												Frame parentFrame = (Frame)new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());									
												RemoveSystemsFromClusterDialog removeSystemsFromClusterDialog = 
													new RemoveSystemsFromClusterDialog(parentFrame, dataModel,aCluster);
												
												String[]nsmSerials=new String[1];
												nsmSerials[0]=ubase.serialNum;
												removeSystemsFromClusterDialog.setSelectedNsms(nsmSerials);
												removeSystemsFromClusterDialog.setPosition();
											
										}});
								} else {
									nsmMenuItem_RemoveFromCluster.setEnabled(false);
								}
									
							} else if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum)) {
					    		// adding this module to a new cluster.  Guaranteed to not have one.
					    		final JMenuItem nsmMenuItem_addToNewCluster = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToNewClusterText"));
					    		// These two items are created here rather than with the others, so
					    		// they are appended to the disabled-items list separately.
					    		thisMenu.add(nsmMenuItem_addToNewCluster);
					    		nsmMenuItem_addToNewCluster.addActionListener(new CreateNewClusterAction(ubase.systemID
					    				));
					    		options114to90MenuItems.add(nsmMenuItem_addToNewCluster);

					    		// And adding this module to an existing cluster
					    		final JMenuItem nsmMenuItem_addToExistingCluster = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToExistingClusterText"));
					    		thisMenu.add(nsmMenuItem_addToExistingCluster);
					    		options114to90MenuItems.add(nsmMenuItem_addToExistingCluster);
					    		// The cluster count is taken at menu-build time; with none, the
					    		// existing-cluster item stays in the menu but is disabled and has
					    		// no listener.
					    		if (getMgCluster(ubase).length > 0) {
					    			nsmMenuItem_addToExistingCluster.addActionListener(new ActionListener(){
					    			
					    			    
					    			public void actionPerformed(ActionEvent e) {
						    				
						    				// The group model is read again when clicked; the
						    				// dialog is given a null cluster and this module's
						    				// serial as the only selection.
						    				final systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
						    				if ((dataModel != null) && (dataModel.getGlobal() != null)){
												Frame parentFrame = (Frame)new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());									
						    					AddSystemsToClusterDialog clusterDialog = new AddSystemsToClusterDialog(parentFrame,dataModel,null);							
												String[]nsmSerials=new String[1];
												nsmSerials[0]=ubase.serialNum;
												clusterDialog.setSelectedNsms(nsmSerials);
						    					clusterDialog.setPosition();
						    					
						    					
						    				}
					    				
					    				
					    			}
					    			
					    			});

					    		}  else {
					    			nsmMenuItem_addToExistingCluster.setEnabled(false);//enable='gray' this if there's no cluster to add to
					    		}
			    			}
			    		}
			    	}
			        // This separator is added even when none of the group or cluster items above
			        // were added.
			        thisMenu.addSeparator();

			    	
				    if (!thisNSMIsAVManager) {
				    	// Records whether any of the four manager items were added, so the
				    	// separator after them appears only when needed.
				    	boolean foundManagerAction = false;
				    	// Each CanDo check returns non-null when the action is available; only
				    	// then is the item added and its listener attached.
				    	if (dataBaseActions.getdataBaseActions().CanDoStartManager(inComp, ubase.serialNum,false,false) != null)
				    	{					    
				    		thisMenu.add(Nsm_item_StartManager);					    						    		
				    		Nsm_item_StartManager.addActionListener(new ActionListener(){
				    			
				    			
						    		public void actionPerformed(ActionEvent e) {	
						    			
										dataBaseActions.getdataBaseActions().startManager(inComp, ubase.serialNum,false);
												    							    									    						    							    					    				
						    		}
				    		
				    		});
				    		foundManagerAction = true;
				    	}
				
				        // The stop check and the stop action each get new StringBuffer copies of
				        // serial, systemID and id string.
				        if( stopManager.CanDoStopManager(inComp, new StringBuffer(
                        		ubase.serialNum), new StringBuffer(ubase.systemID), new StringBuffer(ubase.getIdString()),false,"","") != null)
				    	{				                            	
				    		thisMenu.add(Nsm_item_StopManager);				    			    		
				    		Nsm_item_StopManager.addActionListener(new ActionListener(){				    		
								    		public void actionPerformed(ActionEvent e) {		
												stopManager.CreateStopManager(inComp,new StringBuffer(ubase.serialNum),new StringBuffer(ubase.systemID),
												    		new StringBuffer(ubase.getIdString()),null);
									
						    						    							    						    				
								    		}
				    		});				    		
				    		foundManagerAction = true;
				    	}
				    	
				    	if (dataBaseActions.getdataBaseActions().CanDoStartVirtualManager(inComp, ubase.serialNum,false) != null) {					
					    		thisMenu.add(Nsm_item_StartVManager);					    						    		
					    		Nsm_item_StartVManager.addActionListener(new ActionListener(){
					    			
					    		
							    		public void actionPerformed(ActionEvent e) {	
							    			dataBaseActions.getdataBaseActions().startVirtualManager(inComp,ubase.serialNum);
							    		}
					    	
					    		  });
					    		foundManagerAction = true;
				    	};
					
					    // Same pattern for the virtual manager: the flag is set before the
					    // listener is attached, which makes no difference to the result.
					    if (stopVirtualManager.CanDoStopVirtualManager(inComp, new StringBuffer(
	                        		ubase.serialNum), new StringBuffer(ubase.systemID), new StringBuffer(ubase.getIdString()), false,"","") != null ) {
				    		thisMenu.add(Nsm_item_StopVManager);				    		
				    		foundManagerAction = true;
				    		Nsm_item_StopVManager.addActionListener(new ActionListener(){
				    		
					    		public void actionPerformed(ActionEvent e) {		
					    			
		    		    			stopVirtualManager.Create(inComp,new StringBuffer(ubase.serialNum),new StringBuffer(ubase.systemID),
							    		new StringBuffer(ubase.getIdString()),false);
		    		    			
		    		    		
							    												    														    		
					    		}
						});			    				
				    	};
					
				    	// Example: if only start-manager was allowed, the flag is true and one
				    	// separator follows it; if none were allowed, no separator is added.
				    	if (foundManagerAction) {
				    		thisMenu.addSeparator();	
				    	}
					    
					    // The repair item follows the same non-null check pattern and opens
					    // Bury_NSM_Dialog for this module.
					    if (Bury_NSM_Dialog.CanDoRepair(inComp, new StringBuffer(
	                        		ubase.serialNum), new StringBuffer(ubase.systemID), new StringBuffer(ubase.getIdString()),false,"","") != null)
				    	{					    		
					    		thisMenu.add(Nsm_item_RepairNode);						    							    			
					    		
					    		Nsm_item_RepairNode.addActionListener(new ActionListener(){		
					    			
					    			
					    		public void actionPerformed(ActionEvent e) {		
					    			Bury_NSM_Dialog.Create(inComp,new StringBuffer(ubase.serialNum),new StringBuffer(ubase.systemID),
							    		new StringBuffer(ubase.getIdString()));
					    					        					
		    												    														    		
					    		}
					    		
						});			    				
				    		
				    	}		    		
			    }
			    
			    // Decides whether copy-configuration and backup-and-restore are hidden; true hides
			    // both.
			    boolean present90Options = false;
		    	// A managed module takes the answer from its group's global data; a standalone one
		    	// takes it from its own software version.
		    	if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum)) {
		    		systemIdDataModel manager = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		    		if (manager != null && manager.getGlobal() != null && manager.getGlobal().canDo90Stuff()){
		    			present90Options = true;
		    		}
		    	} else {
		    		if ((leapDevice != null) && (new HardwareVersion().isHardwareVersion90Capable(leapDevice.getNsmSoftwareVersion()))){
		    			present90Options = true;
		    		}
		    	}
		    	// Example: a standalone module whose software version is 90-capable sets the flag
		    	// true, so no copy-configuration item appears.
		    	if (present90Options == false) {
		    		thisMenu.add(Nsm_item_CopyConfiguration);
				    Nsm_item_CopyConfiguration.addActionListener(new ActionListener(){
				    	public void actionPerformed(ActionEvent e) {		
		    			ApplyConfigDialog.createApplyConfigDialog(inComp,ubase.serialNum);		    													    											    								    		
				    	}
				    });
		    	}
		        
		        // No log-in items or separator are added when the device lookup failed.
		        if (leapDevice != null)
		        {
		        	// A logged-in module with a non-empty systemID gets neither log-out nor
		        	// log-in.
		        	if (leapDevice.moduleIsLogedIn()){
		        		// log out is only offered when the module has no management group id
		        		if ("".equals(ubase.systemID))
		        		{
		        			thisMenu.add(Nsm_item_LogOutOfAccount);
		        			Nsm_item_LogOutOfAccount.addActionListener(new ActionListener(){   	                
								public void actionPerformed(ActionEvent e) {
		                			
		                			dataBaseActions.getdataBaseActions().LogoutOfNSM(
	                                        ubase.serialNum, inComp);
		        					
		        					
								}
		                	});
		        		}
		        	} else {
		        		// A module that is not logged in gets the log-in item, whose action calls
		        		// ensureLoggedIn for this serial.
		        		thisMenu.add(Nsm_item_LogIntoAccount);
		        		Nsm_item_LogIntoAccount.addActionListener(new ActionListener(){
		        			
		        			
		                	public void actionPerformed(ActionEvent e) {
		                				                		
			                		dataBaseActions.getdataBaseActions().ensureLoggedIn(
			                                ubase.serialNum, inComp);
		                	                									    		    		    	    			    		
		                	}
		        		});
		        	}
		          thisMenu.addSeparator();
		        }
		        
			    
			    // Edit host name is added for every single-selected module that reached this
			    // point, failover managers included.
			    thisMenu.add(Nsm_item_EditHostName);
			    Nsm_item_EditHostName.addActionListener(new ActionListener(){    	
			    	
			    	
					public void actionPerformed(ActionEvent e) {
						
						EditHostNameDialog.create(inComp, ubase.serialNum);						    							    					
					}
			    });
			    
			    thisMenu.addSeparator();
			    // Backup and restore needs both conditions: not a failover manager and not hiding
			    // the 90 options.
			    if ((!thisNSMIsAVManager) && (!present90Options)) {
			    	// not for 9.0 capable modules, and not for virtual managers
				    thisMenu.add(Nsm_item_BackupAndRestore);
					Nsm_item_BackupAndRestore.addActionListener(new ActionListener(){
						
			    		
			    		public void actionPerformed(ActionEvent e) {		
			    			BackupAndRestoreDialog.create(inComp, ubase.serialNum);
			    												    											    								    		
			    		}
				   });
				    
			    }
					    						    
			    // The shutdown state comes from the module panel when the device is known;
			    // otherwise a fresh Info_ShuttingDown is used, so the checks below never see null.
			    Info_ShuttingDown sd = null;
			    String sdText = ShutDownDialog.NORMAL_TITLE;
			    if (leapDevice != null) {
				    sd = leapDevice.getHDR_ModulePanel(inComp).getShuttingDown();
			    }
			    
			    if (sd == null) {
			    	sd = new Info_ShuttingDown();
			    }
			    // Powering off is checked first, so a state that reports both powering off and
			    // rebooting gets the cancel-power-off title.
			    if (sd.isPoweringOff()){
			    	sdText = ShutDownDialog.CANCEL_POWEROFF_TITLE;
			    } else if (sd.isRebooting()){
			    	sdText = ShutDownDialog.CANCEL_REBOOT_TITLE;
			    }
			    // Final copies let the listener capture the state and title read at menu-build
			    // time; the dialog receives these values, not a fresh read.
			    final Info_ShuttingDown shutdown=sd;
			    final String sdtext=sdText;
				    
			    // The label is the chosen title formatted with the ellipsis pattern.
			    MenuItem_ShutDown.setText(ApplicationMessages.getFormattedString(
						"CommonText.ellipsisFormat",new Object[]{sdtext}));					    	
			    thisMenu.add(MenuItem_ShutDown);
			    MenuItem_ShutDown.addActionListener(new ActionListener(){					    		
					public void actionPerformed(ActionEvent e) {		
					     ShutDownDialog.create(inComp, ubase.serialNum,shutdown,sdtext);					    													    											    								    		
					    		
					 }
				});
			   // no ID LED option for a FOM
			   if ( (thisNSMIsAVManager == false)  && (leapDevice != null) ){											    					    			 
					     // Only the first LED entry is used; an empty or null list leaves led null
					     // and no LED item is added.
					     final List<Info_IdLed> res = leapDevice.getHDR_ModulePanel(
							inComp).getIdLedInformation();
					     Info_IdLed led = null;
					     if ((res != null) && (res.size() > 0))	{
					    		led = res.get(0);
					    	}
					     if ((led != null) && (led.getSupport()))	{
					    	// When the LED is reported on, the label switches to the "off" text;
					    	// the click handler re-reads the state before toggling.
					    	if (led.getStatus()){
					    		// it is on
					    		Nsm_item_IdLEDOn.setText(ApplicationMessages.getString("NsmMenu.idLedOffMenuText"));
					    	} 
					    	
					    	thisMenu.add(Nsm_item_IdLEDOn);
					    	Nsm_item_IdLEDOn.addActionListener(new ActionListener(){					    		
								public void actionPerformed(ActionEvent e) {		
										        								
									    jButton_TrunIdLed_actionPerformed(inComp, ubase);
	
								}
							});
					     }
				    }												    						    					    								

			        // This closes the single-selection section, so multi-select menus go straight
			        // to the service-bundle and help items.
			        thisMenu.addSeparator();
		    	}
		    	
		    	// 85 stuff
		    	if ((leapDevice != null) && (new HardwareVersion().isHardwareVersion85Capable(leapDevice.getNsmSoftwareVersion()))){
		    	    // Applies to single and multiple selections alike and uses the first entry's
		    	    // device; the item's behaviour lives in ExportServiceBundleAction.
		    	    JMenuItem bundleMenuItem= new JMenuItem(new ExportServiceBundleAction(leapDevice));
		    	    thisMenu.add(bundleMenuItem );
		    		thisMenu.addSeparator();
		    	}

		    	// add help
		    	if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum)) {					    		
		    		// Help topic choice: in a group it is failover-manager help or group overview;
		    		// standalone it is failover-manager help or available modules.
		    		thisMenu.add(MenuItem_UseHelp_Sub);
		    		if (thisNSMIsAVManager) {
		    			MenuItem_UseHelp_Sub.addActionListener(new ActionListener(){

			    			public void actionPerformed(ActionEvent e)
			    			{					    				
			    				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleFailoverManager,inComp);											
			    			}
		    			});
		    		}
		    		else // normal module
		    		{					    			
		    			MenuItem_UseHelp_Sub.addActionListener(new ActionListener(){

			    			
			    			public void actionPerformed(ActionEvent e)
			    			{					    				
			    				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupOverview,inComp);											
			    			}
		    			});						    		
		    		}
		    	} else {

		    		thisMenu.add(MenuItem_UseHelp_Single);
		    		if (thisNSMIsAVManager) {
		    			MenuItem_UseHelp_Single.addActionListener(new ActionListener(){
		    			
		    			
			    			
			    			public void actionPerformed(ActionEvent e)
			    			{					    				
			    				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleFailoverManager,inComp);											
			    			}
		    			});
		    		}
		    		else{// normal stand alone NSM				
		    			MenuItem_UseHelp_Single.addActionListener(new ActionListener(){
						
			    		
			    			public void actionPerformed(ActionEvent e)
			    			{					    				
			    				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().AvailableModules,inComp);
			    			}
		    			});						    		
		    		}
		    	}								    		
		    	
	    // Reached only when the identity was fully resolved; the early returns above leave these
	    // base-menu settings untouched.
	    thisMenu.setManagementGroupId(ubase.systemID);	    
	    thisMenu.setDisabledMenuItems(options114to90MenuItems);
	    	}
    }
    

	/**
	 * Toggles the first ID LED of the module named by ubaseA: it looks the device up again, reads
	 * the LED list, requires a log-in, then writes the opposite of the status it just read.
	 * Missing device, empty LED list or a failed log-in return without firing a change event. Any
	 * Throwable from reading or setting is shown as a warning and passed to
	 * MainForm.onIOExceptionClose. The change event still fires after a failure.
	 */
	private static void jButton_TrunIdLed_actionPerformed(Component inParent, unique_Id_Base ubaseA) {				
		
		final CNUSDevice leapDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubaseA.serialNum);
		if (leapDevice == null)
		{
			return;
		}				    			    		
    	
    	final List<Info_IdLed> listAll = leapDevice.getHDR_ModulePanel(inParent).getIdLedInformation();
    	if ((listAll==null) || listAll.size() < 1) {
    		return;
    	}
    	
    	
    	// Both the read and the write use this same index, so only the first LED is ever toggled.
    	int ledIndex = 0;
				// A false result from ensureLoggedIn means the log-in did not succeed, so nothing
				// is sent to the module.
				if (dataBaseActions.getdataBaseActions().ensureLoggedIn(ubaseA.serialNum, inParent) == false) 
				{
					return;
				}
				
				try {
					// The new value is computed from the status just read; for example, an LED
					// reported on is set to off.
					final Info_IdLed led = listAll.get(ledIndex);
                    new GUIDataSetter_ModulePanel(
                            leapDevice).setIdLedStatus(inParent, ledIndex, !led.getStatus());	                    
                }
                catch (Throwable e)
                {	    
                	// The exception message is placed into the localised error text before the
                	// warning dialog is shown.
                	final String msg = UserLocaleMessageFormat.format(ApplicationMessages
            				.getString("NsmMenu.idLedFailedError"), new Object[] {e.getMessage()});

            		new GUI_ErrorDialog()
            				.ShowErrorDlg(inParent, msg,
            						JOptionPane.WARNING_MESSAGE);

            		// Also passed the serial so the failure can be handled for this specific
            		// module.
            		MainForm
            				.onIOExceptionClose(
            						e,
            						inParent
            								, ubaseA.serialNum);
                }	  	
				// Runs after both success and a caught failure, so listeners refresh the module's
				// display either way.
				HydraDataModel.getOurDataModel().fireNsmChanged(  ubaseA.serialNum );				
	}
	
	// TODO: move to systemId data model
	private static Cluster [] getMgCluster(unique_Id_Base hasMgId) {
		// Returns the group's clusters, or an empty array when the group model or its global data
		// is missing, so callers can use length directly.
		final systemIdDataModel manager = HydraDataModel.getOurDataModel().getSystemIdModel(hasMgId.systemID);
		if ( (manager != null) && (manager.getGlobal() != null)) {
			return manager.getGlobal().getClusters();
									
		} else {
			return new Cluster[0];
		}
	}

	/**
	 * Counts modules that are in no management group and are not flagged as non-V manager, virtual
	 * manager or failover manager. It walks every device index from 0 to GetNumberOfDevices() - 1
	 * and skips null entries. The menu builder uses a count above zero to let a failover manager
	 * offer "add to new group".
	 */
	private static int getNumberOfNSMs() {
		int numDevices = HydraDataModel.getOurDataModel().GetNumberOfDevices();
		int noOfNSMs = 0;
		for (int i = 0; i < numDevices; i++) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
			if ((device != null) && 
				(!device.isInManagementGroup()) && 
				(!HydraDataModel.getOurDataModel().isNonVManager(device.getSerialNumber())) &&
				(!HydraDataModel.getOurDataModel().isVirtualManager(device.getSerialNumber())) &&
				(!device.isFailoverManager()))	{
				noOfNSMs++;
			}
		}
		return noOfNSMs;
	}
}
