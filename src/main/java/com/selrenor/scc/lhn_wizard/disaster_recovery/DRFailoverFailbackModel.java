package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.selectVolumeList_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.pietschy.wizard.HelpBroker;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.MultiPathModel;
import org.pietschy.wizard.models.Path;

/**
 * Wizard model for failover and failback of one volume. The constructor decides whether the given
 * volume is the primary or a remote copy, then resolves the other side of the replication pair.
 */
public class DRFailoverFailbackModel extends MultiPathModel implements HelpBroker
{	
	public boolean _failoverMove;
	public boolean _failoverToRemote;
	
	public String _volumeID;
	public String _systemID; //either a local primary volume, or a local RC volume

	public boolean _isPrimary;  //otherwise, we're Remote
	
	private static enum LocatePrimaryMGVolState {NOTHING_FOUND, PRIMARY_VOL_NOT_FOUND, PRIMARY_VOL_FOUND} 
	/**
	 * Set true only on the remote branch, when locatePrimaryMG returns PRIMARY_VOL_FOUND; the
	 * primary branch leaves it false.
	 */
	public boolean _primaryMGVolumeOK = false;  //flag to allow wizard to run
	public String _primaryVolumeName;  //if the current volume is remote, find the matching primary volume in the primary MG
	public String _primaryVolumeID;
	public String _primarySystemID;  //this could be local or remote depending on where we are.
	public String _primarySnapshotName;  //once we calculate the primary by looking at the remote rep set.
	public String _newSnapshotName;  //the new snapshot we created to take over as the primary if it goes down.
	public String _newSnapshotDescription;
	
	public String _remoteVolumeID;
	public String _remoteVolumeName;  //regardless of where we are (primary or remote)
	
	public String _remoteSystemID;  //this is the auto-found solution to the discovery problem
	public String _remoteSnapshotName;
	public String _remoteSnapshotDesc;
	
	public ArrayList<unique_Id_Base> remoteVolumeBases;
	
	public DRFailoverFailbackModel(Path path, String volume, String systemId)
	{
		super(path);
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		_helpID = "DisasterRecovWiz";
		remoteVolumeBases = new ArrayList<unique_Id_Base> ();
		
		_volumeID = volume;
		_systemID = systemId;
		
		Volume pVolume = getVolume(_volumeID, _systemID);
		if (pVolume != null)
		{
			// The cast assumes getVolume returns a VolumeStack; any other Volume subtype throws
			// ClassCastException here.
			_isPrimary = ! ((VolumeStack)pVolume).isRemoteBackup_RC(); //default assumption
			if (_isPrimary)  //get the possible remote volumes
			{
				// These two must be set before getPrimaryVolumeName and locateRemoteMG, because
				// both read them through getPrimaryVolume and getPrimaryMGIDModel.
				_primaryVolumeID = _volumeID;	
				_primarySystemID = _systemID;
				_primaryVolumeName = getPrimaryVolumeName();
				
				locateRemoteMG();//need to know if we can move the volume.
			}
			else //if we are a remote backup volume, find the primary volume that we used to come from (in case we need to reset primary)
			{
				// These must be set before getRemoteVolume and locatePrimaryMG, which look up the
				// remote system and volume from them.
				_remoteVolumeID = _volumeID;
				_remoteSystemID = _systemID;//initial value
				Volume rv = getRemoteVolume();//get the local one
				if (rv != null)
				{
					_remoteVolumeName = rv.getVolumeName().toString();
				}
				// Each outcome other than PRIMARY_VOL_FOUND shows its own error dialog and leaves
				// the flag false.
				LocatePrimaryMGVolState result = locatePrimaryMG();
				if (result == LocatePrimaryMGVolState.PRIMARY_VOL_FOUND)
					_primaryMGVolumeOK = true;
				else if (result == LocatePrimaryMGVolState.PRIMARY_VOL_NOT_FOUND)  //report specific error
				{
					_primaryMGVolumeOK = false;
					String missVol = ApplicationMessages.getFormattedString("DRFailoverFailbackModel.missingPrimaryVolumeError", 
							new Object[] {pVolume.getVolumeName().toString()});
	 				String errorWigString[] = (new GUI_ErrorDialog()).BreakStringIntoArray(missVol);
	 				(new GUI_ErrorDialog()).ShowErrorCloseDlg(MasterComponent.getMasterComponent(), errorWigString, JOptionPane.WARNING_MESSAGE);
				}
				else		//report specific error (generic)				
				{
					_primaryMGVolumeOK = false;
					String missRemVol = ApplicationMessages.getFormattedString("DRFailoverFailbackModel.missingRemoteSnapshotError", 
							new Object[] {pVolume.getVolumeName().toString()});
	 				String errorWigString[] = (new GUI_ErrorDialog()).BreakStringIntoArray(missRemVol);
	 				(new GUI_ErrorDialog()).ShowErrorCloseDlg(MasterComponent.getMasterComponent(), errorWigString, JOptionPane.WARNING_MESSAGE);
				}
			}
		}	
	}
	
