/*
 * Check box that chooses its border from its label: with text it keeps the border it had after
 * construction, and without text it uses a 2-pixel empty border. When a label-less box has focus,
 * paintComponent draws a rectangle in the shared focus colour around its edge. The focus callbacks
 * only repaint, so the outline appears or disappears with focus.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_interface.LHN_Task_Menu;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class LHN_CheckBox extends JCheckBox implements FocusListener {

    private static final long serialVersionUID = -4647426917343418355L;
    /**
     * Captured after the superclass constructor has run, and reused whenever the box has non-empty
     * text.
     */
    private final Border _originalBorder = this.getBorder();
    
    public LHN_CheckBox()
    {
        this(null);
    }
    
    public LHN_CheckBox(String strText)
    {
        this(strText, false);
    }
    
    public LHN_CheckBox(String strText,
        boolean bIsSelected)
    {
        super(strText, bIsSelected);
        setParticularBorder();
    }

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		this.repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		this.repaint();
	}
	
    /* (non-Javadoc)
     * @see javax.swing.AbstractButton#setText(java.lang.String)
     */
    public void setText(String strText)
    {
        super.setText(strText);
        setParticularBorder();
    }
    
    private void setParticularBorder()
    {
        // Runs from the constructor and from every setText call, so the border follows the label;
        // an empty string counts as no text here.
        String strText = this.getText();
        if (strText != null && strText.length() != 0)
            this.setBorder(_originalBorder);
        else
            this.setBorder(new EmptyBorder(2, 2, 2, 2));
    }
    
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (hasFocus()) {
            String strText = this.getText();
            if (strText == null || strText.trim().length() == 0) {
                g.setColor(LHN_Task_Menu.focusColor);
                Rectangle area = this.getBounds();
                // The width and height are reduced by one so the outline stays inside the painted
                // area; for example, a 20x20 box gets a rectangle from (0,0) to (19,19).
                g.drawRect(0, 0, area.width - 1, area.height - 1);
            }
        }
    }

}
