/*
 * Decodes a snapshot or remote-copy schedule from a DbdMessage and formats it as localized,
 * indented text. The package-private constructor pops fields in a fixed wire order, and whole
 * groups of fields are present only when Global reports 42, 70, 80 or 85 protocol support. Values
 * that are read and dropped must still be popped so later fields line up. The static helpers work
 * on the decoded times: getBiggestUnits turns a microsecond Time into its largest exact unit,
 * toString uses it for recurrence and retention, and getNextOccurrenceTime steps a start date past
 * the current time.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.GregorianCalendar;

public class Schedule extends NameId implements java.io.Serializable{
	
	private static final long serialVersionUID = -2570599638865649947L;

	public final static byte SNAPSHOT_SCHEDULE = 0;
	public final static byte PRIMARY_COPY_SCHEDULE = 1;
	public final static byte BACKUP_COPY_SCHEDULE = 2;
	
	/**
	 * Seconds per unit; getBiggestUnits uses them to pick a unit and getSecForUnits uses them to
	 * convert back.
	 */
	public final static long  NUM_SEC_IN_MIN = 60;
	public final static long  NUM_SEC_IN_HOUR = 3600;
	public final static long  NUM_SEC_IN_DAY = 86400;
	public final static long  NUM_SEC_IN_WEEK = 604800;
	
	public long ht = 0, st = 0;
	public Name description = null;
	public Name errorStr = null;
	public Time startDateTime = new Time(0);
	public Time recurNum = new Time(0);
	
	// For a schedule on a volume, this is the id of the volume.
	public Id volumeId = null;

        // Read only when the 85 protocol is supported.
	public Id [] volumeTargets;
	public Id [] volumeSources;
	
	// Managed unless the message says otherwise (85 protocol).
	private boolean _bManaged;
	
	public final static byte RETAIN_BY_TIME = 0;
	public final static byte RETAIN_BY_NUM = 1;
	public byte   retainMethod = 0;
	
	public long retainMax = 0; // number of snapshots to retain
	
	public Time retainTime = new Time(0); // amount of time snapshots should be retained
	public Remote_Id_Pair matching_primary_schedule = null;
	
	// 3 possible values represented by constant - SNAPSHOT_SCHEDULE, PRIMARY_COPY_SCHEDULE, BACKUP_COPY_SCHEDULE
	private byte schedule_type = 0; // value SNAPSHOT_SCHEDULE means schedule performs snapshots on the local system
	                                // value PRIMARY_COPY_SCHEDULE means schedule performs snapshots on the local system and remote copies to remote system
	                                // value BACKUP_COPY_SCHEDULE means schedule makes backup on the remote system of a snapshot copied to the remote system by a PRIMARY_COPY_SCHEDULE
	
	public long suffix = 0;
	
	// Whether the schedule is paused.
	public boolean pause = false;
	
	public Name getScheduleName() {
		return getNameIdName();
	}

	Schedule(DbdMessage msg, Global global) throws Exception {
		super(msg, global);
		
		if(global.canDo42Stuff()) {
			// The type byte must be 0 to 2, or construction throws; older protocols get
			// SNAPSHOT_SCHEDULE without reading anything.
			schedule_type = msg.pop(); // schedule type can be 0, 1, or 2
			if (schedule_type < 0 || schedule_type > 2) {
				throw new Exception(ApplicationMessages.getString("Schedule.invalidScheduleTypeError"));
			}
		}
		else {
			schedule_type = SNAPSHOT_SCHEDULE;
		}
		
		// A zero byte reads as managed and any other byte as unmanaged; without 85 support nothing
		// is popped and _bManaged keeps the Java default false.
		if(global.canDo85Stuff())
			_bManaged = msg.pop() == (byte) 0 ? true : false;
		
		// Popped only to advance the message; removing this or any other ignored read below would
		// shift every later field.
		msg.pop_uint64(); // unused
		
		if(global.canDo42Stuff()) {
			suffix = msg.pop_uint64();
		}
		
		ht = msg.pop_uint64();
		st = msg.pop_uint64();
		description = new Name(msg, global);
		startDateTime = new Time(msg);
		recurNum = new Time(msg);


		volumeId = new Id(msg);
		
		if(global.canDo85Stuff()) {

			// One checked count sizes both arrays. Each entry is a target Id, a skipped 64-bit
			// value and a source Id, so volumeTargets[i] and volumeSources[i] stay paired by
			// index.
			long remotes_count = msg.pop_uint32();
			if (remotes_count < 0 || remotes_count > msg.sizeof()) {
				throw new Exception("Invalid element count: " + remotes_count);
			}
			int num_remotes = (int) remotes_count;
			volumeTargets = new Id[num_remotes];
			volumeSources = new Id[num_remotes];
			
			for(int i = 0; i < num_remotes; ++i)
			{
				volumeTargets[i] = new Id(msg);
				msg.pop_uint64(); // not used
				volumeSources[i] = new Id(msg);
			}
		}
		
		// Only RETAIN_BY_TIME (0) and RETAIN_BY_NUM (1) are accepted; any other byte throws.
		retainMethod = msg.pop();
		if (retainMethod < 0 || retainMethod > 1) {
			throw new Exception(ApplicationMessages.getString("Schedule.invalidScheduleTypeError"));
		}
		retainMax = msg.pop_uint64();			
		retainTime = new Time(msg);			
		errorStr = new Name(msg, global);
		
		if(global.canDo42Stuff()) {
			// Two Remote_Id_Pair records follow; only the first is kept, and the second is decoded
			// just to consume its bytes.
			matching_primary_schedule = new Remote_Id_Pair(msg, global);
			new Remote_Id_Pair(msg, global);

			// two values that are read and ignored
			msg.pop_uint64();
			msg.pop_uint64();
		}
		else {
			// Without 42 support the field still gets a pair, built locally rather than read, so
			// it is not null when the constructor returns.
			matching_primary_schedule = new Remote_Id_Pair(new Id(0), new Id(0), new Name(""));
		}

		if(global.canDo70Stuff()) {
			pause = msg.pop_bool();
		}
		
		if(global.canDo80Stuff()) {
			msg.pop_bool(); // ignored
			msg.pop(); // ignored
		}
		
		if(global.canDo85Stuff()) {
			// A trailing count and that many 64-bit values are popped and discarded.
			int num_snaps = (int) msg.pop_uint32();
			for(int i = 0; i < num_snaps; ++i)
				msg.pop_uint64(); // Nothing - skip over them.
		}
	}
	
    /**
     * Returns the schedule type: SNAPSHOT_SCHEDULE, PRIMARY_COPY_SCHEDULE or BACKUP_COPY_SCHEDULE.
     */    
	public byte GetScheduleType() {
		return schedule_type;
	}	
	
	/**
	 * Whether the schedule is managed.
	 */
	public boolean isManaged() {
		return _bManaged;
	}

