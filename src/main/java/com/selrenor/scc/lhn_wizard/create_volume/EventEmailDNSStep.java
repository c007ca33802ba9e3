package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * For the DNS configuration step
 *
 */
public class EventEmailDNSStep extends LHNWizardStep
{   
    public EventEmailDNSStep(String name, String summary, LhnWizardPanel panel )
    {
        super(name, summary, panel);
    }

 
    public void prepare()
    {
        ((EventEmailDNSPanel)panel).setDynamicValues();
        super.prepare();
    }

    /**
     * The model keeps the entered configuration even when the step then refuses to move on.
     */
    public void applyState() throws InvalidStateException
    {
        DNSConfiguration dnsConfiguration = ((EventEmailDNSPanel)panel).getDNSConfiguration();
        ((create_volume_model) model).dnsConfig = dnsConfiguration;
        
        // an empty configuration skips the domain name check
        if (dnsConfiguration.isEmpty() || dnsConfiguration.isDNSDomainNameValid(dnsConfiguration.getDomainName(), panel))
        {
            // an empty configuration still has to be accepted as incomplete by the user
            if ((!dnsConfiguration.isEmpty() && dnsConfiguration.isValid(null)) || DNSConfiguration.acceptIncomplete(dnsConfiguration.getErrorText(), this.panel))
                return;     // DNS Configuration valid
            
            // The user declined the incomplete configuration, so the wizard stays on this step.
            throw new InvalidStateException("", false);
        }
        
        throw new InvalidStateException("", false);     // DNS Domain Name invalid 
    }   
      
}
