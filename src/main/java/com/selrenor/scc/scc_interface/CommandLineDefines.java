/*
 * Loads user preferences from a properties file under the user storage directory into the public
 * fields of one shared instance, and writes selected values back. The first call to
 * getCommandLineDefines builds that instance, and its constructor runs init. init reads each key
 * named in the defines array, converts it into the matching field, then logs every value to
 * SCC.commFile. Each save method reloads the whole file, changes one or a few keys, saves it and
 * runs init again. HIDE_AVAIL_UPGRADE_MENU is read separately, during field initialization, from a
 * bundled special_actions.txt resource.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

public class CommandLineDefines {
	private static CommandLineDefines ourCommandLineDefines = null;
	/**
	 * Creates the instance on the first call only, so only the first caller's parentFrame reaches
	 * the preference loading done by the constructor.
	 */
	public static CommandLineDefines getCommandLineDefines(Component parentFrame) {
		if(ourCommandLineDefines == null)
			ourCommandLineDefines = new CommandLineDefines(parentFrame);
		return ourCommandLineDefines;
	}

	


	public boolean ENABLE_FIBRE_CHANNEL = false;

	/**
	 * This runs before the constructor calls init and before LHN_PRINTDEBUGINFO below has been
	 * read from the file, so the debug message in getBrandingBooleanFromSpecialFile cannot print
	 * for this lookup. Neither init nor the save methods refresh this value.
	 */
	public boolean HIDE_AVAIL_UPGRADE_MENU = getBrandingBooleanFromSpecialFile(false, "HIDE_AVAIL_UPGRADE_MENU");

	/**
	 * Preference keys, used by position in init, dumpToCommLog and the save methods: 0 to 6 are
	 * the boolean flags, 7 and 8 the string limits, 9 autoDiscover, 10 the upgrade time, 11 to 15
	 * the frame geometry, and 16 and 17 the divider locations. Inserting or reordering an entry
	 * shifts every hard-coded index.
	 */
	private String [] defines = {
			"LHN_WRITECOMMFILE",
			"LHN_SUPPORT_DIAG",
			"LHN_PRINTDEBUGINFO",
			"ALLOW_STOP_START_WITH_VM",
			"USER_UPGRADE",
			"LHN_ALLOW_BAD_RAID",

			"SUPPORT_MODE",

			"MINIMUM_NUMBER_OF_MINUTES_FOR_SCHEDULE_RECUR",
			"MAXIMUM_NUMBER_OF_SNAPSHOTS_FOR_SCHEDULE_RETENTION",

			"autoDiscover",
			"NextTimeToCheckForUpgrades",

			"frameX",
			"frameY",
			"frameWidth",
			"frameHeight",
			"frameExtendedState",

			"verticalDividerLocation",
			"horizontalDividerLocation"
	};

	public boolean LHN_WRITECOMMFILE = false;    
	public boolean LHN_SUPPORT_DIAG = false;      
	public boolean LHN_PRINTDEBUGINFO = false;      
	public boolean ALLOW_STOP_START_WITH_VM = false;      
	public boolean USER_UPGRADE = false;
	public boolean LHN_ALLOW_BAD_RAID = false;
	public boolean SUPPORT_MODE = false;

	public String MINIMUM_NUMBER_OF_MINUTES_FOR_SCHEDULE_RECUR = "";      
	public String MAXIMUM_NUMBER_OF_SNAPSHOTS_FOR_SCHEDULE_RETENTION = "";      

	public boolean autoDiscover = true;

	/**
	 * Holds the long parsed from the file; it stays 0 when the key is absent on first load, and it
	 * is reset to 0 when the value fails to parse.
	 */
	public long NextTimeToCheckForUpgrades = 0;

	public static final int iDEFAULT_FRAME_X = -100;
	public static final int iDEFAULT_FRAME_Y = -100;
	private static final int iDEFAULT_FRAME_WIDTH = 800;
	private static final int iDEFAULT_FRAME_HEIGHT = 600;
	private static final int iDEFAULT_EXTENDED_STATE = Frame.NORMAL;
	public int frameX = iDEFAULT_FRAME_X;
	public int frameY= iDEFAULT_FRAME_Y;
	public int frameWidth = iDEFAULT_FRAME_WIDTH;
	public int frameHeight = iDEFAULT_FRAME_HEIGHT;
	public int frameExtendedState = iDEFAULT_EXTENDED_STATE;

	private static final int iDEFAULT_VERTICAL_DIVIDER_LOCATION = 405;
	private static final int iDEFAULT_HORIZONTAL_DIVIDER_LOCATION = 170;
	public int verticalDividerLocation = iDEFAULT_VERTICAL_DIVIDER_LOCATION;
	public int horizontalDividerLocation = iDEFAULT_HORIZONTAL_DIVIDER_LOCATION;
	
	/**
	 * Writes each preference as key = value between separator lines. Because this runs at the end
	 * of every init, each save adds another block to the log.
	 */
	private void dumpToCommLog() {
		SCC.commFile.writeStringWithNewLine("");
		SCC.commFile.writeStringWithNewLine("///////////////////////////////");
		SCC.commFile.writeStringWithNewLine("Entries from " + new FileIO().preferencesFileName + ":");

		SCC.commFile.writeStringWithNewLine(defines[0] + " = " + LHN_WRITECOMMFILE);
		SCC.commFile.writeStringWithNewLine(defines[1] + " = " + LHN_SUPPORT_DIAG);
		SCC.commFile.writeStringWithNewLine(defines[2] + " = " + LHN_PRINTDEBUGINFO);
		SCC.commFile.writeStringWithNewLine(defines[3] + " = " + ALLOW_STOP_START_WITH_VM);
		SCC.commFile.writeStringWithNewLine(defines[4]+ " = " + USER_UPGRADE);
		SCC.commFile.writeStringWithNewLine(defines[5]+ " = " + LHN_ALLOW_BAD_RAID);

		SCC.commFile.writeStringWithNewLine(defines[6]+ " = " + SUPPORT_MODE);

		SCC.commFile.writeStringWithNewLine(defines[7]+ " = " + MINIMUM_NUMBER_OF_MINUTES_FOR_SCHEDULE_RECUR);
		SCC.commFile.writeStringWithNewLine(defines[8]+ " = " + MAXIMUM_NUMBER_OF_SNAPSHOTS_FOR_SCHEDULE_RETENTION);

		SCC.commFile.writeStringWithNewLine(defines[9]+ " = " + autoDiscover);
		SCC.commFile.writeStringWithNewLine(defines[10]+ " = " + NextTimeToCheckForUpgrades);

		SCC.commFile.writeStringWithNewLine(defines[11]+ " = " + frameX);
		SCC.commFile.writeStringWithNewLine(defines[12]+ " = " + frameY);
		SCC.commFile.writeStringWithNewLine(defines[13]+ " = " + frameWidth);
		SCC.commFile.writeStringWithNewLine(defines[14]+ " = " + frameHeight);
		SCC.commFile.writeStringWithNewLine(defines[15]+ " = " + frameExtendedState);

		SCC.commFile.writeStringWithNewLine(defines[16]+ " = " + verticalDividerLocation);
		SCC.commFile.writeStringWithNewLine(defines[17]+ " = " + horizontalDividerLocation);
        
		SCC.commFile.writeStringWithNewLine("///////////////////////////////");


	}

	private CommandLineDefines(Component parentFrame) {
		init(parentFrame);
	}
	/**
	 * The fallback depends on the field's type. Boolean flags are rewritten on every call. The two
	 * string limits keep their current value when the key is absent. Numbers keep their current
	 * value when the key is absent or blank, but revert to their default when the text does not
	 * parse.
	 */
	private void init(Component parentFrame) {
		String s = null;


		Properties map = new FileIO().loadPreferences(parentFrame, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);


		s = (String) map.get(defines[0]);
		// Only the exact lowercase text true enables a flag; TRUE or a missing key leaves it
		// false.
		if (s != null && s.equals("true") ) {
			LHN_WRITECOMMFILE = true;
		} else {
			LHN_WRITECOMMFILE= false;
		}

		s = (String) map.get(defines[1]);
		if (s != null && s.equals("true") ) {
			LHN_SUPPORT_DIAG = true;
		} else {
			LHN_SUPPORT_DIAG= false;
		}

		s = (String) map.get(defines[2]);
		if (s != null && s.equals("true") ) {
			LHN_PRINTDEBUGINFO = true;
		} else {
			LHN_PRINTDEBUGINFO= false;
		}

		s = (String) map.get(defines[3]);
		if (s != null && s.equals("true") ) {
			ALLOW_STOP_START_WITH_VM = true;
		} else {
			ALLOW_STOP_START_WITH_VM= false;
		}

		s = (String) map.get(defines[4]);
		if (s != null && s.equals("true") ) {
			USER_UPGRADE = true;
		} else {
			USER_UPGRADE= false;
		}

		s = (String) map.get(defines[5]);
		if (s != null && s.equals("true") ) {
			LHN_ALLOW_BAD_RAID = true;
		} else {
			LHN_ALLOW_BAD_RAID= false;
		}

		s = (String) map.get(defines[6]);
		if (s != null && s.equals("true") ) {
			SUPPORT_MODE = true;
		} else {
			SUPPORT_MODE= false;
		}

		s = (String) map.get(defines[7]);
		if (s != null) {
			MINIMUM_NUMBER_OF_MINUTES_FOR_SCHEDULE_RECUR= new String(s);
		}

		s = (String) map.get(defines[8]);
		if (s != null) {
			MAXIMUM_NUMBER_OF_SNAPSHOTS_FOR_SCHEDULE_RETENTION = new String(s);
		}

		s = (String) map.get(defines[9]);
		// This works the opposite way from the flags above: autoDiscover stays true unless the
		// value is exactly false.
		if (s != null && s.equals("false") ) {
			autoDiscover = false;
		} else {
			autoDiscover = true;
		}



		s = (String) map.get(defines[10]);
		// The trim is used only for the blank check; the untrimmed text is what gets parsed, so a
		// value such as " 5" throws and falls back.
		if (s != null && s.trim().length()>0) {
			try {
				NextTimeToCheckForUpgrades = Long.parseLong(s);
			} catch (Exception ex) {
				NextTimeToCheckForUpgrades = 0;
			}
		}
		s = (String) map.get(defines[11]);
		if (s != null && s.trim().length()>0) {
			try {
				frameX = Integer.parseInt(s);
			} catch (Exception ex) {
				frameX = iDEFAULT_FRAME_X;
			}
		}
		s = (String) map.get(defines[12]);
		if (s != null && s.trim().length()>0) {
			try {
				frameY = Integer.parseInt(s);
			} catch (Exception ex) {
				frameY = iDEFAULT_FRAME_Y;
			}
		}
		s = (String) map.get(defines[13]);
		if (s != null && s.trim().length()>0) {
			try {
				frameWidth = Integer.parseInt(s);
			} catch (Exception ex) {
				frameWidth = iDEFAULT_FRAME_WIDTH;
			}
		}
		s = (String) map.get(defines[14]);
		if (s != null && s.trim().length()>0) {
			try {
				frameHeight = Integer.parseInt(s);
			} catch (Exception ex) {
				frameHeight = iDEFAULT_FRAME_HEIGHT;
			}
		}
		s = (String) map.get(defines[15]);
		if (s != null && s.trim().length()>0) {
			try {
				frameExtendedState = Integer.parseInt(s);
			} catch (Exception ex) {
				frameExtendedState = iDEFAULT_EXTENDED_STATE;
			}
		}

		s = (String) map.get(defines[16]);
		if(s != null && s.trim().length()>0){
			try{
				verticalDividerLocation = Integer.parseInt(s);
			}catch (Exception ex){
				verticalDividerLocation = iDEFAULT_VERTICAL_DIVIDER_LOCATION;
			}
		}

		s =(String) map.get(defines[17]);
		if(s != null && s.trim().length()>0){
			try{
				horizontalDividerLocation = Integer.parseInt(s);
			}catch (Exception ex){
				horizontalDividerLocation = iDEFAULT_HORIZONTAL_DIVIDER_LOCATION;
			}
		}

		dumpToCommLog();

	}

	/**
	 * Re-reading the file before writing keeps every other key as it is on disk. If
	 * loadPreferences returns null, nothing is saved and the fields are not reloaded. For example,
	 * a frame at (10, 20) sized 1024x768 stores frameX=10, frameY=20, frameWidth=1024 and
	 * frameHeight=768.
	 */
	public void saveFrameState(Point frameXY, Dimension frameSize, int extendedState, Component parentFrame) {
    	Properties map = new FileIO().loadPreferences(parentFrame, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
    	if(map != null){
    		String newFrameX = String.valueOf(frameXY.x);
    		String newFrameY = String.valueOf(frameXY.y);
	    	map.put(defines[11], newFrameX);
	    	map.put(defines[12], newFrameY);
    		String newFrameWidth = String.valueOf(frameSize.width);
    		String newFrameHeight = String.valueOf(frameSize.height);
	    	map.put(defines[13], newFrameWidth);
	    	map.put(defines[14], newFrameHeight);
    		String newFrameExtendedState = String.valueOf(extendedState);
	    	map.put(defines[15], newFrameExtendedState);
			new FileIO().savePreferences(parentFrame, map, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
			// Reloads every field from the file just saved, so this instance matches what was
			// written.
			init(parentFrame);
    	}
	} 
    
	public void saveVerticalDividerLocation(int location, Component parentFrame){
		Properties map = new FileIO().loadPreferences(parentFrame, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
    	
		if(map != null){
			String newLocation = String.valueOf(location);
			map.put(defines[16], newLocation);
			new FileIO().savePreferences(parentFrame, map, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
			init(parentFrame);
    	}
	}
	
	public void saveHorizontalDividerLocation(int location, Component parentFrame){
    	Properties map = new FileIO().loadPreferences(parentFrame, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
    	
		if(map != null){
			String newLocation = String.valueOf(location);
			map.put(defines[17], newLocation);
			new FileIO().savePreferences(parentFrame, map, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
			init(parentFrame);
    	}
	}

	
	/**
	 * Stores the literal strings true or false, so init's exact match on false reads them back
	 * unchanged.
	 */
	public void saveAutoDiscovery(boolean autoDiscovery, Component parentFrame) {
		Properties map = new FileIO().loadPreferences(parentFrame, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
		if (map != null) {
			if (autoDiscovery) {
				map.put(defines[9], "true");
			} else {
				map.put(defines[9], "false");
			}
			new FileIO().savePreferences(parentFrame, map, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
			init(parentFrame);
		}
	}

	/**
	 * upgradeTime must be non-null because toString is called on it; init then parses it back into
	 * NextTimeToCheckForUpgrades.
	 */
	public void saveNextTimeToCheckForUpgrades(Component parentFrame, Long upgradeTime) {
		Properties map = new FileIO().loadPreferences(parentFrame, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
		if (map != null) {
			map.put(defines[10], upgradeTime.toString());
			new FileIO().savePreferences(parentFrame, map, SCC.userStorageSystemDir + "/" + new FileIO().preferencesFileName);
			init(parentFrame);
		}
	}
	
	/**
	 * Scans the classpath resource replacementsDir/special_actions.txt for a line that holds
	 * keyword and a value separated by colons, and returns that value as a boolean. It returns
	 * defaultValue when the resource cannot be opened or read, or when no line matches.
	 */
	private boolean getBrandingBooleanFromSpecialFile(boolean defaultValue, String keyword) {
		String s;
		String fileName = SCC.replacementsDir + "/special_actions.txt";
		try {
			InputStream inputStream = CommandLineDefines.class.getResource("/" + fileName).openStream();
			InputStreamReader in = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(in);

			if (bufferedReader != null) {
				s = bufferedReader.readLine();
				while (s != null) {
					if (s.length() > 0) {
						// StringTokenizer treats each colon as a delimiter, so KEY::true and
						// KEY:true both split into exactly two tokens. Lines with more or fewer
						// tokens are skipped.
						StringTokenizer st = new StringTokenizer(s, "::");
						if (st.countTokens() == 2) {
							String foundKeyword = st.nextToken();
							if (keyword.equals(foundKeyword)) {
								try {
									// new Boolean(String) yields true only for true in any letter
									// case, so a value such as yes gives false.
									boolean value = new Boolean(st.nextToken());
									bufferedReader.close();
									return value;
								} catch (Exception ex) {
									if (LHN_PRINTDEBUGINFO)
										System.out.println("Invalid boolean in file " + fileName + ", for keyword " + keyword + ".");
								}
							}
						}
					}
					s = bufferedReader.readLine();
				}
				bufferedReader.close();
			}

		} catch ( Exception e ) {
		}
		// This line is reached whenever no matching line returned a value, including when the file
		// opened but did not contain the keyword.
		System.out.println("failed to open " + fileName + ", while looking for '" + keyword + "'");
		return defaultValue;
	}
}
