/*
 * Tree-table model for the sites view, plus static lookups shared by its nodes. The lookups
 * resolve a system's data model from a unique id or a database id through the HydraDataModel
 * singleton, then its Global, then a Site. Each helper returns null when its input or any step in
 * the chain is null, so callers need to test only the final result.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.NestedTreeTableDefaultModel;

@SuppressWarnings("serial")
public class SitesTreeTableModel extends NestedTreeTableDefaultModel
{
	public SitesTreeTableModel(Object root) {
		super(root);
	}

	@Override
	public int getColumnCount() {
	    // Reports the larger of the two node classes' column arrays. For example, 19 module
	    // columns and 12 server columns give 19, so every row kind fits in one table.
	    return Math.max(SitesTreeTableModuleTableNode.columns.length,
              SitesTreeTableServerTableNode.columns.length);
	}

	static systemIdDataModel getSystemDataModel(unique_Id_Base ubase) {
		return ubase == null ? null : HydraDataModel.getOurDataModel().
		                                         getSystemIdModel(ubase.systemID);
	}

	static systemIdDataModel getSystemDataModel(String dbid) {
        return dbid == null ? null : HydraDataModel.getOurDataModel().
                                                  getSystemIdModel(dbid);
    }

	/**
	 * Null when the unique id is null, when the system has no data model, or when the model has no
	 * Global yet.
	 */
	static Global getGlobal(unique_Id_Base ubase) {
	  systemIdDataModel model = getSystemDataModel(ubase);
		return model == null ? null : model.getGlobal();
	}

	   static Global getGlobal(String dbid) {
	        systemIdDataModel model = getSystemDataModel(dbid);
	        return model == null ? null : model.getGlobal();
	    }

	/**
	 * Returns null before ubase is dereferenced when ubase is null, because getGlobal already
	 * returns null in that case. Otherwise it looks the site up by an Id built from the unique
	 * id's string.
	 */
	static Site getSite(unique_Id_Base ubase) {
	  Global global = getGlobal(ubase);
		return global == null ? null :
		  global.getSite(new Id(ubase.getIdString()));
	}
}