/**
 * Converts microseconds to whole seconds, dropping any fraction, and picks the largest unit that
 * divides them exactly, falling back to truncated minutes. For example, 1209600 s gives 2 Weeks,
 * 172800 s gives 2 Days, 7200 s gives 2 Hours and 90 s gives 1 Minute. Zero gives 0 Days.
 */
public static NumAndUnit getBiggestUnits(Time t) {
	long seconds = t.getUsecs()/1000000L;
	
	NumAndUnit nu = new NumAndUnit();
	
	if (seconds == 0L) {
		nu.unit=NumAndUnit.TimeUnit.Days;
		nu.num=0L;
	}
	else if ((seconds % NUM_SEC_IN_WEEK) == 0L) {
		nu.unit=NumAndUnit.TimeUnit.Weeks;
		nu.num=(seconds/NUM_SEC_IN_WEEK);
	}
	else if ((seconds % NUM_SEC_IN_DAY) == 0L) {
		nu.unit=NumAndUnit.TimeUnit.Days;
		nu.num=(seconds/NUM_SEC_IN_DAY);
	}
	else if ((seconds % NUM_SEC_IN_HOUR) == 0L) {
		nu.unit=NumAndUnit.TimeUnit.Hours;
		nu.num=(seconds/NUM_SEC_IN_HOUR);
	}
	else {
		nu.unit=NumAndUnit.TimeUnit.Minutes;
		nu.num=(seconds/NUM_SEC_IN_MIN);		
	}
	return nu;
}

/**
 * Moves a copy of startDate to the first occurrence strictly after currentTime by adding (periods
 * elapsed, truncated, plus one) times recur.num units. Example: start Monday 00:00, now Wednesday
 * 12:00, every 2 days gives 2.5/2 = 1.25, truncated to 1, then (1+1)*2 = 4 days, which lands on
 * Friday 00:00. A non-positive num, a current time not after the start, or an unlisted unit
 * returns the copy unchanged; a null date or unit returns null.
 */
