/*
 * Lets the getInfo lookups read the tier of any volume-tier object.
 */
package com.selrenor.scc.autotiering;

public interface AOVolTierInterface {
    String getVolIdTierNum();
    void setVolIdTierNum(String volIdTierNum);
    int get_tierNum();
}
