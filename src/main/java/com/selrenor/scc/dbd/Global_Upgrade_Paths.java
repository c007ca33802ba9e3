/*
 * Maps the software version strings reported by a management group's stores, managers and an
 * optional CNUS device to one normalized version. It then builds that normalized version's chain
 * of GDB versions and walks it. getNormalizedExecutableVersion picks the lowest normalized version
 * in the group, getUpgradePath turns that version's string into a new chain of Version nodes
 * linked by Transition objects, and findVersionInPath finds the group's current GDB version on
 * that chain. PerformUpgrades follows the chain forward from there, calling SetGlobalVersion,
 * while whatGdbVersionShouldWeWaitFor reports the chain's end and isVersions2CompatableWithGDB
 * checks that one chain contains another. No state is kept between calls, because getUpgradePath
 * rebuilds a chain on each call.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.SetGlobalVersion;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Each normalized software version has its own chain of GDB versions.
 * The GDB is upgraded by walking that chain from its current GDB version to the last one.
 */
public class Global_Upgrade_Paths 
{
	//each normalized software version has a tree of all gdb upgrade paths
	//so we need to find the source and destination (normalized version numbers),
	//find the source version in that version's tree and
	//traverse the tree path down to the destination version to perform the upgrades in the correct order.
	private class Version
	{
		/**
		 * Holds either a small GDB number (0x00 to 0x02 on the 4.x part of a chain) or a
		 * normalized version number such as 0x06050000 for 6.5.00. Both kinds sit on one chain and
		 * are compared as plain longs, so the small numbers always come before the normalized
		 * ones.
		 */
		private long gdb_version = 0; //the gdb version number (this is a normalized gdb version number)
		/**
		 * Outgoing edges of this node. Every Build method here gives each node at most one
		 * transition, so each tree is a single chain and callers that take get(0) reach the next
		 * step. An empty list marks the end of the chain.
		 */
		private ArrayList<Transition> transitionArray = new ArrayList<Transition>();
		
		private Version(long gdb_version)
		{
			this.gdb_version = gdb_version;
		}
		
		private void addTransition(Transition t)
		{
			this.transitionArray.add(t);
		}
		
		/**
		 * Equality looks only at gdb_version, so ArrayList.contains in findTransitionsToVersion
		 * and GetVersionsBeforeAndAfterAndCurrent treats nodes from separate builds with the same
		 * number as duplicates. Transitions are ignored here, and sameValueAndTransitions compares
		 * them.
		 */
		public boolean equals(Object o)
		{
			if(o==null) return false;
			if(!(o instanceof Version)) return false;
			Version v = (Version)o;
			
			if(v.gdb_version==this.gdb_version)
				return true;
			else
				return false;			
		}
		
		/**
		 * Checks in one direction only: it is true when v has the same gdb_version and every
		 * transition of this node has a transition in v to the same gdb_version. Extra transitions
		 * in v do not matter. Example: this = 0x06000000 -> 0x06010000 and v = 0x06000000 with no
		 * transitions gives false, and swapping the two gives true.
		 */
		public boolean sameValueAndTransitions(Version v)
		{
			if(!this.equals(v))
				return false;
				
			for(int i = 0; i < this.transitionArray.size(); i++)
			{
				boolean found = false;
				for(int j = 0; j < v.transitionArray.size(); j++)
				{
					// Transition.equals compares the target nodes by gdb_version only, so a match
					// says nothing about what comes after the target. test recurses to check the
					// rest of the chain.
					if(this.transitionArray.get(i).equals(v.transitionArray.get(j)))
					{						
						found = true;
						break;
					}					
				}
				if(!found)
					return false;				
			}		
			
			return true;
		}
		
	}//private class Version
	
	/**
	 * Edge from one Version to the next step of its upgrade chain. Only the next field is
	 * compared, through Version.equals.
	 */
	private class Transition
	{
		private Version next;
		private Transition(Version next)
		{
			this.next = next;
		}
		public boolean equals(Object o)
		{
			if(o==null) return false;
			if(!(o instanceof Transition)) return false;
			Transition t = (Transition)o;
			
			// Two transitions are equal when their targets have the same gdb_version, even if the
			// targets continue differently.
			if(t.next.equals(this.next))
				return true;
			else
				return false;			
		}
	}//private class Transition
	
	
	/**
	 * Result pair. When succ is false, info holds a localized error message. When succ is true,
	 * info holds a normalized version string such as "6.5.00", which callers pass straight to
	 * getUpgradePath.
	 */
	public class NormalExecVersion
	{
		public boolean succ = false;
		public String info = "";
		public NormalExecVersion(boolean succ, String info){this.succ=succ; this.info = info;}
	}
	
	/**
	 * Pairs a VERSION_ string with its number. getNormalizedExecutableVersion and
	 * getNormalizedManagerVersions order versions by the number, and getUpgradePath matches the
	 * string.
	 */
	public class NormalizedVersion
	{
		public String versionString = "";
		public long versionNumber = 0;
		public NormalizedVersion(String vs, long vn){ versionString = vs; versionNumber = vn;};
	}
	
	
	//-----------------------Begin--if-you-add--values-below--make--sure--values--are--are--ascending-----------------------------------
	public static final String VERSION_4_0 = "4.0.00";
	/**
	 * These strings are returned by getNormalizedVersionNumber_class and matched with
	 * String.equals in getUpgradePath. A new entry needs a branch in both methods and a Build
	 * method of its own. VERSION_7_1 holds "7.0.01", not a 7.1 string.
	 */
	public static final String VERSION_4_1 = "4.1.00";
	public static final String VERSION_4_2 = "4.2.00";
	public static final String VERSION_5_0 = "5.0.00";
	public static final String VERSION_6_0 = "6.0.00";
	public static final String VERSION_6_1 = "6.1.00";
	public static final String VERSION_6_3 = "6.3.00";
	public static final String VERSION_6_5 = "6.5.00";	
	public static final String VERSION_6_6 = "6.6.00";
	public static final String VERSION_7_0 = "7.0.00";
	public static final String VERSION_7_1 = "7.0.01";  //7.0.01 has its own normalized version
	public static final String VERSION_8_0 = "8.0.00";
	public static final String VERSION_8_1 = "8.1.00";
	public static final String VERSION_8_5 = "8.5.00";
	public static final String VERSION_9_0 = "9.0.00";
	public static final String VERSION_9_5 = "9.5.00";
	public static final String VERSION_10_0 = "10.0.00";
	public static final String VERSION_10_5 = "10.5.00";
	public static final String VERSION_11_0 = "11.0.00";
	public static final String VERSION_11_5 = "11.5.00";
	public static final String VERSION_12_0 = "12.0.00";
	//-------------------------END----if-you-add--values-above--make--sure--values--are--in--ascending-----------------------------------	
	

