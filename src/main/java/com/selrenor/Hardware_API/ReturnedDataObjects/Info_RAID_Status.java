/*
 * Maps a raw RAID status string to a State. The display text is a localized label for known states
 * and the raw string for anything else.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

public class Info_RAID_Status{
	/**
	 * Each known state's toString returns a localized label. Unknown keeps the enum's default
	 * name, which getDisplayString avoids by returning the raw text instead.
	 */
	public enum State {
		Normal { public String toString() { return NORMAL_display; }},
		Rebuilding { public String toString() { return REBUILDING_display; }},
		Degraded { public String toString() { return DEGRADED_display; }},
		Off { public String toString() { return OFF_display; }},
		Stalled { public String toString() { return STALLED_display; }},
		Unknown
	};
	public static final String NORMAL = "Normal";
	public static final String REBUILDING = "Rebuilding";
	public static final String DEGRADED = "Degraded";
	public static final String OFF = "Off";
	/**
	 * The raw text for Stalled is "Rebuilding Halted", not the enum constant's name.
	 */
	public static final String STALLED = "Rebuilding Halted";

	/**
	 * Labels are looked up when the class loads; the enum's toString reads them each time it is
	 * called.
	 */
	public static final String NORMAL_display = ApplicationMessages.getString("Info_RAID_Status.normal");
	public static final String REBUILDING_display = ApplicationMessages.getString("Info_RAID_Status.rebuilding");
	public static final String DEGRADED_display = ApplicationMessages.getString("Info_RAID_Status.degraded");
	public static final String OFF_display = ApplicationMessages.getString("Info_RAID_Status.off");
	public static final String STALLED_display = ApplicationMessages.getString("Info_RAID_Status.stalled");

	private String hydraString = "";
	private State currentState = State.Unknown;

	public Info_RAID_Status(String hydra) {
		this.hydraString = hydra;
		// Exact, case-sensitive matching; a null argument throws NullPointerException.
		if (this.hydraString.equals(NORMAL)) this.currentState = State.Normal;
		else if (this.hydraString.equals(REBUILDING)) this.currentState = State.Rebuilding;
		else if (this.hydraString.equals(DEGRADED)) this.currentState = State.Degraded;
		else if (this.hydraString.equals(OFF)) this.currentState = State.Off;
		else if (this.hydraString.equals(STALLED)) this.currentState = State.Stalled;
		else this.currentState = State.Unknown;
	}

	public String getHydraString(){
		return hydraString;
	}

	/**
	 * @return the displayString
	 */
	public String getDisplayString() {
		// Example: "Degraded" shows DEGRADED_display, while an unrecognized "Resyncing" maps to
		// Unknown and shows "Resyncing".
		return this.currentState == State.Unknown ? this.hydraString : this.currentState.toString();
	}
	
	public String toString() {
		return getDisplayString();
	}

	/**
	 * @return the currentState
	 */
	public State getCurrentState() {
		return currentState;
	}
	
}
