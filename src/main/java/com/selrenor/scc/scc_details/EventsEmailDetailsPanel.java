/*
 * Shows and loads the email event configuration for one system ID. jbInit lays out a status row,
 * an EmailPanel and a task menu, registers the panel as a HydraDataModel listener and queues a
 * first load. setAllValuesInThisPanel queues work on the Swing event thread. That work sets the
 * status row from the email tree node status, then reads the email configuration over CIM from the
 * system's first gateway into _emailConfiguration and the EmailPanel. The load runs again on
 * setUniqueID and when a system's model changes with a Global present.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIM_GetEmailConfiguration;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.event.EmailPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.EventsEmailMenu;
import com.selrenor.scc.scc_display.EventsEmailTreeNode;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EventsEmailDetailsPanel extends uniqueId_panel implements
        dataModelChangedListener_Interface
{

	private static final long serialVersionUID = -4445759106628031230L;
	private EmailPanel _emailPanel = new EmailPanel(false, true);
    private EventsEmailMenu _emailMenu;
    /**
     * The status label and alarm label sit left-aligned.
     */
    private JPanel seeAlarmsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel alarmLabel = new JLabel();
    private LHN_Label_Highlight statusLabel = new LHN_Label_Highlight(
            ApplicationMessages.getString("AlarmViewPanel.statusLabelText"));
    /**
     * Last email configuration read from the gateway or passed to setEmailConfiguration; null
     * until one of those happens.
     */
    private EmailConfiguration _emailConfiguration;

    /**
     * Any exception from jbInit is shown and written out instead of thrown, so the object is still
     * created, possibly with parts of the layout or the menu missing.
     */
    public EventsEmailDetailsPanel(final unique_Id_Base ub)
    {
        super(ub.getIdString(), ub.systemID, ub.serialNum);

        try
        {
            this.jbInit();

        }
        catch (final Exception e)
        {
        	SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * The base ID is updated first so the queued load reads the new ubase.systemID; _emailMenu
     * must already exist, which jbInit provides through doMenu.
     */
    public void setUniqueID(String resourceURI, String systemID, String serialNum) {
        super.setUniqueID(resourceURI, systemID, serialNum);
        this._emailMenu.setSystemID(systemID);
        setAllValuesInThisPanel();
    }

    public EmailConfiguration getEmailConfiguration()
    {
    	return _emailConfiguration;    	
    } 
    
    /**
     * A null configuration is ignored, leaving both the field and the EmailPanel as they were.
     */
    public void setEmailConfiguration(final EmailConfiguration ec)
    {
    	if (ec != null)
    	{
    		_emailConfiguration = ec;
        	this._emailPanel.setEmailConfiguration(ec);    		
    	}
    }

    /**
     * Finds the panel through the master component's main details panel; returns null when either
     * of those is missing.
     */
    public static EventsEmailDetailsPanel getEventEmailDetails()
    {
		if (MasterComponent.getMasterComponent() == null)
			return null;
        final mainDetails_Panel main = MasterComponent.getMasterComponent().getMainDetails();

        if (main != null)
        {
            final EventsEmailDetailsPanel emailDetailsPanel = main.getEventEmailPanel();
            return emailDetailsPanel;
        }
        return null;
    }

    public LHN_Table getRecipientsTable()
    {
        return this._emailPanel.getRecipientsTable();
    }

    /**
     * Order matters: doMenu hands the menu the EmailPanel's recipients table, so _emailPanel
     * exists first, and the listener is registered before the first load is queued.
     */
    private void jbInit() throws Exception
    {
		this.setName("emailPanel");
		this.setLayout(new GridBagLayout());

		alarmLabel.setText(ApplicationMessages.getString("Cluster.seeAlarms"));
		alarmLabel.setIcon(IconNames.getIconNames().minor15Icon);

		seeAlarmsPanel.add(statusLabel);
		seeAlarmsPanel.add(alarmLabel);

        // Row 0 holds the status and alarm row at its natural size, anchored top-left.
        this.add(this.seeAlarmsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 5), 0, 0));

        // The EmailPanel starts at row 1, spans four columns and rows, and takes all extra space
        // through weights 1.0 and BOTH fill.
        this.add(this._emailPanel, new GridBagConstraints(0, 1, 4, 4, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

        // The task menu bar goes in column 0, row 5, one column wide.
        this.doMenu(this, 0, 5, 1);

        HydraDataModel.getOurDataModel().addModelChangedListener(this);

        this.setAllValuesInThisPanel();

    }

    /**
     * The menu gets the recipients table, this panel and the system ID known at build time;
     * setUniqueID pushes later ID changes into it.
     */
    private void doMenu(final JPanel panelToAddMenuTo, final int x, final int y, final int width)
    {
    	JMenuBar menuBar = new JMenuBarFontIncrease();
		menuBar.setName(ApplicationMessages.getString("EventsEmailDetailsPanel.emailTasks"));
		_emailMenu = new EventsEmailMenu(ApplicationMessages.getString("EventsEmailDetailsPanel.emailTasks"),
        		this._emailPanel.getRecipientsTable(), this, ubase.systemID);
		_emailMenu.setName(ApplicationMessages.getString("EventsEmailDetailsPanel.emailTasks"));
		menuBar.add(_emailMenu);
		panelToAddMenuTo.add(menuBar, new GridBagConstraints(x, y, width, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5,
                        5), 0, 0));
    }

    public void setAllValuesInThisPanel()
    {
    	// The work is queued on the Swing event thread, so the caller returns at once and the
    	// status lookup and CIM read happen later on that thread.
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run() 
    		{
        		ItemStatus status = EventsEmailTreeNode.getEmailConfiguredStatus(ubase.systemID);
        		// The status row is shown only when the configured status is not OK, and its icon
        		// follows the status.
        		seeAlarmsPanel.setVisible(status != ItemStatus.OK);
        		alarmLabel.setIcon(status.getLargeIcon());
		
        		final ArrayList<String> gatewayList = CIMEventManager.getGatewayAddresses(ubase.systemID);
        		if (gatewayList.size() > 0)	// get details for the first gateway in the list
        		{
        			String gatewayAddress = gatewayList.get(0);
        			CIMCredentials credentials = CIMCredentials.getCIMCredentials(ubase.systemID);
        			// Without gateways or stored credentials nothing more is done, and the
        			// previous configuration stays in place.
        			if (credentials != null)
        			{
            			CIMEventManager manager = new CIMEventManager(ubase.systemID, gatewayAddress,
            					credentials.getUsername(), credentials.getPassword());

            			CIM_GetEmailConfiguration getEmailConfiguration = new CIM_GetEmailConfiguration(ubase.systemID);
            			getEmailConfiguration.execute(EventsEmailDetailsPanel.this, manager.getCIMConnection().getCIMClient());
            			// On success the result goes through setEmailConfiguration, which updates
            			// the EmailPanel unless the result is null; on failure only a line is
            			// appended to the communication log and the displayed configuration is
            			// left unchanged.
            			if (getEmailConfiguration.getException() == null)
            			{
            				_emailConfiguration = getEmailConfiguration.getEmailConfig();
            				setEmailConfiguration(_emailConfiguration);
            			}
            			else 
            			{
            				// populate SCC Communication error log. 
            				SCC.commFile.writeStringWithNewLine("CIM_getEmailConfiguration, system ID: = "
            						+ ubase.systemID + ", Gateway: " + gatewayAddress + ", "
            						+ ApplicationMessages.getString("CIM_GetEmailConfiguration.getEmailConfiguration")
            						+ " " + getEmailConfiguration.getCommLogDetailMessage(), null);
            			}	
        			}
        		}	
    		}
    	});
    }

    /**
     * Only modelChanged_SystemIdChanged reacts; the other listener callbacks are empty.
     */
    public void modelChanged_NsmAdded(ArrayList<String> modelIdList) {
		
	}

	public void modelChanged_NsmChanged(ArrayList<String> modelIdList) {
		
	}

	public void modelChanged_NsmRemoved(ArrayList<String> modelIdList) {
		
	}

	public void modelChanged_NsmSystemIdChanged(ArrayList<String> modelIdList) {
		
	}

	/**
	 * Reloads when the model for the given ID exists and has a Global; that ID is not compared
	 * with this panel's, and the load always uses this panel's own ubase.systemID.
	 */
	public void modelChanged_SystemIdChanged(String systemId) {
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if(model != null) {
			if(model.getGlobal() != null) {
				setAllValuesInThisPanel();
			}
		}
		
	}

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
