package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SnmpCommunity;
import com.selrenor.scc.event.SnmpGeneralConfiguration;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

/**
 * This is the class that sets the SNMP General Configuration for a node.
 */
public class CIM_SetSnmpGeneralConfiguration extends GUI_Thread implements CIMOperation_Interface
{
	// CIM namespace
    private static final String strNAMESPACE = "/root/cimv2";

	// the cim classes
	private static final String strSNMPCOMMUNITY_STRING = "LHN_SNMPCommunityString";
	/**
	 * Only the contact and location properties of this class are written.
	 */
	private static final String strSNMP_SERVICE = "LHN_SNMPService";
    
    // properties of LHN_SNMPCommunityString
    private static final String strSUBNET_MASK = "SubnetMask";
    private static final String strIPADDRESS_OR_HOSTNAME = "IPAddressOrHostname";

    // props of LHN_SNMPCommunityString i.e commmunity instance
    private static final String strCOMMUNITY_STRING = "CommunityString";

    // props of LHN_SNMPService
    private static final String strLOCATION = "Location";
    private static final String strPRIMARY_OWNER_CONTACT = "PrimaryOwnerContact";
    

	/**
	 * Null is allowed here and is rejected inside setSnmpGeneralConfig, so the run fails with the
	 * null-configuration message.
	 */
	private final SnmpGeneralConfiguration _snmpGeneralConfig;
	private String _systemID;

	private static final String updateTimeWarning = ApplicationMessages.getString("EventsSnmpMenu.updateSnmpTime");
	/**
	 * Built once when the class loads and shared by all instances.
	 */
	private static final String[] str_INFO_MSG = new GUI_ErrorDialog().BreakStringIntoArray(updateTimeWarning);
	
	private Exception _exception ;
	private Timer _timeoutTimer ;
	private TimeoutTimerTask _timeoutTimerTask ;
	
	//constructor with parameters
	public CIM_SetSnmpGeneralConfiguration(SnmpGeneralConfiguration snmpGeneralConfig, 
											String systemID)
	{
		super(); 
		setName("HP CIM_SetSnmpGeneralConfiguration");
		_snmpGeneralConfig = snmpGeneralConfig;
		_systemID = systemID;
	}

    /**
     * @return any exception that occurred in the
     *         operation or null if the operation was
     *         a success
     */
	public Exception getException()
	{
		return _exception;
	}

    /**
     * @return the description of this CIM operation
     */
	public String getCIMOperationDescription()
	{
		return ("CIM SET SNMP GENERAL CONFIGURATION");
	}

