/*
 * Relays each action event it receives to doDoubleAction on the VolumeListPanel_VolumesPanel given
 * at construction.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListPanel_VolumesPanel_jButton_edit_actionAdapter implements ActionListener
{
	VolumeListPanel_VolumesPanel adaptee;

	VolumeListPanel_VolumesPanel_jButton_edit_actionAdapter(VolumeListPanel_VolumesPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		// The ActionEvent is dropped here because doDoubleAction takes no arguments.
		adaptee.doDoubleAction();
	}
}
