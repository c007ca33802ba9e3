/*
 * Builds the wizard page on which the remote volume's size and provisioning are set before it
 * becomes primary. setDynamicValues looks up the remote group's model from the failover model's
 * remote system ID and creates a VolumeProperty_2 dialog for the remote volume. It then embeds
 * that dialog's basic panel here and attaches listeners to the length field and to the two
 * provisioning buttons. determineIfComplete checks the size entry and refreshes the overview text,
 * and getEditVolumeDialog hands the dialog to the step, which applies its edits.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.VolumeBase_Panel_2;
import com.selrenor.scc.dialog.VolumeProperty_2;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DRMakeTargetPrimaryPanel extends LhnWizardPanel
{
    private static final long serialVersionUID = -6349300040462493725L;
    private JLabel _stepOverviewLabel = new JLabel();
    /**
     * Stays null when the remote volume or the remote group data is missing, or when dialog
     * creation returns null.
     */
    private VolumeProperty_2 editVolume;
    /**
     * Whether this is null is what determineIfComplete uses to decide whether any form exists to
     * validate.
     */
    private VolumeBase_Panel_2 volumeBase2Panel;
    private JPanel basicPanel;
    
    /**
     * A single instance is created with the panel, so the remove-then-add on the length document
     * can find and replace it.
     */
    private ChangedListener changedListener = new ChangedListener();
    
    /**
     * Default empty constructor
     */
    public DRMakeTargetPrimaryPanel()
    {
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
     * Component initialization
     */
    private void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());        
    }
    
    public void setDynamicValues()
    {
        // Each early return leaves the page empty and volumeBase2Panel null, so
        // determineIfComplete reports the page as incomplete.
        if(getStep() == null){ return; }
        
        DRFailoverFailbackModel drFailoverFailbackModel = (DRFailoverFailbackModel) getStep().getModel();
        
        if(drFailoverFailbackModel == null){ return;  }

        final String remoteMGIdName = drFailoverFailbackModel._remoteSystemID;
        
        // The remote group model is found by the system ID string stored in the failover model.
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMGIdName);
        
        if(model == null || model.getGlobal() == null){ return; } 

        // The form is built only once; later calls skip to the focus request.
        if(volumeBase2Panel == null)
        {
            this.removeAll();
            
            //create EditVolumeDialog
            add(_stepOverviewLabel,  new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            Volume remoteVolume = drFailoverFailbackModel.getRemoteVolume();
            
            if(remoteVolume != null)
            {
                GUI_Utilities gui = new GUI_Utilities();
                // The remote volume is cast to VolumeStack, so a Volume of any other type throws
                // ClassCastException here.
                editVolume = VolumeProperty_2.Create(gui.getWindowForComponent(this), model, ((VolumeStack)remoteVolume), false, true);
    
                if(editVolume != null)
                {
                    volumeBase2Panel = editVolume.getVolBasePanel();
                    
                    if(volumeBase2Panel != null)
                    {   
                        //add listeners to determine completeness of form based on required fields
                        volumeBase2Panel.getLengthField().getDocument().removeDocumentListener(changedListener);
                        // Removing before adding keeps the same listener from being registered
                        // twice on the length document.
                        volumeBase2Panel.getLengthField().getDocument().addDocumentListener(changedListener);
                        // The provisioning buttons rerun the check on mouse clicks because the
                        // size limit applies only when full provisioning is selected.
                        volumeBase2Panel.getThinProvisionButton().addMouseListener(changedListener);
                        volumeBase2Panel.getFullProvisionButton().addMouseListener(changedListener);
                        
                        editVolume.setUpRemoteVsPrimary(false);
                        volumeBase2Panel.setRemoteValue(false);
                        // initialize
                        volumeBase2Panel.setSizeValue(((VolumeStack)remoteVolume), model.getGlobal());
                        
                        // Only the basic panel is shown on this page; the dialog itself is kept in
                        // editVolume so its edits can be applied later.
                        basicPanel = volumeBase2Panel.getBasicPanel();
                    }
                }
            
                // If any part of the creation chain returned null, the page shows only the
                // overview and the button info label.
                if(basicPanel != null)
                {
                    add(basicPanel,  new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
                            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
            }
            
            // Row 2 is left empty; this row-3 spacer has weighty 1.0 and pushes the button info
            // label on row 4 to the bottom.
            add(new JLabel(""),  new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            //buttonInfoLabel
            JLabel buttonInfoLabel = new JLabel(ApplicationMessages.getString("DRMakeTargetPrimaryPanel.buttonInfoLabelText"));    
            add(buttonInfoLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }    

        // Deferred to the event thread; focus goes to the description field only when the form was
        // built.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() 
            {
                if(volumeBase2Panel != null)
                {
                    volumeBase2Panel.getDescriptionField().requestFocusInWindow();
                }
            }
        });
    }
    
    public VolumeProperty_2 getEditVolumeDialog()
    {
        return this.editVolume;
    }
    
    @Override
    public void determineIfComplete()
    {            
        if(getStep() == null || getStep().getWizard() == null) return;
        
        LHNWizard wizard = getStep().getWizard();
        wizard.getButtonBar().clearMessage();
        
        // Without a built form, the page can never be complete.
        if(volumeBase2Panel == null)
        {
            setComplete(false);
        }
        else
        {   
            DRFailoverFailbackModel drFailoverFailbackModel = (DRFailoverFailbackModel) getStep().getModel();

            final DecTextField lengthTxtField = volumeBase2Panel.getLengthField();
            
            // A missing length field is treated the same as an empty entry.
            if(lengthTxtField == null || StringUtils.isEmpty(lengthTxtField.getText()))
            {
                wizard.getButtonBar().setMessage(ApplicationMessages.getString("DRMakeTargetPrimaryPanel.volumeSizeRequiredMsg"));
                setComplete(false);
            }
            else
            {
                // The checks run in order: empty, then not positive, then over capacity. For
                // example, a size of 20 against a maximum of 10 is rejected with full provisioning
                // but accepted with thin provisioning.
                if(volumeBase2Panel.getSizeValue() <= 0)
                {
                    wizard.getButtonBar().setMessage(ApplicationMessages.getString("DRMakeTargetPrimaryPanel.volSizeGreaterThanZeroMsg"));
                    setComplete(false);
                }
                else if(volumeBase2Panel.getMaxAvailableClusterValue() < volumeBase2Panel.getSizeValue() && volumeBase2Panel.getFullProvisionButton().isSelected())
                {  // Set Finish to disabled state for this condition
                    wizard.getButtonBar().setMessage(ApplicationMessages.getHtmlString("DRMakeTargetPrimaryPanel.volumeSizeTooBigMsg"));
                    setComplete(false);
                }
                else
                {
                    setComplete(true);
                }
            }

            // The overview text is recomputed on every check, using the generic text when no
            // remote volume name is set and the move wording when _failoverMove is true.
            String detailsOfVolumeToReplicate = ApplicationMessages.getString("DRMakeTargetPrimaryPanel.overviewLabelText");
            
            if(drFailoverFailbackModel._remoteVolumeName != null)
            {
                if(drFailoverFailbackModel._failoverMove)
                {
                    detailsOfVolumeToReplicate = 
                        ApplicationMessages.getFormattedHtmlString("DRMakeTargetPrimaryPanel.overviewWithNameLabelTextForMove", 
                        new Object[] {drFailoverFailbackModel._remoteVolumeName});
                }
                else
                {
                    detailsOfVolumeToReplicate = 
                        ApplicationMessages.getFormattedHtmlString("DRMakeTargetPrimaryPanel.overviewWithNameLabelText", 
                        new Object[] {drFailoverFailbackModel._remoteVolumeName});
                }
            }
            //update overview label text
            _stepOverviewLabel.setText(detailsOfVolumeToReplicate);
        }
    }
    
    /*
     * Listener class responsible for enable/disbaling finish button based on required fields
     */
    private class ChangedListener extends MouseAdapter implements DocumentListener
    {
        public void changedUpdate(DocumentEvent documentEvent)
        {
            determineIfComplete();
        }

        public void insertUpdate(DocumentEvent documentEvent)
        {
            determineIfComplete();
        }

        public void removeUpdate(DocumentEvent documentEvent)
        {
            determineIfComplete();
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            determineIfComplete();
        }
    }
}
