/*
 * Shows the DNS domain name, DNS server list and DNS suffix list in a label and two single-column
 * tables, and sends edits to dialogs after a permission check. Values come from a DNSConfiguration
 * fetched over CIM through the system's first gateway. When no configuration is loaded, they come
 * from the network panel of the device found by serial number. When updateGlobalConfig runs, it
 * ends by queuing setAllValuesInThisPanel on the Swing event thread. The model-change callbacks
 * and checkDnsSettings compare the system's "dns"-prefixed global properties with a cached copy
 * and fetch again when they differ, but only while the DNS tab is showing.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIM_GetDnsConfiguration;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.PropertyEntry;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.mainDetails_Panel;
import com.selrenor.scc.scc_details.systemId_panel;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/***************************************************************************
 *
 * JPnl_DNS.java
 *
 ***************************************************************************
 * This component holds the appropriate data and functionalities for
 * the DNS tab under the networkConfiguration panel for CMC functionality. 
 * 
 *
 **************************************************************************/

public class JPnl_DNS extends uniqueId_panel implements updatePanel_interface, dataModelChangedListener_Interface{

  private static final long serialVersionUID = 8834580386822551950L;

  /**
   * Header of the only column of the server table; it is also used as the component name of that
   * table and its scroll pane.
   */
  private String[] columnNames1 = { ApplicationMessages.getString("JPnl_DNS.dnsServersColumn") };

  /**
   * The table of DNS servers 
   */
  private LHN_Table jTable_DNS_Server;

  /**
   * The scroll pane for the DNS server table 
   */
  private LHN_ScrollPane jScrollPane_DNS_Server = new LHN_ScrollPane();

  /**
   * Header of the only column of the suffix table; it also names that table and its scroll pane.
   */
  private String[] columnNames2 = { ApplicationMessages.getString("JPnl_DNS.dnsSuffixesColumn") };

  /**
   * The table of DNS Suffixes
   */
  private LHN_Table jTable_DNS_Suffixes;

  /**
   * The scroll pane for the DNS suffixs table
   */
  private LHN_ScrollPane jScrollPane_DNS_Suffixes = new LHN_ScrollPane();

  /**
   * The help button for this panel
   */
  private LhnHelpBtn jButtonDNSHelp;

  /**
   * A label for the domain name
   */
  private LHN_Label_Highlight jLabelDomainName = new LHN_Label_Highlight();

  /**
   * A label for the domain name entry
   */
  private JLabel domainNameLabel = new JLabel();

  /**
   * When non-null, this configuration is what the panel displays, and editDnsServers and
   * editDnsSuffixes hand it to their dialogs. When null, display and those edits fall back to the
   * device looked up by serial number. setUniqueID clears it when the system changes.
   */
  private DNSConfiguration dnsGlobalConfig;
  /**
   * Non-null only while updateGlobalConfig is running a fetch. updateGlobalConfig does nothing
   * while it is set, so a call made during a fetch is skipped rather than queued.
   */
  private CIM_GetDnsConfiguration operation = null;
  /**
   * checkDnsSettings tracks only global properties whose names start with this text.
   */
  private final static String DNS_PREFIX = "dns";
  /**
   * Maps each "dns" global property name to the distinct values last seen for it, with null stored
   * as "". checkDnsSettings compares against it to decide whether to fetch again, and setUniqueID
   * clears it when the system id changes.
   */
  private HashMap<String, ArrayList<String>> properties = new HashMap<String, ArrayList<String>>();

  /**
   * Creates a new JPnl_DNS panel 
   * 
   * sets up the tables and some formatting for the panel
   * 
   * @param ub The unique id of this panel
   */
  public JPnl_DNS(unique_Id_Base ub) {
    super(ub.getIdString(), ub.systemID, ub.serialNum);
    // Must exist before jbInit runs, because jbInit places it in the layout.
    jButtonDNSHelp = new LhnHelpBtn("UseDNSServer");
    try {
      jbInit();
    } catch (Exception e) {
      // Failures during setup are reported rather than thrown, so the constructor still returns a
      // panel that may be only partly laid out.
      SCC.DisplayAndWriteException(e);
    }
  }