    /**
     * executes the SET_SNMP_GENERAL_CONFIG CIM operation
     * @param parent window for the progress dialog
     * @param cimClient reference to the CIM client to be
     *                  to use for CIM operations
     * @return true if the operation succeeded
     */
	public boolean execute(Component parent, CIMClient cimClient)
	{
		// Start the timeout timer
		startTimeoutTimer(cimClient);	
		// Cleared before each run; execute reports success only if nothing sets it again before it
		// returns.
		_exception = (Exception)null ;

        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            { 
                try
                {
                    //Check privileges	
                    systemIdDataModel systID = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
                    // Without a data model for this system ID, or without the permission, the run
                    // fails with the permissions message before any CIM call.
                    if((systID != null) && systID.havePermissionFor(2)) 
                    {
                        updateState(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateState"));
                        // Any exception here skips the info dialog below and goes to the matching
                        // catch.
                        setSnmpGeneralConfig(cimClient, _snmpGeneralConfig);
						// show an info dialog about the SNMP update
						Object[] options = {ApplicationMessages.getString("CommonText.OK")};
						// The dialog blocks this thread until the user dismisses it, so the client
						// is closed and the success state shown only after that. The timeout timer
						// keeps running meanwhile.
						JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(parent),
														str_INFO_MSG,
														ApplicationMessages.getString("EditSNMPSettings_Dialog.title"),
														JOptionPane.YES_NO_OPTION,
														JOptionPane.INFORMATION_MESSAGE,
														null, options, options[0]);
                    }
                    else
                    {
                        //doesn't have sufficient privileges	
                        String strError = ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.permissionsWarning") ; 
                        throw new Exception(strError) ;
                    }
                }
                catch(CIMException ce)
                {
                    CmcCommFile.get().writeThrowable(ce) ;
                    _exception = ce ;
                    updateError(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateErrorCIMException"), ce) ;
                    return false ;
                }
                catch(java.lang.Exception e)
                {
                    _exception = e ;
                    updateError(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateErrorException"), e) ;
                    return false ;
                }
                catch(java.lang.Throwable t)
                {
                    // Only the message of a non-Exception throwable is kept, so getException
                    // always returns an Exception.
                    _exception = new Exception(t.getMessage()) ;
                    updateError(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateErrorException"), t) ;
                    return false ;
                }
                finally
                {
                    // Runs on success and on every failure path, so the client cannot be used
                    // after execute returns.
                    closeCimClient(cimClient);
                }
            updateState(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateStateSuccess" )) ;
            return true ;
            }
        };

        // true if user aborted operation
		if (GUIProgressDialog.Create(parent,this,false,false)) {
			// Replaces any earlier result, so an abort always counts as a failure.
			_exception = new Exception(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strCancelException"));
		}

		// Cancel the timer
		cancelTimer();

        return (_exception == null) ;
	}

    /**
     * closes the CIM client
     * @param cimClient reference to the CIM client
     */
	private void closeCimClient(CIMClient cimClient)
	{
		// May run twice, from the finally block and from the timeout task, so close failures are
		// ignored.
		try
		{
			if (cimClient != null)
				cimClient.close();
		} 
		catch (Exception e) {}

		return ;
	}

    /**
     * sets the SNMP configuration to that specified
     * by the configuration object.
     * @param cimclient reference to the CIM client
     *         to be used for the CIM operation
     * @param snmpConfig the SnmpGeneralConfiguration object
     *        to use for this configuration
     */
	private static void setSnmpGeneralConfig(CIMClient cimclient, SnmpGeneralConfiguration snmpConfig) throws Exception
    {
		Enumeration allInstancesOfClass ;
			 
        if(snmpConfig == null)
        {
			throw new Exception(ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strNullConfigException")) ;
        }
		
		//Read the details of instances of the class LHN_SNMPService
		// and set the location and primary owner contact
		CIMObjectPath namingRequestService = new CIMObjectPath(strSNMP_SERVICE,strNAMESPACE) ;
		allInstancesOfClass =  cimclient.enumerateInstanceNames(namingRequestService);
		if(allInstancesOfClass != null)
		{
			CIMClass         networkAdapterConfClass = null ;
			CIMInstance      networkAdapterInstance = null ;
		    while(allInstancesOfClass.hasMoreElements())
			{	
				CIMObjectPath objectPath = (CIMObjectPath) allInstancesOfClass.nextElement() ;
				if(objectPath!=null){
					// An empty configuration leaves the service contact and location as they are.
					if(!snmpConfig.isEmpty()){					
							Vector networkAdapterPropVect = new Vector();
							networkAdapterPropVect.add(new CIMProperty(	strPRIMARY_OWNER_CONTACT,
							                                   new CIMValue(snmpConfig.getSystemContact(), new CIMDataType(CIMDataType.STRING))));
							networkAdapterPropVect.add(new CIMProperty(	strLOCATION,
		                                   new CIMValue(snmpConfig.getSystemLocation(), new CIMDataType(CIMDataType.STRING))));
							networkAdapterConfClass = cimclient.getClass(namingRequestService,true,true,true,null);
							networkAdapterInstance = networkAdapterConfClass.newInstance();
							// The new instance carries only contact and location, and it is
							// written to each existing service path.
							networkAdapterInstance.setProperties(networkAdapterPropVect); 
							//Update the instance 
							cimclient.setInstance(objectPath, networkAdapterInstance) ;
					}				
				}
			}
		}		
		//enumeratw over the instances of the class LHN_SNMPCommunityString 
		CIMObjectPath  getSnmpConfigOp = new CIMObjectPath(strSNMPCOMMUNITY_STRING,strNAMESPACE) ;
		// Communities are always deleted but recreated only for a non-empty configuration, so an
		// empty configuration removes every community.
		Enumeration allInstances = cimclient.enumerateInstanceNames(getSnmpConfigOp);
		//delete the instances of the class LHN_SNMPCommunityString
		if(allInstances != null) 
		{
			while (allInstances.hasMoreElements())
			{
				CIMObjectPath unbindSnmp = (CIMObjectPath) allInstances.nextElement();
				// If a later delete or create fails, the server is left with only the changes made
				// up to that point.
				cimclient.deleteInstance(unbindSnmp);
			}
		}
		
		//Add new instances for the class LHN_SNMPCommunityString with the details entered in the GUI
	    if(!snmpConfig.isEmpty()){			
			Iterator allComms = snmpConfig.getAllComunities().iterator() ;
			
			while(allComms.hasNext())
			{
				SnmpCommunity tmpComm = (SnmpCommunity) allComms.next();
				Vector instProperties = new Vector();
			
				instProperties.add(new CIMProperty(strCOMMUNITY_STRING,
											   new CIMValue(tmpComm.getCommunity (), new CIMDataType(CIMDataType.STRING))));
	            	
				instProperties.add(new CIMProperty(strIPADDRESS_OR_HOSTNAME,
												new CIMValue(tmpComm.getAddress(), new CIMDataType(CIMDataType.STRING))));
			
				instProperties.add(new CIMProperty(strSUBNET_MASK,
												new CIMValue(tmpComm.getMask(), new CIMDataType(CIMDataType.STRING))));
			
				// The class definition is fetched again for each community.
				CIMClass snmpConfigClass = cimclient.getClass(getSnmpConfigOp,true,true,true,null);
                
				CIMInstance snmpConfigInstance = snmpConfigClass.newInstance();
	            
				snmpConfigInstance.setProperties(instProperties);
	               
				cimclient.createInstance(new CIMObjectPath(), snmpConfigInstance);
			}
	    }
	 	
		return ;
    }
    // Start the timeout timer
	private void startTimeoutTimer(CIMClient cimClient)
	{
		_timeoutTimerTask = this.new TimeoutTimerTask(cimClient);
		_timeoutTimer = new java.util.Timer("HP CIM_SetSnmpGeneralConfiguration Timer");
		// 1800 * 1000 ms = 1,800,000 ms.
		long timeout = 1800 * 1000;		// 30 minutes
		_timeoutTimer.schedule(_timeoutTimerTask, timeout);
	}

	private void cancelTimer() 
	{
		if ( _timeoutTimer != null ) 
		{
			// Setting the field to null makes later calls do nothing.
			_timeoutTimer.cancel();
			_timeoutTimer = null;
		}
	}
	
	class TimeoutTimerTask extends TimerTask 
	{
		CIMClient _cimClient;
		public TimeoutTimerTask(CIMClient cimClient) 
		{
			_cimClient = cimClient;
		}
		public void run() 
		{
			// Interrupts the worker thread and closes its client, so a hung CIM call ends with a
			// failure instead of blocking for good.
			CIM_SetSnmpGeneralConfiguration.this.interrupt();
			closeCimClient(_cimClient);
			return;
		}
	}

}
