package com.selrenor.scc.Notifications;

import java.util.Date;

/**
 * Holder for one notification. The severity is expected to be one of the constants below, but
 * nothing checks it.
 */
public class Notification {

	// Level of urgency of the notification
	// Ordered as URGENT, RECOMMENDED, INFO
	public static final String URGENT = "Urgent";
	public static final String RECOMMENDED = "Recommended";
	public static final String INFO = "Info";
	
	// Name of the file
	private String filename_;
	// Title of the text file that is displayed in the table
	private String title_;
	// Severity of the notification
	private String severity_;
	// Date the notification was published
	private Date date_;
        private String saniqVersion_;
	
	public Notification() {};
	
	/**
	 * Both constructors leave the saniq version null.
	 */
	public Notification(String filename, String title, String severity, Date date) {
		filename_ = filename;
		severity_ = severity;
		date_ = date;
		title_ = title;
	}
	
	public String getTitle() {
		return title_;
	}

	public void setTitle(String title) {
		this.title_ = title;
	}

	public Date getDate() {
		return date_;
	}

	public void setDate(Date date) {
		this.date_ = date;
	}

	public String getSeverity() {
		return severity_;
	}

	public void setSeverity(String severity) {
		this.severity_ = severity;
	}

	public String getFilename() {
		return filename_;
	}

	public void setFilename(String filename) {
		this.filename_ = filename;
	}

        public String getSaniqVersion() {
            return this.saniqVersion_;
        }
        
        public void setSaniqVersion(String saniqVersion){
            this.saniqVersion_=saniqVersion;
        }

        /**
         * Each call prefixes the stored name with dir, so calling twice adds dir twice. With dir
         * /dl and file a.htm the result is /dl/a.htm where the separator is /.
         */
        public void addDirToFile(String dir) {
		this.filename_ = dir + System.getProperty("file.separator") + filename_;
	}

}
