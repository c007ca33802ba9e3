package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds up to four stores arranged as two nodes, A and B, each with a primary and a backup slot.
 * NodeAPrimary and nodeBBackup sit on one serial number and nodeBPrimary and nodeABackup on the
 * other, which is why the serial-number getters pair them that way.
 */
public class CoupletStores implements Serializable {
	private static final long serialVersionUID = -680019171609390890L;

	private Store nodeAPrimary = null;

	private Store nodeABackup = null;

	private Store nodeBPrimary = null;

	private Store nodeBBackup = null;

	/**
	 * Only one of the four slots is filled here; the other stores arrive later through
	 * addIfMatching.
	 */
	public CoupletStores(Store nodeA) {
		// the first store becomes node A, either as its primary or as its backup
		if (nodeA.isBackupByName() == false) {
			nodeAPrimary = nodeA;
		}
		else {
			nodeABackup = nodeA;
		}
	}
	
    /**
     * Returns the counterpart store: for a primary its backup, for a backup its primary. Example:
     * a primary with no backup name, named "vol1", looks up "vol1_standby"; a backup named
     * "vol1_standby" looks up "vol1".
     */
    private Store getBackupStore(Store primaryStore, Global global) {
        Name backupStoreName = primaryStore.getBackupName();
        // When deriving from a backup store's name, that name is assumed to contain "_standby",
        // since everything from its last occurrence on is cut off.
        if (StringUtils.isEmpty(backupStoreName.toString())) {
            // backup store name not defined,
            // so determine backup store name from this Store's name
            if (!primaryStore.isBackupByName()) { // its store (A)
                // build the backup store name from this store name
                backupStoreName =
                    new Name(primaryStore.getNameIdName().toString().concat("_standby"));
            } else { // its the backup store (B)
                // build the store (A) name from this backup store (B) name
                backupStoreName =
                    new Name(primaryStore.getNameIdName().toString().substring(0, primaryStore.getNameIdName().toString()
                        .lastIndexOf("_standby")));
            }
        }

        // Callers treat a null result as no counterpart found.
        return global.getStoreByName(backupStoreName);
    }
	/**
	 * Adds the new store to this couplet if it belongs to it.
	 * 
	 * The store matches when the serial number of its backup store equals
	 * the serial number of a store already in the couplet (or vice versa),
	 * when its backup store name equals the name of a store already in the
	 * couplet, or when its serial number equals the serial number of a store
	 * of the opposite kind already in the couplet.
	 * 
	 * @return true if the store was added
	 */
	public boolean addIfMatching(Store newStore, Global global) {
		// The checks below run in a fixed order and the first match wins, so each call fills at
		// most one slot. A matching slot is overwritten without checking whether it was already
		// set.
		Name backupStoreName = newStore.getBackupName();
		Store backupStore = getBackupStore(newStore, global);
		if (backupStore != null) {
			// Prefer the resolved counterpart's real name over the stored backup name, so the name
			// comparisons below also work when the name was derived. For a backup store this
			// becomes its primary's name.
			backupStoreName = backupStore.getNameIdName();
		}
		boolean matchFound = false;

		// Rule behind the serial-number branches: when the new store's counterpart shares a serial
		// number with a node's store, the new store goes to the other node. Its own serial then
		// lines up with that node's opposite-kind slot.
		if (!newStore.isBackupByName()) {
			// if our nodeA primary's nsmSN is equal to our newstore's backup store nsmSN
			if (backupStore != null && nodeAPrimary != null &&
				nodeAPrimary.getNsmSN().equals(backupStore.getNsmSN())) {
				matchFound = true;
				nodeBPrimary = newStore;
			} else
			// if our nodeB primary's nsmSN is equal to our newstore's backup store nsmSN
			if (backupStore != null && nodeBPrimary != null &&
				nodeBPrimary.getNsmSN().equals(backupStore.getNsmSN())) {
				matchFound = true;
				nodeAPrimary = newStore;
			} else
				// if our nodeA primary's backup store nsmSN is equal to our newstore's nsmSN
			if ((nodeAPrimary != null && getBackupStore(nodeAPrimary, global) != null)
					&& getBackupStore(nodeAPrimary, global).getNsmSN().equals(newStore.getNsmSN())) {
				matchFound = true;
				nodeBPrimary = newStore;
			} else
				// if our nodeB primary's backup store nsmSN is equal to our newstore's nsmSN
			if ((nodeBPrimary != null && getBackupStore(nodeBPrimary, global) != null)
					&& getBackupStore(nodeBPrimary, global).getNsmSN().equals(newStore.getNsmSN())) {
				matchFound = true;
				nodeAPrimary = newStore;
			} else
			// if our newStore primary is not backup, but it has a backup
			// (primary -> backup) nodeA type
			if (nodeABackup != null &&
				backupStoreName.equals(nodeABackup.getNameIdName())) {
				matchFound = true;
				// add this store to the same couplet which the new store
				// matches
				nodeAPrimary = newStore;
			} else
			// if our newStore primary is not backup, but it has a backup
			// (primary -> backup) nodeB type
			if (nodeBBackup != null &&
				backupStoreName.equals(nodeBBackup.getNameIdName())) {
				matchFound = true;
				nodeBPrimary = newStore;
			} else if (nodeABackup != null && newStore.getNsmSN().equals(nodeABackup.getNsmSN())) {
				matchFound = true;
				nodeBPrimary = newStore;
			} else if (nodeBBackup != null && newStore.getNsmSN().equals(nodeBBackup.getNsmSN())) {
				matchFound = true;
				nodeAPrimary = newStore;
			}
		}
		// ------------------- backups (received before primary) ---
		else {
			// Mirror of the primary branch above, with the primary and backup slots swapped.
			if (backupStore != null && nodeABackup != null &&
				nodeABackup.getNsmSN().equals(backupStore.getNsmSN())) {
				matchFound = true;
				nodeBBackup = newStore;
			} else
				if (backupStore != null && nodeBBackup != null &&
					nodeBBackup.getNsmSN().equals(backupStore.getNsmSN())) {
					matchFound = true;
					nodeABackup = newStore;
				} else
				// if our nodeA backup's backup store nsmSN is equal to our newstore's nsmSN
				if ((nodeABackup != null && getBackupStore(nodeABackup, global) != null)
						&& getBackupStore(nodeABackup, global).getNsmSN().equals(newStore.getNsmSN())) {
					matchFound = true;
					nodeBBackup = newStore;
				} else if ((nodeBBackup != null && getBackupStore(nodeBBackup, global) != null)
						&& getBackupStore(nodeBBackup, global).getNsmSN().equals(newStore.getNsmSN())) {
					matchFound = true;
					nodeABackup = newStore;
				} else
			// if our nodeA primary's name equals the newstore's backup store name
			if (nodeAPrimary != null && backupStoreName.equals(nodeAPrimary.getNameIdName())) {
				matchFound = true;
				// add this store to the same couplet which the new store
				// matches
				nodeABackup = newStore;
			} else
			// if our nodeB primary's name equals the newstore's backup store name
			if (nodeBPrimary != null && backupStoreName.equals(nodeBPrimary.getNameIdName())) {
				matchFound = true;
				// add this store to the same couplet which the new store
				// matches
				nodeBBackup = newStore;
			} else if (nodeAPrimary != null && newStore.getNsmSN().equals(nodeAPrimary.getNsmSN())) {
				matchFound = true;
				nodeBBackup = newStore;
			} else if (nodeBPrimary != null && newStore.getNsmSN().equals(nodeBPrimary.getNsmSN())) {
				matchFound = true;
				nodeABackup = newStore;
			}
		}

		return matchFound;
	}

