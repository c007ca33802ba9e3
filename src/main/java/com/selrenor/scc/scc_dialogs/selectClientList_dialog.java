package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/*
 ///////////////////////////////////////////////////////////////////
 //
 //	This dialog brings up a list of all servers you are logged into.
 //
 ///////////////////////////////////////////////////////////////////
 */
public class selectClientList_dialog extends CancelOpOnClose_dialog
    implements LHN_Table_DoubleClickInterface {

  private static final long serialVersionUID = -803628929350212233L;

  /**
   * Returns the dialog only after its constructor has run, and that constructor also shows it. The
   * parent's window must be a Dialog or a Frame, since anything else fails the cast to Frame.
   */
  public static selectClientList_dialog create(Component parent, String label,
      int iMode) {

    Dialog dlg = null;
    Frame frame = null;
    Window win;

    GUI_Utilities guiUtil = new GUI_Utilities();

    win = guiUtil.getWindowForComponent(parent);

    if (win instanceof Dialog) {
      // its a dialog so handle it as a dialog
      dlg = (Dialog) win;
      return (new selectClientList_dialog(dlg, label, iMode));
    }
    // its a frame so handle it as a frame
    frame = (Frame) win;
    return (new selectClientList_dialog(frame, label, iMode));

  }

  /**
   * Holds the live list: it is empty after Cancel, if no clients were found, or if setup threw.
   * Otherwise it holds the rows chosen with Select or a double click, in selection order.
   */
  public List<unique_Id_Base> getSelectedClients() {
    return lstSelectedClients;
  }

  ///////////////////////////////////////////////////////////////////
  //  Constructor and initialization information
  ///////////////////////////////////////////////////////////////////
  private selectClientList_dialog(Frame frame, String label, int iMode) {
    super(frame, ApplicationMessages
        .getString("selectClientList_dialog.listOfServersTitle"));
    jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().
                                 FeatureNotAvailable);

    jTable1 = null;
    lstSelectedClients = new ArrayList<unique_Id_Base> ();

    _iMode = iMode; // set the mode

    // Any exception during setup is reported here and not rethrown, so the caller still gets a
    // dialog, with an empty selection.
    try {
      jLabelDisplayText.setText(label); // set the display text
      // When jbInit returns false the error has already been shown, and the dialog is never
      // packed, centered or made visible.
      if (jbInit()) {

        pack();
        CenterFrame.CenterThisComponent(this);

        // display the form
        this.setVisible(true);
      }
    }
    catch (Exception ex) {
      SCC.DisplayAndWriteException(ex);
    }

  }

  private selectClientList_dialog(Dialog parent, String label, int iMode) {
    super(parent, ApplicationMessages
        .getString("selectClientList_dialog.listOfServersTitle"));
    jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().
                                 FeatureNotAvailable);

    jTable1 = null;
    lstSelectedClients = new ArrayList<unique_Id_Base> ();

    _iMode = iMode; // set the mode

    // Any exception during setup is reported here and not rethrown, so the caller still gets a
    // dialog, with an empty selection.
    try {

      jLabelDisplayText.setText(label); // set the display text
      // When jbInit returns false the error has already been shown, and the dialog is never
      // packed, centered or made visible.
      if (jbInit()) {

        pack();
        CenterFrame.CenterThisComponent(this);

        // display the form
        this.setVisible(true);
      }
    }
    catch (Exception ex) {
      SCC.DisplayAndWriteException(ex);
    }

  }

  /**
   * This is the only place the select and cancel buttons are created, and jbInit configures them
   * without creating them. It must therefore have run before jbInit.
   */
  public void childInitEnterAndEscBehavior() {

    jButton_select = new JButton();
    jButton_cancel = new JButton();

    parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
  }

  /**
   * Builds the dialog and fills the table with the clients of every
   * system the user may read clients from.
   *
   * @return false if no clients were found
   */
  private boolean jbInit() throws Exception {

    int i;

    String[] aColumnNames = {
        ApplicationMessages.getString(
            "selectClientList_dialog.serverNameColumn"), // server name
        ApplicationMessages.getString(
            "selectClientList_dialog.managementGroupColumn") // management group
    };

    // The mode decides the selection rule. Edit allows exactly one row and Delete allows one or
    // more. Any other mode leaves the table's default and is rejected later in doDoubleAction.
    jTable1 = new LHN_Table(aColumnNames, true, this);

    // set some items based on mode
    if (_iMode == iEDIT_MODE) {
      jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // set the button text
      jButton_select.setText(ApplicationMessages
                             .getString("selectClientList_dialog.continueButtonText"));

      jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().
                            EditServer);

    }
    else if (_iMode == iDELETE_MODE) {
      jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // set the button text
      jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
      jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().
                            DeleteServer);
    }

    panel1.setLayout(gridBagLayout1);

    jButton_select.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        doDoubleAction();
      }
    });

    jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
    jButton_cancel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        b_cancel_actionPerformed(e);
      }
    });

    jLabel1.setText(ApplicationMessages.getString(
        "selectClientList_dialog.serversLoggedInto"));

    jScrollPane1.setPreferredSize(new Dimension(600, 205));

    getContentPane().add(panel1);

    panel1.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    panel1.add(jLabelDisplayText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    panel1.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    // Only the scroll pane has nonzero weights, so it takes all extra space when the dialog is
    // resized.
    panel1.add(jScrollPane1, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 5, 0, 5), 0, 0));

    panel1.add(jButton_select, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 4, 5, 5), 0, 0));

    // Both buttons share row 4. Select is anchored WEST in column 0, while Cancel spans both
    // columns anchored EAST, which puts the two at opposite edges.
    panel1.add(jButton_cancel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 4), 0, 0));

    jScrollPane1.getViewport().add(jTable1, null);

    // set the column renderer properly
    for (i = 0; i < jTable1.getColumnCount(); i++) {
      jTable1.getColumnModel().getColumn(i).setCellRenderer(
          new clientTableRenderer());
    }

    // now populate the table using the systemIdDataModel()
    boolean bFoundClient = false;
    // Rows are added system by system in this list's order, then client by client within each
    // system. Systems with no model, no global data or no permission add no rows.
    ArrayList<String> lstSystemID = HydraDataModel.getOurDataModel().
        getSystemIdList();

    for (i = 0; i < lstSystemID.size(); i++) {

      systemIdDataModel sysModel = HydraDataModel.getOurDataModel().
          getSystemIdModel(lstSystemID.get(i));

      // make sure we have a system ID Model and permission to read its clients
      if (sysModel != null &&
          sysModel.getGlobal() != null &&
          sysModel.havePermissionFor(2)) {

        // get the clients of this system
        Client_Auth groups[] = sysModel.getGlobal().getClientAuth();

        for (int j = 0; j < groups.length; j++) {
          unique_Id_Base cUniqueID = new unique_Id_Base();

          // fill in the structure and then add to the table
          cUniqueID.setId(groups[j].getId().getIdAsString());
          cUniqueID.systemID = lstSystemID.get(i);

          ///////////////////////////////////////////////////////////////////
          // Add the object to the table.
          ///////////////////////////////////////////////////////////////////
          Object nodeArray[] = { cUniqueID, cUniqueID};

          ( (DefaultTableModel) jTable1.getModel()).addRow(nodeArray);

          bFoundClient = true;
        }
      }
    }

    // make sure we have a client
    if (bFoundClient == false) {
      GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
      errDlg.ShowErrorDlg(this,
          ApplicationMessages.getString(
              "selectClientList_dialog.noServersError"),
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // highlight the first item
    if (jTable1.getRowCount() > 0) {
      // The first row is preselected, so pressing Select straight away picks the first client.
      jTable1.setRowSelectionInterval(0, 0);
    }

    return true;

  } // jbInit()

  ///////////////////////////////////////////////////////////////////
  //	Cancel - clears the selection and closes the dialog
  ///////////////////////////////////////////////////////////////////
  public void b_cancel_actionPerformed(ActionEvent e) {
    // just return with an empty list
    lstSelectedClients.clear();
    dispose();
  }

  ///////////////////////////////////////////////////////////////////
  //	Double click selection in the client list box or confirm by
  //	clicking on the select or edit
  ///////////////////////////////////////////////////////////////////
  public void doDoubleAction() {

    // The validation below depends on the mode. In Edit mode, 0 or 2+ selected rows show an error
    // and keep the dialog open. In Delete mode, only 0 rows does.
    int selRow[] = jTable1.getSelectedRows();

    if (_iMode == iEDIT_MODE) {
      // we only allow a single select.  Make sure there is only one.
      if (selRow == null || selRow.length != 1) {
        GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
        errDlg.ShowErrorDlg(this,
            ApplicationMessages.getString(
                "selectClientList_dialog.selectAserverTitle"),
            JOptionPane.WARNING_MESSAGE);

        return;
      }
    }
    else if (_iMode == iDELETE_MODE) {

      // make sure we have a selection
      if (selRow == null || selRow.length == 0) {
        GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
        errDlg.ShowErrorDlg(this,
            ApplicationMessages.getString(
                "selectClientList_dialog.selectAserverTitle"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    else {
      // Only iEDIT_MODE and iDELETE_MODE are valid. Any other value fails here, even though setup
      // completed.
      throw new AssertionError(
          ApplicationMessages.getString(
              "selectClientList_dialog.invalideMode"));
    }

    // now save all the ids checked into the array
    for (int i = 0; i < selRow.length; i++) {
      // The result is added to whatever the list already holds. The dialog is disposed right
      // after, so it is filled once per dialog.
      lstSelectedClients.add( (unique_Id_Base) jTable1.getValueAt(selRow[i], 0));
    }

    // now close the dialog
    dispose();

  }

  ///////////////////////////////////////////////////////////////////
  //	Properties and objects
  ///////////////////////////////////////////////////////////////////
  public static final int iEDIT_MODE = 0;
  public static final int iDELETE_MODE = 1;

  private final int _iMode;

  private JPanel panel1 = new JPanel();
  /**
   * These two have no initializer because they are assigned only in childInitEnterAndEscBehavior.
   */
  private JButton jButton_select;
  private JButton jButton_cancel;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  private LHN_Table jTable1;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelDisplayText = new JLabel();
  private LhnHelpBtn jButtonHelp;
  private List<unique_Id_Base> lstSelectedClients;

  /**
   * clientTableRenderer
   * Used to render information in the client column
   */
  class clientTableRenderer extends DefaultHtmlTableCellRenderer {

	private static final long serialVersionUID = 9050034792031329643L;

	/**
	 * Every column receives the shared unique_Id_Base. Column 0 resolves it to the client's name,
	 * and column 1 shows its system ID.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

      JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row, column);

      // just return if we have no value
      if (value == null) {
        return cell;
      }

      // This is the fallback text whenever the system model, its global data or the client lookup
      // is missing.
      String text = ApplicationMessages
                               .getString("CommonText.notApplicable");
      Client_Auth clientData;

      // get the client from the unique_id_base
      unique_Id_Base cUniqueID = (unique_Id_Base) value;

      switch (column) {
        case 0: // client name

          systemIdDataModel sysModel =
              HydraDataModel.getOurDataModel().getSystemIdModel(cUniqueID.
              systemID);

          if (sysModel != null && sysModel.getGlobal() != null) {

            // get the client
            clientData = null;
            try {
              clientData = sysModel.getGlobal().getClientAuth(new Id(cUniqueID.
                  getIdString()));
            }
            catch (Exception e) {
              clientData = null;
            }

            // display the clients information
            if (clientData != null) {
              text = clientData.getClient_AuthName().toString();
              cell.setIcon(IconNames.getIconNames().authGroupTreeNode);
            }

          }

          break;

        case 1:
          text = cUniqueID.systemID;
          break;
      }

      // set the text and return
      cell.setText(text);
      return cell;
    }
  }

}
