/*
 * Pairs a raw RAID choice string with display text. The pair comes from explicit values, from a
 * tab-separated line, or from a raw value that is mapped to a localized label defined in
 * Info_RAID.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_RAID_Choices {
	private String hydraString = "";
	private String displayString = "";
	
	public Info_RAID_Choices(String hydra, String display) {
		this.hydraString = hydra;
		this.displayString = display;	
	}
	/**
	 * With tabSplit, text before the first tab is the raw value and the rest is the display text,
	 * so "Stripe\tRAID 0" splits into those two parts; with no tab, both fields get the whole
	 * string. A null argument throws NullPointerException.
	 */
	public Info_RAID_Choices(String hydraBoth, boolean tabSplit) {
		if (tabSplit){
			int i = hydraBoth.indexOf("\t");
			if (i>=0){
				this.hydraString = hydraBoth.substring(0, i);
				this.displayString = hydraBoth.substring(i+1, hydraBoth.length());
			}
			else {
				this.hydraString = hydraBoth;
				this.displayString = hydraBoth;
			}
		}
		else {
			// Without tabSplit, only the text before the first slash is kept. For example,
			// "ParityAndStripe/5" becomes "ParityAndStripe" and shows ParityAndStripe_display.
			// Keywords with no label are displayed as they stand.
			int i = hydraBoth.indexOf("/");
			if (i>=0)
				hydraString = hydraBoth.substring(0, i);
			else hydraString = hydraBoth;
			
			if (hydraString.equals(Info_RAID.StripeOnly))
				displayString = Info_RAID.StripeOnly_display;
			else if (hydraString.equals(Info_RAID.MirrorAndStripe))
				displayString = Info_RAID.MirrorAndStripe_display;
			else if (hydraString.equals(Info_RAID.ParityAndStripe))
				displayString = Info_RAID.ParityAndStripe_display;
			else if (hydraString.equals(Info_RAID.None))
				displayString = Info_RAID.None_display;
			else 
				displayString = hydraString;
		}
			
	}
	public String GetHydraString(){
		return hydraString;
	}
	
	public String GetDisplayString(){
		return displayString;
	}

}