	private Version Build_4_1_Paths()
	{
		// Shortest chain: root 0x00 -> 0x01, which is one upgrade step.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		v_root.addTransition(new Transition(v_1));
		return v_root;
	}
	
	private Version Build_4_2_Paths()
	{
		// Extends the 4.1 chain by one node: 0x00 -> 0x01 -> 0x02, two steps.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		return v_root;
	}
	
	private Version Build_5_0_Paths()
	{
		// After 0x02 the chain moves on to normalized version numbers, starting with 0x05000000.
		// From here each later Build method repeats the previous chain and adds one node at its
		// end.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake = new Version(0x05000000); //normalized 5.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake));
		return v_root;
	}
	
	private Version Build_6_0_Paths()
	{
		// Four steps, ending at 0x06000000.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		return v_root;
	}

	private Version Build_6_1_Paths()
	{
		// Ends at 0x06010000. No node for 6.2 appears because getNormalizedVersionNumber_class has
		// no 6.2 version.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		return v_root;
	}
	
	private Version Build_6_3_Paths()
	{
		// Ends at 0x06030000. This is also the chain used for 6.3.99, 6.4.00 and 6.4.99 builds,
		// which all normalize to 6.3.00.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		return v_root;
	}
	
	private Version Build_6_5_Paths()
	{
		// Ends at 0x06050000, seven steps from the root.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		return v_root;
	}

	private Version Build_6_6_Paths()
	{ 
		// Ends at 0x06060000, eight steps from the root.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		return v_root;
	}