public static GregorianCalendar getNextOccurrenceTime(
		GregorianCalendar startDate, 
		GregorianCalendar currentTime,
		NumAndUnit recur) 
{
	if ((startDate == null) || (currentTime == null) || (recur.unit == null)) return null;
	
	GregorianCalendar newDate;
	// The calendar is cloned so the add calls below leave the caller's startDate unchanged.
	newDate = (GregorianCalendar) startDate.clone();
	
	if (recur.num > 0L) {
		long elapsedMSecs = currentTime.getTimeInMillis() - 
						 newDate.getTimeInMillis();

		if (elapsedMSecs > 0L) {
			if (recur.unit.equals(NumAndUnit.TimeUnit.Weeks)) {
				// Calendar.add on WEEK_OF_MONTH moves by whole weeks and rolls into later months
				// and years as needed.
				newDate.add(GregorianCalendar.WEEK_OF_MONTH, amountToAdd (((double)elapsedMSecs / 1000.0 / 60.0 / 60.0 / 24.0 / 7.0  /  (double) recur.num), recur.num));
			} else if (recur.unit.equals(NumAndUnit.TimeUnit.Days)) {
				newDate.add(GregorianCalendar.DATE, amountToAdd (((double)elapsedMSecs / 1000.0 / 60.0 / 60.0 / 24.0  /  (double) recur.num), recur.num));
			} else if (recur.unit.equals(NumAndUnit.TimeUnit.Hours)) {
				newDate.add(GregorianCalendar.HOUR_OF_DAY, amountToAdd (((double)elapsedMSecs / 1000.0 / 60.0 / 60.0 /  (double) recur.num), recur.num));
			} else if (recur.unit.equals(NumAndUnit.TimeUnit.Minutes)) {
				newDate.add(GregorianCalendar.MINUTE, amountToAdd (((double)elapsedMSecs / 1000.0 / 60.0  /  (double) recur.num), recur.num));
			}
		}
	}
	return newDate;
}

// Whole recurrence periods elapsed plus one, in units of the recurrence step.
private static int amountToAdd (double Xval, long numX) {
	// The cast truncates, and Xval is positive on every call here, so this gives the whole periods
	// already elapsed.
	int calced = (int) Xval;
	return (int) ((calced+1)*numX);
}
	
/**
 * Multiplies num by the seconds in the unit, so 3 Hours gives 10800.0; an unrecognised unit
 * returns num unchanged.
 */
public static double getSecForUnits (long num, NumAndUnit.TimeUnit unit) {
	double inSec = (double)num;
	if (unit.equals(NumAndUnit.TimeUnit.Weeks)) inSec =NUM_SEC_IN_WEEK * inSec;
	else if (unit.equals(NumAndUnit.TimeUnit.Days)) inSec =NUM_SEC_IN_DAY * inSec;
	else if (unit.equals(NumAndUnit.TimeUnit.Hours)) inSec =NUM_SEC_IN_HOUR * inSec;
	else if (unit.equals(NumAndUnit.TimeUnit.Minutes)) inSec =NUM_SEC_IN_MIN * inSec;
	return inSec;
}

public String toString(Global global, int nspaces, String locale, Component component) {
	
	StringBuffer buffer = new StringBuffer();

	buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("Schedule.nameFormat", new Object[]{getScheduleName().toString()}) + "\n"); 
	// An unknown type would add no type line, but the constructor accepts only 0 to 2.
	if (schedule_type == Schedule.SNAPSHOT_SCHEDULE)  {
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getString("Schedule.typeSchedule") + "\n");			
	}
	else if (schedule_type == Schedule.PRIMARY_COPY_SCHEDULE)  {			
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getString("Schedule.typePrimaryToRemoteSchedule") + "\n");			
	}
	else if (schedule_type == Schedule.BACKUP_COPY_SCHEDULE)  {			
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getString("Schedule.typeRemoteToRemoteSchedule") + "\n");			
	}
	
	buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("Schedule.descriptionFormat", new Object[]{description.toString()}) + "\n"); 
	
	buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("Schedule.startAtFormat", new Object[]{startDateTime.toString(locale, component)}) + "\n");			
	
	// A zero recurrence prints as never. Any recurrence under 60 seconds, such as 30 s, also
	// reduces to 0 minutes here and prints the same way.
	NumAndUnit recur = getBiggestUnits (recurNum);
	if (recur.num == 0L)
	{
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getString("Schedule.recurNever") + "\n");			
	} else {
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("Schedule.recurEveryFormat", new Object[]{recur.toString()}) + "\n"); 			
	}
	
	// Shows the snapshot count for RETAIN_BY_NUM, or for RETAIN_BY_TIME the retention age in its
	// largest exact unit.
	if (retainMethod == Schedule.RETAIN_BY_NUM) {
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("Schedule.retainNumberOfSnapshotsFormat", new Object[]{retainMax}) + "\n");			
	}
	else if (retainMethod == Schedule.RETAIN_BY_TIME) {
		NumAndUnit retain = getBiggestUnits (retainTime);

		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("Schedule.retainToAgeOfSnapshotsFormat", new Object[]{retain.toString()}) + "\n"); 			
	}
	
	return buffer.toString();
}

  /**
   * Two schedules are equal when their ids match; description, times and other fields are not
   * compared.
   */
  public boolean equals(Object obj)
  {
    if(!(obj instanceof Schedule)) {
      return false;
    }
  
    Schedule schedule = (Schedule) obj;

    return this.getId().equals(schedule.getId());
  }
}
