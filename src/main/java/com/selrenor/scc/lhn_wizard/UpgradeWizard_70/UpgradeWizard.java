package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LHN_Wizard_Dialog;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardAction;
import org.pietschy.wizard.models.Path;
import org.pietschy.wizard.models.SimplePath;

/**
 * Wizard that walks through the user/group upgrade process
 */
public class UpgradeWizard extends LHNWizard {
	
	private static final long serialVersionUID = -5256431559538539068L;
	
	private static final String name = ApplicationMessages.getString("UpgradeWizard.wizardStepName"); //$NON-NLS-1$
	public static final String title = ApplicationMessages.getString("UpgradeWizard.title"); //$NON-NLS-1$
	
	/**
	 * Static and assigned inside initPaths, which runs in the constructor's super call. It is
	 * therefore set before the help listener or cancelUpgrade can use it. Building another wizard
	 * replaces it for every instance.
	 */
	private static SetPasswordsPanel setPasswordsPanel;
	
	public UpgradeWizard(String mgName)  { 
        // initPaths must be static because it runs as the argument to super, before this object
        // exists.
        super(new UpgradeWizardModel(initPaths()));
        
        ((UpgradeWizardModel)getModel()).addHelpListener(
    		   new UpgradeWizardModel.HelpListener() {
    			   // Commits any password cell still being edited before help opens.
    			   public void helpActivated() { setPasswordsPanel.stopCellEditing();
    			   }
    			}
            );

    	//create special cancel button action that will have a warning
    	addCancelWarning();

    	((UpgradeWizardModel)getModel()).mgName = mgName;
    } 

	/**
	 * Displays this wizard in a modal dialog of the component provided
	 * @param inComp The component to notify that we've been closed
	 * @param dialogTitle The title to give the dialog
	 */
    @Override
    public void showInWindow(final Component inComp,String dialogTitle){

    	//create special cancel button action that will have a warning
    	JButton actuallyCancelButton = new JButton();
    	// The dialog's own cancel button uses CancelCloseAction, which cancels without the warning
    	// that the button-bar cancel shows.
    	actuallyCancelButton.setAction(new CancelCloseAction(this));

        LHN_Wizard_Dialog panel = LHN_Wizard_Dialog.showLHN_Wizard_Dialog(inComp,dialogTitle,getButtonBar().getNextButton(),actuallyCancelButton);

        
        panel.getContentPane().add(this);
        
        // Closing the window goes through the same confirmation as the cancel button.
        panel.addWindowListener(new WindowAdapter(){
        	
			public void windowClosing(WindowEvent e){
				cancelUpgrade(inComp);
			}
        });

        GUI_Utilities guiUtils = new GUI_Utilities ();
        // Escape presses the button-bar cancel button, which carries UpgradeCancelAction, so
        // Escape also asks for confirmation.
        guiUtils.setKeyHitButtonAction (KeyEvent.VK_ESCAPE, getButtonBar().getCancelButton(), "lhn_escape_cancel", JComponent.WHEN_IN_FOCUSED_WINDOW);
     
        // The WindowCloser is registered as a wizard listener so the dialog is closed when the
        // wizard ends.
        WindowCloser w_Closer = new LHNWizard.WindowCloser(panel,this);
        this.addWizardListener(w_Closer);
        
        // The dialog is packed before centering so that centering uses its final size.
        panel.pack();
        
		CenterFrame.CenterThisComponent(panel);
        
        panel.setVisible(true);
        	
    }

	/**
	 * Add the special upgrade cancel code that will have a warning
	 */
	private void addCancelWarning() {
		JButton cancelButton = getButtonBar().getCancelButton();
		// This replaces the button's default cancel action with one that warns before discarding
		// the upgrade data.
		cancelButton.setAction(new UpgradeCancelAction(cancelButton, this));
	}
	
