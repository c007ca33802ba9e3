/*
 * Orders monitor entries by variable name with case-sensitive String.compareTo; a null name on
 * either side throws NullPointerException.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import java.util.Comparator;

class MonitorEntryCollectionBeanComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        MonitorEntryBean monitorEntry1;
        MonitorEntryBean monitorEntry2;

        monitorEntry1 = (MonitorEntryBean) obj1;
        monitorEntry2 = (MonitorEntryBean) obj2;

        return monitorEntry1.getVariableName().compareTo(
                monitorEntry2.getVariableName());
    }
}
