/*
 * Logs the console into a storage node, first by reusing credentials that other logged-in nodes
 * already hold, and only if that fails by asking the user in a small dialog. showNsmLoginDialog is
 * the entry point. It gives up when several nodes in the data model share the device's connection
 * address. It tries an empty login for a node outside any management group with 7.0-capable
 * software, and otherwise calls tryToLoginUsingOtherNSMAdminUser. That method keeps a reused login
 * only if arePermissionLevelsEqual, and when asked userAndGroupExists, return null; their messages
 * are listed in the dialog, whose returnVal tells the caller the outcome.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_BasePasswordField;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnPasswordField;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NsmLogin_dialog
  extends CancelOpOnClose_dialog
{
  private static final long serialVersionUID = -6198222661473287067L;
  /**
   * Return codes of showNsmLoginDialog and of the dialog's returnVal.
   */
  public static final int LOGIN_OK = 1;
  public static final int LOGIN_FAILED = 2;
  private JPanel panel1 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_Label_Highlight jLabel_password = new LHN_Label_Highlight();
  private LHN_Label_Highlight jLabel_userName = new LHN_Label_Highlight();
  private LHN_BaseTextField jTextField_userName = new LHN_BaseTextField();
  private LHN_BasePasswordField jTextField_password = new LHN_BasePasswordField();
  private LhnHelpBtn jButtonHelp = new LhnHelpBtn("HardwareLogIn");
  /**
   * Holds LOGIN_FAILED (2) until jButton_Login_actionPerformed logs in and passes any required
   * admin check; cancelling or a false jbInit result leaves it at 2.
   */
  private int returnVal = 2;
  
  /**
   * Returns LOGIN_OK (1) or LOGIN_FAILED (2). allowDialog decides whether the manual dialog may
   * appear after reused credentials end with BAD_USER_PASS. Any other failing result from
   * credential reuse returns 2 with no dialog.
   */
  public static int showNsmLoginDialog(Component owner, CNUSDevice device, boolean verifyAdminUser, boolean allowDialog, boolean showErrors)
  {
    // The address is read here only for a non-null device. A null device is handled below.
    int numSameIP = device == null ? 0 : HydraDataModel.getOurDataModel().CountDevicesByIP(device.getConnectionAddress());
    // Example: two nodes in the data model with the same connection address give numSameIP 2, so a
    // warning naming the address and the count is shown and no login is attempted.
    if (numSameIP > 1)
    {
      String msg = PluralMessage.getFormattedString("NsmLogin_dialog.connectedToMultipleNodesError", numSameIP, new Object[] { device.getConnectionAddress(), Integer.valueOf(numSameIP), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
      new GUI_ErrorDialog().ShowErrorDlg(owner, msg, JOptionPane.WARNING_MESSAGE);
      
      return 2;
    }
    // Credential reuse, and if needed the dialog, are used when an admin check is required, the
    // device is null, it belongs to a management group, or its software is not 7.0-capable;
    // otherwise only the empty login below is tried.
    if ((verifyAdminUser) || (device == null) || (device.isInManagementGroup()) || (!new HardwareVersion().isHardwareVersion70Capable(device.getNsmSoftwareVersion())))
    {
      ArrayList<String> errorMessages = new ArrayList();
      // errorMessages is filled with one line per rejected credential source and is shown at the
      // top of the dialog.
      CNUSDevice.LOGIN_RETURNS ret = tryToLoginUsingOtherNSMAdminUser(owner, device, verifyAdminUser, showErrors, errorMessages, allowDialog);
      if (ret == CNUSDevice.LOGIN_RETURNS.OK) {
        return 1;
      }
      // Only BAD_USER_PASS may lead on to the dialog; every other result ends here as
      // LOGIN_FAILED.
      if (ret != CNUSDevice.LOGIN_RETURNS.BAD_USER_PASS) {
        return 2;
      }
      if (!allowDialog) {
        return 2;
      }
      // The dialog is parented to the window holding owner, using the Dialog constructor when that
      // window is a Dialog and the Frame one otherwise; the constructor shows it and returnVal is
      // read afterwards.
      Window window = new GUI_Utilities().getWindowForComponent(owner);
      if ((window instanceof Dialog)) {
        return new NsmLogin_dialog((Dialog)window, device, errorMessages, verifyAdminUser).returnVal;
      }
      return new NsmLogin_dialog((Frame)window, device, errorMessages, verifyAdminUser).returnVal;
    }
    // A node outside any management group with 7.0-capable software accepts an empty login
    StringBuffer errMsg = new StringBuffer();
    if (device.moduleLogin("", "", errMsg, owner, showErrors) == CNUSDevice.LOGIN_RETURNS.OK) {
      return 1;
    }
    // Unlike the reuse path, this warning is shown regardless of showErrors.
    new GUI_ErrorDialog().ShowErrorDlg(owner, ApplicationMessages.getFormattedString("NsmLogin_dialog.loginError", new Object[] { GuiClient.formatStorageModuleAndAddress(device.getHostname(), device.getConnectionAddress()), errMsg }), JOptionPane.WARNING_MESSAGE);
    
    return 2;
  }
  
  /**
   * Linear scan that lets each user name and password pair be kept once, so the same credentials
   * are not tried twice against the node. Both values are compared with equals, so they must be
   * non-null in temp and in every list entry, which the callers' filters ensure.
   */
  private static boolean containsUserPass(CNUSDevice temp, ArrayList<CNUSDevice> temps)
  {
    for (int i = 0; i < temps.size(); i++)
    {
      CNUSDevice curr = temps.get(i);
      if ((curr.getNsmUserName().equals(temp.getNsmUserName())) && (curr.getNsmUserPassword().equals(temp.getNsmUserPassword()))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns OK as soon as one reused pair logs in and passes the checks. Any moduleLogin result
   * other than OK or BAD_USER_PASS is returned at once, ending further attempts. BAD_USER_PASS is
   * returned when device is null, when there is no candidate, or when every candidate failed;
   * errorMessages then holds a line for each failure.
   */
  public static CNUSDevice.LOGIN_RETURNS tryToLoginUsingOtherNSMAdminUser(Component owner, CNUSDevice device, boolean verifyAdminUser, boolean allowDialog, ArrayList<String> errorMessages, boolean showErrors)
  {
    if (device != null)
    {
      // Credentials from nodes in the same management group are tried first, then those from other groups
      ArrayList<CNUSDevice> loggedInDevices = new ArrayList();
      for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
      {
        CNUSDevice tempDevice = HydraDataModel.getOurDataModel().GetDevice(i);
        // A candidate must be another node (by serial number) that is logged in with a non-empty
        // user name and password; this first pass accepts only nodes with the same DB manager ID.
        if ((tempDevice != null) && (!tempDevice.getSerialNumber().equals(device.getSerialNumber())) && (tempDevice.getDBManagerId().equals(device.getDBManagerId())) && (tempDevice.moduleIsLogedIn()) && (tempDevice.getNsmUserName() != null) && (tempDevice.getNsmUserPassword() != null) && (tempDevice.getNsmUserName().length() > 0) && (tempDevice.getNsmUserPassword().length() > 0) && (!containsUserPass(tempDevice, loggedInDevices))) {
          loggedInDevices.add(tempDevice);
        }
      }
      for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
      {
        CNUSDevice tempDevice = HydraDataModel.getOurDataModel().GetDevice(i);
        // The second pass accepts nodes with a different DB manager ID, appending them after the
        // first group; containsUserPass also drops pairs already taken in the first pass.
        if ((tempDevice != null) && (!tempDevice.getSerialNumber().equals(device.getSerialNumber())) && (!tempDevice.getDBManagerId().equals(device.getDBManagerId())) && (tempDevice.moduleIsLogedIn()) && (tempDevice.getNsmUserName() != null) && (tempDevice.getNsmUserPassword() != null) && (tempDevice.getNsmUserName().length() > 0) && (tempDevice.getNsmUserPassword().length() > 0) && (!containsUserPass(tempDevice, loggedInDevices))) {
          loggedInDevices.add(tempDevice);
        }
      }
      for (int i = 0; i < loggedInDevices.size(); i++)
      {
        CNUSDevice tempDevice = loggedInDevices.get(i);
        StringBuffer errMsg = new StringBuffer();
        // The target device is logged in with the candidate's credentials; a login that succeeds
        // but fails a check is logged out again before the next candidate is tried.
        CNUSDevice.LOGIN_RETURNS ret = device.moduleLogin(tempDevice.getNsmUserName(), tempDevice.getNsmUserPassword(), errMsg, owner, allowDialog);
        if (ret == CNUSDevice.LOGIN_RETURNS.OK)
        {
          // A null message means the permissions match; with verifyAdminUser the user must also
          // exist in a fully provisioned admin group on the target.
          String errorMessage = arePermissionLevelsEqual(owner, device, tempDevice);
          if (errorMessage == null)
          {
            if (!verifyAdminUser) {
              return ret;
            }
            errorMessage = userAndGroupExists(owner, device, tempDevice.getNsmUserName());
            if (errorMessage == null) {
              return ret;
            }
          }
          // Reached when either check returned a message; the line names the candidate's host so
          // the dialog shows where each rejected pair came from.
          errorMessages.add(ApplicationMessages.getFormattedString("NsmLogin_dialog.storageNodeErrorLine", new Object[] { tempDevice.getHostname(), errorMessage }));
          
          device.moduleLogout(allowDialog);
        }
        else
        {
          // Any result other than BAD_USER_PASS ends the search and is passed back, with a warning
          // shown only when showErrors is set.
          if (ret != CNUSDevice.LOGIN_RETURNS.BAD_USER_PASS)
          {
            if (showErrors) {
              new GUI_ErrorDialog().ShowErrorDlg(owner, ApplicationMessages.getFormattedString("NsmLogin_dialog.loginError", new Object[] { GuiClient.formatStorageModuleAndAddress(device.getHostname(), device.getConnectionAddress()), errMsg }), JOptionPane.WARNING_MESSAGE);
            }
            return ret;
          }
          // A rejected pair is recorded, and the loop moves on to the next candidate.
          String errorMessages2 = ApplicationMessages.getString("NsmLogin_dialog.badPasswordError");
          errorMessages.add(ApplicationMessages.getFormattedString("NsmLogin_dialog.storageNodeErrorLine", new Object[] { tempDevice.getHostname(), errorMessages2 }));
        }
      }
    }
    return CNUSDevice.LOGIN_RETURNS.BAD_USER_PASS;
  }
  
  /**
   * Returns null when the users logged into both nodes have the same effective permissions, or
   * else a localized reason. From tryToLoginUsingOtherNSMAdminUser, deviceA is the node just
   * logged in and deviceB the node the credentials came from. Both must be logged in and have
   * non-empty admin user and group lists, checked A first; a null device gives the locate error.
   */
  private static String arePermissionLevelsEqual(Component owner, CNUSDevice deviceA, CNUSDevice deviceB)
  {
    if ((deviceA != null) && (deviceB != null))
    {
      if (!deviceA.moduleIsLogedIn()) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorNotLoggedIn", new Object[] { deviceA.getHostname() });
      }
      if (!deviceB.moduleIsLogedIn()) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorNotLoggedIn", new Object[] { deviceB.getHostname() });
      }
      ArrayList adminUsersA = deviceA.getHDR_AdminUsersAndGroupsPanel(owner, true).getAdminUsers();
      if ((adminUsersA == null) || (adminUsersA.size() <= 0)) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorNoUsers", new Object[] { deviceA.getHostname() });
      }
      ArrayList adminGroupsA = deviceA.getHDR_AdminUsersAndGroupsPanel(owner, true).getAdminGroups();
      if ((adminGroupsA == null) || (adminGroupsA.size() <= 0)) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorNoGroups", new Object[] { deviceA.getHostname() });
      }
      ArrayList adminUsersB = deviceB.getHDR_AdminUsersAndGroupsPanel(owner, true).getAdminUsers();
      if ((adminUsersB == null) || (adminUsersB.size() <= 0)) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorNoUsers", new Object[] { deviceB.getHostname() });
      }
      ArrayList adminGroupsB = deviceB.getHDR_AdminUsersAndGroupsPanel(owner, true).getAdminGroups();
      if ((adminGroupsB == null) || (adminGroupsB.size() <= 0)) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorNoGroups", new Object[] { deviceB.getHostname() });
      }
      // The user's groups come from the admin user list; if that yields none, the device's own
      // admin user group list is used instead, and an empty result fails the check.
      ArrayList<String> usersAGroups = new ProcessAdminGroups().getAdminUserListOfGroups(deviceA.getNsmUserName(), adminUsersA);
      if ((usersAGroups == null) || (usersAGroups.size() <= 0))
      {
        if (deviceA.getAdminUser() != null) {
          usersAGroups = deviceA.getAdminUser().getAdminGroupList();
        }
        if ((usersAGroups == null) || (usersAGroups.size() <= 0)) {
          return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorUserNotInGroup", new Object[] { deviceA.getNsmUserName(), deviceA.getHostname() });
        }
      }
      ArrayList<String> usersBGroups = new ProcessAdminGroups().getAdminUserListOfGroups(deviceB.getNsmUserName(), adminUsersB);
      if ((usersBGroups == null) || (usersBGroups.size() <= 0))
      {
        if (deviceB.getAdminUser() != null) {
          usersBGroups = deviceB.getAdminUser().getAdminGroupList();
        }
        if ((usersBGroups == null) || (usersBGroups.size() <= 0)) {
          return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorUserNotInGroup", new Object[] { deviceB.getNsmUserName(), deviceB.getHostname() });
        }
      }
      // Effective permission is the per-slot maximum over all of the user's groups: for example,
      // groups giving [1, 3, 0] and [2, 1, 0] combine to [2, 3, 0].
      int[] userAPermission = new ProcessAdminGroups().getAdminGroupAccess(usersAGroups.get(0), adminGroupsA);
      for (int j = 1; j < usersAGroups.size(); j++)
      {
        int[] tempPermission = new ProcessAdminGroups().getAdminGroupAccess(usersAGroups.get(j), adminGroupsA);
        for (int jj = 0; jj < userAPermission.length; jj++) {
          if (userAPermission[jj] < tempPermission[jj]) {
            userAPermission[jj] = tempPermission[jj];
          }
        }
      }
      int[] userBPermission = new ProcessAdminGroups().getAdminGroupAccess(usersBGroups.get(0), adminGroupsB);
      for (int j = 1; j < usersBGroups.size(); j++)
      {
        int[] tempPermission = new ProcessAdminGroups().getAdminGroupAccess(usersBGroups.get(j), adminGroupsB);
        for (int jj = 0; jj < userBPermission.length; jj++) {
          if (userBPermission[jj] < tempPermission[jj]) {
            userBPermission[jj] = tempPermission[jj];
          }
        }
      }
      // Any slot that differs fails the check; the message names deviceB's user and host.
      for (int i = 0; i < userAPermission.length; i++) {
        if (userAPermission[i] != userBPermission[i]) {
          return ApplicationMessages.getFormattedString("NsmLogin_dialog.permissionErrorDifferentPermissions", new Object[] { deviceB.getNsmUserName(), deviceB.getHostname() });
        }
      }
      return null;
    }
    return ApplicationMessages.getString("NsmLogin_dialog.permissionErrorLocate");
  }
  
  /**
   * Returns null when userNameB is a known admin user on deviceA and at least one of its groups
   * there is fully provisioned, or else a localized reason. Checks run in a fixed order, so the
   * first to fail picks the message: no admin users, unknown user, no admin groups, no groups for
   * the user, then no fully provisioned group.
   */
  private static String userAndGroupExists(Component owner, CNUSDevice deviceA, String userNameB)
  {
    ArrayList adminUsersA = deviceA.getHDR_AdminUsersAndGroupsPanel(owner, false).getAdminUsers();
    if ((adminUsersA == null) || (adminUsersA.size() <= 0)) {
      return ApplicationMessages.getString("NsmLogin_dialog.userGroupErrorNoAdmin");
    }
    ArrayList<String> allUsers = new ProcessAdminGroups().getAllAdminUserNames(adminUsersA);
    if (!allUsers.contains(userNameB)) {
      return ApplicationMessages.getFormattedString("NsmLogin_dialog.userGroupErrorUserDoesNotExist", new Object[] { userNameB });
    }
    ArrayList adminGroupsA = deviceA.getHDR_AdminUsersAndGroupsPanel(owner, false).getAdminGroups();
    if ((adminGroupsA == null) || (adminGroupsA.size() <= 0)) {
      return ApplicationMessages.getString("NsmLogin_dialog.userGroupErrorNoAdminGroup");
    }
    // As in arePermissionLevelsEqual, an empty group list for userNameB falls back to the group
    // list of deviceA's own admin user.
    ArrayList<String> usersAGroups = new ProcessAdminGroups().getAdminUserListOfGroups(userNameB, adminUsersA);
    if ((usersAGroups == null) || (usersAGroups.size() <= 0))
    {
      if (deviceA.getAdminUser() != null) {
        usersAGroups = deviceA.getAdminUser().getAdminGroupList();
      }
      if ((usersAGroups == null) || (usersAGroups.size() <= 0)) {
        return ApplicationMessages.getFormattedString("NsmLogin_dialog.userGroupErrorUserNotAnAdmin", new Object[] { userNameB });
      }
    }
    if (!new ProcessAdminGroups().isAnyGroupFullyProvisioned(usersAGroups, adminGroupsA)) {
      return ApplicationMessages.getFormattedString("NsmLogin_dialog.userGroupErrorUserNotInPermissionedGroup", new Object[] { userNameB });
    }
    return null;
  }
  
  /**
   * The two constructors differ only in the owner type; each builds and shows the dialog through
   * initAll.
   */
  private NsmLogin_dialog(Frame owner, CNUSDevice Device, ArrayList<String> errMessages, boolean verifyAdminUser)
  {
    super(owner, ApplicationMessages.getString("NsmLogin_dialog.title"));
    initAll(Device, errMessages, verifyAdminUser);
  }
  
  private NsmLogin_dialog(Dialog parent, CNUSDevice Device, ArrayList<String> errMessages, boolean verifyAdminUser)
  {
    super(parent, ApplicationMessages.getString("NsmLogin_dialog.title"));
    initAll(Device, errMessages, verifyAdminUser);
  }
  
  /**
   * jbInit sets text and listeners on the two buttons created here, so they must exist before
   * initAll runs; both are handed to parentInitEnterAndEscBehavior. These fields have no
   * initializer, so a value assigned here during the superclass constructor is not overwritten
   * afterwards.
   */
  public void childInitEnterAndEscBehavior()
  {
    this.jButton_Login = new JButton();
    this.jButton_cancel = new JButton();
    parentInitEnterAndEscBehavior(this.jButton_Login, this.jButton_cancel);
  }
  
  private JLabel jLabel1 = new JLabel();
  /**
   * Per-dialog state set by initAll: the target device, the messages listed above the fields, and
   * whether a successful login must also pass userAndGroupExists.
   */
  private CNUSDevice LogDev = null;
  private ArrayList<String> errMessages = new ArrayList();
  private boolean checkForUserAndGroup = false;
  private JButton jButton_Login;
  private JButton jButton_cancel;
  
  /**
   * Stores the caller's state and shows the dialog only when jbInit returns true; a basicTest
   * error or an exception during setup leaves returnVal at LOGIN_FAILED.
   */
  private void initAll(CNUSDevice Device, ArrayList<String> errMessages, boolean verifyAdminUser)
  {
    this.jTextField_userName.setName("userName");
    this.jTextField_password.setName("password");
    
    // The caller's list is kept by reference, not copied.
    this.errMessages = errMessages;
    this.LogDev = Device;
    
    this.checkForUserAndGroup = verifyAdminUser;
    try
    {
      if (jbInit())
      {
        pack();
        CenterFrame.CenterThisComponent(this);
        setVisible(true);
      }
    }
    catch (Exception e)
    {
      SCC.DisplayAndWriteException(e);
    }
  }
  
  /**
   * Builds a GridBagLayout: row 0 holds the prompt and the help button, rows 1 and 2 the error
   * header and bulleted errors when there are any, rows 3 and 4 user name and password, row 5 a
   * spacer, and row 6 the buttons. Returns false before building anything when basicTest reports a
   * problem with the node's version or host name.
   */
  private boolean jbInit()
    throws Exception
  {
    String ErrorString = CNUSDevice.basicTest(this.LogDev.getNsmSoftwareVersion(), this.LogDev.getHostname());
    if (ErrorString != null)
    {
      new GUI_ErrorDialog().ShowErrorDlg(this, ErrorString, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Puts keyboard focus in the user name field once the window opens.
    addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        NsmLogin_dialog.this.jTextField_userName.requestFocus();
      }
    });
    this.panel1.setLayout(this.gridBagLayout1);
    this.jLabel_password.setText(ApplicationMessages.getString("NsmLogin_dialog.passwordLabelText"));
    this.jLabel_userName.setText(ApplicationMessages.getString("NsmLogin_dialog.userNameLabelText"));
    this.jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
    this.jButton_cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        NsmLogin_dialog.this.b_cancel_actionPerformed(e);
      }
    });
    getContentPane().add(this.panel1);
    
    this.jButton_Login.setText(ApplicationMessages.getString("NsmLogin_dialog.loginButtonText"));
    
    this.panel1.add(this.jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    
    this.panel1.add(this.jLabel1, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // With two collected messages, for instance, PluralMessage picks the header text for a count
    // of 2 and both lines appear as bullets beneath it.
    if (this.errMessages.size() > 0)
    {
      String t = PluralMessage.getString("NsmLogin_dialog.errorListHeader", this.errMessages.size());
      this.panel1.add(new JLabel(t), new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      
      t = new GUI_ErrorDialog().DisplayMessageWithBullets(this.errMessages, false);
      
      this.panel1.add(new JLabel(t), new GridBagConstraints(0, 2, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    }
    this.panel1.add(this.jLabel_userName, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    
    this.panel1.add(this.jTextField_userName, new GridBagConstraints(1, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 200, 0));
    
    this.panel1.add(this.jLabel_password, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    
    this.panel1.add(this.jTextField_password, new GridBagConstraints(1, 4, 2, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    
    UIUtilities.addSpacerComponent(this.panel1, 0, 5, 3, 1);
    
    this.panel1.add(this.jButton_Login, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
    
    this.panel1.add(this.jButton_cancel, new GridBagConstraints(1, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
    
    this.jButton_Login.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        NsmLogin_dialog.this.jButton_Login_actionPerformed(e);
      }
    });
    // The prompt names the node by host name and connection address.
    this.jLabel1.setText(ApplicationMessages.getFormattedString("NsmLogin_dialog.loginLabelText", new Object[] { GuiClient.formatStorageModuleAndAddress(this.LogDev.getHostname(), this.LogDev.getConnectionAddress()) }));
    
    return true;
  }
  
  /**
   * Validates the input, logs in, and with checkForUserAndGroup also requires the logged-in user
   * to pass userAndGroupExists. Each failure returns with the dialog still open; only full success
   * sets LOGIN_OK and disposes the dialog.
   */
  private void jButton_Login_actionPerformed(ActionEvent e)
  {
    if (this.jTextField_userName.getText().equals(""))
    {
      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NsmLogin_dialog.missingUserNameError"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    String password = new String(this.jTextField_password.getPassword());
    
    // A false result from the password check returns before any login attempt.
    if (!LhnPasswordField.verifyNSMUserLoginPassword(this, password)) {
      return;
    }
    StringBuffer errMsg = new StringBuffer();
    if (this.LogDev.moduleLogin(this.jTextField_userName.getText(), password, errMsg, this, true) != CNUSDevice.LOGIN_RETURNS.OK)
    {
      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("NsmLogin_dialog.loginFailed", new Object[] { errMsg.toString() }), JOptionPane.WARNING_MESSAGE);
      // The password field is cleared after a failed login, so the next attempt needs it typed
      // again.
      this.jTextField_password.setText("");
      return;
    }
    if (this.checkForUserAndGroup)
    {
      // The check uses the user name the device holds after the login.
      String errorMessages = userAndGroupExists(this, this.LogDev, this.LogDev.getNsmUserName());
      if (errorMessages != null)
      {
        // A login that fails the admin check is undone, so the device is not left logged in as
        // that user.
        this.LogDev.moduleLogout(true);
        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("NsmLogin_dialog.loginFailed", new Object[] { errorMessages }), JOptionPane.WARNING_MESSAGE);
        this.jTextField_password.setText("");
        return;
      }
    }
    this.returnVal = 1;
    dispose();
  }
  
  /**
   * Closes without touching returnVal, so the caller sees LOGIN_FAILED.
   */
  public void b_cancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
