package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

/**
 * <p>
 * The Name class is used by most of the other classes in the
 * Data Broker Daemon (DBD) objects that involve reading or
 * sending information to and from SAN/iQ devices.
 * </p>
 *
 */
public class Name extends DbString {

    private static final long serialVersionUID = 5211782963252290980L;

    /**
     * The fixed length in bytes of an encoded name.
     */
    public static final int LEN = 128;

    // ==== Public API ====

    /**
     * A very simple constructor that calls the DbString constructor with the given string
     */
    public Name(final String s) {
        super(s);
    }

    /**
     * <p>
     * Decodes a name from the message. If a global is available and the
     * Data Base Version is 80 or above, the name is read as a DbString;
     * otherwise it is read as a fixed length array of LEN bytes.
     * </p>
     * 
     * @param buffer - A DbdMessage
     * @param global - The Global File
     *
     * @throws Exception
     */
    public Name(final DbdMessage buffer, final Global global) throws Exception {
        // Both branches below replace this empty string with the decoded name.
        super("");
        // A null global selects the fixed 128-byte layout.
        if ((global != null) && global.canDo80Stuff()) {
            // super.init is the DbString decoding; the unqualified init below runs the
            // fixed-length override in this class.
            super.init(buffer);
        } else {
            init(buffer);
        }
    }

    /**
     * <p>
     * The init(DbdMessage) function will decode a given DbdMessage, and
     * transfer that data to a byte array.
     * </p>
     * @param buffer - A DbdMessage object.
     *
     * @throws Exception If the bytes after the name are not all zero.
     */
    @Override
    public void init(final DbdMessage buffer) throws Exception {
        byte[] tmp = new byte[LEN];

        buffer.pop(tmp);

        // If no zero byte is found, len stays 0, so the check below throws for a name that fills
        // all 128 bytes.
        int len = 0;
        for (int i = 0; i < LEN; i++) {
            if (tmp[i] == 0) {
                len = i;
                break;
            }
        }
        final String str = new String(tmp, 0, len, "UTF8");

        setString(str);

        // Every byte after the first zero must also be zero; any stray byte rejects the whole
        // name.
        for (int i = len; i < LEN; i++) {
            if (tmp[i] != 0) {
                throw new Exception(ApplicationMessages.getFormattedString("Name.nonNullBytesError", new Object[] { Global.missMatch }));
            }
        }
    }

    /**
     * <p>
     * Compare two Name objects.
     * </p>
     *
     * @return an integer less than 0   - This object is less than the obj object.
     * @return            0             - This object and the obj object are equal.
     * @return an integer greater than 0- This object is greater than the obj object.
     */
    public int compareTo(final Object rhsName) {
        // Any non-Name argument sorts after this name; Names compare by their string values.
        if (!(rhsName instanceof Name))
        {
            return -1;
        }

        return toString().compareTo(((Name)rhsName).toString());
    }

    @Override
    public int hashCode() {
        // Hashes the string value, matching equals below.
        return toString().hashCode();
    }

    /**
     * <p>
     * A Name object will compare itself with another bject, that can be null.
     * <p>
     */
    @Override
    public boolean equals(final Object other) {
        if (other == null) {
            return false;
        }

        if (!(other instanceof Name)) {
            // Prints only when the debug preference is on; the result is false either way.
            if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
                System.out.println("equals method in Name - tried to compare non Name class!");
            }
            return false;
        }

