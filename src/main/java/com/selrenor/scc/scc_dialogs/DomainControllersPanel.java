package com.selrenor.scc.scc_dialogs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This class encapsualtes a panel for entering the Active Directory Servers
 * (like Domain Controllers, Secure Active Directory).
 * 
 */
public class DomainControllersPanel extends JPanel
{
    /**
     * pnlTextFields holds strictly alternating address and port fields: even indices are
     * addresses, odd indices are ports. getDomainControllers and the resize listener both depend
     * on this order.
     */
    private final JCheckBox chkSecureAd = new JCheckBox();
    private final LHN_Label_Highlight lblActiveDirectoryDomainControllerPorts = 
                                                      new LHN_Label_Highlight();
    private final JPanel pnlTextFields = new JPanel();
    private final JScrollPane jspTextFields = new JScrollPane( pnlTextFields );
    
    /**
     * The minimum number of address/port rows shown, even when fewer controllers are given.
     */
    private static final int _iMIN_TEXT_FIELDS;
    private static final String strEMPTY_STRING;
    
    static
    {
        _iMIN_TEXT_FIELDS = 3;
        strEMPTY_STRING = "";
    }

    public DomainControllersPanel( List<String> domainControllers )
    {
        super();
        
        jbInit( domainControllers );
    }
    
    /**
     * Rebuilds the panel with three empty rows and keeps the current Secure checkbox state.
     */
    public void clearAll()
    {
        configurePanel( null, chkSecureAd.isSelected() );
    }
    
    /**
     * This method does all the initialization.
     */
    private void jbInit( List<String> domainControllers )
    {
        setLayout( new GridBagLayout() );
        
        chkSecureAd.setText(
            ApplicationMessages.getString("DomainControllersPanel.secureAdServers") );
        LHN_Label_Highlight lblDomainControllers = new LHN_Label_Highlight();
        lblDomainControllers.setText(
            ApplicationMessages.getString("DomainControllersPanel.domainControllerIpAddresses"));
        
        add( chkSecureAd,
             new GridBagConstraints( 0, 0, 2, 1, 
                                     1.0, 0.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets( 0, 1, 0, 1 ),
                                     0, 0 ) );
        
        // The port label shares grid row 1 with this label. It is added only by the resize
        // listener, with a left inset that lines it up over the port column.
        add( lblDomainControllers,
             new GridBagConstraints( 0, 1, 1, 1, 
                                     1.0, 0.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets( 0, 1, 0, 1 ),
                                     0, 0 ) );

        lblActiveDirectoryDomainControllerPorts.setText(
                ApplicationMessages.getString("DomainControllersPanel.domainControllerPortNumbers"));
        
        add( jspTextFields,
             new GridBagConstraints( 0, 2, 1, 1, 
                                     1.0, 1.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.BOTH,
                                     new Insets( 3, 0, 0, 0 ),
                                     0, 0 ) );

        pnlTextFields.setLayout( new GridBagLayout() );
        
        // Always show the vertical scrollbar, and paint no border
        //
        jspTextFields.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        jspTextFields.setBorder( null );
        
        // The panel always starts with the Secure checkbox cleared.
        configurePanel( domainControllers, false );
        
        // Keeps the port label aligned above the port text fields.
        this.addComponentListener( new ComponentAdapter()
            {
                public void componentResized( ComponentEvent componentevent )
                {
                    // The label is removed and added again so that its new left inset takes
                    // effect.
                    DomainControllersPanel.this.remove( 
                            lblActiveDirectoryDomainControllerPorts );
                    
                    int iLabelOffset;
                    final int iFIRST_INDEX = 1;
                    // Index 1 is the first port field. Before layout its x is 0, so the fixed 331
                    // offset is used until a real position exists.
                    if( pnlTextFields.getComponentCount() >= iFIRST_INDEX +1 )
                    {
                        JTextField jtf = (JTextField)pnlTextFields.getComponent( 
                                                                iFIRST_INDEX );
                        if( jtf.getX() > 0 )
                            iLabelOffset = jtf.getX();
                        else
                            iLabelOffset = 331; // fallback offset
                        
                    }
                    else
                        iLabelOffset = 331; // fallback offset
                        
                    
                    DomainControllersPanel.this.add( 
                                    lblActiveDirectoryDomainControllerPorts,
                                    new GridBagConstraints( 0, 1, 1, 1, 
                                            1.0, 0.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets( 0, iLabelOffset, 0, 1 ),
                                            0, 0 ) );
                    
                    // Forces a relayout so the moved label is painted in its new place.
                    DomainControllersPanel.this.updateUI();
                }
            } );
    }
    
