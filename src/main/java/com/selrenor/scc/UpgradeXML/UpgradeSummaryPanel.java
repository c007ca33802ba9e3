/*
 * Builds the summary panel shown when an upgrade run finishes. The constructor stores the run's
 * package results, timings, exception and failed-setup list. It works out overall success and then
 * calls jbInit, which stacks three things: a top grid of times and any failure reason, a
 * collapsible status bar with an export button, and, after a successful run, a guidance panel for
 * packages that are not NSM packages. Per-node package lists are built into a scroll pane that is
 * not added to this panel; it is handed to UpgradeNSMSummaryDialog when the status link is clicked
 * or data is exported. The inner renderers read the outer fields when they are built, so every
 * field must be set before jbInit runs.
 */
package com.selrenor.scc.UpgradeXML;

import com.hp.acm.swing.component.ACMCollapseContainer;
import com.hp.acm.swing.component.ACMCollapsiblePane;
import com.hp.acm.swing.component.ACMGradientPanel;
import com.hp.acm.swing.component.TitleRenderer;
import com.hp.acm.swing.utils.IconFactory;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class UpgradeSummaryPanel extends JPanel {
	
	static final long serialVersionUID = 1L; /* for serialization */
	
	/**
	 * Computed once by isSuccess in the constructor; true only when no node has any package left
	 * uninstalled.
	 */
	private boolean	                         success_              = false;
	/**
	 * One entry per node in the run. isSuccess and createCollapsibleOfNSMs iterate it without a
	 * null check, so it must not be null; an empty list counts as success and shows no node panes.
	 */
	private ArrayList<NsmAndItsPackages>     packages_             = null;
	/**
	 * Start and end are epoch milliseconds turned into Date objects; an end value of zero or less
	 * is shown as the current time wherever a Date is built from it.
	 */
	private long                             startTime_;
	private long                             endTime_;
	/**
	 * Elapsed durations in milliseconds, formatted by convertTime and also logged raw when
	 * instrumentation is on.
	 */
	private long                             initTime_;
	private long                             installTime_;
	/**
	 * Exception that ended the run, or null; a non-null message selects the failure text shown in
	 * createTopPanel.
	 */
	private Throwable	                     excep_ = null;
	private String                           mgId_                 = null;

	/**
	 * Owned by the caller's dialog; this panel may relabel it in the pending-failure case or
	 * disable it and hand it to the guidance dialog.
	 */
	private JButton                          okBut_                = null;
	private JButton							 exportBut_            = null;
	private ACMCollapsiblePane               statusCollapse_       = null;
	private UpgradeProgressDialog            dialog_               = null;
	private JScrollPane                      scroller_nsms_        = null;
	/**
	 * Set only when the guidance panel is shown after a successful upgrade; otherwise it stays
	 * null and getDoneCheck returns null.
	 */
	private JCheckBox                        doneCheck_            = null;
	private LhnHelpBtn                      helpBut_               = null;
	/**
	 * Setup key specs that failed during the run; when non-empty, the failure is shown in the
	 * informational "special" style instead of as a critical error.
	 */
	private ArrayList<String> anyFailedSetupHydraKeySpecs_ = null;

	
	/**
	 * Callers must handle null, because the check box exists only when jbInit added the guidance
	 * panel.
	 */
	public JCheckBox getDoneCheck()
	{
		return this.doneCheck_;
	}

	/**
	 * Title bar of the status pane: a fixed "install info" label followed by a clickable success
	 * or failure link. Clicking the link opens the detailed per-node summary dialog.
	 */
	public class StatusPaneRenderer extends ACMGradientPanel implements TitleRenderer, MouseListener {
		
		static final long serialVersionUID = 2L; /* for serialization */
		private JLabel statusLabel_;
		
		/**
		 * Builds HTML label text followed by an info icon and a small description.
		 * @param label The text label.
		 * @param iconDescription The descriptive text next to the icon.
		 * @return the HTML text for the label
		 */
		private String addInfoString(String label, String iconDescription)
		{
			// Example: label "Done" with description "note" yields <HTML>Done<br><img
			// src="..."/><span style="font-size:x-small">(note)</span></HTML>, so the small note
			// sits on a second line after the info image.
			StringBuffer buff = new StringBuffer("<HTML>");
			buff.append(label);  
			buff.append("<br>");
			buff.append("<img src=\"");
			buff.append(IconNames.getIconNames().info11Url);
			buff.append("\"/>");
 
			buff.append("<span style=\"font-size:x-small\">");
			buff.append("("); 
			buff.append(iconDescription); 
			buff.append(")");
			buff.append("</span>");
			
			buff.append("</HTML>");
			return buff.toString(); 
		}
		
		/**
		 * Reads success_, mgId_ and anyFailedSetupHydraKeySpecs_ from the enclosing panel at
		 * construction time. jbInit therefore builds it only after the constructor has assigned
		 * those fields.
		 */
		public StatusPaneRenderer() {
			
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			this.setPreferredSize(new Dimension(45, 30));
            this.setBorder(UIManager.getBorder("TitledPanel.titleBorder"));
            this.setBackgroundPaint((Paint) UIManager.get("TitledPanel.titleBackgroundPaint"));
                     
            Icon statusIcon = null;
            // On success, the success text gets an extra info line when the system's Global
            // reports an un-updated 32-bit FOM. If the system model or its Global is missing, the
            // plain success text is used.
            if(success_) {
            	statusIcon = IconNames.getIconNames().normal15Icon;
                statusLabel_ = new HyperLink_JButton();
                statusLabel_.setIcon(statusIcon);
                statusLabel_.setHorizontalAlignment(JLabel.LEFT);
                systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
                if (model != null && model.getGlobal() != null) {
                	Global global = model.getGlobal();
                	if (global.checkForUnupdated32bitFOM()) {
                    	statusLabel_.setText(addInfoString(ApplicationMessages.getString("UpgradeSummaryPanel.installationSucceeded"), ApplicationMessages.getString("UpgradesPanel.fom32bitUpgradeIssue")));
                	} else {
                		statusLabel_.setText(ApplicationMessages.getString("UpgradeSummaryPanel.installationSucceeded"));
                	}
                } else {
                	statusLabel_.setText(ApplicationMessages.getString("UpgradeSummaryPanel.installationSucceeded"));
                }
            } else {
            	statusIcon = IconNames.getIconNames().critical15Icon;
                statusLabel_ = new HyperLink_JButton();
                // A non-empty failed-setup list replaces the critical icon and generic failure
                // text with the info icon and the "special" failure text.
                if (anyFailedSetupHydraKeySpecs_ != null && anyFailedSetupHydraKeySpecs_.size() > 0) {
                	statusLabel_.setText(ApplicationMessages.getString("UpgradeSummaryPanel.installationFailed_Special"));                	
                	statusIcon = IconNames.getIconNames().info15Icon;
                } else {
                	statusLabel_.setText(ApplicationMessages.getString("UpgradeSummaryPanel.installationFailed"));
                }
                statusLabel_.setIcon(statusIcon);
                statusLabel_.setHorizontalAlignment(JLabel.LEFT);
            }
            
            this.add(new JLabel(ApplicationMessages.getString("UpgradeSummaryPanel.installInfo"), JLabel.LEFT));
            this.add(Box.createHorizontalStrut(20));
            this.add(statusLabel_);
            this.add(Box.createGlue());
            
            // Only the status link listens for clicks; the rest of the title bar stays inert.
            statusLabel_.addMouseListener(this);           
		}
		
		public Component getTitleComponent() {
			return this;
		}

		/**
		 * The title and icon accessors are no-ops because this renderer draws its own content
		 * rather than using the pane's title string or icon.
		 */
		public void setTitle(String title) {
		}

		public void setIcon(Icon icon) {
		}
		
		public String getTitle() {
			return "";
		}

		public Icon getIcon() {
			return null;
		}
		
		/**
		 * Only a left click whose source is the status link opens the dialog. The dialog title
		 * follows success_, and the end time falls back to now when endTime_ is zero or less,
		 * matching createTopPanel.
		 */
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				if (e.getSource().equals(statusLabel_)) {
					String dialogTitle = "";
					if (success_) {
						dialogTitle = ApplicationMessages.getString("UpgradeSummaryPanel.installationSucceeded");
					} else {
						dialogTitle = ApplicationMessages.getString("UpgradeSummaryPanel.installationFailed");
					}
					
		        	GUI_Utilities util = new GUI_Utilities();
		        	Frame frame = util.getFrameForComponent(UpgradeSummaryPanel.this);
		        	Date start = new Date(startTime_);
		        	Date end = null;
		        	if(endTime_ <= 0)
		        		end = new Date();
		        	else
		        		end = new Date(endTime_);
		    		
		            // Passes the node scroll pane built in jbInit, so the dialog shows the same
		            // per-node package lists that this panel built.
		            UpgradeNSMSummaryDialog d = new UpgradeNSMSummaryDialog(frame, dialogTitle, packages_, scroller_nsms_, start, end, excep_);
		    		CenterFrame.CenterThisComponent(d);
		    		d.setVisible(true);
				}
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}
	
	/**
	 * Title bar for one node's collapsible pane: a node label whose icon stacks the model icon
	 * with a small status overlay, plus an expand/collapse toggle. The toggle appears only when
	 * the pane has content.
	 */
	public class PaneRenderer extends ACMGradientPanel implements TitleRenderer,
    PropertyChangeListener, MouseListener {
		
		static final long serialVersionUID = 2L; /* for serialization */
		private JLabel nodeLabel_;
		private JLabel collapseLabel;
		
		private Icon collapseIcon; 
		private Icon expandIcon; 
		
		private ACMCollapsiblePane pane;
		
		private String nodeName_;

		private boolean error_;
		
		/**
		 * Registers for the pane's "collapse" property so the toggle icon follows the pane's state
		 * whether it changes through this renderer or elsewhere.
		 */
		public PaneRenderer(ACMCollapsiblePane pane, String name, String serialNumber, boolean error, boolean renderNicPanelAsSelected) {

			this.pane = pane;
			nodeName_ = name;
			error_ = error;
			
			this.pane.addPropertyChangeListener("collapse",
			        this);

			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			this.setPreferredSize(new Dimension(45, 30));
            this.setBorder(UIManager.getBorder("TitledPanel.titleBorder"));
            this.setBackgroundPaint((Paint) UIManager.get("TitledPanel.titleBackgroundPaint"));
            
            // Expand/collapse icons come from the shared icon factory
            final IconFactory factory = IconFactory.getInstance();
            collapseIcon = factory.getIcon("com/hp/acm/swing/images/pane_cont_collaps.gif");
            expandIcon = factory.getIcon("com/hp/acm/swing/images/pane_cont_expand.gif"); 

            // Starts with the expand icon; propertyChange swaps it to the collapse icon once the
            // pane is open.
            collapseLabel = new JLabel(expandIcon); 
            collapseLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3)); 
            
            Icon modelNameIcon = null;
            // The small icon is looked up by serial number; when no icon matches, a bundled
            // generic device icon is loaded from the icon files instead.
            modelNameIcon = IconsByModelName.getIconsByModelName().getSmallIcon(serialNumber);
            if (modelNameIcon == null) {
        		URL imageurl = null;
        		imageurl = IconNames.getFileURL("icons/VSA_small.png");
        		modelNameIcon = new ImageIcon(imageurl);
            }

            Icon base = null;
            // The overlay shows critical when the node had packages not installed, and normal
            // otherwise.
            if(error_) {
            	base = IconNames.getIconNames().critical11Icon;
            } else {
            	base = IconNames.getIconNames().normal11Icon;
            }

	        // The Z-axis compound icon paints the overlay on top of the model icon in the same
	        // space rather than beside it.
	        CompoundIcon disksErrorsAndRemote = new CompoundIcon(
				CompoundIcon.Axis.Z_AXIS, 0, 1.0f, 1.0f,
				new Icon[] { modelNameIcon, base }); 

	        nodeLabel_ = new JLabel(nodeName_, disksErrorsAndRemote, JLabel.LEFT);

            this.add(nodeLabel_);
            this.add(Box.createGlue());

           // Without content there is nothing to toggle, so the collapse label and its listener
           // are left out.
           if (pane.getContent() != null) {
               this.add(collapseLabel);
               
               collapseLabel.addMouseListener(this);
            }
		}
		
		public String getNodeName() {
			return nodeName_;
		}
		
		public Component getTitleComponent() {
			return this;
		}

		public void setTitle(String title) {
		}

		public void setIcon(Icon icon) {
		}
		
		public String getTitle() {
			return "";
		}

		public Icon getIcon() {
			return null;
		}

		/**
		 * Any "collapse" change refreshes the icon from the pane's current state, not from the
		 * event's values, so the icon cannot drift from the real state.
		 */
		public void propertyChange(final PropertyChangeEvent evt) {
			if (pane.isCollapsed()) {
	            collapseLabel.setIcon(expandIcon);
	        } else {
	            collapseLabel.setIcon(collapseIcon);
	        }
		}

		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				if (e.getSource().equals(collapseLabel)) {
					// Flips the pane; the resulting property change then updates the toggle icon
					// through propertyChange.
					final boolean collapsed = !pane.isCollapsed();
		            pane.setCollapsed(collapsed);
				}
			}
			
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Fields are assigned first because isSuccess needs packages_, and jbInit and the renderers it
	 * builds need all of them.
	 */
	public UpgradeSummaryPanel(
								int                       type,
								ArrayList<NsmAndItsPackages>                packages,
								long                        startTime, 
								long                        endTime,
								long initTime, 
								long installTime,
								Throwable                     excep, 
								String                        mgId, 
								JButton                       okBut,
								UpgradeProgressDialog         dialog,
								ArrayList<String> anyFailedSetupHydraKeySpecs){
		
		super();
		// Called only for its side effect of setting up the help strings before the help button is
		// created.
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		helpBut_ = new LhnHelpBtn("UpgradeProgress");
		this.packages_ = packages;
		this.startTime_ = startTime;
		this.endTime_ = endTime;
		this.initTime_ = initTime;
		this.installTime_ = installTime;
		excep_ = excep;
		success_ = isSuccess();
		mgId_ = mgId;
		okBut_ = okBut;
		dialog_ = dialog;
		this.anyFailedSetupHydraKeySpecs_ = anyFailedSetupHydraKeySpecs;
		jbInit();
	}
	
	/**
	 * Stops at the first node that reports any package not installed. Example: two nodes, the
	 * second with one unfinished package, gives false.
	 */
	private boolean isSuccess() {
    	for(int i=0; i<packages_.size(); i++) {
    		NsmAndItsPackages nsmPacks = packages_.get(i);
    		ArrayList<String> list = getPackagesNotInstalled(nsmPacks);
			if(list != null && list.size() > 0) {
				return false;
			}
    	}
    	
    	return true;
	}

	/**
	 * Initialised with the field declarations, before the constructor body runs, so createTopPanel
	 * can place a long failure message in it.
	 */
	private JScrollPane        errorPane = new JScrollPane();
	
	/**
	 * Grid rows: 0 the top panel (takes extra height), 1 the status bar, 2 the optional guidance
	 * panel and 3 its done check box.
	 */
	private void jbInit(){
        this.setLayout(new GridBagLayout());
        
        JPanel topPanel = createTopPanel();
        this.add(topPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
        
    	JPanel nsmPanel = createCollapsibleOfNSMs();

    	// This scroll pane is not added to the layout; it exists to be passed to
    	// UpgradeNSMSummaryDialog.
    	scroller_nsms_ = new JScrollPane();
    	scroller_nsms_.getViewport().add(nsmPanel);
    	
        // The status pane's content is the export button panel, and it starts expanded so the
        // button is visible at once.
        statusCollapse_ = new ACMCollapsiblePane("", createExportButtonPanel());
        statusCollapse_.setTitleRenderer(new StatusPaneRenderer());
        statusCollapse_.setCollapsed(false);
        
	    ACMCollapseContainer collapseContainer = new ACMCollapseContainer();
	    collapseContainer.add(statusCollapse_);
     
        this.add(collapseContainer, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Show the guidance for packages that are not NSM packages
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
        // Guidance is only offered after a successful run on a system whose model is known.
        if (success_ && model != null) {
			Global this_global = null;
			try {
				this_global = model.getGlobal();
				// When the model has no Global yet, a login to the system is done and the Global
				// is read again.
				if(this_global == null)
				{
						dataBaseActions.getdataBaseActions().loginToSystem(mgId_, this);
						this_global = model.getGlobal();
				}
				// Non-NSM packages are selected by the group's database version, converted to its
				// string form.
				String this_group_db_ver = Global.convertDataBaseVersionToString(this_global.getDataBaseVersionNumber());
				ArrayList<NonNSMPkg> missedItems = XMLReader.findNonNSMPackages(this_group_db_ver);
				if (missedItems != null && missedItems.size() > 0) {
					GuidanceDialog.WhatToShow show = GuidanceDialog.WhatToShow.AFTER; // this is after the
														// upgrade
					
					boolean encryptionUpgrade = false;
					GuidanceDialog xml_file_dialog = new GuidanceDialog(null, missedItems, show, encryptionUpgrade, mgId_, null);
					
					// If the user cancelled the guidance, nothing is added and the OK button is
					// left as is. Otherwise OK is disabled and passed to the guidance dialog,
					// which takes over enabling it.
					if (!xml_file_dialog.isUserCancelled() )
					{
						okBut_.setEnabled(false);
						xml_file_dialog.setEnableButton(okBut_);
						
						JPanel xmlFilePanel = xml_file_dialog.getMainPanel();
						// Minimum, maximum and preferred sizes are all set to 675x200 so the
						// embedded guidance panel keeps a fixed size in the grid.
						xmlFilePanel.setMinimumSize(new Dimension(675, 200));
						xmlFilePanel.setMaximumSize(new Dimension(675, 200));
						xmlFilePanel.setPreferredSize(new Dimension(675, 200));						
						this.add(xmlFilePanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

						doneCheck_ = xml_file_dialog.getDoneCheck();
						this.add(doneCheck_, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
	
					}
				}
			  
			} catch (Exception e) {
				e.printStackTrace();
			}			
        }
	}

	/**
	 * Builds a three-column grid: labels in column 0, values in column 1 (which takes extra
	 * width), and the help button at the top right. Rows are start, initialization time,
	 * installation time, end, and then an optional failure panel across all columns.
	 */
	private JPanel createTopPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, UserLocale.getInstance().getCurrentLocale());

        Date startDate = new Date(startTime_);
        Date endDate = null;
        // A non-positive end time means none was recorded, so the current time is shown.
        if(endTime_ <= 0)
        	endDate = new Date();
        else
        	endDate = new Date(endTime_);
        
        JLabel startL = new JLabel(ApplicationMessages.getString("UpgradeSummaryPanel.installStart"));
        JLabel startV = new JLabel(formatter.format(startDate));
        
        JLabel endL = new JLabel(ApplicationMessages.getString("UpgradeProgressDialog.installEnd"));
        JLabel endV = new JLabel(formatter.format(endDate));
        
        JLabel initL = new JLabel(ApplicationMessages.getString("UpgradeSummaryPanel.elapsedInitialization"));
        // Example: initTime_ of 3725000 ms shows as 01:02:05.
        String initTimeStr = convertTime (initTime_);
        
        JLabel initV = new JLabel(initTimeStr);
        
        JLabel installL = new JLabel(ApplicationMessages.getString("UpgradeSummaryPanel.elapsedInstallation"));
        String installTimeStr = convertTime (installTime_);
        JLabel installV = new JLabel(installTimeStr);
        
        // When this preference is on, the raw millisecond values are also written to the
        // communication log.
        boolean instrument = PreferenceService.get().getPreferenceValueAsBoolean(
                "CmcUpgradePreference.instrumentUpgradePerformance");
        if (instrument) {
		    SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade: install end - start = " + (endTime_ - startTime_), null);
		    SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade: elapased initialization = " + initTime_, null);
		    SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade: elapased installation = " + installTime_, null);
        }
        
        int row = 0;
        
        Insets insets = new Insets(10, 5, 5, 5);
                
        panel.add(startL,       new GridBagConstraints(0, 
				row, 
				1, 
				1, 
				0.0, 
				0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				insets, 
				0, 
				0));
        
        panel.add(startV,      new GridBagConstraints(1,
                row, 
                1, 
                1, 
                1.0, 
                0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, 
                insets, 
                0, 
                0));
        
        panel.add(helpBut_, new GridBagConstraints(2, row, 1, 1,  
				0.0, 0.0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
        
        
        ++row;
        panel.add(initL,       new GridBagConstraints(0, 
                row, 
                1, 
                1, 
                0.0, 
                0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, 
                insets, 
                0, 
                0));
        
        panel.add(initV,      new GridBagConstraints(1,
                row, 
                1, 
                1, 
                1.0, 
                0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, 
                insets, 
                0, 
                0));
        
        ++row;
        panel.add(installL,       new GridBagConstraints(0, 
                row, 
                1, 
                1, 
                0.0, 
                0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, 
                insets, 
                0, 
                0));
        
        panel.add(installV,      new GridBagConstraints(1,
                row, 
                1, 
                1, 
                1.0, 
                0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, 
                insets, 
                0, 
                0));
        
        ++row;
        panel.add(endL,       new GridBagConstraints(0, 
				row, 
				1, 
				1, 
				0.0, 
				0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				insets, 
				0, 
				0));
        
        panel.add(endV,      new GridBagConstraints(1,
				row, 
				1, 
				1, 
				1.0, 
				0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, 
				insets, 
				0, 
				0));
		
        ++row;
        // The failure panel appears when there is an exception or any failed setup spec, even if
        // isSuccess found every package installed.
        if(excep_ != null || (anyFailedSetupHydraKeySpecs_ != null && anyFailedSetupHydraKeySpecs_.size()>0)) {
        	
        	Icon failIcon =(Icon) javax.swing.UIManager.get("OptionPane.errorIcon");
			String 		msg = null;
			TitledBorder 	tBorder = new TitledBorder(ApplicationMessages.getString("UpgradeSummaryPanel.failureReason"));		
			boolean   msgExceedsMaxLen = false;
			
			// An exception with a message gives an error-style reason. A null exception or a null
			// message falls to the pending variant below.
			if (excep_ != null && excep_.getMessage() != null) {
				
				// A pre-upgrade issue exception is the only reason for
				// this yet to become an option
				
				if(excep_.getMessage().indexOf(ApplicationMessages.getString("PreUpgradeTest.prequalErrosLeadintext"))>0) {					
					msgExceedsMaxLen = true;
					msg = excep_.getMessage();
				} else {
					msg = mapToNiceMessage(excep_.getMessage());
					if (!msg.toLowerCase().contains("<html>")) {
						GUI_ErrorDialog helper = new GUI_ErrorDialog();
						msg = helper.CreateHtmlBrokenString(msg, 100, false);
					}
				}
			} else {
				// Pending variant: informational icon, a different border title, and the caller's
				// OK button is relabelled.
				GUI_ErrorDialog helper = new GUI_ErrorDialog();
				msg = helper.CreateHtmlBrokenString(ApplicationMessages.getString("UpgradeSummaryPanel.installationFailed_Error"), 100, false);
				failIcon = (Icon) javax.swing.UIManager.get("OptionPane.informationIcon");
				okBut_.setText(ApplicationMessages.getString("UpgradeSummaryPanel.installationFailed_Error_button"));
				tBorder = new TitledBorder(ApplicationMessages.getString("UpgradeSummaryPanel.failureReason_pending"));
			}
		
	        
			JLabel alertLabel = new JLabel(msg);
			
		    alertLabel.setVerticalAlignment(JLabel.TOP);
			
			JPanel alertPanel = new JPanel();
			alertPanel.setLayout(new GridBagLayout());
			alertPanel.setBorder(tBorder);
			
			JLabel iconLabel = new JLabel(failIcon);
			
			alertPanel.add(iconLabel, new GridBagConstraints(	
									  0, 
									  row, 
									  1, 
									  1, 
									  0.0, 
									  0.0, 
									  GridBagConstraints.NORTHWEST, 
									  GridBagConstraints.NONE, 
									  new Insets(0,5,10,10), 
									  0, 
									  0));

			// Short messages sit directly beside the icon. The long pre-upgrade text goes into
			// errorPane at 650x300 so it can scroll instead of stretching the dialog.
			if(!msgExceedsMaxLen)
				alertPanel.add(alertLabel, new GridBagConstraints(1, 
									row, 
									1, 
									1, 
									1.0, 
									0.0, 
									GridBagConstraints.NORTHWEST, 
									GridBagConstraints.HORIZONTAL, 
									new Insets(0,0,10,0), 
									0, 
									0));
			else
			{			
				errorPane.setViewportView(alertLabel);
				errorPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				errorPane.setPreferredSize(new Dimension(650, 300));
				alertPanel.add(errorPane, new GridBagConstraints(1, 
						row, 
						1, 
						1, 
						1.0, 
						1.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, 
						new Insets(0,0,10,0), 
						0, 
						0));			
			}
			panel.add(alertPanel, new GridBagConstraints(0,
									  row, 
									  3, 
									  1, 
									  1.0, 
									  1.0, 
									  GridBagConstraints.CENTER, 
									  GridBagConstraints.BOTH, 
									  new Insets(0,4,0,4), 
									  0, 
									  0));
			++row;
		}
        
        return panel;
    }
	
	/**
	 * Builds one expanded collapsible pane per node, listing succeeded packages first and failed
	 * ones after, each with its own title renderer. Packages are re-classified here with the same
	 * rule as getPackagesNotInstalled.
	 */
	private JPanel createCollapsibleOfNSMs() {
		
		ACMCollapsiblePane   coll[] = new ACMCollapsiblePane[packages_.size()];
		JPanel panels[] = new JPanel[packages_.size()];
		
	    for(int i=0; i<packages_.size(); i++) {
	    	NsmAndItsPackages nsmPacks = packages_.get(i);
	    	String node = null;
	    	CNUSDevice d = null;
	    	// Node name fallback: the package set's hostname when it has packages, else the
	    	// hostname of the device found by serial number, else the serial number itself.
	    	if(nsmPacks.getNumberOfPackages()>0)
	    		node = nsmPacks.getHostname();
	    	else {
	    		d = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmPacks.getSerialNumber());
		    	if(d != null)
		    		node = d.getHostname();
	    	}
	    	
	    	if(node == null)
	    		node = nsmPacks.getSerialNumber();
	    	
	    	ArrayList<PackageListClass> succPkgList = new ArrayList<PackageListClass>();
	    	int totalNumInstalledPkgs = 0;
	    	for(int j=0; j<nsmPacks.getNumberOfPackages(); j++) {
	    		BasePackage pkg = nsmPacks.getPackage(j);
	    		// A package counts as installed only when its progress reports the single or
	    		// second stage finished and no setup key spec failed. The version name is replaced
	    		// by the description when it equals the listed literal.
	    		if(pkg.getPackageProgress().isFinishedSingleOrSecondStage_i() && pkg.getUpInfo().getHydraKeySpecToSetupFailed() == null) {
	    			String ver = pkg.getVersionName();
	    			if(ver.equals("7.0.01.0000.0")) {
	    				ver = pkg.getDescription();
	    			}
	    			succPkgList.add(new PackageListClass(ver, false, false));
	    			
	    			++totalNumInstalledPkgs;
	    		}
	    	}
	    	
	    	// Failed entries are appended with the second constructor flag set to true, unlike the
	    	// succeeded ones above; createListPanel later reads this through isError for the
	    	// status column.
	    	ArrayList<String> failedPkgList = getPackagesNotInstalled(nsmPacks);
			if(failedPkgList != null && failedPkgList.size() > 0) {
				for(int j=0; j<failedPkgList.size(); j++) {
					String ver = failedPkgList.get(j);
					succPkgList.add(new PackageListClass(ver, true, false));
					
	    			++totalNumInstalledPkgs;
				}
			}
	    	
			panels[i] = createListPanel(succPkgList);
	    	coll[i] = new ACMCollapsiblePane(node, panels[i]);
	    	coll[i].setCollapsed(false);

			// The error overlay in the title follows the same failed list that was appended to the
			// content.
			if(failedPkgList != null && failedPkgList.size() > 0)
			{
				coll[i].setTitleRenderer(new PaneRenderer(coll[i],node, nsmPacks.getSerialNumber(), true, true));
			}
			else
			{
				coll[i].setTitleRenderer(new PaneRenderer(coll[i],node, nsmPacks.getSerialNumber(), false, true));
			}
			
	    	// d is only set for nodes with no packages, where the device was looked up by serial
	    	// number.
	    	if(d != null) {
	    		// Load the NIC list of the device's network panel
	    		d.getHDR_NetworkPanel(dialog_).getNicList();
	    	}
	    }
	    
	    // Panes are added in package order, so the on-screen order matches packages_.
	    ACMCollapseContainer collapseContainer = new ACMCollapseContainer();
	    
	    for(int i=0; i<packages_.size(); i++) {
	    	collapseContainer.add(coll[i]);
	    }
	    
	    return collapseContainer;
	}
	
	/**
	 * Returns null when every package is installed, including a node with zero packages (0 == 0).
	 * Otherwise it returns the names of the rest. Example: three packages, two finished and one
	 * with a failed setup spec, gives a one-element list. Static, so other classes can apply the
	 * same rule.
	 */
	public static ArrayList<String> getPackagesNotInstalled(NsmAndItsPackages nsmPacks) {
		int totalNumInstalledPkgs = 0;
		int totalNumPkgs = nsmPacks.getNumberOfPackages();
    	for(int j=0; j<nsmPacks.getNumberOfPackages(); j++) {
    		BasePackage pkg = nsmPacks.getPackage(j);
    		if(pkg.getPackageProgress().isFinishedSingleOrSecondStage_i() && pkg.getUpInfo().getHydraKeySpecToSetupFailed() == null) {
    			++totalNumInstalledPkgs;
    		}
    	}
    	
    	if(totalNumInstalledPkgs == totalNumPkgs) {
    		return null;
    	}
    	
    	ArrayList<String> failedPkgList = new ArrayList<String>();
    	for(int j=0; j<nsmPacks.getNumberOfPackages(); j++) {
    		BasePackage pkg = nsmPacks.getPackage(j);
    		// This condition is the exact negation of the installed test above, so each package
    		// lands in just one group.
    		if(!pkg.getPackageProgress().isFinishedSingleOrSecondStage_i() || pkg.getUpInfo().getHydraKeySpecToSetupFailed() != null) {
    			String ver = pkg.getVersionName();
    			if(ver.equals("7.0.01.0000.0")) {
    				ver = pkg.getDescription();
    			} 
    			failedPkgList.add(ver);
    		}
    	}
    	
    	return failedPkgList;
	}
	
	/**
	 * One grid row per entry: the name in column 0 and the status in column 1, which takes the
	 * extra width. Status defaults to the normal icon with success text and is switched to the
	 * critical icon with failed text for error entries.
	 */
	private JPanel createListPanel(ArrayList<PackageListClass> list) {
		JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        
        JLabel[] nameLabel = new JLabel[list.size()];
        JLabel[] statusLabel = new JLabel[list.size()];
        
        for(int i=0; i<list.size(); i++) {
        	PackageListClass obj = list.get(i);
        	nameLabel[i] = new JLabel(obj.toString());
        	nameLabel[i].setHorizontalAlignment(JLabel.LEFT);
        	
        	Icon statusIcon = IconNames.getIconNames().normal15Icon;
        	statusLabel[i] = new JLabel(statusIcon);
        	statusLabel[i].setHorizontalAlignment(JLabel.LEFT);
        	if(obj.isError()) {
        		statusLabel[i].setText(ApplicationMessages.getString("UpgradeSummaryPanel.failedPkgStatus"));
        		statusIcon = IconNames.getIconNames().critical15Icon;
        		statusLabel[i].setIcon(statusIcon);
        	} else {
        		statusLabel[i].setText(ApplicationMessages.getString("UpgradeSummaryPanel.successPkgStatus"));
        	}
        
        	panel.add(nameLabel[i], 
					new GridBagConstraints(
							0, 
							i, 
							1, 
							1, 
							0.0, 
							0.0, 
							GridBagConstraints.WEST, 
							GridBagConstraints.NONE, 
							new Insets(2,2,2,10), 
							0, 
							0));
			
            panel.add(statusLabel[i], 
            		new GridBagConstraints(
					1, 
					i, 
					1, 
					1, 
					1.0, 
					0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(2,2,2,2), 
					0, 
					0));
        }
		
		return panel;
	}
	
	/**
	 * Export rebuilds the summary dialog from the current fields without showing it, only to call
	 * doExportData. Its title is empty because it is never displayed.
	 */
	private JPanel createExportButtonPanel() {
		
		exportBut_ = new JButton(ApplicationMessages.getString("UpgradeNSMSummaryDialog.exportButton"));
		exportBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae){
				
				GUI_Utilities util = new GUI_Utilities();
	        	final Frame frame = util.getFrameForComponent(UpgradeSummaryPanel.this);
	        	final Date start = new Date(startTime_);
	        	Date end = null;
	        	// Same end-time fallback as the status link and top panel, so exported times agree
	        	// with what is shown.
	        	if(endTime_ <= 0)
	        		end = new Date();
	        	else
	        		end = new Date(endTime_);
	        	
	        	UpgradeNSMSummaryDialog d = new UpgradeNSMSummaryDialog(frame, "", packages_, scroller_nsms_, start, end, excep_);
	            d.doExportData(frame, excep_);
				
			}
		});
				
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
			
		// weightx 1.0 with EAST anchoring pushes the button to the right edge of the status pane.
		panel.add(exportBut_,
				new GridBagConstraints(
						0, // int gridx,
						0, // int gridy,
						1, // int gridwidth,
						1, // int gridheight,
						1.0, // double weightx,
						0.0, // double weighty
						GridBagConstraints.EAST, // int anchor,
						GridBagConstraints.NONE, // int fill
						new Insets(0, 5, 0, 5), // Insets insets
						0, // int ipadx,
						0)); // int ipady
		
		return panel;
	}
	
	/**
	 * Converts milliseconds to HH:MM:SS, dropping leftover milliseconds. Hours are not wrapped at
	 * 24, so 100 hours shows as "100:00:00". Each part below 10 gets a leading zero.
	 */
	private String convertTime (long time)
	{
		long second = time / 1000;
		
        long                                   show_hour;                 // this is used to show only
        long                                   show_minute;               // two digits for each
        long                                   show_second;               // time/date section

        // first, get the hours

        show_hour = second / 3600;
        // now, get the minutes and seconds. In each case
        // (sec, min), we remove the whole sec or min
        // count from the total. what's left over is appropriate for
        // whatever we're calculating

        show_minute = (second % 3600) / 60;
        // Taking % 60 of the remainder after whole hours leaves the seconds within the minute.
        show_second = (second % 3600) % 60;
        
        String h = null;
        String m = null;
        String s = null;
        
        if (show_hour < 10)
          {
            h = ("0" + show_hour);
          }
        else
          {
            h = Long.toString(show_hour);
          }
        if (show_minute < 10)
          {
            m = ("0" + show_minute);
          }
        else
          {
            m = Long.toString(show_minute);
          }
        if (show_second < 10)
          {
            s = ("0" + show_second);
          }
        else
          {
            s = Long.toString(show_second);
          }
        
        return h + ":" + m + ":" + s;
	}
	
	/**
	 * Pulls the number between the first "[" and "]" of the message and maps it to a localized
	 * category message that includes that number. Example: "failed [62]" gives iBgn 8 and iEnd 10,
	 * numberStr "62", and so the configError1 text. Text that is not a number returns the
	 * numberFormatExc text followed by the raw message. Codes not listed fall to the script-error
	 * text.
	 */
	private String mapToNiceMessage(String msgFromOU) {
		// A null message is logged with the stored exception's stack trace and replaced by a
		// generic text.
		if (msgFromOU == null) {
			CmcCommFile.get().writeStringWithNewLine("Got an Exception in OU: see stack trace", null);
			CmcCommFile.get().writeThrowable(excep_);
			return ApplicationMessages.getString("UpgradeSummaryPanel.nullErrStr");
		}
		String msg = null;
		int iBgn = msgFromOU.indexOf("[") + 1;
		int iEnd = msgFromOU.indexOf("]");
		// Messages without a usable bracket pair are shown unchanged.
		if (iBgn < 0 || iEnd < 0 || iEnd < iBgn) {
			msg = msgFromOU;
		} else {
			String numberStr = msgFromOU.substring(iBgn, iEnd);
			Integer errNum = null;
			try {
				// parseInt accepts surrounding text only when it is purely digits with an optional
				// sign; spaces inside the brackets trigger the fallback below.
				errNum = Integer.parseInt(numberStr);
			}
			catch (NumberFormatException nfe) {
				CmcCommFile.get()
						.writeStringWithNewLine("Got an NumberFormatException trying to extract error code in OU: see stack trace", null);
				CmcCommFile.get().writeThrowable(excep_);
				return ApplicationMessages.getString("UpgradeSummaryPanel.numberFormatExc") + msgFromOU;
			}

			// errNum is auto-unboxed here; it is always set when this point is reached because a
			// parse failure returns above.
			switch (errNum) {
				case 97: { // remote ONLINE exit status
					
					final String listBgn = "<ol>";
					final String listEnd = "</ol>";
					final String htmlBgn = "<HTML>";
					final String htmlEnd = "</HTML>";
					
					// The first piece is added without its own HTML tags, and the following eleven
					// pieces go inside an ordered list, so the message renders as an intro
					// sentence followed by numbered items.
					StringBuilder sBld = new StringBuilder(htmlBgn);
					
					sBld.append(ApplicationMessages.getHtmlStringWithoutTags("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_1"));
					sBld.append(listBgn);
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_2"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_3"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_4"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_5"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_6"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_7"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_8"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_9"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_10"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_11"));
					sBld.append(ApplicationMessages.getString("UpgradeSummaryPanel.vsaErrorOnlineUpgradeExitStatus97_12"));
					sBld.append(listEnd);
					sBld.append(htmlEnd);
	
					msg = sBld.toString();
					
				}
					break;
					
				// Codes 10 and 60 through 92 are grouped as the first configuration error
				// category.
				case 10:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
				case 73:
				case 74:
				case 75:
				case 76:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
				case 82:
				case 83:
				case 84:
				case 85:
				case 86:
				case 87:
				case 88:
				case 89:
				case 90:
				case 91:
				case 92:
					msg = ApplicationMessages.getFormattedString("UpgradeSummaryPanel.configError1",
							new Object[] { numberStr });
					break;
					
				// Codes 140 through 202 are the second configuration error category.
				case 140:
				case 141:
				case 142:
				case 143:
				case 144:
				case 145:
				case 146:
				case 147:
				case 148:
				case 149:
				case 150:
				case 151:
				case 152:
				case 153:
				case 154:
				case 155:
				case 156:
				case 157:
				case 158:
				case 159:
				case 160:
				case 161:
				case 162:
				case 163:
				case 164:
				case 165:
				case 166:
				case 167:
				case 168:
				case 169:
				case 170:
				case 171:
				case 172:
				case 173:
				case 174:
				case 175:
				case 176:
				case 177:
				case 178:
				case 179:
				case 180:
				case 181:
				case 182:
				case 183:
				case 184:
				case 185:
				case 186:
				case 187:
				case 188:
				case 189:
				case 190:
				case 191:
				case 192:
				case 193:
				case 194:
				case 195:
				case 196:
				case 197:
				case 198:
				case 199:
				case 200:
				case 201:
				case 202:
					msg = ApplicationMessages.getFormattedString("UpgradeSummaryPanel.configError2",
							new Object[] { numberStr });
					break;
							
				// Codes 240 through 246 are reported as server errors.
				case 240:
				case 241:
				case 242:
				case 243:
				case 244:
				case 245:
				case 246:
					msg = ApplicationMessages.getFormattedString("UpgradeSummaryPanel.serverError",
							new Object[] { numberStr });
					break;
					
				// Codes 100 through 110 and code 12 are reported as reboot errors.
				case 100:
				case 101:
				case 102:
				case 103:
				case 104:
				case 105:
				case 106:
				case 107:
				case 108:
				case 109:
				case 110:
				case 12:
					msg = ApplicationMessages.getFormattedString("UpgradeSummaryPanel.rebootError",
							new Object[] { numberStr });
					break;
					
				// Code 11 and codes 20 through 40 are reported as version errors.
				case 11:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
					msg = ApplicationMessages.getFormattedString("UpgradeSummaryPanel.versionError",
							new Object[] { numberStr });
					break;
					
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
				case 8:
				case 9:
				case 13:
				case 14:
				case 15:
				// The listed low codes share the default branch, so they get the same script-error
				// text as any unlisted code.
				default:
					msg = ApplicationMessages.getFormattedString("UpgradeSummaryPanel.scriptError",
							new Object[] { numberStr });
			} 
		}
		
		return msg;
	}
}
