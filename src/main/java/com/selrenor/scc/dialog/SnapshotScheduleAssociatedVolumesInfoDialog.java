/*
 * Shows the volumes tied to a snapshot schedule in a two-column table, with the first volume
 * marked as the schedule owner. create picks the owner window and passes the schedule name to the
 * CancelOpOnClose_dialog base as diagText. jbInit lays out a label, the table and a Close button,
 * adds one row per volume, then packs, centers and shows the dialog. btnClose is created in
 * childInitEnterAndEscBehavior and must exist before jbInit uses it. An explicit initializer on
 * that field would run after the superclass constructor and overwrite any value set during it.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

public class SnapshotScheduleAssociatedVolumesInfoDialog extends CancelOpOnClose_dialog
{
   private static final long serialVersionUID = -7614375332720500996L;

   /**
    * Factory method. Use it to instantiate and show Dialog.
    */
   public static SnapshotScheduleAssociatedVolumesInfoDialog create( Component parent, String schedName, List<String> volList )
   {
      // find a display area to open the screen
      GUI_Utilities layout = new GUI_Utilities();
      Window windowForComponent = layout.getWindowForComponent( parent );

      // An owner that is a Dialog is passed as a Dialog, and any other window is cast to Frame.
      if ( windowForComponent instanceof Dialog )
      {
         return new SnapshotScheduleAssociatedVolumesInfoDialog( (Dialog) windowForComponent, schedName, volList );
      }
      else
      {
         return new SnapshotScheduleAssociatedVolumesInfoDialog( (Frame) windowForComponent, schedName, volList );
      }
   }

   //---------------------------------------------------------------------------------------------------------
   private SnapshotScheduleAssociatedVolumesInfoDialog(Frame frame, String diagText, List<String> volumeList )
   {
      super( frame, diagText );

         jbInit( volumeList );
   }

   //---------------------------------------------------------------------------------------------------------
   private SnapshotScheduleAssociatedVolumesInfoDialog( Dialog dialog, String diagText, List<String> volumeList )
   {
      super( dialog, diagText );

   	jbInit( volumeList );
   }

   //---------------------------------------------------------------------------------------------------------
   private void jbInit( List<String> volumeList )
   {
      // GridBag rows 1 to 3 hold the label, table and button, each spanning two columns.
      this.setLayout(new GridBagLayout());

      JLabel lblVolume = new JLabel( ApplicationMessages.getString("SnapshotScheduleAssociatedVolumesInfoDialog.volumesLabelText") );

      // Build the LHN_Table here
   	String volumesTableHdrs[]={ 
   	         ApplicationMessages.getString("SnapshotScheduleAssociatedVolumesInfoDialog.volumeColumn"), 
   	         ApplicationMessages.getString("SnapshotScheduleAssociatedVolumesInfoDialog.scheduleOwnerColumn") };
   	// The table has two columns: the volume name and the schedule-owner flag.
   	LHN_Table volumesTable = new LHN_Table(volumesTableHdrs, false, null);
   	
   	LHN_ScrollPane scrollPane = new LHN_ScrollPane();
      // The scroll pane asks for 400x70 pixels, so longer lists scroll rather than growing the
      // dialog.
      scrollPane.setPreferredSize( new Dimension(400,70) );
   	scrollPane.getViewport().add(volumesTable, null);

      // Close only disposes the dialog; it changes no data.
      this.btnClose.addActionListener( new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            dispose();               
         }
      } );
      
   	this.add( lblVolume, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
   			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      this.add(scrollPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
   			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      // The button is centered and not stretched, with a 15-pixel top inset separating it from the
      // table.
      this.add( btnClose,  new GridBagConstraints(0,3,2,1,1.0,0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15,5,5,5),0,0));
      
      // This cast requires the LHN_Table model to be a DefaultTableModel.
      DefaultTableModel dm = (DefaultTableModel) volumesTable.getModel();
      
      // Only index 0 gets the Yes text. For example, ["volA", "volB"] gives the rows (volA, Yes)
      // and (volB, ""). An empty list gives an empty table.
      for ( int i = 0; i < volumeList.size(); i++ )
      {
         // The first row is supposed to be who's initially using the schedule
         dm.addRow( new String[] { volumeList.get( i ),
                                   (i==0) ? ApplicationMessages.getString("CommonText.Yes") : ""
                           } );
      }          
      
      // Packing comes before centering because centering uses the packed size.
      this.pack();

      CenterFrame.CenterThisComponent(this);
      
      // The dialog is shown from inside the constructor, before create returns it.
      this.setVisible(true);      
   }
   
   @Override
   public void childInitEnterAndEscBehavior()
   {
      btnClose = new JButton(ApplicationMessages.getString("CommonText.Close"));
      // The same Close button is registered for both the Enter and the Escape behavior.
      parentInitEnterAndEscBehavior(btnClose, btnClose);
   }
   
   private JButton btnClose;   
}
