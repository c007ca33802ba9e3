// Stand-in for the closed SBLIM CIM client library: the CIM server could not be reached or gave
// no CIM answer.
package org.sblim.wbem.cim;

public class CIMTransportException extends CIMException
{
	private static final long serialVersionUID = 1L;

	public CIMTransportException(String description, Throwable cause)
	{
		super(CIM_ERR_FAILED, description, new Object[] { CIM_ERR_FAILED + ": " + description }, cause);
	}
}
