/*
 * Asks the user whether to go ahead with a change that would push the system past its license
 * limits, and hands back that yes/no answer. GetContinueFlagFromUserDialog returns true at once
 * when global.canDo60Stuff() holds. Otherwise it builds an application-modal dialog whose
 * constructor calls initAll. initAll asks global.licData how many violations the given change type
 * would cause. If there are any, it lays out the message, the License_CV_Panel and OK/Cancel
 * through jbInit and blocks in setVisible until a button disposes the dialog. The caller then
 * reads continueAction, which only OK or a zero violation count sets to true.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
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

public class LicenseContinue_Dialog extends CancelOpOnClose_dialog
{
  private final String CVS_INFO_STR = "$Id: LicenseContinue_Dialog.java,v 1.29 2006/06/01 15:50:04 jdoe Exp $";
  private JPanel panel1 = new JPanel();
  private LhnHelpBtn jButton_help;
  private Global global;
  private License_CV_Panel cv_panel;
  private boolean continueAction;

  public static final int SEC_SNAP_ADDED = 5;
  public static final int SEC_SNAP_EDITED = 6;
  public static final int CLUSTER_EDITED_DLG = 10;
  public static final int CLUSTER_EDITED_DD = 11;
  public static final int VOL_MOVED_NEW_CLUSTER_DLG = 12;
  public static final int VOL_MOVED_NEW_CLUSTER_DD = 13;
  private JButton jButton_ok;
  private JButton jButton_cancel;

  /**
   * The parent must be a Dialog or a Frame because the two private constructors accept only those
   * types. Because the dialog is modal and is shown inside its own constructor, the constructor
   * does not return until the user has answered. So continueAction already holds the final answer
   * when it is read here.
   */
  public static boolean GetContinueFlagFromUserDialog(int changeType, Component parentComponentOfDialog, Global global, Id nsmId, Id[] newNsmIds, Id targetClusterId)
  {
    if (global.canDo60Stuff())
      return  true;

  	Window parent = (new GUI_Utilities()).getWindowForComponent(parentComponentOfDialog);
  	if(parent instanceof Dialog) {
  		LicenseContinue_Dialog d = new LicenseContinue_Dialog(changeType, (Dialog)parent, global, nsmId, newNsmIds, targetClusterId);
  		return d.continueAction;
  	}
  	LicenseContinue_Dialog d = new LicenseContinue_Dialog(changeType, (Frame)parent, global, nsmId, newNsmIds, targetClusterId);
    return d.continueAction;
  }
  
  /**
   * Resets global, cv_panel and continueAction before initAll runs, so a dialog that never reaches
   * OK reports false.
   */
  private LicenseContinue_Dialog(int changeType, Frame parent, Global global, Id nsmId, Id[] newNsmIds, Id targetClusterId)
  {
    super(parent, "License Violation Confirmation", ModalityType.APPLICATION_MODAL);
    
    jButton_help = new LhnHelpBtn("LicenseWarningConfirm");
    this.global = null;
    cv_panel = null;
    continueAction = false;

    initAll(changeType, global, nsmId, newNsmIds, targetClusterId);
  }

  
  private LicenseContinue_Dialog(int changeType, Dialog parent, Global global, Id nsmId, Id[] newNsmIds, Id targetClusterId)
  {
    super(parent, "License Violation Confirmation", ModalityType.APPLICATION_MODAL);
    
    jButton_help = new LhnHelpBtn("LicenseWarningConfirm");
    this.global = null;
    cv_panel = null;
    continueAction = false;

    initAll(changeType, global, nsmId, newNsmIds, targetClusterId);
  }

  
  /**
   * Creates the OK and Cancel buttons and registers them as the Enter and Esc targets. jbInit only
   * labels and places these same objects, so this method must have run before jbInit or jbInit
   * would dereference null buttons.
   */
  public void childInitEnterAndEscBehavior()
  {
    jButton_ok=new JButton();
    jButton_cancel=new JButton();

    parentInitEnterAndEscBehavior(jButton_ok,jButton_cancel);
  }

  
  /**
   * changeType picks exactly one query, so at most one of the three counts can be nonzero and the
   * maxima reduce to that count. For example, SEC_SNAP_ADDED with 2 secondary-snapshot violations
   * gives mostViolations 2. An unknown changeType leaves all three at 0, so the method returns
   * with continueAction true and no dialog.
   */
  private void initAll(int changeType, Global global, Id nsmId, Id[] newNsmIds, Id targetClusterId)
  {
    this.global = global;

    int secSnapViols = 0;
    int clusteringViolations = 0;
    int volMoveToDiffClusterViols = 0;
    
    // grab the relevant violation values
    if (changeType == SEC_SNAP_ADDED || changeType == SEC_SNAP_EDITED)
    {
      secSnapViols = this.global.licData.anySecSnapViolationsIfOneSecSnapAdded(this.global, nsmId);
    }

    if (changeType == CLUSTER_EDITED_DLG || changeType == CLUSTER_EDITED_DD)
    {
      clusteringViolations = this.global.licData.anySecSnapViolationsIfMultipleNSMsAddedToACluster(this.global, nsmId, newNsmIds);
    }

    if (changeType == VOL_MOVED_NEW_CLUSTER_DLG || changeType == VOL_MOVED_NEW_CLUSTER_DD)
    {
      volMoveToDiffClusterViols =  this.global.licData.anySecSnapViolationsIfMoveVolToDifferentCluster(this.global, nsmId, targetClusterId);
    }
    
    // Always passed as 0, so the panel receives only the violation count for this change.
    int extraSnapShots = 0;
    int mostViolations = Math.max(secSnapViols,clusteringViolations);
    mostViolations = Math.max(mostViolations,volMoveToDiffClusterViols);
    
    if (mostViolations <= 0)
    {
      continueAction = true;
      return; // no relevant violations - just say we should continue
    }

    cv_panel = new License_CV_Panel(mostViolations, extraSnapShots, this.global);
    
    try
    {
      jbInit();

      // setVisible(true) blocks here on the modal dialog until OK or Cancel calls dispose. If
      // jbInit throws, the exception is reported, the dialog is not shown and continueAction stays
      // false.
      pack();
      CenterFrame.CenterThisComponent(this);
      setVisible(true);
    }
    catch(Exception e) { SCC.DisplayAndWriteException(e); }
  }

  
  /**
   * Rows are counted by cnt. The first message uses rows 0..n-1 in columns 0-1, with the help
   * button beside it in column 2 of row 0. The violation panel takes the next row, then the second
   * message, then OK in column 0 and Cancel in column 1 on the last row. For example, 1 + 2
   * message lines put cv_panel on row 1 and the buttons on row 4.
   */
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

    jButton_cancel.setText("Cancel");
    jButton_cancel.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e) {
            b_cancel_actionPerformed(e);
        }
    });

    // the help button shares the first row with the first message line
    int cnt = 0;
    panel1.add(jButton_help, new GridBagConstraints(2, cnt, 1, 1, 0, 0 ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));

    JLabel jLabel_err = null;
    GUI_ErrorDialog errDlg = new GUI_ErrorDialog();

    String lab1 = "This action will cause the following license violations:";
    // BreakStringIntoArray splits long text into several lines, and each piece becomes its own
    // JLabel on its own grid row.
    String[] labels1 = errDlg.BreakStringIntoArray(lab1);

    for (int i=0; i<labels1.length; i++)
    {
      jLabel_err = new JLabel(labels1[i]);
      panel1.add(jLabel_err,                new GridBagConstraints(0, cnt++, 2, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
    }

    panel1.add(cv_panel,                  new GridBagConstraints(0, cnt++, 2, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));

    JLabel jLabel_err2 = null;
    errDlg = new GUI_ErrorDialog();
    String lab2 = "We suggest you upgrade your license immediately by contacting your storage provider" + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SALES_CONTACT + "." + " Do you want to temporarily exceed your license agreement?";
    String[] labels2 = errDlg.BreakStringIntoArray(lab2);
    for (int i=0; i<labels2.length; i++)
    {
      jLabel_err2 = new JLabel(labels2[i]);
      panel1.add(jLabel_err2, new GridBagConstraints(0, cnt++, 2, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
    }

    panel1.add(jButton_ok,     new GridBagConstraints(0, cnt, 1, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
    // The buttons share a row, so cnt is only advanced on the second add.
    panel1.add(jButton_cancel, new GridBagConstraints(1, cnt++, 2, 1, 0, 0 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
  }

  
  private void jButton_ok_actionPerformed(ActionEvent e)
  {
    continueAction = true;
    dispose();
  }

  
  public void b_cancel_actionPerformed(ActionEvent e)
  {
    continueAction = false;
    dispose();      
  } 
}
