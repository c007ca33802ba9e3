package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessNICList
{
  public ProcessNICList()
  {
  }

  public ArrayList<Info_Network> doProcess( NetworkConnection aDNCLI, String inFWVersion ) throws IOException, CommandFailedException
  {
    ArrayList<Info_Network> result = new ArrayList<Info_Network>();

    HardwareVersion hv = new HardwareVersion();
    
    if( hv.isHardwareVersion41Capable(inFWVersion) ) {
    	
    	StringTokenizer st;
    	StringTokenizer inner;
    	
		ProcessString procStr = new ProcessString();
		// Get the device list
		String deviceList = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/list/" );
		// Break them out.  They are comma separated
		StringTokenizer devices = new StringTokenizer(deviceList,",");
		// For every token
		while (devices.hasMoreTokens()) {
			// Get the token
			String toke = devices.nextToken();
			// Call each one a device
			inner = new StringTokenizer(toke,";",true);
			// The inner tokens will be semicolon separated.  Get the first one.
			if (inner.hasMoreTokens()) {
				// Create a new entry for the array
				Info_Network aNIC = new Info_Network();
				result.add(aNIC);
				// Its device name
				String dname = inner.nextToken();
				// If the name is unspecified
				if ( dname.equals(";") ) {
					// Then don't change it
				}
				else {
					// Set the device name
					aNIC.setInterfaceName(dname);
					// Skip the following separator
					if ( inner.hasMoreTokens() ) {
						inner.nextToken();
					}
				}
				// Next
				if ( inner.hasMoreTokens() ) {
					// Device type
					String devicetype = inner.nextToken();
					// If it is unspecified
					if (devicetype.equals(";")) {
						// Do nothing
					}
					else {
						// Set the device type
						aNIC.setInterfaceType(devicetype);
						// Skip the following separator
						if ( inner.hasMoreTokens() ) {
							inner.nextToken();
						}
					}
					// Next
					if ( inner.hasMoreTokens() ) {
						// Parent name
						String parentname = inner.nextToken();
						// If it is unspecified
						if (parentname.equals(";")) {
							// Do nothing
						}
						else {
							// Set the parent name
							aNIC.setParentName(parentname);
						}
					}
				}
				// Get the device status
				procStr = new ProcessString();
				String status_result = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/" + aNIC.getInterfaceName() + "/status/" );
				aNIC.setStatus( status_result.trim() );

				if( hv.isHardwareVersion42Capable(inFWVersion) )
				{
					// Get the current combo
					procStr = new ProcessString();
					String currentCombo = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/current_combo/" + aNIC.getInterfaceName() + "/" );
					aNIC.setCurrentCombo( currentCombo );

					// Get the available combos
					String aComboList = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/" + aNIC.getInterfaceName() + "/avail_combo/" );
					// The combos will be ";" delimeted
					st = new StringTokenizer(aComboList, ";");
					// For every combo
					while (st.hasMoreTokens()) {
						// Get the token
						String toker = st.nextToken();
						// Add it to the NIC
						aNIC.getComboChoices().add(toker);
					}
				}
				
				procStr = new ProcessString();
				String aList = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/current/" + aNIC.getInterfaceName() + "/" );

				// The values will be comma separated
				st = new StringTokenizer(aList,",");
				// Next String token, the speed method
				if (st.hasMoreTokens()) {
					aNIC.setSpeedMethod( st.nextToken().trim() );
					if (st.hasMoreTokens()) {
						// Speed Value
						aNIC.setSpeedVal( st.nextToken().trim() );
						if (st.hasMoreTokens()) {
							aNIC.setDuplexMethod( st.nextToken().trim() );
							if (st.hasMoreTokens()) {
								// Duplex Value
								aNIC.setDuplexVal( st.nextToken().trim() );
							}
						}
					}
				}

			    if( hv.isHardwareVersion50Capable(inFWVersion) ) {
			      // Primary
			      procStr = new ProcessString();
						String aPrimary = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/primary/" + aNIC.getInterfaceName() + "/" );
						if( aPrimary.compareToIgnoreCase("TRUE") == 0 ) {
				      aNIC.setIsPrimary( true );
				    }

				    // Frame size
				    procStr = new ProcessString();
						String aFrameSize = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/frameSize/" + aNIC.getInterfaceName() + "/" );

				    // The values will be comma separated
						st = new StringTokenizer(aFrameSize,",");
				    if (st.hasMoreTokens()) {
				      aNIC.setCurrentFrameSize( st.nextToken() );
				      if (st.hasMoreTokens()) {
				        aNIC.setFrameSize_Min( st.nextToken() );
				        if (st.hasMoreTokens()) {
				          aNIC.setFrameSize_Max( st.nextToken() );
				        }
				      }
				    }
					}

			    if( hv.isHardwareVersion80Capable(inFWVersion) ) {
			      // iSCSI settings
			      procStr = new ProcessString();
						String aiSCSIEnabled = procStr.doProcess( aDNCLI, "get:/lhn/public/network/device/iSCSI/" + aNIC.getInterfaceName() + "/" );
						if( aiSCSIEnabled.compareToIgnoreCase("TRUE") == 0 ) {
			        aNIC.setIsIscsi( true );
			      }
					}
			}
		}
    }
    else {
		// Older firmware only reports a device count
		// Get the total
		int numNic = (new ProcessInt()).doProcess( aDNCLI, "get:/lhn/public/network/device/count/" );

		// For each NIC
		for (int i = 0; i < numNic; i++) {
			// Create an entry in the array
		    Info_Network aNIC = new Info_Network();
		    result.add( aNIC );
		    aNIC.setInterfaceName( "eth"+i );
		}
    }

    // The following command applies to ALL firmware.
    // For each NIC
    for (int i = 0; i < result.size(); i++) {
      ProcessString procStr2 = new ProcessString();
      String netconfig_get_string2 = procStr2.doProcess( aDNCLI, "get:/lhn/public/network/device/" + result.get(i).getInterfaceName() + "/settings/" );
      StringTokenizer st = new StringTokenizer(netconfig_get_string2,"/",true);
      if (st.hasMoreTokens()) {
        String anaddy = st.nextToken().trim();
        if (anaddy.equals("/")) {
          // don't set it
        }
        else {        
          result.get(i).setNicAddress(anaddy);
          if (st.hasMoreTokens()) {
            st.nextToken();
          }
        }
        if (st.hasMoreTokens()) {
          String smask = st.nextToken().trim();
          if (smask.equals("/")) {
            // don't set it
          }
          else {
            result.get(i).setSMask(smask);
            if (st.hasMoreTokens()) {
              st.nextToken();
            }
          }
          if (st.hasMoreTokens()) {
            String sgate = st.nextToken().trim();
            if (sgate.equals("/")) {
              // don't set it
            }
            else {
              result.get(i).setSGateway(sgate);
              if (st.hasMoreTokens()) {
                st.nextToken();
              }
            }
            if (st.hasMoreTokens()) {
              String imode = st.nextToken().trim();
              if (imode.equals("/")) {
                // don't set it
              }
              else {        
                result.get(i).setIMode(imode);
              }
            }
          }
        }
      }

      // info
      procStr2 = new ProcessString();
      netconfig_get_string2 = procStr2.doProcess( aDNCLI, "get:/lhn/public/network/device/" + result.get(i).getInterfaceName() + "/info/description/" );
      result.get(i).setSNicDescription(netconfig_get_string2);

      procStr2 = new ProcessString();
      netconfig_get_string2 = procStr2.doProcess( aDNCLI, "get:/lhn/public/network/device/" + result.get(i).getInterfaceName() + "/info/mac/" );
      result.get(i).setNicMacAddress(netconfig_get_string2);
    }

    for (int i = 0; i < result.size(); i++) {
      if( hv.isHardwareVersion70Capable( inFWVersion ) ) {
        // Flow control
        ProcessString procStr2 = new ProcessString();
        String netconfig_get_string2 = procStr2.doProcess( aDNCLI, "get:/lhn/public/network/device/flowControl/" + result.get(i).getInterfaceName() + "/" );
        if ( (netconfig_get_string2.indexOf("enabled") >= 0) && (netconfig_get_string2.indexOf("disabled") < 0) ) {
          result.get(i).setFlowControl(true);
        }
      }
    }

    // Port setting support applies to 8.5 SP1 up to (not including) 9.0
    if( hv.isHardwareVersion85SP1Capable( inFWVersion ) && (!hv.isHardwareVersion90Capable( inFWVersion )) )
    {
      ProcessString procStr2 = new ProcessString();// processString, port setting command
      String aPortSetting = procStr2.doProcess( aDNCLI, "get:/lhn/public/network/portSettings/" );
      if (aPortSetting != null && aPortSetting.length() > 0 )
      {
        boolean bSpeedSupported = (aPortSetting.indexOf("speed") >= 0)?true:false;
        boolean bDuplexSupported = (aPortSetting.indexOf("duplex") >= 0)?true:false;
        boolean bFrameSupported = (aPortSetting.indexOf("frames") >= 0)?true:false;
        boolean bFlowControlSupported = (aPortSetting.indexOf("flowControl") >= 0)?true:false;
        boolean bFlowControlAuto = aPortSetting.indexOf("flowAuto") >= 0;
        boolean bFlowControlSemmetric = aPortSetting.indexOf("flowSemmetric") >= 0;
        for (int i = 0; i < result.size(); i++)
        {
          // The same port settings apply to every NIC
          result.get(i).setSpeedSupported(bSpeedSupported);
          result.get(i).setDuplexSupported(bDuplexSupported);
          result.get(i).setFrameSupported(bFrameSupported);
          result.get(i).setFlowControlSupported(bFlowControlSupported);
          result.get(i).setFlowAuto(bFlowControlAuto);
          result.get(i).setFlowControlSemmetric(bFlowControlSemmetric);
        }
      }
    }

    return result;
  }
}
