/*
 * Holds the full set of monitor entries and loads or saves them through KeyPropertyMapping when it
 * receives load and save events. The static mapping table has one key, "monitorEntries", typed as
 * MonitorEntryBean[] and backed by a get and a set table model. Both event handlers pass that
 * table, this bean and the event's communication object to KeyPropertyMapping. Replacing the whole
 * array sorts it by variable name unless the caller asks it not to.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nus.beans.data.KeyPropertyMapping;
import com.selrenor.scc.nus.beans.data.KeyTransactionBean;
import com.selrenor.scc.nus.beans.data.events.LoadDataEvent;
import com.selrenor.scc.nus.beans.data.events.LoadDataListener;
import com.selrenor.scc.nus.beans.data.events.SaveDataEvent;
import com.selrenor.scc.nus.beans.data.events.SaveDataListener;
import com.selrenor.scc.nus.beans.data.models.MonitorEntriesGetTableModel;
import com.selrenor.scc.nus.beans.data.models.MonitorEntriesSetTableModel;
import com.selrenor.scc.nus.beans.data.models.TableKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonitorEntryCollectionBean extends KeyTransactionBean implements
        LoadDataListener, SaveDataListener {

    /**
     * A single mapping connects the monitorEntries property to the table models that read and
     * write it.
     */
    private static final KeyPropertyMapping keyPropertyMapping[] = {
            new KeyPropertyMapping("monitorEntries",
                    MonitorEntryBean[].class, new TableKey(new MonitorEntriesGetTableModel(),
                            new MonitorEntriesSetTableModel())),
        };

    private MonitorEntryBean monitorEntries[];

    public MonitorEntryCollectionBean() {
        super();
    }

    public void saveDataRequested(SaveDataEvent saveDataEvent,
            Component returnComponent) throws Exception {
        KeyPropertyMapping.saveKeysFromBean(keyPropertyMapping, this,
                saveDataEvent.getComm(), returnComponent);
    }

    public void loadDataRequested(LoadDataEvent loadDataEvent,
            Component returnComponent) throws Exception {
        KeyPropertyMapping.loadKeysIntoBean(keyPropertyMapping, this,
                loadDataEvent.getComm(), returnComponent);
    }

    /**
     * @return Returns the monitor entry at the given index.
     */
    public MonitorEntryBean getMonitorEntries(int index) {
        return monitorEntries[index];
    }

    public MonitorEntryBean[] getMonitorEntries() {
        // Returns the bean's own array, not a copy.
        return monitorEntries;
    }

    /**
     * @param index
     *            The index of the monitor entry to set.
     * @param monitorEntry
     *            The monitor entry to set.
     */
    public void setMonitorEntries(int index, MonitorEntryBean monitorEntry) {
        // Replaces an entry in place without re-sorting, so the array can leave variable-name
        // order.
        monitorEntries[index] = monitorEntry;
    }

    /**
     * Copies the array into a new ArrayList so Collections.sort can reorder it; a null array gives
     * an empty list.
     */
    private List getAsList(Object array[]) {
        List l;

        if (array != null) {
            l = new ArrayList(array.length);

            for (int x = 0; x < array.length; x++) {
                l.add(array[x]);
            }
        } else {
            l = new ArrayList();
        }

        return l;
    }

    /**
     * A null list gives an empty array rather than null.
     */
    private MonitorEntryBean[] getAsMonitorEntryBeanArray(List list) {
        MonitorEntryBean array[];

        if (list != null) {
            array = new MonitorEntryBean[list.size()];

            for (int x = 0; x < list.size(); x++) {
                array[x] = (MonitorEntryBean) list.get(x);
            }
        } else {
            array = new MonitorEntryBean[0];
        }

        return array;
    }

    public void setMonitorEntries(MonitorEntryBean monitorEntries[]) {
        // Always sorts, so a null argument ends up stored as an empty array.
        setMonitorEntries(monitorEntries, true);
    }

    public void setMonitorEntries(MonitorEntryBean monitorEntries[],
            boolean sort) {
        if (sort) {
            List l = getAsList(monitorEntries);

            // Collections.sort is stable, so entries with equal variable names keep their input
            // order; a null variable name throws NullPointerException in the comparator.
            Collections.sort(l, new MonitorEntryCollectionBeanComparator());
            this.monitorEntries = getAsMonitorEntryBeanArray(l);
        } else {
            // Stores the caller's array as given, null included, with no copy and no sort.
            this.monitorEntries = monitorEntries;
        }
    }
}
