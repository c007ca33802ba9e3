/*
 * Shows how many iSCSI sessions or Fibre Channel paths reach the volume selected in the
 * failover/failback model, warns when there are any, and offers help dialogs on how to remove
 * them. The constructor lays out both the iSCSI section and the Fibre Channel section in one grid.
 * setDynamicValues runs from the step's prepare and from a system-ID change event. It reads the
 * model, fills the section that matches the volume's transport and removes the components of the
 * other section. Two package-private ActionListener adapters pass clicks on the help links to the
 * panel's two help methods, and the panel always reports itself complete.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.scc_details.appServersList_Panel;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DRCheckISCSISessionPanel extends LhnWizardPanel implements dataModelChangedListener_Interface {

   private static final long serialVersionUID = 1766203518427869585L;

   private LHN_Label_Highlight _iscsiConnections_label = new LHN_Label_Highlight();

   private JLabel _iscsiConnections_value = new JLabel();
   private JLabel _iscsiConnections_WarningLabel = new JLabel();
   
   private HyperLink_JButton _disconnectHelpLabel = new HyperLink_JButton();

   /**
    * The list panel starts with an empty unique ID; setDynamicValues later points it at the
    * model's volume and system through setUniqueID. It differs from the Fibre Channel list panel
    * only in the final byte argument.
    */
   private appServersList_Panel iscsiConnectionsPanel = new appServersList_Panel(new unique_Id_Base("", "", ""),
         appServersList_Panel.PanelType.ForDRVolPanel, (byte) 0);
   /**
    * Number of the model's iSCSI connections whose isConnected is true at the last refresh; it is
    * reset to 0 at the start of each setDynamicValues call.
    */
   private int connectionCount;

   private LHN_Label_Highlight _fireChannelActivePaths_label = new LHN_Label_Highlight();
   private JLabel _fireChannelActivePaths_value = new JLabel();

   private JLabel _fireChannelActivePaths_WarningLabel = new JLabel();
   
   private HyperLink_JButton _fireChannelDisconnectHelpLabel = new HyperLink_JButton();

   private appServersList_Panel _fireChannelActivePaths_Panel = new appServersList_Panel(new unique_Id_Base("", "", ""),
         appServersList_Panel.PanelType.ForDRVolPanel, (byte) 1);

   /**
    * Size of the model's Fibre Channel connection list at the last refresh, counted whatever the
    * state of each entry.
    */
   private int _fireChannelActivePathsCount;

   /**
    * Any exception from building the layout is printed and swallowed, so construction never fails
    * even if jbInit stops partway.
    */
   public DRCheckISCSISessionPanel() {
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Rows 0 to 3 hold the iSCSI section: label, count and help link in columns 0 to 2, a warning
    * spanning all three columns, then the list panel over two rows with both weights 1 so it takes
    * up spare space. Rows 4 to 7 repeat this for Fibre Channel, and rows 8 to 9 hold the button
    * hint. Every component is added here, so setDynamicValues only ever removes components and
    * never adds them.
    */
   private void jbInit() throws Exception {
      this.setLayout(new GridBagLayout());
      _iscsiConnections_label.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.iscsiConnectionsLabelText"));
      _disconnectHelpLabel.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpLinkText"));
      _disconnectHelpLabel.addActionListener(new DRCheckISCSISessionPanel_howToDisconnectISCSI_actionAdapter(this));
      
      _fireChannelActivePaths_label.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.fibreChannelActivePaths"));
      _fireChannelDisconnectHelpLabel.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.howToUnassignFcVolume"));
      _fireChannelDisconnectHelpLabel.addActionListener(new DRCheckISCSISessionPanel_howToDisconnectFC_actionAdapter(this));

      this.add(_iscsiConnections_label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      this.add(_iscsiConnections_value, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      this.add(_disconnectHelpLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


      this.add(_iscsiConnections_WarningLabel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      this.add(iscsiConnectionsPanel, new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      this.add(_fireChannelActivePaths_label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      this.add(_fireChannelActivePaths_value, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      this.add(_fireChannelDisconnectHelpLabel, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      this.add(_fireChannelActivePaths_WarningLabel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      this.add(_fireChannelActivePaths_Panel, new GridBagConstraints(0, 6, 3, 2, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      JLabel buttonInfoLabel = new JLabel();
      buttonInfoLabel.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.buttonInfoLabelText"));
      this.add(buttonInfoLabel, new GridBagConstraints(0, 8, 3, 2, 1.0, 0.0, GridBagConstraints.WEST
            , GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
   }

   /**
    * The model notifications with empty bodies are ignored; only modelChanged_SystemIdChanged
    * causes a refresh.
    */
   @Override
   public void modelChanged_NsmAdded(ArrayList<String> NsmSystemIDs) {

   }

   @Override
   public void modelChanged_NsmRemoved(ArrayList<String> NsmSystemIDs) {

   }

   @Override
   public void modelChanged_NsmChanged(ArrayList<String> NsmSystemIDs) {

   }

   @Override
   public void modelChanged_NsmSystemIdChanged(ArrayList<String> systemIdsAdded) {

   }

   @Override
   public void modelChanged_SystemIdChanged(String systemID) {

      this.setDynamicValues();
   }

   @Override
   public void modelChanged_SystemIdRemoved(String systemID) {

   }

   @Override
   public void modelChanged_SystemIdLogin(String systemID) {

   }

   @Override
   public void modelChanged_SystemStatusChanged(String systemID) {

   }

   @Override
   public void modelChanged_SystemStatisticsChanged(String systemID) {

   }

   @Override
   public void modelChanged_SystemInfoChanged(String systemID) {

   }

   /**
    * Chooses the section by the volume's transport: the iSCSI check comes first, and the Fibre
    * Channel check runs only when the volume is not iSCSI. Without an attached step the content is
    * left untouched, but the method still marks the panel complete and schedules the focus
    * request.
    */
   public void setDynamicValues() {
      if (this.getStep() != null) {
         // The reset stops repeated refreshes from adding to the previous total.
         connectionCount = 0;
         DRFailoverFailbackModel failoverModel = (DRFailoverFailbackModel) this.getStep().getModel();
        
        if (DRFailoverFailbackModel.isVolumeTransportISCSI(failoverModel._volumeID, failoverModel._systemID)) {
               if (failoverModel != null) {
                  iSCSIConnection[] iScsiConnections = failoverModel.getIscsiConnections();

                  if (iScsiConnections != null) {
                     // Only connected sessions count; for example, three connections with two
                     // connected show "2". A null array leaves the count at 0.
                     for (int i = 0; i < iScsiConnections.length; i++) {
                        if (iScsiConnections[i].isConnected())
                           connectionCount++;
                     }
                  }

               }

               _iscsiConnections_value.setText(connectionCount + "");

               // A nonzero count shows the warning in bold HTML, and zero shows the "no sessions"
               // text instead.
               if (connectionCount > 0)
                  _iscsiConnections_WarningLabel.setText(UserLocaleMessageFormat.format(
                        "<HTML><B>{0}</B></HTML>", new Object[] { ApplicationMessages.getString("DRCheckISCSISessionPanel.dataInconsistencyWarning")} ));
               else
                  _iscsiConnections_WarningLabel.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.noSessions"));
               // The list panel is pointed at the current volume and system before
               // setAllValuesInThisPanel fills it from them.
               iscsiConnectionsPanel.setUniqueID(failoverModel._volumeID, failoverModel._systemID, "");
               iscsiConnectionsPanel.setAllValuesInThisPanel();
               
               // Remove FC stuff
               this.remove(_fireChannelActivePaths_label);
               this.remove(_fireChannelActivePaths_value);
               this.remove(_fireChannelDisconnectHelpLabel);
               this.remove(_fireChannelActivePaths_WarningLabel);
               this.remove(_fireChannelActivePaths_Panel);
 
        } else { 
           // The Fibre Channel section is filled only when the system model exists, has global
           // data and reports canDoFibreChannel. The iSCSI components are removed whenever the
           // transport is Fibre Channel, whether or not that section was filled.
           if (DRFailoverFailbackModel.isVolumeTransportFibreChannel(failoverModel._volumeID, failoverModel._systemID)) {
                  systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(failoverModel._systemID);
                  if (sidm != null && sidm.getGlobal() != null && sidm.canDoFibreChannel()) {
                     
                     // Set FC stuff
                     _fireChannelActivePaths_Panel.setUniqueID(failoverModel._volumeID, failoverModel._systemID, "");
                     _fireChannelActivePaths_Panel.setAllValuesInThisPanel();
                     
                     // Unlike the iSCSI count, this is the raw size of the connection list, with
                     // no check on each entry.
                     _fireChannelActivePathsCount = failoverModel.getFibreChannelConnections().size();

                     _fireChannelActivePaths_value.setText(_fireChannelActivePathsCount + "");

                     if (_fireChannelActivePathsCount > 0)
                     {
                        _fireChannelActivePaths_WarningLabel.setText(UserLocaleMessageFormat.format(
                              "<HTML><B>{0}</B></HTML>", new Object[] { ApplicationMessages.getString("DRCheckISCSISessionPanel.warningVolumeHasFcPaths")} ));
                     }
                     else
                        _fireChannelActivePaths_WarningLabel.setText(ApplicationMessages.getString("DRCheckISCSISessionPanel.noFcActivePaths"));

                  }
               // Remove iSCSI stuff
               this.remove(_iscsiConnections_label);
               this.remove(_iscsiConnections_value);
               this.remove(_disconnectHelpLabel);
               this.remove(_iscsiConnections_WarningLabel);
               this.remove(iscsiConnectionsPanel);
            }
         }
        
      }

      // Completion does not depend on the counts, so a nonzero warning never blocks Next.
      this.determineIfComplete();

      // Give the Next button the focus.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            // The request is queued on the event thread so that it runs after the current layout
            // changes. The step and wizard are checked again at that time because either may be
            // absent.
            LHNWizard wizard = getStep() != null ? getStep().getWizard() : null;
            if (wizard != null) {
               wizard.getButtonBar().getNextButton().requestFocusInWindow();
            }
         }
      });
   }

   @Override
   public void determineIfComplete() {
      // This panel only informs the user, so it is always complete.
      this.setComplete(true);
   }
   
   /**
    * Builds an intro, four bullets and a footer from message keys, formats them with
    * DisplayMessageWithBullets, and shows the result in an information dialog.
    */
   public void howToDisconnectISCSI_actionPerformed() {

      String _introParagraph = ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpHeader");
      
      String []paragraphs = new String[] {
            ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpBullet1"),
            ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpBullet2"),
            ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpBullet3"),
            ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpBullet4")
            };
      
      String paragraph_after_Bullets = ApplicationMessages.getString("DRCheckISCSISessionPanel.logOffHelpFooter");

      GUI_ErrorDialog my_GUI_ErrorDialog = new GUI_ErrorDialog();

      String _StringMessage = my_GUI_ErrorDialog.DisplayMessageWithBullets(_introParagraph,
            Arrays.asList(paragraphs), paragraph_after_Bullets, true, 80, false);
      
      // The dialog is parented to the window that contains this panel and uses the wizard's title.
      JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), _StringMessage, DRFailoverFailbackWizard.title, JOptionPane.INFORMATION_MESSAGE);

   }
   
   /**
    * Same pattern as the iSCSI help, with three bullets on unassigning a Fibre Channel volume.
    */
   public void howToDisconnectFC_actionPerformed() {
      
      String _introParagraph = ApplicationMessages.getString("DRCheckISCSISessionPanel.howDoIUnassignFC");
            
      String []paragraphs = new String[] {
            ApplicationMessages.getString("DRCheckISCSISessionPanel.unassignFcBullet1"),
            ApplicationMessages.getString("DRCheckISCSISessionPanel.unassignFcBullet2"),
            ApplicationMessages.getString("DRCheckISCSISessionPanel.unassignFcBullet3")
            };
      
      String paragraph_after_Bullets = ApplicationMessages.getString("DRCheckISCSISessionPanel.howToUnassignFcAfter");
      
      GUI_ErrorDialog my_GUI_ErrorDialog = new GUI_ErrorDialog();

      String _StringMessage = my_GUI_ErrorDialog.DisplayMessageWithBullets(_introParagraph,
            Arrays.asList(paragraphs), paragraph_after_Bullets, true, 80, false);
      
      JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), _StringMessage, DRFailoverFailbackWizard.title, JOptionPane.INFORMATION_MESSAGE);     
      
   }

}


/**
 * Forwards clicks on the iSCSI help link to the panel; it keeps no state apart from the panel
 * reference.
 */
class DRCheckISCSISessionPanel_howToDisconnectISCSI_actionAdapter implements ActionListener {

   private DRCheckISCSISessionPanel adaptee;

   DRCheckISCSISessionPanel_howToDisconnectISCSI_actionAdapter(DRCheckISCSISessionPanel adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.howToDisconnectISCSI_actionPerformed();
   }
}

/**
 * Forwards clicks on the Fibre Channel help link to the panel.
 */
class DRCheckISCSISessionPanel_howToDisconnectFC_actionAdapter implements ActionListener {

   private DRCheckISCSISessionPanel adaptee;

   DRCheckISCSISessionPanel_howToDisconnectFC_actionAdapter(DRCheckISCSISessionPanel adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.howToDisconnectFC_actionPerformed();
   }
}
