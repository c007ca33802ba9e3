package com.selrenor.commandline.SrmFailover;

/**
 * A LUN number, with the target and initiator group it is presented through.
 */
public class Number implements java.io.Serializable {
	private java.math.BigDecimal _content;

	private java.lang.String _targetId;

	private java.lang.String _initiatorGroupId;

	/**
	 * Returns the value of field 'content'.
	 * 
	 * @return the value of field 'content'.
	 */
	public java.math.BigDecimal getContent() {
		return this._content;
	}

	/**
	 * Returns the value of field 'initiatorGroupId'.
	 * 
	 * @return the value of field 'initiatorGroupId'.
	 */
	public java.lang.String getInitiatorGroupId() {
		return this._initiatorGroupId;
	}

	/**
	 * Returns the value of field 'targetId'.
	 * 
	 * @return the value of field 'targetId'.
	 */
	public java.lang.String getTargetId() {
		return this._targetId;
	}

	/**
	 * Sets the value of field 'content'.
	 * 
	 * @param content
	 *            the value of field 'content'.
	 */
	public void setContent(java.math.BigDecimal content) {
		this._content = content;
	}

	/**
	 * Sets the value of field 'initiatorGroupId'.
	 * 
	 * @param initiatorGroupId
	 *            the value of field 'initiatorGroupId'.
	 */
	public void setInitiatorGroupId(java.lang.String initiatorGroupId) {
		this._initiatorGroupId = initiatorGroupId;
	}

	/**
	 * Sets the value of field 'targetId'.
	 * 
	 * @param targetId
	 *            the value of field 'targetId'.
	 */
	public void setTargetId(java.lang.String targetId) {
		this._targetId = targetId;
	}

}
