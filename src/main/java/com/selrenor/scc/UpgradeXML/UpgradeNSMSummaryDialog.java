/*
 * Shows a dialog that wraps a caller-supplied summary scroll pane with a title, a help button, an
 * explanatory label and Export and Close buttons, and can write the same upgrade results as plain
 * text to a file the user picks. The constructor stores the package list, the start and end dates
 * and an optional Throwable, then builds the centre panel and the button panel; the button panel
 * needs the two buttons to exist already. Export runs from the button through doExportData, which
 * asks for a file, to exportData, which writes a header with the dates and cleaned-up error text
 * and then one block per server through writeOutNSM. Closing the window or pressing Close disposes
 * the dialog.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Displays a summary of upgrades done on each management server in a GUI window
 * and give the option of exporting the same information to a file
 * 
 *
 */
public class UpgradeNSMSummaryDialog extends CancelOpOnClose_dialog {
	
	/**UID for this class
	 */
	static final long serialVersionUID = 1L;
    /**
     * Created in childInitEnterAndEscBehavior rather than in the constructor; createButtonPanel
     * adds listeners to both buttons, so they must be non-null by the time it runs.
     */
    private JButton exportBut_;
    private JButton closeBut_;
    /**
     * Per-server results that exportData walks in list order; the constructor keeps the reference
     * it was given.
     */
    private ArrayList<NsmAndItsPackages> packages_;
    private Date startDate_;
    private Date endDate_;
    private LhnHelpBtn helpBut_;
    private JLabel titleLabel_;
    private JLabel textLabel_;
    /**
     * Optional failure whose message goes into the export header; it is null when the six-argument
     * constructor is used.
     */
    private Throwable exception;

