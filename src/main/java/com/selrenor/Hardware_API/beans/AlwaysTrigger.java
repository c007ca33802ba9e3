package com.selrenor.Hardware_API.beans;

/**
 * The Class AlwaysTrigger.
 */
public class AlwaysTrigger extends ActionTriggerBean {

	/**
	 * Instantiates a new always trigger.
	 */
	public AlwaysTrigger() {
		// There are no fields of its own, and loadString ignores its argument.
		super();
	}

	/* (non-Javadoc)
	 * @see com.selrenor.Hardware_API.beans.StringLoadable#loadString(java.lang.String)
	 */
	public void loadString(final String element) throws Exception {
	}

}
