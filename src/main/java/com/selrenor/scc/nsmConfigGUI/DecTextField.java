package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Accepts only digits and the user locale's decimal separator, within limits on digits before and
 * after it.
 */
public class DecTextField extends LHN_BaseTextField 
{
	private static final long serialVersionUID = -2168270807080737695L;	// for serialization/deserialization compatibility.
	
	
	
	private int _maxLenBeforeDot = 0;	// Will be set by the constructor
	private int _maxLenAfterDot = 0;	// Will also be set by the constructor
	
	/**
	 * False only inside setTextNoCheck. Programmatic text then skips the length checks but still
	 * passes the character filter.
	 */
	private boolean doCheck = true;
	
	public DecTextField(int maxLenBeforeDot, int maxLenAfterDot)
	{
		super();
		
		_maxLenBeforeDot = maxLenBeforeDot;
		_maxLenAfterDot = maxLenAfterDot;
		return;
	}
	

	/**
	 * Trims the current text to the new limits. For example, "12345.678" with limits (3, 2)
	 * becomes "123.67", and "12345" with limit 3 becomes "123".
	 */
	public void setLengthRestrictions(int maxLenBeforeDot, int maxLenAfterDot)
	{
		// Set the new limits
		_maxLenBeforeDot = maxLenBeforeDot;
		_maxLenAfterDot = maxLenAfterDot;

		// -------------------------------------------------------------------------
		// Now adjust the current content
		String s = getText();
		if (s != null)	// Careful, getText may return null!
		{
			char decimalPoint = getUserLocaleDecimalSeparator();

			int i = s.indexOf(decimalPoint);
			if (i != -1)
			{
				// have both

				String s1 = s.substring(0, (i < _maxLenBeforeDot) ? i : _maxLenBeforeDot);
				String s2 = s.substring(i + 1);

				int l;

				String s3 = s.substring(0, s1.length());

				l = (_maxLenAfterDot < s2.length()) ? 
						(i + 1 + _maxLenAfterDot) : (i + 1 + s2.length());

				String s4 = s.substring(i + 1, l);

				setTextNoCheck(s3 + decimalPoint + s4);
			}
			else
			{
				// have only left side
				i = (_maxLenBeforeDot < s.length()) ? _maxLenBeforeDot : s.length();
				setTextNoCheck(s.substring(0, i));
			}
		}
	}

	
	public static char getUserLocaleDecimalSeparator()
	{
		// Falls back to '.' when the locale's number format is not a DecimalFormat.
		char decimalPoint = '.';
		NumberFormat format = DecimalFormat.getInstance(UserLocale.getInstance().getCurrentLocale());
		if (format instanceof DecimalFormat) {
			DecimalFormatSymbols symbols = ((DecimalFormat)format).getDecimalFormatSymbols();
			decimalPoint = symbols.getDecimalSeparator();
		}
		else
			System.out.println("Warning: Current locale doesn't use a DecimalFormat. Decimal text fields may not work properly.");
		return decimalPoint;
	}
	
	