    public UpgradeNSMSummaryDialog( Frame owner, String _nsmName, ArrayList<NsmAndItsPackages> packages_, JScrollPane summaryPanel, Date startDate_,
                                   Date endDate_ ) {
        // Delegates with a null Throwable, so exports from a dialog built this way contain no
        // error section.
        this(owner, _nsmName, packages_, summaryPanel, startDate_, endDate_, null);
    }
    /** Constructor
     * 
     * @param owner
     * @param _nsmName
     * @param _packages
     * @param summaryPanel
     * @param startDate
     * @param endDate
     * @param e
     */
    public UpgradeNSMSummaryDialog( Frame owner, String _nsmName, ArrayList<NsmAndItsPackages> _packages, JScrollPane summaryPanel, Date startDate,
                                   Date endDate, Throwable e ) {
        super( owner, _nsmName );
        helpBut_ = new LhnHelpBtn( "UpgradeProgress" );
        packages_ = _packages;
        startDate_ = startDate;
        endDate_ = endDate;
        exception = e;
        // BorderLayout gives the summary panel the centre and all spare space, while the buttons
        // stay in a strip along the bottom.
        setLayout( new BorderLayout() );
        add( createPanel( summaryPanel ), BorderLayout.CENTER );
        add( createButtonPanel(), BorderLayout.SOUTH );
        setMinimumSize( new Dimension( 400, 400 ) );

        // Closing the window from its frame disposes the dialog, the same as the Close button
        // does.
        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent evt ) {
                dispose();
            }
        } );
    }
    //Creates the buttons and sets their Enter and Esc behaviour
    public void childInitEnterAndEscBehavior() {
        // Must run before createButtonPanel, which attaches listeners to these two fields and
        // would otherwise find them null.
        exportBut_ = new JButton( ApplicationMessages.getString("UpgradeNSMSummaryDialog.exportButton"));
        closeBut_ = new JButton( ApplicationMessages.getString("CommonText.Close"));
        parentInitEnterAndEscBehavior( exportBut_, closeBut_ );
    }
    
    /**Export upgrade details to a file
     * 
     * @param parent
     * @param e
     */
    public void doExportData( Component parent, Throwable e ) {
        // A new chooser is built on every call, so it opens in the chooser's default directory,
        // not the folder used last time.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType( JFileChooser.SAVE_DIALOG );
        // Passing null as the approve text leaves the chooser's own label, which follows the
        // SAVE_DIALOG type set just above.
        int result = chooser.showDialog( parent, null );
        // Cancel, closing the chooser or an error result all return without touching any file.
        if( result != JFileChooser.APPROVE_OPTION )
            return;
        File file = chooser.getSelectedFile();
        // An existing file is overwritten without asking for confirmation.
        exportData( file, e );
    }

    /** Export upgrade details to a file
     * 
     * @param _parent
     */
    public void doExportData( Component _parent ) {
        // Exports with no error section.
        doExportData( _parent, null );
    }
    /** Creates a Summary panel for display in the dialog
     * 
     * @param pane
     * @return panel JPanel representing successful and unsucessfull upgrade
     */
    private JPanel createPanel( JScrollPane pane ) {
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout() );
        titleLabel_ = new JLabel( ApplicationMessages.getString("UpgradeNSMSummaryDialog.titleString"));
        textLabel_ = new JLabel( ApplicationMessages.getString("UpgradeNSMSummaryDialog.indicatedDetails"));

        // Row 0 holds the title at the left and the help button at the right; the text label goes
        // alone on row 1.
        panel.add( titleLabel_, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE, new Insets( 5,
                                                                                             5,
                                                                                             5,
                                                                                             5 ),
                                                        0, 0 ) );
        panel.add( helpBut_, new GridBagConstraints( 1, 0, 1, 1, 0, 0,
                                                     GridBagConstraints.NORTHEAST,
                                                     GridBagConstraints.NONE, new Insets( 5, 5,
                                                                                          5, 5 ),
                                                     0, 0 ) );
        panel.add( textLabel_, new GridBagConstraints( 0, 1, 1, 1, 0, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE, new Insets( 5, 5,
                                                                                            5, 5 ),
                                                       0, 0 ) );

        // The summary pane spans both columns and is the only cell with weight, so it takes all
        // the extra space when the dialog grows.
        panel.add( pane, new GridBagConstraints( 0, 2, 2, 1, 1, 1,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ),
                                                 0, 0 ) );
        return panel;
    }
    /**Creates a Button Panel which contains button  for exporting files and closing a dialog
     * 
     * @return panel
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout() );

        // The listener reads the exception field when clicked, so the export carries whatever
        // Throwable the constructor stored.
        exportBut_.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                doExportData( UpgradeNSMSummaryDialog.this, exception );
            }
        } );
        closeBut_.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                dispose();
            }
        } );

        // Both buttons have weightx 1 with opposite anchors, so Export sits at the left edge and
        // Close at the right.
        panel.add( exportBut_, new GridBagConstraints( 0, 0, 1, 1, 1, 0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets( 5, 4, 5, 5 ), 0, 0 ) );
        panel.add( closeBut_, new GridBagConstraints( 1, 0, 1, 1, 1, 0,
                                                      GridBagConstraints.EAST,
                                                      GridBagConstraints.NONE,
                                                      new Insets( 5, 5, 5, 4 ), 0, 0 ) );
        return panel;
    }
    /** Lets export information about the successful and unsuccessful upgrade information into a file
     * 
     * @param file
     * @param _e
     */
    private void exportData( File file, Throwable _e ) {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing file, and everything below is written
            // through this single stream.
            fos = new FileOutputStream( file );
            // Both date and time use SHORT style in the user's locale; a null startDate_ or
            // endDate_ would throw while formatting and end in the catch below.
            DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT,
                                                            UserLocale.getInstance().getCurrentLocale() );
            StringBuffer line = new StringBuffer( ApplicationMessages.getString("UpgradeSummaryPanel.installStart"));
            line.append( " " );
            line.append( df.format( startDate_ ) );
            line.append( "\n" );

            line.append( ApplicationMessages.getString("UpgradeProgressDialog.installEnd"));
            line.append( " " );
            line.append( df.format( endDate_ ) );
            line.append( "\n\n" );

            // Only a Throwable with a non-null message adds a section; for example "<HTML>Upgrade
            // failed<br>Retry</HTML>" loses everything up to the first '>', then everything from
            // the last '<', and its break becomes a newline, giving "Upgrade failed\nRetry". The
            // tag checks are case-sensitive, so a lowercase html wrapper is written unchanged.
            if( _e != null && _e.getMessage() != null ) {
                String strErrorMessage = _e.getMessage();
                //check if it is HTML message
                if( strErrorMessage.startsWith( "<HTML>" ) )
                    strErrorMessage =
                        strErrorMessage.substring( strErrorMessage.indexOf( '>' ) + 1 );
                if( strErrorMessage.endsWith( "</HTML>" ) )

                    strErrorMessage =
                        strErrorMessage.substring( 0, strErrorMessage.lastIndexOf( '<' ) );
                //replace <br> with line break
                if( strErrorMessage.indexOf( "<br>" ) >= 0 )
                    strErrorMessage = strErrorMessage.replace( "<br>", "\n" );

                line.append( strErrorMessage );
                line.append( "\n\n" );
            }
            //write first part
            fos.write( line.toString().getBytes() );

            // real writing here
            for( int j = 0; j < packages_.size(); j++ ) {
                NsmAndItsPackages nsmPack = packages_.get( j );
                // Address details come from the package record when it holds packages, otherwise
                // from the device the data model finds by serial number; if neither yields them,
                // hostname falls back to the serial number while ip stays null and StringBuffer
                // writes it as the text null.
                String hostname = null;
                String ip = null;
                // Try to get hostname from HydraDataModel
                CNUSDevice cnusNSM =
                    HydraDataModel.getOurDataModel().GetDeviceBySN( nsmPack.getSerialNumber() );
                if( nsmPack.getNumberOfPackages() > 0 ) {
                    hostname = nsmPack.getHostname();
                    ip = nsmPack.getIP();
                }
                else {
                    if( cnusNSM != null ) {
                        hostname = cnusNSM.getHostname();
                        ip = cnusNSM.getConnectionAddress();
                    }
                }
                if( hostname == null )
                    hostname = nsmPack.getSerialNumber();
                ArrayList<PackageListClass> pck = new ArrayList<PackageListClass>();
                int cnt = 0;
                for( int k = 0; k < nsmPack.getNumberOfPackages(); k++ ) {
                    BasePackage pkg = nsmPack.getPackage( k );

                    // A package is listed as installed only when its progress reports the single
                    // or second stage finished and no key-spec setup failure is recorded.
                    if( pkg.getPackageProgress().isFinishedSingleOrSecondStage_i() && pkg.getUpInfo().getHydraKeySpecToSetupFailed() == null ){
                        String version = pkg.getVersionName();
                        // placeholder version number: show the description instead
                        if (version.equals("7.0.01.0000.0")) {
                            version = pkg.getDescription();
                        }
                        ++cnt;
                        pck.add( new PackageListClass(version, false, false));
                    }
                }
                // Names that did not install come from UpgradeSummaryPanel and are added after the
                // installed ones, with true as the second constructor argument where installed
                // ones get false; writeOutNSM picks the status text from isError().
                ArrayList<String> failedPackages = UpgradeSummaryPanel.getPackagesNotInstalled( nsmPack );
                if( failedPackages != null && failedPackages.size() > 0 ) {
                    for( int k = 0; k < failedPackages.size(); k++ ) {
                        cnt++;
                        pck.add( new PackageListClass(failedPackages.get( k ), true, false));
                    }
                }
                writeOutNSM( fos, hostname, ip, pck );

            }
            // Flush and close happen only on the success path; the catch block closes the stream
            // on its own.
            fos.flush();
            fos.close();
        }
        catch( Exception e ) {
            // Any exception from formatting, the device lookup or writing ends the export, leaves
            // whatever was already written in the file, and shows a single error message.
            if( fos != null ) {
                // A failure while closing is swallowed, so the error dialog below is still shown.
                try {
                    fos.close();
                }
                catch( Exception ce ) {
                }
            }
            JOptionPane.showMessageDialog( this, ApplicationMessages.getString("UpgradeNSMSummaryDialog.errorSavingFile"),
                                           Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                           JOptionPane.ERROR_MESSAGE );
        }
    }
    /**
     * 
     * @param fos
     * @param hostname
     * @param ip
     * @param packages
     * @throws Exception
     */
    private void writeOutNSM( FileOutputStream fos, String hostname, String ip,
                              ArrayList<PackageListClass> packages )
        throws Exception {
        // Builds one block per server: a hostname line, an IP line, a heading, one tab-indented
        // line per package such as "\t<package> - <status>", and a closing blank line that
        // separates servers.
        StringBuffer line = new StringBuffer( ApplicationMessages.getString("EventFilterPanel.strFilterHostname"));
        line.append( " " );
        line.append( hostname );
        line.append( "\n" );

        line.append( ApplicationMessages.getString("AlertDetailsDialog.ipAddressLabelText"));
        line.append( " " );
        line.append( ip );
        line.append( "\n" );

        line.append( ApplicationMessages.getString("UpgradeNSMSummaryDialog.softwareApplied"));
        line.append( "\n" );

        if( packages.size() <= 0 ) {
        }
        // Entries keep the order exportData built: installed packages first, then those not
        // installed.
        for( int i = 0; i < packages.size(); i++ ) {
        	PackageListClass plc = packages.get( i );
            line.append( "\t" );
            line.append( plc.toString());
            line.append( " - " );
            if( plc.isError())
            	line.append(ApplicationMessages.getString("UpgradeSummaryPanel.failedPkgStatus"));
            else
            	line.append(ApplicationMessages.getString("UpgradeSummaryPanel.successPkgStatus"));
            line.append( "\n" );

        }
        line.append( "\n" );
        // The whole block is built in memory and written in a single call, encoded with the
        // platform default charset.
        fos.write( line.toString().getBytes() );
    }

}
