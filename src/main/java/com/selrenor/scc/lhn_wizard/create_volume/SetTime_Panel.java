/*
 * Lets the user choose between NTP servers and a manually set date and time for the create-volume
 * wizard, and keeps that choice in the shared create_volume_model. setDynamicValues loads the
 * radio choice, the calendar and the server list from the model into the controls. After that,
 * each button or radio action changes the table or the calendar, and most also call
 * determineIfComplete, setControlStates and updateModel, so the model and the step's completeness
 * follow each change. The NTP table stores Info_NTP objects, and the nested renderer turns them
 * into text for each column. getStep().getModel() is cast to create_volume_model throughout.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;
import com.selrenor.scc.nsmConfigGUI.JPnl_AddNTPServer;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * doDoubleAction is required by LHN_Table_DoubleClickInterface and this panel is passed to the
 * table below. It runs the same edit path as the Edit button.
 */
public class SetTime_Panel extends LhnWizardPanel implements LHN_Table_DoubleClickInterface {

    private static final long serialVersionUID = -3777991832513522375L;
    private JLabel JLabel_directions = new JLabel();
    private JRadioButton jRadioButton_ntp = new JRadioButton();
    private JRadioButton jRadioButton_manual = new JRadioButton();
    private JButton jButton_cal = new JButton();
    private LHN_Label_Highlight startDateTimeLabel_l = new LHN_Label_Highlight();
    private JLabel startDateTimeLabel_value = new JLabel();
    /**
     * Working copy of the shown calendar. It is null until setDynamicValues runs; after that it is
     * the same object as the model's calendar until a date picker result replaces it.
     */
    private GregorianCalendar localCalendar = null;
    private String[] columnNames_ntp = {ApplicationMessages.getString("SetTime_Panel.ntpServerColumn"), ApplicationMessages.getString("SetTime_Panel.preferredColumn")};
    /**
     * Each row stores one Info_NTP in both columns. The renderer shows the server for column 0 and
     * the preferred flag for column 1, and updateModel reads column 0.
     */
    private LHN_Table jTable_NTP_Servers = new LHN_Table(columnNames_ntp, false, this);
    private LHN_ScrollPane jScrollPane_ntp_servers = new LHN_ScrollPane();
    private JButton jButton_add = new JButton();
    private JButton jButton_edit = new JButton();
    private JButton jButton_del = new JButton();

    public SetTime_Panel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jRadioButton_manual.setName("manuallySetTime");

        setLayout(new GridBagLayout());
        // Grouping makes the two radio buttons exclusive. NTP starts selected until
        // setDynamicValues applies the model's doNtp.
        ButtonGroup BG_global_time = new ButtonGroup();
        BG_global_time.add(jRadioButton_ntp);
        BG_global_time.add(jRadioButton_manual);
        jRadioButton_ntp.setSelected(true);
        jButton_cal.setText(ApplicationMessages.getString("SetTime_Panel.editTimeButtonText"));
        jButton_add.setText(ApplicationMessages.getString("SetTime_Panel.addServerButtonText"));
        jButton_edit.setText(ApplicationMessages.getString("SetTime_Panel.editServerButtonText"));
        jButton_del.setText(ApplicationMessages.getString("SetTime_Panel.deleteServerButtonText"));
        startDateTimeLabel_l.setText(ApplicationMessages.getString("SetTime_Panel.currentTimeLabelText"));

        JLabel_directions.setText(ApplicationMessages.getHtmlString("SetTime_Panel.directionsLabelText"));
        jRadioButton_ntp.setText(ApplicationMessages.getString("SetTime_Panel.ntpServerOption"));
        jRadioButton_manual.setText(ApplicationMessages.getString("SetTime_Panel.manualTimeOption"));
        jScrollPane_ntp_servers.getViewport().add(jTable_NTP_Servers, null);

