/*
 * Shows a wizard page asking whether the volume connection should use a new or an existing
 * authentication group, as two radio buttons in one ButtonGroup. Each click on either button runs
 * updateModel, which stores the choice in the step's ConnectVolumeModel and sets its
 * NewExistingAuthGroupUpdated flag, and then recomputes completeness. Each time the page is
 * entered, setDynamicValues rebuilds the selection from the model's flags and writes it back. It
 * also enables the existing option only when the management group has client-auth entries. reset
 * re-registers the listener and selects the new option without touching the model.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class ConnVolNewExistAuthGroupChoicePanel extends LhnWizardPanel {

    private static final long serialVersionUID = 8173692906225589907L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel howAuthGroupLabel = new JLabel();
    private ButtonGroup buttonGroup1 = new ButtonGroup();
    private JRadioButton newAuthGroupRadioButton = new JRadioButton();
    private JRadioButton existingAuthGroupRadioButton = new JRadioButton();
    private JLabel buttonInfoLabel = new JLabel();
    /**
     * Kept in a field so reset can remove the same instance that was registered before adding a
     * fresh one.
     */
    private RadioButtonListener radioButtonListener;

    public ConnVolNewExistAuthGroupChoicePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            // Construction failures are only printed, so the panel can end up partly built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        String newOrExistingHtml = ApplicationMessages.getHtmlString("ConnVolNewExistAuthGroupChoicePanel.newOrExistingLabelText");
        howAuthGroupLabel.setText(newOrExistingHtml); 
        newAuthGroupRadioButton.setText(ApplicationMessages.getString("ConnVolNewExistAuthGroupChoicePanel.newServerOption")); 
        existingAuthGroupRadioButton.setText(ApplicationMessages.getString("ConnVolNewExistAuthGroupChoicePanel.existingServerOption")); 

        // Grouping the buttons means selecting one deselects the other, and clicking the selected
        // one leaves it selected.
        buttonGroup1.add(newAuthGroupRadioButton);
        buttonGroup1.add(existingAuthGroupRadioButton);

        String buttonInfoHtml = ApplicationMessages.getHtmlString("ConnVolNewExistAuthGroupChoicePanel.buttonInfoLabelText");
        buttonInfoLabel.setText(buttonInfoHtml); 

        // One column: a prompt, two radio buttons indented 25 pixels, and an info label whose
        // weighty of 1.0 takes the spare height and keeps it at the bottom.
        add(howAuthGroupLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(newAuthGroupRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 5, 5), 0, 0));
        add(existingAuthGroupRadioButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 5, 5), 0, 0));
        add(buttonInfoLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(50, 5, 5, 5), 0, 0));


        setupListeners();
        // Runs after the listeners are attached, but setSelected fires no ActionEvent, so this
        // default does not reach updateModel.
        newAuthGroupRadioButton.setSelected(true);
    }

    public boolean isNewAuthGroupSelected() {
        return newAuthGroupRadioButton.isSelected();
    }

    public boolean isExistingAuthGroupSelected() {
        return existingAuthGroupRadioButton.isSelected();
    }

    private void setupListeners() {
        radioButtonListener = new RadioButtonListener();
        newAuthGroupRadioButton.addActionListener(radioButtonListener);
        existingAuthGroupRadioButton.addActionListener(radioButtonListener);
    }

    public void reset() {
        newAuthGroupRadioButton.removeActionListener(radioButtonListener);
        existingAuthGroupRadioButton.removeActionListener(radioButtonListener);
        // The model is not changed here, so its saved choice and NewExistingAuthGroupUpdated flag
        // survive a reset.
        newAuthGroupRadioButton.setSelected(true);
        radioButtonListener = new RadioButtonListener();
        newAuthGroupRadioButton.addActionListener(radioButtonListener);
        existingAuthGroupRadioButton.addActionListener(radioButtonListener);
    }

    /**
     * Chooses the selection in priority order: a saved choice, then the RepeatSmarter value, then
     * the new option. For example, with the updated flag true and isNewAuthGroup false, the
     * existing option is selected.
     */
    public void setDynamicValues() {
        ConnectVolumeModel m = (ConnectVolumeModel)  getStep().getModel();

        if (m.getNewExistingAuthGroupUpdated()) {
            // a choice was saved earlier; restore it
            if (m.isNewAuthGroup()) {
                this.newAuthGroupRadioButton.setSelected(true);
            } else {
                this.existingAuthGroupRadioButton.setSelected(true);
            }
        } else if (m.getRepeatSmarter()) {
            // the model has been reset flags were cleared but repeat smarter was specified
            newAuthGroupRadioButton.setSelected(m.isNewAuthGroup());
            // Within the group, only a call passing true changes the selection, so whichever
            // button gets true ends up selected.
            existingAuthGroupRadioButton.setSelected(! m.isNewAuthGroup());
        } else {
            // no previous choice; default to new auth group
            newAuthGroupRadioButton.setSelected(true);
        }

        // Writes the shown selection to the model even without a click, but leaves the updated
        // flag as it was.
        m.setNewAuthGroup(newAuthGroupRadioButton.isSelected());

        // Disabling the button does not change which button is selected.
        existingAuthGroupRadioButton.setEnabled(authGroupsExist(m));

        m._helpID = "FeatureNotAvailable";
        
        // Deferred to the event queue so the focus request runs after the current event has been
        // handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
            }
        });

    }
    
    /**
     * Returns false if any link in the chain is null or the client-auth array is empty, for
     * example a group with zero client-auth entries.
     */
    private boolean authGroupsExist(ConnectVolumeModel m) {
        systemIdDataModel dds = HydraDataModel.getOurDataModel().getSystemIdModel(m.getManagementGroupName());
        if (dds != null && dds.getGlobal() != null && dds.getGlobal().getClientAuth() != null && dds.getGlobal().getClientAuth().length > 0) {
            return true;
        }        
        return false;
    }

    public void updateModel() {
        LHNWizardStep s = getStep();
        if (s != null) {
            ConnectVolumeModel m = (ConnectVolumeModel) s.getModel();
            m.setNewAuthGroup(newAuthGroupRadioButton.isSelected());
            // Once this flag is set, later visits restore the choice instead of defaulting to the
            // new option.
            m.setNewExistingAuthGroupUpdated(true);
        }
    }

    /**
     * The default selection made in the constructor makes this true unless neither button is
     * selected.
     */
    public void determineIfComplete() {
        if ( newAuthGroupRadioButton.isSelected() ||  existingAuthGroupRadioButton.isSelected()) {
            this.setComplete(true);
        } else {
            this.setComplete(false);
        }
    }

    class RadioButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            updateModel();
            determineIfComplete();
        }
    }
}
