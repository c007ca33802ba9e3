/*
 * Shows the SMTP settings a device reports (server, port and sender address) with an explanatory
 * message, a help button and a menu for editing or help. setAllValuesInThisPanel fills the value
 * labels from the device's report data. It greys out the sender fields when the device software
 * fails isHardwareVersion50Capable. editSmtp passes the values currently shown into an SMTP_Dialog
 * for this one device's serial number. It then reports a change for that serial number to the data
 * model.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_dialogs.SMTP_Dialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class JPnl_SMTP
    extends uniqueId_panel
    implements updatePanel_interface{
	private static final long serialVersionUID = -8524961095206408182L;
	private LHN_Label_Highlight lblServer = new LHN_Label_Highlight();
	private LHN_Label_Highlight lblSender = new LHN_Label_Highlight();
	private LHN_Label_Highlight lblPort = new LHN_Label_Highlight();
	/**
	 * The text of these value labels is both what the panel shows and the starting values that
	 * editSmtp hands to the dialog.
	 */
	private JLabel lblServerValue = new JLabel();
	private JLabel lblPortValue = new JLabel();
	private JLabel lblSenderValue = new JLabel();
	private JPanel pnlSettings = new JPanel();
	private Border border2 = new TitledBorder(ApplicationMessages.getString(
			"JPnl_SMTP.smtpBorderText"));

	private LhnHelpBtn btnUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SetEmailNotify);
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JLabel lblMessage = new JLabel();

	/**
	 * An HTML string from the messages, shown at the top of the settings panel.
	 */
	public static final String strMESSAGE = ApplicationMessages.getHtmlString("JPnl_SMTP.alertInfoMsg");
	private static final String strEmailSetupMenuTITLE = ApplicationMessages.getString(
	"EmailServerSetupMenu.title");

public JPnl_SMTP(unique_Id_Base ubase) {
   super(ubase.getIdString(),ubase.systemID,ubase.serialNum);
    try {
      jbInit();
    }
    catch(Exception e) {
      SCC.DisplayAndWriteException(e);
    }
  }
	/**
	 * Initialize elements of the panel
	 *
	 * @throws Exception
	 */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    pnlSettings.setBorder(border2);
    pnlSettings.setLayout(gridBagLayout2);

    lblMessage.setText(strMESSAGE);
    lblServer.setText(ApplicationMessages.getString("JPnl_SMTP.serverIPHostText"));
    lblPort.setText(ApplicationMessages.getString("JPnl_SMTP.serverPortText"));
    lblSender.setText(ApplicationMessages.getString("JPnl_SMTP.senderAddressText"));
    // The settings panel sits in row 0 with zero weights, so the extra vertical space goes to the
    // menu bar row that doMenu adds.
    this.add(pnlSettings,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                        new Insets(5, 1, 10, 0), 0, 0));
		this.add(btnUserHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
						5), 0, 0));
		// The message spans both columns; below it, each row pairs a caption in column 0 with a
		// value label in column 1 that takes the extra width.
		pnlSettings.add(lblMessage, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 5, 5), 0, 0));
		pnlSettings.add(lblServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5,
						5), 0, 0));
		pnlSettings.add(lblServerValue, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		pnlSettings.add(lblPort, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5,
						5), 0, 0));
		pnlSettings.add(lblPortValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						5, 5, 5), 0, 0));

		pnlSettings.add(lblSender, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5,
						5), 0, 0));
		pnlSettings.add(lblSenderValue, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						5, 5, 5), 0, 0));

		doMenu(this, 0, 1, 1);
	}

	private void doMenu(JPanel jPanelMain, int x, int y, int width) {
		JMenuBar jMenuBar = new JMenuBarFontIncrease();
		jMenuBar.add(new EmailServerSetupMenu());
		// A y weight of 1.0 and the SOUTHWEST anchor place the menu bar at the bottom of the
		// panel's extra height, under the settings.
		jPanelMain.add(jMenuBar, new GridBagConstraints(x, y, width, 1, 1.0, 1.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 2, 5), 0, 0));
	}

	private class EmailServerSetupMenu
	    extends BaseMenu {
		private static final long serialVersionUID = -5043816975850332299L;

		public EmailServerSetupMenu() {
			super(strEmailSetupMenuTITLE, null, false);
		}

		/**
		 * The items are rebuilt on each call; only the edit item goes into the list for
		 * setDisabledMenuItems, with the system id as the management group id.
		 */
		protected void createThis(Component invoker, List<Object> selectInfo) {
			removeAll();
			JMenuItem editSMTPItem = new JMenuItem(ApplicationMessages.getString(
			"EmailServerSetupMenu.editSMTP"));
			JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString(
			"CommonText.Help"));
			add(editSMTPItem);
			editSMTPItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editSmtp();
				}
			});

			addSeparator();
			add(helpItem);
			helpItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().SetEmailNotify,
					JPnl_SMTP.this);
				}
			});

			List<Object> disableTheseMenus = new ArrayList<Object>();
			disableTheseMenus.add(editSMTPItem);
			this.setManagementGroupId(ubase.systemID);
			this.setDisabledMenuItems(disableTheseMenus);

		}
	}

	public void editSmtp() {

		// A list holding only this device's serial number; the port goes to the dialog as the
		// label text, e.g. "25", not as an int.
		ArrayList sns = new ArrayList();
		sns.add(ubase.serialNum);
		SMTP_Dialog.create(this, new SMTP_Dialog.SMTP_DialogData(false, sns,
				this.lblServerValue.getText(), this.lblPortValue.getText(),
				this.lblSenderValue.getText(), null));
		// The change is reported after create returns, with no check of the dialog's result.
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}

	public void setAllValuesInThisPanel() {
		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if(nsmDevice == null)return;
		Info_SMTPServer smtpServer = nsmDevice.getHDR_ReportPanel_logMain(this).getSMTPServer();
		String smtpSender = nsmDevice.getHDR_ReportPanel_logMain(this).getSMTPSender();
		// The labels are filled only when both the server and the sender came back; otherwise they
		// keep whatever text they held before.
		if(smtpServer != null && smtpSender != null) {
			lblServerValue.setText(smtpServer.getServer());
			// The port is shown in decimal, so port 25 becomes "25".
			lblPortValue.setText(Integer.toString(smtpServer.getPort()));
			lblSenderValue.setText(smtpSender);

			//Older software does not support the "sender" data
			if(new HardwareVersion().isHardwareVersion50Capable(
					nsmDevice.getNsmSoftwareVersion()) == false) {
				// The sender value was still written above; only the value label and its caption
				// are disabled.
				lblSenderValue.setEnabled(false);
				lblSender.setEnabled(false);
			}
		}
	}
}
