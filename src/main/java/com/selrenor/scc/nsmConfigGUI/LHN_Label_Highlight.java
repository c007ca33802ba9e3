/*
 * Label whose font comes from an optional FontGetter, or else from a shared bold font. The font is
 * reapplied on every updateUI, so a look-and-feel change does not reset it.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Font;

import javax.swing.JLabel;

public class LHN_Label_Highlight extends JLabel {
    private static final long serialVersionUID = -9140391062803668727L;
    private FontGetter _fontGetter;
    public LHN_Label_Highlight()
    {
        super();
        setFont();
    }
    /**
     * JLabel's constructor calls updateUI before the getter is stored, so the bold default is set
     * first and then replaced here by the getter's font.
     */
    public LHN_Label_Highlight(FontGetter fontGetter)
    {
        super();
        _fontGetter = fontGetter;
        setFont();
    }
    public LHN_Label_Highlight(String strText)
    {
        super(strText);
        setFont();
    }
    
    /**
     * Stores the getter without applying it; the new font takes effect at the next updateUI.
     */
    public void setFontGetter(FontGetter fontGetter)
    {
        _fontGetter = fontGetter;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#updateUI()
     */
    public void updateUI() {
        super.updateUI();
        setFont();
    }
    private void setFont()
    {
        if (_fontGetter != null)
            this.setFont(_fontGetter.getFont());
        else
            this.setFont(LhnLookAndFeel.getBold_11());
    }
    
    public interface FontGetter
    {
        public Font getFont(); 
    }
}
