/*
 * Builds a Swing panel where the user pairs each primary snapshot of one management group with a
 * remote volume and remote snapshot name, one at a time. The upper table has one row per source
 * volume, and every cell holds the same PrimarySnapshotsInfo, so renderers and handlers index its
 * parallel lists by row. Selecting a row loads the embedded RC_MG_Vol_SS_Panel fields. The update
 * button checks them, adds or edits a PrimaryRemoteRelationship row in the lower table, marks the
 * primary row completed and selects the next unfinished row. Callers collect the result through
 * getPrimaryRemoteRelationships.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.MajorVersionCompare;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Two tables share state here: the lower relationships table is searched by primary snapshot name
 * whenever a row of the upper table is selected or updated, and the completed flags behind the
 * upper table decide which row is selected next.
 */
public class RemoteCopyAssociatedSnapshotsPanel extends JPanel
{
    private static final long serialVersionUID = -5535142675010646423L;
    /**
     * Public so other code can show the same button caption; the create label built in jbInit
     * embeds it in its text.
     */
    public static final String strCREATE_REMOTE_COPIES = ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.createButtonText");

    /**
     * One pending pairing of a primary snapshot with its remote target. The primary snapshot is
     * fixed at construction while the remote fields have setters, because pressing update again
     * for a snapshot that is already paired edits the existing object in place instead of adding a
     * row. Each row of the relationships table stores the same instance in all three cells.
     */
    class PrimaryRemoteRelationship
    {
        private final String   _strPrimarySnapshot;
        /**
         * Holds the value of getSystemID from the remote data model, which is passed back to
         * populateMGBox when this primary snapshot is selected again.
         */
        private       String   _strRemoteManagementGroup;
        private       String   _strRemoteVolume;
        private       String   _strRemoteSnapshot;
        private       String   _strRemoteSnapshotDescription;

        public PrimaryRemoteRelationship( String strPrimarySnapshot,
                                          String strRemoteManagementGroup, String  strRemoteVolume,
                                          String strRemoteSnapshot,        String  strRemoteSnapshotDescription)
        {
            _strPrimarySnapshot          = strPrimarySnapshot;
            _strRemoteManagementGroup    = strRemoteManagementGroup;
            _strRemoteVolume             = strRemoteVolume;
            _strRemoteSnapshot           = strRemoteSnapshot;
            _strRemoteSnapshotDescription= strRemoteSnapshotDescription;
        }
        public String getPrimarySnapshot()
        {
            return _strPrimarySnapshot;
        }
        public void setRemoteManagementGroup( String strRemoteManagementGroup) {
            _strRemoteManagementGroup = strRemoteManagementGroup;
        }
        public String getRemoteManagementGroup() {
            return _strRemoteManagementGroup;
        }
        public void setRemoteVolume( String strRemoteVolume) {
            _strRemoteVolume = strRemoteVolume;
        }
        public String getRemoteVolume() {
            return _strRemoteVolume;
        }
        public void setRemoteSnapshot( String strRemoteSnapshot) {
            _strRemoteSnapshot = strRemoteSnapshot;
        }
        public String getRemoteSnapshot() {
            return _strRemoteSnapshot;
        }
        public void setRemoteSnapshotDescription( String strRemoteSnapshotDescription) {
            _strRemoteSnapshotDescription = strRemoteSnapshotDescription;
        }
        public String getRemoteSnapshotDescription() {
            return _strRemoteSnapshotDescription;
        }
    }

    /**
     * Input for the upper table as parallel lists: index i of the source volume, snapshot name and
     * description lists describes row i. The source volume list fixes the row count, so the other
     * two lists need at least as many entries.
     */
    public static class PrimarySnapshotsInfo
    {
        /**
         * One flag per row, sized from the source volume list and all false at first; a true flag
         * grays the row, shows the check icon and makes getNextPrimarySnapshotRowToSelect skip it.
         */
        private List<Boolean> lstCompleteds;
        private final String        _strPrimaryManagementGroup;
        private final List<String>  _lstSourceVolumes;
        private final List<String>  _lstSnapshotNames;
        private final List<String>  _lstSnapshotDescriptions;

        public PrimarySnapshotsInfo( String    strPrimaryManagementGroup,
                                     List<String>  lstSourceVolumes,
                                     List<String>  lstSnapshotNames,
                                     List<String>  lstSnapshotDescriptions)
        {
            _strPrimaryManagementGroup = strPrimaryManagementGroup;
            // The lists are stored as given, not copied, so the renderer reads whatever they hold
            // when it paints.
            _lstSourceVolumes          = lstSourceVolumes;
            _lstSnapshotNames          = lstSnapshotNames;
            _lstSnapshotDescriptions   = lstSnapshotDescriptions;

            lstCompleteds              = new ArrayList<Boolean>( lstSourceVolumes.size());
            for ( int i=0; i < lstSourceVolumes.size(); i++)
            {
                lstCompleteds.add( false);
            }
        }
        /**
         * rowNumber must lie between 0 and the number of source volumes minus one, or ArrayList
         * throws IndexOutOfBoundsException; isCompleted has the same range.
         */
        public void setCompleted( int rowNumber, boolean bCompleted)
        {
            lstCompleteds.set( rowNumber, bCompleted);
        }
        public boolean isCompleted( int rowNumber)
        {
            return (lstCompleteds.get( rowNumber));
        }
        public String getPrimaryManagementGroup() {
            return _strPrimaryManagementGroup;
        }
        public List<String> getSourceVolumes() {
            return _lstSourceVolumes;
        }
        public List<String> getSnapshotNames() {
            return _lstSnapshotNames;
        }
        public List<String> getSnapshotDescriptions() {
            return _lstSnapshotDescriptions;
        }
    }

