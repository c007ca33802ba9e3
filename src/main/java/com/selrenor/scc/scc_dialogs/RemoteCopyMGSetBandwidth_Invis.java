/*
 * Sets the bandwidth limit of a remote copy MG without showing anything to the user. Each
 * constructor queues one remoteCopyMGSetBandwidth operation on BaseDialog and submits it at once
 * through the OK path, taking the cancel path instead if building or submitting throws. Create
 * picks the Frame or Dialog constructor from the owner window's type.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class RemoteCopyMGSetBandwidth_Invis extends BaseDialog{
    private static final long serialVersionUID = 9119631482630076030L;

    /**
     * maxKb and remoteCopyMgId are passed unchanged into the operation; the work is done inside
     * the constructor, so the returned object has already submitted or cancelled.
     */
    public static RemoteCopyMGSetBandwidth_Invis Create(Component parentWindow_parm,
                                                        systemIdDataModel theDataModelSnapShot,
                                                        Id   remoteCopyMgId,
                                                        long maxKb){
        Window parent = new GUI_Utilities().getWindowForComponent(parentWindow_parm);

        RemoteCopyMGSetBandwidth_Invis retVal = null;
        if (parent instanceof Dialog) {
            retVal = new RemoteCopyMGSetBandwidth_Invis((Dialog) parent, theDataModelSnapShot, remoteCopyMgId, maxKb);
        }  else {
            // owned by a jframe
            retVal = new RemoteCopyMGSetBandwidth_Invis((Frame) parent, theDataModelSnapShot, remoteCopyMgId, maxKb);
        }

        return retVal;
    }

    private RemoteCopyMGSetBandwidth_Invis(Frame parent, systemIdDataModel theDataModelSnapShot, Id remoteCopyMgId, long maxKb) {
        super(parent, theDataModelSnapShot, "");
         // Stops before queuing anything when BaseDialog reports a failure from its own setup.
         if (this.anyFaliures()) {
            return;
        }
         // Set so the dialog closes after submission even when the operation reports an error,
         // since nothing here keeps it open for the user.
         this.close_even_on_error = true;
         try {
             Operation genOp = null;
            this.addActionToDo(Operation.remoteCopyMGSetBandwidth(theDataModelSnapShot,remoteCopyMgId,maxKb,false));
            super.b_ok_actionPerformed(null);
        } catch (Exception e) {
            // An exception while building or submitting the operation takes the cancel path
            // instead of the OK path.
            this.b_cancel_actionPerformed(null);
        }

    }

    /**
     * Same steps as the Frame constructor, for a Dialog owner.
     */
    private RemoteCopyMGSetBandwidth_Invis(Dialog parent, systemIdDataModel theDataModelSnapShot, Id remoteCopyMgId, long maxKb) {
        super(parent, theDataModelSnapShot, "");
         if (this.anyFaliures()) {
            return;
        }
         this.close_even_on_error = true;

         try {
             Operation genOp = null;

            this.addActionToDo(Operation.remoteCopyMGSetBandwidth(theDataModelSnapShot,remoteCopyMgId,maxKb,false));
            super.b_ok_actionPerformed(null);
        } catch (Exception e) {
            this.b_cancel_actionPerformed(null);
        }

    }
}
