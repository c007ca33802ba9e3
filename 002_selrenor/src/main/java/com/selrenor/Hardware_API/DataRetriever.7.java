package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBoxTime;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessInt;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNTPList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidRebuild;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidStatus;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PowerButtonModes;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import java.io.IOException;
import java.util.ArrayList;

// Cached getters for hardware, RAID, time and disk settings fetched from the device.
// Each getter checks a reset flag and a failure flag before issuing a request.
public abstract class DataRetriever extends DataConnecter {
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
}
