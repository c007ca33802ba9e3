/*
 * Menu bar that, after normal painting, outlines its child components in a fixed blue-grey and
 * fills to their right with white.
 */
package com.selrenor.scc.scc_details;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JMenuBar;

public class JMenuBarFontIncrease extends JMenuBar {
    
    private static final long serialVersionUID = 5311383210965956181L;
    private static final Color cbar = new Color(117,145,172); 
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Rectangle regionTemp = new Rectangle(0,0,0,0);
        
        // The union starts from the rectangle at 0,0, so it always reaches the bar's origin.
        Component[] components = getComponents();
        for(int i=0;i<components.length;i++) {
            regionTemp = regionTemp.union(components[i].getBounds());
        }
        
        //draw visible central part of the boundary
        if(!regionTemp.isEmpty()) {
            g.setColor(cbar);
            g.drawRect(regionTemp.x,regionTemp.y,regionTemp.width-1,regionTemp.height-1);
        }
        
        //fill in border part to the right
        Rectangle r = getBounds();
        
        // With children spanning x 0 to 120 on a 400-wide bar, the fill starts at 120 and is 280
        // wide; with no children the height is 0 and nothing is filled.
        regionTemp.x = regionTemp.x+regionTemp.width;
        regionTemp.width = r.width-regionTemp.x; 
        
        g.setColor(Color.white);
        g.fillRect(regionTemp.x,regionTemp.y,regionTemp.width,regionTemp.height);
    }
}
