/*
 * Builds a wizard page where the user chooses between creating a new management group and adding
 * to an existing one, using two grouped radio buttons under a heading, with explanatory labels
 * below. A user-upgrade preference decides at construction whether the new-group option is usable.
 * When it is not, that button is disabled, the existing option is preselected and a warning row
 * with an icon is added. The step calls reset and then setDynamicValues while preparing. Button
 * clicks reach determineIfComplete through two adapter classes.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class select_management_group_creation_method_panel extends LhnWizardPanel
{
	private static final long serialVersionUID = -7190745509746278905L;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel JLabel1 = new JLabel();
    JRadioButton jRadioButton_new = new JRadioButton();
    JRadioButton jRadioButton_existing = new JRadioButton();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JLabel mgDefinitionLabel = new JLabel();
    JLabel buttonInfoLabel = new JLabel();
    /**
     * True unless the preference reads true. It is read once per panel instance, so changing the
     * preference later does not affect a panel that already exists.
     */
    private boolean isNewManagementGroupAllowed = 
    	!PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.userUpgrade");

    public select_management_group_creation_method_panel() {
        try
        {
            // A failure while building the components is only printed, which can leave the panel
            // partly built.
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {

        this.setLayout(gridBagLayout1);

        JLabel1.setText(ApplicationMessages.getHtmlString("select_management_group_creation_method_panel.newOrExistingLabelText"));

        jRadioButton_new.setText(ApplicationMessages.getHtmlString("select_management_group_creation_method_panel.newManagementGroupOption"));
        // The click listener for the new option is attached only in this branch; when new groups
        // are not allowed, the button is disabled instead.
        if (this.isNewManagementGroupAllowed){
        	jRadioButton_new.setSelected(true);
        	jRadioButton_new.setEnabled(true);
        	jRadioButton_new.addActionListener(new select_management_group_creation_method_panel_jRadioButton_new_actionAdapter(this));
        } else {
        	jRadioButton_new.setEnabled(false);
        	jRadioButton_existing.setSelected(true);
        }

        jRadioButton_existing.setText(ApplicationMessages.getHtmlString("select_management_group_creation_method_panel.existingManagementGroupOption"));
        jRadioButton_existing.addActionListener(new select_management_group_creation_method_panel_jRadioButton_existing_actionAdapter(this));

        // Grouping makes the two buttons mutually exclusive, and the branch above leaves exactly
        // one of them selected.
        buttonGroup1.add(jRadioButton_new);
        buttonGroup1.add(jRadioButton_existing);

        String mgDefinitionText = 
        	ApplicationMessages.getHtmlString("select_management_group_creation_method_panel.managementGroupDefinitionLabelText");
        mgDefinitionLabel.setText(mgDefinitionText);
        
        String buttonInfoText = 
        	ApplicationMessages.getHtmlString("select_management_group_creation_method_panel.buttonInfoLabelText");
        buttonInfoLabel.setText(buttonInfoText);
        
        // Row counter for the single-column grid. With new groups allowed, the rows are heading 0,
        // new 1, existing 2, definition 3 and info 4; otherwise the warning takes row 1 and every
        // later row moves down by one.
        int i = 0;
        this.add(JLabel1, new GridBagConstraints(0, i++, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        
        // display CMC upgrade notification
        if (isNewManagementGroupAllowed == false) {
        	JLabel label = new JLabel(
        			ApplicationMessages.getString("new_volume_step.userUpgradeFlagError"));
        	label.setIcon(IconNames.getIconNames().minor15Icon);
            this.add(label, new GridBagConstraints(0, i++, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 20, 5, 5), 0, 0));
        }
        
        this.add(jRadioButton_new, new GridBagConstraints(0, i++, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 20, 5, 5), 0, 0));
        this.add(jRadioButton_existing, new GridBagConstraints(0, i++, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 20, 5, 5), 0, 0));
        this.add(mgDefinitionLabel, new GridBagConstraints(0, i++, 1, 1, 1.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	        new Insets(15, 5, 5, 5), 0, 0));
        // This is the only row with vertical weight, so it absorbs spare height, and the southwest
        // anchor keeps the label at the bottom left.
        this.add(buttonInfoLabel, new GridBagConstraints(0, i++, 1, 1, 1.0, 1.0
	        ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
	        new Insets(5, 5, 5, 5), 0, 0));

    }

    /**
     * Restores the default choice; setDynamicValues runs afterwards and can override it.
     */
    public void reset()
    {
    	//If a new management group is allowed, select it by default
        if (isNewManagementGroupAllowed)
        {
        	jRadioButton_new.setSelected(true);
        }
        //Otherwise, add to an existing management group
        else 
        {
        	jRadioButton_existing.setSelected(true);
        }
    }

    public void setDynamicValues()
    {
    	create_volume_model model = (create_volume_model) getStep().getModel();

    	// Not repeating and no existing group updated: the new option is chosen only if some
    	// device is still outside every management group. For example, with three devices all in
    	// groups the flag stays false and the existing option is selected.
    	if (!model.repeatSmarter && !model.existingManagementGroupUpdated)
    	{
	        boolean displaySystemsIncludedNote = false;
	
	        //Search for available nodes not in a management group
	        for (int nodeNumber = 0; nodeNumber < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++nodeNumber)
	        {
	            if (!HydraDataModel.getOurDataModel().GetDevice(nodeNumber).isInManagementGroup())
	            {
	                displaySystemsIncludedNote = true;
	                break;
	            }
	        }
	
	        // enable creating a new management group if allowed
	        if (displaySystemsIncludedNote && isNewManagementGroupAllowed)
	        {
	            jRadioButton_new.setSelected(true);
	        }
	        // otherwise use an existing management group
	        else 
	        {
	            jRadioButton_existing.setSelected(true);
	        }
    	}

        else if (!model.isNewMgmtGroup() && !(model.managementGroupName == null ) && !model.managementGroupName.equals("") || model.repeatSmarter && model.newManagementGroupName.isEmpty())
        {
            // force selection of existing management group
        	jRadioButton_existing.setSelected(true);
        }

        LhnJavaHelpStrings.getLhnJavaHelpStrings();
		model._helpID = "MgtGroupOverview";

		// Queued on the event dispatch thread so the focus request runs after the current event
		// work; the null checks cover a missing wizard or button bar.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LHNWizard wizard = getStep().getWizard();
				
				if ( wizard != null && wizard.getButtonBar() != null ) {
					wizard.getButtonBar().getNextButton().requestFocusInWindow();
				}
			}
		});
    }

    /**
     * With both buttons in one group, this is false only when neither button has been selected
     * yet.
     */
    public void determineIfComplete() {   
		if (!jRadioButton_new.isSelected() && !jRadioButton_existing.isSelected()) {
			setComplete(false);
		} else {
			setComplete(true);
		}
	}
    
    public void jRadioButton_new_actionPerformed(ActionEvent e) {
    	determineIfComplete();
    }

    public void jRadioButton_existing_actionPerformed(ActionEvent e) {
    	determineIfComplete();
    }
}
