/*
 * Shows an informational dialog with a single Close button while a background thread waits one
 * second and then downloads the upgrades XML file. On success, the worker hides and disposes the
 * dialog on the event thread and then shows the success message. On any exception, it does that
 * cleanup only if the dialog is still showing, and then offers to open the upgrade preferences so
 * proxy settings can be edited. The thread is started before the dialog is shown, because showing
 * the modal dialog blocks until it is hidden. parentComponent is filled from the master
 * component's main details when it is null.
 */
package com.selrenor.scc.scc_details;

import com.hp.lhn.download.DownloadUpdates;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcPreferencesDialog;
import com.selrenor.scc.prefs.CmcUpgradePreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DownloadUpgradeManifestAction implements ActionListener {

    /**
     * Parent component for the dialog
     */
    private Component parentComponent;

    /**
     * Informative message for the user to be displayed in a dialog while the
     * async download of the upgrades file occurs.
     */
    private final String infoMsg;


    /**
     * Success message displayed on the completion of the successful download.
     */
    private final String successMsg;


    /**
     * This creates an action that will download the upgrades file, while
     * displaying an info dialog containing the specified information
     * message.
     * @param component
     * @param infoMsg
     */
    public DownloadUpgradeManifestAction(Component component, String infoMsg,
            String successMsg) {
        // component may be null; actionPerformed then substitutes the main details component the
        // first time it runs.
        this.parentComponent = component;
        this.infoMsg = infoMsg;
        this.successMsg = successMsg;
    }

    public void actionPerformed(ActionEvent e) {
        if (parentComponent == null) {
            parentComponent = MasterComponent.getMasterComponent()
                    .getMainDetails();
        }
        // Pressing the lone Close button only dismisses the dialog; it does not stop the download
        // thread.
        final JOptionPane downloadingOptionPane = new JOptionPane(infoMsg,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION,
                UIManager.getIcon("OptionPane.informationIcon"),
                new String[] {ApplicationMessages.getString("CommonText.Close")},
                ApplicationMessages.getString("CommonText.Close"));

        final JDialog dlg = downloadingOptionPane.createDialog(
                parentComponent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
        
        new Thread(){
            @Override
            public void run() {
                // Both the sleep and the download sit inside the try, so an interruption or a
                // download failure takes the error path.
                try {
                    // wait a second for better user experience
                    Thread.sleep(1000);

                    // Downloads the upgrades XML file
                    DownloadUpdates.get().downloadUpgradesXMLFile();

                    // invokeAndWait keeps the worker blocked until the modal success message is
                    // dismissed. If this call itself throws, the catch block runs with the dialog
                    // already hidden and therefore returns early.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // The user may already have closed the dialog with Close, so it is
                            // only hidden and disposed if still showing. The success message
                            // appears either way.
                            if (dlg.isVisible()){
                                dlg.setVisible(false);
                                dlg.dispose();
                            }
                            JOptionPane.showMessageDialog(parentComponent,
                                    successMsg,
                                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                } catch (Exception ex) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // If the user dismissed the info dialog before the failure, the error
                            // is dropped without any message.
                            if (!dlg.isVisible()) {
                                return;
                            }
                            dlg.setVisible(false);
                            dlg.dispose();

                            // end user will potentially access proxy server settings
                            // to fix the upgrades manager command.
                            int choice = JOptionPane.showOptionDialog(
                                    parentComponent,
                                    ApplicationMessages.getString("UpgradesPanel.unableToConnectToFtpMsg"),
                                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    UIManager.getIcon("OptionPane.informationIcon"),
                                    new String[] {
                                        ApplicationMessages.getString("UpgradesPanel.editProxyServerMsg"),
                                        ApplicationMessages.getString("CommonText.Cancel")},
                                    ApplicationMessages.getString("CommonText.Cancel"));

                            // Index 0 is the edit-proxy button; Cancel (1) or closing the dialog
                            // (-1) does nothing.
                            if (choice == 0) {
                                CmcPreferencesDialog.showCmcPreferencesDialog(
                                        parentComponent, PreferenceService.get()
                                            .getPreferenceForClass(CmcUpgradePreference.class));
                            }
                        }
                    });
                }
            }
        }.start();

        // Returns only after the user presses Close or the worker hides the dialog.
        dlg.setVisible(true);
    }
}
