package com.selrenor.scc.event;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

/**
 * After the group's time zone changes, the alarm model formats each alarm's raw timestamp
 * ("yyyyMMddHHmmssSSSS", GMT) again in the new zone: an alarm an hour old reads an hour old.
 */
public class AlarmTimeZoneTest
{
	@Test
	public void alarmTimeFollowsTheGroupsZone()
	{
		Date anHourAgo = new Date((System.currentTimeMillis() - 3600000L) / 1000 * 1000);
		SimpleDateFormat raw = new SimpleDateFormat("yyyyMMddHHmmss");
		raw.setTimeZone(TimeZone.getTimeZone("GMT"));
		SystemEvent alarm = new SystemEvent();
		alarm.setTimestamp(raw.format(anHourAgo) + "0000", "GMT");
		Vector<SystemEvent> alarms = new Vector<SystemEvent>();
		alarms.add(alarm);

		AlarmDataModel model = new AlarmDataModel("group-id");
		model.setAlarms(alarms);
		model.setTimeZone("America/Denver");
		model.updateAlarmTimestamps();

		assertEquals(SystemEvent.getTimestampWithZone(anHourAgo, "America/Denver"), model.getAlarms().get(0).getTimestampFormatted());
	}
}
