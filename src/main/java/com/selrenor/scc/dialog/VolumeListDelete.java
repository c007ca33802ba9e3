/*
 * Asks the user to confirm deleting a volume list and queues the deletion. Create picks the owner
 * window type, and init stores the list Id and fills in the prompt only when the list is found.
 * Unlike the volume delete dialog, nothing is sent until the user presses OK; b_ok_actionPerformed
 * then builds a delVolumeList message, queues it and runs the superclass OK handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class VolumeListDelete extends BaseDialog
{
    private static final long serialVersionUID = -7178096842369870191L;
    private Id volListId = null;

    public static VolumeListDelete Create ( Component element, DialogDone done, Global g, Id volListId )
    {
        Window wndw = new GUI_Utilities().getWindowForComponent(element);
        
        if ( wndw instanceof Dialog )
            return new VolumeListDelete((Dialog)wndw, done, g, volListId);
        else
            return new VolumeListDelete((Frame)wndw, done, g, volListId);
    }

    private VolumeListDelete ( Frame element, DialogDone done, Global g, Id volListId)
    {
        super ( element, done, ApplicationMessages.getString("VolumeListDelete.title"));
        // Only the DialogDone and the list Id are passed on to init.
        init(done, volListId);
    }

    private VolumeListDelete ( Dialog element, DialogDone done, Global g, Id volListId )
    {
        super ( element, done, ApplicationMessages.getString("VolumeListDelete.title"));
        init(done, volListId);
    }

    /**
     * Looks the list up through the Global of _done, which must be a systemIdDataModel for the
     * cast to succeed.
     */
    private void init ( DialogDone _done, Id volListId )
    {
        if ( anyFaliures() )
            return;

        this.volListId = volListId;
        VolumeList volumeList = ((systemIdDataModel)_done).getGlobal().getVolumeList(this.volListId);

        // An unknown Id leaves the help ID, prompt text, close flag and position unset, but
        // volListId is already stored, so OK would still try to delete it.
        if (volumeList == null)
            return;

        jButtonHelp.setHelpID("ServerClusterDel");  
        // The prompt is formatted with the list's name, so the user confirms a named list rather
        // than an Id.
        topTextJLabel.setText( ApplicationMessages.getFormattedString("VolumeListDelete.deletePrompt", new Object[] { volumeList.getVolumeListName() }));
        close_even_on_error = true;
        setPosition();
    }

    @Override protected void b_ok_actionPerformed(ActionEvent e)
    {
        DbdMessage act = null;
        try
        {
            // Uses the Id stored in init; if this throws, nothing is queued and the dialog is not
            // closed through the superclass handler.
            act = Operation.delVolumeList( true, volListId, (systemIdDataModel)dialogDone, false);
        }
        catch(Exception ex)
        {
            bailBecauseCommunicationFailed ( ex);
            return ;
        }
        addActionToDo ( act );

        // Automatically close dialog if no exception.
        super.b_ok_actionPerformed(e);
    }
}
