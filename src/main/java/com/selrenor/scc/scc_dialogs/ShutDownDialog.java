/*
 * Shows a dialog that reboots or powers off one storage module, found by serial number, after a
 * typed delay, or cancels a reboot or power-off already pending on it. create picks a Dialog or
 * Frame owner, and init checks the login before building, packing, centring and showing the
 * window. The Info_ShuttingDown snapshot passed in decides the mode: while an operation is
 * pending, the single action button cancels it; otherwise the radio buttons choose between reboot
 * and power-off. Each handler looks the device up again, runs a chain of confirmation dialogs and
 * then calls PowerTheModule. An immediate (zero-delay) operation also removes the device from the
 * data model.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dialog.ShutDownMG_Dialog;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IntTextField;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The action button has three possible meanings: cancel a pending reboot, cancel a pending
 * power-off, or start the operation chosen by the radios. The dispatch in jbInit and the text
 * chosen in setButtonText test these conditions in the same order, so the label always matches
 * what a click does.
 */
public class ShutDownDialog extends CancelOpOnClose_dialog {
	
	private static final long serialVersionUID = -2145789259206567223L;

	/**
	 * REBOOT and POWEROFF label the radio buttons. With an ellipsis added they become the action
	 * button text, and they are the accepting first option in the delay confirmation.
	 */
	private static final String REBOOT                  = ApplicationMessages.getString("ShutDownDialog.Reboot");
	private static final String POWEROFF                = ApplicationMessages.getString("ShutDownDialog.PowerOff");
	
	public static final String  NORMAL_TITLE            = ApplicationMessages.getString("ShutDownDialog.offOrReboot");
	/**
	 * The two cancel titles become the action button text while an operation is pending, and they
	 * are also the declining second option in the delay confirmation dialogs.
	 */
	public static final String  CANCEL_POWEROFF_TITLE   = ApplicationMessages.getString("ShutDownDialog.cancelPowerOff");
	public static final String  CANCEL_REBOOT_TITLE     = ApplicationMessages.getString("ShutDownDialog.cancelReboot"); 
	////////////////////////////////////////////////////////////////////[components]/////////////////////////////////////////////////////////// 

