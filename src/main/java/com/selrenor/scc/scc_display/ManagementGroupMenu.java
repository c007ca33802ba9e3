/*
 * Builds the right-click menu for one management group, rebuilding it on every call to createThis
 * from the group id passed as the first argument. Which items are added, and which are enabled,
 * depends on the group's current entry in HydraDataModel: whether the entry exists, whether its
 * global data is loaded (the code treats that as logged in), and feature checks on that global
 * data. Most item listeners look the group up again when clicked, attempt a login first when
 * needed, and then open a dialog or call dataBaseActions. Two private helpers run the add-devices
 * and remove-devices flows through EditNsmList_dialog.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.ShutDownMG_Dialog;
import com.selrenor.scc.dialog.VManAddDelete_Invis;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_dialogs.ManGrp_upgrade_dialog;
import com.selrenor.scc.scc_dialogs.ManagementGroupT10UnmapDialog;
import com.selrenor.scc.scc_dialogs.managementGroupProperties_Dialog;
import com.selrenor.scc.scc_dialogs.nsmLeaveSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleLeaveSystem_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ManagementGroupMenu extends BaseMenu // Context menu for management group tree nodes
{

	private static final long serialVersionUID = 8277991709388920648L;


	// Create menu
	public ManagementGroupMenu()
	{
		this(null, false);
	}	
	
	public ManagementGroupMenu(JTable theTable, boolean tableMap)
	{
		// The title comes from the message bundle, and the table and tableMap flag are handed to
		// BaseMenu unchanged.
		super(ApplicationMessages.getString("ManagementGroupMenu.title"), theTable, tableMap); // key: ManagementGroupMenu.title
	}

	
	// Make or adjust menu
	protected void createThis(final Component inComp, final List<Object> args)
	{
		removeAll(); // we build the menu from scratch each time

		// The first argument must be a unique_Id_Base, or this cast throws. Its id string keys
		// every model lookup and dialog below, and each listener captures it.
		final unique_Id_Base ubase = (unique_Id_Base)args.get(0);

		//create menu items

		final JMenuItem expandGroupItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.expandGroupMenuText")); // key: ManagementGroupMenu.expandGroupMenuText

		// Every item is created on each build, but only some are added below. Items left out still
		// get listeners but never appear in the menu.
		final JMenuItem expandToErrorItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.expandToErrorMenuText")); // key: ManagementGroupMenu.expandToErrorMenuText

		final JMenuItem newServerItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.newServerMenuText")); // key: ManagementGroupMenu.newServerMenuText

		final JMenuItem newClusterItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.newClusterMenuText")); // key: ManagementGroupMenu.newClusterMenuText

		final JMenuItem addNodesItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.addNodesMenuText")); // key: ManagementGroupMenu.addNodesMenuText

		final JMenuItem removeNodeItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.removeNodeMenuText")); // key: ManagementGroupMenu.removeNodeMenuText
		
		final JMenuItem logInItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.logInMenuText")); // key: ManagementGroupMenu.logInMenuText

		final JMenuItem logOutItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.logOutMenuText")); // key: ManagementGroupMenu.logOutMenuText

		final JMenuItem shutDownItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.shutDownMenuText")); // key: ManagementGroupMenu.shutDownMenuText
		
		final JMenuItem enableT10UnmapItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.enableT10UnmapMenuText")); // key: ManagementGroupMenu.enableT10UnmapMenuText
		
		final JMenuItem editGroupItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.editGroupMenuText1")); // key: ManagementGroupMenu.editGroupMenuText1

		final JMenuItem deleteGroupItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.deleteGroupMenuText")); // key: ManagementGroupMenu.deleteGroupMenuText

		final JMenuItem viewConfigItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.viewConfigMenuText")); // key: ManagementGroupMenu.viewConfigMenuText

		final JMenuItem findAssociatedItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.findAssociatedMGMenuText")); // key: ManagementGroupMenu.findAssociatedMGMenuText

		final JMenuItem addVMItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.addVMMenuText2")); // key: ManagementGroupMenu.addVMMenuText2

		final JMenuItem deleteVMItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.deleteVMMenuText2")); // key: ManagementGroupMenu.deleteVMMenuText2

		final JMenuItem registrationItem = new JMenuItem
			(ApplicationMessages.getString("ManagementGroupMenu.registrationMenuText")); // key: ManagementGroupMenu.registrationMenuText
		
		// Check for upgrades menu
		final JMenuItem checkUpgradesItem = new JMenuItem
			(ApplicationMessages.getString("UpgradesPanel.checkForUpgradesButton")); // key: UpgradesPanel.checkForUpgradesButton
		
		// Help menu
		final JMenuItem helpItem = new JMenuItem
			(ApplicationMessages.getString("CommonText.Help")); // key: CommonText.Help

		//list of disabled items
		List<JMenuItem> disabledItems = new ArrayList<JMenuItem>();
		// These ten items are the list handed to BaseMenu at the end. Expand, log in, log out,
		// view config, find associated, registration, upgrades and help are not in it.
		disabledItems.add(newServerItem);
		disabledItems.add(newClusterItem);
		disabledItems.add(addNodesItem);
		disabledItems.add(removeNodeItem);
		disabledItems.add(shutDownItem);
		disabledItems.add(enableT10UnmapItem);
		disabledItems.add(editGroupItem);
		disabledItems.add(deleteGroupItem);
		disabledItems.add(addVMItem);		
		disabledItems.add(deleteVMItem);

		
		//add items
		if(inComp instanceof TreeViewPanel)
		{
			// The expand handlers need a TreeViewPanel to find the group's node, so these two
			// items appear only when the menu is opened over the tree.
			add(expandGroupItem);
			add(expandToErrorItem);
			addSeparator();
		}

		add(newServerItem);
		add(newClusterItem);
		addSeparator();
		// Add nodes appears only when at least one known device is outside every management group,
		// as checked by isAvailableNSMs.
		if(isAvailableNSMs())
		{
			add(addNodesItem);
		}
		add(removeNodeItem);
		addSeparator();
		//and check if managment group is logged in. if not then disable appropriate controls
		systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		// A null model means HydraDataModel does not know this id. In that case neither log in nor
		// log out is added, and nothing is disabled in this block.
		if(ourSystemIdDataModel!=null)
		{
			// A null global counts as not logged in. Log in is offered, and every group action is
			// greyed out except log in, check for upgrades and help.
			if(ourSystemIdDataModel.getGlobal()==null)
			{
				add(logInItem);
				expandGroupItem.setEnabled(false);
				expandToErrorItem.setEnabled(false);
				newServerItem.setEnabled(false);
				newClusterItem.setEnabled(false);
				addNodesItem.setEnabled(false);
				removeNodeItem.setEnabled(false);
				shutDownItem.setEnabled(false);
				enableT10UnmapItem.setEnabled(false);
				editGroupItem.setEnabled(false);
				deleteGroupItem.setEnabled(false);
				viewConfigItem.setEnabled(false);
				findAssociatedItem.setEnabled(false);
				addVMItem.setEnabled(false);
				deleteVMItem.setEnabled(false);
				registrationItem.setEnabled(false);
			}
			else
			{
				add(logOutItem);
				// When unmap is already on for the group, the enable item is disabled.
				if(ourSystemIdDataModel.getGlobal().isUnmapEnabled())
					enableT10UnmapItem.setEnabled(false);
			}
		}
		add(shutDownItem);
		
		addSeparator();
		if(ourSystemIdDataModel!=null)
		{
			if(ourSystemIdDataModel.getGlobal()!=null)
			{
				// The unmap item is added only for a group that has global data and passes
				// canDo120Stuff, so it never appears for a group that is not logged in.
				if(ourSystemIdDataModel.getGlobal().canDo120Stuff())
					add(enableT10UnmapItem);
			}
		}
		add(editGroupItem);
		add(deleteGroupItem);

		addSeparator();
		
		add(viewConfigItem);
		
		add(findAssociatedItem);
		if(ourSystemIdDataModel!=null)
		{
			if(ourSystemIdDataModel.getGlobal()!=null)
			{
				// Non-couplet groups show delete when a virtual manager exists and add otherwise.
				// Couplet groups show only add, and only when the support-mode preference is true.
				// At most one of the two items is added in a single build.
				if(!ourSystemIdDataModel.isCoupletMG())
				{
					if(ourSystemIdDataModel.getGlobal().getVirtualManager()!=null)
					{
						add(deleteVMItem);
					}
					else
					{
						add(addVMItem);
					}
				}
				else 
				{
					if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY))
					{
						add(addVMItem);
					}
				}
			}
		}
		addSeparator();
		
		add(registrationItem);
		add(checkUpgradesItem);
		addSeparator();
		
        //if 8.5 functionality
        if(ourSystemIdDataModel!=null &&
                ourSystemIdDataModel.getGlobal()!=null &&
                ourSystemIdDataModel.getGlobal().canDo85Stuff())
        {
        	// The export item wraps ExportServiceBundleAction around the model fetched during this
        	// build, and it gets its own separator.
        	add(new JMenuItem(new ExportServiceBundleAction(ourSystemIdDataModel)));
        	addSeparator();
              
        }
		add(helpItem);

	
		// Add listeners
		
		expandGroupItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				// The model is fetched again at click time because the login state may have
				// changed since the menu was built. If there is no global data, attemptLogin runs
				// first and the action goes ahead only when it returns true. Several handlers
				// below repeat this pattern.
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					expandEntireGroup();
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						expandEntireGroup();
				}
			}

			private void expandEntireGroup()
			{
				// Does nothing when the menu was opened outside the tree, or when the tree no
				// longer holds a node for this id.
				if(inComp instanceof TreeViewPanel)
				{
					ManagementGroupTreeNode mgTreeNode = ((TreeViewPanel)inComp).getMgTreeNode(ubase.getIdString());
					if(mgTreeNode != null)
						mgTreeNode.expandEntireGroup(inComp);
				}
			}
		});

		expandToErrorItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					expandToError();
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						expandToError();
				}
			}

			private void expandToError()
			{
				if(inComp instanceof TreeViewPanel)
				{
					ManagementGroupTreeNode mgTreeNode = ((TreeViewPanel)inComp).getMgTreeNode(ubase.getIdString());
					if(mgTreeNode != null)
						mgTreeNode.expandToError(inComp);
				}
			}
		});

		newServerItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				// Creating a server follows the same check-then-login pattern, with the group id
				// and the invoking component passed to createClient.
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					dataBaseActions.getdataBaseActions().createClient(ubase.getIdString(), inComp);
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						dataBaseActions.getdataBaseActions().createClient(ubase.getIdString(), inComp);
				}
			}
		});

		// No model lookup is done here; CreateNewClusterAction receives only the group id.
		newClusterItem.addActionListener
		(
			new CreateNewClusterAction(ubase.getIdString())
		);

		addNodesItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				addNsmToMG(ubase.getIdString());
			}
		});

		removeNodeItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				removeNsmFromMG(ubase.getIdString());	
			}
		});
		
		logInItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				dataBaseActions.getdataBaseActions().loginToSystem(ubase.getIdString(), inComp);
			}
		});
		// Logging out is delegated to ManagementGroupLogoutAction with the group id and the
		// invoking component.
		logOutItem.addActionListener
		(
			new ManagementGroupLogoutAction(ubase.getIdString(), inComp)
		);

		shutDownItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					ShutDownMG_Dialog.Create(inComp, ourSystemIdDataModel, true);
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						ShutDownMG_Dialog.Create(inComp, ourSystemIdDataModel, true);
				}
			}
		});
		
		enableT10UnmapItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// This handler does no login check of its own. The item is only ever added for
					// a group that has global data.
					ManagementGroupT10UnmapDialog.create(inComp, ubase.getIdString());
				}
			});
		
		editGroupItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				managementGroupProperties_Dialog.create_MGP_Dialog(inComp, ubase.getIdString());
			}
		});

		deleteGroupItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				dataBaseActions.getdataBaseActions().deleteManagementGroup(ubase.getIdString(), inComp);
			}
		});

		viewConfigItem.addActionListener
		(
			new ActionListener(){ public void actionPerformed(ActionEvent e)
			{
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					// View config runs doMGBackup for the group after the usual login check.
					dataBaseActions.getdataBaseActions().doMGBackup(ubase.getIdString(), inComp);
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						dataBaseActions.getdataBaseActions().doMGBackup(ubase.getIdString(), inComp);
				}
			}
		});

		findAssociatedItem.addActionListener
		(
			new ActionListener(){ public void actionPerformed(ActionEvent e)
			{
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					dataBaseActions.getdataBaseActions().findAssociatedRemoteMG(ubase.getIdString(), inComp);
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						dataBaseActions.getdataBaseActions().findAssociatedRemoteMG(ubase.getIdString(), inComp);
				}
			}
		});

		// One listener serves both virtual manager items. It hands the current group model to
		// VManAddDelete_Invis and does not check for global data first.
		ActionListener actionListener = new ActionListener()
			{
				public void actionPerformed( ActionEvent e)
				{
					systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
					if(ourSystemIdDataModel!=null)
					{
						VManAddDelete_Invis.Create(inComp, ourSystemIdDataModel);
					}
					else
					{
						// If the group has left the model since the menu was built, a warning
						// naming its id is shown instead.
						new GUI_ErrorDialog().ShowErrorDlg(inComp, 
								ApplicationMessages.getFormattedString("ManagementGroupMenu.groupDoesNotExistError",
										new Object[] {ubase.getIdString()}), JOptionPane.WARNING_MESSAGE); // key: ManagementGroupMenu.groupDoesNotExistError
						return;
					}
				}
			};

		addVMItem.addActionListener(actionListener);
		deleteVMItem.addActionListener(actionListener);

		registrationItem.addActionListener
		(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				if(ourSystemIdDataModel!=null && ourSystemIdDataModel.getGlobal()!=null)
				{
					ManGrp_upgrade_dialog.Create(inComp, ubase.getIdString());
				}
				else
				{
					if(dataBaseActions.getdataBaseActions().attemptLogin(ourSystemIdDataModel, inComp))
						ManGrp_upgrade_dialog.Create(inComp, ubase.getIdString());
				}
			}
		});
		// Check for upgrades
		checkUpgradesItem.addActionListener(
				new ActionListener()
				{
					// Switches the tree to the status node, selects the upgrade panel inside the
					// status panel, and then refreshes that panel.
					public void actionPerformed(ActionEvent e)
					{
						// Select status panel and upgrade panel
						MasterComponent.getMasterComponent().getTreeView().selectStatus();
						
						MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().setUpgradePanelSelected();
						
						MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();

					}
				}
			);
		// Help button
		helpItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp
							(LhnJavaHelpStrings.getLhnJavaHelpStrings().mgtGroupHelp, inComp);
					}
				}
		);

		// The group id and the disabled-item list are recorded on BaseMenu last, after every item
		// has been created and wired.
		setManagementGroupId(ubase.getIdString());
		setDisabledMenuItems(disabledItems);
	}
	
	/**
	 * Scans the devices in HydraDataModel by index and returns true at the first one that is not
	 * in a management group. With no devices at all, it returns false.
	 */
	private boolean isAvailableNSMs()
	{
		boolean retval = false;
		for(int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			if(!HydraDataModel.getOurDataModel().GetDevice(i).isInManagementGroup())
			{
				retval = true;
				break;
			}
		}
		return retval;
	}
	
	/**
	 * Add-devices flow: the user picks devices in EditNsmList_dialog, and the flow stops on cancel
	 * or when the picked devices show a configuration mismatch. Otherwise all picked devices go to
	 * a single multi-join dialog for the named group.
	 */
	private void addNsmToMG(String newManagementGroupName)
	{
		EditNsmList_dialog msd = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(), false, newManagementGroupName, 
				22);
		
		if(msd.isCancelled())
			return;

		//check here that the devices just selected and have the same sanIqLevels.
		if(CNUSDevice.isAnySanIqConfiMismatch(MasterComponent.getMasterComponent(), msd.selectedDevList))
			return;
		
		nsmMultipleJoinSystem_dialog.Create(MasterComponent.getMasterComponent(), msd.selectedDevList, true, newManagementGroupName);
	}
	
	/**
	 * Remove-devices flow for the named group, with the menu itself as the dialog parent. Nothing
	 * happens when the dialog returns an empty selection.
	 */
	private void removeNsmFromMG(String mgname)
	{
		EditNsmList_dialog msd = EditNsmList_dialog.Create_EditNsmList_dialog(this, false, mgname, 
				17);
		
		if(msd.selectedDevList.size() > 0)
		{
			ArrayList<String> notLoggedInList = new ArrayList<String>();
			ArrayList<String> loggedInList = new ArrayList<String>();
			// Each selected device is logged in one at a time, which splits the selection into
			// devices that can be removed and devices that cannot.
			for(String devName : msd.selectedDevList)
			{
				if(dataBaseActions.getdataBaseActions().ensureLoggedIn(devName, this))
					loggedInList.add(devName);
				else
					notLoggedInList.add(devName);
			}
		
			String currMsg = "";
			// If no device could be logged in, removal stops with an error. The error names the
			// device only when exactly one was selected.
			if(loggedInList.size()==0)
			{
				if(notLoggedInList.size()==1)
					currMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.cannotLoggedInOneNSMError",
							new Object[] {notLoggedInList.get(0)}); // key: ManagementGroupMenu.cannotLoggedInOneNSMError
				else
					currMsg = ApplicationMessages.getString("ManagementGroupMenu.cannotLoggedInNSMsError"); // key: ManagementGroupMenu.cannotLoggedInNSMsError
				new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), currMsg, JOptionPane.ERROR_MESSAGE);
				return;
			}
			else if(notLoggedInList.size()>0)
			{
				// Partial success asks for confirmation, with the message chosen by the two
				// counts. For example, selecting A, B and C where only A fails gives one failed
				// and two logged in, so the message naming A alone is used. Declining stops the
				// removal entirely.
				if(notLoggedInList.size()==1)
				{
					if(loggedInList.size()>1)
					{
						currMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.removeLoggedInNSMsConfirmation",
								new Object[] {notLoggedInList.get(0)}); // key: ManagementGroupMenu.removeLoggedInNSMsConfirmation
					}
					else
					{
						currMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.removeLoggedInOneNSMConfirmation",
								new Object[] {notLoggedInList.get(0), loggedInList.get(0)}); // key: ManagementGroupMenu.removeLoggedInOneNSMConfirmation
					}
				}
				else
				{
					if(loggedInList.size()>1)
						currMsg = ApplicationMessages.getString("ManagementGroupMenu.removeLoggedInNSMsConfirmationMultipleToMultiple"); // key: ManagementGroupMenu.removeLoggedInNSMsConfirmationMultipleToMultiple
					else
						currMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.removeLoggedInNSMsConfirmationMultipleToOne",
								new Object[] {loggedInList.get(0)}); // key: ManagementGroupMenu.removeLoggedInNSMsConfirmationMultipleToOne
				}
				if(JOptionPane.showConfirmDialog(MasterComponent.getMasterComponent(), currMsg, 
					ApplicationMessages.getString("ManagementGroupMenu.continueRemoveLoggedInNSMsConfirmation"), // key: ManagementGroupMenu.continueRemoveLoggedInNSMsConfirmation
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)!=JOptionPane.YES_OPTION)
					return;
			}
			// Only logged-in devices are removed: a single device goes through the single leave
			// dialog, and several go through the multi-leave dialog.
			if(loggedInList.size()==1)
				nsmLeaveSystem_dialog.Create(MasterComponent.getMasterComponent(), loggedInList.get(0), "", "");
			else
			{
				// The multi-leave dialog receives user name and password lists filled with empty
				// strings, one per logged-in device, matched by position. With B and C logged in,
				// each list holds two empty entries.
				ArrayList<String> userNames = new ArrayList<String>();
				ArrayList<String> passwords = new ArrayList<String>();
				for(int loopCnt = 0; loopCnt<loggedInList.size(); loopCnt++)
				{
					userNames.add("");
					passwords.add("");
				}
				nsmMultipleLeaveSystem_dialog.Create(MasterComponent.getMasterComponent(), loggedInList, userNames, passwords);
			}
		}
	}
}
