package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data object describing a network interface.
 */
public class Info_Network implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7757880956698557103L;

	public static final String MODEDISABLED = "disabled";
    public static final String MODESTATIC = "static";
    public static final String MODEAUTO = "auto";
    public static final String MODESLAVE = "slave";

    public static final String TYPENIC = "NIC";
    public static final String TYPEBOND = "FAILOVER";
    private static final String TYPEUNKNOWN = "UNKNOWN";
    private static final String TYPELOOPBACK = "LOOPBACK";
    
	public static final String FRAME_SIZE_DEFAULT = "Default";
    

    public static final String NOPARENT = "NULL";
    /**
     * Looked up once at class initialization, so this text stays in whatever locale was active
     * when the class first loaded. It is the placeholder for speed, duplex, status and combo until
     * the hardware reports them.
     */
    private static final String NOTAVAIL = ApplicationMessages.getString("Info_Network.notApplicableWithAsterisk");

    /**
     * Also resolved once at class load. Speed and duplex methods start at this value.
     */
    public static final String METHOD_AUTO = ApplicationMessages.getString("Info_Network.speedDuplexMethodAuto");

    private String nicMacAddress = "", sNicDescription = "", iMode = "", nicAddress = "0.0.0.0", sMask = "0.0.0.0", sGateway = "0.0.0.0",
    				interfaceName = "", interfaceType = TYPEUNKNOWN, parentName = NOPARENT, 
    				speedMethod = METHOD_AUTO, speedVal = NOTAVAIL, duplexMethod = METHOD_AUTO, duplexVal = NOTAVAIL,
    				status = NOTAVAIL;
    /**
     * The getter and setter hand over this same list object, so edits a caller makes to it are
     * seen here, and the reverse.
     */
    private ArrayList<String> comboChoices = new ArrayList<String>();
    private String currentCombo = NOTAVAIL;
    private String currentFrameSize = Info_Network.FRAME_SIZE_DEFAULT;
    /**
     * "?" stays until the hardware reports the frame size bounds.
     */
    private String FrameSize_Min = "?";
    private String FrameSize_Max = "?";
    private boolean isPrimary = false, isIscsi = false,
    				flowControl = false, 
    				bondsSupported = false, isManagement = false, isVLANTagged = false, isVLANTagMaster = false;

    //some components of a nic may not be supported.  By default, these will be set to true.  
    //However, once the hardware is reported, these conditions may be discovered and set correctly
    private boolean
    				speedSupported = true,
    				duplexSupported = true,
    				frameSupported= true,
    				flowControlSupported = true ;
    private boolean flowControlAuto = false;
    private boolean txFlowControl = false;
    private boolean rxFlowControl = false;
    private boolean flowControlSemmetric = false;
    private boolean flowAuto = false;

    public boolean isSpeedSupported() {
		return speedSupported;
	}

	public void setSpeedSupported(boolean speedSupported) {
		this.speedSupported = speedSupported;
	}

	public boolean isDuplexSupported() {
		return duplexSupported;
	}

	public void setDuplexSupported(boolean duplexSupported) {
		this.duplexSupported = duplexSupported;
	}

	public boolean isFrameSupported() {
		return frameSupported;
	}

	public void setFrameSupported(boolean frameSupported) {
		this.frameSupported = frameSupported;
	}

	public boolean isFlowControlSupported() {
		return flowControlSupported;
	}

	public void setFlowControlSupported(boolean flowControlSupported) {
		this.flowControlSupported = flowControlSupported;
	}
	
	
	/**
	 * Determines whether this NIC is available for use with a unicast list, given the
	 * hardware version string.  The returned result is dependent on:
	 * 
	 * (1)  Whether the NIC is OK to use for an SCC connection; if not, false is returned
	 * (2)  If so, whether the Hardware Version is lower than 5.0; if so, true is returned
	 * (3)  Otherwise, whether the NIC is a Primary
	 */
	public boolean isOKToUseForUnicastList(String cachedHardwareVersion){

		// The SCC rules are checked first, so a NIC that fails them is rejected whatever the
		// hardware version.
		if (isOKToUseForSCCConnection()){
			HardwareVersion hv = new HardwareVersion();
			// Hardware that is not 5.0-capable accepts any SCC-eligible NIC; 5.0-capable hardware
			// accepts only the primary NIC.
			if (hv.isHardwareVersion50Capable(cachedHardwareVersion)==false){
				return true;
			} else {
				if (isPrimary==true){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Disabled NICs, NICs that have a parent, loopback NICs and NICs without an IP
	 * are not allowed for SCC connections.
	 */
	public boolean isOKToUseForSCCConnection() {
    	if (!iMode.equals(MODEDISABLED) 
    		&& parentName.equals(NOPARENT)
    		&& !interfaceType.equals(TYPELOOPBACK) 
    		&& !nicAddress.equals("0.0.0.0"))       // NIC has an IP
    	{
    		//it is OK to use this NIC for an SCC connection
    		return true;
    	}
    	return false;
	}

	/**
	 * Returns true if the String passed as a paramater is the parent of any NIC in the ArrayList.
	 * If it is not the parent of any NIC in the ArrayList, or the list has fewer than two entries, it returns false.
	 * @param interfaceNameToSearchForAsParent
	 * @param nicList
	 * @return whether the interface name is the parent of a NIC in the list
	 */
	public static boolean isParent(String interfaceNameToSearchForAsParent, ArrayList<Info_Network> nicList){
		// A list with fewer than two entries always gives false, even when its only NIC names the
		// searched interface as its parent.
		if (interfaceNameToSearchForAsParent!=null && nicList!=null && nicList.size() >= 2) {
    		for (int i=0; i<nicList.size(); i++){
    			Info_Network nic = nicList.get(i);
    			// Every NIC in the list must have a non-null parent name. The first match ends the
    			// search.
    			if (nic.getParentName().equals(interfaceNameToSearchForAsParent)){
    				return true;
    			}
    		}
    	}
		return false;
	}
    
    /**
     * @return the comboChoices
     */
    public ArrayList<String> getComboChoices() {
        return comboChoices;
    }

    /**
     * @return the currentCombo
     */
    public String getCurrentCombo() {
        return currentCombo;
    }

    /**
     * @return the currentFrameSize
     */
    public String getCurrentFrameSize() {
        return currentFrameSize;
    }
    /**
     * @return currentFrameSize, or a localized text if it is the default frame size
     */
    public String getCurrentFrameSizeDisplayString() {
    	// The constant comes first in equals, so a null frame size is returned as null rather than
    	// throwing.
    	if (FRAME_SIZE_DEFAULT.equals(currentFrameSize)) {
    		return ApplicationMessages.getString("Info_Network.defaultFrameSize");
    	}
    	return currentFrameSize;
    }

    /**
     * @return the duplexMethod
     */
    public String getDuplexMethod() {
        return duplexMethod;
    }

    /**
     * @return the duplexVal
     */
    public String getDuplexVal() {
        return duplexVal;
    }

    /**
     * @return the iMode
     */
    public String getIMode() {
        return iMode;
    }

    /**
     * @return the interfaceName
     */
    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * @return the interfaceType
     */
    public String getInterfaceType() {
        return interfaceType;
    }

    /**
     * @return the isPrimary
     */
    public boolean isIsPrimary() {
        return isPrimary;
    }
    
    /**
     * @return isManagement
     */
    public boolean isManagement() {
    	return isManagement;
    }

    /**
     * @return isVLANTagged
     */
    public boolean isVLANTagged() {
    	return isVLANTagged;
    }

    /**
     * @param isVLANTagged
     */
    public void setVLANTagged(boolean isVLANTagged) {
    	this.isVLANTagged = isVLANTagged;
    }

    /**
     * @return isVLANTagMaster
     */
    public boolean isVLANTagMaster() {
    	return isVLANTagMaster;
    }

    /**
     * @param isVLANTagMaster
     */
    public void setVLANTagMaster(boolean isVLANTagMaster) {
    	this.isVLANTagMaster = isVLANTagMaster;
    }

   /**
     * @return the bondsSupported
     */
    public boolean isBondsSupported() {
        return bondsSupported;
    }

    /**
     * @return the isIscsi
     */
    public boolean isIscsi() {
        return isIscsi;
    }

    /**
     * @return the nicAddress
     */
    public String getNicAddress() {
        return nicAddress;
    }

    /**
     * @return the nicMacAddress
     */
    public String getNicMacAddress() {
        return nicMacAddress;
    }


    /**
     * @return the parentName
     */
    public String getParentName() {
        return parentName;
    }


    /**
     * @return the sGateway
     */
    public String getSGateway() {
        return sGateway;
    }

    /**
     * @return the sMask
     */
    public String getSMask() {
        return sMask;
    }

    /**
     * @return the sNicDescription
     */
    public String getSNicDescription() {
        return sNicDescription;
    }

    /**
     * @return the speedMethod
     */
    public String getSpeedMethod() {
        return speedMethod;
    }

    /**
     * @return the speedVal
     */
    public String getSpeedVal() {
        return speedVal;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }



    /**
     * @return Min frame size
     */
    public String getFrameSize_Min() {
        return FrameSize_Min;
    }


    /**
     * @return Max frame size
     */
    public String getFrameSize_Max() {
        return FrameSize_Max;
    }

    /**
     * @return flow control for the NIC
     */
    public boolean getFlowControl() {
        return flowControl;
    }


    /**
     * @param comboChoices the comboChoices to set
     */
    public void setComboChoices(ArrayList<String> comboChoices) {
        this.comboChoices = comboChoices;
    }

    /**
     * @param currentCombo the currentCombo to set
     */
    public void setCurrentCombo(String currentCombo) {
        this.currentCombo = currentCombo;
    }

    /**
     * @param currentFrameSize the currentFrameSize to set
     */
    public void setCurrentFrameSize(String currentFrameSize) {
        this.currentFrameSize = currentFrameSize;
    }

    /**
     * @param duplexMethod the duplexMethod to set
     */
    public void setDuplexMethod(String duplexMethod) {
        this.duplexMethod = duplexMethod;
    }

    /**
     * @param duplexVal the duplexVal to set
     */
    public void setDuplexVal(String duplexVal) {
        this.duplexVal = duplexVal;
    }

    /**
     * @param iMode the iMode to set
     */
    public void setIMode(String iMode) {
        this.iMode = iMode;
    }

    /**
     * @param interfaceName the interfaceName to set
     */
    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    /**
     * @param interfaceType the interfaceType to set
     */
    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * @param isPrimary the isPrimary to set
     */
    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    /**
     * @param bondsSupported the bondsSupported to set
     */
    public void setBondsSupported(boolean bondsSupported) {
        this.bondsSupported = bondsSupported;
    }

    /**
     * @param isIscsi the isIscsi to set
     */
    public void setIsIscsi(boolean isIscsi) {
        this.isIscsi = isIscsi;
    }

    /**
     * @param isManagement the isManagement to set
     */
    public void setIsManagement(boolean isManagement) {
    	this.isManagement = isManagement;
    }

    /**
     * @param nicAddress the nicAddress to set
     */
    public void setNicAddress(String nicAddress) {
        this.nicAddress = nicAddress;
    }

    /**
     * @param nicMacAddress the nicMacAddress to set
     */
    public void setNicMacAddress(String nicMacAddress) {
        this.nicMacAddress = nicMacAddress;
    }


    /**
     * @param parentName the parentName to set
     */
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }


    /**
     * @param gateway the gateway to set
     */
    public void setSGateway(String gateway) {
        sGateway = gateway;
    }

    /**
     * @param subnetMask the subnetMask to set
     */
    public void setSMask(String subnetMask) {
        sMask = subnetMask;
    }

    /**
     * @param description the sNicDescription to set
     */
    public void setSNicDescription(String description) {
        sNicDescription = description;
    }

    /**
     * @param speedMethod the speedMethod to set
     */
    public void setSpeedMethod(String speedMethod) {
        this.speedMethod = speedMethod;
    }

    /**
     * @param speedVal the speedVal to set
     */
    public void setSpeedVal(String speedVal) {
        this.speedVal = speedVal;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * @param frameSize_Min
     */
    public void setFrameSize_Min(String frameSize_Min) {
        FrameSize_Min = frameSize_Min;
    }


    /**
     * @param frameSize_Max
     */
    public void setFrameSize_Max(String frameSize_Max) {
        FrameSize_Max = frameSize_Max;
    }


    /**
     * @param flowControl set the flow control
     */
    public void setFlowControl(boolean flowControl) {
        this.flowControl = flowControl;
    }


    /**
     * @param txFlowControl set the tx flow control
     */
    public void setTxFlowControl(boolean txFlowControl) {
        this.txFlowControl = txFlowControl;
    }

    public boolean getTxFlowControl(){
    	return txFlowControl;
    }
    /**
     * @param rxFlowControl set the rx flow control
     */
    public void setRxFlowControl(boolean rxFlowControl) {
        this.rxFlowControl = rxFlowControl;
    }

    public boolean getRxFlowControl(){
    	return rxFlowControl;
    }
    
    public void setFlowControlAuto(boolean flowControlAuto){
    	this.flowControlAuto = flowControlAuto;
    }

    public boolean isFlowControlAuto(){
    	return flowControlAuto;
    }

    public boolean isFlowControlSemmetric() {
		return flowControlSemmetric;
	}

	public void setFlowControlSemmetric(boolean flowControlSemmetric) {
		this.flowControlSemmetric = flowControlSemmetric;
	}

	
	public boolean isFlowAuto() {
        return flowAuto;
    }
	
	
    public void setFlowAuto(boolean flowAuto) {
        this.flowAuto = flowAuto;
    }

	/**
	 * Reads data from an HALReport_XML object and returns the speed for the given Info_Network object  
	 * 
	 * @param nicsReport - the report
	 * @param netInfo - the network report
	 * 
	 * @return the speed string, or "" if not found
	 */
	public static String getSpeedFromReport(HALReport_XML nicsReport, Info_Network netInfo) {
		// Rows are read as column 0 = interface name and column 2 = speed in the form
		// "<nondisplay>/<displayable>". Null rows and rows shorter than three columns are skipped.
		if (nicsReport != null && netInfo != null) {
    		for (int i=0;i < nicsReport.getRowCount(); i++) {
    			String[] nicRptRow = nicsReport.getRow(i);
    			if (nicRptRow != null && nicRptRow.length >= 3) {
    				String interfaceName = nicRptRow[0];
    				// Interface names must match exactly, including case.
    				if (netInfo.getInterfaceName() != null && netInfo.getInterfaceName().equals(interfaceName)) {
    					// found it!
    					String speed = nicRptRow[2];	// speed <> or <Nondisplay>/<displayable>
    					if (speed != null) {
    						// Only the part before the first slash is returned, e.g. "100/x" gives
    						// "100". A value with no slash, or one starting with a slash, is
    						// passed over, and the search continues with later rows.
    						int index = speed.indexOf("/");
    						if (index > 0) {
    							return (speed.substring(0, index));
    						}
    					}
    				}
    			}
    		}
    	}
		// Also returned when either argument is null or no row yields a speed.
		return "";
	}
}
