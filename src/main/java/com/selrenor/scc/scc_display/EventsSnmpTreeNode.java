package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

/**
 * This is a tree node for summarizing the state
 * of SNMP.
 */
public class EventsSnmpTreeNode extends BaseTreeNode
{
	private static final long serialVersionUID = 3541609120937743183L;

	/**
	 * These values are compared exactly with each alarm's tag.
	 */
	public static final String TAG_SNMP = "SNMP";
	public static final String TAG_SNMP_TRAP = "SNMP Trap";
	
    ItemStatus nodeStatus;

	public EventsSnmpTreeNode(String systemID)
	{
		// The node starts as OK, so a first OK result triggers no refresh but a first warning or
		// critical does.
		nodeStatus = ItemStatus.OK;
    	ubase.systemID = systemID;
	}
	
    public String toString()
    {
        return ApplicationMessages.getString("EventsSnmpTreeNode.snmpNodeText");
    }
    
    /**
     * Show the menu for this tree node
     * We bridge the various right-click requests onto the object that created
     * the table details panel for the SNMP item. This enables the menu to
     * work the same whether right-clicked or tasks-menu-clicked.
     * @param e the mouse event leading up to this action
     * @return returns the completed menu
     */
    public JMenu doRightClickAction(MouseEvent e, Component inComp)
    {
		// With no SNMP details panel, no menu is built and null is returned.
		com.selrenor.scc.scc_details.EventsSnmpDetailsPanel snmpDetail = com.selrenor.scc.scc_details.EventsSnmpDetailsPanel.getEventSnmpDetails();
		if (snmpDetail != null)
		{
			EventsSnmpMenu snmpm = new EventsSnmpMenu(
					ApplicationMessages.getString("EventsSnmpDetailsPanel.tasksMenu"),
					null,
					snmpDetail,
					ubase.systemID);
			
			snmpm.displayThis(e, inComp, ubase);
			return (JMenu)snmpm;
		}
		
		return null;
    }

	@Override
	public ItemStatus getStatus(
			TreeViewPanel tvp)
	{
		// get overall status for snmp and snmp trap
		ItemStatus snmpStatus = getSNMPConfiguredStatus(ubase.systemID, TAG_SNMP);
		ItemStatus snmpTrapStatus = getSNMPConfiguredStatus(ubase.systemID, TAG_SNMP_TRAP);
		// The node shows the more severe of the SNMP and SNMP Trap statuses.
		ItemStatus status = ItemStatus.getHighestSeverity(snmpStatus, snmpTrapStatus);
		
		// The details panel is refreshed only when the status changes, so repeated polling with
		// the same result does no extra work.
		if (!nodeStatus.equals(status))
		{
			nodeStatus = status;
			
			// update the details panel as well
		    MasterComponent.getMasterComponent().getMainDetails().getEventSnmpPanel().setAllValuesInThisPanel();
		}
		
		return nodeStatus;
	}
	
	/**
	 * Get the status, given as critical, warning or ok, based on the alarms
	 * for this system ID.  Only alarms with the given tag (i.e. SNMP or SNMP Trap)
	 * on the global configuration status whose event ID symbol is one of the
	 * global configuration symbols are considered.
	 * 
	 * @param systemId the system ID whose alarms are examined
	 * @param tag the alarm tag to look for
	 * @return the status for the given tag
	 */
	public static ItemStatus getSNMPConfiguredStatus(
			String systemId,
			String tag)
	{
		// Null means no warning has been seen. A critical alarm returns at once, a warning is
		// remembered, and other severities are ignored. With no model or no alarms the result is
		// OK.
		SeverityLevel status = null;
		
		AlarmDataModel adm =
			AlarmDataModel.getAlarmDataModel(systemId);
		if (adm != null)
		{
			if (adm.getAlarms() != null && adm.getAlarms().size() > 0)
			{
				for (SystemEvent evt : adm.getAlarms())
				{
					if (evt.getTag().equals(tag))
					{
						// only handle the global configuration status alerts
						String objAttr = evt.getObjectStatusAttribute();
						// The tag must match exactly, but the attribute name is compared without
						// regard to case.
						if (objAttr.equalsIgnoreCase("Global Configuration Status"))
						{
							// - get the severity level from the event
							for (String symbol : SYSTEM_EVENT_GLOBALCONFIG_EVENTID_SYMBOLS)
							{
								if (symbol.equals(evt.getEventSymbol()))
								{
									// - critical wins at once, warning is remembered
									if (evt.getSeverityLevel() == SeverityLevel.CRITICAL)
									{
										return ItemStatus.fromEventSeverity(SeverityLevel.CRITICAL);
									}
									else if (evt.getSeverityLevel() == SeverityLevel.WARNING)
									{
										status = SeverityLevel.WARNING;
									}
								}
							}
						}
					}
				}
			}
		}
		
		if (status != null)
			return ItemStatus.fromEventSeverity(status);
		else
			return ItemStatus.OK;
	}
}
