/*
 * Builds a UtilizationPanel holding a horizontal 0–100 progress bar that paints its own percentage
 * text, and passes look-and-feel changes on to both parts.
 */
package com.selrenor.scc.scc_details;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JProgressBar;

public  class ProgressBarRenderer extends DefaultHtmlTableCellRenderer 
{

	private static final long serialVersionUID = -8737192953149957438L;

	volumeSnapshot_Panel.UtilizationPanel tPanel=null;
	JProgressBar jProgressbar_utilization_v=null;
    
    public ProgressBarRenderer() 
	{
		tPanel = new volumeSnapshot_Panel.UtilizationPanel();
        tPanel.setLayout(new GridBagLayout());		

        jProgressbar_utilization_v = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);

        tPanel.add(  jProgressbar_utilization_v,       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        jProgressbar_utilization_v.setStringPainted(true);
    }

    @Override
	public void updateUI()
	{
		super.updateUI();
		// Neither component is added to this renderer, and updateUI on tPanel does not reach its
		// child bar, so each is updated here. The null checks cover a call that arrives before the
		// constructor has created them.
		if( tPanel                     !=null ) tPanel.updateUI();
		if( jProgressbar_utilization_v !=null ) jProgressbar_utilization_v.updateUI();
	}

}
