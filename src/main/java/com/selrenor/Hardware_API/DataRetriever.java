package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ILODetails;
import com.selrenor.Hardware_API.ProcessReturnedData.Process3Ware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessActivePowerSupply;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminUser;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminUsers;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBIOSVersion;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBackplane;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBatteries;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBondTypes;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBoolean;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBootController;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBootDeviceList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBoxTime;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessByteArray;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessCPUInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessCoupletCommStatus;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessCoupletName;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDNSList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiagList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskEnclosureDetails;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskFirmware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskPreQual;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDriveIdLedInformation;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDriveStatus;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDriveTemp;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessEmulexNICFirmware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFan;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannel;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannelCapable;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannelEnabled;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannelFirmwareVersion;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFileList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFirmwareVersion;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFirmwareVersions;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIDE;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessILOFirmware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIdLedInformation;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIfRemoveDiskStopsStore;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessInstallSoftwareInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessInt;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIscsiMode;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessLevelLimits;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessLocalCoupletUUID;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessManagerPort;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessMdStat;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessMonitorEntries;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessMonitoringVariablesSupported;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNICList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNTPList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNVRAM;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPCI;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPairedBayInformation;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPeerCoupletUUID;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPeerIP;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPowerSupplies;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPresetTriggers;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessQuorumWitnessConfiguration;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRAIDConfig;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidChoices;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidRebuild;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidStatus;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRemoteLogList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRemoteTypes;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRoutingInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSMTPServer;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSNMPAgentState;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSNMPTraps;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSanIqConfig;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSaniqPartitionSize;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSensorLevels;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSnmpComm;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSplitBrainConfiguration;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSplitbrainProcess;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSyncAdConfig;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSystemID;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessTemperature;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessTimeZoneList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessUnmapMemory;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessVirtualManager;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessVoltage;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BBU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BIOS;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Backplane;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootController;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_CPU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskEnclosure;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DriveIdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Fan;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PowerButtonModes;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ProcessIfRemoveDiskStopsStore;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_QuorumWitness;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Voltage;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.Hardware_API.beans.VariableConfigurationCollectionBean;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import com.selrenor.i18n.ApplicationMessages;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.SwingUtilities;

/**
 * Holds the retrieved hardware, host, network, RAID, SNMP and sensor data;
 * most values carry a failure flag and a reset flag.
 *
 * Retrieves data from a storage node over the network connection and caches the results.
 *
 * Caches device values read over netConn, one field and two flags per value. For each value X,
 * getX fetches only when X_GetNeeded is true, resetX forces a fetch on the next getX, and X_Cached
 * returns the stored field without sending anything. Every getter calls disconnect on an
 * IOException and rethrows it.
 *
 * Cached fetches of system information items, such as MD status, PCI list, support key,
 * load average, uptime and memory and swap statistics. Each item is fetched again only
 * after it has been reset, and not again after a failed fetch until it is reset.
 *
 * Caches each value read from the remote node. Every value has a cached field and two flags.
 * WasReset starts true and means a fetch is due. Failed is set when a fetch fails for any reason
 * other than I/O. A request is sent only while WasReset is true and Failed is false, so after one
 * success or one non-I/O failure the getter keeps returning the cached field until the matching
 * reset method clears both flags.
 *
 * Cached getters for hardware, RAID, time and disk settings fetched from the device.
 * Each getter checks a reset flag and a failure flag before issuing a request.
 *
 * Cached, reset and fetch accessors for RAID, Saniq, battery, disk, NIC, DNS and routing data.
 *
 * Cached getters and reset helpers for bond, admin, SNMP, file, remote, diagnostic and
 * RAID settings, each fetching from the device when its cache is stale.
 *
 * Retrieves hardware information from the device and caches it until it is reset.
 *
 * Responsible for the logic of retrieving all communication types as well as writing to the CmcCommFile before a get or
 * set command is sent out.
 */
