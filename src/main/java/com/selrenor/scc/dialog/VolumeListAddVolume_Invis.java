/*
 * Adds a volume to a volume list, or updates its permissions there, without giving the dialog a
 * title. AddVolumeToVolumeList picks the owner window type and a constructor calls init. init
 * decides between a set message and an add message by whether the volume stack already has an ACL
 * entry for the list. The chosen message is queued and the OK path runs straight away. Failures go
 * to bailBecauseCommunicationFailed or to an error message followed by the cancel handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class VolumeListAddVolume_Invis extends BaseDialog
{
    private static final long serialVersionUID = 7755824396080074519L;

    public static VolumeListAddVolume_Invis AddVolumeToVolumeList ( Component element,
            systemIdDataModel done,
            permissionsForVolume volume, VolumeList volList )
    {
        Window wndw = new GUI_Utilities().getWindowForComponent (element);
        
        // Passes a Dialog owner to the Dialog constructor and casts any other window to Frame.
        if (wndw instanceof Dialog)
            return new VolumeListAddVolume_Invis((Dialog)wndw, done, volume, volList);
        else
            return new VolumeListAddVolume_Invis((Frame)wndw, done, volume, volList);
    }

    private VolumeListAddVolume_Invis ( Frame element,
            systemIdDataModel done,
            permissionsForVolume volume, VolumeList volList )
    {
        // Empty title, since all the work happens in init during construction.
        super ( element, done, "" );
        init(volume, volList);
    }

    private VolumeListAddVolume_Invis ( Dialog element,
            systemIdDataModel done,
            permissionsForVolume volume, VolumeList volList )
    {
        super ( element, done, "" );
        init(volume, volList);
    }

    private void init(permissionsForVolume volume, VolumeList volList)
    {
        // Returns with nothing queued and without calling either the OK or the cancel handler.
        if ( anyFaliures() )
            return;

        close_even_on_error = true;


        try
        {
            // Check if volume is already associated with volumeList
            if (volume.getVolumeStack((systemIdDataModel)dialogDone).getVolumeAclForVolumeList(volList.getId()) != null ) {
                try
                {
                    // An empty long array is passed in the same position in both branches, so the
                    // set and add requests differ only by operation.
                    DbdMessage message = Operation.setClientVolumeList ( true, volList.getId(),
                            volume.
                            getVolumeStack((systemIdDataModel)dialogDone).
                            getId() ,
                            volume.read, volume.readWrite,
                            volume.none, new long[0],
                            (systemIdDataModel)dialogDone, false);
                    addActionToDo ( message );
                }
                catch(Exception ex)
                {
                    // Exceptions raised while building the message take the communication-failure
                    // path, not the outer catch, and the OK handler is skipped.
                    bailBecauseCommunicationFailed ( ex);
                    return ;
                }

            }
            else {
                try
                {
                    DbdMessage message = Operation.addClientVolumeList ( true, volList.getId(), 
                            volume.
                            getVolumeStack((systemIdDataModel)dialogDone).
                            getId() ,
                            volume.read, volume.readWrite, 
                            volume.none, new long[0],
                            (systemIdDataModel)dialogDone, false);
                    addActionToDo ( message );
                }
                catch(Exception ex)
                {
                    bailBecauseCommunicationFailed ( ex);
                    return ;
                }

            }   // if
        }
        catch (Exception e)
        {
            // Reached when the getVolumeStack or ACL lookup throws; the message names both the
            // volume and the list before the dialog cancels.
            error(ApplicationMessages.getFormattedString("VolumeListAddVolume_Invis.addVolumeToListFailedError", new Object[] { volumeNameFor(volume), volList.getVolumeListName()}));
            b_cancel_actionPerformed(null);
            return;
        }

        super.b_ok_actionPerformed(null);

    }   // init()

    /**
     * Returns an empty string if the stack lookup throws, so the error message in init can still
     * be formatted.
     */
    private String volumeNameFor(permissionsForVolume volume)
    {
        try
        {
            return volume.getVolumeStack((systemIdDataModel)dialogDone).getVolumeName().toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

}   // VolumeListAddVolume_Invis
