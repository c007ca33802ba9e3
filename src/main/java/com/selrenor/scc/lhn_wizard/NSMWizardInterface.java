package com.selrenor.scc.lhn_wizard;

import java.awt.Component;

/**
 * <p>Description: This allows our generic launcher to be called to work with any of our different wizards</p>
 */
public interface NSMWizardInterface
{
   /**
   * Show our wizards
   */
   public void show_wizard(Component caller_component);

   /**
   * Close up any open wizards
   */
   public void close();

}
