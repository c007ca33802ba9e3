/*
 * Swing panel that shows one storage module's identity and status and lets the user rename its
 * host, switch its ID LED, or open the install-software and change-password dialogs. The device is
 * never stored: it is looked up by the nasSn serial number in HydraDataModel each time. The
 * constructor builds the grid once and decides at that moment whether the ID LED row exists.
 * setAllValuesInModuleInfo copies the device's current values into the labels. Both action paths
 * that change the device call it afterwards, and so does a cancelled Apply. The Apply and ID LED
 * actions return without doing anything when the device is no longer in the model.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JPnl_ModuleInfo extends JPanel {
   private LHN_Label_Highlight serialNumLabel  = new  LHN_Label_Highlight();
   private JLabel serialNumber  = new JLabel();
   private LHN_Label_Highlight modelLabel  = new  LHN_Label_Highlight();
   private JLabel model_val  = new JLabel();
   private LHN_Label_Highlight jLabel_ip  = new LHN_Label_Highlight();
   private JLabel jLabel_ipValue  = new JLabel();
   private   LHN_Label_Highlight  jLabelHostName = new   LHN_Label_Highlight();
   private LhnTextField  jTextFieldHostName = new   LhnTextField();

   private JButton jButton_Apply  = new JButton();
   private    LhnHelpBtn jButtonInfoHelp  = new  LhnHelpBtn("ModuleInfo") ;

   private    LHN_Label_Highlight  jLabelVerSoft = new   LHN_Label_Highlight();

   private    JLabel  jLabelVerSoftware = new JLabel();


   private   LHN_Label_Highlight   jLabel_user = new   LHN_Label_Highlight();

   private JLabel  jLabel_userValue = new JLabel();
   private   LHN_Label_Highlight   jLabelModuleIdLed = new   LHN_Label_Highlight();

   private JLabel  jLabelModuleIdLed_Val = new JLabel();


   private JButton jButton_IdLed =   new JButton();
   private JButton jButton_upgradesoftware =   new JButton();
   private JButton jButtonChangePassword = new JButton();

   /**
    * Key for every HydraDataModel lookup made by this panel. Set once in the constructor and never
    * changed.
    */
   private String nasSn;
	public JPnl_ModuleInfo(String nasSn) {
		this.nasSn="";
		// Any exception from jbInit is reported through SCC.DisplayAndWriteException, and the
		// panel is left with only the components added before the failure.
		try {
			this.nasSn=nasSn;
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException( e);
		}
	}

	/**
	 * Sets placeholder texts, wires the four buttons and lays out a grid. Column 0 holds captions,
	 * column 1 holds values, column 2 holds action buttons, and column 3 holds only the help
	 * button in row 0. The values stay blank until setAllValuesInModuleInfo runs.
	 */
	private void jbInit() {
		serialNumLabel.setText("Serial Number:");
		serialNumber.setText("");

		modelLabel.setText("Model:");
		model_val.setText("");


		jLabelHostName.setText("Host Name:");
		jLabel_ip.setText("IP Address:");
		jLabel_ipValue.setText("");

		jLabel_user.setText("Logged In User:");
		jLabel_userValue.setText("");


		jLabelVerSoft.setText("Software Version:");
		jLabelVerSoftware.setText("");
		jLabelModuleIdLed.setText("ID LED:");
		jLabelModuleIdLed_Val.setText("Off");

		jButton_Apply.setText("Apply");


		jButton_upgradesoftware.setText("Install Software...");
        jButtonChangePassword.setText("Change Password...");

        // Captures the constructor parameter rather than the field, which holds the same serial.
        jButton_upgradesoftware.addActionListener(new  ActionListener()
        {
        	public void 	actionPerformed(ActionEvent ev)
        	{
        			 new UpgradeSoftwareDialog(
        			 "Install Software", "Open Install File", "UpgradeSoftware", nasSn);
        	}
        });

        jButtonChangePassword.addActionListener(new  ActionListener()
        {
        	public void 	actionPerformed(ActionEvent ev)
        	{
        		jButtonChangePassword_actionPerformed( ev);
        	}
        });


        jButton_Apply.addActionListener(new   ActionListener()
        {
        	public void 	actionPerformed(ActionEvent ev)
        	{
        		jButton_Apply_actionPerformed( ev);
        	}
        });
        jButton_IdLed.addActionListener(new   ActionListener()
        {
        	public void 	actionPerformed(ActionEvent ev)
        	{
        		jButton_TrunIdLed_actionPerformed( ev);
        	}
        });

		this.setLayout(new GridBagLayout());
		this.add(jButtonInfoHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,  new Insets(0,0,0,0), 0, 0));

		this.add(jLabelHostName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));

		this.add(jTextFieldHostName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));


		this.add(jButton_Apply, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));

		this.add(jLabel_ip, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
		// An ipadx of 100 widens the IP value cell by 100 pixels, so column 1 keeps its width
		// while the label is still empty.
		this.add(jLabel_ipValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 100, 0));

		this.add(modelLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
		this.add(model_val, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));

		this.add(serialNumLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
		this.add(serialNumber, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));


		this.add(jLabelVerSoft, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
		this.add(jLabelVerSoftware, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0 ));

        this.add(jButton_upgradesoftware, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));

		this.add(jLabel_user, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
		this.add(jLabel_userValue, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));

		this.add( jButtonChangePassword, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
		        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));


		// When the serial is not in the model, the method returns here and row 7 is never added. A
		// later refresh cannot add it either.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (device == null)
			return;

		Info_IdLed idLedInfo  = device.getHDR_ModulePanel(this).getIdLedInformation();

		// The ID LED row is only shown when the module supports it
		if ( ( idLedInfo !=null ) && ( idLedInfo.getSupport() ) )
		{
            this.add(jButton_IdLed, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));

			this.add(jLabelModuleIdLed, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
			        ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
			this.add(jLabelModuleIdLed_Val, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
			        ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));


		}
		}


	/**
	 * Returns false without touching any label when the device is missing, so the previous values
	 * stay on screen. Otherwise it fills every value and returns true.
	 */
	boolean setAllValuesInModuleInfo() {

		CNUSDevice device=HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (device == null)
			return false;

		device.getHDR_ModulePanel(this);

		model_val.setText(IconsByModelName.getIconsByModelName().getDisplayModelName(device.getModelName()));

		FeatureKeyUtils keyUtils = new FeatureKeyUtils();
		keyPair	nsmKeyNSerialNumber = keyUtils.getNSMLicenseKeySerialNumber(device,this);
		// Sample value "00:1A:2B:3C:4D:5E" holds five ':' characters and gets the MAC Address
		// caption. "ABC123" has none and gets Serial Number.
		String keyValue = nsmKeyNSerialNumber.sn;
		// A value with five colons is a MAC address rather than a serial number
		if (StringUtils.isCharacterCountMatch(keyValue, ':', 5)) {
			serialNumLabel.setText("MAC Address:");
		} else {
			serialNumLabel.setText("Serial Number:");
		}
		serialNumber.setText(keyValue);
			jTextFieldHostName.setText(device.getHostname());


		jLabel_ipValue.setText(device.getConnectionAddress());

		jLabelVerSoftware.setText(device.getNsmSoftwareVersion());

		jLabel_userValue.setText(device.getNsmUserName());

		Info_IdLed idLedInfo  = device.getHDR_ModulePanel(this).getIdLedInformation();

		// A missing LED info or a false status both show "Off". The button text always names the
		// opposite of the shown state, matching the negation sent by
		// jButton_TrunIdLed_actionPerformed.
		if ( ( idLedInfo !=null ) && ( idLedInfo.getStatus() ))
		{
			jLabelModuleIdLed_Val.setText("On");
			jButton_IdLed.setText("Set ID LED Off");


		}
		else
		{
			jLabelModuleIdLed_Val.setText("Off");
			jButton_IdLed.setText("Set ID LED On");
		}
		return true;
	}



	/**
	 * The checks run in a fixed order: non-empty, not held by any device in the model, user
	 * confirmation, then a second confirmation for names over 15 characters. Only after all of
	 * them pass is the device looked up and written. Cancelling either confirmation calls
	 * setAllValuesInModuleInfo, which puts the device's current host name back into the text
	 * field.
	 */
	void jButton_Apply_actionPerformed(ActionEvent ev)
	{
		GUI_ErrorDialog errorDlg;
		String text = jTextFieldHostName.getText();
	// An empty field stops here before any dialog or device lookup.
	if (text.equals(""))
		{
	errorDlg = new GUI_ErrorDialog();
		 errorDlg.ShowErrorDlg(JPnl_ModuleInfo.this, "Enter Host Name", 2);
			return;
		}


	String newHostName=jTextFieldHostName.getText();
	boolean nsmModelNameExits = nsmNameExists(newHostName);


		if (nsmModelNameExits)
		{
	errorDlg = new GUI_ErrorDialog();
	String[] message = errorDlg.BreakStringIntoArray("There is an existing " + "Storage Module" + " with the same host name, " + jTextFieldHostName.getText() + ".  Enter a different host name.");
			JOptionPane.showMessageDialog((new GUI_Utilities()).getWindowForComponent(JPnl_ModuleInfo.this),	message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.WARNING_MESSAGE);
			return;
		}
	  Window dialogWindow1=(new GUI_Utilities()).getWindowForComponent(JPnl_ModuleInfo.this);
	errorDlg = new GUI_ErrorDialog();
	 String[] message1 = errorDlg.BreakStringIntoArray("Are you sure that you want to modify this setting?");
		int selection =JOptionPane.showConfirmDialog( dialogWindow1, message1 , Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

		if(selection != JOptionPane.OK_OPTION) {
			setAllValuesInModuleInfo();
			return;
		}
        // Sample name "storage-module-01" has 17 characters and triggers this extra confirmation.
        // A name of exactly 15 characters skips it.
        int length = newHostName.length();
        if  ( length > 15 )
        {
            Window dialogWindow2=(new GUI_Utilities()).getWindowForComponent(JPnl_ModuleInfo.this);
            message1 = errorDlg.BreakStringIntoArray("The host name you entered contains more than 15 characters. Unless you are using DNS in a Windows environment host names should be 15 characters or less. Click OK to continue.");
            selection =JOptionPane.showConfirmDialog( dialogWindow2, message1 , Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

		    if(selection != JOptionPane.OK_OPTION) {
			setAllValuesInModuleInfo();
			return;
		    }
        }

		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (device == null)
			return;
		// A name equal to the device's current one sends nothing and skips the refresh and the
		// title update.
		if(!newHostName.equals(device.getHostname())) {
			try {
				new GUIDataSetter_ModulePanel( device.getDataRetrieverAndSetter()).setHostName(JPnl_ModuleInfo.this,
						newHostName, IconNames.getIconNames().Animating_Logo);
			} catch (Throwable nx) {
			 GUI_ErrorDialog dlg = new GUI_ErrorDialog();
				dlg.ShowErrorDlg(JPnl_ModuleInfo.this, "Setting the host name failed because " + nx.getMessage(), 2);
				MainForm.onIOExceptionClose(nx, JPnl_ModuleInfo.this, device.getSerialNumber());
				}
			// Re-reads the device so the field shows the name the module now holds.
			// setTitleSpecific then updates the main window title.
			setAllValuesInModuleInfo();
			MainForm.setTitleSpecific();
		}

	}


	/**
	 * Scans indexes 0 to GetNumberOfDevices()-1 and skips null entries. It compares with
	 * case-sensitive equals, so "Alpha" and "alpha" do not count as duplicates. The count is read
	 * again on every pass.
	 */
	private boolean nsmNameExists(String hostname) {

		for(int k = 0; k < HydraDataModel.getOurDataModel().GetNumberOfDevices(); k++) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(k);
			if (device == null)
				continue;
			String devicesHostname = device.getHostname();
			if (hostname.equals(devicesHostname))
				return true;
		}
		return false;
	}
	void jButtonChangePassword_actionPerformed(ActionEvent ev) {
		ChangePasswordDlg.Create(JPnl_ModuleInfo.this,"",nasSn);
	}

	/**
	 * Reads the current LED status and sends its negation. If the status is on, the setter is
	 * asked to turn it off.
	 */
	void jButton_TrunIdLed_actionPerformed(ActionEvent ev)
	{
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (device == null)
			return;
		Info_IdLed idLedInfo = device.getHDR_ModulePanel(this).getIdLedInformation();
		// Without LED info there is no current status to invert, so no request is sent and the
		// labels are not refreshed.
		if (idLedInfo == null)
			return;
		try {
			new GUIDataSetter_ModulePanel( device.getDataRetrieverAndSetter()).setIdLedStatus(JPnl_ModuleInfo.this,
						!idLedInfo.getStatus(), IconNames.getIconNames().Animating_Logo);
		} catch (Throwable nx) {
			new GUI_ErrorDialog().ShowErrorDlg(JPnl_ModuleInfo.this, "Setting the ID LED failed because " + nx.getMessage(), 2);
			MainForm.onIOExceptionClose(nx, JPnl_ModuleInfo.this, device.getSerialNumber());
			}

			// Runs whether the setter succeeded or threw, so the label and button always reflect
			// what the device reports afterwards.
			setAllValuesInModuleInfo();

	}





}
