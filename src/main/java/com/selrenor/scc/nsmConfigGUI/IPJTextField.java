/*
 * Restricts a text field to dotted IPv4 input while the user types, and offers static parsers that
 * split such a string into four checked sections. The field installs an IPDocument through
 * createDefaultModel and keeps it, and the document keeps a link back to the field. In
 * force-display mode the document accepts any text unchanged and arms a flag; the first filtered
 * insertion after that removes the select-all focus listener added by addSpeicalListener. The
 * parsers return the four values as an Integer array, or null on any failure.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IPJTextField extends LHN_BaseTextField {
	private static final long serialVersionUID = -1328029260029080015L;
	
	public IPJTextField() {
		super();
	}
	
	/**
	 * The flag is pushed down to the document because the document, not this field, applies it to
	 * insertions; the null check covers a document not yet created.
	 */
	public IPJTextField(boolean forceDisplayText) {
		super();
		this.forceDisplayText = forceDisplayText;
		if (this.internalDocument != null) {
			this.internalDocument.setForceDisplayText(this.forceDisplayText);
		}
	}
	
	public IPJTextField(int cols) {
		super(cols);
	}
	
	public static final int [] validIPSection1 = {0, 255};
	public static final int [] validIPSection2 = {0, 255};
	public static final int [] validIPSection3 = {0, 255};
	public static final int [] validIPSection4 = {0, 255};
	private boolean forceDisplayText = false;	// used for text in this IP address field never to be modified
	private IPDocument internalDocument;
	private FocusListener focusListener;		// need the focus listener used for selectAll.
								// when someone actually tries to change the IP address string
	
	// check to see if the valid bounds into ints on text field
	// IP address format is "1.23.456.0"
	public Integer[] isValidIP(int [] SectionOneValue, TYPES k1,
			int [] SectionTwoValue, TYPES k2,
			int [] SectionThreeValue, TYPES k3,
			int [] SectionFourValue, TYPES k4 )
	{
		// Reads the whole current text and runs the static parser on it; an unreadable range gives
		// null, the same as invalid text.
		String s = "";
		Document d = getDocument();
		try {
			s = d.getText(0, d.getLength());
		} catch (BadLocationException e) {
			// character location out of bounds?
			return null;
		}
		return isValidIP(s, SectionOneValue, k1, SectionTwoValue, k2, SectionThreeValue, k3, SectionFourValue, k4);
	}
	
	public static boolean isValidIP(String ipString) {
		return isValidIP(ipString,
				IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection2,
				IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE) != null;
	}
	
	/**
	 * Empty sections are rejected before tokenizing because StringTokenizer skips them silently:
	 * "1..2.3.4" would otherwise give the four tokens 1, 2, 3, 4 and pass. Sections are then
	 * checked left to right, each against its own constraint, stopping at the first null.
	 */
	public static Integer[] isValidIP(String text, int [] SectionOneValue, TYPES k1,
			int [] SectionTwoValue, TYPES k2,
			int [] SectionThreeValue, TYPES k3,
			int [] SectionFourValue, TYPES k4 )
	{
		if (text == null || text.length() == 0) {
			return null;
		}
		
		if (text.startsWith(".") || text.endsWith(".") || text.indexOf("..") >= 0) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(text, ".");
		if (st.countTokens() != 4) {
			return null;
		}
		
		Integer first;
		Integer second;
		Integer third;
		Integer fourth;

		first = isValidSection(st.nextToken(), SectionOneValue, k1);
		if (first == null) return null;

		second = isValidSection(st.nextToken(), SectionTwoValue, k2);
		if (second == null) return null;

		third = isValidSection(st.nextToken(), SectionThreeValue, k3);
		if (third == null) return null;

		fourth = isValidSection(st.nextToken(), SectionFourValue, k4);
		if (fourth == null) return null;

		
		return new Integer[]{first, second, third, fourth};
		
		
		
	}
	
	// enums to show how to test validity
	public enum TYPES { INCLUSIVE, SPECIFIC };
	
	
	
	/**
	 * A null Values array accepts any integer; SPECIFIC accepts only a value listed in Values;
	 * INCLUSIVE needs at least two entries and accepts Values[0] to Values[1]. Example: "300" with
	 * {0, 255} and INCLUSIVE gives null, while "7" with {1, 7} and SPECIFIC gives 7. A null k
	 * matches neither branch and gives null.
	 */
	private static Integer isValidSection(String section, int [] Values, TYPES k){
		if (section == null) {
			return null;
		}
		
		// convert to integer
		int value;
		try {
			value = Integer.parseInt(section);
		} catch (NumberFormatException e){
			return null;
		}
		
		if (Values == null) {
			// no constraints besides being integer and not null
			return value;
		}
		
		if  ( k == TYPES.SPECIFIC){
			// check specific numbers
			for (int i = 0; i < Values.length; i++) {
				if (value == Values[i]) {
					return value;
				}
			}
		}
		else if ( k == TYPES.INCLUSIVE) {
			// check bounds
			if (Values.length < 2) {
				return null;	// error
			}
			if (value >= Values[0] && value <= Values[1]) {
				return value;
			}
		}
		
		// no match
		return null;
	}
	
	/**
	 * The document is kept so the force-display flag can be changed later, and it is given this
	 * field so it can remove the focus listener.
	 */
	@Override
	protected Document createDefaultModel() {
		this.internalDocument = new IPDocument();
		this.internalDocument.setTextField(this);
		return this.internalDocument;
	}
	public void disableForceDisplayText ( boolean b ) {
		if ( this.internalDocument != null )
			this.internalDocument.setForceDisplayText ( b );
	}
	
	public void removeSpecialListener()
	{
		if ( this.focusListener != null )
			removeFocusListener ( this.focusListener );
	}
	
	/**
	 * selectAll is deferred with invokeLater so it runs after the focus change has been processed.
	 * Each call replaces the stored listener, so removeSpecialListener removes only the latest
	 * one.
	 */
	public void addSpeicalListener()
	{
		this.focusListener = new FocusAdapter ()
    	{
    		public void focusGained ( FocusEvent ev )
    		{ SwingUtilities.invokeLater ( new Runnable ()
    			{
    			public void run()
    			{
    				selectAll();
    			}
    			}
    		);
    	}
    };
    
    this.addFocusListener ( this.focusListener );
	}
		
	static class IPDocument extends PlainDocument {
		private static final long serialVersionUID = -7969996495060605640L;
		private boolean forceDisplayText = false;
		private boolean waitIPAddrInput = false;
		private IPJTextField IPTextField;
		
		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			
			if (str == null) {
				return;
			}
			
			if (this.forceDisplayText) {
				super.insertString ( offs, str, a );
				return;
			}
			
			// max length is 15 characters ie: "255.255.255.255"
			int curLocationOfInput = getLength();
			
			// This compares the length before the insertion; the combined length is trimmed to 15
			// further down.
			if (curLocationOfInput > 15) {
				return;
			}

			char[] tokens = str.toCharArray();
			StringBuffer filtered = new StringBuffer();
			String oneChar;
			for (int i = 0; i < tokens.length; i++) {
				oneChar = new String(tokens, i, 1);
				// Any character that is not a digit or a dot aborts the whole insertion rather
				// than being skipped.
				if (tokens[i] < 48 || tokens[i] > 57) {
					if (tokens[i] != '.' && oneChar.indexOf("Backspace") == -1) {
						return;
					}
				}
				filtered.append(oneChar);
			}
			int size = filtered.length();
			String dotString = getText ( 0, curLocationOfInput );
			String s = dotString;
			int numberOfDotsInS = 0;
			for (int i = 0; i < curLocationOfInput; i++) {
				if (s.charAt(i) == '.') {
					numberOfDotsInS++;
				}
			}
			int numberOfDotsInFiltered = 0;
			for (int i = 0; i < size; i++) {
				if (filtered.charAt(i) == '.') {
					numberOfDotsInFiltered++;
				}
			}
			
			// drop surplus dots from the input so there are at most three
			while ((numberOfDotsInFiltered + numberOfDotsInS) > 3) {
				for (int i = 0; i < size; i++) {
					if (filtered.charAt(i) == '.') {
						filtered = filtered.deleteCharAt(i);
						size--;
						numberOfDotsInFiltered--;
						break;
					}
				}
			}

			// The section checks below run on the document with str, as passed in, placed at offs.
			String inputStr = s.substring ( 0, offs ).concat ( str ).concat ( s.substring ( offs ) );
			if ( inputStr.trim().startsWith (".") )
				return;
			
			// check constraints of the four sections in between dots
			StringTokenizer st = new StringTokenizer ( inputStr, "." );			
			boolean dropLeadingZero = false;
			while ( st.hasMoreTokens() ) {
				String str_i = st.nextToken();
				try {
					Integer i = Integer.parseInt ( str_i );
					// A multi-digit section starting with 0 is refused, unless the caret sits
					// right after a lone 0 at the start of a section, in which case that 0 is
					// replaced. Example: document "1.0", typing "5" at offset 3 gives "1.05"; the
					// character before offs is 0 and the one before that is a dot, so the text
					// becomes "1.5".
					if ( str_i.startsWith( "0" ) && str_i.length() > 1 )
						if ( i == 0 )
							return;
						else if ( offs > 0 && s.charAt ( offs - 1 ) == '0' && ( offs == 1 || s.charAt ( offs - 2 ) == '.' ) )
							dropLeadingZero = true;
						else
							return;
					
					if ( i >= 0 && i <= 255 )
						continue;
					else
						return;
				}
				catch ( NumberFormatException e ) { return; }
			}
			
			if ( inputStr.trim().equals("0.0.0.0"))
				return;	// never allow this.
			
			
			// Trims the end of the new text so the total stays within 15 characters; with 14
			// characters present, inserting "12" keeps only "1".
			while ( curLocationOfInput + size > 15 ) {
				size --;
				filtered = filtered.deleteCharAt ( size );
			}
			
			if ( size <= 0 ) 	// it is possible that size < 0, check this
				return;	// enough number of dots already exists
			
			// The flag is cleared here, so only the first accepted insertion after force-display
			// mode was switched on removes the select-all listener.
			if ( this.waitIPAddrInput && this.IPTextField != null )
			{
				this.IPTextField.removeSpecialListener();
				this.waitIPAddrInput = false;
			}
			
			// The lone 0 before the caret is removed and the insertion point moves back to where
			// it stood.
			if ( dropLeadingZero ) {
				offs --;
				super.remove ( offs, 1 );
			}
			super.insertString(offs, filtered.toString(), a);
		}
		
		public void setForceDisplayText ( boolean b ) {
			this.forceDisplayText = b;
			if ( this.forceDisplayText )
				this.waitIPAddrInput = true;
		}
		
		public void setTextField ( IPJTextField tf ) {
			this.IPTextField = tf;
		}
		
	};

}
