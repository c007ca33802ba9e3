package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node in the volume hierarchy, linked by parent ids and a single child id. Every link is
 * resolved through Global.
 */
public abstract class Volume extends NameId implements Serializable
{
	private List<Id> lstParentIds 	= new ArrayList<Id>(); // list of parents
	public Id scratchParentId = new Id(0L);	// parent used for the scratch list of parents
	private Time time; 	// creation time
	private long ltime; // logical time
	private VolumeLockInfo lock;
	private boolean read_only, deleting;
	private Id child;
	private boolean isScratch; // indicates a scratch set of parents
	private boolean isAutomatic = false; 

	public Volume(Id id, Time time, long ltime, Id child, boolean deleting, boolean read_only,
			VolumeLockInfo lock,
			boolean isScratch, boolean isAutomatic)
	{
		super(null, id); // no parent for this NameId
		this.deleting = deleting; // volume is in the process of being deleted
		this.child = child;
		this.read_only = read_only;
		this.ltime = ltime;
		this.time = time;
		this.lock = lock;
		this.isScratch = isScratch;
		this.isAutomatic = isAutomatic;
	}

	public Name getVolumeName(){ // get volume name
		return getNameIdName();
	}

	// flag to know when a volume is part of a scratch list of parents
	public boolean isScratch() { return isScratch; }

	public boolean isAutomatic() { return isAutomatic; }

	public long getLogicalTime() { return ltime; }
	public Time getCreateTime() { return time; }
	public VolumeLockInfo getLockInfo() { return lock; }
	public boolean isReadOnly() { return read_only; }
	public boolean isDeleting() { return deleting; } // volume is being deleted
	private Id getChildId() { return child; }
	void setChildId(Id id) { child = id; }
	
	// RAID level values:
	// 1 = RAID0, 2 = RAID10, 3 = RAID10+1, 4 = RAID10+2,
	// 0x7FFFFFFE = RAID5, 0x7FFFFFFF = RAID6

	/**
	 * Returns an enum representation of a RAID level.
	 * For levels 2 and 3 the top level VolumeStack decides whether it is RAID5 or RAID6.
	 *
	 * @return RaidType
	 */
	public static RaidType getRaidType(VolumeStack stack, Global global, long raidLevel) {
		RaidType raidType;
		if(raidLevel == 1){
			raidType = RaidType.Raid0;
		}
		else if(raidLevel == 2){
			// Level 2 means RAID5 only when the first top-level stack has PBNR enabled with K = 1.
			// Otherwise, or with no stack or global, it stays RAID10.
			if (stack != null && global != null) {
				VolumeStack[] stacks = stack.getTopLevelVolumeStacks(global);
				if (stacks != null && stacks.length > 0) {
					if (stacks[0].isPbnrEnabled() && stacks[0].getPbnrK() == 1) {
						raidType = RaidType.Raid5;
					} else {
						raidType = RaidType.Raid10;
					}
				} else {
					raidType = RaidType.Raid10;
				}
			} else {
				raidType = RaidType.Raid10;
			}
		}
		else if(raidLevel == 3){
			// Level 3 means RAID6 only when PBNR is enabled with K = 2. Otherwise it stays
			// RAID10+1.
			if (stack != null && global != null) {
				VolumeStack[] stacks = stack.getTopLevelVolumeStacks(global);
				if (stacks != null && stacks.length > 0) {
					if (stacks[0].isPbnrEnabled() && stacks[0].getPbnrK() == 2) {
						raidType = RaidType.Raid6;
					} else {
						raidType = RaidType.Raid10Plus1;
					}
				} else {
					raidType = RaidType.Raid10Plus1;
				}
			} else {
				raidType = RaidType.Raid10Plus1;
			}
		}
		else if(raidLevel == 4){
			raidType = RaidType.Raid10Plus2;
		}
		else if(raidLevel == 2147483646){
			raidType= RaidType.Raid5;
		}
		else if(raidLevel == 2147483647){
			raidType = RaidType.Raid6;
		}
		else{
			raidType = RaidType.Unknown;
		}
		return raidType;
	}
	