  private void jbInit() throws Exception {

    // Double-clicking a row opens the same editor as the matching menu item, including the
    // permission check.
    jTable_DNS_Server = new LHN_Table(columnNames1, false, new LHN_Table_DoubleClickInterface() {
      @Override
      public void doDoubleAction() {
        editDnsServers();
      }
    });

    jTable_DNS_Suffixes = new LHN_Table(columnNames2, false, new LHN_Table_DoubleClickInterface() {
      @Override
      public void doDoubleAction() {
        editDnsSuffixes();
      }
    });

    // Row 0 holds the domain label, the domain value and the help button. Rows 1 and 2 hold the
    // two tables across all three columns with equal weights, so they split any extra height.
    // doMenu puts the menu bar in row 3.
    this.setLayout(new GridBagLayout());
    // A zero preferred size leaves the panel's size to its container rather than to the table
    // contents.
    this.setPreferredSize(new Dimension(0, 0));
    jScrollPane_DNS_Server.getViewport().add(jTable_DNS_Server);
    jScrollPane_DNS_Suffixes.getViewport().add(jTable_DNS_Suffixes);

    this.add(jButtonDNSHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHEAST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabelDomainName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
    this.add(domainNameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jScrollPane_DNS_Server,
        new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
    this.add(jScrollPane_DNS_Suffixes,
        new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 2), 0, 0));
    // add the menu
    doMenu(null, this, 0, 3, 2);
    jLabelDomainName.setText(ApplicationMessages.getString("JPnl_DNS.domainNameLabelText"));
    domainNameLabel.setEnabled(true);
    // set the names
    this.setName(ApplicationMessages.getString("JPnl_Network.dnsTab"));
    domainNameLabel.setName(jLabelDomainName.getText());
    jScrollPane_DNS_Server.setName(columnNames1[0]);
    jTable_DNS_Server.setName(columnNames1[0]);
    jScrollPane_DNS_Suffixes.setName(columnNames2[0]);
    jTable_DNS_Suffixes.setName(columnNames2[0]);
    
    // Registers for data-model events; of the callbacks below, only the system id change and login
    // callbacks do anything.
    HydraDataModel.getOurDataModel().addModelChangedListener(this);
  }

  /**
   * Sets the unique ID and reloads the global DNS configuration when the system changes
   */
  @Override
  public void setUniqueID(String unique_id, String sysid, String serialnum) {
    // Read before super.setUniqueID replaces ubase's id, so the old and new systems can be
    // compared.
    String oldId = ubase.systemID;
    super.setUniqueID(unique_id, sysid, serialnum);
    if (ubase.systemID != null) {
      // An empty id drops the fetched configuration, so the next refresh reads from the device by
      // serial number; the property cache is left as it was.
      if (ubase.systemID.equals("")) {
        dnsGlobalConfig = null;
      } else if (!ubase.systemID.equals(oldId)) {
        dnsGlobalConfig = null;
        properties.clear();
        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (sysIdModel != null) {
          Global global = sysIdModel.getGlobal();
          if (global != null && global.canDo90Stuff()) {
            // The global config is fetched only for systems where canDo90Stuff holds and only
            // while the DNS tab is showing; otherwise it stays unset.
            if(isDnsTabSelected()) {
              updateGlobalConfig(ubase.systemID);
            }
          }
        }
      }
    }
  }

