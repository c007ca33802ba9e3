/*
 * Renders the cells of a volume-list table whose rows are unique_Id_Base values naming a volume
 * list in a system. Column 0 shows the list's name, column 1 the names of its volumes and column 2
 * the names of its users. Any other column, or a missing model, global data or volume list, shows
 * the localized not-applicable text.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class SystemVolListTableRenderer extends DefaultHtmlTableCellRenderer 
{

    private static final long serialVersionUID = -3206825704212330531L;

	public Component getTableCellRendererComponent(JTable table,
			Object obj, boolean isSelected, boolean hasFocus, int row, int column)
	{
        JLabel retLabel = (JLabel)super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        if ( obj == null )
        {
            return retLabel;
        }
        // The default is kept for unknown columns and failed lookups; columns 1 and 2 overwrite it
        // even when their lists are empty.
        String returnStr = ApplicationMessages.getString("CommonText.notApplicable");
        unique_Id_Base ubase = (unique_Id_Base)obj;
		
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		
		if (model != null && model.getGlobal() != null)
		{
			VolumeList volList = model.getGlobal().getVolumeList(new Id(ubase.getIdString()));		

			if (volList != null)
			{
				if (column == 0)
				{				
					returnStr = volList.getVolumeListName().toString();
				}
				else if (column == 1)
				{
					// An empty volume list leaves this empty string. Otherwise each later name is
					// folded into the running text with the volOrUserList message, e.g. volumes A,
					// B, C give format(format(A, B), C).
					returnStr = "";
					ArrayList vlist = volList.getListOfVolumes(model.getGlobal());
					for (int j = 0; j < vlist.size(); j++)
					{
						if (j == 0)
						{
							returnStr = ((VolumeStack)vlist.get(j)).getVolumeName().toString();
						}
						else
							returnStr = ApplicationMessages.getFormattedString("SystemVolListTableRenderer.volOrUserList",
															new Object[] {returnStr, ((VolumeStack)vlist.get(j)).getVolumeName().toString()});
					}				
				}
				else if (column == 2)
				{
					// Same fold as column 1, applied to the names of the users of the list.
					returnStr = "";
					ArrayList ulist = volList.getListOfUsers(model.getGlobal());
					for (int j = 0; j < ulist.size(); j++)
					{
						if (j == 0)
							returnStr = ((Client_Auth)ulist.get(j)).getClient_AuthName().toString();
						else
							returnStr = ApplicationMessages.getFormattedString("SystemVolListTableRenderer.volOrUserList",
															new Object[] { returnStr ,((Client_Auth)ulist.get(j)).getClient_AuthName().toString()});
					}
				}		
			}
		}
		// Top alignment keeps multi-line HTML text starting at the top of tall rows.
		retLabel.setVerticalAlignment(SwingConstants.TOP);
		retLabel.setText(returnStr);
		return retLabel;

 	}	
}