	public static String getNetworkRaidText(long raid) {
		// With no stack or global, levels 2 and 3 always read as RAID10 and RAID10+1.
		return Volume.getNetworkRaidText(null, null, raid);
	}
	public static String getNetworkRaidText(VolumeStack vs, Global glob, long raid)
	{
	    String s;
	    
	    switch(getRaidType(vs, glob, raid)){
	    	case Raid0:
	    		s = ApplicationMessages.getString("Volume.raid0");
	    		break;
	    	case Raid10:
		        s = ApplicationMessages.getString("Volume.raid10");
	    		break;
	    	case Raid10Plus1:
		        s = ApplicationMessages.getString("Volume.raid10plus1");
	    		break;
	    	case Raid10Plus2:
		        s = ApplicationMessages.getString("Volume.raid10plus2");
	    		break;
	    	case Raid5:
		        s = ApplicationMessages.getString("Volume.raid5");
	    		break;
	    	case Raid6:
		        s = ApplicationMessages.getString("Volume.raid6");
	    		break;
	    	default:
	    		// Levels without a known type show as the bare number, e.g. 7 gives "7".
	    		s = String.valueOf(raid);
	    		break;
	    }
	    return s;
	}

	public static String getNAvailTextDisplay(long navail)
	{
		String s = "";
		// Zero, one and negative values mean availability priority; anything above 1 means
		// redundancy.
		if (navail <= 1)
			s = ApplicationMessages.getString("Volume.priorityAvailability");
		else
			s = ApplicationMessages.getString("Volume.priorityRedundancy");
		return s;
	}


	public List<Id> getParentIds() {

		// Returns the live list, so changes made by callers change this volume's parents.
		return lstParentIds ;
	}

	private Volume volumePred_Scratch(Global global)
	{

		return global.getVolume(scratchParentId);
	}

	/**
	 * Get the 'nearest' (if any) VolumeStack pred of the volume
	 */
	protected VolumeStack getPrevPredStack_Scratch(Global global)
	{
		// Follows the scratch parent chain and stops at the first VolumeStack. Returns null if the
		// chain ends first.
		VolumeStack s = null;
		Volume v = volumePred_Scratch(global);	// get volume pred for Scratch
		while (v != null)
		{
			if (v instanceof VolumeStack)
			{
				s = (VolumeStack)v;
				v = null;
			}
			else
				v = v.volumePred_Scratch(global);
		}
		return s;
	}

	/**
	 * Return true if volume has no parents.
	 */
	public boolean volumeIsTop(Global global)
	{
		boolean isTop = true ;

		// Looks only at the parent list; global is not used.
		if (lstParentIds.size() > 0) {
			isTop = false;
		}
		return isTop;
	}


	/**
	 * Get list of predecessor volumes for this volume
	 */
	private Volume[] volumePreds(Global global)
	{
		// An entry is null when global has no volume for that id. updatePrevPredStacks skips
		// those.
		Volume[] v = new Volume[lstParentIds.size()];

		for( int i = 0; i < lstParentIds.size(); i++){

			Id parId = lstParentIds.get(i) ;
			v[i] = global.getVolume( parId);

		}

		return v;
	}


	/**
	 * Get a list of the previous stacks for this volume
	 */
	public VolumeStack[] getPrevPredStacks(Global global)
	{	
		List<VolumeStack> ls = new ArrayList<VolumeStack>(lstParentIds.size());
		Volume[] preds = this.volumePreds(global);
		updatePrevPredStacks(global, preds, ls);
		return ls.toArray(new VolumeStack[ls.size()]);
	}
	private void updatePrevPredStacks(Global global, Volume[] volumes, List<VolumeStack> vlist)
	{	
		if (global == null || volumes == null || vlist == null)
			return;
		// Non-stack volumes are replaced by their own stack ancestors. A stack reachable through
		// two paths is added twice.
		for (int i = 0; i < volumes.length; i++)
		{
			Volume v = volumes[i];
			if (v != null)
			{
				if (v instanceof VolumeStack)
					vlist.add((VolumeStack)v);
				else
				{
					Volume[] ps = v.volumePreds(global);	// get "grandparents"
					updatePrevPredStacks(global, ps, vlist);	// recurse through them
				}
			}
		}
	}


	/**
	 * Get the 'deepest' VolumeStack in the hierarchy, starting from this volume
	 */
	public VolumeStack getBottomLevelVolumeStack(Global global)
	{
		Volume v = this;
		// traverse down till v.next won't exist anymore
		while (v.volumeChild(global) != null)
			v = v.volumeChild(global);
		// v = last item in stack
		if (v instanceof VolumeStack)
			return (VolumeStack)v;	// if it's a volumestack,return it
		else	// else it's a snapshot so get the pred of the 
			// this by finding the nearest VolumeStack pred
			// via a recursive descent routine
			return v.getPrevPredStacks(global)[0];
	}


