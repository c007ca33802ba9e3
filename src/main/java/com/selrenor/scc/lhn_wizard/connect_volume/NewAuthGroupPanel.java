/*
 * Panel for typing the name of a new auth group, also showing the selected volume's name. Each
 * edit of the name field goes through UserDocumentListener, which writes non-empty text into
 * ConnectVolumeModel and recomputes completion. setDynamicValues fills the field from the model
 * whenever the step is shown, and reset clears it with the listener detached so the model is not
 * touched. NewAuthGroupStep reads the trimmed value from getAuthGroupValue and validates it in
 * applyState.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewAuthGroupPanel extends LhnWizardPanel  
{
	private static final long serialVersionUID = 6148794839981813822L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel instructionLabel = new JLabel();
    private LHN_Label_Highlight volumeNameLabel = new LHN_Label_Highlight();
    private JLabel volumeNameValue = new JLabel();
    private LHN_Label_Highlight authGroupLabel = new LHN_Label_Highlight();
    /**
     * Package-private so NewAuthGroupStep.prepare can request focus on it directly.
     */
    LhnTextField authGroupValue = LhnTextField.newNameField();

    /**
     * Replaced by reset, so only one instance listens to the field's document at a time.
     */
    private UserDocumentListener userDocumentListener = new UserDocumentListener();
    private JLabel nameInfoLabel = new JLabel();
    private JLabel buttonInfoLabel = new JLabel();
  
    public NewAuthGroupPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        
        // instruction label
        final String instructionHTML =
            ApplicationMessages.getHtmlString("NewAuthGroupPanel.enterNameLabelText");
        this.instructionLabel.setText(instructionHTML);
        this.add(instructionLabel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        
        this.volumeNameLabel.setText(
                ApplicationMessages.getString("NewAuthGroupPanel.volumeNameLabelText"));
        this.add(volumeNameLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        
        this.volumeNameValue.setText("");
        this.add(volumeNameValue,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));        
        
        this.authGroupLabel.setText(
                ApplicationMessages.getString("NewAuthGroupPanel.serverNameLabelText"));
        this.add(authGroupLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
         
        this.authGroupValue.setColumns(20);
        this.authGroupValue.setText("");
        // Weight 1.0 on the field and on the info label below it lets column 1 take the extra
        // width.
        this.add(authGroupValue,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        
        final String nameInfoHtml = ApplicationMessages.getHtmlString("NewAuthGroupPanel.nameInfoLabelText");
        this.nameInfoLabel.setText(nameInfoHtml);
        this.add(nameInfoLabel,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));

        final String buttonInfoString = ApplicationMessages.getHtmlString("NewAuthGroupPanel.buttonInfoLabelText");
        this.buttonInfoLabel.setText(buttonInfoString);
        // Vertical weight 1.0 with a SOUTHWEST anchor keeps this label at the bottom of the panel.
        this.add(buttonInfoLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
 
        // do this last so we don't go off of initially blank fields
        setupListeners();
    }

    // add the change listeners
    private void setupListeners() 
    {
        authGroupValue.getDocument().addDocumentListener(userDocumentListener);
    }

    /**
     * Trimmed, unlike the text updateModel stores. Example: "  web " gives "web" here while the
     * model holds "  web " until applyState stores "web".
     */
    public String getAuthGroupValue()
    {
        return authGroupValue.getText().trim();
    }
    
    // remove the listener, clear the field and attach a fresh listener
    public void reset() {
        authGroupValue.getDocument().removeDocumentListener(userDocumentListener);
        // The listener is detached at this point, so clearing the field leaves the model's name
        // and updated flag as they were.
        authGroupValue.setText( "" );
        userDocumentListener = new UserDocumentListener();
        authGroupValue.getDocument().addDocumentListener(userDocumentListener);        
    }
    
    
    public void setDynamicValues() {
        final ConnectVolumeModel model = (ConnectVolumeModel)getStep().getModel();

        // set the volume name
        final String currentVol = model.getSelectedVolume();
        volumeNameValue.setText( currentVol );
        authGroupValue.setSystemIds( model.getManagementGroupName() );
        // On a repeat run, a stored name that already exists is cleared from the field. The block
        // below does not put it back.
        boolean nameInUse = false;
        if(model.getRepeatSmarter()) {
            // if the authentication group name in the model already exists,
            // clear the field
            final String systemId = model.getManagementGroupName();
            // check if name is in use
            if (HydraDataModel.getOurDataModel().getSystemIdModel(
                    systemId).getGlobal().getClientAuth( new Name( model.getAuthGroupName().trim() )) != null) {
                // If the field held text, clearing it fires removeUpdate; updateModel ignores
                // empty text and determineIfComplete marks the step incomplete.
                authGroupValue.setText( "" );
                nameInUse = true;
            }
        }
        
        // Restores a name typed on an earlier visit unless the lookup above found it already in
        // use.
        if( model.getNewAuthGroupNameUpdated() && !nameInUse )
        {
            final String newAuthGroup = model.getAuthGroupName();
            if( newAuthGroup != null )
                authGroupValue.setText( newAuthGroup );
        }
        
        // setup help string
        ((ConnectVolumeModel)getStep().getModel())._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().NewServer; 
        
        // set the default initial focus
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                authGroupValue.requestFocusInWindow();
            }
        });
    }
    

    
    
    public void determineIfComplete() {
        // Tests the untrimmed text, so "   " counts as complete; applyState then trims it to ""
        // and shows the empty-name warning.
        if(authGroupValue.getText().length() <= 0) 
        {
            setComplete( false );
        }
        else
        {
            setComplete( true );
        }
    }


    /**
     * Empty text is never written. Example: typing "a", "ab", then deleting both stores "a", "ab",
     * "a" and leaves "a" in the model with the updated flag still set.
     */
    public void updateModel() 
    {
        final String authGroup = authGroupValue.getText();
        if(authGroup.length()>0) 
        {
            final ConnectVolumeModel model = ((ConnectVolumeModel)getStep().getModel());
            model.setNewAuthGroupNameUpdated(true);
            model.setAuthGroupName( authGroupValue.getText() );            
        }
    }
    
 
    
    /**
     * All three callbacks do the same work, so any document change syncs the model and the
     * completion state.
     */
    private class UserDocumentListener implements DocumentListener {

        public void removeUpdate(DocumentEvent e) 
        {
            updateModel();
            determineIfComplete();
        }

        public void insertUpdate(DocumentEvent e) 
        {
            updateModel();
            determineIfComplete();
        }

        public void changedUpdate(DocumentEvent e) 
        {
            updateModel();
            determineIfComplete();
        }
    }
}
