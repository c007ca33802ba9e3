/*
 * Holds one NSM's upgrade record: serial number, hostname, IP, login, system id, MAC addresses and
 * the ordered list of packages to install. Packages arrive through addPackage or addPatch, which
 * wrap each file as a TwoStagePackage or OneStagePackage according to
 * BasePackage.checkForXMLToDetermineIfStageTwo. Other classes read them back by position through
 * getNumberOfPackages and getPackage. findDeviceEvenIfSerialNumberHasChanged uses the MAC list to
 * find the device again in HydraDataModel and takes on its current serial number. closeSocket
 * releases the inter-process connection of each package.
 */
package com.selrenor.scc.UpgradeEngine;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.Patch;
import com.selrenor.scc.UpgradeXML.UpgradePkg;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NsmAndItsPackages {

	/**
	 * Distinct, non-blank MAC addresses, used as fallback lookup keys when the serial number no
	 * longer matches.
	 */
	private ArrayList<String> Mac_list = new ArrayList<String>();
	private String	SN = "";
	private String Hostname = "";
	private String IP = "";
	private String User = "";
	private String Pass = "";
	/**
	 * Keeps this value until setMGNamed replaces it.
	 */
	private String MGNamed = "NO_SYSTEM_ID";
	/**
	 * Install order matters here, because addPatch inserts prerequisite patches ahead of their
	 * upgrade.
	 */
	private ArrayList<BasePackage> listOfPackageFiles = new ArrayList<BasePackage>();
	/**
	 * Set by the first package added with upgrade true and never cleared.
	 */
	private	boolean containsUpgrade = false;



	public NsmAndItsPackages( String sn ) {

		setSerialNumber( sn );

	} //end constructor
	
	

	public String getSerialNumber() {
		return SN;
	}


	public void setSerialNumber(String inSerialNumber) {
		SN = inSerialNumber;
	} //end method


	public String getHostname() {
		return Hostname;
	}


	public void setHostname(String inHostname) {
		Hostname = inHostname;
	}


	public String getIP() {
		return IP;
	}


	public void setIP(String inIP) {
		IP = inIP;
	}


	public String getUser() {
		return User;
	}


	public void setUser(String inUser) {
		User = inUser;
	}


	public String getPass() {
		return Pass;
	}


	public void setPass(String inPass) {
		Pass = inPass;
	}


	public String getMGNamed() {
		return MGNamed;
	}


	public void setMGNamed(String inMGNamed) {
		MGNamed = inMGNamed;
	}



	/**
	 * Adds to the stored addresses instead of replacing them; a null list is ignored, null or
	 * blank addresses are skipped, and a repeated address is stored once.
	 */
	public void setMacList(ArrayList<Info_Network> mac_list) {
		if (mac_list != null) {			
			for ( int i = 0 ; i < mac_list.size() ; i++ ) {
				String	mac_address = mac_list.get( i ).getNicMacAddress();
				if ( mac_address != null && mac_address.trim().length() > 0 ){
					if ( Mac_list.contains( mac_address ) == false ){
						Mac_list.add( mac_address );
					}
				}
			}
		}
	}



	/**
	 * Tries the stored serial number first, then each stored MAC as a serial key in list order;
	 * after a MAC hit this record takes the device's serial number, so later getSerialNumber calls
	 * use it. Returns null when nothing matches.
	 */
	public CNUSDevice findDeviceEvenIfSerialNumberHasChanged() {

		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( getSerialNumber() );
		if ( device != null )
			return device;

		for ( int i = 0 ; i < Mac_list.size() ; i++ ){
			device = HydraDataModel.getOurDataModel().GetDeviceBySN( Mac_list.get( i ) );
			if ( device != null ){
				setSerialNumber( device.getSerialNumber() );
				return device;
			}
		}
		return  null;
	} //end method



	public boolean containsUpgrade() {
		return containsUpgrade;
	}


	/**
	 * Updates only this record's IP field, and only when the value differs; the old and new values
	 * are written to the console and the comm file.
	 */
	public void changeIpInAllPackages(String ip) {
		if (IP.equals( ip ) == false) { //see if the IP has changed.			
			String status = "IP address change for NSM " + getHostname() +
			". Old value: " + IP + ", new value: " + ip;
			
			System.out.println(status);
			SCC.commFile.writeStringWithNewLine("Online Upgrade: " + status, null);
			
			IP = ip;
		}
	}

	
	/**
	 * Packages are appended in call order; the upgrade flag only sets containsUpgrade and does not
	 * change how the package is stored.
	 */
	public void addPackage(String pack, String ver, String inMD5, String desc, Date date,
			boolean upgrade,
			List<String> inRequired,
			String inPatchCategory
	) {

		if (upgrade) {
			containsUpgrade = true;
		}
		if ( null == inMD5 || inMD5.isEmpty() ) { inMD5 = null; }  //an empty MD5 is treated as none

		if(BasePackage.checkForXMLToDetermineIfStageTwo(pack)) {
			listOfPackageFiles.add(new TwoStagePackage(this, pack, ver, inMD5, desc, date, inRequired, inPatchCategory));
		} else {
			listOfPackageFiles.add(new OneStagePackage(this, pack, ver, inMD5, desc, date, inRequired, inPatchCategory));;
		}

	} //end method


	/**
	 * A patch whose file name is already listed is dropped, and a patch with no upgrade package is
	 * appended. When isPatchPreRequisite is true and the upgrade file is already listed, the patch
	 * goes in at the upgrade's position, so [X.upgrade, B] becomes [P, X.upgrade, B]. Otherwise
	 * the patch is appended with the upgrade flag false.
	 */
	public void addPatch(Patch patch) {

		for (BasePackage pack : listOfPackageFiles) {
			if (pack.getPackageFileName().equals(patch.getFilename())) {
				return;
			}
		}

		UpgradePkg upgtPkg = patch.getUpgradePackage();
		if ( null == upgtPkg ){

			addPackage(patch.getFilename(),
					patch.getVersion(),
					patch.getMD5(),
					patch.getDescription(),
					patch.getReleaseDate(),
					false,
					patch.getRequired(), 
					patch.getCategory()
			);

		} else {
			//upgrade != null
			if (upgtPkg.isPatchPreRequisite(patch)) {

				for (int i = 0; i < listOfPackageFiles.size(); i++) {

					BasePackage pack = listOfPackageFiles.get(i);

					if (pack.getPackageFileName().equals(upgtPkg.getFilename())) { //if the upgrade has been added

						BasePackage tempPatch;

						if(BasePackage.checkForXMLToDetermineIfStageTwo(patch.getFilename()) ) {

							tempPatch = new TwoStagePackage(this,
									patch.getFilename(),
									patch.getVersion(),
									patch.getMD5(),
									patch.getDescription(),
									patch.getReleaseDate(),
									patch.getRequired(), patch.getCategory());

						} else {

							tempPatch = new OneStagePackage(this,
									patch.getFilename(),
									patch.getVersion(),
									patch.getMD5(),
									patch.getDescription(),
									patch.getReleaseDate(),
									patch.getRequired(), 
									patch.getCategory());
						}
						// Inserting at i moves the upgrade to i+1; returning at once stops the
						// loop from reaching the upgrade again.
						listOfPackageFiles.add(i, tempPatch);
						return;
					}
				} //end for i
			} //end if upgrade is a pre-req of the patch
			
			addPackage(patch.getFilename(),
				patch.getVersion(),
				patch.getMD5(),
				patch.getDescription(),
				patch.getReleaseDate(),
				false,
				patch.getRequired(), 
				patch.getCategory());
		} //upgrade != null
	} //end method


	public int getNumberOfPackages() {
		return  listOfPackageFiles.size();
	}


	/**
	 * An index at or past the end gives null; a negative index reaches ArrayList.get and throws.
	 */
	public BasePackage getPackage(int index) {
		if ( index < listOfPackageFiles.size())
			return listOfPackageFiles.get(index);
		return null;
	}


	public String getFormattedName() {
		return ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat",
				new Object[] {this.getHostname(),this.getIP()});
	}

	/**
	 * Tries each package in turn; a failure is logged and the remaining sockets are still closed.
	 */
	public void closeSocket(){
		for(BasePackage pack:listOfPackageFiles){
			try{
				pack.getUpInfo().getInterProcessCom().closeSocket();
			}catch (Exception e ){
				CmcCommFile.get().writeThrowable( e );
			}
		}
	}


} //end class
