/*
 * Queues one set-schedule operation built from the supplied schedule fields, then closes through
 * the OK path without showing any input. Create finds the window that owns the origin component
 * and calls the Frame or Dialog constructor, and both pass every argument unchanged to init. init
 * returns at once if anyFaliures reports a problem; otherwise it sets close_even_on_error, adds
 * the operation built by Operation.setSchedule and calls the inherited OK handler. If building the
 * operation throws, the exception's message is shown and the cancel path runs instead.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class Set_Schedule_Invis extends BaseDialog
{
  private static final long serialVersionUID = 647829389615928083L;

  /**
   * The arguments reach Operation.setSchedule in this same order. Several of them share the type
   * long, so swapping two of them would still compile but would silently change the schedule.
   */
  static public Set_Schedule_Invis Create(
      Component origin,
      Id scheduleId,
      String scheduleName, long hostType, long scheduleTrigger, long firstRunDateTime,	long recurSeconds,	byte method,	long maxRetainedItems, long timeToRetainItems, boolean isPaused,
      systemIdDataModel dataModel
      )
  {     
    Window win = new GUI_Utilities().getWindowForComponent(origin);

    if(win instanceof Dialog)
    {
      return new Set_Schedule_Invis((Dialog)win,
          scheduleId,
          scheduleName, hostType, scheduleTrigger, firstRunDateTime, recurSeconds, method, maxRetainedItems, timeToRetainItems, isPaused,
          dataModel);
    }
    else
    {
      return new Set_Schedule_Invis((Frame) win,
          scheduleId,
          scheduleName, hostType, scheduleTrigger, firstRunDateTime, recurSeconds, method, maxRetainedItems, timeToRetainItems, isPaused,
          dataModel);
    }   
  }


  private Set_Schedule_Invis(Frame frame,
      Id scheduleId,
      String scheduleName, long hostType, long scheduleTrigger, long firstRunDateTime,	long recurSeconds,	byte method,	long maxRetainedItems, long timeToRetainItems, boolean isPaused,
      systemIdDataModel dataModel
      )
  {
    super(frame,dataModel,"");
    init(scheduleId,
        scheduleName, hostType, scheduleTrigger, firstRunDateTime, recurSeconds, method, maxRetainedItems, timeToRetainItems, isPaused,
        dataModel);
  }

  private Set_Schedule_Invis(Dialog dialog,
      Id scheduleId,
      String scheduleName, long hostType, long scheduleTrigger, long firstRunDateTime,	long recurSeconds,	byte method,	long maxRetainedItems, long timeToRetainItems, boolean isPaused,
      systemIdDataModel dataModel
      )
  {
    super(dialog,dataModel,"");
    init(scheduleId,
        scheduleName, hostType, scheduleTrigger, firstRunDateTime, recurSeconds, method, maxRetainedItems, timeToRetainItems, isPaused,
        dataModel);
  }

  private void init(
      Id scheduleId,
      String scheduleName, long hostType, long scheduleTrigger, long firstRunDateTime,	long recurSeconds,	byte method,	long maxRetainedItems, long timeToRetainItems, boolean isPaused,
      systemIdDataModel dataModel
    )
  {
      // check for errors occurred during construction of the  original
      if (anyFaliures()) return;
      
      // pick the correction error to display
      close_even_on_error = true;
      
      try
      {
        // The first argument is true here, while Set_Schedule_Pause_Invis calls the same method
        // with false. The data model passed is the dataModel argument itself, whereas
        // Set_Schedule_Invis_2 uses the cast dialogDone field.
        addActionToDo(Operation.setSchedule(true,scheduleId,scheduleName, hostType, scheduleTrigger, firstRunDateTime, recurSeconds, method, maxRetainedItems,
            timeToRetainItems, isPaused, dataModel,false));
      }
      catch (Exception e)
      {
        // e.getMessage() is shown as-is, so the user sees whatever text the exception carries.
        error(e.getMessage());
        b_cancel_actionPerformed(null);
        return;
      }
      
      // the operation is queued - finish through the ok path
      super.b_ok_actionPerformed(null);
  }  
}
