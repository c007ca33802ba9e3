/*
 * Relays each action event it receives to jButton_add_actionPerformed on the
 * VolumeListPanel_VolumesPanel given at construction, passing the event along unchanged.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListPanel_VolumesPanel_jButton_add_actionAdapter implements ActionListener
{
	/**
	 * Set only by the constructor; a null value surfaces as a NullPointerException only when an
	 * action fires.
	 */
	VolumeListPanel_VolumesPanel adaptee;

	VolumeListPanel_VolumesPanel_jButton_add_actionAdapter(VolumeListPanel_VolumesPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButton_add_actionPerformed(e);
	}
}
