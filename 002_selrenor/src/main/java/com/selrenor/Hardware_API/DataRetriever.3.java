package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIDE;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessLevelLimits;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessManagerPort;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessMonitorEntries;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessMonitoringVariablesSupported;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPresetTriggers;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSMTPServer;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSNMPTraps;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSensorLevels;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSystemID;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessVirtualManager;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.Hardware_API.beans.VariableConfigurationCollectionBean;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches device values read over netConn, one field and two flags per value. For each value X,
 * getX fetches only when X_GetNeeded is true, resetX forces a fetch on the next getX, and X_Cached
 * returns the stored field without sending anything. Every getter calls disconnect on an
 * IOException and rethrows it.
 */
public abstract class DataRetriever extends DataConnecter
{

    // Cache variables

    private boolean Is64Bit_Failed = false;
    /**
     * For every cached value, WasReset starts true so the first get fetches, and Failed starts
     * false. Fields without an initializer still start as null.
     */
    private boolean Is64Bit_WasReset = true;
    private Boolean Is64Bit = null;

    private boolean SessionLocale_Failed = false;
    private boolean SessionLocale_WasReset = true;
    private String SessionLocale = null;

    private boolean MonitoringVariablesSupported_Failed = false;
    private boolean MonitoringVariablesSupported_WasReset = true;
    private VariableConfigurationCollectionBean MonitoringVariablesSupported = null;

    private boolean PresetTriggers_Failed = false;
    private boolean PresetTriggers_WasReset = true;
    private VariablePresetCollection PresetTriggers = null;

    private boolean MonitorEntries_Failed = false;
    private boolean MonitorEntries_WasReset = true;
    private MonitorEntryCollectionBean MonitorEntries;

    private boolean SMTPServer_Failed = false;
    private boolean SMTPServer_WasReset = true;
    private Info_SMTPServer SMTPServer = null;

    private boolean SMTPSender_Failed = false;
    private boolean SMTPSender_WasReset = true;
    private String SMTPSender = null;

    private boolean SNMPTraps_Failed = false;
    private boolean SNMPTraps_WasReset = true;
    private List<Info_SNMPTrap> SNMPTraps = null;

    private boolean CommunityTrap_Failed = false;
    private boolean CommunityTrap_WasReset = true;
    private String CommunityTrap = null;

    private boolean ManagerPort_Failed = false;
    private boolean ManagerPort_WasReset = true;
    private Integer ManagerPort = null;

    private boolean SystemID_Failed = false;
    private boolean SystemID_WasReset = true;
    private String SystemID;

    private boolean VirtualManager_Failed = false;
    private boolean VirtualManager_WasReset = true;
    private Boolean VirtualManager;

    private boolean SensorLimits_Failed = false;
    private boolean SensorLimits_WasReset = true;
    private ArrayList<String> SensorLimits;

    private boolean SensorLevels_Failed = false;
    private boolean SensorLevels_WasReset = true;
    private ArrayList<String> SensorLevels;

    private boolean IDE_Failed = false;
    private boolean IDE_WasReset = true;
    private ArrayList<Info_IDE> IDE;

    private boolean ActivePowerSupply_Failed = false;
    private boolean ActivePowerSupply_WasReset = true;
    private String ActivePowerSupply;


    /**
     * Returns true only when the device answers "64" for its architecture path. Versions rejected
     * by isHardwareVersion90Capable always get false.
     */
    public Boolean getIs64Bit() throws IOException, Throwable
    {
        // Runs before the cache check, so it applies even when no request is sent.
        checkEventThread("getIs64Bit");

        if(! getIs64Bit_GetNeeded())
        {
            return Is64Bit;
        }

        // When the version check fails, false is cached without contacting the device.
        // Is64Bit_Failed is not touched.
        if( ! new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()) )
        {
            this.Is64Bit = false;
            this.Is64Bit_WasReset = false;
            return Is64Bit;
        }

