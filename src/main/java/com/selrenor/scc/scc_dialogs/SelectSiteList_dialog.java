/*
 * Shows a table with one row per site, taken either from one named management group or from every
 * system id the data model knows, and records the site the user picks. Create chooses a Dialog or
 * Frame owner. The private constructors store the filter and run jbInit, and the dialog is packed,
 * centred and shown only when jbInit found at least one site. Choosing a row, through the select
 * button or a double-click, sets selectedSiteCombo and disposes the dialog; cancel clears it, so
 * callers read getSelectedCombo afterwards and treat null as no choice.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** List all sites on, optionally, all systems, or those logged-into from a given
 *  management group.  Allow user to select a site, and set result to 'selectedSiteCombo'.
  */
public class SelectSiteList_dialog  extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 457025478370655734L;

	private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelDisplayText = new JLabel();
	private LhnHelpBtn jButtonHelp = null;
	
	private String[] columnNames = { ApplicationMessages.getString("SelectSiteList_dialog.siteColumn"), ApplicationMessages.getString("SelectSiteList_dialog.managementGroupColumn") };
	
    private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);

	/**
	 * Stays null until exactly one row is chosen, and is reset to null by cancel.
	 */
	private SiteSysCombo selectedSiteCombo = null;
	
	/**
	 * Null means the sites of every system id are listed; otherwise only this one id is searched.
	 */
	private String showOnlyMgName = null;
	
	public SiteSysCombo getSelectedCombo()
	{
		return selectedSiteCombo;
	}
	
	/**
	 * Shared by the select button and, through LHN_Table_DoubleClickInterface, the table's
	 * double-click. Any selection other than exactly one row, such as no row, leaves the current
	 * choice unchanged and shows a warning instead of closing.
	 */
	public void doDoubleAction()
	{
		// get only selected row and chosen site          
		int[] sr = jTable1.getSelectedRows();
		
		if ((sr != null) && (sr.length == 1))
		{
			for (int i = 0; i < sr.length; i++)
			{
				// Both cells of a row hold the same SiteSysCombo, so column 0 is read for its
				// object, not its display text.
				selectedSiteCombo = (SiteSysCombo) jTable1.getValueAt(sr[i], 0);
			}
			dispose();
		}
		else
			new GUI_ErrorDialog().ShowErrorDlg(this, 
					ApplicationMessages.getString("SelectSiteList_dialog.selectSiteError"), 
					JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Identifies a site by the system id it belongs to plus its Id, because the Id is resolved
	 * inside that system's own model.
	 */
	public class SiteSysCombo
	{
		public String sysId = null;
		public Id siteId = null;
		public SiteSysCombo(String sysId, Id siteId)
		{
			this.sysId = sysId;
			this.siteId = siteId;
		}
	}
   
	/**
	 * Turns the SiteSysCombo held in each cell into text: column 0 shows the site's name with the
	 * site icon, column 1 the system id.
	 */
	class SitesTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 8903645774081771612L;

		public Component getTableCellRendererComponent(JTable table,
				                 				   Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
			if (value == null)
			{
				return label;
			}
			
			// Default text, kept when the site can no longer be found or the column is neither 0
			// nor 1.
			String temp = ApplicationMessages.getString("CommonText.notApplicable");

			SiteSysCombo siteSysCombo = (SiteSysCombo)value;
			if (column == 0)
			{
				// The name is looked up from the data model on each paint rather than stored in
				// the row.
				Site site = HydraDataModel.getOurDataModel().getSystemIdModel(siteSysCombo.sysId).getGlobal().getSite(siteSysCombo.siteId);
				if (site != null)
				{
					temp = site.getSiteName();
				}
				label.setIcon(IconNames.getIconNames().sitesTreeNode);
			}
			else if (column == 1)
			{
				temp = siteSysCombo.sysId;
			}
			
			label.setText(temp);
			return label;
		}
	}
	
	/**
	 * Uses the window holding uiComponent as owner, casting it to Frame when it is not a Dialog.
	 */
	public static SelectSiteList_dialog Create(Component uiComponent, String displayText, 
			                                   String onlyThisManagementGroup, String helpAnchor)
	{
		Window window = new GUI_Utilities().getWindowForComponent(uiComponent);
		if (window instanceof Dialog) 
		{
			return new SelectSiteList_dialog((Dialog) window, displayText, onlyThisManagementGroup, helpAnchor);
		} 
		else 
		{
			return new SelectSiteList_dialog((Frame) window, displayText, onlyThisManagementGroup, helpAnchor);
		}
	}

    /**
     * Creates new Site List Dialog
     */
    private SelectSiteList_dialog(Frame parent, String displayText, String onlyThisManagementGroup, String helpAnchor) 
    {
		super(parent, ApplicationMessages.getString("SelectSiteList_dialog.ListOfSites")); 
        try 
        {
        	this.showOnlyMgName = onlyThisManagementGroup;
        	jLabelDisplayText.setText(displayText);
        	jButtonHelp = new LhnHelpBtn(helpAnchor);
        	// When jbInit returns false, the no-sites warning has already been shown and this
        	// dialog is never made visible, so getSelectedCombo stays null. Exceptions from layout
        	// or loading are reported through SCC rather than thrown to the caller.
        	if (jbInit())
        	{
        		pack();
        		CenterFrame.CenterThisComponent(this);
        		setVisible(true);
        	}
        }
        catch(Exception e) 
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Creates new Site List Dialog
     */
    private SelectSiteList_dialog(Dialog parent, String displayText, String onlyThisManagementGroup, String helpAnchor) 
    {
		super(parent, ApplicationMessages.getString("SelectSiteList_dialog.ListOfSites")); 
        try 
        {
        	this.showOnlyMgName = onlyThisManagementGroup;
        	jLabelDisplayText.setText(displayText);
        	jButtonHelp = new LhnHelpBtn(helpAnchor);
        	if (jbInit())
        	{
        		pack();
        		CenterFrame.CenterThisComponent(this);
        		setVisible(true);
        	}
        }
        catch(Exception e) 
        {
            SCC.DisplayAndWriteException(e);
        }
    }

	private JButton jButton_selectSite;
	private JButton jButton_cancel;
	
	/**
	 * Creates the two buttons that jbInit labels, wires and lays out, and hands them to
	 * parentInitEnterAndEscBehavior. This must run before jbInit; otherwise the buttons are null
	 * and the resulting NullPointerException ends in the constructor's catch.
	 */
	public void childInitEnterAndEscBehavior()
	{
		jButton_selectSite = new JButton();
		jButton_cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_selectSite, jButton_cancel);
	}

	
    /**
     * Lay out the dialog and fill the table with the sites of the
     * management groups to show.
     * 
     * @return true if at least one site was listed, otherwise false.
     * @throws Exception
     */
    private boolean jbInit() throws Exception
    {
        jButton_selectSite.setText(ApplicationMessages.getString("SelectSiteList_dialog.continueButtonText"));
		jButton_selectSite.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
                doDoubleAction();
			}
        });
        
        panel1.setLayout(gridBagLayout1);

        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_cancel.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                b_cancel_actionPerformed(e);
            }
        });
        
        jScrollPane1.setPreferredSize(new Dimension(600, 205));

        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Row 1 holds the caller's text on the left and the help button on the right; row 2 is
        // filled only when all systems are listed.
        panel1.add(jButtonHelp,               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jLabelDisplayText,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        if (showOnlyMgName == null)
        {
        	jLabel1.setText(ApplicationMessages.getString("SelectSiteList_dialog.sitesLoggedIn"));
        	panel1.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        			,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        
        // The table spans both grid columns and takes all spare space (weights 1.0), so resizing
        // the dialog grows the list.
        panel1.add(jScrollPane1,       new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		panel1.add(jButton_selectSite,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
		        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        // Cancel shares row 4, cell 0 with the select button but spans two cells and anchors east,
        // so it sits at the right edge while select sits at the left.
        panel1.add(jButton_cancel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        jScrollPane1.getViewport().add(jTable1, null);
        
        getContentPane().add(panel1);

        TableColumnModel tcm;
        // Every column needs this renderer because the stored cell values are SiteSysCombo
        // objects, not display strings.
        for (int i=0; i<jTable1.getColumnCount(); ++i)
        {
        	tcm = jTable1.getColumnModel();
        	TableColumn tc=tcm.getColumn(i);
        	tc.setCellRenderer(new SitesTableRenderer());
        }
   
        String sysId;
        ArrayList sysIds = new ArrayList();
        // With a group name the list holds just that one id; otherwise the data model's full list
        // of system ids is used.
        if (showOnlyMgName != null)
        {
        	sysIds.add(showOnlyMgName);
        }
        else
        	sysIds = HydraDataModel.getOurDataModel().getSystemIdList();
        boolean oneLine = false;
        systemIdDataModel sysIdModel;
        	
        for (int x=0; x<sysIds.size(); ++x)
        {
            sysId = (String)sysIds.get(x);   
            sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
            // Systems without a model or without global data are skipped rather than failing the
            // whole list.
            if ((sysIdModel == null) || (sysIdModel.getGlobal() == null))
            	continue;
       	
            Site[] sites = sysIdModel.getGlobal().getSites();
            for (int y=0; y<sites.length; ++y)
            {
            	SiteSysCombo sysCombo = new SiteSysCombo(sysId, sites[y].getId());
            	// The same combo object goes into both cells, and the renderer decides per column
            	// what to display.
            	Object[] row = new Object[]{ sysCombo, sysCombo };
            	((DefaultTableModel)jTable1.getModel()).addRow(row);
            	oneLine = true;
            }
        }

        // oneLine becomes true once any site is added; with none, a warning is shown and false
        // tells the constructor not to show the dialog.
        if (!oneLine)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, 
            		ApplicationMessages.getString("SelectSiteList_dialog.noAvailableSitesError"), 
            		JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        // Preselecting the first row lets the select button work before the user clicks any row.
        if (jTable1.getRowCount() > 0)
        	jTable1.setRowSelectionInterval(0, 0);
   
        return true;
    }

    /**
     * Button to cancel dialog
     * 
     * @param ae action event of button pushed
     */
    public void b_cancel_actionPerformed(ActionEvent ae) 
    {
    	// Clearing the choice makes getSelectedCombo return null after a cancel.
    	selectedSiteCombo = null;
		dispose();
    }

}
