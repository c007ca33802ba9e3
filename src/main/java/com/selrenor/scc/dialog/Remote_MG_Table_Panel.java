/*
 * Builds a Swing panel that shows how one system's management group relates to other remote
 * management groups, and lets the user edit bandwidth, return the group to normal mode and mark
 * associations for removal. setAllValuesInThisPanel reads the groups from sysIdModel's global data
 * and sorts them into three tables. Table one holds groups found through the local volumes'
 * remote-copy info or type 1 schedules, along with their bandwidth. Table two holds groups that
 * are the primary source of local remote copies or type 2 schedules. Table three holds the rest.
 * The disassociate buttons only remove rows and collect the removed groups in three lists that
 * callers read through the getters at the end. A slider maps integer positions 0..50 onto a
 * bandwidth priority with special values at both ends.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.display_rc_info;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_dialogs.EditRmtManGrpBandwidth_dialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Serves as the ChangeListener of its own slider, and provides doDoubleAction through
 * LHN_Table_DoubleClickInterface. The first two tables are built with this panel as the third
 * constructor argument; the third table gets null there.
 */
public class Remote_MG_Table_Panel extends JPanel implements LHN_Table_DoubleClickInterface, ChangeListener {
	
    private static final long serialVersionUID = -8978595492196213527L;
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private systemIdDataModel sysIdModel = null;
    /**
     * The order of these headers must match i_REMOTE_MGMT_GROUP_COLUMN,
     * i_REMOTE_MG_BANDWIDTH_COLUMN and i_REMOTE_CONNECTED_COLUMN and the row arrays built in
     * setAllValuesInThisPanel, because cells are read and cast by those indexes.
     */
    private String [] columnNamesRemote = {
            ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.managementGroupColumn"),
            ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.remoteMGBandwidthColumn"),
            ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.isConnectedColumn")};
    /**
     * Two headers matching i_PRIMARY_MGMT_GROUP_COLUMN and i_PRIMARY_CONNECTED_COLUMN and the
     * two-element rows that setAllValuesInThisPanel adds to table two.
     */
    private String [] columnNamesPrimary = {
            ApplicationMessages.getString("Remote_MG_Table_Panel.managementGroupColumn"),
            ApplicationMessages.getString("Remote_MG_Table_Panel.isConnectedColumn")};
    /**
     * Rows are {RemoteManagementGroup, Long bandwidth, Boolean connected}. The bandwidth cell is
     * null when the remote group's own model was not usable, and -1 when that model is logged in
     * but no matching entry was found. Any other value is a real bandwidth that the renderer
     * formats.
     */
    public LHN_Table jTable1 = new LHN_Table(columnNamesRemote, true, this);
    private JButton jButton_diss = new JButton();
    private JButton jButton__bandwidth = new JButton();
    /**
     * Groups removed from table one by a disassociate action. Each list below is filled through a
     * contains check, so a group is held at most once as judged by its equals. Nothing in this
     * class clears them, so they build up over the panel's lifetime.
     */
    private ArrayList<RemoteManagementGroup> dissRemoteMGGrpTarget = new ArrayList<RemoteManagementGroup>();
    /**
     * Groups removed from table two by a disassociate action; they are read through
     * getDissPrimaryGrpSourceFromTable.
     */
    private ArrayList<RemoteManagementGroup> dissRemoteMGGrpSource = new ArrayList<RemoteManagementGroup>();
    /**
     * Groups removed from table three; they are read through getDissNotConnectedMGGrpFromTable.
     */
    private ArrayList<RemoteManagementGroup> dissNotConnectedMGGrp = new ArrayList<RemoteManagementGroup>();
    
    // Start Table2 
    private LHN_ScrollPane jScrollPane2 = new LHN_ScrollPane();
    /**
     * Rows are {RemoteManagementGroup, Boolean connected}.
     */
    public LHN_Table jTable2 = new LHN_Table(columnNamesPrimary, true, this);
    private JButton jButton_diss2 = new JButton(); //disassociate from primary
 
    // Start table3
    private String [] columnNamesNotConnectedMG = {
            ApplicationMessages.getString("Remote_MG_Table_Panel.managementGroupColumn")};
    /**
     * Built in jbInit but put into this panel's layout only by setAllValuesInThisPanel, and only
     * when some group fell into neither of the first two tables.
     */
    JPanel table3Panel = new JPanel();	    
    private LHN_ScrollPane jScrollPane3 = new LHN_ScrollPane();
    /**
     * Has a single column at index 0, so i_REMOTE_MGMT_GROUP_COLUMN and the renderer's column 0
     * branch both address it.
     */
    public LHN_Table jTable3 = new LHN_Table(columnNamesNotConnectedMG, true, null);
    private JButton jButton_diss3 = new JButton(); //disassociate from not connected group.

    
    /**
     * Column indexes used to read and render table one; they must agree with columnNamesRemote.
     */
    public static final int i_REMOTE_MGMT_GROUP_COLUMN = 0;
    public static final int i_REMOTE_MG_BANDWIDTH_COLUMN = 1;
    public static final int i_REMOTE_CONNECTED_COLUMN = 2;
    /**
     * Column indexes for table two. Column 0 is also used for table three's single column.
     */
    public static final int i_PRIMARY_MGMT_GROUP_COLUMN = 0;
    public static final int i_PRIMARY_CONNECTED_COLUMN = 1;
   /**
    * Shows the slider value as text; it is written only through setBandwidthText.
    */
   private JLabel bandwidth_val = new JLabel();
    private LHN_Label_Highlight jLabel_sync = new LHN_Label_Highlight();
    /**
     * Reported by getBandwidth when the slider sits at position 0. The label table shows "0.25" at
     * that position.
     */
    private static final double TRUE_BANDWIDTH_MIN = 0.25;
    /**
     * Reported by getBandwidth for any position above VISIBLE_BANDWIDTH_MAX; it is shown as the
     * strMAX label at position 50.
     */
    private static final int TRUE_BANDWIDTH_MAX = Integer.MAX_VALUE;
    /**
     * Highest slider position that stands for its own numeric value. Positions 1..40 map to
     * 1.0..40.0.
     */
    private static final int VISIBLE_BANDWIDTH_MAX = 40;
    private static final int BANDWIDTH_MIN = 0;
    /** Any slider value at or above this is interpreted as the maximum bandwidth */
    private static final int MAX_THRESHOLD = 45;
    /**
     * Top slider position. stateChanged moves any value at or above MAX_THRESHOLD here, and
     * setBandwidth uses it for inputs above 40.
     */
    private static final int BANDWIDTH_MAX = 50;
    private JPanel bandwidthPanel = new JPanel();
    /**
     * A link-styled button that opens the bandwidth priority help dialog through
     * bandwidthPriority_actionPerformed.
     */
    private HyperLink_JButton bandwidthLink = new HyperLink_JButton();
    private JSlider bandwidthSlider = new JSlider(JSlider.HORIZONTAL);
    private JLabel appAccess_label = new JLabel();
    private JLabel dataRebuild_label = new JLabel();
    
    private LHN_Label_Highlight jLabel_mode = new LHN_Label_Highlight();
    private JLabel jLabel_mode_val = new JLabel();
    private JButton jButton__setModeNormal = new JButton();
    /**
     * Used both as the slider's top label and as a marker string: setBandwidthText compares its
     * input with this value to pick the separate maximum-bandwidth message.
     */
    private static final String strMAX = ApplicationMessages.getString( 
            "Remote_MG_Table_Panel.maxBandwidthLabel"); 
    /**
     * Set from the edit dialog's result in doDoubleAction and read by callers through
     * isApplyToBothMGs. It keeps the last dialog's choice until another edit replaces it.
     */
    private boolean applyToBothMGs = false;
    
	/**
	 * Shows or hides the mode row, the whole bandwidth priority block and the disassociate buttons
	 * of tables one and two together. jButton__bandwidth and jButton_diss3 are not touched, so
	 * they keep their default visibility.
	 */
	private void setEditManagementGroupMode(boolean visible) {
		jLabel_mode.setVisible(visible);
		jLabel_mode_val.setVisible(visible);
		jButton__setModeNormal.setVisible(visible);
		bandwidthPanel.setVisible(visible);
		bandwidth_val.setVisible(visible);
		jLabel_sync.setVisible(visible);
		bandwidthLink.setVisible(visible);
		bandwidthSlider.setVisible(visible);
		appAccess_label.setVisible(visible);
		dataRebuild_label.setVisible(visible);
		jButton_diss.setVisible(visible);
		jButton_diss2.setVisible(visible);
	}

	/**
	 * The model is stored before jbInit because building the layout reads sysIdModel.getSystemID()
	 * and fills the tables from it. Any exception during building is handed to
	 * SCC.DisplayAndWriteException rather than thrown to the caller, so the panel can end up only
	 * partly built.
	 */
	public Remote_MG_Table_Panel(systemIdDataModel sysIdModel, boolean visible) {
		this.sysIdModel = sysIdModel;
		try {
			// Visibility is set before the components are added to the layout; adding them later
			// does not change it.
			setEditManagementGroupMode(visible);	

			jbInit();
		}
		catch(Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	
	/**
	 * Casting truncates before the comparison, so 40.9 still takes the else branch and 41.0 takes
	 * the max branch. setValue fires stateChanged when the position changes, and that rewrites the
	 * label from the integer position. For example, 12.5 first sets the text "12.5", then the move
	 * to 12 rewrites it to "12". Only a slider already at 12 keeps the fractional text.
	 */
	public void setBandwidth(double bandwidth) {
	   if ((int) bandwidth > VISIBLE_BANDWIDTH_MAX) {
	            // setValue(50) raises stateChanged, whose last branch sets strMAX again, so the
	            // label stays consistent.
	            setBandwidthText(strMAX);
	            bandwidthSlider.setValue(BANDWIDTH_MAX);
	    } else {
	        setBandwidthText(new Double(bandwidth).toString());
	        bandwidthSlider.setValue((int) bandwidth);
	    }
	}
	
	/**
	 * Left-pads short values with spaces to four characters so the label width stays steady while
	 * the slider moves. For example, "5" becomes "   5" and "25" becomes "  25", while "0.25" and
	 * "40.0" pass through unchanged. The result is placed into the bandwidthUnitFormat message.
	 * The strMAX input is swapped for its own maxBandwidth message instead.
	 */
	private void setBandwidthText(String text) {
	    // Checked only when Java assertions are enabled; otherwise a null input fails at the trim
	    // call below.
	    assert text != null && text.trim().length() > 0;
	    String fmt = ApplicationMessages.getString(
                "Remote_MG_Table_Panel.bandwidthUnitFormat"); 
	    text = text.trim();
	    if (text.equals(strMAX)) {
	        bandwidth_val.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.maxBandwidth"));
	    } else if (text.length() == 1) {
            bandwidth_val.setText(UserLocaleMessageFormat.format(fmt, 
                    new Object[] { "   " + text }));	        
	    } else if (text.length() == 2) {
            bandwidth_val.setText(UserLocaleMessageFormat.format(fmt, 
                    new Object[] { "  " + text }));     
        } else if (text.length() == 3) {
            bandwidth_val.setText(UserLocaleMessageFormat.format(fmt, 
                    new Object[] { " " + text }));   
        } else {
            bandwidth_val.setText(UserLocaleMessageFormat.format(fmt, 
                        new Object[] { text }));
	    }
	}
	
	/**
	 * Converts the slider position back to a bandwidth priority. For example, 0 gives 0.25, 17
	 * gives 17.0 and 50 gives 2147483647.0. Because stateChanged snaps 41..44 to 40 and 45..49 to
	 * 50, those middle positions do not normally remain long enough to be read.
	 */
	public double getBandwidth() {	
	    int val = bandwidthSlider.getValue();
	    if (val == BANDWIDTH_MIN) {
	        return TRUE_BANDWIDTH_MIN;
	    } else if (val <= VISIBLE_BANDWIDTH_MAX) {
	        return (double) val;
	    } else {
	        return (double) TRUE_BANDWIDTH_MAX;
	    }
	}

	/**
	 * Lays the panel out on one GridBagLayout grid. Row 0 holds the mode line, rows 2-3 the
	 * bandwidth priority block, row 4 the remote groups table, row 5 the primary groups table, and
	 * row 6 is reserved for the unmatched groups table. It ends by filling the tables and the mode
	 * values, so sysIdModel must already be set.
	 */
	private void jbInit() throws Exception {
            this.setLayout(gridBagLayout1);
            jLabel_sync.setText(ApplicationMessages.getString( 
                    "Remote_MG_Table_Panel.bandwidthPriorityLabelText"));
           
            jLabel_mode.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.groupModeLabelText"));
            jLabel_mode_val.setText(ApplicationMessages.getString(
                    "CommonText.notApplicable"));
            jButton__setModeNormal.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.groupModeSetNormalButtonTextWithEllipsisText"));
            // Each button gets a listener adapter built with this panel. The *_actionPerformed
            // handlers further down are package-private, so code in this package can call them.
            jButton__setModeNormal.addActionListener(new Remote_MG_Table_Panel_jButton__setModeNormal_actionAdapter(this));
            jButton_diss.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.disassociateButtonText"));
            jButton_diss.addActionListener(new Remote_MG_Table_Panel_jButton_diss_actionAdapter(this));
            jButton__bandwidth.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.editRemoteBandwidthButtonText"));
            jButton__bandwidth.addActionListener(new Remote_MG_Table_Panel_jButton__bandwidth_actionAdapter(this));
            
            // table2
            jButton_diss2.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.disassociateFromPrimaryButtonText"));
            jButton_diss2.addActionListener(new Remote_MG_Table_Panel_jButton_diss2_actionAdapter(this));

            // table 3
            jButton_diss3.setText(ApplicationMessages.getString(
                    "emote_MG_Table_Panel.disassociateFromButtonText"));
            jButton_diss3.addActionListener(new Remote_MG_Table_Panel_jButton_diss3_actionAdapter(this));

            // Mode panel
            this.add(jLabel_mode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
             this.add(jLabel_mode_val, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            this.add(jButton__setModeNormal, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
            
            // panel for bandwidth priority slider
            bandwidthPanel.setLayout(new GridBagLayout());
            TitledBorder bandwidthBorder = new TitledBorder(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.localBandwidthPriorityHeader"));
            bandwidthPanel.setBorder(bandwidthBorder);

            // With minor ticks of 1 and snapping on, positions are whole numbers from 0 to 50. The
            // custom label table below replaces the default numeric labels, so the ends read
            // "0.25" and the max text.
            bandwidthSlider.setMinimum(BANDWIDTH_MIN);
            bandwidthSlider.setMaximum(BANDWIDTH_MAX);
            bandwidthSlider.setMajorTickSpacing(10);
            bandwidthSlider.setMinorTickSpacing(1);
            bandwidthSlider.setPaintLabels(true);
            bandwidthSlider.setPaintTrack(true);
            bandwidthSlider.setSnapToTicks(true);
            // This panel handles the slider's own changes. Every setValue call, including those
            // made inside stateChanged and setBandwidth, is routed back into stateChanged.
            bandwidthSlider.addChangeListener(this);

            // For each number style, we need to use a new instance of JLabel
            JLabel max = new JLabel(strMAX);
            max.setForeground(Color.BLUE);
            JLabel sixteen = new JLabel("16");
            sixteen.setForeground(Color.BLUE);
              
            // A raw Hashtable is used because JSlider.setLabelTable takes a Dictionary. Keys are
            // Integer slider positions and values are the JLabels drawn under them. Positions 16
            // and 50 use the blue labels created above.
            @SuppressWarnings("unchecked")
            Hashtable hash = new Hashtable();
            hash.put(new Integer(0), new JLabel("0.25"));
            hash.put(new Integer(10), new JLabel("10"));
            hash.put(new Integer(16), sixteen);
            hash.put(new Integer(20), new JLabel("20"));
            hash.put(new Integer(30), new JLabel("30"));
            hash.put(new Integer(40), new JLabel("40"));
            hash.put(new Integer(50), max);
            
           // Set all of the items to be in the same font.
            @SuppressWarnings("unchecked")
            Enumeration<JLabel> enumeration = hash.elements();
            while(enumeration.hasMoreElements()) {
                enumeration.nextElement().setFont(
                        LhnLookAndFeel.getTheme().getControlTextFont());
            }
            
            // Set after the fonts are changed so the slider gets the finished labels.
            bandwidthSlider.setLabelTable(hash);
            
            bandwidthLink.setText(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.bandwidthPriorityHelpLinkText"));
            bandwidthLink.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    bandwidthPriority_actionPerformed();
                }
            });
            
            // The text is passed through GUI_ErrorDialog.BreakStringIntoStrings and then wrapped
            // in an HTML center block, which makes the JLabel render it as HTML. The twin label
            // below sits at the opposite end of the slider.
            appAccess_label.setText(UserLocaleMessageFormat.format(
                    "<html><center>{0}</center></html>", 
                    new Object[] { new GUI_ErrorDialog().BreakStringIntoStrings(
                        ApplicationMessages.getString(
                                "Remote_MG_Table_Panel.bandwidthPriorityApplicationAccess"), 
                                true, 12, null, EnumSet.of(GUI_ErrorDialog.StringBreakOption.AllowOverrun),
                                2) }));
            
            // Placed in grid column 3 and anchored NORTHEAST, while appAccess_label sits in column
            // 0 anchored NORTHWEST. This puts the two captions under the slider's two ends.
            dataRebuild_label.setText(UserLocaleMessageFormat.format(
                    "<html><center>{0}</center></html>", 
                    new Object[] { new GUI_ErrorDialog().BreakStringIntoStrings(
                        ApplicationMessages.getString(
                                "Remote_MG_Table_Panel.bandwidthPriorityDataRebuild"), 
                                true, 12, null, EnumSet.of(GUI_ErrorDialog.StringBreakOption.AllowOverrun),
                                2) }));
           
            bandwidthPanel.add(jLabel_sync, 
                    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
            bandwidthPanel.add(bandwidth_val, 
                    new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
            
            bandwidthSlider.setOpaque(false);
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help link takes the rest of
            // its row.
            bandwidthPanel.add(bandwidthLink, 
                    new GridBagConstraints(0, 1, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            // The slider spans four columns and fills both ways, which gives the captions in row 3
            // room at columns 0 and 3.
            bandwidthPanel.add(bandwidthSlider, 
                    new GridBagConstraints(0, 2, 4, 1, 2.0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 15, 5, 15), 0, 0));
            bandwidthPanel.add(appAccess_label, 
                    new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
            bandwidthPanel.add(dataRebuild_label, 
                    new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
            // Spans grid rows 2 and 3 across all three columns. Grid row 1 of this panel is left
            // empty.
            this.add(bandwidthPanel, new GridBagConstraints(0, 2, 3, 2, 1.0, 0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
            
            // Table 1
            JPanel enclosePanel1 = new JPanel();
            enclosePanel1.setLayout(new GridBagLayout());
            enclosePanel1.setBorder(new TitledBorder(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.remoteManagementGroupsBorderText")));
            // Each table block gets weighty 1.0, so the table sections share any extra height
            // while the mode row and bandwidth block keep their size.
            this.add(enclosePanel1, new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));

            // The caption text takes the system ID as its argument.
            enclosePanel1.add(new JLabel(ApplicationMessages.getFormattedHtmlString(
                    "Remote_MG_Table_Panel.remoteManagementGroupsTableText",
                    new Object[] { sysIdModel.getSystemID() })),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0
                            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            enclosePanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            // This button and jButton__bandwidth share grid cell (0,2); the WEST and EAST anchors
            // push them to opposite edges of that row.
            enclosePanel1.add(jButton_diss, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
            enclosePanel1.add(jButton__bandwidth, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
            // Minimum and preferred sizes are equal, so GridBagLayout does not shrink the scroll
            // area below 400x100.
            jScrollPane1.setPreferredSize(new Dimension(400, 100));
            jScrollPane1.setMinimumSize(new Dimension(400, 100));
            
            jScrollPane1.getViewport().add(jTable1, null);
            // Every column gets the same renderer instance type, which switches on the column
            // index itself.
            for (int i=0;i<jTable1.getColumnCount();i++) {
               jTable1.getColumnModel().getColumn(i).setCellRenderer(new Remote_MG_Table_Panel.RemoteMGTableRenderer());
           }
            // A single click runs checkLoggedIn. It acts only when exactly one row is selected and
            // the click landed in the bandwidth column.
            jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    checkLoggedIn(jTable1);
                }
            });
            
            // Table 2
            JPanel enclosePanel2 = new JPanel();
            enclosePanel2.setLayout(new GridBagLayout());
            enclosePanel2.setBorder(new TitledBorder(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.primaryManagementGroupsBorderText")));
            this.add(enclosePanel2, new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
            
            enclosePanel2.add(new JLabel(ApplicationMessages.getFormattedHtmlString(
                    "Remote_MG_Table_Panel.primaryManagementGroupsTableText", 
                    new Object[] { sysIdModel.getSystemID() })),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0
                            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0)
            );
            enclosePanel2.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            enclosePanel2.add(jButton_diss2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
            jScrollPane2.setPreferredSize(new Dimension(400, 100));
            jScrollPane2.setMinimumSize(new Dimension(400, 100));
            
            jScrollPane2.getViewport().add(jTable2, null);
            for (int i=0;i<jTable2.getColumnCount();i++) {
                // Table two's rows are rendered by PrimaryMGTableRenderer, which handles a group
                // name in column 0 and a connected flag in column 1.
                jTable2.getColumnModel().getColumn(i).setCellRenderer(new Remote_MG_Table_Panel.PrimaryMGTableRenderer());
            }

            // table 3 for not connected.
            table3Panel.setLayout(new GridBagLayout());
             TitledBorder enclosePanel3Border = new TitledBorder(ApplicationMessages.getString(
                     "Remote_MG_Table_Panel.NotConnectedManagementGroupsBorderText"));
             table3Panel.setBorder(enclosePanel3Border);
            
            // The intro text is formatted with the system ID and then combined with two bullet
            // strings into the label shown above table three.
            String tableMessage = ApplicationMessages.getFormattedString(
                    "Remote_MG_Table_Panel.NotConnectedManagementGroupsTableText", 
                    new Object[] { sysIdModel.getSystemID()});
            ArrayList<String> list = new ArrayList<String>();
            list.add(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.NotConnectedManagementGroupsTableTextBullet1"));
            list.add(ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.NotConnectedManagementGroupsTableTextBullet2"));
            
            tableMessage = new GUI_ErrorDialog().DisplayMessageWithBullets(tableMessage, list, true);
            JLabel jLabel_table3 = new JLabel(tableMessage);
            table3Panel.add(jLabel_table3, new GridBagConstraints(0, 0, 1, 1, 1.0, 0
                    ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            table3Panel.add(jScrollPane3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            table3Panel.add(jButton_diss3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
            jScrollPane3.setPreferredSize(new Dimension(400, 100));
            jScrollPane3.setMinimumSize(new Dimension(400, 100));
            
            jScrollPane3.getViewport().add(jTable3, null);
            // Table three reuses PrimaryMGTableRenderer because its single column 0 matches that
            // renderer's group-name branch.
            for (int i=0;i<jTable3.getColumnCount();i++) {
                jTable3.getColumnModel().getColumn(i).setCellRenderer(new Remote_MG_Table_Panel.PrimaryMGTableRenderer());
            }

            // The tables are filled first, then the mode line; both read sysIdModel and handle a
            // missing model or global data.
            setAllValuesInThisPanel();
           setModeValuesInThisPanel();
	}
	
	/**
	 * Responds to a click on a bandwidth cell, based on that cell's marker value. A null cell
	 * starts a login for the remote group and rebuilds the tables if the login succeeds. A -1 cell
	 * offers to disassociate the row. When no model exists for the group's name, a warning
	 * explains how to disassociate or add the device.
	 */
	private void checkLoggedIn(LHN_Table jTable_) {
            if (jTable_.getSelectedRows().length != 1)
                return;
            int column = jTable_.getSelectedColumn();
            // This is bandwidth; see column name 
            if (column == i_REMOTE_MG_BANDWIDTH_COLUMN) {
                int row = jTable_.getSelectedRow();
                // The cell holds null, -1 or a real bandwidth, as set by setAllValuesInThisPanel
                // or doDoubleAction.
                Long bandwidth = (Long) ((DefaultTableModel) jTable_.getModel()).getValueAt(row, column);
                RemoteManagementGroup remoteMG = (RemoteManagementGroup) ((DefaultTableModel) jTable_.getModel()).getValueAt(row, i_REMOTE_MGMT_GROUP_COLUMN);
                if (remoteMG != null) {
                    // The remote group's own model is looked up by the group's RMG name, the same
                    // key used when the row was built.
                    systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMG.getRMGName().toString());
                    if (systemIdModel != null) {
                        // A null cell means the remote group's model was not usable when the
                        // tables were built. After a successful login the rebuild shows its
                        // bandwidth or -1.
                        if (bandwidth == null) {
                            if (dataBaseActions.getdataBaseActions().attemptLogin(
                                    systemIdModel, 
                                    new GUI_Utilities().getWindowForComponent(this))) {
                                setAllValuesInThisPanel();
                            }
                        } else if (bandwidth.longValue() == -1L){
                            ArrayList<String> bullets1 = new ArrayList<String>() {
                                private static final long serialVersionUID = 6622659302913432911L;

                            };
                            bullets1.add(ApplicationMessages.getString(
                                    "Remote_MG_Table_Panel.associationNotFoundErrorBullet1"));
                            bullets1.add(ApplicationMessages.getString(
                                    "Remote_MG_Table_Panel.associationNotFoundErrorBullet2"));
                            
                            String msg1 = new GUI_ErrorDialog().DisplayCombinedHTMLMessage(
                                    ApplicationMessages.getFormattedHtmlString(
                                    "Remote_MG_Table_Panel.disassociateGroupsAssociationNotFoundWarning",
                                    new Object[]{}),
                                new GUI_ErrorDialog().DisplayMessageWithBullets("", bullets1, "", 
                                    false, 80, false), 
                            			ApplicationMessages.getFormattedString(
                            			"Remote_MG_Table_Panel.cleanupAssociationTxt", 
                            			new Object[] { ApplicationMessages.getString(
                        					"Remote_MG_Table_Panel.disassociateGroupsButtonText") }));
                            String cancel = ApplicationMessages.getString("CommonText.Cancel");
                            // showOptionDialog returns the index of the chosen option: 0 is the
                            // disassociate button and 1 is Cancel, while closing the window gives
                            // -1. Only 0 goes ahead.
                            int  button = JOptionPane.showOptionDialog(
                                    new GUI_Utilities().getWindowForComponent(this), new String[]{msg1}, 
                                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
                                    null, new Object []{ApplicationMessages.getString(
                                    "Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
                            if (button == 0) { 
                            	// The removal is chosen by the table the click came from, because
                            	// each removal method reads the selection of its own table.
                            	if(jTable_.equals(jTable1))
                            		removedFromRemoteMGTablesForDisassociate();
                            	else if(jTable_.equals(jTable2))
                            		removedFromPrimaryMGTablesForDisassociate();
                            }
                        }
                    } else {
                        // Reached when no model exists under the group's name. The bullets name
                        // the disassociate button and the devices menu as the ways forward.
                        ArrayList<String> bullets2 = new ArrayList<String>() {
                            private static final long serialVersionUID = -6666422159029555963L;

                        };
                        bullets2.add(ApplicationMessages.getFormattedString(
                                "Remote_MG_Table_Panel.mgNotFoundErrorBullet1",
                                new Object[] {ApplicationMessages.getFormattedString( 
                                        "Remote_MG_Table_Panel.disassociateButtonText",
                                        new Object[]{})}));
                        bullets2.add(ApplicationMessages.getFormattedString(
                                "Remote_MG_Table_Panel.mgNotFoundErrorBullet2",
                                new Object[] {ApplicationMessages.getFormattedString(
                                        "MasterMenuBar.devicesMenuText", 
                                        new Object[] {})}));
                        
                        String msg2 = new GUI_ErrorDialog().DisplayCombinedHTMLMessage(
                                ApplicationMessages.getFormattedHtmlString( 
                                        "Remote_MG_Table_Panel.mgNotFoundError",
                                        new Object[] {remoteMG != null 
                                        ? remoteMG.getRMGName().toString() 
                                        : ""}),
                            new GUI_ErrorDialog().DisplayMessageWithBullets("", bullets2, "", 
                                    false, 55, false));
                        new GUI_ErrorDialog().ShowErrorCloseDlg(this, new String []{ msg2 }, 
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }
	
	// remove selected items from table3 and add them to the corresponding array list.
	private void removedFromNotConnectedMGTablesForDisassociate() {
		// Group IDs are collected first because removing a row shifts the rows below it. For
		// example, with rows 1 and 3 selected, removing row 1 moves the old row 3 to index 2. Each
		// ID is then searched afresh, so the right row is removed every time.
		int[] selectedRows = jTable3.getSelectedRows();
		ArrayList<Id> selectedRMGroupID = new ArrayList<Id>();
		
		for(int tmp : selectedRows)
			selectedRMGroupID.add(((RemoteManagementGroup)jTable3.getValueAt(tmp, i_REMOTE_MGMT_GROUP_COLUMN)).getId());
		
		for(Id id : selectedRMGroupID){				
			int row_to_be_removed = -1;
			RemoteManagementGroup rmMG = null;
			for(int row_ = 0 ; row_ < jTable3.getRowCount() ; ++row_){
				rmMG = ((RemoteManagementGroup)jTable3.getValueAt(row_, i_REMOTE_MGMT_GROUP_COLUMN));
				// When a match is found rmMG is the matched group. It is added to the list only
				// when row_to_be_removed is set, so a group left over from a non-matching scan is
				// never stored.
				if(rmMG.getId().equals(id)){
					row_to_be_removed = row_;
					break;
				}
			}
			
			if(row_to_be_removed >= 0){
				((DefaultTableModel) jTable3.getModel()).removeRow(row_to_be_removed);
				if(!dissNotConnectedMGGrp.contains(rmMG))
					dissNotConnectedMGGrp.add(rmMG);
			}
		}
	}

	// remove the selected items from table1 and table2 and add them to the corresponding array list.
	private void removedFromPrimaryMGTablesForDisassociate() {
		// First removes any row in table one whose group ID matches a selected group, while table
		// two is still unchanged so its selected indexes stay valid. Then it removes the selected
		// rows from table two and records them in dissRemoteMGGrpSource.
		int[] selectedRows = jTable2.getSelectedRows();
		
		// remove from table1 i.e. remote management groups table
		for(int tmp : selectedRows){
			// Get the remote management group corresponding to the row selected in table2
			RemoteManagementGroup rmMG = ((RemoteManagementGroup)jTable2.getValueAt(tmp, i_PRIMARY_MGMT_GROUP_COLUMN));
			
			// Delete this row in table1 whose rm grp id is rmMG 
			int row_to_be_removed = -1;
			for(int row_ = 0 ; row_ < jTable1.getRowCount() ; ++row_){
				if((((RemoteManagementGroup)jTable1.getValueAt(row_, i_REMOTE_MGMT_GROUP_COLUMN)).getId()).equals(rmMG.getId())){
					row_to_be_removed = row_;
					break;
				}
			}
			if(row_to_be_removed >= 0){
				((DefaultTableModel) jTable1.getModel()).removeRow(row_to_be_removed);
			}
		}
		
		// remove from table2 i.e. primary management groups table 
		for(int tmp = selectedRows.length - 1; tmp >= 0 ; --tmp){
			// Rows are removed from the highest selected index down, so each removal leaves the
			// lower indexes still to be visited in place. For example, selection {1,3} removes row
			// 3 and then row 1.
			RemoteManagementGroup rmMG = ((RemoteManagementGroup)jTable2.getValueAt(selectedRows[tmp], i_PRIMARY_MGMT_GROUP_COLUMN));
			// The contains check keeps the list free of duplicates as judged by
			// RemoteManagementGroup.equals.
			if(!dissRemoteMGGrpSource.contains(rmMG))
				dissRemoteMGGrpSource.add(rmMG);
			((DefaultTableModel) jTable2.getModel()).removeRow(selectedRows[tmp]);
		}
	}
	
	// remove the selected items from table1 & table2 and add them to the corresponding array list.
	private void removedFromRemoteMGTablesForDisassociate() {

		// Mirrors the primary-table method. Matching rows are dropped from table two by group ID
		// first, then the selected table one rows are removed in descending order and recorded in
		// dissRemoteMGGrpTarget.
		int[] selectedRows = jTable1.getSelectedRows();
		
		// remove from table2 i.e. primary management groups table
		for(int tmp : selectedRows){
			// Get the remote management group corresponding to the row selected in table1
			RemoteManagementGroup rmMG = ((RemoteManagementGroup)jTable1.getValueAt(tmp, i_REMOTE_MGMT_GROUP_COLUMN));
			
			// Delete this row in table2 whose rm grp id is rmMG 
			int row_to_be_removed = -1;
			for(int row_ = 0 ; row_ < jTable2.getRowCount() ; ++row_){
				if((((RemoteManagementGroup)jTable2.getValueAt(row_, i_PRIMARY_MGMT_GROUP_COLUMN)).getId()).equals(rmMG.getId())){
					row_to_be_removed = row_;
					break;
				}
			}
			if(row_to_be_removed >= 0){
				((DefaultTableModel) jTable2.getModel()).removeRow(row_to_be_removed);
			}
		}
		
		// remove from table1 i.e. remote management groups table 
		for(int tmp = selectedRows.length - 1; tmp >= 0 ; --tmp){
			// Read before the row is removed, since removeRow discards the group object stored in
			// it.
			RemoteManagementGroup rmMG = ((RemoteManagementGroup)jTable1.getValueAt(selectedRows[tmp], i_REMOTE_MGMT_GROUP_COLUMN));
			if(!dissRemoteMGGrpTarget.contains(rmMG))
				dissRemoteMGGrpTarget.add(rmMG);
			((DefaultTableModel) jTable1.getModel()).removeRow(selectedRows[tmp]);
		}
	}

    /**
     * Turns the slider position into label text and snaps the dead zone. For example, 0 shows
     * "0.25" and 25 shows "25". Position 42 calls setValue(40), which re-enters this method and
     * sets "40". Position 47 calls setValue(50); the re-entry lands in the last branch, where
     * setValue(50) makes no change and so fires no further event.
     */
    public void stateChanged(ChangeEvent ev) {
        JSlider source = (JSlider) ev.getSource();
        int val = source.getValue();
        if (val == BANDWIDTH_MIN) {
            setBandwidthText(String.valueOf(TRUE_BANDWIDTH_MIN));
        } else if (val >= 1 && val <= VISIBLE_BANDWIDTH_MAX) {
            setBandwidthText(val + "");
        // Values between 40 and 45 snap back to 40.
        // 45 or more is interpreted as the max of 50
        } else if (val > VISIBLE_BANDWIDTH_MAX && val < MAX_THRESHOLD) {
            source.setValue(VISIBLE_BANDWIDTH_MAX);
            setBandwidthText(VISIBLE_BANDWIDTH_MAX + "");
        } else {
            source.setValue(BANDWIDTH_MAX);
            setBandwidthText(strMAX);
        }
    }
    
    /**
     * The help text is stripped of its tags, broken for a width of 90 with HTML hard breaks, and
     * shown in an information dialog.
     */
    private void bandwidthPriority_actionPerformed() {
        String str = new GUI_ErrorDialog().CreateHtmlBrokenString(
                ApplicationMessages.getHtmlStringWithoutTags(
                "Remote_MG_Table_Panel.bandwidthPriorityHelpDialogText"), 
                90, false, null, GUI_ErrorDialog.HardBreakType.Html);
        JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this),
                str, ApplicationMessages.getString(
                        "Remote_MG_Table_Panel.bandwidthPriorityHelpDialogTitle"),
                JOptionPane.INFORMATION_MESSAGE);
    }
	
	/**
	 * Shows not-applicable with the button disabled when there is no model or global data. Normal
	 * mode also disables the button. Any other available mode is labelled maintenance and enables
	 * the button that sets normal mode.
	 */
	private void setModeValuesInThisPanel() {
            if (sysIdModel == null || sysIdModel.getGlobal() == null) {
                jLabel_mode_val.setText(ApplicationMessages.getString(
                        "CommonText.notApplicable"));
                jButton__setModeNormal.setEnabled(false);
            } else if (sysIdModel.getGlobal().getAvailableMode() ==
                    Operation.AvailMode.Normal) {
                jLabel_mode_val.setText(ApplicationMessages.getString(
                        "Remote_MG_Table_Panel.groupModeNormal"));
                jButton__setModeNormal.setEnabled(false);
            } else {
                jLabel_mode_val.setText(ApplicationMessages.getString(
                        "Remote_MG_Table_Panel.groupModeMaintenance"));
                jButton__setModeNormal.setEnabled(true);
            }
        }

    /**
     * Rebuilds all three tables from sysIdModel's global data. Every remote group starts in a
     * candidate list. Groups placed in table one or two are removed from it, and whatever remains
     * goes to table three. A group can appear in both table one and table two.
     */
    private void setAllValuesInThisPanel() {
        // We want to preserve the selection so as to allow log in table 1
        // multiple times.
        RememberListSelection remember = new RememberListSelection(jTable1);
        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
        ((DefaultTableModel) jTable2.getModel()).setRowCount(0);
        ((DefaultTableModel) jTable3.getModel()).setRowCount(0);
        // Without a model or global data all three tables stay empty; the earlier selection is
        // still restored before returning.
        if (sysIdModel == null || sysIdModel.getGlobal() == null) {
            remember.reselectRows(jTable1);
            return;
        }
        // This code overwrites the old values with the new ones.
        RemoteManagementGroup[] remoteGrpArray = sysIdModel.getGlobal().getRemoteGrpArray();
        // A copy of the array, so removing matched groups does not affect remoteGrpArray itself.
        ArrayList<RemoteManagementGroup> notConnectedMG = new ArrayList<RemoteManagementGroup>();
        for(RemoteManagementGroup tmpRnM : remoteGrpArray)
        	notConnectedMG.add(tmpRnM);
        // The helper looks the system up again by its ID and takes the remote group order from
        // remoteGrpArray.
        ArrayList<RemoteManagementGroup> tmp1 = getRemoteGrpHasRemoteVol(sysIdModel.getSystemID(),remoteGrpArray);
        for(RemoteManagementGroup tmpRMG : tmp1){
        	Long bandwidth = getRemoteAssocBandwidth(tmpRMG);
        	systemIdDataModel tmpSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(tmpRMG.getRMGName().toString());
        	// A logged-in remote model that still gave no bandwidth becomes the -1 marker, which
        	// the renderer shows as a prompt to disassociate. A missing or logged-out model leaves
        	// null, shown as a login prompt.
        	if(tmpSysIdModel != null && bandwidth == null && tmpSysIdModel.isLoggedIn())
        		bandwidth = -1L;
        	// The element order must follow the i_REMOTE_* column indexes, because the renderer
        	// and the click handlers cast each cell by position.
        	Object rowData [] = new Object [] {
        			tmpRMG,
        			bandwidth,
        			new Boolean(tmpRMG.isConnected())
                    };
        	((DefaultTableModel) jTable1.getModel()).addRow(rowData);
        	// ArrayList.remove uses equals and drops only the first equal entry.
        	notConnectedMG.remove(tmpRMG);
        }
        
        tmp1 = getPrimaryGrpForRemoteVol(sysIdModel,remoteGrpArray);
        for(RemoteManagementGroup tmpRMG : tmp1){
        	Object rowData [] = new Object [] {
        			tmpRMG,
        			new Boolean(tmpRMG.isConnected())
                    };
        	((DefaultTableModel) jTable2.getModel()).addRow(rowData);
        	notConnectedMG.remove(tmpRMG);
        }        
        if(notConnectedMG.size() > 0){
        	for(RemoteManagementGroup tmpRMG : notConnectedMG){
        		Object rowData [] = new Object [] {
        				tmpRMG,
                    };
        		((DefaultTableModel) jTable3.getModel()).addRow(rowData);
        	}
        	// Container.add first detaches a component that is already a child, so repeated
        	// rebuilds do not add table3Panel twice.
        	this.add(table3Panel, new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
            
        }
        

        // Both exits restore the table one selection taken before the rows were cleared, so a
        // double click can work on the same row again after a login rebuild.
        remember.reselectRows(jTable1);
    }

    /**
     * Finds the remote groups that hold copies of this system's volumes, in two passes, with each
     * group name kept only once across both. The first pass matches remote-copy display info to a
     * local VolumeStack by volume ID, resolves its grp_id to a group name and compares that with
     * each group's NameId name. The second pass adds groups whose ID is the grp_id of a type 1
     * schedule's matching_primary_schedule on a VolumeStack.
     */
    public static ArrayList<RemoteManagementGroup> getRemoteGrpHasRemoteVol(String selectedMGId, RemoteManagementGroup[] remoteGrpArray){
    	ArrayList<RemoteManagementGroup> arr = new ArrayList<RemoteManagementGroup>();
		ArrayList<String> remoteMGpIdArr = new ArrayList<String>();
    	// Starts as an empty array and is replaced only when the model and its global data are
    	// found.
    	Volume[] volumeArray = new Volume[]{};
    	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(selectedMGId);
    	if(systemIdModel != null && systemIdModel.getGlobal() != null){
    		volumeArray = systemIdModel.getGlobal().getVolumes();
    	}
    	
    	for(RemoteManagementGroup remoteMG : remoteGrpArray){
    		
    		// The remote-copy info list is fetched once per remote group; a null or empty list
    		// skips the first pass for that group.
    		display_rc_info [] tmpAy = systemIdModel.getGlobal().getRcDisplayInfoArray();
    		
    		if(tmpAy != null && tmpAy.length > 0){
    			for(Volume tmpVol : volumeArray){
    				if(tmpVol instanceof VolumeStack ){
    					for(display_rc_info tmpDisplRcInfo : tmpAy){
    						if(tmpVol.getId().equals(tmpDisplRcInfo.getLocalVolumeId())){
    							String remoteGrpName = VolumeStack.getRemoteGroupNameString(systemIdModel, tmpDisplRcInfo.getRc_info().grp_id);
    								// The name string goes into remoteMGpIdArr, so a second volume
    								// pointing at the same group does not add it again.
    								if(remoteGrpName != null && remoteMG.getNameIdName().toString().equals(remoteGrpName) && !remoteMGpIdArr.contains(remoteGrpName)){
    									remoteMGpIdArr.add(remoteGrpName);
    									arr.add(remoteMG);
    								}
    						}
    					}
    				}
    			}
    		}
    	}

    	// following code is to add remote management groups which have volume set as schedule_type = 1.
    	for(RemoteManagementGroup remoteMG : remoteGrpArray){
    		for(Volume tmpVol : volumeArray){
				if(tmpVol instanceof VolumeStack ){
					for(Schedule tmpSch : tmpVol.getSchedules(systemIdModel.getGlobal())){
						// Only type 1 schedules count in this pass; the primary-group search
						// further down uses type 2.
						if(tmpSch.GetScheduleType() == 1){
							String remoteGrpName = remoteMG.getRMGName().toString();
							if(tmpSch.matching_primary_schedule.grp_id.equals((remoteMG.getId()))){
								if(remoteGrpName != null  && !remoteMGpIdArr.contains(remoteGrpName)){
									remoteMGpIdArr.add(remoteGrpName);
									arr.add(remoteMG);
								}
							}
						}
					}
				}    			
			}
    	}
    		
    	// Groups found in the first pass come first, in remoteGrpArray order, followed by any
    	// groups the schedule pass added.
    	return arr;
    	}
    	    
    /**
     * Finds the groups that act as primary sources for this system's remote copies, in two passes.
     * The first pass covers each VolumeStack that isRemoteCopy_RC reports as a remote copy: its
     * copy_of_rc.grp_id is resolved to a group name, and the first remote group with that RMG name
     * is taken. The second pass adds groups whose ID matches the matching_primary_schedule of a
     * type 2 schedule. A null model or missing global data returns an empty list.
     */
    public static ArrayList<RemoteManagementGroup> getPrimaryGrpForRemoteVol(systemIdDataModel selectedMG, RemoteManagementGroup[] remoteGrpArray){
    	ArrayList<RemoteManagementGroup> arr = new ArrayList<RemoteManagementGroup>();
		ArrayList<String> primMGpIdArr = new ArrayList<String>();    	
    	if(selectedMG == null || selectedMG.getGlobal() == null )
    		return arr;
    	
    	Volume[] volumeArray = selectedMG.getGlobal().getVolumes();    	
    	for(Volume tmpVol : volumeArray){
    		if(tmpVol instanceof VolumeStack){
    			VolumeStack tmpVolStck = (VolumeStack)tmpVol;
    			if(tmpVolStck.isRemoteCopy_RC(selectedMG.getGlobal())){
    				String primaryGrpName = VolumeStack.getRemoteGroupNameString(selectedMG, tmpVolStck.copy_of_rc.grp_id);
    				for(RemoteManagementGroup remoteMG : remoteGrpArray){
    					if(remoteMG.getRMGName().toString().equals(primaryGrpName)){
    						if(primaryGrpName != null && !primMGpIdArr.contains(primaryGrpName)){
    							primMGpIdArr.add(primaryGrpName);
    							arr.add(remoteMG);
    						}
    						// Stops at the first group whose name matches, even when that group
    						// was already listed, so later groups with the same name are never
    						// considered.
    						break;
    					}
    				}
    			}
    		}
    	}
    	
    	// get the management group from the remote volumes.
    	for(RemoteManagementGroup remoteMG : remoteGrpArray){
    		for(Volume tmpVol : volumeArray){
				if(tmpVol instanceof VolumeStack ){
					for(Schedule tmpSch : tmpVol.getSchedules(selectedMG.getGlobal())){
						// The non-null check on matching_primary_schedule comes before its grp_id
						// is read below.
						if((tmpSch.GetScheduleType() == 2 ) && (tmpSch.matching_primary_schedule != null)){
	    					String primaryGrpName = remoteMG.getRMGName().toString();
							if(tmpSch.matching_primary_schedule.grp_id.equals((remoteMG.getId()))){
								if(primaryGrpName != null && !primMGpIdArr.contains(primaryGrpName)){
	    							primMGpIdArr.add(primaryGrpName);
	    							arr.add(remoteMG);
								}
							}
						}
					}
				}    			
			}
    	}

    	
    	return arr;
    }

    /**
     * Gets the bandwidth the remote side holds for this system. It looks up the remote group's
     * model by name, requires that model to be logged in with global data, and then scans that
     * side's remote group list for an entry named after this system's ID. It returns null when any
     * step fails or nothing matches. It relies on sysIdModel being non-null, which
     * setAllValuesInThisPanel checks before calling it.
     */
    private Long getRemoteAssocBandwidth(RemoteManagementGroup remoteMG) {
        Long bandwidth = null;
        if (remoteMG != null) {
            systemIdDataModel systemIdModel = null;
            systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMG.getRMGName().toString());
            if (systemIdModel != null && systemIdModel.isLoggedIn() && systemIdModel.getGlobal() != null) {
                RemoteManagementGroup[] remoteGrpArray = systemIdModel.getGlobal().getRemoteGrpArray();
                for (int i = 0, n = remoteGrpArray.length; i < n; i++) {
                    RemoteManagementGroup r = remoteGrpArray[i];
                    String remoteManagementGrpName = r.getRMGName().toString();
                    
                    if (sysIdModel.getSystemID().equals(remoteManagementGrpName)) 
                        return new Long(r.getBandwidth());
              }
            }
        } 
        return bandwidth;
    }
    
    /**
     * Formats a non-null bandwidth for table one. The value is converted to its largest unit,
     * counting from Kb, and the numeric part is looked up among the edit dialog's preset values. A
     * match returns the preset label from str_BANDWIDTH_ITEMS; -1 means no preset matched, so the
     * unit combo's own text goes into the custom format.
     */
    private String getBandwidthS(Long bandwidth) {
    	final String strNotApplicable = ApplicationMessages.getString(
        "CommonText.notApplicable");
    	
        UnitConversion uConv = new UnitConversion();
        LengthUnitCombo  btwdth;
        // Always convert to KB needed for index in string array.
        btwdth = uConv.fromBytesToLargestUnits(bandwidth.longValue(), UnitConversion.UNITS.Kb);
        String bandwidthS = strNotApplicable;
        //value  is automatically converted to different units like MB, GB etc 
        //and calculated. Here we need both the unit and value. 
        int myBandwidth = EditRmtManGrpBandwidth_dialog.getBandwidthKb(btwdth.getValueDouble());
        if (myBandwidth == -1) // Not found
            bandwidthS = ApplicationMessages.getFormattedString( 
                    "Remote_MG_Table_Panel.customBandwidthFormat", 
                    new Object[] { btwdth.toString() });
        else 
            bandwidthS = EditRmtManGrpBandwidth_dialog.str_BANDWIDTH_ITEMS[myBandwidth];
        
        return bandwidthS;
    }
    
    /**
     * Opens the bandwidth editor for the single selected row of table one. It checks, in order: a
     * logged-in model, 4.2 support, and exactly one selected row. The 5.0 check shows a warning
     * but does not stop the flow. The remote group's model is then looked up, and its bandwidth
     * cell decides whether to log in, offer disassociation or show the dialog.
     */
    @Override
    public void doDoubleAction() {
        if (sysIdModel == null || sysIdModel.getGlobal() == null) {
            new GUI_ErrorDialog().ShowErrorDlg(this, 
                    ApplicationMessages.getString(
                    "Remote_MG_Table_Panel.logInToEditRemoteBandwidthError"), 
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Ensure that we are upgraded to at least 4.2.
        if (!sysIdModel.getGlobal().canDo42Stuff()) {
            new GUI_ErrorDialog().ShowErrorDlg(this, 
                    ApplicationMessages.getFormattedString(
                    "Remote_MG_Table_Panel.upgradeError",  
                new Object[] {
                    sysIdModel.getSystemID(),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().
                        backEndName, "4.2"}), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        int[]selectedRows = jTable1.getSelectedRows();
        if (selectedRows == null || selectedRows.length != 1) {
            new GUI_ErrorDialog().ShowErrorDlg(this, 
                    ApplicationMessages.getString( 
                        "Remote_MG_Table_Panel.selectOneEntryError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Unlike the checks above, this warning has no return, so the edit goes ahead after it is
        // dismissed.
        if (!sysIdModel.getGlobal().canDo50Stuff()) { 
            new GUI_ErrorDialog().ShowErrorDlg(this, 
                    ApplicationMessages.getString(
                        "Remote_MG_Table_Panel.sameBandwidthError"), JOptionPane.WARNING_MESSAGE);
            
        }
         
            RemoteManagementGroup remoteMG = (RemoteManagementGroup) jTable1.getValueAt(selectedRows[0], 
                    i_REMOTE_MGMT_GROUP_COLUMN);
            systemIdDataModel systemIdModel = null;
            // The lookup key here is the group's NameId name, while the table-building code looks
            // groups up by RMG name.
            systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMG.getNameIdName().toString());
            boolean allowApplyToBoth = true;
            if (systemIdModel != null) {
                // A null cell starts a login. On success the tables are rebuilt, and the code goes
                // on to the edit dialog, reading the row again at the same index.
                if (jTable1.getValueAt(selectedRows[0], i_REMOTE_MG_BANDWIDTH_COLUMN) == null) {
                    if (dataBaseActions.getdataBaseActions().attemptLogin(
                            systemIdModel, 
                            new GUI_Utilities().getWindowForComponent(this))) {
                        setAllValuesInThisPanel();
                        allowApplyToBoth = true;
                    } else {
                        return;
                    }
                } else if (((Long) jTable1.getValueAt(selectedRows[0], i_REMOTE_MG_BANDWIDTH_COLUMN)).longValue() == -1L){
                    ArrayList<String> bulletsT1 = new ArrayList<String>() {
                        private static final long serialVersionUID = 6622659302913432911L;

                    };
                    bulletsT1.add(ApplicationMessages.getString(
                            "Remote_MG_Table_Panel.associationNotFoundErrorBullet1"));
                    bulletsT1.add(ApplicationMessages.getString(
                            "Remote_MG_Table_Panel.associationNotFoundErrorBullet2"));
                    
                    String msg1T1 = new GUI_ErrorDialog().DisplayCombinedHTMLMessage(
                            ApplicationMessages.getFormattedHtmlString(
                            "Remote_MG_Table_Panel.disassociateGroupsAssociationNotFoundWarning",
                            new Object[]{}),
                        new GUI_ErrorDialog().DisplayMessageWithBullets("", bulletsT1, "", 
                                false, 80, false),
                    			ApplicationMessages.getFormattedString(
                    			"Remote_MG_Table_Panel.cleanupAssociationTxt",
                    			new Object [] {ApplicationMessages.getString(
                					"Remote_MG_Table_Panel.disassociateGroupsButtonText")}));
                    String cancel = ApplicationMessages.getString("CommonText.Cancel");
                    int  button = JOptionPane.showOptionDialog(
                            new GUI_Utilities().getWindowForComponent(this), new String[]{msg1T1}, 
                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
                            null, new Object []{ApplicationMessages.getString(
                            		"Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
                    if (button == 0) { 
                    	removedFromRemoteMGTablesForDisassociate();
                    }
                    return;
                }  
                // The dialog receives the locally stored bandwidth, the remote-side value from the
                // table cell, both group names and allowApplyToBoth, which is true on every path
                // that reaches this call.
                EditRmtManGrpBandwidth_dialog.BandwidthResult result = 
                        EditRmtManGrpBandwidth_dialog.Show_EditRmtManGrpBandwidth_dialog(this,
                           ApplicationMessages.getString(
                                    "Remote_MG_Table_Panel.editRemoteBandwidthDialogTitle"), 
                           remoteMG.getBandwidth(),
                           (Long) jTable1.getValueAt(selectedRows[0], i_REMOTE_MG_BANDWIDTH_COLUMN),
                           sysIdModel.getSystemID(),  
                            ((RemoteManagementGroup) 
                                jTable1.getValueAt(selectedRows[0], i_REMOTE_MGMT_GROUP_COLUMN)).getRMGName().toString(),
                        allowApplyToBoth);
                
                Long newBandwidth = result.getBandwidthValue();
                applyToBothMGs = result.getApplyToAssocMG();
                // A null result leaves the cell unchanged. Otherwise only the table cell and
                // applyToBothMGs change here; the renderer formats the new value through
                // getBandwidthS.
                if (newBandwidth != null) {
                    jTable1.setValueAt(newBandwidth, selectedRows[0], i_REMOTE_MG_BANDWIDTH_COLUMN);
                }
            } else {
                int button = 0;
                ArrayList<String> bullets3 = new ArrayList<String>() {
                    private static final long serialVersionUID = -6666422159029555963L;

                };
                bullets3.add(ApplicationMessages.getFormattedString(
                        "Remote_MG_Table_Panel.mgNotFoundErrorBullet1",
                        new Object[] {ApplicationMessages.getFormattedString( 
                                "Remote_MG_Table_Panel.disassociateButtonText",
                                new Object[]{})}));
                bullets3.add(ApplicationMessages.getFormattedString(
                        "Remote_MG_Table_Panel.mgNotFoundErrorBullet2",
                        new Object[] {ApplicationMessages.getFormattedString(
                                "MasterMenuBar.devicesMenuText", 
                                new Object[] {})}));
                
                String msg3 = new GUI_ErrorDialog().DisplayCombinedHTMLMessage(
                        ApplicationMessages.getFormattedHtmlString( 
                                "Remote_MG_Table_Panel.cannotEditBandwidthError",
                                new Object[] { remoteMG.getNameIdName().toString()}),
                    new GUI_ErrorDialog().DisplayMessageWithBullets("", bullets3, "", 
                            false, 55, false));
                new GUI_ErrorDialog().ShowErrorCloseDlg(this, new String []{ msg3 }, 
                        JOptionPane.WARNING_MESSAGE);
            }
        }
        

/**
 * Requires a logged-in model with 6.3 support that is not already in normal mode. It asks
 * SetMode_Invis.Create for normal mode, then re-reads the mode into the label and button through
 * setModeValuesInThisPanel.
 */
void jButton__setModeNormal_actionPerformed(ActionEvent e) {        
            if (sysIdModel == null || sysIdModel.getGlobal() == null) {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString( 
                        "Remote_MG_Table_Panel.logInError"), JOptionPane.WARNING_MESSAGE);
                return;
            }
           
            if (!sysIdModel.getGlobal().canDo63Stuff()) {
                new GUI_ErrorDialog().ShowErrorDlg(this, 
                        ApplicationMessages.getFormattedString(
                        "Remote_MG_Table_Panel.upgradeError", 
                    new Object[] {
                        sysIdModel.getSystemID(),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().
                        backEndName, "6.3"}), JOptionPane.WARNING_MESSAGE);
                return;
            }
          
            if (sysIdModel.getGlobal().getAvailableMode() == Operation.AvailMode.Normal) {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString( 
                        "Remote_MG_Table_Panel.alreadyNormalModeError"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            SetMode_Invis.Create(this, sysIdModel, Operation.AvailMode.Normal);
            setModeValuesInThisPanel();
        }

/**
 * Confirms and then removes the selected table one rows through
 * removedFromRemoteMGTablesForDisassociate. It needs a logged-in model with 4.2 support and at
 * least one selected row. The confirmation text changes when any selected group has no usable
 * model, but both paths end in the same removal.
 */
void jButton_diss_actionPerformed(ActionEvent e) {
	if (sysIdModel == null || sysIdModel.getGlobal() == null) {
		new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString( 
				"Remote_MG_Table_Panel.logInError"), JOptionPane.WARNING_MESSAGE);
		return;
	}
	if (!sysIdModel.getGlobal().canDo42Stuff()) {
        new GUI_ErrorDialog().ShowErrorDlg(this, 
                ApplicationMessages.getFormattedString(
                "Remote_MG_Table_Panel.upgradeError",  
            new Object[] {
                sysIdModel.getSystemID(),
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().
                    backEndName, "4.2"}), JOptionPane.WARNING_MESSAGE);
        return;
    }
	
		int[] selectedRows = jTable1.getSelectedRows();

		if(selectedRows == null || selectedRows.length < 1){
			new GUI_ErrorDialog().ShowErrorDlg(this, 
	                ApplicationMessages.getString("Remote_MG_Table_Panel.selectOneToDisassociateError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		int countNotLoggedIn = 0;
		// if some of the rows are not logged in, count how many and then change the message .
		for(int i = selectedRows.length - 1; i >= 0 ; --i){
			RemoteManagementGroup rMG = ((RemoteManagementGroup)jTable1.getValueAt(selectedRows[i], i_REMOTE_MGMT_GROUP_COLUMN));
			// Here the model is looked up by the group's MD5 value, unlike the name-based lookups
			// used when the tables are built.
			systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(rMG.getMD5());
			if(systemIdModel == null || systemIdModel.getGlobal() == null)
				++countNotLoggedIn;
		}
		
		if(countNotLoggedIn > 0){
			String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
                    ApplicationMessages.getHtmlStringWithoutTags("Remote_MG_Table_Panel.disassociateGroupsNotLoggedInWarning"),
                    90,
                    false,
                    GUI_ErrorDialog.HardBreakType.Html);
    		String cancel = ApplicationMessages.getString("CommonText.Cancel");
    		int  button = JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(this), msg, 
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
                    null, new Object []{ApplicationMessages.getString(
                    		"Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
        	// Any result other than 0, whether Cancel or closing the window, leaves the tables
        	// untouched.
        	if (button != 0) { 
        		return;
        	}
		}else{
    		String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
                    ApplicationMessages.getHtmlStringWithoutTags("Remote_MG_Table_Panel.disassociateGroupsWarning"), 
                    90,
                    false,
                    GUI_ErrorDialog.HardBreakType.Html);
    		String cancel = ApplicationMessages.getString("CommonText.Cancel");
    		int  button = JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(this), msg, 
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
                    null, new Object []{ApplicationMessages.getString(
                    		"Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
        	if (button != 0) { 
        		return;
        	}			
    		
		}
		
		removedFromRemoteMGTablesForDisassociate();
	}

/**
 * The table two counterpart of jButton_diss_actionPerformed. It has no login or version checks,
 * only the selection check, the not-logged-in count and the confirmation, before
 * removedFromPrimaryMGTablesForDisassociate runs.
 */
void jButton_diss2_actionPerformed(ActionEvent e) {
	int[] selectedRows = jTable2.getSelectedRows();
	if(selectedRows == null || selectedRows.length < 1){
		new GUI_ErrorDialog().ShowErrorDlg(this, 
                ApplicationMessages.getString("Remote_MG_Table_Panel.selectOneToDisassociateError"), 
                JOptionPane.WARNING_MESSAGE);
		return;
	}
	
	int countNotLoggedIn = 0;
	// if some of the rows are not logged in, count how many and then change the message .
	for(int i = selectedRows.length - 1; i >= 0 ; --i){
		RemoteManagementGroup rMG = ((RemoteManagementGroup)jTable2.getValueAt(selectedRows[i], i_PRIMARY_MGMT_GROUP_COLUMN));
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(rMG.getMD5());
		if(systemIdModel == null || systemIdModel.getGlobal() == null)
			++countNotLoggedIn;
	}
	
	if(countNotLoggedIn > 0){
		String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
                ApplicationMessages.getHtmlStringWithoutTags("Remote_MG_Table_Panel.disassociateGroupsNotLoggedInWarning"), 
                90,
                false,
                GUI_ErrorDialog.HardBreakType.Html);
		String cancel = ApplicationMessages.getString("CommonText.Cancel");
		int  button = JOptionPane.showOptionDialog(
                new GUI_Utilities().getWindowForComponent(this), msg, 
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
                null, new Object []{ApplicationMessages.getString(
                		"Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
    	if (button != 0) { 
    		return;
    	}
	} else{
		String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
                ApplicationMessages.getHtmlStringWithoutTags("Remote_MG_Table_Panel.disassociateGroupsWarning"), 
                90,
                false,
                GUI_ErrorDialog.HardBreakType.Html);
		String cancel = ApplicationMessages.getString("CommonText.Cancel");
		int  button = JOptionPane.showOptionDialog(
                new GUI_Utilities().getWindowForComponent(this), msg, 
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
                null, new Object []{ApplicationMessages.getString(
                		"Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
    	if (button != 0) { 
    		return;
    	}
		
	}
	removedFromPrimaryMGTablesForDisassociate();
	
}

/**
 * Removes the selected table three rows after one plain confirmation. No not-logged-in variant of
 * the message is used here.
 */
void jButton_diss3_actionPerformed(ActionEvent e) {
	int[] selectedRows = jTable3.getSelectedRows();
	if(selectedRows == null || selectedRows.length < 1){
		new GUI_ErrorDialog().ShowErrorDlg(this, 
                ApplicationMessages.getString("Remote_MG_Table_Panel.selectOneToDisassociateError"), 
                JOptionPane.WARNING_MESSAGE);
		return;
	}
	
	String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
            ApplicationMessages.getHtmlStringWithoutTags("Remote_MG_Table_Panel.disassociateGroupsWarning"), 
            90,
            false,
            GUI_ErrorDialog.HardBreakType.Html);
	String cancel = ApplicationMessages.getString("CommonText.Cancel");
	int  button = JOptionPane.showOptionDialog(
            new GUI_Utilities().getWindowForComponent(this), msg, 
            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
            null, new Object []{ApplicationMessages.getString(
            		"Remote_MG_Table_Panel.disassociateGroupsButtonText"), cancel}, cancel);
	if (button != 0) { 
		return;
	}			
	
	removedFromNotConnectedMGTablesForDisassociate();
}


/**
 * Returns the choice from the most recent bandwidth edit; it stays false until a dialog result
 * sets it.
 */
public boolean isApplyToBothMGs() {
    return applyToBothMGs;
}

/**
 * Returns the list object itself rather than a copy, so changes made by a caller are seen by this
 * panel and the reverse.
 */
public ArrayList<RemoteManagementGroup> getDissPrimaryGrpTargetFromTable(){
	return dissRemoteMGGrpTarget;
}

public ArrayList<RemoteManagementGroup> getDissPrimaryGrpSourceFromTable(){
	return dissRemoteMGGrpSource;
}

public ArrayList<RemoteManagementGroup> getDissNotConnectedMGGrpFromTable(){
	return dissNotConnectedMGGrp;
}


/**
 * Renders table two and table three. A group shows its RMG name, a Boolean shows Yes or No, and
 * any other column shows not-applicable. It is a non-static inner class, so it reaches the panel's
 * column constants directly.
 */
class PrimaryMGTableRenderer extends DefaultHtmlTableCellRenderer {

    private static final long serialVersionUID = -5418728055564229087L;
    
    public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
           // A null cell is drawn as a fresh blank label instead of the configured renderer
           // component.
           if(value == null)
                return new JLabel();
            String displayValue = ApplicationMessages.getString(
            "CommonText.notApplicable");
            Boolean isConn;
            // The renderer component is reused for every cell, so the colour is reset on each call
            // rather than kept from the cell drawn before.
            l.setForeground(Color.BLACK);
            if (column == i_PRIMARY_MGMT_GROUP_COLUMN) {
                    RemoteManagementGroup remoteMG = (RemoteManagementGroup) value;
                    if (remoteMG != null) {
                            displayValue = remoteMG.getRMGName().toString();
                    }
            } 
            else if (column == i_PRIMARY_CONNECTED_COLUMN){
                isConn = (Boolean) value;
                if(isConn)
                	displayValue = ApplicationMessages.getString("CommonText.Yes");
                else
                	displayValue = ApplicationMessages.getString("CommonText.No");
            }
            l.setText(displayValue);
            return l;
    }
}

/**
 * Renders table one and switches on the column index. The bandwidth column turns null into an
 * underlined login prompt and -1 into an underlined disassociate prompt, both in the table's
 * hyperlink colour. Any other value goes through the enclosing panel's getBandwidthS, which is why
 * this is a non-static inner class.
 */
class RemoteMGTableRenderer extends DefaultHtmlTableCellRenderer {

    private static final long serialVersionUID = 6654725770141453841L;
    
    public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
            String displayValue = ApplicationMessages.getString(
                        "CommonText.notApplicable");
            Boolean isConn;
            l.setForeground(Color.BLACK);
            if (column == i_REMOTE_MGMT_GROUP_COLUMN) {
                    RemoteManagementGroup remoteMG = (RemoteManagementGroup) value;
                    if (remoteMG != null) {
                            displayValue = remoteMG.getRMGName().toString();
                    }
            } else if (column == i_REMOTE_MG_BANDWIDTH_COLUMN) {
                Long bandwidth = (Long) value;
                if (bandwidth == null) {
                    displayValue = 
                        UserLocaleMessageFormat.format(
                            "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                            new Object[] {
                                    ApplicationMessages.getString("CommonText.LogInToView")
                                });
                    // The cast to LHN_Table holds because this renderer is installed only on
                    // jTable1.
                    l.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                } else if (bandwidth.longValue() == -1L) {
                	displayValue =
                		UserLocaleMessageFormat.format(
                                "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                                new Object[] {
                                		ApplicationMessages.getString("Remote_MG_Table_Panel.clickDisassociate")
                                            });
                	l.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                }else {
                    // Only reached for values other than null and -1, which meets getBandwidthS's
                    // need for a non-null input.
                    displayValue = 
                        getBandwidthS(bandwidth);
                }
            } else if (column == i_REMOTE_CONNECTED_COLUMN){
                // The Boolean is unboxed, so the cell must hold the Boolean put in the row by
                // setAllValuesInThisPanel.
                isConn = (Boolean) value;
                if(isConn)
                	displayValue = ApplicationMessages.getString("CommonText.Yes");
                else
                	displayValue = ApplicationMessages.getString("CommonText.No");
            }
            l.setText(displayValue);
            return l;
    }
 }

}
