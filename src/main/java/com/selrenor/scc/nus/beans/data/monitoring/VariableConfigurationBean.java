package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nus.beans.StringLoadable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * It contains the configurations for a variable. If the supported values are a list,
 * an Enumerated object is created; otherwise a Range object.
 */
public class VariableConfigurationBean implements StringLoadable {

    /**
     * Each constant is a distinct power of two, so several can be ORed into
     * frequencyTypesSupported; MINUTES | HOURS is 6.
     */
    public static final int SECONDS = 1;
    public static final int MINUTES = 2;
    public static final int HOURS = 4;
    public static final int DAYS = 8;
    public static final int WEEKS = 16;
    public static final int MONTHS = 32;
    public static final int ASYNCHRONOUS = 64;

    /**
     * Trigger type bits, combined into triggerTypesSupported the same way.
     */
    public static final int VALUE_CHANGES = 1;
    public static final int SINGLE_VALUE = 2;
    public static final int INTERVAL = 4;

    /**
     * Action bits for actionsSupported; they must stay distinct powers of two for the masks tested
     * in toString.
     */
    public static final int UDP = 1;
    public static final int TRAP = 2;
    public static final int SHUTDOWN = 4;
    public static final int EMAIL = 8;
    public static final int LOG = 16;
    public static final int POWER_OFF_DRIVE = 32;

    /**
     * Sampling bits for samplingSupported.
     */
    public static final int AVERAGE = 1;
    public static final int INSTANTANEOUS = 2;
    public static final int MINIMUM = 4;
    public static final int MAXIMUM = 8;

    /**
     * The unit of values represented by this variable (e.g. Fahrenheit).
     */
    private String unitSupported;

    /**
     * Supported frequency types in a collection.
     */
    private int frequencyTypesSupported;

    /**
     * Types of triggers supported.
     */
    private int triggerTypesSupported;

    /**
     * Actions supported.
     */
    private int actionsSupported;

    /**
     * Types of sampling supported.
     */
    private int samplingSupported;

    /**
     * Indicates if a frequency should be specified or not.
     * If frequencies are not supported (e.g. asynchronous events).
     */
    private boolean frequencySupported;

    /**
     * Indicates that it is possible to specify at least
     * a trigger.
     */
    private boolean triggersSupported;

    /**
     * Values supported in this property.
     */
    private ValueSpecification valuesSupported;

    /**
     * The variable name to which this configuration belongs to.
     */
    private String variableName;

    /**
     * @return The unit in which values are presented (if any) for this property.
     */
    public String getUnitSupported() {
        return unitSupported;
    }

    /**
     * Returns a bitmask that contains the following possible values:
     * {@link #ASYNCHRONOUS}, {@link #SECONDS}, {@link #MINUTES}, {@link #HOURS},
     * {@link #DAYS}, {@link #WEEKS} and {@link #MONTHS}.
     *
     * @return The frequency types supported by this variable.
     */
    public int getFrequencyTypesSupported() {
        return frequencyTypesSupported;
    }

    /**
     * Returns a bitmask that contains the following possible values:
     * {@link #VALUE_CHANGES}, {@link #SINGLE_VALUE} and {@link #INTERVAL}.
     *
     * @return The list of triggers supported by this variable.
     */
    public int getTriggerTypesSupported() {
        return triggerTypesSupported;
    }

    /**
     * Returns a bitmask that contains the following possible values: {@link #UDP},
     * {@link #TRAP}, {@link #SHUTDOWN}, {@link #EMAIL}, {@link #LOG} and
     * {@link #POWER_OFF_DRIVE}.
     *
     * @return The type of actions supported by this variable.
     */
    public int getActionsSupported() {
        return actionsSupported;
    }

    /**
     * Returns a bitmask that can be composed by several elements:
     * {@link #AVERAGE}, {@link #INSTANTANEOUS}, {@link #MINIMUM} and {@link #MAXIMUM}.
     *
     * @return The type of sampling supported by this variable.
     */
    public int getSamplingSupported() {
        return samplingSupported;
    }

    /**
     *
     * @return
     *              <code>true</code> if the variable supports a monitoring frequency.
     *              Otherwise it is <code>false</code>.
     */
    public boolean isFrequencySupported() {
        return frequencySupported;
    }

    /**
     * @return
     *              <code>true</code> if the variable supports triggers.
     *              Otherwise it is <code>false</code>.
     */
    public boolean isTriggersSupported() {
        return triggersSupported;
    }

    /**
     * @return The expected values for this variable.
     */
    public ValueSpecification getValuesSupported() {
        return valuesSupported;
    }

