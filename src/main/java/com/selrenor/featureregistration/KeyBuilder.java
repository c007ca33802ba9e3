package com.selrenor.featureregistration;

import com.selrenor.i18n.ApplicationMessages;

import java.util.Calendar;

/**
 * Builds and reads license key byte arrays. In the 64-byte versions: byte 0 is the marker, 1-16
 * the MD5, 17-18 the feature mask, 19-20 the internal version, 21-22 the start day and 23-24 the
 * end day. In version 5, 25-28 repeat the start and end days, 29 is the upgradeable byte, 30 the
 * EON length and 31-42 the EON characters. Byte 63 is the checksum. Version 1 keys are 19 bytes,
 * with 17-18 holding the remote IP copy number. Two-byte values are big-endian, and days count
 * from 2000-01-01.
 */
public class KeyBuilder {
	private final byte STUPID_NON_ZERO_VALUE = 1;
	private final int MAX_NSM_NUM = 65536;
	private final int STUPID_NON_ZERO = 0;
	private final int MD5_START_POS = 1;  //0th element is stupid non zero byte
	private final int REMOTE_IP_COPY_POS = 17;
	private final int VERSION_1_SIZE = 19;  // 1 stupid non zero + 16 MD5 + 2 Remote IP Copy
	private final int MASK_POS = 17;
	private final int VER_POS = 19;

	private final int START_DATE_POS = 21;
	private final int START_DATE_POS_COPY = 25;
	private final int END_DATE_POS = 23;
	private final int END_DATE_POS_COPY = 27;
	private final int PADDING_POS4 = 21;

	private final int UPGRADEABLE_POS = 29; // upgradeable flag and upgrade version (version 5)
	private final int EON_LENGTH = 30;
	private final int EON_POS = 31;
	private final int PADDING_UP_POS5 = EON_POS+12;
	private final int CHECKSUM_POS = 63;
	private final int VERSION_2_SIZE = 64;
	private final int VERSION_3_SIZE = 64;
 	private final int VERSION_4_SIZE = 64;
 	private final int VERSION_5_SIZE = 64;

	// Product masks/flags
	private final int CLUSTER_BIT = 0x01;
	private final int SCHEDULER_BIT = 0x02;
	private final int REMOTECOPY_BIT = 0x04;
	private final int MANAGESNAP_BIT = 0x08;
	private final int MULTISITE_BIT = 0x10;
	
    private final int LICTYPE1_BIT = 0x20;
	private final int LICTYPE2_BIT = 0x40;
	private final int LICTYPE3_BIT = 0x80;
	private final int LICTYPE4_BIT = 0x100;

	private final int SIZEBASE1_BIT = 0x200;
	private final int SIZEBASE2_BIT = 0x400;
	private final int SIZEBASE3_BIT = 0x800;
	private final int SIZEMULT1_BIT = 0x1000;
	private final int SIZEMULT2_BIT = 0x2000;
	private final int TIER_OFF_BIT = 0x4000;
		
	private byte[] licArray = null;
	private byte keyVersion = KeyBuilder.KEY_VERSION_5;
	private boolean isUpgradeLic = false;
	private final int LICENSE_BASE = 2000;
	private final int DEFAULT_LICENSE_YEAR = 2014;
	private final int DEFAULT_LICENSE_MONTH = 4;
	private final int DEFAULT_LICENSE_DAY = 31;
	private final int MAX_REMAINING_YEARS = 6;
	private final int MAX_EON_LENGTH = 12;
	
	//These are the possible values of keyVersion
	public static final byte KEY_VERSION_1 = 1;  //do not change these constants please
	public static final byte KEY_VERSION_2 = 2;
	public static final byte KEY_VERSION_3 = 3;
	public static final byte KEY_VERSION_4 = 4;
	public static final byte KEY_VERSION_5 = 5;
	
	private Keys keyEncode_Decode = null;
	
	public static final int LICENSE_TYPE_NSM = 1;
	public static final int LICENSE_TYPE_VSA_SMALL = 2;
	public static final int LICENSE_TYPE_VSA_STANDARD = 3;
	public static final int LICENSE_TYPE_VSA_LARGE = 4;
	public static final int LICENSE_TYPE_VSA_SMALL_TO_STANDARD = 5;
	public static final int LICENSE_TYPE_VSA_SMALL_TO_LARGE = 6;
	public static final int LICENSE_TYPE_VSA_STANDARD_TO_LARGE = 7;
	public static final int LICENSE_TYPE_VSA_TINY = 8;
	public static final int LICENSE_TYPE_ALLOW_UPGRADE = 99;
	public static final int LICENSE_TYPE_RE_KEY = 98;
	//////////////////
	//CONSTRUCTORS
	//////////////////

	public KeyBuilder(byte existing_key_version) throws Exception {
		keyEncode_Decode = new Keys();
		if (!createArray(existing_key_version))  //this sets keyVersion for us
			throw new Exception(ApplicationMessages.getString("KeyBuilder.licenseKeyVersion"));
	}

	public KeyBuilder(String existing_key) throws Exception  {
		keyEncode_Decode = new Keys();

		// Dashes are dropped first. The first two hex digits give the version. The rest must be an
		// even number of hex digits, read one byte per pair, before decoding.
		String temp = existing_key.replaceAll("-", "");

		Byte existing_key_version = hexToByte(temp.substring(0, 2));

		if (null != existing_key_version) {
			keyVersion = existing_key_version.byteValue();
		} else {
			throw new Exception(ApplicationMessages.getString("KeyBuilder.couldNotDetermineVersion"));
		}

		if ( (keyVersion >= KEY_VERSION_1) && (keyVersion <= KEY_VERSION_5) )
		{
            //ok
		}else{
			throw new Exception(ApplicationMessages.getString("KeyBuilder.licenseKeyVersion"));
		}

		String tempBytes = temp.substring(2, temp.length());
		if (tempBytes.length() % 2 != 0)
			throw new Exception(ApplicationMessages.getString("KeyBuilder.incorrectLength"));

		byte[] old_licArray = new byte[tempBytes.length()/2];
		int pos = 0;
		for (int loop=0; loop < old_licArray.length; loop++) {
			Byte tempByte = hexToByte(tempBytes.substring(pos, pos+2));
			pos = pos + 2;
			if (tempByte!= null)
				old_licArray[loop] = tempByte.byteValue();
			else
				throw new Exception(ApplicationMessages.getString("KeyBuilder.couldNotConvertHex"));
		}

		StringBuffer error = new StringBuffer();
		licArray = keyEncode_Decode.decodeArray(old_licArray, error);

		if (null == licArray)
			throw new Exception(error.toString());

		// The decoded length must match the stated version: 19 bytes for version 1 and 64 for the
		// others.
		if ((keyVersion==KEY_VERSION_1)) {
			if (licArray.length != VERSION_1_SIZE)
				throw new Exception(ApplicationMessages.getString("KeyBuilder.noMatchOne"));
		}
		else if ((keyVersion==KEY_VERSION_2)) {
			if (licArray.length != VERSION_2_SIZE)
 	        	throw new Exception(ApplicationMessages.getString("KeyBuilder.noMatchTwo"));
			}
		else if ((keyVersion==KEY_VERSION_3)) {
			if (licArray.length != VERSION_3_SIZE)
 	        	throw new Exception(ApplicationMessages.getString("KeyBuilder.noMatchThree"));
		}
		else if ((keyVersion==KEY_VERSION_4)) {
			if (licArray.length != VERSION_4_SIZE)
 	        	throw new Exception(ApplicationMessages.getString("KeyBuilder.noMatchFour"));
		}
		else if ((keyVersion==KEY_VERSION_5)) {
			if (licArray.length != VERSION_5_SIZE)
 	        	throw new Exception(ApplicationMessages.getString("License key length did not match version 5"));
		}
	}

