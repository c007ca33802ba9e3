/*
 * A statistics value for one Fibre Channel target port, whose key combines the statistic name with
 * a normalized WWPN so that values for the same statistic on different ports stay separate.
 */
package com.selrenor.scc.performance;

import com.selrenor.scc.dbd.WorldWideName;

import java.text.MessageFormat;

//------------------------------------------------------------------------------------
public class FibreChannelTargetPortStatisticsValue extends StatisticsValue implements FibreChannelTargetPortInterface {

    private static final long serialVersionUID = 3847163715090469950L;

    private String keyName;

    //------------------------------------------------------------------------------------
    public FibreChannelTargetPortStatisticsValue( String statName, String objectId, PerformanceObject.Type objectType, PerformanceStatistic.DataType type, String wwpn ) {

        // The statistic name fills both of the first two constructor arguments.
        super( statName, statName, objectId, objectType, type );

        // Kept as its own field so that getKey always starts from the statistic name given here.
        keyName = statName;

        _alternateId = wwpn;

    }

    //------------------------------------------------------------------------------------
    @Override
    public void setWWPN( String wwpn ) {
        _alternateId = wwpn;
    }

    //------------------------------------------------------------------------------------
    @Override
    public String getWWPN() {
        return( _alternateId );
    }

    /**
     *
     * @return key for PerformanceStatistic
     */
    //------------------------------------------------------------------------------------
    @Override
    public String getKey() {
        // Delimiters are removed and the result is uppercased, so differently punctuated or cased
        // spellings of one WWPN yield the same key.
        String wwpn = WorldWideName.removeDelimiter( _alternateId ).toUpperCase();
        // For example, keyName "rd" with a normalized WWPN "ABCD" gives the key "rd:ABCD".
        return( MessageFormat.format( "{0}:{1}", keyName, wwpn ));
    }

}
