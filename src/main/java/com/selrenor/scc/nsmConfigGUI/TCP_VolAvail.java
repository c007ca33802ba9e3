/*
 * Shows, for one system, the volumes reported as affected by a set of storage servers, one table
 * row per volume, with status, Network RAID text, reasons and the status of each iSCSI connection.
 * A caller passes the servers to setStores and then calls setAllValuesInThisPanel, which rebuilds
 * the table and both text areas from the system's data model. userNeedsToSeeThis then reads the
 * same model and the table's row count to decide whether the panel matters. Reason data comes in
 * one of two report shapes, picked by canDo90Stuff, and duplicate rows for the same volume are
 * suppressed.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.StoreVolumeAvail;
import com.selrenor.scc.dbd.StoreVolumeAvail2;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.framework.InfoMessageUtility;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.scc_details.NSM_Panel_Vol_Avail;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TCP_VolAvail extends NSM_Panel_Vol_Avail {

   /**
    * Storage servers whose volume availability is shown. A null or empty list gives an empty
    * table, and null entries are reported as not found rather than skipped silently.
    */
   private ArrayList<Store> stores_;
   
   public void setStores(ArrayList<Store> aStores) { stores_ = aStores; }
   
   /**
    * The id carries only the system id; its other two parts are empty strings.
    */
   public TCP_VolAvail(String systemId){
      
      super(new unique_Id_Base("", systemId, ""), true);
   }
   /**
    * Rebuilds the panel from scratch: the table is emptied first, so each call reflects only the
    * current stores_ and data model. The selection is recorded before clearing and restored at the
    * end. The early returns for a missing model or an old back end leave the table empty and skip
    * both the row-height fix and the restore.
    */
   public void setAllValuesInThisPanel(){
      
      RememberListSelection rls = new RememberListSelection(this.jTable1);
      
      //first clear the table
      DefaultTableModel tm = (DefaultTableModel)this.jTable1.getModel();
      tm.setRowCount(0);
      
      // check here to see if we are suppose to show anything
      systemIdDataModel id = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      // Without a data model or its global data the system is treated as not logged in, so only a
      // login prompt is shown.
      if (id == null || id.getGlobal() == null) {
         
         topTextArea_.setText(ApplicationMessages.getString("NSM_Panel_Vol_Avail.logInToView"));
         bottomTextArea_.setText("");
         return;
      }
   
      
      // can the back end report info messages?
      if (id.getVersion().canDoInfoMessages() == false) {

         topTextArea_.setText(ApplicationMessages.getFormattedString("NSM_Panel_Vol_Avail.upgradeRequiredError",
                 new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }));
         bottomTextArea_.setText("");
         return;
      }
      
      // Each store below rewrites the text areas, so the texts left on screen are those set for
      // the last store in the list.
      if (stores_ != null && stores_.size() > 0){
         
         for (int y=0; y < stores_.size(); y++) {
            Store s = stores_.get(y);
            
            if (s == null){
               
               this.topTextArea_.setText(ApplicationMessages.getString("NSM_Panel_Vol_Avail.storageServerNotFoundError"));
               continue;
            }
          
            boolean missingInformation = false;
   
            Name nsm_sn = s.getNsmSN();
            // Both report shapes are fetched but only one is used: the second when canDo90Stuff is
            // true, the first otherwise. If the one in use is missing, this store is skipped with
            // a warning, while rows already added for earlier stores stay in the table.
            StoreVolumeAvail sva = id.getStoreVolAvail(s.getId());
            StoreVolumeAvail2 sva2 = id.getStoreVolAvail2(s.getId());
   
            // sanity check
            if (id.getGlobal().canDo90Stuff()){
               
               if (sva2 == null)
                  missingInformation = true;
            }
            else{
               
               if (sva == null)
                  missingInformation = true;
            }
            
            if (missingInformation == true) {
   
               String str = ApplicationMessages.getString("NSM_Panel_Vol_Avail.missingInformationWarning2");
               String str2 = UserLocaleMessageFormat.format("{0}{1}",
                     new Object[] { ApplicationMessages.getString("NSM_Panel_Vol_Avail.WARNING"), str });
               this.topTextArea_.setText(str2);
               this.bottomTextArea_.setText("");
               continue;
            }
   
            
            ArrayList lst_nsmSN_as_Strings = new ArrayList();
            lst_nsmSN_as_Strings.add(nsm_sn.toString());
   
            this.topTextArea_.setText(ApplicationMessages.getString("TCP_VolAvail.changeSettings"));
            this.bottomTextArea_.setText(ApplicationMessages.getString("TCP_VolAvail.confirm"));
   
            if (id.getGlobal().canDo90Stuff()) {
   
               // Automatic volumes are skipped only in this branch; both branches skip volumes the
               // global data no longer knows and volumes being deleted.
               StoreVolumeAvail2.VolumeReason[] vrs = sva2.getVolumeReasons();
               for (int i2 = 0; i2 < vrs.length; ++i2) {
   
                  VolumeStack v = (VolumeStack) id.getGlobal().getVolume(vrs[i2].volumeId);          
                  if (v == null)
                     continue;
                  if ((v.isDeleting()) || (v.isAutomatic()))
                     continue;
                  
                  // assemble this just like we would for the reason display
                  String reason = "";
                  StringBuffer sb = new StringBuffer();
                  // Joins one info message per reason code, with the separator only between
                  // entries: for codes A and B the loop gives A, separator, B, and for no codes an
                  // empty reason. lstAdditionalInfo is read at the same index, so it must be at
                  // least as long as lstReasons.
                  for (int i3 = 0; i3 < vrs[i2].lstReasons.size(); i3++) {

                     sb.append(InfoMessageUtility.getInfoMessage(vrs[i2].lstReasons.get(i3).byteValue(),
                           id.getGlobal(), vrs[i2].lstAdditionalInfo.get(i3)));
                     if (i3 + 1 < vrs[i2].lstReasons.size()) {
                        sb.append(ApplicationMessages.getString("InfoMessageUtility.reasonSeparator"));
                     }
                  }
                  reason = sb.toString();
                  displayVolumeInfo(v, reason, id);
               }
            } else {
   
               StoreVolumeAvail.VolumeReason[] vrs = sva.getVolumeReasons();
               for (int i2 = 0; i2 < vrs.length; ++i2) {
   
                  VolumeStack v = (VolumeStack) id.getGlobal().getVolume(vrs[i2].volumeId);
                  if (v == null)
                     continue;
                  if (v.isDeleting())
                     continue;
   
                  displayVolumeInfo(v, vrs[i2].reason.toString(), id);
               }
            }
         }
      }

      //fix row heights
      MultiLineCellRenderer.setAllRowHeights(this.jTable1);
      
      // Reapplies the selection recorded before the table was cleared, now that the rows are
      // rebuilt.
      rls.reselectRows(jTable1);
   }
   
   /**
    * Follows the branches of setAllValuesInThisPanel without building rows. It returns true when
    * the table already has rows, when the back end can't report info messages, or when any
    * non-null store lacks its report in the shape chosen by canDo90Stuff. It returns false when
    * not logged in and in every other case. Because it reads the current row count, its answer
    * depends on setAllValuesInThisPanel having run first.
    */
   public boolean userNeedsToSeeThis(){
      
      if (this.jTable1.getRowCount() > 0)
         return true;

      // check here to see if we are suppose to show anything
      systemIdDataModel id = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if (id == null || id.getGlobal() == null)
         return false;
   
      
      // can the back end report info messages?
      if (id.getVersion().canDoInfoMessages() == false) {

         // In this case the panel shows an upgrade message, so it counts as something to see.
         return true;
      }
      
      if (stores_ != null && stores_.size() > 0){
         
         for (int y=0; y < stores_.size(); y++) {
            Store s = stores_.get(y);
            
            if (id.getGlobal().canDo90Stuff()){
               
               if (s != null && id.getStoreVolAvail2(s.getId()) == null)
                  return true;
            }
            else{
               
               if (s != null && id.getStoreVolAvail(s.getId()) == null)
                  return true;
            }
         }
      }
      return false;
   }


   
   
   private static final long serialVersionUID = -4;
   
   private JTextArea topTextArea_;
   private JTextArea bottomTextArea_;

   /**
    * Builds a one-column grid: optional help button at the top right, then top text, caption, the
    * table in rows 3 to 4 taking all extra width and height, and bottom text. The two text areas
    * are read-only, wrap at word boundaries and take the caption's background so they read as
    * plain text.
    */
   protected void jbInit() throws Exception {
      
      setLayout( new GridBagLayout() );

      final JLabel swing_textArea = new JLabel(ApplicationMessages.getString("UpgradeVolAvail.volumesAndSnapshots"));

      this.topTextArea_ = new JTextArea();
      this.topTextArea_.setWrapStyleWord(true);
      this.topTextArea_.setLineWrap(true);
      this.topTextArea_.setEditable(false);
      this.topTextArea_.setBackground(swing_textArea.getBackground());
      
      this.bottomTextArea_ = new JTextArea();
      this.bottomTextArea_.setWrapStyleWord(true);
      this.bottomTextArea_.setLineWrap(true);
      this.bottomTextArea_.setEditable(false);
      this.bottomTextArea_.setBackground(swing_textArea.getBackground());
      
      this.jScrollPane1.getViewport().add( this.jTable1, null );
      
      
      if (!this.hideStuff) {
      add( this.jButtonHelp, 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                  new Insets(5, 5, 5, 5), 0, 0) );
      }
      add( this.topTextArea_, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
            ,new Insets(5, 5, 5, 5), 0, 0) );
      add( swing_textArea, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE
            ,new Insets(5, 5, 2, 5), 0, 0) );
      add( this.jScrollPane1, new GridBagConstraints(0, 3, 2, 2, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                  new Insets(2, 5, 5, 5), 0, 0) );
      add( this.bottomTextArea_, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(5, 5, 5, 5), 0, 0) );

      this.jTable1.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

      // Columns 0 to 3 use the availability renderer, and column 4, which holds the list of
      // connection statuses, uses the multi-line renderer. The table model therefore needs at
      // least five columns.
      this.jTable1.getColumnModel().getColumn(0).setCellRenderer( new VolumeAvailability_TableRenderer() );
      this.jTable1.getColumnModel().getColumn(1).setCellRenderer( new VolumeAvailability_TableRenderer() );
      this.jTable1.getColumnModel().getColumn(2).setCellRenderer( new VolumeAvailability_TableRenderer() );
      this.jTable1.getColumnModel().getColumn(3).setCellRenderer( new VolumeAvailability_TableRenderer() );
      this.jTable1.getColumnModel().getColumn(4).setCellRenderer( new MultiLineCellRenderer() );

      // Preferred widths in pixels by column index; any column past index 4 keeps its default
      // width.
      for (int x = 0; x < this.jTable1.getColumnCount(); ++x) {

            TableColumn column = this.jTable1.getColumnModel().getColumn(x);

            switch (x) {
            case 0:
               column.setPreferredWidth(150);
               break;
            case 1:
               column.setPreferredWidth(125);
               break;
            case 2:
               column.setPreferredWidth(125);
               break;
            case 3:
               column.setPreferredWidth(200);
               break;
            case 4:
               column.setPreferredWidth(100);
               break;
            
            default:
               break;
            }
      }

      this.jTable1.setBaseMenu(
            new CombinedMenu(this.jTable1, 0, this, false
                  ,"ModuleAvailabilityTab"));
   }

   /**
    * Adds one row: the volume's id paired with the system id in column 0, then status, Network
    * RAID text, the reason string, and a list holding one status per iSCSI connection. A volume
    * with no iSCSI connections gets no row. A volume already in the table keeps its first row, so
    * reasons from a later store for the same volume are not shown.
    */
   protected void displayVolumeInfo(VolumeStack v, String reason, systemIdDataModel id){
      
      StringAndColor status = v.getStatusString();

      String networkRaid = v.getNetworkRaidText(id.getGlobal());
            
      ArrayList dataList = new ArrayList();
      
      iSCSIConnection conn[] = v.getIscsiConnections();
      for (int i2 = 0; i2 < conn.length; ++i2) {
         dataList.add(conn[i2].getStatus(id.getSystemID()));
      }
      
      Object newRow[] = new Object[] { new unique_Id_Base(v.getId().getIdAsString(), 
            id.getSystemID(), ""), status, networkRaid, reason, dataList };
      
      if (dataList.size() > 0 && !this.isAlreadyInTable(newRow)) {
         DefaultTableModel tm = (DefaultTableModel) this.jTable1.getModel();
         tm.addRow(newRow);
      }
   }

   // for TCP only: we suppress multiple rows for the same volume
   private boolean isAlreadyInTable(Object[] newRow) {
      
      boolean answer = false;
      // Rows are matched only on the column 0 id, by equals; status, reason and the other columns
      // are not compared.
      unique_Id_Base volUbase = (unique_Id_Base)newRow[0];
      
      DefaultTableModel tm = (DefaultTableModel) this.jTable1.getModel();
      if (tm.getRowCount() == 0)
         return false;
      
      for (int x = 0; x < tm.getRowCount(); x++) {

         unique_Id_Base tableUbase = 
               (unique_Id_Base) tm.getValueAt(x, 0);
         if (volUbase.equals(tableUbase) == true)
            return true;
      }
      return answer; 
   }
}
