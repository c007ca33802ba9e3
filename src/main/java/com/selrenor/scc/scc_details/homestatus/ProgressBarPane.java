package com.selrenor.scc.scc_details.homestatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel containing the image icon and the task progress bar in the home status page.
 */
@SuppressWarnings("serial")
public class ProgressBarPane extends JPanel
{

	private JProgressBar progressBar = new JProgressBar(0,100);
	
	/**
	 * Create a new panel with a layout containing an icon and a progress bar.
	 * @param progressMessage
	 * @param icon
	 */
	public ProgressBarPane(String progressMessage, Icon icon)
	{
		super(new GridBagLayout());
		buildPane(progressMessage, icon);				
	}
	
	/**
	 * Add the icon and task progress bar to the panel.
	 * @param progressMessage
	 * @param progressIcon
	 */
	private void buildPane(String progressMessage, Icon progressIcon)
	{			
		
		GridBagConstraints gbc_i = new GridBagConstraints();
		gbc_i.insets = new Insets(0, 0, 0, 5); //top, left, bottom, right
		
		JLabel progressLabel = new JLabel(progressIcon);
		
		add(progressLabel, gbc_i);
		
		GridBagConstraints gbc_b = new GridBagConstraints();
		gbc_b.fill = GridBagConstraints.HORIZONTAL;
		gbc_b.weightx = 1.0;
		// Ends the row; weightx 1.0 lets the bar take all extra width beside the icon.
		gbc_b.gridwidth = GridBagConstraints.REMAINDER;
		gbc_b.anchor = GridBagConstraints.WEST;
		
		progressBar.setStringPainted(true);					
	
		progressBar.setMinimum(0);		
		progressBar.setString(progressMessage);					
		progressBar.setToolTipText(progressMessage);
		progressBar.setIndeterminate(false);
				
		// This calls the override below, which also sets the bar's tooltip.
		setToolTipText(progressMessage);
		
		add(progressBar, gbc_b);										
	}
	
	public JProgressBar getProgressBar()
	{
		return progressBar;
	}
	
	public void setProgressBarAttributes(Color color, int value, int maximum)
	{
		// A null color keeps the current foreground.
		if (color != null) progressBar.setForeground(color);
		
		// Maximum is set before the value because the model clamps the value to the current range.
		// For example, setting 250 against the old maximum of 100 would store 100.
		progressBar.setMaximum(maximum);
		
		progressBar.setValue(value);
	}
	
	// the height follows the progress bar's preferred height, so the pane
	// fits the progress bar exactly (no taller, no smaller)
	public Dimension getPreferredSize()
	{	
		Dimension def = super.getPreferredSize();
		Dimension d = progressBar.getPreferredSize();
		// Width comes from the layout; height is the bar's preferred height plus 2, so the pane
		// hugs the bar.
		Dimension prefSize = new Dimension(def.width, d.height + 2);		
		return prefSize;
	}
	
	//same thing
	@Override
	public Dimension getMinimumSize()
	{	
		Dimension def = super.getMinimumSize();
		// Minimum and maximum use the preferred height too, which fixes the pane's height in any
		// layout.
		Dimension d = progressBar.getPreferredSize(); //instead of getMinimumSize()
		Dimension minSize = new Dimension(def.width, d.height + 2);		
		return minSize;
	}
	
	// same thing 
	@Override
	public Dimension getMaximumSize()
	{	
		Dimension def = super.getMaximumSize();
		Dimension d = progressBar.getPreferredSize(); //instead of getMaximumSize()
		Dimension maxSize = new Dimension(def.width, d.height + 2);		
		return maxSize;
	}

	@Override
	public void setToolTipText(String string)
	{
		// Mirrored so the same tooltip shows whether the mouse is over the pane or the bar.
		super.setToolTipText(string);
		progressBar.setToolTipText(string);
	}
}
