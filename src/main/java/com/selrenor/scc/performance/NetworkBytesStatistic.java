/*
 * Delta statistic for bytes on one network interface. The interface name travels in the request
 * value and also serves as the alternate id used to look up the descriptor.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

public class NetworkBytesStatistic extends DeltaStatistic implements
        NetworkStatisticInterface
{
    private static final long serialVersionUID = 7439451071760765686L;

    private String _interfaceName;

    public NetworkBytesStatistic(String name, String alternateId, String displayName,
            String description, String unit, double defaultValue,
            PerformanceObject performanceObject, String interfaceName, PerformanceLine performanceLine,
            DataType dataType, boolean visible)
    {
        super(name, alternateId, displayName, description, unit, defaultValue, 
                performanceObject, performanceLine, dataType, visible);
        this.setInterfaceName( interfaceName );
    }

    @Override
    public ArrayList<StatisticsValue> getStatisticsList()
    {
        ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();
        // The request entry is a NetworkBytesStatisticValue, which carries the interface name
        // along with the name, object and data type.
        list.add(new NetworkBytesStatisticValue(getName(), this.getObjectId(),
                getObjectType(), getDataType(), _interfaceName));
        return list;
    }

    @Override
    public String getInterfaceName()
    {
        return this._interfaceName;
    }

    @Override
    public void setInterfaceName( String interfaceName )
    {
        // Also overwrites _alternateId, so getInfo looks the descriptor up by statistic name and
        // interface name. Setting a different interface changes which descriptor is found.
        _interfaceName = interfaceName;
        // for network delta statistics need the alternateId field to store the interface name
        _alternateId = _interfaceName;
    }

    @Override
    public double calculateValue(StatisticsValue newSample)
    {
        return super.calculateValue( newSample );
    }

    /**
     * Get info object for this statistic if the performance object is available.
     */
    @Override
    public PerformanceStatisticInfo getInfo()
    {
        if (_object != null)
        {
            // The performance object is cast to ModulePerfObject, so any other object type throws
            // ClassCastException. When there is no object, the method returns null.
            return((ModulePerfObject) _object).getInfo( this.getName(), this.getAlternateId() );
        }
        else
        {
            return null;
        }
    }

}
