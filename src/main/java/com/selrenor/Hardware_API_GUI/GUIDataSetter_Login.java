/*
 * Connects and logs in to a device behind a progress dialog, and returns the admin user the
 * connection reports. The work goes into an anonymous GUI_Interface stored in the inherited al
 * field. This object is then handed to GUIProgressDialog.Create, and ThrowExceptionIfItWasSet runs
 * before the result is read. The connect timeout is static and shared by all instances.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class GUIDataSetter_Login extends GUIDataRetriever
{
	/**
	 * Timeout in milliseconds passed to connect, and shown to the user in seconds (60000 / 1000 =
	 * 60).
	 */
	public static final int DEFAULT_CONNECT_TIME_OUT = 
		60000; // 1 minute

	/**
	 * Mutable and shared by every instance. The action reads it when it runs, so after
	 * setConnectTimeOutToFast every later login uses 5000 until resetConnectTimeOut is called.
	 */
	public static int CURRENT_CONNECT_TIME_OUT = DEFAULT_CONNECT_TIME_OUT;
	
	public static void resetConnectTimeOut()
	{
		CURRENT_CONNECT_TIME_OUT = DEFAULT_CONNECT_TIME_OUT;		
	}

	public static void setConnectTimeOutToFast()
	{
		CURRENT_CONNECT_TIME_OUT =
			5000; // 5 seconds
	}

	public GUIDataSetter_Login(GUIDataSetter inD)
    {
        super(inD);
    }
	
	public Info_AdminUser ConnectAndLogin(
        final String inHostName,
		final String inUser, 
		final String inPass, 
		final String inHost,
		final int inOpenPortNumber,
		final int inSecurePortNumber,
        Component inParentComponent,
		final String nsmSoftwareVersion,
        final boolean bRetrieveAdminGroups)
		throws Throwable
	{
        // A final list holds the result because the anonymous class cannot assign a local
        // variable. At most one user is ever added.
        final List lstAdminUsers = new ArrayList();

		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
                try
                {
                    updateState(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_Login.waitingToConnectState",
                            new Object[] {
                                Integer.valueOf(CURRENT_CONNECT_TIME_OUT/1000), 
                                dSetter.getLocation()}));				

                    // If the socket is already connected, no login is attempted and the list stays
                    // empty, so the method returns null.
                    if(!dr.isSocketConnected())
                    {
                        Info_AdminUser au = dr.connect(
                            inUser, 
                            inPass, 
                            inHost, 
                            inOpenPortNumber,
                            inSecurePortNumber,
                            CURRENT_CONNECT_TIME_OUT,
                            nsmSoftwareVersion,
                            bRetrieveAdminGroups);

                        if(au != null)
                        {
                            lstAdminUsers.add(au);
                        }
                    }
                }
                catch(Throwable t)
                {
                    // The error text names both inHostName and inHost. Returning false skips the
                    // finished-state message.
                    updateError(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_Login.loginError",
                            new Object[] {
                                inHostName, 
                                inHost}), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_Login.finishedLoggingInState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(inParentComponent, this, false);
		ThrowExceptionIfItWasSet();

        // Null when connect returned null, when the socket was already connected, or when the
        // action did not add a user.
        return lstAdminUsers.size() > 0 ?
            (Info_AdminUser)lstAdminUsers.get(0) : null;
    }
}
