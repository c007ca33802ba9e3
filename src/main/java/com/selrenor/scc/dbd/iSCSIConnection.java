/*
 * Decodes one iSCSI connection record from a DbdMessage and turns it into display text: status
 * with the store it goes through, initiator address, port, IQN and ISID. Status and store lookups
 * go through HydraDataModel's system id model for the given system id. Its Global decides how the
 * store is found, and protocol level checks on Global control both the message layout and the
 * labels chosen.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class iSCSIConnection {
  
  //auth_id
  private Id auth_id = new Id(0);
  
  //gateway_id is the replication storage node
  private Id gateway_id;

  //gateway_lc_id is the replication storage node
  //  index into the gateway_list_table
  //  so we do not have to call *_addgwconn_authority for each gateway we connect to
  private Id gateway_lc_id = new Id(0);
  
  //iSCSI initiator name or IQN
  private DbString initiator_iqn;
  
  // address of the initiator
  private SystemAddress initiator_ip;

  // address of the target iscsi node this is connected to.
  private SystemAddress target_ip = null;

  /**
   * Raw state byte; only the values held in connected and failed are named, and any other value
   * shows as unknown status.
   */
  private byte status;
  
  private byte connected = (byte) 0x00;
  private byte failed = (byte) 0x01;
  
  /**
   * Target ports compared against target_ip to choose the connection type label.
   */
  private final int CONTROLPATH = 3260;
  private final int DATAPATH = 13849;
  
  private long iscsi_isid;
  
  /**
   * Fields must be read in exactly this order, and each canDo check must match the sender's level,
   * or every later field is read from the wrong position. Skipped fields keep their defaults:
   * auth_id and gateway_lc_id are Id(0) and target_ip is null.
   */
  public iSCSIConnection(DbdMessage msg, Global g) throws Exception {
    
    if (g.canDo80Stuff()){
      //is_new_isid
      msg.pop_bool();
      this.auth_id = new Id(msg);
    }

    //state
    status = msg.pop();
    
    //major
    msg.pop_uint64();
    
    //last_connected
    new Time(msg);

    if (g.canDo66Stuff()){
      target_ip = new SystemAddress(msg);
    }
    
    //initiator_ip
    initiator_ip = new SystemAddress(msg);
        
    //initiator_iqn
    initiator_iqn = new DbString(msg);
    
    if (g.canDo70Stuff()){
      //gateway_lc_id is the internal id of the initiator/target pair This gives us the gw storage number
      gateway_lc_id = new Id(msg);
    }
      
    //gateway_id
    gateway_id = new Id(msg);
    
    //connect_count
    msg.pop_uint16();
    
    //iscsi_isid
    iscsi_isid = msg.pop_uint64();
  
    if (g.canDo80Stuff()){
      //create_volume_id
      new Id(msg);
    }
  }

  public String getIpAddress() {
    return this.initiator_ip.getSystemInet().fromLongToString();
  }
  
  public int getPort() {
    return this.initiator_ip.getPort();
  }
  
  /**
   * @return the auth_id
   */
  public Id getAuthId() {
    return auth_id;
  }

  public String getIqn() {
    return initiator_iqn.toString();
  }
  
  public String getIsidAsHex() {
    return Long.toHexString(iscsi_isid);
  }
  
  public boolean isConnected(){
    return this.status == connected;
  }

  /**
   * Returns str unchanged without a target address or data model. When canDo120Stuff() is true, a
   * non-MPIO client gets the data-control label and an MPIO client gets the data or control label
   * by target port. Otherwise only a DATAPATH target port changes the text.
   */
  private String formatConnectionType(systemIdDataModel sysIdDataModel, String str) {
    if (this.target_ip != null && sysIdDataModel != null) {
      Global g = sysIdDataModel.getGlobal();
      Client_Auth clientAuth = g.getClientAuth(this.getAuthId());
      if (g.canDo120Stuff()) {
        if ( ! clientAuth.isMpio()) {
          // Checked only when assertions are enabled.
          assert(target_ip.getPort() == CONTROLPATH);
          str = ApplicationMessages.getFormattedString("hostsTableRenderer.mpioDataControl", new Object[]{str});
        }
        else if (target_ip.getPort() == DATAPATH) {
          str = ApplicationMessages.getFormattedString("hostsTableRenderer.hpMpioData", new Object[]{str});
        }
        else {
          str = ApplicationMessages.getFormattedString("hostsTableRenderer.hpMpioControl", new Object[]{str});
        }
      } else {
        if (target_ip.getPort() == DATAPATH) {
          str = ApplicationMessages.getFormattedString("iSCSIConnection.dsmConnectionTypeFormat", new Object[]{str});
        }
      }
    }
    return str;
  }

  /**
   * Connected gives the store name plus its connection type. State failed wraps the store name in
   * the failed text, and any other state uses the unknown text. Both error cases pass through
   * StringAndColor with ItemStatus.Error and return the text with HTML tags stripped.
   */
  public String getStatus(String ourSystemId) {
    String ret;
    systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ourSystemId);
    if (isConnected()) {
      String str = getStoreName(ourSystemId);
      ret = formatConnectionType(sysIdDataModel, str);
    } else {
      if (status == failed) {
        String str = getStoreName(ourSystemId);
        str = ApplicationMessages.getFormattedString("iSCSIConnection.failedStatus2", new Object[] { str });
        ItemStatus status = ItemStatus.Error;
        StringAndColor sandc = new StringAndColor(formatConnectionType(sysIdDataModel, str), status);
        str = sandc.getStringWithoutHtmlTags();
        ret = str;
      } else {
        String str = ApplicationMessages.getString("iSCSIConnection.unknownStatus");
        ItemStatus status = ItemStatus.Error;
        StringAndColor sandc = new StringAndColor(formatConnectionType(sysIdDataModel, str), status);
        str = sandc.getStringWithoutHtmlTags();
        ret = str;
      }
    }
    return ret;
  }
  
  /**
   * Null without a data model or Global. When canDo70Stuff() is true, the store is found by the
   * address of the live list entry for gateway_lc_id; otherwise gateway_id is returned.
   */
  public Id getStoreId(String ourSystemId){
    systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ourSystemId);
    if (sysIdDataModel == null || sysIdDataModel.getGlobal() == null)
      return null;
    if (sysIdDataModel.getGlobal().canDo70Stuff()){
      LiveEntry le = sysIdDataModel.getGlobal().getLiveList(this.gateway_lc_id);
      if (le != null){
        return sysIdDataModel.getGlobal().getStoreByIP(le.getAddress()).getId();
      } else {
        return null;
      }
    } else {
      return this.gateway_id;
    }
  }
  
  /**
   * Same lookup path as getStoreId, but yields text: hostname and address when a device is known
   * for that address, the bare address otherwise, and not-applicable when no model, Global or live
   * entry exists.
   */
  private String getStoreName(String systemId){
    systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
    if (sysIdDataModel == null || sysIdDataModel.getGlobal() == null)
      return ApplicationMessages.getString("CommonText.notApplicable");
    if (sysIdDataModel.getGlobal().canDo70Stuff()){
      LiveEntry le = sysIdDataModel.getGlobal().getLiveList(this.gateway_lc_id);
      if (le != null){
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(le.getAddress());
        if (device != null) {
          return ApplicationMessages.getFormattedString("iSCSIConnection.hostnameIPFormat", new Object[] {device.getHostname(), le.getAddress()});
        } else {
          return le.getAddress();
        }
      } else {
        return ApplicationMessages.getString("CommonText.notApplicable");
      }
    } else {
      return HydraDataModel.getOurDataModel().getNsmOrStoreHostName("", this.gateway_id.getIdAsString(), systemId);
    }
  }
}
