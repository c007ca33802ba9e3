package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import java.util.ArrayList;

/**
 * Snapshot of manager status: the enabled flag and the managers reported as members.
 */
public class Status {

	private ManagerMember[] members;
	private boolean enabled;

	public ManagerMember[] getManagerMember() {
		return members;
	}

	public boolean isEnabled(Global global) {
		// fewer running managers than the quorum means disabled, otherwise the
		// published flag value is trusted
		int numRunning = getNumberOfManagersRunning(global);
		int quorumNumber = getQuorumNumber(global);
		if (numRunning < quorumNumber) {
			return false;
		} else {
			return enabled;
		}
	}
	
	public boolean willOperationBreakQuorum(Global global, String serialNumber) {
		ArrayList<String> SNs = new ArrayList<String>();
		SNs.add(serialNumber);
		return willOperationBreakQuorum(global, SNs, false);
	}

	/**
	 * SNs of unknown devices are skipped. A device that is both manager and virtual manager adds
	 * both objects. When no manager is found the answer is false.
	 */
	public boolean willOperationBreakQuorum(Global global, ArrayList<String> SNs, boolean checkOldVMgr) {
		ArrayList<Manager> managers = new ArrayList<Manager>();
		for (int i = 0; i < SNs.size(); i++) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(SNs.get(i));
			if (device != null) {
				if (device.isManager() && device.isVirtualManager()) {
					// get both the non-virtual and the virtual manager objects
					Manager nvManager = global.getNonVManagerBySn(SNs.get(i));
					Manager vManager = global.getVirtualManager();
					managers.add(nvManager);
					managers.add(vManager);
				} else if (device.isManager()) {
					managers.add(global.getNonVManagerBySn(SNs.get(i)));
				} else if (device.isVirtualManager()){
					managers.add(global.getVirtualManager());
				}
			}
		}
		if (managers.size() > 0) {
			return willOperationBreakQuorum(global, false, managers.toArray(new Manager[managers.size()]), checkOldVMgr);
		}
		return false;
	}

	public boolean willOperationBreakQuorum(Global global, boolean addManagers, Manager [] managers) {
		return willOperationBreakQuorum(global, addManagers, managers, false);
	}

	/**
	 * <pre>
	 * 1) determine quorum number; if addManagers, the given managers are left out of the count
	 * 2) determine current number of running managers
	 * 3) decrease the running count for each given manager that is running
	 * 3a) if checkOldVMgr and a virtual manager exists that is not virtual and running, increase running count
	 * 4) runningMgrCount - quorumNumber < 0, answer is true, else quorum not broken
	 * </pre>
	 * @param addManagers true if the given managers are left out of the quorum count
	 * @param managers manager objects we are manipulating
	 * @param checkOldVMgr check potential adding of virtual manager regardless of whether or not a virtual manager is currently running
	 * @return true if manager quorum would be broken by this operation, otherwise false.  if checkOldVMgr = true item 3a is considered
	 */
	public boolean willOperationBreakQuorum(Global global, boolean addManagers, Manager [] managers, boolean checkOldVMgr) {
		// With addManagers the given managers are left out of the total. For example, 5 configured
		// and 2 given gives 3/2 + 1 = 2; otherwise 5/2 + 1 = 3.
		int quorumNumber = 0;
		if (global != null) {
			Manager[] activeMgrs = global.getManagerArray();
			int nonRunningMgrs = (addManagers) ? activeMgrs.length - managers.length : activeMgrs.length;
			quorumNumber = (nonRunningMgrs/2 + 1);
		}
		// Only given managers that are currently running lower the count; a null or absent one has
		// no effect.
		int numRunning = this.getNumberOfManagersRunning(global);
		for (Manager manager : managers) {
			if (isManagerRunning(manager)) {
				numRunning--;
			}
		}
		Manager vManager = (global != null) ? global.getVirtualManager() : null;
		// A virtual manager that is not running raises the count by one.
		if (checkOldVMgr && vManager != null) { //check old and new, assume worst case( ie not running)
			if (!vManager.isVirtualAndRunning()) {
				numRunning++;
			}
		}
		// For example, 5 managers with 3 running, stopping one running manager: 2 - 3 < 0, so
		// quorum breaks.
		if ((numRunning - quorumNumber) < 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Counts one extra manager in the total without raising the running count. With 4 configured,
	 * quorum is 5/2 + 1 = 3, so fewer than 3 running gives true.
	 */
	public boolean willVirtualManagerAddBreakQuorum(Global global) {
		int quorumNumber = 0;
		if (global != null) {
			// assume virtual manager being added
			Manager[] activeMgrs = global.getManagerArray();
			int nonRunningMgrs = (activeMgrs.length + 1);
			quorumNumber = (nonRunningMgrs/2 + 1);
		}
		int numRunning = this.getNumberOfManagersRunning(global);
		if ((numRunning - quorumNumber) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * A match needs both MD5 and name to agree; client members never count.
	 */
	public boolean isManagerRunning(Manager manager) {
		if (manager != null) {
			for (int i = 0; i < members.length; i++) {
				if (!members[i].client) {
					if (members[i].md5.equals(manager.getMD5()) && members[i].name.equals(manager.getManagerName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public int getNumberOfManagersRunning(Global global) {
		if (global == null) {
			return 0;
		}
		int numRunning = 0;
		Manager[] activeMgrs = global.getManagerArray();
		for (int i = 0; i < activeMgrs.length; i++) {
			if (isManagerRunning(activeMgrs[i])) {
				numRunning++;
			}
		}
		return numRunning;
	}

	public int getQuorumNumber(Global global) {
		int quorumNumber = 0;
		if (global != null) {
			// the quorum is simple (activeMgs/2) + 1, eg if the local community
			// has 5 configured managers, at least 3 must be started
			Manager[] activeMgrs = global.getManagerArray();
			quorumNumber  =(activeMgrs.length/2 + 1);
		}
		return quorumNumber;
	}

	/**
	 * Read order: enabled flag, a skipped uint32, member count, then members. Leftover bytes
	 * throw.
	 */
	public Status(DbdMessage msg, Global global) throws Exception {
		this.enabled = msg.pop_bool();
		msg.pop_uint32(); // skipped
		members = new ManagerMember[(int)msg.pop_uint32()];
		for (int lcv = 0; lcv < members.length; ++lcv)
			members[lcv] = new ManagerMember(msg, global);
		if (msg.sizeof() > 0)
			throw new Exception(ApplicationMessages.getFormattedString("Status.extraBytesError", new Object[]{Global.missMatch, msg.sizeof()}));
	}

	public class ManagerMember {

		public Name name;
		public MD5 md5;
		public boolean client;

		ManagerMember(DbdMessage msg, Global global) throws Exception {
			// Read only to move past it.
			new DbString(msg); // skipped
			name = new Name(msg, global);
			md5 = new MD5(msg);
			this.client = msg.pop_bool();
		}
	}
}