    /**
     * A public method that reconfigures this panel with the
     * new data.
     * 
     * @param domainControllers The new domain controllers.  May be null.
     * @param fSecure Whether or not to enable the Secure Active Directory Check.
     */
    public void configurePanel( List<String> domainControllers, boolean fSecure )
    {
        // we want to have at least _iMIN_TEXT_FIELDS*2 number of text fields
        // otherwise, filling them in will be a problem
        // since addTextFields already adds an empty text field, we can just subtract from 
        // the total
        if( domainControllers == null ) domainControllers = new ArrayList<String>();
        
        // A null list is replaced by a new one. A shorter list is padded in place with "" up to
        // three entries, so the caller's list is changed. For example, one entry gets two blanks,
        // giving three rows. Lists of three or more entries are left as they are.
        if( domainControllers.size() < _iMIN_TEXT_FIELDS )
        {
            // add in enough new text fields to help the user fill stuff
            int nCurrentDCs = domainControllers.size();
            for( int i = 0; i < _iMIN_TEXT_FIELDS - nCurrentDCs; i++ )
            {
                domainControllers.add( domainControllers.size(), "" );
            }
        }

        // Every existing field is discarded, so text typed before this call is lost.
        pnlTextFields.removeAll();
        for( int i = 0; i < domainControllers.size(); ++i )
        {
            addTextFields( domainControllers.get( i ) );
        }
        chkSecureAd.setSelected( fSecure );
    }
    
    /**
     * this is an internal listener used to check to see if all the currently
     * enabled and displayed textfields have information an then a new set of
     * textfields will be displayed
     * 
     * basically, this listener will be added to each of the textfields
     */
    private class KeyTypedListener extends KeyAdapter
    {

        /**
         * The check is deferred because keyTyped arrives before the typed character reaches the
         * field's text. Only address fields carry this listener, so typing in a port field never
         * adds a row.
         */
        public void keyTyped( KeyEvent keyevent )
        {
            SwingUtilities.invokeLater( new Runnable()
                {
                    // runs on the event dispatch thread

                    public void run()
                    {
                        boolean fUpdateNeeded = true;

                        for( int i = 0; i 
                            < DomainControllersPanel.this.pnlTextFields.getComponentCount(); ++i )
                        {
                            // Only address fields are checked. If every address is non-blank, one
                            // empty row is appended, so a blank row is always available once all
                            // rows are filled.
                            if( i % 2 == 0 )    // Even index
                            {
                                String strTemp = ((JTextField)DomainControllersPanel.this.pnlTextFields
                                                  .getComponent( i )).getText();
                                if( strTemp == null || strTemp.trim().length() == 0 )
                                {
                                fUpdateNeeded = false;
                                break;
                                }
                            }
                        }

                        if( fUpdateNeeded )
                        {
                            addTextFields( strEMPTY_STRING );
                        }
                    }
                } );
        }
    }
    
