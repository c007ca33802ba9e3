/*
 * Master-tree node for a group's email settings. A right-click builds an EventsEmailMenu over the
 * shared email details panel's recipients table. getStatus derives the node status from the
 * group's alarms each time it is called. When that status differs from the last one seen, it asks
 * the main email details panel to reload its values, then keeps the new status.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.scc_details.EventsEmailDetailsPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

/**
 * Email Settings node on master tree
 *
 */
public class EventsEmailTreeNode extends BaseTreeNode {
    private static final long serialVersionUID = 333318049110621460L;
    private static final String TAG_EMAIL = "Email"; //$NON-NLS-1$

    /**
     * Holds the last status returned. It starts at OK, so the first non-OK result triggers a panel
     * refresh.
     */
    ItemStatus nodeStatus = ItemStatus.OK;

    public EventsEmailTreeNode(String systemID) {
        this.ubase.systemID = systemID;
    }

    @Override
    public String toString() {
        return ApplicationMessages.getString("EventsEmailTreeNode.emailNodeText"); //$NON-NLS-1$
    }

    @Override
    public JMenu doRightClickAction(MouseEvent event, Component source) {
        EventsEmailDetailsPanel details = EventsEmailDetailsPanel.getEventEmailDetails();
        if (details != null) {
            EventsEmailMenu menu = new EventsEmailMenu (
                    ApplicationMessages.getString("EventsEmailDetailsPanel.emailTasks"), //$NON-NLS-1$
                    details.getRecipientsTable(), 
                    details, 
                    ubase.systemID);
            menu.displayThis(event, source, ubase);
            return menu;
        }
        return null;
    }

    @Override
    public ItemStatus getStatus(TreeViewPanel viewPanel) {
        ItemStatus st = getEmailConfiguredStatus(ubase.systemID);
        if (!this.nodeStatus.equals(st)) {
            this.nodeStatus = st;
            MasterComponent.getMasterComponent().getMainDetails()
                    .getEventEmailPanel ().setAllValuesInThisPanel();
        }
        return this.nodeStatus;
    }
    
    /**
     * Only alarms that match all of the following are counted: tagged Email (ignoring case),
     * object status attribute "Global Configuration Status", and an event symbol listed in
     * SYSTEM_EVENT_GLOBALCONFIG_EVENTID_SYMBOLS. The first critical match returns at once, and a
     * warning is remembered while the scan goes on. For example, one warning plus one critical
     * gives the critical status in either order; a single warning gives the warning status. With
     * no match, or no alarms, the result is OK.
     */
    public static ItemStatus getEmailConfiguredStatus(String systemId) {
        ItemStatus nodeStatus = ItemStatus.OK;
        AlarmDataModel eventModel = AlarmDataModel.getAlarmDataModel(systemId);
        if (eventModel != null && eventModel.getAlarms() != null
                && eventModel.getAlarms().size() > 0) {
            SystemEvent.SeverityLevel severityLevel = null;
            for (SystemEvent s : eventModel.getAlarms()) {
                if (s.getTag().equalsIgnoreCase(TAG_EMAIL)
                        && s
                                .getObjectStatusAttribute()
                                .equalsIgnoreCase(
                                        "Global Configuration Status")) {
                    for (String eventId : SYSTEM_EVENT_GLOBALCONFIG_EVENTID_SYMBOLS) {
                        if (eventId.equals(s.getEventSymbol())) {
                            if (s.getSeverityLevel() ==SystemEvent.SeverityLevel.CRITICAL) {
                                nodeStatus = ItemStatus.fromEventSeverity(SystemEvent.SeverityLevel.CRITICAL);
                                return nodeStatus;
                            } else if (s.getSeverityLevel() ==
                                SystemEvent.SeverityLevel.WARNING) {
                                severityLevel = SystemEvent.SeverityLevel.WARNING;
                            }
                        }
                    }
                }
            }
            if (severityLevel != null) {
                nodeStatus = ItemStatus.fromEventSeverity(severityLevel);
            }
        }
        return nodeStatus;
    }
}
