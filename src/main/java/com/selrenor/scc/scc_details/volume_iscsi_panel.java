/*
 * Shows the iSCSI name of one volume in a read-only text field, with a help button.
 * setAllValuesInThisPanel looks the volume up by this panel's ids in the shared data model. It
 * shows the name only when the volume is a VolumeStack, and shows the not-applicable text in every
 * other case.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class volume_iscsi_panel extends uniqueId_panel implements updatePanel_interface
{

   private static final long     serialVersionUID  = -5680417437121046005L;

   private GridBagLayout         gridBagLayout1    = new GridBagLayout();
   protected LhnHelpBtn jButtonHelp;

   private LHN_BaseTextField     jLabel_iSCSI_name_val;

   private JLabel                jLabel_iSCSI_name;


   private JLabel                jLabel_anchor;

   /**
    * Components are created before jbInit because jbInit configures and places them. An exception
    * there is reported rather than thrown out of the constructor.
    */
   public volume_iscsi_panel(unique_Id_Base ubase)
   {

      super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
      jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeDetailsTab);

      jLabel_iSCSI_name_val = new LHN_BaseTextField();

      jLabel_iSCSI_name = new JLabel();


      jLabel_anchor = new JLabel();


      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         SCC.DisplayAndWriteException(ex);
      }
   }

   void jbInit() throws Exception
   {
      this.setLayout(gridBagLayout1);


      jLabel_iSCSI_name_val.setEditable(false);
      // One column keeps the field's preferred width tiny. Its width then comes from the
      // horizontal fill and 1.0 weight in the grid, so a long name cannot widen the panel.
      jLabel_iSCSI_name_val.setColumns(1);
      jLabel_iSCSI_name.setText(ApplicationMessages.getString("volume_iscsi_panel.iSCSINameLabelText")); //$NON-NLS-1$
      jLabel_anchor.setText(" "); //$NON-NLS-1$

      
      // description and miscs
      this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      // Details
      this.add(jLabel_iSCSI_name, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.add(jLabel_iSCSI_name_val, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      // Anchor
      this.add(jLabel_anchor, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
     
   }

   @Override
   public void setAllValuesInThisPanel()
   {
      systemIdDataModel sysIdModel;

      // The field is reset first, so a missing model, a non-VolumeStack or a thrown lookup leaves
      // the not-applicable text instead of the previous volume's name.
      jLabel_iSCSI_name_val.setText(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$

      Volume vol = null;
      sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if ((sysIdModel == null) || (sysIdModel.getGlobal() == null))
         return;
      try
      {
         vol = sysIdModel.getGlobal().getVolume(new Id(ubase.getIdString()));
         if ((vol != null) && (vol instanceof VolumeStack))
         {
            jLabel_iSCSI_name_val.setText(((VolumeStack) vol).get_iSCSU_iqn_name(sysIdModel));
            // Moves the caret to the start so that a name longer than the field shows its
            // beginning, not its end.
            jLabel_iSCSI_name_val.setCaretPosition(0); // put at beginning
         }
      }
      catch (Exception e)
      {
      }
      return;
   }


}
