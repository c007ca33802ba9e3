package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.NoInitialFocusJOptionPane;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Configure RAID level.
 */
public class ConfigureRAID_Dialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -124694759347986144L;
	/**
	 * btnOK and btnCancel have no field initializers on purpose. They are created in
	 * childInitEnterAndEscBehavior. If that runs during the superclass constructor, an initializer
	 * here would run afterwards and overwrite the button with null.
	 */
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * The combo box with the possible raid config choices.
	 */
	private LHN_ComboBox cboStorageConfiguration = new LHN_ComboBox();
	private String _strNasSN;
	private LhnHelpBtn jButtonRSHelp = new LhnHelpBtn("RAIDReconfigure");

	/**
	 * 
	 * @param parent
	 * @param strTitle
	 */
	public static ConfigureRAID_Dialog create(Component parent, String strTitle, String strNasSN)
	{
		// A window that is not a Dialog is cast to Frame, so the parent's window must be one or
		// the other.
		Window w = new GUI_Utilities().getWindowForComponent(parent);
		if (w instanceof Dialog)
			return new ConfigureRAID_Dialog((Dialog)w, strTitle, strNasSN);
		else
			return new ConfigureRAID_Dialog((Frame)w, strTitle, strNasSN);
	}
	/**
	 * 
	 * @param parent
	 * @param strTitle
	 */
	private ConfigureRAID_Dialog(Frame parent, String strTitle, String strNasSN)
	{
		super(parent, strTitle);
		init(strNasSN);
	}

	private ConfigureRAID_Dialog(Dialog parent, String strTitle, String strNasSN)
	{
		super(parent, strTitle);
		init(strNasSN);
	}

	private void init(String strNasSN)
	{
		try
		{
			_strNasSN = strNasSN;
			jbInit();

			// Center the window
			CenterFrame.CenterThisComponent(this);
			// Everything shown in the dialog, including the preselected RAID choice, must be
			// loaded by jbInit before this call.
			setVisible(true);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Build the GUI objects and place them on the dialog.
	 */
	private void jbInit()
	{
		setSize( 350, 150);
		setMinimumSize(new Dimension( 350, 150));
		
		setLayout(new GridBagLayout());

		// This relies on childInitEnterAndEscBehavior having already created the buttons;
		// otherwise setText throws NullPointerException.
		btnOK.setText(ApplicationMessages.getString("CommonText.OK"));
		btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));

		// The preferred width is deliberately tiny. With HORIZONTAL fill and weight 1.0, the
		// combo's width follows the dialog instead of its longest entry.
		cboStorageConfiguration.setPreferredSize(new Dimension( 10, 18));

		getContentPane().add(jButtonRSHelp,
				new GridBagConstraints(1, 0,  1, 1, 0.0, 0.0,  
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
						new Insets( 5, 5, 5, 5), 0, 0));

		getContentPane().add(cboStorageConfiguration,
				new GridBagConstraints(0, 1,  2, 1, 1.0, 1.0,  
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
						new Insets( 5, 5, 5, 5), 0, 0));

		getContentPane().add(btnOK,
				new GridBagConstraints(0, 3,  1, 1, 0.0, 0.0,  
						GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, 
						new Insets( 5, 4, 5, 5), 0, 0));

		getContentPane().add(btnCancel,
				new GridBagConstraints(1, 3,  1, 1, 0.0, 0.0,  
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
						new Insets( 5, 5, 5, 4), 0, 0));
		
		// Handle events
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Save the changes
				Info_RAID_Choices raidOption = (Info_RAID_Choices)cboStorageConfiguration.getSelectedItem();
				// The device is looked up again by serial number on each click. A null result is
				// reported by btnOK_actionPerformed rather than checked here.
				if ( btnOK_actionPerformed(HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN), raidOption, ConfigureRAID_Dialog.this) )
				{
					// Close the dialog
					ConfigureRAID_Dialog.this.dispose();
				}
				else
				{
					// Don't close the dialog, something failed
				}
			}
		});

		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ConfigureRAID_Dialog.this.dispose();
			}
		});

		
		// Load the raid choices to the combo box.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN);
		if (nsm!= null)
		{
			// Get the raid choices from the NSM
			List raidChoices = nsm.getHDR_StoragePanel(this).getRAIDChoices();
			if (raidChoices != null)
			{
				// Throw the choices in the dropdown
				for(int i = 0; i< raidChoices.size(); i++)
				{
					cboStorageConfiguration.addItem(raidChoices.get(i));
				}
			}				
		}
		
		// Use a cell renderer (to display strings) 
		cboStorageConfiguration.setRenderer(new ComboRenderer());
		
		// Find our current raid level and select it by default
		for(int i = 0; i < cboStorageConfiguration.getItemCount(); i++)
		{
			Info_RAID_Choices ch = (Info_RAID_Choices)cboStorageConfiguration.getItemAt(i);
			// Matching is on the Hydra string, not the display string, so two choices with the
			// same label are still told apart.
			if ( nsm.getRAIDConfig().GetHydraString().equals(ch.GetHydraString()) )
			{
				// Found our current raid value, make it the default choice
				cboStorageConfiguration.setSelectedIndex(i);
				break;
			}
		}
		// remove the "None" choice unless the current raid level is None
		if (!nsm.getRAIDConfig().GetHydraString().equals("None"))
		{
			for(int i = 0; i < cboStorageConfiguration.getItemCount(); i++)
			{
				Info_RAID_Choices ch = (Info_RAID_Choices)cboStorageConfiguration.getItemAt(i);
				if(ch.GetHydraString().equals("None"))
				{
				  cboStorageConfiguration.removeItem(ch);
				  // Removing an item shifts the next one into index i, so i steps back to avoid
				  // skipping it.
				  i--;
				}
			}			
		}

		// Place keyboard focus on the combo box when the dialog finishes initialization and opens
    SwingUtilities.invokeLater(
      new Runnable() { public void run() { cboStorageConfiguration.requestFocus(); } });
	}

	/**
	 * Create a customized component to display the combo box text. 
	 *
	 */
	private class ComboRenderer extends LHN_ComboBox.ComboRenderer
	{
		private static final long serialVersionUID = 1101597919131551411L;

		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// A null value, such as an empty combo box, is passed on as a null string and not
			// cast.
			String strValue = null;
			if (value != null)
			{
				// Get the string value
				Info_RAID_Choices raidChoice = (Info_RAID_Choices)value;
				strValue = raidChoice.GetDisplayString();
			}
			
			// Pass the string value through the base class to show the list item
			return super.getListCellRendererComponent( list, strValue, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * Creates the OK/Cancel buttons and hands them to the base class for Enter/Esc handling.
	 * jbInit depends on this having run first.
	 */
	public void childInitEnterAndEscBehavior()
	{
		// Init enter/esc behavior
		btnOK = new JButton();
		btnCancel = new JButton();
		
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}
     

    /**
     *  
     * this handles the OK button action
     * 
     * @param nsm
     * @param selectedRAIDchoice
     * @param dlgParent
     * @return true if successful, false if not
     */
    public static boolean btnOK_actionPerformed(CNUSDevice nsm, Info_RAID_Choices selectedRAIDchoice, Component dlgParent){
		if (selectedRAIDchoice == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(dlgParent,
					ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.noRaidConfigChoicesError", 
							new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SUPPORT_CONTACT }), 
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// RAID cannot be set to None
		if (selectedRAIDchoice.GetHydraString().equals("None"))
		{
			new GUI_ErrorDialog().ShowErrorDlg(dlgParent,
					ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.configureRaidError", new Object[] { selectedRAIDchoice.GetDisplayString() }), 
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (nsm == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg( dlgParent, 
					ApplicationMessages.getString( "ConfigureRAID_Dialog.configRaidNotFoundError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// get pair device if in couplet
		CNUSDevice pairDevice = null;
		// The peer is resolved before anything is changed, so a couplet with missing peer data is
		// rejected before any prompt.
		if(nsm.isInCouplet())
		{
		  if(nsm.getCouplet() == null)
		  {
		    new GUI_ErrorDialog().ShowErrorDlg(dlgParent,ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.coupletInfoNotFoundError", new Object[] { nsm.getSerialNumber() }), 
              JOptionPane.WARNING_MESSAGE);
		    return false;
		  }
		  pairDevice = nsm.getCouplet().getOtherDevice(nsm);
		  if(pairDevice == null)
		  {
		    new GUI_ErrorDialog().ShowErrorDlg(dlgParent,ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.peerNodeNotFoundError", new Object[] { nsm.getSerialNumber() }), 
	              JOptionPane.WARNING_MESSAGE);
        return false;
		  }
		}
		
		// Must not be in a management group
		if (nsm.isInManagementGroup())
		{
			new GUI_ErrorDialog().ShowErrorDlg( dlgParent, 
					ApplicationMessages.getString( "ConfigureRAID_Dialog.mustRemoveNodeError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// already configured for raid, warn that all data will be lost
		if (!nsm.getRAIDConfig().GetHydraString().equals("None"))
		{
		  String msg = ApplicationMessages.getString("ConfigureRAID_Dialog.changeRaidConfigConfirm");
  
		  // 0 is the index of the OK option. Cancel (1) or closing the pane (-1) aborts.
		  if (NoInitialFocusJOptionPane.showOptionDialog(
		      new GUI_Utilities().getWindowForComponent(dlgParent), 
		      new GUI_ErrorDialog().BreakStringIntoArray(msg),
		      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
		      JOptionPane.OK_CANCEL_OPTION,
		      JOptionPane.WARNING_MESSAGE, null, 
		      new Object[] { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel") },
		      null) != 0)
		  {
		    return false;
		  }
		}
		  
		//see if we are in a management group also
		if(nsm.isInManagementGroup())
		{
		  String msg = ApplicationMessages.getString("ConfigureRAID_Dialog.changeRaidConfigWarningConfirm");
		      
	      if (NoInitialFocusJOptionPane.showOptionDialog(
	          new GUI_Utilities().getWindowForComponent(dlgParent), 
	          new GUI_ErrorDialog().BreakStringIntoArray(msg), 
	          Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
	          JOptionPane.OK_CANCEL_OPTION,
	          JOptionPane.WARNING_MESSAGE, null, 
	          new Object[] { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel") },
	          null) != 0)
	      {
	        return false;
	      }
		}

		// hal state must be known
		if ( nsm.getHDR_ModulePanel(dlgParent).getHalEnabled() == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg( dlgParent, 
					ApplicationMessages.getString( "ConfigureRAID_Dialog.cannotConfigRaidError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Bay and disk checks apply only when the software is not 7.0-capable or HAL is disabled.
		if ( (!new HardwareVersion().isHardwareVersion70Capable(nsm.getNsmSoftwareVersion()) ||
				!nsm.getHDR_ModulePanel(dlgParent).getHalEnabled()) )
		{
			// Must have at least one disk
			ArrayList diskList = nsm.getHDR_StoragePanel(dlgParent).getDiskList();
			if ( diskList == null || diskList.size() <= 0)
			{
				new GUI_ErrorDialog().ShowErrorDlg( dlgParent, 
						ApplicationMessages.getString( "ConfigureRAID_Dialog.cannotConfigRaidDiskError"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Bay 1 can not be empty (blank)
			if ( ((Info_Disk)diskList.get(0)).diskUnknownOrSigStatusIsAllDashes())
			{
				new GUI_ErrorDialog().ShowErrorDlg( dlgParent, 
						ApplicationMessages.getString("ConfigureRAID_Dialog.raidConfigBay1DiskError"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Check for bad disks
			for (int index = 0; index < diskList.size(); index++)
			{
				// Leave if the disk isn't a supported drive
				if ( ((Info_Disk)diskList.get(index)).notLhnDrive())
				{
					new GUI_ErrorDialog().ShowErrorDlg( dlgParent, 
							ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.configRaidFailure", new Object[] { Integer.valueOf(index+1) }), JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if ( (((Info_Disk)diskList.get(index)).fromDifferentNSM()))
				{
					// ask before including a disk that comes from a different NSM
					String query = ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.addingDiskConfirm", new Object[] { index+1 });
					if ( JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(dlgParent), 
              		    new GUI_ErrorDialog().BreakStringIntoArray(query), 
						        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
						        JOptionPane.OK_CANCEL_OPTION, 
						        JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
					{
						//we don't want to include the disk
						return false;
					}
				}
			}
		}

		//check for faulty disks before changing RAID level
		if (!(new HardwareVersion().isHardwareVersion90Capable(nsm.getNsmSoftwareVersion())) 
			 && (new HardwareVersion().isHardwareVersion70Capable(nsm.getNsmSoftwareVersion()))
			 && nsm.getHDR_ModulePanel(dlgParent).getHalEnabled() != null
			 && (nsm.getHDR_ModulePanel(dlgParent).getHalEnabled()) )
		{
			if(nsm.getHDR_StoragePanel(dlgParent).getReportDiskSetup() != null)
			{
				// faulty disk
				ArrayList arrayList = nsm.getHDR_StoragePanel(dlgParent).getReportDiskSetup().getDisksThatAreFaulty(); 
				if(arrayList.size() > 0)
				{
					String strOption1 = ApplicationMessages.getString("ConfigureRAID_Dialog.configureRaid");
					String strOption2 = ApplicationMessages.getString("CommonText.Cancel");
					
					String msg1 = ApplicationMessages.getString("ConfigureRAID_Dialog.faultyDiskDetected");
					String msg2 = ApplicationMessages.getString("ConfigureRAID_Dialog.configRaidConfirm");
										
					if (JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(dlgParent), 
							new GUI_ErrorDialog().DisplayMessageWithBullets(msg1, arrayList, msg2, false, 60, false) , 
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, 
							new Object[] { strOption1, strOption2 }, strOption2) != JOptionPane.YES_OPTION)
		    	{
						return false;
					}
				}
			}
		}

		// Save the changes
		try
		{
			// Call the GUI setter
			new GUIDataSetter_StoragePanel(nsm).setRAIDConfig(dlgParent, selectedRAIDchoice);

			//see if we also changed raid on another node
			if(pairDevice != null)
			{
			  // This is reached only if setRAIDConfig did not throw.
			  pairDevice.resetRaidValues();
			}
			
			// Update our data model
      nsm.getHDR_StoragePanel(dlgParent).getRAIDConfig();
		}
		catch (Throwable t)
		{
			new GUI_ErrorDialog().ShowErrorDlg(dlgParent,
					ApplicationMessages.getFormattedString( "ConfigureRAID_Dialog.settingRaidConfigError", new Object[] { t.getMessage() }), 
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(t, dlgParent, nsm.getSerialNumber());
		}
		// Listeners are notified whether or not the save succeeded.
		HydraDataModel.getOurDataModel().fireNsmChanged(nsm.getSerialNumber());	// A value may have changed
		return true;
}
	}
