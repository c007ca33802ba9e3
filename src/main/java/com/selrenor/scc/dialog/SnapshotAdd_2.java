/*
 * A dialog for creating a snapshot of one selected volume stack. It pre-fills a unique generated
 * name, and on OK it validates the entered name before choosing one of three creation routes. The
 * first route queues a snapshot action and then one assignment action per server. The second sends
 * the snapshot and all its server assignments as one composed operation. The third goes through
 * CIM, which can open a second dialog covering associated volumes. Failures on the CIM route show
 * a continue/cancel prompt: continue clears the failure state and flips the Use VSS checkbox so
 * the next OK takes the other branch, while cancel closes the dialog. Results go back through the
 * caller's StringBuffer and list.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.cim.CIMOperation_Interface;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMAuthenticationException;
import org.sblim.wbem.cim.CIMTransportException;

/**
 * Snapshot-creation dialog built on SnapshotBase_2. Callers read the created name from the
 * StringBuffer given to Create and, on the associated-volumes route, the filled list of
 * AssociatedVolumesInfo.
 */
public class SnapshotAdd_2 extends SnapshotBase_2 {
	/**
	 * Caller-owned buffer. Every OK that passes field validation clears and refills it with the
	 * entered name, even when that name is then rejected as in use. After a successful
	 * associated-volumes dialog it is refilled with the first entry's name.
	 */
	private StringBuffer snapName;
	/**
	 * Caller's list, which may be null. It is cleared and refilled only when the
	 * associated-volumes dialog completes without failure.
	 */
	private List<AssociatedVolumesInfo> _lstAssociatedVolumesInfo;
	/**
	 * Filled from the capability probe in executeOKCanDo80StuffViaCim and false until that probe
	 * runs. It keeps its old value if the probe throws. takeSnapshot and verifyCIMChange read it.
	 */
	private boolean _bCim95Capable;
	/**
	 * Wait flag from the caller. When the cluster and CIM server are both capable, a false value
	 * lets verifyCIMChange report success without looking the new snapshot up.
	 */
	private boolean _bWait;
    
	private static final long serialVersionUID = -5525142675010646413L;

    /**
     * Resolves the window that owns the given component. A Dialog owner gets the Dialog
     * constructor; any other window is cast to Frame, so a window of another kind fails that cast.
     */
    public static SnapshotAdd_2 Create(final Component owner, final DialogDone dialogDone, final VolumeStack stackObj, StringBuffer retSnapName, final List<AssociatedVolumesInfo> lstAssociatedVolumesInfo, boolean bWait)
    {
        GUI_Utilities utils = new GUI_Utilities();
        Window w = utils.getWindowForComponent(owner);
        if (w instanceof Dialog) {
            return new SnapshotAdd_2((Dialog) w, dialogDone, stackObj, retSnapName, lstAssociatedVolumesInfo, bWait);
        }
        return new SnapshotAdd_2(
                (Frame) (w),
                dialogDone,
				stackObj,
                retSnapName,
				lstAssociatedVolumesInfo,
                bWait);
    }

    private SnapshotAdd_2(
			final Frame owner,
			final DialogDone dialogDone,
			final VolumeStack stackObj,
			StringBuffer retSnapName,
			final List<AssociatedVolumesInfo> lstAssociatedVolumesInfo,
            boolean bWait)
    {
		super(
			owner,
			dialogDone,
			stackObj,
			ApplicationMessages.getString("SnapshotAdd_2.title"));
		// If the base dialog reported a failure while building, the outputs stay unset and no
		// controls are initialised.
		if (anyFaliures()) {
			return;
		}

        this.snapName = retSnapName;
		_lstAssociatedVolumesInfo = lstAssociatedVolumesInfo;
        _bWait = bWait;

		// Without a selected volume stack there is nothing to snapshot, so an error is shown and
		// the dialog cancels itself instead of being populated.
		if(this.stackObj == null)
        {
			error(ApplicationMessages.getString("SnapshotAdd_2.selectVolumeError"));
            b_cancel_actionPerformed(null);
        }
        else
			childInit();
    }

    private SnapshotAdd_2(
			final Dialog owner,
			final DialogDone dialogDone,
			final VolumeStack stackObj,
			StringBuffer retSnapName,
			final List<AssociatedVolumesInfo> lstAssociatedVolumesInfo,
            boolean bWait) {
		// Same sequence as the Frame constructor: stop on a base failure, store the caller's
		// outputs, then either cancel or initialise.
		super(
			owner,
			dialogDone,
			stackObj,
			ApplicationMessages.getString("SnapshotAdd_1.title"));
		if (anyFaliures()) {
			return;
		}

        this.snapName = retSnapName;
		_lstAssociatedVolumesInfo = lstAssociatedVolumesInfo;
        _bWait = bWait;

		if(this.stackObj == null)
        {
			error(ApplicationMessages.getString("SnapshotAdd_2.selectVolumeError"));
            b_cancel_actionPerformed(null);
        }
        else
			childInit();
    }


