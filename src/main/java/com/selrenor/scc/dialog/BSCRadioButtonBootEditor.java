package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.TableSorter;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Each cell value is the row's own JRadioButton. This editor makes those buttons act like one
 * group across rows: selecting one clears every other enabled, selected button and updates the
 * boot flags in the table model.
 */
final class BSCRadioButtonBootEditor extends DefaultCellEditor  implements ItemListener {
   
	private static final long serialVersionUID = 1028564198438533126L;
	private JRadioButton button;
	AssignBootVolumeServerCore_Panel panel;
	Map<Integer, JRadioButton> btnsMap;

    public BSCRadioButtonBootEditor(JCheckBox checkBox) {
        super(checkBox);    
        
    }

	/**
	 * hsBtns maps a model row number to that row's button. Its keys are passed straight to
	 * getTableInfoForRow. The panel is needed to reach the listening table's model.
	 */
	public void addBtnsMap(AssignBootVolumeServerCore_Panel thisPanel,
			Map<Integer, JRadioButton> hsBtns) {
		this.panel = thisPanel; //required to update the _alTableInfo and in repaint
		this.btnsMap = hsBtns;
		
	}
	
	public Map<Integer, JRadioButton> getBtnsMap() {
		return btnsMap;
	}

    //Implement the one CellEditor method that AbstractCellEditor doesn't.
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        if (value == null) {
            return null;
        }
        // The listener added here is removed again in getCellEditorValue, or here at the start
        // of the next edit if the previous one was cancelled, so only one registration remains.
        if (button != null) {
            button.removeItemListener(this);
        }
        button = (JRadioButton)value;
        button.addItemListener(this);
        return (JComponent)value;
    }
    
    //Implement the one method defined by TableCellEditor.
    public Object getCellEditorValue() {
        // getTableCellEditorComponent must have run with a non-null value first, otherwise button
        // is null.
        button.removeItemListener(this);
        return button.isSelected();
    }
    
    public void itemStateChanged(ItemEvent e) {
    	//The following is to simulate the JRadioButtons in a same group
    	//DETAILS: the Boot radio buttons should be in the same group,
    	//         but it is hard to do it right, but the logic task is not so difficult
    	//         Whether the selected button is changed or not, call fireEditingStopped()
    	//         In this way, I can't have to add selection change check, it can save a lot of time 
    	// 		   on running over the arrayList and button states
    	// 			When There is a button is -expected- to be selected
    	//           clean the real selected button, and set table info accordingly
    	// 	NOTE: during the process of removing Listener manually, 
    	//        it will trigger "editingCanceled(ChangeEvent e)", Be careful about that
        super.fireEditingStopped();//always do this
		JRadioButton selectedBtn = (JRadioButton) e.getSource();
		
	    boolean boot = selectedBtn.isSelected();

		//The real selected button is selected, change the tableInfo and repaint
	    // no matter the selected one is changed or not
		if (boot && (btnsMap!=null))//not only contain the selected one, remove others
		{
			Iterator<Integer> iterator = btnsMap.keySet().iterator();
			while (iterator.hasNext())
			{
				Integer rowNum = iterator.next();
				JRadioButton aBtn = btnsMap.get(rowNum);
				if (aBtn.equals(selectedBtn)) {
					BootServerCoreListeningTableModel btm = (BootServerCoreListeningTableModel) 
						((TableSorter)panel.tblListening.getModel()).getTableModel();
                    BSCTableInfo tableInfo = btm.getTableInfoForRow(rowNum);
                    assert ( tableInfo != null);
                    tableInfo.setBoot(selectedBtn.isSelected());
				}
				
				// Disabled buttons are left alone even when they are selected.
				if (aBtn.isEnabled() && !aBtn.equals(selectedBtn) &&
					aBtn.isSelected())   {
					//** NOTE: it will trigger the editingCanceled
					ItemListener[] itemListeners = aBtn.getItemListeners();
					for (ItemListener il : itemListeners) {
						aBtn.removeItemListener(il);
					}

					aBtn.setSelected(false);
					
					  BootServerCoreListeningTableModel btm = (BootServerCoreListeningTableModel) 
						  ((TableSorter)panel.tblListening.getModel()).getTableModel();
                      BSCTableInfo tableInfo = btm.getTableInfoForRow(rowNum);
                      assert ( tableInfo != null);
                      tableInfo.setBoot(false);            

                	for (ItemListener il : itemListeners) {
						aBtn.addItemListener(il);
					}
					
                    // Repaint so the cleared buttons show as unselected.
                    panel.invalidate();
                    panel.repaint();
				        
				}
					
			} 
		}

    }
}