	public void setTextNoCheck(String s) 
	{
		doCheck = false;
		setText(s);
		doCheck = true;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.text.JTextComponent#createDefaultModel()
	 */
	protected Document createDefaultModel() {
		return new IPDocument();
	}



	/**
	 * Document that filters what the user types into the text field and throws out
	 * unwanted characters. Accepted input is inserted one character at a time.
	 */
	class IPDocument extends PlainDocument 
	{
		private static final long serialVersionUID = -897997922582767086L;// to have compatibility between serialize/deserialize of other versions.

		// Override the base class insertString to provide our reduced character set.
		public void insertString(int offset, String str, AttributeSet attr)	throws BadLocationException 
		{
			if (str == null || str.length() < 1) {
				return;
			}
			
			StringBuffer sb = new StringBuffer();
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) 
			{
				// The separator is accepted only when digits are allowed after it. Every rejected
				// character shows its own balloon tip.
				char decimalPoint = getUserLocaleDecimalSeparator();
				if ( (chars[i] >= '0' && chars[i] <= '9') || 
						(_maxLenAfterDot > 0 && chars[i] == decimalPoint) ) 
				{
					sb.append(chars[i]);
				} 
				else 
				{	// Otherwise throw it out and tell the user...
					List<String> bullets = new ArrayList<String>();
					bullets.add(ApplicationMessages.getString("IPDocument.allowedInputNumbers"));
					bullets.add(ApplicationMessages.getFormattedString("IPDocument.allowedInputSeparator", new Object[]{Character.valueOf(decimalPoint)}));
					String errStr = new GUI_ErrorDialog()
					.DisplayMessageWithBullets(ApplicationMessages.getString("IPDocument.allowedInputsHeader"), 
							bullets, null, false, 90, false);
					showBalloonTip(errStr);
				}
			}

			String str2 = sb.toString();
			if (str2.length() < 1) {
				return;
			}

			// Inserting one character at a time checks each against the text as it now stands. A
			// rejected character does not advance the offset, so the next one is tried at the same
			// spot.
			for (int i = 0; i < str2.length(); i++) 
			{
				if (insertString(offset, str2.substring(i, i + 1), attr, true)) 
				{
					offset++;	// if successful, advance to next position...
				}
			}
		}

		// Tries to actually insert each character from the user, 
		// throwing it out if they have entered something illegal.
		private boolean insertString(int offset, String source, AttributeSet attr, boolean deepCall) throws BadLocationException 
		{
			// With checks off, the character goes straight into the document.
			if (doCheck == true) 
			{
				if (source.length() != 1) 
				{
					return (false);
				}

				char decimalPoint = getUserLocaleDecimalSeparator();
				
				String txt = getText(0, getLength());
				// Find the location of the decimal point.../not/ the offset
				// It is invalid to put two decimal points in the field
				int loc = txt.indexOf(decimalPoint);	

				// Are they trying to enter a decimal point?
				if (source.equals(Character.toString(decimalPoint))) 
				{
					// If there's already a decimal point,  don't allow another!
					if (loc >= 0)	
					{	
						return (false);
					}
					// Don't allow the decimal point beyond the max length before decimal
					if (offset > _maxLenBeforeDot)				
					{	
						return (false);
					}
					// If they are attempting to place the decimal point very far to left of existing text, that's bad
					if ((getLength() - offset) > _maxLenAfterDot) 	
					{	
						return (false);
					}
				}

				// Limit after Decimal or before decimal point...

				if (source.equals("0") || source.equals("1") || source.equals("2") || source.equals("3") 
						|| source.equals("4")
						|| source.equals("5")
						|| source.equals("6") 
						|| source.equals("7")
						|| source.equals("8")
						|| source.equals("9")) 
				{

					// Check the side of the separator the digit goes to
					if (loc >= 0)				// If there is a separator
					{	
						if (offset <= loc)		// If the location is before the separator 
						{
							// loc is the count of digits before the separator. With limit 3 and
							// text "123.4", a fourth leading digit gives 4 > 3 and is rejected.
							if ((loc + 1) > _maxLenBeforeDot) 	
							{
								return (false);	// If the length, adjusting for the embedded dot, is too long
							}
						} 
						else 	// Otherwise, it goes after
						{	
							// This is the count after the separator once the new digit is added.
							// For "1.23" with limit 2: 4 - 1 = 3 > 2, so it is rejected.
							if ((getLength() - 1 - loc + 1) > _maxLenAfterDot) 
							{
								return (false);
							}
						}
					} 
					else 	// if there isn't a separator, ensure the length is not too long
					{	
						// With no separator, every digit counts toward the before-dot limit.
						if ((getLength() + 1) > _maxLenBeforeDot) 
						{
							return (false);
						}
					}
				}
			}

			super.insertString(offset, source, attr);
			return (true);
		}
	}
	
}
