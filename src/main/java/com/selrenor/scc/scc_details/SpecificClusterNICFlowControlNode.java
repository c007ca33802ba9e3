/*
 * Checks whether the network interfaces on all storage nodes of one cluster share the same flow
 * control settings, and records at most one violation for that cluster. checkBestPractices looks
 * up the device for each cluster store and collects the usable NICs into one list. It also builds
 * a readable line per NIC, then passes both lists to checkOlderFlows or check95Flows, depending on
 * whether any node runs 9.5-capable software. setCluster must be called before the check; without
 * a cluster or a global data model the node reports no violations. specNsmName_ is rebuilt on each
 * check and is read by the two message builders through the node index.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

public class SpecificClusterNICFlowControlNode extends ClusterNICFlowControlNode
{
    /**
     * Cluster whose stores are compared; while null, the check sets an empty violation list.
     */
    private Cluster     cluster_;

    /**
     * Display name per store, indexed the same way as the cluster's store array, so nsmNumber in
     * the message builders selects the matching node.
     */
    private String[]    specNsmName_;

    public SpecificClusterNICFlowControlNode(String shortName, BestPracticeAnalyzerTreeNode parent)
    {
        super(shortName, parent);
    }

    public void setCluster(Cluster cluster_)
    {
        this.cluster_ = cluster_;
    }

    @Override
    public void checkBestPractices()
    {
        ArrayList violations = new ArrayList();
        Global gdm = getGlobalDataModel(this._systemId);

        // An empty list is still set, so the node always ends a check with a violation list even
        // when nothing can be compared.
        if (gdm == null || cluster_ == null) {
            this.setObjectViolations(violations);
            return;
        }

        // A mixed management group result takes priority: it becomes the only violation and the
        // flow comparison is skipped.
        BPObject violationObj = checkForMixedMG(_systemId, gdm, cluster_);
        if (violationObj != null) {
            violations.add(violationObj);
            this.setObjectViolations(violations);
            return;
        }

        Cluster.Store nsmList[] = cluster_.getStores();

        ArrayList validNics = new ArrayList();

        // Set once any node is 9.5-capable, which switches the whole cluster to the Rx/Tx
        // comparison in check95Flows.
        boolean is95Flow = false;

        ArrayList flowsList = new ArrayList();

        this.specNsmName_ = new String[nsmList.length];

        // Overwritten for each bonded-model, 9.5-capable node, so it ends up holding the last such
        // node's TCP/IP report; check95Flows reads link speeds from it.
        HALReport_XML tcpReport = null;

        // True when any node has one of the listed models; it makes check95Flows compare
        // autonegotiation only among 1000Mbps NICs instead of rejecting it outright.
        boolean isBondedCouplet = false;
        for (int count = 0; count < nsmList.length; count++)
        {
            Store sgn = gdm.getStore(nsmList[count].getStore());
            CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceByHostname(sgn.getHostName(gdm.getSystemId()));

            // A store with no matching device still appears in the report as "hostname()" but
            // contributes no NICs.
            if (nsm == null) {
                this.specNsmName_[count] = sgn.getHostName(this._systemId);
                flowsList.add(this.specNsmName_[count] + "()");
                continue;
            }
            else {
                // get model name
                String model = nsm.getModelName();
                if (model != null && (model.equals("4300") || model.equals("4300fc") || model.equals("P4300G2")
                        || model.equals("P4500G2") || model.equals("P4900G2")))
                {
                    isBondedCouplet = true;
                    HardwareVersion hv = new HardwareVersion();
                    boolean is95 = hv.isHardwareVersion95Capable(nsm.getNsmSoftwareVersion());
                    if (is95)
                    {
                        tcpReport = nsm.getHDR_NetworkPanel(MasterComponent.getMasterComponent().getMainDetails())
                                .getTCPIPStatusReport();
                    }
                }
            }

            HardwareVersion version = new HardwareVersion();

            // Each node's own capability picks its message format, so a mixed cluster can list
            // both formats while is95Flow alone picks the comparison.
            boolean is95Node = version.isHardwareVersion95Capable(nsm.getNsmSoftwareVersion());

            if (is95Node)
            {
                is95Flow = true;
            }

            this.specNsmName_[count] = nsm.getHostname();

            Info_Network[] nicList = null;

            // If reading a node's NICs throws, that node's loop ends, any NICs it already added
            // stay in validNics, and the scan continues with the next store.
            try
            {
                ArrayList nicsArray = nsm.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList();

                for (Iterator it = nicsArray.iterator(); it.hasNext();)
                {
                    Info_Network nic = (Info_Network) it.next();

                    // Bond parents and disabled interfaces are left out, so validNics holds only
                    // active leaf NICs from all nodes, in store order.
                    if (Info_Network.isParent(nic.getInterfaceName(), nicsArray) || nic.getIMode().equals("disabled"))
                    {
                        continue;
                    }

                    validNics.add(nic);
                    if (is95Node)
                    {
                        String flowStr = get95FlowMessage(nic, nicsArray, count, nsm);
                        if (flowStr != null)
                        {
                            flowsList.add(flowStr);
                        }
                    }
                    else
                    {
                        String flowStr = getOldFlowMessage(nic, nicsArray, count, nsm);
                        if (flowStr != null)
                        {
                            flowsList.add(flowStr);
                        }
                    }
                }

            } // end try
            catch (Throwable ee)
            {
                // NIC data that cannot be read is ignored
            }

        }

        if (is95Flow)
        {
            BPObject obj = check95Flows(flowsList, validNics, cluster_, isBondedCouplet, tcpReport);
            if (obj != null)
            {
                violations.add(obj);
            }
        }
        else
        {
            BPObject obj = checkOlderFlows(flowsList, validNics, cluster_);
            if (obj != null)
            {
                violations.add(obj);
            }
        }

        this.setObjectViolations(violations);
    }

    private String getOldFlowMessage(Info_Network nic, ArrayList nicsArray, int nsmNumber, CNUSDevice nsm)
    {
        HardwareVersion hv = new HardwareVersion();
        // Nodes below 7.0 produce no report line, but their NICs still take part in
        // checkOlderFlows.
        boolean is_7_0 = hv.isHardwareVersion70Capable(nsm.getNsmSoftwareVersion());
        if (is_7_0 == false)
        {
            return null;
        }

        String message = null;
        if (Info_Network.isParent(nic.getInterfaceName(), nicsArray) || nic.getIMode().equals("disabled"))
        {
            return null;
        }

        String flowControlStr = null;
        if (nic.getFlowControl())
        {
            flowControlStr = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn");
        }
        else
        {
            flowControlStr = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff");
        }

        // For example, host "node1" with eth0 on gives "node1 (eth0 - " followed by the localized
        // on text and ")".
        message = specNsmName_[nsmNumber] + " (" + nic.getInterfaceName() + " - " + flowControlStr + ")";
        return message;
    }

    private String get95FlowMessage(Info_Network nic, ArrayList nicsArray, int nsmNumber, CNUSDevice nsm)
    {
        String message = null;
        if (Info_Network.isParent(nic.getInterfaceName(), nicsArray) || nic.getIMode().equals("disabled"))
        {
            return null;
        }

        // An autonegotiating NIC is reported with the autonegotiate text only; otherwise Rx and Tx
        // are shown separately, as in "node1 (eth0 - Rx:on Tx: off)" with localized values.
        if (nic.isFlowControlAuto())
        {
            message = specNsmName_[nsmNumber] + " (" + nic.getInterfaceName() + " - "
                    + ApplicationMessages.getString("ClusterNICFlowControlNode.autonegotiateOn") + ")";
        }
        else
        {
            String rxFlow = null;
            String txFlow = null;

            rxFlow = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn");
            if (!nic.getRxFlowControl())
            {
                rxFlow = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff");
            }

            txFlow = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn");
            if (!nic.getTxFlowControl())
            {
                txFlow = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff");
            }

            message = specNsmName_[nsmNumber] + " (" + nic.getInterfaceName() + " - Rx:" + rxFlow + " Tx: " + txFlow
                    + ")";
        }

        return message;
    }

    private BPObject checkOlderFlows(ArrayList flowsList, ArrayList validNics, Cluster cluster)
    {
        // loop through the array list of nics
        // for the first nic determine the flow control setting of true or
        // false.
        // if a subsequent nic is different return a BPObject violation

        BPObject retObj = null;

        int count = 0;

        // The first NIC's setting is the reference; for settings true, true, false the third NIC
        // differs and triggers the violation. With zero or one NIC, null is returned.
        boolean flowOn = false;
        for (Iterator it = validNics.iterator(); it.hasNext();)
        {
            Info_Network nic = (Info_Network) it.next();
            if (count == 0)
            {
                count++;
                flowOn = nic.getFlowControl();
                continue;
            }

            if (nic.getFlowControl() == flowOn)
            {
                continue;
            }

            // if we make it here, then we have violation
            String shortname = cluster.getNameIdName().toString();
            Icon icon = IconNames.getIconNames().clusterTreeNode;
            retObj = new BPObject(this._systemId, shortname, icon);
            // The violation carries every collected flow line, not just the differing NIC, so the
            // user sees the whole cluster.
            retObj.setNICFlowControls(flowsList);
            break;
        }

        return retObj;
    }

    private BPObject check95Flows(ArrayList flowsList, ArrayList validNics, Cluster cluster, boolean isBondedCouplet,
            HALReport_XML tcpReport)
    {
        String shortname = cluster.getNameIdName().toString();

        // if all nics are autonegotiate then no test possible
        boolean allNicsAreAuto = true;

        // This also returns null when validNics is empty, because allNicsAreAuto stays true.
        for (Iterator it = validNics.iterator(); it.hasNext();)
        {
            Info_Network nic = (Info_Network) it.next();
            if (nic.isFlowControlAuto() == false)
            {
                allNicsAreAuto = false;
            }
        }

        if (allNicsAreAuto == true)
        {
            return null;
        }

        // All three arrays are indexed like validNics; for autonegotiating NICs, rx and tx are
        // left at their default of false.
        boolean rx[] = new boolean[validNics.size()];
        boolean tx[] = new boolean[validNics.size()];
        boolean isAuto[] = new boolean[validNics.size()];

        int count = 0;
        for (Iterator it = validNics.iterator(); it.hasNext();)
        {
            Info_Network nic = (Info_Network) it.next();
            if (Info_Network.isParent(nic.getInterfaceName(), validNics)
                    || nic.getIMode().equals("disabled"))
            {
                continue;
            }

            if (nic.isFlowControlAuto())
            {
                isAuto[count] = true;
            }
            else
            {
                isAuto[count] = false;
                rx[count] = nic.getRxFlowControl();
                tx[count] = nic.getTxFlowControl();
            }
            count++;
        }

        // on bonded couplets the 1000Mbps nics must agree on autonegotiation;
        // elsewhere autonegotiation is not accepted at all
        int index = 0;
        int seen = 0;
        boolean firstTrue = false;
        // Only NICs whose reported speed is exactly "1000Mbps" are compared, and the first one
        // fixes firstTrue. For example, a first 1000Mbps NIC on auto and a second one manual gives
        // a violation; if no NIC reports 1000Mbps, firstTrue stays false.
        if (isBondedCouplet)
        {
            for (Iterator it = validNics.iterator(); it.hasNext();)
            {
                Info_Network nic = (Info_Network) it.next();
                String speed = Info_Network.getSpeedFromReport(tcpReport, nic);
                if (speed != null && speed.equals("1000Mbps"))
                {
                    if (seen == 0)
                    {
                        firstTrue = isAuto[index];
                        seen++;
                    }
                    else
                    {
                        if (isAuto[index] != firstTrue)
                        {
                            return flagViolation(flowsList, shortname);
                        }
                    }

                }
                index++;
            }
        }
        else
        {
            // Outside bonded couplets, a single autonegotiating NIC is enough for a violation.
            for (int i = 0; i < validNics.size(); i++)
            {
                if (isAuto[i])
                {
                    return flagViolation(flowsList, shortname);
                }
            }
        }

        // all checked nics must share the same Rx setting
        boolean firstRx = false;
        count = 0;
        for (int i = 0; i < validNics.size(); i++)
        {
            // When the first 1000Mbps NIC was auto, auto NICs are left out of the Rx comparison;
            // otherwise every NIC is compared, auto ones with rx false. Rx values true, true,
            // false give a violation at the third.
            if (firstTrue && isAuto[i])
            {
                continue;
            }

            if (count == 0)
            {
                count++;
                firstRx = rx[i];
            }
            else if (rx[i] != firstRx)
            {
                // if we make it here, then we have violation
                return flagViolation(flowsList, shortname);
            }

        }

        // all checked nics must share the same Tx setting
        boolean firstTx = false;
        count = 0;
        for (int i = 0; i < validNics.size(); i++)
        {
            if (firstTrue && isAuto[i])
            {
                continue;
            }

            if (count == 0)
            {
                count++;
                firstTx = tx[i];
            }
            else if (tx[i] != firstTx)
            {
                // if we make it here, then we have violation
                return flagViolation(flowsList, shortname);
            }
        }
        // Reaching here means the autonegotiation, Rx and Tx settings all agreed.
        return null;
    }

    /**
     * Builds the cluster-level violation with the cluster icon and the full list of flow lines.
     */
    private BPObject flagViolation(ArrayList flowsList, String shortname)
    {
        Icon icon = IconNames.getIconNames().clusterTreeNode;
        BPObject bpFlow = new BPObject(this._systemId, shortname, icon);
        bpFlow.setNICFlowControls(flowsList);
        return bpFlow;
    }
}
