package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBackplane;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessCPUInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDriveIdLedInformation;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFan;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPairedBayInformation;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSanIqConfig;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessUnmapMemory;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Backplane;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_CPU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DriveIdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Fan;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.i18n.ApplicationMessages;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Retrieves hardware information from the device and caches it until it is reset.
 */
public abstract class DataRetriever extends DataConnecter
{
    /** The network interface card list. */
    private ArrayList<Info_Network> NicList = null;
    /** For efficiency, only get RaidConfigShow from hardware once. true = error accessing info */
    private boolean RaidConfigShow_Failed = false;
    /** For efficiency, only get RaidConfigShow from hardware once. true = has been cleared (set) */
    private boolean RaidConfigShow_WasReset = true;
    /** For efficiency, only get RaidConfigShow from hardware once. null = not retrieved yet */
    private Boolean RaidConfigShow = null;
    /** For efficiency, only get DiskSetupButtonShow from hardware once. true = error accessing info */
    private boolean DiskSetupButtonShow_Failed = false;
    /** For efficiency, only get DiskSetupButtonShow from hardware once. true = has been cleared (set) */
    private boolean DiskSetupButtonShow_WasReset = true;
    /** For efficiency, only get DiskSetupButtonShow from hardware once. null = not retrieved yet */
    private Boolean DiskSetupButtonShow = null;
    /** For efficiency, only get SnmpButtonShow from hardware once. true = error accessing info */
    private boolean SnmpButtonShow_Failed = false;
    /** For efficiency, only get SnmpButtonShow from hardware once. true = has been cleared (set) */
    private boolean SnmpButtonShow_WasReset = true;
    /** For efficiency, only get SnmpButtonShow from hardware once. null = not retrieved yet */
    private Boolean SnmpButtonShow = null;
    /** For efficiency, only get CpuInfo from hardware once. true = error accessing info */
    private boolean CpuInfo_Failed = false;
    /** For efficiency, only get CpuInfo from hardware once. true = has been cleared (set) */
    private boolean CpuInfo_WasReset = true;
    /** For efficiency, only get CpuInfo from hardware once. null = not retrieved yet */
    private ArrayList<Info_CPU> CpuInfo = null;
    /** For efficiency, only get Hardware64Bit from hardware once. true = error accessing info */
    private boolean Hardware64Bit_Failed = false;
    /** For efficiency, only get Hardware64Bit from hardware once. true = has been cleared (set) */
    private boolean Hardware64Bit_WasReset = true;
    /** For efficiency, only get Hardware64Bit from hardware once. false until retrieved */
    private Boolean Hardware64Bit = false;
    /** For efficiency, only get DriveIdLedInformation from hardware once. true = error accessing info */
    private boolean DriveIdLedInformation_On = false;
    /** For efficiency, only get DriveIdLedInformation from hardware once. true = has been cleared (set) */
    private boolean DriveIdLedInformation_WasReset = true;
    /** For efficiency, only get DriveIdLedInformation from hardware once. null = not retrieved yet */
    private ArrayList<Info_DriveIdLed> DriveIdLedInformation = null;
    /** For efficiency, only get PairedBay from hardware once. false = not set */
    private boolean _bPairedBayRetrieved = false;
    /** For efficiency, only get PairedBay from hardware once. null = not retrieved yet */
    private Info_PairedBay PairedBay = null;
    /** For efficiency, only get SanIqConfig from hardware once. false = not set */
    private boolean _bSanIqConfigRetrieved = false;
    /** For efficiency, only get SanIqConfig from hardware once. null = not retrieved yet */
    private String SanIqConfig = null;
    /** For efficiency, only get ReportTCPIP from hardware once. true = error accessing info */
    private boolean ReportTCPIP_Failed = false;
    /** For efficiency, only get ReportTCPIP from hardware once. true = has been cleared (set) */
    private boolean ReportTCPIP_WasReset = true;
    /** For efficiency, only get ReportTCPIP from hardware once. null = not retrieved yet */
    private HALReport_XML ReportTCPIP = null;
    /** For efficiency, only get ReportTCPIPStatus from hardware once. true = error accessing info */
    private boolean ReportTCPIPStatus_Failed = false;
    /** For efficiency, only get ReportTCPIPStatus from hardware once. true = has been cleared (set) */
    private boolean ReportTCPIPStatus_WasReset = true;
    /** For efficiency, only get ReportTCPIPStatus from hardware once. null = not retrieved yet */
    private HALReport_XML ReportTCPIPStatus = null;
    /** For efficiency, only get BackplaneList from hardware once. true = error accessing info */
    private boolean BackplaneList_Failed = false;
    /** For efficiency, only get BackplaneList from hardware once. true = has been cleared (set) */
    private boolean BackplaneList_WasReset = true;
    /** For efficiency, only get BackplaneList from hardware once. null = not retrieved yet */
    private ArrayList<Info_Backplane> BackplaneList = null;
    /** For efficiency, only get FanList from hardware once. true = error accessing info */
    private boolean FanList_Failed = false;
    /** For efficiency, only get FanList from hardware once. true = has been cleared (set) */
    private boolean FanList_WasReset = true;
    /** For efficiency, only get FanList from hardware once. null = not retrieved yet */
    private ArrayList<Info_Fan> FanList = null;
    /** For efficiency, only get TemperatureList from hardware once. true = error accessing info */
    private boolean TemperatureList_Failed = false;
    /** For efficiency, only get TemperatureList from hardware once. true = has been cleared (set) */
    private boolean TemperatureList_WasReset = true;
    /** For efficiency, only get TemperatureList from hardware once. null = not retrieved yet */
    private ArrayList<Info_Temperature> TemperatureList = null;
    /**
    Gets RaidConfigShow, reading it from the hardware when needed.
    @return Whether the RAID reconfiguration is shown.
    */
    public Boolean getRaidConfigShow() throws IOException, Throwable
    {
        checkEventThread("getRaidConfigShow");
        // The cached value comes back both after a successful read and after a failed one. After a
        // failure, later calls return the previous value (null if it was never read) without
        // throwing, until it is reset.
        if(!getRaidConfigShow_GetNeeded())
            return RaidConfigShow;
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        String sSoftwareVersion = getSoftwareVersion();
        // When isHardwareVersion63SP1Capable is false, the device is not asked. The button is
        // taken as shown, and clearing WasReset caches that default like a real reply.
        if (Version.isHardwareVersion63SP1Capable(sSoftwareVersion) == false) { // doesn't support RaidConfigShow
            // new Boolean makes a fresh object each time, so callers must compare with equals or
            // booleanValue, not ==.
            RaidConfigShow = new Boolean(true);
            RaidConfigShow_WasReset = false;
            return RaidConfigShow;
        }
        // The header is written only when the comm file accepts writes. It goes out before the
        // command, so the logged exchange follows it.
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            ProcessString proc = new ProcessString();
            String sGetString = "get:/lhn/public/system/dsp/getFunctionString/reconfigure_raid_show/";
            // On isHardwareVersion90Capable versions the flag is read from the feature path
            // instead of the dsp function-string path. The reply is parsed the same way either
            // way.
            if(Version.isHardwareVersion90Capable(sSoftwareVersion))
                sGetString = "get:/lhn/public/system/info/feature/GUI_BUTTON/reconfigure_raid_show/";
            String strRet = proc.doProcess(netConn, sGetString);
            // Only "no", in any case, gives false. Any other reply, including an empty one, gives
            // true. A null reply throws NullPointerException here, and the Throwable branch
            // records it as a failure.
            if (strRet.compareToIgnoreCase("no") == 0)
                RaidConfigShow = new Boolean(false);
            else
                RaidConfigShow = new Boolean(true);
            RaidConfigShow_WasReset = false;
        }
        catch (IOException ex)
        {
            // Only IOException disconnects. The Failed flag stays false and WasReset stays true,
            // so the first call after reconnecting reads again. This catch must stay ahead of the
            // Throwable one, because Java rejects a subclass catch placed after its superclass.
            disconnect();
            throw ex;
        }
        catch (Throwable ex)
        {
            // A non-IO error sets Failed, which makes the get-needed check false, so no further
            // reads happen until it is reset.
            RaidConfigShow_Failed = true;
            throw ex;
        }
        return RaidConfigShow;
    }
    /*
      Gets whether DiskSetupButtonShow needs to be read from the hardware.
      @return True when DiskSetupButtonShow has been cleared and not failed.
    */
    public boolean getDiskSetupButtonShow_GetNeeded() { return DiskSetupButtonShow_WasReset && !DiskSetupButtonShow_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetDiskSetupButtonShow()
    {
        // Both fields must change. Either one alone leaves the get-needed check false, and the
        // next get would not read.
        DiskSetupButtonShow_Failed = false;
        DiskSetupButtonShow_WasReset = true;
    }
    /*
      Gets DiskSetupButtonShow without reading it from the hardware.
      @return The cached DiskSetupButtonShow.
    */
    public Boolean getDiskSetupButtonShow_Cached() { return DiskSetupButtonShow; }
    /*
      Gets DiskSetupButtonShow, reading it from the hardware when needed.
      @return Whether the disk setup button is shown.
    */
    public Boolean getDiskSetupButtonShow() throws IOException, Throwable
    {
        checkEventThread("getDiskSetupButtonShow");
        if(!getDiskSetupButtonShow_GetNeeded())
            return DiskSetupButtonShow;
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        String sSoftwareVersion = getSoftwareVersion();
        // Same default as for RaidConfigShow: when isHardwareVersion63SP1Capable is false, true is
        // cached without asking the device.
        if (Version.isHardwareVersion63SP1Capable(sSoftwareVersion) == false) { // doesn't support DiskSetupButtonShow
            DiskSetupButtonShow = new Boolean(true);
            DiskSetupButtonShow_WasReset = false;
            return DiskSetupButtonShow;
        }
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            ProcessString proc = new ProcessString();            
            String sGetString = "get:/lhn/public/system/dsp/getFunctionString/disksetup_button_show/";
            if(Version.isHardwareVersion90Capable(sSoftwareVersion))
                sGetString = "get:/lhn/public/system/info/feature/GUI_BUTTON/disksetup_button_show/";
            String strRet = proc.doProcess(netConn, sGetString);
            // Only "no", in any case, gives false. Everything else, including an empty reply,
            // gives true.
            if (strRet.compareToIgnoreCase("no") == 0)
                DiskSetupButtonShow = new Boolean(false);
            else
                DiskSetupButtonShow = new Boolean(true);
            DiskSetupButtonShow_WasReset = false;
        }
        catch (IOException ex)
        {
            // A disconnect leaves Failed clear and WasReset set, so the next call retries.
            disconnect();
            throw ex;
        }
        catch (Throwable ex)
        {
            // Further calls return the previous value without reading until
            // resetDiskSetupButtonShow runs.
            DiskSetupButtonShow_Failed = true;
            throw ex;
        }
        return DiskSetupButtonShow;
    }
    /*
      Gets whether SnmpButtonShow needs to be read from the hardware.
      @return True when SnmpButtonShow has been cleared and not failed.
    */
    public boolean getSnmpButtonShow_GetNeeded() { return SnmpButtonShow_WasReset && !SnmpButtonShow_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetSnmpButtonShow()
    {
        // Clearing Failed is what re-enables reads after an error. Setting WasReset alone would
        // not.
        SnmpButtonShow_Failed = false;
        SnmpButtonShow_WasReset = true;
    }
    /*
      Gets SnmpButtonShow without reading it from the hardware.
      @return The cached SnmpButtonShow.
    */
    public Boolean getSnmpButtonShow_Cached() { return SnmpButtonShow; }
    /*
      Gets SnmpButtonShow, reading it from the hardware when needed.
      @return Whether the SNMP button is shown.
    */
    public Boolean getSnmpButtonShow() throws IOException, Throwable
    {
        checkEventThread("getSnmpButtonShow");
        if(!getSnmpButtonShow_GetNeeded())
            return SnmpButtonShow;
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        String sSoftwareVersion = getSoftwareVersion();
        // Same default: true is cached without asking the device when
        // isHardwareVersion63SP1Capable is false.
        if (Version.isHardwareVersion63SP1Capable(sSoftwareVersion) == false) { // doesn't support SnmpButtonShow
            SnmpButtonShow = new Boolean(true);
            SnmpButtonShow_WasReset = false;
            return SnmpButtonShow;
        }
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            ProcessString proc = new ProcessString();
            String sGetString = "get:/lhn/public/system/dsp/getFunctionString/snmp_button_show/";
            if(Version.isHardwareVersion90Capable(sSoftwareVersion))
                sGetString = "get:/lhn/public/system/info/feature/GUI_BUTTON/snmp_button_show/";
            String strRet = proc.doProcess(netConn, sGetString);
            // Only "no", in any case, gives false. Any other reply gives true.
            if (strRet.compareToIgnoreCase("no") == 0)
                SnmpButtonShow = new Boolean(false);
            else
                SnmpButtonShow = new Boolean(true);
            SnmpButtonShow_WasReset = false;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }
        catch (Throwable ex)
        {
            // Further calls return the previous value without reading until resetSnmpButtonShow
            // runs.
            SnmpButtonShow_Failed = true;
            throw ex;
        }
        return SnmpButtonShow;
    }
    /*
      Gets whether CpuInfo needs to be read from the hardware.
      @return True when CpuInfo has been cleared and not failed.
    */
    public boolean getCPUInfo_GetNeeded() { return CpuInfo_WasReset && !CpuInfo_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetCPUInfo()
    {
        // Clearing Failed is what re-enables reads after an error. Setting WasReset alone would
        // not.
        CpuInfo_Failed = false;
        CpuInfo_WasReset = true;
    }
    /*
      Gets CpuInfo without reading it from the hardware.
      @return The cached CPU information list.
    */
    public ArrayList<Info_CPU> getCPUInfo_Cached() { return CpuInfo; }
    /*
      Gets CpuInfo, reading it from the hardware when needed.
      @return The CPU information list.
    */
    public ArrayList<Info_CPU> getCPUInfo() throws IOException, Throwable
    {
        checkEventThread("getCPUInfo");
        if(!getCPUInfo_GetNeeded())
            return CpuInfo;
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            // If doProcess throws, CpuInfo keeps its previous list, and that list is what later
            // calls return while Failed is set.
            CpuInfo = new ProcessCPUInfo().doProcess(netConn, getSoftwareVersion());
            CpuInfo_WasReset = false;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }
        catch (Throwable ex)
        {
            // From here on getCPUInfo_GetNeeded is false until resetCPUInfo runs.
            CpuInfo_Failed = true;
            throw ex;
        }
        return CpuInfo;
    }
    /*
      Gets whether Hardware64Bit needs to be read from the hardware.
      @return True when Hardware64Bit has been cleared and not failed.
    */
    public boolean getHardware64Bit_GetNeeded() { return Hardware64Bit_WasReset && !Hardware64Bit_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetHardware64Bit()
    {
        Hardware64Bit_Failed = false;
        Hardware64Bit_WasReset = true;
    }
    /*
      Gets Hardware64Bit without reading it from the hardware.
      @return The cached Hardware64Bit.
    */
    public Boolean getHardware64Bit_Cached() { return Hardware64Bit; }
    /*
      Gets Hardware64Bit, reading it from the hardware when needed.
      @return True when the CPU flags report long mode (64 bit).
    */
    public Boolean getHardware64Bit() throws IOException, Throwable
    {
        checkEventThread("getHardware64Bit");
        // Hardware64Bit starts false rather than null. Before the first read, and after a failure,
        // both this getter and getHardware64Bit_Cached return false.
        if(!getHardware64Bit_GetNeeded())
            return Hardware64Bit;
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            ProcessString proc = new ProcessString();
            String sRet = proc.doProcess(netConn, "get:/lhn/public/system/info/cpuinfo/flags/");
            // The spaces around lm require a whole flag. "fpu lm nx" matches, while "lahf_lm" does
            // not. A flag that is first or last in the reply has no space on one side and is not
            // matched.
            if (sRet.contains(" lm ") == true)
                Hardware64Bit = new Boolean(true);
            else
                Hardware64Bit = new Boolean(false);
            Hardware64Bit_WasReset = false;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }                              
        catch (Throwable ex)
        {
            // Further calls return the last value, false if never read, until resetHardware64Bit
            // runs.
            Hardware64Bit_Failed = true;                            
            throw ex;
        }
        return Hardware64Bit;
    }
    /*
      Gets whether DriveIdLedInformation needs to be read from the hardware.
      @return True when DriveIdLedInformation has been cleared and not failed.
    */
    public boolean getDriveIdLedInformation_GetNeeded() { return DriveIdLedInformation_WasReset && !DriveIdLedInformation_On; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetDriveIdLedInformation()
    {
        // DriveIdLedInformation_On acts as the failure flag here. It must be cleared together with
        // WasReset for the next get to read.
        DriveIdLedInformation_On = false;
        DriveIdLedInformation_WasReset = true;
    }
    /*
      Gets DriveIdLedInformation without reading it from the hardware.
      @return The cached drive ID LED information list.
    */
    public ArrayList<Info_DriveIdLed> getDriveIdLedInformation_Cached() { return DriveIdLedInformation; }
    /*
      Gets DriveIdLedInformation, reading it from the hardware when needed.
      @return The drive ID LED information list.
    */
    public ArrayList<Info_DriveIdLed> getDriveIdLedInformation() throws IOException, Throwable {
        checkEventThread("getDriveIdLedInformation");
        if(!getDriveIdLedInformation_GetNeeded())
            return DriveIdLedInformation;
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        // getSoftwareVersion is called again below rather than reused, so it is read twice on this
        // path.
        if(Version.isHardwareVersion85SP1Capable(getSoftwareVersion()) == false)
        {
            // When isHardwareVersion85SP1Capable is false, nothing is read. Marking the value as
            // read keeps the list as it was, null if it was never fetched, so callers must handle
            // null.
            DriveIdLedInformation_WasReset = false;
            return DriveIdLedInformation;
        }
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            DriveIdLedInformation = new ProcessDriveIdLedInformation().doProcess(netConn, getSoftwareVersion());
            DriveIdLedInformation_WasReset = false;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }                              
        catch (Throwable ex)
        {
            // Setting DriveIdLedInformation_On makes getDriveIdLedInformation_GetNeeded false
            // until resetDriveIdLedInformation runs.
            DriveIdLedInformation_On = true;                 
            throw ex;
        }
        return DriveIdLedInformation;
    }
    /*
      Reads UnmapMemory from the hardware; it is not cached.
      @return The unmap memory information.
    */
    public Info_UnmapMemory getUnmapMemory() throws IOException, Throwable
    {
        checkEventThread("getUnmapMemory");
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            // UnmapMemory is not cached, so every call reads the device. The Throwable branch only
            // rethrows, so no state changes.
            return new ProcessUnmapMemory().doProcess(netConn, getSoftwareVersion());
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }                              
        catch (Throwable ex)
        {
            throw ex;
        }
    }
    /*
      Gets whether PairedBay still needs to be retrieved.
      @return True when PairedBay has not been retrieved.
    */
    public boolean getPairedBay_GetNeeded() { return !_bPairedBayRetrieved; }
    /*
      Gets PairedBay without reading it from the hardware.
      @return The paired bay information.
    */
    public Info_PairedBay getPairedBay_Cached() { return PairedBay; }
    /*
      Gets PairedBay, reading it from the hardware once.
      @return The paired bay information.
    */
    public Info_PairedBay getPairedBay() throws IOException, Throwable {
        checkEventThread("getPairedBay");
        // PairedBay has only a retrieved flag and no failure flag. Once read, it is returned for
        // as long as that flag stays set.
        if(!getPairedBay_GetNeeded())
            return PairedBay;
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            PairedBay = new ProcessPairedBayInformation().doProcess(netConn, getSoftwareVersion());
            // The flag is set only after doProcess returns, so a failed read is tried again on the
            // next call.
            _bPairedBayRetrieved = true;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }                              
        catch (Throwable ex)
        {
            // A non-IO failure leaves no mark, unlike the WasReset/Failed pairs, so the next call
            // asks the device again.
            throw ex;
        }
        return PairedBay;
    }
    /*
      Gets whether SanIqConfig still needs to be retrieved.
      @return True when SanIqConfig has not been retrieved.
    */
    public boolean getSanIqConfig_GetNeeded() { return !_bSanIqConfigRetrieved; }
    /*
      Gets SanIqConfig without reading it from the hardware.
      @return The SAN IQ configuration.
    */
    public String getSanIqConfig_Cached() { return SanIqConfig; }
    /*
      Gets SanIqConfig, reading it from the hardware once.
      @return The SAN IQ configuration.
    */
    public String getSanIqConfig() throws IOException, Throwable
    {
        // This getter does not call checkEventThread first, unlike the others here.
        if(!getSanIqConfig_GetNeeded())
            return SanIqConfig;
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            SanIqConfig = new ProcessSanIqConfig().doProcess(netConn, getSoftwareVersion());
            // Set only after a successful read, so a failed read is retried on the next call.
            _bSanIqConfigRetrieved = true;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }                              
        catch (Throwable ex)
        {
            throw ex;
        }
        return SanIqConfig;
    }
    /**
    If running on the Event Dispatch Thread, throws an error. Otherwise does nothing.
    @param methodName Data getting method name in error message.
    */
    private void checkEventThread(String methodName) throws Throwable {
        // Every getter that calls this does so first, before any read over netConn, so a call made
        // on the Swing event thread fails at once and changes no cached state. Fetch from a worker
        // thread and use the _Cached getters on the event thread.
        if(SwingUtilities.isEventDispatchThread())
            throw new Throwable(ApplicationMessages.getFormattedString("DataRetriever.eventThreadErrorMessage", new Object[] { methodName }));
    }
    /*
      Gets whether ReportTCPIP needs to be read from the device.
      @return True when ReportTCPIP has been cleared and not failed.
    */
    public boolean getReportTCPIP_GetNeeded() { return ReportTCPIP_WasReset && !ReportTCPIP_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetReportTCPIP()
    {
        ReportTCPIP_Failed = false;
        ReportTCPIP_WasReset = true;
    }
    /**
    Gets ReportTCPIP without reading it from the device.
    @return The TCP/IP report.
    */
    public HALReport_XML getReportTCPIP_Cached() { return ReportTCPIP; }
    /**
    Gets ReportTCPIP from the device. Only reads it on version 9.5 or later and when getHalEnabled().
    @return The TCP/IP report.
    @throws IOException Error attempting to communicate with the device.
    @throws Throwable Error retrieving or processing the report.
    */
    public HALReport_XML getReportTCPIP() throws IOException, Throwable
    {
        checkEventThread("getReportTCPIP");
        if(!getReportTCPIP_GetNeeded())
            return ReportTCPIP;
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        // The device is read only when isHardwareVersion95Capable and getHalEnabled both hold.
        // Otherwise WasReset is cleared without a read, and the report stays as it was, null if
        // never read, until reset.
        if(Version.isHardwareVersion95Capable(getSoftwareVersion()) && getHalEnabled()) {
            if (CmcCommFile.get().canWriteToFile())
                CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
            try {
                ProcessString proc = new ProcessString();                            
                String sCommand = "get:/lhn/public/network/group/xml/tcpIp/";
                String sInfo = proc.doProcess(netConn, sCommand);
                // A null reply leaves WasReset set, so the next call asks again.
                if(sInfo != null) {
                    ReportTCPIP = HALReport_XML.processXmlReport(sInfo);
                    ReportTCPIP_WasReset = false;
                }
                // NicList is shared with getReportTCPIPStatus. Each converter receives the current
                // list and its result replaces it, so both reports feed the same list.
                NicList = ReportTCPIP.convertTCPIPToNicList(NicList);
            }
            catch (IOException ex)
            {
                disconnect();
                throw ex;
            }
            catch (Throwable ex)
            {
                // Failed is set even when the report itself was already stored above, so the
                // get-needed check stays false until resetReportTCPIP runs.
                ReportTCPIP_Failed = true;
                throw ex;
            }
        } else
            ReportTCPIP_WasReset = false;
        return ReportTCPIP;
    }
    /*
      Gets whether ReportTCPIPStatus needs to be read from the device.
      @return True when ReportTCPIPStatus has been cleared and not failed.
    */
    public boolean getReportTCPIPStatus_GetNeeded() { return ReportTCPIPStatus_WasReset && !ReportTCPIPStatus_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetReportTCPIPStatus()
    {
        // Clearing Failed is what re-enables reads after an error. Setting WasReset alone would
        // not.
        ReportTCPIPStatus_Failed = false;
        ReportTCPIPStatus_WasReset = true;
    }
    /**
    Gets ReportTCPIPStatus without reading it from the device.
    @return The TCP/IP status report.
    */
    public HALReport_XML getReportTCPIPStatus_Cached() { return ReportTCPIPStatus; }
    /**
    Gets ReportTCPIPStatus from the device. Only reads it on version 9.5 or later and when getHalEnabled().
    @return The TCP/IP status report.
    @throws IOException Error attempting to communicate with the device.
    @throws Throwable Error retrieving or processing the report.
    */
    public HALReport_XML getReportTCPIPStatus() throws IOException, Throwable
    {
        checkEventThread("getReportTCPIPStatus");
        if(!getReportTCPIPStatus_GetNeeded())
            return ReportTCPIPStatus;
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        // Same gate as for ReportTCPIP: without both isHardwareVersion95Capable and getHalEnabled,
        // the current value is cached as read.
        if(Version.isHardwareVersion95Capable(getSoftwareVersion()) && getHalEnabled()) {
            if (CmcCommFile.get().canWriteToFile())
                CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
            try {
                ProcessString proc = new ProcessString();                            
                String sCommand = "get:/lhn/public/network/group/xml/tcpStatus/";
                String sInfo = proc.doProcess(netConn, sCommand);
                // A null reply leaves WasReset set, so the next call retries.
                if(sInfo != null) {
                    ReportTCPIPStatus = HALReport_XML.processXmlReport(sInfo);
                    ReportTCPIPStatus_WasReset = false;
                }
                // This updates the NicList that the TCP/IP report also writes, passing in its
                // current contents.
                NicList = ReportTCPIPStatus.convertTCPIPStatusToNicList(NicList);
            }
            catch (IOException ex)
            {
                disconnect();
                throw ex;
            }
            catch (Throwable ex)
            {
                ReportTCPIPStatus_Failed = true;
                throw ex;
            }
        } else
            ReportTCPIPStatus_WasReset = false;
        return ReportTCPIPStatus;
    }
    /*
      Gets whether BackplaneList needs to be read from the hardware.
      @return True when BackplaneList has been cleared and not failed.
    */
    public boolean getBackplaneList_GetNeeded() { return BackplaneList_WasReset && !BackplaneList_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetBackplaneList()
    {
        BackplaneList_Failed = false;
        BackplaneList_WasReset = true;
    }
    /*
      Gets BackplaneList without reading it from the hardware.
      @return The cached backplane information list.
    */
    public ArrayList<Info_Backplane> getBackplaneList_Cached() { return BackplaneList; }
    /*
      Retrieves the backplane information.
      @return The backplane information list.
    */
    public ArrayList<Info_Backplane> getBackplaneList() throws IOException, Throwable
    {
        checkEventThread("getBackplaneList");
        if(!getBackplaneList_GetNeeded())
            return BackplaneList;
        // The version is read once and reused for both the capability check and ProcessBackplane.
        String sSoftwareVersion = getSoftwareVersion();
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        // When isHardwareVersion70Capable is false, an empty list is cached instead of null, so
        // callers can iterate it directly on this path.
        if(!Version.isHardwareVersion70Capable(sSoftwareVersion)) {
            BackplaneList = new ArrayList<Info_Backplane>();
            BackplaneList_WasReset = false;
            return BackplaneList;
        }
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            BackplaneList = new ProcessBackplane().doProcess(netConn, sSoftwareVersion);
            BackplaneList_WasReset = false;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }
        catch (Throwable ex)
        {
            // Further calls return the previous list without reading until resetBackplaneList
            // runs.
            BackplaneList_Failed = true;
            throw ex;
        }
        return BackplaneList;
    }
    /*
      Gets whether FanList needs to be read from the hardware.
      @return True when FanList has been cleared and not failed.
    */
    public boolean getFanList_GetNeeded() { return FanList_WasReset && !FanList_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetFanList()
    {
        FanList_Failed = false;
        FanList_WasReset = true;
    }
    /*
      Gets FanList without reading it from the hardware.
      @return The cached fan information list.
    */
    public ArrayList<Info_Fan> getFanList_Cached() { return FanList; }
    /*
    Retrieves the fan information.
      @return The fan information list.
    */
    public ArrayList<Info_Fan> getFanList() throws IOException, Throwable
    {
        checkEventThread("getFanList");
        if(!getFanList_GetNeeded())
            return FanList;
        String sSoftwareVersion = getSoftwareVersion();
        com.selrenor.Hardware_API.Utilities.HardwareVersion Version = new com.selrenor.Hardware_API.Utilities.HardwareVersion();
        // When isHardwareVersion70Capable is false, an empty list is cached instead of null, as
        // for the backplane list.
        if(!Version.isHardwareVersion70Capable(sSoftwareVersion)) {
            FanList = new ArrayList<Info_Fan>();
            FanList_WasReset = false;
            return FanList;
        }
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
        try {
            FanList = new ProcessFan().doProcess(netConn, sSoftwareVersion);
            FanList_WasReset = false;
        }
        catch (IOException ex)
        {
            disconnect();
            throw ex;
        }
        catch (Throwable ex)
        {
            // Further calls return the previous list without reading until resetFanList runs.
            FanList_Failed = true;
            throw ex;
        }
        return FanList;
    }
    /*
      Gets whether TemperatureList needs to be read from the hardware.
      @return True when TemperatureList has been cleared and not failed.
    */
    public boolean getTemperatureList_GetNeeded() { return TemperatureList_WasReset && !TemperatureList_Failed; }
    /*
      Reset to cause next get to retrieve information (again).
    */
    public void resetTemperatureList()
    {
        // Both fields must change for the next get to read. Failed alone or WasReset alone is not
        // enough.
        TemperatureList_Failed = false;
        TemperatureList_WasReset = true;
    }
    /*
      Gets TemperatureList without reading it from the hardware.
      @return The cached temperature information list.
    */
    public ArrayList<Info_Temperature> getTemperatureList_Cached() { return TemperatureList; }
}
