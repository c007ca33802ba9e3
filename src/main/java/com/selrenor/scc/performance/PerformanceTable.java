/*
 * Builds a Swing panel that shows performance statistics in a sortable table, one row for each
 * statistic that is not hidden. Every cell in a row holds the same PerformanceStatistic, and the
 * column index alone decides what the renderer, the tooltip and the editors show or change. The
 * owning PerfDashboard pushes rows in through update, which rebuilds the model on the event thread
 * and keeps the selection. The panel calls the dashboard back on a double-click (edit line
 * properties) and when a display check box is toggled (refresh view). The scale column is edited
 * with a combo box offering auto plus the default scales, and the choice is written straight into
 * the statistic; column widths are set once, as fractions of the first nonzero table width.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_interface.MasterComponent;

import external.Special;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Passes itself to LHN_Table in init as the double-click handler, so doDoubleAction is the table's
 * route back to this panel.
 */
public class PerformanceTable extends JPanel implements LHN_Table_DoubleClickInterface {

   private static final long serialVersionUID = 8286754304786826086L;
   private LHN_Table _table;
   /**
    * Header order must match the column index constants below; the localized headers are read
    * once, when the class loads.
    */
   private static final String[] columnNames = {
            ApplicationMessages.getString("PerformanceTable.displayColumn"),
            ApplicationMessages.getString("PerformanceTable.lineColumn"),
            ApplicationMessages.getString("PerformanceTable.nameColumn"),
            ApplicationMessages.getString("PerformanceTable.serverColumn"),
            ApplicationMessages.getString("PerformanceTable.statisticColumn"),
            ApplicationMessages.getString("PerformanceTable.unitsColumn"),
            ApplicationMessages.getString("PerformanceTable.valueColumn"),
            ApplicationMessages.getString("PerformanceTable.minimumColumn"),
            ApplicationMessages.getString("PerformanceTable.maximumColumn"),
            ApplicationMessages.getString("PerformanceTable.averageColumn"),
            ApplicationMessages.getString("PerformanceTable.scaleColumn")};

   private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

   /**
    * These indexes serve the header array, the tooltip, the renderer, the editors and the width
    * code alike, so any change to the column order must update all of them together.
    */
   private static final int DISPLAYED_COLUMN = 0;
   private static final int LINE_COLUMN = 1;
   private static final int NAME_COLUMN = 2;
   private static final int SERVER_COLUMN = 3;
   private static final int STATISTIC_COLUMN = 4;
   private static final int UNITS_COLUMN = 5;
   private static final int VALUE_COLUMN = 6;
   private static final int MINIMUM_COLUMN = 7;
   private static final int MAXIMUM_COLUMN = 8;
   private static final int AVERAGE_COLUMN = 9;
   private static final int SCALE_COLUMN = 10;

   /**
    * Receives the double-click and refresh callbacks, and is checked against AODashboard in init
    * to choose which current value the value column shows.
    */
   private PerfDashboard _dashboard;

   /**
    * Set after the first successful width pass, so later updates leave user-resized columns alone.
    */
   private boolean _setWidths = false;

   /**
    * Calls init first because update needs _table; the empty update is only posted here and runs
    * later on the event thread.
    */
   public PerformanceTable(PerfDashboard dashboard) {
      super();
      this._dashboard = dashboard;
      init();
      update(new ArrayList<PerformanceStatistic>());
   }

   public JTable getTable() {
      return _table;
   }

   /**
    * Builds new statistic objects through PerformanceStatistic.getStatistic from each selected
    * row's info, object, line and graphed flag, rather than returning the objects held in the
    * rows.
    */
   public ArrayList<PerformanceStatistic> getSelectedStatistics() {
      ArrayList<PerformanceStatistic> result = new ArrayList<PerformanceStatistic>();
      int[] selected = _table.getSelectedRows();
      for (int i = 0; i < selected.length; i++) {
         // Column 0 is enough because all eleven cells of a row hold the same statistic.
         PerformanceStatistic oldStat = (PerformanceStatistic) ((DefaultTableModel) _table.getModel()).getValueAt(selected[i], 0);
         PerformanceStatisticInfo info = oldStat.getInfo();
         PerformanceLine line = oldStat.getLine();
         PerformanceStatistic newStat = PerformanceStatistic.getStatistic(info, oldStat.getObject(), line, oldStat.isGraphed());
         result.add(newStat);
      }
      return result;
   }

