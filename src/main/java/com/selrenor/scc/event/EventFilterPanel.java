/*
 * Builds a Swing panel of eight combo boxes (severity, event, object type, object name, component,
 * cluster, hostname and source) whose selections define an event filter, and applies named filters
 * to an EventDataModel. filterEvents maps a name to one of the inner EventFilter classes and lets
 * that filter write its values into the combos through setFilterLists. clientSideFilter then
 * installs the filter on the model and asks EventReader for the matching row count to set paging.
 * The generic and custom filters read the live combo selections when they build their clause and
 * when they match events, so combo state is shared by every filter instance. User-defined filters
 * are name-to-expression pairs in a static Properties object, read from and written to a text
 * file. The _filterListEdit flag brackets code-driven combo changes so ComboActionListener does
 * not move the outer filter combo to the select entry during them.
 */
package com.selrenor.scc.event;

import com.hp.lhn.db.model.Event;
import com.hp.lhn.db.reader.EventReader;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A panel to provide event filtering options.
 */
@SuppressWarnings("serial")
public class EventFilterPanel extends JPanel {

    private static final long serialVersionUID = -9194630597812586106L;

    /**
     * Localized filter names; filterEvents compares a selected name against these, so the outer
     * filter combo has to offer the same message strings for a name to be recognized.
     */
    public static final String strFILTER =
        ApplicationMessages.getString("EventFilterPanel.strFilter");
    public static final String strFILTER_NO_MATCHES_FOUND =
        ApplicationMessages.getString("EventFilterPanel.strNoMatchesFound");
    /**
     * Name of the entry for the combo-built generic filter: ComboActionListener selects it in the
     * outer combo, and filterEvents keeps the GenericFilter when it is chosen.
     */
    public static final String strFILTER_SELECT =
        ApplicationMessages.getString("EventFilterPanel.strFilterSelect");

    /**
     * The three severity names reuse the SystemEvent message keys, the same text that init puts
     * into the severity combo and that the severity filters select in setFilterLists.
     */
    public static final String strFILTER_CRITICAL =
                               ApplicationMessages.getString("SystemEvent.severityCritical");
    public static final String strFILTER_WARNING =
                               ApplicationMessages.getString("SystemEvent.severityWarning");
    public static final String strFILTER_INFORMATIONAL =
                               ApplicationMessages.getString("SystemEvent.severityInformational");

    /**
     * filterEvents compares against these three constants directly, while the severity names above
     * are compared against freshly fetched messages with the same keys.
     */
    public static final String strFILTER_ALARM =
        ApplicationMessages.getString("EventFilterPanel.strFilterAlarms");
    public static final String strFILTER_CLUSTER =
        ApplicationMessages.getString("EventFilterPanel.strFilterClusters");
    public static final String strFILTER_VOLUME  =
        ApplicationMessages.getString("EventFilterPanel.strFilterVolumes");

    /** Empty value shown as the first item of the filter combo boxes. */
    public static final String strFILTER_EMPTY = "     ";

    // Blank value removed from the filter lists.
    public static final String strFILTER_BLANK = "";

    /**
     * Current warning label, kept so showWarning can remove the previous one before adding a new
     * one; null until the first warning is shown.
     */
    private WarningLabel warningLabel = null;

    private LhnHelpBtn jButtonHelp;

    /**
     * Each label/combo pair below is one filter criterion. strFILTER_EMPTY, which init and
     * resetCombo add first and resetComboModel inserts at index 0 when it is missing, trims to an
     * empty string, so the expression, clause and match code treat it as no selection.
     */
    private LHN_Label_Highlight lblSeverityLevel;
    private LHN_ComboBox        cboSeverityValue;
    private LHN_Label_Highlight lblEvent;
    private LHN_ComboBox        cboEventValue;
    private LHN_Label_Highlight lblObjectType;
    private LHN_ComboBox        cboObjectTypeValue;
    private LHN_Label_Highlight lblObjectName;
    private LHN_ComboBox        cboObjectNameValue;
    private LHN_Label_Highlight lblComponent;
    private LHN_ComboBox        cboComponentValue;
    private LHN_Label_Highlight lblCluster;
    private LHN_ComboBox        cboClusterValue;
    private LHN_Label_Highlight lblHostname;
    private LHN_ComboBox        cboHostnameValue;
    private LHN_Label_Highlight lblSource;
    private LHN_ComboBox        cboSourceValue;

    /**
     * True while code changes combo selections itself; ComboActionListener checks it so that those
     * changes leave _filterCombo alone. Each setter sets it, changes the combos, then sets it back
     * to false.
     */
    private boolean _filterListEdit = false;

    /** The combo box containing filters. */
    private JComboBox   _filterCombo;

    /** The data model the filter is applied to. */
    private EventDataModel _eventDataModel;

    // Names of the pre-defined event filters.
    private static ArrayList<String> _cannedFilterNames = new ArrayList<>();

    static {
        // strFILTER_SELECT comes first, ahead of the six fixed filters; isCannedFilter excludes
        // it, but getAllFilterNames and isExistingFilterName include it.
        _cannedFilterNames.add(strFILTER_SELECT);
        _cannedFilterNames.add(strFILTER_CRITICAL);
        _cannedFilterNames.add(strFILTER_WARNING);
        _cannedFilterNames.add(strFILTER_INFORMATIONAL);
        _cannedFilterNames.add(strFILTER_ALARM);
        _cannedFilterNames.add(strFILTER_CLUSTER);
        _cannedFilterNames.add(strFILTER_VOLUME);
    }

    // The user's custom event filters collection.
    public static final String strFILTERS_FILE = SCC.userStorageSystemDir +
        System.getProperty("file.separator") + "eventfilters.txt";
    /**
     * Static and shared by every panel: keys are custom filter names, values are their filter
     * expressions. The constructor and reloadCustomFilters replace the whole object rather than
     * updating it.
     */
    private static Properties _customFilterProps = new Properties();

    /**
     * Plain String ordering used to sort custom filter names for display.
     */
    public static final Comparator<String> FILTER_COMPARATOR = new Comparator<String>() {

        @Override
        public int compare(String str1, String str2) {

            // A null on either side compares as equal instead of throwing; Properties keys are
            // never null, so this does not happen for the names sorted here.
            if (str1 != null && str2 != null) {
                return str1.compareTo(str2);
            }
            else {
                return 0;
            }
        }
    };

