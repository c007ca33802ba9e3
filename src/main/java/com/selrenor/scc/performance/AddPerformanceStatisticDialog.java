/*
 * Builds and shows a dialog where the user picks performance objects from a tree, sees the
 * statistics those objects offer in a list, and moves statistics into a table of chosen ones. Any
 * tree selection change calls populateStatsList, which rebuilds the list from the selected nodes
 * and leaves out pairs already in the table; every add or remove refreshes the list and the button
 * states the same way. A custom tree selection model runs each proposed selection through
 * SelectionStateMachine, which accepts only compatible kinds of node and widens the selection to
 * children of chosen parents and parents of fully chosen children. OK copies the table rows into
 * the result list and closes; Apply, shown only in graphed mode, copies them and hands them to the
 * data model while the dialog stays open. Adding is refused with a warning when the table would
 * pass the statistics limit preference.
 */
package com.selrenor.scc.performance;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.prefs.CmcPerformanceMonitorPreference;
import com.selrenor.scc.prefs.PreferenceService;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Dialog for choosing the performance statistics to show, laid out for graphed
 * and non graphed statistics.
 */
public class AddPerformanceStatisticDialog extends CancelOpOnClose_dialog{
    
    private static final long serialVersionUID = -3561770095505713172L;

    private LhnHelpBtn jButtonHelp;

    /**
     * Static so it can be passed to the superclass constructor, which runs before any instance
     * field of this class is set.
     */
    private static final String strTITLE = ApplicationMessages.getString("AddPerformanceStatisticDialog.addStatisticsTitle");
    
    // standard labels, buttons, etc,
    private static final String str_INSTRUCTIONS = ApplicationMessages.getHtmlString("AddPerformanceStatisticDialog.instructions");
    
    private static final String str_SELECT_STATISTICS = ApplicationMessages.getString("AddPerformanceStatisticDialog.selectStatistics");
    
    private static final String str_PERFORMANCE_OBJECT = ApplicationMessages.getString("AddPerformanceStatisticDialog.selectObject");
    
    private static final String str_SELECT_STATISTICS_2 = ApplicationMessages.getString("AddPerformanceStatisticDialog.selectStatistics2");
    
    /**
     * Texts of the servers, connected volumes and systems group nodes of the object tree, returned
     * by their getText overrides.
     */
    private static final String str_ALL_SERVERS = ApplicationMessages.getString("AddPerformanceStatisticDialog.serversLabel");
    
    private static final String str_ALL_VOLUMES = ApplicationMessages.getString("AddPerformanceStatisticDialog.connectedVolumesAndSnapshotsLabel");
    
    private static final String str_ALL_MODULES = ApplicationMessages.getString("AddPerformanceStatisticDialog.systemsLabel");
    
    private static final String str_APPLY = ApplicationMessages.getString("CommonText.Apply");

    private JLabel lblInstructions = new JLabel(str_INSTRUCTIONS);

    private JPanel selectedPanel = new JPanel();

    private TitledBorder selectedBorder = new TitledBorder(str_SELECT_STATISTICS);

    private LHN_Label_Highlight lblPerformanceObject = new LHN_Label_Highlight(str_PERFORMANCE_OBJECT);

    /**
     * Its model is replaced in initObjectsList by one rooted at a hidden RootNode, and its
     * selection model by the restricted one built there.
     */
    private JTree objectTree = new JTree();

    private LHN_ScrollPane jScrollPane1_objects = new LHN_ScrollPane();

    /**
     * Created in initObjectStatsList; its model is always a DefaultListModel of
     * PsiPerfObjectCoupling entries, which populateStatsList, the add buttons and the counting
     * methods cast to.
     */
    private LHN_List jList_objectStats;

    private LHN_ScrollPane jScrollPane1_objectStats = new LHN_ScrollPane();

    /**
     * Created in initAddedStatsTable; each row holds one PerformanceStatistic in both columns, and
     * taking a row out is what lets populateStatsList offer its statistic again.
     */
    private LHN_Table _addedStatsTable;

    /**
     * Headers of the two columns of the added table; both columns are filled with the same
     * statistic object.
     */
    private static final String[] columnNames = new String[] {
            ApplicationMessages.getString("AddPerformanceStatisticDialog.nameColumn"),
            ApplicationMessages.getString("AddPerformanceStatisticDialog.statisticColumn")
    };

    private LHN_ScrollPane jScrollPane1_addedStats = new LHN_ScrollPane();

    /**
     * Laid out only when _useApply is set, but checkEnableButtons keeps its enabled state up to
     * date in both modes.
     */
    private JButton _btnApplyButton = new JButton(str_APPLY);
    
    /**
     * btnOK and btnCancel are assigned only in childInitEnterAndEscBehavior, while jbInit adds
     * them to the layout and attaches listeners, so that method must have run before jbInit.
     */
    private JButton btnOK;

    private JButton btnCancel;

    /**
     * Source of the tree's cluster, server and module objects, of the starting statistics in
     * graphed mode, and the receiver of Apply's result.
     */
    private PerfDataModel _dataModel;

    /**
     * A single list reused for the whole life of the dialog: updateAddedStats clears and refills
     * it, and getAddedStatistics hands out this same list.
     */
    private ArrayList<PerformanceStatistic> _addedStatistics = new ArrayList<PerformanceStatistic>();

    /**
     * Graphed mode: the table starts from the data model, Apply is shown, and every
     * PerformanceStatistic built here gets this flag.
     */
    private boolean _isGraphedSaveSamples = false;

    // statistics shown when the dialog is not for graphed statistics;
    // graphed statistics are taken from _dataModel.getAllStats()
    private ArrayList<PerformanceStatistic> _statistics = null;

    // graphed statistics get the Apply button
    private boolean _useApply;

    // set when the OK button closed the dialog
    private boolean okPressed = false;
    
    private JButton addAllButton = new JButton(ApplicationMessages.getString("AddPerformanceStatisticDialog.addAllButtonText"));

    private JButton addButton = new JButton(
            ApplicationMessages.getString("AddPerformanceStatisticDialog.addButtonText"));

    private JButton removeButton = new JButton(ApplicationMessages
            .getString("AddPerformanceStatisticDialog.removeButtonText"));

    private JButton removeAllButton = new JButton(ApplicationMessages
            .getString("AddPerformanceStatisticDialog.removeAllButtonText"));

    /**
     * Read once from the preferences when the class is initialized, so later changes to the
     * preference are not seen by this class; used by both add buttons as the upper bound on table
     * rows.
     */
    private final static int iPerformanceMonitorStatisticsLimit = PreferenceService
            .get()
            .getPreferenceValueAsInt(
                    CmcPerformanceMonitorPreference.STATISTICS_LIMIT_KEY);

    /**
     * Create a new dialog instance.  The dialog is owned by a Dialog or a Frame, depending on the
     * window of the parent component.
     * 
     * @param parent
     * @param model
     * @param isSaveSamples
     * @param statistics
     */
    public static AddPerformanceStatisticDialog create(Component parent, PerfDataModel model,
            boolean isSaveSamples, ArrayList<PerformanceStatistic> statistics) {
        Window window = null;
        AddPerformanceStatisticDialog dlg = null;
        // Any owner window that is not a Dialog is cast to Frame, so the parent component must sit
        // in a Dialog or a Frame for the cast to succeed.
        window = new GUI_Utilities()
            .getWindowForComponent(parent);
        if(window instanceof Dialog) {
            dlg = new AddPerformanceStatisticDialog((Dialog) window, model, isSaveSamples,
                statistics);
        } else {
            dlg = new AddPerformanceStatisticDialog((Frame) window, model, isSaveSamples,
                statistics);
        }
        return dlg;
    }

    /**
     * Both constructors set the same three fields before init, which builds and shows the dialog;
     * the fields must be set first because the tree, list and table are filled from them during
     * init.
     */
    private AddPerformanceStatisticDialog(Frame parent, PerfDataModel model,
            boolean gs,ArrayList<PerformanceStatistic> statistics) {
        super(parent, strTITLE);
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        jButtonHelp=new LhnHelpBtn("AddStat");
        _dataModel = model;
        _isGraphedSaveSamples = gs;
        _statistics = statistics;
        init();
    }
    
