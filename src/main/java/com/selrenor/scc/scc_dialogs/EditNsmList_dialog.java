/*
 * Builds and shows a dialog that lists storage nodes in a sortable table, chooses which nodes
 * appear from a list-type code, and records the serial numbers the user picks. A static factory
 * finds the owning window, and a private constructor stores the caller's options. jbInit then lays
 * out the controls, wires the listeners, collects serial numbers from the HydraDataModel singleton
 * and adds one row per serial. Every cell in a row holds that same serial, and the inner renderer
 * turns it into the text for its column, falling back to store records when no device is known.
 * Confirming fills selectedDevList and cancelling clears it and sets the cancel flag; either way
 * the dialog is then disposed.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Callers read selectedDevList and isCancelled once the dialog is disposed. The list holds
 * name-column values, which are serial numbers, in the order of the selected view rows. The table
 * is built with this dialog as its LHN_Table_DoubleClickInterface, and doDoubleAction is also the
 * confirm button's action, so both paths share one validation.
 */
public class EditNsmList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = -7443307315380938022L;

    /**
     * The create mg list.
     */
    public static final int CREATE_MG_LIST = 0;

    /**
     * The logout list.
     */
    public static final int LOGOUT_LIST = 3;

    /**
     * The join mg list.
     */
    public static final int JOIN_MG_LIST = 4;

    /**
     * The leave mg list.
     */
    public static final int LEAVE_MG_LIST = 5;

    /**
     * The start man list.
     */
    public static final int START_MAN_LIST = 6;

    /**
     * The stop man list.
     */
    public static final int STOP_MAN_LIST = 7;

    /**
     * The start vman list.
     */
    public static final int START_VMAN_LIST = 8;

    /**
     * The stop vman list.
     */
    public static final int STOP_VMAN_LIST = 9;

    /**
     * The nsm s i n specifi c mg.
     */
    public static final int NSMS_IN_SPECIFIC_MG = 10;

    /**
     * The nsm s ber y.
     */
    public static final int NSMS_BURY = 11;

    /**
     * The appl y nsm list.
     */
    public static final int APPLY_NSM_LIST = 13;

    /**
     * The creat e vo l list.
     */
    public static final int CREATE_VOL_LIST = 15;

    /**
     * The creat e aut h grp.
     */
    public static final int CREATE_AUTH_GRP = 16;

    /**
     * The nsm s lea v e thi s mg.
     */
    public static final int NSMS_LEAVE_THIS_MG = 17;

    /**
     * The expor t nsm suppor t bundle.
     */
    public static final int EXPORT_NSM_SUPPORT_BUNDLE = 18;

    /**
     * The join m g list fro m nsm menu.
     */
    public static final int JOIN_MG_LIST_FROM_NSM_MENU = 19;

    /**
     * The join m g list fro m couple t menu.
     */
    public static final int JOIN_MG_LIST_FROM_COUPLET_MENU = 20;

    /**
     * The couple t lea v e thi s mg.
     */
    public static final int COUPLET_LEAVE_THIS_MG = 21;

    /**
     * The join m g list t o mg.
     */
    public static final int JOIN_MG_LIST_TO_MG = 22;

    /**
     * The Constant MODULE_TABLE_NAME_COLUMN.
     */
    private static final int MODULE_TABLE_NAME_COLUMN = 0;

    /**
     * The Constant MODULE_TABLE_IP_ADDRESS_COLUMN.
     */
    private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;

    /**
     * The Constant MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN.
     */
    private static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;

    /**
     * The Constant MODULE_TABLE_STORE_STATUS_COLUMN.
     */
    private static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;

    /**
     * The Constant MODULE_TABLE_MODEL_COLUMN.
     */
    private static final int MODULE_TABLE_MODEL_COLUMN = 4;

    /**
     * Column indexes 0 to 20 follow the order of columnNames, and every row added in jbInit has 21
     * entries. Adding or reordering a column therefore means changing the constant, the names
     * array and the row array together, or cells will render under the wrong header.
     */
    private static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 5;

    /**
     * This column and the associated IP column are filled by CoupletUtilities from the device's
     * couplet peer, or from store data when the serial has no device. Both are in hideableColumns.
     */
    private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 6;

    /**
     * Hidden together with the other couplet columns when no listed node is in a couplet.
     */
    private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 7;

    /**
     * The Constant MODULE_TABLE_CONNECTION_TYPE.
     */
    private static final int MODULE_TABLE_CONNECTION_TYPE = 8;

    /**
     * The Constant MODULE_TABLE_MANAGER_COLUMN.
     */
    private static final int MODULE_TABLE_MANAGER_COLUMN = 9;

    /**
     * The Constant MODULE_TABLE_SPECIAL_MANAGER_COLUMN.
     */
    private static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 10;

    /**
     * The Constant MODULE_TABLE_RAID_STATUS_COLUMN.
     */
    private static final int MODULE_TABLE_RAID_STATUS_COLUMN = 11;

    /**
     * The Constant MODULE_TABLE_RAID_CONFIGURATION_COLUMN.
     */
    private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 12;

    /**
     * The Constant MODULE_TABLE_SOFTWARE_VERSION_COLUMN.
     */
    private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 13;

    /**
     * The Constant MODULE_TABLE_DISK_TYPE_COLUMN.
     */
    private static final int MODULE_TABLE_DISK_TYPE_COLUMN = 14;

    /**
     * The Constant MODULE_TABLE_LOGGED_IN_COLUMN.
     */
    private static final int MODULE_TABLE_LOGGED_IN_COLUMN = 15;

    /**
     * The Constant MODULE_TABLE_MANAGEMENT_GROUP_COLUMN.
     */
    private static final int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN = 16;

    /**
     * The Constant MODULE_TABLE_CLUSTER_COLUMN.
     */
    private static final int MODULE_TABLE_CLUSTER_COLUMN = 17;

    /**
     * The Constant MODULE_TABLE_SITE_COLUMN.
     */
    private static final int MODULE_TABLE_SITE_COLUMN = 18;

    /**
     * The Constant MODULE_TABLE_USABLE_SPACE_COLUMN.
     */
    private static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 19;

    /**
     * Last index, so there are 21 columns, matching the 21 copies of the serial put into each row.
     * The renderer shows raw space in the largest unit, followed by an optional per-tier string.
     */
    private static final int MODULE_TABLE_RAW_SPACE_COLUMN = 20;

    /**
     * The hideable columns.
     */
    private Integer[] hideableColumns = new Integer[]{Integer.valueOf(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN), Integer.valueOf(MODULE_TABLE_STORE_STATUS_COLUMN), Integer.valueOf(MODULE_TABLE_COUPLET_NAME_COLUMN), Integer.valueOf(MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN), Integer.valueOf(MODULE_TABLE_ASSOCIATED_IP_COLUMN)};

    /**
     * The couplet mg columns.
     */
    private Integer[] coupletMGColumns = new Integer[]{Integer.valueOf(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN), Integer.valueOf(MODULE_TABLE_STORE_STATUS_COLUMN)};

    /**
     * The panel1.
     */
    private JPanel panel1 = new JPanel();

    /**
     * The column names.
     */
    private String[] columnNames = new String[]{ApplicationMessages.getString("EditNsmList_dialog.nameColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.ipAddressColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("NsmModuleTable.storeColumn"),
            ApplicationMessages.getString("EditNsmList_dialog.modelColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
            ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
            ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
            ApplicationMessages.getString("EditNsmList_dialog.connectionTypeColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.managerColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.specialManagerColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.raidStatusColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.raidConfigurationColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.softwareVersionColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.diskTypeColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.loggedInColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.managementGroupColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.clusterColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.siteColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.usableSpaceColumn"), //$NON-NLS-1$
            ApplicationMessages.getString("EditNsmList_dialog.rawSpaceColumn") //$NON-NLS-1$ 
    };

    /**
     * The j table_nsm list.
     */
    private LHN_Table jTable_nsmList = new LHN_Table(columnNames, true, this);

    /**
     * Shared list handed to every DialogUtil.autoSelectCoupletNodes call made from the selection
     * listeners in jbInit. This class never reads or writes it itself.
     */
    private ArrayList<Integer> nsmListSelection = new ArrayList<>();

    /**
     * The j button_help.
     */
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("FeatureNotAvailable"); //$NON-NLS-1$

    /**
     * The j label1.
     */
    private JLabel jLabel1 = new JLabel();

    /**
     * The j scroll pane1.
     */
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

    /**
     * The info label.
     */
    private JLabel infoLabel = new JLabel("", IconNames.getIconNames().imgInfoIcon, SwingConstants.LEADING); //$NON-NLS-1$

    /**
     * The fibre channel wwn text.
     */
    String fibreChannelWwnText = ApplicationMessages.getString("new_management_group_panel.fibreChannelWwnInfo"); //$NON-NLS-1$

    /**
     * The fc info text.
     */
    String fcInfoText = new GUI_ErrorDialog().CreateHtmlBrokenString(fibreChannelWwnText, 110, false);

    /**
     * The fibre channel nsm leave text.
     */
    String fibreChannelNSMLeaveText = ApplicationMessages
            .getString("EditNsmList_dialog.fibreChannelLeaveMGInfo"); //$NON-NLS-1$

    /**
     * The fc leave info text.
     */
    String fcLeaveInfoText = new GUI_ErrorDialog().CreateHtmlBrokenString(fibreChannelNSMLeaveText, 110, false);

    /**
     * The selected dev list.
     */
    public ArrayList<String> selectedDevList = new ArrayList<>();

    /**
     * The as single.
     */
    private boolean asSingle = true;

    /**
     * The system id.
     */
    private String SystemId = ""; //$NON-NLS-1$

    /**
     * The list type.
     */
    private int listType = CREATE_MG_LIST;

    /**
     * The NS m_ sn.
     */
    private String NSMSn = null;

    /**
     * The _is cancelled.
     */
    private boolean _isCancelled = false;

    /**
     * The str log in to view.
     */
    private final String strLogInToView = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", //$NON-NLS-1$
            new Object[]{ApplicationMessages.getString("CommonText.LogInToView")}); //$NON-NLS-1$

    /**
     * Creates the_ edit nsm list_dialog.
     *
     * @param parent      the parent
     * @param asSingle    the as single
     * @param sysId       the sys id
     * @param listTypeVal the list type val
     * @return the edits the nsm list_dialog
     */
    public static EditNsmList_dialog Create_EditNsmList_dialog(Component parent, boolean asSingle, String sysId,
                                                               int listTypeVal) {
        // Delegates with an empty extra serial, so the preselection step at the end of jbInit,
        // which needs a non-empty serial, is skipped.
        return Create_EditNsmList_dialog(parent, asSingle, sysId, "", listTypeVal); //$NON-NLS-1$
    }

    /**
     * Creates the_ edit nsm list_dialog.
     *
     * @param parent      the parent
     * @param asSingle    the as single
     * @param sysId       the sys id
     * @param extra_sn    the extra_sn
     * @param listTypeVal the list type val
     * @return the edits the nsm list_dialog
     */
    public static EditNsmList_dialog Create_EditNsmList_dialog(Component parent, boolean asSingle, String sysId,
                                                               String extra_sn, int listTypeVal) {
        // The owner type decides which private constructor runs. Any window that is not a Dialog
        // is cast to Frame, so a parent inside some other kind of Window would raise
        // ClassCastException at this cast.
        Window window = (new GUI_Utilities()).getWindowForComponent(parent);
        if (window instanceof Dialog) {
            return new EditNsmList_dialog((Dialog) window, asSingle, sysId, extra_sn, listTypeVal);
        } else { // assume it's a Frame
            return new EditNsmList_dialog((Frame) window, asSingle, sysId, extra_sn, listTypeVal);
        }
    }

    /**
     * Instantiates a new edits the nsm list_dialog.
     *
     * @param frame   the frame
     * @param asSingle    the as single
     * @param sysId       the sys id
     * @param extra_sn    the extra_sn
     * @param listTypeVal the list type val
     */
    private EditNsmList_dialog(Frame frame, boolean asSingle, String sysId, String extra_sn, int listTypeVal) {
        // Both owner kinds get the title from the same message key, and all setup then happens in
        // initAll.
        super(frame, ApplicationMessages.getString("EditNsmList_dialog.nodeList")); //$NON-NLS-1$
        initAll(asSingle, sysId, extra_sn, listTypeVal);
    }

    /**
     * Instantiates a new edits the nsm list_dialog.
     *
     * @param dialog      the dialog
     * @param asSingle    the as single
     * @param sysId       the sys id
     * @param extra_sn    the extra_sn
     * @param listTypeVal the list type val
     */
    private EditNsmList_dialog(Dialog dialog, boolean asSingle, String sysId, String extra_sn, int listTypeVal) {
        super(dialog, ApplicationMessages.getString("EditNsmList_dialog.nodeList")); //$NON-NLS-1$
        initAll(asSingle, sysId, extra_sn, listTypeVal);
    }

    /**
     * These buttons have no initializer. Under Java's rules, a value assigned to them by a call
     * made during the superclass constructor is kept, whereas a field initializer would run after
     * super returns and replace it.
     */
    private JButton jButton_edit;
    private JButton jButton_cancel;

    /**
     * Initializes the enter and esc behavior.
     */
    @Override
    public void childInitEnterAndEscBehavior() {
        // Both buttons are created here and handed to the superclass for its Enter and Escape
        // handling. jbInit later sets their text and listeners and dereferences them, so this
        // method must have run before initAll, or jbInit fails with a NullPointerException.
        jButton_edit = new JButton();
        jButton_cancel = new JButton();
        parentInitEnterAndEscBehavior(jButton_edit, jButton_cancel);
    }

    /**
     * Inits the_ all.
     *
     * @param asSingle    the as single
     * @param sysId       the sys id
     * @param extra_sn    the extra_sn
     * @param listTypeVal the list type val
     */
    private void initAll(boolean asSingle, String sysId, String extra_sn, int listTypeVal) {
        // The options are stored before jbInit runs, because its filters, button text, listeners
        // and renderers all read these fields.
        try {
            this.asSingle = asSingle;
            this.SystemId = sysId;
            this.NSMSn = extra_sn;
            this.listType = listTypeVal;

            // jbInit returns true on every path, so the dialog is packed, centred and made visible
            // unless jbInit throws. Packing comes before centring so that CenterThisComponent
            // works from the final size.
            if (jbInit()) {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        } catch (Exception e) {
            // Errors go to SCC.DisplayAndWriteException and are not rethrown. The factory
            // therefore still returns the dialog, with selectedDevList empty and isCancelled
            // false.
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Jb init.
     *
     * @return true, if successful
     * @throws Exception the exception
     */
    private boolean jbInit() throws Exception {
        // jbInit lays out the controls and chooses the button text, help ID, prompt and listeners
        // from listType. It then collects the serial numbers to list, adds the rows, and finally
        // decides the initial selection and which columns are hidden. The list types form one long
        // else-if chain, so a value with no branch gets an empty table.
        panel1.setLayout(new GridBagLayout());

        // Example: JOIN_MG_LIST gets the 'continue dot' text only when SystemId is empty. With a
        // non-empty SystemId it matches none of the later tests and falls through to the OK text.
        // JOIN_MG_LIST_TO_MG gets its own text only when SystemId is non-blank after trimming.
        if ((listType == CREATE_MG_LIST)
                || ((listType == JOIN_MG_LIST) && (SystemId.equals(""))) || //$NON-NLS-1$
                (listType == NSMS_BURY) || (listType == APPLY_NSM_LIST) || (listType == EXPORT_NSM_SUPPORT_BUNDLE)
                || listType == JOIN_MG_LIST_FROM_NSM_MENU || listType == JOIN_MG_LIST_FROM_COUPLET_MENU) {
            jButton_edit.setText(ApplicationMessages.getString("EditNsmList_dialog.continueDotButtonText")); //$NON-NLS-1$
        } else if (listType == JOIN_MG_LIST_TO_MG && SystemId != null && SystemId.trim().length() > 0) {
            jButton_edit.setText(ApplicationMessages.getString("EditNsmList_dialog.continueButtonText")); //$NON-NLS-1$
        } else if (listType == LEAVE_MG_LIST || listType == NSMS_LEAVE_THIS_MG || listType == COUPLET_LEAVE_THIS_MG) {
            jButton_edit.setText(ApplicationMessages.getString("EditNsmList_dialog.continueButtonText1")); //$NON-NLS-1$
        } else {
            jButton_edit.setText(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
        }
        // The confirm button goes through the same selection check and result copying as a double
        // click on a row.
        jButton_edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDoubleAction();
            }
        });

        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
        // Cancelling is the only path that sets the cancelled flag.
        jButton_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                b_cancel_actionPerformed(e);
            }
        });

        // The viewport asks for 600 pixels of width, while the columns total 150 + 20 × 100 = 2150
        // pixels with auto-resize off. The table therefore scrolls horizontally inside the pane.
        jScrollPane1.setPreferredSize(new Dimension(600, 205));
        jScrollPane1.getViewport().add(jTable_nsmList);

        getContentPane().add(panel1);
        // Grid layout: row 1 holds the prompt label, which takes the spare width, and the help
        // button at the right. Row 2 holds the table, spanning both columns and taking all spare
        // height. Row 3 holds the info label at half weight. Row 4 holds the confirm button
        // anchored west and the cancel button in a two-column cell anchored east.
        panel1.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jLabel1,
                new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jScrollPane1,
                new GridBagConstraints(0, 2, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 5), 0, 0));
        panel1.add(infoLabel, new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.5D, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jButton_edit, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        panel1.add(jButton_cancel, new GridBagConstraints(0, 4, 2, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

        // The info label stays hidden until showFibreChannelInfo finds a fibre-channel-capable
        // node in the selection. That method toggles it and repacks the dialog.
        infoLabel.setVisible(false);

        // Since the SW Version is a string "8.5.02" we need a special comparator to get
        // them to sort correctly
        jTable_nsmList.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN,
                TableSorter.getSoftwareVersionComparator(false));

        // When asSingle is false, the table keeps whatever selection mode LHN_Table gave it, and
        // doDoubleAction then only requires at least one selected row.
        if (asSingle) {
            jTable_nsmList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        jTable_nsmList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Each column gets its own renderer, each holding its own copy of SystemId. The width
        // expression gives column 0 (the name) 150 pixels and every other column 100.
        for (int i = 0; i < jTable_nsmList.getColumnCount(); i++) {
            jTable_nsmList.getColumnModel().getColumn(i)
                    .setCellRenderer(new nsmIpRenderer(SystemId));
            jTable_nsmList.getColumnModel().getColumn(i).setPreferredWidth(100 + 50 * (i == 0 ? 1 : 0));
        }

        // Only the columns listed here can be hidden by the table. The visibility calls near the
        // end of jbInit hide either all five or just the two store-status columns.
        jTable_nsmList.setHideableColumns(new ArrayList<>(Arrays.asList(hideableColumns)));

        // A click first tries a login for the clicked cell through checkLoggedIn, then refreshes
        // the fibre channel note for the join and leave lists. JOIN_MG_LIST_TO_MG updates the note
        // on clicks, although the first display at the end of jbInit does not include it.
        jTable_nsmList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                checkLoggedIn();
                if (listType == JOIN_MG_LIST || listType == JOIN_MG_LIST_FROM_NSM_MENU
                        || listType == JOIN_MG_LIST_TO_MG) {
                    showFibreChannelInfo(fcInfoText);
                } else if (listType == LEAVE_MG_LIST || listType == NSMS_LEAVE_THIS_MG) {
                    showFibreChannelInfo(fcLeaveInfoText);
                }
            }
        });

        // For these couplet-related lists, each settled selection change goes to
        // DialogUtil.autoSelectCoupletNodes together with the system model looked up here once.
        // Events still marked as adjusting, such as those sent during a drag, are skipped, so the
        // helper runs once per finished change. The model may be null when SystemId has none.
        if (listType == JOIN_MG_LIST_FROM_COUPLET_MENU
                || listType == COUPLET_LEAVE_THIS_MG || listType == LEAVE_MG_LIST) {
            final systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
            jTable_nsmList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    if (!event.getValueIsAdjusting()) {
                        DialogUtil.autoSelectCoupletNodes(sysIdModel, jTable_nsmList, nsmListSelection, event, this);
                    }
                }
            });
        } else if (listType == JOIN_MG_LIST_TO_MG) {
            // Only a group whose model reports isCoupletMG gets automatic couplet selection. A
            // missing model counts as not a couplet group, so no listener is added.
            final systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
            boolean isCoupletMG = false;
            if (systemIdModel != null) {
                isCoupletMG = systemIdModel.isCoupletMG();
            }
            if (isCoupletMG) {
                jTable_nsmList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent event) {
                        if (!event.getValueIsAdjusting()) {
                            // Propagate changes to couplet selection
                            DialogUtil.autoSelectCoupletNodes(systemIdModel, jTable_nsmList, nsmListSelection, event,
                                    this);
                        }
                    }
                });
            }
        } else if (listType == JOIN_MG_LIST) {
            // Unlike the two listeners above, this one passes no system model and also passes the
            // confirm button to the helper.
            jTable_nsmList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    if (!event.getValueIsAdjusting()) {
                        DialogUtil.autoSelectCoupletNodes(null, jTable_nsmList, nsmListSelection, event, this, jButton_edit);
                    }
                }
            });
        }

        // Every branch below appends serial numbers to this list, and its order becomes the
        // initial row order. Null device slots are skipped in each loop rather than ending it.
        ArrayList<String> nsmSerialNumberList = new ArrayList<>();
        // Creating a group offers devices that are outside any management group and are not
        // failover managers.
        if (listType == CREATE_MG_LIST) {
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeForGroup")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupNew"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }
                if (HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                    continue;
                }
                if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber())) {
                    continue;
                }

                // this device is not in a mgmt. group
                nsmSerialNumberList.add(device.getSerialNumber()); // collect the serial
                // numbers
            }
        } else if (listType == APPLY_NSM_LIST) {
            // Copying configuration offers every known device, grouped or not.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeForCopy")); //$NON-NLS-1$
            jButtonHelp.setHelpID("HardwareCopyConfig"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }

                // include all
                nsmSerialNumberList.add(device.getSerialNumber()); // collect the serial
                // numbers
            }
        } else if (listType == LOGOUT_LIST) {
            // Logout offers only devices that report being logged in.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeToLogout")); //$NON-NLS-1$
            jButtonHelp.setHelpID("HardwareLogOut"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }

                if (device.moduleIsLogedIn()) {
                    // this device is logged in
                    nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                    // serial numbers
                }
            }
        } else if (listType == JOIN_MG_LIST) {
            // Unlike CREATE_MG_LIST, failover managers are kept here; only devices already in a
            // management group are dropped.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeToAdd1")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupModuleAdd"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }

                if (HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                    continue;
                }

                // this device is NOT in a mgmt. group
                nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                // serial numbers
            }
        } else if (listType == JOIN_MG_LIST_TO_MG) {
            // Joining a specific group filters ungrouped devices by whether their couplet
            // membership matches that of the target group. A failover manager with the opposite
            // membership is still offered unless the target is a four-store couplet group.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeToAdd1")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupModuleAdd"); //$NON-NLS-1$
            systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
            boolean isCouplet = false;
            int isFourStoreMG = 0;
            if (dataModel != null) {
                isCouplet = dataModel.isCoupletMG();
                if (isCouplet) {
                    // isFourStoreMG is used as a flag. It is 1 only for a couplet group whose
                    // global data lists exactly four stores, and it stays 0 for a non-couplet
                    // group or a missing model.
                    isFourStoreMG = dataModel.getGlobal().getStores().length == 4 ? 1 : 0;
                }
            }

            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }

                if (HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                    continue;
                }

                // Example with a two-store couplet group: a couplet device is added by the first
                // test, while a non-couplet failover manager fails that test and is added by the
                // else-if. With a four-store couplet group, that failover manager is left out.
                if (isCouplet && device.isInCouplet() || !isCouplet && !device.isInCouplet()) {
                    nsmSerialNumberList.add(device.getSerialNumber());
                } else if (isFourStoreMG == 0 && device.isFailoverManager()) {
                    nsmSerialNumberList.add(device.getSerialNumber());
                }
            }
        } else if (listType == JOIN_MG_LIST_FROM_NSM_MENU) {
            // Joining from the node menu offers ungrouped devices that are not in a couplet. The
            // couplet test runs before the group test, but both must pass.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeToAdd1")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupModuleAdd"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }
                if (device.isInCouplet()) {
                    continue;
                }
                // this device is NOT in a mgmt. group
                if (HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                    continue;
                }

                nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                // serial numbers
            }
        } else if (listType == JOIN_MG_LIST_FROM_COUPLET_MENU) {
            // Joining from the couplet menu offers the mirror set: ungrouped devices that are in a
            // couplet.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeToAdd1")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupCoupletAdd"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }
                if (!device.isInCouplet()) {
                    continue;
                }
                // this device is NOT in a mgmt. group
                if (HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                    continue;
                }
                device.getCouplet();

                nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                // serial numbers
            }
        } else if (listType == NSMS_IN_SPECIFIC_MG) {
            // Lists devices whose manager ID equals SystemId. No help ID is set for this list, so
            // the help button keeps the ID it was constructed with.
            jLabel1.setText(ApplicationMessages.getString("EditNsmList_dialog.selectNodeToGather")); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }

                if (device.getDBManagerId().equals(SystemId)) {
                    nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                    // serial numbers
                }
            }
        } else if (listType == LEAVE_MG_LIST) {
            // With a SystemId, leaving lists only grouped devices of that system. Without one, it
            // lists every grouped device, and for a couplet device also the serial of the other
            // store in its couplet, taken from the group's global data.
            jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeToRemove")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupModuleAdd"); //$NON-NLS-1$
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device == null) {
                    continue;
                }

                if (!HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                    continue;
                }

                if (SystemId != null && SystemId.length() > 0) {
                    if (device.getDBManagerId().equals(SystemId)) {
                        nsmSerialNumberList.add(device.getSerialNumber()); // collect
                        // the serial numbers
                    }
                } else {
                    nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                    // serial numbers

                    // For a couplet device, also add the serial number of its peer store.
                    String sysId = device.getDBManagerId();
                    if (device.isInCouplet() && sysId != null && sysId.length() > 0) {
                        // The peer serial comes from the store record rather than from a device,
                        // so it can be listed even when the peer is not among the known devices.
                        // The renderer's store fallback then draws that row.
                        systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
                        if (dataModel != null && dataModel.getGlobal() != null) {
                            CoupletStores store = dataModel.getGlobal()
                                    .getCoupletStoreBySn(device.getSerialNumber());
                            if (store != null) {
                                Store peerStore = store.getOtherStore(device.getSerialNumber());
                                if (peerStore != null) {
                                    nsmSerialNumberList.add(peerStore.getNsmSN().toString());
                                }
                            }
                        }
                    }

                }
            }
        } else if (listType == NSMS_LEAVE_THIS_MG) {
            // When multiple selection is allowed, every device managed by SystemId is listed. In
            // single mode only the extra serial passed by the caller is listed, without checking
            // it against the data model.
            jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeToRemove")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupNSMLeave"); //$NON-NLS-1$
            if (!asSingle) {
                for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                    CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                    if (device == null) {
                        continue;
                    }

                    if (device.getDBManagerId().equals(SystemId)) {
                        nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                        // serial numbers
                    }
                }
            } else {
                nsmSerialNumberList.add(NSMSn);
            }
        } else if (listType == COUPLET_LEAVE_THIS_MG) {
            // When multiple selection is allowed, the caller's serial is listed first, followed by
            // its couplet peer. The peer is taken from the device's Couplet if possible, otherwise
            // from the store data of SystemId. In single mode this branch adds no rows.
            jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeToRemove")); //$NON-NLS-1$
            jButtonHelp.setHelpID("MgtGroupNSMLeave"); //$NON-NLS-1$
            if (!asSingle) {
                nsmSerialNumberList.add(NSMSn);
                // The peer is found through the known device when there is one. If the device is
                // unknown, or its couplet has no other device, the CoupletStores record of
                // SystemId supplies the peer's store serial instead.
                CNUSDevice module = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMSn);
                if (module != null) {
                    Couplet couplet = module.getCouplet();
                    if (couplet != null) {
                        CNUSDevice otherModule = couplet.getOtherDevice(module);
                        if (otherModule != null) {
                            nsmSerialNumberList.add(otherModule.getSerialNumber());
                        } else {
                            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel()
                                    .getSystemIdModel(SystemId);
                            if (systemIdModel != null && systemIdModel.getGlobal() != null) {
                                CoupletStores store = systemIdModel.getGlobal().getCoupletStoreBySn(NSMSn);
                                if (store != null) {
                                    Store peerStore = store.getOtherStore(NSMSn);
                                    if (peerStore != null) {
                                        nsmSerialNumberList.add(peerStore.getNsmSN().toString());
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // Same store-based peer lookup as above, used when the caller's serial has no
                    // device in the data model.
                    systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
                    if (systemIdModel != null && systemIdModel.getGlobal() != null) {
                        CoupletStores store = systemIdModel.getGlobal().getCoupletStoreBySn(NSMSn);
                        if (store != null) {
                            Store peerStore = store.getOtherStore(NSMSn);
                            if (peerStore != null) {
                                nsmSerialNumberList.add(peerStore.getNsmSN().toString());
                            }
                        }
                    }
                }

            }
        } else   // create volume list
            if (listType == CREATE_VOL_LIST) {
                // Volume creation lists every known device with no further filtering.
                jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeForVolumeList")); //$NON-NLS-1$
                jButtonHelp.setHelpID("ServerClusterNew"); //$NON-NLS-1$
                for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                    CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                    if (device == null) {
                        continue;
                    }
                    nsmSerialNumberList.add(device.getSerialNumber()); // collect the serial
                    // numbers
                }
            } else   // new server list
                if (listType == CREATE_AUTH_GRP) {
                    // Authentication group creation also lists every known device.
                    jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeForServer")); //$NON-NLS-1$
                    jButtonHelp.setHelpID("NewServer"); //$NON-NLS-1$
                    for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                        CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                        if (device == null) {
                            continue;
                        }
                        nsmSerialNumberList.add(device.getSerialNumber()); // collect the serial
                        // numbers
                    }
                } else   // add Special Manager *list*
                    if (listType == START_MAN_LIST) {
                        // Starting a manager offers grouped devices that are neither a regular
                        // manager, as judged by isNonVManager, nor a failover manager.
                        jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeToCreateServer")); //$NON-NLS-1$
                        jButtonHelp.setHelpID("MgtGroupStartMgr"); //$NON-NLS-1$
                        for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                            CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                            if (device == null) {
                                continue;
                            }

                            // this device IS in a mgmt. group
                            if (!HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                                continue;
                            }

                            // this device IS NOT a Manager
                            if (HydraDataModel.getOurDataModel().isNonVManager(device.getSerialNumber())) {
                                continue;
                            }

                            // this device IS NOT a Failover Manager
                            if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber())) {
                                continue;
                            }

                            // checks okay
                            nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                            // serial numbers
                        }
                    } else   // delete Special Manager *list*
                        if (listType == STOP_MAN_LIST) {
                            // Stopping a manager is the mirror of the start list: grouped devices
                            // that are regular managers but not failover managers.
                            jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeToStop")); //$NON-NLS-1$
                            jButtonHelp.setHelpID("MgtGroupStopMgr"); //$NON-NLS-1$
                            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                                if (device == null) {
                                    continue;
                                }

                                // this device IS in a mgmt. group
                                if (!HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                                    continue;
                                }

                                // this device IS a Manager
                                if (!HydraDataModel.getOurDataModel().isNonVManager(device.getSerialNumber())) {
                                    continue;
                                }

                                // this device IS NOT a Failover Manager
                                if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber())) {
                                    continue;
                                }

                                // checks okay
                                nsmSerialNumberList.add(device.getSerialNumber()); // collect the
                                // serial numbers
                            }
                        } else   // add Virtual Manager *list*
                            if (listType == START_VMAN_LIST) {
                                // Starting a virtual manager offers grouped devices that are
                                // neither virtual nor failover managers. When SystemId is
                                // non-empty, the list is further limited to devices managed by
                                // that system.
                                jLabel1.setText(ApplicationMessages
                                        .getHtmlString("EditNsmList_dialog.selectNodeToStartVirMgr")); //$NON-NLS-1$
                                jButtonHelp.setHelpID("MgtGroupStartVirtMgr"); //$NON-NLS-1$
                                for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                                    CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                                    if (device == null) {
                                        continue;
                                    }

                                    // this device IS in a mgmt. group
                                    if (!HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                                        continue;
                                    }

                                    // this device IS NOT a Virtual Manager
                                    if (HydraDataModel.getOurDataModel().isVirtualManager(device.getSerialNumber())) {
                                        continue;
                                    }

                                    // this device IS NOT a Failover Manager
                                    if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber())) {
                                        continue;
                                    }

                                    // checks okay
                                    if ((SystemId != null) && (!SystemId.equals(""))) //$NON-NLS-1$
                                    {
                                        if (device.getDBManagerId().equals(SystemId)) {
                                            nsmSerialNumberList.add(device.getSerialNumber());
                                        }
                                    } else {
                                        nsmSerialNumberList.add(device.getSerialNumber());


                                    }

                                }
                            } else   // delete Virtual Manager *list*
                                if (listType == STOP_VMAN_LIST) {
                                    // Stopping a virtual manager offers grouped devices that are
                                    // virtual managers and not failover managers, limited to
                                    // SystemId when one is given.
                                    jLabel1.setText(ApplicationMessages
                                            .getHtmlString("EditNsmList_dialog.selectNodeToStopVirMgr")); //$NON-NLS-1$
                                    jButtonHelp.setHelpID("MgtGroupStopVirtMgr"); //$NON-NLS-1$
                                    for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                                        CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                                        if (device == null) {
                                            continue;
                                        }

                                        // this device IS in a mgmt. group
                                        if (!HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                                            continue;
                                        }

                                        // this device IS a Virtual Manager
                                        if (!HydraDataModel.getOurDataModel().isVirtualManager(device.getSerialNumber())) {
                                            continue;
                                        }

                                        // this device IS NOT a Failover Manager
                                        if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber())) {
                                            continue;
                                        }

                                        // checks okay
                                        if ((SystemId != null) && (!SystemId.equals(""))) //$NON-NLS-1$
                                        {
                                            if (device.getDBManagerId().equals(SystemId)) {
                                                nsmSerialNumberList.add(device.getSerialNumber());
                                            }
                                        } else {
                                            nsmSerialNumberList.add(device.getSerialNumber());
                                        }
                                    }
                                } else   // repair NSM list
                                    if (listType == NSMS_BURY) {
                                        // Repair lists grouped devices other than failover
                                        // managers.
                                        jButtonHelp.setHelpID("RepairHardwareConfirm"); //$NON-NLS-1$
                                        jLabel1.setText(ApplicationMessages.getHtmlString("EditNsmList_dialog.selectNodeToRepair")); //$NON-NLS-1$
                                        for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); ++i) {
                                            CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                                            if (device == null) {
                                                continue;
                                            }

                                            if (!HydraDataModel.getOurDataModel().isInManagementGroup(device.getSerialNumber())) {
                                                continue;
                                            }

                                            if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber())) {
                                                continue;
                                            }

                                            nsmSerialNumberList.add(device.getSerialNumber());
                                        }
                                    } else   // export support bundle list
                                        if (listType == EXPORT_NSM_SUPPORT_BUNDLE) {
                                            // Exporting support bundles lists every known device.
                                            jButtonHelp.setHelpID("ExportSupportBundles"); //$NON-NLS-1$
                                            jLabel1.setText(ApplicationMessages.getString(
                                                    "EditNsmList_dialog.selectNodeToExportSupportBundle")); //$NON-NLS-1$
                                            for (int i = 0; i < HydraDataModel.getOurDataModel()
                                                    .GetNumberOfDevices(); ++i) {
                                                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                                                if (device == null) {
                                                    continue;
                                                }

                                                // include all
                                                nsmSerialNumberList
                                                        .add(device.getSerialNumber()); // collect the serial numbers
                                            }
                                        }

        // Both flags start true, meaning "hide". Any couplet device in the list clears
        // columsHidden, and a couplet device that is also in a management group clears
        // coupletMGhidden too.
        boolean columsHidden = true;
        boolean coupletMGhidden = true;
        // add the serial numbers from our ArrayList to the table
        for (int i = 0; i < nsmSerialNumberList.size(); ++i) {
            String serial = nsmSerialNumberList.get(i);
            // The serial is copied into all 21 cells; the renderer derives each column's text from
            // it. Sorting therefore compares serials except where a comparator is set, as for the
            // software version column.
            String[] row = new String[]{serial, serial, serial, serial, serial, serial, serial, serial, serial, serial,
                    serial, serial, serial, serial, serial, serial, serial, serial, serial, serial, serial};
            ((DefaultTableModel) jTable_nsmList.getModel()).addRow(row);

            CNUSDevice mod = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
            SpaceAndTierUtilities.getRawSpace(this, mod);

            if (mod != null) {
                // Devices missing from the data model, such as peer stores added by serial, never
                // change the flags here.
                if (mod.isInCouplet()) {
                    columsHidden = false;
                    if (HydraDataModel.getOurDataModel().isInManagementGroup(mod.getSerialNumber())) {
                        coupletMGhidden = false;
                    }
                }
                // The RAID type is read once for every known device in the list; any exception is
                // swallowed so that a device without disk data still gets its row.
                try {
                    mod.getHDR_StoragePanel(this).getRaidType();
                } catch (Exception e) {
                    // disk information is optional here
                }
            }
        }

        // Set the selected rows
        if (NSMSn != null && NSMSn.length() > 0) {
            // A known device's row is selected by a case-insensitive match on the name column,
            // which holds the serial. Selecting it fires the selection listeners, so couplet
            // auto-selection can extend the selection before the dialog is shown.
            if (HydraDataModel.getOurDataModel().GetDeviceBySN(NSMSn) != null) {
                int selectedRow = -1;
                for (int i = 0; i < jTable_nsmList.getRowCount(); ++i) {
                    String curRowSn = (String) jTable_nsmList.getValueAt(i, MODULE_TABLE_NAME_COLUMN);
                    if (NSMSn.equalsIgnoreCase(curRowSn)) {
                        selectedRow = i;
                        break;
                    }
                }

                if (selectedRow >= 0) {
                    jTable_nsmList.setRowSelectionInterval(selectedRow, selectedRow);
                }
            } else {
                // When the caller's serial has no device but SystemId belongs to a couplet group,
                // all couplet columns are kept visible, because the listed rows come from that
                // group's store data.
                systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
                if (systemIdModel != null && systemIdModel.getGlobal() != null
                        && systemIdModel.getGlobal().isCoupletMG()) {
                    columsHidden = false;
                    coupletMGhidden = false;
                }
            }
        }

        // Outcomes: no couplet device in the list hides all five hideable columns. Couplet devices
        // that are all outside a group hide only the two store-status columns. Otherwise nothing
        // is hidden.
        if (columsHidden) {
            jTable_nsmList.changeHideableColumnsVisibility(columsHidden,
                    new ArrayList<>(Arrays.asList(hideableColumns)));
        } else if (coupletMGhidden) {
            jTable_nsmList.changeHideableColumnsVisibility(coupletMGhidden,
                    new ArrayList<>(Arrays.asList(coupletMGColumns)));
        }
        // The fibre channel note is evaluated once against the initial selection. Before this
        // point the selection is empty or holds only the preselected row.
        if (listType == JOIN_MG_LIST || listType == JOIN_MG_LIST_FROM_NSM_MENU) {
            showFibreChannelInfo(fcInfoText);
        } else if (listType == LEAVE_MG_LIST || listType == NSMS_LEAVE_THIS_MG) {
            showFibreChannelInfo(fcLeaveInfoText);
        }

        return true;

    }

    /**
     * Checks if is management group o k.
     *
     * @param mod the mod
     * @return true, if is management group o k
     */
    private boolean isManagementGroupOK(CNUSDevice mod) {
        // isManagementGroupOK yields false for a null device and for a grouped device whose system
        // model already has global data. It yields true when the device is ungrouped, or when its
        // system model or that model's global data is absent. checkLoggedIn only attempts a login
        // when this is true.
        if (mod != null) {
            if (mod.isInManagementGroup()) {
                systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(mod.getDBManagerId());
                if (sysId != null) {
                    if (sysId.getGlobal() != null) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Check logged in.
     */
    private void checkLoggedIn() {
        // Acts only when exactly one row is selected, so multi-row clicks never trigger a login.
        // The serial is read from the clicked column; because every cell holds the serial, any
        // column gives the same value.
        int rows[] = jTable_nsmList.getSelectedRows();
        if (rows.length != 1) {
            return;
        }
        int row = jTable_nsmList.getSelectedRow();
        int col = jTable_nsmList.getSelectedColumn();

        // get the serialNumber from the table
        String serialNumber = (String) ((DefaultTableModel) jTable_nsmList.getModel()).getValueAt(
                row,
                col);
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
        String systemId = dev != null ? dev.getDBManagerId() : null;

        // Clicks on the name, IP address and management group columns never log in; those cells
        // show plain data. Every other column can show the underlined log-in-to-view text that
        // this click acts on.
        if (col != MODULE_TABLE_NAME_COLUMN && col != MODULE_TABLE_IP_ADDRESS_COLUMN
                && col != MODULE_TABLE_MANAGEMENT_GROUP_COLUMN) {
            if (isManagementGroupOK(dev)) {
                if (dev != null) {
                    // A device with the NO_SYSTEM_ID marker is logged into directly by serial;
                    // otherwise the whole system is logged into by its ID. Raw space is then read
                    // again so the table can show it once the login has taken effect.
                    if (systemId.equals("NO_SYSTEM_ID")) {

                        // not in a mgmt. group... host login
                        dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNumber, this);
                    } else {
                        // in a mgmt. group, so log into group
                        dataBaseActions.getdataBaseActions().loginToSystem(systemId, this);
                    }

                    // Get raw space now that we've attempted to log in.
                    SpaceAndTierUtilities.getRawSpace(this, dev);
                }
            }
        }
    }

    /**
     * Show fibre channel info.
     *
     * @param text the text
     */
    private void showFibreChannelInfo(String text) {
        // set the info text field if the selection includes an fibre channel(FC) device
        boolean foundFC = false;
        // Stops at the first selected row whose device is fibre-channel capable. With no selection
        // the loop does nothing and the note is hidden.
        int[] rows = jTable_nsmList.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            String sn = jTable_nsmList.getValueAt(rows[i], MODULE_TABLE_NAME_COLUMN).toString();
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
            if (device != null && device.isFibreChannelCapable()) {
                foundFC = true;
                break;
            }
        }

        // only show the info if the selected group supports it
        boolean is100Capable = true;
        // When SystemId has no model or no global data, the group counts as capable, so the note
        // depends on the selected devices alone.
        systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
        if (sysId != null && sysId.getGlobal() != null) {
            is100Capable = sysId.getGlobal().canDo100Stuff();
        }

        // rows[0] is safe here, because foundFC can only be true after at least one selected row
        // was read. Repacking can change the viewport, hence the scroll back to the first selected
        // row.
        if (foundFC & is100Capable) {
            infoLabel.setText(text);
            infoLabel.setVisible(true);
            pack();
            // keep the first selected row visible
            Rectangle rect = jTable_nsmList.getCellRect(rows[0], 0, true);
            jTable_nsmList.scrollRectToVisible(rect);
        } else {
            infoLabel.setVisible(false);
        }

    }

    @Override
    public void doDoubleAction() {
        // double click means the confirm OK
        int[] selectedRows;
        // In single mode exactly one row is required; otherwise at least one. Both failures show a
        // warning and leave the dialog open with the previous result untouched.
        selectedRows = jTable_nsmList.getSelectedRows();
        if (asSingle) {
            if ((selectedRows == null)
                    || (selectedRows.length != 1)) {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                        ApplicationMessages.getString("EditNsmList_dialog.selectNode"), //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
        } else {
            if ((selectedRows == null) || (selectedRows.length < 1)) {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                        ApplicationMessages.getString("EditNsmList_dialog.selectMoreNodes"), //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        // Cleared first so that the result reflects only this confirmation. Values come from
        // getValueAt with view indexes, so they stay correct after the table has been sorted.
        selectedDevList.clear();
        for (int i = 0; i < selectedRows.length; ++i) {
            selectedDevList.add(jTable_nsmList.getValueAt(selectedRows[i], MODULE_TABLE_NAME_COLUMN).toString());
        }

        dispose();
    }

    /**
     * Gets the checks if is cancelled.
     *
     * @return the checks if is cancelled
     */
    public boolean isCancelled() {
        // Only b_cancel_actionPerformed sets this flag. Closing the dialog any other way, or
        // confirming, leaves it false.
        return _isCancelled;
    }

    /**
     * B_cancel_action performed.
     *
     * @param e the e
     */
    public void b_cancel_actionPerformed(ActionEvent e) {
        // Clearing the list makes cancel and an empty result indistinguishable by list contents
        // alone, so callers check this flag.
        _isCancelled = true;
        selectedDevList.clear();
        dispose();
    }

    /**
     * The Class nsmIpRenderer.
     */
    private class nsmIpRenderer extends DefaultHtmlTableCellRenderer {

        /**
         * The Constant serialVersionUID.
         */
        private static final long serialVersionUID = 3648927982440242244L;
        /**
         * Starts as the dialog's SystemId. For a serial with no device, an empty value is replaced
         * by the first system whose global data holds a primary store for that serial, and later
         * cells drawn by this renderer then look only in that system.
         */
        private String sysId = "";

        public nsmIpRenderer(String sysId) {
            this.sysId = sysId;
        }

        /**
         * Gets the table cell renderer component.
         *
         * @param table      the table
         * @param value      the value
         * @param isSelected the is selected
         * @param hasFocus   the has focus
         * @param rowNum     the row num
         * @param colNum     the col num
         * @return the table cell renderer component
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int rowNum, int colNum) {

            // The HTML-capable superclass prepares the label, and this method then replaces its
            // text from the cell's serial and the column index. It returns early for a null cell,
            // leaving the superclass output unchanged.
            JLabel comp = (JLabel) super.getTableCellRendererComponent(
                    table,
                    value,
                    isSelected,
                    hasFocus,
                    rowNum,
                    colNum);

            if (value == null) {
                return comp;
            }

            // The foreground is reset first, so that only the branches below that set the
            // hyperlink colour, for not-logged-in cells, draw in it.
            comp.setForeground(Color.BLACK);

            String serialNumberString = (String) value;

            // Set default text for multiple input types
            String text = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$

            // The icon is looked up by serial for the name column even when the serial has no
            // device.
            if (colNum == MODULE_TABLE_NAME_COLUMN) {
                // set the icon for the module's model
                comp.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(serialNumberString));
            }

            // Known devices are drawn from device data. Columns that need a login show the
            // underlined log-in-to-view text in the table's hyperlink colour, which checkLoggedIn
            // acts on when clicked.
            CNUSDevice mod = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumberString);
            if (mod != null) {
                if (colNum == MODULE_TABLE_NAME_COLUMN) {
                    text = mod.getHostname();
                } else if (colNum == MODULE_TABLE_IP_ADDRESS_COLUMN) {
                    text = mod.getConnectionAddress();
                } else if (colNum == MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN) {
                    text = CoupletUtilities.getBackupStoreString(mod.getDBManagerId(), mod.getSerialNumber());
                } else if (colNum == MODULE_TABLE_STORE_STATUS_COLUMN) {
                    text = CoupletUtilities.getStoreString(mod.getDBManagerId(), mod.getSerialNumber());
                } else if (colNum == MODULE_TABLE_MODEL_COLUMN) {
                    // The model, connection type, software version and similar columns need a
                    // logged-in device; otherwise the cell becomes a login link.
                    if (mod.moduleIsLogedIn()) {
                        text = mod.getDisplayMarketingModelName();
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_COUPLET_NAME_COLUMN) {
                    if (mod.getCouplet() != null) {
                        text = mod.getCoupletName();
                    } else {
                        text = "";
                    }
                } else if (colNum == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN) {
                    text = CoupletUtilities.getPeerDeviceName(mod);
                } else if (colNum == MODULE_TABLE_ASSOCIATED_IP_COLUMN) {
                    text = CoupletUtilities.getPeerDeviceIP(mod);
                } else if (colNum == MODULE_TABLE_CONNECTION_TYPE) {
                    if (mod.moduleIsLogedIn()) {
                        text = mod.getConnectionType();
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_MANAGER_COLUMN) {
                    // Manager status comes from the system model by serial and manager ID. The
                    // null assignment below makes a status with no visible text, once HTML is
                    // removed, display as a blank cell.
                    if (mod.moduleIsLogedIn()) {

                        // get the management group state from the DP
                        StringAndColor mgrStatus = systemIdDataModel.getManagerStatusString(mod.getSerialNumber(),
                                false /* don't stipplify icon */, mod.getDBManagerId());

                        // TODO fix this kludge, the string should always be non-null
                        text = mgrStatus.getStr();

                        // convert empty strings to null so the cell displays an empty string
                        text = GUI_ErrorDialog.removeHtmlFormatting(text != null ? text : "")
                                .trim()
                                .length() == 0 ? null
                                : text;
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }

                } else if (colNum == MODULE_TABLE_SPECIAL_MANAGER_COLUMN) {

                    // For a failover manager the manager status is shown, and otherwise the
                    // virtual manager status. A "normal" or "yes" status is replaced by the
                    // failover or virtual label, so the cell names the role instead of a generic
                    // state.
                    if (mod.moduleIsLogedIn()) {
                        if (HydraDataModel.getOurDataModel().isFailoverManager(mod.getSerialNumber())) {
                            // get the management group state from the DP
                            StringAndColor mgrStatus = systemIdDataModel.getManagerStatusString(mod.getSerialNumber(),
                                    false /* don't stipplify icon */, mod.getDBManagerId());

                            if (mgrStatus.getStr().trim().equalsIgnoreCase(systemIdDataModel.NORMAL)
                                    || mgrStatus.getStr().trim().equalsIgnoreCase(systemIdDataModel.YES)) {
                                mgrStatus = new StringAndColor(ApplicationMessages.getString("nsmIpRenderer.Failover")); //$NON-NLS-1$
                            }

                            // TODO fix this kludge, the string should always be non-null
                            text = mgrStatus.getStr();

                            // convert empty strings to null so the cell displays an empty string
                            text = GUI_ErrorDialog.removeHtmlFormatting(text != null ? text : "")
                                    .trim()
                                    .length() == 0 ? null
                                    : text;
                        } else {
                            // get the management group state from the DP
                            StringAndColor mgrStatus = systemIdDataModel
                                    .getVirtualManagerStatusString(mod.getSerialNumber(),
                                            false /* don't stipplify icon */, mod.getDBManagerId());

                            if (mgrStatus.getStr().trim().equalsIgnoreCase(systemIdDataModel.NORMAL)
                                    || mgrStatus.getStr().trim().equalsIgnoreCase(systemIdDataModel.YES)) {
                                mgrStatus = new StringAndColor(ApplicationMessages.getString("nsmIpRenderer.Virtual")); //$NON-NLS-1$
                            }

                            // TODO fix this kludge, the string should always be non-null
                            text = mgrStatus.getStr();

                            // convert empty strings to null so the cell displays an empty string
                            text = GUI_ErrorDialog.removeHtmlFormatting(text != null ? text : "")
                                    .trim()
                                    .length() == 0 ? null
                                    : text;
                        }
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_RAID_STATUS_COLUMN) {
                    // Failover managers show a blank RAID status and configuration; other
                    // logged-in devices show their display strings.
                    if (mod.moduleIsLogedIn()) {
                        if (!mod.isFailoverManager()) {
                            text = mod.getRAIDStatus().getDisplayString();
                        } else {
                            text = ""; //$NON-NLS-1$
                        }
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }

                } else if (colNum == MODULE_TABLE_RAID_CONFIGURATION_COLUMN) {
                    if (mod.moduleIsLogedIn()) {
                        if (!mod.isFailoverManager()) {
                            text = mod.getRAIDConfig().GetDisplayString();
                        } else {
                            text = ""; //$NON-NLS-1$
                        }
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_SOFTWARE_VERSION_COLUMN) {
                    if (mod.moduleIsLogedIn()) {
                        text = mod.getNsmSoftwareVersion();
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_DISK_TYPE_COLUMN) {
                    // A failover manager keeps the "not applicable" default whether or not it is
                    // logged in. Only other devices get the disk type or the login link.
                    if (mod.moduleIsLogedIn()) {
                        if (!mod.isFailoverManager()) {
                            text = mod.getHDR_StoragePanel(this).getRaidType();
                        }
                    } else {
                        if (!mod.isFailoverManager()) {
                            comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                            text = strLogInToView;
                        }
                    }
                } else if (colNum == MODULE_TABLE_LOGGED_IN_COLUMN) {
                    // The not-logged-in text is built inline with its own message key rather than
                    // reusing strLogInToView.
                    if (mod.moduleIsLogedIn()) {
                        text = ApplicationMessages.getString("CommonText.Yes"); //$NON-NLS-1$
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = UserLocaleMessageFormat.format(
                                "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", //$NON-NLS-1$
                                new Object[]{
                                        ApplicationMessages.getString("nsmIpRenderer.notLoggedIn")}); //$NON-NLS-1$
                    }
                } else if (colNum == MODULE_TABLE_MANAGEMENT_GROUP_COLUMN) {
                    // Ungrouped devices get null, which shows as an empty cell.
                    if (mod.isInManagementGroup()) {
                        text = mod.getDBManagerId();
                    } else {
                        text = null;
                    }
                } else if (colNum == MODULE_TABLE_CLUSTER_COLUMN) {
                    // Searches each cluster's stores for the one whose node serial matches this
                    // device; the labelled break stops both loops at the first match. With no
                    // match, or no global data, the cell stays empty rather than "not applicable".
                    if (mod.moduleIsLogedIn()) {
                        if (!mod.isFailoverManager()) {
                            // Find cluster associated with NSM.
                            text = ""; //$NON-NLS-1$
                            systemIdDataModel dataModel = HydraDataModel.getOurDataModel()
                                    .getSystemIdModel(mod.getDBManagerId());
                            if (dataModel != null && dataModel.getGlobal() != null) {
                                Cluster[] clusters = dataModel.getGlobal().getClusters();
                                if (clusters != null) {
                                    clusterSearch:
                                    for (Cluster cluster : clusters) {
                                        for (Cluster.Store store : cluster.getStores()) {
                                            if (dataModel.getGlobal().getStore(store.getStore()).getNsmSN()
                                                    .toString().equals(mod.getSerialNumber())) {
                                                text = cluster.getNameIdName().toString();
                                                break clusterSearch;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_SITE_COLUMN) {
                    // A grouped device without a site shows an italic "unassigned" text; an
                    // ungrouped device shows an empty cell.
                    if (mod.moduleIsLogedIn()) {
                        if (mod.isInManagementGroup()) {
                            Site site = mod.getSite(true);

                            if (site != null) {
                                text = site.getSiteName();
                            } else {
                                text = UserLocaleMessageFormat.format(
                                        "<html><i>{0}</i></html>", //$NON-NLS-1$
                                        new Object[]{ApplicationMessages.getString(
                                                "nsmIpRenderer.Unassigned")}); //$NON-NLS-1$
                            }
                        } else {
                            text = ""; //$NON-NLS-1$
                        }
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_USABLE_SPACE_COLUMN) {
                    // First tries the group's stores for this serial; any found replace the
                    // default with their usable space by tier. The later steps run only while the
                    // text is still the "not applicable" default.
                    systemIdDataModel dataModel = HydraDataModel.getOurDataModel()
                            .getSystemIdModel(mod.getDBManagerId());
                    if (dataModel != null && dataModel.getGlobal() != null) {
                        Store[] stores = new Store[0];
                        // Get the stores assigned to 'mod'
                        stores = dataModel.getGlobal().getFirstOrInLayoutStoresBySn(mod.getSerialNumber());
                        if (stores.length > 0) {
                            text = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(stores, dataModel);
                        }
                    }
                    // Fallback for a logged-in device that is not a failover manager, where the
                    // stores gave no answer. A RAID configuration of "None" asks the user to
                    // configure RAID; a capable software version shows the device's own usable
                    // pages plus its tier string; any other version computes pages through
                    // new_volume_panel for this one serial.
                    if (text.equals(ApplicationMessages.getString("CommonText.notApplicable")) //$NON-NLS-1$
                            && mod.moduleIsLogedIn() && !mod.isFailoverManager()) {
                        if (mod.getRAIDConfig().GetHydraString().equals("None")) { //$NON-NLS-1$
                            text = ApplicationMessages.getString("nsmIpRenderer.configureRaid"); //$NON-NLS-1$
                        } else if (new HardwareVersion().isHardwareVersion110Capable(mod.getNsmSoftwareVersion())) {
                            // Pages are converted to the largest fitting unit by UnitConversion;
                            // the tier string is appended after a space only when it is non-empty.
                            long numPages = SpaceAndTierUtilities.getNsmUsablePages(this, mod);
                            text = new UnitConversion().fromPagesToLargestUnits(numPages).toString();
                            String usableSpaceByTierString = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(this,
                                    mod);
                            text = usableSpaceByTierString == null || usableSpaceByTierString.equals("") //$NON-NLS-1$
                                    ? text
                                    : text + " " + usableSpaceByTierString; //$NON-NLS-1$
                        } else {
                            ArrayList<String> selectedSerialNumberList = new ArrayList<>();
                            selectedSerialNumberList.add(mod.getSerialNumber());
                            long numPages = new_volume_panel.calcMaxPages(this, 1, selectedSerialNumberList);
                            text = new UnitConversion().fromPagesToLargestUnits(numPages).toString();
                        }
                    }
                    // Anything still "not applicable" at this point, for a device other than a
                    // failover manager, becomes the login link. A logged-out, ungrouped device
                    // therefore ends here.
                    if (text.equals(ApplicationMessages.getString("CommonText.notApplicable")) //$NON-NLS-1$
                            && !mod.isFailoverManager()) {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                } else if (colNum == MODULE_TABLE_RAW_SPACE_COLUMN) {
                    if (mod != null && mod.moduleIsLogedIn()) {
                        double rawSpaceBytes = SpaceAndTierUtilities.getRawSpace(this, mod);
                        // Double.compare treats NaN as equal to NaN, so this test is false exactly
                        // when getRawSpace returned NaN. That case shows an empty cell instead of
                        // a converted size.
                        if (Double.compare(rawSpaceBytes, Double.NaN) != 0) {
                            text = new UnitConversion().fromBytesToLargestUnits(rawSpaceBytes, null).toString();
                            String rawSpaceByTierString = SpaceAndTierUtilities
                                    .getRawSpaceByTierString(this, mod);
                            if (!StringUtils.isEmpty(rawSpaceByTierString)) {
                                text += " " + rawSpaceByTierString; //$NON-NLS-1$
                            }
                        } else {
                            text = ""; //$NON-NLS-1$
                        }
                    } else {
                        comp.setForeground(((LHN_Table) table).getHyperlinkColor(rowNum, colNum));
                        text = strLogInToView;
                    }
                }
            } else {
                // The serial has no device, for example a couplet peer added from store data. Its
                // primary store is searched for in the renderer's system or, when that is empty,
                // across every system in turn.
                Store store = null;
                if ((sysId == null) || (sysId.length() <= 0)) {
                    Iterator i = HydraDataModel.getOurDataModel().getSystemIdList().iterator();
                    while (i.hasNext()) {
                        String nextId = (String) i.next();
                        systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(nextId);
                        if (dataModel != null && dataModel.getGlobal() != null) {
                            store = dataModel.getGlobal().getPrimaryStoreBySn(serialNumberString);
                            if (store != null) {
                                // Remembering the system ID makes this renderer's later cells use
                                // the direct lookup in the else branch below.
                                sysId = dataModel.getSystemID();
                                break;
                            }
                        }
                    }
                } else {
                    systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
                    if (dataModel != null) {
                        store = dataModel.getGlobal().getPrimaryStoreBySn(serialNumberString);
                    }
                }

                // Without a matching store, the cell keeps the "not applicable" default. The name
                // and IP columns both show the store address, and the couplet columns are computed
                // from the serial and system ID, with the null device passed through.
                if (store != null) {
                    if (colNum == MODULE_TABLE_NAME_COLUMN) {
                        text = store.getStoreAddress();
                    } else if (colNum == MODULE_TABLE_IP_ADDRESS_COLUMN) {
                        text = store.getStoreAddress();
                    } else if (colNum == MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN) {
                        text = CoupletUtilities.getBackupStoreString(sysId, store.getNsmSN().toString());
                    } else if (colNum == MODULE_TABLE_STORE_STATUS_COLUMN) {
                        text = CoupletUtilities.getStoreString(sysId, store.getNsmSN().toString());
                    } else if (colNum == MODULE_TABLE_MODEL_COLUMN) {
                        text = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
                    } else if (colNum == MODULE_TABLE_COUPLET_NAME_COLUMN) {
                        text = CoupletUtilities.getCoupletName(serialNumberString, sysId, true);
                    } else if (colNum == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN) {
                        text = CoupletUtilities.getAssociatedString(mod, sysId, serialNumberString, true);
                    } else if (colNum == MODULE_TABLE_ASSOCIATED_IP_COLUMN) {
                        text = CoupletUtilities.getAssociatedString(mod, sysId, serialNumberString, false);
                    }
                }
            }
            // A null text from the manager or group branches leaves the label empty.
            comp.setText(text);

            return comp;
        }
    }

}
