/*
 * Decodes a manager record from a DbdMessage and exposes it for display and status checks. The
 * NameId superclass reads the id and name first. The constructor then reads the version, MD5 and
 * serial id, and after that the virtual, failover, address and upgrade-version fields, depending
 * on which Global capability checks pass. Host name and node version are looked up through
 * HydraDataModel, keyed by the serial id.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import java.io.Serializable;

public class Manager extends NameId implements Serializable {

    private static final long serialVersionUID = 6192167492834220436L;
    private DbString version;
    private MD5 md5;
    private Name serialId;
    private MD5 virtual_md5;
    private boolean isVirtual = false;
    private boolean isFailoverManager = false;
    public SystemAddress ipAndPort = new SystemAddress();
    /**
     * Starts empty, so getXGradeVersions returns a zero-length array rather than null when the
     * canDo65Stuff block does not run.
     */
    private int[] xgrade_version = new int[0];

    /**
     * Fields are read in wire order. Each gated block must run for exactly the message versions
     * that carry it, or every later field is read from the wrong offset.
     */
    Manager(DbdMessage message, Global global) throws Exception {
        super(message, global);
        version = new DbString(message);
        md5 = new MD5(message);
        serialId = new Name(message, global);
        if (global.canDo41Stuff()) {
            isVirtual = message.pop_bool();
            if (global.canDo70Stuff()) {
                isFailoverManager = message.pop_bool();
            }
            if (global.canDo120Stuff()) {
                // read and ignored
                message.pop_bool();
            }
            // Read after the optional booleans, so those pops must consume their bytes even when
            // the value is dropped.
            virtual_md5 = new MD5(message);
        }
        if (global.canDo42Stuff()) {
            /*uint8[sizeof(SystemAddress)]*/
            ipAndPort = new SystemAddress(message);
        }
        if (global.canDo65Stuff()) {
            /*u_int32 */long xversionsize = message.pop_uint32();
            // Each upgrade version is a 4-byte value, so a count above sizeof() / 4 cannot fit.
            // With sizeof() at 12, any count above 3 throws before the array is allocated.
            if (xversionsize < 0 || xversionsize > message.sizeof() / 4) {
                throw new Exception("Manager upgrade version count " + xversionsize + " exceeds the message length");
            }
            xgrade_version = new int[(int) xversionsize];
            for (int i = 0; i < xgrade_version.length; i++) {
                /* u_int32 */ xgrade_version[i] = (int) message.pop_uint32();
            }
        }

    }   // done with manager constructor================================================================


    public Name getManagerName() {
            return getNameIdName();
    }

    public int[] getXGradeVersions() {
        return xgrade_version;
    }

    public String getHostName(String domainName) {
        return HydraDataModel.getOurDataModel().getNsmOrStoreHostName(serialId.toString(), "", domainName);
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public String toString(Global global, int indent, String domainName) {
        // Managers not marked as failover fall back to the one-line name and id text from NameId,
        // ignoring indent and domainName.
        if (!isFailoverManager())
            return super.toString();

        StringBuffer sb = new StringBuffer();
        sb.append(Global.createXSpaces(indent)+ApplicationMessages.getFormattedString("Manager.hostnameFormat", new Object[] {getHostName(domainName)}) + "\n");
        CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceByHostname(getHostName(domainName));
        // A null device means the host name is not in the data model, so a not-found line replaces
        // the node version.
        if (nsm != null)
            sb.append(Global.createXSpaces(indent)+ApplicationMessages.getFormattedString("Manager.nodeVersionFormat", new Object[] {nsm.getNsmSoftwareVersion()}) + "\n");
        else
            sb.append(Global.createXSpaces(indent)+ApplicationMessages.getString("Manager.nodeVersionNodeNotFound") + "\n");
        sb.append(Global.createXSpaces(indent)+ApplicationMessages.getFormattedString("Manager.managerVersionFormat", new Object[] {getManagerVersion()}) + "\n");
        sb.append(Global.createXSpaces(indent) + ipAndPort.toString() + "\n");
        sb.append(Global.createXSpaces(indent)+ApplicationMessages.getFormattedString("Manager.serialNumberFormat", new Object[] {serialId.toString()}) + "\n");
        return sb.toString();
    }

    public boolean isVirtualAndRunning() {
        // isVirtual is only set inside the canDo41Stuff block, which also decodes virtual_md5, so
        // the short-circuit keeps an unset virtual_md5 from being read. An all-zero MD5 counts as
        // not running.
        if (isVirtual() && !virtual_md5.isZero())
            return true;
        return false;
    }

    public boolean isFailoverManager() {
        return isFailoverManager;
    }

    public Name getSerialId() {
        return serialId;
    }

    public MD5 getMD5() {
        return md5;
    }

    public DbString getManagerVersion() {
        return version;
    }
}   // end of manager=======================================================
