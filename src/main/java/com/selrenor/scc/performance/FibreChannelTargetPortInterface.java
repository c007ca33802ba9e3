/*
 * Lets a statistic, its info and its values share one way to read and set a port's WWPN.
 */
package com.selrenor.scc.performance;

//----------------------------------------------------------------------------------------------------------------
public interface FibreChannelTargetPortInterface {

    public void setWWPN( String wwpn );
    public String getWWPN();
}
