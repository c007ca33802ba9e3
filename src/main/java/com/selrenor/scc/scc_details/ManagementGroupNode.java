package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Best-practice tree node for one management group. Its child checks are rebuilt only when login
 * state or cluster shape changes, so existing children keep their state otherwise.
 */
public class ManagementGroupNode extends BestPracticeAnalyzerTreeNode {
  
  private boolean _diskChecksReady = false;
  private boolean _hasGlobal = false;
  private boolean _hasLargeSingleNodeCluster = false; // Large array with only one singlebrick

  public ManagementGroupNode( String systemId, BestPracticeAnalyzerTreeNode parentNode ) {
    super( systemId, parentNode );
  }

  public String getHelpID() {
    return "BestPracticeMGOverviewProt";
  }

  public Icon getIcon() {
    systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel( _systemId );

    Icon icon;
    if( ( systemIdModel != null ) && ( systemIdModel.isLoggedIn() == true ) )
      icon = IconNames.getIconNames().mgTreeNode;
    else
      icon = IconNames.getIconNames().notLoggedInMgTreeNode;
    return icon;
  }

  public String getName() {
    return _systemId;
  }
  
  public void checkBestPractices() {
    if ( isDataModelOk( _systemId ) ) {
      checkBestPracticesChildren();
    } else {
      // An unusable data model is reported as OK and no child checks run.
      setStatusOK(true);
    }
  }
  
  // If some conditions changed reset children up again
  public void reloadChildren() {
    boolean hasGlobal = getGlobalDataModel( _systemId ) != null;
    boolean hasLargeSingleNodeSATACluster = hasLargeSingleNodeSATACluster();
    
    // Rebuild on the first call that finds a global model, when the global model appears or
    // disappears, or when the large single-node cluster result flips.
    if ( !_diskChecksReady ||  _hasGlobal != hasGlobal
                           ||  _hasLargeSingleNodeCluster != hasLargeSingleNodeSATACluster) {
      _hasGlobal = hasGlobal;
      // _diskChecksReady follows _hasGlobal, so calls made before login keep retrying until a
      // global model exists.
      _diskChecksReady = _hasGlobal;
      _hasLargeSingleNodeCluster = hasLargeSingleNodeSATACluster;
      initChildren();
    }
  }
      
  private void initChildren() {
    // Clear first, so an early return below leaves no children rather than stale ones.
    _children.clear();
    
    // If no global model no nodes to other nodes until we establish login.
    if ( !_hasGlobal ){
      return;
    }    
    
    
    // Some special cases to check for large single node SATA clusters. These nodes migth also be required for a smaller cluster if the 
    // interface supports identification.
    if ( _hasLargeSingleNodeCluster ){
      // This parent node's own children are built here, after it has been attached to this node.
      DiskRaidParentNode diskRaidParentNode = new DiskRaidParentNode( _systemId, this );
      addChild( diskRaidParentNode );
      diskRaidParentNode.initChildren();
    } else {
      addChild( new DiskRaidProtectionNode( _systemId, this ) );
    }
    addChild( new ClusterRAIDLevelNode( _systemId, this ) );
    addChild( new ClusterDataProtectionNode( _systemId, this ) );
    
    
    //TBD Add other Changes here like mLights, etc. Figure out how to implement this cleanly.
    if (hasWarriorNode()){
      addChild( new DiskRaidLargeDrivesReliabilityNode( _systemId, this ) );
    }
    
    addChild( new VolumeDataProtectionNode( _systemId, this ) );
    addChild( new VolumeAccessNode( _systemId, this ) );

    if (getGlobalDataModel(_systemId).canDo100Stuff() == false){
      addChild( new RunningManagersNode( _systemId, this ) );
    }
    
    addChild( new NetworkSpeedBandwidthNode( _systemId, this ) );
    addChild( new ClusterNICBondingNode( _systemId, this ) );
    addChild( new ClusterNICFlowControlNode( _systemId, this ) );
    addChild( new MGEthernetFrameSizeNode( _systemId, this ) );
  }
  
  // True if some cluster consists of one single large SATA node
  private boolean hasLargeSingleNodeSATACluster() {
    Global g = getGlobalDataModel( _systemId );
    boolean hasSp = false;

    if ( g != null ) {
      Cluster[] clusters = g.getClusters();
      for ( int i = 0; i < clusters.length; i++ ) {
        if ( clusters[i] == null )
          continue;

        Cluster.Store[] cstores = clusters[i].getStores();
        // Must have only one single node
        if ( cstores == null || cstores.length != 1 )
          continue;
        // The store ID is mapped to a serial number within this group, and that serial to a
        // device. A store with no device is skipped, not counted.
        String pstoreSN = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID( cstores[0].getStore().getIdAsString(), _systemId );
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(pstoreSN);
        // Is the model a single node SATA
        if ( dev != null && LargeSingleSataClusterNode.isLargeSingleNode( dev ) ) {
          hasSp = true;
          break;
        }
      }

    }
    return hasSp;
  }
  
  // True if any device of the group is a P4460sb G2 or P4000sb model
  private boolean hasWarriorNode()
  {
    boolean result = false;

    Global g = getGlobalDataModel( _systemId );

    if ( g != null )
    {
      @SuppressWarnings("unchecked")
      ArrayList<String> deviceList = HydraDataModel.getOurDataModel().getDeviceListForSystemId( _systemId );

      for ( int i = 0; i < deviceList.size(); i++ )
      {
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( deviceList.get(i) );
        if ( device != null )
        {
          String modelName = device.getModelName();
          if ( modelName != null )
          {
            // Exact, case-sensitive model name match. The first hit ends the scan.
            if ( modelName.equals("P4460sb G2") || modelName.equals("P4000sb") )
            {
              result = true;
              break;
            }
          }
        }
      }
    }

    return result;
  }
}
