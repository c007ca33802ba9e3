package com.selrenor.scc.scc_display;

import com.selrenor.scc.util.KeystrokePopupAdapter;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * Keystroke popup adapter whose menu is supplied later through setBaseMenu; the superclass starts
 * with no menu.
 */
public class DeferredKeystrokePopupAdapter extends KeystrokePopupAdapter
{
   protected BaseMenu baseMenu = null;

   public DeferredKeystrokePopupAdapter (JComponent comp)
   {
      super(comp, null, null);
   }

   /** can call to temporarily set a new basemenu
    * 
    * @param baseMenu the menu to use, or null
    */
   public void setBaseMenu(BaseMenu baseMenu)
   {
      /*
       * if this is called to set the currently active panel as the "baseMenu", reset the menu
       * button so that the correct JPopUpMenu can be created
       */
      this.baseMenu = baseMenu;
      // Passing null clears baseMenu but leaves the previously set popup menu in place.
      if (this.baseMenu != null)
         this.setPopupMenu(this.baseMenu.getPopupMenu());
   }

   public void keyPressed (KeyEvent e)
   {
      // On F10 the base menu is emptied and rebuilt before the superclass shows it, so the popup
      // reflects the current state.
      if ( (e.getKeyCode() == KeyEvent.VK_F10) && (baseMenu != null))
      {
         baseMenu.removeAll();
         baseMenu.populatePopup();
      }
      super.keyPressed(e);
   }

}