        return toString().equals(((Name)other).toString());
    }

    /**
     * <p>
     * This method will encode the name as UTF-8 into a fixed length
     * array of LEN bytes and push it into the DbdMessage.</p>
     *
     * @param buffer
     *
     * @throws Exception
     */

    public void push(DbdMessage buffer) throws Exception {
        byte[] tmp = new byte[LEN];
        final byte[] dta = toString().getBytes("UTF8");
        boolean[] truncated = new boolean[] { false };
        int byteCount = dta.length;

        // For over-length names the cut point is moved back so that the trailing multi-byte
        // character is not split.
        if (byteCount >= LEN) {     // a name is a set array size, so only copy up to the buffer's length
            byteCount = trimPartialUtf8Character(dta, LEN, truncated);
        }

        for (int i = 0; i < byteCount; i++) {
            tmp[i] = dta[i];
        }

        for (int i = dta.length; i < LEN; i++) {
            tmp[i] = 0;
        }
        // The last byte is always forced to zero, so the encoded name always ends with a
        // terminator.
        tmp[LEN - 1] = 0;
        buffer.push(tmp);
    }

    /**
     *
     * @param bytesAfterTruncation - receives LEN if the string had to be truncated
     * @return the number of UTF-8 bytes that can be copied
     */
    public int getUTF8ByteArrayLen(int[] bytesAfterTruncation) throws Exception {
        // bytesAfterTruncation[0] is written only when the name is too long; otherwise it is left
        // untouched.
        final byte[] dta = toString().getBytes("UTF8");
        int byteCount = dta.length;

        if (byteCount > LEN) {     // a name is a set array size, so only copy up to the buffer's length
            if (bytesAfterTruncation.length > 0)
                bytesAfterTruncation[0] = LEN;
            byteCount = trimPartialUtf8Character(dta, LEN, new boolean[] { false });
        }
        return byteCount;
    }

    /**
     * Drops a partial multi-byte UTF-8 character left at the end of the
     * array by truncation to maxLen bytes.
     * @param utf8ByteArray
     * @param maxLen
     * @param truncated - returns whether or not the string was truncated
     * @return - the index + 1 of the last character that can be copied
     */
    private int trimPartialUtf8Character(byte[] utf8ByteArray, int maxLen, boolean[] truncated) {
        int trimedLen = maxLen;
        // Each check looks for a multi-byte lead byte a few positions before the cut and drops
        // back to it; e.g. with maxLen 128 and byte 126 in 194..223, the result is 126.
        int utf8ByteArrayIndex4 = maxLen > 3 ? unsignedByteToInt(utf8ByteArray[maxLen - 4]) : 0 ;
        int utf8ByteArrayIndex3 = maxLen > 2 ? unsignedByteToInt(utf8ByteArray[maxLen - 3]) : 0 ;
        int utf8ByteArrayIndex2 = maxLen > 1 ? unsignedByteToInt(utf8ByteArray[maxLen - 2]) : 0 ;
        // 4 bytes wrong
        if (between(utf8ByteArrayIndex4, 240, 244)) {   // 240 = 11110000; 244 = 11110100
            trimedLen -= 4;
            if (truncated.length > 0) truncated[0] = true;
        } else if (between(utf8ByteArrayIndex3, 240, 244)
                || between(utf8ByteArrayIndex3, 224, 239)) {    // 224 = 11100000; 239 = 11101111
            trimedLen -= 3;
            if (truncated.length > 0) truncated[0] = true;
        } else if (between(utf8ByteArrayIndex2, 240, 244)
                || between(utf8ByteArrayIndex2, 224, 239)
                || between(utf8ByteArrayIndex2, 194, 223)) { // 194 = 11000010; 223 = 11011111
            trimedLen -= 2;
            if (truncated.length > 0) truncated[0] = true;
        }
        // If none of the checked bytes is a lead byte, maxLen is returned unchanged and truncated
        // stays false.
        return trimedLen;
    } // trimPartialUtf8Character

    /**
     * Simple range checker to test if a UTF8 byte is where its suppose to be
     * @param value
     * @param minInclusive
     * @param maxInclusive
     * @return
     */
    private static boolean between(int value, int minInclusive, int maxInclusive) {
        return value >= minInclusive && value <= maxInclusive;
    }

    private static int unsignedByteToInt(byte b) {
        // Masks to 0..255 so that a lead byte like 0xF0 compares as 240 rather than -16.
        return (int) b & 0xFF;
    }
}    // end of Name ==============================================================================================================================================
