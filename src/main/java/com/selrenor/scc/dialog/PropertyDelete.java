/*
 * Confirmation dialog for deleting one or more items identified by Id, such as users, groups or
 * NTP servers. Create chooses the constructor that matches the owner window. init checks the list
 * and prepares the display. The OK handler queues one delete operation per Id and then hands over
 * to the base OK processing, and okClicked is set only after that returns.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class PropertyDelete extends BaseDialog {

    public enum PropertyType {

        User, Group, NtpServer
    }
    private static final long serialVersionUID = 2960923461337660214L;
    private ArrayList<Id> tId = null;
    /**
     * Set only after the delete actions were queued and the base OK handler returned; it stays
     * false on cancel or failure.
     */
    public boolean okClicked = false;

//////////////////////////////////////
//          Constructor             //
//////////////////////////////////////
    public static PropertyDelete Create(Component parent, DialogDone dialogDone, ArrayList<Id> tId, String title, String propertyTitle,
            PropertyType propertyType) {
        Window w_parent = new GUI_Utilities().getWindowForComponent(parent);

        if (w_parent instanceof Dialog) {
            return new PropertyDelete((Dialog) w_parent, dialogDone, tId, title, propertyTitle, propertyType);
        }

        return new PropertyDelete((Frame) w_parent, dialogDone, tId, title, propertyTitle, propertyType);
    }

    private PropertyDelete(Frame parent, DialogDone dialogDone, ArrayList<Id> tId, String title, String propertyTitle,
            PropertyType propertyType) {
        // propertyTitle goes to the base class, while title becomes the text of the top label in
        // init.
        super(parent, dialogDone, propertyTitle);
        init(tId, title, propertyType);
    }

    private PropertyDelete(Dialog parent, DialogDone dialogDone, ArrayList<Id> tId, String title, String propertyTitle,
            PropertyType propertyType) {
        super(parent, dialogDone, propertyTitle);
        init(tId, title, propertyType);
    }

    private void init(ArrayList<Id> tId, String title, PropertyType propertyType) {
        if (anyFaliures()) {
            return;
        }
        this.tId = tId;

        // NtpServer sets no help ID here.
        if(propertyType == PropertyType.User){
            jButtonHelp.setHelpID("DeleteAdmUser");
        }else if (propertyType == PropertyType.Group){
            jButtonHelp.setHelpID("DeleteAdmGroup");
        }
        
        // Just set up our display.
        if (this.tId == null || this.tId.size() <= 0) {
            // A null or empty list shows an error and cancels immediately instead of positioning
            // the dialog.
            error(ApplicationMessages.getString("PropertyDelete.noPropertiesSelectedError"));
            b_cancel_actionPerformed(null);
        } else {
            // we have a valid list
            topTextJLabel.setText(title);

            // close even on warnings/errors
            close_even_on_error = true;
            setPosition();
        }
    }

    @Override
    protected void b_ok_actionPerformed(ActionEvent evt) {
        try {
            DbdMessage propertyDelete = null;
            for (int i = 0; i < tId.size(); ++i) {
                // dialogDone must also be a systemIdDataModel; a failed cast or a failing
                // operation lands in the catch below.
                addActionToDo(propertyDelete = Operation.propertyDelete(tId.get(i), (systemIdDataModel) dialogDone, false));
            }
        } catch (Exception ex) {
            // On failure the base OK handler is skipped, so okClicked stays false.
            bailBecauseCommunicationFailed(ex);
            return;
        }
        super.b_ok_actionPerformed(evt);
        okClicked = true;
    }
}
