/*
 * Builds and runs a modal dialog in which the user picks which servers, server clusters or volume
 * lists get access to one volume or snapshot, or to a volume or snapshot not yet created. A
 * factory picks a Dialog or Frame owner. init checks the management group and the volume, lays out
 * notes and embeds an AssignServersToVolume_Panel that holds the editable table. On OK the table
 * edit is committed and a multi-server warning may be shown; then either the dialog just closes so
 * the caller can read the rows, or, for the auto-commit type, unassignments are confirmed and the
 * panel's pending changes become DbdMessage commands. The Fibre Channel path also tracks the LUNs
 * in use per server or volume list so that duplicates are refused, and the commands are composed
 * into one operation queued through the base dialog.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Extends BaseDialog, whose dialogDone field is cast to systemIdDataModel wherever commands are
 * built, and whose error, addActionToDo and bailBecauseCommunicationFailed methods are used to
 * report problems and queue the composed operation.
 */
public class AssignServersToVolume_Dialog extends BaseDialog {
   private static final long serialVersionUID = -2238445812687960845L;
   /**
    * The two EXISTING types need a volume id that resolves to a volume. Only
    * EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT builds and queues commands on OK; the other types
    * just close and leave the rows to the caller.
    */
   public static enum Type {EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT, EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT, NEW_VOLUME, NEW_SNAPSHOT};
   public static final String titleText = ApplicationMessages.getString("AssignServersToVolume_Dialog.title");
   /**
    * Model kept by init; the confirmation messages and the iSCSI session count read it, while the
    * command builders use dialogDone instead.
    */
   private systemIdDataModel sysIdDataModel; 
   
   /**
    * Defaults to the auto-commit type; init overwrites it before any check that reads it.
    */
   private AssignServersToVolume_Dialog.Type _type = Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT;
   /**
    * Stays null for NEW_VOLUME and NEW_SNAPSHOT when no volume id is given; for the EXISTING types
    * init only gets past its checks once this is non-null.
    */
   private Volume _volume;
   /**
    * Rows handed in by the caller. getPreviousRows returns them unchanged after a cancel, and
    * getCurrentServersForVolume, when the list is non-empty, uses them as the set of servers to
    * inspect.
    */
   private List<Object[]> _lstPreviousRows;
  
   private AssignServersToVolume_Panel pnlAssignServersToVolume;
   /**
    * 650 by 450 is set as both the minimum and the preferred size at the start of init.
    */
   private int displayWidth = 650;
   private int displayHeight = 450;
   
   /**
    * Set in init from the system id's connection type and passed to the panel. When true and fewer
    * than two systems have FC enabled, an iSCSI-only info note is shown.
    */
   private boolean FCCapable = false;
   private JPanel connTypeInfoPanel = new JPanel();
   private JLabel lblConnTypeInfo = new JLabel();


   /**
    * These button labels are also put into the warning texts, so the messages name the buttons the
    * user actually sees.
    */
   private static final String strContinue = ApplicationMessages.getString("AssignServersToVolume_Dialog.continueButtonText");
   private static final String strCancel = ApplicationMessages.getString("CommonText.Cancel");
   private static final String strOK = ApplicationMessages.getString("CommonText.OK");
   
   /**
    * Convenience overload with no cluster; the panel is then built with a null cluster.
    */
   public static AssignServersToVolume_Dialog Create(Component parent, 
	         systemIdDataModel sysIdDataModelIn,
	         Id volumeId, 
	         AssignServersToVolume_Dialog.Type type,
	         List<Object[]> lst)
   {
		return Create(parent, sysIdDataModelIn, null, volumeId, type, lst);
   }
   
   public static AssignServersToVolume_Dialog Create(Component parent,
			systemIdDataModel sysIdDataModelIn, 
			Cluster cluster,
			Id volumeId,
            AssignServersToVolume_Dialog.Type type,
            List<Object[]> lst) 
   {
	  // The owning window decides which constructor runs: a Dialog owner is passed as a Dialog,
	  // and any other window is cast to Frame.
	  Window window_ = new GUI_Utilities().getWindowForComponent(parent);
	  if (window_ instanceof Dialog) {
		  return new AssignServersToVolume_Dialog((Dialog)window_, sysIdDataModelIn, cluster, volumeId, type, lst);
	  }
	  else {
		  return new AssignServersToVolume_Dialog((Frame)window_, sysIdDataModelIn, cluster, volumeId, type, lst); 
	  }
   }
   
   private AssignServersToVolume_Dialog(Frame parent, 
	     systemIdDataModel sysIdDataModelIn, 
	     Cluster cluster,
		 Id volumeId, 
		 AssignServersToVolume_Dialog.Type type,
		 List<Object[]> lst)
   {
      super(parent, sysIdDataModelIn, titleText);
      init(parent, sysIdDataModelIn, cluster, volumeId, type, lst);
   }
   
   private AssignServersToVolume_Dialog(Dialog parent, 
	     systemIdDataModel sysIdDataModelIn, 
	     Cluster cluster,
		 Id volumeId, 
		 AssignServersToVolume_Dialog.Type type,
		 List<Object[]> lst)
	   {
	      super(parent, sysIdDataModelIn, titleText);
	      init(parent, sysIdDataModelIn, cluster, volumeId, type, lst);
	   }
   
   /**
    * Runs each precondition in turn and stops at the first failure, each time showing an error and
    * running the cancel handler as if Cancel had been pressed. After such a stop
    * pnlAssignServersToVolume is still null, so getPreviousRows returns null unless the dialog
    * counts as cancelled.
    */
   private void init(Component parent, 
		 systemIdDataModel sysIdDataModelIn,
		 Cluster cluster,
  		 Id volumeId, 
		 AssignServersToVolume_Dialog.Type type,
		 List<Object[]> lst) 
   {
	  setMinimumSize(new Dimension(displayWidth, displayHeight));
	  setPreferredSize(new Dimension(displayWidth, displayHeight));
      // A failure already recorded by BaseDialog stops setup before any field is assigned, which
      // leaves sysIdDataModel and the panel null.
      if (anyFaliures()) {
    	  return;
      }
      
      sysIdDataModel = sysIdDataModelIn;
      
      _type = type;
      
      jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().AssignUnassignServers_HS);

      if (sysIdDataModel == null) {
    	  error(ApplicationMessages.getString("AssignServersToVolume_Dialog.missingManagementGroupError"));
    	  b_cancel_actionPerformed(null);
    	  return;
      }
      if (sysIdDataModel.getGlobal() == null) {
    	  error(ApplicationMessages.getString("AssignServersToVolume_Dialog.logInError"));
    	  b_cancel_actionPerformed(null);
    	  return;
      }
      
      // An IsolateAuthGroup_Invis is built for each client-auth group; if any of them reports
      // failures, the whole dialog is cancelled.
      Client_Auth[] sgList = sysIdDataModel.getGlobal().getClientAuth();
      for (int i = 0; i < sgList.length; ++i)
      {
    	  IsolateAuthGroup_Invis isolateAuthGroup_Inv = IsolateAuthGroup_Invis.Create(parent, sysIdDataModel, sgList[i].getId());
    	  if (isolateAuthGroup_Inv.anyFaliures())
    	  {
    		  b_cancel_actionPerformed(null);
    		  return;
    	  }
      }
      
