package com.selrenor.scc.nus.beans.data.monitoring;

/**
 * Trigger without criteria of its own, so loadString ignores its input.
 */
public class AlwaysTrigger extends ActionTriggerBean {

    @Override
    public void loadString(String str) throws Exception {
        // Intentionally left blank
    }

}
