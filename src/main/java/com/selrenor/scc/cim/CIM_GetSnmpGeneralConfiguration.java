/*
 * Fetches a system's SNMP agent settings over CIM: contact, location and the enabled flag from the
 * SNMP service class, plus every community entry with its address and mask. execute follows the
 * same sequence as the sibling operations. It starts a 30-minute watchdog timer, runs a
 * GUI_Interface callback (stored in the inherited al field) under GUIProgressDialog.Create, closes
 * the client in a finally block, and takes its final verdict from _exception. Both the timer task
 * and the callback close the same client, so closing must tolerate repeats.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SnmpCommunity;
import com.selrenor.scc.event.SnmpGeneralConfiguration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetSnmpGeneralConfiguration extends GUI_Thread implements
		CIMOperation_Interface {
	
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strSNMP_COMMUNITY_STRING = "LHN_SNMPCommunityString";
	private static final String strSNMP_SERVICE = "LHN_SNMPService";
	private static final String strSUBNET_MASK = "SubnetMask";
	private static final String strIPADDRESS_OR_HOSTNAME = "IPAddressOrHostname";
	private static final String strCOMMUNITY_STRING = "CommunityString";
	private static final String strSTARTED = "Started";
	private static final String strLOCATION = "Location";
	private static final String strPRIMARY_OWNER_CONTACT = "PrimaryOwnerContact";

	
	/**
	 * Empty default so that getConfiguration never returns null. Unlike the result built by
	 * getSnmpGeneralConfig, it carries no system ID.
	 */
	private SnmpGeneralConfiguration _snmpGeneralConfig = new SnmpGeneralConfiguration();
	
	private Exception _exception;
	
	/**
	 * Passed to the configuration constructor on every fetch.
	 */
	private String _systemID;
	
    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;

	
	public CIM_GetSnmpGeneralConfiguration (String systemID) {
		super.setName("HP CIM_GetSnmpGeneralConfiguration");
		_systemID = systemID;
	}
	
	public SnmpGeneralConfiguration getConfiguration() {
		return _snmpGeneralConfig;
	}
	
	public Exception getException() {
		return(_exception);
	}
	
	public String getCIMOperationDescription() {
		return("CIM GET SNMP GENERAL CONFIGURATION");
	}	

	/**
	 * The outer success flag changes only on cancellation, which also sets _exception. In
	 * practice, the result is exactly whether _exception is null.
	 */
	public boolean execute(final java.awt.Component parentGUI, final CIMClient cimClient) {
		
		boolean success = true;
		
		startTimeoutTimer(cimClient);
		_exception = null;

        
		al = new GUI_Interface() {
			
			public boolean actionPerformed() {
				boolean success = true;
				
				try {
					updateState(ApplicationMessages.getString("CIM_GetSnmpGeneralConfiguration.strStateGetSnmpGenConfig"));
					_snmpGeneralConfig = getSnmpGeneralConfig(cimClient);
				}
				catch (CIMException e) {
					// Only CIM errors are written to the communication log before being reported.
					CmcCommFile.get().writeThrowable(e);
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetSnmpGeneralConfiguration.strUpdateError"), e);
					success = false;
				}
				catch (Exception e) {
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetSnmpGeneralConfiguration.updateErrorException"), e);
					success = false;
				}
				catch (Throwable t) {
					// Non-Exception throwables are reduced to an Exception that carries only the
					// message.
					_exception = new Exception(t.getMessage());
					updateError(ApplicationMessages.getString("CIM_GetSnmpGeneralConfiguration.updateErrorException"), t);
					success = false;
				}
				finally {
					closeCimClient(cimClient);
				}
				if (success) {
					updateState(ApplicationMessages.getString("CIM_GetSnmpGeneralConfiguration.strUpdateStateSuccess"));
				}
				return success;
			}			
		};

		// A true result is taken as cancellation and replaces whatever the callback stored.
		if (GUIProgressDialog.Create(parentGUI, this, false, false)) {
			_exception = new Exception(ApplicationMessages.getString("CIM_GetSnmpGeneralConfiguration.strCancelException"));
			success = false;
		}

		cancelTimer();

		if (_exception != null) {
			return(false);
		}

		return(success);
	}

	
	private void closeCimClient(CIMClient cimClient) { 
		try {
			if(cimClient != null)
				 cimClient.close();
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Uses two enumerations on the same client: the first sets the general fields, the second
	 * collects communities. An exception from either aborts the whole fetch, so no partial result
	 * is ever assigned to _snmpGeneralConfig.
	 */
	private SnmpGeneralConfiguration getSnmpGeneralConfig(CIMClient cimClient) {
		
		SnmpGeneralConfiguration snmpGeneralConfig = new SnmpGeneralConfiguration(_systemID);
		CIMInstance cimInstance;
		CIMProperty property;
		CIMValue cimValue;
		
		Enumeration enmr = cimClient.enumerateInstances(new CIMObjectPath(strSNMP_SERVICE, strNAMESPACE));
		if (enmr != null) {
	        
	        while (enmr.hasMoreElements()) {
	 
	            cimInstance = (CIMInstance)enmr.nextElement();
	            // Only the first non-null service instance is read. Null elements are stepped
	            // over, and the break below skips any later instances.
	            if (cimInstance != null) {
	            	
	            	property = cimInstance.getProperty(strPRIMARY_OWNER_CONTACT);
					// Contact and location need the property, its CIMValue and the inner value all
					// to be non-null; otherwise the field keeps its default.
					if (property != null && property.getValue() != null && property.getValue().getValue() != null) {
						cimValue = property.getValue();
						snmpGeneralConfig.setSystemContact(cimValue.getValue().toString());
					}
					
					property = cimInstance.getProperty(strLOCATION);
					if (property != null && property.getValue() != null && property.getValue().getValue() != null) {
						cimValue = property.getValue();
						snmpGeneralConfig.setSystemLocation(cimValue.getValue().toString());
					}
					
					property = cimInstance.getProperty(strSTARTED);
					if (property != null) {
						cimValue = property.getValue();
						// The Started value is expected to be a Boolean and is cast directly.
						snmpGeneralConfig.setEnabled(((Boolean)cimValue.getValue()).booleanValue());
					}
					
	            	break;
	            }
	        }
		}
				
		// Created before the enumeration so that a null result still yields an empty, non-null
		// community list.
		ArrayList allCommunities = new ArrayList();
		SnmpCommunity snmpCommunity;
        Enumeration enmrCommunityString = cimClient.enumerateInstances(new CIMObjectPath(strSNMP_COMMUNITY_STRING, strNAMESPACE));
		
		if (enmrCommunityString != null) {
	    
	        while (enmrCommunityString.hasMoreElements()) {
	        	cimInstance = (CIMInstance)enmrCommunityString.nextElement();
	            // Null elements are skipped, so the list counts only real instances. Each property
	            // that is present is copied as text.
	            if (cimInstance != null) {
	    	        snmpCommunity = new SnmpCommunity();
	    	        
	    	        property = cimInstance.getProperty(strCOMMUNITY_STRING);
					if (property != null) {
						snmpCommunity.setCommunity(property.getValue().getValue().toString());
					}

	    	        property = cimInstance.getProperty(strIPADDRESS_OR_HOSTNAME);
					if (property != null) {
						snmpCommunity.setAddress(property.getValue().getValue().toString());
					}

	    	        property = cimInstance.getProperty(strSUBNET_MASK);
					if (property != null) {
						snmpCommunity.setMask(property.getValue().getValue().toString());
					}

	                allCommunities.add(snmpCommunity);	            	
	            }
	        }
		}
		
		// Always set. With three community instances, the list holds three entries in enumeration
		// order.
		snmpGeneralConfig.setAllComunities(allCommunities);		        
        return snmpGeneralConfig;
	}
	
	
    private void startTimeoutTimer(CIMClient cimClient) {
    	_timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_GetSnmpGeneralConfiguration Timer");
        
        // 30 * 60 * 1000 = 1,800,000 ms before the watchdog fires.
        int minutesInMilliSeconds = 30 * 60 * 1000; /* 30 minutes */
        _timeoutTimer.schedule(_timeoutTimerTask, minutesInMilliSeconds);
    }
    
    private void cancelTimer() {
        if (_timeoutTimer != null) {
        	_timeoutTimer.cancel();
        	_timeoutTimer = null;
        }
    }
    
    
    class TimeoutTimerTask extends java.util.TimerTask {
        CIMClient _cimClient;

    	public TimeoutTimerTask(CIMClient cimClient) {
    		_cimClient = cimClient;
    	}
    	
    	/**
    	 * Fires only if the dialog has not returned within 30 minutes. It interrupts this thread
    	 * and closes the client from the timer thread.
    	 */
    	public void run() {
    		CIM_GetSnmpGeneralConfiguration.this.interrupt();
        	closeCimClient(_cimClient);
    	}    
    }	

}
