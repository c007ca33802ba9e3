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

/**
 * Panel around the single-server boot volume table. It provides four-column tab traversal and
 * static helpers that collect assigned LUNs while keeping mapVolSource, a per-host list of (volume
 * id, LUN) pairs, in step.
 */
public class AssignBootVolumeServerCore_Panel extends JPanel {
	private static final long serialVersionUID = 1376957919570307283L;
	
	// Declare UI components
	protected BootServerCoreListeningTable tblListening = new BootServerCoreListeningTable();
    
    // On create, focus will be on OK, except when nodes are not allowed to be
    // named when focus should be on Cancel button.
    private final JButton btnOKHadMostRecentFocus;
    private final JButton btnOKDidNotHaveMostRecentFocus;
    
    /**
     * Constant false, so isFCEnabled() never reflects the FC flag passed to the constructor; that
     * flag reaches only the table.
     */
    private final boolean FCEnabled = false;
	
	/**
	 * Base constructor
	 * @param btnOKHadMostRecentFocus
	 * @param btnOKDidNotHaveMostRecentFocus
	 */
	public AssignBootVolumeServerCore_Panel(JButton btnOKHadMostRecentFocus, JButton btnOKDidNotHaveMostRecentFocus) {
		this.btnOKHadMostRecentFocus = btnOKHadMostRecentFocus;
		this.btnOKDidNotHaveMostRecentFocus = btnOKDidNotHaveMostRecentFocus;
		
		// Gives the table a back-reference to this panel.
		tblListening.setPanel(this);
	}
	
	/**
	 * Support for new Assign Volumes to Server dialog - pass in Fibre Channel and IET selection
	 * @param btnOKHadMostRecentFocus
	 * @param btnOKDidNotHaveMostRecentFocus
	 * @param FC
	 * @param IET
	 */
	public AssignBootVolumeServerCore_Panel(JButton btnOKHadMostRecentFocus, JButton btnOKDidNotHaveMostRecentFocus, boolean FC, boolean IET) {
		// Delegates first so the back-reference is set before the FC and IET flags.
		this(btnOKHadMostRecentFocus, btnOKDidNotHaveMostRecentFocus);

		tblListening.setFCEnabled(FC);
		tblListening.setIETEnabled(IET);
	}
	
    public boolean isFCEnabled() {
		return FCEnabled;
	}

