/*
 * Shows one SnmpGeneralConfiguration as read-only Swing components: a titled settings block
 * (status and alarm row, enabled state with a "more info" link, community string, location,
 * contact) above a titled access-control table with one address/mask row per community. The
 * constructor lays out the components once and then fills them through setAllValues, which is
 * public and can be called again to refresh the same components. The inner link label keeps the
 * NSM lists that the configuration builds. When clicked, it shows a warning dialog that lists
 * either the NSMs with SNMP disabled, or the enabled NSMs split into running and not running.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.cim.CIM_GetSnmpStarted;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.SNMPAccessControlRenderer;
import com.selrenor.scc.scc_display.EventsSnmpTreeNode;
import com.selrenor.scc.scc_display.ItemStatus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/** 
 * Shows the general SNMP settings and the access control list of hosts.
 */
public class SnmpGeneralPanel
extends JPanel
{

    private static final long serialVersionUID = 1949534303844250262L;

    private LHN_Label_Highlight       snmpEnableLabel             = new LHN_Label_Highlight();
    private JLabel         snmpEnableValue             = new JLabel();
    /**
     * Link shown beside the enabled value; its text is empty unless SNMP is disabled or some
     * enabled NSM is not running.
     */
    private MoreInfoHyperlinkLabel   _disabledMoreInfo = new MoreInfoHyperlinkLabel();
    
    private LHN_Label_Highlight       commStringLabel             = new LHN_Label_Highlight();
    private JLabel         commStringValue             = new JLabel();
    private LHN_Label_Highlight       sysLocationLabel            = new LHN_Label_Highlight();
    private JLabel         sysLocationValue            = new JLabel();
    private LHN_Label_Highlight       sysContactLabel             = new LHN_Label_Highlight();
    private JLabel         sysContactValue             = new JLabel();
    private JPanel         settingsPanel               = new JPanel();
    private LHN_Label_Highlight       authHostsLabel              = new LHN_Label_Highlight();
    /**
     * Heading order fixes the row layout: setAllValuesForCommunities must add each row as address
     * first, then mask.
     */
    private String hostTableColumns[] = new String[] {
            ApplicationMessages.getString("SnmpGeneralPanel.columnNameIpHostname"),
            ApplicationMessages.getString("SnmpGeneralPanel.columnNameMask")};
    private LHN_Table         hostTable                   = new LHN_Table(hostTableColumns, true, null);
    private LHN_ScrollPane   hostTableScrollPane         = new LHN_ScrollPane();

    /**
     * Both the alarm and status labels are hidden by setAllValues when the configured SNMP status
     * is OK.
     */
    private JLabel           alarmLabel = new JLabel();
    private LHN_Label_Highlight       statusLabel = new LHN_Label_Highlight(ApplicationMessages.getString("AlarmViewPanel.statusLabelText"));
    
    private JPanel         accessControlPanel          = new JPanel();
    /**
     * Kept from construction only; setAllValues does not replace it when it is called with another
     * configuration.
     */
    private SnmpGeneralConfiguration _snmpGeneralConfiguration;
    
    /**
     * Instantiates a new general settings panel.
     */
    public SnmpGeneralPanel(SnmpGeneralConfiguration snmpGeneralConfiguration)
    {
        // Layout must come first, because setAllValues writes into the labels, the link and the
        // table model that initGeneralSettingsPanel creates and places.
        _snmpGeneralConfiguration = snmpGeneralConfiguration;
        initGeneralSettingsPanel(_snmpGeneralConfiguration);
        setAllValues(_snmpGeneralConfiguration);
    }

    /**
     * Lay out the general SNMP settings panel.
     */
    private void initGeneralSettingsPanel(SnmpGeneralConfiguration settings)
    {
        setName(ApplicationMessages.getString("SnmpGeneralPanel.titleGeneralSettings").concat(ApplicationMessages.getString("SnmpGeneralPanel.accessControlTitle")));

        
        setLayout(new GridBagLayout());
        settingsPanel.setLayout(new GridBagLayout());
        accessControlPanel.setLayout(new GridBagLayout());
        
        TitledBorder tb = new TitledBorder(ApplicationMessages.getString("SnmpGeneralPanel.titleGeneralSettings"));
        settingsPanel.setBorder(tb);

        snmpEnableLabel.setText(ApplicationMessages.getString("SnmpGeneralPanel.snmpEnableLabel"));
        commStringLabel.setText(ApplicationMessages.getString("SnmpGeneralPanel.commStringLabel"));
        authHostsLabel.setText(ApplicationMessages.getString("SnmpGeneralPanel.authHostsLabel"));
        sysLocationLabel.setText(ApplicationMessages.getString("SnmpGeneralPanel.sysLocationLabel"));
        sysContactLabel.setText(ApplicationMessages.getString("SnmpGeneralPanel.sysContactLabel"));
        final boolean enabled = settings.isEnabled();
        // The link's enabled state is set only here; setAllValues later changes its text but not
        // whether it is enabled, so a refresh keeps the state read at construction.
        _disabledMoreInfo.setEnabled(!enabled);

        alarmLabel.setText(ApplicationMessages.getString("Cluster.seeAlarms"));
        alarmLabel.setIcon(IconNames.getIconNames().minor15Icon);

        // Row 0 holds the status label plus the alarm label spanning columns 1 and 2; rows 1 to 4
        // pair a label in column 0 with its value in column 1.
        settingsPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));
        settingsPanel.add(alarmLabel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(snmpEnableLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(commStringLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(sysLocationLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(sysContactLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(snmpEnableValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));
        // Weight 1.0 gives the link the spare width of row 1, while the values in rows 2 to 4 span
        // columns 1 and 2 with HORIZONTAL fill.
        settingsPanel.add(_disabledMoreInfo, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(commStringValue, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(sysLocationValue, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
                0));

        settingsPanel.add(sysContactValue, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
                0));

        // Each value takes its label's text as its component name; the link appends the enabled
        // text so its name differs from the enabled value's.
        settingsPanel.setName(tb.getTitle());
        snmpEnableValue.setName(snmpEnableLabel.getText());
        _disabledMoreInfo.setName(snmpEnableLabel.getText() + ApplicationMessages.getString("SnmpGeneralPanel.enabledText"));
        commStringValue.setName(commStringLabel.getText());
        sysLocationValue.setName(sysLocationLabel.getText());
        sysContactValue.setName(sysContactLabel.getText());
        
        TitledBorder tb2 = new TitledBorder(ApplicationMessages.getString("SnmpGeneralPanel.accessControlTitle"));
        accessControlPanel.setBorder(tb2);
        
        // Every column, address and mask alike, is drawn by its own SNMPAccessControlRenderer
        // instance.
        for(int i=0; i<hostTable.getColumnCount(); i++){
            hostTable.getColumnModel().getColumn(i).setCellRenderer(new SNMPAccessControlRenderer());
        }

        hostTableScrollPane.getViewport().add(hostTable);
        
        accessControlPanel.add(hostTableScrollPane, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0,
                0));
        
        accessControlPanel.setName(tb2.getTitle());
        hostTable.setName(tb2.getTitle());
        
        // The settings block has weighty 0 and fills only horizontally, whereas the access-control
        // block below has weighty 1.0 with BOTH fill, so all extra height goes to the table.
        add(settingsPanel, new GridBagConstraints(0, 0, 2, 2, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                0));

        add(accessControlPanel, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        
        setName(tb.getTitle().concat(tb2.getTitle()));

    }

    /**
     * Copy all the display data from the settings object into the GUI.
     */
    public void setAllValues(SnmpGeneralConfiguration settings)
    {
        // A null configuration leaves every component showing whatever it held before.
        if (settings == null) return; 
        
        // Any status other than OK, including a null result, makes the alarm and status labels
        // visible.
        ItemStatus status = EventsSnmpTreeNode.getSNMPConfiguredStatus(settings.getSystemID(), "SNMP");
        alarmLabel.setVisible(status != ItemStatus.OK);
        statusLabel.setVisible(status != ItemStatus.OK);
        
        
        if(settings.isEnabled() == true )
            snmpEnableValue.setText(ApplicationMessages.getString("SnmpGeneralPanel.enabledText"));
        else
            snmpEnableValue.setText(ApplicationMessages.getString("SnmpGeneralPanel.disabledText")); 
        // Each of these three lists is empty when the system ID has no data model or that model
        // has no global data. Only enabled NSMs whose device is known enter the running list or
        // the not-running map.
        ArrayList<String> enabledRunningSnmpNSMs = settings.getEnabledRunningNsmIps();
        final Map<String, String> snmpNsmsByRunningStatus = settings.getEnabledNotRunningNsms();
        
        // The link text is cleared only when SNMP is enabled and the not-running map is empty. For
        // example, enabled with one NSM reporting a non-running status still shows the more-info
        // text.
        _disabledMoreInfo.setSnmpEnabledByRunningStatus(settings.isEnabled(), snmpNsmsByRunningStatus, enabledRunningSnmpNSMs, settings.getDisabledSnmpHostIPs());

        // Null fields show as empty text, and each tooltip repeats the full text so a value cut
        // off by the layout can still be read.
        commStringValue.setText(settings.getCommunityString()!=null? settings.getCommunityString() : "");
        commStringValue.setToolTipText(commStringValue.getText());
        sysLocationValue.setText(settings.getSystemLocation()!=null ? settings.getSystemLocation() : "");
        sysLocationValue.setToolTipText(sysLocationValue.getText());
        sysContactValue.setText(settings.getSystemContact()!=null ? settings.getSystemContact() : "");
        sysContactValue.setToolTipText(sysContactValue.getText());

        setAllValuesForCommunities(settings);
    }

    /**
     * A null community list leaves the table rows untouched. Otherwise all rows are removed before
     * adding, so repeated calls never duplicate entries; for example, three communities always
     * give exactly three rows.
     */
    private void setAllValuesForCommunities(SnmpGeneralConfiguration settings)
    {
        ArrayList<SnmpCommunity> communities = settings.getAllComunities();
        
        if(communities == null) return;
  
        ((DefaultTableModel)hostTable.getModel()).setRowCount(0);
        
        for(SnmpCommunity community : communities)
        {
            String[] vals = new String[] { community.getAddress(), community.getMask() };
            ((DefaultTableModel)hostTable.getModel()).addRow(vals);
        }
    }
    
    /**
     * Link label that stores the NSM lists passed from setAllValues and turns them into a warning
     * dialog when clicked. It starts with empty text and disabled.
     */
    class MoreInfoHyperlinkLabel extends HyperLink_Base
    {
        private static final long serialVersionUID = 102938474565L;

        private final String strMORE_INFO = ApplicationMessages.getString("MoreInfoHyperlinkLabel.disabledMoreInfo");

        /**
         * The collections start empty so that mouseClicked can read their sizes even before any
         * setter has run.
         */
        ArrayList<String> _enabledRunningSnmpNSMs = new ArrayList<String>();
        ArrayList<String> _disabledSnmpNSMs = new ArrayList<String>();
        Map<String, String> _nonRunningSnmpNSMs = new LinkedHashMap<String, String>();
        
        public MoreInfoHyperlinkLabel()
        {
            setText("");
            setEnabled(false);
        }

        /**
         * Set the node names that have SNMP disabled.
         */
        public void setSnmpEnabled(boolean isSnmpEnabled, ArrayList<String> disabledSNMPNodes)
        {
            // Replaces only the disabled list; the running list and the not-running map keep their
            // earlier contents.
            _disabledSnmpNSMs = disabledSNMPNodes;

            if(isSnmpEnabled == true) {
                // just clear the label text
                setText("");
            } else {
                setText(strMORE_INFO);
            }

            // Unlike setSnmpEnabledByRunningStatus, this method also sets the enabled state: the
            // link is enabled only when SNMP is disabled.
            setEnabled(!isSnmpEnabled);
        }

        /**
         * Set the node name using the snmp running status as well as
         *  that are enabled for SNMP vs disabled.
         */
        public void setSnmpEnabledByRunningStatus( boolean isSnmpEnabled, Map<String, String> nonRunningSnmpNSMs, ArrayList<String> enabledRunningSnmpNSMs, ArrayList<String> disabledSnmpNSMs )
        {
            // The given collections are stored themselves, not copied. The map must be non-null,
            // because its size is read straight away.
            _enabledRunningSnmpNSMs = enabledRunningSnmpNSMs;
            _nonRunningSnmpNSMs = nonRunningSnmpNSMs;
            _disabledSnmpNSMs = disabledSnmpNSMs;

            // If SNMP is disabled, the more-info text is shown no matter what the lists hold.
            if(isSnmpEnabled == true && _nonRunningSnmpNSMs.size() == 0 ) 
            {
                // just clear the label text
                setText("");
            } 
            else 
            {
                setText(strMORE_INFO);
            }
        }

        /**
         * The disabled list takes priority: if it has any entry, the dialog lists only those NSMs,
         * plus a tail naming the menu items used to enable SNMP. Otherwise the dialog lists the
         * running NSMs and then the not-running ones.
         */
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // if any nodes have SNMP disabled, show them.
            if ( _disabledSnmpNSMs.size() > 0 ) {

                // show nodes that have SNMP disabled
                String infoMessage = PluralMessage.getString("MoreInfoHyperlinkLabel.snmpDisabledNodes", _disabledSnmpNSMs.size());

                String tailMessage = ApplicationMessages.getFormattedString("MoreInfoHyperlinkLabel.howToEnable", new Object[] {
                        ApplicationMessages.getString("SNMPGeneralMenu.enableAgentMenu"),
                        ApplicationMessages.getString("EventsSnmpDetailsPanel.tasksMenu"),
                });

                GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
                String errorMessage = errDlg.DisplayMessageWithBullets(infoMessage, _disabledSnmpNSMs, tailMessage, false, 60, false);
                new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage.toString(), JOptionPane.WARNING_MESSAGE, false);
            }
            else {

                // show enabled nodes that are running SNMP and those that are not running it
                String infoMessage1 = PluralMessage.getString("MoreInfoHyperlinkLabel.snmpRunningEnabledNodes", _enabledRunningSnmpNSMs.size());

                // Starts empty, so when no NSM is running only the not-running section appears, or
                // nothing at all.
                String overallErrMsgStr = "";

                if (_enabledRunningSnmpNSMs.size() > 0) {
                    overallErrMsgStr = new GUI_ErrorDialog().DisplayMessageWithBullets(infoMessage1, _enabledRunningSnmpNSMs, "", false, 60, false);
                }

                ArrayList<String> snmpNotRunningNsms = new ArrayList<String>();

                // Only map entries whose status equals CIM_GetSnmpStarted.SNMPNotRunning, ignoring
                // case, are listed. For example, with A mapped to that value and B to any other
                // status, only A appears, though B still caused the link text to show.
                for (String key : _nonRunningSnmpNSMs.keySet()) 
                {
                    if (_nonRunningSnmpNSMs.get(key).equalsIgnoreCase(CIM_GetSnmpStarted.SNMPNotRunning)) 
                    {
                        snmpNotRunningNsms.add(key);
                    }
                }

                if (snmpNotRunningNsms.size() > 0) 
                {
                    String infoMessage2 = PluralMessage.getString("MoreInfoHyperlinkLabel.snmpNotRunningEnabledNodes", snmpNotRunningNsms.size());
                    String overallErrMsgStr2 = new GUI_ErrorDialog().DisplayMessageWithBullets(infoMessage2, snmpNotRunningNsms, "", false, 60, false);
                    // Joins the running section, which may be an empty string, with the
                    // not-running section into one HTML message.
                    overallErrMsgStr = new GUI_ErrorDialog().DisplayCombinedHTMLMessage(overallErrMsgStr.toString(), overallErrMsgStr2);
                }

                // This branch always opens the dialog, even when both sections are empty.
                new GUI_ErrorDialog().ShowErrorDlg(this, overallErrMsgStr.toString(), JOptionPane.WARNING_MESSAGE, false);
            }
        }
    };
    
}
