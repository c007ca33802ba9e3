/*
 * Text field whose document admits only digits and one extra allowed character, with the
 * constructor's argument used as the maximum number of characters rather than as a numeric bound.
 * Disallowed characters are dropped from an insertion while the rest is kept.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntTextField extends LHN_BaseTextField 
{
	public IntTextField(int maxInt) 
	{
		super();
		_maxLen = maxInt;
	}

	public IntTextField(int maxInt, char allowAdditionalCharacter) 
	{
		super();
		_maxLen = maxInt;
		this.allowedChar = allowAdditionalCharacter;
	}

	private int _maxLen = 0;
	/**
	 * The default is itself a digit, so without the second constructor no extra character is
	 * admitted.
	 */
	private char allowedChar = '0'; // all valid values also allowed
	
	@Override
	protected Document createDefaultModel() 
	{
		return new IPDocument();
	}

	private static final long serialVersionUID = 2526511898529005701L;

	class IPDocument extends PlainDocument 
	{
		private static final long serialVersionUID = -8283925947750642937L;

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException 
		{
			if (str == null || str.length() < 1) 
				return;
			
			char[] tokens	= str.toCharArray();
			StringBuffer onlyOK = new StringBuffer();

			for (int i = 0; i < tokens.length; i++) 
			{
				if ( ( tokens[i] >= '0' ) && ( tokens[i] <= '9' ) )
					onlyOK.append( tokens[i] );
				else if ( tokens[i] == allowedChar )
					onlyOK.append( tokens[i] );
			}
			
			String acceptableString = onlyOK.toString();
			if ( acceptableString.length() < 1 )
				return;
			
			// Overflow is cut from the end of the insertion: with a limit of 5 and 3 characters
			// present, pasting "1234" inserts "12"; a full field inserts nothing.
			if ( ( getLength() + acceptableString.length() ) > _maxLen )
			{ 
				int newMax = _maxLen - getLength();
				if ( newMax > 0 )
					acceptableString = acceptableString.substring( 0, ( _maxLen - getLength() ) );
				else
					acceptableString = "";
			}
			
			if ( acceptableString.length() < 1 )
				return;
			
			super.insertString( offs, acceptableString, a );
		} // end of insert string

	}; // end of IPDocument

}
