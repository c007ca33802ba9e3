/*
 * Shows a table of the servers known to the given management group that are not already in the
 * caller's list, and hands back the ones the user picks. The static factory finds the owner window
 * and calls a constructor. The constructor stores the inputs and runs jbInit. Only when jbInit
 * returns true is the dialog packed, centred and shown, so a failed check leaves it unshown after
 * its warning. OK and a table double-click both go through doDoubleAction, which may ask for
 * confirmation before filling add_users and disposing; Cancel sets add_users to null.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class VolumeListUsersDialog
  extends CancelOpOnClose_dialog
  implements LHN_Table_DoubleClickInterface
{
  private static final long serialVersionUID = -1392909662531421652L;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel panel1 = new JPanel();
  private JLabel jLabel_title = new JLabel();
  private LhnHelpBtn jButton_help = new LhnHelpBtn("ServerClusterOverview");
  private LHN_Table jTable1 = null;
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  /**
   * Ids to leave out of the table; this receives the factory argument named add_users, not the
   * result.
   */
  private ArrayList<Id> curr_users = null;
  private systemIdDataModel tempSysIdModel = null;
  /**
   * Result read by callers: the Ids of the chosen rows after OK or double-click, null after
   * Cancel, and null before either.
   */
  public ArrayList<Id> add_users = null;
  /**
   * Localized text that getVolumeList returns when a server has no resolvable volume list;
   * getVolumeListWarningMsg compares names against it with equals to skip those servers.
   */
  private static final String NO_VOLUME_LIST = 
    ApplicationMessages.getString("VolumeListUsersDialog.volumeListNone");
  private JButton jButton_Cancel;
  private JButton jButton_OK;
  
  /**
   * Picks the constructor by the type of the window that holds parent: a Dialog owner when it is
   * one, otherwise the window is cast to Frame.
   */
  public static VolumeListUsersDialog Create_VolumeListUsersDialog(Component parent, systemIdDataModel sysIdModel, ArrayList<Id> add_users)
  {
    Window w_parent = new GUI_Utilities().getWindowForComponent(parent);
    if ((w_parent instanceof Dialog)) {
      return new VolumeListUsersDialog((Dialog)w_parent, sysIdModel, add_users);
    }
    return new VolumeListUsersDialog((Frame)w_parent, sysIdModel, add_users);
  }
  
  private VolumeListUsersDialog(Dialog owner, systemIdDataModel sysIdModel, ArrayList<Id> curr_users)
  {
    super(owner, ApplicationMessages.getString("VolumeListUsersDialog.title"));
    try
    {
      this.curr_users = curr_users;
      this.tempSysIdModel = sysIdModel;
      // A false result means jbInit has already shown a warning, so the dialog is neither sized
      // nor shown.
      if (jbInit() == true)
      {
        pack();
        CenterFrame.CenterThisComponent(this);
        setVisible(true);
      }
    }
    catch (Exception ex)
    {
      // Exceptions from jbInit, including a null OK or Cancel button, are reported here; one
      // raised before setVisible leaves the dialog unshown.
      SCC.DisplayAndWriteException(ex);
    }
  }
  
  /**
   * Same steps as the Dialog-owner constructor, for a Frame owner.
   */
  private VolumeListUsersDialog(Frame owner, systemIdDataModel sysIdModel, ArrayList<Id> curr_users)
  {
    super(owner, ApplicationMessages.getString("VolumeListUsersDialog.title"));
    try
    {
      this.curr_users = curr_users;
      this.tempSysIdModel = sysIdModel;
      if (jbInit() == true)
      {
        pack();
        CenterFrame.CenterThisComponent(this);
        setVisible(true);
      }
    }
    catch (Exception ex)
    {
      SCC.DisplayAndWriteException(ex);
    }
  }
  
  /**
   * Builds the layout, then checks the model and fills the table. It returns false after a warning
   * when there is no model, no logged-in global data, no servers, or no server left after
   * exclusion. It calls addActionListener on jButton_OK and jButton_Cancel, so
   * childInitEnterAndEscBehavior must already have created them.
   */
  private boolean jbInit()
    throws Exception
  {
    String[] colNames = new String[3];
    int col = 0;
    colNames[(col++)] = ApplicationMessages.getString("VolumeListUsersDialog.serverNameColumn");
    colNames[(col++)] = ApplicationMessages.getString("VolumeListUsersDialog.volumeListColumn");
    colNames[(col++)] = ApplicationMessages.getString("VolumeListUsersDialog.iSCSIColumn");
    
    this.jTable1 = new LHN_Table(colNames, 
      true, 
      this);
    
    this.jButton_OK.addActionListener(new VolumeListUsersDialog_jButton_OK_actionAdapter(this));
    
    this.jButton_Cancel.addActionListener(new VolumeListUsersDialog_jButton_cancel_actionAdapter(this));
    
    getContentPane().add(this.panel1);
    
    this.panel1.setLayout(this.gridBagLayout1);
    
    this.jLabel_title.setText(getTitle());
    
    this.panel1.add(this.jLabel_title, new GridBagConstraints(0, 
      0, 
      1, 
      1, 
      1.0D, 
      0.0D, 
      17, 
      2, 
      new Insets(5, 5, 5, 
      5), 
      0, 
      0));
    
    this.panel1.add(this.jScrollPane1, new GridBagConstraints(0, 
      1, 
      2, 
      1, 
      1.0D, 
      1.0D, 
      10, 
      1, 
      new Insets(0, 
      5, 
      0, 
      5), 
      0, 
      0));
    
    this.panel1.add(this.jButton_OK, new GridBagConstraints(0, 
      2, 
      1, 
      1, 
      0.0D, 
      0.0D, 
      17, 
      0, 
      new Insets(5, 
      5, 
      5, 
      5), 
      0, 
      0));
    
    this.panel1.add(this.jButton_Cancel, new GridBagConstraints(1, 
      2, 
      1, 
      1, 
      0.0D, 
      0.0D, 
      13, 
      0, 
      new Insets(5, 
      5, 
      5, 
      5), 
      0, 
      0));
    
    this.panel1.add(this.jButton_help, new GridBagConstraints(1, 
      0, 
      1, 
      1, 
      0.0D, 
      0.0D, 
      12, 
      0, 
      new Insets(5, 
      5, 
      5, 
      5), 
      0, 
      0));
    
    // The table goes into the scroll pane before the checks below, so the layout is complete even
    // when a check fails.
    this.jScrollPane1.getViewport().add(this.jTable1, null);
    if (this.tempSysIdModel == null)
    {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      errDlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListUsersDialog.missingManagementGroupError"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if (this.tempSysIdModel.getGlobal() == null)
    {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      errDlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListUsersDialog.logInError"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Every column gets its own UsersTableRenderer, each built on the same model.
    for (int i = 0; i < this.jTable1.getColumnCount(); i++)
    {
      TableColumn tableColumn = this.jTable1.getColumnModel().getColumn(i);
      tableColumn.setCellRenderer(new UsersTableRenderer(tempSysIdModel, true));
    }
    Client_Auth[] all_Client_auth = this.tempSysIdModel.getGlobal().getClientAuth();
    
    boolean serverFound = false;
    boolean newOneFound = false;
    // serverFound turns true on the first entry, so it stays false only for an empty array. With
    // three servers, two of them in curr_users, one row is added and the method returns true; with
    // all three in curr_users, no row is added and the all-already-added warning is shown.
    for (int j = 0; j < all_Client_auth.length; j++)
    {
      serverFound = true;
      boolean found = false;
      
      // Linear scan using Id.equals, so exclusion depends on that equality rather than on
      // identity.
      for (int i = 0; i < this.curr_users.size(); i++) {
        if (this.curr_users.get(i).equals(all_Client_auth[j].getId()))
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        // The same Id goes into all three cells; what each column displays is left to the
        // renderers set above, and doDoubleAction reads column 0 back as an Id.
        Id[] rowData = new Id[3];
        rowData[0] = all_Client_auth[j].getId();
        rowData[1] = all_Client_auth[j].getId();
        rowData[2] = all_Client_auth[j].getId();
        ((DefaultTableModel)this.jTable1.getModel()).addRow(rowData);
        newOneFound = true;
      }
    }
    if (!serverFound)
    {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      errDlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListUsersDialog.noServersError"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if (!newOneFound)
    {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      errDlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListUsersDialog.allAlreadyAddedError"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Creates the OK and Cancel buttons and registers them with the parent class as the Enter and
   * Escape buttons; jbInit depends on these fields being set first.
   */
  public void childInitEnterAndEscBehavior()
  {
    this.jButton_Cancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
    this.jButton_OK = new JButton(ApplicationMessages.getString("CommonText.OK"));
    super.parentInitEnterAndEscBehavior(this.jButton_OK, this.jButton_Cancel);
  }
  
  /**
   * Shared by the OK button and a table double-click. An empty selection shows a warning and keeps
   * the dialog open. If getVolumeListWarningMsg returns text, any answer but OK in the
   * confirmation returns without changing add_users or closing.
   */
  public void doDoubleAction()
  {
    int[] selRows = this.jTable1.getSelectedRows();
    if ((selRows == null) || (selRows.length < 1))
    {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      errDlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListUsersDialog.selectOneToAddError"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    String msg = getVolumeListWarningMsg(selRows);
    if (msg != null)
    {
      int option = JOptionPane.showConfirmDialog(
        new GUI_Utilities().getWindowForComponent(this), 
        msg, 
        ApplicationMessages.getString("VolumeListUsersDialog.volumeListWarningDialogTitle"), 
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (option != JOptionPane.OK_OPTION) {
        return;
      }
    }
    // add_users is replaced with a new list holding one Id per selected row, in selection order,
    // read from column 0 of the model at each selected row index.
    this.add_users = new ArrayList();
    for (int i = 0; i < selRows.length; i++) {
      this.add_users.add((Id)((DefaultTableModel)this.jTable1.getModel()).getValueAt(selRows[i], 0));
    }
    dispose();
  }
  
  /**
   * Cancel clears add_users before disposing so callers can tell that nothing was chosen.
   */
  void jButton_cancel_actionPerformed(ActionEvent e)
  {
    this.add_users = null;
    dispose();
  }
  
  /**
   * Builds one bullet for each selected server whose volume list name is neither null nor
   * NO_VOLUME_LIST. It returns the formatted HTML message, or null when there are no bullets,
   * which lets doDoubleAction skip the confirmation. Header and footer are picked by bullet count:
   * with two servers selected and one on a volume list, one bullet is made and the count 1 selects
   * both forms.
   */
  private String getVolumeListWarningMsg(int[] selRows)
  {
    ArrayList<String> msgBullets = new ArrayList<String>();
    for (int i = 0; i < selRows.length; i++)
    {
      Client_Auth clientAuth = this.tempSysIdModel.getGlobal()
        .getClientAuth((Id)((DefaultTableModel)this.jTable1.getModel())
        .getValueAt(selRows[i], 0));
      String volumeListName = getVolumeList(clientAuth);
      if ((volumeListName != null) && 
        (!volumeListName.equals(NO_VOLUME_LIST))) {
        msgBullets.add(ApplicationMessages.getFormattedString(
          "VolumeListUsersDialog.associatedVolumeListsWarningBulletFormat", 
          new Object[] { clientAuth.getClient_AuthName().toString(), volumeListName }));
      }
    }
    String header = PluralMessage.getString(
      "VolumeListUsersDialog.associatedVolumeListsWarningHeader", msgBullets.size());
    String followerMsg = PluralMessage.getHtmlStringWithoutTags(
      "VolumeListUsersDialog.associatedVolumeListsWarningFooter", msgBullets.size());
    String msg = null;
    if (msgBullets.size() > 0)
    {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      msg = errDlg.DisplayMessageWithBullets(
        header, 
        msgBullets, 
        followerMsg, 
        false, 
        75, 
        false, 
        GUI_ErrorDialog.HardBreakType.Html);
    }
    return msg;
  }
  
  /**
   * Returns NO_VOLUME_LIST unless the global data reports canDo61Stuff and the client's volume
   * list Id resolves to a VolumeList, in which case that list's name is returned.
   */
  private String getVolumeList(Client_Auth clientAuth)
  {
    String volumeListName = NO_VOLUME_LIST;
    if (this.tempSysIdModel.getGlobal().canDo61Stuff())
    {
      Id volumeListId = clientAuth.getVolumeListId();
      VolumeList volumeList = this.tempSysIdModel.getGlobal().getVolumeList(volumeListId);
      if (volumeList != null) {
        volumeListName = volumeList.getVolumeListName().toString();
      }
    }
    return volumeListName;
  }
}
