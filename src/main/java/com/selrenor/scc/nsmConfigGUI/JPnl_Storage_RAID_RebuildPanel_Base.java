/*
 * Common type for the rebuild panels, each of which implements apply() to send its slider
 * settings.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.JPanel;

public abstract class JPnl_Storage_RAID_RebuildPanel_Base extends JPanel
{
	public abstract boolean apply();
}
