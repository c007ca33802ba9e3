package com.selrenor.scc.lhn_wizard;

/**
 *  This is a hyperlink that displays it's text as a tooltip in addition to
 *  the displayed text.
 */
public class HyperLinkToolTipLabel extends HyperLink_JButton
{
	
	private static final long serialVersionUID = -4621265585333931961L;

	/**
	 * Constructs a none bolded hyperlink label with an empty string for text.
	 */
	public HyperLinkToolTipLabel ()
	{
		super();
	}

	/**
	 * Constructs a bolded/none bolded hyperlink label with an empty string for text.
	 * @param isBold True if this label is bolded, else false.
	 */
	public HyperLinkToolTipLabel (   boolean isBold )
	{
		super( isBold );
	}

	/**
	 * Constructs a HyperLinkToolTipLabel with the given text
	 * @param text The text this hyperlink will display.
	 */
	public HyperLinkToolTipLabel(  String text )
	{
		super();
		setText( text );
	}
	
	/**
	 * Overrides: setText in class HyperLink_Base
	 */
	public void setText( String text)
	{
		// setText is passed on only when the new text differs from getText() or either one is
		// null.
		String oldText = getText();
		if ( oldText == null 
				|| text == null 
				|| !oldText.equals( text) )
			super.setText( text);
			
		// Null, empty or whitespace-only text clears the tooltip, so no blank tooltip is shown.
		setToolTipText( text == null || text.trim().length() <=0 ? null : text );
	}
	
	/**
	 * Sets the text and whether this hyperlink is active.
	 */
	public void setText( String text, boolean linkActive )
	{
		setText( text );
		setHyperlinkActivity( linkActive );
	}
	
}
