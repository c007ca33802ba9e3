package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBatteries;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDNSList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskFirmware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskPreQual;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessInt;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNICList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRAIDConfig;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidChoices;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRaidInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRoutingInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSaniqPartitionSize;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BBU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Cached, reset and fetch accessors for RAID, Saniq, battery, disk, NIC, DNS and routing data.
 */
public abstract class DataRetriever extends DataConnecter
{

	/***************
	 * RAID Info *
	 ***************/
	private ArrayList<Info_RAID> RAIDInfo = null;

	/**
	 * Cache state shared by every section below: a fetch happens only while WasReset is true and
	 * Failed is false. Starting with WasReset true makes the first getter call fetch.
	 */
	private boolean RAIDInfo_Failed = false;
	private boolean RAIDInfo_WasReset = true;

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
	private Info_RAID_Choices RAIDConfig = null;

	private boolean RAIDConfig_Failed = false;
	private boolean RAIDConfig_WasReset = true;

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
	private ArrayList<Info_RAID_Choices> RAIDChoices = null;

	private boolean RAIDChoices_Failed = false;
	private boolean RAIDChoices_WasReset = true;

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
	private Integer SaniqNumberOfDevices = null;

	private boolean SaniqNumberOfDevices_Failed = false;
	private boolean SaniqNumberOfDevices_WasReset = true;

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
	private Double SaniqPartitionSize = null;

	private boolean SaniqPartitionSize_Failed = false;
	private boolean SaniqPartitionSize_WasReset = true;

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
	private ArrayList<String> BatteryList = null;

	private boolean BatteryList_Failed = false;
	private boolean BatteryList_WasReset = true;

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
	private ArrayList<Info_BBU> BatteryListPreQual = null;

	private boolean BatteryListPreQual_Failed = false;
	private boolean BatteryListPreQual_WasReset = true;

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
	private ArrayList<Info_DiskPreQual> DiskListPreQual = null;

	private boolean DiskListPreQual_Failed = false;
	private boolean DiskListPreQual_WasReset = true;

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
	private ArrayList<Info_DiskPreQual> DiskListFirmware = null;

	private boolean DiskListFirmware_Failed = false;
	private boolean DiskListFirmware_WasReset = true;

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
	private ArrayList<Info_Network> NicList = null;

	private boolean NicList_Failed = false;
	private boolean NicList_WasReset = true;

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
	private String DNSDomain = null;

	private boolean DNSDomain_Failed = false;
	private boolean DNSDomain_WasReset = true;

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
	private ArrayList<String> DNSServerList = null;

	private boolean DNSServerList_Failed = false;
	private boolean DNSServerList_WasReset = true;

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
	private ArrayList<String> DNSSuffixesList = null;

	private boolean DNSSuffixesList_Failed = false;
	private boolean DNSSuffixesList_WasReset = true;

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
	private Vector<Vector<String>> RoutingList = null;

	private boolean RoutingList_Failed = false;
	private boolean RoutingList_WasReset = true;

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


}
