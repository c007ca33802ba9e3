/*
 * Adds or updates a named property without building any panel: the constructor runs init, which
 * queues a single operation and then calls the base OK handling itself. A null id selects
 * propertyAdd with the name and string value; a non-null id selects propertySet with the value and
 * numeric value, and name goes unused.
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

public class AddSetProperty_Invis extends BaseDialog {

	private static final long serialVersionUID = 2622051033641303721L;

  public static AddSetProperty_Invis CreateAddSetProperty_Invis(Component parent,
      Id setId, String key, String value, long numValue, systemIdDataModel dataModel) {
    Window win = new GUI_Utilities().getWindowForComponent(parent);
    if (win instanceof Dialog) {
      return new AddSetProperty_Invis((Dialog) win, setId, key, value, numValue, dataModel);
    } else {
      return new AddSetProperty_Invis((Frame) win, setId, key, value, numValue, dataModel);
    }
  }

  private AddSetProperty_Invis(Frame frame, Id setId, String key, String value,
      long numValue, systemIdDataModel dataModel) {
    // The title is empty and no components are added; init only queues work.
    super(frame, dataModel, "");
    init(setId, key, value, numValue);
  }

  private AddSetProperty_Invis(Dialog dialog, Id setId, String key, String value,
      long numValue, systemIdDataModel dataModel) {
    super(dialog, dataModel, "");
    init(setId, key, value, numValue);
  }

  // ////////////////////////////////////////////////
  // Initialization
  // ////////////////////////////////////////////////
  private void init(Id pid, String name, String value, long numericVal) {
    if (anyFaliures())
      return;
    // Set before either operation is built, so it is already in place if either branch fails.
    close_even_on_error = true;

    // No id yet: add a new property, otherwise set the existing one
    if (pid == null) {
      try {
        addActionToDo(Operation.propertyAdd(name, value,
            (systemIdDataModel) dialogDone, false));
      } catch (Exception ex) {
        // When building fails, nothing is queued and the OK call at the end of init is skipped.
        bailBecauseCommunicationFailed(ex);
        return;
      }
    } else {
      try {
        // numericVal is passed only on this branch; the add branch ignores it.
        addActionToDo(Operation.propertySet(pid, value, numericVal,
            (systemIdDataModel) dialogDone, false));
      } catch (Exception ex) {
        bailBecauseCommunicationFailed(ex);
        return;
      }
    }
    super.b_ok_actionPerformed(null);
  }
}
