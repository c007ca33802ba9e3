/*
 * Draws a light-grey outline around a title component and a group of other components, leaving a
 * gap along the top where the title sits. The caller must invoke paint itself once the components
 * have their bounds. Nothing is drawn if the title is null or no other components were given.
 */
package com.selrenor.scc.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class FakeTitleBorder
{
  private Component title;

  private Component[] args;

  public FakeTitleBorder(Component title, Component ... args)
  {
    this.title = title;
    this.args = args;
  }

  public void paint(Graphics g)
  {
    if (this.args.length > 0 && this.title != null)
    {
      g.setColor(new Color(204, 204, 204));
      Rectangle b = this.title.getBounds();
      // The top edge sits at the title's vertical midpoint: title bounds y=10, height=20 give
      // y=20.
      b.y += b.height / 2;
      b.height /= 2;

      for (int i = 0; i < this.args.length; i++)
        b = b.union(this.args[i].getBounds());

      b.x -= 6;
      b.width += 10;
      b.height += 5;

      // The line starts 5 pixels in from the left edge and runs down, across the bottom and back
      // up. It ends just right of the title, so the top edge stays open under the title.
      int[] x = { b.x + 5, b.x, b.x, b.x + b.width, b.x + b.width, this.title.getBounds().x + this.title.getBounds().width + 1 };

      int[] y = { b.y, b.y, b.y + b.height, b.y + b.height, b.y, b.y };

      g.drawPolyline(x, y, 6);
    }
  }
}
