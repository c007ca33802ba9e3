/*
 * Describes a network-utilization statistic for one interface. It keeps the interface name and the
 * link speed string taken from the NIC record. When the interface name is known, it folds that
 * name into the display name through a localized format.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;

public class NetworkUtilizationStatisticInfo extends PerformanceStatisticInfo implements NetworkStatisticInterface
{

    private static final long serialVersionUID = -8705672279327378773L;
    
    private String _interfaceName;
    private String _speed;

	public NetworkUtilizationStatisticInfo( String id,
                String name,
                String objectId,
                String objectName,
                String displayName,
                double maxValue,
                PerformanceStatistic.Type type,
                PerformanceObject.Type objectType,
                PerformanceStatistic.DataType dataType,
                Info_Network nic )
	{
		super( id, name, objectId, objectName, displayName, maxValue, type, objectType, dataType );
        // With a null NIC, the interface name and speed stay null and the display name is
        // unchanged.
        if( nic != null )
        {
            this._interfaceName = nic.getInterfaceName();
            if( _interfaceName != null )
            {
                // The display name is rebuilt from the base display name and the interface name,
                // in that order.
                _displayName = ApplicationMessages.getFormattedString( "NetworkUtilizationStatisticInfo.networkInterfaceDisplayFormat", new Object[] { this._displayName, this._interfaceName } );
            }
            // The speed is stored even when the interface name is null.
            this._speed = nic.getSpeedVal();
        }
	}
    
    @Override
    public String getInterfaceName( )
    {
        return _interfaceName;
    }

    @Override
    public void setInterfaceName( String _interfaceName )
    {
        // Changing the interface name here does not update the display name.
        this._interfaceName = _interfaceName;
    }
	
    public String getSpeed( )
    {
        return _speed;
    }

    public void setSpeed( String _speed )
    {
        this._speed = _speed;
    }

}
