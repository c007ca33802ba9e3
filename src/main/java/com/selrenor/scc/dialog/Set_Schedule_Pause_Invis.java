/*
 * Pauses or resumes a list of snapshot schedules as one batched operation, then finishes through
 * the OK path without user input. Create picks the Frame or Dialog constructor from the origin's
 * window, and both constructors call init. init looks up each id in the model's global data. It
 * builds a set-schedule message only for schedules that exist and whose pause flag differs from
 * the requested one, and it logs each such schedule. It then queues all the messages together
 * under a localized pause or resume name.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class Set_Schedule_Pause_Invis extends BaseDialog
{
  private static final long serialVersionUID = 647829389615928083L;

  static public Set_Schedule_Pause_Invis Create(
      Component origin,
      ArrayList<Id> itemIds,
      boolean isPaused,
      systemIdDataModel dataModel
      )
  {     
    Window win = new GUI_Utilities().getWindowForComponent(origin);

    if(win instanceof Dialog)
    {
      return new Set_Schedule_Pause_Invis((Dialog)win,
          itemIds,
          isPaused, 
          dataModel);
    }
    else
    {
      return new Set_Schedule_Pause_Invis((Frame) win,
          itemIds,
          isPaused,
          dataModel);
    }   
  }
  
  
  private Set_Schedule_Pause_Invis(Frame frame,
      ArrayList<Id> itemIds,
      boolean isPaused,
      systemIdDataModel dataModel
      )
  {
    super(frame,dataModel,"");
    init(itemIds, isPaused, dataModel);
  }

  private Set_Schedule_Pause_Invis(Dialog dialog,
      ArrayList<Id> itemIds,
      boolean isPaused,
      systemIdDataModel dataModel
      )
  {
    super(dialog,dataModel,"");
    init(itemIds, isPaused, dataModel);
  }

  private void init(
      ArrayList<Id> itemIds,
      boolean isPaused,
      systemIdDataModel dataModel
    )
  {
      // check for errors occurred during construction of the  original
      if (anyFaliures()) return;
      
      // pick the correction error to display
      close_even_on_error = true;
      
      try
      {
        ArrayList<DbdMessage> setSchedulePause = new ArrayList<DbdMessage>();

        // Example: for ids A, B and C, where B is not found and C is already in the requested
        // state, only one message is built, for A. Messages keep the order of itemIds.
        for(int i = 0; i < itemIds.size(); i++)
        {
          Schedule item = dataModel.getGlobal().getSchedule(itemIds.get(i));

          if(item == null) continue;
          if(item.pause == isPaused) continue;

          String msg = "";
          if(isPaused)
             msg = "Pause schedule: " + item.getId() + ",  " + item.getScheduleName();
          else
           msg = "Resume schedule: " + item.getId() + ",  " + item.getScheduleName();
           // Although indented under the else, these lines run for every kept schedule, whether
           // pausing or resuming, because the else has no braces. A blank line and then the
           // message are written to SCC.commFile.
           SCC.commFile.writeStringWithNewLine("", null);
           SCC.commFile.writeStringWithNewLine(msg, null);

           System.out.println(msg);

           // Every other field is copied from the stored schedule, with time values converted
           // through getUsecs, so the only value that changes is the pause flag.
           setSchedulePause.add(Operation.setSchedule(false,item.getId(), item.description.toString(), item.ht, item.st, item.startDateTime.getUsecs(), item.recurNum.getUsecs(), item.retainMethod, item.retainMax, item.retainTime.getUsecs(), isPaused, dataModel, false));
        }

        String scheduleOperationName = "";
        if(isPaused)
        {
          scheduleOperationName = ApplicationMessages.getString("Operation.pauseSnapshotScheduleOperation");
        }
        else
        {
          scheduleOperationName = ApplicationMessages.getString("Operation.resumeSnapshotScheduleOperation");
        }

        // When every id was skipped, nothing is queued, yet the OK handler below still runs.
        if(setSchedulePause.size() > 0)
        {
          addActionToDo(Operation.batchOperations(setSchedulePause, 
            scheduleOperationName, 
            dataModel,
            false));
        }
      }
      catch (Exception e)
      {
        error(e.getMessage());
        b_cancel_actionPerformed(null);
        return;
      }
      
      // the operation is queued - finish through the ok path
      super.b_ok_actionPerformed(null);
      
  }  
  
}
