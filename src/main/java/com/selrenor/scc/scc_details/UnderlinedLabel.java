/*
 * An opaque black panel one pixel high that draws as a horizontal line; the constructor fixes its
 * size, preferred, minimum and maximum size to iHEIGHT in height, with a width taken from getSize,
 * which is zero for a newly built panel.
 */
package com.selrenor.scc.scc_details;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

class UnderlinedLabel extends JPanel
{
	 private static final long serialVersionUID = 7774159828521809131L;
	private static final int iHEIGHT = 1;
	
	public UnderlinedLabel() 
	{
		super();
		Dimension dim = new Dimension(this.getSize().width, iHEIGHT);
		this.setSize(dim);
		this.setPreferredSize(dim);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);
		this.setOpaque(true);
		this.setBackground(Color.BLACK);
	}
}
