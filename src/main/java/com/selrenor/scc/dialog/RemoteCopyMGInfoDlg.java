/*
 * Writes one management group's information into another group's remote-group records and resolves
 * which existing record to overwrite. FoundByNameNotMD5_overwrite searches the first model for a
 * record of the second group, by MD5 first and then by system id as a Name. It asks the user
 * before reusing a record matched only by name and leaves one entry in the caller's list. Create
 * then builds the dialog, whose init queues a set of that record, or an add when the entry is
 * null, and submits it at once through the base OK handling.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class RemoteCopyMGInfoDlg extends BaseDialog
{
    private static final long serialVersionUID = 8071506165495287590L;

    /**
     * Callers invoke this twice with the models swapped, so the info action runs once against each
     * group.
     */
    public static RemoteCopyMGInfoDlg Create(Component parent, systemIdDataModel localMGModel, systemIdDataModel remoteMGModel, RemoteManagementGroup existingRMG)
    {
        GUI_Utilities util = new GUI_Utilities();
        Window w = util.getWindowForComponent(parent);
        if (w instanceof Dialog) return new RemoteCopyMGInfoDlg((Dialog) w, localMGModel, remoteMGModel, existingRMG);
        return new RemoteCopyMGInfoDlg((Frame) w, localMGModel, remoteMGModel, existingRMG);
    }

    private RemoteCopyMGInfoDlg(Frame parent, systemIdDataModel localMGModel, systemIdDataModel remoteMGModel, RemoteManagementGroup existingRMG)
    {
        super(parent, localMGModel, "");
        init(localMGModel, remoteMGModel, existingRMG);
    }

    private RemoteCopyMGInfoDlg(Dialog parent, systemIdDataModel localMGModel, systemIdDataModel remoteMGModel, RemoteManagementGroup existingRMG)
    {
        super(parent, localMGModel, "");
        init(localMGModel, remoteMGModel, existingRMG);
    }

    private void init(systemIdDataModel localMGModel, systemIdDataModel remoteMGModel, RemoteManagementGroup existingRMG)
    {
        // The base constructor may already have recorded a failure; then nothing is queued.
        if (anyFaliures()) return;

        // Nothing happens when either model or its global is missing or either side fails
        // canDo42Stuff; anyFaliures then stays as it was.
        if ((localMGModel == null) || (remoteMGModel == null) || (localMGModel.getGlobal() == null) || (remoteMGModel.getGlobal() == null)
                || !localMGModel.getGlobal().canDo42Stuff() || !remoteMGModel.getGlobal().canDo42Stuff()) return;
        
        // A group paired with its own system id needs no record.
        if (localMGModel.getSystemID().equals(remoteMGModel.getSystemID())) return;        

        // close dialog even on error. Changes may have been made before the error.
        close_even_on_error = true;
        try
        {
            // A non-null record is updated through its id; null means a new record is added.
            if (existingRMG != null)
            {
                addActionToDo(Operation.remoteCopyMGInfoSet(localMGModel, remoteMGModel.getGlobal(), existingRMG.getId(), false));
            }
            else
            {
                addActionToDo(Operation.remoteCopyMGInfoAdd(localMGModel, remoteMGModel.getGlobal(), false));
            }
        }
        catch (Exception e)
        {
            b_cancel_actionPerformed(null);
            return;
        }
        super.b_ok_actionPerformed(null);
    }

    // If found by MD5, it is our own entry and is returned to be overwritten.
    // If found only by Name, the user is asked before it is overwritten.
    public static boolean FoundByNameNotMD5_overwrite(systemIdDataModel localMGModel, systemIdDataModel remoteMGModel, ArrayList<RemoteManagementGroup> existingRMGs, Component parent)
    {
        // An MD5 match means the record already belongs to this exact group, so it is reused
        // without asking.
        RemoteManagementGroup existingRMG = localMGModel.getGlobal().getRemoteMGInfo(remoteMGModel.getGlobal().getMD5());
        if (existingRMG != null)
        {
            existingRMGs.clear();
            existingRMGs.add(existingRMG);
            return true;
        }

        Name systemName = new Name(remoteMGModel.getGlobal().getSystemId());
        RemoteManagementGroup existingRMGByName = localMGModel.getGlobal().getRemoteMGInfo(systemName);
        // No record carries that name either, so a null entry is left and Create later adds a new
        // record.
        if (existingRMGByName == null)
        {
            existingRMGs.clear();
            existingRMGs.add(existingRMGByName);
            return true;
        }
        
        GUI_Utilities Utilities = new GUI_Utilities();
        Window parentWindow = Utilities.getWindowForComponent(parent);

        // already a management group with same name that is strange
        if (JOptionPane.showConfirmDialog(parentWindow, new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedHtmlStringWithoutTags(
                "RemoteCopyMGInfoDlg.remoteManagementGroupNameExists", 
                new Object[]{
                    localMGModel.getGlobal().getSystemId(), 
                    remoteMGModel.getGlobal().getSystemId()}),
                90, GUI_ErrorDialog.HardBreakType.Html), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
        {
            // On cancel the name match is still stored, but false tells the caller to stop before
            // any Create call.
            existingRMGs.clear();
            existingRMGs.add(existingRMGByName);
            return false;
        }
        existingRMGs.clear();
        existingRMGs.add(existingRMGByName);
        return true;
    }
}
