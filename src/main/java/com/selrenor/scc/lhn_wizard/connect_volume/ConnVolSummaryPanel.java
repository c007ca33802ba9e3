/*
 * Builds the last page of the connect-volume wizard, which shows the choices made in the wizard
 * and offers a link to run it again. jbInit lays out fixed captions and empty value labels in a
 * two-column GridBagLayout. setDynamicValues runs when the step is prepared: it fills the values
 * from the step's ConnectVolumeModel, which is the state shared with the other steps. The repeat
 * link asks whether to reuse the earlier choices, stores the answer in that model and then resets
 * the wizard. setDynamicValues needs the step to be set, because its help-ID update reads the
 * step's model without a null check.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dialog.permissionsForVolume;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.scc_details.SystemClientTableRenderer;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.WizardModel;

/**
 * Summary panel of the Connect Volume wizard
 */
public class ConnVolSummaryPanel extends LhnWizardPanel {

	private static final long serialVersionUID = -6444796904333074915L;
	
	/**
	 * text1 holds the completion message across both columns in row 0; text3 holds the editing
	 * hint in row 7.
	 */
	private JLabel text1 = new JLabel();
	private JLabel text3 = new JLabel();
	/**
	 * Each highlighted caption sits in column 0 with its plain value label beside it in column 1;
	 * the values start empty until setDynamicValues fills them.
	 */
	private LHN_Label_Highlight volumeNameLabel = new LHN_Label_Highlight();
	private JLabel volumeNameValueLabel = new JLabel();
	private LHN_Label_Highlight volumePermissionLabel = new LHN_Label_Highlight();
	private JLabel volumePermissionValueLabel = new JLabel();
	private LHN_Label_Highlight volumeAuthGroupNameLabel = new LHN_Label_Highlight();
	private JLabel volumeAuthGroupNameValueLabel = new JLabel();
	/**
	 * This caption and value pair is not placed by jbInit; setDynamicValues adds it at row 5 only
	 * when a step exists.
	 */
	private LHN_Label_Highlight volumeInitiatorNameLabel = new LHN_Label_Highlight();
	private JLabel volumeInitiatorNameValueLabel = new JLabel();
	private LHN_Label_Highlight iscsiSettingLabel = new LHN_Label_Highlight();
	private JLabel iscsiSettingValueLabel = new JLabel();
	
	private HyperLink_JButton repeat = new HyperLink_JButton();

    /**
     * Creates a new ConnVolSummaryPanel
     */
    public ConnVolSummaryPanel()
    {
        // If building the controls fails, the trace is printed and the panel is left with whatever
        // was added before the failure.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializes controls
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());
                
        repeat.setText(ApplicationMessages.getString("ConnVolSummaryPanel.repeatWizardLinkText")); //$NON-NLS-1$
        
        String text1String = ApplicationMessages.getFormattedHtmlString("ConnVolSummaryPanel.wizardCompletedLabelText", //$NON-NLS-1$
        													new Object[]{connect_volume_wizard.title});
        text1.setText(text1String);
        
        volumeNameLabel.setText(ApplicationMessages.getString("ConnVolSummaryPanel.volumeNameLabelText")); //$NON-NLS-1$
        volumeNameValueLabel.setText(""); //$NON-NLS-1$
        
        volumePermissionLabel.setText(ApplicationMessages.getString("ConnVolSummaryPanel.volumePermissionLabelText")); //$NON-NLS-1$
        volumePermissionValueLabel.setText(""); //$NON-NLS-1$

        volumeAuthGroupNameLabel.setText(ApplicationMessages.getString("ConnVolSummaryPanel.serverNameLabelText")); //$NON-NLS-1$
        volumeAuthGroupNameValueLabel.setText(""); //$NON-NLS-1$
        
        // The node-name caption has Client_Auth.INITIATOR_NAME inserted into its message text.
        volumeInitiatorNameLabel.setText(ApplicationMessages.getFormattedString("ConnVolSummaryPanel.iSCSINodeNameLabelText", //$NON-NLS-1$
        														new Object[]{Client_Auth.INITIATOR_NAME}));
        volumeInitiatorNameValueLabel.setText(""); //$NON-NLS-1$
        
        iscsiSettingLabel.setText(ApplicationMessages.getString("ConnVolSummaryPanel.iSCSIModeLabelText")); //$NON-NLS-1$
        iscsiSettingValueLabel.setText(""); //$NON-NLS-1$       
   
