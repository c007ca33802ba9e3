/*
 * Shows a dialog that collects a license key for a named device and hands it back to the caller.
 * ShowLicenseInput_Dlg picks a Frame or Dialog owner, and the constructor builds the controls in
 * jbInit and shows them from setUp. The caller then reads the static userAction, which only the OK
 * and Cancel handlers set. The OK handler may first stop the user with a warning or a confirmation
 * popup, then applies the key through FeatureKeyUtils when a serial number was given, and only
 * after that marks OK and disposes.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for entering a license key
 */
public class LicenseInput_Dlg extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = -2377513913249231636L;

	// how the dialog was closed - checked by ShowLicenseInput_Dlg()
	private static int CANCELED = 0;
	private static int OK = 1;
	/**
	 * Static, so every instance shares it; nothing resets it when a new dialog is shown, so it
	 * holds whatever the last OK or Cancel handler of any instance set.
	 */
	private static int userAction = CANCELED;

	private JPanel JPanel1 = new JPanel();
	private LHN_TextArea jTextA_Str = new LHN_TextArea();
	private LHN_Label_Highlight jLabel_Message = new LHN_Label_Highlight();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * The key the dialog opened with; the OK handler compares the edited text against it to spot a
	 * removal, and restores it when the removal is refused.
	 */
	private String strVal = "";
	private LhnHelpBtn jButtonRSHelp;
	private String nsmName = "";
	/**
	 * When null, the OK handler skips applying the key and only returns the text to the caller.
	 */
	private String nsmSN = null;
	private JButton jButton_Cancel; // used in childInitEnterAndEscBehavior()
	private JButton jButton_OK; // used in childInitEnterAndEscBehavior()

	/** returns the feature key if OK is pressed, null if CANCEL is pressed. */
	public static String ShowLicenseInput_Dlg(Component in_oForm, String in_initialStr, String nsmName, String nsmSN) {
		// find the true top component of our frames / dialog.
		Window oFormParent = new GUI_Utilities().getWindowForComponent(in_oForm);
		LicenseInput_Dlg di;
		if (oFormParent instanceof Dialog) {
			di = new LicenseInput_Dlg((Dialog) oFormParent, in_initialStr, nsmName, nsmSN);
		} else {
			di = new LicenseInput_Dlg((Frame) oFormParent, in_initialStr, nsmName, nsmSN);
		}
		// Read after the constructor has shown the dialog; the text is returned untrimmed,
		// although the key applied in the OK handler is trimmed.
		if (userAction == LicenseInput_Dlg.OK)
			return di.jTextA_Str.getText();
		else
			return null;
	}

	/**
	 * Constructor with a Frame parent - Used by ShowLicenseInput_Dlg()
	 * @param in_parent - Parent frame
	 * @param in_initialStr - Initial license key text
	 */
	private LicenseInput_Dlg(Frame in_parent, String in_initialStr, String nsmName, String nsmSN) {
		super(in_parent, ApplicationMessages.getString("LicenseInput_Dlg.title"));
		// Created before setUp because jbInit places this button in the top-right cell of the
		// panel.
		jButtonRSHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().RegisterFeaturesEditLic_HS);
		setUp(in_initialStr, nsmName, nsmSN);
	}

	/**
	 * Constructor with a Dialog parent - Used by ShowLicenseInput_Dlg()
	 * @param in_parent - Parent dialog
	 * @param in_initialStr - Initial license key text
	 */
	private LicenseInput_Dlg(Dialog in_parent, String in_initialStr, String nsmName, String nsmSN) {
		super(in_parent, ApplicationMessages.getString("LicenseInput_Dlg.title"));
		jButtonRSHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().RegisterFeaturesEditLic_HS);
		setUp(in_initialStr, nsmName, nsmSN);
	}

	/**
	 * Instantiates the OK and Cancel buttons and registers them for the Enter and Escape keys.
	 * 
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		// jbInit uses both buttons, so this must run before setUp. The fields have no
		// initializers, so an assignment made here during the superclass constructor is not reset
		// when the subclass field initializers run afterwards.
		jButton_Cancel = new JButton();
		jButton_OK = new JButton();
		// set the OK button as the "Enter" key's button.
		// set the Cancel button as the "Escape" key's button.
		parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
	}

	/**
	 * Method used to set up the LicenseInput_Dlg and show it
	 * @param in_strVal - The initial license key text.
	 */
	private void setUp(String in_strVal, String nsmName, String nsmSN) {
		try {
			this.strVal = in_strVal;
			this.nsmName = nsmName;
			this.nsmSN = nsmSN;
			// The fields are stored first because jbInit reads nsmName for the label and strVal
			// for the text area; centering comes after jbInit has set the size.
			jbInit();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception ex) {
			// If the build fails the dialog is not shown and userAction is left as it was.
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Method to build the GUI of the License Input Dialog
	 *
	 */
	private void jbInit() throws Exception {
		setSize(400, 200);
		setMinimumSize(new Dimension(300, 150));
		JPanel1.setLayout(gridBagLayout2);
		jLabel_Message.setText(ApplicationMessages.getFormattedString("LicenseInput_Dlg.messageLabelText", new Object[] { nsmName }));

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				jTextA_Str.requestFocus();
			}
		});
		jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});
		jButton_OK.setText(ApplicationMessages.getString("CommonText.OK"));
		jButton_OK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_OK_actionPerformed(e);
			}
		});
		// With HORIZONTAL fill the layout sets the width, so one column only sets a minimal
		// preferred width; line wrap keeps a long key inside it and four rows set the preferred
		// height.
		jTextA_Str.setColumns(1);
		jTextA_Str.setLineWrap(true);
		jTextA_Str.setRows(4);
		jTextA_Str.setBorder(BorderFactory.createLineBorder(Color.black));

		getContentPane().add(JPanel1);
		JPanel1.add(jButtonRSHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		JPanel1.add(jLabel_Message, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		JPanel1.add(jTextA_Str, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		// Both buttons sit in row 2: Cancel spans both columns anchored bottom-right, OK takes
		// only column 0 anchored bottom-left, so they share the row at opposite ends.
		JPanel1.add(jButton_Cancel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 50, 5, 4), 0, 0));
		JPanel1.add(jButton_OK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));

		jTextA_Str.setText(strVal);
	}

	/**
	 * OK button listener; checks the entered key and applies it when required.
	 * @param e
	 */
	private void jButton_OK_actionPerformed(ActionEvent e) {
		try {
			// If no device matches the hostname or its model has no global data, both checks are
			// skipped and the key goes straight to being applied.
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByHostname(nsmName);
			if (device != null) {
				systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(device.getDBManagerId());

				if (systemIdModel != null && systemIdModel.getGlobal() != null) {
					// Removal case: for example strVal "ABC" and text "  " shows the warning, puts
					// "ABC" back and returns, leaving the dialog open and userAction unchanged.
					if (systemIdModel.getGlobal().canDo120Stuff() && strVal.trim().length() != 0 && jTextA_Str.getText().trim().length() == 0) { // we are removing an already-applied vsa license
						GUI_ErrorDialog oError = new GUI_ErrorDialog();
						String warning = oError
								.CreateHtmlBrokenStringUseHardBreak(
										ApplicationMessages.getHtmlStringWithoutTags("LicenseInput_Dlg.removingLicenseKeyWarning"),
										80, false, GUI_ErrorDialog.HardBreakType.Html);
						GUI_Utilities oUtil = new GUI_Utilities();
						Component window = oUtil.getWindowForComponent(this);
						JOptionPane.showMessageDialog(window, warning, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);
						jTextA_Str.setText(strVal); // revert to status quo
						return;
					} else if (!systemIdModel.getGlobal().has1TBVSA() && jTextA_Str.getText() != null && jTextA_Str.getText().trim().length() > 0) {
						KeyBuilder keyBuilder = new KeyBuilder(jTextA_Str.getText().trim());
						// Only keys of this license type get the confirmation popup; other keys
						// fall through to being applied.
						if (keyBuilder.getLicenseType() == 8) {
							final JButton continueButton = new JButton(ApplicationMessages.getString("LicenseInput_Dlg.continueButtonText"));
							// Continue stays disabled until the checkbox below is ticked, and is
							// disabled again when it is unticked.
							continueButton.setEnabled(false);
							continueButton.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									Object o = e.getSource();
									// walk up to the enclosing option pane
									while (!(o instanceof JOptionPane)) {
										o = ((JComponent) o).getParent();
									}
									if (o instanceof JOptionPane) {
										((JOptionPane) o).setValue(continueButton);
									}
								}
							});
							JButton cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
							final JButton finalCancelButton = cancelButton;
							cancelButton.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									Object o = e.getSource();
									// walk up to the enclosing option pane
									while (!(o instanceof JOptionPane)) {
										o = ((JComponent) o).getParent();
									}
									if (o instanceof JOptionPane) {
										((JOptionPane) o).setValue(finalCancelButton);
									}
								}
							});
							GUI_ErrorDialog oError = new GUI_ErrorDialog();
							String checkBoxStr = oError.CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedHtmlStringWithoutTags("LicenseInput_Dlg.yesChk", new Object[0]), 80, false, GUI_ErrorDialog.HardBreakType.Html);
							JCheckBox checkBox = new JCheckBox(checkBoxStr);
							checkBox.setVerticalTextPosition(JCheckBox.TOP);
							final JButton finalCnButton = continueButton;
							checkBox.addItemListener(new ItemListener() {
								public void itemStateChanged(ItemEvent e) {
									if (e.getStateChange() == ItemEvent.SELECTED) { // item selected
										finalCnButton.setEnabled(true);
									} else { // item deselected
										finalCnButton.setEnabled(false);
									}
								}
							});
							String formattedMessage = oError.CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedHtmlStringWithoutTags("LicenseInput_Dlg.addOneTBVSALicenseMessage", new Object[0]), 80, false, GUI_ErrorDialog.HardBreakType.Html);
							Object[] dialogContent = new Object[2];
							dialogContent[0] = formattedMessage;
							dialogContent[1] = checkBox;
							Object[] options = new Object[2];
							options[0] = continueButton;
							options[1] = cancelButton;
							// Cancel (options[1]) is the default. A result of 0 means Continue;
							// Cancel gives 1 and closing the popup window gives CLOSED_OPTION
							// (-1), and both return without applying the key.
							int result = JOptionPane.showOptionDialog(this, dialogContent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
							if (result == 0) { // continue was pressed
								// do nothing
							} else { // cancel was pressed
								return;
							}
						}
					}
				}
			}
		} catch (Exception except) {
			// Exceptions from the checks are logged and not rethrown, so the key is still applied
			// with the checks skipped; a null initial key, for example, throws at strVal.trim()
			// and ends up here.
			com.hp.lhn.util.CmcCommFile.get().writeThrowable(except);
			except.printStackTrace();
		}
		// apply the key to the NSM when its serial number was given
		if (nsmSN != null) {
			FeatureKeyUtils featureKeyUtils = new FeatureKeyUtils();
			// On failure the dialog stays open with userAction unchanged, so the user can correct
			// the key.
			if (!featureKeyUtils.setNSMLicenseKey(jTextA_Str.getText().trim(), nsmSN, this, true))
				return;
		}
		// Set before dispose so the value is in place by the time the caller reads it.
		userAction = OK;
		dispose();
	}

	/**
	 * Cancel button listener, nothing is saved.
	 * @param e
	 */
	public void b_cancel_actionPerformed(ActionEvent e) {
		// Nothing is applied; the caller receives null.
		userAction = CANCELED;
		dispose();
	}

}
