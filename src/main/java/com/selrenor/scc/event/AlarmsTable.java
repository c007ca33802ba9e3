/*
 * Builds a sortable Swing table of alarm events in which every cell of a row holds the same
 * SystemEvent, and the inherited TableRenderer and the column comparators each pick out the field
 * their column shows. The constructor installs a BaseMenu subclass as the table's popup menu, then
 * the model, the renderer, one comparator per column, a string converter and preferred widths, in
 * that order, and makes the sorter the table's row sorter. A caller may then apply one default
 * sort key through either setDefaultSort method; both share one flag, so only the first call takes
 * effect. The popup menu opens a details dialog for a single selected event, or a help page.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnTableRowSorter;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.nonEditableTableModel;
import com.selrenor.scc.scc_dialogs.EventDetailsDialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.AlarmViewPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableStringConverter;

public class AlarmsTable extends BaseEventsTable
{
    /**
     * Created when the field initializers run, right after the superclass constructor returns, so
     * it exists by the time the constructor body hands it to createNewModel; its headers come from
     * the full columnNames list, whatever headers the constructor receives.
     */
    private AlarmsTableModel _tableModel = new AlarmsTableModel(columnNames, 0);
    private LhnTableRowSorter<TableModel> _rowSorter;
    /**
     * Set once a default sort key has been applied and never reset, so a default is applied at
     * most once per table, even if the user later clears the sort.
     */
    private boolean _initSortKeys = false;

    public AlarmsTable (LHN_Table_DoubleClickInterface doubleClickListener)
    {
        this(doubleClickListener, true, columnNames);
    }
    
    /**
     * Comparator and width setup below address column indices up to I_COLUMN_SOURCE, so the model
     * built from theColumnNames must have at least I_COLUMN_SOURCE + 1 columns.
     */
    public AlarmsTable (LHN_Table_DoubleClickInterface doubleClickListener, boolean showMgtGrp, String[] theColumnNames)
    {
        super(theColumnNames, false, doubleClickListener);

        // Make sure we have our JPopupMenu's
        setBaseMenu(new AlarmsTableMenu());

        // Must run before the loops below, which walk the columns of the model it installs.
        createNewModel(theColumnNames, false, _tableModel);

        // Now that the table is created, set the renderer for all columns
        for (int i=0; i < this.getColumnCount();i++)
        {
            // Every column uses TableRenderer, which turns the SystemEvent in the cell into that
            // column's text.
            this.getColumnModel().getColumn(i).setCellRenderer(new TableRenderer());
        }

        // Set up sorting
        _rowSorter = new LhnTableRowSorter<TableModel>(this.getModel(), this.getTableHeader());
        // Columns 0 to 7 match the static I_COLUMN_ constants; the last three use the instance
        // fields, read at this moment, so changing those fields later does not move these
        // comparators.
        _rowSorter.setComparator(0, new AlarmsTableComparator(0));
        _rowSorter.setComparator(1, new AlarmsTableComparator(1));
        _rowSorter.setComparator(2, new AlarmsTableComparator(2));
        _rowSorter.setComparator(3, new AlarmsTableComparator(3));
        _rowSorter.setComparator(4, new AlarmsTableComparator(4));
        _rowSorter.setComparator(5, new AlarmsTableComparator(5));
        _rowSorter.setComparator(6, new AlarmsTableComparator(6));
        _rowSorter.setComparator(7, new AlarmsTableComparator(7));
        _rowSorter.setComparator(I_COLUMN_MGMT_GROUP, new AlarmsTableComparator(I_COLUMN_MGMT_GROUP));
        _rowSorter.setComparator(I_COLUMN_HOSTNAME, new AlarmsTableComparator(I_COLUMN_HOSTNAME));
        _rowSorter.setComparator(I_COLUMN_SOURCE, new AlarmsTableComparator(I_COLUMN_SOURCE));
        
        // Supplies the text the sorter's row filters match against; see
        // AlarmsTableStringConverter.
        _rowSorter.setStringConverter(new AlarmsTableStringConverter(this));
        this.setRowSorter(_rowSorter);

        // Set the preferred width of individual column
        getColumnModel().getColumn(0).setPreferredWidth(100);   // severity
        // These are starting preferences; the table's resize mode may still change the actual
        // widths.
        getColumnModel().getColumn(1).setPreferredWidth(150);   // date and time
        getColumnModel().getColumn(2).setPreferredWidth(100);  // event id
        getColumnModel().getColumn(3).setPreferredWidth(125);   // event message
        getColumnModel().getColumn(4).setPreferredWidth(75);    // object type
        getColumnModel().getColumn(5).setPreferredWidth(100);   // object name
        getColumnModel().getColumn(6).setPreferredWidth(75);    // component
        getColumnModel().getColumn(7).setPreferredWidth(75);    // cluster
        getColumnModel().getColumn(I_COLUMN_MGMT_GROUP).setPreferredWidth(75); // Management Group
        getColumnModel().getColumn(I_COLUMN_HOSTNAME).setPreferredWidth(75);   // Hostname
        getColumnModel().getColumn(I_COLUMN_SOURCE).setPreferredWidth(75);     // Source
    } // end AlarmsTable() constructor

    /**
     * Returns the sorter installed by the constructor, typed as LhnTableRowSorter so callers can
     * use its own methods without casting.
     */
    public LhnTableRowSorter<TableModel> getRowSorter()
    {
        return _rowSorter;
    }

    /**
     * Convenience method to encapsulate setting default sorting.
     *
     */
    public void setDefaultSortByTimeDescending()
    {
        // Applies the key only when no sort is active and no default has been set yet; for
        // example, if the user already sorted by hostname, or setDefaultSortBySeverityDescending
        // ran first, this call does nothing.
        if(_rowSorter.getSortKeys().size() == 0 && !_initSortKeys)
        {
            // setSortKeys treats the first key as the primary sort; only one key is given, so rows
            // that compare equal fall back to model row order.
            List keys = new ArrayList();
            keys.add(0, new RowSorter.SortKey(I_COLUMN_DATE_TIME, SortOrder.DESCENDING));
            _rowSorter.setSortKeys(keys);
            _initSortKeys = true;
        }
    }

    /**
     * Convenience method to encapsulate setting default sorting.
     *
     */
    public void setDefaultSortBySeverityDescending()
    {
        // Same guard and shared flag as setDefaultSortByTimeDescending, so whichever of the two
        // runs first decides the default.
        if(_rowSorter.getSortKeys().size() == 0 && !_initSortKeys)
        {
            List keys = new ArrayList();
            keys.add(0, new RowSorter.SortKey(I_COLUMN_SEVERITY, SortOrder.DESCENDING));
            _rowSorter.setSortKeys(keys);
            _initSortKeys = true;
        }
    }

    /**
     * Popup menu for the table; its border text and icon come from the alarms tab of the main
     * alarm view panel.
     */
    class AlarmsTableMenu extends BaseMenu
    {
        private static final long serialVersionUID = 5816657416019071727L;
        public AlarmsTableMenu()
        {
            super("", AlarmsTable.this, true);
        }

        /**
         * Now add the menu options to fill the menu
         */
        protected void createThis(final Component component, List<Object> listUnused)
        {
            // The menu is rebuilt on each call, so clearing it first keeps items and listeners
            // from piling up.
            removeAll();

            String groupName = ApplicationMessages.getString("AlarmMenu.alarmDetailsMenu");
            final JMenuItem menuItem = new JMenuItem(groupName);

            final JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            add(menuItem);
            addSeparator();
            add(helpMenuItem);

            // The component passed to createThis is captured here and later becomes the parent of
            // the details dialog.
            menuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    viewEventDetails(component);
                }

            });

            // Popup a help window
            helpMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the help topic keyed "AlarmPanel", positioned relative to the captured
                    // component.
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("AlarmPanel", component);
                }

            });
        } // end createThis

        /**
         * Opens the details dialog only when exactly one row is selected; zero or several selected
         * rows show a warning instead.
         */
        private void viewEventDetails(Component component)
        {
            // Without a target table there is nothing to inspect, so the method returns without
            // showing the warning.
            if (_tblTarget == null)
                return;

            int[] idx = _tblTarget.getSelectedRows();
            if (idx != null && idx.length == 1)
            {
                int index = idx[0];
                // getSelectedRows gives view indices and JTable.getValueAt takes view indices, so
                // the event matches the clicked row even after sorting; column 0 is read because
                // every column holds the same SystemEvent.
                SystemEvent event = (SystemEvent)_tblTarget.getValueAt(index, 0);
                EventDetailsDialog.create(component,_tblTarget, event);
            }
            else
            {
                GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
                // The menu itself is passed as the warning dialog's parent.
                errorDialog.ShowErrorDlg(this,
                                ApplicationMessages.getString("AlarmViewPanel.selectEventForDetails"),
                                JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        public String getMenuBorderString()
        {
            // Looks the panel up through the MasterComponent singleton on each call, so the border
            // shows whatever the tab text is at that moment.
            AlarmViewPanel alarmViewPanel = MasterComponent.getMasterComponent().getAlarmAlertsPanel().getAlarmViewPanel();
            // Checked only when assertions are enabled; otherwise a null panel fails on the next
            // line with a NullPointerException.
            assert(alarmViewPanel != null);
            return alarmViewPanel.getAlarmsTabText();
        }
        
        public Icon getMenuBorderIcon()
        {
            return IconNames.getIconNames().alarmsIcon;
        }
    } // end AlarmsTableMenu 

    /**
     * Turns a cell into the text a row filter sees, using the model's own display text for that
     * cell.
     */
    private class AlarmsTableStringConverter extends TableStringConverter
    {
        private JTable _inTable;
        
        public AlarmsTableStringConverter(JTable theTable)
        {
            _inTable = theTable;
        }
            
        public String toString(TableModel model, int row, int col)
        {
            // A model that does not implement Displayable yields null for every cell.
            if(model instanceof Displayable)
                return ((Displayable)model).getDisplayObj(row, col, _inTable);
            else
                return null;
        }
    }


    /**
     * Private class to hold comparator to sort the table columns
     */
    private class AlarmsTableComparator implements Comparator<SystemEvent>
    {
        /**
         * The column this comparator sorts, fixed at construction.
         */
        private int _column;

        private AlarmsTableComparator(int inColumn)
        {
            super();
            _column = inColumn;
        }

        /**
         * Both arguments are whole SystemEvents because every cell holds one; the column only
         * chooses which field is compared.
         */
        public int compare(SystemEvent o1, SystemEvent o2)
        {
            if(_column == I_COLUMN_SEVERITY)
            {
                // If either event lacks a severity, the two events themselves are compared
                // case-insensitively instead of by level.
                if(o1.getSeverityLevel() == null || o2.getSeverityLevel() == null)
                    return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1, o2);

                // Levels are compared by their numeric values, not by the severity text shown in
                // the cell.
                Integer severity1 = new Integer(o1.getSeverityLevel().getValue());
                Integer severity2 = new Integer(o2.getSeverityLevel().getValue());
                return TableSorter.NUMBER_GROUPING_COMPARATOR.compare(severity1, severity2);
            }
            else if(_column == I_COLUMN_DATE_TIME)
            {
                // Dates use SystemEvent's own comparator rather than the formatted timestamp text
                // shown in the cell.
                return SystemEvent.DATE_COMPARATOR.compare(o1, o2);
            }
            else if(_column == I_COLUMN_EVENT)
            {
                // Compares the combined ID-and-symbol text, the same text the Event column
                // displays.
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getEventIdAndSymbol(), o2.getEventIdAndSymbol());
            }
            else if(_column == I_COLUMN_EVENT_MESSAGE)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getStandardMessage(), o2.getStandardMessage());
            }
            else if(_column == I_COLUMN_OBJECT_TYPE)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getObjectType(), o2.getObjectType());
            }
            else if(_column == I_COLUMN_OBJECT_NAME)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getObject(), o2.getObject());
            }
            else if(_column == I_COLUMN_COMPONENT)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getComponent(), o2.getComponent());
            }
            else if(_column == I_COLUMN_CLUSTER)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getCluster(), o2.getCluster());
            }
            else if(_column == I_COLUMN_MGMT_GROUP)
            {
                // These last three branches read the instance fields' current values, while
                // _column holds the value they had when the comparator was built.
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getManagementGroup(), o2.getManagementGroup());
            }
            else if(_column == I_COLUMN_HOSTNAME)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getHostname(), o2.getHostname());
            }
            else if(_column == I_COLUMN_SOURCE)
            {
                return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1.getSource(), o2.getSource());
            }

            // Reached for any column index that no branch above matches.
            return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1, o2);
        }
    }

    /**
     * Private class to hold table model to allow custom sorting
     */
    private class AlarmsTableModel extends nonEditableTableModel
    {
        private static final long serialVersionUID = -2840797383657779015L;
        
        public AlarmsTableModel(Object[] columnNames, int rowCount)
        {
            super(columnNames, rowCount);
        }
        
        /**
         * Reports SeverityLevel for the severity column and String for all others; this is the
         * column type JTable and the sorter see, while the cells themselves hold SystemEvents.
         */
        public Class<?> getColumnClass(int col)
        {
            if(col == BaseEventsTable.I_COLUMN_SEVERITY)
                return SystemEvent.SeverityLevel.class;
            else
                return String.class;
        }
    }
    


} // end class AlarmsTable.java