	////////////////////////
	//MODIFIERS
	////////////////////////

	//This method creates the array in a generic way by having the key version as a parameter
	public boolean createArray(byte theVersionNum) throws Exception {

		if ( (theVersionNum >= KEY_VERSION_1) && (theVersionNum <= KEY_VERSION_5) )
		{
		   //ok
		}else{ //not a valid version
			return false;
		}

		keyVersion = theVersionNum;

		// Versions 2 to 5 all use 64 bytes. Version 5 starts its random padding at PADDING_UP_POS5
		// (byte 43), after the EON field. The other versions start at byte 21.
		if (keyVersion==KEY_VERSION_1)
			licArray = new byte[VERSION_1_SIZE];

		else if (keyVersion==KEY_VERSION_2){
			licArray = new byte[VERSION_2_SIZE];
			tweakPadding(PADDING_POS4);
			}
		else if (keyVersion==KEY_VERSION_3){
			licArray = new byte[VERSION_3_SIZE];
			tweakPadding(PADDING_POS4);
		}	
		else if (keyVersion==KEY_VERSION_4){
			licArray = new byte[VERSION_4_SIZE];
			tweakPadding(PADDING_POS4);
		}
		else if (keyVersion==KEY_VERSION_5){
			licArray = new byte[VERSION_5_SIZE];
			tweakPadding(PADDING_UP_POS5);
		}

		StringBuffer error = new StringBuffer();
		if (!setInternalVersionNumber(keyVersion, error, ApplicationMessages.getString("KeyBuilder.internalVersionNumber")) ){
			throw new Exception(ApplicationMessages.getString("KeyBuilder.couldNotSetVersion"));
		}

		setStupidNonZero();
		return true;
	}

	public byte getExternalVersionNumber() {
		return keyVersion;
	}

	/**
	 * Re-creates licArray for the source's version and copies the mask, both date pairs, the
	 * upgradeable byte and the EON field. MD5 and checksum are not copied. With a version 1
	 * source, the writes past byte 18 throw and the method returns false.
	 */
	public boolean copyExistingNew(KeyBuilder existing_key_copy) {
		try {
			// createArray resets the marker byte, internal version and padding, so only the fields
			// listed below carry over from the source.
			if (createArray(existing_key_copy.getExternalVersionNumber())) //if I could create the new array...
			{
				licArray[MASK_POS] = existing_key_copy.getByteVal(MASK_POS);
				licArray[MASK_POS+1] = existing_key_copy.getByteVal(MASK_POS+1);
				licArray[START_DATE_POS] = existing_key_copy.getByteVal(START_DATE_POS);
				licArray[START_DATE_POS+1] = existing_key_copy.getByteVal(START_DATE_POS+1);
				licArray[START_DATE_POS_COPY] = existing_key_copy.getByteVal(START_DATE_POS_COPY);
				licArray[START_DATE_POS_COPY+1] = existing_key_copy.getByteVal(START_DATE_POS_COPY+1);
				licArray[END_DATE_POS] = existing_key_copy.getByteVal(END_DATE_POS);
				licArray[END_DATE_POS+1] = existing_key_copy.getByteVal(END_DATE_POS+1);
				licArray[END_DATE_POS_COPY] = existing_key_copy.getByteVal(END_DATE_POS_COPY);
				licArray[END_DATE_POS_COPY+1] = existing_key_copy.getByteVal(END_DATE_POS_COPY+1);
				//for version 5 copy the upgradeable byte
				licArray[UPGRADEABLE_POS] = existing_key_copy.getByteVal(UPGRADEABLE_POS);
				//for version 5 copy the EON info
				licArray[EON_LENGTH] = existing_key_copy.getByteVal(EON_LENGTH);
				for (int loop=0; loop < 12; loop++) {
					licArray[EON_POS+loop] = existing_key_copy.getByteVal(EON_POS+loop);
				}
				return true;
			}
		}catch(Exception e) {
			return false;
		}
		return false;
	}

	////////////////////////
	//ACCESSORS
	////////////////////////

	public byte getByteVal(int place) {
		// Positions past the end read as STUPID_NON_ZERO instead of throwing. Negative positions
		// still throw.
		if (place < licArray.length)
			return licArray[place];
		else
			return STUPID_NON_ZERO;
	}

	public int getByteLen() {
		return licArray.length;
	}

	//Used in finding MD5
	public static String fill_to_32(String theStr) {
		// Strings of 32 or more characters come back unchanged, which lets setMD5 reject more than
		// 32 hex digits. For example, "12:34" becomes "1234" followed by 28 'A's.
		while (theStr.length() < 32) {
			theStr = theStr + "A";
		}
		return theStr;
	}

	public byte[] getMD5() {
		byte[] new16 = new byte[16];

		for (int loop=0; loop < new16.length; loop++) {
			new16[loop] = licArray[MD5_START_POS + loop];
		}
		return new16;
	}

	/**
	 * @param md5 The MD5 to set
	 */
	public boolean setMD5(String md5, StringBuffer errorString) {

		//disallow anything beyond the 16 bytes
		String temp = fill_to_32(md5.replaceAll("-", "").replaceAll(":", ""));

		if (temp.length() != 32){
			errorString.setLength(0);
			errorString.append(ApplicationMessages.getString("KeyBuilder.featureKeylength"));
			return false;
		}

		int cur_pos = 0;
		// Each pair of hex digits fills one of bytes 1 to 16. A bad pair stops with an error, but
		// earlier bytes stay written.
		for (int loop = MD5_START_POS; loop < (MD5_START_POS+16); loop++) {
			String temp2 = temp.substring(cur_pos, cur_pos+2);
			cur_pos = cur_pos + 2;

			Byte newByte = hexToByte(temp2);

			if (newByte == null) {
				errorString.setLength(0);
				errorString.append(ApplicationMessages.getString("KeyBuilder.invalidFeatureKey"));
				return false;
			}
			licArray[loop] =  newByte;
		}

		// Only setMD5 stores the checksum, so it must run after every other field has been placed.
		int theChecksum = getChecksum();
		licArray[CHECKSUM_POS] = ((byte)(theChecksum&0xff));

		return true;
	}

	//Returns a byte representation of the Hex.  Returns null if not exactly two hex
	//digits or not in range or number format exception
	private Byte hexToByte(String hexStr) {
		if (null == hexStr)
			return null;
		// Integer.parseInt accepts a sign, so "-1" parses and is then rejected by the range check.
		// "FF" returns the byte -1.
		if (hexStr.length() != 2)
			return null;

		int tempNum = 0;
		try{
			//Sets no error
			tempNum = Integer.parseInt(hexStr, 16);
		}catch(Exception nfe) {
			return null;
		}
		if ( (tempNum < 0) || (tempNum > 255) )
			return null;

		return new Byte((byte) tempNum);
	}

	//Fills the array with random bytes from padding_pos to the end
	private void tweakPadding(int padding_pos) {
		// Each call uses a new java.util.Random and fills every byte from padding_pos through the
		// last one.
		java.util.Random rand = new java.util.Random();
		byte[] new1Byte = new byte[1];

		for (int loop = padding_pos; loop < licArray.length; loop++) {
			rand.nextBytes(new1Byte);
			licArray[loop] = new1Byte[0];
		}
	}

