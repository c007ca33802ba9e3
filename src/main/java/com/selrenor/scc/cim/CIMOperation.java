/*
 * Wraps remote CIM calls in operation objects that run behind a progress dialog. The operations
 * create snapshots, look up volume paths, controlling servers, volume sets, clustering details and
 * host jobs, and read, save, delete and test the directory account settings. Static factory
 * methods build each operation, and the caller then passes a component and an open CIMClient to
 * execute. Each execute method records any failure in _exception and closes the client in a
 * finally block, so one client serves one execute call. Results are read afterwards through
 * getters, and the helpers share one namespace and a first-instance method invoker.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMSimpleDateTime;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;
import org.sblim.wbem.client.CIMClient;

public class CIMOperation
{
	/**
	 * Placeholder description. Snapshot creation compares each description to it with equals and
	 * swaps in a default localized description, so callers pass this exact string to have the text
	 * filled in. Since the value comes from the message bundle, it only matches strings taken from
	 * this constant or from the same bundle entry.
	 */
	public static final String DESCRIPTION_WILL_BE_ASSIGNED = ApplicationMessages.getString("CIMOperation.descriptionWillBeAssigned"); //$NON-NLS-1$

	/**
	 * Namespace used for every CIMObjectPath built in this class; class names such as
	 * LHN_StorageVolume are looked up inside it.
	 */
	private static final String strNAMESPACE = "/root/cimv2"; //$NON-NLS-1$
	/**
	 * Class whose first instance receives both snapshot creation methods, CreateVSSReplicas and
	 * CreateQuiescedReplicas.
	 */
	private static final String strHOST_STORAGE_CONFIGURATION_SERVICE = "LHN_HostStorageConfigurationService"; //$NON-NLS-1$
	/**
	 * 15 * 60 * 1000 = 900000. The snapshot, volume set and clustering operations pass it to
	 * GUIProgressDialog.Create, where the shorter lookups pass false instead.
	 */
	private static final int iFIFTEEN_MINUTES_IN_MILLISECONDS = 15 * 60 * 1000; // 15 minutes, in milliseconds...

	/**
	 * createSnapshot2 sends the ordinal of this type as the QuiesceApp argument, so the first
	 * constant goes out as 0 and the second as 1, and reordering the constants changes what the
	 * server receives. The controlling server lookup maps a ManagedType of 0 back to the first
	 * constant and any other value to the second.
	 */
	public enum Type
	{
		VSS,
		VMware
	}

	/**
	 * Closes the client if one was given and discards any exception from close. This keeps the
	 * finally blocks in the execute methods from throwing after the operation's result has already
	 * been recorded.
	 */
	private static void closeCimClient(CIMClient cimClient)
	{
		try
		{
			if (null != cimClient)
			{
				cimClient.close();
			}
		}
		catch (Exception x)
		{
		}
	}

	/**
	 * Reads the method's return code and turns only code 6 into the writer operation message; any
	 * other code gives null. A return value that is not an UnsignedInt32, or a null cimValue,
	 * lands in the catch, prints the stack and also gives null. The snapshot getCimException lets
	 * 6 through as success, so this second check is what raises the CIMOperationProblem for that
	 * code.
	 */
	private static String getCimProblem(CIMValue cimValue)
	{
		try
		{
			UnsignedInt32 uint32 = (UnsignedInt32) cimValue.getValue();
			if (uint32.longValue() != 6)
			{
				return null;
			}
			return ApplicationMessages.getString("CIMOperation.writerOperationError"); //$NON-NLS-1$
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the text of the first output argument with the given name whose value is non-null,
	 * converted with toString. Entries that are not CIMArgument are skipped. A null name, a null
	 * vector or no match all give null. getCimException uses this to pull VssErrorDetail and then
	 * ErrorDetail.
	 */
	private static String getError(String argumentName, Vector<?> vecCimArguments)
	{
		if ((null == argumentName) || (null == vecCimArguments))
		{
			return null;
		}
		for (Object obj : vecCimArguments)
		{
			if (obj instanceof CIMArgument)
			{
				CIMArgument cimArgument = (CIMArgument) obj;
				if (argumentName.equals(cimArgument.getName()))
				{
					CIMValue cimValue = cimArgument.getValue();
					if ((null != cimValue) && (null != cimValue.getValue()))
					{
						return cimValue.getValue().toString();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Single-volume form that wraps the three values into one-element lists and delegates, so the
	 * list version handles the permission check and construction.
	 */
	public static CIMOperation_Interface newSnapshot(systemIdDataModel model, String volumeToSnapshot, String snapshotName, String snapshotDescription, boolean b90Capable) throws Exception
	{
		List<String> lstVolumeToSnapshot = new ArrayList<String>();
		List<String> lstSnapshotName = new ArrayList<String>();
		List<String> lstSnapshotDescription = new ArrayList<String>();
		lstVolumeToSnapshot.add(volumeToSnapshot);
		lstSnapshotName.add(snapshotName);
		lstSnapshotDescription.add(snapshotDescription);
		return newSnapshot(model, lstVolumeToSnapshot, lstSnapshotName, lstSnapshotDescription, b90Capable);
	}

	/**
	 * Throws a localized exception when the model's permission check for 2 fails, before any
	 * operation object is built. The three lists are read in parallel by index, so the name and
	 * description lists need at least as many entries as the volume list.
	 */
	public static CIMOperation_Interface newSnapshot(systemIdDataModel model, List<String> lstVolumeToSnapshot, List<String> lstSnapshotName, List<String> lstSnapshotDescription, boolean b90Capable) throws Exception
	{
		if (!model.havePermissionFor(2))
		{
			throw new Exception(ApplicationMessages.getString("CIMOperation.noPermissionError")); //$NON-NLS-1$
		}
		return new CIM_NewSnapshot(model, lstVolumeToSnapshot, lstSnapshotName, lstSnapshotDescription, b90Capable);
	}

	/**
	 * Single-volume form of newSnapshot2. It builds one-element lists for each per-volume value,
	 * boxing bInheritAccess, and delegates; type and bWait stay scalar because they apply to the
	 * whole request.
	 */
	public static CIMOperation_Interface newSnapshot2(systemIdDataModel model, String volumeToSnapshot, String snapshotName, String snapshotDescription,
														boolean bInheritAccess, Type type, String otherVolumeInfo, boolean bWait) throws Exception
	{
		List<String> lstVolumeToSnapshot = new ArrayList<String>();
		List<String> lstOtherVolumeInfo = new ArrayList<String>();
		List<String> lstSnapshotName = new ArrayList<String>();
		List<String> lstSnapshotDescription = new ArrayList<String>();
		List<Boolean> lstInheritAccesses = new ArrayList<Boolean>();
		lstVolumeToSnapshot.add(volumeToSnapshot);
		lstOtherVolumeInfo.add(otherVolumeInfo);
		lstSnapshotName.add(snapshotName);
		lstSnapshotDescription.add(snapshotDescription);
		lstInheritAccesses.add(bInheritAccess);
		return newSnapshot2(model, lstVolumeToSnapshot, lstSnapshotName, lstSnapshotDescription, lstInheritAccesses, type, lstOtherVolumeInfo, bWait);
	}

	/**
	 * Applies the same permission gate as newSnapshot, then builds the CreateQuiescedReplicas
	 * variant. That constructor throws a RuntimeException when the model's global object does not
	 * report canDo95Stuff, so this call can still fail after the permission check passes.
	 */
	public static CIMOperation_Interface newSnapshot2(systemIdDataModel model, List<String> lstVolumeToSnapshot, List<String> lstSnapshotName, List<String> lstSnapshotDescription,
														List<Boolean> lstInheritAccesses, Type type, List<String> lstOtherVolumeInfo, boolean bWait) throws Exception
	{
		if (!model.havePermissionFor(2))
		{
			throw new Exception(ApplicationMessages.getString("CIMOperation.noPermissionError")); //$NON-NLS-1$
		}
		return new CIM_NewSnapshot(model, lstVolumeToSnapshot, lstSnapshotName, lstSnapshotDescription, lstInheritAccesses, type, lstOtherVolumeInfo, bWait);
	}

	/**
	 * Enumerates instance names of className in the shared namespace and invokes methodName on the
	 * first name returned; any further names are ignored. A null or empty enumeration raises an
	 * exception with the noObjectError message. The returned CIMValue holds the method's return
	 * code, and callers read output arguments from outParams after this returns.
	 */
	private static CIMValue invokeMethodOnFirstInstance(CIMClient cimClient, String className, String methodName, Vector<CIMArgument> inParams, Vector<CIMArgument> outParams)
																														throws Exception
	{
		CIMObjectPath cop = new CIMObjectPath(className, strNAMESPACE);
		Enumeration<?> names = cimClient.enumerateInstanceNames(cop);
		if ((null == names) || !names.hasMoreElements())
		{
			throw new Exception(ApplicationMessages.getString("CIM_NewSnapshot.noObjectError")); //$NON-NLS-1$
		}
		return cimClient.invokeMethod((CIMObjectPath) names.nextElement(), methodName, inParams, outParams);
	}

	/**
	 * Scans every LHN_StorageVolume instance for one whose ElementName equals the given name
	 * exactly, case-sensitively, and returns the first match's object path. Instances with a
	 * missing property or a non-String value are skipped. No match ends in a RuntimeException with
	 * the UnableToAcquireVolume message rather than a null return.
	 */
	private static CIMObjectPath getStorageVolumePath(CIMClient cimClient, String strNameOfTheCandidate)
	{
		Enumeration<?> enumStorageVolumes = cimClient.enumerateInstances(new CIMObjectPath("LHN_StorageVolume", strNAMESPACE)); //$NON-NLS-1$
		if (null != enumStorageVolumes)
		{
			while (enumStorageVolumes.hasMoreElements())
			{
				CIMInstance cimInstance = (CIMInstance) enumStorageVolumes.nextElement();
				if (null != cimInstance)
				{
					CIMProperty cimProperty = cimInstance.getProperty("ElementName"); //$NON-NLS-1$
					if (null != cimProperty)
					{
						CIMValue cimValue = cimProperty.getValue();
						if (null != cimValue)
						{
							Object obj = cimValue.getValue();
							if ((obj instanceof String) && ((String) obj).equals(strNameOfTheCandidate))
							{
								return cimInstance.getObjectPath();
							}
						}
					}
				}
			}
		}
		throw new RuntimeException(ApplicationMessages.getString("CIMOperation.UnableToAcquireVolume")); //$NON-NLS-1$
	}

	/**
	 * Checks for major version 8 and minor version 1 by splitting on dots and parsing the first
	 * two tokens; later tokens are ignored. "8.1" and "8.1.7" give true. "8" gets minor "0" and
	 * gives false, and "8.10" also gives false. Null, an empty string or a non-numeric part such
	 * as "8.x" give false.
	 */
	static public boolean isVersion81(String strVersionString)
	{
		if (null == strVersionString)
		{
			return false;
		}

		StringTokenizer st = new StringTokenizer(strVersionString, "."); //$NON-NLS-1$
		if (0 == st.countTokens())
		{
			return false;
		}

		String majorVersion = st.nextToken();
		// A version with no minor part defaults to "0", so parseInt below still succeeds.
		String minorVersion = st.hasMoreElements() ? st.nextToken() : "0"; //$NON-NLS-1$

		try
		{
			int iMajorVersion = Integer.parseInt(majorVersion);
			int iMinorVersion = Integer.parseInt(minorVersion);
			if (8 != iMajorVersion)
			{
				return false;
			}
			if (1 == iMinorVersion)
			{
				return true;
			}
			return false;
		}
		catch (NumberFormatException nfEx)
		{
			return false;
		}
	}

	/**
	 * Only the major number counts here: "9", "9.0" and "12.3" give true, and "8.9" gives false.
	 * Because the minor token is never parsed, "9.x" still gives true, whereas is95Capable returns
	 * false for it.
	 */
	static public boolean is90Capable(String strVersionString)
	{
		if (null == strVersionString)
		{
			return false;
		}

		StringTokenizer st = new StringTokenizer(strVersionString, "."); //$NON-NLS-1$
		if (0 == st.countTokens())
		{
			return false;
		}

		String majorVersion = st.nextToken();

		try
		{
			int iMajorVersion = Integer.parseInt(majorVersion);
			if (9 <= iMajorVersion)
			{
				return true;
			}
			return false;
		}
		catch (NumberFormatException nfEx)
		{
			return false;
		}
	}

	/**
	 * True for major 9 with minor at least 5, or for any major above 9. "9.5" and "9.12" give
	 * true; "9.4" gives false, and so does "9" because its minor defaults to "0"; "10" gives true.
	 * A non-numeric minor token, as in "10.b", makes parseInt throw, so the result is false even
	 * when the major is above 9.
	 */
	static public boolean is95Capable(String strVersionString)
	{
		if (null == strVersionString)
		{
			return false;
		}

		StringTokenizer st = new StringTokenizer(strVersionString, "."); //$NON-NLS-1$
		if (0 == st.countTokens())
		{
			return false;
		}

		String majorVersion = st.nextToken();
		String minorVersion = st.hasMoreElements() ? st.nextToken() : "0"; //$NON-NLS-1$

		try
		{
			int iMajorVersion = Integer.parseInt(majorVersion);
			int iMinorVersion = Integer.parseInt(minorVersion);
			if (9 > iMajorVersion)
			{
				return false;
			}
			if (9 == iMajorVersion)
			{
				if (5 <= iMinorVersion)
				{
					return true;
				}
				return false;
			}
			return true;
		}
		catch (NumberFormatException nfEx)
		{
			return false;
		}
	}

	/**
	 * Returns a fresh clustering lookup; its version checks report false until execute has stored
	 * the clustering information.
	 */
	static public GetClusteringInformation_CIMOperation_Interface getClusteringInformation_CIMOperation_Interface()
	{
		return new CIM_GetClusteringInformation();
	}

	/**
	 * Variant seeded with an empty volume wrapper. Before execute runs,
	 * isVolumeToSnapshotKnownByApplicationServer reports true and the getters return empty lists.
	 * execute replaces the wrapper with the lookup result, which may be null.
	 */
	static public GetVolumeSetInformation_CIMOperation_Interface getDefaultVolumeSetInformation_CIMOperation_Interface(systemIdDataModel model, String strVolumeToCheck)
	{
		return new CIM_GetVolumeSetInformation(model, strVolumeToCheck, new CIM_GetVolumeSetInformation.VolumeWrapper(new ArrayList<>(), new ArrayList<>()));
	}

	/**
	 * Variant with no starting wrapper: until execute stores a result,
	 * isVolumeToSnapshotKnownByApplicationServer reports false.
	 */
	static public GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInformation_CIMOperation_Interface(systemIdDataModel model, String strVolumeToCheck)
	{
		return new CIM_GetVolumeSetInformation(model, strVolumeToCheck);
	}

	/**
	 * Left-pads to 16 characters with zeros, so "1a" becomes "000000000000001a". A source longer
	 * than 16 gives a negative count, the loop in getZeros never runs, and the string is returned
	 * unchanged.
	 */
	private static String addZeros(String source)
	{
		return getZeros(16 - source.length()) + source;
	}

	/**
	 * Builds a run of numberOfZeros "0" characters; zero or a negative count yields an empty
	 * string.
	 */
	private static String getZeros(int numberOfZeros)
	{
		StringBuilder zeroStringBuilder = new StringBuilder();
		for (int i = 0; i < numberOfZeros; i++)
		{
			zeroStringBuilder.append("0");
		}
		return zeroStringBuilder.toString();
	}

	/**
	 * Builds the serial-number string that is matched against the Name property of
	 * LHN_HostStorageVolume instances. It is the hex string from getMD5 followed by the volume id
	 * in hex, padded to 16 digits; an id hex of "2f" gives the tail "000000000000002f". The volume
	 * found by name is cast to VolumeStack. extractVolumeId reads the last 16 digits of this form
	 * back.
	 */
	private static String getVolumeToSnapshotSerialNumber(systemIdDataModel model, String volumeNameToSnapshot)
	{
		VolumeStack volumeToSnapshot = (VolumeStack) model.getGlobal().getVolume(new Name(volumeNameToSnapshot));
		String volumeIdInHex = volumeToSnapshot.getId().toHexString();
		String md5ForTheClusterInHex = model.getGlobal().getMD5().toHexString();
		String volumeToSnapshotSerialNumber = md5ForTheClusterInHex + addZeros(volumeIdInHex);
		return volumeToSnapshotSerialNumber;
	}

	/**
	 * Holds one LHN_HostConcreteJob as built by getConcreteJobsFromServer. It keeps the job's
	 * first volume and first snapshot, plus parallel lists that pair further volumes with further
	 * snapshots by index. It also keeps the start time, state, error text, progress and
	 * integration kind. The lists are stored as given, not copied.
	 */
	public static class ConcreteJobFromServer
	{
		public static final String OPERATION_SUCCEEDED = "Operation succeeded."; // language independent code buddy... //$NON-NLS-1$ // $codepro.audit.disable com.instantiations.assist.eclipse.analysis.avoidStringConstant
		public static final int JOB_RUNNING = 4; // language independent code buddy...

		public enum ApplicationIntegration
		{
			VSS,
			VMware
		}

		private final String _strVolumeName;
		private final String _strAssociatedSnapshotName;
		private final List<String> _lstAssociatedVolumeNames;
		private final List<String> _lstAssociatedSnapshotNames;
		private final Calendar _startCalendar;
		private final int _iJobState;
		private final String _strExitDescription;
		private final int _iPercentComplete;
		private ApplicationIntegration _enumApplicationIntegration;

		public ConcreteJobFromServer(String strVolumeName, String strAssociatedSnapshotName, List<String> lstAssociatedVolumeNames, List<String> lstAssociatedSnapshotNames,
										Calendar startCalendar, int iJobState, String strExitDescription, int iPercentComplete, ApplicationIntegration appIntegration)
		{
			_strVolumeName = strVolumeName;
			_strAssociatedSnapshotName = strAssociatedSnapshotName;
			_lstAssociatedVolumeNames = lstAssociatedVolumeNames;
			_lstAssociatedSnapshotNames = lstAssociatedSnapshotNames;
			_startCalendar = startCalendar;
			_iJobState = iJobState;
			_strExitDescription = strExitDescription;
			_iPercentComplete = iPercentComplete;
			_enumApplicationIntegration = appIntegration;
		}

		public String getVolumeName()
		{
			return _strVolumeName;
		}

		public String getAssociatedSnapshotName()
		{
			return _strAssociatedSnapshotName;
		}

		public List<String> getAssociatedVolumeNames()
		{
			return _lstAssociatedVolumeNames;
		}

		public List<String> getAssociatedSnapshotNames()
		{
			return _lstAssociatedSnapshotNames;
		}

		public Calendar getStartCalendar()
		{
			return _startCalendar;
		}

		public int getJobState()
		{
			return _iJobState;
		}

		public String getExitDescription()
		{
			return _strExitDescription;
		}

		/**
		 * Any state value other than JOB_RUNNING (4) counts as completed, whatever that value
		 * stands for, so a caller that needs the outcome also reads getExitDescription.
		 */
		public boolean hasJobCompleted()
		{
			return _iJobState != JOB_RUNNING;
		}

		public int getPercentComplete()
		{
			return _iPercentComplete;
		}

		public ApplicationIntegration getApplicationIntegration()
		{
			return _enumApplicationIntegration;
		}

		/**
		 * Maps a volume to its snapshot in this job. The primary volume gives the primary
		 * snapshot; otherwise the volume's index in the associated volume list selects the
		 * snapshot at the same index. With volumes [B, C] and snapshots [sB, sC], asking for C
		 * finds index 1 and returns sC. An unknown name returns null, and matching uses equals, so
		 * names are case-sensitive.
		 */
		public String getAssociatedSnapshotName(String strVolumeName)
		{
			if (_strVolumeName.equals(strVolumeName))
			{
				return _strAssociatedSnapshotName;
			}
			int i = 0;
			// The loop leaves i at the first match, or at size() when nothing matched; the test
			// below relies on that.
			for (; i < _lstAssociatedVolumeNames.size(); )
			{
				if (_lstAssociatedVolumeNames.get(i).equals(strVolumeName))
				{
					break;
				}
				++i;
			}
			if (i < _lstAssociatedVolumeNames.size())
			{
				return _lstAssociatedSnapshotNames.get(i);
			}
			return null;
		}

		/**
		 * Jobs are equal when their primary volume names match, regardless of state or snapshots.
		 * List lookups such as contains or indexOf therefore treat two jobs on the same volume as
		 * the same entry.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof ConcreteJobFromServer))
			{
				return false;
			}
			return _strVolumeName.equals(((ConcreteJobFromServer) obj)._strVolumeName);
		}
	}

	/**
	 * Carries a failed CIM return code already mapped to a readable message. It is kept in the
	 * operation's _exception, where callers can tell it apart from a CIMOperationProblem by type.
	 */
	public static class CIMOperationException extends Exception
	{
		private static final long serialVersionUID = -5535142685010646413L;

		public CIMOperationException(String strMessage)
		{
			super(strMessage);
		}
	}

	/**
	 * Thrown when the snapshot call returns code 6. getCimException lets that code through as
	 * success, but getCimProblem maps it to the writer operation message.
	 */
	public static class CIMOperationProblem extends Exception
	{
		private static final long serialVersionUID = -5535152685010646413L;

		public CIMOperationProblem(String strMessage)
		{
			super(strMessage);
		}
	}

	/**
	 * Copies a vector into a new list, dropping null entries, so [a, null, b] becomes [a, b]. Each
	 * element is cast to String, so a non-String element throws ClassCastException. A null vector
	 * gives an empty list.
	 */
	private static List<String> getAsListOfString(Vector<?> vecStrings)
	{
		List<String> lstString = new ArrayList<String>();
		if (null != vecStrings)
		{
			for (int i = 0; i < vecStrings.size(); i++)
			{
				String strIdentifier = (String) vecStrings.get(i);
				if (null != strIdentifier)
				{
					lstString.add(strIdentifier);
				}
			}
		}
		return lstString;
	}

	/**
	 * Common type for operations that are run through execute and then read through getters; it
	 * adds no members of its own.
	 */
	public interface CIMOperation_GetInterface extends CIMOperation_Interface
	{
	}

	/**
	 * Snapshot creation operation. The first constructor selects the CreateVSSReplicas path, which
	 * looks up a host-side identification for each volume. The second selects
	 * CreateQuiescedReplicas, with name-based specs, per-volume inherit flags, the type and the
	 * wait flag. _bUseCreateSnapshot2 fixes the choice at construction.
	 */
	private static class CIM_NewSnapshot extends GUI_Thread implements CIMOperation_Interface
	{
		private final systemIdDataModel _tempSysIdModel;
		private final List<String> _lstVolumesToSnapshot;
		private final List<String> _lstSnapshotNames;
		private final List<String> _lstSnapshotDescriptions;
		/**
		 * Null for the first constructor; only createSnapshot2 reads it.
		 */
		private final List<Boolean> _lstInheritAccesses;
		private final boolean _b90Capable;
		private final boolean _bUseCreateSnapshot2;
		private final Type _type;
		/**
		 * Per-volume extra info, appended to each spec only when _type is the first constant; null
		 * for the first constructor.
		 */
		private final List<String> _lstOtherVolumeInfo;
		private final boolean _bWait;
		/**
		 * Null after a successful run; otherwise holds the failure, or the cancellation exception
		 * set by execute.
		 */
		private Exception _exception;

		/**
		 * Fixes the type to the first constant and the wait flag to true. Neither is used on this
		 * path, because createSnapshot sends no type or wait argument.
		 */
		public CIM_NewSnapshot(systemIdDataModel model, List<String> lstVolumesToSnapshot, List<String> lstSnapshotNames, List<String> lstSnapshotDescriptions, boolean b90Capable)
		{
			_tempSysIdModel = model;
			_lstVolumesToSnapshot = lstVolumesToSnapshot;
			_lstSnapshotNames = lstSnapshotNames;
			_lstSnapshotDescriptions = lstSnapshotDescriptions;
			_lstInheritAccesses = null;
			_b90Capable = b90Capable;
			_bUseCreateSnapshot2 = false;
			_type = Type.VSS;
			_lstOtherVolumeInfo = null;
			_bWait = true;
		}

		/**
		 * Throws a RuntimeException unless the model's global object reports canDo95Stuff; the
		 * check runs before any list is stored. _b90Capable is forced to true here, although only
		 * the CreateVSSReplicas path reads it.
		 */
		public CIM_NewSnapshot(systemIdDataModel model, List<String> lstVolumesToSnapshot, List<String> lstSnapshotNames, List<String> lstSnapshotDescriptions,
								List<Boolean> lstInheritAccesses, Type type, List<String> lstOtherVolumeInfo, boolean bWait)
		{
			_tempSysIdModel = model;
			if (!_tempSysIdModel.getGlobal().canDo95Stuff())
			{
				throw new RuntimeException("This constructor should only be called for SAN/iQ version 9.5 and beyond."); //$NON-NLS-1$
			}
			_lstVolumesToSnapshot = lstVolumesToSnapshot;
			_lstSnapshotNames = lstSnapshotNames;
			_lstSnapshotDescriptions = lstSnapshotDescriptions;
			_lstInheritAccesses = lstInheritAccesses;
			_b90Capable = true;
			_bUseCreateSnapshot2 = true;
			_type = type;
			_lstOtherVolumeInfo = lstOtherVolumeInfo;
			_bWait = bWait;
		}

		public Exception getException()
		{
			return _exception;
		}

		/**
		 * The plural message is chosen by the number of volumes, so one volume and several volumes
		 * get different wording.
		 */
		public String getCIMOperationDescription()
		{
			return PluralMessage.getString("CIM_NewSnapshot.operationDescription", _lstVolumesToSnapshot.size()); //$NON-NLS-1$
		}

		/**
		 * Clears the previous result, then sets up the work. The work publishes progress with the
		 * client's host:port, runs the chosen create method and records any failure in _exception.
		 * The finally block closes the client on success and failure alike. A true result from
		 * GUIProgressDialog.Create is treated as cancellation and replaces whatever was recorded.
		 * The method returns true only when _exception is still null.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(PluralMessage.getFormattedString("CIM_NewSnapshot.newManagedSnapshot", _lstVolumesToSnapshot.size(), new Object[] { getIpAddressAndPortNumber(cimClient) })); //$NON-NLS-1$
						if (_bUseCreateSnapshot2)
						{
							createSnapshot2(cimClient, _tempSysIdModel, _lstVolumesToSnapshot, _lstSnapshotNames, _lstSnapshotDescriptions, _lstInheritAccesses, _type, _lstOtherVolumeInfo, _bWait);
						}
						else
						{
							createSnapshot(cimClient, _tempSysIdModel, _lstVolumesToSnapshot, _lstSnapshotNames, _lstSnapshotDescriptions, _b90Capable);
						}
					}
					catch (Exception x)
					{
						// Exceptions are passed to CmcCommFile as well as kept; other Throwables
						// are caught below without that call.
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(PluralMessage.getString("CIM_NewSnapshot.createFailedError", _lstVolumesToSnapshot.size()), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						// Wrapping keeps only the message, so getException returns a plain
						// Exception for errors such as AssertionError.
						_exception = new Exception(x.getMessage());
						updateError(PluralMessage.getString("CIM_NewSnapshot.createFailedError", _lstVolumesToSnapshot.size()), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}

					// Reached only when the create call returned without throwing; by then the
					// finally block has already closed the client.
					updateState(PluralMessage.getString("CIM_NewSnapshot.createFinished", _lstVolumesToSnapshot.size())); //$NON-NLS-1$
					return true;
				}
			};

			// A true result from the dialog overrides any exception recorded by the work and is
			// reported as cancellation.
			if (GUIProgressDialog.Create(cmp, this, false, iFIFTEEN_MINUTES_IN_MILLISECONDS))
			{
				_exception = new Exception(PluralMessage.getString("CIM_NewSnapshot.createCancelled", _lstVolumesToSnapshot.size())); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Builds one spec per volume and sends them all in a single CreateVSSReplicas call, so one
		 * return code covers the whole batch. The user name and password come from getNsmUserName
		 * and getNsmUserPassword of the device that matches the model's connected address; with no
		 * such device both are empty strings. Each volume's serial number is built from the model.
		 * Then the host's identification for it is fetched: index 1 when 90 features are enabled,
		 * index 0 otherwise.
		 */
		private static void createSnapshot(CIMClient cimClient, systemIdDataModel model, List<String> lstVolumesToSnapshot, List<String> lstSnapshotNames,
											List<String> lstSnapshotDescriptions, boolean bEnable90Features) throws Exception
		{

			String strIp = model.getConnectedAddress();
			CNUSDevice devSelected = HydraDataModel.getOurDataModel().GetDeviceByIP(strIp);
			String strUserName = (devSelected != null) ? devSelected.getNsmUserName() : ""; //$NON-NLS-1$
			String strPassword = (devSelected != null) ? devSelected.getNsmUserPassword() : ""; //$NON-NLS-1$

			// Each entry of SnapshotSpecs (String array) has the form:
			// Volume|{id};Snapshot|{name};InheritAccess|true;UserName|{user};Password|{password};Description|{description}
			Vector<String> vctSnapshotSpecs = new Vector<String>();
			for (int i = 0; i < lstVolumesToSnapshot.size(); ++i)
			{
				String strVolumeToSnapshot = lstVolumesToSnapshot.get(i);
				// Throws a CIMException when the host has no usable identification for this
				// volume, which aborts the whole batch before any CIM method call is made.
				String strVolumeIdentification = getVolumeIdentification(cimClient, getVolumeToSnapshotSerialNumber(model, strVolumeToSnapshot), bEnable90Features ? 1 : 0);
				String snapshotDescription = lstSnapshotDescriptions.get(i);
				// The placeholder is swapped per entry, so one batch can mix caller-given and
				// default descriptions.
				if (DESCRIPTION_WILL_BE_ASSIGNED.equals(snapshotDescription))
				{
					snapshotDescription = ApplicationMessages.getString("CIM_NewSnapshot.createdByVssProvider2"); //$NON-NLS-1$
				}
				// InheritAccess is fixed to true on this path, whereas createSnapshot2 takes it
				// per volume from the caller.
				String strSnapshotSpec = "Volume|" + strVolumeIdentification + ";Snapshot|" + lstSnapshotNames.get(i) + ";InheritAccess|true" + ";UserName|" + strUserName + ";Password|" //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
										+ strPassword + ";Description|" + snapshotDescription; //$NON-NLS-1$
				vctSnapshotSpecs.add(strSnapshotSpec);
			}
			Vector<CIMArgument> inParams = new Vector<CIMArgument>();
			// The spec vector goes out as the single SnapshotSpecs argument. The same CIMDataType
			// code is used for every string vector argument in this class.
			inParams.add(new CIMArgument("SnapshotSpecs", new CIMValue(vctSnapshotSpecs, new CIMDataType(24)))); //$NON-NLS-1$
			Vector<CIMArgument> outParams = new Vector<CIMArgument>();

			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient, strHOST_STORAGE_CONFIGURATION_SERVICE, "CreateVSSReplicas", inParams, outParams); //$NON-NLS-1$

			// Codes 0 and 6 pass this check, and the problem check below then separates out 6, so
			// the method returns normally only for return code 0.
			String strOperationError = getCimException(cimValue, lstVolumesToSnapshot.size(), outParams);
			if (null != strOperationError)
			{
				throw new CIMOperationException(strOperationError);
			}
			String strProblem = getCimProblem(cimValue);
			if (null != strProblem)
			{
				throw new CIMOperationProblem(strProblem);
			}
		}

		/**
		 * Builds one spec per volume, keyed by the volume name rather than a host-side
		 * identification. Each spec carries the caller's inherit flag and description, the model's
		 * system ID as GroupName and the connected address as Login. All specs go in one
		 * CreateQuiescedReplicas call together with QuiesceApp, the type's ordinal, and Wait. As
		 * in createSnapshot, the method returns normally only for return code 0.
		 */
		private static void createSnapshot2(CIMClient cimClient, systemIdDataModel model,
											List<String> lstVolumesToSnapshot, List<String> lstSnapshotNames, List<String> lstSnapshotDescriptions,
											List<Boolean> lstInheritAccesses, Type type, List<String> lstOtherVolumeInfo, boolean bWait) throws Exception
		{
			Vector<String> vctSnapshotSpecs = new Vector<String>();
			for (int i = 0; i < lstVolumesToSnapshot.size(); ++i)
			{
				String snapshotDescription = lstSnapshotDescriptions.get(i);
				if (DESCRIPTION_WILL_BE_ASSIGNED.equals(snapshotDescription))
				{
					snapshotDescription = ApplicationMessages.getString("CIM_NewSnapshot.createdByVssProvider2"); //$NON-NLS-1$
				}
				// Unlike createSnapshot, this spec carries no user name or password; the Login
				// field holds the model's connected address.
				String strSnapshotSpec = "SaniqVolume|" + lstVolumesToSnapshot.get(i) + ";Snapshot|" + lstSnapshotNames.get(i) + ";InheritAccess|" + lstInheritAccesses.get(i) + ";Description|" //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
										+ snapshotDescription + ";GroupName|" + model.getSystemID() + ";Login|" + model.getConnectedAddress(); //$NON-NLS-1$ //$NON-NLS-2$
				// Only the first Type constant adds the Volume field. lstOtherVolumeInfo therefore
				// needs an entry per volume for that type, and is never read for the other type.
				if (type == Type.VSS)
				{
					strSnapshotSpec += ";Volume|" + lstOtherVolumeInfo.get(i);
				}
				vctSnapshotSpecs.add(strSnapshotSpec);
			}
			Vector<CIMArgument> inParams = new Vector<CIMArgument>();
			inParams.add(new CIMArgument("SnapshotSpecs", new CIMValue(vctSnapshotSpecs, new CIMDataType(24)))); //$NON-NLS-1$
			inParams.add(new CIMArgument("QuiesceApp", new CIMValue(type.ordinal(), new CIMDataType(4)))); //$NON-NLS-1$
			// The Wait flag is sent as given. When it is false, deliverServerInfoLater is called
			// below, but only after the return code has passed both checks.
			inParams.add(new CIMArgument("Wait", new CIMValue(bWait, new CIMDataType(9)))); //$NON-NLS-1$
			Vector<CIMArgument> outParams = new Vector<CIMArgument>();

			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient, strHOST_STORAGE_CONFIGURATION_SERVICE, "CreateQuiescedReplicas", inParams, outParams); //$NON-NLS-1$

			String strOperationError = getCimException(cimValue, lstVolumesToSnapshot.size(), outParams);
			if (null != strOperationError)
			{
				throw new CIMOperationException(strOperationError);
			}
			String strProblem = getCimProblem(cimValue);
			if (null != strProblem)
			{
				throw new CIMOperationProblem(strProblem);
			}
			if (!bWait)
			{
				model.deliverServerInfoLater();
			}
		}

		/**
		 * Scans LHN_HostStorageVolume for an instance whose Name matches the serial number,
		 * ignoring case, and returns entry iIndex of its OtherIdentifyingInfo. An entry that is
		 * missing, null, empty or "-" does not count, and the scan moves on to later instances
		 * with the same name. If no usable entry is found, it throws a CIMException with the
		 * driveLetterError message.
		 */
		private static String getVolumeIdentification(CIMClient cimClient, String strVolumeSerialNumber, int iIndex)
		{
			Enumeration<?> enumInstances = cimClient.enumerateInstances(new CIMObjectPath("LHN_HostStorageVolume", strNAMESPACE)); //$NON-NLS-1$
			if (null != enumInstances)
			{
				while (enumInstances.hasMoreElements())
				{
					CIMInstance cimInstance = (CIMInstance) enumInstances.nextElement();
					if (null != cimInstance)
					{
						if (((String) cimInstance.getProperty("Name").getValue().getValue()).equalsIgnoreCase(strVolumeSerialNumber)) //$NON-NLS-1$
						{
							Vector<?> otherIdentifyingInfo = (Vector<?>) cimInstance.getProperty("OtherIdentifyingInfo").getValue().getValue(); //$NON-NLS-1$
							if ((null != otherIdentifyingInfo) && (otherIdentifyingInfo.size() > iIndex) && (null != otherIdentifyingInfo.get(iIndex)) && (null != otherIdentifyingInfo.get(iIndex).toString())
									&& (otherIdentifyingInfo.get(iIndex).toString().length() > 0) && (!otherIdentifyingInfo.get(iIndex).toString().equals("-"))) //$NON-NLS-1$
							{
								return otherIdentifyingInfo.get(iIndex).toString();
							}
						}
					}
				}
			}
			throw new CIMException(ApplicationMessages.getString("CIM_NewSnapshot.driveLetterError")); //$NON-NLS-1$
		}

		/**
		 * Maps the snapshot method's return code to a message and returns null for 0 and 6. Four
		 * specific codes have fixed messages. Any other code prefers a non-blank VssErrorDetail
		 * output, then a non-blank ErrorDetail, then a generic plural message sized by
		 * cntSnapshots. A return value that is not an UnsignedInt32 also gets the generic message,
		 * so null means the code was exactly 0 or 6.
		 */
		private static String getCimException(CIMValue cimValue, int cntSnapshots, Vector<CIMArgument> outParams)
		{
			try
			{
				UnsignedInt32 uint32 = (UnsignedInt32) cimValue.getValue();
				long lCode = uint32.longValue();
				if ((0 == lCode) || (6 == lCode))
				{
					return null;
				}
				if (2147487787L == lCode) // eg: the application server doesn't support that functionality.
				{
					return ApplicationMessages.getString("CIM_NewSnapshot.createFailedNotSupportedError"); //$NON-NLS-1$
				}
				if (2147487789L == lCode) // eg: the application server couldn't quiesce the VSS Replica.
				{
					return ApplicationMessages.getString("CIM_NewSnapshot.createFailedQuiesceError"); //$NON-NLS-1$
				}
				if (2147754764L == lCode) // eg: a volume is offline
				{
					return PluralMessage.getString("CIM_NewSnapshot.createFailedVolumeOfflineError", cntSnapshots); //$NON-NLS-1$
				}
				if (2147487792L == lCode) // eg: snapshot already pending for one or more volumes
				{
					return ApplicationMessages.getString("CIM_NewSnapshot.snapshotPendingError"); //$NON-NLS-1$
				}
				// Whitespace-only detail strings are ignored, and the next source is tried.
				String strVssErrorDetail = getError("VssErrorDetail", outParams); //$NON-NLS-1$
				if ((null != strVssErrorDetail) && (strVssErrorDetail.trim().length() > 0))
				{
					return strVssErrorDetail;
				}
				String strErrorDetail = getError("ErrorDetail", outParams); //$NON-NLS-1$
				if ((null != strErrorDetail) && (strErrorDetail.trim().length() > 0))
				{
					return strErrorDetail;
				}
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
			return PluralMessage.getString("CIM_NewSnapshot.creationFailedError", cntSnapshots); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for the storage volume path lookup; the volume name must match an ElementName
	 * exactly.
	 */
	static public GetStorageVolumePath_CIMOperation_Interface getStorageVolumePath_CIMOperation_Interface(String strVolumeName)
	{
		return new CIM_GetStorageVolumePath(strVolumeName);
	}

	public interface GetStorageVolumePath_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		String getStorageVolumePath();
	}

	/**
	 * Runs getStorageVolumePath under the progress dialog and keeps the object name of the path it
	 * finds. The path stays null when the lookup fails.
	 */
	static public class CIM_GetStorageVolumePath extends GUI_Thread implements CIMOperation.GetStorageVolumePath_CIMOperation_Interface
	{
		private final String _strVolumeName;
		private String _strStorageVolumePath;
		private Exception _exception;

		public CIM_GetStorageVolumePath(String strVolumeName)
		{
			_strVolumeName = strVolumeName;
		}

		public String getStorageVolumePath()
		{
			return _strStorageVolumePath;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetStorageVolumePath.DiscoveringStorageVolumePath"); //$NON-NLS-1$
		}

		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_GetStorageVolumePath.DiscoveringStorageVolumePath")); //$NON-NLS-1$
						// getObjectName is read from the path returned by the shared lookup. A
						// missing volume raises a RuntimeException, which falls into the Exception
						// branch.
						_strStorageVolumePath = CIMOperation.getStorageVolumePath(cimClient, _strVolumeName).getObjectName();
					}
					catch (CIMException x)
					{
						// Only CIMException failures are passed to CmcCommFile here; other
						// exceptions are just recorded and reported.
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetStorageVolumePath.FailedToRetrieveStorageVolumePath"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetStorageVolumePath.FailedToRetrieveStorageVolumePath"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetStorageVolumePath.FailedToRetrieveStorageVolumePath"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_GetStorageVolumePath.RetrievedStorageVolumePath")); //$NON-NLS-1$
					return true;
				}
			};

			// Same cancellation rule as the other operations: a true dialog result replaces any
			// recorded exception with a cancellation exception.
			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetEventLogPolicy.cancelledException")); //$NON-NLS-1$
			}
			return _exception == null;
		}
	}

	/**
	 * Builds "host:port" from the client's namespace; the execute methods put it into their
	 * progress text.
	 */
	public static String getIpAddressAndPortNumber(CIMClient cimClient)
	{
		return cimClient.getNameSpace().getHost() + ":" + cimClient.getNameSpace().getPort(); //$NON-NLS-1$
	}

	/**
	 * Lists all LHN_HostConcreteJob instances and turns each into a ConcreteJobFromServer. All
	 * instances are drained from the enumeration first. Then each job gets an associators call
	 * over LHN_HostAffectedJobElement to reach its LHN_HostStorageVolume entries. State, error
	 * text, percent and start time come from the job; the volume name, integration kind and
	 * associated volume names come from the volume. The snapshot names come from the job's
	 * Snapshots array.
	 */
	public static List<ConcreteJobFromServer> getConcreteJobsFromServer(CIMClient cimClient)
	{
		List<ConcreteJobFromServer> lstConcreteJobFromServer = new ArrayList<ConcreteJobFromServer>();
		Enumeration<?> enumConcreteJob = cimClient.enumerateInstances(new CIMObjectPath("LHN_HostConcreteJob", strNAMESPACE)); //$NON-NLS-1$
		List<CIMInstance> lstCIMInstances = new ArrayList<CIMInstance>();
		if (null != enumConcreteJob)
		{
			while (enumConcreteJob.hasMoreElements())
			{
				lstCIMInstances.add((CIMInstance) enumConcreteJob.nextElement());
			}
		}
		for (CIMInstance cimInstance : lstCIMInstances)
		{
			if (null != cimInstance)
			{
				Enumeration<?> enumVolumes = cimClient.associators(cimInstance.getObjectPath(), "LHN_HostAffectedJobElement", "LHN_HostStorageVolume", null, null, false, false, null); //$NON-NLS-1$//$NON-NLS-2$
				// The associator enumeration is expected to hold at least one volume, because
				// nextElement below reads the first entry.
				assert (null != enumVolumes) && enumVolumes.hasMoreElements();

				// JobState and PercentComplete arrive as UnsignedInt16 and are narrowed to int;
				// JobState 4 is the running value that hasJobCompleted tests.
				int jobState = ((UnsignedInt16) cimInstance.getProperty("JobState").getValue().getValue()).intValue(); //$NON-NLS-1$
				String errorDescription = (String) cimInstance.getProperty("ErrorDescription").getValue().getValue(); //$NON-NLS-1$
				int percentComplete = ((UnsignedInt16) cimInstance.getProperty("PercentComplete").getValue().getValue()).intValue(); //$NON-NLS-1$
				CIMSimpleDateTime cimSimpleDateTime = (CIMSimpleDateTime) cimInstance.getProperty("StartTime").getValue().getValue(); //$NON-NLS-1$
				// CIM months run from 1 while GregorianCalendar months start at 0, hence the minus
				// one: a CIM month of 3 becomes calendar month 2, which is March.
				final GregorianCalendar startTime = new GregorianCalendar(cimSimpleDateTime.getYear(), cimSimpleDateTime.getMonth() - 1, cimSimpleDateTime.getDay(), cimSimpleDateTime.getHour(),
																		cimSimpleDateTime.getMinute(), cimSimpleDateTime.getSeconds());

				// only the first associated volume is used
				CIMInstance cimInstanceVolume = (CIMInstance) enumVolumes.nextElement();
				String volumeName = cimInstanceVolume.getProperty("ElementName").getValue().getValue().toString(); //$NON-NLS-1$
				// ApplicationIntegration 0 maps to the first integration constant, and every other
				// value to the second.
				int iApplicationIntegration = ((UnsignedInt32) cimInstanceVolume.getProperty("ApplicationIntegration").getValue().getValue()).intValue(); //$NON-NLS-1$

				List<String> lstAssociatedVolumeNames = new ArrayList<String>();

				// VssAssocVolumes is optional; when it is absent, the associated volume list stays
				// empty.
				CIMProperty cimProperty = cimInstanceVolume.getProperty("VssAssocVolumes"); //$NON-NLS-1$
				if (null != cimProperty)
				{
					CIMValue cimValue = cimProperty.getValue();
					if (null != cimValue)
					{
						Vector<?> vecVolumeNames = (Vector<?>) cimValue.getValue();
						if (null != vecVolumeNames)
						{
							for (int iNameIndex = 0; iNameIndex < vecVolumeNames.size(); ++iNameIndex)
							{
								lstAssociatedVolumeNames.add(vecVolumeNames.get(iNameIndex).toString());
							}
						}
					}
				}

				String strAssociatedSnapshotName = null;
				List<String> lstAssociatedSnapshotNames = new ArrayList<String>();
				// The first Snapshots entry names the primary volume's snapshot, and the rest line
				// up by index with VssAssocVolumes. ["s1","s2","s3"] gives primary "s1" and
				// associated ["s2","s3"].
				cimProperty = cimInstance.getProperty("Snapshots"); //$NON-NLS-1$
				if (null != cimProperty)
				{
					CIMValue cimValue = cimProperty.getValue();
					if (null != cimValue)
					{
						Vector<?> vecSnapshotNames = (Vector<?>) cimValue.getValue();
						if (null != vecSnapshotNames)
						{
							for (int iNameIndex = 0; iNameIndex < vecSnapshotNames.size(); ++iNameIndex)
							{
								if (0 == iNameIndex)
								{
									strAssociatedSnapshotName = vecSnapshotNames.get(iNameIndex).toString();
								}
								else
								{
									lstAssociatedSnapshotNames.add(vecSnapshotNames.get(iNameIndex).toString());
								}
							}
						}
					}
				}
				// These asserts state the pairing that getAssociatedSnapshotName relies on: a
				// non-blank primary snapshot, and one associated snapshot per associated volume.
				assert (strAssociatedSnapshotName != null) && (strAssociatedSnapshotName.trim().length() > 0);
				assert lstAssociatedVolumeNames.size() == lstAssociatedSnapshotNames.size();

				lstConcreteJobFromServer.add(new ConcreteJobFromServer(volumeName, strAssociatedSnapshotName, lstAssociatedVolumeNames, lstAssociatedSnapshotNames, startTime, jobState,
																		errorDescription, percentComplete,
																		iApplicationIntegration == 0 ? ConcreteJobFromServer.ApplicationIntegration.VSS : ConcreteJobFromServer.ApplicationIntegration.VMware));
			}
		}
		return lstConcreteJobFromServer;
	}

	/**
	 * Factory for the controlling server lookup of a volume named by its ElementName.
	 */
	static public GetControllingServerInformation_CIMOperation_Interface getControllingServerInformation(String strVolumeName)
	{
		return new CIM_GetControllingServer(strVolumeName);
	}

	/**
	 * Results of GetManagedSnapshotServer. Until execute succeeds, the string getters return null
	 * and getServerId returns the field's initial value.
	 */
	public interface GetControllingServerInformation_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		String getControllingServer();

		String getPortNumber();

		Id getServerId();

		Type getManagedSnapshotType();

		String getOtherVolumeInfo();

		String getVersionNumber();
	}

	/**
	 * Resolves the volume path, calls GetManagedSnapshotServer with it and copies the named output
	 * arguments into fields. The progress-dialog wrapper in execute matches the other lookups.
	 */
	private static class CIM_GetControllingServer extends GUI_Thread implements GetControllingServerInformation_CIMOperation_Interface
	{
		private final String _strVolumeName;
		private String _strControllingServer;
		private String _strPortNumber;
		/**
		 * Keeps this initial value when AuthGroupId is absent or is not a decimal number.
		 */
		private Id _serverId = Id.none();
		private Type _typeManagedSnapshot;
		private String _strOtherVolumeInfo;
		private String _strVersionNumber;
		private Exception _exception;

		public CIM_GetControllingServer(String strVolumeName)
		{
			_strVolumeName = strVolumeName;
		}

		public String getControllingServer()
		{
			return _strControllingServer;
		}

		public String getPortNumber()
		{
			return _strPortNumber;
		}

		public Id getServerId()
		{
			return _serverId;
		}

		public Type getManagedSnapshotType()
		{
			return _typeManagedSnapshot;
		}

		public String getOtherVolumeInfo()
		{
			return _strOtherVolumeInfo;
		}

		public String getVersionNumber()
		{
			return _strVersionNumber;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetControllingServer.DiscoveringControllingAppServer2"); //$NON-NLS-1$
		}

		/**
		 * The fields are assigned while setControllingServer reads the outputs. If it then throws
		 * because a required argument was missing, some fields may already hold new values.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_GetControllingServer.DiscoveringControllingAppServer2")); //$NON-NLS-1$
						setControllingServer(cimClient);
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetControllingServer.failedToDiscoverTheControllingAppServer"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetControllingServer.failedToDiscoverTheControllingAppServer"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetControllingServer.failedToDiscoverTheControllingAppServer"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_GetControllingServer.RetrievedControllingAppServer")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetControllingServer.cancelledRetrievingTheControllingAppServer")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * The volume path comes from getStorageVolumePath, so an unknown volume fails before any
		 * method call. The return code is checked first. Then each output argument is matched by
		 * exact name: later duplicates overwrite earlier ones, and unknown names are ignored.
		 * Host, port, managed type and version are required, and other volume info only when the
		 * type is the first constant; a missing one raises a RuntimeException naming its flag.
		 */
		private void setControllingServer(CIMClient cimClient) throws Exception
		{
			CIMObjectPath sourceVolume = getStorageVolumePath(cimClient, _strVolumeName);
			Vector<CIMArgument> inParams = new Vector<CIMArgument>();
			inParams.add(new CIMArgument("SourceVolume", new CIMValue(sourceVolume, new CIMDataType(14)))); //$NON-NLS-1$
			Vector<CIMArgument> outParams = new Vector<CIMArgument>();

			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient, "LHN_MgmtGroupStorageConfigurationCapabilities", "GetManagedSnapshotServer", inParams, outParams); //$NON-NLS-1$ //$NON-NLS-2$

			String strOperationError = getCimException(cimValue);
			if (null != strOperationError)
			{
				throw new CIMOperationException(strOperationError);
			}

			assert outParams != null;
			boolean bIpAddressOrHostNameSet = false;
			boolean bPortSet = false;
			boolean bManagedTypeSet = false;
			boolean bOtherVolumeInfoSet = false;
			boolean bVersionSet = false;
			for (int i = 0; i < outParams.size(); ++i)
			{
				CIMArgument cimArgument = outParams.get(i);
				if (cimArgument.getName().equals("IpAddressOrHostname")) //$NON-NLS-1$
				{
					_strControllingServer = (String) cimArgument.getValue().getValue();
					bIpAddressOrHostNameSet = true;
				}
				else if (cimArgument.getName().equals("Port")) //$NON-NLS-1$
				{
					// Port arrives as UnsignedInt16 and is kept as its decimal string; a value of
					// 1234 is stored as "1234".
					_strPortNumber = ((UnsignedInt16) cimArgument.getValue().getValue()).toString();
					bPortSet = true;
				}
				else if (cimArgument.getName().equals("AuthGroupId")) //$NON-NLS-1$
				{
					// AuthGroupId has no flag, so it is optional. A value that Long.parseLong
					// rejects, including null, prints a stack trace and leaves _serverId
					// unchanged.
					String authGroupId = (String) cimArgument.getValue().getValue();
					try
					{
						long lAuthGroupId = Long.parseLong(authGroupId);
						_serverId = new Id(lAuthGroupId);
					}
					catch (Exception x)
					{
						x.printStackTrace();
					}
				}
				else if (cimArgument.getName().equals("ManagedType")) //$NON-NLS-1$
				{
					// 0 maps to the first Type constant and any other value to the second, which
					// mirrors the ordinal that createSnapshot2 sends.
					_typeManagedSnapshot = ((UnsignedInt16) cimArgument.getValue().getValue()).intValue() == 0 ? Type.VSS : Type.VMware;
					bManagedTypeSet = true;
				}
				else if (cimArgument.getName().equals("OtherVolumeInfo")) //$NON-NLS-1$
				{
					_strOtherVolumeInfo = (String) cimArgument.getValue().getValue();
					bOtherVolumeInfoSet = true;
				}
				else if (cimArgument.getName().equals("Version")) //$NON-NLS-1$
				{
					_strVersionNumber = (String) cimArgument.getValue().getValue();
					bVersionSet = true;
				}
			}

			if (!bIpAddressOrHostNameSet)
			{
				throw new RuntimeException("'bIpAddressOrHostNameSet' is not set."); //$NON-NLS-1$
			}
			if (!bPortSet)
			{
				throw new RuntimeException("'bPortSet' is not set."); //$NON-NLS-1$
			}
			if (!bManagedTypeSet)
			{
				throw new RuntimeException("'bManagedTypeSet' is not set."); //$NON-NLS-1$
			}
			// Matches createSnapshot2, which only reads other volume info for the first Type
			// constant.
			if (_typeManagedSnapshot == Type.VSS && !bOtherVolumeInfoSet)
			{
				throw new RuntimeException("Managed type is VSS and 'bOtherVolumeInfoSet' is not set."); //$NON-NLS-1$
			}
			if (!bVersionSet)
			{
				throw new RuntimeException("'bVersionSet' is not set."); //$NON-NLS-1$
			}
		}

		/**
		 * Maps the GetManagedSnapshotServer return code; 0 and 32769 give null. Eight codes, 32768
		 * and 32770 to 32776, have their own messages. Any other code, or a value that is not an
		 * UnsignedInt32, gives the generic could-not-discover message.
		 */
		private static String getCimException(CIMValue cimValue)
		{
			try
			{
				UnsignedInt32 uint32 = (UnsignedInt32) cimValue.getValue();
				long lCode = uint32.longValue();
				if ((0 == lCode) || (32769 == lCode)) // both codes count as success
				{
					return null;
				}
				if (32768 == lCode) // eg: no controlling application server found.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.notExistError2"); //$NON-NLS-1$
				}
				if (32770 == lCode) // eg: unsupported managed type.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.unsupportedManagedTypeError"); //$NON-NLS-1$
				}
				if (32771 == lCode) // eg: invalid server configuration.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.invalidServerConfigError"); //$NON-NLS-1$
				}
				if (32772 == lCode) // eg: multiple sessions logged in to an application server, so the controlling server can't be determined.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.multipleNonClusteredSessionsError"); //$NON-NLS-1$
				}
				if (32773 == lCode) // eg: we're trying to connect to an application server that is not compatible with the current version of the storage software.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.softwareVersionNotCompatible"); //$NON-NLS-1$
				}
				if (32774 == lCode) // eg: the volume isn't mounted.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.volumeNotMounted"); //$NON-NLS-1$
				}
				if (32775 == lCode) // eg: the volume wasn't found.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.volumeNotFound"); //$NON-NLS-1$
				}
				if (32776 == lCode) // eg: there are no iSCSI sessions to the server.
				{
					return ApplicationMessages.getString("CIM_GetControllingServer.no_iScsiSessionsError"); //$NON-NLS-1$
				}
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
			return ApplicationMessages.getString("CIM_GetControllingServer.couldNotDiscoverControllingServerError"); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for reading the directory account settings; it takes no input because it reads the
	 * first account instance found.
	 */
	static public GetActiveDirectoryInformation_CIMOperation_Interface getActiveDirectoryInformation()
	{
		return new CIM_GetActiveDirectoryInformation();
	}

	public interface GetActiveDirectoryInformation_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		String getBindUserName();

		List<String> getDomainControllers();

		String getBaseDn();

		List<String> getUserContexts();
	}

	/**
	 * Reads the first LHN_ActiveDirectoryAccount instance into four fields; the getters return
	 * null until execute succeeds.
	 */
	private static class CIM_GetActiveDirectoryInformation extends GUI_Thread implements GetActiveDirectoryInformation_CIMOperation_Interface
	{
		private String _strBindUserName;
		private List<String> _lstDomainControllers;
		private String _strBaseDn;
		private List<String> _lstUserContexts;
		private Exception _exception;

		public String getBindUserName()
		{
			return _strBindUserName;
		}

		public List<String> getDomainControllers()
		{
			return _lstDomainControllers;
		}

		public String getBaseDn()
		{
			return _strBaseDn;
		}

		public List<String> getUserContexts()
		{
			return _lstUserContexts;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.retrievingActiveDirectoryInfo"); //$NON-NLS-1$
		}

		/**
		 * The four fields are assigned one after another, so a property read that throws part way
		 * through leaves the earlier fields set.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.retrievingActiveDirectoryInfo")); //$NON-NLS-1$
						setActiveDirectoryInformation(cimClient);
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.failedRetrievingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.failedRetrievingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.failedRetrievingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.retrievedActiveDirectoryInfo")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.cancelledRetrievingAdInfo")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Uses the first instance returned. UserID, Host, Name and SeeAlso map to the bind user,
		 * domain controllers, base DN and user contexts. The two list properties go through
		 * getAsListOfString, which drops null entries. No instance, or a null first entry, ends in
		 * a RuntimeException with the failed-to-retrieve message.
		 */
		private void setActiveDirectoryInformation(CIMClient cimClient)
		{
			Enumeration<?> enumInstances = cimClient.enumerateInstances(new CIMObjectPath("LHN_ActiveDirectoryAccount", strNAMESPACE)); //$NON-NLS-1$
			if ((null != enumInstances) && enumInstances.hasMoreElements())
			{
				CIMInstance cimInstance = (CIMInstance) enumInstances.nextElement();
				if (null != cimInstance)
				{
					_strBindUserName = cimInstance.getProperty("UserID").getValue().getValue().toString(); //$NON-NLS-1$
					_lstDomainControllers = getAsListOfString((Vector<?>) cimInstance.getProperty("Host").getValue().getValue()); //$NON-NLS-1$
					_strBaseDn = cimInstance.getProperty("Name").getValue().getValue().toString(); //$NON-NLS-1$
					_lstUserContexts = getAsListOfString((Vector<?>) cimInstance.getProperty("SeeAlso").getValue().getValue()); //$NON-NLS-1$
					return;
				}
			}
			throw new RuntimeException(ApplicationMessages.getString("CIM_GetActiveDirectoryInformation.failedToRetrieveActiveDirectoryInfo")); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for saving the directory settings. The values are only sent when execute runs,
	 * through setInstance on the first account instance.
	 */
	static public CIMOperation_GetInterface setActiveDirectoryInformation_CIMOperation_Interface(String strBindUserName, String strBindPassword, List<String> lstDomainControllers, String strBasedDn, List<String> lstUserContexts)
	{
		return new CIM_SetActiveDirectoryInformation(strBindUserName, strBindPassword, lstDomainControllers, strBasedDn, lstUserContexts);
	}

	/**
	 * Overwrites properties of the first LHN_ActiveDirectoryAccount instance with the values given
	 * at construction, then writes the instance back.
	 */
	private static class CIM_SetActiveDirectoryInformation extends GUI_Thread implements CIMOperation_GetInterface
	{
		private String _strBindUserName;
		private String _strBindPassword;
		private List<String> _lstDomainControllers;
		private String _strBaseDn;
		private List<String> _lstUserContexts;
		private Exception _exception;

		public CIM_SetActiveDirectoryInformation(String strBindUserName, String strBindPassword, List<String> lstDomainControllers, String strBaseDn, List<String> lstUserContexts)
		{
			_strBindUserName = strBindUserName;
			_strBindPassword = strBindPassword;
			_lstDomainControllers = lstDomainControllers;
			_strBaseDn = strBaseDn;
			_lstUserContexts = lstUserContexts;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.savingActiveDirectoryInformation"); //$NON-NLS-1$
		}

		/**
		 * The finally block closes the client only after setInstance has returned or thrown.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.savingActiveDirectoryInformation")); //$NON-NLS-1$
						setActiveDirectoryInformation(cimClient);
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedSavingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedSavingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedSavingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.savedActiveDirectoryInformation")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.cancelledSavingAdInfo")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Fetches the first account instance and replaces its UserID, UserPassword, Host, Name and
		 * SeeAlso values. The password goes out as a one-element vector rather than a plain
		 * string. Both lists are copied into new vectors with addAll, so they must be non-null.
		 * With no instance to update, a RuntimeException with the failed-to-save message is
		 * thrown.
		 */
		private void setActiveDirectoryInformation(CIMClient cimClient)
		{
			CIMObjectPath cop = new CIMObjectPath("LHN_ActiveDirectoryAccount", strNAMESPACE); //$NON-NLS-1$
			Enumeration<?> enumInstances = cimClient.enumerateInstances(cop);
			if ((null != enumInstances) && enumInstances.hasMoreElements())
			{
				CIMInstance cimInstance = (CIMInstance) enumInstances.nextElement();
				if (null != cimInstance)
				{
					Vector<String> vecUserPassword = new Vector<String>();
					vecUserPassword.add(_strBindPassword);

					Vector<String> vecDomainControllers = new Vector<String>();
					vecDomainControllers.addAll(_lstDomainControllers);

					Vector<String> vecUserContexts = new Vector<String>();
					vecUserContexts.addAll(_lstUserContexts);

					cimInstance.setProperty("UserID", new CIMValue(_strBindUserName, new CIMDataType(8))); //$NON-NLS-1$
					cimInstance.setProperty("UserPassword", new CIMValue(vecUserPassword, new CIMDataType(24))); //$NON-NLS-1$
					cimInstance.setProperty("Host", new CIMValue(vecDomainControllers, new CIMDataType(24))); //$NON-NLS-1$
					cimInstance.setProperty("Name", new CIMValue(_strBaseDn, new CIMDataType(8))); //$NON-NLS-1$
					cimInstance.setProperty("SeeAlso", new CIMValue(vecUserContexts, new CIMDataType(24))); //$NON-NLS-1$

					try
					{
						// setInstance is given the class path built above, not the found
						// instance's own object path.
						cimClient.setInstance(cop, cimInstance);
						return;
					}
					catch (CIMException x)
					{
						// Turns the CIM failure into a RuntimeException message.
						// CIM_ERR_INVALID_PARAMETER, compared ignoring case, becomes the
						// missing-parameter text. Otherwise the first exception parameter is used
						// if it is a String, and the description as a last resort. These are plain
						// RuntimeExceptions, so execute handles them in its Exception branch and
						// does not pass them to CmcCommFile.
						if (x.getMessage().equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER")) //$NON-NLS-1$
						{
							throw new RuntimeException(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.missingRequiredParameter")); //$NON-NLS-1$
						}
						if ((null != x.getParams()) && (x.getParams().length > 0) && (x.getParams()[0] instanceof String))
						{
							throw new RuntimeException((String) x.getParams()[0]);
						}
						throw new RuntimeException(x.getDescription());
					}
				}
			}
			throw new RuntimeException(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedToSaveActiveDirectoryInfo")); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for removing the directory account instance; its progress, failure and cancellation
	 * texts reuse the save messages.
	 */
	static public CIMOperation_GetInterface deleteActiveDirectoryInformation_CIMOperation_Interface()
	{
		return new CIM_DeleteActiveDirectoryInformation();
	}

	private static class CIM_DeleteActiveDirectoryInformation extends GUI_Thread implements CIMOperation_GetInterface
	{
		private Exception _exception;

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.savingActiveDirectoryInformation"); //$NON-NLS-1$
		}

		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.savingActiveDirectoryInformation")); //$NON-NLS-1$
						deleteActiveDirectoryInformation(cimClient);
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedSavingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedSavingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedSavingAdInfo"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.savedActiveDirectoryInformation")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.cancelledSavingAdInfo")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Only checks that a non-null account instance exists, then calls deleteInstance with the
		 * class path rather than the found instance's path. With no instance, a RuntimeException
		 * with the failed-to-save message is thrown.
		 */
		private void deleteActiveDirectoryInformation(CIMClient cimClient)
		{
			CIMObjectPath cop = new CIMObjectPath("LHN_ActiveDirectoryAccount", strNAMESPACE); //$NON-NLS-1$
			Enumeration<?> enumInstances = cimClient.enumerateInstances(cop);
			if ((null != enumInstances) && enumInstances.hasMoreElements())
			{
				CIMInstance cimInstance = (CIMInstance) enumInstances.nextElement();
				if (null != cimInstance)
				{
					cimClient.deleteInstance(cop);
					return;
				}
			}
			throw new RuntimeException(ApplicationMessages.getString("CIM_SetActiveDirectoryInformation.failedToSaveActiveDirectoryInfo")); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for the group query of one user name.
	 */
	static public GetAdGroups_CIMOperation_Interface getAdGroups(String strUserName)
	{
		return new CIM_GetAdGroups_CIMOperation_Interface(strUserName);
	}

	public interface GetAdGroups_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		List<String> getAdGroups();
	}

	/**
	 * Runs QueryGroups for a user and keeps the resulting groups list. The constructor starts the
	 * list empty, so getAdGroups returns an empty list before execute or after a failed run.
	 */
	private static class CIM_GetAdGroups_CIMOperation_Interface extends GUI_Thread implements GetAdGroups_CIMOperation_Interface
	{
		private final String _strUserName;
		private List<String> _lstAdGroups;
		private Exception _exception;

		public CIM_GetAdGroups_CIMOperation_Interface(String strUserName)
		{
			_lstAdGroups = new ArrayList<String>();
			_strUserName = strUserName;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.retrievingAdGroups"); //$NON-NLS-1$
		}

		public List<String> getAdGroups()
		{
			return _lstAdGroups;
		}

		/**
		 * _lstAdGroups is replaced only when getAdGroups returns, so a failure keeps the previous
		 * list.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.retrievingAdGroups")); //$NON-NLS-1$
						_lstAdGroups = getAdGroups(cimClient);
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.failedRetrievingAdGroups"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.failedRetrievingAdGroups"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.failedRetrievingAdGroups"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.retrievedAdGroups")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.cancelledRetrievingAdGroups")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Calls QueryGroups on the first service instance with the user name and throws on any
		 * nonzero return code, then reads the Groups output. An empty groups list is also treated
		 * as a failure, so a successful run always leaves at least one group.
		 */
		private List<String> getAdGroups(CIMClient cimClient) throws Exception
		{
			// Class: LHN_ActiveDirectoryService
			// Method name: QueryGroups( )
			// Parameter: UserName (String, in)
			// Groups (String array, out: the Active Directory groups list)
			// Return value: Error code
			Vector<CIMArgument> inParams = new Vector<CIMArgument>();
			Vector<CIMArgument> outParams = new Vector<CIMArgument>();
			inParams.add(new CIMArgument("UserName", new CIMValue(_strUserName, new CIMDataType(8)))); //$NON-NLS-1$

			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient, "LHN_ActiveDirectoryService", "QueryGroups", inParams, outParams); //$NON-NLS-1$ //$NON-NLS-2$
			// A nonzero code stops here, before the output arguments are read.
			checkCimException(cimValue);

			List<String> lstAdGroups = getAdGroups(outParams);
			if ((null == lstAdGroups) || (0 == lstAdGroups.size()))
			{
				throw new Exception(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.unableToRetrieveAdGroups")); //$NON-NLS-1$
			}
			return lstAdGroups;
		}

		/**
		 * Any nonzero code becomes an exception whose formatted message includes the numeric code.
		 * A return value that is not an UnsignedInt32 throws ClassCastException here, and execute
		 * records that as well.
		 */
		private static void checkCimException(CIMValue cimValue) throws Exception
		{
			UnsignedInt32 uint32 = (UnsignedInt32) cimValue.getValue();
			long lCode = uint32.longValue();
			if (0 == lCode) // no error
			{
				return;
			}
			throw new Exception(ApplicationMessages.getFormattedString("CIM_GetAdGroups_CIMOperation_Interface.errorWhileTryingToGetAdGroups", new Object[] { Long.valueOf(lCode) })); //$NON-NLS-1$
		}

		/**
		 * Returns the first Groups output whose value is non-null, with null entries dropped by
		 * getAsListOfString. Without such an argument it throws a RuntimeException with the
		 * could-not-find message.
		 */
		@SuppressWarnings("unchecked")
		private List<String> getAdGroups(Vector<CIMArgument> outParams)
		{
			if ((null != outParams) && (outParams.size() > 0))
			{
				for (int i = 0; i < outParams.size(); ++i)
				{
					CIMArgument cimArgument = outParams.get(i);
					if ("Groups".equals(cimArgument.getName())) //$NON-NLS-1$
					{
						Vector<String> vecGroups = (Vector<String>) cimArgument.getValue().getValue();
						if (null != vecGroups)
						{
							return getAsListOfString(vecGroups);
						}
					}
				}
			}
			throw new RuntimeException(ApplicationMessages.getString("CIM_GetAdGroups_CIMOperation_Interface.couldNotFindAdGroups")); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for the base DN query against one domain controller host name.
	 */
	static public GetBaseDn_CIMOperation_Interface getBaseDn_CIMOperation_Interface(String strDomainController)
	{
		return new CIM_GetBaseDn_CIMOperation_Interface(strDomainController);
	}

	public interface GetBaseDn_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		String getBaseDn();
	}

	private static class CIM_GetBaseDn_CIMOperation_Interface extends GUI_Thread implements GetBaseDn_CIMOperation_Interface
	{
		private final String _strDomainController;
		private String _strBaseDn;
		private Exception _exception;

		public CIM_GetBaseDn_CIMOperation_Interface(String strDomainController)
		{
			_strDomainController = strDomainController;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.retrievingBaseDn"); //$NON-NLS-1$
		}

		public String getBaseDn()
		{
			return _strBaseDn;
		}

		/**
		 * _strBaseDn is set only after the return code check passes and a BaseDN argument has been
		 * found.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.retrievingBaseDn")); //$NON-NLS-1$
						setBaseDn(cimClient);
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.failedRetrievingBaseDn"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.failedRetrievingBaseDn"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.failedRetrievingBaseDn"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.retrievedBaseDn")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.cancelledRetrievingBaseDn")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Calls QueryBaseDN on the first LHN_ActiveDirectoryService instance with the host name. A
		 * nonzero return code becomes a RuntimeException carrying the generic error text;
		 * otherwise the BaseDN output is stored.
		 */
		private void setBaseDn(CIMClient cimClient) throws Exception
		{
			// Class: LHN_ActiveDirectoryService
			// query name: QueryBaseDN( )
			// Parameter: HostName (String, in: the domain controller)
			// BaseDN (String, out: the base DN)
			// Return value: Error code
			Vector<CIMArgument> inParams = new Vector<CIMArgument>();
			Vector<CIMArgument> outParams = new Vector<CIMArgument>();
			inParams.add(new CIMArgument("HostName", new CIMValue(_strDomainController, new CIMDataType(8)))); //$NON-NLS-1$
			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient, "LHN_ActiveDirectoryService", "QueryBaseDN", inParams, outParams); //$NON-NLS-1$ //$NON-NLS-2$

			String strOperationError = getCimException(cimValue);
			if (null != strOperationError)
			{
				throw new RuntimeException(strOperationError);
			}
			_strBaseDn = getBaseDn(outParams);
		}

		/**
		 * Only code 0 counts as success; every other code, and any value that is not an
		 * UnsignedInt32, gives the same error message.
		 */
		private static String getCimException(CIMValue cimValue)
		{
			try
			{
				UnsignedInt32 uint32 = (UnsignedInt32) cimValue.getValue();
				long lCode = uint32.longValue();
				if (0 == lCode) // no error
				{
					return null;
				}
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
			return ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.errorWhileRetrievingBaseDn"); //$NON-NLS-1$
		}

		/**
		 * Returns the value of the first BaseDN output argument, which may itself be null; with no
		 * such argument it throws a RuntimeException.
		 */
		private String getBaseDn(Vector<CIMArgument> outParams)
		{
			if ((null != outParams) && (outParams.size() > 0))
			{
				for (int i = 0; i < outParams.size(); ++i)
				{
					CIMArgument cimArgument = outParams.get(i);
					if ("BaseDN".equals(cimArgument.getName())) //$NON-NLS-1$
					{
						return (String) cimArgument.getValue().getValue();
					}
				}
			}
			throw new RuntimeException(ApplicationMessages.getString("CIM_GetBaseDn_CIMOperation_Interface.couldNotFindBaseDn")); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for checking the given directory settings on the server without saving them.
	 */
	static public CIMOperation_GetInterface getTestResult(String strBindUserName, String strBindPassword, List<String> lstDomainControllers, String strBasedDn, List<String> lstUserContexts)
	{
		return new CIM_GetTestResult_CIMOperation_Interface(strBindUserName, strBindPassword, lstDomainControllers, strBasedDn, lstUserContexts);
	}

	/**
	 * Sends the given directory settings to TestConfiguration and treats a non-null problem text
	 * as a failure; apart from the exception, nothing is stored.
	 */
	private static class CIM_GetTestResult_CIMOperation_Interface extends GUI_Thread implements CIMOperation_GetInterface
	{
		private String _strBindUserName;
		private String _strBindPassword;
		private List<String> _lstDomainControllers;
		private String _strBaseDn;
		private List<String> _lstUserContexts;
		private Exception _exception;

		public CIM_GetTestResult_CIMOperation_Interface(String strBindUserName, String strBindPassword, List<String> lstDomainControllers, String strBaseDn, List<String> lstUserContexts)
		{
			_strBindUserName = strBindUserName;
			_strBindPassword = strBindPassword;
			_lstDomainControllers = lstDomainControllers;
			_strBaseDn = strBaseDn;
			_lstUserContexts = lstUserContexts;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.attemptingToValidateAdConfig"); //$NON-NLS-1$
		}

		/**
		 * Validation problems reported by the server arrive as problem text from
		 * getTestResultForActiveDirectory rather than as CIM errors.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.attemptingToValidateAdConfig")); //$NON-NLS-1$
						// A non-null result is a readable problem. It is thrown as a
						// RuntimeException, so the Exception branch records and reports it like
						// any other failure.
						String strTestResult = getTestResultForActiveDirectory(cimClient);
						if (null != strTestResult)
						{
							throw new RuntimeException(strTestResult);
						}
					}
					catch (CIMException x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.failedValidatingAdConfig"), x); //$NON-NLS-1$
						return false;
					}
					catch (Exception x)
					{
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.failedValidatingAdConfig"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.failedValidatingAdConfig"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}
					updateState(ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.validatedActiveDirectoryConfig")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, false))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.cancelledValidatingAdConfig")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Copies both lists into vectors, so they must be non-null, then sends the user, password,
		 * hosts, base DN and user contexts. A nonzero return code gives its mapped message; with
		 * code 0 the answer depends on the IsValidConfiguration output.
		 */
		private String getTestResultForActiveDirectory(CIMClient cimClient) throws Exception
		{
			Vector<CIMArgument> inParams = new Vector<CIMArgument>();
			Vector<CIMArgument> outParams = new Vector<CIMArgument>();

			Vector<String> vecDomainControllers = new Vector<String>();
			vecDomainControllers.addAll(_lstDomainControllers);

			Vector<String> vecUserContexts = new Vector<String>();
			vecUserContexts.addAll(_lstUserContexts);

			inParams.add(new CIMArgument("BindUsername", new CIMValue(_strBindUserName, new CIMDataType(8)))); //$NON-NLS-1$
			inParams.add(new CIMArgument("BindPassword", new CIMValue(_strBindPassword, new CIMDataType(8)))); //$NON-NLS-1$
			inParams.add(new CIMArgument("HostAddress", new CIMValue(vecDomainControllers, new CIMDataType(24)))); //$NON-NLS-1$
			inParams.add(new CIMArgument("BaseDn", new CIMValue(_strBaseDn, new CIMDataType(8)))); //$NON-NLS-1$
			inParams.add(new CIMArgument("UserContext", new CIMValue(vecUserContexts, new CIMDataType(24)))); //$NON-NLS-1$

			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient, "LHN_ActiveDirectoryService", "TestConfiguration", inParams, outParams); //$NON-NLS-1$ //$NON-NLS-2$
			String strOperationError = getCimException(cimValue);
			if (null != strOperationError)
			{
				return strOperationError;
			}
			return getOutArgsProblem(outParams);
		}

		/**
		 * 0 is success, and codes 0x8000 through 0x8007 each have their own message. Any other
		 * code, or a value that is not an UnsignedInt32, gives the unknown-error text.
		 */
		private static String getCimException(CIMValue cimValue)
		{
			try
			{
				UnsignedInt32 uint32 = (UnsignedInt32) cimValue.getValue();
				long lCode = uint32.longValue();
				if (0 == lCode) // no error
				{
					return null;
				}
				if (0x8000 == lCode)
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.errorValidatingAdConfig"); //$NON-NLS-1$
				}
				if (0x8001 == lCode)
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.storageSystemsNeedsToBeInMgToValidateAd"); //$NON-NLS-1$
				}
				if (0x8002 == lCode) // invalid or missing parameter
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.missingRequiredParameter"); //$NON-NLS-1$
				}
				if (0x8003 == lCode) // missing bind password
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.specifyBindPassword"); //$NON-NLS-1$
				}
				if (0x8004 == lCode) // missing bind user name
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.specifyBindUsername"); //$NON-NLS-1$
				}
				if (0x8005 == lCode) // missing base DN
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.missingBaseDnParameter"); //$NON-NLS-1$
				}
				if (0x8006 == lCode) // invalid or missing parameter
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.missingRequiredAdParameter"); //$NON-NLS-1$
				}
				if (0x8007 == lCode)
				{
					return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.ipAddressError"); //$NON-NLS-1$
				}
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
			return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.unknownErrorValidatingAdConfig"); //$NON-NLS-1$
		}

		/**
		 * Returns null only when an IsValidConfiguration output is present and true; a false
		 * value, or no such argument, gives the invalid-configuration message. The loop keeps
		 * going after a false value, so a later true argument still wins over an earlier false
		 * one.
		 */
		private static String getOutArgsProblem(Vector<CIMArgument> outParams)
		{
			if ((null != outParams) && (outParams.size() > 0))
			{
				for (int i = 0; i < outParams.size(); ++i)
				{
					CIMArgument cimArgument = outParams.get(i);
					if ("IsValidConfiguration".equals(cimArgument.getName())) //$NON-NLS-1$
					{
						Boolean boolObj = (Boolean) cimArgument.getValue().getValue();
						if (boolObj)
						{
							// valid configuration detected...
							return null;
						}
					}
				}
			}
			return ApplicationMessages.getString("CIM_GetTestResult_CIMOperation_Interface.invalidAdConfig"); //$NON-NLS-1$
		}
	}

	/**
	 * Results of the volume set lookup: whether the host knows the volume, the names of the
	 * volumes tied to it, their other identifying info, and name-to-id pairs. The three lists are
	 * filled in parallel by index.
	 */
	static public interface GetVolumeSetInformation_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		boolean isVolumeToSnapshotKnownByApplicationServer();

		List<String> getVolumeSetInformation();

		List<String> getOtherVolumeInfo();

		List<Pair<String, Id>> getLstAssociatedVolumeNameIdPairs();
	}

	/**
	 * Builds the volume's serial number from the model, scans the host's storage volumes for it
	 * and keeps the result in a VolumeWrapper; a null wrapper means the host does not know the
	 * volume.
	 */
	private static class CIM_GetVolumeSetInformation extends GUI_Thread implements GetVolumeSetInformation_CIMOperation_Interface
	{
		private final systemIdDataModel _systemIdDataModel;
		private final String _strVolume;
		private VolumeWrapper _volumeWrapper;
		private Exception _exception;

		public CIM_GetVolumeSetInformation(systemIdDataModel model, String strVolume)
		{
			// Starts with no wrapper, so the volume counts as unknown until execute stores a
			// result.
			this(model, strVolume, null);
		}

		public CIM_GetVolumeSetInformation(systemIdDataModel model, String strVolume, VolumeWrapper volumeWrapper)
		{
			_systemIdDataModel = model;
			_strVolume = strVolume;
			_volumeWrapper = volumeWrapper;
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetVolumeSetInformation.retrievingInformation"); //$NON-NLS-1$
		}

		/**
		 * Passes the fifteen-minute value to the dialog, as snapshot creation does, and passes
		 * every Exception to CmcCommFile.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getFormattedString("CIM_GetClusteringInformation.retrievingInformation2", new Object[] { getIpAddressAndPortNumber(cimClient) })); //$NON-NLS-1$
						// The result is null when the host does not know the volume. That is a
						// normal outcome here, not a failure, and execute still returns true.
						_volumeWrapper = getVolumeSetInformation(cimClient, CIMOperation.getVolumeToSnapshotSerialNumber(_systemIdDataModel, _strVolume));
					}
					catch (Exception x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetVolumeSetInformation.retrieveInformationFailed"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetVolumeSetInformation.retrieveInformationFailed"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}

					updateState(ApplicationMessages.getString("CIM_GetVolumeSetInformation.retrieveInformationFinished")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, iFIFTEEN_MINUTES_IN_MILLISECONDS))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetVolumeSetInformation.retrieveInformationCancelled")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Scans LHN_HostStorageVolume once. An instance whose Name matches the serial number
		 * (ignoring case), with an ElementName and a second OtherIdentifyingInfo entry that are
		 * each non-null, non-empty and not "-", marks the volume known and contributes its
		 * VssAssocVolumes names. Every other instance is kept for a second pass. If nothing
		 * matched, null is returned. The second pass keeps instances whose Name is in the
		 * associated list, once per ElementName.
		 */
		private static VolumeWrapper getVolumeSetInformation(CIMClient cimClient, String strVolume)
		{
			CIMObjectPath cop = new CIMObjectPath("LHN_HostStorageVolume", strNAMESPACE); //$NON-NLS-1$
			List<String> lstAssociatedVolumeNames = new ArrayList<String>();
			List<CIMInstance> lstCIMInstances = new ArrayList<CIMInstance>();
			boolean bSnapshotKnownByClient = false;
			Enumeration<?> enumInstances = cimClient.enumerateInstances(cop);
			if (null != enumInstances)
			{
				while (enumInstances.hasMoreElements())
				{
					CIMInstance cimInstance = (CIMInstance) enumInstances.nextElement();
					if (null != cimInstance)
					{
						String name = (String) cimInstance.getProperty("Name").getValue().getValue(); //$NON-NLS-1$
						String strElementName = (String) cimInstance.getProperty("ElementName").getValue().getValue(); //$NON-NLS-1$
						Vector<?> otherIdentifyingInfo = (Vector<?>) cimInstance.getProperty("OtherIdentifyingInfo").getValue().getValue(); //$NON-NLS-1$
						// Name, ElementName and OtherIdentifyingInfo are read for every instance
						// before this test, so each instance needs all three properties.
						if (name.equalsIgnoreCase(strVolume) && (null != strElementName) && (strElementName.length() > 0) && (!strElementName.equals("-")) && (null != otherIdentifyingInfo) //$NON-NLS-1$
								&& (otherIdentifyingInfo.size() > 1) && (null != otherIdentifyingInfo.get(1)) && (null != otherIdentifyingInfo.get(1).toString())
								&& (otherIdentifyingInfo.get(1).toString().length() > 0) && (!otherIdentifyingInfo.get(1).toString().equals("-"))) //$NON-NLS-1$
						{
							bSnapshotKnownByClient = true;
							CIMProperty cimProperty = cimInstance.getProperty("VssAssocVolumes"); //$NON-NLS-1$
							if (null != cimProperty)
							{
								CIMValue cimValue = cimProperty.getValue();
								if (null != cimValue)
								{
									Vector<?> vecAssociatedVolumeNames = (Vector<?>) cimValue.getValue();
									if (null != vecAssociatedVolumeNames)
									{
										for (int i = 0; i < vecAssociatedVolumeNames.size(); ++i)
										{
											lstAssociatedVolumeNames.add(vecAssociatedVolumeNames.get(i).toString());
										}
									}
								}
							}
						}
						else
						{
							lstCIMInstances.add(cimInstance);
						}
					}
				}
			}
			if (!bSnapshotKnownByClient)
			{
				return null;
			}
			// Associated volumes are matched by their Name, the serial-number form, and reported
			// by ElementName. The ElementName list also drops duplicates, so a volume seen twice
			// is reported once.
			List<String> lstAssociatedVolumeNames2 = new ArrayList<String>();
			List<Pair<String, Id>> lstAssociatedVolumeNameIdPairs = new ArrayList<Pair<String, Id>>();
			List<String> lstOtherIdentifyingInfo = new ArrayList<String>();
			for (int i = 0; i < lstCIMInstances.size(); ++i)
			{
				CIMInstance cimInstance = lstCIMInstances.get(i);
				String associatedVolumeName = (String) cimInstance.getProperty("Name").getValue().getValue(); //$NON-NLS-1$
				if (lstAssociatedVolumeNames.contains(associatedVolumeName))
				{
					String associatedVolumeName2 = (String) cimInstance.getProperty("ElementName").getValue().getValue(); //$NON-NLS-1$
					if (!lstAssociatedVolumeNames2.contains(associatedVolumeName2))
					{
						lstAssociatedVolumeNames2.add(associatedVolumeName2);
						// The id comes from the last 16 hex digits of the serial number and is -1
						// when they cannot be parsed.
						lstAssociatedVolumeNameIdPairs.add(new Pair<String, Id>(associatedVolumeName2, new Id(extractVolumeId(associatedVolumeName))));
						Vector<?> otherIdentifyingInfo = (Vector<?>) cimInstance.getProperty("OtherIdentifyingInfo").getValue().getValue(); //$NON-NLS-1$
						if ((null != otherIdentifyingInfo) && (otherIdentifyingInfo.size() > 1) && (otherIdentifyingInfo.get(1) instanceof String))
						{
							// When the second identifying entry is missing or is not a String, ""
							// is added instead, so this list stays the same length as the name
							// list.
							lstOtherIdentifyingInfo.add(otherIdentifyingInfo.get(1).toString());
						}
						else
						{
							lstOtherIdentifyingInfo.add(""); //$NON-NLS-1$
						}
					}
				}
			}
			return new VolumeWrapper(lstAssociatedVolumeNames2, lstOtherIdentifyingInfo, lstAssociatedVolumeNameIdPairs);
		}

		/**
		 * Takes the last 16 characters and parses them as a base-16 int, so "...000000000000001a"
		 * gives 26. Null or strings of 16 characters or fewer give -1 silently. A non-hex tail, or
		 * a tail whose value exceeds 0x7fffffff, also gives -1, and that parse failure is written
		 * through CmcCommFile.
		 */
		private static int extractVolumeId(String volumeSerialNumber)
		{
			String strId = null;
			int integerId = -1;
			if ((null != volumeSerialNumber) && (volumeSerialNumber.length() > 16))
			{
				try
				{
					strId = volumeSerialNumber.substring(volumeSerialNumber.length() - 16, volumeSerialNumber.length());
					integerId = Integer.parseInt(strId, 16);
				}
				catch (Exception x)
				{
					// the last 16 characters may not parse as an int
					CmcCommFile.get().writeStringWithNewLine("Error - Non integer volume ID found while extracting Associated volume Id, details are volumeSerialNumber [" + volumeSerialNumber + "], strId [" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
								strId + "] and Exception [" + x.getMessage() + "]", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			}
			return integerId;
		}

		/**
		 * Holds the three parallel lists of the lookup. The two-list constructor starts the pairs
		 * list empty, and the three-list one rejects a null pairs list.
		 */
		private static class VolumeWrapper
		{
			private List<String> _lstAssociatedVolumeNames;
			private List<String> _lstOtherVolumeInfo;
			private List<Pair<String, Id>> _lstAssociatedVolumeNameIdPairs; // The Id is the right end of the volume serial number string.

			public VolumeWrapper(List<String> lstAssociatedVolumeNames, List<String> lstOtherVolumeInfo)
			{
				_lstAssociatedVolumeNames = lstAssociatedVolumeNames;
				_lstOtherVolumeInfo = lstOtherVolumeInfo;
				_lstAssociatedVolumeNameIdPairs = new ArrayList<Pair<String, Id>>();
			}

			public VolumeWrapper(List<String> lstAssociatedVolumeNames, List<String> lstOtherVolumeInfo, List<Pair<String, Id>> lstAssociatedVolumeNameIdPairs)
			{
				this(lstAssociatedVolumeNames, lstOtherVolumeInfo);
				if (null == lstAssociatedVolumeNameIdPairs)
				{
					throw new IllegalArgumentException("The lstAssociatedVolumeNameIdPairs cannot be null");
				}
				_lstAssociatedVolumeNameIdPairs = lstAssociatedVolumeNameIdPairs;
			}

			public List<String> getAssociatedVolumeNames()
			{
				return _lstAssociatedVolumeNames;
			}

			public List<String> getOtherVolumeInfo()
			{
				return _lstOtherVolumeInfo;
			}

			public List<Pair<String, Id>> getLstAssociatedVolumeNameIdPairs()
			{
				return _lstAssociatedVolumeNameIdPairs;
			}
		}

		/**
		 * The volume is known exactly when a wrapper is present; the other getters dereference the
		 * wrapper, so they are meant for the known case.
		 */
		public boolean isVolumeToSnapshotKnownByApplicationServer()
		{
			return _volumeWrapper != null;
		}

		public List<String> getVolumeSetInformation()
		{
			return _volumeWrapper.getAssociatedVolumeNames();
		}

		public List<Pair<String, Id>> getLstAssociatedVolumeNameIdPairs()
		{
			return _volumeWrapper.getLstAssociatedVolumeNameIdPairs();
		}

		public List<String> getOtherVolumeInfo()
		{
			return _volumeWrapper.getOtherVolumeInfo();
		}
	}

	/**
	 * Reads host capabilities into a ClusteringInformation and derives the version checks from its
	 * version string.
	 */
	static private class CIM_GetClusteringInformation extends GUI_Thread implements GetClusteringInformation_CIMOperation_Interface
	{
		private ClusteringInformation _clusteringInformation;
		private Exception _exception;

		public CIM_GetClusteringInformation()
		{
		}

		/**
		 * False until execute has stored information. After that it follows the static check on
		 * the stored version string, which gives false when that string is null.
		 */
		public boolean isVersion81()
		{
			if (null == _clusteringInformation)
			{
				return false;
			}
			return CIMOperation.isVersion81(_clusteringInformation.getVersionNumber());
		}

		public boolean is90Capable()
		{
			if (null == _clusteringInformation)
			{
				return false;
			}
			return CIMOperation.is90Capable(_clusteringInformation.getVersionNumber());
		}

		public boolean is95Capable()
		{
			if (null == _clusteringInformation)
			{
				return false;
			}
			return CIMOperation.is95Capable(_clusteringInformation.getVersionNumber());
		}

		public Exception getException()
		{
			return _exception;
		}

		public String getCIMOperationDescription()
		{
			return ApplicationMessages.getString("CIM_GetClusteringInformation.retrievingInformation"); //$NON-NLS-1$
		}

		/**
		 * _clusteringInformation keeps its previous value when the lookup throws, and every
		 * Exception is passed to CmcCommFile.
		 */
		public boolean execute(Component cmp, CIMClient cimClient)
		{
			_exception = null;
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					try
					{
						updateState(ApplicationMessages.getFormattedString("CIM_GetClusteringInformation.retrievingInformation2", new Object[] { getIpAddressAndPortNumber(cimClient) })); //$NON-NLS-1$
						_clusteringInformation = getClusteringInformation(cimClient);
					}
					catch (Exception x)
					{
						CmcCommFile.get().writeThrowable(x);
						_exception = x;
						updateError(ApplicationMessages.getString("CIM_GetClusteringInformation.retrieveInformationFailed"), x); //$NON-NLS-1$
						return false;
					}
					catch (Throwable x)
					{
						_exception = new Exception(x.getMessage());
						updateError(ApplicationMessages.getString("CIM_GetClusteringInformation.retrieveInformationFailed"), x); //$NON-NLS-1$
						return false;
					}
					finally
					{
						closeCimClient(cimClient);
					}

					updateState(ApplicationMessages.getString("CIM_GetClusteringInformation.retrieveInformationFinished")); //$NON-NLS-1$
					return true;
				}
			};

			if (GUIProgressDialog.Create(cmp, this, false, iFIFTEEN_MINUTES_IN_MILLISECONDS))
			{
				_exception = new Exception(ApplicationMessages.getString("CIM_GetClusteringInformation.retrieveInformationCancelled")); //$NON-NLS-1$
			}
			return _exception == null;
		}

		/**
		 * Uses the first non-null LHN_HostStorageConfigurationCapabilities instance.
		 * VssIntegrationVersion and ClusterNode are optional and stay null when absent.
		 * ElementName, SupportsVss and MPIODsm are read directly, and the two Boolean values are
		 * unboxed into primitive fields. With no instance, a CIMException with the cluster-status
		 * message is thrown.
		 */
		private static ClusteringInformation getClusteringInformation(CIMClient cimClient)
		{
			Enumeration<?> enumInstances = cimClient.enumerateInstances(new CIMObjectPath("LHN_HostStorageConfigurationCapabilities", strNAMESPACE)); //$NON-NLS-1$
			if (null != enumInstances)
			{
				while (enumInstances.hasMoreElements())
				{
					CIMInstance cimInstance = (CIMInstance) enumInstances.nextElement();
					if (null != cimInstance)
					{
						ClusteringInformation clusteringInformation = new ClusteringInformation();

						CIMProperty cimProperty = cimInstance.getProperty("VssIntegrationVersion"); //$NON-NLS-1$
						if (null != cimProperty)
						{
							CIMValue cimValue = cimProperty.getValue();
							if (null != cimValue)
							{
								clusteringInformation.setVersionNumber((String) cimValue.getValue());
							}
						}
						clusteringInformation.setApplicationServerName((String) cimInstance.getProperty("ElementName").getValue().getValue()); //$NON-NLS-1$
						clusteringInformation.setSupportsVss((Boolean) cimInstance.getProperty("SupportsVss").getValue().getValue()); //$NON-NLS-1$
						clusteringInformation.setDsmForMpio((Boolean) cimInstance.getProperty("MPIODsm").getValue().getValue()); //$NON-NLS-1$

						cimProperty = cimInstance.getProperty("ClusterNode"); //$NON-NLS-1$
						if (null != cimProperty)
						{
							CIMValue cimValue = cimProperty.getValue();
							if (null != cimValue)
							{
								// The raw Vector is stored as Vector<String> without checking
								// element types.
								clusteringInformation.setClusterNodes((Vector) cimValue.getValue());
							}
						}
						return clusteringInformation;
					}
				}
			}
			throw new CIMException(ApplicationMessages.getString("CIM_GetClusteringInformation.determineClusterStatusFailed")); //$NON-NLS-1$
		}

		/**
		 * These getters read from the stored information and need a successful execute first; the
		 * version checks above handle the missing case themselves.
		 */
		public String getVersionNumber()
		{
			return _clusteringInformation.getVersionNumber();
		}

		public String getApplicationServerName()
		{
			return _clusteringInformation.getApplicationServerName();
		}

		public boolean getSupportsVss()
		{
			return _clusteringInformation.getSupportsVss();
		}

		public boolean isDsmForMpioInstalled()
		{
			return _clusteringInformation.getDsmForMpio();
		}

		public Vector<String> getClusterNodes()
		{
			return _clusteringInformation.getClusterNodes();
		}

		/**
		 * Plain holder filled field by field in getClusteringInformation; fields that are never
		 * set keep their defaults of null or false.
		 */
		private static class ClusteringInformation
		{
			private String _strApplicationServerName;
			private boolean _bSupportsVss;
			private boolean _bDsmForMpio;
			private Vector<String> _vecClusterNodes;
			private String _strVersionNumber;

			public ClusteringInformation()
			{
			}

			public void setApplicationServerName(String strApplicationServerName)
			{
				_strApplicationServerName = strApplicationServerName;
			}

			public String getApplicationServerName()
			{
				return _strApplicationServerName;
			}

			public void setSupportsVss(boolean bSupportsVss)
			{
				_bSupportsVss = bSupportsVss;
			}

			public boolean getSupportsVss()
			{
				return _bSupportsVss;
			}

			public void setDsmForMpio(boolean bDsmForMpio)
			{
				_bDsmForMpio = bDsmForMpio;
			}

			public boolean getDsmForMpio()
			{
				return _bDsmForMpio;
			}

			public void setClusterNodes(Vector<String> vecClusterNodes)
			{
				_vecClusterNodes = vecClusterNodes;
			}

			public Vector<String> getClusterNodes()
			{
				return _vecClusterNodes;
			}

			public void setVersionNumber(String strVersionNumber)
			{
				_strVersionNumber = strVersionNumber;
			}

			public String getVersionNumber()
			{
				return _strVersionNumber;
			}
		}
	}

	/**
	 * Result view of the clustering lookup. The three version checks test the stored version
	 * string for 8.1 exactly, major 9 or above, and 9.5 or above.
	 */
	static public interface GetClusteringInformation_CIMOperation_Interface extends CIMOperation_GetInterface
	{
		String getVersionNumber();

		String getApplicationServerName();

		boolean getSupportsVss();

		boolean isDsmForMpioInstalled();

		Vector<String> getClusterNodes();

		boolean isVersion81();

		boolean is90Capable();

		boolean is95Capable();
	}
}
