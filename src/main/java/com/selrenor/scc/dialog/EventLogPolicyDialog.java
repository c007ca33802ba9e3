/*
 * Shows a dialog for setting how many months a managed system's event log keeps entries, and
 * applies the choice to that system over CIM. Create picks the owner window type. The constructor
 * seeds the spinner from the passed EventLogPolicyConfiguration, lays out the controls, then
 * packs, centres and shows the dialog. The OK handler builds a fresh policy holding only the
 * spinner value and sends it through CIM_SetEventLogPolicy, using the first gateway and the stored
 * credentials for the policy's system ID; Cancel only disposes. The buttons used by the layout are
 * created in childInitEnterAndEscBehavior, so that method must run before jbInit.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIM_SetEventLogPolicy;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EventLogPolicyConfiguration;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class EventLogPolicyDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -9058122512924401495L;

	/**
	 * Resolves the window that contains parent and uses it as owner: a Dialog ancestor selects the
	 * Dialog constructor, and any other window is cast to Frame. The returned dialog has already
	 * been shown by its constructor.
	 */
	public static EventLogPolicyDialog Create(Component parent, String title, EventLogPolicyConfiguration eventLogPolicy)
	{
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parent);
		if (parentWindow instanceof Dialog)
		{
			return new EventLogPolicyDialog((Dialog)parentWindow, title, eventLogPolicy);
		}
		else
		{
			return new EventLogPolicyDialog((Frame)parentWindow, title, eventLogPolicy);
		}
	}

	private EventLogPolicyDialog(Dialog owner, String title, EventLogPolicyConfiguration eventLogPolicy)
	{
		super(owner, title);
		_eventLogPolicy = eventLogPolicy;
		// The spinner model is a field initialised before this body runs, so it can be set here;
		// the stored aging months replace the model's starting value of 1 before the spinner is
		// laid out.
		_retentionSpinnerModel.setValue(new Integer(_eventLogPolicy.getAgingMonths()));
		// Layout, packing, centring and display all happen inside the constructor, and any
		// exception from them is reported through SCC.DisplayAndWriteException instead of reaching
		// Create's caller.
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Same steps as the Dialog-owned constructor, for a Frame owner.
	 */
	private EventLogPolicyDialog(Frame owner, String title, EventLogPolicyConfiguration eventLogPolicy)
	{
		super(owner, title);
		_eventLogPolicy = eventLogPolicy;
		_retentionSpinnerModel.setValue(new Integer(_eventLogPolicy.getAgingMonths()));
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Builds two nested GridBag grids: an inner titled panel holding the retention row and the
	 * warning, and the dialog grid with the help button at top right, the panel below it, and OK
	 * and Cancel along the bottom.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());

		JPanel retentionPolicyPanel = new JPanel();
		retentionPolicyPanel.setLayout(new GridBagLayout());
		retentionPolicyPanel.setBorder(new TitledBorder(ApplicationMessages.getString("EventLogPolicyDialog.titledBorder")));

		lblRetentionLabel.setText(ApplicationMessages.getString("EventLogPolicyDialog.lblRetentionLabel"));
		lblMonthsLabel.setText(ApplicationMessages.getString("EventLogPolicyDialog.lblMonthsLabel"));

		GUI_ErrorDialog gui = new GUI_ErrorDialog();
		// The warning text goes through GUI_ErrorDialog.CreateHtmlBrokenString before being set,
		// because a plain JLabel would show it on one wide line.
		String lblStr = gui.CreateHtmlBrokenString(ApplicationMessages.getString("EventLogPolicyDialog.lblRetentionWarningLabel"), 60, false);
		lblRetentionWarningLabel.setText(lblStr);

		// Row 0 of the panel: the label spans columns 0 and 1 and the spinner sits in column 2.
		// The months label in column 3 has weightx 1.0, so it takes the spare width and keeps the
		// first cells packed to the left.
		retentionPolicyPanel.add(lblRetentionLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		retentionPolicyPanel.add(spnRetentionQuantity, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		retentionPolicyPanel.add(lblMonthsLabel, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		// Row 1 of the panel: the warning spans all four columns under the retention row.
		retentionPolicyPanel.add(lblRetentionWarningLabel, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// Add user help button
		this.add(btnUserHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0,
				5), 0, 0));

		// Add retention policy panel to dialog pane
		this.add(retentionPolicyPanel, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5,
				0, 5), 0, 0));

		// Add buttons to dialog pane
		this.add(_btnOkButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		// Cancel sits in column 2 under the help button, so both line up on the right, while the
		// panel spans columns 0 to 2 between them.
		this.add(_btnCancelButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
				5), 0, 0));
	}

	/**
	 * Creates both buttons and their handlers, then hands them to parentInitEnterAndEscBehavior.
	 * jbInit places these buttons, so it depends on this method having run first.
	 */
	public void childInitEnterAndEscBehavior()
	{
		// Add buttons
		_btnOkButton = new JButton();
		_btnOkButton.setText(ApplicationMessages.getString("CommonText.OK"));
		_btnOkButton.setMnemonic('O');
		_btnCancelButton = new JButton();
		_btnCancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));
		_btnCancelButton.setMnemonic('C');

		_btnOkButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The save work is deferred with invokeLater, so it runs after the current click
				// event finishes on the event dispatch thread rather than inside the listener
				// call.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						String systemID = _eventLogPolicy.getSystemID();
						ArrayList gatewayAddresses = CIMEventManager.getGatewayAddresses(systemID);
						// With no gateway address, or with no stored credentials below, nothing is
						// sent and control falls through to dispose, closing the dialog as if the
						// save had worked.
						if (gatewayAddresses.size() > 0)
						{
							// Only the first gateway address is used; no other address is tried if
							// this one fails.
							String gatewayAddress = (String)gatewayAddresses.get(0);
                            CIMCredentials credentials = CIMCredentials.getCIMCredentials(systemID);
                            if ( credentials != null )
                            {
                                CIMEventManager eventManager = new CIMEventManager(systemID, gatewayAddress, credentials.getUsername(), credentials.getPassword() );
                                if ( eventManager != null )
                                {
                                    // save state
                                    EventLogPolicyConfiguration newPolicy = new EventLogPolicyConfiguration(systemID);
                                    // The new policy starts from just the system ID and gets only
                                    // the spinner value; this code sets nothing on
                                    // _eventLogPolicy.
                                    newPolicy.setAgingMonths(((Integer)_retentionSpinnerModel.getValue()).intValue());
                                    CIM_SetEventLogPolicy cimSetEventLogPolicy = new CIM_SetEventLogPolicy(newPolicy, systemID);
                                    cimSetEventLogPolicy.execute(EventLogPolicyDialog.this, eventManager.getCIMConnection().getCIMClient());
                                    // On failure, the details go to the communications log and a
                                    // warning is shown. The early return keeps the dialog open, so
                                    // the user can retry or cancel.
                                    if (cimSetEventLogPolicy.getException() != null)
                                    {
                                        SCC.commFile.writeStringWithNewLine("CIM_applyEventLogPolicy, system ID: = " + systemID + ", Gateway: "
                                                + gatewayAddress + ", " + ApplicationMessages.getString("CIM_EventLogPolicy.applyEventLogPolicy")
                                                + " " + cimSetEventLogPolicy.getCommLogDetailMessage(), null);
                                        GUI_ErrorDialog gui = new GUI_ErrorDialog();
                                        gui.ShowErrorDlg(EventLogPolicyDialog.this, cimSetEventLogPolicy.getExceptionMessage(), JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }
                                }
                            }
						}
						// close dialog
						EventLogPolicyDialog.this.dispose();
					}
				});
			}
		});

		_btnCancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel discards the spinner value without contacting the system.
				EventLogPolicyDialog.this.dispose();
			}
		});
		parentInitEnterAndEscBehavior(_btnOkButton, _btnCancelButton);
	}

	private LhnHelpBtn								   btnUserHelp					  = new LhnHelpBtn(
																			  LhnJavaHelpStrings.getLhnJavaHelpStrings().EventLogPolicyDialog_HS);

	private LHN_Label_Highlight								lblRetentionLabel = new LHN_Label_Highlight();
	/**
	 * The retention range is 1 to 6 months in steps of 1; it starts at 1 until a constructor sets
	 * the stored value.
	 */
	private SpinnerNumberModel								_retentionSpinnerModel	 = new SpinnerNumberModel(1, 1, 6, 1);
	private JSpinner										spnRetentionQuantity	  = new JSpinner(_retentionSpinnerModel);
	private JLabel											lblMonthsLabel	 = new JLabel();
	private JLabel											lblRetentionWarningLabel	= new JLabel();
	/**
	 * These have no initialisers; both are assigned in childInitEnterAndEscBehavior.
	 */
	private JButton											_btnOkButton;
	private JButton											_btnCancelButton;

    private EventLogPolicyConfiguration _eventLogPolicy;
}
