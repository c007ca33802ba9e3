/*
 * Wraps a DNSPanel as a wizard panel that always reports itself complete, leaving validation to
 * the owning step. setDynamicValues sets the model's help ID, then on the event dispatch thread
 * hands the model's dnsConfig to DNSPanel and focuses the domain field. getDNSConfiguration builds
 * a fresh configuration from the fields.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**For DNS setup wizard panel*/
public class EventEmailDNSPanel extends LhnWizardPanel
{
    private static final long serialVersionUID = 4175774579597434508L;
    private DNSPanel dnsPanel = new DNSPanel();
    
    public EventEmailDNSPanel()
    {
        try 
        {
            jbInit();
        }
        catch(Exception e)
        {
            // Layout failures are only printed, so the panel may appear without its DNS form.
            e.printStackTrace();
        }
    }    

    private void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());
        // With no constraint given, BorderLayout places the DNS form in the center, where it fills
        // the panel.
        this.add(dnsPanel);
    }
    @Override
    public void determineIfComplete()
    {
        setComplete(true);
    }
   
    public void setDynamicValues()
    {
        ((create_volume_model) getStep().getModel())._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings()._JHID_SetUpDNSServer;
        
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run()
           {
        	   DNSConfiguration dnsConfig = ( (create_volume_model)getStep().getModel()).dnsConfig;
        	   // DNSPanel only keeps this reference; the text fields are not refilled from it.
        	   dnsPanel.setDNSConfiguration(dnsConfig);
        	   dnsPanel.getDNSDomainTextField().requestFocusInWindow();        	   
           }
        }); 
    }  
    
    public DNSConfiguration getDNSConfiguration()
    {
        return dnsPanel.getDNSConfiguration();
    }

}
