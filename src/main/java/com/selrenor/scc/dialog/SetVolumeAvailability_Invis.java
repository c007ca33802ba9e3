/*
 * Queues one volume-availability operation and then finishes through the dialog's OK path, without
 * waiting for user input. The static factory finds the window that owns the origin component and
 * calls the matching Frame or Dialog constructor. Both constructors hand off to init. init stops
 * early if anyFaliures reports a problem; otherwise it adds the operation and calls the inherited
 * OK handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class SetVolumeAvailability_Invis extends BaseDialog
{
  private static final long serialVersionUID = 3578961370757678027L;

  
  static public SetVolumeAvailability_Invis CreateSetVolumeAvailability_Invis(Component origin,
                                                                              Volume vol,
                                                                              int availability,
                                                                              systemIdDataModel dataModel)
  {
    Window win = new GUI_Utilities().getWindowForComponent(origin);
    
    if(win instanceof Dialog)
    {
      return new SetVolumeAvailability_Invis((Dialog)win,vol,availability,dataModel);
    }
    else
    {
      return new SetVolumeAvailability_Invis((Frame) win,vol,availability,dataModel);
    }   
  }
  
  
  private SetVolumeAvailability_Invis(Frame frame, Volume vol, int availability, systemIdDataModel dataModel)
  {
    super(frame,dataModel,"");
    init(vol, availability);
  }

  private SetVolumeAvailability_Invis(Dialog dialog, Volume vol, int availability, systemIdDataModel dataModel)
  {
    super(dialog,dataModel,"");
    init(vol, availability);
  }

  private void init(Volume vol, int availability)
  {
    if(anyFaliures()) return;
     
    
    // pick the correction error to display
    close_even_on_error = true;
    
    try
    {
      // The data model given to the operation is the inherited dialogDone field cast to
      // systemIdDataModel, not a constructor argument. In this class the dataModel argument is
      // passed only to the superclass constructor.
      addActionToDo(Operation.volumeAvail(vol.getId(),availability,(systemIdDataModel)dialogDone,false));
    }
    catch (Exception e)
    {
      // On failure the localized error is reported and the cancel path runs, and the early return
      // means the OK handler below is never reached.
      error(ApplicationMessages.getString("SetVolumeAvailability_Invis.setVolumeAvailablilityFailedError"));
      b_cancel_actionPerformed(null);
      return;
    }
    
    super.b_ok_actionPerformed(null);  
  }
  
}
