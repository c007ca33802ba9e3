/*
 * Welcome page of the wizard. It shows only static text and reports itself complete
 * unconditionally. Bulleted blocks are built with GUI_ErrorDialog.DisplayMessageWithBullets, and
 * the closing hint with CreateHtmlBrokenString. A two-line bold title, two bulleted blocks and the
 * hint are stacked in one GridBagLayout column, separated by labels of spaces used as spacers.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;

public class DiscoverOverviewPanel  extends LhnWizardPanel {
	private JLabel label1 = new JLabel();
	private JLabel overviewLabelLine1 = new JLabel();
	private JLabel overviewLabelLine2 = new JLabel();
	private JLabel label2 = new JLabel();
	private JLabel label3 = new JLabel();
	
	public DiscoverOverviewPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception{
		this.setLayout(new GridBagLayout());
		// The title is split over two labels, both using the theme's bold 14-point font.
		overviewLabelLine1.setText("Welcome to the Find Storage ");
		overviewLabelLine1.setFont(DefaultLHNTheme.getDefaultLHNTheme().getBold_14());
		overviewLabelLine2.setText("Modules Wizard");
		overviewLabelLine2.setFont(DefaultLHNTheme.getDefaultLHNTheme().getBold_14());
		
		ArrayList<String> bullets = new ArrayList<String>();
		String heading = "This wizard helps you find Storage Modules on your network using either";
		   bullets.add("Subnet and mask, or");
		   bullets.add("IP address or host name");
		   GUI_ErrorDialog dialogHtml = new GUI_ErrorDialog();
		   // Named locals stand in for the positional arguments. The second block reuses them but
		   // changes the width from 50 to 40 and wantColon from false to true, while wantHTML
		   // stays false.
		   int colonLessLineWidth = 50;
		   boolean wantHTML = false;
		   boolean wantColon = false;
		   String htmlString = dialogHtml.DisplayMessageWithBullets(heading, bullets, "", wantHTML, colonLessLineWidth, wantColon);
		label1.setText(htmlString);
		
		heading = "Before you start this wizard, you must";
		// A fresh list is built here. Adding to the first list would carry its two search-mode
		// bullets into this second block.
		bullets = new ArrayList<String>();
		bullets.add("Configure each Storage Module with a network address");
		colonLessLineWidth = 40;
		wantColon = true;
		htmlString = new GUI_ErrorDialog().DisplayMessageWithBullets(heading, bullets, "", wantHTML, colonLessLineWidth, wantColon);
		label2.setText(htmlString);
		
		String description3 = "You can exit the wizard at any time by clicking Cancel. To continue, click Next.";
		String htmlDescription3 = new GUI_ErrorDialog().CreateHtmlBrokenString(description3, 55, false);		
		label3.setText(htmlDescription3);
		
		// Only the spacers and the two bulleted labels have vertical weight: 0.5 for the row-2
		// spacer, 1 for label1, label2 and the other spacers. Extra height is shared among them,
		// while the title lines and label3 keep their natural height.
		this.add(new JLabel("           "), new GridBagConstraints(0, 0, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));		
		this.add(overviewLabelLine1, new GridBagConstraints(0, 1, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));		
		this.add(overviewLabelLine2, new GridBagConstraints(0, 2, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		this.add(new JLabel("           "), new GridBagConstraints(0, 2, 1, 1, 0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));		
		
		// label1 spans rows 3–4. The pattern continues with a spacer at rows 5–6, label2 at rows
		// 7–8, a spacer at rows 9–10 and label3 at row 11.
		this.add(label1, new GridBagConstraints(0, 3, 1, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
		this.add(new JLabel("           "), new GridBagConstraints(0, 5, 1, 2, 0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		
		this.add(label2, new GridBagConstraints(0, 7, 1, 2, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
		this.add(new JLabel("           "), new GridBagConstraints(0, 9, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		this.add(label3, new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));	
	}
	
	/**
	 * There is nothing to fill in on this page, so Next is available as soon as the wizard opens.
	 */
	public void determineIfComplete(){
		setComplete(true);
	}
	public void setDynamicValues(){
		
	}	
}
