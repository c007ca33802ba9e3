/*
 * Decodes one management-group database snapshot from a DbdMessage into a single object, then
 * answers lookups and builds text reports from it. The constructor pops fields in strict wire
 * order. Each optional section is gated on the saved database version (versionG) through the
 * canDoXXStuff checks. Parsing is rejected on an unknown version, an unexpected internal version
 * or leftover bytes. After parsing, it links volumes, snapshots, scratch volumes and remote copies
 * into trees, totals provisioned pages per cluster and pairs couplet stores. The remaining methods
 * search the decoded arrays and maps by id, name, serial number or address.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.prefs.CmcSnapshotPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DiskUsageSummaryChart;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the decoded arrays and maps; most getters hand back these internal arrays and lists
 * directly rather than copies.
 */
public class Global implements Serializable {

	private static final long serialVersionUID = -7518586081133322190L;

	/**
	 * Built once when the class loads, from the localized resource and the GUI name; it is used as
	 * the prefix of the leftover-bytes error thrown at the end of the constructor.
	 */
	static final public String missMatch = ApplicationMessages.getFormattedString("Global.versionMismatchError", //$NON-NLS-1$
			new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });

	/**
	 * Only these exact values pass isGlobalVersionOK and have a string in
	 * convertDataBaseVersionToString. The first three are small integers; later ones put the major
	 * number in the top byte, so 0x0a050000 maps to "10.5.00". Every canDoXXStuff check compares
	 * with >=, so these values must stay in ascending order.
	 */
	static final public long GLOB_DB_VERSION_4_0 = 0x0000L;

	static final public long GLOB_DB_VERSION_4_1 = 0x0001L;

	static final public long GLOB_DB_VERSION_4_2 = 0x0002L;

	static final public long GLOB_DB_VERSION_5_0 = 0x05000000L;

	static final public long GLOB_DB_VERSION_6_0 = 0x06000000L;

	static final public long GLOB_DB_VERSION_6_1 = 0x06010000L;

	static final public long GLOB_DB_VERSION_6_3 = 0x06030000L;

	static final public long GLOB_DB_VERSION_6_5 = 0x06050000L;

	static final public long GLOB_DB_VERSION_6_6 = 0x06060000L;

	static final public long GLOB_DB_VERSION_7_0 = 0x07000000L;

	/**
	 * Unlike its neighbours, this bumps the lowest byte rather than the second byte, and
	 * convertDataBaseVersionToString shows it as "7.0.01". It still sorts above 7.0 and below 8.0,
	 * so the >= checks keep working.
	 */
	static final public long GLOB_DB_VERSION_7_1 = 0x07000001L;

	static final public long GLOB_DB_VERSION_8_0 = 0x08000000L;

	static final public long GLOB_DB_VERSION_8_5 = 0x08050000L;

	static final public long GLOB_DB_VERSION_9_0 = 0x09000000L;

	static final public long GLOB_DB_VERSION_9_5 = 0x09050000L;

	static final public long GLOB_DB_VERSION_10_0 = 0x0a000000L;

	static final public long GLOB_DB_VERSION_10_5 = 0x0a050000L;

	static final public long GLOB_DB_VERSION_11_0 = 0x0b000000L;

	static final public long GLOB_DB_VERSION_11_5 = 0x0b050000L;

	static final public long GLOB_DB_VERSION_12_0 = 0x0c000000L;


	/**
	 * 0x7a1200 equals 8,000,000. checkMaxPagesPerCluster compares with a strict >, so a volume
	 * with exactly 8,000,000 pages in one store passes.
	 */
	static final public long MAX_PAGES_PER_STORE_PER_VOLUME_LIMIT_9_0 = 0x7a1200L; // 8,000,000 pages

	/**
	 * Popped right after the version header, so a header-only parse still fills it.
	 */
	private long seqno;

	private Name system_id;

	private Time time;

	/**
	 * Every canDoXXStuff check reads this field. It is set by the first pop in the constructor, so
	 * those checks see 0 before that point and report only 4.0 support.
	 */
	private long versionG; // database saved version (0x00000000 for SAN/iQ 4.0)

	private Manager[] managers;

	/**
	 * Holds every non-scratch volume from the message, including automatic snapshots that the
	 * display preference hides from aVolumes; getVolume(Id) therefore still finds them.
	 */
	private HashMap<Id, Volume> volumes  = new HashMap<Id, Volume>(); // volumes includes volumes and snaps)

	/**
	 * Non-scratch volumes sorted by VOLUME_COMPARATOR. When the auto-snapshot preference is off,
	 * automatic volumes are left out. getVolumes returns this array and most of the tree building
	 * iterates it.
	 */
	private Volume[] aVolumes = new Volume[0]; // volumes includes volumes and snaps -
	

	/**
	 * Same members as volumes, but kept in message order and never filtered or sorted;
	 * getAnyVolumes and getAnyVolume search it.
	 */
	private List<Volume> lstAnyVolumes = new ArrayList<Volume>(); // volumes includes volumes and snaps)

    /**
     * Scratch volumes keyed by id; they are kept out of volumes and aVolumes, and getVolume falls
     * back to this map.
     */
    private HashMap<Id, Volume> scratchVolumes = new HashMap<Id, Volume>();

	/**
	 * Stacks from aVolumes that no other volume points to as a child;
	 * buildAllStatusStringsAndTiers walks each of these down its chain.
	 */
	private Volume[] topStackVolumes = new Volume[0];

	private Store[] allStores;

	private Cluster[] clusters;

	private DbdClient[] clients;

	/**
	 * Servers sorted case-insensitively by SERVER_COMPARATOR, so the index order here differs from
	 * _lstServerIds.
	 */
	private Client_Auth[] clientAuth = new Client_Auth[0];

	/**
	 * Server ids in message order; cleared before each refill so they are not doubled.
	 */
	private List<Id> _lstServerIds = new ArrayList<Id>();
	
	private long managerSyncBandwidth;

	private MD5 md5;

	private Schedule[] schedules;

	private RemoteManagementGroup[] remoteGroups;

	private display_rc_info[] disp_rc_info; // rc_info array

	private Site[] sites = new Site[0];

	private VolumeList[] volLists = new VolumeList[0];

	/**
	 * Rebuilt in the 6.1 section; HashMap.put means a later volume list with the same id or name
	 * replaces an earlier one in these maps, while volLists still holds both.
	 */
	private Map<Id, VolumeList> mapIdToVolumeList = new HashMap<Id, VolumeList>();

	private Map<Name, VolumeList> mapNameToVolumeList = new HashMap<Name, VolumeList>();

	private PropertyEntry[] propertyList = new PropertyEntry[0];

	/**
	 * Filled only by buildCoupletStores, which runs only when some store reports isBackupByName.
	 */
	private ArrayList<CoupletStores> coupletStores = new ArrayList<CoupletStores>();

	public LicenseData licData = null;

	public final static long REPLY_FROM_MAN_NUMBER = 0;

	/**
	 * Keeps this default of 0 unless the message is 4.2 or newer.
	 */
	public long reply_num_from_manager = REPLY_FROM_MAN_NUMBER;

	public long reply_num_from_pending = 0;

	private long store_sync_bw = 0;

	private long internal_version = 0;

	/**
	 * Overwritten only in the 7.0 section, so older snapshots report true.
	 */
	private boolean managersAreInAutoUpgradeMode = true;

	private LiveEntry[] liveList = new LiveEntry[0];

	private UpgradeClient[] upgradeClients = new UpgradeClient[0];

	/**
	 * Read from the message only for 6.3 and newer; older snapshots keep Normal.
	 */
	private Operation.AvailMode availMode = com.selrenor.scc.dbd.Operation.AvailMode.Normal;

	private WorldWideName targetWWNN = null;

	private TransportServer[] transportServers;

	private long fc_activePaths;

	private long iet_sessionCount;

	/**
	 * Static, so the 10-second logging throttle is shared by every Global built in this JVM, not
	 * per instance.
	 */
	private static long memoryDumpTS = 0;

	private boolean unmapEnabled = false;

	private String ietIscsiIqn;

	private boolean isIETEnabled = false;

	/**
	 * Set when any decoded store reports isBackupByName; it switches several store lookups into
	 * couplet mode.
	 */
	private boolean isCoupletManagementGroup = false;
	
	/** Comparator used to sort Volumes by prettyprinted display values. */
	private static final Comparator<Volume> VOLUME_COMPARATOR = new Comparator<Volume>() {

		@Override
		public int compare(final Volume volume1, final Volume volume2) {
			// A null volume name is compared as an empty string so the sort does not fail on
			// unnamed volumes.
			final String volumeName1 = volume1.getVolumeName() != null ? volume1.getVolumeName().toString() : "";
			final String volumeName2 = volume2.getVolumeName() != null ? volume2.getVolumeName().toString() : "";

			return TableSorter.ITEM_NAME_COMPARATOR.compare(volumeName1, volumeName2);
		}

	};

	/** Comparator used to sort ServerS by prettyprinted display values. */
	private static final Comparator<Client_Auth> SERVER_COMPARATOR = new Comparator<Client_Auth>() {

		@Override
		public int compare(final Client_Auth server1, final Client_Auth server2) {
			final String serverName1 = server1.getClient_AuthName() != null ? server1.getClient_AuthName().toString()
					: "";
			final String serverName2 = server2.getClient_AuthName() != null ? server2.getClient_AuthName().toString()
					: "";

			// Both names are lowercased first, so servers sort case-insensitively;
			// VOLUME_COMPARATOR does not lowercase.
			return TableSorter.ITEM_NAME_COMPARATOR.compare(serverName1.toLowerCase(), serverName2.toLowerCase());
		}
	};

	/**
	 * These defaults apply until the 7.0 section overwrites them from the message. The getDefault
	 * methods then clamp each one to the cluster size passed in.
	 */
	private int default_stride = 1;

	private long default_initial_quota = 2048;

	private long default_reserve_quota = 2048;

	private long default_auto_grow = 1200;

	private long default_scratch_quota = 16;

	public GlobalTime globalTime = null;

	public CustomerInfo custInfo = null;

	private ArrayList<Info_NTP> newNtpArray = new ArrayList<Info_NTP>();

	private ArrayList<Info_AdminGroup> newGroupArray = new ArrayList<Info_AdminGroup>();

	private ArrayList<Info_AdminUser> newUserArray = new ArrayList<Info_AdminUser>();

	// these variables control the time bomb
	private Time timeBomb = new Time(0);

	private final byte TB_NOT_RUNNING = 0;

	private final byte TB_IS_RUNNING = 1;

	private final byte TB_IS_EXPIRED = 2;

	private byte timeBombStatus = TB_NOT_RUNNING;

	// bit mask of the enabled scripting features; none enabled by default
	private int scriptingEnabledMask = 0;

	public long getStoreSyncBandwidth() {
		return store_sync_bw;
	}

	/**
	 * Nothing is decoded here, so managers, allStores, clusters and the other fields without
	 * initializers stay null.
	 */
	protected Global() {
		// do nothing constructor.
	}

	// constructor used to create a new Global with a DbdMessage received
	// from the
	// DBD or NSM processes ...
	public Global(final DbdMessage dbdMsg, final boolean justHeader) throws Exception {

		// log the JVM memory usage at most once every 10 seconds
		final long _timeNow = System.currentTimeMillis();
		// Logs used, total and max JVM memory when the first Global is built, then at most once
		// per 10,000 ms. For example, a build 4,000 ms after the last logged one skips logging.
		if (memoryDumpTS == 0 || (_timeNow - memoryDumpTS) > 10000) {
			memoryDumpTS = _timeNow;

			Runtime runtime = Runtime.getRuntime();

			// Used memory is total minus free heap, converted to the largest fitting unit before
			// it is written to the comm file.
			LengthUnitCombo lengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(
					runtime.totalMemory() - runtime.freeMemory(), null);
			SCC.commFile.writeStringWithNewLine(
					ApplicationMessages.getString("AboutJava.jvmUsedMemoryLabelText") + " " + lengthUnitCombo.toString(), //$NON-NLS-2$
					null);
			lengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(runtime.totalMemory(), null);
			SCC.commFile.writeStringWithNewLine(
					ApplicationMessages.getString("AboutJava.jvmTotalMemoryLabelText") + " " //$NON-NLS-2$
							+ lengthUnitCombo.toString(), null);
			lengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(runtime.maxMemory(), null);
			SCC.commFile.writeStringWithNewLine(
					ApplicationMessages.getString("AboutJava.jvmMaxMemoryLabelText") + " " //$NON-NLS-2$ //$NON-NLS-3$
							+ lengthUnitCombo.toString(), null);
		}

		// The saved database version must be popped first. Every later canDo check, and so the
		// whole field layout below, depends on it.
		versionG = dbdMsg.pop_uint32(); // int32

		// check version
		if (!isGlobalVersionOK(versionG)) {
			throw new Exception(ApplicationMessages.getFormattedString("Global.versionMismatchGuiBackendError", //$NON-NLS-1$
					new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }));

		}

		// Only 6.3 and newer messages carry an internal version. The expected value is that of the
		// highest canDo check that passes. For versionG 0x09050000 the checks pass up to 9.5 and
		// fail from 10.0 on, so EXPECTED is 20110125 and, because 9.0 passed, 20100201 is also
		// accepted.
		if (canDo63Stuff()) {
			long EXPECTED_INTERNAL_VERSION = 20050407;
			// this is alternate internal version to that configured above
			long OPTIONAL_EXPECTED_INTERNAL_VERSION = 0;
			if (canDo65Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20060127;
			}
			if (canDo66Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20060719;
			}
			if (canDo70Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20070123;
			}
			if (canDo71Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20071219;
			}
			if (canDo80Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20080612;
			}
			if (canDo85Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20090908;
			}
			if (canDo90Stuff()) {
				OPTIONAL_EXPECTED_INTERNAL_VERSION = 20100201;
				EXPECTED_INTERNAL_VERSION = 20100824;
			}
			if (canDo95Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20110125;
			}
			if (canDo100Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20111027;
			}
			if (canDo105Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20121120;
			}
			if (canDo110Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20130406;
			}
			if (canDo115Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20131113;
			}
			if (canDo120Stuff()) {
				EXPECTED_INTERNAL_VERSION = 20140929;
			}
			// The internal version is popped only after the expected value is chosen; it sits
			// right after versionG in the message.
			internal_version = dbdMsg.pop_uint32(); // int32

			boolean error = false;

			if (canDo90Stuff()) {
				// From 9.0 on, either the expected or the optional value is accepted. Below 9.0
				// the optional value is not consulted, since it is still 0 there.
				error = ((internal_version != EXPECTED_INTERNAL_VERSION) && (internal_version != OPTIONAL_EXPECTED_INTERNAL_VERSION));
			} else {
				error = (internal_version != EXPECTED_INTERNAL_VERSION);
			}

			if (error) {
				throw new Exception(
						ApplicationMessages.getFormattedString("Global.versionMismatchExpectedActualError", //$NON-NLS-1$
								new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
										Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName,
										internal_version, EXPECTED_INTERNAL_VERSION }));

			}
		}

		// The header is versionG, an internal version for 6.3 and newer, then this 64-bit sequence
		// number.
		seqno = dbdMsg.pop_uint64(); // int64

		// A header-only Global keeps defaults, mostly null or empty arrays, for everything after
		// seqno. Callers must not use its lookups that iterate managers, stores or clusters.
		if (justHeader) {
			return;
		}

		system_id = new Name(dbdMsg, this); // system ID (management group id) string

		md5 = new MD5(dbdMsg); // MD5

		time = new Time(dbdMsg); // new object

		// Popped only to advance past the field; the value is discarded.
		new Id(dbdMsg); // 64 bits of local time, not used

		dbdMsg.pop_uint64(); // unused value

		// Each collection is preceded by a uint32 count, cast to int for the array size. The
		// elements are then decoded in order from the same message.
		managers = new Manager[(int) dbdMsg.pop_uint32()]; // int - number of managers
		for (int i = 0; i < managers.length; i++) {
			managers[i] = new Manager(dbdMsg, this);
		}

		allStores = new Store[(int) dbdMsg.pop_uint32()]; // int - number of "Stores"
		for (int i = 0; i < allStores.length; i++) {
			allStores[i] = new Store(dbdMsg, this);
			// A single backup-by-name store is enough to treat the whole group as a couplet group.
			if (allStores[i].isBackupByName()) {
				isCoupletManagementGroup = true;
			}
		}

		clusters = new Cluster[(int) dbdMsg.pop_uint32()]; // int - number of "Cluster"s
		for (int i = 0; i < clusters.length; i++) {
			clusters[i] = new Cluster(dbdMsg, this);
		}

		final PreferenceService _ps = PreferenceService.get();
		// Read once per parse, so changing the preference affects only Globals built afterwards.
		final boolean isAutoSnapshotsDisplayed = _ps.getPreferenceValueAsBoolean(CmcSnapshotPreference.SHOW_AUTO_AND_DELETING_SNAPSHOTS_KEY);
		// allVolumes keeps every decoded volume, scratch included, in message order. The
		// provisioning and child-pointer passes below need the full link graph, including volumes
		// hidden from display.
		final List<Volume> allVolumes = new ArrayList<Volume>(); // inludes all every "singular" volume/"stack" - used to determine children, etc
		List<Volume> nonScratchVolumes = new ArrayList<Volume>();
		int numVols = (int) dbdMsg.pop_uint32(); // int - number of volumes
		for (int i = 0; i < numVols; i++) {
			// VolumeFactory decides the concrete type, VolumeStack or VolumeChain, from the
			// message content.
			final Volume vol = VolumeFactory.createVolume(dbdMsg, this); // returns either VolumeChain or VolumeStack

			allVolumes.add(vol);
			if (vol.isScratch()) {
				scratchVolumes.put(vol.getId(), vol);
			} else {
				volumes.put(vol.getId(), vol);
				nonScratchVolumes.add(vol);
				lstAnyVolumes.add(vol);
			}
		}
		// Filtering applies only to the list that becomes aVolumes; the volumes map and
		// lstAnyVolumes keep the automatic ones. setAutoGeneratedSnapshotChild runs here, while
		// child links still point at automatic snapshots.
		if (!isAutoSnapshotsDisplayed) {
			nonScratchVolumes = getNotAutomaticVolumes(nonScratchVolumes);
			setAutoGeneratedSnapshotChild(nonScratchVolumes);
		}
		// Sorting happens after filtering, so aVolumes holds only displayable volumes in name
		// order.
		Collections.sort(nonScratchVolumes, VOLUME_COMPARATOR);
		aVolumes = nonScratchVolumes.toArray(new Volume[0]);

		// 12.0 messages insert a count-prefixed list of uint32 values here, which is popped and
		// discarded to stay aligned.
		if (canDo120Stuff()) {
			// need to bypass some unused BE stuff
			final int numVolMaps = (int) dbdMsg.pop_uint32(); // int - number of volume maps
			for (int i = 0; i < numVolMaps; i++) {
				dbdMsg.pop_uint32();
			}
		}

		clients = new DbdClient[(int) dbdMsg.pop_uint32()]; // int - num of "NSM's"
		for (int i = 0; i < clients.length; i++) {
			clients[i] = new DbdClient(dbdMsg, this);
		}

		// Each server record is decoded in message order, and its id is recorded in that order
		// before the list is sorted.
		final int numClient = (int) dbdMsg.pop_uint32(); // int - number of client
		// (servers) mapping
		final List<Client_Auth> clientAuthArray = new ArrayList<Client_Auth>(numClient);
		_lstServerIds.clear();

		for (int i = 0; i < numClient; i++) {
			final Client_Auth aClientAuth = new Client_Auth(dbdMsg, this);
			clientAuthArray.add(aClientAuth);
			_lstServerIds.add(aClientAuth.getId());
		}
		// For 12.0, one extra uint32 per server follows the server list; the loop reuses numClient
		// because the message carries no separate count.
		if (canDo120Stuff()) {
			// need to bypass some unused BE stuff
			for (int i = 0; i < numClient; i++) {
				dbdMsg.pop_uint32();
			}
		}

		// Sorting after _lstServerIds is filled leaves the id list in message order, while
		// clientAuth is name-ordered.
		Collections.sort(clientAuthArray, SERVER_COMPARATOR);
		clientAuth = new Client_Auth[numClient];
		clientAuthArray.toArray(clientAuth);

		// Schedules exist from 4.1, while remote groups and rc info exist from 4.2. Older versions
		// get empty arrays rather than null, so later loops need no null checks.
		if (canDo41Stuff()) {
			schedules = new Schedule[(int) dbdMsg.pop_uint32()]; // int - number of schedule elements
			for (int i = 0; i < schedules.length; i++) {
				schedules[i] = new Schedule(dbdMsg, this);
			}
		} else {
			schedules = new Schedule[0];
		}

		if (canDo42Stuff()) {
			remoteGroups = new RemoteManagementGroup[(int) dbdMsg.pop_uint32()]; // int - number of remote groups
			for (int i = 0; i < remoteGroups.length; i++) {
				remoteGroups[i] = new RemoteManagementGroup(dbdMsg, this);
			}

			disp_rc_info = new display_rc_info[(int) dbdMsg.pop_uint32()]; // int - number of rc info
			for (int i = 0; i < disp_rc_info.length; i++) {
				disp_rc_info[i] = new display_rc_info(dbdMsg, this);
			}

		} else {
			remoteGroups = new RemoteManagementGroup[0];

			disp_rc_info = new display_rc_info[0];
		}

		if (canDo70Stuff()) {
			sites = new Site[(int) dbdMsg.pop_uint32()]; // int - number of Site elements
			for (int i = 0; i < sites.length; i++) {
				sites[i] = new Site(dbdMsg, this);
			}
		}

		// A boolean is popped only to stay aligned with the layout; its value is not kept.
		dbdMsg.pop_bool(); // paranoid
		managerSyncBandwidth = dbdMsg.pop_uint64(); // int64

		store_sync_bw = dbdMsg.pop_uint64(); // int64

		// Before 5.0 the message has no per-group bandwidth, so every remote group is given the
		// store sync bandwidth just popped.
		if (!canDo50Stuff()) { // older versions take the remote group bandwidth from the store sync bandwidth
			for (int i = 0; i < remoteGroups.length; i++) {
				remoteGroups[i].setBandwidth(store_sync_bw);
			}
		}

		// Only 4.1 and newer messages carry this flag; older ones default to false, and the value
		// is passed into LicenseData.
		boolean has_fail_over_mgr = false;
		if (canDo41Stuff()) {
			has_fail_over_mgr = dbdMsg.pop_bool();
		}

		// 9.0 adds a string after the reply number; it is decoded only to skip it.
		if (canDo42Stuff()) {
			reply_num_from_manager = dbdMsg.pop_uint64();

			if (canDo90Stuff()) {
				new DbString(dbdMsg); // DbString - license errors?
			}
		}

		// Parsed for every version; LicenseData pops its own fields from the same message.
		licData = new LicenseData(dbdMsg, this, has_fail_over_mgr);

		// The 6.0 section holds the time-bomb time, its status byte, the scripting mask and a
		// discarded message string, in that order.
		if (canDo60Stuff()) {
			timeBomb = new Time(dbdMsg); // new object
			timeBombStatus = (byte) dbdMsg.pop();
			scriptingEnabledMask = (int) dbdMsg.pop_uint32();
			new DbString(dbdMsg); // DbString disabledMsg
		}

		// Cleared before the 6.1 section, so versions before 6.1 end with empty lookup maps.
		mapIdToVolumeList.clear();
		mapNameToVolumeList.clear();
		// Inside 6.1, the 7.0 live list and the 6.3 availability byte come before three trailing
		// values that are popped and discarded.
		if (canDo61Stuff()) {
			volLists = new VolumeList[(int) dbdMsg.pop_uint32()]; // int - number of VolumeLists elements
			for (int i = 0; i < volLists.length; i++) {
				volLists[i] = new VolumeList(dbdMsg, this);
				mapIdToVolumeList.put(volLists[i].getId(), volLists[i]);
				mapNameToVolumeList.put(volLists[i].getVolumeListName(), volLists[i]);
			}

			if (canDo63Stuff()) {
				if (canDo70Stuff()) {

					liveList = new LiveEntry[(int) dbdMsg.pop_uint32()]; // int - number of LiveList elements
					for (int i = 0; i < liveList.length; i++) {
						liveList[i] = new LiveEntry(dbdMsg, this);
					}

				}
				// Byte 1 maps to Safe and 2 to PowerDown; 0 and any other value leave Normal.
				final byte availableMode_uint8 = dbdMsg.pop();
				availMode = Operation.AvailMode.Normal;
				if (availableMode_uint8 == 1) {
					availMode = Operation.AvailMode.Safe;
				} else if (availableMode_uint8 == 2) {
					availMode = Operation.AvailMode.PowerDown;
				}

			}

			dbdMsg.pop_uint16();
			dbdMsg.pop_uint64();
			dbdMsg.pop_uint32();

		}

		// Each property is dispatched on its exact name. Admin users, admin groups and NTP servers
		// accumulate into their lists. Both customer-info kinds write custInfo, so the later one
		// in the list wins. Names not listed here stay only in propertyList.
		if (canDo70Stuff()) {
			propertyList = new PropertyEntry[(int) dbdMsg.pop_uint32()]; // int - number of Property List elements
			for (int i = 0; i < propertyList.length; i++) {
				propertyList[i] = new PropertyEntry(dbdMsg, this);

				if (propertyList[i].getName().equals("admin-user")) { //$NON-NLS-1$
					final Info_AdminUser tempUser = new Info_AdminUser(propertyList[i].getValue(), propertyList[i]
							.getId().getLong(), propertyList[i].getlTime().getUsecs());

					newUserArray.add(tempUser);

				} else if (propertyList[i].getName().equals("admin-group")) { //$NON-NLS-1$

					final Info_AdminGroup tempGroup = new Info_AdminGroup(propertyList[i].getValue(), propertyList[i]
							.getId().getLong(), propertyList[i].getlTime().getUsecs());

					newGroupArray.add(tempGroup);

				} else if (propertyList[i].getName().equals("ntp-server")) { //$NON-NLS-1$
					final Info_NTP tempNTP = new Info_NTP(propertyList[i].getValue(),
							propertyList[i].getId().getLong(), propertyList[i].getlTime().getUsecs());

					newNtpArray.add(tempNTP);

				} else if (propertyList[i].getName().equals("time-settings")) { //$NON-NLS-1$
					globalTime = new GlobalTime(propertyList[i].getValue(), propertyList[i].getId(), propertyList[i]
							.getlTime());
				} else if (propertyList[i].getName().equals("customer-info-i18n")) { //$NON-NLS-1$
					custInfo = new CustomerInfo2(propertyList[i].getValue(), propertyList[i].getId(), propertyList[i]
							.getlTime());
				} else if (propertyList[i].getName().equals("customer-info")) { //$NON-NLS-1$
					custInfo = new CustomerInfo(propertyList[i].getValue(), propertyList[i].getId(), propertyList[i]
							.getlTime());
				}
			}

			// From 8.0, two upgrade fields come before the auto-upgrade flag; they are popped here
			// and not kept.
			if (canDo80Stuff()) {
				dbdMsg.pop_uint32(); // licensed upgrade
				dbdMsg.pop_bool(); // override upgrade
			}
			managersAreInAutoUpgradeMode = dbdMsg.pop_bool();

			upgradeClients = new UpgradeClient[(int) dbdMsg.pop_uint32()]; // int - number of upgrade clients
			for (int i = 0; i < upgradeClients.length; i++) {
				upgradeClients[i] = new UpgradeClient(dbdMsg, this);
			}

			// The snapshot and volume defaults follow in fixed order, with a discarded prefetch
			// value between auto-grow and initial quota from 9.0 on. Reordering these pops would
			// shift every later field.
			default_auto_grow = dbdMsg.pop_uint64(); /* pages needed auto-grow */
			if (canDo90Stuff()) {
				dbdMsg.pop_uint64(); // prefetch
			}
			default_initial_quota = dbdMsg.pop_uint64(); /* snapshot initial size */
			default_reserve_quota = dbdMsg.pop_uint64(); /* snapshot pages needed - reserved */

			default_scratch_quota = dbdMsg.pop_uint64(); /* snapshot page needed - used sometime */
			default_stride = (int) dbdMsg.pop_uint32(); /* size of stripe for volume */

			if (canDo90Stuff()) {
				// Both values accepted for 9.0 (20100824 and 20100201) and every later expected
				// value exceed 20091119. So for any snapshot that passed the check above, this
				// pair is always popped when canDo90Stuff holds.
				if (getInternalVersion() >= 20091119) {
					dbdMsg.pop_uint64(); // default compression
					dbdMsg.pop_uint32(); // default compression type
				}

			}

			dbdMsg.pop_uint64();
			dbdMsg.pop_uint64();

			if (canDo80Stuff()) {
				dbdMsg.pop_uint32(); // ntp id
			}

		}

		// From 10.0, the transport servers are followed by the target WWNN; before 10.0,
		// transportServers stays null and getTransportServer handles that case.
		if (canDo100Stuff()) {
			int numTransport = (int) dbdMsg.pop_uint32();

			transportServers = new TransportServer[numTransport];
			for (int i = 0; i < numTransport; i++) {
				transportServers[i] = new TransportServer(dbdMsg, this);
			}

			targetWWNN = dbdMsg.pop_wwn();

		}

		// From 11.0, the active path count is followed by a 64-bit value that is popped and
		// discarded.
		if (canDo110Stuff()) {
			fc_activePaths = dbdMsg.pop_uint32();

			dbdMsg.pop_uint64();
		}

		if (canDo115Stuff()) {
			unmapEnabled = dbdMsg.pop_bool();
		}

		// A non-empty IQN is what turns isIETEnabled on; an empty one leaves it false.
		if (canDo120Stuff()) {
			DbString iet_iscsiIqn = new DbString(dbdMsg);
			ietIscsiIqn = iet_iscsiIqn.toString();
			iet_sessionCount = dbdMsg.pop_uint32();
			if (!ietIscsiIqn.isEmpty()) {
				isIETEnabled = true;
			}
		}

		// Every byte must have been consumed by now. Leftover bytes mean this layout and the
		// sender disagree, so parsing fails with the remaining count instead of keeping misread
		// data.
		if (dbdMsg.sizeof() > 0) {
			throw new Exception(ApplicationMessages.getFormattedString("Global.bytesRemainingError", //$NON-NLS-1$
					new Object[] { missMatch, Integer.valueOf(dbdMsg.sizeof()) }));
		}
		
		// build the correct volume/snapshot tree
		final Volume[] scratchVols = getScratchVolumes();
		// let each stack set up its internal state
		for (int i = 0; i < lstAnyVolumes.size(); i++) {
			// setInternalVars must run on every stack before the provisioning, status and
			// remote-copy passes below walk the stacks.
			if (lstAnyVolumes.get(i) instanceof VolumeStack) {
				((VolumeStack) lstAnyVolumes.get(i)).setInternalVars(this);
			}
		}
		for (int i = 0; i < scratchVols.length; i++) {
			if (scratchVols[i] instanceof VolumeStack) {
				((VolumeStack) scratchVols[i]).setInternalVars(this);
			}
		}
		
		// Runs on all volumes, automatic and scratch included, before any child pointers are
		// rewired. Provisioned totals and consumed-space strings therefore count hidden snapshots
		// too.
		setProvisionedPagesForClusters(allVolumes);
		// When auto snapshots are hidden, each visible volume's child is re-pointed past automatic
		// descendants. Walks after this point see only displayable links.
		if (!isAutoSnapshotsDisplayed) {
			resetChildPointers(allVolumes);
		}
		// From here on, the filtered and sorted aVolumes is used, so hidden automatic volumes get
		// no parent ids and are not considered as top stacks.
		final Volume[] allVols = getVolumes();
		// volumes point back to all of their parents - THIS INCLUDES CHAIN PARENTS!!!
		for (int i = 0; i < allVols.length; i++) {
			// Every visible volume appends its id to its child's parent list, so one child can
			// collect several parents. That happens, for example, with a clone point shared by two
			// volumes.
			final Volume childVol = allVols[i].volumeChild(this);
			if (childVol != null) {
				childVol.getParentIds().add(allVols[i].getId());
			}
		}
		// scratch parent is only immediate parent
		for (int i = 0; i < scratchVols.length; i++) {
			final Volume childVol = scratchVols[i].volumeChild(this);
			if (childVol != null) {
				// A single field, so if several scratch volumes point to the same child, the last
				// one iterated (in HashMap order) is kept.
				childVol.scratchParentId = scratchVols[i].getId();
			}
		}
		final List<Volume> lstTopStackVolumes = new ArrayList<Volume>();
		for (int i = 0; i < allVols.length; i++) {
			if (allVols[i] instanceof VolumeStack) {
				final VolumeStack volStack = (VolumeStack) allVols[i];
				// Top-ness is decided by the stack's own method on the rewired links.
				// assignStatusString runs for every stack, top or not.
				if (volStack.volumeIsTop(this)) {
					lstTopStackVolumes.add(volStack);
				}
				volStack.assignStatusString(this);

				// check it here for auto tiering
				if (volStack.isAutoTiering()) {
					final Id clusterId = volStack.getCluster(this);
					// The cluster is looked up twice; the null check skips stacks whose cluster id
					// is not among the decoded clusters.
					if (getCluster(clusterId) != null) { // for safe
						getCluster(clusterId).setAutoTieringOneVolumeOn(true);
					}
				}
			}
		}
		topStackVolumes = lstTopStackVolumes.toArray(new Volume[0]);

		// Scratch stacks get status strings and can mark auto tiering, but are never added to the
		// top-stack list.
		for (int i = 0; i < scratchVols.length; i++) {
			if (scratchVols[i] instanceof VolumeStack) {
				final VolumeStack scratchVolStack = (VolumeStack) scratchVols[i];

				scratchVolStack.assignStatusString(this);

				// check it here for auto tiering
				if (scratchVolStack.isAutoTiering()) {
					final Id clusterId = scratchVolStack.getCluster(this);
					if (getCluster(clusterId) != null) { // for safe
						getCluster(clusterId).setAutoTieringOneVolumeOn(true);
					}
				}
			}
		}

		// link remote copies to their local parent stacks
		for (int i = 0; i < allVols.length; i++) {
			final Volume toCheck = allVols[i];
			// local volumes must have remote_ids.grp_id be none
			if (toCheck instanceof VolumeStack) {
				final Remote_Id_Pair rc_id = ((VolumeStack) toCheck).copy_of_rc;
				if (rc_id != null) {
					if (!rc_id.other_id.isNone() && rc_id.grp_id.isNone()) {
						Volume parent_rc_stack = getVolume(rc_id.other_id);
						if (parent_rc_stack != null) {
							if (parent_rc_stack instanceof VolumeStack) {
								((VolumeStack) parent_rc_stack).rc_parent_of.add(toCheck.getId());
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < scratchVols.length; i++) {
			final Volume toCheck = scratchVols[i];
			// local volumes must have remote_ids.grp_id be none
			if (toCheck instanceof VolumeStack) {
				final Remote_Id_Pair rc_id = ((VolumeStack) toCheck).copy_of_rc;
				if (rc_id != null) {
					if (!rc_id.other_id.isNone() && rc_id.grp_id.isNone()) {
						Volume parent_rc_stack = getVolume(rc_id.other_id);
						if (parent_rc_stack != null) {
							if (parent_rc_stack instanceof VolumeStack) {
								((VolumeStack) parent_rc_stack).rc_parent_of.add(toCheck.getId());
							}
						}
					}
				}
			}
		}

		// Built last, after all stores are decoded; non-couplet groups keep an empty coupletStores
		// list.
		if (isCoupletManagementGroup) {
			buildCoupletStores();
		}
	} // end of consructor Global

	public List<Id> getServerIds() {
		return _lstServerIds;
	}

	/**
	 * A stack is automatic by its own flag, while a chain inherits the flag of the nearest stack
	 * above it in the given list.
	 */
	private boolean isAutomatic(final Volume volume, final List<Volume> lstAllVolumes) {
		if (volume instanceof VolumeStack) {
			if (volume.isAutomatic()) {
				return true;
			}
		} else {
			if (isParentVolumeStackAutomatic((VolumeChain) volume, lstAllVolumes)) {
				return true;
			}
		}
		return false;
	}
	
	

	
	/**
	 * For each volume that no other member of the given list points to, the child stacks are
	 * walked. The first automatic one is recorded on the top volume, and the walk stops there.
	 * Top-ness is judged only among the list passed in, which is the filtered list.
	 */
	private void setAutoGeneratedSnapshotChild(final List<Volume> lstNAVolumes) {
		for (Volume nAVolume : lstNAVolumes) {
			if (volumeIsTop(nAVolume.getId(), lstNAVolumes)) {
				VolumeStack aVolUnit = nAVolume.getNextChildStack(this);
				while (aVolUnit != null) {
					if (aVolUnit.isAutomatic()) {
						((VolumeStack) nAVolume).setAutoGeneratedSnapshotChildStack(aVolUnit);
						break;
					}
					aVolUnit = aVolUnit.getNextChildStack(this);
				}
			}
		}
	}
	
	/**
	 * Returns a new list and leaves the input untouched; the original order is kept.
	 */
	private List<Volume> getNotAutomaticVolumes(final List<Volume> lstAllVolumes) {
		List<Volume> notAutomaticVolumes = new ArrayList<Volume>();
		for (Volume volume : lstAllVolumes) {
			if (!isAutomatic(volume, lstAllVolumes)) {
				notAutomaticVolumes.add(volume);
			}
		}
		return notAutomaticVolumes;
	}

	/**
	 * The result of getParentVolumeStack is used directly, so every chain passed here needs a
	 * stack above it in the list.
	 */
	private boolean isParentVolumeStackAutomatic(final VolumeChain volumeChain, final List<Volume> lstAllVolumes) {
		final VolumeStack parentVolumeStack = getParentVolumeStack(volumeChain.getId(), lstAllVolumes);
		return parentVolumeStack.isAutomatic();
	}
	
	/**
	 * Finds the volume whose child has the given id. If that parent is itself a chain, it recurses
	 * upward with the parent's id until a stack is reached; it returns null when nothing points to
	 * the id.
	 */
	private VolumeStack getParentVolumeStack(final Id id, final List<Volume> lstAllVolumes) {
		for (Volume volume : lstAllVolumes) {
			if (volume.volumeChild(this) != null && volume.volumeChild(this).getId().equals(id)) {
				if (volume instanceof VolumeStack) {
					return (VolumeStack) volume;
				} else {
					return getParentVolumeStack(volume.getId(), lstAllVolumes);
				}
			}
		}
		return null;
	}

	/**
	 * Each stack adds to its cluster's totals. A top stack contributes its max provisioned pages
	 * and any other stack its total provisioned. Non-automatic, non-scratch stacks also add their
	 * total to the without-scratch count. Example: a top stack with max 1000 and total 400, plus
	 * one ordinary snapshot with total 300, gives provisionable 1300 and without-scratch 700.
	 */
	private void setProvisionedPagesForClusters(final List<Volume> lstAllVolumes) {
		final Map<Id, ProvisionedSpace> mapProvisionedSpace = new HashMap<Id, ProvisionedSpace>();
		for (Cluster cluster : clusters) {
			mapProvisionedSpace.put(cluster.getId(), new ProvisionedSpace());
		}
		// calculate provisioned pages for each cluster
		for (Volume volume : lstAllVolumes) {
			if (volume instanceof VolumeStack) {
				final VolumeStack volToCheck = (VolumeStack) volume;
				final Id clusterId = volToCheck.getCluster(this);
				// Every stack's cluster must be one of the decoded clusters; these asserts check
				// that only when assertions are enabled.
				assert clusterId != null;
				final ProvisionedSpace prov = mapProvisionedSpace.get(clusterId);
				assert prov != null;
				final long provPages = volToCheck.getTotalProvisionedLong(this);
				// Consumed-space strings are set only on non-scratch top stacks, using the
				// unrewired links in lstAllVolumes.
				if (volumeIsTop(volToCheck.getId(), lstAllVolumes)) {
					prov.addToProvisionablePages(volToCheck.getMaxProvisionedLong(this));
					if (!volToCheck.isScratch()) {
						final String consumedSpaceString = getConsumedSpaceString(volToCheck, lstAllVolumes);
						volToCheck.setConsumedSpace(consumedSpaceString);
					}
				} else {
					prov.addToProvisionablePages(provPages);
				}
				if (!volToCheck.isAutomatic() && !volToCheck.isScratch()) {
					prov.addToProvisionedPagesWithoutScratchSpace(provPages);
				}
			}
		}
		// update each cluster with the provisioned pages
		for (Cluster cluster : clusters) {
			final ProvisionedSpace prov = mapProvisionedSpace.get(cluster.getId());
			cluster.setProvisionablePages(prov.getProvisionablePages());
			cluster.setProvisionedPagesWithoutScratchSpace(prov.getProvisionedPagesWithoutScratchSpace());
		}
	}

	/**
	 * A volume is top when nothing in the list has it as a child. The scan is linear, so callers
	 * that loop over the same list do quadratic work.
	 */
	private boolean volumeIsTop(final Id volumeId, final List<Volume> lstAllVolumes) {

		for (Volume volume : lstAllVolumes) {

			final Volume childVol = volume.volumeChild(this);

			if (childVol != null && childVol.getId().equals(volumeId)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A volume is a clone point when at least two non-scratch volumes name it as their child; the
	 * scan stops as soon as the second one is found.
	 */
	private boolean isClonePoint(final Id volumeId, final List<Volume> lstAllVolumes) {
		int count = 0;
		for (Volume volume : lstAllVolumes) {
			if (!volume.isScratch()) {
				final Volume childVol = volume.volumeChild(this);
				if (childVol != null && childVol.getId().equals(volumeId)) {
					count++;
					if (count > 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	
	/**
	 * Pages are summed from the top stack down its child stacks, each with its scratch stack,
	 * until the first clone point. That sum is the consumed value. Everything from the clone point
	 * down is shared. Example: top 500, snapshot 200 with scratch 10, then a clone point of 300
	 * gives consumed 710 pages and shared 300 pages, formatted together by Global.sharedSpace.
	 */
	private String getConsumedSpaceString(final VolumeStack topVolumeStack, final List<Volume> lstAllVolumes) {

		String consumedSpaceString = "";
		long provPages = topVolumeStack.getTotalProvisionedLong(this);
		VolumeStack childVolToCheck = topVolumeStack.getNextChildStack(this);

		while (childVolToCheck != null && !isClonePoint(childVolToCheck.getId(), lstAllVolumes)) {
			provPages += childVolToCheck.getTotalProvisionedLong(this);
			VolumeStack scratchVolume = getScratchVolumeStack(childVolToCheck.getId(), lstAllVolumes);
			if (scratchVolume != null) {
				provPages += scratchVolume.getTotalProvisionedLong(this);
			}
			childVolToCheck = childVolToCheck.getNextChildStack(this);
		}
		consumedSpaceString = DiskUsageSummaryChart.formatValue((new UnitConversion().fromPagesToLargestUnits(provPages)));
		// shared space
		long provSharedPages = 0;
		// Starts where the first loop stopped, at the clone point or null. With no clone point the
		// shared total stays 0 and only the consumed value is returned.
		while (childVolToCheck != null) {
			provSharedPages += childVolToCheck.getTotalProvisionedLong(this);
			// add scratch also
			VolumeStack scratchVolume = getScratchVolumeStack(childVolToCheck.getId(), lstAllVolumes);
			if (scratchVolume != null) {
				provSharedPages += scratchVolume.getTotalProvisionedLong(this);
			}
			childVolToCheck = childVolToCheck.getNextChildStack(this);
		}
		if (provSharedPages > 0) {
			String sharedSpaceString = DiskUsageSummaryChart
					.formatValue((new UnitConversion().fromPagesToLargestUnits(provSharedPages)));
			consumedSpaceString = ApplicationMessages.getFormattedString("Global.sharedSpace", new Object[] {
					consumedSpaceString, sharedSpaceString });
		}

		return consumedSpaceString;
	}

	/**
	 * Looks for a scratch volume whose child has the given id. If that scratch volume is a chain,
	 * it recurses with the chain's id to reach the scratch stack above it.
	 */
	private VolumeStack getScratchVolumeStack(final Id id, final List<Volume> lstAllVolumes) {
		for (Volume volume : lstAllVolumes) {
			if (volume.isScratch() && volume.volumeChild(this).getId().equals(id)) {
				if (volume instanceof VolumeStack) {
					return (VolumeStack) volume;
				} else {
					return getScratchVolumeStack(volume.getId(), lstAllVolumes);
				}
			}
		}
		return null;
	}

	/**
	 * Only non-automatic volumes are re-pointed. Automatic ones keep their links but are no longer
	 * reachable through the rewired children.
	 */
	private void resetChildPointers(final List<Volume> lstAllVolumes) {
		for (Volume volume : lstAllVolumes) {
			if (!isAutomatic(volume, lstAllVolumes)) {
				resetChildPointer(volume, volume.volumeChild(this), lstAllVolumes);
			}
		}
	}

	/**
	 * Skips automatic descendants recursively. For V → Auto1 → Auto2 → S, V's child becomes S; if
	 * the walk runs out, V's child becomes Id.none().
	 */
	private void resetChildPointer(final Volume volume, final Volume volumeChild, final List<Volume> lstAllVolumes) {
		// set child to none when there is no valid child left.
		if (volumeChild == null || volumeChild.getId() == null || volumeChild.getId().isNone()) {
			volume.setChildId(Id.none());
		} else if (isAutomatic(volumeChild, lstAllVolumes)) {
			resetChildPointer(volume, volumeChild.volumeChild(this), lstAllVolumes);
		} else {
			volume.setChildId(volumeChild.getId());
		}
	}

	/**
	 * Returns false for 11.0 or newer databases and when no store reports 11.0-capable software.
	 * Otherwise it checks this group's devices in the data model and returns true on the first
	 * failover manager that is neither 11.0-capable nor 64-bit.
	 */
	public Boolean checkForUnupdated32bitFOM() {
		// check if a Global has had a 32 bit FOM updated to release 11 since
		// release 11 only supports 64 bit FOMs
		if (canDo110Stuff()) {
			return false;
		} else {
			boolean versionEleven = false;

			for (Store aStore : allStores) {
				if (new HardwareVersion().isHardwareVersion110Capable(aStore.getStoreVersion().toString())) {
					versionEleven = true;
					break;
				}
			}
			if (!versionEleven) {
				return false;
			} else {
				// we need to see for all the "known" 32-bit FOMs if any have
				// a version less than 11.
				ArrayList<String> nodeList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(getSystemId());
				for (String serial : nodeList) {
					CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
					if (dev != null && dev.isFailoverManager()) {
						if (!new HardwareVersion().isHardwareVersion110Capable(dev.getNsmSoftwareVersion())) {
							if (!dev.getHDR_LoginStuff(MasterComponent.getMasterComponent()).getIs64Bit()) {

								return true;
							}
						}

					}
				}
			}
		}
		return false;
	}

	public void buildAllStatusStrings(final systemIdDataModel ourDataModel) {
		buildAllStatusStringsAndTiers(ourDataModel, false);
	}

	/**
	 * With updateTiers, each cluster's tier usage string is refreshed first. Each top stack then
	 * rebuilds status strings for itself, its child stacks and their scratch stacks, summing tier
	 * pages into the top stack.
	 */
	public void buildAllStatusStringsAndTiers(final systemIdDataModel ourDataModel, final boolean updateTiers) {

		final Cluster[] allClusters = getClusters();
		if (updateTiers) {
			for (int i = 0; i < allClusters.length; i++) {

				final String writtenSpaceByTierString = SpaceAndTierUtilities.getClusterUsedSpaceByTierString(this,
						allClusters[i], ourDataModel.getAll());
				allClusters[i].setUsedSpaceByTier(writtenSpaceByTierString);

			}
		}

		// Uses the top-stack array fixed at construction, but re-checks top-ness against the
		// current links.
		final Volume[] theVolumes = getTopStackVolumes();

		for (int i = 0; i < theVolumes.length; i++) {
			if (theVolumes[i] instanceof VolumeStack) {
				if (theVolumes[i].volumeIsTop(this)) {

					// Stays 0 when the cluster is not found, which skips all tier work for this
					// stack since tiers need a count above 1.
					long numberOfTiers = 0;
					final VolumeStack volDataStack = (VolumeStack) theVolumes[i];
					final Cluster clusterFound = getCluster(volDataStack.getCluster(this));
					if (clusterFound != null) {
						numberOfTiers = clusterFound.getMaxNumberOfTiers();
					}
					if (updateTiers) {
						if (numberOfTiers > 1) {
							volDataStack.initTierPages(numberOfTiers);
						}
					}

					volDataStack.buildStatusString(ourDataModel);
					if (updateTiers) {
						// get tier pages
						if (numberOfTiers > 1) {
							SpaceAndTierUtilities.aggregateWrittenVolumeSpaceByTier(this, volDataStack, volDataStack,
									ourDataModel.getAll());
						}
					}

					// auto-snap shot
					final VolumeStack autoGenSnapShot = volDataStack.getAutoGeneratedSnapshotChildStack();

					if (autoGenSnapShot != null) {
						if (updateTiers) {
							// get tier pages
							if (numberOfTiers > 1) {
								SpaceAndTierUtilities.aggregateWrittenVolumeSpaceByTier(this, volDataStack,
										autoGenSnapShot, ourDataModel.getAll());

								VolumeStack chainVolDataStack = autoGenSnapShot.getNextChildStack(this);
								while (chainVolDataStack != null) {
									if (chainVolDataStack.isAutomatic()) {
										SpaceAndTierUtilities.aggregateWrittenVolumeSpaceByTier(this, volDataStack,
												chainVolDataStack, ourDataModel.getAll());
										chainVolDataStack = chainVolDataStack.getNextChildStack(this);
									} else {
										break;
									}
								}
							}
						}
					}

					// for the rest in the chain for this stack....

					VolumeStack chainVolDataStack = volDataStack.getNextChildStack(this);
					while (chainVolDataStack != null) {
						chainVolDataStack.buildStatusString(ourDataModel);
						if (updateTiers) {
							// get tier pages
							if (numberOfTiers > 1) {
								SpaceAndTierUtilities.aggregateWrittenVolumeSpaceByTier(this, volDataStack,
										chainVolDataStack, ourDataModel.getAll());
							}
						}
						// add the scratch volumes also

						VolumeStack scrVol = chainVolDataStack.getPrevPredStack_Scratch(this);
						if (scrVol != null) {
							scrVol.buildStatusString(ourDataModel);

							if (updateTiers) {
								// get tier pages
								if (numberOfTiers > 1) {
									SpaceAndTierUtilities.aggregateWrittenVolumeSpaceByTier(this, volDataStack, scrVol,
											ourDataModel.getAll());
								}
							}
						}

						chainVolDataStack = chainVolDataStack.getNextChildStack(this);
					}

					// Built from the tier pages aggregated above; without updateTiers it reflects
					// whatever was aggregated before.
					volDataStack.setConsumedSpaceByTier(SpaceAndTierUtilities
							.getWrittenVolumeSpaceByTierString(volDataStack));

				}
			}
		}

	}

	public boolean getManagersAreInAutoUpgradeMode() {
		return managersAreInAutoUpgradeMode;
	}

	public int getDefaultStride() {
		return default_stride;
	}

	/**
	 * The smaller of the decoded default and the cluster size, so a default of 2048 pages on a
	 * 1000-page cluster yields 1000.
	 */
	public long getDefaultInitialQuota(final long aClusterSizeInPages) {
		return Math.min(default_initial_quota, aClusterSizeInPages /* aCluster->size */);
	}

	public long getDefaultReserveQuota(final long aClusterSizeInPages) {
		return Math.min(default_reserve_quota, aClusterSizeInPages /* aCluster->size */);
	}

	public long getDefaultAutoGrow(final long aClusterSizeInPages) {
		return Math.min(default_auto_grow, aClusterSizeInPages /* aCluster->size */);
	}

	public long getDefaultScratchQuota(final long aClusterSizeInPages) {
		return Math.min(default_scratch_quota, aClusterSizeInPages /* aCluster->size */);
	}

	public PropertyEntry[] getPropertyList() {
		return propertyList;
	}

	public ArrayList<Info_NTP> getNtpArray() {
		return newNtpArray;
	}

	public ArrayList<Info_AdminUser> getAdminUsers() {
		return newUserArray;
	}

	public ArrayList<Info_AdminGroup> getAdminGroups() {
		return newGroupArray;
	}

	/**
	 * Exact, case-sensitive name match; the first match is returned and null when none matches.
	 */
	public Info_AdminUser getAdminUser(String userName) {
		for (int i = 0; i < newUserArray.size(); i++) {
			if (newUserArray.get(i).getAdminUserName().equals(userName)) {
				return newUserArray.get(i);
			}
		}
		return null;
	}

	public Info_AdminGroup getAdminGroups(String groupName) {
		for (int i = 0; i < newGroupArray.size(); i++) {
			if (newGroupArray.get(i).getAdminGroupName().equals(groupName)) {
				return newGroupArray.get(i);
			}
		}
		return null;
	}

	/**
	 * Only exact known values pass; for example 0x06020000 is rejected even though it lies between
	 * 6.1 and 6.3.
	 */
	public static boolean isGlobalVersionOK(long version) {
		if (version != GLOB_DB_VERSION_4_0 && version != GLOB_DB_VERSION_4_1 && version != GLOB_DB_VERSION_4_2
				&& version != GLOB_DB_VERSION_5_0 && version != GLOB_DB_VERSION_6_0 && version != GLOB_DB_VERSION_6_1
				&& version != GLOB_DB_VERSION_6_3 && version != GLOB_DB_VERSION_6_5 && version != GLOB_DB_VERSION_6_6
				&& version != GLOB_DB_VERSION_7_0 && version != GLOB_DB_VERSION_7_1 && version != GLOB_DB_VERSION_8_0
				&& version != GLOB_DB_VERSION_8_5 && version != GLOB_DB_VERSION_9_0 && version != GLOB_DB_VERSION_9_5
				&& version != GLOB_DB_VERSION_10_0 && version != GLOB_DB_VERSION_10_5
				&& version != GLOB_DB_VERSION_11_0 && version != GLOB_DB_VERSION_11_5
				&& version != GLOB_DB_VERSION_12_0) {
			return false;
		}
		return true;
	}

	public com.selrenor.scc.dbd.Operation.AvailMode getAvailableMode() {
		return availMode;
	}

	/**
	 * The three known modes give fixed strings with their wire codes; anything else falls back to
	 * the enum's toString.
	 */
	public String getAvailableMode_AsString() {
		if (availMode == Operation.AvailMode.Normal) {
			return "Normal = 0";
		} else if (availMode == Operation.AvailMode.Safe) {
			return "Safe = 1";
		} else if (availMode == Operation.AvailMode.PowerDown) {
			return "PowerDown = 2";
		}
		return availMode.toString();
	}

	public int getScriptingEnabledMask() {
		return scriptingEnabledMask;
	}

	public Time getTimeBomb() {
		return timeBomb;
	}

	public String TimeLeftOnBomb() {
		return timeBomb.showAsCountDown();
	}

	public boolean isTimeBombRunning() {

		// Compared with the status byte read in the 6.0 section; before 6.0 it stays
		// TB_NOT_RUNNING.
		if (timeBombStatus == TB_IS_RUNNING) {
			return true;
		}
		return false;
	}

	public boolean isTimeBombExpired() {
		if (timeBombStatus == TB_IS_EXPIRED) {
			return true;
		}
		return false;
	}

	/**
	 * The expected mask widens with version: 15 with four bits from 6.1, 7 with three bits for
	 * 6.0, and 0 before that.
	 */
	public int getScriptingEnabledIntForThisVersion() {
		if (canDo61Stuff()) {
			return 15; // [cluster][volume][snap][debug]
		} else if (canDo60Stuff()) {
			return 7; // [cluster][volume][snap]
		}
		return 0;
	}

	public boolean isScriptingEnabled() {
		if (canDo60Stuff()) {
			// Scripting counts as enabled only when the mask equals this version's full set
			// exactly; a mask of 15 on a 6.0 database, where 7 is expected, gives false.
			return getScriptingEnabledMask() == getScriptingEnabledIntForThisVersion();
		}
		// less than 6.0, always false
		return false;
	}

	public MD5 getMD5() {
		return md5;
	}

	/**
	 * Each check is a >= comparison against the matching GLOB_DB_VERSION value, so a newer
	 * database passes every older check.
	 */
	public boolean canDo41Stuff() {
		return versionG >= 0x0001;
	}

	public boolean canDo42Stuff() {
		return versionG >= 0x0002;
	}

	public boolean canDo50Stuff() {
		return versionG >= 0x05000000;
	}

	public boolean canDo60Stuff() {
		return versionG >= 0x06000000;
	}

	public boolean canDo61Stuff() {
		return versionG >= 0x06010000;
	}

	public boolean canDo63Stuff() {
		return versionG >= 0x06030000;
	}

	public boolean canDo65Stuff() {
		return versionG >= 0x06050000;
	}

	public boolean canDo66Stuff() {
		return versionG >= 0x06060000;
	}

	public boolean canDo70Stuff() {
		return versionG >= 0x07000000;
	}

	public boolean canDo71Stuff() {
		return versionG >= 0x07000001;
	}

	public boolean canDo80Stuff() {
		return versionG >= 0x08000000;
	}

	public boolean canDo85Stuff() {
		return versionG >= 0x08050000;
	}

	public long getInternalVersion() {
		return internal_version;
	}

	public boolean canDo90Stuff() {
		return versionG >= 0x09000000;
	}

	public boolean canDo95Stuff() {
		return versionG >= 0x09050000;
	}

	public boolean canDo100Stuff() {
		return versionG >= 0x0a000000;
	}

	public boolean canDo105Stuff() {
		return versionG >= 0x0a050000;
	}

	public boolean canDo110Stuff() {
		return versionG >= 0x0b000000;
	}

	public boolean canDo115Stuff() {
		return versionG >= 0x0b050000;
	}

	public boolean canDo120Stuff() {
		return versionG >= 0x0c000000;
	}


	/**
	 * Throws a NullPointerException if system_id is null.
	 */
	public String getSystemId() {
		return system_id.toString();
	}

	/**
	 * Returns numLevels × spaceMultiplier spaces, for example 2 × 4 = 8; a zero or negative
	 * product gives an empty string.
	 */
	public static String createXSpaces(int numLevels, int spaceMultiplier) {
		StringBuffer str = new StringBuffer();
		for (int s = 0; s < numLevels * spaceMultiplier; s++) {
			str.append(" ");
		}
		return str.toString();
	}

	public static String createXSpaces(int numLevels) {
		return createXSpaces(numLevels, 4);
	}

	/**
	 * True as soon as one cluster counts as multi-site under isMultiSiteSANCluster; a null cluster
	 * array gives false.
	 */
	public boolean containsCampusSANCluster() {
		boolean campusSAN = false;
		Cluster[] theClusters = getClusters();
		if (theClusters != null) {
			for (Cluster cluster : theClusters) {
				if (isMultiSiteSANCluster(cluster)) {
					campusSAN = true;
					break;
				}
			}
		}
		return campusSAN;
	}

	/** Text report of the management group. **/
	public String toString(String dateFormat, Component theComponent, String multiCastMode, String unicastIPs) {
		// Sections are appended in fixed order: group header, administration (7.0+), virtual
		// manager, communication mode, sites (7.0+), Fibre Channel (10.0+), old license sections,
		// servers, volume lists, remote groups, failover manager, unclustered stores, clusters.
		StringBuffer str = new StringBuffer();
		str.append(ApplicationMessages.getFormattedString("Global.managementGroupNameFormat", //$NON-NLS-1$
				new Object[] { getSystemId() })
				+ "\n");
		str.append(ApplicationMessages.getFormattedString("Global.timeFormat", //$NON-NLS-1$
				new Object[] { getCurrentTime().toString(dateFormat, theComponent) })
				+ "\n");

		long syncBandwidth = getManagerSyncBandwidth();

		LengthUnitCombo lengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(syncBandwidth,
				UnitConversion.UNITS.MB, true);
		str.append(ApplicationMessages.getFormattedString("Global.localBandwidthFormat", //$NON-NLS-1$
				new Object[] { lengthUnitCombo.toString() })
				+ "\n");

		str.append(ApplicationMessages.getFormattedString("Global.dbVersionFormat", //$NON-NLS-1$
				new Object[] { convertDataBaseVersionToString(getDataBaseVersionNumber()) })
				+ "\n");

		// Administration section
		if (canDo70Stuff()) {
			List<Info_AdminUser> allUsers = getAdminUsers();
			List<Info_AdminGroup> allGroups = getAdminGroups();

			str.append(ApplicationMessages.getString("Global.administration") + "\n"); //$NON-NLS-1$

			// Users Detail
			if (allUsers != null && allUsers.size() > 0) {
				str.append(createXSpaces(1)
						+ PluralMessage.getString("Global.users", allUsers.size()) + "\n"); //$NON-NLS-2$
				for (Info_AdminUser aUser : allUsers) {
					str.append(createXSpaces(2)
							+ ApplicationMessages.getFormattedString("Global.nameFormat", //$NON-NLS-1$
									new Object[] { aUser.getAdminUserName() }) + "\n"); //$NON-NLS-2$ //$NON-NLS-3$
					str.append(createXSpaces(3)
							+ ApplicationMessages.getFormattedString("Global.descriptionFormat", //$NON-NLS-1$
									new Object[] { aUser.getDescription() }) + "\n"); //$NON-NLS-2$ //$NON-NLS-3$
					List<String> userInGroups = aUser.getAdminGroupList();
					if (userInGroups != null && userInGroups.size() > 0) {
						String groupList = "";
						// The first name seeds the list, and each later name is joined on through
						// the Global.groupListFormat pattern; the plural message then uses the
						// group count.
						for (int gCount = 0; gCount < userInGroups.size(); gCount++) {

							if (gCount == 0) {
								groupList = userInGroups.get(gCount);
							} else {
								groupList = ApplicationMessages.getFormattedString("Global.groupListFormat", //$NON-NLS-1$
										new Object[] { groupList, userInGroups.get(gCount) });
							}
						}
						str.append(createXSpaces(3));
						str.append(PluralMessage.getFormattedString("Global.memberOfGroups", userInGroups.size(),
								new Object[] { groupList }));
					} else {
						str.append(createXSpaces(3) + ApplicationMessages.getString("Global.userNotInAGroup")); //$NON-NLS-1$
					}
					str.append('\n');
				}
			} else {
				str.append(createXSpaces(1) + ApplicationMessages.getString("Global.noUsers") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Groups Detail
			if (allGroups != null && allGroups.size() > 0) {
				str.append(createXSpaces(1)
						+ PluralMessage.getString("Global.groups", allGroups.size()) + "\n"); //$NON-NLS-2$
				for (Info_AdminGroup aGroup : allGroups) {
					str.append(createXSpaces(2)
							+ ApplicationMessages.getFormattedString("Global.nameFormat", //$NON-NLS-1$
									new Object[] { aGroup.getAdminGroupName() }) + "\n"); //$NON-NLS-2$ //$NON-NLS-3$
					str.append(createXSpaces(3)
							+ ApplicationMessages.getFormattedString("Global.descriptionFormat", //$NON-NLS-1$
									new Object[] { aGroup.getDescription() }) + "\n"); //$NON-NLS-2$ //$NON-NLS-3$
					// A group's members are derived from each user's group list through
					// ProcessAdminGroups, since groups carry no user list here.
					List<String> userInGroups = ((new ProcessAdminGroups()).getAllUsersForAdminGroupName(aGroup
							.getAdminGroupName(), getAdminUsers()));
					if (userInGroups != null && userInGroups.size() > 0) {
						String userList = "";
						for (int uCount = 0; uCount < userInGroups.size(); uCount++) {

							if (uCount == 0) {
								userList = userInGroups.get(uCount);
							} else {
								userList = ApplicationMessages.getFormattedString("Global.userListFormat", //$NON-NLS-1$
										new Object[] { userList, userInGroups.get(uCount) });
							}
						}
						str.append(createXSpaces(3));
						str.append(PluralMessage.getFormattedString("Global.containsUsers", userInGroups.size(),
								new Object[] { userList }));
					} else {
						str.append(createXSpaces(3) + ApplicationMessages.getString("Global.noUsersInGroup")); //$NON-NLS-1$
					}
					str.append('\n');
				}
			} else {
				str.append(createXSpaces(1) + ApplicationMessages.getString("Global.noGroups") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Virtual Manager
		if (getVirtualManager() == null) {
			str.append(ApplicationMessages.getString("Global.virtualManagerNone") + "\n"); //$NON-NLS-1$
		} else {
			str.append(ApplicationMessages.getString("Global.virtualManagerYes") + "\n"); //$NON-NLS-1$
		}

		str.append(ApplicationMessages.getString("Global.communicationMode") + "\n"); //$NON-NLS-1$

		// If either input is null the mode is reported as unknown and neither multicast nor
		// unicast details are shown.
		if (multiCastMode == null || unicastIPs == null) {
			str.append(createXSpaces(1) + ApplicationMessages.getString("Global.communicationModeUnknown") + "\n"); //$NON-NLS-1$   
		} else {
			// Only the exact string "on" counts as multicast on; any other value reports it off.
			if (multiCastMode.toString().equals("on")) {
				str.append(createXSpaces(1) + ApplicationMessages.getString("Global.multicastOn") + "\n"); //$NON-NLS-1$   //$NON-NLS-2$
			} else {
				str.append(createXSpaces(1) + ApplicationMessages.getString("Global.multicastOff") + "\n"); //$NON-NLS-1$   //$NON-NLS-2$
			}

			// Add the IP address to the model
			if (unicastIPs.length() > 0) {
				str.append(createXSpaces(1) + ApplicationMessages.getString("Global.unicastOn") + "\n"); //$NON-NLS-1$   //$NON-NLS-2$
				// The unicast addresses arrive as one slash-separated string. StringTokenizer
				// drops empty pieces, so "a//b" yields two addresses.
				StringTokenizer stringTokenizer = new StringTokenizer(unicastIPs.toString(), "/"); //$NON-NLS-1$
				Vector<String> ipAddressVec = new Vector<String>();
				while (stringTokenizer.hasMoreTokens()) {
					ipAddressVec.add(stringTokenizer.nextToken());
				}
				if (ipAddressVec.size() > 0) {
					str.append(createXSpaces(1) + ApplicationMessages.getString("Global.unicastIPs") + "\n"); //$NON-NLS-1$    //$NON-NLS-2$
					for (int i = 0; i < ipAddressVec.size(); i++) {
						str.append(createXSpaces(2) + ipAddressVec.get(i).toString() + "\n"); //$NON-NLS-1$
					}
				}
			} else {
				str.append(createXSpaces(1) + ApplicationMessages.getString("Global.unicastOff") + "\n"); //$NON-NLS-1$   //$NON-NLS-2$
			}
		}

		// Sites only for 7.0 and above
		if (canDo70Stuff()) {
			String noSites = "";
			if (getSites().length == 0) {
				noSites = ApplicationMessages.getString("Global.noSites");
			}

			str.append(ApplicationMessages.getFormattedString("Global.sitesFormat", new Object[] { noSites }) + "\n"); //$NON-NLS-1$

			for (int k = 0; k < getSites().length; k++) {
				str.append(getSites()[k].toString(this, 1));
				// The separator is added only between sites so the section does not end with an
				// extra newline; the same pattern is used for servers, volume lists and clusters.
				if (k < (getSites().length - 1)) { // make sure we don't put
					// extra newline at end
					str.append("\n"); //$NON-NLS-1$
				}
			}

		}

		// FC details section
		if (canDo100Stuff()) {
			systemIdDataModel ourNode = HydraDataModel.getOurDataModel().getSystemIdModel(getSystemId());
			if (ourNode != null) {
				if (ourNode.canDoFibreChannel()) {
					str.append(ApplicationMessages.getString("AuthGroupDetails_Panel.FibreChannel") + "\n"); //$NON-NLS-1$

					WorldWideName tWWNN = getTargetWWNN();
					if (tWWNN != null) {
						str.append(createXSpaces(1) + ApplicationMessages.getString("Global.targetWWNN") + tWWNN.toString()
								+ "\n"); //$NON-NLS-1$

					}
					str.append(createXSpaces(1) + ApplicationMessages.getString("Global.fibreChannelSystems") + "\n");

					Map<String, TransportNexus> unassignedInits = new HashMap<String, TransportNexus>();
					ArrayList<String> nodeList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(
							getSystemId());
					for (int i = 0; i < nodeList.size(); i++) {
						CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nodeList.get(i));
						if (dev != null) {
							if (dev.isFibreChannelCapable()) {
								String hipString = ApplicationMessages.getFormattedString(
										"iSCSIConnection.hostnameIPFormat",
										new Object[] { dev.getHostname(), dev.getConnectionAddress() });
								String fibreChannel = dev.getFibreChannelStatus();
								str.append(createXSpaces(2) + ApplicationMessages.getString("Global.hostname") + hipString
										+ "\n");
								str.append(createXSpaces(3) + ApplicationMessages.getString("Global.fibreChannel")
										+ fibreChannel + "\n");
								List<String> allFCTargets = new ArrayList<String>();
								List<String> allFCStatus = new ArrayList<String>();
								String targetTxt = "";
								// The transport server is found through the data model node's
								// Global by the device serial number; a device without one gets no
								// port lines.
								TransportServer targServ = ourNode.getGlobal().getTransportServer(
										dev.getSerialNumber());
								if (targServ != null) {
									allFCTargets = targServ.getFCPortWWNs();
									allFCStatus = targServ.getFCPortStatus();
									// The active path count is appended to every port line of that
									// server.
									targetTxt += targServ.getActivePathCount();
									str.append(createXSpaces(3)
											+ ApplicationMessages.getString("Global.targetPortHeader") + "\n");
									for (int it = 0; it < allFCTargets.size(); it++) {
										String fcTarg = allFCTargets.get(it);
										// The status list is indexed with the same position as the
										// port list, so both lists must have the same length.
										String status = allFCStatus.get(it);
										str.append(createXSpaces(4) + fcTarg + " " + status + " " + targetTxt + "\n");
									}
								}
								// collect the initiators that are not assigned to a server
								if (targServ != null) {
									// Initiators whose nexus resolves to no server are collected
									// across all devices, keyed by WWPN; the first nexus seen for
									// a WWPN is kept.
									for (String string : targServ.getUniqueNexus().keySet()) {
										TransportNexus aNexus = targServ.getUniqueNexus().get(string);
										if (aNexus != null) {
											aNexus.setServer(ourNode.getGlobal());

											String targFor = aNexus.getServer();
											if (targFor == null || targFor.equals("")) {
												String anUnAssignedInit = aNexus.getWWPN();

												if (unassignedInits.get(anUnAssignedInit) == null) {
													unassignedInits.put(anUnAssignedInit, aNexus);
												}
											}
										}
									}
								}
							}
						}
					}
					if (!unassignedInits.isEmpty()) {
						str.append(createXSpaces(2)
								+ ApplicationMessages.getString("Global.unassignedInitiatorsHeader") + "\n");
						for (String string : unassignedInits.keySet()) {
							TransportNexus nexusAdd = unassignedInits.get(string);
							if (nexusAdd != null) {
								str.append(createXSpaces(3) + nexusAdd.getWWNNFormatted() + " "
										+ nexusAdd.getWWPNFormatted() + "\n");
							}
						}
					}
				}
			}
		}

		// Registered features
		if (canDo41Stuff() && !canDo60Stuff()) {
			str.append(ApplicationMessages.getString("Global.featureRegistration") + "\n"); //$NON-NLS-1$
			String vmText = "";
			if (licData.Lic_VM(this)) {
				vmText = createXSpaces(1) + ApplicationMessages.getString("Global.virtualManagerRegistered"); //$NON-NLS-1$    
			} else {
				vmText = createXSpaces(1) + ApplicationMessages.getString("Global.virtualManagerNotRegistered"); //$NON-NLS-1$    
			}
			int vmViolation = licData.anyVirtualManagerViolationsCurrently(this);
			if (vmViolation > 0) {
				vmText = PluralMessage.getFormattedString("Global.violationFormat", vmViolation, new Object[] { vmText,
						Integer.valueOf(vmViolation) });
			}
			str.append(vmText + "\n"); //$NON-NLS-1$

		}

		if (canDo50Stuff() && !canDo60Stuff()) {
			String rdText = createXSpaces(1)
					+ PluralMessage.getFormattedString("Global.numLicensesFormat", licData.Lic_SecondarySnaps(this),
							new Object[] { Integer.valueOf(licData.Lic_SecondarySnaps(this)),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy });
			int rdViolation = licData.anySecSnapViolationsCurrently(this);
			if (rdViolation > 0) {
				rdText = PluralMessage.getFormattedString("Global.violationFormat", rdViolation, new Object[] { rdText,
						Integer.valueOf(rdViolation) });
			}
			str.append(rdText + "\n"); //$NON-NLS-1$

		}

		if (clientAuth.length > 0) {
			str.append(ApplicationMessages.getString("Global.servers") + "\n"); //$NON-NLS-1$
			for (int cCount = 0; cCount < clientAuth.length; cCount++) {
				str.append(clientAuth[cCount].toString(1, this));
				if (cCount < (clientAuth.length - 1)) {
					// make sure we don't put extra newline at end
					str.append("\n"); //$NON-NLS-1$
				}
			}
		}

		if (volLists.length > 0) {
			str.append(ApplicationMessages.getString("Global.volumeLists") + "\n"); //$NON-NLS-1$
			for (int vCount = 0; vCount < volLists.length; vCount++) {
				str.append(volLists[vCount].toString(1, this));
				if (vCount < (volLists.length - 1)) { // make sure we don't put
					// extra newline at end
					str.append("\n"); //$NON-NLS-1$
				}
			}
		}

		if (remoteGroups.length > 0) {
			str.append(ApplicationMessages.getString("Global.remoteManagementGroups") + "\n"); //$NON-NLS-1$
			for (int rCount = 0; rCount < remoteGroups.length; rCount++) {
				str.append(remoteGroups[rCount].toString(1));
			}
		}

		if (managers != null) {
			for (int mCount = 0; mCount < managers.length; mCount++) {
				if (managers[mCount].isFailoverManager()) {
					str.append(ApplicationMessages.getString("Global.failoverManager") + "\n"); //$NON-NLS-1$
					str.append(managers[mCount].toString(this, 1, getSystemId()));
				}
			}
		}

		// Unclustered stores are counted first so that the countdown below can omit the newline
		// after the last one.
		int numStores = 0;
		for (int sCount = 0; sCount < allStores.length; sCount++) {
			if (isStoreConnectedToCluster(allStores[sCount].getId()) == null) {
				numStores++;
			}
		}
		if (numStores > 0) {
			// Storage Modules not in a cluster section header
			str.append(ApplicationMessages.getString("Global.nodesNotInCluster") + "\n"); //$NON-NLS-1$
			for (int sCount = 0; sCount < allStores.length; sCount++) {
				if (isStoreConnectedToCluster(allStores[sCount].getId()) == null) {
					str.append(allStores[sCount].toString(this, 1, getSystemId()));
					numStores--;
					if (numStores > 0) {
						// make sure we don't put extra newline at end
						str.append("\n"); //$NON-NLS-1$
					}
				}
			}
		}

		if (clusters.length > 0) {
			str.append(ApplicationMessages.getString("Global.clusters") + "\n"); //$NON-NLS-1$
			for (int cCount = 0; cCount < clusters.length; cCount++) {
				str.append(clusters[cCount].toString(this, 1, dateFormat, theComponent));
				if (cCount < (clusters.length - 1)) { // make sure we don't put
					// extra newline at end
					str.append("\n"); //$NON-NLS-1$
				}
			}
		}

		return (str.toString());
	}

	public long getSeqno() {
		return seqno;
	}

	public Store[] getStores() {
		return allStores;
	}

	/**
	 * Counts only stores that do not report isAGhost.
	 */
	public int getNumberOfStoresWithNoGhosts() {
		int numStores = 0;
		for (int i = 0; i < allStores.length; i++) {
			if (!allStores[i].isAGhost()) {
				numStores++;
			}
		}
		return numStores;
	}

	/**
	 * For a non-couplet group every store is returned; in a couplet group the backup-by-name
	 * stores are left out.
	 */
	public Store[] getAllPrimaryStoresByName() {
		List<Store> xStores = new ArrayList<Store>();
		for (Store store : allStores) {
			if (!isCoupletMG() || !store.isBackupByName()) {
				xStores.add(store);
			}
		}
		return xStores.toArray(new Store[0]);
	}
	
	/**
	 * Among primary-by-name stores, one whose backup state is out-primary and whose couplet is in
	 * failover is skipped, and its partner is recorded. A later store that is not out-primary is
	 * skipped if it was recorded. The result depends on array order.
	 */
	public Store[] getAllNotFaileoverPrimaryStoresByName() {
		List<Store> xStores = new ArrayList<Store>();
		List<Store> noStoresPrimary = new ArrayList<Store>();
		CoupletStores coStore;
		for (Store store : allStores) {
			if (!isCoupletMG() || !store.isBackupByName()) {
				if (store.isBackupStateOutPrimary()) {
					coStore = getCoupletStore(store.getId());
					if (coStore != null) {
						if (coStore.isInFailover()) {
							noStoresPrimary.add(coStore.getOtherStore(store.getNsmSN().toString()));
							xStores.remove(store);
							continue;
						}
					}
				} else {
					if (noStoresPrimary.contains(store)) {
						continue;
					}
				}
				xStores.add(store);
			}
		}
		return xStores.toArray(new Store[0]);
	}

	/**
	 * Outside a couplet group only the first store with the serial is returned. In a couplet group
	 * every matching store in layout state is returned, and an empty array when none match.
	 */
	public Store[] getFirstOrInLayoutStoresBySn(final String fullHwSn) {
		ArrayList<Store> sToRet = new ArrayList<Store>();
		Store[] aRet = new Store[0];
		for (int i = 0; i < allStores.length; i++) {
			if (allStores[i].getNsmSN().toString().equals(fullHwSn)) {
				if (!isCoupletMG()) {
					return (new Store[] { allStores[i] });
				}
				if (allStores[i].isBackupStateInLayout()) {
					sToRet.add(allStores[i]);
				}
			}
		}
		return sToRet.toArray(aRet);
	}

	public Cluster[] getClusters() {
		return clusters;
	}

	/**
	 * Returns the internal sorted, possibly filtered array itself.
	 */
	public Volume[] getVolumes() {
		return aVolumes;
	}
	
	/**
	 * Builds a new array on each call, in message order.
	 */
	public Volume[] getAnyVolumes() {
		return lstAnyVolumes.toArray(new Volume[] {});
	}
	
	/**
	 * HashMap order, so callers must not rely on the order of scratch volumes.
	 */
	public Volume[] getScratchVolumes() {
		final Volume[] volumeArray = new Volume[] {};
		return scratchVolumes.values().toArray(volumeArray);
	}

	public Volume[] getTopStackVolumes() {
		return topStackVolumes;
	}

	public Client_Auth[] getClientAuth() {
		return clientAuth;
	}

	public DbdClient[] getClients() {
		return clients;
	}

	public Schedule[] getSchedules() {
		return schedules;
	}

	public RemoteManagementGroup[] getRemoteGrpArray() {
		return remoteGroups;
	}

	public display_rc_info[] getRcDisplayInfoArray() {
		return disp_rc_info;
	}

	public Site[] getSites() {
		return sites;
	}

	public VolumeList[] getVolumeListArray() {
		return volLists;
	}

	public Store getStoreByIP(String IP) {
		for (int i = 0; i < allStores.length; i++) {
			if (allStores[i].getStoreAddress().toString().equals(IP)) {
				return allStores[i];
			}
		}
		return null;
	}

	public Store getStoreBySn(String sn) {
		for (int i = 0; i < allStores.length; i++) {
			if (allStores[i].getNsmSN().toString().equals(sn)) {
				return allStores[i];
			}
		}
		return null;
	}

	/**
	 * Returns the first store with the serial unless it is out-primary. In that case the couplet
	 * partner is returned; if no couplet is found, the scan continues.
	 */
	public Store getActiveStoreBySn(String sn) {
		for (int i = 0; i < allStores.length; i++) {
			if (!allStores[i].isBackupStateOutPrimary()) {
				if (allStores[i].getNsmSN().toString().equals(sn)) {
					return allStores[i];
				}
			} else if (allStores[i].getNsmSN().toString().equals(sn)) {
				CoupletStores coStore = getCoupletStoreBySn(sn);
				if (coStore != null) {
					return coStore.getOtherStore(sn);
				}
			}
		}
		return null;
	}

	public Store getPrimaryStoreBySn(String sn) {
		for (int i = 0; i < allStores.length; i++) {
			if (allStores[i].getNsmSN().toString().equals(sn)) {
				if (!allStores[i].isBackupByName()) {
					return allStores[i];
				}
			}
		}
		return null;
	}

	public Store getBackupStoreBySn(String sn) {
		for (int i = 0; i < allStores.length; i++) {
			if (allStores[i].getNsmSN().toString().equals(sn)) {
				if (allStores[i].isBackupByName()) {
					return allStores[i];
				}
			}
		}
		return null;
	}

	public Store getStoreByName(Name _storeName) {
		for (int i = 0; i < allStores.length; i++) {
			if (allStores[i].getNameIdName().equals(_storeName)) {
				return allStores[i];
			}
		}
		return null;
	}

	public boolean isCoupletMG() {
		return isCoupletManagementGroup;
	}

	public RemoteManagementGroup getRemoteMGInfo(MD5 _md5) {
		for (int i = 0; i < remoteGroups.length; i++) {
			if (remoteGroups[i].getMD5().equals(_md5)) {
				return remoteGroups[i];
			}
		}
		return null;
	}

	public RemoteManagementGroup getRemoteMGInfo(Name rgName) {
		return (RemoteManagementGroup) NameId.find(rgName, remoteGroups);
	}

	public RemoteManagementGroup getRemoteMGInfo(Id rgId) {
		return (RemoteManagementGroup) NameId.find(rgId, remoteGroups);
	}

	public LiveEntry getLiveList(Id ll_id) {
		for (int i = 0; i < liveList.length; i++) {
			if (liveList[i].getId().equals(ll_id)) {
				return liveList[i];
			}
		}
		return null;
	}

	public Schedule getSchedule(Name scheduleName) {
		return (Schedule) NameId.find(scheduleName, schedules);
	}

	public Schedule getSchedule(Id ss_id) {
		return (Schedule) NameId.find(ss_id, schedules);
	}

	/**
	 * Both lookups use the maps filled during parsing, so they return null for Globals older than
	 * 6.1.
	 */
	public VolumeList getVolumeList(Id vl_id) {
		return mapIdToVolumeList.get(vl_id);
	}

	public VolumeList getVolumeList(Name name) {
		return mapNameToVolumeList.get(name);
	}

	public Store getStore(Id storeId) {
		return (Store) NameId.find(storeId, allStores);
	}

	public CoupletStores getCoupletStore(Id storeId) {
		for (CoupletStores coStore : coupletStores) {
			if (coStore.storeMatches(storeId)) {
				return coStore;
			}
		}
		return null;
	}
	
	public CoupletStores getCoupletStoreBySn(String nsmSn) {
		for (CoupletStores coStore : coupletStores) {
			if (coStore.containsNsmSn(nsmSn)) {
				return coStore;
			}
		}
		return null;
	}

	/**
	 * Checks non-scratch volumes first, then scratch, and finds hidden automatic snapshots too.
	 */
	public Volume getVolume(Id volumeId) {
		Volume aVolume = volumes.get(volumeId);
		if (aVolume == null) {
			aVolume = scratchVolumes.get(volumeId);
		}
		return aVolume;
	}

	/**
	 * Searches aVolumes, so an automatic snapshot hidden by the preference is not found by name
	 * here, while getAnyVolume does find it.
	 */
	public Volume getVolume(Name volumeName) {
		Volume aVolume = (Volume) NameId.find(volumeName, getVolumes());
		if (aVolume == null) {
			aVolume = (Volume) NameId.find(volumeName, getScratchVolumes());
		}
		return aVolume;
	}

	public boolean containsVolume(Name volumeName) {
		boolean found = NameId.contains(volumeName, getVolumes());
		if (!found) {
			found = NameId.contains(volumeName, getScratchVolumes());
		}
		return found;
	}
	
	/**
	 * Method to get a Volume : either regular volume 
	 * or top-level stack.
	 * 
	 * @param volumeName the volume name to find
	 * @return  Volume 
	 */
	public Volume getAnyVolume(final Name volumeName) {
		Volume currVolume = (Volume) NameId.find(volumeName, lstAnyVolumes.toArray(new Volume[] {}));
		if (currVolume == null) {
			currVolume = (Volume) NameId.find(volumeName, getScratchVolumes());
		}
		return currVolume;
	}

	
	/**
	 * Method to check whether a Name of a volume 
	 * is part of the any Volumes list: either regular volume 
	 * or top-level stack.
	 * 
	 * @param volumeName the volume name to find
	 * @return boolean whether found or not 
	 */
	public boolean containsAnyVolume(final Name volumeName) {
		boolean found = NameId.contains(volumeName, lstAnyVolumes.toArray(new Volume[] {}));
		if (!found) {
			found = NameId.contains(volumeName, getScratchVolumes());
		}
		return found;
	}

	public Client_Auth getClientAuth(Id server_id) {
		return (Client_Auth) NameId.find(server_id, clientAuth);
	}

	public Client_Auth getClientAuth(Name server_name) {

		return (Client_Auth) NameId.find(server_name, clientAuth);
	}

	public boolean containsClientAuth(Name server_name) {
		return NameId.contains(server_name, clientAuth);
	}

	public Cluster getCluster(Id cluster_Id) {
		return (Cluster) NameId.find(cluster_Id, clusters);
	}

	public Cluster getCluster(Name clusterName) {
		return (Cluster) NameId.find(clusterName, clusters);
	}

	/**
	 * From 8.0 the cluster's own flag decides. For 7.0 up to 8.0 it is multi-site when spread over
	 * several sites or holding more than one virtual IP. Before 7.0, and for a null cluster, it is
	 * false.
	 */
	public boolean isMultiSiteSANCluster(Cluster cluster) {
		boolean multiSan = false;
		if (cluster == null) {
			multiSan = false;
		} else if (canDo80Stuff()) {
			multiSan = cluster.isMultiSiteSAN();
		} else if (canDo70Stuff()) {
			if (isMultiSiteCluster(cluster)) {
				multiSan = true;
			} else {
				if (isMultiVIPCluster(cluster)) {
					multiSan = true;
				}
			}
		}
		return multiSan;
	}

	/**
	 * Needs at least two sites in the group. Every store of the cluster must be in some site, and
	 * the stores must span more than one site. Four stores split two and two across sites A and B
	 * give true; a store outside every site gives false.
	 */
	public boolean isMultiSiteCluster(Cluster cluster) {
		Site[] allSites = getSites();
		if (allSites != null && allSites.length > 1) {
			ArrayList<Site> clusterSites = new ArrayList<Site>();
			// check each store in the cluster and see if they are part of a
			// site.
			// if a store is not part of a site, then this multisite cluster
			// isn't correct
			Cluster.Store[] stores = cluster.getStores();
			boolean found = false;
			for (int iStore = 0; iStore < stores.length; iStore++) {
				found = false;
				for (int iSite = 0; iSite < allSites.length; iSite++) {
					if (allSites[iSite].containsModuleId(stores[iStore].getStore())) {
						found = true;
						if (!clusterSites.contains(allSites[iSite])) {
							clusterSites.add(allSites[iSite]);
						}
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
			// went through all stores and all were part of a site, now make
			// sure there were more than 1 site involved, so it isn't a site
			// local
			if (clusterSites.size() > 1) {
				return true;
			}

		}
		return false;
	}

	public boolean isMultiVIPCluster(Cluster cluster) {
		if (cluster == null) {
			return false;
		} else if (cluster.getVirtualIPs() != null && cluster.getVirtualIPs().length > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Only from 7.0; true when the serial matches a store that belongs to no site, and false for
	 * unknown serials.
	 */
	public boolean isUnassignedModule(String fullHwnSN) {
		if (canDo70Stuff()) {
			Store moduleInSer = getStoreBySn(fullHwnSN);
			if (moduleInSer != null) {
				if (getModuleSite(moduleInSer.getId()) == null) {
					return true;
				}
			}
		}
		return false;
	}

	public WorldWideName getTargetWWNN() {
		return targetWWNN;
	}

	/**
	 * A transport server's name is matched against the hardware serial number; before 10.0 the
	 * array is null and this returns null.
	 */
	public TransportServer getTransportServer(String hwnSerialNumber) {
		if (transportServers != null) {
			for (int i = 0; i < transportServers.length; i++) {
				if (transportServers[i].getName().equals(hwnSerialNumber)) {
					return transportServers[i];
				}
			}
		}
		return null;
	}

	public Manager getManager(Name managerId) {
		return (Manager) NameId.find(managerId, managers);
	}

	public Manager getManager(Id id) {
		return (Manager) NameId.find(id, managers);
	}

	public boolean containsCluster(Name clusterName) {
		return NameId.contains(clusterName, clusters);
	}

	public boolean containsVolumeList(Name volumeListName) {
		return NameId.contains(volumeListName, volLists);
	}

	public boolean containsSnapSchedule(Name scheduleName) {
		return NameId.contains(scheduleName, schedules);
	}

	public Site getSite(Name sName) {
		return (Site) NameId.find(sName, sites);
	}

	public Site getSite(Id sId) {
		return (Site) NameId.find(sId, sites);
	}

	public boolean containsSite(Name sName) {
		return NameId.contains(sName, sites);
	}

	/**
	 * Follows scratch predecessors from the given stack until none is left; the list is in walk
	 * order, nearest first.
	 */
	public ArrayList<VolumeStack> getEachScratchVolumeStack(VolumeStack top_vs) {
		ArrayList<VolumeStack> scrVS = new ArrayList<VolumeStack>();
		VolumeStack aScr = top_vs.getPrevPredStack_Scratch(this);
		while (aScr != null) {
			scrVS.add(aScr);
			aScr = aScr.getPrevPredStack_Scratch(this);
		}
		return scrVS;
	}

	/**
	 * Walks the child links from the stack, summing each chain's pages in the given stores and
	 * counting chains whose stores matched. It stops at the next stack, or when a child is null.
	 */
	public ChainInStorePages volumeNPagesInStores(final VolumeStack vstack, final Hashtable<IdPair, StoreVolumeStats> ht,
			final Store[] stores) {
		final ChainInStorePages cisp = new ChainInStorePages();
		for (Volume aVolume = vstack.volumeChild(this); aVolume != null; aVolume = aVolume.volumeChild(this)) {
			if (aVolume instanceof VolumeChain) {
				final VolumeChain.StorePagesForChain spfc = ((VolumeChain) aVolume).getChainNPagesInStores(ht, stores, this);
				cisp.pages += spfc.pages;
				if (spfc.didChainMatch) {
					cisp.numOfChains++;
				}
			} else if (aVolume instanceof VolumeStack) {
				break;
			} // for scratch and broken chain.
		}

		return cisp;
	}

	/**
	 * From 7.0 the stack's own availability flag is used. For older chains, the volume is
	 * unavailable when some chain store is up for the chain while the store itself is not up or
	 * has a condition other than 3 or 2. For older stacks every following chain must be available.
	 */
	public boolean volumeAvailable(final Volume aVolume, final Global theGlobal) {
		if (theGlobal.canDo70Stuff()) {
			return ((VolumeStack) aVolume).isAvailable();
		}

		if (aVolume instanceof VolumeChain) {
			final VolumeChain.Store[] aChainStoreList = ((VolumeChain) aVolume).getChainStores();
			int count;
			for (count = 0; count < aChainStoreList.length; count++) {
				final Store store = this.getStore(aChainStoreList[count].getId());
				final boolean wasNeverUp = (!store.isUp() || (store.getCondiction(theGlobal) != 3 && store
						.getCondiction(theGlobal) != 2 /* diagRepair */));

				if (aChainStoreList[count].isUp(theGlobal) && wasNeverUp) {
					break;
				}
			}

			if (count == aChainStoreList.length) {
				return true;
			}
			return false;
		}

		boolean sameResult = true; // start from 'Per Store Information' as a
		// minimum
		for (Volume nextVol = aVolume.volumeChild(this); nextVol != null; nextVol = nextVol.volumeChild(this)) {
			if (nextVol instanceof VolumeChain) {
				sameResult = (sameResult && volumeAvailable(nextVol, theGlobal));
			} else if (nextVol instanceof VolumeStack) {
			}
		}

		return sameResult;
	}

	/**
	 * Returns the first cluster listing the store id, or null; the report uses this to find
	 * unclustered stores.
	 */
	public Cluster isStoreConnectedToCluster(Id storeId) {
		Cluster[] clusters = getClusters();
		for (int s = 0; s < clusters.length; s++) {
			Cluster.Store[] allStores = clusters[s].getStores();
			for (int ps = 0; ps < allStores.length; ps++) {
				if (allStores[ps].getStore().equals(storeId)) {
					return clusters[s];
				}
			}
		}
		return null; // it does not exist
	}

	public long getDataBaseVersionNumber() {
		return versionG;
	}

	/**
	 * Exact matches only, so 0x07000001 reads "7.0.01" and any unknown value gives "?.?".
	 */
	public static String convertDataBaseVersionToString(long version) {
		if (version == GLOB_DB_VERSION_12_0) {
			return "12.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_11_5) {
			return "11.5.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_11_0) {
			return "11.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_10_5) {
			return "10.5.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_10_0) {
			return "10.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_9_5) {
			return "9.5.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_9_0) {
			return "9.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_8_5) {
			return "8.5.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_8_0) {
			return "8.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_7_1) {
			return "7.0.01"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_7_0) {
			return "7.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_6_6) {
			return "6.6.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_6_5) {
			return "6.5.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_6_3) {
			return "6.3.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_6_1) {
			return "6.1.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_6_0) {
			return "6.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_5_0) {
			return "5.0.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_4_2) {
			return "4.2.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_4_1) {
			return "4.1.00"; //$NON-NLS-1$
		} else if (version == GLOB_DB_VERSION_4_0) {
			return "4.0.00"; //$NON-NLS-1$
		} else {
			return "?.?"; //$NON-NLS-1$
		}
	}

	public Time getCurrentTime() {
		return time;
	}

	public long getManagerSyncBandwidth()
	{
		return managerSyncBandwidth;
	}

	public Manager[] getManagerArray() {
		return managers;
	}

	/**
	 * Serial numbers are compared as full strings; the first manager in array order wins.
	 */
	public Manager getAnyManagerBySn(String fullSerial) {
		for (int i = 0; i < managers.length; i++) {
			if (managers[i].getSerialId().toString().equals(fullSerial)) {
				return managers[i];
			}
		}
		return null;
	}

	public Manager getNonVManagerBySn(String fullSerial) {
		for (int i = 0; i < managers.length; i++) {
			if (managers[i].getSerialId().toString().equals(fullSerial) && !managers[i].isVirtual()) {
				return managers[i];
			}
		}
		return null;
	}

	public boolean isNonVManagerBySn(String fullSerial) {
		if (getNonVManagerBySn(fullSerial) == null) {
			return false;
		}
		return true;
	}

	public Manager getFailoverManagerBySn(String fullSerial) {
		for (int i = 0; i < managers.length; i++) {
			if (managers[i].getSerialId().toString().equals(fullSerial) && managers[i].isFailoverManager()) {
				return managers[i];
			}
		}
		return null;
	}

	public boolean isFailoverManagerBySn(String fullSerial) {
		if (getFailoverManagerBySn(fullSerial) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the first site that reports a failover manager.
	 */
	public Site getFailoverManagerSite() {
		if (sites == null) {
			return null;
		}
		for (int i = 0; i < sites.length; i++) {
			if (sites[i].hasFailoverManager()) {
				return sites[i];
			}
		}
		return null;
	}

	public boolean isModuleInSite(Id storeId) {
		if (getModuleSite(storeId) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Scans the sites in order and returns the first one containing the store id; a null id gives
	 * null.
	 */
	public Site getModuleSite(Id storeId) {
		if (storeId == null) {
			return null;
		}

		for (int i = 0; i < getSites().length; i++) {
			if (getSites()[i].containsModuleId(storeId)) {
				return getSites()[i];
			}
		}
		return null;
	}

	/**
	 * In a couplet group only stores with backup state 1 or 3 are considered; other states are
	 * never reported as unassigned.
	 */
	public ArrayList<Id> getUnassignedStorageModuleIds() {
		ArrayList<Id> unassignedModules = new ArrayList<Id>();
		for (int i = 0; i < getStores().length; i++) {
			Id storeId = getStores()[i].getId();
			if (!isCoupletMG()) {
				if (!isModuleInSite(storeId)) {
					unassignedModules.add(storeId);
				}
			} else {
				int backupState = getStores()[i].getBackupState();
				if (backupState == 3 || backupState == 1) {
					if (!isModuleInSite(storeId)) {
						unassignedModules.add(storeId);
					}
				}
			}
		}
		return unassignedModules;
	}

	/**
	 * A server counts as unassigned when its site id is null or its long value is 0.
	 */
	public ArrayList<Id> getUnassignedServerIds() {
		ArrayList<Id> serverIds = new ArrayList<Id>();
		for (Client_Auth aClient : getClientAuth()) {
			if ((aClient.getSiteId() == null) || (aClient.getSiteId().getLong() == 0)) {
				serverIds.add(aClient.getId());
			}
		}
		return serverIds;
	}

	public Manager getNonVManagerByIP(String managerIP) {
		for (int i = 0; i < managers.length; i++) {
			if (managers[i].ipAndPort.getSystemInet().fromLongToString().equals(managerIP) && !managers[i].isVirtual()) {
				return managers[i];
			}
		}
		return null;
	}

	public boolean isNonVManagerByIP(String managerIP) {
		if (getNonVManagerByIP(managerIP) == null) {
			return false;
		}
		return true;
	}

	public boolean isVirtualManagerByIP(String managerIP) {
		Manager vManager = getVirtualManager();
		if (vManager != null && vManager.ipAndPort.getSystemInet().fromLongToString().equals(managerIP)) {
			return true;
		}
		return false;
	}

	public boolean isVirtualManagerBySn(String fullSerial) {

		Manager vManager = getVirtualManager();
		if (vManager != null && vManager.getSerialId().toString().equals(fullSerial)) {
			return true;
		}
		return false;
	}

	public Manager getVirtualManager() {
		for (int i = 0; i < managers.length; i++) {
			if (managers[i].isVirtual()) {
				return managers[i];
			}
		}
		return null;
	}

	public Manager getFailoverManager() {
		for (int i = 0; i < managers.length; i++) {
			if (managers[i].isFailoverManager()) {
				return managers[i];
			}
		}
		return null;
	}

	/**
	 * Only chain volumes in getVolumes are checked, and stacks are skipped. Store names reported
	 * by anyStoresNotAuthoritativeAndUp are gathered without duplicates, so an empty list means
	 * none were reported.
	 */
	public ArrayList<String> isSystemQuiet() {
		// check if there is only one store that is allowed to contain write on a per volume
		// basis in a single volume. if there is more than one store, then it is not quiescent

		ArrayList<String> authoritativeNodes = new ArrayList<String>();
		Volume[] allVolumes = getVolumes();

		for (int i = 0; i < allVolumes.length; i++) {
			if (allVolumes[i] instanceof VolumeChain) {
				VolumeChain vchain = (VolumeChain) allVolumes[i];
				ArrayList<String> allStores = vchain.anyStoresNotAuthoritativeAndUp(this);
				for (int j = 0; j < allStores.size(); j++) {
					if (!authoritativeNodes.contains(allStores.get(j))) {
						authoritativeNodes.add(allStores.get(j));
					}
				}
			}
		}

		return authoritativeNodes;
	}

	public boolean isUnmapEnabled() {
		return unmapEnabled;
	}

	public String getIETIscsiIqn() {
		return ietIscsiIqn;
	}

	public boolean isIETEnabled() {
		return isIETEnabled;
	}

	/**
	 * Returns an empty string when no coordinator is found; otherwise the manager's host name for
	 * this group.
	 */
	public String getManagerCoordinator(final Status status) {
		final Manager manager = getCoordinatingManager(status);
		if (manager == null) {
			return "";
		}
		else {
			return manager.getHostName(system_id.toString());
		}
	}

	/**
	 * The first member that is not a client, maps by name to a non-failover manager and has a
	 * matching MD5 is the coordinator. A null status or no match gives null.
	 */
	public Manager getCoordinatingManager(final Status status) {
		Manager manager = null;
		if (status == null) {
			return manager;
		}
		final Status.ManagerMember[] managerMembers = status.getManagerMember();
		for (int i = 0; i < managerMembers.length; i++) {
			if (!managerMembers[i].client) {
				final Manager curManager = getManager(managerMembers[i].name);
				if (curManager == null) {
					continue;
				}
				if (!curManager.isFailoverManager() && curManager.getMD5().equals(managerMembers[i].md5)) {
					return curManager;
				}
			}
		}
		return manager;
	}

	/**
	 * Counts servers whose volume list exists and has exactly one user; servers without a list, or
	 * with an unknown one, are skipped.
	 */
	public int getSingleServerAvailable() {
		int iCount = 0;
		final Client_Auth[] clientAuth = getClientAuth();
		for (final Client_Auth client : clientAuth) {
			final Id volumeList_id = client.getVolumeListId();
			if (volumeList_id == null) {
				continue;
			}
			final VolumeList volList = getVolumeList(volumeList_id);
			if (volList == null) {
				continue;
			}
			final List<?> aListOfUsers = volList.getListOfUsers(this);
			if (aListOfUsers.size() == 1) {
				++iCount;
			}
		}
		return iCount;
	}

	/**
	 * Applies only below 9.5; newer databases always return an empty list. An empty result is also
	 * logged to the comm file.
	 */
	public static ArrayList<String> checkMaxPagesPerStorePerVolumeLimit(
			final systemIdDataModel selectedNodesDataModel) {
		assert selectedNodesDataModel != null;

		final ArrayList<String> violationClusterNames = new ArrayList<String>();
		final Global global = selectedNodesDataModel.getGlobal();
		assert global != null;

		// This function is only necessary for < 9.5 systems
		if (!global.canDo95Stuff()) {
			final All all = selectedNodesDataModel.getAll();
			assert all != null;

			final Cluster[] clusters = global.getClusters();
			for (int clusterIndex = 0; clusterIndex < clusters.length; clusterIndex++) {
				// We need a cluster name for the error message
				final Cluster cluster = clusters[clusterIndex];
				if (checkMaxPagesPerCluster(global, all, clusters[clusterIndex])) {
					// Limit violated, clusters name
					violationClusterNames.add(cluster.getNameIdName().toString());
				} // end cluster has store/volume pair that violates page limit
			} // end cycle over clusters
		} // end check 9.0 specific restrictions on 8,000,000 paged limit

		// Return what, if anything, violates the limit
		if (violationClusterNames.size() <= 0) {
			SCC.commFile.writeStringWithNewLine("No Clusters exceeded page limit", null);
		}
		return violationClusterNames;
	}

	/**
	 * Each volume stack, snapshots and scratch excluded, is checked against each cluster store one
	 * store at a time. The first volume whose pages in a single store exceed 8,000,000 logs the
	 * cluster and returns true.
	 */
	public static boolean checkMaxPagesPerCluster(final Global global, final All all, final Cluster cluster) {
		assert global != null;
		assert all != null;
		assert cluster != null;

		// This function is only necessary for < 9.5 systems
		if (!global.canDo95Stuff()) {
			final Cluster.Store[] stores = cluster.getStores();
			// Do not bother checking the limit on snapshots or scratch volume
			final VolumeStack[] volumes = cluster.getVolumeStacks(global, false, true);

			for (int volIndex = 0; volIndex < volumes.length; volIndex++) {
				final VolumeStack storedVol = volumes[volIndex];
				for (int pairIndex = 0; pairIndex < stores.length; pairIndex++) {
					final ChainInStorePages provPages =
							all.VolumePagesUsedInStores(storedVol, global, new Store[] { global.getStore(stores[pairIndex]
									.getStore()) });
					if (provPages.pages > MAX_PAGES_PER_STORE_PER_VOLUME_LIMIT_9_0) {
						// Limit violated
						SCC.commFile.writeStringWithNewLine("Cluster " + cluster.getNameIdName().toString()
								+ " exceeded page limit with " + provPages.pages + " pages", null);
						return true;
					}
				}
			} // end cycle over all volumes in cluster
		} // end check 9.0 specific restrictions on 8,000,000 paged limit

		return false;
	}

	/**
	 * Cluster store ids with no decoded Store are skipped; a null cluster returns null, not an
	 * empty list.
	 */
	public List<Store> getStoresForCluster(final Cluster cluster) {
		if (cluster == null) {
			return null;
		}
		final List<Store> lstStores = new ArrayList<Store>();
		final Cluster.Store[] storeArray = cluster.getStores();
		for (int i = 0; i < storeArray.length; i++) {
			final Store store = getStore(storeArray[i].getStore());
			if (store != null) {
				lstStores.add(store);
			}
		}
		return lstStores;
	}

	/**
	 * Same as getStoresForCluster, but keeps only stores that report auto tiering enabled.
	 */
	public List<Store> getAutoTierStoresForCluster(final Cluster cluster) {
		if (cluster == null) {
			return null;
		}
		final List<Store> lstStores = new ArrayList<Store>();
		final Cluster.Store[] storeArray = cluster.getStores();
		for (int i = 0; i < storeArray.length; i++) {
			final Store store = getStore(storeArray[i].getStore());
			if (store != null && store.isAutoTierEnabled()) {
				lstStores.add(store);
			}
		}
		return lstStores;
	}

	// used for couplets only
	public void buildCoupletStores() {
		boolean matchFound;
		for (int i = 0; i < allStores.length; i++) {
			matchFound = false;
			for (CoupletStores couplet : coupletStores) {
				matchFound = couplet.addIfMatching(allStores[i], this);
				if (matchFound) {
					break;
				}
			}
			if (!matchFound) {
				CoupletStores newCouplet = new CoupletStores(allStores[i]);
				coupletStores.add(newCouplet);
			}
		}
	}

	public ArrayList<CoupletStores> getCoupletStores() {

		return coupletStores;
	}

	public long getFc_activePaths() {
		return fc_activePaths;
	}

	public long getIet_sessionCount() {
		return iet_sessionCount;
	}
	
	/**
	 * Checks the data model's couplet health first; a healthy couplet still counts when this
	 * group's couplet record is in failover.
	 */
	public boolean isCoupletUnHealthyOrFailedOver(final String fullHWsn) {
		if (!HydraDataModel.getOurDataModel().getCoupletBySN(fullHWsn).isHealthyUp()) {
			return true;
		} else {
			CoupletStores coupStore = getCoupletStoreBySn(fullHWsn);
			if (coupStore.isInFailover()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the smallest non-zero licensed upgrade version among stores, and 0 when all are 0 or
	 * there are none. For stores with 0, 12 and 11, the result is 11.
	 */
	public int getLicensedUpgradeVersion() {
		int lup = Integer.MAX_VALUE;
		boolean lupChanged = false;
		for (final Store store : allStores) {
			final int thisModLicensedUpgrade = store.getLicensedUpgradeVersion();
			if (thisModLicensedUpgrade == 0) {
				continue;// for nodes that are not in data, ignore them
			} else {
				if (lup > thisModLicensedUpgrade) {
					lupChanged = true;
					lup = thisModLicensedUpgrade;
				}
			}
		}
		// only return 0 if nothing was in the store data
		if (lup == Integer.MAX_VALUE) {
			lupChanged = false;
			lup = 0;
		}
		return lupChanged ? lup : 0;
	}

	/**
	 * False if any store that needs the override, being is1TBVSAType or without an active license,
	 * does not have it; true otherwise, including when there are no stores.
	 */
	public boolean isOverrideUpgradable() {
		for (final Store store : allStores) {
			final boolean thisModOverrideUpgradable = store.isOverrideUpgradable();
			// 1TB VSAs and stores without an active license need the override
			if ((store.is1TBVSAType() || !store.isLicenseActive(this)) && !thisModOverrideUpgradable) {
				return false;
			} else {
				continue;
			}
		}
		return true;

	}

	public boolean has1TBVSA() {
		for (final Store store : allStores) {

			if (store.is1TBVSAType()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasExpiredLicensedVSA() {
		for (final Store store : allStores) {
			if (!store.isLicenseActive(this)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for an empty store array, since no store fails the check.
	 */
	public boolean hasAll1TBVSA() {
		for (final Store store : allStores) {
			
			if (!store.is1TBVSAType()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A per-cluster accumulator used only while setProvisionedPagesForClusters runs; both totals
	 * start at 0.
	 */
	private class ProvisionedSpace {
		
		private long _lProvisionablePages;
		private long _lProvisionedPagesWithoutScratchSpace;
		
		public ProvisionedSpace() {
			
		}
		
		public void addToProvisionablePages(final long lProvPages) {
			_lProvisionablePages += lProvPages;
		}
		
		public void addToProvisionedPagesWithoutScratchSpace(final long lProvPages) {
			_lProvisionedPagesWithoutScratchSpace += lProvPages;
		}
		
		public long getProvisionablePages() {
			return _lProvisionablePages;
		}
		
		public long getProvisionedPagesWithoutScratchSpace() {
			return _lProvisionedPagesWithoutScratchSpace;
		}
	}
}
