/*
 * Queues one secondary snapshot schedule operation built from the caller's timing and retention
 * values, with no visible window. The factory picks the Dialog or Frame constructor from the
 * parent's window. Each constructor passes an empty title to the base class and then runs init.
 * Init either queues the operation and triggers the base OK handling, or falls through to the
 * cancel handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
  Queues a new remote copy schedule without showing a dialog.
*/
public class Add_RC_Schedule_Invis extends BaseDialog {

	private static final long serialVersionUID = 369115714175146213L;

  /**
   * All timing arguments are passed through unchanged; refSchedule must be non-null, because its
   * id and name are read when the operation is built.
   */
  public static Add_RC_Schedule_Invis Create
      (Component parent, Volume v, String scheduleName, String description,
      long frequency, long expiration, long retention, long schedStartDate,
      byte ttlType, long nextScheduledvTimeStamp, long runDate,
      systemIdDataModel dataModel, Id cliqueId, Schedule refSchedule, byte clone) {
    Window win = new GUI_Utilities().getWindowForComponent(parent);
    if (win instanceof Dialog) {
      return new Add_RC_Schedule_Invis((Dialog) win, v, scheduleName, description, frequency,
          expiration, retention, schedStartDate, ttlType, nextScheduledvTimeStamp, runDate,
          dataModel, cliqueId, refSchedule, clone);
    } else {
      return new Add_RC_Schedule_Invis((Frame) win, v, scheduleName, description, frequency,
          expiration, retention, schedStartDate, ttlType, nextScheduledvTimeStamp, runDate,
          dataModel, cliqueId, refSchedule, clone);
    }

  }

  private Add_RC_Schedule_Invis(Frame frame, Volume v, String scheduleName, String description,
      long frequency, long expiration, long retention, long schedStartDate,
      byte ttlType, long nextScheduledvTimeStamp, long runDate,
      systemIdDataModel dataModel, Id cliqueId, Schedule refSchedule, byte clone) {

    super(frame, dataModel, "");
    // dataModel goes to init as well as to the base constructor, and init hands this argument
    // straight to the operation rather than reading it back from the base.
    init(v, scheduleName, description, frequency, expiration, retention, schedStartDate,
        ttlType, nextScheduledvTimeStamp, runDate, dataModel, cliqueId, refSchedule, clone);
  }

  private Add_RC_Schedule_Invis(Dialog dialog, Volume v, String scheduleName, String description,
      long frequency, long expiration, long retention, long schedStartDate,
      byte ttlType, long nextScheduledvTimeStamp, long runDate,
      systemIdDataModel dataModel, Id cliqueId, Schedule refSchedule, byte clone) {

    super(dialog, dataModel, "");
    init(v, scheduleName, description, frequency, expiration, retention, schedStartDate,
        ttlType, nextScheduledvTimeStamp, runDate, dataModel, cliqueId, refSchedule, clone);
  }

  // ////////////////////////////////////////////////
  // Initialization
  // ////////////////////////////////////////////////
  private void init(Volume v, String scheduleName, String description, long frequency,
      long expiration, long retention, long schedStartDate, byte ttlType, long nextScheduledvTimeStamp,
      long runDate, systemIdDataModel dataModel, Id cliqueId, Schedule refSchedule, byte clone) {
    if (anyFaliures())
      return;
    close_even_on_error = true;

    // Create Schedule
    try {
      // A null refSchedule throws NullPointerException from getId, which the catch below handles
      // like any other failure.
      addActionToDo(Operation.newSecondarySnapshotSchedule(v, scheduleName, description,
          frequency, expiration, retention, schedStartDate, ttlType,
          nextScheduledvTimeStamp, runDate, dataModel, cliqueId, refSchedule.getId(),
          refSchedule.getScheduleName(), clone, false));
    } catch (Exception ex) {
      // The exception is neither shown nor passed on: nothing is queued, and the cancel handler
      // runs in place of the OK call.
      b_cancel_actionPerformed(null);
      return;
    }

    // Reached only when the schedule operation was queued.
    super.b_ok_actionPerformed(null);

  }

}
