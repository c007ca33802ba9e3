package com.selrenor.Hardware_API;

import com.selrenor.Hardware_API.ProcessReturnedData.ILODetails;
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
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DriveIdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Fan;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PowerButtonModes;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.Hardware_API.beans.VariableConfigurationCollectionBean;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import com.selrenor.i18n.ApplicationMessages;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds the retrieved hardware, host, network, RAID, SNMP and sensor data;
 * most values carry a failure flag and a reset flag.
 */
public abstract class DataRetriever
        extends DataConnecter
{

    /**
     * SNMP state has three values so that a service that is enabled but not running stays distinct
     * from one that is switched off. Collapsing it to a boolean would lose the EnabledNotRunning
     * case.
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
    private boolean Is64Bit_WasReset = true;
    /**
     * Is64Bit is a Boolean wrapper that starts null, so readers must handle null as well as true
     * and false. Unboxing it before retrieval throws NullPointerException.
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
    private boolean ActivePowerSupply_Failed = false;
    private boolean ActivePowerSupply_WasReset = true;
    private String ActivePowerSupply = null;
    private boolean DriveTemp_Failed = false;
    private boolean DriveTemp_WasReset = true;
    private ArrayList<String> DriveTemp = null;
    private boolean DriveStatus_Failed = false;
    private boolean DriveStatus_WasReset = true;
    private ArrayList<String> DriveStatus = null;
    private boolean NumberOfPowerSupplies_Failed = false;
    private boolean NumberOfPowerSupplies_WasReset = true;
    private ArrayList<String> NumberOfPowerSupplies = null;
    private boolean FibreChannel_Failed = false;
    private boolean FibreChannel_WasReset = true;
    private ArrayList<String> FibreChannel = null;
    /**
     * FibreChannelCapable and FibreChannelEnabled are primitive booleans, not wrappers. Before
     * retrieval they read as false rather than null, so "not capable" and "not yet known" look the
     * same apart from the _WasReset flags.
     */
    private boolean FibreChannelCapable = false;
    private boolean FibreChannelCapable_Failed = false;
    private boolean FibreChannelCapable_WasReset = true;
    private boolean FibreChannelEnabled = false;
    private boolean FibreChannelEnabled_Failed = false;
    private boolean FibreChannelEnabled_WasReset = true;
    /**
     * This value starts as the localized not-applicable text rather than null. Until a retrieval
     * replaces it, it reads as "not applicable", so a null check will not detect the unretrieved
     * state. The message lookup runs in the field initializer, so it happens each time an instance
     * is constructed.
     */
    private String FibreChannelFirmwareVersion = ApplicationMessages.getString( "CommonText.notApplicable" );
    private boolean FibreChannelFirmwareVersion_Failed = false;
    private boolean FibreChannelFirmwareVersion_WasReset = true;
    private boolean ThreeWare_Failed = false;
    private boolean ThreeWare_WasReset = true;
    private ArrayList<String> ThreeWare = null;
    private boolean Nvram_Failed = false;
    private boolean Nvram_WasReset = true;
    private ArrayList<String> Nvram = null;
    private boolean MemFree_Failed = false;
    private boolean MemFree_WasReset = true;
    private String MemFree = null;
    private boolean MdsUnDevice_Failed = false;
    private boolean MdsUnDevice_WasReset = true;
    private String MdsUnDevice = null;
    private boolean MdsReadAh_Failed = false;
    private boolean MdsReadAh_WasReset = true;
    private String MdsReadAh = null;
    private boolean FirmVer_Failed = false;
    private boolean FirmVer_WasReset = true;
    private String FirmVer = null;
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
    private boolean BondList_WasReset = true;
    private ArrayList<String> BondList = null;
    private boolean UdpOptions_Failed = false;
    private boolean UdpOptions_WasReset = true;
    private String UdpOptions = null;
    private boolean AdminUsers_Failed = false;
    private boolean AdminUsers_WasReset = true;
    private ArrayList<Info_AdminUser> AdminUsers = null;
    private boolean AdminGroups_Failed = false;
    private boolean AdminGroups_WasReset = true;
    private ArrayList<Info_AdminGroup> AdminGroups = null;
    private boolean SnmpSystemLocation_Failed = false;
    private boolean SnmpSystemLocation_WasReset = true;
    private String SnmpSystemLocation = null;
    private boolean SnmpSystemContact_Failed = false;
    private boolean SnmpSystemContact_WasReset = true;
    private String SnmpSystemContact = null;
    private boolean SnmpUserName_Failed = false;
    private boolean SnmpUserName_WasReset = true;
    private String SnmpUserName = null;
    private boolean SnmpEnabled_Failed = false;
    private boolean SnmpEnabled_WasReset = true;
    /**
     * SnmpEnabled is null until it is set, which gives a fourth case beside the three SNMP_STATE
     * values. A switch on it before retrieval throws NullPointerException.
     */
    private SNMP_STATE SnmpEnabled = null;
    private boolean SnmpCommunityList_Failed = false;
    private boolean SnmpCommunityList_WasReset = true;
    private ArrayList<Info_Community> SnmpCommunityList = null;
    private boolean FileList_Failed = false;
    private boolean FileList_WasReset = true;
    private Info_FileList FileList = null;
    private boolean RemoteTypeList_Failed = false;
    private boolean RemoteTypeList_WasReset = true;
    private ArrayList<String> RemoteTypeList = null;
    private boolean RemoteLogList_Failed = false;
    private boolean RemoteLogList_WasReset = true;
    private ArrayList<String> RemoteLogList = null;
    private boolean DiagList_Failed = false;
    private boolean DiagList_WasReset = true;
    private ArrayList<Info_Diag> DiagList = null;
    private boolean StartRaidShow_Failed = false;
    private boolean StartRaidShow_WasReset = true;
    /**
     * The Show fields start null, so a test that unboxes one of them throws NullPointerException
     * until it has been retrieved.
     */
    private Boolean StartRaidShow = null;
    private boolean RaidConfigShow_Failed = false;
    private boolean RaidConfigShow_WasReset = true;
    private Boolean RaidConfigShow = null;
    private boolean DiskSetupButtonShow_Failed = false;
    private boolean DiskSetupButtonShow_WasReset = true;
    private Boolean DiskSetupButtonShow = null;
    private boolean SnmpButtonShow_Failed = false;
    private boolean SnmpButtonShow_WasReset = true;
    private Boolean SnmpButtonShow = null;
    private boolean CpuInfo_Failed = false;
    private boolean CpuInfo_WasReset = true;
    private ArrayList<Info_CPU> CpuInfo = null;
    private boolean Hardware64Bit_Failed = false;
    private boolean Hardware64Bit_WasReset = true;
    /**
     * Hardware64Bit starts as false, not null, unlike the Is64Bit wrapper. Before any retrieval it
     * therefore reads as "not 64-bit", and a null check cannot show that it has not been fetched
     * yet. Only Hardware64Bit_WasReset marks that state.
     */
    private Boolean Hardware64Bit = false;
    /**
     * For drive ID LEDs, DriveIdLedInformation_On takes the place of the usual _Failed flag, so
     * this value has no failure flag of its own. It starts false, alongside the reset flag that
     * starts true.
     */
    private boolean DriveIdLedInformation_On = false;
    private boolean DriveIdLedInformation_WasReset = true;
    private ArrayList<Info_DriveIdLed> DriveIdLedInformation = null;
    /**
     * PairedBay and SanIqConfig use a single retrieved flag that starts false, instead of the
     * failed/reset pair. Their starting state is the reverse of the others, where the reset flag
     * starts true.
     */
    private boolean _bPairedBayRetrieved = false;
    private Info_PairedBay PairedBay = null;
    private boolean _bSanIqConfigRetrieved = false;
    private String SanIqConfig = null;
    private boolean ReportTCPIP_Failed = false;
    private boolean ReportTCPIP_WasReset = true;
    private HALReport_XML ReportTCPIP = null;
    private boolean ReportTCPIPStatus_Failed = false;
    private boolean ReportTCPIPStatus_WasReset = true;
    private HALReport_XML ReportTCPIPStatus = null;
    private boolean BackplaneList_Failed = false;
    private boolean BackplaneList_WasReset = true;
    private ArrayList<Info_Backplane> BackplaneList = null;
    private boolean FanList_Failed = false;
    private boolean FanList_WasReset = true;
    private ArrayList<Info_Fan> FanList = null;
    private boolean TemperatureList_Failed = false;
    private boolean TemperatureList_WasReset = true;
    private ArrayList<Info_Temperature> TemperatureList = null;
    private boolean VoltageList_Failed = false;
    private boolean VoltageList_WasReset = true;
}
