package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Network Changes work used for after a change is made to the Device.
 *
 * This is used when the configuration of a device is complete and now the device is
 * being reconnected to the SCC. A dialog is put up that lets the user search for
 * the device again.
 */
public class NetworkChangesWorker
{
    /*
    Local Fields
    */
    private CNUSDevice  nasOrig         = null;
    private String      loginName       = null;
    private String      password        = null;
    /*
    port of the SAN IQ session that was logged out, BAD_PORT if none
    */
    private int	BAD_PORT = -1;
    /**
     * Stays BAD_PORT unless gatherConnectInfo logged out a session, and reconnect logs back in
     * only when it was set.
     */
    private int	saniqLoginPort = BAD_PORT;

    /**
     * Looks up the device by serial number and keeps its login name and password for reconnect. If
     * the device is a manager, it also logs out of the group session that is connected through one
     * of its addresses. Returns false when no device has that serial number or the device has no
     * NIC list.
     */
    public boolean
    gatherConnectInfo(
        Component   owner,
        String      serialNumber
    )
    {
        /*
        keep our nasOrig
        */
        nasOrig = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
        if (nasOrig == null)
        {
            return false;
        }

        /*
        save the login data, then logout of any saniq connection and save off the connection port if needed
        */
        loginName = nasOrig.getNsmUserName();
        // Kept because reconnect logs in to the device that the search finds again using these
        // credentials.
        password = nasOrig.getNsmUserPassword();

        /*
        If the device is a manager in a management group, log out of the group's session
        when it is connected through one of this device's addresses.
        */
        if (nasOrig.isInManagementGroup() && (HydraDataModel.getOurDataModel().isNonVManager(nasOrig.getSerialNumber())||HydraDataModel.getOurDataModel().isVirtualManager(nasOrig.getSerialNumber())))
        {
            systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(nasOrig.getDBManagerId());
            if (model != null && model.isLoggedIn())
            {
                boolean shouldLogout = true;

                /*
                Without a NIC list always log out, otherwise only when the connected address is one of the NICs.
                */
                ArrayList ips = nasOrig.getHDR_NetworkPanel(owner).getNicList();
                if (ips != null)
                {
                    String currentConnectedIP = model.getConnectedAddress();
                    shouldLogout = false;
                    for (int nicIndex=0; nicIndex<ips.size(); nicIndex++)
                    {
                        Info_Network netInfo = (Info_Network)ips.get(nicIndex);
                        // Both sides are trimmed so that surrounding whitespace does not stop an
                        // address from matching.
                        if (netInfo.getNicAddress().trim().equals(currentConnectedIP.trim()))
                        {
                            shouldLogout = true;
                            break;
                        }
                    }
                }

                if (shouldLogout)
                {
                    // The port is read before logout so that reconnect can log back in on the same
                    // port.
                    saniqLoginPort = model.getConnectedPort();
                    model.logout();
                }
            }
        }

        ArrayList ips = nasOrig.getHDR_NetworkPanel(owner).getNicList();
        if (ips == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Depends on gatherConnectInfo having run first, because it uses nasOrig and the saved
     * credentials. Returns false if the search finds no device or the module login fails.
     */
    public boolean
    reconnect(
        Component   owner,
        String      newIPAddress
    )
    {
        nasOrig.moduleLogout(false);
        ArrayList disconnectArrayList = new ArrayList();
        // After the search, the dialog looks up the device by serial number, so the old entry is
        // removed before the dialog opens.
        HydraDataModel.getOurDataModel().RemoveDevice(nasOrig,false,owner,disconnectArrayList);
        NetworkSearchDialog nsd = NetworkSearchDialog.createNSMSearchIPDialog(owner,nasOrig.getSerialNumber(),nasOrig.getHostname(),newIPAddress);
        // The found device replaces the original. It is null when the user quit the search.
        nasOrig = nsd.getDevice();
        if (nasOrig == null)
        {
            /*
            Search failed, get out now.
            */
            return false;
        }

        // Starts as the found device's connection address, and is read again after a module login
        // below.
        String    saniqIPAddr = nasOrig.getConnectionAddress();
        StringBuffer modLoginError = new StringBuffer();
        if (!nasOrig.moduleIsLogedIn())
        {
            CNUSDevice.LOGIN_RETURNS   loginStatus = nasOrig.moduleLogin(loginName,password,modLoginError,owner,true);

            if (loginStatus != CNUSDevice.LOGIN_RETURNS.OK)
            {
                new GUI_ErrorDialog().ShowErrorDlg
                (
                    owner,
                    ApplicationMessages.getFormattedString
                    (
                        "NetworkChangesWorker.unableToLoginError",
                        new Object[]
                        {
                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                            modLoginError
                        }
                    ),
                    JOptionPane.WARNING_MESSAGE
                );
                return false;
            }
            saniqIPAddr = nasOrig.getConnectionAddress();
        }

        /*
        if the user needed to be logged back into the SAN IQ application then do so now.
        */
        if (saniqLoginPort != BAD_PORT)
        {
            systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(nasOrig.getDBManagerId());
            if (model != null && !model.isLoggedIn())
            {
                /*
                The data consistency check is switched off while logging back in.
                */
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
                model.login(saniqLoginPort,saniqIPAddr,owner,true);
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
            }
        }
        return true;
    }
}
