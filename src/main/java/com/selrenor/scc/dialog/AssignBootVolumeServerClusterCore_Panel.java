package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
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
 * Panel around the boot volume table for a server cluster. It provides tab traversal across cells,
 * enables OK from the boot rows, and has static helpers that collect LUNs while filling
 * mapVolSource, a per-host list of (volume id, LUN) pairs.
 */
public class AssignBootVolumeServerClusterCore_Panel extends JPanel {
	private static final long serialVersionUID = 4049116637413135337L;
	
	// Declare UI components
	protected BootSCCoreListeningTable tblListening = new BootSCCoreListeningTable();
    
    // On create, focus will be on OK, except when nodes are not allowed to be
    // named when focus should be on Cancel button.
    private final JButton btnOKHadMostRecentFocus;
    private final JButton btnOKDidNotHaveMostRecentFocus;
    
    /**
     * Placeholder text for an unchosen boot volume; toggleOKBtn treats a row showing it as having
     * no boot volume.
     */
    static final String BOOT_VOLUME_DEFAULT = ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.selectBootVolume");
    
	/**
	 * Base constructor
	 * @param btnOKHadMostRecentFocus
	 * @param btnOKDidNotHaveMostRecentFocus
	 */
	public AssignBootVolumeServerClusterCore_Panel(JButton btnOKHadMostRecentFocus, JButton btnOKDidNotHaveMostRecentFocus) {
		this.btnOKHadMostRecentFocus = btnOKHadMostRecentFocus;
		this.btnOKDidNotHaveMostRecentFocus = btnOKDidNotHaveMostRecentFocus;
	}
	
	/**
	 * Support for new Assign Volumes to Server dialog
	 * @param btnOKHadMostRecentFocus
	 * @param btnOKDidNotHaveMostRecentFocus
	 * @param multiNode is multi or single node selection
	 */
	public AssignBootVolumeServerClusterCore_Panel(JButton btnOKHadMostRecentFocus, JButton btnOKDidNotHaveMostRecentFocus, boolean multiNode) {
		this.btnOKHadMostRecentFocus = btnOKHadMostRecentFocus;
		this.btnOKDidNotHaveMostRecentFocus = btnOKDidNotHaveMostRecentFocus;
		
		// Gives the table a back-reference to this panel.
		tblListening.setPanel(this);
	}
	
