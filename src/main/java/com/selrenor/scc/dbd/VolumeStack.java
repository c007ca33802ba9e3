/*
 * Models one volume or snapshot layer of a storage group. The constructor fills it by popping
 * fields from a DbdMessage in a fixed order, and which fields are read depends on the capability
 * checks the Global passes. Later methods answer display, capacity and connection questions by
 * combining those fields with lookups in Global and the HydraDataModel. Status text is built in
 * two steps: assignStatusString fills baseCachedStatus, and buildStatusString later folds it into
 * realStatus through tackOnToStatusString, so getStatusString reflects the last buildStatusString
 * call. Resync, restripe and restride checks feed samples into per-stack estimators in
 * estCollection, which produce the time-remaining text.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.snapshot_rc_List_panel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.util.CompoundIcon;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Equality uses the volume id while compareTo orders by volume name, so two stacks with different
 * ids but the same name compare as 0 without being equal.
 */
public class VolumeStack extends Volume implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = -7518486181133322190L;	
	public static final int COPY_OK = 0;
	public static final int COPY_UNSYNCED_PAGE = 6;
	public static final int COPY_TIMEOUT = 7;
	public static final int COPY_PAGE_DELETED = 15;
	public static final int COPY_STARTING = 20;
	public static final int COPY_ADJUSTING_QUOTA = 21;
	public static final int COPY_REQUESTING_WINDOW = 22;	
	public static final int COPY_COPYING = 23;	
	public static final int COPY_FINISHING_WINDOW = 24;
	public static final int COPY_DONE = 25;		
	public static final int COPY_PRIMARY_NO_GLOBAL = 26;
	public static final int COPY_PRIMARY_RIPC_NOT_SUPPORTED = 27;
	public static final int COPY_PRIMARY_LICENSE_VIOLATION = 28;
	public static final int COPY_PRIMARY_NOT_FOUND = 29;
	public static final int COPY_PRIMARY_NOT_SNAPSHOT = 30;
	public static final int COPY_PRIMARY_UNFINISHED_COPY = 31;
	public static final int COPY_PRIMARY_NOT_AVAILABLE = 32;
	public static final int COPY_PRIMARY_RESTRIPING = 33;
	public static final int COPY_PRIMARY_LTIME_CHANGED = 34;
	public static final int COPY_REMOTE_LICENSE_VIOLATION = 35;
	public static final int COPY_REMOTE_NOT_AVAILABLE = 36;
	public static final int COPY_REMOTE_RESTRIPING = 37;
	public static final int COPY_REMOTE_LTIME_CHANGED = 38;
	public static final int COPY_REMOTE_NOT_SYNCED = 39;
	public static final int COPY_REMOTE_WORKING_WINDOW_CHANGED = 40;
	
	/**
	 * isPbnrEnabled treats only this byte value as enabled; any other value popped from the
	 * message, including the default 0, reads as disabled.
	 */
	private static final byte PBNR_ENABLED_STATE = 1;
	public static final int COPY_MANUAL_UPDATE = 41;	
	
	/**
	 * The flag is popped only when the Global passes canDo61Stuff and stays false otherwise;
	 * assignStatusString appends a warning status when it is set.
	 */
	public boolean getUio() {
		return uio;
	}	
	/**
	 * Estimates time left from a sliding history of (time, percent) samples. One instance is kept
	 * per activity in estimatedCollection, so samples survive between status refreshes on the same
	 * stack.
	 */
	public class estimatedTimeBeforeDone {
		private ArrayList<Long> timesOfSample = new ArrayList<Long>();
		private ArrayList<Long> percents = new ArrayList<Long>();
		/**
		 * Consecutive samples with the same percentage are collapsed, keeping only the first time
		 * seen for that value, so each stored pair differs from its neighbour. For example, adding
		 * (1000, 10), (2000, 10), (3000, 12) stores only (1000, 10) and (3000, 12).
		 */
		public void addSample(long timeOfSample, long percentComplete) {
			if( percents.size() > 0 ) {
				// only record a sample when the percentage has changed
				if( percentComplete != percents.get( percents.size() - 1 ).longValue() ) {
					timesOfSample.add( timeOfSample );
					percents.add( percentComplete );
				}
			} else {
				timesOfSample.add( timeOfSample );
				percents.add( percentComplete );
			}
	
			// Both lists are trimmed together from the oldest end, so at most 20 samples remain
			// and the two lists stay index-aligned.
			while( timesOfSample.size() > 20) {
				timesOfSample.remove( 0 );
				percents.remove( 0 );
			}
		}
		/**
		 * xtrTimeInfo is an out-parameter. Its first slot receives the raw estimate in the same
		 * units as the sample times, or Double.MIN_VALUE when fewer than two samples exist;
		 * tackOnToStatusString compares these slots to choose between two activities.
		 */
		public String getEstTime( double[] xtrTimeInfo ) {
			if( timesOfSample.size() < 2 ) {
				xtrTimeInfo[0] = Double.MIN_VALUE;
				return ApplicationMessages.getString("VolumeStack.calculatingTimeRemaining");
			}
	
			// Each adjacent pair yields a time-per-percent rate, each rate is multiplied by the
			// percentage still left after the newest sample, and the products are averaged.
			// Example: samples (0, 10), (60000, 20), (120000, 30) in milliseconds give 6000 per
			// percent twice; 70 percent remain, so each product is 420000 and the average is
			// 420000, which is 7 minutes.
			double totalTime = 0;
			for( int i = 0; i <= timesOfSample.size() - 2; i++ ) {
				long time1 = timesOfSample.get( i+1 ).longValue();
				long time2 = timesOfSample.get( i ).longValue();
				long pm1 = percents.get( i+1 ).longValue();
				long pm2 = percents.get( i ).longValue();
			
				// The divisor is never zero because addSample does not store two equal
				// neighbouring percentages; a falling percentage gives a negative rate.
				double timePerPercent = (time1 - time2);
				timePerPercent = timePerPercent / (pm1 - pm2);
				// Every pair is projected from the newest sample's percentage, not from the pair's
				// own end point.
				totalTime += (timePerPercent * (100 - percents.get( percents.size()-1).longValue()) );	
			}
			double timeRemaining = totalTime / (timesOfSample.size() - 1);
			xtrTimeInfo[0] = timeRemaining;
					
			// Each unit is computed separately from the whole remainder and capped at 99999, and
			// the first unit whose count exceeds 1 is chosen. Example: 36 hours gives 1 day, which
			// is not above 1, so the hours text with 36 is returned; 90 seconds gives 1 minute and
			// falls through to 90 seconds.
			long daysRemaining = (long) Math.min(Math.floor(timeRemaining / 1000 / 60 / 60 / 24), 99999);
			long hoursRemaining = (long) Math.min(Math.floor(timeRemaining / 1000 / 60 / 60), 99999);
			long minutesRemaining = (long) Math.min(Math.floor(timeRemaining / 1000 / 60), 99999);
			long secondsRemaining = (long) Math.min(Math.floor(timeRemaining / 1000), 99999);
			if( daysRemaining > 1 ) {
				return PluralMessage.getFormattedString("VolumeStack.daysRemaining", daysRemaining);				
			} else if( hoursRemaining > 1 ) {
				return PluralMessage.getFormattedString("VolumeStack.hoursRemaining", hoursRemaining);
			} else if( minutesRemaining > 1 ) {
				return PluralMessage.getFormattedString("VolumeStack.minutesRemaining", minutesRemaining);
			} else if( secondsRemaining > 1 ) {
				return PluralMessage.getFormattedString("VolumeStack.secondsRemaining", secondsRemaining);
			} else {			
				return ApplicationMessages.getString("VolumeStack.lessThanOneSecondRemaining");
			}
		}	
		/**
		 * Called when the activity is no longer detected, so a later run starts without stale
		 * samples from an earlier one.
		 */
		public void clearAll() {
			timesOfSample.clear();
			percents.clear();
		}
	
	}
	/**
	 * Groups one estimator per tracked activity; the resync, restripe and restride checks each add
	 * samples only to their own member.
	 */
	public class estimatedCollection {
		public estimatedTimeBeforeDone estTimeForResync = new estimatedTimeBeforeDone();
		public estimatedTimeBeforeDone estTimeForRestripe = new estimatedTimeBeforeDone();
		public estimatedTimeBeforeDone estTimeForRestride = new estimatedTimeBeforeDone();
	}
	/**
	 * Holds an empty array unless the constructor read connections under canDo65Stuff.
	 */
	public iSCSIConnection[] getIscsiConnections() {
		return iScsiConnections;
	}
	/**
	 * Returns a list only for Fibre Channel or IET iSCSI transports; otherwise it returns a fresh
	 * empty list. Results are cached in fcConnections keyed by glbl.hashCode(), so repeated calls
	 * with an unchanged Global return the same list instance without recomputing. Any change a
	 * caller makes to that list shows on later calls.
	 */
	public ArrayList<FibreChannelConnection> getFibreChannelConnections( Global glbl ) {
		if (glbl == null || (!isTransportFibreChannel() && !isTransportIETISCSI())) {
			return new ArrayList<FibreChannelConnection>();
		}
		
		// reuse the cached connections while the global has not changed
		if( VolumeStack.this.globalHash == glbl.hashCode()) {
			return fcConnections;
		} else {
			// The hash is recorded and the cache replaced before it is refilled, so the new list
			// is what later calls with this Global receive.
			VolumeStack.this.globalHash = glbl.hashCode();
			fcConnections = new ArrayList<FibreChannelConnection>();
		}
		
		// A boot volume is matched through each Client_Auth whose boot volume id is this id, with
		// no ACL passed. Other volumes are matched through their ACLs, pairing each ACL auth id
		// with Client_Auth entries whose volume list id equals it.
		if (isBootVolume( glbl )) {
			Client_Auth[] clientAuths = glbl.getClientAuth();
			for (Client_Auth tmpAuth : clientAuths) {
				if (tmpAuth.getBootVolumeId().equals( getId() )) {
					fcConnections.addAll( getFcConnectionsForServerNode( glbl, tmpAuth, null ));
				}
			}
		}
		else {
			VolumeAcl[] acls = getAclArray();
			for (int i=0; i < acls.length; i++) {
				VolumeAcl currentAcl = acls[i];
				Id currentAuthId = currentAcl.getAuthId();
				
				Client_Auth[] clientAuths = glbl.getClientAuth();
				for (int j=0; j < clientAuths.length; j++) {
					if (clientAuths[j].getVolumeListId().equals( currentAuthId )) {
						fcConnections.addAll( getFcConnectionsForServerNode( glbl, clientAuths[j], currentAcl ));
					}
				}
			}
		}
		
		return fcConnections;
	}
	/**
	 * Builds connections only through the device found by getActiveFCNode and the transport server
	 * registered under its serial number. A missing device, a missing server, or a server whose
	 * transport is down yields an empty list. Every nexus on every FC port whose server id equals
	 * the node's id adds one connection: it uses the ACL when one is given, or the node's boot LUN
	 * when no ACL is given and this is a boot volume.
	 */
	private ArrayList<FibreChannelConnection> getFcConnectionsForServerNode(Global glbl, Client_Auth serverNode, VolumeAcl volAcl) {
		ArrayList<FibreChannelConnection> tmpFcConnections = new ArrayList<FibreChannelConnection>();
		
		CNUSDevice activeTransportDevice = getActiveFCNode(glbl);
		if (activeTransportDevice != null ) {
			String activeDeviceSN = activeTransportDevice.getSerialNumber();
			TransportServer transportServer = glbl.getTransportServer(activeDeviceSN);
			if (transportServer == null ||  !transportServer.isTransportUp())
					return tmpFcConnections;
			
			List<TransportPort> transportPorts = transportServer.getFCPorts();			
		
			for (TransportPort port : transportPorts) {
				
				TransportNexus[] transportNexus = port.getNexuses();
				// Ports without nexuses are skipped rather than ending the scan.
				if (transportNexus == null)
					continue;
				
				for (int ii=0; ii < transportNexus.length; ii++) {
					if (transportNexus[ii].getServerId().equals( serverNode.getId() )) {
						if (volAcl != null) {
							tmpFcConnections.add( new FibreChannelConnection(transportNexus[ii],
									port,
									activeDeviceSN,
									getId(), volAcl, serverNode.getId()));							
						}
						else {
							if(isBootVolume( glbl )) {
								tmpFcConnections.add( new FibreChannelConnection(transportNexus[ii],
										port,
										activeDeviceSN,
										getId(), serverNode.getBootVolumeLun(),
										serverNode.getId(), true));
							}
						}
					}
				}
			}
		}
		return tmpFcConnections;
	}
	
	/**
	 * Groups the cached connections by the string form of their server id; within each list the
	 * order is that of getFibreChannelConnections.
	 */
	public HashMap<String, ArrayList<FibreChannelConnection>> getFcConnectionsByServer(Global glbl) {
		
		HashMap<String, ArrayList<FibreChannelConnection>> returnValue = new HashMap<String, ArrayList<FibreChannelConnection>>();
		ArrayList<FibreChannelConnection> tmpFcConnections = getFibreChannelConnections( glbl );
		Iterator<FibreChannelConnection> it = tmpFcConnections.iterator();
		while(it.hasNext()) {
			FibreChannelConnection tmpFcConn = it.next();
			String serverId = tmpFcConn.getServerId().toString();
			ArrayList<FibreChannelConnection> connForServer = returnValue.get(serverId);
			if (connForServer == null) {
				connForServer = new ArrayList<FibreChannelConnection>();
			}
			connForServer.add( tmpFcConn );
			// Putting the list back is needed only for a server's first connection, since later
			// ones add to the list already stored.
			returnValue.put( serverId, connForServer );
		}
		
		return returnValue;
	}

	/**
	 * A snapshot counts as shared when more than one top-level stack sits above it; a null result
	 * from the lookup counts as not shared.
	 */
	public boolean isSharedSnapshot( Global glbl ) {
		VolumeStack[] tops = getTopLevelVolumeStacks( glbl );
		if( tops != null ) {
			return tops.length > 1;
		} else {
			return false;
		}
	}
	/**
	 * A clone point is a stack with more than one parent id.
	 */
	public boolean isClonePoint() {
		return getParentIds().size() > 1;
	}
	/**
	 * tackOnToStatusString reads the stack set here and reports its resync or restripe progress
	 * against this stack's own.
	 */
	protected void setAutoGeneratedSnapshotChildStack( VolumeStack childStack ) {
		_autoGeneratedSnapshotChildStack = childStack;
	}
	protected VolumeStack getAutoGeneratedSnapshotChildStack() {
		return _autoGeneratedSnapshotChildStack;
	}
	public long getInitialQuota() {
		return initial_quota;
	}
	public long getReserveQuota() {
		return reserve_quota;
	}
	public long getScratchQuota() {
		return scratch_quota;
	}
	/**
	 * Reads fields strictly in the order the message carries them. Every canDoXXStuff test must
	 * match what the sender wrote, and locals that are read and then ignored exist only to move
	 * past their bytes. Removing, adding or reordering any pop shifts every later field.
	 * Exceptions from the message or from nested constructors propagate to the caller.
	 */
	VolumeStack(Id id, Time time, long parentModelCacheLTime, Id parent_id,
			boolean this_is_top, boolean deleting, VolumeLockInfo lockInfo,
			DbdMessage message, Global glbl, boolean getFullVolumeInfo, boolean initAllVarsForWindows)
	throws Exception {

		super(id, time, parentModelCacheLTime, parent_id, this_is_top, deleting, lockInfo, getFullVolumeInfo, initAllVarsForWindows);

		//Set the name of this VolumeStack.
		setName( new Name(message, glbl) );

		cluster = new Id(message);
		nreplica = (int) message.pop_uint32();
		len = message.pop_uint64();
		// Without canDo70Stuff this stays 0, and getProvisionedAmount returns it directly only
		// when canDo90Stuff holds.
		if (glbl.canDo70Stuff()) {
			actual_provisioned_amount = message.pop_uint64();
		}
		quota_soft = message.pop_uint64();
		quota_hard = message.pop_uint64();
		if (glbl.canDo70Stuff()) {
			initial_quota = message.pop_uint64();
			reserve_quota = message.pop_uint64();
			scratch_quota = message.pop_uint64();
			thin_provision = message.pop_bool();
		}
		do_checksum = message.pop_bool();
		if (glbl.canDo65Stuff()) {
			// This name is read only to advance past it.
			Name tmp1Name = new Name(message, glbl);
		}
		description = new Name(message, glbl);
		// The ACL count is read as an unsigned 32-bit value and narrowed to int before sizing the
		// array.
		int count_acls = (int) message.pop_uint32();

		volume_acl = new VolumeAcl[count_acls];

		for (int i = 0; i < volume_acl.length; ++i) {
			volume_acl[i] = new VolumeAcl(message, glbl);
		}
		// Without canDo65Stuff the connection array keeps its empty default.
		if (glbl.canDo65Stuff()) {
			iScsiConnections = new iSCSIConnection[(int) message.pop_uint32()];
			for (int inum = 0; inum < iScsiConnections.length; inum++) {
				iScsiConnections[inum] = new iSCSIConnection(message, glbl);
			}
		}
		// Without canDo41Stuff, scheduleId keeps its Id(0) default, which getScheduleId and
		// isScheduledSnapshot then work from.
		if (glbl.canDo41Stuff() )
			scheduleId = new Id(message);

		// copy_of_rc, current_sync_rc and copy_status_rc stay null when canDo42Stuff is false, so
		// isRemoteCopy_RC checks that capability before touching copy_of_rc.
		if (glbl.canDo42Stuff()) {
			is_backupCopy_rc = message.pop_bool();
			copy_of_rc = new Remote_Id_Pair(message, glbl);
			if (glbl.canDo65Stuff()) {
				watermark_group_md5 = new MD5( message );
				watermark_volume_id = new Id(message);
				watermark_group_name = new Name(message, glbl);
				watermark_volume_name = new Name(message, glbl);				
			}
			if (glbl.canDo63Stuff()) {
				copy_start = message.pop_uint64();
				copy_status = message.pop();
			}
			current_sync_rc = new Window(message);
			if (glbl.canDo63Stuff()) {
				copy_update = message.pop_uint64();
				copy_pages = message.pop_uint64();
				copy_working_mgr_id = message.pop_uint64();
				copy_working_window = new Window(message);
				copy_working_cursor = message.pop_uint64();
				copy_working_update = message.pop_uint64();
				copy_working_pages = message.pop_uint64();				
			}
			copy_status_rc = new Name(message, glbl);

			// The value is read only to advance past it.
			long tmpUtime = message.pop_uint64();
		}
		// These three values, and the PGR list below, are decoded but not kept; they must still be
		// read so that later fields line up.
		if ( glbl.canDo63Stuff() ) {
			DbString tmpDbStr1 = new DbString(message);
			boolean tmpBool1 =  message.pop_bool();
			long tmpUint641 = message.pop_uint64();
		}
		if (glbl.canDo65Stuff()) {
			long tmpInt641 = message.pop_uint64();
			long tmpUint32_1 = message.pop_uint32();
			int inumPGRs = (int)message.pop_uint32();
			PGR[] pgrs = new PGR[inumPGRs];
			for( int i = 0; i < inumPGRs; i++ ) {
				pgrs[i] = new PGR(message, glbl);
			}
		}
		// Without canDo50Stuff the availability count defaults to 1 rather than 0.
		if (glbl.canDo50Stuff()) {
			nAvail = (int) message.pop_uint32();
		} else {
			nAvail = 1;
		}
		if( glbl.canDo50Stuff() )
			iSCSI_target_Secret = new DbString(message);
		if( glbl.canDo60Stuff() )
			iSCSI_iqn_name = new DbString(message);
		if (glbl.canDo60Stuff()) {
			wwn = message.pop_uint64();
		}
		if (glbl.canDo50Stuff()) {
			auto_grow = message.pop_uint64();
		}
		if (glbl.canDo90Stuff()) {
			long ext_bytes = message.pop_uint64();
		}
		if (glbl.canDo60Stuff()) {
			byte data_protection_level = message.pop();
			feature_usage = (int) message.pop_uint32();
			primaryStatus = message.pop();
		}
		if (glbl.canDo61Stuff()) {
			uio = message.pop_bool();
		}
		if (glbl.canDo80Stuff()) {
			boolean mark_lun_offline = message.pop_bool();
		}
		if (glbl.canDo90Stuff()) {
			boolean mark_lun_not_present = message.pop_bool();
		}
		// Stride, LU status and the nested PBNR and quiesce fields are read only under
		// canDo70Stuff. The PBNR group further requires canDo85Stuff, and one boolean inside it
		// requires canDo90Stuff.
		if (glbl.canDo70Stuff()) {
			attribute_ltime = message.pop_uint64();
			stride = (int) message.pop_uint32();
			int granularity = (int) message.pop_uint32();
			scsi_lu_status = message.pop();
			if (glbl.canDo85Stuff()) {
				_bPbnrEnabled = message.pop();
				_iPbnrN = (int) message.pop_uint32();
				_iPbnrK = (int) message.pop_uint32();
				if (glbl.canDo90Stuff()) {
					boolean delete_continuous_data = message.pop_bool();
				}
				_bQuiesced = message.pop();
				// Any positive byte marks the stack as quiesced.
				quiesced = (_bQuiesced > 0);
				associatedSnapId = new Id(message);
			}
		}

		if( glbl.canDo90Stuff() ) {
			long base_shared = message.pop_uint64();
			int listener_id = (int) message.pop_uint32();
			long sync_id      = message.pop_uint64();
		}

		// canDo120Stuff gates two separate reads. This one comes before the canDo100 and canDo110
		// groups, and the nexus list comes after them, matching the message order.
		if( glbl.canDo120Stuff() ) {
			int retPPSName = (int)message.pop_uint32();
		}
		// Only activeOptimizedServerId, transportStatus and transportType are kept from this
		// group; the two server values between them are read to advance.
		if( glbl.canDo100Stuff() ) {
			activeOptimizedServerId = message.pop_uint64();
			transportStatus   = message.pop();
			long active_server_lun = message.pop_uint64();
			long active_server_id = message.pop_uint64();
			transportType = message.pop();
		}

		// read in auto-tiering bit
		if( glbl.canDo110Stuff() ) {
			autoTiering = message.pop_bool();
			byte autoTieringFlags = message.pop();
			boolean isLunPresenceCheckFirstRun = message.pop_bool();
		}
		// Without canDo120Stuff, nexuses stays null and noOfNexus stays 0.
		if( glbl.canDo120Stuff() ) {
			noOfNexus = (int)message.pop_uint32();
			nexuses = new TransportNexus[noOfNexus];
			for( int i = 0; i < noOfNexus; i++ ) {
				nexuses[i] = new TransportNexus(message, glbl);
			}
		}

	} // end constructor


	private TransportNexus[] nexuses;
	public TransportNexus[] getNexuses() {
		return nexuses;
	}

	public byte getTransportType() {
		return transportType;
	}

	/**
	 * True for TRANSPORT_STATUS_NONE (0) and TRANSPORT_STATUS_ACTIVE_NONOPTIMIZED (2), so a stack
	 * that passes isTransportIETISCSI also passes this test. getIcon tests the IET case before
	 * this one, so value 2 takes the IET branch there.
	 */
	public boolean isTransportISCSI() {
		return ((transportType == TRANSPORT_STATUS_NONE) || (transportType == TRANSPORT_STATUS_ACTIVE_NONOPTIMIZED));
	}
	public boolean isTransportIETISCSI() {
		return ((transportType == TRANSPORT_STATUS_ACTIVE_NONOPTIMIZED));
	}

	/**
	 * Compares transportType with 1; since the iSCSI tests accept only 0 and 2, a Fibre Channel
	 * stack passes neither of them.
	 */
	public boolean isTransportFibreChannel() {
		return transportType == 1;
	}
	private boolean autoTiering = false;
	private int noOfNexus;

	/**
	 * Returns true once some ACL's auth id matches a Client_Auth volume list id and an active FC
	 * node is found. getActiveFCNode does not depend on the ACL, so the result is the same for any
	 * matching ACL. A null Global, or no matching ACL, gives false.
	 */
	public boolean hasFcActivePaths( Global glbl ) {
		if (glbl != null) {
			for (int i=0; i < volume_acl.length; i++) {
				Id currentAuthId = volume_acl[i].getAuthId();
				
				Client_Auth[] clientAuths = glbl.getClientAuth();
				for (int j=0; j < clientAuths.length; j++) {
					if( clientAuths[j].getVolumeListId().equals( currentAuthId ) ) {
						// Acl is known to a client, see if the LFS is still known
						if (getActiveFCNode( glbl ) != null) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Takes lock info from this stack when it is a top volume, otherwise from the first scratch
	 * stack that has any. It then returns the first device registered for this system id whose
	 * connection address matches that lock info. It returns null for a null Global, missing lock
	 * info or no matching device.
	 */
	public CNUSDevice getActiveFCNode( Global glbl ) {
		if (glbl != null) {
			HydraDataModel dm = HydraDataModel.getOurDataModel();
			VolumeLockInfo tmpLockInfo = null;
			if( !volumeIsTop( glbl ) ) {
				ArrayList<VolumeStack> scratchSpaces = glbl.getEachScratchVolumeStack( this );
				for( int i=0; i<scratchSpaces.size(); i++ ) {
					if( scratchSpaces.get( i ).getLockInfo() != null ) {
						tmpLockInfo = scratchSpaces.get( i ).getLockInfo();
						break;
					}
				}
			}
			else {
				tmpLockInfo = getLockInfo();
			}
				
			if (tmpLockInfo != null) {
				ArrayList<String> devicesForSystemId = dm.getDeviceListForSystemId(glbl.getSystemId());
				for (int kk=0; kk < devicesForSystemId.size(); kk++) {
					String currentSN = devicesForSystemId.get(kk);
					
					CNUSDevice device = dm.GetDeviceBySN( currentSN );
					if( device != null && tmpLockInfo.matchAddressSCSI( device.getConnectionAddress() ) )
						return device;
				}
			}
		}
		return null;
	}
	public boolean isPbnrEnabled() {
		return (_bPbnrEnabled == PBNR_ENABLED_STATE);
	}
	public int getPbnrN() {
		return _iPbnrN;
	}
	public int getPbnrK() {
		return _iPbnrK;
	}
	/**
	 * UNUSED (0) and AVAILABLE (2) count as available; NOT_AVAILABLE (3) and any other value do
	 * not. The status is read only under canDo70Stuff, so without it the default 0 reads as
	 * available.
	 */
	public boolean isAvailable() {
		return (scsi_lu_status == AVAILABLE || scsi_lu_status == UNUSED);
	}
	public byte getPrimaryStatus() {
		return primaryStatus;
	}
	/**
	 * feature_usage is a bit set read under canDo60Stuff; this method tests bit 0x01, and the
	 * following methods test 0x02, 0x04 and 0x08.
	 */
	public boolean isUsingClustering() {
		return (feature_usage & 0x01) != 0;
	}
	/**
	 * Returns this stack when its own bit 0x02 is set. Otherwise, unless checkOnlyDirectVolumes is
	 * true, it returns the first schedule of type 0 targeting this volume id; null means not in
	 * use. Callers can tell direct use from schedule-driven use by the result's class, and glbl
	 * must be non-null when the schedule search runs.
	 */
	public Object isUsingManagedSnap(boolean checkOnlyDirectVolumes, Global glbl) {
		if ((feature_usage & 0x02) != 0) {
			return this;
		}
		if( !checkOnlyDirectVolumes ) {
			Schedule[] schedules = glbl.getSchedules();
			for (int i = 0; i < schedules.length; i++) {
				if (schedules[i].GetScheduleType() == 0
						&& schedules[i].volumeId.equals(getId())) {
					return schedules[i];
				}
			}			
		}
		return null;
	}
	/**
	 * Same pattern as isUsingManagedSnap, but it tests bit 0x04 and accepts schedules of type 1 or
	 * 2.
	 */
	public Object isUsingRmtCP(boolean checkOnlyDirectVolumes, Global glbl) {
		if ((feature_usage & 0x04) != 0) {
			return this;
		}
		if( !checkOnlyDirectVolumes ) {
			Schedule[] schedules = glbl.getSchedules();
			for (int i = 0; i < schedules.length; i++) {
				if (	(schedules[i].GetScheduleType() == 1
							|| schedules[i].GetScheduleType() == 2)
						&& schedules[i].volumeId.equals(getId()))
				{
					return schedules[i];
				}
			}	
		}
		return null;
	}
	/**
	 * Bit 0x08 is honoured only when the Global passes canDo61Stuff; a null Global gives false.
	 */
	public boolean isUsingManualSnapshot(Global glbl) {
		if (glbl != null && glbl.canDo61Stuff()) {
			return (feature_usage & 0x08) != 0;
		} else {
			return false;
		}
	}
	/**
	 * Starts from the manual text and switches to the generic schedule text when a schedule id is
	 * set. It uses the named format when that schedule can still be found, so a schedule no longer
	 * in the Global still reads as schedule-created.
	 */
	public String getCreatedBy( Global glbl) {
		String createdBy = ApplicationMessages.getString("VolumeStack.createdManual");
		if( !getScheduleId().isNone() ) {
			createdBy = ApplicationMessages.getString("VolumeStack.createdBySchedule");
			Schedule schedule = glbl.getSchedule( getScheduleId() );
			if (schedule != null) {
				createdBy = ApplicationMessages.getFormattedString("VolumeStack.createdByScheduleFormat",
						new Object[] {schedule.getScheduleName().toString()});
			}
		}
		return createdBy;
	}
	/**
	 * Returns unsigned hex with no leading zeros: 255 gives "ff", and a negative value prints as
	 * its 16-digit two's complement.
	 */
	public String getWWN() {
		return Long.toHexString( wwn );
	}
	public boolean isRemoteBackup_RC() {
		return is_backupCopy_rc;
	}
	/**
	 * copy_of_rc is read only when canDo42Stuff holds, because it stays null otherwise; a remote
	 * copy is a stack whose other_id is set.
	 */
	public boolean isRemoteCopy_RC( Global glbl ) {
		if (glbl.canDo42Stuff() && !this.copy_of_rc.other_id.isNone()) {
			return true;
		}
		return false;
	}
	/**
	 * An empty string means no remote-copy status text was read.
	 */
	public String getError_RC() {
		if (copy_status_rc != null) {
			return copy_status_rc.toString();
		}
		return "";
	}
	/**
	 * Returns 0 when no sync window was read.
	 */
	public long getPercentDone_RC() {
		if (current_sync_rc != null) {
			return current_sync_rc.getPercent();
		}
		return 0;
	}
	public Id getScheduleId() {
		return scheduleId;
	}
	/**
	 * True whenever the schedule id read from the message is not none.
	 */
	public boolean isScheduledSnapshot() {
		if( getScheduleId().isNone() ) {
			return false;
		} else {
			return true;
		}
	}
	public long getCopyStartTime() {
		return copy_start;
	}
	public byte getCopyStatus() {
		return copy_status;
	}
	public long getCopyUpdate() {
		return copy_update;
	}
	public long getCopyPages() {
		return copy_pages;
	}
	public long getCopyWorkingMgrId() {
		return copy_working_mgr_id;
	}
	public Window getCopyWindow() {
		return current_sync_rc;
	}
	public Window getCopyWorkingWindow() {
		return copy_working_window;
	}
	public long getCopyWorkingCursor() {
		return copy_working_cursor;
	}
	public long getCopyWorkingUpdate() {
		return copy_working_update;
	}
	public long getCopyWorkingPage() {
		return copy_working_pages;
	}
	public long getAttributeLTime() {
		return attribute_ltime;
	}
	public boolean isQuiesced() {
		return quiesced;
	}
	/**
	 * Falls back to the local system id when the remote id is none, the remote group is unknown,
	 * or the lookup throws. Otherwise it returns the remote group's name.
	 */
	public static String getRemoteGroupNameString( systemIdDataModel smdml, Id remoteId  ) {
		String systemId = smdml.getSystemID();
		if (!remoteId.isNone()) {
			try {
				RemoteManagementGroup remoteMg = smdml.getGlobal().getRemoteMGInfo(remoteId);
				if( remoteMg != null )
					systemId = remoteMg.getRMGName().toString();
			} catch( Exception e ) {
				// keep the local system id
			}
		}
		return systemId;
	}

	/**
	 * Starts from the remote-copy role text and wraps it in the clone-point format or, failing
	 * that, the shared format. It wraps once more for quiesced snapshots; a top volume never gets
	 * the app-managed wrapper.
	 */
	public String getTypeString(Global glbl) {
		String volType = remoteCopyDisplayStr(glbl);
		if( isClonePoint() ) {
			volType = ApplicationMessages.getFormattedString("VolumeStack.clonePointFormat", new Object[] {volType});
		} else if( isSharedSnapshot( glbl ) ) {
			volType = ApplicationMessages.getFormattedString("VolumeStack.sharedFormat", new Object[] {volType});
		}
		if( !volumeIsTop(glbl) && isQuiesced() ) {
			volType = ApplicationMessages.getFormattedString("VolumeStack.appManagedFormat", new Object[] {volType});
		}
		return volType;
	}
	/**
	 * Top volumes are remote or primary according to their backup flag. Snapshots that are remote
	 * copies read as remote, or as primary-and-remote when copies of them exist elsewhere; all
	 * others read as primary. Without canDo42Stuff the role is not applicable.
	 */
	private String remoteCopyDisplayStr(Global glbl) {
		if( !glbl.canDo42Stuff() ) {
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		if( volumeIsTop( glbl ) ) {
			if( this.isRemoteBackup_RC() ) {
				return ApplicationMessages.getString("VolumeStack.remoteCopyRemote");
			}
			else {
				return ApplicationMessages.getString("VolumeStack.remoteCopyPrimary");
			}
		} else if( isRemoteCopy_RC( glbl ) ) {
			String volType = ApplicationMessages.getString("VolumeStack.remoteCopyRemote");
		    if( getListOfSnapshotsThatAreCopies(glbl).size() > 0 ) {
		    	volType =  ApplicationMessages.getString("VolumeStack.remoteCopyPrimaryAndRemote");
		    }
		    return volType;
		} else {
			return ApplicationMessages.getString("VolumeStack.remoteCopyPrimary");
		}
	}
	/**
	 * Both names default to not-applicable. The snapshot name is first taken from the stored
	 * remote-copy name, then replaced by the live name when the primary group's model and volume
	 * can be found. tmpSystemId selects the local model used to resolve the primary group's name.
	 */
	public RCPair getPrimaryMgNameAndSnapNameOfThisRcCopy(String tmpSystemId) {
		String primaryGroupName = ApplicationMessages.getString("CommonText.notApplicable");
		String primarySnapName = ApplicationMessages.getString("CommonText.notApplicable");
		
		if (copy_of_rc == null) {
			return new RCPair(primaryGroupName, primarySnapName);
		}
		// Start out with the snapshot name recorded in the remote copy information
		if (copy_of_rc.other_name.toString() != null && copy_of_rc.other_name.toString().length() > 0) {
			primarySnapName = copy_of_rc.other_name.toString();
		}
		systemIdDataModel tmpdml = HydraDataModel.getOurDataModel().getSystemIdModel( tmpSystemId );
		if (tmpdml != null && tmpdml.getGlobal() != null) {
			primaryGroupName = getRemoteGroupNameString(tmpdml, copy_of_rc.grp_id);
			// The resolved group name is the key for the remote model, so this lookup succeeds
			// only when that name matches a system id in the data model.
			systemIdDataModel remoteSystemIdDatamodel = HydraDataModel.getOurDataModel().getSystemIdModel(primaryGroupName);
			if (remoteSystemIdDatamodel != null && remoteSystemIdDatamodel.getGlobal() != null) {
				Volume tmpVolSnap = null;
				try {
					tmpVolSnap = remoteSystemIdDatamodel.getGlobal().getVolume(copy_of_rc.other_id);
				}
				catch (Exception e) {
					//Give up attempt to get the primary snapshot id, go on
				}
				if (tmpVolSnap != null) {
					primarySnapName = tmpVolSnap.getVolumeName().toString();
				}
			}
		}
		
		return new RCPair(primaryGroupName, primarySnapName);
	}
	/**
	 * Gathers (group, snapshot name) pairs for copies of this stack from three sources. When the
	 * model is this group, it uses the ids in rc_parent_of; in other groups, it uses remote-copy
	 * stacks whose source id is this id; and it uses local rc display records naming this id.
	 * Groups without a Global or without canDo42Stuff are skipped, and contains drops duplicates
	 * according to RCPair equality.
	 */
	public ArrayList<RCPair> getListOfSnapshotsThatAreCopies(Global glbl) {
		
		ArrayList<RCPair> returnList = new ArrayList<RCPair>();
		
		// Check all known management groups and see if any volume is a copy of us
		ArrayList<String> sysIdmembers = HydraDataModel.getOurDataModel().getSystemIdList();
		for (int i=0; i<sysIdmembers.size(); i++) {
			systemIdDataModel tmpdml = HydraDataModel.getOurDataModel().getSystemIdModel( sysIdmembers.get(i) );
			if (tmpdml==null || tmpdml.getGlobal()==null || !tmpdml.getGlobal().canDo42Stuff()) {
				continue;
			}
			if( tmpdml.getGlobal().getSystemId().toString().equals( glbl.getSystemId().toString() ) ) {
				for( int jj=0; jj<rc_parent_of.size(); jj++ ) {
					RCPair newCopyNamePair = new RCPair(tmpdml.getSystemID(),
										glbl.getVolume( rc_parent_of.get( jj ) ).getVolumeName().toString() );
					if( !returnList.contains( newCopyNamePair ) )
						returnList.add( newCopyNamePair );
				}
			} else {
				Volume[] allvols = tmpdml.getGlobal().getVolumes();
				for( int i2=0; i2<allvols.length; i2++ ) {
					if( allvols[i2] == null ) {
						// no volume at this index
					} else if( !(allvols[i2] instanceof VolumeStack) ) {
						// not a volume stack
					} else if( !( (VolumeStack) allvols[i2] ).isRemoteCopy_RC( tmpdml.getGlobal() ) ) {
						// not a remote copy
					} else {
						VolumeStack v2 = (VolumeStack) allvols[i2];
						// A stack in another group counts only when its source id is this id and
						// its source group resolves to this group's system id.
						if( v2.copy_of_rc.other_id.equals( getId() ) &&
								getRemoteGroupNameString( tmpdml, v2.copy_of_rc.grp_id ).equals( glbl.getSystemId() )) {
							RCPair newCopyNamePair = new RCPair(tmpdml.getSystemID(),
																	allvols[i2].getVolumeName().toString() );
							if( !returnList.contains( newCopyNamePair ) )
								returnList.add( newCopyNamePair );
						}
					}
				}
			}

		}
		systemIdDataModel tmpdml = HydraDataModel.getOurDataModel().getSystemIdModel( glbl.getSystemId() );
		if (tmpdml==null || tmpdml.getGlobal()==null) {
			return returnList;
		}

		// Now check the list of direction copies we are aware of
		display_rc_info rcDisplayInfo[] = tmpdml.getGlobal().getRcDisplayInfoArray();

		RCPair returnPair = null;
		for( int i=0; i<rcDisplayInfo.length; i++ ) {
			if( getId().equals( rcDisplayInfo[i].getLocalVolumeId() ) ) {
				//our id is in there as a local id, so we are backed up on this list
				String rcOtherSystemID = getRemoteGroupNameString( tmpdml, rcDisplayInfo[i].getRc_info().grp_id );
				if( rcOtherSystemID == null || HydraDataModel.getOurDataModel().getSystemIdModel( rcOtherSystemID ) == null ||
						mgRecreated( tmpdml, HydraDataModel.getOurDataModel().getSystemIdModel( rcOtherSystemID ) ) ) {
					// Mg has been recreated or is not in the data model list
				} else {
					returnPair = new RCPair(rcOtherSystemID, rcDisplayInfo[i].getRc_info().other_name.toString() );
					if( !returnList.contains( returnPair ) ) {
						returnList.add( returnPair );
					}
				}
			}
		}

		return returnList;

	} //end getListOfSnapshotsThatAreCopies()
	
	/**
	 * Returns true when either Global is missing. Otherwise it returns false when smdml1 knows
	 * smdml2's group by MD5, and false when it knows it neither by MD5 nor by name. It returns
	 * true only when the group is known by name but not by its current MD5.
	 */
	public static boolean mgRecreated(systemIdDataModel smdml1, systemIdDataModel smdml2) {
		//check to see if this mg has been deleted and recreated (groups are identified by MD5)
		if( smdml1.getGlobal() == null || smdml2.getGlobal() == null) {
			return true;
		}
		else if( smdml1.getGlobal().getRemoteMGInfo( smdml2.getGlobal().getMD5() ) != null)
			return false;
		else if( smdml1.getGlobal().getRemoteMGInfo( new Name(smdml2.getGlobal().getSystemId()) ) == null )
			return false;
		else
			return true;
	}

	/**
	 * Builds an indented multi-line text report; numTabs sets the base indent, and nested sections
	 * add one or two levels.
	 */
	public String toString(Global glbl, int numTabs ) {
		StringBuffer tmpbf = new StringBuffer();

		tmpbf.append( Global.createXSpaces(numTabs) +
				ApplicationMessages.getFormattedString("VolumeStack.nameFormat", new Object[] {getVolumeName().toString()}) +"\n" );

		tmpbf.append(Global.createXSpaces(numTabs) +
				ApplicationMessages.getFormattedString("VolumeStack.typeFormat", new Object[] {getTypeString( glbl )} ) +"\n");
		

		// Connection details, including per-server active FC paths, are printed only with
		// canDo100Stuff and at least one server on a public ACL.
		if (glbl.canDo100Stuff()) {
		
			//Connection Type
			tmpbf.append( Global.createXSpaces(numTabs)
					+ ApplicationMessages.getString("VolumeStack.connectionType") + getConnectionTypeAsString(glbl) + "\n" );
			
			List<String> volServerListToDisplay = getAllPublicVolumesServers( glbl );
		
			if( volServerListToDisplay != null && volServerListToDisplay.size() > 0 ) {
			
				if( isTransportFibreChannel() ) {
					String bootVolDisplayText = ApplicationMessages.getString("VolumeStack.bootVolume");
					boolean isBootVolume = isBootVolume( glbl );
					bootVolDisplayText += ( isBootVolume ? ApplicationMessages.getString("CommonText.Yes")
							                             : ApplicationMessages.getString("CommonText.No") );
					tmpbf.append( Global.createXSpaces(numTabs + 1) + bootVolDisplayText  + "\n" );
					
					//Active paths
					tmpbf.append( Global.createXSpaces(numTabs + 1) +
							ApplicationMessages.getString("VolumeStack.activePathsHeader") + "\n" );
					ArrayList<FibreChannelConnection> tmpFcConnections = this.getFibreChannelConnections( glbl );
					Iterator<FibreChannelConnection> it = tmpFcConnections.iterator();
					
					// serverList keeps servers in the order they are first seen for printing,
					// while the map groups the connections.
					ArrayList<Id> serverList = new ArrayList<Id>();
					HashMap<Id, ArrayList<FibreChannelConnection>> fcConnByServer = new HashMap<Id, ArrayList<FibreChannelConnection>>();
	
					while(it.hasNext()) {
						FibreChannelConnection tmpFcConn = it.next();
						Id tmpServerId = tmpFcConn.getServerId();
						if (!serverList.contains(tmpServerId))
							serverList.add(tmpServerId);
						ArrayList<FibreChannelConnection> connForServer = fcConnByServer.get(tmpServerId);
						if (connForServer == null) {
							connForServer = new ArrayList<FibreChannelConnection>();
						}
						connForServer.add( tmpFcConn );
						fcConnByServer.put( tmpServerId, connForServer );
					}
					
					Iterator<Id> it2 = serverList.iterator();
					while(it2.hasNext()) {
						Id currentServerId = it2.next();
						String serverName = ApplicationMessages.getString("CommonText.notApplicable");
						long bootLun = 0;
						int numPaths = 0;
						Client_Auth tmpAuth = glbl.getClientAuth(currentServerId);
						if (tmpAuth != null) {
							serverName = tmpAuth.getClient_AuthName().toString();
						}
						ArrayList<FibreChannelConnection> connForServer = fcConnByServer.get(currentServerId);
						if (connForServer != null) {
							// The LUN comes from the first connection's ACL; boot-volume
							// connections carry no ACL, so their line prints 0.
							VolumeAcl volAcl = connForServer.get(0).getVolumeAcl();
							if (volAcl != null) {
								bootLun = volAcl.getLUN();
							}
							numPaths = connForServer.size();
						}
						
						tmpbf.append( Global.createXSpaces(numTabs + 2) + serverName + " " + bootLun + " " + numPaths + "\n" );
					}
			
				}
			}
		}

		tmpbf.append( Global.createXSpaces(numTabs) +
					ApplicationMessages.getFormattedString("VolumeStack.descriptionFormat", new Object[] {this.description.toString()} ) +"\n");

		tmpbf.append( Global.createXSpaces(numTabs) +
				ApplicationMessages.getFormattedString("VolumeStack.replicationLevelFormat", new Object[] {getNetworkRaidText(glbl)} ) +"\n" );
		String volSize = ApplicationMessages.getString("CommonText.notApplicable");
		// A remote backup shows no size; others show len converted from pages to the largest
		// fitting unit.
		if( !isRemoteBackup_RC() ) {
			//size is known for this volume
			UnitConversion conv1 = new UnitConversion();
			volSize = conv1.fromPagesToLargestUnits( getLen() ).toString();
		}

		tmpbf.append( Global.createXSpaces(numTabs) +
				ApplicationMessages.getFormattedString("VolumeStack.sizeFormat", new Object[] {volSize}) +"\n" );


		String thinProvisionStr = getThinProvisonedString(glbl);		
		tmpbf.append( Global.createXSpaces(numTabs) +
				ApplicationMessages.getFormattedString("VolumeStack.provisioningFormat", new Object[] {thinProvisionStr}) +"\n" );
		

		// The secret is printed as one password character per character, so only its length is
		// shown.
		int secretLength = iSCSI_target_Secret.toString().length();
		String securitySecretStr = "";
		for( int It=0; It<secretLength ; It++ ) {
			securitySecretStr = securitySecretStr +
			ApplicationMessages.getString("VolumeStack.passwordCharacter");
		}
		tmpbf.append( Global.createXSpaces(numTabs) + ApplicationMessages.getFormattedString
				("VolumeStack.iscsiTargetSecretFormat", new Object[] {securitySecretStr}) +"\n" );

		if( volume_acl.length > 0 ) {
			if (glbl.canDo61Stuff())
				tmpbf.append( Global.createXSpaces(numTabs) + ApplicationMessages.getString("VolumeStack.includedInVolumeLists") + "\n" );
			else
				tmpbf.append( Global.createXSpaces(numTabs) + ApplicationMessages.getString("VolumeStack.associatedServers") + "\n" );
			for( int It=0; It<volume_acl.length; It++ ) {
				// ACL blocks are joined by newlines with none after the last, and snapshots pass
				// true as the third argument.
				tmpbf.append (  volume_acl[It].toString( glbl, numTabs + 1, !volumeIsTop( glbl ) ) );
				if( It<volume_acl.length-1 ) {
					tmpbf.append( "\n" );
				}
			}
		}
		return tmpbf.toString();
	}
	
	/**
	 * Saved space is the full unthinned allocation minus the hard quota or actual provisioned
	 * amount. Example: len 1000 pages with nreplica 2 gives 2000, and a hard quota of 300 times 2
	 * gives 600, so 1400 pages are reported as saved when thin or as savable when not. A zero or
	 * negative result, a null Global, or a Global without canDo70Stuff gives an empty string.
	 */
	public String getSavedSpace( Global glbl ) {
		if (glbl != null && glbl.canDo70Stuff()) {
			long savedSpace = getTotalProvisionedWithoutThinProvisioning( glbl ) - getHardQuotaOrActualProvisioned( glbl );
			if( savedSpace <=0 )
				return "";

			UnitConversion conv = new UnitConversion();						
			String value = conv.fromPagesToLargestUnits( savedSpace ).toString();
			String returnString;
			if (isThinProvisoned( glbl )) {
				returnString = ApplicationMessages.getFormattedString("VolumeStack.spaceSavedFormat", new Object[] {value});	
			}
			else
				returnString = ApplicationMessages.getFormattedString("VolumeStack.spaceSavableFormat", new Object[] {value});
			return returnString;

		} else {
			return "";
		}

	}
	/**
	 * Delegates to the Global overload; the assert runs only when assertions are enabled.
	 */
	public String getToolTipText( systemIdDataModel smdml ) {
		assert( smdml != null );
		return getToolTipText( smdml.getGlobal() );
	}
	/**
	 * Builds an HTML table tooltip with one bold label and value per row. glbl and the cluster for
	 * this stack must exist, since both are used directly after the assertions.
	 */
	public String getToolTipText( Global glbl ) {
		assert( glbl != null );
		Cluster cluster = glbl.getCluster( getCluster( glbl ) );
		assert( cluster != null );

		StringAndColor statusString = getStatusString();
		
		NumberFormat localizedPercent = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
		localizedPercent.setMinimumFractionDigits( 2 );
		localizedPercent.setMaximumFractionDigits( 2 );
		localizedPercent.setMinimumIntegerDigits( 1 );
		
		StringBuilder sb = new StringBuilder();
		
		// Placeholder {0} takes the label and {1} the value of each row.
		String rowFormat = "<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>";
		
		sb.append("<html><table cellpadding=0>");
		
		//Volume name
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.nameLabel"), getVolumeName().toString() }));
		
		//Cluster
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("BPClusterNICBondingTableRenderer.cluster"), cluster.getClusterName().toString() }));

		
		//Management Group
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.managementGroupLabelText"), glbl.getSystemId() }));

		//Description
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.descriptionLabel"), getDescription().toString() }));

		//Status
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.statusLabel"), statusString != null ? statusString.getStr() : ApplicationMessages.getString("VolumeStack.statusUnknown")} ));

		//Server
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.server"),getServersAsString(glbl)}));
		
		//Connection Type
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.connectionTypeLabelText"),getConnectionTypeAsString(glbl)}));

		
		//Type
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.typeLabel"), getTypeString(glbl)} ));

		//Provisioning
		sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
		                                                               {ApplicationMessages.getString("VolumeStack.provisioningLabel"), getThinProvisonedString(glbl) }));
		

		//Auto Tiering
		if (glbl.canDo110Stuff()) {
			// The auto-tiering row appears only with canDo110Stuff, the capability under which the
			// flag is read.
			sb.append(UserLocaleMessageFormat.format(rowFormat, new Object[] 
			                                                               {ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringLabelText"), isAutoTiering() ? ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBPermitText"):ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBNotPermitText")}));
		}
		sb.append("</table></html>");
		return sb.toString();
	}
	
	/**
	 * Returns the LUN of the ACL whose auth id equals authId, or -1 for a null argument or no
	 * match.
	 */
	public long getLUN( Global glbl, Id authId ) {	
		if( glbl == null || authId == null )
			return -1;
		VolumeAcl acls[] = getAclArray();
		if( acls != null ) {		
			for( VolumeAcl acl : acls ) {
				if( authId.equals( acl.getAuthId() ) )
					return acl.getLUN();
			}
		}
		return -1;
	}
	/**
	 * Lists a formatted name-and-LUN entry for each server that boots from this volume.
	 */
	private List<String> getAllBootVolumeServers( Global glbl ) {		
		List<String> outList = new ArrayList<String>();
		Client_Auth allAuths[] = glbl.getClientAuth();
		
		for( Client_Auth auth : allAuths ) {
			if( auth.getBootVolumeId() != null && auth.getBootVolumeId().equals( getId() )) {
				outList.add( ApplicationMessages.getFormattedString("VolumeStack.bootVolumeServerLunFormat", 
						new Object[]{auth.getClient_AuthName().toString(), auth.getBootVolumeLun()}));
			}
		}
		return outList;
	}
	/**
	 * Lists each user of each ACL's volume list as "server (LUN n)", so a server in several lists
	 * appears once per list. glbl.getVolumeList must find each ACL's list.
	 */
	private List<String> getAllPublicVolumesServers( Global glbl ) {		
		List<String> outList = new ArrayList<String>();
		VolumeAcl acls[] = getAclArray();

		if( acls != null ) {
			for( VolumeAcl acl : acls ) {
				ArrayList<Client_Auth> volListUsers = glbl.getVolumeList( acl.getAuthId() ).getListOfUsers( glbl );
				if (volListUsers != null) {
					for( Client_Auth tmpAuth : volListUsers ) {
						String serverName = tmpAuth.getClient_AuthName().toString();
						outList.add( serverName +" (LUN "+acl.getLUN()+")" );				
					}
				}
			}
		}

		return outList;
	}
	/**
	 * Merges public and boot entries, sorts them case-insensitively, and folds them left with the
	 * list format: for a, b, c the format is applied to (a, b), and then to that result with c. An
	 * empty list gives "".
	 */
	public String getServersAsString( Global glbl ) {
		String retStr = "";
		List<String> allPublicServers = getAllPublicVolumesServers( glbl );
		allPublicServers.addAll(getAllBootVolumeServers( glbl ) ) ;
		if( allPublicServers != null ) {
			Collections.sort( allPublicServers,  TableSorter.CASE_INSENSITIVE_COMPARATOR);
			for( int i=0; i<allPublicServers.size(); i++ ) {
				if( i==0 )
					retStr = allPublicServers.get( i );
				else
					retStr = ApplicationMessages.getFormattedString("VolumeStack.serverListFormat", new Object[] {retStr, allPublicServers.get( i )}); 
			}
		}
		return retStr;
	}
	/**
	 * A type is reported only when some server reaches the volume through an ACL; Fibre Channel is
	 * tested before iSCSI.
	 */
	public String getConnectionTypeAsString( Global glbl ) {
		List<String> allPublicServers = getAllPublicVolumesServers( glbl );
		if (allPublicServers != null && allPublicServers.size() > 0 ) {
			if (isTransportFibreChannel()) {
				return VolumeAcl.FIBRE_CHANNEL_CONNECT;
			}
			if (isTransportISCSI()) {
				return VolumeAcl.ISCSI_CONNECT;
			}	
		}
		return ApplicationMessages.getString("CommonText.notApplicable");
	}
	public long getQuotaSoft() {
		return quota_soft;
	}
	public long getQuotaHard() {
		return quota_hard;
	}
	
	/**
	 * Uses reserve_quota when the Global passes canDo70Stuff, and quota_hard otherwise, including
	 * for a null Global.
	 */
	public long getQuota( Global glbl ) {
		if (glbl != null && glbl.canDo70Stuff()) {
			return reserve_quota;
		} else {
			return quota_hard;
		}
	}
	/**
	 * Passing null selects quota_hard.
	 */
	public long getQuota() {
		return getQuota( null );
	}
	
	/**
	 * PBNR snapshots use the capped provisioned total; all others multiply the hard quota by the
	 * replica count.
	 */
	private long getHardQuotaOrActualProvisioned( Global glbl ) {
		if( usePbnrTechnique( glbl ) ) {
			return getTotalProvisionedLong( glbl );
		} else {
			return quota_hard * getNReplica( glbl );
		}
	}
	public Name getDescription() {
		return description;
	}
	public String getThinProvisonedString( Global glbl ) {
		String thinProvisionedStr = ApplicationMessages.getString("CommonText.notApplicable");
		if( glbl == null ) {
			return thinProvisionedStr;
		}
		else if ( isThinProvisoned(glbl) ) {
			thinProvisionedStr = ApplicationMessages.getString("VolumeStack.provisionThin");
		} else {
			thinProvisionedStr = ApplicationMessages.getString("VolumeStack.provisionFull");
		}
		return thinProvisionedStr;
	}
	
	public long getLen() {
		return len;
	}
	
    /**
     * With canDo90Stuff the amount read from the message is returned as it is. Otherwise PBNR
     * stacks scale the quota by (N+K)/N: N 4, K 1 and quota 1000 give 1250, and K 2 gives 1500,
     * while any K other than 1 or 2 throws. Non-PBNR stacks multiply the quota by the replica
     * count.
     */
    private long getProvisionedAmount(Global glbl) {
    	if (glbl.canDo90Stuff()) {
    		return actual_provisioned_amount;
    	} else {
            if( usePbnrTechnique( glbl ) ) {
                if( getPbnrK() == 1 )
                    return (long)(getQuota( glbl ) * ( (float) ( getPbnrN() + getPbnrK() ) / (float) getPbnrN() ));
                else if( getPbnrK() == 2 )
                    return (long)(getQuota( glbl ) * ( (float) ( getPbnrN() + getPbnrK() ) / (float) getPbnrN() ));
                else
                    throw new IllegalArgumentException( "Invalid PBNR K value (K = " + getPbnrK() + ")");
            } else {
                return getQuota( glbl ) * getNReplica( glbl );
            }
    	}
    }
    
    /**
     * Caps the provisioned amount at what the full length needs under the same scheme. Example:
     * PBNR with N 4, K 2 and len 800 gives a cap of 1200, so a provisioned 1500 is reported as
     * 1200; non-PBNR with len 800 and 2 replicas caps at 1600.
     */
    public long getTotalProvisionedLong(Global glbl) {
		long retval = getProvisionedAmount( glbl );

		if( usePbnrTechnique(glbl) ) {
            if( getPbnrK() == 1 ) {
            	if(retval > getLen() * ((float)(getPbnrN() + getPbnrK()) / (float)getPbnrN()) ) {
            		return (long)(getLen() * ((float)(getPbnrN() + getPbnrK()) / (float)getPbnrN()));
            	}
            }
			else if( getPbnrK() == 2 ) {
				if(retval > getLen() * ((float)(getPbnrN() + getPbnrK()) / (float)getPbnrN()) ) {
					return (long)(getLen() * ((float)(getPbnrN() + getPbnrK()) / (float)getPbnrN()));
				}                        	
			}
			else {
				throw new IllegalArgumentException( "Invalid PBNR K value (K = " + getPbnrK() + ")");
			}
		}
		else {
			if( retval > getLen() * getNReplica( glbl ) ) {
				return getLen() * getNReplica( glbl );
			}
		}

        return retval;
    }
	/**
	 * Supplies the per-stack value that getCompleteValue sums.
	 */
	private static interface SpecificValue {
		long getSpecificValue( Global glbl, All all, VolumeStack volStack );
	}	
	/**
	 * Sums getTotalProvisionedLong over a top volume and its snapshots, or returns a snapshot's
	 * own value.
	 */
	public long getCompleteTotalProvisioned( Global glbl ) {
		return getCompleteValue( glbl, null, false, new SpecificValue() {
			public long getSpecificValue(Global glbl, All all, VolumeStack volStack) {
				long provisioned = volStack.getTotalProvisionedLong(glbl);
				return provisioned;
			}			
		});
	}
	/**
	 * A top volume starts with its own value and adds each snapshot listed for it. A snapshot's
	 * list holds only itself, so its value is counted once. Ids whose volume is not a VolumeStack
	 * add nothing. With prevProvisioned, each counted stack also adds its scratch predecessor when
	 * one exists.
	 */
	private long getCompleteValue(Global glbl, All all, boolean prevProvisioned, SpecificValue v ) {
		
		long retval = 0;
		List<Id> parentIds = new ArrayList<Id>();

		if( volumeIsTop( glbl ) ) {
			parentIds.addAll( Volume.getSnapshotIds( getId().getIdAsString(), glbl.getSystemId() ) );
	        retval = v.getSpecificValue(glbl, all, this);
		} else {
			parentIds.add( getId() );
		}
		for( Iterator<Id> It = parentIds.iterator(); It.hasNext(); ) {
			Volume tmpVol = glbl.getVolume( It.next() );
			if( tmpVol instanceof VolumeStack ) {
				VolumeStack tmpStack = (VolumeStack) tmpVol;
		        retval += v.getSpecificValue(glbl, all, tmpStack);
		        
		        if (prevProvisioned) {
			        VolumeStack prev = tmpStack.getPrevPredStack_Scratch( glbl );
			        if( prev != null )
			            retval += v.getSpecificValue(glbl, all, prev);
		        }		        
			}
		}

		return retval;
	
	}
	/**
	 * Gives the allocation the stack would need without thin provisioning, using the same PBNR or
	 * replica scaling as getTotalProvisionedLong but from len alone.
	 */
	public long getTotalProvisionedWithoutThinProvisioning( Global glbl ) {
		if( usePbnrTechnique(glbl) ) {
			if( getPbnrK() == 1 ) {
				return (long)(getLen() * ( (float) ( getPbnrN() + getPbnrK() ) / (float) getPbnrN() ));
			} else if( getPbnrK() == 2 ) {
				return (long)(getLen() * ( (float) ( getPbnrN() + getPbnrK() ) / (float) getPbnrN() ));
			} else {
				throw new IllegalArgumentException( "Invalid PBNR K value (K = " + getPbnrK() + ")");
			}
		} else {
			return getLen() * getNReplica( glbl );
		}
	}
	/**
	 * Top volumes never use the PBNR scheme here, whatever their enabled flag.
	 */
	private boolean usePbnrTechnique( Global glbl ) {
		if( volumeIsTop( glbl ) )
			return false;
		else
			return isPbnrEnabled();		
	}

	/**
	 * Unlike getTotalProvisionedWithoutThinProvisioning, this ignores PBNR and always multiplies
	 * by the replica count.
	 */
	public long getMaxProvisionedLong(Global glbl) {
		return getLen() * getNReplica( glbl );
	}	
	/**
	 * Converts the id through its string form. Returns null when either argument is null or the
	 * volume is not a VolumeStack.
	 */
	public static VolumeStack getVolumeStack( Global glbl, unique_Id_Base volId ) {
		VolumeStack volStack = null;
		if (glbl != null && volId != null) {
			Id volIdObj = new Id(volId.getIdString());
			Volume volObj = glbl.getVolume(volIdObj);
			if (volObj instanceof VolumeStack) {
				volStack = (VolumeStack)volObj; 
			}
		}
		return volStack;
	}

	/**
	 * With canDo70Stuff the flag read from the message decides. Earlier Globals infer thin
	 * provisioning when len exceeds the hard quota, so len 1000 with quota 400 counts as thin.
	 */
	public boolean isThinProvisoned( Global glbl ) {
		if( glbl == null ) {
			return false;
		} else if ( glbl.canDo70Stuff() ) {
			return thin_provision;
		} else {
			if( getLen() > getQuota( glbl ) )
				return true;
			else
				return false;
		}
	}
	

	/**
	 * Applies to snapshots only. Deletion is blocked when this is the first non-deleting snapshot
	 * below the top volume, the chain two levels below is deleting, and some up store of the
	 * immediate chain is in condiction 2 or 3 with strongly authoritative, non-empty data. Shared
	 * snapshots and snapshots already deleting are not blocked.
	 */
	public boolean preventSnapshotDeletion( Global glbl ) {
		assert( !volumeIsTop(glbl) );
	
		if (getTopLevelVolumeStacks(glbl).length > 1) {
			return false;
		}
		
		if( isDeleting() )
			return false;
	
		// volumeChild must return a VolumeChain here, or the cast throws ClassCastException.
		VolumeChain prevChildChain = (VolumeChain) volumeChild( glbl );
		Volume prevChildVol = prevChildChain.volumeChild( glbl );
	
		if( !getPreviousNonDeletingStack( glbl ).volumeIsTop( glbl ) )
			return false;
	
		if( prevChildVol instanceof VolumeChain
				&& prevChildVol.isDeleting() ) {
			
			//This volume is the first non-deleting snapshot up the tree from our primary volume.
			//Check whether any up store on this volume chain is in condiction 2 or 3 and
			//still holds strongly authoritative, non-empty data.
	
			VolumeChain.Store[] chainStores = prevChildChain.getChainStores();			
			for (VolumeChain.Store curChainStore : chainStores) {
				Store store = glbl.getStore( curChainStore.getId() );
				if( store.isUp() && ( store.getCondiction( glbl ) == 2
						|| store.getCondiction( glbl )  == 3 )
						&& curChainStore.isStronglyAuthoritative() && !curChainStore.isEmpty() ) {
					return true;
				}
			}
		}
		
		return false;
		
	} //end preventSnapshotDeletion()
	//given a volume stack, find the previous volume stack up the tree that is not deleting
	private VolumeStack getPreviousNonDeletingStack( Global glbl ) {
		// Steps through the first predecessor each time, so every deleting stack on the path must
		// have at least one predecessor. The asserts run only when assertions are enabled.
		assert( !volumeIsTop( glbl ) );
		assert( getTopLevelVolumeStacks( glbl ).length == 1 );
		
		VolumeStack nonDeletingStack = getPrevPredStacks( glbl )[0];
		while( nonDeletingStack.isDeleting() )
			nonDeletingStack = nonDeletingStack.getPrevPredStacks( glbl )[0];
		
		return nonDeletingStack;
	}
	
	/**
	 * A null other stack is unequal; both values come from fields read under canDo65Stuff, or from
	 * their defaults.
	 */
	public boolean isWatermarkEqual(VolumeStack otherStack) {
		if (otherStack != null) {
			MD5 otherWatermarkGroupMd5 = otherStack.watermark_group_md5;
			Id otherWatermarkVolumeId = otherStack.watermark_volume_id;
			
			// only the group MD5 and volume id are compared, not the names
			return watermark_group_md5.equals( otherWatermarkGroupMd5 ) && 
					watermark_volume_id.equals( otherWatermarkVolumeId );
		}
		else {
			return false;
		}
	}
	
	public MD5 getOriginalMgMd5() {
		return watermark_group_md5;
	}
	
	public Name getOriginalMG() {
		return watermark_group_name;
	}

	public Id GetOriginalSnapId() {
		return watermark_volume_id;
	}
	public Name getOriginalSnap() {
		return watermark_volume_name;
	}

	/**
	 * Overwrites six fields with values resolved from related stacks, so getters such as
	 * getNReplica return the inherited value afterwards. It needs the stack links in glbl to be in
	 * place, and results change only when it is called.
	 */
	public void setInternalVars( Global glbl ) {
		auto_grow = getInternalAutogrow( glbl );
		cluster = getInternalCluster( glbl );
		do_checksum = getInternalDo_checksum( glbl );
		nreplica = getInternalNReplica( glbl );
		nAvail = getInternalNAvail( glbl );
		stride = getInternalStride( glbl );
	}	

	public int getStride( Global glbl ) {
		return stride;
	}
	/**
	 * Returns the first positive stride found walking down child stacks from this one, or this
	 * stack's own value when none is positive.
	 */
	private int getInternalStride(Global glbl) {
		VolumeStack tmpStack = this;
		while (tmpStack != null) {
			if( tmpStack.stride > 0 ) {
				return tmpStack.stride;
			}
			tmpStack = tmpStack.getNextChildStack( glbl );
		}
		return stride;
	}

	public long getAutogrow( Global glbl ) {
		return auto_grow;
	}
	/**
	 * With canDo70Stuff the stack keeps its own value, and with canDo63Stuff it uses the
	 * bottom-most child stack's value. Otherwise it keeps its own value.
	 */
	private long getInternalAutogrow( Global glbl ) {
		if( glbl.canDo70Stuff() )
			return auto_grow;

		if( glbl.canDo63Stuff() ) {
			VolumeStack tmpStack = this;
			while (tmpStack != null) {
				if( tmpStack.getNextChildStack( glbl ) == null ) {
					return tmpStack.auto_grow;
				}
				tmpStack = tmpStack.getNextChildStack( glbl );
			}
		}
		return auto_grow;
	}

	public Id getCluster( Global glbl ) {
		return cluster;
	}
	/**
	 * With canDo61Stuff, returns the first cluster id that is not none, walking down child stacks.
	 * Earlier Globals keep a set id, or take the first predecessor's cluster when the own id is
	 * none.
	 */
	private Id getInternalCluster(Global glbl) {
		if (glbl.canDo61Stuff()) {
			VolumeStack tmpStack = this;
			while (tmpStack != null) {
				if( !tmpStack.cluster.isNone() )
					return tmpStack.cluster;
				tmpStack = tmpStack.getNextChildStack( glbl );
			}
			return cluster;
		}

		VolumeStack pred_stacks[] = getPrevPredStacks( glbl );
		if( pred_stacks == null || pred_stacks.length == 0 )
			return cluster;
		else {
			// getCluster on the predecessor returns its stored field, not a value resolved again.
			if( !cluster.isNone() )
				return cluster;
			else
				return pred_stacks[0].getCluster( glbl );
		}
	}

	public boolean getDo_checksum( Global glbl ) {
		return do_checksum;
	}
	
	/**
	 * With canDo61Stuff, the bottom-most child stack's flag is used. Earlier Globals take the
	 * first predecessor's flag when a predecessor exists, whatever this stack's own value.
	 */
	private boolean getInternalDo_checksum(Global glbl) {
		if( glbl.canDo61Stuff() ) {
			VolumeStack tmpStack = this;
			while (tmpStack != null) {
				if( tmpStack.getNextChildStack( glbl ) == null )
					return tmpStack.do_checksum;
				tmpStack = tmpStack.getNextChildStack( glbl );
			}
			return do_checksum;
		}

		VolumeStack pred_stacks[] = getPrevPredStacks( glbl ) ;
		if( pred_stacks == null || pred_stacks.length == 0 ) {
			return do_checksum;
		} else {
			return pred_stacks[0].getDo_checksum( glbl );
		}
	}
	
	/**
	 * Converts logical pages to physical pages with the same scaling as provisioning: 100 pages
	 * with N 4 and K 1 give 125, and 100 pages with 3 replicas give 300.
	 */
	public long getPhysicalPages(long logicalPages, Global glbl) {
        if( usePbnrTechnique(glbl) ) {
            if( getPbnrK() == 1 )
                return (long)(logicalPages * ( (float) ( getPbnrN() + getPbnrK() ) / (float) getPbnrN() ));
            else if( getPbnrK() == 2 )
                return (long)(logicalPages * ( (float) ( getPbnrN() + getPbnrK() ) / (float) getPbnrN() ));
            else
                throw new IllegalArgumentException( "Invalid PBNR K value (K = " + getPbnrK() + ")");
        } else {
            return logicalPages * getNReplica( glbl );
        }
	}
	public int getNReplica( Global glbl ) {
		return nreplica;
	}
	
	/**
	 * With canDo61Stuff, returns the first positive replica count walking down child stacks.
	 * Earlier Globals use a positive own count, or else the first predecessor's count.
	 */
	private int getInternalNReplica(Global glbl) {
		if( glbl.canDo61Stuff() ) {
			VolumeStack tmpStack = this;
			while (tmpStack != null) {
				if( tmpStack.nreplica > 0 )
					return tmpStack.nreplica;
				tmpStack = tmpStack.getNextChildStack( glbl );
			}
			return nreplica;
		}

		VolumeStack pred_stacks[] = getPrevPredStacks( glbl );
		if( pred_stacks == null || pred_stacks.length == 0 )
			return nreplica;
		else {
			if( nreplica > 0 )
				return nreplica;
			else
				return pred_stacks[0].getNReplica( glbl );
		}
	}
	
	

	public int getNAvail( Global glbl ) {
		return nAvail;
	}
	
	/**
	 * Same resolution rule as getInternalNReplica, applied to nAvail.
	 */
	private int getInternalNAvail(Global glbl) {
		if( glbl.canDo61Stuff() ) {
			VolumeStack tmpStack = this;
			while (tmpStack != null) {
				if( tmpStack.nAvail > 0 )
					return tmpStack.nAvail;
				tmpStack = tmpStack.getNextChildStack( glbl );
			}
			return nAvail;
		}

		VolumeStack pred_stacks[] = getPrevPredStacks( glbl );
		if( pred_stacks == null || pred_stacks.length == 0 )
			return nAvail;
		else {
			if( nAvail > 0 )
				return nAvail;
			else
				return pred_stacks[0].getNAvail( glbl );
		}
	}
	public String getNAvailTextDisplay(Global glbl) {
		return getNAvailTextDisplay( getNAvail(glbl) );
	}

	public String getNetworkRaidText( Global glbl ) {
		return getNetworkRaidText( this, glbl, getNReplica( glbl ) );
	}

	public DbString get_iSCSI_target_secret() {
		return iSCSI_target_Secret;
	}

	/**
	 * Returns the ACL whose auth id equals the volume list id, or null.
	 */
	public VolumeAcl getVolumeAclForVolumeList( Id volumeListId ) {
		for (int i=0; i < volume_acl.length; i++) {
			if (volume_acl[i].getAuthId().equals( volumeListId ))
				return volume_acl[i];
		}
		return null;
	}
 
	public VolumeAcl[] getAclArray() {
		return volume_acl;
	}
	
	/**
	 * Reports the stack as unlicensed only after the time bomb has expired and the stack uses a
	 * feature that some store of its cluster has not registered. A missing cluster leaves every
	 * feature counted as registered. Only direct feature use counts, checked in the order
	 * clustering, managed snapshot, remote copy, manual snapshot.
	 */
	private boolean isUnavailableDueToTimeBombExpired(Global glbl) {
		if (glbl == null) {
			return false;
		}
		// only show volume as unavailable if the timebomb has expired and a used feature
		// is not registered on every store of the cluster
		if( glbl.isTimeBombExpired() ) {
			boolean clustering = true;
			boolean managedSnap = true;
			boolean rmtCp = true;
			boolean manualSnapshot = true;
		
			Cluster cluster = Cluster.getCluster( glbl, getCluster( glbl ).getIdAsString() );
			
			
			if( cluster != null ) {
				Cluster.Store[] clusterStores = cluster.getStores();
				for( int k = 0; k < clusterStores.length; k++ ) {
					// Stores not found in the Global are skipped and do not count against
					// registration.
					Store store = glbl.getStore( clusterStores[k].getStore() );
					if( store != null ) {
						if( !store.isRegisteredForClustering() ) {
							clustering = false;
						}
						if( !store.isRegisteredForManagedSnap() ) {
							managedSnap = false;
						}
						if( !store.isRegisteredForRmtCP() ) {
							rmtCp = false;
						}
						if( !store.isRegisteredForManualSnapshot(glbl) ) {
							manualSnapshot = false;
						}
					}
				}
			}
	
			if( isUsingClustering() && !clustering ) {
				return true;
			} else if( isUsingManagedSnap( true, glbl ) != null && !managedSnap ) {
				return true;
			} else if( isUsingRmtCP( true, glbl ) != null && !rmtCp ) {
				return true;
			} else if( isUsingManualSnapshot(glbl) && !manualSnapshot ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for a non-shared snapshot whose first predecessor is a top volume; with rcOnly, that
	 * top volume must also be a remote backup.
	 */
	public boolean isTopLevelSnapshot( Global glbl, boolean rcOnly ) {
		if( volumeIsTop( glbl ) )
			return false;

		if( getTopLevelVolumeStacks( glbl ).length != 1 ) {
			return false;
		}

		VolumeStack volTmp[] = getPrevPredStacks( glbl );

		if( rcOnly ) {
			if( volTmp[0].isRemoteBackup_RC() && volTmp[0].volumeIsTop( glbl ) ) {
				return true;
			}
		} else {
			if( volTmp[0].volumeIsTop( glbl ) ) {
				return true;
			} 
		}
		
		return false;
	}

	/**
	 * Empty until buildStatusString has run at least once.
	 */
	public StringAndColor getStatusString() {
		return realStatus;
	}

	/**
	 * Formats through FormattedCalendar for the pending snapshot status text.
	 */
	private String getStartDateTime( Calendar inCal ) {
		FormattedCalendar fmtCal = FormattedCalendar.fromCalendar( inCal );
		return fmtCal.toString();
	}

	/**
	 * Rebuilds realStatus from tackOnToStatusString. For top volumes it then adds
	 * application-managed snapshot job messages; for snapshots it adds consolidation and
	 * scratch-space status. The base part folded in comes from the latest assignStatusString call.
	 */
	public void buildStatusString( systemIdDataModel smdml ) {
		realStatus = tackOnToStatusString(smdml);
		if (volumeIsTop( smdml.getGlobal() )) {
			CIMOperation.ConcreteJobFromServer tmpJob = smdml.getServerInfo().getConcreteJob(this);
			if (tmpJob != null) {
				String snapshotName = tmpJob.getAssociatedSnapshotName( getVolumeName().toString() );
				assert( snapshotName != null );
				// The job names the snapshot it creates, and messages are added only while that
				// snapshot is missing or neither quiesced nor deleting. A volume found by that
				// name must be a VolumeStack for the casts.
				Volume nextSnapChain = smdml.getGlobal().getAnyVolume(new Name(snapshotName));
				if( (nextSnapChain == null) || (!((VolumeStack)nextSnapChain).isQuiesced() && !((VolumeStack)nextSnapChain).isDeleting()) ) {

					if (tmpJob.hasJobCompleted()) {
						// If the snapshot was not created because of an error and the message is
						// actually different from the default, add the message to status for
						// further user investigation.
						if( !"Operation succeeded.".equals( tmpJob.getExitDescription() ) ) {
							realStatus.combine( new StringAndColor( ApplicationMessages.getFormattedString(
									"VolumeStack.appManagedSnapshotFailed", new Object[] {snapshotName, tmpJob.getExitDescription()}) ),
									ApplicationMessages.getString("VolumeStack.statusCombineFormat") );
						}
					}
					else {
						realStatus.combine( new StringAndColor( ApplicationMessages.getFormattedString(
								"VolumeStack.appManagedSnapshotPending", new Object[] {snapshotName}) ),
								ApplicationMessages.getString("VolumeStack.statusCombineFormat") );
						realStatus.combine( new StringAndColor( ApplicationMessages.getFormattedString(
								"VolumeStack.startedOn", new Object[] {getStartDateTime( tmpJob.getStartCalendar() )}) ),
								ApplicationMessages.getString("VolumeStack.statusCombineFormat") );
					}
				}
			}
		}
		
		// Make sure there is only one consolidating node displayed at any one time.
		if (smdml.getGlobal() != null && !volumeIsTop( smdml.getGlobal() )) {
			// Walks down the chains below this snapshot, skipping stack nodes. The first chain
			// must be a non-deleting anchor, or the walk stops, and the walk moves on only past
			// deleting chains. A later chain that is not an anchor replaces the status with the
			// consolidating text. Example: an anchor followed by a deleting non-anchor chain shows
			// consolidating, while a deleting anchor there lets the walk continue.
			Volume curChild = volumeChild( smdml.getGlobal() );
			boolean consolidating = false;
			loop:
			while (curChild != null) {
				if (curChild instanceof VolumeChain) {
					VolumeChain vc = (VolumeChain)curChild;
					if (consolidating) {
						if (!vc.isAnchor()) {
							realStatus = new StringAndColor( ApplicationMessages.getString("VolumeStack.snapshtConsolidatingStatus"), null );
							break loop;
						}
					}
					else {
						consolidating = true;
						if (vc.isDeleting() || !vc.isAnchor()) {
							break loop;
						}
					}
				}
				
				curChild = curChild.volumeChild( smdml.getGlobal() );	// To skip any VolStacks
				
				while (curChild != null && curChild instanceof VolumeStack) {
					curChild = curChild.volumeChild( smdml.getGlobal() );
				}
				
				// The cast relies on every non-stack node below being a chain.
				if (curChild != null && !((VolumeChain)curChild).isDeleting()) {
					// Only continue past a deleting chain.
					break loop;
				}
			}
			
			// Each scratch stack's status is built and joined, then appended under the temp space
			// format.
			ArrayList<VolumeStack> scratchStacks = smdml.getGlobal().getEachScratchVolumeStack( this );
			if( scratchStacks.size() > 0 ) {
				StringAndColor tempStatus = new StringAndColor( "" );
				for( int i = 0; i < scratchStacks.size(); i++ ) {
					tempStatus.combine( scratchStacks.get( i ).tackOnToStatusString( smdml ),
							ApplicationMessages.getString("VolumeStack.statusCombineFormat") );
				}
				String tmpFormat = ApplicationMessages.getString("VolumeStack.tempSpaceStatusFormat");
				realStatus.combine( tempStatus, tmpFormat );
			}
		}
	}
	
	/**
	 * Builds the status for one stack. A bad remote-copy manager version replaces everything.
	 * Otherwise it adds, in order: quorum and quota messages, resync and restripe progress, the
	 * cached base status, and remote-copy and schedule warnings. If nothing was added, it ends
	 * with an alarm or normal status.
	 */
	private StringAndColor tackOnToStatusString( systemIdDataModel smdml ) {
		assert( smdml != null );
		

		RCPair tmpRCPair = getPrimaryMgNameAndSnapNameOfThisRcCopy(smdml.getSystemID());
		if( tmpRCPair != null ) {
			VolumeStack tmpSnap = StoreRemoteCopyStats.getVolumeStack(tmpRCPair.getMgName(), tmpRCPair.getSnapName(), null);
			if (tmpSnap != null) {
				StoreRemoteCopyStats strc = new StoreRemoteCopyStats(tmpRCPair.getMgName(), tmpRCPair.getSnapName(),
						smdml.getSystemID(), getVolumeName().toString(),null);
				StringAndColor resultOfRCechk = strc.getBadManagerVersionStatus(smdml.getSystemID(), this);
				if (resultOfRCechk != null) {
					return resultOfRCechk;
				}
			} 
		}

		// The quorum status object also serves as the accumulator for every later message.
		StringAndColor noQuorumStatus = smdml.noQuorum();
		String tmpFormat = ApplicationMessages.getString("VolumeStack.statusCombineFormat");
		if (smdml.getGlobal() == null) {			// don't get too carried away here
		}
		else {
			// Soft and hard threshold checks apply only before canDo70Stuff; the hard threshold
			// wins when both are exceeded, and deleting stacks skip both.
			if( !smdml.getGlobal().canDo70Stuff() && smdml.getAll() != null ) {
				All.HqAndSqExceeded exceed = smdml.getAll().Quota_exceed(smdml.getGlobal(), this);
				if( exceed.quota_hard_exceed && !isDeleting() ) {
					noQuorumStatus.combine( new StringAndColor (
							ApplicationMessages.getString("VolumeStack.hardThresholdReachedStatus"), ItemStatus.Error), tmpFormat);
				} else if( exceed.quota_soft_exceed && !isDeleting() ) {
					noQuorumStatus.combine( new StringAndColor (
							ApplicationMessages.getString("VolumeStack.softThresholdExceededStatus"), ItemStatus.Error), tmpFormat);
				}
			}
		}

		if( !isDeleting() ) {
			double[] lastPercentUpdated = new double[1];
			
			double[] lastPercentRestriping = new double[1];
			StringAndColor resyncingStatus = null;
			StringAndColor childResyncingStatus = null;
			double[] myLastPercentUpdatedChild = {Double.MIN_VALUE};
			
			double[] myLastPercentRestriping = {Double.MIN_VALUE};
			StringAndColor childRestripeStr = null;
			double[] myLastPercentRestripingChild = {Double.MIN_VALUE};
			String resyncingPercent = isVolumeResyncing( smdml.getGlobal(), smdml.getAll(), lastPercentUpdated);
			if (resyncingPercent != null) {
				resyncingStatus = new StringAndColor( ApplicationMessages.getFormattedString(
						"VolumeStack.resyncingFormat", new Object[] {resyncingPercent}) );
			}
			
			StringAndColor restripingStatus = null;
			String restripingPercent = null;
			
			VolumeStack child = null;
			if( getAutoGeneratedSnapshotChildStack() != null ) {
				 child = getAutoGeneratedSnapshotChildStack();
				String childResyncingPercent = child.isVolumeResyncing( smdml.getGlobal(), smdml.getAll(), myLastPercentUpdatedChild);
				if (childResyncingPercent != null) {
					childResyncingStatus = new StringAndColor( ApplicationMessages.getFormattedString(
							"VolumeStack.resyncingFormat", new Object[] {childResyncingPercent} ) );
				}
			}
			
			
			
			restripingPercent = isVolumeRestriping(smdml.getGlobal(), smdml.getAll(), myLastPercentRestriping);
			if (restripingPercent != null) {
				restripingStatus = new StringAndColor(ApplicationMessages.getFormattedString("VolumeStack.restripingFormat", new Object[] {restripingPercent}));
				lastPercentRestriping[0] = myLastPercentRestriping[0];
			}
			
			if( getAutoGeneratedSnapshotChildStack() != null ) {
				 child = getAutoGeneratedSnapshotChildStack();
				String childRestripePercent = child.isVolumeRestriping(smdml.getGlobal(), smdml.getAll(), myLastPercentRestripingChild);
				if (childRestripePercent != null) {					
					childRestripeStr = new StringAndColor( ApplicationMessages.getFormattedString("VolumeStack.restripingFormat", new Object[] {childRestripePercent}));
				}
			}
			
			// Exactly one resync message is added: whichever side reports one, or the one with the
			// larger time-left value when both do, with ties going to the child.
			if( resyncingStatus !=null && childResyncingStatus == null )
				noQuorumStatus.combine( resyncingStatus, tmpFormat );
			else if( resyncingStatus ==null && childResyncingStatus != null )
				noQuorumStatus.combine( childResyncingStatus, tmpFormat );
			else if( resyncingStatus != null && childResyncingStatus != null ) {
				if( lastPercentUpdated[0] > myLastPercentUpdatedChild[0] ) {
					noQuorumStatus.combine( resyncingStatus, tmpFormat );
				} else {
					noQuorumStatus.combine( childResyncingStatus, tmpFormat);
				}
			}
			
			// Restripe messages follow the same rule as resync, comparing the copied time-left
			// value for this stack with the child's.
			if( restripingStatus !=null && childRestripeStr == null )
				noQuorumStatus.combine( restripingStatus, tmpFormat );
			else if( restripingStatus ==null && childRestripeStr != null )
				noQuorumStatus.combine( childRestripeStr, tmpFormat );
			else if( restripingStatus != null && childRestripeStr != null ) {
				if( lastPercentRestriping[0] > myLastPercentRestripingChild[0] ) {
					noQuorumStatus.combine( restripingStatus, tmpFormat );
				} else {
					noQuorumStatus.combine( childRestripeStr, tmpFormat);
				}
			}
		}

		// The base status from assignStatusString is appended under its own format.
		noQuorumStatus.combine( baseCachedStatus, ApplicationMessages.getString("VolumeStack.baseCacheStatusFormat") );
		
		// A top volume checks remote-copy state across all of its snapshot stacks; a snapshot
		// checks only itself.
		ArrayList<VolumeStack> volumeStacks = new ArrayList<VolumeStack>();
		if( volumeIsTop( smdml.getGlobal() ) ) {
			VolumeStack tmpvs = getNextChildStack(smdml.getGlobal());
			while( tmpvs != null ) {
				volumeStacks.add( tmpvs );
				tmpvs = tmpvs.getNextChildStack( smdml.getGlobal());
			}						
		} else {
			volumeStacks.add( this );
		}
		
		boolean rcMgCouldNotBeFound = false;
		String rc_statusStr = "";

		// A remote-copy list of warning or worse marks the remote group as not found. Specific
		// text is set here only before canDo90Stuff; otherwise the generic review text is used
		// below.
		if (ItemStatus.isWarningOrGreater(snapshot_rc_List_panel.getRcList(volumeStacks, smdml, new ArrayList<>(),
				MasterComponent.getMasterComponent()))) {
			rcMgCouldNotBeFound = true;
			if( smdml.getGlobal() != null && !smdml.getGlobal().canDo90Stuff() ) {
				rc_statusStr = ApplicationMessages.getString("snapshot_rc_List_panel.statusReviewRemostSnapshotsError");
			}
		}

		// Only the first schedule for this volume with non-empty error text is considered.
		boolean hasScheduledSnapshotOrCpError = false;
		String snapshotSchedStatus = "";
		if (smdml.getGlobal() != null) {
			Schedule[] schedules = smdml.getGlobal().getSchedules();
			for (int i = 0; i < schedules.length; ++i) {
				if (schedules[i].volumeId.equals(getId())) {
					if (schedules[i].errorStr != null && schedules[i].errorStr.toString().length() > 0) {
						hasScheduledSnapshotOrCpError = true;
						
						if (smdml.getGlobal() != null && !smdml.getGlobal().canDo90Stuff()) {
							snapshotSchedStatus = ApplicationMessages.getString("volume_Panel.statusReviewScheduleError");
						}
						break;
					}
				}
			}
		}
		
		// Alarm status comes from volume alarms for top volumes and from snapshot alarms
		// otherwise.
		ItemStatus outStatus;
		if( volumeIsTop( smdml.getGlobal() ) ) {
			outStatus = ItemStatus.getItemStatus(new AlarmDataModel.VolumeAlarmItem(this.getId(), smdml.getSystemID()),
					smdml.getSystemID());
		} else {
			outStatus = ItemStatus.getItemStatus(new AlarmDataModel.SnapshotAlarmItem(this.getId(), smdml.getSystemID()),
					smdml.getSystemID());
		}
		
		
		// When warnings are pending and nothing else was said, a base line (see-alarms or normal)
		// is added first, so the warnings follow it.
		if( hasScheduledSnapshotOrCpError || rcMgCouldNotBeFound  ) {
			if ( !noQuorumStatus.isSet() ) {
				if( volumeIsTop( smdml.getGlobal() ) ) {
					if (ItemStatus.isInfoOrGreater(outStatus)) {
						noQuorumStatus.combine(new StringAndColor( ApplicationMessages.getString("VolumeStack.seeAlarms"), outStatus ),
								ApplicationMessages.getString("VolumeStack.statusFormat"));
					} else {
						noQuorumStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.volumeNormalStatus") ),
								ApplicationMessages.getString("VolumeStack.statusFormat") );
					}
				} else {
					if (ItemStatus.isInfoOrGreater(outStatus)) {
						noQuorumStatus.combine(new StringAndColor( ApplicationMessages.getString("VolumeStack.seeAlarms"), outStatus ),
								ApplicationMessages.getString("VolumeStack.statusFormat"));
					} else {
						noQuorumStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.snapshotNormalStatus") ),
								ApplicationMessages.getString("VolumeStack.statusFormat") );
					}
				}
			}
			if( rcMgCouldNotBeFound ) {
				if( rc_statusStr.length() == 0)
					noQuorumStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.reviewRemoteSnapshotErrorStatus"),
											ItemStatus.Warning),
											ApplicationMessages.getString("VolumeStack.statusFormat") );
				else
					noQuorumStatus.combine( new StringAndColor( rc_statusStr, ItemStatus.Warning), ApplicationMessages.getString("VolumeStack.statusFormat") );
			}
			if( hasScheduledSnapshotOrCpError ) {
				if( snapshotSchedStatus.length() == 0 )
					noQuorumStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.reviewScheduleErrorStatus"),
											ItemStatus.Warning),
											ApplicationMessages.getString("VolumeStack.statusFormat"));
				else
					noQuorumStatus.combine( new StringAndColor( snapshotSchedStatus, ItemStatus.Warning), ApplicationMessages.getString("VolumeStack.statusFormat"));

			}
		}

		// A stack with no message yet gets the see-alarms text when an info-or-greater alarm
		// exists, and the normal text otherwise.
		if (!noQuorumStatus.isSet()) {
			if (ItemStatus.isInfoOrGreater(outStatus)) {
				noQuorumStatus.combine(new StringAndColor( ApplicationMessages.getString("VolumeStack.seeAlarms"), outStatus ),
									ApplicationMessages.getString("VolumeStack.statusFormat"));
			} else {
				noQuorumStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.normalStatus") ),
						ApplicationMessages.getString("VolumeStack.statusFormat") );
			}
		}

		return noQuorumStatus;
	}
	
	/**
	 * Recomputes baseCachedStatus from scratch. In order, it adds: unavailable, degraded or
	 * transitioning replication; deleting; read-only before canDo61Stuff; unlicensed; pending
	 * restripe reasons; and the unrecoverable I/O flag. A null Global skips the availability and
	 * replication checks.
	 */
	protected void assignStatusString( Global glbl ) {
		// Start baseCachedStatus object off as blank as new statuses are constructed
		baseCachedStatus = new StringAndColor( "" );
		// Skip the error tests if glbl is null
		if( glbl != null ) {
			if( !glbl.volumeAvailable( this, glbl ) ) {
				if( !isDeleting() )
					baseCachedStatus.combine(new StringAndColor(ApplicationMessages.getString("VolumeStack.statusNotAvailable"),
							ItemStatus.Error), ApplicationMessages.getString("VolumeStack.statusFormat") );
			}
			else {
				if( !isDeleting() ) {
					// Check for stores that are down or degraded contributing to this volume stack
					String unavailableVolumeAllChainsInStatusString = null;
					VolumeStack tmpStack = this;
	
					Volume tmpVolume2 = tmpStack.volumeChild( glbl );
					// Stops at the first chain with a store that is down or in condiction 0, 1 or
					// 2 and reports degraded replication; the transition loop below runs only when
					// no such store was found.
					while(tmpVolume2 instanceof VolumeChain && unavailableVolumeAllChainsInStatusString == null ) {		
						for( VolumeChain.Store chainStore : ((VolumeChain) tmpVolume2).getChainStores() ) {
							Store store = glbl.getStore( chainStore.getId() );
							if( !store.isUp() || store.getCondiction( glbl ) == 0 ||
									store.getCondiction( glbl ) == 1 ||
									store.getCondiction( glbl ) == 2) {
								unavailableVolumeAllChainsInStatusString = ApplicationMessages.getString("VolumeStack.replicationDegradedStatus");
								break;
							}
						}
						tmpVolume2 = tmpVolume2.volumeChild( glbl );
					}
					// Check the chains below this volume to see if the network raid is being changed
					tmpVolume2 = tmpStack.volumeChild( glbl );
	
					// Reports transitioning when a chain's redundancy type or counts differ from
					// the stack's target. Non-PBNR stacks ignore a deleting anchor chain.
					while(tmpVolume2 instanceof VolumeChain && unavailableVolumeAllChainsInStatusString == null ) {
						if (usePbnrTechnique( glbl )) {
							if (((VolumeChain)tmpVolume2).getRedundancyType() == VolumeChain.RedundancyType.MR_REDUNDANCY_TYPE
									|| getPbnrN() != ((VolumeChain)tmpVolume2).getChainNReplica()
									|| getPbnrK() != ((VolumeChain)tmpVolume2).getPbnrK() )
							{
								unavailableVolumeAllChainsInStatusString = ApplicationMessages.getFormattedString("VolumeStack.replicationTransitioningStatus",
										new Object[] {getNetworkRaidText( glbl )});
							}
						} else {
							if (((VolumeChain)tmpVolume2).getRedundancyType() == VolumeChain.RedundancyType.PBNR_REDUNDANCY_TYPE
									|| getNReplica( glbl ) != ((VolumeChain)tmpVolume2).getChainNReplica())
							{
								if( ! ( ( ( VolumeChain ) tmpVolume2 ).isDeleting() && ( (VolumeChain) tmpVolume2).isAnchor() ) )
									unavailableVolumeAllChainsInStatusString = ApplicationMessages.getFormattedString("VolumeStack.replicationTransitioningStatus",
										new Object[] {getNetworkRaidText( glbl )} );
							}
						}
						tmpVolume2 = tmpVolume2.volumeChild( glbl );
					}
					if( unavailableVolumeAllChainsInStatusString != null ) {
						baseCachedStatus.combine( new StringAndColor( unavailableVolumeAllChainsInStatusString ),
												ApplicationMessages.getString("VolumeStack.statusFormat") );
					}
				}
			}
		}
		if( isDeleting() )
			baseCachedStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.deletingStatus") ),
											ApplicationMessages.getString("VolumeStack.statusFormat") );
		if( glbl != null && !glbl.canDo61Stuff() && isReadOnly() ) {
			baseCachedStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.readOnlyStatus") ),
											ApplicationMessages.getString("VolumeStack.statusFormat") );
		}
		if( !isDeleting() && isUnavailableDueToTimeBombExpired( glbl ) ) {
			baseCachedStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.statusUnavailableUnlicensed"),
					ItemStatus.Error), ApplicationMessages.getString("VolumeStack.statusFormat") );
		}

		String pendingStatus = pendingTest(glbl);
		if (pendingStatus != null && pendingStatus.length() > 0) { 
			baseCachedStatus.combine(new StringAndColor( pendingStatus ), ApplicationMessages.getString("VolumeStack.statusFormat") );
		}

		if( getUio() ) {
			baseCachedStatus.combine( new StringAndColor( ApplicationMessages.getString("VolumeStack.unrecoverableIOStatus"),
					ItemStatus.Warning), ApplicationMessages.getString("VolumeStack.statusFormat"));
		}

	}
	
	/**
	 * Reports restriding when two or more chains below this stack, before the next stack, disagree
	 * on stride; progress comes from the page totals in all. Otherwise it returns null and clears
	 * the restride samples.
	 */
	public String isVolumeRestriding(Global glbl, All all) {
		ArrayList<VolumeChain> tmpChainList = new ArrayList<VolumeChain>();		
		Volume tmpNode = volumeChild( glbl );

		while( tmpNode != null && !(tmpNode instanceof VolumeStack) ) {
			if( tmpNode instanceof VolumeChain )
				tmpChainList.add( (VolumeChain) tmpNode );
			tmpNode = tmpNode.volumeChild( glbl );
		}
		if( tmpChainList.size() >= 2 ) {
			//Two or more chains exist
			int stride = tmpChainList.get( 0 ).getStride();
			boolean rebuilding = false;
			
			//Check all other stride values to see if they match
			for( int i = 1; i < tmpChainList.size(); i++ ) {
				if( stride != tmpChainList.get( i ).getStride() ) {
					rebuilding = true;
					break;
				}
			}
			if( rebuilding ) {
				String remainingEstimate = null;
				if( all != null ) {
					boolean estimateMayBeTooLow = false;
					double lastPercentUpdated;
					TotalPages totalPages = all.getTotalPagesForAllChains( glbl, this, false );
					if( totalPages.pages == 0 ) {
						//The total # of pages may be off and this may not be an issue
						if( totalPages.missingStatusMessage )
							estimateMayBeTooLow = true;
						// A zero page total reports 100 percent with no time estimate.
						lastPercentUpdated = 1;
					} else {
						long pagesLeft = all.getTotalPagesForAllChains( glbl, this, true ).pages;
						// The ratio feeds both the sample, as a whole percent, and the display:
						// 300 of 1200 pages gives 0.25, stored as 25. The time-left value goes
						// into a new array and is not returned.
						lastPercentUpdated = (float) pagesLeft / (float) totalPages.pages;
						estCollection.estTimeForRestride.addSample( System.currentTimeMillis(), (long) (lastPercentUpdated * 100 ));
						
						if( totalPages.missingStatusMessage )
							//We have some information, but may be missing some more information
							estimateMayBeTooLow = true;
						remainingEstimate = estCollection.estTimeForRestride.getEstTime( new double[1] );
					}
				
					return formatProgress( lastPercentUpdated, estimateMayBeTooLow, remainingEstimate );
				} else {
					return ApplicationMessages.getString("VolumeStack.unknownPercentage");
				}				
			} //end if( rebuilding )
		}
		estCollection.estTimeForRestride.clearAll();
		return null;
	}

	
	/**
	 * Returns true only when every chain matches the first in redundancy type, replica count, K
	 * for PBNR, and the ids of its stores in the same order. It needs at least two chains.
	 */
	private boolean getDataProtectionLevelAndStoresMatch(Global glbl, List<VolumeChain> volChainList) {
		assert volChainList.size() > 1;
		
		VolumeChain firstVolChain = volChainList.get(0);
		
		for (int ii=1; ii < volChainList.size(); ii++) {
			VolumeChain currentVolChain = volChainList.get(ii);
	
			if (firstVolChain.getRedundancyType() == VolumeChain.RedundancyType.MR_REDUNDANCY_TYPE) {
				if( (currentVolChain.getRedundancyType() != VolumeChain.RedundancyType.MR_REDUNDANCY_TYPE)
						|| (currentVolChain.getChainNReplica() != firstVolChain.getChainNReplica()) ) {
					return false;
				}
			}
			else if(firstVolChain.getRedundancyType() == VolumeChain.RedundancyType.PBNR_REDUNDANCY_TYPE) {
				if((currentVolChain.getRedundancyType() != VolumeChain.RedundancyType.PBNR_REDUNDANCY_TYPE)
						|| (currentVolChain.getChainNReplica() != firstVolChain.getChainNReplica() )
						|| (currentVolChain.getPbnrK() != firstVolChain.getPbnrK() ) ) {
					return false;
				}
			}
			else {
				// This code should never be reached
				assert false;
			}
	
			if (firstVolChain.getChainStores().length != currentVolChain.getChainStores().length) {
				return false;
			}
			for (int jj=0; jj < firstVolChain.getChainStores().length; jj++) {
				VolumeChain.Store firstChainStore = firstVolChain.getChainStores()[jj];
				VolumeChain.Store currentChainStore = currentVolChain.getChainStores()[jj];
	
				if (!firstChainStore.getId().equals( currentChainStore.getId() )) {
					return false;
				}
			}
		
		}
		
		return true;
	}
	
	/**
	 * Zero or one chain never counts as restriping; with more chains, any mismatch does.
	 */
	private boolean canVolumeBeRestriping(Global glblIn, List<VolumeChain> volChainList) {
		if (volChainList.size() <= 1) {
			return false;
		}
		
		if (getDataProtectionLevelAndStoresMatch( glblIn, volChainList )) {
			return false;
		}
	
		// Something about the chains doesn't match, so the volume is re-striping.
		return true;
	}
	
	public String isVolumeRestriping( systemIdDataModel smdml ) {
		if( smdml != null && smdml.getGlobal() != null )
			return isVolumeRestriping(smdml.getGlobal(), smdml.getAll(), new double[1]);
		else
			return null;
	}
	
	/**
	 * percentInfo starts at Double.MIN_VALUE and receives the time-left estimate when one is
	 * computed.
	 */
	public String isVolumeRestriping(Global glblIn, All allIn, double[] percentInfo ) {
		percentInfo[0] = Double.MIN_VALUE;
	
		List<VolumeChain> volChainList = new ArrayList<VolumeChain>();

		Volume tmpNode = volumeChild( glblIn );
		while( tmpNode != null && !(tmpNode instanceof VolumeStack) ) {
			if (tmpNode instanceof VolumeChain) {
				// Keeps a chain unless it is both deleting and an anchor.
				if (!((VolumeChain)tmpNode).isDeleting()
						|| !((VolumeChain)tmpNode).isAnchor())
				{
					volChainList.add( (VolumeChain) tmpNode );
				}
				
			}
			tmpNode = tmpNode.volumeChild( glblIn );
		}
		if( canVolumeBeRestriping(glblIn, volChainList) ) {
			//Two or more chains exist
			if( allIn != null ) {

				boolean estimateMayBeTooLow = false;
				double lastPercentUpdated;
				String remainingEstimate = null;
				TotalPages totalPages = allIn.getTotalPagesForAllChains( glblIn, this, false );
				if( totalPages.pages == 0 ) {
					//The total # of pages may be off and this may not be an issue
					if( totalPages.missingStatusMessage )
						estimateMayBeTooLow = true;
					// A zero page total reports 100 percent with no time estimate.
					lastPercentUpdated = 1;					
				} else {
					long pagesLeft = allIn.getTotalPagesForAllChains( glblIn, this, true ).pages;
					lastPercentUpdated = (float) pagesLeft / (float) totalPages.pages;
					estCollection.estTimeForRestripe.addSample(System.currentTimeMillis(), (long) (lastPercentUpdated*100) );
					
					if( totalPages.missingStatusMessage )
						//We have some information, but may be missing some more information
						estimateMayBeTooLow = true;	
					remainingEstimate = estCollection.estTimeForRestripe.getEstTime( percentInfo );
				}
				
				return formatProgress( lastPercentUpdated, estimateMayBeTooLow, remainingEstimate );
			} else {
				return ApplicationMessages.getString("VolumeStack.unknownPercentage");
			}
		}
		estCollection.estTimeForRestripe.clearAll();
		return null;
	}

	public String isVolumeResyncing( systemIdDataModel smdml ) {
		if (smdml != null && smdml.getGlobal() != null) {
			return isVolumeResyncing(smdml.getGlobal(), smdml.getAll(), new double[1]);
		} else {
			return null;
		}
	}
	/**
	 * Reports on the first syncing store found walking down contiguous chains; the walk stops at
	 * the first non-chain node. Progress is (total minus pages to resync) divided by total, so
	 * 1000 total with 250 to resync gives 0.75, shown as 75 percent. A negative pages-to-resync
	 * value returns the calculating text without adding a sample.
	 */
	public String isVolumeResyncing(Global glbl, All allIn, double[] percentInfo ) {
		percentInfo[0] = Double.MIN_VALUE;
		
		Volume curChild = volumeChild( glbl );
		while (curChild != null) {
			if( curChild instanceof VolumeChain ) {
				VolumeChain.Store[] chainStores = ((VolumeChain)curChild).getChainStores();
				for( int i = 0; i < chainStores.length; ++i ) {
					Store store = glbl.getStore(chainStores[i].getId());
					if (chainStores[i].isSyncing( glbl, store )) {
						if( allIn == null ) {
							return ApplicationMessages.getString("VolumeStack.unknownPercentage");
						}
						boolean estimateMayBeTooLow = false;
						double lastPercentUpdated;
						String remainingEstimate = null;
						final TotalPages totalPages = allIn.getTotalPagesForAllChains( glbl, this, false );
						if( totalPages.pages == 0 ) {
							//The total # of pages may be off and this may not be an issue
							if( totalPages.missingStatusMessage )
								estimateMayBeTooLow = true;	
							lastPercentUpdated = 1;
						} else {
							float pagesToSync = allIn.getPagesToResyncForAllChains( glbl, this );
							if( pagesToSync < 0 ) {
								//A resync was restarted (pages to resync info is being re-initialized)
								
								return ApplicationMessages.getString("VolumeStack.calculatingPercentage"); //Don't estimate how complete the resync is until having good pages left to resync info
							}
							else {
								float pagesLeft =  totalPages.pages - pagesToSync;
								lastPercentUpdated = pagesLeft / (float) totalPages.pages;
								estCollection.estTimeForResync.addSample(System.currentTimeMillis(), (long) (lastPercentUpdated*100) );
								
								if( totalPages.missingStatusMessage )
									//We have some information, but may be missing some more information
									estimateMayBeTooLow = true;	
								remainingEstimate = estCollection.estTimeForResync.getEstTime( percentInfo );
							}
						}
						return formatProgress( lastPercentUpdated, estimateMayBeTooLow, remainingEstimate );
					}
				}
				curChild = curChild.volumeChild( glbl );
			} else
				break;
		}
		estCollection.estTimeForResync.clearAll();
		return null;
	}
	
	/**
	 * Same store test as isVolumeResyncing without progress, but this walk passes through
	 * non-chain nodes down to the bottom.
	 */
	public String isVolumeInResyncingState(Global glbl, All all ) {
		Volume curChild = volumeChild( glbl );
		while (curChild != null) {
			if( curChild instanceof VolumeChain ) {
				VolumeChain.Store[] chainStores = ((VolumeChain)curChild).getChainStores();
				for( int i = 0; i < chainStores.length; ++i ) {
					Store store = glbl.getStore(chainStores[i].getId());
					if (chainStores[i].isSyncing( glbl, store )) {
						return ApplicationMessages.getString("VolumeStack.resyncing");
					}
				}
			}
			curChild = curChild.volumeChild( glbl );
		}
		return null;
	}
	
	/**
	 * Formats a 0 to 1 fraction as a whole percent in the user's locale, so 0.256 shows as 26
	 * percent. It wraps the result in the approximate format when isEstimate is true, then adds
	 * the time text when present.
	 */
	private String formatProgress( double percentFinished, boolean isEstimate, String remainingEstimate ) {
		NumberFormat nf = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
		nf.setMaximumFractionDigits(0);
		String percent = nf.format(percentFinished);
		if( isEstimate ) {
			percent = ApplicationMessages.getFormattedString(
					"VolumeStack.approximatePercentageFormat", new Object[] {percent});
		}
		if( remainingEstimate != null && remainingEstimate.length() > 0 ) {
			percent = ApplicationMessages.getFormattedString("VolumeStack.percentageEstimatedTimeFormat", new Object[] {percent, remainingEstimate});
		}
		return percent;
	}
	/**
	 * With canDo60Stuff, returns the stored name. Otherwise it builds one from the normalized
	 * system id, the numeric volume id and the normalized volume name, cut to 223 characters.
	 */
	public String get_iSCSU_iqn_name( systemIdDataModel smdml ) {
		if( smdml.getGlobal().canDo60Stuff() ) {
			return iSCSI_iqn_name.toString();
		} else {
			String iqnName = UserLocaleMessageFormat.format("iqn.2003-10.com.selrenor:{0}:{1}:{2}",
					new Object[] {normalize(smdml.getSystemID()),
					getId().getLong(),
		            normalize(getVolumeName().toString())});
		    if( iqnName.length() > 223 ) {
		    	iqnName = iqnName.substring( 0, 223 );
		    }
		    return iqnName;
		}
	}
	/**
	 * Lowercases the input and replaces every character that is not a letter or digit with '-', so
	 * "My Vol_1" becomes "my-vol-1".
	 */
	private String normalize(String input) {
		char c[] = input.toLowerCase().toCharArray();
		for (int i=0; i < c.length; i++) {
			if (!Character.isLetterOrDigit(c[i])) {
				c[i] = '-';
			}
		}
		return new String(c);
	}
	
	/**
	 * Describes restripe work pending on the first chain that needs any, walking the chains below
	 * and skipping deleting anchors. Reasons are joined in pendingReasons with the separator.
	 * Returns null when no chain needs anything or the first node below is not a chain.
	 */
	private String pendingTest( Global glbl ) {
		String pendingReasons = "";
		Volume tmpNode = volumeChild( glbl );
		
		while (tmpNode != null) {
			if (!(tmpNode instanceof VolumeChain)) {
				break;
			}
			else {
				Cluster cluster = Cluster.getCluster( glbl, getCluster( glbl ).getIdAsString() );
				VolumeChain currentChain = (VolumeChain)tmpNode;
				int nreplica = getNReplica( glbl );
				int nAvail = getNAvail( glbl );
				String displayRestritePendText = ApplicationMessages.getString("VolumeStack.restripePendingSeparatorFormat");
				
				boolean migrationReported = false;
				
				// Deleting anchors are skipped without any checks.
				if (currentChain.isDeleting() && currentChain.isAnchor()) {
					tmpNode = tmpNode.volumeChild( glbl );
					continue;
				}
				
				// We check to see if the target and current have the same stores in the same order.
				// Stores do not need to be up.
				if (!chain_cluster_equiv( glbl, currentChain, cluster )
						|| (!isPbnrEnabled() && nreplica != currentChain.getChainNReplica())) {
					migrationReported = true;
					pendingReasons = StringUtils.add( pendingReasons,
							ApplicationMessages.getString("VolumeStack.restripePendingClusterEditOrMigration"),
							displayRestritePendText );
				}
							
				// The redundancy test would add the same text, so it runs only when the migration
				// reason is not already present.
				if (!migrationReported) {
					if (usePbnrTechnique( glbl )) {
						if (currentChain.getRedundancyType() == VolumeChain.RedundancyType.MR_REDUNDANCY_TYPE
								|| getPbnrN() != currentChain.getChainNReplica()
								|| getPbnrK() != currentChain.getPbnrK())
						{
							pendingReasons  = StringUtils.add( pendingReasons, ApplicationMessages.getString("VolumeStack.restripePendingClusterEditOrMigration"),
									displayRestritePendText );
						}
					} else {
						if (currentChain.getRedundancyType() == VolumeChain.RedundancyType.PBNR_REDUNDANCY_TYPE
								|| getNReplica( glbl ) != currentChain.getChainNReplica())
						{
							pendingReasons  = StringUtils.add( pendingReasons, ApplicationMessages.getString("VolumeStack.restripePendingClusterEditOrMigration"),
									displayRestritePendText );
						}
					}
				} //end if (!migrationReported)
				
				
				if (nAvail != currentChain.getChainNAvail()) {
					pendingReasons = StringUtils.add( pendingReasons, ApplicationMessages.getString("VolumeStack.restripePendingReplicationPriority"),
							displayRestritePendText );
				}
				
				// Length is always compared; the hard quota is compared only before canDo70Stuff.
				if ((getLen() != currentChain.getChainLength()) ||
						(!glbl.canDo70Stuff() && getQuota( glbl ) != currentChain.getChainQuotaHard())) {
					pendingReasons = StringUtils.add( pendingReasons, ApplicationMessages.getString(
							"VolumeStack.restripePendingLengthOrHardThreshold2"), displayRestritePendText );
				}
				
				// Returns at the first chain that needs work; a clean chain moves the walk down.
				if (pendingReasons.length() > 0) {
					return ApplicationMessages.getFormattedString(
							"VolumeStack.restripePendingFormat", new Object[] {pendingReasons});
					
				}
				else {
					tmpNode = tmpNode.volumeChild( glbl );
				}
			}
		} // end while
	
		return null;	
	}	

	/**
	 * True when the chain's stores, in order, equal the cluster's non-spare stores, each with the
	 * same devices in the same order as its device group. Example: cluster stores A, spare S, B
	 * against chain stores A, B gives 2 plus 1 spare, which equals 3; S is skipped, and A and B
	 * are compared with their devices.
	 */
	private boolean chain_cluster_equiv(Global glblIn, VolumeChain currentChainIn, Cluster clusterIn) {
		int numSpares = 0;
		for( int index = 0; index < clusterIn.getStores().length; index++ ) {
			Cluster.Store tmpStore = clusterIn.getStores()[index];
			if( tmpStore.isSpare() )
					numSpares++;
		}
		
		// A count mismatch, counting spares, fails before any store is compared.
		if (currentChainIn.getChainStores().length + numSpares !=
				clusterIn.getStores().length) {
			return false;
		}
				
		int clusterIndex = 0, chainIndex = 0;		
		while (chainIndex < currentChainIn.getChainStores().length) {
			Cluster.Store clusterStore = clusterIn.getStores()[clusterIndex];
			VolumeChain.Store currentStore = currentChainIn.getChainStores()[chainIndex];
			
			// We do not check cluster stores that are spares below.
			if( clusterStore.isSpare() ) {
				clusterIndex++;
				continue;
			}

			// Any mismatch breaks out with chainIndex short of the end, which the final test turns
			// into false.
			if( !clusterStore.getStore().equals( currentStore.getId() ))  {				
				break;
			}
			else {
				// The id follows. Do they have the same devices in the same order?
				DeviceGroup dg = glblIn.getStore( clusterStore.getStore() ).getDeviceGroup( clusterStore.getDeviceGroup() );
				
				if (dg.getDevices().length != currentStore.getDevices().length) {
					break;
				}
								
				int deviceIndex = 0;
				while (deviceIndex < dg.getDevices().length) {
					if( !dg.getDevices()[deviceIndex].equals( currentStore.getDevices()[deviceIndex] ) ) {
						break;
					}
					else {
						deviceIndex++;
					}
				}
				if (deviceIndex < dg.getDevices().length) {
					break;
				}
				
				// Made it all the way the end, move to next item.
				chainIndex++;
				clusterIndex++;
			}
		}		
		if (chainIndex < currentChainIn.getChainStores().length) {
			return false;
		}
		else {
			return true;
		}
	}
	/**
	 * Starts from the bottom stack and adds each stack, then its predecessors depth-first, so the
	 * list begins with the bottom stack. A stack reachable along several paths appears once per
	 * path.
	 */
	public List<VolumeStack> getVolumeHierarchy( Global glbl ) {
		List<VolumeStack> volList = new ArrayList<VolumeStack>();
		VolumeStack bottomVolume = getBottomLevelVolumeStack(glbl);
		bottomVolume.populateListOfVolumeStacksIncludingSelfAndParents(glbl, volList);
		return volList;
	}
	private void populateListOfVolumeStacksIncludingSelfAndParents( Global glbl, List<VolumeStack> list ) {
		list.add( this );
		VolumeStack[] prevStacks = getPrevPredStacks(glbl);
		for( VolumeStack stack : prevStacks ) {
			stack.populateListOfVolumeStacksIncludingSelfAndParents(glbl, list);
		}
		
	}
	/**
	 * Top volumes get a 2-pixel gap and every snapshot type gets 9.
	 */
	public int getIconTextGap( Global glbl ) {
        Type voltype = getType( glbl );
		int iconTextGap = 9;
        if( voltype == Type.PRIMARY_VOLUME || 
        		voltype == Type.REMOTE_VOLUME ||
        		voltype == Type.BOOT_PRIMARY_VOLUME) {
                iconTextGap = 2;
        }
        return iconTextGap;
	}
	
	/**
	 * Places the no-connection icon and the gray snapshot side by side, then stacks the pending
	 * overlay on them along the Z axis.
	 */
	public static Icon getPendingManagedSnapshotIcon() {
    	
    	Icon gray_snapshot = IconNames.getIconNames().snapshotSmall_69;		
    	Icon no_connect = IconNames.getIconNames().volumeNoIscsiConnection;
    	List<Icon> temp_iconArray = new ArrayList<Icon>();
		temp_iconArray.add( no_connect );
		temp_iconArray.add( gray_snapshot );
		CompoundIcon composite = new CompoundIcon( CompoundIcon.Axis.X_AXIS, 0, 0 , 0,
				temp_iconArray.toArray( new Icon[]{} ) );
		
		Icon overlay = IconNames.getIconNames().pendingAppManagedSnapshot;
		
		List<Icon> iconArray = new ArrayList<Icon>();
		iconArray.add( composite );
		iconArray.add( overlay );
		return new CompoundIcon( CompoundIcon.Axis.Z_AXIS, 0, 0.5f, 0,
				iconArray.toArray( new Icon[]{} ) );
	}
	
	public Icon getIcon(Global glbl, IconContext context) {
		return getIcon( getType( glbl ), this, glbl, context);
	}
	public Icon getIcon(Global glbl, IconContext context, ItemStatus status) {
		return getIcon( getType( glbl ), this, glbl, context, status);
	}

	/**
	 * Top volumes are remote, boot or primary, checked in that order. Snapshots split into remote
	 * or primary by isRemoteCopy_RC, then take the first that applies of clone point, shared,
	 * quiesced or plain.
	 */
	public Type getType( Global glbl ) {

		Type retValue = null;

		if( volumeIsTop( glbl ) ) {
			if (isRemoteBackup_RC()) {
				retValue = Type.REMOTE_VOLUME;
			}
			else if (isBootVolume( glbl )) {
				retValue = Type.BOOT_PRIMARY_VOLUME;
			} else {
				retValue =  Type.PRIMARY_VOLUME;
			}
		} else {
				if( isRemoteCopy_RC( glbl ) ) {
					if (isClonePoint()) {
						retValue = Type.REMOTE_CLONE_POINT_SNAPSHOT;
					} else if (isSharedSnapshot( glbl )) {
						retValue = Type.REMOTE_SHARED_SNAPSHOT;
					} else if( isQuiesced() ) {
						retValue = Type.REMOTE_QUIESCED_SNAPSHOT;
					} else {
						retValue = Type.REMOTE_SNAPSHOT;
					}
				} else {
					if (isClonePoint()) {
						retValue = Type.PRIMARY_CLONE_POINT_SNAPSHOT;
					} else if (isSharedSnapshot( glbl )) {
						retValue = Type.PRIMARY_SHARED_SNAPSHOT;
					} else if( isQuiesced() ) {
						retValue = Type.QUIESCED_SNAPSHOT;
					} else {
						retValue = Type.PRIMARY_SNAPSHOT;
					}
				}
		}
		return retValue;
	}
	/**
	 * Needs a data model entry with a Global for this system id; then returns true when any
	 * Client_Auth names this volume as its boot volume.
	 */
	public boolean isBootVolume(Global glbl) {
		if( glbl != null ) {
			systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel( glbl.getSystemId() );
			if (sysId != null && sysId.getGlobal() != null) {
				Client_Auth[] auths = glbl.getClientAuth();
				for (Client_Auth tmpAuth : auths) {
					if( tmpAuth.getBootVolumeId().equals( getId() ) )
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * Uses the first server that boots from this volume and returns that server's available LUNs
	 * minus its boot LUN; otherwise it returns an empty list.
	 */
	public List<Integer> getAllBootVolumeServerAvailLuns( Global glbl ) {
		List<Integer> returnValue = new ArrayList<Integer>();
		if( glbl != null ) {
			systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel( glbl.getSystemId() );
			if (sysId != null && sysId.getGlobal() != null) {
				Client_Auth[] auths = glbl.getClientAuth();
				for (Client_Auth tmpAuth : auths) {
					if( tmpAuth.getBootVolumeId().equals( getId() ) ) {
					    Long bootLun = tmpAuth.getBootVolumeLun();
						List<Integer> serverAvailLuns = getAssignedFCServerAvailLuns( glbl, tmpAuth );
						// Integer.valueOf makes remove delete the matching element rather than the
						// element at that index.
						serverAvailLuns.remove( Integer.valueOf( bootLun.intValue() ) );
						return serverAvailLuns;
					}
				}
			}
		}
		return returnValue;
	}
	/**
	 * Returns a new empty list for any server.
	 */
	public List<Integer> getAssignedFCServerAvailLuns( Global glbl, Client_Auth server ) {
		return new ArrayList<Integer>();
	}
	
	public static Icon getIcon( Type type, VolumeStack volStack, Global glbl, IconContext context ) {
		return getIcon( type, volStack, glbl, context, null);
	}
	/**
	 * Builds the icon left to right: connection icon, status icon, then the base with its RAID
	 * overlay for volumes, or the base alone for snapshots. The connection icon starts as the
	 * Table or Tree no-connection variant, or null for other contexts, and is replaced when active
	 * connections exist. Status comes from the argument or else from alarms, and an unrecognised
	 * snapshot type returns null.
	 */
	public static Icon getIcon( Type type, VolumeStack volStack, Global glbl, IconContext context, ItemStatus status) {
		Icon returnVal = null;
		List<Icon> iconArray = new ArrayList<Icon>();
		Icon connectedIcon = null;
		if (context == IconContext.Table) {
			connectedIcon = IconNames.getIconNames().volumeNoIscsiConnection;
		} else if (context == IconContext.Tree) {
			connectedIcon = IconNames.getIconNames().volumeNoIscsiConnectionTree;
		}

		if (volStack != null && glbl != null) {
			// IET is tested first because value 2 also passes isTransportISCSI; it counts as
			// connected when the FC connection lookup finds any entry.
			if (volStack.isTransportIETISCSI()) {
				if (volStack.getFibreChannelConnections( glbl ).size() > 0) {
					connectedIcon = IconNames.getIconNames().volumeActiveIscsiConnection;
				}
			}
			else if (volStack.isTransportISCSI()) {
				iSCSIConnection[] tmpIscsiConn = volStack.getIscsiConnections();
				if (tmpIscsiConn != null && tmpIscsiConn.length > 0) {
					connectedIcon = IconNames.getIconNames().volumeActiveIscsiConnection;
				}
			}
			else if (volStack.isTransportFibreChannel()) {
				if (volStack.hasFcActivePaths( glbl )
						|| ( volStack.isBootVolume( glbl ) && volStack.getFibreChannelConnections( glbl ).size() > 0 ) )
				{
					connectedIcon = IconNames.getIconNames().volumeActiveFibreConnection;
				}
			}
		}
		
		if( type == Type.REMOTE_VOLUME || type == Type.PRIMARY_VOLUME || type == Type.BOOT_PRIMARY_VOLUME) {
			Icon baseIcon = null;
			if (type == Type.REMOTE_VOLUME) {
				baseIcon = IconNames.getIconNames().volumeRemote_Base;
			}
			else if (type == Type.PRIMARY_VOLUME) {
				baseIcon = IconNames.getIconNames().volumePrimary_Base;
			}
			else {
				baseIcon = IconNames.getIconNames().volumePrimary_Base;
			}
			
            Icon baseIcon2 = null;
            if (type == Type.BOOT_PRIMARY_VOLUME) {
                baseIcon2 = IconNames.getIconNames().bootVolume;
            }
			
			
			Icon overlay = null;
			if (volStack != null && glbl != null) {
				RaidType raidType = getRaidType( volStack, glbl, volStack.getNReplica( glbl ) );
				HydraDataModel dm = HydraDataModel.getOurDataModel();
				systemIdDataModel tmpSysId = dm.getSystemIdModel(glbl.getSystemId());
				switch(raidType) {
					case Raid0:
						// Raid0 in a couplet group uses the couplet overlay and the standard bases
						// only when the cluster exists and is not multi-site; otherwise it uses
						// the Raid0 base and overlay.
						if (tmpSysId != null && tmpSysId.isCoupletMG()) {
							Cluster tmpCluster = tmpSysId.getGlobal().getCluster( volStack.getCluster(glbl) );
							if (tmpCluster == null || tmpCluster.isMultiSiteSAN()) {
								if (type == Type.REMOTE_VOLUME) {
									overlay = IconNames.getIconNames().volumeRaid0;
									baseIcon = IconNames.getIconNames().remoteVolumeRaid0;
								}
								else {
									overlay = IconNames.getIconNames().volumeRaid0;
									baseIcon = IconNames.getIconNames().baseIconVolumeRaid0;
								}
							}
							else {
								if (type == Type.REMOTE_VOLUME) {
									overlay = IconNames.getIconNames().volumeRaid0Couplet;
									baseIcon = IconNames.getIconNames().volumeRemote_Base;
								}
								else {
									overlay = IconNames.getIconNames().volumeRaid0Couplet;
									baseIcon = IconNames.getIconNames().volumePrimary_Base;
								}
							}
						}
						else {
							if (type == Type.REMOTE_VOLUME) {
								overlay = IconNames.getIconNames().volumeRaid0;
								baseIcon = IconNames.getIconNames().remoteVolumeRaid0;
							}
							else {
								overlay = IconNames.getIconNames().volumeRaid0;
								baseIcon = IconNames.getIconNames().baseIconVolumeRaid0;
							}
						}
						break;
					case Raid10:
						overlay = IconNames.getIconNames().volumeRaid10;
						break;
					case Raid10Plus1:
						overlay = IconNames.getIconNames().volumeRaid10Plus1;
						break;
					case Raid10Plus2:
						overlay = IconNames.getIconNames().volumeRaid10Plus2;
						break;
					case Raid5:
						overlay = IconNames.getIconNames().volumeRaid5;
						break;
					case Raid6:
						overlay = IconNames.getIconNames().volumeRaid6;
						break;
					default:
						overlay = IconNames.getIconNames().volumeRaidUnknown;
						break;
				}			
			}
			else {
				overlay = IconNames.getIconNames().volumeRaidUnknown;
			}
			
			if( connectedIcon != null )
				iconArray.add( connectedIcon );
			
			ItemStatus icStat = status;			
			if (icStat == null && volStack != null && glbl != null){
				icStat = ItemStatus.getItemStatus(new AlarmDataModel.VolumeAlarmItem(volStack.getId(), glbl.getSystemId()), glbl.getSystemId());
			}
			Icon statusIcon = ItemStatus.getStatusIcon(icStat);
			if (statusIcon != null) {
				iconArray.add( statusIcon );
			}			
			iconArray.add( baseIcon );
			if( overlay != null )
				iconArray.add( overlay );
	
			CompoundIcon composite;
			if (baseIcon2 != null) {
			    
			    List<Icon> iconArray2 = new ArrayList<Icon>();
			    iconArray2.add( baseIcon );
			    iconArray2.add( baseIcon2 );
			    CompoundIcon overlay_baseIcon2 = new CompoundIcon( CompoundIcon.Axis.Z_AXIS, 0, 0, 1,
			            iconArray2.toArray( new Icon[]{} ) );
			    
	            // The boot badge is merged with the base along Z and inserted at the base's
	            // position, and then the plain base is removed, so the merged icon takes the same
	            // slot.
	            iconArray.add( iconArray.indexOf( baseIcon ), overlay_baseIcon2 );
	            iconArray.remove( baseIcon );
	            composite = new CompoundIcon( CompoundIcon.Axis.X_AXIS, 0, 1, 0,
	                    iconArray.toArray( new Icon[]{} ) );
			}
			else {
		        composite = new CompoundIcon( CompoundIcon.Axis.X_AXIS, 0, 1, 0,
		                iconArray.toArray( new Icon[]{} ) );			    
			}
			returnVal = composite;
		}
		else {
			Icon baseIcon;
			if (type == Type.PRIMARY_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().snapshotSmall_69;
			}
			else if (type == Type.REMOTE_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().snapshotSmall_thin_69;
			}
			else if (type == Type.PRIMARY_CLONE_POINT_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().imgPrimaryClonePoint;
			}
			else if (type == Type.REMOTE_CLONE_POINT_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().imgRemoteClonePoint;
			}
			else if (type == Type.REMOTE_SHARED_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().imgRemoteShared;
			}
			else if (type == Type.PRIMARY_SHARED_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().imgPrimaryShared;
			}
			else if (type == Type.QUIESCED_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().appMgmtIcon;
			}
			else if (type == Type.REMOTE_QUIESCED_SNAPSHOT) {
				baseIcon = IconNames.getIconNames().appMgmtIconRemote;				
			}
			else {
				return null;
			}			
			
			// A schedule badge in the lower left also sets the last CompoundIcon argument to 0.5
			// instead of 0.
			float scaleLowerRight = 0.0f;
			if( volStack.isScheduledSnapshot() ) {
				baseIcon = CompoundIcon.badgeIconLowerLeft( baseIcon, IconNames.getIconNames().scheduledSnapshotBadge );
				scaleLowerRight = 0.5f;
			}
			if (connectedIcon != null) {
				iconArray.add( connectedIcon );
			}
			
			ItemStatus icStat = status;			
			if (icStat == null && volStack != null && glbl != null) {
				// Unavailable snapshots are shown with error status without consulting alarms.
				if (!glbl.volumeAvailable( volStack, glbl )) {
					icStat = ItemStatus.Error;
				}
				else {
					icStat = ItemStatus.getItemStatus(new AlarmDataModel.SnapshotAlarmItem(volStack.getId(), glbl.getSystemId()), glbl.getSystemId());
				}
			}
			Icon statusIcon = ItemStatus.getStatusIcon(icStat);
			if (statusIcon != null) {
				iconArray.add( statusIcon );
			}			
			
			iconArray.add( baseIcon );
			CompoundIcon composite = new CompoundIcon( CompoundIcon.Axis.X_AXIS, 0, 0, scaleLowerRight,
					iconArray.toArray( new Icon[]{} ) );
			
			returnVal = composite;
		}
		
    	return returnVal;
	}
	
	public String getConsumedSpace() {
		return _strConsumedSpace;
	}
	void setConsumedSpace( String strConsumedSpace ) {
		_strConsumedSpace = strConsumedSpace;
	}
	
	public Id getAssociatedSnapId() {
		return associatedSnapId;
	}
	
	/**
	 * Follows associated snapshot ids as a ring starting with this stack, until the next id
	 * returns to the first associated id or a volume is not a VolumeStack. Example: X names B, B
	 * names C and C names X, so the list is X, B, C. A null id, or an id of 0 or less, gives an
	 * empty list.
	 */
	public List<Volume> getAssociatedSnapshots( Global glbl ) {
		List<Volume> outList = new ArrayList<Volume>();
		if( glbl == null ){ return outList; }
		 
		Id associatedId = getAssociatedSnapId();
		if (associatedId == null || associatedId.getLong() <= 0) {
			return outList;
		} else {
			// follow the chain of associated snapshots until it loops back to the start
			Id nextSnapshot = associatedId;
			Volume tmpGrossVolume = this;
			do {
				outList.add( tmpGrossVolume );
				Id currentSnapshot = nextSnapshot;
				tmpGrossVolume = glbl.getVolume( currentSnapshot );
				nextSnapshot = null;
				if( tmpGrossVolume instanceof VolumeStack ) {
					nextSnapshot = ( (VolumeStack) tmpGrossVolume ).getAssociatedSnapId();
				}
			} while( nextSnapshot != null && !associatedId.equals( nextSnapshot ) );
		}
		return outList;
	}
	
	public boolean isAutoTiering() {
		return autoTiering;
	}
	private String _strConsumedSpaceByTier = null;
	public String getConsumedSpaceByTier() {
		return _strConsumedSpaceByTier;
	}
	public void setConsumedSpaceByTier( String strConsumedSpaceByTier ) {
		_strConsumedSpaceByTier = strConsumedSpaceByTier;
	}

	@Override
	public boolean equals( Object other ) {
		if( other instanceof VolumeStack && getId().equals( ((VolumeStack) other).getId() ) ) {
			return true;
		}
		return false;
	}
	public int hashcode() {
		return getId().hashCode();
	}
	/**
	 * Arguments that are not VolumeStack compare as 0.
	 */
	@Override
	public int compareTo( Object other ) {
		if( other instanceof VolumeStack ) {
			return getVolumeName().toString().compareTo( ((VolumeStack) other).getVolumeName().toString() );
		}
		return 0;
	}

	/**
	 * Creates a zeroed per-tier page array, replacing any earlier counts; numTiers is narrowed to
	 * int.
	 */
	public void initTierPages( long numTiers ) {
		tierPages = new long[(int) numTiers];
		for( int i = 0; i < numTiers; i++ ) {
			tierPages[i] = 0;
		}
	}
	/**
	 * Indexes at or beyond the array length, and calls made before initTierPages, are ignored.
	 */
	public void appendTierPagesAtTierIndex( int tierIndex, long pages ) {
		if( tierPages != null && tierIndex < tierPages.length ) {
			tierPages[tierIndex] += pages;
		}
	}
	public long[] getTierPages() {
		return tierPages;
	}
	public long getActiveOptimizedServerId() {
		return activeOptimizedServerId;
	}
	public byte getTransportStatus() {
		return transportStatus;
	}

	/**
	 * getIcon chooses a no-connection icon only for Tree and Table.
	 */
	public static enum IconContext {
		Tree, Table, MapView, Details
	}
	/**
	 * getType produces these values, and getIcon and getIconTextGap map them to images and
	 * spacing.
	 */
	public static enum Type {
		PRIMARY_VOLUME,
		REMOTE_VOLUME,
		PRIMARY_SNAPSHOT,
		REMOTE_SNAPSHOT,
		PRIMARY_CLONE_POINT_SNAPSHOT,
		REMOTE_CLONE_POINT_SNAPSHOT,
		PRIMARY_SHARED_SNAPSHOT,
		REMOTE_SHARED_SNAPSHOT,
		QUIESCED_SNAPSHOT,
		REMOTE_QUIESCED_SNAPSHOT,
		BOOT_PRIMARY_VOLUME
	}
	
	private boolean is_backupCopy_rc = false;
	/**
	 * Public, and null unless read under canDo42Stuff; a set other_id marks this stack as a remote
	 * copy.
	 */
	public Remote_Id_Pair copy_of_rc = null;
	private Window current_sync_rc = null;
	private Name copy_status_rc = null;	
	/**
	 * Kept when no schedule id is read from the message.
	 */
	private Id scheduleId = new Id(0);
	private long copy_start, copy_update, copy_pages;
	private byte copy_status;
	private long copy_working_mgr_id, copy_working_cursor, copy_working_update, copy_working_pages;
	private Window copy_working_window;
	private Name watermark_group_name = new Name( "" );
	private MD5 watermark_group_md5 = new MD5();
	private Id watermark_volume_id = new Id( 0 ) ;
	private Name watermark_volume_name = new Name( "" );
	private DbString iSCSI_target_Secret = new DbString("");
	private byte _bPbnrEnabled = 0;
	private int _iPbnrN = 0;
	private int _iPbnrK = 0;
	private boolean quiesced = false;
	private byte _bQuiesced = 0;
	private byte scsi_lu_status = 0;
	/**
	 * Values of scsi_lu_status compared by isAvailable.
	 */
	private static final byte UNUSED = 0;
	private static final byte AVAILABLE = 2;
	private static final byte NOT_AVAILABLE = 3;

	private Id cluster;
	private int nreplica, nAvail;
	private long len, auto_grow, wwn;
	private long actual_provisioned_amount = 0;
	private long quota_soft, quota_hard;
	private Name description;
	private boolean do_checksum;
	private boolean uio = false;
	private Id associatedSnapId;
	private VolumeAcl volume_acl[];
	private VolumeStack _autoGeneratedSnapshotChildStack = null;
	
	
	private byte transportType;
	private long activeOptimizedServerId;
	private byte transportStatus;

	/**
	 * The other three values are private; the iSCSI tests compare transportType with the values 0
	 * and 2.
	 */
	public static final byte TRANSPORT_STATUS_ACTIVE_OPTIMIZED = 3;
	private static final byte TRANSPORT_STATUS_ACTIVE_NONOPTIMIZED = 2;
	private static final byte TRANSPORT_STATUS_TRANSITIONING = 1; 
	private static final byte TRANSPORT_STATUS_NONE = 0;	

	private long attribute_ltime = 0;
	private iSCSIConnection[] iScsiConnections = new iSCSIConnection[0];
	/**
	 * Cache filled by getFibreChannelConnections; globalHash records the Global hash code it was
	 * built for.
	 */
	private ArrayList<FibreChannelConnection> fcConnections = new ArrayList<FibreChannelConnection>();
	private int globalHash = 0;
	
	
	private boolean thin_provision = false;
	private long scratch_quota = 0;
	private long reserve_quota = 0;
	private long initial_quota = 0;

	/**
	 * Public list of same-group volume ids that getListOfSnapshotsThatAreCopies reports as copies.
	 */
	public  ArrayList<Id> rc_parent_of = new ArrayList<Id>();
	private int stride = 0;
	private byte primaryStatus = 0;

	private int feature_usage = 0;
	/**
	 * Replaced by assignStatusString and appended to the result by tackOnToStatusString.
	 */
	private StringAndColor baseCachedStatus = new StringAndColor( "" );
	/**
	 * Set by buildStatusString and returned by getStatusString.
	 */
	private StringAndColor realStatus = new StringAndColor("");
	/**
	 * Public estimator set shared by the resync, restripe and restride checks.
	 */
	public estimatedCollection estCollection = new estimatedCollection();
	private DbString iSCSI_iqn_name = new DbString("");
	private String _strConsumedSpace;
	/**
	 * Null until initTierPages runs.
	 */
	private long[] tierPages = null;
}
