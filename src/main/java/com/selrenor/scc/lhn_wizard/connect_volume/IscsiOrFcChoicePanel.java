/*
 * Offers a choice between iSCSI and Fibre Channel clients and reports which one is selected. Both
 * buttons belong to one ButtonGroup, so at most one is on, and jbInit preselects iSCSI. A click on
 * either button reruns determineIfComplete. The step reads isiSCSISelected when it applies its
 * state.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class IscsiOrFcChoicePanel extends LhnWizardPanel
{
  private GridBagLayout     gridBagLayout1 = new GridBagLayout();

  private JLabel            howLabel         = new JLabel();

  private ButtonGroup       buttonGroup1      = new ButtonGroup();

  private JRadioButton      iscsiRadioButton     = new JRadioButton();

  private JRadioButton      fcRadioButton    = new JRadioButton();

  public IscsiOrFcChoicePanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // Failures in jbInit are only printed; the panel is still created.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    howLabel.setText("Select the type of client that will attach to this volume.");
    iscsiRadioButton.setText("iSCSI");
    fcRadioButton.setText("Fibre Channel");
    buttonGroup1.add(iscsiRadioButton);
    buttonGroup1.add(fcRadioButton);

    this.add(howLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // The left inset of 25 indents both buttons under the label.
    this.add(iscsiRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
    
    this.add(fcRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));

    iscsiRadioButton.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          determineIfComplete();
        }
      }
    );
    
    fcRadioButton.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          determineIfComplete();
        }
      }
    );
 
   
    // setSelected fires no action event, so completeness is not updated here.
    iscsiRadioButton.setSelected(true);
  }

  // The model asks us if fields are selected and we return the appropriate
  // true or false values so it can update the model with the right values
  public boolean isiSCSISelected()
  {
    return (iscsiRadioButton.isSelected());
  }

  public boolean isFcSelected()
  {
    // Given the ButtonGroup and the iSCSI default, the shown code keeps this the opposite of
    // isiSCSISelected.
    return (fcRadioButton.isSelected());
  }

  // Set the defaults or whatever was previously set by the user
  public void setDynamicValues()
  {
  }

  public void determineIfComplete()
  {

    // Clicking a grouped radio button cannot deselect it, so when run from the button actions this
    // branch is not taken.
    if (!iscsiRadioButton.isSelected() && !fcRadioButton.isSelected())
    {
      // They must check one of the two options
      this.setComplete(false);
    }
    else
    {
      this.setComplete(true);
    }
  }
}
