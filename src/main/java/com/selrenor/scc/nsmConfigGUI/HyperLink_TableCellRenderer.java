/*
 * Renders a table cell by taking the parent renderer's label, giving underlined text the table's
 * hyperlink colour, and turning HTML color markup into a colour icon plus the enclosed text; any
 * other text is shown as is.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class HyperLink_TableCellRenderer extends DefaultHtmlTableCellRenderer {

	private static final long serialVersionUID = -7745154101103865236L;

	/** 
	  * Renders hyperlink and HTML-colored cell text.
	  */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        JLabel renderer = (JLabel) super.getTableCellRendererComponent(
               table, value, isSelected, hasFocus, row, column);
        
        // Value set to null and when you try to select/click it, you get a null value exception.
        if (value == null) return(renderer);
        
        renderer.setForeground(Color.BLACK);
        // Non-null values must be Strings here; text containing <u> takes the colour LHN_Table
        // reports for that row and column, and all other text stays black.
        if (((String) value).indexOf("<u>") != -1) {
        	renderer.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
        }
        
        String theString = (String) value;
        
        if(HydraDataModel.isHTMLColored(theString)) {

        	Color color = HydraDataModel.parseHTMLColor(theString);            
            // If no colour can be parsed, the icon and text stay as the parent renderer set them.
            if( color != null ) {
            	
            	renderer.setIcon(HydraDataModel.mapHTMLColorToIcon(color));            
            	renderer.setText(HydraDataModel.parseHTMLEnclosedText(theString));                
            }
        } else if(HydraDataModel.embedHTMLColored(theString)) {
        	// Only the parsed-colour branch shows an icon; the other branches clear it and show
        	// the extracted or plain text.
        	renderer.setIcon(null);
        	renderer.setText(HydraDataModel.parseEmbeddedHTMLEnclosedText(theString));            	
        } else {
        	renderer.setIcon(null);
        	renderer.setText(theString);
        }            

        return renderer;
    }
}
