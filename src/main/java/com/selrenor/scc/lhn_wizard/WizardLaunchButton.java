/*
 * A fixed-size Swing button that shows a hand cursor while the mouse is over it, if enabled, and
 * draws its own one-pixel focus outline in the theme's colour, since the default focus painting is
 * turned off.
 */
package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * <p>Title: Fixed size JButton for launching wizards</p>
 */
public class WizardLaunchButton extends JButton implements MouseListener {
   /**
    * Set on mouse entry and put back on exit; null until the first enabled entry.
    */
   private Cursor origCursor = null;

   private int size = 56;

   public WizardLaunchButton()
   {
      super();
      addMouseListener(this);
      setFocusPainted(false);
      setBorderPainted(false);
      // The same size for preferred, minimum and maximum keeps layouts from stretching the button.
      setPreferredSize(new Dimension(size,size));
      setMinimumSize(new Dimension(size,size));
      setMaximumSize(new Dimension(size,size));
   }

   public void mouseEntered(MouseEvent event) {
      if(isEnabled()){
         origCursor=getCursor();
         setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
   }

   public void mouseExited(MouseEvent event) {
      if(isEnabled())
         if(origCursor != null){
            setCursor(origCursor);
         }
   }

   public void mouseClicked(MouseEvent event) {

   }

   public void mouseReleased(MouseEvent event) {

   }

   public void mousePressed(MouseEvent event) {

   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      if(hasFocus()){
         DefaultLHNTheme theme = DefaultLHNTheme.getDefaultLHNTheme();
         g.setColor(theme.getPrimary2());
         Rectangle rect = getBounds();
         // Subtracting one keeps the outline inside the component: a 56-pixel width draws from x 0
         // to 55.
         g.drawRect(0,0,rect.width-1,rect.height-1);
      }
   }
}