	/**
	 * Get the 'highest'(closest) VolumeStacks in the hierarchy, starting from this volume
	 */
	public VolumeStack[] getTopLevelVolumeStacks(Global global)
	{
		List<VolumeStack> vlist = new ArrayList<VolumeStack>();
		if (volumeIsTop(global))
		{
			// A top volume is cast to VolumeStack, so this throws ClassCastException if a
			// parentless volume is not a stack.
			vlist.add((VolumeStack)this);
			VolumeStack[] topvs = vlist.toArray(new VolumeStack[vlist.size()]);
			return topvs;
		}
		VolumeStack[] vs = this.getPrevPredStacks(global);
		updateTopLevelVolumeStacks(global, vs, vlist);
		VolumeStack[] topvs = vlist.toArray(new VolumeStack[vlist.size()]);
		return topvs;
	}
	private void updateTopLevelVolumeStacks(Global global, VolumeStack[] vss, List<VolumeStack> vlist)
	{
		if (global == null || vss == null || vlist == null)
			return;
		for (int i = 0; i < vss.length; i++)
		{
			VolumeStack vs = vss[i];
			if (vs != null)
			{
				if (vs.volumeIsTop(global))
					vlist.add(vs);
				else
				{
					VolumeStack[] ps = vs.getPrevPredStacks(global);	// get "grandparents"
					updateTopLevelVolumeStacks(global, ps, vlist);	// recurse through them
				}
			}
		}
	}


	/**
	 * Return Volume that is child of this volume
	 */
	public Volume volumeChild(Global global)
	{
		Id id = getChildId();
		// The child id must not be null. An id that isNone means no child.
		if (id.isNone())
			return null;
		return global.getVolume(id);
	}

	public VolumeStack getNextChildStack(Global global)
	{
		Volume v = this.volumeChild(global);	// get child of this volume;
		while (v != null)
		{
			if (v instanceof VolumeStack)
				return (VolumeStack)v;
			v = v.volumeChild(global);
		}
		return null;
	}

	public static ArrayList<Id> getSnapshotIds( String volumeId,String systemID ) {

		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel( systemID );
		Global global = null;
		Volume myvol = null;

		if ( sidm != null ) {
			global = sidm.getGlobal();
		}

		// global stays null when there is no system id model

		if ( global != null ) {
			try {
				myvol = global.getVolume( new Id( volumeId ) );
			} catch ( Exception e ) { myvol = null ; }
			if (myvol != null) {
				return myvol.getSnapshotIds( global );
			}
		}

		return new ArrayList<Id>(); // never null
	}

	public ArrayList<Id> getSnapshotIds(Global global) {
		ArrayList<Id> lid = new ArrayList<Id>();

		// Collects only VolumeStack descendants, nearest first. Non-stack volumes along the child
		// chain are skipped.
		VolumeStack vs = this.getNextChildStack(global);

		while ( vs != null ) {

			lid.add( vs.getId() );
			vs = vs.getNextChildStack(global);
		}
		return lid;
	}

	/**
	 * This method returns a list of remote schedules associated with the current volume
	 * @param global
	 * @return List of Schedule
	 */
	public List<Schedule> getSchedules(Global global){

		List<Schedule> lst = new ArrayList<Schedule>();

		if(global != null){

			// Assumes global returns a non-null schedule list.
			Schedule[] list = global.getSchedules() ;

			for (Schedule sch: list){

				//get schedules associated with this volume
				if( (sch.volumeId.equals( getId() ) ) || isCurrentVolumeAssociatedWithSchedule(sch) ){
					lst.add(sch);
				}
			}
		}
		return lst;
	}

	private boolean isCurrentVolumeAssociatedWithSchedule(Schedule sched) {	
		boolean isAssociated = false ;

		Id [] volumeTargets = sched.volumeTargets ;

		if ( volumeTargets != null ) {

			for ( Id idVolTgt : volumeTargets ) {
				if ( this.getId().equals( idVolTgt ) ) {
					isAssociated = true ;
					break;
				}
			}
		}
		return isAssociated;
	}

	/**
	 * Use descriptive titles for easier readability within the code.
	 */
	public static enum RaidType{
		Raid0,
		Raid10,
		Raid10Plus1,
		Raid10Plus2,
		Raid5,
		Raid6,
		Unknown
	}

}
