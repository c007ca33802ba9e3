/*
 * Links the email notification panel to the wizard model. prepare loads the panel before the base
 * preparation runs. applyState stores the panel's configuration in the model before validating it,
 * so rejected input is still kept. It throws InvalidStateException to keep the wizard on this
 * step.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/*******************************************************************************
 * For the Email configuration step
 *******************************************************************************/
public class EventEmailNotificationStep extends LHNWizardStep
{   
    public EventEmailNotificationStep(String name, String summary, LhnWizardPanel panel )
    {
        super(name, summary, panel);
    }
    
    public void prepare()
    {
        ((EventEmailNotificationPanel)panel).setDynamicValues();
        super.prepare();
    }

    public void applyState() throws InvalidStateException
    {
        EmailConfiguration emailConfiguration = ((EventEmailNotificationPanel)panel).getEmailConfiguration();
        ((create_volume_model)model)._emailConfig = emailConfiguration;
        
        // if sender address is empty, value is valid        
        final String senderAddress = emailConfiguration.getSenderAddress();
        // Short-circuiting means isValidSenderAddress is called only for a non-null, non-empty
        // sender address.
        if (senderAddress == null || senderAddress.isEmpty() || emailConfiguration.isValidSenderAddress(panel))
        {                           
            // acceptIncomplete is consulted only when isValid is false, so a complete
            // configuration never prompts the user.
            if (emailConfiguration.isValid() || EmailConfiguration.acceptIncomplete(emailConfiguration.getErrorText(), panel))                        
                return; // Email valid
            
            throw new InvalidStateException("", false);
        }
        
        throw new InvalidStateException("", false); // Sender Address invalid
    }   
    
}
