/*
 * Builds the wizard's fixed welcome page: a bold heading, three bulleted paragraphs and a line
 * about the buttons, all stacked in one GridBagLayout column. The constructor runs jbInit once to
 * fill and place the labels, and nothing changes them afterwards, since setDynamicValues is empty.
 * determineIfComplete always marks the page complete, so it never stops the user from moving on.
 */
package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * JPanel to display the welcome page for the wizard
 */
public class WelcomePanel extends LhnWizardPanel {
  
	/** Serial Version UID */
	private static final long serialVersionUID = 170809944198637322L;
	private JLabel label1= new JLabel();
	private JLabel overviewLabelLine1 = new JLabel();
	private JLabel label2= new JLabel();
	private JLabel label3= new JLabel();
	private JLabel label4 = new JLabel();

	/** Constructs welcome panel */
	public WelcomePanel() {
		super();
			
		// An exception from jbInit is only printed, so the panel is still created, possibly with
		// some labels left empty or never added.
		try {
			jbInit();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initializes the components of the panel
	 * @throws Exception 
	 */
	private void jbInit() throws Exception {
		  
		  this.setLayout(new GridBagLayout());

		  overviewLabelLine1.setText(ApplicationMessages.getHtmlString("WelcomePanel.overviewLabelText")); //$NON-NLS-1$
		  overviewLabelLine1.setFont  (LhnLookAndFeel.getBold_14 ());

		  // The first two bullets insert the back-end name into their message as the only format
		  // argument; the third bullet and the button text take no arguments.
		  String text = ApplicationMessages.getFormattedString("WelcomePanel.bullet1Text", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }); //$NON-NLS-1$
		  text = new GUI_ErrorDialog().DisplayMessageWithBullets(text, new ArrayList(), "", false,55, false); //$NON-NLS-1$

		  label1.setText(text); 
		  
		  text = ApplicationMessages.getFormattedString("WelcomePanel.bullet2Text", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }); //$NON-NLS-1$
		  text = new GUI_ErrorDialog().DisplayMessageWithBullets(text, new ArrayList(), "", false,55, false); //$NON-NLS-1$
		  label2.setText(text);

		  text = ApplicationMessages.getString("WelcomePanel.bullet3Text"); //$NON-NLS-1$
		  text = new GUI_ErrorDialog().DisplayMessageWithBullets(text, new ArrayList(), "", false,55, false); //$NON-NLS-1$
		  label3.setText(text);

		  
		  text = ApplicationMessages.getString("WelcomePanel.buttonInfoLabelText"); //$NON-NLS-1$
		  text = new GUI_ErrorDialog().CreateHtmlBrokenString(text, 55, false);

		  label4.setText(text);
		  
		  // Rows 1, 4, 6, 8 and 10 leave gaps, but empty GridBagLayout rows take no height. Only
		  // the three bullet labels have vertical weight 1.0, so they share any extra height while
		  // the heading and label4 keep their preferred height.
		  this.add(overviewLabelLine1,
			         new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			         ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(30, 5, 0, 5), 0, 0));
		
		  this.add(label1,
			         new GridBagConstraints(0, 4, 1, 2, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			  this.add(label2,
					     new GridBagConstraints(0, 6, 1, 2, 1.0, 1.0
		  				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			  this.add(label3,
						 new GridBagConstraints(0, 8, 1, 2, 1.0, 1.0
						 ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			  this.add(label4,
						 new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0
					    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
	}

	/**
	 * Sets any dynamic values, that is any components that could change throughout the course of the wizard
	 */
	public void setDynamicValues(){

	}

	/**
	 * indicates whether the step is completed
	 * for now, always true
	 */
	public void determineIfComplete(){
		// The wizard's path setup calls this right after building the step, so the welcome step is
		// complete from the start.
		this.setComplete(true);
	}


}
