/*
 * Offers an Install FOM action that shows a modal dialog asking whether and how to get a FOM
 * installer, and records the user's choice. actionPerformed builds a FomInstallerDialog for a new
 * FomNode, shows it, and reads shouldFomBeInstalled once the modal call returns. The dialog picks
 * one of two layouts, depending on whether the node's installer path names an existing file. Both
 * layouts set the shared shouldBeInstalled flag and hide the dialog from their confirm button.
 * testFomInstaller runs an installer command as a separate process on a background thread and
 * reports its exit code in a message box on the event thread.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Action for installing the FOM.
 */
public class InstallFomAction extends AbstractAction
{
   public InstallFomAction()
   {
      // Only the display name is set; menus and buttons built from this action take their label
      // from NAME.
      putValue( NAME, "Install FOM..." );
   }

   @Override
   public void actionPerformed(ActionEvent ae)
   {
      // A fresh FomNode has no installer path, so the dialog shown here always takes the layout
      // for an installer that has not been located.
      FomInstallerDialog dgl = new FomInstallerDialog(new FomNode());
      dgl.pack();
      // The dialog is modal, so this call blocks until OK, Install FOM, Cancel or the close button
      // hides it. The flag read on the next line then holds the user's choice, false unless a
      // confirm button was pressed.
      dgl.setVisible(true);
      System.out.println("dgl dimissed:: " + dgl.shouldFomBeInstalled());
   }

   /**
    * Runs the same flow as a menu click; the event is passed as null, which actionPerformed never
    * reads.
    */
   public void doInstall()
   {
      actionPerformed(null);
   }

   private void testFomInstaller()
   {
      // Filled on the caller's thread and read by the worker thread started below; it is final so
      // the anonymous Runnable can capture it.
      final List cmds = new ArrayList();
      try
      {
         FomNode node = new FomNode();
         // Only a node that has an installer path shows the dialog and puts that path into the
         // command list.
         if ((node != null) && (node.fomInstaller != null)) {
            getUserSelection(node);
            cmds.add(node.fomInstaller);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      Runnable r = new Runnable()
      {
         public void run()
         {
            // With no path collected, the list falls back to the fixed command line below, one
            // argument per element.
            if (cmds.size() == 0)
            {
               String[] cmdArray = new String[] {
                     "C:\\jdk1.6.0_22\\bin\\java",
                     "-cp", "C:\\workspaces\\new-cmc\\thead-new\\bin",
                     "com.selrenor.scc.scc_interface.TestFomInstaller",
                     "blecH"
               };
               for( String str : cmdArray )
                  cmds.add( str );
            }
            // ProcessBuilder takes the list as the program followed by its arguments, with no
            // shell parsing of the strings.
            ProcessBuilder p = new ProcessBuilder(cmds);
            try
            {
               // waitFor blocks this worker thread, not the event thread, until the process exits,
               // and gives its exit code.
               final int value = p.start().waitFor();
               // The message box is a Swing call, so it is queued onto the event dispatch thread
               // instead of being shown from the worker.
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override public void run()
                  {
                     JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
                           "The fom installer just returned with exit code:: " + value);
                  }
               });
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }
      };
      // Running the process off the event thread keeps the interface responsive while the
      // installer runs.
      new Thread(r).start();
   }

   /**
    * Shows the dialog for the given node; because the dialog is modal, this returns only after the
    * dialog is hidden.
    */
   private void getUserSelection(FomNode node) {
      assert node != null;
      FomInstallerDialog dgl = new FomInstallerDialog(node);
      dgl.setVisible(true);
   }


   /**
    * Dialog used for downloading the FOM installer if it does not currently exist on the system.
    */
   private static class DownloadFomInstallerDialog extends JDialog {
      private DownloadFomInstallerDialog(File fileToDownloadTo) {
         // Parents the dialog to the window holding the master component's main details, cast to
         // Frame for the JDialog constructor.
         super((Frame)new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent().getMainDetails()),
               "Download FOM Installer");
         // The window's close button does nothing, so only code can close this dialog.
         setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
         buildContentSection();
      }

