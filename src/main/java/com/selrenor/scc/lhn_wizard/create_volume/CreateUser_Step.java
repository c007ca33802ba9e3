/*
 * Validates the admin user and password values held in the create_volume_model before the wizard
 * leaves this step, and readies the CreateUser_Panel on entry. prepare clears the panel only when
 * neither repeatSmarter nor adminUserUpdated is set, then applies dynamic values and queues a
 * focus request. applyState checks the user first and the password second, focusing the failing
 * control and throwing InvalidStateException to stay on the step.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.userFields;

import javax.swing.SwingUtilities;

import org.pietschy.wizard.InvalidStateException;

/**
 * Step to create new user.
 */
public class CreateUser_Step extends LHNWizardStep
{   
    public CreateUser_Step(String title, String summary, LhnWizardPanel panel)
    {
        super(title, summary, panel);
    }   

    public void applyState() throws InvalidStateException
    {
        // The user check runs first, so a bad user name is reported and focused even when the
        // password is also wrong.
        if (! userFields.validateAdminUser(panel, true, ((create_volume_model) model).userDesc, ((create_volume_model) model).userName, true))
        {
            ((CreateUser_Panel) panel).requestFocusToUserNameControl();
            throw new InvalidStateException("", false);
        }

        // On failure, a non-empty first password (for example "abc") sends focus to the
        // confirmation field; a null or empty one sends it to the new-password field.
        if (! userFields.validatePWD(panel, ((create_volume_model) model).userPass_orig, ((create_volume_model) model).userPass_conf,
                                       true ))
        {
	            //pwd is invalid, either when empty or not valid.    	
             if (((create_volume_model) model).userPass_orig != null && ! ((create_volume_model) model).userPass_orig.equals(""))    		
                 ((CreateUser_Panel) panel).requestFocusToConfirmPasswordControl();
             else        	
                 ((CreateUser_Panel) panel).requestFocusToNewPasswordControl();
             throw new InvalidStateException("", false);
	    }
    }
    
    public void prepare() 
    {
        // reset unless repeating or the admin user was already updated
        if (((create_volume_model) model).repeatSmarter == false && 
            ((create_volume_model) model).adminUserUpdated == false)
        {
            ((CreateUser_Panel) panel).reset();                                       
        }
        
        ((CreateUser_Panel) panel).setDynamicValues();      // Set other dynamic values
        super.prepare();
        
        // Queued on the event dispatch thread so the focus request runs only after prepare and
        // super.prepare have returned.
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run()
           {
   	           ((CreateUser_Panel) panel).requestFocusToDefaultControl();
           }
        });
    }
}
