/*
 * Adapts an LHN_Table backed by a DefaultTableModel to the ValueComponent contract, showing values
 * as one-column rows. The constructor picks the mode. With a delimiter, a string is split into
 * rows and the rows are joined back into a string. With a property name, an array is shown one
 * element per row: each element is used as a string directly, or, in container mode, that property
 * is read from it.
 */
package com.selrenor.scc.nus.beans.display.components;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nus.beans.BeanUtils;

import java.lang.reflect.Array;
import java.util.StringTokenizer;

import javax.swing.table.DefaultTableModel;

public class ValueList extends ValueComponent {
   private String  _strDelimiter   = null;
   private String  _strProperty    = null;
   private boolean _bContainer     = false;

   public ValueList(LHN_Table table, String strDelimiter)
   {
      super(table);                   
      _strDelimiter = strDelimiter;
   }
   public ValueList(LHN_Table table, String strProperty, boolean bContainer)
   {
      super(table);                   
      _strProperty = strProperty;
      _bContainer  = bContainer;
   }

   /**
    * Delimiter mode wins when set; with neither a delimiter nor a property, the call does nothing.
    */
   public void setComponentValue(Object value)
   {
      if (_strDelimiter != null)
         setStringComponentValue(value);
      else if (_strProperty != null)
         setPropertyComponentValue(value);
   }
   public void setPropertyComponentValue(Object value)
   {
      if (value == null)
         return;

      // Existing rows are cleared first, so the table shows only the new array's entries; value
      // must be an array, or Array.getLength throws.
      DefaultTableModel tModel = (DefaultTableModel)((LHN_Table)_component).getModel();
      tModel.setRowCount(0);

      int      len = Array.getLength(value);
      Object   o;
      String   strValue;
      for (int i=0; i<len; i++)
      {
         o = Array.get(value, i);
         if (_bContainer)
         {
            try
            {
               strValue =
                  (String)BeanUtils.getProperty(o, _strProperty);
            }
            catch (Exception e)
            {
               // A failed property read stops the loop, leaving in the table the rows added before
               // it.
               return;
            }
         }
         else
            strValue = (String)o;

         if (strValue == null || strValue.length() == 0)
            continue;

         tModel.addRow(new String[] { strValue });
      }
   }

   /**
    * Splits on _strDelimiter, so "a;b;;c" with ";" gives three rows.
    */
   public void setStringComponentValue(Object value)
   {
      if (value == null)
         return;

      // StringTokenizer treats each character of the delimiter string as a separator and skips
      // empty tokens.
      StringTokenizer tSizeTkz   = new StringTokenizer((String)value, _strDelimiter);
      String      curToken;
      DefaultTableModel tModel  = (DefaultTableModel)((LHN_Table)_component).getModel();

      tModel.setRowCount(0);
      while (tSizeTkz.hasMoreTokens())
      {
         if ((curToken = tSizeTkz.nextToken()).length() == 0)
            continue;
         tModel.addRow(new String[] { curToken });
      }      
   }
   
   public Object getComponentValue()
   {
      if (_strDelimiter != null)
         return getStringComponentValue();
      else if (_strProperty != null)
         return getPropertyComponentValue();
      return null;
   }
   public Object getStringComponentValue()
   {
      // Joins column 0 of every row with the delimiter, e.g. rows "a" and "b" with ";" give "a;b";
      // an empty table gives "".
      StringBuffer  sb     = new StringBuffer();
      DefaultTableModel  tModel  = (DefaultTableModel)((LHN_Table)_component).getModel();
      int           len   = tModel.getRowCount();

      for (int i=0; i<len; i++)
      {
         if (i>0)
            sb.append(_strDelimiter);
         sb.append(tModel.getValueAt(i, 0));
      }
      return sb.toString();
   }
   public Object getPropertyComponentValue()
   {
      //@TODO: Need to implement this...
      return null;
   }

}
