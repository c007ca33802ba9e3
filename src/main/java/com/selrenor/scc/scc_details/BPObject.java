/*
 * A plain holder for one named system entry: the constructors reject a null id or name, and every
 * other field is read and replaced through its own getter and setter with no checks or change
 * notification.
 */
package com.selrenor.scc.scc_details;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * A BPObject holds a system id, name and icon together with lists of server names, RAID levels and NIC settings.
 */
public class BPObject {

    /**
     * Defaults to false; the three-argument constructor also passes false.
     */
    private boolean _upgradeAborted = false;
    private String _systemID;
    private String _name;
    private Icon _icon;

    /**
     * Each list starts empty rather than null, so its getter returns a usable list until a setter
     * replaces it.
     */
    private ArrayList<String> serverNames = new ArrayList<String>();
    private ArrayList<String> raidLevels = new ArrayList<String>();
    private ArrayList<String> nicBonds = new ArrayList<String>();
    private ArrayList<String> nicFlowControls = new ArrayList<String>();
    private ArrayList<String> nicFrameSizes = new ArrayList<String>();

    /**
     * Delegates to the four-argument constructor with upgradeAborted false, so the same null
     * checks apply.
     */
    public BPObject(String id, String name, Icon icon) {
        this(id, name, icon, false);
    }

    /**
     * Only id and name are checked; a null icon is accepted and stored as is.
     */
    public BPObject(String id, String name, Icon icon, boolean upgradeAborted) {
        if (id == null) {
            throw new IllegalArgumentException("The systemID cannot be null");
        }

        if (name == null) {
            throw new IllegalArgumentException("The name cannot be null");
        }

        _systemID = id;
        _name = name;
        _icon = icon;
        _upgradeAborted = upgradeAborted;
    }

    public String getSystemID() {
        return _systemID;
    }

    public void setSystemID(String systemID) {
        this._systemID = systemID;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public Icon getIcon() {
        return _icon;
    }

    public void setIcon(Icon icon) {
        this._icon = icon;
    }

    public boolean isUpgradeAborted() {
        return _upgradeAborted;
    }

    public void setUpgradeAborted(boolean upgradeAborted) {
        this._upgradeAborted = upgradeAborted;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getServerNames; the other list setters work the same way and accept null unchecked.
     */
    public void setServerNames(ArrayList<String> aServerNames) {
        serverNames = aServerNames;
    }

    /**
     * Returns the held list, so adding to the result changes this object.
     */
    public ArrayList<String> getServerNames() {
        return serverNames;
    }

    public void setRaidLevels(ArrayList<String> aRaidLevels) {
        raidLevels = aRaidLevels;
    }

    public ArrayList<String> getRaidLevels() {
        return raidLevels;
    }

    public void setNICBonds(ArrayList<String> aNICBonds) {
        nicBonds = aNICBonds;
    }

    public ArrayList<String> getNICBonds() {
        return nicBonds;
    }

    public void setNICFlowControls(ArrayList<String> aNICFlowControls) {
        nicFlowControls = aNICFlowControls;
    }

    public ArrayList<String> getNICFlowControls() {
        return nicFlowControls;
    }

    public void setNICFrameSizes(ArrayList<String> aNICFrameSizes) {
        nicFrameSizes = aNICFrameSizes;
    }

    public ArrayList<String> getNICFrameSizes() {
        return nicFrameSizes;
    }

}