  /**
   * Sets all values in this panel - domain name, dns servers and dns suffixes
   */
  @Override
  public void setAllValuesInThisPanel() {
    RememberListSelection rememberDnsServers = null;
    RememberListSelection rememberDnsSuffixes = null;
    // Selections are captured before the tables are cleared so they can be restored, but
    // reselectRows is reached only when the method runs to its end.
    rememberDnsServers = new RememberListSelection(jTable_DNS_Server);
    rememberDnsSuffixes = new RememberListSelection(jTable_DNS_Suffixes);
    // Default text, kept when there is no device or when the server or suffix list is null.
    domainNameLabel.setText(ApplicationMessages.getString("CommonText.notApplicable"));
    ((DefaultTableModel) jTable_DNS_Server.getModel()).setRowCount(0);
    ((DefaultTableModel) jTable_DNS_Suffixes.getModel()).setRowCount(0);
    Object[] rowData = { null };
    String domainName = null;
    ArrayList<String> nsServers = null;
    ArrayList<String> nsSuffixes = null;
    
    // A fetched configuration takes priority, and the device is asked only when none is loaded.
    if(dnsGlobalConfig != null) {
      domainName = dnsGlobalConfig.getDomainName();
      nsServers = dnsGlobalConfig.getDnsServerList();
      nsSuffixes = dnsGlobalConfig.getDnsSuffixList();
    } else {
      CNUSDevice cnDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
      if (cnDevice == null) {
        // no information, probably not a storage node here
        return;
      }
      domainName = cnDevice.getHDR_NetworkPanel(this).getDNSDomain();
      nsServers = cnDevice.getHDR_NetworkPanel(this).getDNSServerList();
      nsSuffixes = cnDevice.getHDR_NetworkPanel(this).getDNSSuffixesList();
    }

    // domain name not read or set up yet
    if (domainName == null) {
      domainNameLabel.setText(ApplicationMessages.getString("JPnl_DNS.domainNameNotSetValue"));
      return;
    }
    // dns servers not read or set up yet
    if (nsServers == null) {
      return;
    }
    // A null server or suffix list leaves the label at not applicable and both tables empty, even
    // when a domain name was read.
    if (nsSuffixes == null) {
      return;
    }
    // set the domain name
    if (domainName.length() > 0) {
      domainNameLabel.setText(domainName);
    } else {
      domainNameLabel.setText(ApplicationMessages.getString("JPnl_DNS.domainNameNotSetValue"));
    }

    // load the DNS Servers into the table
    ((DefaultTableModel) jTable_DNS_Server.getModel()).setRowCount(0);
    ((DefaultTableModel) jTable_DNS_Suffixes.getModel()).setRowCount(0);
    // go through the DNS Servers
    for (int i = 0; i < nsServers.size(); i++) {
      // The one-element array is reused for every row. DefaultTableModel.addRow copies its content
      // into a new row vector, so earlier rows keep their values.
      rowData[0] = nsServers.get(i);
      ((DefaultTableModel) jTable_DNS_Server.getModel()).addRow(rowData);
    }
    // go through DNS Suffixes
    for (int i = 0; i < nsSuffixes.size(); i++) {
      rowData[0] = nsSuffixes.get(i);
      ((DefaultTableModel) jTable_DNS_Suffixes.getModel()).addRow(rowData);
    }
    rememberDnsServers.reselectRows(jTable_DNS_Server);
    rememberDnsSuffixes.reselectRows(jTable_DNS_Suffixes);
  }