    /**
     * @param filterCombo The combo box containing filters.
     */
    public EventFilterPanel(JComboBox filterCombo) {

        // Obtain the help strings instance before the help button is created.
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        // All child components are created before init runs, because init dereferences every label
        // and combo field.
        jButtonHelp = new LhnHelpBtn("EventFilter");
        lblSeverityLevel = new LHN_Label_Highlight();
        cboSeverityValue = new LHN_ComboBox();
        lblEvent = new LHN_Label_Highlight();
        cboEventValue = new LHN_ComboBox();
        lblObjectType = new LHN_Label_Highlight();
        cboObjectTypeValue = new LHN_ComboBox();
        lblObjectName = new LHN_Label_Highlight();
        cboObjectNameValue = new LHN_ComboBox();
        lblComponent = new LHN_Label_Highlight();
        cboComponentValue = new LHN_ComboBox();
        lblCluster = new LHN_Label_Highlight();
        cboClusterValue = new LHN_ComboBox();
        lblHostname = new LHN_Label_Highlight();
        cboHostnameValue = new LHN_ComboBox();
        lblSource = new LHN_Label_Highlight();
        cboSourceValue = new LHN_ComboBox();

        // Stored for ComboActionListener, which selects strFILTER_SELECT in this combo when a
        // criterion combo fires an action outside a list edit.
        _filterCombo = filterCombo;
        // Reassigns the static custom filter set, so creating a panel rereads the file for all
        // panels; passing this lets a read failure show its dialog over this panel.
        _customFilterProps = loadCustomFilters(this);
        init();
    }

