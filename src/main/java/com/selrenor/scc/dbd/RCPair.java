/*
 * Holds MgName and SnapName strings, fixed at construction. equals matches another RCPair only
 * when both strings are equal. Copying each argument in the constructor throws
 * NullPointerException on null.
 */
package com.selrenor.scc.dbd;

public class RCPair {
    private String MgName = "";
    private String SnapName = "";

    public RCPair(String MgName, String SnapName) {
        this.MgName = new String(MgName);
        this.SnapName = new String(SnapName);
    }

    public String getMgName() {
        return MgName;
    }

    public String getSnapName() {
        return SnapName;
    }

    @Override
    public boolean equals(Object rhs) {
        if (!(rhs instanceof RCPair))
            return false;
        if (getMgName().equals(((RCPair)rhs).getMgName()) && getSnapName().equals(((RCPair)rhs).getSnapName())) {
            return true;
        }
        return false;
    }
}