	//Return a byte[] that has had Keys.encodeArray() called and then also the first
	//character is the keyVersion.  This method attempts to be clever when generating
	//the array in order that the leading character is not a zero.
	public String get_EncodedArrayWithVersionOutside_AsHexStringWithDashes(StringBuffer errorString) {
		int num_passes = 0;
		byte[] toReturn = keyEncode_Decode.encodeArray(licArray, errorString);
		num_passes = num_passes + 1;

		// If the encoded array starts with a zero byte, the padding is re-randomized and the array
		// re-encoded. After more than 100 passes the method returns null.
		while ( (null != toReturn) && (toReturn[0]==0)) {
			if (num_passes > 100) {
				errorString.setLength(0);
				errorString.append(ApplicationMessages.getFormattedString("KeyBuilder.couldNotGenerateLeadingZeroes", new Object[]{new Integer(num_passes)}));
				return null;
			}

			//if the first byte is going to be zero, then we re-randomize the padding and
			//re-encode.
			if (keyVersion==KEY_VERSION_1)
				tweakPadding(PADDING_POS4);
			else if (keyVersion==KEY_VERSION_2)
				tweakPadding(PADDING_POS4);
			else if (keyVersion==KEY_VERSION_3)
				tweakPadding(PADDING_POS4);
			else if (keyVersion==KEY_VERSION_4)
				tweakPadding(PADDING_POS4);
			else if (keyVersion==KEY_VERSION_5)
				tweakPadding(PADDING_UP_POS5);

			toReturn = keyEncode_Decode.encodeArray(licArray, errorString);
			num_passes = num_passes + 1;
		}

		if (null == toReturn)  //if could not encode
			return null;

		// The version byte goes in front without encoding, so the reading constructor can take the
		// version from the first two hex digits before it decodes.
		byte[] toReturn2 = new byte[toReturn.length+1];
		toReturn2[0] = keyVersion;

		for (int loop=0; loop < toReturn.length; loop++) {
			toReturn2[loop+1] = toReturn[loop];
		}

		//create the HEX string now...
		StringBuffer aBuff = new StringBuffer();
		// Writes two uppercase hex digits per byte, with a dash after every second byte except the
		// last. For example, bytes 05 AB CD give "05AB-CD".
		for(int loop2=0; loop2 < toReturn2.length; loop2++) {
			aBuff.append(Integer.toHexString((toReturn2[loop2]>>4)&0xf).toUpperCase());
			aBuff.append(Integer.toHexString((toReturn2[loop2]>>0)&0xf).toUpperCase());

			//append the "-" after every second byte
			if ( (loop2 < (toReturn2.length-1)) && (loop2%2 == 1) )
				aBuff.append("-");
		}
		return aBuff.toString();  // is the licString
	}

	// Checks the non-zero marker byte and the internal version number.
	public boolean doInternalTamperingTest(byte requiredVersion) throws Exception {
		if (keyVersion == KEY_VERSION_1)
			throw new Exception(ApplicationMessages.getString("KeyBuilder.supportedTwoThreeFour"));
		// The key fails if byte 0 is not 1 or if the VER_POS value differs from requiredVersion.
		// Version 1 keys throw instead.
		if (licArray[0] != 1)
			return false;
		if (getFeatureXNumberOfNSMs(VER_POS) != requiredVersion)
			return false;
		return true;
	}

	//Returns the 16-bit feature mask
	public int getMaskNumber() throws Exception {
		if ( (keyVersion==KEY_VERSION_1))
			throw new Exception(ApplicationMessages.getString("KeyBuilder.supportedTwoThreeFour"));
		return getFeatureXNumberOfNSMs(MASK_POS);
	}

	public boolean isLicensedForClustering() {
		if ((keyVersion==KEY_VERSION_2) || (keyVersion==KEY_VERSION_3) || (keyVersion==KEY_VERSION_4) || (keyVersion==KEY_VERSION_5)) {
			try {
				int mask = getFeatureXNumberOfNSMs(MASK_POS);
				if ((mask & CLUSTER_BIT) != 0) {
					return true;
				}
			} catch(Exception e) {
			}
		}
		return false;
	}

	public boolean isLicensedForSnapSch() {
		if ((keyVersion==KEY_VERSION_2) || (keyVersion==KEY_VERSION_3) || (keyVersion==KEY_VERSION_4) || (keyVersion==KEY_VERSION_5)) {
			try {
				int mask = getFeatureXNumberOfNSMs(MASK_POS);
				if ((mask & SCHEDULER_BIT) != 0) {
					return true;
				}
			} catch(Exception e) {
			}
		}
		return false;
	}

	public boolean isLicensedForRemoteCopy() {
		if ((keyVersion==KEY_VERSION_2) || (keyVersion==KEY_VERSION_3) || (keyVersion==KEY_VERSION_4) || (keyVersion==KEY_VERSION_5)) {
			try {
				int mask = getFeatureXNumberOfNSMs(MASK_POS);
				if ((mask & REMOTECOPY_BIT) != 0) {
					return true;
				}
			} catch(Exception e) {
			}
		}
		return false;	
	}

	public boolean isLicensedForManualSnapshot() {
		if ((keyVersion==KEY_VERSION_3)||(keyVersion==KEY_VERSION_4) || (keyVersion==KEY_VERSION_5)) {
			try {
				int mask = getFeatureXNumberOfNSMs(MASK_POS);
				if ((mask & MANAGESNAP_BIT) != 0) {
					return true;
				}
			} catch(Exception e) {
			}
		}
		return false;	
	}

	
	public boolean isLicensedForMultiSiteSAN() {
		if ((keyVersion==KEY_VERSION_4) || (keyVersion==KEY_VERSION_5)) {
			try {
				int mask = getFeatureXNumberOfNSMs(MASK_POS);
				if ((mask & MULTISITE_BIT) != 0) {
					return true;
				}
			} catch(Exception e) {
			}
		}
		return false;
	}

	/**
	 * Rebuilds the four LICTYPE bits into a value from 0 to 15. For example, 0x20|0x40 gives 3,
	 * which is LICENSE_TYPE_VSA_STANDARD. Returns 0 if the mask cannot be read.
	 */
	public int getLicenseType() {
		int ret = 0;
		try {
			int mask = getFeatureXNumberOfNSMs(MASK_POS);
			if ((mask & LICTYPE4_BIT) != 0) {
				ret += 8;
			}
			if ((mask & LICTYPE3_BIT) != 0) {
				ret += 4;
			}
			if ((mask & LICTYPE2_BIT) != 0) {
				ret += 2;
			}
			if ((mask & LICTYPE1_BIT) != 0) {
				ret += 1;
			}
		} catch(Exception e) {
		}
		return ret;
	}
	
	public int getBaseLicenseSize() {
		try {
			int lictype = 0;
			int mask = getFeatureXNumberOfNSMs(MASK_POS);
			if ((mask & LICTYPE4_BIT) != 0) {
				lictype += 8;
			}
			if ((mask & LICTYPE3_BIT) != 0) {
				lictype += 4;
			}
			if ((mask & LICTYPE2_BIT) != 0) {
				lictype += 2;
			}
			if ((mask & LICTYPE1_BIT) != 0) {
				lictype += 1;
			}
			if (lictype == 0)
				return 10; // Default for older keys, etc.
			int base = 0;
			if ((mask & SIZEBASE3_BIT) != 0) {
				base += 4;
			}
			if ((mask & SIZEBASE2_BIT) != 0) {
				base += 2;
			}
			if ((mask & SIZEBASE1_BIT) != 0) {
				base += 1;
			}
			if (base == 0)
				return 1;
			if (base == 1)
				return 10;
			if (base == 2)
				return 30;
			if (base == 3)
				return 36;
			if (base == 4)
				return 70;
			if (base == 5)
				return 64;
			if (base == 6)
				return 110;
			if (base == 7)
				return 150;
		} catch(Exception e) {
		}
		return 10;
	}
	
