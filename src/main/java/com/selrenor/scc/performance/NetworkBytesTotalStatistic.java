/*
 * Derives a total byte count for one network interface by adding the current values of two
 * component statistics, one for bytes read and one for bytes written. The setters attach the
 * components and register this object as each component's linked statistic; unlinkStatistics
 * clears those links. linkedStatisticUpdated calls updateValue only when a sample arrives carrying
 * the same time as the one before it, and calculateValue then sums both components' current
 * values. getStatisticsList supplies the read and write requests for the interface.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

public class NetworkBytesTotalStatistic extends PerformanceStatistic implements NetworkStatisticInterface, LinkedStatistic
{
    private static final long serialVersionUID = 1819279766812402739L;
    
    private String _interfaceName;
    /**
     * Descriptors of the read and write components, set at construction and only handed back by
     * the getters.
     */
    private PerformanceStatisticInfo _networkBytesReadInfo = null;
    private PerformanceStatisticInfo _networkBytesWriteInfo = null;
    /**
     * Component statistics that calculateValue sums; both stay null until their setters are
     * called.
     */
    private PerformanceStatistic _statNetworkBytesRead = null;
    private PerformanceStatistic _statNetworkBytesWrite = null;

    public NetworkBytesTotalStatistic(String name, String id, String objectId, String objectName, String displayName, 
    		double maxValue, PerformanceObject parent, String interfaceName, PerformanceLine line,
    		PerformanceStatistic.DataType dataType, PerformanceStatisticInfo networkBytesReadInfo, PerformanceStatisticInfo networkBytesWriteInfo, boolean enabled )
    {
        super(name, id, objectId, objectName, displayName, maxValue, parent, line, dataType, enabled);
        this.setInterfaceName( interfaceName );
        this._networkBytesReadInfo = networkBytesReadInfo;
        this._networkBytesWriteInfo = networkBytesWriteInfo;
    }
    
    public PerformanceStatistic getNetworkBytesReadStatistic()
    {
        return _statNetworkBytesRead;
    }

    public void setNetworkBytesReadStatistic( PerformanceStatistic statistic )
    {
        // A null argument is ignored, so an earlier component and its link stay in place.
        if (statistic != null)
        {
            this._statNetworkBytesRead = statistic;
            // Registers this total as the component's linked statistic, the link that
            // unlinkStatistics later clears.
            this._statNetworkBytesRead.setLinkedStatistic( this );
        }
    }

    public PerformanceStatistic getNetworkBytesWriteStatistic()
    {
        return _statNetworkBytesWrite;
    }

    public void setNetworkBytesWriteStatistic( PerformanceStatistic statistic )
    {
        if (statistic != null)
        {
            this._statNetworkBytesWrite = statistic;
            this._statNetworkBytesWrite.setLinkedStatistic( this );
        }
    }

	@Override
    public void unlinkStatistics()
    {
        // Each link is cleared only if that component was set; the fields themselves keep their
        // references.
        if( _statNetworkBytesRead != null)
        {
            _statNetworkBytesRead.setLinkedStatistic( null );
        }
        
        if( _statNetworkBytesWrite != null)
        {
            _statNetworkBytesWrite.setLinkedStatistic( null );
        }
    }

	public PerformanceStatisticInfo getNetworkBytesReadInfo()
    {
        return _networkBytesReadInfo;
    }

    public PerformanceStatisticInfo getNetworkBytesWriteInfo()
    {
        return _networkBytesWriteInfo;
    }

	@Override
	public void linkedStatisticUpdated( StatisticsValue statvalue )
	{
		// nothing to update without a value
		if (statvalue == null ) {
			_currentError = -12L;
			
			return;
		}
		// the read or write statistic has not been linked yet
		if( _statNetworkBytesRead == null || _statNetworkBytesWrite == null ) {
			// Error -13 is recorded and nothing is computed until both setters have supplied
			// components.
			_currentError = -13L;
			
			return;
		}
		
		// update once a second linked value with the same sample time has arrived
		if( _currentTime != null && _currentTime.equals( statvalue.getTime() ) )
		{
			updateValue( statvalue );
		}
		else 
		{
			_currentTime = statvalue.getTime();
		}
	}

	@Override
	public ArrayList<PerformanceStatistic> getLinkedStatistics()
	{
		ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
		// Read comes first and write second; either entry is null if its setter was never called.
		stats.add( _statNetworkBytesRead );
		stats.add( _statNetworkBytesWrite );
		return stats;
	}
	
	@Override
	public ArrayList<StatisticsValue> getStatisticsList()
	{
		ArrayList<StatisticsValue> stats = new ArrayList<StatisticsValue>();
		// These arguments go to the id-first constructor, so each value's id is this statistic's
		// name, and its name, which forms the key, is the read or write sub-name.
		stats.add( new NetworkBytesStatisticValue( getName(), "NsmNicReadBytes", getObjectId(), getObjectType(), getDataType(), _interfaceName ));
		stats.add( new NetworkBytesStatisticValue( getName(), "NsmNicWriteBytes", getObjectId(), getObjectType(), getDataType(), _interfaceName ));
		return stats;
	}

	@Override
	public String getInterfaceName( )
    {
        return _interfaceName;
    }

    @Override
    public void setInterfaceName( String interfaceName )
    {
        this._interfaceName = interfaceName;
        // The interface name doubles as the alternate id, which getInfo uses to look up the
        // descriptor.
        this._alternateId = interfaceName;
    }

    @Override
	public double calculateValue( StatisticsValue statvalue )
	{
        // The sample's time is recorded before any checks, so linkedStatisticUpdated compares the
        // next sample against it.
        _currentTime = statvalue.getTime();
        // Relies on both components being set; linkedStatisticUpdated returns early when either is
        // null.
        if( _statNetworkBytesRead.hasError() || _statNetworkBytesWrite.hasError() )
        {
            _currentError = -14L;
            
            // On a component error, code -14 is kept and the previous value is reported unchanged.
            return getLastValue();
        }
        
        double value = 0.0;
        // For example, 1500 bytes read plus 500 bytes written gives a total of 2000.
        value = _statNetworkBytesRead.getCurrentValue() + _statNetworkBytesWrite.getCurrentValue();
		return value;
	}

    @Override
    public PerformanceStatisticInfo getInfo()
    {
        if( this._object != null )
        {
            // Looks up the descriptor by name and interface-specific alternate id, and requires
            // the parent to be a ModulePerfObject; with no parent, null is returned.
            return ((ModulePerfObject)this._object).getInfo( this.getName(), this.getAlternateId() );
        }
        return null;
    }
}
