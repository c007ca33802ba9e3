package com.selrenor.commandline.Srm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps track of the snap - id that should be used when a failover is called.
 * Note that when a test failover is called, a clone is created from a snap of the volume
 * on the secondary, site. The mapping is persisted so that the clean-up of the test
 * failover can look up the snap that was used.
 */
public class FailoverVolumeNameToSnapIdMap extends HashMap<String, String> implements Serializable{
	
	private static final long serialVersionUID = 4604493201303578489L;
	
	/**
	 * A relative name, so it resolves against the working directory. Reading and writing only meet
	 * if both runs start in the same directory.
	 */
	private static final String FILE_NAME = "volume-key-snapshot-to-use.ser";
	/**
	 * The one shared instance. Whichever of getInstanceForWrite or readMappingFromFile runs first
	 * sets it, and every later call in the process returns that same object.
	 */
	private static FailoverVolumeNameToSnapIdMap instance = null;
	private FailoverVolumeNameToSnapIdMap() {
		// to singleton
	}
	
	/**
	 * If readMappingFromFile already loaded the map, this returns that instance. Entries read from
	 * disk are then written back by persist together with any new ones.
	 */
	public static FailoverVolumeNameToSnapIdMap getInstanceForWrite() {
		if ( instance == null) {
			instance = new FailoverVolumeNameToSnapIdMap();
		}
		return instance;
	}

	/**
	 * Overwrites the whole file with the current map. Write errors are only logged, so a caller
	 * cannot tell whether the mapping was saved.
	 */
	public void persist() {
		Srm.logger.writeStringToLog("Writing out Volume/SNAP map");
		for( Map.Entry<String,String> entry: this.entrySet() ) {
			Srm.logger.writeStringToLog("   Volume Name: " + entry.getKey() + " --> SNAP ID: " + entry.getValue());
		}
		File outputFile = new File(FILE_NAME);
		ObjectOutputStream os = null;
		try {
			os = new ObjectOutputStream(new FileOutputStream(outputFile));
			os.writeObject(this);
			Srm.logger.writeStringToLog("WRITING SUCCESSFUL");

		} catch ( IOException e) {
			Srm.logger.writeStringToLog("EXCEPTION occurred trying to write Volume/Snap map to file -->" + e);
		} finally {
			try {
				if ( os != null ) {
					os.close();
				}
			} catch ( Exception e) {
				// oh well
			}
		}
	}
	
	/**
	 * Both values must be non-null. A second call for the same volume replaces the earlier snap
	 * id.
	 */
	public void addVolumeSnapMapping(String affectedVolumeName, String snapId) {
		if ( affectedVolumeName == null || snapId == null) {
			throw new IllegalArgumentException("Neither the volume name nor the snap ID can be null");
		}
		// Get this value back in the cleanup operation to reset the volume
		// to the snap-id that was used for the test failover

		Srm.logger.writeStringToLog("failover start called for test failover determined snap Id for volume: " + affectedVolumeName + " snap id " + snapId);
		this.put(affectedVolumeName, snapId);

	}

	
	/**
	 * Called during the test failover clean up operation.
	 * @param affectedVolumeName The name of the affected volume
	 * @return Empty string if no data stored in the persisted object
	 */
	public String getSnapIdForVolume(String affectedVolumeName) {
		if ( affectedVolumeName == null ) {
			throw new IllegalArgumentException("The volume name cannot be null");
		}
		Srm.logger.writeStringToLog("Clean-up called for test failover determined snap Id for volume: " + affectedVolumeName + " snap ? "+  this.get(affectedVolumeName));
		String returnValue = this.get(affectedVolumeName);
		if ( returnValue == null) {
			returnValue = "";
		}
		return returnValue;
	}
	
	/**
	 * <pre>
	 * Returns:
	 * 		- an instance that has been read from a persisted location on disk or
	 * 		- a NEW instance if nothing has been read
	 * 
	 * </pre>
	 * @return FailoverVolumeNameToSnapIdMap
	 */
	public static FailoverVolumeNameToSnapIdMap readMappingFromFile() {
		// The file is read at most once per process.
		if ( instance != null ) {
			return instance;
		}
		Srm.logger.writeStringToLog("Reading Volume/SNAP map");
		File inFile = new File(FILE_NAME);
		if ( !inFile.exists() ) {
			Srm.logger.writeStringToLog("FILE " + inFile.getAbsolutePath() + " does NOT EIXST !! cannot reset SANP if necessary");
			instance = new FailoverVolumeNameToSnapIdMap();
		} else {
			ObjectInputStream is = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(inFile);
				is = new ObjectInputStream(fis);
				instance = (FailoverVolumeNameToSnapIdMap)is.readObject();
				Srm.logger.writeStringToLog("SUCCessful reading of vol/snap map; enrties::");
				for( Map.Entry<String,String> entry: instance.entrySet() ) {
					Srm.logger.writeStringToLog("   Volume Name: " + entry.getKey() + " --> SNAP ID: " + entry.getValue());
				}
			} catch ( Exception e) {
				Srm.logger.writeStringToLog("EXCEPTION occurred trying to READ volume/SNAP mapping -->" + e);
				instance = new FailoverVolumeNameToSnapIdMap();
			} finally {
				try {
					if ( is != null ) {
						is.close();
					} else if ( fis != null ) {
						fis.close();
					}
				} catch ( Exception e) {
					// oh well
				}
			}
		}
		return instance;
	}
}
