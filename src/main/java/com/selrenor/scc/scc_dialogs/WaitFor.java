/*
 * Bundles the conditions and options for one wait on a system into public fields that other code
 * reads directly. Each field starts at its declared default. Every constructor passes its
 * arguments through init, which assigns a fixed subset. Some constructors also set one more field
 * themselves (the upgrade process, the remote-copy statistics or joinMG), or pass a license flag
 * or cluster id into init. Fields that neither constructors nor init touch, such as the VM,
 * restripe, restride and alarm flags, keep their defaults unless a caller assigns them after
 * construction.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.scc.UpgradeEngine.UpgradeProcess;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.StoreRemoteCopyStats;

import java.awt.Component;

/**
 * This class is in charge of what criteria waitforhydrainfo needs to meet to be
 * resolved
 */
public class WaitFor {
	/**
	 * Every constructor calls init, which overwrites this, so the empty default is never seen
	 * after construction.
	 */
	public String sysId = "";
	public int numOfStores = 0;
	public int numOfManagers = 0;
	public boolean waitForStores = false;
	/**
	 * Unlike the other wait flags this defaults to true, and init does not set it, so it stays
	 * true unless assigned directly.
	 */
	public boolean waitForStoresStatus = true;
	public boolean waitForLicense= false;
	public boolean waitForStatus = false;
	/**
	 * This comes from init's bailIfGdbVer0 parameter, and the next field likewise comes from
	 * bailIfNoQuorum.
	 */
	public boolean bailOutIfNoGDB = false;
	public boolean bailOutIfNoQuorum = false;
	public boolean waitForManagers = false;
	/**
	 * This stays 0 on the remote-copy constructor path, which passes 0 to init.
	 */
	public long gdb_ver_to_wait_for = 0;
	public boolean waitForVolumeResync = false;
	public boolean waitForInfoMessages = false;
	/**
	 * Both login fields default to null, but the remote-copy constructor passes empty strings for
	 * them, so code reading them can meet either value.
	 */
	public String userToLoginAs = null;
	public String passToLoginAs = null;
	public boolean waitForUserLogin = false;
	public boolean waitForGroupsMessages = false;
	public boolean waitForRemoteCopyComplete = false;
	public boolean showDialog = true;
	/**
	 * Only the remote-copy constructor sets this; it is null on every other path.
	 */
	public StoreRemoteCopyStats rcStats;
	public Component comp;
	/**
	 * Only the upgrade constructor sets this, before calling init, which does not touch it.
	 */
	public UpgradeProcess upProc = null;
	public boolean bailOutIfNoVersion = false;
	
	public boolean waitForVmToStart = false;
	public boolean waitForVmToStartTimeElapsed = false;
	public Id waitForVmToStop_id = null;
	public String waitForVmToStop_sn = null;

	/**
	 * This is non-null only when the cluster-id constructor gets a non-null id; every other path
	 * passes null to init.
	 */
	public String _strClusterId;
	
	public boolean waitForStoreDataMigration = false;
	public boolean waitForVolumeRestripe = false;
	public boolean waitForVolumeRestride = false;
	
	public boolean doTestOnce = false;
	public boolean waitForAll = false;
	
	public boolean waitForAlarms = false;
	
    //
    // If true, the newly added node is added to the DSMon and
    // MG, otherwise, node will just be added to DSMon.
	public boolean joinMG = true;
	
	/**
	 * This constructor waits for upgrade
	 */
	public WaitFor(Component comp, String sysId, int numOfStores, int numOfManagers,
			boolean waitForStores, boolean waitForStatus, boolean waitForManagers,
			long gdb_ver_to_wait_for, boolean waitForVolumeResync, boolean waitForInfoMessages,
			String userToLoginAs, String passToLoginAs, boolean waitForUserLogin,
			boolean waitForGroupsMessages, 
			boolean showDialog, 
			boolean bailIfGdbVer0, boolean bailIfNoQuorum, UpgradeProcess upProc){
		// A bare null as the last argument matches both this overload and the String cluster-id
		// one, so such a call needs a cast to pick one.
		this.upProc=upProc;
		init(comp,sysId,numOfStores, numOfManagers,
				waitForStores,  waitForStatus,   waitForManagers,
				gdb_ver_to_wait_for,   waitForVolumeResync,  waitForInfoMessages,
				userToLoginAs,passToLoginAs,  waitForUserLogin,
				waitForGroupsMessages, false, // waitForRemoteCopyComplete
				showDialog,bailIfGdbVer0,bailIfNoQuorum,false,null);		
	}
	
	/*
	 * This constructor waits for license:
	 */
	public WaitFor(Component comp, String sysId, int numOfStores, int numOfManagers,
			boolean waitForStores, boolean waitForStatus, boolean waitForManagers,
			long gdb_ver_to_wait_for, boolean waitForVolumeResync, boolean waitForInfoMessages,
			String userToLoginAs, String passToLoginAs, boolean waitForUserLogin,
			boolean waitForGroupsMessages,
			boolean showDialog, boolean bailIfGdbVer0, boolean bailIfNoQuorum,boolean waitForLicense){
		// This differs from the next overload only by the trailing waitForLicense flag, which
		// passes straight through to init.
		init(comp,sysId,numOfStores, numOfManagers,
				waitForStores,  waitForStatus,   waitForManagers,
				gdb_ver_to_wait_for,   waitForVolumeResync,  waitForInfoMessages,
				userToLoginAs,passToLoginAs,  waitForUserLogin,
				waitForGroupsMessages, false, // waitForRemoteCopyComplete
				showDialog,bailIfGdbVer0,bailIfNoQuorum,waitForLicense,null);	
	}

