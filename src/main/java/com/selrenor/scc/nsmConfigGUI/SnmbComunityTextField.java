/*
 * A text field whose document filters every insertion, so typed or pasted text keeps only digits,
 * lower-case letters, '_' and '-'. Any other character is dropped, not converted.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class SnmbComunityTextField extends LHN_BaseTextField
{
	private static final long serialVersionUID= -4161814701853586020L;

	public SnmbComunityTextField()
	{
		super();
	}

	public SnmbComunityTextField(int columns)
	{
		super(columns);
	}

	@Override
	protected Document createDefaultModel()
	{
		return new ANDocument();
	}

	/**
	 * Document that only accepts digits, lower case letters, '_' and '-'.
	 */
	class ANDocument extends PlainDocument
	{
		private static final long serialVersionUID= -5580709635285422523L;

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			// A null string is ignored instead of being passed on.
			if (str == null)
			{
				return;
			}

			// Pasting "Ab-C1!" keeps b, - and 1 and inserts "b-1"; upper-case letters are
			// discarded, not lowered.
			char[] upper = str.toCharArray();
			StringBuffer buffer = new  StringBuffer();
			for (int i = 0; i < upper.length; i++)
			{
				if (	(((upper[i]) >= '0')  && ((upper[i]) <= '9'))
					||	(((upper[i]) >= 'a')  && ((upper[i]) <= 'z'))
					||  ((upper[i]) == '_')
					||  ((upper[i]) == '-')
					)
				{
					buffer.append(upper[i]);
				}
			}
			
			// If no valid characters, return.
			if (buffer.length() <= 0)
			{
				// Nothing valid remained, so no insert reaches the parent document.
				return;
			}
			super.insertString(offs, buffer.toString(), a);
		}
	}
}
