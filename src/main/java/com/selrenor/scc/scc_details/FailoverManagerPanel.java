/*
 * Shows identity, login, site and health details for one failover manager, keyed by the serial
 * number and system ID held in the ubase passed to the constructor. The constructor lays out
 * caption and value labels, each value starting as the not-applicable text, plus a task menu bar.
 * setAllValuesInThisPanel then refills every value from the HydraDataModel singleton. It reads the
 * device found by serial number when there is one, and otherwise the system ID model's global
 * failover Manager. It folds alarm, quorum, manager, duplicate-manager and management-group checks
 * into one severity that sets the tab status and the icons on the title and host name.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLinkToolTipLabel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.nsmConfigGUI.keyPair;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class FailoverManagerPanel extends uniqueId_panel implements
        updatePanel_interface 
{
    private static final long serialVersionUID = -7719806423106748425L;

    /**
     * Each highlighted caption label is paired with the value label declared after it; only the
     * value labels change on refresh, except the serial-number caption, which can switch to a MAC
     * address caption.
     */
    private LHN_Label_Highlight jLabel_hostname_l = new LHN_Label_Highlight();
    private JLabel jLabel_hostname_v = new ToolTipLabel();

    private LHN_Label_Highlight jLabel_ip_l = new LHN_Label_Highlight();
    private JLabel jLabel_ip_v = new ToolTipLabel();

    private LHN_Label_Highlight jLabel_sn_l = new LHN_Label_Highlight();
    /**
     * Holds the serial number from the license key, or the failover Manager's serial ID when no
     * device is found.
     */
    private JLabel jLabel_sn = new ToolTipLabel();

    private LHN_Label_Highlight lblSite = new LHN_Label_Highlight();
    private JLabel lblSiteValue = new ToolTipLabel();

    private LHN_Label_Highlight jLabel_softwareVersion_l = new LHN_Label_Highlight();
    private JLabel jLabel_softwareVersion = new ToolTipLabel();

    private LhnHelpBtn jButtonHelp = 
        new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleDetailsTab);

    private LHN_Label_Highlight jLabel_model = new LHN_Label_Highlight(); 
    private JLabel jLabel_model_val = new ToolTipLabel();

    private LHN_Label_Highlight jLabel_loggedIn = new LHN_Label_Highlight();
    /**
     * Clicks go to logInToView; the boolean passed with its text is true only when it shows the
     * log-in-to-view prompt.
     */
    private HyperLinkToolTipLabel jLabel_loggedIn_val = new HyperLinkToolTipLabel();

    private LHN_Label_Highlight jLabel_Status = new LHN_Label_Highlight();

    /**
     * A plain JLabel rather than a ToolTipLabel; its tooltip is set explicitly to the full
     * combined status text on each refresh.
     */
    private JLabel jLabel_StatusValue = new JLabel();

    /**
     * Caption for the management group row, whose value jLabel_sysid shows the device's DB manager
     * ID.
     */
    private LHN_Label_Highlight jLabel11 = new LHN_Label_Highlight();
    private JLabel jLabel_sysid = new ToolTipLabel();

    private LHN_Label_Highlight jLabel_manager = new LHN_Label_Highlight();
    private JLabel jLabel_managerValue = new ToolTipLabel();

    private JLabel titleText = new JLabel(ApplicationMessages.getString("FailoverManagerPanel.failOverManager"));

    /**
     * Created in jbInit and re-pointed at ubase.serialNum at the start of every refresh.
     */
    private LogInToViewNSMListener logInToView;
    
    /**
     * The super call must come first because jbInit reads ubase; an exception while building the
     * layout is reported through SCC and not rethrown, so the panel can come back partly built.
     */
    public FailoverManagerPanel(unique_Id_Base aUBase) {
        super(aUBase.getIdString(), aUBase.systemID, aUBase.serialNum);
        try {
            jbInit();
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Builds the whole static layout: a bordered details panel (a left grid in CENTER and a right
     * grid in SOUTH), a bordered management group panel, and then, in this panel's own grid, the
     * title and help row, both bordered panels, a spacer and the task menu bar.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());

        jLabel_hostname_l.setText(ApplicationMessages.getString("FailoverManagerPanel.hostnameLabelText")); 
        jLabel_ip_l.setText(ApplicationMessages.getString("FailoverManagerPanel.ipAddressLabelText"));
        jLabel_sn_l.setText(ApplicationMessages.getString("FailoverManagerPanel.serialNumberLabelText"));
        lblSite.setText(ApplicationMessages.getString("FailoverManagerPanel.siteLabelText"));
        jLabel_softwareVersion_l.setText(ApplicationMessages.getString("FailoverManagerPanel.versionLabelText"));

        jLabel_hostname_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        jLabel_ip_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel_sn.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        lblSiteValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        jLabel_softwareVersion.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel_model.setText(ApplicationMessages.getString("FailoverManagerPanel.modelLabelText"));
        jLabel_model_val.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel_loggedIn.setText(ApplicationMessages.getString("FailoverManagerPanel.loggedInUserLabelText"));
        jLabel_loggedIn_val.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel_Status.setText(ApplicationMessages.getString("FailoverManagerPanel.statusLabelText"));
        jLabel_StatusValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel11.setText(ApplicationMessages.getString("FailoverManagerPanel.nameRow"));
        jLabel_sysid.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel_manager.setText(ApplicationMessages.getString("FailoverManagerPanel.managerLabelText"));
        jLabel_managerValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        
        // Uses ubase, which is only available after the super constructor has run.
        logInToView = new LogInToViewNSMListener(ubase.serialNum, this);

        jLabel_loggedIn_val.addActionListener(logInToView);

        JPanel labelsUpperPanel = new JPanel();

        JPanel labelsUpperLeftPanel = new JPanel();

        JPanel labelsUpperRightPanel = new JPanel();

        TitledBorder tb1 = new TitledBorder(ApplicationMessages.getString("FailoverManagerPanel.detailsBorderTitle"));
        labelsUpperPanel.setLayout(new java.awt.BorderLayout());
        labelsUpperPanel.setBorder(tb1);

        labelsUpperLeftPanel.setLayout(new GridBagLayout());
        labelsUpperRightPanel.setLayout(new GridBagLayout());
        
        // These undecorated icons are replaced on each refresh by versions marked with the
        // computed severity.
        titleText.setIcon(IconNames.getIconNames().failOverMgrNormal);
        jLabel_hostname_v.setIcon(IconNames.getIconNames().failOverMgr);

        // upper left
        int r = 2;
        // The left grid starts at row 2, but GridBagLayout gives empty rows zero height, so it
        // lays out as if it started at row 0.
        labelsUpperLeftPanel.add(jLabel_hostname_l, new GridBagConstraints(0, r,
                1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        // Value columns get weightx 1.0 and captions get 0.0, so any extra width goes to the
        // values.
        labelsUpperLeftPanel.add(jLabel_hostname_v, new GridBagConstraints(1, r,
                1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 5, 5), 0, 0));

        labelsUpperLeftPanel.add(jLabel_model, new GridBagConstraints(2, r, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        labelsUpperLeftPanel.add(jLabel_model_val, new GridBagConstraints(3, r,
                1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        

        r++;
        labelsUpperLeftPanel.add(jLabel_ip_l, new GridBagConstraints(0, r, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        labelsUpperLeftPanel.add(jLabel_ip_v, new GridBagConstraints(1, r, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        labelsUpperLeftPanel.add(jLabel_softwareVersion_l,
                new GridBagConstraints(2, r, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));
        labelsUpperLeftPanel.add(jLabel_softwareVersion, new GridBagConstraints(
                3, r, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        r++;
        labelsUpperLeftPanel.add(jLabel_loggedIn, new GridBagConstraints(0, r, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        // The logged-in row fills only columns 0 and 1; the hyperlink label stretches across its
        // column.
        labelsUpperLeftPanel.add(jLabel_loggedIn_val, new GridBagConstraints(1,
                r, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        r++;
        labelsUpperLeftPanel.add(jLabel_sn_l, new GridBagConstraints(0, r, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        labelsUpperLeftPanel.add(jLabel_sn, new GridBagConstraints(1, r, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        // upper right
        r = 0;

        // Site and status go in a separate grid docked below the left grid, with rows numbered
        // from 0 again.
        labelsUpperRightPanel.add(lblSite, new GridBagConstraints(0, r, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        labelsUpperRightPanel.add(lblSiteValue, new GridBagConstraints(1, r, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        r++;
        labelsUpperRightPanel.add(jLabel_Status, new GridBagConstraints(0, r, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        // gridwidth 3 lets long combined status text take the remaining width of the row.
        labelsUpperRightPanel.add(jLabel_StatusValue, new GridBagConstraints(1, r,
                3, 1, 1.00, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        labelsUpperPanel.add(labelsUpperLeftPanel, BorderLayout.CENTER);
        labelsUpperPanel.add(labelsUpperRightPanel, BorderLayout.SOUTH);

        JPanel nsmMIDPanel = new JPanel();

        TitledBorder tb2 = new TitledBorder(
                ApplicationMessages.getString("FailoverManagerPanel.managementGroupBorderTitle"));
        nsmMIDPanel.setLayout(new GridBagLayout());
        nsmMIDPanel.setBorder(tb2);

        r = 0;

        nsmMIDPanel.add(jLabel11, new GridBagConstraints(0, r, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5,
                        5, 5), 0, 0));
        nsmMIDPanel.add(jLabel_sysid, new GridBagConstraints(1, r, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));

        r++;
        nsmMIDPanel.add(jLabel_manager, new GridBagConstraints(0, r, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        5, 5, 5, 5), 0, 0));
        nsmMIDPanel.add(jLabel_managerValue, new GridBagConstraints(1, r, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        

        // overall panel
        r = 0;
        // Row 0 of the outer grid holds the title beside the help button; the bordered panels
        // below span both columns.
        add(titleText, new GridBagConstraints(0, r, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 4, 0, 5), 0, 0));
        add(jButtonHelp, new GridBagConstraints(1, r, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
                        5), 0, 0));
        
        r++;
        add(labelsUpperPanel, new GridBagConstraints(0, r, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                        3, 5, 3), 0, 0));

        r++;
        add(nsmMIDPanel, new GridBagConstraints(0, r, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                        3, 5, 3), 0, 0));

        // Row 3 takes a spacer and row 4 the task menu bar, anchored SOUTHWEST and one column
        // wide.
        r++;
        // spacer
        UIUtilities.addSpacerComponent(this, 0, r, 2, 1);

        r++;
        doMenu(ubase, this, 0, r, 1, GridBagConstraints.SOUTHWEST);

        // Runs after every caption has its text, since the scaling works on the captions as they
        // are set.
        scaleLabels();
    }

    /**
     * Puts a single-menu bar of the custom-painted kind at the given cell; width becomes the
     * gridwidth and the bar fills horizontally with weightx 1.0.
     */
    public void doMenu(unique_Id_Base aUBase, JPanel aPanel, int x, int y,
            int width, int orient) {
        JMenuBar fileMenu1 = new JMenuBarFontIncrease();
        fileMenu1.add(new NsmMenu(ApplicationMessages.getString("FailoverManagerPanel.failoverManagerTasks"))); 
        aPanel.add(fileMenu1, new GridBagConstraints(x, y, width, 1, 1.0, 0.0,
                orient, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0,
                0));
    }

    /**
     * Resets the fields that depend on the branch to not-applicable before filling them, so values
     * from an earlier refresh never linger. Host name and IP always come from the data model, then
     * either the found device or the global Manager supplies the rest. Status text and severity
     * come from the system ID model.
     */
    public void setAllValuesInThisPanel() {
        logInToView.setSerialNum(ubase.serialNum);
        String modMonitorString = ApplicationMessages.getString("CommonText.LogInToView");
        
        jLabel_hostname_v.setText(
                HydraDataModel.getOurDataModel().getNsmOrStoreHostName(ubase.serialNum, ubase.getIdString(),ubase.systemID));
        jLabel_ip_v.setText(
                HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(ubase.serialNum, ubase.getIdString(), ubase.systemID));
        jLabel_sn.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        // The status icon is cleared; from here on only the status text and tooltip are set.
        jLabel_StatusValue.setIcon(null);
        lblSiteValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        jLabel_softwareVersion.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        jLabel_model_val.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        // Two of the three inputs to the final severity; nsmManagerStatus stays null unless the
        // device is found.
        ItemStatus nsmManagerStatus = null;
        ItemStatus nsmSpecificItemStatus = null;

        // Whether a device exists for this serial number decides which source fills serial,
        // version, model and login.
        CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(
                ubase.serialNum);
        if (nsm != null) {
            nsmManagerStatus = ItemStatus.getItemStatus(
                    new AlarmDataModel.FailoverManagerAlarmItem(ubase.systemID), ubase.systemID);

            FeatureKeyUtils featKeyU = new FeatureKeyUtils();
            // The returned pair's sn field feeds both the caption choice below and the serial
            // value.
            keyPair sn1 = featKeyU.getNSMLicenseKeySerialNumber(nsm, this);

            // a value with five colons is a MAC address rather than a serial number
            if (StringUtils.isCharacterCountMatch(sn1.sn, ':', 5))
                jLabel_sn_l.setText(ApplicationMessages.getString("FailoverManagerPanel.macAddressLabelText"));
            else
                jLabel_sn_l.setText(ApplicationMessages.getString("FailoverManagerPanel.serialNumberLabelText"));

            jLabel_sn.setText(sn1.sn);

            jLabel_softwareVersion.setText(nsm.getNsmSoftwareVersion());

            jLabel_model_val.setText(nsm.getDisplayMarketingModelName());
            
            // Logged in: show the user name, or the default text when the name is empty; not
            // logged in: show the log-in prompt as a link.
            if(nsm.moduleIsLogedIn()) {
                
                if(nsm.getNsmUserName().length()>0) {
                    jLabel_loggedIn_val.setText(nsm.getNsmUserName(), false);
                } else {
                    jLabel_loggedIn_val.setText(ApplicationMessages.getString("FailoverManagerPanel.defaultLabelText"), false);
                }
            } else {
                jLabel_loggedIn_val.setText(modMonitorString, true);
            }
            
        } else {
            //get data model for my systemID
            systemIdDataModel sysidmodel = HydraDataModel.getOurDataModel()
                    .getSystemIdModel(ubase.systemID);

            // Without a system ID model or its global data there is nothing to read, so only the
            // log-in prompt is shown; otherwise version and serial come from the failover Manager
            // when one exists, and the login shows not-applicable.
            if (sysidmodel==null || sysidmodel.getGlobal() == null) {
                jLabel_loggedIn_val.setText(modMonitorString, true);

            } else {
                Manager manager = sysidmodel.getGlobal().getFailoverManager();

                if (manager != null) {
                    jLabel_softwareVersion.setText(manager.getManagerVersion()
                            .toString());

                    jLabel_sn.setText(manager.getSerialId().toString());
                }
                
                jLabel_loggedIn_val.setText(ApplicationMessages.getString("CommonText.notApplicable"), false);
            }

        }

        // The manager value is overwritten at once by the status string; the group name stays
        // not-applicable unless the device is in a management group.
        jLabel_sysid.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        jLabel_managerValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));

        // Reads the manager status text through a static call using this panel's serial number and
        // system ID.
        String mgrStr = systemIdDataModel.getManagerStatusString(ubase.serialNum,
                true, ubase.systemID).getStr();
        jLabel_managerValue.setText(mgrStr);

        if (nsm != null && nsm.isInManagementGroup()) 
        {

            String tip = nsm.getDBManagerId();

            jLabel_sysid.setText(tip);
        }

        StringAndColor statusStr = null;
        StringAndColor mgrsStr = null;

        // get data model for my systemID
        systemIdDataModel sysidmodel = HydraDataModel.getOurDataModel()
                .getSystemIdModel(ubase.systemID);

        // Quorum and manager strings and the site are filled only with a global model, so without
        // one they stay null and the site keeps not-applicable even when the device exists.
        if (sysidmodel != null && sysidmodel.getGlobal() != null) {

            mgrsStr = sysidmodel.buildManagerStatusString(ubase.serialNum);

            statusStr = sysidmodel.noQuorum();
            
            if (nsm != null) {
                Site site = nsm.getSite(true);
                if (site != null) {
                    lblSiteValue.setText(site.getSiteName());
                } else {
                    // <i> Unassigned </i>
                    String format = "<html><i>{0}</i></html>";
                    String notA = ApplicationMessages.getString("FailoverManagerPanel.unassigned");
                    
                    // Wrapping the localized word in HTML italics lets Swing show it in italics,
                    // set apart from a real site name.
                    String val = UserLocaleMessageFormat.format(format, new Object[]{notA});
                    lblSiteValue.setText(val);
                }
            }
        }

        // Starts empty and appends the quorum string, then the manager string, each joined with
        // the combo format.
        StringAndColor combinedStatus = new StringAndColor("");

        combinedStatus.combine(statusStr, ApplicationMessages
                .getString("FailoverManagerPanel.comboFormat"));

        combinedStatus.combine(mgrsStr, ApplicationMessages
                .getString("FailoverManagerPanel.comboFormat"));

        // Taken before the not-applicable fallback and the duplicate-manager and disagreement
        // messages are added, so the severity reflects only the quorum and manager strings.
        nsmSpecificItemStatus = combinedStatus.getStatus();

        // When neither string set anything, the label shows not-applicable instead of blank text.
        if (!combinedStatus.isSet()) {
            combinedStatus.combine(new StringAndColor(ApplicationMessages
                    .getString("CommonText.notApplicable")), ApplicationMessages
                    .getString("FailoverManagerPanel.comboFormat"));
        }

        ItemStatus failoverManagerStatus = null;
        if (sysidmodel != null) {
            // Several failover managers raise Warning; the disagreement check below assigns Error
            // afterwards, so with both present failoverManagerStatus ends as Error and both
            // messages are appended.
            if (sysidmodel.hasMultipleFailoverManagers()) {
                // we have more than one failover manager
                failoverManagerStatus = ItemStatus.Warning;

                combinedStatus.combine(new StringAndColor(ApplicationMessages
                        .getString("systemIdDataModel.multipleFOmanagers"),
                        ItemStatus.Warning), ApplicationMessages
                        .getString("systemIdDataModel.combinedFormat"));

            }

            if (nsm != null && !nsm.saniqThinksManagerInMG()) {
                failoverManagerStatus = ItemStatus.Error;

                combinedStatus.combine(new StringAndColor(ApplicationMessages
                        .getString("FailoverManagerPanel.fomMgDisagree"),
                        ItemStatus.Error), ApplicationMessages
                        .getString("systemIdDataModel.combinedFormat"));
            }
        }

        // The same text goes into the tooltip so a clipped status line can still be read in full.
        jLabel_StatusValue.setText(combinedStatus.getStr());
        jLabel_StatusValue.setToolTipText(combinedStatus.getStr());

        // The tab and icons use the worst of the alarm status, the quorum and manager severity,
        // and the duplicate or disagreement severity; any of them may be null.
        ItemStatus failOverIconStatus = (ItemStatus.getHighestSeverity(
                nsmManagerStatus, nsmSpecificItemStatus, failoverManagerStatus));

        setTabStatus(failOverIconStatus);

        Icon iconForThisTab = null;

        // Both icons get the same severity marker: the larger one beside the title and the smaller
        // one beside the host name value.
        iconForThisTab = ItemStatus.getIconWithStatus(IconNames
                .getIconNames().failOverMgrNormal, failOverIconStatus);
        titleText.setIcon(iconForThisTab);

        iconForThisTab = ItemStatus.getIconWithStatus(IconNames
                .getIconNames().failOverMgr, failOverIconStatus);
        jLabel_hostname_v.setIcon(iconForThisTab);
    }

    /**
     * This and the three other size setters below each call scaleLabels after passing the size on
     * to the superclass.
     */
    public void setPreferredSize(Dimension aDimension) {
        super.setPreferredSize(aDimension);
        scaleLabels();
    }

    public void setMinimumSize(Dimension aDimension) {
        super.setMinimumSize(aDimension);
        scaleLabels();
    }
    public void setMaximumSize(Dimension aDimension) {
        super.setMaximumSize(aDimension);
        scaleLabels();
    }
    
    public void setSize(Dimension aDimension) {
        super.setSize(aDimension);
        scaleLabels();
    }
    
    /**
     * Covers the first-column captions of the left, right and management group grids.
     */
    public void scaleLabels() {
        UIUtilities.scaleLabels(new JLabel[] { jLabel_hostname_l, jLabel_ip_l, jLabel_loggedIn,
                lblSite, jLabel_sn_l, jLabel_Status, jLabel11, jLabel_manager});
    }
}
