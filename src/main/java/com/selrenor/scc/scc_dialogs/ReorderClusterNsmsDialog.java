/*
 * Shows the cluster's members in a table and lets the user move one at a time up or down with
 * arrow buttons, which are also bound to the up and down keys. It then queues a cluster set
 * operation with stores and device groups in the new table order. The selection listener enables
 * up unless the lowest selected row is first, and down unless it is last, which keeps
 * moveTheSelectedRow's neighbouring row inside the table. On OK each row's serial is resolved to a
 * store, the first store at or above warning status triggers a confirmation, and each store
 * contributes its single device group.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.ClusterEdit;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ReorderClusterNsmsDialog extends BaseDialog {

	private LHN_Label_Highlight jLabelDisplayText = new LHN_Label_Highlight();

	private final ClusterEditData clusterEditData;

	private LHN_Table table;

	private JPanel mainDlgPane;

	private JButton upButton = new JButton();
	
	private JButton downButton = new JButton();
	
    public ReorderClusterNsmsDialog(Frame owner,
            systemIdDataModel model, Cluster cluster)
    {
    	super(owner, model, ApplicationMessages.getString("ReorderClusterNsmsDialog.title"));
        this.clusterEditData = new ClusterEditData(model, cluster);
        
        init();
        setSize(new Dimension(550, 400));
        setPreferredSize(new Dimension(550, 400));
        setMinimumSize(new Dimension(550, 400));
    }
    
    private void init()
    {    		
    	jButtonHelp.setHelpID("ReorderClusterSystems");
    	
    	upButton.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
    	upButton.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
    	upButton.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
    	
    	// Binds the up arrow key to this button through GUI_Utilities under the given action name;
    	// the down button gets the same binding below.
    	new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_UP, upButton, "lhn_up_button", 0);
    	
    	downButton.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
    	downButton.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
    	downButton.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
    	
    	new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_DOWN, downButton, "lhn_down_button", 0);
    	
    	upButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			// An offset of -1 moves the row toward the top, and 1 toward the bottom.
    			moveTheSelectedRow(-1);
    		}
        });
    	
    	downButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			moveTheSelectedRow(1);
    		}
        });
    	// Both move buttons start disabled; only the table's selection listener enables them.
    	upButton.setEnabled(false);
    	downButton.setEnabled(false);
    	
    	
		mainDlgPane = new JPanel (new GridBagLayout());
		mainDlgPane.setBorder(new TitledBorder(""));
		String instrunctsStr = ApplicationMessages.getString("ReorderClusterNsmsDialog.instructionText");
		
		jLabelDisplayText.setText(instrunctsStr);
		
		
		Insets curInsets = new Insets(5, 5, 5, 5);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = curInsets;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainDlgPane.add(jLabelDisplayText, gbc);
		
		JPanel reorderPane = new JPanel (new GridBagLayout());
		reorderPane.add(upButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		reorderPane.add(downButton, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		gbc = new GridBagConstraints();
		gbc.insets = curInsets;
		gbc.anchor = GridBagConstraints.WEST;
		mainDlgPane.add(reorderPane, gbc);
		
		LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
		jScrollPane.setPreferredSize(new Dimension(400, 200));
		jScrollPane.setMinimumSize(new Dimension(400, 150));
		
		table = DialogUtil.getAvailableTable(
				 clusterEditData.model, true, clusterEditData.getCluster());
		// Several rows may be selected, but the listener and moveTheSelectedRow act only on the
		// lowest selected index returned by getSelectedRow.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				if (table.getSelectedRowCount() > 0){
					// With 4 rows and only row 3 selected, index is 3, so up is enabled and down
					// is disabled.
					int index = table.getSelectedRow();
					upButton.setEnabled(index != 0);
					downButton.setEnabled(index != (table.getRowCount() - 1));
				}else{
					upButton.setEnabled(false);
					downButton.setEnabled(false);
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
	 * Swaps the first-column values of the selected row and the row at offset, then selects the
	 * moved row, which fires the listener and refreshes the buttons. There is no bounds check, so
	 * it relies on the buttons being disabled at the first and last rows. For example, rows A,B,C
	 * with B selected and offset -1 become B,A,C with row 0 selected and up disabled.
	 */
	private void moveTheSelectedRow(int offset){

		
		DefaultTableModel model = (DefaultTableModel) table.getModel(); 
		
		int toRow = table.getSelectedRow();
		Object targetObj = model.getValueAt(toRow + offset, 0);
		Object selectedObj = model.getValueAt(toRow,0);
		int colsNumber = model.getColumnCount();
		for (int i = 0; i < colsNumber; i++){
			model.setValueAt(selectedObj, toRow + offset, i );
			model.setValueAt(targetObj, toRow,i);
		}
		table.setRowSelectionInterval(toRow + offset, toRow + offset );
	}

	/**
	 * Rebuilds the member arrays from the current table order and queues the update; both arrays
	 * are sized by the row count, so every row becomes a member at its displayed position.
	 */
	protected void b_ok_actionPerformed(ActionEvent e) {
		
		int rowCount = table.getRowCount();
		int oldCount = clusterEditData.getStores().length;
		assert oldCount == clusterEditData.getDgroups().length;
		Id[] newStores = new Id[rowCount];
		Id[] newDgroups = new Id[rowCount];
		
		boolean already_warned = false;
		
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		
		for(int i = 0; i < rowCount; i++) {
			
			Store curStore = clusterEditData.model.getGlobal().getStoreBySn(tableModel.getValueAt(i, 0).toString());
			assert curStore != null;
			
			// Only the first store whose status is at or above ItemStatus.Warning prompts, because
			// already_warned suppresses later ones. A true answer from
			// ClusterEditWithWarningConfirm ends OK handling with nothing queued, while false
			// carries on with the loop.
			if (clusterEditData.model.buildStoreStatusString(curStore.getId().getIdAsString(), true)
					.getStatus().compareTo(ItemStatus.Warning) >= 0 && !already_warned) {
				already_warned = true;
				boolean continueEdit = ClusterEdit.ClusterEditWithWarningConfirm(ReorderClusterNsmsDialog.this);
				if (continueEdit)
					return;
			}
			
			newStores[i] = curStore.getId();
			
			// Each store is expected to own exactly one device group, which becomes its entry at
			// the same index in newDgroups.
			DeviceGroup[] dgroups = curStore.getDeviceGroups();
			assert dgroups != null;
			assert dgroups.length == 1;
			newDgroups[i] = dgroups[0].getId();
			
		}		
		
		// The parent's OK handling runs only if building and queuing the operation succeeds. Blade
		// mixing and missing pair errors show warnings instead, and any other exception goes to
		// bailBecauseCommunicationFailed.
		try {				
		    addActionToDo(Operation.clusterVIPSet( 
		    		clusterEditData.getCluster().getId(),
		    		clusterEditData.getCluster().getClusterName().toString(),
		    		null,
		            newStores,
		            newDgroups,
		            clusterEditData.getCluster().getDescription().toString(),false,
		            clusterEditData.getVips(), clusterEditData.getMasks(),
		            (systemIdDataModel)dialogDone, false));
            super.b_ok_actionPerformed(e);
		} catch(MixBladesInClusterException e2) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), 
					ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
		} catch(PairedBladesMissingException e2) {
		    new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
		    		e2.getMessage(), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
		} catch(Exception e2) {
		    bailBecauseCommunicationFailed(e2);
		}
	}

}