	public int getLicenseSizeIncrement() {
		try {
			int base = 0;
			int mask = getFeatureXNumberOfNSMs(MASK_POS);
			if ((mask & SIZEBASE3_BIT) != 0) {
				base += 4;
			}
			if ((mask & SIZEBASE2_BIT) != 0) {
				base += 2;
			}
			if ((mask & SIZEBASE1_BIT) != 0) {
				base += 1;
			}
			if (base == 0)
				return 1;
			if (base == 1)
				return 5;
			if (base == 2)
				return 10;
			if (base == 3)
				return 6;
			if (base == 4)
				return 10;
			if (base == 5)
				return 32;
			if (base == 6)
				return 10;
			if (base == 7)
				return 50;
		} catch(Exception e) {
		}
		return 0;
	}

	public int getLicenseSizeMultiplier() {
		try {
			int ret = 0;
			int mask = getFeatureXNumberOfNSMs(MASK_POS);
			if ((mask & SIZEMULT2_BIT) != 0) {
				ret += 2;
			}
			if ((mask & SIZEMULT1_BIT) != 0) {
				ret += 1;
			}
			return ret;
		} catch(Exception e) {
		}
		return 0;
	}

	public int getVSALicenseSize() {
		if ((keyVersion != KEY_VERSION_5))
			return 10;
		int base = getBaseLicenseSize();
		int incr = getLicenseSizeIncrement();
		int mult = getLicenseSizeMultiplier();
		// For example, base code 5 with multiplier 2 gives 64 + 32*2 = 128.
		return base + incr * mult;
	}
	
	/**
	 * Versions 3 and 4 always allow auto tiering. Version 5 allows it unless TIER_OFF_BIT is set.
	 */
	public boolean isLicensedForAutoTier() {
		if ((keyVersion != KEY_VERSION_5) && (keyVersion != KEY_VERSION_4) && (keyVersion != KEY_VERSION_3))
			return false;
		if (keyVersion != KEY_VERSION_5)
			return true;
		try {
			int mask = getFeatureXNumberOfNSMs(MASK_POS);
			if ((mask & TIER_OFF_BIT) == 0)
				return true;
		}
		catch (Exception e){
		}
		return false;
	}
	
	//These are just the discrete bits
	public boolean setMaskNumber(boolean includeClustering, boolean includeSnapSch, boolean includeRemoteCopy,
			boolean includeManualSnapshots, boolean includeMultiSite, StringBuffer errorString, String label) {
		
		// Only version 4
		if (keyVersion != KEY_VERSION_4){
			errorString.setLength(0);
			errorString.append(ApplicationMessages.getString("KeyBuilder.supportedVersionFour"));
			return false;
		}
		
		int toSet = 0;
		if (includeClustering)
			toSet |= CLUSTER_BIT;
		if (includeSnapSch)
			toSet |= SCHEDULER_BIT;
		if (includeRemoteCopy)
			toSet |= REMOTECOPY_BIT;
		if (includeManualSnapshots)
			toSet |= MANAGESNAP_BIT;
		if (includeMultiSite)
			toSet |= MULTISITE_BIT;
		
		return setFeatureXNumberOfNSMs(toSet+"", errorString, MASK_POS, 0	, label);
	}
	
	private boolean setStandardInfo(boolean includeClustering, boolean includeSnapSch, boolean includeRemoteCopy,
			boolean includeManualSnapshots, boolean includeMultiSite, int licenseType, int licSize, boolean tierOff, StringBuffer errorString, String label) {
		int field1 = 0;
		int field2 = 0;
		// Size fields are set only for VSA types, so NSM masks keep base and multiplier at zero. A
		// licSize of 0 keeps the per-type sizes. Any other value must be one of the listed sizes.
		// Each maps to a base code (field1, 0-7) and a multiplier (field2, 0-3) that
		// getVSALicenseSize turns back into base + increment * multiplier.
		if (licenseType > LICENSE_TYPE_NSM) {
			switch(licSize) {
				case 0: // Keep the old defs ...
					switch(licenseType) {
						case LICENSE_TYPE_VSA_SMALL:
							field1 = 0;
							field2 = 3;
							break;
						case LICENSE_TYPE_VSA_STANDARD:
							field1 = 1;
							field2 = 0;
							break;
						case LICENSE_TYPE_VSA_LARGE:
							field1 = 2;
							field2 = 2;
							break;
						case LICENSE_TYPE_VSA_SMALL_TO_STANDARD:
							field1 = 1;
							field2 = 0;
							break;
						case LICENSE_TYPE_VSA_SMALL_TO_LARGE:
							field1 = 2;
							field2 = 2;
							break;
						case LICENSE_TYPE_VSA_STANDARD_TO_LARGE:
							field1 = 2;
							field2 = 2;
							break;
						case LICENSE_TYPE_VSA_TINY:
							field1 = 0;
							field2 = 0;
							break;
					}
					break;
				case 1:
					field1 = 0;
					field2 = 0;
					break;
				case 2:
					field1 = 0;
					field2 = 1;
					break;
				case 3:
					field1 = 0;
					field2 = 2;
					break;
				case 4:
					field1 = 0;
					field2 = 3;
					break;
				case 10:
					field1 = 1;
					field2 = 0;
					break;
				case 15:
					field1 = 1;
					field2 = 1;
					break;
				case 20:
					field1 = 1;
					field2 = 2;
					break;
				case 25:
					field1 = 1;
					field2 = 3;
					break;
				case 30:
					field1 = 2;
					field2 = 0;
					break;
				case 36:
					field1 = 3;
					field2 = 0;
					break;
				case 40:
					field1 = 2;
					field2 = 1;
					break;
				case 42:
					field1 = 3;
					field2 = 1;
					break;
				case 48:
					field1 = 3;
					field2 = 2;
					break;
				case 50:
					field1 = 2;
					field2 = 2;
					break;
				case 54:
					field1 = 3;
					field2 = 3;
					break;
				case 60:
					field1 = 2;
					field2 = 3;
					break;
				case 64:
					field1 = 5;
					field2 = 0;
					break;
				case 70:
					field1 = 4;
					field2 = 0;
					break;
				case 80:
					field1 = 4;
					field2 = 1;
					break;
				case 90:
					field1 = 4;
					field2 = 2;
					break;
				case 96:
					field1 = 5;
					field2 = 1;
					break;
				case 100:
					field1 = 4;
					field2 = 3;
					break;
				case 110:
					field1 = 6;
					field2 = 0;
					break;
				case 120:
					field1 = 6;
					field2 = 1;
					break;
				case 128:
					field1 = 5;
					field2 = 2;
					break;
				case 130:
					field1 = 6;
					field2 = 2;
					break;
				case 140:
					field1 = 6;
					field2 = 3;
					break;
				case 150:
					field1 = 7;
					field2 = 0;
					break;
				case 160:
					field1 = 5;
					field2 = 3;
					break;
				case 200:
					field1 = 7;
					field2 = 1;
					break;
				case 250:
					field1 = 7;
					field2 = 2;
					break;
				case 300:
					field1 = 7;
					field2 = 3;
					break;
				default:
					errorString.setLength(0);
					errorString.append(ApplicationMessages.getString("KeyBuilder.supportedVersionFive")
							+ String.format(" - Size Base %d", licSize));
					return false;
			}
		}
		
		int toSet = 0;
		if (includeClustering)
			toSet |= CLUSTER_BIT;
		if (includeSnapSch)
			toSet |= SCHEDULER_BIT;
		if (includeRemoteCopy)
			toSet |= REMOTECOPY_BIT;
		if (includeManualSnapshots)
			toSet |= MANAGESNAP_BIT;
		if (includeMultiSite)
			toSet |= MULTISITE_BIT;
		
		toSet = EncodeLicenseType(toSet, licenseType);

		// field1 is the size base, field2 the size multiplier
		if ((field1 & 4) != 0) {
			toSet |= SIZEBASE3_BIT;
		}
		if ((field1 & 2) != 0) {
			toSet |= SIZEBASE2_BIT;
		}
		if ((field1 & 1) != 0) {
			toSet |= SIZEBASE1_BIT;
		}
		if ((field2 & 2) != 0) {
			toSet |= SIZEMULT2_BIT;
		}
		if ((field2 & 1) != 0) {
			toSet |= SIZEMULT1_BIT;
		}
		if (tierOff)
		{
			toSet |= TIER_OFF_BIT;
		}
		
		return setFeatureXNumberOfNSMs(toSet+"", errorString, MASK_POS, 0, label);
	}

