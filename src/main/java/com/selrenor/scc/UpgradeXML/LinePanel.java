/*
 * Separator panel that paints one light grey horizontal line across its middle and nothing else.
 */
package com.selrenor.scc.UpgradeXML;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class LinePanel extends JPanel {
  static final long serialVersionUID = 1l;

  public void paint(Graphics g) {
    Dimension s = getSize();
    int liney = (int) (s.getHeight() / 2);
    g.setColor(new Color(210, 210, 210));
    g.drawLine(0, liney, (int) (s.getWidth()), liney);
  }
}
