/*
 * Shows two editable remote syslog destinations for one system, each a RemoteLogPanel with an
 * address and three severity checkboxes, prefilled from the first two policies of a
 * RemoteLogConfiguration. childInitEnterAndEscBehavior creates the OK and Cancel buttons that
 * jbInit later places in the layout, so it has to run first. On OK the panels are read back into
 * new SyslogPolicy objects, then validated, ping-checked and compared with each other; any problem
 * shows a warning and keeps the dialog open. Otherwise the new list is applied to the system over
 * CIM on the event thread. Only when that apply succeeds is the list written into the
 * configuration object the caller passed in.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.cim.CIM_SetRemoteLogConfiguration;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.RemoteLogConfiguration;
import com.selrenor.scc.event.SyslogPolicy;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IPJTextField;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class RemoteLogDestinationDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -7191802954660920452L;
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("RemoteLogDestinationDialog");

	private RemoteLogPanel remotePanel1 = new RemoteLogPanel();
	private RemoteLogPanel remotePanel2 = new RemoteLogPanel();
	private JButton _btnOkButton;
	private JButton _btnCancelButton;
	private RemoteLogConfiguration _remoteLogConfig;
	/**
	 * The dialog has exactly this many destination panels, and jbInit loads at most the first two
	 * policies into them.
	 */
	public static final int iMAX_NUM_REMOTE_LOGS = 2;
	private String systemId;
	
	/**
	 * jbInit reads this when it builds both panels, so both constructors set it before calling
	 * jbInit.
	 */
	private boolean forceDisplayText = false;
	/**
	 * Same as the five-argument Create, with forceDisplayText set to true.
	 */
	public static RemoteLogDestinationDialog Create(Component compToCenterOn,
													String title,
													RemoteLogConfiguration remoteLogConfig,
													String systemId)
    {
        return Create(	compToCenterOn, 
        				title, 
        				remoteLogConfig,
        				systemId,
        				true);
    }
    
    public static RemoteLogDestinationDialog Create(	Component compToCenterOn,
														String title,
														RemoteLogConfiguration remoteLogConfig,
														String systemId,
														boolean forceDisplayText)
    {
		// A Dialog window becomes a Dialog owner; any other window is cast to Frame.
		Component comp = (new GUI_Utilities()).getWindowForComponent(compToCenterOn);
		
		if (comp instanceof Dialog)
			return new RemoteLogDestinationDialog((Dialog) comp, 
												title, 
												remoteLogConfig,
												systemId,
												forceDisplayText);
		else
		    return new RemoteLogDestinationDialog(((Frame) comp), 
											    title, 
											    remoteLogConfig,
											    systemId,
											    forceDisplayText);
    }

	private RemoteLogDestinationDialog(	Dialog owner,
										String title,
										RemoteLogConfiguration remoteLogConfig,
										String systemId,
										boolean forceDisplayText) {
		super(owner, title);
		_remoteLogConfig = remoteLogConfig;
		this.systemId = systemId;
		this.forceDisplayText = forceDisplayText;
		
		// Exceptions raised while building or showing the dialog are reported through SCC and not
		// rethrown, so the caller still gets the instance.
		try {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception exception) {
			SCC.DisplayAndWriteException(exception);
		}
	}

	private RemoteLogDestinationDialog(	Frame owner,
										String title,
										RemoteLogConfiguration remoteLogConfig,
										String systemId,
										boolean forceDisplayText) {
		super(owner, title);
		_remoteLogConfig = remoteLogConfig;
		this.systemId = systemId;
		this.forceDisplayText = forceDisplayText;
		
		try {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception exception) {
			SCC.DisplayAndWriteException(exception);
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		
		// Replaces the panels made by the field initializers so that each address field is built
		// with the forceDisplayText setting.
		remotePanel1 = new RemoteLogPanel(forceDisplayText);
		remotePanel2 = new RemoteLogPanel(forceDisplayText);
		
		// A null configuration or a null list gives no policies, and both panels stay blank.
		ArrayList remoteLogs = _remoteLogConfig != null ? _remoteLogConfig.getRemoteLogs() : null;
		
		if (_remoteLogConfig != null && remoteLogs != null
				&& remoteLogs.size() > 0) {
			// Policy 0 fills the first panel and policy 1 the second. Later entries are not shown,
			// so a list of three displays only two.
			remotePanel1.setSyslogPolicy((SyslogPolicy) remoteLogs.get(0), forceDisplayText);

			if (remoteLogs.size() > 1) {
				remotePanel2.setSyslogPolicy((SyslogPolicy) remoteLogs.get(1), forceDisplayText);
			}
		}
		
		// Clears the flag on both panels only after setSyslogPolicy has filled their fields.
		if(forceDisplayText){
			remotePanel1.disableForceDisplayText();
			remotePanel2.disableForceDisplayText();
		}
		
		TitledBorder firstBorder = new TitledBorder(ApplicationMessages
				.getString("RemoteLogDestinationDialog.titledBorder1"));
		remotePanel1.setBorder(firstBorder);
		TitledBorder secondBorder = new TitledBorder(ApplicationMessages
				.getString("RemoteLogDestinationDialog.titledBorder2"));
		remotePanel2.setBorder(secondBorder);

		// Help sits in column 2 of row 0. Each panel spans all three columns and two rows (rows
		// 1–2 and 3–4) with weight 1, so the panels take any extra space. OK and Cancel share row
		// 5 in the outer columns.
		add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		add(remotePanel1, new GridBagConstraints(0, 1, 3, 2, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));
		add(remotePanel2, new GridBagConstraints(0, 3, 3, 2, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
		// Both buttons are created in childInitEnterAndEscBehavior; they have to exist by this
		// point, or adding them fails.
		add(_btnOkButton, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		add(_btnCancelButton, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
	}
	
	/*
	 * Intialize the Jbutons, and also provide and implementation of actionperformed for the buttons.
	 * @see com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog#childInitEnterAndEscBehavior()
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		_btnOkButton = new JButton();
		_btnOkButton.setText(ApplicationMessages.getString("CommonText.OK"));
		_btnOkButton.setMnemonic('O');
		_btnCancelButton = new JButton();
		_btnCancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));
		_btnCancelButton.setMnemonic('C');
		_btnOkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// syslogPolicies collects only destinations that are valid, non-blank and
				// pingable. msgList collects one message for each invalid panel, prefixed with
				// that panel's title.
				ArrayList syslogPolicies = new ArrayList();
				ArrayList msgList = new ArrayList();
				SyslogPolicy remoteSyslogPolicy1 = remotePanel1.getSyslogPolicy();
				
				// Looked up once and used for both ping checks.
				systemIdDataModel thisSystemsModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
				assert(thisSystemsModel != null);
				
				// A valid policy with a blank address is accepted but adds nothing, so clearing a
				// panel removes that destination from the new list.
				boolean isSyslogPolicy1Valid = remoteSyslogPolicy1.isValid(null);
				if (isSyslogPolicy1Valid) {
					if (remoteSyslogPolicy1.getDestinationAddress() != null 
							&& remoteSyslogPolicy1.getDestinationAddress().length() > 0) {
						// An unreachable address ends the handler at once and leaves the dialog
						// open. In that case panel 2 is not checked at all.
						if (!remoteSyslogPolicy1.isPingable(thisSystemsModel)){
							return;
						}
						syslogPolicies.add(remoteSyslogPolicy1);
					}
				} else {
					String errorString = ApplicationMessages
					.getString("RemoteLogDestinationDialog.titledBorder1")
					+ ": "
					+ remoteSyslogPolicy1.getErrorString();
					if (errorString != null)
						msgList.add(errorString);
				}

				SyslogPolicy remoteSyslogPolicy2 = remotePanel2.getSyslogPolicy();
				
				boolean isSyslogPolicy2Valid = remoteSyslogPolicy2.isValid(null);
				if (isSyslogPolicy2Valid) {
					if (remoteSyslogPolicy2.getDestinationAddress() != null 
							&& remoteSyslogPolicy2.getDestinationAddress().length() > 0) {
						if (!remoteSyslogPolicy2.isPingable(thisSystemsModel)){
							return;
						}
						syslogPolicies.add(remoteSyslogPolicy2);
					}
				} else {
					String errorString = ApplicationMessages
					.getString("RemoteLogDestinationDialog.titledBorder2")
					+ ": "
					+ remoteSyslogPolicy2.getErrorString();
					if (errorString != null)
						msgList.add(errorString);
				}
				// Example: panel 1 valid and panel 2 invalid gives one message. Both plural
				// lookups then use count 1, the warning shows a single bullet, and the dialog
				// stays open.
				if (msgList.size() > 0) {
					String msgTitle = PluralMessage
					.getString(
							"RemoteLogDestinationDialog.remoteLogDestErrorMsg1",
							msgList.size());
					String suggestion = PluralMessage
					.getString(
							"RemoteLogDestinationDialog.remoteLogDestErrorMsg2",
							msgList.size());
					String msgBody = (new GUI_ErrorDialog())
					.DisplayMessageWithBullets(msgTitle, msgList, suggestion,
							false, 60, false);

					(new GUI_ErrorDialog()).ShowErrorDlg(RemoteLogDestinationDialog.this,
							msgBody, JOptionPane.WARNING_MESSAGE, false);

					return;
				} else {
					// both destinations must not point to the same address
					if (remoteSyslogPolicy1.getDestinationAddress() != null
							&& !remoteSyslogPolicy1.getDestinationAddress()
							.isEmpty()
							&& remoteSyslogPolicy2.getDestinationAddress() != null
							&& !remoteSyslogPolicy2.getDestinationAddress()
							.isEmpty()
							&& remoteSyslogPolicy1
							.getDestinationAddress()
							.equals(remoteSyslogPolicy2.getDestinationAddress())) {
						// Nothing is applied in this case; the dialog stays open so the user can
						// edit.
						String msg = ApplicationMessages
						.getString("RemoteLogDestinationDialog.sameRemoteDestination");
						(new GUI_ErrorDialog()).ShowErrorDlg(RemoteLogDestinationDialog.this,
								msg, JOptionPane.WARNING_MESSAGE, true);
						return;
					}
				}
				
				// The new configuration keeps the original system ID and holds zero, one or two
				// policies in panel order. Unlike jbInit, this line needs _remoteLogConfig to be
				// non-null.
				final RemoteLogConfiguration remoteLog = new RemoteLogConfiguration(_remoteLogConfig.getSystemID());
	            remoteLog.setRemoteLogs(syslogPolicies);

	            if (isSyslogPolicy1Valid && isSyslogPolicy2Valid) {
					// The local config takes the new list only after the remote apply succeeds.
					// The apply is deferred until the current event handler returns, and it runs
					// on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							
							// Only the first gateway of the system is used. With no gateway, the
							// dialog closes without applying anything, and the passed
							// configuration keeps its old list.
							String systemID = _remoteLogConfig.getSystemID();
							ArrayList<String> gateways = CIMEventManager.getGatewayAddresses(systemID);
							String gatewayAddr = null;
							CIMCredentials credentials = null;
							
							if (gateways.size() > 0) {
								gatewayAddr = gateways.get(0);
								credentials = CIMCredentials.getCIMCredentials(systemID);
							} else {
								dispose();
								return;
							}
							
							// Without stored credentials, the apply is skipped and the dialog
							// closes with the old list kept.
							if (credentials != null) {
								CIMEventManager cimEventMgrObj = new CIMEventManager(	
										systemID, 
										gatewayAddr, 
										credentials.getUsername(),
										credentials.getPassword());
								if (cimEventMgrObj != null) {
									CIM_SetRemoteLogConfiguration remoteDest = new CIM_SetRemoteLogConfiguration(
											remoteLog, systemID);
									// The CIM client comes from the connection held by a manager
									// built for this system, gateway and credentials.
									remoteDest.execute(RemoteLogDestinationDialog.this, cimEventMgrObj
											.getCIMConnection().getCIMClient());

									// On failure, the details go to the communication log and the
									// user sees a warning. Returning here leaves the dialog open
									// and the passed configuration unchanged.
									if (remoteDest.getException() != null) {
										SCC
										.commFile
										.writeStringWithNewLine(
												"CIM_applyRemoteDestination, system ID: = "
												+ systemID
												+ ", Gateway: "
												+ gatewayAddr
												+ ", "
												+ ApplicationMessages
												.getString("CIM_RemoteLogDestination.applyRemoteDestination")
												+ " "
												+ remoteDest
												.getCommLogDetailMessage(),
												null);
										(new GUI_ErrorDialog()).ShowErrorDlg(RemoteLogDestinationDialog.this,
												remoteDest.getExceptionMessage(),
												JOptionPane.WARNING_MESSAGE);
										return;
									}
									// On success, the caller's configuration object gets the
									// applied list before the dialog closes.
									_remoteLogConfig.setRemoteLogs(remoteLog.getRemoteLogs());
								}
							}
							
							dispose();
						}
					});

				}
			}
		});
		_btnCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Cancel closes the dialog without touching the configuration.
				dispose();
			}
		});

		// Called only after both listeners are attached, so the base class receives fully set-up
		// buttons.
		parentInitEnterAndEscBehavior(_btnOkButton, _btnCancelButton);
	}

	/**
	 * Editor for one destination: an address field, a greyed hint line, and a checkbox with an
	 * icon label for each severity. It only reads and writes its own controls; the OK handler
	 * validates through SyslogPolicy.
	 */
	class RemoteLogPanel extends JPanel {
		private static final long serialVersionUID = 7167534124332478692L;

		private LHN_Label_Highlight destinationLabel = new LHN_Label_Highlight();
		private IPJTextField destinationTextFld = new IPJTextField();
		private LHN_Label_Highlight severitiesLabel = new LHN_Label_Highlight();
		private LHN_CheckBox criticalCheckbox = new LHN_CheckBox();
		private JLabel criticalLabel = new JLabel();
		private LHN_CheckBox warningCheckbox = new LHN_CheckBox();
		private JLabel warningLabel = new JLabel();
		private LHN_CheckBox informationalCheckbox = new LHN_CheckBox();
		private JLabel informationalLabel = new JLabel();
		private SyslogPolicy _remoteSyslog;	
		/**
		 * init reads this when it creates the address field, so the flag-taking constructor sets
		 * it before calling init.
		 */
		private boolean forceDisplayText = false;
		
		public RemoteLogPanel() {
			init();
		}
		
		/**
		 * Clears the panel's flag and tells the existing address field to stop forcing display
		 * text. The field is not recreated.
		 */
		public void disableForceDisplayText(){
			forceDisplayText = false;
			destinationTextFld.disableForceDisplayText(forceDisplayText);
		}
		
		public RemoteLogPanel(boolean forceDisplayText) {
			this.forceDisplayText = forceDisplayText;
			init();
		}
		
		private void init() {
			setLayout(new GridBagLayout());
			
			destinationLabel.setText(ApplicationMessages.getString("RemoteLogDestinationDialog.destinationLabel"));
			severitiesLabel.setText(ApplicationMessages.getString("RemoteLogDestinationDialog.severitiesLabel"));
			criticalLabel.setText(ApplicationMessages.getString("SystemEvent.severityCritical"));
			criticalLabel.setIcon(IconNames.getIconNames().critical15Icon);
			warningLabel.setText(ApplicationMessages.getString("SystemEvent.severityWarning"));
			warningLabel.setIcon(IconNames.getIconNames().minor15Icon);
			informationalLabel.setText(ApplicationMessages.getString("SystemEvent.severityInformational"));
			informationalLabel.setIcon(IconNames.getIconNames().info15Icon);

			// Replaces the field-initialized address field with one built from forceDisplayText
			// before it is added, so only this instance appears in the panel.
			destinationTextFld = new IPJTextField(forceDisplayText);
			add(destinationLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			add(destinationTextFld, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			
			// The special listener is attached only when the panel was built with the flag on.
			if(forceDisplayText)
				destinationTextFld.addSpeicalListener();
			
			JLabel ipAddrOnly = new JLabel();
			ipAddrOnly.setText(ApplicationMessages.getString("RemoteLogDestinationDialog.IPAddrOnlyText"));
			// Disabled so the hint is drawn greyed out under the address field.
			ipAddrOnly.setEnabled(false);
			add(ipAddrOnly, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

			add(severitiesLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(criticalCheckbox, new GridBagConstraints(1, 2, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(criticalLabel, new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
			add(warningCheckbox, new GridBagConstraints(1, 3, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(warningLabel, new GridBagConstraints(2, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
			add(informationalCheckbox, new GridBagConstraints(1, 4, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(informationalLabel, new GridBagConstraints(2, 4, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		}
		
		/**
		 * A null policy leaves every control as it was. The policy is kept in _remoteSyslog, but
		 * getSyslogPolicy does not read it.
		 */
		public void setSyslogPolicy(SyslogPolicy syslogPolicy, boolean forceDisplayText) {
			_remoteSyslog = syslogPolicy;
			
			if (_remoteSyslog != null) {
				destinationTextFld.setText(_remoteSyslog.getDestinationAddress());
				criticalCheckbox.setSelected(_remoteSyslog.hasSeverity(SystemEvent.SeverityLevel.CRITICAL));
				warningCheckbox.setSelected(_remoteSyslog.hasSeverity(SystemEvent.SeverityLevel.WARNING));
				informationalCheckbox.setSelected(_remoteSyslog.hasSeverity(SystemEvent.SeverityLevel.INFORMATIONAL));
			}
		}

		/**
		 * Builds a new policy from the current controls, so the OK handler validates exactly what
		 * is on screen. Severities are added in the order critical, warning, informational. With
		 * critical and informational checked the list is [CRITICAL, INFORMATIONAL]; with none
		 * checked it is empty.
		 */
		public SyslogPolicy getSyslogPolicy() {
			SyslogPolicy remoteSyslogPolicy = new SyslogPolicy();
			remoteSyslogPolicy.setDestinationAddress(destinationTextFld.getText());
			ArrayList severities = new ArrayList();

			if (criticalCheckbox.isSelected()) {
				severities.add(SystemEvent.SeverityLevel.CRITICAL);
			}

			if (warningCheckbox.isSelected()) {
				severities.add(SystemEvent.SeverityLevel.WARNING);
			}

			if (informationalCheckbox.isSelected()) {
				severities.add(SystemEvent.SeverityLevel.INFORMATIONAL);
			}

			remoteSyslogPolicy.setSeverities(severities);

			return remoteSyslogPolicy;
		}
	}
}
