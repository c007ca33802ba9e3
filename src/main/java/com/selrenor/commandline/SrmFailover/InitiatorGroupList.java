package com.selrenor.commandline.SrmFailover;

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

	/**
	 * Method getInitiatorGroup.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public InitiatorGroup getInitiatorGroup(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _initiatorGroupList.size()) {
			throw new IndexOutOfBoundsException("getInitiatorGroup: Index value '" + index
					+ "' not in range [0.." + (_initiatorGroupList.size() - 1) + "]");
		}

		return _initiatorGroupList.get(index);
	}

	/**
	 * Method getInitiatorGroupCount.
	 * 
	 * @return the size of this collection
	 */
	public int getInitiatorGroupCount() {
		return this._initiatorGroupList.size();
	}

	public void removeAllInitiatorGroup() {
		_initiatorGroupList.clear();
	}

}
