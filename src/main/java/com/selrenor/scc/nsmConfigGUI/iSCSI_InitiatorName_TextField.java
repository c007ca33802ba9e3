/*
 * A text field whose document lowercases any inserted text, whether typed or pasted, and keeps
 * only a-z, digits, '-', '.' and ':', dropping every other character.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class iSCSI_InitiatorName_TextField extends LHN_BaseTextField{
	private static final long serialVersionUID = 7240876331963227633L;

	public iSCSI_InitiatorName_TextField() {
		super();
		}
	
	public iSCSI_InitiatorName_TextField(int cols) {
		super(cols);
		}
	
	protected Document createDefaultModel() {
		return new ANDocument();
		}
	
	class ANDocument extends PlainDocument {
		private static final long serialVersionUID = -4638709701240532456L;

		/* (non-Javadoc)
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
			
			if(str==null) return;

			char[] upper=str.toLowerCase().toCharArray();	//allow upper case
			StringBuffer buffer=new StringBuffer();
	
			for(int i=0; i<upper.length; i++) {
				// Example: inserting "Iqn_A:1" lowercases to "iqn_a:1" and keeps "iqna:1".
				if(upper[i]=='-' || upper[i]=='.' || upper[i]==':' || (upper[i]>='0' && upper[i]<='9') || (upper[i]>='a' && upper[i]<='z'))	//allow upper case
					{
					buffer.append( upper[i] );
					}
				}
			// When every character is filtered out, as with "__", nothing is inserted.
			if(buffer.length()<=0) return;
			
			super.insertString(offs, buffer.toString(), a);
			}
		}
	}
