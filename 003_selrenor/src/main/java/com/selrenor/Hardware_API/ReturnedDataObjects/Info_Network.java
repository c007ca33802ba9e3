/*
 * Holds one network interface's settings and state, with defaults that mark unset values: all-zero
 * addresses, a localized "not applicable" text and the NOPARENT marker. Two instance checks decide
 * whether the interface may be used. isOKToUseForSCCConnection filters on mode, parent, type and
 * address. isOKToUseForUnicastList applies that check first, then a hardware-version rule that
 * consults isPrimary. Static helpers work across interfaces: isParent scans a list for any entry
 * naming a given interface as its parent, and getSpeedFromReport pulls an interface's speed out of
 * a report's rows.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;
import java.util.ArrayList;

public class Info_Network implements Serializable {

	/**
	 * The fixed serialVersionUID lets serialized instances be read back after compatible field
	 * changes. Changing it makes deserialization of older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7757880956698557103L;
	/**
	 * Mode values held in iMode; of these, this class itself only checks MODEDISABLED, in
	 * isOKToUseForSCCConnection.
	 */
	public static final String MODEDISABLED = "disabled";
	public static final String MODESTATIC = "static";
	public static final String MODEAUTO = "auto";
	public static final String MODESLAVE = "slave";

	/**
	 * Values for interfaceType; TYPEUNKNOWN is the default and TYPELOOPBACK causes
	 * isOKToUseForSCCConnection to reject the interface.
	 */
	public static final String TYPENIC = "NIC";
	public static final String TYPEBOND = "FAILOVER";
	private static final String TYPEUNKNOWN = "UNKNOWN";
	private static final String TYPELOOPBACK = "LOOPBACK";

	public static final String FRAME_SIZE_DEFAULT = "Default";
	/**
	 * Sentinel parentName for an interface with no parent; isOKToUseForSCCConnection requires it,
	 * and isParent compares other entries' parentName against a real name.
	 */
	public static final String NOPARENT = "NULL";

	/**
	 * Both texts are looked up once, when the class loads, so they stay in whatever locale was
	 * active then.
	 */
	private static final String NOTAVAIL = ApplicationMessages.getString("Info_Network.notApplicableWithAsterisk"); //$NON-NLS-1$
	public static final String METHOD_AUTO = ApplicationMessages.getString("Info_Network.speedDuplexMethodAuto"); //$NON-NLS-1$


	// Parameters that are available for all interface types
	private String nicMacAddress = "";
	private String sNicDescription = "";
	private String iMode = "";
	private String nicAddress = "0.0.0.0";
	private String sMask = "0.0.0.0";
	private String sGateway = "0.0.0.0";
	private String interfaceName = "";
	private String interfaceType = Info_Network.TYPEUNKNOWN;
	private String parentName = Info_Network.NOPARENT;

	private String speedMethod = Info_Network.METHOD_AUTO;
	private String speedVal = Info_Network.NOTAVAIL;

	private String duplexMethod = Info_Network.METHOD_AUTO;
	private String duplexVal = Info_Network.NOTAVAIL;

	private String status = Info_Network.NOTAVAIL;

	private ArrayList<String> comboChoices = new ArrayList<String>();
	private String currentCombo = Info_Network.NOTAVAIL;

	private String currentFrameSize = FRAME_SIZE_DEFAULT;
	/**
	 * Frame size limits read "?" until the setters fill them in.
	 */
	private String FrameSize_Min = "?";
	private String FrameSize_Max = "?";

	private boolean isPrimary = false;
	private boolean isIscsi = false;

	private boolean flowControl = false;
	private boolean bondsSupported = false;
	
	// State flags
	private boolean speedSupported = true;
	private boolean duplexSupported = true;
	private boolean frameSupported = true;
	private boolean flowControlSupported = true;
	
	private boolean flowControlAuto = false;
	private boolean txFlowControl =false;
	private boolean rxFlowControl = false;

	
	public Info_Network() {

	}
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
	public boolean isOKToUseForUnicastList(String hwVersion) {
		// first check basic status
		if (isOKToUseForSCCConnection()){
			// see if we need to further restrict if this is a 5.0 system
			HardwareVersion hwv = new HardwareVersion();
			if (!hwv.isHardwareVersion50Capable(hwVersion)){
				// we are a pre-5.0 system so we can use this
				return true;
			}
			else {
				// we are a 5.0 system so the isPrimary flag decides
				return isPrimary;
			}
		}
		return false;
	}
	
	public boolean isOKToUseForSCCConnection(){
		boolean retValue = false;

		if (!iMode.equals(Info_Network.MODEDISABLED)){ 
			if (parentName.equals(Info_Network.NOPARENT)){ 
				if (!interfaceType.equals(Info_Network.TYPELOOPBACK)){
					if (!nicAddress.equals("0.0.0.0")){
						retValue = true;
					}
				}
			}
		}
		
		
		return retValue;
	}
	/**
	 * Returns true as soon as any entry's parentName equals interfaceName. A null name, a null
	 * list, or a list with fewer than two entries gives false without scanning. An entry with a
	 * null parentName throws NullPointerException.
	 */
	public static boolean isParent(String interfaceName, ArrayList<Info_Network> list){
		boolean retValue = false;
		if (interfaceName !=null && list != null && list.size() >=2){
			int i = 0;
			for (;i<list.size();i++){
				if (list.get(i).getParentName().equals(interfaceName)){
					retValue = true;
					break;
				}
			}
		}
		
		return retValue;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<String> getComboChoices() {
		return comboChoices;
	}

	public String getCurrentCombo() {
		return currentCombo;
	}

	public String getCurrentFrameSize() {
		return currentFrameSize;
	}
	
	/**
	 * Replaces the FRAME_SIZE_DEFAULT sentinel with localized text; any other stored value is
	 * returned unchanged.
	 */
	public String getCurrentFrameSizeDisplayString() {
		if (Info_Network.FRAME_SIZE_DEFAULT.equals(currentFrameSize)){
			return ApplicationMessages.getString("Info_Network.defaultFrameSize"); //$NON-NLS-1$
		}
		return currentFrameSize;
	}


	public String getDuplexMethod() {
		return duplexMethod;
	}

	public String getDuplexVal() {
		return duplexVal;
	}

	public String getIMode() {
		return iMode;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public boolean isIsPrimary() {
		return isPrimary;
	}

	public boolean isBondsSupported(){
		return bondsSupported;
	}

	public boolean isIscsi() {
		return isIscsi;
	}

	public String getNicAddress() {
		return nicAddress;
	}

	public String getNicMacAddress() {
		return nicMacAddress;
	}

	public String getParentName() {
		return parentName;
	}

	public String getSGateway() {
		return sGateway;
	}

	public String getSMask() {
		return sMask;
	}

	public String getSNicDescription() {
		return sNicDescription;
	}

	public String getSpeedMethod() {
		return speedMethod;
	}

	public String getSpeedVal() {
		return speedVal;
	}

	public String getStatus() {
		return status;
	}
	public String getFrameSize_Min() {
		return FrameSize_Min;
	}
	public String getFrameSize_Max() {
		return FrameSize_Max;
	}
	public boolean getFlowControl() {
		return flowControl;
	}
	/**
	 * Stores the caller's list by reference; later changes to it are seen through getComboChoices.
	 */
	public void setComboChoices(ArrayList<String> comboChoices) {
		this.comboChoices = comboChoices;
	}

	public void setCurrentCombo(String currentCombo) {
		this.currentCombo = currentCombo;
	}

	public void setCurrentFrameSize(String currentFrameSize) {
		this.currentFrameSize = currentFrameSize;
	}

	public void setDuplexMethod(String duplexMethod) {
		this.duplexMethod = duplexMethod;
	}

	public void setDuplexVal(String duplexVal) {
		this.duplexVal = duplexVal;
	}

	public void setIMode(String mode) {
		iMode = mode;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public void setIsPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public void setBondsSupported(boolean bondsSupported){
		this.bondsSupported = bondsSupported;
	}	
	public void setIsIscsi(boolean isIscsi) {
		this.isIscsi = isIscsi;
	}

	public void setNicAddress(String nicAddress) {
		this.nicAddress = nicAddress;
	}

	public void setNicMacAddress(String nicMacAddress) {
		this.nicMacAddress = nicMacAddress;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setSGateway(String gateway) {
		sGateway = gateway;
	}

	public void setSMask(String sMask) {
		this.sMask = sMask;
	}

	public void setSNicDescription(String descriptionStr) {
		sNicDescription = descriptionStr;
	}

	public void setSpeedMethod(String speedMethod) {
		this.speedMethod = speedMethod;
	}

	public void setSpeedVal(String speedVal) {
		this.speedVal = speedVal;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public void setFrameSize_Min(String frameSize_Min) {
		this.FrameSize_Min = frameSize_Min;
	}
	public void setFrameSize_Max(String frameSize_Max) {
		this.FrameSize_Max = frameSize_Max;
	}
	public void setFlowControl(boolean flowControl) {
		this.flowControl = flowControl;
	}
	
	public void setTxFlowControl(boolean txFlowControl){
		this.txFlowControl = txFlowControl;
	}
	public boolean getTxFlowControl(){
		return this.txFlowControl;
	}
	
	public void setRxFlowControl(boolean rxFlowControl){
		this.rxFlowControl = rxFlowControl;
	}
	public boolean getRxFlowControl(){
		return this.rxFlowControl;
	}
	
	public void setFlowControlAuto(boolean flowControlAuto){
		this.flowControlAuto = flowControlAuto;
	}
	public boolean isFlowControlAuto()
	{
		return this.flowControlAuto;
	}
	
	
	
	/**
	 * Looks up the current speed of the given network interface in a report.
	 * 
	 * @param rpt the returned report from the command line
	 * @param ni the network interface
	 * @return the current speed found in the report, or an empty string
	 */
	public static String getSpeedFromReport(HALReport_XML rpt, Info_Network ni){
		// Stays empty when rpt or ni is null, when no row names the interface, or when no matching
		// row's speed has a slash after its first character.
		String retValue = "";
		if (rpt != null && ni != null){
			int i = 0;
			for (i = 0; i<rpt.getRowCount(); i++){
				/*
				 * See if this particular row in the report relates to the
				 * interface that was passed in.
				 */
				String[] rows = rpt.getRow(i);
				// Rows with fewer than three columns are skipped; column 0 is matched against the
				// interface name and column 2 holds the speed text.
				if (rows != null && rows.length >=3){
					String columnName = rows[0];
					if (ni.getInterfaceName() != null && ni.getInterfaceName().equals(columnName)){
						String columnSpeed = rows[2];
						if (columnSpeed != null){
							// The speed is the text before the first slash, so "1000/Full" yields
							// "1000". slashIndex > 0 also skips text that starts with a slash, and
							// the scan then moves on to later rows.
							int slashIndex = columnSpeed.indexOf("/");
							if (slashIndex>0){
								retValue = columnSpeed.substring(0,slashIndex);
								// The first matching row that carries a slash decides the result.
								break;
							}
						}
					}
				}
			}
		}
		return retValue;
	}
}