	private String getPrimaryVolumeName()
	{
		Volume primary = getPrimaryVolume();
		return (primary == null) ? null : primary.getVolumeName().toString();
	}
	
	//get the list of remote MG's we could move to (same or different).
	//based on the local primary volume, walk the list of stacks and check to see which volumes are in RC.
	//pick a list of manager desktop systemIds to login to
	private void locateRemoteMG()
	{
		Volume primary = getPrimaryVolume();
		if (primary == null) return;
		systemIdDataModel pMGSysID = getPrimaryMGIDModel();
		if (pMGSysID == null) return;
			
		//walk the list of replication stacks searching for a CP
		ArrayList<VolumeStack> repStacks = new ArrayList<VolumeStack> ();
		// The child stacks form a chain that ends with null; the whole chain is collected before
		// any of it is scanned.
		VolumeStack nextStack = primary.getNextChildStack(pMGSysID.getGlobal());  //get the list of replication snapshots
		while (nextStack != null)
		{
			repStacks.add(nextStack);
			nextStack = nextStack.getNextChildStack(pMGSysID.getGlobal());//next stack in list
		}
		
		for (int i = 0; i < repStacks.size(); i++)  //walk through the replication stacks
		{
			ArrayList<RCPair> copies = repStacks.get(i).getListOfSnapshotsThatAreCopies(pMGSysID.getGlobal());  //from MG global list
			for (int j = 0; j < copies.size(); j++)
			{
				String mgName =  new String(copies.get(j).getMgName());  //the remote mg hopefully
				String remVolumeName = new String(copies.get(j).getSnapName());  //the snapshot name on the remote mg
				// A login is attempted once per copy entry, so an MG named by several copies is
				// tried several times.
				systemIdDataModel rSysID = nsmJoinSystem_dialog.tryToLogInToMG(MasterComponent.getMasterComponent(), mgName);  //finds all related systemIDs
				if (rSysID != null && rSysID.getGlobal() != null)
				{
					Volume remVol = rSysID.getGlobal().getVolume(new Name(remVolumeName));
					if (remVol != null)
					{
						VolumeStack[] stacks = remVol.getTopLevelVolumeStacks(rSysID.getGlobal());
						if (stacks != null)
						{
							for (int s = 0; s < stacks.length; s++)  //really should only be one.  but pick them all
							{
								if (stacks[s] != null && stacks[s].isRemoteBackup_RC() && stacks[s].getVolumeName() != null)  //must be a remote replica volume from the primary MG
								{
									unique_Id_Base uid = new unique_Id_Base (stacks[s].getId().getIdAsString(), mgName, ""); //the remote mg name hopefully
									// The same stack id and MG pair can come from more than one
									// copy, so it is added only once.
									if (! remoteVolumeBases.contains(uid)) //only put it in once
										remoteVolumeBases.add(uid);
								}									
							}
						}
					}										
				}
			}
		}
		return;
	}
	
