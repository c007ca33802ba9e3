package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.Message;

import java.io.Serializable;
import java.util.StringTokenizer;

public class System_Inet implements Serializable
 {
    private static final long serialVersionUID = -7379151532718696269L;
    /**
     * Holds an IPv4 address as an unsigned 32-bit value, first octet in the highest byte. For
     * example, 3232235786 is 192.168.1.10.
     */
    private long inet = 0;


    public System_Inet()
    {
    }

    public System_Inet(long inet)
    {
        this.inet = inet;
    }


    public System_Inet(DbdMessage msg)
           throws Exception
    {
        inet = msg.pop_uint32_netByteOrder();
    }


    public System_Inet(String addr)
    {
        inet = fromStringToLong(addr);
    }


    public void push(Message msg)
                     throws Exception
    {
        msg.push_uint32_netByteOrder(inet);
    }


    public boolean equals(System_Inet entry)
    {
        // Compares the dotted strings, so only the low 32 bits of each value matter.
        String inet1 = this.fromLongToString();
        String inet2 = entry.fromLongToString();

        if (!inet1.equals(inet2))
	    {
            return false;
        }

        return true;
    }

    public boolean isNonZero()
    {
        if (inet != 0)
	    {
            return true;
        }

        return false;
    }


    public String fromLongToString()
    {
        long octet1 = (inet >> 24) & 255;
        long octet2 = (inet >> 16) & 255;
        long octet3 = (inet >> 8) & 255;
        long octet4 = (inet >> 0) & 255;

        return (octet1 + "." + octet2 + "." + octet3 + "." + octet4);
    }

    private int getInet() {
    	// The int cast keeps the low 32 bits, so masking in sameSubnet works for addresses with
    	// bit 31 set.
    	return (int)inet;
    }
    
    public static boolean sameSubnet(System_Inet addr1, System_Inet addr2, System_Inet mask) {
    	return (addr1.getInet() & mask.getInet())
    			== (addr2.getInet() & mask.getInet());
    }
    
	/**
	 * Returns Valid IP ranges for a IP address, netmask
	 * @param ipAddress
	 * @param netmask
	 * @return the valid ranges, or null if an argument is null
	 */
    public static String getValidAddressRanges(String ipAddress, String netmask) {
		// Some validation
    	if(ipAddress == null || netmask == null) {
    		return null;
    	}
		
    	System_Inet systemIPAddress = new System_Inet(ipAddress);
		System_Inet systemIPMask = new System_Inet(netmask);
		
		return getValidVipRanges(systemIPAddress, systemIPMask);

    }

    /**
     * Returns the range of valid IP addreses for the given IP address and netmask.
     * @param systemIPAddress
     * @param systemIPMask
     * @return the valid ranges, or null if the input is not usable
     */
	public static String getValidVipRanges(System_Inet systemIPAddress,
			System_Inet systemIPMask) {
		String results = "";
		
		// More Validation
		if(systemIPAddress == null || systemIPMask == null ||
				!systemIPAddress.isNonZero() || !systemIPMask.isNonZero()) {
			return null;
		}			
		
		//Find first zero position
		int firstZero = getFirstZeroBitInMask(systemIPMask);
		if (firstZero < 0) {
			return null;
		}
		
		// create ranges starting MSB first.
		int octet = 3;
		while(octet >= 0) {
			int shiftValue = octet * 8 ;
			// Octets wholly above the first zero bit are network bits and are printed unchanged.
			if(firstZero < shiftValue) {//All ones in mask for this segment
				results += (systemIPAddress.inet >> shiftValue & 255) + "";
			} else {
				int firstZeroPos = (firstZero + 1) - shiftValue;	
				
				if(octet > 0) {
					if(firstZeroPos < 8) {
						// Range starts at the masked octet and spans the host bits of this octet.
						int octetLowestBottom = getValidOctetBottomRange(systemIPAddress, systemIPMask, shiftValue);
						int octetLowestTop = getValidOctetTopRange(firstZeroPos, octetLowestBottom);
						results += formatOctetRange(octetLowestBottom, octetLowestTop );
					} else {
					    // whole octet is host bits
						results += formatOctetRange(0, 255);
					}
				} else {
					// Last octet: exclude the all-zeroes and all-ones host values.
					int octetLowestBottom = getValidOctetBottomRange(systemIPAddress, systemIPMask, shiftValue);
					int octetLowestTop = getValidOctetTopRange(firstZeroPos, octetLowestBottom);
					
					results += formatOctetRange(octetLowestBottom+1, octetLowestTop -1);
				}
			}
			
			// A dot follows every octet except the last one (shift 0).
			if(shiftValue > 0)
			{
				results += ".";
			}
			
            octet--;
        }
		
		return results;
	}

    /**
	 * Returns the bottom range.
	 * @param systemIPAddress
	 * @param systemIPMask
	 * @param shiftValue
	 * @return The valid bottom range.
	 */
	private static int getValidOctetBottomRange(System_Inet systemIPAddress,
			System_Inet systemIPMask, int shiftValue) {
		// The network part of this octet: the address octet ANDed with the mask octet.
		return (int)((systemIPAddress.inet >> shiftValue) & 255 
				& (systemIPMask.inet >> shiftValue) & 255);
	}

	/**
	 * Returns the Top range, given number of zero bits and the bottom range.
	 * @param firstZeroPos
	 * @param octetLowestBottom
	 * @return The valid top range.
	 */
	private static int getValidOctetTopRange(int firstZeroPos,
			int octetLowestBottom) {
		// Top = bottom + 2^bits - 1, with bits capped at 8. For example, bottom 4 with 2 host bits
		// gives 7.
		return octetLowestBottom + (int)Math.pow(2, firstZeroPos >= 8 ? 8 : firstZeroPos) - 1 ;
	}

	/**
	 * Returns range in string format
	 * @param innerRangeStart Where the range starts
	 * @param outerRangeEnd where the range ends
	 * @return the formatted range
	 */
	private static String formatOctetRange(int innerRangeStart,
			int outerRangeEnd) {
		return ApplicationMessages.getFormattedString("System_Inet.octetRangeFormat", 
				new Object[]{(innerRangeStart), (outerRangeEnd)});
	}

    /**
     * Missing tokens leave their octets at 0, so "10.1" becomes 10.1.0.0. Tokens beyond four are
     * ignored, and octet values are not range-checked. A non-numeric token throws
     * NumberFormatException.
     */
    private long fromStringToLong(String addr)
    {
        long octet1 = 0;
        long octet2 = 0;
        long octet3 = 0;
        long octet4 = 0;

        String token;
        StringTokenizer tokens = new StringTokenizer(addr, ".");

        if (tokens.hasMoreTokens())
        {
            token = tokens.nextToken().toString().trim();
            octet1 = Long.parseLong(token) << 24;
        }

        if (tokens.hasMoreTokens())
	    {
            token = tokens.nextToken().toString().trim();
            octet2 = Long.parseLong(token) << 16;
        }

        if (tokens.hasMoreTokens())
	    {
            token = tokens.nextToken().toString().trim();
            octet3 = Long.parseLong(token) << 8;
        }

        if (tokens.hasMoreTokens())
	    {
            token = tokens.nextToken().toString().trim();
            octet4 = Long.parseLong(token) << 0;
        }

        // Adding works like OR only while each octet is within 0 to 255.
        return (octet1 + octet2 + octet3 + octet4);
    }

    /**
     * Returns the address with all host bits cleared.
     * @param address
     * @param mask
     * @return the address string, or null if the input is not usable
     */
    public static String getSpecialAddressAllZeroes(String address, String mask) {
    	return getSpecialAddressAllZeroes(new System_Inet(address), new System_Inet(mask));
    }
    /**
     * Returns the address with all host bits cleared.
     * @param address
     * @param mask
     * @return the address string, or null if the input is not usable
     */
    public static String getSpecialAddressAllZeroes(System_Inet address, System_Inet mask) {
    	// Preliminary checks
		if(address == null || mask == null ||
				!address.isNonZero() || !mask.isNonZero()) {
			return null;
		}			
		
		//Find first zero position
		int firstZeroPos = getFirstZeroBitInMask(mask);
		if (firstZeroPos < 0) {
			return null;
		}		
		long val = 0;
		for (int i = 31; i >= 0; i--) {
			// At i = 31, 1 << i is a negative int that widens to a long with its high bits set.
			// The AND with inet still yields just bit 31.
			long v = 1 << i;
			if(i > firstZeroPos) {
				val += (v & address.inet) & (v & mask.inet);
			}
		}
		return new System_Inet(val).fromLongToString();
	}

    /**
     * Returns the address with all host bits set.
     * @param address
     * @param mask
     * @return the address string, or null if the input is not usable
     */
    public static String getSpecialAddressAllOnes(String address, String mask) {
    	return getSpecialAddressAllOnes(new System_Inet(address), new System_Inet(mask));
    }
    
    
    public static String getSpecialAddressAllOnes(System_Inet address, System_Inet mask) {
    	
		// Preliminary checks
		if(address == null || mask == null ||
				!address.isNonZero() || !mask.isNonZero()) {
			return null;
		}			
		
		//Find first zero position
		int firstZeroPos = getFirstZeroBitInMask(mask);
		if (firstZeroPos < 0) {
			return null;
		}		
		long val = 0;
		for (int i = 31; i >= 0; i--) {
			long v = 1 << i;
			if(i > firstZeroPos) {
				// Set input bits whereever the mask is not 0
				val += (v & address.inet) & (v & mask.inet);				
			} else {
				// if lower than zero bit...set to 1.
				val += v;
			}
		}
		return new System_Inet(val).fromLongToString();
	}
    
    /**
     * returns TRUE if all address bits at and below the first zero in the mask have the same value.
     * @return whether the host bits are all zeroes or all ones
     */
    public static boolean isSpecialCaseAllZeroesOnes(String address, String mask) {
    	return isSpecialCaseAllZeroesOnes(new System_Inet(address), new System_Inet(mask));
    }
    /**
     * returns TRUE if all address bits at and below the first zero in the mask have the same value.
     * @return whether the host bits are all zeroes or all ones
     */
    public static boolean isSpecialCaseAllZeroesOnes(System_Inet address, System_Inet mask) {
    	// Preliminary checks
		if(address == null || mask == null ||
				!address.isNonZero() || !mask.isNonZero()) {
			return false;
		}			
		
		//Find first zero position
		int firstZeroPos = getFirstZeroBitInMask(mask);
		if (firstZeroPos < 0) {
			return false;
		}		
		int i = firstZeroPos;
		boolean prev = getSingleBit(address, i);
		while(i > 0) {
			i--;
			if (prev != getSingleBit(address, i)) {
				return false;
			}
		}
		
		return true;
	}
    
    /**
     * returns bit value at position.
     * @param addr
     * @param pos
     * @return true if the bit is set
     */
    public static boolean getSingleBit(System_Inet addr, int pos) {
    	// pos must be 0 to 31; the int shift distance wraps modulo 32.
    	return (1 << pos & addr.inet) != 0;
    }

    public static int getFirstZeroBitInMask(System_Inet mask) {
        int firstZero = -1;
        for (int i = 31; i >= 0; i--) {
			int v = 1 << i;
			if((v & mask.inet) == 0) {
				firstZero = i;
				break;
			}
		}
		return firstZero;
    }
}