      // Check for single FC node setup in which case volume assignment can NOT be done
      if(sysIdDataModel.canDoFibreChannel() && sysIdDataModel.isSingleFCNodeMG()) {
          // fcVolFlag starts at 1 and is ANDed with 1 for each group without iSCSI and with 0 for
          // each group that has it, so it stays 1 only when no group has iSCSI enabled. Example:
          // groups with iSCSI false, then true give 1&1=1, then 1&0=0, so setup continues; an
          // empty group list leaves 1 and shows the warning.
          int fcVolFlag = 1;
          for (Client_Auth sg : sgList) {
            fcVolFlag &= (sg.is_iSCSI_Enabled()) == false ? 1 : 0;
          }
          if (fcVolFlag == 1) {
              GUI_ErrorDialog gui_ErrorDialog= new GUI_ErrorDialog();
              gui_ErrorDialog.ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("AuthGroupPopupMenu.singleFCNodeAssignVolError1"), JOptionPane.WARNING_MESSAGE);
              b_cancel_actionPerformed(null);
              return;
          }
      }

      // The existing-volume types need an id; the new-volume and new-snapshot types may pass null.
      if (volumeId == null && (_type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT))
      {
    	  error(ApplicationMessages.getString("AssignServersToVolume_Dialog.noVolumeSelectedError"));
    	  b_cancel_actionPerformed(null);
    	  return;
      }
      
      if (volumeId != null) {
    	  _volume = sysIdDataModel.getGlobal().getVolume(volumeId);
      }
      // Covers an id that was given but that Global.getVolume did not resolve.
      if (_volume == null && (_type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT)) {
    	  error(ApplicationMessages.getString("AssignServersToVolume_Dialog.missingVolumeError"));
    	  b_cancel_actionPerformed(null);
    	  return;
      }
      
      // isVolume picks the volume or snapshot wording of the no-VIP note: existing items use
      // volumeIsTop, NEW_VOLUME keeps true and NEW_SNAPSHOT sets false.
      boolean isVolume = true;
      
      if(_type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT) {
         if (_volume.volumeIsTop(sysIdDataModel.getGlobal())) {
        	isVolume = true;
            topTextJLabel.setText(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.chooseServersForVolume", new Object[] {_volume.getVolumeName().toString()}));
         }
         else {
        	isVolume = false;
            topTextJLabel.setText(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.chooseServersForSnapshot", new Object[] {_volume.getVolumeName().toString()}));
         }
      }
      else if (_type == Type.NEW_VOLUME) {
         topTextJLabel.setText(ApplicationMessages.getString("AssignServersToVolume_Dialog.chooseServersForNewVolume"));
      }
      else if (_type == Type.NEW_SNAPSHOT) {
    	 isVolume = false;
         topTextJLabel.setText(ApplicationMessages.getString("AssignServersToVolume_Dialog.chooseServersForNewSnapshot"));
      }
      
      // determine if it is FC capable
      FCCapable = AuthGroupPopupMenu.isFCCapableConnectionType(sysIdDataModel.getSystemID());
      
      // Grid row for the next item in the upper panel. Example: when FC capable with fewer than
      // two FC systems, the info panel takes row 1, the boot-assign label row 2 and a no-VIP note
      // row 3; otherwise the label takes row 1 and the note row 2.
      int row = 1;
      
      //if it FC capable
      if(FCCapable) {
          // check the num of FC enabled systems
          if(sysIdDataModel.getNumFcEnabledSystems() < 2) {
              connTypeInfoPanel.setLayout(new GridBagLayout());
              JLabel lblInfoIcon = new JLabel();
              lblInfoIcon.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
              connTypeInfoPanel.add(lblInfoIcon,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
              // Wrapping the text in html lets the JLabel break long text across lines inside its
              // BOTH-filled cell.
              lblConnTypeInfo.setText("<html>" + ApplicationMessages.getString("AssignServersToVolume_Dialog.connTypeiSCSIOnlyInfoText") +"</html>");    
              connTypeInfoPanel.add(lblConnTypeInfo,new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
              upperPanel.add(connTypeInfoPanel,new GridBagConstraints(0,row++,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
          }
      }
 
      // Placed at the current row and spanning two columns; the no-VIP note goes one row below it.
      JLabel lbl = new JLabel(ApplicationMessages.getHtmlString("AssignServersToVolume_Dialog.serverClusterBootAssignTxt"));
      upperPanel.add(lbl, new GridBagConstraints(0,row,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
      
	  close_even_on_error = true;
	  _lstPreviousRows = lst;
	  boolean hasFC = sysIdDataModel.canDoFibreChannel();	
	  boolean hasIET = sysIdDataModel.isIETEnabled();
        // The panel gets the mapped panel type, the caller's rows, the dialog's OK and Help
        // buttons, and the FC-capable, FC and IET flags that shape its table.
        pnlAssignServersToVolume = new AssignServersToVolume_Panel(_volume, cluster, sysIdDataModel, getPanelType(), lst, b_ok, jButtonHelp, FCCapable, hasFC, hasIET);
      // When the table has no rows, a warning with two bullet points is shown and init returns
      // before the panel is added or the dialog is positioned. The panel field is already set, so
      // getPreviousRows can still return its rows.
      if (pnlAssignServersToVolume.tblListening.getRowCount() == 0) {
          String topTxt = ApplicationMessages.getString("AssignServersToVolume_Dialog.noServerAvailableAssignUnassign");
          ArrayList<String> bullets1 = new ArrayList<String>();
          bullets1.add(ApplicationMessages.getString("AssignServersToVolume_Dialog.noServerAvailableAssignUnassignBullet1"));
        	  bullets1.add(ApplicationMessages.getString("AssignServersToVolume_Dialog.noServerAvailableAssignUnassignBullet2"));
          GUI_ErrorDialog gui_ErrorDialog= new GUI_ErrorDialog();
          String[] message = new String[]{gui_ErrorDialog.DisplayMessageWithBullets(topTxt,bullets1,"",false,90,false)};
          gui_ErrorDialog.ShowErrorCloseDlg(this, message, JOptionPane.WARNING_MESSAGE);
          return;
      }

      // Show a note when the cluster has no VIP
      if (!pnlAssignServersToVolume.clusterHasVIP())
      {
    	  // The panel decides whether the cluster has a VIP; without one, a note with a bold title
    	  // and an info icon is placed under the boot-assign label.
    	  String title = ApplicationMessages.getString("AssignServersToVolume_Dialog.noteHeader");
          String note;
    	  if (isVolume) {
    		  note = ApplicationMessages.getString("AssignServersToVolume_Dialog.noVipForVolumeNote");
    	  }
    	  else {
     		  note = ApplicationMessages.getString("AssignServersToVolume_Dialog.noVipForSnapshotNote");
    	  }
    	  String text = ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.noteFormat", new Object[] { "<B>" + title + "</B>", note});
  
    	  // Uses a width argument of 90 with Html hard breaks, the same width the unassign
    	  // confirmation messages use.
    	  text = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(text, 90, false,GUI_ErrorDialog.HardBreakType.Html);

      	  JLabel label = new JLabel(text);
      	  label.setIcon(IconNames.getIconNames().imgInfoIcon);
          label.setVerticalTextPosition(SwingConstants.TOP);
          upperPanel.add(label, new GridBagConstraints(0,row + 1,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
      }
      
      // Reached only when every check passed; the panel goes into the centre after all notes are
      // placed, and setPosition follows.
      addCenterComponent(pnlAssignServersToVolume);
      setPosition();
   }

   
   /**
    * Reloads the table from the given rows through the panel; needs init to have built the panel.
    */
   public void refresh(List<Object[]> lst)
   {
	  pnlAssignServersToVolume.populateTableBasedOnTempData(lst);
   }
   
   public AssignServersToVolume_Panel getAssignServersToVolume_Panel()
   {
	  return pnlAssignServersToVolume;
   }
   
   /**
    * After a cancel the caller's original rows come back untouched and table edits are discarded;
    * otherwise the panel's current rows are returned, or null when init stopped before building
    * the panel.
    */
   public List<Object[]> getPreviousRows() 
   {
	  if (wasCancelled()) {
		  return _lstPreviousRows;
	  }
	  if (pnlAssignServersToVolume != null) {
		  return pnlAssignServersToVolume.getRows();
	  }
	  return null;
   }
   
   /**
    * Maps this dialog's Type one to one onto the panel's Type of the same name; any other value,
    * null included, falls back to auto commit.
    */
   private AssignServersToVolume_Panel.Type getPanelType () {
	   
	      if(_type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT) {
	    	  return AssignServersToVolume_Panel.Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT;
	      }
	      else if (_type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT) {
	    	  return AssignServersToVolume_Panel.Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT;
	      }
	      else if (_type == Type.NEW_VOLUME) {
	    	  return AssignServersToVolume_Panel.Type.NEW_VOLUME;
	      }
	      else if (_type == Type.NEW_SNAPSHOT) {
	    	  return AssignServersToVolume_Panel.Type.NEW_SNAPSHOT;
	      }
	      return AssignServersToVolume_Panel.Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT;

	   
   }
   
   /**
    * Returns a warning naming the Continue and Cancel buttons when the proposed assignment would
    * leave more than one distinct volume list referencing the volume, else null. Example: current
    * lists vl1 and vl2, with vl2 marked for deletion and vl3 added, give {vl1, vl3}; the size is
    * 2, so the warning is built.
    */
   private String getMultipleServersForVolumeErrorMessage() 
   {
	  String msg = null;
	  
	  List<Client_Auth> lstCurrentServersForVolume = getCurrentServersForVolume();
	  
      List<Id> lstProposedServersForVolume = getProposedServersForVolume(lstCurrentServersForVolume);
      
      int currentNumServers = lstProposedServersForVolume.size();
      if (currentNumServers > 1) {
    	 msg = ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.multipleServerWarning", new Object[] {strContinue, strCancel});
      }
      
      return msg;
   }
   
   /**
    * Collects the client-auth groups whose volume list already has an ACL entry for _volume. New
    * items, or a null volume, give an empty list.
    */
   private List<Client_Auth> getCurrentServersForVolume() 
   {
	   List<Client_Auth> lstClientAuthsThatReferenceVolume = new ArrayList<Client_Auth>();
	   
	   if (_type == Type.NEW_VOLUME || _type == Type.NEW_SNAPSHOT || _volume == null) {
		   return lstClientAuthsThatReferenceVolume;
	   }
	   
	   // When the caller supplied rows, only the groups named in their first column are checked,
	   // so servers outside those rows are ignored; otherwise every group in Global is checked.
	   if (_lstPreviousRows != null && _lstPreviousRows.size() > 0) {
		   for (int i = 0; i < _lstPreviousRows.size(); ++i) {
			   Object[] row = _lstPreviousRows.get(i);
			   // Column 0 of each row must hold a unique_Id_Base, or this cast throws
			   // ClassCastException.
			   unique_Id_Base unique_Id_Base = (unique_Id_Base)row[0];
			   Id clientAuthId = unique_Id_Base.getId();
			   Client_Auth clientAuth = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(clientAuthId);
			   // _volume is cast to VolumeStack to query its ACL; a null ACL means this group's
			   // volume list does not hold the volume.
			   if (clientAuth != null && ((VolumeStack)_volume).getVolumeAclForVolumeList(clientAuth.getVolumeListId()) != null) {
				     lstClientAuthsThatReferenceVolume.add(clientAuth);
			    }
		   }
	   }
	   else {
		   Client_Auth[] clientAuths =  ((systemIdDataModel)dialogDone).getGlobal().getClientAuth();
		   if (clientAuths == null) {
			   return lstClientAuthsThatReferenceVolume;
		   }
		   
		   for (int i = 0; i < clientAuths.length; ++i) {
			   Client_Auth clientAuth = clientAuths[i];
			   if (clientAuth != null && ((VolumeStack)_volume).getVolumeAclForVolumeList(clientAuth.getVolumeListId()) != null) {
			        lstClientAuthsThatReferenceVolume.add(clientAuth);
			   }
		   }
	   }
	   
	   return lstClientAuthsThatReferenceVolume;
   }
   
   /**
    * Starts from the distinct volume-list ids of the current groups, removes the ids of rows
    * marked for deletion and adds the ids of rows marked for addition, keeping each id at most
    * once. Servers that share one volume list therefore count once.
    */
   private List<Id> getProposedServersForVolume(List<Client_Auth> lstCurrentServersForVolume)
   {
	   List<Id> lstServerIdsThatWouldReferenceVolume = new ArrayList<Id>();
	   
	   if (lstCurrentServersForVolume != null)
	   {
		   for (Client_Auth authGroup : lstCurrentServersForVolume)
		   {
			   Id vlId = authGroup.getVolumeListId();
			   if (vlId != null) 
			   {
				   if (!lstServerIdsThatWouldReferenceVolume.contains(vlId))
				   {
					   lstServerIdsThatWouldReferenceVolume.add(vlId);
				   }
			   }
		   }
	   }
	   
	   ArrayList<permissionsForVolume> lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted = pnlAssignServersToVolume.getServersThatHaveTheVolumeInTheirVolumeListAndItShouldBeDeleted();
	   if (lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted != null)
	   {
		   for (int i = 0; i < lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.size(); ++i)
		   {
			   permissionsForVolume row = lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.get(i);
			   Client_Auth sg = row.getServer((systemIdDataModel)dialogDone);
			   VolumeList vl = row.getVolList((systemIdDataModel)dialogDone);
			    
			   // A row names either a server, whose volume list id is used, or a volume list
			   // directly; the server takes precedence when both resolve.
			   Id vlId = null;
			   if (sg != null)
			   {
				   vlId = sg.getVolumeListId();
			   }
			   else if (vl != null)
			   {
				   vlId = vl.getId();
			   }
			   if (vlId != null && lstServerIdsThatWouldReferenceVolume.contains(vlId))
			   {
				   // The list holds no duplicates, so removing the first match removes the id
				   // entirely.
				   lstServerIdsThatWouldReferenceVolume.remove(vlId);
			   }
		   }
	   }
	   
	   ArrayList<permissionsForVolume> lstServersThatDoNotExistInTableButHaveTheVolumeAndItShouldBeAdded = pnlAssignServersToVolume.getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded();
	   if (lstServersThatDoNotExistInTableButHaveTheVolumeAndItShouldBeAdded != null)
	   {
		   for (int i = 0; i < lstServersThatDoNotExistInTableButHaveTheVolumeAndItShouldBeAdded.size(); ++i)
		   {
			   permissionsForVolume row = lstServersThatDoNotExistInTableButHaveTheVolumeAndItShouldBeAdded.get(i);
			   Client_Auth sg = row.getServer((systemIdDataModel)dialogDone);
			   VolumeList vl = row.getVolList((systemIdDataModel)dialogDone);
			   
			   Id vlId = null;
			   if (sg != null)
			   {
				   vlId = sg.getVolumeListId();
			   }
			   else if (vl != null)
			   {
				   vlId = vl.getId();
			   }
			   
			   if (vlId != null && !lstServerIdsThatWouldReferenceVolume.contains(vlId))
			   {
				   lstServerIdsThatWouldReferenceVolume.add(vlId);
			   }
		   }
	   }
	   
	   return lstServerIdsThatWouldReferenceVolume;
   }
   
   /**
    * Returns true when no warning applies or the user chose Continue. The message is broken at 65
    * characters, and pane.getValue returns the chosen option object, so choosing Cancel or closing
    * the window yields false.
    */
   private boolean verifyServerAssociations()
   {
	  String msg = getMultipleServersForVolumeErrorMessage();
      if (msg != null) {
         String[] brokenMessageArr = new GUI_ErrorDialog().BreakStringIntoArray(msg, 65, GUI_ErrorDialog.HardBreakType.Newline);
         Object[] messageAsObjectArray = getMessageAsObjectArray(new String[0], brokenMessageArr);
         JOptionPane pane = new JOptionPane(messageAsObjectArray, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, new Object[] {strContinue, strCancel}, null);
         JDialog dialog = pane.createDialog(MasterComponent.getMasterComponent(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
         dialog.setLocationRelativeTo(MasterComponent.getMasterComponent());
         // The dialog from createDialog is modal, so setVisible blocks until the user answers and
         // getValue below reads the final choice.
         dialog.setVisible(true);
         dialog.dispose();
         
         Object o = pane.getValue();
         if (!strContinue.equals(o)) {
    	    return false;
         }
      }
      
      return true;
   }
   
   /**
    * Builds commands for FC- and IET-capable groups in three passes, deletions, then additions,
    * then permission changes, and returns them. Any exception, or a duplicate LUN on an addition,
    * returns null. Deletions go first so the LUNs they free are no longer counted when additions
    * are checked. With newOp set, the commands are composed into one operation and queued, and
    * then the base OK handler runs.
    */
   public ArrayList<DbdMessage> executeOperationsFC(boolean newOp)
   {
	  ArrayList<DbdMessage> lstCmds = new ArrayList<DbdMessage>();
	  
	  // dialogDone from BaseDialog holds the model here; every lookup and command in this method
	  // uses it.
	  systemIdDataModel sysId = (systemIdDataModel)dialogDone;
	  
      // the pairs of already assigned LUNs per server, server cluster or volume list
      Map<Id, ArrayList<Pair<Id, Long>>> mapCumulativeSgAndSgClAndVlToLuns = new HashMap<Id, ArrayList<Pair<Id, Long>>>();
      // the same for IET connections
      Map<Id, ArrayList<Pair<Id, Long>>> mapCumulativeSgAndSgClAndVlToIETLuns = new HashMap<Id, ArrayList<Pair<Id, Long>>>();
      
      // collect the LUNs already assigned to each server or server cluster shown in the table
      for (Id serverOrServerClusterIdOfDisplayRow : this.pnlAssignServersToVolume.getAllServerServerClusterIdsinTable())
      {
    	  // Each display row id is looked up both as a client-auth group and as a volume list.
    	  // When a volume list resolves, the row is treated as a server cluster and its LUNs go
    	  // only into the FC map; otherwise the group's LUNs go into both the FC and the IET map.
    	  Client_Auth sgOfDisplayRow = sysId.getGlobal().getClientAuth(serverOrServerClusterIdOfDisplayRow);
    	  VolumeList vlOfServerClusterDisplayRow = sysId.getGlobal().getVolumeList(serverOrServerClusterIdOfDisplayRow);
    	  if (vlOfServerClusterDisplayRow != null) {
    		  AssignCore_Panel.getAllAsignedLunsServerCluster(sysId, vlOfServerClusterDisplayRow, mapCumulativeSgAndSgClAndVlToLuns);
    	  }
    	  else {
      	      AssignCore_Panel.getAllAsignedLuns(sysId, sgOfDisplayRow, mapCumulativeSgAndSgClAndVlToLuns);
      	      AssignCore_Panel.getAllIETAsignedLuns(sysId, sgOfDisplayRow, mapCumulativeSgAndSgClAndVlToIETLuns);
          }
      }

	  try
	  {
    	  // Each deletion targets the row's volume list when that resolves, otherwise the volume
    	  // list of the row's server.
    	  List<permissionsForVolume> lstServersToDeleteVolFor = this.pnlAssignServersToVolume.getServersThatHaveTheVolumeInTheirVolumeListAndItShouldBeDeletedFC();
    	  for (int i = 0; i < lstServersToDeleteVolFor.size(); ++i)
    	  {
    		  DbdMessage dMsg = null;
    		  if (lstServersToDeleteVolFor.get(i).getVolList(sysId) != null){
                 //need to delete volume assignment for associated server cluster     	  
        		  dMsg = Operation.delClientVolumeList(false, lstServersToDeleteVolFor.get(i).getVolList(sysId).getId(), lstServersToDeleteVolFor.get(i).getVolumeStack(sysId).getId(), sysId, false);
    		  }else{
    			// need to delete volume assignment for associated server
        		  dMsg = Operation.delClientVolumeList(false, lstServersToDeleteVolFor.get(i).getServer(sysId).getVolumeListId(), lstServersToDeleteVolFor.get(i).getVolumeStack(sysId).getId(), sysId, false);
    		  }
    	      
    		  if (dMsg != null)
    		  {
    			  lstCmds.add(dMsg);
    			  // keep the maps of assigned luns and IET assigned luns up to date as we go along
    			  if (lstServersToDeleteVolFor.get(i).getTransport_type() == 1)// FC transport
    			  {
    				  // Transport type 1 updates the FC map and any other type the IET map, so a
    				  // LUN freed here can be reused by a later addition for the same key.
    				  updateRemovedLunsForServerServerClusters(sysId, lstServersToDeleteVolFor.get(i), mapCumulativeSgAndSgClAndVlToLuns);
    			  }
    			  else
    			  {
    				  updateRemovedLunsForServerServerClusters(sysId, lstServersToDeleteVolFor.get(i), mapCumulativeSgAndSgClAndVlToIETLuns);
    			  }
    		  }
    	  }//end for loop for deleteVols
	  }
	  catch (Exception err)
	      {
		      // An exception while building deletions shows an error, hands the exception to
		      // bailBecauseCommunicationFailed and returns null, dropping the commands built so
		      // far.
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.deleteVolumesFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }


	  try
	  {
    	  List<permissionsForVolume> lstServersToAddVolToVolList = this.pnlAssignServersToVolume.getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAddedFC();
          for (int i = 0; i < lstServersToAddVolToVolList.size(); ++i)
    	  {
    		  DbdMessage dMsg = null;
    		  
    		  // retrieve the assigned luns associated with the server/servercluster
    	      ArrayList<Long> assignedLunsByServer = getServerAssignedLuns(sysId, lstServersToAddVolToVolList.get(i), mapCumulativeSgAndSgClAndVlToLuns);
              ArrayList<Long> assignedLunsByIETServer = getServerAssignedLuns(sysId, lstServersToAddVolToVolList.get(i), mapCumulativeSgAndSgClAndVlToIETLuns);
              // getServerAssignedLuns returns a fresh list of distinct LUNs for the row's key, so
              // changes to these lists stay local to this row. A row that fails
              // validateTransportTypeAndLun shows an error and gets no command, but the loop goes
              // on.
              if (validateTransportTypeAndLun(lstServersToAddVolToVolList.get(i).getTransport_type(), lstServersToAddVolToVolList.get(i).getLun()))
        	  {
	    		  if (lstServersToAddVolToVolList.get(i).getVolList(sysId) != null){
	    			  VolumeList lstServersToAddVolToLun = lstServersToAddVolToVolList.get(i).getVolList(sysId);  
	    			  
	    			  // lunIsFree is checked against the FC list for transport 1 and against the
	    			  // IET list otherwise.
	    			  boolean lunIsFree = false;
	    			  if (lstServersToAddVolToVolList.get(i).getTransport_type() == 1) {
	    			      lunIsFree = !assignedLunsByServer.contains(lstServersToAddVolToVolList.get(i).getLun());
	    			  }
	    			  else {
	    				  lunIsFree = !assignedLunsByIETServer.contains(lstServersToAddVolToVolList.get(i).getLun());	  
				      }

	    			  // The test rejects only a nonzero LUN that is already taken for this key,
	    			  // and then the whole run ends with null. Example: an FC row with LUN 3 whose
	    			  // key already holds LUNs 1 and 3 gets lunIsFree false and the error. An
	    			  // iSCSI row has LUN 0 after validation and never trips it.
	    			  if(lstServersToAddVolToVolList.get(i).getLun() != 0L && (lstServersToAddVolToVolList.get(i).getLun() == 0L || !lunIsFree)){
	    				  // duplicate lun
	    				  error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", new Object[] { lstServersToAddVolToVolList.get(i).getLun() , lstServersToAddVolToLun.getNameIdName()} ));
	    				  return null;
	    			  }else{
		    			  dMsg = Operation.addClientVolumeListFC(false, lstServersToAddVolToLun.getId(), lstServersToAddVolToVolList.get(i).getVolumeStack(sysId).getId(),
		    					  lstServersToAddVolToVolList.get(i).read,
		    					  lstServersToAddVolToVolList.get(i).readWrite, 
		    					  lstServersToAddVolToVolList.get(i).none,
		    					  lstServersToAddVolToVolList.get(i).getLun(),
		    					  lstServersToAddVolToVolList.get(i).getTransport_type(),
		    					  sysId,
		    					  false);
	    			  }
	    		  } else {
	    			   // Without a volume list, the row's server supplies the volume list id; when
	    			   // the server does not resolve either, no command is built for the row.
	    			   Client_Auth lstServersToAddVolToServerCluster = lstServersToAddVolToVolList.get(i).getServer(sysId); 
	    			   if (lstServersToAddVolToServerCluster != null) {
		    		   boolean lunIsFree = false;
		    		   if (lstServersToAddVolToVolList.get(i).getTransport_type() == 1) {
		    		      lunIsFree = !assignedLunsByServer.contains(lstServersToAddVolToVolList.get(i).getLun());
		    		   }
		    		   else {
		    			  lunIsFree = !assignedLunsByIETServer.contains(lstServersToAddVolToVolList.get(i).getLun());	  
			           }

		    		   if(lstServersToAddVolToVolList.get(i).getLun() != 0L && 
		    				   (lstServersToAddVolToVolList.get(i).getLun() == 0L || !lunIsFree)){
		    			   // duplicate lun
		    			   error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", new Object[] { lstServersToAddVolToVolList.get(i).getLun() , lstServersToAddVolToServerCluster.getNameIdName()} ));
		    			   return null;
		    		   }else{
				    	   dMsg = Operation.addClientVolumeListFC(false, lstServersToAddVolToVolList.get(i).getServer(sysId).getVolumeListId(), lstServersToAddVolToVolList.get(i).getVolumeStack(sysId).getId(),
				    			  	lstServersToAddVolToVolList.get(i).read,
				    			  	lstServersToAddVolToVolList.get(i).readWrite, 
				    			  	lstServersToAddVolToVolList.get(i).none,
				    			  	lstServersToAddVolToVolList.get(i).getLun(),
				    			  	lstServersToAddVolToVolList.get(i).getTransport_type(),
				    			  	sysId,
				    			  	false);
				    	   
				    	   // This adds only to the local copy; the map update after the command is
				    	   // what later rows see.
				    	   if (lstServersToAddVolToVolList.get(i).getTransport_type() == 1) {
			    		      assignedLunsByServer.add(lstServersToAddVolToVolList.get(i).getLun());
			    		   }
			    		   else {
			    			  assignedLunsByIETServer.add(lstServersToAddVolToVolList.get(i).getLun());	  
				           }
		    		   }
	    			   }
	    		  }
        	   }
    		  
    		  // Only rows that produced a command update the maps, keyed by the server id or, when
    		  // there is none, the volume list id.
    		  if (dMsg != null)
    		  {
    		     lstCmds.add(dMsg); 
    		  
    		     // record the newly assigned lun so that the same lun for the same server in another row is caught
    			 if (lstServersToAddVolToVolList.get(i).getTransport_type() == 1)// FC transport
    			 {
    				  updateAssignedLunsForServers(sysId, lstServersToAddVolToVolList.get(i), mapCumulativeSgAndSgClAndVlToLuns);
    			 }
    			 else
    			 {
    			      updateAssignedLunsForServers(sysId, lstServersToAddVolToVolList.get(i), mapCumulativeSgAndSgClAndVlToIETLuns);
    			 }
    			 
    		  }
    	  }//end for loop for addVols
	  }
	  catch (Exception err)
	      {
		      // Same bail-out as the deletion pass: the deletion commands already built are
		      // dropped along with the null result.
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.addVolumesFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }	  

	  try
	  {
		  // Permission changes for rows that keep the volume. Unlike additions, a duplicate LUN
		  // here shows an error and skips only that row, and the loop goes on.
		  List<permissionsForVolume> lstServersToChangeVolPermsFor = pnlAssignServersToVolume.getServersThatHaveTheVolumeInTheirVolumeListAndItShouldStayFC();
	      for (int i = 0; i < lstServersToChangeVolPermsFor.size(); ++i)
    	  {
    		  DbdMessage dMsg = null;
    		  // retrieve the assigned luns associated with the server/servercluster
    	      ArrayList<Long> assignedLunsByServer = getServerAssignedLuns(sysId, lstServersToChangeVolPermsFor.get(i), mapCumulativeSgAndSgClAndVlToLuns);
              ArrayList<Long> assignedLunsByIETServer = getServerAssignedLuns(sysId, lstServersToChangeVolPermsFor.get(i), mapCumulativeSgAndSgClAndVlToIETLuns);
              if (validateTransportTypeAndLun(lstServersToChangeVolPermsFor.get(i).getTransport_type(), lstServersToChangeVolPermsFor.get(i).getLun()))
        	  {    	    	  

	    		  if (lstServersToChangeVolPermsFor.get(i).getVolList(sysId) != null){
	    			  VolumeList lstServersToAddVolToLun = lstServersToChangeVolPermsFor.get(i).getVolList(sysId);  

	    			  // the lun is a duplicate if it is already assigned, but not by this very assignment
	    			  boolean lunTakenByOtherAssignment = false;
	    			  if (lstServersToChangeVolPermsFor.get(i).getTransport_type() == 1) {
	    				 // True only when the LUN is in the list and isExistingAssignment finds no
	    				 // current assignment of that LUN for this volume list and volume, so a
	    				 // row that keeps its own LUN is not flagged. Example: LUN 5 held by this
	    				 // same assignment gives contains true and isExistingAssignment true, so
	    				 // the result is false.
	    				 lunTakenByOtherAssignment = assignedLunsByServer.contains(lstServersToChangeVolPermsFor.get(i).getLun()) &&
	    				 (!assignedLunsByServer.contains(lstServersToChangeVolPermsFor.get(i).getLun()) || 
		    					      !AssignCore_Panel.isExistingAssignment(mapCumulativeSgAndSgClAndVlToLuns,lstServersToAddVolToLun.getId(), lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(), lstServersToChangeVolPermsFor.get(i).getLun()));
	    			  }
	    			  else {
	    				 lunTakenByOtherAssignment = assignedLunsByIETServer.contains(lstServersToChangeVolPermsFor.get(i).getLun()) && (!assignedLunsByIETServer.contains(lstServersToChangeVolPermsFor.get(i).getLun())
	    					                                      || !AssignCore_Panel.isExistingAssignment(mapCumulativeSgAndSgClAndVlToIETLuns, lstServersToAddVolToLun.getId(), lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(), lstServersToChangeVolPermsFor.get(i).getLun()));
				      }

	    			  // A nonzero LUN taken by another assignment reports the duplicate and leaves
	    			  // dMsg null, so no command is added for this row.
	    			  if(lstServersToChangeVolPermsFor.get(i).getLun() != 0L && (lstServersToChangeVolPermsFor.get(i).getLun() == 0L
	    					  || lunTakenByOtherAssignment)){
	    				  // duplicate lun
	    				  error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", new Object[] { lstServersToChangeVolPermsFor.get(i).getLun() , lstServersToAddVolToLun.getNameIdName()} ));
	    			  }else{
		    			  dMsg = Operation.setClientVolumeListFC(false, lstServersToAddVolToLun.getId(), lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(),
		    					  lstServersToChangeVolPermsFor.get(i).read,
		    					  lstServersToChangeVolPermsFor.get(i).readWrite, 
		    					  lstServersToChangeVolPermsFor.get(i).none,
		    					  lstServersToChangeVolPermsFor.get(i).getLun(),
		    					  lstServersToChangeVolPermsFor.get(i).getTransport_type(),
		    					  sysId,
		    					  false);	
	    			  }
	    		  } else {
	    			   // In this branch isExistingAssignment receives the group's own id, not a
	    			   // volume list id.
	    			   Client_Auth lstServersToAddVolToServerCluster = lstServersToChangeVolPermsFor.get(i).getServer(sysId); 
	    			   if (lstServersToAddVolToServerCluster != null) {
	    			     // the lun is a duplicate if it is already assigned, but not by this very assignment
	    			     boolean lunTakenByOtherAssignment = false;
		    		     if (lstServersToChangeVolPermsFor.get(i).getTransport_type() == 1) {
		    		         lunTakenByOtherAssignment = assignedLunsByServer.contains(lstServersToChangeVolPermsFor.get(i).getLun()) && 
		    			                                   (!assignedLunsByServer.contains(lstServersToChangeVolPermsFor.get(i).getLun())
		    					                                      || !AssignCore_Panel.isExistingAssignment(mapCumulativeSgAndSgClAndVlToLuns, lstServersToAddVolToServerCluster.getId(), lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(), lstServersToChangeVolPermsFor.get(i).getLun()));
		    		     }
		    		     else {
		    		    	 lunTakenByOtherAssignment = assignedLunsByIETServer.contains(lstServersToChangeVolPermsFor.get(i).getLun()) &&
		    			    			                            (!assignedLunsByIETServer.contains(lstServersToChangeVolPermsFor.get(i).getLun()) 
		    					                                      || !AssignCore_Panel.isExistingAssignment(mapCumulativeSgAndSgClAndVlToIETLuns, lstServersToAddVolToServerCluster.getId(), lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(), lstServersToChangeVolPermsFor.get(i).getLun()));
				         }
		    		
		    		     if(lstServersToChangeVolPermsFor.get(i).getLun() != 0L && (lstServersToChangeVolPermsFor.get(i).getLun() == 0L 
		    					                     || lunTakenByOtherAssignment)){
		    			     // duplicate lun
		    			     error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", new Object[] { lstServersToChangeVolPermsFor.get(i).getLun() , lstServersToAddVolToServerCluster.getNameIdName()} ));
		    		     }else{
				    	     dMsg = Operation.setClientVolumeListFC(false, lstServersToChangeVolPermsFor.get(i).getServer(sysId).getVolumeListId(), lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(),
				    			  	lstServersToChangeVolPermsFor.get(i).read,
				    			  	lstServersToChangeVolPermsFor.get(i).readWrite, 
				    			  	lstServersToChangeVolPermsFor.get(i).none,
				    			  	lstServersToChangeVolPermsFor.get(i).getLun(),
				    			  	lstServersToChangeVolPermsFor.get(i).getTransport_type(),
				    			  	sysId,
				    			  	false);
		    		     }
	    			   }
	    		  }
        		   
        	  }     		  

    		  // Permission changes leave the LUN maps unchanged, since this is the last pass that
    		  // reads them.
    		  if (dMsg != null)
    		  {
    		     lstCmds.add(dMsg); 
    		  }
    	  }
	  }
	  catch (Exception err)
	      {
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.changePermissionsFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }
	  
      // now do operations outstanding.
	  try
	  {
      // Nothing is queued when newOp is false, so callers can collect the commands without
      // committing them, and an empty list is not composed either. The operation name depends on
      // whether _volume is the top of its stack.
      if (newOp && lstCmds.size() > 0) 
      {
    	  String volumeOperationName;
    	  if (_volume.volumeIsTop(sysId.getGlobal())) {
    		  volumeOperationName = ApplicationMessages.getString("AssignServersToVolume_Dialog.modifyVolumeOperation");
    	  }
    	  else {
    		  volumeOperationName = ApplicationMessages.getString("AssignServersToVolume_Dialog.modifySnapshotOperation");
    	  }
    	  DbdMessage msg = Operation.composeOperations(lstCmds, volumeOperationName, sysId, false);
    	  addActionToDo(msg);
      }
      }
	  catch (Exception err)
	      {
		      // A failure while composing drops everything and returns null, the same way the
		      // earlier passes do.
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.composeOperationsFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }

      // The base OK handler runs whenever newOp is set, even when no commands were built.
      if(newOp) {
	      AssignServersToVolume_Dialog.super.b_ok_actionPerformed(null); 
      }
      return lstCmds;
}
   
   /**
    * Appends the pair (key, row LUN) to the key's list in the map. The key is the row's server id,
    * or its volume list id when that is null or none. A key with no list in the map is left alone,
    * and a pair already present is not added again.
    */
   private void updateAssignedLunsForServers(systemIdDataModel sysId, permissionsForVolume row, Map<Id, ArrayList<Pair<Id, Long>>> mapSgOrSgClusterIdtoLunsPerVolList)
   {
	   Id server_or_serverclId = row.getserverId();
       // !! cancels out, so this is the same as isNone(), and a none id falls back to the volume
       // list id.
       if(server_or_serverclId == null || !!server_or_serverclId.isNone()) {
    	   server_or_serverclId = row.getvolListId();
       }
	   if (mapSgOrSgClusterIdtoLunsPerVolList.get(server_or_serverclId) != null) {
		      ArrayList<Pair<Id, Long>> lstLunsPerSgOrSgCluster = mapSgOrSgClusterIdtoLunsPerVolList.get(server_or_serverclId);
		       
		      Pair<Id, Long> lunSgOrSgClOrVl = new Pair<Id, Long> ((server_or_serverclId), row.getLun()); 
		      if (!lstLunsPerSgOrSgCluster.contains(lunSgOrSgClOrVl)) {
		         lstLunsPerSgOrSgCluster.add(lunSgOrSgClOrVl);
		      }
	      
	      }
   };

   /**
    * Returns a new list of the distinct LUNs recorded for the row's key, or an empty list when the
    * key is absent. Example: pairs (k,1), (k,3), (k,1) give [1, 3].
    */
   private ArrayList<Long> getServerAssignedLuns(systemIdDataModel sysId, permissionsForVolume row, Map<Id, ArrayList<Pair<Id, Long>>> mapSgOrSgClusterIdtoLunsPerVolList)
   {
	   Id server_or_serverclId = row.getserverId();
       if(server_or_serverclId == null || !!server_or_serverclId.isNone()) {
    	   server_or_serverclId = row.getvolListId();
       }
	   ArrayList<Long> uniqueAssignedLunsPerServer = new ArrayList<Long> ();

	   ArrayList<Pair<Id, Long>> lstLunsPerSgOrSgCluster = mapSgOrSgClusterIdtoLunsPerVolList.get(server_or_serverclId);
	   if (lstLunsPerSgOrSgCluster != null) {
		   for (Pair<Id, Long> idLun: lstLunsPerSgOrSgCluster)
		   {
			   if (!uniqueAssignedLunsPerServer.contains(idLun.getSecond())) {
			      uniqueAssignedLunsPerServer.add(idLun.getSecond());
			   }
		   }
	   }
	   return uniqueAssignedLunsPerServer;
	   
   }

   /**
    * Takes one LUN off the row's key. When the key's list holds a single pair, the whole key is
    * removed without comparing the LUN; otherwise the matching pair, if present, is removed.
    * Example: [(k,2), (k,7)] with row LUN 7 leaves [(k,2)]; a key missing from the map is ignored.
    */
   private void updateRemovedLunsForServerServerClusters(systemIdDataModel sysId, permissionsForVolume row, Map<Id, ArrayList<Pair<Id, Long>>> mapSgOrSgClusterIdtoLunsPerVolList)
   {
	   Id server_or_server_clusterId = row.getserverId();
       if(server_or_server_clusterId == null || !!server_or_server_clusterId.isNone()) {
    	   server_or_server_clusterId = row.getvolListId();
       }
	   if (mapSgOrSgClusterIdtoLunsPerVolList.get(server_or_server_clusterId) != null) {
	   
		   ArrayList<Pair<Id, Long>> lstLunsPerSgOrSgCluster = mapSgOrSgClusterIdtoLunsPerVolList.get(server_or_server_clusterId);


		   if (lstLunsPerSgOrSgCluster.size() == 1) {
			   // remove key-value pair as value is now going to be empty for the unassigned lun.
			   mapSgOrSgClusterIdtoLunsPerVolList.remove(server_or_server_clusterId);
		   }
		   else {
		       Pair<Id, Long> lunSgOrSgClusterOrVl = new Pair<Id, Long> ((server_or_server_clusterId), row.getLun()); 
			   if (lstLunsPerSgOrSgCluster.contains(lunSgOrSgClusterOrVl)) {
		          lstLunsPerSgOrSgCluster.remove(lunSgOrSgClusterOrVl);
			   }
		   }
	      
	   } 
   };

    
   // transport type 0 is iSCSI (lun must be 0), 1 is FC (lun must be 1..255)
   private boolean validateTransportTypeAndLun(byte transportType, long lun){
	   // Example: (0,0) and (1,255) pass; (0,4), (1,0) and (1,256) show an error and return false;
	   // any other transport type passes unchecked.
	   if (transportType == 0  &&  lun != 0L) {
		   error(ApplicationMessages.getString("AssignServersToVolume_Dialog.iSCSILunNotZero"));
		   return false;
	   }
	
	   if (transportType == 1  &&  (lun < 1 || lun > 255)) {
		   error(ApplicationMessages.getString("AssignServersToVolume_Dialog.fcLun1To255"));
		   return false;
	   }
	   
	   return true;
   }
   
   /**
    * The path used when neither FC nor IET applies: permission changes first, then additions, then
    * deletions, each sent with an empty LUN array and with no LUN checks. Error handling,
    * composition and the final OK call follow the same pattern as executeOperationsFC.
    */
   public ArrayList<DbdMessage> executeOperations(boolean newOp)
   {
	  ArrayList<DbdMessage> lstCmds = new ArrayList<DbdMessage>();
	  
	  systemIdDataModel sysId = (systemIdDataModel)dialogDone;
	  
	  try
	  {
    	  ArrayList<permissionsForVolume> lstServersToChangeVolPermsFor = pnlAssignServersToVolume.getServersThatHaveTheVolumeInTheirVolumeListAndItShouldStay();
    	  for (int i = 0; i < lstServersToChangeVolPermsFor.size(); ++i)
    	  {
    		  DbdMessage dMsg = null;
    		  if (lstServersToChangeVolPermsFor.get(i).getVolList(sysId) != null){
    			 //need to change volume assignment for associated volume list   	    		  
        		  dMsg = Operation.setClientVolumeList(false,
	             			                           lstServersToChangeVolPermsFor.get(i).getVolList(sysId).getId(), 
	             			                           lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(),
	             			                           lstServersToChangeVolPermsFor.get(i).read,
	             			                           lstServersToChangeVolPermsFor.get(i).readWrite, 
	             			                           lstServersToChangeVolPermsFor.get(i).none,
	    					                           new long[0], sysId, false);
    		  }else{
    			  // need to change volume assignment for associated authgroup
    			  dMsg = Operation.setClientVolumeList(false,
         			                                   lstServersToChangeVolPermsFor.get(i).getServer(sysId).getVolumeListId(), 
         			                                   lstServersToChangeVolPermsFor.get(i).getVolumeStack(sysId).getId(),
         			                                   lstServersToChangeVolPermsFor.get(i).read,
         			                                   lstServersToChangeVolPermsFor.get(i).readWrite, 
         			                                   lstServersToChangeVolPermsFor.get(i).none,
        					                       new long[0], sysId, false);
    		  }      		  
    		  lstCmds.add(dMsg);
    	  }
	  }
	  catch (Exception err)
	      {
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.changePermissionsFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }
	  
	  try
	  {
    	  ArrayList<permissionsForVolume> lstServersToAddVolToVolList = pnlAssignServersToVolume.getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded();
    	  for (int i = 0; i < lstServersToAddVolToVolList.size(); ++i)
    	  {
    		  DbdMessage dMsg = null;
    		  if (lstServersToAddVolToVolList.get(i).getVolList(sysId) != null){
    			  VolumeList lstServersToAddVolToLun = lstServersToAddVolToVolList.get(i).getVolList(sysId);   	    		  
	    		  dMsg = Operation.addClientVolumeList(false, lstServersToAddVolToLun.getId(), lstServersToAddVolToVolList.get(i).getVolumeStack(sysId).getId(),
	    				  lstServersToAddVolToVolList.get(i).read,
	    				  lstServersToAddVolToVolList.get(i).readWrite, 
	    				  lstServersToAddVolToVolList.get(i).none,
	    				  new long[0], sysId, false);
    		  } else {
    	    	   // A row with no volume list must resolve to a server here; that server's volume
    	    	   // list id becomes the target.
    	    	   Client_Auth lstServersToAddVolToServerCluster = lstServersToAddVolToVolList.get(i).getServer(sysId);       
	    	   dMsg = Operation.addClientVolumeList(false, lstServersToAddVolToServerCluster.getVolumeListId(), lstServersToAddVolToVolList.get(i).getVolumeStack(sysId).getId(),
	    			  lstServersToAddVolToVolList.get(i).read,
	    			  lstServersToAddVolToVolList.get(i).readWrite, 
	    			  lstServersToAddVolToVolList.get(i).none,
	    			  new long[0], sysId, false);
    	      }

    		  lstCmds.add(dMsg);
    	  }
	  }
	  catch (Exception err)
	      {
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.addVolumesFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }	  
	  
	  try
	  {
    	  ArrayList<permissionsForVolume> lstServersToDeleteVolFor = pnlAssignServersToVolume.getServersThatHaveTheVolumeInTheirVolumeListAndItShouldBeDeleted();
    	  for (int i = 0; i < lstServersToDeleteVolFor.size(); ++i)
    	  {
    		  DbdMessage dMsg = null;
    		  if (lstServersToDeleteVolFor.get(i).getVolList(sysId) != null){
                 //need to delete volume assignment for associated volume list     	  
        		  dMsg = Operation.delClientVolumeList(false, lstServersToDeleteVolFor.get(i).getVolList(sysId).getId(), lstServersToDeleteVolFor.get(i).getVolumeStack(sysId).getId(), sysId, false);
    		  }else{
    			// need to delete volume assignment for associated server
        		  dMsg = Operation.delClientVolumeList(false, lstServersToDeleteVolFor.get(i).getServer(sysId).getVolumeListId(), lstServersToDeleteVolFor.get(i).getVolumeStack(sysId).getId(), sysId, false);
    		  }
    		  lstCmds.add(dMsg);
    	  }
	  }
	  catch (Exception err)
	      {
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.deleteVolumesFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }
	  
      // now do operations outstanding.
	  try
	  {
	      if (newOp && lstCmds.size() > 0) 
	      {
	    	  String volumeOperationName;
	    	  if (_volume.volumeIsTop(sysId.getGlobal())) {
	    		  volumeOperationName = ApplicationMessages.getString("AssignServersToVolume_Dialog.modifyVolumeOperation");
	    	  }
	    	  else {
	    		  volumeOperationName = ApplicationMessages.getString("AssignServersToVolume_Dialog.modifySnapshotOperation");
	    	  }
	    	  DbdMessage msg = Operation.composeOperations(lstCmds, volumeOperationName, sysId, false);
	    	  addActionToDo(msg);
	      }
	  }
	  catch (Exception err)
	      {
		      error(ApplicationMessages.getString("AssignServersToVolume_Dialog.composeOperationsFailedError"));
		      bailBecauseCommunicationFailed(err);
		      return null;
	      }
      if(newOp) {
        AssignServersToVolume_Dialog.super.b_ok_actionPerformed(null);
      }
      return lstCmds;
}
   
   /**
    * Commits any open cell edit, then applies the multi-server warning. New items and the
    * no-auto-commit type only dispose, leaving the rows to the caller. The auto-commit type asks
    * the user to confirm pending unassignments and then builds and queues the commands.
    */
   @Override
   protected void b_ok_actionPerformed(ActionEvent e)
   {

      // Without this, an edit still in progress in the table would be missing from the rows read
      // below.
      pnlAssignServersToVolume.stopTableEditing();
      if(verifyServerAssociations()) {
         if (_type == Type.NEW_VOLUME || _type == Type.NEW_SNAPSHOT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT) {
             dispose();
         }
         else 
         {
        	 boolean shouldContinue = true;
        	 ArrayList<permissionsForVolume> lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted = pnlAssignServersToVolume.getServersThatHaveTheVolumeInTheirVolumeListAndItShouldBeDeleted();
        	 if (lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.size() > 0) 
        	 {
        		 String message = "";
        		 // The wording depends on whether any removed server has a connected iSCSI session
        		 // to this volume, and on whether one row or several rows are removed.
        		 if (anyServeriSCSIConnected(lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted) == 0) {
        		    if (lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.size() > 1){
				  message = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("AssignServerVolumeAssociationsConfirm_Dialog.unassignServersfromVolumeConfirmationWarning",
					  new Object[] {_volume.getVolumeName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
        		    }
			    else{
				  // A single removed row is named by its server when that resolves, otherwise by
				  // its volume list.
				  if (lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.get(0).getServer(sysIdDataModel) != null){
	                          // volume is assigned to an authgroup
					  message = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("AssignServerVolumeAssociationsConfirm_Dialog.unassign1ServerfromVolumeConfirmationWarning",
                                           new Object[] {lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.get(0).getServer(sysIdDataModel).getClient_AuthName().toString(),  _volume.getVolumeName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
        		      }
				  else{
	                          // volume is assigned to a volumelist
		                  VolumeList vlSingle = lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.get(0).getVolList(sysIdDataModel);
		                  assert (vlSingle != null);
				  message = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("AssignServerVolumeAssociationsConfirm_Dialog.unassign1ServerfromVolumeConfirmationWarning",
                                           new Object[] {vlSingle.getVolumeListName().toString(),  _volume.getVolumeName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
				      
				  }
			    }
        		 }
        		 else {
                    if (lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.size() > 1){
      				  message = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("AssignServerVolumeAssociationsConfirm_Dialog.unassignServersfromVolumeiSCSIConfirmationWarning",
      					  new Object[] {_volume.getVolumeName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
              		 }else{
              			 // With one row and a nonzero count, that row's server must have resolved
              			 // inside anyServeriSCSIConnected, so its name is available here.
              			 message = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("AssignServerVolumeAssociationsConfirm_Dialog.unassign1ServerfromVolumeiSCSIConfirmationWarning",
                                       new Object[] {lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted.get(0).getServer(sysIdDataModel).getClient_AuthName().toString(),  _volume.getVolumeName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
              		
              		 }
        		 }
        		 // Cancel is the default option. showOptionDialog returns the option index, so OK
        		 // at index 0 matches OK_OPTION, and closing the window returns CLOSED_OPTION,
        		 // which counts as Cancel.
        		 int answer = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), new JLabel(message), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] {strOK, strCancel},  strCancel);
                 if (answer != JOptionPane.OK_OPTION) {
	                 shouldContinue = false;
	             }
        	 }
        	 
	    	 if(shouldContinue) {
                    // The FC path runs when the model can do Fibre Channel or IET is enabled;
                    // otherwise the plain path without LUNs runs.
                    if((dialogDone != null && ((systemIdDataModel)dialogDone).getGlobal() != null && ((systemIdDataModel)dialogDone).canDoFibreChannel()) || ((systemIdDataModel) dialogDone).isIETEnabled()) {
                        executeOperationsFC(true);
                    }else{
                        executeOperations(true);
                    }
	    	 }
         }
      }
   }
   
   /**
    * Counts connected iSCSI sessions on _volume whose auth id matches a removed row's server,
    * looking only at servers whose volume list currently contains the volume; rows without a
    * server are skipped. Counting stops once it passes 1, so the result is 0, 1 or 2, and the
    * caller only compares it with 0.
    */
   private int anyServeriSCSIConnected(ArrayList<permissionsForVolume> lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted) {
	   
	   int total = 0;
	   
	   if (_volume != null) {
		   Global global = sysIdDataModel.getGlobal();
		   if (global != null) {
			   for (permissionsForVolume delRow : lstServersThatExistInTableButHaveTheVolumeInTheirVlAndItShouldBeDeleted) {
				   Client_Auth sg = delRow.getServer(sysIdDataModel);
				   if (sg != null) {
					   Id vlId = sg.getVolumeListId();
					   // A none volume list id means the server has no volume list to search.
					   if (!vlId.isNone()) {
					       VolumeList vl = global.getVolumeList(vlId);
					       if (vl != null) {
						       List<VolumeStack> vss = vl.getListOfVolumes(global);
					 	       for (VolumeStack vs : vss) {
								   if (_volume.getId().equals(vs.getId())) {
									   List<iSCSIConnection> conns = Arrays.asList(vs.getIscsiConnections());
									   for (iSCSIConnection conn : conns) {
										   if (conn.isConnected() && conn.getAuthId().equals(sg.getId())) {
										       if (++total > 1) { 
										    	   return total;
										       }
										   }
									   }
								   }
							   }
						   }
					   }
				   }
			   }
		   }
	   }
	   
	   return total;
	   
   }
}
