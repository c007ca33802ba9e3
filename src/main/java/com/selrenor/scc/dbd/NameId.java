/*
 * Pairs an Id with a Name, decoded from a message as the id followed by the name, and offers
 * static helpers over arrays of such pairs. Lookups scan linearly and return the first match, and
 * copySort orders a copy by name.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A key part of this class is the following format.
 *    id_name :  u_int64 <br>
 *               uint8[128] (see Name)<br>
 *
 */
public abstract class NameId implements Serializable {

    private Name name;
    private Id id;

    public NameId(Name name, Id id) {
        this.name = name;
        this.id = id;
    }

    NameId(DbdMessage buf, Global global) throws Exception {
        id = new Id(buf);
        name = new Name(buf, global);
    }

    public NameId() {

    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name:");
        sb.append((name == null) ? "null" : name.toString());
        sb.append("id:");
        sb.append((id == null) ? "null" : id.toString());
        return sb.toString();
    }

    /**
     * @param name the name to set
     */
    public void setName(Name name) {
        this.name = name;
    }

    /**
     * @param id the id to set
     */
    public void setId(Id id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public Name getNameIdName() {
        return name;
    }

    /**
     * @return the id
     */
    public Id getId() {
        return id;
    }

    /**
     * Calls equals on the given id, so the id and every scanned element must be non-null. Returns
     * the first entry whose id matches, or null.
     */
    public static NameId find(Id id, NameId[] list) {
        for (int i = 0; i < list.length; i++) {
            NameId m = list[i]; 
            if (id.equals(m.id))
                return m;
        }
        return null;
    }

    /**
     * Entries with a null name are skipped. When names are duplicated, the earliest entry in the
     * array wins.
     */
    public static NameId find(Name name, NameId[] list) {
        for (int i = 0; i < list.length; i++) {
            NameId m = list[i];
            if (m.name != null && name.equals(m.name))
                return m;
        }
        return null;
    }

    /**
     * Name.equals returns false for a null argument, so entries without a name never match here.
     */
    public static boolean contains(Name name, NameId[] list) {
        for (int i = 0; i < list.length; i++) {
            NameId m = list[i];
            if (name.equals(m.name))
                return true;
        }
        return false;
    }

    /**
     * Null names sort before any named entry, and two nulls tie. Otherwise order follows
     * Name.compareTo on the name text, so "alpha" precedes "beta".
     */
    private static Comparator<NameId> comparator() {
        return new Comparator<NameId>() {
            public int compare(NameId o1, NameId o2) {
                if (o1.name == null)
                    return (o2.name == null) ? 0 : -1;
                else if (o2.name == null)
                    return 1;
                return o1.name.compareTo(o2.name);
            }
        };
    }

    public static NameId[] copySort(NameId[] list) {
        // Sorting a clone leaves the caller's array order unchanged, while the elements themselves
        // are shared.
        NameId[] newlist = list.clone();
        Arrays.sort(newlist, comparator());
        return newlist;
    }
} // end of NameId ==========================================================================
