/*
 * Queues every operation returned by Operation.virtualManagerAdd without building any panel, then
 * runs the base OK handling from the constructor. The elements are queued in index order; an empty
 * array queues nothing but still reaches the OK call.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class AddVirtualManager_Invis extends BaseDialog {

	private static final long serialVersionUID = 3356735813374358748L;

  public static AddVirtualManager_Invis CreateVirtualManager_Invis(Component parent,
      systemIdDataModel dataModel) {
    Window win = new GUI_Utilities().getWindowForComponent(parent);
    if (win instanceof Dialog) {
      return new AddVirtualManager_Invis((Dialog) win, dataModel);
    } else {
      return new AddVirtualManager_Invis((Frame) win, dataModel);
    }
  }

  // ////////////////////////////////////////////////
  // Initialization
  // ////////////////////////////////////////////////
  private AddVirtualManager_Invis(Frame frame, systemIdDataModel dataModel) {
    super(frame, dataModel, "");
    init();
  }

  private AddVirtualManager_Invis(Dialog dialog, systemIdDataModel dataModel) {
    super(dialog, dataModel, "");
    init();
  }

  private void init() {
    if (anyFaliures())
      return;
    close_even_on_error = true;

    DbdMessage action[] = null;
    try {
      action = Operation.virtualManagerAdd((systemIdDataModel) dialogDone, false);
      // A null array throws here and goes to the catch like any other failure; elements already
      // passed to addActionToDo before an exception are not taken back.
      for (int idx = 0; idx < action.length; idx++) {
        addActionToDo(action[idx]);
      }
    } catch (Exception ex) {
      // The exception itself is not shown; a fixed localized message is reported, and the cancel
      // handler runs instead of OK.
      error(ApplicationMessages.getString("AddVirtualManager_Invis.addFailedError"));
      b_cancel_actionPerformed(null);
      return;
    }
    super.b_ok_actionPerformed(null);
  }
}
