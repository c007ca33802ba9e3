/*
 * Renders each nested tree table cell by the type of its value. A NestedTreeTableTableNode gets a
 * new header-style renderer on every call, which takes its text from columns() and paints a
 * gradient through the shared static paintHeaderBackground. A NestedTreeTableLeafNode gets the
 * inherited HTML renderer with text from getColumnValue, and any other value gets an empty JLabel.
 * The header-style renderer stores the selection flag while building its label, and paintComponent
 * reads that flag later, so the cell must be built before it is painted.
 */
package com.selrenor.scc.treetable;

import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import external.DefaultTableCellHeaderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;

public class NestedTreeTableCellRenderer extends DefaultHtmlTableCellRenderer {

	private static final long serialVersionUID = -5082548395071372655L;


	@Override
	public Component getTableCellRendererComponent(
			final JTable table, 
			final Object value,
			final boolean isSelected, 
			final boolean hasFocus, int row,
			int column) {
		
		// For a TREE node, we do our own custom renderer, all other
		// nodes are draw with the standard HTML drawn
		
		if (value instanceof NestedTreeTableTableNode) {
			// Need to make sure the cells of the proper size
			return new DefaultTableCellHeaderRenderer() {
				
				private static final long serialVersionUID = 1L;
				
				// Holds the selection state between building the cell and painting it; it shadows
				// the parameter of the same name.
				private boolean isSelected = false;

				@Override
				public Component getTableCellRendererComponent(
						final JTable table, 
						final Object value,
						final boolean isSelected, 
						final boolean hasFocus, int row,
						int column) {
					
					JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,  isSelected,  hasFocus,  row, column);
		        	
		        	if (value == null) {
		        		return label;
		        	}
		        	
		        	// Alpha is zero, so this background adds no color over the gradient painted in
		        	// paintComponent.
		        	Color c = new Color(0xff, 0xff, 0xff, 0);
		        	label.setBackground(c);
		        	
		            NestedTreeTableTableNode node = (NestedTreeTableTableNode) value;
		                         
		            String[] cols = node.columns();
		            // Columns past the end of the array show empty text; for example, with three
		            // strings, column 4 is blank.
		            if (column < cols.length) {
		            	label.setText(cols[column]);
		                label.setToolTipText(cols[column]);
		            } else {
		            	label.setText("");
		            }
		             
		            this.isSelected = isSelected;     
		            
		            // The paintcomponent is called after this and it will base its 
		            // drawing using this, so set it here...
		            
		            return label;
				}
				
	            // Paint our selected background only if it is selected...
				// this routine is called once per the displayed columns...
	            @Override
	            protected void paintComponent(Graphics g) {        
	                // The gradient goes first so that the label's text is drawn on top of it.
	                NestedTreeTableCellRenderer.paintHeaderBackground(g, isSelected, getHeight());     	               
	                super.paintComponent(g);
	            }
			}.getTableCellRendererComponent(table, value,  isSelected,  hasFocus,  row, column);
			
			

		} else if (value instanceof NestedTreeTableLeafNode) {
			
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,  isSelected,  hasFocus,  row, column);
			label.setForeground(Color.BLACK);

			NestedTreeTableLeafNode retrievalNode = (NestedTreeTableLeafNode) value;
			label.setOpaque(true);
			
			String valueFromNode = retrievalNode.getColumnValue(row, column, label);
			
			label.setText(valueFromNode);
			// Null or blank text gets no tooltip: a value of "  " trims to length 0 and yields
			// null.
			label.setToolTipText((valueFromNode == null || valueFromNode.trim().length() > 0) ? valueFromNode : null);
			return label;
		} else {
			return new JLabel();
		}
		

	}


	/**
	 * Fills only the clip area with a vertical gradient that runs from a pale color at the top to
	 * a selection-dependent color at height/2 and stays at the end color below that, so for a
	 * height of 20 the lower 10 pixels are solid.
	 */
	public static void paintHeaderBackground(Graphics g, boolean isSelected, int height) {
    	
        Rectangle drawRect = g.getClipBounds();
                
        Color selectedColor = new Color(0xd2, 0xdc, 0xe6);
        if (isSelected) {
        	selectedColor = new Color(0xa0, 0xaA, 0xb4);
        }
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint (new GradientPaint (0,0, new Color(0xe6, 0xf0, 0xfa), 0, height/2, selectedColor));
        g2.fillRect (drawRect.x, drawRect.y, drawRect.width, drawRect.height);
    }

		
}
