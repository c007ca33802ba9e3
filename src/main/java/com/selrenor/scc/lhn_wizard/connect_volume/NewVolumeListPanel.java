/*
 * Wizard panel that asks for a name for a new volume list, showing the volume already chosen
 * earlier in the wizard. The text field and the shared ConnectVolumeModel (reached through
 * getStep()) are kept in step: every edit writes non-empty text into the model and recomputes
 * completeness through setComplete. setDynamicValues pulls the selected volume and any earlier
 * entered name back from the model. reset clears the field with its listener detached, so clearing
 * neither touches the model nor re-runs the completeness check.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewVolumeListPanel extends LhnWizardPanel
{
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel instructionLabel = new JLabel();
    private LHN_Label_Highlight volumeNameLabel = new LHN_Label_Highlight();
    private JLabel volumeNameValue = new JLabel();
    private LHN_Label_Highlight volumeListLabel = new LHN_Label_Highlight();
    /**
     * Left package-visible so the owning step can request focus on this field after preparing the
     * panel.
     */
    LhnTextField volumeListValue = new LhnTextField();
    private UserDocumentListener userDocumentListener = new UserDocumentListener();
    private JLabel nameInfoLabel = new JLabel();
    private JLabel buttonInfoLabel = new JLabel();

    public NewVolumeListPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A failure during setup is only printed, so the panel can be left partly built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        
        instructionLabel.setText("Enter a name for the new volume list.");
        volumeNameLabel.setText("Volume:");
        // The blank text gives the label some width until setDynamicValues puts the volume name in
        // it.
        volumeNameValue.setText("       ");
        volumeListLabel.setText("Volume List Name:");
        volumeListValue.setColumns(20);
        volumeListValue.setText("");
        String tempStr;
        GUI_ErrorDialog errDialog = new GUI_ErrorDialog();
        tempStr = errDialog.CreateHtmlBrokenString("This name cannot be changed after the volume list is created.", 65, false);
        nameInfoLabel.setText(tempStr);
        errDialog = new GUI_ErrorDialog();
        tempStr = errDialog.CreateHtmlBrokenString("To continue, click Next.", 55, false);
        buttonInfoLabel.setText(tempStr);
        // Column 0 holds captions and column 1 holds values; the instruction spans both columns on
        // row 0.
        this.add(instructionLabel, 
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, 
                new Insets(5, 5, 5, 5), 0, 0));
                
        this.add(volumeNameLabel, 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, 
                new Insets(5, 5, 5, 5), 0, 0));
        this.add(volumeNameValue, 
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                 GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));

        this.add(volumeListLabel, 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, 
                new Insets(5, 5, 5, 5), 0, 0));
        this.add(volumeListValue, 
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));
        // The zero top inset keeps this note right under the name field, in the same column.
        this.add(nameInfoLabel, 
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 5, 5, 5), 0, 0));
        // The 50-pixel top inset sets the Next hint apart from the form above it.
        this.add(buttonInfoLabel, 
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(50, 5, 5, 5), 0, 0));

        setupListeners();
    }

    private void setupListeners()
    {
        // Added once here; reset swaps in a new listener, so only one listener is ever attached
        // through this class.
        volumeListValue.getDocument().addDocumentListener(userDocumentListener);
    }

    public String getVolumeList()
    {
        return volumeListValue.getText();
    }

    public void reset()
    {
        // Detaching first keeps the clear from firing the listener, so the name already stored in
        // the model is not touched.
        volumeListValue.getDocument().removeDocumentListener(userDocumentListener);
        volumeListValue.setText("");
        userDocumentListener = new UserDocumentListener();
        volumeListValue.getDocument().addDocumentListener(userDocumentListener);
    }

    public void setDynamicValues()
    {
        // Every model access here casts the step's model, so this panel works only with a step
        // holding a ConnectVolumeModel.
        String selectedVol = ((ConnectVolumeModel)getStep().getModel()).getSelectedVolume();
        volumeNameValue.setText(selectedVol);
        // A name is restored only if one was entered earlier, so a first visit leaves the field as
        // it is.
        if (((ConnectVolumeModel)getStep().getModel()).getVolListUpdated())
        {
            String vList = ((ConnectVolumeModel)getStep().getModel()).getVolListName();
            if (vList != null)
            {
                // This setText fires the listener, which writes the same name back and refreshes
                // completeness.
                volumeListValue.setText(vList);
            }
        }
    }

    public void determineIfComplete()
    {
        // Any non-empty text counts, even a single space; length and uniqueness are not checked
        // here.
        if (volumeListValue.getText().length() > 0)
        {
            setComplete(true);
        }
        else
        {
            setComplete(false);
        }
    }

    public void updateModel()
    {
        // Empty text leaves the model alone. For example, deleting every character keeps the last
        // non-empty name and the updated flag in the model.
        if (volumeListValue.getText().length() > 0)
        {
            ConnectVolumeModel cvModel = (ConnectVolumeModel)getStep().getModel();
            cvModel.setVolListUpdated(true);
            cvModel.setVolListName(volumeListValue.getText());
        }
    }


    /**
     * Every kind of edit takes the same path: first the model is updated, then completeness is
     * checked.
     */
    private class UserDocumentListener implements DocumentListener
    {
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
