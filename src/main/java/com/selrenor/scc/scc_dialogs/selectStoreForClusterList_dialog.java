/*
 * Lets the user pick storage systems from a caller-supplied table to add to a cluster, exchange
 * for an in-use one, or swap, and reports whether the user confirmed. Create chooses a title from
 * the SelectType and builds the dialog under the owning Dialog or Frame. The constructor stores
 * its arguments, lays out the labels, header, table and buttons in jbInit, then sizes, centers and
 * shows the dialog, after which Create reads retVal. OK runs doDoubleAction: it checks the
 * selection and, for EXCHANGE across different sites, confirms with the user and moves the store
 * to the exchange site before setting OK; Cancel sets CANCEL.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.ClusterEdit_General_Panel;
import com.selrenor.scc.dialog.SiteEdit_Invis;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Dialog panel for adding storage systems to a cluster or exchanging in-use
 * storage system with available storage system. Uses a simple scrollable table
 * for the list of storage systems that the user is permitted to choose from.
 */
public class selectStoreForClusterList_dialog extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = -8521398045559471413L;
    /* constants */
    // types of multiselect functions
    public enum SelectType
    {
        /**
         * Default used by the four-argument Create; when the global model supports it, the header
         * warns about multi-site.
         */
        ADD,
        /**
         * The only type whose OK path checks the chosen store's site against _exchangeSite and can
         * edit a site.
         */
        EXCHANGE,
        /**
         * Changes only the title, label and header texts; confirming takes the same path as ADD.
         */
        SWAP
    };
    
    /** Dialog return status, set by this.doDoubleAction & b_cancel_actionPerformed. */
    public enum ReturnValues
    {
        /**
         * Set only at the end of doDoubleAction, once every check and site edit has passed.
         */
        OK,
        /**
         * Also the initial value of retVal, so closing the dialog any other way reports CANCEL.
         */
        CANCEL
    };
    
    /* data members */
    private GridBagLayout gridBagLayout1 = new GridBagLayout( );
    private JLabel jLabelDisplayText = new JLabel( );
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ClusterEdit");

    /**
     * The viewport's first component must be a JTable whose column 0 holds store serial numbers as
     * Strings, or doDoubleAction does nothing.
     */
    private LHN_ScrollPane availScrollPane = null;
    private ReturnValues retVal = ReturnValues.CANCEL;
    /**
     * Read only to build the EXCHANGE header text.
     */
    private String _exchangeNode;

    /**
     * Compared with each site's name-id string; the ADD overload passes null, and an EXCHANGE call
     * with isMultiSite true dereferences it.
     */
    private String _exchangeSite;
    private systemIdDataModel _sysIdDataModel;
    /**
     * Gates the site-mismatch confirmation in doDoubleAction; without it an EXCHANGE selection is
     * accepted as is.
     */
    private boolean _isMultiSite = false;
    private SelectType _selectType;
    /**
     * These fields have no initializer, so values assigned to them while the superclass
     * constructor runs are not reset afterwards; jbInit dereferences both and needs
     * childInitEnterAndEscBehavior to have run first.
     */
    private JButton jButton_select, jButton_cancel;
    
    /**
     * Shows the dialog for adding storage systems and returns how it was closed.
     */
    public static ReturnValues Create(Component comp, LHN_ScrollPane scrollPane,
            systemIdDataModel sysId, boolean isMultiSite)
    {
        // Passes null for the exchange node and site, which only EXCHANGE reads.
        return Create(comp, scrollPane, sysId, isMultiSite, null, null,
                SelectType.ADD);
    }
    
    /**
     * Shows the dialog for the given select type and returns how it was closed.
     */
    public static ReturnValues Create(Component comp, LHN_ScrollPane scrollPane,
            systemIdDataModel sysId, boolean isMultiSite, String exchangeNode,
            String exchangeSite, SelectType type)
    {
        // Stays empty when no branch matches.
        String dialogTitle = "";

        if ( type == SelectType.ADD )
            dialogTitle = ApplicationMessages.getString("selectStoreForClusterList_dialog.addNodesTitle");
        else if ( type == SelectType.EXCHANGE )
            dialogTitle = ApplicationMessages.getString("selectStoreForClusterList_dialog.exchangeNodeTitle");
        else if ( type == SelectType.SWAP )
            dialogTitle = ApplicationMessages.getString("selectStoreForClusterList_dialog.swapNodeTitle");

        // If the window is neither a Dialog nor a Frame, the Frame cast throws ClassCastException.
        Window win = (new GUI_Utilities()).getWindowForComponent(comp);

        if (win instanceof Dialog)
        {
            // retVal reflects the button the user pressed only if setVisible in the constructor
            // blocks until dispose, as it does for a modal dialog.
            return (new selectStoreForClusterList_dialog((Dialog)win,
                    dialogTitle, scrollPane, sysId, isMultiSite,
                    exchangeNode, exchangeSite, type)).retVal;

        }
        else
        {
            return (new selectStoreForClusterList_dialog((Frame) win,
                    dialogTitle, scrollPane, sysId, isMultiSite,
                    exchangeNode, exchangeSite, type)).retVal;
        }
    }
    
    /* dialog box constructor */
    private selectStoreForClusterList_dialog(Frame owner, String title,
            LHN_ScrollPane avail_scrollPane, systemIdDataModel sysId,
            boolean isMultiSite, String exchangeNode, String exchangeSite,
            SelectType type)
    {
        super(owner, title);

        // Any exception while laying out or showing is reported and swallowed, so Create then
        // returns the current retVal, normally CANCEL.
        try
        {
            availScrollPane = avail_scrollPane;
            _exchangeNode = exchangeNode;
            _exchangeSite = exchangeSite;
            _sysIdDataModel = sysId;
            _selectType = type;
            _isMultiSite = isMultiSite;

            // jbInit reads _selectType, _sysIdDataModel and _exchangeNode, so the fields must be
            // set before it runs.
            jbInit( );
            pack( );
            // Overrides the packed size with a fixed 550 by 400, and centering afterwards uses
            // that size.
            setSize(new Dimension(550, 400));
            
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
        return;
    }

    /* dialog box constructor */
    private selectStoreForClusterList_dialog(Dialog owner, String title,
            LHN_ScrollPane avail_scrollPane, systemIdDataModel sysId,
            boolean isMultiSite, String exchangeNode, String exchangeSite,
            SelectType type)
    {
        // Same steps as the Frame constructor; the two must be kept in step.
        super(owner, title);

        try
        {
            availScrollPane = avail_scrollPane;
            _exchangeNode = exchangeNode;
            _exchangeSite = exchangeSite;
            _sysIdDataModel = sysId;
            _selectType = type;
            _isMultiSite = isMultiSite;

            jbInit( );
            pack( );
            setSize(new Dimension(550, 400));
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
        return;
    }

    /****************************************************************************/
    /* define the enter and esc buttons for the dialog */
    public void childInitEnterAndEscBehavior( )
    {
        // Fresh buttons are handed to the parent, which binds Enter and Esc to them; jbInit later
        // sets their text and listeners.
        this.jButton_select = new JButton( );
        this.jButton_cancel = new JButton( );

        this.parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
        return;
    }

    /**
     * Lays out the user interface of the dialog box.
     */
    private void jbInit( ) throws Exception
    {
        this.setLayout(gridBagLayout1);
        
        // build Label
        String labelText = "";

        // Only ADD shows the label in bold; a null type leaves it empty.
        if ( _selectType == SelectType.ADD )
        {
            labelText = ApplicationMessages.getString("selectStoreForClusterList_dialog.addNodesToCluster");
            
            labelText = UserLocaleMessageFormat.format(
                "<html><B>{0}</B></html>", new Object[] {labelText});
        }
        else if ( _selectType == SelectType.EXCHANGE )
        {
            labelText = ApplicationMessages.getString("selectStoreForClusterList_dialog.nodeSelected");
            
            labelText = UserLocaleMessageFormat.format(
                "<html>{0}</html>", new Object[] {labelText});
        }
        else if ( _selectType == SelectType.SWAP )
        {
            labelText = ApplicationMessages.getString("selectStoreForClusterList_dialog.swapNodes");
            
            labelText = UserLocaleMessageFormat.format(
                "<html>{0}</html>", new Object[] {labelText});
        }

        jLabelDisplayText.setText(labelText);
        
        String headerText = "";

        jButton_select.setText(ApplicationMessages.getString("CommonText.OK") );

        jButton_select.addActionListener( new ActionListener( )
        {
            public void actionPerformed(ActionEvent e)
            {
                doDoubleAction( );
            }
        } );

        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel") );

        jButton_cancel.addActionListener( new ActionListener( )
        {
            public void actionPerformed(ActionEvent e)
            {
                b_cancel_actionPerformed(e);
            }
        } );

        // Column 2 of row 0 stays free of the header, which spans columns 0 and 1, so the help
        // button sits at the top right.
        this.add(
                jButtonHelp,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));


        // Add header statement
        if ( _sysIdDataModel == null || 
             _sysIdDataModel.getGlobal() == null ||
             !_sysIdDataModel.getGlobal().canDo70Stuff() ||
             !_selectType.equals(SelectType.ADD) )
        {
            // Reached for every non-ADD type, and for ADD when the model, its global or
            // canDo70Stuff is missing; e.g. ADD with canDo70Stuff false shows no header at all.
            if ( _selectType.equals(SelectType.EXCHANGE) )
            {
                // Bolds the exchange-node caption and inserts the node name through the format
                // string.
                headerText = ApplicationMessages.getFormattedString(
                    "selectStoreForClusterList_dialog.exchangeNodeFormat",
                    new Object[] {
                    UserLocaleMessageFormat.format("<B>{0}</B>", new Object[] {
                         ApplicationMessages.getString("selectStoreForClusterList_dialog.exchangeNode")} ),
                    _exchangeNode} );
                headerText = (new GUI_ErrorDialog()).CreateHtmlBrokenString(
                        headerText, 95, false);
            }
            else if ( _selectType.equals(SelectType.SWAP) )
            {
                headerText = ApplicationMessages.getString("selectStoreForClusterList_dialog.swapNodesHeader");
                
                // labelText is reused as scratch here; the display label was already set from it,
                // so this does not change jLabelDisplayText.
                labelText = UserLocaleMessageFormat.format(
                    "<html><B>{0}</B></html>", new Object[] {headerText});
                headerText = labelText;
            }

            // adding nodes without multi-site support shows no header
            if ( !_selectType.equals(SelectType.ADD) )
            {
                this.add(new JLabel(headerText), new GridBagConstraints(0, 0, 2,
                        2, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            }
        }
        else
        {
            // Add multi-site warning
            headerText = ApplicationMessages.getFormattedHtmlString(
                "selectStoreForClusterList_dialog.selectNodesToAdd",
                new Object[] { Multi_Use_Strings_Res
                        .getMulti_Use_Strings_Res( ).Multi_Site } );

            this.add(new JLabel(headerText), new GridBagConstraints(0, 0, 2,
                    2, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }

        // Rows 0–2 hold the header and help button, 3–4 the display label, 5 the table and 6 the
        // buttons; only the table has vertical weight, so it takes any extra height.
        this.add(jLabelDisplayText, new GridBagConstraints(0, 3, 3, 2, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        this.add(availScrollPane, new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));

        this.add(jButton_select, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        4, 5, 5), 0, 0));
        // Spanning all three columns with an EAST anchor puts Cancel at the right edge while OK
        // sits at the left of the same row.
        this.add(jButton_cancel, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 4), 0, 0));
        return;
    }
    
    /* ActionListener for Cancel push button */
    public void b_cancel_actionPerformed(ActionEvent e)
    {
        retVal = ReturnValues.CANCEL;
        this.dispose( );
        return;
    }

    /* Action performed on double click or enter key press or OK button */

	public void doDoubleAction()
	{
	    // Container.getComponent(0) throws ArrayIndexOutOfBoundsException if the viewport holds
	    // nothing.
	    Component viewComp =
	        availScrollPane.getViewport().getComponent( 0 );
		// if it isn't a JTable, the viewpane doesn't have data!
		if ( !(viewComp instanceof JTable) )
		{
			// The dialog stays open and retVal is unchanged.
			return;
		}
		    
		JTable avail_table = (JTable)viewComp;
        // at least one row must be selected
		if ( avail_table.getSelectedRows().length <= 0 )
        {
		    (new GUI_ErrorDialog()).
		    ShowErrorDlg(this,
		                 ApplicationMessages.getString("selectStoreForClusterList_dialog.selectNodesError"),
		                 JOptionPane.WARNING_MESSAGE, true);
            // Returns after the warning so the user can select a row; the dialog stays open.
            return;
        }

		if ( _selectType.equals(SelectType.EXCHANGE) )
		{
		    // getSelectedRow gives the lowest selected index, so only that one store is used for
		    // EXCHANGE even when several rows are selected.
		    int rowSelected = avail_table.getSelectedRow();
		    Object objectSelected = avail_table.getValueAt( rowSelected, 0 );
		    
		    String siteNameIdName = ClusterEdit_General_Panel.getSiteForNodeSN
		                            ( _sysIdDataModel.getGlobal(), 
		                              (String)objectSelected );
		    
		    // A store already on the exchange site, or any single-site setup, skips straight to
		    // OK.
		    if ( _isMultiSite && !_exchangeSite.equals(siteNameIdName) )
		    {
                String selectedNodeLabel = 
                    ClusterEdit_General_Panel.getSelectedNodeName
                    (_sysIdDataModel.getGlobal(), _sysIdDataModel,
                     (String)objectSelected);
                
                // Construct the message
                String message = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "selectStoreForClusterList_dialog.assignSiteToNodeConfirm",
                    new Object[] { selectedNodeLabel} );
                
                message = new GUI_ErrorDialog().
                       CreateHtmlBrokenStringUseHardBreak(message,
                               90, false, GUI_ErrorDialog.HardBreakType.Html);

		        // Option index 0 is OK, which matches JOptionPane.YES_OPTION, so choosing OK
		        // yields YES_OPTION.
		        Object[] options = { ApplicationMessages.getString("CommonText.OK"),
		                ApplicationMessages.getString("CommonText.Cancel") };

                int answer = JOptionPane.showOptionDialog
                    (new GUI_Utilities().getWindowForComponent(this),
                    message,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res( ).gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,     //do not use a custom Icon
                    options,  //the titles of buttons
                    options[1]); //default button title
                
                // Cancel or closing the pane (CLOSED_OPTION) leaves the dialog open without
                // changing anything.
                if ( answer != JOptionPane.YES_OPTION )
                    return;
                
                Global system = _sysIdDataModel.getGlobal();
                Site site = null;
                
                // The asserts run only with assertions enabled; otherwise a missing site or store
                // fails later with a NullPointerException.
                assert( system != null );
                
                // Finds the site whose name-id string equals _exchangeSite, stopping at the first
                // match.
                for ( Site sites : system.getSites() )
                {
                    if ( sites.getNameIdName().toString().equals(_exchangeSite) )
                    {
                        site = sites;
                        break;
                    }
                }
                
                assert( site != null );
                
                List<Id> newStoreList = site.getModuleIds();
                Store store = system.getStoreBySn(objectSelected.toString());
                
                assert( store != null );
                
                // The chosen store's id is appended to the site's current module ids to form the
                // list handed to EditSite.
                newStoreList.add(store.getId());
                
                SiteEdit_Invis rc = SiteEdit_Invis.EditSite(this,
                        _sysIdDataModel, site, newStoreList);
                
                // On any edit failure the dialog stays open and retVal is not set to OK.
                if ( rc.anyFaliures() )
                    return;
		    }
		}
        // Reached for ADD, SWAP, same-site EXCHANGE, or after a successful site edit.
        retVal = ReturnValues.OK;
        this.dispose( );
        return;
    }
}
