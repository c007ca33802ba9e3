/*
 * Shows and loads the SNMP general and trap settings for one system ID. jbInit gives two
 * configuration objects that ID, wraps them in a general panel and a traps panel, adds a help
 * button and a task menu, and registers as a HydraDataModel listener; it loads no data.
 * setAllValuesInThisPanel queues two tasks on the Swing event thread that each read one
 * configuration over CIM from the first gateway and push it into its sub-panel. The general read
 * also collects SNMP agent status from every gateway. modelChanged_SystemIdChanged caches the
 * system's snmp properties from its Global and starts that load on the first event and whenever
 * the cache differs.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CIM_GetSnmpGeneralConfiguration;
import com.selrenor.scc.cim.CIM_GetSnmpStarted;
import com.selrenor.scc.cim.CIM_GetSnmpTrapsConfiguration;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.PropertyEntry;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.SnmpGeneralConfiguration;
import com.selrenor.scc.event.SnmpGeneralPanel;
import com.selrenor.scc.event.SnmpTrapsConfiguration;
import com.selrenor.scc.event.SnmpTrapsPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.EventsSnmpMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EventsSnmpDetailsPanel extends uniqueId_panel implements
        LHN_Table_DoubleClickInterface, dataModelChangedListener_Interface
{

    private static final long serialVersionUID = -1860007381928651323L;
    private LhnHelpBtn _jButtonSNMPSetHelp;
    private SnmpGeneralPanel _generalSettingsPanel;
    private SnmpTrapsPanel _trapsPanel;
    private EventsSnmpMenu _snmpMenu;
    /**
     * Both start empty and are replaced by the objects returned from CIM; the setters below
     * replace them the same way without refreshing the sub-panels.
     */
    private SnmpGeneralConfiguration _snmpGeneralConfiguration = new SnmpGeneralConfiguration();
    private SnmpTrapsConfiguration _snmpTrapsConfiguration = new SnmpTrapsConfiguration();

    public EventsSnmpDetailsPanel(unique_Id_Base idBase)
    {
    	super(idBase.getIdString(), idBase.systemID, idBase.serialNum);

        // Created before jbInit, which adds the button to the layout.
        this._jButtonSNMPSetHelp = new LhnHelpBtn(
                LhnJavaHelpStrings.getLhnJavaHelpStrings().SNMPIntro);
        try
        {
            this.jbInit();

        }
        catch (Exception e)
        {
        	SCC.DisplayAndWriteException(e);
        }

    }
    
    /**
     * The menu and both configurations get the new ID. Nothing is reloaded here.
     */
    public void setUniqueID(String resourceURI, String systemID, String serialNum) {
        super.setUniqueID(resourceURI, systemID, serialNum);
        this._snmpMenu.setSystemID(systemID);
        this._snmpGeneralConfiguration.setSystemID(systemID);
        this._snmpTrapsConfiguration.setSystemID(systemID);
    }

    public SnmpGeneralConfiguration getSnmpGeneralConfiguration()
    {
        return this._snmpGeneralConfiguration;
    }
    
    public SnmpTrapsConfiguration getSnmpTrapsConfiguration()
    {
        return this._snmpTrapsConfiguration;
    }

    /**
     * Finds the panel through the master component's main details panel; returns null when either
     * is missing.
     */
    public static EventsSnmpDetailsPanel getEventSnmpDetails()
    {
        if (MasterComponent.getMasterComponent() == null)
            return null;
        final mainDetails_Panel main = MasterComponent.getMasterComponent()
                .getMainDetails();

        if (main != null)
        {
            final EventsSnmpDetailsPanel snmpDetailsPanel = main
                    .getEventSnmpPanel();
            return snmpDetailsPanel;
        }
        return null;
    }

    private void jbInit() throws Exception
    {

        // The name is the two localized titles joined with no separator.
        this.setName(ApplicationMessages.getString("SnmpGeneralPanel.titleGeneralSettings")
                .concat(ApplicationMessages.getString("SnmpTrapsPanel.titledBorder")));

        this.setLayout(new GridBagLayout());

        // The IDs are set before the sub-panels are built around these two objects.
        this._snmpGeneralConfiguration.setSystemID(ubase.systemID);
        this._snmpTrapsConfiguration.setSystemID(ubase.systemID);
        this._generalSettingsPanel = new SnmpGeneralPanel(
                this._snmpGeneralConfiguration);
        this._trapsPanel = new SnmpTrapsPanel(this._snmpTrapsConfiguration);

        // General settings fill columns 0 and 1 and the traps panel columns 2 and 3, sharing extra
        // space equally; the help button sits alone in column 4, top-right.
        this.add(this._generalSettingsPanel, new GridBagConstraints(0, 0, 2, 4, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 3, 3, 5), 0, 0));
        this.add(this._trapsPanel, new GridBagConstraints(2, 0, 2, 4, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
                        0, 3, 5), 0, 0));
        this.add(this._jButtonSNMPSetHelp, new GridBagConstraints(4, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        // The first argument is null and doMenu does not read it; the menu bar goes in column 0,
        // row 5.
        this.doMenu(null, this, 0, 5, 1);

        HydraDataModel.getOurDataModel().addModelChangedListener(this);
    }

    private void doMenu(unique_Id_Base idBase, JPanel panelToAddMenuTo, int x, int y, int width)
    {
    	JMenuBar menuBar = new JMenuBarFontIncrease();
		// The menu receives null where a table could go, plus this panel and the system ID known
		// at build time; setUniqueID updates the ID later.
		_snmpMenu = new EventsSnmpMenu(ApplicationMessages.getString("EventsSnmpDetailsPanel.tasksMenu"),
				null, this, ubase.systemID);
		menuBar.add(_snmpMenu);
        
        panelToAddMenuTo.add(menuBar, new GridBagConstraints(x, y, width, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * Required by LHN_Table_DoubleClickInterface; does nothing here.
     */
    public void doDoubleAction()
    {
    }

    /**
     * Replaces the reference only: no null check, and the general panel is not refreshed until the
     * next load.
     */
    public void setSnmpGeneralConfiguration(
            final SnmpGeneralConfiguration sgc)
    {
        this._snmpGeneralConfiguration = sgc;
    }
    
    public void setSnmpTrapsConfiguration(final SnmpTrapsConfiguration stc)
    {
    	this._snmpTrapsConfiguration = stc;
    }
    
    /**
     * Queues two independent tasks; the event thread runs them in order, general settings first,
     * and each succeeds or fails on its own.
     */
    public void setAllValuesInThisPanel()
    {
        setSnmpGeneralPanel();
        setSnmpTrapsPanel();     
    }

    public void setSnmpGeneralPanel()
    {
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run() 
    		{
    			String gatewayAddress;
    			ArrayList gatewayList = CIMEventManager.getGatewayAddresses(ubase.systemID);
    			if (gatewayList.size() > 0)	// read the configuration from the first gateway
    			{
    			    gatewayAddress = (String) gatewayList.get(0);
            		CIMCredentials credentials = CIMCredentials.getCIMCredentials(ubase.systemID);
            		// With no gateway or no stored credentials the task ends silently and the
            		// panel keeps what it shows.
            		if (credentials != null)
            		{
            			CIMConnection connection = new CIMConnection(gatewayAddress, credentials.getUsername(), credentials.getPassword());
    	                CIM_GetSnmpGeneralConfiguration getConfig = new CIM_GetSnmpGeneralConfiguration(ubase.systemID);
    	                // execute reports whether the read succeeded; on failure nothing is
    	                // changed or logged here.
    	                if (getConfig.execute(EventsSnmpDetailsPanel.this, connection.getCIMClient()))
    	                {	// success
    	                	_snmpGeneralConfiguration = getConfig.getConfiguration();
    	                	// Agent status is gathered from every gateway, not just the first,
    	                	// with the same credentials, and stored in the new configuration
    	                	// before the panel is refreshed.
    	                	Map snmpAgentStatusList = getSnmpAgentStatus(gatewayList, credentials);
    	                	_snmpGeneralConfiguration.set_snmpNsms(snmpAgentStatusList);
    	                	_generalSettingsPanel.setAllValues(_snmpGeneralConfiguration);
    	                }
            		}
            	}
    		}
    	});
    }
    
	public void setSnmpTrapsPanel()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
    		public void run() 
    		{
    			String gatewayAddress;
    			ArrayList gatewayList = CIMEventManager.getGatewayAddresses(ubase.systemID);
    			if (gatewayList.size() > 0)	// read the configuration from the first gateway
    			{
    			    gatewayAddress = (String) gatewayList.get(0);
            		CIMCredentials credentials = CIMCredentials.getCIMCredentials(ubase.systemID);
            		if (credentials != null)
            		{
            			CIMConnection connection = new CIMConnection(gatewayAddress, credentials.getUsername(), credentials.getPassword());
    	                CIM_GetSnmpTrapsConfiguration getTrapsConfig = new CIM_GetSnmpTrapsConfiguration(ubase.systemID);
    	                // On success the returned traps configuration replaces the field and is
    	                // pushed into the traps panel; a failed read changes nothing.
    	                if (getTrapsConfig.execute(EventsSnmpDetailsPanel.this, connection.getCIMClient()))
    	                {	// success
    	                	_snmpTrapsConfiguration = getTrapsConfig.getConfiguration();
    	                	_trapsPanel.setAllValues(_snmpTrapsConfiguration);
       	                }
            		}
      			}
    		}
		});	
	}
	
	/**
	 * Opens one CIM connection per gateway and maps each address to a two-element list: the
	 * getStartedEnabled value first, then getStatus. Gateways whose query fails are left out, and
	 * the LinkedHashMap keeps input order; for gateways A and B where only B answers, the result
	 * is {B: [startedEnabled, status]}. A repeated address keeps only its last successful answer.
	 */
	private Map<String, ArrayList<Object>> getSnmpAgentStatus(ArrayList<String> gatewayList, CIMCredentials credentials)
	{
		Map <String, ArrayList<Object>> snmpAgentStatusMap = new LinkedHashMap<String, ArrayList<Object>>();
	    for (String gatewayAddress : gatewayList)
	    {
            CIMConnection connection = new CIMConnection(gatewayAddress, credentials.getUsername(), credentials.getPassword());
            CIM_GetSnmpStarted getSnmpStarted = new CIM_GetSnmpStarted();
            if (getSnmpStarted.execute(this, connection.getCIMClient()))
            {	// success
            	ArrayList<Object> snmpAgentStatusList = new ArrayList<Object>();
            	snmpAgentStatusList.add(getSnmpStarted.getStartedEnabled());
            	snmpAgentStatusList.add(getSnmpStarted.getStatus());
            	snmpAgentStatusMap.put(gatewayAddress, snmpAgentStatusList);
            }
	    }	    		
		return snmpAgentStatusMap;
	}

	/**
	 * Cache of the Global's properties whose names start with "snmp", each name mapped to all its
	 * values in property-list order; empty until the first matching event.
	 */
	private HashMap<String, ArrayList<String>> properties = new HashMap<String,ArrayList<String>>();
    public void modelChanged_NsmAdded(ArrayList<String> modelIdList) {
		
	}

	public void modelChanged_NsmChanged(ArrayList<String> modelIdList) {
	}

	public void modelChanged_NsmRemoved(ArrayList<String> modelIdList) {
		
	}

	public void modelChanged_NsmSystemIdChanged(ArrayList<String> modelIdList) {
		
	}

	public void modelChanged_SystemIdChanged(String systemId) {
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		// Events for other system IDs, or with no model or no Global, are ignored.
		if(model != null && systemId.equals(ubase.systemID)) {
			Global global = model.getGlobal();
			if(global != null) {
				PropertyEntry[] entries = global.getPropertyList();
				// First fill: every snmp entry is cached, repeated names collect several values,
				// and the panel reloads unconditionally; for snmpA=x and snmpA=y the cache becomes
				// {snmpA: [x, y]}. If Global has no snmp entries the cache stays empty, so the
				// next event takes this branch again.
				if(properties.size() == 0) {
					for(int j = 0; j < entries.length; j++) {
						PropertyEntry entry = entries[j];
						if(entry.getName().startsWith("snmp")) {
							if(properties.get(entry.getName()) != null) {
								properties.get(entry.getName()).add(entry.getValue());
							} else {
								ArrayList<String> list = new ArrayList<String>();
								list.add(entry.getValue());
								properties.put(entry.getName(), list);
							}
						}
					}
					setAllValuesInThisPanel();
					return;
				} else {
					// Later events compare the cache with the current list. keys records every
					// snmp name seen, repeats included; a new name, or a new value for a known
					// name, is added and marks a change.
					ArrayList<String> keys = new ArrayList<String>();
					boolean changed = false;
					for(int j = 0; j < entries.length; j++) {
						PropertyEntry entry = entries[j];
						if(entry.getName().startsWith("snmp")) {
							String key = entry.getName();
							keys.add(key);
							if(properties.get(key) == null) {
								ArrayList<String> list = new ArrayList<String>();
								list.add(entry.getValue());
								properties.put(entry.getName(), list);
								changed = true;
							} else {
								ArrayList<String> value = properties.get(entry.getName());
								if(!value.contains(entry.getValue())) {
									value.add(entry.getValue());
									changed = true;
								}
							}
						}
					}
					// A copy of the key set is iterated so entries can be removed without a
					// ConcurrentModificationException.
					ArrayList<String> keysToRemove = new ArrayList<String>(properties.keySet());
					for(String key : keysToRemove) {
						// A cached name no longer in Global is dropped and counts as a change.
						if(!keys.contains(key)) {
							changed = true;
							properties.remove(key);
						} else {
							ArrayList<String> list = properties.get(key);
							ArrayList<String> newValues = new ArrayList<String>();
							// Otherwise the name's current values are rebuilt and any cached value
							// now gone marks a change; with cache snmpA: [x, y] and Global holding
							// only snmpA=x, y is missing, so snmpA becomes [x].
							for(int k = 0; k < entries.length; k++) {
								PropertyEntry entry = entries[k];
								if(entry.getName().equals(key))
									newValues.add(entry.getValue());
							}
							for(String s : list)
								if(!newValues.contains(s)) {
									changed = true;
									break;
								}
							// changed is shared across names, so once any name has changed, this
							// and every later name checked gets its list replaced by its current
							// values, which leaves it matching Global.
							if(changed) {
								properties.remove(key);
								properties.put(key, newValues);
							}
						}
					}
					// The panel reloads only when something differed; otherwise the event has no
					// visible effect.
					if(changed) {
						setAllValuesInThisPanel();
						return;
					}
				}
			}
		}
		
	}

	/**
	 * Only modelChanged_SystemIdChanged acts; these remaining callbacks are empty.
	 */
	public void modelChanged_SystemIdLogin(String systemId) {
		
	}

	public void modelChanged_SystemIdRemoved(String systemId) {
		
	}

	public void modelChanged_SystemInfoChanged(String systemId) {
		
	}

	public void modelChanged_SystemStatisticsChanged(String systemId) {
		
	}

	public void modelChanged_SystemStatusChanged(String systemId) {
		
	}

}
