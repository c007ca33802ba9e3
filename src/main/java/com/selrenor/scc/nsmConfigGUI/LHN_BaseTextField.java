/*
 * Text field that adds a copy/paste popup on mouse events, keeps its tooltip in step with its
 * text, and can show a balloon tip anchored to itself. The balloon is created on the first
 * showBalloonTip call, together with a key listener that hides it on Escape. Later calls only swap
 * its text, and hideBalloonTip does nothing before that first call.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_display.TextCopyPasteMenu;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.ModernBalloonStyle;

public class LHN_BaseTextField extends JTextField {
	
	private static final long serialVersionUID = -3317439684305198582L;
    
    private BalloonTip balloonTip;

	public LHN_BaseTextField() {

		addMouseListener(new TextCopyPasteMenu());

	}

	public LHN_BaseTextField(String strText) {

        super(strText);
		addMouseListener(new TextCopyPasteMenu());

	}

	public LHN_BaseTextField(int iTmp) {

        super(iTmp);
		addMouseListener(new TextCopyPasteMenu());

	}
	
    /* (non-Javadoc)
     * @see javax.swing.text.JTextComponent#setText(java.lang.String)
     */
    public void setText(String t)
    {
        // The superclass is called only when the text differs or either side is null, so setting
        // the same text again leaves the document and its listeners untouched.
        String strValue = getText();
        if (strValue == null
            || t == null
            ||!strValue.equals(t))
            super.setText(t);
        // Blank or whitespace-only text clears the tooltip; for example, "  " gives no tooltip
        // while "abc" shows "abc".
        if (t != null && t.trim().length() > 0)
            setToolTipText(t);
        else
            setToolTipText(null);
    }
    
    public void showBalloonTip(String tip) {
    	if (balloonTip == null) {
    		final ModernBalloonStyle styles = new ModernBalloonStyle(5, 5, Color.WHITE, new Color(235,235,235), new Color(224, 193, 53));
            styles.setBorderThickness(2);
            styles.setCornerStyles(true, true, true, true);
            balloonTip = new BalloonTip(this, tip, styles, true);
            this.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_ESCAPE && balloonTip != null && balloonTip.isVisible()) {
                    	hideBalloonTip();
                        e.consume();
                    }
                    super.keyPressed(e);
                }
                
            });
    	}
    	balloonTip.setTextContents(tip);
        balloonTip.setVisible(true);
    }
    
    public void hideBalloonTip() {
    	if (balloonTip != null) {
    		balloonTip.setVisible(false);
    	}
    }
    
    public boolean isBalloonTipVisible() {
    	return balloonTip != null && balloonTip.isVisible();
    }

}
