/*
 * Runs a queue of device commands behind a progress window, then follow-up commands, then CIM
 * operations, and closes the dialog only when the run succeeds or closing on error is allowed.
 * executeOK drives a run: it registers with dialogDone and starts a progress frame. startWork
 * sends the first DbdMessage, and each reply in deliverOpResultObj, or each system-model change,
 * sends the next one. Setting _pbFrame to null is how the handlers tell the frame that processing
 * is over. anyFailure tracks one run and cumFailure stays set across runs. The
 * getVolumeSetInformationToUse methods call executeOK again while the dialog is held open, to
 * query CIM servers one step at a time.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.cim.CIMOperation_Interface;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.OperationResponse;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.ProcessCompleted;
import com.selrenor.scc.nsmConfigGUI.ProgressBarFrame;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Adapter;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.sblim.wbem.cim.CIMException;

/**
 * Main controller class for displaying progress bar and wrapper for looking for
 * the completion of executed commands.
 */

public abstract class BaseDialog extends CancelOpOnClose_dialog implements systemIdDataModel.Deliver, dataModelChangedListener_Interface, ProcessCompleted {

	/**
	 * Shared constants that this class does not read itself.
	 */
	public static final int beforeDot = 10;
	public static final int afterDot = 6;

	protected JLabel topTextJLabel = new JLabel();

	public LhnHelpBtn jButtonHelp = new LhnHelpBtn("WelcomeConsole"); //$NON-NLS-1$

	protected JPanel mainPanel = new JPanel();
	protected JPanel buttonPanel = new JPanel();
	protected JPanel upperPanel = new JPanel();

	private Component mainPanelSpacer = null;
	private boolean centerComponentAdded = false;



	/**
	 * Whether the dialog is disposed when executeOK finishes. Cleared temporarily while running intermediate operations.
	 */
	protected boolean shouldClose = true;

	/**
	 * Carries commands to the device and delivers their results back to this dialog. Every use
	 * casts it to systemIdDataModel, so the object passed in must implement that interface too.
	 */
	public DialogDone dialogDone;

	/**
	 * Set only by the cancel path, which includes a communication bailout, and reported by
	 * wasCancelled.
	 */
	private boolean cancelled = false;

	/**
	 * Non-null only while a progress frame is waiting on this dialog. isProcessCompleted reports
	 * completion once the handlers set it back to null.
	 */
	private ProgressBarFrame _pbFrame = null;

	/* some strings to standardize what ok and cancel mean */
	public static final String strOK = ApplicationMessages.getString("CommonText.OK"); //$NON-NLS-1$
	public static final String strCancel = ApplicationMessages.getString("CommonText.Cancel"); //$NON-NLS-1$
	/**
	 * The option the user picked in the license-violation prompt. It is kept after the prompt so
	 * executeOK can hand a special-case choice to handleSpecialCase.
	 */
	private Object _optionReturned = null;

	public static final String strOK_Message = ApplicationMessages.getFormattedString("BaseDialog.okMessage", new Object[] { strOK }); //$NON-NLS-1$
	public static final String strCancelMessage = ApplicationMessages.getFormattedString("BaseDialog.cancelMessage", new Object[] { strCancel }); //$NON-NLS-1$

	private String _strProtocolToUseForCim = ""; //$NON-NLS-1$
	/**
	 * Holds the port with its leading colon, for example ":5989", or empty, so it can be appended
	 * straight after the host.
	 */
	private String _strPortNumberToUseForCim = ""; //$NON-NLS-1$

	protected JButton b_ok;
	protected JButton b_cancel;

	/**
	 * Failure flag for the current run. executeOK clears it at the start and checks it before each
	 * later stage and before closing.
	 */
	protected boolean anyFailure = false;

	/**
	 * Sticky failure flag. It is set wherever anyFailure is set, and nothing in this class ever
	 * clears it.
	 */
	private boolean cumFailure = false;

	/**
	 * Device commands waiting to be sent. They are sent strictly one at a time, from the front.
	 */
	private ArrayList<DbdMessage> actionList = new ArrayList<DbdMessage>();

	/**
	 * Run after every queued device command has finished without failure, in the order they were
	 * added.
	 */
	private ArrayList<HydraCommand_Interface> hydraCommandList = new ArrayList<HydraCommand_Interface>();

	/**
	 * Run last, and only if the device commands and follow-up commands all succeeded.
	 */
	private ArrayList<CIMOperation_Interface> _lstCimOperations = new ArrayList<CIMOperation_Interface>();

	/**
	 * When true, executeOK disposes the dialog even after a failure, as long as shouldClose is
	 * also true.
	 */
	protected boolean close_even_on_error = false;

	/**
	 * Registered with the data model only while doAllCimOperations runs. It ends the wait for a
	 * CIM change once that change is verified.
	 */
	private final CIMListener _cimListener = new CIMListener();

	private String _strCimServerAddress = ""; //$NON-NLS-1$

	private static final String strPrefixForPortNumber = ":"; //$NON-NLS-1$

	/**
	 * Chooses how getCIMConnection authenticates: with the system model itself, or with the stored
	 * user name and password of the device at the connected address.
	 */
	private boolean _bUseWindowsAuthentication;

	public static final LengthUnitCombo luc_SNAP_HT_ST_AUTOGROW_DELTA = new LengthUnitCombo(256.0, UnitConversion.UNITS.MB);

	/**
	 * Size units ordered from smallest to largest.
	 */
	public static final UnitConversion.UNITS[] units = new UnitConversion.UNITS[] { UnitConversion.UNITS.MB, UnitConversion.UNITS.GB, UnitConversion.UNITS.TB };

	public BaseDialog(Frame parent, DialogDone _dialogDone, String strTitle) {
		super(parent, strTitle);
		init(_dialogDone);
	}

	public BaseDialog(Dialog parent, DialogDone _dialogDone, String strTitle) {
		super(parent, strTitle);
		init(_dialogDone);
	}

	public void childInitEnterAndEscBehavior() {
		// Creates the buttons before they are handed to the parent's Enter and Esc handling. init
		// attaches action listeners to these same fields, so they must already exist by then.
		b_ok = new JButton(strOK);
		b_cancel = new JButton(strCancel);
		parentInitEnterAndEscBehavior(b_ok, b_cancel);
	}