	//called from the constructor.  locate the primary MG (and potentially update the volume name and id).
	//this requires that the volume ID and system ID already be initialized for the remote volume.
	//here is where we call getSpecificParent().
	private LocatePrimaryMGVolState locatePrimaryMG()
	{
		systemIdDataModel rSysID = HydraDataModel.getOurDataModel().getSystemIdModel(_remoteSystemID);  //get the specific system that we came from
		// Without a global model supporting canDo42Stuff, no lookup is tried and the result is
		// NOTHING_FOUND.
		if (rSysID == null || rSysID.getGlobal() == null || ! rSysID.getGlobal().canDo42Stuff()) return LocatePrimaryMGVolState.NOTHING_FOUND;
		
		Volume rsVolume = rSysID.getGlobal().getVolume(new Id(_remoteVolumeID));  //for remotes MG, raw volumeID
		// The instanceof check also rejects a null lookup result.
		if (rsVolume instanceof VolumeStack)
		{
			ArrayList<VolumeStack> repStacks = new ArrayList<VolumeStack> ();
			VolumeStack nextStack = rsVolume.getNextChildStack(rSysID.getGlobal());  //get the list of replication snapshots
			while (nextStack != null)
			{
				repStacks.add(nextStack);
				nextStack = nextStack.getNextChildStack(rSysID.getGlobal());//next stack in list
			}
			
			for (int i = 0; i < repStacks.size(); i++)  //walk through the replication stacks
			{
				if (repStacks.get(i).isRemoteCopy_RC(rSysID.getGlobal()))  //this is remote copy (remote snapshot)
				{
					// The first remote copy whose pair holds real names decides the result; later
					// stacks are never examined.
					RCPair stringPair = repStacks.get(i).getPrimaryMgNameAndSnapNameOfThisRcCopy(rSysID.getSystemID()); //gets the MG name and volume name that is the primary
					// A localized "not applicable" text marks a missing MG or snapshot name, so a
					// pair holding it is skipped.
					if (! stringPair.getMgName().equals(ApplicationMessages.getString("CommonText.notApplicable")) && 
							! stringPair.getSnapName().equals(ApplicationMessages.getString("CommonText.notApplicable")))
					{
						// From here on, the primary MG name serves as the key that
						// getPrimaryMGIDModel looks up.
						_primarySystemID = stringPair.getMgName();
						_primarySnapshotName = stringPair.getSnapName(); //name of the snapshot being copied
						
						systemIdDataModel pMGIDModel = nsmJoinSystem_dialog.tryToLogInToMG(MasterComponent.getMasterComponent(), _primarySystemID);  //line up a local system ID and session for the primary mg ID'ed
						if (pMGIDModel != null && pMGIDModel.getGlobal() != null)
						{
							// getPrimarySnapshot reads _primarySystemID and _primarySnapshotName,
							// so they must be assigned first.
							Volume primVolSnap = getPrimarySnapshot();
							if (primVolSnap == null) return LocatePrimaryMGVolState.PRIMARY_VOL_NOT_FOUND;
							VolumeStack[] primChildren = primVolSnap.getTopLevelVolumeStacks(pMGIDModel.getGlobal());
							// Exactly one non-null child that is not itself a remote backup is
							// accepted without asking. A lone remote-backup child falls through to
							// PRIMARY_VOL_NOT_FOUND.
							if (primChildren != null && primChildren.length == 1 && primChildren[0] != null && ! primChildren[0].isRemoteBackup_RC())
							{
								_primaryVolumeID = primChildren[0].getId().getIdAsString();
								_primaryVolumeName = primChildren[0].getVolumeName().toString();
								return LocatePrimaryMGVolState.PRIMARY_VOL_FOUND;
							}
							else if (primChildren != null && primChildren.length > 1)  //ambiguity, choose
							{
								// With several candidate parents the user picks one. Cancelling,
								// or picking an id that is not among the children, yields
								// PRIMARY_VOL_NOT_FOUND.
								Id volId =
									getSpecificParent(_primarySystemID, 
											primVolSnap.getId().getIdAsString(),   
											ApplicationMessages.getFormattedString("DRFailoverFailbackModel.selectParentVolume", 
													new Object[] {primVolSnap.getVolumeName().toString()}),
											8, 
											MasterComponent.getMasterComponent());
								
								if (volId != null)
								{
									for (Volume vol : primChildren)
									{
										if (vol != null && vol.getId().equals(volId))
										{
											_primaryVolumeID = vol.getId().getIdAsString();
											_primaryVolumeName = vol.getVolumeName().toString();
											return LocatePrimaryMGVolState.PRIMARY_VOL_FOUND;
										}
									}
								}								
							}
						}
						return LocatePrimaryMGVolState.PRIMARY_VOL_NOT_FOUND;
					}
				}
			}
		}
		return LocatePrimaryMGVolState.NOTHING_FOUND;
	}
	
	/**
	 * Returns the volume id of the first selected entry, or null when the dialog returns no
	 * selection.
	 */
	private static Id getSpecificParent(String systemId, String volId, String desc, int filter, Component parentFrame)
	{
        ArrayList alist = 
			selectVolumeList_dialog.Create
				(parentFrame,
				desc,
				filter,
				systemId,
				null,
				volId).getSelectedComboArray(); //only if OK selected
        if (alist != null && alist.size() > 0)
        	return ((selectVolumeList_dialog.volumeSysCombo)alist.get(0)).volumeId;
        else
        	return null;
	}

	public systemIdDataModel getPrimaryMGIDModel()
	{
		return HydraDataModel.getOurDataModel().getSystemIdModel(_primarySystemID);
	}
	
	public RemoteManagementGroup[] getRemoteManagementGroups(systemIdDataModel pSysID)
	{
		if (pSysID == null || pSysID.getGlobal() == null) return null;
		return pSysID.getGlobal().getRemoteGrpArray();
	}
	