	private int EncodeLicenseType(int mask, int licenseType) {
		int ret = mask;

		if ((licenseType & 8) != 0) {
			ret |= LICTYPE4_BIT;
		}
		if ((licenseType & 4) != 0) {
			ret |= LICTYPE3_BIT;
		}
		if ((licenseType & 2) != 0) {
			ret |= LICTYPE2_BIT;
		}
		if ((licenseType & 1) != 0) {
			ret |= LICTYPE1_BIT;
		}
		return ret;
	}

	public boolean placeStartDate(int theDate, StringBuffer errorString, String label) {
		if (!setFeatureXNumberOfNSMs(theDate+"",errorString,START_DATE_POS,0, label))
			return false;
		if (keyVersion == KEY_VERSION_5)
			if (!setFeatureXNumberOfNSMs(theDate+"",errorString,START_DATE_POS_COPY,0, label))
				return false;
			
		return true;
	}
	
	public boolean placeEndDate(int theDate, StringBuffer errorString, String label) {
		if (!setFeatureXNumberOfNSMs(theDate+"",errorString,END_DATE_POS,0, label))
			return false;
		if (keyVersion == KEY_VERSION_5)
			if (!setFeatureXNumberOfNSMs(theDate+"",errorString,END_DATE_POS_COPY,0, label))
				return false;
			
		return true;
	}
	
	private int getDateDays(int pos) {
		// No checking!
		return ((licArray[pos] & 0xff)<<8)+(licArray[pos+1] & 0xff);
	}
	
	// Returns false for keys other than version 5. Falls back to default dates when the stored copies disagree.
	public boolean getValidDates(Calendar startDate, Calendar endDate) {
		try{
			boolean found = true;
			switch (getExternalVersionNumber()) {
				case KEY_VERSION_5:
					found = false;
					int days = getDateDays(START_DATE_POS);
					// Version 5 stores the start and end days twice each. If either pair
					// disagrees, the method uses the default dates and still returns true.
					if (days == getDateDays(START_DATE_POS_COPY)) {
						// This is the inverse of getDaysFrom2000. Calendar is lenient by default,
						// so day 367 of January 2000 rolls to 2001-01-01.
						startDate.set(2000, 0, days+1);
						days = getDateDays(END_DATE_POS);
						if (days == getDateDays(END_DATE_POS_COPY)) {
							endDate.set(2000,0,days+1) ;
							found = true;
						}
					}
						
					if (!found) {
						// Calendar months are zero-based, so 4 here is May. The default end is
						// three years after the default start.
						startDate.set(DEFAULT_LICENSE_YEAR, DEFAULT_LICENSE_MONTH, DEFAULT_LICENSE_DAY);
						endDate.set(DEFAULT_LICENSE_YEAR+3, DEFAULT_LICENSE_MONTH, DEFAULT_LICENSE_DAY);
					}
					break;
				default: 
					return false;
			}
		}
		catch(Exception e){
			return false;
		}
		return true;
	}
	
	private boolean checkUniqueMatch(KeyBuilder aKeyBuilder, String toCompare, StringBuffer errorString) {
		String temp = toCompare.replaceAll("-", "").replaceAll(":", "");
		// Compares only the first six MD5 bytes, which are the first 12 hex digits once ':' and
		// '-' are removed.
		for (int loop=0;loop < 6; loop++){
			byte value = aKeyBuilder.getByteVal(MD5_START_POS+loop);
			if (hexToByte(temp.substring(loop*2, loop*2+2)) != value){
				errorString.setLength(0);
				errorString.append("Existing key error");
				return false;
			}
		}
		return true;
	}

	/**
	 * The three upgrade types become the type they yield: SMALL_TO_STANDARD becomes STANDARD, and
	 * the two TO_LARGE types become LARGE. All other types pass through unchanged.
	 */
	public int simplifyLicenseType(int toTry) {
		int ret = toTry;
		// First handle upgrades
		if (toTry == LICENSE_TYPE_VSA_SMALL_TO_STANDARD) {
			ret = LICENSE_TYPE_VSA_STANDARD;
		}
		else if ((toTry == LICENSE_TYPE_VSA_SMALL_TO_LARGE) || (toTry == LICENSE_TYPE_VSA_STANDARD_TO_LARGE)) {
			ret = LICENSE_TYPE_VSA_LARGE;
		}
		return ret;
	}

	/**
	 * Turns an existing version 5, non-NSM key into an upgradeable copy. It copies the fields,
	 * reduces an upgrade license type to its target and packs the version into UPGRADEABLE_POS.
	 * The MD5 and checksum are not set here.
	 */
	private boolean allowSANiQUpgrade(StringBuffer errorString, String existing, String licFeatureKey, String version, String label) {
		try {
			KeyBuilder toTry = new KeyBuilder(existing);
			boolean ret = false;
			switch (toTry.getExternalVersionNumber()) {
				case KEY_VERSION_5:
					int oldType = toTry.getLicenseType();
					if (oldType == LICENSE_TYPE_NSM) {
						errorString.setLength(0);
						errorString.append("Incorrect type error");
						return false;
					}
					float ver = 0;
					try {
						ver = Float.parseFloat(version);
						if ((ver < 1) || (ver > 63.)) {
							errorString.setLength(0);
							errorString.append("Upgrade version error");
							return false;
						}
					} catch (Exception e) {
						errorString.setLength(0);
						errorString.append("Upgrade version error");
						return false;
					}
					if (!checkUniqueMatch(toTry, licFeatureKey, errorString)) {
						return false;
					}
					copyExistingNew(toTry);
					// Now we force upgrade type to new upgraded type, unless already new type
					int newType = simplifyLicenseType(oldType);
					
					if (newType != oldType) {
						int oldMask = (toTry.getByteVal(MASK_POS) << 8) + (toTry.getByteVal(MASK_POS+1) & 0xff);
						// Clears the four license type bits (0x20 to 0x100) before the simplified
						// type is written.
						int oldMaskWoLT = oldMask & (~LICTYPE4_BIT) & (~LICTYPE3_BIT) & (~LICTYPE2_BIT) & (~LICTYPE1_BIT);
						int toSet = EncodeLicenseType(oldMaskWoLT, newType);
						setFeatureXNumberOfNSMs(toSet+"", errorString, MASK_POS, 0, label);
					}
					// Bit 7 marks the key as upgradeable and bits 1 to 6 hold the whole-number
					// part of the version, which is why the version is limited to 1..63. For
					// version "10.5" the byte is (10<<1)|0x80 = 0x94.
					licArray[UPGRADEABLE_POS] = (byte)(((((int) ver)<<1) & 0xff) | 0x80);
					ret = true;
					break;
				default:
					errorString.setLength(0);
					errorString.append("Incorrect version error");
					break;
			}
			return ret;
		} catch (Exception e) {
			errorString.setLength(0);
			errorString.append("Current key error");
			return false;
		}
	}

