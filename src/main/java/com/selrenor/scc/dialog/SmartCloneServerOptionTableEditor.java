/*
 * Edits the server cell of SmartCloneTable with a combo box built from the row's server map, and
 * writes the choice back into that map. An item listener also updates the map on each selection
 * change. When the panel's connection type is Fibre Channel and an actual server is picked, the
 * listener assigns the lowest free LUN to the SmartCloneInfo at this editor's fixed row.
 * SmartCloneTable creates one instance per row with the row and panel for Fibre Channel. The
 * shared no-argument instance has row -1 and no panel, so it never assigns LUNs. The listener
 * works only after getTableCellEditorComponent has stored the table.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import external.Special;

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

class SmartCloneServerOptionTableEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = -172301459046024185L;

	private LHN_ComboBox cboSmartCloneInfo = new LHN_ComboBox();
	
	private SmartCloneInfo _smartCloneInfo;
	
	/**
	 * Null until editing first starts; until then the listener and firstAvaiLun skip their table
	 * work.
	 */
	private JTable _table;

	/**
	 * Row this instance is tied to, used by firstAvaiLun to leave out this row's own LUN. At -1 no
	 * row is left out.
	 */
	private int row = -1;
	
	/**
	 * Supplies the connection type and system id for LUN assignment; null on the shared instance.
	 */
	private NewSmartClonePanel panel;

	public NewSmartClonePanel getPanel()
	{
		return panel;
	}

	public void setPanel(NewSmartClonePanel panel)
	{
		this.panel = panel;
	}

	public SmartCloneServerOptionTableEditor()
	{
		// A row of -1 never equals an indexOf result for a list member, so every row's LUN counts
		// as taken.
		this(-1);
		
	}
	
	public SmartCloneServerOptionTableEditor(int tRow)
	{
		super();
		
		this.cboSmartCloneInfo.setRenderer(new CustomCellRenderer());
		row = tRow;

		this.cboSmartCloneInfo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Deferred so that the selection and map are read after the current event has been
				// handled.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Also guards the item events fired while getTableCellEditorComponent
						// refills the combo.
						if (_table != null)
						{
							Map<String, Boolean> mapServerOptionToSelected =
								_smartCloneInfo.getServerOptionToSelected();
							
							Iterator<String> iter = mapServerOptionToSelected.keySet().iterator();
							
							String strSelectedItem =
								(String)cboSmartCloneInfo.getSelectedItem();
							
							while (iter.hasNext())
							{
								String key = iter.next();
								
								// Matches getCellEditorValue's rule, so the map is already current
								// while the combo is still open.
								if (key.equals(strSelectedItem))
								{
									mapServerOptionToSelected.put(key, true);
								}
								else
								{
									mapServerOptionToSelected.put(key, false);
								}
								
							}
							
							//if FC need to set the lun number
							if(panel != null && panel.getVolConnType().equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT))
							{
								
								// a server is selected
								if(!strSelectedItem.equalsIgnoreCase(SmartCloneTableModel.strNO_SERVER))
								{
									systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(panel.getSysId());						
									if (sysModel != null && sysModel.getGlobal() != null)
									{
										
										// The selected name is looked up both as a server entry
										// and as a server cluster volume list.
										Client_Auth authAcl = sysModel.getGlobal().getClientAuth(new Name(strSelectedItem));
										VolumeList clusterAcl = sysModel.getGlobal().getVolumeList(new Name(strSelectedItem));
										// A server entry takes precedence; only without one is the
										// cluster's LUN set used.
										if(authAcl != null)
										{
											// The LUN goes to the row captured as tRow at
											// construction, not to the row passed to
											// getTableCellEditorComponent.
											long avaiLun = getNextAvailFCLun(sysModel, authAcl);
											((SmartCloneTableModel)((SmartCloneTable)_table).getModel()).getSmartCloneInfo(tRow).setLun(avaiLun);
										}
										else
										{
											long avaiLun = getNextAvailFCServerClusterLun(sysModel, clusterAcl);
											((SmartCloneTableModel)((SmartCloneTable)_table).getModel()).getSmartCloneInfo(tRow).setLun(avaiLun);
										}
									}
								}
							}
							// Repaints so that a newly assigned LUN shows in its column.
							_table.repaint();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Collects the LUNs already given to the server through NewSmartClonePanel, then picks the
	 * lowest free one.
	 */
	private long getNextAvailFCLun(systemIdDataModel sysModel, Client_Auth authAcl)
	{
		ArrayList<Long> allLunForServer = NewSmartClonePanel.getAllAsignedLuns(sysModel, authAcl);
		return firstAvaiLun(allLunForServer);
	}
	/**
	 * Same as getNextAvailFCLun, but uses the LUNs assigned to a server cluster.
	 */
	private long getNextAvailFCServerClusterLun(systemIdDataModel sysModel, VolumeList clusterAcl)
	{
		ArrayList<Long> allLunForCluster = NewSmartClonePanel.getAllAsignedServerClusterLuns(sysModel, clusterAcl);
		return firstAvaiLun(allLunForCluster);
	}

	/**
	 * Returns the lowest LUN that is neither in the given list nor used by
	 * another row of the table. LUNs of the other rows are added to the list.
	 */
	private long firstAvaiLun(ArrayList<Long> lunForServer)
	{
		if (_table != null)
		{
			assert _table instanceof SmartCloneTable;
			
			List<SmartCloneInfo> listSmartCloneInfo =
				((SmartCloneTableModel) ((SmartCloneTable) _table)
					.getModel()).getSmartCloneInfo();
			
			Iterator<SmartCloneInfo> iter = listSmartCloneInfo.iterator();
			while (iter.hasNext())
			{
				SmartCloneInfo info =  iter.next();
				// SmartCloneInfo does not override equals, so indexOf matches by identity and
				// finds each row at its own index.
				if (listSmartCloneInfo.indexOf(info) != row)
				{
					if (!lunForServer.contains(info.getLun()))
					{
						
						lunForServer.add(info.getLun());
					}
				}
				
			}
			
			// Example: taken LUNs {1, 2, 4} give 3. If 1 through 254 are all taken, the loop ends
			// and 1 is returned, the same as when no table is set.
			for (int k = 1; k < 255; k++)
			{
				if (!lunForServer.contains((long) k))
				{
					return k;
				}
			}
		}
		return 1L;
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

		this.cboSmartCloneInfo.removeAllItems();
		
		this._smartCloneInfo = (SmartCloneInfo)value;
		// Kept so the item listener and firstAvaiLun can reach the table model.
		this._table = table;
		
		if(this._smartCloneInfo != null)
		{
			Map<String, Boolean> mapServerOptionToSelected = 
				this._smartCloneInfo.getServerOptionToSelected();
			
			Set<String> setServerOption = mapServerOptionToSelected.keySet();
			
			List<String> listServerOption = new ArrayList<String>(setServerOption);
						
			Iterator<String> iterServerOption = listServerOption.iterator();
			
			while(iterServerOption.hasNext())
			{
				String strServerOption = iterServerOption.next();
				
				Boolean bSelected = mapServerOptionToSelected.get(strServerOption);
				
				this.cboSmartCloneInfo.addItem(strServerOption);
				
				// Unboxing throws if the map holds null for a server label.
				if(bSelected)
				{
					this.cboSmartCloneInfo.setSelectedItem(strServerOption);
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
		String strSelectedItem = this.cboSmartCloneInfo.getSelectedItem().toString();
		
		Map<String, Boolean> mapServerOptionToSelected = 
			this._smartCloneInfo.getServerOptionToSelected();
		
		Set<String> setServerOption = mapServerOptionToSelected.keySet();
		
		Iterator<String> iterServerOption = setServerOption.iterator();
		
		while(iterServerOption.hasNext())
		{
			String strServerOption = iterServerOption.next();
			
			// Leaves exactly the selected server mapped to true; the listener has usually done
			// this already.
			mapServerOptionToSelected.put(strServerOption, strServerOption.equals(strSelectedItem));
		}
		
		return this._smartCloneInfo;
	}
}
