/*
 * Queues one remote-copy MG info delete for mgID and runs the inherited OK step straight away. It
 * does nothing if BaseDialog already reports a failure. If building the operation throws, it
 * cancels instead of confirming.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;

public class Remote_MG_Table_Delete_Invis extends BaseDialog {

    public Remote_MG_Table_Delete_Invis(Dialog parent, systemIdDataModel model, Id mgID) {
        super(parent, model, ""); // no default message needed
        if (anyFaliures()) {
            return;
        }
        // Set before queuing, so the flag already applies when the OK step runs at the end of the
        // constructor.
        close_even_on_error = true;
        try {
            addActionToDo(Operation.remoteCopyMGInfoDelete(model, mgID, false));
        } catch (Exception ex) {
            b_cancel_actionPerformed(null);
            return;
        }

        super.b_ok_actionPerformed(null);
    }

    private static final long serialVersionUID = -5603357892589876979L;

}
