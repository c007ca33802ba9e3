package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeChain;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.NSM_Panel_Vol_Avail;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This is the Node power off/reboot action w/ verification and volume choices to be made
 */
public class NsmPowerConfirmation_dialog extends CancelOpOnClose_dialog implements dataModelChangedListener_Interface
{

	/**
	 * Field initializers run after the superclass constructor. The two buttons are created in
	 * childInitEnterAndEscBehavior and have no initializers here, so an initializer such as "=
	 * null" would overwrite them.
	 */
	private static final long               serialVersionUID = 3015027212410625405L;

	// flag values that will be returned from this dialog
	public enum RETURN_VALUES
	{
		/**
		 * NOT_DISPLAYED is set in initAll when the volume panel has nothing to show, so the user
		 * was never asked.
		 */
		POWER_OK, POWER_CANCEL, NOT_DISPLAYED
	}

	private GridBagLayout                   gridBagLayout1   = new GridBagLayout();
	private JButton                         jButton_ok;
	private JLabel                          label_2          = new JLabel();
	private JLabel                          label_3          = new JLabel();
	private JButton                         jButton_cancel;
	/**
	 * The ids given here are replaced in updateVolAvailPanel before the dialog can be shown.
	 */
	private NSM_Panel_Vol_Avail             vol_avail        = new NSM_Panel_Vol_Avail(new unique_Id_Base("", "", ""),
																	true);

	private CNUSDevice                      dev              = null;
	private systemIdDataModel               tempSysIdModel   = null;
	/**
	 * Only the OK button sets POWER_OK. Closing the window, pressing Cancel, or an exception in
	 * initAll all leave POWER_CANCEL.
	 */
	private RETURN_VALUES                   returnVal        = RETURN_VALUES.POWER_CANCEL;

	private boolean                         deletVolsRequired = false;
	
