/*
 * Builds a dialog that proposes and creates a snapshot of one volume stack. Create picks the
 * window that owns the calling component, and the matching constructor either cancels when no
 * stack was given or calls childInit to set up the shared volume panel and suggest a free name. On
 * OK the form values are read, a snapshot message is queued, and the chosen name is copied into
 * the caller's StringBuffer before the base OK handling runs.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog for creating a snapshot of a volume.
 */
public class SnapshotAdd_1 extends VolumeBase_1
{
	private static final long serialVersionUID = 4991060251537662829L;

    /**
     * Buffer owned by the caller; on a successful OK it is cleared and refilled with the new
     * snapshot name, so the caller can read which name was used.
     */
    private StringBuffer snapName = null;

    public static SnapshotAdd_1 Create(Component comp, DialogDone aParent,
            VolumeStack aTheStack, StringBuffer aSnapName)
    {
        // A Dialog owner uses the Dialog constructor; any other window is cast to Frame.
        Window win = (new GUI_Utilities()).getWindowForComponent(comp);
        
        if (win instanceof Dialog) {
            return new SnapshotAdd_1((Dialog)win, aParent, aTheStack, aSnapName);
        }
        return new SnapshotAdd_1((Frame)win, aParent, aTheStack, aSnapName);
    }
    
    private SnapshotAdd_1(Frame aParentFrame, DialogDone aParent, VolumeStack aTheStack, 
            StringBuffer aSnapName) 
    {
		super(aParentFrame, aParent, aTheStack, ApplicationMessages.getString("SnapshotAdd_1.title"));
		// If the base constructor reported a failure, return before storing the buffer or building
		// any fields.
		if (anyFaliures()) return;
		
		snapName = aSnapName;
		// A null stack is reported and the dialog is cancelled before childInit, which reads
		// stackObj.
		if (aTheStack == null) {
		    error(ApplicationMessages.getString("SnapshotAdd_1.selectVolumeError"));
            b_cancel_actionPerformed(null);
            return;
		}
		childInit();
	}

    private SnapshotAdd_1(Dialog aParentDialog, DialogDone aParent, VolumeStack aTheStack, 
            StringBuffer aSnapName) 
    {
        super(aParentDialog, aParent, aTheStack, ApplicationMessages.getString("SnapshotAdd_1.title"));
        if (anyFaliures()) return;
        
        snapName = aSnapName;
        if (aTheStack == null) {
            error(ApplicationMessages.getString("SnapshotAdd_1.selectVolumeError"));
            b_cancel_actionPerformed(null);
            return;
        }
        childInit();
    }
    
	/**
	 * Runs only after a successful construction with a non-null stack, and configures volBasePanel
	 * before it is added to the dialog.
	 */
	private void childInit() {
	    // The focus request is made from windowOpened, so it runs once the window is on screen.
	    addWindowListener(new WindowAdapter()
	    {
	        @Override
            public void windowOpened(WindowEvent e)
	        {
	            volBasePanel.snapVolNameTextField.requestFocus();
	        }
	    });
	    
	    jButtonHelp.setHelpID("SnapshotNew");
	    
	    volBasePanel.nameLabel.setText(ApplicationMessages.getString("SnapshotAdd_1.snapshotNameLabelText"));
	    // Enable / disable specific fields we don't want to expose to the user.
	    Global aGlobal = ((systemIdDataModel)dialogDone).getGlobal();
        volBasePanel.enableAndDisableControls(true, true, false, true, true, false, false, true, true, 
                false, (aGlobal != null && aGlobal.canDo50Stuff()), false, (aGlobal != null && aGlobal.canDo60Stuff()), false);
		
		// Fields are filled from stackObj before the type label and radio buttons are removed from
		// the panel.
		buildFields(stackObj, null, false);
		
		volBasePanel.remove(volBasePanel.typeLabel);
        volBasePanel.remove(volBasePanel.asPrimary_rb);
        volBasePanel.remove(volBasePanel.asRemote_rb);

		String prefix = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY);
		
		// Suggest the first numbered name that is not in use yet
		for (int i = 1; ; i++) {
		    // Example: volume vol1 with prefix _S, where vol1_S1 already exists, makes i=2 propose
		    // vol1_S2; with no Global the first candidate is accepted unchecked.
		    String snapshotName = stackObj.getVolumeName() + prefix + i;
		    if (aGlobal == null || !aGlobal.containsAnyVolume(new Name(snapshotName))) {
		        volBasePanel.snapVolNameTextField.setText(snapshotName);
		        break;
		    }
		}

		this.addCenterComponent(volBasePanel, new Insets(5,5,5,5));
		setPosition();
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e) {
	    // getFields returns false when the form input is not accepted, and the dialog then stays
	    // open.
	    VolumeBase_1.dbFields_1 d = new VolumeBase_1.dbFields_1();
        if (!getFields(d, false))
            return;

        try
        {
            DbdMessage msg;
            // The hard and soft quotas come from the form; the seventh argument is the negated
            // result of canDo66Stuff on the current Global.
            msg = Operation.volumeSnapshot(true, d.volumeName, stackObj.getId(), d.description, 
                    d.quotaHard, d.quotaSoft, !((systemIdDataModel)dialogDone).getGlobal().canDo66Stuff(), 
                    (systemIdDataModel)dialogDone, false);
        
            // The caller's buffer changes only after the message was built, so a failure while
            // building leaves it as it was.
            snapName.setLength(0);
            snapName.append(d.volumeName);

            addActionToDo(msg);
        }
        catch (Exception ex)
        {
            // On failure the base OK handling is skipped.
            bailBecauseCommunicationFailed(ex);
            return;
        }

        // Base OK handling runs only after the message has been queued with addActionToDo.
        super.b_ok_actionPerformed(e);
	}
}
