/*
 * Wraps an EmailPanel as a wizard panel that always reports itself complete, leaving validation to
 * the owning step. setDynamicValues sets the model's help ID, then on the event dispatch thread
 * loads the model's _emailConfig into the email form and focuses its server address field.
 * getEmailConfiguration reads the form's current values.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.event.EmailPanel;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class EventEmailNotificationPanel extends LhnWizardPanel
{
    private static final long serialVersionUID = 819151503563951493L;
    private EmailPanel _emailPanel = new EmailPanel(true, false);
    
    public EventEmailNotificationPanel()
    {
        try 
        {
            jbInit();
        }
        catch(Exception e)
        {
            // Layout failures are only printed, so the panel may appear without its email form.
            e.printStackTrace();    
        }
    }    

    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());
        // The single child has weights 1.0 and fills in both directions, so it takes the whole
        // panel; the row index 1 has no effect with no row 0.
        this.add(_emailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 , 
                       GridBagConstraints.CENTER, 
                       GridBagConstraints.BOTH,
                       new Insets(0,0,0,0),
                       0,0));
    }

    @Override
    public void determineIfComplete()
    {
        setComplete(true);
    }
    
    public EmailConfiguration getEmailConfiguration()
    {
        return _emailPanel.getEmailConfiguration();
    }
    
    public void setDynamicValues()
    {
        ((create_volume_model) getStep().getModel())._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings()._JHID_SetupEmailNotification;
        
        // Deferred so it runs after the step's prepare has returned; getStep() must return a step
        // whose model is a create_volume_model.
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run()
           {
               EmailConfiguration emailConfig = ((create_volume_model)getStep().getModel())._emailConfig;
               _emailPanel.setEmailConfiguration(emailConfig);
               _emailPanel.getServerAddressTextField().requestFocusInWindow();        
           }
        });       
    }    
}