    private AddPerformanceStatisticDialog(Dialog parent, PerfDataModel model,
            boolean gs,ArrayList<PerformanceStatistic> statistics) {
        super(parent, strTITLE);
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        jButtonHelp=new LhnHelpBtn("AddStat");
        _dataModel = model;
        _isGraphedSaveSamples = gs;
        _statistics = statistics;
        init();
    }

    /**
     * Set only by the OK listener; Cancel leaves it false.
     */
    public boolean getOkPressed() {
        return okPressed;
    }
    
    // statistics of the added table, collected when OK or Apply was pressed
    public ArrayList<PerformanceStatistic> getAddedStatistics() {
        return _addedStatistics;
    }
    
    /**
     * Count of selected rows in the added table, read through the dialog from outside.
     */
    public int getSelectedAddedStatsCount() {
        return _addedStatsTable.getSelectedRowCount();
    }
    
    public void removeSelectedAddedStats() {
        // Rows past the end are skipped. The statistics list, the add and remove buttons and
        // Apply's state are refreshed afterwards.
        int rows[] = _addedStatsTable.getSelectedRows(); 
        if(rows == null || rows.length == 0)
            return;
        // walk through in reverse order so the remaining row indices stay valid
        for(int r = rows.length - 1; r >= 0; r--) {
            int row = rows[r];
            if(row<_addedStatsTable.getRowCount()) {
                ((DefaultTableModel) _addedStatsTable.getModel()).removeRow(row);
            }
        }
        populateStatsList(); // puts the removed statistics back into the list
        setButtonState();
        checkEnableButtons();
    }

