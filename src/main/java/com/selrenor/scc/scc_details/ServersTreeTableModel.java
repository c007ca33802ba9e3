/*
 * Adapts a list of tree-table rows to the JIDE TreeTableModel, taking column names and count from
 * AuthGroupList_Panel.columnNames. It also offers static lookups from a unique_Id_Base to its
 * system data model, Global, volume list or client-auth record.
 */
package com.selrenor.scc.scc_details;

import com.jidesoft.grid.TreeTableModel;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.ArrayList;
import java.util.List;

public class ServersTreeTableModel extends TreeTableModel<TreeTableRow> {

	private static final long serialVersionUID = 7687561863183238471L;

	public ServersTreeTableModel(List<TreeTableRow> list) {
		super(list);
	}

    @Override
    public int getColumnCount() {
        return AuthGroupList_Panel.columnNames.length;
    }


    @Override
    public String getColumnName(int column) {
    	return AuthGroupList_Panel.columnNames[column];
    }

	/**
	 * Must match ServerTreeTableRow.getCellClassAt: columns below 8 hold strings, the rest lists.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		if(column<8){
			return String.class;
		}
		return ArrayList.class;
	}

	static systemIdDataModel getSystemDataModel(String systemID){
		if(systemID==null){
			return null;
		}
		return HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
	}

	static systemIdDataModel getSystemDataModel(unique_Id_Base ubase){
		if(ubase==null){
			return null;
		}
		return HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
	}

	/**
	 * Each static lookup returns null when its input, the system model or the Global is missing,
	 * so callers must check for null.
	 */
	static Global getGlobal(unique_Id_Base ubase){
		systemIdDataModel systemIdModel = getSystemDataModel(ubase);
		if(systemIdModel==null){
			return null;
		}
		return systemIdModel.getGlobal();
	}
	
	
	static VolumeList getVolumeList(unique_Id_Base ubase){
		Global gg = getGlobal(ubase);
		if(gg==null){
			return null;
		}
		// Builds a new Id from the id string, whereas getClientAuth passes ubase.getId() directly.
		return gg.getVolumeList(new Id(ubase.getIdString()));
	}
	
	static Client_Auth getClientAuth(unique_Id_Base ubase){
		Global gg = getGlobal(ubase);
		if(gg==null){
			return null;
		}
		return gg.getClientAuth(ubase.getId());
	}
}
