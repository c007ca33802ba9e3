/*
 * Decodes one property record, reading its id, name, value and time in that order from the
 * message. The getters return the name and value as plain strings.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class PropertyEntry implements Serializable {
	private static final long serialVersionUID = 3394566713338226271L;
	private Id property_id;
    private DbString name;
    private DbString value;
    private Time ltime;

    public PropertyEntry(DbdMessage buf, Global global) throws Exception {
        property_id = new Id(buf);
        name = new DbString(buf);
        value = new DbString(buf);
        ltime = new Time(buf);
    }

    public String getName() {
        return name.toString();
    }

    public String getValue() {
        return value.toString();
    }

    public Id getId() {
        return property_id;
    }

    public Time getlTime() {
        return ltime;
    }
}    // end of PropertyEntry===========================================