	/**
	 * Returns null when the system model, its global data or volID is missing.
	 */
	public static Volume getVolume(String volID, String sysId)
	{
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
		if (sysModel == null || sysModel.getGlobal() == null) return null;

		if (volID == null) return null;
		return sysModel.getGlobal().getVolume(new Id(volID));
	}
	
	public Volume getPrimaryVolume()
	{
		systemIdDataModel pSIDModel = getPrimaryMGIDModel();
		if (pSIDModel == null || pSIDModel.getGlobal() == null) return null;
		return pSIDModel.getGlobal().getVolume(new Id(_primaryVolumeID));
	}
	
	public Volume getPrimarySnapshot()
	{
		systemIdDataModel pSIDModel = getPrimaryMGIDModel();
		if (pSIDModel == null || pSIDModel.getGlobal() == null) return null;
		return pSIDModel.getGlobal().getVolume(new Name(_primarySnapshotName));
	}
	
	public Volume getNewPrimarySnapshot()
	{
		systemIdDataModel pSIDModel = getPrimaryMGIDModel();
		if (pSIDModel == null || pSIDModel.getGlobal() == null) return null;
		return pSIDModel.getGlobal().getVolume(new Name(_newSnapshotName));
	}
	
	public systemIdDataModel getRemoteMGIDModel()
	{
		return HydraDataModel.getOurDataModel().getSystemIdModel(_remoteSystemID);
	}
	
	public Volume getRemoteVolume()  //on the remote MG, could be across the country
	{
		systemIdDataModel rSIDModel = getRemoteMGIDModel();
		if (rSIDModel == null || rSIDModel.getGlobal() == null) return null;
		// The id is preferred; the name is used only while _remoteVolumeID is still null.
		if (_remoteVolumeID != null)
			return rSIDModel.getGlobal().getVolume(new Id(_remoteVolumeID)); 
		else
			return rSIDModel.getGlobal().getVolume(new Name(_remoteVolumeName));  //in case we havent set the volume ID
	}
	//if this says it's iscsi this is iscsi.  if not iscsi, could also be fc	
	public static boolean isVolumeTransportISCSI(String volID, String sysId)
	{
		Volume volume = getVolume(volID, sysId);
		if (volume == null)
		{
			return true;
		}
		return ((VolumeStack)volume).isTransportISCSI();
	}
	
	public boolean isVolumeTransportISCSI()
	{
		return isVolumeTransportISCSI(_volumeID, _systemID);
	}
	
	/**
	 * Returns null when the volume is missing, unlike getFibreChannelConnections, which returns an
	 * empty list.
	 */
	public iSCSIConnection[] getIscsiConnections()
	{
		Volume volume = getVolume(_volumeID, _systemID);
		if (volume == null)
		{
			return null;
		}
		return ((VolumeStack)volume).getIscsiConnections();
	}
	
	public static boolean isVolumeTransportFibreChannel(String volID, String sysId)
	{		
		Volume volume = getVolume(volID, sysId);
		if (volume == null)
			return false;
		else
			return ((VolumeStack)volume).isTransportFibreChannel();
	}
	
	public boolean canDoFibreChannel()
	{
		systemIdDataModel pSIDModel = null;
		pSIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		if (pSIDModel != null)
		{
			return pSIDModel.canDoFibreChannel();
		}
		else
		{
			return false;
		}
	}
	
	public boolean isVolumeTransportFibreChannel()
	{
		return isVolumeTransportFibreChannel(_volumeID, _systemID);
	}
	
	/**
	 * Never returns null; a missing volume or system model gives an empty list.
	 */
	public ArrayList<FibreChannelConnection> getFibreChannelConnections()
	{
		Volume volume = getVolume(_volumeID, _systemID);
		if (volume == null)
			return new ArrayList<FibreChannelConnection>();
		
		systemIdDataModel pSIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		if (pSIDModel == null || pSIDModel.getGlobal() == null) return new ArrayList<FibreChannelConnection>();
		
		return ((VolumeStack)volume).getFibreChannelConnections(pSIDModel.getGlobal());
	}
	
	public String _helpID;
					
	/**
	 * The next-button text is reset on the step being left, so this must run before
	 * super.previousStep() changes the active step. Every step must be an LHNWizardStep or the
	 * cast fails.
	 */
	@Override
	public void previousStep()
	{
		((LHNWizardStep)getActiveStep()).resetNextText();
		super.previousStep();
	}
	
	/**
	 * org.pietschy.wizard.HelpBroker
	 */
	public void activateHelp(JComponent component, WizardModel model)
	{
		// _helpID is fixed in the constructor, so every component opens the same help topic.
		ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(_helpID, component);
	}
}
