package com.selrenor.scc.nsmConfigGUI;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field whose document accepts only hex digits, up to _maxLen characters.
 */
public class HexTextField extends LHN_BaseTextField {

	private static final long serialVersionUID = -6775328010046218360L;
	/**
	 * Maximum number of hex digits. It is enforced on every insert, including paste.
	 */
	private int _maxLen = 16;	

	protected Document createDefaultModel() {
	   return new HEXDocument();
	}

	class HEXDocument extends PlainDocument {

		private static final long serialVersionUID = -7571031493740334574L;

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
	    
	      	if ((str != null) && (str.length() >= 1)) {
		
	      		char[] chars = str.toCharArray();
	      		StringBuffer buf = new StringBuffer();
	      		String hex_string = null;
		
	      		// Non-hex characters are dropped individually rather than rejecting the whole
	      		// insert. Pasting "0x1F" inserts "01F".
	      		for(int i = 0; i < chars.length; i++) {
	      			// Allow only hex digits to be entered.
	      			if (((chars[i] >= '0') && (chars[i] <= '9')) ||
	      				((chars[i] >= 'a') && (chars[i] <= 'f')) ||
	      				((chars[i] >= 'A') && (chars[i] <= 'F'))) {		
	      				// Good character.
	      				buf.append(chars[i]);
	      			}
	      		}

	      		hex_string = buf.toString();
	      		// Check for empty string.
	      		if (hex_string.length() < 1) return;
	      		// Check to prevent exceeding the MAX length.
	      		if ((this.getLength() + hex_string.length()) > _maxLen) {
		    		// An overflowing insert is truncated, not refused. With 14 digits present and
		    		// a maximum of 16, inserting "abcd" keeps only "ab".
		    		int avail_chars = (_maxLen - this.getLength());
		    		if (avail_chars > 0) {
		    			// Grab only the chars we can fit into the field.
		    			hex_string = hex_string.substring(0, avail_chars);
		    		} else {
		    			hex_string = "";
		    		}
	      		}
	      		// Check again for empty string after MAX length check and text grab.
	      		if (hex_string.length() < 1) return;

	      		// Add the good string to the text box.
	      		super.insertString(offs, hex_string, a);
	      	}
	    }
	}	
}
