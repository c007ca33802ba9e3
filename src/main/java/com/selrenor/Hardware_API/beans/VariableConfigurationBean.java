/*
 * Holds what a monitored hardware variable supports: its unit, allowed values, and the frequency,
 * trigger, action and sampling options. These are filled either through setters or by loadString
 * from one slash-separated line. loadString hands each field's text to a parse helper, which turns
 * keywords into bit masks built from the constants below or into a Range or Enumerated value
 * specification. toString decodes those masks back into readable names for display.
 */
package com.selrenor.Hardware_API.beans;

import java.util.StringTokenizer;
import java.util.Vector;

public class VariableConfigurationBean
	implements StringLoadable
{
	/**
	 * Frequency-type bits, combined with OR into frequencyTypesSupported; each is a distinct power
	 * of two so several can be set at once.
	 */
	public static final int SECONDS = 1;
	public static final int MINUTES = 2;
	public static final int HOURS = 4;
	public static final int DAYS = 8;
	public static final int WEEKS = 16;
	public static final int MONTHS = 32;
	public static final int ASYNCHRONOUS = 64;
	/**
	 * Trigger-type bits for triggerTypesSupported; they reuse the values 1, 2 and 4, so they only
	 * have meaning alongside that field.
	 */
	public static final int VALUE_CHANGES = 1;
	public static final int SINGLE_VALUE = 2;
	public static final int INTERVAL = 4;
	/**
	 * Action bits for actionsSupported.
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
	private String unitSupported;
	private int frequencyTypesSupported;
	private int triggerTypesSupported;
	private int actionsSupported;
	private int samplingSupported;
	private boolean frequencySupported;
	private boolean triggersSupported;
	/**
	 * When set by loadString this is either a Range or an Enumerated list.
	 */
	private ValueSpecification valuesSupported;
	private String variableName;

	public String getUnitSupported()
	{
		return this.unitSupported;
	}

	public int getFrequencyTypesSupported()
	{
		return this.frequencyTypesSupported;
	}

	public int getTriggerTypesSupported()
	{
		return this.triggerTypesSupported;
	}

	public int getActionsSupported()
	{
		return this.actionsSupported;
	}

	public int getSamplingSupported()
	{
		return this.samplingSupported;
	}

	public boolean isFrequencySupported()
	{
		return this.frequencySupported;
	}

	public boolean isTriggersSupported()
	{
		return this.triggersSupported;
	}

	public ValueSpecification getValuesSupported()
	{
		return this.valuesSupported;
	}

	// Fields are separated by '/' in the order: unit, values, frequency types,
	// trigger types, actions, sampling, frequency flag, triggers flag.
	public void loadString(String text) throws Exception
	{
		// StringTokenizer treats consecutive slashes as one and never returns empty tokens, so an
		// empty field shifts every later field down one position.
		StringTokenizer tokenizer = new StringTokenizer(text, "/");
		int i = 0;
		while (tokenizer.hasMoreTokens())
		{
			// The counter i is the field position; a string with fewer than eight fields leaves
			// the remaining fields at their previous values.
			switch (i)
			{
			case 0:
				this.unitSupported = tokenizer.nextToken();
				break;
			case 1:
				this.valuesSupported = parseValuesSupported(tokenizer.nextToken());
				break;
			case 2:
				this.frequencyTypesSupported = parseFreqTypes(tokenizer.nextToken());
				break;
			case 3:
				this.triggerTypesSupported = parseTriggerTypes(tokenizer.nextToken());
				break;
			case 4:
				this.actionsSupported = parseActions(tokenizer.nextToken());
				break;
			case 5:
				this.samplingSupported = parseSampling(tokenizer.nextToken());
				break;
			case 6:
				// Boolean.valueOf gives true only for the text true, ignoring case; any other text
				// gives false.
				this.frequencySupported = Boolean.valueOf(tokenizer.nextToken()).booleanValue();
				break;
			case 7:
				this.triggersSupported = Boolean.valueOf(tokenizer.nextToken()).booleanValue();
				break;
			// Tokens after the eighth are read and discarded.
			default:
				tokenizer.nextToken();
			}

			i++;
		}
	}

	/**
	 * Builds the mask by substring search, so the order and separators in the text do not matter;
	 * for example "seconds,hours" sets 1 and 4, giving 5. The keyword daily maps to DAYS, weekly
	 * to WEEKS and monthly to MONTHS.
	 */
	private int parseFreqTypes(String text)
	{
		int i = 0;
		if (text.indexOf("seconds") != -1)
			i |= 1;
		if (text.indexOf("minutes") != -1)
			i |= 2;
		if (text.indexOf("hours") != -1)
			i |= 4;
		if (text.indexOf("daily") != -1)
			i |= 8;
		if (text.indexOf("weekly") != -1)
			i |= 16;
		if (text.indexOf("monthly") != -1)
			i |= 32;
		if (text.indexOf("asynchronous") != -1)
			i |= 64;
		return i;
	}

	/**
	 * Same substring scheme: changes sets VALUE_CHANGES, single sets SINGLE_VALUE and interval
	 * sets INTERVAL, so "single,interval" gives 2 | 4 = 6.
	 */
	private int parseTriggerTypes(String text)
	{
		int i = 0;
		if (text.indexOf("changes") != -1)
			i |= 1;
		if (text.indexOf("single") != -1)
			i |= 2;
		if (text.indexOf("interval") != -1)
			i |= 4;
		return i;
	}

	/**
	 * Same scheme for actions: "udp,log" gives 1 | 16 = 17. Because matching is by substring, a
	 * keyword found anywhere inside the text sets its bit.
	 */
	private int parseActions(String text)
	{
		int i = 0;
		if (text.indexOf("udp") != -1)
			i |= 1;
		if (text.indexOf("trap") != -1)
			i |= 2;
		if (text.indexOf("shutdown") != -1)
			i |= 4;
		if (text.indexOf("power-off-drive") != -1)
			i |= 32;
		if (text.indexOf("email") != -1)
			i |= 8;
		if (text.indexOf("log") != -1)
			i |= 16;
		return i;
	}

	/**
	 * Same scheme for sampling: "average,maximum" gives 1 | 8 = 9.
	 */
	private int parseSampling(String text)
	{
		int i = 0;
		if (text.indexOf("average") != -1)
			i |= 1;
		if (text.indexOf("instantaneous") != -1)
			i |= 2;
		if (text.indexOf("minimum") != -1)
			i |= 4;
		if (text.indexOf("maximum") != -1)
			i |= 8;
		return i;
	}

	// "low:high" gives a range, otherwise a comma separated list of values.
	private ValueSpecification parseValuesSupported(String text)
		throws Exception
	{
		// Splits at the first colon only, so "0:100" becomes Range("0","100"), and for "a:b:c" the
		// end is "b:c".
		int index;
		if ((index = text.indexOf(":")) != -1)
		{
			String start = text.substring(0, index);
			String end = text.substring(index + 1);
			return new Range(start, end);
		}
		// Without a colon, "on,off" becomes an Enumerated of two strings; empty pieces between
		// commas are dropped by the tokenizer.
		Vector values = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(text, ",");
		while (tokenizer.hasMoreTokens())
			values.addElement(tokenizer.nextToken());
		int count = values.size();
		String[] valueArray = (String[])values.toArray(new String[count]);
		return new Enumerated(valueArray);
	}

	/**
	 * Lists the names of the set bits for each mask, each name followed by a space, then the two
	 * flags, the unit and the values on labeled lines; valuesSupported is rendered by its own
	 * toString.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("VariableConfiguration: ");
		buffer.append("\n variable name: ");
		buffer.append(this.variableName);
		buffer.append("\n actions supported: ");
		buffer.append((this.actionsSupported & 0x1) != 0 ? "UDP " : "");
		buffer.append((this.actionsSupported & 0x2) != 0 ? "TRAP " : "");
		buffer.append((this.actionsSupported & 0x4) != 0 ? "SHUTDOWN " : "");
		buffer.append((this.actionsSupported & 0x20) != 0 ? "POWER OFF DRIVE " : "");
		buffer.append((this.actionsSupported & 0x8) != 0 ? "EMAIL " : "");
		buffer.append((this.actionsSupported & 0x10) != 0 ? "LOG " : "");
		buffer.append("\n frequency types supported: ");
		buffer.append((this.frequencyTypesSupported & 0x1) != 0 ? "SECONDS " : "");
		buffer.append((this.frequencyTypesSupported & 0x2) != 0 ? "MINUTES " : "");
		buffer.append((this.frequencyTypesSupported & 0x4) != 0 ? "HOURS " : "");
		buffer.append((this.frequencyTypesSupported & 0x8) != 0 ? "DAYS " : "");
		buffer.append((this.frequencyTypesSupported & 0x10) != 0 ? "WEEKS " : "");
		buffer.append((this.frequencyTypesSupported & 0x20) != 0 ? "MONTHS " : "");
		buffer.append("\n trigger types supported: ");
		buffer.append((this.triggerTypesSupported & 0x1) != 0 ? "VALUE CHANGE " : "");
		buffer.append((this.triggerTypesSupported & 0x2) != 0 ? "SINGLE VALUE " : "");
		buffer.append((this.triggerTypesSupported & 0x4) != 0 ? "INTERVAL " : "");
		buffer.append("\n sampling types supported: ");
		buffer.append((this.samplingSupported & 0x1) != 0 ? "AVERAGE " : "");
		buffer.append((this.samplingSupported & 0x2) != 0 ? "INSTANTANEOUS " : "");
		buffer.append((this.samplingSupported & 0x4) != 0 ? "MINIMUM " : "");
		buffer.append((this.samplingSupported & 0x8) != 0 ? "MAXIMUM " : "");
		buffer.append("\n frequency supported: ");
		buffer.append(this.frequencySupported);
		buffer.append("\n triggers supported: ");
		buffer.append(this.triggersSupported);
		buffer.append("\n units supported: ");
		buffer.append(this.unitSupported);
		buffer.append("\n values supported: ");
		buffer.append(this.valuesSupported);

		return buffer.toString();
	}

	public String getVariableName()
	{
		return this.variableName;
	}

	public void setVariableName(String variableName)
	{
		this.variableName = variableName;
	}

	/**
	 * Setters store the masks and flags exactly as given; no bits are checked against the
	 * constants.
	 */
	public void setActionsSupported(int actionsSupported)
	{
		this.actionsSupported = actionsSupported;
	}

	public void setFrequencySupported(boolean frequencySupported)
	{
		this.frequencySupported = frequencySupported;
	}

	public void setFrequencyTypesSupported(int frequencyTypesSupported)
	{
		this.frequencyTypesSupported = frequencyTypesSupported;
	}

	public void setSamplingSupported(int samplingSupported)
	{
		this.samplingSupported = samplingSupported;
	}

	public void setTriggerTypesSupported(int triggerTypesSupported)
	{
		this.triggerTypesSupported = triggerTypesSupported;
	}

	public void setTriggersSupported(boolean triggersSupported)
	{
		this.triggersSupported = triggersSupported;
	}

	public void setUnitSupported(String unitSupported)
	{
		this.unitSupported = unitSupported;
	}

	public void setValuesSupported(ValueSpecification valuesSupported)
	{
		this.valuesSupported = valuesSupported;
	}
}
