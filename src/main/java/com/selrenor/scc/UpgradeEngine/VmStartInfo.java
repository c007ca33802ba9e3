/*
 * Carries the picker's choice to startVirtualManager: group system ID, manager count, and target
 * serial number.
 */
package com.selrenor.scc.UpgradeEngine;

class VmStartInfo
{
    String sysId = "";
    int numManagers = 0;
    String SnToStartOn = "";
}
