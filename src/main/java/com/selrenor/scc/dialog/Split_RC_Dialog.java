/*
 * Asks to turn a remote volume into a primary volume, lets the user set hard and soft thresholds,
 * and on OK queues the conversion. Create chooses a Dialog or Frame owner from the parent
 * component. init fills a Split_RC_Dialog_Panel with starting values, taken from the volume's next
 * child stack when there is one. The noSnapShostFound flag set there tells b_ok_actionPerformed
 * how to read the thresholds back.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Used to make a remote volume a primary volume
 */
public class Split_RC_Dialog extends BaseDialog {
    private final String CVS_INFO_STR = "$Id: Split_RC_Dialog.java,v 1.20 2006/01/04 16:34:39 jsmith Exp $";

    public static Split_RC_Dialog Create(Component parrent, DialogDone dialogDone, VolumeStack vs) {

        GUI_Utilities utils = new GUI_Utilities();
        Window win = utils.getWindowForComponent(parrent);
        if (win instanceof Dialog)
        		return new Split_RC_Dialog((Dialog)win, dialogDone, vs);
        return new Split_RC_Dialog((Frame)win, dialogDone, vs);
    }

    private VolumeStack vol = null;
    private Split_RC_Dialog_Panel proto = null;
    /**
     * Stays true unless init finds a child stack; its negation is passed to getHQ and getSQ.
     */
    private boolean noSnapShostFound = true;

    private Split_RC_Dialog(Frame frame, DialogDone dialogDone,
                              VolumeStack vs) {
        super(frame, dialogDone, "Make Volume Primary");
        init(dialogDone, vs);
    }

    private Split_RC_Dialog(Dialog dialog, DialogDone dialogDone,
                              VolumeStack vs) {
        super(dialog, dialogDone, "Make Volume Primary");
        init(dialogDone, vs);
    }

    /**
     * dialogDone is cast to systemIdDataModel here and in b_ok_actionPerformed.
     */
    private void init(DialogDone dialogDone,
                         VolumeStack vs) {
        // do not allow this to fail if there were failures before
        if (anyFaliures())
            return;

        vol = vs;
        proto = new Split_RC_Dialog_Panel((systemIdDataModel) dialogDone, vol);

        jButtonHelp.setHelpID("RemoteCopyVolumeChangeSecondaryToPrimary");

        // Moves focus to the hard-threshold control once the window opens.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                proto.jPanelSchThres.set_HQ_Focus();
            }
        });

        // Starting values come from the volume itself and are replaced by the child stack's size
        // and quotas when getNextChildStack returns one.
        long size = vol.getLen();
        long hq = vol.getQuotaHard();
        long sq = vol.getQuotaSoft();
        VolumeStack lastSS = vol.getNextChildStack(((systemIdDataModel) dialogDone).getGlobal());

        if (null != lastSS) {
            size = lastSS.getLen();
            hq = lastSS.getQuotaHard();
            sq = lastSS.getQuotaSoft();
            noSnapShostFound = false;
        }

        proto.jPanelSchThres.setControlValuesThres(hq, sq, size);

        // Without a child stack the panel disables the threshold fields and shows a note.
        if (noSnapShostFound)
             proto.addNoSnapText();

        this.addCenterComponent(proto);
        this.setPosition();
    }

    /**
     * A null threshold from the panel ends the handler without calling the superclass, so the
     * dialog stays open. An exception while building the operation goes to
     * bailBecauseCommunicationFailed.
     */
    protected void b_ok_actionPerformed(ActionEvent e) {

        Long hq = proto.jPanelSchThres.getHQ(!noSnapShostFound);
        if (null == hq) {
            return;
        }

        Long sq = proto.jPanelSchThres.getSQ(!noSnapShostFound);
        if (null == sq) {
            return;
        }

        try {
            addActionToDo(Operation.changeSecondaryVolumeToPrimary(vol.getId(),
                                   hq,
                                   sq,
                                   (systemIdDataModel) dialogDone, false));
	}
        catch (Exception e1) {
            bailBecauseCommunicationFailed(e1);
            return;
        }

        super.b_ok_actionPerformed(e);
     }
}
