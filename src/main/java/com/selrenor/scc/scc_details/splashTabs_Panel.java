/*
 * Builds the launch pad screen: a LaunchPadPanel given a title area made of a bold welcome
 * heading, a one-line summary and a longer wrapped HTML description. The constructor runs jbInit
 * once. Any exception from building the layout goes to SCC.DisplayAndWriteException instead of
 * being thrown.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.lhn_wizard.commontask.LaunchPadPanel;
import com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class splashTabs_Panel extends JPanel
{
    private final String CVS_INFO_STR = "$Id: splashTabs_Panel.java,v 1.21 2006/06/01 16:24:17 devuser Exp $";

    private LaunchPadPanel pnlLaunchPad = new LaunchPadPanel();
    private JPanel pnlNorth = new JPanel();
    private JLabel lblWest = new JLabel();
    private JLabel lblTitle = new JLabel();
    /**
     * Holds the heading rows at NORTH, a spacer at WEST and the description at CENTER, and becomes
     * the launch pad's title.
     */
    private JPanel pnlTitle = new JPanel();
    private JLabel lblTitleWelcome = new JLabel();
    private JLabel lblTitleDescription = new JLabel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private static final String strTITLE = "Getting Started Launch Pad";
    /**
     * The HTML wrapper lets the JLabel wrap this text across lines within its width instead of
     * showing one long line.
     */
    private static final String strDESCRIPTION =
"<HTML>You can administer your storage area network in three easy steps.  This page provides the tools for you to identify your storage modules, to set up your data stores and data strategy, and to restrict or provide access to the data.  Begin by selecting the \"Find Storage Modules Wizard\" below.  Remember you can always come back to these Wizards when new components are added to your network.</HTML>";

    public splashTabs_Panel()
    {
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         // Construction returns normally even when jbInit fails, possibly leaving the panel partly
         // built.
         SCC.DisplayAndWriteException(e);
      }
    }

  private void jbInit() throws Exception
  {
    lblTitleWelcome.setFont(DefaultLHNTheme.getDefaultLHNTheme().getBold_16());

    lblTitleWelcome.setText("Welcome to the Getting Started Launch Pad");

    lblTitleDescription.setText("The Getting Started Launch Pad provides wizards for common tasks to get you started.");

    pnlNorth.setLayout(gridBagLayout1);
    // Both labels start at column 0, span two columns and have zero weights, so they keep their
    // preferred sizes anchored top-left. The description's left inset of 12 against the heading's
    // 7 indents it by 5 pixels.
    pnlNorth.add(lblTitleWelcome,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 7, 0, 5), 0, 0));
    
    pnlNorth.add(lblTitleDescription,
                 new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 12, 15, 5), 0, 0));
    
    // Fixed 450 pixel width; the height is taken from the labels, fonts and insets so both lines fit.
    pnlNorth.setPreferredSize(new Dimension(450, pnlNorth.getPreferredSize().height));
    
    pnlTitle.setLayout(borderLayout1);
    pnlTitle.add(pnlNorth, BorderLayout.NORTH);


    // The empty label serves as a 15-pixel left margin beside the description, matching its
    // 95-pixel height.
    lblWest.setPreferredSize(new Dimension(15, 95));
    pnlTitle.add(lblWest, BorderLayout.WEST);
    lblTitle.setText(strDESCRIPTION);
    lblTitle.setPreferredSize(new Dimension(50, 95));
    pnlTitle.add(lblTitle, BorderLayout.CENTER);

    pnlLaunchPad.setTitle(pnlTitle);
    // With a horizontal gap of -10, FlowLayout places the launch pad 10 pixels left of the panel's
    // inner edge, and 5 pixels below its top.
    setLayout(new FlowLayout(FlowLayout.LEFT, -10, 5));
    add(pnlLaunchPad);
  }
}
