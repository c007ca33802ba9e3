/*
 * Edits the permission cell of SmartCloneTable with a single reused combo box. When editing
 * starts, the combo is refilled from the row's permission map and the entry mapped to true is
 * selected. On commit, the map is rewritten so that only the chosen label maps to true, and the
 * same SmartCloneInfo is returned as the cell value. An item listener turns the text red while the
 * permission-none label is shown. The table argument is cast to SmartCloneTable, so the editor
 * works only in that table.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;

import external.Special;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class SmartClonePermissionOptionTableEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = -172301459047024185L;

	/**
	 * Shared by every row this editor serves and rebuilt each time editing starts.
	 */
	private LHN_ComboBox cboSmartCloneInfo = new LHN_ComboBox();
	
	/**
	 * Row object from the latest getTableCellEditorComponent call; getCellEditorValue writes into
	 * it.
	 */
	private SmartCloneInfo _smartCloneInfo;
	
	public SmartClonePermissionOptionTableEditor()
	{
		super();
		
		this.cboSmartCloneInfo.setRenderer(new MyCellRenderer());
	
		// Show the "none" permission in red
		this.cboSmartCloneInfo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Resets to black first, so moving away from the none label clears the
						// red.
						cboSmartCloneInfo.setForeground(Color.BLACK);
						
						Object obj = cboSmartCloneInfo.getSelectedItem();
						
						if(obj != null && obj.toString().equals(
								VolumeAcl.PERMISSION_STRING_NONE))
						{
							cboSmartCloneInfo.setForeground(Color.RED);
						}
					}
				});
			}
		});
	}

	public Component getEditorComponent()
	{
		return this.cboSmartCloneInfo;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{		
		Special.customizeComponent(cboSmartCloneInfo, table, false, true,
				row, column);

		// Clears the previous row's items before this row's labels are added.
		this.cboSmartCloneInfo.removeAllItems();
		
		this._smartCloneInfo = (SmartCloneInfo)value;
		
		if(this._smartCloneInfo != null)
		{
			Map<String, Boolean> mapPermissionOptionToSelected = 
				this._smartCloneInfo.getPermissionOptionToSelected();
			
			Set<String> setPermissionOption =  mapPermissionOptionToSelected.keySet();
			
			// Labels appear in the map's key iteration order. If several keys map to true, the
			// last one iterated stays selected.
			List<String> listPermissionOption = new ArrayList<String>(setPermissionOption);
						
			Iterator<String> iterPermissionOption = listPermissionOption.iterator();
			
			while(iterPermissionOption.hasNext())
			{
				String strPermissionOption = iterPermissionOption.next();
				
				Boolean bSelected = mapPermissionOptionToSelected.get(strPermissionOption);
				
				this.cboSmartCloneInfo.addItem(strPermissionOption);
				
				// Unboxing throws NullPointerException if the map holds null for a label.
				if(bSelected)
				{
					this.cboSmartCloneInfo.setSelectedItem(strPermissionOption);
				}
			}			
		}
		
		this.cboSmartCloneInfo.requestFocusInWindow();
		
		// turn on the combo box selection
		if (((SmartCloneTable) table).isExecutingMouseEvent())
		{
			// Pop up the combo box selection once the mouse click has been processed
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						cboSmartCloneInfo.showPopup();
					}
					catch (Exception ex)
					{
						
					}
				}
			});
		}
	
		return this.cboSmartCloneInfo;
	}

	@Override
	public Object getCellEditorValue()
	{
		// Needs a current selection and a non-null row object from the start of editing.
		String strSelectedItem = this.cboSmartCloneInfo.getSelectedItem().toString();
		
		Map<String, Boolean> mapPermissionOptionToSelected = 
			this._smartCloneInfo.getPermissionOptionToSelected();
		
		Set<String> setPermissionOption = mapPermissionOptionToSelected.keySet();
		
		Iterator<String> iterPermissionOption = setPermissionOption.iterator();
		
		while(iterPermissionOption.hasNext())
		{
			String strPermissionOption = iterPermissionOption.next();
			
			// Rewriting existing keys while iterating keySet is not a structural change, so the
			// iterator stays valid. For example, with keys A, B, C and B chosen, the map becomes
			// A=false, B=true, C=false.
			mapPermissionOptionToSelected.put(strPermissionOption, strPermissionOption.equals(strSelectedItem));
		}
		
		return this._smartCloneInfo;
	}
}
