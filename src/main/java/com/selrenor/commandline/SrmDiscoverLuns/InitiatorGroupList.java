package com.selrenor.commandline.SrmDiscoverLuns;

/**
 * The InitiatorGroup list is created in the constructor and never replaced, so it is never
 * null.
 */
public class InitiatorGroupList implements java.io.Serializable {
	private java.util.Vector<InitiatorGroup> _initiatorGroupList;

	public InitiatorGroupList() {
		super();
		_initiatorGroupList = new java.util.Vector<InitiatorGroup>();
	}

	public void addInitiatorGroup(InitiatorGroup vInitiatorGroup) throws java.lang.IndexOutOfBoundsException {
		_initiatorGroupList.addElement(vInitiatorGroup);
	}

	/**
	 * Method getInitiatorGroup.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public InitiatorGroup[] getInitiatorGroup() {
		InitiatorGroup[] array = new InitiatorGroup[0];
		return this._initiatorGroupList.toArray(array);
	}

	public void removeAllInitiatorGroup() {
		_initiatorGroupList.clear();
	}

}