    /**
     * Load configuration from a string. The string contains fields separated by
     * slashes (/). The fields are as follows: <br/>
     * 1) Unit of values (one string that cannot contain slashes).<br/>
     * 2) Values supported (can contain more than one value).<br/>
     * 3) Frequency types supported (can contain more than one value).<br/>
     * 4) Trigger types supported (can contain more than one value).<br/>
     * 5) Actions supported (can contain more than one value).<br/>
     * 6) Sampling supported (can contain more than one value).<br/>
     * 7) Frequency supported flag.<br/>
     * 8) Triggers supported flag.<br/>
     */
    public void loadString(String text) throws Exception {

        // Fields are split on "/", so no field may contain a slash. StringTokenizer drops empty
        // tokens, so "F//x" yields two tokens and later fields move up one position.
        StringTokenizer st = new StringTokenizer(text, "/");
        int part = 0;
        while (st.hasMoreTokens()) {
            // The token's position alone decides the field; fields missing from the end of the
            // string keep their previous values.
            switch (part) {
                case 0:
                    unitSupported = st.nextToken();
                    break;
                case 1:
                    valuesSupported = parseValuesSupported(st.nextToken());
                    break;
                case 2:
                    frequencyTypesSupported = parseFreqTypes(st.nextToken());
                    break;
                case 3:
                    triggerTypesSupported = parseTriggerTypes(st.nextToken());
                    break;
                case 4:
                    actionsSupported = parseActions(st.nextToken());
                    break;
                case 5:
                    samplingSupported = parseSampling(st.nextToken());
                    break;
                case 6:
                    // Boolean.valueOf gives true only for "true" in any case; any other text gives
                    // false.
                    frequencySupported = Boolean.valueOf(st.nextToken()).booleanValue();
                    break;
                case 7:
                    triggersSupported = Boolean.valueOf(st.nextToken()).booleanValue();
                    break;
            }
            part++;
        }
    }

    /**
     * Matches by substring, so one token may name several types in any order and with any
     * separator: "seconds,hours" gives SECONDS | HOURS = 5. Unknown words add nothing, and a token
     * with no match gives 0.
     */
    private int parseFreqTypes(String token) {
        int freq = 0;
        if (token.indexOf("seconds") != -1) {
            freq |= SECONDS;
        }
        if (token.indexOf("minutes") != -1) {
            freq |= MINUTES;
        }
        if (token.indexOf("hours") != -1) {
            freq |= HOURS;
        }
        // The keywords are "daily", "weekly" and "monthly", not the constant names.
        if (token.indexOf("daily") != -1) {
            freq |= DAYS;
        }
        if (token.indexOf("weekly") != -1) {
            freq |= WEEKS;
        }
        if (token.indexOf("monthly") != -1) {
            freq |= MONTHS;
        }
        if (token.indexOf("asynchronous") != -1) {
            freq |= ASYNCHRONOUS;
        }
        return freq;
    }

    /**
     * Same substring rule: "changes,interval" gives VALUE_CHANGES | INTERVAL = 5.
     */
    private int parseTriggerTypes(String token) {
        int trigger = 0;
        if (token.indexOf("changes") != -1) {
            trigger |= VALUE_CHANGES;
        }
        if (token.indexOf("single") != -1) {
            trigger |= SINGLE_VALUE;
        }
        if (token.indexOf("interval") != -1) {
            trigger |= INTERVAL;
        }
        return trigger;
    }

    /**
     * Same substring rule: "udp,log" gives 1 | 16 = 17. Any token containing "log" sets LOG.
     */
    private int parseActions(String token) {
        int action = 0;
        if (token.indexOf("udp") != -1) {
            action |= UDP;
        }
        if (token.indexOf("trap") != -1) {
            action |= TRAP;
        }
        if (token.indexOf("shutdown") != -1) {
            action |= SHUTDOWN;
        }
        if (token.indexOf("power-off-drive") != -1) {
            action |= POWER_OFF_DRIVE;
        }
        if (token.indexOf("email") != -1) {
            action |= EMAIL;
        }
        if (token.indexOf("log") != -1) {
            action |= LOG;
        }
        return action;
    }

    /**
     * Same substring rule: "average,maximum" gives AVERAGE | MAXIMUM = 9.
     */
    private int parseSampling(String token) {
        int sampling = 0;
        if (token.indexOf("average") != -1) {
            sampling |= AVERAGE;
        }
        if (token.indexOf("instantaneous") != -1) {
            sampling |= INSTANTANEOUS;
        }
        if (token.indexOf("minimum") != -1) {
            sampling |= MINIMUM;
        }
        if (token.indexOf("maximum") != -1) {
            sampling |= MAXIMUM;
        }
        return sampling;
    }