	private Version Build_7_0_Paths()
	{  
		// Ends at 0x07000000. That is the highest value for which PerformUpgrades calls
		// SetGlobalVersion.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		return v_root;
	}

	
	/**
	 * 7.0.01 gets its own path, one step past 7.0.00.
	 */
	private Version Build_7_1_Paths()
	{
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		// 0x07000001 sorts after 0x07000000 and before 0x08000000. It matches the number given to
		// "7.0.01." builds, so that version has its own place in the chain.
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01

		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));		
		return v_root;
	}
	
	
	private Version Build_8_0_Paths()
	{
		// Ends at 0x08000000. Both the listed 8.0.xx builds and 8.1.00 builds normalize to this
		// chain.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		return v_root;
	}
	
	private Version Build_9_0_Paths()
	{
		// Passes through 0x08050000 before 0x09000000, so the 9.0 chain contains the whole 8.5
		// chain and test accepts a group at 8.5 for a 9.0 upgrade.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		return v_root;
	}
	
	
	private Version Build_9_5_Paths()
	{
		// Ends at 0x09050000, fourteen steps from the root.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		Version v_fake_12 = new Version(0x09050000); //normalized 9.5.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		v_fake_11.addTransition(new Transition(v_fake_12));
		return v_root;
	}
	
	
	private Version Build_8_5_Paths()
	{
		// Sits after the 9.5 builder in the file but ends at 0x08050000. getUpgradePath picks
		// builders by string, so their order in the file does not matter.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		return v_root;
	}
	
	
	private Version Build_10_0_Paths()
	{
		// 0x0A000000 is the normalized 10.0.00: the major number goes in the top byte, so 10 is
		// written as 0x0A.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		Version v_fake_12 = new Version(0x09050000); //normalized 9.5.00
		Version v_fake_13 = new Version(0x0A000000); //normalized 10.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		v_fake_11.addTransition(new Transition(v_fake_12));
		v_fake_12.addTransition(new Transition(v_fake_13));
		return v_root;
	}
	
	
	private Version Build_10_5_Paths()
	{
		// Ends at 0x0A050000, sixteen steps from the root.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		Version v_fake_12 = new Version(0x09050000); //normalized 9.5.00
		Version v_fake_13 = new Version(0x0A000000); //normalized 10.0.00
		Version v_fake_14 = new Version(0x0A050000); //normalized 10.5.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		v_fake_11.addTransition(new Transition(v_fake_12));
		v_fake_12.addTransition(new Transition(v_fake_13));
		v_fake_13.addTransition(new Transition(v_fake_14));
		return v_root;
	}
	
	
	private Version Build_11_0_Paths()
	{
		// Ends at 0x0B000000, seventeen steps from the root.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		Version v_fake_12 = new Version(0x09050000); //normalized 9.5.00
		Version v_fake_13 = new Version(0x0A000000); //normalized 10.0.00
		Version v_fake_14 = new Version(0x0A050000); //normalized 10.5.00
		Version v_fake_15 = new Version(0x0B000000); //normalized 11.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		v_fake_11.addTransition(new Transition(v_fake_12));
		v_fake_12.addTransition(new Transition(v_fake_13));
		v_fake_13.addTransition(new Transition(v_fake_14));
		v_fake_14.addTransition(new Transition(v_fake_15));
		return v_root;
	}
	
	
	private Version Build_11_5_Paths()
	{
		// Ends at 0x0B050000, eighteen steps from the root.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		Version v_fake_12 = new Version(0x09050000); //normalized 9.5.00
		Version v_fake_13 = new Version(0x0A000000); //normalized 10.0.00
		Version v_fake_14 = new Version(0x0A050000); //normalized 10.5.00
		Version v_fake_15 = new Version(0x0B000000); //normalized 11.0.00
		Version v_fake_16 = new Version(0x0B050000); //normalized 11.5.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		v_fake_11.addTransition(new Transition(v_fake_12));
		v_fake_12.addTransition(new Transition(v_fake_13));
		v_fake_13.addTransition(new Transition(v_fake_14));
		v_fake_14.addTransition(new Transition(v_fake_15));
		v_fake_15.addTransition(new Transition(v_fake_16));
		return v_root;
	}
	
	
	private Version Build_12_0_Paths()
	{
		// Longest chain: 20 nodes from 0x00 to 0x0C000000.
		Version v_root = new Version(0x00);
		Version v_1 = new Version(0x01);
		Version v_2 = new Version(0x02);
		Version v_fake_1 = new Version(0x05000000); //normalized 5.0.00
		Version v_fake_2 = new Version(0x06000000); //normalized 6.0.00
		Version v_fake_3 = new Version(0x06010000); //normalized 6.1.00
		Version v_fake_4 = new Version(0x06030000); //normalized 6.3.00
		Version v_fake_5 = new Version(0x06050000); //normalized 6.5.00
		Version v_fake_6 = new Version(0x06060000); //normalized 6.6.00
		Version v_fake_7 = new Version(0x07000000); //normalized 7.0.00
		Version v_fake_8 = new Version(0x07000001); //normalized 7.0.01
		Version v_fake_9 = new Version(0x08000000); //normalized 8.0.00
		Version v_fake_10 = new Version(0x08050000); //normalized 8.5.00
		Version v_fake_11 = new Version(0x09000000); //normalized 9.0.00
		Version v_fake_12 = new Version(0x09050000); //normalized 9.5.00
		Version v_fake_13 = new Version(0x0A000000); //normalized 10.0.00
		Version v_fake_14 = new Version(0x0A050000); //normalized 10.5.00
		Version v_fake_15 = new Version(0x0B000000); //normalized 11.0.00
		Version v_fake_16 = new Version(0x0B050000); //normalized 11.5.00
		Version v_fake_17 = new Version(0x0C000000); //normalized 12.0.00
		v_root.addTransition(new Transition(v_1));
		v_1.addTransition(new Transition(v_2));
		v_2.addTransition(new Transition(v_fake_1));
		v_fake_1.addTransition(new Transition(v_fake_2));
		v_fake_2.addTransition(new Transition(v_fake_3));
		v_fake_3.addTransition(new Transition(v_fake_4));
		v_fake_4.addTransition(new Transition(v_fake_5));
		v_fake_5.addTransition(new Transition(v_fake_6));
		v_fake_6.addTransition(new Transition(v_fake_7));
		v_fake_7.addTransition(new Transition(v_fake_8));
		v_fake_8.addTransition(new Transition(v_fake_9));
		v_fake_9.addTransition(new Transition(v_fake_10));
		v_fake_10.addTransition(new Transition(v_fake_11));
		v_fake_11.addTransition(new Transition(v_fake_12));
		v_fake_12.addTransition(new Transition(v_fake_13));
		v_fake_13.addTransition(new Transition(v_fake_14));
		v_fake_14.addTransition(new Transition(v_fake_15));
		v_fake_15.addTransition(new Transition(v_fake_16));
		v_fake_16.addTransition(new Transition(v_fake_17));
		return v_root;
	}
	
	
	//collects every version in the tree that has a transition to the given gdb version
	private void findTransitionsToVersion(Version fromVersion, long version, ArrayList<Version> versionArray)
	{
		// A null tree or a null list leaves the list unchanged, so callers can pass the null that
		// getUpgradePath returns for 4.0.00 or unknown versions.
		if(fromVersion==null || versionArray==null)
			return;
			
		// Depth-first over the whole tree. Each node with a transition to the given number is
		// added once, because contains uses Version.equals. Example: on the 6.5 chain with version
		// 0x06000000 the list gains the 0x05000000 node. With version 0, nothing transitions to
		// the root, so the list stays empty.
		for(int i = 0; i < fromVersion.transitionArray.size(); i++)
		{
			if(fromVersion.transitionArray.get(i).next.gdb_version==version)
			{
				if(!versionArray.contains(fromVersion))
				{
					versionArray.add(fromVersion);
				}
			}
			// Recurses into every child whether or not it matched, so all predecessors in a
			// branching tree would be found. On these chains the depth equals the chain length, at
			// most 20.
			findTransitionsToVersion(fromVersion.transitionArray.get(i).next, version, versionArray);
		}	

	}

	
	/**
	 * Depth-first search that returns the first node whose gdb_version equals desiredVersion. It
	 * returns null when the tree is null or the number is absent. Example: searching the 6.0 chain
	 * for 0x06010000 returns null.
	 */
	private Version findVersionInPath(Version fromVersion, long desiredVersion)
	{
		if(fromVersion==null)
			return null;
			
		if(fromVersion.gdb_version == desiredVersion)
			return fromVersion;
		
		for(int i = 0; i < fromVersion.transitionArray.size(); i++)
		{
			Version r = findVersionInPath(fromVersion.transitionArray.get(i).next, desiredVersion);
			if( r != null)
			{
				return r;	
			}
		}
		
		return null;
	}
	
	//returns the lowest normalized version of the group's managers, or null if any of them can't be normalized
	private Long getNormalizedManagerVersions(systemIdDataModel sidm)
	{
		// A missing model or a group without a Global counts as unknown, and the caller treats
		// null as not compatible.
		if(sidm==null)
			return null;
			
		if(sidm.getGlobal()==null)
			return null;
		
		Manager[] managers = sidm.getGlobal().getManagerArray();
		Long lowestNormalizedManagerVersion = null;

		// Stopped virtual managers and failover managers are skipped. If every manager is skipped,
		// the loop leaves the result null.
		for(int i = 0; i < managers.length; i++)
		{
			//only account for non-virtual and virtual running managers
			if(managers[i].isVirtual() && !managers[i].isVirtualAndRunning())
				continue;
			//failover managers are not counted
			if(managers[i].isFailoverManager())
				continue;
				
			//normalize the manager version
			String ns = managers[i].getManagerVersion().toString();
			// Uses the toString form of the manager version. A single version that can't be
			// normalized makes the whole result null. Otherwise the lowest wins: managers at
			// 6.5.01.x and 6.3.10.x give 0x06030000.
			Long normalizedManagerVersion = this.getNormalizedVersionNumber_Long(ns);
			//if we can't normalize the version then don't allow the request.
			if(normalizedManagerVersion==null)
			{
				return null;
			}
			else if((lowestNormalizedManagerVersion==null) || (normalizedManagerVersion<lowestNormalizedManagerVersion))
			{
				lowestNormalizedManagerVersion = normalizedManagerVersion;
			}
		}//for(int i = 0; i < managers.length; i++)
		
		return lowestNormalizedManagerVersion;
	}
	
	
	/********
	 * See if the remotecopyDestination managers can handle the source group's GDB version.
	 */
	public boolean areManagersRemoteCopyCompatible(systemIdDataModel remotecopySource, systemIdDataModel remotecopyDestination)
	{
		// Compares the source group's raw GDB number with the lowest normalized manager version at
		// the destination. Compatible means the destination is at or above it. Example: source
		// 0x06050000 with destination managers at 6.3.00 (0x06030000) gives false.
		long sourceVersion = remotecopySource.getGlobal().getDataBaseVersionNumber();
		Long destinationVersion = getNormalizedManagerVersions(remotecopyDestination);
		// Null covers a missing destination model, a version that can't be normalized, and a group
		// with no counted managers. All of these are reported as not compatible.
		if(destinationVersion==null)
			return false;
		
		return (sourceVersion<=destinationVersion);
	}
	
	
	
	public NormalExecVersion getNormalizedExecutableVersion(systemIdDataModel sidm, String cnusSerialNumber)
	{
		// Each failure below returns succ false with a localized message in info, which
		// PerformUpgrades places into its own error text.
		if(sidm==null)
			return new NormalExecVersion(false,ApplicationMessages.getString("Global_Upgrade_Paths.managementGroupNotFound"));
			
		if(sidm.getGlobal()==null)
			return new NormalExecVersion(false, ApplicationMessages.getString("Global_Upgrade_Paths.logInToManagementGroup"));
		
		// Collects raw version strings from every store, every counted manager and the CNUS
		// device, and then normalizes them all in one pass.
		ArrayList<String> versionArray = new ArrayList<String>();
			
		//first check the stores
		Store[] stores = sidm.getGlobal().getStores();
		for(int i = 0; i < stores.length; i++)
		{
			versionArray.add(stores[i].getStoreVersion().toString());
		}
		
		//check the managers
		Manager[] managers = sidm.getGlobal().getManagerArray();
		// Unlike getNormalizedManagerVersions, failover managers are counted here, and only
		// stopped virtual managers are skipped.
		for(int i = 0; i < managers.length; i++)
		{
			//only account for non-virtual and virtual running managers
			if(managers[i].isVirtual() && !managers[i].isVirtualAndRunning())
				continue;
				
			versionArray.add(managers[i].getManagerVersion().toString());
		}
		
		//now the CNUS
		if(cnusSerialNumber!=null)
		{
			// The CNUS is looked up by serial number in the shared HydraDataModel. If no device
			// has that serial, nothing is added.
			CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(cnusSerialNumber);
			if(cnus!=null)
				versionArray.add(cnus.getNsmSoftwareVersion());
		}
		
		
		//find the version with the lowest normalized nsm version
		
		if(versionArray.size()<1)
			return new NormalExecVersion(false, ApplicationMessages.getString("Global_Upgrade_Paths.noStoresOrManagers"));
		
		String lowestNormalizedVersion = null;
		Long lowestNormalizedVersionNumber = null;
		// One string that can't be normalized fails the whole request, and the message names it.
		// Otherwise the lowest number and its raw string are kept. Because the comparison is a
		// strict less-than, the first of two equal versions is kept.
		for(int i = 0; i < versionArray.size(); i++)
		{
			String ns = versionArray.get(i);
			
			Long normalizedVersionNumber = getNormalizedVersionNumber_Long(ns);
			
			//if we can't normalize the version then don't allow the request.
			if(normalizedVersionNumber==null)
				return new NormalExecVersion(false, ApplicationMessages.getFormattedString("Global_Upgrade_Paths.guiDoesNotUnderstandVersion",new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,ns}));
			
			if((lowestNormalizedVersionNumber==null) || (normalizedVersionNumber < lowestNormalizedVersionNumber))
			{
				lowestNormalizedVersionNumber = normalizedVersionNumber;
				lowestNormalizedVersion = ns;
			}
		}

		assert lowestNormalizedVersion!=null;
		
		// Normalizes the winning raw string again to get its VERSION_ string. Example: stores at
		// 6.5.02.x and a manager at 6.3.15.x give info "6.3.00".
		return new NormalExecVersion(true, getNormalizedVersionNumber(lowestNormalizedVersion));
	}
	
	
	/**
	 * Returns the VERSION_ string, or null for a null or unknown version.
	 */
	public String getNormalizedVersionNumber(String v)
	{
		NormalizedVersion nv = getNormalizedVersionNumber_class(v);
		if(nv==null)
			return null;
		else
			return nv.versionString;
	}
	
	/**
	 * Returns the number used for ordering, or null for a null or unknown version.
	 */
	public Long getNormalizedVersionNumber_Long(String v)
	{
		NormalizedVersion nv = getNormalizedVersionNumber_class(v);
		if(nv==null)
			return null;
		else
			return nv.versionNumber;
	}
	
	private NormalizedVersion getNormalizedVersionNumber_class(String v)
	{
		if(v==null)
		{
			return null;
		}
		
		
		// Prefix tests run in order, and the first match wins. Every pattern ends with a dot, so a
		// whole build field must match: "6.1.3.x" does not match "6.1.30.". Only "4.0." accepts
		// any build. Each other version accepts just the builds listed. Example: "6.4.00.x" gives
		// VERSION_6_3 and 0x06030000, while "6.2.01.x" reaches the end and gives null.
		if(v.indexOf("4.0.")==0)
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_4_0, 0x00);
		
		if(v.indexOf("4.1.14.")==0)
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_4_1, 0x01);
		
		if((v.indexOf("4.2.23.")==0) || (v.indexOf("4.2.24.")==0) || (v.indexOf("4.2.25.")==0) || (v.indexOf("4.2.26.")==0))
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_4_2, 0x02);
			
			
		//look for any 5.0.xx version	
		if ((v.indexOf("5.0.12.") == 0) || (v.indexOf("5.0.13.") == 0) || (v.indexOf("5.0.14.") == 0)
			|| (v.indexOf("5.0.15.") == 0) || (v.indexOf("5.0.16.") == 0) || (v.indexOf("5.0.17.") == 0)
			|| (v.indexOf("5.0.18.") == 0) || (v.indexOf("5.0.19.") == 0) || (v.indexOf("5.0.20.") == 0)
			|| (v.indexOf("5.0.21.") == 0) || (v.indexOf("5.0.22.") == 0) || (v.indexOf("5.0.23.") == 0)
			|| (v.indexOf("5.0.24.") == 0) || (v.indexOf("5.0.25.") == 0) || (v.indexOf("5.0.26.") == 0)
			|| (v.indexOf("5.1.01.") == 0) || (v.indexOf("5.1.02.") == 0) || (v.indexOf("5.1.03.") == 0)
			|| (v.indexOf("5.1.04.") == 0) || (v.indexOf("5.1.05.") == 0) || (v.indexOf("5.1.06.") == 0)
			|| (v.indexOf("5.1.07.") == 0) || (v.indexOf("5.1.08.") == 0) || (v.indexOf("5.1.09.") == 0)
			|| (v.indexOf("5.1.10.") == 0) || (v.indexOf("5.1.11.") == 0) || (v.indexOf("5.1.12.") == 0) || (v.indexOf("5.1.13.") == 0))
		{
			// The listed 5.1.xx builds normalize to 5.0.00 as well, so they share the 5.0 chain.
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_5_0, 0x05000000);
		}

		
	
		//look for any 6.0.xx version	
		if ((v.indexOf("6.0.01.") == 0) || (v.indexOf("6.0.02.") == 0) || (v.indexOf("6.0.03.") == 0)
			|| (v.indexOf("6.0.04.") == 0) || (v.indexOf("6.0.05.") == 0) || (v.indexOf("6.0.06.") == 0)
			|| (v.indexOf("6.0.07.") == 0) || (v.indexOf("6.0.08.") == 0) || (v.indexOf("6.0.09.") == 0)
			|| (v.indexOf("6.0.10.") == 0) || (v.indexOf("6.0.11.") == 0) || (v.indexOf("6.0.12.") == 0)
			|| (v.indexOf("6.0.13.") == 0) || (v.indexOf("6.0.14.") == 0) || (v.indexOf("6.0.15.") == 0)
			|| (v.indexOf("6.0.16.") == 0) || (v.indexOf("6.0.17.") == 0) || (v.indexOf("6.0.18.") == 0)
			|| (v.indexOf("6.0.19.") == 0) || (v.indexOf("6.0.20.") == 0) || (v.indexOf("6.0.21.") == 0)
			|| (v.indexOf("6.0.22.") == 0) || (v.indexOf("6.0.23.") == 0) || (v.indexOf("6.0.24.") == 0) || (v.indexOf("6.0.25.") == 0))
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_6_0, 0x06000000);
		}



		//look for any 6.1.xx version	
		if ((v.indexOf("6.1.01.") == 0) || (v.indexOf("6.1.02.") == 0) || (v.indexOf("6.1.03.") == 0)
			|| (v.indexOf("6.1.04.") == 0) || (v.indexOf("6.1.05.") == 0) || (v.indexOf("6.1.06.") == 0)
			|| (v.indexOf("6.1.07.") == 0) || (v.indexOf("6.1.08.") == 0) || (v.indexOf("6.1.09.") == 0)
			|| (v.indexOf("6.1.10.") == 0) || (v.indexOf("6.1.11.") == 0) || (v.indexOf("6.1.12.") == 0)
			|| (v.indexOf("6.1.13.") == 0) || (v.indexOf("6.1.14.") == 0) || (v.indexOf("6.1.15.") == 0)
			|| (v.indexOf("6.1.16.") == 0) || (v.indexOf("6.1.17.") == 0) || (v.indexOf("6.1.18.") == 0)
			|| (v.indexOf("6.1.19.") == 0) || (v.indexOf("6.1.20.") == 0) || (v.indexOf("6.1.21.") == 0)
			|| (v.indexOf("6.1.22.") == 0) || (v.indexOf("6.1.23.") == 0) || (v.indexOf("6.1.24.") == 0) || (v.indexOf("6.1.25.") == 0) 
			|| (v.indexOf("6.1.26.") == 0) || (v.indexOf("6.1.27.") == 0) || (v.indexOf("6.1.28.") == 0) || (v.indexOf("6.1.29.") == 0)
			|| (v.indexOf("6.1.30.") == 0))
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_6_1, 0x06010000);
		}


		//look for any 6.3.xx version	
		if ((v.indexOf("6.3.01.") == 0) || (v.indexOf("6.3.02.") == 0) || (v.indexOf("6.3.03.") == 0)
			|| (v.indexOf("6.3.04.") == 0) || (v.indexOf("6.3.05.") == 0) || (v.indexOf("6.3.06.") == 0)
			|| (v.indexOf("6.3.07.") == 0) || (v.indexOf("6.3.08.") == 0) || (v.indexOf("6.3.09.") == 0)
			|| (v.indexOf("6.3.10.") == 0) || (v.indexOf("6.3.11.") == 0) || (v.indexOf("6.3.12.") == 0)
			|| (v.indexOf("6.3.13.") == 0) || (v.indexOf("6.3.14.") == 0) || (v.indexOf("6.3.15.") == 0)
			|| (v.indexOf("6.3.16.") == 0) || (v.indexOf("6.3.17.") == 0) || (v.indexOf("6.3.18.") == 0)
			|| (v.indexOf("6.3.19.") == 0) || (v.indexOf("6.3.20.") == 0) || (v.indexOf("6.3.21.") == 0)
			|| (v.indexOf("6.3.22.") == 0) || (v.indexOf("6.3.23.") == 0) || (v.indexOf("6.3.24.") == 0) || (v.indexOf("6.3.25.") == 0) 
			|| (v.indexOf("6.3.26.") == 0) || (v.indexOf("6.3.27.") == 0) || (v.indexOf("6.3.28.") == 0) || (v.indexOf("6.3.29.") == 0)
			|| (v.indexOf("6.3.30.") == 0) || (v.indexOf("6.3.31.") == 0) || (v.indexOf("6.3.32.") == 0) || (v.indexOf("6.3.33.") == 0)
			|| (v.indexOf("6.3.34.") == 0) || (v.indexOf("6.3.35.") == 0) || (v.indexOf("6.3.36.") == 0) || (v.indexOf("6.3.37.") == 0)
			|| (v.indexOf("6.3.38.") == 0) || (v.indexOf("6.3.39.") == 0)
			|| (v.indexOf("6.3.40.") == 0) || (v.indexOf("6.3.41.") == 0)
			|| (v.indexOf("6.3.42.") == 0) || (v.indexOf("6.3.43.") == 0)
			|| (v.indexOf("6.3.44.") == 0)
			|| (v.indexOf("6.3.99.") == 0)
			|| (v.indexOf("6.4.00.") == 0)
			|| (v.indexOf("6.4.99.") == 0)
			)
		{
			// The 6.3.99 build and the 6.4.00 and 6.4.99 builds normalize to 6.3.00 along with the
			// listed 6.3.xx builds.
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_6_3, 0x06030000);
		}


		//look for any 6.5.xx version	
		if ((v.indexOf("6.5.00.") == 0)
			|| (v.indexOf("6.5.01.") == 0)
			|| (v.indexOf("6.5.02.") == 0)
			|| (v.indexOf("6.5.03.") == 0)
			|| (v.indexOf("6.5.04.") == 0)
			|| (v.indexOf("6.5.05.") == 0)
			|| (v.indexOf("6.5.99.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_6_5, 0x06050000);
		}




		//look for any 6.6.xx version	
		if ((v.indexOf("6.6.00.") == 0)
			|| (v.indexOf("6.6.01.") == 0)
			|| (v.indexOf("6.6.24.") == 0)
			|| (v.indexOf("6.6.26.") == 0)
			|| (v.indexOf("6.6.99.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_6_6, 0x06060000);
		}





		//look for any 7.0.xx version	
		if ((v.indexOf("7.0.00.") == 0)
			|| (v.indexOf("7.0.24.") == 0)
			|| (v.indexOf("7.0.26.") == 0)
			|| (v.indexOf("7.0.34.") == 0)
			|| (v.indexOf("7.0.99.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_7_0, 0x07000000);
		}
		else if(v.indexOf("7.0.01.") == 0)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_7_1, 0x07000001);
		}	





		//look for any 8.0.xx version	
		if ((v.indexOf("8.0.00.") == 0)
			|| (v.indexOf("8.0.32.") == 0)
			|| (v.indexOf("8.0.34.") == 0)
			|| (v.indexOf("8.0.62.") == 0)
			|| (v.indexOf("8.0.64.") == 0)
			|| (v.indexOf("8.1.00.") == 0)
			)
		{
			// 8.1.00 builds map to VERSION_8_0 and 0x08000000 here.
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_8_0, 0x08000000);
		}

		
		//look for any 8.5.xx version	
		if ((v.indexOf("8.5.00.") == 0)
			|| (v.indexOf("8.5.01.") == 0)
			|| (v.indexOf("8.5.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_8_5, 0x08050000);
		}
				
		//look for any 9.0.xx version	
		if ((v.indexOf("9.0.00.") == 0)
			|| (v.indexOf("9.0.01.") == 0)
			|| (v.indexOf("9.0.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_9_0, 0x09000000);
		}


		
		//look for any 9.5.xx version	
		if ((v.indexOf("9.5.00.") == 0)
			|| (v.indexOf("9.5.01.") == 0)
			|| (v.indexOf("9.5.02.") == 0)
			|| (v.indexOf("9.5.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_9_5, 0x09050000);
		}

		//look for any 10.0.xx version	
		if ((v.indexOf("10.0.00.") == 0)
			|| (v.indexOf("10.0.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_10_0, 0x0A000000);
		}
		
		//look for any 10.5.xx version	
		if ((v.indexOf("10.5.00.") == 0)
			|| (v.indexOf("10.5.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_10_5, 0x0A050000);
		}

		//look for any 11.0.xx version	
		if ((v.indexOf("11.0.00.") == 0)
			|| (v.indexOf("11.0.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_11_0, 0x0B000000);
		}

		//look for any 11.5.xx version	
		if ((v.indexOf("11.5.00.") == 0)
			|| (v.indexOf("11.5.01.") == 0)
			|| (v.indexOf("11.5.02.") == 0)
			|| (v.indexOf("11.5.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_11_5, 0x0B050000);
		}
		
		//look for any 12.0.xx version	
		if ((v.indexOf("12.0.00.") == 0)
			|| (v.indexOf("12.0.34.") == 0)
			)
		{
			return new NormalizedVersion(Global_Upgrade_Paths.VERSION_12_0, 0x0C000000);
		}
		
		// Any version not listed gives null, and each caller turns that into a failure or an
		// exception.
		return null;
	}


	/**
	 * get the root version for this run of upgrades
	 */
	private Version getUpgradePath(String version)
	{
		// Each call builds a new chain, so a caller may use the result without affecting others.
		if(version==null)
		{
			return null;
		}
		
		
		// No branch matches VERSION_4_0, so a group whose lowest version normalizes to 4.0.00 gets
		// null, as does any string that is not a VERSION_ constant.
		if(version.equals(Global_Upgrade_Paths.VERSION_4_1))
			return this.Build_4_1_Paths();
			
		if(version.equals(Global_Upgrade_Paths.VERSION_4_2))
			return this.Build_4_2_Paths();

		if(version.equals(VERSION_5_0))
			return this.Build_5_0_Paths();
			
		if(version.equals(VERSION_6_0))
			return this.Build_6_0_Paths();
		
		if(version.equals(VERSION_6_1))
			return this.Build_6_1_Paths();
		
		if(version.equals(VERSION_6_3))
			return this.Build_6_3_Paths();
			
		if(version.equals(VERSION_6_5))
			return this.Build_6_5_Paths();
			
		if(version.equals(VERSION_6_6))
			return this.Build_6_6_Paths();
			
		if(version.equals(VERSION_7_0))
			return this.Build_7_0_Paths();
		
		if(version.equals(VERSION_7_1))
			return this.Build_7_1_Paths();

		if(version.equals(VERSION_8_0))
			return this.Build_8_0_Paths();		
		if(version.equals(VERSION_8_5))
			return this.Build_8_5_Paths();
			
		if(version.equals(VERSION_9_0))
			return this.Build_9_0_Paths();
		if(version.equals(VERSION_9_5))
			return this.Build_9_5_Paths();	
			
		if(version.equals(VERSION_10_0))
			return this.Build_10_0_Paths();
		if(version.equals(VERSION_10_5))
			return this.Build_10_5_Paths();	

		if(version.equals(VERSION_11_0))
			return this.Build_11_0_Paths();
		if(version.equals(VERSION_11_5))
			return this.Build_11_5_Paths();	
			
		if(version.equals(VERSION_12_0))
			return this.Build_12_0_Paths();	

		//we didn't find the version we are looking for
		return null;
	}
	
	private boolean test(Version source, Version dest)
	{
		// Every node of the source chain must appear in the dest chain with the same transitions.
		// Example: source = 6.0 chain and dest = 6.5 chain gives true. Source = 6.5 and dest = 6.0
		// fails when it reaches node 0x06000000, because the source node goes on to 0x06010000
		// while the dest node has no transition.
		Version v = this.findVersionInPath(dest, source.gdb_version);
		//if we couldn't find the version in the dest path then
		//the upgrade isn't compatable
		if(v==null)
			return false;
		
		//if we did find the version in the path, it must have all of the source's transitions
		if(!source.sameValueAndTransitions(v))
			return false;
		
		// Recurses down the source chain one transition at a time, so every node on the current
		// path is checked, not only the root.
		for(int i = 0; i < source.transitionArray.size(); i++)
		{
			if(!test(source.transitionArray.get(i).next, dest))
			{
				return false;
			}
		}
		
		//if we get this far we know everything has checked out
		return true;
	}
	
	
	public boolean isVersions2CompatableWithGDB(String v, Global gdb) throws Exception
	{
		if(v==null)
			return false;
		
		// The result of convertDataBaseVersionToString must equal one of the VERSION_ constants,
		// or getUpgradePath below returns null and the method throws.
		String normal_version = this.getNormalizedVersionNumber(v);
		String normal_db_versioN = Global.convertDataBaseVersionToString(gdb.getDataBaseVersionNumber());
		// A version that can't be normalized is reported by throwing, not by returning false.
		// False is kept for known versions whose chains don't fit.
		if((normal_version==null) || (normal_db_versioN==null))
		{
			throw new Exception(ApplicationMessages.getFormattedString("Global_Upgrade_Paths.guiNotCompatibleError",new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
		}
		
		//get the root version paths
		Version nv = this.getUpgradePath(normal_version);
		// Example: v at 6.6.xx and a GDB whose string is "6.3.00" compare the 6.3 chain against
		// the 6.6 chain and return true.
		Version current_path = this.getUpgradePath(normal_db_versioN);
		
		if((nv==null) || (current_path==null))
			throw new Exception(ApplicationMessages.getFormattedString("Global_Upgrade_Paths.guiNotCompatibleError",new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
		
		//check that the whole current path is contained in the path of the given version
		return this.test(current_path, nv);		
	}
	
	/**
	 * Returns the GDB versions that lead to the current GDB version, the current one
	 * and the ones it can transition to.
	 */
	public ArrayList<Long> GetVersionsBeforeAndAfterAndCurrent(systemIdDataModel sidm)
	{
		
		ArrayList<Version> versions = new ArrayList<Version>();
		// Passing null for the CNUS serial means only stores and managers decide the normalized
		// version.
		NormalExecVersion nv = this.getNormalizedExecutableVersion(sidm,null);
		
		if(nv.succ)
		{
			// nv.info is a normalized string here. Its tree may still be null for 4.0.00, and both
			// finders below then find nothing, so the list stays empty.
			Version root_version = this.getUpgradePath(nv.info);

			//find any versions that transition to the current gdb version
			this.findTransitionsToVersion(root_version, sidm.getGlobal().getDataBaseVersionNumber(), versions);
			
			//find the entry that matches the current gdb version in the path
			Version version = this.findVersionInPath(root_version, sidm.getGlobal().getDataBaseVersionNumber());
            
        	// Example: 6.5 tree with current GDB 0x06000000 gives [0x05000000, 0x06000000,
        	// 0x06010000]. At the root only [0x00, 0x01] result, and at the chain's end no
        	// successor is added.
        	if(version!=null)
        	{   
        		if(!versions.contains(version))
        			versions.add(version);
        		
        		for(int i = 0; i < version.transitionArray.size(); i++)
				{
					if(!versions.contains(version.transitionArray.get(i).next))
						versions.add(version.transitionArray.get(i).next);
				}
        	}
		}
		
		ArrayList<Long> ll = new ArrayList<Long>();
		for(int i = 0; i < versions.size(); i++)
		{
			// The list order is predecessors, then current, then successors. On failure it is an
			// empty list.
			ll.add(new Long(versions.get(i).gdb_version));
		}
		return ll;
	}
	
	public long whatGdbVersionShouldWeWaitFor(systemIdDataModel sidm, String cnusSerialNumber)
	{
		// Every failure here returns 0, whether normalization fails, there is no tree, or the
		// current GDB version is not on the chain.
		NormalExecVersion nv = this.getNormalizedExecutableVersion(sidm, cnusSerialNumber);
		
		if(!nv.succ)
			return 0;
		
		Version v = this.getUpgradePath(nv.info);
		if(v==null)
			return 0;
		
		Version destination_version = this.findVersionInPath(v, sidm.getGlobal().getDataBaseVersionNumber());

		if(destination_version==null)
			return 0;
			
		//follow the path to its last version
		while((destination_version.transitionArray.size() > 0))
		{
			// Follows the first transition until the chain ends, which on these single chains is
			// the last node. Example: 6.5 tree from 0x05000000 ends at 0x06050000. If the GDB is
			// already at the end, its own number is returned.
			destination_version = destination_version.transitionArray.get(0).next;
		}

		return destination_version.gdb_version;
	}
	
	
	/**
	 * Walks the upgrade path from the current GDB version and sets each following GDB version.
	 * @param sidm
	 * @param skipIfUserUpgrade
	 * @param target
	 * @param cnusSerialNumber
	 * @param forced
	 * @return an error message, or an empty string
	 */
	public String PerformUpgrades(systemIdDataModel sidm, boolean skipIfUserUpgrade, Component target, String cnusSerialNumber, boolean forced)
	{
		
		//if the user is about to upgrade the CMC then we defer the GDB update
		if(skipIfUserUpgrade)
		{
			// When this preference is true, the upgrade is deferred and the method returns the
			// empty success string without touching the GDB.
			if(PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.userUpgrade"))
				return "";
		}
		
		// These asserts run only with assertions enabled. Otherwise a null sidm or Global fails at
		// the first call made on it.
		assert sidm!=null;
		
		Global gdb = sidm.getGlobal();
		assert gdb!=null;
		
		// Here the CNUS serial is passed through, so that device's version can lower the
		// normalized version and shorten the chain.
		NormalExecVersion version = this.getNormalizedExecutableVersion(sidm, cnusSerialNumber);
		if(!version.succ)
			return ApplicationMessages.getFormattedString("Global_Upgrade_Paths.unableToUpgradeError",new Object[]{version.info});
		
		Version v = this.getUpgradePath(version.info);
		if(v==null)
			return ApplicationMessages.getFormattedString("Global_Upgrade_Paths.noUpgradePathError",new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName});
		
		
		
		// The current GDB version must be on the chain, or nothing is set and a message is
		// returned.
		Version found_entry = this.findVersionInPath(v, gdb.getDataBaseVersionNumber());
		if(found_entry==null)
			return ApplicationMessages.getString("Global_Upgrade_Paths.versionsUnknownError");
        
        while((found_entry.transitionArray.size() > 0))
        {
        	// Takes the first transition. On these chains that is the only next step, so steps are
        	// set in chain order, one per pass.
        	Version destination_version = found_entry.transitionArray.get(0).next;
        	
        	//only versions up to 7.0.00 are set here
        	if(destination_version.gdb_version <= 0x07000000)
        	{
	    	  // Calls SetGlobalVersion once per step up to 0x07000000 and returns the error text
	    	  // of the first failure. Nodes above 7.0.00 are walked without a call. Example: 8.0
	    	  // tree from 0x06050000 sets 0x06060000 and then 0x07000000, and passes 0x07000001
	    	  // and 0x08000000.
	    	  SetGlobalVersion sgv = SetGlobalVersion.Create_SetGlobalVersion(target, sidm, new Long(destination_version.gdb_version), forced);
	    	  if(sgv.anyFaliures())
	    	  {
	    	  	//get and display the error messages
	    	  	return sgv.getErrorString();
	    	  }
        	}
        	
        	// Moves forward even when a step was not set, so the loop always reaches the chain's
        	// end.
        	found_entry = destination_version;
        }
	     
	     // The empty string means success. It is also returned when the GDB was already at the end
	     // of its chain.
	     return "";
	}
}