public abstract class DataRetriever
        extends DataConnecter
{

	/*====================================================================================================
	 *|
	 *|------------------------------------------ Static --------------------------------------------------
	 *|
	 *====================================================================================================*/
    /**
     * SNMP state has three values so that a service that is enabled but not running stays distinct
     * from one that is switched off. Collapsing it to a boolean would lose the EnabledNotRunning
     * case.
     */
	/**
	 * Holds the three SNMP agent states returned by getSnmpEnabled and cached in SnmpEnabled.
	 */
    public static enum SNMP_STATE
    {
        EnabledAndRunning,
        EnabledNotRunning,
        Disabled
    }
    // === Begin Retrieved Member Value Definitions ===
    private boolean ReportDiskSetup_Failed = false;
    private boolean ReportDiskSetup_WasReset = true;
    private HALReport_XML ReportDiskSetup = null;
    /**
     * Like the ReportDiskSetup fields above, each retrieved value below is kept as a _Failed flag,
     * a _WasReset flag and the value itself. A triple starts with no failure recorded, the reset
     * flag set, and the value null, so a fresh instance holds no retrieved data. A new value
     * should use the same starting state so that it matches the rest.
     */
    private boolean ReportRaidSetup_Failed = false;
    private boolean ReportRaidSetup_WasReset = true;
    private HALReport_XML ReportRaidSetup = null;
    private boolean ReportHardware_Failed = false;
    private boolean ReportHardware_WasReset = true;
    private HALReport_XML ReportHardware = null;
    private boolean FeatureKeySerialNumber_Failed = false;
    private boolean FeatureKeySerialNumber_WasReset = true;
    private String FeatureKeySerialNumber = null;
    private boolean PatchList_Failed = false;
    private boolean PatchList_WasReset = true;
    private String PatchList = null;
    private boolean Is64Bit_Failed = false;
    /**
     * For every cached value, WasReset starts true so the first get fetches, and Failed starts
     * false. Fields without an initializer still start as null.
     */
    private boolean Is64Bit_WasReset = true;
    /**
     * Is64Bit is a Boolean wrapper that starts null, so readers must handle null as well as true
     * and false. Unboxing it before retrieval throws NullPointerException.
     */
	/**
	 * Boxed so that null can mean "never fetched". A primitive would default to false.
	 */
    private Boolean Is64Bit = null;
    private boolean SessionLocale_Failed = false;
    private boolean SessionLocale_WasReset = true;
    private String SessionLocale = null;
    private boolean MonitoringVariablesSupported_Failed = false;
    private boolean MonitoringVariablesSupported_WasReset = true;
    private VariableConfigurationCollectionBean MonitoringVariablesSupported = null;
    private boolean PresetTriggers_Failed = false;
    private boolean PresetTriggers_WasReset = true;
    private VariablePresetCollection	PresetTriggers = null;
    private boolean MonitorEntries_Failed = false;
    private boolean MonitorEntries_WasReset = true;
    private MonitorEntryCollectionBean	MonitorEntries = null;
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
    /**
     * The port is an Integer that starts null, not 0. Unboxing it to an int before retrieval
     * throws NullPointerException.
     */
    private Integer ManagerPort = null;
    private boolean SystemID_Failed = false;
    private boolean SystemID_WasReset = true;
    private String SystemID = null;
    private boolean VirtualManager_Failed = false;
    private boolean VirtualManager_WasReset = true;
    private Boolean VirtualManager = null;
    private boolean SensorLimits_Failed = false;
    private boolean SensorLimits_WasReset = true;
    private ArrayList<String> SensorLimits = null;
    private boolean SensorLevels_Failed = false;
    private boolean SensorLevels_WasReset = true;
    private ArrayList<String> SensorLevels = null;
    private boolean IDE_Failed = false;
    private boolean IDE_WasReset = true;
    private ArrayList<Info_IDE> IDE = null;
	/* does a get the first time it is called, then it will remember */
    private boolean ActivePowerSupply_Failed = false;
	/**
	 * Each cached value has two flags. WasReset set means the next getter call reads from Cmc.
	 * Failed set blocks any read until the matching reset call. A getter reads only when WasReset
	 * is set and Failed is clear. Otherwise it returns whatever is stored, which is null if
	 * nothing was ever read.
	 */
    private boolean ActivePowerSupply_WasReset = true;
    private String ActivePowerSupply = null;
	/* do a get the first time it is called after reset/connected */
    private boolean DriveTemp_Failed = false;
    private boolean DriveTemp_WasReset = true;
    private ArrayList<String> DriveTemp = null;
	/* do a get the first time it is called after reset/connected */
    private boolean DriveStatus_Failed = false;
    private boolean DriveStatus_WasReset = true;
    private ArrayList<String> DriveStatus = null;
	/* does a get the first time it is called, then it will remember */
    private boolean NumberOfPowerSupplies_Failed = false;
    private boolean NumberOfPowerSupplies_WasReset = true;
    private ArrayList<String> NumberOfPowerSupplies = null;
	/* does a get the first time it is called, then it will remember */
    private boolean FibreChannel_Failed = false;
    private boolean FibreChannel_WasReset = true;
    private ArrayList<String> FibreChannel = null;
    /**
     * FibreChannelCapable and FibreChannelEnabled are primitive booleans, not wrappers. Before
     * retrieval they read as false rather than null, so "not capable" and "not yet known" look the
     * same apart from the _WasReset flags.
     */
	/* does a get the first time it is called, then it will remember */
    private boolean FibreChannelCapable = false;
	/**
	 * With a primitive default of false, the cached value cannot tell "never read" apart from "not
	 * capable".
	 */
    private boolean FibreChannelCapable_Failed = false;
    private boolean FibreChannelCapable_WasReset = true;
	/* does a get the first time it is called, then it will remember */
    private boolean FibreChannelEnabled = false;
    private boolean FibreChannelEnabled_Failed = false;
    private boolean FibreChannelEnabled_WasReset = true;
    /**
     * This value starts as the localized not-applicable text rather than null. Until a retrieval
     * replaces it, it reads as "not applicable", so a null check will not detect the unretrieved
     * state. The message lookup runs in the field initializer, so it happens each time an instance
     * is constructed.
     */
	/* does a get the first time it is called, then it will remember */
    private String FibreChannelFirmwareVersion = ApplicationMessages.getString( "CommonText.notApplicable" ); //$NON-NLS-1$
    private boolean FibreChannelFirmwareVersion_Failed = false;
    private boolean FibreChannelFirmwareVersion_WasReset = true;
	/* does a get the first time it is called, then it will remember */
    private boolean ThreeWare_Failed = false;
    private boolean ThreeWare_WasReset = true;
    private ArrayList<String> ThreeWare = null;
	/* does a get the first time it is called, then it will remember */
    private boolean Nvram_Failed = false;
    private boolean Nvram_WasReset = true;
    private ArrayList<String> Nvram = null;
	/* does a get the first time it is called, then it will remember */
    private boolean MemFree_Failed = false;
    private boolean MemFree_WasReset = true;
    private String MemFree = null;
	/* does a get the first time it is called, then it will remember */
    private boolean MdsUnDevice_Failed = false;
    private boolean MdsUnDevice_WasReset = true;
    private String MdsUnDevice = null;
	/* does a get the first time it is called, then it will remember */
    private boolean MdsReadAh_Failed = false;
    private boolean MdsReadAh_WasReset = true;
    private String MdsReadAh = null;
	/* does a get the first time it is called, then it will remember */
    private boolean FirmVer_Failed = false;
    private boolean FirmVer_WasReset = true;
    private String FirmVer = null;
	/* does a get the first time it is called, then it will remember */
	/**
	 * Each item has the same three fields. Failed latches a non-I/O failure, WasReset starts true
	 * so the first call fetches, and the value starts null until a fetch succeeds.
	 */
    private boolean MdStat_Failed = false;
    private boolean MdStat_WasReset = true;
    private ArrayList<Info_MdStat> MdStat = null;
    private boolean PciCt_Failed = false;
    private boolean PciCt_WasReset = true;
    private ArrayList<String> PciCt = null;
    private boolean SupportKey_Failed = false;
    private boolean SupportKey_WasReset = true;
    private String SupportKey = null;
    private boolean LoadAvg_Failed = false;
    private boolean LoadAvg_WasReset = true;
    private String LoadAvg = null;
    private boolean UpTime_Failed = false;
    private boolean UpTime_WasReset = true;
    private String UpTime = null;
    private boolean CmdLine_Failed = false;
    private boolean CmdLine_WasReset = true;
    private String CmdLine = null;
    private boolean Dma_Failed = false;
    private boolean Dma_WasReset = true;
    private String Dma = null;
    private boolean MemTotal_Failed = false;
    private boolean MemTotal_WasReset = true;
    private String MemTotal = null;
    private boolean StatPage_Failed = false;
    private boolean StatPage_WasReset = true;
    private String StatPage = null;
    private boolean StatSwap_Failed = false;
    private boolean StatSwap_WasReset = true;
    private String StatSwap = null;
    private boolean StatCtxt_Failed = false;
    private boolean StatCtxt_WasReset = true;
    private String StatCtxt = null;
    private boolean StatBtime_Failed = false;
    private boolean StatBtime_WasReset = true;
    private String StatBtime = null;
    private boolean StatProc_Failed = false;
    private boolean StatProc_WasReset = true;
    private String StatProc = null;
    private boolean StatCpu_Failed = false;
    private boolean StatCpu_WasReset = true;
    private String StatCpu = null;
    private boolean MemShared_Failed = false;
    private boolean MemShared_WasReset = true;
    private String MemShared = null;
    private boolean MemBuffer_Failed = false;
    private boolean MemBuffer_WasReset = true;
    private String MemBuffer = null;
    private boolean SwapTotal_Failed = false;
    private boolean SwapTotal_WasReset = true;
    private String SwapTotal = null;
    private boolean MemCache_Failed = false;
    private boolean MemCache_WasReset = true;
    private String MemCache = null;
    private boolean SwapFree_Failed = false;
    private boolean SwapFree_WasReset = true;
    private String SwapFree = null;

    private boolean HostName_Failed = false;
    private boolean HostName_WasReset = true;
	/**
	 * Only a cached accessor and a reset exist for this item. Nothing in this class assigns
	 * HostName.
	 */
    private String HostName = null;
    private boolean IdLedInformation_Failed = false;
    private boolean IdLedInformation_WasReset = true;
    private ArrayList<Info_IdLed> IdLedInformation = null;
    private boolean SoftwareVersion_Failed = false;
    private boolean SoftwareVersion_WasReset = true;
    private String SoftwareVersion = null;
    private boolean IsDriveOneBased_Failed = false;
    private boolean IsDriveOneBased_WasReset = true;
    /**
     * IsDriveOneBased starts null like the other Boolean wrappers. Index arithmetic that unboxes
     * it must wait until it has been retrieved.
     */
    private Boolean IsDriveOneBased = null;
    private boolean ShuttingDown_Failed = false;
    private boolean ShuttingDown_WasReset = true;
    private Info_ShuttingDown ShuttingDown = null;
    private boolean BootDevices_Failed = false;
    private boolean BootDevices_WasReset = true;
    private ArrayList<Info_BootDevices> BootDevices = null;
    private boolean BootDevicesPreQual_Failed = false;
    private boolean BootDevicesPreQual_WasReset = true;
    private ArrayList<Info_BootDevices> BootDevicesPreQual = null;
    private boolean BootController_Failed = false;
    private boolean BootController_WasReset = true;
    /**
     * The flags here are named BootController_ while the list is BootControllers. Searching by one
     * name will not find the other.
     */
    private ArrayList<Info_BootController> BootControllers = null;
    private boolean EmulexFirmware_Failed = false;
    private boolean EmulexFirmware_WasReset = true;
    /**
     * The flags are named EmulexFirmware_ while the list is EmulexFirmwares, so the names differ
     * in the same way as the boot controller fields.
     */
    private ArrayList<Info_EmulexFirmware> EmulexFirmwares = null;
    private boolean iloDetails_Failed = false;
    private boolean iloDetails_WasReset = true;
    /**
     * iloDetails starts as a freshly built ILODetails object rather than null, so it is non-null
     * from construction. Code that treats null as "not retrieved" will not work for this value.
     */
	/**
	 * Starts as an empty ILODetails rather than null, so the cached getter returns an object
	 * before the first fetch.
	 */
    private ILODetails iloDetails = new ILODetails();
    private boolean BIOS_Failed = false;
    private boolean BIOS_WasReset = true;
    /**
     * The flags are named BIOS_ while the list is BIOSes, so the names differ in the same way as
     * the boot controller fields.
     */
    private ArrayList<Info_BIOS> BIOSes = null;
    private boolean FeatureKey_Failed = false;
    private boolean FeatureKey_WasReset = true;
    private String FeatureKey = null;
    private boolean FirmwareList_Failed = false;
    private boolean FirmwareList_WasReset = true;
    private ArrayList<String> FirmwareList = null;
    private boolean TimeZoneList_Failed = false;
    private boolean TimeZoneList_WasReset = true;
    private ArrayList<String> TimeZoneList = null;
	/**
	 * Each cached value has three fields: a reset flag, a failure flag and the value itself. Reset
	 * flags start true so the first getter call issues a request, and failure flags start false.
	 */
    private boolean TimeZone_Failed = false;
    private boolean TimeZone_WasReset = true;
    private String TimeZone = null;
    private boolean BoxTime_Failed = false;
    private boolean BoxTime_WasReset = true;
    private Info_BoxTime BoxTime = null;
    private boolean NTPList_Failed = false;
    private boolean NTPList_WasReset = true;
    private ArrayList<Info_NTP> NTPList = null;
    private boolean DiskList_Failed = false;
    private boolean DiskList_WasReset = true;
    private ArrayList<Info_Disk> DiskList = null;
    private boolean RaidRebuildType_Failed = false;
    private boolean RaidRebuildType_WasReset = true;
    private Info_RAID_Rebuild RaidRebuildType = null;
    private boolean DisksAlwaysOn_Failed = false;
    private boolean DisksAlwaysOn_WasReset = true;
    /**
     * DisksAlwaysOn and the Boolean fields after it start null. A test such as if (DisksAlwaysOn)
     * unboxes the value and throws NullPointerException before retrieval.
     */
    private Boolean DisksAlwaysOn = null;
    private boolean PowerButtonModes_Failed = false;
    private boolean PowerButtonModes_WasReset = true;
    private Info_PowerButtonModes PowerButtonModes = null;
    private boolean HalEnabled_Failed = false;
    private boolean HalEnabled_WasReset = true;
    private Boolean HalEnabled = null;
    private boolean DisksMultiSelect_Failed = false;
    private boolean DisksMultiSelect_WasReset = true;
    private Boolean DisksMultiSelect = null;
    private boolean RaidStatus_Failed = false;
    private boolean RaidStatus_WasReset = true;
    private Info_RAID_Status RaidStatus = null;
    private boolean RaidType_Failed = false;
    private boolean RaidType_WasReset = true;
    private String RaidType = null;
    private boolean MinRaidRebuild_Failed = false;
    private boolean MinRaidRebuild_WasReset = true;
    private Integer MinRaidRebuild = null;
    private boolean MaxRaidRebuild_Failed = false;
    private boolean MaxRaidRebuild_WasReset = true;
    private Integer MaxRaidRebuild = null;
	/**
	 * Cache state shared by every section below: a fetch happens only while WasReset is true and
	 * Failed is false. Starting with WasReset true makes the first getter call fetch.
	 */
    private boolean RAIDInfo_Failed = false;
    private boolean RAIDInfo_WasReset = true;
    private ArrayList<Info_RAID> RAIDInfo = null;
    private boolean RAIDConfig_Failed = false;
    private boolean RAIDConfig_WasReset = true;
    private Info_RAID_Choices RAIDConfig = null;
    private boolean RAIDChoices_Failed = false;
    private boolean RAIDChoices_WasReset = true;
    private ArrayList<Info_RAID_Choices> RAIDChoices = null;
    private boolean SaniqNumberOfDevices_Failed = false;
    private boolean SaniqNumberOfDevices_WasReset = true;
    private Integer SaniqNumberOfDevices = null;
    private boolean SaniqPartitionSize_Failed = false;
    private boolean SaniqPartitionSize_WasReset = true;
    private Double SaniqPartitionSize = null;
    private boolean BatteryList_Failed = false;
    private boolean BatteryList_WasReset = true;
    private ArrayList<String> BatteryList = null;
    private boolean BatteryListPreQual_Failed = false;
    private boolean BatteryListPreQual_WasReset = true;
    private ArrayList<Info_BBU> BatteryListPreQual = null;
    private boolean DiskListPreQual_Failed = false;
    private boolean DiskListPreQual_WasReset = true;
    private ArrayList<Info_DiskPreQual> DiskListPreQual = null;
    private boolean DiskListFirmware_Failed = false;
    private boolean DiskListFirmware_WasReset = true;
    private ArrayList<Info_DiskPreQual> DiskListFirmware = null;
    private boolean NicList_Failed = false;
    private boolean NicList_WasReset = true;
    /** The network interface card list. */
    private ArrayList<Info_Network> NicList = null;
    private boolean DNSDomain_Failed = false;
    private boolean DNSDomain_WasReset = true;
    private String DNSDomain = null;
    private boolean DNSServerList_Failed = false;
    private boolean DNSServerList_WasReset = true;
    private ArrayList<String> DNSServerList = null;
    private boolean DNSSuffixesList_Failed = false;
    private boolean DNSSuffixesList_WasReset = true;
    private ArrayList<String> DNSSuffixesList = null;
    private boolean RoutingList_Failed = false;
    private boolean RoutingList_WasReset = true;
    /**
     * RoutingList is a nested Vector, unlike the ArrayList used for the other lists here. Vector
     * methods are synchronized and ArrayList methods are not, so switching the type changes that
     * behaviour.
     */
    private Vector<Vector<String>> RoutingList = null;
    private boolean BondList_Failed = false;
    private boolean BondList_WasReset = true; // start true to get first value
    private ArrayList<String> BondList = null;
    private boolean UdpOptions_Failed = false;
    private boolean UdpOptions_WasReset = true; // start true to get first value
    private String UdpOptions = null;
    private boolean AdminUsers_Failed = false;
    private boolean AdminUsers_WasReset = true; // start true to get first value
    private ArrayList<Info_AdminUser> AdminUsers = null;
    private boolean AdminGroups_Failed = false;
    private boolean AdminGroups_WasReset = true; // start true to get first value
    private ArrayList<Info_AdminGroup> AdminGroups = null;
    private boolean SnmpSystemLocation_Failed = false;
    private boolean SnmpSystemLocation_WasReset = true; // start true to get first value
    private String SnmpSystemLocation = null;
    private boolean SnmpSystemContact_Failed = false;
    private boolean SnmpSystemContact_WasReset = true; // start true to get first value
    private String SnmpSystemContact = null;
    private boolean SnmpUserName_Failed = false;
    private boolean SnmpUserName_WasReset = true; // start true to get first value
    private String SnmpUserName = null;
    private boolean SnmpEnabled_Failed = false;
    private boolean SnmpEnabled_WasReset = true; // start true to get first value
    /**
     * SnmpEnabled is null until it is set, which gives a fourth case beside the three SNMP_STATE
     * values. A switch on it before retrieval throws NullPointerException.
     */
    private SNMP_STATE SnmpEnabled = null;
    private boolean SnmpCommunityList_Failed = false;
    private boolean SnmpCommunityList_WasReset = true; // start true to get first value
    private ArrayList<Info_Community> SnmpCommunityList = null;
    private boolean FileList_Failed = false;
    private boolean FileList_WasReset = true; // start true to get first value
    private Info_FileList FileList = null;
    private boolean RemoteTypeList_Failed = false;
    private boolean RemoteTypeList_WasReset = true; // start true to get first value
    private ArrayList<String> RemoteTypeList = null;
    private boolean RemoteLogList_Failed = false;
    private boolean RemoteLogList_WasReset = true; // start true to get first value
    private ArrayList<String> RemoteLogList = null;
    private boolean DiagList_Failed = false;
    private boolean DiagList_WasReset = true; // start true to get first value
    private ArrayList<Info_Diag> DiagList = null;
    private boolean StartRaidShow_Failed = false;
    private boolean StartRaidShow_WasReset = true; // start true to get first value
    /**
     * The Show fields start null, so a test that unboxes one of them throws NullPointerException
     * until it has been retrieved.
     */
    private Boolean StartRaidShow = null;
    /** For efficiency, only get RaidConfigShow from hardware once. true = error accessing info */
    private boolean RaidConfigShow_Failed = false;
    /** For efficiency, only get RaidConfigShow from hardware once. true = has been cleared (set) */
    private boolean RaidConfigShow_WasReset = true; // start true to get first value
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
    /**
     * Hardware64Bit starts as false, not null, unlike the Is64Bit wrapper. Before any retrieval it
     * therefore reads as "not 64-bit", and a null check cannot show that it has not been fetched
     * yet. Only Hardware64Bit_WasReset marks that state.
     */
    /** For efficiency, only get Hardware64Bit from hardware once. false until retrieved */
    private Boolean Hardware64Bit = false;
    /**
     * For drive ID LEDs, DriveIdLedInformation_On takes the place of the usual _Failed flag, so
     * this value has no failure flag of its own. It starts false, alongside the reset flag that
     * starts true.
     */
    /** For efficiency, only get DriveIdLedInformation from hardware once. true = error accessing info */
    private boolean DriveIdLedInformation_On = false;
    /** For efficiency, only get DriveIdLedInformation from hardware once. true = has been cleared (set) */
    private boolean DriveIdLedInformation_WasReset = true;
    /** For efficiency, only get DriveIdLedInformation from hardware once. null = not retrieved yet */
    private ArrayList<Info_DriveIdLed> DriveIdLedInformation = null;
    /**
     * PairedBay and SanIqConfig use a single retrieved flag that starts false, instead of the
     * failed/reset pair. Their starting state is the reverse of the others, where the reset flag
     * starts true.
     */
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
	/**
	 * This starts true so that the first call fetches from the CMC. A successful fetch, or a
	 * capability check that fails, sets it false.
	 */
    private boolean TemperatureList_WasReset = true;
    /** For efficiency, only get TemperatureList from hardware once. null = not retrieved yet */
	/**
	 * Do not use this value directly.  Use getTemperatureList() to get the needed data. 
	 * getTemperatureList() only retrieves the needed data if the connection to CMC has not yet been
	 * used to retrieve the needed data.
	 */
    private ArrayList<Info_Temperature> TemperatureList = null;
    private boolean VoltageList_Failed = false;
/**
 * This starts true so that the first getVoltageList() call contacts the CMC.
 */
    private boolean VoltageList_WasReset = true;
	
	public DataRetriever(boolean Run_Monitor){super(Run_Monitor);}

	
	public String getPingResult(String inHost, String inType, int inCount, int inTimeout) throws IOException, Throwable{
		checkEventThread("getPingResult");
		// Below the 8.0 check nothing is sent and "" is returned.
		if (!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion())) {return "";}
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			ProcessString ps = new ProcessString();
			// Only 9.0-capable nodes accept count and timeout in the path. Older nodes get host
			// and type only, and inCount and inTimeout are ignored.
			if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion())){
				return ps.doProcess(netConn, "get:/lhn/public/network/ping/" + inHost + "/" + inType + "/" + inCount + "/" + inTimeout+ "/");
			} else {
				return ps.doProcess(netConn, "get:/lhn/public/network/ping/" + inHost + "/" + inType + "/");
			}
		} catch (IOException ex){
			// I/O failures drop the connection before rethrowing. Other errors pass through
			// unchanged.
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public String getRaidUpgradeTest() throws IOException, Throwable{
		checkEventThread("getRaidUpgradeTest");
		if (!new HardwareVersion().isHardwareVersion63Capable(getSoftwareVersion())) {return "";}
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			return new ProcessString().doProcess(netConn, "get:/lhn/public/storage/raid/upgradeOk/");
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public Info_ProcessIfRemoveDiskStopsStore getWillRemoveDisksStopStore(String RaidId) throws IOException, Throwable{
		checkEventThread("getWillRemoveDisksStopStore");
		// When the version check fails, this returns null rather than an empty object, so callers
		// must null-check.
		if (!new HardwareVersion().isHardwareVersion66Capable(getSoftwareVersion())) {return null;}
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			return new ProcessIfRemoveDiskStopsStore().doProcess(netConn, RaidId);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public Info_InstallSoftware getUpgradeSoftwareInfo(String File) throws IOException, Throwable{
		checkEventThread("getUpgradeSoftwareInfo");
		CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ",netConn.getRemoteSocketAddress());
		// The software version is passed on so that the reply can be read in the node's format.
		try{return new ProcessInstallSoftwareInfo().doProcess(netConn, File, getSoftwareVersion());
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public ArrayList<Info_Diag>getDiagTestResults(ArrayList<Info_Diag> info) throws IOException, Throwable{
		checkEventThread("getDiagTestResults");
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try{String result;
			Info_Diag currentInfo;
			// The list passed in is updated in place and returned as the same object. Each
			// selected test costs one round trip.
			for (int i=0; i<info.size(); i++){
				currentInfo=info.get(i);
				if (currentInfo.getSelected()){
					ProcessString ps = new ProcessString();
					// The version test runs once per selected entry. 9.0-capable nodes use
					// runCmcTest and older ones use runTest.
					if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion())){
						result = ps.doProcess(netConn, "get:/lhn/public/system/diag/runCmcTest/"+ currentInfo.getName() + "/");
					} else {
						result = ps.doProcess(netConn, "get:/lhn/public/system/diag/runTest/"+ currentInfo.getName() + "/");
					}
					// Tabs are stripped from the result, so "a\tb" is stored as "ab".
					currentInfo.setResult(result.replace("\t", ""));
				} else {currentInfo.setResult("");}
			}
			return info;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	
	
	public byte[] getLogFile(String filter, FileOutputStream FilePipe)throws IOException, Throwable{
		checkEventThread("getLogFile");
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			ProcessByteArray pba = new ProcessByteArray();
			// Bytes are also streamed to FilePipe. The filter is put into the path as given.
			return pba.doProcess(netConn, "get:/lhn/public/system/info/logfile/"+filter+"/",FilePipe);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public byte[] getMonitorLogFile(String filter, FileOutputStream FilePipe)throws IOException, Throwable{
		checkEventThread("getMonitorLogFile");
		// The header is logged only when the comm file is writable.
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessByteArray pba = new ProcessByteArray();
			return pba.doProcess(netConn, "get:/lhn/public/system/monitor/monitorLog/"+filter+"/",FilePipe);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}

	public ArrayList<String> getMonitorLogFileList()throws IOException, Throwable{
		checkEventThread("getMonitorLogFileList");
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessString proc = new ProcessString();
			String temp = proc.doProcess(netConn, "get:/lhn/public/system/monitor/monitorLogList/");
			ArrayList<String> result = new ArrayList<String>();
			// StringTokenizer skips empty tokens, so "a,,b," yields [a, b], and an empty reply
			// yields an empty list.
			StringTokenizer tk = new StringTokenizer(temp,",");
			while(tk.hasMoreTokens()){result.add(tk.nextToken());}
			return result;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}

	/**
	 * Get backup file and write it to the given stream.
	 */
	public byte[] getBackUpFile(FileOutputStream FilePipe)throws IOException, Throwable{
		checkEventThread("getBackUpFile");
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessByteArray pba = new ProcessByteArray();
			return pba.doProcess(netConn, "get:/lhn/public/system/info/config_archive/",FilePipe);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}

	/**
	Resets all cached values so that they are retrieved again on the next get.
	*/
	 @Override
	 public void resetAllValues(){
		 resetReportTCPIP();
		 resetReportTCPIPStatus();
		 resetReportDiskSetup();
		 resetReportRaidSetup();
		 resetReportHardware();
		 resetFeatureKeySerialNumber();
		 resetPatchList();
		 resetIs64Bit();
		 resetSessionLocale();
		 resetMonitoringVariablesSupported();
		 resetPresetTriggers();
		 resetMonitorEntries();
		 resetSMTPServer();
		 resetSMTPSender();
		 resetSNMPTraps();
		 resetCommunityTrap();
		 resetManagerPort();
		 resetSystemID();
		 resetVirtualManager();
		 resetSensorLimits();			 
		 resetSensorLevels();
		 resetIDE();
		 resetActivePowerSupply();
		 resetDriveTemp();
		 resetDriveStatus();
		 resetNumberOfPowerSupplies();
		 resetFibreChannel();
		 resetThreeWare();
		 resetNvram();
		 resetMemFree();
		 resetMdsUnDevice();
		 resetMdsReadAh();
		 resetFirmVer();
		 resetMdStat();
		 resetPciCt();
		 resetSupportKey();
		 resetLoadAvg();
		 resetUpTime();
		 resetCmdLine();
		 resetDma();
		 resetMemTotal();
		 resetStatPage();
		 resetStatSwap();
		 resetStatCtxt();
		 resetStatBtime();
		 resetStatProc();
		 resetStatCpu();
		 resetMemShared();
		 resetMemBuffer();
		 resetSwapTotal();
		 resetMemCache();
		 resetSwapFree();
		 resetHostName();
		 // Resetting the software version makes the next version check fetch it again, so
		 // version-gated getters may change from placeholder to real data.
		 resetSoftwareVersion();
		 resetShuttingDown();
		 resetIsDriveOneBased();
		 resetBootDevices();
		 resetFeatureKey();
		 
		 resetFirmwareList();
		 resetTimeZoneList();
		 resetTimeZone();			
		 resetBoxTime();
		 resetNTPList();
		 
		 resetDiskList();
		 resetRaidRebuildType();
		 resetDisksAlwaysOn();
		 resetPowerButtonModes();
		 resetHalEnabled();
		 resetDisksMultiSelect();
		 resetRaidStatus();
		 resetRaidType();
		 resetMinRaidRebuild();
		 resetMaxRaidRebuild();
		 resetRAIDInfo();
		 resetRAIDConfig();
		 resetRAIDChoices();
		 resetSaniqPartitionSize();
		 resetSaniqNumberOfDevices();
		 resetBatteryList();
		resetNicList();
		resetDNSDomain();
		resetDNSServerList();
		resetDNSSuffixesList();
		resetRoutingList();
		resetBondList();
		resetUdpOptions();
		 
		resetAdminUsers();
		resetAdminGroups();
		
		resetSnmpSystemLocation();
		resetSnmpSystemContact();
		resetSnmpUserName();
		
		resetSnmpEnabled();
		resetSnmpCommunityList();
		
		
		resetFileList();
		
		resetRemoteTypeList();
		resetRemoteLogList();
		resetDiagList();
		
	 resetIdLedInformation();
	 resetStartRaidShow();
	 resetRaidConfigShow();
	 resetDiskSetupButtonShow();
	 resetSnmpButtonShow();
	 resetCPUInfo();
	 resetHardware64Bit();
	 resetDriveIdLedInformation();
	 resetFibreChannelCapable();
	 resetFibreChannelEnabled();
	 resetFibreChannelFirmwareVersion();
	 resetDiskListPreQual();
	 resetCoupletCommStatus();
	 resetCoupletName();
	 resetLocalCoupletUUID();
	 resetPeerCoupletUUID();
	 resetPeerIP();
	 resetDiskEnclosureDetails();
	 resetQuorumWitness();
	 resetSplitbrainRunning();
	 resetBIOS();
	 resetBackplaneList();
	 resetBatteryListPreQual();
	 resetBootController();
	 resetBootDevicesPreQual();
	 resetDiskListFirmware();
	 resetEmulexFirmware();
	 resetFanList();
	 resetILOFirmware();
	 resetTemperatureList();
	 resetVoltageList();
	 _bPairedBayRetrieved = false;
	 _bSanIqConfigRetrieved = false;
	 	 
	 }
	 
	/**
	Resets the cached RAID related values so that they are retrieved again on the next get.
	*/
	 public void resetRaidValues(){
		 // This is a narrower reset for RAID changes. The disk and RAID reports are included
		 // because their contents depend on RAID state.
		 resetRaidStatus();
		 resetRaidType();
		 resetRAIDConfig();
		 resetRAIDInfo();
		 resetDiskList();
		 resetReportDiskSetup();
		 resetReportRaidSetup();
		 resetSaniqPartitionSize();
		 resetSaniqNumberOfDevices();
		 resetDiskListPreQual();
	 }

	//------------ Report ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	//------------ A. Report Disk Setup --------------------
	/**
	 * If get is needed return true
	 */
	public boolean getReportDiskSetup_GetNeeded(){
	// A get is needed only after a reset and before any failed attempt. Once a non-I/O error has
	// set _Failed, every call returns the old cached value, possibly null, until
	// resetReportDiskSetup is called.
	return (ReportDiskSetup_WasReset && !ReportDiskSetup_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetReportDiskSetup(){
	// Both flags must be cleared here. Clearing only WasReset would leave a failed entry blocked
	// for good. The cached object itself is kept, so the _Cached accessor still returns the last
	// value.
	ReportDiskSetup_Failed = false;
	ReportDiskSetup_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public HALReport_XML getReportDiskSetup_Cached(){
	return ReportDiskSetup;}
	
	public HALReport_XML getReportDiskSetup() throws IOException, Throwable{
		checkEventThread("getReportDiskSetup");
		// Check the cache before the version test so a value that is already fetched costs no
		// version lookup and no network traffic.
		if (!getReportDiskSetup_GetNeeded()) {return ReportDiskSetup;}
		// When the version check fails, an empty report is cached and marked as fetched, so
		// callers get a non-null object and no request is ever sent.
		if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())){
			ReportDiskSetup = new HALReport_XML();
			ReportDiskSetup_WasReset=false;
			return ReportDiskSetup;
		} else if (!getHalEnabled())  {
			ReportDiskSetup = new HALReport_XML();
			ReportDiskSetup_WasReset=false;
			return ReportDiskSetup;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {String diskSetup;
			ProcessString ps = new ProcessString();
			diskSetup= ps.doProcess(netConn,"get:/lhn/public/system/info/report/diskSetup/");
			// On a null reply WasReset stays true, so the next call asks again. This call returns
			// whatever was cached before, which is null on the first try.
			if (diskSetup!=null){ 
				ReportDiskSetup = HALReport_XML.processXmlReport(diskSetup);
				ReportDiskSetup_WasReset=false;
			}
			return ReportDiskSetup;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			// Any other error marks the entry failed, which stops repeated requests that would
			// fail the same way until the entry is reset.
			ReportDiskSetup_Failed=true;
			throw ex;
		}
	}

	//------------ B. Report Raid Setup --------------------
	/**
	 * If get is needed return true
	 */
	public boolean getReportRaidSetup_GetNeeded(){
	return (ReportRaidSetup_WasReset && !ReportRaidSetup_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetReportRaidSetup(){
	ReportRaidSetup_Failed = false;
	ReportRaidSetup_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public HALReport_XML getReportRaidSetup_Cached(){
	return ReportRaidSetup;}
	
	public HALReport_XML getReportRaidSetup() throws IOException, Throwable{
		checkEventThread("getReportRaidSetup");
		// Same cache rules as getReportDiskSetup, but without the HAL-enabled check.
		if (!getReportRaidSetup_GetNeeded()) {return ReportRaidSetup;}
		if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())){
			ReportRaidSetup = new HALReport_XML();
			ReportRaidSetup_WasReset=false;
			return ReportRaidSetup;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {String raidSetup;
			ProcessString ps = new ProcessString();
			raidSetup= ps.doProcess(netConn,"get:/lhn/public/system/info/report/raidSetup/");
			if (raidSetup!=null){ 
				ReportRaidSetup = HALReport_XML.processXmlReport(raidSetup);
				ReportRaidSetup_WasReset=false;
			}
			return ReportRaidSetup;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			ReportRaidSetup_Failed=true;
			throw ex;
		}
	}
	
	//------------ C. Report Hardware --------------------
	/**
	 * If get is needed return true
	 */
	public boolean getReportHardware_GetNeeded(){
	return (ReportHardware_WasReset && !ReportHardware_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetReportHardware(){
	ReportHardware_Failed = false;
	ReportHardware_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public HALReport_XML getReportHardware_Cached(){
	return ReportHardware;}
	
	public HALReport_XML getReportHardware() throws IOException, Throwable{
		checkEventThread("getReportHardware");
		// Same cache rules as getReportDiskSetup, but without the HAL-enabled check.
		if (!getReportHardware_GetNeeded()) {return ReportHardware;}
		if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())){
			ReportHardware = new HALReport_XML();
			ReportHardware_WasReset=false;
			return ReportHardware;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {String hardware;
			ProcessString ps = new ProcessString();
			hardware= ps.doProcess(netConn,"get:/lhn/public/system/info/report/hardware/");
			if (hardware!=null){ 
				ReportHardware = HALReport_XML.processXmlReport(hardware);
				ReportHardware_WasReset=false;
			}
			return ReportHardware;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			ReportHardware_Failed=true;
			throw ex;
		}
	}
	
	
	
	
	//------------ Miscellaneous ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	
	//------------ A. Feature Key Serial Number --------------------
	/**
	 * If get is needed return true
	 */
	public boolean getFeatureKeySerialNumber_GetNeeded(){
	return (FeatureKeySerialNumber_WasReset && !FeatureKeySerialNumber_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetFeatureKeySerialNumber(){
	FeatureKeySerialNumber_Failed = false;
	FeatureKeySerialNumber_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public String getFeatureKeySerialNumber_Cached(){
	return FeatureKeySerialNumber;}
	
	public String getFeatureKeySerialNumber() throws IOException, Throwable{
		checkEventThread("getFeatureKeySerialNumber");
		if (!getFeatureKeySerialNumber_GetNeeded()) {return FeatureKeySerialNumber;}
		// When the version check fails, the empty string is cached as the answer and never
		// refetched until reset.
		if (!new HardwareVersion().isHardwareVersion60Capable(getSoftwareVersion())){
			FeatureKeySerialNumber = "";
			FeatureKeySerialNumber_WasReset=false;
			return FeatureKeySerialNumber;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessString ps = new ProcessString();
			// Unlike the report getters, the reply is cached even when it is null, and WasReset is
			// cleared regardless.
			FeatureKeySerialNumber = ps.doProcess(netConn,"get:/lhn/public/system/info/partner/sn/");
			FeatureKeySerialNumber_WasReset=false;
			return FeatureKeySerialNumber;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			FeatureKeySerialNumber_Failed=true;
			throw ex;
		}
	}
	
	//------------ B. Patch List --------------------
	/**
	 * If get is needed return true
	 */
	public boolean getPatchList_GetNeeded(){
	return (PatchList_WasReset && !PatchList_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetPatchList(){
	PatchList_Failed = false;
	PatchList_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public String getPatchList_Cached(){
	return PatchList;}
	
	public String getPatchList() throws IOException, Throwable{
		checkEventThread("getPatchList");
		if (!getPatchList_GetNeeded()) {return PatchList;}
		// When the version check fails, an empty string is cached, so callers cannot tell "no
		// patches" from "not supported".
		if (!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion())){
			PatchList = "";
			PatchList_WasReset=false;
			return PatchList;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessString ps = new ProcessString();
			PatchList = ps.doProcess(netConn,"get:/lhn/public/system/info/patches/");
			PatchList_WasReset=false;
			return PatchList;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			PatchList_Failed=true;
			throw ex;
		}
	}
	//------------ C. Is 64Bit --------------------
	/**
	 * If get is needed return true
	 */
	public boolean getIs64Bit_GetNeeded(){
	return (Is64Bit_WasReset && !Is64Bit_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetIs64Bit(){
	Is64Bit_Failed = false;
	Is64Bit_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public Boolean getIs64Bit_Cached(){
	return Is64Bit;}
	
	//------------ Voltage, couplet, disk enclosure and quorum witness cache state --------------------
/**
 * Do not use this value directly.  Use getVoltageList() to get the needed data. 
 * getVoltageList() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private ArrayList<Info_Voltage> VoltageList = null;
	private boolean CoupletCommStatus_Failed = false;
	private boolean CoupletCommStatus_WasReset = true;
/**
 * Do not use this value directly.  Use getCoupletCommStatus() to get the needed data. 
 * getCoupletCommStatus() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private String CoupletCommStatus = null;
	private boolean CoupletName_Failed = false;
	private boolean CoupletName_WasReset = true;
/**
 * Do not use this value directly.  Use getCoupletName() to get the needed data. 
 * getCoupletName() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private String CoupletName = null;
	private boolean LocalCoupletUUID_Failed = false;
	private boolean LocalCoupletUUID_WasReset = true;
/**
 * Do not use this value directly.  Use getLocalCoupletUUID() to get the needed data. 
 * getLocalCoupletUUID() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private String LocalCoupletUUID = null;
	private boolean PeerCoupletUUID_Failed = false;
	private boolean PeerCoupletUUID_WasReset = true;
/**
 * Do not use this value directly.  Use getPeerCoupletUUID() to get the needed data. 
 * getPeerCoupletUUID() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private String PeerCoupletUUID = null;
	private boolean PeerIP_Failed = false;
	private boolean PeerIP_WasReset = true;
/**
 * Do not use this value directly.  Use getPeerIP() to get the needed data. 
 * getPeerIP() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private String PeerIP = null;
	private boolean SplitbrainRunning_Failed = false;
	private boolean SplitbrainRunning_WasReset = true;
	/**
	 * Primitive, so it reads false until fetched. Use the _WasReset flag, not this value, to tell
	 * whether it was ever retrieved.
	 */
/**
 * Do not use this value directly.  Use isSplitbrainRunning() to get the needed data.
 */
	private boolean splitbrainRunning = false;
	private boolean DiskEnclosureDetails_Failed = false;
	private boolean DiskEnclosureDetails_WasReset = true;
/**
 * Do not use this value directly.  Use getDiskEnclosureDetails() to get the needed data. 
 * getDiskEnclosureDetails() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private ArrayList<Info_DiskEnclosure> DiskEnclosureDetails = null;
	private boolean QuromWitness_Failed = false;
	private boolean QuromWitness_WasReset = true;
/**
 * Do not use this value directly.  Use getQuorumWitnessConfig() to get the needed data. 
 * getQuorumWitnessConfig() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
	private Info_QuorumWitness QuorumWitness = null;
	

    // Cache variables


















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

















	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read ActivePowerSupply info from Cmc.
	 * @return String info
	 */
	public String getActivePowerSupply() throws IOException, Throwable
	{
		// Runs before the cache check, so even calls answered from the cache go through it.
		checkEventThread("getActivePowerSupply"); //$NON-NLS-1$
		if(!getActivePowerSupply_GetNeeded()) return ActivePowerSupply;
		// The log header is written before the try, so an exception thrown here neither
		// disconnects nor sets the failed flag.
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			ActivePowerSupply = new ProcessActivePowerSupply().doProcess(netConn,getSoftwareVersion());
			// Cleared only after doProcess returns, so a read that throws leaves the value still
			// marked as needing a read.
			ActivePowerSupply_WasReset = false;
			return ActivePowerSupply;
		}
		catch(IOException e)
		{
			// An IOException drops the connection but leaves Failed clear and WasReset set, so the
			// next call after reconnecting tries the read again. This catch has to stay ahead of
			// the Throwable catch, because Java rejects a catch that an earlier, broader one
			// already covers.
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			// Any other error marks the value failed. While the flag stays set, later calls skip
			// the read and return the previous value, or null if this was the first attempt.
			ActivePowerSupply_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if DriveTemp has to be read from Cmc.
	 */
	public boolean getDriveTemp_GetNeeded() {
		return (DriveTemp_WasReset && !DriveTemp_Failed);
	}

	/**
	 * Makes the next call read DriveTemp from Cmc again.
	 */
	public void resetDriveTemp() {
		// Clearing Failed as well as setting WasReset is what lets a read that failed with a
		// non-IO error be tried again.
		DriveTemp_Failed = false;
		DriveTemp_WasReset = true;
	}

	/**
	 * @return the last read DriveTemp.
	 */
	public ArrayList<String> getDriveTemp_Cached() {
		// Returns the stored list itself, not a copy made here, so a caller that changes it
		// changes what later calls return.
		return DriveTemp;
	}

	/**
	 * Read DriveTemp info from Cmc.
	 */
	public ArrayList<String> getDriveTemp(int driveCount) throws IOException, Throwable
	{
		checkEventThread("getDriveTemp"); //$NON-NLS-1$
		// A stored list is returned whatever driveCount is passed. A call with a different count
		// gets the earlier result until resetDriveTemp is called.
		if(!getDriveTemp_GetNeeded()) return DriveTemp;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			DriveTemp = new ProcessDriveTemp().doProcess(netConn,driveCount,getSoftwareVersion());
			DriveTemp_WasReset = false;
			return DriveTemp;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			DriveTemp_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if DriveStatus has to be read from Cmc.
	 */
	public boolean getDriveStatus_GetNeeded() {
		return (DriveStatus_WasReset && !DriveStatus_Failed);
	}

	public void resetDriveStatus() {
		DriveStatus_Failed = false;
		DriveStatus_WasReset = true;
	}

	public ArrayList<String> getDriveStatus_Cached() {
		return DriveStatus;
	}

	/**
	 * Read DriveStatus info from Cmc.
	 */
	public ArrayList<String> getDriveStatus(int driveCount) throws IOException, Throwable
	{
		checkEventThread("getDriveStatus"); //$NON-NLS-1$
		// As with drive temperatures, the stored list is returned regardless of driveCount until
		// resetDriveStatus is called.
		if(!getDriveStatus_GetNeeded()) return DriveStatus;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			DriveStatus = new ProcessDriveStatus().doProcess(netConn,driveCount);
			DriveStatus_WasReset = false;
			return DriveStatus;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			DriveStatus_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if NumberOfPowerSupplies has to be read from Cmc.
	 */
	public boolean getNumberOfPowerSupplies_GetNeeded() {
		// Once a read succeeds, WasReset stays false, so every later call returns the stored list
		// until resetNumberOfPowerSupplies is called.
		return (NumberOfPowerSupplies_WasReset && !NumberOfPowerSupplies_Failed);
	}
	public void resetNumberOfPowerSupplies() {
		NumberOfPowerSupplies_Failed = false;
		NumberOfPowerSupplies_WasReset = true;
	}
	public ArrayList<String> getNumberOfPowerSupplies_Cached() {
		return NumberOfPowerSupplies;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read NumberOfPowerSupplies info from Cmc.
	 * @return ArrayList<String> info
	 */
	public ArrayList<String> getNumberOfPowerSupplies() throws IOException, Throwable
	{
		checkEventThread("getNumberOfPowerSupplies"); //$NON-NLS-1$
		if(!getNumberOfPowerSupplies_GetNeeded()) return NumberOfPowerSupplies;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			NumberOfPowerSupplies = new ProcessPowerSupplies().doProcess(netConn,getSoftwareVersion());
			NumberOfPowerSupplies_WasReset = false;
			return NumberOfPowerSupplies;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			NumberOfPowerSupplies_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if FibreChannel has to be read from Cmc.
	 */
	public boolean getFibreChannel_GetNeeded() {
		return (FibreChannel_WasReset && !FibreChannel_Failed);
	}
	public void resetFibreChannel() {
		FibreChannel_Failed = false;
		FibreChannel_WasReset = true;
	}
	public ArrayList<String> getFibreChannel_Cached() {
		return FibreChannel;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read FibreChannel info from Cmc.
	 * @return ArrayList<String> info
	 */
	public ArrayList<String> getFibreChannel() throws IOException, Throwable {
		checkEventThread("getFibreChannel"); //$NON-NLS-1$
		if(!getFibreChannel_GetNeeded()) return FibreChannel;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			FibreChannel = new ProcessFibreChannel().doProcess(netConn,getSoftwareVersion());
			FibreChannel_WasReset = false;
			return FibreChannel;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			FibreChannel_Failed = true;
			throw t;
		}
	}

	/**
	 * Makes the next call read FibreChannelCapable from Cmc again.
	 */
	public void resetFibreChannelCapable() {
		FibreChannelCapable_Failed = false;
		FibreChannelCapable_WasReset = true;
	}
	public boolean getFibreChannelCapable_GetNeeded() {
		return (FibreChannelCapable_WasReset && !FibreChannelCapable_Failed);
	}
	/**
	 * Stores false and marks the value read without contacting Cmc. Failed is left as it is, and
	 * resetFibreChannelCapable makes the next call read again.
	 */
	public void setFibreChannelCapable_NotNeeded() {
		FibreChannelCapable = false;
		FibreChannelCapable_WasReset = false;
	}
	public boolean getFibreChannelCapable_Cached() {
		return FibreChannelCapable;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. If the software version is not hardware version
	 * 1.0 capable then returns false. Read FibreChannelCapable info from Cmc.
	 * @return boolean info
	 */
	public boolean getFibreChannelCapable() throws IOException, Throwable {
		checkEventThread("getFibreChannelCapable"); //$NON-NLS-1$
		// The cache check comes first, so a stored answer is returned without asking for the
		// software version.
		if(!getFibreChannelCapable_GetNeeded()) return FibreChannelCapable;
		String softwareVersion = getSoftwareVersion();
		// Software that is not hardware version 1.0 capable is answered here without contacting
		// Cmc. False is stored and marked as read, no log header is written, and only a reset
		// brings the check back.
		if(!new HardwareVersion().isHardwareVersion10Capable(softwareVersion))
		{
			FibreChannelCapable = false;
			FibreChannelCapable_WasReset = false;
			return FibreChannelCapable;
		}
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			FibreChannelCapable = new ProcessFibreChannelCapable().doProcess(netConn,getSoftwareVersion());
			FibreChannelCapable_WasReset = false;
			return FibreChannelCapable;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			FibreChannelCapable_Failed = true;
			throw t;
		}
	}

	/**
	 * Makes the next call read FibreChannelEnabled from Cmc again.
	 */
	public void resetFibreChannelEnabled() {
		FibreChannelEnabled_Failed = false;
		FibreChannelEnabled_WasReset = true;
	}
	public boolean getFibreChannelEnabled_GetNeeded() {
		return (FibreChannelEnabled_WasReset && !FibreChannelEnabled_Failed);
	}
	public void setFibreChannelEnable_NotNeeded() {
		// Stores false and marks the value read. Failed is untouched, and resetFibreChannelEnabled
		// brings back a real read.
		FibreChannelEnabled = false;
		FibreChannelEnabled_WasReset = false;
	}
	/**
	 * @return the last read fibreChannelEnabled, false if never read.
	 */
	public boolean getFibreChannelEnabled_Cached() {
		return FibreChannelEnabled;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. If the software version is not hardware version
	 * 1.0 capable then returns false. Read FibreChannelEnabled info from Cmc.
	 * @return boolean info
	 */
	public boolean getFibreChannelEnabled() throws IOException, Throwable {
		checkEventThread("getFibreChannelEnabled"); //$NON-NLS-1$
		if(!getFibreChannelEnabled_GetNeeded()) return FibreChannelEnabled;
		String softwareVersion = getSoftwareVersion();
		// Same version gate as getFibreChannelCapable: below hardware version 1.0 capability,
		// false is stored and marked as read without a request.
		if(!new HardwareVersion().isHardwareVersion10Capable(softwareVersion))
		{
			FibreChannelEnabled = false;
			FibreChannelEnabled_WasReset = false;
			return FibreChannelEnabled;
		}
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			FibreChannelEnabled = new ProcessFibreChannelEnabled().doProcess(netConn,getSoftwareVersion());
			FibreChannelEnabled_WasReset = false;
			return FibreChannelEnabled;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			FibreChannelEnabled_Failed = true;
			throw t;
		}
	}

	/**
	 * Sets FibreChannelFirmwareVersion to "not applicable" without reading it.
	 */
	public void setFibreChannelFirmwareVersion_NotNeeded() {
		// Marks the value as read, so getFibreChannelFirmwareVersion returns this text until
		// resetFibreChannelFirmwareVersion is called.
		FibreChannelFirmwareVersion = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$ 
		FibreChannelFirmwareVersion_WasReset = false;
	}

	public void resetFibreChannelFirmwareVersion() {
		FibreChannelFirmwareVersion_Failed = false;
		FibreChannelFirmwareVersion_WasReset = true;
	}

	public boolean getFibreChannelFirmwareVersion_GetNeeded() {
		return (FibreChannelFirmwareVersion_WasReset && !FibreChannelFirmwareVersion_Failed);
	}
	/**
	 * Returns the not-applicable text until a read replaces it, rather than the null the other
	 * cached getters give before a read.
	 */
	public String getFibreChannelFirmwareVersion_Cached() {
		return FibreChannelFirmwareVersion;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read FibreChannelFirmwareVersion from Cmc.
	 * @return String info
	 */
	public String getFibreChannelFirmwareVersion() throws IOException, Throwable {
		checkEventThread("getFibreChannelFirmwareVersion"); //$NON-NLS-1$
		if(!getFibreChannelFirmwareVersion_GetNeeded()) return FibreChannelFirmwareVersion;
		String softwareVersion = getSoftwareVersion();
		// Below hardware version 1.0 capability, this stores the same not-applicable text that
		// setFibreChannelFirmwareVersion_NotNeeded stores, so callers see one value either way.
		if(!new HardwareVersion().isHardwareVersion10Capable(softwareVersion))
		{
			FibreChannelFirmwareVersion = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$ 
			FibreChannelFirmwareVersion_WasReset = false;
			return FibreChannelFirmwareVersion;
		}
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			FibreChannelFirmwareVersion = new ProcessFibreChannelFirmwareVersion().doProcess(netConn,getSoftwareVersion());
			FibreChannelFirmwareVersion_WasReset = false;
			return FibreChannelFirmwareVersion;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			FibreChannelFirmwareVersion_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if ThreeWare has to be read from Cmc.
	 */
	public boolean getThreeWare_GetNeeded() {
		return (ThreeWare_WasReset && !ThreeWare_Failed);
	}
	public void resetThreeWare() {
		ThreeWare_Failed = false;
		ThreeWare_WasReset = true;
	}
	public ArrayList<String> getThreeWare_Cached() {
		return ThreeWare;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. If the software version is not hardware version
	 * 4.2 capable then returns empty ArrayList. Read ThreeWare info from Cmc. */
	public ArrayList<String> getThreeWare() throws IOException, Throwable {
		checkEventThread("getThreeWare"); //$NON-NLS-1$
		if(!getThreeWare_GetNeeded()) return ThreeWare;
		// Below hardware version 4.2 capability, an empty list is stored and marked as read.
		// Callers get an empty list rather than null, and Cmc is not asked.
		if(!new HardwareVersion().isHardwareVersion42Capable(getSoftwareVersion()))
		{
			ThreeWare = new ArrayList<String>();
			ThreeWare_WasReset = false;
			return ThreeWare;
		}
		
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			ThreeWare = new Process3Ware().doProcess(netConn,getSoftwareVersion());
			ThreeWare_WasReset = false;
			return ThreeWare;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			ThreeWare_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if Nvram has to be read from Cmc.
	 */
	public boolean getNvram_GetNeeded() {
		return (Nvram_WasReset && !Nvram_Failed);
	}
	public void resetNvram() {
		Nvram_Failed = false;
		Nvram_WasReset = true;
	}
	public ArrayList<String> getNvram_Cached() {
		return Nvram;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. If the software version is not hardware version
	 * 4.2 capable then returns empty ArrayList. Read Nvram info from Cmc.
	 * @return ArrayList<String> info
	 */
	public ArrayList<String> getNvram() throws IOException, Throwable {
		checkEventThread("getNvram"); //$NON-NLS-1$
		if(!getNvram_GetNeeded()) return Nvram;
		// Same 4.2 gate as getThreeWare: an empty list is stored and marked as read with no
		// request sent.
		if(!new HardwareVersion().isHardwareVersion42Capable(getSoftwareVersion()))
		{
			Nvram = new ArrayList<String>();
			Nvram_WasReset = false;
			return Nvram;
		}
		
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			Nvram = new ProcessNVRAM().doProcess(netConn,getSoftwareVersion());
			Nvram_WasReset = false;
			return Nvram;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			Nvram_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if MemFree has to be read from Cmc.
	 */
	public boolean getMemFree_GetNeeded() {
		return (MemFree_WasReset && !MemFree_Failed);
	}
	public void resetMemFree() {
		MemFree_Failed = false;
		MemFree_WasReset = true;
	}
	public String getMemFree_Cached() {
		return MemFree;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read MemFree info from Cmc.
	 * @return String info
	 */
	public String getMemFree() throws IOException, Throwable
	{
		checkEventThread("getMemFree"); //$NON-NLS-1$
		if(!getMemFree_GetNeeded()) return MemFree;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			// The path is sent as written. This read goes through ProcessString and takes no
			// software-version argument.
			String comm = "get:/lhn/public/system/info/meminfo/MemFree/";
			MemFree = new ProcessString().doProcess(netConn, comm);
			MemFree_WasReset = false;
			return MemFree;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			MemFree_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if MdsUnDevice has to be read from Cmc.
	 */
	public boolean getMdsUnDevice_GetNeeded() {
		return (MdsUnDevice_WasReset && !MdsUnDevice_Failed);
	}
	public void resetMdsUnDevice() {
		MdsUnDevice_Failed = false;
		MdsUnDevice_WasReset = true;
	}
	public String getMdsUnDevice_Cached() {
		return MdsUnDevice;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read MdsUnDevice info from Cmc.
	 * @return String info
	 */
	public String getMdsUnDevice() throws IOException, Throwable
	{
		checkEventThread("getMdsUnDevice"); //$NON-NLS-1$
		if(!getMdsUnDevice_GetNeeded()) return MdsUnDevice;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			// The space in "unused devices" is part of the path and is sent as is.
			String comm = "get:/lhn/public/system/info/mdstat/unused devices/";
			MdsUnDevice = new ProcessString().doProcess(netConn, comm);
			MdsUnDevice_WasReset = false;
			return MdsUnDevice;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			MdsUnDevice_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if MdsReadAh has to be read from Cmc.
	 */
	public boolean getMdsReadAh_GetNeeded() {
		return (MdsReadAh_WasReset && !MdsReadAh_Failed);
	}
	public void resetMdsReadAh() {
		MdsReadAh_Failed = false;
		MdsReadAh_WasReset = true;
	}
	public String getMdsReadAh_Cached() {
		return MdsReadAh;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read MdsReadAh info from Cmc.
	 * @return String info
	 */
	public String getMdsReadAh() throws IOException, Throwable {
		checkEventThread("getMdsReadAh"); //$NON-NLS-1$
		if(!getMdsReadAh_GetNeeded()) return MdsReadAh;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			String comm = "get:/lhn/public/system/info/mdstat/read_ahead/"; //$NON-NLS-1$ 
			MdsReadAh = new ProcessString().doProcess(netConn, comm);
			MdsReadAh_WasReset = false;
			return MdsReadAh;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			MdsReadAh_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if FirmVer has to be read from Cmc.
	 */
	public boolean getFirmVer_GetNeeded() {
		return (FirmVer_WasReset && !FirmVer_Failed);
	}
	public void resetFirmVer() {
		FirmVer_Failed = false;
		FirmVer_WasReset = true;
	}
	/**
	 * @return the last read FirmVer, null if never read.
	 */
	public String getFirmVer_Cached() {
		return FirmVer;
	}

	/**
	 * If not connected or disconnected while running throws
	 * IOException. Read FirmVer info from Cmc. If a read is not
	 * needed it only returns the current value.
	 * @return String info
	 */
	public String getFirmVer() throws IOException, Throwable {
		checkEventThread("getFirmVer"); //$NON-NLS-1$
		// When no read is needed, the stored value is returned even if it is null from a failed
		// first attempt.
		if(!getFirmVer_GetNeeded()) return FirmVer;
		if(CmcCommFile.get().canWriteToFile()) 
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress()); //$NON-NLS-1$ 
		try
		{
			FirmVer = new ProcessFirmwareVersion().doProcess(netConn);
			FirmVer_WasReset = false;
			return FirmVer;
		}
		catch(IOException e)
		{
			disconnect();
			throw e;
		}
		catch(Throwable t)
		{
			FirmVer_Failed = true;
			throw t;
		}
	}

	/**
	 * @return true if MdStat has to be read from Cmc.
	 */
	public boolean getMdStat_GetNeeded() {
		// Same flag rules as the other values. getMdStat_Cached returns null until something
		// stores a list.
		return (MdStat_WasReset && !MdStat_Failed);
	}
	/**
	 * Clears Failed as well, so a value blocked by an earlier non-IO error can be read again.
	 */
	public void resetMdStat() {
		MdStat_Failed = false;
		MdStat_WasReset = true;
	}
	public ArrayList<Info_MdStat> getMdStat_Cached() {
		return MdStat;
	}

	/**
	 * Returns the MD status list, fetching it only when getMdStat_GetNeeded allows. Failure
	 * handling is the same as for every other item in this class.
	 */
	public ArrayList<Info_MdStat> getMdStat() throws IOException, Throwable{
		// The thread check runs before the cache test, so even calls answered from the cache must
		// pass it.
		checkEventThread("getMdStat");
		if (!getMdStat_GetNeeded()) return MdStat;
		// The log header is written before the request, and it is written even when the request
		// then fails. It is skipped entirely when the comm file cannot be written.
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			@SuppressWarnings({ "rawtypes" })
			ArrayList transfer = new ProcessMdStat().doProcess(netConn, getSoftwareVersion());
			// The result is held in a local first so the cached field is overwritten only after
			// doProcess returns. A throw leaves the previous value in place.
			MdStat = transfer;
			// WasReset is cleared only after the new value is stored. A failed fetch therefore
			// leaves WasReset true, and a reset followed by a successful fetch is needed before
			// the cache stops refetching.
			MdStat_WasReset = false;
			return MdStat;
		}
		catch(IOException e){
			// An IOException drops the connection but does not set MdStat_Failed, so the next call
			// fetches again instead of returning the stale or null cache. This catch must stay
			// ahead of the Throwable catch; otherwise the IOException would be caught there and
			// mark the item failed.
			disconnect();
			throw e;
		}
		catch(Throwable t){
			// Any other failure latches the item. getMdStat then returns the old MdStat (null if
			// never fetched) without contacting the remote end until the item is reset.
			MdStat_Failed = true;
			throw t;
		}
	}
	
	/**
	 * A fetch is needed only when both flags allow it. For example, WasReset=true with
	 * Failed=false fetches, WasReset=true with Failed=true returns the cache, and WasReset=false
	 * returns the cache whatever Failed holds.
	 */
	public boolean getPciCt_GetNeeded(){ return PciCt_WasReset && !PciCt_Failed; }
	/**
	 * Reset only re-arms fetching and clears a latched failure. It does not clear PciCt, so the
	 * old list stays visible through getPciCt_Cached until the next successful fetch replaces it.
	 */
	public void resetPciCt(){
		PciCt_Failed = false;
		PciCt_WasReset = true;
	}
	/**
	 * This never contacts the remote end and skips checkEventThread. It returns null before the
	 * first successful fetch.
	 */
	public ArrayList<String> getPciCt_Cached(){ return PciCt; }
	/**
	 * Returns the PCI list with the same caching rules as getMdStat. ProcessPCI takes no path or
	 * version, so the request is fixed inside it.
	 */
	public ArrayList<String> getPciCt() throws IOException, Throwable{
		checkEventThread("getPciCt");
		// When a fetch is not needed, this returns whatever is cached, including null after a
		// latched failure with no earlier success. Callers must handle null.
		if (!getPciCt_GetNeeded()) return PciCt;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// ProcessPCI yields a typed list, so unlike MdStat no raw conversion is involved.
			ArrayList<String> transfer = new ProcessPCI().doProcess(netConn);
			PciCt = transfer;
			PciCt_WasReset = false;
			return PciCt;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			PciCt_Failed = true;
			throw t;
		}
	}
	
	public boolean getSupportKey_GetNeeded(){ return SupportKey_WasReset && !SupportKey_Failed; }
	public void resetSupportKey(){
		SupportKey_Failed = false;
		SupportKey_WasReset = true;
	}
	public String getSupportKey_Cached(){ return SupportKey; }
	/**
	 * Returns the support key, cached under the same reset and failure rules as the other items.
	 */
	public String getSupportKey() throws IOException, Throwable{
		checkEventThread("getSupportKey");
		if (!getSupportKey_GetNeeded()) return SupportKey;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// Each String item differs only in the request path given to ProcessString. All paths
			// share the get: prefix and end with a slash, and a new item should follow the same
			// form.
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/support/key/");
			SupportKey = transfer;
			SupportKey_WasReset = false;
			return SupportKey;
		}
		catch(IOException e){
			// As in the other items, an I/O failure disconnects and stays retryable, while other
			// failures latch until resetSupportKey.
			disconnect();
			throw e;
		}
		catch(Throwable t){
			SupportKey_Failed = true;
			throw t;
		}
	}
	
	public boolean getLoadAvg_GetNeeded(){ return LoadAvg_WasReset && !LoadAvg_Failed; }
	public void resetLoadAvg(){
		LoadAvg_Failed = false;
		LoadAvg_WasReset = true;
	}
	public String getLoadAvg_Cached(){ return LoadAvg; }
	/**
	 * The load average is returned exactly as the processor gives it. No parsing is done here, so
	 * callers receive the raw string.
	 */
	public String getLoadAvg() throws IOException, Throwable{
		checkEventThread("getLoadAvg");
		if (!getLoadAvg_GetNeeded()) return LoadAvg;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/loadavg/");
			LoadAvg = transfer;
			LoadAvg_WasReset = false;
			return LoadAvg;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			LoadAvg_Failed = true;
			throw t;
		}
	}
	
	public boolean getUpTime_GetNeeded(){ return UpTime_WasReset && !UpTime_Failed; }
	public void resetUpTime(){
		UpTime_Failed = false;
		UpTime_WasReset = true;
	}
	public String getUpTime_Cached(){ return UpTime; }
	public String getUpTime() throws IOException, Throwable{
		checkEventThread("getUpTime");
		if (!getUpTime_GetNeeded()) return UpTime;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/uptime/");
			UpTime = transfer;
			UpTime_WasReset = false;
			return UpTime;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			UpTime_Failed = true;
			throw t;
		}
	}
	
	public boolean getCmdLine_GetNeeded(){ return CmdLine_WasReset && !CmdLine_Failed; }
	public void resetCmdLine(){
		CmdLine_Failed = false;
		CmdLine_WasReset = true;
	}
	public String getCmdLine_Cached(){ return CmdLine; }
	public String getCmdLine() throws IOException, Throwable{
		checkEventThread("getCmdLine");
		if (!getCmdLine_GetNeeded()) return CmdLine;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/cmdline/");
			CmdLine = transfer;
			CmdLine_WasReset = false;
			return CmdLine;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			CmdLine_Failed = true;
			throw t;
		}
	}
	
	public boolean getDma_GetNeeded(){ return Dma_WasReset && !Dma_Failed; }
	public void resetDma(){
		Dma_Failed = false;
		Dma_WasReset = true;
	}
	public String getDma_Cached(){ return Dma; }
	public String getDma() throws IOException, Throwable{
		checkEventThread("getDma");
		if (!getDma_GetNeeded()) return Dma;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/dma/");
			Dma = transfer;
			Dma_WasReset = false;
			return Dma;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			Dma_Failed = true;
			throw t;
		}
	}
	
	public boolean getMemTotal_GetNeeded(){ return MemTotal_WasReset && !MemTotal_Failed; }
	public void resetMemTotal(){
		MemTotal_Failed = false;
		MemTotal_WasReset = true;
	}
	public String getMemTotal_Cached(){ return MemTotal; }
	public String getMemTotal() throws IOException, Throwable{
		checkEventThread("getMemTotal");
		if (!getMemTotal_GetNeeded()) return MemTotal;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// Memory items are requested by their field name under the meminfo path. MemBuffer and
			// MemCache use the names Buffers and Cached rather than their own names.
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/MemTotal/");
			MemTotal = transfer;
			MemTotal_WasReset = false;
			return MemTotal;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemTotal_Failed = true;
			throw t;
		}
	}
	
	public boolean getStatPage_GetNeeded(){ return StatPage_WasReset && !StatPage_Failed; }
	public void resetStatPage(){
		StatPage_Failed = false;
		StatPage_WasReset = true;
	}
	public String getStatPage_Cached(){ return StatPage; }
	public String getStatPage() throws IOException, Throwable{
		checkEventThread("getStatPage");
		if (!getStatPage_GetNeeded()) return StatPage;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// The stat items use sub-paths under stat/. StatProc asks for processes, not its own
			// name.
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/page/");
			StatPage = transfer;
			StatPage_WasReset = false;
			return StatPage;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatPage_Failed = true;
			throw t;
		}
	}
	
	public boolean getStatSwap_GetNeeded(){ return StatSwap_WasReset && !StatSwap_Failed; }
	public void resetStatSwap(){
		StatSwap_Failed = false;
		StatSwap_WasReset = true;
	}
	public String getStatSwap_Cached(){ return StatSwap; }
	public String getStatSwap() throws IOException, Throwable{
		checkEventThread("getStatSwap");
		if (!getStatSwap_GetNeeded()) return StatSwap;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/swap/");
			StatSwap = transfer;
			StatSwap_WasReset = false;
			return StatSwap;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatSwap_Failed = true;
			throw t;
		}
	}
	
	public boolean getStatCtxt_GetNeeded(){ return StatCtxt_WasReset && !StatCtxt_Failed; }
	public void resetStatCtxt(){
		StatCtxt_Failed = false;
		StatCtxt_WasReset = true;
	}
	public String getStatCtxt_Cached(){ return StatCtxt; }
	public String getStatCtxt() throws IOException, Throwable{
		checkEventThread("getStatCtxt");
		if (!getStatCtxt_GetNeeded()) return StatCtxt;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/ctxt/");
			StatCtxt = transfer;
			StatCtxt_WasReset = false;
			return StatCtxt;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatCtxt_Failed = true;
			throw t;
		}
	}
	
	public boolean getStatBtime_GetNeeded(){ return StatBtime_WasReset && !StatBtime_Failed; }
	public void resetStatBtime(){
		StatBtime_Failed = false;
		StatBtime_WasReset = true;
	}
	public String getStatBtime_Cached(){ return StatBtime; }
	public String getStatBtime() throws IOException, Throwable{
		checkEventThread("getStatBtime");
		if (!getStatBtime_GetNeeded()) return StatBtime;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/btime/");
			StatBtime = transfer;
			StatBtime_WasReset = false;
			return StatBtime;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatBtime_Failed = true;
			throw t;
		}
	}
	
	public boolean getStatProc_GetNeeded(){ return StatProc_WasReset && !StatProc_Failed; }
	public void resetStatProc(){
		StatProc_Failed = false;
		StatProc_WasReset = true;
	}
	public String getStatProc_Cached(){ return StatProc; }
	public String getStatProc() throws IOException, Throwable{
		checkEventThread("getStatProc");
		if (!getStatProc_GetNeeded()) return StatProc;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/processes/");
			StatProc = transfer;
			StatProc_WasReset = false;
			return StatProc;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatProc_Failed = true;
			throw t;
		}
	}
	
	public boolean getStatCpu_GetNeeded(){ return StatCpu_WasReset && !StatCpu_Failed; }
	public void resetStatCpu(){
		StatCpu_Failed = false;
		StatCpu_WasReset = true;
	}
	public String getStatCpu_Cached(){ return StatCpu; }
	public String getStatCpu() throws IOException, Throwable{
		checkEventThread("getStatCpu");
		if (!getStatCpu_GetNeeded()) return StatCpu;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/cpu/");
			StatCpu = transfer;
			StatCpu_WasReset = false;
			return StatCpu;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatCpu_Failed = true;
			throw t;
		}
	}
	
	public boolean getMemShared_GetNeeded(){ return MemShared_WasReset && !MemShared_Failed; }
	public void resetMemShared(){
		MemShared_Failed = false;
		MemShared_WasReset = true;
	}
	public String getMemShared_Cached(){ return MemShared; }
	public String getMemShared() throws IOException, Throwable{
		checkEventThread("getMemShared");
		if (!getMemShared_GetNeeded()) return MemShared;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/MemShared/");
			MemShared = transfer;
			MemShared_WasReset = false;
			return MemShared;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemShared_Failed = true;
			throw t;
		}
	}
	
	public boolean getMemBuffer_GetNeeded(){ return MemBuffer_WasReset && !MemBuffer_Failed; }
	public void resetMemBuffer(){
		MemBuffer_Failed = false;
		MemBuffer_WasReset = true;
	}
	public String getMemBuffer_Cached(){ return MemBuffer; }
	public String getMemBuffer() throws IOException, Throwable{
		checkEventThread("getMemBuffer");
		if (!getMemBuffer_GetNeeded()) return MemBuffer;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/Buffers/");
			MemBuffer = transfer;
			MemBuffer_WasReset = false;
			return MemBuffer;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemBuffer_Failed = true;
			throw t;
		}
	}
	
	public boolean getSwapTotal_GetNeeded(){ return SwapTotal_WasReset && !SwapTotal_Failed; }
	public void resetSwapTotal(){
		SwapTotal_Failed = false;
		SwapTotal_WasReset = true;
	}
	public String getSwapTotal_Cached(){ return SwapTotal; }
	public String getSwapTotal() throws IOException, Throwable{
		checkEventThread("getSwapTotal");
		if (!getSwapTotal_GetNeeded()) return SwapTotal;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/SwapTotal/");
			SwapTotal = transfer;
			SwapTotal_WasReset = false;
			return SwapTotal;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			SwapTotal_Failed = true;
			throw t;
		}
	}
	
	public boolean getMemCache_GetNeeded(){ return MemCache_WasReset && !MemCache_Failed; }
	public void resetMemCache(){
		MemCache_Failed = false;
		MemCache_WasReset = true;
	}
	public String getMemCache_Cached(){ return MemCache; }
	public String getMemCache() throws IOException, Throwable{
		checkEventThread("getMemCache");
		if (!getMemCache_GetNeeded()) return MemCache;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/Cached/");
			MemCache = transfer;
			MemCache_WasReset = false;
			return MemCache;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemCache_Failed = true;
			throw t;
		}
	}
	
	public boolean getSwapFree_GetNeeded(){ return SwapFree_WasReset && !SwapFree_Failed; }
	public void resetSwapFree(){
		SwapFree_Failed = false;
		SwapFree_WasReset = true;
	}
	public String getSwapFree_Cached(){ return SwapFree; }
	public String getSwapFree() throws IOException, Throwable{
		checkEventThread("getSwapFree");
		if (!getSwapFree_GetNeeded()) return SwapFree;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/SwapFree/");
			SwapFree = transfer;
			SwapFree_WasReset = false;
			return SwapFree;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			SwapFree_Failed = true;
			throw t;
		}
	}
	
	public boolean getHostName_GetNeeded(){ return HostName_WasReset && !HostName_Failed; }
	public void resetHostName(){
		HostName_Failed = false;
		HostName_WasReset = true;
	}
	public String getHostName_Cached(){ return HostName; }

	public String getHostName() throws IOException, Throwable{
		checkEventThread("getHostName");
		if(!getHostName_GetNeeded()) return HostName; 
		// The header is written only when the comm file accepts writes, and it is written before
		// the request so it comes ahead of the request in the file.
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		HostName = new ProcessString().doProcess(netConn, "get:/lhn/public/network/hostname/");
    		HostName_WasReset = false;
			return HostName;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		HostName_Failed = true;
    		throw t;
    	}		
	}
	
	public boolean getIdLedInformation_GetNeeded(){
		return IdLedInformation_WasReset && !IdLedInformation_Failed;
	}
	public void resetIdLedInformation(){
		IdLedInformation_Failed = false;
		IdLedInformation_WasReset = true;
	}
	/**
	 * Returns the cache with no request and no thread check. It is null until the first fetch. It
	 * is the same list instance the getter returns, so changing it changes the cache.
	 */
	public ArrayList<Info_IdLed> getIdLedInformation_Cached(){
		return IdLedInformation;
	}
	public ArrayList<Info_IdLed> getIdLedInformation() throws IOException, Throwable{
		checkEventThread("getIdLedInformation");
		if(!getIdLedInformation_GetNeeded()) return IdLedInformation;
		HardwareVersion h = new HardwareVersion();
		// The version is read outside the try, so a failure there propagates without touching this
		// value's flags.
		String currentSoftwareVersion = getSoftwareVersion();
		// Nodes without this capability get a list with one default entry and no request is sent.
		// The result counts as fetched, so it is not asked for again until reset.
		if(!h.isHardwareVersion63SP1Capable(currentSoftwareVersion)){			
			IdLedInformation = new ArrayList<Info_IdLed>();
			IdLedInformation.add(new Info_IdLed());
			IdLedInformation_WasReset = false;
			return IdLedInformation;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		IdLedInformation = new ProcessIdLedInformation().doProcess(netConn, currentSoftwareVersion);
    		IdLedInformation_WasReset = false;
			return IdLedInformation;
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		IdLedInformation_Failed = true;
    		throw t;
    	}
	}
	
	public boolean getSoftwareVersion_GetNeeded(){
		return SoftwareVersion_WasReset && !SoftwareVersion_Failed;
	}
	public void resetSoftwareVersion(){
		SoftwareVersion_Failed = false;
		SoftwareVersion_WasReset = true;
	}
	public String getSoftwareVersion_Cached(){
		return SoftwareVersion;
	}	
	/**
	 * Most other getters call this first to choose or skip their request. Resetting only this
	 * value does not refresh values already cached under the previous version.
	 */
	public String getSoftwareVersion() throws IOException, Throwable{
		checkEventThread("getSoftwareVersion");
		if(!getSoftwareVersion_GetNeeded()) return SoftwareVersion; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		SoftwareVersion = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/software/version/");
			SoftwareVersion_WasReset = false;
			return SoftwareVersion;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		SoftwareVersion_Failed = true;
    		throw t;
    	}		
	}

	public boolean getIsDriveOneBased_GetNeeded(){
		return IsDriveOneBased_WasReset && !IsDriveOneBased_Failed;
	}
	public void resetIsDriveOneBased(){
		IsDriveOneBased_Failed = false;
		IsDriveOneBased_WasReset = true;
	}
	public Boolean getIsDriveOneBased_Cached(){
		return IsDriveOneBased;
	}	
	public Boolean getIsDriveOneBased() throws IOException, Throwable{
		checkEventThread("getIsDriveOneBased");
		if(!getIsDriveOneBased_GetNeeded()) return IsDriveOneBased; 
		HardwareVersion h = new HardwareVersion();		
		String currentSoftwareVersion = getSoftwareVersion();		
		// Without 6.5 capability no request is sent and drives are reported as one-based.
		if(!h.isHardwareVersion65Capable(currentSoftwareVersion)){
			IsDriveOneBased = true;
			IsDriveOneBased_WasReset = false;
			return IsDriveOneBased;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		String get_Str = "get:/lhn/public/system/info/passiveReport/drivesOneBased/";
    		// With 9.0 capability the flag is read from the feature path, otherwise from the
    		// passive report path.
    		if(h.isHardwareVersion90Capable(currentSoftwareVersion)){
    			get_Str = "get:/lhn/public/system/info/feature/PASSIVE_REPORT/drivesOneBased/";
    		}
    		IsDriveOneBased = new ProcessBoolean().doProcess(netConn, get_Str);
			IsDriveOneBased_WasReset = false;
			return IsDriveOneBased;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		IsDriveOneBased_Failed = true;
    		throw t;
    	}		
	}

	public boolean getShuttingDown_GetNeeded(){
		return ShuttingDown_WasReset && !ShuttingDown_Failed;
	}
	public void resetShuttingDown(){
		ShuttingDown_Failed = false;
		ShuttingDown_WasReset = true;
	}
	public Info_ShuttingDown getShuttingDown_Cached(){
		return ShuttingDown;
	}	
	public Info_ShuttingDown getShuttingDown() throws IOException, Throwable{
		checkEventThread("getShuttingDown");
		if(!getShuttingDown_GetNeeded()) return ShuttingDown; 
		HardwareVersion h = new HardwareVersion();		
		// Without 4.2 capability a default Info_ShuttingDown is cached and no request is sent.
		if(!h.isHardwareVersion42Capable(getSoftwareVersion())){
			ShuttingDown = new Info_ShuttingDown();
			ShuttingDown_WasReset = false;
			return ShuttingDown;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		ProcessString ps = new ProcessString();
    		ShuttingDown = new Info_ShuttingDown(
    				ps.doProcess(netConn, "get:/lhn/public/system/shutdown/"),
    				h.isHardwareVersion70Capable(getSoftwareVersion()));
			ShuttingDown_WasReset = false;
			return ShuttingDown;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		ShuttingDown_Failed = true;
    		throw t;
    	}		
	}


	public boolean getBootDevices_GetNeeded(){
		return BootDevices_WasReset && !BootDevices_Failed;
	}
	public void resetBootDevices(){
		BootDevices_Failed = false;
		BootDevices_WasReset = true;
	}
	public ArrayList<Info_BootDevices> getBootDevices_Cached(){
		return BootDevices;
	}	
	public ArrayList<Info_BootDevices> getBootDevices() throws IOException, Throwable{
		checkEventThread("getBootDevices");
		if(!getBootDevices_GetNeeded()) return BootDevices; 
		HardwareVersion h = new HardwareVersion();
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 5.1 capability an empty list is cached instead of null, so callers can iterate
		// without a null check.
		if(!h.isHardwareVersion51Capable(currentSoftwareVersion)){
			BootDevices = new ArrayList<Info_BootDevices>();
			BootDevices_WasReset = false;
			return BootDevices;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BootDevices = new ProcessBootDeviceList().doProcess(netConn, currentSoftwareVersion);
			BootDevices_WasReset = false;
			return BootDevices;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BootDevices_Failed = true;
    		throw t;
    	}		
	}

	public boolean getBootDevicesPreQual_GetNeeded(){
		return BootDevicesPreQual_WasReset && !BootDevicesPreQual_Failed;
	}
	public void resetBootDevicesPreQual(){
		BootDevicesPreQual_Failed = false;
		BootDevicesPreQual_WasReset = true;
	}
	public ArrayList<Info_BootDevices> getBootDevicesPreQual_Cached(){
		return BootDevicesPreQual;
	}	
	public ArrayList<Info_BootDevices> getBootDevicesPreQual() throws IOException, Throwable{
		checkEventThread("getBootDevicesPreQual");
		if(!getBootDevicesPreQual_GetNeeded()) return BootDevicesPreQual; 
		HardwareVersion h = new HardwareVersion();		
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 8.0 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion80Capable(currentSoftwareVersion)){
			BootDevicesPreQual = new ArrayList<Info_BootDevices>();
			BootDevicesPreQual_WasReset = false;
			return BootDevicesPreQual;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BootDevicesPreQual = new ProcessBootDeviceList().doProcessPreQual(netConn, currentSoftwareVersion);
			BootDevicesPreQual_WasReset = false;
			return BootDevicesPreQual;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BootDevicesPreQual_Failed = true;
    		throw t;
    	}		
	}
	
	public boolean getBootController_GetNeeded(){
		return BootController_WasReset && !BootController_Failed;
	}
	public void resetBootController(){
		BootController_Failed = false;
		BootController_WasReset = true;
	}
	public ArrayList<Info_BootController> getBootController_Cached(){
		return BootControllers;
	}	
	public ArrayList<Info_BootController> getBootController() throws IOException, Throwable{
		checkEventThread("getBootController");
		if(!getBootController_GetNeeded()) return BootControllers; 
		HardwareVersion h = new HardwareVersion();
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 9.5 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion95Capable(currentSoftwareVersion)){
			BootControllers = new ArrayList<Info_BootController>();
			BootController_WasReset = false;
			return BootControllers;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BootControllers = new ProcessBootController().doProcess(netConn, currentSoftwareVersion);
			BootController_WasReset = false;
			return BootControllers;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BootController_Failed = true;
    		throw t;
    	}		
	}
	
	public boolean getEmulexFirmware_GetNeeded(){
		return EmulexFirmware_WasReset && !EmulexFirmware_Failed;
	}
	public void resetEmulexFirmware(){
		EmulexFirmware_Failed = false;
		EmulexFirmware_WasReset = true;
	}
	public ArrayList<Info_EmulexFirmware> getEmulexFirmware_Cached(){
		return EmulexFirmwares;
	}	
	public ArrayList<Info_EmulexFirmware> getEmulexFirmware() throws IOException, Throwable{
		checkEventThread("getEmulexFirmware");
		if(!getEmulexFirmware_GetNeeded()) return EmulexFirmwares; 
		HardwareVersion h = new HardwareVersion();
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 9.0 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion90Capable(currentSoftwareVersion)){
			EmulexFirmwares = new ArrayList<Info_EmulexFirmware>();
			EmulexFirmware_WasReset = false;
			return EmulexFirmwares;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		EmulexFirmwares = new ProcessEmulexNICFirmware().doProcess(netConn, currentSoftwareVersion);
			EmulexFirmware_WasReset = false;
			return EmulexFirmwares;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		EmulexFirmware_Failed = true;
    		throw t;
    	}		
	}
	
	public boolean getILOFirmware_GetNeeded(){
		return iloDetails_WasReset && !iloDetails_Failed;
	}
	public void resetILOFirmware(){
		iloDetails_Failed = false;
		iloDetails_WasReset = true;
	}
	/**
	 * Marks the value as fetched without sending a request. getILOFirmware then returns the
	 * current cache until resetILOFirmware is called, which is the initial empty object if nothing
	 * was fetched.
	 */
	public void setILOFirmwareVersion_NotNeeded(){
		iloDetails_WasReset = false;
	}
	public ILODetails getILOFirmware_Cached(){
		return iloDetails;
	}	
	public ILODetails getILOFirmware() throws IOException, Throwable{
		checkEventThread("getILODetails");
		if(!getILOFirmware_GetNeeded()) return iloDetails; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		iloDetails = new ProcessILOFirmware().doProcess(netConn, getSoftwareVersion());
    		iloDetails_WasReset = false;
			return iloDetails;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		throw t;
    	}		
	}

	public boolean getBIOS_GetNeeded(){
		return BIOS_WasReset && !BIOS_Failed;
	}
	public void resetBIOS(){
		BIOS_Failed = false;
		BIOS_WasReset = true;
	}
	public ArrayList<Info_BIOS> getBIOS_Cached(){
		return BIOSes;
	}	
	public ArrayList<Info_BIOS> getBIOS() throws IOException, Throwable{
		checkEventThread("getBIOS");
		if(!getBIOS_GetNeeded()) return BIOSes; 
		HardwareVersion h = new HardwareVersion();		
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 8.0 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion80Capable(currentSoftwareVersion)){
			BIOSes = new ArrayList<Info_BIOS>();
			BIOS_WasReset = false;
			return BIOSes;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BIOSes = new ProcessBIOSVersion().doProcess(netConn, currentSoftwareVersion);
			BIOS_WasReset = false;
			return BIOSes;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BIOS_Failed = true;
    		throw t;
    	}		
	}

	public boolean getFeatureKey_GetNeeded(){
		return FeatureKey_WasReset && !FeatureKey_Failed;
	}
	public void resetFeatureKey(){
		FeatureKey_Failed = false;
		FeatureKey_WasReset = true;
	}
	public String getFeatureKey_Cached(){
		return FeatureKey;
	}	
	public String getFeatureKey() throws IOException, Throwable{
		checkEventThread("getFeatureKey");
		if(!getFeatureKey_GetNeeded()) return FeatureKey; 
		HardwareVersion h = new HardwareVersion();
		if(!h.isHardwareVersion61Capable(getSoftwareVersion())){
			// Without 6.1 capability an empty string is cached as the key and no request is sent.
			FeatureKey = "";
			FeatureKey_WasReset = false;
			return FeatureKey;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		FeatureKey = new ProcessString().doProcess(netConn, "get:/lhn/public/system/saniq/featurekey/");
			FeatureKey_WasReset = false;
			return FeatureKey;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		FeatureKey_Failed = true;
    		throw t;
    	}		
	}

	public boolean getFirmwareList_GetNeeded(){
		return FirmwareList_WasReset && !FirmwareList_Failed;
	}
	public void resetFirmwareList(){
		FirmwareList_Failed = false;
		FirmwareList_WasReset = true;
	}
	public ArrayList<String> getFirmwareList_Cached(){
		return FirmwareList;
	}	
	public ArrayList<String> getFirmwareList() throws IOException, Throwable{
		checkEventThread("getFirmwareList");
		if(!getFirmwareList_GetNeeded()) return FirmwareList; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		// Here the version is read inside the try, so a non-I/O failure while reading it also
    		// marks this list as failed.
    		FirmwareList = new ProcessFirmwareVersions().doProcess(netConn, getSoftwareVersion());
			FirmwareList_WasReset = false;
			return FirmwareList;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		FirmwareList_Failed = true;
    		throw t;
    	}		
	}

	public boolean getTimeZoneList_GetNeeded(){
		return TimeZoneList_WasReset && !TimeZoneList_Failed;
	}
	public void resetTimeZoneList(){
		TimeZoneList_Failed = false;
		TimeZoneList_WasReset = true;
	}
	public ArrayList<String> getTimeZoneList_Cached(){
		return TimeZoneList;
	}	
	public ArrayList<String> getTimeZoneList() throws IOException, Throwable{
		checkEventThread("getTimeZoneList");
		if(!getTimeZoneList_GetNeeded()) return TimeZoneList; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		// The version is read inside the try, so a non-I/O failure there marks this list as
    		// failed too.
    		TimeZoneList = new ProcessTimeZoneList().doProcess(netConn, getSoftwareVersion());
			TimeZoneList_WasReset = false;
			return TimeZoneList;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		TimeZoneList_Failed = true;
    		throw t;
    	}		
	}

	/**
	 * A fetch is needed only when the value was reset and no non-I/O failure has been recorded
	 * since. After such a failure this returns false, so the getter hands back the old value, or
	 * null, without asking the device until reset is called.
	 */
	public boolean getTimeZone_GetNeeded() { return (TimeZone_WasReset && !TimeZone_Failed); }
	/**
	 * Reset clears the failure flag and marks the value for refetch but keeps the old value, so
	 * the _Cached getter still returns it until the next successful fetch.
	 */
	public void resetTimeZone() { TimeZone_Failed = false; TimeZone_WasReset = true; }
	/**
	 * Returns whatever is stored without contacting the device: null before the first fetch, or
	 * the previous value after a reset or a failure.
	 */
	public String getTimeZone_Cached() { return TimeZone; }

	/** Get the timezone of the device. */
	public String getTimeZone() throws IOException, Throwable {
		// Runs before the cache check, so even cached reads go through checkEventThread.
		checkEventThread("getTimeZone");
		if (!getTimeZone_GetNeeded())
			return (TimeZone);
		// The log header is written before the request, and only when the comm file accepts
		// writes.
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessString pd = new ProcessString();
			TimeZone = pd.doProcess(netConn, "get:/lhn/public/network/time/gettimezone/");
			TimeZone_WasReset = false;
			return (TimeZone);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { TimeZone_Failed = true; throw ex; }
	}
	public boolean getBoxTime_GetNeeded() { return (BoxTime_WasReset && !BoxTime_Failed); }
	public void resetBoxTime() { BoxTime_Failed = false; BoxTime_WasReset = true; }
	public Info_BoxTime getBoxTime_Cached() { return BoxTime; }

	/** Get the time on the device. */
	public Info_BoxTime getBoxTime() throws IOException, Throwable {
		checkEventThread("getBoxTime");
		if (!getBoxTime_GetNeeded())
			return (BoxTime);
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessBoxTime pd = new ProcessBoxTime();
			BoxTime = pd.doProcess(netConn);
			BoxTime_WasReset = false;
			return (BoxTime);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { BoxTime_Failed = true; throw ex; }
	}
	public boolean getNTPList_GetNeeded() { return (NTPList_WasReset && !NTPList_Failed); }
	public void resetNTPList() { NTPList_Failed = false; NTPList_WasReset = true; }
	public ArrayList<Info_NTP> getNTPList_Cached() { return NTPList; }

	/** Get the NTP list of servers stored in the device and their properties. */
	public ArrayList<Info_NTP> getNTPList() throws IOException, Throwable {
		checkEventThread("getNTPList");
		if (!getNTPList_GetNeeded())
			return (NTPList);
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessNTPList pd = new ProcessNTPList();
			NTPList = pd.doProcess(netConn);
			NTPList_WasReset = false;
			return (NTPList);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { NTPList_Failed = true; throw ex; }
	}
	public boolean getDiskList_GetNeeded() { return (DiskList_WasReset && !DiskList_Failed); }
	public void resetDiskList() { DiskList_Failed = false; DiskList_WasReset = true; }
	public ArrayList<Info_Disk> getDiskList_Cached() { return DiskList; }

	/** Get list of disks and their properties. */
	public ArrayList<Info_Disk> getDiskList() throws IOException, Throwable { 
		checkEventThread("getDiskList");
		if (!getDiskList_GetNeeded())
			return (DiskList);
		// On 7.0-capable devices with HAL enabled, the list is cached as empty and no disk request
		// is sent. getSoftwareVersion and getHalEnabled run outside the try below, so their
		// failures never set DiskList_Failed.
		if (new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion()) && getHalEnabled())
		{
			DiskList = new ArrayList<Info_Disk>();
			DiskList_WasReset = false;
			return (DiskList);
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessDiskInfo pd = new ProcessDiskInfo();
			DiskList = pd.doProcess(netConn);
			DiskList_WasReset = false;
			return (DiskList);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { DiskList_Failed = true; throw ex; }

	}

	public boolean getRaidRebuildType_GetNeeded() { return (RaidRebuildType_WasReset && !RaidRebuildType_Failed); }
	public void resetRaidRebuildType() { RaidRebuildType_Failed = false; RaidRebuildType_WasReset = true; }
	public Info_RAID_Rebuild getRaidRebuildType_Cached() { return RaidRebuildType; }

	/** Get the type of rebuild that is set for the device. */
	public Info_RAID_Rebuild getRaidRebuildType() throws IOException, Throwable {
		checkEventThread("getRaidRebuildType");
		if (!getRaidRebuildType_GetNeeded())
			return (RaidRebuildType);
        String softwareVersion = getSoftwareVersion();
        // Before 6.3 no request is sent, and a default Info_RAID_Rebuild is cached as the answer.
        if (!new HardwareVersion().isHardwareVersion63Capable(softwareVersion)) {
            RaidRebuildType = new Info_RAID_Rebuild();
            RaidRebuildType_WasReset = false;
            return (RaidRebuildType);
        }
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessRaidRebuild pd = new ProcessRaidRebuild();
			RaidRebuildType = pd.doProcess(netConn, softwareVersion);
			RaidRebuildType_WasReset = false;
			return (RaidRebuildType);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { RaidRebuildType_Failed = true; throw ex; }
	}

	public boolean getDisksAlwaysOn_GetNeeded() { return (DisksAlwaysOn_WasReset && !DisksAlwaysOn_Failed); }
	public void resetDisksAlwaysOn() { DisksAlwaysOn_Failed = false; DisksAlwaysOn_WasReset = true; }
	public Boolean getDisksAlwaysOn_Cached() { return DisksAlwaysOn; }

	/** Get whether the device displays its drives as always on. */
	public Boolean getDisksAlwaysOn() throws IOException, Throwable {
		checkEventThread("getDisksAlwaysOn");
		if (!getDisksAlwaysOn_GetNeeded())
			return (DisksAlwaysOn);
        HardwareVersion version = new HardwareVersion();
        String softwareVersion = getSoftwareVersion();
        // Before 6.3 drives are reported as not always on, without asking the device.
        if (!version.isHardwareVersion63Capable(softwareVersion)) {
			DisksAlwaysOn = new Boolean(false);
			DisksAlwaysOn_WasReset = false;
			return (DisksAlwaysOn);
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessString ps = new ProcessString();
			String command = "get:/lhn/public/storage/raid/display_drives_method/";
            // 9.0-capable devices are queried at the feature path, and older ones at the storage
            // path.
            if (version.isHardwareVersion90Capable(softwareVersion))
				command = "get:/lhn/public/system/info/feature/RAID/display_drives_method/";
			String data = ps.doProcess(netConn, command); 
			// Only the exact reply "always-on" yields true, and any other text yields false. A
			// null reply would throw NullPointerException here and be recorded as a failure.
			if (data.equals("always-on"))
				DisksAlwaysOn = new Boolean(true);
			else
				DisksAlwaysOn = new Boolean(false);
			DisksAlwaysOn_WasReset = false;
			return (DisksAlwaysOn);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { DisksAlwaysOn_Failed = true; throw ex; }
	}
	public boolean getPowerButtonModes_GetNeeded() { return (PowerButtonModes_WasReset && !PowerButtonModes_Failed); }
	public void resetPowerButtonModes() { PowerButtonModes_Failed = false; PowerButtonModes_WasReset = true; }
	public Info_PowerButtonModes getPowerButtonModes_Cached() { return PowerButtonModes; }

	/** Get the hot swap (power button) modes. */
	public Info_PowerButtonModes getPowerButtonModes() throws IOException, Throwable {
		checkEventThread("getPowerButtonModes");
		if (!getPowerButtonModes_GetNeeded())
			return (this.PowerButtonModes);
        String softwareVersion = getSoftwareVersion();
        // Before 6.6 both modes are cached as empty strings, without a request.
        if (!new HardwareVersion().isHardwareVersion66Capable(softwareVersion)) {
			PowerButtonModes = new Info_PowerButtonModes("", "");
			PowerButtonModes_WasReset = false;
			return (PowerButtonModes);
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessString ps = new ProcessString();
			String normal = ps.doProcess(netConn, "get:/lhn/public/system/info/feature/HOTSWAP/PowerButtonModes/");
			String rebuild = "";
            // The add-to-RAID modes are requested only on 7.0-capable devices; otherwise the
            // second mode stays empty. This request goes out on the same connection after the
            // first one.
            if (new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion()))
			{
				ps = new ProcessString();
				rebuild = ps.doProcess(netConn, "get:/lhn/public/system/info/feature/HOTSWAP/AddToRaidButtonModes/");
			}
			PowerButtonModes = new Info_PowerButtonModes(normal, rebuild);
			PowerButtonModes_WasReset = false;
			return (PowerButtonModes);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { PowerButtonModes_Failed = true; throw ex; }
	}
	public boolean getHalEnabled_GetNeeded() { return (HalEnabled_WasReset && !HalEnabled_Failed); }
	public void resetHalEnabled() { HalEnabled_Failed = false; HalEnabled_WasReset = true; }
	public Boolean getHalEnabled_Cached() { return HalEnabled; }


	/** Check if HAL is enabled. */
	public Boolean getHalEnabled()  throws IOException, Throwable {
		checkEventThread("getHalEnabled");
		if (!getHalEnabled_GetNeeded())
			return (HalEnabled);
        // Before 7.0 HAL is treated as disabled, without a request.
        if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())) {
			HalEnabled = new Boolean(false);
			HalEnabled_WasReset = false;
			return (HalEnabled);
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessString ps = new ProcessString();
			String data = ps.doProcess(netConn, "get:/lhn/public/system/info/feature/HAL/enabled/");
			// Only the exact reply "1" means enabled; a null reply throws here and is recorded as
			// a failure.
			HalEnabled = new Boolean(data.equals("1"));	
			HalEnabled_WasReset = false;
			return (HalEnabled);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { HalEnabled_Failed = true; throw ex; }
	}
	public boolean getDisksMultiSelect_GetNeeded() { return (DisksMultiSelect_WasReset && !DisksMultiSelect_Failed); }
	public void resetDisksMultiSelect() { DisksMultiSelect_Failed = false; DisksMultiSelect_WasReset = true; }
	public Boolean getDisksMultiSelect_Cached() { return DisksMultiSelect; }

	/** Get whether several disks can be added to RAID at once on the device. */
	public Boolean getDisksMultiSelect() throws IOException, Throwable {
		checkEventThread("getDisksMultiSelect");
		if (!getDisksMultiSelect_GetNeeded())
			return (DisksMultiSelect);
        HardwareVersion version = new HardwareVersion();
        String softwareVersion = getSoftwareVersion();
        // Before 6.3 adding several disks at once is assumed to be allowed, without a request.
        if (!version.isHardwareVersion63Capable(softwareVersion)) {
			DisksMultiSelect = new Boolean(true);
			DisksMultiSelect_WasReset = false;
			return (DisksMultiSelect);
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessString ps = new ProcessString();
			String command = "get:/lhn/public/storage/raid/add_drives_to_raid_method/";
            // 9.0-capable devices are queried at the feature path, and older ones at the storage
            // path.
            if (version.isHardwareVersion90Capable(softwareVersion))
				command = "get:/lhn/public/system/info/feature/RAID/add_drives_method/";
			String data = ps.doProcess(netConn, command);
			// Only the exact reply "single" disables multi-select, and any other text allows it.
			if (data.equals("single"))
				DisksMultiSelect = new Boolean(false);
			else
				DisksMultiSelect = new Boolean(true);
			DisksMultiSelect_WasReset = false;
			return (DisksMultiSelect);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { DisksMultiSelect_Failed = true; throw ex; }
	}
	public boolean getRaidStatus_GetNeeded() { return (RaidStatus_WasReset && !RaidStatus_Failed); }
	public void resetRaidStatus() { RaidStatus_Failed = false; RaidStatus_WasReset = true; }
	public Info_RAID_Status getRaidStatus_Cached() { return RaidStatus; }

	/** Get the raid status of the device. */
	public Info_RAID_Status getRaidStatus()  throws IOException, Throwable {
		checkEventThread("getRaidStatus");
		if (!getRaidStatus_GetNeeded())
			return (RaidStatus);
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessRaidStatus pd = new ProcessRaidStatus();
            // getSoftwareVersion runs inside the try here, so its errors go through the catches
            // below.
            RaidStatus = pd.doProcess(netConn, getSoftwareVersion());
			RaidStatus_WasReset = false;
			return (RaidStatus);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { RaidStatus_Failed = true; throw ex; }
	}

	public boolean getRaidType_GetNeeded() { return (RaidType_WasReset && !RaidType_Failed); }
	public void resetRaidType() { RaidType_Failed = false; RaidType_WasReset = true; }
	public String getRaidType_Cached() { return RaidType; }

	/** Get the raid type of the device: the interface type of the first disk that reports one. */
	public String getRaidType() throws IOException, Throwable {
		checkEventThread("getRaidType");
		if (!getRaidType_GetNeeded())
			return (RaidType);
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			// Cleared so the loop stops at the first disk that returns a non-null interface type.
			// If the count is zero or negative, or no disk reports a type, null is cached and
			// returned until reset.
			RaidType = null;
			ProcessString ps = new ProcessString();
			String stringData = ps.doProcess(netConn, "get:/lhn/private/hal/info/disk/count/");
			// A non-numeric count throws NumberFormatException, which is recorded as a failure
			// below. For example, a reply of "3" queries at most disks 0, 1 and 2.
			int count = Integer.parseInt(stringData);
			for (int i = 0; (i < count) && (RaidType == null); ++i)
			{
				// The same ProcessString instance is reused for every per-disk request.
				String data = ps.doProcess(netConn, "get:/lhn/private/hal/info/disk/interfaceType/" + i + "/");
				if (data != null)
					RaidType = data;
			}	
			RaidType_WasReset = false;
			return (RaidType);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { RaidType_Failed = true; throw ex; }
	}

	public boolean getMinRaidRebuild_GetNeeded() { return (MinRaidRebuild_WasReset && !MinRaidRebuild_Failed); }
	public void resetMinRaidRebuild() { MinRaidRebuild_Failed = false; MinRaidRebuild_WasReset = true; }
	public Integer getMinRaidRebuild_Cached() { return MinRaidRebuild; }

	/** Get the minimum raid rebuild for the device. */
	public Integer getMinRaidRebuild() throws IOException, Throwable {
		checkEventThread("getMinRaidRebuild");
		if (!getMinRaidRebuild_GetNeeded())
			return (MinRaidRebuild);
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessInt pd = new ProcessInt();
			String command = "get:/lhn/public/storage/raid/min_rebuild_speed/";
            // 9.0-capable devices are read from the private HAL path, and older ones from the
            // storage path.
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()))
				command = "get:/lhn/private/hal/info/system/minRebuildSpeed/";
			MinRaidRebuild = pd.doProcess(netConn, command);
			MinRaidRebuild_WasReset = false;
			return (MinRaidRebuild);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { MinRaidRebuild_Failed = true; throw ex; }
	}

	public boolean getMaxRaidRebuild_GetNeeded() { return (MaxRaidRebuild_WasReset && !MaxRaidRebuild_Failed); }
	/**
	 * Unlike the other resets, this also clears the value, so getMaxRaidRebuild_Cached returns
	 * null until the next fetch.
	 */
	public void resetMaxRaidRebuild() { MaxRaidRebuild = null; MaxRaidRebuild_Failed = false; MaxRaidRebuild_WasReset = true; }
	public Integer getMaxRaidRebuild_Cached() { return MaxRaidRebuild; }

	/** Get the maximum raid rebuild for the device. */
	public Integer getMaxRaidRebuild() throws IOException, Throwable {
		checkEventThread("getMaxRaidRebuild");
		if (!getMaxRaidRebuild_GetNeeded())
			return (MaxRaidRebuild);
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try
		{
			ProcessInt pd = new ProcessInt();
			String command = "get:/lhn/public/storage/raid/max_rebuild_speed/";
            // Same version switch as for the minimum: 9.0-capable devices use the private HAL
            // path.
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()))
				command = "get:/lhn/private/hal/info/system/maxRebuildSpeed/";
			MaxRaidRebuild = pd.doProcess(netConn, command);
			MaxRaidRebuild_WasReset = false;
			return (MaxRaidRebuild);
		}
		catch (IOException ex) { disconnect(); throw ex; }
		catch (Throwable ex) { MaxRaidRebuild_Failed = true; throw ex; }
	}
	public boolean getRAIDInfo_GetNeeded() { return (RAIDInfo_WasReset && !RAIDInfo_Failed); }
	public void resetRAIDInfo() { RAIDInfo_Failed = false; RAIDInfo_WasReset = true; }
	public ArrayList<Info_RAID> getRAIDInfo_Cached() { return RAIDInfo; }

	/***************
	 * RAID Info *
	 ***************/


	/**
	 * Returns the cached list unless a fetch is needed. On 7.0-capable software an empty list is
	 * cached instead of asking the unit.
	 */
	public ArrayList<Info_RAID> getRAIDInfo()
		throws IOException, Throwable
	{
		// Runs before the cache test, so cached reads go through the same check as fetches.
		checkEventThread("getRAIDInfo");
		if (!getRAIDInfo_GetNeeded())
		{
			/* return the cached information */
			return RAIDInfo;
		}

		/* hardware 7.0 or later has no RAID info to fetch */
		HardwareVersion hwVersion = new HardwareVersion();
		String softwareVersion = getSoftwareVersion();
		// An empty list, not null, is cached here, so callers can iterate it. No request is sent
		// and no log header is written.
		if (hwVersion.isHardwareVersion70Capable(softwareVersion)){
			RAIDInfo = new ArrayList<Info_RAID>();
			RAIDInfo_WasReset = false;
			return RAIDInfo;
		}
		// The header is written only when the comm file accepts writes, and always before the
		// request is sent.
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// WasReset is cleared only after doProcess returns. A throw therefore leaves the item
			// marked for another fetch.
			RAIDInfo = (new ProcessRaidInfo()).doProcess(netConn);
			RAIDInfo_WasReset = false;
			return RAIDInfo;
		}
		catch (IOException ioe) {
			// An I/O error drops the connection but leaves Failed false, so the next getter call
			// tries the fetch again.
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			// Any other error marks the item failed. Later calls skip the fetch and return the old
			// value, which is null if none was ever fetched. This lasts until the matching reset.
			RAIDInfo_Failed = true;
			throw t;
		}
	}


	/***************
	 * RAID Config *
	 ***************/


	/**
	 * True only for an item that was reset and has not failed. A failed item stays unfetched even
	 * though WasReset is still true.
	 */
	public boolean getRAIDConfig_GetNeeded() { return (RAIDConfig_WasReset && !RAIDConfig_Failed); }
	/**
	 * Clears a failure as well, so the next getter call always fetches.
	 */
	public void resetRAIDConfig() { RAIDConfig_Failed = false; RAIDConfig_WasReset = true; }
	/**
	 * Returns the field as it is, with no thread check and no fetch. It is null before the first
	 * successful get.
	 */
	public Info_RAID_Choices getRAIDConfig_Cached() { return RAIDConfig; }

	public Info_RAID_Choices getRAIDConfig()
		throws IOException, Throwable
	{
		checkEventThread("getRAIDConfig");
		if (!getRAIDConfig_GetNeeded())
		{
			/* return the cached information */
			return RAIDConfig;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// The parser is given the software version so it can read the reply for that version.
			RAIDConfig = (new ProcessRAIDConfig()).doProcess(netConn, getSoftwareVersion());
			RAIDConfig_WasReset = false;
			return RAIDConfig;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			RAIDConfig_Failed = true;
			throw t;
		}
	}


	/******************
	 * RAID Choices *
	 ******************/


	public boolean getRAIDChoices_GetNeeded() { return (RAIDChoices_WasReset && !RAIDChoices_Failed); }
	public void resetRAIDChoices() { RAIDChoices_Failed = false; RAIDChoices_WasReset = true; }
	public ArrayList<Info_RAID_Choices> getRAIDChoices_Cached() { return RAIDChoices; }

	public ArrayList<Info_RAID_Choices> getRAIDChoices()
		throws IOException, Throwable
	{
		checkEventThread("getRAIDChoices");
		if (!getRAIDChoices_GetNeeded())
		{
			/* return the cached information */
			return RAIDChoices;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// Same pattern as RAID config, but the result is a list of choices rather than a
			// single object.
			RAIDChoices = (new ProcessRaidChoices()).doProcess(netConn, getSoftwareVersion());
			RAIDChoices_WasReset = false;
			return RAIDChoices;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			RAIDChoices_Failed = true;
			throw t;
		}
	}


	/***************************************
	 * Number of RAID devices *
	 ***************************************/


	public boolean getSaniqNumberOfDevices_GetNeeded() { return (SaniqNumberOfDevices_WasReset && !SaniqNumberOfDevices_Failed); }
	public void resetSaniqNumberOfDevices() { SaniqNumberOfDevices_Failed = false; SaniqNumberOfDevices_WasReset = true; }
	public Integer getSaniqNumberOfDevices_Cached() { return SaniqNumberOfDevices; }

	public Integer getSaniqNumberOfDevices()
		throws IOException, Throwable
	{
		checkEventThread("getSaniqNumberOfDevices");
		if (!getSaniqNumberOfDevices_GetNeeded())
		{
			/* return the cached information */
			return SaniqNumberOfDevices;
		}

		HardwareVersion hwVersion = new HardwareVersion();
		String softwareVersion = getSoftwareVersion();
		// Before 6.6 the count is fixed at 1 and cached without a request.
		if (!hwVersion.isHardwareVersion66Capable(softwareVersion)) {
			/* this version does not have this attribute */
			SaniqNumberOfDevices = new Integer(1);
			SaniqNumberOfDevices_WasReset = false;
			return SaniqNumberOfDevices;
		}
		else if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			ProcessInt pi = new ProcessInt();
			// Attribute used on 6.6-capable software older than 9.0. It is replaced below when the
			// software is 9.0-capable.
			String attr = "get:/lhn/public/storage/raid/root/count/";
			if (hwVersion.isHardwareVersion90Capable(softwareVersion)) {
				/* 9.0 and later report the count under the hal system info */
				attr = "get:/lhn/private/hal/info/system/arrayCount/";
			}
			// The same ProcessInt call serves both paths; only the attribute string differs.
			SaniqNumberOfDevices = pi.doProcess(netConn, attr);
			SaniqNumberOfDevices_WasReset = false;
			return SaniqNumberOfDevices;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			SaniqNumberOfDevices_Failed = true;
			throw t;
		}
	}


	/***********************************
	 * Partition size for the Saniq VSM*
	 ***********************************/


	public boolean getSaniqPartitionSize_GetNeeded() { return (SaniqPartitionSize_WasReset && !SaniqPartitionSize_Failed); }
	public void resetSaniqPartitionSize() { SaniqPartitionSize_Failed = false; SaniqPartitionSize_WasReset = true; }
	public Double getSaniqPartitionSize_Cached() { return SaniqPartitionSize; }

	public Double getSaniqPartitionSize()
		throws IOException, Throwable
	{
		checkEventThread("getSaniqPartitionSize");
		if (!getSaniqPartitionSize_GetNeeded())
		{
			/* return the cached information */
			return SaniqPartitionSize;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// The version is read here for each fetch, not cached alongside the size.
			SaniqPartitionSize = (new ProcessSaniqPartitionSize()).doProcess(netConn, getSoftwareVersion());
			SaniqPartitionSize_WasReset = false;
			return SaniqPartitionSize;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			SaniqPartitionSize_Failed = true;
			throw t;
		}
	}


	/******************
	 * Battery List *
	 ******************/


	public boolean getBatteryList_GetNeeded() { return (BatteryList_WasReset && !BatteryList_Failed); }
	public void resetBatteryList() { BatteryList_Failed = false; BatteryList_WasReset = true; }
	public ArrayList<String> getBatteryList_Cached() { return BatteryList; }

	public ArrayList<String> getBatteryList()
		throws IOException, Throwable
	{
		checkEventThread("getBatteryList");
		if (!getBatteryList_GetNeeded())
		{
			/* return the cached information */
			return BatteryList;
		}
		String softwareVersion = getSoftwareVersion();
		HardwareVersion hwVersion = new HardwareVersion();
		// Before 6.0 an empty list is cached and no request is sent.
		if (!hwVersion.isHardwareVersion60Capable(softwareVersion)) {
			/* this version does not have a separate battery list attribute */
			BatteryList = new ArrayList<String>();
			BatteryList_WasReset = false;
			return BatteryList;
		}

		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// The version read above is reused, so the check and the parser see the same value.
			BatteryList = (new ProcessBatteries()).doProcess(netConn, softwareVersion);
			BatteryList_WasReset = false;
			return BatteryList;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			BatteryList_Failed = true;
			throw t;
		}
	}


	/*****************
	 * Battery List Prequal *
	 *****************/


	public boolean getBatteryListPreQual_GetNeeded() { return (BatteryListPreQual_WasReset && !BatteryListPreQual_Failed); }
	public void resetBatteryListPreQual() { BatteryListPreQual_Failed = false; BatteryListPreQual_WasReset = true; }
	public ArrayList<Info_BBU> getBatteryListPreQual_Cached() { return BatteryListPreQual; }

	public ArrayList<Info_BBU> getBatteryListPreQual()
		throws IOException, Throwable
	{
		checkEventThread("getBatteryListPreQual");
		if (!getBatteryListPreQual_GetNeeded())
		{
			/* return the cached information */
			return BatteryListPreQual;
		}

		String softwareVersion = getSoftwareVersion();
		HardwareVersion hvc = new HardwareVersion();
		// Before 7.0 an empty list is cached with no request.
		if (!hvc.isHardwareVersion70Capable(softwareVersion)) {
			/* versions before 7.0 have no prequal battery list */
			BatteryListPreQual = new ArrayList<Info_BBU>();
			BatteryListPreQual_WasReset = false;
			return BatteryListPreQual;
		}

		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// Same parser class as the plain battery list, but the prequal call yields Info_BBU
			// entries.
			BatteryListPreQual = (new ProcessBatteries()).doProcessPreQual(netConn, softwareVersion);
			BatteryListPreQual_WasReset = false;
			return BatteryListPreQual;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			BatteryListPreQual_Failed = true;
			throw t;
		}
	}


	/********************
	 * Disk List Prequal *
	 ********************/


	public boolean getDiskListPreQual_GetNeeded() { return (DiskListPreQual_WasReset && !DiskListPreQual_Failed); }
	public void resetDiskListPreQual() { DiskListPreQual_Failed = false; DiskListPreQual_WasReset = true; }
	public ArrayList<Info_DiskPreQual> getDiskListPreQual_Cached() { return DiskListPreQual; }

	public ArrayList<Info_DiskPreQual> getDiskListPreQual()
		throws IOException, Throwable
	{
		checkEventThread("getDiskListPreQual");
		if (!getDiskListPreQual_GetNeeded())
		{
			/* return the cached information */
			return DiskListPreQual;
		}

		String softwareVersion = getSoftwareVersion();
		HardwareVersion hwVersion = new HardwareVersion();

		// Before 7.0 an empty list is cached with no request.
		if (!hwVersion.isHardwareVersion70Capable(softwareVersion)) {
			/* versions before 7.0 have no prequal disk list */
			DiskListPreQual = new ArrayList<Info_DiskPreQual>();
			DiskListPreQual_WasReset = false;
			return DiskListPreQual;
		}

		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			DiskListPreQual = (new ProcessDiskPreQual()).doProcess(netConn, softwareVersion);
			DiskListPreQual_WasReset = false;
			return DiskListPreQual;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			DiskListPreQual_Failed = true;
			throw t;
		}
	}


	/********************
	 * Disk List Firmware *
	 ********************/


	public boolean getDiskListFirmware_GetNeeded() { return (DiskListFirmware_WasReset && !DiskListFirmware_Failed); }
	/**
	 * Caches an empty list and clears WasReset, so the getter returns it without a request until
	 * resetDiskListFirmware is called. Failed is left unchanged.
	 */
	public void setDiskListFirmware_NotNeeded() { DiskListFirmware = new ArrayList<Info_DiskPreQual>(); DiskListFirmware_WasReset = false; }
	public void resetDiskListFirmware() { DiskListFirmware_Failed = false; DiskListFirmware_WasReset = true; }
	public ArrayList<Info_DiskPreQual> getDiskListFirmware_Cached() { return DiskListFirmware; }

	public ArrayList<Info_DiskPreQual> getDiskListFirmware()
		throws IOException, Throwable
	{
		checkEventThread("getDiskListFirmware");
		if (!getDiskListFirmware_GetNeeded())
		{
			/* return the cached information */
			return DiskListFirmware;
		}

		String softwareVersion = getSoftwareVersion();
		HardwareVersion hvc = new HardwareVersion();

		// Before 7.0 an empty list is cached with no request.
		if (!hvc.isHardwareVersion70Capable(softwareVersion)) {
			/* versions before 7.0 have no disk firmware list */
			DiskListFirmware = new ArrayList<Info_DiskPreQual>();
			DiskListFirmware_WasReset = false;
			return DiskListFirmware;
		}

		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// Entries use the Info_DiskPreQual type, the same as the prequal disk list.
			DiskListFirmware = (new ProcessDiskFirmware()).doProcess(netConn, softwareVersion);
			DiskListFirmware_WasReset = false;
			return DiskListFirmware;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			DiskListFirmware_Failed = true;
			throw t;
		}
	}


	/**************
	 * Nic List *
	 **************/


	public boolean getNicList_GetNeeded() { return (NicList_WasReset && !NicList_Failed); }
	public void resetNicList() { NicList_Failed = false; NicList_WasReset = true; }
	public ArrayList<Info_Network> getNicList_Cached() { return NicList; }

	public ArrayList<Info_Network> getNicList()
		throws IOException, Throwable
	{
		checkEventThread("getNicList");
		if (!getNicList_GetNeeded())
		{
			/* return the cached information */
			return NicList;
		}

		// A request is sent only when the software is older than 9.5 and hal is enabled. The
		// version test is evaluated first.
		if (!(new HardwareVersion()).isHardwareVersion95Capable(getSoftwareVersion()) && getHalEnabled()) {
			/* only systems before 9.5 with hal enabled are asked for the NIC list */
			if (CmcCommFile.get().canWriteToFile())
				CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			try {
				// The software version is read a second time here rather than reused from the test
				// above.
				NicList = (new ProcessNICList()).doProcess(netConn, getSoftwareVersion());
				NicList_WasReset = false;
				return NicList;
			}
			catch (IOException ioe) {
				disconnect();
				throw ioe;
			}
			catch (Throwable t) {
				NicList_Failed = true;
				throw t;
			}
		}
		else {
			// No request is sent. WasReset is cleared, so later calls return the current field,
			// which stays null if it was never filled.
			NicList_WasReset = false;
			return NicList;
		}
	}


	/**********************
	 * DNS Domain *
	 **********************/


	public boolean getDNSDomain_GetNeeded() { return (DNSDomain_WasReset && !DNSDomain_Failed); }
	public void resetDNSDomain() { DNSDomain_Failed = false; DNSDomain_WasReset = true; }
	public String getDNSDomain_Cached() { return DNSDomain; }

	public String getDNSDomain()
		throws IOException, Throwable
	{
		checkEventThread("getDNSDomain");
		if (!getDNSDomain_GetNeeded())
		{
			/* return the cached information */
			return DNSDomain;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// The attribute path is fixed for every software version, and the reply is read as a
			// single string.
			DNSDomain = (new ProcessString()).doProcess(netConn, "get:/lhn/public/network/dns/domain/");
			DNSDomain_WasReset = false;
			return DNSDomain;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			DNSDomain_Failed = true;
			throw t;
		}
	}


	/***********************
	 * DNS Server List *
	 ***********************/


	public boolean getDNSServerList_GetNeeded() { return (DNSServerList_WasReset && !DNSServerList_Failed); }
	public void resetDNSServerList() { DNSServerList_Failed = false; DNSServerList_WasReset = true; }
	public ArrayList<String> getDNSServerList_Cached() { return DNSServerList; }

	public ArrayList<String> getDNSServerList()
		throws IOException, Throwable
	{
		checkEventThread("getDNSServerList");
		if (!getDNSServerList_GetNeeded())
		{
			/* return the cached information */
			return DNSServerList;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// The same list parser serves DNS servers and suffixes; only the attribute path
			// differs.
			DNSServerList = (new ProcessDNSList()).doProcess(netConn, "get:/lhn/public/network/dns/server/");
			DNSServerList_WasReset = false;
			return DNSServerList;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			DNSServerList_Failed = true;
			throw t;
		}
	}


	/***************************
	 * DNS Suffixes List *
	 ***************************/


	public boolean getDNSSuffixesList_GetNeeded() { return (DNSSuffixesList_WasReset && !DNSSuffixesList_Failed); }
	public void resetDNSSuffixesList() { DNSSuffixesList_Failed = false; DNSSuffixesList_WasReset = true; }
	public ArrayList<String> getDNSSuffixesList_Cached() { return DNSSuffixesList; }

	public ArrayList<String> getDNSSuffixesList()
		throws IOException, Throwable
	{
		checkEventThread("getDNSSuffixesList");
		if (!getDNSSuffixesList_GetNeeded())
		{
			/* return the cached information */
			return DNSSuffixesList;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// The suffixes come from the list node, not the suffixes node itself.
			DNSSuffixesList = (new ProcessDNSList()).doProcess(netConn, "get:/lhn/public/network/dns/suffixes/list/");
			DNSSuffixesList_WasReset = false;
			return DNSSuffixesList;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			DNSSuffixesList_Failed = true;
			throw t;
		}
	}


	/***********************
	 * Routing List *
	 ***********************/


	public boolean getRoutingList_GetNeeded() { return (RoutingList_WasReset && !RoutingList_Failed); }
	public void resetRoutingList() { RoutingList_Failed = false; RoutingList_WasReset = true; }
	public Vector<Vector<String>> getRoutingList_Cached() { return RoutingList; }

	public Vector<Vector<String>> getRoutingList()
		throws IOException, Throwable
	{
		checkEventThread("getRoutingList");
		if (!getRoutingList_GetNeeded())
		{
			/* return the cached information */
			return RoutingList;
		}
		if (CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try {
			// No version argument is passed, so the same request is used for every software
			// version.
			RoutingList = (new ProcessRoutingInfo()).doProcess(netConn);
			RoutingList_WasReset = false;
			return RoutingList;
		}
		catch (IOException ioe) {
			disconnect();
			throw ioe;
		}
		catch (Throwable t) {
			RoutingList_Failed = true;
			throw t;
		}
	}


	// support for getBondList()
	public boolean getBondList_GetNeeded() { return BondList_WasReset && !BondList_Failed; }
	/**
	 * Clearing Failed matters as much as setting WasReset. Without it, a getter that once threw a
	 * non-IO error would keep returning the stale value even after a reset.
	 */
	public void resetBondList() { BondList_Failed = false; BondList_WasReset = true; }
	/**
	 * This returns the held reference without checking the thread or contacting the device. It is
	 * null until the first successful getBondList.
	 */
	public ArrayList<String> getBondList_Cached() { return BondList; }
	public ArrayList<String> getBondList() throws IOException, Throwable { 
		// The thread check runs on every call, before the cache test, so even a call that returns
		// the cached value is checked.
		checkEventThread("getBondList");
		if (getBondList_GetNeeded()) {
			// The header is written before the request, so a request that then fails still leaves
			// its header in the comm file.
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			// The result is stored before WasReset is cleared, so if doProcess throws, the old
			// value stays and the getter is still due. An IOException drops the connection and
			// leaves both flags unchanged, so the next call fetches again. Any other Throwable
			// sets Failed, and later calls return the old value without contacting the device
			// until resetBondList is called. That old value is null if no fetch has ever
			// succeeded. Every cached getter in this class follows the same pattern.
			try {BondList = new ProcessBondTypes().doProcess(netConn, getSoftwareVersion()); BondList_WasReset = false; return BondList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { BondList_Failed = true; throw e; } 
		} else return BondList;
	}

	// support for getUdpOptions()
	public boolean getUdpOptions_GetNeeded() { return UdpOptions_WasReset && !UdpOptions_Failed; }
	public void resetUdpOptions() { UdpOptions_Failed = false; UdpOptions_WasReset = true; }
	public String getUdpOptions_Cached() { return UdpOptions; }
	public String getUdpOptions() throws IOException, Throwable { 
		checkEventThread("getUdpOptions");
		if (getUdpOptions_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			// The reply is cached as the raw string. Callers parse it themselves, and an empty
			// reply is cached like any other.
			try {UdpOptions = new ProcessString().doProcess(netConn, "get:/lhn/public/system/saniq/udp_options/"); UdpOptions_WasReset = false; return UdpOptions; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { UdpOptions_Failed = true; throw e; }
		} else return UdpOptions;
	}

	// support for getAdminUsers()
	public boolean getAdminUsers_GetNeeded() { return AdminUsers_WasReset && !AdminUsers_Failed; }
	public void resetAdminUsers() { AdminUsers_Failed = false; AdminUsers_WasReset = true; }
	public ArrayList<Info_AdminUser> getAdminUsers_Cached() { return AdminUsers; }
	public ArrayList<Info_AdminUser> getAdminUsers() throws IOException, Throwable { 
		checkEventThread("getAdminUsers");
		if (getAdminUsers_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {AdminUsers = new ProcessAdminUsers().doProcess(netConn); AdminUsers_WasReset = false; return AdminUsers; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { AdminUsers_Failed = true; throw e; }
		} else return AdminUsers;

	}

	// support for getAdminGroups()
	public boolean getAdminGroups_GetNeeded() { return AdminGroups_WasReset && !AdminGroups_Failed; }
	public void resetAdminGroups() { AdminGroups_Failed = false; AdminGroups_WasReset = true; }
	public ArrayList<Info_AdminGroup> getAdminGroups_Cached() { return AdminGroups; }
	public ArrayList<Info_AdminGroup> getAdminGroups() throws IOException, Throwable { 
		checkEventThread("getAdminGroups");
		if (getAdminGroups_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {AdminGroups = new ProcessAdminGroups().doProcess(netConn); AdminGroups_WasReset = false; return AdminGroups; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { AdminGroups_Failed = true; throw e; }
		} else return AdminGroups;
	}
	/**
	 * This call is not cached and skips the event-thread check. Only an IOException disconnects;
	 * any other Throwable passes straight to the caller with no state change here.
	 */
	public Info_AdminUser getAdminUser(String username) throws IOException, Throwable {
		if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try { return new ProcessAdminUser().doProcess(netConn, username); } 
		catch (IOException e) { disconnect(); throw e; }
	}
	/**
	 * This is the same as getAdminUser but sends a set. The reply string from ProcessSyncAdConfig
	 * is returned as is.
	 */
	public String syncAdConfig(String adConfigData) throws IOException, Throwable {
		if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
		try { return new ProcessSyncAdConfig().doProcess(netConn,adConfigData); } 
		catch (IOException e) { disconnect(); throw e; }
	}

	// support for getSnmpSystemLocation()
	public boolean getSnmpSystemLocation_GetNeeded() { return SnmpSystemLocation_WasReset && !SnmpSystemLocation_Failed; }
	public void resetSnmpSystemLocation() { SnmpSystemLocation_Failed = false; SnmpSystemLocation_WasReset = true; }
	public String getSnmpSystemLocation_Cached() { return SnmpSystemLocation; }
	public String getSnmpSystemLocation() throws IOException, Throwable { 
		checkEventThread("getSnmpSystemLocation");
		if (getSnmpSystemLocation_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			try {SnmpSystemLocation = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/syslocation/"); SnmpSystemLocation_WasReset = false; return SnmpSystemLocation; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpSystemLocation_Failed = true; throw e; }
		} else return SnmpSystemLocation;
	}

	// support for getSnmpSystemContact()
	public boolean getSnmpSystemContact_GetNeeded() { return SnmpSystemContact_WasReset && !SnmpSystemContact_Failed; }
	public void resetSnmpSystemContact() { SnmpSystemContact_Failed = false; SnmpSystemContact_WasReset = true; }
	public String getSnmpSystemContact_Cached() { return SnmpSystemContact; }
	public String getSnmpSystemContact() throws IOException, Throwable { 
		checkEventThread("getSnmpSystemContact");
		if (getSnmpSystemContact_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			try {SnmpSystemContact = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/syscontact/"); SnmpSystemContact_WasReset = false; return SnmpSystemContact; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpSystemContact_Failed = true; throw e; }
		} else return SnmpSystemContact;
	}

	// support for getSnmpUserName()
	public boolean getSnmpUserName_GetNeeded() { return SnmpUserName_WasReset && !SnmpUserName_Failed; }
	public void resetSnmpUserName() { SnmpUserName_Failed = false; SnmpUserName_WasReset = true; }
	public String getSnmpUserName_Cached() { return SnmpUserName; }
	public String getSnmpUserName() throws IOException, Throwable { 
		checkEventThread("getSnmpUserName");
		if (getSnmpUserName_GetNeeded()) {
			// On 63-capable versions the user name is not requested at all. An empty string is
			// cached as if it had been fetched, and no log header is written.
			if (new HardwareVersion().isHardwareVersion63Capable(getSoftwareVersion())) { SnmpUserName = ""; SnmpUserName_WasReset = false; return SnmpUserName; }
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {SnmpUserName = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/username/"); SnmpUserName_WasReset = false; return SnmpUserName; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpUserName_Failed = true; throw e; }
		} else return SnmpUserName;
	}


	// support for getSnmpEnabled()
	public boolean getSnmpEnabled_GetNeeded() { return SnmpEnabled_WasReset && !SnmpEnabled_Failed; }
	public void resetSnmpEnabled() { SnmpEnabled_Failed = false; SnmpEnabled_WasReset = true; }
	public SNMP_STATE getSnmpEnabled_Cached() { return SnmpEnabled; }
	public SNMP_STATE getSnmpEnabled() throws IOException, Throwable { 
		checkEventThread("getSnmpEnabled");
		if (getSnmpEnabled_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			// The software version is passed so ProcessSNMPAgentState can read the reply for that
			// version. The result is one of the SNMP_STATE values, and it is null before the first
			// success.
			try {SnmpEnabled = new ProcessSNMPAgentState().doProcess(netConn, getSoftwareVersion()); SnmpEnabled_WasReset = false; return SnmpEnabled; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpEnabled_Failed = true; throw e; }
		} else return SnmpEnabled;
	}

	// support for getSnmpCommunityList()
	public boolean getSnmpCommunityList_GetNeeded() { return SnmpCommunityList_WasReset && !SnmpCommunityList_Failed; }
	public void resetSnmpCommunityList() { SnmpCommunityList_Failed = false; SnmpCommunityList_WasReset = true; }
	public ArrayList<Info_Community> getSnmpCommunityList_Cached() { return SnmpCommunityList; }
	public ArrayList<Info_Community> getSnmpCommunityList() throws IOException, Throwable { 
		checkEventThread("getSnmpCommunityList");
		if (getSnmpCommunityList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {SnmpCommunityList = new ProcessSnmpComm().doProcess(netConn); SnmpCommunityList_WasReset = false; return SnmpCommunityList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpCommunityList_Failed = true; throw e; }
		} else return SnmpCommunityList;
	}

	// support for getFileList()
	public boolean getFileList_GetNeeded() { return FileList_WasReset && !FileList_Failed; }
	public void resetFileList() { FileList_Failed = false; FileList_WasReset = true; }
	public Info_FileList getFileList_Cached() { return FileList; }
	public Info_FileList getFileList() throws IOException, Throwable { 
		checkEventThread("getFileList");
		if (getFileList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {FileList = new ProcessFileList().doProcess(netConn); FileList_WasReset = false; return FileList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { FileList_Failed = true; throw e; }
		} else return FileList;
	}

	// support for getRemoteTypeList()
	public boolean getRemoteTypeList_GetNeeded() { return RemoteTypeList_WasReset && !RemoteTypeList_Failed; }
	public void resetRemoteTypeList() { RemoteTypeList_Failed = false; RemoteTypeList_WasReset = true; }
	public ArrayList<String> getRemoteTypeList_Cached() { return RemoteTypeList; }
	public ArrayList<String> getRemoteTypeList() throws IOException, Throwable { 
		checkEventThread("getRemoteTypeList");
		if (getRemoteTypeList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {RemoteTypeList = new ProcessRemoteTypes().doProcess(netConn, getSoftwareVersion()); RemoteTypeList_WasReset = false; return RemoteTypeList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { RemoteTypeList_Failed = true; throw e; }
		} else return RemoteTypeList;
	}

	// support for getRemoteLogList()
	public boolean getRemoteLogList_GetNeeded() { return RemoteLogList_WasReset && !RemoteLogList_Failed; }
	public void resetRemoteLogList() { RemoteLogList_Failed = false; RemoteLogList_WasReset = true; }
	public ArrayList<String> getRemoteLogList_Cached() { return RemoteLogList; }
	public ArrayList<String> getRemoteLogList() throws IOException, Throwable { 
		checkEventThread("getRemoteLogList");
		if (getRemoteLogList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {RemoteLogList = new ProcessRemoteLogList().doProcess(netConn, getSoftwareVersion()); RemoteLogList_WasReset = false; return RemoteLogList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { RemoteLogList_Failed = true; throw e; }
		} else return RemoteLogList;
	}

	// support for getDiagList(boolean)
	public boolean getDiagList_GetNeeded() { return DiagList_WasReset && !DiagList_Failed; }
	public void resetDiagList() { DiagList_Failed = false; DiagList_WasReset = true; }
	public ArrayList<Info_Diag> getDiagList_Cached() { return DiagList; }
	public ArrayList<Info_Diag> getDiagList(boolean onNode) throws IOException, Throwable { 
		checkEventThread("getDiagList");
		if (getDiagList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			// onNode only shapes the request when a fetch happens. While the list is cached, a
			// call returns the list from the earlier fetch whatever onNode is now, so callers
			// switching onNode must call resetDiagList first.
			try {DiagList = new ProcessDiagList().doProcess(netConn, onNode, getSoftwareVersion()); DiagList_WasReset = false; return DiagList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { DiagList_Failed = true; throw e; }
		} else return DiagList;
	}

	// support for getStartRaidShow()
	public boolean getStartRaidShow_GetNeeded() { return StartRaidShow_WasReset && !StartRaidShow_Failed; }
	public void resetStartRaidShow() { StartRaidShow_Failed = false; StartRaidShow_WasReset = true; }
	/**
	 * This is null until getStartRaidShow has succeeded once, whether from the device reply or the
	 * version shortcut.
	 */
	public Boolean getStartRaidShow_Cached() { return StartRaidShow; }
	public Boolean getStartRaidShow() throws IOException, Throwable { 
		checkEventThread("getStartRaidShow");
		if (getStartRaidShow_GetNeeded()) {
			HardwareVersion hw = new HardwareVersion();
			String swVersion = getSoftwareVersion();
			// Versions that are not 63SP1 capable get true without any request or log header. That
			// value is cached exactly like a fetched one, so it stays until resetStartRaidShow.
			if (!hw.isHardwareVersion63SP1Capable(swVersion)) { StartRaidShow = new Boolean(true); StartRaidShow_WasReset = false; return StartRaidShow; }
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			// The software version picks which of two device paths is read. Both replies are
			// interpreted the same way below.
			try { String value = new ProcessString().doProcess(netConn, (hw.isHardwareVersion90Capable(swVersion) ? "get:/lhn/public/system/info/feature/GUI_BUTTON/start_raid_show/" : "get:/lhn/public/system/dsp/getFunctionString/start_raid_show/"));
			// Only the text "no", in any letter case, yields false. Any other reply, including an
			// empty string, yields true.
			if (value.compareToIgnoreCase("no") == 0) StartRaidShow = new Boolean(false); else StartRaidShow = new Boolean(true);			
				StartRaidShow_WasReset = false; 
				return StartRaidShow; 
			} catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { StartRaidShow_Failed = true; throw e; }
		} else return StartRaidShow;
	}

	// support for getRaidConfigShow()
	public boolean getRaidConfigShow_GetNeeded() { return RaidConfigShow_WasReset && !RaidConfigShow_Failed; }
	public void resetRaidConfigShow() { RaidConfigShow_Failed = false; RaidConfigShow_WasReset = true; }
	/**
	 * Nothing in this class assigns RaidConfigShow, so this returns null here. resetRaidConfigShow
	 * only changes the two flags.
	 */
	public Boolean getRaidConfigShow_Cached() { return RaidConfigShow; }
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
                    // NicList is shared with getReportTCPIPStatus. Each converter receives the current
                    // list and its result replaces it, so both reports feed the same list.
                    NicList = ReportTCPIP.convertTCPIPToNicList(NicList);
                }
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
                    // This updates the NicList that the TCP/IP report also writes, passing in its
                    // current contents.
                    NicList = ReportTCPIPStatus.convertTCPIPStatusToNicList(NicList);
                }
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

	/* -------------------------------------- Temperature -------------------------------------- */
	
	/**
	 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
	 *   internal state is returned instead while getTemperatureList_GetNeeded() returns false.
	 *   
	 * @return The ArrayList containing the latest data.
	 * @throws IOException
	 * @throws Throwable 
	 */
	public ArrayList<Info_Temperature> getTemperatureList() throws IOException, Throwable {
		// The thread check runs first, before any cached value is returned or network work begins.
		checkEventThread("getTemperatureList");
		
		// While no fetch is needed, the stored list is returned as is, which may be an empty list
		// or the result of the last successful fetch.
		if(!getTemperatureList_GetNeeded())
			return TemperatureList;
		
		// The software version is read before the capability check and the comm file header, and
		// the same value is passed to the processor. The check and the request therefore agree on
		// one version.
		String currentSwVer = getSoftwareVersion();

		// make sure the software rev is good enough to do this
  		if(!new HardwareVersion().isHardwareVersion70Capable(currentSwVer)) {
  			// On software without version 70 capability, an empty list is cached instead of null,
  			// and the reset flag is cleared. Later calls return this empty list without asking the
  			// CMC until resetTemperatureList-style reset logic runs again.
  			TemperatureList = new ArrayList<Info_Temperature>();
  			TemperatureList_WasReset = false;
  			return TemperatureList;
		}
  		
		// The header is written before the request goes out, so the log entry precedes the traffic
		// it describes. It is skipped when the comm file cannot be written.
		if(CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
  		
  		try{
  			// The stored list is returned by reference, so later calls that use the cache hand
  			// back this same object.
  			TemperatureList = new ProcessTemperature().doProcess(netConn, currentSwVer);
  			TemperatureList_WasReset = false;
  			return TemperatureList;
  		}catch(IOException ex) {
			// On an IOException the connection is dropped before rethrowing, and neither flag
			// changes. The next call repeats the full fetch, including the software version
			// lookup.
			disconnect();
			throw ex;
  		}catch(Throwable t){ 
			// Only non-IO failures set the Failed flag. Once set, getTemperatureList() returns the
			// stored list without contacting the CMC until the list is reset. An IOException
			// leaves the flags as they were, so the next call tries again.
			TemperatureList_Failed = true;
			throw t; 
		}
	}
	




/* -------------------------------------- Voltage -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getVoltageList_GetNeeded() {
	// A retrieval is needed only while both conditions hold. After a failed attempt, WasReset is
	// still true but Failed blocks any new fetch, so the getter keeps returning the last stored
	// value, or null if nothing was ever stored.
	return VoltageList_WasReset && !VoltageList_Failed;
}

/**
 * Call to ensure getVoltageList() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getVoltageList() is made.
 */
public void resetVoltageList() {
	// Both flags must be set together. Clearing only WasReset would leave a failed item blocked.
	// The stored value is not cleared, so getVoltageList_Cached() still returns the previous data
	// until the next successful fetch.
	VoltageList_Failed = false;
	VoltageList_WasReset = true;
}

/**
 * Returns the ArrayList stored by the most recent call to getVoltageList().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public ArrayList<Info_Voltage> getVoltageList_Cached() {
	return VoltageList;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getVoltageList_GetNeeded() returns false.
 *   
 * @return The ArrayList containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public ArrayList<Info_Voltage> getVoltageList() throws IOException, Throwable {
checkEventThread("getVoltageList");

if(!getVoltageList_GetNeeded())
	return VoltageList;

String currentSwVer = getSoftwareVersion();

// make sure the software rev is good enough to do this
if(!new HardwareVersion().isHardwareVersion70Capable(currentSwVer)) {
	// An empty list rather than null is stored, so callers of getVoltageList() and
	// getVoltageList_Cached() get a non-null list after the first call on software without version
	// 70 capability.
	VoltageList = new ArrayList<Info_Voltage>();
	VoltageList_WasReset = false;
	return VoltageList;
}

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());

try{
	// The list returned by the processor is stored and handed back as the same reference, with no
	// copy made in this class. Changes a caller makes to it are visible through
	// getVoltageList_Cached().
	VoltageList = new ProcessVoltage().doProcess(netConn, currentSwVer);
	VoltageList_WasReset = false;
	return VoltageList;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	VoltageList_Failed = true;
	throw t; 
}
}
	


/* -------------------------------------- Couplet Communication Status -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getCoupletCommStatus_GetNeeded() {
	// This follows the same rule as the other items: a non-IO failure blocks new fetches until
	// resetCoupletCommStatus().
	return CoupletCommStatus_WasReset && !CoupletCommStatus_Failed;
}

/**
 * Call to ensure getCoupletCommStatus() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getCoupletCommStatus() is made.
 */
public void resetCoupletCommStatus() {
	CoupletCommStatus_Failed = false;
	CoupletCommStatus_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getCoupletCommStatus().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getCoupletCommStatus_Cached() {
	return CoupletCommStatus;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getCoupletCommStatus_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getCoupletCommStatus() throws IOException, Throwable {
checkEventThread("getCoupletCommStatus");

if(!getCoupletCommStatus_GetNeeded())
	return CoupletCommStatus;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	// Couplet status, name, UUIDs and peer IP have no capability check, so a fetch is attempted on
	// any software version.
	CoupletCommStatus = new ProcessCoupletCommStatus().doProcess(netConn, currentSwVer);
	CoupletCommStatus_WasReset = false;
	return CoupletCommStatus;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getCoupletCommStatus() returns the last stored string, or null, until a reset.
	CoupletCommStatus_Failed = true;
	throw t; 
}
}

/* -------------------------------------- CoupletName -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getCoupletName_GetNeeded() {
	return CoupletName_WasReset && !CoupletName_Failed;
}

/**
 * Call to ensure getCoupletName() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getCoupletName() is made.
 */
public void resetCoupletName() {
	CoupletName_Failed = false;
	CoupletName_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getCoupletName().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getCoupletName_Cached() {
	return CoupletName;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getCoupletName_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getCoupletName() throws IOException, Throwable {
checkEventThread("getCoupletName");

if(!getCoupletName_GetNeeded())
	return CoupletName;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	CoupletName = new ProcessCoupletName().doProcess(netConn, currentSwVer);
	CoupletName_WasReset = false;
	return CoupletName;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getCoupletName() returns the last stored name, or null, until
	// resetCoupletName().
	CoupletName_Failed = true;
	throw t; 
}
}



/* -------------------------------------- LocalCoupletUUID -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getLocalCoupletUUID_GetNeeded() {
	return LocalCoupletUUID_WasReset && !LocalCoupletUUID_Failed;
}

/**
 * Call to ensure getLocalCoupletUUID() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getLocalCoupletUUID() is made.
 */
public void resetLocalCoupletUUID() {
	LocalCoupletUUID_Failed = false;
	LocalCoupletUUID_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getLocalCoupletUUID().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getLocalCoupletUUID_Cached() {
	return LocalCoupletUUID;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getLocalCoupletUUID_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getLocalCoupletUUID() throws IOException, Throwable {
checkEventThread("getLocalCoupletUUID");

if(!getLocalCoupletUUID_GetNeeded())
	return LocalCoupletUUID;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	LocalCoupletUUID = new ProcessLocalCoupletUUID().doProcess(netConn, currentSwVer);
	LocalCoupletUUID_WasReset = false;
	return LocalCoupletUUID;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getLocalCoupletUUID() returns the last stored value, or null, until a reset.
	LocalCoupletUUID_Failed = true;
	throw t; 
}
}


/* -------------------------------------- PeerCoupletUUID -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getPeerCoupletUUID_GetNeeded() {
	return PeerCoupletUUID_WasReset && !PeerCoupletUUID_Failed;
}

/**
 * Call to ensure getPeerCoupletUUID() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getPeerCoupletUUID() is made.
 */
public void resetPeerCoupletUUID() {
	PeerCoupletUUID_Failed = false;
	PeerCoupletUUID_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getPeerCoupletUUID().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getPeerCoupletUUID_Cached() {
	return PeerCoupletUUID;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getPeerCoupletUUID_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getPeerCoupletUUID() throws IOException, Throwable {
checkEventThread("getPeerCoupletUUID");

if(!getPeerCoupletUUID_GetNeeded())
	return PeerCoupletUUID;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	PeerCoupletUUID = new ProcessPeerCoupletUUID().doProcess(netConn, currentSwVer);
	PeerCoupletUUID_WasReset = false;
	return PeerCoupletUUID;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getPeerCoupletUUID() returns the last stored value, or null, until a reset.
	PeerCoupletUUID_Failed = true;
	throw t; 
}
}


/* -------------------------------------- PeerIP -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getPeerIP_GetNeeded() {
	return PeerIP_WasReset && !PeerIP_Failed;
}

/**
 * Call to ensure getPeerIP() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getPeerIP() is made.
 */
public void resetPeerIP() {
	PeerIP_Failed = false;
	PeerIP_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getPeerIP().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getPeerIP_Cached() {
	return PeerIP;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getPeerIP_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getPeerIP() throws IOException, Throwable {
checkEventThread("getPeerIP");

if(!getPeerIP_GetNeeded())
	return PeerIP;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	PeerIP = new ProcessPeerIP().doProcess(netConn, currentSwVer);
	PeerIP_WasReset = false;
	return PeerIP;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getPeerIP() returns the last stored value, or null, until resetPeerIP().
	PeerIP_Failed = true;
	throw t; 
}
}




/* -------------------------------------- Splitbrain Running -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getSplitbrainRunning_GetNeeded() {
	return SplitbrainRunning_WasReset && !SplitbrainRunning_Failed;
}

/**
 * Call to ensure isSplitbrainRunning() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to isSplitbrainRunning() is made.
 */
public void resetSplitbrainRunning() {
	SplitbrainRunning_Failed = false;
	SplitbrainRunning_WasReset = true;
}

/**
 * Returns the boolean stored by the most recent call to isSplitbrainRunning().  The CMC will not be 
 * contacted to retrieve new data.  This is false if no data has been retrieved yet.
 */
public boolean isSplitbrainRunning_Cached() {
	// This starts false and is only changed by a successful query or by the no-fetch branch in
	// isSplitbrainRunning().
	return splitbrainRunning;
}


/*----- isSplitBrainRunning -----*/
/**
 * Retrieves from the CMC whether the split-brain process is running and stores the result in an internal state.
 *   Any error is printed and treated as not running.
 *   
 * @return true if the split-brain process is running, otherwise false.
 */
public boolean isSplitbrainRunning() {
// Every Throwable ends up here, including an IOException rethrown after disconnect(), so a failed
// query returns false. Callers cannot tell a failure apart from "not running"; the stack trace is
// printed and nothing is thrown.
try{
	checkEventThread("isSplitbrainRunning");
	
	// When no fetch is needed, the field is set to false, but the method still continues to the
	// version check and query below.
	if(!getSplitbrainRunning_GetNeeded()) {
		splitbrainRunning = false;
		SplitbrainRunning_WasReset = false;
	}
	
	String currentSwVer = getSoftwareVersion();
	
	HardwareVersion checker = new HardwareVersion();
	// On software without version 125 capability the answer is false, but the splitbrainRunning
	// field is left unchanged. isSplitbrainRunning_Cached() can therefore still return an earlier
	// true.
	if(!checker.isHardwareVersion125Capable(currentSwVer)) {
		SplitbrainRunning_WasReset = false;
		return false;
	}
	
	if(CmcCommFile.get().canWriteToFile())
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	
	try{
		// This processor takes only the connection; the software version fetched above is used
		// just for the capability check.
		splitbrainRunning = new ProcessSplitbrainProcess().doProcess(netConn);
		SplitbrainRunning_WasReset = false;
		return splitbrainRunning;
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){
		SplitbrainRunning_Failed = true;
		throw t; 
	}
}catch(Throwable t){
	t.printStackTrace();
	return false; 
}
}


/*----- setIscsiMode -----*/
/**
 * Used to set the iSCSI mode
 *
*/
public void setIscsiMode(String newIscsiMode) throws IOException, Throwable {
	checkEventThread("setIscsiMode");
	
	// Set commands keep no cache or Failed flag. Every call contacts the CMC, and non-IO failures
	// are only rethrown.
	CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
	try{
		// The software version is fetched after the header is written and is passed along with the
		// new mode.
		new ProcessIscsiMode().setIscsiMode(netConn, newIscsiMode, getSoftwareVersion());
		return;
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
	
}

/* -------------------------------------- Disk Enclosure Details -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getDiskEnclosureDetails_GetNeeded() {
	return DiskEnclosureDetails_WasReset && !DiskEnclosureDetails_Failed;
}

/**
 * Call to ensure getDiskEnclosureDetails() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getDiskEnclosureDetails() is made.
 */
public void resetDiskEnclosureDetails() {
	DiskEnclosureDetails_Failed = false;
	DiskEnclosureDetails_WasReset = true;
}

/**
 * Returns the ArrayList stored by the most recent call to getDiskEnclosureDetails().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public ArrayList<Info_DiskEnclosure> getDiskEnclosureDetails_Cached() {
	return DiskEnclosureDetails;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getDiskEnclosureDetails_GetNeeded() returns false.
 *   
 * @return The ArrayList containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public ArrayList<Info_DiskEnclosure> getDiskEnclosureDetails() throws IOException, Throwable {
checkEventThread("getDiskEnclosureDetails");

if(!getDiskEnclosureDetails_GetNeeded())
	return DiskEnclosureDetails;

String currentSwVer = getSoftwareVersion();

// make sure the software rev is good enough to do this
HardwareVersion checker = new HardwareVersion();
// Unlike the temperature and voltage lists, nothing is stored here when the software lacks version
// 120 capability. The previous value is returned, which is null if no fetch ever succeeded.
if(!checker.isHardwareVersion120Capable(currentSwVer)) {
	DiskEnclosureDetails_WasReset = false;
	return DiskEnclosureDetails;
}

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	DiskEnclosureDetails = new ProcessDiskEnclosureDetails().doProcess(netConn, currentSwVer);
	DiskEnclosureDetails_WasReset = false;
	return DiskEnclosureDetails;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getDiskEnclosureDetails() returns the previous list, or null, until
	// resetDiskEnclosureDetails().
	DiskEnclosureDetails_Failed = true;
	throw t; 
}
}
	



/* -------------------------------------- QuorumWitness Configuration -------------------------------------- */
/*----- setQuorumWitnessConfiguration -----*/
/**
 * set Quorum Witness Configuration
 *
*/
public void setQuorumWitnessConfiguration(String ip, String blade1sp, String blade2sp, String blade3sp, String password, String groupName, String prefGroupName) 
throws IOException, Throwable {
	checkEventThread("setSplitBrainConfiguration");
	CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
	try{
		// No cached quorum witness data is touched here. Callers that want
		// getQuorumWitnessConfig() to reflect this change must call resetQuorumWitness() first.
		new ProcessSplitBrainConfiguration().SetSplitBrainConfiguration(netConn, ip, blade1sp, blade2sp, blade3sp, password, groupName, prefGroupName, getSoftwareVersion());
		return;
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
	
}



/* -------------------------------------- QuorumWitness Status -------------------------------------- */

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getQuromWitness_GetNeeded() {
	return QuromWitness_WasReset && !QuromWitness_Failed ;
}

/**
 * Call to ensure getQuorumWitnessConfig() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getQuorumWitnessConfig() is made.
 */
public void resetQuorumWitness() {
	QuromWitness_Failed = false;
	QuromWitness_WasReset = true;
}

/**
 * Returns the configuration stored by the most recent call to getQuorumWitnessConfig().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public Info_QuorumWitness getQuorumWitnessConfig_Cached() {
	return QuorumWitness;
}


/*----- getQuorumWitnessConfig -----*/
/**
 * Used to retrieve quorum Witness config
 *
*/
public Info_QuorumWitness getQuorumWitnessConfig() throws IOException, Throwable {
checkEventThread("getQuorumWitnessConfig");

if(!getQuromWitness_GetNeeded())
	return QuorumWitness;

String currentSwVer = getSoftwareVersion();

// make sure the software rev is good enough to do this
HardwareVersion checker = new HardwareVersion();
// When the software lacks version 125 capability, the previously stored configuration is returned,
// which is null if none was ever fetched. The reset flag is cleared, so the CMC is not asked again
// until resetQuorumWitness().
if(!checker.isHardwareVersion125Capable(currentSwVer)) {
	QuromWitness_WasReset = false;
	return QuorumWitness;
}

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	QuorumWitness = new ProcessQuorumWitnessConfiguration().doProcess(netConn, currentSwVer);
	QuromWitness_WasReset = false;
	return QuorumWitness;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getQuorumWitnessConfig() returns the previous configuration, or null, until
	// resetQuorumWitness().
	QuromWitness_Failed = true;
	throw t; 
}
}

/*----- getPingAllResult -----*/
/**
 * Used to retrieve the ping result
 *
*/
public String getPingAllResult(String intf, String speed, String duplex, String transfersize, String ip) throws IOException, Throwable {
	checkEventThread("getPingResult");
		
		// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
		
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		String get = "get:/lhn/public/network/ping/"+intf+"/"+speed+"/"+duplex+"/"+ip+"/"+transfersize+"/";
		return new ProcessString().doProcess(netConn, get);
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}

/*----- getTraceRouteResult -----*/
/**
 * Used to retrieve the traceroute result
 *
*/
public String getTraceRouteResult(String intf, String speed, String ip) throws IOException, Throwable {
	checkEventThread("getTraceRouteResult");
		
	// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
	
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		String get = "get:/lhn/public/network/traceroute/"+intf+"/"+speed+"/"+ip+"/";
		return new ProcessString().doProcess(netConn, get);
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}


/*----- getIperfDestResult -----*/
/**
 * Used to retrieve the iperf server result
 *
*/
public String getIperfDestResult(String message) throws IOException, Throwable {
	checkEventThread("getIperfDestResult");
	
		
	// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
	
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		
		// The message becomes one path segment. For example, "start" gives
		// "get:/lhn/public/network/iperfserver/start/".
		return new ProcessString().doProcess(netConn, "get:/lhn/public/network/iperfserver/"+message+"/");
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}

/*----- getIperfSrcResult -----*/
/**
 * Used to retrieve the iperf client result
 *
*/
public String getIperfSrcResult(String dest_address, String dest_port, String protocol_type, String time, String buffer_size, String direction) throws IOException, Throwable {
	checkEventThread("getIperfSrcResult");
		
		// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
	
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		String get = "get:/lhn/public/network/iperf/"+dest_address+"/"+dest_port+"/"+protocol_type+"/"+time+"/"+buffer_size+"/"+direction+"/";
		return new ProcessString().doProcess(netConn, get);
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}

/*----- getUpgradePartitionUmount -----*/
/**
 * Used to unmount the upgrade partition and retrieve the result
 *
*/
public String getUpgradePartitionUmount() throws IOException, Throwable {
	checkEventThread("getUpgradePartitionUmount");
		
	CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
	try{
		// No software version check is made, so the request is sent on any version.
		return new ProcessString().doProcess(netConn, "get:/lhn/public/system/partition/unmount/");
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}




	
		
}
