/*
 * Decides whether a dotted version string meets a minimum release, for thresholds from 4.1 up to
 * 12.6 plus a few service-pack variants. Every check pulls numbered sections through
 * getModuleSoftwareVersionSection, which re-tokenizes the whole string on each call. The sections
 * are then compared in order: a larger major wins outright, and otherwise the minor, and for some
 * checks later sections, decide. No fields are kept, so calls share no state and need no order. A
 * missing or non-numeric section reads as 0, so a string whose first section is not a number fails
 * every check instead of throwing.
 */
package com.selrenor.Hardware_API.Utilities;

import java.util.StringTokenizer;

public class HardwareVersion {

    /**
     * Nothing to initialise, because the class keeps no state.
     */
    public HardwareVersion() {
    }

    public boolean isHardwareVersionLocaleAware(String hardware)
    {
        // Only the major section counts here: "9.0" and "10" pass, while "8.9" fails even though
        // its minor is high.
        if (getModuleSoftwareVersionSection(0, hardware) >= 9)
            return true;
        else
            return false;
    }


    public boolean isHardwareVersion126Capable(String hardware){
        // Each section is parsed separately, so the string is tokenized once per call.
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // "12.6.3" passes here. "13.0" reaches the next branch and passes there. "12.5" fails both
        // branches.
        if (major == 12 && minor >= 6){
            return true;
        }else if (major > 12){
            return true;
        }

        return false;
    }

    public boolean isHardwareVersion125Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // The same shape as the 12.6 check with the bar at minor 5, so "12.5" passes and "12.4"
        // fails.
        if (major == 12 && minor >= 5){
            return true;
        }else if (major > 12){
            return true;
        }

