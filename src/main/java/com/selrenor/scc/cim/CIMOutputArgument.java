package com.selrenor.scc.cim;

import java.util.Iterator;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMValue;

/**
 * Helper methods for interrogating the output of CIM operations,
 * as a general practice, parse the vector of output arguments by comparing names,
 * extracting the metadata and performing an action on the data.
 */
public class CIMOutputArgument
{
	/** Returned by UtilityService to indicate success. */
	public final static int CIM_EXIT_SUPPORTED = 0;

	/** Returned by UtilityService to indicate not allowed or access denied. */
	public final static int CIM_EXIT_NOT_ALLOWED = 155;

	/** Returned by UtilityService to indicate request execution failure. */
	public final static int CIM_EXIT_FAILED = 156;

	/**  Returned by UtilityService to indicate invalid input parameter(s). */
	public final static int CIM_EXIT_ILLEGAL_PARAMETERS = 157;

	/**  Returned by UtilityService to indicate that the output generated so far has not completed */
	public final static int CIM_EXIT_CONTINUES = 158;

	/** Returned by UtilityService to indicate the provider is busy with a previous sequence. */
	public final static int CIM_EXIT_BUSY = 159;

	/** Returned by UtilityService to indicate the context presented with a context request is expired. */
	public final static int CIM_EXIT_CONTEXT_EXPIRED = 160;

	/**
	 * Argument names are matched case-insensitively by the helpers below.
	 */
	public final static String CIM_ARG_NAME_EXITCODE = "ExitCode";
	public final static String CIM_ARG_NAME_OUTPUT = "Output";
	public final static String CIM_ARG_NAME_CONTCONTEXT = "ContinuationContext";

	/**
	 * Analyze a CIM operation result, looking for a known exit code.
	 * @param outputList List of output arguments (e.g. return variables) to analyze.
	 * @return boolean True, if an exit code argument holds one of the known exit codes, false otherwise.
	 */
	public static boolean isNormalExitCode(Vector<CIMArgument> outputList)
{
	// False when there is no ExitCode argument at all.
	boolean returnValue = false;

	Iterator<CIMArgument> listIterator = outputList.iterator();
	while (listIterator.hasNext()==true)
	{
		CIMArgument arg = listIterator.next();
		if (arg.getName().equalsIgnoreCase(CIM_ARG_NAME_EXITCODE)==true)
		{
			// The ExitCode value is assumed to hold an Integer.
			int code = ((Integer) arg.getValue().getValue()).intValue();
			// Failure codes 155 to 157 and codes 159 and 160 count as normal here. Only codes
			// outside 0 and 155 to 160 make the result false.
			if (	( (code == CIMOutputArgument.CIM_EXIT_SUPPORTED)		||
					  (code == CIMOutputArgument.CIM_EXIT_NOT_ALLOWED)		||
					  (code == CIMOutputArgument.CIM_EXIT_FAILED)	 		||
					  (code == CIMOutputArgument.CIM_EXIT_ILLEGAL_PARAMETERS)	||
					  (code == CIMOutputArgument.CIM_EXIT_CONTINUES)	||
					  (code == CIMOutputArgument.CIM_EXIT_BUSY) ||
					  (code == CIMOutputArgument.CIM_EXIT_CONTEXT_EXPIRED) ) )
			{
				returnValue = true;
				// Stops at the first ExitCode argument holding a known code. An ExitCode argument
				// with an unknown code is skipped and the search continues.
				break;
			}
		}
	}

	return returnValue;
}

	/**
	 * Examine output list for command response text.
	 * @param outputList List of output arguments to analyze.
	 * @return String associated with operation output.
	 */
	public static String getCIMArgOutputText(Vector<CIMArgument> outputList)
{
	Iterator<CIMArgument> listIterator = outputList.iterator();
	while (listIterator.hasNext()==true)
	{
		CIMArgument arg = listIterator.next();
		if (arg.getName().equalsIgnoreCase(CIM_ARG_NAME_OUTPUT)==true)
		{
			return(arg.getValue().getValue().toString());
		}
	}

	// An empty string when no Output argument exists, so an exception built from it has an empty
	// message.
	return("");
}


	/**
	 * Examine output list for the command output value.
	 * @param outputList List of output arguments to analyze.
	 * @return CIMValue associated with operation output, or null if there is none.
	 */
	public static CIMValue getCIMArgOutput(Vector<CIMArgument> outputList)
{
	Iterator<CIMArgument> listIterator = outputList.iterator();
	while (listIterator.hasNext())
	{
		CIMArgument arg = listIterator.next();
		if (arg.getName().equalsIgnoreCase(CIM_ARG_NAME_OUTPUT) )
		{
			return arg.getValue();
		}
	}

	return null;
}

	/**
	 * Obtains the exit code.
	 * @param outputList List of output arguments to analyze.
	 * @return A constant defined in <code>CIMOutputArgument</code> indicating operation status.
	 */
	public static int getExitCode(Vector<CIMArgument> outputList)
{
	// When there is no ExitCode argument, the result is CIM_EXIT_SUPPORTED, so a caller checking
	// for CIM_EXIT_CONTINUES treats the output as complete.
	int returnValue = CIMOutputArgument.CIM_EXIT_SUPPORTED;

	Iterator<CIMArgument> listIterator = outputList.iterator();
	while (listIterator.hasNext())
	{
		CIMArgument arg = listIterator.next();
		if (arg.getName().equalsIgnoreCase(CIM_ARG_NAME_EXITCODE))
		{
			returnValue = ((Integer) arg.getValue().getValue()).intValue();
			break;
		}
	}

	return returnValue;
}
}
