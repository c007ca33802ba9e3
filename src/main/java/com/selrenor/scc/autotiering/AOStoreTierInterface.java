/*
 * Exposes a colon-joined storeId:tierNum string and tier number for store-tier statistics.
 */
package com.selrenor.scc.autotiering;

public interface AOStoreTierInterface {

    // colon delimited, storeId:tNum

    public String getStoreIdTierNum();

    public void setStoreIdTierNum(String storeIdTierNum);

    public int get_tierNum();
}
