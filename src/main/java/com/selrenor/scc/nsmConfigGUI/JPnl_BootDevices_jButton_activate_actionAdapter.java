/*
 * Forwards each action event from the activate button to jButton_activate_actionPerformed on the
 * JPnl_BootDevices given at construction.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPnl_BootDevices_jButton_activate_actionAdapter implements ActionListener 
{
	JPnl_BootDevices adaptee;
	
	JPnl_BootDevices_jButton_activate_actionAdapter(JPnl_BootDevices adaptee) 
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) 
	{
		adaptee.jButton_activate_actionPerformed(e);
	}
}
