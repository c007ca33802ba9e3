package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

public class CIMConnection
{
	private String _host;
	private String _nameSpace = "/root/cimv2";
	private String _user;
	private char[] _passwordChars;

	private CIMNameSpace _cimNameSpace;
	private UserPrincipal _userPrincipal;
	private PasswordCredential _passwordCredential;
	private CIMClient _cimClient;

	// Security related variables
	private String _strProtocolToUseForCim = "";
	private String _strPortToUseForCim = "";	


	/**
	 * Connects with user "WIN" and a combined credential string built from the
	 * connected device's credentials and the addresses of the system's devices.
	 */
	public CIMConnection(String paramString, systemIdDataModel sysModel)
	{
		StringBuilder credBuilder = new StringBuilder();
		credBuilder.append("username=");
		String ipAddressFromConnectedSystem = sysModel.getConnectedAddress();
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(ipAddressFromConnectedSystem);
		credBuilder.append(device != null ? device.getNsmUserName() : "");
		credBuilder.append("|");
		credBuilder.append("password=");
		credBuilder.append(device != null ? device.getNsmUserPassword() : "");
		credBuilder.append("|");
		credBuilder.append("login=");

		ArrayList<String> sysIdDevices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(sysModel.getSystemID(), true);
		if (sysIdDevices != null)
		{
			for (int i = 0; i < sysIdDevices.size(); i++)
			{
				String sysId = sysIdDevices.get(i);
				device = HydraDataModel.getOurDataModel().GetDeviceBySN(sysId);
				credBuilder.append(device != null ? device.getConnectionAddress() : "");
				// The separator follows only a found device that is not the last, so a missing
				// device adds neither an address nor a semicolon.
				if (device != null && i + 1 < sysIdDevices.size() )
				{
					credBuilder.append(";");
				}
			}
		}
		String hydraCredentials = credBuilder.toString();

		// paramString is used as given, without the protocol and port prefix that the string-based
		// constructors add.
		setCIMConnection(paramString, "WIN", hydraCredentials);
	}


	public CIMConnection(String paramString1, String paramString2, String paramString3)
	{
		// Assume secure mode unless told otherwise
		this(paramString1, paramString2, paramString3, true);
	}


	public CIMConnection(String paramString1, String paramString2, String paramString3, boolean isSecure)
	{
		// Prefix the protocol and port unless the address already starts with http
		paramString1 = getSecureHost(paramString1, isSecure);

		// Set default connection
		setCIMConnection(paramString1, paramString2, paramString3);
	}


	private void setCIMConnection(String paramString1, String paramString2, String paramString3)
	{
		_host = paramString1;
		_cimNameSpace = new CIMNameSpace(_host, _nameSpace);

		// Credentials are stored only when user and password are both non-empty; otherwise the
		// fields stay null, which isCredentialsBad reports.
		if ((paramString2 != null) && (paramString2.length() > 0) && (paramString3 != null) && (paramString3.length() > 0))
		{
			_user = paramString2;
			_passwordChars = paramString3.toCharArray();
		}
		try
		{
			// Setup default credentials
			_userPrincipal = new UserPrincipal(_user);
			_passwordCredential = new PasswordCredential(_passwordChars);

			_cimClient = new CIMClient(_cimNameSpace, _userPrincipal, _passwordCredential);

			// If the timeout or locale call throws, _cimClient is already assigned, so
			// isConnectionFailed still returns false.
			_cimClient.getSessionProperties().setHttpTimeOut(
					PreferenceService.get().getPreferenceValueAsInt(CmcSystemPreference.CIM_HTTP_TIMEOUT_KEY) );
			_cimClient.setLocale(UserLocale.getInstance().getCurrentLocale());
		}
		catch (Exception localException)
		{
			System.out.println("CIMConnection exception, hostname: " + _host);
			handleCIMException(localException);
		}
	}


	private void setSecureMode(boolean isSecure)
	{
		if (isSecure)
		{
			_strProtocolToUseForCim = "https://";
			_strPortToUseForCim = ":5989";
		}
		else
		{
			_strProtocolToUseForCim = "";
			_strPortToUseForCim = "";
		}
	}


	private String getSecureHost(String paramString, boolean isSecure)
	{
		setSecureMode(isSecure);

		if ((paramString != null) && (!paramString.toLowerCase().startsWith("http")))
		{
			StringBuilder clientAddressWithProtocol = new StringBuilder();
			clientAddressWithProtocol.append(_strProtocolToUseForCim);
			clientAddressWithProtocol.append(paramString);
			clientAddressWithProtocol.append(_strPortToUseForCim);
			return clientAddressWithProtocol.toString();
		}

		return paramString;
	}


	/**
	 * Determines if connection is ok.
	 * 
	 * @return true if there is a problem
	 */
	public boolean isConnectionFailed()
	{
		return _cimClient == null;
	}


	/**
	 * Determines if user credentials are good
	 * 
	 * @return true if there is a problem
	 */
	public boolean isCredentialsBad()
	{
		boolean isBadConnection = false;

		if (_user == null || _user.length() == 0 || _passwordChars == null || _passwordChars.length == 0)
		{
			isBadConnection = true;
		}

		return isBadConnection;
	}

	/**
	 * Pings the CIM server by asking it to gather an empty list of statistics.
	 * 
	 * @return true if the call succeeded
	 */
	public boolean pingCIMServer()
	{
		boolean success = true;
		try
		{
			// Create the input parameters and output parameters for
			// method calls.
			Vector<CIMArgument> inp = new Vector<CIMArgument>();
			Vector<CIMArgument> outp = new Vector<CIMArgument>();

			Vector<String> strToAdd = new Vector<String>();
			// 24: string array data type
			CIMDataType cType = new CIMDataType(24);
			inp.add(new CIMArgument("StatisticNames", new CIMValue(strToAdd, cType)) );

			// Create the CIM Object Path
			CIMObjectPath objPath = new CIMObjectPath("LHN_PerformanceStatisticsService", "/root/cimv2");

			// A null client or any server error lands in the catch blocks and gives false. Only a
			// CIMException is written to CmcCommFile.
			_cimClient.invokeMethod(objPath, "GatherStatistics", inp, outp);
		}
		catch (CIMException localException)
		{
			success = false;
			CmcCommFile.get().writeThrowable(localException);
		}
		catch (Exception localException)
		{
			success = false;
		}

		return success;
	}


	public String getHost()
	{
		return _host;
	}


	public CIMClient getCIMClient()
	{
		return _cimClient;
	}


	public String getUser()
	{
		return _user;
	}


	/**
	 * Logs to CmcCommFile and the console. For a CIMException it prints the description and each
	 * parameter: an Exception's message, a String as-is, and otherwise just its index.
	 */
	private static void handleCIMException(Exception ex)
	{
		CmcCommFile.get().writeThrowable(ex);

		if (ex instanceof CIMException) {
			System.out.println(((CIMException) ex).getDescription());
			Object params[] = ((CIMException) ex).getParams();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] instanceof Exception) {
						System.out.println("Message: " + ((Exception) params[i]).getMessage());
					} else if (params[i] instanceof String)
						System.out.println("String: " + (String) params[i]);
					else
						System.out.println("Unknown exception param type: " + i);
				}
			}
		} else
		{
			System.out.println(ex.getMessage());			
		}

		ex.printStackTrace();
	}
}
