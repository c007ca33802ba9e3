/*
 * Describes a network byte-total statistic for one interface. Beyond the base descriptor, it holds
 * the interface name and the descriptors of its read and write components. When it is built with a
 * NIC record that has an interface name, the display name is rebuilt from a localized format that
 * joins the original display name and the interface name.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;

public class NetworkBytesTotalStatisticInfo extends PerformanceStatisticInfo implements NetworkStatisticInterface
{

    private static final long serialVersionUID = -6380977269979296869L;
    
    private String _interfaceName;
    private PerformanceStatisticInfo _networkBytesReadInfo = null;
    private PerformanceStatisticInfo _networkBytesWriteInfo = null;

	public NetworkBytesTotalStatisticInfo( String id,
                String name,
                String objectId,
                String objectName,
                String displayName,
                double maxValue,
                PerformanceStatistic.Type type,
                PerformanceObject.Type objectType,
                PerformanceStatistic.DataType dataType,
                Info_Network nic,
                PerformanceStatisticInfo networkBytesReadInfo,
                PerformanceStatisticInfo networkBytesWriteInfo)
	{
		super( id, name, objectId, objectName, displayName, maxValue, type, objectType, dataType );
		setNicInfo(nic);
		_networkBytesReadInfo = networkBytesReadInfo;
		_networkBytesWriteInfo = networkBytesWriteInfo;
	}
	
	/**
	 * A null NIC, or a NIC without an interface name, leaves the display name as it was. Each call
	 * formats from the current display name, so calling this again after construction wraps a name
	 * that is already formatted.
	 */
	public void setNicInfo(Info_Network nic) {
        if( nic != null )
        {
            this._interfaceName = nic.getInterfaceName();
            if( _interfaceName != null )
            {
                // The format key and its two arguments, the display name and then the interface
                // name, decide how the combined label reads.
                _displayName = ApplicationMessages.getFormattedString( "NetworkBytesTotalStatisticInfo.networkInterfaceDisplayFormat", new Object[] { this._displayName, this._interfaceName } );
            }
        }
    }

	/**
	 * Returns the read component descriptor given at construction; no setter replaces it.
	 */
	public PerformanceStatisticInfo getNetworkBytesReadInfoInfo()
    {
        return _networkBytesReadInfo;
    }

    public PerformanceStatisticInfo getNetworkBytesWriteInfoInfo()
    {
        return _networkBytesWriteInfo;
    }

    @Override
    public String getInterfaceName( )
    {
        return _interfaceName;
    }

    @Override
    public void setInterfaceName( String interfaceName )
    {
        // Unlike setNicInfo, this leaves the display name untouched.
        this._interfaceName = interfaceName;
    }
}