  /**
   * Needs at least one gateway and stored credentials, and uses only the first gateway. On success
   * the fetched configuration is kept. On a failed call, with no gateway or with no credentials,
   * it is replaced by new DNSConfiguration(systemId). In every case that gets past the operation
   * check, operation is reset and a refresh is queued with invokeLater. The CIM operation is built
   * from ubase.systemID; the systemId argument is used only in the log line and for the fallback.
   */
  private void updateGlobalConfig(final String systemId) {
    if (operation == null) {
      operation = new CIM_GetDnsConfiguration(ubase.systemID);
      ArrayList<String> gateways = CIMEventManager.getGatewayAddresses(ubase.systemID);
      if (gateways.size() > 0) {
        String gateway = gateways.get(0);
        CIMCredentials credentials = CIMCredentials.getCIMCredentials(ubase.systemID);
        if(credentials!=null) {
          CIMEventManager eventMgr = new CIMEventManager(ubase.systemID, gateway, credentials.getUsername(), credentials.getPassword());
          operation.execute(this, eventMgr.getCIMConnection().getCIMClient());
          // The outcome is read as soon as execute returns, and operation is reset before the
          // refresh is queued.
          if (operation.getException() == null) {
            dnsGlobalConfig = operation.getDnsGlobalConfig();
            operation = null;
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                setAllValuesInThisPanel();
              }
            });
            return;
          } else {
            // A failed call is written to the comm file with the system id and gateway, shown as a
            // warning, and then handled like the no-gateway case below.
            SCC.commFile.writeStringWithNewLine("CIM_getDNSConfiguration, system ID: = " + systemId + ", Gateway: " + gateway + ", "
                + ApplicationMessages.getString("CIM_GetDNSConfiguration.getDNSConfig") + " " + operation.getCommLogDetailMessage(), null);
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), operation.getExceptionMessage(), JOptionPane.WARNING_MESSAGE);
          }
        }
      }
      // Also reached with no gateway or no credentials. The empty configuration keeps
      // dnsGlobalConfig non-null, so later server and suffix edits still use the system-wide
      // dialogs.
      dnsGlobalConfig = new DNSConfiguration(systemId);
      operation = null;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setAllValuesInThisPanel();
        }
      });
    }
  }

  /**
   * Creates a menu
   * 
   * @param name Unique id
   * @param th The jpanel
   * @param xx The gridbag constraint column position
   * @param yy The gridbag constraint row position
   * @param wxx The gridbag constraint width
   */
  private void doMenu(unique_Id_Base name, JPanel th, int xx, int yy, int wxx) {
    // Builds a menu bar holding one DNS menu and places it at column xx, row yy across wxx
    // columns, stretched horizontally only.
    JMenuBar menuBar = new JMenuBarFontIncrease();
    menuBar.setName(ApplicationMessages.getString("JPnl_DNS.menuTitle"));
    TCPDNSMenu tcpdnsMenu = new TCPDNSMenu();
    tcpdnsMenu.setName(ApplicationMessages.getString("JPnl_DNS.menuTitle"));
    menuBar.add(tcpdnsMenu);
    th.add(menuBar, new GridBagConstraints(xx, yy, wxx, 1, 1.0, 0.0 ,GridBagConstraints.SOUTHWEST, 
        GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));
  }
  
  /**
   * Chooses its path by capability, not by whether a configuration is loaded. Systems where
   * canDo90Stuff holds edit a configuration, created empty for this system if none exists yet, and
   * fetch again on OK. Other systems edit by serial number and fire a node-changed event on OK.
   */
  public void editDnsDomainName() {
    if(checkPermission()) {
      systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if (sysIdModel != null && sysIdModel.getGlobal() != null && sysIdModel.getGlobal().canDo90Stuff()) {
        if(dnsGlobalConfig==null) {
          dnsGlobalConfig = new DNSConfiguration();
          dnsGlobalConfig.setSystemID(ubase.systemID);
        }
        EditDNSDomainName_Dialog d = EditDNSDomainName_Dialog.createEditDNSMDomainNameDialog(this, dnsGlobalConfig);
        if (d.getOkPressed()) {
          // This fetch is skipped if another one is still running.
          updateGlobalConfig(ubase.systemID);
        }
      } else {
        EditDNSDomainName_Dialog d = EditDNSDomainName_Dialog.createEditDNSMDomainNameDialog(this, ubase.serialNum );
        if (d.getOkPressed()) {
          HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
        }
      }
    }
  }

  /**
   * Chooses its path by whether a configuration is loaded. On OK, the system path fetches again
   * and the device path fires a node-changed event for the serial number.
   */
  public void editDnsServers() {
    if(checkPermission()) {
      if(dnsGlobalConfig != null) {
        EditDNSServers_Dialog d = EditDNSServers_Dialog.createEditDNSServersDialog(this, dnsGlobalConfig);
        if (d.getOkPressed()) {
          updateGlobalConfig(ubase.systemID);
        }
      } else {
        // An empty serial number is passed to the dialog as null; editDnsSuffixes passes it
        // through unchanged.
        String sn = null;
        if(ubase.serialNum!=null && ubase.serialNum.length()>0) {
          sn = ubase.serialNum;
        }
        EditDNSServers_Dialog d = EditDNSServers_Dialog.createEditDNSServersDialogBySN(this, sn);
        if(d.getOkPressed()) {
          HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
        }
      }
    }
  }
  
  /**
   * Refuses, with a warning, only when a model exists for the system and lacks permission 2. With
   * no model, the edit goes ahead.
   */
  private boolean checkPermission()  {
    systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if(sysIdModel!=null && !sysIdModel.havePermissionFor(2)) {
      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("CIM_SetDnsConfiguration.permissionsWarning"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  public void editDnsSuffixes() {
    if(checkPermission()) {
      if(dnsGlobalConfig != null) {
        EditDNSSuffixes_Dialog d = EditDNSSuffixes_Dialog.createEditDNSSuffixesDialog(this, dnsGlobalConfig);
        if (d.getOkPressed()) {
          updateGlobalConfig(ubase.systemID);
        }
      } else {
        EditDNSSuffixes_Dialog d = EditDNSSuffixes_Dialog.createEditDNSSuffixesDialog(this, ubase.serialNum);
        if (d.getOkPressed()) {
          HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum );
        }
      }
    }
  }

  @Override
  public void modelChanged_NsmAdded(ArrayList<String> nsmid) {}

  @Override
  public void modelChanged_NsmChanged(ArrayList<String> nsmid) {}

  @Override
  public void modelChanged_NsmRemoved(ArrayList<String> nsmid) {}

  @Override
  public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsmids) {}

  /**
   * Acts only while the DNS tab is showing. The private checkDnsSettings overload then ignores
   * other systems.
   */
  @Override
  public void modelChanged_SystemIdChanged(String systemId) {
    if(isDnsTabSelected()) {
      checkDnsSettings(systemId);
    }
  }

  @Override
  public void modelChanged_SystemIdLogin(String systemId) {
    if(isDnsTabSelected()) {
      checkDnsSettings(systemId);
    }
  }

  @Override
  public void modelChanged_SystemIdRemoved(String systemId) {}

  @Override
  public void modelChanged_SystemInfoChanged(String systemId) {}

  @Override
  public void modelChanged_SystemStatisticsChanged(String systemId) {}

  @Override
  public void modelChanged_SystemStatusChanged(String systemId) {}
  
  /**
   * Walks from the master component through the main details panel to the system id panel. Any
   * missing link gives false, which stops tab-gated fetches.
   */
  public boolean isDnsTabSelected() {
    if (MasterComponent.getMasterComponent() != null) {
      mainDetails_Panel p = MasterComponent.getMasterComponent().getMainDetails();
      if(p!=null) {
        systemId_panel s = p.getSystemIdPanel();
        if(s!=null) {
          return s.isDnsTabSelected();
        }
      }
    }
    return false;
  }
  
  /**
   * Public entry point for the panel's own system; the tab check is made here and in the
   * callbacks, not in the private overload.
   */
  public void checkDnsSettings() {
    if(isDnsTabSelected()) {
      checkDnsSettings(ubase.systemID);
    }
  }
  
  /**
   * Acts only for this panel's system and only where canDo90Stuff holds.
   */
  private void checkDnsSettings(String systemId) {
    if(ubase.systemID!=null && ubase.systemID.equals(systemId)) {
      systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
      if(sysIdModel!=null) {
        Global global = sysIdModel.getGlobal();
        if(global!=null && global.canDo90Stuff()) {
          PropertyEntry[] plist = global.getPropertyList();
          // A missing configuration is fetched first, whatever the property comparison below
          // finds.
          if(dnsGlobalConfig == null) {
            updateGlobalConfig(systemId);
          }
          // With an empty cache, it is seeded from every "dns" property, keeping each value once
          // per name, and any such property leads to one fetch. For example, entries dnsServer=a,
          // dnsServer=a and dnsSuffix=null give {dnsServer:[a], dnsSuffix:[""]}. With no "dns"
          // properties the cache stays empty and is seeded again on the next call.
          if(properties.size() == 0) {
            boolean updateGateway = false;
            for(PropertyEntry pe: plist){
              if(pe.getName().startsWith(DNS_PREFIX)) {
                ArrayList<String> list = properties.get(pe.getName());
                if(list==null) {
                  list = new ArrayList<String>();
                }
                String value = pe.getValue();
                if(value==null) {
                  value = "";
                }
                if(!list.contains(value)) {
                  list.add(value);
                }
                properties.put(pe.getName(), list);
                updateGateway = true;
              }
            }
            if(updateGateway) {
              updateGlobalConfig(ubase.systemID);
            }
          } else {
            // p2 holds the current values per name, with null stored as "" and duplicates kept,
            // and is used only for the removal check below.
            HashMap<String, ArrayList<String>> p2 = new HashMap<String, ArrayList<String>> ();
            boolean updateGateway = false;
            // build a list of local dns global property settings
            for(PropertyEntry pe: plist){
              if(pe.getName().startsWith(DNS_PREFIX)) {
                String name = pe.getName();
                String value = pe.getValue();
                if(value==null) {
                  value="";
                }
                // add to list in global property list
                ArrayList<String> list = p2.get(name);
                if(list==null) {
                  list = new ArrayList<String>();
                }
                // Unlike the cache, this list keeps duplicates.
                list.add(value);
                p2.put(name, list);
                // add to list in node property list
                ArrayList<String> nodePropertyList = properties.get(name);
                if(nodePropertyList==null) {
                  nodePropertyList = new ArrayList<String>();
                }
                // A new value is added to the cache and triggers one fetch. A null value is
                // checked and stored as "".
                if(!nodePropertyList.contains(value)) {
                  nodePropertyList.add(value);
                  properties.put(name, nodePropertyList);
                  updateGateway = true;
                }
              }
            }
            
            // check to see if node properties still exist in the global property list
            ArrayList<String> propAuditList = new ArrayList<String>(properties.keySet());
            // Iterates over a copy of the keys while writing lists back into the map.
            for(String key: propAuditList) {
              ArrayList<String> nodeProperties = properties.get(key);
              if(nodeProperties==null) {
                nodeProperties = new ArrayList<String>();
              }
              ArrayList<String> globalProperties = p2.get(key);
              if(globalProperties==null) {
                globalProperties = new ArrayList<String>();
              }
              // Removals are collected and applied after the loop, because removing from an
              // ArrayList inside a for-each over it throws ConcurrentModificationException.
              ArrayList<String> removeList = new ArrayList<String>();
              // see if a node property still exists in the global property list
              for(String prop: nodeProperties) {
                if(prop!=null) {
                  if(!globalProperties.contains(prop)) {
                    updateGateway = true;
                    removeList.add(prop);
                  }
                }
              }
              for(String r: removeList) {
                // Cached values are distinct, so removing the first match clears the value.
                nodeProperties.remove(r);
              }
              properties.put(key, nodeProperties);
            }
            // Runs at most one fetch per call, however many values changed.
            if(updateGateway) {
              updateGlobalConfig(ubase.systemID);
            }
          }
        }
      }
    }
  }

  //**********************************  dns tcp menu  **********************************

  public class TCPDNSMenu extends BaseMenu {

    private static final long serialVersionUID = -2344825509388528656L;
    
    public TCPDNSMenu() {
      // With no table and no summary flag, the menu depends only on this panel's edit methods.
      this(null, false);
    }

    public TCPDNSMenu(JTable table, boolean isSummaryTable) {
      super(ApplicationMessages.getString("JPnl_DNS.menuTitle"), table, isSummaryTable);
    }
    
    /**
     * Tasks:
     * 1) Remove all previous menu items
     * 2) Create new Menu items 
     * 3) Add them to the menu.
     */
    @Override
    protected void createThis(Component component, List<Object> selectedObjects) {
      // Rebuilt on every call, so clearing first keeps items from piling up.
      removeAll();

      JMenuItem editMenuItem_DomainName = new JMenuItem(ApplicationMessages.getString("JPnl_DNS.editDomainNameMenuText"));
      JMenuItem editMenuItem_DNS_Servers = new JMenuItem(ApplicationMessages.getString("JPnl_DNS.editServersMenuText"));
      JMenuItem editMenuItem_DNS_Suffixes = new JMenuItem(ApplicationMessages.getString("JPnl_DNS.editSuffixesMenuText"));
      JMenuItem helpButton = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));        

      add(editMenuItem_DomainName);
      add(editMenuItem_DNS_Servers);
      add(editMenuItem_DNS_Suffixes);
      addSeparator();
      add(helpButton);

      // add listeners
      editMenuItem_DomainName.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          editDnsDomainName();
        }
      });
      editMenuItem_DNS_Servers.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          editDnsServers();
        }
      });
      editMenuItem_DNS_Suffixes.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          editDnsSuffixes();
        }
      });
      helpButton.addActionListener(new ActionListener() {      
        @Override
        public void actionPerformed(ActionEvent ae) {
          ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("UseDNSServer", JPnl_DNS.this);
        }
      });

      // Only the three edit items, not Help, are passed to the base menu together with this
      // panel's system id.
      List<Object> disabledItems = new ArrayList<Object>();
      disabledItems.add(editMenuItem_DomainName);
      disabledItems.add(editMenuItem_DNS_Servers);
      disabledItems.add(editMenuItem_DNS_Suffixes);

      setManagementGroupId(JPnl_DNS.this.ubase.systemID);
      setDisabledMenuItems(disabledItems);
    }
  }
}
