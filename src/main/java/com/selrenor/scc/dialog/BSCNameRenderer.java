/*
 * Renders the name cell of the boot-server listening table. It looks up the row's volume in the
 * global data of that row's system. When the volume is a stack, the cell shows the stack's name
 * and its table icon; otherwise it shows the localized not-applicable text. The base renderer runs
 * first, so the label has its standard look before the text and icon are replaced.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

final class BSCNameRenderer extends DefaultHtmlTableCellRenderer {

    

	private static final long serialVersionUID = 2710021318033706031L;

    @Override
    public Component getTableCellRendererComponent( JTable table, 
    		Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        JLabel theLabel = (JLabel) super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        if (value == null) {
           

            return theLabel;        }
        
        BootServerCoreListeningTable listeningTable = (BootServerCoreListeningTable)table;
        BootServerCoreListeningTableModel ht =	  listeningTable.getListeneingTableModel();
        assert(ht !=null);
	    BSCTableInfo ttti = ht.getTableInfoForRow(row);
	    unique_Id_Base topLevelUniqueId = ttti.getUniqueIdBase();
	    
        // This default text is kept when the system's model or its global data is missing, or when
        // the volume is not a stack.
        String volume_nameAsHtmlString = ApplicationMessages.getString("CommonText.notApplicable");
        systemIdDataModel sidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(topLevelUniqueId.systemID);
        if ( sidDataModel !=null && sidDataModel.getGlobal() !=null)
        {
            //only for now, the column is zero, We just deal with volume for now
        assert(column ==0 );
        Volume volumeObjThisCol = sidDataModel.getGlobal().getVolume(topLevelUniqueId.getId());
        assert(volumeObjThisCol !=null);
        // Only stacks get a name and an icon. Any other volume type leaves the not-applicable
        // text, and this method sets no icon for it.
        if (volumeObjThisCol instanceof VolumeStack) {
	          StringBuilder sb = new StringBuilder(volumeObjThisCol.getVolumeName().toString());
	            volume_nameAsHtmlString = sb.toString();
	            VolumeStack stackObj = (VolumeStack) volumeObjThisCol;
	            Icon icon = stackObj.getIcon(sidDataModel.getGlobal(), VolumeStack.IconContext.Table);
	            theLabel.setIcon(icon);
	        }
        
        }
        theLabel.setText(volume_nameAsHtmlString);      
        return theLabel;
    }
}
