/*
 * Abstract adapter that lets ComponentPropertyMapping set and read a wrapped AWT component's value
 * as a plain Object.
 */
package com.selrenor.scc.nus.beans.display.components;

import java.awt.Component;

public abstract class ValueComponent
{
   protected Component _component = null;

   public ValueComponent(Component component)
   {
      _component = component;
   }

   public abstract void    setComponentValue(Object value);
   public abstract Object  getComponentValue();
}