        // NTP Servers Panel
        JPanel NTP_servers_Panel = new JPanel();
        NTP_servers_Panel.setBorder(new TitledBorder(ApplicationMessages.getString("SetTime_Panel.serversBorderText")));
        NTP_servers_Panel.setLayout(new GridBagLayout());
        NTP_servers_Panel.add(jScrollPane_ntp_servers,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        // The three buttons share cell (0,1) with weightx 1.0, so the WEST, CENTER and EAST
        // anchors place them at the left, middle and right of the row.
        NTP_servers_Panel.add(jButton_add,               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        NTP_servers_Panel.add(jButton_edit,              new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        NTP_servers_Panel.add(jButton_del,               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

        // Current Date/Time Panel
        JPanel currentDateTimePanel = new JPanel();
        currentDateTimePanel.setLayout(new GridBagLayout());
        currentDateTimePanel.add(startDateTimeLabel_l,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        currentDateTimePanel.add(startDateTimeLabel_value, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        currentDateTimePanel.add(jButton_cal,              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.add(JLabel_directions, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jRadioButton_ntp,  new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(NTP_servers_Panel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 24, 0, 3), 0, 0));
        this.add(jRadioButton_manual, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(currentDateTimePanel, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));

        // add listeners
        jRadioButton_ntp.addActionListener(new ActionListener() {
            // Both radio handlers first recompute completeness, then enable the controls for the
            // chosen mode, then write doNtp and the rest back to the model.
            public void actionPerformed(ActionEvent e) {
                determineIfComplete();
                setControlStates();
                updateModel();
            }
        } );

        jRadioButton_manual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                determineIfComplete();
                setControlStates();
                updateModel();
            }
        } );

        jButton_cal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // There is no determineIfComplete here because manual mode is always complete;
                // updateModel copies the possibly replaced localCalendar into the model.
                jButton_cal_actionPerformed(e);
                updateModel();
            }
        } );

