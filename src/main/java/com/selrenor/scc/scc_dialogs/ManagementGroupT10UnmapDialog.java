/*
 * Asks the user to confirm enabling T10 unmap on a management group by retyping the group name and
 * ticking a checkbox, then queues the change on the BaseDialog. init builds the form and keeps OK
 * enabled only while the name field is non-empty and the box is ticked. On OK the typed name must
 * match exactly, and each device in the group is queried for unmap memory info. If any device
 * reports some, EnableUnmapMemoryWarningDialog is shown instead and nothing is queued. Otherwise
 * the group operation runs, followed by a command for each device.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_details.systemIdDetails_panel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ManagementGroupT10UnmapDialog extends BaseDialog {

	private static final long serialVersionUID = 2503407960556367178L;

	private LHN_BaseTextField mgNameValue;
	private JCheckBox confirmMGUnmapSetting;
	/**
	 * Set from the model's system id in init. It appears in the warning text, is the exact string
	 * the user must retype, and is the key used to fetch the model again on OK.
	 */
	private String origMGName = null;

	/**
	 * Returns null when the group has no model with global data and the login attempt fails, so
	 * callers must check for null. Otherwise the owning window decides between the Dialog and
	 * Frame constructors.
	 */
	public static ManagementGroupT10UnmapDialog create(Component parent, String systemId)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null || systemIdModel.getGlobal() == null)
		{
			if (!dataBaseActions.getdataBaseActions().attemptLogin(systemIdModel, parent))
				return null; // login is required for this operation
		}
		Window window = (new GUI_Utilities()).getWindowForComponent(parent);
		if (window instanceof Dialog)
			return new ManagementGroupT10UnmapDialog((Dialog)window, systemIdModel);
		else
			return new ManagementGroupT10UnmapDialog((Frame)window, systemIdModel);
	}

	private ManagementGroupT10UnmapDialog(Dialog owner, systemIdDataModel systemIdModel)
	{
		super(owner, systemIdModel, ApplicationMessages.getString("ManagementGroupT10UnmapDialog.titleText"));
		init(systemIdModel);
	}

	private ManagementGroupT10UnmapDialog(Frame owner, systemIdDataModel systemIdModel)
	{
		super(owner, systemIdModel, ApplicationMessages.getString("ManagementGroupT10UnmapDialog.titleText"));
		init(systemIdModel);
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		// The match is exact and case-sensitive: with origMGName "mg1", typing "MG1" shows the
		// warning, refocuses the field and leaves the dialog open.
		if(!origMGName.equals(mgNameValue.getText()))
        {
            GUI_ErrorDialog gd = new GUI_ErrorDialog();
            gd.ShowErrorDlg(this, ApplicationMessages.getString("ManagementGroupT10UnmapDialog.mgmtGroupNameError"), JOptionPane.WARNING_MESSAGE);
            mgNameValue.requestFocus();
            return;
        }
		
		// The model is looked up again because the group may have been removed or lost its global
		// data since the dialog opened. In that case the warning is parented to the master
		// component, since this dialog is disposed right after.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(origMGName);
        if (systemIdModel == null || systemIdModel.getGlobal() == null)
        {
        	GUI_ErrorDialog gd = new GUI_ErrorDialog();
            gd.ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("ManagementGroupT10UnmapDialog.noMGError"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
            dispose();
        	return;
        }
        
        // Holds the serial numbers of the group's devices. With an empty list, no device is
        // queried, the warning list stays empty, and the group operation is queued with no
        // per-device commands.
        ArrayList<String> nsmsInMg =
                HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemIdModel.getSystemID());
        
        ArrayList<UnmapMemoryInfo> unmapMemoryT10BrowserDataModelList = new ArrayList<UnmapMemoryInfo>();
        for (int i = 0; i < nsmsInMg.size(); i++)
        {
        	CNUSDevice device = 
                HydraDataModel.getOurDataModel()
                        .GetDeviceBySN(nsmsInMg.get(i));
            Info_UnmapMemory infoUnmapMemory = null;
            try
            {
                // A Throwable from any one device ends the whole OK action. Its localized message
                // is used as the format pattern, with the host name as {0} and the raw message as
                // {1}. onIOExceptionClose is then called for that serial, and the remaining
                // devices are not queried.
                infoUnmapMemory = (new GUIDataRetriever_Misc(device)).getUnmapMemoryInfo(MasterComponent.getMasterComponent());
            }
            catch (Throwable ite)
            {
            	GUI_ErrorDialog gde = new GUI_ErrorDialog();
                gde.ShowErrorDlg(this, UserLocaleMessageFormat.format(ite.getLocalizedMessage(),
    					new Object[]{device.getHostname(), ite.getMessage()}), JOptionPane.WARNING_MESSAGE);
                MainForm.onIOExceptionClose(ite, this, device.getSerialNumber());
                return;
            }

            // This may not have an unmap memory entry so it may be null
            if(infoUnmapMemory!=null)
            {
            	// Each device's info is kept together with its host name and connection address
            	// for the warning dialog.
            	unmapMemoryT10BrowserDataModelList.add(new 
            			UnmapMemoryInfo(device.getHostname(), device.getConnectionAddress(), infoUnmapMemory));
            }
        }
        // When one or more devices returned unmap memory info, the enable warning dialog is shown
        // with that list and this dialog closes through the cancel path, so nothing is queued
        // here.
        if(!unmapMemoryT10BrowserDataModelList.isEmpty())
        {
        	EnableUnmapMemoryWarningDialog.create(
        			this, systemIdModel, unmapMemoryT10BrowserDataModelList);
        	this.b_cancel_actionPerformed(null);
        	return;
        }
        else
        {
        	try
        	{
        		// Queues the group-level unmap setting and runs it through BaseDialog's OK
        		// handling. Any exception goes to bailBecauseCommunicationFailed and skips the
        		// per-device step.
        		addActionToDo(Operation.mgUnmapSetOp(true, true, systemIdModel, false));
        		super.b_ok_actionPerformed(e);
        	}
        	catch(Exception exc)
        	{
        		bailBecauseCommunicationFailed(exc);
        		return;
        	}
        	// Per-device commands are added only when anyFaliures reports no failure from the
        	// group operation.
        	if(!anyFaliures())
        	{
        		// need to also set the UNMAP enabled register on each device to true
        		for (int i = 0; i < nsmsInMg.size(); i++) {
        			CNUSDevice device = 
        					HydraDataModel.getOurDataModel()
        							.GetDeviceBySN(nsmsInMg.get(i));
        			// Each device serial gets a SetUnmapEnabledHydraCommand with true, and
        			// BaseDialog's OK handling runs after each one is added.
        			addHydraCommand(new SetUnmapEnabledHydraCommand(device.getSerialNumber(), true));
        			super.b_ok_actionPerformed(e);
        		}
        	}
        }
	}

	/**
	 * For example, "mg1" with the box unticked leaves OK disabled. Whether the name actually
	 * matches is checked later, in b_ok_actionPerformed.
	 */
	private void determineT10Button()
	{
		if(mgNameValue.getText().isEmpty() || !confirmMGUnmapSetting.isSelected())
		{
			this.getOkButton().setEnabled(false);
		}
		else
		{
			this.getOkButton().setEnabled(true);
		}	
	}

	private void init(systemIdDataModel systemIdModel)
	{
		// Set first because both the warning label text and the OK check use it.
		origMGName = systemIdModel.getSystemID();
		
		//***********************************
		// Create properties the panel itself
		//***********************************
		JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
		
		//***********************************
		// Set up button actions, and properties
		//***********************************
        this.getOkButton().setText(ApplicationMessages.getString("ManagementGroupT10UnmapDialog.okButtonText"));
        // Starts disabled because the name is empty and the box is unticked. The document and
        // checkbox listeners call determineT10Button to enable it again.
        this.getOkButton().setEnabled(false);
		
		//***********************************
		// Top warning label
		//***********************************
		JLabel warningLabel =
                new JLabel(ApplicationMessages.getFormattedHtmlString("ManagementGroupT10UnmapDialog.warningText",
                		new Object[]{origMGName}));
		warningLabel.setIcon(IconNames.getIconNames().minor15Icon);
		warningLabel.setVerticalTextPosition(SwingConstants.TOP);
        warningLabel.setFont(warningLabel.getFont().deriveFont(Font.BOLD));
        // Needed for the help display
        this.jButtonHelp.setHelpID("SpaceRecEnable");
		//***********************************
		// Middle text label
		//***********************************
		JLabel middleLabel = new JLabel(ApplicationMessages.getHtmlString("ManagementGroupT10UnmapDialog.middleText"));
		
		LHN_Label_Highlight mgNameLabel = new LHN_Label_Highlight(ApplicationMessages.getString("ManagementGroupT10UnmapDialog.mgName"));
		mgNameValue = new LHN_BaseTextField();
        // This will hook into the listener list and have modifiers tied to it
		mgNameValue.getDocument().addDocumentListener(new DocumentListener() {
			// All three document events re-evaluate the button, so typing, deleting and attribute
			// changes are all covered.
			public void changedUpdate(DocumentEvent event)
			{
				determineT10Button();
			}

			public void insertUpdate(DocumentEvent event) 
			{
				determineT10Button();
			}

			public void removeUpdate(DocumentEvent event) 
			{
				determineT10Button();
			}
        });
		
		//***********************************
		// Checkbox with explanation
		//***********************************
		confirmMGUnmapSetting = new JCheckBox();
        confirmMGUnmapSetting.setText(ApplicationMessages.getHtmlString("ManagementGroupT10UnmapDialog.checkBoxConfirmationText"));
        // Ticking or unticking the box re-evaluates the button in the same way.
        confirmMGUnmapSetting.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	determineT10Button();
            }
        });
        
        // Bottom label
		JLabel bottomLabel = new JLabel(ApplicationMessages.getHtmlString("ManagementGroupT10UnmapDialog.bottomInfoLabel"));
		bottomLabel.setIcon(IconNames.getIconNames().info15Icon);
		bottomLabel.setVerticalTextPosition(SwingConstants.TOP);
		
        //***********************************
        // More... Button
        //***********************************
        // Allow the user a more... option in case they are unsure of what to do
        HyperLink_JButton moreTextButton = new HyperLink_JButton();
        moreTextButton.setText(ApplicationMessages.getString("ManagementGroupT10UnmapDialog.moreLabelText"));
        moreTextButton.setHorizontalAlignment(SwingConstants.RIGHT);
        moreTextButton.setVerticalAlignment(SwingConstants.BOTTOM);
        moreTextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	systemIdDetails_panel.showT10UnmapExplanation(ManagementGroupT10UnmapDialog.this);
            }
        });
		
		//***********************************
		// Add them all to the parent panel
		//***********************************
		
		contentPanel.add(warningLabel,
                  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

		// The grid uses rows 0 to 5. The warning, middle and bottom labels span both columns, the
		// name label and field share row 2, and the checkbox and More link sit in column 1.
		contentPanel.add(middleLabel,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		contentPanel.add(mgNameLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		contentPanel.add(mgNameValue,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		contentPanel.add(confirmMGUnmapSetting,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		contentPanel.add(moreTextButton,
				new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
                                       GridBagConstraints.HORIZONTAL, new Insets(0,0,10,20), 0, 0));
		
		contentPanel.add(bottomLabel,
                new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(5,5,20,5), 0, 0));
		
		//***********************************
		// Add them all to the center panel
		//***********************************
		this.addCenterComponent(contentPanel);

		//***********************************
		// Finish setting values in dialog
		//***********************************
		Dimension dialogSize =
		        new Dimension(575, 345);
		
		// The same 575 by 345 size serves as both minimum and preferred size before the dialog is
		// positioned.
		this.setMinimumSize(dialogSize);
		this.setPreferredSize(dialogSize);
		this.setPosition();
	}
}