    /**
     * A colon makes a Range split at the first colon, so "32:212" gives min "32" and max "212",
     * and either side may be empty. Otherwise comma-separated items form an Enumerated, with empty
     * items dropped: ",a,,b" gives {"a", "b"}.
     */
    private ValueSpecification parseValuesSupported(String token) throws Exception {
        int i;
        String min = null;
        String max = null;
        if ((i = token.indexOf(":")) != -1) {
            min = token.substring(0, i);
            max = token.substring(i + 1);
            return new Range(min, max);
        } else {
            Vector val = new Vector();
            StringTokenizer st = new StringTokenizer(token, ",");
            while (st.hasMoreTokens()) {
                val.addElement(st.nextToken());
            }
            String[] vals = (String[]) val.toArray(new String[val.size()]);
            return new Enumerated(vals);
        }
    }

    /**
     * Flags print in this fixed order whatever order the input used, and the ASYNCHRONOUS bit is
     * not listed. valuesSupported must be set before calling, because toString is called on it.
     */
    public String toString() {
        StringBuffer bf = new StringBuffer();
        bf.append("VariableConfiguration: ");
        bf.append("\n variable name: ");
        bf.append(variableName);
        bf.append("\n actions supported: ");
        bf.append((actionsSupported & UDP) != 0 ? "UDP " : "");
        bf.append((actionsSupported & TRAP) != 0 ? "TRAP " : "");
        bf.append((actionsSupported & SHUTDOWN) != 0 ? "SHUTDOWN " : "");
        bf.append((actionsSupported & POWER_OFF_DRIVE) != 0 ? "POWER OFF DRIVE " : "");
        bf.append((actionsSupported & EMAIL) != 0 ? "EMAIL " : "");
        bf.append((actionsSupported & LOG) != 0 ? "LOG " : "");
        bf.append("\n frequency types supported: ");
        bf.append((frequencyTypesSupported & SECONDS) != 0 ? "SECONDS " : "");
        bf.append((frequencyTypesSupported & MINUTES) != 0 ? "MINUTES " : "");
        bf.append((frequencyTypesSupported & HOURS) != 0 ? "HOURS " : "");
        bf.append((frequencyTypesSupported & DAYS) != 0 ? "DAYS " : "");
        bf.append((frequencyTypesSupported & WEEKS) != 0 ? "WEEKS " : "");
        bf.append((frequencyTypesSupported & MONTHS) != 0 ? "MONTHS " : "");
        bf.append("\n trigger types supported: ");
        bf.append((triggerTypesSupported & VALUE_CHANGES) != 0 ? "VALUE CHANGE " : "");
        bf.append((triggerTypesSupported & SINGLE_VALUE) != 0 ? "SINGLE VALUE " : "");
        bf.append((triggerTypesSupported & INTERVAL) != 0 ? "INTERVAL " : "");
        bf.append("\n sampling types supported: ");
        bf.append((samplingSupported & AVERAGE) != 0 ? "AVERAGE " : "");
        bf.append((samplingSupported & INSTANTANEOUS) != 0 ? "INSTANTANEOUS " : "");
        bf.append((samplingSupported & MINIMUM) != 0 ? "MINIMUM " : "");
        bf.append((samplingSupported & MAXIMUM) != 0 ? "MAXIMUM " : "");
        bf.append("\n frequency supported: ");
        bf.append(frequencySupported);
        bf.append("\n triggers supported: ");
        bf.append(triggersSupported);
        bf.append("\n units supported: ");
        bf.append(unitSupported);
        bf.append("\n values supported: ");
        bf.append(valuesSupported.toString());

        return bf.toString();
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public void setActionsSupported(int actionsSupported) {
        this.actionsSupported = actionsSupported;
    }

    public void setFrequencySupported(boolean frequencySupported) {
        this.frequencySupported = frequencySupported;
    }

    public void setFrequencyTypesSupported(int frequencyTypesSupported) {
        this.frequencyTypesSupported = frequencyTypesSupported;
    }

    public void setSamplingSupported(int samplingSupported) {
        this.samplingSupported = samplingSupported;
    }

    public void setTriggerTypesSupported(int triggerTypesSupported) {
        this.triggerTypesSupported = triggerTypesSupported;
    }

    public void setTriggersSupported(boolean triggersSupported) {
        this.triggersSupported = triggersSupported;
    }

    public void setUnitSupported(String unitSupported) {
        this.unitSupported = unitSupported;
    }

    public void setValuesSupported(ValueSpecification valuesSupported) {
        this.valuesSupported = valuesSupported;
    }
}
