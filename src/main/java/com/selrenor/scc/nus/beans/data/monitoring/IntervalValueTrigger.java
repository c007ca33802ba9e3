package com.selrenor.scc.nus.beans.data.monitoring;

/**
 * Trigger that matches a value against a low/high range held as strings. The matchOutsideRange
 * flag selects whether values outside the range count as matches.
 */
public class IntervalValueTrigger extends ActionTriggerBean {
    
    private String highValue;
    private String lowValue;
    private boolean matchOutsideRange;
    
    public String getHighValue() {
        return highValue;
    }
    
    public void setHighValue(String highValue) {
        this.highValue = highValue;
    }
    public String getLowValue() {
        return lowValue;
    }
    public void setLowValue(String lowValue) {
        this.lowValue = lowValue;
    }
    public boolean isMatchOutsideRange() {
        return matchOutsideRange;
    }
    public void setMatchOutsideRange(boolean matchOutsideRange) {
        this.matchOutsideRange = matchOutsideRange;
    }
    
    /**
     * Accepts any input and leaves every field unchanged.
     */
    public void loadString(String str) throws Exception {
    }
    
    /**
     * The argument must be an IntervalValueTrigger, or the cast throws. It first applies the base
     * comparison of permanent flag and value type, then compares both bounds as exact strings, so
     * "5" and "5.0" differ. Both bounds on this instance must be non-null.
     */
    public boolean equals(ActionTriggerBean b) { 
        IntervalValueTrigger trigger = (IntervalValueTrigger) b;
        if (!super.equals(trigger)) {
            return false;
        }
        if (!highValue.equals(trigger.highValue)) {
            return false;
        }
        if (!lowValue.equals(trigger.lowValue)) {
            return false;
        }
        if (matchOutsideRange != trigger.matchOutsideRange) {
            return false;
        }
        return true;
    }
        
}
