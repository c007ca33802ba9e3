/*
 * Shows the search list of subnet and mask pairs as a two-column table and keeps it in
 * subnetList.txt under the user storage directory. On construction, jbInit loads the rows, wires
 * the Add, Edit and Delete buttons, and sets the auto-discover checkbox from the command line
 * defines and from whether platforminfo reports any discovery parameters. The buttons change only
 * the table model, so nothing reaches disk until saveSettingsToFiles writes the rows back and
 * saves the checkbox state. getSearchList returns the same "subnet mask" strings, plus the
 * discovery parameters when auto discover is checked.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.platforminfo.platforminfo;
import com.selrenor.scc.scc_interface.CommandLineDefines;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Title: CMC</p>
 *
 * <p>Description: SearchList_Panel manages the view of the list of subnets and masks
 * to search. The list is stored in subnetList.txt in the user storage directory; if that
 * file doesn't exist yet it is read from the CMC directory and copied there. It consists of
 * subnet IP address / subnet mask IP address pairs, one line per pair.</p>
 */
public class SearchList_Panel extends JPanel implements LHN_Table_DoubleClickInterface
   {
   private JLabel jLabel = new JLabel();
   private JButton jButtonAdd = new JButton();
   private JButton jButtonEdit = new JButton();
   private JButton jButtonDelete = new JButton();
   private JCheckBox JCheckBoxAutoDiscover = new JCheckBox();
   /**
    * Column order sets the indices used throughout: column 0 is the subnet and column 1 is the
    * mask.
    */
   private String[] columnNames = { "Subnet", "Mask" };

   /**
    * The table gets this panel as its double-click handler, and the Edit button calls the same
    * doDoubleAction.
    */
   private LHN_Table jTableSearchList = new LHN_Table(columnNames, true, this);
   private LHN_ScrollPane searchListScrollPane1 = new LHN_ScrollPane();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   /**
    * jbInit reads this flag, so the boolean constructor must assign it before calling jbInit.
    */
   private boolean showLabel = true;

   /**
    * no-argument constructor; the header label is shown.
    */
   public SearchList_Panel()
      {
      // Exceptions from jbInit are only printed, so the panel can be left partly built with no
      // rows or listeners.
      try
         {
         jbInit();
         }
      catch (Exception e)
         {
         e.printStackTrace();
         }
      }

   /**
    * constructor used to create based on showlabel boolean.
    * true creates a header, and false doesn't.
    */
   public SearchList_Panel(boolean showlabel)
      {
      // Assigned before jbInit because jbInit decides from it whether to add the header label.
      showLabel = showlabel;
      try
         {
         jbInit();
         }
      catch (Exception e)
         {
         e.printStackTrace();
         }
      }

   /**
    * sets up the components.
    */
   private void jbInit() throws Exception
      {
      this.setLayout(gridBagLayout1);
      jLabel.setText("List of subnets with masks to search");
      jButtonAdd.setText("Add...");
      jButtonEdit.setText("Edit...");
      jButtonDelete.setText("Delete");

      if (showLabel)
         {
         // The label spans all three button columns in row 1; when it is left out, GridBagLayout
         // collapses that empty row and the table sits at the top.
         this.add(jLabel,
               new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                     GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
         }

      // Only the scroll pane has weight on both axes, so it takes all extra space when the panel
      // is resized.
      this.add(searchListScrollPane1,
            new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                  GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      this.add(jButtonAdd, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      // The Edit button's horizontal weight of 1.0 takes the slack in row 3, which pushes Add to
      // the west edge and Delete to the east.
      this.add(jButtonEdit, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.add(jButtonDelete, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.add(JCheckBoxAutoDiscover, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      searchListScrollPane1.getViewport().add(jTableSearchList, null);
      searchListScrollPane1.getViewport().setPreferredSize(new Dimension(220, 200));
      searchListScrollPane1.getViewport().setMinimumSize(new Dimension(220, 200));

      ArrayList<String> list = new ArrayList<String>();

      // The user copy takes priority; otherwise the list is read from the CMC directory and
      // written to user storage, so later loads and saves use the user copy.
      if (new FileIO().fileExists(SCC.userStorageSystemDir + "/" + "subnetList.txt"))
         {
         new FileIO().ReadListFromFile(this, list, SCC.userStorageSystemDir + "/"
               + "subnetList.txt", true);
         }
      else
         {
         new FileIO().ReadListFromFile(this, list, SCC.currentCmcDir + "/"
               + "subnetList.txt", true);
         new FileIO().WriteListToFile(this, list, new File(SCC.userStorageSystemDir + "/"
               + "subnetList.txt"), false);
         }

      for (int i = 0; i < list.size(); i++)
         {
         String itemString = list.get(i);
         StringTokenizer tokenizer = new StringTokenizer(itemString, " ");
         if (tokenizer.hasMoreTokens())
            {
            String subnet = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens())
               {
               String mask = tokenizer.nextToken();
               String[] rows =
                  { subnet, mask };
               ((DefaultTableModel) (jTableSearchList.getModel())).addRow(rows);
               }
            }
         }

      jButtonDelete.addActionListener(new java.awt.event.ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            jButtonDelete_actionPerformed(e);
            }
         });

      // Edit goes through doDoubleAction, so it behaves the same as a double-click, including the
      // warning when no row is selected.
      jButtonEdit.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            doDoubleAction();
            }
         });

      jButtonAdd.addActionListener(new java.awt.event.ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            jButtonAdd_actionPerformed(e);
            }
         });

      // see if the command line defines have auto discover turned on
      if (CommandLineDefines.getCommandLineDefines(this).autoDiscover)
         {
         JCheckBoxAutoDiscover.setSelected(true);
         }

      // see if there is an option for auto-discover
      ArrayList<String> paramsList = new ArrayList<String>();
      // The parameters are used here only to test availability; an empty list disables the
      // checkbox below.
      new platforminfo().getDiscoveryParams(this, paramsList, false);

      // if not, disable checkbox and change title
      if (paramsList.size() > 0)
         {
         JCheckBoxAutoDiscover.setText("Auto Discover");
         }
      else
         {
         JCheckBoxAutoDiscover.setText("Auto Discover (Not Functioning)");
         JCheckBoxAutoDiscover.setEnabled(false);
         }
      }

   /**
    * Reports the enabled state, which jbInit turns off only when no discovery parameters were
    * found, not whether the box is checked.
    */
   public boolean isAutoDiscoveryWorking()
      {
      return JCheckBoxAutoDiscover.isEnabled();
      }

   /**
    * Listeners added here see only later add, edit and delete changes, because the rows from the
    * file were added during construction.
    */
   public void addTableListerner(TableModelListener listener)
      {
      jTableSearchList.getModel().addTableModelListener(listener);
      }

   public void addAutoDiscoverCheckBoxListener(ActionListener listener)
      {
      JCheckBoxAutoDiscover.addActionListener(listener);
      }

   /**
    * Rebuilds the pairs from the table in the same "subnet mask" form as the file, so unsaved
    * edits are included.
    */
   public ArrayList<String> getSearchList()
      {
      ArrayList<String> list = new ArrayList<String>();
      for (int i = 0; i < jTableSearchList.getRowCount(); i++)
         {
         list.add(jTableSearchList.getValueAt(i, 0).toString() + " "
               + jTableSearchList.getValueAt(i, 1).toString());
         }
      // Uses the checkbox's current selection rather than the saved setting; discovery parameters
      // are appended after all table rows.
      if (JCheckBoxAutoDiscover.isSelected())
         {
         new platforminfo().getDiscoveryParams(this, list, false);
         }
      return list;
      }

   /**
    * This is the only place table edits are persisted, and it also stores the checkbox state
    * through the command line defines.
    */
   public void saveSettingsToFiles()
      {
      // storing the auto discover setting as true/false via the command line defines
      CommandLineDefines.getCommandLineDefines(this).saveAutoDiscovery(
            JCheckBoxAutoDiscover.isSelected(), this);

      // building text for inclusion in subnetList.txt
      ArrayList<String> list = new ArrayList<String>();
      for (int i = 0; i < jTableSearchList.getRowCount(); i++)
         {
         // Uses the single-space format that jbInit splits on, so the rows load back unchanged.
         list.add(jTableSearchList.getValueAt(i, 0).toString()
               + " "
               + jTableSearchList.getValueAt(i, 1).toString());
         }
      new FileIO().WriteListToFile(this, list, new File(SCC.userStorageSystemDir + "/"
            + "subnetList.txt"), false);
      }

   /**
    * <p>add a subnet and mask entry to the list
    */
   void jButtonAdd_actionPerformed(ActionEvent e)
      {
      // Display dialog for subnet and mask entry
      StringBuffer subnet = new StringBuffer();
      StringBuffer mask = new StringBuffer();
      // The dialog fills the empty StringBuffers with the entered subnet and mask; any return
      // other than OK discards the entry.
      if (SubnetMaskDlg.showSubnetMaskDlg(this, true, subnet, mask, false, true).GetReturnVal() == JOptionPane.OK_OPTION)
         {
         // A pair already in the table is not added again.
         if (SearchList_Dialog.itemsExist(subnet, mask, jTableSearchList, this) == false)
            {
            // add entry to table, which updates the visual but not the underlying file
            String[] rows =
               { subnet.toString(), mask.toString() };
            ((DefaultTableModel) (jTableSearchList.getModel())).addRow(rows);
            }
         }
      }

   /**
    * <p>edit the subnet and mask of the selected entry in the list
    */
   public void doDoubleAction()
      {
      // getSelectedRow gives -1 when nothing is selected, which leads to the warning below.
      int row = jTableSearchList.getSelectedRow();
      if (row > -1)
         {
         // get the existing subnet/mask to pre-fill in the dialog
         StringBuffer subnet = new StringBuffer(jTableSearchList.getValueAt(row, 0).toString());
         StringBuffer mask = new StringBuffer(jTableSearchList.getValueAt(row, 1).toString());
         // show the dialog with the selected subnet/mask
         if (SubnetMaskDlg.showSubnetMaskDlg(this, false, subnet, mask, false, true).GetReturnVal() == JOptionPane.OK_OPTION)
            {
            // The new pair is checked against every row, including the one being edited; when the
            // check passes, the old row is removed and the new one inserted at the same index so
            // the entry keeps its place.
            if (SearchList_Dialog.itemsExist(subnet, mask, jTableSearchList, this) == false)
               {
               ((DefaultTableModel) (jTableSearchList.getModel())).removeRow(row);
               String[] rows =
                  { subnet.toString(), mask.toString() };
               ((DefaultTableModel) (jTableSearchList.getModel())).insertRow(row, rows);
               }
            }
         }
      else
         {
         new GUI_ErrorDialog().ShowErrorDlg(this, "Make a selection",
               JOptionPane.WARNING_MESSAGE);
         }

      }

   /**
    * <p>delete the selected entries from the list <br>
    */
   void jButtonDelete_actionPerformed(ActionEvent e)
      {
      // determine selected rows
      int selectedRowsToDelete[] = jTableSearchList.getSelectedRows();
      // With no selection, only the warning is shown and the table is left unchanged.
      if (selectedRowsToDelete.length > 0)
         {
         Window wd = new GUI_Utilities().getWindowForComponent(this);
         int resp = JOptionPane.showConfirmDialog(wd, new GUI_ErrorDialog()
               .BreakStringIntoArray("Are you sure that you want to permanently delete the selected item(s)?"),
               Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
         // Rows are removed from the last selected index down, because each removal shifts later
         // rows up: for selected rows 1 and 3, removing 3 and then 1 is correct, while removing 1
         // first would move the old row 3 to index 2 and delete the wrong row.
         if (resp == JOptionPane.OK_OPTION)
            {
            // delete last item first
            for (int x = selectedRowsToDelete.length - 1; x >= 0; x--)
               ((DefaultTableModel) (jTableSearchList.getModel()))
                     .removeRow(selectedRowsToDelete[x]);
            }
         }
      else
         {
         new GUI_ErrorDialog().ShowErrorDlg(this, "Make a selection",
               JOptionPane.WARNING_MESSAGE);
         }
      }
   }