	/**
	 * Support for new Assign Volumes to Server dialog - pass in Fibre Channel and IET selection
	 * @param btnOKHadMostRecentFocus
	 * @param btnOKDidNotHaveMostRecentFocus
	 * @param multiNode is multi or single node selection
	 * @param FC
	 * @param IET
	 */
	public AssignBootVolumeServerClusterCore_Panel(JButton btnOKHadMostRecentFocus, JButton btnOKDidNotHaveMostRecentFocus, boolean multiNode, boolean FC, boolean IET) {
		// Delegates first so the back-reference is set before the FC and IET flags.
		this(btnOKHadMostRecentFocus, btnOKDidNotHaveMostRecentFocus, multiNode);

		tblListening.setFCEnabled(FC);
		tblListening.setIETEnabled(IET);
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
            	  // Row and column are read before clearSelection, which resets both to -1.
            	  int row = tblListening.getSelectedRow();
            	  int col = tblListening.getSelectedColumn();
            	  
                  tblListening.stopCellEditing();
            	  tblListening.clearSelection();
            	  
                  // If end of table, move to OK button
                  if (col == 4) {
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
                	  
                	  Component editor = tblListening.getEditorComponent();
                	  // getEditorComponent() is null when the cell did not enter editing, for
                	  // example in a non-editable column.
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
        				  // Wraps to the last column of the previous row; unlike the other moves,
        				  // no editor is given focus here.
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
        			// Arriving forward from Help enters at the first cell. Any other source, such
        			// as OK or Cancel, enters at the last cell.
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
	 * Get any Fibre Channel volumes assigned to host (for regular iSCSI)
	 * @param model
	 * @param auth
	 * @param mapVolSource
	 * @return assigned LUNs, including the boot volume LUN
	 */
	public static ArrayList<Long> getAllAsignedPublicLuns(systemIdDataModel model, Client_Auth auth, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		// Only transport type 1 volumes are gathered here. The boot volume is then appended
		// whatever its transport, so its LUN can appear twice in the result. Besides returning
		// LUNs, this fills mapVolSource under auth.getId().
		ArrayList<Long> assignedLunList = new ArrayList<Long>();
		
		// Without a volume list, only the boot volume, if any, is reported.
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
		
        return getAssignedLuns(auth, assignedLunList, mapVolSource);
	}
	
	/**
	 * Get any IET volumes assigned to clients (for IET iSCSI)
	 * @param model
	 * @param auth
	 * @param mapVolSource
	 * @return assigned LUNs, including the boot volume LUN
	 */
	public static ArrayList<Long> getAllIETAsignedPublicLuns(systemIdDataModel model, Client_Auth auth, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		// Same as getAllAsignedPublicLuns, but for transport type 2 volumes.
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
		
		return getAssignedLuns(auth, assignedLunList, mapVolSource);
	}
	
	/**
	 * ACL entries are matched on the client's volume list id, but the pairs are stored in
	 * mapVolSource under the client's own id. One LUN is returned per matching entry, while the
	 * map keeps each (volume id, LUN) pair only once.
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
                    // Duplicate detection relies on Pair equality over both the volume id and the
                    // LUN.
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
	 * Assemble list
	 * @param auth
	 * @param assignedLunList
	 * @param mapVolSource
	 * @return the list with the boot volume LUN added, if one is set
	 */
	private static ArrayList<Long> getAssignedLuns(Client_Auth auth, ArrayList<Long> assignedLunList, Map<Id, ArrayList<Pair<Id, Long>>> mapVolSource) {
		// Add the boot volume, if one is set
	       if (!auth.getBootVolumeId().isNone()) {
	    	   assignedLunList.add(auth.getBootVolumeLun());
	    	   
	           // If one exists, grab the host list and add new assignment
	           if (null != mapVolSource.get(auth.getId())) {
	               ArrayList<Pair<Id, Long>> serverVleArray = mapVolSource.get(auth.getId());
	               
	               Pair<Id, Long> serverVol = new Pair<Id, Long>(auth.getBootVolumeId(), auth.getBootVolumeLun());
	               if (!serverVleArray.contains(serverVol)) {
	               	serverVleArray.add(serverVol);
	               }
	           }
	           else {
	               // Does not exist, create the host list
	            	   ArrayList<Pair<Id, Long>> serverVleArray = new ArrayList<Pair<Id, Long>>();
	            	   serverVleArray.add(new Pair<Id, Long> (auth.getBootVolumeId(), auth.getBootVolumeLun()));
	               mapVolSource.put(auth.getId(), serverVleArray);
	           }
	       }
		
        return assignedLunList;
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
		// matches, so the same volume at another LUN returns false.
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

    /**
     * Logic for enabling btnOK
     */
    public void toggleOKBtn() {
    	// Compute whether or not btnOK is available
    	boolean ok = true;

    	for (int i = 0; i < tblListening.getRowCount(); i++) {
    		// The cast chain requires a TableSorter wrapping a BootSCCoreListeningTableModel, and
    		// any other model throws ClassCastException. With no rows the loop is skipped and OK
    		// stays enabled.
    		BSCCTableInfo info = ((BootSCCoreListeningTableModel)((TableSorter)(tblListening.getModel())).getTableModel()).getTableInfoForRow(i);
    		
    		// Assertions run only with -ea; otherwise a null info fails at isBoot() below.
    		assert(null != info);
    		// Only check for volume name if boot volume
    		if (info.isBoot()) {
        		// A boot row passes only with a non-empty name that differs from
        		// BOOT_VOLUME_DEFAULT, ignoring case. Non-boot rows never disable OK.
        		ok &= (info.getBootVolumeName() != null) && (info.getBootVolumeName().length() > 0) &&
        			!info.getBootVolumeName().equalsIgnoreCase(BOOT_VOLUME_DEFAULT);
        		
        		// Once ok is false the &= cannot restore it, so the remaining rows are skipped.
        		if (!ok) {
        			break;
        		}
    		}
    	}

    	// Change whether or not btnOK is available
    	btnOKHadMostRecentFocus.setEnabled(ok);
    }
}