        // Logged only when CmcCommFile can write. This runs outside the try, so its failures skip
        // the handlers below.
        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            String is64 = new ProcessString().doProcess(netConn, "get:" + "/lhn/public/system/arch/" );
            // Only the reply "64", in any letter case, gives true. A null reply, "32" or any other
            // text caches false, never null.
            if( is64 != null && is64.equalsIgnoreCase("64") )
                this.Is64Bit = true;
            else
                this.Is64Bit = false;

            // Set only after Is64Bit holds the new answer, so a throw from doProcess leaves the
            // previous value in place.
            this.Is64Bit_WasReset = false;
            return Is64Bit;
        }
        catch(IOException x)
        {
            // Drops the connection and leaves the flags unchanged, so a later call can retry.
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            // Marks the read as failed. Is64Bit keeps whatever it held before this call.
            Is64Bit_Failed = true;
            throw e;
        }
    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getSessionLocale_GetNeeded()
    {
        // True only while WasReset is true and Failed is false. On a fresh object this is true, so
        // the first get fetches. After a success it is false and the stored value is returned.
        // After a non-IO failure it is also false, so later gets return the old value (null if
        // none was ever read) without throwing, until reset is called. An IOException changes
        // neither flag, so this stays true and the next get retries.
        return( (!SessionLocale_WasReset) || (SessionLocale_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getSessionLocale is called
     */
    public void resetSessionLocale()
    {
        // Clears both flags but keeps the stored value, so _Cached still returns the last value
        // until the next get succeeds.
        this.SessionLocale_Failed = false;
        this.SessionLocale_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public String getSessionLocale_Cached()
    {
        return SessionLocale;
    }

    /**
     * Returns the session locale string from the device. Unsupported versions get an empty string,
     * and a non-IO failure leaves the previous value for later calls.
     */
    public String getSessionLocale() throws IOException, Throwable
    {
        checkEventThread("getSessionLocale");

        if(! getSessionLocale_GetNeeded())
            return SessionLocale;

        // getSoftwareVersion runs before the try, so anything it throws neither disconnects nor
        // sets SessionLocale_Failed.
        if( ! new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()) )
        {
            // When the version check fails, an empty string is cached rather than null and no
            // request is sent. Failed stays false, so a reset makes the check run again.
            SessionLocale = "";
            SessionLocale_WasReset = false;
            return SessionLocale;
        }

        // The log header is written before the try, so an error while logging neither disconnects
        // nor marks the value as failed.
        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            // WasReset is cleared only after the assignment succeeds. If doProcess throws,
            // SessionLocale keeps its earlier value.
            SessionLocale = new ProcessString().doProcess(netConn, "get:/lhn/public/system/locale/current_locale/");
            SessionLocale_WasReset = false;
            return SessionLocale;
        }
        catch(IOException x)
        {
            // An IOException is handled apart from other failures: the connection is dropped and
            // both flags are left alone, so the next get sends the request again. This clause must
            // stay ahead of the Throwable clause, because Java rejects a catch that an earlier
            // broader catch makes unreachable.
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            // A failure other than IOException is remembered, so getSessionLocale_GetNeeded turns
            // false and later calls return the stale value instead of retrying.
            SessionLocale_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getMonitoringVariablesSupported_GetNeeded()
    {
        return( (!MonitoringVariablesSupported_WasReset) || (MonitoringVariablesSupported_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getMonitoringVariablesSupported is called
     */
    public void resetMonitoringVariablesSupported()
    {
        this.MonitoringVariablesSupported_Failed = false;
        this.MonitoringVariablesSupported_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public VariableConfigurationCollectionBean getMonitoringVariablesSupported_Cached()
    {
        return MonitoringVariablesSupported;
    }

    /**
     * No version gate: every fetch sends a request through ProcessMonitoringVariablesSupported.
     */
    public VariableConfigurationCollectionBean getMonitoringVariablesSupported() throws IOException, Throwable
    {
        checkEventThread("getMonitoringVariablesSupported");

        if(! getMonitoringVariablesSupported_GetNeeded())
            return MonitoringVariablesSupported;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            MonitoringVariablesSupported = new ProcessMonitoringVariablesSupported().doProcess(netConn);
            MonitoringVariablesSupported_WasReset = false;
            return MonitoringVariablesSupported;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            MonitoringVariablesSupported_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getPresetTriggers_GetNeeded()
    {
        return( (!PresetTriggers_WasReset) || (PresetTriggers_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getPresetTriggers is called
     */
    public void resetPresetTriggers()
    {
        this.PresetTriggers_Failed = false;
        this.PresetTriggers_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public VariablePresetCollection getPresetTriggers_Cached()
    {
        return PresetTriggers;
    }

    public VariablePresetCollection getPresetTriggers() throws IOException, Throwable
    {
        checkEventThread("getPresetTriggers");

        if(! getPresetTriggers_GetNeeded())
            return PresetTriggers;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            PresetTriggers = new ProcessPresetTriggers().doProcess(netConn);
            PresetTriggers_WasReset = false;
            return PresetTriggers;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            PresetTriggers_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getMonitorEntries_GetNeeded()
    {
        return( (!MonitorEntries_WasReset) || (MonitorEntries_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getMonitorEntries is called
     */
    public void resetMonitorEntries()
    {
        this.MonitorEntries_Failed = false;
        this.MonitorEntries_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public MonitorEntryCollectionBean getMonitorEntries_Cached()
    {
        return MonitorEntries;
    }

    public MonitorEntryCollectionBean getMonitorEntries() throws IOException, Throwable
    {
        checkEventThread("getMonitorEntries");

        if(! getMonitorEntries_GetNeeded())
            return MonitorEntries;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            MonitorEntries = new ProcessMonitorEntries().doProcess(netConn);
            MonitorEntries_WasReset = false;
            return MonitorEntries;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            MonitorEntries_Failed = true;
            throw e;
        }

    }

    /**
     * Same rule as the other _GetNeeded methods: true only while reset and not failed.
     */
    public boolean getSMTPServer_GetNeeded()
    {
        return( (!SMTPServer_WasReset) || (SMTPServer_Failed) ? false:true );
    }
    /**
     * Clears both flags and keeps SMTPServer, so getSMTPServer_Cached returns the old server until
     * a new read succeeds.
     */
    public void resetSMTPServer()
    {
        this.SMTPServer_Failed = false;
        this.SMTPServer_WasReset = true;
    }

    /**
     * Returns the stored server, which may be stale or null, and never sends a request.
     */
    public Info_SMTPServer getSMTPServer_Cached()
    {
        return SMTPServer;
    }

    /**
     * No version gate: every fetch sends a request through ProcessSMTPServer.
     */
    public Info_SMTPServer getSMTPServer() throws IOException, Throwable
    {
        checkEventThread("getSMTPServer");

        if(! getSMTPServer_GetNeeded())
            return SMTPServer;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            SMTPServer = new ProcessSMTPServer().doProcess(netConn);
            SMTPServer_WasReset = false;
            return SMTPServer;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            SMTPServer_Failed = true;
            throw e;
        }
    }

    /**
     * True only while reset and not failed.
     */
    public boolean getSMTPSender_GetNeeded()
    {
        return( (!SMTPSender_WasReset) || (SMTPSender_Failed) ? false:true );
    }
    /**
     * Forces the version check and the request to run again on the next getSMTPSender.
     */
    public void resetSMTPSender()
    {
        this.SMTPSender_Failed = false;
        this.SMTPSender_WasReset = true;
    }

    public String getSMTPSender_Cached()
    {
        return SMTPSender;
    }

    /**
     * Returns the SMTP sender string, or an empty string for versions failing the version check.
     */
    public String getSMTPSender() throws IOException, Throwable
    {
        checkEventThread("getSMTPSender");

        if(! getSMTPSender_GetNeeded())
            return SMTPSender;

        // Versions rejected by isHardwareVersion50Capable get an empty sender cached without a
        // request. This gate differs from the one used for the locale.
        if( ! new HardwareVersion().isHardwareVersion50Capable(getSoftwareVersion()) )
        {
            SMTPSender = "";
            SMTPSender_WasReset = false;
            return SMTPSender;
        }

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            SMTPSender = new ProcessString().doProcess(netConn, "get:/lhn/public/network/smtp/sender/" );
            SMTPSender_WasReset = false;
            return SMTPSender;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            SMTPSender_Failed = true;
            throw e;
        }
    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getSNMPTraps_GetNeeded()
    {
        return( (!SNMPTraps_WasReset) || (SNMPTraps_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getSNMPTraps is called
     */
    public void resetSNMPTraps()
    {
        this.SNMPTraps_Failed = false;
        this.SNMPTraps_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public List<Info_SNMPTrap> getSNMPTraps_Cached()
    {
        return SNMPTraps;
    }

    /**
     * The list returned is the stored field itself, so changes a caller makes to it also change
     * what later cached calls return.
     */
    public List<Info_SNMPTrap> getSNMPTraps() throws IOException, Throwable
    {
        checkEventThread("getSNMPTraps");

        if(! getSNMPTraps_GetNeeded())
            return SNMPTraps;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            this.SNMPTraps = new ProcessSNMPTraps().doProcess(netConn);
            this.SNMPTraps_WasReset = false;
            return SNMPTraps;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            this.SNMPTraps_Failed = true;
            throw e;
        }
    }



    /**
     * True only while reset and not failed.
     */
    public boolean getCommunityTrap_GetNeeded()
    {
        return( (!CommunityTrap_WasReset) || (CommunityTrap_Failed) ? false:true );
    }
    /**
     * Forces a new request on the next getCommunityTrap. The stored string is kept until then.
     */
    public void resetCommunityTrap()
    {
        this.CommunityTrap_Failed = false;
        this.CommunityTrap_WasReset = true;
    }

    public String getCommunityTrap_Cached()
    {
        return CommunityTrap;
    }

    /**
     * Reads the trap community string. Unlike getSMTPSender, no version gate applies, so every
     * fetch sends a request.
     */
    public String getCommunityTrap() throws IOException, Throwable
    {
        checkEventThread("getCommunityTrap");

        if(! getCommunityTrap_GetNeeded())
            return CommunityTrap;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            CommunityTrap = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/traps/community/" );
            CommunityTrap_WasReset = false;
            return CommunityTrap;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            CommunityTrap_Failed = true;
            throw e;
        }
    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getManagerPort_GetNeeded()
    {
        return( (!ManagerPort_WasReset) || (ManagerPort_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getManagerPort is called
     */
    public void resetManagerPort()
    {
        this.ManagerPort_Failed = false;
        this.ManagerPort_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public Integer getManagerPort_Cached()
    {
        return ManagerPort;
    }

    public Integer getManagerPort() throws IOException, Throwable
    {
        checkEventThread("getManagerPort");

        if(! getManagerPort_GetNeeded())
            return ManagerPort;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            // Unlike getSessionLocale, getSoftwareVersion is evaluated inside the try here. An
            // IOException from it also disconnects, and any other failure sets ManagerPort_Failed.
            ManagerPort = new ProcessManagerPort().doProcess(netConn, getSoftwareVersion());
            ManagerPort_WasReset = false;
            return ManagerPort;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            ManagerPort_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getSystemID_GetNeeded()
    {
        return( (!SystemID_WasReset) || (SystemID_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getSystemID is called
     */
    public void resetSystemID()
    {
        this.SystemID_Failed = false;
        this.SystemID_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public String getSystemID_Cached()
    {
        return SystemID;
    }

    public String getSystemID() throws IOException, Throwable
    {
        checkEventThread("getSystemID");

        if(! getSystemID_GetNeeded())
            return SystemID;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            // getSoftwareVersion is evaluated inside the try, so its failures go through the same
            // handlers as the request.
            SystemID = new ProcessSystemID().doProcess(netConn, getSoftwareVersion());
            SystemID_WasReset = false;
            return SystemID;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            SystemID_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getVirtualManager_GetNeeded()
    {
        return( (!VirtualManager_WasReset) || (VirtualManager_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getVirtualManager is called
     */
    public void resetVirtualManager()
    {
        this.VirtualManager_Failed = false;
        this.VirtualManager_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public Boolean getVirtualManager_Cached()
    {
        return VirtualManager;
    }

    public Boolean getVirtualManager() throws IOException, Throwable
    {
        checkEventThread("getVirtualManager");

        if(! getVirtualManager_GetNeeded())
            return VirtualManager;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            // getSoftwareVersion is evaluated inside the try, so its failures go through the same
            // handlers as the request.
            VirtualManager = new ProcessVirtualManager().doProcess(netConn, getSoftwareVersion());
            VirtualManager_WasReset = false;
            return VirtualManager;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            VirtualManager_Failed = true;
            throw e;
        }
    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getSensorLimits_GetNeeded()
    {
        return( (!SensorLimits_WasReset) || (SensorLimits_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getSensorLimits is called
     */
    public void resetSensorLimits()
    {
        this.SensorLimits_Failed = false;
        this.SensorLimits_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public ArrayList<String> getSensorLimits_Cached()
    {
        return SensorLimits;
    }

    /**
     * The same stored list is returned on every cached call until the next successful fetch
     * replaces it.
     */
    public ArrayList<String> getSensorLimits() throws IOException, Throwable
    {
        checkEventThread("getSensorLimits");

        if(! getSensorLimits_GetNeeded())
            return SensorLimits;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            SensorLimits = new ProcessLevelLimits().doProcess(netConn);
            SensorLimits_WasReset = false;
            return SensorLimits;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            SensorLimits_Failed = true;
            throw e;
        }
    }
      /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getSensorLevels_GetNeeded()
    {
        return( (!SensorLevels_WasReset) || (SensorLevels_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getSensorLevels is called
     */
    public void resetSensorLevels()
    {
        this.SensorLevels_Failed = false;
        this.SensorLevels_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public ArrayList<String> getSensorLevels_Cached()
    {
        return SensorLevels;
    }

    /**
     * The same stored list is returned on every cached call until the next successful fetch
     * replaces it.
     */
    public ArrayList<String> getSensorLevels() throws IOException, Throwable
    {
        checkEventThread("getSensorLevels");

        if(! getSensorLevels_GetNeeded())
            return SensorLevels;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            SensorLevels = new ProcessSensorLevels().doProcess(netConn);
            SensorLevels_WasReset = false;
            return SensorLevels;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            SensorLevels_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getIDE_GetNeeded()
    {
        return( (!IDE_WasReset) || (IDE_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getIDE is called
     */
    public void resetIDE()
    {
        this.IDE_Failed = false;
        this.IDE_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public ArrayList<Info_IDE> getIDE_Cached()
    {
        return IDE;
    }

    /**
     * The same stored list is returned on every cached call until the next successful fetch
     * replaces it.
     */
    public ArrayList<Info_IDE> getIDE() throws IOException, Throwable
    {
        checkEventThread("getIDE");

        if(! getIDE_GetNeeded())
            return IDE;

        if(CmcCommFile.get().canWriteToFile()) { CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); }
        try
        {
            IDE = new ProcessIDE().doProcess(netConn);
            IDE_WasReset = false;
            return IDE;
        }
        catch(IOException x)
        {
            disconnect();
            throw x;
        }
        catch(Throwable e)
        {
            IDE_Failed = true;
            throw e;
        }

    }

    /**
     * Use this to determine if the cache should be used. Used to keep callers from having to use a try/catch block when they just want the cached value
     * @return Returns true if the cache was just reset. Returns false if a Throwable was thrown or it is still in a cache
     */
    public boolean getActivePowerSupply_GetNeeded()
    {
        return( (!ActivePowerSupply_WasReset) || (ActivePowerSupply_Failed) ? false:true );
    }
    /**
     * Marks the cache variable to be reset. The value will be retrieved the next time getActivePowerSupply is called
     */
    public void resetActivePowerSupply()
    {
        this.ActivePowerSupply_Failed = false;
        this.ActivePowerSupply_WasReset = true;
    }

    /**
     * Returns the value in the cache without retrieving it
     * @return Your cached value, which may be out of date, or null if it was never read.
     */
    public String getActivePowerSupply_Cached()
    {
        return ActivePowerSupply;
    }

}
