/*
 * Represents one couplet in the tree view. Subclasses decide which device serial number speaks for
 * the couplet, whether a device is logged in and which Couplet applies, and this base turns those
 * answers into an HTML tooltip, a combined status and a right-click menu. The constructor records
 * the serial number, system id and store id in the inherited ubase, which the other methods read
 * for their data-model and alarm lookups.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public abstract class CoupletBaseNode extends BaseTreeNode

{

    private static final long serialVersionUID = 2188305346566724402L;

    /**
     * Rebuilds this node's children against the current data model through the given panel.
     */
    abstract public void rePopulate(TreeViewPanel SCCmw);

    /**
     * Serial number of the device whose data fills the tooltip and the right-click menu.
     */
    abstract public String chooseDevSN();

    abstract protected String chooseLoggedInDevSN();

    abstract protected boolean isLoggedIn();

    abstract public Couplet getCouplet();

    /**
     * The panel argument is not used here; only ubase is filled in.
     */
    public CoupletBaseNode(String sn, String systemId, String storeId, TreeViewPanel SCCmw)

    {

        super();

        ubase.serialNum = sn;

        ubase.systemID = systemId;

        ubase.setId(storeId);

    }

    /**
     * Builds a five-row HTML table with name, status, HA status, raw space and usable space. A
     * value that is empty, unknown or only available after login is shown as the localized
     * not-applicable text.
     */
    public String getToolTipText()

    {

        String tip = "";

        String devsn = chooseDevSN();

        String notappl = ApplicationMessages.getString("CommonText.notApplicable");

        String login = ApplicationMessages.getString("CommonText.LogInToView");

        systemIdDataModel sid = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

        String name = CoupletUtilities.getCoupletName(devsn, ubase.systemID, false);

        if (StringUtils.isEmpty(name))

        {

            name = notappl;

        }

        String raw = CoupletUtilities.getRawSpace(MasterComponent.getMasterComponent(), devsn, sid);

        // The space lookup can return the "log in to view" text itself. It is swapped for
        // not-applicable so the tooltip does not ask for a login.
        if (raw.equals(login))

        {

            raw = notappl;

        }

        String usable = CoupletUtilities.getUsableSpace(MasterComponent.getMasterComponent(), devsn, sid);

        if (usable.equals(login))

        {

            usable = notappl;

        }

        // Stays not-applicable unless the chosen device is known to the model and has a couplet.
        StringAndColor cstat = new StringAndColor(notappl);

        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devsn);

        if ((dev != null) && (dev.getCouplet() != null))

        {

            cstat = dev.getCouplet().buildStatusString();

        }

        String separatorFmt = ApplicationMessages.getStringForFormat("Couplet.statusSeparatorFormat");

        // Create an empty StringAndColor in order to accumulate info

        // and get the right separators.

        StringAndColor sacNotes = new StringAndColor("");

        // Starts from an empty StringAndColor so each combine adds the separator only between
        // entries. For example, HA text plus the management-group note gives "HA<sep>note".
        CoupletUtilities.buildCoupletHAStatus(sacNotes, devsn, ubase.systemID);

        // If not in a management group, note it

        if ((dev != null) && (!dev.isInManagementGroup()))

        {

            sacNotes.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusNotInAManagementGroup")), separatorFmt);

        }

        // If no quorum / redundancy info, just make it n/a

        if (!sacNotes.isSet())

        {

            sacNotes = new StringAndColor(notappl);

        }

        // Build the tooltip

        StringBuilder sb = new StringBuilder();

        // Column 0 is the bold label. Column 1 is the value, indented by two non-breaking spaces.
        final String fmt_str = "<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>";

        sb.append("<html>");

        sb.append("<table cellpadding=0>");

        sb.append(UserLocaleMessageFormat.format(fmt_str, new Object[] {

                ApplicationMessages.getString("CoupletDetailsPanel.nameLabelText"), name }));

        sb.append(UserLocaleMessageFormat.format(fmt_str, new Object[] {

                ApplicationMessages.getString("CoupletDetailsPanel.statusLabelText"), cstat.getStr() }));

        sb.append(UserLocaleMessageFormat.format(fmt_str, new Object[] {

                ApplicationMessages.getString("CoupletDetailsPanel.statusHALabelText"), sacNotes.getStr() }));

        sb.append(UserLocaleMessageFormat.format(fmt_str, new Object[] {

                ApplicationMessages.getString("CoupletDetailsPanel.rawSpaceLabelText"), raw }));

        sb.append(UserLocaleMessageFormat.format(fmt_str, new Object[] {

                ApplicationMessages.getString("CoupletDetailsPanel.usableSpaceLabelText"), usable }));

        sb.append("</table>");

        sb.append("</html>");

        tip = sb.toString();

        return tip;

    }

    /**
     * Returns the most severe of the base node status, the couplet's own status and the alarm
     * status. The last two stay null when getCouplet returns null.
     */
    public ItemStatus getStatus(TreeViewPanel tvp)

    {

        ItemStatus cstat = null;

        ItemStatus astat = null;

        Couplet couplet = getCouplet();

        if (couplet != null)

        {

            cstat = couplet.buildStatusString().getStatus();

            // The alarm lookup uses this node's own ubase serial, not chooseDevSN.
            String snkey = ubase.serialNum;

            astat = ItemStatus.getItemStatus(new AlarmDataModel.StorageNodeAlarmItem(snkey), ubase.systemID);

        }

        cstat = ItemStatus.getHighestSeverity(super.getStatus(tvp), cstat, astat);

        return cstat;

    }

    /**
     * The menu target pairs this node's store id and system id with the serial picked by
     * chooseDevSN. The menu is shown and also returned to the caller.
     */
    public JMenu doRightClickAction(MouseEvent rightClick, Component source)

    {

        String sn = chooseDevSN();

        CoupletMenu nodemenu = new CoupletMenu();

        nodemenu.displayThis(rightClick, source, new unique_Id_Base(ubase.getId().getIdAsString(), ubase.systemID, sn));

        return nodemenu;

    }

}