        jButton_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                createNTPServer(true);
                determineIfComplete();
                setControlStates();
                updateModel();
            }
        } );

        jButton_edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Uses doDoubleAction, so the button and a double-click follow the same edit,
                // completeness, control and model path.
                doDoubleAction();
            }
        } );

        jButton_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButton_del_actionPerformed(e);
                determineIfComplete();
                setControlStates();
                updateModel();
            }
        } );

        // cell renderers
        for (int ii = 0; ii < jTable_NTP_Servers.getColumnCount(); ii++) {
            // Each column gets its own renderer instance, which picks the displayed text from the
            // column index.
            jTable_NTP_Servers.getColumnModel().getColumn(ii).setCellRenderer(new ntp_TableRenderer());
        }
    }

    /**
     * Edit mode: createNTPServer(false) replaces the selected row, and then completeness, control
     * states and the model are refreshed.
     */
    public void doDoubleAction() {
        createNTPServer(false);
        determineIfComplete();
        setControlStates();
        updateModel();
    }

    /**
     * In NTP mode the calendar controls are disabled and Add is enabled, with Edit and Delete
     * enabled only when the table has at least one row. In manual mode the calendar controls are
     * enabled and all three server buttons are disabled.
     */
    public void setControlStates() {
        if (jRadioButton_ntp.isSelected()) {
        	// disable calendar
        	jButton_cal.setEnabled(false);
        	startDateTimeLabel_l.setEnabled(false);
        	startDateTimeLabel_value.setEnabled(false);

        	// enable ntp buttons
        	jButton_add.setEnabled(true);

        	if (jTable_NTP_Servers.getRowCount() > 0) {
                jButton_edit.setEnabled(true);
                jButton_del.setEnabled(true);
            }
            else {
                jButton_edit.setEnabled(false);
                jButton_del.setEnabled(false);
            }
        }
        else { // jRadioButton_manual.isSelected()
        	// enable calendar
        	jButton_cal.setEnabled(true);
        	startDateTimeLabel_l.setEnabled(true);
        	startDateTimeLabel_value.setEnabled(true);

        	// disable ntp buttons
        	jButton_add.setEnabled(false);
            jButton_edit.setEnabled(false);
            jButton_del.setEnabled(false);
        }
    }

    /**
     * With doAdd true, the dialog starts from a new empty Info_NTP and its result is appended.
     * With false, it starts from the selected row's Info_NTP and its result replaces that row. The
     * table changes only when the dialog reports okHit.
     */
    private void createNTPServer(boolean doAdd) {
        Info_NTP info = new Info_NTP();
        int[] selections = jTable_NTP_Servers.getSelectedRows();

        if (!doAdd) {
            // Editing needs exactly one selected row; zero or several rows show a warning and
            // leave the table as it is.
            if (selections.length != 1) {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SetTime_Panel.selectOneForEditError"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            info = (Info_NTP)(jTable_NTP_Servers.getValueAt(selections[0], 0));
        }

        // pass in an input Info_NTP to initialize the values of the dialog
        JPnl_AddNTPServer addNTP_panel = JPnl_AddNTPServer.Create(this, doAdd, info, null, null, false, ((create_volume_model)(getStep().getModel())).nsmsInMg);
        if (addNTP_panel.okHit) {
            if (doAdd) {
                // The dialog's Info_NTP fills both cells so each column's renderer can read its
                // own field from it.
                Info_NTP[] row_data = {addNTP_panel.getInfoNtp(), addNTP_panel.getInfoNtp()};
                ((DefaultTableModel)jTable_NTP_Servers.getModel()).addRow(row_data);
            }
            else {
                ((DefaultTableModel)jTable_NTP_Servers.getModel()).removeRow(selections[0]);
                // Removing and then inserting at selections[0] keeps the edited server at its old
                // position; for example, editing row 2 of 4 leaves it as row 2.
                Info_NTP[] row_data = {addNTP_panel.getInfoNtp(), addNTP_panel.getInfoNtp()};
                ((DefaultTableModel)jTable_NTP_Servers.getModel()).insertRow(selections[0], row_data);
            }
        }
    }

    /**
     * Warns when no row is selected; otherwise removes every selected row.
     */
    private void jButton_del_actionPerformed(ActionEvent e) {
        int[] selectionArray = jTable_NTP_Servers.getSelectedRows();
        if (selectionArray.length < 1) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SetTime_Panel.selectForDeleteError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // getSelectedRows is ascending, so rows are removed from the highest index down. With rows
        // 1 and 3 selected, row 3 goes first; removing row 1 first would shift row 3 to 2 and
        // delete the wrong server.
        for (int ii = selectionArray.length - 1; ii >= 0; ii--) {
            ((DefaultTableModel)jTable_NTP_Servers.getModel()).removeRow(selectionArray[ii]);
        }
    }

    private void jButton_cal_actionPerformed(ActionEvent e) {
        // localCalendar is null when setDynamicValues has not run, so the picker has no starting
        // date and a warning is shown instead.
        if (localCalendar == null) {
            // Unable to parse the current calendar.  Display error message and return.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SetTime_Panel.parseCalendarError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.showDatePickerDialog(this, localCalendar, false, true, ((create_volume_model)(getStep().getModel())).nsmsInMg);
        // Cancelling the picker keeps the old calendar and label; OK replaces localCalendar and
        // reformats the label.
        if (datePickerDialog.okButtonClicked) {
            localCalendar = datePickerDialog.getCalendar();
            startDateTimeLabel_value.setText(FormattedCalendar.fromCalendar(localCalendar).toString());
        }
    }

    /**
     * Copies doNtp, the calendar and the NTP server list from the model into the controls, first
     * creating a calendar in the model if it has none, and sets the model's help ID.
     */
    public void setDynamicValues() {

        if (((create_volume_model) getStep().getModel()).doNtp) {
            jRadioButton_ntp.setSelected(true);
            jRadioButton_manual.setSelected(false);
        }
        else {
            jRadioButton_ntp.setSelected(false);
            jRadioButton_manual.setSelected(true);
        }

        // Current Calendar
        if (((create_volume_model)getStep().getModel()).calendar == null) {
        	((create_volume_model)getStep().getModel()).calendar = new GregorianCalendar();
            // A new GregorianCalendar starts in the JVM default time zone. If a zone list comes
            // back for nsmsInMg, the zone is switched to the ID getValidTimeZone returns; a null
            // list or a null result leaves the default zone.
            ArrayList timeZones = DatePickerDialog.getTimeZoneIDArray(this, ((create_volume_model)getStep().getModel()).nsmsInMg);
            if (timeZones != null) {
                String validTZ = DatePickerDialog.getValidTimeZone(timeZones, ((create_volume_model)getStep().getModel()).calendar.getTimeZone().getID());
                if (validTZ != null) {
                    ((create_volume_model)getStep().getModel()).calendar.setTimeZone(TimeZone.getTimeZone(validTZ));
                }
            }
        }

        // Current Calendar
        localCalendar = ((create_volume_model)getStep().getModel()).calendar;
        // localCalendar and the model now share one calendar object, and the label shows it
        // through FormattedCalendar.
        startDateTimeLabel_value.setText(FormattedCalendar.fromCalendar(((create_volume_model)getStep().getModel()).calendar).toString());

        // NTP Servers
        ((DefaultTableModel)jTable_NTP_Servers.getModel()).setRowCount(0);
        // The table is emptied just before this loop, so reloading on each prepare does not
        // duplicate rows; each model server fills both cells of its row.
        for (int ii=0; ii < ((create_volume_model)getStep().getModel()).ntpServers.size(); ii++) {
            Info_NTP[] row_data = {((create_volume_model)getStep().getModel()).ntpServers.get(ii), ((create_volume_model)getStep().getModel()).ntpServers.get(ii)};
            ((DefaultTableModel)jTable_NTP_Servers.getModel()).addRow(row_data);
        }

        ((create_volume_model) getStep().getModel())._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupSetGlobalTime;

        // set the initial focus once the panel is shown
        SwingUtilities.invokeLater(new Runnable() {
            public void run () {
                // invokeLater defers the focus request until the panel is showing. Add gets focus
                // when NTP is chosen and the table is empty; otherwise the wizard's Next button
                // does.
                if (jRadioButton_ntp.isSelected() && (jTable_NTP_Servers.getRowCount() == 0)) {
                    jButton_add.requestFocusInWindow();
                }
                else {
                    getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
                }
            }
        } );
    }

    /**
     * Writes the panel back to the model: doNtp from the NTP radio, the calendar from
     * localCalendar, and a new list built from column 0 of every table row, so deleted rows drop
     * out of the model too.
     */
    public void updateModel() {

        // NTP or Manual
        ((create_volume_model) getStep().getModel()).doNtp = jRadioButton_ntp.isSelected();

        // Current Calendar
        ((create_volume_model)getStep().getModel()).calendar = localCalendar;

        // NTP Servers
        ArrayList<Info_NTP> NTP_servers = new ArrayList<Info_NTP>();
        for (int ii=0; ii < jTable_NTP_Servers.getRowCount(); ii++) {
            NTP_servers.add((Info_NTP)(jTable_NTP_Servers.getValueAt(ii, 0)));
        }
        ((create_volume_model)getStep().getModel()).ntpServers = NTP_servers;
    }

    /**
     * NTP mode is complete only with at least one server row; manual mode is always complete,
     * whatever the calendar holds.
     */
    public void determineIfComplete() {
        if (jRadioButton_ntp.isSelected()) {
        	if (jTable_NTP_Servers.getRowCount() > 0) {
        		setComplete(true);
        	}
        	else {
        		setComplete(false);
        	}
        }
        else {
        	setComplete(true);
        }
    }

    /**
     * Renders an Info_NTP cell: column 0 as the server string and column 1 as the localized yes or
     * no of getPrefer. Any other column shows the not-applicable text.
     */
    class ntp_TableRenderer extends DefaultHtmlTableCellRenderer {
        private static final long serialVersionUID = 5666619085439743932L;

        public Component getTableCellRendererComponent(JTable table,
                Object obj, boolean isSelected, boolean hasFocus,
                int row, int col) {

            JLabel compLabel = (JLabel) super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);

            // A null cell keeps the text set by DefaultHtmlTableCellRenderer.
            if (obj != null) {
                String strToDisplay = ApplicationMessages.getString("CommonText.notApplicable");
                Info_NTP info = (Info_NTP) obj;

                if (col == 0) {
                    strToDisplay = info.getServer();
                }
                else if (col == 1) {
                    if (info.getPrefer()) {
                		strToDisplay = ApplicationMessages.getString("ntp_TableRenderer.preferredYes");
                	}
                    else {
                    	strToDisplay = ApplicationMessages.getString("ntp_TableRenderer.preferredNo");
                    }
                }

                compLabel.setText(strToDisplay);
            }

            return compLabel;
        }
    }
}
