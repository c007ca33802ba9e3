/*
 * Builds a wizard page that names the primary volume and its group, then collects a name and a
 * description for a new snapshot. setDynamicValues rebuilds the layout from the step's
 * DRFailoverFailbackModel and proposes a snapshot name that the primary group does not already
 * use. One document listener on both text fields reruns determineIfComplete, which allows
 * completion only when the name is non-empty and passes the length check. The owning step reads
 * the entered values through getSnapName and getSnapDesc.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DRMakePrimaryRemotePanel extends LhnWizardPanel
{
    private static final long serialVersionUID = -4309803656019435277L;
    /**
     * Components are created once with the panel and reused on every rebuild, so the text typed
     * into the two fields survives removeAll.
     */
    private JLabel _stepOverviewLabel = new JLabel();
    private JLabel _stepOverviewLabel2 = new JLabel();
    private LHN_Label_Highlight _snapNameLabel = new LHN_Label_Highlight();
    private JTextField _snapNameTextField = new JTextField();
    private LHN_Label_Highlight _snapDescLabel = new LHN_Label_Highlight();
    private JTextField _snapDescTextField = new JTextField();

    /**
     * Default empty constructor
     */
    public DRMakePrimaryRemotePanel()
    {
        try
        {
            // A failure here is only printed; the panel is still constructed, possibly without its
            // layout or listeners.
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
        // Only the layout is set here; every component is added later by setDynamicValues, so the
        // panel stays empty until then.
        setLayout(new GridBagLayout());        

        // One listener instance serves both documents, so editing the description also reruns
        // determineIfComplete, even though only the name is checked there.
        ChangedListener changedListener = new ChangedListener();
        _snapNameTextField.getDocument().addDocumentListener(changedListener);
        _snapDescTextField.getDocument().addDocumentListener(changedListener);
    }
    
    public String getSnapName()
    {
        // Returns the raw current text, which may be empty; the step validates it before storing
        // it in the model.
        return _snapNameTextField.getText();
    }
    
    public String getSnapDesc()
    {
        return _snapDescTextField.getText();
    }
    
    public void setDynamicValues()
    {
        // Without a step there is no model to read, so the whole layout is skipped.
        if(getStep() != null)
        {
            // The cast requires the step's model to be a DRFailoverFailbackModel; any other model
            // type throws ClassCastException.
            DRFailoverFailbackModel drFailoverFailbackModel = (DRFailoverFailbackModel) getStep().getModel();
            // Clearing first keeps repeated calls from stacking duplicate rows.
            this.removeAll();
            
            //stepOverviewLabel
            _stepOverviewLabel.setText(ApplicationMessages.getHtmlString("DRMakePrimaryRemotePanel.stepOverviewLabelText"));
            // Rows 0 and 1 hold the overview and an empty spacer, both spanning two columns.
            add(_stepOverviewLabel,  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            add(new JLabel(""),  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

            // Falls back to the localized not-applicable text when the model has no primary
            // volume.
            String volumeName = ApplicationMessages.getString("CommonText.notApplicable");
            Volume primaryVolume = drFailoverFailbackModel.getPrimaryVolume();
            if(primaryVolume != null)
            {
                volumeName = primaryVolume.getVolumeName().toString();           
            }
            
            String primarySystemIdText = ApplicationMessages.getString("CommonText.notApplicable"); 
            if(drFailoverFailbackModel._primarySystemID != null)
            {
                primarySystemIdText = drFailoverFailbackModel._primarySystemID;
            }
                  
            // The remaining rows start at 2; each full-width add or row-ending add post-increments
            // this counter.
            int currentGridBagYValue = 2;
            final String detailsOfVolumeToReplicate = 
                ApplicationMessages.getFormattedHtmlString("DRMakePrimaryRemotePanel.primaryVolumeMessage", 
                new Object[] {volumeName, primarySystemIdText});

            // The volume message goes on row 2 and the counter moves to 3.
            add(new JLabel(detailsOfVolumeToReplicate),  new GridBagConstraints(0, currentGridBagYValue++, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
            

            //snapNameLabel & snapNameTextField
            _snapNameLabel.setText(ApplicationMessages.getString("DRMakePrimaryRemotePanel.snapshotLabelText"));
            systemIdDataModel primarySystemIdDataModel = drFailoverFailbackModel.getPrimaryMGIDModel();
            // A name is suggested only when the group model, its global data and the primary
            // volume are all present.
            if(primarySystemIdDataModel != null && primarySystemIdDataModel.getGlobal() != null && primaryVolume != null)
            {
                Volume thisVolume = drFailoverFailbackModel.getPrimaryVolume();
                // The preference value is placed between the volume name and the counter.
                String snapSuffixStr = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY);
                String tmpSnapshotName = "";
                
                boolean bTrueFalse = true;
                int i = 1;
                
                // find the first numbered snapshot name not yet used in the management group
                while(bTrueFalse)
                {
                    // For a volume vol1 and a preference value _snap_, the candidates are
                    // vol1_snap_1, then vol1_snap_2, and so on.
                    tmpSnapshotName = thisVolume.getVolumeName() + snapSuffixStr + i;
                    // The candidate is looked up among all volumes in the primary group's global
                    // data; a true result means the name is taken.
                    bTrueFalse = primarySystemIdDataModel.getGlobal().containsAnyVolume(new Name(tmpSnapshotName));
                    if(!bTrueFalse)
                        break;
                    i ++;
                }
                // setText fires the document listener, so completeness is rechecked with the
                // suggested name. If the group model, its global data or the primary volume is
                // missing, the field keeps its previous text.
                _snapNameTextField.setText(tmpSnapshotName);
            }
            
            _snapDescLabel.setText(ApplicationMessages.getString("DRMakePrimaryRemotePanel.descriptionLabelText"));
            
            // Spacer on row 3; the counter moves to 4.
            add(new JLabel(""),  new GridBagConstraints(0, currentGridBagYValue++, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            // The label is added without incrementing, so the text field beside it in column 1
            // shares row 4; the text field's add then moves the counter to 5.
            add(_snapNameLabel,  new GridBagConstraints(0, currentGridBagYValue, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            add(_snapNameTextField, new GridBagConstraints(1, currentGridBagYValue++, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            // The description pair uses row 5 in the same way and leaves the counter at 6.
            add(_snapDescLabel,  new GridBagConstraints(0, currentGridBagYValue, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            add(_snapDescTextField, new GridBagConstraints(1, currentGridBagYValue++, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            // This spacer on row 6 is the only component with a vertical weight of 1.0, so it
            // takes the extra height and pushes the button info label to the bottom.
            add(new JLabel(""),  new GridBagConstraints(0, currentGridBagYValue++, 2, 1, 1.0, 1.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            // stepOverviewLabel2
            _stepOverviewLabel2.setText(ApplicationMessages.getString("DRMakePrimaryRemotePanel.buttonInfoLabelText"));
            add(_stepOverviewLabel2, new GridBagConstraints(0, currentGridBagYValue++, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        
        // Queued on the event thread so focus is requested after the current event, when the
        // rebuilt components are in place; it puts focus on the wizard's Next button.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() 
            {
                getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
            }
        });
    }
    
    @Override
    public void determineIfComplete()
    {            
        // Document events can arrive before the panel is attached to a step or wizard; such events
        // are ignored.
        if(getStep() == null || getStep().getWizard() == null) return;
        
        LHNWizard wizard = getStep().getWizard();
        // The old message is cleared first, so a valid name leaves no stale error on the button
        // bar.
        wizard.getButtonBar().clearMessage();
        final String snapName = _snapNameTextField.getText();
        
        // Emptiness is tested before length, so an empty name reports that a name is missing
        // rather than that it is too long.
        if(StringUtils.isEmpty(snapName))
        {
            wizard.getButtonBar().setMessage(ApplicationMessages.getString("BaseDialog.enterSnapshotNameError"));
            setComplete(false);
        }
        else if(!StringUtils.safeLengthString(snapName))
        {
            wizard.getButtonBar().setMessage(ApplicationMessages.getString("BaseDialog.snapshotNameTooLongError"));
            setComplete(false);
        }
        else
        {
            setComplete(true);
        }
    }
    
    /*
     * Listener class responsible for enable/disbaling finish button based on required fields
     */
    private class ChangedListener implements DocumentListener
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
    }
}
