/*
 * Describes a preset for one named variable: an optional frequency and a list of named action
 * triggers. loadString parses an XML string with the Xerces-based parser from XMLUtils, takes the
 * document element and passes it to parseVariablePreset. That method builds the Frequency and
 * PresetTrigger objects through MonitorEntryBean's parse helpers. findTrigger then locates a
 * trigger by equality, optionally scoped to this preset's variable.
 */
package com.selrenor.Hardware_API.beans;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VariablePreset
	implements StringLoadable
{
	private String variable;
	private Frequency frequency;
	private PresetTrigger[] triggers;

	public void setFrequency(Frequency frequency)
	{
		this.frequency = frequency;
	}

	public Frequency getFrequency()
	{
		return this.frequency;
	}

	public void setVariable(String variable)
	{
		this.variable = variable;
	}

	public String getVariable()
	{
		return this.variable;
	}

	public void setTriggers(PresetTrigger[] triggers)
	{
		this.triggers = triggers;
	}

	public PresetTrigger[] getTriggers()
	{
		return this.triggers;
	}

	/**
	 * True only when the variable name matches and an equal trigger is present.
	 */
	public boolean findTrigger(String variableName, ActionTriggerBean triggerBean)
	{
		if (this.variable.equals(variableName))
			return findTrigger(triggerBean) != -1;
		return false;
	}

	/**
	 * Linear scan using ActionTriggerBean.equals; returns the first matching index, or -1 when
	 * nothing matches or the array is empty.
	 */
	public int findTrigger(ActionTriggerBean triggerBean)
	{
		int i = this.triggers.length;
		for (int j = 0; j < i; j++)
			if (this.triggers[j].trigger.equals(triggerBean))
				return j;
		return -1;
	}

	public void loadString(String xml)
		throws Exception
	{
		InputSource source = new InputSource(new StringReader(xml));

		XMLUtils.MyParser parser = new XMLUtils.MyParser();
		parser.setValidation(false);
		parser.setValidationSchemaFullChecking(false);

		XMLUtils.MyErrorHandler handler = new XMLUtils.MyErrorHandler();
		parser.setErrorHandler(handler);
		parser.setCreateEntityReferenceNodes(false);
		parser.setLocale(UserLocale.getInstance().getCurrentLocale());

		// Parser exceptions are rethrown as a plain Exception carrying only the original message.
		boolean failed = false;
		String message = null;
		try {
			parser.parse(source);
		} catch (Exception e) {
			message = e.getMessage();
			failed = true;
		}
		if (failed) {
			throw new Exception(message);
		}
		// Errors reported to the handler without an exception still abort loading, with a
		// localized message.
		if (handler.getSawErrors()) {
			throw new Exception(ApplicationMessages.getString("VariablePreset.parsingError"));
		}

		org.w3c.dom.Document document = parser.getDocument();
		NodeList childNodes = document.getChildNodes();
		Element element = null;
		int length = childNodes.getLength();
		// Node type 1 is ELEMENT_NODE; the loop keeps the last element child of the document,
		// which for well-formed XML is the root element.
		for (int i = 0; i < length; i++)
		{
			if (childNodes.item(i).getNodeType() != 1)
				continue;
			element = (Element)childNodes.item(i);
		}
		parseVariablePreset(element);
	}

	public void parseVariablePreset(Element element)
		throws Exception
	{
		Vector presetTriggers = new Vector();
		// getElementsByTagName searches all descendants, so nested matches count too; only the
		// first frequency element is used.
		NodeList triggerNodes = element.getElementsByTagName("preset-trigger");
		NodeList frequencyNodes = element.getElementsByTagName("frequency");
		if (frequencyNodes.getLength() > 0)
			setFrequency(MonitorEntryBean.parseFrequencyElement((Element)frequencyNodes.item(0)));
		int i = triggerNodes.getLength();
		for (int j = 0; j < i; j++)
		{
			Element triggerElement = (Element)triggerNodes.item(j);
			NodeList actionTriggerNodes = triggerElement.getElementsByTagName("action-trigger");
			PresetTrigger presetTrigger = new PresetTrigger();
			presetTrigger.name = triggerElement.getAttribute("name");
			// Each preset-trigger contributes only its first action-trigger descendant.
			presetTrigger.trigger = MonitorEntryBean.parseActionTriggerElement((Element)actionTriggerNodes.item(0));
			presetTriggers.addElement(presetTrigger);
		}
		// getAttribute yields an empty string when the attribute is absent.
		setVariable(element.getAttribute("variable"));
		setTriggers((PresetTrigger[])presetTriggers.toArray(new PresetTrigger[presetTriggers.size()]));
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(" - ");
		buffer.append(this.variable);
		buffer.append(" - ");
		int i = this.triggers.length;
		for (int j = 0; j < i; j++)
		{
			buffer.append(this.triggers[j].toString());
			buffer.append(" ");
		}
		return buffer.toString();
	}

	/**
	 * An inner, non-static class, so each instance is tied to the preset that created it, and
	 * equals reads that preset's variable.
	 */
	public class PresetTrigger
	{
		public ActionTriggerBean trigger;
		public String name;

		public PresetTrigger()
		{
		}
		public String toString() { return this.name + " - " + this.trigger; }

		public boolean equals(String variableName, ActionTriggerBean triggerBean)
		{
			return (VariablePreset.this.variable.equals(variableName)) && (this.trigger.equals(triggerBean));
		}
	}
}
