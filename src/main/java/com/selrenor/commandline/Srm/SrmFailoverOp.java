/*
 * Builds one storage-cluster operation message for failing over a remote-copy volume, either as a
 * real failover or as the start or stop of a test failover. parseArgs stores the command-line
 * values in fields, so it must run before makeMessage. makeMessage then checks the management
 * group MD5, resolves the given remote schedules to a single parent volume, validates that
 * volume's schedules and snapshots, and picks the snapshot to work from. It then runs snapshot
 * deletion, writable-space deletion, remote-to-primary conversion, server access granting and
 * server access removal, in that order. Each step proposes messages through setOperationAndMark,
 * which keeps only the first one; makeMessage returns that message, or a no-op message when none
 * was proposed.
 */
package com.selrenor.commandline.Srm;

import com.selrenor.commandline.Op;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Remote_Id_Pair;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.SnapshotScratchDelete;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SrmFailoverOp extends Op {

    /**
     * Separator for every compound argument: arrayPair, schedulePair and each initiator string are
     * split on it with StringTokenizer. StringTokenizer skips empty tokens, so "a;;b" yields two
     * tokens, not three.
     */
    public static final String delimiter = ";";
    /**
     * Static, so it is shared by all instances, and the constructor resets it. makeMessage sets it
     * to the parent volume for a real failover and to the chosen snapshot for a test. Server
     * access is then granted and trimmed on that target.
     */
    public static VolumeStack actionTarget = null;
    /**
     * Static and reset by the constructor. setOperationAndMark sets it to true when it keeps an
     * operation, so it stays false when makeMessage falls back to the no-op message.
     */
    public static boolean moreOpsNeeded = false;

    /**
     * Raw schedule argument in the form primaryMd5;primaryName;id;name, with further id;name pairs
     * allowed. It is parsed in makeMessage.
     */
    private String schedulePair;
    /**
     * Controls printing of test-mode and unexpected-state notes to standard output. new
     * Boolean(String) gives true only for "true" in any letter case, so any other text turns the
     * notes off.
     */
    private Boolean dumpText;
    /**
     * Raw name;md5 of the management group the command targets. The md5 must equal this system's
     * own MD5 or makeMessage throws.
     */
    private String arrayPair;
    /**
     * The fourth argument is compared with these constant names exactly, including case.
     */
    public enum ACTIONTYPE {TEST_START, TEST_STOP, REAL};
    /**
     * One entry for each argument after the fifth, in argument order. When exactly five arguments
     * are given it stays empty, no server is granted access, and anyUserNeedsVolume always returns
     * false.
     */
    private ArrayList<initiators> authIqn = new ArrayList<initiators>();
    /**
     * Defaults to REAL, so any fourth argument other than exactly TEST_START or TEST_STOP means a
     * real failover.
     */
    private ACTIONTYPE action = ACTIONTYPE.REAL;

    /**
     * One initiator argument of the form value;flag. value is matched against CHAP names when the
     * flag parses to true and against IQN names otherwise. For example "n1;true" gives isChap
     * true, and "n1;yes" gives false. Tokens after the second are ignored, and a missing token
     * throws.
     */
    private class initiators{
        Boolean isChap = false;
        String value = "";
        public initiators(String inInit) throws Exception  {
            StringTokenizer st = new StringTokenizer(inInit, delimiter);

            if (!st.hasMoreTokens()) {
                throw new Exception("could not find the chap name or iqn in inInit " + inInit + ".");
            }
            value = st.nextToken();

            if (!st.hasMoreTokens()) {
                throw new Exception("could not find the chap name or iqn flag in the inInit " + inInit + ".");
            }
            isChap = new Boolean(st.nextToken());
        }
    }

    /**
     * The two static fields are reset here so that values from an earlier instance do not carry
     * over into this one.
     */
    public SrmFailoverOp()    {
        actionTarget = null;
        moreOpsNeeded = false;
    }

    /**
     * Reads at least five arguments starting at start_i: schedulePair, the dumpText flag,
     * arrayPair, the action name and the event number. Every later argument becomes an initiator,
     * and the method returns the event number. Fewer than five arguments throws an Exception with
     * no message. A non-numeric event number throws NumberFormatException from Long.parseLong, and
     * a malformed initiator throws from its constructor.
     */
    @Override
    public long parseArgs(String[] args, int start_i) throws Exception    {
        long eventNum = 0;

        // Example: with args.length 8 and start_i 2, six arguments remain, which passes this check
        // and leaves one initiator at index 7.
        if ((args.length - start_i) < 5) {
            throw new Exception();
        }

        schedulePair = args[start_i + 0];
        dumpText = new Boolean(args[start_i + 1]);
        arrayPair = args[start_i + 2];
        if(ACTIONTYPE.TEST_START.name().equals(args[start_i + 3]))
        {
            action = ACTIONTYPE.TEST_START;
        }
        else if(ACTIONTYPE.TEST_STOP.name().equals(args[start_i + 3]))
        {
            action = ACTIONTYPE.TEST_STOP;
        }
        eventNum = Long.parseLong(args[start_i + 4]);
        
        // Calling parseArgs twice appends to the same authIqn list instead of replacing it.
        for(int i = start_i+5; i < args.length; i++)
        {
            authIqn.add(new initiators(args[i]));
        }
        
        return eventNum;
    }

    /**
     * Validates the whole failover setup, throwing an Exception with a user-facing text at the
     * first problem. It then sets actionTarget and collects at most one operation through the
     * private steps. The returned message is whichever operation setOperationAndMark kept first,
     * or Operation.Nop when no step proposed one.
     */
    @Override
    public DbdMessage makeMessage(systemIdDataModel smdm) throws Exception {
    	
    	Schedule scheds [] = null;
    	StringTokenizer st = null;
    	String token = null;
    	String md5str = null;
        // arrayPair must hold at least a name and an MD5. The name token is read but never
        // compared; only the MD5 is checked.
        st = new StringTokenizer( arrayPair, delimiter);
        
        if (!st.hasMoreTokens()) {

            throw new Exception("could not find the management group name in the arrayPair " + arrayPair + ".");
        }

        token = st.nextToken();

        if (!st.hasMoreTokens()) {

            throw new Exception("could not find the management group MD5 in the arrayPair " + arrayPair + ".");
        }

        md5str = st.nextToken();
        // The comparison is exact string equality on hex text, so an MD5 given in different letter
        // case does not match.
        String tmp = smdm.getGlobal().getMD5().toHexString();
        if (!md5str.equals(tmp)) {

            throw new Exception("the MD5 " + md5str + " that was in the xml input did not match the MD5 " +
                    tmp +
                    " for management group " +
                    smdm.getSystemID());
        }

        // Schedule IDs are collected from the schedule argument in the order they appear; scheds
        // is later filled in the same order.
        ArrayList<String> scheduleIds = new ArrayList<String>();
        String primary_parent_mg_md5 = null;

        //parse the schedulePair value(s)
        st = new StringTokenizer(schedulePair,delimiter);
        //Get the first mgMD5
        if (!st.hasMoreTokens()) {
            throw new Exception("could not find the primary management group MD5 in the schedulePair " + schedulePair + ".");
        }
        // The first token is the primary management group MD5. It is used both to accept remote
        // schedules and to check where each snapshot came from.
        token = st.nextToken();
        primary_parent_mg_md5 = token;
        //Get the first mgName
        if (!st.hasMoreTokens()) {
            throw new Exception("could not find the primary management group name in the schedulePair " + schedulePair + ".");
        }
        // The primary group name is read only to step past it, and it is not used afterwards.
        token = st.nextToken();

        // Reads id;name pairs until no tokens are left. Example: "M;P;7;S1;9;S2" gives the IDs
        // ["7","9"]. "M;P" throws because the schedule ID is missing, and "M;P;7" throws because
        // the schedule name is missing. Schedule names are discarded.
        do {
            if (!st.hasMoreTokens()) {
                throw new Exception("could not find the schedule ID in the schedulePair " + schedulePair + ".");
            }
            token = st.nextToken();
            scheduleIds.add(token);

            if (!st.hasMoreTokens()) {
                throw new Exception("could not find the schedule name in the schedulePair " + schedulePair + ".");
            }

            token = st.nextToken();
        }while(st.hasMoreTokens());

        // Indexed in parallel with scheduleIds. Every entry is filled or the method throws, so
        // scheds[0] is always set later on.
        scheds = new Schedule[scheduleIds.size()];
        Volume targetVol = null;
        VolumeStack parentVol = null;
        Schedule[] allSchedules = smdm.getGlobal().getSchedules();
        for(int i = 0; i < scheduleIds.size(); i++)
        {
            // Scans every schedule on this system for a type 2 schedule whose recorded primary
            // schedule ID equals the argument ID and whose recorded group is set.
            for (int si = 0; si < allSchedules.length; si++)
            {
                // type 2: remote side remote copy schedule
                if(allSchedules[si].GetScheduleType() == 2)
                {
                    Remote_Id_Pair tempPair = allSchedules[si].matching_primary_schedule;
                    // The schedule ID token is turned into an Id from its string form before the
                    // comparison.
                    if (tempPair.other_id.equals(new Id(scheduleIds.get(i))))
                    {
                        if (!tempPair.grp_id.isNone())
                        {
                            RemoteManagementGroup remoteMGInfo = smdm.getGlobal().getRemoteMGInfo(tempPair.grp_id);

                            // The primary management group MD5 from the schedule ID pair must also match
                            // the remote MG info stored on the secondary cluster before the remote
                            // schedule is accepted as a match.
                            if (remoteMGInfo != null)
                            {
                                if(remoteMGInfo.getMD5().toHexString().equals(primary_parent_mg_md5))
                                {
                                    // The first schedule that meets all conditions is taken and
                                    // the scan stops, so any later duplicates are not seen.
                                    scheds[i] = allSchedules[si];
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Thrown when no schedule matched the ID, the group, or the group's MD5.
            if (scheds[i] == null) {

                throw new Exception("could not find the matching remote schedule for primary schedule " + schedulePair + ".");
            }

            // The first resolved schedule fixes parentVol, and every later schedule must point at
            // a volume with the same Id. Example: IDs 7 and 9 resolving to volumes V and W throws,
            // naming W as wrong and V as the expected target.
            if(parentVol == null)
            {
                parentVol = (VolumeStack) smdm.getGlobal().getVolume(scheds[i].volumeId);
            }
            else
            {
                //Check if both schedules are referencing the same volume
                targetVol = smdm.getGlobal().getVolume(scheds[i].volumeId);
                if(!targetVol.getId().equals(parentVol.getId()))
                {
                    throw new Exception("there is more than one remote copy schedule for the primary volume. All those schedules must copy to the same remote volume. For example the schedule named \"" +
                        scheds[i].getScheduleName().toString() + "\" is coping to volume " + targetVol.getVolumeName().toString() + ", so the schedule should be redirected to volume " +
                        parentVol.getVolumeName().toString() + ".");
                }
            }
        }


        //get the parent volume
        if (parentVol == null) {
            throw new Exception("unable to find the parent volume for schedule Id " + schedulePair + ".");
        }

        //get the latest remote copy snapshot
        VolumeStack nextSnap;
        // The first child of the parent volume is fetched here, before validation. The snapshot
        // walk below starts from it.
        nextSnap = parentVol.getNextChildStack(smdm.getGlobal());
        VolumeStack snap_to_process = null;

        //ensure all the Schedules on the remote cluster have associated primary cluster volumes and are valid.
        for (int si = 0; si < allSchedules.length; si++)
        {
            // Only schedules whose volumeId is the parent volume are checked. Schedules on other
            // volumes are ignored.
            Schedule tmpSchedule = allSchedules[si];
            Id tmpScheduleId = tmpSchedule.volumeId;
            if (tmpScheduleId.equals(parentVol.getId()))
            {
                // type 2: remote side remote copy schedule
                if(tmpSchedule.GetScheduleType() == 2)
                {
                    Remote_Id_Pair tempPair = allSchedules[si].matching_primary_schedule;
                    // Every type 2 schedule on the parent must share the group ID of the first
                    // resolved schedule. Otherwise the volume would receive copies from two
                    // sources.
                    Id tmpParentID = scheds[0].matching_primary_schedule.grp_id;

                    if (!tempPair.grp_id.equals(tmpParentID))
                    {
                        throw new Exception("the parent volume named \"" +
                            parentVol.getVolumeName() +
                            "\" has a remote copy schedule (" +
                            allSchedules[si].getScheduleName().toString() +
                            ") that is copying different source snapshots to it. Remove that schedule or redirect it to a different remote volume.");
                    }
                }
                // type 1: primary side remote copy schedule
                else if (tmpSchedule.GetScheduleType() == 1)
                {
                    // A type 1 or type 0 schedule on the parent is tolerated only while it is
                    // paused. An active one stops the failover.
                    if (tmpSchedule.pause == false)
                    {
                        throw new Exception("the parent volume named \"" +
                            parentVol.getVolumeName() +
                            "\" has a primary side remote copy snapshot schedule (" +
                            allSchedules[si].getScheduleName().toString() +
                            ") that is not a remote side remote copy snapshot schedule. Remove that schedule.");

                    }
                    else
                    {
                    	// Paused schedules are only reported; validation continues with the next
                    	// schedule.
                    	System.out.println("NOTE: The parent volume named \"" +
                                parentVol.getVolumeName() +
                                "\" has a primary side remote copy snapshot schedule (" +
                                allSchedules[si].getScheduleName().toString() +
                                ") that is not a remote side remote copy snapshot schedule. However that schedule is paused, continuing...");
                    }
                }
                // type 0: regular snapshot schedule
                else if (tmpSchedule.GetScheduleType() == 0)
                {
                    if (tmpSchedule.pause == false)
                    {
                        throw new Exception("the parent volume named \"" +
                            parentVol.getVolumeName() +
                            "\" has a regular snapshot schedule (" +
                            allSchedules[si].getScheduleName().toString() +
                            ") that is not a remote side remote copy snapshot schedule. Remove that schedule.");
                    }
                    else
                    {
                    	System.out.println("NOTE: The parent volume named \"" +
                                parentVol.getVolumeName() +
                                "\" has a regular snapshot schedule (" +
                                allSchedules[si].getScheduleName().toString() +
                                ") that is not a remote side remote copy snapshot schedule. However that schedule is paused, continuing...");
                    }
                }
                else
                {
                    // Any schedule type other than 0, 1 or 2 follows the same rule: it throws when
                    // active and only prints a note when paused.
                    if (tmpSchedule.pause == false)
                    {
                        throw new Exception("the parent volume named \"" +
                            parentVol.getVolumeName() +
                            "\" has a snapshot schedule (" +
                            allSchedules[si].getScheduleName().toString() +
                            ") that is not a remote side remote copy snapshot schedule. Remove that schedule.");
                    }
                    else
                    {
                    	System.out.println("NOTE: The parent volume named \"" +
                                parentVol.getVolumeName() +
                                "\" has a snapshot schedule (" +
                                allSchedules[si].getScheduleName().toString() +
                                ") that is not a remote side remote copy snapshot schedule. However that schedule is paused, continuing...");
                    }
                }
            }
        }//end rewinding over all Schedules on the remote cluster
        //get the first RC snapshot that was completed.
        
        //Determine which snapshot to delete.

        Srm.logger.writeStringToLog("ABout to determine which snap to delete for vol:: " + parentVol.getVolumeName() );
        // Walks the parent's children in the order getNextChildStack gives them. It checks each
        // child and stops at the first usable one.
        while (nextSnap != null) {

            Srm.logger.writeStringToLog("   Processing snap:: " + nextSnap.getVolumeName());
            // A child counts as local when it came from this system's own group and its Id equals
            // its original snapshot Id. Both branches below throw; they differ only in wording,
            // depending on whether the snapshot carries a schedule ID.
            if (nextSnap.getOriginalMgMd5().toHexString().equals(smdm.getGlobal().getMD5().toHexString()))
            {
                if (nextSnap.getId().equals(nextSnap.GetOriginalSnapId()))
                {
                	//local snap...
                	if (!nextSnap.getScheduleId().isNone())
                	{
                		throw new Exception("the parent volume named \"" +
                                parentVol.getVolumeName() +
                                "\" has a primary side remote copy snapshot (" +
                                nextSnap.getVolumeName() +
                                "). There should be no primary side remote copy snapshots on a remote type volume. Remove that snapshot.");
                	}
                	else
                	{
                		throw new Exception("the parent volume named \"" +
                                parentVol.getVolumeName() +
                                "\" has a regular snapshot (" +
                                nextSnap.getVolumeName() +
                                "). There should be no regular snapshots on a remote type volume. Remove that snapshot.");
                	}
                }
            }
            // Every child examined must have come from the primary group named in schedulePair.
            // One from any other group stops the failover.
            if (!nextSnap.getOriginalMgMd5().toHexString().equals(primary_parent_mg_md5))
            {
            	throw new Exception("the parent volume named \"" +
                        parentVol.getVolumeName() +
                        "\" has a remote copy snapshot (" +
                        nextSnap.getVolumeName() +
                        ") from an incorrect management group. Remove that remote snapshot.");
            }
            Srm.logger.writeStringToLog("   the snap originalMgMd5 equals the primaryMgMd5::: is the snap RemoteCopy_RC?? " + 
            		nextSnap.isRemoteCopy_RC(smdm.getGlobal()));
            // A remote-copy child is picked only when its copy is at 100 percent or more.
            // Incomplete ones are passed over and stay in front of the pick. Example: children A
            // at 40 and B at 100 give B, and in a real failover A is later deleted by
            // deleteBadSnapshots.
            if (nextSnap.isRemoteCopy_RC(smdm.getGlobal()))
            {
            	Srm.logger.writeStringToLog("   snap " + nextSnap.getVolumeName() + " isRemoteCopy_RC(); precent done:: " + nextSnap.getPercentDone_RC());
            	if (nextSnap.getPercentDone_RC() >= 100)
                {
            		Srm.logger.writeStringToLog("   gonna try to set snap to use if it's not null; is it ?? " + (snap_to_process==null) );
                    if (snap_to_process == null)
                    {
                        //this is now our safe snapshot
                    	snap_to_process = nextSnap;
                        //break out of the loop, as we do not need to investigate any further
                        break;
                    }
                }
            }
            else
            {
            	Srm.logger.writeStringToLog("   snap " + nextSnap.getVolumeName() + " IS NOT isRemoteCopy_RC; gonna try to set snap to use if it's not null; is it ?? " + (snap_to_process==null) );
                //not a remote copy snap - just pick this one - user knows what they are doing
                if (snap_to_process == null)
                {
                    //this is now our safe snapshot
                	snap_to_process = nextSnap;
                    //break out of the loop, as we do not need to investigate any further
                    break;
                }
            }
            //Advance to the next snapshot
            nextSnap = nextSnap.getNextChildStack(smdm.getGlobal());
        }
        //make sure a usable snapshot was found

        if (snap_to_process == null)
        {
            // Also reached when the parent has no children at all, since the walk then never runs.
            throw new Exception("there were no complete remote copy snapshots under the parent volume named \"" +
                parentVol.getVolumeName() +
                "\".");
        }
        
        //Test failover start: remember which snapshot was used for the volume
        if(action.equals(ACTIONTYPE.TEST_START))
        {
        	// The loop left by break with nextSnap on the picked snapshot, so this logs the same
        	// Id that is stored below.
        	Srm.logger.writeStringToLog("Writing out SNAP whose ID IS " + nextSnap.getId().getIdAsString());
        	// The start of a test records volume name to snapshot Id, so that the matching stop
        	// can return to the same snapshot even if a newer copy has finished since then.
        	FailoverVolumeNameToSnapIdMap failOverVolSnapMap = FailoverVolumeNameToSnapIdMap.getInstanceForWrite();
        	failOverVolSnapMap.addVolumeSnapMapping(parentVol.getVolumeName().toString(), snap_to_process.getId().getIdAsString());
        }
        //Test failover stop: go back to the snapshot remembered at test start
        else
        {
        	if(action.equals(ACTIONTYPE.TEST_STOP))
        	{
        		// Null means nothing was recorded for this volume name. The current pick is then
        		// kept and only a log line is written.
        		String tstFailVolSnapIdstr = FailoverVolumeNameToSnapIdMap.readMappingFromFile().getSnapIdForVolume(parentVol.getVolumeName().toString());
        		if(tstFailVolSnapIdstr != null)
        		{
    	        	// When the recorded Id differs, the children are walked again to find it. If
    	        	// it is no longer present, snap_to_process keeps the snapshot picked above.
    	        	if(!tstFailVolSnapIdstr.equals(snap_to_process.getId().getIdAsString()))
    	        	{
    	        		Srm.logger.writeStringToLog("Cleanup failover:: current SNAP (" + snap_to_process.getId().getIdAsString() + " != processed snap:: " + tstFailVolSnapIdstr );
    	        		nextSnap = parentVol.getNextChildStack(smdm.getGlobal());
    	        		while(nextSnap != null)
    	        		{
    	        			if(nextSnap.getId().getIdAsString().equals(tstFailVolSnapIdstr))
    	        			{
    	        				Srm.logger.writeStringToLog("    GONNA RESET snap to process during cleanup::");
    	        				snap_to_process = nextSnap;
    	        				break;
    	        			}
    	        			else
    	        			{
    	        				nextSnap = nextSnap.getNextChildStack(smdm.getGlobal());
    	        			}
    	        		}
    	        		Srm.logger.writeStringToLog(" Just finished trying to find the correct snap to process:: == " + snap_to_process.getId().getIdAsString()) ;
    	        	}
    	        	else
    	        	{
    	        		Srm.logger.writeStringToLog("Cleanup failover:: current SNAP == processed snap") ;
    	        	}
        		}
        		else
        		{
        			Srm.logger.writeStringToLog(" Unable to locate snap id for volume: " + parentVol.getVolumeName());
        		}
        	}
        }
        
        
        //set the action target

        if (action.equals(ACTIONTYPE.REAL))
        {
            //this is the volume that we are going to force over
            actionTarget = parentVol;
        }
        else
        {
            // Tests act on the snapshot so that the parent volume is left unchanged. Only a real
            // failover targets the parent itself.
            actionTarget = snap_to_process;
        }
        
        Srm.logger.writeStringToLog("OK Going to use snap " +  snap_to_process.getVolumeName() + " and action target:: " + actionTarget.getVolumeName() + " gonna delete bad snaps");
        // deleted all unintended remote copy snapshots.

        deleteBadSnapshots ( smdm, parentVol, snap_to_process);

        //delete the writable data if flagged accordingly
        deleteWritable(smdm, snap_to_process);

        // The order of these steps sets their priority. setOperationAndMark keeps only the first
        // message, so, for example, the conversion built here is dropped whenever a snapshot
        // delete was kept earlier.
        changeRemoteToPrimary(smdm, parentVol, snap_to_process);

        // Access is granted for the given initiators before unneeded volume lists are removed from
        // the target.
        doAuthGroupStuff(smdm, actionTarget);
        removeAuthGroups(smdm, actionTarget);

        // A no-op message is returned when no step proposed a change, which is also when
        // moreOpsNeeded stays false.
        if (operationMessage == null)
        {
            operationMessage = Operation.Nop(smdm, true);
        }

        return operationMessage;
    }
    
    /**
     * Walks the parent's children from the first one up to, but not including, firstGoodSnap. If
     * that snapshot is not found among them, every child is visited. In a real failover each
     * visited child becomes a forced delete message; otherwise it is only reported when dumpText
     * is true.
     */
    private void deleteBadSnapshots(systemIdDataModel smdm, VolumeStack parentVol, VolumeStack firstGoodSnap) throws Exception
    {
    	Srm.logger.writeStringToLog("IN deleteBadSnapshots, parentVol = " + parentVol.getVolumeName() + " 'firstGoodSnap' = " + firstGoodSnap.getVolumeName());
        boolean remoteCopy_RC = false;
        String typeName = "";
        DbdMessage tMsg = null;

        VolumeStack snap = parentVol.getNextChildStack(smdm.getGlobal());
        Id firstGoodId = firstGoodSnap.getId();
        while (snap != null)
        {
            //loop through all remote copy and regular snapshots that are not the first good snapshot
            if (snap.getId().equals(firstGoodId))
            {
                break;
            }
        	Srm.logger.writeStringToLog("   Processing child snap::: " + snap.getVolumeName());

            //set the type name
            
            remoteCopy_RC = snap.isRemoteCopy_RC(smdm.getGlobal());
            // Reset on every pass so a remote-copy label does not carry over to a child that is
            // not a remote copy.
            typeName = "";
            if (remoteCopy_RC)
            {
                // The trailing space keeps the printed text readable, because typeName is placed
                // directly before "snapshot".
                typeName = "incomplete remote copy ";
                Srm.logger.writeStringToLog("   the sanp isRemoteCopy_RC(), setting type name = " + typeName);
            }

            if (action.equals(ACTIONTYPE.REAL))
            {
                // Only a message is built here; the in-memory model is unchanged. That is why the
                // next child can still be read from this snapshot afterwards.
                tMsg = Operation.volumeDelete(true,
                    snap.getId(),
                    Operation.VolumeDeleteObjectType.Snapshot,
                    smdm, true);
                // Like every message in this class, the delete goes through
                // ResetMessageToForcedAndRollReqNum before setOperationAndMark. Only the first
                // delete of the walk is kept.
                setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(tMsg, smdm),
                	"DELETE: Had to delete the " +
                    typeName +
                    "snapshot named \"" +
                    snap.getVolumeName() +
                    "\", continuing...");
                Srm.logger.writeStringToLog("   the action equals ACTIONTYPE.REAL, setting the tMsg & setOperationAndMark " );

            }
            else
            {
                //mark that we had to delete the snapshot
                if (dumpText)
                {
                	System.out.println("NOTE: Had this been a real failover the " +
                        typeName +
                        "snapshot named \"" +
                        snap.getVolumeName() +
                        "\" would have been deleted, continuing...");
                	Srm.logger.writeStringToLog("   the action DOES NOT equal ACTIONTYPE.REAL, sending msg to console::::: NOTE: Had this been a real failover the " +
                        typeName +
                        "snapshot named \"" +
                        snap.getVolumeName() +
                        "\" would have been deleted, continuing...");
                }
            }
            //advance the snap pointer
            //we are deleting the current snapshot - so have to get the next child here
            snap = snap.getNextChildStack(smdm.getGlobal());
        }
    }
    
    /**
     * Applies only to TEST_START and TEST_STOP. It looks up the temporary writable space of the
     * chosen snapshot and proposes a forced delete for it. In a real failover it only prints a
     * note when dumpText is true.
     */
    private void deleteWritable(systemIdDataModel smdm, VolumeStack snap_to_use) throws Exception
    {
        //only test failovers delete the writable space of the snapshot
        if ((action.equals(ACTIONTYPE.TEST_START)) || ((action.equals(ACTIONTYPE.TEST_STOP))))
        {
        	DbdMessage tMsg = null;
            // A null result means the snapshot has no writable space. No message is built then,
            // and the condition is only printed when dumpText is true.
            VolumeStack tmpStack = SnapshotScratchDelete.getTemporarySpace(smdm.getGlobal(), snap_to_use);
            Srm.logger.writeStringToLog("in deleteWritable::: just gor writeable (temporary) space for " + snap_to_use.getVolumeName() + " ---> " + tmpStack );
            
            // If we have temp space.
            if (tmpStack != null)
            {
                tMsg = Operation.volumeDelete( true,
                    tmpStack.getId(),
                    Operation.VolumeDeleteObjectType.TempSpace,
                    smdm, true);
                setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(tMsg,
                	smdm),
                	"DELETE: The writable space on snapshot named \"" +
                    snap_to_use.getVolumeName() +
                    "\" was deleted, continuing...");
            }
            else if (dumpText)
            {
                System.out.println("UNEXPECTED: There was no writable space on snapshot named \"" +
                	snap_to_use.getVolumeName() +
                    "\" to delete, continuing...");
            }
        }
        else
        {
            if (dumpText)
            {
                System.out.println("NOTE: Had this been a test failover start or a test failover stop the writable space on snapshot named \"" +
                	snap_to_use.getVolumeName() +
                    "\" would have been deleted, continuing...");
            }
        }
    }

    /**
     * Only a real failover on a parent marked as a remote backup proposes a change. Otherwise it
     * prints notes when dumpText is true and proposes nothing.
     */
    private void changeRemoteToPrimary(systemIdDataModel smdm, VolumeStack parentVol, VolumeStack firstGoodSnap) throws Exception
    {
    	Srm.logger.writeStringToLog("IN changeRemoteToPrimary:: sys = " + smdm.getSystemID() + " parent vol = " + parentVol.getVolumeName() + " first good snap = " + firstGoodSnap.getVolumeName());

    	
    	if (action.equals(ACTIONTYPE.REAL))
    	{
            //After this we are good to set the remote volume to a primary volume.
    		Srm.logger.writeStringToLog("   Action type is real::::, is parent vol a remote backup ?? " + parentVol.isRemoteBackup_RC());
            if (parentVol.isRemoteBackup_RC())
            {
            	ArrayList<DbdMessage> tmpMsgs = new ArrayList<DbdMessage>();
                // The first good snapshot's length is passed twice. This sizes the converted
                // primary volume to that snapshot's length.
                tmpMsgs.add(Operation.changeSecondaryVolumeToPrimary(false, 
                		parentVol.getId(),
                		firstGoodSnap.getLen(),
                		firstGoodSnap.getLen(),
                		smdm, true));
                Srm.logger.writeStringToLog("   added msg, change second to prim");
            	
                long tmpLen = firstGoodSnap.getLen();
                Id volId = parentVol.getId();
                
                // All four quota values come from the global defaults for the same length, so they
                // change together with the snapshot size.
                long inInitialQuota = smdm.getGlobal().getDefaultInitialQuota(tmpLen);
                long inReserveQuota = smdm.getGlobal().getDefaultReserveQuota(tmpLen);
                long inAutoGrowLimit = smdm.getGlobal().getDefaultAutoGrow(tmpLen);
                long inScratchQuota = smdm.getGlobal().getDefaultScratchQuota(tmpLen);
                // The reserve quota is passed as 0 for a thin-provisioned parent and as the
                // default reserve otherwise. The other volume settings are copied unchanged from
                // the parent.
                tmpMsgs.add(Operation.VolumeSet_2( false,
                        volId,
                        parentVol.getAttributeLTime(),
                        parentVol.getCluster(smdm.getGlobal()),
                        parentVol.getNReplica(smdm.getGlobal()),
                        parentVol.getNAvail(smdm.getGlobal()),
                        parentVol.getStride(smdm.getGlobal()),
                        tmpLen,
                        inInitialQuota,
                        (parentVol.isThinProvisoned(smdm.getGlobal()))?0:inReserveQuota,
                        inAutoGrowLimit,
                        inScratchQuota,
                        parentVol.getDo_checksum(smdm.getGlobal()),
                        parentVol.isThinProvisoned(smdm.getGlobal()),
                        parentVol.getDescription(),
                        smdm, true));
                Srm.logger.writeStringToLog("   added msg, VolumeSet2");

                // The two messages are combined into one, so the conversion and the settings
                // update are handed to setOperationAndMark as a single operation.
                DbdMessage tMsg = Operation.composeOperations(tmpMsgs, "edit a volume", smdm, true);
                Srm.logger.writeStringToLog("   added msg, 'edit a volume'");
                tMsg = Operation.ResetMessageToForcedAndRollReqNum(tMsg, smdm);
                Srm.logger.writeStringToLog("   added msg, 'ResetMessageToForcedAndRollReqNum'");
                
                setOperationAndMark(tMsg,
                    "CHANGE: " +
                    "The remote parent volume named \"" +
                    parentVol.getVolumeName() +
                    "\" was changed to a primary volume, continuing...");
            }
            else
            {
            	if (dumpText)
                {
                    System.out.println("UNEXPECTED: The parent volume named \"" +
                        parentVol.getVolumeName() +
                        "\" is not a Remote type volume, continuing...");
                }
            }
      	}
        else
        {
            if (dumpText)
            {
            	System.out.println("NOTE: Had this been a real failover the remote parent volume named \"" +
                	parentVol.getVolumeName() +
                    "\" would have be changed to a primary volume, continuing...");

                // In test mode the remote-backup check only adds a printed note, and nothing is
                // sent.
                if (!parentVol.isRemoteBackup_RC())
                {
                	System.out.println("UNEXPECTED: The parent volume named \"" +
                        parentVol.getVolumeName() +
                        "\" is not a Remote type volume, continuing...");
                }
            }
        }
    }

    /**
     * Each ACL on the target names a volume list. When no server in that list matches any of the
     * given initiators, the target is removed from the whole volume list. That removal affects
     * every server sharing the list.
     */
    private void removeAuthGroups(systemIdDataModel smdm, VolumeStack targetVol) throws Exception
    {
        VolumeList volumeList = null;
        // The target's ACLs are visited from last to first. Each ACL's auth ID is looked up as a
        // volume list ID.
        VolumeAcl[] acls = targetVol.getAclArray();
        boolean userNeedsToAccessVolume = false;
        ArrayList<Client_Auth> users = null;

        Srm.logger.writeStringToLog("IN removeAuthGroups for tragetVol = " + targetVol.getVolumeName() + " num acls = " + acls.length);
        //for each volume and volume list where the volume is being used
        for (int i = acls.length - 1; i >= 0; i--)
        {
            volumeList = smdm.getGlobal().getVolumeList(acls[i].getAuthId());
            if (volumeList == null)
            {
                // An ACL whose volume list cannot be found stops the whole operation instead of
                // being skipped.
                throw new Exception("volume : " +
                	targetVol.getVolumeName() +
                    " is in volume list with id " +
                    acls[i].getAuthId() +
                    " but we could not find that volume list.");
            }
            // The volume list membership is printed unconditionally, unlike the notes guarded by
            // dumpText.
            System.out.println("volume : " +
            		targetVol.getVolumeName() +
                    " is in volume list " +
                    volumeList.getVolumeListName());
            
            Srm.logger.writeStringToLog("  volume : " + targetVol.getVolumeName() + " is in volume list " + volumeList.getVolumeListName());
            //for each auth group that is assigned to the volume list
            users = volumeList.getListOfUsers(smdm.getGlobal());
            // Servers are visited from last to first. With an empty user list nothing runs for
            // this volume list, so no removal is proposed.
            for (int j = users.size() - 1; j >= 0; j--)
            {
            	Srm.logger.writeStringToLog("  volume : " + targetVol.getVolumeName() + " is in auth group " + users.get(j).getClient_AuthName());
                System.out.println("volume : " +
                	targetVol.getVolumeName() +
                    	" is in auth group " +
                    	users.get(j).getClient_AuthName());

                //look to see if the user needs to access the volume
                userNeedsToAccessVolume = false;
                Client_Auth tmpAuth = null;
                Srm.logger.writeStringToLog("  instance aithIqn size = " + authIqn.size());
                // Each initiator is resolved to a server with getMatchingAuthGroup, and that
                // server is compared with the current user.
                for (int k = authIqn.size() - 1; k >= 0; k--)
                {
                    //Get the auth grup that matches the authIqn (IQN or CHAP) provided
                	tmpAuth = getMatchingAuthGroup(smdm, authIqn.get(k));
                    if (users.get(j).equals(tmpAuth))
                    {
                        userNeedsToAccessVolume = true;
                        break;
                    }
                }
                Srm.logger.writeStringToLog("   is auth group supposed to access volume ? " + userNeedsToAccessVolume);
                //remove that user from the volume list if they do not need to be there
                if (userNeedsToAccessVolume == false && !anyUserNeedsVolume(smdm, users))
                {
                    // The removal message names the volume list and the target volume. The server
                    // name appears only in the printed text, because the whole list loses the
                    // target.
                    setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(Operation.delClientVolumeList(true, 
                        volumeList.getId(),
                        targetVol.getId(),
                        smdm, true), 
                        smdm),
                        "CHANGE: Volume \"" +
                        targetVol.getVolumeName() +
                        "\" removed from auth group \"" +
                        users.get(j).getClient_AuthName() +
                        "\", continuing...");
                }
            }
        }
    }

    /**
     * Returns true when any of the given servers matches one of the given initiators.
     */
    private boolean anyUserNeedsVolume(systemIdDataModel smdm, ArrayList<Client_Auth> users)
    {
        // Compares every server with every initiator's matching server. It stops at the first
        // match.
        for (Client_Auth user : users)
        {
            for (initiators init : authIqn)
            {
                if (user.equals(getMatchingAuthGroup(smdm, init)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first server, in getClientAuth order, whose CHAP name (for CHAP initiators) or
     * IQN name (otherwise) equals the initiator value exactly. Returns null when none matches or
     * when there are no servers.
     */
    private Client_Auth getMatchingAuthGroup(systemIdDataModel smdm, initiators inIqn)
    {
    	 // Look at the auth groups, if the authIqn you specify is already there, reuse it.
        Client_Auth[] clientAuth = smdm.getGlobal().getClientAuth();
        for (int inst = 0; inst < clientAuth.length; inst++)
        {
            //do chap
            if(inIqn.isChap)
            {
                if (clientAuth[inst].getClient_CHAPName().toString().equals(inIqn.value))
                {
                    return clientAuth[inst];
                }
            }
            else
            {
                if(clientAuth[inst].getClient_IQNName().toString().equals(inIqn.value))
                {
                    return clientAuth[inst];
                }
            }
        }
        return null;
   }

   /**
    * For each initiator in order, makes sure a matching server exists, has iSCSI on with CHAP
    * settings that agree with the initiator, and reaches targetVol with read and write access.
    * Each check proposes at most one message for that initiator before moving on to the next one.
    * A CHAP mismatch on an iSCSI-enabled server throws.
    */
   private void doAuthGroupStuff(systemIdDataModel smdm, VolumeStack targetVol) throws Exception
   {
	   Srm.logger.writeStringToLog("in doAuthGroupStuff, sys = " + smdm.getSystemID() + " targetVol  = " + targetVol.getVolumeName());

       Client_Auth matchingAuthGroup = null;
       String subname = "";
       DbdMessage tmsg = null;
       
       for(int i=0; i < authIqn.size(); i++)
       {
	       // The lookup is repeated for each initiator. Duplicate initiators resolve to the same
	       // server.
	       matchingAuthGroup = getMatchingAuthGroup(smdm, authIqn.get(i));

	       Srm.logger.writeStringToLog("   did i find matching authIqn " + authIqn.get(i) + " ?? " + (matchingAuthGroup != null)); 

	       //If there is no existing user with this IQN then we need to create a new one.
	       if (matchingAuthGroup == null)
	       {
	    	   // A CHAP server cannot be created here because secrets would be needed, so a
	    	   // missing CHAP name stops the operation.
	    	   if(authIqn.get(i).isChap)
	    	   {
	    		   throw new Exception("could not find a server that has a CHAP name that matches " + authIqn.get(i).value +
	    	                    ". You need to create a sever that has that CHAP name. We cannot create one for you because we don't have a Target Secret and an Initiator Secret.");
	    	   }
	    	   else
	    	   {
		    	   //This should generate a unique name that does not conflict (assuming that other people have not been tinkering)
			        int authGroupIndex = 1;
			        // Tries SRM_AG_1, SRM_AG_2 and so on until the name is unused. Example: if
			        // SRM_AG_1 and SRM_AG_2 exist, the new server is named SRM_AG_3.
			        do {
			            subname = "SRM_AG_" + authGroupIndex;
			            authGroupIndex++;
			        } while (smdm.getGlobal().getClientAuth(new Name(subname)) != null);
			        
			         Srm.logger.writeStringToLog("  ADDINg  server named \"" + subname + "\" with IQN \"" +  authIqn.get(i).value);
			        
			        // The new server is built with the initiator value as its IQN and no volume
			        // list Id. Access to the target is therefore not granted by this message.
			        tmsg = Operation.addUser( new Name(subname),
			        		 new Name ("Created by SRM"),
			        		 new Id(0L),
			        		 false,
			        		 new Name(""),
			        		 false,
			        		 new ArrayList<>(),
			        		 true,
			        		 new DbString(authIqn.get(i).value),
			        		 false,
			        		 new DbString(""),
			        		 new DbString(""),
			        		 new DbString(""),
			        		 false,
			        		 new ArrayList<>(),
			                 smdm, true);
	
			        setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(tmsg, smdm),
			        		            "ADDED: Created a server named \"" +
			        		            subname +
			        		            "\" with IQN \"" +
			        		            authIqn.get(i).value +
			        		            "\", continuing...");
	    	   }
	       }
	       else
	       {

	    	   Srm.logger.writeStringToLog("   auth grp exists, is iscsi enabled ? " + matchingAuthGroup.is_iSCSI_Enabled());
	    	   //if iscsi is not enabled we should be safe to go ahead and just enable it
	           if (matchingAuthGroup.is_iSCSI_Enabled() == true)
	           {
	        	   // if we are not using a chap key and iscsi was on but they were using chap - we cannot turn chap req off
	        	   //because we could be disrupting servers who are assigned
	               if (matchingAuthGroup.is_chap_required() && !authIqn.get(i).isChap)
	               {
	            	   
	            	   Srm.logger.writeStringToLog("    if iscsi was on but they were using chap we cannot turn chap req off because we could be disrupting servers who are assigned" ); 
	                   throw new Exception("server \"" +
	                		   matchingAuthGroup.getClient_AuthName() +
	                            "\" has IQN " +
	                            matchingAuthGroup.getClient_IQNName() +
	                            " which we are trying to use to provide access to volume or snapshot " +
	                            targetVol.getVolumeName() +
	                            ". However this server is CHAP enabled and we cannot automatically turn CHAP off because we may disrupt any current connections. " +
	                            "Either turn CHAP off for this server or move the CHAP settings to a new server.");
	               }

	               // if we are using a chap key and iscsi was on but they were not using chap - we cannot turn chap req on
	        	   //because we could be disrupting servers who are assigned
	               else if (!matchingAuthGroup.is_chap_required() && authIqn.get(i).isChap)
	               {
	            	   Srm.logger.writeStringToLog("    if iscsi was on but they were not using chap we cannot turn chap req on because we could be disrupting servers who are assigned" ); 
	                   throw new Exception("server \"" +
	                		   matchingAuthGroup.getClient_AuthName() +
	                            "\" has CHAP name " +
	                            matchingAuthGroup.getClient_CHAPName() +
	                            " which we are trying to use to provide access to volume or snapshot " +
	                            targetVol.getVolumeName() +
	                            ". However this server is not CHAP enabled and we cannot automatically turn CHAP on because we may disrupt any current connections. " +
	                            "Either turn CHAP on for this server or move the IQN settings to a new server.");
	               }
	               //if there is no volume list then we should create it
	               else if (matchingAuthGroup.getVolumeListId().isNone())
	               {
	            	   Srm.logger.writeStringToLog("    matchingAuthGroup.getVolumeListId().isNone(); looking for empty vol list" ); 
	                   VolumeList tmpVolList = null;

	                   //for each volume list
	                   VolumeList[] allVolLists = smdm.getGlobal().getVolumeListArray();
	                   // The first list in array order that is fully empty is chosen. A list with
	                   // only users or only volumes is skipped.
	                   for (int k = 0; k < allVolLists.length; k++) {
	                       //if the users and the volumes are not assigned then select that list
	                       if ((allVolLists[k].getListOfUsers(smdm.getGlobal()).size() == 0) &&
	                               (allVolLists[k].getListOfVolumes(smdm.getGlobal()).size() == 0)) {
	                           tmpVolList = allVolLists[k];
	                           break;
	                       }
	                   }
	                   //if no volume list was found, then create one
	                   if (tmpVolList == null)
	                   {
	                       //increment the int to make sure we get a new name
	                       int volListNameInt = 1;
	                       // Picks the first unused name of the form SRM_VL_n, starting at n = 1,
	                       // in the same way as the server names.
	                       do {
	                           subname = "SRM_VL_" + volListNameInt;
	                           volListNameInt++;
	                       } while (smdm.getGlobal().getVolumeList(new Name(subname)) != null);

	                       setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(Operation.addVolumeList(new Name(subname),
	                           new Name("Created by SRM"),
	                           smdm, true), 
	                           smdm),
	                           "ADDED: Created a volume list named \"" +
	                           subname +
	                           "\", continuing...");
	                       Srm.logger.writeStringToLog("    there is an empty vol list:: Created a volume list named \"" + subname + "\", continuing..."); 
	                       //reloop to try to find the vol list
	                       continue;
	                   }
	                   else
	                   {
	                       // The server's existing settings are passed through unchanged except
	                       // for its volume list Id, which becomes the empty list found above.
	                       setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(Operation.setUser(true,
	                           matchingAuthGroup.getId(),
	                           matchingAuthGroup.getDescription(),
	                           tmpVolList.getId(),
	                           false,
	                           new Name(""),
	                           false,
	                           new ArrayList<>(),
	                           matchingAuthGroup.is_iSCSI_Enabled(),
	                           matchingAuthGroup.getClient_IQNName(),
	                           matchingAuthGroup.is_chap_required(),
	                           matchingAuthGroup.getClient_CHAPName(),
	                           matchingAuthGroup.getClient_Target_Secret(),
	                           matchingAuthGroup.getClient_Initiator_Secret(),
	                           false,
	                           new ArrayList<>(),
	                           smdm, true), 
	                           smdm),
	                           "CHANGE: Linking server named \"" +
	                           matchingAuthGroup.getClient_AuthName() +
	                           "\" with volume list \"" +
	                           tmpVolList.getVolumeListName() +
	                           "\", continuing...");
	                       Srm.logger.writeStringToLog("    there is not an empty vol list:: Linking server named \"" + matchingAuthGroup.getClient_AuthName() + "\" with volume list \"" + tmpVolList.getVolumeListName() + "\", continuing..."); 
	                           
	                       //reloop to try to finish working with the vol list
	                       continue;
	                   }
	               }
	               else
	               {
	            	   Srm.logger.writeStringToLog("    DEFAULT CONDITION:: looking for a null aclInVolumeList" ); 
	                   // The server already has a volume list. The target's ACLs are searched for
	                   // an entry belonging to that list.
	                   VolumeList tmpVolList = smdm.getGlobal().getVolumeList(matchingAuthGroup.getVolumeListId());
	                   VolumeAcl[] acls = targetVol.getAclArray();

	                   VolumeAcl aclInVolumeList = null;
	                   for (int j = 0; j < acls.length; j++) {
	                       if (acls[j].getAuthId().equals(tmpVolList.getId())) {
	                           aclInVolumeList = acls[j];
	                           break;
	                       }
	                   }

	                   //add the volume to the volume list if it is not in it yet
	                   if (aclInVolumeList == null)
	                   {
	                       // When the target is not yet in the server's list, it is added with
	                       // fixed flags and an empty long array.
	                       setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(Operation.addClientVolumeList(true,
	                           tmpVolList.getId(),
	                           targetVol.getId(),
	                           false,
	                           true,
	                           false,
	                           new long[0],
	                           smdm, true), smdm),
	                           "ADDED: Added volume or snpashot \"" +
	                           targetVol.getVolumeName() +
	                           "\" to the volume list named \"" +
	                           tmpVolList.getVolumeListName() +
	                           "\", continuing...");
	                       Srm.logger.writeStringToLog("    Added volume or snpashot \"" + targetVol.getVolumeName() + "\" to the volume list named \"" + tmpVolList.getVolumeListName() + "\", continuing..."); 
	                       continue;
	                   }
	                   else
	                   {
	                       // An existing entry is rewritten with the same flags as a new one, but
	                       // only when it lacks read or write access. An entry that already allows
	                       // both needs no message.
	                       if ((aclInVolumeList.canReadFrom() == false) ||
	                           (aclInVolumeList.canWriteTo() == false))
	                       {
	                           setOperationAndMark(Operation.ResetMessageToForcedAndRollReqNum(Operation.setClientVolumeList(true,
	                               tmpVolList.getId(),
	                               targetVol.getId(),
	                               false,
	                               true,
	                               false,
	                               new long[0],
	                               smdm, true), 
	                               smdm),
	                               "CHANGE: Set the permission for volume or snpashot \"" +
	                               targetVol.getVolumeName() +
	                               "\" in the volume list named \"" +
	                               tmpVolList.getVolumeListName() +
	                               "\", continuing...");
	                           Srm.logger.writeStringToLog("    Set the permission for volume or snpashot \"" + targetVol.getVolumeName() + "\" in the volume list named \"" + tmpVolList.getVolumeListName() + "\", continuing..."); 
	                           continue;
	                       }
	                   }
	               }
	           }
	           else
	           {
	        	   
	               // iSCSI is off, so it is switched on with the same volume list. CHAP required
	               // is taken from the initiator's flag instead of the server's current setting.
	               tmsg = Operation.setUser(true, 
	               		matchingAuthGroup.getId(),
	               		matchingAuthGroup.getDescription(),
	               		matchingAuthGroup.getVolumeListId(), 
	               		false,
	               		new Name(""), 
	               		false,
	               		new ArrayList<>(),
	               		true,
	               		matchingAuthGroup.getClient_IQNName(),
	               		authIqn.get(i).isChap, 
	               		matchingAuthGroup.getClient_CHAPName(),
	               		matchingAuthGroup.getClient_Target_Secret(),
	               		matchingAuthGroup.getClient_Initiator_Secret(), 
	               		false,
	               		new ArrayList<>(),
	               		smdm, true);
	
	           
	               // Wrapped before the branch so both texts below refer to the same forced
	               // message.
	               tmsg = Operation.ResetMessageToForcedAndRollReqNum(tmsg, smdm);
	               // Only the printed text differs here: a CHAP initiator reports the CHAP name,
	               // and otherwise the IQN is reported.
	               if (authIqn.get(i).isChap)
	               {
	            	   Srm.logger.writeStringToLog("    setting user operation -- Allowing access via iSCSI and setting CHAP required for server named \"" + matchingAuthGroup.getClient_AuthName() + "\" with CHAP name \"" + matchingAuthGroup.getClient_CHAPName() + "\", continuing...");
	                   setOperationAndMark(tmsg,
	                   "CHANGE: " +
	                   "Allowing access via iSCSI and setting CHAP required for server named \"" +
	                        matchingAuthGroup.getClient_AuthName() +
	                        "\" with CHAP name \"" +
	                        matchingAuthGroup.getClient_CHAPName() +
	                        "\", continuing...");
	               }
	               else
	               {
	            	   Srm.logger.writeStringToLog("    setting user operation --  Allowing access via iSCSI and setting CHAP not required for server named \"" + matchingAuthGroup.getClient_AuthName() + "\" with IQN \"" + matchingAuthGroup.getClient_IQNName() + "\", continuing..."); 
	                   setOperationAndMark(tmsg,
	                   "CHANGE: " +
	                   "Allowing access via iSCSI and setting CHAP not required for server named \"" +
	                   matchingAuthGroup.getClient_AuthName() +
	                   "\" with IQN \"" +
	                   matchingAuthGroup.getClient_IQNName() +
	                   "\", continuing...");
	               }
	           }
	       }
       }
   }

   
 /**
  * Keeps only the first message proposed during a makeMessage pass, prints its text when one is
  * given, and sets moreOpsNeeded. Later calls with operationMessage already set change nothing,
  * and their text is not printed.
  */
 private void setOperationAndMark(DbdMessage tmsg, String message)
 {
     //if this is the first operation then set that operation as the op and mark that we need more ops
     if (operationMessage == null)
     {
         operationMessage = tmsg;
         if (message != null)
         {
             System.out.println(message);
         }
         moreOpsNeeded = true;
     }
 }
}
