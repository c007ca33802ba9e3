/*
 * Shows the snapshots of one volume as a three-column table (name, type, creation time), with a
 * help button, a count label and a snapshot task menu. setAllValuesInThisPanel rebuilds the rows
 * from the shared data model, and the inner renderer turns each stored row object into text, icons
 * or a progress display. A row holds either a unique_Id_Base for an existing snapshot, or the
 * server's unfinished concrete job as a placeholder for a snapshot still being made.
 * Double-clicking one row opens the snapshot editor, but a placeholder row only gets a warning.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.SnapshotMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class volumeSnapshot_Panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{

   private static final long serialVersionUID = 7993246842378998801L;
   private GridBagLayout     gridBagLayout1   = new GridBagLayout();
   
   private LHN_ScrollPane    jScrollPane1     = new LHN_ScrollPane();
   /**
    * Must stay declared above jTable1, because field initializers run in textual order and the
    * table is built from these headers.
    */
   private String[]          columnNames      = new String[]
                                              {
                                                 ApplicationMessages.getString("volumeSnapshot_Panel.nameColumn"), //$NON-NLS-1$
                                                 ApplicationMessages.getString("volumeSnapshot_Panel.typeColumn"), //$NON-NLS-1$
                                                 ApplicationMessages.getString("volumeSnapshot_Panel.createdColumn") //$NON-NLS-1$
                                              };
   /**
    * Passing this registers the panel as the table's double-click handler, which routes
    * double-clicks to doDoubleAction.
    */
   private LHN_Table         jTable1          = new LHN_Table(columnNames, true, this);

   private LhnHelpBtn   jButtonHelp;
   private JLabel            tableLabel;
   
  


   /**
    * The help button and label are created here rather than as field initializers, but still
    * before jbInit, which places them and would fail on null components.
    */
   public volumeSnapshot_Panel(unique_Id_Base ubase)
   {

      super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
      jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeSnapshotsTab);
      tableLabel = new JLabel(ApplicationMessages.getString("volumeSnapshot_Panel.remostSnapshotsLabelText")); //$NON-NLS-1$

      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         SCC.DisplayAndWriteException(ex);
      }
   }


   /**
    * Layout grid: row 0 holds the label (column 0) and help button (column 2). The scroll pane
    * fills rows 1 to 3 across all three columns and takes all extra space. doMenu then puts the
    * menu bar on row 4, just below it.
    */
   private void jbInit() throws Exception
   {
      this.setLayout(gridBagLayout1);
      tableLabel.setIcon(IconNames.getIconNames().snapshotSmall_69);

      this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));

      this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      this.add(jScrollPane1, new GridBagConstraints(0, 1, 3, 3, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

      doMenu(0,4,1);
      jScrollPane1.getViewport().add(jTable1, null);
      // Column 2 sorts by calendar order, not by text, because data rows store a FormattedCalendar
      // there.
      jTable1.setSortingComparator(2, TableSorter.CALENDAR_COMPARATOR);
      jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Every column shares the custom renderer, because all three cells of a row carry the same
      // kind of object and the renderer picks what to show by column index.
      for (int i = 0; i < jTable1.getColumnCount(); i++)
         jTable1.getColumnModel().getColumn(i).setCellRenderer(new VolumeSnapshotTableRenderer());

      // This menu is given no panel reference, unlike the TASK_BUTTON menu in doMenu, which is
      // also passed this panel.
      jTable1.setBaseMenu(new SnapshotMenu(jTable1, false, SnapshotMenu.State.TABLE));
   }

   private void doMenu(int x, int y, int width)
   {
      JMenuBar menubar = new JMenuBarFontIncrease();
      menubar.add(new SnapshotMenu(jTable1, true, this, SnapshotMenu.State.TASK_BUTTON));
      
       this.add(menubar, new GridBagConstraints(x, y, width, 1, 1.0, 0.0,
             GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0)); 
   }

   /**
    * Rebuilds the whole table in four steps: save the selection, clear all rows, add a placeholder
    * row for a pending job and one row per snapshot volume, then restore the selection and refresh
    * the count. If the system model or its global data is missing, the table stays empty and the
    * label shows 0.
    */
   @Override
   public void setAllValuesInThisPanel()
   {

      // The selection has to be captured before setRowCount(0) wipes the rows, so that
      // reselectRows can restore it after the refill.
      RememberListSelection saver = new RememberListSelection(jTable1); //  keep the selected row(s) selected.

      // Get rid of all the old data.
      ((DefaultTableModel) jTable1.getModel()).setRowCount(0);


      // now read the new data

      systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      // Without a system model or global volume data there is nothing to list, so the code skips
      // straight to reselecting rows and setting the count.
      if ((sysIdModel != null) && (sysIdModel.getGlobal() != null))
      {

         // if this volume is managed snapshot it may have a pending concrete job. Any volumes, managed or manual, that were created and has finished
         // Concrete jobs will create new volumes and they will be displayed next.
         String associatedSnapshotName;
         if (sysIdModel.getServerInfo() != null)
         {
            Volume vol = sysIdModel.getGlobal().getVolume(ubase.getId());
            if (vol instanceof VolumeStack)
            {
               // Asks the server info for the concrete job tied to this volume. Only a job that
               // exists and has not completed can produce a placeholder row.
               CIMOperation.ConcreteJobFromServer rusnapcfs = sysIdModel.getServerInfo().getConcreteJob((VolumeStack) vol);
               if (rusnapcfs != null && !rusnapcfs.hasJobCompleted())
               {
                  // This concrete job exists. What volume will it generate?
                  associatedSnapshotName = rusnapcfs.getAssociatedSnapshotName(vol.getNameIdName().toString());
                  // The job is treated as pending only while no volume with its expected snapshot
                  // name exists yet. Once that volume appears, it is listed by the loop below and
                  // the placeholder is dropped, so the same snapshot never shows twice.
                  if (sysIdModel.getGlobal().getAnyVolume(new Name(associatedSnapshotName)) == null)
                  { // previous job for < volume, time > has not created a volume yet. It is pending.
                     // Use C. J. as a Place holder for really big simple icon that represents managed snapshot that is in progress.
                     Object[] argArray = new Object[]
                     {
                        rusnapcfs, rusnapcfs, rusnapcfs
                     };
                     ((DefaultTableModel) jTable1.getModel()).addRow(argArray);
                  }
               }
            }
         }

         // Create the leaf nodes by getting the snapshots from the model.
         ArrayList allSnaps = Volume.getSnapshotIds(ubase.getIdString(), ubase.systemID);
         if (allSnaps != null)
         {
            // Snapshot ids that do not resolve to a VolumeStack are skipped silently. A lookup
            // that throws is printed and also skipped, since child stays null.
            for (int i = 0; i < allSnaps.size(); i++)
            {

               Volume child = null;
               try
               {
                  child = sysIdModel.getGlobal().getVolume((Id) allSnaps.get(i));
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
               if (child instanceof VolumeStack)
               {
                  // This local ubase shadows the panel's field, so the field is reached through
                  // this.ubase. Each row gets a new id object built from the panel's system id and
                  // the snapshot's own id.
                  unique_Id_Base ubase = new unique_Id_Base(this.ubase.systemID, child.getId());
                  // The creation time is converted through the connected address and stored as a
                  // FormattedCalendar, which the renderer shows directly and the column-2
                  // comparator sorts.
                  FormattedCalendar calendar = FormattedCalendar.fromCalendar(child.getCreateTime().getAsNsmTimeCalendar(sysIdModel.getConnectedAddress(),
                        this));
                  Object[] argArray = new Object[]
                  {
                     ubase, ubase, calendar
                  };
                  ((DefaultTableModel) jTable1.getModel()).addRow(argArray);
               }
            }
         }
      }

      // re select the rows that users had selected.
      saver.reselectRows(jTable1);

      // update the label
      tableLabel.setText(ApplicationMessages.getFormattedString("volumeSnapshot_Panel.snapshotsLabelText",  //$NON-NLS-1$
            new Object[]
            {
               jTable1.getRowCount()
            }));

   }

 

   /**
    * Acts only on exactly one selected row; zero or several rows give an error dialog. Column 0
    * decides the case: a concrete-job placeholder cannot be edited, and any other value is treated
    * as a snapshot's unique_Id_Base and sent to the snapshot editor with its volume name.
    */
   @Override
   public void doDoubleAction()
   {
      int[] rows = jTable1.getSelectedRows();
      if (rows.length != 1)
      {
         GUI_ErrorDialog gui_ErrorDialog = new GUI_ErrorDialog();
         gui_ErrorDialog.ShowErrorDlg(this, ApplicationMessages
               .getString("volumeSnapshot_Panel.selectSnapshotError"), //$NON-NLS-1$
                2);
         return;
      }
      Object snap = jTable1.getValueAt(rows[0], 0);

      if (snap instanceof CIMOperation.ConcreteJobFromServer)
      {
         // its a place holder for a pending job
         GUI_ErrorDialog gui_ErrorDialog = new GUI_ErrorDialog();
         gui_ErrorDialog.ShowErrorDlg(
               this, ApplicationMessages.getString(
                  "volumeSnapshot_Panel.cannotEditPendingSnapshot"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
         return;
      }

      unique_Id_Base snapUBase = (unique_Id_Base) snap;

      String volName = MasterComponent.getVolumeIdAsString(snapUBase.systemID, snapUBase.getIdString());
      dataBaseActions.getdataBaseActions().editSnapshot(snapUBase.systemID, snapUBase.getIdString(), volName, this);
   }
   /**
    * Each cell is resolved from the shared data model at paint time, so labels reflect the current
    * model rather than the state when the row was added. If a pending job's snapshot volume exists
    * by then, the placeholder's cells fall back to the not-applicable text.
    */
   private class VolumeSnapshotTableRenderer extends ProgressBarRenderer
   {
      private static final long serialVersionUID = -6999904923685348921L;

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int colmn)
      {
         
         // The label from the superclass is reused and its text always overwritten below, so stale
         // text from a previous cell cannot leak through.
         JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, colmn);

         if (value == null) return lbl;

         systemIdDataModel sysIdModel;
         Volume vol = null;
         String s = ApplicationMessages.getString("CommonText.notApplicable");
         // A FormattedCalendar in the date column is already displayable and needs no model
         // lookup; any other value goes through the volume lookups below.
         if (colmn == 2 && (value instanceof FormattedCalendar)) {
             s = value.toString();
         } else {

             // If the model is unavailable, the cell shows the not-applicable text rather than
             // failing.
             sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
             if ((sysIdModel == null) || (sysIdModel.getGlobal() == null))
             {
                lbl.setText(s);
                return lbl;
             }
    
             if (value instanceof CIMOperation.ConcreteJobFromServer)
             {
                String volName = null;
                try
                {
                   // For a placeholder, the parent volume is this panel's own volume, so its name
                   // can be used to work out the snapshot name the job will create.
                   vol = sysIdModel.getGlobal().getVolume(new Id(ubase.getIdString()));

                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
                if (vol instanceof VolumeStack)
                {
                   CIMOperation.ConcreteJobFromServer cj = (CIMOperation.ConcreteJobFromServer) value;
                   volName = cj.getAssociatedSnapshotName(vol.getNameIdName().toString());
    
                   // Columns name, Type, creation
                   if (sysIdModel.getGlobal().getAnyVolume(new Name(volName)) == null)
                   { // previous job for < volume, time > has not created a volume yet. It is pending.
                      if (colmn == 0)
                      { // name.
                         s = volName;
                         lbl.setIcon(VolumeStack.getPendingManagedSnapshotIcon());
                      }
                      else if (colmn == 1)
                      { // type
                         s = ApplicationMessages
                               .getString("VolumeSnapshotTableRenderer.appManaged"); //$NON-NLS-1$
                      }
                      else if (colmn == 2)
                      { // date. Create a container to show a label saying In Progress... and follow by a progress bar displaying % completed.
                         // The date cell becomes a small panel: a "pending" label on the left and
                         // the percent-complete component on the right, which takes the spare
                         // width. Returning this panel replaces the label for that cell only.
                         JPanel p = new JPanel();
                         p.setLayout(new GridBagLayout());
                         JLabel x = new JLabel(ApplicationMessages
                               .getString("VolumeSnapshotTableRenderer.pending")); //$NON-NLS-1$
                         JPanel n = volumeSnapshot_Panel.CorePercentFullComponent(new Double(cj.getPercentComplete()),
                               (isSelected ? table.getSelectionBackground() : null), jProgressbar_utilization_v, tPanel);
                         p.add(x, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));
                         p.add(n, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                         // The tooltip combines the pending text with the progress component's
                         // tooltip, which CorePercentFullComponent sets to the formatted
                         // percentage.
                         p.setToolTipText(ApplicationMessages.getFormattedString(
                               "volumeSnapshot_Panel.pendingSnapshot",
                               new Object[]
                               {
                                  x.getText(), n.getToolTipText()
                               })); //$NON-NLS-1$
                         return p;
                      }
                   }
                }
             }
             else
             {
                // Any value that is not a concrete job is cast to unique_Id_Base. Only the rows
                // built in setAllValuesInThisPanel reach this point, and their first two columns
                // hold that type.
                unique_Id_Base snapUBase = (unique_Id_Base) value;
    
                // its a data element
                try
                {
                   vol = sysIdModel.getGlobal().getVolume(new Id(snapUBase.getIdString()));
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
                if (vol instanceof VolumeStack)
                {
                   if (colmn == 0)
                   {
                      s = vol.getVolumeName().toString();
                      lbl.setIcon(((VolumeStack) vol).getIcon(sysIdModel.getGlobal(), VolumeStack.IconContext.Table));
                   }
                   else if (colmn == 1)
                   {
                      // A quiesced VolumeStack is labelled application-managed; any other is
                      // labelled point-in-time.
                      s = (((VolumeStack) vol).isQuiesced() ? ApplicationMessages
                            .getString("VolumeSnapshotTableRenderer.appManaged") : ApplicationMessages
                            .getString("VolumeSnapshotTableRenderer.pointInTime")); //$NON-NLS-1$
                   }
                   else if (colmn == 2)
                   {
                    // Reached only when column 2 holds something other than a FormattedCalendar.
                    // It prints a warning to standard error and uses the volume's own time string,
                    // which is not locale-formatted.
                    System.err.println("Falling back to string representation of a calendar in VolumeSnapshotTableRenderer. Use FormattedCalendar"
                        + " to support locales.");
                      s = vol.getCreateTime().toString(sysIdModel.getConnectedAddress(), this);
                   }
                }
    
             }
         }
         lbl.setText(s);
         return lbl;
      }
   }
   
   /**
    * Fills the given progress bar and utilization panel from a percentage and returns that same
    * panel, which is null if null was passed. Values above 100 are capped, so 150.0 shows as a
    * full bar with text "100%". A null percentage gives value 0 and the not-applicable text.
    */
   public static UtilizationPanel CorePercentFullComponent(Double percentFull, Color selectedBkgrd, JProgressBar bar, UtilizationPanel tPanel)
   {
      if (percentFull != null)
      {
         if (percentFull > 100.0)
            percentFull = new Double(100);  // cap at 100%
         // intValue truncates while the text below rounds. For 37.6 the bar is set to 37, but the
         // text formats 0.376 with no decimals as "38%".
         bar.setValue(percentFull.intValue());
    
         NumberFormat numberFormat = NumberFormat
               .getPercentInstance(UserLocale.getInstance().getCurrentLocale());
         numberFormat.setMaximumFractionDigits(0);
         // The percent format multiplies by 100, so the 0 to 100 value is divided by 100 first,
         // and the user's locale decides the symbol and its placement.
         String str = numberFormat.format(percentFull.doubleValue() / 100);
         bar.setString(str); 
      }
      else
      {
         bar.setValue(0);
         bar.setString(ApplicationMessages.getString("CommonText.notApplicable"));
      }
      bar.setToolTipText(bar.getString());

      if (tPanel != null) {
          tPanel.setText(bar.getString());
          tPanel.setToolTipText(bar.getString());
      }

      // The background is changed only for a selected row, which keeps a shared panel from keeping
      // a highlight colour meant for another row.
      if ((tPanel != null) && (selectedBkgrd != null)) {
          tPanel.setBackground(selectedBkgrd);
      }

      return tPanel;
   }

   // Panel that keeps its text separately from its tooltip.
   public static class UtilizationPanel extends JPanel {
    private static final long serialVersionUID = 6944582774536834943L;
    private String _strText = "";

       public void setText(final String s) {
           _strText = s;
       }

       public String getText() {
           return _strText;
       }
   }

}