      private void buildContentSection()
      {
         JPanel content = new JPanel(new GridBagLayout());
         LhnJavaHelpStrings.getLhnJavaHelpStrings();
         LhnHelpBtn helpBtn = new LhnHelpBtn("SiteNew");
         GridBagConstraints gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.insets = new Insets(10, 15, 5, 5);
         gridBagConstraints.anchor = GridBagConstraints.EAST;
         gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
         content.add(helpBtn, gridBagConstraints);

         setContentPane(content);
      }
   }

   /**
    * Utility class representing the FOM installer in the SCC.
    */
   public static class FomNode {
      /**
       * Path of the installer executable. While it is null, or names a file that does not exist,
       * the dialog treats the installer as not located.
       */
      private String fomInstaller;
      public String getFomInstaller()
      {
         return fomInstaller;
      }
      public void setFomInstaller(String fomInstaller)
      {
         this.fomInstaller = fomInstaller;
      }
   }

   private class FomInstallerDialog extends JDialog {
      /**
       * Set true only by the OK or Install FOM button, just before the dialog hides; Cancel,
       * Escape and the close button leave it false.
       */
      private boolean shouldBeInstalled;
      private JButton okButton;
      private final JTextField installerName;
      private final JButton browseButton;
      private JRadioButton useNetworkInstaller;
      private JRadioButton downloadInstaller;
      private LhnHelpBtn helpButton;

      /**
       * Creates every widget first, then lays out one of two content panes. The located pane is
       * used when fomInstaller names a file that exists; otherwise the download-or-network pane is
       * used. For example, a path to a deleted file gets the second pane, just as a null path
       * does.
       */
      FomInstallerDialog(FomNode node) {
         super((Frame)new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent().getMainDetails()),
               "Install FOM");
         LhnJavaHelpStrings.getLhnJavaHelpStrings();
         helpButton = new LhnHelpBtn("SiteNew");
         // Modal, so setVisible(true) does not return to its caller until the dialog is hidden.
         setModal(true);
         setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         setTitle("Install FOM");
         installerName = new JTextField();
         browseButton = new JButton("Browse...");
         okButton = new JButton("OK");
         // Both radio buttons are created for every dialog, but only the not-located layout places
         // them.
         useNetworkInstaller = new JRadioButton("Use Network Installer");
         downloadInstaller = new JRadioButton("Download Installer");

         assert node != null;
         if (node.fomInstaller != null) {
            File nodeFile = new File(node.fomInstaller);
            if (nodeFile.exists()) {
               buildInstallerExistsContent();
            }
            else {
               buildInstallerDoesNotExistContent(node);
            }
         }
         else {
            buildInstallerDoesNotExistContent(node);
         }
      }

      private void buildInstallerDoesNotExistContent(FomNode node) {
         installerName.setColumns(35);
         // The text field stays disabled, so its text can come only from the Browse chooser.
         installerName.setEnabled(false);
         // Browse starts disabled because Download Installer is preselected below; checkOkEnabled
         // turns it on once the network option is chosen.
         browseButton.setEnabled(false);
         JPanel content = new JPanel(new GridBagLayout());
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.insets = new Insets(10, 15, 5, 5);
         constraints.anchor = GridBagConstraints.EAST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         content.add(helpButton, constraints);

         JPanel labelPanel = new JPanel(new GridBagLayout());
         labelPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));

         constraints = new GridBagConstraints();
         constraints.fill = GridBagConstraints.BOTH;
         constraints.insets = new Insets(5, 15, 5, 15);
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         constraints.weightx = 1.0;
         constraints.weighty = 1.0;
         content.add(labelPanel, constraints);

         JLabel gridLabel = new JLabel("<html>A FOM installer has not been located. You can either download the FOM installer or" +
               "<br/>use an existing installer on your network.</html>");
         constraints = new GridBagConstraints();
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.insets = new Insets(5, 10, 5, 10);
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         constraints.weightx = 1.0;
         labelPanel.add(gridLabel, constraints);

         downloadInstaller.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               checkOkEnabled();
            }
         });
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(5, 10, 0, 10);
         constraints.anchor = GridBagConstraints.WEST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         labelPanel.add(downloadInstaller, constraints);
         // Preselecting download matches the starting button states: OK enabled and Browse
         // disabled.
         downloadInstaller.setSelected(true);

         useNetworkInstaller.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               checkOkEnabled();
            }
         });
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(5, 10, 5, 10);
         constraints.anchor = GridBagConstraints.WEST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         labelPanel.add(useNetworkInstaller, constraints);

         constraints = new GridBagConstraints();
         constraints.insets = new Insets(5, 20, 5, 5);
         constraints.anchor = GridBagConstraints.WEST;
         labelPanel.add(installerName, constraints);
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(5, 0, 5, 10);
         constraints.anchor = GridBagConstraints.WEST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         labelPanel.add(browseButton, constraints);
         browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // The chooser runs first so that checkOkEnabled sees the new path. For example,
               // picking a file fills the field and enables OK.
               getNetworkInstaller();
               checkOkEnabled();
            }
         });

         // Grouping makes the two options exclusive, which lets checkOkEnabled test only
         // downloadInstaller.
         ButtonGroup installerButtonGroup = new ButtonGroup();
         installerButtonGroup.add(downloadInstaller);
         installerButtonGroup.add(useNetworkInstaller);

         okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
               // The flag is set before hiding, because hiding also disposes the dialog and
               // releases the caller waiting on the modal call.
               shouldBeInstalled = true;
               setVisible(false);
            }
         });
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(10, 5, 10, 5);
         constraints.anchor = GridBagConstraints.WEST;
         content.add(okButton, constraints);
         JButton cancelButton = new JButton("Cancel");
         cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
               setVisible(false);
            }
         });
         new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_ESCAPE, cancelButton,
               "lhn_escape_cancel", JComponent.WHEN_IN_FOCUSED_WINDOW);
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(10, 0, 10, 5);
         constraints.anchor = GridBagConstraints.EAST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         content.add(cancelButton, constraints);

         setContentPane(content);

      }

      /**
       * Keeps OK and Browse in step with the chosen option. Download always allows OK. Network
       * enables Browse and allows OK only once a path is present, so an empty field leaves OK
       * disabled.
       */
      private void checkOkEnabled() {
         if (downloadInstaller.isSelected()) {
            okButton.setEnabled(true);
            browseButton.setEnabled(false);
         }
         else {
            browseButton.setEnabled(true);
            okButton.setEnabled(installerName.getText().length() > 0);
         }
      }

      /**
       * Used when the installer file exists. No choice is offered: Install FOM confirms, Cancel
       * does not, and both hide the dialog.
       */
      private void buildInstallerExistsContent() {
         JPanel content = new JPanel(new GridBagLayout());
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.insets = new Insets(10, 15, 5, 5);
         constraints.anchor = GridBagConstraints.EAST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         content.add(helpButton, constraints);

         JLabel gridLabel = new JLabel("<html>A FOM installer has been located. Press the Install FOM button" +
               "<br/>to launch the installer, or Cancel to cancel the installation.</html>");
         constraints = new GridBagConstraints();
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.insets = new Insets(5, 15, 5, 15);
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         constraints.weightx = 1.0;
         content.add(gridLabel, constraints);

         JButton installFomButton = new JButton("Install FOM");
         installFomButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
               shouldBeInstalled = true;
               setVisible(false);
            }
         });
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(10, 5, 10, 5);
         constraints.anchor = GridBagConstraints.WEST;
         content.add(installFomButton, constraints);
         JButton cancelButton = new JButton("Cancel");
         cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
               setVisible(false);
            }
         });
         new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_ESCAPE, cancelButton,
               "lhn_escape_cancel", JComponent.WHEN_IN_FOCUSED_WINDOW);
         constraints = new GridBagConstraints();
         constraints.insets = new Insets(10, 0, 10, 5);
         constraints.anchor = GridBagConstraints.EAST;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         content.add(cancelButton, constraints);

         setContentPane(content);
      }

      @Override
      public void setVisible(boolean b) {
         if (b) {
            pack();
            CenterFrame.CenterThisComponent(this);
         }
         super.setVisible(b);
         if (!b) {
            dispose();
         }
      }

      public boolean shouldFomBeInstalled() {
         return shouldBeInstalled;
      }

      /**
       * Opens a file chooser over this dialog. On approval, the absolute path of getSelectedFile
       * is written into the text field; cancelling leaves the field as it was.
       */
      private void getNetworkInstaller() {
         JFileChooser fileChooser = new JFileChooser();
         // Only the filter below is offered: folders to move through, and existing, executable files.
         fileChooser.setAcceptAllFileFilterUsed(false);
         fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         fileChooser.setMultiSelectionEnabled(true);
         fileChooser.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File file) {
               return file != null && (file.isDirectory() || (file.isFile() && file.canExecute()));
            }

            public String getDescription() {
               return "Hmmmm";
            }
         });
         int result = fileChooser.showOpenDialog(this);
         if (result == JFileChooser.APPROVE_OPTION) {
            installerName.setText(fileChooser.getSelectedFile().getAbsolutePath());
         }
      }
   }
}
