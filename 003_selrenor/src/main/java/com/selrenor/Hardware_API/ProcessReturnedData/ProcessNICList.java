/*
 * Builds a list of Info_Network records describing the device's network interfaces by sending a
 * series of get commands over the NetworkConnection and parsing the text replies. When the version
 * passes the 41 check, interface names, types and parent names come from a comma-separated device
 * list, and each interface is queried in turn as it is found. Otherwise only a count is fetched,
 * and names eth0, eth1 and so on are made up from the index. Later passes over the same list add
 * address settings, description and MAC to every entry, flow control when the version passes the
 * 70 check, and port-setting support flags when it passes the 85SP1 check but not the 90 check.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessNICList
{
	/**
	 * Every per-interface command is built from getInterfaceName(), so the names set in the first
	 * phase drive all later queries. An empty device list or a count of zero returns an empty
	 * list.
	 */
	public ArrayList<Info_Network> doProcess(NetworkConnection nc, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		int i = 0;
		ArrayList<Info_Network> array = new ArrayList<Info_Network>();

		if (new HardwareVersion().isHardwareVersion41Capable(hardwareVersion)) 
		{
			String cmd = "get:/lhn/public/network/device/list/";
			String nicList = new ProcessString().doProcess(nc, cmd);

			// Each comma-separated token describes one interface as name;type;parent, and any of
			// those fields may be empty.
			StringTokenizer nic_dev = new StringTokenizer(nicList, ",");

			StringTokenizer nic;
			while (nic_dev.hasMoreTokens())
			{
				String iface = nic_dev.nextToken();
				// Passing true makes each ';' come back as its own token, which is how an empty
				// field is detected: 'eth0;;bond0' gives eth0, ;, ;, bond0, so the name is set,
				// the second ';' is taken as an empty type and skipped, and bond0 is still read as
				// the parent.
				nic = new StringTokenizer(iface, ";", true);
				if (nic.hasMoreTokens())
				{

					String input;
					String type;

					Info_Network inet = new Info_Network();
					// The entry is added before it is filled; later setters act on the same object
					// already in the list.
					array.add(inet);

					input = nic.nextToken();
					if (!input.equals(";"))
					{
						inet.setInterfaceName(input);
						// Consumes the ';' that follows a non-empty name so the next token is the
						// type field.
						if (nic.hasMoreTokens())
							nic.nextToken().trim();  //garbage
					}

					if (nic.hasMoreTokens())
					{
						type = nic.nextToken();
						if (!type.equals(";"))
						{
							inet.setInterfaceType(type);
							if (nic.hasMoreTokens())
								nic.nextToken().trim(); //garbage
						}

						if (nic.hasMoreTokens())
						{
							input = nic.nextToken();
							if (!input.equals(";"))
								inet.setParentName(input);
						}
					}

					cmd = "get:/lhn/public/network/device/" + inet.getInterfaceName() + "/status/";
					// The status reply is trimmed, unlike the current-combo reply stored below.
					inet.setStatus(new ProcessString().doProcess(nc,cmd).trim());

					if (new HardwareVersion().isHardwareVersion42Capable(hardwareVersion)) 
					{
						cmd = "get:/lhn/public/network/device/current_combo/" + inet.getInterfaceName() + "/";
						inet.setCurrentCombo(new ProcessString().doProcess(nc,cmd));

						cmd = "get:/lhn/public/network/device/" + inet.getInterfaceName() + "/avail_combo/";
						String comboChoices = new ProcessString().doProcess(nc, cmd);
						// Available combos are ';'-separated and each one is appended to the list
						// returned by getComboChoices().
						StringTokenizer st = new StringTokenizer(comboChoices, ";");
						while (st.hasMoreTokens())
						{
							String comboChoice = st.nextToken();
							inet.getComboChoices().add(comboChoice);
						}
					}


					cmd = "get:/lhn/public/network/device/current/" + inet.getInterfaceName() + "/";
					// Reusing nicList is harmless because the outer loop reads from the nic_dev
					// tokenizer, which already holds the original list.
					nicList = new ProcessString().doProcess(nc, cmd);
					// The reply is speed method, speed, duplex method, duplex: 'auto, 100, auto,
					// full' sets those four trimmed values in that order. Fields missing from the
					// end leave their setters uncalled.
					StringTokenizer vals = new StringTokenizer(nicList, ",");
					if (vals.hasMoreTokens())
					{
						inet.setSpeedMethod(vals.nextToken().trim());
						if (vals.hasMoreTokens())
						{
							inet.setSpeedVal(vals.nextToken().trim());
							if (vals.hasMoreTokens())
							{
								inet.setDuplexMethod(vals.nextToken().trim());
								if (vals.hasMoreTokens())
									inet.setDuplexVal(vals.nextToken().trim());
							}
						}
					}

					if (new HardwareVersion().isHardwareVersion50Capable(hardwareVersion))
					{
						cmd = "get:/lhn/public/network/device/primary/" + inet.getInterfaceName() + "/";
						String isPrimary = new ProcessString().doProcess(nc, cmd);
						// Only a case-insensitive match with TRUE sets the flag; any other reply
						// leaves it unset.
						if(isPrimary.compareToIgnoreCase("TRUE") == 0)
								inet.setIsPrimary(true);

						cmd = "get:/lhn/public/network/device/frameSize/" + inet.getInterfaceName() + "/";
						String frameSize = new ProcessString().doProcess(nc, cmd);
						// The frame size reply is current,min,max, read in that order without
						// trimming.
						StringTokenizer frameSizeTokens = new StringTokenizer(frameSize, ",");
						if(frameSizeTokens.hasMoreTokens())
								inet.setCurrentFrameSize(frameSizeTokens.nextToken());
						if(frameSizeTokens.hasMoreTokens())
								inet.setFrameSize_Min(frameSizeTokens.nextToken());
						if(frameSizeTokens.hasMoreTokens())
								inet.setFrameSize_Max(frameSizeTokens.nextToken());
					}

					if (new HardwareVersion().isHardwareVersion80Capable(hardwareVersion))
					{
						cmd = "get:/lhn/public/network/device/iSCSI/" + inet.getInterfaceName() + "/";
						String isIscsi = new ProcessString().doProcess(nc, cmd);
						if(isIscsi.compareToIgnoreCase("TRUE") == 0)
								inet.setIsIscsi(true);
					}
				}
			} //end loop through nics
		}
		else
		{
			// Without the device list, only a count is available, so no type, status, combo or
			// speed data is gathered on this path.
			String cmd = "get:/lhn/public/network/device/count/";
			int nic_count = new ProcessInt().doProcess(nc, cmd);

			for (i = 0; i < nic_count; i++)
			{
				//save info in an Info_Network
				Info_Network inet = new Info_Network();
				array.add(inet);
				// A count of 2 yields eth0 and eth1.
				inet.setInterfaceName("eth" + i);
			}
		}
		// This pass covers interfaces from either branch above.
		for (i = 0; i < array.size(); i++)
		{
			String cmd = "get:/lhn/public/network/device/" + ((Info_Network)array.get(i)).getInterfaceName() + "/settings/";
			String nic_settings = new ProcessString().doProcess(nc, cmd);
			// The settings reply is address/mask/gateway/mode and is parsed with the same
			// delimiter-as-token scheme, trimming each token. For example 'A/M//static' sets
			// address A and mask M, skips the empty gateway and sets mode static.
			StringTokenizer nic = new StringTokenizer(nic_settings, "/", true);

			String input;
			if (nic.hasMoreTokens())
			{
				input = nic.nextToken().trim();
				if (!input.equals("/"))
				{
					((Info_Network)array.get(i)).setNicAddress(input);
					if (nic.hasMoreTokens())
						nic.nextToken().trim(); //garbage
				}

				if (nic.hasMoreTokens())
				{
					input = nic.nextToken().trim();
					if (!input.equals("/"))
					{
						((Info_Network)array.get(i)).setSMask(input);
						if (nic.hasMoreTokens())
							nic.nextToken().trim(); //garbage
					}

					if (nic.hasMoreTokens())
					{
						input = nic.nextToken().trim();
						if (!input.equals("/"))
						{
							((Info_Network)array.get(i)).setSGateway(input);
							if (nic.hasMoreTokens())
								nic.nextToken().trim(); //garbage
						}

						if (nic.hasMoreTokens())
						{
							input = nic.nextToken().trim();
							if (!input.equals("/"))
								((Info_Network)array.get(i)).setIMode(input);
						}
					}
				}
			}

			String cmd2 = "get:/lhn/public/network/device/" + ((Info_Network)array.get(i)).getInterfaceName() + "/info/description/";
			((Info_Network)array.get(i)).setSNicDescription(new ProcessString().doProcess(nc, cmd2));

			String cmd3 = "get:/lhn/public/network/device/" + ((Info_Network)array.get(i)).getInterfaceName() + "/info/mac/";
			((Info_Network)array.get(i)).setNicMacAddress(new ProcessString().doProcess(nc, cmd3));
		} //end loop through ifconfig <iface>

		// The version check is repeated for each interface, but its result does not depend on the
		// interface.
		for (i = 0; i < array.size(); i++)
		{
			if (new HardwareVersion().isHardwareVersion70Capable(hardwareVersion))
			{
				String cmd = "get:/lhn/public/network/device/flowControl/" + ((Info_Network)array.get(i)).getInterfaceName() + "/";
				String flowCntl = new ProcessString().doProcess(nc, cmd);
				// The flag is set only when the reply contains 'enabled' and does not contain
				// 'disabled'; a reply with both counts as off.
				if((flowCntl).indexOf("enabled") >= 0 && (flowCntl).indexOf("disabled") < 0)
					((Info_Network)array.get(i)).setFlowControl(true);			
			}
		}

		// The support flags are fetched once and copied to every interface. A null or empty reply
		// leaves all of them untouched.
		if (new HardwareVersion().isHardwareVersion85SP1Capable(hardwareVersion) && !(new HardwareVersion().isHardwareVersion90Capable(hardwareVersion))) 
		{
			String cmd = "get:/lhn/public/network/portSettings/";
			String portSettings = new ProcessString().doProcess(nc, cmd);
			if (portSettings != null && portSettings.length() > 0)
			{
				// Each flag is a plain substring test on the whole reply.
				boolean speedSupported = (portSettings).indexOf("speed") >= 0;
				boolean compareDuplexSupported = (portSettings).indexOf("duplex") >= 0;
				boolean compareFrameSupported = (portSettings).indexOf("frames") >= 0;
				boolean compareFlowControlSupported = (portSettings).indexOf("flowControl") >= 0;

				for (i = 0; i < array.size(); i++)
				{
					((Info_Network)array.get(i)).setSpeedSupported(speedSupported);
					((Info_Network)array.get(i)).setDuplexSupported(compareDuplexSupported);
					((Info_Network)array.get(i)).setFrameSupported(compareFrameSupported);
					((Info_Network)array.get(i)).setFlowControlSupported(compareFlowControlSupported);
				}
			}
		}
													
		return array;
	}
}
