// Stand-in for the closed SBLIM CIM client library: a failed CIM operation. It is unchecked, as
// the callers throw it from methods that declare nothing. getMessage() is the error id (such as
// "CIM_ERR_INVALID_PARAMETER"), getDescription() the server's text, and getParams() holds
// "<id>: <description>" for an error the server sent.
package org.sblim.wbem.cim;

public class CIMException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";

	/** The error ids of the DMTF CIM status codes, indexed by code (0 is no error). */
	private static final String[] CODE_IDS = { "CIM_ERR_SUCCESS", CIM_ERR_FAILED, "CIM_ERR_ACCESS_DENIED",
			"CIM_ERR_INVALID_NAMESPACE", "CIM_ERR_INVALID_PARAMETER", "CIM_ERR_INVALID_CLASS", "CIM_ERR_NOT_FOUND",
			"CIM_ERR_NOT_SUPPORTED", "CIM_ERR_CLASS_HAS_CHILDREN", "CIM_ERR_CLASS_HAS_INSTANCES",
			"CIM_ERR_INVALID_SUPERCLASS", "CIM_ERR_ALREADY_EXISTS", "CIM_ERR_NO_SUCH_PROPERTY", "CIM_ERR_TYPE_MISMATCH",
			"CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED", "CIM_ERR_INVALID_QUERY", "CIM_ERR_METHOD_NOT_AVAILABLE",
			"CIM_ERR_METHOD_NOT_FOUND" };

	private final String _description;
	private final Object[] _params;

	public CIMException()
	{
		this(CIM_ERR_FAILED, null, null, null);
	}

	public CIMException(String id)
	{
		this(id, null, null, null);
	}

	public CIMException(String id, String description)
	{
		this(id, description, new Object[] { id + ": " + description }, null);
	}

	public CIMException(String id, String description, Object[] params, Throwable cause)
	{
		super(id, cause);
		_description = description;
		_params = params;
	}

	public String getID()
	{
		return getMessage();
	}

	public String getDescription()
	{
		return _description;
	}

	public Object[] getParams()
	{
		return _params;
	}

	/** The error id for a DMTF CIM status code. */
	public static String getIdForCode(int code)
	{
		return (code >= 0 && code < CODE_IDS.length) ? CODE_IDS[code] : CIM_ERR_FAILED;
	}

	/** The DMTF CIM status code for an error id (1, failed, for an unknown id). */
	public static int getCodeForId(String id)
	{
		for (int i = 1; i < CODE_IDS.length; i++)
		{
			if (CODE_IDS[i].equals(id))
				return i;
		}
		return 1;
	}
}
