/*
 * Holds the name, MD5 string and size of one upgrade file; two instances are equal only when all
 * three match.
 */
package com.selrenor.scc.UpgradeXML;

public class UpgradeFile {
  private String filename_;
  private String md5_;
  private long fileSize_ = 0;

  @Override
  public boolean equals(Object o){
    if( o != null && o instanceof UpgradeFile){
      // The other object's filename and MD5 are dereferenced, so a null there throws
      // NullPointerException, while null values on this side simply compare unequal.
      if (((UpgradeFile)o).filename_.equals(this.filename_) && 
          ((UpgradeFile)o).md5_.equals(this.md5_) && 
          ((UpgradeFile)o).fileSize_ == this.fileSize_){
        return true;
      }
    }
    return false;
  }
  
  public void setFilename(String filename){
    this.filename_ = filename;
  }

  public String getFilename(){
    return this.filename_;
  }
  
  public void setMd5(String md5){
    this.md5_ = md5;
  }

  public String getMd5(){
    return this.md5_;
  }
  
  public long getFileSize() {
		return fileSize_;
	}

	public void setFileSize(long fileSize) {
		this.fileSize_ = fileSize;
	}
}
