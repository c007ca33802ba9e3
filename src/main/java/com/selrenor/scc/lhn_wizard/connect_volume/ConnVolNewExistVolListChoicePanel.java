/*
 * Asks the user, through two grouped radio buttons, whether to build a new volume list or use an
 * existing one, and keeps the ConnectVolumeModel's new-list flag in line with that choice. When
 * the page is shown, setDynamicValues picks a button from the model: the user's earlier choice if
 * one was recorded, otherwise the existing list when the repeat flag is set and the new list when
 * it is not. Each click runs updateModel, which stores the choice and marks it as user-made, and
 * then determineIfComplete.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class ConnVolNewExistVolListChoicePanel
	extends LhnWizardPanel
{
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel howVolumeListLabel = new JLabel();
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	private JRadioButton newVolumeListRadioButton = new JRadioButton();
	private JRadioButton existingVolumeListRadioButton = new JRadioButton();
	private JLabel label2 = new JLabel();
	/**
	 * Kept in a field so that reset can remove this same instance from both buttons.
	 */
	private RadioButtonListener radioButtonListener;

	public ConnVolNewExistVolListChoicePanel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit()
		throws Exception
	{
		setLayout(gridBagLayout1);

		String msg = "Do you want to create a new volume list or use an existing one?";
		msg = new GUI_ErrorDialog().CreateHtmlBrokenString(msg,70,false);
		howVolumeListLabel.setText(msg);
		newVolumeListRadioButton.setText("New volume list");
		existingVolumeListRadioButton.setText("Existing volume list");
		// Grouping makes the two buttons exclusive, so selecting one clears the other.
		buttonGroup1.add(newVolumeListRadioButton);
		buttonGroup1.add(existingVolumeListRadioButton);
		msg = "To continue, click Next.";
		msg = new GUI_ErrorDialog().CreateHtmlBrokenString(msg,55,false);
		label2.setText(msg);

		add(howVolumeListLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(newVolumeListRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
		add(existingVolumeListRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
		// The 50-pixel top inset sets the closing hint apart below the choices.
		add(label2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(50, 5, 5, 0), 0, 0));

		// Listeners are attached before the default selection, but setSelected fires no
		// ActionEvent, so this default does not mark the model as updated.
		setupListeners();

		newVolumeListRadioButton.setSelected(true);
	}

	public boolean isNewVolumeListSelected()
	{
		return newVolumeListRadioButton.isSelected();
	}

	public boolean isExistingVolumeListSelected()
	{
		return existingVolumeListRadioButton.isSelected();
	}

	private void setupListeners()
	{
		radioButtonListener = new RadioButtonListener();
		newVolumeListRadioButton.addActionListener(radioButtonListener);
		existingVolumeListRadioButton.addActionListener(radioButtonListener);
	}

	class RadioButtonListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			updateModel();
			determineIfComplete();
		}
	}

	/**
	 * Removing the old listener before adding a new one keeps each button at one listener, so that
	 * a click runs updateModel and determineIfComplete only once.
	 */
	public void reset()
	{
		newVolumeListRadioButton.removeActionListener(radioButtonListener);
		existingVolumeListRadioButton.removeActionListener(radioButtonListener);

		radioButtonListener = new RadioButtonListener();
		newVolumeListRadioButton.addActionListener(radioButtonListener);
		existingVolumeListRadioButton.addActionListener(radioButtonListener);
	}


	/**
	 * The recorded user choice takes priority over the repeat default. For example, if the flag is
	 * unset and the repeat flag is set, "Existing volume list" is selected and the model gets
	 * false.
	 */
	public void setDynamicValues()
	{
		ConnectVolumeModel model = (ConnectVolumeModel) (getStep().getModel());

		if(model.getNewExistingVolListUpdated())
		{
			if(model.isNewVolumeList())
			{
				newVolumeListRadioButton.setSelected(true);
			}
			else
			{
				existingVolumeListRadioButton.setSelected(true);
			}
		}
		else
		{
			if(model.getRepeatSmarter())
			{
				existingVolumeListRadioButton.setSelected(true);
			}
			else
			{
				newVolumeListRadioButton.setSelected(true);
			}
		}

		// Writes the shown selection back so the model matches the buttons even if the user never
		// clicks.
		model.setNewVolumeList(newVolumeListRadioButton.isSelected());
	}

	public void updateModel()
	{
		LHNWizardStep step = getStep();
		// Without a step there is no model, so the choice is not stored.
		if(step != null)
		{
			ConnectVolumeModel model = (ConnectVolumeModel) (step.getModel());

			model.setNewExistingVolListUpdated(true);

			model.setNewVolumeList(newVolumeListRadioButton.isSelected());
		}
	}

	/**
	 * Complete whenever either button is selected, which the default in jbInit already ensures
	 * after construction.
	 */
	public void determineIfComplete()
	{
		if((newVolumeListRadioButton.isSelected()) || (existingVolumeListRadioButton.isSelected()))
		{
			setComplete(true);
		}
		else
		{
			setComplete(false);
		}
	}
}
