/*
 * A delta statistic for one Fibre Channel target port, keeping the port's WWPN in the inherited
 * _alternateId. Values it lists carry that WWPN, and byte-unit results are scaled after the base
 * delta calculation.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

//----------------------------------------------------------------------------------------------------------------
public class FibreChannelTargetPortStatistic extends DeltaStatistic implements FibreChannelTargetPortInterface {

    private static final long serialVersionUID = -4616265713541395265L;

    //----------------------------------------------------------------------------------------------------------------
    public FibreChannelTargetPortStatistic( PerformanceStatisticInfo info, PerformanceObject perfObj, PerformanceLine perfLine, boolean recurring ) {

        // Copies every descriptive field from the info; the cast means any info that is not a
        // FibreChannelTargetPortStatisticInfo throws ClassCastException.
        this( info.getName(), info.getDisplayName(), info.getUnits(), info.getDefinition(), info.getTooltip(),
                info.getScale(), perfObj, perfLine, info.getDataType(), recurring,
                ((FibreChannelTargetPortStatisticInfo )info).getWWPN());
    }

    //----------------------------------------------------------------------------------------------------------------
    public FibreChannelTargetPortStatistic( String name, String displayName, String units, String definition, String tooltip, double scale, PerformanceObject perfObj, PerformanceLine line, PerformanceStatistic.DataType dataType, boolean recurring, String wwpn ) {

        super( name, displayName, units, definition, tooltip, scale, perfObj, line, dataType, recurring );

        // wwpn could be null

        _alternateId = wwpn;
    }

    @Override
    public void setWWPN( String wwpn ) {
        // Changes only this statistic's id; values already produced by getStatisticsList keep the
        // WWPN they were created with.
        _alternateId = wwpn;
    }

    @Override
    public String getWWPN() {
        return( _alternateId );
    }

    @Override
    public ArrayList<StatisticsValue> getStatisticsList() {
        // The list always has exactly one value, tagged with this port's WWPN so its key differs
        // from other ports reporting the same statistic name.
        ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();

        list.add( new FibreChannelTargetPortStatisticsValue( getName(), getObjectId(), getObjectType(), getDataType(), _alternateId ));

        return( list );
    }

    @Override
    public double calculateValue( StatisticsValue curValue ) {
        // The base class computes the value first, and the scaling is applied to its result.
        double value = super.calculateValue(curValue);

        String units = getUnits();

        // The constant is placed on the right so that null units skip scaling rather than throw;
        // for example, a base result of 250 in bytes becomes 1000.
        if ( units != null && units.equals(PerformanceStatistic.str_UNITS_BYTES)) {
            //  byte counts for fibre channel target ports are scaled by 4
            value *= 4;
        }

        return( value );
    }
}