	/**
	 * Initialize the wizard's paths
	 * @return The default path the wizard will take
	 */
	private static Path initPaths(){
        // Builds the single path in order: welcome, select users, set passwords, summary.
        // determineIfComplete is called on each panel when it is built, so every step starts with
        // a completion state.
        LhnWizardPanel wizardPanel;
        LHNWizardStep aStep;
        SimplePath frontPath  = new SimplePath();

        wizardPanel = new WelcomePanel();
        aStep = new WelcomeStep(name,ApplicationMessages.getString("UpgradeWizard.welcomeStepName"), wizardPanel //$NON-NLS-1$
        	);
        ((WelcomeStep)aStep).setIsWelcome(true);
        wizardPanel.determineIfComplete();
        frontPath.addStep(aStep);
        
        wizardPanel = new SelectUsersPanel();
        String message = ApplicationMessages.getString("UpgradeWizard.selectUsersDescription"); //$NON-NLS-1$
        // Step descriptions are broken into HTML lines, at 75 here and at 70 for the summary.
        message = new GUI_ErrorDialog().CreateHtmlBrokenString(message,75, false);
        aStep = new SelectUsersStep(ApplicationMessages.getString("UpgradeWizard.selectUsersStepName"),message, wizardPanel); //$NON-NLS-1$
        wizardPanel.determineIfComplete();
        frontPath.addStep(aStep);

        // This assigns the static field that the help listener and cancelUpgrade rely on.
        setPasswordsPanel = new SetPasswordsPanel();
        message = ApplicationMessages.getString("UpgradeWizard.setPasswordsDescription"); //$NON-NLS-1$
        message = new GUI_ErrorDialog().CreateHtmlBrokenString(message,75, false);
        aStep  = new SetPasswordsStep(ApplicationMessages.getString("UpgradeWizard.setPasswordsStepName"),message, setPasswordsPanel); //$NON-NLS-1$
        setPasswordsPanel.determineIfComplete();
        frontPath.addStep(aStep);
        
        wizardPanel = new SummaryPanel();
        message = ApplicationMessages.getString("UpgradeWizard.summaryDescription"); //$NON-NLS-1$
        message = new GUI_ErrorDialog().CreateHtmlBrokenString(message,70, false);
        aStep  = new SummaryStep(ApplicationMessages.getString("UpgradeWizard.summaryStepName"),message, wizardPanel);  //$NON-NLS-1$
        wizardPanel.determineIfComplete();
        frontPath.addStep(aStep);
        
        return frontPath;
    }
    
    /**
	 * This is some special cancel code that will result in a warning that information may be lost
	 * if canceling a user/group upgrade
	 */
	public class UpgradeCancelAction extends WizardAction {

		private static final long serialVersionUID = 2749009649457196818L;
		private JButton cancelButton;
		
		public UpgradeCancelAction(JButton cancelButton, Wizard wizard) {
			super("cancel", wizard); //$NON-NLS-1$
			this.cancelButton = cancelButton;
		}

		public void doAction(ActionEvent e) {
			cancelUpgrade(cancelButton);
		}

		/**
		 * Left empty so the wizard's state changes never alter this action's enablement.
		 */
		protected void updateState() {
		}
	};


	/**
	 * Displays a warning that canceling the upgrade will result in all user information being lost
	 * @param component The component to notify that we've been closed
	 */
	private void cancelUpgrade(Component component) {
		// Ends any open cell edit before the modal dialog takes focus.
		setPasswordsPanel.stopCellEditing();

		final Object[] ok_cancelOptions = { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel") }; //$NON-NLS-1$ //$NON-NLS-2$

		Object[] messageArguments = { ApplicationMessages.getString("UpgradeWizard.cancelWarningHeader") };
		// The header is bolded and then passed as {0} to the warning text, with the wizard title
		// as {1} and backEndName as {2}.
		String dialogTitle = UserLocaleMessageFormat.format("<b>{0}</b>", messageArguments);
		messageArguments = new Object[] {dialogTitle,title,Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName };
		dialogTitle = ApplicationMessages.getFormattedHtmlStringWithoutTags("UpgradeWizard.cancelWarning", messageArguments); //$NON-NLS-1$

		dialogTitle = new GUI_ErrorDialog().CreateHtmlBrokenString(dialogTitle,80,false);
		
		GUI_Utilities guiUtils = new GUI_Utilities();
		int iCancel = JOptionPane.showOptionDialog (guiUtils.getWindowForComponent(component),
		        dialogTitle,
		        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
		        JOptionPane.OK_CANCEL_OPTION,
		        JOptionPane.WARNING_MESSAGE,
		        null,
		        ok_cancelOptions,
		        ok_cancelOptions[1]);
		
		// 0 is only the first option, OK. Choosing Cancel, or closing the dialog (CLOSED_OPTION,
		// -1), keeps the wizard open. Cancel is the preselected option.
		if (iCancel == 0) {
			// the cancel was confirmed, this variable will cause a cancel when any wizard is no longer active
			closeOnCancel = true;
			// closeOnCancel is set before cancel() so the flag is already true when the cancel is
			// handled.
			cancel();
		} else {
			// it's not ok to cancel, reset this variable
			closeOnCancel = false;
		}
	}
	
	/**
	 * special cancel code that will cancel the update without a warning
	 */
	public class CancelCloseAction extends WizardAction {

		private static final long serialVersionUID = 6423046559226077361L;

		public CancelCloseAction(Wizard wizard) {
			super("cancel",wizard); //$NON-NLS-1$
		}

		public void doAction(ActionEvent e) {
			this.getWizard().cancel();
		}

		protected void updateState() {
		}
	}
}
