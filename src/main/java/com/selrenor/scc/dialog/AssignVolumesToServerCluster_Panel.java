package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class AssignVolumesToServerCluster_Panel extends AssignCore_Panel {
    private static final long serialVersionUID = -8608925392717805321L;
    
    private LHN_ScrollPane volumesTableScrollPane = new LHN_ScrollPane();
    private VolumeList serverCluster;
    private systemIdDataModel tempSystemIdDataModel;
    
    private boolean _bHasVolumeClusterWithoutVIP = false;
    private boolean FCCapable = false;//We assume this is false, then set it when we find out.
    private boolean FCEnabled = false;//We assume this is false, then set it when we find out.
    private boolean IETEnabled = false;
    
    public AssignVolumesToServerCluster_Panel(VolumeList initialServerCluster, systemIdDataModel tempSystemIdDataModel,
            JButton jb1, JButton jb2, boolean FCCapable, boolean FCEnabled, boolean IETEnabled) {
        
        super(jb1, jb2, FCCapable, FCEnabled, IETEnabled);
        this.serverCluster = initialServerCluster;
        this.tempSystemIdDataModel = tempSystemIdDataModel;
        this.FCCapable = FCCapable;
        this.FCEnabled = FCEnabled;
        this.IETEnabled = IETEnabled;
        // If jbInit throws, the exception is only reported, and the panel remains in a partly
        // built state.
        try {
            jbInit();
            
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }
    
    private void jbInit() throws Exception {
        
        setLayout(new GridBagLayout());
        
        volumesTableScrollPane.setPreferredSize(new Dimension(420, 200));
        volumesTableScrollPane.setMinimumSize(new Dimension(420, 200));
        add(volumesTableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        
        volumesTableScrollPane.getViewport().add(tblListening, null);
        
        populateTable();
        
        handleEditableTable();
        
        // Column widths are set on a later turn of the event queue, after the model installed by
        // populateTable is in place.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
			public void run() {
                
                tblListening.setPreferredColumnWidths();
            }
        });
    }//jbInit
    
    /**
     * Call this before any of the get methods below. Otherwise a cell still being edited is not
     * yet in the model.
     */
    public void stopTableEditing() {
        //Stop the editing on the table so we do not drop the last edit.
        
        tblListening.stopCellEditing();
        tblListening.clearSelection();
    }
    
    private void populateTable() {
        
        Volume[] volumeArray = tempSystemIdDataModel.getGlobal().getVolumes();
        
        List<TableInfo> persons = new ArrayList<TableInfo>();
        
        // The label lets the ACL loop below use continue volumes to drop the whole volume, not
        // just move on to the next ACL.
        volumes:
        for (Volume thisVolume : volumeArray) {
            
            // Only VolumeStack entries become rows. Every later cast back to VolumeStack in the
            // getters depends on this.
            if (thisVolume instanceof VolumeStack) {
                
                VolumeStack thisStack = (VolumeStack) thisVolume;
                
                // Boot volumes are never offered for assignment.
                if (thisStack.isBootVolume(tempSystemIdDataModel.getGlobal())) {
                    continue;
                }
                
                // The flag is raised before the exclusion checks below. A volume that is later
                // skipped can still report a cluster without a VIP.
                if (!AssignServersToVolume_Panel.clusterHasVIP(thisVolume, tempSystemIdDataModel)) {
                    _bHasVolumeClusterWithoutVIP = true;
                }
                
                // These defaults apply to volumes not yet in the list: read-write, LUN 0 and
                // transport 0.
                String tablePermission = VolumeAcl.PERMISSION_STRING_READ_WRITE;
                long LUN = 0;
                byte transportType = 0;
                
                //Check to see if this volume is in the volume list
                VolumeAcl clusterAcl = thisStack.getVolumeAclForVolumeList(serverCluster.getId());
                
                Boolean isInList = false;
                if (clusterAcl != null) {//This volume is already in the list as a possible volume
                    isInList = true;
                    // The second argument is true when the volume is not the top of its stack.
                    tablePermission = clusterAcl.getPermissionAsString(tempSystemIdDataModel.getGlobal(), !thisVolume
                            .volumeIsTop(tempSystemIdDataModel.getGlobal()));
                    
                    // LUN and transport are read only when Fibre Channel is possible; otherwise
                    // they stay 0.
                    if (tempSystemIdDataModel.canDoFibreChannel()) {
                        LUN = clusterAcl.getLUN();
                        transportType = thisStack.getTransportType();
                    }
                    
                } else {//It is not in the list
                    
                	// An unlisted volume is left out when the system can do FC, FC is disabled on
                	// every NSM and this cluster has no iSCSI, since no transport is left to carry
                	// it.
                	if(tempSystemIdDataModel.canDoFibreChannel() && tempSystemIdDataModel.allFCDisabledonNSMs() && !serverCluster.is_iSCSI_Enabled(tempSystemIdDataModel))
	                    continue;//bail and do not add it to the table

                    VolumeAcl[] aclArray = thisStack.getAclArray();
                    
                    // A null ACL array skips all the checks below, and the volume is kept.
                    if (aclArray != null) {
                    	
                    	// A single matching ACL drops the volume. It matches on any of these: a
                    	// LUN above 0 while FC is disabled on every NSM; a LUN above 0 on an
                    	// FC-capable setup with fewer than 2 FC-enabled systems; an FC ACL with a
                    	// LUN while this cluster is not FC-enabled; or an ACL with LUN 0 or iET
                    	// transport while this cluster has no iSCSI.
                    	for (VolumeAcl myAcl : aclArray) {
                    		//skip this volume if any of its acls has a LUN that can't be added
                    		//transport type 1 is FC, 2 is iET
                    		if( 
                    		    (tempSystemIdDataModel.canDoFibreChannel() && tempSystemIdDataModel.allFCDisabledonNSMs() && (myAcl.getLUN() > 0))

                    			|| (FCCapable && (tempSystemIdDataModel.getNumFcEnabledSystems() < 2)  && (myAcl.getLUN() > 0))
                    		    
                  			  ||  (!serverCluster.isFCEnabled(tempSystemIdDataModel) && (myAcl.getLUN() > 0) && (thisStack.getTransportType() == 1))	

              			      ||  (!serverCluster.is_iSCSI_Enabled(tempSystemIdDataModel) && ((myAcl.getLUN() == 0) || (thisStack.getTransportType() == 2))) 	  							
                  	    	) 
                    		{
                    			continue volumes;
                    		}
                    	}
                    }
                }//else
                
                if (tempSystemIdDataModel.canDoFibreChannel() || tempSystemIdDataModel.isIETEnabled()) {
                    for (Client_Auth ca : tempSystemIdDataModel.getGlobal().getClientAuth()) {
                        if (ca.getBootVolumeId().equals(thisStack.getId())) {
                        }
                    }
                }
                
                // The row key carries the volume id as a string plus the system id. The getters
                // rebuild an Id from this string to find the volume again.
                unique_Id_Base uniqueIdObj = new unique_Id_Base();
                uniqueIdObj.setId(thisVolume.getId().getIdAsString());
                uniqueIdObj.systemID = tempSystemIdDataModel.getSystemID();
                
                // Without FC or iET, rows carry no transport or LUN. Otherwise both are stored so
                // the table can show those columns.
                if (!tempSystemIdDataModel.canDoFibreChannel() && !tempSystemIdDataModel.isIETEnabled()) {
                    persons.add(new TableInfo(uniqueIdObj, isInList, tablePermission));
                } else {
                    persons.add(new TableInfo(uniqueIdObj, isInList, transportType, LUN, tablePermission));
                }
            }//if thisVolObj is of type volume stack
        }//for
        
        MouseAdapter ma = new MouseAdapter() {
            @Override
			public void mouseReleased(MouseEvent e) {
                
                // once the mouse button is released, commit the pending cell edit
                tblListening.stopCellEditing();
            }
        };
        
        // The model is built for the volumes-to-server view and tagged with this cluster's id.
        ListeningTableModel listeningTableModel = new ListeningTableModel(
                ListeningTableModel.State.VOLUMES_TO_SERVER, persons, FCCapable, tblListening.FCEnabled, tblListening.IETEnabled);
        listeningTableModel.setId(serverCluster.getId());
        
        // The sorter also receives the mouse adapter, so releasing the button commits any pending
        // edit.
        TableSorter sortModel = new TableSorter(listeningTableModel, tblListening
                .getTableHeader(), ma);
        
        tblListening.setModel(sortModel);
        
    }//populateTable
    
    public boolean hasVolumeClusterWithoutVIP() {
        return _bHasVolumeClusterWithoutVIP;
    }
    
    /**
     * Each getter builds a fresh list on every call. The three getters split the rows by two
     * facts: whether the row is ticked as assigned, and whether the volume already has an ACL for
     * this cluster. Assigned and listed stays, assigned and unlisted is added, unassigned and
     * listed is deleted. Unassigned and unlisted rows appear in no list.
     */
    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldStay(){
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        
        for (int i = 0; i < tblListening.getRowCount(); i++) {
            
                ListeningTableModel tm = tblListening.getListeneingTableModel();
            
            // These asserts only run when assertions are enabled at startup.
            assert tm != null;
            TableInfo tb = tm.getTableInfoForRow(i);
            assert tb != null;
            unique_Id_Base thisUID = tb.getUniqueIdBase();            
            Boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();
            
            Id id = new Id(thisUID.getIdString());
            // The cast holds because populateTable adds rows only for VolumeStack volumes.
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            
            //Check to see if this volume is already in the volume list
            Boolean volIsInList = false;
            // Membership is read from the current ACLs at call time, not from the in-list value
            // stored when the table was filled.
            VolumeAcl clusterAcl = thisVol.getVolumeAclForVolumeList(serverCluster.getId());
            
            if (clusterAcl != null) {//This volume is already in the list as a possible volume
                volIsInList = true;
            }
            
            if (isAssigned && volIsInList) {
                //We keep this volume, create a permissionsforVolumeObject, and add to the volList
                //We do NOT change anything
                //Stays in list, stays assigned
                volList.add(new permissionsForVolume(permissionStr, thisVol, null));
            }
            
        }//for each row in the table
        return volList;
    }
    
    public ArrayList<permissionsForVolume> getVolumesThatAreNotInTheVolumeListAndShouldBeAdded(){
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        
        for (int i = 0; i < tblListening.getRowCount(); i++) {
            
                ListeningTableModel tm = tblListening.getListeneingTableModel();
            
            assert tm != null;
            TableInfo tb = tm.getTableInfoForRow(i);
            assert tb != null;
            unique_Id_Base thisUID = tb.getUniqueIdBase();            
            Boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();
            
            Id id = new Id(thisUID.getIdString());
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            
            //Check to see if this volume is already in the volume list
            Boolean volIsInList = false;
            VolumeAcl clusterAcl = thisVol.getVolumeAclForVolumeList(serverCluster.getId());
            
            if (clusterAcl != null) {//This volume is already in the list as a possible volume
                volIsInList = true;
            }
            
            if (isAssigned && !volIsInList) {
                //We add it, create a permissionsforVolume object and add to the volList
                volList.add(new permissionsForVolume(permissionStr, thisVol, null));                
            }
            
        }//for each row in the table
        return volList;
    }
    
    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldBeDelete(){
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        
        for (int i = 0; i < tblListening.getRowCount(); i++) {
            
                ListeningTableModel tm = tblListening.getListeneingTableModel();
            
            assert tm != null;
            TableInfo tb = tm.getTableInfoForRow(i);
            assert tb != null;
            unique_Id_Base thisUID = tb.getUniqueIdBase();            
            Boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();
            
            Id id = new Id(thisUID.getIdString());
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            
            //Check to see if this volume is already in the volume list
            Boolean volIsInList = false;
            VolumeAcl clusterAcl = thisVol.getVolumeAclForVolumeList(serverCluster.getId());
            
            if (clusterAcl != null) {//This volume is already in the list as a possible volume
                volIsInList = true;
            }
            
            if (!isAssigned && volIsInList) {
                //We delete it and create a permissionsforVolume object and add it to the volList
                volList.add(new permissionsForVolume(permissionStr, thisVol, null));                
            }
            
        }//for each row in the table
        return volList;
    }
    
    
    /**
     * This works like the plain stay list, but also passes the LUN and transport taken from the
     * table.
     */
    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldStayFC(){//FC version
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        
        for (int i = 0; i < tblListening.getRowCount(); i++) {
            
                ListeningTableModel tm = tblListening.getListeneingTableModel();
            
            assert tm != null;
            TableInfo tb = tm.getTableInfoForRow(i);
            assert tb != null;
            unique_Id_Base thisUID = tb.getUniqueIdBase();            
            Boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();
            
            // Column 3 must hold a Long, because a null would fail on unboxing. Column 2 is
            // compared as text.
            long lun = (Long)tm.getValueAt(i, ListeningTableModel.FC_LUN_COLUMN);// get LUN from table
            String f = tm.getValueAt(i, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN).toString();// get transport from table, see if it is a iET, FC or iSCSI
            
            byte transport;
             
            // Transport codes follow the numbering in populateTable. ISCSI_CONNECT text with iET
            // enabled gives 2, ISCSI_CONNECT without iET gives 0, and any other text gives 1.
            if(f.equals(VolumeAcl.ISCSI_CONNECT) && tempSystemIdDataModel.isIETEnabled()){
            	transport = 2;// iET
            }else if(f.equals(VolumeAcl.ISCSI_CONNECT)){
            	transport = 0;// iSCSI
            }else{
            	transport = 1;// FC
            }
            
            Id id = new Id(thisUID.getIdString());
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            
            //Check to see if this volume is already in the volume list
            Boolean volIsInList = false;
            VolumeAcl clusterAcl = thisVol.getVolumeAclForVolumeList(serverCluster.getId());
            
            if (clusterAcl != null) {//This volume is already in the list as a possible volume
                volIsInList = true;
            }
            
            if (isAssigned && volIsInList) {
                //We keep this volume, create a permissionsforVolumeObject, and add to the volList
                //We do NOT change anything
                //Stays in list, stays assigned
                volList.add(new permissionsForVolume(permissionStr, thisVol, null, lun, transport, false));
            }
            
        }//for each row in the table
        return volList;
    }
    
    /**
     * This works like the plain add list, with the LUN and transport from the table.
     */
    public ArrayList<permissionsForVolume> getVolumesThatAreNotInTheVolumeListAndShouldBeAddedFC(){
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        
        for (int i = 0; i < tblListening.getRowCount(); i++) {
            
                ListeningTableModel tm = tblListening.getListeneingTableModel();
            
            assert tm != null;
            TableInfo tb = tm.getTableInfoForRow(i);
            assert tb != null;
            unique_Id_Base thisUID = tb.getUniqueIdBase();            
            Boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();
                      
            // Same column rules as the stay variant: column 3 must be a Long.
            long lun = (Long)tm.getValueAt(i, ListeningTableModel.FC_LUN_COLUMN);// get LUN from table
            String f = tm.getValueAt(i, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN).toString();// get transport from table, see if it is a iET, FC or iSCSI
            
            byte transport;
    
            // Same mapping as the stay variant: iET 2, iSCSI 0, anything else 1.
            if(f.equals(VolumeAcl.ISCSI_CONNECT) && tempSystemIdDataModel.isIETEnabled()){
            	transport = 2;// iET
            }else if(f.equals(VolumeAcl.ISCSI_CONNECT)){
            	transport = 0;// iSCSI
            }else{
            	transport = 1;// FC
            }
                     
            
            Id id = new Id(thisUID.getIdString());
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            
            //Check to see if this volume is already in the volume list
            Boolean volIsInList = false;
            VolumeAcl clusterAcl = thisVol.getVolumeAclForVolumeList(serverCluster.getId());
            
            if (clusterAcl != null) {//This volume is already in the list as a possible volume
                volIsInList = true;
            }
            
            if (isAssigned && !volIsInList) {
                //We add it, create a permissionsforVolume object and add to the volList
                volList.add(new permissionsForVolume(permissionStr, thisVol, null, lun, transport, false));                
            }
            
        }//for each row in the table
        return volList;
    }
    
    /**
     * Unlike the other FC getters, this one reads no LUN or transport. It builds the same
     * three-argument object as the plain delete list.
     */
    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldBeDeleteFC(){
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        
        for (int i = 0; i < tblListening.getRowCount(); i++) {
            
                ListeningTableModel tm = tblListening.getListeneingTableModel();
            
            assert tm != null;
            TableInfo tb = tm.getTableInfoForRow(i);
            assert tb != null;
            unique_Id_Base thisUID = tb.getUniqueIdBase();            
            Boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();
            
            Id id = new Id(thisUID.getIdString());
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            
            //Check to see if this volume is already in the volume list
            Boolean volIsInList = false;
            VolumeAcl clusterAcl = thisVol.getVolumeAclForVolumeList(serverCluster.getId());
            
            if (clusterAcl != null) {//This volume is already in the list as a possible volume
                volIsInList = true;
            }
            
            if (!isAssigned && volIsInList) {
                //We delete it and create a permissionsforVolume object and add it to the volList
                volList.add(new permissionsForVolume(permissionStr, thisVol, null));                
            }
            
        }//for each row in the table
        return volList;
    }
} //CLASS AssignVolumesToServerCluster_Panel
