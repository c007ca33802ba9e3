/*
 * Shows the user which license agreements the system currently breaks, with a single OK button.
 * Create_LicenseViolation_Dialog returns null for a null global. Otherwise it picks a Dialog or
 * Frame parent and calls a private constructor that titles the window with global.getSystemId()
 * and runs init. init reads five current violation counts from global.licData. Only if at least
 * one is positive does it build the panel through jbInit and block in the modal setVisible until
 * OK disposes it. With no violations the object is still returned, but nothing is shown.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LicenseViolation_Dialog extends CancelOpOnClose_dialog 
{
  private final String CVS_INFO_STR = "$Id: LicenseViolation_Dialog.java,v 1.32 2005/08/11 22:36:34 asmith Exp $";
  private JPanel panel1 = new JPanel();
  private LhnHelpBtn jButton_help;
  private Global global;
  private License_CV_Panel cv_panel;
  private JButton jButton_ok;

  /**
   * static factory that chooses the proper parent window for the new dialog.
   * @param global
   * @return a new dialog, or null if global is null
   */
  public static LicenseViolation_Dialog Create_LicenseViolation_Dialog(Global global)
  {
  	if(global == null)
  		return null;
  	
  	// TBD: this dialog should not use Global, find the components instead
  	
  	Component comp = null;
  	// The Dialog-versus-Frame test below selects which private constructor, and so which super
  	// constructor, receives the parent window.
  	Window parentWindow = (new GUI_Utilities()).getWindowForComponent(comp);
  	if(parentWindow instanceof Dialog) {
  		return new LicenseViolation_Dialog((Dialog)parentWindow, global);
  	} else {
  		return new LicenseViolation_Dialog((Frame)parentWindow, global);
  	}
  }
  /**
   * global is dereferenced for the title before init runs, so a non-null global is required. The
   * factory method checks for this.
   */
  private LicenseViolation_Dialog(Dialog parent, Global global)
  {
    super(parent, "License Violations" + " for " + global.getSystemId(), ModalityType.APPLICATION_MODAL);
    
    jButton_help = new LhnHelpBtn("LicenseViolationMsg");
    this.global = null;
    cv_panel = null;

    init(global);
  }
  private LicenseViolation_Dialog(Frame parent, Global global)
  {
    super(parent, "License Violations" + " for " + global.getSystemId(), ModalityType.APPLICATION_MODAL);
    
    jButton_help = new LhnHelpBtn("LicenseViolationMsg");
    this.global = null;
    cv_panel = null;

    init(global);
  }
  

  /**
   * All five counts decide whether anything is shown, but the panel is built from only
   * secSnapViols and virtualManViols. For example, counts of 0, 0, 0, 3, 0 still open the dialog,
   * while the panel is given 0 and 0.
   */
  private void init(Global global)
  {
    this.global = global;
    
    int secSnapViols = 0;
    int clusteringViols = 0;
    int virtualManViols = 0;
    int extraSnapShots = 0;
    int manualSnaps = 0;
        
    // grab the relevant violation values
    secSnapViols = this.global.licData.anySecSnapViolationsCurrently(this.global);
    clusteringViols = this.global.licData.anyClusteringViolationsCurrently(this.global);
    virtualManViols = this.global.licData.anyVirtualManagerViolationsCurrently(this.global);
    extraSnapShots = this.global.licData.anyManagedSnapshotViolationsCurrently(this.global);
    manualSnaps = this.global.licData.anyManualSnapshotViolationsCurrently(this.global);
    
    if (secSnapViols <= 0 && clusteringViols <= 0 && virtualManViols <= 0 && extraSnapShots <=0 && manualSnaps <= 0)
      return;// no relevant violations

    cv_panel = new License_CV_Panel(secSnapViols, virtualManViols, this.global);
    
    try
    {
      jbInit();
      // setVisible(true) blocks on the modal dialog until OK disposes it. An exception from jbInit
      // is reported instead, and the dialog then never appears.
      pack();
      CenterFrame.CenterThisComponent(this);
      setVisible(true);
    }
    catch(Exception e) { SCC.DisplayAndWriteException(e); }
  }

  /**
   * The one OK button is registered for both Enter and Esc, so either key closes the dialog.
   * jbInit relies on this button already existing.
   */
  public void childInitEnterAndEscBehavior()
  {
    jButton_ok=new JButton();
    
    parentInitEnterAndEscBehavior(jButton_ok,jButton_ok);
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().add(panel1);
    
    panel1.setLayout(new GridBagLayout());

    jButton_ok.setText("OK");
    jButton_ok.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e) {
            jButton_ok_actionPerformed(e);
        }
    });

    // the help button shares the first row with the first message line
    int cnt = 0;
    // The help button sits in column 2 of row 0, beside the first message line, while the messages
    // span columns 0-1.
    panel1.add(jButton_help, new GridBagConstraints(2, cnt, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));

    String lab1 = "The following license agreements are being violated in " + global.getSystemId() + ":"; 

    JLabel jLabel_err = null;
    GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
    String[] labels1 = errDlg.BreakStringIntoArray(lab1);
    for (int i=0; i<labels1.length; i++)
    {
      jLabel_err = new JLabel(labels1[i]);
      panel1.add( jLabel_err, new GridBagConstraints(0, cnt++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
    }

    // cnt advances once per added row, so the panel lands directly under however many lines the
    // first message was split into.
    panel1.add(cv_panel, new GridBagConstraints(0, cnt++, 2, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));

    JLabel jLabel_err2 = null;
    GUI_ErrorDialog errDlg2 = new GUI_ErrorDialog();
    lab1 = "We suggest you upgrade your license immediately by contacting your storage provider" + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SALES_CONTACT + ".";
    String[] labels = errDlg2.BreakStringIntoArray(lab1);
    for (int i=0; i<labels.length; i++)
    {
      jLabel_err2 = new JLabel(labels[i]);
      panel1.add(jLabel_err2,      new GridBagConstraints(0, cnt++, 2, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
    }

    panel1.add(jButton_ok,     new GridBagConstraints(0, cnt++, 1, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
  }

  void jButton_ok_actionPerformed(ActionEvent e)
  {
    dispose();
  }


  /**
   * Only closes the dialog. There is no answer to record, so cancelling behaves the same as OK.
   */
  public void b_cancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