	private LhnHelpBtn jButtonRSHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleAvailability);

	/**
	 * Enter the "OK" button text and the message text when you call this.
	 * 
	 * @param owner
	 * @param dev
	 *            the device being operated on
	 * @param okBtnText
	 *            The text for the OK button and the dialog title. Preferably "Reboot" or "Power Down"
	 * @param cancelBtnText
	 *            The message text shown above the buttons
	 * @param deletVolsRequired
	 *            Set to true if volumes will need to be deleted for the operation. This will disable the OK button
	 *            while volumes are listed, and a text hint will be displayed for the deletion of volumes.
	 * @return how the user closed the dialog, or NOT_DISPLAYED if the dialog was not shown
	 */
	static public RETURN_VALUES create(Component owner, CNUSDevice dev, String okBtnText, String cancelBtnText,
			boolean deletVolsRequired)
	{
		// If we need to delete volumes, we may need to log in to make sure we have valid volume data.
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev.getDBManagerId());
		// This only gates the health check after a login attempt; nothing reads it later.
		boolean loginTestWasOk = false;
		if (sysIdModel != null && sysIdModel.getGlobal() != null)
		{
			// Check health. Any resulting error is ignored.
			WaitForMGHealth_Dialog wf = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(owner,
					sysIdModel.getSystemID(), 0, 0, false, false, false, 0L, false, true, null, null, false, false,
					true, false, false));
			if (wf.errorString != null)
				;
		} else
		{
			// Tell the user we are connecting to the Mgmt Group before logging in.
			GUI_ErrorDialog GuiErrDiag = new GUI_ErrorDialog();
			GuiErrDiag.ShowErrorDlg(owner, ApplicationMessages.getFormattedString(
					"NsmPowerConfirmation_dialog.loggingInMsg", new Object[] {dev.getDBManagerId()}), JOptionPane.WARNING_MESSAGE);

			dataBaseActions db = dataBaseActions.getdataBaseActions();
			// Log in to the system
			loginTestWasOk = db.loginToSystem(dev.getDBManagerId(), owner);
			if (loginTestWasOk)
			{
				// Check health. Ignore resulting error if no health found. Wait for a good login before health, so we
				// have the best chance of getting health for this check.
				WaitForMGHealth_Dialog wf = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(owner,
						sysIdModel.getSystemID(), 0, 0, false, false, false, 0L, false, true, null, null, false, false,
						true, false, false));
				if (wf.errorString != null)
					;
			}
		}
		// Get owner as a frame or dialog and display this thing as a modal dialog.
		Window tempWindow = new GUI_Utilities().getWindowForComponent(owner);
		NsmPowerConfirmation_dialog selections;
		// Differing constructors for frames and dialogs
		if (tempWindow instanceof Dialog)
		{
			selections = new NsmPowerConfirmation_dialog((Dialog) tempWindow, dev, sysIdModel, okBtnText, cancelBtnText,
					deletVolsRequired);
		} else
		{
			// Panels shouldn't call this...
			selections = new NsmPowerConfirmation_dialog((Frame) tempWindow, dev, sysIdModel, okBtnText, cancelBtnText,
					deletVolsRequired);
		}
		// This is read after the constructor returns. By then initAll has either shown the dialog
		// and waited for it to close, or set NOT_DISPLAYED.
		return selections.returnVal;
	}

	/**
	 * @param owner
	 *            Must be a JAVA Frame and NOT a panel
	 * @param dev
	 * @param myGlobal
	 * @param okBtnText
	 * @param cancelBtnText
	 * @param deletVolsRequired
	 */
	private NsmPowerConfirmation_dialog(Frame owner, CNUSDevice dev, systemIdDataModel myGlobal, String okBtnText,
			String cancelBtnText, boolean deletVolsRequired)
	{
		super(owner, okBtnText);
		initAll(dev, myGlobal, okBtnText, cancelBtnText, deletVolsRequired);
	}

	/**
	 * @param owner
	 *            Must be a JAVA Dialog and NOT a panel
	 * @param dev
	 * @param myGlobal
	 * @param okBtnText
	 * @param cancelBtnText
	 * @param deletVolsRequired
	 */
	private NsmPowerConfirmation_dialog(Dialog owner, CNUSDevice dev, systemIdDataModel myGlobal, String okBtnText,
			String cancelBtnText, boolean deletVolsRequired)
	{
		super(owner, okBtnText);
		initAll(dev, myGlobal, okBtnText, cancelBtnText, deletVolsRequired);
	}

	/**
	 * The buttons are created here rather than in jbInit, which only configures them, so this must
	 * have run before initAll. Enter and Escape both go to Cancel, so neither key can confirm the
	 * operation.
	 */
	public void childInitEnterAndEscBehavior()
	{
		jButton_ok = new JButton();
		jButton_cancel = new JButton();

		// Both Enter and Escape are mapped to the Cancel button.
		parentInitEnterAndEscBehavior(jButton_cancel, jButton_cancel);
	}

	/**
	 * Order matters. The listener is registered before the panel is filled, so model changes while
	 * the dialog is open refresh the volume list and the OK state. It is removed only after
	 * setVisible returns.
	 */
	private void initAll(CNUSDevice dev, systemIdDataModel myGlobal, String okBtnText, String cancelBtnText,
			boolean deletVolsRequired)
	{
		this.dev = dev;
		tempSysIdModel = myGlobal;
		this.deletVolsRequired = deletVolsRequired;

		try
		{
			HydraDataModel.getOurDataModel().addModelChangedListener(this);
			jbInit(okBtnText, cancelBtnText);
			pack();
			CenterFrame.CenterThisComponent(this);

			// Only show the dialog if the volume availability panel has something the user needs to see.
			if (vol_avail.userNeedsToSeeThis() == true)
				setVisible(true);
			else
				returnVal = RETURN_VALUES.NOT_DISPLAYED;

			HydraDataModel.getOurDataModel().removeModelChangedListener(this);
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Component initialization.
	 * 
	 * @throws Exception
	 */
	private void jbInit(String okBtnText, String cancelBtnText) throws Exception
	{
		// This is a single-column grid. Row 1 is left out for failover managers and row 2 is added
		// only when deletVolsRequired.
		this.setLayout(gridBagLayout1);

		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnVal = RETURN_VALUES.POWER_CANCEL;
				dispose();
			}
		});

		String ellipsis = ApplicationMessages.getString("DefaultHtmlTableCellRenderer.ellipsis");
		// The button reads okBtnText followed by the localized ellipsis string. The dialog title
		// uses okBtnText alone.
		jButton_ok.setText(okBtnText + ellipsis);
		jButton_ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnVal = RETURN_VALUES.POWER_OK;
				// Disposing ends the wait in initAll's setVisible call, so create can then read
				// returnVal.
				dispose();
			}
		});


		GUI_ErrorDialog guiErr = new GUI_ErrorDialog();
		String brokenString = guiErr.CreateHtmlBrokenString(cancelBtnText, 120, false);
		
		label_2.setText(brokenString);

		// row 0
		this.add(jButtonRSHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,0,5), 0, 0));

		// row 1
		if (!HydraDataModel.getOurDataModel().isFailoverManager(dev.getSerialNumber()))
			this.add(vol_avail, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 2, 5, 3), 0, 0));

		// label_3 is placed, and its text is set in updateVolAvailPanel, only when
		// deletVolsRequired.
		if (deletVolsRequired)
		{
			// row 2
			this.add(label_3, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		// row 3
		this.add(label_2, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		// row 4
		this.add(jButton_ok, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 4, 5, 5), 0, 0));
		// Both buttons share cell (0,4). The WEST and EAST anchors put OK and Cancel at opposite
		// ends of the same row.
		this.add(jButton_cancel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		// The size is set before updateVolAvailPanel, whose pack() then lays out the dialog around
		// the filled panel.
		vol_avail.setPreferredSize(new Dimension(625, 260));
		updateVolAvailPanel();

		// Give the initial focus to the Cancel button.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// This runs from the event queue, after the dialog is visible, so Cancel holds the
				// initial focus.
				jButton_cancel.requestFocusInWindow();
			}
		});
	}
	
	/**
	 * Run this any time data changes!
	 */
	private void updateVolAvailPanel()
	{
		String storeIdString = "";
		if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null && dev != null)
		{
			Store ourStore = tempSysIdModel.getGlobal().getStoreBySn(dev.getSerialNumber());
			if (ourStore != null)
			{
				storeIdString = ourStore.getId().getIdAsString();
			}
		}
		vol_avail.setUniqueID(storeIdString, tempSysIdModel.getSystemID(), dev.getSerialNumber());
		vol_avail.setAllValuesInThisPanel();

		// If we've been called because the user wants to delete all volumes from a node
		if (deletVolsRequired)
		{
			// OK stays disabled while any volume is listed. This runs on every model change, so OK
			// becomes enabled once the table empties.
			if (vol_avail.anyTableEntries())
				jButton_ok.setEnabled(false);
			else
				jButton_ok.setEnabled(true);

			// Now update the dialog text to the user
			String tempStr = ApplicationMessages.getString("NsmPowerConfirmation_dialog.loginToMgmtGroupFirst");
			// If we have valid volume info
			if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null && dev != null)
			{
				// if there are any other stores down.
				if (anyOtherStoresDown(tempSysIdModel.getGlobal(), tempSysIdModel.getGlobal().getStoreBySn(
						dev.getSerialNumber())))
				{
					// The check for other down stores comes first, so when both this node and a
					// store sharing a cluster are down, this message is shown rather than the
					// own-node one.
					String message = ApplicationMessages.getString("NsmPowerConfirmation_dialog.offlineNodesChoices");
					ArrayList items = new ArrayList();
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.onlineOtherNodes"));
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.deleteVolumesAndSnapshots"));

					GUI_ErrorDialog htmlMessage = new GUI_ErrorDialog();
					tempStr = htmlMessage.DisplayMessageWithBullets(message, items, "", false, 120, false);
				} else
				
				// If our own node is down
				if (storeIsDown(tempSysIdModel.getGlobal().getStoreBySn(dev.getSerialNumber())))
				{
					String message = ApplicationMessages
							.getString("NsmPowerConfirmation_dialog.softwareOfflineChoices1");
					ArrayList items = new ArrayList();
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.onlineThisNode"));
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.deleteVolumesAndSnapshots"));

					GUI_ErrorDialog htmlMessage = new GUI_ErrorDialog();
					tempStr = htmlMessage.DisplayMessageWithBullets(message, items, "", false, 120, false);
				} else
				{
					// This node is healthy, so assume volumes were not replicated and list the steps
					// the user can take before bringing it down.
					String message = ApplicationMessages.getString("NsmPowerConfirmation_dialog.notReplicatedSteps");
					ArrayList items = new ArrayList();
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.firstStep"));
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.secondStep"));
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.thirdStep"));
					items.add(ApplicationMessages.getString("NsmPowerConfirmation_dialog.finalStep"));

					GUI_ErrorDialog htmlMessage = new GUI_ErrorDialog();
					tempStr = htmlMessage.DisplayMessageWithBullets(message, items, "", false, 120, false);
				}
			}
			// Without valid group, store or device data, this keeps the login-first text.
			label_3.setText(tempStr);
			// If this is not here, the area where new text appears is really small!
			pack();
		}
	}

	/**
	 * Returns true if any other store in the passed group is down and shares a cluster with the passed store.
	 * 
	 * @param group
	 * @param store
	 * @return
	 */
	private boolean anyOtherStoresDown(Global group, Store store)
	{
		// A null store gives false, so no other-store message is chosen for it.
		if (store != null)
		{
			// get all clusters that are in this group that we can take down
			ArrayList myClusters = getClusterListForStore(group, store);

			Store[] allStores = group.getStores();
			for (int i = 0; i < allStores.length; i++)
			{
				// Ids are compared, so the store being checked is skipped.
				if (!store.getId().equals(allStores[i].getId()))
				{
					if (storeIsDown(allStores[i]))
					{
						// see if this store shares any of our clusters
						ArrayList otherClusters = getClusterListForStore(group, allStores[i]);
						for (int j = 0; j < otherClusters.size(); j++)
						{
							// One shared cluster is enough to report a down neighbour.
							if (myClusters.contains(otherClusters.get(j)))
							{
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * This method returns a list of clusters that are affected by the loss/down of this store from management group
	 * connectivity.
	 * 
	 * @param group
	 * @param store
	 * @return
	 */
	private ArrayList<Id> getClusterListForStore(Global group, Store store)
	{
		// A null store yields an empty list.
		ArrayList<Id> clusters = new ArrayList<Id>();
		if (store != null)
		{
			// store is down, the volumes of this store will also be down
			allClustersForStore(group, store, group.getVolumes(), clusters);
			// Regular and scratch volumes add to the same list, so a cluster appears once
			// whichever kind put it there.
			allClustersForStore(group, store, group.getScratchVolumes(), clusters);
		}
		return clusters;
	}

	/**
	 * This method will update the list which is passed in with all of the clusters of store that are passed in represent
	 * clusters of stores that <b>could</b> possibly go offline if this store goes offline from management group
	 * connectivity.
	 * 
	 * @param group
	 *            - to look up objects
	 * @param store
	 *            - this is the store that could possibly go down
	 * @param volumes
	 *            - this is a list of volumes
	 * @param clusters
	 *            - this is the list of clusters that will be up updated
	 */
	private void allClustersForStore(Global group, Store store, Volume[] volumes, ArrayList<Id> clusters)
	{
		for (int i = 0; i < volumes.length; i++)
		{
			// Only VolumeChain entries are considered; other volume types add nothing.
			if (volumes[i] instanceof VolumeChain)
			{
				VolumeChain vc = (VolumeChain) volumes[i];
				VolumeChain.Store[] vcsS = vc.getChainStores();
				// determine if this volume exists on us
				for (int j = 0; j < vcsS.length; j++)
				{
					if (vcsS[j].getId().equals(store.getId()))
					{
						// this volume exists on us, add the cluster id of the
						// primary vs of vc to list of clusters
						VolumeStack vs = volumes[i].getPrevPredStacks(group)[0];
						// The cluster comes from the first entry of getPrevPredStacks, so that
						// array must not be empty. The contains check keeps the list free of
						// duplicates when the store appears more than once in a chain or in
						// several volumes.
						if (!clusters.contains(vs.getCluster(group)))
						{
							clusters.add(vs.getCluster(group));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true if the store is null, not up, has condition 0 or 1, or has no device groups.
	 */
	private boolean storeIsDown(Store store)
	{
		// A store missing from the lookup counts as down, which selects the own-node-down message
		// in updateVolAvailPanel.
		if (store == null)
		{
			return true;
		}

		// Condition is read against tempSysIdModel's Global, not the group passed to the callers.
		// Conditions 0 and 1 count as down.
		if (!store.isUp()
				|| (store.getCondiction(tempSysIdModel.getGlobal()) == 0)
				|| (store.getCondiction(tempSysIdModel.getGlobal()) == 1)
				|| ((store.getDeviceGroups().length == 0)))
		{
			return true;
		}

		return false;
	}

	/**
	 * The model has updated. Reflect that
	 */

	public void modelChanged_NsmAdded(ArrayList<String> systemId)
	{
		// Every model event except modelChanged_NsmSystemIdChanged rebuilds the panel. When
		// deletVolsRequired, each rebuild also resets the hint text, the OK state and the dialog
		// size.
		updateVolAvailPanel();
	}

	public void modelChanged_NsmRemoved(ArrayList<String> systemId)
	{
		updateVolAvailPanel();
	}

	public void modelChanged_NsmChanged(ArrayList<String> systemId)
	{
		updateVolAvailPanel();
	}

	public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsmSystemId)
	{
	}

	public void modelChanged_SystemIdChanged(String item)
	{
		updateVolAvailPanel();
	}

	public void modelChanged_SystemIdRemoved(String removedSystemID)
	{
		updateVolAvailPanel();
	}

	public void modelChanged_SystemIdLogin(String systemID)
	{
		updateVolAvailPanel();
	}

	// "OUR" system id status changed.
	public void modelChanged_SystemStatusChanged(String systemID)
	{
		updateVolAvailPanel();
	}

	// "OUR" system statistics changed
	public void modelChanged_SystemStatisticsChanged(String systemID)
	{
		updateVolAvailPanel();
	}

	// "OUR" system Info changed
	public void modelChanged_SystemInfoChanged(String systemID)
	{
		updateVolAvailPanel();
	}

}// end DEFINITION class NsmPowerConfirmation_dialog
