package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/**
 * Receives dialog results: runs the operation carried in a message and keeps listeners for
 * operation-result and problem messages.
 */
public interface DialogDone {

	/**
	 * Cause action to be done based on msg.
	 */
	public void doAction(DbdMessage msg, boolean override);
	/**
	 * register a listener for an operation results msg
	 */
	public void addOpResultListener(systemIdDataModel.Deliver dm);
	/**
	 * remove a listener for an operation results msg
	 */
	public void removeOpResultListener(systemIdDataModel.Deliver dm);
	/**
	 * register a listener for a problem msg
	 */
	public void addProblemListener(systemIdDataModel.Deliver dm);
	/**
	 * remove a listener for a problem msg
	 */
	public void removeProblemListener(systemIdDataModel.Deliver dm);

}
