/*
 * Builds the dialog that creates or edits a volume list and, on OK, turns the panel's fields and
 * tables into queued server operations. init builds a VolumeListPanel and, in edit mode, copies
 * the stored name and description into it. b_ok_actionPerformed checks the text fields, queues an
 * add or a set of the list and commits it through the base class, then finds the list by name in
 * the model held in dialogDone. It then queues stack ACL adds, updates and deletes, and client
 * list assignments, so the model matches the two tables, and commits again. Any failure to build
 * an operation bails out and skips every later step.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class VolumeListDialog extends BaseDialog {

    private static final long serialVersionUID = -1847498031929725472L;
	/**
	 * Set by init; stays null when init returns early because the base class already reports a
	 * failure.
	 */
	private VolumeListPanel panel_vl = null;
    /**
     * Fixed at creation: true edits the list named by volListId, false creates a new one.
     */
    private boolean isModify = false;
    private Id volListId = null;
    
    /**
     * Picks the constructor that matches the kind of top-level window holding parent, so the new
     * dialog is owned by that Dialog or Frame.
     */
    public static VolumeListDialog Create(Component parent, systemIdDataModel sysIdModel, boolean is_modify,
                                          String title, Id _volListId) {

      Window topFrame = new GUI_Utilities().getWindowForComponent(parent);
      
      if (topFrame instanceof Dialog) {
          return new VolumeListDialog((Dialog) topFrame, sysIdModel, is_modify, title, _volListId);
      } else {
          return new VolumeListDialog((Frame) topFrame, sysIdModel, is_modify, title, _volListId);
      }
      
    }

    private VolumeListDialog(Frame parent, systemIdDataModel sysIdModel, boolean is_modify,
                             String title, Id _volListId) {
      super(parent, sysIdModel, title);
      init(sysIdModel, is_modify, _volListId);
    }

    private VolumeListDialog(Dialog parent, systemIdDataModel sysIdModel, boolean is_modify,
                             String title, Id _volListId) {
      super(parent, sysIdModel, title);
      init(sysIdModel, is_modify, _volListId);
    }

    /**
     * Shared by both constructors. When anyFaliures() is already true, it stops before the panel
     * is built and before the position is set.
     */
    private void init(systemIdDataModel sysIdModel, boolean is_modify, Id _volListId) {
        if (anyFaliures())
            return;
        volListId = _volListId;
        isModify = is_modify;
        
        panel_vl = new VolumeListPanel(sysIdModel, volListId);
        addCenterComponent(panel_vl);

        // Create mode leaves the name editable and gives it the first focus once the window opens.
        if (!isModify) {
            jButtonHelp.setHelpID("ServerClusterNew");
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    panel_vl.jTextField_name.requestFocus();
                }
            });
        } else {
            jButtonHelp.setHelpID("ServerClusterEdit");
            // Edit mode. If the list is no longer in the model, the fields stay empty and
            // setPosition is skipped.
            VolumeList vl = sysIdModel.getGlobal().getVolumeList(volListId);
            if (vl == null)
                return;
            
            panel_vl.jTextField_name.setText(vl.getVolumeListName().toString());
            // The name cannot be changed here, because OK later finds the list again by this text.
            panel_vl.jTextField_name.setEnabled(false);
            panel_vl.jTextField_desc.setText(vl.getDesc().toString());
            
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    panel_vl.jTextField_desc.requestFocus();
                }
            });
        }
        
        // Runs only after the panel and its fields are in place.
        setPosition();
    }
    
    /**
     * The checks run in order: name too long, name empty, description too long. The first one that
     * fails shows a warning and returns with nothing queued, so the dialog stays open.
     */
    protected void b_ok_actionPerformed(ActionEvent e) {
      
      if (!StringUtils.safeLengthString(panel_vl.jTextField_name.getText())) {
        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeListDialog.volumeListNameTooLongError"), JOptionPane.WARNING_MESSAGE);
        return;
      }
      
      if (panel_vl.jTextField_name.getText().length() < 1) {
        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeListDialog.noVolumeListNameError"), JOptionPane.WARNING_MESSAGE);
        return;
      }
      
      if (!StringUtils.safeLengthString(panel_vl.jTextField_desc.getText())) {
        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeListDialog.volumeListDescriptionTooLongError"), JOptionPane.WARNING_MESSAGE);
        return;
      }

        // Edit sends only the list Id and the new description. Create sends both name and
        // description. Both target the model held in dialogDone.
        if (isModify) {
            try {
                DbdMessage op = null;
                op = Operation.setVolumeList(volListId, new Name(panel_vl.jTextField_desc.getText()),
                                             ((systemIdDataModel) dialogDone), false);
                addActionToDo(op);
            }
            catch (Exception e2) {
                // When an operation cannot be built, the dialog bails and returns, so no later
                // step or commit runs.
                bailBecauseCommunicationFailed(e2);
                return;
            }
        }
        else {
            try {
                DbdMessage op = null;
                op = Operation.addVolumeList(new Name(panel_vl.jTextField_name.getText()),
                                             new Name(panel_vl.jTextField_desc.getText()),
                                             ((systemIdDataModel) dialogDone), false);
                addActionToDo(op);
            }
            catch (Exception e2) {
                bailBecauseCommunicationFailed(e2);
                return;
            }
        }

        // make the changes
        super.b_ok_actionPerformed(e);
        // The list operation must be committed before the list can be looked up below. If the base
        // class reports a failure, the rest is skipped.
        if (anyFaliures())
            return;
        
        // The lookup goes by the typed name, not by volListId, so it also finds a list that was
        // just created. A miss shows a warning and skips all ACL and client changes.
        VolumeList vl = ((systemIdDataModel) dialogDone).getGlobal().getVolumeList(new Name(panel_vl.jTextField_name.getText()));
        if (vl == null) {
          new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeListDialog.volumeNotFoundError"), JOptionPane.WARNING_MESSAGE);
          return;
        }
        
        // go through each permissionsForVolume and make sure the volume list correctly reflects the changes made to volume list
        for (int i=0; i<panel_vl.jPanel_vols.jTable_vols.getRowCount(); i++) {
            // Column 0 holds a permissionsForVolume. Its read, readWrite and none values are sent
            // as they are, together with an empty long array.
            permissionsForVolume current = (permissionsForVolume) ((DefaultTableModel) panel_vl.jPanel_vols.jTable_vols.getModel()).getValueAt(i, 0);
            
            // If the stack already holds an ACL for this list, it is updated; otherwise an ACL is
            // added.
            if (current.getVolumeStack((systemIdDataModel) dialogDone).getVolumeAclForVolumeList(vl.getId()) != null) {
                // Have to check Volume Stack
                try {
                    DbdMessage op = null;
                    op = Operation.setClientVolumeList(true, vl.getId(), current.getVolumeStack((systemIdDataModel) dialogDone).getId(), 
                                                             current.read, current.readWrite, current.none, new long[0], ((systemIdDataModel) dialogDone), false); 
                    addActionToDo(op);
                }
                catch (Exception e2) {
                    bailBecauseCommunicationFailed(e2);
                    return;
                }
            }
            else {
                // Have to add to Volume Stack
                try {
                    DbdMessage op = null;
                    op = Operation.addClientVolumeList(true, vl.getId(), current.getVolumeStack((systemIdDataModel) dialogDone).getId(),
                                                             current.read, current.readWrite, current.none, new long[0], ((systemIdDataModel) dialogDone), false); 
                    addActionToDo(op);
                }
                catch (Exception e2) {
                    bailBecauseCommunicationFailed(e2);
                    return;
                }
            }
        }

        // Second pass, removal. If stacks A and B hold ACLs for this list and the table lists A
        // and C, the first loop sets A and adds C, and this loop queues a delete for B.
        Volume acl[] = ((systemIdDataModel) dialogDone).getGlobal().getVolumes();
        for (int i=0; i<acl.length; i++) {
            // Only VolumeStack entries among the model's volumes can hold ACLs for a list.
            if (!(acl[i] instanceof VolumeStack)) {
                // not a volume stack
                continue;
            }
            VolumeStack stack = (VolumeStack) acl[i];
            if (stack.getVolumeAclForVolumeList(vl.getId()) == null) {
                // doesn't contain this volume list
                continue;
            } // require some remove
            boolean foundStack = false;
            // Compares the stack's Id with the stack of every table row and stops at the first
            // match.
            for (int k=0; k<panel_vl.jPanel_vols.jTable_vols.getRowCount(); k++) {
                permissionsForVolume current2 = (permissionsForVolume) ((DefaultTableModel) panel_vl.jPanel_vols.jTable_vols.getModel()).getValueAt(k, 0);  
                if (current2.getVolumeStack(((systemIdDataModel) dialogDone)).getId().equals(stack.getId())) {
                    foundStack = true;
                    break;
                }
            }
            if (!foundStack) {
                // then doesn't contain, needs removal
                DbdMessage op = null;
                            // A delete that cannot be built bails and returns, like the other
                            // operations.
                            try {
                              op = Operation.delClientVolumeList(true, vl.getId(), stack.getId(), ((systemIdDataModel) dialogDone), false);
                              addActionToDo(op);
            } catch (Exception e2) {
               bailBecauseCommunicationFailed(e2);
               return;
            }
            }
        }
        
        // go through the table of users and make sure they all have it properly set
        for (int i=0; i<panel_vl.jPanel_users.jTable_users.getRowCount(); i++) {
            // Column 0 of the users table holds the client Id. A client that is missing from the
            // model shows a warning and returns before the final commit.
            Id current = (Id) ((DefaultTableModel) panel_vl.jPanel_users.jTable_users.getModel()).getValueAt(i, 0);
            Client_Auth client = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(current);
            if (client == null) {
              new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeListDialog.serverNotFoundError"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Clients already on this list need no change. Others are moved onto it with setUser,
            // which sends their description and their iSCSI, CHAP and Fibre Channel values
            // unchanged and fixes the remaining arguments as written.
            if (!client.getVolumeListId().equals(vl.getId())) {
                // A client that is being deleted is skipped, and the other operations are still
                // sent by the final commit at the end.
                if (client.isDeleting()) {
                    System.out.println("Server is DELETING, do something?");
                    continue;
                }
                try {
                    DbdMessage op = null;
                    op = Operation.setUser(true, client.getId(), client.getDescription(), vl.getId(), false, new Name(""), 
                                           false, new ArrayList<>(), client.is_iSCSI_Enabled(), client.getClient_IQNName(), client.is_chap_required(),
                                           client.getClient_CHAPName(), client.getClient_Target_Secret(),client.getClient_Initiator_Secret(),client.isFibreChannelEnabled(),client.getFibreChannelNameAndWWNs(), ((systemIdDataModel) dialogDone), false);
                    addActionToDo(op);
                }
                catch (Exception e2) {
                    bailBecauseCommunicationFailed(e2);
                    return;
                }
            }
        }
        
        Client_Auth clientArray[] = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth();
        for (int i=0; i<clientArray.length; i++) {
            // Clients assigned to this list but missing from the table are set to Id 0 in place of
            // the list. Their iSCSI, CHAP and Fibre Channel settings are sent as they are, as for
            // the clients added above.
            if (clientArray[i].getVolumeListId().equals(vl.getId())) {
                // contains, see if it is supposed to
                boolean numberOne = false;
                // numberOne becomes true when any table row holds this client's Id. All rows are
                // scanned, with no early exit.
                for (int k=0; k<panel_vl.jPanel_users.jTable_users.getRowCount(); k++) {
                    Id current2 = (Id) ((DefaultTableModel) panel_vl.jPanel_users.jTable_users.getModel()).getValueAt(k, 0);
                    if (current2.equals(clientArray[i].getId())) {
                        numberOne = true;
                    }
                }
                if (!numberOne) {
                    // needs to be cleared of this volume list
                    try {
                        DbdMessage op = null;
                        op = Operation.setUser(true, clientArray[i].getId(), clientArray[i].getDescription(), new Id(0L), false, new Name(""), false, new ArrayList<>(),
                                               clientArray[i].is_iSCSI_Enabled(), clientArray[i].getClient_IQNName(), clientArray[i].is_chap_required(), clientArray[i].getClient_CHAPName(), clientArray[i].getClient_Target_Secret(),clientArray[i].getClient_Initiator_Secret(),clientArray[i].isFibreChannelEnabled(),clientArray[i].getFibreChannelNameAndWWNs(),((systemIdDataModel) dialogDone), false);
                        addActionToDo(op);
                    }
                    catch (Exception e2) {
                        bailBecauseCommunicationFailed(e2);
                        return;
                    }
                }
            }
        }

        // Commits the ACL and client operations queued after the first commit. It is reached only
        // when no step above returned early.
        super.b_ok_actionPerformed(e);
        
    }
    
    
}
