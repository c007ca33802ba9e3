/*
 * Shows a warning-styled confirmation before a management group is set to normal mode. It lists
 * four consequence bullets, shows two link buttons that open specific help topics, and offers OK
 * and Cancel. Create finds the owner window of the given component, and a private constructor
 * passes the application name as the title. init then builds, packs, centres and shows the dialog.
 * OK records the answer in OKClicked before disposing, while Cancel only disposes, so callers
 * learn the choice from isOKClicked. Both buttons come from childInitEnterAndEscBehavior and must
 * exist before init sets their text and listeners.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class ChangeMGMaintModeConfirmation_Dialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -5059557242235465052L;
    /**
     * Receives the combined header, bullets and footer text built in init.
     */
    private JLabel lblMsg = new JLabel();
    /**
     * Link-styled button that opens the help topic for restarting a management group in
     * maintenance mode.
     */
    private HyperLink_JButton lblMaintenanceMode = new HyperLink_JButton(false);
    /**
     * Link-styled button that opens the help topic for changing a group to normal mode manually.
     */
    private HyperLink_JButton lblManualNormalMode = new HyperLink_JButton(false);
    
	  /// True if the user has clicked the OK button in the dialog.
    private boolean OKClicked = false;
    /**
     * Assigned in childInitEnterAndEscBehavior, not here; with no field initializer, a value
     * stored before this class's initializers run is kept.
     */
    private JButton b_ok;
    private JButton b_cancel;

    /**
     * An owner that is a Dialog selects the Dialog constructor. Any other result, including null,
     * is cast to Frame, so an owner of some other Window type raises ClassCastException.
     */
    public static ChangeMGMaintModeConfirmation_Dialog Create(Component parent) {
  	  Window owner = new GUI_Utilities().getWindowForComponent(parent);
  	  if(owner instanceof Dialog) {
  		  return new ChangeMGMaintModeConfirmation_Dialog((Dialog)owner);
  	  }
  	  else {
  		  return new ChangeMGMaintModeConfirmation_Dialog((Frame)owner);
  	  }
   }
    private ChangeMGMaintModeConfirmation_Dialog(Frame parent) {
    	super(parent, ApplicationMessages.getString("MultiUseStrings.GUI_Name"));
    	init();
    }
    private ChangeMGMaintModeConfirmation_Dialog(Dialog parent) {
    	super(parent, ApplicationMessages.getString("MultiUseStrings.GUI_Name"));
    	init();
    }
    
    /**
     * Layout is two rows in mainPanel: the message panel in row 0 and the button panel in row 1.
     * The message panel itself has icons in column 0 and text in column 1.
     */
    private void init(){
    		// Two major panels - the main panel, and the button panel.  We don't
        // do one "major panel" include all components because we need the
        // buttons to line up well, and we need a nice visible line separating the
        // buttons from the main body.  We do this using a MatteBorder.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        // For the border around the dialog itself and the buttons, we use the
        // class JOptionPane to get a border that mimics what is produced by the
        // other JOptionPanes (all those pop-up warning message boxes).
        Object obj = new Object();
        // The option pane is never shown; it is created only so its look-and-feel border can be
        // borrowed, and obj is never displayed.
        JOptionPane optionPane = new JOptionPane(obj, JOptionPane.WARNING_MESSAGE);
        // Assumes the look and feel gives option panes a CompoundBorder; any other border type
        // makes this cast throw.
        CompoundBorder compoundBorder = (CompoundBorder)optionPane.getBorder();
        mainPanel.setBorder(compoundBorder); 

        JPanel mainMessagePanel = new JPanel();
        mainMessagePanel.setLayout(new GridBagLayout());

        // Add a default icon
        JLabel warningIcon = new JLabel("");
        warningIcon.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        // Cell (0,0) anchored NORTH keeps the warning icon level with the top of a message that
        // may span many lines.
        mainMessagePanel.add(warningIcon, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.NONE,
                new Insets(0, 15, 15, 5), 0, 0));
        
		ArrayList<String> msg = new ArrayList<String>();
		String header, footer;
		header = ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalConfirmHeader");
		msg.add(ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalConfirmBullet1"));
		msg.add(ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalConfirmBullet2"));
		msg.add(ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalConfirmBullet3"));
		msg.add(ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalConfirmBullet4"));
		footer = ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalConfirmFooter");
		// Merges the header, the four bullet strings and the footer into one string for the label.
		// The Html break type is chosen because the result is displayed by a JLabel.
		String message = new GUI_ErrorDialog().DisplayMessageWithBullets(header, msg, footer, false, 80, false, GUI_ErrorDialog.HardBreakType.Html);
	
        lblMsg.setText(message);
        // Weights of 1 give this message cell any spare space, so the icon column stays at its
        // natural width.
        mainMessagePanel.add(lblMsg, new GridBagConstraints(
                1, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 15, 5), 0, 0));
      
     // Add a default icon
        JLabel jLabel1 = new JLabel("");
        jLabel1.setIcon(IconNames.getIconNames().info15Icon);
        // The info icon sits in row 1, beside the help-link header in the same row.
        mainMessagePanel.add(jLabel1, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 15, 5), 0, 0));
        
        String helpLinkHeader = 
            ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalHelpLinkHeader");
        // Breaks the header with the same width of 80 used for the main message, so both blocks
        // wrap alike.
        helpLinkHeader = new GUI_ErrorDialog().CreateHtmlBrokenString(
            helpLinkHeader, 80, false);
        mainMessagePanel.add(new JLabel(helpLinkHeader), new GridBagConstraints(
                1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 15, 5), 0, 0));

        lblMaintenanceMode.setWrapText(false);
        // Reuses bullet text stored under the shutdown confirmation dialog's keys, prefixed as a
        // list item by HTMLULWrappedBullet.
        lblMaintenanceMode.setText(HTMLULWrappedBullet(ApplicationMessages
            .getString("ShutDownMGConfirmation_Dialog.shutdownHelpLinkBullet2")));
        lblMaintenanceMode.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent E)
          {
        	  // Opens a fixed help topic, with this dialog passed as the parent of the help
        	  // display.
        	  ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("MgtGroupRestartMaintMode", ChangeMGMaintModeConfirmation_Dialog.this);
          }
        });
        lblManualNormalMode.setWrapText(false);
        lblManualNormalMode.setText(HTMLULWrappedBullet(ApplicationMessages
          .getString("ShutDownMGConfirmation_Dialog.shutdownHelpLinkBullet3")));
        lblManualNormalMode.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent E)
          {
        	  ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("MgtGroupChangeNormalManually", ChangeMGMaintModeConfirmation_Dialog.this);
          }
        });
        
        // The links take rows 2 and 3 and span two columns. A zero bottom inset keeps the two
        // links close together.
        mainMessagePanel.add(lblMaintenanceMode, new GridBagConstraints(
                1, 2, 2, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
        mainMessagePanel.add(lblManualNormalMode, new GridBagConstraints(
                1, 3, 2, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));

        // Weight 1.0 lets the message panel take extra space, leaving the button row at its
        // preferred height.
        mainPanel.add(mainMessagePanel, new GridBagConstraints(
            0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        
        // b_ok must already exist here, which means childInitEnterAndEscBehavior has run;
        // otherwise this line throws NullPointerException.
        b_ok.setText(ApplicationMessages.getString("ChangeMGMaintModeConfirmation_Dialog.setToNormalButtonText"));
        b_ok.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent E)
          {
            // The flag is set before disposing. Cancel never sets it, so a cancelled dialog
            // reports false.
            setOKClicked(true);
            ChangeMGMaintModeConfirmation_Dialog.this.dispose();
          }
        });
        b_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        b_cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent E)
            {
                ChangeMGMaintModeConfirmation_Dialog.this.dispose();
            }
        });

        // The cancel button should be the default
        this.getRootPane().setDefaultButton(b_cancel); 
        
        JPanel buttonPanel = new JPanel();
        // Takes the separator colour from the LineBorder nested inside the borrowed border, so the
        // rule matches the dialog frame. This needs the inner border to be a CompoundBorder whose
        // outer part is a LineBorder.
        LineBorder blueBorder = (LineBorder)((CompoundBorder)compoundBorder.getInsideBorder()).getOutsideBorder();
        // Insets (1,0,0,0) draw a single line along the top edge only, separating the buttons from
        // the body.
        buttonPanel.setBorder(new MatteBorder(1,0,0,0,blueBorder.getLineColor()));
        buttonPanel.setLayout(new GridBagLayout());
        // OK anchored EAST in column 0 and Cancel anchored WEST in column 1 place the two buttons
        // side by side at the centre.
        buttonPanel.add(b_ok, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        buttonPanel.add(b_cancel, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        
        
        mainPanel.add(buttonPanel, new GridBagConstraints(
        		0, 1, 1, 1, 0, 0,
        		GridBagConstraints.CENTER,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(5, 5, 0, 5), 0, 0));
        
        
        this.add(mainPanel);
        // Packing before CenterFrame runs lets the centring use the final size.
        this.pack();
        
        // Puts initial focus on Cancel, matching it being the default button.
        this.b_cancel.requestFocusInWindow();
        CenterFrame.CenterThisComponent(this);
        // Made visible only after every component, listener and position is set.
        this.setVisible(true);

    }
    
    /**
     * Prefixes the text with a list-item tag; for example "Restart" becomes "<li>Restart".
     */
    private String HTMLULWrappedBullet (String str)
    {
      return "<li>" + str; 
    }
    
    /**
     * Creates both buttons and hands them to parentInitEnterAndEscBehavior, OK first and Cancel
     * second. init later relies on these instances.
     */
    public void childInitEnterAndEscBehavior()
    {
        b_ok = new JButton();
        b_cancel = new JButton();

        parentInitEnterAndEscBehavior(b_ok, b_cancel);
    }
    /**
     * Called by the OK listener with true.
     */
    public void setOKClicked(boolean OKClicked)
    {
      this.OKClicked = OKClicked;
    }
    public boolean isOKClicked()
    {
      return OKClicked;
    }
}
