/*
 * Shows the details of one server cluster: its name, description, combined load-balancing setting
 * and alarm status, plus a table of the servers whose client auth record points at the cluster's
 * volume list. jbInit builds the grid layout once. relayoutTable swaps the table model between a
 * seven-column layout and a twelve-column layout, which adds fibre channel columns under nested
 * headers, depending on whether the system can do fibre channel. setAllValuesInThisPanel then
 * refills the labels and rows from the system's data model, putting a unique_Id_Base in each
 * id-driven cell for the renderers to resolve. doDoubleAction opens the client editor for exactly
 * one selected row.
 */
package com.selrenor.scc.scc_details;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableUtils;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.AuthGroupInServerClusterPopupMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.ServerClusterPopupMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Display server clusters.
 */
public class ServerClusterPanelDetails_Panel extends uniqueId_panel
  implements updatePanel_interface, LHN_Table_DoubleClickInterface
{

  private static final long serialVersionUID = 3033041489315312357L;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_Label_Highlight lbl_name = new LHN_Label_Highlight();
  private JLabel lbl_name_v = new ToolTipLabel();
  private LHN_Label_Highlight lbl_desc = new LHN_Label_Highlight();
  private JLabel lbl_desc_v = new ToolTipLabel();
  private LHN_Label_Highlight lbl_loadBalancing = new LHN_Label_Highlight();
  private JLabel lbl_loadBalancing_v = new ToolTipLabel();
  private LHN_Label_Highlight jLabel_status = new LHN_Label_Highlight();
  private JLabel jLabel_status_v = new ToolTipLabel();
  
  /**
   * Caption above the servers table; setAllValuesInThisPanel formats it with the cluster's volume
   * list name once one is found.
   */
  private JLabel _tableLabel = new JLabel();
  
  /**
   * Header texts of the seven-column layout used when the system cannot do fibre channel; the
   * order decides which renderer and width each column gets, and it must stay parallel to
   * columnWidths.
   */
  public static final String[] columnNames = {
	    ApplicationMessages.getString("systemIdClients_panel.nameColumn"), 
	    ApplicationMessages.getString("systemIdClients_panel.descriptionColumn"), 
	    ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"), 
	    ApplicationMessages.getString("systemIdClients_panel.iSCSIModeColumn"), 
	    Client_Auth.INITIATOR_NAME, 
	    ApplicationMessages.getString("systemIdClients_panel.chapNameColumn"), 
	    ApplicationMessages.getString("systemIdClients_panel.loadBalancingColumn")};
  
  /**
   * Header texts of the twelve-column fibre channel layout: columns 0 to 6 mirror columnNames, 7
   * to 10 hold per-nexus lists and 11 holds the LUN summary; the indexes must stay parallel to
   * columnWidthsFC and to the groups and renderers chosen in relayoutTable.
   */
  private static final String[] columnNamesFC =  { 
	    ApplicationMessages.getString("ServerClusterEdit_Table.nameColumn"), 
	    ApplicationMessages.getString("ServerClusterEdit_Table.descriptionColumn"), 
	    ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"), 
	    ApplicationMessages.getString("ServerClusterEdit_Table.iSCSIModeColumn"), 
	    ApplicationMessages.getString("ServerClusterEdit_Table.initiatorNodeNameColumn"), 
	    ApplicationMessages.getString("ServerClusterEdit_Table.chapNameColumn"), 
	    ApplicationMessages.getString("systemIdClients_panel.loadBalancingColumn"), 
	    ApplicationMessages.getString("volume_serverList_panel.WWNNColumn"), 
	    ApplicationMessages.getString("volume_serverList_panel.WWPNColumn"), 
	    ApplicationMessages.getString("volume_serverList_panel.portIDColumn"), 
	    ApplicationMessages.getString("AuthGroupTable_Panel.statusColumn"), 
	    ApplicationMessages.getString("ServerClusterEdit_Table.lunsColumn")}; 
  
 /**
  * Starts with the seven-column layout; relayoutTable replaces this model when its column count
  * does not match the system's fibre channel capability.
  */
 DefaultHeaderWrapTableModel dm = new DefaultHeaderWrapTableModel(columnNames,0);  
  /**
   * Preferred widths in pixels, one per entry of columnNames; the loops index this array by column
   * number, so both arrays must keep the same length.
   */
  private static final int [] columnWidths = {85,105,145,150,125,155,120};
  /**
   * Preferred widths for the twelve fibre channel columns, indexed the same way against
   * columnNamesFC.
   */
  private static final int [] columnWidthsFC = {85,80,80,100,80,80,60,150,150,70,70,70};
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  /**
   * The panel passes itself as the LHN_Table_DoubleClickInterface, which is how a double-click
   * reaches doDoubleAction.
   */
  private LHN_Table_JIDE serversTable = new LHN_Table_JIDE(columnNames,true,this);
  private LhnHelpBtn jButtonHelp;
  /**
   * Cluster menu shown in the menu bar built by doMenu; it receives the system and volume list id
   * on each refresh where a volume list is found.
   */
  private ServerClusterPopupMenu scpm;
  /**
   * Copies the id string, system id and serial number of b into the base panel, so ubase
   * identifies the volume list this panel shows.
   */
  public ServerClusterPanelDetails_Panel(unique_Id_Base b)
  {
    super(b.getIdString(), b.systemID, b.serialNum);

    //init the help button, it is placed in the panel by jbInit
    jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServersTopNode);
	        
    // Must exist before jbInit runs, because doMenu adds it to the menu bar there.
    scpm=new ServerClusterPopupMenu(ApplicationMessages.getString("ServerClusterPopupMenu.SERVER_CLUSTER_TITLE"),serversTable);  	
    
    try
    {
      // Layout failures are reported through SCC instead of being thrown, so the panel is still
      // constructed, possibly with an incomplete layout.
      jbInit();
    }
    catch (Exception e)
    {
      SCC.DisplayAndWriteException(e);
    }
  }

  /**
   * Lays out a two-column grid: rows 0 to 3 pair a caption with its value, row 4 is the table
   * caption, and row 5 is the scrolling servers table, which alone takes extra height (weighty
   * 1.0). Row 6 is the menu bar.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);

    // The caption starts with an empty cluster name; setAllValuesInThisPanel fills it in.
    this._tableLabel.setText(ApplicationMessages.getFormattedString("ServerClusterPanelDetails_Panel.serversInClusterTableLabel", new Object[] { ""})); 
    
    this.lbl_name.setText(ApplicationMessages.getString("ServerClusterPanelDetails_Panel.nameLabelText"));
    this.lbl_desc.setText(ApplicationMessages.getString("ServerClusterPanelDetails_Panel.descriptionLabelText"));
    this.lbl_loadBalancing.setText(ApplicationMessages.getString("ServerClusterPanelDetails_Panel.loadBalancingLabelText"));
    this.jLabel_status.setText(ApplicationMessages.getString("AuthGroupDetails_Panel.statusLabelText"));
    
    lbl_name_v.setIcon(IconNames.getIconNames().serverClusterTreeNode);
    
    this.add(lbl_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0)
		    );
    this.add(lbl_name_v, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 5), 0, 0));
    // The help button shares cell (1,0) with the name value and is anchored north-east, so it sits
    // at the right end of the first row.
    this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		    ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(lbl_desc, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
    this.add(lbl_desc_v, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(lbl_loadBalancing, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
    this.add(lbl_loadBalancing_v, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabel_status, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
	 this.add(jLabel_status_v, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0 
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	 
	 this.add(_tableLabel, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0 
		      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 5), 0, 0));

	  // Installs the initial seven-column model; the renderers and widths below are set for that
	  // many columns.
	  serversTable.setModel(dm);
	  
      serversTable.setNestedTableHeader(true);

      // With auto-resize off, the preferred widths are kept and a wide table scrolls horizontally
      // inside jScrollPane1.
      serversTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      serversTable.setFillsGrids(false);

      // Each column gets a SystemClientTableRenderer and its width from columnWidths, so
      // columnWidths needs at least as many entries as the model has columns.
      for (int colCount = 0; colCount < serversTable.getColumnCount(); colCount++)
		{
    	  serversTable.getColumnModel().getColumn(colCount).setCellRenderer(new SystemClientTableRenderer());
		  serversTable.getColumnModel().getColumn(colCount).setPreferredWidth(columnWidths[colCount]);
		}
      
	  jScrollPane1.getViewport().add(serversTable, null);
	  this.add(jScrollPane1, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
	      , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 2), 0, 0));
	  
	  doMenu(this, 0, 6, 2);
	  // A popup-menu mouse listener bound to this panel's ubase is attached to the table itself,
	  // separately from scpm, which lives in the menu bar.
	  serversTable.addMouseListener(new AuthGroupInServerClusterPopupMenu(ubase,serversTable));
  }
  /**
   * Wraps scpm in a menu bar and places it at the given grid cell, spanning gridWidth columns and
   * stretched horizontally; jbInit puts it in row 6 below the table.
   */
  private void doMenu(JPanel panelToAddMenuTo, int gridX, int gridY, int gridWidth)
  {
	 JMenuBar menuBar=new JMenuBarFontIncrease();  
	 menuBar.add(scpm);
	 panelToAddMenuTo.add(menuBar, new GridBagConstraints(gridX, gridY, gridWidth, 1, 1.0, 0.0 
		      ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));
  }
  
  /**
   * Resets the value labels to not applicable, clears every row, then rebuilds the rows from each
   * client auth whose volume list id equals the cluster's. When the system model or its global
   * data is missing, the table stays empty and the name, description and load-balancing labels
   * keep the not-applicable text.
   */
  public void setAllValuesInThisPanel()
  {
    lbl_name_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
    lbl_desc_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
    lbl_loadBalancing_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
    
    //preserve row selections because we're going to destroy/recreate rows
    RememberListSelection rls = new RememberListSelection(serversTable);
    
    ((DefaultTableModel)serversTable.getModel()).setRowCount(0);
    systemIdDataModel sidm              = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

    if (sidm != null && sidm.getGlobal() != null)
    {
    // ubase's id selects the volume list; a null result leaves name and description as not
    // applicable, and the check in the loop then adds no rows.
    VolumeList vl = sidm.getGlobal().getVolumeList(ubase.getId());
    if (vl != null)
    {
      lbl_name_v.setText(vl.getVolumeListName().toString());
      lbl_desc_v.setText(vl.getDesc().toString());

      _tableLabel.setText(ApplicationMessages.getFormattedString("ServerClusterPanelDetails_Panel.serversInClusterTableLabel", new Object[] { vl.getVolumeListName().toString()}));

    }
    ArrayList<ItemStatus> als=new ArrayList<ItemStatus>();
    boolean foundLoadBalEnabled = false;
    boolean foundLoadBalDisabled = false;

      // Scans all client auth records of the system; membership is decided by each record's volume
      // list id.
      Client_Auth[] ca = sidm.getGlobal().getClientAuth();
      for (int i = 0; i < ca.length; i++)
      {
        if (vl == null || !ca[i].getVolumeListId().equals(vl.getId()))
          continue;//continue if not in this volume list
        
        // Each member sets one of the two flags, so after the loop they tell whether the servers
        // agree on load balancing.
        if (ca[i].isLoadBalancingEnabled())
          foundLoadBalEnabled = true;
        else
          foundLoadBalDisabled = true;
        // Every id-driven cell holds the same unique_Id_Base carrying the server's id and this
        // system id. The renderers look the server up again from it, and doEditServerClusterAction
        // reads it back from column 0.
        unique_Id_Base u = new unique_Id_Base();
        u.setId(ca[i].getId().getIdAsString());
        u.systemID=this.ubase.systemID;
        Object  objRowArray[]={  u,u,u,u,u,u,u };
        // In fibre channel mode the row has twelve cells to match columnNamesFC: seven copies of
        // u, then four lists with one entry per transport nexus for columns 7 to 10, then u again
        // for the LUN column 11. This width fits only once relayoutTable has installed the
        // twelve-column model.
        if(sidm.canDoFibreChannel()){
        	Client_Auth local_ca=null;
        	local_ca=sidm.getGlobal().getClientAuth(u.getId());
        	Object  objRowArrayFC[]={  u,u,u,u,u,u,u, getServerWWNNs(sidm,local_ca),getServerWWPNs(sidm,local_ca),getServerPortIds(sidm,local_ca),getServerStatus(sidm,local_ca),u };
			objRowArray=objRowArrayFC;
        }
        ((DefaultTableModel) serversTable.getModel()).addRow(objRowArray);
        // Each server's alarm state is collected so the cluster status reflects its most severe
        // member.
        AlarmDataModel.FibreChannelServerAlarmItem aitem = new AlarmDataModel.FibreChannelServerAlarmItem(ca[i].getId(), ubase.systemID);
        als.add(ItemStatus.getItemStatus(aitem, ubase.systemID));
      }
      // The highest severity sets the tab status. Only OK shows the normal text with no icon; any
      // other severity shows the see-alarms text with that severity's large icon.
      setTabStatus(ItemStatus.getHighestSeverity(als));
		if(ItemStatus.getHighestSeverity(als).equals(ItemStatus.OK)){
			jLabel_status_v.setText(ApplicationMessages.getString("Cluster.clusterNormal"));
			jLabel_status_v.setIcon(null);
		}else{
			jLabel_status_v.setText(ApplicationMessages.getString("Cluster.seeAlarms"));
			jLabel_status_v.setIcon(ItemStatus.getHighestSeverity(als).getLargeIcon());
		}
		// Row heights are recomputed after all rows exist, because the list cells in fibre channel
		// mode can hold several lines.
		if(sidm.canDoFibreChannel()){
		  MultiLineCellRenderer.setAllRowHeights(serversTable);
		}
      // Yes or No is shown only when exactly one flag is set. Example: two servers, one enabled
      // and one disabled, set both flags, so the label keeps not applicable. With no member
      // servers, neither flag is set, with the same result.
      if (foundLoadBalEnabled != foundLoadBalDisabled)
        lbl_loadBalancing_v.setText(foundLoadBalEnabled ? ApplicationMessages.getString("CommonText.Yes") : ApplicationMessages.getString("CommonText.No"));
      // The menu is told which volume list to act on only while that list exists.
      if(sidm.getGlobal().getVolumeList(ubase.getId()) != null)
        scpm.setSystemVolListId(ubase.systemID, sidm.getGlobal().getVolumeList(ubase.getId()).getId());
    }
    // Restores the selection captured before the rows were cleared.
    rls.reselectRows(serversTable);
  }

  /**
   * Handles a table double-click with the same effect as editing the selected server.
   */
  public void doDoubleAction()
  {
    doEditServerClusterAction();
  }

  /**
   * Requires exactly one selected row; with none or several it shows a warning dialog and stops.
   * Otherwise it takes the unique_Id_Base that setAllValuesInThisPanel put in column 0 and opens
   * the client editor for that server's id and system. The local ubase hides the panel's field of
   * the same name.
   */
  private void doEditServerClusterAction()
  {
    int[] selectedServersRows = serversTable.getSelectedRows();

    if ((selectedServersRows == null || selectedServersRows.length != 1))
    {
      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("systemIdClients_panel.selectOneError"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    unique_Id_Base ubase = (unique_Id_Base) serversTable.getValueAt(selectedServersRows[0], 0);
    dataBaseActions.getdataBaseActions().editClient(ubase.systemID, new Id(ubase.getIdString()), this);
  }
  
  /**
   * Switches the table between the seven-column and twelve-column layouts to match
   * sidm.canDoFibreChannel(). It returns at once when the system model or its global data is
   * missing. It rebuilds only when the current column count differs from the wanted one, so
   * repeated calls change nothing. A rebuild installs an empty model, so the rows must be filled
   * again afterwards.
   */
  public void relayoutTable(){
	  systemIdDataModel sidm              = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
	  if (sidm == null || sidm.getGlobal() == null) 
	      return;
	  if(!sidm.canDoFibreChannel() && (serversTable.getColumnCount() != columnNames.length)){
		  // The scroll pane and table are detached and re-added so the new model, renderers and
		  // widths appear in the same grid cell; the re-added pane uses a top inset of 0 where
		  // jbInit used 5.
		  remove(jScrollPane1);
		  jScrollPane1.remove(serversTable);
		  dm=new DefaultHeaderWrapTableModel(columnNames,0);
		  
		  serversTable.setModel(dm);  
		  serversTable.setNestedTableHeader(true);
		  for (int colCount = 0; colCount < serversTable.getColumnCount(); colCount++)
		  {
		    serversTable.getColumnModel().getColumn(colCount).setCellRenderer(new SystemClientTableRenderer());
		    serversTable.getColumnModel().getColumn(colCount).setPreferredWidth(columnWidths[colCount]);
		  }
		  jScrollPane1.getViewport().add(serversTable, null);
		  add(jScrollPane1, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
		        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 2), 0, 0));
		  // invalidate and repaint make the container lay out and draw the replaced scroll pane.
		  invalidate();
	      repaint();  
	  }else if(sidm.canDoFibreChannel() && (serversTable.getColumnCount() != columnNamesFC.length)){
		  remove(jScrollPane1);
		  jScrollPane1.remove(serversTable);
		  dm=new DefaultHeaderWrapTableModel(columnNamesFC,0);
		  
		  serversTable.setModel(dm);  
		  serversTable.setNestedTableHeader(true);

		  // group the columns under the general, iSCSI and Fibre Channel headers
		  TableColumnModel tcm = serversTable.getColumnModel();
		  // Three header groups sit above the columns: an untitled group for columns 0 to 2, the
		  // iSCSI group for columns 3 to 6 and the fibre channel group for columns 7 to 11. These
		  // indexes must match columnNamesFC.
		  TableColumnGroup generalGroup = new TableColumnGroup("");
		  generalGroup.add(tcm.getColumn(0));
		  generalGroup.add(tcm.getColumn(1));
		  generalGroup.add(tcm.getColumn(2));
		  TableColumnGroup iscsiGroup = new TableColumnGroup(ApplicationMessages.getString("ServerClusterEdit_Table.iSCSIColumnGroupHeader"));
		  iscsiGroup.add(tcm.getColumn(3));
		  iscsiGroup.add(tcm.getColumn(4));
		  iscsiGroup.add(tcm.getColumn(5));
		  iscsiGroup.add(tcm.getColumn(6));
		  TableColumnGroup fcGroup = new TableColumnGroup(ApplicationMessages.getString("ServerClusterEdit_Table.FCColumnGroupHeader"));
		  fcGroup.add(tcm.getColumn(7));
		  fcGroup.add(tcm.getColumn(8));
		  fcGroup.add(tcm.getColumn(9));
		  fcGroup.add(tcm.getColumn(10));
		  fcGroup.add(tcm.getColumn(11));
		  // The groups are registered only when the header is a NestedTableHeader, which
		  // setNestedTableHeader(true) above requests; otherwise the columns show ungrouped.
		  if (serversTable.getTableHeader() instanceof NestedTableHeader)
		  {
		    NestedTableHeader header = (NestedTableHeader) serversTable.getTableHeader();
		    header.addColumnGroup(generalGroup);
		    header.addColumnGroup(iscsiGroup);
		    header.addColumnGroup(fcGroup);
		  }
		  // Column 4 is sized to its content first; the loop below still sets a preferred width on
		  // all twelve columns.
		  TableUtils.autoResizeColumn(serversTable, 4);
		  for (int colCount = 0; colCount < columnWidthsFC.length; colCount++)
		  {
		    // Columns 7 to 10 hold lists of strings and so get the multi-line renderer. Column 11
		    // holds a unique_Id_Base that is turned into a LUN list. The rest use the same
		    // renderer as the seven-column layout.
		    switch (colCount)
		    {
		      case 7:
		      case 8:
		      case 9:
		      case 10:
		        serversTable.getColumnModel().getColumn(colCount).setCellRenderer(new MultiLineCellRenderer());
		        break;
		      case 11:
		        serversTable.getColumnModel().getColumn(colCount).setCellRenderer(new ServerClusterServersTableRenderer());
		        break;
		      default:
		        serversTable.getColumnModel().getColumn(colCount).setCellRenderer(new SystemClientTableRenderer());
		        break;
		    }
		    serversTable.getColumnModel().getColumn(colCount).setPreferredWidth(columnWidthsFC[colCount]);
		  }
		  jScrollPane1.getViewport().add(serversTable, null);
		  add(jScrollPane1, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
		        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 2), 0, 0));
		  invalidate();
	      repaint();  
	  }
  }
  
  /**
   * Table model whose column count is fixed by the names array it was built with and whose cells
   * are never editable. getColumnName adds layout suffixes to some header names for the nested
   * header, depending on the fibre channel capability of the panel's system.
   */
  class DefaultHeaderWrapTableModel extends DefaultTableModel
  {

	private static final long serialVersionUID = 5581675829633123626L;
	private String[] ColumnsNames = new String[0];

    public DefaultHeaderWrapTableModel(String[] columnNames, int rowCount)
    {
      super(columnNames, rowCount);
      this.ColumnsNames = columnNames;
    } // end constructor

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
      // Reports the length of the names array given to the constructor.
      return this.ColumnsNames.length;
    } // end getColumnCount

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column)
    {
      return false;
    } // end isCellEditable

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column)
    {
      return super.getValueAt(row, column);
    } // end getValueAt

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */

	public String getColumnName(int columnNumber)
	{
	  // The suffixes depend on the system model, which is looked up through the outer panel's
	  // ubase on each call.
	  systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
	  if (columnNumber < this.ColumnsNames.length && sidm != null)
	  {
	    // With fibre channel, columns 2 and 4 get one suffix and columns 3 and 6 another; without
	    // it, only column 2 is suffixed. A missing system model is handled like the non fibre
	    // channel case.
	    if(sidm.canDoFibreChannel()){
	    	switch (columnNumber)
	    	{
		      	case 2:
		      		return this.ColumnsNames[columnNumber].concat("@r:3:1:3");
		    	case 4:
		    		return this.ColumnsNames[columnNumber].concat("@r:3:1:3");
		    	case 3:
		    		return this.ColumnsNames[columnNumber].concat("@r:2:1:2");
		    	case 6:
		    		return this.ColumnsNames[columnNumber].concat("@r:2:1:2");
		    	default:
		    		return this.ColumnsNames[columnNumber];
	    	}//end switch	    	
	    }else{
			switch (columnNumber)
	    	{
		      	case 2:
		      		return this.ColumnsNames[columnNumber].concat("@r:2:1:2");
		      	default:
		      		return this.ColumnsNames[columnNumber];
	    		
	    	}//end switch
	    }//end if fibre
	  } //end if table size
	  if ((sidm == null) )
	  {
	    switch (columnNumber)
	    {
		      	case 2:
		      		return this.ColumnsNames[columnNumber].concat("@r:2:1:2");
		      	default:
		      		return this.ColumnsNames[columnNumber];
	    		
	    }//end switch
	  }//end if no system model
	  return this.ColumnsNames[columnNumber];
	} // end getColumnName

  }// end class DefaultHeaderWrapTableModel
  
  /**
   * Renderer for the LUN column: it resolves the unique_Id_Base in the cell to an ascending,
   * comma-separated list of that server's LUNs, aligned to the top of the cell.
   */
  class ServerClusterServersTableRenderer extends DefaultHtmlTableCellRenderer
  {

	private static final long serialVersionUID = 3115174635087934369L;

	@Override
	  public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, final int column)
	  {
		JLabel newLabel = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    // Empty cells keep the default label.
	    if (value == null)
	      return newLabel;
	    // a column
	    unique_Id_Base uid = (unique_Id_Base)value;
	    newLabel.setText(getColumnValue(column,newLabel, uid));
	
	    newLabel.setVerticalAlignment(JLabel.TOP);
	
	    return newLabel;
	  }

	  /**
	   * Returns not applicable when the system model or its global data is missing, the client
	   * lookup fails or throws, the column is not 11, or the system cannot do fibre channel.
	   */
	  public String getColumnValue(int column,JLabel newLabel, unique_Id_Base uid)
	  {
	    String notApplicableString = ApplicationMessages.getString("CommonText.notApplicable");
	    systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);
	
	    if (sidm == null || sidm.getGlobal() == null) return notApplicableString;
	    Client_Auth ca = null;
	    try{ca = sidm.getGlobal().getClientAuth(new Id(uid.getIdString())); }catch(Exception e){ca = null;}
	    if (ca == null || column != 11 || !sidm.canDoFibreChannel()) return notApplicableString;

	    // list the LUNs of the boot volume and of the volumes assigned to the server cluster
	    StringBuffer lunsString = new StringBuffer();
	    ArrayList<Long> luns = new ArrayList<Long>();
	    Long bootLun = null;
	    Id bootVolumeId = ca.getBootVolumeId();
	    // The boot LUN is listed only when a boot volume id greater than zero is set. Otherwise
	    // bootLun stays null.
	    if (bootVolumeId != null && bootVolumeId.getLong() > 0L)
	    {
	      bootLun = Long.valueOf(ca.getBootVolumeLun());
	      luns.add(bootLun);
	    }
	    Id volumeListId = ca.getVolumeListId();
	    // For a server in a volume list, each volume of that list adds the LUN of every ACL entry
	    // whose auth id equals the list's id, so one volume can add more than one LUN.
	    if (!volumeListId.isNone())
	    {
	      Iterator volumes = sidm.getGlobal().getVolumeList(volumeListId).getListOfVolumes(sidm.getGlobal()).iterator();
	      while (volumes.hasNext())
	      {
	        for (VolumeAcl acl : ((VolumeStack) volumes.next()).getAclArray())
	        {
	          if (acl.getAuthId().equals(volumeListId))
	            luns.add(Long.valueOf(acl.getLUN()));
	        }
	      }
	    }
	    // Example: boot LUN 0 and ACL LUNs 3 and 1 give 0 with the boot suffix, then 1, then 3.
	    // Every entry equal to the boot LUN gets the suffix, so a duplicate of that number is
	    // marked twice, and no LUNs give an empty string.
	    Collections.sort(luns);
	    for (Long lun : luns)
	    {
	      if (lunsString.length() > 0)
	        lunsString.append(", ");
	      lunsString.append(lun);
	      if (lun.equals(bootLun))
	        lunsString.append(" " + ApplicationMessages.getString("VolumeStack.bootVolumeSuffix"));
	    }
	    return lunsString.toString().trim();
	  }
  }
 
  /**
   * Returns one formatted WWNN per transport nexus of the server, in getNexus order, for the
   * multi-line cell of column 7. The list is empty unless both canDo100Stuff() and
   * canDoFibreChannel() hold.
   */
  private ArrayList<String> getServerWWNNs(systemIdDataModel sidm, Client_Auth ca)
  {
    ArrayList<String> wwnns = new ArrayList<String>();
    if(sidm.getGlobal().canDo100Stuff()){
      if(sidm.canDoFibreChannel()){
        ArrayList<TransportNexus> an = ca.getNexus(sidm);
        if(an.size() > 0){ // there is FC nexus(es), so add all WWNNs to show on panel in multi-line cell
          for(TransportNexus n : an)
            wwnns.add(n.getWWNNFormatted());
        }
      }
    }
    return wwnns;
  }

  /**
   * Same checks and nexus order as getServerWWNNs, giving WWPNs for column 8, so entry k lines up
   * with the other list cells as long as getNexus keeps the same order.
   */
  private ArrayList<String> getServerWWPNs(systemIdDataModel sidm, Client_Auth ca)
  {
    ArrayList<String> wwpns = new ArrayList<String>();
    if(sidm.getGlobal().canDo100Stuff()){
    if(sidm.canDoFibreChannel()){
      ArrayList<TransportNexus> an = ca.getNexus(sidm);
      if(an.size() > 0){ // there is FC nexus(es), so add all WWPNs to show on panel in multi-line cell
        for(TransportNexus n : an)
        wwpns.add(n.getWWPNFormatted());
      }
    }
    }
    return wwpns;
  }

  /**
   * Port ID counterpart for column 9, built with the same checks and nexus order.
   */
  private ArrayList<String> getServerPortIds(systemIdDataModel sidm, Client_Auth ca)
  {
    ArrayList<String> portIds = new ArrayList<String>();
    if(sidm.getGlobal().canDo100Stuff()){
    if(sidm.canDoFibreChannel()){
      ArrayList<TransportNexus> an = ca.getNexus(sidm);
      if(an.size() > 0){ // there is FC nexus(es), so add all port IDs to show on panel in multi-line cell
        for(TransportNexus n : an)
        portIds.add(n.getPortIdFormatted());
      }
    }
    }
    return portIds;
  }

  /**
   * Status text per nexus for column 10, built with the same checks and order; a server with no
   * nexus gets an empty list.
   */
  private ArrayList<String> getServerStatus(systemIdDataModel sidm, Client_Auth ca)
  {
    ArrayList<String> status = new ArrayList<String>();
    if(sidm.getGlobal().canDo100Stuff()){
    if(sidm.canDoFibreChannel()){
      ArrayList<TransportNexus> an = ca.getNexus(sidm);
      if(an.size() > 0){ // there is FC nexus(es), so add all statuses to show on panel in multi-line cell
        for(TransportNexus n : an)
          status.add(n.getStatusString());
      }
    }
    }
    return status;
  }
}