   private void init() {
      // Initialize private variables
      this._table = new LHN_Table(columnNames, true,this) {

         private static final long serialVersionUID = 4414197624709812703L;

         public String getToolTipText(MouseEvent e) {
            Point p = e.getPoint();
            int rowIndex = rowAtPoint(p);
            int colIndex = columnAtPoint(p);

            // Returning null for a point outside every cell tells Swing to show no tooltip.
            if ((rowIndex < 0) || (rowIndex >= _table.getRowCount()) || (colIndex < 0) || (colIndex >= _table.getColumnCount())) {
               return null;
            }

            PerformanceStatistic item = (PerformanceStatistic) getValueAt(rowIndex, colIndex);
            // This default remains when the server or units are blank, or when the value cannot be
            // shown.
            String phrase = ApplicationMessages.getString("CommonText.notApplicable");

            if (colIndex == DISPLAYED_COLUMN) {
               if (item.isDisplayed()) {
                  phrase = ApplicationMessages.getString("PerformanceTable.Displayed");
               } else {
                  phrase = ApplicationMessages.getString("PerformanceTable.NotDisplayed");
               }
            } else if (colIndex == LINE_COLUMN) {
               phrase = item.getLine().getColorString();
            } else if (colIndex == NAME_COLUMN) {
               phrase = item.getObjectName();
            } else if (colIndex == SERVER_COLUMN) {
               if ((item.getServer() != null) && (item.getServer().trim().length() > 0)) {
                  phrase = item.getServer();
               }
            } else if (colIndex == STATISTIC_COLUMN) {
               // The statistic column's tooltip merges the display name and the statistic's own
               // tooltip through a formatted message.
               phrase = ApplicationMessages.getFormattedString("PerformanceTable.statDisplayName", new Object[] { item.getDisplayName(), item.getTooltip() });
            } else if (colIndex == UNITS_COLUMN) {
               if ((item.getUnits() != null) && (item.getUnits().trim().length() > 0)) {
                  phrase = item.getUnits();
               }
            } else if (colIndex == VALUE_COLUMN) {
               // The tooltip shows a current value only when the object has stats available and
               // the statistic reports no error; the renderer checks isAvailable instead.
               if ((item.getObject().hasStatsAvailable()) && !item.hasError()) {
                  phrase = item.getCurrentValueF();
               }
            } else if (colIndex == MINIMUM_COLUMN) {
               phrase = item.getMinimumValueF();
            } else if (colIndex == MAXIMUM_COLUMN) {
               phrase = item.getMaximumValueF();
            } else if (colIndex == AVERAGE_COLUMN) {
               phrase = item.getAverageValueF();
            } else if (colIndex == SCALE_COLUMN) {
               phrase = item.getScaleString();
            }
            return phrase;
         }

      };
      _table.setName("performanceTable");
      // A click on any cell goes through displayStatus, which acts only for the value column.
      _table.addMouseListener(new MouseAdapter() {

         public void mouseClicked(MouseEvent e) {
            displayStatus(_table);
         }
      });

      // This changes the shared ToolTipManager, so the 20000 ms dismiss delay applies to every
      // tooltip in the application, not just this table.
      ToolTipManager.sharedInstance().setDismissDelay(20000);
      // Decided once at construction; each renderer keeps a copy of this flag.
      boolean isAO = (_dashboard instanceof AODashboard);

      for (int i = 0; i < _table.getColumnCount(); i++) {
         // Each column gets its own renderer instance, and all of them branch on the column index.
         PerformanceTableRenderer renderer = new PerformanceTableRenderer(isAO);
         _table.getColumnModel().getColumn(i).setCellRenderer(renderer);
      }

      // Only the display and scale columns are editable: the display column uses the check box
      // editor and the scale column uses the combo box editor.
      _table.addColumnEditable(new Integer(DISPLAYED_COLUMN));
      _table.getColumnModel().getColumn(DISPLAYED_COLUMN).setCellEditor(new CheckboxCellEditor(new LHN_CheckBox()));

      _table.addColumnEditable(new Integer(SCALE_COLUMN));
      _table.getColumnModel().getColumn(SCALE_COLUMN).setCellEditor(new ScaleOptionTableEditor());

      _table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // The four numeric columns sort with TableSorter.NUMBER_GROUPING_COMPARATOR, while the other
      // columns keep the table's default ordering.
      _table.setSortingComparator(VALUE_COLUMN, TableSorter.NUMBER_GROUPING_COMPARATOR);
      _table.setSortingComparator(MINIMUM_COLUMN, TableSorter.NUMBER_GROUPING_COMPARATOR);
      _table.setSortingComparator(MAXIMUM_COLUMN, TableSorter.NUMBER_GROUPING_COMPARATOR);
      _table.setSortingComparator(AVERAGE_COLUMN, TableSorter.NUMBER_GROUPING_COMPARATOR);
      _table.setEnabled(true);

      /**
       * Layout components onto JPanel
       */
      this.setLayout(new GridBagLayout());

      // The scroll pane has weights of 1.0 and BOTH fill, so it takes all of the panel's space.
      this.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      jScrollPane1.getViewport().add(_table, null);

   }

