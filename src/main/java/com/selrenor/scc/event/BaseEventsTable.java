/*
 * Shared base for event tables whose rows each carry one SystemEvent. It fixes the column order
 * and the localized header lists, supplies a cell renderer that picks each column's text from that
 * event, and copies selected or all rows to the clipboard. Subclasses pass one of the header
 * arrays to the constructor and use the I_COLUMN_ indices to address columns in their renderers,
 * comparators and widths. copySelected and copyAll read the event from column 0 of each visible
 * row and join the formatted blocks into one clipboard string; copyEvent builds each block one
 * labelled line per field.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Holds common Event tasks for EventTable and AlarmsTable
 *
 *
 */

abstract public class BaseEventsTable extends LHN_Table
{
	
    /**
     * Fixed positions of the first eight columns, the same in both header lists.
     */
    public static final int I_COLUMN_SEVERITY = 0;
    public static final int I_COLUMN_DATE_TIME = 1;
    public static final int I_COLUMN_EVENT = 2;
    public static final int I_COLUMN_EVENT_MESSAGE = 3;
    public static final int I_COLUMN_OBJECT_TYPE = 4;
    public static final int I_COLUMN_OBJECT_NAME = 5;
    public static final int I_COLUMN_COMPONENT = 6;
    public static final int I_COLUMN_CLUSTER = 7;
    /**
     * Unlike the constants above, these three are per instance and writable, and getSourceColumn
     * and getHostnameColumn return their current values.
     */
    public int I_COLUMN_MGMT_GROUP = 8;
    public int I_COLUMN_HOSTNAME = 9;
    public int I_COLUMN_SOURCE = 10;

    /**
     * Header texts are looked up through ApplicationMessages once, when the class is initialized.
     */
    public static final String columnNames[] = {ApplicationMessages.getString("EventTable.columnNameSeverity"),
                                                ApplicationMessages.getString("EventTable.columnNameDateTime"),
                                                ApplicationMessages.getString("EventTable.columnNameEvent"),
                                                ApplicationMessages.getString("EventTable.columnNameMessage"),
                                                ApplicationMessages.getString("EventTable.columnNameType"),
                                                ApplicationMessages.getString("EventTable.columnNameName"),
                                                ApplicationMessages.getString("EventTable.columnNameComponent"),
                                                ApplicationMessages.getString("EventTable.columnNameCluster"),
                                                ApplicationMessages.getString("EventTable.columnNameManagementGroup"),
                                                ApplicationMessages.getString("EventTable.columnNameHostname"),
                                                ApplicationMessages.getString("EventTable.columnNameSource")};

    /**
     * The same headers without the management group, ten instead of eleven, so here hostname and
     * source fall at positions 8 and 9, while the index fields hold 9 and 10 by default.
     */
    public static final String columnNamesHideMG[] = {ApplicationMessages.getString("EventTable.columnNameSeverity"),
                                                ApplicationMessages.getString("EventTable.columnNameDateTime"),
                                                ApplicationMessages.getString("EventTable.columnNameEvent"),
                                                ApplicationMessages.getString("EventTable.columnNameMessage"),
                                                ApplicationMessages.getString("EventTable.columnNameType"),
                                                ApplicationMessages.getString("EventTable.columnNameName"),
                                                ApplicationMessages.getString("EventTable.columnNameComponent"),
                                                ApplicationMessages.getString("EventTable.columnNameCluster"),
                                                ApplicationMessages.getString("EventTable.columnNameHostname"),
                                                ApplicationMessages.getString("EventTable.columnNameSource")};


    
    protected BaseEventsTable(String[] columns, boolean showMgtGrp, LHN_Table_DoubleClickInterface doubleClickListener)
    {
    	super(columns, showMgtGrp, doubleClickListener);
    }
    
    public int getSourceColumn()
    {
        return I_COLUMN_SOURCE;
    }

    public int getHostnameColumn()
    {
        return I_COLUMN_HOSTNAME;
    }

    /**
     * Copies rows in their on-screen order, because getSelectedRows and getValueAt both use view
     * indices; with nothing selected, the clipboard is set to an empty string.
     */
    public void copySelected()
    {
        StringBuffer sb = new StringBuffer();

        // Table contains SystemEvents in Column 0, loop over selected rows and copy them to the clipboard
        int[] idx = this.getSelectedRows();
        for (int i=0; i < idx.length; i++)
        {
            sb.append(EventTable.copyEvent((SystemEvent)this.getValueAt(idx[i], 0)));
            sb.append("\n");
        }

        StringSelection stringSelection = new StringSelection(sb.toString());
        // StringSelection also implements ClipboardOwner, so the same object serves as both
        // contents and owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents( stringSelection, stringSelection );
    }

