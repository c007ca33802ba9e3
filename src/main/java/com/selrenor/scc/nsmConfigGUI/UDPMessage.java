/*
 * Parses the zero-separated payload of one UDP reply or alert from a device into public fields:
 * serial, host name, software version, RAID state and configuration, system ID, ports, model,
 * couplet data and several flags. The packet constructor takes the message type from field 0 and
 * the alert text from field 10, then passes them to the buffer constructor. That constructor reads
 * the remaining fields by index through GetStringX. Unparsable ports fall back to 0, a malformed
 * version becomes "0.0.0.0.0" and an empty system ID becomes "NO_SYSTEM_ID"; mismatches are
 * printed only when the debug preference is on.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.GregorianCalendar;

public class UDPMessage
{
	public String ipStr;
	public String dateString;
	public String messageType;
	public String alertString;

	
	public int openPortNumber;
	
		// Basic device info.
	public String sn;
	public String hostName;
	public Info_RAID_Status raidStatus;
	public Info_RAID_Choices raidConfig;
	public String NsmVersion;
	public String sysID;

	public int DBManagerPort;
	public String modelName;
	public boolean virtualManagerBool = false;
	public String partnerSN;
	public AlertRefreshDm refreshInfo;
	public boolean failOverManagerBool = false;
	public boolean restartBool = false;
	
	public String chassisType;
	public String controllerType;

	public int securePortNumber;
	public String md5;
	public String marketingModelName;

	public String unmapCapable;
	public String localCoupletUUID;
	public String peerCoupletUUID;
	public String coupletName;
	
	
	public UDPMessage(DatagramPacket dgp, Component c, String alertText)
	{
		// The sender address comes from the packet itself, not from the payload.
		this(dgp.getData(), dgp.getAddress().getHostAddress(), GetStringX(0, dgp.getData()), GetStringX(10, dgp.getData()), c, alertText);
	}
	
	
	public UDPMessage(byte[] buffer, String clientAddress, String type, String textAlert, Component c, String alertText)
	{
		String str;
		
		// The timestamp records when this object was built, not a time sent by the device.
		dateString = FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString();
		ipStr = clientAddress;
		messageType = type;
		
		alertString = textAlert;
		// Field 2 is the open port; an empty or non-numeric value leaves it at 0.
		str = GetStringX(2, buffer);
		try
		{	openPortNumber = Integer.parseInt(str);
		}
		catch(NumberFormatException e)
		{	openPortNumber = 0;
		}
		sn = GetStringX(3, buffer);
		hostName = GetStringX(5, buffer);
		raidStatus = new Info_RAID_Status(GetStringX(6, buffer));
		str = GetStringX(8, buffer);
		NsmVersion = GetStringX(9, buffer);
		// The RAID choices are built from the version as received, before the five-part check
		// below may replace it.
		raidConfig = new Info_RAID_Choices(str, (new HardwareVersion()).isHardwareVersion63Capable(NsmVersion));
			// The version string must have five dot-separated parts
		int dotCount = 0;
		char charArray[] = NsmVersion.toCharArray();
		for(int i=0 ; i<charArray.length ; i++)
		{
			if(charArray[i] == '.')
				dotCount ++;
		}
		if(NsmVersion.length() < 1 || dotCount != 4)
		{
			if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
				System.out.println("Bad software version from " + hostName + ", <" + NsmVersion + ">");
			NsmVersion = "0.0.0.0.0";
		}

		if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
		{
			if( raidConfig.GetHydraString().equals("None") && ! raidStatus.getHydraString().equals("Off"))
				System.out.println("RAID UDP message problem " + hostName + " " + raidStatus + " " + raidConfig.GetHydraString());
		}
		

		sysID = GetStringX(11, buffer);
		if( sysID.length() < 1 )
			sysID = "NO_SYSTEM_ID";
		str = GetStringX(12, buffer);
		// An empty field becomes -1, so a missing manager port reads as -1 while a non-numeric one
		// reads as 0.
		if( str.length() < 1 )
			str = String.valueOf(-1);
		try
		{	DBManagerPort = Integer.parseInt(str);
		}
		catch(NumberFormatException e)
		{	DBManagerPort = 0;
		}
		// If sysID == NO_SYSTEM_ID, then DBManagerPort should be -1.
		if(sysID.equals("NO_SYSTEM_ID") && DBManagerPort != -1)
		{
			if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
				System.out.println("Management group and Manager port do not match for " + hostName + ", " + sysID + ", " + DBManagerPort); 
		}
		modelName = GetStringX(13, buffer);
		str = GetStringX(14, buffer);
		// Only a case-insensitive "true" sets the flag; empty or any other text leaves it false.
		if(str.compareToIgnoreCase("true") == 0)
			virtualManagerBool = true; 
		partnerSN = GetStringX(15, buffer);
		refreshInfo = new AlertRefreshDm(GetStringX(16, buffer));
		str = GetStringX(17, buffer);
		if(str.compareToIgnoreCase("true") == 0)
			failOverManagerBool = true;
		str = GetStringX(18, buffer);
		if(str.compareToIgnoreCase("true") == 0)
			restartBool = true;

		chassisType = GetStringX(19, buffer);
		controllerType = GetStringX(20, buffer);

		str = GetStringX(21, buffer);
		try
		{	securePortNumber = Integer.parseInt(str);
		}
		catch(NumberFormatException e)
		{	securePortNumber = 0;
		}

		md5 = GetStringX(22, buffer);
		marketingModelName = GetStringX(23, buffer);

		coupletName = GetStringX(24, buffer);
		localCoupletUUID = GetStringX(25, buffer);
		peerCoupletUUID = GetStringX(26, buffer);

		if (true == messageType.equalsIgnoreCase(UDPListen.REPLYCODE) || true == messageType.equalsIgnoreCase(UDPListen.ALERTCODE))
		{
		}
		
		SCC.commFile.writeStringWithNewLine("9  - NsmVersion " + NsmVersion , null)  ;
		SCC.commFile.writeStringWithNewLine("" + sysID , null) ; 
	}
	
	
		// Returns the field with the given index from a zero-separated buffer, decoded as UTF-8.
	private static String GetStringX(int which, byte[] msg)
	{
		int currentField = 0;
		int index = -1;
		int length = 0;
		// Each zero byte starts the next field, so adjacent zeros give empty fields. The non-zero
		// bytes of the wanted field are counted from their first position, and the loop stops once
		// past that field. For "A\0BC\0D" with which 1, index becomes 2 and length 2, giving "BC".
		for(int i=0 ; i<msg.length ; i++)
		{
			if(msg[i] == 0)
				currentField ++;
			else
			{
				if(currentField == which)
				{
					if(index < 0)
						index = i;
					length ++;
				}
			}
			if(currentField > which)
				break;
		}
		// A field that is empty, or lies beyond the buffer's last zero, leaves index at -1, so the
		// empty string is returned.
		if(index >= 0)
		{
			byte[] result = Arrays.copyOfRange(msg, index, index + length);
			String resultString;
			try
			{	resultString = new String(result, "UTF8");
			}
			catch(UnsupportedEncodingException e)
			{	return "";
			}
			return resultString;
		}

		return "";
	}
}
