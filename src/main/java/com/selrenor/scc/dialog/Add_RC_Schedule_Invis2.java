/*
 * Queues a secondary snapshot schedule through newSecondarySnapshotSchedule2, which takes volume
 * and site ids plus the whole reference schedule object instead of individual timing fields. As in
 * the sibling helpers, construction alone does the work: init queues the single operation and
 * calls the base OK handling, or calls the cancel handler if building it throws.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
  Queues a new remote copy schedule without showing a dialog.
*/
public class Add_RC_Schedule_Invis2 extends BaseDialog {

	private static final long serialVersionUID = 399115714175146213L;

  /**
   * sVolIds and sSiteIds are passed through as given, with no length or null check here;
   * refSchedule is forwarded without being read, so a null value reaches the operation builder
   * unchanged.
   */
  public static Add_RC_Schedule_Invis2 Create
      (Component parent, Id volId, String scheduleName, String descr, byte expType, long exp, long freq,
          Id sVolIds[], Id sSiteIds[], Id cliqueId, Schedule refSchedule, systemIdDataModel inDataModel ) {

    Window win = new GUI_Utilities().getWindowForComponent(parent);
    if (win instanceof Dialog) {
      return new Add_RC_Schedule_Invis2((Dialog) win, volId, scheduleName, descr, expType, exp, freq, sVolIds, sSiteIds,
          cliqueId, refSchedule, inDataModel);
    } else {
      return new Add_RC_Schedule_Invis2((Frame) win, volId, scheduleName, descr, expType, exp, freq, sVolIds, sSiteIds,
          cliqueId, refSchedule, inDataModel);
    }

  }

  private Add_RC_Schedule_Invis2(Frame frame, Id volId, String scheduleName, String descr, byte expType, long exp, long freq,
      Id sVolIds[], Id sSiteIds[], Id cliqueId, Schedule refSchedule, systemIdDataModel inDataModel) {

    super(frame, inDataModel, "");
    init(volId, scheduleName, descr, expType, exp, freq, sVolIds, sSiteIds, cliqueId, refSchedule, inDataModel);
  }

  private Add_RC_Schedule_Invis2(Dialog dialog, Id volId, String scheduleName, String descr, byte expType, long exp, long freq,
      Id sVolIds[], Id sSiteIds[], Id cliqueId, Schedule refSchedule, systemIdDataModel inDataModel) {

    super(dialog, inDataModel, "");
    init(volId, scheduleName, descr, expType, exp, freq, sVolIds, sSiteIds, cliqueId, refSchedule, inDataModel);
  }

  // ////////////////////////////////////////////////
  // Initialization
  // ////////////////////////////////////////////////
  private void init(Id volId, String scheduleName, String descr, byte expType, long exp, long freq,
      Id sVolIds[], Id sSiteIds[], Id cliqueId, Schedule refSchedule, systemIdDataModel inDataModel) {

    if (anyFaliures())
      return;
    close_even_on_error = true;

    // Create Schedule
    try {
      addActionToDo(Operation.newSecondarySnapshotSchedule2(volId, scheduleName, descr, expType, exp, freq,
          sVolIds, sSiteIds, cliqueId, refSchedule, inDataModel, false));
    } catch (Exception ex) {
      // Any exception from the builder leaves nothing queued and ends in the cancel handler with
      // no message shown.
      b_cancel_actionPerformed(null);
      return;
    }

    // Runs only after addActionToDo has been called for the built operation.
    super.b_ok_actionPerformed(null);

  }

}
