package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Welcome panel of the Connect Volume wizard
 */
public class ConnVolWelcomePanel extends LhnWizardPanel {

	private static final long serialVersionUID = -8881628375325481692L;
	
	private JLabel label1 = new JLabel();
	private JLabel overviewLabelLine1 = new JLabel();
	private JLabel label2 = new JLabel();
	private JLabel label3 = new JLabel();

    /**
     * Creates a new ConnVolWelcomePanel.
     */
    public ConnVolWelcomePanel()
    {
        // If jbInit throws, the trace is printed and the panel keeps only the controls added
        // before the failure.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializes controls
     * 
     * @throws Exception if there was a problem initializing the controls
     */
    private void jbInit() throws Exception
    {
        // Rows: 1 title, 3-4 purpose text, 5-6 prerequisites, 8 button help. Unused rows 0, 2 and
        // 7 get no height.
        this.setLayout(new GridBagLayout());
        
        overviewLabelLine1.setText(connect_volume_wizard.titleWelcome);
        overviewLabelLine1.setFont(LhnLookAndFeel.getBold_14());
        
        // create message for purpose of this wizard
        ArrayList<String> bulletList = new ArrayList<String> ();
        bulletList.add(ApplicationMessages.getString("ConnVolWelcomePanel.purposeMessageBullet")); //$NON-NLS-1$
        GUI_ErrorDialog ged = new GUI_ErrorDialog();
        // Each message is rendered from a header and a one-item bullet list.
        String messageText = ged.DisplayMessageWithBullets(ApplicationMessages.getString("ConnVolWelcomePanel.purposeMessageHeader"), //$NON-NLS-1$
										        			bulletList, "", false, -1, false); //$NON-NLS-1$
        label1.setText(messageText);
 
        // create message for prerequisites for this wizard
        bulletList = new ArrayList<String> ();
        bulletList.add(ApplicationMessages.getString("ConnVolWelcomePanel.requirementsMessageBullet")); //$NON-NLS-1$
        ged = new GUI_ErrorDialog();
        messageText = ged.DisplayMessageWithBullets(ApplicationMessages.getString("ConnVolWelcomePanel.requirementsMessageHeader"), //$NON-NLS-1$
				bulletList, "", false, -1, true); //$NON-NLS-1$
		label2.setText(messageText);
		
        // create message for wizard info related to buttons
		messageText = ApplicationMessages.getHtmlString("ConnVolWelcomePanel.buttonInfoLabelText"); //$NON-NLS-1$
		label3.setText(messageText);
              
        this.add(overviewLabelLine1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0
                ));

        this.add(label1, new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0
                ));
        
        this.add(label2, new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0
                ));
        
        // weighty 1.0 with a SOUTHWEST anchor gives this row all spare height and pins the button
        // help to the bottom, at least 50 pixels below the text above.
        this.add(label3, new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0, 
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(50, 5, 5, 5), 0, 0
                ));
    }
    
    /**
     * This method will be called by ConnVolWelcomeStep.prepare() to 
     * refresh any dynamic elements of the panel.
     */
    public void setDynamicValues()
    {
    	
    	/* update the ConnectVolumeModel with the Help ID */
    	if ((getStep() != null) && (getStep().getModel() != null))
    	{
    		// Restores this wizard's help topic each time the step is entered; activateHelp shows
    		// whatever _helpID holds. The cast assumes the model is a ConnectVolumeModel.
    		ConnectVolumeModel cvm = (ConnectVolumeModel)getStep().getModel();
    		cvm._helpID = "WizardAccessVolume"; //$NON-NLS-1$
    	}

    	// Focus goes to Next after pending events are processed, so it lands once the step is on
    	// screen.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow(); 
    		}
    	});
    }

    /**
   	 * Determine if step is complete
   	 */
   	public void determineIfComplete() {
   		//always complete
   		this.setComplete(true);
   	}
}