        return false;
    }
    public boolean isHardwareVersion120Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any parsed minor passes "minor >= 0", including a missing one that reads as 0, so "12"
        // counts as 12.0. Only an explicit negative section such as "12.-1" fails.
        if (major > 12){
            return true;
        }else if (major == 12 && minor >= 0){
            return true;
        }

        return false;
    }

    public boolean isHardwareVersion115Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Rejects "11.4" and "10.9". Accepts "11.5" and anything with major 12 or more.
        if (major == 11 && minor >= 5)
            return true;
        else if (major > 11)
            return true;

        return false;
    }

    public boolean isHardwareVersion110Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 11.x or later passes, "10.9" does not.
        if (major > 11)
            return true;
        else if (major == 11 && minor >= 0)
            return true;

        return false;
    }
    public boolean isHardwareVersion105Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // The cut-off is 10.5: "10.4" fails, "11.0" passes.
        if (major == 10 && minor >= 5)
            return true;
        else if (major > 10)
            return true;

        return false;
    }

    public boolean isHardwareVersion10Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 10.x or later passes.
        if (major > 10)
            return true;
        else if (major == 10 && minor >= 0)
            return true;

        return false;
    }

    public boolean isHardwareVersion95Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // These are two plain ifs rather than else-if, but the two conditions cannot both hold, so
        // the result is the same.
        if (major == 9 && minor >= 5)
            return true;
        if (major > 9)
            return true;

        return false;
    }

    public boolean isHardwareVersion90SP1Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);
        int build   = getModuleSoftwareVersionSection(2, hardware);

        // The third section is the build. "9.0.1" and "9.0_2" pass, since '_' also splits. "9.0"
        // fails because its missing build reads as 0.
        if (major == 9 && minor == 0 && build >= 1)
            return true;
        if (major == 9 && minor >=1)
            return true;
        if (major > 9)
            return true;

        return false;
    }

    public boolean isHardwareVersion85SP1Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);
        int build   = getModuleSoftwareVersionSection(2, hardware);

        // Plain "8.5" fails because it needs build 1. "8.5.1", "8.6" and any 9.x pass.
        if (major == 8 && minor == 5 && build >= 1)
            return true;
        if (major == 8 && minor >= 6)
            return true;
        if (major >= 9)
            return true;
        return false;
    }

    public boolean isHardwareVersion90Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 9.x or later passes.
        if (major > 9)
            return true;
        else if (major == 9 && minor >= 0)
            return true;

        return false;
    }

    public boolean isHardwareVersion85Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // "8.4" fails, "8.5" and "9.0" pass.
        if (major > 8)
            return true;
        else if (major == 8 && minor >= 5)
            return true;

        return false;
    }

    public boolean isHardwareVersion80Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 8.x or later passes.
        if (major > 8)
            return true;
        else if (major == 8 && minor >= 0)
            return true;

        return false;
    }

    public boolean isHardwareVersion70_01Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);
        int sp   = getModuleSoftwareVersionSection(2, hardware);

        // The minimum is 7.0.1. "7.0" fails because its third section reads 0. "7.1" passes on the
        // minor alone.
        if (major > 7)
            return true;
        else if (major == 7 && minor > 0)
            return true;
        else if (major == 7 && minor == 0 && sp >= 1)
            return true;

        return false;
    }

    public boolean isHardwareVersion70Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 7.x or later passes.
        if (major > 7)
            return true;
        else if (major == 7 && minor >= 0)
            return true;


        return false;
    }

    public boolean isHardwareVersion66Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // "6.5" fails, "6.6" and "7.0" pass.
        if (major > 6)
            return true;
        else if (major == 6 && minor >= 6)
            return true;

        return false;
    }

    public boolean isHardwareVersion65Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // "6.4" fails, "6.5" passes.
        if (major > 6)
            return true;
        else if (major == 6 && minor >= 5)
            return true;

        return false;
    }

    public boolean isHardwareVersion64rev6Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);
        int sp   = getModuleSoftwareVersionSection(2, hardware);
        int rev   = getModuleSoftwareVersionSection(3, hardware);

        if (major > 6)
            return true;
        else if (major == 6 && minor > 4)
            return true;
        else if (major == 6 && minor == 4 && sp > 0)
            return true;
        else if (major == 6 && minor == 4 && sp == 0 && rev >= 6)
            return true;
        return false;
    }

    public boolean isHardwareVersion64Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        if (major > 6)
            return true;
        else if (major == 6 && minor >= 4)
            return true;

        return false;
    }

    public boolean isHardwareVersion63SP1Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);
        int sp   = getModuleSoftwareVersionSection(2, hardware);

        // At exactly 6.3 the third section must be 35 or more: "6.3.35" passes, "6.3.34" fails.
        // "6.4" passes on the minor.
        if (major > 6)
            return true;
        else if (major == 6 && minor > 3)
            return true;
        else if (major == 6 && minor == 3 && sp >= 35)
            return true;
        return false;
    }

    public boolean isHardwareVersion63Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 6.3 or later passes.
        if (major > 6)
            return true;
        else if (major == 6 && minor >= 3)
            return true;

        return false;
    }
    public boolean isHardwareVersion61Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 6.1 or later passes.
        if (major > 6)
            return true;
        else if (major == 6 && minor >= 1)
            return true;

        return false;
    }
    public boolean isHardwareVersion60Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 6.x or later passes.
        if (major > 6)
            return true;
        else if (major == 6 && minor >= 0)
            return true;

        return false;
    }
    public boolean isHardwareVersion51Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // "5.0" fails, "5.1" and "6.0" pass.
        if (major > 5)
            return true;
        else if (major == 5 && minor >= 1)
            return true;

        return false;
    }

    public boolean isHardwareVersion50Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // Any 5.x or later passes.
        if (major > 5)
            return true;
        else if (major == 5 && minor >= 0)
            return true;

        return false;
    }


    public boolean isHardwareVersion42Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // "4.1" fails, "4.2" passes.
        if (major > 4)
            return true;
        else if (major == 4 && minor >= 2)
            return true;

        return false;
    }

    public boolean isHardwareVersion41Capable(String hardware){
        int major   = getModuleSoftwareVersionSection(0, hardware);
        int minor   = getModuleSoftwareVersionSection(1, hardware);

        // The lowest threshold: "4.0" fails, "4.1" passes.
        if (major > 4)
            return true;
        else if (major == 4 && minor >= 1)
            return true;

        return false;
    }


    // Numeric section at the given index of a version split on '.' and '_'; 0 if missing or not a number.
    public int getModuleSoftwareVersionSection(int which, String hardware_version_string){
        // StringTokenizer never yields empty tokens, so consecutive delimiters collapse: in
        // "12..6" section 1 is 6, not an empty string.
        StringTokenizer st = new StringTokenizer(hardware_version_string, "._");
        int index = 0;
        while(st.hasMoreTokens()) {
            String v = st.nextToken();
            // Trimming lets spaced input such as "12 . 6" parse.
            v = v.trim();
            // The index counts only the tokens before the wanted one, and the loop returns as soon
            // as it reaches that token.
            if (index == which){
                try{
                    // parseInt needs the whole token to be an integer: "6a" gives 0 instead of 6,
                    // while a signed token like "-1" parses.
                    return Integer.parseInt(v);
                }
                catch(NumberFormatException e){
                    return (0);
                }
            }else{
                index++;
            }
        }
        return (0);
    }

}