    /**
     * Set up key event traversal:
     * tab and shift-tab move between the table cells.
     */
    protected void handleEditableTable() {
    	// Single selection keeps getSelectedRow/Column on the one cell the tab actions move from.
    	tblListening.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // JTable provides a key event traversal mechanism for tab and shift-tab
        tblListening.getInputMap(
    		    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("TAB"), "tab-action");
        tblListening.getInputMap(
    		    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift TAB"), "shift-tab-action");

        // The ActionListener defined by an Action is invoked when you hit "TAB"
        // Proceed to next cell
        tblListening.getActionMap().put("tab-action", new AbstractAction() {
              public void actionPerformed(ActionEvent e) {
            	  // Read before clearSelection, which resets the selection to -1.
            	  int row = tblListening.getSelectedRow();
            	  int col = tblListening.getSelectedColumn();
            	  
                  tblListening.stopCellEditing();
            	  tblListening.clearSelection();
            	  
                  // If end of table, move to OK button
                  if (col == 3) {
                	  if (row < (tblListening.getRowCount()-1)) {
                		  tblListening.changeSelection(row+1, 0, false, false);
                	  } else {
                		// Last row and end of columns then exit to OK
                          btnOKHadMostRecentFocus.requestFocusInWindow();
                	  }
                  } else {
                	  col++;
                	  tblListening.editCellAt(row, col);
                	  tblListening.changeSelection(row, col, false, false);
                	  
                	  // getEditorComponent() is null when the cell did not start editing.
                	  Component editor = tblListening.getEditorComponent();
                	  if (null != editor) {
                		  editor.requestFocusInWindow();
                	  }
                  }
              }
        });
        
        // Proceed to previous cell
        tblListening.getActionMap().put("shift-tab-action", new AbstractAction() {
        	  public void actionPerformed(ActionEvent e) {
        		  int col = tblListening.getSelectedColumn();
        		  int row = tblListening.getSelectedRow();
            	  
                  tblListening.stopCellEditing();
            	  tblListening.clearSelection();
            	  
        		  // Start of table, move to Cancel button
        		  if (col == 0) {
        			  if (row  > 0) {
        				  // Wraps to the last column of the previous row without focusing an
        				  // editor.
        				  row--;
        				  col = tblListening.getColumnCount()-1;
                		  tblListening.changeSelection(row, col, false, false);
                    	  tblListening.editCellAt(row, col);
        			  } else {
                		// First row and start of columns, exit to Cancel
                          btnOKDidNotHaveMostRecentFocus.requestFocusInWindow();
        			  }
        		  } else {
        			  col--;
                	  tblListening.editCellAt(row, col);
                	  tblListening.changeSelection(row, col, false, false);
                	  
                	  Component editor = tblListening.getEditorComponent();
                	  if (null != editor) {
                		  editor.requestFocusInWindow();
                	  }
        		  }
        	  }
        });
        
        // Proceed to first cell, and repeat
        tblListening.addFocusListener(new FocusAdapter() {
        	// Set focus to cell if none yet selected
        	public void focusGained(FocusEvent e) {
            	int row = tblListening.getSelectedRow();
            	int col = tblListening.getSelectedColumn();
            	
        		// If focus triggered by click on 
        		//    previous (Help), start at (0,0)
        		//    next (OK, Cancel), start at last
        		
        		if ((-1 == row) || ((-1 == col) && (null != e.getOppositeComponent()))) {
        			int rowNext, colNext;
        			// Arriving forward from Help enters at the first cell; OK, Cancel and other
        			// sources enter at the last cell.
        			if (e.getOppositeComponent() instanceof LhnHelpBtn) {
        				rowNext = colNext = 0;
        			} else {
        				rowNext = tblListening.getRowCount()-1;
        				colNext = tblListening.getColumnCount()-1;
        			}
        			
        			tblListening.changeSelection(rowNext, colNext, false, false);
        		}
        		
        		// Do not set row & column here - maybe returning from
        		// temp focus switch to select cell
            }
        });
    }
    
    /**
     * Get the LUN of the volume assigned to this server cluster and remove the assignment from the map
     * @param sysIdModel
     * @param vl
     * @param vs
     * @param mapVolSource
     * @return the assigned LUN, or 0 if none
     */
    public static Long getDeletedAsignedLunServerCluster(systemIdDataModel sysIdModel, VolumeList vl, VolumeStack vs, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
    	// Only transport type 1 volumes qualify. This stops at the first ACL entry whose auth id
    	// equals the volume list id, removes that (volume, LUN) pair from the list keyed by
    	// vl.getId(), and returns its LUN even when the map held no such entry. It returns 0 when
    	// nothing matches, so that result cannot be told apart from a real LUN 0.
    	Long lun = (long) 0;
    	if (1 == vs.getTransportType()) {
    		for (VolumeAcl va: vs.getAclArray()) {
    			if (va.getAuthId().equals(vl.getId())) {
                    // If one exists, grab the host list and remove the assignment
                    if (null != mapVolSource.get(vl.getId())) {
                        ArrayList<Pair<Id, Long>> serverVleArray = mapVolSource.get(vl.getId());
                        
                        // Only remove if there
                        Pair<Id, Long> serverVol = new Pair<Id, Long> (vs.getId(), va.getLUN());
                        if (serverVleArray.contains(serverVol)) {
                        	serverVleArray.remove(serverVol);
                        }
                    }

                    lun = va.getLUN();
                    // Only the first matching ACL entry is removed and reported.
                    break;
    			}
    		}
    	}
    	
    	return lun;
    }
	
	/**
     * Get any volume assigned to this server cluster
     * @param model
     * @param vl
     * @param mapVolSource
     * @return assigned LUNs
     */
	public static ArrayList<Long> getAllAsignedLunsServerCluster(systemIdDataModel model, VolumeList vl, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		// This server cluster variant keys mapVolSource by the volume list id rather than by a
		// client id. A null list yields an empty result and leaves the map unchanged.
		ArrayList<Long> assignedLunList = new ArrayList<Long>();
	
		if (null != vl) {
			for (VolumeStack vs: vl.getListOfVolumes(model.getGlobal())) {
				if (1 == vs.getTransportType()) {
					for (VolumeAcl va: vs.getAclArray()) {
						if (va.getAuthId().equals(vl.getId())) {
							assignedLunList.add(va.getLUN());

							// If one exists, grab the host list and add new assignment
		                    if (null != mapVolSource.get(vl.getId())) {
		                        ArrayList<Pair<Id, Long>> serverVleArray = mapVolSource.get(vl.getId());
		                        
		                        Pair<Id, Long> serverVol = new Pair<Id, Long> (vs.getId(), va.getLUN());
		                        if (!serverVleArray.contains(serverVol)) {
		                        	serverVleArray.add(serverVol);
		                        }
		                    }
		                    else {
		                        // Does not exist, create the host list
		                    	ArrayList<Pair<Id, Long>> serverVleArray = new ArrayList<Pair<Id, Long>>();
		                    	serverVleArray.add(new Pair<Id, Long> (vs.getId(), va.getLUN()));
		                        mapVolSource.put(vl.getId(), serverVleArray);
		                    }
						}
					}
				}
			}
		}
		
		return assignedLunList;
	}
	
	/**
	 * ACL entries are matched on the client's volume list id, but the pairs are stored under the
	 * client's own id. Each pair is stored once, and every match contributes its LUN to the
	 * result.
	 */
	private static ArrayList<Long> populateServerVolLunMap(VolumeStack vs, Client_Auth auth, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		ArrayList<Long> assignedLunList = new ArrayList<Long>();
		
		for (VolumeAcl va: vs.getAclArray()) {
			if (va.getAuthId().equals(auth.getVolumeListId())) {
				assignedLunList.add(va.getLUN());
	
	            // If one exists, grab the host list and add new assignment
	            if (null != mapVolSource.get(auth.getId())) {
	                ArrayList<Pair<Id, Long>> serverVleArray = mapVolSource.get(auth.getId());
	                
	                Pair<Id, Long> serverVol = new Pair<Id, Long>(vs.getId(), va.getLUN());
	                if (!serverVleArray.contains(serverVol)) {
	                	serverVleArray.add(serverVol);
	                }
	            }
	            else {
	                // Does not exist, create the host list
	            	ArrayList<Pair<Id, Long>> serverVleArray = new ArrayList<Pair<Id, Long>>();
	            	serverVleArray.add(new Pair<Id, Long> (vs.getId(), va.getLUN()));
	                mapVolSource.put(auth.getId(), serverVleArray);
	            }
			}
		}

		return assignedLunList;
	}
	
	/**
	 * Get any Fibre Channel volumes assigned to host (for regular iSCSI)
	 * @param model
	 * @param auth
	 * @param mapVolSource
	 * @return assigned LUNs
	 */
	public static ArrayList<Long> getAllAsignedPublicLuns(systemIdDataModel model, Client_Auth auth, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		// Unlike the server cluster core panel's version, no boot volume LUN is appended here.
		ArrayList<Long> assignedLunList = new ArrayList<Long>();
		
		if (null != auth.getVolumeListId() && !auth.getVolumeListId().isNone()) {
			VolumeList vl = model.getGlobal().getVolumeList(auth.getVolumeListId());
			
			if (null != vl) {
				for (VolumeStack vs: vl.getListOfVolumes(model.getGlobal())) {
					if (1 == vs.getTransportType()) {
						assignedLunList.addAll(populateServerVolLunMap(vs, auth, mapVolSource));
					}
				}
			}
		}
		
        return assignedLunList;
	}
	
	/**
	 * Get any IET volumes assigned to clients (for IET iSCSI)
	 * @param model
	 * @param auth
	 * @param mapVolSource
	 * @return assigned LUNs
	 */
	public static ArrayList<Long> getAllIETAsignedPublicLuns(systemIdDataModel model, Client_Auth auth, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		// Transport type 2 counterpart of getAllAsignedPublicLuns.
		ArrayList<Long> assignedLunList = new ArrayList<Long>();
		
		if (null != auth.getVolumeListId() && !auth.getVolumeListId().isNone()) {
			VolumeList vl = model.getGlobal().getVolumeList(auth.getVolumeListId());
			
			if (null != vl) {
				for (VolumeStack vs: vl.getListOfVolumes(model.getGlobal())) {
					if (2 == vs.getTransportType()) {
						assignedLunList.addAll(populateServerVolLunMap(vs, auth, mapVolSource));
					}
				}
			}
		}
		
		return assignedLunList;
	}
	
	/**
	 * Get all volumes assigned to client not just boot vol
	 * @param model
	 * @param auth
	 * @return assigned volume ids
	 */
	public static ArrayList<Id> getAllAsignedVolIds(systemIdDataModel model, Client_Auth auth) {
		// Covers transport types 1 and 2 and leaves mapVolSource untouched. A volume with several
		// matching ACL entries is listed once per entry.
		ArrayList<Id> assignedVolIdList = new ArrayList<Id>();
		
		if (null != auth.getVolumeListId() && !auth.getVolumeListId().isNone()) {
			VolumeList vl = model.getGlobal().getVolumeList(auth.getVolumeListId());
			
			if (null != vl) {
				for (VolumeStack vs: vl.getListOfVolumes(model.getGlobal())) {
					if ((2 == vs.getTransportType()) || 
						(1 == vs.getTransportType())){
						for (VolumeAcl va: vs.getAclArray()) {
							if (va.getAuthId().equals(auth.getVolumeListId())) {
								assignedVolIdList.add(vs.getId());
							}
						}
					}
				}
			}
		}
		
		return assignedVolIdList;
	}

	/**
	 * Check for existing assignments
	 * @param mapVolSource
	 * @param hostId
	 * @param stag
	 * @param lun
	 * @return true if the host already has this volume at this LUN
	 */
	public static boolean isExistingAssignment(Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource, Id hostId, Id stag, long lun) {
		// A host absent from the map has no assignments. Only the exact (volume, LUN) pair
		// matches.
		boolean isExisting = false;
		
        // If one exists, check the host list for the assignment
        if (null != mapVolSource.get(hostId)) {
            ArrayList<Pair<Id, Long>> serverVleArray = mapVolSource.get(hostId);
        	
        	Pair<Id, Long> serverVol = new Pair<Id, Long> (stag, lun);
        	
        	if (serverVleArray.contains(serverVol)) {
        		isExisting = true;
        	}
        }
		
		return isExisting;
	}
}
