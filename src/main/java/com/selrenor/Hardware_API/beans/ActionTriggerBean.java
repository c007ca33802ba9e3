package com.selrenor.Hardware_API.beans;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Class ActionTriggerBean.
 */
public abstract class ActionTriggerBean implements StringLoadable {

	/** The Constant AVERAGE. */
	public static final int	AVERAGE			= 0;

	/** The Constant INSTANTANEOUS. */
	public static final int	INSTANTANEOUS	= 1;

	/** The Constant MINIMUM. */
	public static final int	MINIMUM			= 2;

	/** The Constant MAXIMUM. */
	public static final int	MAXIMUM			= 3;

	/** The value type. */
	private int							valueType;

	/** The permanent. */
	private boolean					permanent;

	/** The action. */
	private Action					action;

	/**
	 * Gets the value type.
	 * 
	 * @return the value type
	 */
	public int getValueType() {
		return valueType;
	}

	/**
	 * Sets the value type.
	 * 
	 * @param valueType
	 *            the value type
	 */
	public void setValueType(final int valueType) {
		// No check is made that the value is one of AVERAGE, INSTANTANEOUS, MINIMUM or MAXIMUM (0
		// to 3).
		this.valueType = valueType;
	}

	/**
	 * Checks if is permanent.
	 * 
	 * @return true, if is permanent
	 */
	public boolean isPermanent() {
		return permanent;
	}

	/**
	 * Sets the permanent.
	 * 
	 * @param permanent
	 *            the permanent
	 */
	public void setPermanent(final boolean permanent) {
		this.permanent = permanent;
	}

	/**
	 * Gets the action.
	 * 
	 * @return the action
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * Sets the action.
	 * 
	 * @param action
	 *            the action
	 */
	public void setAction(final Action action) {
		this.action = action;
	}

	@Override
	public String toString() {
		String result;

		Document document;

		// The document has an empty namespace and an "action-trigger" root element.
		document = DOMImplementationImpl.getDOMImplementation().createDocument("", "action-trigger", null);
		final Element documentElement = document.getDocumentElement();

		try {
			// Any failure while building the element makes toString return null, so callers must
			// handle null.
			MonitorEntryBean.generateActionTriggerElement(this, documentElement, document);
		} catch (final Exception e) {
			return null;
		}

		final StringWriter stringWriter = new StringWriter();
		MonitorEntryBean.print(document, new PrintWriter(stringWriter));
		result = stringWriter.toString();

		return result;
	}

	/**
	 * Equals.
	 * 
	 * @param bean
	 *            the bean
	 * @return true, if successful
	 */
	public boolean equals(final ActionTriggerBean bean) {
		// This overloads rather than overrides Object.equals, so collections do not use it. A null
		// bean throws. Only the exact class, permanent and valueType are compared; the action is
		// ignored.
		if (!this.getClass().equals(bean.getClass())) {
			return false;
		} else {
			return (permanent == bean.isPermanent() && valueType == bean.getValueType());
		}
	}
}
