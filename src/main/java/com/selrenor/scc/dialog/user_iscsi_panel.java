/*
 * Builds a Swing panel that edits a server's iSCSI access settings: whether iSCSI is on, which
 * initiator it uses, optional load balancing, and CHAP credentials. jbInit picks one of three
 * layouts from the isForWizard and isIETServer flags: a compact wizard layout, a single
 * initiator-name field, or a table of IET initiator entries with add/edit and delete buttons.
 * setValues copies a Client_Auth and a systemIdDataModel into the controls and ends with
 * enableControls. The iSCSI checkbox and both CHAP radio buttons also call enableControls, which
 * recomputes which controls are enabled from the current selections. In wizard mode, edits to the
 * name field and clicks on the load-balancing box call updateWizard, and callers read the results
 * back through the getters.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.lhn_wizard.HyperLink_Help_Label;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.connect_volume.AuthGroupSettingsPanel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BasePasswordField;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;

/**
 * Implements LHN_Table_DoubleClickInterface so that a double-click on a row of the initiator table
 * reaches doDoubleAction, which opens the same add/edit dialog as the manual button.
 */
public class user_iscsi_panel	extends JPanel
						implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 4353297448712806252L;
	
	private GridBagLayout       gridBagLayout_iscsi_main = new GridBagLayout();
	/**
	 * Master switch for the panel: when it is unchecked, enableControls disables the
	 * load-balancing, CHAP and initiator controls. It is added to the layout only outside wizard
	 * mode.
	 */
	private LHN_CheckBox        JCheckBox_iSCSI_Enabled = new LHN_CheckBox(ApplicationMessages.getString("user_iscsi_panel.iSCSIAccessCheckBoxText")); //$NON-NLS-1$
	/**
	 * Both CHAP radio buttons join btnGrp_iscsi in jbInit, so selecting one clears the other.
	 * enableControls enables the CHAP name and secret fields only while this one is selected.
	 */
	private JRadioButton  jRadioButton_chap_required = new JRadioButton(ApplicationMessages.getString("user_iscsi_panel.chapRequiredOption")); //$NON-NLS-1$
	private JRadioButton  jRadioButton_chap_not_required = new JRadioButton(ApplicationMessages.getString("user_iscsi_panel.chapNotRequiredOption")); //$NON-NLS-1$
	/**
	 * Its caption is set only when the panel is not for an IET server, so in IET layouts it exists
	 * but shows no text.
	 */
	private LHN_CheckBox JCheckBox_LoadBalance =  new LHN_CheckBox();

	/**
	 * Link-style button whose caption enableControls switches between rec_str_good and
	 * rec_str_bad; clicking it opens a fixed web page in the desktop browser.
	 */
	private HyperLink_JButton	JLabel_recommended = new HyperLink_JButton();
	private String rec_str_good = ApplicationMessages.getString("user_iscsi_panel.compliantInitiatorsLinkText"); //$NON-NLS-1$
	private String rec_str_bad = ApplicationMessages.getString("user_iscsi_panel.upgradeToUseLoadBalancing"); //$NON-NLS-1$
	private JLabel label_warn1 = new JLabel(ApplicationMessages.getHtmlString("user_iscsi_panel.nonCompliantInitiatorsWarning"));		 //$NON-NLS-1$
	private JLabel label_warn2 = new JLabel(ApplicationMessages.getHtmlString("user_iscsi_panel.vipRequiredForLoadBalancingWarning"));		 //$NON-NLS-1$
	private HyperLink_Help_Label   initiatorHelpLabel = new HyperLink_Help_Label("NodeName"); //$NON-NLS-1$
	/**
	 * The caption is formatted again in jbInit for the wizard and non-IET layouts. enableControls
	 * copies this caption into the component name of iqn_name_val.
	 */
	private LHN_Label_Highlight   iqn_name = new LHN_Label_Highlight(ApplicationMessages.getFormattedString("user_iscsi_panel.initiatorNameFormat", new Object[]{Client_Auth.INITIATOR_NAME})); //$NON-NLS-1$
	/**
	 * Public, so owning dialogs can reach the field directly. It is created with its own document
	 * filter, which setValues removes only briefly while it loads a stored name.
	 */
	public  LhnTextField     iqn_name_val = LhnTextField.newIscsiNameField();
	 private LHN_Label_Highlight   chap_name = new LHN_Label_Highlight(ApplicationMessages.getString("user_iscsi_panel.chapNameLabelText")); //$NON-NLS-1$
	 private LHN_BaseTextField   chap_name_val = new LHN_BaseTextField();
	 private LHN_Label_Highlight   targ_sec_name = new LHN_Label_Highlight(ApplicationMessages.getString("user_iscsi_panel.targetSecretLabelText")); //$NON-NLS-1$
	 /**
	  * Both secret fields are read back through getPassword, and the getters turn the returned
	  * char arrays into Strings.
	  */
	 private LHN_BasePasswordField targ_sec_name_val = new LHN_BasePasswordField();
	 private LHN_Label_Highlight   init_sec_name = new LHN_Label_Highlight(ApplicationMessages.getString("user_iscsi_panel.initiatorSecretLabelText")); //$NON-NLS-1$
	 private LHN_BasePasswordField init_sec_name_val = new LHN_BasePasswordField();
	 /**
	  * Group box for the CHAP controls. It is built only in the two non-wizard layouts, so in
	  * wizard mode the CHAP getters read fields that are never shown.
	  */
	 private JPanel        jPanel_auth = new JPanel();
	 private GridBagLayout gridBagLayout_auth = new GridBagLayout();
	private ButtonGroup btnGrp_iscsi = new ButtonGroup();
	private TitledBorder titledBorder1;
	private boolean isForWizard = false;

    /**
     * Public hook for the wizard page. While it stays null, updateWizard does nothing, so listener
     * events have no effect.
     */
    public   AuthGroupSettingsPanel wizardListener = null;
    /**
     * Kept in a field so resetForWizard can detach this exact listener before clearing the text,
     * then attach a fresh one.
     */
    private DocumentListener userDocumentListener = null;
	private LoadBalancingListener loadBalancingListener = null;
    /**
     * Starts true. setValues sets it false when the server's volume list has more than one user,
     * and nothing in this class sets it back. enableControls enables the load-balancing box only
     * while it is true.
     */
    private boolean enableLoadBalancing = true;
    private boolean isIETServer = false;
	private LHN_Label_Highlight lblUnassignedInitiators = new LHN_Label_Highlight("Select an iSCSI Initiator "); //$NON-NLS-1$
	/**
	 * In the IET layout, jbInit replaces this default with a new scroll pane that wraps the
	 * initiator table. Code that uses it later therefore sees the wrapping pane.
	 */
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

    /**
     * Column captions for the initiator table, in the order the column constants below index them.
     */
    private String[] columnNames1 = {ApplicationMessages.getString("SystemIdIscsiPanel.InitiatorIQN"), ApplicationMessages.getString("SystemIdIscsiPanel.ServerIP"),ApplicationMessages.getString("ServerFibreChannelPanel.Status")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Each row holds the same TransportNexus object in all three cells.
     * IETServerInitiatorTableRenderer decides per column which property of that object to show.
     */
    private LHN_Table jTableUnassignedInitiators = new LHN_Table(columnNames1, true, this);
    
    /**
     * Column indices used both for sizing and for choosing what the renderer draws.
     */
    private final static int TABLE_INIT_IQN_COLUMN = 0;
    private final static int TABLE_SERVER_IP_COLUMN = 1;
    private final static int TABLE_STATUS_COLUMN = 2;
	private JButton btnManualInitiator = new JButton(ApplicationMessages.getString("ServerFibreChannelPanel.manualAddButtonText")); //$NON-NLS-1$
	private JButton btnDeleteInitiator = new JButton(ApplicationMessages.getString("ServerFibreChannelPanel.deleteButtonText")); //$NON-NLS-1$

	/**
	 * Set only by the three-argument constructor. initInitiators and isInitiatorInMG read it and
	 * skip their work when it is null.
	 */
	private systemIdDataModel _systemIdDataModel ;
	/**
	 * Server whose assigned IET initiator initInitiators adds and selects. setValues also
	 * overwrites it with the Client_Auth it loads.
	 */
	private Client_Auth _server;
	/**
	 * A separate reference from _systemIdDataModel, assigned only in setValues. enableControls
	 * reads it without a null check, so setValues has to run before any checkbox or radio handler
	 * fires.
	 */
	private systemIdDataModel sysIdDataModel = null;
	
	/**
	 * Creates a panel for a non-IET server with no data model. The table-driven layout is
	 * therefore never built.
	 */
	public user_iscsi_panel(boolean isForWizard)
	{
		this(isForWizard, false);
	}
	
	/**
	 * Both flags must be set before jbInit runs, because jbInit reads them to choose the layout.
	 */
	public user_iscsi_panel(boolean isForWizard, boolean isIETServer)
	{
		this.isForWizard = isForWizard;
		this.isIETServer = isIETServer;
		jbInit();
	}

	/**
	 * Takes the IET flag from the model, so systemIdDataModel must not be null. The model and
	 * server are stored before jbInit because, in the IET layout, jbInit calls initInitiators,
	 * which reads both.
	 */
	public user_iscsi_panel(boolean isForWizard, systemIdDataModel systemIdDataModel, Client_Auth server)
	{
		this.isForWizard = isForWizard;
		this.isIETServer = systemIdDataModel.isIETEnabled();
		_systemIdDataModel = systemIdDataModel;
		_server = server;
		jbInit();
	}

	/**
	 * Lets a caller put keyboard focus on the initiator-name field, for example when a page is
	 * shown.
	 */
	public void requestFocusToInitiatorNodeName()
	{
		iqn_name_val.requestFocusInWindow();
	}

	/**
	 * Builds the layout once. It configures the IET table when needed, lays out either the wizard
	 * or the non-wizard arrangement, and finally attaches the load-balancing info dialog and the
	 * link action, which apply in every layout.
	 */
	private void jbInit() {

		// Only non-IET panels get the load-balancing caption and the link text. IET panels instead
		// get the initiator table configured here.
		if (!isIETServer) {
			JCheckBox_LoadBalance.setText(ApplicationMessages.getString("user_iscsi_panel.loadBalancingCheckBoxText")); //$NON-NLS-1$
			JLabel_recommended.setText(rec_str_good);
		} else {
			// Single selection matters because deleteInitiator, editDeleteManualInitiator and the
			// context menu all act only on the first selected row.
			jTableUnassignedInitiators.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableUnassignedInitiators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_INIT_IQN_COLUMN).setPreferredWidth(150);
			jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_SERVER_IP_COLUMN).setPreferredWidth(150);
			jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN).setPreferredWidth(100);
			// Each column gets its own renderer instance. All three receive the same
			// TransportNexus, and the renderer uses the column index to pick the text.
			jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_INIT_IQN_COLUMN).setCellRenderer(new IETServerInitiatorTableRenderer());
			jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_SERVER_IP_COLUMN).setCellRenderer(new IETServerInitiatorTableRenderer());
			jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN).setCellRenderer(new IETServerInitiatorTableRenderer());
			// Whenever the selection changes, the delete button is enabled only if the selected
			// row passes isManualIniatorIQNSelected.
			jTableUnassignedInitiators.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					enableDeleteIQNButton();
				}
			});
			// Installs the right-click menu, which offers edit and delete only for some rows.
			jTableUnassignedInitiators.setBaseMenu(new IetInitiatorMenu(jTableUnassignedInitiators));
			jScrollPane1 = new LHN_ScrollPane(jTableUnassignedInitiators);
			// size the scroll pane to show five rows
			Dimension dim = jScrollPane1.getPreferredSize();
			dim.height = jTableUnassignedInitiators.getRequiredTableHeightForNumRows(5) + 2;
			jScrollPane1.setMinimumSize(dim);
			jScrollPane1.setPreferredSize(dim);

		}

	  this.setLayout(gridBagLayout_iscsi_main);
	  titledBorder1 = new TitledBorder(ApplicationMessages.getString("user_iscsi_panel.authenticationBorderText")); //$NON-NLS-1$
	  jPanel_auth.setBorder(titledBorder1);
	  jPanel_auth.setLayout(gridBagLayout_auth);
	  JCheckBox_iSCSI_Enabled.addActionListener(new user_iscsi_panel_JCheckBox_iSCSI_Enabled_actionAdapter(this));
	  jRadioButton_chap_required.addActionListener(new user_iscsi_panel_jRadioButton_chap_required_actionAdapter(this));
	  jRadioButton_chap_not_required.addActionListener(new user_iscsi_panel_jRadioButton_chap_not_required_actionAdapter(this));
	  btnGrp_iscsi.add(jRadioButton_chap_required);
	  btnGrp_iscsi.add(jRadioButton_chap_not_required);
	  label_warn1.setFont(LhnLookAndFeel.getPlain_9());
	  label_warn2.setFont(LhnLookAndFeel.getPlain_9());
	  initiatorHelpLabel.setText(ApplicationMessages.getString("user_iscsi_panel.initiatorNameHelpLabelText"));     //$NON-NLS-1$
	  initiatorHelpLabel.setWrapText(true);
	  iqn_name_val.setColumns(20);
	  // The wizard layout uses fixed grid cells: the load-balancing box and link on row 0, the
	  // warnings on rows 1 and 2, the name on row 3 and the help on row 4. It has no iSCSI
	  // checkbox, no CHAP panel and no initiator table.
	  if(isForWizard) {
		  iqn_name.setText(ApplicationMessages.getFormattedString("user_iscsi_panel.initiatorNameFormat", new Object[]{Client_Auth.INITIATOR_NAME}));	 //$NON-NLS-1$

		  add(JCheckBox_LoadBalance, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 5), 0, 0));
			  add(JLabel_recommended, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			  // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each warning spans the rest
			  // of its row.
			  add(label_warn1, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			  add(label_warn2, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

			  add(iqn_name, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
			  add(iqn_name_val, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
			  add(initiatorHelpLabel, new GridBagConstraints(1, 4, 0, 1, 1.0, 0.0,
					 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			  // Typing in the name field and clicking load balancing both call updateWizard, so
			  // the wizard page can refresh its model and completeness state.
			  userDocumentListener = new UserDocumentListener();
		      iqn_name_val.getDocument().addDocumentListener(userDocumentListener);
			  loadBalancingListener = new LoadBalancingListener();
		      JCheckBox_LoadBalance.addActionListener(loadBalancingListener);
	  } else {
		  GridBagConstraints constraints = new GridBagConstraints();
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.insets = new Insets(5, 5, 5, 5);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  add(JCheckBox_iSCSI_Enabled, constraints);		  
		  if (!isIETServer) {
			  iqn_name.setText(ApplicationMessages.getFormattedString("user_iscsi_panel.initiatorNameFormat", new Object[]{Client_Auth.INITIATOR_NAME}));	 //$NON-NLS-1$
			  constraints = new GridBagConstraints();
			  // The left inset of 18 indents this row under the iSCSI checkbox above it.
			  constraints.insets = new Insets(5, 18, 0, 5);
			  constraints.anchor = GridBagConstraints.EAST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  add(iqn_name, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(5, 5, 0, 10);
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  constraints.weightx = 1.0;
			  add(iqn_name_val, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(5, 5, 0, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  // gridx 1 places the help text under the name field rather than under its label.
			  constraints.gridx = 1;
			  add(initiatorHelpLabel, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(5, 18, 0, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  add(JCheckBox_LoadBalance, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 5, 0, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  add(JLabel_recommended, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 18, 0, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  add(label_warn1, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 18, 0, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  add(label_warn2, constraints);
			  
		  } else {
			  // The IET layout shows the prompt and help on one row, the table on the next, and
			  // the delete and add buttons below it.
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 5, 5, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.weightx = 0.5;
			  add(lblUnassignedInitiators, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 5, 5, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.weightx = 0.5;
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  add(initiatorHelpLabel, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 5, 5, 5);
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.fill = GridBagConstraints.HORIZONTAL;
			  add(jScrollPane1, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 0, 0, 5);
			  constraints.anchor = GridBagConstraints.EAST;
			  constraints.weightx = 0.1;
			  // Delete and add share one row. Their weights of 0.1 and 0.9 give most of the spare
			  // width to the add button's cell, which keeps the two buttons close on the left.
			  add(btnDeleteInitiator, constraints);
			  constraints = new GridBagConstraints();
			  constraints.insets = new Insets(0, 50, 0, 5);
			  constraints.anchor = GridBagConstraints.WEST;
			  constraints.weightx = 0.9;
			  constraints.gridwidth = GridBagConstraints.REMAINDER;
			  add(btnManualInitiator, constraints);
			  btnDeleteInitiator.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						deleteInitiator(); 
					}});
			  btnManualInitiator.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						editDeleteManualInitiator(); 
					}});
			  // The table is filled first so that enableDeleteIQNButton can judge the selection
			  // that initInitiators may have made.
			  initInitiators();
			  enableDeleteIQNButton();
		  }
		  
		  // The CHAP group box follows in both non-wizard layouts. Its own GridBag holds the two
		  // radio buttons and then three label/field rows.
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 5, 5, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.weightx = 1.0;
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  constraints.fill = GridBagConstraints.HORIZONTAL;
		  add(jPanel_auth, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 5, 0, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  jPanel_auth.add(jRadioButton_chap_not_required, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 5, 0, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.fill = GridBagConstraints.NONE;
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  jPanel_auth.add(jRadioButton_chap_required, constraints);
		  constraints = new GridBagConstraints();
		  // The left inset of 25 indents the CHAP labels under the radio buttons.
		  constraints.insets = new Insets(5, 25, 5, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.fill = GridBagConstraints.NONE;
		  jPanel_auth.add(chap_name, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 5, 5, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  constraints.weightx = 1.0;
		  constraints.fill = GridBagConstraints.HORIZONTAL;
		  jPanel_auth.add(chap_name_val, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 25, 0, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  jPanel_auth.add(targ_sec_name, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 5, 5, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.fill = GridBagConstraints.HORIZONTAL;
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  constraints.weightx = 1.0;
		  // ipadx adds 250 pixels to this field's minimum width, which also widens the column that
		  // the other CHAP fields share.
		  constraints.ipadx = 250;
		  jPanel_auth.add(targ_sec_name_val, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 25, 0, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  jPanel_auth.add(init_sec_name, constraints);
		  constraints = new GridBagConstraints();
		  constraints.insets = new Insets(5, 5, 5, 5);
		  constraints.anchor = GridBagConstraints.WEST;
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  constraints.fill = GridBagConstraints.HORIZONTAL;
		  constraints.weightx = 1.0;
		  jPanel_auth.add(init_sec_name_val, constraints);
		}
	  // Registered in every layout, so in wizard mode the box has both this listener and
	  // loadBalancingListener. Only unchecking shows the information dialog; checking shows
	  // nothing.
	  JCheckBox_LoadBalance.addActionListener(new ActionListener()
	  {
		public void actionPerformed(ActionEvent e)
		{
			if( !((JCheckBox)e.getSource()).isSelected())
				{
				String tmp = (ApplicationMessages.getHtmlString("user_iscsi_panel.uncheckLoadBalancingMsg")); //$NON-NLS-1$
				// The HTML message is passed through CreateHtmlBrokenString with 100 as its break
				// argument before it is shown.
				tmp = new GUI_ErrorDialog( ).CreateHtmlBrokenString(tmp, 100, false);
			    String[] tmpAr = {tmp};
			    GUI_ErrorDialog diag = new GUI_ErrorDialog();
			    diag.ShowErrorCloseDlg(user_iscsi_panel.this, tmpAr, JOptionPane.INFORMATION_MESSAGE);
				}
		}
	  });
	  // Opens a fixed page in the default browser. Failures are only printed to standard error,
	  // and the user sees no dialog.
	  JLabel_recommended.addActionListener(new ActionListener()
	  {
		public void actionPerformed(ActionEvent e)
		{
		        try {
					URI uri = new URI("http://compat.example/storage/spock"); //$NON-NLS-1$
					Desktop.getDesktop().browse(uri);
				} catch (IOException ex) {
		            ex.printStackTrace();
		        } catch (URISyntaxException use) {
		        	use.printStackTrace();
		        }
		}
	  });
	}

    /**
     * Right-click menu for the IET initiator table. BaseMenu calls createThis to rebuild the items
     * each time, and the items are chosen from the current selection.
     */
    private class IetInitiatorMenu extends BaseMenu {
    	private static final long serialVersionUID = 5181794325608234455L;
		
		public IetInitiatorMenu(JTable tblTarget) {
			super("", tblTarget, false);
		}
		    	
		/**
		 * removeAll drops the previous items. Edit and delete are added only when the first
		 * selected row's nexus has a null initiator name; otherwise the menu has no items.
		 */
		protected void createThis(Component clickedUpon, List<Object> originalItemsSelected) 
		{
			this.removeAll();
			JMenuItem editInitiator = new JMenuItem();
			editInitiator.setText(ApplicationMessages.getString("FibreChannelInitiatorMenu.editInitiator"));	 //$NON-NLS-1$
			JMenuItem deleteInitiator = new JMenuItem();
			deleteInitiator.setText(ApplicationMessages.getString("FibreChannelInitiatorMenu.deleteInitiator"));	 //$NON-NLS-1$
			editInitiator.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					editDeleteManualInitiator();
				}
			});
			deleteInitiator.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Mirrors deleteInitiator. The row is removed only when its formatted WWNN is
					// empty, and only after the user confirms with OK. Removal changes just the
					// table model.
					String initiatorPort = "";  //$NON-NLS-1$
					int[] rows = _tblTarget.getSelectedRows();
					if (rows.length > 0) {
						int selectedRow = rows[0];
						TransportNexus	tn = (TransportNexus)_tblTarget.getValueAt(selectedRow, 0);
						if ((tn.getWWNNFormatted()).equals(""))
						{
							initiatorPort = tn.getWWPNFormatted();
							String msg = ApplicationMessages.getFormattedString("ISCSIInitiatorMenu.deleteInitiatorConfirmation", new Object[]{initiatorPort});	 //$NON-NLS-1$
							int decision = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(user_iscsi_panel.this), new GUI_ErrorDialog().BreakStringIntoArray(msg), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
							if (decision == JOptionPane.OK_OPTION)
							{
								((DefaultTableModel)_tblTarget.getModel()).removeRow(selectedRow);
							}
						}
					}
				}
			});
			// The items are built above but attached only if the selection test below passes.
			int[] rows = _tblTarget.getSelectedRows();
			if (rows.length > 0) {
				TransportNexus	tn = (TransportNexus)_tblTarget.getValueAt(rows[0], 0);
				if (tn.getInitiatorName() == null) {
					add(editInitiator);
					add(deleteInitiator);
				}
			}
		}
		/**
		 * Gets the string that will appear in a border around the edges of the menu.
		 **/
		public String getMenuBorderString()
		{
			// Border caption of the menu, read from the message bundle.
			return ApplicationMessages.getString("new_management_group_panel.multipleLunsPerTarget");
		}

		/**
		 * Get the icon for the menu border.
		 **/
		public Icon getMenuBorderIcon()
		{
			// Icon drawn in the menu border.
			return IconNames.getIconNames().iSCSI_Session;
		}
    }

	/**
	 * Draws one property of a row's TransportNexus per column. The IQN column shows the initiator
	 * name, or the port name when the name is null. The server IP column shows the port name only
	 * when a name exists. Example: a nexus with a null name and port "P" shows "P", then a blank
	 * cell, then its status.
	 */
	private class IETServerInitiatorTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = -5196584604797167951L;

	    	public Component getTableCellRendererComponent(
	                         JTable table, Object value,
	                         boolean isSelected, boolean hasFocus,
	                         int row, int column) {
			
	    		// The superclass runs first so selection colours and focus styling are applied
	    		// before the text is replaced.
	    		JLabel mySelf = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
	                                                 hasFocus, row, column);
	    		// Empty cells keep whatever the superclass produced.
	    		if (value == null) {
	    			return mySelf;
	    		}
	    		String valueString = ""; 
	    		TransportNexus	tn = (TransportNexus)value;
	    		if (column==TABLE_INIT_IQN_COLUMN) {
	    			if (tn.getInitiatorName()==null) {
	    				valueString = tn.getInitiatorPortName().toString();
	    			} else {
	    				valueString = tn.getInitiatorName().toString();
	    			}
	    		} else if (column==TABLE_SERVER_IP_COLUMN) {
	    			if (tn.getInitiatorName()!=null) {
	    				valueString = tn.getInitiatorPortName().toString();
	    			}
	    		} else if (column==TABLE_STATUS_COLUMN) {
		        	valueString = tn.getStatusString();
	    		}
	            // getStatusString may return null; it is mapped to an empty string so the check
	            // below can run.
	            if (valueString == null)
	            {
	            	valueString = ""; //$NON-NLS-1$
	            }
	            // Text that is empty after HTML tags are stripped and it is trimmed is set to
	            // null, which leaves the cell blank instead of showing bare markup.
	            if (GUI_ErrorDialog.removeHtmlFormatting(valueString).trim().length() == 0)
	            {
	            	mySelf.setText(null);
	            }
	            else
	            {
	            	mySelf.setText(valueString);
	            }
				// Aligns the label for this table and row through MultiLineCellRenderer before it
				// is returned.
				MultiLineCellRenderer.setAlignment(table, row, mySelf);
	    		return mySelf;
	    	}
	}


    /**
     * Removes the first selected row after confirmation. A row qualifies only when its formatted
     * WWNN is empty; its formatted WWPN then becomes the name shown in the prompt. Cancel or
     * closing the dialog leaves the table untouched, and nothing beyond the table model is
     * changed.
     */
    private void deleteInitiator() {
		String initiatorName =  ""; //$NON-NLS-1$
		TransportNexus	tn = null;
		int selectedRow = -1;
		JTable table = jTableUnassignedInitiators;
		if (table != null)
		{
			int[] rows = table.getSelectedRows();
			if (rows.length > 0) {
				selectedRow = rows[0];
		    	tn = (TransportNexus)table.getValueAt(selectedRow, 0);
				if (tn.getWWNNFormatted().equals(""))
				{
					initiatorName = tn.getWWPNFormatted();
				}
			}
		}
		// An empty name means no row was selected or the row did not qualify, so no prompt
		// appears.
		if (initiatorName != null && initiatorName.length() > 0) {
			String msg = ApplicationMessages.getFormattedString("ISCSIInitiatorMenu.deleteInitiatorConfirmation", new Object[]{initiatorName}); //$NON-NLS-1$
			int decision = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(msg), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (decision != JOptionPane.OK_OPTION)
			{
				return;
			}
		    if (table != null) {
		    	((DefaultTableModel)table.getModel()).removeRow(selectedRow);
		    }
		}
    }
	
    /**
     * Applies the same test deleteInitiator uses: true only if a row is selected, its formatted
     * WWNN is empty and its formatted WWPN is not. With no selection it returns false.
     */
    private boolean isManualIniatorIQNSelected() {
    	boolean isManualIQNSelected = false;
		String initiatorName = ""; //$NON-NLS-1$
		TransportNexus	tn = null;
		int selectedRow = -1;
		JTable table = jTableUnassignedInitiators;
		if (table != null)
		{
			int[] rows = table.getSelectedRows();
			if (rows.length > 0) {
				selectedRow = rows[0];
		    	tn = (TransportNexus) table.getValueAt(selectedRow, 0);
				if (tn.getWWNNFormatted().equals("")) {
		    		initiatorName = tn.getWWPNFormatted();
				}
			}
		}
		if (initiatorName != null && initiatorName.length() > 0)
			isManualIQNSelected = true;
		return isManualIQNSelected;
    }
    
	/**
	 * Shared by the add button, the edit menu item and double-click. A selected row with a null
	 * initiator name is opened for editing under its port name; otherwise an empty name opens the
	 * dialog to add a new entry. Example: if a row with a non-null name is selected, saving
	 * appends a new row rather than replacing it.
	 */
	private void editDeleteManualInitiator() {
		String initiatorName = ""; //$NON-NLS-1$
		TransportNexus	tn = null;
		int selectedRow = -1;
		JTable table = jTableUnassignedInitiators;
			int[] rows = table.getSelectedRows();
			if (rows.length > 0) {
				selectedRow = rows[0];
		    	tn = (TransportNexus)table.getValueAt(selectedRow, 0);
		    	if (tn.getInitiatorName()==null) {
		    		initiatorName = tn.getInitiatorPortName().toString();
		    	}
			}
        // The results are read from the dialog right after create returns: deleted, saved, or
        // neither.
        ManualAddiSCSIInitiatorDialog manualDlg = ManualAddiSCSIInitiatorDialog.create(this, initiatorName);
        // Deleting removes the row that was selected when the dialog opened.
        if (manualDlg.isDeleted()) {
		    if (table != null) {
		    	((DefaultTableModel)table.getModel()).removeRow(selectedRow);
		    }
        } else if (manualDlg.isSaved()) {
        	String iqn = manualDlg.getInitiator();
        	if (iqn != null) {
        		// The new nexus fills all three cells, matching the one-object-per-row layout the
        		// renderer expects.
        		TransportNexus newTN = new TransportNexus(iqn, 2);
        		Object[] newRow = {newTN, newTN, newTN};
        		// Add path: append, select the new last row and scroll to it. Example: with 3
        		// rows, the new row gets index 3, getRowCount gives 4, and 4-1 selects index 3.
        		if (initiatorName.equals("")) { //$NON-NLS-1$
                	((DefaultTableModel)table.getModel()).addRow(newRow);
                	int lastRow = table.getRowCount();
                	table.setRowSelectionInterval(lastRow-1,lastRow-1);
                	table.scrollRectToVisible(table.getCellRect(lastRow-1, 0, true));
                	jScrollPane1.validate();
        		} else {
                	((DefaultTableModel)table.getModel()).removeRow(selectedRow);
                	((DefaultTableModel)table.getModel()).insertRow(selectedRow, newRow);
                	// Edit path: the row is replaced at the same index and reselected, so its
                	// position in the list is kept.
                	table.setRowSelectionInterval(selectedRow, selectedRow);
             	}
        	}
        }
    }
	
	/**
	 * Double-click acts like the add/edit button on the current selection.
	 */
	@Override
	public void doDoubleAction()
	{
		editDeleteManualInitiator();		
	}

    /**
     * True when any IET nexus in the management group has an initiator name whose string equals
     * the argument. Without a data model it returns false.
     */
    public boolean isInitiatorInMG(String initiator)
    {
    	if( _systemIdDataModel != null)
    	{
			for (TransportNexus tp : _systemIdDataModel.getAllIetNexusinMG())
			{
				if (tp.getInitiatorName().toString().equals(initiator))
					return true;
			}
    	}
		return false;
    }
    
    /**
     * Checks only the rows currently in the table, comparing each row's formatted WWPN with the
     * argument.
     */
    public boolean isInitiatorInDialog(String initiator)
    {
    	int rowNum = jTableUnassignedInitiators.getRowCount();
    	for (int i=0; i<rowNum; i++) {
	    	TransportNexus	tn = (TransportNexus)jTableUnassignedInitiators.getValueAt(i, 0);
	    	if (tn.getWWPNFormatted().equals(initiator))
	    		return true;
    	}
		return false;
    }
    
    /**
     * Rebuilds the table from the model. It clears all rows, adds every IET nexus in the group,
     * and, when a server is known, appends the server's assigned nexus if its initiator name is
     * null. It then selects the row whose port name matches.
     */
    private void initInitiators()
	{
    	((DefaultTableModel)jTableUnassignedInitiators.getModel()).setRowCount(0);
    	if( _systemIdDataModel != null)
    	{
			for (TransportNexus tp : _systemIdDataModel.getAllIetNexusinMG())
			{
				Object[] newRow = {tp, tp, tp};
				((DefaultTableModel)jTableUnassignedInitiators.getModel()).addRow(newRow);
			}
			if (_server != null) {
		    	TransportNexus	tn = _systemIdDataModel.getIetAssignedNexusByServer(_server);
		    	if (tn.getInitiatorName() == null) {
					Object[] newRow = {tn, tn, tn};
					((DefaultTableModel)jTableUnassignedInitiators.getModel()).addRow(newRow);
		    	}
			    // The loop runs from the bottom up and each match replaces the selection, so the
			    // lowest matching index ends up selected. Example: matches at rows 4 and 1 leave
			    // row 1 selected.
			    for (int i=jTableUnassignedInitiators.getRowCount()-1;i>=0;i--) {
			    	TransportNexus	tTN = (TransportNexus)jTableUnassignedInitiators.getModel().getValueAt(i, 0);
			    	if (tTN.getInitiatorPortName().equals(tn.getInitiatorPortName()))
			    		jTableUnassignedInitiators.setRowSelectionInterval(i,i);
			    }
			}
		}
	}
    	
    /**
     * Keeps the delete button in step with the selection; only rows that
     * isManualIniatorIQNSelected accepts can be deleted.
     */
    private void enableDeleteIQNButton() {
    	btnDeleteInitiator.setEnabled(isManualIniatorIQNSelected());    	
    }
    /**
     * The listener is detached before the text is cleared so that setText("") does not call
     * updateWizard, and a new listener is attached afterwards. Then the iSCSI box and both radio
     * buttons are set unselected.
     */
    public void resetForWizard()
    {
    	iqn_name_val.getDocument().removeDocumentListener(userDocumentListener);
    	iqn_name_val.setText(""); //$NON-NLS-1$
    	userDocumentListener = new UserDocumentListener();
	    iqn_name_val.getDocument().addDocumentListener(userDocumentListener);
    	
    	JCheckBox_iSCSI_Enabled.setSelected(false);
    	jRadioButton_chap_required.setSelected(false);
    	jRadioButton_chap_not_required.setSelected(false);
    	
    }
    /**
     * Reports the load-balancing box state, whether or not the box is enabled.
     */
    public boolean getLoadBalancing(){
    	return JCheckBox_LoadBalance.isSelected();
    }
    public void setLoadBalancing(boolean isBalanced){
    	JCheckBox_LoadBalance.setSelected(isBalanced);
    }
    /**
     * Returns the field text exactly as typed, with no trimming.
     */
    public String getIqnName(){
    	String iqnString = iqn_name_val.getText();
        return iqnString;
    }
    
    /**
     * Returns the selected entry's initiator name, or its port name when the name is null, and ""
     * when nothing is selected.
     */
    public String getIETInitiator()
    {
    	String initiator = ""; //$NON-NLS-1$
		int rowNum = jTableUnassignedInitiators.getSelectedRow();
    	if (rowNum >=0) { // only one row will be selected
	    	TransportNexus	tn = (TransportNexus)jTableUnassignedInitiators.getModel().getValueAt(rowNum, 0);
	    	if (tn.getInitiatorName()==null) {
	    		initiator = tn.getInitiatorPortName().toString();
	    	} else {
		    	initiator = tn.getInitiatorName().toString();
	    	}
    	}
    	return initiator;
    }
    public void setIqnName(String txt){
    	iqn_name_val.setText(txt);
    }
    public String getChapName(){
    	return chap_name_val.getText();
    }
    /**
     * Converts the password field's char array into a String on each call.
     */
    public String getTargetSecretName(){
    	return new String(targ_sec_name_val.getPassword());
    }
    public String getInitiatorSecretName(){
    	return new String(init_sec_name_val.getPassword());
    }
    public boolean is_chap_required(){
    	return jRadioButton_chap_required.isSelected();
    }
    public boolean is_iSCSI_Enabled(){
    	return JCheckBox_iSCSI_Enabled.isSelected();
    }

	/**
	 * Loads a server's settings. sysIdDataModel must be non-null because getSystemID is called at
	 * once. With no Client_Auth, defaults apply: load balancing checked, CHAP not required, and
	 * the iSCSI box set from iSCSI_Enabled. Otherwise every control is copied from the
	 * Client_Auth. enableControls runs last so the enabled states match the loaded values.
	 */
	public void setValues(Client_Auth chap, boolean iSCSI_Enabled, systemIdDataModel systemIdDataModel) {
		sysIdDataModel = systemIdDataModel;
		_server = chap;
		iqn_name_val.setSystemIds(sysIdDataModel.getSystemID());
		if (chap == null)
		{
			JCheckBox_LoadBalance.setSelected(true);
			jRadioButton_chap_required.setSelected(false);
			jRadioButton_chap_not_required.setSelected(true);
			if( iSCSI_Enabled)
			{
				JCheckBox_iSCSI_Enabled.setSelected( true);
			}
			else
			{
				JCheckBox_iSCSI_Enabled.setSelected( false);			    
			}
		} else {
			JCheckBox_LoadBalance.setSelected(chap.isLoadBalancingEnabled());
			// The load-balancing box is locked when the server's volume list exists and has more
			// than one user. Example: 2 users disables it and clears enableLoadBalancing; 1 user
			// leaves it as loaded.
			if ((sysIdDataModel.getGlobal()!=null) &&
				(sysIdDataModel.getGlobal().getVolumeList(chap.getVolumeListId()) != null) &&
				 sysIdDataModel.getGlobal().getVolumeList(chap.getVolumeListId()).getListOfUsers(sysIdDataModel.getGlobal()).size() > 1) {
				enableLoadBalancing = false;
				JCheckBox_LoadBalance.setEnabled(false);
			}
			// bypass the document filter while loading the stored name
			LhnTextField.LhnDocumentFilter f = iqn_name_val.getLhnDocumentFilter();
			((AbstractDocument)iqn_name_val.getDocument()).setDocumentFilter(null);
			// The saved filter f is restored right after this call, so only the stored value skips
			// filtering and later typing is filtered again.
			iqn_name_val.setText(chap.getClient_IQNName().toString());
			((AbstractDocument)iqn_name_val.getDocument()).setDocumentFilter(f);
			chap_name_val.setText(chap.getClient_CHAPName().toString());
			targ_sec_name_val.setText(chap.getClient_Target_Secret().toString());
			init_sec_name_val.setText(chap.getClient_Initiator_Secret().toString());
			if( chap.is_iSCSI_Enabled()) {
				JCheckBox_iSCSI_Enabled.setSelected( true);
			} else {
				JCheckBox_iSCSI_Enabled.setSelected( false);			    
			}
			if( chap.is_chap_required()) {
				jRadioButton_chap_required.setSelected( true);
				jRadioButton_chap_not_required.setSelected( false);
			}
			else {
				jRadioButton_chap_required.setSelected( false);
				jRadioButton_chap_not_required.setSelected( true);
			}
		}
		enableControls();
	}
	/**
	 * Recomputes enabled states and the link text from the iSCSI box, the CHAP choice, the IET
	 * flag, enableLoadBalancing and whether the global object allows canDo65Stuff. It reads
	 * sysIdDataModel, so it depends on setValues having run.
	 */
	private void enableControls()
	{
		// With iSCSI on, load balancing is enabled only when canDo65Stuff holds and
		// enableLoadBalancing is still true; in that case the link shows rec_str_good, and
		// otherwise it shows rec_str_bad and is disabled.
		if (JCheckBox_iSCSI_Enabled.isSelected()) {
			if (sysIdDataModel.getGlobal()!=null &&
					sysIdDataModel.getGlobal().canDo65Stuff()) {
				JCheckBox_LoadBalance.setEnabled(enableLoadBalancing);
				JLabel_recommended.setEnabled(true);
				JLabel_recommended.setText(rec_str_good);
				label_warn1.setEnabled(true);
				label_warn2.setEnabled(true);
			} else {
				JCheckBox_LoadBalance.setEnabled(false);
				JLabel_recommended.setEnabled(false);
				JLabel_recommended.setText(rec_str_bad);
				label_warn1.setEnabled(false);
				label_warn2.setEnabled(false);				
			}
			jRadioButton_chap_required.setEnabled(true);
			jRadioButton_chap_not_required.setEnabled(true);
			if (!isIETServer) {
				iqn_name.setEnabled(true);
				iqn_name_val.setEnabled(true);
			} else {
				jTableUnassignedInitiators.setEnabled(true);
				// Delete is recomputed from the selection rather than simply enabled, so rows that
				// fail the manual test stay protected.
				btnDeleteInitiator.setEnabled(isManualIniatorIQNSelected());    	
				btnManualInitiator.setEnabled(true);
			}
			// The CHAP name and both secret fields follow the required radio button, so choosing
			// "not required" greys them out without clearing their values.
			if (jRadioButton_chap_required.isSelected()) {
				chap_name.setEnabled(true);
				chap_name_val.setEnabled(true);
				targ_sec_name.setEnabled(true);
				targ_sec_name_val.setEnabled(true);
				init_sec_name.setEnabled(true);
				init_sec_name_val.setEnabled(true);
			} else {
				chap_name.setEnabled(false);
				chap_name_val.setEnabled(false);
				targ_sec_name.setEnabled(false);
				targ_sec_name_val.setEnabled(false);
				init_sec_name.setEnabled(false);
				init_sec_name_val.setEnabled(false);
			}
		} else {
			JCheckBox_LoadBalance.setEnabled(false);
			if (sysIdDataModel.getGlobal()!=null &&
					sysIdDataModel.getGlobal().canDo65Stuff()) {
				JLabel_recommended.setEnabled(false);
				JLabel_recommended.setText(rec_str_good);
				label_warn1.setEnabled(false);
				label_warn2.setEnabled(false);				
			} else {
				JLabel_recommended.setEnabled(false);
				JLabel_recommended.setText(rec_str_bad);
				label_warn1.setEnabled(false);
				label_warn2.setEnabled(false);				
			}
			jRadioButton_chap_required.setEnabled(false);
			jRadioButton_chap_not_required.setEnabled(false);
			chap_name.setEnabled(false);
			chap_name_val.setEnabled(false);
			targ_sec_name.setEnabled(false);
			targ_sec_name_val.setEnabled(false);
			init_sec_name.setEnabled(false);
			init_sec_name_val.setEnabled(false);
			if (!isIETServer) {
				iqn_name.setEnabled(false);
				iqn_name_val.setEnabled(false);
			} else {
				jTableUnassignedInitiators.setEnabled(false);
				btnDeleteInitiator.setEnabled(false);    	
				btnManualInitiator.setEnabled(false);
			}
		}
		// Copies the label caption into the field's component name on every call.
		iqn_name_val.setName(iqn_name.getText());
	}

	/**
	 * Fired through the adapter class below. Toggling iSCSI re-evaluates every enabled state.
	 */
	void JCheckBox_iSCSI_Enabled_actionPerformed(ActionEvent e) {
		enableControls();
	}

	/**
	 * Both CHAP radio handlers just recompute enabled states so the credential fields follow the
	 * choice.
	 */
	void jRadioButton_chap_required_actionPerformed(ActionEvent e) {
		enableControls();
	}

	void jRadioButton_chap_not_required_actionPerformed(ActionEvent e) {
		enableControls();
	}
	
	/**
	 * Calls updateModel before determineIfComplete, so the completeness check sees the values the
	 * model has just taken from the panel.
	 */
	public void updateWizard()
	{
    	if( wizardListener != null)
    	{
    		wizardListener.updateModel();
    		wizardListener.determineIfComplete();
    	}
	}
	/**
	 * Lets the owner lock the iSCSI switch independently of enableControls, which never changes
	 * the switch's own enabled state.
	 */
	public void enableiSCSICheckbox(boolean enabled){
		JCheckBox_iSCSI_Enabled.setEnabled(enabled);
	}
	/**
	 * Calls updateWizard on every kind of document change, including removal, so clearing the
	 * field also refreshes the wizard.
	 */
	class UserDocumentListener implements DocumentListener
	{
		public void removeUpdate(DocumentEvent e)
		{
			updateWizard();
		}
		public void insertUpdate(DocumentEvent e)
		{
			updateWizard();
		}
		public void changedUpdate(DocumentEvent e)
		{
			updateWizard();
		}
	}

	/**
	 * Wizard-only listener on the load-balancing box that refreshes the wizard state on each
	 * click.
	 */
	class LoadBalancingListener implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{
			updateWizard();
		}
	}

	/**
	 * Forwards the "CHAP not required" click to the panel's handler, which calls enableControls.
	 */
	class user_iscsi_panel_jRadioButton_chap_not_required_actionAdapter implements java.awt.event.ActionListener {
	  user_iscsi_panel adaptee;

	  user_iscsi_panel_jRadioButton_chap_not_required_actionAdapter(user_iscsi_panel adaptee) {
	    this.adaptee = adaptee;
	  }
	  public void actionPerformed(ActionEvent e) {
	    adaptee.jRadioButton_chap_not_required_actionPerformed(e);
	  }
	}

	/**
	 * Forwards the "CHAP required" click to the panel's handler, which calls enableControls.
	 */
	class user_iscsi_panel_jRadioButton_chap_required_actionAdapter implements java.awt.event.ActionListener {
	  user_iscsi_panel adaptee;

	  user_iscsi_panel_jRadioButton_chap_required_actionAdapter(user_iscsi_panel adaptee) {
	    this.adaptee = adaptee;
	  }
	  public void actionPerformed(ActionEvent e) {
	    adaptee.jRadioButton_chap_required_actionPerformed(e);
	  }
	}

	/**
	 * Forwards iSCSI checkbox clicks to the panel's handler, which calls enableControls.
	 */
	class user_iscsi_panel_JCheckBox_iSCSI_Enabled_actionAdapter implements java.awt.event.ActionListener {
			user_iscsi_panel adaptee;

			user_iscsi_panel_JCheckBox_iSCSI_Enabled_actionAdapter(user_iscsi_panel adaptee) {
				this.adaptee = adaptee;
			}
			public void actionPerformed(ActionEvent e) {
				adaptee.JCheckBox_iSCSI_Enabled_actionPerformed(e);
			}
	}
}
