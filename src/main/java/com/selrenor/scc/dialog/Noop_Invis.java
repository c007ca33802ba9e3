/*
 * Runs a single no-op operation against the system described by sysIdData through the BaseDialog
 * action machinery, without waiting for user input. Create picks the constructor that matches the
 * owning window. Each constructor queues the operation, then calls the base OK handler at once,
 * and falls back to the cancel handler if anything throws.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class Noop_Invis extends BaseDialog {

    private static final long serialVersionUID = -6119146669991967674L;

    /**
     * A null window and a Frame both take the Frame path; any other Window subtype fails the cast.
     */
    public static Noop_Invis Create(Component parent, systemIdDataModel sysIdData) {
        Window w_parent = new GUI_Utilities().getWindowForComponent(parent);

        if (w_parent instanceof Dialog) {
            return new Noop_Invis((Dialog) w_parent, sysIdData);
        }

        return new Noop_Invis((Frame) w_parent, sysIdData);
    }

    private Noop_Invis(Frame parent, systemIdDataModel sysIdData) {
        super(parent, sysIdData, "");
        if (anyFaliures()) {
            return;
        }
        // dont show on warning
        close_even_on_error = true;

        try {
            DbdMessage nop = null;
            addActionToDo(nop = Operation.Nop(sysIdData, false));

            // Calling the base handler directly runs the queued action now instead of waiting for
            // the user to press OK.
            super.b_ok_actionPerformed(null);
        } catch (Exception ex) {
            b_cancel_actionPerformed(null);
        }
    }

    private Noop_Invis(Dialog parent, systemIdDataModel sysIdData) {
        super(parent, sysIdData, "");
        if (anyFaliures()) {
            return;
        }

        // dont show on warning
        close_even_on_error = true;

        try {
            DbdMessage nop = null;
            addActionToDo(nop = Operation.Nop(sysIdData, false));

            super.b_ok_actionPerformed(null);
        } catch (Exception ex) {
            b_cancel_actionPerformed(null);
        }
    }

}
