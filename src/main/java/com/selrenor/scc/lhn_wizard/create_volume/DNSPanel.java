/*
 * Builds a Swing form with fields for DNS domain, suffixes and servers, plus tip labels and an
 * information panel. getDNSConfiguration reads the current field text into a new DNSConfiguration,
 * splitting suffixes and servers on a separator taken from the message resources, keeps it in the
 * dnsConfiguration field and returns it. setDNSConfiguration only stores a reference and does not
 * fill the text fields. The constructor lays out the form through jbInit and reports any failure
 * through SCC.DisplayAndWriteException.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DNSPanel extends JPanel
{            
    private static final long serialVersionUID = -5918697629364229337L;
    
  private LHN_Label_Highlight lblDNSTitle = new LHN_Label_Highlight();

  private LHN_Label_Highlight lblDNSDomain = new LHN_Label_Highlight();
  private LhnTextField txtDNSDomainValue = LhnTextField.newDnsNameField();
  private LHN_Label_Highlight lblDNSSuffix = new LHN_Label_Highlight();
  private LhnTextField txtDNSSuffixValue = LhnTextField.newDnsSuffixesField();
  private LHN_Label_Highlight lblDNSServer = new LHN_Label_Highlight();
  private LhnTextField txtDNSServerValue = LhnTextField.newDnsServersField();
  private DNSConfiguration dnsConfiguration;
  /**
   * Both tip strings are static, so they are fetched as HTML once, when the class loads.
   */
  private final static String strSUFFIX_TIP = ApplicationMessages.getHtmlString("DNSPanel.lblDNSSuffixNote");
  private JLabel suffixTipLabel = new JLabel(strSUFFIX_TIP);
  
  private final static String strSENDER_TIP = ApplicationMessages.getHtmlString("DNSPanel.lblDNSServerNote");
  private JLabel senderTipLabel = new JLabel(strSENDER_TIP);
  
  private DHCPRequiredInfoPanel dhcpRequiredInfoPanel  = new DHCPRequiredInfoPanel();

    /**
     * A failure inside jbInit is reported rather than thrown, so the panel can be left partly
     * built.
     */
    public DNSPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      SCC.DisplayAndWriteException(e);
    }
  }

    /**
     * Exposes the domain field so a wrapping panel can move focus into it.
     */
    public LhnTextField getDNSDomainTextField()
    {
        return txtDNSDomainValue;
    }
    
    private void jbInit() throws Exception
  {
    txtDNSDomainValue.setName("dnsDomain");
    txtDNSSuffixValue.setName("dnsSuffix");
    txtDNSServerValue.setName("dnsServer");
    
    this.setLayout(new GridBagLayout());
    final int width = 400;
    // Minimum height allows eight rows of the title font's line height plus 5 pixels each; a
    // 15-pixel line height gives 8 * 20 = 160, so the minimum size is 400 x 160.
    final int height = 8 * (lblDNSTitle.getFontMetrics(lblDNSTitle.getFont()).getHeight() + 5);
    this.setMinimumSize(new Dimension(width, height));
    
    lblDNSTitle.setText(ApplicationMessages.getString("DNSPanel.lblDNSTitle"));
    lblDNSDomain.setText(ApplicationMessages.getString("DNSPanel.lblDNSDomain"));
    lblDNSSuffix.setText(ApplicationMessages.getString("DNSPanel.lblDNSSuffix"));
    lblDNSServer.setText(ApplicationMessages.getString("DNSPanel.lblDNSServer"));
    
    
    // Rows are 0 title, 1 domain, 2-3 suffix field and tip, 4-5 server field and tip, 6 info
    // panel; labels sit in column 0 and fields span columns 1-2. The suffix and server labels span
    // two rows so each stays beside both its field and its tip.
    this.add(lblDNSTitle, 
             new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(lblDNSDomain, 
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
    this.add(lblDNSSuffix, 
             new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(lblDNSServer, 
             new GridBagConstraints(0, 4, 1, 2, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(txtDNSDomainValue, 
             new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0));
    // The field's bottom inset and the tip's top inset are 0, so each tip sits directly under its
    // field.
    this.add(txtDNSSuffixValue, 
             new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
    this.add(suffixTipLabel,
            new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0)); 
    this.add(txtDNSServerValue, 
             new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
    this.add(senderTipLabel,
            new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0)); 
    // The only component with weighty 1.0, so it takes all spare vertical height and the rows
    // above stay packed at the top.
    this.add(dhcpRequiredInfoPanel, 
            new GridBagConstraints(1, 6, 2, 1, 1.0, 1.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
  }
    
    public DNSConfiguration getDNSConfiguration()
    {
        // A new object on every call, so the suffix and server lists start empty and repeated
        // calls do not pile up entries.
        DNSConfiguration dnsConfiguration = new DNSConfiguration();
        
        dnsConfiguration.setDomainName(txtDNSDomainValue.getText());
        
        // StringTokenizer treats each character of the separator string as a delimiter and skips
        // empty tokens; blank text gives an empty list, and spaces stay part of a token unless a
        // space is itself a delimiter.
        StringTokenizer st = new StringTokenizer(txtDNSSuffixValue.getText(), ApplicationMessages.getString("doTest.commaSep"));
        while(st.hasMoreTokens())
            dnsConfiguration.getDnsSuffixList().add(st.nextToken());
        
       	st = new StringTokenizer(txtDNSServerValue.getText(), ApplicationMessages.getString("doTest.commaSep"));
       	while(st.hasMoreTokens())
       	    dnsConfiguration.getDnsServerList().add(st.nextToken());
	    
       	// The built configuration also replaces whatever setDNSConfiguration stored before.
       	setDNSConfiguration(dnsConfiguration);
       	
       	return dnsConfiguration;
    }    
	
    public void setDNSConfiguration(DNSConfiguration dnsConfiguration)
    {
        this.dnsConfiguration = dnsConfiguration;
    }    
        
    class DHCPRequiredInfoPanel extends JPanel{
        private static final long serialVersionUID = 6146682677278082770L;
        
        private JLabel infoLabel;
        final String msg = ApplicationMessages.getHtmlString("DHCPRequiredInfoPanel.requiredInfoMsg");
        
        DHCPRequiredInfoPanel(){
            infoLabel = new JLabel(msg);
            // The icon comes from the current look and feel's option-pane information icon.
            infoLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
            
            setLayout(new GridBagLayout());
            add(infoLabel,
                    new GridBagConstraints(0, 0, 2, 1, 1, 0.0 ,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            
        }
    }

}
