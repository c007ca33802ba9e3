/*
 * Queues one schedule operation through Operation.setSchedule3, carrying a description and two
 * arrays of volume ids, then finishes through the OK path without user input. Create looks up the
 * window that owns the origin component and chooses the Frame or Dialog constructor, and each
 * forwards all arguments in order to init. init stops when anyFaliures reports a problem.
 * Otherwise it sets close_even_on_error, adds the operation and calls the inherited OK handler. If
 * an exception is thrown instead, it shows the exception's message and runs the cancel path.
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

public class Set_Schedule_Invis_2 extends BaseDialog
{
  private static final long serialVersionUID = 646829389615928083L;

  /**
   * firstVolIds and secondVolIds are passed on to setSchedule3 unchanged; nothing here checks
   * their lengths, null entries or duplicates.
   */
  static public Set_Schedule_Invis_2 Create(
      Component origin,
      Id scheduleId,
      String scheduleName, 
      String scheduleDescription,
      long hosttype,
      long firstRnTime, 
      byte retainMethod,
      long maxRetainedItems, 
      long timeToRetainItems,
      boolean isPaused,
      Id[] firstVolIds, 
      Id[] secondVolIds,
      systemIdDataModel dataModel
      )
  {     
    Window win = new GUI_Utilities().getWindowForComponent(origin);

    // Any window that is not a Dialog is cast to Frame, so the owner found for origin has to be
    // one of the two.
    if(win instanceof Dialog)
    {
      return new Set_Schedule_Invis_2((Dialog)win,
        scheduleId,
        scheduleName, 
        scheduleDescription, 
        hosttype, 
        firstRnTime, 
        retainMethod,
        maxRetainedItems, 
        timeToRetainItems, 
        isPaused, 
        firstVolIds,
        secondVolIds,
        dataModel);
    }
    else
    {
      return new Set_Schedule_Invis_2((Frame) win,
          scheduleId,
          scheduleName, 
          scheduleDescription, 
          hosttype, 
          firstRnTime, 
          retainMethod,
          maxRetainedItems, 
          timeToRetainItems, 
          isPaused, 
          firstVolIds,
          secondVolIds,
          dataModel);
    }   
  }
  
  private Set_Schedule_Invis_2(Frame frame,
      Id scheduleId,
      String scheduleName, 
      String scheduleDescription, 
      long hosttype, 
      long firstRnTime, 
      byte retainMethod,
      long maxRetainedItems, 
      long timeToRetainItems, 
      boolean isPaused, 
      Id[] firstVolIds, 
      Id[] secondVolIds,
      systemIdDataModel dataModel)
  {
    super(frame,dataModel,"");
    init(scheduleId,
        scheduleName, 
        scheduleDescription, 
        hosttype, 
        firstRnTime, 
        retainMethod,
        maxRetainedItems, 
        timeToRetainItems, 
        isPaused, 
        firstVolIds,
        secondVolIds,
        dataModel);
  }

  private Set_Schedule_Invis_2(Dialog dialog,
      Id scheduleId,
      String scheduleName, 
      String scheduleDescription, 
      long hosttype, 
      long firstRnTime, 
      byte retainMethod,
      long maxRetainedItems, 
      long timeToRetainItems, 
      boolean isPaused,
      Id[] firstVolIds, 
      Id[] secondVolIds,
      systemIdDataModel dataModel)
  {
    super(dialog,dataModel,"");
    init(scheduleId,
        scheduleName, 
        scheduleDescription, 
        hosttype, 
        firstRnTime, 
        retainMethod,
        maxRetainedItems, 
        timeToRetainItems, 
        isPaused, 
        firstVolIds,
        secondVolIds,
        dataModel);
  }

  private void init(
      Id scheduleId,
      String scheduleName, 
      String scheduleDescription, 
      long hosttype, 
      long firstRnTime, 
      byte retainMethod,
      long maxRetainedItems, 
      long timeToRetainItems, 
      boolean isPaused, 
      Id[] firstVolIds, 
      Id[] secondVolIds,
      systemIdDataModel dataModel
    )
  {
      // check for errors occurred during construction of the  original
      if (anyFaliures()) return;
      
      // pick the correction error to display
      close_even_on_error = true;
      
      try
      {
        // A fixed false is passed between timeToRetainItems and isPaused, so the argument order
        // here differs from the parameter order of Create. The data model given is the inherited
        // dialogDone field cast to systemIdDataModel, not the dataModel parameter, which goes only
        // to the superclass constructor.
        addActionToDo(Operation.setSchedule3(
                scheduleId,
                scheduleName, 
                scheduleDescription, 
                hosttype, 
                firstRnTime, 
                retainMethod,
                maxRetainedItems, 
                timeToRetainItems, 
                false, 
                isPaused, 
                firstVolIds, 
                secondVolIds, 
                (systemIdDataModel) dialogDone, 
                false));
      }
      catch (Exception e)
      {
        // Nothing has been queued by this method when this runs. The message is shown and the
        // cancel handler runs in place of the OK handler.
        error(e.getMessage());
        b_cancel_actionPerformed(null);
        return;
      }
        
      // the operation is queued - finish through the ok path
      super.b_ok_actionPerformed(null);
      
  }  
}