    /**
     * getRowCount counts the sorter's view rows, so rows hidden by a filter are not copied.
     */
    public void copyAll()
    {
        StringBuffer sb = new StringBuffer();

        // Table contains SystemEvents in Column 0, loop over all rows and copy them to the clipboard
        for (int i=0; i < this.getRowCount(); i++)
        {
            sb.append(EventTable.copyEvent((SystemEvent)this.getValueAt(i, 0)));
            sb.append("\n");
        }

        StringSelection stringSelection = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents( stringSelection, stringSelection );
    }

    /**
     * Builds one text block for an event: each line comes from the same EventTable.eventCopy
     * pattern filled with a label and a value, and ends in a newline. The first line uses the
     * pattern twice, once to join symbol and ID into strEventCode and again to pair that code with
     * the Event label.
     */
    public static String copyEvent(SystemEvent event)
    {
        StringBuffer sb = new StringBuffer();
        String line = "";

        String strEventCode = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                                        new Object[]{event.getEventSymbol(), event.getEventID()});

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblEvent"), strEventCode});
        sb.append(line);
        sb.append("\n");

        // The severity line is left out when the event has no severity; every other line is
        // written whatever its value.
        if (event.getSeverityLevel() != null)
        {
            line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblSeverityLevel"), event.getSeverityLevel().getText()});
            sb.append(line);
            sb.append("\n");
        }

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblDateAndTime"), event.getTimestampFormatted()});
        sb.append(line);
        sb.append("\n");

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblComponent"), event.getComponent()});
        sb.append(line);
        sb.append("\n");

        // The event's source is written under the lblUser label.
        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblUser"), event.getSource()});
        sb.append(line);
        sb.append("\n");

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblObjectType"), event.getObjectTypeDisplayString()});
        sb.append(line);
        sb.append("\n");

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblObjectName"), event.getObject()});
        sb.append(line);
        sb.append("\n");

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblMgmtGroup"), event.getManagementGroup()});
        sb.append(line);
        sb.append("\n");

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblCluster"), event.getCluster()});
        sb.append(line);
        sb.append("\n");

        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.lblIpHostname"), event.getHostname()});
        sb.append(line);
        sb.append("\n");

        // The last line carries the verbose message, not the standard message shown in the table.
        line = ApplicationMessages.getFormattedString("EventTable.eventCopy",
                        new Object[]{ApplicationMessages.getString("EventDetailsDialog.messageType"), event.getVerboseMessage()});
        sb.append(line);
        sb.append("\n");

        return sb.toString();
    }

  /**
   * Renderer for each cell in the Table - set the text and icon as applicable
   *
   */
  protected class TableRenderer extends DefaultTableCellRenderer
    {
		private static final long serialVersionUID = -665265538994483580L;

		/**
		 * Expects each cell value to be a SystemEvent or null; the column index alone decides
		 * which field becomes the text.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            JLabel lblCell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col );
            // The renderer component is reused for every cell, so an icon left from an earlier
            // severity cell must be cleared here.
            lblCell.setIcon(null);

            // Fallback text for a null event, a missing severity, or a column that no branch
            // matches.
            String strDisplay = ApplicationMessages.getString("CommonText.notApplicable");

            SystemEvent theEvent = (SystemEvent)value;

            if (theEvent != null)
            {
                if (col == I_COLUMN_SEVERITY)
                {
                    if (theEvent.getSeverityLevel() != null)
                    {
                        strDisplay = theEvent.getSeverityLevel().getText();
                        // Only the severity column ever gets an icon.
                        lblCell.setIcon(theEvent.getSeverityLevel().getIcon());
                    }
                }
                else if (col == I_COLUMN_DATE_TIME)
                {
                    strDisplay = theEvent.getTimestampFormatted();
                }
                else if (col == I_COLUMN_EVENT)
                {
                    strDisplay = theEvent.getEventIdAndSymbol();
                }
                else if (col == I_COLUMN_EVENT_MESSAGE)
                {
                    strDisplay = theEvent.getStandardMessage();
                }
                else if (col == I_COLUMN_OBJECT_TYPE)
                {
                    strDisplay = theEvent.getObjectTypeDisplayString();
                }
                else if (col == I_COLUMN_OBJECT_NAME)
                {
                    strDisplay = theEvent.getObject();
                }
                else if (col == I_COLUMN_COMPONENT)
                {
                    strDisplay = theEvent.getComponent();
                }
                else if (col == I_COLUMN_CLUSTER)
                {
                    strDisplay = theEvent.getCluster();
                }
                else if (col == I_COLUMN_MGMT_GROUP)
                {
                    // The last three tests read the instance fields' current values; for example,
                    // with the defaults 8, 9 and 10, column 9 shows the hostname.
                    strDisplay = theEvent.getManagementGroup();
                }
                else if (col == I_COLUMN_HOSTNAME)
                {
                    strDisplay = theEvent.getHostname();
                }
                else if (col == I_COLUMN_SOURCE)
                {
                    strDisplay = theEvent.getSource();
                }
            }

            // Set after all branches, so the fallback stays whenever no branch assigned text; a
            // getter that returns null leaves the cell blank.
            lblCell.setText(strDisplay);

            return lblCell;
        }
      } // end TableRenderer()
    

}