	/**
	 * Fills the shared panel for this dialog. It sets the labels and source name, shows the Use
	 * VSS option only when the global model reports canDo80Stuff, pre-fills a generated unique
	 * name, then adds and positions the panel.
	 */
	private void childInit()
    {
        addWindowListener(
            new WindowAdapter()
            {
                // Puts the cursor in the name field once the window is shown, so the pre-filled
                // name can be edited at once.
                public void windowOpened(final WindowEvent e)
                {
					snapBasePanel.snapNameTextField.requestFocus();
                }
            }
        );

        jButtonHelp.setHelpID("SnapshotNew");
        
        snapBasePanel.nameLabel.setText(ApplicationMessages.getString("SnapshotAdd_2.snapshotNameLabelText"));
		// The field's component name is copied from the label text set just above, so this must
		// run after the label is set.
		snapBasePanel.snapNameTextField.setName(snapBasePanel.nameLabel.getText());
        snapBasePanel.lblVolume.setText(ApplicationMessages.getString("SnapshotAdd_2.sourceVolumeNameLabelText"));
		snapBasePanel.lblVolumeValue.setText(this.stackObj.getVolumeName().toString());

        snapBasePanel.enableAndDisableControls(true,true);
		if (((systemIdDataModel) dialogDone).getGlobal().canDo80Stuff()) {
			snapBasePanel.setUseVssVisible(true);
		} else {
			snapBasePanel.setUseVssVisible(false);
		}
        this.buildFields(this.stackObj, false, false, true);
        
        //Get and set the snapshot name
        String str = generateSnapshotName(this.stackObj.getVolumeName().toString());
        snapBasePanel.snapNameTextField.setText(str);
        
        this.addCenterComponent(snapBasePanel);
        
        this.setPosition();
    }

    /**
     * Appends suffix and a counter to the base name and increments until no volume in the global
     * model has that name. Example: base vol1, suffix _SS_, start 3, where vol1_SS_3 exists but
     * vol1_SS_4 does not; the loop returns vol1_SS_4. The counter grows after each attempt, so the
     * name returned is the first free one.
     */
    private String generateSnapshotName(final String snapshotName, final String suffix, final int maxid)
    {
        //formulate the generated name and return
        int num = maxid;
        String strVolumeName; 
        do
        {
        	strVolumeName = snapshotName + suffix + num;
        	++num;
        } while(((systemIdDataModel) dialogDone).getGlobal().containsAnyVolume(new Name(strVolumeName)));

        return strVolumeName;
    }

    /**
     * Finds the highest number already used after base+prefix among the chain of child stacks,
     * then asks for the next free name from max+1. Example: children vol1_SS_1, vol1_SS_4 and
     * vol1_SS_x give max 4 (x fails to parse and is skipped), so names are tried from vol1_SS_5.
     * When the volume is not the top of its chain, max stays 0 and the search starts at 1.
     */
    private String generateSnapshotName(final String snapshotName)
    {
        //1. get the snapshot prefix preference.
        String snapshotPrefix = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY);

        //2. check if there are any snapshots already.
        Volume clientTheVolumeObj = null;
        Volume volumeObj = null;
        Global global;
        Name volumeName = new Name(snapshotName);

        int maxid = 0;

        global = ((systemIdDataModel) dialogDone).getGlobal();
        // populateDefaultSnapshotNames also calls this path with the source name of each
        // associated volume, not just the selected one.
        volumeObj = global.getVolume(volumeName);
		if (volumeObj.volumeIsTop(global)) {
			String existingSnapshotPrefix = snapshotName + snapshotPrefix;
			clientTheVolumeObj =
				volumeObj.getNextChildStack(global);
			int iValue;
			while (clientTheVolumeObj != null) {
				String strVolume = clientTheVolumeObj.getNameIdName().toString();
				// Only children starting with base+prefix count. A tail such as 12a fails parseInt
				// and is ignored by the empty catch, and a negative tail never exceeds the running
				// max.
				if (strVolume.startsWith(existingSnapshotPrefix)) {
					strVolume = strVolume.substring(existingSnapshotPrefix.length());
					try {
						iValue = Integer.parseInt(strVolume);
						if (iValue > maxid) {
							maxid = iValue;
						}
					} catch (Exception ex) {
					}
				}
				clientTheVolumeObj =
					clientTheVolumeObj.getNextChildStack(global);
			}
		}

