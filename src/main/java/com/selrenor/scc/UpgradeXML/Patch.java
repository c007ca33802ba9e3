/*
 * Holds the attributes of one patch entry, filled in through setters, some of which parse raw
 * attribute strings: the boolean flags accept "true" in any case with surrounding spaces ignored,
 * and the release date comes from a hyphen-separated year-month-day string. The constructor
 * creates the version, required, model-name and nested SpecialMethodCall lists empty, and they
 * grow only through the add methods. The category starts as RECOMMENDED and is compared against
 * the three category constants in this package. doesHaveSpecialMethodCall combines the top-level
 * firmware value with the nested call list.
 */
package com.selrenor.scc.UpgradeXML;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class Patch {
	
	private String version_;
	private String platform_;
	private String description_;
	private String filename_;
	private long fileSize_ = 0;
	private ArrayList<String> saniq_;
	private ArrayList<String> required_;
	private String md5_;
	private String versionExpire_;
	private Date releaseDate_;
	private boolean exactVersion_ = false;
	private boolean supportOnly_ = false;
	/**
	 * Defaults to true, so a patch counts as applyable unless setCanApply is given something other
	 * than "true".
	 */
	private boolean canApply_ = true;
	private String specialMethodCall_;
	private ArrayList<SpecialMethodCall> specialMethodCalls_;
	/**
	 * Because of this default, a patch whose category is never set is grouped and preselected as
	 * recommended by PatchCheckBoxList.
	 */
	private String category_ = Patch.RECOMMENDED;
	private String firmware_;
	private String iLOType;
	private ArrayList<String> modelName_;
	private boolean automaticallyInstall_;
	private UpgradePkg upgradePackage = null;
	
	public Patch(){
		required_ = new ArrayList<String>();
		saniq_ = new ArrayList<String>();
		modelName_ = new ArrayList<String>();
		specialMethodCalls_ = new ArrayList<SpecialMethodCall>();
	}
	
	
	public static final String URGENT = "Urgent";
	public static final String RECOMMENDED = "Recommended";
	public static final String OPTIONAL = "Optional";
	
	public String getPlatform() {
		return platform_;
	}
	public void setPlatform(String platForm) {
		platform_ = platForm;
	}
	public String getVersion() {
		return version_;
	}
	public void setVersion(String version) {
		version_ = version;
	}
	public String getDescription() {
		return description_;
	}
	public void setDescription(String description) {
		description_ = description;
	}
	public String getFilename() {
		return filename_;
	}
	public void setFilename(String filename) {
		filename_ = filename;
	}
	
	
	public String getMD5() {
		return md5_;
	}
	public void setMD5(String md5) {
		md5_ = md5;
	}
	
	public long getFileSize() {
		return fileSize_;
	}
	public void setFileSize(long fileSize) {
		fileSize_ = fileSize;
	}
	
	public Date getReleaseDate() {
		return releaseDate_;
	}
	public String getVersionExpire() {
		return versionExpire_;
	}
	public void setVersionExpire(String versionExpire) {
		versionExpire_ = versionExpire;
	}
	


	/**
	 * Expects at least three hyphen-separated integer tokens. With fewer, nextToken throws
	 * NoSuchElementException, and a non-numeric token makes parseInt throw NumberFormatException.
	 * Any tokens after the third are ignored.
	 */
	public void setReleaseDate(String releaseDateAttribute) {
		StringTokenizer st = new StringTokenizer(releaseDateAttribute, "-");
		String yearS = st.nextToken();
		String monthS = st.nextToken();
		String dayS = st.nextToken();
		// Only year, month and day are set, so the time of day in the stored Date is that of the
		// moment this method runs.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.set(Calendar.YEAR, Integer.parseInt(yearS));
		// Calendar months are zero-based, so a month token of 3 is stored as 2, which Calendar
		// treats as March.
		cal.set(Calendar.MONTH, Integer.parseInt(monthS)-1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayS));
		releaseDate_ = cal.getTime();
	}
	
	
	/**
	 * Returns the live list, so a caller's changes alter this patch.
	 */
	public ArrayList<String> getSaniq() {
		return saniq_;
	}
	public void addSaniqVersion(String saniq){
		saniq_.add(saniq);	
	}
	/**
	 * An index at or past the end gives null, but a negative index still reaches get and throws
	 * IndexOutOfBoundsException.
	 */
	public String getSaniqVersion(int i){
		if (saniq_ == null || i >= saniq_.size())
			return null;
		else
			return saniq_.get(i);
	}
	
	public List<String> getRequired(){
		return required_;
	}
	public void addRequired(String s){
		required_.add(s);
	}
	
	public boolean isExactVersion() {
		return exactVersion_;
	}
	/**
	 * Any value other than "true", ignoring case and surrounding spaces, clears the flag. A null
	 * argument throws NullPointerException at trim. The other string-to-boolean setters below
	 * parse the same way.
	 */
	public void setExactVersion(String exactVersion) {
		if (exactVersion.trim().equalsIgnoreCase("true"))
			exactVersion_ = true;
		else exactVersion_ = false;
	}
	public boolean isSupportOnly() {
		return supportOnly_;
	}
	public void setSupportOnly(String supportOnly) {
		if (supportOnly.trim().equalsIgnoreCase("true"))
			supportOnly_ = true;
		else supportOnly_ = false;
	}

	public ArrayList<SpecialMethodCall> getSpecialMethodCalls() {
		return specialMethodCalls_;
	}
	public void addSpecialMethodCalls(SpecialMethodCall spc){
		specialMethodCalls_.add(spc);
	}
	
	public String getSpecialMethodCall() {
		return specialMethodCall_;
	}
	public void setSpecialMethodCall(String specialMethodCall) {
		specialMethodCall_ = specialMethodCall;
	}

	public String getFirmware() {
		return firmware_;
	}
	public void setFirmware(String firmware) {
		firmware_ = firmware;
	}

	public String getiLOType() {
		return iLOType;
	}
	public void setiLOType(String iloType) {
		iLOType = iloType;
	}

	public ArrayList<String> getModelName() {
		return modelName_;
	}
	public void addModelName(String modelName) {
		modelName_.add(modelName);
	}
	
	/**
	 * Lists that display Patch objects therefore show the version string, or "null" if none was
	 * set.
	 */
	public String toString(){
		return getVersion();		
	}	
	
					 
	public boolean isApplyable() {
		return canApply_;
	}

	public void setCanApply(String canApply) {
		if (canApply.trim().equalsIgnoreCase("true"))
			canApply_ = true;
		else canApply_ = false;
	}
	
	public void setCategory(String category)
	{
		category_ = category;
	}
	
	public String getCategory()
	{
		return category_;
	}
	
	public void setAutomaticallyInstall(String automaticallyInstall) {
		if (automaticallyInstall.trim().equalsIgnoreCase("true"))
			automaticallyInstall_ = true;
		else automaticallyInstall_ = false;
	}
	
	public boolean isAutomaticallyInstall()
	{
		return automaticallyInstall_;
	}


	public UpgradePkg getUpgradePackage() {
		return upgradePackage;
	}


	public void setUpgradePackage(UpgradePkg upgradePackage) {
		this.upgradePackage = upgradePackage;
	}
	
	/**
	 * Returns true when the firmware is set or at least one SpecialMethodCall was added. The
	 * separate specialMethodCall_ string plays no part.
	 */
	public boolean doesHaveSpecialMethodCall()
	{
		if(getFirmware() == null && (getSpecialMethodCalls() == null || getSpecialMethodCalls().size() == 0 )){
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing Patch and is created as
	 * patch.new SpecialMethodCall(). It holds the method name, firmware, iLO type and model names
	 * of one nested call, and it starts with an empty model list.
	 */
	public class SpecialMethodCall {
		private String method_;
		private String firmware_;
		private ArrayList<String> modelName_;
		private String iloType_;
		
		public SpecialMethodCall(){
			modelName_ = new ArrayList<String>();
		}
		
		public String getMethod() {
			return method_;
		}
		public void setMethod(String method_) {
			this.method_ = method_;
		}
		
		public String getFirmware() {
			return firmware_;
		}
		
		public String getIloType() {
			return iloType_;
		}
		public void setIloType(String iloType_) {
			this.iloType_ = iloType_;
		}
		public void setFirmware(String firmware_) {
			this.firmware_ = firmware_;
		}
		public ArrayList<String> getModelName() {
			return modelName_;
		}
		public void addModelName(String modelName) {
			modelName_.add(modelName);
		}

	}
	
}
