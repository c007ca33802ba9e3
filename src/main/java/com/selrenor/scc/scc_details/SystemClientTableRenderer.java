/*
 * Renders the cells of a Swing table whose rows carry unique_Id_Base values, each naming a client
 * authorization inside one system. getTableCellRendererComponent lets the HTML-capable parent
 * configure the label, asks getColumnValue for the text of the column, then applies multi-line
 * alignment. getColumnValue finds the system's data model in the shared HydraDataModel by
 * systemID, looks up the Client_Auth by id, and picks a localized string per column. Newer columns
 * are gated on the canDoNNStuff checks of the system's global data. The static getIscsiMode is
 * reused by the iSCSI mode column and describes CHAP and access state for a client found by name.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;

public class SystemClientTableRenderer extends DefaultHtmlTableCellRenderer
{

  private static final long serialVersionUID = -3399780384220888040L;

  /**
   * getColumnValue compares the column index handed to the renderer against these values, so they
   * must match the order of the table's columns; any other index yields notApplicable.
   */
  public static final int iTABLE_COLUMN_NAME                   = 0;
  public static final int iTABLE_COLUMN_DESCRIPTION            = 1;
  public static final int iTABLE_COLUMN_CTRL_SERVER_ADDR       = 2;
  public static final int iTABLE_COLUMN_ISCSI_MODE             = 3;
  public static final int iTABLE_COLUMN_ISCSI_IQN              = 4;
  public static final int iTABLE_COLUMN_ISCSI_CHAP_NAME        = 5;
  public static final int iTABLE_COLUMN_ISCSI_LOAD_BALANCING   = 6;
  public static final int iTABLE_COLUMN_SITE                   = 7;
  public static final int iTABLE_COLUMN_FC_WWNN_COLUMN = 8;
  public static final int iTABLE_COLUMN_FC_WWPN_COLUMN = 9;
  public static final int iTABLE_COLUMN_FC_PORT_ID_COLUMN = 10;
  public static final int iTABLE_COLUMN_FC_STATUS_COLUMN = 11;




  @Override public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
  {
    // The cast assumes the parent renderer returns a JLabel; selection colors and fonts come from
    // it.
    JLabel label = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

    // Empty cells keep whatever the parent set, with no data-model lookup.
    if( value == null )
    {
      return label;
    }

    // Every non-null cell value must be a unique_Id_Base, otherwise this cast throws
    // ClassCastException.
    unique_Id_Base uid = (unique_Id_Base) value;

    label.setText( getColumnValue( column, label, uid ) );

    MultiLineCellRenderer.setAlignment( table, row, label );

    return label;
  }

  /**
   * The label is used only to set an icon for the name column; the text is returned rather than
   * set, so callers decide where it goes.
   */
  public String getColumnValue( int column, JLabel label, unique_Id_Base uid )
  {
    // Stays the result when the data model or client is missing, the lookup fails, or the column
    // matches no constant.
    String  labelText = ApplicationMessages.getString("CommonText.notApplicable");

    systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel( uid.systemID );

    if( dm == null || dm.getGlobal() == null )
    {
      return labelText;
    }

    Client_Auth clientAuth = null;

    try
    {
      // Any exception from the lookup leaves clientAuth null, so every column then shows
      // notApplicable.
      clientAuth = dm.getGlobal().getClientAuth( new Id( uid.getIdString() ) );
    }
    catch( Exception e )
    {
      // A failed lookup is treated as no client
    }

    if( clientAuth != null )
    {
      if( column == iTABLE_COLUMN_NAME )
      {
        labelText = clientAuth.getClient_AuthName().toString();
        // Only the name column sets an icon in this method.
        label.setIcon( IconNames.getIconNames().authGroupTreeNode );
      }

      else if( column == iTABLE_COLUMN_DESCRIPTION )
      {
        labelText = clientAuth.getDescription().toString();
      }

      else if( column == iTABLE_COLUMN_CTRL_SERVER_ADDR )
      {
        labelText = clientAuth.getIpAddress();
      }

      else if( column == iTABLE_COLUMN_ISCSI_MODE )
      {
        // Passes the client's name, so getIscsiMode fetches the data model and client again, this
        // time by name instead of by id.
        labelText = getIscsiMode( uid.systemID, clientAuth.getClient_AuthName().toString() );
      }

      else if( column == iTABLE_COLUMN_ISCSI_IQN )
      {
        // When the system's global data fails canDo61Stuff, the cell shows the upgradeToUse
        // message instead of the value.
        if( dm.getGlobal().canDo61Stuff() )
        {
          labelText = clientAuth.getClient_IQNName().toString();
        }
        else
        {
          labelText = ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");
        }
      }

      else if( column == iTABLE_COLUMN_ISCSI_CHAP_NAME )
      {
        if( dm.getGlobal().canDo61Stuff() )
        {
          labelText = clientAuth.getClient_CHAPName().toString();
        }
        else
        {
          labelText = ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");
        }
      }

      else if( column == iTABLE_COLUMN_ISCSI_LOAD_BALANCING )
      {
        if( dm.getGlobal().canDo65Stuff() )
        {
          // Shows enabled if either the client flag or the system-wide dm.isIETEnabled() is true;
          // for example, a client with load balancing off on an IET-enabled system still reads
          // enabled.
          if( clientAuth.isLoadBalancingEnabled() || dm.isIETEnabled() )
          {
            labelText = ApplicationMessages.getString("SystemClientTableRenderer.enabled");
          }
          else
          {
            labelText = ApplicationMessages.getString("SystemClientTableRenderer.disabled");
          }
        }
        else
        {
          labelText = ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");
        }
      }

      else if( column == iTABLE_COLUMN_SITE )
      {
        if( dm.getGlobal().canDo90Stuff() )
        {
          Id siteId = clientAuth.getSiteId();

          // A null id or an id of 0 both mean no site, shown as the unassigned text wrapped in
          // HTML italic tags.
          if( siteId == null || siteId.getLong() == 0 )
          {
            labelText = UserLocaleMessageFormat.format( "<HTML><I>{0}</I></HTML>"
                                                      , new Object[] { ApplicationMessages.getString("SystemClientTableRenderer.unassigned") } );
          }
          else
          {
            // A non-zero site id that the global data cannot resolve is shown as unknown.
            Site site = dm.getGlobal().getSite( siteId );

            if( site != null )
            {
              labelText = site.getSiteName();
            }
            else
            {
              labelText = ApplicationMessages.getString("SystemClientTableRenderer.unknown");
            }
          }
        }
        else
        {
          labelText = ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");
        }
      }

      else if( column == iTABLE_COLUMN_FC_WWNN_COLUMN )
      {
    	  // Unlike the earlier gated columns, failing canDo100Stuff here shows no upgrade message
    	  // and leaves notApplicable.
    	  if( dm.getGlobal().canDo100Stuff() )
    	  {
    		  // Each FC column calls getNexus separately and reads only the first entry; an empty
    		  // list gives an empty cell.
    		  ArrayList<TransportNexus> transportNexusVector = clientAuth.getNexus( dm );
   		   
    		  if( transportNexusVector.size() > 0 )
    		  {
    		  labelText = transportNexusVector.get(0).getWWNNFormatted();
    		  }
    		  else
    		  {
    		  labelText = "";
    		  }
    	}
      }

      else if( column == iTABLE_COLUMN_FC_WWPN_COLUMN )
      {
    	  if( dm.getGlobal().canDo100Stuff() )
    	  {
    		  ArrayList<TransportNexus> transportNexusVector = clientAuth.getNexus( dm );
   		   
    		  if( transportNexusVector.size() > 0 )
    		  {
    		  labelText = transportNexusVector.get(0).getWWPNFormatted();
    		  }
    		  else
    		  {
    		  labelText = "";
    		  }
    	}
      }

      else if( column == iTABLE_COLUMN_FC_PORT_ID_COLUMN )
      {
    	  if( dm.getGlobal().canDo100Stuff() )
    	  {
    		  ArrayList<TransportNexus> transportNexusVector = clientAuth.getNexus( dm );
   		   
    		  if( transportNexusVector.size() > 0 )
    		  {
    			  labelText = transportNexusVector.get(0).getPortIdFormatted();
    		  }
    		  else
    		  {
    			  labelText = "";
    		  }
    	}
      }

      else if( column == iTABLE_COLUMN_FC_STATUS_COLUMN )
      {
    	  if( dm.getGlobal().canDo100Stuff() )
    	  {
    		  // The status column follows the same first-entry rule as the WWNN, WWPN and port id
    		  // columns.
    		  ArrayList<TransportNexus> transportNexusVector = clientAuth.getNexus( dm );
   		   
    		  if( transportNexusVector.size() > 0 )
    		  {
    		  labelText = transportNexusVector.get(0).getStatusString();
    		  }
    		  else
    		  {
    		  labelText = "";
    		  }
    	}
      }
    }

    // If the table column isn't found use notApplicable as the value.
    return labelText;
  }




  /**
   * Returns upgradeToUse when canDo61Stuff fails, one of two CHAP texts when iSCSI is enabled, a
   * formatted no-access text when it is not, and notApplicable otherwise.
   */
  public static String getIscsiMode( String systemId, String clientname )
  {
    systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel( systemId );

    // A missing data model or global object falls through to the notApplicable return at the end.
    if( dm == null || dm.getGlobal() == null )
    {
      // nothing to do
    }
    else if( !dm.getGlobal().canDo61Stuff() )
    {
      return ApplicationMessages.getString("SystemClientTableRenderer.upgradeToUse");
    }
    else
    {
      // This lookup has no try/catch, so an exception from getClientAuth reaches the caller,
      // including getColumnValue for the mode column.
      Client_Auth clientAuth = dm.getGlobal().getClientAuth( new Name( clientname ) );

      if( clientAuth != null )
      {
        if( clientAuth.is_iSCSI_Enabled() )
        {
          if( clientAuth.is_chap_required() )
          {
            return ApplicationMessages.getString("SystemClientTableRenderer.chapRequired");
          }
          else
          {
            return ApplicationMessages.getString("SystemClientTableRenderer.chapNotRequired");
          }
        }
        else
        {
          // The no-access message is built from two localized pieces: the no-access phrase and the
          // text of the iSCSI access checkbox.
          return ApplicationMessages.getFormattedString("SystemClientTableRenderer.iscsiNoAccessSelectToEnable"
                                                       , new Object[] { ApplicationMessages.getString("SystemClientTableRenderer.noAccessAllowed")
                                                                      , ApplicationMessages.getString("user_iscsi_panel.iSCSIAccessCheckBoxText") } );
        }
      }
    }

    // Reached when the data model is missing or no client has the given name.
    return ApplicationMessages.getString("CommonText.notApplicable");
  }
}
