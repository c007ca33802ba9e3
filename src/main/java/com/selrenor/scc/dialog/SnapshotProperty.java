package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.VolumeStack;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Edit dialog for an existing snapshot, built on the shared volume panel with the
 * snapshot-specific controls.
 */
public class SnapshotProperty extends VolumeBase {
  private final String CVS_INFO_STR = "$Id: SnapshotProperty.java,v 1.24 2006/06/01 15:56:58 mjones Exp $";

  /**
   * A Dialog owner stays a Dialog. Any other window is cast to Frame.
   */
  public static SnapshotProperty Create(Component comp, DialogDone bigFrame, VolumeStack volObj, Global global, String title) {
    Window win = new GUI_Utilities().getWindowForComponent(comp);
    if( win instanceof Dialog) return new SnapshotProperty((Dialog)win, bigFrame, volObj, global, title);
    return new SnapshotProperty((Frame)win, bigFrame, volObj, global, title);
  }// end SnapshotProperty.Create

  private SnapshotProperty(Frame frame, DialogDone bigFrame, VolumeStack volObj, Global global, String title) {
    super(frame, bigFrame, volObj, global, SnapshotProperty.editSnapshotTitle());
    // If the base dialog already failed, stop before building any fields.
    if( anyFaliures() ) return;
    // A null stackObj means no snapshot was selected. Report it and cancel before the panel is
    // built.
    if( stackObj == null ) {
      error("Select a snapshot.");
      b_cancel_actionPerformed(null);
      return;
    }//end if stackObj == null
    childInit();
  }// end frame constructor

 private SnapshotProperty(Dialog frame, final DialogDone bigFrame, VolumeStack volObj, Global global, String title) {
    super(frame, bigFrame, volObj, global, SnapshotProperty.editSnapshotTitle());
    if( anyFaliures() ) return;
    if( stackObj == null ) {
        error("Select a snapshot.");
      b_cancel_actionPerformed(null);
      return;
    }//end if stackObj == null
    childInit();
  }// end dialog constructor

  private static String editSnapshotTitle() {
    return "Edit Snapshot";
  }// end editSnapshotTitle

  private void childInit() {
    // Focus is requested once the window has opened. A request made before the window is showing
    // would not take.
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e)  {
        volBasePanel.descriptionTextField.requestFocus(); // this is done here so that the cursor is put in the description field
      }//end windowOpened
    });
    jButtonHelp.setHelpID("SnapshotEdit");

    volBasePanel.nameLabel.setText("Snapshot Name:");
    // these are the things we CAN edit on a snapshot
    volBasePanel.enableAndDisableControls(false, true ,false, true, true, false, false, true, true, false, global.canDo50Stuff(), false, global.canDo60Stuff(), false);

    buildFields(stackObj, null, false);
    // The type label and the primary/remote choice are not shown for a snapshot.
    volBasePanel.remove(volBasePanel.typeLabel);
    volBasePanel.remove(volBasePanel.asPrimary_rb); // remove "as primary" from display
    volBasePanel.remove(volBasePanel.asRemote_rb); // remove "as remote" from display

    addCenterComponent(volBasePanel);
    this.setPosition();
  }//end childInit

  /**
   * Reads the fields, applies the description, length and quota changes,
   * then lets the base dialog finish.
   * @param e ActionEvent
   */
  protected void b_ok_actionPerformed(ActionEvent e) {
    // Clears any earlier failure so a repeated OK starts fresh.
    resetAnyFailure();
    dbFields fields = new dbFields();
    // Description is applied first, then length and quota. Any false return leaves the dialog open
    // and skips the base OK handling.
    if( !getFields(fields, false) ) return;
    if( !VolumeProperty.updateDescriptionData(fields, stackObj, this) ) return;
    if( !VolumeProperty.updateLengthAndQuotaData(fields, stackObj, this) ) return;
    super.b_ok_actionPerformed(e);
  }//end b_ok_actionPerformed

}//end SnapshotProperty
