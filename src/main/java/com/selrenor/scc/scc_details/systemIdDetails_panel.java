/*
 * Builds the Swing details tab for one management group: a titled box of caption/value rows with a
 * best-practice table, then a node table, a cluster table and a menu bar, all in one outer
 * GridBagLayout. The constructor runs jbInit once to place components and attach listeners.
 * setAllValuesInThisPanel must then be called to fill everything from the group's
 * systemIdDataModel held by HydraDataModel; it calls shiftLayout and configureTableColumns to
 * rearrange rows and hide the auto-tier column by capability. Clicks on value labels and tables
 * lead to logins through the shared LogInToViewMGListener or dataBaseActions, and a module click
 * re-runs the refresh. For couplet groups, store backup states are combined into extra status text
 * appended to the group status.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.EditClusterPropertiesDialog;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.lhn_wizard.HyperLinkToolTipLabel;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectDoubleClick;
import com.selrenor.scc.scc_details.status.BestPracticeObjectStatusModel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectStatusPanel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectTableCellRenderer;
import com.selrenor.scc.scc_display.ClusterMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.ManagementGroupMenu;
import com.selrenor.scc.scc_display.NsmTCPIPMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class systemIdDetails_panel extends uniqueId_panel implements updatePanel_interface{
	/**
	 * Each LHN_Label_Highlight caption is paired with a value label whose name ends in _v; the
	 * value labels are HyperLinkToolTipLabel so they can show the log-in prompt as a link handled
	 * by logInToView.
	 */
	private LHN_Label_Highlight jLabel_SysId = new LHN_Label_Highlight();
	private JLabel jLabel_SysId_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_quorum = new LHN_Label_Highlight();
	private HyperLinkToolTipLabel jLabel_quorum_v = new HyperLinkToolTipLabel();
	private LHN_Label_Highlight jLabel_status = new LHN_Label_Highlight();
	private HyperLinkToolTipLabel jLabel_status_v = new HyperLinkToolTipLabel();
	private LHN_Label_Highlight jLabel_mngr_sync_bandwidth = new LHN_Label_Highlight();
	private HyperLinkToolTipLabel jLabel_mngr_sync_bandwidth_v = new HyperLinkToolTipLabel();
	private LHN_Label_Highlight lblSpecialManager = new LHN_Label_Highlight();
	private HyperLinkToolTipLabel lblSpecialManager_v = new HyperLinkToolTipLabel();
	private LHN_Label_Highlight lblLoggedInUser = new LHN_Label_Highlight();
	private LHN_Label_Highlight lblTargetWWNN = new LHN_Label_Highlight();
	private HyperLinkToolTipLabel lblTargetWWNN_v = new HyperLinkToolTipLabel();
	private LHN_Label_Highlight lblIsciIETIqn = new LHN_Label_Highlight();
	private HyperLinkToolTipLabel lblIsciIETIqn_v = new HyperLinkToolTipLabel();
	private HyperLinkToolTipLabel lblLoggedInUserValue = new HyperLinkToolTipLabel();
	
	/**
	 * The unmap link and its value label join groupPanel only when shiftLayout finds a Global
	 * passing canDo120Stuff; the link opens showT10UnmapExplanation.
	 */
	private HyperLink_JButton lblUnmap = new HyperLink_JButton();
	private JLabel lblUnmapValue = new ToolTipLabel();
	
	/**
	 * Holds the titled group box; shiftLayout removes and re-adds its lower rows on every refresh.
	 */
	private JPanel groupPanel;
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupDetailsTab);
	/**
	 * Kept as a field so shiftLayout can remove the best-practice scroll pane and re-add it at
	 * grid row 8.
	 */
	JScrollPane scroller;
	private JLabel lblNodes = new JLabel();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * Node table; setAllValuesInThisPanel fills every cell of a row with the same unique_Id_Base
	 * for one device serial.
	 */
	private NsmModuleTable jTable1M = new NsmModuleTable(true,null);

	private JLabel clustersLabel = new JLabel();
	private LHN_ScrollPane jScrollPane1C = new LHN_ScrollPane();
	/**
	 * Three headers; index 2 is the auto-tier column that autoTierColumn points at and
	 * configureTableColumns collapses.
	 */
	private String[] clusterColNames = {
			ApplicationMessages.getString("systemIdDetails_panel.clusterNameColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.clusterTypeColumn"),
			ApplicationMessages.getString("ClusterVolumes_Panel.autoTieringColumn"),
	};
	/**
	 * Cluster table; every cell of a row holds one unique_Id_Base and SystemClusterTableRenderer
	 * decides the shown text from the column index. Double-clicks go to ClusterDoubleClick.
	 */
	private LHN_Table jTable1C = new LHN_Table(clusterColNames,true, new ClusterDoubleClick());
	private ClusterMenu mnuCluster = new ClusterMenu(jTable1C,true);
	
	// Width remembered while the auto-tier column is collapsed; -1 when it is shown
	private TableColumn autoTierColumn = null;
	private int autoTierColumnWidth = -1;
	
	
	/**
	 * Row i of this table shows bpaNodes_[i]; checkLoggedInBestPractices indexes the array by
	 * selected row, so array and model are always replaced together through replaceNodes.
	 */
	private LHN_Table bestPracticesTable_;
	private BestPracticeObjectStatusModel bestPracticesTableModel_;
	private BestPracticeAnalyzerTreeNode[] bpaNodes_;
	private BestPracticeObjectStatusPanel bestPracticeLabel_ = new  BestPracticeObjectStatusPanel();
    
	/**
	 * One listener shared by seven value labels; setAllValuesInThisPanel resets its system id on
	 * each refresh.
	 */
	private LogInToViewMGListener logInToView;
	private static final long serialVersionUID = 5311383210965947181L;
	

    /**
     * Underlined, non-bold HTML prompt that the cluster renderer shows in columns 0 and 1 when no
     * Global is loaded.
     */
    private final String strLogInToView= UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", ApplicationMessages.getString("CommonText.LogInToView"));

	/**
	 * Passes the id string, systemID and serialNum of ubase to uniqueId_panel. Any exception from
	 * jbInit is displayed and logged instead of thrown, so the panel can be left partly built.
	 */
	public systemIdDetails_panel(unique_Id_Base ubase) {

		super(ubase.getIdString(), ubase.systemID,ubase.serialNum);
		try  {
			jbInit() ;
		} catch (Exception ex) {
  			SCC.DisplayAndWriteException(ex)  ;
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());  
		jLabel_SysId.setText(ApplicationMessages.getString("systemIdDetails_panel.nameLabelText"));
		jLabel_quorum.setText(ApplicationMessages.getString("systemIdDetails_panel.quorumLabelText"));
		jLabel_status.setText(ApplicationMessages.getString("systemIdDetails_panel.statusLabelText"));
		jLabel_mngr_sync_bandwidth.setText(ApplicationMessages.getString("systemIdDetails_panel.bandwidthLabelText"));
		lblSpecialManager.setText(ApplicationMessages.getString("systemIdDetails_panel.specialManagerLabelText"));
		lblLoggedInUser.setText(ApplicationMessages.getString("systemIdDetails_panel.loggedInUserLabelText"));
		lblTargetWWNN.setText(ApplicationMessages.getString("systemIdDetails_panel.targetWWNN"));
		lblIsciIETIqn.setText(ApplicationMessages.getString("systemIdDetails_panel.iscsiTargetName"));

		lblUnmap.setText(ApplicationMessages.getString("systemIdDetails_panel.unmapLabelText"));

		// A single LogInToViewMGListener instance serves all value labels that can show the log-in
		// prompt.
		logInToView = new LogInToViewMGListener(ubase.getIdString(), this) ;
		jLabel_status_v.addActionListener(logInToView);
		jLabel_quorum_v.addActionListener(logInToView);
		jLabel_mngr_sync_bandwidth_v.addActionListener(logInToView);
		lblSpecialManager_v.addActionListener(logInToView);
		lblLoggedInUserValue.addActionListener(logInToView);
		lblTargetWWNN_v.addActionListener(logInToView);
		lblIsciIETIqn_v.addActionListener(logInToView);
		
		// The panel itself is passed as the owner used to locate the dialog's window.
		lblUnmap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					showT10UnmapExplanation(systemIdDetails_panel.this);					
				}				
			});
		
		jLabel_status_v.setWrapText(true);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		// smod is null until the group's data is known; the icon then falls back to the
		// not-logged-in tree icon, as it does when not logged in.
		systemIdDataModel smod = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		jLabel_SysId_v.setIcon(smod != null && smod.isLoggedIn() ? IconNames.getIconNames().mgTreeNode : IconNames.getIconNames().notLoggedInMgTreeNode );

		groupPanel = new JPanel();
		TitledBorder titledBorder1 = new TitledBorder(ApplicationMessages.getString("systemIdDetails_panel.groupBorderHeader"));
		
		groupPanel.setLayout(new GridBagLayout());		
		groupPanel.setBorder(titledBorder1);
		
		// groupPanel rows put a caption in column 0 and end with a value whose gridwidth is
		// REMAINDER; the special-manager and quorum rows hold two pairs, splitting spare width .4
		// and .6 between the value columns 1 and 3.
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.gridheight = 1;
		groupPanel.add(jLabel_SysId, gridBagConstraints1);
		
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridheight = 1;
		groupPanel.add(jLabel_SysId_v, gridBagConstraints);
		
		GridBagConstraints gridBagConstraints_j = new GridBagConstraints();
		gridBagConstraints_j.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_j.insets = new Insets(5, 5, 5, 5);
		groupPanel.add(jLabel_status, gridBagConstraints_j);
		
		GridBagConstraints gridBagConstraints_k = new GridBagConstraints();
		gridBagConstraints_k.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_k.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_k.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_k.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_k.gridx = 1;
        gridBagConstraints_k.weightx = 1;
		gridBagConstraints_k.gridheight = 1;
 		groupPanel.add(jLabel_status_v, gridBagConstraints_k);
 		
 		GridBagConstraints gridBagConstraints_h = new GridBagConstraints();  
		gridBagConstraints_h.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_h.insets = new Insets(5, 5, 5, 5);
		groupPanel.add(lblIsciIETIqn, gridBagConstraints_h);
		
		GridBagConstraints gridBagConstraints_g = new GridBagConstraints();
		gridBagConstraints_g.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_g.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_g.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_g.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_g.gridx = 1;
        gridBagConstraints_g.weightx = 1;
		gridBagConstraints_g.gridheight = 1;
		groupPanel.add(lblIsciIETIqn_v, gridBagConstraints_g);
		 		
		
        GridBagConstraints gridBagConstraints_e = new GridBagConstraints();  
        gridBagConstraints_e.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_e.insets = new Insets(5, 5, 5, 5);
        groupPanel.add(lblTargetWWNN, gridBagConstraints_e);
        
        GridBagConstraints gridBagConstraints_d = new GridBagConstraints();
        gridBagConstraints_d.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_d.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_d.gridwidth = GridBagConstraints.REMAINDER;
        groupPanel.add(lblTargetWWNN_v, gridBagConstraints_d);        
		 		
		
		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();  
		gridBagConstraints_3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_3.insets = new Insets(5, 5, 5, 5);
		groupPanel.add(lblSpecialManager, gridBagConstraints_3);
		
		GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
		gridBagConstraints_4.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_4.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_4.gridx = 1;
        gridBagConstraints_4.weightx = .4;
		groupPanel.add(lblSpecialManager_v, gridBagConstraints_4);

		GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
		gridBagConstraints_7.anchor = GridBagConstraints.NORTHWEST;
		// A left inset of 25 separates the second caption of the row from the first pair's value.
		gridBagConstraints_7.insets = new Insets(5, 25, 5, 5);
		gridBagConstraints_7.gridx = 2;

		groupPanel.add(lblLoggedInUser, gridBagConstraints_7);

		GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
		gridBagConstraints_8.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_8.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_8.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_8.gridx = 3;
        gridBagConstraints_8.weightx = 0.6;
		gridBagConstraints_8.gridheight = 1;

		groupPanel.add(lblLoggedInUserValue, gridBagConstraints_8);
		
		GridBagConstraints gridBagConstraints_f = new GridBagConstraints();  
		gridBagConstraints_f.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_f.insets = new Insets(5, 5, 5, 5);
		groupPanel.add(jLabel_quorum, gridBagConstraints_f);
		
		GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
		gridBagConstraints_5.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_5.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_5.gridx = 1;
        gridBagConstraints_5.weightx = .4;

		groupPanel.add(jLabel_quorum_v, gridBagConstraints_5);
		
		GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
		gridBagConstraints_9.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_9.insets = new Insets(5, 25, 5, 5);
		gridBagConstraints_9.gridx = 2;

		groupPanel.add(jLabel_mngr_sync_bandwidth, gridBagConstraints_9);

		GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
		gridBagConstraints_10.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_10.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints_10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_10.gridx = 3;
        gridBagConstraints_10.weightx = .6;

		groupPanel.add(jLabel_mngr_sync_bandwidth_v, gridBagConstraints_10);

		// Starts with two best-practice nodes; setAllValuesInThisPanel switches to the frame-size
		// node alone when the Global passes canDo100Stuff.
		bpaNodes_ = new BestPracticeAnalyzerTreeNode[2];
		bpaNodes_[0] = new RunningManagersNode(ubase.systemID, null);
		bpaNodes_[1] = new MGEthernetFrameSizeNode(ubase.systemID, null);
		bestPracticesTableModel_ = new BestPracticeObjectStatusModel(bpaNodes_);
		BestPracticeObjectDoubleClick bpo = new BestPracticeObjectDoubleClick();
		// The double-click handler needs the table, but the table constructor needs the handler,
		// so the reference is set right after construction.
		bestPracticesTable_ = new LHN_Table(null, false, bpo, bestPracticesTableModel_);
		bpo.setTable(bestPracticesTable_);	    	
		// Without a header the table shows only rows, all drawn by the custom renderer in column
		// 0.
		bestPracticesTable_.setTableHeader(null);
		bestPracticesTable_.getColumnModel().getColumn(0).setCellRenderer(new BestPracticeObjectTableCellRenderer());
		// The first click of a double-click also reports a count of 1, so the login check runs
		// before the double-click action as well.
		bestPracticesTable_.addMouseListener(new MouseAdapter(){          

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1) {
					systemIdDetails_panel.this.checkLoggedInBestPractices();
				}	
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});
		
		scroller = new JScrollPane(bestPracticesTable_);
		// Height is fixed to two rows plus 2 pixels, and both minimum and preferred size are set
		// so the layout neither shrinks nor grows it.
		Dimension current = scroller.getPreferredSize();   
			current.height = bestPracticesTable_.getRequiredTableHeightForNumRows(2) + 2;
			scroller.setMinimumSize(current);
			scroller.setPreferredSize(current); 
			

			GridBagConstraints gridBagConstraints_b = new GridBagConstraints();
			gridBagConstraints_b.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints_b.insets = new Insets(7, 5, 0, 5);
			gridBagConstraints_b.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_b.gridx = 1;
			gridBagConstraints_b.gridwidth = GridBagConstraints.REMAINDER;
			// Initial placement only; shiftLayout removes the label and scroller and re-adds them
			// at rows 7 and 8 with explicit grid positions.
			groupPanel.add(bestPracticeLabel_, gridBagConstraints_b);  
	
			
			GridBagConstraints gbc_jScrollPane1 = new GridBagConstraints();
			gbc_jScrollPane1.anchor = GridBagConstraints.NORTHWEST;
			gbc_jScrollPane1.insets = new Insets(3, 5, 5, 4);
			gbc_jScrollPane1.weightx = 1;
			gbc_jScrollPane1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jScrollPane1.gridwidth = GridBagConstraints.REMAINDER;
			groupPanel.add(scroller, gbc_jScrollPane1);		
			
		// Outer grid: row 0 holds the group box and help button, row 1 the nodes label, rows 2 and
		// 3 the node table, row 4 the clusters label, rows 5 and 6 the cluster table, and row 9
		// the menu bar.
		GridBagConstraints gridBagConstraints_02 = new GridBagConstraints();
		gridBagConstraints_02.gridx = 0;
		gridBagConstraints_02.gridy = 0;
		gridBagConstraints_02.gridheight = 1;
		gridBagConstraints_02.gridwidth = 1;
		gridBagConstraints_02.weightx = 1;
		gridBagConstraints_02.weighty = 0;
		gridBagConstraints_02.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_02.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_02.insets = new Insets(5, 1, 0, 0);
		this.add(groupPanel, gridBagConstraints_02);
		
		GridBagConstraints gridBagConstraints_03 = new GridBagConstraints();
		gridBagConstraints_03.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints_03.gridx = 1;
		gridBagConstraints_03.ipadx = 0;
		gridBagConstraints_03.ipady = 0;
		gridBagConstraints_03.gridy = 0;
		gridBagConstraints_03.weightx = 0;
		gridBagConstraints_03.fill = GridBagConstraints.NONE;
		gridBagConstraints_03.insets = new Insets(5, 5, 5, 5);
		this.add(jButtonHelp, gridBagConstraints_03);

		lblNodes.setText(ApplicationMessages.getString("systemIdDetails_panel.nodesLabelText"));
		GridBagConstraints gridBagConstraints_n = new GridBagConstraints();
		gridBagConstraints_n.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_n.insets = new Insets(1, 3, 0, 3);
		gridBagConstraints_n.gridx = 0;
		gridBagConstraints_n.gridy = 1;
		gridBagConstraints_n.weightx = 1;
		gridBagConstraints_n.fill = GridBagConstraints.HORIZONTAL;
		this.add(lblNodes, gridBagConstraints_n);
		GridBagConstraints gridBagConstraints_0 = new GridBagConstraints();
		// weighty 1.0 against 0.3 for the cluster table gives the node table the larger share of
		// extra height.
		gridBagConstraints_0 = new GridBagConstraints(0, 2 , 1, 2, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 3, 3, 2), 0,0);
		this.add(jScrollPane1, gridBagConstraints_0);
		
		clustersLabel.setText(ApplicationMessages.getString("systemIdDetails_panel.clustersLabelText"));
		GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
		gridBagConstraints_15.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_15.insets = new Insets(0, 3, 0, 3);
		gridBagConstraints_15.gridx = 0;
		gridBagConstraints_15.gridy = 4;
		gridBagConstraints_15.weightx = 1;
		gridBagConstraints_15.fill = GridBagConstraints.HORIZONTAL;
		this.add(clustersLabel, gridBagConstraints_15);		

		GridBagConstraints gridBagConstraints_14= new GridBagConstraints();
		gridBagConstraints_14 = new GridBagConstraints(0, 5 , 1, 2, 1.0, .3,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 3, 0, 2), 0,0);
		this.add(jScrollPane1C, gridBagConstraints_14);
		
		jScrollPane1.getViewport().add(jTable1M, null);
		jScrollPane1.setMinimumSize(new Dimension(200, 50));
		jScrollPane1C.getViewport().add(jTable1C, null);
		jScrollPane1C.setMinimumSize(new Dimension(200, 50));
		
		jTable1C.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		// One renderer per column; each reads the column index itself.
		for (int i= 0; i< jTable1C.getColumnCount() ; i++) {
			jTable1C.getColumnModel().getColumn(i).setCellRenderer(new SystemClusterTableRenderer()); 
		}
		// Captured after the model's columns exist; configureTableColumns works only through this
		// reference.
		autoTierColumn = jTable1C.getColumnModel().getColumn(2);
		
		NsmTCPIPMenu cMenu = new NsmTCPIPMenu();
		jTable1M.setBaseMenu(cMenu);
		jTable1C.setBaseMenu(mnuCluster);
		// Places the menu bar at gridx 0, gridy 9, spanning two columns below both tables.
		doMenu(ubase, this, 0, 9, 2);
		
		// Runs on every click, including each click of a double-click.
		jTable1M.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkLoggedInForModules();
			}
		});
		
		
		// Popup-trigger detection on press is platform dependent; where the popup fires on
		// release, a right-button press still runs the check.
		jTable1C.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!e.isPopupTrigger()) {
					checkLoggedIn();
				}
			}
		});
		
		// Re-fits node columns to the viewport's width on each resize of the scroll pane.
		jScrollPane1.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				jTable1M.adjustColumnsToViewport(jScrollPane1.getViewportBorderBounds().width);
			}
		});
 

	    // Minimum heights are three rows plus one row's height for the header for nodes, and two
	    // rows plus that header allowance for clusters, both measured with the node table. If it
	    // reports 20 for one row, 60 for three and 40 for two, the minimums become 80 and 60.
	    int addForHdr = jTable1M.getRequiredTableHeightForNumRows(1);
		int newrows = jTable1M.getRequiredTableHeightForNumRows(3) + addForHdr;
		Dimension hminSize = jScrollPane1.getMinimumSize();
		hminSize.height = newrows;
		jScrollPane1.setMinimumSize(hminSize);
		newrows = jTable1M.getRequiredTableHeightForNumRows(2) + addForHdr;

		hminSize = jScrollPane1C.getMinimumSize();
		hminSize.height = newrows;
		jScrollPane1C.setMinimumSize(hminSize);
	}	

	/**
	 * Wraps a ManagementGroupMenu in a JMenuBarFontIncrease and adds it to thisPanel at the given
	 * cell with weightx 1 and horizontal fill.
	 */
	private void doMenu( unique_Id_Base caller, JPanel thisPanel, int x, int y, int w){
		
		JMenuBar smtcpipmenu_bar = new JMenuBarFontIncrease();
		ManagementGroupMenu smTCPIP = new ManagementGroupMenu();
		smtcpipmenu_bar.add(smTCPIP);
		GridBagConstraints gridBagConstraints_80 = new GridBagConstraints();
		gridBagConstraints_80.gridx = x;
		gridBagConstraints_80.gridy = y;
		gridBagConstraints_80.gridheight = 1;
		gridBagConstraints_80.gridwidth = w;
		gridBagConstraints_80.weightx = 1;
		gridBagConstraints_80.weighty = 0;
		gridBagConstraints_80.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_80.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints_80.insets = new Insets(5, 3, 2, 5);
		thisPanel.add(smtcpipmenu_bar, gridBagConstraints_80);
		
	}
	
	
	/**
	 * Returns at once when nothing is selected and acts only on clickable columns. The cell's
	 * unique_Id_Base gives the system id to log in to and the serial of the device, whose storage
	 * panel is asked for its RAID type when the device is known; the whole panel is then
	 * refreshed.
	 */
	private void checkLoggedInForModules(){	
		if (jTable1M.getSelectedRows().length == 0) {
			return;
		}
		int col = jTable1M.getSelectedColumn();			
		
		
		if (jTable1M.isClickableColumn(col)) {
			int row = jTable1M.getSelectedRow();
			DefaultTableModel mod = (DefaultTableModel) jTable1M.getModel();
			unique_Id_Base objSel = (unique_Id_Base) mod.getValueAt(row, col);
			String csn = objSel.serialNum;
			String sysId = objSel.systemID;	
				// The login result is not checked; the device lookup and refresh run either way.
				dataBaseActions.getdataBaseActions().loginToSystem(sysId, this);
				CNUSDevice rsm = HydraDataModel.getOurDataModel().GetDeviceBySN(csn);
				if (rsm != null) {
					rsm.getHDR_StoragePanel(this).getRaidType();
				}
			setAllValuesInThisPanel();
		}	
	}
 	/**
 	 * Reports true when there is nothing to log in to. The system id comes from row 0, column 0,
 	 * which is filled with the group id even for the placeholder row. It returns false when the
 	 * group has no model or the login fails, and repaints after a login so the renderer replaces
 	 * the prompt.
 	 */
 	private boolean checkLoggedIn() {
		if (jTable1C.getRowCount() <= 0) {
			return true;
		}		
		unique_Id_Base mbf = (unique_Id_Base) ((DefaultTableModel) jTable1C.getModel()).getValueAt(0, 0);
		String systemID = mbf.systemID;
		systemIdDataModel smodel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (smodel != null) {
			if (!smodel.isLoggedIn()) {
				if (!dataBaseActions.getdataBaseActions().loginToSystem(systemID, this)) {
					return false;
				}
				jTable1C.repaint(); 
			}
			
			
		} else {
			return false;
		}
		return true;
	}
 	
	/**
	 * Builds the renderer component for the first selected row to read its text; empty text means
	 * there is nothing to act on. Otherwise it performs the same login as checkLoggedIn, taking
	 * the system id from the cluster table's first row.
	 */
	private boolean checkLoggedInBestPractices() {
		if (bestPracticesTable_.getRowCount() <= 0) {
			return true;
		}
		int[]x = bestPracticesTable_.getSelectedRows();
		if (x.length == 0) {
			return true;
		}
		// Indexes bpaNodes_ by table row, which requires the array length to match the model's row
		// count.
		JLabel tlabel = (JLabel) bestPracticesTable_.getCellRenderer(x[0], 0).getTableCellRendererComponent(bestPracticesTable_, bpaNodes_[x[0]], true, true, x[0], 0);
		if (tlabel.getText().equals("")) {
			return true;
		}
		
		if (jTable1C.getRowCount() <= 0) {
			return true;
		}
		unique_Id_Base mbf = (unique_Id_Base) ((DefaultTableModel) jTable1C.getModel()).getValueAt(0, 0);
		String systemID = mbf.systemID;
		systemIdDataModel smodel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (smodel != null) {			
			if (!smodel.isLoggedIn()) {
				if (!dataBaseActions.getdataBaseActions().loginToSystem(systemID, this)) {
					return false;
				}
				bestPracticesTable_.repaint(); 
			}
			

		} else {
			return false;
		}
		return true;
	}
	
	// Collapses the auto-tier column when the group does not support it, restoring it otherwise
	private void configureTableColumns(Global g) {
		// Capable and collapsed with 80 saved: max width is reopened, preferred width set back to
		// 80, minimum set to 15, and the marker cleared to -1. Not capable: the width is saved
		// only while the marker is -1, so collapsing an already collapsed column does not
		// overwrite it.
		if (g != null && g.canDo110Stuff()) {
			if (this.autoTierColumnWidth > -1) {
				// Max width is restored before the preferred width, because Swing clamps the
				// preferred width to the current maximum, which is still 0 here.
				autoTierColumn.setMaxWidth(Integer.MAX_VALUE);
				autoTierColumn.setPreferredWidth(autoTierColumnWidth);
				autoTierColumn.setMinWidth(15);
				autoTierColumnWidth = -1;
				jTable1C.revalidate();
			}
		} else {
			if (autoTierColumnWidth == -1) {
				// Read before the max width is set to 0, since that call also pulls the preferred
				// width down to 0.
				autoTierColumnWidth = autoTierColumn.getPreferredWidth();
			}
			autoTierColumn.setMinWidth(0);
			autoTierColumn.setMaxWidth(0);
			jTable1C.revalidate();
		}
	}
	

	/**
	 * Removes the four lower components of the group box, then re-adds them at fixed rows: unmap
	 * at row 6 only for groups passing canDo120Stuff, the best-practice label at row 7 and its
	 * table at row 8, each spanning four columns. iSCSI rows show only with IET enabled, and the
	 * WWNN rows also need fibre channel.
	 */
	private void shiftLayout(systemIdDataModel smod) {	
		groupPanel.remove(lblUnmap);
		groupPanel.remove(lblUnmapValue);
		groupPanel.remove(this.bestPracticeLabel_);
		groupPanel.remove(scroller);
		// A null model or null Global takes the else branch, which hides the iSCSI and WWNN rows
		// and leaves out the unmap row.
		if (smod != null && smod.getGlobal() != null && smod.getGlobal().canDo120Stuff()) {
			if (smod.isIETEnabled()) {
				lblIsciIETIqn.setVisible(true);
				lblIsciIETIqn_v.setVisible(true);
				lblTargetWWNN.setVisible(smod.canDoFibreChannel());
				lblTargetWWNN_v.setVisible(smod.canDoFibreChannel());
			} else {
				lblIsciIETIqn.setVisible(false);  
				lblIsciIETIqn_v.setVisible(false);   
				lblTargetWWNN.setVisible(false);            
				lblTargetWWNN_v.setVisible(false);                    
			}
			GridBagConstraints gi = new GridBagConstraints();  
			gi = new GridBagConstraints(0, 6, 1, 1, 0.0,  0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,0);
			this.groupPanel.add(lblUnmap, gi); 
			gi = new GridBagConstraints(1, 6, 1, 1, 0.0,  0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,0);
			this.groupPanel.add(lblUnmapValue, gi); 
			gi = new GridBagConstraints(0, 7, 4, 1, 0.0,  0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0,0);
			this.groupPanel.add(bestPracticeLabel_, gi); 					
			gi = new GridBagConstraints(0, 8, 4, 1, 1.0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 4), 0,0);				
			this.groupPanel.add(scroller, gi);
		} else {
			lblIsciIETIqn.setVisible(false);  
			lblIsciIETIqn_v.setVisible(false);   
			lblTargetWWNN.setVisible(false);            
			lblTargetWWNN_v.setVisible(false);                  
			GridBagConstraints gi = new GridBagConstraints(0, 7, 4, 1, 0.0,  0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0,0);
			this.groupPanel.add(bestPracticeLabel_, gi); 
			gi = new GridBagConstraints(0, 8, 4, 1, 1.0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 4), 0,0);
			this.groupPanel.add(scroller, gi);
		}
	}
	/**
	 * Refreshes the whole panel in this order: layout and status text, quorum, node count, sync
	 * bandwidth, special manager, logged-in user, iSCSI values, per-store queries, node table,
	 * cluster table and best practices. Data the model lacks is shown as the log-in prompt passed
	 * with a true flag.
	 */
	public void setAllValuesInThisPanel() {
		logInToView.setSystemID(ubase.getIdString());
		// Used both as placeholder text and as a marker looked for inside the status string.
		String sCheckLimit= ApplicationMessages.getString("CommonText.LogInToView");
		jLabel_SysId_v.setText(ubase.getIdString());
		// The group's alarm status is later combined with the status-text severity to set the tab
		// status.
		ItemStatus mgstat = ItemStatus.getItemStatus(new AlarmDataModel.ManagementGroupAlarmItem(ubase.getIdString()), ubase.getIdString());
		ItemStatus worstStatus = null;
		systemIdDataModel smod = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		if (smod != null) {
			shiftLayout(smod);
			
			if (smod.getGlobal() != null ) {
				// Left unchanged when the Global is null; the unmap row is then absent anyway.
				lblUnmapValue.setText(smod.getGlobal().isUnmapEnabled() ? 
											ApplicationMessages.getString("systemIdDetails_panel.unmapEnabled"):
												ApplicationMessages.getString("systemIdDetails_panel.unmapNotEnabled")); 
			}
			
			jLabel_SysId_v.setIcon(smod != null && smod.isLoggedIn() ? IconNames.getIconNames().mgTreeNode : IconNames.getIconNames().notLoggedInMgTreeNode );
			StringAndColor statusSAC = smod.buildStatusString();
			String sCouplet_status_joiner = ApplicationMessages.getStringForFormat("Couplet.statusSeparatorFormat");
			StringAndColor coupletSAC = null;
			// Couplet groups get extra status text per CoupletStores: one primary/backup pair for
			// active-passive couplets (node A), two pairs (A and B) otherwise. Up to three passes
			// over the pairs decide which message, if any, is appended.
			if (smod != null && smod.getGlobal() != null && smod.getGlobal().isCoupletMG()) {
				ArrayList<CoupletStores> coupletStoreList = smod.getGlobal().getCoupletStores();
				coupletSAC = new StringAndColor("" );
				for (int i = 0; i < coupletStoreList.size(); i++) {
					CoupletStores cs = coupletStoreList.get(i);
					if (cs != null) {
						int maxLoop = cs.isActivePassive() ? 1 : 2;
						Store[] nodePrimaryStore = new Store[maxLoop];   
						Store[] nodeBackupStore = new Store[maxLoop];   
						for (int k = 0; k < maxLoop; k++) {
							if (k == 0) {
								nodePrimaryStore[k]  = cs.getNodeAPrimary();
								nodeBackupStore[k]   = cs.getNodeABackup();
							} else {
								nodePrimaryStore[k]   = cs.getNodeBPrimary();
								nodeBackupStore[k]    = cs.getNodeBBackup();
							}
						}
												
						// The couplet is named from node A's serial number.
						String coupletName = CoupletUtilities.getCoupletName(cs.getNodeASerialNum(), ubase.getIdString(), false);
						boolean isDataServedByNodeA = true;
						boolean isDataServedByNodeB = true;
						Global currentGlobal = smod.getGlobal();	
						// First pass: primary/backup pairs in their normal serving states
						for (int k = 0; k < maxLoop; k++) { 
							if (nodePrimaryStore[k] != null && nodeBackupStore[k] != null) {
								if (nodePrimaryStore[k].getBackupState() == 3 &&
										nodeBackupStore[k].getBackupState() == 2) {
									
									if (nodePrimaryStore[k].getCondiction(currentGlobal) == 3) {
										if (!(nodeBackupStore[k] != null && nodeBackupStore[k].isUp() &&
												nodeBackupStore[k].getCondiction(currentGlobal) == 0 &&
												nodeBackupStore[k].isInStandby() )) {
													if (!(nodeBackupStore[k] != null && nodeBackupStore[k].isUp() &&
															nodeBackupStore[k].isUp() &&
															nodeBackupStore[k].isInStandby() )) {
																isDataServedByNodeA = false;
																isDataServedByNodeB = false;
																coupletSAC.combine(new StringAndColor(ApplicationMessages.getFormattedString("systemIdDetails_panel.statusDataServingBackupDegraded", new Object[] { coupletName}), ItemStatus.Warning), sCouplet_status_joiner);
																break;
															}
												}
									} else if (!( nodePrimaryStore[k].isUp() &&
											nodePrimaryStore[k].getCondiction(currentGlobal) == 3) &&
											nodeBackupStore[k].isUp()  &&
											nodeBackupStore[k].getCondiction(currentGlobal) == 0 &&
											nodeBackupStore[k].isInStandby() ) {

												isDataServedByNodeA = false;
												isDataServedByNodeB = false;
												coupletSAC.combine(new StringAndColor(ApplicationMessages.getFormattedString("systemIdDetails_panel.statusDataServingPendingFailover", new Object[] { coupletName}), ItemStatus.Warning), sCouplet_status_joiner);
												break;
									}
								}
							} else {
								// A pair missing either store clears both flags without a message,
								// which forces the later passes.
								isDataServedByNodeA = false;
								isDataServedByNodeB = false;
							}
						}
						// Second pass: failed-over pairs; a third pass reports the couplet as down
						if (!isDataServedByNodeA || !isDataServedByNodeB ) {
							boolean done = true;
							for (int k = 0; k < maxLoop; k++) {
								if (nodePrimaryStore[k] != null && nodeBackupStore[k] != null) {
									if (nodePrimaryStore[k].getBackupState() == 4 &&
											nodeBackupStore[k].getBackupState() == 1) {
										if (nodeBackupStore[k].getCondiction(currentGlobal) == 3) {
											coupletSAC.combine(new StringAndColor(ApplicationMessages.getFormattedString("systemIdDetails_panel.statusFailedover", new Object[] { coupletName}), ItemStatus.Warning), sCouplet_status_joiner);
											break;
										} else if (!(nodePrimaryStore[k].isUp() &&
												nodePrimaryStore[k].getCondiction(currentGlobal) == 3) &&
												nodeBackupStore[k].isUp()  &&
												nodeBackupStore[k].getCondiction(currentGlobal) == 0 &&
												nodeBackupStore[k].isInStandby() ) { 											
											coupletSAC.combine(new StringAndColor(ApplicationMessages.getFormattedString("systemIdDetails_panel.statusDataServingPendingFailover", new Object[] { coupletName}), ItemStatus.Warning), sCouplet_status_joiner);
											done = false;
											break;
										}
									} else {
										done = false;
									}
								}               
							}
							// Third pass: a pair whose primary is not up with condition 3 and
							// whose backup is not both up and in standby adds the down error.
							// Example: an active-passive pair in states 3/2, primary up with
							// condition 3 and backup down, gets the degraded-backup warning, fails
							// the 4/1 test so done becomes false, and then gets no down error
							// because the primary is up with condition 3.
							if (!done) { 
								for (int k = 0; k < maxLoop; k++) {
									if (nodePrimaryStore[k] != null && nodeBackupStore[k] != null) {
										if  (!(nodePrimaryStore[k].isUp() &&
												nodePrimaryStore[k].getCondiction(currentGlobal) == 3) &&
												!(nodeBackupStore[k] != null && nodeBackupStore[k].isUp() &&
														nodeBackupStore[k].isUp() &&
														nodeBackupStore[k].isInStandby() )) { 							
															coupletSAC.combine(new StringAndColor(ApplicationMessages.getFormattedString("systemIdDetails_panel.statusDown", new Object[] { coupletName}), ItemStatus.Error), sCouplet_status_joiner);
															break;
											}						
									}      
								}
							}
						}
					}
				}
			}
			// coupletSAC is non-null only for couplet groups, and its text is appended with the
			// separator format.
			if (coupletSAC != null) {
				statusSAC.combine(coupletSAC, sCouplet_status_joiner);
			}
			worstStatus = statusSAC.getStatus();

			if (statusSAC.getStr() != null && statusSAC.getStr().trim().length() > 0) {
				// A status containing the log-in prompt anywhere is replaced entirely by the
				// prompt as a link; other text is set only when it differs from the current text,
				// and blank text becomes not applicable.
				if (statusSAC.getStr().indexOf(sCheckLimit) != -1) {
					jLabel_status_v.setText(sCheckLimit, true);
				} else {				
					if (!jLabel_status_v.getText().equals(statusSAC.getStr())) {
						jLabel_status_v.setText(statusSAC.getStr(), false); 
					}
				}	
			} else {
				jLabel_status_v.setText(ApplicationMessages.getString("CommonText.notApplicable"), false);
			}
		} else {
			// Without a model the layout drops the unmap row and every status field shows the
			// prompt.
			shiftLayout(null);
			jLabel_SysId_v.setIcon(IconNames.getIconNames().notLoggedInMgTreeNode );   
			jLabel_status_v.setText(sCheckLimit,true);
		}
		// worstStatus stays null when there is no model, so the alarm status alone then decides
		// the tab status.
		setTabStatus(ItemStatus.getHighestSeverity(mgstat, worstStatus));
		
		if (smod != null && smod.getStatus() != null && smod.getGlobal() != null) {
			// The quorum needs both the status object and the Global.
			jLabel_quorum_v.setText(smod.getStatus().getQuorumNumber(smod.getGlobal()) + "", false);
		} else {
			jLabel_quorum_v.setText(sCheckLimit,true);
		}
		
		
		lblNodes.setText(ApplicationMessages.getFormattedString("systemIdDetails_panel.nodesLabelWithNumberText", new Object[] {HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.getIdString()).size()}));
		
		if (smod != null && smod.getGlobal() != null) {
			long mBpSync = smod.getGlobal().getManagerSyncBandwidth();
			// Bandwidths above 327680 Kb converted to bytes show the maximum-bitrate text; smaller
			// values are converted with fromBytesToLargestUnits using UNITS.MB and formatted into
			// the bitrate message.
			LengthUnitCombo mybytes = new LengthUnitCombo(327680L ,UnitConversion.UNITS.Kb);
			if (mBpSync > (long) new UnitConversion().fromLargestUnitsToBytes(mybytes)) {
				jLabel_mngr_sync_bandwidth_v.setText(ApplicationMessages.getString("systemIdDetails_panel.maxBitrate"), false);
			} else {		
				LengthUnitCombo syncbytes = new UnitConversion().fromBytesToLargestUnits(mBpSync, UnitConversion.UNITS.MB);
				String formattedString = ApplicationMessages.getFormattedString("systemIdDetails_panel.bitrate", new Object[] {syncbytes});
				jLabel_mngr_sync_bandwidth_v.setText(formattedString, false);
			}

			clustersLabel.setText(ApplicationMessages.getFormattedString("systemIdDetails_panel.clustersLabelWithNumberText", new Object[] {smod.getGlobal().getClusters().length}));
		} else {
			jLabel_mngr_sync_bandwidth_v.setText(sCheckLimit,true );
			clustersLabel.setText(ApplicationMessages.getString("systemIdDetails_panel.clustersLabelText"));
		}
		
		if (smod != null && smod.getGlobal() != null) {
			// A virtual manager takes precedence over a failover manager when both exist.
			if (smod.getGlobal().getVirtualManager() == null && smod.getGlobal().getFailoverManager() == null) {
				lblSpecialManager_v.setText(ApplicationMessages.getString("systemIdDetails_panel.noSpecialManagerText"), false);
			} else if (smod.getGlobal().getVirtualManager() != null) {
				lblSpecialManager_v.setText(ApplicationMessages.getString("systemIdDetails_panel.virtualManagerText"), false);
			} else if (smod.getGlobal().getFailoverManager() != null) {
				lblSpecialManager_v.setText(ApplicationMessages.getString("systemIdDetails_panel.failoverManagerText"), false);
			} else {
				lblSpecialManager_v.setHyperlinkActivity(false);
			}
		} else {
			lblSpecialManager_v.setText(sCheckLimit, true); 
		}
		
		if (smod != null && smod.getGlobal() != null) {				
			// With no user name the previous text is kept and only hyperlink activity is switched
			// off.
			if (smod.getLoggedInUserName() != null) {
				lblLoggedInUserValue.setText(smod.getLoggedInUserName(), false);
			} else  {
				lblLoggedInUserValue.setHyperlinkActivity(false);
			}	
		} else {		
			
			lblLoggedInUserValue.setText(sCheckLimit,true);
		}
		
		// Values are written only with IET enabled; whether they are seen depends on the
		// visibility set by shiftLayout.
		if (smod != null && smod.getGlobal() != null && smod.isIETEnabled()) {				
			lblIsciIETIqn_v.setText(smod.getGlobal().getIETIscsiIqn());
			lblIsciIETIqn_v.setHyperlinkActivity(false);
			if (smod.canDoFibreChannel()) {
				lblTargetWWNN_v.setText(smod.getGlobal().getTargetWWNN().toString());			
				lblTargetWWNN_v.setHyperlinkActivity(false);			
			}
		} 

		// For each store whose serial matches a known device, queries raw space and the storage
		// panel's RAID type, with this panel passed to both calls.
		if (smod != null && smod.getGlobal() != null) {
			Store[] lhndevices = smod.getGlobal().getStores();
			if (lhndevices != null) {
				for (Store st : lhndevices) {
					String lhnserial = st.getNsmSN().toString();
					CNUSDevice rsm = HydraDataModel.getOurDataModel().GetDeviceBySN(lhnserial);
					if (rsm != null) {
						SpaceAndTierUtilities.getRawSpace(this, rsm);
						rsm.getHDR_StoragePanel(this).getRaidType();
					}
				}
			}
		} 
		// Selection is captured before the rows are cleared and restored after refilling, so a
		// refresh keeps the user's row choice.
		RememberListSelection rows = new RememberListSelection(jTable1M);
		boolean showHideColumns = true;
		// Couplet groups pass false, hiding the table's hideable columns; others show them.
		if (smod != null && smod.getGlobal() != null && smod.getGlobal().isCoupletMG()) {
			showHideColumns = false;		
		}		
		jTable1M.changeHideableColumnsVisibility(showHideColumns, new ArrayList<Integer>(Arrays.asList(NsmModuleTable.hideableColumns)));

		
		
		((DefaultTableModel) jTable1M.getModel()).setRowCount(0);
		ArrayList<String> devices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.getIdString());
		// One row per device serial, built from 19 references to the same unique_Id_Base.
		for (int j = 0 ; j < devices.size(); j++) {	
			unique_Id_Base uidCopy = new unique_Id_Base("", ubase.getIdString(), devices.get(j));
			// The same device entry fills every column of the row
			unique_Id_Base[] fillArray = new unique_Id_Base[] {uidCopy,  
					uidCopy, 
					uidCopy, 
					uidCopy,
					uidCopy, 
					uidCopy, 
					uidCopy, 
					uidCopy, 
					uidCopy,  
					uidCopy, 
					uidCopy, 
					uidCopy,
					uidCopy, 
					uidCopy, 
					uidCopy,
					uidCopy, 
					uidCopy,
					uidCopy,
					uidCopy,}; 
			((DefaultTableModel) jTable1M.getModel()).addRow(fillArray);
		}
		rows.reselectRows(jTable1M);
		
		RememberListSelection crows = new RememberListSelection(jTable1C);		
			
		systemIdDataModel msysDataMod = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		Global gmJ = null;
		if (msysDataMod != null) {
			gmJ = msysDataMod.getGlobal();
		}
		// Runs before the cluster rows are rebuilt; a null Global collapses the auto-tier column.
		configureTableColumns(gmJ);
		((DefaultTableModel)jTable1C.getModel()).setRowCount(0);
		// With a Global there is one row per cluster, keyed by the cluster id, and the earlier
		// selection is restored. Otherwise one placeholder row carries the group id, which the
		// renderer shows as the log-in link in columns 0 and 1 and as not applicable in column 2.
		if (msysDataMod != null && msysDataMod.getGlobal() != null) {
			Global gm = msysDataMod.getGlobal();
	
			Cluster[] clusterList = gm.getClusters();
			
			for (int j = 0; j < clusterList.length; j++) {
				unique_Id_Base uidCopy = new unique_Id_Base();
				uidCopy.setId(clusterList[j].getId().getIdAsString());
				uidCopy.systemID = ubase.getIdString();
				int columns = ((DefaultTableModel)jTable1C.getModel()).getColumnCount();
				Object[] row = new Object[columns];
				for (int i = 0; i < columns ; i++) {
					row[i] = uidCopy;
				}
				((DefaultTableModel)jTable1C.getModel()).addRow(row);
			}

			crows.reselectRows(jTable1C);
		} else {
			unique_Id_Base uidCopy = new unique_Id_Base();
			uidCopy.systemID = ubase.getIdString();
			uidCopy.setId(ubase.getIdString());
			int columns = ((DefaultTableModel)jTable1C.getModel()).getColumnCount();
			Object[] row = new Object[columns];
			for (int i = 0; i < columns ; i++) {
				row[i] = uidCopy;
			}
			((DefaultTableModel)jTable1C.getModel()).addRow(row);
		}
		// Nodes are rebuilt only with full data: the frame-size node alone when canDo100Stuff
		// holds, otherwise running managers plus frame size. Without data the previous array is
		// kept.
		if (smod != null && smod.getStatus() != null && smod.getGlobal() != null) {							
			if (smod.getGlobal().canDo100Stuff()) {
				bpaNodes_ = new BestPracticeAnalyzerTreeNode[1];
				bpaNodes_[0] = new MGEthernetFrameSizeNode(ubase.systemID, null);
				bestPracticesTableModel_.replaceNodes(bpaNodes_);
			} else {
				bpaNodes_ =  new BestPracticeAnalyzerTreeNode[2];
				bpaNodes_[0] = new RunningManagersNode(ubase.systemID, null);
				bpaNodes_[1] = new MGEthernetFrameSizeNode(ubase.systemID, null);
				bestPracticesTableModel_.replaceNodes(bpaNodes_);
			}
		}
		
		// Every node is pointed at the current group id before values are recomputed.
		for (int i = 0; i < bpaNodes_.length; i++) {
			bpaNodes_[i].setSystemID(ubase.getIdString());
		}
		bestPracticesTableModel_.updateValues(bpaNodes_);
		
		// The status label is told whether full data was available.
		if (smod != null && smod.getStatus() != null && smod.getGlobal() != null) {	
			bestPracticeLabel_.updateStatus(bpaNodes_, true);
		} else {
			bestPracticeLabel_.updateStatus(bpaNodes_, false);
		}

	}

	/**
	 * Builds a bulleted message and a label with an icon for the bottom paragraph, both through
	 * GUI_ErrorDialog helpers, then shows them in a modal information dialog with a single Close
	 * button, owned by the window that contains comp.
	 */
	public static void showT10UnmapExplanation(Component comp) {
		String message1= new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("systemIdDetails_panel.unmapExplanationTopParagraph"), Arrays.asList(new String[]{ApplicationMessages.getString("systemIdDetails_panel.unmapExplanationBullet0"), ApplicationMessages.getString("systemIdDetails_panel.unmapExplanationBullet1"), ApplicationMessages.getString("systemIdDetails_panel.unmapExplanationBullet2")}), UserLocaleMessageFormat.format("{0}<br>&nbsp;", ApplicationMessages.getString("systemIdDetails_panel.unmapExplanationMiddleParagraph")), false, 150, false, GUI_ErrorDialog.HardBreakType.Html);
		JLabel lab = new JLabel();
		lab.setIcon(IconNames.getIconNames().minor15Icon);
		lab.setVerticalTextPosition(SwingConstants.TOP);
		lab.setText(new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getString("systemIdDetails_panel.unmapExplanationBottomParagraph"), 150, false));
		String [] options = {ApplicationMessages.getString("CommonText.Close")};
		JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(comp), new Object[]{message1, lab}, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	}
	/**
	 * Needs exactly one selected row, otherwise shows a warning. It finds the cluster from column
	 * 0's id in the group's Global and opens EditClusterPropertiesDialog; nothing happens when the
	 * model, Global or cluster is missing.
	 */
	private class ClusterDoubleClick implements LHN_Table_DoubleClickInterface {
		public void doDoubleAction() {
			int[] selRows = jTable1C.getSelectedRows();
			if (selRows == null || selRows.length != 1) {
				new GUI_ErrorDialog().ShowErrorDlg(systemIdDetails_panel.this, ApplicationMessages.getString("ClusterDoubleClick.selectOneClusterError"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			unique_Id_Base clusterUB = (unique_Id_Base) jTable1C.getValueAt(selRows[0], 0);
			systemIdDataModel systemIdDM = HydraDataModel.getOurDataModel().getSystemIdModel(clusterUB.systemID);
			if (systemIdDM != null && systemIdDM.getGlobal() != null) {
			Cluster cluster = systemIdDM.getGlobal().getCluster(clusterUB.getId());
			if (cluster != null) {
				// The cast requires the master component's window to be a Frame.
				Frame parentFrame = (Frame) (new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent()));
				EditClusterPropertiesDialog dialog = new EditClusterPropertiesDialog(parentFrame, systemIdDM, cluster);
				dialog.setPosition();
			}
			}
		}
	}

	/**
	 * Chooses each cell's text by column, starting from not applicable: column 0 shows the cluster
	 * name and icon, column 1 shows multi-site or standard, and column 2 shows the auto-tiering
	 * state. Without a Global, columns 0 and 1 show the prompt in the table's hyperlink colour,
	 * and column 2 stays not applicable.
	 */
	private class SystemClusterTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 510736338088837865L;
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel ret = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value == null) {
				return ret;  
			}
			// Starts each cell in black; cells without data switch to the hyperlink colour below.
			this.setForeground(Color.BLACK);
			String nameStr = ApplicationMessages.getString("CommonText.notApplicable");
			unique_Id_Base uniq = (unique_Id_Base) value;
			if (column == 0) {
    			Global m = null;
				systemIdDataModel managerSuperObject = HydraDataModel.getOurDataModel().getSystemIdModel(uniq.systemID);	
				if (managerSuperObject != null && managerSuperObject.getGlobal() != null) {
				    m = managerSuperObject.getGlobal();
					Cluster cluster = null;
					try {
						// A failing id parse or lookup leaves cluster null, so the cell keeps not
						// applicable.
						cluster = m.getCluster(new Id(uniq.getIdString()));
					} catch (Exception ignore) {}	
					if (cluster != null) {
						nameStr = cluster.getClusterName().toString();
						ret.setIcon(cluster.getIcon(m));
					}																
				} else {											
					ret.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
					nameStr = strLogInToView;
				}								    
			} else if (column == 1) {
    			Global global = null;
				systemIdDataModel managerSuperObject = HydraDataModel.getOurDataModel().getSystemIdModel(uniq.systemID);	
				if (managerSuperObject != null && managerSuperObject.getGlobal() != null) {
				    global = managerSuperObject.getGlobal();
					Cluster cluster = null;
					try {
						cluster = global.getCluster(new Id(uniq.getIdString()));
					} catch (Exception ignore) {}	
					if (cluster != null) {
						if (global.isMultiSiteSANCluster(cluster)) {
							nameStr = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site;
						} else {
							nameStr = ApplicationMessages.getString("clusterPanelDetails_panel.clusterTypeStandard");
						}
					}																
				} else {											
					ret.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
					nameStr = strLogInToView;
				}								 
			} else if (column == 2) {
				Global global = null;
				systemIdDataModel managerSuperObject = HydraDataModel.getOurDataModel().getSystemIdModel(uniq.systemID);	
				if (managerSuperObject != null) {
				    global = managerSuperObject.getGlobal();
					if (global != null) {
						Cluster cluster = null;
						try {
							cluster = global.getCluster(new Id(uniq.getIdString()));
						} catch (Exception ignore) {}	
						if (cluster != null) {
							// Three states: capable with a volume on, capable only, or not
							// capable.
							if (cluster.isAutoTieringCapable()) {
								if (cluster.isAutoTieringOneVolumeOn())
									nameStr = ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringEnabled");
								else
									nameStr = ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringCapable");
							}
							else
								nameStr = ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringNotCapable");
						}																
					}
				}

			} 
			ret.setText(nameStr);
			return ret;
		}
	}  
}