        String text3String = ApplicationMessages.getFormattedHtmlString("ConnVolSummaryPanel.editLabelText", //$NON-NLS-1$
        				new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name});
        text3.setText(text3String);
        
        // The weightx of 1.0 on this spanning row lets column 0 and column 1 take extra width from
        // it.
        this.add(text1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0
                                            ));
        
        this.add(volumeNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 20, 5, 5), 0, 0
				                ));
        this.add(volumeNameValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0
                    ));
        
        // Rows 2 and 5 have no components here, so GridBagLayout gives them no height; row 5 is
        // filled later by setDynamicValues.
        this.add(volumePermissionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0
                ));
        this.add(volumePermissionValueLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0
                ));
        
        this.add(volumeAuthGroupNameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0
                ));
        this.add(volumeAuthGroupNameValueLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 
                	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0
                ));
 
        
        this.add(iscsiSettingLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0
                ));
        this.add(iscsiSettingValueLabel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0
                ));
        
        this.add(text3, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0
                ));
        
        // The weighty of 1.0 with a NORTHWEST anchor gives all leftover height to this last row,
        // which keeps the summary rows at the top.
        this.add(repeat, new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0
                ));
        
        repeat.addActionListener(new repeat_actionAdapter());
    }

    /**
     * Invoked when the repeat button is pressed
     * 
     * @param e the ActionEvent generated
     */
    public void repeat_actionPerformed(ActionEvent e)
    {
    	// Stays false when the dialog is closed without a choice, because CLOSED_OPTION matches
    	// neither case below.
    	boolean repeat = false;
    	GUI_ErrorDialog ged = new GUI_ErrorDialog();
    	String messageText = ApplicationMessages.getFormattedString("ConnVolSummaryPanel.reuseChoicesPrompt", //$NON-NLS-1$
    									new Object[]{connect_volume_wizard.title});
    	messageText = ged.CreateHtmlBrokenString(messageText, 60, false);
    	String dialogTitle = ApplicationMessages.getString("ConnVolSummaryPanel.repeatWizardDialogTitle"); //$NON-NLS-1$
    	
    	int result = JOptionPane.showConfirmDialog(
    					new GUI_Utilities().getWindowForComponent(this),
    					messageText,
    					dialogTitle,
    					JOptionPane.YES_NO_OPTION,
    					JOptionPane.WARNING_MESSAGE);

    	switch (result)
    	{
    	case JOptionPane.YES_OPTION:
    		repeat = true;
    		break;
    	case JOptionPane.NO_OPTION:
    		repeat = false;
    		break;
    	}

    	ConnectVolumeModel model = (ConnectVolumeModel)this.getStep().getModel();
    	// ConnectVolumeModel.reset clears the volume, group, list and permission choices only when
    	// this flag is false, so it is recorded before the wizard is reset.
    	model.setRepeatSmarter(repeat);
    	
    	getStep().resetButtonBar();
    	this.getStep().getWizard().reset();    	
    }
    
    /**
     * This method will be called during prepare() in the step to
     * set any dynamic values in the panel.
     */
    public void setDynamicValues()
    {
    	
    	// Remove the node name labels and add them back at their
    	// row only if there is a step.
    	this.remove(this.volumeInitiatorNameLabel);
    	// Removing both labels first means that without a step the initiator row is left out
    	// rather than shown empty.
    	this.remove(this.volumeInitiatorNameValueLabel);
   		LHNWizardStep step = this.getStep(); 
   		if (step != null)
    	{
   			// Row 5 places the initiator row between the auth-group row (4) and the iSCSI-mode row
   			// (6).
   			this.add(volumeInitiatorNameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
	                    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0
	                    	));
   			this.add(volumeInitiatorNameValueLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, 
	                    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0
	                    	));
    	
    		WizardModel model = step.getModel();
    		if ((model != null) && (model instanceof ConnectVolumeModel))
    		{
    			volumeNameValueLabel.setText(((ConnectVolumeModel)model).getSelectedVolume());
    			
    			permissionsForVolume perms = ((ConnectVolumeModel)model).getPermissions();
    			// The model's permissions are turned into display text; see getPermissions for the
    			// order of checks.
    			String permissions = getPermissions(perms);
    			volumePermissionValueLabel.setText(permissions);
    			
    			volumeAuthGroupNameValueLabel.setText(((ConnectVolumeModel)model).getAuthGroupName());
    			  			
    			// The IQN comes from the iSCSI panel held in the model, not from a string field of
    			// the model.
    			volumeInitiatorNameValueLabel.setText(((ConnectVolumeModel)model).getIscsiPanel().getIqnName());
    			
        		// get iSCSI Mode
        		iscsiSettingValueLabel.setText(SystemClientTableRenderer.getIscsiMode(
        										((ConnectVolumeModel)model).getManagementGroupName(),
        										((ConnectVolumeModel)model).getAuthGroupName()));
    		}
    	}
   		
   		/* update the ConnectVolumeModel with the Help ID */
		ConnectVolumeModel cvm = (ConnectVolumeModel)getStep().getModel();
		// Setting the help ID here makes help requests from this page, which go through
		// ConnectVolumeModel.activateHelp, open the connect-volume topic.
		cvm._helpID = "WizardAccessVolume"; //$NON-NLS-1$

    	// invokeLater defers the focus request until the current event has finished, so the close
    	// button gets focus after the page is shown.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			getStep().getWizard().getButtonBar().getCloseButton().requestFocusInWindow();
    		}
    	});
    }
    
    
    private String getPermissions(permissionsForVolume perms)
    {
    	String permissions;
    	// readWrite is checked first, so permissions with both readWrite and read set show
    	// read/write; with neither set the text is no access. perms must not be null.
    	if (perms.readWrite == true)
    	{
			permissions = ApplicationMessages.getString("ConnVolSummaryPanel.permissionReadWrite"); //$NON-NLS-1$
		}
		else if (perms.read == true)
		{
			permissions = ApplicationMessages.getString("ConnVolSummaryPanel.permissionRead"); //$NON-NLS-1$
		}
		else
		{
			permissions = ApplicationMessages.getString("ConnVolSummaryPanel.permissionNoAccess"); //$NON-NLS-1$
		}
    	   	
		return permissions;
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.lhn_wizard.LhnWizardPanel#determineIfComplete()
     */
    public void determineIfComplete() {
    	// The summary has nothing to check, so finishing the wizard is never blocked on this page.
    	setComplete(true);
    }

    /**
     * ActionAdapter for the repeat button
     */
    class repeat_actionAdapter implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Forwards the click to the panel's handler, which shows the reuse prompt and resets
            // the wizard.
            repeat_actionPerformed(e);
        }
    }
}
