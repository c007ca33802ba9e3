/*
 * Lets the user enter license or registration keys for a node and, on OK, validates them and
 * applies or queues the changes according to what the node's global data says it can do. Create
 * picks a Dialog- or Frame-owned constructor; each constructor checks the base dialog's state and
 * the login, then embeds a Registration_Panel whose tabs hold the entered keys.
 * b_ok_actionPerformed reads those tabs and dispatches by capability. The canDo61Stuff path sets
 * keys directly for each store. The canDo60Stuff path validates the store keys, then queues
 * database messages and a deferred setHydraFeatureKeyCommand. The older paths queue license-string
 * and registration operations, and only a path that succeeds hands over to the base OK handling.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
 * Relies on the base dialog's dialogDone holding the systemIdDataModel; every handler casts it
 * back and reads getGlobal() for capability checks and store lookups.
 */
public class Registration_Dialog extends BaseDialog
{
  private static final long serialVersionUID = -8785254942900116478L;

  /**
   * Stays null when a constructor exits early on a base failure or a missing login;
   * b_ok_actionPerformed reads its tabs without a null check.
   */
  private Registration_Panel reg_Panel = null;

  // Pick the constructor that matches the type of the parent window.
  public static Registration_Dialog Create( final Component parent, final systemIdDataModel sysIdDataModel )
  {
    // Resolves the window that owns parent; anything that is not a Dialog is cast to Frame, so the
    // owner must be one of the two.
    Window win = new GUI_Utilities().getWindowForComponent(parent);
    if (win instanceof Dialog)
    {
	    return new Registration_Dialog((Dialog) win, sysIdDataModel);
    }
    return new Registration_Dialog((Frame)win, sysIdDataModel);
  }
  
  private Registration_Dialog( final Frame parent, final systemIdDataModel sysIdDataModel )
  {
     super(parent, sysIdDataModel, ApplicationMessages.getString("Registration_Dialog.title")); //$NON-NLS-1$
     // If the base constructor recorded a failure, the dialog is left with no panel and no help
     // ID.
     if (anyFaliures())
     {
        // There was some error, so just return.
        return;
     }
     // A null global means there is no login session, so the error is shown and the dialog is
     // cancelled at once, before any panel is created.
     if (((systemIdDataModel)dialogDone).getGlobal() == null)
     {
        // Not logged in
        error(ApplicationMessages.getString("Registration_Dialog.logInError")); //$NON-NLS-1$
        b_cancel_actionPerformed(null);
     }
     else
     {
         this.jButtonHelp.setHelpID("RegisterFeatures"); //$NON-NLS-1$

	     // The panel chooses its tabs with the same canDo60Stuff check that b_ok_actionPerformed
	     // relies on, so the tab fields each OK path reads exist for that path.
	     reg_Panel = new Registration_Panel(sysIdDataModel);
	     this.addCenterComponent(reg_Panel, new java.awt.Insets(0, 0, 0, 1));
	     setPosition();
     }
  }

  /**
   * Same steps as the Frame constructor; only the owner type differs.
   */
  private Registration_Dialog( final Dialog parent, final systemIdDataModel sysIdDataModel )
  {
	     super(parent, sysIdDataModel, ApplicationMessages.getString("Registration_Dialog.title")); //$NON-NLS-1$
	     if (anyFaliures())
	     {
	        // There was some error, so just return.
	        return;
	     }
	     if (((systemIdDataModel)dialogDone).getGlobal() == null)
	     {
	        // Not logged in
	        error(ApplicationMessages.getString("Registration_Dialog.logInError")); //$NON-NLS-1$
	        b_cancel_actionPerformed(null);
	     }
	     else
	     {
	         this.jButtonHelp.setHelpID("RegisterFeatures"); //$NON-NLS-1$
	         
		     reg_Panel = new Registration_Panel(sysIdDataModel);
		     this.addCenterComponent(reg_Panel, new java.awt.Insets(0, 0, 0, 1));
		     setPosition();
	     }
  }
  
  
  
