/*
 * Extends ActionTriggerBean with a single initial value, stored as a string and read and written
 * through its getter and setter.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

public class ValueChangesTrigger extends ActionTriggerBean {

    private String initialValue;

    public void loadString(String text) throws Exception {
        //TODO: implement this
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

}