    /**
     * Show a warning label at the top of the panel.
     *
     * @param msg
     */
    public void showWarning(String msg) {

        // Only one warning is shown at a time; the previous label is removed before the new one is
        // added.
        if (warningLabel != null) {
            remove(warningLabel);
        }
        warningLabel = new WarningLabel(msg);
        // Row 0, seven columns wide, sits above the criteria, which init places in rows 1 to 4.
        add(warningLabel, new GridBagConstraints(0, 0, 7, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        // Adding or removing a child after layout needs invalidate and repaint before the change
        // appears.
        invalidate();
        repaint();
    }

    /**
     * Remove the warning label.
     */
    public void hideWarning() {

        // The field still refers to the removed label afterwards.
        if (warningLabel != null) {
            remove(warningLabel);
        }

        invalidate();
        repaint();
    }

    /**
     * Force reload of custom filters file.
     */
    public static void reloadCustomFilters() {

        // A null component means a read failure is only printed, with no dialog.
        _customFilterProps = loadCustomFilters(null);
    }

    /**
     * If custom filters file does not exist, create it.
     *
     * @return Filters property with current existing or empty filters.
     */
    public static Properties loadCustomFilters(Component component) {

        // A new Properties object is returned in every case; after an IOException it holds
        // whatever was loaded before the failure, which may be nothing.
        Properties eventFiltersProps = new Properties();

        try {
            // If no file create one.
            if (!new File(strFILTERS_FILE).exists()) {
                // Writes an empty properties file first so the read below has a file to open. Its
                // boolean result is not checked, so a failed create shows up as the IOException
                // from the FileInputStream below.
                saveFilterProperties(eventFiltersProps, component);
            }

            FileInputStream eventFiltersPropsStream = new FileInputStream(strFILTERS_FILE);

            try {
                // Properties.load parses the file's key=value lines, so stored filter names and
                // expressions follow properties-file escaping rules.
                eventFiltersProps.load(eventFiltersPropsStream);
            }
            finally {
                // The stream is closed even when load throws; the exception still reaches the
                // outer catch.
                eventFiltersPropsStream.close();
            }
        }
        catch (IOException e) {
            // The warning dialog appears only when a parent component was given; the stack trace
            // is printed either way.
            if (component != null) {
                GUI_ErrorDialog error = new GUI_ErrorDialog();
                error.ShowErrorDlg(
                    component,
                    ApplicationMessages.getString("EventFilterPanel.loadFilterError"),
                    JOptionPane.WARNING_MESSAGE);
            }
            e.printStackTrace();
        }
        return eventFiltersProps;
    }

    /**
     * Save all filters.
     *
     * @param eventFiltersProps
     * @param component
     * @return Success or Failure.
     */
    public static boolean saveFilterProperties(Properties eventFiltersProps, Component component) {

        try {
            // FileOutputStream truncates the existing file, so the set passed in replaces all
            // stored filters; callers must pass the complete collection, not only a new filter.
            FileOutputStream eventFiltersPropsStream = new FileOutputStream(strFILTERS_FILE);

            try {
                // store writes the header as a comment line, followed by every entry.
                eventFiltersProps.store(eventFiltersPropsStream, "---Event Custom Filters---");
            }
            finally {
                eventFiltersPropsStream.close();
            }
            // true only when both the write and the close succeeded.
            return true;
        }
        catch (IOException e) {
            // On failure, a warning dialog is shown over component and false is returned; no
            // exception reaches the caller.
            GUI_ErrorDialog error = new GUI_ErrorDialog();
            error.ShowErrorDlg(
                component,
                ApplicationMessages.getString("EventFilterPanel.saveFilterError"),
                JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does the given filter name already exist in the filter names collection?
     *
     * @param filterName
     * @return true or false
     */
    public static boolean isExistingFilterName(String filterName) {

        // A null name never matches. Otherwise the name is compared exactly and case-sensitively
        // against the canned names, the select entry included, and against every custom name.
        if (filterName != null) {
            ArrayList<String> filterNames = getAllFilterNames();

            for (String iterName : filterNames) {
                if (iterName.equals(filterName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return All pre-defined filter names followed by the sorted custom filter names.
     */
    public static ArrayList<String> getAllFilterNames() {

        // A new list on each call: the canned names in their fixed order, then the custom names
        // sorted by FILTER_COMPARATOR.
        ArrayList<String> allFilterNames = new ArrayList<>();

        allFilterNames.addAll(_cannedFilterNames);
        allFilterNames.addAll(getCustomFilterNames());
        return allFilterNames;
    }

    /**
     * @param filterName
     * @return Is the given filter name a pre-defined filter.
     */
    public static boolean isCannedFilter(String filterName) {

        // Null is not a filter name.
        if (filterName == null) {
            return false;
        }

        // The select entry is in the canned list but is not a fixed filter of its own, so it is
        // reported as not canned.
        if (filterName.equals(strFILTER_SELECT)) {
            return false;
        }

        return _cannedFilterNames.contains(filterName);
    }

    /**
     * @return Pre-defined filters.
     */
    public static ArrayList<String> getCannedFilterNames() {

        // Returns the static list itself rather than a copy, so changes a caller makes affect
        // every later lookup.
        return _cannedFilterNames;
    }

    /**
     * @return User-defined filters.
     */
    public static ArrayList<String> getCustomFilterNames() {

        ArrayList<String> customFilterNames = new ArrayList<>();
        // Keys are cast to String; every key put there by Properties.load is a String.
        Enumeration<?> propNames = _customFilterProps.keys();

        while (propNames.hasMoreElements()) {
            customFilterNames.add((String) propNames.nextElement());
        }

        // Properties enumerates its keys in no defined order, so sorting gives a stable display
        // order.
        Collections.sort(customFilterNames, FILTER_COMPARATOR);

        return customFilterNames;
    }

    /**
     * Get the requested custom filter.
     *
     * @param selectedFilter
     * @return EventCustomFilter
     */
    public EventCustomFilter getCustomFilter(String selectedFilter) {

        // The name is expected to be a key of the custom filters, since the constructor parses
        // whatever expression it receives.
        String filterString = _customFilterProps.getProperty(selectedFilter);

        // Every call parses a new filter object; nothing is cached.
        return new EventCustomFilter(selectedFilter, filterString);
    }

    /**
     * @return Have custom filters?
     */
    public boolean hasCustomFilters() {

        // Builds and sorts the full name list only to test its size.
        return getCustomFilterNames().size() > 0;
    }

    /**
     * @return The data model's filter expression.
     */
    public String getFilterExpression() {

        // Null when there is no model or the model holds no filter.
        if (_eventDataModel != null) {
            EventFilter filter = _eventDataModel.getEventFilter();

            if (filter != null) {
                return filter.getFilterExpression();
            }
        }
        return null;
    }

    /**
     * Deselect all filter combos.
     */
    private void deselectFilterCombos() {

        // The outer combo is reset first, then each criterion combo. This runs with
        // _filterListEdit false, so each criterion change notifies ComboActionListener, which then
        // selects strFILTER_SELECT in the outer combo.
        deselectCombo(_filterCombo);
        deselectCombo(cboSeverityValue);
        deselectCombo(cboEventValue);
        deselectCombo(cboObjectTypeValue);
        deselectCombo(cboObjectNameValue);
        deselectCombo(cboComponentValue);
        deselectCombo(cboClusterValue);
        deselectCombo(cboHostnameValue);
        deselectCombo(cboSourceValue);
    }

    /**
     * Deselect combo value.
     *
     * @param combo
     */
    private void deselectCombo(JComboBox combo) {

        // Leaves a combo alone while its popup is open. Index 0 must exist, because
        // setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
        if (!combo.isPopupVisible()) {
            combo.setSelectedIndex(0);
        }
    }

    /**
     * Relies on the data model to confirm filter is filtering.
     *
     * @return Is the data model filtering.
     */
    public boolean isFiltering() {

        // Without a model, nothing is filtering.
        if (_eventDataModel == null) {
            return false;
        }

        // Filtering here means only that the model holds a filter object, whatever its criteria
        // are.
        if (_eventDataModel.getEventFilter() != null) {
            return true;
        }
        return false;
    }

    /**
     * Filter events with the selected filter and apply it to the data model.
     *
     * @param selectedFilter
     *
     * @return The applied filter, or null if none was applied.
     */
    public EventFilter filterEvents(String selectedFilter) {

        // No data model to filter.
        if (_eventDataModel == null) {
            // Without a model, nothing is applied and null is returned. selectedFilter must be
            // non-null, because equals is called on it below.
            return null;
        }

        try {
            // Built first from the current combos; it is kept only for the select entry and
            // replaced for every other name.
            EventFilter eventFilter = new GenericFilter(selectedFilter);

            // Apply filter from selected combo item.
            if (selectedFilter.equals(ApplicationMessages.getString("SystemEvent.severityCritical"))) {
                // The three severity names are matched against the same message keys as the
                // strFILTER_* severity constants.
                eventFilter = new CriticalFilter();
            }
            else if (selectedFilter.equals(ApplicationMessages.getString("SystemEvent.severityWarning"))) {
                eventFilter = new WarningFilter();
            }
            else if (selectedFilter.equals(ApplicationMessages.getString("SystemEvent.severityInformational"))) {
                eventFilter = new InformationalFilter();
            }
            else if (selectedFilter.equals(strFILTER_ALARM)) {
                eventFilter = new AlarmFilter();
            }
            else if (selectedFilter.equals(strFILTER_CLUSTER)) {
                eventFilter = new ClusterFilter();
            }
            else if (selectedFilter.equals(strFILTER_VOLUME)) {
                eventFilter = new VolumeFilter();
            }
            else if (selectedFilter.equals(strFILTER_SELECT)) {
                // Keep the generic filter built from the combo selections.
            }
            else { // user custom filters

                // Any name not matched above is looked up as a custom filter.
                eventFilter = getCustomFilter(selectedFilter);
            }
            // Must run before clientSideFilter. It writes the filter's values into the combos, and
            // the generic and custom clauses are read from the combos when the row count is
            // requested. For GenericFilter it does nothing, so the user's selections stay.
            eventFilter.setFilterLists();
            // Installs the filter and sets its page, page count and event count before the filter
            // is returned.
            clientSideFilter(eventFilter, selectedFilter);
            return eventFilter;
        }
        catch (PatternSyntaxException e) {
            // A PatternSyntaxException thrown anywhere in the try block shows a warning over the
            // panel and yields null.
            GUI_ErrorDialog error = new GUI_ErrorDialog();
            error.ShowErrorDlg(
                this,
                ApplicationMessages.getString("EventFilterPanel.invalidRegexError"),
                JOptionPane.WARNING_MESSAGE);
            return null;
        }
    }

    /**
     * Sets the filter on the data model, then sets the first page, the total
     * pages and the total events matching the filter.
     *
     * @param genericFilter
     * @param filterName
     */
    private void clientSideFilter(EventFilter genericFilter, String filterName) {

        // Checked again because this helper can be called on its own.
        if (_eventDataModel == null) {
            return;
        }
        // The filter is installed before counting, so the clause read below comes from this filter
        // whenever the model reports filtering.
        _eventDataModel.setEventFilter(genericFilter);

        // Get the event total rows.
        EventTable eventTable = EventTable.getSingleton();

        // Only checked when assertions are enabled; the table's sort columns are read below, so
        // getSingleton must already have a table.
        assert eventTable != null;

        // The count request carries the system id, the filter clause (null when the model reports
        // no filtering) and the table's current sort order.
        EventReader.EventRequestInfo eventRequest = new EventReader.EventRequestInfo();

        eventRequest.setMgId(_eventDataModel.getSystemID());
        eventRequest.setFilter(_eventDataModel.isFiltering()
            ? _eventDataModel.getEventFilter().getFilterClause() : null);
        eventRequest.setOrderBy(eventTable.getCurrentSortColumnsAsString());

        // Total matching rows for this request; the page figures below are derived from it.
        int totalRows =
            EventReader.requestGetEventCountFromDerby(eventRequest);
        // 100 events per page.
        int totalPages = totalRows / 100;

        // Ceiling division by the page size of 100: 250 rows give 2 full pages plus 1 for the
        // remaining 50, so 3; exactly 200 rows give 2; 0 rows give 0 pages.
        if (totalRows % 100 > 0) {
            totalPages++;
        }
        // Every newly applied filter starts at page 1.
        genericFilter.setPage(1);
        genericFilter.setTotalPages(totalPages);
        genericFilter.setTotalEvents(totalRows);
    }

    /**
     * @return A filter expression string based on the combo box selections.
     */
    private String getGenericFilterExpression() {

        // Criteria are added in the order severity, event, component, type, name, cluster,
        // hostname, source. Each non-blank selection is formatted by its own message pattern and
        // joined through appendFilterExpression.
        String expression = "";

        String strValue = (String) cboSeverityValue.getSelectedItem();

        // The blank test treats null, empty and whitespace-only values, strFILTER_EMPTY included,
        // as no criterion; with no criteria the result is an empty string.
        if (strValue != null && strValue.trim().length() > 0) {
            expression = ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterSeverityFormat", new Object[] { strValue });
        }

        strValue = (String) cboEventValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            // With two criteria, this call formats the earlier text and the new part with
            // strFilterExpression; a third criterion wraps that result again, so the joins nest
            // from left to right.
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterEventFormat", new Object[] { strValue }));
        }

        strValue = (String) cboComponentValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterComponentFormat", new Object[] { strValue }));
        }

        strValue = (String) cboObjectTypeValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterTypeFormat", new Object[] { strValue }));
        }

        strValue = (String) cboObjectNameValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterNameFormat", new Object[] { strValue }));
        }

        strValue = (String) cboClusterValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterClusterFormat", new Object[] { strValue }));
        }

        strValue = (String) cboHostnameValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterHostnameFormat", new Object[] { strValue }));
        }

        strValue = (String) cboSourceValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            expression = appendFilterExpression(expression, ApplicationMessages.getFormattedString(
                "EventFilterPanel.strFilterSourceFormat", new Object[] { strValue }));
        }
        return expression.toString();
    }

    /**
     * @return A filter clause string based on the combo box selections.
     */
    private String getGenericFilterClause() {

        // One StringBuffer is extended by EventReader.appendFilterClause for each non-blank
        // criterion; how the clauses are joined is decided by that method.
        StringBuffer strBuffer = new StringBuffer();
        String strValue = ((String) cboSeverityValue.getSelectedItem());

        if (strValue != null && strValue.trim().length() > 0) {
            // The combo shows localized text, so the matching SeverityLevel is found by its
            // getText, and its getValue goes into the clause. Text that matches no level adds
            // nothing.
            for (SystemEvent.SeverityLevel severityLevel : SystemEvent.SeverityLevel.values()) {
                if (severityLevel.getText().equals(strValue)) {
                    EventReader.appendFilterClause(strBuffer,
                        Event.EventField.SEVERITY_LEVEL,
                        severityLevel.getValue());
                    break;
                }
            }
        }
        strValue = (String) cboEventValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            // Event entries hold an id and a symbol split at the first colon: "12:ABC" gives id
            // "12" and symbol "ABC", and "12:A:B" gives symbol "A:B".
            int iDelim = strValue.indexOf(':');

            // With assertions off, a value without a colon reaches substring(0, -1), which throws
            // StringIndexOutOfBoundsException.
            assert iDelim != -1;

            // Two clauses are added, one on the event id and one on the symbol.
            EventReader.appendFilterClause(strBuffer, Event.EventField.EVENT_ID,
                    strValue.substring(0, iDelim));
            EventReader.appendFilterClause(strBuffer, Event.EventField.EVENT_SYMBOL,
                    strValue.substring(iDelim + 1));
        }
        strValue = (String) cboComponentValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            EventReader.appendFilterClause(strBuffer, Event.EventField.COMPONENT, strValue);
        }
        strValue = (String) cboObjectTypeValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            // Object type is matched on the display-string field.
            EventReader.appendFilterClause(strBuffer, Event.EventField.OBJECT_TYPE_DISPLAY_STRING,
                strValue);
        }
        strValue = (String) cboObjectNameValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            EventReader.appendFilterClause(strBuffer, Event.EventField.OBJECT, strValue);
        }
        strValue = (String) cboClusterValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            EventReader.appendFilterClause(strBuffer, Event.EventField.CLUSTER, strValue);
        }
        strValue = (String) cboHostnameValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            EventReader.appendFilterClause(strBuffer, Event.EventField.HOSTNAME, strValue);
        }
        strValue = (String) cboSourceValue.getSelectedItem();

        if (strValue != null && strValue.trim().length() > 0) {
            EventReader.appendFilterClause(strBuffer, Event.EventField.SOURCE, strValue);
        }
        // Empty when every combo is blank.
        return strBuffer.toString();
    }

    /**
     * Join two filter expressions with the localized expression format, or
     * return the second one alone when the first is empty.
     *
     * @param expression
     * @param strValue
     * @return appended strings
     */
    private String appendFilterExpression(String expression, String strValue) {

        // Joining "A" and "B" formats strFilterExpression with both; an empty first part returns
        // "B" unchanged, so a single criterion is never wrapped.
        if (expression.length() > 0) {
            return ApplicationMessages.getFormattedString("EventFilterPanel.strFilterExpression",
                new Object[] { expression, strValue });
        }
        return strValue;
    }

    /**
     * @param event
     * @return Does the given log entry pass the filter?
     */
    public boolean matchGenericCustomFilter(SystemEvent event) {

        // Every non-blank criterion must equal the event's value exactly and case-sensitively.
        // Blank combos act as wildcards, so with all of them blank every event passes. Checks run
        // in this order and stop at the first mismatch.
        String filterValue = (String) cboSeverityValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            // Severity is compared by the level's localized text, the same form the severity combo
            // holds.
            if (!event.getSeverityLevel().getText().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboEventValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            // Event combo values use the combined id-and-symbol form, so the event's combined
            // string is compared as a whole.
            if (!event.getEventIdAndSymbol().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboObjectTypeValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            if (!event.getObjectTypeDisplayString().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboObjectNameValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            if (!event.getObject().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboComponentValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            if (!event.getComponent().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboClusterValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            if (!event.getCluster().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboHostnameValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            if (!event.getHostname().equals(filterValue)) {
                return false;
            }
        }
        filterValue = (String) cboSourceValue.getSelectedItem();

        if (filterValue != null && filterValue.trim().length() > 0) {
            if (!event.getSource().equals(filterValue)) {
                return false;
            }
        }
        // Reached only when no selected criterion rejected the event.
        return true;
    }

    /** Clear the filter and deselect the filter combos. */
    public void clearFilter() {

        // Without a model, only the background and the combos are reset.
        if (_eventDataModel != null) {
            _eventDataModel.setEventFilter(null);
        }
        // No other code in this class sets the panel's background.
        setBackground(Color.WHITE);
        // Selects index 0 in the outer filter combo and in each criterion combo whose popup is
        // closed.
        deselectFilterCombos();
    }

    /**
     * @param combo
     *            to show empty list.
     */
    private void emptyCombo(LHN_ComboBox combo) {

        // Selects the empty entry by value; the item list itself is unchanged.
        combo.setSelectedItem(strFILTER_EMPTY);
    }

    /** Select the empty item in all filter combos. */
    private void emptyFilterLists() {

        // setFilterLists implementations call this before selecting their own values, so criteria
        // from an earlier filter do not remain. They set _filterListEdit first.
        emptyCombo(cboSeverityValue);
        emptyCombo(cboEventValue);
        emptyCombo(cboObjectTypeValue);
        emptyCombo(cboObjectNameValue);
        emptyCombo(cboComponentValue);
        emptyCombo(cboClusterValue);
        emptyCombo(cboHostnameValue);
        emptyCombo(cboSourceValue);
    }

    /**
     * @return Has filter criteria been set to some value.
     */
    public boolean isFilterSet() {

        // The exact complement of isFilterClear.
        return !isFilterClear();
    }

    /**
     * @return Is the current filter clear or "cleared"?
     */
    public boolean isFilterClear() {

        // A criterion counts as set only when its selected index is above 0; index 0 (the empty
        // entry) and -1 (nothing selected) both count as clear.
        if ((cboSeverityValue.getSelectedIndex() != 0 &&
            cboSeverityValue.getSelectedIndex() != -1) ||
            (cboEventValue.getSelectedIndex() != 0 &&
                cboEventValue.getSelectedIndex() != -1)
        || (cboObjectTypeValue.getSelectedIndex() != 0 &&
            cboObjectTypeValue.getSelectedIndex() != -1)
        || (cboObjectNameValue.getSelectedIndex() != 0 &&
            cboObjectNameValue.getSelectedIndex() != -1)
        || (cboComponentValue.getSelectedIndex() != 0 &&
            cboComponentValue.getSelectedIndex() != -1)
        || (cboClusterValue.getSelectedIndex() != 0 &&
            cboClusterValue.getSelectedIndex() != -1)
        || (cboHostnameValue.getSelectedIndex() != 0 &&
            cboHostnameValue.getSelectedIndex() != -1)
        || (cboSourceValue.getSelectedIndex() != 0 &&
            cboSourceValue.getSelectedIndex() != -1)) {
            // One set criterion is enough.
            return false;
        }
        return true;
    }

    /**
     * @param combo
     *            to reset against.
     */
    private void resetCombo(LHN_ComboBox combo) {

        // Save off selected item while filtering.
        String selectedItem = (String) combo.getSelectedItem();

        // Clear item list.
        combo.removeAllItems();

        // Show default combo value.
        combo.addUniqueItem(strFILTER_EMPTY);

        // Add selected value to default item.
        if (selectedItem != null && !selectedItem.equals(strFILTER_EMPTY)) {
            // Keeps the previous choice as the only real entry, so the selection survives the
            // rebuild when there is no data model.
            combo.addUniqueItem(selectedItem);
            combo.setSelectedItem(selectedItem);
        }
        else {
            // A null or empty previous selection leaves only the empty entry, selected.
            combo.setSelectedIndex(0);
        }
    }

    /**
     * @param combo
     *            to reset against.
     * @param model
     *            Event filter model based on event attribute
     */
    private void resetComboModel(LHN_ComboBox combo, Vector<String> model) {

        // Save off selected item while filtering.
        String selectedItem = (String) combo.getSelectedItem();

        // The vector passed in is changed in place: the empty entry is put at the front when it is
        // missing.
        if (!model.contains(strFILTER_EMPTY)) {
            model.insertElementAt(strFILTER_EMPTY, 0);
        }

        // Vector.remove drops only the first "" entry.
        if (model.contains(strFILTER_BLANK)) {
            model.remove(strFILTER_BLANK);
        }

        // A previous selection missing from the new values is put at index 1, right after the
        // empty entry, so the choice is kept even when the data no longer contains it.
        if (selectedItem != null && !model.contains(selectedItem)) {
            model.insertElementAt(selectedItem, 1);
        }

        // The selection is set on the new model before it is installed, so the combo shows the
        // previous choice at once; a null previous selection leaves nothing selected.
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel<>(model);

        comboModel.setSelectedItem(selectedItem);
        combo.setModel(comboModel);
    }

    /**
     * @param eventDataModel Model to acquire filter from.
     */
    public void setEventDataModel(EventDataModel eventDataModel) {

        // Passing the same model again still rebuilds the lists and restores the filter below.
        // eventDataModel must be non-null, because it is dereferenced after the rebuild.
        if (_eventDataModel != eventDataModel) {
            _eventDataModel = eventDataModel;
        }

        // Rebuild filter lists.
        resetFilterLists();

        // Reset lists based on the current filter.
        EventFilter currentFilter = _eventDataModel.getEventFilter();

        // An existing filter is restored into the combos; it is not reapplied or recounted.
        if (currentFilter != null) {
            // The model's filter is copied into an EventCustomFilter through its name and
            // expression, and the values parsed from that expression are written into the combos.
            EventCustomFilter customFilter = new EventCustomFilter(
                currentFilter.getName(), currentFilter.getFilterExpression());

            customFilter.setFilterLists();
        }
        else {
            // With no filter, the combos and the outer filter combo go back to index 0.
            clearFilter();
        }
    }

    /**
     * Resets the filter combos based on the current items in the data model.
     */
    public void resetFilterLists() {

        // Keep the combo listener from resetting the filter combo while the lists are rebuilt.
        _filterListEdit = true;

        // With a model, each criterion combo except severity, whose list is fixed by init, is
        // refilled from the values the model reports. Without a model, each combo keeps only the
        // empty entry plus its current selection.
        if (_eventDataModel != null) {
            resetComboModel(cboEventValue, _eventDataModel.getEventFilters());
            resetComboModel(cboObjectTypeValue, _eventDataModel.getTypeFilters());
            resetComboModel(cboObjectNameValue, _eventDataModel.getNameFilters());
            resetComboModel(cboComponentValue, _eventDataModel.getComponentFilters());
            resetComboModel(cboClusterValue, _eventDataModel.getClusterFilters());
            resetComboModel(cboHostnameValue, _eventDataModel.getHostnameFilters());
            resetComboModel(cboSourceValue, _eventDataModel.getSourceFilters());
        }
        else {
            resetCombo(cboEventValue);
            resetCombo(cboObjectTypeValue);
            resetCombo(cboObjectNameValue);
            resetCombo(cboComponentValue);
            resetCombo(cboClusterValue);
            resetCombo(cboHostnameValue);
            resetCombo(cboSourceValue);
        }
        // Cleared after every combo is rebuilt; action events fired during the rebuild left
        // _filterCombo unchanged.
        _filterListEdit = false;
    }

    /** Initialize UI elements. */
    private void init() {

        // Four rows of two label/combo pairs: columns 0 and 2 hold labels, columns 1 and 3 hold
        // combos, and the help button sits in column 4 of the first row.
        setLayout(new GridBagLayout());

        // 90 by 17 is the minimum and the preferred size of every combo; extra width comes only
        // from the weightx of 3 given to the combos.
        Dimension d = new Dimension(90, 17);

        lblSeverityLevel.setText(ApplicationMessages.getString("EventFilterPanel.strFilterSeverity"));

        // One listener instance is shared by all eight combos.
        ComboActionListener comboListener = new ComboActionListener();

        // Default and 3 severity combo values.
        cboSeverityValue.addUniqueItem(strFILTER_EMPTY);
        // The severity list is fixed here and never rebuilt by resetFilterLists. The listener is
        // added only after the items, so these additions do not reach it.
        cboSeverityValue.addUniqueItem(ApplicationMessages.getString(
            "SystemEvent.severityCritical"));
        cboSeverityValue.addUniqueItem(ApplicationMessages.getString(
            "SystemEvent.severityWarning"));
        cboSeverityValue.addUniqueItem(ApplicationMessages.getString(
            "SystemEvent.severityInformational"));
        setDimensions(cboSeverityValue, d);
        cboSeverityValue.addActionListener(comboListener);

        lblEvent.setText(ApplicationMessages.getString("EventFilterPanel.strFilterEvent"));
        setDimensions(cboEventValue, d);
        cboEventValue.addActionListener(comboListener);

        lblObjectType.setText(ApplicationMessages.getString("EventFilterPanel.strFilterType"));
        setDimensions(cboObjectTypeValue, d);
        cboObjectTypeValue.addActionListener(comboListener);

        lblObjectName.setText(ApplicationMessages.getString("EventFilterPanel.strFilterName"));
        setDimensions(cboObjectNameValue, d);
        cboObjectNameValue.addActionListener(comboListener);

        lblComponent.setText(ApplicationMessages.getString("EventFilterPanel.strFilterComponent"));
        setDimensions(cboComponentValue, d);
        cboComponentValue.addActionListener(comboListener);

        lblCluster.setText(ApplicationMessages.getString("EventFilterPanel.strFilterCluster"));
        setDimensions(cboClusterValue, d);
        cboClusterValue.addActionListener(comboListener);

        lblHostname.setText(ApplicationMessages.getString("EventFilterPanel.strFilterHostname"));
        setDimensions(cboHostnameValue, d);
        cboHostnameValue.addActionListener(comboListener);

        lblSource.setText(ApplicationMessages.getString("EventFilterPanel.strFilterSource"));
        setDimensions(cboSourceValue, d);
        cboSourceValue.addActionListener(comboListener);

        add(lblSeverityLevel,
            new GridBagConstraints(0, 1, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The right inset of 25 separates the first combo column from the second label column.
        add(cboSeverityValue,
            new GridBagConstraints(1, 1, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 25), 0, 0));
        add(lblEvent,
            new GridBagConstraints(2, 1, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboEventValue,
            new GridBagConstraints(3, 1, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        // The help button is anchored to the top right of its cell, with a slightly smaller top
        // inset than the other cells.
        add(jButtonHelp, new GridBagConstraints(
            4, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(3, 5, 5, 5), 0, 0));
        add(lblObjectType,
            new GridBagConstraints(0, 2, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboObjectTypeValue,
            new GridBagConstraints(1, 2, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 25), 0, 0));
        add(lblObjectName,
            new GridBagConstraints(2, 2, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboObjectNameValue,
            new GridBagConstraints(3, 2, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        add(lblComponent,
            new GridBagConstraints(0, 3, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboComponentValue,
            new GridBagConstraints(1, 3, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 25), 0, 0));
        add(lblCluster,
            new GridBagConstraints(2, 3, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboClusterValue,
            new GridBagConstraints(3, 3, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        add(lblHostname,
            new GridBagConstraints(0, 4, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboHostnameValue,
            new GridBagConstraints(1, 4, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 25), 0, 0));
        add(lblSource,
            new GridBagConstraints(2, 4, 1, 1, 0., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(cboSourceValue,
            new GridBagConstraints(3, 4, 1, 1, 3., 0., GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    }

    private void setDimensions(JComponent component, Dimension dim) {

        // Setting both sizes keeps the layout from shrinking a combo below 90 by 17.
        component.setMinimumSize(dim);
        component.setPreferredSize(dim);
    }

    /**
     * Reset the filter combo to the select item when a filter combo changes
     * outside of list edits.
     */
    class ComboActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {

            // JComboBox notifies action listeners whenever setSelectedItem is called, including
            // calls from code, which is why code-driven changes set _filterListEdit first.
            if (!_filterListEdit) {
                // For this name, filterEvents keeps the GenericFilter built from the combos.
                _filterCombo.setSelectedItem(strFILTER_SELECT);
            }
        }
    }

    /**
     * Label showing a warning icon and message.
     */
    class WarningLabel extends JLabel {

        private static final long serialVersionUID = -2455620267939162447L;

        public WarningLabel(String labelMsg) {

            // The icon is the look and feel's option-pane warning icon.
            super();
            setText(labelMsg);
            setIcon(UIManager.getIcon("OptionPane.warningIcon"));
            // An orange line with 3 pixels of inner padding frames the icon and text.
            LineBorder line = new LineBorder(Color.orange);
            EmptyBorder empty = new EmptyBorder(3, 3, 3, 3);
            CompoundBorder cb = new CompoundBorder(line, empty);

            setBorder(cb);
        }
    }

    /**
     * Pre-defined event severity-level filter.
     */
    class CriticalFilter extends EventFilter {

        @Override
        public String getName() {

            return strFILTER_CRITICAL;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Matches only events whose level is CRITICAL.
            if (event.getSeverityLevel().equals(SystemEvent.SeverityLevel.CRITICAL)) {
                return true;
            }
            return false;
        }

        @Override
        public void setFilterLists() {

            // Set so that the selection below does not change _filterCombo; every other criterion
            // is emptied, and only severity shows Critical.
            _filterListEdit = true;
            emptyFilterLists();
            cboSeverityValue.setSelectedItem(
                ApplicationMessages.getString("SystemEvent.severityCritical"));
            _filterListEdit = false;
        }

        @Override
        public String getFilterExpression() {

            // Expression text for display; the count query uses the clause below.
            return ApplicationMessages.getFormattedString("EventFilterPanel.filterSeverityFormat",
                new Object[] { ApplicationMessages.getString("SystemEvent.severityCritical") });
        }

        @Override
        public String getFilterClause() {

            StringBuffer strBuffer = new StringBuffer();

            // One clause on the severity field, with CRITICAL's value.
            EventReader.appendFilterClause(strBuffer, Event.EventField.SEVERITY_LEVEL,
                SystemEvent.SeverityLevel.CRITICAL.getValue());
            return strBuffer.toString();
        }
    }

    /**
     * Pre-defined event severity-level filter.
     */
    class WarningFilter extends EventFilter {

        @Override
        public String getName() {

            return strFILTER_WARNING;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Same pattern as CriticalFilter, using the WARNING level.
            if (event.getSeverityLevel().equals(SystemEvent.SeverityLevel.WARNING)) {
                return true;
            }
            return false;
        }

        @Override
        public void setFilterLists() {

            // Empties all criteria and selects only Warning in the severity combo.
            _filterListEdit = true;
            emptyFilterLists();
            cboSeverityValue.setSelectedItem(
                ApplicationMessages.getString("SystemEvent.severityWarning"));
            _filterListEdit = false;
        }

        @Override
        public String getFilterExpression() {

            return ApplicationMessages.getFormattedString("EventFilterPanel.filterSeverityFormat",
                new Object[] { ApplicationMessages.getString("SystemEvent.severityWarning") });
        }

        @Override
        public String getFilterClause() {

            StringBuffer strBuffer = new StringBuffer();

            // One clause on the severity field, with WARNING's value.
            EventReader.appendFilterClause(strBuffer, Event.EventField.SEVERITY_LEVEL,
                SystemEvent.SeverityLevel.WARNING.getValue());
            return strBuffer.toString();
        }
    }

    /**
     * Pre-defined event severity-level filter.
     */
    class InformationalFilter extends EventFilter {

        @Override
        public String getName() {

            return strFILTER_INFORMATIONAL;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Same pattern as CriticalFilter, using the INFORMATIONAL level.
            if (event.getSeverityLevel().equals(SystemEvent.SeverityLevel.INFORMATIONAL)) {
                return true;
            }
            return false;
        }

        @Override
        public void setFilterLists() {

            // Empties all criteria and selects only Informational in the severity combo.
            _filterListEdit = true;
            emptyFilterLists();
            cboSeverityValue.setSelectedItem(
                ApplicationMessages.getString("SystemEvent.severityInformational"));
            _filterListEdit = false;
        }

        @Override
        public String getFilterExpression() {

            return ApplicationMessages.getFormattedString("EventFilterPanel.filterSeverityFormat",
                new Object[] { ApplicationMessages.getString("SystemEvent.severityInformational") });
        }

        @Override
        public String getFilterClause() {

            StringBuffer strBuffer = new StringBuffer();

            // One clause on the severity field, with INFORMATIONAL's value.
            EventReader.appendFilterClause(strBuffer,
                Event.EventField.SEVERITY_LEVEL,
                SystemEvent.SeverityLevel.INFORMATIONAL.getValue());
            return strBuffer.toString();
        }
    }

    /**
     * Pre-define event severity-level filter.
     */
    class AlarmFilter extends EventFilter {

        @Override
        public String getName() {

            return strFILTER_ALARM;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Matching relies on the event's own alarm flag rather than on its severity.
            if (event.isAlarm()) {
                return true;
            }
            return false;
        }

        @Override
        public void setFilterLists() {

            _filterListEdit = true;
            // Only the Critical entry is selected in the severity combo.
            emptyFilterLists();
            cboSeverityValue.setSelectedItem(
                ApplicationMessages.getString("SystemEvent.severityCritical"));
            _filterListEdit = false;
        }

        @Override
        public String getFilterExpression() {

            // The double format receives two severity names, Critical and Warning.
            return ApplicationMessages.getFormattedString(
                "EventFilterPanel.filterSeverityDoubleFormat", new Object[] {
                    ApplicationMessages.getString("SystemEvent.severityCritical"),
                    ApplicationMessages.getString("SystemEvent.severityWarning") });
        }

        @Override
        public String getFilterClause() {

            StringBuffer strBuffer = new StringBuffer();
            // Both severity values are passed to the array form of appendFilterClause.
            Object[] severityValues = {
                SystemEvent.SeverityLevel.CRITICAL.getValue(),
                SystemEvent.SeverityLevel.WARNING.getValue() };

            EventReader.appendFilterClause(strBuffer, Event.EventField.SEVERITY_LEVEL,
                severityValues);
            return strBuffer.toString();
        }
    }

    /**
     * Pre-defined event filter.
     */
    class ClusterFilter extends EventFilter {

        @Override
        public String getName() {

            return strFILTER_CLUSTER;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Compares the event's raw object type with SystemEvent.strOBJECT_CLUSTER.
            if (event.getObjectType().equals(SystemEvent.strOBJECT_CLUSTER)) {
                return true;
            }
            return false;
        }

        @Override
        public void setFilterLists() {

            _filterListEdit = true;
            emptyFilterLists();
            // This criterion goes into the object type combo; severity is left empty.
            cboObjectTypeValue.setSelectedItem(SystemEvent.strOBJECT_CLUSTER);
            _filterListEdit = false;
        }

        @Override
        public String getFilterExpression() {

            return ApplicationMessages.getFormattedString("EventFilterPanel.filterTypeFormat",
                new Object[] { SystemEvent.strOBJECT_CLUSTER });
        }

        @Override
        public String getFilterClause() {

            StringBuffer strBuffer = new StringBuffer();
            // One clause on the OBJECT_TYPE field.
            EventReader.appendFilterClause(strBuffer, Event.EventField.OBJECT_TYPE,
                                           SystemEvent.strOBJECT_CLUSTER);
            return strBuffer.toString();
        }
    }

    /**
     * Pre-defined event filter.
     */
    class VolumeFilter extends EventFilter {

        @Override
        public String getName() {

            return strFILTER_VOLUME;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Compares the event's raw object type with SystemEvent.strOBJECT_VOLUME.
            if (event.getObjectType().equals(SystemEvent.strOBJECT_VOLUME)) {
                return true;
            }
            return false;
        }

        @Override
        public void setFilterLists() {

            _filterListEdit = true;
            emptyFilterLists();
            // Selects the volume type in the object type combo, with all other criteria emptied.
            cboObjectTypeValue.setSelectedItem(SystemEvent.strOBJECT_VOLUME);
            _filterListEdit = false;
        }

        @Override
        public String getFilterExpression() {

            return ApplicationMessages.getFormattedString("EventFilterPanel.filterTypeFormat",
                new Object[] { SystemEvent.strOBJECT_VOLUME });
        }

        @Override
        public String getFilterClause() {

            StringBuffer strBuffer = new StringBuffer();

            // One clause on the object type display-string field.
            EventReader.appendFilterClause(strBuffer, Event.EventField.OBJECT_TYPE_DISPLAY_STRING,
                SystemEvent.strOBJECT_VOLUME);
            return strBuffer.toString();
        }
    }

    /**
     * Filter formed from the current combo selections, used for the select entry. Its expression
     * is captured once in the constructor, while its clause and match read the combos on every
     * call, so later combo edits change them but not the expression.
     */
    class GenericFilter extends EventFilter {

        /** Filter name. */
        private String _name;

        /** Filter expression built from the combo selections. */
        private String _filterExpression;

        /** Form filter with a name and the expression of the current combo selections. */
        public GenericFilter(String filterName) {

            _name = filterName;
            // Calls the panel's builder, so the combos must already exist when this object is
            // created.
            _filterExpression = getGenericFilterExpression();
        }

        @Override
        public String getName() {

            return _name;
        }

        /**
         * Replaces the name given at construction.
         */
        public void getSetName(String name) {

            _name = name;
        }

        @Override
        public boolean match(SystemEvent event) {

            // Delegates to the panel, so the result follows the combos at call time.
            return matchGenericCustomFilter(event);
        }

        /**
         * Empty because the combos already hold the criteria this filter was built from.
         */
        @Override
        public void setFilterLists() {
        }

        @Override
        public String getFilterExpression() {

            return _filterExpression;
        }

        @Override
        public String getFilterClause() {

            return getGenericFilterClause();
        }
    }

    /**
     * User's custom event filter
     */
    public class EventCustomFilter extends EventFilter {

        /** User-defined filter name. */
        private String _name;

        /** User-defined filter expression. */
        private String _filterExpression;

        /** Parsed filter values. */
        private String _severity;

        /**
         * Like _severity, each of these stays null when the expression has no token for its
         * criterion; setFilterLists maps null to index 0.
         */
        private String _event;

        private String _objectType;

        private String _objectName;

        private String _component;

        private String _cluster;

        private String _hostname;

        private String _source;

        /** Form customFilter with a name and filter expression. */
        public EventCustomFilter(String filterName, String filterExpression) {

            _name = filterName;
            // Parsed once, right after this; setFilterExpression later replaces only the text, not
            // the parsed values that setFilterLists uses.
            _filterExpression = filterExpression;

            // Divide filter expression into strings.
            parseFilterExpression(_filterExpression);
        }

        @Override
        public boolean match(SystemEvent event) {

            // Matching reads the panel's combos rather than the parsed fields, so it reflects this
            // filter only after setFilterLists has run.
            return matchGenericCustomFilter(event);
        }

        @Override
        public String getName() {

            return _name;
        }

        public void setName(String name) {

            _name = name;
        }

        @Override
        public String getFilterExpression() {

            return _filterExpression;
        }

        public void setFilterExpression(String filterExpression) {

            // Does not reparse; the parsed criteria stay as the constructor set them.
            _filterExpression = filterExpression;
        }

        /**
         * @param filterExpression
         */
        private void parseFilterExpression(String filterExpression) {

            // '&' separates tokens and is not returned as a token, so a value cannot contain '&';
            // empty tokens are skipped.
            StringTokenizer strTokenizer = new StringTokenizer(filterExpression, "&", false);
            String strName;
            String strValue;
            String expressionToken;
            // Reset only here; each token below recomputes it.
            int indexOf = -1;

            // Loop over each filter expression token.
            while (strTokenizer.hasMoreTokens()) {
                // Each token is trimmed; whitespace inside it remains.
                expressionToken = strTokenizer.nextToken().trim();
                indexOf = expressionToken.indexOf(':');

                // A token needs a colon after at least one character; tokens with no colon, or
                // starting with one, are ignored.
                if (indexOf > 0) {
                    // The name keeps its colon: "X:Y" gives name "X:" and value "Y", so a label
                    // message must include that trailing colon to match. Only the first colon
                    // splits, so "X:12:ABC" gives value "12:ABC".
                    strName = expressionToken.substring(0, indexOf + 1);
                    strValue = expressionToken.substring(indexOf + 1, expressionToken.length());
                    // Names are compared exactly, case-sensitively, with the label messages that
                    // init shows. A name matching none is skipped, and a repeated name overwrites
                    // the earlier value.
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterSeverity"))) {
                        _severity = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterEvent"))) {
                        _event = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterType"))) {
                        _objectType = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterName"))) {
                        _objectName = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterComponent"))) {
                        _component = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterCluster"))) {
                        _cluster = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterHostname"))) {
                        _hostname = strValue;
                        continue;
                    }
                    if (strName.equals(ApplicationMessages.getString(
                        "EventFilterPanel.strFilterSource"))) {
                        _source = strValue;
                        continue;
                    }
                }
            }
        }

        @Override
        public void setFilterLists() {

            // Guards ComboActionListener during the combo updates below.
            _filterListEdit = true;

            // Reset filter lists and set filter list values.
            emptyFilterLists();

            // Severity only selects among the fixed items, while the other criteria pass their
            // parsed value to addAndSelectItem.
            if (_severity != null) {
                cboSeverityValue.setSelectedItem(_severity);
            }
            else {
                // A criterion missing from the expression falls back to index 0.
                cboSeverityValue.setSelectedIndex(0);
            }

            if (_event != null) {
                cboEventValue.addAndSelectItem(_event);
            }
            else {
                cboEventValue.setSelectedIndex(0);
            }

            if (_objectType != null) {
                cboObjectTypeValue.addAndSelectItem(_objectType);
            }
            else {
                cboObjectTypeValue.setSelectedIndex(0);
            }

            if (_objectName != null) {
                cboObjectNameValue.addAndSelectItem(_objectName);
            }
            else {
                cboObjectNameValue.setSelectedIndex(0);
            }

            if (_component != null) {
                cboComponentValue.addAndSelectItem(_component);
            }
            else {
                cboComponentValue.setSelectedIndex(0);
            }

            if (_cluster != null) {
                cboClusterValue.addAndSelectItem(_cluster);
            }
            else {
                cboClusterValue.setSelectedIndex(0);
            }

            if (_hostname != null) {
                cboHostnameValue.addAndSelectItem(_hostname);
            }
            else {
                cboHostnameValue.setSelectedIndex(0);
            }

            if (_source != null) {
                cboSourceValue.addAndSelectItem(_source);
            }
            else {
                cboSourceValue.setSelectedIndex(0);
            }
            // Cleared once every combo holds this filter's values.
            _filterListEdit = false;
        }

        @Override
        public String getFilterClause() {

            // Built from the combos, so it reflects this filter only after setFilterLists has run;
            // filterEvents calls them in that order.
            return getGenericFilterClause();
        }
    }
}