	/**
	 * Re-keys a version 4 or 5 key with the same copy and type reduction as allowSANiQUpgrade, but
	 * without the feature key or version checks.
	 */
	private boolean allowRekey(StringBuffer errorString, String existing, String licFeatureKey, String label) {
		try {
			KeyBuilder toTry = new KeyBuilder(existing);
			boolean ret = false;
			switch (toTry.getExternalVersionNumber()) {
				case KEY_VERSION_4:
				case KEY_VERSION_5:
					int oldType = toTry.getLicenseType();
					copyExistingNew(toTry);
					// Now do possible egregious upgrade
					int newType = simplifyLicenseType(oldType);
					if (newType != oldType) {
						int oldMask = (toTry.getByteVal(MASK_POS) << 8) + (toTry.getByteVal(MASK_POS+1) & 0xff);
						int oldMaskWoLT = oldMask & (~LICTYPE4_BIT) & (~LICTYPE3_BIT) & (~LICTYPE2_BIT) & (~LICTYPE1_BIT);
						int toSet = EncodeLicenseType(oldMaskWoLT, newType);
						setFeatureXNumberOfNSMs(toSet+"", errorString, MASK_POS, 0, label);
					}
					ret = true;
					break;
				default:
					errorString.setLength(0);
					errorString.append("Incorrect version error");
					break;
			}
			return ret;
		} catch (Exception e) {
			errorString.setLength(0);
			errorString.append("Current key error");
			return false;
		}
	}

	
	
	/**
	 * Version 5 only. Types 99 and 98 work from an existing key. Types 1 to 8 build a new key or,
	 * when existing is given, extend or upgrade it. Integer flags count as set when greater than
	 * zero.
	 */
	public boolean setMaskNumber(Integer includeClustering, Integer includeSnapSch, Integer includeRemoteCopy, Integer includeManualSnapshots, 
			Integer includeMultiSite, int licenseType, Integer licSize, Integer tierOff, StringBuffer errorString, String startDate, String licDuration, String existing, String version, String licFeatureKey, String eon, String label) {
		
		// Only version 5
		if (keyVersion != KEY_VERSION_5){
			errorString.setLength(0);
			errorString.append("This action is only supported in version 5");
			errorString.append(" Key Version");
			return false;
		}
		
		// Types 99 and 98 are handled before the range check because they lie outside 1..8.
		if (licenseType == LICENSE_TYPE_ALLOW_UPGRADE)  {// The license key is to allow a key pair to be upgradeable
			return allowSANiQUpgrade(errorString, existing, licFeatureKey, version, label);
		}
		else if (licenseType == LICENSE_TYPE_RE_KEY) { // Re-key from the existing key
			return allowRekey(errorString, existing, licFeatureKey, label);
		}
		else if ((licenseType < LICENSE_TYPE_NSM) || licenseType > LICENSE_TYPE_VSA_TINY){  //not a valid license type
			errorString.setLength(0);
			errorString.append("This action is not supported in version 5");
			errorString.append(String.format(" License Type %d", licenseType));
			return false;
		}

		if (licenseType == LICENSE_TYPE_NSM) {
			return generate5Key(includeClustering, includeSnapSch, includeRemoteCopy, includeManualSnapshots, 
					includeMultiSite, licenseType, licSize, tierOff, errorString, startDate, licDuration, version,
					licFeatureKey, label, eon);
		}
		else if ((existing == null) || (licenseType == LICENSE_TYPE_VSA_TINY)) {
			return generate5Key(includeClustering, includeSnapSch, includeRemoteCopy, includeManualSnapshots, 
					includeMultiSite, licenseType, licSize, tierOff, errorString, startDate, licDuration, version,
					licFeatureKey, label, eon);
		}
			         
		try {
			KeyBuilder toTry = new KeyBuilder(existing);
			// The existing key must belong to the same feature key, judged by its first six MD5
			// bytes.
			if (!checkUniqueMatch(toTry, licFeatureKey, errorString))
				return false;
			// Here, the supplied license type needs to be converted to the version 5 equivalent
			int newLicenseType = simplifyLicenseType(licenseType);
			// Keys of other versions are not extended. A fresh version 5 key is built with the
			// upgrade type already reduced to its target type.
			if (toTry.getExternalVersionNumber() != KEY_VERSION_5) {
				return generate5Key(includeClustering, includeSnapSch, includeRemoteCopy, includeManualSnapshots, 
						includeMultiSite, newLicenseType, licSize, tierOff, errorString, startDate, licDuration, version,
						licFeatureKey, label, eon);
			}
			int origLicType = simplifyLicenseType(toTry.getLicenseType());

			Calendar origStart = Calendar.getInstance();
			Calendar origEnd = Calendar.getInstance();
			origStart.clear();
			origEnd.clear();							
			if (!toTry.getValidDates(origStart, origEnd)) {
				errorString.setLength(0);
				errorString.append("Valid date error");
				return false;
			}
			
			Calendar newStart = Calendar.getInstance();
			if (!getStartDate(newStart, startDate, errorString))
				return false;
			Calendar endDate = Calendar.getInstance();
			endDate.clear();
			endDate.set(newStart.get(Calendar.YEAR), newStart.get(Calendar.MONTH), newStart.get(Calendar.DATE));
			if (!CalculateEndDate(newStart, endDate,licDuration,errorString))
				return false;
			
			int newEnd = getDaysFrom2000(endDate);
			// Now do possible egregious upgrade
			if (newLicenseType != licenseType) {
				// The existing key must be of the upgrade's source type
				if (licenseType == LICENSE_TYPE_VSA_STANDARD_TO_LARGE) {
					// A standard-to-large upgrade needs an original standard key. The two small
					// upgrades need an original small key.
					if ((origLicType != LICENSE_TYPE_VSA_STANDARD)) {
						errorString.setLength(0);
						errorString.append("Invalid upgrade error");
						return false;
					}					
				}
				else {
					if ((origLicType != LICENSE_TYPE_VSA_SMALL)) {
						errorString.setLength(0);
						errorString.append("Invalid upgrade error");
						return false;
					}
				}
				// An upgrade may not run longer than the original key's span plus two days. For an
				// original key from 2020-01-01 to 2023-01-01 (1096 days), the new key may cover at
				// most 1098 days.
				int newDuration = newEnd-getDaysFrom2000(newStart);
				int limit = getDaysFrom2000(origEnd) - getDaysFrom2000(origStart)+2;
				if (newDuration > limit) {
					errorString.setLength(0);
					errorString.append("Invalid upgrade duration");
					return false;							
				}
				// If active after, no good
				if (getDaysFrom2000(origEnd) > newEnd) {
					errorString.setLength(0);
					errorString.append("Invalid upgrade length");
					return false;														
				}
				return generate5Key(includeClustering, includeSnapSch, includeRemoteCopy, includeManualSnapshots, 
						includeMultiSite, newLicenseType, licSize, tierOff, errorString, startDate, licDuration, version,
						licFeatureKey, label, eon);
			}
			// A different type, or a start after the original end, produces a fresh key. Otherwise
			// the original is extended below.
			if (origLicType != newLicenseType) {
				return generate5Key(includeClustering, includeSnapSch, includeRemoteCopy, includeManualSnapshots, 
						includeMultiSite, newLicenseType, licSize, tierOff, errorString, startDate, licDuration, version,
						licFeatureKey, label, eon);
			}
			 
			// A new key is only generated when the new start date is after the original end date.
			if (newStart.getTimeInMillis() > origEnd.getTimeInMillis()) {
				return generate5Key(includeClustering, includeSnapSch, includeRemoteCopy, includeManualSnapshots, 
						includeMultiSite, newLicenseType, licSize, tierOff, errorString, startDate, licDuration, version,
						licFeatureKey, label, eon);						
			}

			// Copy everything from the original key, keep its start date and recalculate the end date.
			copyExistingNew(toTry);

			// Put in same start date - can't fix the past
			if (!placeStartDate(getDaysFrom2000(origStart), errorString, label)) {
				return false;
			}
			// Fix the end
			if (!CalculateEndDate(origStart, origEnd,licDuration,errorString)) {
				return false;
			}
			if (!placeEndDate(getDaysFrom2000(origEnd), errorString, label)) {
				return false;
			}
			return placeEON(eon, errorString, label);
		} catch(Exception e) {
			errorString.setLength(0);
			errorString.append("Current key error");
			return false;
		}
	}
	
