/*
 * Holds a RAID device's name, level and disk count as strings. It also defines the raw level
 * keywords and their localized labels, which Info_RAID_Choices uses.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

public class Info_RAID {

	/**
	 * Raw level keywords, compared against parsed text by exact, case-sensitive equality.
	 */
	public static final String StripeOnly="Stripe";
	public static final String MirrorAndStripe="MirrorAndStripe";
	public static final String ParityAndStripe="ParityAndStripe";
	public static final String None="None";
	/**
	 * Localized labels are looked up once, when the class loads.
	 */
	public static final String StripeOnly_display=ApplicationMessages.getString("Info_RAID.raid0");
	public static final String MirrorAndStripe_display=ApplicationMessages.getString("Info_RAID.raid1or10");
	public static final String ParityAndStripe_display=ApplicationMessages.getString("Info_RAID.raid5or50");
	public static final String None_display=ApplicationMessages.getString("Info_RAID.raidNotConfigured");
	/**
	 * DoubleParityAndStripe has no display label, so Info_RAID_Choices shows it as the raw
	 * keyword.
	 */
	public static final String DoubleParityAndStripe="DoubleParityAndStripe";


	private String rDeviceName = "";
	private String sRaidLevel = "";
	private String sRaidDiskNo = "";

	public String getDeviceName() {
		return rDeviceName;
	}

	public String getRaidLevel() {
		return sRaidLevel;
	}

	public String getRaidDiskNo() {
		return sRaidDiskNo;
	}

	public void setDeviceName(String name) {
		rDeviceName = name;
	}

	public void setRaidLevel(String sRaidLevel) {
		this.sRaidLevel = sRaidLevel;
	}

	public void setRaidDiskNo(String sRaidDiskNo) {
		this.sRaidDiskNo = sRaidDiskNo;
	}
}
