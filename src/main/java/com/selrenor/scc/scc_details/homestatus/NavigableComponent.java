/*
 * Contract for widgets carrying a system id and a settable background.
 */
package com.selrenor.scc.scc_details.homestatus;

import java.awt.Color;

public interface NavigableComponent
{
	public String getSystemId();
	
	public void setBackground(Color color);
}
