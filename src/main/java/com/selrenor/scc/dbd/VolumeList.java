/*
 * Holds one volume list decoded from a DbdMessage, along with the volume stacks and client
 * authorizations that refer to it, and renders it as indented text or an HTML tooltip. The
 * constructor reads the name and id through NameId, then the description. It then scans the
 * volumes and client authorizations already held in Global, so those must be loaded before a
 * volume list is built. The getters return the lists built at construction, and nothing refreshes
 * them later.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VolumeList extends NameId implements Serializable {

  private static final long serialVersionUID = -5326286244326626847L;

  // VolumeList
  private Name desc = new Name("");

  /**
   * Filled only by the constructor: a stack is added once for each of its ACL entries whose auth
   * id equals this list's id. The getter hands back this same list object.
   */
  private final ArrayList<VolumeStack> _lstVolumeStacks = new ArrayList<VolumeStack>();
  private final ArrayList<Client_Auth> _lstUsers = new ArrayList<Client_Auth>();

  // Load a volume_list
  VolumeList(DbdMessage msg, Global g) throws Exception {
    // The NameId part is read first and the description second; reordering these reads would shift
    // every later field.
    super(msg, g);
    desc = new Name(msg, g);

    // This information is not in our spec but it is being returned
    if (g.canDo120Stuff()) {
      // Read and discarded only to keep the message position aligned when g.canDo120Stuff() is
      // true.
      msg.pop_bool();
    }

    Volume[] vols = g.getVolumes();
    
    // first collect the list of volumes on this volumelist.
    for (int volcount = 0; volcount < vols.length; volcount++){
      if(vols[volcount] instanceof VolumeStack) {
        VolumeAcl[] volAcls = ((VolumeStack) vols[volcount]).getAclArray();
        for (int volAclCount = 0; volAclCount < volAcls.length; volAclCount++){
          // See if the acl id matches this servers id
          if (volAcls[volAclCount].getAuthId().equals(this.getId()) == true){
            // yes, add it to the stack
            _lstVolumeStacks.add(((VolumeStack) vols[volcount]));
          }
        }
      }
    }
    
    // A client authorization belongs to this list when its volume list id equals this list's id.
    Client_Auth[] clients = g.getClientAuth();
    
    for (int clientAuthCount = 0; clientAuthCount < clients.length; clientAuthCount++){
      if (clients[clientAuthCount].getVolumeListId().equals(this.getId())){
        _lstUsers.add(clients[clientAuthCount]);
      }
    }
  }

  public Name getVolumeListName() {
    return this.getNameIdName();
  }

  public Name getDesc() {
    return desc;
  }
  
  public ArrayList<VolumeStack> getListOfVolumes(Global g){
    return _lstVolumeStacks;
  }
  
  public ArrayList<Client_Auth> getListOfUsers(Global g){
    return _lstUsers;
  }
  
  /**
   * Name and description go at indentLevel. A volumes heading follows at the same level, with each
   * volume name at indent + 1 and its permission at indent + 2. A servers heading comes next, with
   * one server name per line at indent + 1. An empty section prints no heading.
   */
  public String toString(int indentLevel, Global g) {
    StringBuffer buffer = new StringBuffer();
    int indent = indentLevel;
    buffer.append(Global.createXSpaces(indent) + ApplicationMessages.getFormattedString("VolumeList.volumeListNameFormat", new Object[]{getVolumeListName()}) + "\n");
    buffer.append(Global.createXSpaces(indent) + ApplicationMessages.getFormattedString("VolumeList.volumeListDescriptionFormat", new Object[]{getDesc()}) + "\n");
    
    // walk thru the volumes on this volume list
    ArrayList<VolumeStack> volumes = getListOfVolumes(g);
    
    if (volumes.size() > 0){
      buffer.append(Global.createXSpaces(indent) + ApplicationMessages.getString("VolumeList.volumes") + "\n");
      for (int i = 0; i < volumes.size(); i++) {
        buffer.append(Global.createXSpaces(indent + 1) + ApplicationMessages.getFormattedString("VolumeList.volumeNameFormat", new Object[]{volumes.get(i).getVolumeName()}) + "\n");
        // The permission comes from the stack's ACL entry for this list's id; the second argument
        // is true when the stack is not the top one per volumeIsTop.
        buffer.append(Global.createXSpaces(indent + 2) + ApplicationMessages.getFormattedString("VolumeList.volumePermissionFormat", new Object[]{volumes.get(i).getVolumeAclForVolumeList(this.getId()).getPermissionAsString(g, !volumes.get(i).volumeIsTop(g))}) + "\n");
      }
    }
    
    ArrayList<Client_Auth> users = getListOfUsers(g);
    
    if (users.size()> 0){
      buffer.append(Global.createXSpaces(indent) + ApplicationMessages.getString("VolumeList.servers") + "\n");
      for (int j = 0; j < users.size(); j++){
        buffer.append(Global.createXSpaces(indent + 1) + users.get(j).getClient_AuthName() + "\n");
      }
    }
    return buffer.toString();
  }
    
  public String getToolTipText(systemIdDataModel sysIdDataModel) {
    
    String volumeListName = this.getNameIdName().toString();
    String volumeListDescription = this.getDesc().toString();
    // Stays "enabled" when the list is not found in Global by name or has no users; otherwise the
    // first user's setting decides.
    String loadBalancingEnabled = ApplicationMessages.getString("SystemClientTableRenderer.enabled");    

    // return (<servername>, description, load balancing 
    Global g = sysIdDataModel.getGlobal();
    String loadBalancingStr = ApplicationMessages.getString("ServerClusterPanelDetails_Panel.loadBalancingLabelText");
    VolumeList vl = g.getVolumeList(this.getVolumeListName());
    if (vl != null) {
      ArrayList<Client_Auth> authUsers = vl.getListOfUsers(g);
      if (authUsers != null && authUsers.size() > 0) {
        Client_Auth ca = authUsers.get(0); // pick the first one
        if (ca.isLoadBalancingEnabled()) {
          loadBalancingEnabled = ApplicationMessages.getString("SystemClientTableRenderer.enabled");
        } else {
          loadBalancingEnabled = ApplicationMessages.getString("SystemClientTableRenderer.disabled");
        }
      }
    }
    
    // Builds a three-row HTML table of label/value pairs: name, description and load balancing.
    return UserLocaleMessageFormat.format(
        "<html><table cellpadding=0><tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr><tr><td><b>{2}</b></td><td>&nbsp;&nbsp;{3}</td></tr><tr><td><b>{4}</b></td><td>&nbsp;&nbsp;{5}</td></tr></table></html>",
        new Object[] { ApplicationMessages.getString("ServerClusterPanelDetails_Panel.nameLabelText"), volumeListName,
        ApplicationMessages.getString("ServerClusterPanelDetails_Panel.descriptionLabelText"), volumeListDescription,
        loadBalancingStr, loadBalancingEnabled });
  }
    
  /**
   * True unless fibre channel is supported and at least one client has iSCSI disabled; with no
   * clients it stays true.
   */
  public boolean is_iSCSI_Enabled(systemIdDataModel sysIdDataModel){
    boolean iSCSIEnabled = true;
    
    // with fibre channel support, iSCSI is enabled only if every server has it enabled
    if (sysIdDataModel.canDoFibreChannel() == true){
      ArrayList<Client_Auth> clients = getListOfUsers(sysIdDataModel.getGlobal());
      for (Client_Auth client : clients) {
        if (!client.is_iSCSI_Enabled()) {
          iSCSIEnabled = false;
          break;
        }
      }
    }
    return iSCSIEnabled;
  }
  
  /**
   * True as soon as any client has fibre channel enabled; an empty client list gives false.
   */
  public boolean isFCEnabled(systemIdDataModel sysIdDataModel){
    boolean fcEnabled = false;
    
    ArrayList<Client_Auth> clients = getListOfUsers(sysIdDataModel.getGlobal());
    for (Client_Auth client : clients) {
      if (client.isFibreChannelEnabled()) {
        fcEnabled = true;
        break;
      }
    }
    return fcEnabled;
  }
}
