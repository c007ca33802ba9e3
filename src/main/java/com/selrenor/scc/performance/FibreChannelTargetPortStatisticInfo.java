/*
 * Describes one Fibre Channel target port statistic, carrying the port's WWPN in _alternateId and
 * appending it to the display name so statistics for different ports can be told apart.
 */
package com.selrenor.scc.performance;

//----------------------------------------------------------------------------------------------------------------
public class FibreChannelTargetPortStatisticInfo extends PerformanceStatisticInfo implements FibreChannelTargetPortInterface {

    private static final long serialVersionUID = 5566406001125129850L;

    //----------------------------------------------------------------------------------------------------------------
    public FibreChannelTargetPortStatisticInfo( String statName, String displayName, String units, String definition, String tooltip, double scale,
                                                PerformanceStatistic.Type statType, PerformanceObject.Type objectType,
                                                PerformanceStatistic.DataType dataType, String wwpn) {

        super( statName, displayName, units, definition, tooltip, scale, statType, objectType, dataType);

        // A null WWPN is allowed and leaves the display name unchanged.
        _alternateId = wwpn;

        //  append wwpn to display name
        if ( _alternateId != null ) {
            // For example, display name "Read" with WWPN "W" becomes "Read: W".
            _displayName += ": " + _alternateId;
        }
    }

    @Override
    public void setWWPN( String wwpn ) {
        // Only the id changes; the display name keeps whatever WWPN was appended at construction.
        _alternateId = wwpn;
    }

    @Override
    public String getWWPN() {
        return( _alternateId );
    }
}
