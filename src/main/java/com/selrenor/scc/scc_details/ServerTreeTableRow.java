/*
 * Supplies one row of a server tree table for the client-auth record that ubase identifies. Every
 * cell is re-read from that system's Global on each getValueAt call, and nothing is cached.
 * Columns 0 to 7 return display strings and columns 8 to 11 return lists of per-nexus values,
 * matching the column classes ServersTreeTableModel reports. A missing system model, Global or
 * record, or an unknown column, yields the not-applicable text.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.ServerClustersTableMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JIDETreeTable;
import com.selrenor.scc.treetable.TreeTableRightClick;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class ServerTreeTableRow extends TreeTableRow implements TreeTableRightClick{

	/**
	 * Holds the systemID and the record id; every lookup in this row goes through it.
	 */
	private unique_Id_Base ubase;

	public ServerTreeTableRow(unique_Id_Base ubase){
		this.ubase=ubase;
	}
	
	public unique_Id_Base getUniqueId() {
		return ubase;
	}
	
	/**
	 * Null when the system model or its Global is not loaded.
	 */
	public Client_Auth getClientAuth(){
		return ServersTreeTableModel.getClientAuth(ubase);
	}

	/**
	 * Rows are leaves: each call returns a fresh empty list, and setChildren discards whatever it
	 * is given.
	 */
	@Override
	public List<?> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public void setChildren(List<?> children) {
	}

	/**
	 * Must agree with getValueAt: columns 0-7 return strings and 8 and above return lists, for
	 * example column 9 yields one WWPN string per nexus.
	 */
	public Class<?> getCellClassAt(int column) {
		if(column<8){
			return String.class;
		}
		return ArrayList.class;
	}
	

	@Override
	public void doRightClickAction(MouseEvent evt, Component container) {
        ServerClustersTableMenu sctm = new ServerClustersTableMenu(ubase.systemID);

        List l = new ArrayList();
		JIDETreeTable t = (JIDETreeTable)container;
        int rowNum = t.rowAtPoint(evt.getPoint());
        // Selects the row only if it has not already been selected
        if((!t.isRowSelected(rowNum)) || (t.getSelectedRowCount()!=1)){
            t.getSelectionModel().setSelectionInterval(rowNum,rowNum); 
        }
        // With the check above, a click on a row that is the only selected row keeps it. A click
        // elsewhere, or inside a multi-selection, narrows the selection to the clicked row. A row
        // of -1 shows no menu.
        int row = t.getSelectedRow();
        if(row >= 0){
        	l.add(t.getRowAt(row));
        	sctm.createThis(container, l);
            sctm.decoratePopup();
            sctm.getPopupMenu().show(evt.getComponent(), evt.getX(), evt.getY());
        }

	}

	@Override
	public Object getValueAt(int column) {
		Global gg = getGlobal(ubase);
		if(gg!=null){
			Client_Auth ca = gg.getClientAuth(ubase.getId());
			if(ca!=null){
				switch(column){
				case 0: return ca.getNameIdName().toString();
				case 1: return ca.getDescription().toString();
				case 2: return ca.getIpAddress();
				case 3: return SystemClientTableRenderer.getIscsiMode(ubase.systemID, ca.getClient_AuthName().toString());
				// Version gates: columns 4 and 5 need canDo61Stuff, 6 needs canDo65Stuff and 7
				// needs canDo90Stuff; otherwise the cell shows the upgrade text.
				case 4: if(gg.canDo61Stuff()){return ca.getClient_IQNName().toString();}else{return ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");}
				case 5: if(gg.canDo61Stuff()){return ca.getClient_CHAPName().toString();}else{return ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");}
				// Shows enabled when either the record has load balancing or the system has IET
				// enabled.
				case 6: if(gg.canDo65Stuff()){systemIdDataModel sid = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID); if(ca.isLoadBalancingEnabled() || sid.isIETEnabled()){return ApplicationMessages.getString("SystemClientTableRenderer.enabled");}else{return ApplicationMessages.getString("SystemClientTableRenderer.disabled");}}else{return ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");}
				case 7: if(gg.canDo90Stuff()){
					Id siteId = ca.getSiteId();
					// A null id or an id of 0 counts as unassigned and is shown in italics through
					// HTML; an id with no matching Site shows unknown.
					if(siteId!=null && siteId.getLong()!=0L){
						Site site = gg.getSite(siteId);
						if(site!=null){
							return site.getSiteName();
						}else{
							return ApplicationMessages.getString("SystemClientTableRenderer.unknown");
						}
					}else{
						return UserLocaleMessageFormat.format("<HTML><I>{0}</I></HTML>", new Object[]{ApplicationMessages.getString("SystemClientTableRenderer.unassigned")});
					}
				}else{return ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");}
				
				case 8: {
					List<String> s = new ArrayList<String>();
					// Each of columns 8 to 11 calls getNexus separately, so each list comes from
					// its own lookup.
					ArrayList<TransportNexus> nexus = getNexus(ubase, ca);
					for(TransportNexus n : nexus){
						s.add(n.getWWNNFormatted());
					}
					return s;
				}
				case 9: {
					List<String> s = new ArrayList<String>();
					ArrayList<TransportNexus> nexus = getNexus(ubase, ca);
					for(TransportNexus n : nexus){
						s.add(n.getWWPNFormatted());
					}
					return s;
				}

				case 10: {
					List<String> s = new ArrayList<String>();
					ArrayList<TransportNexus> nexus = getNexus(ubase, ca);
					for(TransportNexus n : nexus){
						s.add(n.getPortIdFormatted());
					}
					return s;
				}

				case 11: {
					List<String> s = new ArrayList<String>();
					ArrayList<TransportNexus> nexus = getNexus(ubase, ca);
					for(TransportNexus n : nexus){
						s.add(n.getStatusString());
					}
					return s;
				}
				default: return ApplicationMessages.getString("CommonText.notApplicable");
				}
			}
		}

		return ApplicationMessages.getString("CommonText.notApplicable");
	}
	
	private Global getGlobal(unique_Id_Base ubase){
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(systemIdModel!=null){
			return systemIdModel.getGlobal();
		}
		return null;
	}
	
	/**
	 * Returns an empty list, not null, when the system model is absent or lacks canDo100Stuff, so
	 * the column loops produce empty lists.
	 */
	private ArrayList<TransportNexus> getNexus(unique_Id_Base ubase, Client_Auth ca){
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(systemIdModel!=null && systemIdModel.getGlobal().canDo100Stuff()){
			return ca.getNexus(systemIdModel);
		}else{
			return new ArrayList<TransportNexus>();
		}
	}

}
