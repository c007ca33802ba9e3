/*
 * Holds one hardware report table built from XML by Castor and answers queries over it. Headings
 * and cells form a flat row-major grid, and the many parallel lists hold extra values that the
 * methods read by the same row index as the grid. processXmlReport builds an instance from an XML
 * string using a mapping file from the classpath. After that, the query methods total capacities,
 * collect tiers, count rows and find faulty disks. The two convert methods merge report rows into
 * a caller's Info_Network list, after first dropping entries the report does not name.
 */
package com.selrenor.Hardware_API.Utilities;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentSkipListSet;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class HALReport_XML {

    public static final String ICON_OFF = "ICON_OFF";
    public static final String ICON_DEGRADED = "ICON_DEGRADED";
    public static final String ICON_SPARE_DOWN = "ICON_SPARE_DOWN";
    public static final String ICON_SPARE = "ICON_SPARE";
    public static final String ICON_OK = "ICON_OK";
    public static final String ICON_REBUILDING = "ICON_REBUILDING";
    public static final String ICON_ID_LED_ON = "ICON_ID_LED_ON";
    public static final String ICON_ID_LED_PARTIAL = "ICON_ID_LED_PARTIAL";

    private String type;
    /**
     * Column titles of the grid; its size is the row width used by every row and column index
     * calculation below.
     */
    private List<String> headings;
    /**
     * All cell values in row-major order: cell (r, c) sits at r * headings.size() + c.
     */
    private List<String> cells;
    private List<String> icon;
    private List<String> capacity;
    /**
     * When non-empty, the capacity methods read this list in place of capacity and use its values
     * unscaled.
     */
    private List<String> capacityBytes;
    private List<String> persistentNames;
    private List<String> diskClass;
    private List<String> speedDuplex;
    private List<String> curFrameSize;
    private List<String> minFrameSize;
    private List<String> maxFrameSize;
    private List<String> portSettings;
	private List<String> curCombo;
	private List<Boolean> isISCSI;
	private List<String> parent;
	private List<Boolean> isPrimary;
    private List<Boolean> isManagement;
    private List<Boolean> isVLANTagged;
    private List<Boolean> isVLANTagMaster;
    private List<Boolean> bondsSupported;
	private List<String> autoNegotiate;
	private List<String> rxFlowControl;
	private List<String> txFlowControl;
	private List<String> mode;
    private List<String> progressBar;
    private List<String> diskDetails;
    private List<String> tier;
    
    public HALReport_XML() {
	    headings = new ArrayList<String>();
	    cells = new ArrayList<String>();
	    icon = new ArrayList<String>();
        this.capacity = new ArrayList<String>();
        this.capacityBytes = new ArrayList<String>();
	    this.persistentNames = new ArrayList<String>();
	    this.diskClass = new ArrayList<String>();
	    this.speedDuplex = new ArrayList<String>();
	    this.curFrameSize = new ArrayList<String>();
	    this.minFrameSize = new ArrayList<String>();
	    this.maxFrameSize = new ArrayList<String>();
	    this.portSettings = new ArrayList<String>();
	    this.curCombo = new ArrayList<String>();
	    this.isISCSI = new ArrayList<Boolean>();
      this.parent = new ArrayList<String>();
      this.isPrimary = new ArrayList<Boolean>();
		this.isManagement = new ArrayList<Boolean>();
      this.isVLANTagged = new ArrayList<Boolean>();
		this.isVLANTagMaster = new ArrayList<Boolean>();
		this.bondsSupported = new ArrayList<Boolean>();
	    this.autoNegotiate = new ArrayList<String>();
	    this.rxFlowControl = new ArrayList<String>();
	    this.txFlowControl = new ArrayList<String>();
	    this.mode = new ArrayList<String>();
        this.progressBar = new ArrayList<String>();
        this.diskDetails = new ArrayList<String>();
        this.tier = new ArrayList<String>();
    }
    
    public String getType() {
        return type;
    }
    
    /**
     * Like the other list getters, returns the live list, so changes made by a caller change this
     * report.
     */
    public List<String> getHeadings() {
        return headings;
    }
    
    public List<String> getCells() {
        return cells;
    }
    
    public List<String> getIcons() {
    	return icon;
    }
    
    public List<String> getProgressBar(){
        return progressBar;
    }
    
    /**
     * Returns null for an out-of-range index rather than throwing, unlike getRow and
     * getPersistentNames.
     */
    public String getProgressBar(int index) {
    	if ((index >= 0) && (index < progressBar.size())) {
    		return  progressBar.get(index);
    	} else {
    		return null;
    	}
    }
    
    public List<String> getDiskDetails(){
        return diskDetails;
    }
    
    public String getDiskDetails(int index) {
        if ((index >= 0) && (index < diskDetails.size())) {
            return  diskDetails.get(index);
        } else {
            return null;
        }
    }
        
    public List<String> getCapacities() {
    	return capacity;
    }
    
    public List<String> getCapacitiesBytes() {
    	return capacityBytes;
    }
    
    public List<String> getPersistentName() {
    	return persistentNames;
    }
    
    public List<String> getDiskClass() {
    	return diskClass;
    }
    
    public List<String> getSpeedDuplexes() {
    	return speedDuplex;
    }
    
    public List<String> getCurFrameSize() {
    	return curFrameSize;
    }
    
    public List<String> getMinFrameSize() {
    	return minFrameSize;
    }
    
    public List<String> getMaxFrameSize() {
    	return maxFrameSize;
    }
    
    public List<String> getPortSettings() {
    	return portSettings;
    }
    
    public List<String> getCurCombo() {
    	return curCombo;
    }
    
    public List<Boolean> getIsISCSI() {
    	return isISCSI;
    }

    public List<String> getParent() {
        return parent;
    }

    public List<Boolean> getIsPrimary() {
        return isPrimary;
    }

	public List<Boolean> getIsManagement() {
		return isManagement;
	}
  public List<Boolean> getIsVLANTagged() {
    return isVLANTagged;
  }
    
    public List<Boolean> getIsVLANTagMaster() {
        return isVLANTagMaster;
    }

	public List<Boolean> getBondsSupported() {
		return bondsSupported;
	}

    public List<String> getAutoNegotiate() {
    	return autoNegotiate;
    }
    
    public List<String> getRxFlowControl() {
    	return rxFlowControl;
    }
    
    public List<String> getTxFlowControl() {
    	return txFlowControl;
    }
    
    public List<String> getMode() {
    	return mode;
    }
    
    public List<String> getTier() {
        return tier;
    }
    
    //return null if not found
    public String getIconName (int rowNumber) {
	    if (rowNumber >= 0 && rowNumber < icon.size()) {
	    	return icon.get(rowNumber);
	    }
	    else 
	    	return null;
    }

    /**
     * Integer division, so a trailing partial row is ignored: 7 cells under 3 headings give 2
     * rows. With no headings the division by zero throws ArithmeticException.
     */
    public int getRowCount() {
    	return cells.size()/headings.size();
    }
    
    // return array of strings, 1 for each column
    public String [] getRow(int rowNumber) {
	    String row [];
	    row = new String[headings.size()];
	    for (int i = 0; i < row.length; i++) {
		    row[i] = cells.get(rowNumber * headings.size() + i);
	    }
	    return row;
    }
    
    // return array of strings, 1 for each row
    private String [] getColumn(int colNumber) {
	    String col [];
	    col = new String[getRowCount()];
	    for (int i = 0; i < col.length; i++) {
		    col[i] = cells.get(colNumber + (i * headings.size()));
	    }
	    return col;
    }
    
    /**
     * Unlike the range-checked getters, an index outside persistentNames throws.
     */
    public String getPersistentNames(int i) {
	    return getPersistentName().get(i);
    }
    
    /**
     * Returns a new list copied from the column titled exactly "Class", or an empty list when no
     * heading matches.
     */
    public ArrayList<String> getClassColumn(){
    	ArrayList<String> result = new ArrayList<String>();
    	int colNum = headings.indexOf("Class");
    	if (colNum >= 0){
    		String col[] = getColumn(colNum);
    		for (int i=0; i < col.length; i++){
    			result.add(col[i]);
    		}
    	}
    	return result;
    }

    /**
     * Both the "Disk" and "Health" headings must exist, or the result is empty.
     */
    public ArrayList<String> getDisksThatAreFaulty(){

        ArrayList<String> arrayList = new ArrayList<String>();
            
        int colNumIndex = headings.indexOf("Disk");
        int healthIndex = headings.indexOf("Health");
        if (colNumIndex >= 0 && healthIndex >= 0) {
            String col[] = getColumn(colNumIndex);
            String health[] = getColumn(healthIndex);
            for (int i=0; i < health.length; i++) {
                // Case-insensitive substring match, so "Faulty" and "FAULTY (predicted)" both
                // count; the label is built from the same row's Disk cell, giving for example
                // "Disk #3".
                if (health[i].toUpperCase().indexOf(("faulty").toUpperCase()) >= 0) {
                    String diskText = "Disk #" + col[i];
                    arrayList.add(diskText);
                }
            }
        }
                       
        return arrayList;
    }
    
    /**
     * Sums every capacity entry, parsed with the current user locale's number format.
     */
    public double getTotalDiskCapacityNumber() {
    	double totalCapacityNumber = 0;
    	List<String> list = capacity;
    	// The bytes list wins whenever it has any entry; its values are added as they are. The
    	// capacity list is used only when there are no byte values.
    	if (capacityBytes.size() > 0) {
    		list = capacityBytes;
    	}
    	for (int i = 0; i < list.size(); i++) {
    		try {
    			NumberFormat nf = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());

                double numericField = 0.0D;
    			if (capacityBytes.size() > 0) {
    				numericField = nf.parse(list.get(i)).doubleValue();
    			} else {
    				// Capacity values are scaled by 0.5 * 1024, so "3" adds 1536.
    				numericField = 0.5D * 1024D * nf.parse(list.get(i)).doubleValue();
    			}
    			totalCapacityNumber = totalCapacityNumber + numericField;
    		} catch (Exception ex) {}
    	}
    	return totalCapacityNumber;
    }
    
    /**
     * Follows the same choice between bytes and scaled capacity as the total, for one row. A bad
     * index or unparsable value is caught and gives 0.
     */
    public double getDiskCapacityNumber(int i) {
        double diskCapacityNumber = 0;
        try {
            NumberFormat nf = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());

            double numericField = 0.0D;
            if (capacityBytes.size() > 0) {
                numericField = nf.parse(capacityBytes.get(i)).doubleValue();
            } else {
                numericField = 0.5D * 1024D * nf.parse(capacity.get(i)).doubleValue();
            }
            diskCapacityNumber = diskCapacityNumber + numericField;
        } catch (Exception ex) {
        }
        return diskCapacityNumber;
    }
    
    /**
     * Adds the bytes capacity of each row whose tier entry parses to tierNumber. It returns 0 when
     * the tier list is empty.
     */
    public double getTotalDiskCapacityNumberByTier(int tierNumber) {
        double totalCapacityNumber = 0;
        if (tier.isEmpty()) {
            return totalCapacityNumber;
        }
        for (int i = 0; i < getRowCount(); i++ ) {
            try {
                NumberFormat nf = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());

                String valueStr = tier.get(i);
                // NumberFormat.parse reads a leading number and intValue drops any fraction, so
                // "2" and "2.7" both match tier 2.
                if(valueStr != null && valueStr !="" && nf.parse(valueStr).intValue() == tierNumber) {
                    totalCapacityNumber = totalCapacityNumber + nf.parse(capacityBytes.get(i)).doubleValue();
                }                
            } catch (Exception e) {
            }
        }
        return totalCapacityNumber;
    }
    
    /**
     * Same result as getDiskCapacityNumber for the given row.
     */
    public double getDeviceCapacityNumber(int i) {
        return getDiskCapacityNumber(i);
    }
    
    public double getTotalDeviceCapacityNumber() {
        return getTotalDiskCapacityNumber();
    }
    
    /**
     * Unlike getTotalDiskCapacityNumberByTier, the tier comes from the "AO Tier" grid cell via
     * getTierValueFromString, while the amount still comes from capacityBytes at the same row
     * index.
     */
    public double getTotalDeviceCapacityNumberByTier(int tierNumber) {
        double totalCapacityNumber = 0;
        int colNum = headings.indexOf("AO Tier");
        if (colNum >= 0){
            for (int i=0; i < getRowCount(); i++){
                try {
                    int tierValue = getTierValueFromString(cells.get(i * headings.size() + colNum));
                    if (tierValue == tierNumber) {
                        String numberStr = capacityBytes.get(i);
                        NumberFormat nf = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());
                        double numericField = nf.parse(numberStr).doubleValue();
                        totalCapacityNumber = totalCapacityNumber + numericField;
                    }
                } catch (Exception e) {}
            }
        }
        return totalCapacityNumber;
    }
    
    /**
     * Collects the distinct tier numbers from the tier list in ascending order; entries that do
     * not parse are left out.
     */
    public ConcurrentSkipListSet<Long> getTierColumnTierList() {
        ConcurrentSkipListSet<Long> setOfTiers = new ConcurrentSkipListSet<Long>();
        for (String tierString : tier) {
            try {
                NumberFormat nf = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());

                Long longValue = nf.parse(tierString).longValue();
                setOfTiers.add(new Long(longValue));
            } catch (Exception e) {}            
        }
        return setOfTiers;
    }
    
    /**
     * Unlike getTierColumnTierList, reads the "AO Tier" grid column. A cell with no digits gives
     * -1, and that -1 is added to the set as well.
     */
    public ConcurrentSkipListSet<Long> getTierCellTierList() {
        ConcurrentSkipListSet<Long> setOfTiers = new ConcurrentSkipListSet<Long>();        
        int colNum = headings.indexOf("AO Tier");
        if (colNum >= 0){
            String col[] = getColumn(colNum);
            for (int i=0; i < col.length; i++){
                int tierValue = getTierValueFromString(col[i]);
                setOfTiers.add(new Long(tierValue));
            }
        }
        return setOfTiers;
    }
    /**
     * Counts the "AO Tier" cells whose first digit run equals tierNumber; it returns 0 when the
     * heading is absent.
     */
    public int getRowTotalForCellTier(int tierNumber) {
        int rowTotal = 0;        
        int colNum = headings.indexOf("AO Tier");
        if (colNum >= 0){
            String col[] = getColumn(colNum);
            for (int i=0; i < col.length; i++){
                int tierValue = getTierValueFromString(col[i]);
                if (tierValue == tierNumber) {
                    rowTotal++;
                }
            }
        }
        return rowTotal;
    }
  
  /**
   * Builds a report from an XML string, using report-mapping.xml loaded from the classpath root as
   * the Castor mapping.
   */
  public static HALReport_XML processXmlReport(String reportString) throws Exception, Throwable {
    String xmlMapFileName = "report-mapping.xml";
    // getResource returns null when the file is absent, so openStream then throws and the catch
    // below turns that into a Throwable with a localized message naming the file.
    URL xmlMapURL = HALReport_XML.class.getResource("/" + xmlMapFileName);
    InputStream xmlMapInputStream = null;
    try {
      xmlMapInputStream = xmlMapURL.openStream();
    } catch (Throwable t) {
      throw new Throwable(ApplicationMessages.getFormattedString("HALReport_XML.openFileError", new Object[]{xmlMapFileName}));
    }
    InputSource inputSource = new InputSource(xmlMapInputStream);

    Mapping mapping = new Mapping();
    mapping.loadMapping(inputSource);

    Unmarshaller unmarshaller = new Unmarshaller(HALReport_XML.class);
    unmarshaller.setMapping(mapping);
    // Elements in the XML that the mapping does not describe are skipped instead of causing an
    // error.
    unmarshaller.setIgnoreExtraElements(true);
    StringReader xmlStr = new StringReader(reportString);
    HALReport_XML ret = null;
    ret = (HALReport_XML)unmarshaller.unmarshal(xmlStr);
    xmlStr.close();
    return ret;
  }
    
    /**
     * Standalone round trip: reads a mapping and hwr.xml, prints every heading and cell, then
     * writes the object back out as hwr-out.xml. Any exception is printed.
     */
    public static void main(String[] args) {
        try {
	    URL testXml = new URL ("file:///C|/hwr-mapping.xml");
	    Mapping mapping = new Mapping();
	    mapping.loadMapping(testXml);
	    Unmarshaller unmarshaller = new Unmarshaller(HALReport_XML.class);
	    unmarshaller.setMapping(mapping);
            unmarshaller.setIgnoreExtraElements(true);
            FileReader xmlStr = new FileReader("hwr.xml");
	    HALReport_XML myObject = (HALReport_XML)unmarshaller.unmarshal(xmlStr);
	    xmlStr.close();
	
	    List temp;
	    temp = myObject.getHeadings();
	    int i=0;
	    for (i=0;i<temp.size();i++)
	    {
		String tempStr = (String)temp.get(i);
		System.out.println(tempStr);
	    }
	    temp = myObject.getCells();
	    for (i=0;i<temp.size();i++)
	    {
		String tempStr = (String)temp.get(i);
		System.out.println(tempStr);
	    }
	    FileWriter newXmlStr = new FileWriter("hwr-out.xml");
	    Marshaller marshaller = new Marshaller(newXmlStr);
	    marshaller.setMapping(mapping);
	    marshaller.marshal(myObject);
	    newXmlStr.close();
		
        } catch (Exception e) {
	    e.printStackTrace();
        }
    }

	/**
	 * Lower-cases with Locale.ROOT so the comparison with getNamesInNicList does not depend on the
	 * default locale's case rules.
	 */
	private HashSet<String> getNicNameList() {
		HashSet<String> result = new HashSet<String>();
		for (int i = 0; i < getRowCount(); i++) {
			result.add(getRow(i)[TCPIP_REPORT_NAME_COL].toLowerCase(Locale.ROOT));
		}
		return result;
	}

	/**
	 * A null list gives an empty set.
	 */
	private HashSet<String> getNamesInNicList(List<Info_Network> nicInfoList) {
		HashSet<String> result = new HashSet<String>();
		if (nicInfoList != null) {
			for (Info_Network nic : nicInfoList) {
				result.add(nic.getInterfaceName().toLowerCase(Locale.ROOT));
			}
		}
		return result;
	}

	/**
	 * Changes the caller's list in place. For each name missing from the report, only the first
	 * entry with that name, compared ignoring case, is removed.
	 */
	private void removeNicNotInXMLReport(List<Info_Network> nicInfoList) {
		HashSet<String> nicSet = getNamesInNicList(nicInfoList);
		// Leaves the names of NICs in the list that no report row names. Names are compared in
		// lower case, so letter case is ignored.
		nicSet.removeAll(getNicNameList());
		for (String name : nicSet) {
			// name not in the report, removing
			boolean nameFound = false;
			int index = 0;
			for (Info_Network nic : nicInfoList) {
				if (nic.getInterfaceName().equalsIgnoreCase(name)) {
					nameFound = true;
					break;
				}
				index++;
			}
			if (nameFound) {
				nicInfoList.remove(index);
			}
		}
	}
	
	/**
	 * Column positions within a TCP/IP report row, as returned by getRow.
	 */
	public static final int TCPIP_REPORT_NAME_COL = 0;
	public static final int TCPIP_REPORT_DESC_COL = 1;
	public static final int TCPIP_REPORT_MAC_COL = 2;
	public static final int TCPIP_REPORT_MODE_COL = 3;
	public static final int TCPIP_REPORT_ADDR_COL = 4;
	public static final int TCPIP_REPORT_MASK_COL = 5;
	public static final int TCPIP_REPORT_GATEWAY_COL = 6;
	public static final int TCPIP_REPORT_TYPE_COL = 7;
	
	/**
	 * Returns the list passed in, changed in place, or a new list when given null. Each report row
	 * either updates the entry with the same name, compared ignoring case, or adds a new entry.
	 */
	public ArrayList<Info_Network> convertTCPIPToNicList(ArrayList<Info_Network> nicInfoArrayList) {
		ArrayList<Info_Network> result = nicInfoArrayList;
		if (result == null) {
			result = new ArrayList<Info_Network>();
		}
		removeNicNotInXMLReport(result);
		List<String> modeList = getMode();
		for (int i = 0; i < getRowCount(); i++) {
			String[] curRow = getRow(i);
			Info_Network curNic = new Info_Network();
			boolean foundExistingNic = false;
			for (Info_Network nic : result) {
				if (nic.getInterfaceName().equalsIgnoreCase(curRow[TCPIP_REPORT_NAME_COL])) {
					curNic = nic;
					foundExistingNic = true;
					break;
				}
			}
			if (!foundExistingNic) {
				result.add(curNic);
			}
			
			// Fields are overwritten even on an existing entry, so its name takes the letter case
			// used in the report.
			curNic.setInterfaceName(curRow[TCPIP_REPORT_NAME_COL]);
			curNic.setSNicDescription(curRow[TCPIP_REPORT_DESC_COL]);
			curNic.setNicMacAddress(curRow[TCPIP_REPORT_MAC_COL]);
			// The mode is taken from the separate mode list at the row index rather than from the
			// row's cells. That list must have an entry for every row or get throws.
			curNic.setIMode(modeList.get(i));
			curNic.setNicAddress(curRow[TCPIP_REPORT_ADDR_COL]);
			curNic.setSMask(curRow[TCPIP_REPORT_MASK_COL]);
			curNic.setSGateway(curRow[TCPIP_REPORT_GATEWAY_COL]);
			curNic.setInterfaceType(curRow[TCPIP_REPORT_TYPE_COL]);
		}
		return result;
	}
	
	/**
	 * Column positions within a TCP/IP status report row, as returned by getRow.
	 */
	public static final int TCPIP_STATUS_REPORT_NAME_COL = 0;
	public static final int TCPIP_STATUS_REPORT_DESC_COL = 1;
	public static final int TCPIP_STATUS_REPORT_SPEED_METHOD_COL = 2;
	public static final int TCPIP_STATUS_REPORT_DUPLEX_METHOD_COL = 3;
	public static final int TCPIP_STATUS_REPORT_STATUS_COL = 4;
	public static final int TCPIP_STATUS_REPORT_FRAME_SIZE_COL = 5;
	public static final int TCPIP_STATUS_REPORT_RX_TX_FLOW_CONTROL_COL = 6;
	public static final int TCPIP_STATUS_REPORT_PREFERRED_COL = 7;
	
	/**
	 * Merges status rows into the list the same way convertTCPIPToNicList does. Each required
	 * per-row list must hold at least getRowCount entries or get throws IndexOutOfBoundsException.
	 */
	public ArrayList<Info_Network> convertTCPIPStatusToNicList(ArrayList<Info_Network> nicInfoArrayList) {
		ArrayList<Info_Network> result = nicInfoArrayList;
		if (result == null) {
			result = new ArrayList<Info_Network>();
		}
		removeNicNotInXMLReport(result);
		List<String> speedDuplexList = getSpeedDuplexes();
		List<String> curFrameSize = getCurFrameSize();
		List<String> minFrameSize = getMinFrameSize();
		List<String> maxFrameSize = getMaxFrameSize();
		List<String> portSettings = getPortSettings();
		List<String> curCombo = getCurCombo();
		List<Boolean> isISCSI = getIsISCSI();
		List<String> parent = getParent();
		List<Boolean> isPrimary = getIsPrimary();
		List<Boolean> bondsSupported = getBondsSupported();
		List<Boolean> isManagement = getIsManagement();
		List<Boolean> isVLANTagged = getIsVLANTagged();
		List<Boolean> isVLANTagMaster = getIsVLANTagMaster();
		List<String> autoNegotiate = getAutoNegotiate();
		List<String> rxFlowControl = getRxFlowControl();
		List<String> txFlowControl = getTxFlowControl();
		for (int i = 0; i < getRowCount(); i++) {
			String[] curRow = getRow(i);
			Info_Network curNic = new Info_Network();
			boolean foundExistingNic = false;
			for (Info_Network nic : result) {
				if (nic.getInterfaceName().equalsIgnoreCase(curRow[TCPIP_STATUS_REPORT_NAME_COL])) {
					curNic = nic;
					foundExistingNic = true;
					break;
				}
			}
			// Name and description are set only on new entries; an existing entry keeps its own.
			if (!foundExistingNic) {
				curNic.setInterfaceName(curRow[TCPIP_STATUS_REPORT_NAME_COL]);
				curNic.setSNicDescription(curRow[TCPIP_STATUS_REPORT_DESC_COL]);
				result.add(curNic);
			}
			
			curNic.setSpeedMethod(curRow[TCPIP_STATUS_REPORT_SPEED_METHOD_COL]);
			curNic.setDuplexMethod(curRow[TCPIP_STATUS_REPORT_DUPLEX_METHOD_COL]);
			curNic.setStatus(curRow[TCPIP_STATUS_REPORT_STATUS_COL]);
			curNic.setCurrentFrameSize(curFrameSize.get(i));
			curNic.setCurrentCombo(curCombo.get(i));
			// Choices are "|" separated and StringTokenizer skips empty tokens, so
			// "100/full||1000/full" gives two choices.
			StringTokenizer st = new StringTokenizer(speedDuplexList.get(i), "|");
            // Cleared first so a repeat merge into the same entry replaces the choices instead of
            // adding to them.
            curNic.getComboChoices().clear();
            while (st.hasMoreTokens()) {
                String thisCombo = st.nextToken();
                curNic.getComboChoices().add(thisCombo);
            }
			curNic.setFrameSize_Min(minFrameSize.get(i));
			curNic.setFrameSize_Max(maxFrameSize.get(i));
			String curPortSettings = portSettings.get(i);
			// Each flag is a substring test on the same settings text: "speed,frames" turns on
			// speed and frame support and leaves the others off.
			curNic.setSpeedSupported(curPortSettings.indexOf("speed") >= 0);
			curNic.setDuplexSupported(curPortSettings.indexOf("duplex") >= 0);
			curNic.setFrameSupported(curPortSettings.indexOf("frames") >= 0);
			curNic.setFlowControlSupported(curPortSettings.indexOf("flowControl") >= 0);
			curNic.setFlowAuto(curPortSettings.indexOf("flowAuto") >= 0);
			curNic.setFlowControlSemmetric(curPortSettings.indexOf("flowSemmetric") >= 0);
			curNic.setIsIscsi(isISCSI.get(i));
			curNic.setParentName(parent.get(i));
			curNic.setIsPrimary(isPrimary.get(i));
			// These lists may be empty in a report; they are applied only when non-empty, and then
			// they must have an entry for each row.
			if (isManagement != null && isManagement.size() > 0) {
				curNic.setIsManagement(isManagement.get(i));
			}
      if (isVLANTagged != null && isVLANTagged.size() > 0) {
        curNic.setVLANTagged(isVLANTagged.get(i));
      }
      if (isVLANTagMaster != null && isVLANTagMaster.size() > 0) {
          curNic.setVLANTagMaster(isVLANTagMaster.get(i));
      }
      if (bondsSupported != null && !bondsSupported.isEmpty()) {
				curNic.setBondsSupported(bondsSupported.get(i));
			}
			// Only "on", in any letter case, turns a setting on; any other value, including an
			// empty one, turns it off.
			if (autoNegotiate.get(i).length() > 0 && autoNegotiate.get(i).equalsIgnoreCase("on")) {
				curNic.setFlowControlAuto(true);
			} else {
				curNic.setFlowControlAuto(false);
			}
			if (rxFlowControl.get(i).length() > 0 && rxFlowControl.get(i).equalsIgnoreCase("on")) {
				curNic.setRxFlowControl(true);
			} else {
				curNic.setRxFlowControl(false);
			}
			if (txFlowControl.get(i).length() > 0 && txFlowControl.get(i).equalsIgnoreCase("on")) {
				curNic.setTxFlowControl(true);
			} else {
				curNic.setTxFlowControl(false);
			}
		}
		return result;
	}

    /**
     * Returns the first run of decimal digits in the text as an int, or -1 for null input or text
     * with no digit.
     */
    public int getTierValueFromString(String Input){
        if (Input == null) return -1;
        int firstValue = -1;
        for (int i=0; i < Input.length(); i++) {
            if (Character.isDigit(Input.charAt(i))) {
                firstValue = i;
                break;
            }
        }
        if (firstValue == -1) return -1;
        // Only the run of digits is read, in decimal, so "Tier 010" gives 10 and "2 (SSD)" gives 2.
        int lastValue = firstValue;
        while (lastValue < Input.length() && Character.isDigit(Input.charAt(lastValue))) lastValue++;
        // A digit run too large for an int makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(Input.substring(firstValue, lastValue));
    }
}