  	/**
  	 * Capabilities are tested from the newest downward, so a node passing canDo61Stuff never
  	 * reaches the older branches. Any early return keeps the dialog open; only reaching super
  	 * completes the OK.
  	 */
  	@Override
  	protected void b_ok_actionPerformed( final ActionEvent e)
	{
	   // They want to apply the registration code. With 6.1 nodes the keys are set
	   // directly here; older versions queue the changes to be applied by the caller.
		if (((systemIdDataModel)dialogDone).getGlobal().canDo61Stuff())
		{
			// Each child of the tree root carries a store ID and the key text typed for that
			// store.
			final Object root = reg_Panel.jPanel_60.jTree1.getModel().getRoot();
			if (root == null || !(root instanceof TreeNode))
			{
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.missingRootError"), 2); //$NON-NLS-1$
				return;
			}
			// Unlike callSetStoreKey, a bad child, a missing store or a failed login here only
			// shows an error and moves on to the next child, so the remaining stores still get
			// their keys and the dialog still closes.
			for(int child = 0; child < ((TreeNode)root).getChildCount(); child++)
			{
				final TreeNode onechild = ((TreeNode)root).getChildAt(child);
				if (onechild == null || !(onechild instanceof OurTreeNodeForLicenseKeys))
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.missingChildrenError"), 2); //$NON-NLS-1$
					continue;
				}
				Store store = ((systemIdDataModel)dialogDone).getGlobal().getStore(((OurTreeNodeForLicenseKeys)onechild).storeId);
				if (store == null)
				{
				   new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.missingStoreError"), 2); //$NON-NLS-1$
				   continue;
				}
				// See if we are logged in.
				if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(store.getNsmSN().toString(), this))
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("Registration_Dialog.logInToSetLicenseKeyError", //$NON-NLS-1$
						new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName( store.getNsmSN().toString(), "", "")}), 2); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				
				// Apply the key directly to the node.
				FeatureKeyUtils featureKey = new FeatureKeyUtils();
				featureKey.setNSMLicenseKey( ((OurTreeNodeForLicenseKeys)onechild).keyStr.trim(), store.getNsmSN().toString(), this, false );
			}
			if (!callScriptingEnableOp()) return;
		}
		else if (((systemIdDataModel)dialogDone).getGlobal().canDo60Stuff())
		{
			// One package per store. callSetStoreKey fills the list and queues its messages, and
			// the same list goes to the deferred command, which pushes the keys to the devices.
			final ArrayList<featureKeyPackage> fakeActionsToAdd = new ArrayList<featureKeyPackage>();
			if (!callSetStoreKey(fakeActionsToAdd)) return;
			// Reached only if every store passed validation and the user accepted any
			// feature-removal warning.
			addHydraCommand(new setHydraFeatureKeyCommand(fakeActionsToAdd));
			if (!callScriptingEnableOp()) return;
		}
		else if (((systemIdDataModel)dialogDone).getGlobal().canDo50Stuff())
		{
			// The license-string step runs first; if it fails, the registration step is skipped.
			if (!callSetKeyOP()) return;
			if (!callVManOp()) return;
		}
		else if (((systemIdDataModel)dialogDone).getGlobal().canDo41Stuff())
		{
			if (!callVManOp()) return;
		}
		else
		{
			// Unsupported version
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.versionError"), 2); //$NON-NLS-1$
			return;
		}
		super.b_ok_actionPerformed(e);
	}

	/**
	 * Every store's key is validated before anything is queued. The messages are passed to
	 * addActionToDo only after the loop, so an error or a cancel on any store queues none of them,
	 * and the caller drops the list on false.
	 */
	private boolean callSetStoreKey(final ArrayList<featureKeyPackage> fakeActionsToAdd)
	{
		/////////// THE STORE FEATURE KEYS /////////////////
		// Warn them if we are taking features away
		// return true if they said go, return false if they said cancel, or if we had an error
		Object root = reg_Panel.jPanel_60.jTree1.getModel().getRoot();
		if (root == null || !(root instanceof TreeNode))
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.missingRootError"), 2); //$NON-NLS-1$
			return false;
		}
		for(int child = 0; child < ((TreeNode)root).getChildCount(); child++)
		{
			final TreeNode onechild = ((TreeNode)root).getChildAt(child);
			if (onechild == null || !(onechild instanceof OurTreeNodeForLicenseKeys))
			{
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.missingChildrenError"), 2); //$NON-NLS-1$
				return false;
			}
			Store store = ((systemIdDataModel)dialogDone).getGlobal().getStore(((OurTreeNodeForLicenseKeys)onechild).storeId);
			if (store == null)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.missingStoreError"), 2); //$NON-NLS-1$
				return false;
			}
			
			// Get the Feature Key from the Tree Node.
			String FeatureKey =  ((OurTreeNodeForLicenseKeys)onechild).keyStr.trim();
			
			// An empty key leaves the mask at 0 and skips every key check below, so the store is
			// still sent an empty key string with mask 0.
			int newReductionMask = 0;
			// Get the one Feature key so we know what to warn about
			if (FeatureKey.length() > 0)
			{
				KeyBuilder builder = null;
				try
				{
					// The KeyBuilder constructor throws on a key it cannot parse, and its message
					// is shown unchanged.
					builder = new KeyBuilder(FeatureKey);
				}
				catch (Exception e)
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, e.getMessage(), 2);
					return false;
				}
				// Only external versions 2 to 5 pass. A key reporting 1, for example, is the kind
				// callSetKeyOP accepts, and it is rejected here.
				if ((builder.getExternalVersionNumber() != 2) && (builder.getExternalVersionNumber() != 3) &&
					(builder.getExternalVersionNumber() != 4) &&
					(builder.getExternalVersionNumber() != 5))
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.keyIncompatibleWithVersionError") //$NON-NLS-1$
						, 2);
					return false;
				}
				try
				{
					// The tamper test runs for the key's own external version. A false result and
					// an exception produce different messages, and the exception's message names
					// the tree node.
					if (!builder.doInternalTamperingTest(builder.getExternalVersionNumber()))
					{
						new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.keyCorruptError"), 2); //$NON-NLS-1$
						return false;
					}
				}
				catch (Exception e)
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("Registration_Dialog.incorrectKeyError", //$NON-NLS-1$
						new Object[]{((OurTreeNodeForLicenseKeys)onechild).toString()}), 2);
					return false;
				}
				try
				{
					// This mask is what whatFeaturesAreReducedWithThisMask compares with the
					// store's current features.
					newReductionMask = builder.getMaskNumber();
				}
				catch (Exception e)
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.licMaskError") //$NON-NLS-1$
						, 2);
					return false;
				}
			}

			// The mask is always passed on, even for an empty key.

			// Check which features the new mask would remove
			String reduceThese = store.whatFeaturesAreReducedWithThisMask(newReductionMask, ((systemIdDataModel)dialogDone).getGlobal());
			// A non-empty result lists the features this mask would remove. Any answer other than
			// OK, including closing the box, aborts the whole method.
			if (reduceThese.length() > 0)
			{
				// The warning text is split into lines by BreakStringIntoArray and names the store
				// by its NSM or store host name and the system ID.
				int val = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
						new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString(
									"Registration_Dialog.removingFeaturesWarning", //$NON-NLS-1$
									new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName( store.getNsmSN().toString(), 
										store.getId().getIdAsString(), ((systemIdDataModel)dialogDone).getSystemID()) ,
									reduceThese})) ,
							ApplicationMessages.getString("Registration_Dialog.removingFeaturesDialogTitle") , //$NON-NLS-1$
							JOptionPane.OK_CANCEL_OPTION, 
							JOptionPane.WARNING_MESSAGE);
									
				if (val != JOptionPane.OK_OPTION) return false;  // They canceled
			}
			
			try
			{
				// The message is only built here and is queued later. A failure while building it
				// is treated as a communication failure.
				DbdMessage msg = Operation.setStoreLicData(store.getId(), new DbString(FeatureKey), newReductionMask, ((systemIdDataModel)dialogDone), false);
				fakeActionsToAdd.add(new featureKeyPackage(FeatureKey, store.getNsmSN().toString(), msg));
			}
			catch (Exception e)
			{
				this.bailBecauseCommunicationFailed(e);
				return false;
			}
			
		}
		// Queue all collected messages
		for(int i=0; i<fakeActionsToAdd.size(); i++)
		{
			// Reached only when all stores passed, so either every message is queued or none is.
			addActionToDo(fakeActionsToAdd.get(i).msg);
		}
		return true;
	}

	/**
	 * Pairs a store's trimmed key with its NSM serial number and the database message built for
	 * it. The command below uses key and sn, while callSetStoreKey queues msg.
	 */
	private class featureKeyPackage
	{
		String key;
		String sn;
		DbdMessage msg;
		public featureKeyPackage(String key, String sn, DbdMessage msg)
		{
			this.key = key;
			this.sn = sn;
			this.msg = msg;
		}
	}
	
	
	/**
	 * Run later through HydraCommand_Interface, it pushes each collected key to the module panel
	 * of the matching device.
	 */
	class setHydraFeatureKeyCommand implements HydraCommand_Interface
	{
		ArrayList<featureKeyPackage> fakeActionsToAdd = null;
		
		public setHydraFeatureKeyCommand(ArrayList<featureKeyPackage> fakeActionsToAdd)
		{
			this.fakeActionsToAdd = fakeActionsToAdd;
		}
		
		@Override
		public boolean doHydraCommand(Component parent)
		{
			// A failing device sets ok to false, but the loop keeps going so the other devices
			// still get their keys.
			boolean ok = true;
			for(int i=0; i<fakeActionsToAdd.size(); i++)
			{
				featureKeyPackage fakeStuff = fakeActionsToAdd.get(i);
				// Devices are looked up by the NSM serial number stored in each package; an
				// unknown serial is reported and skipped.
				CNUSDevice pNode = HydraDataModel.getOurDataModel().GetDeviceBySN(fakeStuff.sn);
				if (pNode == null)
				{
	     			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString(
	           			"setHydraFeatureKeyCommand.reapplyNecessaryNodeNotFoundWarning", //$NON-NLS-1$
	   					new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName( fakeStuff.sn, "", "")}) //$NON-NLS-1$ //$NON-NLS-2$
	              		, 2);
	     			ok = false;
					continue;
				}
			
				// Only 6.1 capable nodes get the key here
				if (!(new HardwareVersion().isHardwareVersion61Capable(pNode.getNsmSoftwareVersion()))) continue;
	
				if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(fakeStuff.sn, parent))
				{
	     			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString(
	           			"setHydraFeatureKeyCommand.reapplyNecessaryNotLoggedInWarning", //$NON-NLS-1$
	   					new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName( fakeStuff.sn, "", "")}) //$NON-NLS-1$ //$NON-NLS-2$
	              		, 2);
	     			ok = false;
					continue;
				}
				
				// VSA license size used unless the device is 110-capable and the key yields a
				// size. A KeyBuilder failure is swallowed and leaves 10.
				int vsaSize = 10;
				if (new HardwareVersion().isHardwareVersion110Capable(pNode.getNsmSoftwareVersion()))
				{
					try
					{
						KeyBuilder builder = new KeyBuilder(fakeStuff.key);
						vsaSize = builder.getVSALicenseSize();
					}
					catch (Throwable t) {}
				}
	
				try
				{
		  			(new GUIDataSetter_ModulePanel(pNode)).setFeatureKeyString(parent, fakeStuff.key, vsaSize, pNode.isVsa()); 
				}
				catch (Throwable e)
				{
	     			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString(
	           			"setHydraFeatureKeyCommand.reapplyNecessaryBackendError", //$NON-NLS-1$
	   					new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName( fakeStuff.sn, "", ""), //$NON-NLS-1$ //$NON-NLS-2$
	   					e.getMessage()}),
	              		2);
	     			ok = false;
			        // A backend failure is also passed to MainForm.onIOExceptionClose with the
			        // device's serial number.
			        MainForm.onIOExceptionClose(e, parent, pNode.getSerialNumber());
				}
			}
			return ok;
		}
	}
	
	private boolean callScriptingEnableOp()
	{
		return true;
	}

	
	/**
	 * Compares the trimmed new key with the node's current license string and does nothing if they
	 * match. An empty new key skips validation and still queues an empty license string. A
	 * non-empty key must report external version 1 and carry the node's MD5.
	 */
	private boolean callSetKeyOP()
	{
        // Only set the key if it has changed.
        final String newRegCode = reg_Panel.jPanel_50.jLabel_reg_key_val_new.getText().trim();
        if (!newRegCode.equals(((systemIdDataModel)dialogDone).getGlobal().licData.getLicenseString().toString()))
        {
            KeyBuilder builder = null;
            if (newRegCode.length() > 0)
            {
            	try
            	{
            		builder = new KeyBuilder(newRegCode);
            	}
            	catch (Exception e)
            	{
            		new GUI_ErrorDialog().ShowErrorDlg(this, e.getMessage(), 2);
            		return false;
            	}
        		if (builder.getExternalVersionNumber() != 1)
        		{
        			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.50LicenseKeyRequiredError"), 2); //$NON-NLS-1$
        			return false;
        		}
        		
                // The MD5 inside the key must equal the node's own, which ties the key to that
                // node.
                if (!((systemIdDataModel)dialogDone).getGlobal().getMD5().equalsArray(builder.getMD5()))
                {
                    // This is not the proper registration number for this node
        			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.keySerialNumberMismatchError"), 2); //$NON-NLS-1$
        			return false;
                }
            }

            // Queue the license string change.
            try
            {
            	// The operation is only queued with addActionToDo. A failure while building it is
            	// treated as a communication failure and returns false.
            	addActionToDo(Operation.setLicenseString(new DbString(newRegCode), ((systemIdDataModel)dialogDone), false ));
            }
            catch (Exception e)
            {
            	this.bailBecauseCommunicationFailed(e);
            	return false;
            }
        }
        return true;
	}
	
	/**
	 * The current code comes from the node's state: a fixed code when Lic_VM reports true,
	 * otherwise empty. The untrimmed field text is compared with it, and only a difference queues
	 * registerVMan, whose flag is true for a non-empty code, so an empty field is sent with false.
	 */
	private boolean callVManOp()
	{
        final String currentcode;
        if (((systemIdDataModel)dialogDone).getGlobal().licData.Lic_VM( ((systemIdDataModel)dialogDone).getGlobal() ))
        {
            currentcode = "1832EF9A84C71943"; //$NON-NLS-1$
        }
        else
        {
            currentcode = ""; //$NON-NLS-1$
        }

        final String newRegistrationCode = reg_Panel.jPanel_vman.jTextField_new_vman_val.getText();
        if (!(newRegistrationCode.equals(currentcode)))
        {
        	// Length is checked before the Name is built; a code that fails is reported as too
        	// long and nothing is queued.
        	if (!StringUtils.safeLengthString(newRegistrationCode))
        	{
        		new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Dialog.registrationNumberTooLongError"), 2); //$NON-NLS-1$
        		return false;
        	}

        	// Set the registration number
        	try
        	{
        		addActionToDo(Operation.registerVMan( newRegistrationCode.length() > 0,
        				new Name(newRegistrationCode), ((systemIdDataModel)dialogDone), false ));
        	}
        	catch (Exception e)
        	{
        		this.bailBecauseCommunicationFailed(e);
        		return false;
        	}
        }
        return true;
	}
}
