/*
 * Parses a rebuild-rate descriptor into one of four types. For the priority type it also builds a
 * list of name/value pairs and a reversed flag. The predicates report the type, and
 * priorityNumberToName maps a numeric value back to its name. The no-argument constructor leaves
 * the MINMAX type and a null list.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Info_RAID_Rebuild{


	private static final String MINMAX = "minmax";
	private static final String PERCENT = "percent";
	private static final String PRIORITY = "priority";
	private static final String NO_REBUILD_RATE = "no_rebuild_rate";
	
	// Attributes
	private ArrayList<PriorityPair> priorityList = null;
	private boolean reversed = false;
	/**
	 * MINMAX is also the result when the input matches none of the recognized forms.
	 */
	private String type = MINMAX;
	
	public Info_RAID_Rebuild() {
	}
	
	/**
	 * Exact keywords are tried before the priority prefix; a null input throws
	 * NullPointerException.
	 */
	public Info_RAID_Rebuild(String input) {
		if (input.equals(PERCENT)) type = PERCENT;
		else if (input.equals(MINMAX)) type = MINMAX;
		else if (input.equals(NO_REBUILD_RATE)) type = NO_REBUILD_RATE;

		else if (input.indexOf(PRIORITY) == 0) {
			// the input should look like "priority_reverse:xxx" or "priority:xxx"
			// where xxx is a collection of pairs like:  type1=nnn,type2=mmm
			type = PRIORITY;
			priorityList = new ArrayList<PriorityPair>();
			// if reverse comes before the colon then the priorities are reversed
			if ((input.indexOf("_reverse")>=0) && (input.indexOf("_reverse") < input.indexOf(":"))){
				reversed  = true;
			}
			StringTokenizer tok = new StringTokenizer(input,":");
			// Needs exactly two colon-separated tokens; "priority" alone or extra colons leave the
			// list empty but the type still PRIORITY.
			if (tok.countTokens() == 2) {
				tok.nextToken();
				String pairs = tok.nextToken();
				StringTokenizer tok2 = new StringTokenizer(pairs,",");
				while (tok2.hasMoreTokens()) {
					String aPair = tok2.nextToken();
					StringTokenizer specificsOfOnePair = new StringTokenizer(aPair, "=");
					// A pair must split into exactly two parts on "=", so "a=" and "a=b=c" are
					// skipped. Example: "priority_reverse:low=1,high=3" gives reversed true and
					// the pairs (low, 1) and (high, 3).
					if (specificsOfOnePair.countTokens() == 2) {
						PriorityPair newPair = new PriorityPair();
						newPair.name = specificsOfOnePair.nextToken();
						newPair.val = specificsOfOnePair.nextToken();
						priorityList.add(newPair);
					}
				}
			}
		}
	}

	// methods
	public String priorityNumberToName(Integer number){
		// Non-priority types have a null list and get the localized unknown text. Matching
		// compares strings against number.toString(), so a stored "01" never matches 1. The first
		// pair wins when values repeat, and a null number throws NullPointerException.
		if (priorityList == null) return ApplicationMessages.getString("Info_RAID_Rebuild.unknownPriority");
		int i;
		for (i = 0; i< priorityList.size(); i++){
			if ((priorityList.get(i).val).equals(number.toString())){
				return priorityList.get(i).name;
			}
		}
		return ApplicationMessages.getString("Info_RAID_Rebuild.unknownPriority");
	}

	/**
	 * @return the priorityList
	 */
	public ArrayList<PriorityPair> getPriorityList() {
		// Null for every type except PRIORITY; otherwise the stored list itself.
		return priorityList;
	}


	
	public boolean isMinAndMax() {
		return type.equals(MINMAX);
	}


	
	public boolean isNoRebuildRate() {
		return type.equals(NO_REBUILD_RATE);
	}


	public boolean isPercent() {
		return type.equals(PERCENT);
	}


	public boolean isPriority() {
		return type.equals(PRIORITY);
	}


	public boolean isReversed() {
		return reversed;
	}

	// inner classes
	public class PriorityPair {
		public String name = "";
		public String val = "";
	}


}