	private boolean generate5Key(Integer includeClustering, Integer includeSnapSch, Integer includeRemoteCopy, Integer includeManualSnapshots, 
			Integer includeMultiSite, int licenseType, Integer licSize, Integer tierOff, StringBuffer errorString, String startDate, String licDuration,
			String version, String licFeatureKey, String label, String eon) {
		
		// The feature flags and licSize are unboxed, so they must not be null. Only tierOff may be
		// null.
		boolean clustering = (includeClustering.intValue() > 0);
		boolean snapSch = (includeSnapSch.intValue() > 0);
		boolean remoteCopy = (includeRemoteCopy.intValue() > 0);
		boolean snapshots = (includeManualSnapshots.intValue() > 0);
		boolean multiSite = (includeMultiSite.intValue() > 0);
		int alicSize = licSize;
		boolean tOff = false;
		if (tierOff != null)
			tOff = (tierOff.intValue() > 0);
		
		if (!setStandardInfo(clustering, snapSch, remoteCopy, snapshots, multiSite, licenseType, alicSize, tOff, errorString, label))
			return false;

		// NSM keys get no dates and have their upgradeable byte cleared.
		if (licenseType == LICENSE_TYPE_NSM){
			licArray[UPGRADEABLE_POS] = 0;
			return placeEON(eon, errorString, label);
		}

		Calendar startCal = Calendar.getInstance();
		if (!getStartDate(startCal, startDate, errorString))
			return false;
		
		// The start is stored before CalculateEndDate runs, because that call may advance startCal
		// by MAX_REMAINING_YEARS.
		if (!placeStartDate(getDaysFrom2000(startCal), errorString, label))
			return false;
		
		Calendar endDate = Calendar.getInstance();
		endDate.clear();
		endDate.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE));
		if (!CalculateEndDate(startCal, endDate,licDuration,errorString))
			return false;
		if (!placeEndDate(getDaysFrom2000(endDate), errorString, label))
			return false;

		licArray[UPGRADEABLE_POS] = 0;
		return placeEON(eon, errorString, label);
	}
	
	private boolean placeEON(String eon, StringBuffer errorString, String label) {
		// An EON of up to 12 characters is stored with its length, one low byte per char. A null
		// or longer value sets the length to 0 and fills the bytes from EON_POS to the end with
		// random data.
		if ((eon != null) && (eon.length() <= MAX_EON_LENGTH)) {
			licArray[EON_LENGTH] = (byte)eon.length();
			for (int loop=0; loop < eon.length(); loop++) {
				licArray[EON_POS + loop] = (byte) eon.charAt(loop);
			}
		}
		else {
			licArray[EON_LENGTH]=0;
			tweakPadding(EON_POS);
		}
		return true;
	}
	
	private boolean getStartDate(Calendar startCal, String startDate, StringBuffer errorString) {
		// Defaults to today with the time of day cleared, so the stored day count does not depend
		// on the hour.
		Calendar todayCal = Calendar.getInstance();
		startCal.clear();
		startCal.set(todayCal.get(Calendar.YEAR),todayCal.get(Calendar.MONTH),todayCal.get(Calendar.DATE));
		if ((startDate != null) && (startDate.length() > 0)) {
			if (!DecodeStartDate(startCal, startDate, errorString))
				return false;
		}
		return true;
	}
	
	private boolean DecodeStartDate(Calendar startCal, String start, StringBuffer errorString) {
		Integer startYear;
		Integer startMonth;
		Integer startDay;
		
		// Accepts YYYYMMDD with optional '-' or '/' separators, such as "2015-06-30".
		String toUse = start.replaceAll("-", "").replaceAll("/", "");
		if (toUse.length() != 8) {
			errorString.setLength(0);
			errorString.append("Start date not correct");
			return false;
		}
		
		try {
			startYear = Integer.parseInt(toUse.substring(0, 4));
			startMonth = Integer.parseInt(toUse.substring(4, 6));
			startMonth = startMonth -1;
			startDay = Integer.parseInt(toUse.substring(6, 8));
			startCal.clear();
			startCal.set(startYear, startMonth, startDay);
			// The lenient Calendar rolls an impossible date forward, so 2015-02-30 becomes March
			// 2. Comparing the fields back rejects such input.
			if ((startYear != startCal.get(Calendar.YEAR))
					|| (startMonth != startCal.get(Calendar.MONTH))
					|| (startDay != startCal.get(Calendar.DATE))) {
				errorString.setLength(0);
				errorString.append("Start date incorrect");
				return false;
			}
			Calendar limit = Calendar.getInstance();
			limit.clear();
			limit.set(2000,0,1);
			// getDaysFrom2000 cannot count dates before 2000-01-01.
			if (limit.getTimeInMillis() > startCal.getTimeInMillis()) {
				errorString.setLength(0);
				errorString.append("Start date invalid");
				return false;
			}
		}
		catch (Exception e) {
			errorString.setLength(0);
			errorString.append("Start date error");
			return false;			
		}
		return true;
	}
	
	private boolean CalculateEndDate(Calendar startCal, Calendar endCal, String duration, StringBuffer errorString) {
		Integer incr;
		Calendar todayCal = Calendar.getInstance();
	
		try {
			// Default if user doesn't enter anything is 3 years
			if ((duration == null) || (duration.length() == 0)) {
				endCal.set(Calendar.YEAR, endCal.get(Calendar.YEAR)+3);
			}
			else {
				char lastChar = duration.charAt(duration.length()-1);
				if ((lastChar == 'y') || (lastChar == 'Y')) {
					if (duration.length() == 1) {
						errorString.setLength(0);
						errorString.append("License duration not correctly specified");
						return false;
					}
					incr = Integer.parseInt(duration.substring(0, duration.length()-1));
					if (incr < 0) {
						errorString.setLength(0);
						errorString.append("License year negative");
						return false;
					}
					endCal.set(Calendar.YEAR, endCal.get(Calendar.YEAR)+incr);
				}
				else if ((lastChar == 'm') || (lastChar == 'M')) {
					if (duration.length() == 1) {
						errorString.setLength(0);
						errorString.append("License duration not correctly specified");
						return false;
					}
					incr = Integer.parseInt(duration.substring(0, duration.length()-1));
					if (incr < 0) {
						errorString.setLength(0);
						errorString.append("License month negative");
						return false;
					}
					endCal.set(Calendar.MONTH, endCal.get(Calendar.MONTH)+incr);
				}
				else {
					incr = Integer.parseInt(duration);
					if (incr < 0) {
						errorString.setLength(0);
						errorString.append("License day negative");
						return false;
					}
					endCal.set(Calendar.DATE, endCal.get(Calendar.DATE)+incr);
				}
			}
			// The end is rejected only when it lies more than MAX_REMAINING_YEARS past today and
			// also more than MAX_REMAINING_YEARS past the start. In that case startCal is advanced
			// in place, so callers must not rely on it after this call.
			Calendar limitHigh = Calendar.getInstance();
			limitHigh.clear();
			limitHigh.set(todayCal.get(Calendar.YEAR)+MAX_REMAINING_YEARS,todayCal.get(Calendar.MONTH),todayCal.get(Calendar.DATE));
			if (limitHigh.getTimeInMillis() < endCal.getTimeInMillis()) {
				// We might still be ok when measured from the start date
				startCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR)+MAX_REMAINING_YEARS);
				if (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
					errorString.setLength(0);
					errorString.append("The application of this license would cause the remaining License duration to be longer then "+MAX_REMAINING_YEARS+
							" years.");
					return false;
				}
			}
		}
		catch (Exception e) {
			errorString.setLength(0);
			errorString.append("License duration error");
			return false;			
		}
		return true;
	}
	
	private int getDaysFrom2000(Calendar aCal) {
		int ret = 0;
		Calendar aCal2 = Calendar.getInstance();
		aCal2.clear();
		aCal2.set(aCal.get(Calendar.YEAR), aCal.get(Calendar.MONTH), aCal.get(Calendar.DATE));
		// Adds the day-of-year of each year from the date back to 2000, then subtracts one. So
		// 2000-01-01 gives 0 and 2001-01-01 gives 366, because 2000 is a leap year. A date before
		// 2000 gives -1.
		while (aCal2.get(Calendar.YEAR) >= 2000) {
			ret +=aCal2.get(Calendar.DAY_OF_YEAR);
			aCal2.set(aCal2.get(Calendar.YEAR)-1, 11, 31);
		}
		return ret-1;
	}

	private boolean setInternalVersionNumber(int theID, StringBuffer errorString, String label) {
		if ( (keyVersion==KEY_VERSION_2) || (keyVersion==KEY_VERSION_3) || (keyVersion==KEY_VERSION_4) || (keyVersion==KEY_VERSION_5))
			return setFeatureXNumberOfNSMs(theID + "", errorString, VER_POS, 1, label);
		errorString.setLength(0);
		errorString.append(ApplicationMessages.getString("KeyBuilder.supportedTwoThreeFour"));
		return false;
	}

	private boolean setStupidNonZero() {
		// doInternalTamperingTest requires this byte to be 1.
		licArray[STUPID_NON_ZERO] = STUPID_NON_ZERO_VALUE;
		return true;
	}

	//THIS IS WHERE THE COMPUTED CHECKSUM BYTE GOES.  CALL THIS LAST!!!!!
	//WE ARE PLACING 1 SIGNED BYTE INTO AN AREA.  THEREFORE WE MUST SUM AND MASK
	//OFF BITS TO GET THE CORRECT ANSWER.
	private int getChecksum() {
		int sum = 0;
		for(int loop=0; loop < CHECKSUM_POS; loop++) {
			sum +=((int)licArray[loop])&0xff; //we want to get and treat as unsigned 8-bit data
		}
		return sum&0xff;
	}

	public boolean setRemoteIPCopyNumber(String numTemplates, StringBuffer errorString, String label) {
		if (keyVersion != KEY_VERSION_1) {
			errorString.setLength(0);
			errorString.append(ApplicationMessages.getString("KeyBuilder.supportedVersionOne"));
			return false;
		}
		else
			return setFeatureXNumberOfNSMs(numTemplates, errorString, REMOTE_IP_COPY_POS, 0, label);
	}

	public int getRemoteIPCopyNumber() throws Exception  {
		if (keyVersion != KEY_VERSION_1)
			throw new Exception(ApplicationMessages.getString("KeyBuilder.supportedVersionOne"));
		else
			return getFeatureXNumberOfNSMs(REMOTE_IP_COPY_POS);
	}

	/**
	 * Returns the 16-bit big-endian value stored at the given position.
	 */
	private int getFeatureXNumberOfNSMs(int getTwoPosition) throws Exception {
		if ( (getTwoPosition+0 >= licArray.length) || (getTwoPosition+0 <= -1) ||
				(getTwoPosition+1 >= licArray.length) || (getTwoPosition+1 <= -1) )
			throw new Exception(ApplicationMessages.getString("KeyBuilder.outsideArrayLength"));

		// Reads an unsigned big-endian 16-bit value. For example, bytes 0x24 and 0x63 give 9315.
		return ((licArray[getTwoPosition+0] << 8) & 0xff00) + ((licArray[getTwoPosition+1] << 0) & 0xff);
	}

	private boolean setFeatureXNumberOfNSMs(String getTwoStr, StringBuffer errorString, int setTwoPosition, int minValue, String label) {
		// Null or empty text is stored as 0.
		if ((getTwoStr==null) || (getTwoStr.length() < 1))
			getTwoStr = "0";

		int temp = 0;
		try {
			temp = Integer.parseInt(getTwoStr);
		}catch(Exception e) {
			errorString.setLength(0);
			errorString.append(ApplicationMessages.getString("KeyBuilder.parsingFailed"));
			return false;
		}

		// The value must lie between minValue and MAX_NSM_NUM before it is split into a high and a
		// low byte. The error message names label.
		if ( (temp < minValue) || (temp > MAX_NSM_NUM)) {
			errorString.setLength(0);
			errorString.append(ApplicationMessages.getFormattedString("KeyBuilder.licenseValues", new Object[]{label, new Integer(minValue),
					new Integer(MAX_NSM_NUM)}));
			return false;
		}

		try{
			licArray[setTwoPosition+0] = (byte)((temp >> 8) & 0xff);
			licArray[setTwoPosition+1] = (byte)((temp >> 0) & 0xff);
			return true;
		}catch(Exception iobe) {
			errorString.setLength(0);
			errorString.append(ApplicationMessages.getString("KeyBuilder.assignLocationOutOfBounds"));
			return false;
		}
	}
	public boolean isOverrideUpgradable() throws Exception {
		if (keyVersion != KEY_VERSION_5)
			return false;
		if ((int) (licArray[CHECKSUM_POS]&0xff)!=getChecksum())
			return false;
		if ((licArray[UPGRADEABLE_POS] & 0x80) != 0) {
			return true;
		}
		return false;
	}
	
	public int getLicensedUpgradeVersion() throws Exception {
		if (keyVersion != KEY_VERSION_5)
			return 0;
		if ((int) (licArray[CHECKSUM_POS]&0xff)!=getChecksum())
			return 0;
		if ((licArray[UPGRADEABLE_POS] & 0x80) != 0) {
			// This reverses the packing in allowSANiQUpgrade. The stored byte 0x94 is -108, which
			// shifts to 0xFFFFFFCA as an int. Masking with 0x3f drops the sign bits and leaves 10.
			return (licArray[UPGRADEABLE_POS]>>1) & 0x3f;
		}
		return 0;		
	}
	
	public boolean isEONAvailable() throws Exception {
		if (keyVersion != KEY_VERSION_5)
			return false;
		if ((int) (licArray[CHECKSUM_POS]&0xff)!=getChecksum())
			return false;
		if (licArray[EON_LENGTH]!=0) {
			return true;
		}
		return false;		
	}
	
	public String getEONValue() throws Exception {
		String ret = "";
		if ((int) (licArray[CHECKSUM_POS]&0xff)!=getChecksum())
			return ret;
		if (licArray[EON_LENGTH]!=0) {
			for (int loop=0; loop < licArray[EON_LENGTH]; loop++) {
				ret += (char)licArray[EON_POS+loop];
			}
		}
		return ret;				
	}

}