	/**
	 * Lays out a three-row grid: a header with the text label and help button, a center slot, and
	 * the button row. The center slot holds a spacer until a subclass supplies a component.
	 */
	private void init(DialogDone _dialogDone) {

		dialogDone = _dialogDone;

		// Registers this dialog so it receives system-model changes. dispose removes it again.
		HydraDataModel.getOurDataModel().addModelChangedListener(this);

		mainPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		mainPanel.setLayout(new GridBagLayout());
		getContentPane().add(mainPanel);

		b_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_ok_actionPerformed(e);
			}
		});

		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});

		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.add(b_ok, new GridBagConstraints(0, 0, 1, 1, 1., 0., GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 4, 5, 5), 0, 0));
		buttonPanel.add(b_cancel, new GridBagConstraints(1, 0, 1, 1, 1., 0., GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 4), 0, 0));

		upperPanel.setLayout(new GridBagLayout());
		upperPanel.add(topTextJLabel, new GridBagConstraints(0, 0, 1, 1, 1., 0., GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		upperPanel.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0., 0., GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new java.awt.Insets(5, 0, 5, 5), 0, 0));

		mainPanel.add(upperPanel, new GridBagConstraints(0, 0, 1, 1, 1., 0., GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
		if (!centerComponentAdded) {
			// The spacer keeps row 1 filled so the button row stays at the bottom before any
			// center component exists.
			mainPanelSpacer = UIUtilities.addSpacerComponent(mainPanel, 0, 1, 1, 1);
		}
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1., 0., GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

	}

	public void addCenterComponent(Component component) {
		addCenterComponent(component, new Insets(0, 0, 0, 0));
	}

	/**
	 * Drops the placeholder spacer the first time it is called. The new component gets all the
	 * vertical weight and fills its cell in both directions.
	 */
	public void addCenterComponent(Component component, Insets componentInsets) {
		if (null != mainPanelSpacer) {
			mainPanel.remove(mainPanelSpacer);
			mainPanelSpacer = null;
		}
		mainPanel.add(component, new GridBagConstraints(0, 1, 1, 1, 1., 1., GridBagConstraints.CENTER, GridBagConstraints.BOTH, componentInsets, 0, 0));
		centerComponentAdded = true;
	}

	public void removeCenterComponent(Component component) {
		mainPanel.remove(component);
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	public void setPosition() {
		// pack runs first so the dialog's final size is known before it is centered.
		pack();
		CenterFrame.CenterThisComponent(this);
		setVisible(true);
	}

	public void dispose() {
		// Unregisters from the data model, so model changes no longer reach a disposed dialog.
		HydraDataModel.getOurDataModel().removeModelChangedListener(this);
		super.dispose();
	}

	public ArrayList<DbdMessage> getMessages() {
		return actionList;
	}

	public boolean anyFaliures() {
		return anyFailure;
	}

	public void setCumFailures() {
		cumFailure = true;
	}

	public boolean cumFailures() {
		return cumFailure;
	}

	/**
	 * This is a simple way to add a hydracommand to the list of other hydrcommands that are already there to fire in sequence. used for support of executing
	 * these from within the same progress bar (ex. snapshot followed by an availability level change or snap prep + snapshot...)
	 * 
	 * @param hydraCommand
	 *            - command to be fired when all progress bar commands are complete.
	 */
	protected void addHydraCommand(HydraCommand_Interface hydraCommand) {
		hydraCommandList.add(hydraCommand);
	}

	protected void addCIMOperation(CIMOperation_Interface cimOperation) {
		_lstCimOperations.add(cimOperation);
	}

	public void addActionToDo(DbdMessage action) {
		actionList.add(action);
	}

	/**
	 * Cancelling counts as a failure, so a run stops and the cumulative failure flag stays set.
	 * Passing a null event is allowed, as bailBecauseCommunicationFailed does.
	 */
	public void b_cancel_actionPerformed(ActionEvent e) {
		cancelled = true;
		anyFailure = true;
		cumFailure = true;
		dispose();
	}

	/**
	 * @see com.selrenor.scc.nsmConfigGUI.ProcessCompleted#isProcessCompleted()
	 */
	public boolean isProcessCompleted() {
		return (null == _pbFrame);
	}

	/**
	 * Handles any communication failure. It detaches from dialogDone, ends the progress wait, and
	 * drops every queued command, operation and follow-up. It then shows the exception's message
	 * if there is one and cancels the dialog.
	 */
	protected void bailBecauseCommunicationFailed(Exception x) {
		dialogDone.removeOpResultListener(this);
		dialogDone.removeProblemListener(this);
		_pbFrame = null;
		actionList.clear();
		hydraCommandList.clear();
		_lstCimOperations.clear();
		if (null != x) {
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
			ged.ShowErrorDlg(this, x.getMessage(), JOptionPane.WARNING_MESSAGE);
		}
		b_cancel_actionPerformed(null);
	}

	public void resetAnyFailure() {
		anyFailure = false;
	}

	/**
	 * Sends only the first queued command. Each later command is sent from deliverOpResultObj or
	 * modelChanged_SystemIdChanged once the previous one is confirmed. It does nothing on an empty
	 * queue.
	 */
	public void startWork() {
		if (actionList.size() >= 1) {
			// A newly taken command is never a forced resend, so the forced-accept rule in
			// deliverOpResultObj must not apply to it.
			lastMessageWasForced = false;
			doNextCommand(actionList.remove(0));
		}
	}

	protected void b_ok_actionPerformed(ActionEvent e) {
		executeOK();
	}

	/**
	 * Runs three stages in order: queued device commands, then follow-up commands, then CIM
	 * operations. A failure in one stage skips the later stages. All queues are cleared
	 * afterwards, so the next call starts empty even if some items never ran.
	 */
	private void executeOK() {

		// register for model changes
		HydraDataModel.getOurDataModel().addModelChangedListener(this);

		// A failure left over from an earlier run must not block this one.
		resetAnyFailure();

		if (actionList.size() >= 1) {
			dialogDone.addOpResultListener(this);
			dialogDone.addProblemListener(this);
			// The frame is given this dialog as its ProcessCompleted and as its worker. _pbFrame
			// is nulled right after so isProcessCompleted reads true once processing is over.
			_pbFrame = ProgressBarFrame.Create_ProgressBarFrame();
			_pbFrame.beginProcessing(this, this);
			_pbFrame = null;
			dialogDone.removeOpResultListener(this);
			dialogDone.removeProblemListener(this);
		}

		if (!anyFaliures()) {
			doAllHydraCommands();

			// do cim operations
			if (!anyFaliures()) {
				doAllCimOperations();
			}
		}

		/*
		 * we don't close the window if there are errors, unless close_even_on_error is set.
		 */

		actionList.clear();
		hydraCommandList.clear();
		_lstCimOperations.clear();

		if (!close_even_on_error) {
			// With the default settings, any failure keeps the dialog open so the user can try
			// again. shouldClose is false during the nested runs used for CIM queries.
			if (!anyFaliures() && shouldClose)
				dispose();
		} else {
			if (shouldClose)
				dispose();
		}

		// The special-case option is handled after the dialog may already have been disposed. Any
		// exception it throws is reported against the master component.
		if (matchesSpecialCase(_optionReturned)) {
			try {
				handleSpecialCase(_optionReturned);
			} catch (Exception e) {
				GUI_ErrorDialog ged = new GUI_ErrorDialog();
				ged.ShowErrorDlg(MasterComponent.getMasterComponent(), getErrorText(e, String.valueOf(e)), JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Opens one CIM connection and runs each operation on it in order, stopping at the first that
	 * reports failure. When the operation's change does not already show in the system model, it
	 * opens a progress frame and waits for CIMListener to confirm it. A missing connection or
	 * client counts as a failure.
	 */
	private void doAllCimOperations() {

		if (null != _lstCimOperations && _lstCimOperations.size() > 0) {
			CIMConnection cimConnection = getCIMConnection();
			if (null != cimConnection && null != cimConnection.getCIMClient()) {
				// The listener must be registered before any operation runs, so a model change
				// that arrives during execution can end the wait.
				HydraDataModel.getOurDataModel().addModelChangedListener(_cimListener);

				for (int i = 0; i < _lstCimOperations.size(); i++) {
					CIMOperation_Interface cimOperation = _lstCimOperations.get(i);
					// Tells the listener which operation the next model change should be checked
					// against.
					_cimListener.setCimOperation(cimOperation);
					if (!cimOperation.execute(this, cimConnection.getCIMClient())) {
						anyFailure = true;
						cumFailure = true;
						break;
					}
					String strSystemId = ((systemIdDataModel) dialogDone).getSystemID();
					Global global = HydraDataModel.getOurDataModel().getSystemIdModel(strSystemId).getGlobal();
					if (null != global) {
						boolean bVerifyChangeHappened = verifyCIMChange(cimOperation, global);
						if (!bVerifyChangeHappened) {
							// wait for the change
							_pbFrame = ProgressBarFrame.Create_ProgressBarFrame();
							_pbFrame.beginProcessing(this, this);
							_pbFrame = null;
						}
					}
				}
				HydraDataModel.getOurDataModel().removeModelChangedListener(_cimListener);
			} else {
				anyFailure = true;
				cumFailure = true;
			}
		}
	}

	/**
	 * To be overridden if a different verification of the CIM change is needed.
	 * 
	 * @return true if the verification of the CIM change happened
	 */
	public boolean verifyCIMChange(CIMOperation_Interface cimOperation, Global global) {
		// By default only a get-interface operation counts as already verified. Any other
		// operation waits for CIMListener unless a subclass overrides this check.
		return (cimOperation instanceof CIMOperation.CIMOperation_GetInterface);
	}

	public void setCimServerAddress(String strCimServerAddress) {
		_strCimServerAddress = strCimServerAddress;
	}

	public String getCimServerAddress() {
		return _strCimServerAddress;
	}

	/**
	 * Stores the port with a colon prefix, or empty for null or blank input. For example, "5989"
	 * becomes ":5989" and "  " becomes "".
	 */
	public void setPortNumber(String strPortNumber) {
		if (null != strPortNumber && strPortNumber.trim().length() > 0) {
			_strPortNumberToUseForCim = strPrefixForPortNumber + strPortNumber;
		} else {
			_strPortNumberToUseForCim = ""; //$NON-NLS-1$
		}
	}

	/**
	 * Returns the port without its prefix, so ":5989" comes back as "5989".
	 */
	public String getPortNumber() {
		if (_strPortNumberToUseForCim.startsWith(strPrefixForPortNumber)) {
			return _strPortNumberToUseForCim.substring(strPrefixForPortNumber.length());
		} else {
			return _strPortNumberToUseForCim;
		}
	}

	public void setSecureMode(boolean mode) {
		if (mode) {
			_strProtocolToUseForCim = "https://"; //$NON-NLS-1$
			setPortNumber("5989"); //$NON-NLS-1$
		} else {
			_strProtocolToUseForCim = ""; //$NON-NLS-1$
			setPortNumber(""); //$NON-NLS-1$
		}
	}

	public void setUseWindowsAuthentication(boolean bUseWindowsAuthentication) {
		_bUseWindowsAuthentication = bUseWindowsAuthentication;
	}

	private CIMConnection getCIMConnection() {
		String strIPAddress = ((systemIdDataModel) dialogDone).getConnectedAddress();
		String strCIMServer = (null != _strCimServerAddress && _strCimServerAddress.trim().length() > 0) ? _strCimServerAddress : strIPAddress;
		CIMConnection rv = null;
		if (_bUseWindowsAuthentication) {
			rv = new CIMConnection(_strProtocolToUseForCim + strCIMServer + _strPortNumberToUseForCim, (systemIdDataModel) dialogDone);
		} else {
			// Credentials are looked up by the connected address even when a different CIM server
			// address is set.
			CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceByIP(strIPAddress);
			if (null == cnusDevice) {
				return rv;
			}
			rv = new CIMConnection(_strProtocolToUseForCim + strCIMServer + _strPortNumberToUseForCim, cnusDevice.getNsmUserName(), cnusDevice.getNsmUserPassword());
		}
		if (rv.isConnectionFailed() || rv.isCredentialsBad()) {
			return null;
		}
		return rv;
	}

	/**
	 * Takes commands from the front and stops at the first one that returns false. executeOK then
	 * clears whatever is left.
	 */
	private void doAllHydraCommands() {
		while (!hydraCommandList.isEmpty()) {
			boolean bSuccess = hydraCommandList.remove(0).doHydraCommand(this);

			if (!bSuccess) {
				anyFailure = true;
				cumFailure = true;
				break;
			}
		}

	}

	// **********************************************************************
	// ** 'dataModelChanged' implementation methods
	// **********************************************************************
	public void modelChanged_NsmAdded(ArrayList<String> newNsm) {
	}

	public void modelChanged_NsmRemoved(ArrayList<String> deletedNsm) {
	}

	public void modelChanged_NsmChanged(ArrayList<String> changedNsm) {
	}

	public void modelChanged_NsmSystemIdChanged(ArrayList<String> changedSystemId) {
	}

	/**
	 * The sequence number of the last accepted reply. Long.MAX_VALUE means no reply is pending, so
	 * no global sequence number can pass the check below.
	 */
	private long seqnoFromOkMessage = Long.MAX_VALUE;

	/**
	 * Sends the next queued command once the model catches up with the last accepted reply. For
	 * example, if the reply carried seqno 42, a global at 41 is ignored, while 42 or higher resets
	 * the marker and moves on. An empty queue ends the progress wait instead.
	 */
	public void modelChanged_SystemIdChanged(String SystemId) {
		if (null == lastMessageSent) {
			return;
		}

		/* presume the default conditions */
		if (lastMessageSent.extraTestDefined) {
			if (!lastMessageSent.extraTest((systemIdDataModel) dialogDone)) {
				return;
			}
		}

		// The sequence comparison below needs a global model, so changes that arrive before one
		// exists are ignored.
		if (((systemIdDataModel) dialogDone).getGlobal() == null) {
			return;
		}

		if (((systemIdDataModel) dialogDone).getGlobal().getSeqno() < seqnoFromOkMessage) {
			return;
		}

		seqnoFromOkMessage = Long.MAX_VALUE;

		if (actionList.size() >= 1) {
			lastMessageWasForced = false;
			doNextCommand(actionList.remove(0));
		} else {
			_pbFrame = null;
		}

	}

	public void modelChanged_SystemIdRemoved(String SystemId) {
	}

	public void modelChanged_SystemIdLogin(String SystemId) {
	}

	public void modelChanged_SystemStatusChanged(String SystemId) {
	}

	public void modelChanged_SystemStatisticsChanged(String SystemId) {
	}

	public void modelChanged_SystemInfoChanged(String SystemId) {
	}

	// **********************************************************************
	// ** OpResultListener_Interface implementation methods
	// **********************************************************************

	private boolean lastMessageWasForced = false;

	/**
	 * Sorts each reply to the last command sent. An accepted reply either waits for the model to
	 * catch up or sends the next command. A failure with a database-version mismatch resends the
	 * command at the new version, and other failures end the run with an error. A license
	 * violation asks the user before resending the command as forced. Replies that match none of
	 * these are ignored, and any exception bails out.
	 */
	public void deliverOpResultObj(OperationResponse resInfo) {
		try {
			// A reply is accepted when the command's own extra test passes, when it is a license
			// violation answering a forced resend, or when it is reported OK.
			if ((lastMessageSent.extraTestDefined && lastMessageSent.extraTest((systemIdDataModel) dialogDone)) || (lastMessageWasForced && lastMessageSent.isOperationLIC_VIO(resInfo, (systemIdDataModel) dialogDone))
					|| lastMessageSent.isOperationOK(resInfo, (systemIdDataModel) dialogDone)) {
				/* presume the default conditions */
				if (((systemIdDataModel) dialogDone).getVersion().canAlwaysGetResonse()) {
					/*
					 * if we can always get a response (and we must if we get here), the we can depend on a modelChange or modelSysIdChange when the time to send a new thing.
					 */
					seqnoFromOkMessage = resInfo.getSeqno();
					return;
				} else {

					// When replies cannot always be awaited, the next command goes out at once
					// instead of waiting for a model change.
					if (actionList.size() >= 1) {
						lastMessageWasForced = false;
						doNextCommand(actionList.remove(0));
						return;
					} else {
						_pbFrame = null;
					}
				}
			} else if (lastMessageSent.isOperationFAILED(resInfo, (systemIdDataModel) dialogDone) && lastMessageSent.isOperationGDBMISMATCH(resInfo, (systemIdDataModel) dialogDone)) {
				/* Re-execute command */
				try {
					// The same message is resent with its database version taken from the reply
					// and a new request number, so it is not a new queued command.
					doNextCommand(Operation.ResetMessageGdbVersionAndRollReqNum(lastMessageSent, (systemIdDataModel) dialogDone, resInfo.getGlobalVersionOfResponce()));
					return;
				} catch (Exception ex) {
					anyFailure = true;
					cumFailure = true;
					error(ApplicationMessages.getString("BaseDialog.sendCommandFailedError")); //$NON-NLS-1$
				}
			} else if (lastMessageSent.isOperationFAILED(resInfo, (systemIdDataModel) dialogDone)) {
				anyFailure = true;
				cumFailure = true;
				error(resInfo.getResponseErrorString());
			} else if (!lastMessageSent.isOperationLIC_VIO(resInfo, (systemIdDataModel) dialogDone)) {
				// A reply that is neither OK, failed nor a license violation is not the one
				// awaited, and the progress frame keeps running.
				return;
			} else {
				// FW response errors
				String[] strbrken = new String[1];
				strbrken[0] = resInfo.getResponseErrorString();

				GUI_ErrorDialog ged = new GUI_ErrorDialog();
				String[] strList = ged.BreakStringIntoArray(strbrken[0], getMaximumMessageLength(), GUI_ErrorDialog.HardBreakType.Html);

				boolean bDisplayOkCancel = true;
				// On systems without the 7.0 feature set and with a time bomb running or expired,
				// no prompt is shown and the command is resent as forced right away.
				if (!((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff()) {
					if (((systemIdDataModel) dialogDone).getGlobal().isTimeBombExpired() || ((systemIdDataModel) dialogDone).getGlobal().isTimeBombRunning()) {
						bDisplayOkCancel = false;
					}
				}

				String[] strbrken2 = getFrontEndMessages();
				ArrayList<String> strList2Array = new ArrayList<String>();
				for (String str : strbrken2) {
					strList2Array.addAll(Arrays.asList(ged.BreakStringIntoArray(str, getMaximumMessageLength(), GUI_ErrorDialog.HardBreakType.Html)));
				}

				Object[] messageArray = getMessageAsObjectArray(strList, strList2Array.toArray(new String[strList2Array.size()]));

				boolean bDisplayDialog = true;
				if (bDisplayOkCancel) {

					JOptionPane jop = new JOptionPane(messageArray, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, getOptions(), getInitialValue()) {
						private static final long serialVersionUID = 5678172910878041208L;

						/*
						 * This overriding is done so that, when there is an initial value, the focus by default will be on the buttons. This allows the user to just press enter on the keyboard without having to navigate.
						 */
						public void selectInitialValue() {
							if (initialValue == null) {
								requestFocus();
							} else {
								super.selectInitialValue();
							}
						}
					};

					JDialog dialog = jop.createDialog(MasterComponent.getMasterComponent(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
					dialog.setLocationRelativeTo(MasterComponent.getMasterComponent());
					dialog.setVisible(true);
					dialog.dispose();

					_optionReturned = jop.getValue();

					// Closing the prompt, choosing Cancel or getting "-1" all count as declining,
					// which fails the run and ends the progress wait.
					if (_optionReturned == null || _optionReturned.toString().equals(strCancel) || _optionReturned.toString().equals("-1")) { //$NON-NLS-1$
						bDisplayDialog = false;
						anyFailure = true;
						cumFailure = true;
					} else if (matchesSpecialCase(_optionReturned)) {
						bDisplayDialog = false;
						anyFailure = true;
						cumFailure = true;
					} else {
						bDisplayDialog = true;
					}
				}

				if (bDisplayDialog) {
					try {
						// Set before sending, so the reply to this resend may be accepted even
						// while it still reports a license violation.
						lastMessageWasForced = true;
						doNextCommand(Operation.ResetMessageToForcedAndRollReqNum(lastMessageSent, (systemIdDataModel) dialogDone));
						return;
					} catch (Exception ex) {
						anyFailure = true;
						cumFailure = true;
						error(ApplicationMessages.getString("BaseDialog.sendCommandFailedError")); //$NON-NLS-1$
					}
				}
			}
		} catch (Exception ex) {
			// Any unexpected error in handling a reply is treated as lost communication.
			bailBecauseCommunicationFailed(ex);
			return;
		}
		// Reached after a failure or a declined prompt. Clearing the frame ends the progress wait
		// with the rest of the queue unsent.
		_pbFrame = null;
	}

	/**
	 * Width used to break backend and front-end message text into lines for the prompt.
	 */
	public int getMaximumMessageLength() {
		return 90;
	}

	/**
	 * With the 8.0 feature set, adds explanations of OK and Cancel after the backend text. The
	 * empty string becomes a small spacer label.
	 */
	public String[] getFrontEndMessages() {
		if (((systemIdDataModel) dialogDone).getGlobal().canDo80Stuff()) {
			return new String[] { "<br>", strOK_Message, "", strCancelMessage }; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new String[] {};
	}

	public boolean getEmphasizeBackendMessage() {
		return false;
	}

	/**
	 * Turns each line into a label, backend lines first, then front-end lines. For example, 2
	 * backend lines and 4 front-end lines give 6 labels, and the second loop starts at index 2. An
	 * empty line becomes a 1-by-5 spacer label.
	 */
	protected Object[] getMessageAsObjectArray(String[] strList, String[] strList2) {

		Object[] messageArray = new Object[strList.length + strList2.length];
		for (int i = 0, index = 0; i < strList.length; i++, index++) {
			JLabel errorTextLabel = new JLabel(strList[i].length() > 0 ? strList[i] : "\n"); //$NON-NLS-1$
			if (getEmphasizeBackendMessage()) {
				errorTextLabel.setFont(errorTextLabel.getFont().deriveFont(Font.BOLD));
			}
			messageArray[index] = errorTextLabel;
			if (errorTextLabel.getText().equals("\n")) { //$NON-NLS-1$
				errorTextLabel.setSize(1, 10);
				errorTextLabel.setPreferredSize(new Dimension(1, 5));
				errorTextLabel.setMinimumSize(new Dimension(1, 5));
				errorTextLabel.setMaximumSize(new Dimension(1, 5));
			}
		}
		for (int i = 0, index = strList.length; i < strList2.length; i++, index++) {
			JLabel errorTextLabel = new JLabel(strList2[i].length() > 0 ? strList2[i] : "\n"); //$NON-NLS-1$
			messageArray[index] = errorTextLabel;
			if (errorTextLabel.getText().equals("\n")) { //$NON-NLS-1$
				errorTextLabel.setSize(1, 10);
				errorTextLabel.setPreferredSize(new Dimension(1, 5));
				errorTextLabel.setMinimumSize(new Dimension(1, 5));
				errorTextLabel.setMaximumSize(new Dimension(1, 5));
			}
		}
		return messageArray;
	}

	public Object[] getOptions() {
		return new String[] { strOK, strCancel };
	}

	public Object getInitialValue() {
		return strOK;
	}

	/**
	 * Hooks for subclasses that add an extra button to the prompt. With these defaults no choice
	 * is a special case.
	 */
	public boolean matchesSpecialCase(Object optionSelected) {
		return false;
	}

	public void handleSpecialCase(Object optionSelected) throws Exception {
	}

	// **********************************************************************
	// ** ProblemListener_Interface implementation methods
	// **********************************************************************

	public void deliverProblemStr() {
		// Any problem reported by dialogDone is handled as a communication failure without a
		// message to show.
		bailBecauseCommunicationFailed(null);
	}

	// **********************************************************************
	// protected methods
	// **********************************************************************

	private void doNextCommand(DbdMessage messageBeginSent) {
		// Recorded before sending, so the reply handlers check each response against this message.
		lastMessageSent = messageBeginSent;

		if (_pbFrame != null) {
			// Status is shown only while a progress frame is active. Nested CIM runs with an empty
			// command queue send nothing here.
			_pbFrame.updateState(ApplicationMessages.getFormattedString("BaseDialog.sendingCommandStatus", new Object[] { lastMessageSent.displayText, ((systemIdDataModel) dialogDone).getSystemID() })); //$NON-NLS-1$
		}
		dialogDone.doAction(lastMessageSent, true);
	}

	private DbdMessage lastMessageSent = null;

	public void error(String msg) {
		error(msg, true);
	}

	/**
	 * Picks how to show the message. Text containing "<html>" goes to a plain option pane. Text
	 * with "<br>" uses the HTML line-break dialog when breaking is allowed. Anything else uses the
	 * standard error dialog.
	 */
	public void error(String msg, boolean bAllowBreak) {
		String strbreak = "<br>"; //$NON-NLS-1$
		if (msg.indexOf("<html>") != -1) //$NON-NLS-1$
		{
			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);
		} else if (bAllowBreak && msg.indexOf(strbreak) != -1) {
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
			ged.ShowErrorDlgHTMLBreak(this, msg, JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
		} else {
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
			ged.ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE, bAllowBreak);
		}
	}

	/**
	 * The length limit is checked before emptiness, so a name must pass both checks, and each
	 * check shows its own warning.
	 */
	public static boolean testSnapName(String snapName, Component parent) {
		if (!StringUtils.safeLengthString(snapName)) {
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
			ged.ShowErrorDlg(parent, ApplicationMessages.getString("BaseDialog.snapshotNameTooLongError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return false;
		}
		if (snapName.length() < 1) {
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
			ged.ShowErrorDlg(parent, ApplicationMessages.getString("BaseDialog.enterSnapshotNameError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public static boolean testSnapDesc(String snapDesc, Component parent) {

		if (!StringUtils.safeLengthString(snapDesc)) {
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
			ged.ShowErrorDlg(parent, ApplicationMessages.getString("BaseDialog.snapshotDescriptionTooLongError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/*
	 * true when the cluster uses a VIP (or virtual gateway/mask) and some user of the volume has iSCSI enabled.
	 */

	public static boolean is_ClusterUsingVIP_and_VolIscsiEnabled(VolumeStack vStack, Id clusterNotZero, Global global) {
		// clusterNotZero is looked up directly, and a missing cluster gives false. Both loops stop
		// at the first iSCSI-enabled user.
		boolean rb = false;
		Cluster cluster = global.getCluster(clusterNotZero);
		if (null != cluster
				&& (cluster.get_VIP().isNonZero() || cluster.get_Vgate().isNonZero() || cluster.get_Vmask().isNonZero())) {
			VolumeAcl[] volumeAcls = vStack.getAclArray();
			for (int i = 0; i < volumeAcls.length; i++) {
				VolumeList vList = global.getVolumeList(volumeAcls[i].getAuthId());
				if (null != vList) {
					ArrayList<Client_Auth> clientAuthList = vList.getListOfUsers(global);
					for (int j = 0; j < clientAuthList.size(); j++) {
						if (clientAuthList.get(j).is_iSCSI_Enabled()) {
							rb = true;
							break;

						}
					}
					if (rb)
						break;

				}
			}
		}
		return rb;
	}

	/** gets the size (in hydra pages) from the user property **/
	public static long getSizeInPages(DecTextField dec, JComboBox combo) {
		String str = dec.getText();
		if (str.length() < 1)
			str = "0"; //$NON-NLS-1$
		if (str.equals(Character.toString(DecTextField.getUserLocaleDecimalSeparator())))
			str = "0"; //$NON-NLS-1$
		double size = 0;
		try {
			size = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(str).doubleValue();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		UnitConversion.UNITS ls = (UnitConversion.UNITS) combo.getSelectedItem();
		LengthUnitCombo unit = new LengthUnitCombo(size, ls);
		size = (new UnitConversion()).fromLargestUnitsToPages(unit);

		return (long) size;
	}

	/**
	 * Fills slot 0 of each Boolean array as an extra return value. It picks the server-lookup path
	 * on systems with the 9.5 feature set, and the path that probes each connected iSCSI session
	 * on others.
	 */
	protected CIMOperation.GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInformationToUse(Id volumeId, String strVolumeName,
			Boolean[] _bRv_VersionNumberIsBelow8p1, Boolean[] _bRv_VersionIs90Capable, Boolean[] _bRv_VersionIs95Capable,
			boolean supportUnifiedSnapshot, CIMOperation.GetControllingServerInformation_CIMOperation_Interface[] gcsicimois)
			throws CimException, NoConnectedSessionsException, MultipleConnectionsMultipleServersNotSameClusterException,
			MultipleConnectionsMultipleServersNotClusteredException, NoActiveClusterNodeException,
			NoDsmForMpioInstalledException, NoKnowledgeOfVolumeToSnapshotException, NoSupportForVssException,
			UnsupportedAppManagedVersionException {
		CIMOperation.GetVolumeSetInformation_CIMOperation_Interface rv = null;
		if (((systemIdDataModel) dialogDone).getGlobal().canDo95Stuff()) {
			rv = getVolumeSetInformationToUseCanDo95(strVolumeName, gcsicimois, _bRv_VersionNumberIsBelow8p1, _bRv_VersionIs90Capable, _bRv_VersionIs95Capable);
		} else {
			rv = getVolumeSetInformationToUseCanNotDo95(volumeId, strVolumeName, _bRv_VersionNumberIsBelow8p1, _bRv_VersionIs90Capable,
					_bRv_VersionIs95Capable, supportUnifiedSnapshot);
		}
		return rv;
	}

	/**
	 * First runs a controlling-server query over HTTPS on port 5989 with stored device
	 * credentials, against the connected address. It then points later CIM calls at the server and
	 * port that the query returned. Only a VSS-managed volume gets a volume-set query right away;
	 * otherwise a default operation is returned without being run.
	 */
	private CIMOperation.GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInformationToUseCanDo95(String strVolumeName,
			CIMOperation.GetControllingServerInformation_CIMOperation_Interface[] gcsicimois, Boolean[] _bRv_VersionNumberIsBelow8p1,
			Boolean[] _bRv_VersionIs90Capable, Boolean[] _bRv_VersionIs95Capable) throws CimException {
		setUseWindowsAuthentication(false);
		setSecureMode(true);
		// A null address makes getCIMConnection fall back to the connected address for this first
		// query.
		setCimServerAddress(null);
		CIMOperation.GetControllingServerInformation_CIMOperation_Interface controllingServerInformation = CIMOperation
				.getControllingServerInformation(strVolumeName);
		addCIMOperation(controllingServerInformation);
		// Held false around the nested executeOK so the dialog stays open for the steps that
		// follow. The same pattern is repeated for every nested run below.
		shouldClose = false;
		executeOK();
		shouldClose = true;
		if (null != controllingServerInformation.getException()) {
			throw new CimException(controllingServerInformation.getException());
		}
		// The output slots are filled only when the caller passes a non-empty gcsicimois array. A
		// server id of none is not mapped to an address.
		if (null != gcsicimois && gcsicimois.length > 0) {
			gcsicimois[0] = controllingServerInformation;
			if (!Id.none().equals(controllingServerInformation.getServerId())) {
				((systemIdDataModel) dialogDone).setServerIdToIpAddressAndPortNumber(
						controllingServerInformation.getServerId(), controllingServerInformation.getControllingServer(),
						controllingServerInformation.getPortNumber());
			}
			if (null != _bRv_VersionNumberIsBelow8p1 && _bRv_VersionNumberIsBelow8p1.length > 0) {
				_bRv_VersionNumberIsBelow8p1[0] = !CIMOperation.isVersion81(controllingServerInformation
						.getVersionNumber());
			}
			if (null != _bRv_VersionIs90Capable && _bRv_VersionIs90Capable.length > 0) {
				_bRv_VersionIs90Capable[0] = CIMOperation.is90Capable(controllingServerInformation.getVersionNumber());
			}
			if (null != _bRv_VersionIs95Capable && _bRv_VersionIs95Capable.length > 0) {
				_bRv_VersionIs95Capable[0] = CIMOperation.is95Capable(controllingServerInformation.getVersionNumber());
			}
		}
		setCimServerAddress(controllingServerInformation.getControllingServer());
		setPortNumber(controllingServerInformation.getPortNumber());
		CIMOperation.GetVolumeSetInformation_CIMOperation_Interface rv = null;
		if (controllingServerInformation.getManagedSnapshotType() == CIMOperation.Type.VSS) {
			rv = CIMOperation.getVolumeSetInformation_CIMOperation_Interface((systemIdDataModel) dialogDone,
					strVolumeName);
			addCIMOperation(rv);
			shouldClose = false;
			executeOK();
			shouldClose = true;
			if (null != rv.getException()) {
				throw new CimException(rv.getException());
			}
		} else {
			rv = CIMOperation.getDefaultVolumeSetInformation_CIMOperation_Interface((systemIdDataModel) dialogDone,
					strVolumeName);
		}
		return rv;
	}

	/**
	 * Supports unified and VSS snapshots across the servers connected to the volume, which may form a cluster.
	 */
	private CIMOperation.GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInformationToUseCanNotDo95(Id volumeId,
			String strVolumeName, Boolean[] _bRv_VersionNumberIsBelow8p1, Boolean[] _bRv_VersionIs90Capable,
			Boolean[] _bRv_VersionIs95Capable, boolean supportUnifiedSnapshot) throws CimException,
			NoConnectedSessionsException, MultipleConnectionsMultipleServersNotSameClusterException,
			MultipleConnectionsMultipleServersNotClusteredException, NoActiveClusterNodeException,
			NoDsmForMpioInstalledException, NoKnowledgeOfVolumeToSnapshotException, NoSupportForVssException,
			UnsupportedAppManagedVersionException {
		// Connected sessions are handled once per distinct IQN. A second distinct server is
		// allowed only when the first was in a cluster, and every later server must belong to that
		// same cluster. The result is the volume-set query of the last evaluated server that knows
		// the volume. CIM calls are then pointed at that server.
		List<iSCSIConnection> connectedSessions = getConnectedSessions(getSessions(volumeId));
		if (null != connectedSessions && connectedSessions.size() != 0) {
			setUseWindowsAuthentication(true);
			setSecureMode(true);
			CIMOperation.GetVolumeSetInformation_CIMOperation_Interface rv = null;
			Vector<?> vClusterNodes = null;
			List<String> uniqueIqnList = new ArrayList<String>();
			boolean bVirgin = true;
			boolean bSupportsVss = false;
			boolean bDsmForMpioInstalled = false;
			boolean bIsClustered = false;
			boolean bActiveClusterNodeExists = false;
			String strIpAddressOfServerThatKnowsVolumeToSnapshot = null;
			// Each distinct server gets its own clustering query, run as a nested executeOK
			// against that session's address.
			for (iSCSIConnection session : connectedSessions) {
				String iqn = session.getIqn();
				if (uniqueIqnList.contains(iqn)) {
					continue;
				}
				uniqueIqnList.add(iqn);
				if (!bVirgin && !bIsClustered) {
					throw new MultipleConnectionsMultipleServersNotClusteredException();
				}
				bVirgin = false;
				setCimServerAddress(session.getIpAddress());
				CIMOperation.GetClusteringInformation_CIMOperation_Interface getClusteringInformation = CIMOperation
						.getClusteringInformation_CIMOperation_Interface();
				addCIMOperation(getClusteringInformation);
				shouldClose = false;
				executeOK();
				shouldClose = true;
				if (null == getClusteringInformation.getException()) {
					if (supportUnifiedSnapshot && getClusteringInformation.isVersion81()) {
						throw new UnsupportedAppManagedVersionException();
					}
					boolean bEvaluateConnectedServer = true;
					String strClusterNodeMessage = getClusteringInformation.getApplicationServerName();
					if (isApplicationServerInCluster(strClusterNodeMessage, getClusteringInformation.getClusterNodes(),
							false)) {
						if (!bIsClustered) {
							vClusterNodes = getClusteringInformation.getClusterNodes();
							bIsClustered = true;
							bActiveClusterNodeExists = isApplicationServerInCluster(strClusterNodeMessage,
									getClusteringInformation.getClusterNodes(), true);
						} else {
							if (!isApplicationServerInCluster(strClusterNodeMessage, vClusterNodes, false)) {
								throw new MultipleConnectionsMultipleServersNotSameClusterException();
							} else {
								// Once an active node exists and some server already knows the
								// volume, later nodes of the same cluster are not queried again.
								if (bActiveClusterNodeExists
										&& null != strIpAddressOfServerThatKnowsVolumeToSnapshot) {
									bEvaluateConnectedServer = false;
								} else {
									bActiveClusterNodeExists = isApplicationServerInCluster(strClusterNodeMessage,
											getClusteringInformation.getClusterNodes(), true);
								}
							}
						}
					} else {
						if (bIsClustered) {
							throw new MultipleConnectionsMultipleServersNotClusteredException();
						}
					}
					if (bEvaluateConnectedServer) {
						bSupportsVss = getClusteringInformation.getSupportsVss();
						bDsmForMpioInstalled = getClusteringInformation.isDsmForMpioInstalled();
						// Unlike the 9.5 path, these output slots are filled only when the array
						// has exactly one element.
						if (null != _bRv_VersionNumberIsBelow8p1 && _bRv_VersionNumberIsBelow8p1.length == 1) {
							_bRv_VersionNumberIsBelow8p1[0] = !getClusteringInformation.isVersion81();
						}
						if (null != _bRv_VersionIs90Capable && _bRv_VersionIs90Capable.length == 1) {
							_bRv_VersionIs90Capable[0] = getClusteringInformation.is90Capable();
						}
						if (null != _bRv_VersionIs95Capable && _bRv_VersionIs95Capable.length == 1) {
							_bRv_VersionIs95Capable[0] = getClusteringInformation.is95Capable();
						}
						CIMOperation.GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInformation = CIMOperation
								.getVolumeSetInformation_CIMOperation_Interface((systemIdDataModel) dialogDone,
										strVolumeName);
						addCIMOperation(getVolumeSetInformation);
						shouldClose = false;
						executeOK();
						shouldClose = true;
						if (null == getVolumeSetInformation.getException()) {
							if (getVolumeSetInformation.isVolumeToSnapshotKnownByApplicationServer()) {
								strIpAddressOfServerThatKnowsVolumeToSnapshot = session.getIpAddress();
								rv = getVolumeSetInformation;
							}
						} else {
							throw new CimException(getVolumeSetInformation.getException());
						}
					}
				} else {
					throw new CimException(getClusteringInformation.getException());
				}
			}
			// This counts every connected session, duplicate IQNs included. With more than one, a
			// cluster needs an active node, and a non-clustered setup needs the DSM for MPIO.
			if (connectedSessions.size() > 1) {
				if (bIsClustered) {
					if (!bActiveClusterNodeExists) {
						throw new NoActiveClusterNodeException();
					}
				} else {
					if (!bDsmForMpioInstalled) {
						throw new NoDsmForMpioInstalledException();
					}
				}
			}
			// VSS support and the DSM flag come from the last server evaluated.
			if (!bSupportsVss) {
				throw new NoSupportForVssException();
			}
			if (null == strIpAddressOfServerThatKnowsVolumeToSnapshot) {
				throw new NoKnowledgeOfVolumeToSnapshotException();
			}
			setCimServerAddress(strIpAddressOfServerThatKnowsVolumeToSnapshot);
			return rv;
		} else {
			throw new NoConnectedSessionsException();
		}
	}

	/**
	 * Matches names case-insensitively as substrings. With bCheckActive, the last "ACTIVE" must
	 * start at or after the end of the name match. For example, "SRV1" in "srv1 (Active)" matches
	 * at 0 with length 4, and ACTIVE sits at 6, so the result is true.
	 */
	private boolean isApplicationServerInCluster(String strApplicationServerName, Vector<?> vClusterNodes,
			boolean bCheckActive) {
		if (null != vClusterNodes) {
			for (Object clusterNodesObject : vClusterNodes) {
				String clusterNodeServerName = (String) clusterNodesObject;
				int indexOfAsn = clusterNodeServerName.toUpperCase().indexOf(strApplicationServerName.toUpperCase());
				if (-1 != indexOfAsn) {
					if (bCheckActive) {
						int indexOfActive = clusterNodeServerName.toUpperCase().lastIndexOf("ACTIVE"); //$NON-NLS-1$
						if (indexOfActive >= indexOfAsn + strApplicationServerName.length()) {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when there is no global model or the volume is not a VolumeStack, which then
	 * yields an empty connected list.
	 */
	private iSCSIConnection[] getSessions(Id volumeId) {
		Global global = ((systemIdDataModel) dialogDone).getGlobal();
		if (null != global) {
			Volume volume = global.getVolume(volumeId);
			if (volume instanceof VolumeStack) {
				return ((VolumeStack) volume).getIscsiConnections();
			}
		}
		return null;
	}

	private List<iSCSIConnection> getConnectedSessions(iSCSIConnection[] sessions) {
		List<iSCSIConnection> rv = new ArrayList<iSCSIConnection>();
		if (null != sessions) {
			for (iSCSIConnection session : sessions) {
				if (session.isConnected()) {
					rv.add(session);
				}
			}
		}
		return rv;
	}

	/**
	 * These checked exceptions carry no data. Each one names a condition under which
	 * getVolumeSetInformationToUseCanNotDo95 gives up.
	 */
	class NoConnectedSessionsException extends Exception {
	}

	class MultipleConnectionsMultipleServersNotSameClusterException extends Exception {
	}

	class MultipleConnectionsMultipleServersNotClusteredException extends Exception {
	}

	class NoActiveClusterNodeException extends Exception {
	}

	class NoDsmForMpioInstalledException extends Exception {
	}

	class NoKnowledgeOfVolumeToSnapshotException extends Exception {
	}

	class NoSupportForVssException extends Exception {
	}

	/**
	 * Wraps the exception that a CIM operation recorded, so the caller can report it through
	 * getErrorText.
	 */
	class CimException extends Exception {
		private Exception _ex = null;

		public CimException(
				Exception ex) {
			_ex = ex;
		}

		public Exception getException() {
			return _ex;
		}
	}

	/**
	 * Watches system changes while a CIM operation waits. Once verifyCIMChange accepts the new
	 * global, it clears _pbFrame so the waiting frame can finish.
	 */
	private class CIMListener extends dataModelChangedListener_Adapter {
		private CIMOperation_Interface _cimOperation;

		public void setCimOperation(CIMOperation_Interface cimOperation) {
			_cimOperation = cimOperation;
		}

		public void modelChanged_SystemIdChanged(String SystemId) {
			Global global = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId).getGlobal();
			boolean bVerifyChangeHappened = verifyCIMChange(_cimOperation, global);
			if (bVerifyChangeHappened) {
				if (null != _pbFrame) {
					_pbFrame = null;
				}
			}
		}
	}

	/**
	 * For a CIMException, logs it and returns the trimmed text after the last "CIM_ERR_FAILED:" in
	 * the first string parameter that contains one. For example, "x CIM_ERR_FAILED: busy" gives
	 * "busy". A CIM operation exception uses its own message when it is not blank, and any other
	 * exception gets the default text.
	 */
	protected String getErrorText(Exception e, String strDefaultError) {
		String rv = strDefaultError;
		if (e instanceof CIMException) {
			CmcCommFile.get().writeThrowable(e);
			// NOTE: the real error is buried in the CIM exception object. The only way I
			// could find to get to it is via the getParams.
			Object[] params = ((CIMException) e).getParams();
			if (null != params) {
				for (int i = 0; i < params.length; i++) {
					Object param = params[i];
					if (param instanceof String) {
						String strParam = (String) param;
						String strPrefix = "CIM_ERR_FAILED:"; //$NON-NLS-1$
						int iPrefix = strParam.lastIndexOf(strPrefix);
						if (-1 != iPrefix) {
							rv = strParam.substring(iPrefix + strPrefix.length()).trim();
							break;
						}
					}
				}
			}
		} else if (e instanceof CIMOperation.CIMOperationException) {
			if (null != e.getMessage() && e.getMessage().trim().length() > 0) {
				rv = e.getMessage().trim();
			}
		}
		return rv;
	}

	public JButton getOkButton() { return b_ok; }
	public JButton getCancelButton() { return b_cancel; }
}
