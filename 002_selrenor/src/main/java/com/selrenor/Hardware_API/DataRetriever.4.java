package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.Process3Ware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessActivePowerSupply;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDriveStatus;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDriveTemp;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannel;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannelCapable;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannelEnabled;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFibreChannelFirmwareVersion;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFirmwareVersion;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNVRAM;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPowerSupplies;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import java.io.IOException;
import java.util.ArrayList;

public abstract class DataRetriever extends DataConnecter
{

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

	/* does a get the first time it is called, then it will remember */
	private String FibreChannelFirmwareVersion = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$ 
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
	private boolean MdStat_Failed = false;
	private boolean MdStat_WasReset = true;
	private ArrayList<Info_MdStat> MdStat = null;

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

}