        // generate the new name here with a suffix number.
        return generateSnapshotName(snapshotName, snapshotPrefix, maxid+1);
    }
    
    /**
     * Reports whether a CIM change has taken effect. The base class's answer wins first.
     * Otherwise, with a global model, it returns true when both the cluster and CIM server are
     * capable and the caller did not ask to wait, or when a VolumeStack with the entered name now
     * exists. A null global gives false.
     */
    @Override
    public boolean verifyCIMChange(CIMOperation_Interface cimOp, Global global)
    {
    	boolean b = super.verifyCIMChange(cimOp, global);
    	if (b) {
    		return b;
    	}

    	if (global != null) {
    		if (global.canDo95Stuff() && _bCim95Capable && !_bWait) {
    			return true;
    		}

    		Volume volObj = global.getVolume(new Name(snapBasePanel.snapNameTextField.getText()));
    		if (volObj instanceof VolumeStack) {
    			return true;
    		}
    	}
        return false;
    }
    
    /**
     * OK handler: reads and validates the fields, rejects a name already in use, then branches on
     * canDo80Stuff between the queued-action route and the newer routes.
     */
    protected void b_ok_actionPerformed(java.awt.event.ActionEvent e)
    {
    	SnapshotBase_2.snapFields_2 sf = new SnapshotBase_2.snapFields_2(); 
    	if (!getFields(sf)) {
            return;
        }
        
        // The caller's buffer is updated before the duplicate check, so after a rejected name it
        // still holds that name.
        snapName.setLength(0);
    	snapName.append(sf.volumeName);
        // A duplicate name keeps the dialog open with a warning and focus back on the name field;
        // nothing is queued.
        if(((systemIdDataModel) dialogDone).getGlobal().containsAnyVolume(new Name(sf.volumeName)))
		{
    		String str = ApplicationMessages.getString("SnapshotAdd_2.snapshotNameInUse");
			
			Name name = new Name(sf.volumeName);
			int len1 = 0, len2 = 0;
			try
			{
				int[] len = new int[1];
				len[0] = 0;
				
				// getUTF8ByteArrayLen returns one length and writes a second into len[0]. The
				// larger of the two is compared with 127. At 127 or more, the warning gains a note
				// stating 127 as the maximum. If the length call throws, the trace is printed and
				// the warning is shown without the note.
				len1 = name.getUTF8ByteArrayLen(len);
				
				len2 = len[0];
				
				int maxLen = Math.max(len1, len2);

				if (maxLen >= 127) {
					str += " "+ApplicationMessages.getFormattedString("SnapshotAdd_2.maxSnapshotNameMsg", new Object[]{Integer.valueOf(127)});
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
            new GUI_ErrorDialog().ShowErrorDlg(this, str, JOptionPane.WARNING_MESSAGE);
			snapBasePanel.snapNameTextField.requestFocus();
            return;
		}

        if (((systemIdDataModel) dialogDone).getGlobal().canDo80Stuff()) {
        	executeOKCanDo80Stuff(sf, e);
        } else {
        	executeOKCanNotDo80Stuff(sf, e);
        }
    }

	/**
	 * Queues the snapshot action and runs the base OK handler on it. It then looks up the new
	 * snapshot by the name in snapName. Only if nothing failed and that name resolves to a
	 * VolumeStack does it queue one assignment per chosen server, using the real volume id and
	 * running the base handler once per server. Any exception shows a creation error and bails.
	 */
	private void executeOKCanNotDo80Stuff(SnapshotBase_2.snapFields_2 sf, java.awt.event.ActionEvent e) {
		try
		{
			addActionToDo(Operation.volumeSnapshot(true, sf.volumeName, this.stackObj.getId(),
					sf.description, 0, 0, false, ((systemIdDataModel) dialogDone), false));
			
			super.b_ok_actionPerformed(e);

			Volume volObj = ((systemIdDataModel) dialogDone).getGlobal().getVolume(new Name(snapName.toString()));

			if (!anyFaliures() && volObj instanceof VolumeStack) {
				//assign the new snapshot to the selected servers.
				AssignServersToVolume_Dialog dlg = getSnapshotBasePanel().getAssignServersToVolume_Dialog();
				if (dlg != null) {
					ArrayList<permissionsForVolume> alServer = dlg.getAssignServersToVolume_Panel().getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded();
					for (int i = 0; i < alServer.size(); i++) {
						addActionToDo(Operation.addClientVolumeList(true, alServer.get(i).getServer(((systemIdDataModel) dialogDone)).getVolumeListId(), 
					  			volObj.getId(), alServer.get(i).read, alServer.get(i).readWrite, alServer.get(i).none, new long[0], ((systemIdDataModel) dialogDone), false));
					  super.b_ok_actionPerformed(e);
					}
				}
			}
		} catch (Exception ioe) {
			error(ApplicationMessages.getString("SnapshotAdd_2.createSnapshotFailedError"));
            bailBecauseCommunicationFailed(ioe);
		}
	}

	private void executeOKCanDo80Stuff(SnapshotBase_2.snapFields_2 sf, java.awt.event.ActionEvent e) {
		// The Use VSS checkbox decides the route. handleContinueOrCancelResult flips that
		// checkbox, so a retry after a CIM error takes the other branch.
		if (isUseVss()) {
        	executeOKCanDo80StuffViaCim(sf, e);
        } else {
        	executeOKCanDo80StuffViaSanIq(sf, e);
        }
	}

	private void executeOKCanDo80StuffViaCim(SnapshotBase_2.snapFields_2 sf, java.awt.event.ActionEvent e) {
		try {
			// Any exception from the permission check, and a missing permission alike, go to
			// bailBecauseCommunicationFailed and end the attempt.
			if (!((systemIdDataModel) dialogDone).havePermissionFor(2)) {
				throw new Exception(
					ApplicationMessages.getString("SnapshotAdd_2.noPermissionError")
				);
			}
		}
		catch (Exception ex) {
			bailBecauseCommunicationFailed(ex);
			return;
		}
		
		String strContinue = ApplicationMessages.getString("SnapshotAdd_2.continueButtonText");
		// Index 0 is the ellipsis-formatted continue text and index 1 is strCancel.
		// showOptionDialog returns the chosen index, so continue equals YES_OPTION (0), which
		// handleContinueOrCancelResult tests.
		Object[] options = {ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{strContinue}), strCancel};

		try {
			// One-element arrays serve as out-parameters that getVolumeSetInformationToUse fills
			// in, along with arrCimOp95.
			Boolean [] bManagedVolume = new Boolean[1];
			bManagedVolume[0] = new Boolean(false);

			Boolean [] bUseVss = new Boolean[1];
			bUseVss[0] = new Boolean(false);

            Boolean [] arrCim95Capable = new Boolean[1];
            arrCim95Capable[0] = new Boolean(false);
			CIMOperation.GetControllingServerInformation_CIMOperation_Interface[] arrCimOp95 = new CIMOperation.GetControllingServerInformation_CIMOperation_Interface[1];
			arrCimOp95[0] = null;

			CIMOperation.GetVolumeSetInformation_CIMOperation_Interface cimOp =
				getVolumeSetInformationToUse(
					getVolumeStackId(),
					getVolumeStackName(),
					bManagedVolume,
					bUseVss,
					arrCim95Capable,
					false,
					arrCimOp95);

            // Stored before takeSnapshot because both takeSnapshot and later verifyCIMChange read
            // the field.
            _bCim95Capable = arrCim95Capable[0].booleanValue();
			
			takeSnapshot(cimOp, arrCimOp95[0], sf, options, strContinue, bManagedVolume[0], bUseVss[0]);
		}
		catch (UnsupportedAppManagedVersionException ex) {
			//Nothing more to do
		}
		catch (CimException ex) {
			handleCimException(ex.getException(), options, strContinue);
		}
		catch (NoConnectedSessionsException ex) {
			handleNoConnectedSessions(options, strContinue);
		}
		catch (MultipleConnectionsMultipleServersNotSameClusterException ex) {
			handleMultipleConnectionsMultipleServersNotSameCluster(options, strContinue);
		}
		catch (MultipleConnectionsMultipleServersNotClusteredException ex) {
			handleMultipleConnectionsMultipleServersNotClustered(options, strContinue);
		}
		catch (NoActiveClusterNodeException ex) {
			handleNoActiveClusterNode(options, strContinue);
		}
		catch (NoDsmForMpioInstalledException ex) {
			handleNoDsmForMpioInstalled(options, strContinue);
		}
		catch (NoKnowledgeOfVolumeToSnapshotException ex) {
			handleNoKnowledgeOfVolumeToSnapshot(options, strContinue);
		}
		catch (NoSupportForVssException ex) {
			handleNoSupportForVss(options, strContinue);
		}
	}

	//volume here is the volume to be snapshotted (could be any volume on the cluster)
	private void takeSnapshot(CIMOperation.GetVolumeSetInformation_CIMOperation_Interface cimOp, CIMOperation.GetControllingServerInformation_CIMOperation_Interface cimOp95, SnapshotBase_2.snapFields_2 sf, Object[] options, String strContinue, boolean bManagedVolume, boolean bUseVss) {
		// A non-empty list of associated name/id pairs sends creation through the
		// associated-volumes dialog. Otherwise one CIM snapshot operation is queued.
		List lstAssociatedVolumeNameIdPairs = cimOp.getLstAssociatedVolumeNameIdPairs();
		if (lstAssociatedVolumeNameIdPairs != null && lstAssociatedVolumeNameIdPairs.size() > 0) {

				List alAssociatedVolumes = cimOp.getOtherVolumeInfo();
				List al = new ArrayList();
				// The first entry is always the selected volume, with the entered name and
				// description. Associated entries get a null name and empty description so that
				// populateDefaultSnapshotNames can fill in generated names.
				al.add(new AssociatedVolumesInfo(stackObj.getVolumeName().toString(), cimOp95 != null ? cimOp95.getOtherVolumeInfo() : null, sf.volumeName, snapBasePanel.getDescription(), stackObj.isTransportISCSI()));
				for (int i=0; i<lstAssociatedVolumeNameIdPairs.size(); i++) {
					Pair p = (Pair) lstAssociatedVolumeNameIdPairs.get(i);
					// Each pair holds a volume name first and an Id second. If the id no longer
					// resolves, or resolves to a different name, the dialog reports the
					// association problem and cancels. The same index i reads getOtherVolumeInfo,
					// so both lists are expected in the same order.
					VolumeStack v = (VolumeStack) ((systemIdDataModel) dialogDone).getGlobal().getVolume((Id) p.getSecond());
					if (v == null || !v.getVolumeName().toString().equals(p.getFirst())) {
						//Exiting this dialog at this point
						error(ApplicationMessages.getString("SnapshotAdd_2.volumeAssociated"));
						b_cancel_actionPerformed(null);
						return;
					}
					al.add(new AssociatedVolumesInfo(v.getVolumeName().toString(), (String) alAssociatedVolumes.get(i), null, "", v.isTransportISCSI()));
				}

				populateDefaultSnapshotNames(al);
				
            	// The wait flag is passed through only when the CIM server is capable; otherwise
            	// the associated dialog always waits.
            	SnapshotAdd_2_AssociatedVolumesDialog dlg =
					SnapshotAdd_2_AssociatedVolumesDialog.create(
							this,
							dialogDone, 
							al, 
							cimOp95 != null ? cimOp95.getManagedSnapshotType() : null,
							getCimServerAddress(), 
							getPortNumber(),
							bManagedVolume, bUseVss, _bCim95Capable, _bCim95Capable ? _bWait : true);

				// Results are taken only when the associated dialog reports it created the
				// snapshots or cancelled. Its failure flag is copied here. On success the caller's
				// buffer gets the first entry's name, which may have been edited in that dialog,
				// and the caller's list is replaced by all entries.
				if (dlg.getSnapshotsCreatedOrCancelProcess()) {
					//We have completed the operation fine.
					anyFailure = dlg.anyFaliures();

					if (!anyFailure) {
						snapName.setLength(0);
						snapName.append(((AssociatedVolumesInfo) al.get(0)).getName());
                        if (_lstAssociatedVolumesInfo != null) {
        					_lstAssociatedVolumesInfo.clear();
        					_lstAssociatedVolumesInfo.addAll(al);
                        }
					}
					
					dispose();
				}
			} else {
			//Use the old way of create when no other volume is to be managed.
                CIMOperation_Interface cimOp1 = null;
                try {
                	// When the cluster and CIM server are both capable, newSnapshot2 gets the
                	// managed snapshot type, other volume info and wait flag from the
                	// controlling-server probe. Otherwise the older newSnapshot is used with the
                	// Use VSS flag.
                	if (((systemIdDataModel) dialogDone).getGlobal().canDo95Stuff() && _bCim95Capable) {
						cimOp1 = CIMOperation.newSnapshot2((systemIdDataModel) dialogDone, stackObj.getVolumeName().toString(), sf.volumeName, sf.description, false, cimOp95.getManagedSnapshotType(), cimOp95.getOtherVolumeInfo(), _bWait);
                	} else {
						cimOp1 = CIMOperation.newSnapshot((systemIdDataModel) dialogDone, stackObj.getVolumeName().toString(), sf.volumeName, sf.description, bUseVss);
					}
					addCIMOperation(cimOp1);
					// The base OK handler runs the queued CIM operation. Any exception recorded on
					// the operation afterwards is shown through handleCimException, so the user
					// can retry or cancel.
					super.b_ok_actionPerformed(null);

					Exception se = cimOp1.getException();
					if (se != null) {
						handleCimException(se, options, strContinue);
					}
                } catch (Exception ex) {
					bailBecauseCommunicationFailed(ex);
                }
			}
		}

    /**
     * Entries whose name is null or whitespace get a generated name based on their own source
     * volume. Names already set, such as the entered name on entry 0, are kept.
     */
    private void populateDefaultSnapshotNames(List<AssociatedVolumesInfo> al) {
		for (int i=0; i<al.size(); i++) {
			AssociatedVolumesInfo x = al.get(i);
			String sName = x.getName();
			if (sName == null || sName.trim().length() == 0) {
				sName = generateSnapshotName(x.getSourceVolume());
				al.get(i).setName(sName);
			}
		}
	}

	private Id getVolumeStackId() {
        return stackObj.getId();
    }

	private String getVolumeStackName() {
        return stackObj.getNameIdName().toString();
    }

	/**
	 * Logs the throwable and picks the prompt by exception type: transport, authentication, CIM
	 * operation exception (its message is embedded and wrapped with hard HTML breaks at 70), or
	 * anything else (getErrorText with a default creation-failed text). Other prompts are wrapped
	 * at 90. A CIMOperationProblem is the one case with no continue option: it shows an
	 * information dialog and disposes at once.
	 */
	protected void handleCimException(Exception ex, Object[] options, String strContinue) {
		CmcCommFile.get().writeThrowable(ex);
		int selectedValue;

		if (ex instanceof CIMTransportException) {
			String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.communicationError", new Object[]{
				strContinue,
				strCancel
			});

			str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);
			
			selectedValue = JOptionPane.showOptionDialog(
					(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
					str,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
		} else if (ex instanceof CIMAuthenticationException) {
			String str = ApplicationMessages.getFormattedHtmlStringWithoutTags(
				"SnapshotAdd_2.authenticationError",
				new Object[]{
					strContinue,
					strCancel
				});
			
			str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

			selectedValue = JOptionPane.showOptionDialog(
					(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
					str,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
		} else if (ex instanceof CIMOperation.CIMOperationException) {
			String str = ApplicationMessages.getFormattedHtmlStringWithoutTags(
				"SnapshotAdd_2.defaultErrorSanIq", 
				new Object[]{
					ex.getMessage(),
					strContinue,
					strCancel});

			str = (new GUI_ErrorDialog()).CreateHtmlBrokenStringUseHardBreak(str, 70, false, GUI_ErrorDialog.HardBreakType.Html);

			selectedValue = JOptionPane.showOptionDialog(
					(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
					str,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
		} else if (ex instanceof CIMOperation.CIMOperationProblem) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			dispose();
			return;
		} else {
			String str = ApplicationMessages.getFormattedHtmlStringWithoutTags(
				"SnapshotAdd_2.defaultErrorPointInTime",
				new Object[]{
					getErrorText(ex, ApplicationMessages.getString("SnapshotAdd_2.createFailedError")),
					strContinue,
					strCancel});

			str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

			selectedValue = JOptionPane.showOptionDialog(
					(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
					str,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
		}
		
		handleContinueOrCancelResult(selectedValue);
	}
	
	/**
	 * Any result other than the first option cancels, including closing the prompt (CLOSED_OPTION,
	 * -1). Continue clears the failure flag, so another action can be queued, and flips the Use
	 * VSS checkbox.
	 */
	private void handleContinueOrCancelResult(int selectedValue) {
		//If the user does not choose to continue
        if(selectedValue != JOptionPane.YES_OPTION)
        {
			b_cancel_actionPerformed(null);
        }
		else
		{
			resetAnyFailure();	//This is so we can add the
								//new operation to try again.
			//Toggle the Use VSS checkbox.
			snapBasePanel.toggleUseVssCheckbox();
        }
	}

	/**
	 * Shown when the probe finds no connected sessions. Like the other probe handlers below, it
	 * wraps a localized continue/cancel message at 90 and routes the choice through
	 * handleContinueOrCancelResult.
	 */
	protected void handleNoConnectedSessions(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.noSessionsError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Shown for MultipleConnectionsMultipleServersNotSameClusterException from the probe.
	 */
	protected void handleMultipleConnectionsMultipleServersNotSameCluster(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.multipleServersError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Shown for MultipleConnectionsMultipleServersNotClusteredException from the probe.
	 */
	protected void handleMultipleConnectionsMultipleServersNotClustered(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.notAllInClusterError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Shown for NoActiveClusterNodeException from the probe.
	 */
	protected void handleNoActiveClusterNode(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.noActiveServerError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Shown for NoDsmForMpioInstalledException from the probe.
	 */
	protected void handleNoDsmForMpioInstalled(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.noMultipathingError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Shown for NoKnowledgeOfVolumeToSnapshotException from the probe.
	 */
	protected void handleNoKnowledgeOfVolumeToSnapshot(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.missingVolumeError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Shown for NoSupportForVssException from the probe.
	 */
	protected void handleNoSupportForVss(Object[] options, String strContinue) {
		String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotAdd_2.notSupportedError", new Object[]{
			strContinue,
			strCancel
		});

		str = (new GUI_ErrorDialog()).CreateHtmlBrokenString(str, 90, false);

		int selectedValue = JOptionPane.showOptionDialog(
				(Component)(new GUI_Utilities()).getWindowForComponent(SnapshotAdd_2.this),
				str,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
		
		handleContinueOrCancelResult(selectedValue);
	}

	/**
	 * Builds an ordered list of messages, the snapshot first and then its server assignments, and
	 * queues them as one composed operation before running the base OK handler. Every assignment
	 * passes new Id(0) as the volume id, unlike the queued-action route, which uses the created
	 * volume's id.
	 */
	private void executeOKCanDo80StuffViaSanIq(SnapshotBase_2.snapFields_2 sf, java.awt.event.ActionEvent e) {
      	ArrayList<DbdMessage> al = new ArrayList<DbdMessage>();
		try
        { 
			DbdMessage dm = Operation.volumeSnapshot(false, sf.volumeName, this.stackObj.getId(),
					sf.description, 0, 0, false, ((systemIdDataModel) dialogDone), false);
			snapName.setLength(0);
			snapName.append(sf.volumeName);
        	al.add(dm); 
			
			//the snapshot and its server assignments are sent together as one composed operation.
			AssignServersToVolume_Dialog dlg = getSnapshotBasePanel().getAssignServersToVolume_Dialog();
			if(dlg!=null)
			{
				// When neither canDoFibreChannel nor isIETEnabled holds, only volume-list ids are
				// needed. An entry with no server uses its own volume list instead.
				if (!((systemIdDataModel) dialogDone).canDoFibreChannel() && !((systemIdDataModel) dialogDone).isIETEnabled()) {
					/**Just use the volume list Id for iSCSI*/
					
					
					ArrayList<permissionsForVolume> alServer = dlg.getAssignServersToVolume_Panel().getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded();
				
					for (int i = 0; i < alServer.size(); i++) {
						if (alServer.get(i).getServer(((systemIdDataModel) dialogDone)) == null) {
							  dm = Operation.addClientVolumeList(false, alServer.get(i).getVolList(((systemIdDataModel) dialogDone)).getId(), 
							  		new Id(0), alServer.get(i).read, alServer.get(i).readWrite, alServer.get(i).none, new long[0], ((systemIdDataModel) dialogDone), false);
						}
						else
							  dm = Operation.addClientVolumeList(false, alServer.get(i).getServer(((systemIdDataModel) dialogDone)).getVolumeListId(), 
							  		new Id(0), alServer.get(i).read, alServer.get(i).readWrite, alServer.get(i).none, new long[0], ((systemIdDataModel) dialogDone), false);
						  al.add(dm);
					}//end of the for loop			
				}//end of the if
				else
				{	
					// Maps each server or server-cluster id to the (Id, LUN) pairs already
					// assigned to it. Table entries that resolve to a volume list are filled by
					// the server-cluster helper; the rest go through their client auth.
					HashMap<Id, ArrayList<Pair<Id,Long>>> hm = new HashMap<Id, ArrayList<Pair<Id,Long>>>(); 
					
					for(Id tempId : dlg.getAssignServersToVolume_Panel().getAllServerServerClusterIdsinTable())
					{
						Client_Auth client_obj = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(tempId);
						VolumeList volumeList = ((systemIdDataModel) dialogDone).getGlobal().getVolumeList(tempId);
						
						if(volumeList != null)
							AssignCore_Panel.getAllAsignedLunsServerCluster(((systemIdDataModel) dialogDone), volumeList,hm);
						else 
							AssignCore_Panel.getAllAsignedLuns(((systemIdDataModel) dialogDone), client_obj, hm);
					}
					
					ArrayList<permissionsForVolume> alServer = dlg.getAssignServersToVolume_Panel().getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAddedFC();
						
					for (int i = 0; i < alServer.size(); i++) 
					{
						dm = null;
						// LUNs already in use for this entry's initiator, looked up in the map
						// just built.
						ArrayList<Long> LunList = getServerAssignedLuns(((systemIdDataModel) dialogDone), alServer.get(i), hm);
						if(validateTransportTypeAndLun(alServer.get(i).getTransport_type(),alServer.get(i).getLun()))
						{
							if(alServer.get(i).getVolList(((systemIdDataModel) dialogDone)) != null)
							{
								VolumeList volList =  alServer.get(i).getVolList(((systemIdDataModel) dialogDone));
								long incomingLun = alServer.get(i).getLun();
								// Rejects a nonzero LUN that the initiator already uses, naming
								// the LUN and the volume list. The return abandons the whole OK
								// with nothing queued and the dialog left open.
								if(incomingLun != 0 && (incomingLun == 0|| LunList.contains(incomingLun)))
								 {
								  error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage",
														new Object[]{Long.valueOf(alServer.get(i).getLun()), volList.getNameIdName()}));								  
								  return;
								 }
								dm = Operation.addClientVolumeListFC(false, volList.getId(), 
								  		new Id(0), alServer.get(i).read, alServer.get(i).readWrite, alServer.get(i).none,
										alServer.get(i).getLun(), alServer.get(i).getTransport_type(),((systemIdDataModel) dialogDone), false);
							}	
							else
							{
								Client_Auth server = alServer.get(i).getServer(((systemIdDataModel) dialogDone));
								if (server != null) {
									long incomingLun = alServer.get(i).getLun();
									if(incomingLun != 0 && (incomingLun == 0|| LunList.contains(incomingLun)))
									 {
									  // Same duplicate-LUN rejection as the volume-list branch,
									  // but naming the server.
									  error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage",
															new Object[]{Long.valueOf(alServer.get(i).getLun()), server.getNameIdName()}));								  
									  return;
									 }
									dm = Operation.addClientVolumeListFC(false, alServer.get(i).getServer(((systemIdDataModel) dialogDone)).getVolumeListId(), 
											new Id(0), alServer.get(i).read, alServer.get(i).readWrite, alServer.get(i).none,
											alServer.get(i).getLun(), alServer.get(i).getTransport_type(), ((systemIdDataModel) dialogDone), false);
									LunList.add(Long.valueOf(alServer.get(i).getLun()));
								}
							}
						}
							
						al.add(dm);
						
					}// end of for loop
				}// end of else
			}// if the assign dialog exists
			// Queues the composed operation under the localized create-snapshot title, so the
			// snapshot and its assignments go out together.
			addActionToDo(Operation.composeOperations(al, ApplicationMessages.getString("Operation.createSnapshotOperation"), (systemIdDataModel) dialogDone, false));
             super.b_ok_actionPerformed(e);  
        }
        catch (final Exception ioe)
        {
			error(ApplicationMessages.getString("SnapshotAdd_2.createSnapshotFailedError"));
            bailBecauseCommunicationFailed(ioe);
        }
	}

		/**
		 * Transport type 0 accepts only LUN 0. Type 1 accepts 1 to 255, so LUN 0 or 256 gives an
		 * error. Any other type passes. A failure shows its error before returning false.
		 */
		private boolean validateTransportTypeAndLun(byte transportType, long lun) {
			if(transportType == 0 && lun != 0)
			{
				error(ApplicationMessages.getString("AssignServersToVolume_Dialog.iSCSILunNotZero"));
				return false;
			}
			else if (transportType == 1 && (lun < 1 || lun > 255))
			{
				error(ApplicationMessages.getString("AssignServersToVolume_Dialog.fcLun1To255"));
				return false;
			}
			else 
			{
			 
			 return true;
			}
		}

		/**
		 * Looks up the entry by server id, falling back to its volume-list id when the server id
		 * is null or none. It returns that key's LUNs without duplicates, so pairs with LUNs 3, 3
		 * and 5 give [3, 5]. A key missing from the map gives an empty list.
		 */
		private ArrayList<Long> getServerAssignedLuns(systemIdDataModel dataModel,
				permissionsForVolume permissionsForVolume,
				Map<Id, ArrayList<Pair<Id,Long>>> hm) 
		{				   		 
			Id InitiatorId = permissionsForVolume.getserverId();
			if(InitiatorId == null || InitiatorId.isNone())
			 InitiatorId = permissionsForVolume.getvolListId();
			 
			ArrayList<Long> LunList =new ArrayList<Long>(); 
			ArrayList<Pair<Id, Long>> alTmp = null;
		    alTmp = hm.get(InitiatorId);
			if(alTmp != null)
			{
				for (int i=0; i<alTmp.size();i++) 
				{
				   if(!LunList.contains(alTmp.get(i).getSecond()))					   	
						 LunList.add(alTmp.get(i).getSecond());				   	
			    }
			}	
			return LunList;
		}
}