	public WaitFor(Component comp, String sysId, int numOfStores, int numOfManagers,
			boolean waitForStores, boolean waitForStatus, boolean waitForManagers,
			long gdb_ver_to_wait_for, boolean waitForVolumeResync, boolean waitForInfoMessages,
			String userToLoginAs, String passToLoginAs, boolean waitForUserLogin,
			boolean waitForGroupsMessages,
			boolean showDialog, boolean bailIfGdbVer0, boolean bailIfNoQuorum){
		init(comp,sysId,numOfStores, numOfManagers,
				waitForStores,  waitForStatus,   waitForManagers,
				gdb_ver_to_wait_for,   waitForVolumeResync,  waitForInfoMessages,
				userToLoginAs,passToLoginAs,  waitForUserLogin,
				waitForGroupsMessages, false, // waitForRemoteCopyComplete
				showDialog,bailIfGdbVer0,bailIfNoQuorum,false,null);		
	}

	public WaitFor(Component comp, String sysId, int numOfStores, int numOfManagers,
			boolean waitForStores, boolean waitForStatus, boolean waitForManagers,
			long gdb_ver_to_wait_for, boolean waitForVolumeResync, boolean waitForInfoMessages,
			String userToLoginAs, String passToLoginAs, boolean waitForUserLogin,
			boolean waitForGroupsMessages,
			boolean showDialog, boolean bailIfGdbVer0, boolean bailIfNoQuorum,String strClusterId){
		init(comp,sysId,numOfStores, numOfManagers,
				waitForStores,  waitForStatus,   waitForManagers,
				gdb_ver_to_wait_for,   waitForVolumeResync,  waitForInfoMessages,
				userToLoginAs,passToLoginAs,  waitForUserLogin,
				waitForGroupsMessages, false, // waitForRemoteCopyComplete
				showDialog,bailIfGdbVer0,bailIfNoQuorum,false,strClusterId);		
	}

	// If you just want to wait for a volume to finish copying.
	public WaitFor(Component comp, String sysId,
			String VolumeRepairSN, String pctD_new,  String maxRateMbps, String time0, 
			boolean waitForRemoteCopyComplete){
		
		// rcStats is built before init, and init leaves it alone. init then gets zeros and false
		// for every other condition, empty login strings, showDialog true and a null cluster id.
		rcStats = new StoreRemoteCopyStats(VolumeRepairSN, pctD_new, maxRateMbps, time0, comp);

		init(comp,sysId,0, 0,
				false,  false,   false,
				0,false,  false,
				"","",  false,
				false, waitForRemoteCopyComplete, 
				 true,false,false,false,null);		
	}
	
	//if you want to wait for nodes to join the management group only
	public WaitFor(Component comp, boolean joinMG, String sysId, int numOfStores, int numOfManagers,
			boolean waitForStores, boolean waitForStatus, boolean waitForManagers,
			long gdb_ver_to_wait_for, boolean waitForVolumeResync, boolean waitForInfoMessages,
			String userToLoginAs, String passToLoginAs, boolean waitForUserLogin,
			boolean waitForGroupsMessages,
			boolean showDialog, boolean bailIfGdbVer0, boolean bailIfNoQuorum){
		// joinMG is assigned before init, which does not touch it. Apart from that boolean sitting
		// ahead of sysId, this overload matches the plain one.
		this.joinMG=joinMG;
		init(comp,sysId,numOfStores, numOfManagers,
				waitForStores,  waitForStatus,   waitForManagers,
				gdb_ver_to_wait_for,   waitForVolumeResync,  waitForInfoMessages,
				userToLoginAs,passToLoginAs,  waitForUserLogin,
				waitForGroupsMessages, false, // waitForRemoteCopyComplete
				showDialog,bailIfGdbVer0,bailIfNoQuorum,false,null);		
	}
	
	//Central worker method called from the various constructors.
	private void init(Component comp, String sysId, int numOfStores, int numOfManagers,
			boolean waitForStores, boolean waitForStatus, boolean waitForManagers,
			long gdb_ver_to_wait_for, boolean waitForVolumeResync, boolean waitForInfoMessages,
			String userToLoginAs, String passToLoginAs, boolean waitForUserLogin,
			boolean waitForGroupsMessages, boolean waitForRemoteCopyComplete, 
			boolean showDialog, boolean bailIfGdbVer0, boolean bailIfNoQuorum, boolean waitForLicense,String strClusterId){
		// init's parameters are positional: waitForRemoteCopyComplete sits between
		// waitForGroupsMessages and showDialog, and waitForLicense sits just before strClusterId.
		// The public constructors omit the remote-copy flag, so misplacing one boolean silently
		// shifts every later value.
		this.comp=comp;
		this.sysId = sysId;
		this.numOfStores = numOfStores;
		this.numOfManagers = numOfManagers;
		this.waitForStores = waitForStores;
		this.waitForStatus = waitForStatus;
		this.waitForManagers = waitForManagers;
		this.gdb_ver_to_wait_for = gdb_ver_to_wait_for;
		this.waitForVolumeResync = waitForVolumeResync;
		this.waitForInfoMessages = waitForInfoMessages;
		this.userToLoginAs = userToLoginAs;
		this.passToLoginAs = passToLoginAs;
		this.waitForUserLogin = waitForUserLogin;
		this.waitForGroupsMessages = waitForGroupsMessages;
		this.waitForRemoteCopyComplete = waitForRemoteCopyComplete;
		this.showDialog = showDialog;
		this.bailOutIfNoGDB = bailIfGdbVer0;
		this.bailOutIfNoQuorum = bailIfNoQuorum;
		this.waitForLicense=waitForLicense;
		// init never assigns joinMG, upProc, rcStats or the remaining unlisted fields, so those
		// keep whatever the constructor or the declaration gave them.
		this._strClusterId=strClusterId;
	}
}
