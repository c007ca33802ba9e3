/*
 * Renders table header cells as a centred, multi-line text pane that uses the table's font and the
 * look and feel's header colours and border. One pane serves every header cell, and its content
 * type, text and tooltip are reset on each call.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MultiLineHeaderRenderer extends JTextPane implements TableCellRenderer {
    private static final long serialVersionUID = -2383145947669645336L;

    private SimpleAttributeSet attributeSet;

    public MultiLineHeaderRenderer(JTable table) {
        super();
        
        setOpaque( true );
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        
        attributeSet = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributeSet, StyleConstants.ALIGN_CENTER);
        StyleConstants.setFontFamily(attributeSet,  table.getFont().getFamily());
        StyleConstants.setFontSize(attributeSet,  table.getFont().getSize());
        StyleConstants.setForeground(attributeSet, UIManager.getColor("TableHeader.foreground"));
        StyleConstants.setBackground(attributeSet, UIManager.getColor("TableHeader.background"));
        // Negative space above and below pulls wrapped lines closer together.
        StyleConstants.setSpaceAbove(attributeSet, -3f);
        StyleConstants.setSpaceBelow(attributeSet, -1.5f);
        this.setParagraphAttributes(attributeSet, true);
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                
        String str = value == null ? "" : value.toString();
        // Only a lowercase "<html>" switches to HTML rendering; any other text, including a null
        // value shown as empty, is treated as plain.
        if (str.indexOf("<html>") != -1) {
            this.setContentType("text/html");
        }
        else {
            this.setContentType("text/plain");
        }
        this.setText(str);
        // Applied after setText so the centring, font and colours cover the newly set text.
        this.getStyledDocument().setParagraphAttributes(0, this.getDocument().getLength(), attributeSet, false);
        // Blank headers get no tooltip.
        this.setToolTipText((str.trim().length() > 0) ? str : null);

        return this;
    }
}
