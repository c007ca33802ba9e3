/*
 * Computes a network interface's utilization percentage from successive cumulative byte-counter
 * samples. getStatisticsList requests read and write byte counts. calculateValue routes each
 * sample by its sub-name, keeping a first (T0) and a second (T1) sample for each direction. Once
 * all four are present, it turns the larger byte delta into a percentage of the link speed. After
 * each computation the T1 samples are copied into new T0 values and T1 is cleared, so the next
 * interval waits for one new read and one new write sample. The constructor parses the link speed
 * once from a string such as "100Mbps".
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

public class NetworkUtilizationStatistic extends PerformanceStatistic implements NetworkStatisticInterface
{

    private static final long serialVersionUID = -6516422194837319359L;

    /**
     * This shared id is used for both requests; calculateValue tells the requests apart by
     * sub-name.
     */
    public static final String NETWORK_UTILIZATION = "NsmNicUtilization";
    
    /**
     * Baseline sample for reads. It is set on the first read sample, then replaced by a copy of T1
     * after each computation.
     */
    private StatisticsValue _statValueNicReadBytes_T0 = null;
    /**
     * Newest read sample in the current interval, set back to null after each computation.
     */
    private StatisticsValue _statValueNicReadBytes_T1 = null;
    private StatisticsValue _statValueNicWriteBytes_T0 = null;
    private StatisticsValue _statValueNicWriteBytes_T1 = null;
    
    
    /**
     *  Network interface card link speeds in bits per second.
     */
    private static final double _dbl_NIC_SPEED_10Mbs = 10000000;
    private static final double _dbl_NIC_SPEED_100Mbs = 100000000;
    private static final double _dbl_NIC_SPEED_1000Mbs = 1000000000;
    /**
     * The value 10 Gbit/s is beyond int range, so it is written as a long literal.
     */
    private static final double _dbl_NIC_SPEED_10000Mbs = 10000000000L;
    
    /**
     * getNicSpeed matches these strings exactly, including case.
     */
    private static final String _str_NIC_SPEED_10Mbs = "10Mbps";
    private static final String _str_NIC_SPEED_100Mbs = "100Mbps";
    private static final String _str_NIC_SPEED_1000Mbs = "1000Mbps";
    private static final String _str_NIC_SPEED_10000Mbs = "10000Mbps";
    
    private String _interfaceName;
    /**
     * Default of 1 Gbit/s, replaced by the constructor's parsed speed.
     */
    private double _nicSpeed = _dbl_NIC_SPEED_1000Mbs;
    
    public NetworkUtilizationStatistic(String name, String id, String objectId, String objectName, String displayName, 
    		double maxValue, PerformanceObject parent, String interfaceName, 
    		String speed, PerformanceLine line, PerformanceStatistic.DataType dataType, boolean enabled )
    {
        super( name, id, objectId, objectName, displayName, maxValue, parent, line, dataType, enabled);
        this.setInterfaceName( interfaceName );
        // The speed string must not be null, because getNicSpeed calls equals on it. Unrecognized
        // strings give 1000Mbps.
        this._nicSpeed = NetworkUtilizationStatistic.getNicSpeed( speed );
        PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic: " + this.getObjectName() + ", " + this.getDisplayName() + ", nic speed  = " + _nicSpeed + ", in string = " + speed );
    }
	
	@Override
	public ArrayList< StatisticsValue > getStatisticsList()
	{
		ArrayList<StatisticsValue> stats = new ArrayList<StatisticsValue>();
		// Both requests share the utilization id and differ only by the read or write sub-name
		// that calculateValue checks.
		stats.add( new NetworkUtilizationStatisticsValue( NetworkUtilizationStatistic.NETWORK_UTILIZATION, "NsmNicReadBytes", getObjectId(), getObjectType(), this._dataType, this._interfaceName ));
		stats.add( new NetworkUtilizationStatisticsValue( NetworkUtilizationStatistic.NETWORK_UTILIZATION, "NsmNicWriteBytes", getObjectId(), getObjectType(), this._dataType, this._interfaceName ));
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
        // The interface name is also the alternate id that getInfo passes to the parent lookup.
        this._alternateId = interfaceName;
    }

	@Override
	public double calculateValue( StatisticsValue statvalue )
	{
       	boolean bSameTimestamp = false;
       	
    	// Starting from the last value means early returns and skipped computations report the
    	// previous utilization.
    	double value = getLastValue();

    	String subName = statvalue.getSubName();
    	
    	if( subName == null )
    	{
            // A sample without a sub-name sets error -8 and changes no stored sample.
            _currentError = -8L;
    		return value;
    	}
    	
    	// For read or write bytes, establish the t0 if not previously established.
    	// else set the t1.

    	else if( subName.equals( "NsmNicReadBytes" ))
    	{
    		if( _statValueNicReadBytes_T0 == null )
        	{
    			// The first sample of a direction only primes T0; error -1 marks that no value
    			// exists yet, and 0.0 is returned.
    			_statValueNicReadBytes_T0 = statvalue;  
    			_currentError = -1L;
    			return 0.0;
        	}
    		
    		// A later read overwrites T1, so if several reads arrive before a write, only the
    		// newest read is used.
    		_statValueNicReadBytes_T1 = statvalue;
    	}
    	
    	else if (subName.equals( "NsmNicWriteBytes" ))
    	{
    		if( _statValueNicWriteBytes_T0 == null )
		    	{
    			_statValueNicWriteBytes_T0 = statvalue;  
    			_currentError = -1L;
    			return 0.0;
		    	}
    		
    		_statValueNicWriteBytes_T1 = statvalue;
    	}
    	
    	// A sample with any other sub-name also reaches here, clearing the error without storing
    	// anything.
    	_currentError = 0L;

    	// only calculate once both read and write have a t0 and a t1 sample
    	if(  	_statValueNicReadBytes_T0 != null 
    		&&  _statValueNicReadBytes_T1 != null 
    		&&	_statValueNicWriteBytes_T0 != null 
    		&&	_statValueNicWriteBytes_T1 != null )
    	{
    		long deltaReadBytes;
    		long deltaWriteBytes;

    		// time is in milliseconds
    		// if either statistic has not advanced its timestamp, keep the last value
    		if( ( _statValueNicReadBytes_T1.getTimestamp() == _statValueNicReadBytes_T0.getTimestamp() ) ||
    				( _statValueNicWriteBytes_T1.getTimestamp() == _statValueNicWriteBytes_T0.getTimestamp() ))
    		{
				value = getLastValue();
				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  same timestamp = same value, object = " + this.getObjectName() + ", " + this.getDisplayName() + ", last value = " + value );
    		}
    		else
    		{
    			// The counters are cumulative, so the bytes moved in the interval are the T1 count
    			// minus the T0 count.
    			deltaReadBytes = _statValueNicReadBytes_T1.getValueLong() - _statValueNicReadBytes_T0.getValueLong();
    			deltaWriteBytes = _statValueNicWriteBytes_T1.getValueLong() - _statValueNicWriteBytes_T0.getValueLong();
    			
    			// twos complement wrap around for negative numbers
    			if( deltaReadBytes < 0 )
    			{
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", deltaReadBytes = " + deltaReadBytes );
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", _statValueNicReadBytes_T1 = " + _statValueNicReadBytes_T1.getValueLong() );
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", _statValueNicReadBytes_T0 = " + _statValueNicReadBytes_T0.getValueLong() );
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", before deltaReadBytes = " + deltaReadBytes );
    				// the counter wrapped or restarted, so the newest count is the bytes since then
    				deltaReadBytes = _statValueNicReadBytes_T1.getValueLong();
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", after deltaReadBytes = " + deltaReadBytes );
                
    			}
    			if( deltaWriteBytes < 0 )
    			{
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", deltaWritesBytes = " + deltaWriteBytes );
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", _statValueNicWriteBytes_T1 = " + _statValueNicWriteBytes_T1.getValueLong() );
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", _statValueNicWriteBytes_T0 = " + _statValueNicWriteBytes_T0.getValueLong() );
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", before deltaWritesBytes = " + deltaWriteBytes );
    				// the counter wrapped or restarted, so the newest count is the bytes since then
                    deltaWriteBytes = _statValueNicWriteBytes_T1.getValueLong();
    				PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  negative delta, data wrap: " + this.getObjectName() + ", " + this.getDisplayName() + ", after deltaWritesBytes = " + deltaWriteBytes );
                
    			}
    			// timestamps are in milliseconds, convert to seconds
    			double deltaSeconds = ( _statValueNicReadBytes_T1.getTimestamp() - _statValueNicReadBytes_T0.getTimestamp() ) / 1000.0;
    			
    			// Check for same time, don't allow divide by zero
    			if( deltaSeconds > 0.0 )
                {
    			    if( bSameTimestamp == false )
                    {
    			        // 8 bits per byte, 100 for percentage; the larger of the read
    			        // and write deltas is used as the worst case utilization.
                        value = ( Math.max( deltaReadBytes, deltaWriteBytes ) * 8.0 ) / ( deltaSeconds * _nicSpeed ) * 100.0;
    			    }
                    PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  calc value : " + this.getObjectName() + ", " + this.getDisplayName() + ", valueNicUtil = " + value);
                    // A negative or infinite result keeps the computed value but flags error -2.
                    if( value < 0.0 || value > Double.MAX_VALUE )
                    {
                        // Invalid range
                        PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  ERROR: invalid range: " + this.getObjectName() + ", " + this.getDisplayName() + ", value = " + statvalue.getValueS() );
                        _currentError = -2L;
                    }
                }
    			else
                {
                    PerformanceDashboard.debugPrint( "    NetworkUtilizationStatistic:  ERROR: same time, divide by zero: " + this.getObjectName() + ", " + this.getDisplayName() + ", value = " + statvalue.getValueS() );
                    // When the read interval is zero or negative, the value stays the last one.
                    _currentError = -3L;
                }
    		}
        	/**
        	 * Copy the t1 samples into new t0 values and clear t1 for the next interval.
        	 */
        	_statValueNicReadBytes_T0 = new StatisticsValue( _statValueNicReadBytes_T1.getName(), _statValueNicReadBytes_T1.getSubName(), _statValueNicReadBytes_T1.getObjectId(), _statValueNicReadBytes_T1.getType(), _statValueNicReadBytes_T1.getDataType(), _statValueNicReadBytes_T1.getTime(), _statValueNicReadBytes_T1.getValueLong(), _statValueNicReadBytes_T1.getTimestamp(), _statValueNicReadBytes_T1.getSeqno() );
        	_statValueNicWriteBytes_T0 = new StatisticsValue( _statValueNicWriteBytes_T1.getName(), _statValueNicWriteBytes_T1.getSubName(), _statValueNicWriteBytes_T1.getObjectId(), _statValueNicWriteBytes_T1.getType(), _statValueNicWriteBytes_T1.getDataType(), _statValueNicWriteBytes_T1.getTime(), _statValueNicWriteBytes_T1.getValueLong(), _statValueNicWriteBytes_T1.getTimestamp(), _statValueNicWriteBytes_T1.getSeqno() );
        	_statValueNicReadBytes_T1 = null;
        	_statValueNicWriteBytes_T1 = null;
    	}

    	return value;
	}
	
    /**
     * Maps the exact speed strings to bits per second. For example, "10000Mbps" gives
     * 10,000,000,000, while "1Gbps" falls back to 1,000,000,000.
     */
    private static double getNicSpeed( String sSpeed )
    {
        double result = 0;
        
        if( sSpeed.equals( _str_NIC_SPEED_10Mbs ))      result = _dbl_NIC_SPEED_10Mbs;
        else
        if( sSpeed.equals( _str_NIC_SPEED_100Mbs ))     result = _dbl_NIC_SPEED_100Mbs;
        else
        if( sSpeed.equals( _str_NIC_SPEED_1000Mbs ))    result = _dbl_NIC_SPEED_1000Mbs;
        else
        if( sSpeed.equals( _str_NIC_SPEED_10000Mbs ))   result = _dbl_NIC_SPEED_10000Mbs;
        else result = _dbl_NIC_SPEED_1000Mbs;           // default to 1000Mbps
        
        return result;
    }

    @Override
    public PerformanceStatisticInfo getInfo()
    {
        if( this._object != null )
        {
            // Looks up the descriptor on the parent by statistic name and interface name; null is
            // returned when no parent is set.
            return ((ModulePerfObject)this._object).getInfo( this._name, this._alternateId );
        }
        return null;
    }
}
