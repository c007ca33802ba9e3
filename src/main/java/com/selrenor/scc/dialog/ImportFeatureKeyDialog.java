/*
 * Lets the user pick license key files (.dat) and apply them to the storage modules of one system
 * ID, with one table row per module. Construction builds the layout in jbInit, fills the table
 * from the data model's device list and shows the dialog. Browse matches the chosen files to rows
 * by file name. Import may first ask the user to confirm a license-type-8 key, then opens a modal
 * summary dialog that applies each pending key and records success or error on that row's
 * NodeFeatureKey. Every column of a row holds the same NodeFeatureKey, which the renderer and
 * tooltip read by column index. The import button is enabled only while some row has a file not
 * yet applied, and the dialog closes once every row has succeeded.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.JPnl_ModuleFeatureKey;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import external.Special;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ImportFeatureKeyDialog extends CancelOpOnClose_dialog
{

    private static final long serialVersionUID = 6753592934200440865L;
    public static final String strTITLE = ApplicationMessages.getString("ImportFeatureKeyDialog.strTITLE");
    private static final String str_KEY_FILE_DIRECTORY = ApplicationMessages.getString("ImportFeatureKeyDialog.str_KEY_FILE_DIRECTORY");
    private static final String str_BROWSE = ApplicationMessages.getString("ImportFeatureKeyDialog.btnBrowseButton");
    private static final String str_IMPORT_KEYS = ApplicationMessages.getString("ImportFeatureKeyDialog.str_IMPORT_KEYS");
    private static final String str_CANCEL = ApplicationMessages.getString("CommonText.Cancel");
    private static final String str_NA = ApplicationMessages.getString("CommonText.notApplicable");
    /**
     * Text shown for a row with no matched file. getLicenseKeyFileName returns it whenever no file
     * is set, so the import checks compare against it by equality to find rows that have a file.
     */
    private static final String str_NOT_FOUND = ApplicationMessages.getString("ImportFeatureKeyDialog.notFoundState");

    private LhnHelpBtn jButtonHelp;
    private LHN_Label_Highlight _lblKeyFileDirectory = new LHN_Label_Highlight(str_KEY_FILE_DIRECTORY);
    private JButton _btnKeyFileDirBrowse = new JButton(str_BROWSE);
    private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
    /**
     * Column indices used by the renderer, the tooltip and every getValueAt call; they must follow
     * the order of the entries in columnNames.
     */
    private static final int iHOSTNAME_COLUMN = 0;
    private static final int iIP_ADDRESS_COLUMN = 1;
    private static final int iFEATURE_KEY_COLUMN = 2;
    private static final int iLICENSE_KEY_COLUMN = 3;
    private static final int iKEY_FILE_COLUMN = 4;
    /**
     * Header texts in column order: hostname, IP address, feature key, applied license key, key
     * file.
     */
    private String[] columnNames = new String[] {
            ApplicationMessages.getString("ImportFeatureKeyDialog.nameColumn"),
            ApplicationMessages.getString("ImportFeatureKeyDialog.IpAddressColumnName"),
            ApplicationMessages.getString("ImportFeatureKeyDialog.FeatureKeyColumnName"),
            ApplicationMessages.getString("ImportFeatureKeyDialog.licenseKeyColumnName"),
            ApplicationMessages.getString("ImportFeatureKeyDialog.LicenseKeyFileColumnName") };

    /**
     * Sortable table with no double-click callback. Sorting moves whole rows, and each row carries
     * one NodeFeatureKey, so reading any column still gives that row's key.
     */
    private LicenseKeyTable jTableKeyFiles = new LicenseKeyTable(columnNames, true, null);
    private JButton _btnImport;
    private JButton _btnCancel;
    private String _systemID;
    /**
     * Files from the latest Browse selection; it is replaced on each approved choice.
     */
    private File[] _keyFiles;
    /**
     * Set by the summary dialog only when the number of succeeded rows equals the table's row
     * count; the Import handler then closes this dialog instead of re-enabling the button.
     */
    private boolean _updateComplete = false;

    /**
     * Finds the window that contains parent and uses it as the owner. A Dialog owner goes to the
     * Dialog constructor and any other window is cast to Frame, because JDialog has separate owner
     * constructors for the two types.
     */
    public static ImportFeatureKeyDialog createImportFeatureKeyDialog(Component parent, String systemID)
    {
        GUI_Utilities gui_util = new GUI_Utilities();

        Window window = gui_util.getWindowForComponent(parent);

        if (window instanceof Dialog)
        {
            return new ImportFeatureKeyDialog((Dialog) window, systemID);
        }
        else
        {
            return new ImportFeatureKeyDialog((Frame) window, systemID);
        }
    }

    /**
     * Both constructors set the help topic and system ID before init, since jbInit reads _systemID
     * to fill the table.
     */
    private ImportFeatureKeyDialog(Dialog owner, String systemID)
    {
        super(owner, strTITLE);
        jButtonHelp = new LhnHelpBtn("MgtGroupRegistrationTab");
        _systemID = systemID;

        init();
    }

    private ImportFeatureKeyDialog(Frame owner, String systemID)
    {
        super(owner, strTITLE);
        jButtonHelp = new LhnHelpBtn("MgtGroupRegistrationTab");
        _systemID = systemID;

        init();
    }

    /**
     * Builds the content, centres the dialog and shows it. Any exception during layout or table
     * loading is only printed, so the caller still gets the object back.
     */
    private void init()
    {
        try
        {
            jbInit();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Adds one row per device entry of the system ID. Each entry is used as the feature key, which
     * is the module serial that getLicenseKey, getHostname and getIpAddress look up.
     */
    private void initTable()
    {
        ArrayList<String> devices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(_systemID);

        for (int row = 0; row < devices.size(); row++)
        {
            NodeFeatureKey nodeFeatureKey = new NodeFeatureKey((String) devices.get(row));
            // The same object fills all five cells, so a row's state (file, error, applied) is
            // shared across its cells. The renderer picks which field to show from the column
            // index.
            NodeFeatureKey[] column = new NodeFeatureKey[] { nodeFeatureKey, nodeFeatureKey, nodeFeatureKey, nodeFeatureKey, nodeFeatureKey };
            ((DefaultTableModel) jTableKeyFiles.getModel()).addRow(column);
        }
    }

    /**
     * Lays out a GridBag form: help button, registration link text, instructions, key file label
     * with Browse, the table, then Import and Cancel. It adds _btnImport and _btnCancel, so
     * childInitEnterAndEscBehavior must have created them before this runs.
     */
    private void jbInit()
    {
        this.setSize(550, 450);
        this.setLayout(new GridBagLayout());

        JLabel text1to1ConverterLicenseLink = new JLabel();
        String licenseManagerLink = "https://www.keyportal.example";
        // The link is wrapped in blue underlined font markup and inserted into the localized
        // registration text, together with the save-info menu text.
        String registrationText = ApplicationMessages.getFormattedHtmlString("ImportFeatureKeyDialog.registrationRequired", UserLocaleMessageFormat.format("<font color=\"blue\"><u>{0}</u></font>",
                licenseManagerLink),
                ApplicationMessages.getString("AdminMenu.saveInfoMenuText"));

        // Makes the label open the license portal in a browser when clicked. Its text is set after
        // the adapter is attached.
        LaunchBrowserAdapter.createAdapter(text1to1ConverterLicenseLink, licenseManagerLink);
        text1to1ConverterLicenseLink.setText(registrationText);

        String useLicenseModesFrom = ApplicationMessages.getFormattedHtmlString("ImportFeatureKeyDialog.strUseLicenseModes", strTITLE, JPnl_ModuleFeatureKey.editTitle);
        JLabel text1to1ConverterEditLicenseImportKeys = new JLabel(useLicenseModesFrom);

        this.jScrollPane.getViewport().add(this.jTableKeyFiles, null);
        // Fixed preferred, maximum and minimum sizes keep the table area at 540x240 inside the
        // 550x450 dialog.
        Dimension jScrollPaneDimension = new Dimension(540, 240);
        jScrollPane.setPreferredSize(jScrollPaneDimension);
        jScrollPane.setMaximumSize(jScrollPaneDimension);
        jScrollPane.setMinimumSize(jScrollPaneDimension);

        ((DefaultTableModel) jTableKeyFiles.getModel()).setRowCount(0);

        // Every column gets the shared renderer type, because the cells hold NodeFeatureKey
        // objects rather than display strings.
        for (int i = 0; i < jTableKeyFiles.getColumnCount(); i++)
        {
            TableColumn tableColumn = jTableKeyFiles.getColumnModel().getColumn(i);
            NodeFeatureKeyTableRenderer render = new NodeFeatureKeyTableRenderer();
            tableColumn.setCellRenderer(render);
        }

        // The model is cleared just before this call, so opening the dialog always starts from the
        // current device list.
        initTable();

        this.getContentPane().add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(text1to1ConverterLicenseLink, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(text1to1ConverterEditLicenseImportKeys, new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(_lblKeyFileDirectory, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 5, 5), 0, 0));
        this.getContentPane().add(_btnKeyFileDirBrowse, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        // The table is the only part with both weights at 1 and BOTH fill, so it takes up any
        // extra space when the dialog is resized.
        this.getContentPane().add(jScrollPane, new GridBagConstraints(0, 4, 3, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(_btnImport, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        this.getContentPane().add(_btnCancel, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

        // Focus is requested after pending events run, once the dialog is realized, so the Browse
        // button ends up focused when the dialog opens.
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                _btnKeyFileDirBrowse.requestFocus();
            }
        });

        _btnKeyFileDirBrowse.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                _btnKeyFileBrowse_actionPerformed();
            }
        });

        // Import first checks each pending row for a license-type-8 key and may stop. It then runs
        // the modal summary dialog, which does the import, and either closes this dialog or
        // refreshes the button state.
        _btnImport.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                systemIdDataModel systemIDdm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
                // The confirmation check runs only when the system model and its Global exist and
                // the system does not already report that license. Otherwise the import goes
                // straight to the summary.
                if (systemIDdm != null && systemIDdm.getGlobal() != null && !systemIDdm.getGlobal().has1TBVSA())
                {

                    for (int row = 0; row < jTableKeyFiles.getRowCount(); row++)
                    {
                        NodeFeatureKey key = (NodeFeatureKey) jTableKeyFiles.getValueAt(row, iHOSTNAME_COLUMN);
                        File licenseKey;
                        String licenseKeyString = null;
                        // A row is pending when it has a matched file and has not been applied,
                        // the same test enableImportButton and importKeyFiles use.
                        if (!key.getLicenseKeyFileName().equals(str_NOT_FOUND) && !key.isApplied())
                        {
                            try
                            {
                                licenseKey = key.getLicenseKeyFile();
                                if (licenseKey != null)
                                {
                                    BufferedReader fis = new BufferedReader(new FileReader(licenseKey));
                                    // First line in this file has the
                                    // Key
                                    licenseKeyString = fis.readLine();
                                    fis.close();

                                    // A blank or missing first line skips the type check here;
                                    // importKeyFiles later marks that row as failed.
                                    if (licenseKeyString != null && licenseKeyString.trim().length() > 0)
                                    {
                                        KeyBuilder keyUtil = new KeyBuilder(licenseKeyString);
                                        // license type 8 is the 1 TB VSA license
                                        if (keyUtil.getLicenseType() == 8)
                                        {

                                            // Continue starts disabled and is enabled only while
                                            // the acknowledgement checkbox is ticked, so the user
                                            // must tick it before going on.
                                            final JButton continueButton = new JButton(ApplicationMessages.getString("ImportFeatureKeyDialog.continueButtonText"));
                                            continueButton.setEnabled(false);
                                            continueButton.addActionListener(new ActionListener()
                                            {
                                                @Override
                                                public void actionPerformed(ActionEvent e)
                                                {
                                                    // The button sits inside the option pane's component
                                                    // tree, so the handler climbs parents until it
                                                    // reaches the JOptionPane. Setting the pane's value
                                                    // to the button closes it and makes showOptionDialog
                                                    // return that button's index.
                                                    JComponent comp = (JComponent) e.getSource();
                                                    while (!(comp instanceof JOptionPane))
                                                    {
                                                        comp = (JComponent) comp.getParent();
                                                    }
                                                    if (comp instanceof JOptionPane)
                                                    {
                                                        ((JOptionPane) comp).setValue(continueButton);
                                                    }
                                                }
                                            });

                                            final JButton cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
                                            cancelButton.addActionListener(new ActionListener()
                                            {
                                                @Override
                                                public void actionPerformed(ActionEvent e)
                                                {
                                                    // Same parent walk as Continue, so Cancel returns
                                                    // index 1 from showOptionDialog.
                                                    JComponent comp = (JComponent) e.getSource();
                                                    while (!(comp instanceof JOptionPane))
                                                    {
                                                        comp = (JComponent) comp.getParent();
                                                    }
                                                    if (comp instanceof JOptionPane)
                                                    {
                                                        ((JOptionPane) comp).setValue(cancelButton);
                                                    }
                                                }
                                            });
                                            GUI_ErrorDialog if1TBErrorDlgt = new GUI_ErrorDialog();

                                            // The checkbox text is hard-wrapped at 80 characters
                                            // with HTML breaks so a long acknowledgement fits the
                                            // option dialog.
                                            String noLabel = if1TBErrorDlgt.CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedHtmlStringWithoutTags("ImportFeatureKeyDialog.yesChk"),
                                                    80,
                                                    false, GUI_ErrorDialog.HardBreakType.Html);

                                            // Top vertical text position lines the wrapped text up
                                            // with the top of the box.
                                            JCheckBox yesCheckBox = new JCheckBox(noLabel);
                                            yesCheckBox.setVerticalTextPosition(JCheckBox.TOP);
                                            yesCheckBox.addItemListener(new ItemListener()
                                            {

                                                @Override
                                                public void itemStateChanged(ItemEvent e)
                                                {
                                                    if (e.getStateChange() == ItemEvent.SELECTED)
                                                    {
                                                        continueButton.setEnabled(true);
                                                    }
                                                    else
                                                    {
                                                        continueButton.setEnabled(false);
                                                    }

                                                }
                                            });

                                            GUI_ErrorDialog continueQuestionErrorDlgt = new GUI_ErrorDialog();

                                            String messageLabel = continueQuestionErrorDlgt.CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedHtmlStringWithoutTags("ImportFeatureKeyDialog.addOneTBVSALicenseMessage"),
                                                    80,
                                                    false, GUI_ErrorDialog.HardBreakType.Html);

                                            // Construct the question message

                                            Object[] messageList = new Object[] { messageLabel, yesCheckBox };
                                            // Continue is option 0 and the default, and Cancel is
                                            // option 1. The dialog returns the index of the chosen
                                            // option, or -1 when closed.
                                            Object[] options = { continueButton, cancelButton };

                                            int answer = JOptionPane.showOptionDialog(ImportFeatureKeyDialog.this, messageList, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                                            // OK_OPTION is 0, the Continue index. Continue breaks
                                            // out of the row loop and goes on to the import
                                            // without checking later rows. Cancel (1) or closing
                                            // (-1) returns, so nothing is imported.
                                            if (answer == JOptionPane.OK_OPTION)
                                            {
                                                break;
                                            }
                                            else
                                            {
                                                return;
                                            }
                                        }
                                    }
                                }

                            }
                            catch (Exception e1)
                            {
                                // A read or parse failure is logged to the comm file and printed,
                                // and checking goes on with the next row; it does not block the
                                // import.
                                CmcCommFile.get().writeThrowable(e1);
                                e1.printStackTrace();

                            }
                        }
                    }
                }
                // The summary dialog is modal and shows itself in its constructor, so this line
                // waits until the user closes it. The import has run by then, and dispose only
                // releases it.
                ImportSummaryDialog impSumDlg = new ImportSummaryDialog();
                impSumDlg.dispose();
                // Example: with 3 rows, 2 pending and 2 succeeded, 2 is not 3, so the dialog stays
                // open. The button is re-evaluated and is disabled, because both pending rows are
                // now applied.
                if (_updateComplete)
                {
                    ImportFeatureKeyDialog.this.dispose();
                }
                else
                {
                    enableImportButton();

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _btnKeyFileDirBrowse.requestFocus();
                        }
                    });
                }

                // Repaint so the key file column shows the new error or check icons.
                jTableKeyFiles.repaint();
            }
        });

        _btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ImportFeatureKeyDialog.this.dispose();
            }
        });
    }

    /**
     * Lets the user pick several .dat files (there is no all-files filter) and assigns a file to
     * each row whose feature key, with colons turned into dots, appears in the file name. Rows
     * with more than one match, and files that match no row, are each reported in a warning
     * dialog. The table and the import button are then refreshed.
     */
    public void _btnKeyFileBrowse_actionPerformed()
    {
        String description = ApplicationMessages.getString("ImportFeatureKeyDialog.LicenseKeyFileName");
        JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed(false);

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(true);
        fc.addChoosableFileFilter(new CustomFileFilter(".dat", description));

        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            _keyFiles = fc.getSelectedFiles();
            // An approved chooser normally returns at least one file. An empty array skips all
            // matching and leaves the button state as it was.
            if (_keyFiles.length > 0)
            {
                ArrayList<String> multipleMatches = new ArrayList<String>(); // multiple matching key files for one FK
                for (int row = 0; row < jTableKeyFiles.getRowCount(); row++) // for each FK, find a matching LicenseKey
                                                                             // file
                {
                    ArrayList<File> fileMatches = new ArrayList<File>(); // matches for one FK

                    NodeFeatureKey key = (NodeFeatureKey) jTableKeyFiles.getValueAt(row, iHOSTNAME_COLUMN);
                    for (int i = 0; i < _keyFiles.length; i++)
                    {
                        if (key.keyFileMatchesFeatureKey(_keyFiles[i]))
                        {
                            fileMatches.add(_keyFiles[i]);
                        }
                    }

                    // Only one match updates the row. With none the row keeps any earlier file,
                    // and with several it keeps its earlier file and is listed in the warning.
                    if (fileMatches.size() == 1) // found exactly one match
                    {
                        // Re-selecting the same path leaves the row alone, so a row already
                        // applied keeps its applied state. A new path goes through
                        // setLicenseKeyFile, which clears error and applied.
                        if (!((File) fileMatches.get(0)).getAbsolutePath().equals(key.getLicenseKeyFileAbsPath()))
                            // current path does not match previous one
                        {
                            key.setLicenseKeyFile((File) fileMatches.get(0));
                        }
                    }
                    else if (fileMatches.size() > 1)
                    {
                        // Each ambiguous row is described by module name, address and feature key
                        // for the bulleted warning.
                        multipleMatches.add(ApplicationMessages.getFormattedString("ImportFeatureKeyDialog.strFeatureKeyEqual",
                                GuiClient.formatStorageModuleAndAddress(key.getHostname(),
                                        key.getIpAddress()),
                                key.getFeatureKey()));
                    }
                }

                /* warn multiple matches */
                if (multipleMatches.size() > 0)
                {
                    // Plural-aware text is chosen from the count of ambiguous rows.
                    String warnMsg1 = PluralMessage.getFormattedString("ImportFeatureKeyDialog.warnMsg1MultiKeyFiles", multipleMatches.size());
                    String warnMsg2 = PluralMessage.getFormattedString("ImportFeatureKeyDialog.warnMsg2MultiKeys", multipleMatches.size());
                    GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
                    String errMsg = errDlg.DisplayMessageWithBullets(warnMsg1, multipleMatches, warnMsg2, false, 60, false);
                    errDlg.ShowErrorDlg(this, errMsg, 2, false);
                }

                /* warn unmatched files */
                ArrayList<String> unmatchedFilenames = new ArrayList<String>();
                // Second pass over the files: a file is unmatched when no row's feature key occurs
                // in its name. A file that matches several rows counts as matched.
                for (int i = 0; i < _keyFiles.length; i++)
                {
                    boolean isMatchFound = false;
                    for (int row = 0; row < jTableKeyFiles.getRowCount(); row++) // for each FK
                    {
                        NodeFeatureKey key = (NodeFeatureKey) jTableKeyFiles.getValueAt(row, iHOSTNAME_COLUMN);
                        if (key.keyFileMatchesFeatureKey(_keyFiles[i]))
                        {
                            isMatchFound = true;
                        }
                    }
                    if (!isMatchFound)
                    {
                        unmatchedFilenames.add(_keyFiles[i].getName());
                    }
                }
                if (unmatchedFilenames.size() > 0)
                {
                    String warnMsg1 = PluralMessage.getFormattedString("ImportFeatureKeyDialog.warnNoMatch1", unmatchedFilenames.size());
                    // The second message shows the expected file name pattern, where the dotted
                    // group stands for the feature key with colons replaced by dots.
                    String warnMsg2 = ApplicationMessages.getFormattedHtmlStringWithoutTags("ImportFeatureKeyDialog.licenseKeyFilenameDescription", "&nbsp;&nbsp;&nbsp;&nbsp;xxxxxxxxxxxx_xxxxxxx_AA.BB.CC.DD.EE.FF_x.dat",
                            "<b>AA.BB.CC.DD.EE.FF</b>", "<b>AA:BB:CC:DD:EE:FF</b>");
                    GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
                    String errMsg = errDlg.DisplayMessageWithBullets(warnMsg1, unmatchedFilenames, warnMsg2, false, 60, false, GUI_ErrorDialog.HardBreakType.Html);
                    errDlg.ShowErrorDlg(this, errMsg, 2, false);

                }

                jTableKeyFiles.repaint();
                enableImportButton();
            }
        }
    }

    /**
     * Enables Import when at least one row has a matched file and has not been applied. After a
     * fully successful import this disables the button until new files are chosen.
     */
    private void enableImportButton()
    {
        boolean isOKToImport = false;
        // at least one NodeFeatureKey row has feature key file which is not already applied
        for (int row = 0; row < jTableKeyFiles.getRowCount(); row++) // for each FK
        {
            NodeFeatureKey key = (NodeFeatureKey) jTableKeyFiles.getValueAt(row, iHOSTNAME_COLUMN);
            if (!key.getLicenseKeyFileName().equals(str_NOT_FOUND) && !key.isApplied())
            {
                isOKToImport = true;
                break;
            }
        }
        _btnImport.setEnabled(isOKToImport);

    }

    /**
     * Creates the Import and Cancel buttons (Import disabled) and hands them to the base class for
     * Enter and Escape handling. jbInit later lays them out and attaches their listeners.
     */
    @Override
    public void childInitEnterAndEscBehavior()
    {
        _btnImport = new JButton(str_IMPORT_KEYS);
        _btnCancel = new JButton(str_CANCEL);
        _btnImport.setEnabled(false);

        super.parentInitEnterAndEscBehavior(_btnImport, _btnCancel);
    }

    /**
     * Modal summary that applies the pending keys while it is being built. It shows per-row
     * results in an HTML pane and totals in a header label, and sets the outer _updateComplete
     * flag.
     */
    class ImportSummaryDialog extends JDialog
    {

        private static final long serialVersionUID = -6269763812584712139L;
        private final String str_IMPORT_SUMMARY = ApplicationMessages.getString("ImportSummaryDialog.strImportSummary");
        private JLabel _lblImportSummary = new JLabel(str_IMPORT_SUMMARY);
        private JEditorPane jLabel_summaryText = new JEditorPane();
        private JScrollPane areaScrollPane = new JScrollPane(jLabel_summaryText);
        private JButton _closeButton = new JButton(ApplicationMessages.getString("CommonText.Close"));

        public ImportSummaryDialog()
        {
            // The owner is the enclosing import dialog, and the true argument makes it modal, so
            // setVisible blocks the caller until Close is pressed.
            super(ImportFeatureKeyDialog.this, ApplicationMessages.getString("ImportSummaryDialog.strTitle"), true);
            try
            {
                // init runs importKeyFiles before pack, so the keys are applied before the summary
                // appears, and pack sizes the dialog to the filled content.
                init();
                this.pack();
                CenterFrame.CenterThisComponent(this);
                this.setVisible(true);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        private void init()
        {
            this.setLayout(new GridBagLayout());
            jLabel_summaryText.setEditable(false);
            jLabel_summaryText.setMargin(new Insets(0, 0, 0, 0));
            jLabel_summaryText.setText("");
            // Content type is set to HTML so the row details built in importKeyFiles render their
            // bold tags, images and breaks.
            jLabel_summaryText.setContentType("text/html");
            areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            Dimension areaScrollPaneDimension = new Dimension(500, 200);
            areaScrollPane.setPreferredSize(areaScrollPaneDimension);
            areaScrollPane.setMaximumSize(areaScrollPaneDimension);
            areaScrollPane.setMinimumSize(areaScrollPaneDimension);

            importKeyFiles();

            this.getContentPane().add(_lblImportSummary, new GridBagConstraints(0, 0, 1, 2, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            this.getContentPane().add(areaScrollPane, new GridBagConstraints(0, 2, 3, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            this.getContentPane().add(_closeButton, new GridBagConstraints(0, 4, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

            _closeButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    ImportSummaryDialog.this.dispose();
                }
            });
        }

        /**
         * For each pending row, reads the first line of its file and, if it is not blank, applies
         * it to the module through FeatureKeyUtils. The row is marked applied on success, and in
         * error on failure, on a blank or missing line, or on an IOException. Each pending row
         * adds a block of node, feature key, file and status. The header then shows pending,
         * total, succeeded and failed counts.
         */
        private void importKeyFiles()
        {
            int totalCount = jTableKeyFiles.getRowCount();
            int pendingCount = 0;
            int succeededCount = 0;
            int failedCount = 0;
            // Makes the HTML pane use the component font set on the next line instead of its own
            // default style font.
            jLabel_summaryText.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
            jLabel_summaryText.setFont(LhnLookAndFeel.getPlain_11());
            jLabel_summaryText.setText("");
            StringBuffer strText = new StringBuffer();
            strText.append("<HTML>");

            for (int row = 0; row < totalCount; row++)
            {
                NodeFeatureKey key = (NodeFeatureKey) jTableKeyFiles.getValueAt(row, iHOSTNAME_COLUMN);
                String status = "";
                // Rows without a file or already applied are skipped and add nothing to the
                // details, but they still count in totalCount.
                if (!key.getLicenseKeyFileName().equals(str_NOT_FOUND) && !key.isApplied())
                {
                    pendingCount++;

                    try
                    {
                        // Stays false when the file is null or its first line is blank, which
                        // sends the row to the blank-file error below.
                        boolean isKeyLine = false;
                        File licenseKey = key.getLicenseKeyFile();
                        if (licenseKey != null)
                        {
                            BufferedReader fis = new BufferedReader(new FileReader(licenseKey));
                            // First line in this file has the Key
                            String licenseKeyString = fis.readLine();
                            fis.close();

                            if (licenseKeyString != null && licenseKeyString.trim().length() > 0)
                            {
                                isKeyLine = true;
                                FeatureKeyUtils featureKeyUtils = new FeatureKeyUtils();
                                // The key is applied to the module identified by this row's
                                // feature key. The outcome is read from the boolean result, and
                                // getStatus supplies the text shown after it.
                                if (featureKeyUtils.setNSMLicenseKey(licenseKeyString, key.getFeatureKey(), ImportFeatureKeyDialog.this, false, true))
                                {
                                    key.setError(false);
                                    key.setApplied(true);
                                    status = ApplicationMessages.getFormattedString("ImportSummaryDialog.strSuccessStatus", featureKeyUtils.getStatus());
                                    succeededCount++;
                                }
                                else
                                // Failed to update the license key
                                {
                                    key.setError(true);
                                    key.setApplied(false);
                                    String failedStatus = ApplicationMessages.getFormattedString("ImportSummaryDialog.strErrorStatus", featureKeyUtils.getStatus());
                                    // A failed status is shown with the critical icon's URL as an
                                    // inline image, with the message in bold.
                                    status = UserLocaleMessageFormat.format("&nbsp;<IMG SRC=\"{0}\"/><B>{1}</B>",
                                            IconNames.getIconNames().critical11Url,
                                            failedStatus);
                                    failedCount++;
                                }
                            }
                        }

                        if (!isKeyLine)
                        {
                            key.setError(true);
                            key.setApplied(false);
                            String failedStatus = ApplicationMessages.getString("ImportSummaryDialog.strErrorStatus2");
                            status = UserLocaleMessageFormat.format("&nbsp;<IMG SRC=\"{0}\"/><B>{1}</B>",
                                    IconNames.getIconNames().critical11Url,
                                    failedStatus);
                            failedCount++;
                        }

                    }
                    catch (IOException e)
                    {
                        key.setError(true);
                        key.setApplied(false);
                        String failedStatus = ApplicationMessages.getFormattedString("ImportSummaryDialog.strErrorStatus", e.getMessage());
                        status = UserLocaleMessageFormat.format("&nbsp;<IMG SRC=\"{0}\"/><B>{1}</B>",
                                IconNames.getIconNames().critical11Url,
                                failedStatus);
                        e.printStackTrace();
                        failedCount++;
                    }

                    // The node line uses the HTML-aware formatter, while the other lines use plain
                    // formatting; all four share one label-and-value pattern with bold labels.
                    strText.append(ApplicationMessages.getFormattedHtmlStringWithoutTags("ImportSummaryDialog.summaryValueFormat", UserLocaleMessageFormat.format("<B>{0}</B>",
                            ApplicationMessages.getString("ImportSummaryDialog.strSummaryNode")),
                            GuiClient.formatStorageModuleAndAddress(
                                    key.getHostname(),
                                    key.getIpAddress())));
                    strText.append("<BR>");
                    strText.append(ApplicationMessages.getFormattedString("ImportSummaryDialog.summaryValueFormat", UserLocaleMessageFormat.format("<B>{0}</B>",
                            ApplicationMessages.getString("ImportSummaryDialog.strSummaryFeatureKey")),
                            key.getFeatureKey()));
                    strText.append("<BR>");
                    strText.append(ApplicationMessages.getFormattedString("ImportSummaryDialog.summaryValueFormat", UserLocaleMessageFormat.format("<B>{0}</B>",
                            ApplicationMessages.getString("ImportSummaryDialog.strSummaryLicenseKeyFile")), key.getLicenseKeyFileName()));
                    strText.append("<BR>");
                    strText.append(ApplicationMessages.getFormattedString("ImportSummaryDialog.summaryValueFormat", UserLocaleMessageFormat.format("<B>{0}</B>",
                            ApplicationMessages.getString("ImportSummaryDialog.strSummaryStatus")), status));
                    strText.append("<BR><BR>");
                }
            }
            strText.append("</HTML>");
            jLabel_summaryText.setText(strText.toString());

            // The buffer is reused for the header label after the detail text has been copied into
            // the pane.
            strText.delete(0, strText.length());
            strText.append("<HTML>");
            strText.append("<B>" + str_IMPORT_SUMMARY + "</B>" + "<BR>");

            String formatedFailedCount = ApplicationMessages.getFormattedString("ImportSummaryDialog.formatErrorCount", failedCount);
            // A non-zero failed count gets the critical icon and bold text.
            if (failedCount > 0)
            {
                formatedFailedCount = UserLocaleMessageFormat.format("<IMG SRC=\"{0}\"/><B>{1}</B>", IconNames.getIconNames().critical11Url, formatedFailedCount);
            }
            // Arguments are pending, total, succeeded and formatted failed counts. Example: 4 rows
            // with 3 pending, 2 succeeded and 1 failed give 3, 4, 2 and the iconed "1" text.
            strText.append(ApplicationMessages.getFormattedString("ImportSummaryDialog.strAppliedNodesCount", pendingCount, totalCount, succeededCount, formatedFailedCount));
            strText.append("<BR>");
            strText.append(ApplicationMessages.getString("ImportSummaryDialog.strReviewDetailedSummary") + "<BR>");
            strText.append("</HTML>");
            _lblImportSummary.setText(strText.toString());
            // Completion needs success on every table row, not just every pending row. With zero
            // rows both counts are 0, so it is complete.
            if (succeededCount == totalCount)
            {
                _updateComplete = true;
            }

            jTableKeyFiles.repaint();
        }
    }

    /**
     * Per-row state: the feature key (module serial), the matched license key file and two flags.
     * Display values come from the live data model each time they are asked for.
     */
    class NodeFeatureKey
    {
        private String _featureKey;
        private File _licenseKeyFile;
        private boolean _isError = false;
        private boolean _isApplied = false;

        private final String _strNONE_SET = ApplicationMessages.getString("NodeFeatureKey.strNoneSet");

        public NodeFeatureKey(String featureKey)
        {
            _featureKey = featureKey;
        }

        /*
         * Returns the applied license key string
         */
        public String getLicenseKey()
        {
            // Starts from the none-set text and returns a store's key string only when that
            // store's NSM serial equals this feature key.
            String licenseKeyString = _strNONE_SET;
            systemIdDataModel systemIDdm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
            if (systemIDdm != null)
            {
                Global global = systemIDdm.getGlobal();
                if (global != null)
                {
                    Store[] stores = global.getStores();
                    for (int i = 0; i < stores.length; i++)
                    {
                        String tmpStr = stores[i].getNsmSN().toString();
                        if (tmpStr != null && tmpStr.equals(_featureKey))
                        {
                            // Found the selected module; with no key applied, none is returned
                            String fk = stores[i].getFeatureKeyString();

                            // An empty key string on the matching store also gives the none-set
                            // text.
                            if (fk != null && fk.length() > 0)
                                licenseKeyString = (stores[i].getFeatureKeyString());
                            return licenseKeyString;

                        }
                    }
                }
            }
            return licenseKeyString;
        }

        /**
         * Returns the not-found text when no file is set; callers test for that text to decide
         * whether the row has a file.
         */
        public String getLicenseKeyFileName()
        {
            if (_licenseKeyFile != null)
            {
                return _licenseKeyFile.getName();
            }

            return str_NOT_FOUND;
        }

        public String getLicenseKeyFileAbsPath()
        {
            if (_licenseKeyFile != null)
            {
                return _licenseKeyFile.getAbsolutePath();
            }

            return null;
        }

        public File getLicenseKeyFile()
        {
            return _licenseKeyFile;
        }

        /**
         * A new file resets both flags, so the row is pending again and the renderer drops any old
         * error or check icon.
         */
        public void setLicenseKeyFile(File keyFile)
        {
            _licenseKeyFile = keyFile;
            setError(false);
            setApplied(false);
        }

        /*
         * Return true if fileName contains the feature key string.
         * The feature key file name contains the feature key string, with original colon converted to dot's.
         */
        public boolean keyFileMatchesFeatureKey(File keyFile)
        {
            // Feature keys use colons while file names use dots. Example: "AA:BB:CC:DD:EE:FF" is
            // searched as "AA.BB.CC.DD.EE.FF" anywhere in the file name.
            String searchField = _featureKey.replace(':', '.');
            if (keyFile != null && keyFile.getName() != null && keyFile.getName().indexOf(searchField) != -1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public String getHostname()
        {
            // Looks up the device by serial on each call; an unknown serial shows the
            // not-applicable text.
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(_featureKey);
            if (device != null)
            {
                return device.getHostname();
            }
            else
            {
                return str_NA;
            }
        }

        public String getIpAddress()
        {
            // Returns the device's connection address, or the not-applicable text when the serial
            // has no device.
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(_featureKey);
            if (device != null)
            {
                return device.getConnectionAddress();
            }
            else
            {
                return str_NA;
            }
        }

        public String getFeatureKey()
        {
            return _featureKey;
        }

        public boolean isError()
        {
            return _isError;
        }

        /**
         * The error and applied flags are set in pairs by importKeyFiles (true and false, or false
         * and true) and are both cleared by setLicenseKeyFile.
         */
        public void setError(boolean isError)
        {
            this._isError = isError;
        }

        public boolean isApplied()
        {
            return _isApplied;
        }

        public void setApplied(boolean isApplied)
        {
            this._isApplied = isApplied;
        }
    }

    /**
     * Renders a NodeFeatureKey cell as a label, choosing the field by column index. The key file
     * column adds status icons: critical with bold text for an error, a check when applied.
     */
    private class NodeFeatureKeyTableRenderer implements TableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // A null cell gets a plain empty label, with no selection or focus styling.
            if (value == null)
            {
                return (new JLabel());
            }

            JLabel baseLabel = new JLabel();
            // The base label passes through the shared cell customization for selection and focus.
            // The result is cast back to JLabel, so that call must return a label.
            JComponent jComp = Special.customizeComponent(baseLabel, table, isSelected, hasFocus, row, column);

            // Not-applicable is the fallback text when the column index matches none of the known
            // columns.
            String strText = str_NA;
            NodeFeatureKey key = (NodeFeatureKey) value;
            if (key != null)
            {
                if (column == iHOSTNAME_COLUMN)
                {
                    strText = key.getHostname();
                    ((JLabel) jComp).setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(key.getFeatureKey()));
                }
                else if (column == iIP_ADDRESS_COLUMN)
                {
                    strText = key.getIpAddress();
                }
                else if (column == iFEATURE_KEY_COLUMN)
                {
                    strText = key.getFeatureKey();
                }
                else if (column == iLICENSE_KEY_COLUMN)
                {
                    // This value is looked up in the data model on every paint, so it shows the
                    // key that is currently applied, not one read from the file.
                    strText = key.getLicenseKey();
                }
                else if (column == iKEY_FILE_COLUMN)
                {
                    if (key.isError())
                    {
                        strText = "<HTML><B>" + key.getLicenseKeyFileName() + "</B></HTML>";
                        ((JLabel) jComp).setIcon(IconNames.getIconNames().critical15Icon);
                    }
                    else
                    {
                        strText = key.getLicenseKeyFileName();
                        // With no error and not applied, the icon is cleared, because a label does
                        // not keep an icon from an earlier state.
                        if (key.isApplied())
                            ((JLabel) jComp).setIcon(IconNames.getIconNames().bestPracticesCheckIcon);
                        else
                            ((JLabel) jComp).setIcon(null);
                    }
                }
            }

            ((JLabel) jComp).setText(strText);
            return jComp;
        }
    }

    /**
     * Table that shows the matched file name as the tooltip over the key file column and uses the
     * base tooltip everywhere else.
     */
    private class LicenseKeyTable extends LHN_Table
    {
        private static final long serialVersionUID = -529749865306821696L;

        public LicenseKeyTable(String[] inColumnNames, boolean sortable, LHN_Table_DoubleClickInterface doubleClickCallBack)
        {
            super(inColumnNames, sortable, doubleClickCallBack);
        }

        @Override
        public String getToolTipText(MouseEvent mouseEvent)
        {
            Point p = mouseEvent.getPoint();
            int row = rowAtPoint(p);
            int col = columnAtPoint(p);

            // Cells in this column hold NodeFeatureKey objects, so the tooltip shows the file
            // name, or the not-found text when no file is set.
            if (col == iKEY_FILE_COLUMN)
            {
                NodeFeatureKey key = (NodeFeatureKey) getValueAt(row, col);
                String toolTip = key.getLicenseKeyFileName();
                return toolTip;
            }
            else
            {
                return super.getToolTipText(mouseEvent);
            }
        }
    }
}
