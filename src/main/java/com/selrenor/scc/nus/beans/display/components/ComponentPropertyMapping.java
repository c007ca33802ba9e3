/*
 * Binds display components to named bean properties and copies values both ways through BeanUtils:
 * populateComponents reads bean properties into components, and extractComponentValues writes
 * component values back. Several mappings may share one property when marked aggregate. On the way
 * in, each such component receives the whole property string; on the way out, their non-empty
 * values are joined with the mapping's delimiter into one string. A list of property names already
 * handled lets each aggregate property be processed once per pass, however many mappings name it.
 * Non-aggregate mappings may name a wrapper class so that a component's text is converted before
 * it is set.
 */
package com.selrenor.scc.nus.beans.display.components;

import com.selrenor.scc.nus.beans.BeanUtils;

import java.util.ArrayList;

public class ComponentPropertyMapping
{
   private ValueComponent       _component  = null;
   private String               _property   = null;
   private boolean              _aggregate  = false;
   private String               _delimiter  = null;
   /**
    * Target wrapper type for extraction; it is set only by the three-argument constructor and
    * consulted only for non-aggregate mappings.
    */
   private Class                _convertTo  = null;

   public ComponentPropertyMapping(ValueComponent   component,
                                   String           property)
   {
      _component = component;
      _property  = property;
   }

   public ComponentPropertyMapping(ValueComponent  component,
                                   String          property,
                                   Class           convertTo)
   {
      _component = component;
      _property  = property;
      _convertTo  = convertTo;
   }
   public ComponentPropertyMapping(ValueComponent component,
                                   String         property,
                                   boolean        aggregate,
                                   String         delimiter)
   {
      _component = component;
      _property  = property;
      _aggregate = aggregate;
      _delimiter = delimiter;
   }

   public ComponentPropertyMapping(ValueComponent component,
                                   String         property,
                                   boolean        aggregate)
   {
      _component = component;
      _property  = property;
      _aggregate = aggregate;
   }

   public ValueComponent getComponent() {return _component;}
   public String         getProperty()  {return _property;}
   public boolean        isAggregate()  {return _aggregate;}
   public String         getDelimiter() {return _delimiter;}

   public static void populateComponents(ComponentPropertyMapping[] map,
                                         Object                     bean)
                                    throws Exception
   {
      ArrayList properties = new ArrayList();
      int len = map.length;
      for (int count = 0; count < len; count++)
      {
         // An aggregate property is handled at its first mapping only; later mappings for it are
         // skipped because setAllComponents has already filled every component mapped to it.
         if (map[count]._aggregate)
         {
            if (!properties.contains(map[count]._property))
            {
               setAllComponents(map,
                             bean,
                             map[count]._property,
                             map[count]._delimiter);
               properties.add(map[count]._property);
            }
         }
         else
         {
            // Non-aggregate: the raw property value is passed straight to the component, with no
            // conversion.
            map[count]._component.setComponentValue(BeanUtils.getProperty(bean, map[count]._property));
         }
      }
   }

   public static void extractComponentValues(ComponentPropertyMapping[] map,
                                             Object                     bean)
                                        throws Exception
   {
      ArrayList   properties  = new ArrayList();
      int         len         = map.length;
      Object      value;
      for (int count = 0; count < len; count++)
      {
         if (map[count].isAggregate())
         {
            if (properties.contains(map[count].getProperty()))
               continue;

            // For example, components for "tags" holding "a", "" and "c" with delimiter ";"
            // produce "a;c", which is set on the bean once.
            value = aggregateValue(map, map[count].getProperty(), map[count].getDelimiter());
            properties.add(map[count].getProperty());
         }
         else
         {
            value = map[count].getComponent().getComponentValue();
            // Conversion happens only when a target type was given; an empty text converts to
            // null, and the continue leaves the bean's property as it was.
            if (map[count]._convertTo != null)
            {
               value = convertValue(value, map[count]._convertTo);
               if (value == null)
                  continue;
            }
         }

         BeanUtils.setProperty(bean, map[count].getProperty(), value);
      }
   }

   private static  void    setAllComponents(ComponentPropertyMapping[] map,
                                            Object                     bean,
                                            String                     property,
                                            String                     delimiter)
                                       throws Exception
   {
      int         len    = map.length;
      // The property must hold a String or null, because of the cast; the same whole value goes to
      // every component mapped to it, with no splitting here.
      String      values = (String)BeanUtils.getProperty(bean, property);
      for (int count = 0; count < len; count++)
      {
         if (!map[count].getProperty().equals(property))
            continue;

         map[count].getComponent().setComponentValue(values);
      }
   }

   private static String   aggregateValue(ComponentPropertyMapping[] map,
                                          String                     property,
                                          String                     delimiter)
   {
      StringBuffer sb    = new StringBuffer();
      int          count = 0;
      int          len   = map.length;
      for (int i=0; i<len; i++)
      {
         if (!map[i].getProperty().equals(property))
            continue;

         // Empty values are skipped and the delimiter goes only between kept values, so no
         // leading, trailing or doubled delimiters appear; getComponentValue must not return null
         // here because toString() is called on it.
         if (map[i].getComponent().getComponentValue().toString().length() > 0)
         {
            if (count > 0)
               sb.append(delimiter);

            sb.append(map[i].getComponent().getComponentValue());
            count++;
         }

      }
      return sb.toString();
   }
   /**
    * Accepts only String input, e.g. "42" with Integer.class gives Integer 42; parse errors such
    * as NumberFormatException propagate, and Boolean.valueOf gives true only for "true", ignoring
    * case.
    */
   private static Object   convertValue(Object value, Class convertTo)
         throws Exception
   {
      if (value.getClass() != String.class)
         throw new Exception("attempt to convert value other than String");

      String strValue = (String)value;
      if (strValue.length() == 0)
         return null;
      
      // get correct wrapper object
      if (convertTo == Boolean.class)
         return Boolean.valueOf(strValue);
      else if (convertTo == Integer.class)
         return Integer.valueOf(strValue);
      else if (convertTo == Float.class)
         return Float.valueOf(strValue);
      else if (convertTo == Double.class)
         return Double.valueOf(strValue);
      else if (convertTo == Long.class)
         return Long.valueOf(strValue);
      else
         throw new Exception("attempt to convert value to" + convertTo);
   }
}
