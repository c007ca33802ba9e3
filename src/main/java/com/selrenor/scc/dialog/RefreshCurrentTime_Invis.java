package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * RefreshCurrentTime_Invis
 * <p/>
 * This dialog just performs a DoNothing OP on the management group, without being shown, and then closes.
 * This is used to reload the current time from the management group.
 */
public class RefreshCurrentTime_Invis extends BaseDialog {
  private final String CVS_INFO_STR = "$Id: RefreshCurrentTime_Invis.java,v 1.8 2006/06/01 15:56:58 devuser Exp $";

  /**
   * The owner window must be a Dialog or a Frame. Any other window type fails the Frame cast.
   */
  public static RefreshCurrentTime_Invis Create(Component parent, systemIdDataModel sysIdModel) {
    Window target = new GUI_Utilities().getWindowForComponent(parent);
    if (target instanceof Dialog) return new RefreshCurrentTime_Invis((Dialog) target, sysIdModel);
    return new RefreshCurrentTime_Invis((Frame) target, sysIdModel);
  }

  private RefreshCurrentTime_Invis(Frame owner, systemIdDataModel sysIdModel) {
    super(owner, sysIdModel, "");
    // If the base constructor reported a failure, nothing is queued and no operation is sent.
    if (anyFaliures()) {
      return;
    }
    // the dialog stays hidden.
    close_even_on_error = true;

    // The base OK handler sends the queued Nop. With close_even_on_error set, the hidden dialog
    // closes whether the operation succeeds or fails.
    try {  // do the op, then close the dialog.
      DbdMessage msg = null;
      addActionToDo(Operation.Nop(sysIdModel, false));
      super.b_ok_actionPerformed(null);
    } catch (Exception e) {
      // if the Operation didn't go, then close the dialog.
      b_cancel_actionPerformed(null);
    }
  }

  private RefreshCurrentTime_Invis(Dialog owner, systemIdDataModel sysIdModel) {
    super(owner, sysIdModel, "");
    if (anyFaliures()) {
      return;
    }
    // the dialog stays hidden.
    close_even_on_error = true;

    try {  // do the op, then close the dialog.
      DbdMessage msg = null;
      addActionToDo(Operation.Nop(sysIdModel, false));
      super.b_ok_actionPerformed(null);
    } catch (Exception e) {
      // if the Operation didn't go, then close the dialog.
      b_cancel_actionPerformed(null);
    }
  }

}