    /**
     * A private method for adding the Text Fields for a single entry,
     * one for the Address, and one for the Port Number.
     * 
     * @param domainControllerString The concatenated string that holds the
     * address and the port number.
     */
    private void addTextFields( String domainControllerString )
    {
        if( domainControllerString == null ) domainControllerString = strEMPTY_STRING;
        
        final String strADDRESS_PORT_DELIM = ":";

        String strAddress = strEMPTY_STRING;
        String strPortNumber = strEMPTY_STRING;
        int iPortDelimIndex = domainControllerString.lastIndexOf( strADDRESS_PORT_DELIM );
        if( iPortDelimIndex < 0 ) 
        {
            // Could not find a port.
            strAddress = domainControllerString;
            
            String strTrailingSlashDelim = "/";
            int nTrailingSlashDelimIndex = strAddress.indexOf( strTrailingSlashDelim );
            // indexOf finds the first '/', so the slash is removed only when the first '/' is also
            // the last character. "a/" becomes "a", while "a/b/" is left unchanged.
            if( nTrailingSlashDelimIndex != -1 &&
                nTrailingSlashDelimIndex == 
                strAddress.length() - strTrailingSlashDelim.length() )
            {
                strAddress = strAddress.substring( 0, nTrailingSlashDelimIndex );
            }
        }
        else
        {
            // Found a port
            strAddress = domainControllerString.substring( 0, iPortDelimIndex );
            strPortNumber = domainControllerString.substring( iPortDelimIndex + 
                                            strADDRESS_PORT_DELIM.length() );
            try
            {
                String strTrailingSlashDelim = "/";
                int nTrailingSlashDelimIndex = strPortNumber.indexOf( strTrailingSlashDelim );
                if( nTrailingSlashDelimIndex != -1 &&
                    nTrailingSlashDelimIndex == 
                    strPortNumber.length() - strTrailingSlashDelim.length() )
                {
                    strPortNumber = strPortNumber.substring( 0, 
                                                nTrailingSlashDelimIndex );
                }
                    
                
                // The parsed value is not kept; the call only checks the port. A non-numeric or
                // empty port is folded back into the address: "host:abc" stays "host:abc" with an
                // empty port, and "host:" stays "host:".
                Integer.parseInt( strPortNumber );
            }
            catch( NumberFormatException ne )
            {
                // Could not parse our string as a port number.  
                strAddress = strAddress + strADDRESS_PORT_DELIM + strPortNumber;
                strPortNumber = strEMPTY_STRING;
            }
        }
        
        JTextField adressTextField = new JTextField();
        adressTextField.setText( strAddress );
        adressTextField.addKeyListener( this.new KeyTypedListener() );
        // The component count before adding is used as gridy, so row pairs land on grid rows 0, 2,
        // 4 and so on. GridBagLayout ignores the empty rows in between. Every row after the first
        // gets a 6-pixel top gap.
        int nGridY = pnlTextFields.getComponentCount();
        pnlTextFields.add( adressTextField,
                       new GridBagConstraints( 0, nGridY, 1, 1, 
                                               1.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                 new Insets( ( nGridY == 0 ) ? 0 : 6, 1, 0, 3),
                                               0, 0 ) );
        JTextField portTextField = new JTextField();
        portTextField.setText( strPortNumber );
        // ipadx 35 widens the port field beyond its empty preferred width.
        pnlTextFields.add( portTextField,
                       new GridBagConstraints( 1, nGridY, 1, 1, 
                                               0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                 new Insets( ( nGridY == 0 ) ? 0 : 6, 1, 0, 3),
                                               35, 0 ) );
        updateUI();
    }
    
    /**
     * Returns the status of the Secure Active Directory checkbox.
     * 
     * @return true if we are in secure Active Directory mode, false otherwise.
     */
    public boolean isSecure()
    {
        return chkSecureAd.isSelected();
    }
    
    /**
     * Returns the list of Ip addresses. Each String will be in the format decribed in the Scope's Help:
     * Enter IP addresses (separated by commas) of the node(s) that will act as Windows 
     * or Active Directory authentication servers (domain controllers, for example). 
     * Optionally, you may append port numbers to each IP address, using the format: 
     * &lt;IP Address&gt;:&lt;Port number&gt;
     * 
     * @return A list of String, each element representing a single IP address.
     */
    public List<String> getDomainControllers()
    {
        List<String> adsList = new ArrayList<String>();

        List<String> addresses = new ArrayList<String>();
        List<String> ports = new ArrayList<String>();
        int nNumComponents = pnlTextFields.getComponentCount();
        for( int iComp = 0; iComp < nNumComponents; ++iComp )
        {
            JTextField jTextField = (JTextField)pnlTextFields.getComponent( iComp );
            // even index are the address components
            // odd index are the port components
            if( iComp % 2 == 0 )
            {
                addresses.add( jTextField.getText() );
            }
            else
            {
                ports.add( jTextField.getText() );
            }
        }

        int nNumAddresses = addresses.size();
        for( int iComp = 0; iComp < nNumAddresses; ++iComp )
        {
            String address = addresses.get( iComp );
            String port = ports.get( iComp );
            if( address != null && address.trim().length() > 0 )
            {
                StringBuffer sbAds = new StringBuffer();
                sbAds.append( address.trim() );
                if( port != null && port.trim().length() > 0 )
                    sbAds.append( ":" ).append( port.trim() );
                    
                adsList.add( sbAds.toString() );
            }
        }
        
        return adsList;
    }

}
