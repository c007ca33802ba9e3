/*
 * Confirmation dialog for deleting one snapshot schedule. Create picks the constructor that
 * matches the parent window type, and both constructors call init. init stops early on a failure
 * already recorded, rejects a null schedule by showing an error and cancelling, and otherwise sets
 * the help topic and a prompt that warns when the schedule covers more than one volume. Pressing
 * OK asks Operation to build the delete-schedule message and queues it before the base class
 * finishes the OK handling; if building the message fails, the dialog bails out instead.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.border.EmptyBorder;

public class
AutoSnapDelete
extends BaseDialog
{
    private static final long serialVersionUID = 6388443666842729366l;

    public static AutoSnapDelete Create(Component parentComponent, DialogDone dialogDone, Schedule sch)
    {
        Window parentWindow = (new GUI_Utilities()).getWindowForComponent(parentComponent);
        // Dialog parents get the Dialog constructor; any other window is cast to Frame, so a
        // parent window that is neither throws ClassCastException.
        if (parentWindow instanceof Dialog)
        {
            return new AutoSnapDelete((Dialog)parentWindow, dialogDone, sch);
        }
        else
        {
            return new AutoSnapDelete((Frame)parentWindow, dialogDone, sch);
        }
    }

    private AutoSnapDelete(Frame parentFrame, DialogDone dialogDone, Schedule sch)
    {
        super(parentFrame, dialogDone, ApplicationMessages.getString("AutoSnapDelete.title"));
        init(sch);
    }

    private AutoSnapDelete(Dialog parentDialog, DialogDone dialogDone, Schedule sch)
    {
        super(parentDialog, dialogDone, ApplicationMessages.getString("AutoSnapDelete.title"));
        init(sch);
    }

    private void
    init(Schedule sch)
    {
        // If the base dialog has already recorded a failure, setup is skipped entirely and sch
        // stays null.
        if (this.anyFaliures())
        {
            return;
        }

        this.sch = sch;

        if (this.sch == null)
        {
            this.error(ApplicationMessages.getString("AutoSnapDelete.selectScheduleError"));
            // Cancel is invoked directly with a null event, because no user action triggered it,
            // and the return stops the rest of setup.
            this.b_cancel_actionPerformed(null);
            return;
        }

        LhnHelpBtn helpButton = this.jButtonHelp;
        helpButton.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotScheduleDelete);

        String topLabelMessage = null;
        // A null array, or zero or one volume target, gets the plain prompt. Two or more targets
        // get the associated-volumes warning, broken into lines with HTML hard breaks.
        if ((this.sch.volumeTargets != null) && (this.sch.volumeTargets.length > 1))
        {
            topLabelMessage = (new GUI_ErrorDialog()).CreateHtmlBrokenStringUseHardBreak(
				ApplicationMessages.getFormattedHtmlStringWithoutTags("AutoSnapDelete.associatedVolumesWarning", new Object[] {this.sch.getScheduleName()}),
				90,
				false,
				GUI_ErrorDialog.HardBreakType.Html);
        }
        else
        {
            topLabelMessage = ApplicationMessages.getFormattedHtmlString("AutoSnapDelete.deletePrompt2", new Object[] {this.sch.getScheduleName()});
        }
        this.topTextJLabel.setText(topLabelMessage);
        this.mainPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        this.close_even_on_error = true;
        this.setPosition();
    }

    protected void
    b_ok_actionPerformed(ActionEvent e)
    {
        DbdMessage toDo = null;
        try
        {
            // dialogDone must also be a systemIdDataModel; otherwise the cast throws, and the
            // catch below treats that like a communication failure.
            toDo = Operation.delSchedule(this.sch.getId(), (systemIdDataModel)this.dialogDone, false);
        }
        catch (Exception ex)
        {
            this.bailBecauseCommunicationFailed(ex);
            return;
        }
        // The message is queued only once it was built without error. The return in the catch
        // keeps the base OK handling from running after a failure.
        this.addActionToDo(toDo);
        super.b_ok_actionPerformed(e);
    }

    private Schedule sch = null;
}
