/*
 * Provides a Swing panel whose editable table gets custom TAB and shift-TAB traversal, plus static
 * helpers that read volume ACLs to find which LUNs and volumes an authorization holds. The key
 * actions move editing one cell at a time and wrap between rows. When traversal runs off either
 * end of the table, they hand focus to one of the two buttons given to the constructor. The static
 * helpers share a caller-owned map from an owner Id to lists of (volume Id, LUN) pairs: the
 * getAll...Luns methods add pairs as they collect LUNs, the getDeleted... methods remove one pair
 * and return its LUN, and isExistingAssignment tests for a pair. Transport types 1 and 2 decide
 * which volumes each helper looks at.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class AssignCore_Panel extends JPanel
{
    private static final long serialVersionUID = 912068977337513876L;
    /**
     * Created here for both constructors, but only the five-argument constructor sets its
     * capability flags and its link back to this panel.
     */
    protected ListeningTable tblListening = new ListeningTable();
    /**
     * Holds the first constructor argument (the ok button); the TAB action moves focus here when
     * TAB is pressed in columns 2 to 4 of the last row.
     */
    private final JButton btnOKHadMostRecentFocus;
    /**
     * Holds the second constructor argument (the cancel button); the shift-TAB action moves focus
     * here when shift-TAB is pressed in column 0 of the first row.
     */
    private final JButton btnOKDidNotHaveMostRecentFocus;
    /**
     * Always false, and it is what isFCEnabled reports; it is separate from the
     * isFCAllowedOnVolume value passed to the table by the five-argument constructor.
     */
    private final boolean FCEnabled = false;

    /**
     * Stores the two buttons only; the table keeps its default flags and gets no panel link.
     * Neither constructor installs the key bindings, so handleEditableTable must be called for
     * them to exist.
     */
    public AssignCore_Panel(JButton ok, JButton cancel)
    {
        this.btnOKHadMostRecentFocus = ok;
        this.btnOKDidNotHaveMostRecentFocus = cancel;
    }
    
    /**
     * isVolumeClustered sets the table's FC-capable flag and isFCAllowedOnVolume sets its
     * FC-enabled flag. setPanel gives the table a reference back to this panel.
     */
    public AssignCore_Panel(JButton ok, JButton cancel, boolean isVolumeClustered, boolean isFCAllowedOnVolume, boolean isIETAllowedOnVolume)
    {
        this.btnOKHadMostRecentFocus = ok;
        this.btnOKDidNotHaveMostRecentFocus = cancel;
        tblListening.setFCCapable(isVolumeClustered);
        tblListening.setFCEnabled(isFCAllowedOnVolume);
        tblListening.setIETEnabled(isIETAllowedOnVolume);
        tblListening.setPanel(this);
    }

    protected void handleEditableTable()
    {
        // Single selection keeps getSelectedRow and getSelectedColumn down to one cell, which the
        // traversal actions below rely on.
        tblListening.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Registering in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map means the bindings also fire
        // while a cell editor inside the table has focus, not only while the table does.
        tblListening.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("TAB"),
        "tab-action");

        tblListening.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke("shift TAB"), "shift-tab-action");

        tblListening.getActionMap().put("tab-action", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Row and column must be read before clearSelection, which would otherwise reset
                // them to -1.
                int row = tblListening.getSelectedRow();
                int column = tblListening.getSelectedColumn();

                // Commits any open edit before the selection moves, so the typed value is not left
                // in an editor for a cell that is no longer selected.
                tblListening.stopCellEditing();
                tblListening.clearSelection();

                //columns 2 to 4 are not tabbed into; go on to the next row instead
                if(column == 4 || column == 4 || column == 2 || column == 3)
                {
                    // For example, with 5 rows, TAB in column 3 of row 2 goes to (3, 0), while TAB
                    // in column 3 of row 4 leaves the table for the ok button.
                    if (row < tblListening.getRowCount() - 1)
                    {
                        //move down a row and reset column to first
                        tblListening.changeSelection(row + 1, 0, false, false);
                    }
                    else
                    {
                        btnOKHadMostRecentFocus.requestFocusInWindow();
                    }
                }
                else
                {
                    // Columns outside 2 to 4 step right by one, so column 1 of row 2 opens an
                    // editor at (2, 2).
                    int editColumn = column + 1;
                    // The editor is opened before the selection moves here; focusing the editor
                    // component afterwards lets typing go straight into the new cell.
                    tblListening.editCellAt(row, editColumn);
                    tblListening.changeSelection(row, editColumn, false, false);

                    Component component = tblListening.getEditorComponent();
                    // getEditorComponent is null when editCellAt did not start an edit, for
                    // example on a non-editable cell, so focus is only requested when an editor
                    // exists.
                    if (component != null)
                    {
                        component.requestFocusInWindow();
                    }
                }
            }
        });

        tblListening.getActionMap().put("shift-tab-action", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                int row = tblListening.getSelectedRow();
                int column = tblListening.getSelectedColumn();

                tblListening.stopCellEditing();
                tblListening.clearSelection();

                // Mirror of TAB: in column 0, shift-TAB wraps to the last column of the row above
                // instead of stepping left.
                if (column == 0)
                {
                    if (row > 0)
                    {
                        int editRow = row - 1;
                        // The last column comes from getColumnCount, so in a 6-column table
                        // shift-TAB at (3, 0) selects and edits (2, 5).
                        int editColumn = tblListening.getColumnCount() - 1;
                        tblListening.changeSelection(editRow, editColumn, false, false);
                        tblListening.editCellAt(editRow, editColumn);
                    }
                    else
                    {
                        btnOKDidNotHaveMostRecentFocus.requestFocusInWindow();
                    }
                }
                else
                {
                    // Any other column steps left by one, so (2, 3) goes to (2, 2), and the editor
                    // is focused the same way as in the TAB action.
                    int editColumn = column - 1;
                    tblListening.editCellAt(row, editColumn);
                    tblListening.changeSelection(row, editColumn, false, false);

                    Component component = tblListening.getEditorComponent();
                    if (component != null)
                    {
                        component.requestFocusInWindow();
                    }
                }
            }
        });
        
        tblListening.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent fe)
            {
                int row = tblListening.getSelectedRow();
                int column = tblListening.getSelectedColumn();

                // Runs when the table gains focus with no row selected, or with no column selected
                // and focus coming from another component. An existing selection is left as it is.
                if ((row == -1 || (column == -1 && fe.getOppositeComponent() != null)))
                {
                    // Focus arriving from the help button lands on the first cell (0, 0); focus
                    // arriving from anywhere else, such as a shift-TAB back from a button, lands
                    // on the last cell.
                    if(fe.getOppositeComponent() instanceof LhnHelpBtn)
                    {
                        row = 0;
                        column = 0;
                    }
                    else
                    {
                        row = tblListening.getRowCount()-1;
                        column = tblListening.getColumnCount()-1;                    
                    }
                    tblListening.changeSelection(row, column, false, false);
                }
            }
        });
    }

    /**
     * Only ACLs on transport type 1 or 2 volumes are searched. The first ACL whose auth Id equals
     * the volume list's Id gives the LUN that is returned. Any other transport type, or no
     * matching ACL, returns 0.
     */
    public static Long getDeletedAsignedLunServerCluster(systemIdDataModel sysIdDModel,
    												VolumeList selAuth,
                                                    VolumeStack volStack,
                                                    Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap) {
        if(volStack.getTransportType() == 1 || 
            	volStack.getTransportType() == 2)
        {

            VolumeAcl[] acls = volStack.getAclArray();
            for (VolumeAcl volumeAcl : acls) {
                if (volumeAcl.getAuthId().equals(selAuth.getId())) {
                    // The (volume Id, LUN) pair is dropped from the map entry for the list's Id,
                    // if that entry exists. The lookup relies on Pair.equals treating the newly
                    // built pair as equal to the stored one.
                    if (volLunIdMap.get(selAuth.getId()) != null) {
                        ArrayList<Pair<Id, Long>> aList = volLunIdMap.get(selAuth.getId());
                        Pair<Id, Long> idLunPair = new Pair<Id, Long>(volStack.getId(), volumeAcl.getLUN());
                        if (aList.contains(idLunPair))
                            aList.remove(idLunPair);
                    }
                    
                    // The LUN is returned whether or not the map held an entry or the pair.
                    return volumeAcl.getLUN();
                }
            }
        }
        return (long) 0;
    }
    
    /**
     * Same search as the server-cluster variant, but the ACL is matched against the client's
     * volume list Id while the map entry is keyed by the client's own Id, matching how
     * populateServerVolLunMap and getAssignedLuns store pairs.
     */
    public static Long getDeletedAsignedLun(systemIdDataModel sysIdDModel,
    												Client_Auth selAuth,
                                                    VolumeStack volStack,
                                                    Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap) {
        if(volStack.getTransportType() == 1 || 
        	volStack.getTransportType() == 2)
        {
            VolumeAcl[] acls = volStack.getAclArray();
            for (VolumeAcl volumeAcl : acls) {
                if (volumeAcl.getAuthId().equals(selAuth.getVolumeListId())) {
                    if (volLunIdMap.get(selAuth.getId()) != null) {
                        ArrayList<Pair<Id, Long>> aList = volLunIdMap.get(selAuth.getId());
                        Pair<Id, Long> idLunPair = new Pair<Id, Long>(volStack.getId(), volumeAcl.getLUN());
                        if (aList.contains(idLunPair))
                            aList.remove(idLunPair);
                    }
                    
                    return volumeAcl.getLUN();
                }
            }
        }
        return (long) 0;
    }

    /**
     * Collects LUNs for transport type 1 volumes in the given volume list and records each pair
     * under the list's Id. A null list yields an empty result and leaves the map untouched.
     */
    public static ArrayList<Long> getAllAsignedLunsServerCluster(systemIdDataModel sysIdDModel,
    												VolumeList volList,
    												Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap) {
    	ArrayList<Long> lunList = new ArrayList<Long>();
    	if(volList != null)
    	{
    		for (VolumeStack vstack : volList.getListOfVolumes(sysIdDModel.getGlobal())) 
    		{         			
    			if (vstack.getTransportType() == 1)
    			{
    				lunList.addAll(populateServerClusterVolLunMap(vstack,volList, volLunIdMap));
    			} 
    		}	
    	}
    	return lunList;
    }
    
    /**
     * Same as getAllAsignedLunsServerCluster but for transport type 2 volumes.
     */
    public static ArrayList<Long> getAllIETAsignedLunsServerCluster(systemIdDataModel sysIdDModel,
                                                    VolumeList volList,
                                                    Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap) {
        ArrayList<Long> lunList = new ArrayList<Long>();
        if(volList != null)
        {
            for (VolumeStack vstack : volList.getListOfVolumes(sysIdDModel.getGlobal())) 
            {                 
                if (vstack.getTransportType() == 2)
                {
                    lunList.addAll(populateServerClusterVolLunMap(vstack,volList, volLunIdMap));
                } 
            }   
        }
        return lunList;
    }
    
    /**
     * For volume V with ACLs granting the list L LUNs 3 and 5, this returns [3, 5] and leaves the
     * map holding (V,3) and (V,5) under L. The contains check keeps repeated calls from adding the
     * same pair twice, though the returned list lists every matching ACL.
     */
    private static ArrayList<Long> populateServerClusterVolLunMap(VolumeStack vstack,
            									VolumeList volList,
                                                Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap)
    {
    	ArrayList<Long> lunList = new ArrayList<Long>();
        for (VolumeAcl vacl : vstack.getAclArray()) 
        {
            if(vacl.getAuthId().equals(volList.getId())) 
            {
                lunList.add(vacl.getLUN());
                if (volLunIdMap.get(volList.getId()) != null) 
                {
                    ArrayList<Pair<Id, Long>> aList = volLunIdMap.get(volList.getId());
                    Pair<Id, Long> idLunPair = new Pair<Id, Long>(vstack.getId(), vacl.getLUN() );
                    if(!aList.contains(idLunPair))
                        aList.add(idLunPair);
                }
                else
                {
                    // The first pair for an owner creates its list, so later calls find a non-null
                    // entry and append to it.
                    ArrayList<Pair<Id, Long>> aList = new ArrayList<Pair<Id, Long>>();
                    Pair<Id, Long> idLunPair = new Pair<Id, Long>(vstack.getId(), vacl.getLUN() );
                    aList.add(idLunPair);
                    volLunIdMap.put(volList.getId(), aList);
                }
            }
            
        }
        
        return lunList;
    }
    
    /**
     * Works like populateServerClusterVolLunMap for a single client. ACLs are matched by the
     * client's volume list Id, but pairs are filed under the client's own Id, which is the key the
     * getDeleted and isExistingAssignment lookups use for clients.
     */
    private static ArrayList<Long> populateServerVolLunMap(VolumeStack vstack,
    		Client_Auth selAuth,
            Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap)
    {
    	ArrayList<Long> lunList = new ArrayList<Long>();
        for (VolumeAcl vacl : vstack.getAclArray()) 
        {
            if(vacl.getAuthId().equals(selAuth.getVolumeListId())) 
            {
                lunList.add(vacl.getLUN());
                if (volLunIdMap.get(selAuth.getId()) != null) 
                {
                    ArrayList<Pair<Id, Long>> aList = volLunIdMap.get(selAuth.getId());
                    Pair<Id, Long> idLunPair = new Pair<Id, Long>(vstack.getId(), vacl.getLUN() );
                    if(!aList.contains(idLunPair))
                    {
                        aList.add(idLunPair);
                    }
                }
                else
                {
                    ArrayList<Pair<Id, Long>> aList = new ArrayList<Pair<Id, Long>>();
                    Pair<Id, Long> idLunPair = new Pair<Id, Long>(vstack.getId(), vacl.getLUN() );
                    aList.add(idLunPair);
                    volLunIdMap.put(selAuth.getId(), aList);
                }
            }
        }
        
        return lunList;
    }
    
    /**
     * Appends the boot volume's LUN to the given list, which is changed in place and returned, and
     * records (boot volume Id, boot LUN) under the client's Id. Nothing is added when the boot
     * volume Id is "none".
     */
    private static ArrayList<Long> getAssignedLuns(Client_Auth selAuth,
            								ArrayList<Long> lunList,
                                			Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap)
    {
        if (!selAuth.getBootVolumeId().isNone())
        {
            lunList.add(selAuth.getBootVolumeLun());
            
            if (volLunIdMap.get(selAuth.getId()) != null) {
                ArrayList<Pair<Id, Long>> aList = volLunIdMap.get(selAuth.getId());
                Pair<Id, Long> idLunPair = new Pair<Id, Long>(selAuth.getBootVolumeId(), selAuth.getBootVolumeLun() );
                if(!aList.contains(idLunPair))
                {
                    aList.add(idLunPair);
                }
            }
            else
            {
                ArrayList<Pair<Id, Long>> aList = new ArrayList<Pair<Id, Long>>();
                Pair<Id, Long> idLunPair = new Pair<Id, Long>(selAuth.getBootVolumeId(), selAuth.getBootVolumeLun() );
                aList.add(idLunPair);
                volLunIdMap.put(selAuth.getId(), aList);
            }
        }
        
        return lunList;
    }
    
    //return list of all assigned LUNs for iSCSI Volumes
    public static ArrayList<Long> getAllAsignedLuns(systemIdDataModel sysIdDModel,
                                                    Client_Auth selAuth,
                                                    Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap) {
        // A null or "none" volume list Id, or a list that the global model cannot resolve, skips
        // the volume scan. The boot volume is still added below.
        ArrayList<Long> lunList = new ArrayList<Long>();
        Id volListId = selAuth.getVolumeListId();
        if(volListId != null && !volListId.isNone())
        {
            VolumeList volList = sysIdDModel.getGlobal().getVolumeList(volListId);
            if(volList != null)
            {
                for (VolumeStack vstack : volList.getListOfVolumes(sysIdDModel.getGlobal())) 
                {                       
                    if (vstack.getTransportType() == 1)
                    {
                        // Only transport type 1 volumes are scanned here; the boot volume LUN
                        // appended afterwards is added no matter what transport its volume uses.
                        lunList.addAll(populateServerVolLunMap(vstack, selAuth, volLunIdMap));
                    } 
                }   
            }
        }
        //get Boot Volume
        return getAssignedLuns(selAuth, lunList, volLunIdMap);

    }
    
    //return list of all assigned LUNs for IET Targets
    public static ArrayList<Long> getAllIETAsignedLuns(systemIdDataModel sysIdDModel,
                                                    Client_Auth selAuth,
                                                    Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap) {
        // Same flow as getAllAsignedLuns, but the scan covers only transport type 2 volumes before
        // the boot volume LUN is appended.
        ArrayList<Long> lunList = new ArrayList<Long>();
        Id volListId = selAuth.getVolumeListId();
        if(volListId != null && !volListId.isNone())
        {
            VolumeList volList = sysIdDModel.getGlobal().getVolumeList(volListId);
            if(volList != null)
            {
                for (VolumeStack vstack : volList.getListOfVolumes(sysIdDModel.getGlobal())) 
                {                       
                    if (vstack.getTransportType() == 2)
                    {
                        lunList.addAll(populateServerVolLunMap(vstack, selAuth, volLunIdMap));
                    } 
                }   
            }
        }
        //get Boot Volume
        return getAssignedLuns(selAuth, lunList, volLunIdMap);

    }
    
    /**
     * Returns the Ids of transport type 1 and 2 volumes that have an ACL for the client's volume
     * list. It does not read or change the LUN map, and it does not include the boot volume.
     */
    public static ArrayList<Id> getAllAsignedVolIds(systemIdDataModel sysIdDModel,
                                                    Client_Auth selAuth) {
        ArrayList<Id> volIdList = new ArrayList<Id>();
        Id volListId = selAuth.getVolumeListId();
        if(volListId != null && !volListId.isNone())
        {
            VolumeList volList = sysIdDModel.getGlobal().getVolumeList(volListId);
            if(volList != null)
            {
                for (VolumeStack vstack : volList.getListOfVolumes(sysIdDModel.getGlobal())) 
                {                       
                    if (vstack.getTransportType() == 1 || 
                    		vstack.getTransportType() == 2)
                    {
                        VolumeAcl[] aclList = vstack.getAclArray();
                        
                        // Every matching ACL adds the volume Id, so a volume with two ACLs for the
                        // same list appears twice in the result.
                        for(VolumeAcl volumeACL : aclList)
                        {
                            if(volumeACL.getAuthId().equals(selAuth.getVolumeListId()))
                            {
                                volIdList.add(vstack.getId());
                            }
                        }
                    } 
                }   
            }
        }
        return volIdList;

    }
    
    /**
     * True only when the owner Id has a list in the map and that list holds a pair equal to
     * (volId, lun). The lun is boxed to Long so it can match the stored pairs, and a missing entry
     * gives false.
     */
    public static boolean isExistingAssignment(Map<Id, ArrayList<Pair<Id, Long>>> volLunIdMap,
                                                            Id authId,
                                                            Id volId,
                                                            long lun)
    {
        if (volLunIdMap.get(authId) != null)
        {
            ArrayList<Pair<Id, Long>> aList = volLunIdMap.get(authId);
            Pair<Id, Long> idLunPair = new Pair<Id, Long>(volId, lun);
            if (aList.contains(idLunPair))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the constant field, not the FC flags the five-argument constructor passed to the
     * table.
     */
    public boolean isFCEnabled()
    {
        return FCEnabled;
    }
    
}