   /**
    * Shows a statistic's warning message only when the selected column is the value column and the
    * message is not null; nothing happens when no rows are selected.
    */
   private void displayStatus(JTable table) {
      int[] selectedRows = table.getSelectedRows();
      if ((selectedRows == null) || (selectedRows.length == 0)) {
         return;
      }

      int selectedCol = table.getSelectedColumn();
      if (selectedCol == VALUE_COLUMN) {
         // With several rows selected, getSelectedRow returns the lowest selected index, so only
         // that row's warning is shown.
         int selectedRow = table.getSelectedRow();
         if (selectedRow >= 0) {
            PerformanceStatistic item = (PerformanceStatistic) table.getValueAt(selectedRow, selectedCol);
            String errorMessage = item.getWarningMessage();
            if (errorMessage != null) {
               GUI_ErrorDialog dlg = new GUI_ErrorDialog();
               dlg.ShowErrorDlg(MasterComponent.getMasterComponent(), errorMessage, JOptionPane.WARNING_MESSAGE, false, GUI_ErrorDialog.HardBreakType.Html);
            }
         }
      }
   }

   public void setPreferredColumnWidths() {
      // Set the column widths using the table width
      double width = this._table.getWidth();
      // The width is 0 before the table is first laid out, so calls made then do nothing, and
      // update retries on every later rebuild.
      if (!this._setWidths && (width > 0)) {
         this._table.getColumnModel().getColumn(DISPLAYED_COLUMN).setPreferredWidth((int) (width * .08));
         this._table.getColumnModel().getColumn(LINE_COLUMN).setPreferredWidth((int) (width * .05));
         this._table.getColumnModel().getColumn(NAME_COLUMN).setPreferredWidth((int) (width * .10));
         this._table.getColumnModel().getColumn(SERVER_COLUMN).setPreferredWidth((int) (width * .07));
         this._table.getColumnModel().getColumn(STATISTIC_COLUMN).setPreferredWidth((int) (width * .12));
         this._table.getColumnModel().getColumn(UNITS_COLUMN).setPreferredWidth((int) (width * .06));
         this._table.getColumnModel().getColumn(VALUE_COLUMN).setPreferredWidth((int) (width * .10));
         this._table.getColumnModel().getColumn(MINIMUM_COLUMN).setPreferredWidth((int) (width * .10));
         this._table.getColumnModel().getColumn(MAXIMUM_COLUMN).setPreferredWidth((int) (width * .10));
         this._table.getColumnModel().getColumn(AVERAGE_COLUMN).setPreferredWidth((int) (width * .10));
         this._table.getColumnModel().getColumn(SCALE_COLUMN).setPreferredWidth((int) (width * .12));
         this._setWidths = true;
      }
   }

   
   /**
    * A double-click opens the dashboard's line property editing; the row is not passed along.
    */
   public void doDoubleAction() {
       _dashboard.editLineProperties();
   }
   /**
    * All work is posted to the event thread, so callers may call from any thread. The list is read
    * when the Runnable runs, so changes made to it before then show up in the table.
    */
   public void update(final ArrayList<PerformanceStatistic> statList) {

      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            // Captures the selection before the rows are cleared, and restores it after the rows
            // are re-added.
            RememberListSelection selections = new RememberListSelection(_table);
            ((DefaultTableModel) _table.getModel()).setRowCount(0);
            for (int i = 0; i < statList.size(); i++) {
               PerformanceStatistic item = statList.get(i);
               // Hidden statistics get no row, so row indexes need not match positions in
               // statList.
               if (!item.isHidden()) {
                  // The same object fills all eleven columns, so the editors receive the statistic
                  // itself as their cell value.
                  Object[] rowContents = new Object[] { item,
                           item,
                           item,
                           item,
                           item,
                           item,
                           item,
                           item,
                           item,
                           item,
                           item };
                  ((DefaultTableModel) _table.getModel()).addRow(rowContents);
               }
            }
            // Width setting is retried on every rebuild until the table has a nonzero width.
            setPreferredColumnWidths();
            selections.reselectRows(_table);
         }

      });
   }

   /**
    * Called by the display check box editor right after a statistic's displayed flag changes.
    */
   public void refreshDashboard() {
      _dashboard.refreshView();
   }

   /**
    * Parses a combo entry with the same scaleFormatter that formatted the default scales, so the
    * entries convert back to numbers. It returns null for null input or a parse failure, after
    * printing the stack trace.
    */
   private Double getScaleDouble(String value) {
      if (value == null) {
         return null;
      }
      try {
         Number num = PerformanceStatistic.scaleFormatter.parse(value);
         return new Double(num.doubleValue());
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Edits the scale column. The combo's action listener and getCellEditorValue both write the
    * selected scale into the statistic being edited.
    */
   class ScaleOptionTableEditor extends AbstractCellEditor implements TableCellEditor {

      private static final long serialVersionUID = -172301459046024184L;

      /** The combo box hosting the scale selections */
      private Scale_Table_ComboBox _cboScaleOptions;

      /** The PerformanceStatistic to be edited */
      private PerformanceStatistic _statistic;

      /** Indicates if the combo box is initializing/refreshing */
      private boolean _initing = false;

      public ScaleOptionTableEditor() {
         super();
         // Initialize the combo box
         _cboScaleOptions = new Scale_Table_ComboBox(/* editing */true);
         // The 88x16 size is fixed by setting the minimum, preferred and maximum sizes alike.
         Dimension dim = new Dimension(88, 16);
         _cboScaleOptions.setMinimumSize(dim);
         _cboScaleOptions.setPreferredSize(dim);
         _cboScaleOptions.setMaximumSize(dim);
         _cboScaleOptions.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               handleScaleSelection();
            }

         });
         _initing = false;
      }

      /**
       * Adjust the statistic's scale based on the user's selection
       */
      private void handleScaleSelection() {
         // This skips the action event that setSelectedItem fires while
         // getTableCellEditorComponent preselects the current scale, so preselection never writes
         // back.
         if (_initing) {
            return;
         }
         if (_statistic != null) {
            String selection = (String) _cboScaleOptions.getSelectedItem();
            if (selection != null) {
               if (selection.indexOf(ApplicationMessages.getString("PerformanceStatistic.Auto")) != -1) {
                  _statistic.setAutoScale(true);
               } else {
                  _statistic.setAutoScale(false);
                  Double newScale = getScaleDouble(selection);
                  _statistic.setScale(newScale.doubleValue());
               }
               // Ending the edit makes Swing call getCellEditorValue, which applies the same
               // selection to the statistic a second time.
               PerformanceTable.this._table.stopCellEditing();
            }
         }
      }

      public Component getEditorComponent() {
         return _cboScaleOptions;
      }

      /** Implement the one method defined by TableCellEditor */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
         // The incoming value is the row's statistic, because every column holds it.
         Special.customizeComponent(_cboScaleOptions, table, false, true, row, column);

         _statistic = (PerformanceStatistic) value;
         if (_statistic != null) {
            // Preselects strAUTO_SCALE when autoscaling, otherwise the current scale string; an
            // uneditable JComboBox ignores a string that matches none of its entries.
            String scale = PerformanceStatistic.strAUTO_SCALE;
            if (!_statistic.isAutoScale()) {
               scale = _statistic.getScaleString();
            }
            _initing = true;
            _cboScaleOptions.setSelectedItem(scale);
            _initing = false;
         }
         return _cboScaleOptions;
      }

      /** Implement the one CellEditor method that AbstractCellEditor doesn't */
      public Object getCellEditorValue() {
         String selection = (String) _cboScaleOptions.getSelectedItem();
         if (selection != null) {
            if (selection.indexOf(ApplicationMessages.getString("PerformanceStatistic.Auto")) != -1) {
               _statistic.setAutoScale(true);
            } else {
               _statistic.setAutoScale(false);
               Double newScale = getScaleDouble(selection);
               _statistic.setScale(newScale.doubleValue());
            }
         }
         return _statistic;
      }
   }

   /**
    * Lists strAUTO_SCALE first, then each of dbl_DEFAULT_SCALES formatted with scaleFormatter, all
    * right-aligned; getScaleDouble relies on that same formatter.
    */
   class Scale_Table_ComboBox extends LHN_ComboBox {

      private static final long serialVersionUID = -7044045612290688170L;
      /**
       * Only instances built for editing switch to the negative-inset border in paint.
       */
      private boolean _editing = false;

      public Scale_Table_ComboBox(boolean editing) {
         super();
         this._editing = editing;
         addItem(PerformanceStatistic.strAUTO_SCALE);
         for (int i = 0; i < PerformanceStatistic.dbl_DEFAULT_SCALES.length; i++) {
            String scale = PerformanceStatistic.scaleFormatter.format(PerformanceStatistic.dbl_DEFAULT_SCALES[i]);
            addItem(scale);
         }
         DefaultListCellRenderer renderer = new DefaultListCellRenderer();
         renderer.setHorizontalAlignment(DefaultListCellRenderer.RIGHT);
         this.setRenderer(renderer);
         this.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
               // Nothing to do when popup is visible

            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
               // Closing the popup ends whatever cell edit is active in the table, so picking an
               // entry finishes the edit.
               TableCellEditor editor = _table.getCellEditor();
               if (editor != null) {
                  editor.stopCellEditing();
               }
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
               // Nothing to do when popup is canceled

            }

         });
      }

      /**
       * The no-argument form builds the non-editing variant, which never changes its border.
       */
      public Scale_Table_ComboBox() {
         this(false);
      }

      public void paint(Graphics g) {
         super.paint(g);
         if (_editing) {
            // The border is set after super.paint, so it takes effect on the next paint.
            this.setBorder(new EmptyBorder(-2, -2, -3, -3));
         }
      }
   }

   /**
    * Used only by the renderer to draw the scale with a combo box look. The renderer builds a new
    * box for every cell, so setText leaves it holding just that one entry.
    */
   class ScaleTableStaticComboBox extends LHN_ComboBox {

      private static final long serialVersionUID = 7587693953239785056L;

      public ScaleTableStaticComboBox() {
         super();
         DefaultListCellRenderer renderer = new DefaultListCellRenderer();
         renderer.setHorizontalAlignment(DefaultListCellRenderer.RIGHT);
         this.setRenderer(renderer);
      }

      public void setText(String value) {
         addItem(value);
      }
   }

   /**
    * Creates a new component on every call. A null value renders as a plain "not applicable"
    * label.
    */
   class PerformanceTableRenderer implements TableCellRenderer {

      private boolean _AO = false;

      public PerformanceTableRenderer() {
      }

      public PerformanceTableRenderer(boolean isAO) {
         this._AO = isAO;
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         JComponent comp = null;
         String phrase = ApplicationMessages.getString("CommonText.notApplicable");

         PerformanceStatistic item = (PerformanceStatistic) value;
         if (item == null) {
            comp = Special.customizeComponent(new JLabel(), table, isSelected, hasFocus, row, column);
            comp.setOpaque(true);
            ((JLabel) comp).setText(phrase);
            return comp;
         }

         // The display column draws a centered check box that reflects isDisplayed.
         if (column == DISPLAYED_COLUMN) {
            comp = Special.customizeComponent(new LHN_CheckBox("", item.isDisplayed()), table, isSelected, hasFocus, row, column);
            comp.setOpaque(true);
            ((JCheckBox) comp).setHorizontalAlignment(SwingConstants.CENTER);
         } else if (column == LINE_COLUMN) {
            // The line column draws the statistic's PerformanceLine through a
            // PerformanceLineLabel.
            comp = Special.customizeComponent(new PerformanceLineLabel(item.getLine()), table, isSelected, hasFocus, row, column);
            comp.setOpaque(true);
         } else if (column == SCALE_COLUMN) {
            // The scale column draws a combo box inside a null-layout panel, and the panel is what
            // gets returned.
            comp = Special.customizeComponent(new ScaleTableStaticComboBox(), table, isSelected, hasFocus, row, column);
            comp.setOpaque(false);
            comp.setAlignmentX(RIGHT_ALIGNMENT);

            // Create a panel to contain the LHN_ComboBox and position the
            // combo box inside the panel. Visually, the combo box's left and
            // top borders will be removed if they are combined with the panel's
            // right and bottom borders.
            JPanel panel = new JPanel();
            panel.setLayout(null);
            Rectangle rect = table.getCellRect(row, column, true);

            // Placing the box at (-2,-2) with the cell width plus 3 clips its left and top edges
            // at the panel edge. For a 120-pixel cell, the box is 123x22 and its visible part
            // spans x 0 to 120.
            comp.setLocation(-2, -2);
            comp.setSize(rect.width + 3, 22);
            panel.add(comp);

            String text = item.getScaleString();
            ((ScaleTableStaticComboBox) comp).setText(text);
            // Unselected cells get striped backgrounds: odd rows use DARK_ROW_COLOR and even rows
            // LIGHT_ROW_COLOR, so row 3 is dark and row 4 is light.
            if (!table.isCellSelected(row, column)) {
               if ((row % 2) == 1) {
                  comp.setBackground(LHN_Table.DARK_ROW_COLOR);
               } else {
                  comp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
               }
            }

            comp = panel;

         } else {
            // Every other column is a black-text label, and phrase supplies its text.
            comp = Special.customizeComponent(new JLabel(), table, isSelected, hasFocus, row, column);
            comp.setOpaque(true);
            comp.setForeground(Color.black);

            if (column == NAME_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
               // The name column shows the icon supplied by the statistic's object next to the
               // object name.
               Icon icon = item.getObject().getIcon();
               ((JLabel) comp).setIcon(icon);
               phrase = item.getObjectName();
            } else if (column == SERVER_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
               String server = item.getServer();
               // The server icon appears only for a nonblank server; a null server still becomes
               // the label's text.
               if ((server != null) && (server.trim().length() > 0)) {
                  ((JLabel) comp).setIcon(IconNames.getIconNames().authGroupTreeNode);
               }
               phrase = server;

            } else if (column == STATISTIC_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
               phrase = item.getDisplayName();

            } else if (column == UNITS_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
               phrase = item.getUnits();

            } else if (column == VALUE_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);
               // When the statistic is available, the _AO flag chooses getAOCurrentValueF over
               // getCurrentValueF.
               if (item.isAvailable()) {
                  if (_AO) {
                     phrase = item.getAOCurrentValueF();
                  } else {
                     phrase = item.getCurrentValueF();
                  }
               } else {
                  // Unavailable values render as red, underlined HTML "not applicable" text in
                  // normal weight.
                  String red = "<html><div style=\"font-weight:normal\"><font color=\"red\"><u>" + ApplicationMessages.getString("CommonText.notApplicable") + "</u></font></div></html>";
                  phrase = red;
               }

            } else if (column == MINIMUM_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);
               phrase = item.getMinimumValueF();

            } else if (column == MAXIMUM_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);
               phrase = item.getMaximumValueF();

            } else if (column == AVERAGE_COLUMN) {
               ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);
               phrase = item.getAverageValueF();

            }
            ((JLabel) comp).setText(phrase);
         }
         return comp;
      }
   }

   /**
    * Class to hold the properties of the check box used for the displayed column entries
    */
   private class CheckboxCellEditor extends DefaultCellEditor {

      private static final long serialVersionUID = -8690122044855272755L;

      /** The PerformanceStatistic to be displayed */
      private PerformanceStatistic _statistic;

      public CheckboxCellEditor(JCheckBox checkBox) {
         super(checkBox);
         checkBox.setHorizontalAlignment(SwingConstants.CENTER);
         checkBox.setVerticalAlignment(SwingConstants.TOP);
         editorComponent = checkBox;
         checkBox.setOpaque(true);

         delegate = new EditorDelegate() {

            private static final long serialVersionUID = 4345614770334243000L;

            public void setValue(Object value) {
               _statistic = (PerformanceStatistic) value;
               // _statistic is assigned before setSelected, so any item event fired by this sync
               // writes back the displayed value the statistic already has.
               checkBox.setSelected(_statistic.isDisplayed());
            }

            public Object getCellEditorValue() {
               return _statistic;
            }

            // Replacing the delegate's item handling means a toggle updates the statistic and
            // refreshes the dashboard at once, instead of ending the edit through this handler.
            public void itemStateChanged(ItemEvent e) {
               if (_statistic != null) {
                  _statistic.setDisplayed(e.getStateChange() == ItemEvent.SELECTED);
                  refreshDashboard();
               }
            }
         };
         // Registering the new delegate as the item listener is what sends check box toggles to
         // the statistic.
         checkBox.addItemListener(delegate);
      }

      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
         // The value is loaded into the check box before styling, so the box always opens showing
         // this row's displayed flag.
         delegate.setValue(value);
         Special.customizeComponent(editorComponent, table, true, false, row, column);
         return editorComponent;
      }
   }
}
