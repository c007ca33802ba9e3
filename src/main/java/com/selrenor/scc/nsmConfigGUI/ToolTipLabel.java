/*
 * A label whose setText also copies the new text into its tooltip.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.lhn_wizard.HtmlLabel_Base;

public class ToolTipLabel extends HtmlLabel_Base 
{

    private static final long serialVersionUID = 1859087010786961688L;

    public ToolTipLabel()
	{
		super();
	}
	
	public ToolTipLabel(String text)
	{
		super(text);
	}
	
	@Override
    public void setText(String text)
	{
		String oldText = this.getText();
		if(oldText == null || text == null || !oldText.equals(text))
		{
			super.setText (text);
		}
		// Blank or whitespace-only text passes null, which removes the tooltip rather than showing
		// an empty one.
		if(text == null || text.trim().length() <= 0)
			text = null;
		setToolTipText(text);
	}
	
}
