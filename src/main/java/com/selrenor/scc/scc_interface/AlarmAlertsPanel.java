/*
 * A Swing panel holding a tabbed pane whose alarms tab stays at index 0, with an alerts tab at
 * index 1 shown only while the alerts panel reports alerts. The constructor builds the alarm view,
 * links the given alerts panel back to this one, and calls jbInit, which lays out the tabs and
 * registers this panel with the shared data model. Most model-change callbacks lead to
 * setAllValuesInThisPanel, which refreshes the alarm title and then adds, retitles or removes the
 * alerts tab. updateAlarmTabCount and updateAlertTabCount refresh single tabs on request.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.updatePanel_interface;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AlarmAlertsPanel extends JPanel implements dataModelChangedListener_Interface, updatePanel_interface {

    private static final long serialVersionUID = -7406311819361282401L;
	private AlarmViewPanel _alarmsPanel;
    private udpAlerts_panel _alertsPanel;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();

    /**
     * alerts_panel may be null; then no alerts tab is ever added, and the null checks below keep
     * it that way.
     */
    public AlarmAlertsPanel(udpAlerts_panel alerts_panel) {
        _alarmsPanel = new AlarmViewPanel(new unique_Id_Base());
        _alertsPanel = alerts_panel;
        
        if (_alertsPanel != null) {
        	_alertsPanel.setParentPanel(this);
        }
        // A failure during layout is reported through SCC.DisplayAndWriteException instead of
        // being thrown, so construction still completes.
        try {
            jbInit();
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    public AlarmViewPanel getAlarmViewPanel() {
        return _alarmsPanel;
    }

    public void updateAlarmTabCount() {
        jTabbedPane1.setTitleAt(0, _alarmsPanel.getAlarmsTabText());
        jTabbedPane1.setIconAt(0, _alarmsPanel.getAlarmsTabIcon());
    }

    public void updateAlertTabCount() {
    	// Index 1 exists only while the alerts tab is present; without this check setTitleAt would
    	// throw IndexOutOfBoundsException.
    	if (jTabbedPane1.getTabCount() > 1) {
            jTabbedPane1.setTitleAt(1, _alertsPanel.getAlertsTabText());
    	}
    }

    private void jbInit() throws Exception {
        setName("alarmsAlertsPanel");

        this.setLayout(borderLayout1);

        this.add(jTabbedPane1, BorderLayout.CENTER);

        Icon icon1 = IconNames.getIconNames().alarmsPresentIcon;
        jTabbedPane1.addTab(ApplicationMessages.getFormattedString("AlarmAlertsPanel.alarms", new Object[] { Integer.valueOf(_alarmsPanel.getAlarmCount()) }), icon1, _alarmsPanel);             //$NON-NLS-1$
        // The icon given to addTab is replaced at once by the alarm panel's own tab icon.
        jTabbedPane1.setIconAt(0, _alarmsPanel.getAlarmsTabIcon());
        
        // Don't add Alerts panel if there is none or there are no alerts
        if (_alertsPanel != null && _alertsPanel.getAlertCount() > 0) {
        	jTabbedPane1.add(_alertsPanel, ApplicationMessages.getString("AlarmAlertsPanel.alerts")); //$NON-NLS-1$
        }
        jTabbedPane1.setSelectedIndex(0);
        
        // From here on, each model callback below may rewrite the tab titles.
        HydraDataModel.getOurDataModel().addModelChangedListener(this);
    }

	@Override
	public void modelChanged_NsmAdded(ArrayList<String> systemIdName) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_NsmRemoved(ArrayList<String> systemIdName) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_NsmChanged(ArrayList<String> systemIdName) {
    	setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_NsmSystemIdChanged(ArrayList<String> list) {
	}

	@Override
	public void modelChanged_SystemIdChanged(String systemId) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_SystemIdRemoved(String systemId) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_SystemIdLogin(String systemId) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_SystemStatusChanged(String systemId) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_SystemStatisticsChanged(String systemId) {
		setAllValuesInThisPanel();
	}

	@Override
	public void modelChanged_SystemInfoChanged(String systemId) {
		setAllValuesInThisPanel();
	}
	
	@Override
	public void setAllValuesInThisPanel() {
        jTabbedPane1.setTitleAt(0, _alarmsPanel.getAlarmsTabText());

        // Show the Alerts tab only while there are alerts
        if (_alertsPanel != null && _alertsPanel.getAlertCount() > 0) {
        	if ( jTabbedPane1.getTabCount() < 2 ) {
        		jTabbedPane1.add(_alertsPanel, ApplicationMessages.getString("AlarmAlertsPanel.alerts")); //$NON-NLS-1$
        	}
            jTabbedPane1.setTitleAt(1, _alertsPanel.getAlertsTabText());
        } 
        else if (_alertsPanel != null && _alertsPanel.getAlertCount() == 0) {
            jTabbedPane1.remove(_alertsPanel);
        }
		
	}
	
	
}
