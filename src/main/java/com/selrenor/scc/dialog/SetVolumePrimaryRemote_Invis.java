/*
 * Queues one operation that turns a primary volume into a secondary one with two new partner
 * names, then finishes through the OK path without user input. Create finds the window that owns
 * the origin component and picks the Frame or Dialog constructor. Each constructor calls init with
 * the same arguments. init first rejects a volume stack flagged as a remote backup, then checks
 * anyFaliures, and only then adds the operation and calls the inherited OK handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class SetVolumePrimaryRemote_Invis extends BaseDialog
{
  private static final long serialVersionUID = -9072951723682335446L;


  static public SetVolumePrimaryRemote_Invis Create(Component origin,
                                                    systemIdDataModel dataModel,
                                                    VolumeStack oldPrimary,
                                                    String newPartner1,
                                                    String newPartner2)
    {
      Window win = new GUI_Utilities().getWindowForComponent(origin);

      if(win instanceof Dialog)
      {
        return new SetVolumePrimaryRemote_Invis((Dialog)win, dataModel, oldPrimary, newPartner1, newPartner2);
      }
      else
      {
        return new SetVolumePrimaryRemote_Invis(
            (Frame) win, dataModel, oldPrimary, newPartner1, newPartner2);
      }
    }


  private SetVolumePrimaryRemote_Invis(Frame frame,
                                       systemIdDataModel dataModel,
                                       VolumeStack oldPrimary,
                                       String newPartner1, String newPartner2)
    {
      super(frame, dataModel, "");
      init(dataModel,oldPrimary,newPartner1, newPartner2);
    }

    private SetVolumePrimaryRemote_Invis(Dialog dialog,
                                       systemIdDataModel dataModel,
                                       VolumeStack oldPrimary,
                                       String newPartner1, String newPartner2)
    {
      super(dialog, dataModel, "");
      init(dataModel,oldPrimary,newPartner1, newPartner2);
    }


  private void init(systemIdDataModel dataModel,
                    VolumeStack oldPrimary,
                    String newPartner1, 
                    String newPartner2)
  {
    // a remote backup volume is rejected
    if(oldPrimary.isRemoteBackup_RC())
    {
      // This check runs before anyFaliures and before close_even_on_error is set. After reporting,
      // it returns with nothing queued and without calling either button handler.
      error(ApplicationMessages.getString("SetVolumePrimaryRemote_Invis.remoteVolumeError"));
      return;
    }
    
    if(anyFaliures()) return;
    
    
    // pick the correction error to display
    close_even_on_error = true;
    
    try
    {
      // Each partner string is wrapped in a new Name. oldPrimary must be non-null, because
      // isRemoteBackup_RC has already been called on it above.
      addActionToDo(Operation.changePrimaryVolumeToSecondary(true,dataModel,oldPrimary,new Name(newPartner1),new Name(newPartner2),false));
    }
    catch (Exception e)
    {
      // Unlike the sibling dialogs, a failure here goes to bailBecauseCommunicationFailed with the
      // exception, rather than to error followed by the cancel handler.
      bailBecauseCommunicationFailed(e);
      return;
    }
    super.b_ok_actionPerformed(null); 
  }
  
}
