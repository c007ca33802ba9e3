/*
 * Renders the cells of a table whose rows are unique_Id_Base values naming a server (client
 * authorization) inside a system. getTableCellRendererComponent lets the HTML base renderer
 * prepare the label, then replaces its text with the result of getColumnValue. getColumnValue
 * resolves the system's data model and the Client_Auth by id, then picks a field by column index.
 * Column 3 is delegated to the static getIscsiMode, which looks the same server up again by name.
 * Whenever any lookup fails, the cell shows the localized not-applicable text.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class SystemServersTableRenderer extends DefaultHtmlTableCellRenderer
{
    private static final long serialVersionUID = -3399780384220888040L;

	public SystemServersTableRenderer()
	{
		super();
	}
		
	public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
		
		// The base class sets selection colours and default text first; a null value returns that
		// label unchanged, so the cast below never sees null.
		JLabel retLabel = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if ( value == null )
			return retLabel;
		retLabel.setText(getColumnValue(column, retLabel, (unique_Id_Base)value));
		retLabel.setVerticalAlignment(SwingConstants.TOP);
		return retLabel;        
	}
	
	public String getColumnValue(int column, JLabel retLabel, unique_Id_Base ubase) 
	{
		// This default is returned when the model, its global data or the client is missing, and
		// also for any column not handled below (6, 7, 8 and above 9).
		String serverColumnVal = ApplicationMessages.getString("CommonText.notApplicable");
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		
		if (model == null || model.getGlobal() == null)
			return serverColumnVal;
			
		Client_Auth ca = null;
		// Any exception from the id lookup is treated the same as an unknown client, so a
		// malformed id shows not-applicable instead of failing the paint.
		try 
		{
			ca = model.getGlobal().getClientAuth(new Id(ubase.getIdString()));		
		} catch (Exception e) {
			ca = null;
		}
		if ( ca == null ) 
		{
			return serverColumnVal;
		}
		if (column == 0)
		{
			serverColumnVal = ca.getClient_AuthName().toString();
			retLabel.setIcon(IconNames.getIconNames().authGroupTreeNode);
		}
		else if (column == 1)
		{
			serverColumnVal = ca.getDescription().toString();
		}
		else if (column == 2)
		{
			serverColumnVal = ca.getIpAddress();
		}
		else if (column == 3)
		{
			// The server name is passed rather than the Client_Auth, so getIscsiMode repeats the
			// model lookup and resolves the client by Name.
			serverColumnVal = getIscsiMode(ubase.systemID, ca.getClient_AuthName().toString());
		}
		else if (column == 4)
		{
			//IQN name. 6.1 or higher required.
			if (model.getGlobal().canDo61Stuff())
				serverColumnVal = ca.getClient_IQNName().toString();
			else
				serverColumnVal = ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");	
		}
		else if (column == 5)
		{
			//CHAP name. 6.1 or higher required.
				if (model.getGlobal().canDo61Stuff())
					serverColumnVal = ca.getClient_CHAPName().toString();
				else
					serverColumnVal = ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");	
		}
		else if (column == 9)
		{
			// Without fibre channel support, column 9 skips this block and falls through to the
			// not-applicable default.
			if (model.canDoFibreChannel())
			{
				StringBuffer buf1 = new StringBuffer();
				// The LUN of each matching ACL entry across every volume in the server's volume
				// list is appended with a trailing ", " separator; an id that is none leaves the
				// buffer empty.
				Id id = ca.getVolumeListId();
				if (!id.isNone())
				{
					Iterator iter = model.getGlobal().getVolumeList(id).getListOfVolumes(model.getGlobal()).iterator();
					while ( iter.hasNext() )
					{
						VolumeStack volStack = (VolumeStack)iter.next();
						for (VolumeAcl vacl : volStack.getAclArray())
						{
							if (vacl.getAuthId().equals(id))
								buf1.append(vacl.getLUN()+", ");
						}
					}
				}
				// Strips the final separator, e.g. "3, 5, " has its last ", " at index 4, leaving
				// "3, 5"; an empty buffer yields an empty cell, not not-applicable.
				if (buf1.length() > 0)
				{
					int strIdx = buf1.lastIndexOf(", ");
					buf1.delete(strIdx, buf1.length());
				}
				return buf1.toString().trim();
			}
		}
		return serverColumnVal;    
	}
	
	/**
	 * Results are checked in order: not-applicable when the model or client is missing, an upgrade
	 * prompt when the 6.1 features are unavailable, CHAP required or not required when iSCSI is
	 * enabled, and otherwise a red no-access message.
	 */
	public static String getIscsiMode( String systemId, String serverName )
	{
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (model == null || model.getGlobal() == null)
			return ApplicationMessages.getString("CommonText.notApplicable");
		if (!model.getGlobal().canDo61Stuff())
			return ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");
		Client_Auth ca = model.getGlobal().getClientAuth(new Name(serverName));
		if ( ca == null ) 
		{
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		if ( ca.is_iSCSI_Enabled() )
		{
			if (ca.is_chap_required())
				return (ApplicationMessages.getString("SystemClientTableRenderer.chapRequired"));
			else
				return (ApplicationMessages.getString("SystemClientTableRenderer.chapNotRequired")); 
		}
		
		// Wrapped in HTML so the JLabel renders the no-access text in red.
		return UserLocaleMessageFormat.format("<html><font color=\"red\">{0}</font></html>",
				new Object[] {ApplicationMessages.getString("SystemClientTableRenderer.noAccessAllowed")});
				
	}
	
}
