package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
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
 * First wizard panel: a title, an overview bullet list and a requirements bullet list, whose texts
 * depend on the volume's transport.
 */
public class WelcomePanel extends LhnWizardPanel{

	private static final long serialVersionUID = 3819833751557438182L;
	
    public WelcomePanel() {
        super();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JLabel label0 = new JLabel();
    private JLabel label1 = new JLabel();
    private JLabel overviewLabelLine1 = new javax.swing.JLabel();
    private JLabel label2 = new JLabel();
    private JLabel label3 = new JLabel();
    
    // Sets layout up for this panel
    private void jbInit() throws Exception {
    	this.setLayout(new GridBagLayout());
 
    	overviewLabelLine1.setText(DRFailoverFailbackWizard.title);
    	overviewLabelLine1.setFont(LhnLookAndFeel.getBold_14());
    	
    	String text0 = ApplicationMessages.getHtmlString("WelcomePanel.overview1LabelText");  

    	label0.setText(text0); 
    	
   		// set default text ... will be updated during setDynamicValues
		String text1 = getOverviewBulletListText(false, false);
    	// Defaults to false/false until setDynamicValues supplies the model's values.
    	label1.setText(text1);
    	
    	String text2 = getRequirementsBulletListText(false, false);
    	label2.setText(text2);
    	
    	String text3 = ApplicationMessages.getHtmlString("WelcomePanel.buttonInfoLabelText");    	
    	label3.setText(text3);
    	
        // position components
        this.add(overviewLabelLine1, 	
          		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(label0, 	
          		new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            			new Insets(5, 5, 0, 5), 0, 0));        
        // Spans grid rows 2 and 3. label2 takes row 4 and the spacer takes row 5.
        this.add(label1, 	
          		new GridBagConstraints(0, 2, 1, 2, 1.0, 0.0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(label2, 	
          		new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        UIUtilities.addSpacerComponent(this, 0, 5, 1, 1);
        this.add(label3, 	
           		new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));    	
	}
    
    /**
     * Builds the overview bullet list. The first and last bullets depend on whether the
     * volume is served over fibre channel or fibre channel is available.
     * @param unassign - the currently selected volume is an fc volume and can be unassigned from fc servers
     * @param notISCSI - fibre channel can be used
     */
	private String getOverviewBulletListText(boolean unassign, boolean notISCSI) {
		ArrayList<String> textList = new ArrayList<String>();

		// When both flags are true, unassign takes precedence over notISCSI.
		if(unassign){
			textList.add(ApplicationMessages.getString("WelcomePanel.unassignVolumeFromFcServers"));
		}
		else if(notISCSI){
			textList.add(ApplicationMessages.getString("WelcomePanel.overviewISCSIorFC"));
		}
		else{
			textList.add(ApplicationMessages.getString("WelcomePanel.overview2LabelBullet1"));
		}
		
		textList.add(ApplicationMessages.getString("WelcomePanel.overview2LabelBullet2"));
		textList.add(ApplicationMessages.getString("WelcomePanel.overview2LabelBullet3"));
		textList.add(ApplicationMessages.getString("WelcomePanel.overview2LabelBullet4"));
		// The last bullet follows the same three-way choice as the first. For example,
		// unassign=true gives the unassign bullet plus the reminder to reassign volumes.
		if(unassign){
			textList.add(ApplicationMessages.getString("WelcomePanel.rememberToReassignVolumes"));
		}
		else if(notISCSI){
			textList.add(ApplicationMessages.getString("WelcomePanel.rememberISCSIorFC"));
		} 
		else{
			textList.add(ApplicationMessages.getString("WelcomePanel.overview2LabelBullet5"));
		}
		GUI_ErrorDialog dialog = new GUI_ErrorDialog();
		return dialog.DisplayMessageWithBullets(ApplicationMessages.getString("WelcomePanel.overview2LabelHeader"), 
				textList, "", false, -1, false);
	}
	
    /**
     * Builds the requirements bullet list. The bullets depend on whether the
     * volume is served over fibre channel or fibre channel is available.
     * @param unassign - the currently selected volume is an fc volume and can be unassigned from fc servers
     * @param notISCSI - fibre channel can be used
     */
	private String getRequirementsBulletListText(boolean unassign, boolean notISCSI) {
		ArrayList<String> textList = new ArrayList<String>();
		
		// unassign gives only the unassign bullet. notISCSI gives the requirement plus the
		// unassign bullet. Otherwise only the requirement is shown.
		if(unassign){	
			textList.add(ApplicationMessages.getString("WelcomePanel.unassignVolumeBulletList2"));
		}
		else if(notISCSI){
			textList.add(ApplicationMessages.getString("WelcomePanel.requirementsLabelBullet1"));
			textList.add(ApplicationMessages.getString("WelcomePanel.unassignVolumeBulletList2"));
		}
		else{
			textList.add(ApplicationMessages.getString("WelcomePanel.requirementsLabelBullet1"));
		}
	
		GUI_ErrorDialog dialog = new GUI_ErrorDialog();
		return dialog.DisplayMessageWithBullets(ApplicationMessages.getString("WelcomePanel.requirementsLabelHeader"), 
				textList, "", false, -1, true);
	}	
    
    public void setDynamicValues(){
 		// With no model, both labels keep the default false/false texts from jbInit.
 		DRFailoverFailbackModel wizardModel = (DRFailoverFailbackModel) this.getStep().getModel();
 		if(wizardModel != null){
 	 		boolean fc = false; 		
 	 		if (wizardModel != null){
 	 			fc = wizardModel.isVolumeTransportFibreChannel();
 	 		}
 	 		boolean recommendFibreChannel = false;
 			if(wizardModel != null){
				recommendFibreChannel = wizardModel.canDoFibreChannel();
 			}  		
 			// The FC transport is passed as "unassign" and FC capability as "notISCSI".
 			String text1 = getOverviewBulletListText(fc, recommendFibreChannel);
 	    	label1.setText(text1);  
 	    	
 			String text2 = getRequirementsBulletListText(fc, recommendFibreChannel);
 	    	label2.setText(text2);
 	    }
 		
 		// Give the Next button the focus once the panel is shown.
 		SwingUtilities.invokeLater(new Runnable()
 		{
 		    public void run()
 		    {
 		      getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
 		    }
 		});
    }
    /**
     * Complete is always true.
     */
    public void determineIfComplete() {
    	// The panel asks for no input.
    	setComplete(true);
    }
}
