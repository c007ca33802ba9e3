/*
 * Lets the user pick cluster members from a table and removes them by queuing a cluster set
 * operation built from the remaining stores and device groups. The constructor wraps the model and
 * cluster in ClusterEditData, and init builds the member table through DialogUtil, with OK
 * disabled until a row is selected. On OK, an auto-tiering check may first ask for confirmation.
 * The store and device group lists are then rebuilt and the selected rows removed by index. A
 * Back/Continue/Cancel prompt decides whether to rebuild the dialog, cancel it, or queue the
 * operation, and setSelectedNsms can preselect rows by the name in column 0.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AOClusterRules;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RemoveSystemsFromClusterDialog extends BaseDialog {

	private LHN_Label_Highlight jLabelDisplayText = new LHN_Label_Highlight();

	/**
	 * Built once in the constructor and holds the cluster's parallel store and device group
	 * arrays, which the OK handler trims by table row index, so it relies on row n matching entry
	 * n of those arrays.
	 */
	private final ClusterEditData clusterEditData;

	private LHN_Table table;
	
	/**
	 * Kept as a field so the Back choice can remove this panel before init builds a replacement.
	 */
	private JPanel mainDlgPane;
	
	/**
	 * Kept for the dialog's whole life and handed to DialogUtil.autoSelectCoupletNodes on each
	 * settled selection change; init does not reset it, so it also survives a Back rebuild.
	 */
	private ArrayList<Integer> nsmListSelection = new ArrayList<Integer>();
	
    public RemoveSystemsFromClusterDialog(Frame owner,
            systemIdDataModel model, Cluster cluster)
    {
    	super(owner, model, ApplicationMessages.getString("RemoveSystemsFromClusterDialog.title"));
        this.clusterEditData = new ClusterEditData(model, cluster);
        
        init();
        setSize(new Dimension(550, 400));
        // OK starts disabled; the table's selection listener enables it once at least one row is
        // selected.
        b_ok.setEnabled(false);
    }
    
    /**
     * Builds the header label, the requirement label and the scrollable member table into a new
     * panel and adds it as the center component; it runs again on Back, so each call creates a new
     * table with a new listener.
     */
    private void init()
    {    		
    	jButtonHelp.setHelpID("RemoveSystemsFromCluster");
    	
		mainDlgPane = new JPanel (new GridBagLayout());
		mainDlgPane.setBorder(new TitledBorder(""));
		
		String instrunctsStr = ApplicationMessages.getHtmlString("RemoveSystemsFromClusterDialog.headerMsg");
		jLabelDisplayText.setText(instrunctsStr);

		Insets curInsets = new Insets(5, 5, 5, 5);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = curInsets;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(jLabelDisplayText, gbc);
		
		String requirementMsg = ApplicationMessages.getString("RemoveSystemsFromClusterDialog.requirementMsg");
		JLabel requireMsgLabel = new JLabel(requirementMsg);
	
		Insets requirementMsgInsets = new Insets(5, 5, 5, 5);
		GridBagConstraints requirementMsgGbc = new GridBagConstraints();
		requirementMsgGbc.insets = requirementMsgInsets;
		requirementMsgGbc.anchor = GridBagConstraints.WEST;
		requirementMsgGbc.weightx = 1.0;
		requirementMsgGbc.fill = GridBagConstraints.HORIZONTAL;
		requirementMsgGbc.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(requireMsgLabel, requirementMsgGbc);
		
		LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
		jScrollPane.setPreferredSize(new Dimension(200, 200));
		jScrollPane.setMinimumSize(new Dimension(200, 150));
		table = DialogUtil.getAvailableTable(
				 clusterEditData.model, true, clusterEditData.getCluster());
		
		final systemIdDataModel sysIdModel = clusterEditData.model;
		// Captured once per init; when true, every settled selection change also runs couplet
		// auto-selection.
		final boolean coupletSlection = sysIdModel.isCoupletMG();
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Updated on every event, including those fired while the user is still dragging.
				b_ok.setEnabled(table.getSelectedRowCount() > 0);
				if (coupletSlection){
					// Waiting until the selection stops adjusting means a mouse drag triggers
					// auto-selection once, at its end, rather than on every intermediate row.
					if (!e.getValueIsAdjusting()){
						DialogUtil.autoSelectCoupletNodes(sysIdModel, table, nsmListSelection, e, this);
					}
				}
			}
			
		});
		
		jScrollPane.getViewport().setView(table);
		
		gbc = new GridBagConstraints();
		gbc.insets = curInsets;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(jScrollPane, gbc);
		
		addCenterComponent(mainDlgPane, new Insets(0, 5, 0, 5));
    }

	/**
	 * Turns the selected rows into new member lists and queues the cluster update; it returns
	 * early, leaving the dialog open, on an auto-tiering cancel or Back, and runs the cancel
	 * handling on Cancel or when the last prompt is closed.
	 */
	protected void b_ok_actionPerformed(ActionEvent e) {
		int[] selectedRows = table.getSelectedRows();
		assert selectedRows != null;
		assert selectedRows.length > 0;
		
		
		int oldCount = clusterEditData.getStores().length;
		assert oldCount == clusterEditData.getDgroups().length;
		
		Global global = clusterEditData.model.getGlobal();
		
		// Only at this feature level are the column 0 names of the selected rows passed to
		// AOClusterRules; an INCREASE, DECREASE or DISABLE result must be confirmed, and any other
		// result continues with no prompt.
		if(global.canDo110Stuff())
		{
		    List<String> nsmNames = new ArrayList<String>();
		    DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
			
		    for(int n : selectedRows) {
		        
		        nsmNames.add(tableModel.getValueAt(n, 0).toString());
		    }
		    
		    AOClusterRules.AOClusterResult aoClusterResult = AOClusterRules.removeNsmFromCluster(global, clusterEditData.getCluster(), nsmNames);
		    
		    String autoTieringMsg = null;
		    // Warning is the default message type; only an INCREASE result switches it to
		    // informational.
		    int msgType = JOptionPane.WARNING_MESSAGE;
            if (aoClusterResult == AOClusterRules.AOClusterResult.INCREASE) {
                autoTieringMsg = ApplicationMessages.getString("RemoveSystemsFromClusterDialog.autoTieringIncreasedAction");
                msgType = JOptionPane.INFORMATION_MESSAGE;
            }
            else if(aoClusterResult == AOClusterRules.AOClusterResult.DECREASE) {
                autoTieringMsg = ApplicationMessages.getString("RemoveSystemsFromClusterDialog.autoTieringDecreasedAction");
            } else if(aoClusterResult == AOClusterRules.AOClusterResult.DISABLE) {
                autoTieringMsg = ApplicationMessages.getString("RemoveSystemsFromClusterDialog.autoTieringDisableAction");
            }
		    
            if(autoTieringMsg != null)
            {
                
                final String continueMsg = ApplicationMessages.getString("GUIProgressDialog.continueButtonText");
                final String cancelMsg = ApplicationMessages.getString("CommonText.Cancel");
                Object[] options = new Object[] { continueMsg, cancelMsg };
                
                int continueOperateion = JOptionPane.showOptionDialog(null, 
                            new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(autoTieringMsg, 90, false, GUI_ErrorDialog.HardBreakType.Newline), 
                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                            JOptionPane.DEFAULT_OPTION, 
                            msgType, null, options, options[1]);

                // With DEFAULT_OPTION the return value is the option index. Cancel sits at index
                // 1, which equals NO_OPTION, and like closing the prompt leaves the dialog open
                // with nothing changed.
                if(continueOperateion == JOptionPane.NO_OPTION || continueOperateion == JOptionPane.CLOSED_OPTION)
                {
                    return;
                }
            }

		}
		
		Vector<Id> newStores = new Vector<Id>();
		Vector<Id> newDgroups = new Vector<Id>();
		
		// For couplet setups the lists are rebuilt from the table rows: a row's primary store is
		// kept if it is already a member or its backup state is 4, and its device group position
		// comes from the primary store, or from the backup store named by the primary when the
		// backup state is 4.
		if (global.canDo120Stuff() && global.isCoupletMG()){
			ArrayList<Id> selectStores = new ArrayList<Id>(Arrays.asList(clusterEditData.getStores()));
			int[] originalIndex = new int[table.getRowCount()];
			
			ArrayList<Id> selectDgroups = new ArrayList<Id>(Arrays.asList(clusterEditData.getDgroups()));
			
			for (int i = 0; i < table.getRowCount(); i++){
				Store secStore, primStore;
				primStore = global.getPrimaryStoreBySn((String) table.getValueAt(i, 0));
				if (selectStores.contains(primStore.getId()) || (primStore.getBackupState() == 4)){
					newStores.add(primStore.getId());
					originalIndex[i] = selectStores.indexOf(primStore.getId());
					
					if (primStore.getBackupState() == 4){
						secStore = global.getStoreByName(primStore.getBackupName());
						originalIndex[i] = selectStores.indexOf(secStore.getId());
					}
				}
			}
			
			// Each device group is taken from the existing parallel array at the position recorded
			// for that row, so newDgroups follows table order.
			for (int i = 0; i < originalIndex.length; i++){
				newDgroups.add(selectDgroups.get(originalIndex[i]));
			}
		}
		else{
			// Otherwise the current member lists are copied unchanged, in cluster order.
			Id[] stores = clusterEditData.getStores();
			for (Id thisStore : stores) {
	        	newStores.add(thisStore);
	        }
	        Id[] dgroups = clusterEditData.getDgroups();
	        for (Id thisDgroup : dgroups) {
	        	newDgroups.add(thisDgroup);
	        }
		}
				
		// Removes from the highest selected row down so earlier removals don't shift later
		// indices: with stores A,B,C,D,E and rows 1 and 3 selected, removing 3 then 1 leaves
		// A,C,E, whereas ascending order would drop B and then E. The int argument picks Vector's
		// remove-by-index overload, not remove-by-element.
		for(int i = selectedRows.length - 1; i >= 0; i--) {
			int n = selectedRows[i];
			newStores.remove(n);
			newDgroups.remove(n);
		}
		
		String htmlMsg = ApplicationMessages.getHtmlString("RemoveSystemsFromClusterDialog.repairExchangeNSMMsg2");
		
		final String backMsg = ApplicationMessages.getString("LHNButtonBar.backButtonText");
		final String continueTitle = ApplicationMessages.getString("ClusterEdit.continueButtonText");
        final String cancelMsg = ApplicationMessages.getString("CommonText.Cancel");
        // With DEFAULT_OPTION the result is the option index: Back is 0 (YES_OPTION), Continue is
        // 1 (NO_OPTION) and Cancel is 2 (CANCEL_OPTION), with Cancel as the default button.
        Object[] options = new Object[] { backMsg, continueTitle, cancelMsg };

        GUI_ErrorDialog errorDlgDisplay = new GUI_ErrorDialog();                
        String formatRepairMsg = errorDlgDisplay.CreateHtmlBrokenStringUseHardBreak(htmlMsg, 90, false, GUI_ErrorDialog.HardBreakType.Html);
        
        
        int continueOperateion  = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(RemoveSystemsFromClusterDialog.this), 
        		formatRepairMsg, 
        		Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
        		JOptionPane.DEFAULT_OPTION,
        		JOptionPane.QUESTION_MESSAGE, 
        		null, options, options[2] );
        
        //if we click back, clear the selection and redisplay the dialog
        if (continueOperateion == JOptionPane.YES_OPTION){
        	table.clearSelection();
        	// init builds a new table, so together with the cleared selection and the disabled OK
        	// button this puts the dialog back in its starting state.
        	removeCenterComponent(mainDlgPane);
        	init();
        	mainPanel.revalidate();
        	b_ok.setEnabled(false);
        	return;
        }else if (continueOperateion == JOptionPane.CANCEL_OPTION || continueOperateion == JOptionPane.CLOSED_OPTION){
        	// Cancel or closing the prompt runs the dialog's own cancel handling with no event
        	// instead of returning to the selection.
        	b_cancel_actionPerformed(null);
        	return;
        }
		
		// Continue falls through to here. The parent's OK handling runs only if building and
		// queuing the operation did not throw. A blade mixing or missing pair error shows a
		// warning instead, and any other exception goes to bailBecauseCommunicationFailed.
		try {
            addActionToDo(Operation.clusterVIPSet( 
            		clusterEditData.getCluster().getId(),
            		clusterEditData.getCluster().getClusterName().toString(),
            		null,
		            newStores.toArray(new Id[0]),
		            newDgroups.toArray(new Id[0]),
		            clusterEditData.getCluster().getDescription().toString(), false,
		            clusterEditData.getVips(), clusterEditData.getMasks(),
		            (systemIdDataModel)dialogDone, false));
            super.b_ok_actionPerformed(e);
		} catch(MixBladesInClusterException e2) {
		    new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), 
		    		ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE,
		    		true, GUI_ErrorDialog.HardBreakType.Newline);
		} catch(PairedBladesMissingException e2) {
		    new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), 
		    		e2.getMessage(), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
		} catch(Exception e2) {
		    bailBecauseCommunicationFailed(e2);
		}
	}
    
    /**
     * Adds to the current selection every row whose column 0 text equals one of the given names;
     * null or empty input does nothing, and names with no matching row are skipped. It reads the
     * table built by init, and each added interval fires the selection listener, which enables OK.
     */
    public void setSelectedNsms(String[] nsmNames) {
        if(nsmNames == null || nsmNames.length == 0) {
            
            return;
        }
        
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        for(String name : nsmNames) {
            
            assert name != null;
            
            for(int r = 0; r < model.getRowCount(); ++r) {
                
                if(name.equals(model.getValueAt(r, 0).toString())) {
                    
                    table.getSelectionModel().addSelectionInterval(r, r);
                }
            }
        }
    }
}
