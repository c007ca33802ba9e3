/*
 * Lets callers read and change the network interface name carried by statistics, descriptors and
 * sample values.
 */
package com.selrenor.scc.performance;

public interface NetworkStatisticInterface
{
    public abstract String getInterfaceName( );
    public abstract void setInterfaceName( String interfaceName );
}
