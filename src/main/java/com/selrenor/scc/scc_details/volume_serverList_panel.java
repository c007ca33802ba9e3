/*
 * Lists the server clients linked to one volume in one of three tables: iSCSI, IET iSCSI or Fibre
 * Channel. All three share a single scroll pane. setAllValuesInThisPanel reads the volume and the
 * client authorizations from the system's data model. It picks a table from the volume's boot
 * status and transport, rebuilds that table's rows and swaps it into the viewport. The
 * displayISCSI and displayIET flags it sets tell doEditAuthGroupAction, which a double-click
 * reaches, which table to read the selected client from. Most cells hold the client's
 * unique_Id_Base, and the renderers turn it into the text shown.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class volume_serverList_panel extends uniqueId_panel implements updatePanel_interface,
	LHN_Table_DoubleClickInterface
{
   private static final long serialVersionUID = -6308760907812340203L;
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   
   /**
    * One scroll pane serves all three tables; the display methods swap which table is its viewport
    * view.
    */
   private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
   
   /**
    * Header row for the plain iSCSI table. Row arrays built in setAllValuesInThisPanel must have
    * these eight columns in this order, and jbInit addresses column 7 as the permission column.
    */
   public final static String[] columnISCSINames =
   {ApplicationMessages.getString("volume_serverList_panel.nameColumn"),
    ApplicationMessages.getString("volume_serverList_panel.descriptionColumn"),
    ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
    ApplicationMessages.getString("volume_serverList_panel.iSCSIModeColumn"),
    Client_Auth.INITIATOR_NAME,
    ApplicationMessages.getString("volume_serverList_panel.chapNameColumn"),
    ApplicationMessages.getString("volume_serverList_panel.loadBalancingColumn"),
    ApplicationMessages.getString("volume_serverList_panel.permissionColumn")
   };
   
   /**
    * Same as the iSCSI headers except index 6, which is a LUN column instead of load balancing;
    * the IET rows put the LUN string there.
    */
   public final static String[] columnIETNames =
   {ApplicationMessages.getString("volume_serverList_panel.nameColumn"),
    ApplicationMessages.getString("volume_serverList_panel.descriptionColumn"),
    ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
    ApplicationMessages.getString("volume_serverList_panel.iSCSIModeColumn"),
    Client_Auth.INITIATOR_NAME,
    ApplicationMessages.getString("volume_serverList_panel.chapNameColumn"),
    ApplicationMessages.getString("volume_serverList_panel.lunColumn"),
    ApplicationMessages.getString("volume_serverList_panel.permissionColumn")
    };
   
   /**
    * Nine Fibre Channel headers. Columns 3, 5, 6 and 8 receive per-port lists, and column 7
    * receives the LUN string, so the FC row arrays must follow this order.
    */
   public final static String[] columnFCNames =
   {ApplicationMessages.getString("volume_serverList_panel.nameColumn"),
    ApplicationMessages.getString("volume_serverList_panel.descriptionColumn"),
    ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
    ApplicationMessages.getString("volume_serverList_panel.statusColumn"),
    ApplicationMessages.getString("volume_serverList_panel.connectionTypeColumn"),
    ApplicationMessages.getString("volume_serverList_panel.WWNNColumn"),
    ApplicationMessages.getString("volume_serverList_panel.WWPNColumn"),
    ApplicationMessages.getString("volume_serverList_panel.lunColumn"),
    ApplicationMessages.getString("volume_serverList_panel.portIDColumn")
   };
   
   private LHN_Table jTableISCSI = new LHN_Table(columnISCSINames, true, this);
   private LHN_Table jTableIET = new LHN_Table(columnIETNames, true, this);
   /**
    * Built with the iSCSI headers here, but jbInit replaces it with a table built from
    * columnFCNames before any renderer or listener is attached.
    */
   private LHN_Table jTableFC = new LHN_Table(columnISCSINames, true, this);
   private LhnHelpBtn jButtonHelp = new LhnHelpBtn("VolumeAssignedServersTab");
   
   public volume_serverList_panel(unique_Id_Base base)
   {
      // Copies the id, system id and serial number from the given base so that ubase names the
      // volume whose servers are listed.
      super(base.getIdString(), base.systemID, base.serialNum);
      
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         // A layout failure is reported rather than thrown, so the panel is still created,
         // possibly half built.
         SCC.DisplayAndWriteException(e);
      }
   }
   
   /**
    * Field initializers run before the constructor body, so agpm and tableLabel exist by the time
    * jbInit uses them. agpm starts bound to the IET table, and each display method retargets it to
    * the table being shown.
    */
   private AuthGroupPopupMenu agpm = new AuthGroupPopupMenu(AuthGroupPopupMenu.SERVER_TITLE,
	 jTableIET);
   
   private JLabel tableLabel = new JLabel(ApplicationMessages
	 .getString("volume_serverList_Panel.tableLabelText"));
   
   /**
    * Lays out a grid with label and help button on row 0 and the scroll pane on row 1 taking all
    * extra space. doMenu then puts the menu bar on row 2. The iSCSI table is the first view until
    * setAllValuesInThisPanel picks one.
    */
   private void jbInit() throws Exception
   {
      this.setLayout(gridBagLayout1);
      
      tableLabel.setIcon(IconNames.getIconNames().authGroupTreeNode);
      this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 5), 0, 0));
      this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
	    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
	    GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
      jScrollPane1.getViewport().add(jTableISCSI, null);
      
      // Runs over columns 0 to 6 of both iSCSI-style tables; column 7, and column 6 of the IET
      // table, are given other renderers right after, which replace these.
      for (int i = 0; i < columnISCSINames.length - 1; i++)
      {
	 jTableISCSI.getColumnModel().getColumn(i).setCellRenderer(new SystemClientTableRenderer());
	 jTableIET.getColumnModel().getColumn(i).setCellRenderer(new SystemClientTableRenderer());
      }
      
      jTableISCSI.getColumnModel().getColumn(7).setCellRenderer(new permissionsTableRenderer());
      // IET column 6 holds a plain LUN string instead of a unique_Id_Base, so it uses the string
      // renderer.
      jTableIET.getColumnModel().getColumn(6).setCellRenderer(new FCCellRenderer());
      jTableIET.getColumnModel().getColumn(7).setCellRenderer(new permissionsTableRenderer());
      // Each table gets its own popup listener with an empty title, separate from agpm, which sits
      // in the menu bar.
      jTableIET.addMouseListener(new AuthGroupPopupMenu("", jTableIET));
      // Menu bar spans both grid columns on row 2, under the scroll pane.
      doMenu(this, 0, 2, 2);
      jTableISCSI.addMouseListener(new AuthGroupPopupMenu("", jTableISCSI));
      
      jTableFC = new LHN_Table(columnFCNames, true, this);
      
      // Only Name, Description and Controlling Server hold the client's unique_Id_Base in FC rows;
      // the rest are lists or strings.
      for (int i = 0; i < 3; i++)
      {
	 jTableFC.getColumnModel().getColumn(i).setCellRenderer(new SystemClientTableRenderer());
      }
      
      // Status, WWNN, WWPN and port id cells hold lists of per-port values, so they use the
      // multi-line renderer; widths are preferred sizes only.
      jTableFC.getColumnModel().getColumn(3).setCellRenderer(new MultiLineCellRenderer());
      jTableFC.getColumnModel().getColumn(3).setPreferredWidth(50);
      jTableFC.getColumnModel().getColumn(4).setCellRenderer(new FCCellRenderer());
      jTableFC.getColumnModel().getColumn(4).setPreferredWidth(100);
      jTableFC.getColumnModel().getColumn(5).setCellRenderer(new MultiLineCellRenderer());
      jTableFC.getColumnModel().getColumn(5).setPreferredWidth(130);
      jTableFC.getColumnModel().getColumn(6).setCellRenderer(new MultiLineCellRenderer());
      jTableFC.getColumnModel().getColumn(6).setPreferredWidth(130);
      jTableFC.getColumnModel().getColumn(7).setCellRenderer(new FCCellRenderer());
      jTableFC.getColumnModel().getColumn(7).setPreferredWidth(40);
      jTableFC.getColumnModel().getColumn(8).setCellRenderer(new MultiLineCellRenderer());
      jTableFC.addMouseListener(new AuthGroupPopupMenu("", jTableFC));
   }
   
   /**
    * All three display methods clear the viewport before adding, so only one table is visible, and
    * they point agpm at that table so its actions apply to it.
    */
   private void displayISCSITable()
   {
      jScrollPane1.getViewport().removeAll();
      jScrollPane1.getViewport().add(jTableISCSI, null);
      agpm.setTblTarget(jTableISCSI);
   }
   
   private void displayFCTable()
   {
      jScrollPane1.getViewport().removeAll();
      jScrollPane1.getViewport().add(jTableFC, null);
      agpm.setTblTarget(jTableFC);
   }
   
   private void displayIETTable()
   {
      jScrollPane1.getViewport().removeAll();
      jScrollPane1.getViewport().add(jTableIET, null);
      agpm.setTblTarget(jTableIET);
   }

   /**
    * The menu bar fills the row horizontally but takes no extra vertical space (weighty 0).
    */
   private void doMenu(JPanel panel, int cellX, int cellY, int nCellWidth) {
      final JMenuBar menubar = new JMenuBarFontIncrease();
      menubar.add(agpm);
       
      panel.add
      (   menubar
         ,new GridBagConstraints(
				   cellX, cellY, nCellWidth, 1
				  ,1.0d, 0.0d
				  ,GridBagConstraints.SOUTHWEST
				  ,GridBagConstraints.HORIZONTAL
				  ,new Insets(0,3,2,5), 0,0 )
      );   
   } 

   /**
    * Keeps the menu bar popup's system id in step whenever the panel is pointed at another item.
    */
   public void setUniqueID(String u, String sysID, String serialNum)
   {
      super.setUniqueID(u, sysID, serialNum);
      agpm.setSystemId(sysID, null);
   }
   
   /**
    * Called by LHN_Table on a double-click; it opens the editor for the one selected client.
    */
   public void doDoubleAction()
   {
      doEditAuthGroupAction();
   }

   /**
    * Selection snapshots taken just before a table is emptied and replayed after it is refilled.
    */
   RememberListSelection rlsiSCSI = null;
   RememberListSelection rlsFC    = null;
   RememberListSelection rlsIET   = null;
   /**
    * Which table doEditAuthGroupAction reads: IET if displayIET, else iSCSI if displayISCSI, else
    * FC. They start matching the iSCSI table shown by jbInit.
    */
   private boolean displayISCSI = true;
   private boolean displayIET = false;
   
   /**
    * Rebuilds the table for the volume named by ubase. Boot volumes list only the boot client, IET
    * or FC by transport. Other volumes list every client whose volume list matches one of the
    * volume's ACLs, in the IET, iSCSI or FC table. Each branch snapshots the selection, clears,
    * shows, fills, reselects, then updates the count label and the flags.
    */
   public void setAllValuesInThisPanel()
   {
      systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      
      // Without a model or global data, or if the id is not a VolumeStack, the method returns and
      // the table keeps its current rows.
      if (sidm == null || sidm.getGlobal() == null)
	 return;
      
      Volume v = sidm.getGlobal().getVolume(new Id(ubase.getIdString()));
      
      if (v == null || !(v instanceof VolumeStack))
	 return;
      
      // Check for a boot volume
      if (((VolumeStack) v).isBootVolume(sidm.getGlobal()))
      {
	 // if we get to this point we've got a boot volume
	 if (((VolumeStack)v).isTransportIETISCSI())
	 {
	    // The snapshot must come before setRowCount(0), since clearing the model drops the
	    // selection.
	    rlsIET = new RememberListSelection(jTableIET);
	    
	    // empty out the table
	    ((DefaultTableModel) jTableIET.getModel()).setRowCount(0);
	    
	    // display in the serverList tab the boot serverList
	    displayIETTable();
	    
	    // The first client auth whose boot volume id equals this volume's id is taken as the boot
	    // client; later matches are ignored.
	    Client_Auth auth[] = sidm.getGlobal().getClientAuth();
	    Client_Auth iscsiAuth = null;
	    
	    for (Client_Auth entry : auth)
	    {
	       if (entry.getBootVolumeId().equals(v.getId()))
	       {
	          iscsiAuth = entry;
	          break;
	       }
	    }
	    
	    // Add the bootVol client
	    unique_Id_Base ubase = new unique_Id_Base();
	    // Builds a row key for the boot client; this local ubase shadows the field, so the
	    // volume's system id is read through this.ubase.
	    ubase.setId(iscsiAuth.getId().getIdAsString());
	    ubase.systemID = this.ubase.systemID;
	    String lun = 
	       ApplicationMessages.getFormattedString("volume_serverList_panel.bootlunFormat",
                  new Object[]{iscsiAuth.getBootVolumeLun()});
	    // One row only. Every cell but the LUN holds the client key, and the LUN column gets the
	    // boot LUN formatted through the message bundle.
	    Object[] values =
	    {ubase, // Name
	     ubase, // Description
	     ubase, // Controlling Server
	     ubase, // iSCSI Mode
	     ubase, // Initiator
	     ubase, // CHAPname
	     lun,   // LUN
	     ubase, // Permission
	    };
	    ((DefaultTableModel) jTableIET.getModel()).addRow(values);
	    
	    // Restore the selection
	    rlsIET.reselectRows(jTableIET);
	    
	    // Label shows the row count, which is always 1 in this branch.
	    tableLabel.setText
	    (ApplicationMessages.getFormattedString("volume_serverList_Panel.tableLabelWithNumberText",
                  new Object[]{jTableIET.getRowCount()}));
	    
	    // displayISCSI is left as it was; doEditAuthGroupAction checks displayIET first, so the
	    // IET table is still the one read.
	    displayIET = true;
	 }
	 else
	 {
	    rlsFC = new RememberListSelection(jTableFC);
	    
	    // empty out the table
	    ((DefaultTableModel) jTableFC.getModel()).setRowCount(0);
	    
	    // display in the serverList tab the boot serverList
	    displayFCTable();
	    
	    Client_Auth auth[] = sidm.getGlobal().getClientAuth();
	    Client_Auth iscsiAuth = null;
	    
	    for (Client_Auth entry : auth)
	    {
	       if (entry.getBootVolumeId().equals(v.getId()))
	       {
	          iscsiAuth = entry;
	          break;
	       }
	    }
	    
	    // Add the bootVol client
	    unique_Id_Base ubase = new unique_Id_Base();
	    ubase.setId(iscsiAuth.getId().getIdAsString());
	    ubase.systemID = this.ubase.systemID;

	    // The controlling server is found from the owner IP in the volume's lock info and then
	    // resolved to a device; its serial number selects the transport server.
	    String controlSvrIp = ((VolumeStack) v).getLockInfo().getOwnerIP();
	    CNUSDevice lock = HydraDataModel.getOurDataModel().GetDeviceByIP(controlSvrIp);
	    String transport = VolumeAcl.FIBRE_CHANNEL_CONNECT;
	    String lun = ApplicationMessages.getFormattedString("volume_serverList_panel.bootlunFormat",
               new Object[]{iscsiAuth.getBootVolumeLun()});
	    // These four lists stay index-aligned, one entry per matching nexus, so each cell can show
	    // one port per line.
	    ArrayList<String> tStatus = new ArrayList<String>();
	    ArrayList<Object> tInitiator = new ArrayList<Object>();
	    ArrayList<Object> tInitiatorPort = new ArrayList<Object>();
	    ArrayList<Object> tPortId = new ArrayList<Object>();
	    // If the device is unknown, not FC capable or has no transport server, the lists stay
	    // empty and the row still shows name, transport and LUN.
	    if ((lock != null) && (lock.isFibreChannelCapable()))
	    {
	       String lockSN = lock.getSerialNumber();
	       // Get additional information from iscsiAuth
               TransportServer ts = sidm.getGlobal().getTransportServer(lockSN);
               if (ts != null) 
               {
                 // Walks every nexus of the controlling server and keeps those whose server id is
                 // the boot client's id.
                 Map<String, TransportNexus> tNexusList = ts.getUniqueNexus();
                 Set<String> bootKeySet = tNexusList.keySet();
                 for (String s : bootKeySet)
                 {
                  TransportNexus tn = tNexusList.get(s);
                  if (tn.getServerId().equals(iscsiAuth.getId()))
                  {
                     // status 0 means the port is up
                     if (tn.getStatus() == 0)
                     {
                        // Only ports with status 0 are added, so every status shown in this branch
                        // reads up; down ports are left out entirely.
                        tInitiator.add(WorldWideName.parseWWN(tn.getInitiatorName()));
                        tInitiatorPort.add(WorldWideName.parseWWN(tn.getInitiatorPortName()));
                        tPortId.add(TransportServer.parsePortId(tn.getInitiatorPortIdent()));
                        tStatus.add(ApplicationMessages.getString("TransportServer.transportPortStatusUp"));
                     }
                  }
                 }
               }
	    }
	    // Nine cells in columnFCNames order: client key three times, status list, fixed FC
	    // transport, WWNN list, WWPN list, boot LUN, port id list.
	    Object[] values =
	    {ubase, // Name
	     ubase, // Description
	     ubase, // Controlling Server
	     tStatus, // Status
	     transport,
	     tInitiator, 
	     tInitiatorPort,
	     lun, 
	     tPortId,
	    };
	    ((DefaultTableModel) jTableFC.getModel()).addRow(values);
	    
	    // make sure the Rows are big enough to render the servers
	    // properly
	    MultiLineCellRenderer.setAllRowHeights(jTableFC);
	    
	    // Restore the selection
	    rlsFC.reselectRows(jTableFC);
	    
	    tableLabel.setText
	    (ApplicationMessages.getFormattedString("volume_serverList_Panel.tableLabelWithNumberText",
                  new Object[]{jTableFC.getRowCount()}));
	    
	    // Both flags false makes doEditAuthGroupAction read the FC table.
	    displayISCSI = false;
	    displayIET = false;
	 }
	 
	 // we're done - don't bother with the rest of the servers so return
	 return;
      }
      
      // Look for Non-boot volumes
      if (((VolumeStack)v).isTransportIETISCSI())
      {
	 rlsIET = new RememberListSelection(jTableIET);
	 
	 // empty out the table
	 ((DefaultTableModel) jTableIET.getModel()).setRowCount(0);
	 
	 // display in the serverList tab the serverList
	 displayIETTable();
	 
	 Client_Auth auth[] = sidm.getGlobal().getClientAuth();
	 
	 // Every ACL is matched against every client auth, so a client linked through two ACLs shows
	 // twice. For example, with ACL0 matching auth1 and ACL1 matching auth1 and auth2, three rows
	 // are added.
	 VolumeAcl acls[] = ((VolumeStack) v).getAclArray();
	 for (int i = 0; i < acls.length; i++)
	 {
	    for (int j = 0; j < auth.length; j++)
	    {
	       if (auth[j].getVolumeListId().equals(acls[i].getAuthId()))
	       {
		  // LUN comes from the ACL that matched, so duplicate rows for one client can differ in
		  // LUN.
		  String lun = new Long(acls[i].getLUN()).toString();
		  
		  unique_Id_Base ubase = new unique_Id_Base();
		  ubase.setId(auth[j].getId().getIdAsString());
		  ubase.systemID = this.ubase.systemID;
		  Object[] values =
		  {ubase, // Name
		   ubase, // Description
		   ubase, // Address
		   ubase, // iSCSI Mode
		   ubase,
		   ubase,
		   lun,
		   ubase, 
		  };
		  ((DefaultTableModel) jTableIET.getModel()).addRow(values);
	       }
	    }
	 }
	 
	 // Restore the selection
	 rlsIET.reselectRows(jTableIET);
	 
	 tableLabel.setText
	 (ApplicationMessages.getFormattedString("volume_serverList_Panel.tableLabelWithNumberText",
               new Object[]{jTableIET.getRowCount()}));
	 
	 displayIET = true;
      }
      else if (((VolumeStack)v).isTransportISCSI())
      {
	 // Same ACL-to-auth matching as the IET branch, but the row has no LUN cell; all eight cells
	 // hold the client key.
	 rlsiSCSI = new RememberListSelection(jTableISCSI);
	 
	 // empty out the table
	 ((DefaultTableModel) jTableISCSI.getModel()).setRowCount(0);
	 
	 // display in the serverList tab the serverList
	 displayISCSITable();
	 
	 Client_Auth auth[] = sidm.getGlobal().getClientAuth();
	 
	 VolumeAcl acls[] = ((VolumeStack) v).getAclArray();
	 for (int i = 0; i < acls.length; i++)
	 {
	    for (int j = 0; j < auth.length; j++)
	    {
	       if (auth[j].getVolumeListId().equals(acls[i].getAuthId()))
	       {
		  unique_Id_Base ubase = new unique_Id_Base();
		  ubase.setId(auth[j].getId().getIdAsString());
		  ubase.systemID = this.ubase.systemID;
		  Object[] values =
		  {ubase, // Name
		   ubase, // Description
		   ubase, // Address
		   ubase, // iSCSI Mode
		   ubase,
		   ubase,
		   ubase,
		   ubase
		  };
		  ((DefaultTableModel) jTableISCSI.getModel()).addRow(values);
	       }
	    }
	 }
	 
	 // Restore the selection
	 rlsiSCSI.reselectRows(jTableISCSI);
	 
	 tableLabel.setText
	 (ApplicationMessages.getFormattedString("volume_serverList_Panel.tableLabelWithNumberText",
               new Object[]{jTableISCSI.getRowCount()}));
	 
	 displayISCSI = true;
	 // Clears displayIET explicitly, since a previous IET display would otherwise take priority in
	 // doEditAuthGroupAction.
	 displayIET = false;
      }
      else
      // fibre channel volume
      {
	 rlsFC = new RememberListSelection(jTableFC);
	 
	 // empty out the table
	 ((DefaultTableModel) jTableFC.getModel()).setRowCount(0);
	 
	 // display in the serverList tab the serverList
	 displayFCTable();
	 
	 Client_Auth auth[] = sidm.getGlobal().getClientAuth();
	 
	 VolumeAcl acls[] = ((VolumeStack) v).getAclArray();
	 for (int i = 0; i < acls.length; i++)
	 {
	    for (int j = 0; j < auth.length; j++)
	    {
	       if (auth[j].getVolumeListId().equals(acls[i].getAuthId()))
	       {
		  unique_Id_Base ubase = new unique_Id_Base();
		  ubase.setId(auth[j].getId().getIdAsString());
		  ubase.systemID = this.ubase.systemID;
		  // Connection type is the volume's own, so every FC row for this volume shows the same
		  // transport.
		  String transport = ( (VolumeStack)v ).getConnectionTypeAsString(sidm.getGlobal());
		  String lun = new Long(acls[i].getLUN()).toString();
		  
		  ArrayList<Object> tInitiator = new ArrayList<Object>();
		  ArrayList<Object> tInitiatorPort = new ArrayList<Object>();
		  ArrayList<String> tStatus = new ArrayList<String>();
		  ArrayList<Object> tPortId = new ArrayList<Object>();
		  // Unlike the boot case, every nexus of the client is listed, with an up or down label
		  // depending on whether its status is 0; the four lists stay index-aligned.
		  for (TransportNexus tn : auth[j].getNexus(sidm))
		  {
		     tInitiator.add(WorldWideName.parseWWN(tn.getInitiatorName()));
		     tInitiatorPort.add(WorldWideName.parseWWN(tn.getInitiatorPortName()));
		     tPortId.add(TransportServer.parsePortId(tn.getInitiatorPortIdent()));
		     // status 0 means the port is up
		     if (tn.getStatus() == 0)
		     {
			tStatus.add(ApplicationMessages.getString("TransportServer.transportPortStatusUp"));
		     }
		     else
		     {
			tStatus.add(ApplicationMessages.getString("TransportServer.transportPortStatusDown"));
		     }
		  }
		  Object[] values =
		  {ubase, // Name
		   ubase, // Description
		   ubase, // Address
		   tStatus, // Status
		   transport,
		   tInitiator,
		   tInitiatorPort,
		   lun, 
                   tPortId
		  };
		  ((DefaultTableModel) jTableFC.getModel()).addRow(values);
	       }
	    }
	 }
	 
	 // make sure the Rows are big enough to render the servers
	 // properly
	 MultiLineCellRenderer.setAllRowHeights(jTableFC);
	 
	 // Restore the selection
	 rlsFC.reselectRows(jTableFC);
	 
	 tableLabel.setText
	 (ApplicationMessages.getFormattedString("volume_serverList_Panel.tableLabelWithNumberText",
               new Object[]{jTableFC.getRowCount()}));
	 
	 displayISCSI = false;
	 displayIET = false;
      }
   }
   
   /**
    * Requires exactly one selected row; zero or several shows a warning and edits nothing. The
    * client is read from column 0, which always holds a unique_Id_Base in all three tables, and
    * its editor is opened with this panel as parent.
    */
   private void doEditAuthGroupAction()
   {
      if (displayIET)
      {
	 int[] selectedRows = jTableIET.getSelectedRows();
	 if (selectedRows == null || selectedRows.length != 1)
	 {
	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
		  .getString("volume_serverList_Panel.selectOneError"),
		  JOptionPane.WARNING_MESSAGE);
	    return;
	 }
	 unique_Id_Base ubase = (unique_Id_Base) jTableIET.getValueAt(selectedRows[0], 0);
	 dataBaseActions.getdataBaseActions().editClient(ubase.systemID,
	       new Id(ubase.getIdString()), this);
      }
      else if (displayISCSI)
      {
	 int[] selectedRows = jTableISCSI.getSelectedRows();
	 if (selectedRows == null || selectedRows.length != 1)
	 {
	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
		  .getString("volume_serverList_Panel.selectOneError"),
		  JOptionPane.WARNING_MESSAGE);
	    return;
	 }
	 unique_Id_Base ubase = (unique_Id_Base) jTableISCSI.getValueAt(selectedRows[0], 0);
	 dataBaseActions.getdataBaseActions().editClient(ubase.systemID,
	       new Id(ubase.getIdString()), this);
      }
      else
      {
	 int[] selectedRows = jTableFC.getSelectedRows();
	 if (selectedRows == null || selectedRows.length != 1)
	 {
	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
		  .getString("volume_serverList_Panel.selectOneError"),
		  JOptionPane.WARNING_MESSAGE);
	    return;
	 }
	 unique_Id_Base ubase = (unique_Id_Base) jTableFC.getValueAt(selectedRows[0], 0);
	 dataBaseActions.getdataBaseActions().editClient(ubase.systemID,
	       new Id(ubase.getIdString()), this);
      }
   }
   
   
   /**
    * Shows the selected volume's permission for the client in this row. It looks the volume up by
    * the panel's id and the client by the cell's id, and falls back to not applicable when any
    * lookup fails.
    */
   private class permissionsTableRenderer extends DefaultHtmlTableCellRenderer
   {
      private static final long serialVersionUID = -8737192953149957458L;
      
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	    boolean hasFocus, int row, int column)
      {
	 JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	 if (value == null)
	    return label;

	 // Default when the model, volume, client auth or ACL cannot be found.
	 String permission = ApplicationMessages.getString("CommonText.notApplicable");
	 
	 unique_Id_Base ubase = (unique_Id_Base) value;
	 systemIdDataModel sidm = HydraDataModel.getOurDataModel()
	       .getSystemIdModel(volume_serverList_panel.this.ubase.systemID);
	 if (sidm != null && sidm.getGlobal() != null)
	 {
	    Volume v = sidm.getGlobal().getVolume(new Id(volume_serverList_panel.this.ubase.getIdString()));
	    if (v != null && v instanceof VolumeStack)
	    {
	       // The cell value is the client's key; the volume itself comes from the outer panel's
	       // ubase, not from the row.
	       Client_Auth auth = sidm.getGlobal().getClientAuth(new Id(ubase.getIdString()));
	       if (auth != null)
	       {
		  // Check for a boot volume
	    	  
	    	  if (( ( (VolumeStack)v ).isBootVolume(sidm.getGlobal())))  
	          {
			   // if we get to this point we've got a boot volume
			   
			   permission = VolumeAcl.PERMISSION_STRING_READ_WRITE;
		      // Done - permission is RW
		   }
		   else
		   {	    	  
		    	   // Get the Permissions
				   VolumeAcl acl = ((VolumeStack) v).getVolumeAclForVolumeList(auth.getVolumeListId());
				   if (acl != null)
				   {
					   // The second argument is true when the volume is not the top of its stack.
					   permission = acl.getPermissionAsString(sidm.getGlobal(), !v.volumeIsTop(sidm.getGlobal()));
					   if (permission.equals(VolumeAcl.PERMISSION_STRING_NONE))
					   {
						   // A permission of none is wrapped in HTML so the renderer shows it in
						   // red.
						   permission = "<Html><font color=\"red\">" + permission
								   + "</font></Html>";
					   }
				   }
			   }
	       }
	    }
	 }
	 
	 // Top alignment keeps this text in line with multi-line cells in the same row.
	 label.setVerticalAlignment(SwingConstants.TOP);
	 label.setText(permission);
	 
	 return label;
      }
   }
   
   /**
    * Renders plain string cells such as LUN and transport; the value must be a String or the cast
    * fails. Alignment is delegated to MultiLineCellRenderer so single-line text lines up with list
    * cells in the same row.
    */
   private class FCCellRenderer extends DefaultHtmlTableCellRenderer
   {
     private static final long serialVersionUID = 9154588157759016011L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	    boolean hasFocus, int row, int column)
    {
	 JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
								     hasFocus, row, column);
	 
	 if (value == null)
	 {
	    return label;
	 }
	 
	 label.setText((String) value);
	 MultiLineCellRenderer.setAlignment(table, row, label);
	 
	 return label;
      }
   }
}
