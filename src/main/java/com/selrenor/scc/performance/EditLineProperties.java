/*
 * Shows a dialog that lists the given performance statistics in a table, one per row, with four
 * combo boxes for the colour, marker shape, width and dash style of the selected row's line.
 * Selecting a row loads that line's current values into the combos. Choosing a combo value writes
 * it straight onto the selected statistic's PerformanceLine and enables Apply. Apply passes the
 * whole list to the data model and refreshes the dashboard, OK records that it was pressed and
 * disposes, and Cancel only disposes. The constructors, reached through create, build and show the
 * dialog, and the caller reads getOkPressed and getEditedStats afterwards.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The OK and Cancel buttons built in childInitEnterAndEscBehavior are handed to this superclass
 * through parentInitEnterAndEscBehavior.
 */
public class EditLineProperties extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = 442396779808850064L;
    private LhnHelpBtn jButtonHelp;
    private static final String strTITLE = ApplicationMessages.getString("EditLineProperties.EditLine");
    private static final String str_STATISTICS = ApplicationMessages.getString("EditLineProperties.Statistics");
    private static final String str_COLOR = ApplicationMessages.getString("EditLineProperties.Color");
    private static final String str_SHAPE = ApplicationMessages.getString("EditLineProperties.Shape");
    private static final String str_WIDTH = ApplicationMessages.getString("EditLineProperties.Width");
    private static final String str_STYLE = ApplicationMessages.getString("EditLineProperties.Style");
    private LHN_Label_Highlight _lblStatistics;
    private LHN_Table _editStatsTable;
    /**
     * Headers for the three table columns. Every column of a row holds the same
     * PerformanceStatistic object, so any difference between the columns comes from the cell
     * renderer.
     */
    private static final String columnNames[] = { ApplicationMessages.getString("EditLineProperties.nameColumn"),
                                                  ApplicationMessages.getString("EditLineProperties.statisticColumn"),
                                                  ApplicationMessages.getString("EditLineProperties.lineColumn") };
    private LHN_ScrollPane jScrollPane1_editStats;
    private LHN_Label_Highlight _lblColor;
    private LHN_Label_Highlight _lblShape;
    private LHN_Label_Highlight _lblWidth;
    private LHN_Label_Highlight _lblStyle;
    private LHN_ComboBox jComboBox_Color;
    private LHN_ComboBox jComboBox_Shape;
    private LHN_ComboBox jComboBox_Width;
    private LHN_ComboBox jComboBox_Style;
    private static final String str_APPLY = ApplicationMessages.getString("CommonText.Apply");
    private JButton _btnApplyButton;
    private PerfDashboard _dashboard;
    /**
     * Holds the caller's list itself, not a copy. Row i of the table is element i, and the combo
     * handlers call setters on the lines returned by its elements' getLine.
     */
    private ArrayList<PerformanceStatistic> _editStats;
    private PerfDataModel _dataModel;
    /**
     * Only OK's listener sets this to true; Cancel leaves it false.
     */
    private boolean okPressed;
    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Finds the window holding comp and builds the dialog with it as owner, using the Dialog
     * constructor when that window is a Dialog and otherwise casting it to Frame. comp is also
     * cast to PerfDashboard, so it must be one. The dialog has already been shown by the time
     * create returns, because the constructors call init.
     */
    public static EditLineProperties create(Component comp, ArrayList<PerformanceStatistic> selectedStats, PerfDataModel dataModel)
    {
        Window window = (new GUI_Utilities()).getWindowForComponent(comp);
        
        EditLineProperties elp;
        
        if (window instanceof Dialog)
        {
            elp = new EditLineProperties((Dialog) window, selectedStats, dataModel, (PerfDashboard) comp);
        }
        else
        {
            elp = new EditLineProperties((Frame) window, selectedStats, dataModel, (PerfDashboard) comp);
        }
        return elp;
    }
    
    /**
     * Builds every component except OK and Cancel and keeps the caller's list, model and
     * dashboard. It then calls init to lay out and show the dialog. The three references must be
     * assigned before init, because jbInit reads _editStats to fill the table.
     */
    private EditLineProperties(Frame parent, ArrayList<PerformanceStatistic> selectedStats, PerfDataModel dataModel, PerfDashboard dashboard)
    {
        super(parent, strTITLE);
        jButtonHelp = new LhnHelpBtn("EditLine");
        _lblStatistics = new LHN_Label_Highlight(str_STATISTICS);
        jScrollPane1_editStats = new LHN_ScrollPane();
        _lblColor = new LHN_Label_Highlight(str_COLOR);
        _lblShape = new LHN_Label_Highlight(str_SHAPE);
        _lblWidth = new LHN_Label_Highlight(str_WIDTH);
        _lblStyle = new LHN_Label_Highlight(str_STYLE);
        jComboBox_Color = new LHN_ComboBox();
        jComboBox_Shape = new LHN_ComboBox();
        jComboBox_Width = new LHN_ComboBox();
        jComboBox_Style = new LHN_ComboBox();
        _btnApplyButton = new JButton(str_APPLY);
        okPressed = false;
        
        _editStats = selectedStats;
        _dataModel = dataModel;
        _dashboard = dashboard;
        
        init();
    }
    
    /**
     * Same as the Frame constructor apart from the owner type, so a change to one needs the same
     * change in the other.
     */
    private EditLineProperties(Dialog parent, ArrayList<PerformanceStatistic> selectedStats, PerfDataModel dataModel, PerfDashboard dashboard)
    {
        super(parent, strTITLE);
        jButtonHelp = new LhnHelpBtn("EditLine");
        _lblStatistics = new LHN_Label_Highlight(str_STATISTICS);
        jScrollPane1_editStats = new LHN_ScrollPane();
        _lblColor = new LHN_Label_Highlight(str_COLOR);
        _lblShape = new LHN_Label_Highlight(str_SHAPE);
        _lblWidth = new LHN_Label_Highlight(str_WIDTH);
        _lblStyle = new LHN_Label_Highlight(str_STYLE);
        jComboBox_Color = new LHN_ComboBox();
        jComboBox_Shape = new LHN_ComboBox();
        jComboBox_Width = new LHN_ComboBox();
        jComboBox_Style = new LHN_ComboBox();
        _btnApplyButton = new JButton(str_APPLY);
        okPressed = false;
        
        _editStats = selectedStats;
        _dataModel = dataModel;
        _dashboard = dashboard;
        
        init();
    }
    
    /**
     * Lays out, centres and shows the dialog, in that order. If layout throws, the trace is
     * printed and the dialog is neither centred nor made visible.
     */
    private void init()
    {
        try
        {
            jbInit();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the table and combos, selects the first row, then places everything on a four-column
     * GridBagLayout. The help button goes in row 0, the label in row 1, the table in rows 3 to 4,
     * the property pairs in rows 6 and 7, and the buttons in row 8. btnOK and btnCancel must
     * already exist here.
     */
    private void jbInit()
    {
        setMinimumSize(new Dimension(360, 280));
        this.setLayout(new GridBagLayout());
        // "Statistics" table
        initStatsTable();
        // "Statistics" properties
        initComboBoxes();
        // This runs only after both init methods, because the selection listener added in
        // initStatsTable calls handleStatsSelection, which selects items that initComboBoxes has
        // just added. With an empty list, selected index 0 fails the size check, so nothing is
        // loaded.
        _editStatsTable.getSelectionModel().setSelectionInterval(0, 0);
        
        this.getContentPane().add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                                                      new Insets(5, 5, 0, 5), 0, 0));
        this.getContentPane().add(_lblStatistics, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                          new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(jScrollPane1_editStats, new GridBagConstraints(0, 3, 4, 2, 1.0, 1.0,
                                                                                 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                                 new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(_lblColor, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                     new Insets(5, 5, 5, 5), 0, 0));
        // The negative left inset pulls the combo 15 pixels toward its label in column 0.
        this.getContentPane().add(jComboBox_Color, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                           new Insets(5, -15, 5, 5), 0, 0));
        // The 15 pixel left inset separates the second label and combo pair from the first.
        this.getContentPane().add(_lblWidth, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                    new Insets(5, 15, 5, 5), 0, 0));
        this.getContentPane().add(jComboBox_Width, new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0,
                                                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                           new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(_lblStyle, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                    new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(jComboBox_Style, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                                                                          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                          new Insets(5, -15, 5, 5), 0, 0));
        this.getContentPane().add(_lblShape, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                    new Insets(5, 15, 5, 5), 0, 0));
        this.getContentPane().add(jComboBox_Shape, new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0,
                                                                          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                          new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(btnOK, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                                                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                                                new Insets(5, 4, 5, 5), 0, 0));
        // Apply shares row 8 with OK and Cancel but spans all four columns with a SOUTH anchor, so
        // it sits centred between OK on the left and Cancel on the right.
        this.getContentPane().add(_btnApplyButton, new GridBagConstraints(0, 8, 4, 1, 1.0, 0.0,
                                                                          GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                                                                          new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(btnCancel, new GridBagConstraints(3, 8, 1, 1, 1.0, 0.0,
                                                                    GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                                                                    new Insets(5, 5, 5, 4), 0, 0));
        // OK does not send edits to the model. It only sets okPressed and disposes, so
        // getOkPressed is how OK is told apart from Cancel.
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                EditLineProperties.this.okPressed = true;
                EditLineProperties.this.dispose();
            }
        });
        // Sends the whole list, not just the selected row, to the model and redraws the dashboard.
        // Apply is then disabled until a combo fires again.
        _btnApplyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _dataModel.editStatistics(_editStats);
                _dashboard.refreshView();
                _btnApplyButton.setEnabled(false);
            }
        });
        // Loading row 0 at the selection step above called setSelectedItem on each combo, which
        // runs its action listener and enables Apply. Apply is therefore disabled again here, so
        // the dialog opens with nothing to apply.
        _btnApplyButton.setEnabled(false);

        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                EditLineProperties.this.dispose();
            }
        });
        // The focus request is deferred to the event queue because init calls setVisible only
        // after jbInit returns.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _editStatsTable.requestFocus();
            }
        });
    }

    /**
     * Creates the table with a tooltip that describes the hovered row, adds one row per statistic
     * in list order, and wires row selection to handleStatsSelection.
     */
    private void initStatsTable()
    {
        _editStatsTable = new LHN_Table(columnNames, true, null)
        {
            private static final long serialVersionUID = 6017529306599118352L;

            // Every cell of a row holds the same PerformanceStatistic, so in any column the
            // tooltip shows that row's object name, display name, units and definition as a
            // four-row HTML table. Placeholders {0} to {7} alternate a localized label with its
            // value.
            public String getToolTipText(MouseEvent e)
            {
                java.awt.Point p = e.getPoint();
                
                // Translate mouse coordinates to point in display
                PerformanceStatistic perfStat = (PerformanceStatistic) getValueAt(rowAtPoint(p),
                                                                                  columnAtPoint(p));
                return UserLocaleMessageFormat.format ("<HTML> <TABLE NOWRAP BORDER=0 CELLSPACING=0 CELLPADDING=0><TR><TD WIDTH=75><B>{0}</B></TD><TD WIDTH=150>{1}</TR><TR><TD WIDTH=75><B>{2}</B></TD><TD WIDTH=150>{3}</TR><TR><TD WIDTH=75><B>{4}</B></TD><TD WIDTH=150>{5}</TR><TR><TD WIDTH=75><B>{6}</B></TD><TD WIDTH=150>{7}</TR></TABLE> </HTML>",new Object[]{ApplicationMessages.getString("EditLineProperties.nameRow"), perfStat.getObjectName(), ApplicationMessages.getString("EditLineProperties.statisticRow"), perfStat.getDisplayName(), ApplicationMessages.getString("EditLineProperties.unitsRow"), perfStat.getUnits(), ApplicationMessages.getString("EditLineProperties.definitionRow"), perfStat.getDefinition()});
            }
        };
        for (int i = 0; i < _editStatsTable.getColumnCount(); i++)
            _editStatsTable.getColumnModel().getColumn(i).setCellRenderer(new StatisticTableRenderer());
        // Single selection, so getSelectedRow names the one row the combo handlers edit.
        _editStatsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (int i = 0; i < _editStats.size(); i++)
        {
            PerformanceStatistic perfStat = _editStats.get(i);
            // Putting the same object in all three columns lets the tooltip cast any cell back to
            // a PerformanceStatistic. Rows are added in list order, so the handlers can use the
            // selected row number as an index into _editStats.
            Object rowData[] = { perfStat, perfStat, perfStat };
            ((DefaultTableModel) _editStatsTable.getModel()).addRow(rowData);
        }
        _editStatsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                handleStatsSelection();
            }
        });
        jScrollPane1_editStats.getViewport().add(_editStatsTable, null);
        jScrollPane1_editStats.setPreferredSize(new Dimension(160, 320));
    }

    /**
     * Fills each combo from the matching PerformanceLine default array, so a combo's selected
     * index is also an index into that array; the handler methods use this to turn a choice back
     * into a value. Listeners are added after the items, so filling the combos does not trigger
     * them.
     */
    private void initComboBoxes()
    {
        jComboBox_Color.setRenderer(new ComboBoxColorRenderer());
        for (int i = 0; i < PerformanceLine.defaultColors.length; i++)
            jComboBox_Color.addItem(PerformanceLine.defaultColors[i]);

        jComboBox_Color.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleColorSelection();
                _btnApplyButton.setEnabled(true);
            }
        }
        );
        jComboBox_Shape.setRenderer(new ComboBoxShapeRenderer());
        for (int i = 0; i < PerformanceLine.defaultShapes.length; i++)
            jComboBox_Shape.addItem(PerformanceLine.defaultShapes[i]);

        jComboBox_Shape.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleShapeSelection();
                _btnApplyButton.setEnabled(true);
            }
        }
        );
        jComboBox_Width.setRenderer(new ComboBoxWidthRenderer());
        for (int i = 0; i < PerformanceLine.defaultWidths.length; i++)
            jComboBox_Width.addItem(PerformanceLine.defaultWidths[i]);

        jComboBox_Width.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleWidthSelection();
                _btnApplyButton.setEnabled(true);
            }
        }
        );
        jComboBox_Style.setRenderer(new ComboBoxStyleRenderer());
        for (int i = 0; i < PerformanceLine.defaultDashStyles.length; i++)
            jComboBox_Style.addItem(PerformanceLine.defaultDashStyles[i]);

        jComboBox_Style.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleStyleSelection();
                _btnApplyButton.setEnabled(true);
            }
        });
    }

    /**
     * Returns the same list passed to create. The combo choices have already been set on its
     * statistics' lines, whether or not Apply or OK was pressed.
     */
    public ArrayList<PerformanceStatistic> getEditedStats()
    {
        return _editStats;
    }

    /**
     * Reads the single selected row and, if it names a list element, copies that element's line
     * settings into the combos. An empty selection gives -1 and is ignored.
     */
    private void handleStatsSelection()
    {
        int rowIndex = _editStatsTable.getSelectedRow();
        if (rowIndex >= 0 && rowIndex < _editStats.size())
        {
            PerformanceStatistic perfStat = _editStats.get(rowIndex);
            PerformanceLine line = perfStat.getLine();
            initLineProperties(line);
        }
    }

    /**
     * Each combo selects only an item equal to one it holds, so the width is truncated to int and
     * boxed to match the Integer items of defaultWidths; for example, a width of 3.0 becomes
     * Integer 3. Each setSelectedItem also runs that combo's action listener, which writes the
     * combo's selected value back onto the line and enables Apply.
     */
    private void initLineProperties(PerformanceLine desiredLine)
    {
        jComboBox_Color.setSelectedItem(desiredLine.getColor());
        jComboBox_Shape.setSelectedItem(desiredLine.getShape());
        jComboBox_Width.setSelectedItem(new Integer((int) desiredLine.getWidth()));
        jComboBox_Style.setSelectedItem(desiredLine.getStyle());
    }

    /**
     * Maps the combo's selected index to the colour at that index in defaultColors, sets it on the
     * selected row's line and repaints the dialog. Without a valid selected row it does nothing.
     * The shape, width and style handlers below follow the same steps with their own arrays.
     */
    private void handleColorSelection()
    {
        int rowIndex = _editStatsTable.getSelectedRow();
        if (rowIndex < 0 || rowIndex >= _editStats.size())
            return;
        int index = jComboBox_Color.getSelectedIndex();
        Color color = PerformanceLine.defaultColors[index];
        PerformanceStatistic perfStat = _editStats.get(rowIndex);
        perfStat.getLine().setColor(color);
        repaint();
    }

    private void handleShapeSelection()
    {
        int rowIndex = _editStatsTable.getSelectedRow();
        if (rowIndex < 0 || rowIndex >= _editStats.size())
            return;
        int index = jComboBox_Shape.getSelectedIndex();
        Shape shape = PerformanceLine.defaultShapes[index];
        PerformanceStatistic perfStat = _editStats.get(rowIndex);
        perfStat.getLine().setShape(shape);
        repaint();
    }

    private void handleWidthSelection()
    {
        int rowIndex = _editStatsTable.getSelectedRow();
        if (rowIndex < 0 || rowIndex >= _editStats.size())
            return;
        int index = jComboBox_Width.getSelectedIndex();
        // The Integer taken from defaultWidths is unboxed for setWidth, matching the boxing done
        // in initLineProperties when the line is loaded.
        Integer width = PerformanceLine.defaultWidths[index];
        PerformanceStatistic perfStat = _editStats.get(rowIndex);
        perfStat.getLine().setWidth(width.intValue());
        repaint();
    }

    private void handleStyleSelection()
    {
        int rowIndex = _editStatsTable.getSelectedRow();
        if (rowIndex < 0 || rowIndex >= _editStats.size())
            return;
        int index = jComboBox_Style.getSelectedIndex();
        LineDashStyle style = PerformanceLine.defaultDashStyles[index];
        PerformanceStatistic perfStat = _editStats.get(rowIndex);
        perfStat.getLine().setStyle(style);
        repaint();
    }

    /**
     * One renderer instance serves every list cell. getListCellRendererComponent stores that
     * cell's colour and selection state and returns the renderer itself, and paint, which Swing
     * runs for that cell straight after, fills the whole cell with the colour.
     */
    class ComboBoxColorRenderer extends JLabel implements ListCellRenderer
    {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            _color = (Color) value;
            _isSelected = isSelected;
            return this;
        }

        public void paint(Graphics g)
        {
            super.paint(g);
            int w = getWidth();
            int h = getHeight();
            g.setColor(_color);
            g.fillRect(0, 0, w, h);
            // A selected swatch gets a black outer border and a white inner border, each one pixel
            // wide, so at least one of them contrasts with the fill colour.
            if (_isSelected)
            {
                g.setColor(Color.black);
                g.drawRect(0, 0, w - 1, h - 1);
                g.setColor(Color.white);
                g.drawRect(1, 1, w - 2, h - 2);
            }
        }
        private static final long serialVersionUID = -64969985969118714L;
        private Color _color;
        private boolean _isSelected;

        public ComboBoxColorRenderer()
        {
            _color = Color.white;
            _isSelected = false;
            // The blank text only gives the label a preferred size, and paint draws over it.
            setText("                    ");
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * Draws a thin black horizontal line across the middle of the cell, with the stored shape both
     * outlined and filled at the centre of the cell.
     */
    class ComboBoxShapeRenderer extends JLabel implements ListCellRenderer
    {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            _shape = (Shape) value;
            _isSelected = isSelected;
            return this;
        }

        public void paint(Graphics g)
        {
            super.paint(g);
            int w = getWidth();
            int h = getHeight();
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.black);
            // Cap 0 and join 0 are BasicStroke.CAP_BUTT and JOIN_MITER, the values used by every
            // stroke these renderers create.
            g2.setStroke(new BasicStroke(1.0F, 0, 0));
            g2.drawLine(0, h / 2, w, h / 2);
            if (_isSelected)
            {
                g.setColor(Color.black);
                g.drawRect(0, 0, w - 1, h - 1);
            }
            // Moving the origin to the cell centre makes the shape's own coordinates count from
            // there. For that reason the shape is drawn after the border, whose coordinates assume
            // the untranslated origin.
            g2.translate(w / 2, h / 2);
            g2.draw(_shape);
            g2.fill(_shape);
        }
        private static final long serialVersionUID = 3363771722296413316L;
        private Shape _shape;
        private boolean _isSelected;

        public ComboBoxShapeRenderer()
        {
            // Starts with PerformanceLine.circle so that paint has a shape even before the first
            // getListCellRendererComponent call.
            _shape = PerformanceLine.circle;
            _isSelected = false;
            setText("                    ");
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * Previews a width by drawing the middle line with a stroke as thick as the stored Integer;
     * for example, 4 gives a 4 pixel line. The selection border resets the stroke to 1 first, so
     * it is not drawn at the previewed width.
     */
    class ComboBoxWidthRenderer extends JLabel implements ListCellRenderer
    {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            _width = (Integer) value;
            _isSelected = isSelected;
            return this;
        }

        public void paint(Graphics g)
        {
            super.paint(g);
            int w = getWidth();
            int h = getHeight();
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(_width.intValue(), 0, 0));
            g2.drawLine(0, h / 2, w, h / 2);
            if (_isSelected)
            {
                g2.setStroke(new BasicStroke(1.0F, 0, 0));
                g.setColor(Color.black);
                g.drawRect(0, 0, w - 1, h - 1);
            }
        }
        private static final long serialVersionUID = 1629063006371667046L;
        private Integer _width;
        private boolean _isSelected;

        public ComboBoxWidthRenderer()
        {
            // Defaults to a width of 1 so that paint never unboxes a null before the first cell is
            // rendered.
            _width = Integer.valueOf(1);
            _isSelected = false;
            setText("                    ");
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * Previews a dash style with a 3 pixel line whose dash array and phase come from the stored
     * LineDashStyle. The value 2.0 is the miter limit of the stroke.
     */
    class ComboBoxStyleRenderer extends JLabel implements ListCellRenderer
    {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            _style = (LineDashStyle) value;
            _isSelected = isSelected;
            return this;
        }

        public void paint(Graphics g)
        {
            super.paint(g);
            int w = getWidth();
            int h = getHeight();
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(3F, 0, 0, 2.0F, _style.getDashStyle(), _style.getDashPhase()));
            g2.drawLine(0, h / 2, w, h / 2);
            if (_isSelected)
            {
                g2.setStroke(new BasicStroke(1.0F, 0, 0));
                g.setColor(Color.black);
                g.drawRect(0, 0, w - 1, h - 1);
            }
        }
        private static final long serialVersionUID = -4985766635365056646L;
        private LineDashStyle _style;
        private boolean _isSelected;

        public ComboBoxStyleRenderer()
        {
            // Starts with the first default dash style so that paint has a dash array before any
            // cell is rendered.
            _style = PerformanceLine.defaultDashStyles[0];
            _isSelected = false;
            setText("                    ");
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * Reads false until OK's listener sets it, so once the dialog has closed, false means it was
     * left some way other than OK.
     */
    public boolean getOkPressed ()
    {
        return okPressed;
    }

    /**
     * Builds OK and Cancel and hands them to the superclass's parentInitEnterAndEscBehavior.
     * jbInit lays out these same buttons and adds listeners to them, so this must have run before
     * jbInit.
     */
    @Override
    public void childInitEnterAndEscBehavior ()
    {
        btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
        btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
    }

}