	/**
	 * True as soon as any one of the four stores gives a non-null answer; empty slots are skipped.
	 */
	public boolean isConnectedToCluster(Global global) {
		if (nodeAPrimary != null &&
				global.isStoreConnectedToCluster(nodeAPrimary.getId()) != null)  {
			return true;
		}
		else if (nodeABackup != null && 
				global.isStoreConnectedToCluster(nodeABackup.getId()) != null)  {
			return true;
		}
		else if (nodeBPrimary != null && 
				global.isStoreConnectedToCluster(nodeBPrimary.getId()) != null)  {
			return true;
		}
		else if (nodeBBackup != null && 
				global.isStoreConnectedToCluster(nodeBBackup.getId()) != null)  {
			return true;
		}
		return false;
	}
	
	// a node is in failover when its primary store is out and its backup store is in backup state
	public boolean isInFailover() {
		// Each node is checked on its own; failover on either node is enough.
		if (nodeAPrimary != null && nodeAPrimary.isBackupStateOutPrimary() && 
			nodeABackup != null && nodeABackup.isBackupStateInBackup()) {
			return true;
		}
		else if (nodeBPrimary != null && nodeBPrimary.isBackupStateOutPrimary() &&
			     nodeBBackup != null && nodeBBackup.isBackupStateInBackup()) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Primaries are listed before backups. The zero-length array only types the result, and an
	 * empty array comes back when no store is in layout.
	 */
	public Store[] getCoupletInLayoutStores() {
		ArrayList<Store> stores = new ArrayList<Store>();
		Store[] tmp = new Store[0];
		
		if (nodeAPrimary != null && nodeAPrimary.isBackupStateInLayout()) {
			stores.add(nodeAPrimary);
		}
		if (nodeBPrimary != null && nodeBPrimary.isBackupStateInLayout()) {
			stores.add(nodeBPrimary);
		}
		if (nodeABackup != null && nodeABackup.isBackupStateInLayout()) {
			stores.add(nodeABackup);
		}
		if (nodeBBackup != null && nodeBBackup.isBackupStateInLayout()) {
			stores.add(nodeBBackup);
		}

		return stores.toArray(tmp);
	}	

	/**
	 * Returns the serial number of the backup store that took over for a
	 * primary store which is out in failover, or an empty string.
	 */
	public String getFailoverUpNodeSn() {
		// Node A is checked first, so when both nodes are in failover only node A's backup serial
		// is returned.
		if (isInFailover()) {
			if (nodeAPrimary != null && nodeABackup != null && nodeAPrimary.isBackupStateOutPrimary()
					&& nodeABackup.isBackupStateInBackup()) {
				return nodeABackup.getNsmSN().toString();
			}
			else if (nodeBPrimary != null && nodeBBackup != null && nodeBPrimary.isBackupStateOutPrimary()) {
				return nodeBBackup.getNsmSN().toString();
			}
		}
		return "";
	}
	
	// a couplet is active-passive when it has no node B stores
	public boolean isActivePassive() {
		if (nodeBPrimary == null && nodeBBackup == null) {
			return true;
		}
		return false;
	}

	// determine which node is active (valid only for active-passive couplets)
	public String getActiveNodeSn() {
		// Null both for couplets that are not active-passive and when node A has no primary.
		String retVal = null;
		
		if (isActivePassive()) {
			// nodeA is always the active node
			if (nodeAPrimary != null) {
				retVal = nodeAPrimary.getNsmSN().toString();
			}
		}
		return retVal; 
	}
	
	
	public boolean containsNsmSn(String nsmSN) {
		if (nodeAPrimary != null && nodeAPrimary.getNsmSN().toString().equals(nsmSN)) {
			return true;
		}
		else if (nodeABackup != null && nodeABackup.getNsmSN().toString().equals(nsmSN)) {
			return true;
		}
		else if (nodeBPrimary != null && nodeBPrimary.getNsmSN().toString().equals(nsmSN)) {
			return true;
		}
		else if (nodeBBackup != null && nodeBBackup.getNsmSN().toString().equals(nsmSN)) {
			return true;
		}
		return false;
	}
	
	//checks the id of the store to see if the passed in Id matches
	public boolean storeMatches(Id storeIdToLookFor) {
		if (nodeAPrimary != null && nodeAPrimary.getId().equals(storeIdToLookFor)) {
			return true;
		}
		else if (nodeABackup != null && nodeABackup.getId().equals(storeIdToLookFor)) {
			return true;
		}
		else if (nodeBPrimary != null && nodeBPrimary.getId().equals(storeIdToLookFor)) {
			return true;
		}
		else if (nodeBBackup != null && nodeBBackup.getId().equals(storeIdToLookFor)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Falls back to nodeBBackup because it shares node A's serial number; null when neither slot
	 * is set.
	 */
	public String getNodeASerialNum() {
		if (nodeAPrimary != null) {
			return nodeAPrimary.getNsmSN().toString();
		}
		else if (nodeBBackup != null) {
			return nodeBBackup.getNsmSN().toString();
		}
		return null;
	}
	
	/**
	 * Falls back to nodeABackup because it shares node B's serial number; null when neither slot
	 * is set.
	 */
	public String getNodeBSerialNum() {
		if (nodeBPrimary != null) {
			return nodeBPrimary.getNsmSN().toString();
		}
		else if (nodeABackup != null) {
			return nodeABackup.getNsmSN().toString();
		}
		return null;
	}
	
	/**
	 * Node A and node B stores use the same labels, so only the output order (A primary, A backup,
	 * B primary, B backup) tells them apart.
	 */
	public String toString(int indent) {
        StringBuffer buf = new StringBuffer();

        buf.append(Global.createXSpaces(indent)
                + ApplicationMessages.getFormattedString("CoupletStores.couplet", new Object[0]) + "\n");
        if (nodeAPrimary != null) {
            buf.append(Global.createXSpaces(indent)
                    + ApplicationMessages.getFormattedString("CoupletStores.primaryStore", new Object[0]) + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeAPrimary.getNameIdName().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeAPrimary.getNsmSN().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeAPrimary.getId().getIdAsString() + "\n");
        }
        if (nodeABackup != null) {
            buf.append(Global.createXSpaces(indent)
                    + ApplicationMessages.getFormattedString("CoupletStores.backupStore", new Object[0]) + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeABackup.getNameIdName().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeABackup.getNsmSN().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeABackup.getId().getIdAsString() + "\n");
        }
        if (nodeBPrimary != null) {
            buf.append(Global.createXSpaces(indent)
                    + ApplicationMessages.getFormattedString("CoupletStores.primaryStore", new Object[0]) + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeBPrimary.getNameIdName().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
            		+ nodeBPrimary.getNsmSN().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeBPrimary.getId().getIdAsString() + "\n");
        }
        if (nodeBBackup != null) {
            buf.append(Global.createXSpaces(indent)
                    + ApplicationMessages.getFormattedString("CoupletStores.backupStore", new Object[0]) + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeBBackup.getNameIdName().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeBBackup.getNsmSN().toString() + "\n");
            buf.append(Global.createXSpaces(indent)
                    + nodeBBackup.getId().getIdAsString() + "\n");
        }

		
		return buf.toString();
	}

	/**
	 * Each side falls back to the store sharing its serial number. A side with no store prints as
	 * an empty string.
	 */
	public String getStoresString(Global global) {
		String nodeA = "";
		String nodeB = "";
		if (nodeAPrimary != null) {
			nodeA = nodeAPrimary.getStoreAddress();
		}
		else if (nodeBBackup != null) {
			nodeA = nodeBBackup.getStoreAddress();
		}
		
		if (nodeBPrimary != null) {
			nodeB = nodeBPrimary.getStoreAddress();
		}
		else if (nodeABackup != null) {
			nodeB = nodeABackup.getStoreAddress();
		}
		
		return  ApplicationMessages.getFormattedString("CoupletStores.coupletDualIpFormat",
                new Object[]{nodeA, nodeB});
	}

	// helper to get matching store in the couplet
	public Store getOtherStore(String storeSN) {
		if ((nodeAPrimary != null && nodeAPrimary.getNsmSN().toString().equals(storeSN)) ||
			(nodeBBackup != null && nodeBBackup.getNsmSN().toString().equals(storeSN))) {
			if (nodeBPrimary != null) {
				return nodeBPrimary;
			}
			else if (nodeABackup != null) {
				return nodeABackup;
			}
		}
		else if ((nodeBPrimary != null && nodeBPrimary.getNsmSN().toString().equals(storeSN)) ||
				 (nodeABackup != null && nodeABackup.getNsmSN().toString().equals(storeSN))) {
			if (nodeAPrimary != null) {
				return nodeAPrimary;
			}
			else if (nodeBBackup != null) {
				return nodeBBackup;
			}
		}
		return null;
	}
	
	public Store getNodeAPrimary() {
		return nodeAPrimary;
	}
	public Store getNodeABackup() {
		return nodeABackup;
	}
	public Store getNodeBPrimary() {
		return nodeBPrimary;
	}
	public Store getNodeBBackup() {
		return nodeBBackup;
	}
}
