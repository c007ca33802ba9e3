/*
 * Renders cells whose values are Id objects. Each Id is looked up as a Client_Auth in the system
 * model's global data, and the column decides whether the cell shows the entry's name, its volume
 * list name, or whether iSCSI is allowed. Any missing model, failed lookup or unmatched column
 * leaves the not-applicable text.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * 
 * UsersTableRenderer class
 * Render the 'Users' sub-table
 *
 */
public class UsersTableRenderer extends DefaultHtmlTableCellRenderer
{
	private static final long serialVersionUID = -3273818904103678887L;

   /**
    * System data used to look up the users
    */
   private systemIdDataModel  tempSysIdModel    = null;

   /**
    * When false, the table has no volume list column, so its second column is the iSCSI column.
    */
   private boolean displayVolumeList = false;
   
   /**
    * Constructor
    *
    * @param sysIdModel
    * @param displayVolumeList
    */
   public UsersTableRenderer(systemIdDataModel sysIdModel, boolean displayVolumeList)
   {
      this.tempSysIdModel = sysIdModel;
      this.displayVolumeList = displayVolumeList;
   }

   /**
    * Return a renderer JLabel for the table cell
    *
    * @param table
    * @param value
    * @param isSelected
    * @param hasFocus
    * @param row
    * @param column
    *
    * @return Renderer
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected
                                                  , boolean hasFocus, int row, int column)
   {
      // The superclass supplies the label with its selection and focus styling; only the text is
      // replaced below.
      JLabel label    = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row
                        , column);

      if (value == null)
      {
         return label;
      }

      // Cell text
      String txt = ApplicationMessages.getString("CommonText.notApplicable");

      if ((this.tempSysIdModel != null) && (this.tempSysIdModel.getGlobal() != null))
      {
         Client_Auth ca = null;

         // Any exception from the lookup is treated the same as an unknown Id and produces the
         // not-applicable text.
         try
         {
            ca = this.tempSysIdModel.getGlobal().getClientAuth((Id) value);
         }
         catch (Exception ex)
         {
            ca = null;
         }
         
         if (ca != null)
         {
        	 // If the volume list isn't visible, offset the column used to derive the iSCSI/FC text
        	 if(!this.displayVolumeList && column > 0)
        	 {
        		 column++;
        	 }
        	if (column == 0)
            {
               txt = ca.getClient_AuthName().toString();
            }
        	else if(column == 1)
        	{
        		String volListStr = "";
        		// Older systems show an upgrade message instead of a volume list name.
        		if (tempSysIdModel.getGlobal().canDo61Stuff())
        		{
            		Id volListId = ca.getVolumeListId();
            		VolumeList vl = tempSysIdModel.getGlobal().getVolumeList(volListId);
            		// An entry with no matching volume list shows the "none" text.
            		if(vl != null)
            		{
            			txt = vl.getVolumeListName().toString();
            		}
            		else
            		{
            			txt = ApplicationMessages.getString("UsersTableRenderer.volumeListNone");
            		}
        		}
        		else
        		{
        			txt = ApplicationMessages.getString("UsersTableRenderer.volumeListUpgradeToUse");
        		}
        		
        	}
            else if (column == 2)
            {
               if (ca.is_iSCSI_Enabled())
               {
                  txt = ApplicationMessages.getString("UsersTableRenderer.iscsiAllowed");
               }
               else
               {
                  txt = ApplicationMessages.getString("UsersTableRenderer.iscsiNotAllowed");
               }
            }
        }
      }

      label.setText(txt);

      return (label);
   }
}
