/*
 * Shows a small dialog for choosing which network interface of one device carries either back-end
 * traffic or iSCSI traffic, and then applies that choice to the device. The constructors build the
 * layout in jbInit. jbInit fills the combo box from the device's NIC list and preselects the
 * interface that is already primary or iSCSI, stored as defaultChoice. The OK listener calls
 * jButton_set_saniq_actionPerformed, which checks the device's software version and the selected
 * item, then pushes the change through GUIDataSetter_NetworkPanel. Only a true result sets
 * okPressed and disposes the dialog, and callers read it through getOkPressed.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;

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
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The dialog works on one device, named by serial number, and one InterfaceType, both fixed at
 * construction.
 */
public class EditSANiQInterface_Dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 5061863674507752178L;
	/**
	 * Serial number used to fetch the device from HydraDataModel again in each method, so each
	 * lookup sees the model's current entry.
	 */
	private String nasSn;
	
	// Types of interface to select
	public enum InterfaceType {
		SanIqInterface,
		IscsiInterface
	};
	/**
	 * Selects the title, label, version check, default item and apply path used throughout.
	 */
	private InterfaceType interfaceType;
	
	private LhnHelpBtn jButton_help = new LhnHelpBtn("NetworkSelectSANiQInterface");
	// Show what we're doing
	private LHN_Label_Highlight jLabel_saniq_interface = new LHN_Label_Highlight();
	// A combo box with a model we can append items to dynamically
	private DefaultComboBoxModel combo_choice_model = new DefaultComboBoxModel();
	/**
	 * The combo box reads its items and selection from combo_choice_model, so code changes the
	 * model rather than the box.
	 */
	private LHN_ComboBox jComboBox_saniq_val = new LHN_ComboBox(combo_choice_model);
	// Warning shown when the device is in a couplet
	private JLabel jLabelCoupletWarningLabel = new JLabel();
	// The Button which allows a change to occur
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * jbInit replaces this with 425x230 when the device is in a couplet, and the constructors call
	 * setSize only after jbInit so the larger size takes effect.
	 */
	private Dimension dialogSize = new Dimension(280,140);
	/**
	 * Stays false if Cancel is used or the apply step fails.
	 */
	private boolean okPressed = false;
	/**
	 * When null, applying a back-end interface skips the UDP option rewrite.
	 */
	private String sysId = null; // needed for udp options
    /**
     * The item that was already primary or iSCSI when the list was built; null if none matched.
     * Applying uses it to skip a no-op and to find the old address to remove from the UDP options.
     */
    private SaniqComboItem defaultChoice = null;
	
    /* (non-Javadoc)
	 * @see com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog#childInitEnterAndEscBehavior()
	 */
	public void childInitEnterAndEscBehavior() {
		// jbInit adds these buttons to the layout and attaches listeners to them, so they must
		// exist before it runs.
		okButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
		cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		parentInitEnterAndEscBehavior(okButton, cancelButton);
	}
	
	// Creates the dialog owned by the window that contains the given component
	public static EditSANiQInterface_Dialog createSelectSANiQIFDialog(Component parent,
			String mNasSn, InterfaceType theInterfaceType) {
		// Any owner window that is not a Dialog is cast to Frame.
		Window w = new GUI_Utilities().getWindowForComponent(parent);
		EditSANiQInterface_Dialog ret;
		if (w instanceof Dialog)
			ret = new EditSANiQInterface_Dialog((Dialog)w, mNasSn, theInterfaceType);
		else
			ret = new EditSANiQInterface_Dialog((Frame)w, mNasSn, theInterfaceType);
		return ret;
	}

	/**
	 * Both factory paths pass a null sysId, so dialogs built by createSelectSANiQIFDialog never
	 * update UDP options.
	 */
	private EditSANiQInterface_Dialog(Frame parent, String mNasSn, InterfaceType theInterfaceType) {
		this(parent,mNasSn, theInterfaceType, null);
	}

	private EditSANiQInterface_Dialog(Dialog parent, String mNasSn, InterfaceType theInterfaceType) {
		this(parent, mNasSn,theInterfaceType,null);
	}
	
	public EditSANiQInterface_Dialog(Dialog parent, String mNasSn, InterfaceType theInterfaceType, String sysId) {
		super(parent,getTitle(theInterfaceType));
		this.nasSn=mNasSn;
		interfaceType = theInterfaceType;
		this.sysId = sysId;
		// Builds and fills the UI before sizing, centring and showing, because jbInit may change
		// dialogSize.
		jbInit();
		setSize(dialogSize);
		CenterFrame.CenterThisComponent(this);
		this.setVisible(true);
	}

	public EditSANiQInterface_Dialog(Frame parent, String mNasSn, InterfaceType theInterfaceType, String sysId) {
		super(parent,getTitle(theInterfaceType));
		this.nasSn=mNasSn;
		interfaceType = theInterfaceType;
		this.sysId = sysId;		
		jbInit();
		setSize(dialogSize);
		CenterFrame.CenterThisComponent(this);
		this.setVisible(true);
	}
	
	private static String getTitle(InterfaceType theInterfaceType) {
		// IscsiInterface falls through to the default case, so any value other than SanIqInterface
		// gets the iSCSI title.
		switch (theInterfaceType) {
		case SanIqInterface:
			return ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.backendTitle",
					new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName});
			case IscsiInterface:
		default:
			return ApplicationMessages.getString("EditSANiQInterface_Dialog.iscsiTitle");
		}
	}
	
	public boolean getOkPressed() {
		return(okPressed);
	}
	
	private void jbInit() {
	    setLayout(new GridBagLayout());
	    // If the device is not found, the couplet warning stays hidden and selfSetAllValuesInThis
	    // leaves the combo empty.
	    CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);

		if (interfaceType == InterfaceType.SanIqInterface)
			jLabel_saniq_interface.setText(ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.backendInterfaceLabelText",
					new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName}));
		else
			jLabel_saniq_interface.setText(ApplicationMessages.getString("EditSANiQInterface_Dialog.iscsiInterfaceLabelText"));

		jLabelCoupletWarningLabel.setText(ApplicationMessages.getFormattedHtmlString("EditSANiQInterface.coupletWarningText",
				new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName}));

		add(jButton_help,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// Only the height matters here: horizontal fill with weightx 1.0 across three columns
		// stretches the width.
		jComboBox_saniq_val.setPreferredSize(new Dimension(10,18));
		add(jComboBox_saniq_val,
				new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

		// Show warning label
		jLabelCoupletWarningLabel.setIcon(IconNames.getIconNames().minor15Icon);
		jLabelCoupletWarningLabel.setVerticalTextPosition(SwingConstants.TOP);

		add(jLabelCoupletWarningLabel,
				new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(15,5,5,5), 0, 0));
		// Hidden unless the couplet check below turns it on.
		jLabelCoupletWarningLabel.setVisible(false);

		// weighty 1.0 on the button row takes the spare vertical space, pushing OK and Cancel to
		// the bottom corners.
		add(okButton,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE, new Insets(5,4,5,5), 0, 0));
		add(cancelButton,
				new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST,
						GridBagConstraints.NONE, new Insets(5,5,5,4), 0, 0));
		
		// Display nicer warning if we're in a couplet
		if (device != null && device.isInCouplet()) {
			jLabelCoupletWarningLabel.setVisible(true);
			dialogSize = new Dimension(425,230);
		}
		
		setupListeners();
		
		// Fills the model after the listeners are attached; its return value is ignored.
		selfSetAllValuesInThis();
		// Deferred to the event queue so the focus request runs after the dialog is laid out and
		// shown.
		SwingUtilities.invokeLater(new Runnable() {public void run() {jComboBox_saniq_val.requestFocus();} });
	}

	private void setupListeners() {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A false result keeps the dialog open after the error message, so the user can
				// pick again or cancel.
				if (jButton_set_saniq_actionPerformed(e)) {
					okPressed = true;
					dispose();
				}
			}
		});
        
        cancelButton.addActionListener(new ActionListener() {
  			public void actionPerformed(ActionEvent e) {
  				dispose();
  			}
  		});
	}
	
	/** 
	 * Applies the selected interface to the device.
	 * 
	 * @param e
	 * @return true if the dialog may be closed
	 */
	private boolean jButton_set_saniq_actionPerformed(ActionEvent e) {
		// Get the device that was selected
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		// A vanished device returns false without a message, leaving the dialog open.
		if (device == null)
			return(false);
		
		if (interfaceType == InterfaceType.SanIqInterface) {
			// Back-end changes need software that is 5.0-capable and iSCSI changes need
			// 8.0-capable software; the version appears in the warning text.
			if (!(new HardwareVersion()).isHardwareVersion50Capable(device.getNsmSoftwareVersion())) {
				(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.versionError",
						new Object [] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "5.0"}), JOptionPane.WARNING_MESSAGE);
				
				return(false);
			}
		} else {
			if (!(new HardwareVersion()).isHardwareVersion80Capable(device.getNsmSoftwareVersion())) {
				(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.versionError",
						new Object [] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "8.0"}), JOptionPane.WARNING_MESSAGE);
				return(false);
			}
		}

		SaniqComboItem itemToSet = (SaniqComboItem) combo_choice_model.getSelectedItem();
		// Null when the combo is empty, for example when the device had no listable NICs.
		if (itemToSet == null) {
			String errorString;
			if (interfaceType == InterfaceType.SanIqInterface)
				errorString = ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.backendInvalidOptionError",
						new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName});
			else
				errorString = ApplicationMessages.getString("EditSANiQInterface_Dialog.iscsiInvalidOptionError");
			(new GUI_ErrorDialog()).ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			return(false);
		}

		// check if disabled
		if (itemToSet.disabled) {
			// Disabled interfaces stay in the list, but choosing one is rejected here.
			String errorString;
			if (interfaceType == InterfaceType.SanIqInterface)
				errorString = ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.backendInterfaceDisabledError",
						new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName});
			else
				errorString = ApplicationMessages.getString("EditSANiQInterface_Dialog.iscsiInterfaceDisabledError");
			(new GUI_ErrorDialog()).ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			return(false);
		}
		
		try {
			// iSCSI path: first turns iSCSI off on every other interface flagged iSCSI, then turns
			// it on for the selected one, so the chosen interface is the only one asked to enable
			// it.
			if (interfaceType != InterfaceType.SanIqInterface) {
				// Unset iSCSI on all interfaces other than the one we are going to set
				ArrayList<Info_Network> nis_new_eth = 
					device.getHDR_NetworkPanel(this).getNicList();
				for (Info_Network nis_new_eth_i : nis_new_eth) {
					if (!nis_new_eth_i.getInterfaceName().equals(itemToSet.interfaceName) && nis_new_eth_i.isIscsi()) {
						new GUIDataSetter_NetworkPanel(device).setEthIscsi(
								this,
								nis_new_eth_i.getInterfaceName(),
								false,
								ApplicationMessages.getString("EditSANiQInterface_Dialog.setIscsiInterfaceState"));           
					}
				}				

				// Then set the interface we selected
				new GUIDataSetter_NetworkPanel(device).setEthIscsi(
						this,
						itemToSet.interfaceName,
						true,
						ApplicationMessages.getString("EditSANiQInterface_Dialog.setIscsiInterfaceState"));           
			} else {
				// We have a sanIq interface whose been selected, now do what we need 
				String primaryInterfaceName = itemToSet.interfaceName;

				// Check if already primary, no need to set if already primary
				if (defaultChoice != null && primaryInterfaceName.equals(defaultChoice.interfaceName)) {
					// Returning here also skips the comm-mode refresh and fireNsmChanged at the
					// end.
					return(true);
				}

				// Start listening on a new interface if in mgmt grp
				boolean udpOptionsChanged = false;
				// UDP options are rewritten only when a sysId was given and an old primary
				// interface is known.
				if (sysId != null && defaultChoice != null && defaultChoice.interfaceName != null) {
					// Build up the new udp address options list
					List<String> addList = new ArrayList<String>();
					StringBuffer tmpSB = new StringBuffer();
					// Fills tmpSB with slash-separated addresses. For example, "/A/B" tokenizes to
					// [A, B], since StringTokenizer yields no empty token for the leading slash.
					UpdateCommMode.getSpecificNSMUdpOptions(this, device, new StringBuffer(), tmpSB);
					StringTokenizer st = new StringTokenizer(tmpSB.toString(),"/");
					while (st.hasMoreTokens())
						addList.add(st.nextToken());
					boolean change = false;
					// With no existing options, change stays false and the options are left as
					// they are.
					if (addList.size() >= 1) {
						ArrayList<Info_Network> nis_new_eth = 
							device.getHDR_NetworkPanel(this).getNicList();
						for (Info_Network nis_new_eth_i : nis_new_eth) {
							// Example: options [A, B], old primary eth0 at A, new choice eth1 at
							// C. Removing A and adding C gives [B, C], which becomes "/B/C".
							if (defaultChoice.interfaceName.equals(nis_new_eth_i.getInterfaceName())) {
								// Remove the default old choice
								addList.remove(nis_new_eth_i.getNicAddress());
							} else if (primaryInterfaceName.equals(nis_new_eth_i.getInterfaceName())) {
								addList.add(nis_new_eth_i.getNicAddress());
							}
						}
						// Set whenever options existed, even if neither NIC name matched, so the
						// list is pushed back regardless.
						change = true;
					}

					// If change was set then do the stuff
					if (change) {
						// Walk through our temp list and create udp options to set
						StringBuffer udpOptions = new StringBuffer();
						for (String i : addList)
							udpOptions.append("/"+i);

						// Push udp option changes to _all_ NSMs in our system grp
						try {
							// Every device in the system group must be found and logged in before
							// any options are pushed; the first failure throws and nothing is
							// sent.
							ArrayList<String> devList =
								HydraDataModel.getOurDataModel().getDeviceListForSystemId(sysId);
							for(String liHostIp : devList) {
								CNUSDevice currentDevice = 
									HydraDataModel.getOurDataModel().GetDeviceBySN(liHostIp);
								if (currentDevice == null) {
									throw new Exception(ApplicationMessages.getString("EditSANiQInterface_Dialog.couldNotFindSystem"));
								}
								if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(liHostIp,this)) {
									throw new Exception(ApplicationMessages.getString("EditSANiQInterface_Dialog.couldNotLogInToAllSystems"));
								}
							}
							// Sends the same option string to each device in devList; its result
							// decides the early return after the primary is set.
							udpOptionsChanged = UpdateCommMode.setUdpOptions(this, devList,udpOptions.toString(), false /* isRestoreAction*/);
						} catch (Throwable t) {
							// A failure here is logged and passed on, so the primary interface
							// below is not set.
							CmcCommFile.get().writeThrowable(t);
							// Rethrown to the outer catch, which shows the error and returns
							// false.
							throw t;
						}
					}
				}
				// Set the primary interface name (back end interface)
				new GUIDataSetter_NetworkPanel(device).setEthPrimary(
						this,
						primaryInterfaceName,
						ApplicationMessages.getString("EditSANiQInterface_Dialog.setBackendInterfaceState"));
				// The udp options were pushed to the system, nothing more to do
				if (udpOptionsChanged) {
					// When options were pushed, this return skips the management-group comm-mode
					// refresh and fireNsmChanged below.
					return(true);
				}
			}
		} catch (Throwable t) {
			// Any failure from the setters or the UDP step ends here. The message is shown,
			// MainForm.onIOExceptionClose is given the error, and false leaves okPressed unset.
			String errorString;
			if (interfaceType == InterfaceType.SanIqInterface)
				errorString = ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.setBackendInterfaceFailedError",
						new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, t.getMessage()});
			else
				errorString = ApplicationMessages.getFormattedString("EditSANiQInterface_Dialog.setIscsiInterfaceFailedError",
						new Object[] {t.getMessage()});
			(new GUI_ErrorDialog()).ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			// device is non-null here because null returned earlier.
			MainForm.onIOExceptionClose(t, this,device.getSerialNumber());
			return(false);
		}
		// Update the comm mode for devices in a management group
		if (device.isInManagementGroup()) {
			// Management-group members get their comm mode read again through the device's DB
			// manager id.
			UpdateCommMode.getSetCommMode(this, device.getDBManagerId());
        }
				// Tells model listeners this device changed so other views refresh.
				HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);
		return(true);
	}

	/**
	 * Returns false when the device or its NIC list is missing, leaving the combo empty, which
	 * makes OK report an invalid option.
	 */
	private boolean selfSetAllValuesInThis() {
		// Clear stuff out and then add what we find useful
		combo_choice_model.removeAllElements();
		
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (device == null)
			return(false);

		ArrayList nicList = device.getHDR_NetworkPanel(this).getNicList();
		if (nicList == null)
			return(false);
		
        for (int i = 0; i < nicList.size(); i++) {
        	Info_Network nis_new_eth =
        		(Info_Network) nicList.get(i);

            // Lists only interfaces whose parent name is the text "NULL".
            if (nis_new_eth.getParentName().equals("NULL")) {
                
                // An interface whose IMode is "disabled" is flagged and later refused by the apply
                // step.
                SaniqComboItem scIf = new SaniqComboItem(nis_new_eth.getIMode().equals("disabled"),
                		nis_new_eth.getInterfaceName());
               
                combo_choice_model.addElement(scIf);

                // If several interfaces match, the last one in list order becomes defaultChoice
                // and the selection.
                if ((interfaceType == InterfaceType.SanIqInterface && nis_new_eth.isIsPrimary()) 
                		|| (interfaceType == InterfaceType.IscsiInterface && nis_new_eth.isIscsi())) {
                    defaultChoice = scIf;
                    combo_choice_model.setSelectedItem(defaultChoice);
                }

            }
        }
        // Reports that the list was built, even when no interface matched and nothing is
        // preselected.
        return(true);
	}
}
