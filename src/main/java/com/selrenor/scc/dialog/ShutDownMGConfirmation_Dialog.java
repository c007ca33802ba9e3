/*
 * Shows a warning that explains a management-group shutdown and offers three help links; on
 * confirmation it opens ShutDownMG_Dialog for the same data model. Create resolves the origin's
 * window and picks the Frame or Dialog constructor, and both set a localized title and call init.
 * init builds the whole panel, then refuses to show it when the data model or its global data is
 * null, reporting an error over the parent instead. b_ok and b_cancel must already have been
 * created by childInitEnterAndEscBehavior before init runs, because init configures them without
 * creating them.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class ShutDownMGConfirmation_Dialog extends CancelOpOnClose_dialog 
{
  private static final long serialVersionUID = 457173919551682651L;

  /**
   * Each of the three link buttons opens one help topic through ExternalHelp_Utils. They are
   * created here, so init only configures their text and listeners.
   */
  private HyperLink_JButton  lblSafeRemove = new HyperLink_JButton(false);
  private HyperLink_JButton  lblMaintenanceMode = new HyperLink_JButton(false);
  private HyperLink_JButton  lblManualNormalMode = new HyperLink_JButton(false); 
  
  /**
   * Holds the model so the OK handler can pass it to ShutDownMG_Dialog. init stores it before
   * running any of its null checks.
   */
  private systemIdDataModel sysIdDataModel = null;
  
  /**
   * These fields have no initializers, so they keep whatever childInitEnterAndEscBehavior
   * assigned, even if that ran inside the superclass constructor before this class's field
   * initializers. init dereferences both and fails if either is still null.
   */
  private JButton b_ok, b_cancel;
  
  static public ShutDownMGConfirmation_Dialog Create(Component origin,
                                                    systemIdDataModel dataModel)
  {     
    Window win = new GUI_Utilities().getWindowForComponent(origin);

    if(win instanceof Dialog)
    {
      return new ShutDownMGConfirmation_Dialog((Dialog)win, dataModel);
    }
    else
    {
      return new ShutDownMGConfirmation_Dialog((Frame) win, dataModel);
    } 
  }
  
  private ShutDownMGConfirmation_Dialog(Frame frame,
                                        systemIdDataModel dataModel)
  {
    super(frame, ApplicationMessages.getString("ShutDownMG_Dialog.title"));
    init(dataModel);
  }

  private ShutDownMGConfirmation_Dialog(Dialog dialog,
                                        systemIdDataModel dataModel)
  {
    super(dialog, ApplicationMessages.getString("ShutDownMG_Dialog.title"));
    init(dataModel);
  }

  private void init(systemIdDataModel sysIdDataModel)
  {
    this.sysIdDataModel = sysIdDataModel;
    
    JPanel mainPanel = new javax.swing.JPanel();
    mainPanel.setLayout(new GridBagLayout());
    // The border is taken from a throwaway JOptionPane warning pane, which gives the panel the
    // same border as an option-pane warning. The cast requires the look and feel to supply a
    // CompoundBorder there.
    CompoundBorder compoundBorder = (CompoundBorder)new JOptionPane(new Object(), JOptionPane.WARNING_MESSAGE).getBorder();
    mainPanel.setBorder(compoundBorder);
    
    JPanel descPanel = new JPanel();
    descPanel.setLayout(new GridBagLayout());
    
    JLabel iconLabel = new JLabel(""); 
    iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
    // Layout of descPanel: column 0 holds the warning and info icons and column 1 holds the texts.
    // Rows 0 and 1 are the confirmation message and the help header, and rows 2 to 4 are the three
    // links, each spanning two columns.
    descPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 15, 15, 5), 0, 0));  

    String htmlBrokenString = ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmHeader");
    ArrayList<String> bulletList = new ArrayList<String>();
    bulletList.add(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmBullet1"));
    bulletList.add(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmBullet2"));
    String footer = ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmFooter");
    // The header, the two bullet lines and the footer are merged into one HTML string so that a
    // single JLabel can show them.
    htmlBrokenString = new GUI_ErrorDialog().DisplayMessageWithBullets(htmlBrokenString, bulletList, footer, 
        false, 80, false, GUI_ErrorDialog.HardBreakType.Html);
    JLabel msgLabel = new JLabel(htmlBrokenString);
    descPanel.add(msgLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 15, 5), 0, 0));
    
    
    JLabel infoIconLabel = new JLabel("");
    infoIconLabel.setIcon(IconNames.getIconNames().info15Icon);
    descPanel.add(infoIconLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 15, 5), 0, 0));
    
    // msgLabel is only a reused variable: the first label stays in descPanel at row 0, and a new
    // label is created for row 1.
    htmlBrokenString = new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getString(
        "ShutDownMGConfirmation_Dialog.shutdownHelpLinkHeader"), 80, false);
    
    msgLabel = new JLabel(htmlBrokenString);
    descPanel.add(msgLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 15, 5), 0, 0)); 
    
    lblSafeRemove.setWrapText(true);
    lblSafeRemove.setText(HTMLULWrappedBullet(ApplicationMessages.getString(
        "ShutDownMGConfirmation_Dialog.shutdownHelpLinkBullet1")));
    
    // Each listener passes this dialog, not its parent, to showSpecificHelp together with a
    // distinct help topic. The listener does not dispose anything, so the confirmation stays open
    // while help is shown.
    lblSafeRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
        ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
            LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupShutDown, ShutDownMGConfirmation_Dialog.this);
      }
    });
    
    lblMaintenanceMode.setWrapText(true);
    lblMaintenanceMode.setText(HTMLULWrappedBullet(ApplicationMessages.getString(
        "ShutDownMGConfirmation_Dialog.shutdownHelpLinkBullet2")));
    
    lblMaintenanceMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
        ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
            LhnJavaHelpStrings.getLhnJavaHelpStrings().RestartMGMaintMode_Dialog_dialog_HS, ShutDownMGConfirmation_Dialog.this);
      }
    });
    
    lblManualNormalMode.setWrapText(true);
    lblManualNormalMode.setText(HTMLULWrappedBullet(ApplicationMessages.getString(
        "ShutDownMGConfirmation_Dialog.shutdownHelpLinkBullet3")));
    
    lblManualNormalMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
        ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
            LhnJavaHelpStrings.getLhnJavaHelpStrings().ChangeMGModeNormalManually_Dialog_dialog_HS, ShutDownMGConfirmation_Dialog.this);
      }
    });
    
    descPanel.add(lblSafeRemove, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    
    descPanel.add(lblMaintenanceMode, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    
    descPanel.add(lblManualNormalMode, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    
    mainPanel.add(descPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    
    b_ok.setText(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownButtonWithEllipsisText"));
    // b_ok_actionPerformed runs before dispose and uses getParent, so the new dialog is owned by
    // this dialog's parent rather than by this one.
    b_ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
        b_ok_actionPerformed(evt);
        dispose();
      }
    });
    
    b_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
    b_cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        dispose();
      }
    });

    // Enter activates Cancel rather than Shutdown, and focus is also placed on Cancel after
    // packing, so a stray Enter key press does not proceed to shutdown.
    getRootPane().setDefaultButton(b_cancel);
    
    JPanel buttonPanel = new JPanel();
    // This requires the look and feel's inside border to be a CompoundBorder whose outside border
    // is a LineBorder. Its line colour becomes a one-pixel top rule above the buttons.
    Border b = compoundBorder.getInsideBorder();
    b = ((LineBorder)((CompoundBorder)b).getOutsideBorder());
    MatteBorder m = new MatteBorder(1, 0, 0, 0, ((LineBorder)b).getLineColor());
    buttonPanel.setBorder(m);
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.add(b_ok, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    buttonPanel.add(b_cancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    
    mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    
    // These checks run after the components are built but before add, pack and setVisible. On
    // failure the error is shown over the parent and the dialog is disposed without ever being
    // shown. The null model is tested first because the second check dereferences it.
    if (this.sysIdDataModel == null)
    {
      String errMsg = ApplicationMessages.getString("ShutDownMG_Dialog.missingManagementGroupError");
      
      new GUI_ErrorDialog().ShowErrorDlg(this.getParent(), errMsg, JOptionPane.ERROR_MESSAGE);
      b_cancel_actionPerformed(null);
      return;
    }
    
    if (this.sysIdDataModel.getGlobal() == null)
    {
      String errMsg = ApplicationMessages.getString("ShutDownMG_Dialog.logInError");
      
      new GUI_ErrorDialog().ShowErrorDlg(this.getParent(), errMsg, JOptionPane.ERROR_MESSAGE);
      b_cancel_actionPerformed(null);
      return;
    }
    
    add(mainPanel);       
    pack(); 
    b_cancel.requestFocusInWindow();
    //Remove the resizing option
    setResizable(false);
   //bring dialog to center
    CenterFrame.CenterThisComponent(this);
    setVisible(true);
  }
  
  /**
   * wraps the text as an HTML list item.
   */
  private String HTMLULWrappedBullet(String htmlStringToBeBulleted)
  {
    // Only the li element is produced: for example, "Help" becomes "<li>Help</li>". No enclosing
    // list tags are added.
    return "<li>" + htmlStringToBeBulleted + "</li>";
  }
  
  private void b_cancel_actionPerformed(java.lang.Object e)
  {
    dispose();
  }
  
  /**
   * Opens ShutDownMG_Dialog, owned by this dialog's parent, with the same data model and false as
   * the third argument. Disposing this dialog is left to the OK listener.
   */
  protected void b_ok_actionPerformed(java.awt.event.ActionEvent evt)
  { 
    // open the actual shutdown dialog
    ShutDownMG_Dialog.Create(this.getParent(), sysIdDataModel,false);
  }

  @Override
  public void childInitEnterAndEscBehavior()
  {
    // Both buttons are created here and handed to parentInitEnterAndEscBehavior; init later only
    // sets their text and listeners.
    b_ok = new JButton();
    b_cancel = new JButton();
        
    parentInitEnterAndEscBehavior(b_ok, b_cancel);
  }

}
