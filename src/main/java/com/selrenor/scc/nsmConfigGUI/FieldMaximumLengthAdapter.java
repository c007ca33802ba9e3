package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Watches a document (text field) for maximum length exceeded. When detected,
 * a balloon tip will be displayed to alert the user. This max length is the
 * length of the field's underlying data model and may differ from the field's
 * visual length.
 */
public class FieldMaximumLengthAdapter extends KeyAdapter {
	/**
	 * The field must not be null. This adapter attaches itself to that field's document and key
	 * events, so it stays attached for the field's lifetime.
	 */
	private final LhnTextField field;
		
	public FieldMaximumLengthAdapter(final LhnTextField field) {
		if (field == null) {
			throw new IllegalArgumentException("The field cannot be null");
		}		
		this.field = field;
		
		// Add as a document listener so we catch text being entered via copy/paste.
		this.field.getDocument().addDocumentListener(new DocumentListener() {			
			// Insertions and removals both re-check, so pasting past the limit shows the tip and
			// deleting back below it hides the tip.
			public void insertUpdate(DocumentEvent e) {
				checkLength();				
			}
			
			public void removeUpdate(DocumentEvent e) {
				checkLength();
			}
			
			public void changedUpdate(DocumentEvent e) {
				// no need to do anything here
			}
        });
		// Add as a key listener so we catch text being entered via typing.
        this.field.addKeyListener(this);
	}
	 
	/*
	 * Since all types of key presses result in a key release event, we just
	 * catch that one instead of the others.
	 */
	public void keyReleased(final KeyEvent e) {
		// "action" keys like TAB, ESC, arrows, etc...
		if (e.isActionKey() || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			field.hideBalloonTip();
		} else {
			checkLength();
		}
	}
	
	private void checkLength() {		
		// Reaching the limit counts, not only passing it. With a max length of 10, the tenth
		// character already shows the tip.
		if (field.getText().length() >= field.getMaxLength()) {
			// The tip is shown only while hidden, so repeated keystrokes at the limit do not
			// redisplay it.
			if (!field.isBalloonTipVisible()) {
				field.showBalloonTip(ApplicationMessages.getFormattedString(
					"FieldMaximumLengthAdapter.maxCharsExceededMsg", 
					new Object[] { field.getMaxLength() }));
			}
		} else {
			field.hideBalloonTip();
		}		
	}
}
