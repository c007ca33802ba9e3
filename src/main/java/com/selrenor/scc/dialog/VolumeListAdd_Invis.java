/*
 * Creates a volume list through a queued addVolumeList message, without giving the dialog a title.
 * CreateVolumeList picks the owner window type and a constructor runs init. init chooses a name
 * when none is given, builds and queues the message, runs the OK path, and then looks up the list
 * by that name into newVolumeList for the caller. If building the message fails, it reports the
 * name and cancels instead.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class VolumeListAdd_Invis extends BaseDialog
{
    private static final long serialVersionUID = 3346656473847511320L;

    /**
     * Holds the result of looking up the chosen name after the OK path; it stays null if init
     * returned early or failed, or if the lookup finds no list.
     */
    public VolumeList newVolumeList = null;


    public static VolumeListAdd_Invis CreateVolumeList ( Component element,
            systemIdDataModel done, String strVolListName, String strDescription )
    {
        Window wndw = new GUI_Utilities().getWindowForComponent(element);
        
        if ( wndw instanceof Dialog )
            return new VolumeListAdd_Invis((Dialog)wndw, done, strVolListName, strDescription);
        else
            return new VolumeListAdd_Invis((Frame)wndw, done, strVolListName, strDescription);
    }

    private VolumeListAdd_Invis ( Frame element,
            systemIdDataModel done, String strVolListName, String strDescription )
    {
        super ( element, done, "" );
        init(strVolListName,strDescription);
    }

    private VolumeListAdd_Invis ( Dialog element,
            systemIdDataModel done, String strVolListName, String strDescription )
    {
        super ( element, done, "" );
        init(strVolListName,strDescription);
    }

    private void init (String strVolListName, String strDescription)
    {
        // Returns before any name is chosen, so newVolumeList stays null.
        if ( anyFaliures() )
            return;

        close_even_on_error = true;

        // With no name given, tries "1", "2" and so on, and takes the first name for which
        // getVolumeList returns null; if lists "1" and "2" exist, the name becomes "3".
        if (strVolListName == null )
        {
            // If string is not supplied create unique name
            int i=1;
            strVolListName = ""+i;

            // Get unused volumelist name

            while (true) {
                VolumeList volList = ((systemIdDataModel)dialogDone).
                getGlobal().getVolumeList(new Name(strVolListName)) ;
                if ( volList == null)
                    break;
                i++;
                strVolListName = ""+i;
            }
        }
        try
        {
            // The description is wrapped in a Name just like the list name.
            DbdMessage message = Operation.addVolumeList( new Name (strVolListName), 
                    new Name (strDescription), 
                    (systemIdDataModel)dialogDone, false);
            addActionToDo ( message );
        }
        catch (Exception ex1)
        {
            error(ApplicationMessages.getFormattedString("VolumeListAdd_Invis.createVolumeListFailedError", new Object[] { strVolListName}));
            b_cancel_actionPerformed(null);
            return;
        }
        super.b_ok_actionPerformed(null);
        // The lookup comes after the OK path and uses the same name, which may have been generated
        // above.
        newVolumeList = ((systemIdDataModel)dialogDone).
        getGlobal().getVolumeList(new Name(strVolListName)) ;
    }   // init()
}   // VolumeListAdd_Invis
