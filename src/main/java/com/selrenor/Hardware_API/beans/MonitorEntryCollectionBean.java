/*
 * Holds monitor entries sorted by variable name: the whole-array setter copies its input into a
 * list, sorts the list with the inner comparator and stores a new array, while the indexed setter
 * writes a slot in place without sorting again.
 */
package com.selrenor.Hardware_API.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MonitorEntryCollectionBean
{
   private MonitorEntryBean[] monitorEntries;

   public MonitorEntryCollectionBean()
   {
   }

   public MonitorEntryBean[] getMonitorEntries()
   {
      return monitorEntries;
   }

   /**
    * Replaces the monitor entry at the given index.
    * 
    * @param index
    * @param monitorEntryBean
    */
   public void setMonitorEntries(int index, MonitorEntryBean monitorEntryBean)
   {
      // Replaces a slot in place, so afterwards the array may no longer be in name order.
      monitorEntries[index] = monitorEntryBean;
   }

   /**
    * A null input is stored as an empty array, not null, and the caller's array is not reordered
    * because the sort runs on a copy.
    */
   public void setMonitorEntries(MonitorEntryBean[] monitorEntries)
   {
      // sort our array when we're asked to set it
      List list = getAsList(monitorEntries);
      // Collections.sort is stable, so entries with equal names keep their input order.
      Collections.sort(list, new MonitorEntryCollectionBeanComparator());
      this.monitorEntries = getAsMonitorEntryBeanArray(list);
   }

   private List<MonitorEntryBean> getAsList(MonitorEntryBean[] monitorEntries)
   {
      if (monitorEntries != null)
      {
         List<MonitorEntryBean> list = new ArrayList<MonitorEntryBean>(monitorEntries.length);
         for (int i = 0; i < monitorEntries.length; i++)
         {
            list.add(monitorEntries[i]);
         }
         return list;
      }
      else
      {
         return new ArrayList<MonitorEntryBean>();
      }
   }

   private MonitorEntryBean[] getAsMonitorEntryBeanArray(List<MonitorEntryBean> list)
   {
      if (list != null)
      {
         int size = list.size();
         MonitorEntryBean[] monitorEntries = new MonitorEntryBean[size];
         for (int i = 0; i < list.size(); i++)
         {
            monitorEntries[i] = list.get(i);
         }
         return monitorEntries;
      }
      else
      {
         return new MonitorEntryBean[] {};
      }
   }

   private class MonitorEntryCollectionBeanComparator implements Comparator<MonitorEntryBean>
   {
      public int compare(MonitorEntryBean monitorEntry_1, MonitorEntryBean monitorEntry_2)
      {
         String variableName_1 = monitorEntry_1.getVariableName();
         String variableName_2 = monitorEntry_2.getVariableName();
         // String.compareTo is case-sensitive, so "Temp" sorts before "fan"; both names must be
         // non-null.
         return variableName_1.compareTo(variableName_2);
      }
   }
}
