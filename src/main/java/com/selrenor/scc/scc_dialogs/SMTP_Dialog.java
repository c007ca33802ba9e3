/*
 * Edits the SMTP server, port and sender address on one or more devices, each named by a serial
 * number and looked up in the shared HydraDataModel. create picks the parent window and calls a
 * private constructor, which copies the SMTP_DialogData into the text fields, lays out the
 * components and shows the dialog. The Apply button runs apply, which validates the fields, picks
 * the target serial list and hands it to applyToNsms to write the settings device by device. Test
 * Email runs the same apply and then btnTestEmail_ActionPerformed to send test messages. Callers
 * read isCancelled afterwards to learn whether an apply or a test finished successfully.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_SMTP;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TestEmailDialog;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;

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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Each instance builds and shows itself in its constructor, so create returns a window that has
 * already been made visible.
 */
public class SMTP_Dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 218580526252173381L;

	/**
	 * Static final, so the title is resolved once when the class is first used and keeps that
	 * locale's text for every later instance.
	 */
	private static final String strTITLE = ApplicationMessages
			.getString("SMTP_Dialog.editSmtpTitle"); //$NON-NLS-1$

	private LHN_Label_Highlight lblServerLabel = new LHN_Label_Highlight();
	private JTextField txtServerAddress = new JTextField();

	private LHN_Label_Highlight lblPort = new LHN_Label_Highlight();
	private JTextField txtPort = new JTextField();

	private LHN_Label_Highlight lblSenderAddress = new LHN_Label_Highlight();
	private JTextField txtSenderAddress = new JTextField();

	private LHN_CheckBox chkApplyToAll = new LHN_CheckBox();

	/**
	 * Set once by setData before jbInit runs; jbInit, the listeners and apply all read it, so it
	 * must not be null after construction.
	 */
	private SMTP_DialogData _data;

	/**
	 * No initializer: btnOK and btnCancel are created in childInitEnterAndEscBehavior, which has
	 * to have run before jbInit labels, places and wires them.
	 */
	private JButton btnOK;
	private JButton btnTestEmail = new JButton();
	private JButton btnCancel;
	private LhnHelpBtn btnUserHelp = new LhnHelpBtn("SetEmailNotify");
	private JLabel lblMessage = new JLabel();
	/**
	 * Recipient typed into TestEmailDialog, kept between test attempts so the next test dialog
	 * opens with the last address used.
	 */
	private String toEmailAddress = "";
	/**
	 * Stays true unless Apply succeeds or a test email is sent successfully; closing by Cancel or
	 * the window leaves it true.
	 */
	private boolean _bIsCancelled = true;
	/**
	 * Static, so each newly constructed dialog overwrites the value seen by every open instance;
	 * it is used only to find the system's store for serials missing from the data model.
	 */
	private static String _systemID;

    /**
     * Create and show a new instance of this dialog.
     * @param component - parent component of this dialog.
     * @param data - Data passed to this dialog.
     * @return - The new dialog.
     */
	public static SMTP_Dialog create(Component component, SMTP_Dialog.SMTP_DialogData data)
	{
		Window myParentWindow = new GUI_Utilities().getWindowForComponent(component);
		// The component must be a uniqueId_panel, because its ubase.systemID is read through a
		// cast; any other component type throws ClassCastException. A parent window that is not a
		// Dialog is treated as a Frame.
		String systemID = ((uniqueId_panel)component).ubase.systemID;
		if (myParentWindow instanceof Dialog)
		{
			return new SMTP_Dialog((Dialog)myParentWindow, data, systemID);
		}
		else	// myParentWindow instanceof Frame
		{
			return new SMTP_Dialog((Frame)myParentWindow, data, systemID);
		}
	}

	/**
	 * Hands parentInitEnterAndEscBehavior the same button instances that jbInit later labels and
	 * wires, so the Enter and Esc bindings act on the Apply and Cancel buttons.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
		// These objects are called for when hitting the
		// Enter or Esc key
		btnOK = new JButton();
		btnCancel = new JButton();
		parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}

	/**
	 * Requires a non-empty serial list, since the first entry is read with get(0). The server,
	 * port and sender strings must be non-null because each is trimmed.
	 */
	private void setData(SMTP_Dialog.SMTP_DialogData data)
	{
		_data = data;

		txtServerAddress.setText(_data.getServer().trim());
		txtPort.setText(_data.getPortNumber().trim());
		txtSenderAddress.setText(_data.getSender().trim());
		// The apply-to-all checkbox is enabled only when the first device exists and belongs to a
		// management group; in every other case it is disabled.
		CNUSDevice cnusdevice = HydraDataModel.getOurDataModel().GetDeviceBySN(_data.getNasSns().get(0));
		if(cnusdevice!=null)
		{
			if(cnusdevice.isInManagementGroup())
				chkApplyToAll.setEnabled(true);
			else
				chkApplyToAll.setEnabled(false);
		}
		else
			chkApplyToAll.setEnabled(false);
		
	}

	private SMTP_Dialog(Frame frame, SMTP_Dialog.SMTP_DialogData data,
			String systemID)
	{
		super(frame, strTITLE);
		_systemID = systemID;

		// Data must be in place before handleConstruction, because jbInit reads _data.getDoAll()
		// and the misconfig panel.
		setData(data);

		handleConstruction();
	}

	private SMTP_Dialog(Dialog dialog, SMTP_Dialog.SMTP_DialogData data,
			String systemID)
	{
		super(dialog, strTITLE);
		_systemID = systemID;

		setData(data);

		handleConstruction();
	}

	/**
	 * Any exception from building or showing the dialog goes to SCC.DisplayAndWriteException and
	 * is not rethrown, so the constructor still returns a dialog object.
	 */
	private void handleConstruction()
	{
		try
		{
			jbInit(); // initialize the dialog

			// center the dialog inside the Frame (the same as its parent)
			CenterFrame.CenterThisComponent(this);

			// display the dialog
			this.setVisible(true);
		}
		catch (Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}

	private void jbInit()
	{
		// Uses a four-column grid. Column 0 holds the warning icon, columns 1 to 3 hold the
		// labels, fields and help button, and row 8 holds the buttons.
		this.setLayout(new GridBagLayout());
		this.setSize(550, 400);
		lblMessage.setText(JPnl_SMTP.strMESSAGE);

		// OK button
		btnOK.setText(ApplicationMessages.getString("CommonText.Apply")); //$NON-NLS-1$
		btnOK.setMnemonic('A');

		// Cancel button
		btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
		btnCancel.setMnemonic('C');

		// Test Email button
		btnTestEmail.setText(ApplicationMessages
				.getString("SMTP_Dialog.applyEmail"));
		btnTestEmail.setMnemonic('T');

		// labels and check box
		lblServerLabel.setText(ApplicationMessages
				.getString("SMTP_Dialog.emailServerIP"));
		lblPort.setText(ApplicationMessages.getString("SMTP_Dialog.serverPortText"));

		lblSenderAddress.setText(ApplicationMessages
				.getString("SMTP_Dialog.lblSenderAddress"));
		chkApplyToAll.setText(ApplicationMessages
				.getString("SMTP_Dialog.applyAllNodes"));

		// Only when changing settings for all devices is a panel listing
		// devices on which email notification is not configured shown.
		if (_data.getDoAll()) {
			JLabel warningIcon = new JLabel();
			warningIcon.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
			this.add(warningIcon, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 10), 0, 0));
			// The misconfig panel spans columns 1 and 2 of row 0, beside the warning icon.
			// getMisconfigPanel is non-null here because SMTP_DialogData builds it whenever doAll
			// is set.
			this.add(_data.getMisconfigPanel(), new GridBagConstraints(1, 0, 2,
					1, 1.0, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		this.add(btnUserHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0));
		// Server Label, Port, and Sender Address
		this.add(lblServerLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(txtServerAddress, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblPort, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		// The port field has weight 0.3 and the spacer in column 3 has 0.7, so the port box gets
		// about 30 percent of any extra width. The server and sender fields span columns 2 and 3
		// with weight 1.0 and stretch fully.
		this.add(txtPort, new GridBagConstraints(2, 3, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		UIUtilities.addSpacerComponent(this, 3, 3, 1, 1, 0.7, 0.0);
		this.add(lblSenderAddress, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(txtSenderAddress, new GridBagConstraints(2, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		// The checkbox is added only for a non-doAll edit; in doAll mode the target list already
		// covers the devices being changed.
		if (!_data.getDoAll()) {
			this.add(chkApplyToAll, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(10, 5, 5, 5), 0, 0));
		}
		this.add(lblMessage, new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		// add vertical spacer
		UIUtilities.addSpacerComponent(this, 0, 7, 4, 1);

		// All three buttons share one cell spanning columns 0 to 3 in row 8. The anchors
		// SOUTHWEST, CENTER and SOUTHEAST place them left, middle and right.
		this.add(btnOK, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(
						10, 4, 5, 5), 0, 0));

		this.add(btnTestEmail, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 5, 5, 5), 0, 0));
		this.add(btnCancel, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
						10, 5, 5, 4), 0, 0));

		// add event listeners
		btnOK.addActionListener(new ActionListener() {
			// apply returns null after showing its own warning, which keeps the dialog open for
			// correction. A non-null list means every device write that was attempted succeeded.
			public void actionPerformed(ActionEvent evt) {
				// pressing the OK button applies the settings
				ArrayList<String> snsToBeSaved = apply();
				if (snsToBeSaved != null) {
					_bIsCancelled = false;
					dispose();
				}
			}
		});

		btnTestEmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// apply the settings, then send a test email
				ArrayList<String> snsToBeSaved = apply();
				if (snsToBeSaved != null) {
					boolean sentSuccess = btnTestEmail_ActionPerformed(snsToBeSaved);
					if (sentSuccess) {
						new GUI_ErrorDialog().ShowErrorDlg(SMTP_Dialog.this,
								ApplicationMessages.getString("SMTP_Dialog.emailSentSuccess"),
								JOptionPane.INFORMATION_MESSAGE);
						_bIsCancelled = false;
						dispose();
					}
				}
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose(); // close without applying anything
			}
		});

		// Test Email needs all three fields filled. Apply is gated the same way only in doAll
		// mode; a single-device edit leaves Apply enabled and relies on apply's own checks, which
		// accept a blank sender.
		btnTestEmail.setEnabled(checkEmailFields());

		if (_data.getDoAll())
			btnOK.setEnabled(checkEmailFields());

		// Add a listener for Data Changed
		txtServerAddress.getDocument().addDocumentListener(
				new TextFieldListener());
		txtPort.getDocument().addDocumentListener(new TextFieldListener());
		txtSenderAddress.getDocument().addDocumentListener(
				new TextFieldListener());

		// Queued on the event thread, so the focus request runs after construction has finished
		// instead of while the window is still being built.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				txtServerAddress.requestFocus();
			}
		});

	}

	public boolean isCancelled() {
		return _bIsCancelled;
	}

	/**
	 * Insert, remove and attribute changes all recompute the same enablement that jbInit set, so
	 * the buttons follow the fields as the user types or deletes.
	 */
	private class TextFieldListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			btnTestEmail.setEnabled(checkEmailFields());
			if (_data.getDoAll())
				btnOK.setEnabled(checkEmailFields());
		}

		public void removeUpdate(DocumentEvent e) {
			btnTestEmail.setEnabled(checkEmailFields());
			if (_data.getDoAll())
				btnOK.setEnabled(checkEmailFields());
		}

		public void insertUpdate(DocumentEvent e) {
			btnTestEmail.setEnabled(checkEmailFields());
			if (_data.getDoAll())
				btnOK.setEnabled(checkEmailFields());
		}
	}

	/**
	 * Returns the serial list that was written, or null after a warning when validation or a
	 * device write fails.
	 */
	private ArrayList<String> apply() {

		String fromEMailAddress = txtSenderAddress.getText();
		// A blank sender passes. Only a non-blank sender is checked, after trimming, with
		// GuiClient.isValidEmailAddress.
		if (fromEMailAddress != null && fromEMailAddress.trim().length() > 0 &&
				!GuiClient.isValidEmailAddress(fromEMailAddress.trim())) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages
					.getString("SMTP_Dialog.emailAddressError"),
					JOptionPane.WARNING_MESSAGE);
			return null;    // Don't dispose()

		}

		int iPort = 0;
		try {
			// Parsed with the user's locale. For example, "587" gives 587, while "abc" throws
			// ParseException and lands in the catch. NumberFormat.parse reads a leading number and
			// ignores trailing text, so "25x" gives 25. Zero is rejected by throwing into the same
			// catch, which shows the port-required warning.
			iPort = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).parse(txtPort.getText().trim()).intValue();
			if (iPort == 0) throw new Exception();
		} catch (Throwable pe) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages
					.getString("SMTP_Dialog.portRequiredError"),
					JOptionPane.WARNING_MESSAGE);

			return null;    // Don't dispose()
		}

		// Choosing the targets: doAll uses the given list. Otherwise, a ticked checkbox on a
		// device still in a management group widens the target to every device of that group's
		// system ID. In any other case the given list is used as is.
		ArrayList<String> nasSns = new ArrayList<String>();
		if (_data.getDoAll()) {
			nasSns = _data.getNasSns();
		}
		else {
			if(chkApplyToAll.isSelected()) {
				CNUSDevice selectedNode = HydraDataModel.getOurDataModel().GetDeviceBySN(_data.getNasSns().get(0));
				// The first device is looked up again because it may have left the data model
				// since setData enabled the checkbox.
				if (selectedNode == null) {
					new GUI_ErrorDialog().ShowErrorDlg(this,
							ApplicationMessages.getFormattedString("SMTP_Dialog.snNodeNotFoundError",
									new Object[]{_data.getNasSns().get(0)}),
							JOptionPane.WARNING_MESSAGE);
					return null;
				}
				if(selectedNode.isInManagementGroup()) {
					String clusterId = selectedNode.getHDR_ManagementGroup(this).getSystemID();
					// The group's system ID from getHDR_ManagementGroup is turned by
					// getDeviceListForSystemId into the serial list of every member.
					nasSns = HydraDataModel.getOurDataModel().getDeviceListForSystemId(clusterId);
				}else
					nasSns = _data.getNasSns();
			}
			else
				nasSns = _data.getNasSns();
		}
		return applyToNsms(nasSns, iPort);
	}

	/**
	 * Works through the devices in order. Missing devices get a warning and are skipped, devices
	 * whose software version fails isHardwareVersion50Capable are skipped silently, and devices
	 * still logged out after ensureLoggedIn get a warning; none of these stop the loop.
	 */
	private ArrayList<String> applyToNsms(ArrayList<String> nasSns, int iPort) {
		for (int i = 0; i < nasSns.size(); i++) {
			CNUSDevice currDevice = HydraDataModel
					.getOurDataModel().GetDeviceBySN(nasSns.get(i));
			if (currDevice == null) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("SMTP_Dialog.nodeNotFoundUpdateError",
								new Object[]{nasSns.get(i)}),
						JOptionPane.WARNING_MESSAGE);
				continue;
			}
			
			if (!(new HardwareVersion()).isHardwareVersion50Capable(currDevice
					.getNsmSoftwareVersion())) {
				// do nothing with this type of node
				continue;
			}
			dataBaseActions.getdataBaseActions().ensureLoggedIn(
					(currDevice.getSerialNumber()), this);

			// Login state is checked after ensureLoggedIn, so a device that could not be logged in
			// is reported here rather than failing in the setters below.
			if (!currDevice.moduleIsLogedIn()) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages.getFormattedString("SMTP_Dialog.notLoginUpdateError",
										new Object[]{GuiClient
										.formatStorageModuleAndAddress(
												currDevice.getHostname(),
										currDevice.getConnectionAddress())}),
										JOptionPane.WARNING_MESSAGE);
			}else{
				try {
					// The server is written before the sender. A failure in either ends the whole
					// loop with null after onIOExceptionClose, so devices earlier in the list keep
					// their new settings and later ones are not touched.
					new GUIDataSetter_ReportingPanel(currDevice)
					.setSMTPServer(this, txtServerAddress.getText()
							.trim(), iPort);
				} catch (Throwable pe) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									this,
									ApplicationMessages.getFormattedString("SMTP_Dialog.ipAddressNotSavedError",
											new Object[]{GuiClient.formatStorageModuleAndAddress(
													currDevice.getHostname(), currDevice
													.getConnectionAddress()),
													pe.getMessage()}),
													JOptionPane.WARNING_MESSAGE);

					MainForm.onIOExceptionClose(pe, this,
							currDevice.getSerialNumber());

					return null;
				}

				try {
					new GUIDataSetter_ReportingPanel(currDevice)
					.setSMTPSender(this, txtSenderAddress.getText()
							.trim());

				} catch (Throwable pe) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									this,
									ApplicationMessages.getFormattedString("SMTP_Dialog.senderAddressNotSavedError",
											new Object[]{GuiClient.formatStorageModuleAndAddress(
													currDevice.getHostname(),
													currDevice.getConnectionAddress()),
													pe.getMessage()}),
													JOptionPane.WARNING_MESSAGE);

					MainForm.onIOExceptionClose(pe, this, currDevice.getSerialNumber());
					return null;
				}
			}
		}

		// The input list is returned unchanged, including skipped and logged-out serials, so
		// btnTestEmail_ActionPerformed receives those entries too.
		return nasSns;

	}

	/**
	 * Checks only that each field is non-blank after trimming; the sender and port formats are
	 * checked in apply.
	 */
	private boolean checkEmailFields() {
		if (txtServerAddress.getText() == null
				|| txtServerAddress.getText().trim().length() == 0) {
			return false;
		}

		if (txtPort.getText() == null
				|| txtPort.getText().trim().length() == 0) {
			return false;
		}

		if (txtSenderAddress.getText() == null
				|| txtSenderAddress.getText().trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only if the recipient is non-blank, a node was found and every found node sent
	 * its test email. One failure is reported, but the remaining nodes are still tried.
	 */
	protected boolean btnTestEmail_ActionPerformed(ArrayList<String> nodeArray) {

		// snList holds one display row per serial for TestEmailDialog, and validNode holds the
		// devices that will actually be sent a test.
		List<List<String>> snList = new ArrayList<List<String>>();
		List<CNUSDevice> validNode = new ArrayList<CNUSDevice>();
		String senderEmailID = "";
		Info_SMTPServer smtpServerInfo = null;

		// we need to pick one node to extract out the information.
		if (nodeArray.size() > 0) {
			CNUSDevice selectedNode = null;
			for (String sn : nodeArray) {
				selectedNode = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
				if (selectedNode != null)
					break;
			}
			if (selectedNode == null) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("SMTP_Dialog.snNodeNotFoundError",
								new Object[]{nodeArray.get(0)}),
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			smtpServerInfo = selectedNode.getHDR_ReportPanel_logMain(this)
					.getSMTPServer();
			senderEmailID = selectedNode.getHDR_ReportPanel_logMain(this)
					.getSMTPSender();

			if (smtpServerInfo == null || senderEmailID == null) {
				new GUI_ErrorDialog()
				.ShowErrorDlg(this,
						ApplicationMessages.getString("SMTP_Dialog.invalidIPemailError"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			}

			if (smtpServerInfo.getServer().length() <= 0
					|| senderEmailID.length() <= 0) {
				new GUI_ErrorDialog()
				.ShowErrorDlg(this,
						ApplicationMessages.getString("SMTP_Dialog.ipFieldemailError"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// go through all node information and put it in table format.
		for (String sswMpNumber : nodeArray) {
			// Get the NSM from the datamodel
			CNUSDevice currentDevice = HydraDataModel
					.getOurDataModel().GetDeviceBySN(sswMpNumber);
			List<String> displayRecord = new ArrayList<String>();
			if (currentDevice == null) {
				// node not found: take its details from the system's store
				systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel()
						.getSystemIdModel(_systemID);
				// If the system model or its global data is missing, the row stays empty but is
				// still added, so snList keeps one row per serial.
				if (sysIdModel != null && sysIdModel.getGlobal() != null) {
					Store store = sysIdModel.getGlobal().getStoreBySn(
							sswMpNumber);
					displayRecord.add(store.getHostName(_systemID));
					displayRecord.add(store.getStoreAddress());
					displayRecord.add(ApplicationMessages
							.getString("DiscoveredNSMs_Dialog.notFoundState"));
				}

			} else {
				// Each row holds hostname, address and found-state, in the same order as the
				// store-based rows above.
				displayRecord.add(currentDevice.getHostname());
				displayRecord.add(currentDevice.getConnectionAddress());
				displayRecord.add(ApplicationMessages
						.getString("DiscoveredNSMs_Dialog.foundState"));
				validNode.add(currentDevice);
			}
			snList.add(displayRecord);
		}

		// The recipient field is pre-filled with the address from the previous attempt; on the
		// first attempt it is empty.
		TestEmailDialog dlg = TestEmailDialog.Create(this,
				smtpServerInfo.getServer(), smtpServerInfo.getPort(),
				senderEmailID, toEmailAddress, snList);
		toEmailAddress = dlg.getToEmailAddress();

		if (toEmailAddress.trim().length() <= 0)
			return false;
		// let's send out the email now.
		boolean emailSentSuccessful = !validNode.isEmpty();
		for (CNUSDevice node : validNode) {
			try {
				new GUIDataSetter_ReportingPanel(node).sendTestEmail(this,
						toEmailAddress.trim());
			} catch (Throwable pe) {
				new GUI_ErrorDialog()
				.ShowErrorDlg(
						this,
						ApplicationMessages
						.getFormattedString("SMTP_Dialog.emailSendError",
								new Object[]{pe.getMessage()}),
								JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(pe, this, node.getSerialNumber());
				emailSentSuccessful = false;
			}
		}
		return emailSentSuccessful;
	}

	/**
	 * Data contained inside the JDialog
	 */
	public static class SMTP_DialogData {

		/**
		 * Stored by reference as given; getNasSns returns this same list, and apply may return it
		 * to the listeners.
		 */
		private final ArrayList<String> _nasSns;
		private final String _strServer;
		private final String _strPortNumber;
		private final String _strSender;
		/**
		 * When set, the edit targets every listed device at once. The dialog then hides the
		 * apply-to-all checkbox and enables Apply only while all fields are filled.
		 */
		private boolean doAll = false;
		/**
		 * Built only when doAll is true; otherwise it stays null, which works because jbInit reads
		 * it only in doAll mode.
		 */
		private JPanel misconfigPanel;

		public SMTP_DialogData(boolean doForAllDevices, ArrayList<String> nasSns,
				String strServer, String strPortNumber, String strSender, ArrayList<String> misconfigNodes) {
			_nasSns = nasSns;
			_strServer = strServer;
			_strPortNumber = strPortNumber;
			_strSender = strSender;

			doAll = doForAllDevices;
			if (doAll)
				misconfigPanel = createPanel(misconfigNodes, ApplicationMessages
						.getString("SMTP_DialogData.emailNotConfiguredNodes"),
						ApplicationMessages
						.getString("SMTP_DialogData.configureNodesEmail"));
		}

		/**
		 * Builds a vertical stack of wrapped header text, a scrolling list of the items and
		 * wrapped footer text; items must be non-null.
		 */
		public static JPanel createPanel(ArrayList<String> items,
				String headerText,
				String footerText) {

			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			JLabel label1 = new JLabel(new GUI_ErrorDialog()
			.CreateHtmlBrokenString(headerText, 80, false));
			DefaultListModel listModel = new DefaultListModel();
			LHN_List list = new LHN_List(listModel, null);
			LHN_ScrollPane scrollPane = new LHN_ScrollPane(list);
			JLabel label2 = new JLabel(new GUI_ErrorDialog()
			.CreateHtmlBrokenString(footerText, 80, false));
			// The small preferred width keeps the list from widening the dialog. HORIZONTAL fill
			// with weight 1.0 stretches it to the panel width, while its height stays at 105
			// pixels.
			scrollPane.setPreferredSize(new Dimension(10, 105));

			for (int i = 0; i < items.size(); i++)
				listModel.addElement(items.get(i));

			panel.add(label1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 0), 0, 0));
			panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 5, 0), 0, 0));
			panel.add(label2, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 0), 0, 0));

			return panel;
		}

		public JPanel getMisconfigPanel() {
			return misconfigPanel;
		}

		public boolean getDoAll() {
			return doAll;
		}

		public ArrayList<String> getNasSns() {
			return _nasSns;
		}

		public String getServer() {
			return _strServer;
		}

		public String getPortNumber() {
			return _strPortNumber;
		}

		public String getSender() {
			return _strSender;
		}
	}
}
