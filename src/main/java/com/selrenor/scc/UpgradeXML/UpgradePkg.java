/*
 * Holds the description of one upgrade package: the nsm value, its version, the version range it
 * may upgrade from, platform, file name, size, MD5 value, release date and extra display text,
 * plus lists of requirements, patches and prerequisite patch versions. The constructor creates the
 * three lists and no method replaces them, so their getters return the live, non-null lists. Each
 * method that adds or hands out patches first points the patch back at this package through
 * setUpgradePackage. Counting helpers walk the patch list to find patches of one category or
 * patches that cannot be applied.
 */
package com.selrenor.scc.UpgradeXML;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

//This class describes an upgrade package and its patches
public class UpgradePkg {
    private String nsm;

    private String version;

    private String minUpgradeFrom;

    private String maxUpgradeFrom;

    private String platform;

    private String description;

    private String filename;
    
    private long fileSize_ = 0;
    
    private String additionalText_;
    
    private String md5_;
    
    private Date releaseDate_;
    
    private ArrayList<String> required_;

    private ArrayList<Patch> patches_;
    
    /**
     * Fixed in the constructor; no setter exists.
     */
    private boolean currentVersion_ = false;
    
    /**
     * Patch versions that have to be applied first; addPreRequisitePatch keeps this list free of
     * duplicates.
     */
    private ArrayList<String> preRequisitePatches_;
    // Constructor	
    public UpgradePkg (boolean currentVersion) {
    	currentVersion_ = currentVersion;
        required_ = new ArrayList<String>();
        patches_ = new ArrayList<Patch>();
        preRequisitePatches_ = new ArrayList<String>();
    }
    //Get and Set NSM
	public String getNsm() {
		return nsm;
	}
	public void setNsm(String nsm) {
		this.nsm = nsm;
	}
	public boolean isCurrentVersion() {
		return currentVersion_;
	}
	
	//Get and Set Platform
    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    
    //Get and Set MinUpgradeFrom
    public String getMinUpgradeFrom () {
		return minUpgradeFrom;
	}		
	public void setMinUpgradeFrom (String from) {
		minUpgradeFrom = from;
	}
	
	//Get and Set MaxUpgradeFrom
	public String getMaxUpgradeFrom() {
		return maxUpgradeFrom;
	}
	public void setMaxUpgradeFrom(String maxFrom) {
		this.maxUpgradeFrom = maxFrom;
	}
	
	//Get and Set Version
	public String getVersion () {
		return version;
	}
	public void setVersion (String version) {
		this.version = version;
	}
	
	//Get and Set Description
	public String getDescription () {
		return description;
	}
	public void setDescription (String description) {
		this.description = description;
	}
	
	// Get and Set filename
    public String getFilename () {
       return filename;
    }
    public void setFilename (String filename) {
        this.filename = filename;
    }
    
    // Set and Get MD5
    public String getMD5 () {
    	return md5_;
    }
    public void setMD5(String md5) {
    	md5_ = md5;
    }
    
    // Get and Set Filesize 
    public long getFileSize() {
    	return fileSize_;
    }
    public void setFileSize(long size) {
    	fileSize_ = size;
    }
    
    public Date getReleaseDate() {
    	return releaseDate_;
    }
    
    public void setReleaseDate(String date) {
    	// The string is parsed right away, so a malformed value throws here and the previous
    	// release date stays in place.
    	releaseDate_ = calcReleaseDate( date );
    }
    
    // Parses a date given as year-month-day
    static public Date calcReleaseDate(String date) {
    	// Needs at least three dash-separated numeric tokens; fewer throws NoSuchElementException,
    	// a non-number throws NumberFormatException, and extra tokens are ignored.
    	StringTokenizer st = new StringTokenizer( date, "-" );
		String year = st.nextToken();
		String month = st.nextToken();
		String dayOfMonth = st.nextToken();
		// The calendar starts at the current moment, so the hours, minutes and seconds of the
		// result are those of the call, not midnight.
		Calendar cal = Calendar.getInstance( Locale.getDefault() ); 
		cal.set(Calendar.YEAR, Integer.parseInt(year));
		// Calendar months count from zero, so token 3 becomes month index 2; the calendar is
		// lenient by default, so month 13 rolls over into the first month of the next year.
		cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
		cal.set(Calendar.DATE, Integer.parseInt(dayOfMonth));
		
    	return cal.getTime();
    }
	
	
	//Get a list of required patches
    public List<String> getRequired () {
        // Returns the internal list itself, so changes the caller makes also affect this package.
        return required_;
    }
    
    public void addRequired (String requirement) {
        required_.add(requirement);
    }
  //Get an ArrrayList of patches
    public ArrayList<Patch> getPatches () {       	
        // Sets the back-reference on every patch again before handing out the live list.
        if(patches_ != null) {
            for(Patch patch:patches_){
                patch.setUpgradePackage(this);
            }
        }
        return patches_;
    }
    // Add a patch to the PatchList
    public void addPatch (Patch patch) {
    	if( patch != null ) {
    		patch.setUpgradePackage(this);
    	}
        patches_.add(patch);
    }
    //Get a patch from the patches list by index
    public Patch getPatch(int index){
        // An index at or past the end returns null, but a negative index still reaches get and
        // throws IndexOutOfBoundsException.
        if(patches_!= null && index < patches_.size()){
            Patch thePatch = patches_.get(index);
            thePatch.setUpgradePackage(this);
            return thePatch;
        }
        return null;
    }

	@Override
	public String toString () {
		// Version and extra text are joined with no separator, so "6.2" and " beta" give "6.2
		// beta".
		if(additionalText_ == null){
			return getVersion();
		}else{
			return getVersion()+getAdditionalText();
		}
	}

    public String getAdditionalText () {
        return additionalText_;
    }

	public void setAdditionalText (String additionalText) {
		additionalText_ = additionalText;
	}
	public ArrayList<String> getPreRequisitePatches() {
		return preRequisitePatches_;
	}
	public void addPreRequisitePatch( String patchVersion) {
		// The check uses equals, so adding the same version twice leaves a single entry.
		if( !preRequisitePatches_.contains(patchVersion)) {
			preRequisitePatches_.add(patchVersion);
		} 
	}
	// Checks whether the patch is a pre-requisite
	public boolean isPatchPreRequisite( Patch patch) {
		if( patch == null ) 
			return false;
		// Matches only on the patch's version string.
		return preRequisitePatches_.contains(patch.getVersion());
	}
	public int getPatchCategoryCount( String category) {
		int howMany = 0;
		if( patches_ != null && patches_.size() > 0 ) {
			for( int j = 0; j < patches_.size(); ++j ) {
				// The category has to match exactly, including case, to be counted.
				if( patches_.get(j).getCategory().equals(category)) {
					howMany += 1;
				}
			}
		}
		return howMany;
	}
	public int getPatchNotApplyableCount() {
		int howMany = 0;
		if( patches_ != null && patches_.size() > 0) {
			for( int j = 0; j < patches_.size(); ++j ) {
				// Counts the patches whose isApplyable() returns false.
				if( !patches_.get(j).isApplyable() ) {
					howMany += 1;
				}
			}
		}
		return howMany;
	}

   
}