    /**
     * Builds, centres and shows the dialog; the constructor returns only after this.
     */
    private void init() {
        try {
            // _useApply must be set before jbInit, which reads it to decide whether Apply is laid
            // out between OK and Cancel.
            _useApply = _isGraphedSaveSamples;
            jbInit();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    /**
     * Builds the dialog in a fixed order: the list, tree and table are created and filled, then
     * placed into the content panel and the nested selection panel, then the button listeners are
     * attached, and last the first tree row is selected, which fills the statistics list for the
     * first time.
     */
    private void jbInit() {
        this.setResizable(true);
        this.setSize(730, 630);
        this.setLayout(new GridBagLayout());

        // The list must exist before the tree, whose selection listener fills it, and the table
        // must exist before checkEnableButtons and before any tree selection, because
        // populateStatsList tests each statistic against the table rows.
        initObjectStatsList();
        initObjectsList();
        initAddedStatsTable();
        // Apply starts enabled only when the table was filled with at least one statistic that is
        // not hidden.
        checkEnableButtons();

        
        selectedPanel.setBorder(selectedBorder);
        selectedPanel.setLayout(new GridBagLayout());

        // Content panel in four GridBag rows: blank filler and help button, instructions and
        // filler, the selection panel that takes all spare space, and the OK, Apply and Cancel
        // buttons.
        JPanel con = new JPanel();
        con.setLayout(new GridBagLayout());

        ///////////// Help

        GridBagConstraints g1a = new GridBagConstraints();
        g1a.fill = GridBagConstraints.HORIZONTAL;
        g1a.weightx = 1.0;
        g1a.insets = new Insets(5, 5, 0, 0);
        g1a.gridwidth = 2;
        // Empty label spanning two cells with all the horizontal weight, which pushes the help
        // button to the right edge.
        con.add(new JLabel(""), g1a);

        GridBagConstraints g1b = new GridBagConstraints();
        g1b.insets = new Insets(5, 5, 0, 5);
        g1b.anchor=GridBagConstraints.NORTHEAST;
        g1b.gridwidth=GridBagConstraints.REMAINDER;
        con.add(jButtonHelp, g1b);
                
                
                
        //////////////////  Instructions
        
        GridBagConstraints g1 = new GridBagConstraints();
        g1.fill = GridBagConstraints.HORIZONTAL;
        g1.weightx = 1.0;
        g1.anchor = GridBagConstraints.NORTHWEST;
        g1.gridwidth = 2;
        g1.insets = new Insets(5, 5, 0, 0);
        con.add(lblInstructions, g1);

        GridBagConstraints g1c = new GridBagConstraints();
        g1c.insets = new Insets(5, 5, 0, 5);
        g1c.gridwidth = GridBagConstraints.REMAINDER;        
        con.add(new JLabel(""), g1c);

        
        
        ///////////////// main selection panel
        
        java.awt.GridBagConstraints g3 = new java.awt.GridBagConstraints();
        g3.fill = GridBagConstraints.BOTH;
        g3.weightx = 1.0;
        g3.weighty = 1.0;
        g3.insets = new Insets(5, 5, 5, 5);
        g3.gridwidth = GridBagConstraints.REMAINDER;
        // Weight 1.0 in both directions gives this panel every extra pixel when the dialog is
        // resized; the other rows keep their preferred height.
        con.add(selectedPanel, g3);

        /////////////  buttons
        
        GridBagConstraints g7 = new GridBagConstraints();
        g7.insets = new Insets(5, 5, 5, 5);
        g7.anchor = GridBagConstraints.WEST;        
        con.add(btnOK, g7);
        
        // In graphed mode Apply's cell takes the spare width between OK and Cancel, which are
        // anchored to the left and right edges.
        if(_useApply){
          GridBagConstraints g7a = new GridBagConstraints();
          g7a.insets = new Insets(5, 5, 5, 5);
          g7a.weightx = 1.0;
          con.add(_btnApplyButton, g7a);
        }
        GridBagConstraints g8 = new GridBagConstraints();
        g8.insets = new Insets(5, 5, 5, 5);
        g8.anchor = GridBagConstraints.EAST;
        g8.gridwidth = GridBagConstraints.REMAINDER;
        con.add(btnCancel, g8);

        this.setContentPane(con);

        
        //////////////////////////////////////  selected panel contents
        
        // 1st
        GridBagConstraints d1 = new GridBagConstraints();
        d1.insets = new Insets(5, 5, 0, 5);
        d1.anchor = GridBagConstraints.WEST;
        d1.gridwidth = GridBagConstraints.REMAINDER;
        selectedPanel.add(lblPerformanceObject, d1);

        // 2nd
        GridBagConstraints d2 = new GridBagConstraints();
        d2.insets = new Insets(5, 10, 5, 5);
        d2.anchor = GridBagConstraints.NORTHWEST;
        d2.gridwidth = GridBagConstraints.REMAINDER;
        d2.fill = GridBagConstraints.BOTH;
        d2.weighty = 0.5;
        d2.weightx = 1.0;
        // The tree shares the vertical weight with the list and table row, 0.5 each, so both grow
        // evenly when the dialog is taller.
        selectedPanel.add(jScrollPane1_objects, d2);

        // 3rd
        GridBagConstraints d3 = new GridBagConstraints();
        d3.insets = new Insets(5, 5, 0, 5);
        d3.anchor = GridBagConstraints.WEST;
        d3.gridwidth = GridBagConstraints.REMAINDER;       
        selectedPanel.add(new LHN_Label_Highlight(str_SELECT_STATISTICS_2), d3);

        // 4th
        GridBagConstraints d4 = new GridBagConstraints();
        d4.insets = new Insets(5, 10, 0, 5);
        d4.anchor = GridBagConstraints.WEST;
        // This label, the blank cell and the next label form one heading row whose cells line up
        // above the statistics list, the button box and the added table.
        selectedPanel.add(new JLabel(str_SELECT_STATISTICS), d4);
        
        //  5th chunk of blank pixels to the right of it..
        GridBagConstraints d5 = new GridBagConstraints();
        d5.insets = new Insets(5, 0, 0, 0);
        selectedPanel.add(new JLabel(""), d5);

        // 6th
        GridBagConstraints d6 = new GridBagConstraints();
        d6.anchor = GridBagConstraints.WEST;
        d6.insets = new Insets(5, 5, 0, 5);
        d6.gridwidth = GridBagConstraints.REMAINDER;
        selectedPanel.add(new JLabel(ApplicationMessages.getString("AddPerformanceStatisticDialog.displayStatsLabel")), d6);

        // 7th
        GridBagConstraints d7 = new GridBagConstraints();
        d7.insets = new Insets(5, 10, 5, 5);
        d7.weightx = 0.5;
        d7.weighty = 0.5;
        d7.fill = GridBagConstraints.BOTH;       
        // The list and the table split the spare width equally, 0.5 each; the button box between
        // them has no weight and keeps its preferred width.
        selectedPanel.add(jScrollPane1_objectStats, d7);

        
        // new button bar here
        JPanel p1 = getButtonBox();
        
        // 8th
        GridBagConstraints d8 = new GridBagConstraints();
        d8.insets = new Insets(5, 0, 5, 0);
        d8.fill = GridBagConstraints.HORIZONTAL;
        selectedPanel.add(p1, d8);

        // 9th
        GridBagConstraints d9 = new GridBagConstraints();
        d9.insets = new Insets(5, 5, 5, 5);
        d9.weightx = 0.5;
        d9.weighty = 0.5;
        d9.fill = GridBagConstraints.BOTH;
        d9.gridwidth = GridBagConstraints.REMAINDER;        
        selectedPanel.add(jScrollPane1_addedStats, d9);
        
        // OK copies the table into _addedStatistics before marking okPressed and disposing, so
        // once the dialog is closed a caller sees both the flag and the result.
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { 
                updateAddedStats();
                okPressed = true;
                dispose();
            }
        });

        // Apply passes every statistic now in the table, not only those added since the last
        // Apply, and leaves the dialog open.
        _btnApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateAddedStats();
                _dataModel.addRemoveStatsFromGraph(_addedStatistics);
                checkEnableButtons();
            }
        });
        
        // Cancel disposes without copying the table, so _addedStatistics keeps what the last Apply
        // put there, or stays empty.
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        // Row 0 is the first visible row, the cluster node under the hidden root; selecting it
        // fires the tree selection listener, which fills the statistics list and sets the add and
        // remove buttons.
        objectTree.setSelectionRow(0);
        jList_objectStats.setEnabled(true);
    }
    
    // panel with the add/remove buttons
    private JPanel getButtonBox() {
        JPanel p1 = new JPanel(new GridBagLayout());

        GridBagConstraints d7 = new GridBagConstraints();
        d7.insets = new Insets(5, 5, 0, 5);
        d7.fill = GridBagConstraints.HORIZONTAL;
        d7.gridwidth = GridBagConstraints.REMAINDER;
        p1.add(addAllButton, d7);

        addAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Counts rows already in the table plus every statistic the whole list would add;
                // with a limit of 25, 20 rows and list entries covering six objects in all, the
                // total 26 is over, the warning shows 25 and 26, and nothing is added.
                int statsCount = _addedStatsTable.getRowCount()
                        + getStatsToBeAddedAll();
                if (statsCount > iPerformanceMonitorStatisticsLimit) {
                    String msg = ApplicationMessages
                            .getFormattedHtmlStringWithoutTags(
                                    "AddPerformanceStatisticDialog.addingTooManyStatistics",
                                    new Object[] {iPerformanceMonitorStatisticsLimit, statsCount});
                    new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(
                            AddPerformanceStatisticDialog.this, msg, JOptionPane.WARNING_MESSAGE,
                            GUI_ErrorDialog.HardBreakType.Html);
                    return;
                }

                DefaultTableModel ddtm = (DefaultTableModel) _addedStatsTable.getModel();

                // Each list entry pairs one statistic info with every object that offers it, so
                // one entry becomes one table row per object.
                DefaultListModel dlm = (DefaultListModel) jList_objectStats.getModel();
                Enumeration<?> psiPerfObjectCouplingEnum = dlm.elements();
                while (psiPerfObjectCouplingEnum.hasMoreElements()) {
                    Object nextPsiPerfObject = psiPerfObjectCouplingEnum.nextElement();
                    assert nextPsiPerfObject instanceof PsiPerfObjectCoupling;
                    PsiPerfObjectCoupling couple = (PsiPerfObjectCoupling) nextPsiPerfObject;
                    for (PerformanceObject perfObj : couple.getSecond()) {
                        PerformanceStatistic stat = PerformanceStatistic.getStatistic(couple
                                .getFirst(), perfObj, _isGraphedSaveSamples);
                        ddtm.addRow(new Object[] {stat, stat});
                    }
                }
                populateStatsList(); // drops the statistics just added from the list
                setButtonState();
                checkEnableButtons();
            }
        });

        GridBagConstraints d8 = new GridBagConstraints();
        d8.insets = new Insets(5, 5, 0, 5);
        d8.fill = GridBagConstraints.HORIZONTAL;
        d8.gridwidth = GridBagConstraints.REMAINDER;
        p1.add(addButton, d8);

        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same limit check as Add All, but counting only the selected list entries.
                int statsCount = _addedStatsTable.getRowCount()
                        + getStatsToBeAddedSelected();
                if (statsCount > iPerformanceMonitorStatisticsLimit) {
                    String msg = ApplicationMessages
                            .getFormattedHtmlStringWithoutTags(
                                    "AddPerformanceStatisticDialog.addingTooManyStatistics",
                                    new Object[] {iPerformanceMonitorStatisticsLimit, statsCount});
                    new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(
                            AddPerformanceStatisticDialog.this, msg, JOptionPane.WARNING_MESSAGE,
                            GUI_ErrorDialog.HardBreakType.Html);
                    return;
                }

                DefaultTableModel ddtm = (DefaultTableModel) _addedStatsTable.getModel();

                // One row per object of each selected entry, in the list's order.
                Object[] psiPerfObjectsSelected = jList_objectStats.getSelectedValues();
                for (Object nextPsiPerfObject : psiPerfObjectsSelected) {
                    assert nextPsiPerfObject instanceof PsiPerfObjectCoupling;
                    PsiPerfObjectCoupling couple = (PsiPerfObjectCoupling) nextPsiPerfObject;
                    for (PerformanceObject perfObj : couple.getSecond()) {
                        PerformanceStatistic stat = PerformanceStatistic.getStatistic(couple
                                .getFirst(), perfObj,
                                _isGraphedSaveSamples);
                        ddtm.addRow(new Object[] {stat, stat});
                    }
                }
                populateStatsList(); // drops the statistics just added from the list
                setButtonState();
                checkEnableButtons();
            }
        });

        GridBagConstraints d4 = new GridBagConstraints();
        d4.insets = new Insets(5, 5, 0, 5);
        d4.gridwidth = GridBagConstraints.REMAINDER;
        // Blank label that separates the add buttons from the remove buttons.
        p1.add(new JLabel(""), d4);

        GridBagConstraints d1 = new GridBagConstraints();
        d1.insets = new Insets(5, 5, 0, 5);
        d1.fill = GridBagConstraints.HORIZONTAL;
        d1.gridwidth = GridBagConstraints.REMAINDER;
        p1.add(removeButton, d1);

        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DefaultTableModel ddtm = (DefaultTableModel) _addedStatsTable.getModel();
                int[] rows = _addedStatsTable.getSelectedRows();
                if (rows.length > 0) {
                    // remove from the last selected row down so the indices stay valid
                    for (int j = (rows.length - 1); j >= 0; j--) {
                        ddtm.removeRow(rows[j]);
                    }
                }
                populateStatsList(); // puts the removed statistics back into the list
                setButtonState();
                checkEnableButtons();
            }
        });

        GridBagConstraints d5 = new GridBagConstraints();
        d5.insets = new Insets(5, 5, 0, 5);
        d5.fill = GridBagConstraints.HORIZONTAL;
        d5.gridwidth = GridBagConstraints.REMAINDER;
        p1.add(removeAllButton, d5);

        removeAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DefaultTableModel ddtm = (DefaultTableModel) _addedStatsTable.getModel();
                // Removing row 0 until the model is empty clears the table, after which
                // populateStatsList offers every statistic of the selected objects again.
                while (ddtm.getRowCount() > 0) {
                    ddtm.removeRow(0);
                }
                populateStatsList(); // puts the removed statistics back into the list
                setButtonState();
                checkEnableButtons();
            }
        });
        return p1;
    }
    
    // these methods count the statistics that would be added, to enforce the statistics limit
    private int getStatsToBeAddedSelected() {
        int ret = 0;
        Object[] psiPerfObjectsSelected = jList_objectStats.getSelectedValues();
        for (Object nextPsiPerfObject : psiPerfObjectsSelected) {
            assert nextPsiPerfObject instanceof PsiPerfObjectCoupling;
            PsiPerfObjectCoupling couple = (PsiPerfObjectCoupling) nextPsiPerfObject;
            for (PerformanceObject perfObj : couple.getSecond()) {
                PerformanceStatistic stat = PerformanceStatistic.getStatistic(couple
                        .getFirst(), perfObj,
                        _isGraphedSaveSamples);
                // Statistics for which getStatistic returns null are not counted toward the limit.
                if (stat != null) {
                    ret++;
                }
            }
        }
        return ret;
    }
    
    private int getStatsToBeAddedAll() {
        int ret = 0;
        // Walks every entry of the list, selected or not, for the Add All count.
        DefaultListModel dlm = (DefaultListModel) jList_objectStats.getModel();
        Enumeration<?> psiPerfObjectCouplingEnum = dlm.elements();
        while (psiPerfObjectCouplingEnum.hasMoreElements()) {
            Object nextPsiPerfObject = psiPerfObjectCouplingEnum.nextElement();
            assert nextPsiPerfObject instanceof PsiPerfObjectCoupling;
            PsiPerfObjectCoupling couple = (PsiPerfObjectCoupling) nextPsiPerfObject;
            for (PerformanceObject perfObj : couple.getSecond()) {
                PerformanceStatistic stat = PerformanceStatistic.getStatistic(couple
                        .getFirst(), perfObj,
                        _isGraphedSaveSamples);
                if (stat != null) {
                    ret++;
                }
            }
        }
        return ret;
    }

    private void checkEnableButtons(){
        // Apply needs at least one added statistic
        boolean enable = _addedStatsTable.getRowCount()>0 ? true : false;
        _btnApplyButton.setEnabled(enable);
        
    }
    
    /**
     * Builds the object tree from a RootNode with the root hidden and handles on its top-level
     * groups, attaches the listener that refreshes the list, installs the restricted selection
     * model and the expansion listener, and fixes the pane size.
     */
    private void initObjectsList() {
        DefaultTreeModel model = new DefaultTreeModel(new RootNode());
        objectTree.setModel(model);
        jScrollPane1_objects.getViewport().add(objectTree, null);
        objectTree.setShowsRootHandles(true);
        objectTree.setAutoscrolls(true);
        objectTree.setRootVisible(false);
        objectTree.setCellRenderer(new ObjectTreeRenderer());
        // Any selection change, including a selection widened by the model below, rebuilds the
        // statistics list and the add and remove buttons.
        objectTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                populateStatsList();
                setButtonState();
            }
        });

        // selection model accepting only path combinations allowed by SelectionStateMachine,
        // extended with the aggregated child and parent paths
        final DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel() {
            // Replaced by each canPathsBeSelected call; the selection methods read its aggregated
            // paths straight after that call, so the two must stay in that order.
            private SelectionStateMachine stateMachine;

            // A new selection that fits with the current one replaces it with the widened set; one
            // that does not fit replaces the whole selection with only the new paths, through the
            // setSelectionPaths override below.
            public void addSelectionPaths(TreePath[] paths) {
                if (!canStatsPathsBeAdded(paths)) {
                    setSelectionPaths(paths);
                } else {
                    // When no aggregation was computed the paths are used as given.
                    super.setSelectionPaths((stateMachine != null && stateMachine
                            .getAggregatedPaths() != null) ? stateMachine.getAggregatedPaths()
                            : paths);
                }
            }

            private boolean canStatsPathsBeAdded(TreePath[] paths) {
                // Appends the new paths after those already selected and tests them together; for
                // example a server leaf added while a module leaf is selected fails, because the
                // state machine does not mix modules and servers.
                int numPathsToAdd = paths.length;
                TreePath[] pathAlreadySelected = objectTree.getSelectionPaths();
                int numOfSelectedPaths = pathAlreadySelected == null ? 0
                        : pathAlreadySelected.length;
                int totalPaths = numOfSelectedPaths + numPathsToAdd;
                TreePath[] allPaths = new TreePath[totalPaths];
                if (numOfSelectedPaths > 0) {
                    System.arraycopy(pathAlreadySelected, 0, allPaths, 0, numOfSelectedPaths);
                }
                for (int i = 0; i < totalPaths - numOfSelectedPaths; i++) {
                    allPaths[numOfSelectedPaths + i] = paths[i];
                }
                return canPathsBeSelected(allPaths);
            }

            public void removeSelectionPaths(TreePath[] paths) {
                if (!canStatsPathsBeRemoved(paths)) {
                    setSelectionPaths(paths);
                } else {
                    super.setSelectionPaths((stateMachine != null && stateMachine
                            .getAggregatedPaths() != null) ? stateMachine.getAggregatedPaths()
                            : paths);
                }
            }

            // Builds the selection that would remain: each removed path goes with its descendants
            // under expanded nodes, and its direct parent goes too, since aggregation keeps a
            // parent only while all its children are selected.
            private boolean canStatsPathsBeRemoved(TreePath[] paths) {
                TreePath[] pathAlreadySelected = objectTree.getSelectionPaths();
                List<TreePath> pathsList = new ArrayList<TreePath>();
                for (TreePath path : pathAlreadySelected) {
                    pathsList.add(path);
                }
                for (TreePath path : paths) {
                    // Null entries among the removed paths are ignored.
                    if (path == null) {
                        continue;
                    }
                    TreePath parent = path.getParentPath();
                    recursivelyDeselectChildren(path, pathsList);
                    if (parent != null) {
                        pathsList.remove(parent);
                    }
                }
                return canPathsBeSelected(pathsList.toArray(new TreePath[]{}));
            }

            // Nodes that are not expanded are not descended into, matching
            // selectChildrenRecursively, which adds children only below expanded nodes.
            private void recursivelyDeselectChildren(TreePath path, List<TreePath> pathsList) {
                pathsList.remove(path);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                Enumeration<?> children = node.children();
                if (children == null || !objectTree.isExpanded(path)) {
                    return;
                }
                while (children.hasMoreElements()) {
                    final TreePath childPath = path.pathByAddingChild(children.nextElement());
                    recursivelyDeselectChildren(childPath, pathsList);
                }
            }

            // runs the paths through a new state machine and aggregates them if they are accepted
            private boolean canPathsBeSelected(TreePath[] paths) {
                // A fresh machine per call, so no state from an earlier check carries over.
                stateMachine = new SelectionStateMachine();
                for (TreePath path : paths) {
                    stateMachine.processPath(path);
                    // Stops at the first rejected path; aggregatePaths is then never run, so the
                    // new machine's aggregated paths stay null and callers fall back to the given
                    // paths.
                    if (stateMachine.currentState == SelectionStateMachine.State.Failure) {
                        return false;
                    }
                }
                stateMachine.aggregatePaths(objectTree, paths);
                return true;
            }

            // Every selection change through this model ends here; an accepted set is replaced by
            // its widened form, while a rejected set is cut down to its last path alone, so
            // selecting a module leaf and then a server leaf together leaves only the server leaf.
            public void setSelectionPaths(TreePath[] pathsRef) {
                if (canPathsBeSelected(pathsRef)) {
                    super.setSelectionPaths((stateMachine != null && stateMachine
                            .getAggregatedPaths() != null) ? stateMachine.getAggregatedPaths()
                            : pathsRef);
                } else {
                    TreePath path = pathsRef[pathsRef.length - 1];
                    super.setSelectionPath(path);
                }
            }
        };
        objectTree.setSelectionModel(selectionModel);

        // Aggregation adds children only below expanded nodes, so expanding a node that is already
        // selected adds its children to the selection here.
        objectTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(final TreeExpansionEvent aEvent) {
                TreePath path = aEvent.getPath();
                if (objectTree.isPathSelected(path)) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                            .getLastPathComponent();
                    int numCh = node.getChildCount();
                    if (numCh > 0) {
                        TreePath[] table = new TreePath[numCh];
                        Enumeration<?> iter = node.children();
                        int i = 0;
                        while (iter.hasMoreElements()) {
                            table[i] = path.pathByAddingChild(iter.nextElement());
                            i++;
                        }
                        // select the children of an expanded selected node after the current event
                        final TreePath[] addedChildren = table;
                        // Deferred with invokeLater so the selection change runs after the
                        // expansion event has finished.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                objectTree.addSelectionPaths(addedChildren);
                            }
                        });
                    }
                }
            }

            // Collapsing changes nothing; children already in the selection stay there.
            public void treeCollapsed(TreeExpansionEvent aEvent) {
            }
        });
        // Preferred and minimum size are the same, so the layout never shrinks the tree pane below
        // 300 by 145 pixels.
        jScrollPane1_objects.setPreferredSize(new Dimension(300, 145));
        jScrollPane1_objects.setMinimumSize(new Dimension(300, 145));
    }
    
    /**
     * Clears and refills the statistics list from the current tree selection; with nothing
     * selected the list stays empty. Object nodes add their own statistics, other nodes add those
     * of every accessible object in their subtree, and pairs already in the added table are left
     * out, so after each refresh the list and the table share no object and statistic pair.
     */
    private void populateStatsList() {
        DefaultListModel model = (DefaultListModel) jList_objectStats.getModel();
        model.removeAllElements();
        TreePath[] paths = objectTree.getSelectionPaths();
        if (paths == null) {
            return;
        }
        // statistics of the selected objects, sorted by display name
        Set<PsiPerfObjectCoupling> set = new TreeSet<PsiPerfObjectCoupling>(
                new Comparator<PsiPerfObjectCoupling>() {
                    public int compare(PsiPerfObjectCoupling o1, PsiPerfObjectCoupling o2) {
                        return o1.getFirst().getDisplayName().compareTo(
                                o2.getFirst().getDisplayName());
                    }

                    public boolean equals(Object obj) {
                        return false;
                    }
                });
        for (TreePath path : paths) {
            Object lastComp = path.getLastPathComponent();
            assert lastComp instanceof DefaultMutableTreeNode;
            if (lastComp instanceof PerformanceObjectNode) {
                // inaccessible objects are skipped
                if (((PerformanceObjectNode) lastComp).getPerformanceObject().isAccessible()) {
                     addPerformanceObject((PerformanceObjectNode) lastComp, set);
                }
            } else {
                // Group and cluster nodes contribute the statistics of all objects below them.
                addPerformanceObjectsRecursively((DefaultMutableTreeNode) lastComp, set);
            }
        }
        for (PsiPerfObjectCoupling couple : set) {
            model.addElement(couple);
        }
    }

    // adds the statistics of all accessible performance objects in the subtree of node
    private void addPerformanceObjectsRecursively(DefaultMutableTreeNode node,
            Set<PsiPerfObjectCoupling> set) {
        if (node instanceof PerformanceObjectNode) {
            if (((PerformanceObjectNode) node).getPerformanceObject().isAccessible()) {
                addPerformanceObject((PerformanceObjectNode) node, set);
            }
        }
        // Recurses whether or not the node is expanded, so selecting a collapsed group still lists
        // the statistics of all its objects.
        Enumeration<?> childEnum = node.children();
        while (childEnum.hasMoreElements()) {
            Object child = childEnum.nextElement();
            assert child instanceof DefaultMutableTreeNode;
            addPerformanceObjectsRecursively((DefaultMutableTreeNode) child, set);
        }
    }

    /**
     * Add each PerformanceStatisticInfo of the given PerformanceObjectNode that is not already in the
     * added statistics table to the set.
     * 
     * @param node
     * @param set
     */
    private void addPerformanceObject(PerformanceObjectNode node, Set<PsiPerfObjectCoupling> set) {
        PerformanceObject perfObj = node.getPerformanceObject();
        List<PerformanceStatisticInfo> lstStatInfo = perfObj.getStatisticInfos();
        for (PerformanceStatisticInfo psi : lstStatInfo) {
            // Only pairs not yet in the table are offered; an info already in the set gains this
            // object instead of a second entry, so two servers offering the same statistic give
            // one list entry covering both.
            if (!isPerformanceStatsAdded(perfObj, psi)) {
                PsiPerfObjectCoupling psiPerfObjCoupling = getPsiPerfObjectCouplingForPsi(psi, set);
                if (psiPerfObjCoupling != null) {
                    psiPerfObjCoupling.addPerformanceObject(perfObj);
                } else {
                    set.add(new PsiPerfObjectCoupling(psi, perfObj));
                }
            }
        }
    }

    /**
     * Find a PsiPerfObjectCoupling for the given PerformanceStatisticInfo in the given set
     * 
     * @param aPerfStatInfo
     * @param set
     * @return PsiPerfObjectCoupling
     */
    private PsiPerfObjectCoupling getPsiPerfObjectCouplingForPsi(PerformanceStatisticInfo aPerfStatInfo,
            Set<PsiPerfObjectCoupling> set) {
        assert set != null;
        assert aPerfStatInfo != null;
        for (PsiPerfObjectCoupling couple : set) {
            // Linear search by info equality, independent of the set's name comparator.
            if (couple.getFirst().equals(aPerfStatInfo)) {
                return couple;
            }
        }
        return null;
    }

    /**
     * Linear scan of the table: a pair counts as added when a row has the same object id and an
     * equal statistic info; populateStatsList runs it for every info of every selected object on
     * each refresh.
     */
    private boolean isPerformanceStatsAdded(PerformanceObject aPerfObj, PerformanceStatisticInfo aPerfStat) {
        assert aPerfStat != null;
        assert aPerfObj != null;
        DefaultTableModel model = (DefaultTableModel) _addedStatsTable.getModel();
        int numAddedStats = model.getRowCount();
        for (int i = 0; i < numAddedStats; ++i) {
            Object value = model.getValueAt(i, 0);
            assert value instanceof PerformanceStatistic;
            PerformanceStatistic stat = (PerformanceStatistic) value;

            if (aPerfObj._id.equals(stat.getObjectId()) && stat.getInfo().equals(aPerfStat)) {
                return true;
            }
        }
        return false;
    }
    

    /**
     * Called after each tree, list or table change: Add All needs a non-empty list, Add a list
     * selection, Remove a table selection and Remove All a non-empty table.
     */
    private void setButtonState() {
        DefaultListModel dlm = (DefaultListModel) this.jList_objectStats.getModel();
        addAllButton.setEnabled(dlm.getSize() > 0);
        addButton.setEnabled(jList_objectStats.getSelectedValues().length > 0);
        removeButton.setEnabled(_addedStatsTable.getSelectedRowCount() > 0);
        removeAllButton.setEnabled(_addedStatsTable.getRowCount() > 0);
    }

    /**
     * Creates the statistics list with a tooltip describing the entry under the mouse and a
     * listener that keeps the add buttons in step with the list selection.
     */
    private void initObjectStatsList() {
        jList_objectStats = new LHN_List(new DefaultListModel(), null) {

            private static final long serialVersionUID = 6575142619176506998L;

            public String getToolTipText(java.awt.event.MouseEvent e) {
                String statName = ApplicationMessages.getString("CommonText.notApplicable");
                String statUnits = ApplicationMessages.getString("CommonText.notApplicable");
                String statDef = ApplicationMessages.getString("CommonText.notApplicable");
                // locationToIndex gives -1 for an empty list; otherwise it gives the nearest
                // entry, so the tooltip shows even below the last item.
                int index = this.locationToIndex(e.getPoint());
                if (index < 0) {
                    // getToolTipText may be called when there are no elements in the list.
                    return null;
                }
                Object item = getModel().getElementAt(index);
                // When the entry has no info the three values stay at the not-applicable text.
                PerformanceStatisticInfo psi = ((PsiPerfObjectCoupling) item!=null ? ((PsiPerfObjectCoupling) item).getFirst() : null);
                if (psi != null) {
                    statName = psi.getDisplayName();
                    statUnits = psi.getUnits();
                    statDef = psi.getDefinition();
                }
                // Fills the three label and value pairs of str_TOOLTIP_TEMPLATE, placeholders {0}
                // to {5}.
                String toolTip = UserLocaleMessageFormat.format(str_TOOLTIP_TEMPLATE, new Object[] {
                    ApplicationMessages.getString("AddPerformanceStatisticDialog.statisticRow"),
                    statName, ApplicationMessages.getString("AddPerformanceStatisticDialog.unitsRow"),
                    statUnits,
                    ApplicationMessages.getString("AddPerformanceStatisticDialog.definitionRow"), statDef});
                return toolTip;
            }
        };
        
        jScrollPane1_objectStats.getViewport().add(jList_objectStats, null);
        jScrollPane1_objectStats.setPreferredSize(new Dimension(300, 118));
        jScrollPane1_objectStats.setMinimumSize(new Dimension(300, 118));

        jList_objectStats.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events while the selection is still adjusting are skipped, so the buttons update
                // once it settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                setButtonState();
            }
        });
    }

    /**
     * Creates the added table, installs a StatisticTableRenderer on each column and the
     * right-click menu, and fills it with the starting statistics.
     */
    private void initAddedStatsTable() {
        _addedStatsTable = new LHN_Table(columnNames, true, null) {
             
            private static final long serialVersionUID = 1267960346125880307L;

            public String getToolTipText(java.awt.event.MouseEvent e) {
                Point p = e.getPoint();
                int row = rowAtPoint(p);
                int column = columnAtPoint(p);
                // Both cells of a row hold the same statistic, so the column under the mouse does
                // not change the tooltip's content.
                PerformanceStatistic stat = (PerformanceStatistic) getValueAt(row, column);
                String toolTip = UserLocaleMessageFormat.format(str_TABLE_TOOLTIP_TEMPLATE,
                        new Object[] {
                                ApplicationMessages.getString("AddPerformanceStatisticDialog.nameRow"),
                                stat.getObjectName(),
                                ApplicationMessages
                                        .getString("AddPerformanceStatisticDialog.statisticRow"),
                                stat.getDisplayName(),
                                ApplicationMessages.getString("AddPerformanceStatisticDialog.unitsRow"),
                                stat.getUnits(),
                                ApplicationMessages
                                        .getString("AddPerformanceStatisticDialog.definitionRow"),
                                stat.getDefinition()});
                return toolTip;
            }
        };
        for (int i = 0; i < _addedStatsTable.getColumnCount(); i++)
            _addedStatsTable.getColumnModel().getColumn(i).setCellRenderer(
                    new StatisticTableRenderer());
        jScrollPane1_addedStats.getViewport().add(_addedStatsTable, null);
        jScrollPane1_addedStats.setPreferredSize(new Dimension(300, 130));
        jScrollPane1_addedStats.setMinimumSize(new Dimension(300, 130));

        // The menu gets a reference to this dialog, whose public removeSelectedAddedStats and
        // getSelectedAddedStatsCount work on this same table.
        _addedStatsTable.setBaseMenu(new AddStatRightClickMenu(_addedStatsTable, this));
        ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
        // Graphed mode starts from every statistic the data model holds; otherwise from the list
        // passed to create, which must then be non-null for the loop below.
        if (this._isGraphedSaveSamples) {
            assert _dataModel != null;
            stats = _dataModel.getAllStats(); 
        } else {
            stats = _statistics;
        }
        DefaultTableModel ddtm = (DefaultTableModel) _addedStatsTable.getModel();
        for (PerformanceStatistic stat : stats) {
            // Hidden statistics never enter the table, so they are also absent from what OK or
            // Apply collects.
            if(stat.isHidden())
                continue; // hidden statistics are not listed
            ddtm.addRow(new Object[] {stat, stat});
        }
        // Keeps Remove and Remove All in step after a mouse selection in the table.
        _addedStatsTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                setButtonState();
            }
        });
    }

    // copies the statistics of the added table into _addedStatistics
    private void updateAddedStats() {
        // Rebuilt from scratch each time, so it mirrors the table exactly, in row order.
        _addedStatistics.clear();
        for (int i = 0; i < _addedStatsTable.getModel().getRowCount(); i++) {
            PerformanceStatistic obj = (PerformanceStatistic) _addedStatsTable.getModel().getValueAt(
                    i, 0);
            _addedStatistics.add(obj);
        }
    } // end updateAddedStats

    /**
     * Creates OK and Cancel and hands them to the superclass for Enter and Escape handling; until
     * this runs both fields are null.
     */
    @Override
    public void childInitEnterAndEscBehavior() {
        btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
        btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        super.parentInitEnterAndEscBehavior(btnOK, btnCancel); // set the ENTER and ESC keys and
                                                       // button behavior
    }

    /**
     * Renders the object tree nodes with the icon and text of their performance object, parent
     * node or cluster. Inaccessible performance objects are drawn unselected and without focus.
     */
    private class ObjectTreeRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected,
                boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
            // Clearing the selected and focus flags before the superclass call makes an
            // inaccessible object look unselected even while its path is in the selection,
            // matching populateStatsList, which skips such objects.
            if (aValue instanceof PerformanceObjectNode
                    && !((PerformanceObjectNode) aValue).getPerformanceObject().isAccessible()) {
                aSelected = false;
                aHasFocus = false;
            }
            JLabel label = (JLabel) super.getTreeCellRendererComponent(aTree, aValue, aSelected,
                    aExpanded, aLeaf, aRow, aHasFocus);
            // The superclass sets the text from toString; each known node type then replaces icon
            // and text, and any other node keeps the defaults.
            if (aValue instanceof PerformanceObjectNode) {
                PerformanceObject perfObj = ((PerformanceObjectNode) aValue).getPerformanceObject();
                label.setIcon(perfObj.getIcon());
                label.setText(perfObj.getName());
            } else if (aValue instanceof ParentNode) {
                ParentNode parentNode = (ParentNode) aValue;
                label.setIcon(parentNode.getIcon());
                label.setText(parentNode.getText());
            } else if (aValue instanceof ClusterTreeNode) {
                ClusterTreeNode clusterNode = (ClusterTreeNode) aValue;
                label.setIcon(clusterNode.getIcon());
                label.setText(clusterNode.getName());
            }
            return label;
        }
    }
    
    /**
     * Pairs a PerformanceStatisticInfo with the list of PerformanceObjects that provide it
     */
    private class PsiPerfObjectCoupling extends Pair<PerformanceStatisticInfo, List<PerformanceObject>> {
        /**
         * Starts with one object; further objects offering the same info are added through
         * addPerformanceObject.
         */
        private PsiPerfObjectCoupling(PerformanceStatisticInfo aPerfStatInfo,
                PerformanceObject aPerfObj) {
            super(aPerfStatInfo, new ArrayList<PerformanceObject>());
            getSecond().add(aPerfObj);
        }

        /**
         * Keeps the object list free of duplicates, so one object never gives two rows for the
         * same entry.
         */
        private void addPerformanceObject(PerformanceObject aPerfObj) {
            if (!getSecond().contains(aPerfObj)) {
                getSecond().add(aPerfObj);
            }
        }
        @Override
        public String toString() {
            assert this.getFirst() != null;
            // The list cell shows this text, the statistic's display name.
            return this.getFirst().getDisplayName();
        }
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PsiPerfObjectCoupling) {
                PsiPerfObjectCoupling psiPerfObjCouple = (PsiPerfObjectCoupling) obj;
                return this.getFirst().equals(psiPerfObjCouple.getFirst());
            }
            return false;
        }
    }

    /**
     * Root node of the Object Tree model
     */
    private class RootNode extends ParentNode {
        /**
         * Top-level order is cluster, servers, connected volumes, systems; the two server groups
         * appear only when the model has server objects, and the cluster falls back to a
         * ClusterTreeNode when there is no cluster performance object.
         */
        private RootNode() {
            PerformanceObject clObj = _dataModel.getClusterObject();
            if (clObj != null) {
                add(new PerformanceObjectNode(clObj));
            } else {
                add(new ClusterTreeNode(_dataModel.getCluster()));
            }
            List<PerformanceObject> listServerObject = _dataModel.getAllServerObjects();
            if (listServerObject != null && listServerObject.size() > 0) {
                add(new ServersNode(listServerObject));
                add(new ConnectedVolumesNode(listServerObject));
            }
            List<PerformanceObject> listModuleObject = _dataModel.getAllModuleObjects();
            // A systems group is always added and is expected to hold at least one module object.
            assert listModuleObject != null && listModuleObject.size() > 0;
            add(new SystemsNode(listModuleObject));
        }
    }

    /**
     * Parent node in the object tree
     */
    private class ParentNode extends DefaultMutableTreeNode {
        
        protected ParentNode() {
        }

        protected ParentNode(Object aUserObj) {
            super(aUserObj);
        }

        /**
         * Default with no icon and the node's toString as text; the group node classes override
         * both.
         */
        protected Icon getIcon() {
            return null;
        }

        protected String getText() {
            return toString();
        }
    }

    /**
     * Cluster tree node, used when there is no cluster performance object
     */
    private class ClusterTreeNode extends DefaultMutableTreeNode {
        private final Cluster _cluster;

        private ClusterTreeNode(Cluster aCluster) {
            super();
            assert (aCluster != null);
            _cluster = aCluster;
        }

        /**
         * Returns the Cluster Icon Names.clusterPerfTreeNode
         * 
         * @return
         */
        private Icon getIcon() {
            // Cluster nodes always use this shared icon rather than one from a performance object.
            return IconNames.getIconNames().clusterPerfTreeNode;
        }

        private String getName() {
            return _cluster.getNameIdName().toString();
        }
    }

    /**
     * Performance Object Tree Node
     */
    private class PerformanceObjectNode extends DefaultMutableTreeNode {
        
        /**
         * The performance object is kept as the user object, which the renderer, populateStatsList
         * and the state machine read back.
         */
        private PerformanceObjectNode(PerformanceObject aPerformanceInfo) {
            super(aPerformanceInfo);
            assert aPerformanceInfo != null;
        }

        private PerformanceObject getPerformanceObject() {
            return (PerformanceObject) getUserObject();
        }
    }

    /**
     * Systems top level tree node
     */
    private class SystemsNode extends ParentNode {
        /**
         * One leaf per module object, with no deeper levels.
         */
        private SystemsNode(List<PerformanceObject> aModuleList) {
            super();
            for (PerformanceObject perfObj : aModuleList) {
                add(new PerformanceObjectNode(perfObj));
            }
        }

        @Override
        protected String getText() {
            return str_ALL_MODULES;
        }

        @Override
        protected Icon getIcon() {
            return IconNames.getIconNames().clusterModsTreeNode;
        }
    }

    /**
     * Connected Volumes top level tree node
     */
    private class ConnectedVolumesNode extends ParentNode {
      
        /**
         * One ServerVolumesNode per server; every object in the list is expected to be a
         * ServerPerfObject.
         */
        private ConnectedVolumesNode(List<PerformanceObject> aPerfObjList) {
            super();
            for (PerformanceObject perfObj : aPerfObjList) {
                assert perfObj instanceof ServerPerfObject;
                add(new ServerVolumesNode((ServerPerfObject) perfObj));
            }
        }

        @Override
        protected String getText() {
            return str_ALL_VOLUMES;
        }

        @Override
        protected Icon getIcon() {
            return IconNames.getIconNames().clusterVolsTreeNode;
        }
       
    }

    /**
     * Servers top level tree node
     */
    private class ServersNode extends ParentNode {
        /**
         * One leaf per server object; the list must not be empty.
         */
        private ServersNode(List<PerformanceObject> aPerfObjList) {
            super();
            assert aPerfObjList != null;
            assert aPerfObjList.size() > 0;
            for (PerformanceObject perfObj : aPerfObjList) {
                add(new PerformanceObjectNode(perfObj));
            }
        }

        @Override
        protected String getText() {
            return str_ALL_SERVERS;
        }

        @Override
        protected Icon getIcon() {
            return IconNames.getIconNames().manGroupAuthGroupTreeNode;
        }
    }
    
    /**
     * Node for a single server with its connected volumes
     */
    private class ServerVolumesNode extends ParentNode {
        /**
         * The user object is the server, whose id selects the ITL objects of each Fibre Channel or
         * IET iSCSI volume below.
         */
        private ServerVolumesNode(ServerPerfObject aPerfObj) {
            super(aPerfObj);
            List<PerformanceObject> volObjList = aPerfObj.getConnectedVolumes();
            assert volObjList != null;
            assert volObjList.size() > 0;
            for (PerformanceObject perfObj : volObjList) {
                // Fibre Channel and IET iSCSI volumes get a node with their ITL objects
                if (!((VolumePerfObject) perfObj).isTransportFibreChannel()
                        && !((VolumePerfObject) perfObj).isTransportIETIscsi()) {
                    add(new PerformanceObjectNode(perfObj));
                } else {
                    add(new VolumesNode((VolumePerfObject) perfObj, aPerfObj.getId()));
                }
            }
        }
        private ServerPerfObject getServerPerfObject() {
            return (ServerPerfObject) getUserObject();
        }
        @Override
        protected Icon getIcon() {
            return IconNames.getIconNames().authGroupTreeNode;
        }

        @Override
        protected String getText() {
            // Text is the server name inserted into the connected volumes message.
            return ApplicationMessages.getFormattedString(
                    "ObjectListCellRenderer.connectedVolAndSnapshots", new Object[] {getServerPerfObject().getName()});
        }
    }

    /**
     * Node for a volume with the ITL objects of the given server
     */
    private class VolumesNode extends ParentNode {
        /**
         * Lists only the ITL objects of this volume that belong to the given server id.
         */
        private VolumesNode(VolumePerfObject aPerfObj, String aServerId) {
            super(aPerfObj);
            List<? extends PerformanceObject> volObjList = aPerfObj.getFibreChannelItlObjects(aServerId);
            assert volObjList != null && volObjList.size() > 0;
            for (PerformanceObject perfObj : volObjList) {
                add(new PerformanceObjectNode(perfObj));
            }
        }
        private VolumePerfObject getVolumePerfObject() {
            return (VolumePerfObject) getUserObject();
        }
        @Override
        protected Icon getIcon() {
            return getVolumePerfObject().getIcon();
        }

        @Override
        protected String getText() {
            // Text is the volume name inserted into the same message used for server nodes.
            return ApplicationMessages.getFormattedString(
                    "ObjectListCellRenderer.connectedVolAndSnapshots", new Object[] {getVolumePerfObject().getName()});
        }
        
    }

    /**
     * Decides whether a set of tree paths may be selected together and aggregates the selection
     * with the children of selected parent nodes and the parents whose children are all selected.
     */
    private static class SelectionStateMachine {
        /**
         * Paths of group nodes accepted during processing, kept without duplicates; aggregatePaths
         * adds their descendants below expanded nodes.
         */
        private List<TreePath> parentPaths = new ArrayList<TreePath>();

        /**
         * Null until aggregatePaths runs, which happens only after every path was accepted.
         */
        private TreePath[] aggregatedPaths = null;

        private State currentState = State.Begin;

        private SelectionStateMachine() {
            currentState = State.Begin;
        }

        /**
         * Dispatches on node type; a VolumesNode is handled exactly like the connected volumes
         * group.
         */
        private void processPath(TreePath aPath) {
            assert aPath != null;
            Object lastComp = aPath.getLastPathComponent();
            assert lastComp instanceof DefaultMutableTreeNode;
            if (lastComp instanceof SystemsNode) {
                processSystemsNodeSelected((SystemsNode) lastComp, aPath);
            } else if (lastComp instanceof ConnectedVolumesNode || lastComp instanceof VolumesNode) {
                processConnectedVolumesNodeSelected(aPath);
            } else if (lastComp instanceof ServersNode) {
                processServersNodeSelected((ServersNode) lastComp, aPath);
            } else if (lastComp instanceof ServerVolumesNode) {
                processServerVolumesNodeSelected((ServerVolumesNode) lastComp, aPath);
            } else if (lastComp instanceof PerformanceObjectNode) {
                processPerformanceObjectNodeSelected((PerformanceObjectNode) lastComp, aPath);
            } else {
                assert false : "Unable to process node of type " + lastComp.getClass().getName();
            }
        }

        /**
         * Leaves move the state by object kind. The cluster is accepted only from Begin, so it
         * cannot be combined with anything. Modules, servers and ITL objects are accepted from
         * Begin or after leaves of their own kind; for example module, module, systems group gives
         * Begin, SystemsNodeSelected, SystemsNodeSelected, SystemsParentNodeSelected and is
         * accepted, while a module coming after the systems group fails.
         */
        private void processPerformanceObjectNodeSelected(PerformanceObjectNode aNode, TreePath aPath) {
            Object userObj = aNode.getUserObject();
            assert userObj instanceof PerformanceObject;
            if (userObj instanceof ClusterPerfObject) {
                currentState = currentState == State.Begin ? State.ClusterNodeSelected : State.Failure;
            } else if (userObj instanceof ModulePerfObject) {
                currentState = (currentState == State.Begin || currentState == State.SystemsNodeSelected)
                        ? State.SystemsNodeSelected : State.Failure;
            } else if (userObj instanceof ServerPerfObject) {
                currentState = (currentState == State.Begin || currentState == State.ServersNodeSelected)
                        ? State.ServersNodeSelected : State.Failure;
            } else if (userObj instanceof VolumePerfObject) {
                // A volume leaf from Begin or after another volume leaf gives
                // ServerVolumesNodeSelected; after a server volumes or connected volumes group it
                // leaves the state as it is; after anything else it fails.
                if (currentState == State.Begin || currentState == State.ServerVolumesNodeSelected) {
                    currentState = State.ServerVolumesNodeSelected;
                } else if (currentState != State.ServerVolumesParentNodeSelected
                        && currentState != State.ConnectedVolumesNodeSelected) {
                    currentState = State.Failure;
                }
            } else if (userObj instanceof FibreChannelItlPerfObject) {
                currentState = (currentState == State.Begin || currentState == State.FibreChannelItlNodeSelected)
                        ? State.FibreChannelItlNodeSelected : State.Failure;
            } else {
                assert false : "Unexpected user object " + userObj.getClass().getName() + " for node "
                        + aNode.getClass().getName();
            }
        }

        /**
         * Accepted from Begin, after volume leaves or after another server volumes node, and
         * recorded as a parent; after the connected volumes group the state is kept and the path
         * is not recorded.
         */
        private void processServerVolumesNodeSelected(ServerVolumesNode aNode, TreePath aPath) {
            if (currentState == State.Begin || currentState == State.ServerVolumesParentNodeSelected
                    || currentState == State.ServerVolumesNodeSelected) {
                currentState = State.ServerVolumesParentNodeSelected;
                addParentPath(aPath);
            } else if (currentState != State.ConnectedVolumesNodeSelected) {
                currentState = State.Failure;
            }
        }

        /**
         * Accepted from Begin, after server leaves or after itself; any other earlier selection
         * fails.
         */
        private void processServersNodeSelected(ServersNode aNode, TreePath aPath) {
            if (currentState == State.Begin || currentState == State.ServersNodeSelected
                    || currentState == State.ServersParentNodeSelected) {
                currentState = State.ServersParentNodeSelected;
                addParentPath(aPath);
            } else {
                currentState = State.Failure;
            }
        }

        /**
         * Accepted after any volume-related state, so connected volumes, server volume groups and
         * volume leaves may be mixed; each such path is recorded as a parent.
         */
        private void processConnectedVolumesNodeSelected(TreePath aPath) {
            if (currentState == State.Begin || currentState == State.ConnectedVolumesNodeSelected
                    || currentState == State.ServerVolumesNodeSelected
                    || currentState == State.ServerVolumesParentNodeSelected) {
                currentState = State.ConnectedVolumesNodeSelected;
                addParentPath(aPath);
            } else {
                currentState = State.Failure;
            }
        }

        /**
         * Accepted from Begin, after module leaves or after itself, and recorded as a parent.
         */
        private void processSystemsNodeSelected(SystemsNode aNode, TreePath aPath) {
            if (currentState == State.Begin || currentState == State.SystemsParentNodeSelected
                    || currentState == State.SystemsNodeSelected) {
                currentState = State.SystemsParentNodeSelected;
                addParentPath(aPath);
            } else {
                currentState = State.Failure;
            }
        }

        private void addParentPath(TreePath aPath) {
            if (!parentPaths.contains(aPath)) {
                parentPaths.add(aPath);
            }
        }

        /**
         * Widens the accepted paths: each recorded parent contributes its descendants below
         * expanded nodes, then one pass adds the parent of any path whose siblings are all
         * present.
         */
        private void aggregatePaths(JTree aTree, TreePath[] aPaths) {
            List<TreePath> pathsList = new ArrayList<TreePath>();
            for (TreePath path : aPaths) {
                pathsList.add(path);
            }
            if (parentPaths.size() > 0) {
                assert aPaths != null;
                for (TreePath parentPath : parentPaths) {
                    selectChildrenRecursively(parentPath, pathsList, aTree);
                }
            }
            aggregatedPaths = ensureParentOfAllChildrenIsSelected(aTree, pathsList).toArray(new TreePath[]{});
        }

        private void selectChildrenRecursively(TreePath aPath, List<TreePath> pathsList, JTree aTree) {
            Enumeration<?> children = ((DefaultMutableTreeNode) aPath.getLastPathComponent()).children();
            if (!aTree.isExpanded(aPath) || children == null) {
                return;
            }
            while (children.hasMoreElements()) {
                TreePath childPath = aPath.pathByAddingChild(children.nextElement());
                // The contains check stops a child from being added or descended into twice when
                // several recorded parents overlap.
                if (!pathsList.contains(childPath)) {
                    pathsList.add(childPath);
                    selectChildrenRecursively(childPath, pathsList, aTree);
                }
            }
        }

        // adds the parent of every path whose children are all in the list
        private List<TreePath> ensureParentOfAllChildrenIsSelected(JTree aTree, List<TreePath> pathsList) {
            // Iterates the input list while adding to a copy, so a parent added here is not itself
            // checked for its own parent. Example: with every server leaf selected, the servers
            // group path is added.
            List<TreePath> result = new ArrayList<TreePath>(pathsList);
            for (TreePath path : pathsList) {
                TreePath parentPath = path.getParentPath();
                if (parentPath != null && !result.contains(parentPath)
                        && parentPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                    Enumeration<?> children = ((DefaultMutableTreeNode) parentPath.getLastPathComponent()).children();
                    boolean allChildrenSelected = true;
                    while (children.hasMoreElements()) {
                        if (!result.contains(parentPath.pathByAddingChild(children.nextElement()))) {
                            allChildrenSelected = false;
                            break;
                        }
                    }
                    if (allChildrenSelected) {
                        result.add(parentPath);
                    }
                }
            }
            return result;
        }

        private TreePath[] getAggregatedPaths() {
            return aggregatedPaths;
        }

        /**
         * States name the kind of node accepted last; no transition leaves Failure.
         */
        private enum State {
            Begin,
            SelectionAccepted,
            SystemsParentNodeSelected,
            SystemsNodeSelected,
            ConnectedVolumesNodeSelected,
            ServerVolumesParentNodeSelected,
            ServerVolumesNodeSelected,
            ServersParentNodeSelected,
            ServersNodeSelected,
            ClusterNodeSelected,
            FibreChannelItlNodeSelected,
            Success,
            Failure
        }
    }

    /**
     * Placeholders {0} to {7} form four rows of bold label and value: object name, statistic,
     * units and definition, for the added table's tooltip.
     */
    private static final String str_TABLE_TOOLTIP_TEMPLATE = "<HTML> <TABLE NOWRAP BORDER=0 CELLSPACING=0 CELLPADDING=0><TR><TD WIDTH=75><B>{0}</B></TD><TD WIDTH=150>{1}</TR><TR><TD WIDTH=75><B>{2}</B></TD><TD WIDTH=150>{3}</TR><TR><TD WIDTH=75><B>{4}</B></TD><TD WIDTH=150>{5}</TR><TR><TD WIDTH=75><B>{6}</B></TD><TD WIDTH=150>{7}</TR></TABLE> </HTML>";

    /**
     * Placeholders {0} to {5} form three rows of bold label and value: statistic, units and
     * definition, for the statistics list tooltip.
     */
    private static final String str_TOOLTIP_TEMPLATE = "<HTML><TABLE NOWRAP BORDER=0 CELLSPACING=0 CELLPADDING=0><TR><TD WIDTH=75><B>{0}</B></TD><TD WIDTH=150>{1}</TR><TR><TD WIDTH=75><B>{2}</B></TD><TD WIDTH=150>{3}</TR><TR><TD WIDTH=75><B>{4}</B></TD><TD WIDTH=150>{5}</TR></TABLE> </HTML>";
}
