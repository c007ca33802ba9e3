package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;

import java.io.Serializable;

/**
 * an object containing a time num and the unit it represents
 * 
 */
public class NumAndUnit implements Serializable {

    private static final long serialVersionUID = 6404632980434033755L;

    public NumAndUnit() {}
    /**
     * The no-argument form leaves unit null, and toString then throws until unit is assigned.
     */
    public NumAndUnit(long num, TimeUnit unit) {
        this.unit = unit;
        this.num = num;
    } // NumAndUnit ========================================================================================================

    public TimeUnit unit;
    public long num = 0;

    public enum TimeUnit {
        /**
         * toString is overridden to return localized text, so lookups by constant must use name()
         * or valueOf, not toString.
         */
        Minutes, Hours, Days, Weeks;

        /*
         * The toString() method handles the conversion of each TimeUnit enum
         * constant into it's corresponding String text display.
         */
        public String toString() {
            // Returns the unit alone, without a number, taken from the message resources.
            String retString = "";
            switch (this) {
                case Minutes:
                    retString = ApplicationMessages.getString("NumAndUnit.minutes");
                    break;
                case Hours:
                    retString = ApplicationMessages.getString("NumAndUnit.hours");
                    break;
                case Days:
                    retString = ApplicationMessages.getString("NumAndUnit.days");
                    break;
                case Weeks:
                    retString = ApplicationMessages.getString("NumAndUnit.weeks");
                    break;
            } // switch
            return retString;
        } // toString ===========================================================================================================

        /*
         * The toString(num) method provides valid grammar for a singular
         * or plural String text display for each TimeUnit enum constant
         * and the number which precedes the TimeUnit.
         */
        public String toString(long num) {
            // Each unit has its own format key, and num is passed through for formatting.
            String retString = "";
            switch (this) {
                case Minutes:
                    retString = PluralMessage.getFormattedString("NumAndUnit.minuteFormat", num);
                    break;
                case Hours:
                    retString = PluralMessage.getFormattedString("NumAndUnit.hourFormat", num);
                    break;
                case Days:
                    retString = PluralMessage.getFormattedString("NumAndUnit.dayFormat", num);
                    break;
                case Weeks:
                    retString = PluralMessage.getFormattedString("NumAndUnit.weekFormat", num);
                    break;
            } // switch
            return retString;
        } // toString ===========================================================================================================
    }; // NumAndUnit::TimeUnit ======================================================================================================

    /*
     * Formats num followed by its unit, using the singular or plural
     * form as appropriate.
     */
    @Override
    public String toString() {
        // Delegates to the numbered form; for example, 3 with Hours is rendered through the hour
        // format key.
        return unit.toString(num);
    }
} // NumAndUnit ===================================================================================================================
