/*
 * Request for a utilization sample on one interface, keyed by sub-name and interface so that read
 * and write requests for the same interface stay distinct.
 */
package com.selrenor.scc.performance;

import java.text.MessageFormat;

public class NetworkUtilizationStatisticsValue extends StatisticsValue implements NetworkStatisticInterface
{
    private static final long serialVersionUID = -9056295792699930168L;
    
    private String _interfaceName;

    public NetworkUtilizationStatisticsValue(
            String id,
            String name,
            String objectId,
            PerformanceObject.Type type,
            PerformanceStatistic.DataType dataType,
            String interfaceName )
    {
        // The interface name goes to the superclass and is also kept locally for the key and its
        // accessors.
        super( id, name, objectId, interfaceName, type, dataType );
        this._interfaceName = interfaceName;
    }

	@Override
    public String getInterfaceName( )
    {
        return _interfaceName;
    }

    @Override
    public void setInterfaceName( String _interfaceName )
    {
        this._interfaceName = _interfaceName;
    }
    
    @Override
    public String getKey()
    {
        // Pairs the superclass's sub-name with the local interface name in the form sub:interface;
        // setInterfaceName therefore changes the key.
        return MessageFormat.format( "{0}:{1}", this._subName, this._interfaceName);
    }
    
}