    private LHN_Label_Highlight lblManagementGroup = new LHN_Label_Highlight(ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.managementGroupLabelText"));
    private JLabel lblManagementGroupValue = new JLabel();
    /**
     * Added to the panel only when the remote snapshot option is requested; clicking it opens an
     * information dialog with the longer explanation.
     */
    private HyperLink_JButton lblMore = new HyperLink_JButton();
    private JLabel lblSelectPrimarySnapshot     = new JLabel( ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.primarySnapshotLabelText"));
    private LHN_ScrollPane jspPrimarySnapshots  = new LHN_ScrollPane();
    private String columnNamesPrimarySnapshots[]= {
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.completeColumn"),
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.volumeColumn"),
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.primarySnapshotColumn"),
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.descriptionColumn")
                                                  };

    /**
     * Each row holds the one PrimarySnapshotsInfo in all four columns; rows are added by casting
     * the model to DefaultTableModel, so the table must keep that model type.
     */
    private LHN_Table         tblPrimarySnapshots       = new LHN_Table( columnNamesPrimarySnapshots, false, null);
    
    /**
     * Created in jbInit. Its individual components are laid into this panel's remote snapshot
     * section instead of the sub-panel itself, and it returns the remote management group, volume,
     * snapshot name and description that the update handler checks.
     */
    private RC_MG_Vol_SS_Panel jPanel_rc_rc = null;

    /**
     * Adds or edits the relationship for the selected primary snapshot through
     * handleUpdatePendingClicked.
     */
    private JButton btnUpdatePendingTable                 = new JButton( ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.updateTableButtonText"));
    /**
     * Filled with two numbers, relationships made so far and the number of primary snapshot rows,
     * starting from 0.
     */
    private JLabel lblPrimaryRemoteRelationships          = new JLabel();

    private LHN_ScrollPane jspPrimaryRemoteRelationships  = new LHN_ScrollPane();
    private String columnNamesPrimaryRemoteRelationships[]= {
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.primarySnapshotColumn"),
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.remoteVolumeColumn"),
                                                   ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.remoteSnapshotColumn")
                                                  };

    /**
     * Each row stores one PrimaryRemoteRelationship in all three columns, so code reads column 0
     * of a row to get the object.
     */
    private LHN_Table         tblPrimaryRemoteRelationships       = new LHN_Table( columnNamesPrimaryRemoteRelationships, false, null);
    
    private JLabel lblCreateRemoteCopies                  = new JLabel();

    /**
     * Every cell receives the whole relationship and the column number picks the field: 0 primary
     * snapshot, 1 remote volume, 2 remote snapshot; any other column would show the not-applicable
     * text.
     */
    private static class PrimaryRemoteRelationshipTableRenderer extends DefaultHtmlTableCellRenderer
    {
        private static final long serialVersionUID = -182301358046024194L;

        @Override
        public Component getTableCellRendererComponent( JTable          jTable,
                                                        Object          value,
                                                        boolean         bSelected,
                                                        boolean         bHasFocus,
                                                        int             nRow,
                                                        int             nColumn)
        {
            JLabel jlbl = (JLabel)super.getTableCellRendererComponent( jTable, value, bSelected, bHasFocus, nRow, nColumn) ;

            // An empty cell gets a fresh blank label and skips the text setup below.
            if ( value==null)
            {
                return( new JLabel());
            }

            // Applied after the base call, so it replaces whatever foreground that call set, for
            // selected rows too.
            setForeground( Color.BLACK);

            // Format the value
            String strValue = ApplicationMessages.getString("CommonText.notApplicable");

            PrimaryRemoteRelationship primaryRemoteRelationship = (PrimaryRemoteRelationship)value;

            if ( primaryRemoteRelationship!=null)
            {
                if ( nColumn==0)
                {
                    strValue = primaryRemoteRelationship.getPrimarySnapshot();
                }
                else
                if ( nColumn==1)
                {
                    strValue = primaryRemoteRelationship.getRemoteVolume();
                }
                else
                if ( nColumn==2)
                {
                    strValue = primaryRemoteRelationship.getRemoteSnapshot();
                }
            }

            jlbl.setText( strValue);

            return jlbl;
        }
    }

    /**
     * Draws the primary snapshots table from the shared PrimarySnapshotsInfo, using the row number
     * as the list index and the column to choose which list.
     */
    private static class PrimarySnapshotsTableRenderer extends DefaultHtmlTableCellRenderer
    {
        private static final long serialVersionUID = -182301358046024193L;

        @Override
        public Component getTableCellRendererComponent( JTable          jTable,
                                                        Object          value,
                                                        boolean         bSelected,
                                                        boolean         bHasFocus,
                                                        int             nRow,
                                                        int             nColumn)
        {
            JLabel jlbl = (JLabel)super.getTableCellRendererComponent( jTable, value, bSelected, bHasFocus, nRow, nColumn) ;

            if ( value==null)
            {
                return( new JLabel());
            }

            // One renderer serves every cell, so the icon and centered alignment set for a
            // completed row's column 0 must be cleared before any other cell is drawn.
            jlbl.setIcon(null);
            jlbl.setHorizontalAlignment( LEFT);

            // Resets the light gray that a completed row leaves on this renderer, so unfinished
            // rows draw in black.
            setForeground( Color.BLACK);

            // Format the value
            String strValue = ApplicationMessages.getString("CommonText.notApplicable");

            PrimarySnapshotsInfo primarySnapshotsInfo = (PrimarySnapshotsInfo)value;

            if ( primarySnapshotsInfo!=null)
            {
                // Table row n is index n of each list, because updatePrimarySnapshotsTable adds
                // rows in list order.
                boolean bCompleted = primarySnapshotsInfo.isCompleted( nRow);

                if ( nColumn==0)
                {
                    // Column 0 shows no text, only a centered check icon when the row is done.
                    strValue = "";
                    if ( bCompleted)
                    {
                        jlbl.setIcon( IconNames.getIconNames().normal15Icon);
                        jlbl.setHorizontalAlignment( CENTER);
                    }
                }
                else if ( nColumn==1)
                {
                    strValue = primarySnapshotsInfo.getSourceVolumes().get( nRow);
                }
                else if ( nColumn==2)
                {
                    strValue = primarySnapshotsInfo.getSnapshotNames().get( nRow);
                }
                else if ( nColumn==3)
                {
                    strValue = primarySnapshotsInfo.getSnapshotDescriptions().get( nRow);
                }

                // Grays all four columns of a completed row.
                if ( bCompleted)
                {
                    setForeground( Color.LIGHT_GRAY);
                }
            }

            jlbl.setText( strValue);

            return jlbl;
        }
    }

    /**
     * The parent dialog is handed on to the embedded RC_MG_Vol_SS_Panel, and
     * bIncludeRemoteSnapshotOption adds the line with the take-snapshots label and the "more"
     * link. Any exception from jbInit is printed and swallowed, which leaves a partly built panel.
     */
    public RemoteCopyAssociatedSnapshotsPanel( PrimarySnapshotsInfo primarySnapshotsInfo,
                                               BaseDialog           parent,
                                               boolean              bIncludeRemoteSnapshotOption)
    {
        try
        {
            jbInit( primarySnapshotsInfo, parent, bIncludeRemoteSnapshotOption);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The primary rows are set up before the remote sub-panel is built, so row 0's source volume
     * can be looked up for it. Layout rows: 0 management group, 1 optional option line, 2 to 4 the
     * primary table, 5 the remote section, 10 to 14 the update button, counter label,
     * relationships table and create label. GridBagLayout gives empty row numbers no height, so
     * the gaps in numbering leave no space.
     */
    private void jbInit( PrimarySnapshotsInfo primarySnapshotsInfo,
                         BaseDialog           parent,
                         boolean              bIncludeRemoteSnapshotOption)
    {
        this.setLayout(new GridBagLayout());
        lblMore.setHorizontalAlignment( JLabel.LEFT);
        lblMore.setVerticalAlignment(   JLabel.BOTTOM);
        lblMore.setText(ApplicationMessages.getString("DiskUsageSummaryPanel.moreLabelText"));
        lblMore.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                handleMoreClicked();
            }
        });

        // PRIMARY Management group section
        lblManagementGroupValue.setText( primarySnapshotsInfo.getPrimaryManagementGroup());

        // PRIMARY SNAPSHOTS TABLE section
        jspPrimarySnapshots.getViewport().add(tblPrimarySnapshots, null);
        jspPrimarySnapshots.setPreferredSize( new Dimension( 500, 95));  // Width doesn't really matter since the layout manager will make the parent panel wide.
        // Adds the rows and registers the selection listener; the first selection itself is
        // deferred, see updatePrimarySnapshotsTable.
        updatePrimarySnapshotsTable( primarySnapshotsInfo);

        // PRIMARY/REMOTE RELATIONSHIP SECTION
        for ( int i=0; i < tblPrimaryRemoteRelationships.getColumnCount(); i++)
        {
            tblPrimaryRemoteRelationships.getColumnModel().getColumn( i).setCellRenderer( new PrimaryRemoteRelationshipTableRenderer());
        }
        
        // Starts the counter at 0 relationships out of the number of primary snapshots.
        lblPrimaryRemoteRelationships.setText( ApplicationMessages.getFormattedString("RemoteCopyAssociatedSnapshotsPanel.relationshipsLabelText",
                                                                                      new Object[] {0, primarySnapshotsInfo.getSnapshotNames().size()}));
        jspPrimaryRemoteRelationships.getViewport().add(tblPrimaryRemoteRelationships, null);
        jspPrimaryRemoteRelationships.setPreferredSize( new Dimension( 500, 95));  // Width doesn't really matter since the layout manager will make the parent panel wide.

        // REMOTE SNAPSHOT section
        lblCreateRemoteCopies.setText( ApplicationMessages.getFormattedString("RemoteCopyAssociatedSnapshotsPanel.createLabelText",
                                                                              new Object[] { strCREATE_REMOTE_COPIES}));
        // Passes row 0 explicitly instead of the selected row, because the first selection is only
        // made later through invokeLater. With bShowError false, a primary group that is not
        // logged in yields a null id and no dialog.
        jPanel_rc_rc = new RC_MG_Vol_SS_Panel( primarySnapshotsInfo.getPrimaryManagementGroup(),
                                               getSelectedSourceVolumeId( false, 0),
                                               null,
                                               parent);
        
        JPanel jIsoPanel = new JPanel();
        jIsoPanel.setBorder( BorderFactory.createTitledBorder( ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.remoteSnapshotBorderText")));
        jIsoPanel.setLayout(new GridBagLayout());

        // The combo box and both warning widgets share grid cell (1,4): the combo fills
        // horizontally but keeps a 150-pixel right inset, leaving room for the warning link and
        // label anchored EAST in that same cell. Rows 6 to 8 keep the same inset, so the text
        // fields line up with the combos and the new volume button fits at the east edge of row 6.
        jIsoPanel.add( jPanel_rc_rc.jLabel_MGName_rc,             new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       new Insets(2, 5, 0, 5),   0, 0));
        jIsoPanel.add( jPanel_rc_rc.cboManagementGroups,          new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 150), 0, 0));
        jIsoPanel.add( jPanel_rc_rc.hyperLinkWarnRC,              new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.EAST,    GridBagConstraints.NONE,       new Insets(2, 5, 0, 0),   0, 0));
        jIsoPanel.add( jPanel_rc_rc.lblWarnRC,                    new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.EAST,    GridBagConstraints.NONE,       new Insets(2, 5, 0, 0),   0, 0));
        jIsoPanel.add( jPanel_rc_rc.chkIncludePrimaryVolumes,     new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       new Insets(5, 5, 0, 5),   0, 0));

        jIsoPanel.add( jPanel_rc_rc.jLabel_volName_rc,            new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       new Insets(0, 5, 5, 5),   0, 0));
        jIsoPanel.add( jPanel_rc_rc.cboVolumes,                   new GridBagConstraints(1, 6, 1, 1, 1, 0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 150), 0, 0));
        jIsoPanel.add( jPanel_rc_rc.jButton_newVol_rc,            new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.EAST,    GridBagConstraints.NONE,       new Insets(0, 5, 5, 5),   0, 0));
        jIsoPanel.add( jPanel_rc_rc.jLabel_snap_name_rc,          new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       new Insets(5, 5, 5, 5),   0, 0));
       jIsoPanel.add( jPanel_rc_rc.snapVolNameTextField_rc,      new GridBagConstraints(1, 7, 1, 1, 0, 0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 150), 0, 0));
        jIsoPanel.add( jPanel_rc_rc.descriptionLabel,             new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST,    GridBagConstraints.NONE,                        new Insets(5, 5, 5, 5),   0, 0));
        jIsoPanel.add( jPanel_rc_rc.descriptionTextField,         new GridBagConstraints(1, 8, 1, 1, 0, 0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL,                  new Insets(5, 5, 5, 150), 0, 0));

        this.add( lblManagementGroup,                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,     GridBagConstraints.NONE,        new Insets(5, 5, 5, 5), 0, 0));
        this.add( lblManagementGroupValue,           new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));

        // The take-remote-snapshots label and the "more" link are only shown when requested.
        if ( bIncludeRemoteSnapshotOption)
        {
            JLabel lblTakeRemoteSnapshots = new JLabel();
            lblTakeRemoteSnapshots.setText( ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.takeAssociatedRemoteSnapshots"));
    
            this.add( lblTakeRemoteSnapshots,    new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       new Insets(0, 5, 0, 5),    0, 0));
            this.add( lblMore,                   new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5),    0, 0));
        }
        
        this.add( lblSelectPrimarySnapshot,      new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  new Insets(10, 5, 0, 5), 0, 0));
        this.add( jspPrimarySnapshots,           new GridBagConstraints(0, 3, 2, 2, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5),   0, 0));
        this.add( jIsoPanel,                     new GridBagConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  new Insets(0, 3, 5, 3),   0, 0));
        this.add( btnUpdatePendingTable,         new GridBagConstraints(0,10, 2, 1, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.NONE,        new Insets(5, 4, 5, 5),   0, 0));
        this.add( lblPrimaryRemoteRelationships, new GridBagConstraints(0,11, 2, 1, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 0, 5),   0, 0));
        this.add( jspPrimaryRemoteRelationships, new GridBagConstraints(0,12, 2, 2, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5),   0, 0));
        this.add( lblCreateRemoteCopies,         new GridBagConstraints(0,14, 2, 1, 1, 0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5),   0, 0));
        

        btnUpdatePendingTable.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent actionEvent){
                handleUpdatePendingClicked( actionEvent);
            }
        });
    }

    /**
     * Shows the localized "more" text as an information dialog, with hard breaks rendered as HTML.
     */
    private void handleMoreClicked()
    {
        String strMessage = ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.more");
        GUI_ErrorDialog gui_ErrorDialog = new GUI_ErrorDialog();
        gui_ErrorDialog.ShowErrorDlgHTMLBreak( this, strMessage, JOptionPane.INFORMATION_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
    }

    /**
     * Checks in a fixed order and stops at the first failure: remote management group, login to
     * the primary group, major versions, remote volume, snapshot name, description, then clashes
     * with other relationships. Only when all pass does it record the relationship, mark the
     * selected primary row completed, advance the selection and refresh the counter.
     */
    private void handleUpdatePendingClicked( ActionEvent actionEvent)
    {
        // A null result ends the handler here with no dialog from this panel.
        systemIdDataModel systemIdModel_rc = jPanel_rc_rc.getRC_MG( true);

        if ( systemIdModel_rc == null)
        {
            return;
        }

        // Verify that the remote version is <= primary version.
        systemIdDataModel systemIdModelPrimary = HydraDataModel.getOurDataModel().getSystemIdModel( lblManagementGroupValue.getText());

        // The primary group is looked up by the name shown in the label; a missing model or
        // missing global data is reported as not logged in to the primary group.
        if ( systemIdModelPrimary == null || systemIdModelPrimary.getGlobal() == null)
        {
            GUI_ErrorDialog gui_ErrorDialogPrimary = new GUI_ErrorDialog();
            gui_ErrorDialogPrimary.ShowErrorDlg( this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.logInToPrimaryError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The two versions come from different sources: the primary from its database version
        // number, the remote from the version of its first manager.
        String strPrimaryVersion = Global.convertDataBaseVersionToString( systemIdModelPrimary.getGlobal().getDataBaseVersionNumber());
        String strRemoteVersion  = systemIdModel_rc.getGlobal().getManagerArray()[0].getManagerVersion().toString();

        MajorVersionCompare majorVersionCompare = new MajorVersionCompare();

        // Any positive result of compareMajorVersions with the remote version first stops the
        // update with the version warning.
        if ( majorVersionCompare.compareMajorVersions( strRemoteVersion, strPrimaryVersion) > 0)
        {
            GUI_ErrorDialog gui_ErrorDialogRemote = new GUI_ErrorDialog();
            gui_ErrorDialogRemote.ShowErrorDlg( this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.versionError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Each getter below aborts the handler by returning null; this panel shows no dialog of
        // its own for those cases.
        Volume rc_Volume = jPanel_rc_rc.getRC_vol( systemIdModel_rc);
        if ( rc_Volume==null)
        {
            return;
        }

        if ( jPanel_rc_rc.getRC_Snap_name( systemIdModel_rc) == null)
        {
            return;
        }

        String strSnapshotToCreate = jPanel_rc_rc.getRC_Snap_name( systemIdModel_rc);
        if ( strSnapshotToCreate == null)
        {
            return;
        }

        String strSnapshotDescription = jPanel_rc_rc.getRC_Snap_desc();
        if ( strSnapshotDescription == null)
        {
            return;
        }

        // See if it already exists
        String strSelectedPrimarySnapshot = getSelectedPrimarySnapshot();

        // With no primary row selected, the else branch asks the user to select one.
        if ( strSelectedPrimarySnapshot != null)
        {
            boolean bPrimarySnapshotListed = false;

            // Looks for an existing relationship for the selected primary snapshot. The loop does
            // not break, but at most one row can match because a row is only added when none was
            // found.
            for ( int i=0; i < tblPrimaryRemoteRelationships.getModel().getRowCount(); i++)
            {
                PrimaryRemoteRelationship primaryRemoteRelationship = (PrimaryRemoteRelationship)tblPrimaryRemoteRelationships.getValueAt( i, 0);

                String strPrimarySnapshot = primaryRemoteRelationship.getPrimarySnapshot();

                if ( strPrimarySnapshot.equals( strSelectedPrimarySnapshot))
                {
                    // Both checks pass the current primary snapshot, so the row being edited does
                    // not count as a clash with its own remote volume or snapshot name.
                    if ( volumeNameAlreadyInUse( strPrimarySnapshot, rc_Volume.getNameIdName().toString(), true))
                    {
                        return;
                    }
                    
                    if ( volumeNameAlreadyInUse( strPrimarySnapshot, strSnapshotToCreate, false))
                    {
                        return;
                    }

                    // Edits the existing object in place; fireTableDataChanged is needed to
                    // repaint because the model was not told of the change.
                    primaryRemoteRelationship.setRemoteManagementGroup( systemIdModel_rc.getSystemID());
                    primaryRemoteRelationship.setRemoteVolume( rc_Volume.getNameIdName().toString());
                    primaryRemoteRelationship.setRemoteSnapshot( strSnapshotToCreate);
                    primaryRemoteRelationship.setRemoteSnapshotDescription( strSnapshotDescription);

                    bPrimarySnapshotListed = true;
                    DefaultTableModel defaultTableModel = (DefaultTableModel)tblPrimaryRemoteRelationships.getModel();
                    defaultTableModel.fireTableDataChanged();
                }
            }

            // No row matched, so the checks pass null for the primary snapshot;
            // equalsIgnoreCase(null) is false, so any existing row that uses the same remote
            // volume or snapshot name counts as a clash.
            if ( bPrimarySnapshotListed == false)
            {
                // Verify that the volume and the snapshot aren't already in use on the remote side as a remote volume or snapshot
                
                if ( volumeNameAlreadyInUse( null, rc_Volume.getNameIdName().toString(), true))
                {
                    return;
                }
                
                if ( volumeNameAlreadyInUse( null, strSnapshotToCreate, false))
                {
                    return;
                }

                PrimaryRemoteRelationship primaryRemoteRelationship = new PrimaryRemoteRelationship( strSelectedPrimarySnapshot,
                                                                                                     systemIdModel_rc.getSystemID(),
                                                                                                     rc_Volume.getNameIdName().toString(),
                                                                                                     strSnapshotToCreate,
                                                                                                     strSnapshotDescription);

                // The same object goes into all three columns and the renderer picks the field per
                // column.
                Object[] objRemoteCopyItem = new Object[] { primaryRemoteRelationship, primaryRemoteRelationship, primaryRemoteRelationship};

                DefaultTableModel defaultTableModel = (DefaultTableModel)tblPrimaryRemoteRelationships.getModel();
                defaultTableModel.addRow( objRemoteCopyItem);
            }

            // Row 0 gives the shared info object, and the selection still points at the row just
            // handled, so that row is marked completed.
            PrimarySnapshotsInfo primarySnapshotsInfo = (PrimarySnapshotsInfo)tblPrimarySnapshots.getValueAt( 0, 0);
            primarySnapshotsInfo.setCompleted( tblPrimarySnapshots.getSelectedRow(), true);

            int nNextPrimarySnapshotToSelect = getNextPrimarySnapshotRowToSelect();

            if ( nNextPrimarySnapshotToSelect != -1)
            {
                // The selection model is single selection, so adding an interval replaces the old
                // selection; the listener then loads the next row's saved relationship or resets
                // the remote fields.
                tblPrimarySnapshots.getSelectionModel().addSelectionInterval( nNextPrimarySnapshotToSelect, nNextPrimarySnapshotToSelect);
            }
            else
            {
                // Every row is completed, so the selection is cleared and the remote fields are
                // reset for no selected row.
                tblPrimarySnapshots.clearSelection();
                handlePrimarySnapshotsRowSelected( null);
            }

            // Refreshes the counter, for example 3 relationships out of 5 primary snapshots.
            lblPrimaryRemoteRelationships.setText( ApplicationMessages.getFormattedString("RemoteCopyAssociatedSnapshotsPanel.relationshipsLabelText",
                                                                                          new Object[] {tblPrimaryRemoteRelationships.getRowCount(),
                                                                                                       tblPrimarySnapshots.getRowCount()}));

            // Only want to allow a single management group to get set for multiple primary relationships
            if ( tblPrimaryRemoteRelationships.getRowCount() == 1)
            {
                // Disable the management group pick list
                jPanel_rc_rc.cboManagementGroups.setEnabled( false);
            }
        }
        else
        {
            GUI_ErrorDialog gui_ErrorDialogRemote = new GUI_ErrorDialog();
            gui_ErrorDialogRemote.ShowErrorDlg( this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.selectARowError"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Returns true and shows a warning when a relationship of some other primary snapshot already
     * uses strVolumeName as its remote volume (bCheckVolume true) or remote snapshot (false).
     * Example: rows A to vol1/snapA and B to vol2/snapB; editing A with vol2 reaches row B, B
     * differs from A, so the volume warning shows, focus moves to the volume combo and the result
     * is true.
     */
    private boolean volumeNameAlreadyInUse( String strPrimarySnapshot, String strVolumeName, boolean bCheckVolume)
    {
        int nRowCount = tblPrimaryRemoteRelationships.getRowCount();

        for ( int i=0; i<nRowCount; i++)
        {
            PrimaryRemoteRelationship relationship = (PrimaryRemoteRelationship)tblPrimaryRemoteRelationships.getValueAt( i, 0);

            String strCompareValue;
            if ( bCheckVolume)
            {
                strCompareValue = relationship.getRemoteVolume();
            }
            else
            {
                strCompareValue = relationship.getRemoteSnapshot();
            }
            // Names compare case-sensitively, while the primary snapshot match below ignores case.
            if ( strCompareValue.equals( strVolumeName))
            {
                String strRelationshipPrimarySnapshot = relationship.getPrimarySnapshot();
                if ( strRelationshipPrimarySnapshot.equalsIgnoreCase( strPrimarySnapshot))
                {
                    // A match on the same primary snapshot means the name belongs to the
                    // relationship being edited; the scan ends here with false and later rows are
                    // not checked.
                    return( false);
                }
                else
                {
                    if ( bCheckVolume)
                    {
                        GUI_ErrorDialog gui_ErrorDialog = new GUI_ErrorDialog();
                        gui_ErrorDialog.ShowErrorDlg( this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.volumeAlreadySpecifiedError"), JOptionPane.WARNING_MESSAGE);
                        jPanel_rc_rc.cboVolumes.requestFocus();
                    }
                    else
                    {
                        GUI_ErrorDialog gui_ErrorDialog = new GUI_ErrorDialog();
                        gui_ErrorDialog.ShowErrorDlg( this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.snapshotAlreadySpecifiedError"), JOptionPane.WARNING_MESSAGE);
                        jPanel_rc_rc.snapVolNameTextField_rc.requestFocus();
                    }
                    return( true);
                }
            }
        }

        return( false);
    }

    /**
     * Builds a new list with one relationship per row in table order; the objects are the ones the
     * table holds, so editing them changes the table's data.
     */
    public List<PrimaryRemoteRelationship> getPrimaryRemoteRelationships()
    {
        List<PrimaryRemoteRelationship> lstPrimaryRemoteRelationships = new ArrayList<PrimaryRemoteRelationship>();

        int nRowCount = tblPrimaryRemoteRelationships.getRowCount();

        for ( int i=0; i<nRowCount; i++)
        {
            lstPrimaryRemoteRelationships.add( (PrimaryRemoteRelationship)tblPrimaryRemoteRelationships.getValueAt( i, 0));
        }

        return( lstPrimaryRemoteRelationships);
    }

    /**
     * Searches circularly, starting after the selection, for a row that is not completed, and
     * checks at most rowCount rows, so the selected row comes last. Example with 4 rows, row 3
     * selected and rows 3, 0 and 1 completed: it tries 0, then 1, then returns 2. Returns -1 when
     * nothing is selected or every row is completed.
     */
    private int getNextPrimarySnapshotRowToSelect()
    {
        int nNextRowToSelect = tblPrimarySnapshots.getSelectedRow();

        if ( nNextRowToSelect == -1)
        {
            return( -1);
        }

        int nRowCount = tblPrimarySnapshots.getRowCount();

        // Steps forward, wrapping from the last row back to row 0.
        nNextRowToSelect = (nNextRowToSelect == (nRowCount-1)) ? 0 : nNextRowToSelect+1;

        PrimarySnapshotsInfo primarySnapshotsInfo = (PrimarySnapshotsInfo)tblPrimarySnapshots.getValueAt( 0, 0);

        for ( int i=1; i<=nRowCount; i++)
        {
            if ( !primarySnapshotsInfo.isCompleted( nNextRowToSelect))
            {
                return( nNextRowToSelect);
            }

            nNextRowToSelect = (nNextRowToSelect == (nRowCount-1)) ? 0 : nNextRowToSelect+1;
        }

        return( -1);
    }

    /**
     * Returns the snapshot name of the selected row, or null when no row is selected.
     */
    private String getSelectedPrimarySnapshot()
    {
        int nSelectedRow = tblPrimarySnapshots.getSelectedRow();

        if ( nSelectedRow != -1)
        {
            PrimarySnapshotsInfo primarySnapshotsInfo = (PrimarySnapshotsInfo)tblPrimarySnapshots.getValueAt( 0, 0);
            return( primarySnapshotsInfo.getSnapshotNames().get( nSelectedRow));
        }

        return( null);
    }

    /**
     * Called once from jbInit with the data for all rows.
     */
    private void updatePrimarySnapshotsTable( PrimarySnapshotsInfo primarySnapshotsInfo)
    {
        // Set the cell renderer for every column of the primary snapshots table
        for ( int i=0; i < tblPrimarySnapshots.getColumnCount(); i++)
        {
            tblPrimarySnapshots.getColumnModel().getColumn( i).setCellRenderer( new PrimarySnapshotsTableRenderer());
        }

        // Add the table entries

        for ( int i=0; i < primarySnapshotsInfo.getSourceVolumes().size(); i++)
        {
            // Same object in all four cells; the renderer uses row and column to choose the value.
            Object[] objReservationItem = new Object[] { primarySnapshotsInfo, primarySnapshotsInfo, primarySnapshotsInfo, primarySnapshotsInfo};

            DefaultTableModel defaultTableModel = (DefaultTableModel)tblPrimarySnapshots.getModel();
            defaultTableModel.addRow( objReservationItem);
        }

        // Single selection keeps getSelectedRow meaningful for every handler in this panel.
        tblPrimarySnapshots.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
        tblPrimarySnapshots.getSelectionModel().addListSelectionListener( new ListSelectionListener()
                                                            {
                                                                @Override
                                                                public void valueChanged( ListSelectionEvent e)
                                                                {
                                                                    handlePrimarySnapshotsRowSelected( e);
                                                                }
                                                            });
        // Set the first row as selected
        SwingUtilities.invokeLater( new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Deferred so that, when the panel is built on the
                                            // event thread, this runs after jbInit has created
                                            // jPanel_rc_rc, which the selection handler uses.
                                            tblPrimarySnapshots.getSelectionModel().addSelectionInterval( 0, 0);
                                        }
                                    });
    }

    /**
     * Prepares the remote fields for a fresh entry. The primary volume id is dropped only when no
     * row is selected, and the management group box is repopulated around its current choice,
     * which must not be null.
     */
    private void resetRemoteSnapshotSetup()
    {
        if ( tblPrimarySnapshots.getSelectedRow() == -1)
        {
            jPanel_rc_rc.setPrimaryVolumeId( null);
        }

        jPanel_rc_rc.resetUserHasTyped();
        jPanel_rc_rc.populateMGBox( jPanel_rc_rc.cboManagementGroups.getSelectedItem().toString());
    }

    /**
     * Fills the remote fields for the newly selected primary row: a saved relationship for that
     * snapshot restores management group, volume, snapshot name and description so the user can
     * edit them, otherwise the fields are reset. The event argument is not read, so the handler
     * can be called directly with null.
     */
    private void handlePrimarySnapshotsRowSelected( ListSelectionEvent e)
    {
        PrimarySnapshotsInfo primarySnapshotsInfo = (PrimarySnapshotsInfo)tblPrimarySnapshots.getValueAt( 0, 0);

        int nSelectedRow = tblPrimarySnapshots.getSelectedRow();

        if ( nSelectedRow == -1)
        {
            resetRemoteSnapshotSetup();
            return;
        }

        String strPrimarySnapshot = primarySnapshotsInfo.getSnapshotNames().get( nSelectedRow);

        PrimaryRemoteRelationship primaryRemoteRelationshipSelected = null;

        // No break: if several rows matched, the last one would win.
        for ( int i=0; i< tblPrimaryRemoteRelationships.getRowCount(); i++)
        {
            PrimaryRemoteRelationship primaryRemoteRelationship = (PrimaryRemoteRelationship)tblPrimaryRemoteRelationships.getValueAt( i, 0);

            if ( primaryRemoteRelationship.getPrimarySnapshot().equals( strPrimarySnapshot))
            {
                primaryRemoteRelationshipSelected = primaryRemoteRelationship;
            }
        }

        // Integer.MAX_VALUE makes the lookup use the selected row, and the error dialog is on
        // because the user just picked that row.
        Id sourceVolumeId = getSelectedSourceVolumeId( true, Integer.MAX_VALUE);
        // When the primary group is not available the id is null, and the remote fields keep their
        // earlier contents.
        if ( sourceVolumeId != null)
        {
            jPanel_rc_rc.setPrimaryVolumeId( sourceVolumeId);

            if ( primaryRemoteRelationshipSelected != null)
            {
                jPanel_rc_rc.populateMGBox( primaryRemoteRelationshipSelected.getRemoteManagementGroup());

                jPanel_rc_rc.populateVolumeComboBox( primaryRemoteRelationshipSelected.getRemoteManagementGroup(),
                                                     primaryRemoteRelationshipSelected.getRemoteVolume());
                jPanel_rc_rc.snapVolNameTextField_rc.setText( primaryRemoteRelationshipSelected.getRemoteSnapshot());
                jPanel_rc_rc.descriptionTextField.setText( primaryRemoteRelationshipSelected.getRemoteSnapshotDescription());
            }
            else
            {
                resetRemoteSnapshotSetup();
            }
        }
    }

    /**
     * Maps a primary row to the id of its source volume in the primary group's data.
     * Integer.MAX_VALUE for nRow means the selected row is used, and any other value is taken as
     * the row itself. Returns null when no row applies or the primary group is not logged in, and
     * shows the warning only if bShowError is set.
     */
    private Id getSelectedSourceVolumeId( boolean bShowError, int nRow)
    {
        PrimarySnapshotsInfo primarySnapshotsInfo = (PrimarySnapshotsInfo)tblPrimarySnapshots.getValueAt( 0, 0);

        int nSelectedRow = (nRow==Integer.MAX_VALUE) ? tblPrimarySnapshots.getSelectedRow() : nRow;

        if ( nSelectedRow == -1)
        {
            return( null);
        }

        String strSourceVolume = primarySnapshotsInfo.getSourceVolumes().get( nSelectedRow);

        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel( lblManagementGroupValue.getText());

        if ( systemIdModel != null && systemIdModel.getGlobal() != null)
        {
            // Looks up the volume by the name held in the row's source volume entry.
            Volume volume = systemIdModel.getGlobal().getVolume( new Name( strSourceVolume));

            return( volume.getId());
        }

        if ( bShowError)
        {
            GUI_ErrorDialog gui_ErrorDialog = new GUI_ErrorDialog();
            gui_ErrorDialog.ShowErrorDlg( this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsPanel.logInToPrimaryError"), JOptionPane.WARNING_MESSAGE);
        }
        return( null);
    }
}
