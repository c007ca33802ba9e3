/*
 * Describes one request for a network byte counter on a specific interface. Both constructors pass
 * the interface name to the StatisticsValue superclass and also keep it locally, together with the
 * name, so that getKey can build a name:interface key.
 */
package com.selrenor.scc.performance;

import java.text.MessageFormat;

public class NetworkBytesStatisticValue extends StatisticsValue implements NetworkStatisticInterface
{

    private static final long serialVersionUID = 2478165258459716409L;
    
    private String _keyName = null;
    private String _interfaceName = null;

	public NetworkBytesStatisticValue(
                String name,
                String objectId,
                PerformanceObject.Type type,
                PerformanceStatistic.DataType dataType,
                String interfaceName )
	{
		// The first constructor uses name for both the id and the name arguments of the
		// superclass.
		super( name, name, objectId, interfaceName, type, dataType );
		// The name given here is fixed as the key's first part, whatever the superclass later
		// reports.
		_keyName = name;
		_interfaceName = interfaceName;
	}

	public NetworkBytesStatisticValue(
			String id,
            String name,
            String objectId,
            PerformanceObject.Type type,
            PerformanceStatistic.DataType dataType,
            String interfaceName )
	{
		super( id, name, objectId, interfaceName, type, dataType );
		_keyName = name;
		_interfaceName = interfaceName;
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
        // For example, name "NsmNicReadBytes" with interface "eth0" gives "NsmNicReadBytes:eth0".
        // Because setInterfaceName changes the local field only, the key follows it while the
        // value passed to the superclass stays as constructed.
        return MessageFormat.format( "{0}:{1}", _keyName, _interfaceName);
    }
}
