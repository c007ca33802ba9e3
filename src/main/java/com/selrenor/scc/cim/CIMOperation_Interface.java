package com.selrenor.scc.cim;

import java.awt.Component;

import org.sblim.wbem.client.CIMClient;

/**
 * Defines the common interface for CIM package operations. Operations
 * implementing this interface will have an execute and retrieve exception
 * method.
 *
 */
public interface CIMOperation_Interface
{
	/**
	 * executes the CIM operation
	 * @param masterComponent  Which component "runs" this CIMOp
	 * @param CIMC The CIM client to run.
	 * @return true on success, false on error
	 */
	public boolean execute(Component masterComponent, CIMClient CIMC);

	/**
	 * Obtains the exception that occurred during the operation.
	 * @return Exception that occurred during operation traversal
	 */
	public Exception getException();

	/**
	 * Causes the operation to yield a message regarding its operation.
	 * The returned string is use for logging and UI status updates.
	 * @return short string describing this operation.
	 */
	public String getCIMOperationDescription();
}
