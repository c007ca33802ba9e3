/*
 * An upgrade package that also carries an operating system string, stored and returned unchanged.
 */
package com.selrenor.scc.UpgradeXML;

public class CMCUpgradePkg extends UpgradePkg{
	private String os_;

	public CMCUpgradePkg(boolean showHostName) {
		super(showHostName);
	}

	public String getOS() {
		return os_;
	}

	public void setOS(String os) {
		os_ = os;
	}
	
}
