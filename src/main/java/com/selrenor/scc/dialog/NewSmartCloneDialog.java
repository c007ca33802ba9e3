/*
 * Creates one or more SmartClone volumes from a snapshot, optionally giving each one access for a
 * server or server cluster. Create finds the owning window and picks the matching constructor.
 * init checks for earlier failures, version support and existing temporary space, then builds a
 * NewSmartClonePanel that uses this dialog's OK, Cancel and help buttons. On OK,
 * b_ok_actionPerformed validates each table row and builds a clone operation per row, plus an
 * access operation where a server is chosen. It queues all of them as one composed operation
 * through addActionToDo and only then calls the base class handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NameId;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class NewSmartCloneDialog extends BaseDialog
{
    private static final long serialVersionUID = -4208777234450836946L;

    public static final String strTITLE = ApplicationMessages
            .getFormattedString("NewSmartCloneDialog.title",
                    new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone });

    /**
     * Assigned only when init runs to its end; each early return in init leaves it null.
     */
    private NewSmartClonePanel pnlMain;

    /**
     * The owner must be a Dialog or a Frame, since any other Window kind fails the Frame cast.
     */
    public static NewSmartCloneDialog Create(Component parent,
            systemIdDataModel model, VolumeStack snapshot, Id preselectedManager)
    {
        Window w = new GUI_Utilities().getWindowForComponent(parent);
        if (w instanceof Dialog)
            return new NewSmartCloneDialog((Dialog) w, model, snapshot,
                    preselectedManager);
        else
            return new NewSmartCloneDialog((Frame) w, model, snapshot,
                    preselectedManager);
    }

    private NewSmartCloneDialog(Frame owner, systemIdDataModel dataModel,
            VolumeStack snapshot, Id preselectedManager)
    {
        super(owner, dataModel, strTITLE);
        init(dataModel, snapshot, preselectedManager);
    }

    private NewSmartCloneDialog(Dialog owner, systemIdDataModel dataModel,
            VolumeStack snapshot, Id preselectedManager)
    {
        super(owner, dataModel, strTITLE);
        init(dataModel, snapshot, preselectedManager);
    }

    /**
     * Three cases return early without building the panel: an earlier failure reported by
     * anyFaliures, global data that fails canDo80Stuff, or the user not choosing Continue at the
     * temporary-space warning. The capability check reads dialogDone, while the scratch lookup and
     * the panel use the dataModel argument.
     */
    private void init(systemIdDataModel dataModel, VolumeStack snapshot,
            Id preselectedManager)
    {
        if (anyFaliures())
            return;
        systemIdDataModel model = ((systemIdDataModel) dialogDone);
        if (!model.getGlobal().canDo80Stuff())
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
                    .getString("NewSmartCloneDialog.upgradeRequiredError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (snapshot != null)
        {
            // Do we have volume space allocated?
            List scratches = dataModel.getGlobal().getEachScratchVolumeStack(
                    snapshot);
            // Any scratch volume stack already tied to this snapshot triggers a Continue/Close
            // warning before cloning.
            if (scratches != null && scratches.size() > 0) { // We do have space.
                String info = ApplicationMessages
                        .getFormattedHtmlStringWithoutTags(
                                "NewSmartCloneDialog.tempSpaceMessage",
                                new Object[] {
                                        snapshot.getNameIdName().toString(),
                                        Multi_Use_Strings_Res
                                                .getMulti_Use_Strings_Res().SmartClone });
                
                String msg = new GUI_ErrorDialog()
                .CreateHtmlBrokenStringUseHardBreak(info, 90, false, GUI_ErrorDialog.HardBreakType.Html);
                Object[] objs = { msg };
                final String continueLabel = ApplicationMessages.getString("NewSmartCloneDialog.continueButtonText");
                final String closeLabel = ApplicationMessages.getString("CommonText.Close");
                // The options are the two label strings, so getValue yields the clicked label;
                // Continue is the default.
                Object[] options = { continueLabel, closeLabel };
                    
                JOptionPane pane = new JOptionPane(objs,
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION, null, options, continueLabel);
                
                JDialog dialog = pane.createDialog(getParent(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
                dialog.setLocationRelativeTo(getParent());
                dialog.setVisible(true);
                dialog.dispose();
                // Read after the warning closes: null when it is closed without a button,
                // otherwise the chosen label. Only Continue falls through; Close, null or the
                // closed-option value as text ("-1") end init.
                Object result = pane.getValue();

                if (result == null || result.toString().equals(closeLabel)
                        || result.toString().equals(JOptionPane.CLOSED_OPTION+"" ))
                {
                    return;
                }
            }
        }
        
        jButtonHelp.setHelpID("SmartCloneNewSmartClone");
        // With a snapshot, the panel gets false and the snapshot's volume name; without one, it
        // gets true and an empty name.
        if (snapshot != null)
            pnlMain = new NewSmartClonePanel(dataModel.getSystemID(), this,
                    preselectedManager, false, snapshot.getVolumeName()
                            .toString(), b_ok, b_cancel, jButtonHelp,
                            dataModel.canDoFibreChannel());
        else
            pnlMain = new NewSmartClonePanel(dataModel.getSystemID(), this,
                    preselectedManager, true, "", b_ok, b_cancel, jButtonHelp,
                            dataModel.canDoFibreChannel());
        addCenterComponent(pnlMain, new Insets(0, 0, 0, 0));
        setPosition();
    }

    /**
     * Each early return keeps the dialog open with nothing queued. The order is: stop table
     * editing, confirm changed properties, require a snapshot, then validate and build per row.
     * addActionToDo is called only after the loop, so a bad name in row 3 also discards the
     * operations already built for rows 1 and 2.
     */
    protected void b_ok_actionPerformed(ActionEvent e)
    {
        pnlMain.stopTableEditing();
        // Any answer but OK to this warning cancels the whole save.
        if (pnlMain.isPropertyStateChanged())
        {
            String info = ApplicationMessages
                    .getFormattedHtmlStringWithoutTags(
                            "NewSmartCloneDialog.propertyChangedMessage",
                            new Object[] {
                                    Multi_Use_Strings_Res
                                            .getMulti_Use_Strings_Res().SmartClone,
                                    strTITLE });
            String msg = new GUI_ErrorDialog()
            .CreateHtmlBrokenStringUseHardBreak(info, 90, false, GUI_ErrorDialog.HardBreakType.Html);
            if (JOptionPane.showConfirmDialog(
                    new GUI_Utilities()
                            .getWindowForComponent(NewSmartCloneDialog.this),
                    msg,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
            {
                return;
            }
        }
        final VolumeStack snapshot = (VolumeStack) pnlMain.getSnapshot();
        if (snapshot==null)
            return;
        // Gets one clone operation per row, plus one access operation per row with a selected
        // server. For example, two rows with a server only on the first give clone1, access1,
        // clone2.
        ArrayList<DbdMessage> ops = new ArrayList<DbdMessage>();
        try
        {
            int numberOfNewSmartClonesInTable = pnlMain.getNumberOfNewSmartClonesInTable();
            for (int index = 0; index < numberOfNewSmartClonesInTable; index++)
            {
                String name = pnlMain.getSmartCloneName(index);
                if (name == null || name.trim().length()==0)
                {
                    // Row numbers in messages are 1-based: index 0 is reported as row 1.
                    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("NewSmartCloneDialog.blankVolumeError", new Object[] {index + 1}), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The length is checked on the trimmed name, the same string passed to
                // newSmartClone.
                if (!StringUtils.safeLengthString(name.trim()))
                {
                    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("NewSmartCloneDialog.volumeNameTooLongError", new Object[] {index + 1}), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                final boolean thinlyProvisioned = pnlMain.isThinlyProvisioned(index);
                DbdMessage mess = Operation.newSmartClone(false,
                        snapshot.getId(), name.trim(), thinlyProvisioned,
                        new Name(""), (systemIdDataModel) dialogDone, false);
                ops.add(mess);
                
                // A null selection means the row's clone gets no access entry.
                NameId sel = pnlMain.getServer(index);
                if (sel != null)
                {
                    // The read, read-write and none flags come from this map and are cast to
                    // Boolean.
                    Map attribs = pnlMain.getPermission(index);
                    
                    if(pnlMain.isFCEnabled()) {
                        
                        // Stays 0 unless the panel's connection type equals
                        // VolumeAcl.FIBRE_CHANNEL_CONNECT, in which case it becomes 1.
                        byte connectionType = 0;
                        if(pnlMain.getVolConnType().equals(VolumeAcl.FIBRE_CHANNEL_CONNECT)){
                        	connectionType = 1;
                        }
                        long lun = pnlMain.getLun(index);
                        
                        //for fibre channel
                        if (sel instanceof Client_Auth)
                        {
                            // For a Client_Auth, access is granted on its volume list id; for a
                            // VolumeList, on the list's own id.
                            mess = Operation.addClientVolumeListFC(false,
                                    ((Client_Auth)sel).getVolumeListId(), new Id(0L),
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ),
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ_WRITE),
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_NONE),
                                    lun, connectionType, (systemIdDataModel) dialogDone, false);
                        }
                        else if (sel instanceof VolumeList)
                        {
                            mess = Operation.addClientVolumeListFC(false, 
                                    sel.getId(), new Id(0L), 
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ), 
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ_WRITE), 
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_NONE), 
                                    lun, connectionType, (systemIdDataModel) dialogDone, false);
                        }
                        
                    }else{
                        // Without fibre channel, the same two cases use addClientVolumeList, with
                        // an empty long array instead of the LUN and connection type.
                        if (sel instanceof Client_Auth)
                        {
                            mess = Operation.addClientVolumeList(false,
                                    ((Client_Auth)sel).getVolumeListId(), new Id(0L),
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ),
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ_WRITE),
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_NONE),
                                    new long[]{}, (systemIdDataModel) dialogDone, false);
                        }
                        else if (sel instanceof VolumeList)
                        {
                            mess = Operation.addClientVolumeList(false, 
                                    sel.getId(), new Id(0L), 
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ), 
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_READ_WRITE), 
                                    (Boolean)attribs.get(VolumeAcl.PERMISSION_STRING_NONE), 
                                    new long[]{}, (systemIdDataModel) dialogDone, false);
                        }
                    }

                    // Added right after its clone, so each access operation follows the clone it
                    // belongs to in the composed operation.
                    ops.add(mess);
                }
            }
            // All row operations become one composed operation, titled with the SmartClone name,
            // and are queued together.
            DbdMessage message = Operation.composeOperations(ops, ApplicationMessages.getFormattedString("NewSmartCloneDialog.createSmartCloneOperation", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}), (systemIdDataModel) dialogDone, false);
            addActionToDo(message);
        }
        catch (Exception ex)
        {
            // Any exception while building or queueing goes to bailBecauseCommunicationFailed, and
            // the base OK handling is skipped.
            bailBecauseCommunicationFailed(ex);
            return;
        }
        // Reached only after the composed operation has been queued.
        super.b_ok_actionPerformed(e);
    }

}
