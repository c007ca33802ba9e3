package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;

public class NetworkBytesStatisticInfo extends PerformanceStatisticInfo
        implements NetworkStatisticInterface
{
    private static final long serialVersionUID = 7610482061718420730L;
    // Network interface name characteristic
    private String _interfaceName;

    public NetworkBytesStatisticInfo(String name, String alternateId,
            String displayName, String description, String units,
            double defaultValue, PerformanceStatistic.Type type, PerformanceObject.Type moduleObjectType,
            PerformanceStatistic.DataType dataType, Info_Network nic)
    {
        super(name, alternateId, displayName, description, units, defaultValue, type,
                moduleObjectType, dataType);
        // The display name is rewritten here once per call. Calling setNicInfo again would wrap
        // the already formatted name.
        this.setNicInfo( nic );
    }

    /**
     * Sets the nic for this NIC interface. Modifies the displayName with the network interface name to 
     * differentiate each generic nic for graphics display format.
     *
     * @param nic - use network interface returned from Hardware api call
     */
    public void setNicInfo( Info_Network nic )
    {
        // A null nic or null interface name leaves the display name unchanged.
        if (nic != null)
        {
            _interfaceName = nic.getInterfaceName();
            if (_interfaceName != null)
            {
                _displayName = ApplicationMessages.getFormattedString("NetworkBytesStatisticInfo.networkInterfaceDisplayFormat", new Object[]{_displayName,_interfaceName}); 
            }
        }
        else
        {
            nic = null;
        }
    }

    @Override
    public String getInterfaceName()
    {
        return this._interfaceName;
    }

    @Override
    public void setInterfaceName( String interfaceName )
    {
        // Only the interface name changes; the display name keeps whatever setNicInfo produced.
        this._interfaceName = interfaceName;
    }

}
