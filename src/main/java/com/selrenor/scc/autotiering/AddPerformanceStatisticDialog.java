/*
 * Builds a resizable window where the user picks performance objects in a tree, sees the
 * statistics those objects offer in a list, and moves them into a table of chosen statistics.
 * Every tree selection passes through a custom selection model. That model lets only compatible
 * node groups be selected together and widens the selection to expanded children and to parents
 * whose children are all selected. Each change to the tree or the table rebuilds the list, which
 * leaves out statistics already in the table. The table starts from the data model's statistics or
 * from a given list, and OK or Apply copy its rows into the added-statistics list.
 */
package com.selrenor.scc.autotiering;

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
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.StatisticTableRenderer;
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
import java.util.Iterator;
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
 * The Add Statistics dialog.
 */
public class AddPerformanceStatisticDialog extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID  = -3561770095505713172L;
    private LhnHelpBtn  jButtonHelp = new LhnHelpBtn("AddStat");
    // ////////////////////////////////////////////////////////////////
    // constants
    private static final String strTITLE        = ApplicationMessages.getString("AddPerformanceStatisticDialog.aoTitle");
    private static final String str_INSTRUCTIONS = ApplicationMessages.getHtmlString("AddPerformanceStatisticDialog.aoMsg");

    private static final String str_SELECT_STATISTICS = ApplicationMessages.getString("AddPerformanceStatisticDialog.selectStatistics");
    private static final String str_PERFORMANCE_OBJECT = ApplicationMessages.getString("AddPerformanceStatisticDialog.selectObject");
    private static final String str_SELECT_STATISTICS_2 = ApplicationMessages.getString("AddPerformanceStatisticDialog.selectStatistics2");


    private JLabel              lblInstructions = new JLabel(str_INSTRUCTIONS);
    private JPanel              selectedPanel = new JPanel();
    private TitledBorder        selectedBorder = new TitledBorder(str_SELECT_STATISTICS);
    private LHN_Label_Highlight lblPerformanceObject = new LHN_Label_Highlight(str_PERFORMANCE_OBJECT);

    private static final String str_ALL_VOLUMES = ApplicationMessages.getString("AddPerformanceStatisticDialog.connectedVolumesAndSnapshotsLabel");
    private static final String str_ALL_MODULES = ApplicationMessages.getString("AddPerformanceStatisticDialog.systemsLabel");
    /**
     * Tree of performance objects. initObjectsList gives it a model rooted at RootNode and
     * replaces its selection model with one driven by SelectionStateMachine.
     */
    private JTree               objectTree = new JTree();
    private LHN_ScrollPane      jScrollPane1_objects = new LHN_ScrollPane();
    /**
     * Created in initObjectStatsList over a DefaultListModel whose elements are
     * PsiPerfObjectCoupling entries; several methods cast getModel() back to DefaultListModel.
     */
    private LHN_List            jList_objectStats;
    private LHN_ScrollPane      jScrollPane1_objectStats = new LHN_ScrollPane();

    /**
     * Chosen statistics: each row holds the same PerformanceStatistic in both columns, and every
     * method that reads a row back takes column 0.
     */
    private LHN_Table           _addedStatsTable;
    private static final String columnNames[]   = new String[]
                                                {
                                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.nameColumn"),
                                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.statisticColumn")
                                                };

    private LHN_ScrollPane      jScrollPane1_addedStats = new LHN_ScrollPane();

    private static final String str_APPLY      = ApplicationMessages.getString("CommonText.Apply");
    /**
     * Added to the layout only when _useApply is set, and enabled by checkEnableButtons only while
     * the table has at least one row.
     */
    private JButton             _btnApplyButton = new JButton(str_APPLY);
    /**
     * btnOK and btnCancel have no initialisers because childInitEnterAndEscBehavior creates them,
     * and jbInit needs them to exist. If that method runs during the superclass constructor, an
     * initialiser here would run after super() returns and replace those buttons.
     */
    private JButton             btnOK;
    private JButton             btnCancel;

    // ////////////////////////////////////////////////////////////////
    // members
    private AODataModel         _dataModel;
    /**
     * Written only by updateAddedStats, which clears it and refills it from the table on OK and on
     * Apply; getAddedStatistics returns this same list object.
     */
    private ArrayList<PerformanceStatistic>    _addedStatistics;
    /**
     * Decides where the table's first rows come from and whether Apply is shown. It is also passed
     * to PerformanceStatistic.getStatistic for every statistic built from a list entry.
     */
    private boolean             _isGraphedSaveSamples = false;

    private ArrayList<PerformanceStatistic>    _statistics = null;   // The list of existing statistics
    /**
     * Copied from _isGraphedSaveSamples in init; it controls only whether the Apply button is
     * placed in the layout.
     */
    private boolean             _useApply;
    /**
     * Set to true only by the OK handler, so Cancel, closing the window or an exception in init
     * leave it false.
     */
    private boolean             okPressed;

    private JButton             addAllButton = new JButton(ApplicationMessages.getString("AddPerformanceStatisticDialog.addAllButtonText"));
    private JButton             addButton = new JButton(ApplicationMessages.getString("AddPerformanceStatisticDialog.addButtonText"));
    private JButton             removeButton = new JButton(ApplicationMessages.getString("AddPerformanceStatisticDialog.removeButtonText"));
    private JButton             removeAllButton = new JButton(ApplicationMessages.getString("AddPerformanceStatisticDialog.removeAllButtonText"));
    /**
     * Being a static final field, the limit is read once, when the class initialises. Later
     * changes to the preference are not seen by dialogs created afterwards.
     */
    private static final int    iPerformanceMonitorStatisticsLimit = PreferenceService.get().getPreferenceValueAsInt(
                                                                CmcPerformanceMonitorPreference.STATISTICS_LIMIT_KEY);
    
    // ////////////////////////////////////////////////////////////////
    // constructors

    /**
     * Factory method that instances a new dialog applicable to the given
     * component instance.
     * 
     * @param component
     *            The component which will act as the pop-up's parent component.
     * @param dataModel
     *            The data model.
     * @param isGraphedSaveSamples
     *            Flag selecting the data model's statistics and the Apply
     *            button (true) or the given list of statistics (false).
     * @param statistics
     *            The list of existing statistics. Can be <code>null</code>
     *            when 'isGraphedSaveSamples' is <code>true</code>.
     * @return a new instance of the dialog.
     */
    public static AddPerformanceStatisticDialog create(Component component, AODataModel dataModel,
                                                           boolean isGraphedSaveSamples,
                                                           ArrayList<PerformanceStatistic> statistics)
    {
        // The parent window's type chooses between the Dialog and Frame constructors, and any
        // window that is not a Dialog is cast to Frame. Each constructor ends in init, so the
        // returned dialog has already been laid out and made visible.
        final Window parentWindow = new GUI_Utilities().getWindowForComponent(component);

        if (parentWindow instanceof Dialog)
        {
            return new AddPerformanceStatisticDialog((Dialog) parentWindow, dataModel, isGraphedSaveSamples, statistics);
        } else
        {
            return new AddPerformanceStatisticDialog((Frame) parentWindow, dataModel, isGraphedSaveSamples, statistics);
        }
    }

    /**
     * Creates the dialog with a frame as parent.
     */
    private AddPerformanceStatisticDialog(final Frame parentFrame, AODataModel dataModel,
                                                          boolean isGraphedSaveSamples,
                                                          ArrayList<PerformanceStatistic> statistics)
    {
        super(parentFrame, strTITLE);

        _addedStatistics = new ArrayList<PerformanceStatistic>();
        okPressed = false;
        _dataModel = dataModel;
        _isGraphedSaveSamples = isGraphedSaveSamples;
        _statistics = statistics;

        // init must come last. It fills the table from _dataModel or _statistics according to
        // _isGraphedSaveSamples and then shows the dialog, so those fields have to be set before
        // it runs.
        init();
    }

    /**
     * Creates the dialog with a dialog as parent.
     */
    private AddPerformanceStatisticDialog(final Dialog parentDialog, AODataModel dataModel,
                                                          boolean isGraphedSaveSamples,
                                                          ArrayList<PerformanceStatistic> statistics)
    {
        // Same steps as the Frame constructor; only the parent type passed to super differs.
        super(parentDialog, strTITLE);

        _addedStatistics = new ArrayList<PerformanceStatistic>();
        okPressed = false;
        _dataModel = dataModel;
        _isGraphedSaveSamples = isGraphedSaveSamples;
        _statistics = statistics;

        init();
    }

    /**
     * Returns whether the dialog was closed with OK.
     */
    public boolean getOkPressed()
    {
        return okPressed;
    }
    
    /**
     * Returns the added statistics.
     */
    public ArrayList<PerformanceStatistic> getAddedStatistics()
    {
        // Returns the live field rather than a copy. After Apply followed by Cancel it still holds
        // the rows copied by that Apply, even though getOkPressed returns false.
        return _addedStatistics;
    }

    /**
     * Reports how many rows are selected in the chosen-statistics table. It is public, like
     * removeSelectedAddedStats, so code holding the dialog can act on that selection.
     */
    public int getSelectedAddedStatsCount()
    {
        return _addedStatsTable.getSelectedRowCount();
    }

    /**
     * Removes the selected table rows, then rebuilds the statistics list and refreshes the
     * add/remove and Apply button state.
     */
    public void removeSelectedAddedStats()
    {
        int selectedIndexes[] = _addedStatsTable.getSelectedRows();
        if (selectedIndexes == null || selectedIndexes.length == 0)
        {
            return;
        }

        // Rows are removed from the highest selected index down, so each removal leaves the lower
        // indices still pointing at their rows. For selected rows 1 and 3, row 3 goes first and
        // then row 1.
        for (int i = selectedIndexes.length - 1; i >= 0; i--)
        {
            int index = selectedIndexes[i];
            // An index at or beyond the current row count is skipped rather than passed to
            // removeRow.
            if (index < _addedStatsTable.getRowCount())
            {
                ((DefaultTableModel) _addedStatsTable.getModel()).removeRow(index);
            }
        }

        // The list is rebuilt so that the removed statistics are offered again. Then the add and
        // remove buttons and Apply are re-evaluated from the new counts.
        populateStatsList();
        setButtonState();
        checkEnableButtons();
    }

    // //////////////////////////
    // private methods

    private void init()
    {
        try
        {
            // Apply is placed only in the graphed mode, where its handler passes the table's
            // statistics to _dataModel.addRemoveStatsFromGraph.
            _useApply = _isGraphedSaveSamples;
            jbInit();
            CenterFrame.CenterThisComponent(this);
            setVisible(true); 
        }
        catch (Exception e)
        {
            // Any exception while building or showing the dialog is printed and not rethrown, so
            // create still returns the instance.
            e.printStackTrace();
        }
    }

    private void jbInit() 
    {
        this.setResizable(true);
        this.setSize(730, 630);
        this.setLayout(new GridBagLayout());

        // The list and the table are created before checkEnableButtons, which reads the table's
        // row count. Tree selection events call populateStatsList, which reads both the list and
        // the table.
        initObjectStatsList();
        initObjectsList();
        initAddedStatsTable();
        checkEnableButtons();

        selectedPanel.setBorder(selectedBorder);
        selectedPanel.setLayout(new GridBagLayout());
        {
            // The content panel becomes the content pane at the end of this block. Its
            // GridBagLayout rows are: a spacer and the help button; the instructions and another
            // spacer; the selection panel, which takes all spare space; and finally OK, the
            // optional Apply and Cancel.
            JPanel content = new JPanel();

            content.setLayout(new GridBagLayout());
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.fill = GridBagConstraints.HORIZONTAL;
                gridCons.weightx = 1;
                gridCons.insets = new Insets(5, 5, 0, 0);
                gridCons.gridwidth = 2;

                // An empty label that spans two columns and takes all horizontal weight, so the
                // help button that ends the row is pushed to the right.
                JLabel lblDummy = new JLabel("");

                content.add(lblDummy, gridCons);
            }

            {
                GridBagConstraints gridCons = new GridBagConstraints();

                gridCons.insets = new Insets(5, 5, 0, 5);
                gridCons.anchor = GridBagConstraints.NORTHEAST;
                gridCons.gridwidth = GridBagConstraints.REMAINDER;

                content.add(jButtonHelp, gridCons);
            }

            // Instructions
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.fill = GridBagConstraints.HORIZONTAL;
                gridCons.weightx = 1;
                gridCons.anchor = GridBagConstraints.NORTHWEST;
                gridCons.gridwidth = 2;
                gridCons.insets = new Insets(5, 5, 0, 0);

                content.add(lblInstructions, gridCons);
            }
            
            {
                GridBagConstraints gridCons = new GridBagConstraints();

                gridCons.insets = new Insets(5, 5, 0, 5);
                gridCons.gridwidth = GridBagConstraints.REMAINDER;

                // Empty cell that ends the instructions row, in the column the help button
                // occupies above it.
                JLabel lblDummy = new JLabel("");

                content.add(lblDummy, gridCons);
            }
            
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.fill = GridBagConstraints.BOTH;
                gridCons.weightx = 1;
                gridCons.weighty = 1;
                gridCons.insets = new Insets(5, 5, 5, 5);
                gridCons.gridwidth = GridBagConstraints.REMAINDER;

                // Weight 1 in both directions, so the selection panel absorbs all growth when the
                // dialog is resized.
                content.add(selectedPanel, gridCons);
            }

            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 5, 5, 5);

                gridCons.anchor = GridBagConstraints.WEST;

                // OK starts the last row at the left; with weight 0 it keeps its preferred size.
                content.add(btnOK, gridCons);
            }

            if (_useApply)
            {
                GridBagConstraints gridCons = new GridBagConstraints();

                gridCons.insets = new Insets(5, 5, 5, 5);
                gridCons.weightx = 1;
                // Apply carries the row's horizontal weight, so it takes up the width between OK
                // on the left and Cancel on the right.
                content.add(_btnApplyButton, gridCons);
            }

            {
                GridBagConstraints gridCons = new GridBagConstraints();

                gridCons.insets = new Insets(5, 5, 5, 5);
                gridCons.anchor = GridBagConstraints.EAST;
                gridCons.gridwidth = GridBagConstraints.REMAINDER;

                // Cancel ends the row and is anchored east, which keeps it at the right edge.
                content.add(btnCancel, gridCons);
            }

            this.setContentPane(content);
        }

        {
            // Select Performance Object
            {
                // Rows of the selection panel: the object label; the tree, across the full width;
                // the statistics label; a header row of three labels; and then the list, the
                // button box and the table side by side.
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 5, 0, 5);
                gridCons.anchor = GridBagConstraints.WEST;
                gridCons.gridwidth = GridBagConstraints.REMAINDER;
                
                selectedPanel.add(lblPerformanceObject, gridCons);
            }
            
            // Performance Objects
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 10, 5, 5);
                gridCons.anchor = GridBagConstraints.NORTHWEST;
                gridCons.gridwidth = GridBagConstraints.REMAINDER;
                gridCons.fill = GridBagConstraints.BOTH;
                // Vertical weight 0.5 here and 0.5 on the list/table row, so extra height is split
                // equally between the tree and the lower row.
                gridCons.weighty = 0.5;
                gridCons.weightx = 1;
                
                selectedPanel.add(jScrollPane1_objects, gridCons);
            }

            // Select statistics
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 5, 0, 5);
                gridCons.anchor = GridBagConstraints.WEST;
                gridCons.gridwidth = GridBagConstraints.REMAINDER;
                
                JLabel label = new LHN_Label_Highlight(str_SELECT_STATISTICS_2);
                
                selectedPanel.add(label, gridCons);
            }
        
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 10, 0, 5);
                gridCons.anchor = GridBagConstraints.WEST;
                
                JLabel label = new JLabel(str_SELECT_STATISTICS);
                selectedPanel.add(label, gridCons);
            }
            
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 0, 0, 0);
                
                // Empty header cell above the button box column, which keeps the two column labels
                // over the list and the table.
                JLabel text = new JLabel("");
                selectedPanel.add(text, gridCons);
            }
            
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.anchor = GridBagConstraints.WEST;
                gridCons.insets = new Insets(5, 5, 0, 5);
                gridCons.gridwidth = GridBagConstraints.REMAINDER;
                
                JLabel text = new JLabel(ApplicationMessages.getString("AddPerformanceStatisticDialog.displayStatsLabel"));
                
                selectedPanel.add(text, gridCons);
            }
            
            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 10, 5, 5);
                // The list and the table each have horizontal weight 0.5 and the button box has
                // none, so extra width is shared evenly between the list and the table.
                gridCons.weightx = 0.5;
                gridCons.weighty = 0.5;
                gridCons.fill = GridBagConstraints.BOTH;

                selectedPanel.add(jScrollPane1_objectStats, gridCons);
            }

            {
                // getButtonBox also registers the add and remove handlers, so those listeners
                // exist once the layout is built.
                JPanel panel = getButtonBox();

                GridBagConstraints gridCons = new GridBagConstraints();

                gridCons.insets = new Insets(5, 0, 5, 0);
                gridCons.fill = GridBagConstraints.HORIZONTAL;

                selectedPanel.add(panel, gridCons);
            }

            {
                GridBagConstraints gridCons = new GridBagConstraints();
                gridCons.insets = new Insets(5, 5, 5, 5);
                gridCons.weightx = 0.5;
                gridCons.weighty = 0.5;
                gridCons.fill = GridBagConstraints.BOTH;
                gridCons.gridwidth = GridBagConstraints.REMAINDER;
                selectedPanel.add(jScrollPane1_addedStats, gridCons);
            }
        }

        // The table rows are copied into _addedStatistics before okPressed is set and the dialog
        // is disposed, so a caller that sees okPressed true also finds the list filled.
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateAddedStats();

                okPressed = true;
                dispose();
            }
        });

        // Apply copies the rows, hands the whole list to the data model, and re-evaluates its own
        // enabled state; the dialog stays open.
        _btnApplyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateAddedStats();
                _dataModel.addRemoveStatsFromGraph(_addedStatistics);
                checkEnableButtons();
            }
        });

        // Cancel only disposes. okPressed stays false and _addedStatistics keeps whatever the last
        // Apply put there.
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        jList_objectStats.setEnabled(true);
    }

    /**
     * Builds a one-column panel holding Add All, Add, an empty spacer, Remove and Remove All. Each
     * cell ends its row, so the buttons stack vertically, and every handler finishes by refreshing
     * the list, the button state and Apply.
     */
    private JPanel getButtonBox()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        
        {
            GridBagConstraints gridCons = new GridBagConstraints();
            gridCons.insets = new Insets(5, 5, 0, 5);
            gridCons.fill = GridBagConstraints.HORIZONTAL;
            gridCons.gridwidth = GridBagConstraints.REMAINDER;
            
            panel.add(addAllButton, gridCons);
        }
        
        addAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Add All first checks the limit against the table's current rows plus every
                // statistic the whole list would produce. For example, with a limit of 20, 15 rows
                // and 6 to add, 21 exceeds 20, so a warning showing both numbers appears and
                // nothing is added.
                int potentialNumStats = _addedStatsTable.getRowCount() + getStatsToBeAddedAll();
                
                if (potentialNumStats > iPerformanceMonitorStatisticsLimit) {
                    String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                                            "AddPerformanceStatisticDialog.addingTooManyStatistics",
                                            new Object[] { iPerformanceMonitorStatisticsLimit,
                                                    potentialNumStats });

                    new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(AddPerformanceStatisticDialog.this, msg,
                                            JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
                    return;
                }
                
                final DefaultTableModel dtm = (DefaultTableModel) _addedStatsTable.getModel();

                // Each list entry pairs one statistic info with every selected object that offers
                // it, so one entry adds one row per object.
                for (@SuppressWarnings("unchecked")
                        Enumeration<PsiPerfObjectCoupling> enumeration = ((DefaultListModel) jList_objectStats.getModel()).elements(); enumeration.hasMoreElements();)
                {
                    PsiPerfObjectCoupling psiPerfObjCoupling = enumeration.nextElement();
                    for (PerformanceObject perfObj : psiPerfObjCoupling.getSecond())
                    {
                        final PerformanceStatistic stat = PerformanceStatistic.getStatistic(psiPerfObjCoupling.getFirst(), perfObj,
                                                                                  _isGraphedSaveSamples);
                        // The same statistic fills both columns, as in initAddedStatsTable,
                        // because the table is read back only through column 0.
                        final Object[] rowData = new Object[] { stat, stat };

                        dtm.addRow(rowData);
                    }
                }

                // Rebuilding the list after an add drops the entries just moved, since
                // populateStatsList skips statistics that are already in the table.
                populateStatsList();
                setButtonState();
                checkEnableButtons();
            }
        });
        
        {
            GridBagConstraints gridCons = new GridBagConstraints();
            gridCons.insets = new Insets(5, 5, 0, 5);
            gridCons.fill = GridBagConstraints.HORIZONTAL;
            gridCons.gridwidth = GridBagConstraints.REMAINDER;

            panel.add(addButton, gridCons);
        }
        
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Same limit check as Add All, but counting only the statistics from the selected
                // list entries.
                int potentialNumStats = _addedStatsTable.getRowCount() + getStatsToBeAddedSelected();
                
                if (potentialNumStats > iPerformanceMonitorStatisticsLimit) {
                    String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                                            "AddPerformanceStatisticDialog.addingTooManyStatistics",
                                            new Object[] { iPerformanceMonitorStatisticsLimit,
                                                    potentialNumStats });
                    
                    new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(AddPerformanceStatisticDialog.this, msg,
                                            JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
                    return;
                }
                
                final DefaultTableModel dtm = (DefaultTableModel) _addedStatsTable.getModel();

                // getSelectedValuesList yields the selected entries in list order, that is, sorted
                // by display name.
                for (Object selected : jList_objectStats.getSelectedValuesList())
                {
                    PsiPerfObjectCoupling psiPerfObjCoupling = (PsiPerfObjectCoupling) selected;
                    for (PerformanceObject perfObj : psiPerfObjCoupling.getSecond())
                    {
                        final PerformanceStatistic stat = PerformanceStatistic.getStatistic(psiPerfObjCoupling.getFirst(), perfObj,
                                                                                  _isGraphedSaveSamples);
                        final Object[] rowData = new Object[] { stat, stat };

                        dtm.addRow(rowData);
                    }
                }

                populateStatsList();
                setButtonState();
                checkEnableButtons();
            }
        });
        
        {
            GridBagConstraints gridCons = new GridBagConstraints();
            gridCons.insets = new Insets(5, 5, 0, 5);
            gridCons.gridwidth = GridBagConstraints.REMAINDER;

            panel.add(new JLabel(""), gridCons);
        }
        
        {
            GridBagConstraints gridCons = new GridBagConstraints();
            gridCons.insets = new Insets(5, 5, 0, 5);
            gridCons.fill = GridBagConstraints.HORIZONTAL;
            gridCons.gridwidth = GridBagConstraints.REMAINDER;

            panel.add(removeButton, gridCons);
        }
        
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final DefaultTableModel dtm = (DefaultTableModel) _addedStatsTable.getModel();
                
                // remove the selected rows
                final int selectedRows[] = _addedStatsTable.getSelectedRows();
                if (selectedRows.length > 0)
                {
                    // Descending order, as in removeSelectedAddedStats, so that earlier removals
                    // do not shift the indices still to be removed.
                    for (int i=selectedRows.length - 1; i >= 0; i--)
                    {
                        dtm.removeRow(selectedRows[i]);
                    }
                }
                
                populateStatsList();
                setButtonState();
                checkEnableButtons();
            }
        });
        
        {
            GridBagConstraints gridCons = new GridBagConstraints();
            gridCons.insets = new Insets(5, 5, 0, 5);
            gridCons.fill = GridBagConstraints.HORIZONTAL;
            gridCons.gridwidth = GridBagConstraints.REMAINDER;

            panel.add(removeAllButton, gridCons);
        }
        
        removeAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // remove all rows
                final DefaultTableModel dtm = (DefaultTableModel) _addedStatsTable.getModel();
                
                // Row 0 is removed until none remain; each removal moves the remaining rows up by
                // one.
                while (dtm.getRowCount() > 0) {
                    dtm.removeRow(0);
                }
                
                populateStatsList();
                setButtonState();
                checkEnableButtons();
            }
        });
        
        return panel;
    }

    /**
     * Counts the rows Add would create: one for each object in each selected entry for which
     * getStatistic returns a statistic. It adds nothing to the table.
     */
    private int getStatsToBeAddedSelected()
    {
        int cnt = 0;
        for (Object selected : jList_objectStats.getSelectedValuesList())
        {
            PsiPerfObjectCoupling psiPerfObjCoupling = (PsiPerfObjectCoupling) selected;
            for (PerformanceObject perfObj : psiPerfObjCoupling.getSecond())
            {
                final PerformanceStatistic stat = PerformanceStatistic.getStatistic(psiPerfObjCoupling.getFirst(), perfObj,
                                                                          _isGraphedSaveSamples);
                if (stat != null)
                {
                    cnt++;
                }
            }
        }
        
        return cnt;
    }
    
    /**
     * Same count as getStatsToBeAddedSelected, but over every entry in the list model, for Add
     * All.
     */
    private int getStatsToBeAddedAll()
    {
        int cnt = 0;
        
        for (@SuppressWarnings("unchecked")
                Enumeration<PsiPerfObjectCoupling> enumeration = ((DefaultListModel) jList_objectStats.getModel()).elements(); enumeration.hasMoreElements();)
        {
            PsiPerfObjectCoupling psiPerfObjCoupling = enumeration.nextElement();
            for (PerformanceObject perfObj : psiPerfObjCoupling.getSecond())
            {
                final PerformanceStatistic stat = PerformanceStatistic.getStatistic(psiPerfObjCoupling.getFirst(), perfObj,
                                                                          _isGraphedSaveSamples);

                if (stat != null)
                {
                    cnt++;
                }
            }
        }
        
        return cnt;
    }
    
    /**
     * Apply is enabled exactly when the table has at least one row; an empty table disables it.
     */
    private void checkEnableButtons() {
        boolean wasEnabled = false;

        int dataSize = _addedStatsTable.getRowCount();

        if (dataSize > 0) {
            wasEnabled = true;
        }

        _btnApplyButton.setEnabled(wasEnabled);
    }

    private void initObjectsList()
    {
        // build the tree model
        final DefaultTreeModel treeModel = new DefaultTreeModel(new RootNode());

        // set this tree model for the JTree
        objectTree.setModel(treeModel);

        // set the viewport to the tree
        jScrollPane1_objects.getViewport().add(objectTree, null);

        // show the root-level lines
        objectTree.setShowsRootHandles(true);

        // enable auto-scrolling
        objectTree.setAutoscrolls(true);

        // hide the very root node - only its children should be shown
        objectTree.setRootVisible(false);

        // allow our tree to render the icons
        objectTree.setCellRenderer(new ObjectTreeRenderer());

        // add a TreeSelectionListener that will be notified when an item is
        // selected.
        objectTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            // A tree selection change rebuilds the list and the add/remove buttons. Apply is left
            // alone because the table has not changed.
            public void valueChanged(TreeSelectionEvent e)
            {
                populateStatsList();
                setButtonState();
            }
        });

        // Every selection change goes through SelectionStateMachine. An accepted request is
        // replaced by the machine's aggregated paths: the requested paths, plus expanded
        // descendants of group nodes, plus parents whose children are all present.
        final DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel()
        {
            // Replaced by each canPathsBeSelected call, so getAggregatedPaths reflects only the
            // most recent check and must be read straight after a successful one.
            private SelectionStateMachine stateMachine;

            // Adding checks the existing selection together with the new paths. If the combination
            // fails, the new paths alone go through setSelectionPaths and the old selection is
            // dropped: adding a volume to a selected module fails [module, volume], so the
            // selection becomes just the volume.
            public void addSelectionPaths(TreePath[] stats)
            {
                if (!canStatsPathsBeAdded(stats))
                {
                    setSelectionPaths(stats);
                } else
                {
                    // The null test covers the case where no check has run yet. After a successful
                    // check the aggregated paths are set.
                    super.setSelectionPaths((stateMachine == null || stateMachine.getAggregatedPaths() == null) ? stats : stateMachine.getAggregatedPaths());
                }
            }

            // Existing paths are placed before the requested ones, because the state machine
            // processes paths in order and some results depend on that order.
            private boolean canStatsPathsBeAdded(TreePath[] paths)
            {
                final int selectedPathCount = paths.length;
                final TreePath[] existingPaths = objectTree.getSelectionPaths();
                final int existingPathCount = existingPaths == null ? 0 : existingPaths.length;
                final int allPathCount = existingPathCount + selectedPathCount;
                final TreePath[] allPaths = new TreePath[allPathCount];

                if (existingPathCount > 0)
                {
                    System.arraycopy(existingPaths, 0, allPaths, 0, existingPathCount);
                }
                // Copies the requested paths into the slots after the existing ones.
                for (int i = 0; existingPathCount + i < allPathCount; i++)
                {
                    allPaths[existingPathCount + i] = paths[i];
                }

                return canPathsBeSelected(allPaths);
            }

            // Removal checks what would remain. If the remainder passes, the model is set to the
            // machine's aggregated remainder; otherwise the given paths go through
            // setSelectionPaths.
            public void removeSelectionPaths(TreePath[] paths)
            {
                if (!canStatsPathsBeRemoved(paths))
                {
                    setSelectionPaths(paths);
                } else
                {
                    super.setSelectionPaths((stateMachine == null || stateMachine.getAggregatedPaths() == null) ? paths : stateMachine.getAggregatedPaths());
                }
            }

            // Builds the remainder by dropping each given path, its expanded descendants and its
            // direct parent, since the selection model keeps a parent only while all its children
            // are selected. Deselecting one volume under a server therefore also deselects that
            // server node. Null entries are skipped.
            private boolean canStatsPathsBeRemoved(TreePath[] paths)
            {
                TreePath[] selectedPaths = objectTree.getSelectionPaths();
                List<TreePath> possiblePaths = new ArrayList<TreePath>();
                for (TreePath path : selectedPaths)
                {
                    possiblePaths.add(path);
                }

                for (TreePath path : paths)
                {
                    if (path == null)
                    {
                        continue;
                    }
                    final TreePath parentPath = path.getParentPath();
                    recursivelyDeselectChildren(path, possiblePaths);
                    if (parentPath != null)
                    {
                        possiblePaths.remove(parentPath);
                    }
                }

                return canPathsBeSelected(possiblePaths.toArray(new TreePath[] { }));
            }

            // Descends only into expanded nodes, which matches selectChildrenRecursively: only
            // expanded descendants were added when the group was selected.
            private void recursivelyDeselectChildren(TreePath path, List<TreePath> possiblePaths)
            {
                possiblePaths.remove(path);

                final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();

                @SuppressWarnings("unchecked")
                final Enumeration<DefaultMutableTreeNode> enumeration = lastNode.children();
                if (enumeration == null || !objectTree.isExpanded(path) ) { return; }

                while (enumeration.hasMoreElements())
                {
                    recursivelyDeselectChildren(path.pathByAddingChild(enumeration.nextElement()), possiblePaths);
                }
            }

            // Feeds the paths to a fresh machine in order and returns false at the first Failure,
            // leaving aggregatedPaths null. Only when every path passes are the aggregated paths
            // computed.
            private boolean canPathsBeSelected(TreePath[] paths)
            {
                stateMachine = new SelectionStateMachine();    // Clear prior
                                                                     // operation.

                for (TreePath selectedPath : paths)
                {
                    stateMachine.processPath(selectedPath);
                    if (stateMachine.currentState == SelectionStateMachine.State.Failure) { return false; }
                }

                stateMachine.aggregatePaths(objectTree, paths);

                return true;
            }

            // An empty request passes the check, aggregates to an empty array and clears the
            // selection.
            public void setSelectionPaths(TreePath[] paths)
            {
                boolean canPathsBeSelected = canPathsBeSelected(paths);

                if (canPathsBeSelected)
                {
                    super.setSelectionPaths((stateMachine == null || stateMachine.getAggregatedPaths() == null) ? paths : stateMachine.getAggregatedPaths());
                } else
                {
                    // On failure only the last requested path is kept, so [module, volume] selects
                    // just the volume. In the standard model super.setSelectionPath hands the
                    // single path back to this overridden setSelectionPaths, so that path is
                    // checked and aggregated as well.
                    super.setSelectionPath(paths[paths.length - 1]);
                }
            }
        };

        objectTree.setSelectionModel(treeSelectionModel);

        objectTree.addTreeExpansionListener(new TreeExpansionListener()
        {

            // When a selected node is expanded, its direct children are selected. Aggregation adds
            // children only of expanded nodes, so a collapsed selected group held only its own
            // path until now.
            public void treeExpanded(TreeExpansionEvent treeExpansionEvent)
            {
                TreePath expandedPath = treeExpansionEvent.getPath();
                if (objectTree.isPathSelected(expandedPath))
                {
                    DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) expandedPath.getLastPathComponent();
                    int childrenCount = lastNode.getChildCount();
                    if (childrenCount > 0)
                    {
                        final TreePath[] childrenPaths = new TreePath[childrenCount];

                        int index = 0;
                        for (@SuppressWarnings({"unchecked"})
                                Enumeration<DefaultMutableTreeNode> children = lastNode.children(); children.hasMoreElements();)
                        {
                            childrenPaths[index++] = expandedPath.pathByAddingChild(children.nextElement());
                        }

                        // Select the children later, once the node has
                        // been expanded
                        SwingUtilities.invokeLater(new Runnable()
                        {

                            public void run()
                            {
                                // Goes through the custom addSelectionPaths, so the children are
                                // checked together with the current selection and then aggregated.
                                objectTree.addSelectionPaths(childrenPaths);
                            }

                        });
                    }
                }
            }

            public void treeCollapsed(TreeExpansionEvent treeExpansionEvent)
            {
            }
        });

        jScrollPane1_objects.setPreferredSize(new Dimension(300, 145));
        jScrollPane1_objects.setMinimumSize(new Dimension(300, 145));
    }

    /**
     * Rebuilds the list from the current tree selection. A selected object node contributes itself
     * if it is accessible; any other selected node contributes every accessible object node
     * beneath it, expanded or not. Statistics already in the table are left out, and entries are
     * sorted by display name.
     */
    private void populateStatsList()
    {
        // remove all elements
        final DefaultListModel listModel = (DefaultListModel) jList_objectStats.getModel();
        listModel.removeAllElements();
        
        final TreePath[] selectedTreePaths = objectTree.getSelectionPaths();
        // With nothing selected in the tree, the list stays empty.
        if (selectedTreePaths == null)
        {
            return;
        }
        
        // Entries are ordered by the info's display name. A TreeSet treats a compare result of 0
        // as the same element, so when two distinct infos share a display name, only the first one
        // gets an entry.
        final Set<PsiPerfObjectCoupling> couplings = new TreeSet<PsiPerfObjectCoupling>(new Comparator<PsiPerfObjectCoupling>()
        {
            public int compare(PsiPerfObjectCoupling arg0, PsiPerfObjectCoupling arg1)
            {
                String str1 = arg0.getFirst().getDisplayName();
                String str2 = arg1.getFirst().getDisplayName();
                return str1.compareTo(str2);
            }
            
            public boolean equals(Object rhs){ return false; } // never equal to another comparator
        });

        // Several selected paths can reach the same object node, for example the systems group and
        // one of its modules. The coupling's contains check keeps such an object from being listed
        // twice under one statistic.
        for (TreePath path : selectedTreePaths)
        {
            final Object node = path.getLastPathComponent();
            assert node instanceof DefaultMutableTreeNode;
            
            if (node instanceof PerformanceObjectNode)
            {
                // Inaccessible objects add nothing, and the tree renderer draws them unselected.
                if ((((PerformanceObjectNode)node).getPerformanceObject().isAccessible()))
                {
                    addPerformanceObject((PerformanceObjectNode)node, couplings);
                }
            }
            else
            {
                addPerformanceObjectsRecursively((DefaultMutableTreeNode)node, couplings);
            }
        }
        
        for (PsiPerfObjectCoupling psiPerfObjCoupling : couplings) {
            listModel.addElement(psiPerfObjCoupling);
        }
    }
    
    /**
     * Walks the whole subtree through the model's children, regardless of whether nodes are
     * expanded. Group nodes contribute only through the object nodes beneath them.
     */
    private void addPerformanceObjectsRecursively(final DefaultMutableTreeNode node, 
                                                  final Set<PsiPerfObjectCoupling> couplings)
    {
        if (node instanceof PerformanceObjectNode)
        {
            if (((PerformanceObjectNode) node).getPerformanceObject().isAccessible())
            {
                addPerformanceObject((PerformanceObjectNode) node, couplings);
            }
        }
        
        @SuppressWarnings("unchecked")
        Enumeration<Object> children = node.children();
        while(children.hasMoreElements()) {
            final Object child = children.nextElement();
            assert child instanceof DefaultMutableTreeNode;
            
            addPerformanceObjectsRecursively((DefaultMutableTreeNode)child, couplings);
        }
    }
    
    /**
     * For each info of the object that is not already in the table, the object joins the coupling
     * for that info, or a new coupling is started. If modules A and B both offer the same info,
     * the list gets one entry holding [A, B], and adding it creates two rows.
     */
    private void addPerformanceObject(final PerformanceObjectNode node, 
                                      final Set<PsiPerfObjectCoupling> couplings) 
    {
        final PerformanceObject perfObject = node.getPerformanceObject();
        for (PerformanceStatisticInfo statInfo : perfObject.getStatisticInfos()) {
            if (isPerformanceStatsAdded(perfObject, statInfo)) {
                continue;
            }
            
            final PsiPerfObjectCoupling coupling = getPsiPerfObjectCouplingForPsi(statInfo, couplings);
            if (coupling != null) {
                coupling.addPerformanceObject(perfObject);
            } else {
                couplings.add(new PsiPerfObjectCoupling(statInfo, perfObject));
            }
        }
    }
    
    /**
     * Linear search that compares each coupling's info with equals.
     */
    private PsiPerfObjectCoupling getPsiPerfObjectCouplingForPsi(final PerformanceStatisticInfo statInfo,
                                                                 final Set<PsiPerfObjectCoupling> couplings)
    {
        assert couplings != null;
        assert statInfo != null;
        
        for (PsiPerfObjectCoupling coupling : couplings) {
            if (coupling.getFirst().equals(statInfo)) {
                return coupling;
            }
        }
        
        return null;
    }
    
    /**
     * A statistic counts as added when a row has the object's id and an equal info. Each call
     * scans every row, so a rebuild costs rows times infos.
     */
    private boolean isPerformanceStatsAdded(final PerformanceObject object, 
                                            final PerformanceStatisticInfo statInfo) 
    {
        assert statInfo != null;
        assert object != null;
        
        final DefaultTableModel dtm = (DefaultTableModel) _addedStatsTable.getModel();
        
        int rowCount = dtm.getRowCount();
        for (int i=0; i < rowCount; i++) {
            final Object o = dtm.getValueAt(i, 0); // All stats should be in the first column
            assert o instanceof PerformanceStatistic;
            
            final PerformanceStatistic stat = (PerformanceStatistic)o;
            if (object.getId().equals(stat.getObjectId()) && stat.getInfo().equals(statInfo)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Add All needs a non-empty list, Add needs a list selection, Remove needs a table selection,
     * and Remove All needs any table row. Apply is handled by checkEnableButtons.
     */
    private void setButtonState() {
        final DefaultListModel listModel = (DefaultListModel) jList_objectStats.getModel();
        addAllButton.setEnabled(listModel.getSize() > 0);
        addButton.setEnabled(jList_objectStats.getSelectedValuesList().size() > 0);
        removeButton.setEnabled(_addedStatsTable.getSelectedRowCount() > 0);
        removeAllButton.setEnabled(_addedStatsTable.getRowCount() > 0);
    }

    private void initObjectStatsList()
    {
        // Created as a DefaultListModel because populateStatsList, setButtonState and the Add All
        // code cast the list model to that type.
        final DefaultListModel model = new DefaultListModel();

        jList_objectStats = new LHN_List(model, null)
        {
            private static final long serialVersionUID = 6575142619176506998L;

            // Shows the name, units and definition of the statistic under the mouse. Each value
            // falls back to the not-applicable text when the element is null, and an empty list
            // gives no tooltip.
            public String getToolTipText(MouseEvent evt)
            {
                String statName = ApplicationMessages.getString("CommonText.notApplicable");
                String statUnits = ApplicationMessages.getString("CommonText.notApplicable");
                String statDef = ApplicationMessages.getString("CommonText.notApplicable");

                // get the item under the mouse
                int index = this.locationToIndex(evt.getPoint());

                // get out of here if there are no elements in the list
                if (index < 0) { return null; }

                // locationToIndex returns the nearest cell, so below the last item the tooltip
                // describes the last entry.
                PsiPerfObjectCoupling element = (PsiPerfObjectCoupling) this.getModel().getElementAt(index);

                if (element != null)
                {
                    statName = element.getFirst().getDisplayName();
                    statUnits = element.getFirst().getUnits();
                    statDef = element.getFirst().getDefinition();
                }

                // Placeholders {0}, {2} and {4} take the row labels and {1}, {3} and {5} the
                // values, in the order of the argument array.
                String tooltip = "<HTML>" +
                                 "<TABLE " + "NOWRAP BORDER=0 " + "CELLSPACING=0 " + "CELLPADDING=0>" + "<TR>" +
                                 "<TD WIDTH=75><B>{0}</B></TD>" + "<TD WIDTH=150>{1}" + "</TR>" + "<TR>" + "<TD WIDTH=75><B>{2}</B></TD>" +
                                 "<TD WIDTH=150>{3}" + "</TR>" + "<TR>" + "<TD WIDTH=75><B>{4}</B></TD>" + "<TD WIDTH=150>{5}" + "</TR>" + "</TABLE> " +
                                 "</HTML>";

                return UserLocaleMessageFormat.format(tooltip, new Object[] {
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.statisticRow"),
                                        statName,
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.unitsRow"),
                                        statUnits,
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.definitionRow"),
                                        statDef
                });
            }
        };

        jScrollPane1_objectStats.getViewport().add(jList_objectStats, null);
        jScrollPane1_objectStats.setPreferredSize(new Dimension(300, 118));
        jScrollPane1_objectStats.setMinimumSize(new Dimension(300, 118));
        

        // Only the final event of a selection gesture refreshes the buttons; events with
        // getValueIsAdjusting true are ignored.
        jList_objectStats.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    setButtonState();
                }
            }
            
        });
    }

    private void initAddedStatsTable()
    {
        _addedStatsTable = new LHN_Table(columnNames, true, null)
        {
            private static final long serialVersionUID = 1267960346125880307L;

            // Describes the statistic in the cell under the mouse. Both columns hold the same
            // statistic, so either column gives the same four lines: object name, statistic name,
            // units and definition.
            public String getToolTipText(MouseEvent e)
            {
                String tooltip = null;

                Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);

                // get the value in the specific cell
                PerformanceStatistic stat = (PerformanceStatistic)getValueAt(rowIndex, colIndex);

                StringBuffer buf = new StringBuffer();
                buf.append("<HTML> ");
                buf.append("<TABLE ");
                buf.append("NOWRAP BORDER=0 ");
                buf.append("CELLSPACING=0 ");
                buf.append("CELLPADDING=0>");

                buf.append("<TR>");
                buf.append("<TD WIDTH=75><B>{0}</B></TD>");
                buf.append("<TD WIDTH=150>{1}");
                buf.append("</TR>");

                buf.append("<TR>");
                buf.append("<TD WIDTH=75><B>{2}</B></TD>");
                buf.append("<TD WIDTH=150>{3}");
                buf.append("</TR>");

                buf.append("<TR>");
                buf.append("<TD WIDTH=75><B>{4}</B></TD>");
                buf.append("<TD WIDTH=150>{5}");
                buf.append("</TR>");

                buf.append("<TR>");
                buf.append("<TD WIDTH=75><B>{6}</B></TD>");
                buf.append("<TD WIDTH=150>{7}");
                buf.append("</TR>");

                buf.append("</TABLE> ");
                buf.append("</HTML>");

                String tooltipOrig = buf.toString();

                // The eight arguments fill {0} to {7} in order, alternating row label and value.
                tooltip = UserLocaleMessageFormat.format(tooltipOrig, new Object[] {
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.nameRow"),
                                        stat.getObjectName(),
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.statisticRow"),
                                        stat.getDisplayName(),
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.unitsRow"),
                                        stat.getUnits(),
                                        ApplicationMessages.getString("AddPerformanceStatisticDialog.definitionRow"),
                                        stat.getDefinition()
                });

                return tooltip;

            } // getToolTipText
        };

        // Use formatting for this table
        for (int i = 0; i < _addedStatsTable.getColumnCount(); i++) {
            _addedStatsTable.getColumnModel().getColumn(i).setCellRenderer(new StatisticTableRenderer());
        }

        // Configure some of the controls and other items
        jScrollPane1_addedStats.getViewport().add(_addedStatsTable, null);
        jScrollPane1_addedStats.setPreferredSize(new Dimension(300, 130));
        jScrollPane1_addedStats.setMinimumSize(new Dimension(300, 130));

        // The menu receives the table and this dialog, whose public getSelectedAddedStatsCount and
        // removeSelectedAddedStats act on the same table.
        _addedStatsTable.setBaseMenu(new AddStatRightClickMenu(_addedStatsTable, this));

        ArrayList<PerformanceStatistic> dataSrc = new ArrayList<PerformanceStatistic>();

        // In graphed mode the first rows come from the data model; otherwise they come from the
        // list passed to create. In both cases hidden statistics get no row.
        if (_isGraphedSaveSamples)
        {
            assert _dataModel != null;
            dataSrc = _dataModel.getAllStats();
        } else
        {
            dataSrc = _statistics;
        }

        PerformanceStatistic stat;
        DefaultTableModel dtm = (DefaultTableModel) _addedStatsTable.getModel();

        for (Iterator<PerformanceStatistic> iter = dataSrc.iterator(); iter.hasNext();)
        {
            stat = iter.next();

            // do not show PerformanceStatistics that are hidden in the listing
            if (stat.isHidden())
            {
                continue;
            }

            Object rowData[] = new Object[]
            {
                    stat, stat
            };

            // add this table row to the table model.
            dtm.addRow(rowData);
        }

        // setButtonState runs after every mouse release over the table, so Remove follows row
        // selection made with the mouse.
        _addedStatsTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                setButtonState();
            }
        });
    }

    private void updateAddedStats()
    {
        // Clear the old list, and rebuild from the table so it contains
        // all of the current objects.
        _addedStatistics.clear();

        // Rows are read from column 0 in table order, so _addedStatistics lists the statistics as
        // they appear on screen.
        for (int i = 0; i < _addedStatsTable.getModel().getRowCount(); i++)
        {
            PerformanceStatistic stat = (PerformanceStatistic) _addedStatsTable.getModel().getValueAt(i, 0);

            _addedStatistics.add(stat);
        }
    }

    // ////////////////////////////////////////////////////////////////
    // Utility classes

    @Override
    public void childInitEnterAndEscBehavior()
    {
        // Creates OK and Cancel and passes them to parentInitEnterAndEscBehavior. jbInit later
        // lays them out and attaches their listeners, so this has to run before jbInit.
        btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
        btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));

        super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
    }

    /**
     * Hidden root whose children are, in order: the cluster node, the connected-volumes group when
     * there are server objects, and the systems group. It reads _dataModel, which the constructors
     * set before init.
     */
    private class RootNode extends ParentNode
    {
        private RootNode()
        {
            super();

            // Cluster
            add(new ClusterTreeNode(_dataModel.getCluster()));

            // Connected Volumes
            List<PerformanceObject> serverPOs = _dataModel.getAllServerObjects();
            if (serverPOs != null && serverPOs.size() > 0)
            {
                add(new ConnectedVolumesNode(serverPOs));
            }

            // Systems
            List<PerformanceObject> storageModulePerfObjects = _dataModel.getAllModuleObjects();
            // The systems group is added unconditionally; the assertion expects at least one
            // module object.
            assert(storageModulePerfObjects != null && storageModulePerfObjects.size() > 0);
            add(new SystemsNode(storageModulePerfObjects));
        }
    }

    /**
     * Holds the cluster in a field, not as a user object, and the renderer reads its icon and
     * name. It has no children, so the state machine accepts it next to any selection, and
     * selecting it alone leaves the statistics list empty.
     */
    private class ClusterTreeNode extends DefaultMutableTreeNode
    {
        private final Cluster cluster;

        private ClusterTreeNode(Cluster cluster)
        {
            super();
            assert(cluster != null);
            this.cluster = cluster;
        }

        private Icon getIcon()
        {
            return IconNames.getIconNames().clusterPerfTreeNode;
        }

        private String getName()
        {
            return cluster.getNameIdName().toString();
        }
    }

    /**
     * Base for group nodes. The renderer calls getIcon and getText on every ParentNode, and
     * getText falls back to toString, which for a DefaultMutableTreeNode shows the user object.
     */
    private class ParentNode extends DefaultMutableTreeNode
    {
        protected ParentNode()
        {
            super();
        }

        protected ParentNode(Object userObject)
        {
            super(userObject);
        }

        protected Icon getIcon()
        {
            return null;
        }

        protected String getText()
        {
            return toString();
        }
    }

    /**
     * One ServerVolumesNode child per server object; each entry must be an AOServerPerfObject for
     * the cast.
     */
    private class ConnectedVolumesNode extends ParentNode
    {
        private ConnectedVolumesNode(List<PerformanceObject> serverPOs)
        {
            super();

            for (PerformanceObject perfObject : serverPOs)
            {
                assert perfObject instanceof AOServerPerfObject;
                add(new ServerVolumesNode((AOServerPerfObject) perfObject));
            }
        }

        protected String getText()
        {
            return str_ALL_VOLUMES;
        }

        @Override
        protected Icon getIcon()
        {
            return IconNames.getIconNames().clusterVolsTreeNode;
        }
    }

    /**
     * Module objects hang directly under this group as PerformanceObjectNode children.
     */
    private class SystemsNode extends ParentNode
    {
        private SystemsNode(List<PerformanceObject> storageModulePerfObjects)
        {
            super();

            for (PerformanceObject perfObject : storageModulePerfObjects)
            {
                add(new PerformanceObjectNode(perfObject));
            }
        }

        protected String getText()
        {
            return str_ALL_MODULES;
        }

        @Override
        protected Icon getIcon()
        {
            return IconNames.getIconNames().clusterModsTreeNode;
        }
    }

    /**
     * Its user object is the server, and its children are the server's connected volumes, which
     * the assertion expects to be non-empty.
     */
    private class ServerVolumesNode extends ParentNode
    {
        private ServerVolumesNode(AOServerPerfObject serverPerfObject)
        {
            super(serverPerfObject);

            final List<PerformanceObject> connectedVolumes = serverPerfObject.getConnectedVolumes();
            assert(connectedVolumes != null && connectedVolumes.size() > 0);

            for (PerformanceObject perfObject : connectedVolumes)
            {
                add(new PerformanceObjectNode(perfObject));
            }
        }

        private AOServerPerfObject getServerPerfObject()
        {
            return (AOServerPerfObject) getUserObject();
        }
        
        @Override
        protected Icon getIcon()
        {
            return IconNames.getIconNames().authGroupTreeNode;
        }

        protected String getText()
        {
            // The label is built from a message template filled with the server's name.
            return ApplicationMessages.getFormattedString("ObjectListCellRenderer.connectedVolAndSnapshots", 
                                                          new Object[] { getServerPerfObject().getName() });
        }
    }

    /**
     * Leaf node whose user object is the performance object; the renderer shows that object's icon
     * and name.
     */
    private class PerformanceObjectNode extends DefaultMutableTreeNode
    {
        private PerformanceObjectNode(PerformanceObject perfObject)
        {
            super(perfObject);
            assert perfObject != null;
        }


        private PerformanceObject getPerformanceObject()
        {
            return (PerformanceObject) getUserObject();
        }

    }

    /**
     * Pairs one statistic info with the distinct objects that offer it and are not yet in the
     * table. Equality compares only the info, so two couplings with equal infos are equal whatever
     * objects they hold.
     */
    private class PsiPerfObjectCoupling extends Pair<PerformanceStatisticInfo, List<PerformanceObject>>
    {
        private PsiPerfObjectCoupling(PerformanceStatisticInfo psi, PerformanceObject perfObject)
        {
            super(psi, new ArrayList<PerformanceObject>());
            this.getSecond().add(perfObject);
        }

        private void addPerformanceObject(PerformanceObject perfObject)
        {
            // Relies on PerformanceObject equality to keep each object in a coupling only once.
            if (!getSecond().contains(perfObject))
            {
                getSecond().add(perfObject);
            }
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            assert getFirst() != null;
            return getFirst().getDisplayName();
        }

        /**
         * @see com.hp.lhn.util.Pair#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object anObj)
        {
            if (anObj instanceof PsiPerfObjectCoupling)
            {
                return getFirst().equals(((PsiPerfObjectCoupling)anObj).getFirst());
            }
            
            return false;
        }
    }

    private class ObjectTreeRenderer extends DefaultTreeCellRenderer
    {

        /**
         * @return a component that is suitable for displaying the specified
         *         data object and the desired state
         */
        public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            // An inaccessible object is drawn neither selected nor focused even while it is in the
            // selection, matching populateStatsList, which ignores it.
            if (obj instanceof PerformanceObjectNode && !((PerformanceObjectNode)obj).getPerformanceObject().isAccessible())
            {   
                sel = false;
                hasFocus = false;
            }
            final JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, obj, sel, expanded, leaf, row, hasFocus);

            // ClusterTreeNode and PerformanceObjectNode are tested first because they are not
            // ParentNodes; every group node, including the hidden root, reaches the ParentNode
            // branch.
            if (obj instanceof ClusterTreeNode)
            {
                final ClusterTreeNode node = (ClusterTreeNode) obj;
                label.setIcon(node.getIcon());
                label.setText(node.getName());
            }
            else if (obj instanceof PerformanceObjectNode)
            {
                final PerformanceObject p_obj = ((PerformanceObjectNode) obj).getPerformanceObject();
                label.setIcon(p_obj.getIcon());
                label.setText(p_obj.getName());
            }
            else if (obj instanceof ParentNode)
            {
                final ParentNode nodeObj = (ParentNode) obj;
                label.setIcon(nodeObj.getIcon());
                label.setText(nodeObj.getText());
            }

            return label;
        }
    }
    
    /**
     * Decides which tree nodes may be selected together, one path at a time, in the order given.
     * System nodes (SystemsNode and module objects) combine only with each other. Volume nodes
     * (ConnectedVolumesNode, ServerVolumesNode and volume objects) combine only with each other.
     * The cluster node leaves the state untouched, so it combines with anything. Any mix of the
     * two groups ends in Failure. Both [module, SystemsNode] and [SystemsNode, module] end in
     * SystemsParentNodeSelected.
     */
    private static class SelectionStateMachine {

        /**
         * Group-node paths seen while processing, each kept once. Their expanded descendants are
         * added by aggregatePaths.
         */
        private List<TreePath> parentPaths = new ArrayList<TreePath>();
        /**
         * Stays null until aggregatePaths runs, which happens only after every path has passed.
         */
        private TreePath[] aggregatedPaths = null;
        private enum State { Begin, SelectionAccepted, SystemsParentNodeSelected, SystemsNodeSelected, ConnectedVolumesNodeSelected, 
                             ServerVolumesParentNodeSelected, ServerVolumesNodeSelected,
                             ServersParentNodeSelected, ServersNodeSelected, 
                             ClusterNodeSelected, FibreChannelItlNodeSelected, Success, Failure }
        private State currentState = State.Begin;

        private SelectionStateMachine() {
            currentState = State.Begin;
        }

        /**
         * Dispatches on the type of the path's last node. A cluster node changes nothing, so it
         * fits with any group.
         */
        private void processPath(TreePath selectedPath) {
            assert(selectedPath != null);
            
            final Object obj = selectedPath.getLastPathComponent();
            assert(obj instanceof DefaultMutableTreeNode);
            
            if (obj instanceof SystemsNode) {
                processSystemsNodeSelected((SystemsNode)obj, selectedPath);
            } else if (obj instanceof ConnectedVolumesNode) {
                processConnectedVolumesNodeSelected((ConnectedVolumesNode)obj, selectedPath);
            } else if (obj instanceof ServerVolumesNode) {
                processServerVolumesNodeSelected((ServerVolumesNode)obj, selectedPath);
            } else if (obj instanceof PerformanceObjectNode) {
                processPerformanceObjectNodeSelected((PerformanceObjectNode)obj, selectedPath);
            } else if (obj instanceof ClusterTreeNode) {
                // Don't do anything..but this is a valid node.
            } else {
                assert(false) : "Unable to process node of type " + obj.getClass().getName();
            }
        }

        private void processPerformanceObjectNodeSelected(PerformanceObjectNode performanceObjectNode, TreePath path)
        {
            final Object obj = performanceObjectNode.getUserObject();
            assert(obj instanceof PerformanceObject);
            
            if (obj instanceof AOModulePerfObject)
            {
                // A module object is accepted first, after other module objects, or after a
                // SystemsNode, whose state it keeps.
                currentState = (currentState == State.Begin || currentState == State.SystemsNodeSelected) ? 
                                State.SystemsNodeSelected :
                                (currentState == State.SystemsParentNodeSelected ? State.SystemsParentNodeSelected : State.Failure);
            }
            else if (obj instanceof AOVolumePerfObject) 
            {
                // A volume keeps the volume state it finds. First or after other volumes it gives
                // ServerVolumesNodeSelected; after a server node, ServerVolumesParentNodeSelected;
                // after the connected-volumes node, ConnectedVolumesNodeSelected. After any
                // systems state it gives Failure.
                if (currentState == State.Begin || currentState == State.ServerVolumesNodeSelected)
                {
                    currentState = State.ServerVolumesNodeSelected;
                }
                else if (currentState == State.ServerVolumesParentNodeSelected)
                {
                    currentState = State.ServerVolumesParentNodeSelected;
                }
                else if (currentState == State.ConnectedVolumesNodeSelected)
                {
                    currentState = State.ConnectedVolumesNodeSelected;
                }
                else
                {
                    currentState = State.Failure;
                }
            }
            else
            {
                assert(false) : "Unexpected user object " + obj.getClass().getName() + " for node " + performanceObjectNode.getClass().getName();
            }
        }
        
        /**
         * The systems group is accepted first, after itself or after module objects, and it
         * switches to SystemsParentNodeSelected, which later modules keep. Any volume-side state
         * leads to Failure.
         */
        private void processSystemsNodeSelected(SystemsNode ssn, TreePath selectedPath) {
            if (currentState == State.Begin || 
                currentState == State.SystemsParentNodeSelected ||
                currentState == State.SystemsNodeSelected) 
            {
                currentState = State.SystemsParentNodeSelected;

                if (!parentPaths.contains(selectedPath)) {
                    // The children of the remembered parent paths are selected when aggregating.
                    parentPaths.add(selectedPath);
                }
            } else {
                currentState = State.Failure;
            }
        }

        /**
         * A server node is accepted first or after server and volume states, and its path is
         * remembered. Under the connected-volumes state it is accepted but not remembered; that
         * group's path is already remembered, and descending from it reaches the server's expanded
         * children.
         */
        private void processServerVolumesNodeSelected(ServerVolumesNode svn, TreePath selectedPath)
        {
            if (currentState == State.Begin || 
                currentState == State.ServerVolumesParentNodeSelected ||
                currentState == State.ServerVolumesNodeSelected) 
            {
                currentState = State.ServerVolumesParentNodeSelected;

                if (!parentPaths.contains(selectedPath)) {
                    // The children of the remembered parent paths are selected when aggregating.
                    parentPaths.add(selectedPath);
                }
            }
            else if (currentState == State.ConnectedVolumesNodeSelected)
            {
                currentState = State.ConnectedVolumesNodeSelected;
            }
            else
            {
                currentState = State.Failure;
            }
        }

        /**
         * The connected-volumes group is accepted first or after any volume-side state and takes
         * over as ConnectedVolumesNodeSelected. For example, [volume, ConnectedVolumesNode] goes
         * from ServerVolumesNodeSelected to ConnectedVolumesNodeSelected. Systems states lead to
         * Failure.
         */
        private void processConnectedVolumesNodeSelected(ConnectedVolumesNode thisNode, TreePath selectedPath) {
            if (currentState == State.Begin || 
                currentState == State.ConnectedVolumesNodeSelected ||
                currentState == State.ServerVolumesNodeSelected ||
                currentState == State.ServerVolumesParentNodeSelected) 
            {
                currentState = State.ConnectedVolumesNodeSelected;

                if (!parentPaths.contains(selectedPath)) {
                    // The children of the remembered parent paths are selected when aggregating.
                    parentPaths.add(selectedPath);
                }
            } else {
                currentState = State.Failure;
            }
        }

        /**
         * Starts from the given paths, adds the expanded descendants of each remembered group
         * path, and then adds parents whose children are all present.
         */
        @SuppressWarnings("unchecked")
        private void aggregatePaths(JTree objectTree, TreePath[] selectedPaths) {
            // These are now the paths to be used
            final List<TreePath> actualPaths = new ArrayList<TreePath>();
            for (TreePath path : selectedPaths) {
                actualPaths.add(path);
            }
            
            if (parentPaths.size() > 0) {
                assert(selectedPaths != null);
                
                for (TreePath path : parentPaths) {
                    selectChildrenRecursively(path, actualPaths, objectTree);
                }
            }
            
            // All parents of all children should be selected
            aggregatedPaths = ensureParentOfAllChildrenIsSelected(objectTree, actualPaths).toArray(new TreePath[]{ });
        }
        
        /**
         * Only expanded nodes are descended into, so a collapsed group adds nothing here until the
         * expansion listener selects its children. A path already present is neither added again
         * nor descended from.
         */
        @SuppressWarnings("unchecked")
        private void selectChildrenRecursively(TreePath treePath, List<TreePath> actualPaths, JTree objectTree) {
            final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
            final Enumeration<DefaultMutableTreeNode> childNodes = parentNode.children();
            if (childNodes == null || !objectTree.isExpanded(treePath)) {
                return;
            }
            
            while (childNodes.hasMoreElements()) {
                final TreePath newPath = treePath.pathByAddingChild(childNodes.nextElement());
                if (! actualPaths.contains(newPath)) {
                    actualPaths.add(newPath);
                    selectChildrenRecursively(newPath, actualPaths, objectTree);
                }
            }
        }
        
        /**
         * Examines only the parents of paths in actualPaths. A parent is added when every one of
         * its child paths is in the growing result, but a parent added here does not have its own
         * parent examined. With one server whose two volumes are selected, the server node is
         * added, but the connected-volumes node above it is not.
         */
        @SuppressWarnings("unchecked")
        private List<TreePath> ensureParentOfAllChildrenIsSelected(JTree objectTree, List<TreePath> actualPaths) {
            final List<TreePath> pathsToBeSelected = new ArrayList<TreePath>(actualPaths);

            for (TreePath path : actualPaths) {
                final TreePath parentPath = path.getParentPath();
                if (parentPath != null && !pathsToBeSelected.contains(parentPath)
                        && parentPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                    boolean allSiblingsSelected = true;

                    final Enumeration<DefaultMutableTreeNode> allSiblings = ((DefaultMutableTreeNode)parentPath.getLastPathComponent()).children();
                    while (allSiblings.hasMoreElements()) {
                        final TreePath child = parentPath.pathByAddingChild(allSiblings.nextElement());
                        if (! pathsToBeSelected.contains(child)) {
                            allSiblingsSelected = false;
                            break;
                        }
                    }

                    if (allSiblingsSelected) {
                        pathsToBeSelected.add(parentPath);
                    }
                }
            }

            return pathsToBeSelected;
        }
        
        private TreePath[] getAggregatedPaths() {
            return aggregatedPaths;
        }
    }
}
