/*
 * Tree node for a couplet whose two devices, A and B, belong to a management group. Each device's
 * serial number and store id live in their own unique_Id_Base, while the inherited ubase carries
 * only the system id. Lookups that need one device try A first and fall back to B. rePopulate
 * keeps the children in step with the data model: it updates, prunes or adds one
 * NsmInManagementGroupNode per device that has a primary or backup store, and it keeps a
 * StorageNode only while a device is logged in. getStatus folds couplet, quorum, manager, store,
 * VIP/mask and alarm results into a single worst severity.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.unconfiguredNsmPanel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CoupletInMGNode extends CoupletBaseNode

{

    private static final long serialVersionUID = 2188305346566724402L;

    /**
     * Serial number and store id of device A. They keep the unique_Id_Base defaults when the
     * constructor gets a null serial.
     */
    private unique_Id_Base devAUbase = new unique_Id_Base();

    private unique_Id_Base devBUbase = new unique_Id_Base();

    public CoupletInMGNode(String snA, String snB, String systemId, TreeViewPanel SCCmw)

    {

        // Empty serial and store id for the node itself; device identity is kept only in devAUbase
        // and devBUbase.
        super("", systemId, "", SCCmw);

        if (snA != null)

        {

            devAUbase.serialNum = snA;

            devAUbase.systemID = systemId;

        }

        if (snB != null)

        {

            devBUbase.serialNum = snB;

            devBUbase.systemID = systemId;

        }

    }

    /**
     * Returns A's serial if the model knows A, otherwise B's if the model knows B, otherwise A's
     * anyway. Example: A unknown and B known gives B.
     */
    public String chooseDevSN()

    {

        if (HydraDataModel.getOurDataModel().GetDeviceBySN(devAUbase.serialNum) != null)

        {

            return devAUbase.serialNum;

        }

        if (HydraDataModel.getOurDataModel().GetDeviceBySN(devBUbase.serialNum) != null)

        {

            return devBUbase.serialNum;

        }

        return devAUbase.serialNum;

    }

    /**
     * True when A is logged in, or, failing that, when B is known and logged in.
     */
    protected boolean isLoggedIn()

    {

        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devAUbase.serialNum);

        if (dev == null || !dev.moduleIsLogedIn())

        {

            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devBUbase.serialNum);

        }

        if (dev != null && dev.moduleIsLogedIn())

        {

            return true;

        }

        return false;

    }

    /**
     * Same A-then-B order as isLoggedIn. Returns the device's own reported serial number, or ""
     * when neither device is logged in.
     */
    protected String chooseLoggedInDevSN()

    {

        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devAUbase.serialNum);

        if (dev == null || !dev.moduleIsLogedIn())

        {

            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devBUbase.serialNum);

        }

        if (dev != null && dev.moduleIsLogedIn())

        {

            return dev.getSerialNumber();

        }

        return "";

    }

    /**
     * Returns A's couplet if A has one, then B's, then null. Callers such as getStatus must handle
     * null.
     */
    public Couplet getCouplet()

    {

        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devAUbase.serialNum);

        if (dev == null || dev.getCouplet() == null)

        {

            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(devBUbase.serialNum);

        }

        if (dev != null && dev.getCouplet() != null)

        {

            return dev.getCouplet();

        }

        return null;

    }

    /**
     * The label is the couplet name found through A, then through B, then a formatted pair of both
     * serials.
     */
    public String toString()

    {

        String name = "";

        name = CoupletUtilities.getCoupletName(devAUbase.serialNum, ubase.systemID, false);

        if (StringUtils.isEmpty(name))

        {

            name = CoupletUtilities.getCoupletName(devBUbase.serialNum, ubase.systemID, false);

        }

        if (StringUtils.isEmpty(name))

        {

            name = ApplicationMessages.getFormattedString("CoupletStores.coupletDualIpFormat", new Object[] {

                    devAUbase.serialNum, devBUbase.serialNum });

        }

        return name;

    }

    /**
     * Both serials must be present. A CoupletStores holding only A's serial gives false.
     */
    public boolean isMatching(CoupletStores cs)

    {

        if (cs.containsNsmSn(devAUbase.serialNum) && cs.containsNsmSn(devBUbase.serialNum))

        {

            return true;

        }

        return false;

    }

    /**
     * Same two-serial test as isMatching, applied to a Couplet.
     */
    public boolean isMatchingCouplet(Couplet cs)

    {

        if (cs.containsNsmSn(devAUbase.serialNum) && cs.containsNsmSn(devBUbase.serialNum))

        {

            return true;

        }

        return false;

    }

    /**
     * Filled in by rePopulate once a store is found for device A. Until then getStatus sees
     * isNone() and skips the store checks.
     */
    public Id getDevAStoreId()

    {

        return devAUbase.getId();

    }

    public Id getDevBStoreId()

    {

        return devBUbase.getId();

    }

    public String getDevASerialNum()

    {

        return devAUbase.serialNum;

    }

    public String getDevBSerialNum()

    {

        return devBUbase.serialNum;

    }

    /**
     * The steps run in this order: record the collapse state, look up stores, refresh matching
     * device children, prune strays, add missing device children, collapse children as needed, add
     * a storage node if needed, and re-expand if the node was open. The collapse state is read
     * before any model edit so the path can be restored at the end.
     */
    public void rePopulate(TreeViewPanel tmw)

    {

        // Find out if we're collapsed

        TreePath tp = new TreePath(getPath());

        boolean collapsed = tmw.isCollapsed(tp);

        boolean havestorage = false;

        {

            Store nsm1store = null;

            Store nsm2store = null;

            systemIdDataModel sid = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

            if (sid != null)

            {

                if (sid.getGlobal() != null)

                {

                    // The primary store wins and the backup store is the fallback. Both stay null
                    // when the system id model or its global data is missing, and that blocks
                    // adding device children later.
                    nsm1store = sid.getGlobal().getPrimaryStoreBySn(devAUbase.serialNum);

                    if (nsm1store == null)

                    {

                        nsm1store = sid.getGlobal().getBackupStoreBySn(devAUbase.serialNum);

                    }

                    nsm2store = sid.getGlobal().getPrimaryStoreBySn(devBUbase.serialNum);

                    if (nsm2store == null)

                    {

                        nsm2store = sid.getGlobal().getBackupStoreBySn(devBUbase.serialNum);

                    }

                }

            }

            // Now, walk the subparts and update anything under us

            // (not the storage)

            boolean haveNSM1 = false;

            boolean haveNSM2 = false;

            // First pass: finds existing device children, syncs their store ids and lets them
            // repopulate themselves.
            for (int i = 0; i < getChildCount(); i++)

            {

                TreeNode tn = getChildAt(i);

                if (tn instanceof NsmInManagementGroupNode)

                {

                    if (devAUbase.serialNum.equals(((NsmInManagementGroupNode) tn).ubase.serialNum))

                    {

                        haveNSM1 = true;

                        // don't rebuild if we don't have the Unit ID

                        // set yet, only if it has actually changed

                        if ((nsm1store != null)

                                && !((NsmInManagementGroupNode) tn).ubase.getIdString().equals(nsm1store.getId().getIdAsString()))

                        {

                            // Updates both devAUbase and the child so getDevAStoreId agrees with
                            // what the tree shows. It then tells the panel that something changed.
                            devAUbase.setId(nsm1store.getId().getIdAsString());

                            ((NsmInManagementGroupNode) tn).ubase.setId(nsm1store.getId().getIdAsString());

                            // notify change

                            tmw.valueChanged(null);

                        }

                        ((NsmInManagementGroupNode) tn).rePopulate(tmw);

                    }

                    if (devBUbase.serialNum.equals(((NsmInManagementGroupNode) tn).ubase.serialNum))

                    {

                        haveNSM2 = true;

                        // don't rebuild if we don't have the Unit ID

                        // set yet, only if it has actually changed

                        if ((nsm2store != null)

                                && !((NsmInManagementGroupNode) tn).ubase.getIdString().equals(nsm2store.getId().getIdAsString()))

                        {

                            devBUbase.setId(nsm2store.getId().getIdAsString());

                            ((NsmInManagementGroupNode) tn).ubase.setId(nsm2store.getId().getIdAsString());

                            // notify change

                            tmw.valueChanged(null);

                        }

                        ((NsmInManagementGroupNode) tn).rePopulate(tmw);

                    }

                }

            }

            // walk backwards through list. prune any StorageNode

            // or NsmInManagementGroupNode that shouldn't be here

            for (int i = getChildCount() - 1; i >= 0; i--)

            {

                // The walk runs from the last index down so each removeNodeFromParent shifts only
                // children that were already visited.
                boolean haveNSM = false;

                TreeNode tn = getChildAt(i);

                // A storage node found here also stops a second one being added later. If no
                // device is logged in it is removed; otherwise it is pointed at the logged-in
                // device's serial.
                if (tn instanceof StorageNode)

                {

                    havestorage = true;

                    if (!isLoggedIn())

                    {

                        DefaultTreeModel dttm = (DefaultTreeModel) tmw.getModel();

                        dttm.removeNodeFromParent((MutableTreeNode) tn);

                    }

                    else

                    {

                        ((StorageNode) tn).setSerialNum(chooseLoggedInDevSN());

                    }

                }

                else if (tn instanceof NsmInManagementGroupNode)

                {

                    if (devAUbase.serialNum.equals(((NsmInManagementGroupNode) tn).ubase.serialNum))

                    {

                        haveNSM = true;

                    }

                    if (devBUbase.serialNum.equals(((NsmInManagementGroupNode) tn).ubase.serialNum))

                    {

                        haveNSM = true;

                    }

                    // if we still don't have it, prune

                    if (!haveNSM)

                    {

                        DefaultTreeModel dttm = (DefaultTreeModel) tmw.getModel();

                        dttm.removeNodeFromParent((MutableTreeNode) tn);

                    }

                }

            }

            DefaultMutableTreeNode newnode = null;

            // if we do not already have one, find one and add it

            {

                if (!haveNSM1)

                {

                    // No child is added for device A when its serial is empty or no store was
                    // found.
                    if (devAUbase.serialNum.equals("") || nsm1store == null)

                    {

                    }

                    else

                    {

                        // The store id is recorded before the child is built so getDevAStoreId
                        // matches the new node.
                        devAUbase.setId(nsm1store.getId().getIdAsString());

                        newnode = new NsmInManagementGroupNode(devAUbase.serialNum, ubase.systemID, nsm1store.getId().getIdAsString(),

                                tmw);

                        // Finally, create and insert the new node. Ensure we

                        // insert it alphabetically.

                        int location = tmw.findAlphabeticalInsertLocation(this, newnode);

                        DefaultTreeModel dttm = (DefaultTreeModel) tmw.getModel();

                        dttm.insertNodeInto(newnode, this, location);

                    }

                }

                if (!haveNSM2)

                {

                    if (devBUbase.serialNum.equals("") || nsm2store == null)

                    {

                    }

                    else

                    {

                        // Same as for device A: the store id is recorded first, then the child is
                        // inserted at its alphabetical position.
                        devBUbase.setId(nsm2store.getId().getIdAsString());

                        newnode = new NsmInManagementGroupNode(devBUbase.serialNum, ubase.systemID, nsm2store.getId().getIdAsString(),

                                tmw);

                        // Finally, create and insert the new node. Ensure we

                        // insert it alphabetically.

                        int location = tmw.findAlphabeticalInsertLocation(this, newnode);

                        DefaultTreeModel dttm = (DefaultTreeModel) tmw.getModel();

                        dttm.insertNodeInto(newnode, this, location);

                    }

                }

            }

            // Adjust what should be collapsed/displayed

            for (int i = getChildCount() - 1; i >= 0; i--)

            {

                TreeNode tn = getChildAt(i);

                // Only NsmBaseNode children are asked to collapse as needed.
                if (tn instanceof NsmBaseNode)

                {

                    ((NsmBaseNode) tn).collapseIfNeeded(tmw);

                }

            }

            // and if we don't have one, add one in

            if (havestorage == false && isLoggedIn())

            {

                // The new storage node takes the serial of the logged-in device (A preferred).
                // nodeChanged lets the tree redraw this node.
                StorageNode newsn = new StorageNode(chooseLoggedInDevSN(), true);

                int location = tmw.findAlphabeticalInsertLocation(this, newsn);

                tmw.getTreeModel().insertNodeInto(newsn, this, location);

                tmw.getTreeModel().nodeChanged(this);

            }

        }

        // Go back and expand it if it was expanded to start with...

        if (!collapsed)

        {

            // Re-expands only when the node was expanded before the rebuild.
            tmw.expandPath(tp);

        }

    }

    /**
     * Without a couplet, returns the base status alone. Otherwise returns the worst of the couplet
     * status, quorum status, per-device manager and store status, the VIP/mask status for device
     * A's store, both devices' alarm status and the base status.
     */
    public ItemStatus getStatus(TreeViewPanel tmw)

    {

        ItemStatus rstat = null;

        ItemStatus astat1 = null;

        ItemStatus astat2 = null;

        systemIdDataModel sid = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

        if (getCouplet() == null)

        {

            // no couplet has been configured yet, just return the

            // generic status.

            return super.getStatus(tmw);

        }

        if (getCouplet().getDeviceA() != null)

        {

            // Alarms are looked up by the serial reported by the couplet's device, not by the
            // serial stored on this node.
            astat1 = ItemStatus.getItemStatus(new AlarmDataModel.StorageNodeAlarmItem(getCouplet().getDeviceA().getSerialNumber()), ubase.systemID);

        }

        if (getCouplet().getDeviceB() != null)

        {

            astat2 = ItemStatus.getItemStatus(new AlarmDataModel.StorageNodeAlarmItem(getCouplet().getDeviceB().getSerialNumber()), ubase.systemID);

        }

        // Check to see if this Couplet has problems

        if (getCouplet() != null)

        {

            StringAndColor cstat = getCouplet().buildStatusString();

            rstat = ItemStatus.getHighestSeverity(rstat, cstat.getStatus());

        }

        if (sid != null)

        {

            if (sid.getGlobal() != null)

            {

                // Check to see if there is a lost quorum

                StringAndColor nqstat = sid.noQuorum();

                // Quorum is checked once for the whole system id. The per-device checks below need
                // both a device in the couplet and a store id already set by rePopulate.
                rstat = ItemStatus.getHighestSeverity(rstat, nqstat.getStatus());

                // Check to see if there are any status problems...

                if (getCouplet().getDeviceA() != null)

                {

                    // isNone means rePopulate has not yet found a store for A, so the manager and
                    // store checks are skipped.
                    if (!getDevAStoreId().isNone())

                    {

                        StringAndColor mstat1 = sid.buildManagerStatusString(getCouplet().getDeviceA().getSerialNumber());

                        rstat = ItemStatus.getHighestSeverity(rstat, mstat1.getStatus());

                        StringAndColor sstat1 = sid.buildStoreStatusString(getDevAStoreId().getIdAsString(), true);

                        rstat = ItemStatus.getHighestSeverity(rstat, sstat1.getStatus());

                    }

                }

                if (getCouplet().getDeviceB() != null)

                {

                    if (!getDevBStoreId().isNone())

                    {

                        StringAndColor mstat2 = sid.buildManagerStatusString(getCouplet().getDeviceB().getSerialNumber());

                        rstat = ItemStatus.getHighestSeverity(rstat, mstat2.getStatus());

                        StringAndColor sstat2 = sid.buildStoreStatusString(getDevBStoreId().getIdAsString(), true);

                        rstat = ItemStatus.getHighestSeverity(rstat, sstat2.getStatus());

                    }

                }

                // Check to see if there are VIP Mask warnings

                if (getCouplet().getDeviceA() != null)

                {

                    if (!getDevAStoreId().isNone())

                    {

                        // The store exists, therefore it should have a configured

                        // VIP / Mask

                        Store store = sid.getGlobal().getStore(getDevAStoreId());

                        // Compares device A's iSCSI interface address with the VIP/mask configured
                        // for its store.
                        StringAndColor stat = unconfiguredNsmPanel.getNsmVipMaskStatus(sid,

                                unconfiguredNsmPanel.getIscsiInterfaceAddress(getCouplet().getDeviceA(), tmw), store);

                        rstat = ItemStatus.getHighestSeverity(rstat, stat.getStatus());

                    }

                }

            }

        }

        // The couplet and device results in rstat are folded together with the base status and
        // both alarm statuses; an alarm status stays null when its device is missing.
        rstat = ItemStatus.getHighestSeverity(super.getStatus(tmw), rstat, astat1, astat2);

        return rstat;

    }

}
