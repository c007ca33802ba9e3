// Stand-in for the closed helper package "external".
package external;

import java.util.regex.Pattern;

/**
 * Checks the text of an e-mail address (local-part@domain, as RFC 5322 writes an addr-spec).
 */
public class EmailAddress
{
    private static final String ATEXT = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]";
    private static final String DOT_ATOM = ATEXT + "+(?:\\." + ATEXT + "+)*";
    private static final String QUOTED = "\"(?:[^\"\\\\\\r\\n]|\\\\.)*\"";
    private static final String LABEL = "[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?";
    private static final String HOST = LABEL + "(?:\\." + LABEL + ")*";
    private static final String LITERAL = "\\[(?:(?:25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|1?\\d?\\d)\\]";
    private static final Pattern ADDRESS = Pattern.compile("(?:" + DOT_ATOM + "|" + QUOTED + ")@(?:" + HOST + "|" + LITERAL + ")");

    /** True when the whole text is one address; the local part is at most 64 characters, the address 254. */
    public static boolean isValidText(String text)
    {
        if (text == null || text.length() > 254 || !ADDRESS.matcher(text).matches()) return false;
        return text.lastIndexOf('@') <= 64;
    }
}