	private LhnHelpBtn           jButtonShutdownHelp   = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().PowerOff);
	private JRadioButton        jRadioReboot          = new JRadioButton(REBOOT);
	private JRadioButton        jRadioShutdown        = new JRadioButton(POWEROFF);
	private JLabel              delayLabel            = new JLabel();
	/**
	 * The width of 9 set here is overridden by setColumns(5) in jbInit.
	 */
	private IntTextField        jTextFieldshutdowntime = new IntTextField(9);
	
	/**
	 * This snapshot is read at every decision point and is never refreshed here, so the mode is
	 * fixed for the life of the dialog.
	 */
	private Info_ShuttingDown   shuttingDown;
	/**
	 * Each handler uses the serial number to look the device up again, so a device removed from
	 * the model after the dialog opened yields null there.
	 */
	private String              _strNasSN;

	/**
	 * btnCancel and shutdownActionButton are created in childInitEnterAndEscBehavior, not here.
	 * jbInit adds them to the layout, so that method must have run before jbInit.
	 */
	private JButton btnCancel;

	private JButton shutdownActionButton;

	////////////////////////////////////////////////////////////////////[constructors]///////////////////////////////////////////////////////// 
	
	public static ShutDownDialog create(Component parentComponent, final String strNasSN, final Info_ShuttingDown shuttingDown, String dialogNameString) {
		// Any owner window that is not a Dialog is passed on as a Frame.
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parentComponent);
		if (parentWindow instanceof Dialog)
			return new ShutDownDialog((Dialog) parentWindow, strNasSN, shuttingDown, dialogNameString);
		
		return new ShutDownDialog((Frame) parentWindow, strNasSN, shuttingDown, dialogNameString);
	}
	
	private ShutDownDialog(final Frame frame, final String strNasSN, final Info_ShuttingDown shuttingDown, String dialogNameString) {
		super(frame, dialogNameString);
		init(strNasSN, shuttingDown);
	}
	
	private ShutDownDialog(final Dialog frame, final String strNasSN, final Info_ShuttingDown shuttingDown, String dialogNameString) {
		super(frame, dialogNameString);
		init(strNasSN, shuttingDown);
	}
	
	/**
	 * The fields are stored before the login check. If ensureLoggedIn returns false, the method
	 * returns without building or showing anything. Any exception raised while building is printed
	 * and otherwise swallowed.
	 */
	private void init(final String strNasSN, final Info_ShuttingDown shuttingDown) {

		try {
			_strNasSN = strNasSN;
			this.shuttingDown = shuttingDown;
			if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(_strNasSN, this))
				return;
			
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 //////////////////////////////////////////////////////////////////[childInitEnterAndEscBehavior]//////////////////////////////////////////
	
	@Override
	public void childInitEnterAndEscBehavior() {
		// The action button starts with no text; setButtonText labels it after the layout is
		// built. Both buttons are handed to the parent class as the Enter and Esc targets.
		btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		shutdownActionButton = new JButton();
		
        parentInitEnterAndEscBehavior(shutdownActionButton, btnCancel);
	}


	////////////////////////////////////////////////////////////////////[jbInit]/////////////////////////////////////////////////////////////// 

	private void jbInit() throws Exception {
		// Layout rows: 0 holds the help button at the right, 1 the two radios, 2 the delay label
		// and field in a nested panel spanning both columns, 3 a spacer, and 4 the action and
		// cancel buttons.
		this.setLayout(new GridBagLayout());
		
		add(jButtonShutdownHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		add(jRadioReboot, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		add(jRadioShutdown, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 30), 0, 0));
		jTextFieldshutdowntime.setColumns(5);

		JPanel minutesAndRadio = new JPanel();
		minutesAndRadio.setLayout(new GridBagLayout());

		// The nested panel has only this one row, so its gridy of 2 places it no differently from
		// row 0.
		minutesAndRadio.add( delayLabel,                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		minutesAndRadio.add( jTextFieldshutdowntime,      new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		add( minutesAndRadio,                     new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,  0));

		UIUtilities.addSpacerComponent( this, 0, 3, 3, 1);
		
		add(shutdownActionButton,        new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 5), 0, 0));
		add(btnCancel,        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 4), 0, 0));
		
		// The group makes the radios exclusive. Power-off is selected here so that the first
		// setButtonText and the pack size use the power-off label; windowOpened may change the
		// selection later.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(jRadioReboot);
		btnGroup.add(jRadioShutdown);
		jRadioShutdown.setSelected(true);

		delayLabel.setText(ApplicationMessages.getString("ShutDownDialog.delayLabelText"));
		
		// Each radio refreshes the button label when clicked, so the label tracks the selection.
		jRadioReboot.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setButtonText();
			}
		});
		jRadioShutdown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setButtonText();
			}
		});
		
		// Pending state takes priority over the radios. While a reboot is pending the click always
		// cancels it, whatever radio is selected.
		shutdownActionButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (shuttingDown.isRebooting())
					cancelReboot();
				else if (shuttingDown.isPoweringOff())
					cancelPowerOff();
				else if (jRadioReboot.isSelected())
					jButtonReboot_actionPerformed(e);
				else {
					// The power-off handler, like the reboot handler, closes the dialog itself,
					// and only after the command has been sent or the group shutdown dialog has
					// closed.
					jButtonShutdown_actionPerformed(e);
				}
			}
		});
		
		 btnCancel.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                dispose();
	            }
	        });
		
		// While an operation is pending, the field shows the time from the snapshot and every
		// input is disabled. The only actions left are cancelling the pending operation or closing
		// the dialog.
		if (shuttingDown.isRebooting() || shuttingDown.isPoweringOff()) {
			jTextFieldshutdowntime.setText(shuttingDown.getTime());
			jRadioReboot.setEnabled(false);
			jRadioShutdown.setEnabled(false);
			jTextFieldshutdowntime.setEnabled(false);
			delayLabel.setEnabled(false);
		}
		else {
			jRadioReboot.setEnabled(true);
			jRadioShutdown.setEnabled(true);
			jTextFieldshutdowntime.setEnabled(true);
			delayLabel.setEnabled(true);
		}

		setButtonText();
		// When the window opens, the action button is frozen at its packed size so later label
		// changes do not resize the layout. A pending operation selects its matching radio with
		// setSelected, which fires no action listener; this is harmless because the label is
		// already a cancel title. In the normal mode, doClick selects Reboot and fires its
		// listener, so a fresh dialog shows Reboot and its label even though power-off was
		// selected in jbInit.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent event) {
				Dimension btnSize = shutdownActionButton.getSize();
				shutdownActionButton.setPreferredSize(btnSize);
				shutdownActionButton.setMinimumSize(btnSize);
				shutdownActionButton.setMaximumSize(btnSize);
				if (shuttingDown.isRebooting())
					jRadioReboot.setSelected(true);
				else if (shuttingDown.isPoweringOff())
					jRadioShutdown.setSelected(true);
				else
					jRadioReboot.doClick();
			}
		});
	}
	
	/**
	 * The ellipsis is appended only in the normal mode, because starting an operation leads to
	 * further dialogs.
	 */
	private void setButtonText() {
		String elipses = ApplicationMessages.getString("DefaultHtmlTableCellRenderer.ellipsis");
		if (shuttingDown.isRebooting()) 
			shutdownActionButton.setText(CANCEL_REBOOT_TITLE);
		else if (shuttingDown.isPoweringOff()) 
			shutdownActionButton.setText(CANCEL_POWEROFF_TITLE);
		else if (jRadioReboot.isSelected())
			shutdownActionButton.setText(REBOOT+elipses);
		else shutdownActionButton.setText(POWEROFF+elipses);
	}
	
	  /**
	   * A string passes only if every byte of it, in the platform default charset, lies in 48..57,
	   * the ASCII digits. For example "15" and "0" pass, while "", null, "-5", "1,000" and " 7"
	   * fail. Negative, grouped or padded values therefore never reach parsing.
	   */
	  private boolean onlyNums (String aString)
	  {
	    if ((aString == null) || (aString.equals("")))
	      return false;

	    byte[] arrayBytes = aString.getBytes();
	    for (int i = 0; i < arrayBytes.length; i++)
	    {
	      if ((arrayBytes[i] < 48) || (arrayBytes[i] > 57))
	        return false;
	    }

	    return true;
	  }
	
	/**
	 * Returns silently if the device has left the model. Otherwise it asks for confirmation and
	 * sends a Cancel command with delay 0, naming Reboot as the operation to cancel.
	 */
	private void cancelReboot() {
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN);
		if (nsm == null)
			return;

		String HOST_REB_PROMPT = ApplicationMessages.getFormattedString("ShutDownDialog.cancelRebootConfirm", 
				new Object[]{
					GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress())});
		if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
				new GUI_ErrorDialog().BreakStringIntoArray(HOST_REB_PROMPT),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		
		try {
			GUIDataSetter_ModulePanel nsmPanel = new GUIDataSetter_ModulePanel(nsm);
			nsmPanel.PowerTheModule(this, DataRetrieverAndSetter.PowerCommand.Cancel, 0, DataRetrieverAndSetter.PowerCommand.Reboot);
		} catch (Throwable e) {
			    	
			// On failure the dialog is not disposed here; the error is shown and
			// MainForm.onIOExceptionClose receives the exception and the device serial number.
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ShutDownDialog.rebootCancelError",
				new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, nsm.getSerialNumber());
			return;
		}
		// The dialog closes only after the cancel command returns without throwing.
		this.dispose();
		
	}
	
	/**
	 * Same flow as cancelReboot, but it names PowerOff as the operation to cancel and uses the
	 * power-off message keys.
	 */
	private void cancelPowerOff() {
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN);
		if (nsm == null)
			return;

		String HOST_REB_PROMPT = ApplicationMessages.getFormattedString("ShutDownDialog.cancelPowerOffConfirm", 
				new Object[]{
					GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress())});
		if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
				new GUI_ErrorDialog().BreakStringIntoArray(HOST_REB_PROMPT),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		
		try {
			GUIDataSetter_ModulePanel nsmPanel = new GUIDataSetter_ModulePanel(nsm);
			nsmPanel.PowerTheModule(this, DataRetrieverAndSetter.PowerCommand.Cancel, 0, DataRetrieverAndSetter.PowerCommand.PowerOff);
		} catch (Throwable e) {
			    	
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ShutDownDialog.powerOffError",
				new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, nsm.getSerialNumber());
			return;
		}
		this.dispose();
	}

	/**
	 * Reboot flow, in order: device lookup, digit check, locale-aware parse, management-group
	 * confirmation, delay or RAID-rebuild confirmation, quorum-loss check, extra confirmation for
	 * zero delay, then the command. Any refusal returns and leaves the dialog open.
	 */
	private void jButtonReboot_actionPerformed(ActionEvent e) {
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN( this._strNasSN);
		if (nsm == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString( 
	    		"ShutDownDialog.cannotFindSnNodeError", new Object[]{_strNasSN}),
						   JOptionPane.WARNING_MESSAGE);
			return;
		}
			

	    String numString = jTextFieldshutdowntime.getText();

	    // An empty or non-digit field is rejected before parsing, and focus returns to the field
	    // so the user can correct it.
	    if (!onlyNums(numString)) {
	        new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("ShutDownDialog.waitMinuteMissingError"),
						   JOptionPane.WARNING_MESSAGE);
	        this.jTextFieldshutdowntime.requestFocus();
	      return;
	    }
		int waitTime = 0;
		try {
			// The parse uses the user's locale. onlyNums has already allowed only digits, so the
			// ParseException branch is reached only if that format rejects plain ASCII digits.
			NumberFormat nf = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale());
			Number num = nf.parse(numString);
			waitTime = num.intValue();		
	    }
	    catch (ParseException ex) {

	      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ShutDownDialog.notNumberError",
						   new Object[]{numString}),
						   JOptionPane.WARNING_MESSAGE);
		  return;
	    }
	    boolean no_confirmation_shown = false;
	    
	    // In a mgmt group and not failover manager
        if ( nsm.isInManagementGroup() && !nsm.isFailoverManager() ) {
            NsmPowerConfirmation_dialog.RETURN_VALUES dialogResult = 
                NsmPowerConfirmation_dialog.create(
                        this,
                        nsm,
                        ApplicationMessages.getString("ShutDownDialog.rebootNodeTitle"),
                        ApplicationMessages.getFormattedString("ShutDownDialog.rebootNodeConfirm",
                                new Object[] {nsm.getHostname()}), false);
            if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.POWER_CANCEL)
                return;
            if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.NOT_DISPLAYED) {
                no_confirmation_shown = true;
            }
        }
        else {
            // Not in a management group, or a failover manager
            no_confirmation_shown = true;
        }
	    
        // Trace: no confirmation shown gives true. Confirmation shown with the RAID rebuilding
        // gives true. Confirmation shown with the RAID not rebuilding gives false, and the delay
        // dialog is skipped.
        boolean show_dialog //show the dialog if no power confirmation was shown, or if the array is rebuilding
            = no_confirmation_shown ? true : nsm.getRAIDStatus().getCurrentState() == Info_RAID_Status.State.Rebuilding;
        if (show_dialog) {
            Object[] options = { REBOOT, CANCEL_REBOOT_TITLE };
            String rebootMsg;
            // The rebuilding message receives four arguments, the option labels included. The
            // plain one receives only the module and delay. Both pass waitTime first to choose the
            // plural form, for example 1 versus 5.
            if (nsm.getRAIDStatus().getCurrentState() == Info_RAID_Status.State.Rebuilding) {
                rebootMsg = PluralMessage.getFormattedString("ShutDownDialog.rebootRaidRebuildingConfirm", waitTime, new Object[]{
                        GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress()),
                        waitTime,
                        REBOOT,
                        CANCEL_REBOOT_TITLE});
            }
            else {
                rebootMsg = PluralMessage.getFormattedString("ShutDownDialog.rebootMinutesConfirm", waitTime, 
                        new Object[]{
                            GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress()),
                            waitTime});
            }
            // The prompt is wrapped at 90 characters with hard breaks at newlines, and each array
            // element shows as its own line in the option pane.
            String [] promptTxtArray = new GUI_ErrorDialog().BreakStringIntoArray(rebootMsg, 90, GUI_ErrorDialog.HardBreakType.Newline);
            // The result is YES_OPTION only when the first button, REBOOT, is chosen. The cancel
            // title or closing the window returns.
            if (JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    promptTxtArray, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                    options[0]) != JOptionPane.YES_OPTION) {
                return;
            }
        }
        
        // The quorum-loss check runs on every path that reaches here, whether or not earlier
        // dialogs were shown.
        if (NsmQuorumLossConfirmation_dialog.create(this, nsm,
                NsmQuorumLossConfirmation_dialog.ACTION.REBOOT) == 
                    NsmQuorumLossConfirmation_dialog.RETURN_VALUES.CANCEL)
            return;
        
        // A delay of 0 means the reboot starts at once, so one more explicit yes is required.
        if (waitTime == 0) {
            String IMMEDIATE_REBOOT_PROMPT = ApplicationMessages.getString("ShutDownDialog.zeroWaitConfirm");
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                    new GUI_ErrorDialog().BreakStringIntoArray(IMMEDIATE_REBOOT_PROMPT),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                return;
            }
        }
			
        try
	    {
	      GUIDataSetter_ModulePanel nsmPanel = new GUIDataSetter_ModulePanel(nsm);
	      
	      // Unlike the cancel paths, the last argument is null because no operation is being
	      // cancelled.
	      nsmPanel.PowerTheModule(this, DataRetrieverAndSetter.PowerCommand.Reboot, waitTime, null);
	    }
	    catch (Throwable ex) {

	      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ShutDownDialog.nodeNotBootedError",
					   new Object[] { ex.getMessage() }),
					   JOptionPane.WARNING_MESSAGE);
	      MainForm.onIOExceptionClose(ex, this, nsm.getSerialNumber());
	      return;
	    }
        // Only an immediate reboot changes the tree and model. The management-group node is
        // selected first, while the device is still in the model. The device is then soft-removed,
        // and the same roNodes list given to RemoveDevice is passed to fireNsmRemoved. A delayed
        // reboot leaves the device in the model.
        if (waitTime == 0) {
			MasterComponent.getMasterComponent().getTreeView().selectMGNodeIfSanIqNsmRebooted(nsm);
			// softRemove Nsm
			ArrayList<String> roNodes = new ArrayList<String>();
			HydraDataModel.getOurDataModel().RemoveDevice(nsm, true, this,
					roNodes);
			HydraDataModel.getOurDataModel().fireNsmRemoved(roNodes);
		}
	    dispose();
			
	}






	/**
	 * Power-off flow. It differs from reboot in three ways: it parses with Integer.parseInt, not
	 * the locale format; every management-group member gets the three-way choice, failover
	 * managers included; and no tree node is selected after an immediate power-off.
	 */
	private void jButtonShutdown_actionPerformed(ActionEvent e) {
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN( this._strNasSN);
		if (nsm == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString( 
	    		"ShutDownDialog.cannotFindSnNodeError", new Object[]{_strNasSN}),
						   JOptionPane.WARNING_MESSAGE);
			return;
		}
	    String numString = jTextFieldshutdowntime.getText();
	    if (!onlyNums(numString)) {
	        new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("ShutDownDialog.powerOffWaitMissingError"),
						   JOptionPane.WARNING_MESSAGE);
	        jTextFieldshutdowntime.requestFocus();
	      return;
	    }
		int waitTime = 0;
		try {
			waitTime = Integer.parseInt(numString);
	    }
	    catch (NumberFormatException ex) {

	      new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString( "ShutDownDialog.notNumberError",
						   new Object[]{numString}),
						   JOptionPane.WARNING_MESSAGE);
		  return;
	    }

	    boolean no_confirmation_shown = false;
        // Choice results: 0 powers off only this node and goes on to the node confirmation. 1
        // hands over to the whole-group shutdown dialog. Cancel, or closing the pane (which
        // returns -1), aborts.
        if ( nsm.isInManagementGroup() ) {
            String [] options = {
                    ApplicationMessages.getString("ShutDownDialog.powerOffNode"), 
                    ApplicationMessages.getString("ShutDownDialog.shutdownButtonWithEllipsisText"), 
                    ApplicationMessages.getString("CommonText.Cancel")
                    };
            
            String []m1 = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("ShutDownDialog.powerOffNodeMsg1"));
            String []m2 = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("ShutDownDialog.powerOffNodeMsg2"));
            String []m3 = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("ShutDownDialog.powerOffNodeMsg3"));
            ArrayList<String> m4Txt = new ArrayList<String>();
            m4Txt.add(ApplicationMessages.getString("ShutDownDialog.serversNotConnected"));
            m4Txt.add(ApplicationMessages.getString("ShutDownDialog.volumesNotRestriping"));
            String bulletMsg4 = new GUI_ErrorDialog().DisplayMessageWithBullets(
                    ApplicationMessages.getString("ShutDownDialog.shutdownMsg4"), m4Txt, "", false, 60, false);
            String [] m5 = new GUI_ErrorDialog().BreakStringIntoArray(
                    ApplicationMessages.getFormattedString("ShutDownDialog.powerOffMsg5", new Object[] {options[0], options[1]}));
            
            // The message lines are assembled as m1, blank, m2, blank, m3, blank, the bulleted
            // text, m5, blank. The single-space entries produce visible blank lines between
            // sections in the option pane.
            ArrayList<String> msgs = new ArrayList<String>();
            for (int i = 0; i < m1.length; i++)
                msgs.add(m1[i]);
            msgs.add(" ");
            for (int i = 0; i < m2.length; i++)
                msgs.add(m2[i]);
            msgs.add(" ");
            for (int i = 0; i < m3.length; i++)
                msgs.add(m3[i]);
            msgs.add(" ");
            msgs.add(bulletMsg4); 
            for (int i = 0; i < m5.length; i++)
                msgs.add(m5[i]);
            msgs.add(" ");
            
            String [] msgArray = msgs.toArray(new String [msgs.size()]);
            
            // Cancel (options[2]) is the initial selection, so pressing Enter right away does
            // nothing destructive.
            int selection = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    msgArray,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                    options[2]);
            if (selection == 0) {
                
                NsmPowerConfirmation_dialog.RETURN_VALUES dialogResult = 
                    NsmPowerConfirmation_dialog.create(
                            this,
                            nsm,
                            ApplicationMessages.getString("ShutDownDialog.powerOffNodeTitle"),
                            ApplicationMessages.getFormattedString("ShutDownDialog.powerOffNodeConfirm",
                                    new Object[] {nsm.getHostname()}), false);
                if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.POWER_CANCEL)
                    return;
                if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.NOT_DISPLAYED) {
                    no_confirmation_shown = true;
                }
            }
            else {
                if (selection == 1) {
                    // The group dialog needs the system information for this device's database
                    // manager and its global part. Without them, a login-needed error is shown and
                    // the dialog stays open.
                    systemIdDataModel sysInfo = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
                    if (sysInfo != null && sysInfo.getGlobal() != null) {
                        ShutDownMG_Dialog.Create(this, sysInfo, false);
                        // The dialog closes only after the group shutdown dialog has been created.
                        // Both branches of this choice then return without running the single-node
                        // steps below.
                        dispose();
                    }
                    else
                        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ShutDownDialog.loginNeededError"),
                                   JOptionPane.WARNING_MESSAGE);
                }
                return;
            }
        }
        else {
            // Not in a mgmt group
            no_confirmation_shown = true;
        }
	    
        // Same rule as the reboot path: the delay dialog appears when no node confirmation was
        // shown or the RAID is rebuilding.
        boolean show_dialog //show the dialog if no power confirmation was shown, or if the array is rebuilding
            = no_confirmation_shown ? true : nsm.getRAIDStatus().getCurrentState() == Info_RAID_Status.State.Rebuilding;
        if (show_dialog) {
            Object[] options = { POWEROFF, CANCEL_POWEROFF_TITLE };
            String powerOffMsg;
            if (nsm.getRAIDStatus().getCurrentState() == Info_RAID_Status.State.Rebuilding) {
                powerOffMsg = PluralMessage.getFormattedString("ShutDownDialog.powerOffRaidRebuildingConfirm", waitTime, new Object[]{
                        GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress()),
                        waitTime,
                        POWEROFF,
                        CANCEL_POWEROFF_TITLE});
            }
            else {
                powerOffMsg = PluralMessage.getFormattedString("ShutDownDialog.powerOffNodeMinuteConfirm", waitTime, 
                        new Object[]{
                            GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress()),
                            waitTime});
            }
            String [] promptTxtArray = new GUI_ErrorDialog().BreakStringIntoArray(powerOffMsg, 90, GUI_ErrorDialog.HardBreakType.Newline);
            // OK_OPTION is compared here, while the reboot path compares YES_OPTION. Both are 0,
            // so only the first button, POWEROFF, continues.
            if (JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    promptTxtArray, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                    options[0]) != JOptionPane.OK_OPTION) {
                return;
            }
        }
        
        if (NsmQuorumLossConfirmation_dialog.create(this, nsm,
                NsmQuorumLossConfirmation_dialog.ACTION.POWER_OFF) == 
                    NsmQuorumLossConfirmation_dialog.RETURN_VALUES.CANCEL)
            return;
        
        // A zero delay powers off immediately and needs one more OK, mirroring the reboot path.
        if (waitTime == 0) {
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                    new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("ShutDownDialog.zeroWaitConfirm")),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }
        }
			
        try
	    {
	      GUIDataSetter_ModulePanel nsmPanel = new GUIDataSetter_ModulePanel(nsm);
	      
	      // The power-off command also passes null as the operation to cancel. Failures show an
	      // error and go to onIOExceptionClose without closing this dialog.
	      nsmPanel.PowerTheModule(this, DataRetrieverAndSetter.PowerCommand.PowerOff, waitTime, null);
	    }
	    catch (Throwable ex) {

	      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ShutDownDialog.nodePowerOffError",
					   new Object[] { ex.getMessage() }),
					   JOptionPane.WARNING_MESSAGE);
	      MainForm.onIOExceptionClose(ex, this, nsm.getSerialNumber());
	      return;
	    }
	    
	    // An immediate power-off soft-removes the device from the model and announces the removal.
	    // A delayed one leaves the device listed until it actually goes down.
	    if (waitTime == 0) {
    		// softRemove Nsm
	    	ArrayList<String> roNodes = new ArrayList<String>();
    		HydraDataModel.getOurDataModel().RemoveDevice(nsm, true, this, roNodes);
    		HydraDataModel.getOurDataModel().fireNsmRemoved(roNodes);
    	}
	    dispose();
			
	}
	


}
