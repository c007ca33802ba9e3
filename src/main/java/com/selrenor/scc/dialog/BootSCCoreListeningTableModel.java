/*
 * Backs a Swing table in which each row, held as a BSCCTableInfo, shows a server's boot
 * assignment, boot volume, connection type, LUN and a fixed permission. getValueAt prefers a value
 * the row records as edited, and otherwise reads the stored value from the Global that
 * HydraDataModel holds for the row's system. setValueAt writes user edits only into the row
 * objects. The State and the Id given to setId decide which side of the server/volume pair the
 * connection-type lookup treats as the client and which as the volume. FCEnabled and IETEnabled
 * steer the connection codes: 1 for Fibre Channel, and 2 or 0 for iSCSI depending on IETEnabled.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

final class BootSCCoreListeningTableModel extends AbstractTableModel implements Displayable {

    private static final long serialVersionUID = 610760465597414088L;

    /**
     * In the connection-type lookup, SERVERS_TO_VOLUME treats the row's id as the client and id as
     * the volume, and VOLUMES_TO_SERVER reverses them.
     */
    final State _state;
	
    /**
     * The order must match the index constants below; getColumnCount returns this array's length,
     * which is 6.
     */
    private static final String[] aCOLUMN_NAMES = {
        ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.serverWithinColumn"),
        ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.bootColumn"),
        ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.availableVolumeColumn"),
        ApplicationMessages.getString("AssignCore_Panel.connectionTypeColumn"),
        ApplicationMessages.getString("AssignCore_Panel.LunColumn"),
        ApplicationMessages.getString("AssignCore_Panel.permissionColumn"),
    } ;
    
    /**
     * Each index is one more than the previous one, giving 0 through 5 in the same order as
     * aCOLUMN_NAMES.
     */
    public static final int NAME_COLUMN = 0 ;
    public static final int BOOT_ASSIGN_COLUMN = NAME_COLUMN + 1;
    public static final int VOLUME_COLUMN = BOOT_ASSIGN_COLUMN + 1;
    
    public static final int CONNECTION_TYPE_COLUMN = VOLUME_COLUMN + 1;
    public static final int LUN_COLUMN = CONNECTION_TYPE_COLUMN + 1;
    public static final int PERMISSION_COLUMN = LUN_COLUMN + 1;
    
    /**
     * When FCEnabled is false, the connection type is always reported as iSCSI; IETEnabled picks
     * code 2 over 0 and switches the LUN search to the IET list.
     */
    boolean FCEnabled = false;
    boolean IETEnabled = false;

    public enum State  
    {
    	SERVERS_TO_VOLUME, VOLUMES_TO_SERVER
    }

    /**
     * The caller's list is stored as given, so changes the caller makes to it show up as rows.
     */
    private final List<BSCCTableInfo> _lstTableInfo;
	private AssignBootVolumeServerClusterCore_Panel panel;
	/**
	 * Used only by the connection-type lookup in getValueAt, as the half of the pair that is not
	 * the row's own id.
	 */
	private Id id;

    /**
     * Create an assign table model that will manage the assignement
     * between servers and volumes.  
     */
    BootSCCoreListeningTableModel(State state, List<BSCCTableInfo> list) 	
    {
    	_state = state;
    	_lstTableInfo = list;
    }

    /**
     * Without these flags both stay false, so every connection type reads as iSCSI.
     */
    BootSCCoreListeningTableModel(State state, List<BSCCTableInfo> list, boolean FCEnabled, boolean IETEnabled) 	
    {
    	this(state, list);
    	this.FCEnabled = FCEnabled;
    	this.IETEnabled = IETEnabled;
    }

	/*
	 *  This method is overridden to add a layout suffix to the connection type and boot column names
	 */
    @Override
	public String getColumnName(int column)
    {
    	// Only these two headers get the suffix; every other index returns the plain array entry.
    	if (column == CONNECTION_TYPE_COLUMN)
    	{
    		return ApplicationMessages.getString("AssignCore_Panel.connectionTypeColumn").concat("@r:2:1:2");
    	}
    	if (column == BOOT_ASSIGN_COLUMN)
    	{
    		return ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.bootColumn").concat("@r:2:1:2");
    	}
    	else
    		return aCOLUMN_NAMES[column];
    }


    /**
     * Determine whether entry is editable.
     */
    public boolean isCellEditable(int row, int column)
    {
    	// An out-of-range row throws here from List.get, because getTableInfoForRow is not used.
    	BSCCTableInfo info = _lstTableInfo.get(row);
    	
    	// The boot checkbox can always be toggled, so it is the switch that unlocks the volume,
    	// LUN and connection-type cells.
    	if (column == BOOT_ASSIGN_COLUMN)
    	{
    		return true;
    	}
    	if ( column == VOLUME_COLUMN)
    	{
			boolean editable = false;

    		editable = info.isBoot();
			return editable;
    	}
    	else if ( column == LUN_COLUMN )
    	{
    		// A boot row with a known Global can edit its LUN only if the LUN was already edited
    		// or the client has no stored boot volume; a stored boot volume with an unedited LUN
    		// keeps the cell locked.
    		assert info != null;
    		unique_Id_Base uniqueIdBase = info.getUniqueIdBase();
    		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
    		boolean editable = false;
    		if (info.isBoot())
    		{
    			if ((systemIdModel != null) && (systemIdModel.getGlobal() != null))
    			{
	        		Client_Auth clientAuth =  systemIdModel.getGlobal().getClientAuth(uniqueIdBase.getId());
	        		assert clientAuth != null;
	        		if (info.isLunEdited())
	        		{
	        			editable = true;
	        		}
	        		else if ( (clientAuth.getBootVolumeId() == null) || clientAuth.getBootVolumeId().isNone() )
	        		{
	        			editable = info.isBoot();
	        		}
    			}
    			else
        			editable = info.isBoot();
    		}
    		else 
    		{
    			editable = info.isBoot();
    		}
    		return editable;
    	}
    	else if (column == CONNECTION_TYPE_COLUMN)
    	{
    		boolean editable = false;
			editable = info.isBoot();
    		return editable;
    	}
    	// The name and permission columns are read-only.
    	return false;
    }


    /**
     * Indexed getter for property TableInfos. Retrieve value at the
     * current row.
     */
    public Object getValueAt(int row, int column)
    {
    	Object retval = null ;

    	BSCCTableInfo tableInfo;
        tableInfo = getTableInfoForRow(row);
        assert tableInfo != null;
        switch (column)
        {
        case NAME_COLUMN:
        {
        	// This text remains when the system model or its Global is missing.
        	retval = ApplicationMessages.getString("CommonText.notApplicable");
            unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
           	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
           	if ((systemIdModel != null) && (systemIdModel.getGlobal() != null))
           	{
        		Client_Auth clientAuth = systemIdModel.getGlobal().getClientAuth(uniqueIdBase.getId());
        		assert clientAuth != null;
        		retval = clientAuth.getClient_AuthName().toString();
           	}

        }
            	
        break ;
        case BOOT_ASSIGN_COLUMN:
        {
    		// A pending boot edit in the row wins; otherwise the row counts as assigned when the
    		// client's stored boot volume id is non-null and not none, and it is false when no
    		// Global exists.
    		boolean assigned = false;
            unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
           	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
           	if ((systemIdModel != null) && (systemIdModel.getGlobal() != null))
           	{
           		if (tableInfo.isBootEdited())
           		{
           			assigned = tableInfo.isBoot();
           		}
           		else
           		{
	           		Client_Auth clientAuth = systemIdModel.getGlobal().getClientAuth(uniqueIdBase.getId());
	        		assert clientAuth != null;
					assigned = clientAuth.getBootVolumeId() != null && !clientAuth.getBootVolumeId().isNone();
           		}
           	}
       		retval = assigned;
        }
        	
        break ;
        case VOLUME_COLUMN:
        {
        	// This prompt is replaced by the edited volume name, or by the stored boot volume's
        	// name when the client has one.
        	retval = ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.selectBootVolume");
            unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
           	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
           	if ((systemIdModel != null) && (systemIdModel.getGlobal() != null))
           	{
           		if (tableInfo.isBootVolumeNameEdited())
           		{
           			retval = tableInfo.getBootVolumeName();
           		}
           		else
           		{
	           		Client_Auth clientAuth = systemIdModel.getGlobal().getClientAuth(uniqueIdBase.getId());
	           		assert clientAuth != null;
	           		if ( (clientAuth.getBootVolumeId() != null) && !clientAuth.getBootVolumeId().isNone() )
	        		{
	        			retval = systemIdModel.getGlobal().getVolume(clientAuth.getBootVolumeId()).getNameIdName().toString();
	        		}
           		}
           	}        	
        }	 
        break ;
        case CONNECTION_TYPE_COLUMN:
        {
    		/*
    		 * Without Fibre Channel support only iSCSI connections are possible.
    		 */
    		if(!FCEnabled && IETEnabled)
    		{
    			tableInfo.set_connectionType((byte) 2);
    			retval = VolumeAcl.ISCSI_CONNECT;
    			break;
    		}
    		// With both flags off, iSCSI is shown and the row's stored code is left unchanged.
    		if(!FCEnabled)
    		{
    			retval = VolumeAcl.ISCSI_CONNECT;
        		break;   			
    		}
    		unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
       		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
       		Global global = (systemIdModel != null) ? systemIdModel.getGlobal() : null;
       		if ((systemIdModel != null) && (global != null))
       		{
	       		VolumeList volumeList = null;
	       		Volume vol = null;
	       		// The row id and id swap roles according to _state; both lookups use the same
	       		// Global.
	       		if (_state.equals(BootSCCoreListeningTableModel.State.SERVERS_TO_VOLUME)) 
				{
					Client_Auth clientAuth = global.getClientAuth(new Id(uniqueIdBase.getIdString()));
					volumeList = global.getVolumeList(new Id(uniqueIdBase.getIdString()));
					vol = global.getVolume(id);
	   			} 
				else  
				{
					Client_Auth clientAuth = global.getClientAuth(id);
					volumeList = global.getVolumeList(id);
					vol = global.getVolume(new Id(uniqueIdBase.getIdString()));
				}
				// When no volume list is found, control reaches the fallback after this block,
				// which reads only the row's stored code.
				if( volumeList != null)
				{
					boolean isReadOnly = false;
					boolean isFCEnabledClient = false;
					// Users that have both transports enabled are skipped; the first user lacking
					// iSCSI forces Fibre Channel, and the first with iSCSI but no Fibre Channel
					// forces iSCSI.
					for (Client_Auth client : volumeList.getListOfUsers(systemIdModel.getGlobal()))
					{
						if(!client.is_iSCSI_Enabled())
						{
							isReadOnly = true;
							break;
						}
						else if(!client.isFibreChannelEnabled())
						{
							isFCEnabledClient = true;
							break;
						}
					}
					if(isReadOnly)
					{
						// The row code is set to 1 so that later reads and the LUN search agree on
						// Fibre Channel.
						tableInfo.set_connectionType((byte) 1);
						retval = VolumeAcl.FIBRE_CHANNEL_CONNECT;
						break;
					}
					else if(isFCEnabledClient)
					{
						// iSCSI is stored as 2 under IET and as 0 otherwise, matching the codes
						// setValueAt writes.
						if(IETEnabled)
							tableInfo.set_connectionType((byte) 2);
						else
							tableInfo.set_connectionType((byte) 0);

						retval = VolumeAcl.ISCSI_CONNECT;
						break;
					}
		    		// A stored boot volume on the row's client replaces the volume chosen by
		    		// state.
		    		unique_Id_Base uniqueIdBase1 = tableInfo.getUniqueIdBase();
		       		Client_Auth clientAuth =  systemIdModel.getGlobal().getClientAuth(uniqueIdBase1.getId());
		    		if ( (clientAuth.getBootVolumeId() != null) && !clientAuth.getBootVolumeId().isNone() )
		    		{
		    			String tempStr = systemIdModel.getGlobal().getVolume(clientAuth.getBootVolumeId()).getNameIdName().toString();
		    			vol = systemIdModel.getGlobal().getVolume(clientAuth.getBootVolumeId());
		    		}
		            //Convert the volume object to VolumeStack to read its transport settings
		            if(vol != null && vol instanceof VolumeStack)
			        {
		            	VolumeStack volStack = (VolumeStack)vol;
			            // An ACL tying the volume to this list decides from the transport type: 0
			            // or 2 gives iSCSI, and any other value, such as 1, gives Fibre Channel.
			            if(volStack.getVolumeAclForVolumeList(volumeList.getId()) != null)
						{
							retval = (volStack.getTransportType() != 0 && volStack.getTransportType() != 2) ? VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
							break;
						}
						// A boot volume without that ACL reports its own transport flag.
						if(volStack.isBootVolume(global))
						{
							retval = volStack.isTransportFibreChannel()? VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
			    			break;
						}
						// Otherwise the row's code decides: 0 or 2 is iSCSI and any other value is
						// Fibre Channel.
						if (tableInfo.get_connectionType() == 0 || tableInfo.get_connectionType() == 2)
						{
							retval = VolumeAcl.ISCSI_CONNECT;
						}
						else 
						{
							retval = VolumeAcl.FIBRE_CHANNEL_CONNECT;           	        	
						}
		    		}
		    		else
		    		{
						if (tableInfo.get_connectionType() == 0 || tableInfo.get_connectionType() == 2)
						{
							retval = VolumeAcl.ISCSI_CONNECT;
						}
						else 
						{
							retval = VolumeAcl.FIBRE_CHANNEL_CONNECT;           	        	
						}
		    		}
		    		// This ends the switch once a volume list was found, so the fallback below is
		    		// skipped.
		    		break;
				}
       		}
       		// Reached only when there is no system model, Global or volume list: code 1 means
       		// Fibre Channel, and anything else means iSCSI.
       		retval = (tableInfo.get_connectionType() == 1) ? VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
        }
        break ;
        case LUN_COLUMN:

			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
           	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
           	if ((systemIdModel != null) && (systemIdModel.getGlobal() != null))
           	{
           		Client_Auth clientAuth = systemIdModel.getGlobal().getClientAuth(uniqueIdBase.getId());
           		assert clientAuth != null;

        		// An edited LUN wins; a client with a stored boot volume shows its stored boot
        		// LUN; otherwise a free LUN is suggested.
        		if (tableInfo.isLunEdited())
        		{
        			retval = tableInfo.get_lun();
        		}
				else if ( (clientAuth.getBootVolumeId() == null)  ||  clientAuth.getBootVolumeId().isNone() )
				{
					// This recursive read may change the row's connection code as a side effect
					// before the search is chosen.
					String connectionString = getValueAt(row, CONNECTION_TYPE_COLUMN).toString();
					if (connectionString.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT))
					{
						retval = getFCNextServerAvailablePrivateLun(systemIdModel, clientAuth, row);
					}
					else if (connectionString.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)  && IETEnabled)
					{
						retval = getIETNextServerAvailablePrivateLun(systemIdModel, clientAuth, row);
					}
	        		else
	        			retval = tableInfo.get_lun();					
				}
				else
				{
	        		retval = clientAuth.getBootVolumeLun();					
				}
           	}
           	else
           	{
           		// Without a Global nothing can be looked up, so the row's own LUN is shown.
           		retval = tableInfo.get_lun();
           	}
        	
        break ;
        case PERMISSION_COLUMN:
        {
    		// Every row shows read-write, whatever the volume.
    		retval = VolumeAcl.PERMISSION_STRING_READ_WRITE;
        }
        break ;
        default:
            // When assertions are disabled, an unknown column yields an empty string.
            assert false : "Unsupported column in data model " + column;
            retval = "";
            break;
    }
        return retval;
    }

    /**
     * Returns the smallest LUN from 1 to 255 that is not in the panel's assigned list; for
     * example, with 1, 2 and 4 taken it returns 3, and when all 255 are taken it returns 1. The
     * map is passed to the helper and then dropped, and row is not read.
     */
    private long getFCNextServerAvailablePrivateLun(systemIdDataModel systemIdModel, Client_Auth clientAuth, int row)
    {
    	HashMap serverAuthMap = new HashMap();
    	ArrayList allAssignedLuns = AssignBootVolumeServerClusterCore_Panel.getAllAsignedPublicLuns(systemIdModel, clientAuth, serverAuthMap);
		for (long i = 1; i <= 255; i++)
		{
			if (!allAssignedLuns.contains(i))
			{
				return i;
			}
		}
		return 1;
    }

    /**
     * Works like the Fibre Channel search but uses the IET list of assigned LUNs, with the same
     * range from 1 to 255 and the same fallback to 1.
     */
    private long getIETNextServerAvailablePrivateLun(systemIdDataModel systemIdModel, Client_Auth clientAuth, int row)
    {
    	HashMap serverAuthMap = new HashMap();
    	ArrayList allAssignedLuns = AssignBootVolumeServerClusterCore_Panel.getAllIETAsignedPublicLuns(systemIdModel, clientAuth, serverAuthMap);
		for (long i = 1; i <= 255; i++)
		{
			if (!allAssignedLuns.contains(i))
			{
				return i;
			}
		}
		return 1;
    }
    
    /**
     * Indexed setter for property TableInfos. Applies <code>newValue</code> at the
     * current row of the table. This method is called by the table when an edit occurs.
     */
    public void setValueAt(Object newValue, int row, int column)
    {
    	assert newValue != null;
        BSCCTableInfo tableInfo = getTableInfoForRow(row);
		assert tableInfo != null;

		// A boot toggle is stored only when the row's system has a Global; otherwise the edit is
		// dropped.
		if (column == BOOT_ASSIGN_COLUMN)
		{
            unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
           	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
           	if ((systemIdModel != null) && (systemIdModel.getGlobal() != null))
           	{
        		Client_Auth clientAuth =  systemIdModel.getGlobal().getClientAuth(uniqueIdBase.getId());
				assert clientAuth != null;

				tableInfo.setBoot ((Boolean) newValue);
           	}
		}
		else if (column == CONNECTION_TYPE_COLUMN)
		{
			String newStr = (String)newValue;
			// iSCSI under IET becomes 2, iSCSI without IET becomes 0, and any other string becomes
			// 1, using the same codes the getters read.
			tableInfo.set_connectionType((byte) ((newStr.equals(VolumeAcl.ISCSI_CONNECT) && IETEnabled) ? 2 :
				((newStr.equals(VolumeAcl.ISCSI_CONNECT)) ? 0 : 1)));
		}
		else if (column == LUN_COLUMN)
        {
        	// The value must be an Integer, or the cast throws ClassCastException.
        	tableInfo.set_lun(((Integer) newValue).intValue());
        }

    }

    /* 
     * Return the number of columns in the model.
     */
    public int getColumnCount()
    {
    	return aCOLUMN_NAMES.length;
    }

    /* 
     * Return the number of rows in the model.
     */
    public int getRowCount()
    {
        // A null list gives zero rows, but the other methods use the list directly and assume it
        // is non-null.
        return _lstTableInfo != null ? _lstTableInfo.size() :  0;
    }
	
    
    /**
     * Return the class of the specified column.
     * 
     * @param columnIndex index of column to query.
     */
    public Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            // Reporting Boolean makes JTable use its default checkbox renderer and editor for the
            // boot column.
            case BOOT_ASSIGN_COLUMN  :  return Boolean.class;

            default                  :  return super.getColumnClass (columnIndex);
        }
    }
    
    public String getDisplayObj(int row, int col, JTable table)
    {
        // Produces text for a cell: a radio button becomes "true" or "false", null becomes an
        // empty string, and any other value uses toString.
        Object object = getValueAt(row, col);
        if (object instanceof JRadioButton)
        {
           return new Boolean(((JRadioButton) object).isSelected ()).toString();
        }
        else
        {
           return (object != null) ? object.toString() : "";
        }
    }

    public BSCCTableInfo getTableInfoForRow( int row )
    {
    	// Only the upper bound is checked, so a negative row still throws from List.get.
    	if( row  >= _lstTableInfo.size() )
    	{
    		return null;
    	}
    	else
    	{
    		return _lstTableInfo.get( row);
    	}
    }

    public State getState() {
		return _state;
	}

    public Id getId() {
		return id;
	}

	/**
	 * Set this before connection types are read with FCEnabled true, because the lookup there
	 * passes id to the Global.
	 */
	public void setId(Id id) {
		this.id = id;
	}
}
