/*
 * Offers a Swing action that exports a support bundle for either a whole management group or a
 * single node, saving it as a zip file in a directory the user picks. When run, it temporarily
 * relabels the file chooser through UIManager and shows a directory-only chooser. After the user
 * approves, it builds a CIMGatherLogs for the target and fetches the bundle file name inside a
 * GUIProgressDialog. On success it hands the directory, the name and a non-modal progress dialog
 * to that operation and starts it on its own thread. The fileName field is shared between the
 * fetch callback, the filter description and getFileName.
 */
package com.selrenor.scc.scc_display;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMGatherLogs;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class ExportServiceBundleAction extends AbstractAction
{
    /**
     * Prefix on each text line this action writes to the CmcCommFile log, so its entries can be
     * picked out together.
     */
    public static final String EXPORT_SUPPORT_BUNDLE_LOGS_PREFIX = "Export Support Bundle Log: ";

    /**
     * Bundle name from the gather-logs operation: written by the fetch callback, shown by the
     * filter description, passed back through setSupportBundleFileName and returned by
     * getFileName. It is null until the first successful fetch, and it keeps its old value if a
     * later fetch throws.
     */
    private String fileName;

    /**
     * Only one of device and model is set, by whichever constructor ran; actionPerformed uses
     * model when it is non-null and otherwise falls back to device.
     */
    private CNUSDevice device;
    private systemIdDataModel model;

    /**
     * Node variant: with a null device the action is disabled, so it cannot start an export with
     * nothing to gather from.
     */
    public ExportServiceBundleAction(CNUSDevice inputDevice)
    {
        super();
        setEnabled(inputDevice != null);
        putValue(javax.swing.Action.NAME, ApplicationMessages.getString("ExportServiceBundleAction.exportNodeBundleName"));
        this.device = inputDevice;
    }

    /**
     * Management group variant: enabled only when the model exists and its global data is loaded.
     */
    public ExportServiceBundleAction(systemIdDataModel inputModel)
    {
        super();
        setEnabled(inputModel != null && inputModel.getGlobal() != null);
        putValue(javax.swing.Action.NAME, ApplicationMessages.getString("ExportServiceBundleAction.exportManagementGroupBundleName"));
        this.model = inputModel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // save the original file chooser strings, so I can reset them after I'm done...
        //
        Object saveFilename = UIManager.get("FileChooser.fileNameLabelText");
        // UIManager.put changes the defaults for every JFileChooser created afterwards, which is
        // why the old values are saved first and restored on the early return and at the end. The
        // name label is given directory text and the type label is given file-name text, because
        // the only filter's description shows the bundle name.
        UIManager.put("FileChooser.fileNameLabelText", ApplicationMessages.getString("ExportServiceBundleAction.directoryLabelText"));
        Object saveFileType = UIManager.get("FileChooser.filesOfTypeLabelText");
        UIManager.put("FileChooser.filesOfTypeLabelText", ApplicationMessages.getString("ExportServiceBundleAction.fileNameLabelText"));

        // The user only selects the directory to save the bundle in; the filter accepts directories only and
        // its description shows the bundle file name.
        //
        JFileChooser fileChooser = new JFileChooser()
        {
            // Adds an explanatory label above the standard chooser. A horizontal box with a
            // 10-pixel left strut and trailing glue keeps the label left-aligned, and a 10-pixel
            // vertical strut spaces it from the top edge of the NORTH region.
            protected JDialog createDialog(Component parent) throws HeadlessException
            {
                JDialog dialog = super.createDialog(parent);

                Box messageBox = Box.createHorizontalBox();
                messageBox.add(Box.createHorizontalStrut(10));
                messageBox.add(new JLabel(ApplicationMessages.getString("ExportServiceBundleAction.dialogMessage")));
                messageBox.add(Box.createHorizontalGlue());

                Box box = Box.createVerticalBox();
                box.add(Box.createVerticalStrut(10));
                box.add(messageBox);

                dialog.getContentPane().add(box, BorderLayout.NORTH);

                return dialog;
            }
        };

        // Turning off the all-files filter leaves the custom filter as the only entry, so the type
        // field always shows the bundle name.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setApproveButtonText(ApplicationMessages.getString("ExportServiceBundleAction.saveButtonText"));
        fileChooser.setApproveButtonToolTipText(ApplicationMessages.getString("ExportServiceBundleAction.saveButtonText"));
        fileChooser.setFileFilter(new FileFilter()
        {
            public boolean accept(File file)
            {
                // Only existing, writable directories are accepted
                //
                return (file.isDirectory() && file.canWrite() && file.exists());
            }

            public String getDescription()
            {
                // For example, a fileName of "bundle" is shown as "bundle.zip"; the text reflects
                // whatever the field holds when the chooser asks for it.
                return fileName + ".zip";
            }
        });
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // If the user cancels or closes the chooser, everything is skipped except restoring the
        // UIManager labels at the end.
        if (fileChooser.showOpenDialog(MasterComponent.getMasterComponent()) == JFileChooser.APPROVE_OPTION)
        {
            // Gather logs either for the management group or for the single node.
            //
            final CIMGatherLogs cimOp;
            if (model != null)
            {
                CmcCommFile.get().writeStringWithNewLine(EXPORT_SUPPORT_BUNDLE_LOGS_PREFIX + "Gathering logs for MG::" + " " + model.getSystemID(), null);
                cimOp = new CIMGatherLogs(model);
            }
            else
            {
                assert (device != null);
                CmcCommFile.get().writeStringWithNewLine(EXPORT_SUPPORT_BUNDLE_LOGS_PREFIX + "Gathering logs for NSM::" + " " + device.getHostname(), null);
                cimOp = new CIMGatherLogs(device);
            }

            // A one-element array is used because the anonymous callback can only capture final
            // locals; the callback stores its result in element 0 and the code after the progress
            // dialog reads it.
            final boolean[] fileNameSuccess = new boolean[] {true};

            // Blocking action: get the support bundle name before starting the export
            //
            GUI_Thread bundleName = new GUI_Thread()
            {
                public void run()
                {
                    // The callback is assigned to al before delegating to super.run(), so it is
                    // already in place when the inherited run executes.
                    al = new GUI_Interface()
                    {
                        public boolean actionPerformed()
                        {
                            // get the file name for the support bundle
                            //
                            updateState(ApplicationMessages.getString("ExportServiceBundleAction.obtainingBundleFileName"));
                            try
                            {
                                CmcCommFile.get().writeStringWithNewLine(EXPORT_SUPPORT_BUNDLE_LOGS_PREFIX + "Obtaining support bundle file name.", null);
                                // The name comes from the operation built for the chosen target
                                // and is stored in the shared field, so the code below can
                                // configure the operation with it.
                                fileName = cimOp.getSupportBundleFileName();
                                CmcCommFile.get().writeStringWithNewLine(EXPORT_SUPPORT_BUNDLE_LOGS_PREFIX + "Just obtained support bundle file name: " + fileName, null);
                            }
                            catch (Exception e)
                            {
                                // We got an error here, can't do the operation
                                //
                                String errorMessageText = ApplicationMessages.getHtmlStringWithoutTags("ExportServiceBundleAction.connectivityLost");
                                String errorMessageWrapped = new GUI_ErrorDialog().CreateHtmlBrokenString(errorMessageText, 90, false);
                                CmcCommFile.get().writeThrowable(e);
                                JOptionPane.showOptionDialog(MasterComponent.getMasterComponent(), new JLabel(errorMessageWrapped),
                                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.WARNING_MESSAGE, null,
                                     new Object[] {ApplicationMessages.getString("CommonText.Close")}, "");
                                // Recording false and returning false after the warning tells the
                                // code below to abandon the export.
                                fileNameSuccess[0] = false;
                                return false;
                            }
                            fileNameSuccess[0] = true;
                            return true;
                        }
                    };

                    super.run();
                }
            };
            GUIProgressDialog.Create(MasterComponent.getMasterComponent(), bundleName, false);

            // Checked once GUIProgressDialog.Create has returned, relying on the blocking fetch
            // described above having finished.
            if (!fileNameSuccess[0])
            {
                // We can't do anything at this point.  The dialog with error was already displayed.
                //
                UIManager.put("FileChooser.fileNameLabelText", saveFilename);
                // The early return skips the restore at the end of the method, so the saved labels
                // must be put back here.
                UIManager.put("FileChooser.filesOfTypeLabelText", saveFileType);
                return;
            }

            // Because the selection mode is DIRECTORIES_ONLY, the selected file is the target
            // directory itself.
            File outputFile = fileChooser.getSelectedFile();
            if (!outputFile.isDirectory() || !outputFile.exists())
            {
                // The filter already checked the directory, but check it again now that we're out of the dialog
                //
                String invalidDirectoryText = ApplicationMessages.getHtmlStringWithoutTags("ExportServiceBundleAction.invalidDirectoryError");
                String invalidDirectoryWrapped = new GUI_ErrorDialog().CreateHtmlBrokenString(invalidDirectoryText, 90, false);
                JOptionPane.showOptionDialog(MasterComponent.getMasterComponent(), new JLabel(invalidDirectoryWrapped),
                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION,
                     JOptionPane.WARNING_MESSAGE, null,
                     new Object[] {ApplicationMessages.getString("CommonText.Close")}, "");
            }
            else
            {
                // The directory and bundle name are both set on the operation before its thread is
                // started below.
                cimOp.setOutputDir(outputFile);
                cimOp.setSupportBundleFileName(fileName);

                // We'll stick a progress bar in a JOptionPane dialog
                //
                final JProgressBar progressBar = new JProgressBar();
                progressBar.setOrientation(JProgressBar.HORIZONTAL);
                // Indeterminate mode is used because this code never reports a count or percentage
                // to the bar.
                progressBar.setIndeterminate(true);

                final String exportInProgressMessage = new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getHtmlStringWithoutTags("ExportServiceBundleAction.exportInProgress"), 90, false);
                JOptionPane optionPane = new JOptionPane(new JLabel(exportInProgressMessage), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {progressBar}, "");
                final JDialog dlg = optionPane.createDialog(MasterComponent.getMasterComponent(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);

                // A non-modal dialog makes setVisible return at once; a modal one would block here
                // until closed, and the gather thread would not start.
                dlg.setModal(false);
                dlg.setVisible(true);

                // Hand the progress dialog to the CIM operation
                //
                cimOp.setProgressDialog(dlg);

                // Now start the CIM Operation thread
                //
                Thread runner = new Thread(cimOp);
                runner.setName("Example CIM Gather Logs");
                runner.start();
            }
        }

        // restore the original file chooser strings
        //
        UIManager.put("FileChooser.fileNameLabelText", saveFilename);
        UIManager.put("FileChooser.filesOfTypeLabelText", saveFileType);
    }

    // In case you want to fetch the file name
    //
    public String getFileName()
    {
        return fileName;
    }
}
