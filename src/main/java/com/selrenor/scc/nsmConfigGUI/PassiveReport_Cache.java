/*
 * Takes a one-time snapshot of a device's passive report data and keeps it in plain fields for
 * later reads. The constructor checks the hardware version once for resetAll and again for getAll,
 * and resetAll always runs first, so each reset call on the device comes before the matching read.
 * On 70-capable hardware only the HALReport_XML object and the creation time are filled, and every
 * other getter returns null. Otherwise the report, module, network and storage retrievers obtained
 * from the device fill the individual fields, and reportHardware stays null. The getters only
 * return what the constructor stored and never query the device again.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_CPU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_PassiveReporting;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_StoragePanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class PassiveReport_Cache
{
	/**
	 * Text of the local time when getAll ran, made by FormattedCalendar; set in both version
	 * branches.
	 */
	private String					timeOfCreation			= null;
	/**
	 * This field and every field through cpuInfo are assigned only in getAll's non-70 branch, so
	 * they stay null for 70-capable hardware.
	 */
	private String					SupportKey				= null;
	private String					MemTotal				= null;
	private String					MemFree					= null;
	private String					MemShared				= null;
	private String					MemBuffer				= null;
	private String					MemCache				= null;
	private String					SwapTotal				= null;
	private String					SwapFree				= null;
	private String					StatCpu					= null;
	private String					StatPage				= null;
	private String					StatSwap				= null;
	private String					StatCtxt				= null;
	private String					StatBtime				= null;
	private String					StatProc				= null;
	private String					LoadAvg					= null;
	private String					UpTime					= null;
	private String					FirmVer					= null;
	private String					CmdLine					= null;
	private String					Dma						= null;
	private ArrayList<String>		DriveTemp				= null;
	private ArrayList<String>		DriveStatus				= null;
	private String					MdsUnDevice				= null;
	private String					MdsReadAh				= null;
	private ArrayList<Info_MdStat>	MdStat					= null;
	private String					ActivePowerSupply		= null;
	private ArrayList<String>		NumberOfPowerSupplies	= null;
	private ArrayList<String>		Nvram					= null;
	private ArrayList<String>		ThreeWare				= null;
	private ArrayList<String>		FibreChannel			= null;
	private ArrayList<String>		SensorLimits			= null;
	private ArrayList<String>		SensorLevels			= null;
	private ArrayList<String>		PciCt					= null;
	private ArrayList<Info_IDE>		IDE						= null;
	private ArrayList<Info_CPU>		cpuInfo					= null;

	/**
	 * Unlike the fields above, these come from the module, network and storage retrievers rather
	 * than the passive report retriever.
	 */
	private ArrayList<Info_BootDevices>	BootDevices					= null;
	private ArrayList<Info_Network>	NicList							= null;
	private ArrayList<String>		DNSServerList							= null;
	private Integer		MinRaidRebuild							= null;
	private Integer		MaxRaidRebuild							= null;
	private ArrayList<String>		BatteryList							= null;
	private Info_RAID_Rebuild		RaidRebuildType							= null;
	private Boolean		IsDriveOneBased							= null;
	
	/**
	 * Set only for 70-capable hardware, so it stays null in the other branch.
	 */
	private HALReport_XML reportHardware											= null;

	
	
	public String getTimeOfCreation()
	{
		return timeOfCreation;
	}

	public String getSupportKey()
	{
		return SupportKey;
	}

	public String getMemTotal()
	{
		return MemTotal;
	}

	public String getMemFree()
	{
		return MemFree;
	}

	public String getMemShared()
	{
		return MemShared;
	}

	public String getMemBuffer()
	{
		return MemBuffer;
	}

	public String getMemCache()
	{
		return MemCache;
	}

	public String getSwapTotal()
	{
		return SwapTotal;
	}

	public String getSwapFree()
	{
		return SwapFree;
	}

	public String getStatCpu()
	{
		return StatCpu;
	}

	public String getStatPage()
	{
		return StatPage;
	}

	public String getStatSwap()
	{
		return StatSwap;
	}

	public String getStatCtxt()
	{
		return StatCtxt;
	}

	public String getStatBtime()
	{
		return StatBtime;
	}

	public String getStatProc()
	{
		return StatProc;
	}

	public String getLoadAvg()
	{
		return LoadAvg;
	}

	public String getUpTime()
	{
		return UpTime;
	}

	public String getFirmVer()
	{
		return FirmVer;
	}

	public String getCmdLine()
	{
		return CmdLine;
	}

	public String getDma()
	{
		return Dma;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller show in this cache.
	 */
	public ArrayList<String> getDriveTemp()
	{
		return DriveTemp;
	}

	public ArrayList<String> getDriveStatus()
	{
		return DriveStatus;
	}

	public String getMdsUnDevice()
	{
		return MdsUnDevice;
	}

	public String getMdsReadAh()
	{
		return MdsReadAh;
	}

	public ArrayList<Info_MdStat> getMdStat()
	{
		return MdStat;
	}

	public String getActivePowerSupply()
	{
		return ActivePowerSupply;
	}

	public ArrayList<String> getNumberOfPowerSupplies()
	{
		return NumberOfPowerSupplies;
	}

	public ArrayList<String> getNvram()
	{
		return Nvram;
	}

	public ArrayList<String> getThreeWare()
	{
		return ThreeWare;
	}

	public ArrayList<String> getFibreChannel()
	{
		return FibreChannel;
	}

	public ArrayList<String> getSensorLimits()
	{
		return SensorLimits;
	}

	public ArrayList<String> getSensorLevels()
	{
		return SensorLevels;
	}

	public ArrayList<String> getPciCt()
	{
		return PciCt;
	}

	public ArrayList<Info_IDE> getIDE()
	{
		return IDE;
	}

	public ArrayList<Info_BootDevices> getBootDevices()
	{
		return BootDevices;
	}

	public ArrayList<Info_Network> getNicList()
	{
		return NicList;
	}
	
	public ArrayList<String> getDNSServerList()
	{
		return DNSServerList;
	}

	public Integer getMinRaidRebuild()
	{
		return MinRaidRebuild;
	}

	public Integer getMaxRaidRebuild()
	{
		return MaxRaidRebuild;
	}

	public ArrayList<String> getBatteryList()
	{
		return BatteryList;
	}

	public Info_RAID_Rebuild getRaidRebuildType()
	{
		return RaidRebuildType;
	}

	public Boolean getIsDriveOneBased()
	{
		return IsDriveOneBased;
	}
	
	public ArrayList<Info_CPU> getCPUInfo()
	{
		return cpuInfo;
	}
	
	public HALReport_XML getReportHardware()
	{
		return reportHardware;
	}

	/**
	 * Each call resets and re-reads the whole data set, so every new instance costs a full round
	 * of device queries.
	 */
	public PassiveReport_Cache(CNUSDevice device, Component parent, String hwVersion)
	{
		resetAll(device, new HardwareVersion().isHardwareVersion70Capable(hwVersion));
		getAll(device, parent, new HardwareVersion().isHardwareVersion70Capable(hwVersion));
	}
	
	/**
	 * The retriever objects are fetched from the device with the parent component, and the fields
	 * are then copied from them one by one.
	 */
	private void getAll(CNUSDevice device, Component parent, boolean isCapable_HardwareVersion70)
	{
		timeOfCreation = FormattedCalendar.fromCalendar(new GregorianCalendar()).toString();
		
		GUIDataRetriever_PassiveReporting hdr_ReportPanel_Passive = device.getHDR_ReportPanel_Passive(parent);
		
		// Exactly one branch runs, so in a single instance reportHardware and the individual
		// fields are never both filled.
		if (isCapable_HardwareVersion70 == true)
		{
			reportHardware = hdr_ReportPanel_Passive.getReportHardware();
		}
		else
		{
			SupportKey = hdr_ReportPanel_Passive.getSupportKey();
			MemTotal = hdr_ReportPanel_Passive.getMemTotal();
			MemFree = hdr_ReportPanel_Passive.getMemFree();
			MemShared = hdr_ReportPanel_Passive.getMemShared();
			MemBuffer = hdr_ReportPanel_Passive.getMemBuffer();
			MemCache = hdr_ReportPanel_Passive.getMemCache();
			SwapTotal = hdr_ReportPanel_Passive.getSwapTotal();
			SwapFree = hdr_ReportPanel_Passive.getSwapFree();
			StatCpu = hdr_ReportPanel_Passive.getStatCpu();
			StatPage = hdr_ReportPanel_Passive.getStatPage();
			StatSwap = hdr_ReportPanel_Passive.getStatSwap();
			StatCtxt = hdr_ReportPanel_Passive.getStatCtxt();
			StatBtime = hdr_ReportPanel_Passive.getStatBtime();
			StatProc = hdr_ReportPanel_Passive.getStatProc();
			LoadAvg = hdr_ReportPanel_Passive.getLoadAvg();
			UpTime = hdr_ReportPanel_Passive.getUpTime();
			FirmVer = hdr_ReportPanel_Passive.getFirmVer();
			CmdLine = hdr_ReportPanel_Passive.getCmdLine();
			Dma = hdr_ReportPanel_Passive.getDma();
			DriveTemp = hdr_ReportPanel_Passive.getDriveTemp();
			DriveStatus = hdr_ReportPanel_Passive.getDriveStatus();
			MdsUnDevice = hdr_ReportPanel_Passive.getMdsUnDevice();
			MdsReadAh = hdr_ReportPanel_Passive.getMdsReadAh();
			MdStat = hdr_ReportPanel_Passive.getMdStat();
			ActivePowerSupply = hdr_ReportPanel_Passive.getActivePowerSupply();
			NumberOfPowerSupplies = hdr_ReportPanel_Passive.getNumberOfPowerSupplies();
			Nvram = hdr_ReportPanel_Passive.getNvram();
			ThreeWare = hdr_ReportPanel_Passive.getThreeWare();
			FibreChannel = hdr_ReportPanel_Passive.getFibreChannel();
			SensorLimits = hdr_ReportPanel_Passive.getSensorLimits();
			SensorLevels = hdr_ReportPanel_Passive.getSensorLevels();
			PciCt = hdr_ReportPanel_Passive.getPciCt();
			IDE = hdr_ReportPanel_Passive.getIDE();
			cpuInfo = hdr_ReportPanel_Passive.getCPUInfo();
	
			// The boot device list is the only value read from the module retriever.
			BootDevices = device.getHDR_ModulePanel(parent).getBootDevices();
	
			GUIDataRetriever_NetworkPanel getHDR_NetworkPanel = device.getHDR_NetworkPanel(parent);
			
			NicList = getHDR_NetworkPanel.getNicList();
			DNSServerList = getHDR_NetworkPanel.getDNSServerList();
	
			GUIDataRetriever_StoragePanel hdr_StoragePanel = device.getHDR_StoragePanel(parent);
			
			MinRaidRebuild = hdr_StoragePanel.getMinRaidRebuild();
			MaxRaidRebuild = hdr_StoragePanel.getMaxRaidRebuild();
			BatteryList = hdr_StoragePanel.getBatteryList();
			RaidRebuildType = hdr_StoragePanel.getRaidRebuildType();
			IsDriveOneBased = hdr_StoragePanel.getIsDriveOneBased();
		}
	}

	/**
	 * Calls the device's reset methods for the same items that getAll reads in the matching
	 * branch.
	 */
	private void resetAll(CNUSDevice device, boolean isCapable_HardwareVersion70)
	{
		if (isCapable_HardwareVersion70 == true)
		{
			device.resetReportHardware();
		}
		else
		{
			device.resetSupportKey();
			device.resetMemTotal();
			device.resetMemFree();
			device.resetMemShared();
			device.resetMemBuffer();
			device.resetMemCache();
			device.resetSwapTotal();
			device.resetSwapFree();
			device.resetStatCpu();
			device.resetStatPage();
			device.resetStatSwap();
			device.resetStatCtxt();
			device.resetStatBtime();
			device.resetStatProc();
			device.resetLoadAvg();
			device.resetUpTime();
			device.resetFirmVer();
			device.resetCmdLine();
			device.resetDma();
			device.resetDriveTemp();
			device.resetDriveStatus();
			device.resetMdsUnDevice();
			device.resetMdsReadAh();
			device.resetMdStat();
			device.resetActivePowerSupply();
			device.resetNumberOfPowerSupplies();
			device.resetNvram();
			device.resetThreeWare();
			device.resetFibreChannel();
			device.resetSensorLimits();
			device.resetSensorLevels();
			device.resetPciCt();
			device.resetIDE();
	
			device.resetBootDevices();
			
			// This check uses the device's software version string, not hwVersion, and decides
			// only which network items are reset.
			String nsmSoftwareVersion = device.getNsmSoftwareVersion();
			boolean isCapable_SoftwareVersion95 = new HardwareVersion().isHardwareVersion95Capable(nsmSoftwareVersion);
			
			// Older software resets the NIC list, while 95-capable software resets the TCP/IP
			// report and status instead; getAll reads getNicList in both cases.
			if (isCapable_SoftwareVersion95 == false)
			{
				device.resetNicList();
			}
			else
			{
				device.resetReportTCPIP();
				device.resetReportTCPIPStatus();
			}
			
			device.resetDNSServerList();
			
			device.resetMinRaidRebuild();
			device.resetMaxRaidRebuild();
			device.resetBatteryList();
			device.resetRaidRebuildType();
			device.resetIsDriveOneBased();
			
			// The CPU info reset comes last, although getAll reads that value before the boot
			// devices.
			device.resetCPUInfo();
		}
	}
}
