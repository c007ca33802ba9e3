/*
 * Decodes one storage node record from a DbdMessage in its constructor, reading fields in a fixed
 * order whose optional blocks depend on Global's canDo…Stuff() checks. It keeps the node's status,
 * condition, serial numbers, devices, device points, device groups, feature bit mask and key, and
 * standby state. License questions are answered two ways: the bit mask from the message drives the
 * isRegisteredFor* tests, while the CNUSDevice found in HydraDataModel by serial number supplies a
 * feature key that KeyBuilder parses for expiry, capacity and EON answers. The display methods
 * combine this state with manager, license and alarm data into localized report lines and status
 * text. Lookups by Id search the decoded arrays and throw IllegalArgumentException when nothing
 * matches.
 */
package com.selrenor.scc.dbd;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.SystemProperty;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Store
extends NameId
implements Serializable
{
	private static final long serialVersionUID = -7528486081133322190L;

	public Name getStoreName()
	{
		return getNameIdName();
	}

	/**
	 * Both stay null unless the message carries the canDo120Stuff() fields; the license methods
	 * test for null and for a seconds value above zero before using either.
	 */
	private Time vsaTermLicenseStartTime;
	private Time vsaTermLicenseEndTime;

	/**
	 * Starts as the raw serial text and may be replaced in the constructor by one of the
	 * '='-separated parts; it keeps the full raw string when no selector picks a part.
	 */
	private String reg_panel_display_SN = ""; // for GUI to get right sn

	/**
	 * Stays 0, and featureKey stays empty, when canDo60Stuff() is false, so every bit test reads
	 * as not registered; bits 0x0001 to 0x0010 mark single features and higher bits feed
	 * isRegisteredForCapacity.
	 */
	private int featureBitMask = 0;
	private DbString featureKey = new DbString("");


	/**
	 * isAGhost() requires both the store name and the serial number to begin with this prefix.
	 */
	public static final String strGHOST_NSM_PREFIX = "RIP";

	/**
	 * The constructor accepts only a condition byte from 0x00 to 0x04, the range these five
	 * constants cover.
	 */
	public static final byte NOT_READY = 0x00;
	public static final byte INOPERABLE = 0x01;
	public static final byte DEGRADED = 0x02;
	public static final byte READY = 0x03;
	public static final byte STANDBY = 0x04;
	
	/**
	 * ready is read only from messages without canDo71Stuff() and condition only from messages
	 * with it; getCondiction picks one by the same test, so the other keeps its default.
	 */
	private boolean ready = false;
	private byte condition = Store.READY;

	private Addr addr;
	private boolean initing = false;
	private Status status;
	/**
	 * The message constructor always sizes these arrays from counts in the record, so they are
	 * non-null after it; the protected no-argument constructor leaves them null.
	 */
	private DevicePoint[] devicePoints;
	private Device[] devices;
	private DeviceGroup[] deviceGroups;
	private Name nsmSN;
	private DbString version;
	/**
	 * Stays 0 without canDo110Stuff(), which makes isAutoTierEnabled() false.
	 */
	private int numTiers = 0;

	
	// backup states
	public static final byte NO_BACKUP			= 0;
	/**
	 * backupState holds one of these when the message carries the canDo120Stuff() block; otherwise
	 * it stays 0, which equals NO_BACKUP.
	 */
	public static final byte BACKUP_IN_LAYOUT	= 1;
	public static final byte BACKUP_OUT_LAYOUT	= 2;
	public static final byte PRIMARY_IN_LAYOUT	= 3;
	public static final byte PRIMARY_OUT_LAYOUT	= 4;

	
	// 12.0
	private Name backupName;
	/**
	 * Without the canDo120Stuff() block backupName stays null and the standby flags below stay
	 * false.
	 */
	private byte backupState;
	private boolean inStandby = false;

	// 12.0
	private boolean degraded;

	// 12.0
	private boolean backupPreferred;

	/**
	 * Set only from the name suffix in the constructor, independent of backupState.
	 */
	private boolean hasStandbyName = false;
	

	/**
	 * Leaves every decoded field at its default, including null arrays, addr, status and nsmSN, so
	 * the device, address, status and serial methods must not be used on an instance built this
	 * way.
	 */
	protected Store()
	{
		super();
	}

	/**
	 * Uses the same two values equals compares, so equal stores hash alike; a name hash of 10 and
	 * an id hash of 3 give 10 + 7 * 3 = 31.
	 */
	public int hashCode()
	{
		return (getNameIdName().toString().hashCode() + 7
				* getId().hashCode());
	}

	/**
	 * Equal only when both the id and the name text match; any non-Store argument, including null,
	 * gives false.
	 */
	public boolean equals(Object o)
	{
		if ((o instanceof Store))
		{
			Store s = (Store) o;

			if (s.getId().equals(this.getId()))
			{
				if (s.getNameIdName().toString().equals(
						this.getNameIdName().toString()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the record field by field from m in a fixed order; each optional block is gated by the
	 * Global check the layout depends on, so moving, dropping or adding a read shifts every later
	 * field and breaks decoding. Values the class does not keep are still read to move the
	 * position forward. Out-of-range status or condition bytes make it throw.
	 */
	Store(DbdMessage m, Global global)
	throws Exception
	{
		// super reads the name and id first, which getStoreName() relies on just below.
		super(m, global);

		// a store named *_standby is a backup by name
		if ( getStoreName().toString().endsWith("_standby") ) {
			hasStandbyName = true;
			
		}
		

		version = new DbString(m);

		// unused string
		if ( global.canDo90Stuff() ) {
			DbString reg_name = new DbString(m); // 9.0
		}

		// Status.createStatus consumes one byte and throws for a value it does not accept.
		status = Status.createStatus(m, global);

		// This and the other bare pops below discard their values only to keep the read position
		// in step with the record layout.
		m.pop_uint64();

		if ( !global.canDo71Stuff() ) {
			ready = m.pop_bool(); // ready
		}

		if ( global.canDo71Stuff() ) {
			condition = m.pop(); // 7.1 condition
			// byte is signed, so this rejects negative values as well as anything above 0x04; a
			// byte of 0x05 throws with the value in the message.
			if ( condition < 0x00 || condition > 0x04) {
				throw new Exception( ApplicationMessages.getFormattedString(
						"Store.conditionOutOfRangeError", new Object[] { new Byte(
								condition) }));
			}
		}

		if ( global.canDo61Stuff() ) {
			initing = m.pop_bool(); // initing
		}

		m.pop_uint32();

		if ( global.canDo66Stuff() )
			m.pop_uint32();
		m.pop_uint32();

		@SuppressWarnings("unused")
		SystemAddress store_sys_addr = new SystemAddress(m);

		// addr is kept for toString and getStoreAddress; the Time values around it are read only
		// to advance.
		addr = new Addr(m);
		@SuppressWarnings("unused")
		Time devices_matched_time = new Time(m);
		@SuppressWarnings("unused")
		Time last_mgr_conn_time = new Time(m);
		@SuppressWarnings("unused")
		Time last_mgr_disconn_time = new Time(m);

		if ( global.canDo120Stuff() ) {
			vsaTermLicenseStartTime = new Time(m); // 12.0
			vsaTermLicenseEndTime = new Time(m); // 12.0
		}

		// nsmSN first holds the raw serial text; when that text has more than one '='-separated
		// part it is replaced below by the first part alone.
		nsmSN = new Name(m, global);
		reg_panel_display_SN = nsmSN.toString();

		// the serial number may carry several '='-separated fields
		StringTokenizer st = new StringTokenizer(new String(nsmSN.toString()),
				"=", false);
		// Parts are taken in order: first serial, two skipped parts, a selector string, then a
		// second and third serial. For "A=x=y=010=B=C" nsmSN becomes "A" and the first '1' in
		// "010" is at index 1, so the display serial becomes "B". With a single part nothing here
		// runs and both values keep the raw text.
		if ( st.countTokens() > 1 ) {
			String sn1 = "";
			String sn2 = "";
			String sn3 = "";
			String ps = "";
			// Missing trailing parts stay empty strings; for "A=x" nsmSN becomes "A" but the
			// selector is empty, so the display serial keeps "A=x".
			if ( st.hasMoreTokens() ) {
				sn1 = st.nextToken(); // first or single VSA
			}

			if ( st.hasMoreTokens() ) {
				st.nextToken(); // not used
			}

			if ( st.hasMoreTokens() ) {
				st.nextToken(); // not used
			}

			if ( st.hasMoreTokens() ) {
				ps = st.nextToken(); // position of the first '1' selects the display sn
			}

			if ( st.hasMoreTokens() ) {
				sn2 = st.nextToken();
			}

			if ( st.hasMoreTokens() ) {
				sn3 = st.nextToken();
			}


			nsmSN = new Name(sn1);

			// Only the first '1' counts; a first '1' at index 3 or later still ends the loop
			// without a change, and a selector with no '1' changes nothing.
			for ( int i = 0; i < ps.length(); i++) {
				if ( ps.charAt(i) == '1') {
					if ( i == 0) {
						reg_panel_display_SN = sn1;
					}
					else if ( i == 1) {
						reg_panel_display_SN = sn2;
					}
					else if ( i == 2) {
						reg_panel_display_SN = sn3;
					}
					break;
				} // if
			} // for
		}

		// Each element list follows its own count directly, so the three arrays must be read in
		// this order.
		devicePoints = new DevicePoint[(int) m.pop_uint32()];
		for ( int i = 0; i < devicePoints.length; i++) {
			devicePoints[i] = new DevicePoint(m, global);
		}

		devices = new Device[(int) m.pop_uint32()];
		for ( int i = 0; i < devices.length; i++) {
			devices[i] = new Device(m, global);
		}

		deviceGroups = new DeviceGroup[(int) m.pop_uint32()];
		for ( int i = 0; i < deviceGroups.length; i++) {
			deviceGroups[i] = new DeviceGroup(m, global);
		}

		// 6.0
		if ( global.canDo60Stuff() ) {
			// featureBitMask and featureKey are the only canDo60Stuff() fields the class keeps.
			featureBitMask = (int) m.pop_uint32();
			featureKey = new DbString(m);
		}

		if ( global.canDo66Stuff() ) {
			DbString tsInClusterName = new DbString(m);
		}

		if ( global.canDo100Stuff() ) {
			m.pop_uint64();
		}

		if ( global.canDo110Stuff() ) {
			// One byte is skipped before the tier count.
			m.pop();
			numTiers = (int) m.pop_uint32();
		}

		// The standby block is read as a name, a state byte, then five booleans, of which the
		// third and fifth are read only to advance.
		if ( global.canDo120Stuff() ) {
			backupName = new Name(m, global);

			// Stored as read, with no range check; getBackupStateAsString maps any value outside 0
			// to 4 to "UNKNOWN".
			backupState = m.pop();
			inStandby = m.pop_bool();
			degraded = m.pop_bool();
			@SuppressWarnings("unused")
			boolean disconnected = m.pop_bool();
			backupPreferred = m.pop_bool();
			@SuppressWarnings("unused")
			boolean notInVirtualCluster = m.pop_bool(); // not used
		}
	}

	public Time getVSATermLicenseStartTime()
	{
		return vsaTermLicenseStartTime;
	}

	public Time getVSATermLicenseEndTime()
	{
		return vsaTermLicenseEndTime;
	}

	/**
	 * May differ from getNsmSN() when the raw serial had several parts and the selector chose the
	 * second or third.
	 */
	public String get_reg_panel_display_SN()
	{
		return reg_panel_display_SN;
	}

	public int getFeatureBitMask()
	{
		return featureBitMask;
	}

	/**
	 * The no-argument forms apply the int forms to this store's own featureBitMask.
	 */
	public boolean isRegisteredForClustering()
	{
		return isRegisteredForClustering(featureBitMask);
	}

	public boolean isRegisteredForManagedSnap()
	{
		return isRegisteredForManagedSnap(featureBitMask);
	}

	public boolean isRegisteredForRmtCP()
	{
		return isRegisteredForRmtCP(featureBitMask);
	}

	public boolean isRegisteredForManualSnapshot( Global g)
	{
		return isRegisteredForManualSnapshot(featureBitMask, g);
	}

	public boolean isRegisteredForMultiSiteSAN()
	{
		return isRegisteredForMultiSiteSAN(featureBitMask);
	}

	/**
	 * The int forms test only the mask passed in, which lets whatFeaturesAreReducedWithThisMask
	 * compare this store's mask with another; mask 0x0005 gives true here and for bit 0x0004, but
	 * false for bit 0x0002.
	 */
	public boolean isRegisteredForClustering( int featureBitMask)
	{
		return 0 != (0x0001 & featureBitMask);
	}
	public boolean isRegisteredForManagedSnap( int featureBitMask)
	{
		return 0 != (0x0002 & featureBitMask);
	}

	public boolean isRegisteredForRmtCP( int featureBitMask)
	{
		return 0 != (0x0004 & featureBitMask);
	}

	/**
	 * Bit 0x0008 is tested only when g is non-null and canDo61Stuff() is true; otherwise manual
	 * snapshot is always reported as registered.
	 */
	public boolean isRegisteredForManualSnapshot( int featureMask, Global g)
	{
		if (g != null && g.canDo61Stuff())
			return 0 != (0x0008 & featureMask);
		return true;
	}

	public boolean isRegisteredForMultiSiteSAN( int featureBitMask)
	{
		return 0 != (0x0010 & featureBitMask);
	}

	public boolean isRegisteredForAutoTier()
	{
		return( isRegisteredForAutoTier( featureBitMask));
	}

	public boolean isRegisteredForAutoTier( int featureMask)
	{
		// The answer comes from the stored feature key string through KeyBuilder; a null or blank
		// key, or any Throwable while parsing, gives false.
		boolean ret = false;

		try {
			String sFeatureKey = getFeatureKeyString();
			if (sFeatureKey != null && !sFeatureKey.trim().equals("")) {
				KeyBuilder kb = new KeyBuilder(getFeatureKeyString());
				ret = kb.isLicensedForAutoTier();
			}
		} catch (Throwable th) {
		}

		return ret;
	}

	public int isRegisteredForCapacity()
	{
		return isRegisteredForCapacity(featureBitMask);
	}

	// Calculate the capacity of a key
	public int isRegisteredForCapacity(int featureBitMask)
	{
		// Bits 0x0080, 0x0040 and 0x0020 are combined first, and if none is set the default of 10
		// is returned at once. Otherwise bits 0x0400 to 0x0100 form capacityVersion and bits
		// 0x1000 and 0x0800 form onlineTerr, and the switch adds onlineTerr times a per-version
		// step to a per-version base; any value outside the cases also returns 10. For mask 0x0020
		// both later sums are 0, giving 2 + 0 = 2.
		int retVal = 10;
		int capacityVersion = 0x0000;
		int onlineTerr = 0x0000;
		int offlineTerr = 0x0000;
		int capacityinTB = 0;

		offlineTerr = (0x0080 & featureBitMask) * 4;
		offlineTerr += (0x0040 & featureBitMask) * 2;
		offlineTerr += 0x0020 & featureBitMask;

		if (0 == offlineTerr) {
			// if there is 0 TB offline, treat the license as unlimited and
			// default to 10 TB ONLINE
			return retVal;
		}

		capacityVersion = (0x0400 & featureBitMask) * 4;
		capacityVersion += (0x0200 & featureBitMask) * 2;
		capacityVersion += 0x0100 & featureBitMask;

		onlineTerr = (0x1000 & featureBitMask) * 2;
		onlineTerr += (0x0800 & featureBitMask);

		switch( capacityVersion) {
		case 0x0000:
			capacityinTB = 2 + (onlineTerr*2);
			break;
		case 0x0001:
			capacityinTB = 10 + (onlineTerr*5);
			break;
		case 0x0002:
			capacityinTB = 30 + (onlineTerr*10);
			break;
		case 0x0003:
			capacityinTB = 36 + (onlineTerr*6);
			break;
		case 0x0004:
			capacityinTB = 70 + (onlineTerr*10);
			break;
		case 0x0005:
			capacityinTB = 64 + (onlineTerr*32);
			break;
		case 0x0006:
			capacityinTB = 110 + (onlineTerr*10);
			break;
		case 0x0007:
			capacityinTB = 150 + (onlineTerr*50);
			break;
		default:
			return retVal;
		}

		retVal = capacityinTB;
		return retVal;
	}

	public boolean isOverrideUpgradable()
	{
		// These license helpers find this node's device in HydraDataModel by serial number and
		// return a fixed default when none matches: false here, 0 from getLicensedUpgradeVersion.
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev != null)
			return myDev.isOverrideUpgradable(MasterComponent.getMasterComponent());

		return false;
	}

	public int getLicensedUpgradeVersion()
	{
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev != null)
			return myDev.getLicensedUpgradeVersion(MasterComponent.getMasterComponent());

		return 0;
	}

	public boolean is1TBVSAType()
	{
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev != null)
			return myDev.is1TBVSAType(MasterComponent.getMasterComponent());

		return false;
	}

	public boolean isLicenseActive( Global g)
	{
		// ret starts true, so a non-VSA device, a missing or non-positive current time, a blank
		// key, a key version below 5, or a logged exception all leave the license active; only a
		// missing device or a date outside the valid range gives false.
		boolean ret = true;
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev == null)
			return false;

		if (myDev.isVsa() && g != null && g.getCurrentTime() != null && g.getCurrentTime().getAsSeconds() > 0)
		{
			try
			{
				String sFeatureKey = myDev.getHDR_ModulePanel(
						MasterComponent.getMasterComponent()).getFeatureKey();
				if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
				{
					KeyBuilder kb = new KeyBuilder( sFeatureKey);
					if (kb.getExternalVersionNumber() < 5)
					{
						return true;  // only vers 5 of key supports expiration dates
					}

					// With canDo120Stuff() and both term times above zero, the term times decide,
					// inclusive at both ends: start 100 and end 200 give true at 100 and at 200
					// seconds, false at 201.
					if (g.canDo120Stuff() &&
							vsaTermLicenseStartTime != null &&
							vsaTermLicenseStartTime.getAsSeconds() > 0 &&
							vsaTermLicenseEndTime != null &&
							vsaTermLicenseEndTime.getAsSeconds() > 0)
					{
						Time t = g.getCurrentTime();

						if (t.getAsSeconds() >= vsaTermLicenseStartTime.getAsSeconds() &&
								t.getAsSeconds() <= vsaTermLicenseEndTime.getAsSeconds())
						{
							ret = true;
						}
						else
						{
							ret = false;
						}
					}
					else
					{
						// Otherwise the key's own valid dates bound the current time, with all
						// three calendars given the device's time zone before comparing.
						Calendar curCal = Calendar.getInstance();
						curCal.setTimeInMillis( g.getCurrentTime().getMsecs());
						Calendar startCal = Calendar.getInstance();
						Calendar endCal = Calendar.getInstance();
						kb.getValidDates( startCal, endCal);

						String sTimeZone = null;
						sTimeZone = myDev.getTimeZone(
								MasterComponent.getMasterComponent());

						curCal.setTimeZone(TimeZone.getTimeZone( sTimeZone));
						startCal.setTimeZone(TimeZone.getTimeZone( sTimeZone));
						endCal.setTimeZone(TimeZone.getTimeZone( sTimeZone));
						if (startCal.compareTo( curCal) <= 0 && endCal.compareTo( curCal) >= 0)
						{
							ret = true;
						}
						else
						{
							ret = false;
						}
					}
				}
				else
				{
					ret = true;
				}
			}
			catch (Exception e)
			{
				CmcCommFile.get().writeThrowable( e);
			}
		}

		return ret;
	}

	// Return the end date for the feature key for the current node.
	// Return NULL means there is no end date (i.e. the expiration is unlimited)
	public Calendar getLicenseEndDate( systemIdDataModel sm)
	{
		// Returns null whenever no end date can be shown: no systemIdDataModel or Global, no
		// matching device, a non-VSA device, a key version below 5, a blank key with no running
		// time bomb, or a logged exception.
		CNUSDevice myDev;
		Calendar ret = null;

		if (sm == null || sm.getGlobal() == null)
		{
			ret = null;
		}
		else
		{
			Global g = sm.getGlobal();
			myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

			if (myDev == null)
			{
				return null;
			}

			if (myDev.isVsa())
			{
				try
				{
					String sFeatureKey = myDev.getHDR_ModulePanel(
							MasterComponent.getMasterComponent() ).getFeatureKey();

					if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
					{
						KeyBuilder kb = new KeyBuilder( sFeatureKey);
						if (kb.getExternalVersionNumber() < 5)
						{
							ret = null;
						}
						else
						{
							Calendar endCal = Calendar.getInstance();

							// As in isLicenseActive, a set term end time above zero takes
							// precedence over the key's dates; it is converted to a calendar for
							// the connected address.
							if (g.canDo120Stuff() &&
									vsaTermLicenseEndTime != null &&
									vsaTermLicenseEndTime.getAsSeconds() > 0)
							{
								ret = vsaTermLicenseEndTime.getAsNsmTimeCalendar(
										sm.getConnectedAddress(),
										MasterComponent.getMasterComponent() );
							}
							else
							{
								Calendar startCal = Calendar.getInstance();
								kb.getValidDates( startCal, endCal);

								String sTimeZone = null;
								sTimeZone = myDev.getTimeZone(
										MasterComponent.getMasterComponent());

								endCal.setTimeZone(TimeZone.getTimeZone( sTimeZone));
								ret = endCal;
							}
						}
					}
					else if (!g.isTimeBombRunning())
					{
						ret = null;
					}
					else
					{
						// add the time bomb's remaining time to the current time
						Calendar endCal = g.getCurrentTime().getAsNsmTimeCalendar(
								sm.getConnectedAddress(),
								MasterComponent.getMasterComponent() );
						// The remaining seconds are cast to int for Calendar.add; a time bomb of
						// 3600 seconds gives an end one hour after the current time.
						endCal.add(Calendar.SECOND, (int) g.getTimeBomb().getAsSeconds());
						ret = endCal;
					}
				}
				catch( Exception e)
				{
					CmcCommFile.get().writeThrowable( e);
					ret = null;
				}
			}
		}

		return ret;
	}

	public boolean hasCapacityInfo( Global g)
	{
		// True for a VSA device whose key version is 4 or more, or whose key is blank while g
		// reports a running time bomb; an exception is logged and leaves false.
		boolean ret = false;
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev == null)
			return false;

		if (myDev.isVsa())
		{
			try {
				String sFeatureKey = myDev.getHDR_ModulePanel(
						MasterComponent.getMasterComponent()).getFeatureKey();
				if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
				{
					KeyBuilder kb = new KeyBuilder( sFeatureKey);
					if (kb.getExternalVersionNumber() >= 4)
						ret = true;
					else
						ret = false;
				}
				else if (g != null && g.isTimeBombRunning())
					ret = true;
				else
					ret = false;
			}
			catch (Exception e)
			{
				CmcCommFile.get().writeThrowable( e);
			}
		}

		return ret;
	}

	public boolean hasEONInfo()
	{
		// Unlike the capacity and end-date checks this does not require a VSA device; any key that
		// KeyBuilder parses and that reports EON gives true.
		boolean ret = false;

		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev == null)
			return false;

		try
		{
			String sFeatureKey = myDev.getHDR_ModulePanel(
					MasterComponent.getMasterComponent()).getFeatureKey();
			if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
			{
				KeyBuilder kb = new KeyBuilder( sFeatureKey);
				if (kb.isEONAvailable())
					ret = true;
				else
					ret = false;
			}
			else
				ret = false;
		}
		catch (Exception e)
		{
			CmcCommFile.get().writeThrowable( e);
			ret = false;
		}

		return ret;
	}

	public boolean hasLicenseEndDate( Global g)
	{
		// Follows getLicenseEndDate's branches: true for key version 5 or more, or for a blank key
		// with a running time bomb, the cases in which getLicenseEndDate looks for a date instead
		// of returning null at once.
		boolean ret = false;
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev == null)
			return false;

		if (myDev.isVsa())
		{
			try
			{
				String sFeatureKey = myDev.getHDR_ModulePanel(
						MasterComponent.getMasterComponent()).getFeatureKey();
				if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
				{
					KeyBuilder kb = new KeyBuilder( sFeatureKey);
					if (kb.getExternalVersionNumber() >= 5)
						ret = true;
					else
						ret = false;
				}
				else if (g != null && g.isTimeBombRunning())
					ret = true;
				else
					ret = false;
			}
			catch (Exception e)
			{
				CmcCommFile.get().writeThrowable( e);
				ret = false;
			}
		}

		return ret;
	}

	public int getCapacityInTB()
	{
		// The size comes from KeyBuilder.getVSALicenseSize; a non-VSA device, a blank key or a
		// logged exception gives 0.
		int ret = 0;
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev == null)
			return 0;

		if (myDev.isVsa())
		{
			try
			{
				String sFeatureKey = myDev.getHDR_ModulePanel(
						MasterComponent.getMasterComponent()).getFeatureKey();
				if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
				{
					KeyBuilder kb = new KeyBuilder( sFeatureKey);
					ret = kb.getVSALicenseSize();
				}
				else
					ret = 0;
			}
			catch (Exception e)
			{
				CmcCommFile.get().writeThrowable( e);
			}
		}

		return ret;
	}

	public String getEON()
	{
		// Returns the key's EON value for any device type; null when no device matches, the key is
		// blank, or parsing throws.
		String ret = null;
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev == null)
			return null;

		try
		{
			String sFeatureKey = myDev.getHDR_ModulePanel(
					MasterComponent.getMasterComponent()).getFeatureKey();
			if (sFeatureKey != null && sFeatureKey.trim().length() > 0)
			{
				KeyBuilder kb = new KeyBuilder( sFeatureKey);
				ret = kb.getEONValue();
			}
			else
				ret = null;
		}
		catch (Exception e)
		{
			CmcCommFile.get().writeThrowable( e);
		}

		return ret;
	}

	// Check if ghost node in the Cluster by comparing NSM-SN and NAME prefix (RIP)
	public boolean isAGhost() {
		// indexOf(...) != 0 means the text does not start with the prefix; name "RIP-node" with
		// serial "RIPxyz" is a ghost, while name "node-RIP" is not.
		if (getStoreName().toString().indexOf(strGHOST_NSM_PREFIX) != 0)
			return false;
		if (getNsmSN().toString().indexOf(strGHOST_NSM_PREFIX) != 0)
			return false;
		return true;
	}

	private String appendFeatureToList(String iStr, String feature)
	{
		// A null or empty list becomes just the feature; otherwise the localized
		// Store.featureListFormat pattern joins the list so far with the new feature.
		String oStr = iStr;

		if ((oStr == null) || (oStr.length() == 0)) {
			oStr = feature;
		} else {
			oStr = ApplicationMessages.getFormattedString(
					"Store.featureListFormat", new Object[] {oStr, feature});
		}
		return oStr;
	}

	public String whatFeaturesAreReducedWithThisMask(int mask, Global g) {
		// Lists, in a fixed order, each feature this store's mask enables but the given mask does
		// not; features absent from both are never listed. With this store's mask 0x0003 and mask
		// 0x0001 only Managed_Snapshot is listed, and an empty string means nothing is lost.
		String StorageNodeFeatureReduction = "";
		if (this.isRegisteredForClustering()) {
			if (!this.isRegisteredForClustering(mask)) {
				StorageNodeFeatureReduction = appendFeatureToList(StorageNodeFeatureReduction,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering);
			}
		}

		if (this.isRegisteredForManagedSnap()) {
			if (!this.isRegisteredForManagedSnap(mask)) {
				StorageNodeFeatureReduction = appendFeatureToList(StorageNodeFeatureReduction,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot);
			}
		}

		if (this.isRegisteredForRmtCP()) {
			if (!this.isRegisteredForRmtCP(mask)) {
				StorageNodeFeatureReduction = appendFeatureToList(StorageNodeFeatureReduction,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy);
			}
		}

		if (this.isRegisteredForMultiSiteSAN()) {
			if (!this.isRegisteredForMultiSiteSAN(mask)) {
				StorageNodeFeatureReduction = appendFeatureToList(StorageNodeFeatureReduction,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res()
						.Multi_Site_Sync);
			}
		}

		if( this.isRegisteredForAutoTier())
		{
			if (!this.isRegisteredForAutoTier( mask))
			{
				StorageNodeFeatureReduction = appendFeatureToList( StorageNodeFeatureReduction,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering);
			}
		}

		return StorageNodeFeatureReduction;
	}

	public String getFeatureKeyString()
	{
		return featureKey.toString();
	}

	public String getHostName(String strSysId)
	{
		// Resolved through HydraDataModel by serial, store id and system id; the same text is the
		// sort key in copySort.
		return HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmSN.toString(),
				getId().getIdAsString(), strSysId);
	}

	public String toString( Global g, int indentLevel, String strSysId)
	{
		// Builds one localized line per item, each prefixed with indentLevel spaces: host name,
		// RAID, node version, store version, manager, virtual manager, address, serial, size, then
		// license lines when canDo60Stuff() is true. g must be non-null, since its manager lookups
		// run unconditionally.
		StringBuffer sb = new StringBuffer();
		String s = "";

		sb.append( Global.createXSpaces( indentLevel) +
			ApplicationMessages.getFormattedString("Store.hostnameFormat",
				new Object[] { getHostName(strSysId)}) +
				"\n");

		// The device may be absent from HydraDataModel; the RAID and node version lines then fall
		// back to fixed text and the fibre channel line is left out.
		CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN.toString());

		if (myDev != null)
		{
			sb.append(Global.createXSpaces( indentLevel) +
					ApplicationMessages.getFormattedString( "Store.raidConfigurationFormat",
					new Object[] {myDev.getRAIDConfig().GetDisplayString()}) +
					"\n");
		}
		else
		{
			sb.append(Global.createXSpaces( indentLevel) +
					ApplicationMessages.getString("Store.raidConfigurationUnknown") +
					"\n");
		}

		if (myDev != null)
		{
			sb.append(Global.createXSpaces( indentLevel) +
					ApplicationMessages.getFormattedString( "Store.nodeVersionFormat",
					new Object[] {myDev.getNsmSoftwareVersion()}) +
					"\n");
		}
		else
		{
			sb.append(Global.createXSpaces( indentLevel) +
					ApplicationMessages.getString("Store.nodeVersionUnknown") +
					"\n");
		}

		sb.append( Global.createXSpaces( indentLevel) +
				ApplicationMessages.getFormattedString( "Store.storeVersionFormat",
				new Object[] { getStoreVersion()}) +
				"\n" );

		Manager m = g.getNonVManagerBySn( this.nsmSN.toString());
		if ( m != null )
		{
			sb.append( Global.createXSpaces( indentLevel) +
					ApplicationMessages.getFormattedString( "Store.managerYes",
					new Object[] {m.getManagerVersion()}) +
					"\n" );
		}
		else
		{
			sb.append( Global.createXSpaces( indentLevel) +
					ApplicationMessages.getString("Store.managerNo") +
					"\n");
		}

		if ( g.isVirtualManagerBySn( this.nsmSN.toString()) )
		{
			Manager vm = g.getVirtualManager();
			sb.append( Global.createXSpaces( indentLevel) +
    				ApplicationMessages.getFormattedString( "Store.virtualManagerYes",
    				new Object[] { vm.getManagerVersion()}) +
    				"\n");
		}
		else
		{
			sb.append(Global.createXSpaces( indentLevel) +
					ApplicationMessages.getString("Store.virtualManagerNo") +
					"\n");
		}

		sb.append( addr.toString( indentLevel));
		sb.append( Global.createXSpaces( indentLevel) +
				ApplicationMessages.getFormattedString( "Store.serialNumberFormat",
				new Object[] { nsmSN.toString()}) + "\n");

		// Total pages from All are converted to the largest fitting unit for display.
		long x = All.storePagesTotal( this);
		
		UnitConversion conv = new UnitConversion();
		
		String sz = conv.fromPagesToLargestUnits(x).toString();

		sb.append( Global.createXSpaces( indentLevel) +
				ApplicationMessages.getFormattedString( "Store.sizeFormat",
				new Object[] { sz}) + "\n" );

		String ps;

		if (g.canDo60Stuff())
		{
			if (featureKey.toString().length() > 0)
				ps = ApplicationMessages.getFormattedString( "Store.licenseKeyFormat", new Object[] {featureKey});
			else
				ps = ApplicationMessages.getString("Store.licenseKeyNotSet");

			sb.append(Global.createXSpaces( indentLevel) + ps + "\n");

			Cluster c;

			// clustering
			s = ApplicationMessages.getFormattedString( "Store.licensedForMultiNode",
					new Object[] {
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering});

			// For each feature the licensed text is built first and replaced only when the bit is
			// clear; a reported violation then wraps the not-licensed text in a further format.
			if (!isRegisteredForClustering())
			{
				s = ApplicationMessages.getFormattedString( "Store.notLicensedForMultiNode",
						new Object[] {
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering});
				c = g.licData.isNSMViolatingClusteringFeature( g, this.getNsmSN().toString());

				if (c != null)
				{
					// A cluster whose name is exactly "[virtual manager]" gets the virtual manager
					// wording instead of a cluster name.
					if (c.getClusterName().toString().equals("[virtual manager]"))
					{
						// Virtual Manager
						s = ApplicationMessages.getFormattedString( "Store.virtualManagerViolationFormat", new Object[] {s});
					}
					else
					{
						String sCName = ApplicationMessages.getFormattedString(
								"Store.clusterViolationFormat",
								new Object[] {s, c.getClusterName()});

						s = sCName;
					}
				}
			}
			sb.append( Global.createXSpaces( indentLevel) + s + "\n");

			// snapshot
			s = ApplicationMessages.getFormattedString( "Store.licensedForSnapshot",
					new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot});

			if (!isRegisteredForManagedSnap())
			{
				s = ApplicationMessages.getFormattedString( "Store.notLicensedForSnapshot",
						new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot});

				// The violation object only selects the format through LicenseData; if formatting
				// throws, the error is logged and the plain not-licensed text stays.
				Object LicenseViolations = g.licData.isNSMViolatingManSnapFeature( g, this.getNsmSN().toString());

				if (LicenseViolations != null)
				{
					try
					{
						String[] asFormatArgs = new String[1];
						asFormatArgs[0] = s;

						s = UserLocaleMessageFormat.format(
								LicenseData.getManagedSnapshotViolationFormat( LicenseViolations), asFormatArgs);
					}
					catch( Exception e)
					{
						CmcCommFile.get().writeThrowable( e);
					}
				}
			}
			sb.append( Global.createXSpaces( indentLevel) + s + "\n");

			// remote copy
			s = ApplicationMessages.getFormattedString( "Store.licensedForRemoteCopy",
					new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy});

			if (!isRegisteredForRmtCP())
			{
				s = ApplicationMessages.getFormattedString( "Store.notLicensedForRemoteCopy",
						new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy});
				Object LicenseViolations = g.licData.isNSMViolatingRmtCPFeature( g, this.getNsmSN().toString());

				if (LicenseViolations != null)
				{
					try
					{
						String[] asFormatArgs = new String[1];
						asFormatArgs[0] = s;

						s = UserLocaleMessageFormat.format(
								LicenseData.getRmtCpyViolationFormat( LicenseViolations), asFormatArgs);
					}
					catch( Exception e)
					{
						CmcCommFile.get().writeThrowable( e);
					}
				}
			}
			sb.append( Global.createXSpaces( indentLevel) + s + "\n");

			// 7.0 multi-site sync
			if (g.canDo70Stuff())
			{
				s = ApplicationMessages.getFormattedString( "Store.licensedForMultiSite",
						new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync});

				if (!isRegisteredForMultiSiteSAN())
				{
					s = ApplicationMessages.getFormattedString( "Store.notLicensedForMultiSite",
							new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync});

					EnumSet es;
					es = g.licData.isNSMViolatingMultiSiteSANFeature(
							g, this.getNsmSN().toString());

					// Here an empty set, not null, means no violation, so
					// isNSMViolatingMultiSiteSANFeature must return a set.
					if (!es.isEmpty())
					{
						try
						{
							String[] asFormatArgs = new String[1];
							asFormatArgs[0] = s;

							s = UserLocaleMessageFormat.format(
									LicenseData.getMultiSiteSANViolationFormat(es), asFormatArgs);
						}
						catch( Exception e)
						{
							CmcCommFile.get().writeThrowable( e);
						}
					}
				}
				sb.append( Global.createXSpaces( indentLevel) + s + "\n");
			}
			
			if ( g.canDo100Stuff() && myDev != null )
			{
				sb.append( Global.createXSpaces( indentLevel) +
						ApplicationMessages.getString("Store.fibreChannel") +
						myDev.getFibreChannelStatus() + "\n");
			}

			// auto tiering
			if( g.canDo110Stuff())
			{
				s = ApplicationMessages.getFormattedString( "JPnl_ModuleFeatureKey.licensedForAutoTier",
						new Object[] {
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering});

				if( !isRegisteredForAutoTier())
				{
					s = ApplicationMessages.getFormattedString( "JPnl_ModuleFeatureKey.notLicensedForAutoTier",
							new Object[] {
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering});

					// This violation check uses the serial number alone, without g.
					if( g.licData.isNSMViolatingAutoTier( nsmSN.toString()))
					{
						s = ApplicationMessages.getFormattedString( "Store.autoTierViolationFormat", new Object[] { s});
					}
				}

				sb.append( Global.createXSpaces( indentLevel) + s + "\n");
			}
		}

		return sb.toString();
	}

	public Name getNsmSN()
	{
		return nsmSN;
	}

	/**
	 * Reads the Status decoded from the message.
	 */
	public boolean isUp()
	{
		return status.isUp();
	}

	public boolean isIniting()
	{
		return initing;
	}

	public DevicePoint[] getDevicePoints()
	{
		return devicePoints;
	}

	public Device[] getDevices()
	{
		return devices;
	}

	public DeviceGroup[] getDeviceGroups()
	{
		return deviceGroups;
	}

	public StringAndColor getMetaDataSchema(Global g)
	{
		StringAndColor sac;

		// No devices gives its own message. Otherwise the loop stops at the first schema that
		// differs from the first device's, reporting mixed; a uniform schema 0 to 7 maps to its
		// own message, with 3 also flagged Warning when canDo70Stuff() is true, and any other
		// value gets the no-match message.
		if (devices.length <= 0)
		{
			sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaNoDevices"));
		}
		else
		{
			byte lastSchema = devices[0].getMetaDataSchema();
			boolean mixedSchema = false;
			for( int i = 1; i < devices.length && !mixedSchema; i++)
			{
				if (lastSchema != devices[i].getMetaDataSchema())
					mixedSchema = true;
				else
					lastSchema = devices[i].getMetaDataSchema();
			}

			if( !mixedSchema)
			{
				if( lastSchema == 0)
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaUnknown"));
				else if( lastSchema == 1)
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaUnsupported"));
				else if( lastSchema == 2)
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaUnformatted"));
				else if( lastSchema == 3)
				{
					if( g.canDo70Stuff())
					{
						sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaJPlusMInstallLSMD"),
								ItemStatus.Warning);
					}
					else
					{
						sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaJPlusM"));
					}
				}
				else if( lastSchema == 4)
				{
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaLSMDNoRepJPlusM"));
				}
				else if( lastSchema == 5)
				{
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaLSMDRepJPlusM"));
				}
				else if( lastSchema == 6)
				{
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaLSMDNoRepNoJPlusM"));
				}
				else if( lastSchema == 7)
				{
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaLSMDRepNoJPlusM"));
				}
				else
				{
					sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaNoMatch"));
				}
			}
			else
			{
				sac = new StringAndColor( ApplicationMessages.getString("Store.metaDataSchemaMixed"));
			}
		}
		return sac;
	}

	// true when every device uses one of the LSMD schemas (4 to 7)
	public boolean HasLsmd()
	{
		// Starts true, so a store with no devices reports true; any device outside 4 to 7 makes it
		// false, e.g. schemas {4, 7, 3} give false.
		boolean ret = true;
		for( int i = 0; i < devices.length; i++)
		{
			byte b = devices[i].getMetaDataSchema();
			if( b != 4 &&
					b != 5 &&
					b != 6 &&
					b != 7)
			{
				ret = false;
			}
		}
		return ret;
	}

	public boolean deviceIsAvailable( Device d)
	{
		// Uses the first device point whose device id matches; with no match the device counts as
		// unavailable.
		Id deviceId = d.getId();
		for (int i = 0; i < devicePoints.length; i++)
		{
			DevicePoint devicePoint = devicePoints[i];
			if (deviceId.equals(devicePoint.getDeviceId()))
				return devicePoint.getAvailable();
		}
		return false;
	}

	public Device getDevice( Id id)
	{
		// This and the next two lookups are linear searches that throw IllegalArgumentException
		// with a localized message for an unknown id rather than returning null, so callers must
		// pass ids from this store.
		for (int i = 0; i < devices.length; i++)
		{
			if (id.equals(devices[i].getId()))
				return devices[i];
		}
		String s = ApplicationMessages.getFormattedString( "Store.noEntryError",
				new Object[] { "Store.getDevice(Id)", id});

		throw new IllegalArgumentException( s);
	}

	public DevicePoint getDevicePoint( Id id)
	{
		for (int i = 0; i < devicePoints.length; i++)
		{
			if (id.equals(devicePoints[i].getId()))
				return devicePoints[i];
		}
		String s = ApplicationMessages.getFormattedString( "Store.noEntryError",
				new Object[] { "Store.getDevicePoint(Id)", id});

		throw new IllegalArgumentException( s);
	}

	public DeviceGroup getDeviceGroup( Id id)
	{
		for (int i = 0; i < deviceGroups.length; i++)
		{
			if (id.equals(deviceGroups[i].getId()))
				return deviceGroups[i];
		}
		String s = ApplicationMessages.getFormattedString( "Store.noEntryError",
				new Object[] { "Store.getDeviceGroup(Id)", id});

		throw new IllegalArgumentException( s);
	}

	public byte getCondiction( Global g )
	{
		// With a non-null g that has canDo71Stuff() the decoded condition is returned; otherwise,
		// including for null g, the ready flag maps to READY or NOT_READY.
		if ( g != null && g.canDo71Stuff() )
			return condition;
		else if ( ready )
			return READY;
		return NOT_READY;
	}

	public Name getBackupName()
	{
		return backupName;
	}

	public byte getBackupState()
	{
		return backupState;
	}
	
	public String getBackupStateAsString() {
		switch (backupState) {
        case NO_BACKUP:
            return "NO_BACKUP";
        case BACKUP_IN_LAYOUT:
            return "BACKUP_IN_LAYOUT";
        case BACKUP_OUT_LAYOUT:
            return "BACKUP_OUT_LAYOUT";
        case PRIMARY_IN_LAYOUT:
            return "PRIMARY_IN_LAYOUT";
        case PRIMARY_OUT_LAYOUT:
            return "PRIMARY_OUT_LAYOUT";
        default:
            return "UNKNOWN";
		}
	}

	public boolean isBackupByName()
	{
		return hasStandbyName;
	}

	public boolean isBackupStateInOrOutPrimary()
	{
		// These predicates all read getBackupState(), so without the canDo120Stuff() block only
		// isBackupStateNoBackup() is true.
		return (getBackupState() == PRIMARY_IN_LAYOUT) || (getBackupState() == PRIMARY_OUT_LAYOUT);
	}

	public boolean isBackupStateOutPrimary()
	{
		return getBackupState() == PRIMARY_OUT_LAYOUT;
	}

	public boolean isBackupStateInOrOutBackup()
	{
		return (getBackupState() == BACKUP_IN_LAYOUT) || (getBackupState() == BACKUP_OUT_LAYOUT);
	}

	public boolean isBackupStateInBackup()
	{
		return getBackupState() == BACKUP_IN_LAYOUT;
	}

	public boolean isBackupStateNoBackup()
	{
		return getBackupState() == NO_BACKUP;
	}

	public boolean isBackupStateInLayout()
	{
		return (getBackupState() == PRIMARY_IN_LAYOUT) || (getBackupState() == BACKUP_IN_LAYOUT);
	}

	public boolean isBackupStateOutLayout()
	{
		return (getBackupState() == PRIMARY_OUT_LAYOUT) || (getBackupState() == BACKUP_OUT_LAYOUT);
	}

	public boolean isInStandby()
	{
		return inStandby;
	}

	public boolean isDegraded()
	{
		return degraded;
	}

	public boolean isBackupPreferred()
	{
		return backupPreferred;
	}

	public DbString getStoreVersion()
	{
		return version;
	}

	public Addr getAddress()
	{
		return addr;
	}

	public String getStoreAddress()
	{
		return addr.getThisAddress();
	}

	public int getNumTiers()
	{
		return numTiers;
	}

	public boolean isAutoTierEnabled()
	{
		// More than one tier is required; messages without canDo110Stuff() leave numTiers at 0.
		return numTiers > 1;
	}

	public static Store[] coerce(Object[] o)
	{
		// Each element is cast; a non-Store element throws ClassCastException, while null passes
		// through.
		Store[] a = new Store[o.length];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = (Store) o[i];
		}

		return a;
	}

	static private Comparator<Store> Comparator(final String strSysId)
	{
		// Orders by getHostName(strSysId) text, which is looked up in HydraDataModel on every
		// comparison.
		return new Comparator<Store>()
		{
			public int compare(Store s1, Store s2)
			{
				return s1.getHostName(strSysId).compareTo(s2.getHostName(strSysId));
			}
		};
	}

	public static Store[] copySort( Store[] source, String strSysId)
	{
		// Sorts a shallow clone, so the caller's array keeps its order while the Store objects are
		// shared.
		Store[] ss = source.clone();
		Arrays.sort(ss, Comparator(strSysId));
		return ss;
	}

	public StringAndColor buildStatusString( Global global, All all,
			boolean bIgnoreInfo, boolean bNonStandbyMgrReadBulletsOORDRSAN)
	{
		// The local status shadows the field; isUp() still reads the decoded Status. Checks run by
		// priority: offline, then not-ready causes, then overloaded or inoperable (or a slow
		// device without canDo71Stuff()), then missing device groups; alarms are consulted only
		// when none of these set a message.
		StringAndColor status = new StringAndColor( "");

		// highest off
		if ( !isUp() )
		{
			status.combine(new StringAndColor(ApplicationMessages
					.getString("Store.statusOffline"), ItemStatus.Error),
					ApplicationMessages.getString("Store.statusFormat"));
		}

		// next errors
		else if ( bNonStandbyMgrReadBulletsOORDRSAN )
		{
			// With bNonStandbyMgrReadBulletsOORDRSAN set, the only not-ready case reported is a
			// NOT_READY store that is not in standby, and the device and device group checks are
			// skipped.
			if ( getCondiction(global) == Store.NOT_READY && !isInStandby() )
			{
				status.combine(new StringAndColor(
						ApplicationMessages.getString("Store.standbyInStandby"), ItemStatus.Error),
						ApplicationMessages.getString("Store.statusFormat"));
			}
		}
		else if ( getCondiction( global) == Store.NOT_READY )
		{
			// The first missing item explains NOT_READY: no devices, then no available device,
			// then no available device with a journal; journals on unavailable devices do not
			// count. Two devices with only one available and no journal give the no-journal
			// message.
			Device d[] = getDevices();
			boolean anyDevices = false, anyAvailable = false, anyWithJournals = false;
			for (int j = 0; j < d.length; j++)
			{
				Device device = d[j];

				anyDevices = true;
				if ( deviceIsAvailable( device) )
				{
					anyAvailable = true;
					if ( device.getHasJournal() )
						anyWithJournals = true;
				}
			}
			if ( !anyDevices )
				status.combine(new StringAndColor(ApplicationMessages
						.getString("Store.statusNoDevices"), ItemStatus.Error),
						ApplicationMessages.getString("Store.statusFormat"));
			else if ( !anyAvailable )
				status.combine(new StringAndColor(ApplicationMessages
						.getString("Store.statusNoFormattedDevices"), ItemStatus.Error),
						ApplicationMessages.getString("Store.statusFormat"));
			else if ( !anyWithJournals )
			{
				status.combine( new StringAndColor( ApplicationMessages
					.getString("Store.statusNoJournal"), ItemStatus.Error),
						ApplicationMessages.getString("Store.statusFormat"));
			}
			else
			{
				status.combine( new StringAndColor( ApplicationMessages
					.getString("Store.statusNotReady"), ItemStatus.Error),
						ApplicationMessages.getString("Store.statusFormat"));
			}
		}


		// These also run after an offline or not-ready message and add theirs to status through
		// combine.
		if ( global.canDo71Stuff() )
		{
			if ( getCondiction(global) == Store.DEGRADED )
			{
					status.combine( new StringAndColor( ApplicationMessages
					.getString("Store.statusOverloaded"), ItemStatus.Error),
				ApplicationMessages.getString("Store.statusFormat"));
			}
			else if ( getCondiction(global) == Store.INOPERABLE )
			{
					status.combine( new StringAndColor( ApplicationMessages
					.getString("Store.statusInoperable"), ItemStatus.Error),
				ApplicationMessages.getString("Store.statusFormat"));
			}
		}
		else
		{
			// all may be null, in which case the slow-device check is skipped.
			if ( all != null && all.anySlowDeviceOnThisStore(global,this) )
			{
				status.combine( new StringAndColor( ApplicationMessages
					.getString("Store.statusDegraded"), ItemStatus.Error),
						ApplicationMessages.getString("Store.statusFormat"));
			}
		}
		if ( !bNonStandbyMgrReadBulletsOORDRSAN && getDeviceGroups().length == 0 )
		{
			status.combine( new StringAndColor(ApplicationMessages
				.getString("Store.statusNoDeviceGroups"), ItemStatus.Error),
				ApplicationMessages.getString("Store.statusFormat"));
		}

		// then alarms
		if ( !status.isSet() )
		{
			// With bIgnoreInfo the highest alarm level chooses a message naming the first alarm at
			// that level; without it any alarm at Info or above gives a generic see-alarms
			// message. With no such alarm the normal message is added with OK.
			AlarmDataModel.StorageNodeAlarmItem sni =
				new AlarmDataModel.StorageNodeAlarmItem( getNsmSN().toString());

			ItemStatus alarmStatus = ItemStatus.getItemStatus( sni,
					global.getSystemId());

			if ( bIgnoreInfo)
			{
				if ( ItemStatus.isErrorOrGreater( alarmStatus) )
				{
					String s = ApplicationMessages.getFormattedString
							("Store.seeErrorAlarms",
							new Object[] {
						ItemStatus.getFirstAlarmString
							( sni, global.getSystemId(), ItemStatus.Error)});

					status.combine( new StringAndColor(
							s, alarmStatus),
							ApplicationMessages.getString("Store.statusFormat"));
				}
				else if ( ItemStatus.isWarningOrGreater( alarmStatus))
				{
					String s = ApplicationMessages.getFormattedString
							("Store.seeWarningAlarms",
							new Object[] {
								ItemStatus.getFirstAlarmString
								( sni, global.getSystemId(),
										ItemStatus.Warning)});

					status.combine( new StringAndColor(
						s, alarmStatus),
						ApplicationMessages
								.getString("Store.statusFormat"));
				}
				else if ( ItemStatus.isInfoOrGreater( alarmStatus))
				{
					String s = ApplicationMessages.getFormattedString
					("Store.seeInfoAlarms",
					new Object[] {
						ItemStatus.getFirstAlarmString
						( sni, global.getSystemId(),
								ItemStatus.Info)});

					status.combine( new StringAndColor(
							s, alarmStatus),
							ApplicationMessages
								.getString("Store.statusFormat"));
				}
				else
				{
					status.combine( new StringAndColor(
							ApplicationMessages.getString( "Store.statusNormal"),
							ItemStatus.OK),
							ApplicationMessages.getString("Store.statusFormat"));
				}
			}
			else
			{
				if ( ItemStatus.isInfoOrGreater( alarmStatus) )
				{
					status.combine( new StringAndColor( ApplicationMessages.getString(
						"Store.seeAlarms"), alarmStatus),
						ApplicationMessages.getString("Store.statusFormat"));
				}
				else
				{
					status.combine( new StringAndColor( ApplicationMessages.getString(
						"Store.statusNormal"), ItemStatus.OK),
						ApplicationMessages.getString( "Store.statusFormat"));
				}
			}
		}

		return status;
	}

	/**
	 * Holds the up/down state as one of two shared constants, so isUp() can compare by identity.
	 */
	private static class Status extends SystemProperty
	implements Serializable
	{
		private static final long serialVersionUID = -7519486081133322190L;

		private Status(String s, int i)
		{
			super(s, i);
		}

		private static Status createStatus(DbdMessage m, Global global)
		throws Exception
		{
			// 0 - down
			// 1 - up
			// 2 - accepted as down only with 12.0 or greater
			
			byte n = m.pop();
			// Byte 2 maps to DOWN only when canDo120Stuff() is true; otherwise case 2 falls
			// through to default and throws, as any other value does, e.g. 3.
			switch (n)
			{
			case 0:
				return DOWN;
			case 1:
				return UP;
			case 2:
				if ( global.canDo120Stuff() ) {
					return DOWN;
				}
			default:
				throw new Exception( ApplicationMessages.getFormattedString(
					"Store.statusOutOfRangeError", new Object[] {
						Global.missMatch, new Byte( n)}));
			}
		}

		private boolean isUp()
		{
			return this == UP;
		}

		/**
		 * createStatus returns only these two instances.
		 */
		private static final Status DOWN = new Status( "offline", 0);
		private static final Status UP = new Status( "online", 1);
	}
}
