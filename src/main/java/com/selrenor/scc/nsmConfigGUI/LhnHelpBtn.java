/*
 * Fixed 19 by 19 icon button that opens help for its help ID through ExternalHelp_Utils when
 * pressed. Its border, content area and focus painting are off, so paintComponent draws its own
 * focus rectangle.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class LhnHelpBtn extends JButton {

    private static final long serialVersionUID = 368366438663803179L;

    /**
     * Read when the button is pressed, so a change made through setHelpID applies to the next
     * press.
     */
    private String helpID = null;

    public void setHelpID(String helpID)
    {
	this.helpID = helpID;
    }

    private final static int btnSizeX = 19;
    private final static int btnSizeY = 19;

    public LhnHelpBtn(String helpID)
    {
	super();
	this.helpID = helpID;
	setIcon(IconNames.getIconNames().HelpIcon_0);
	setPressedIcon(IconNames.getIconNames().HelpIcon_1);
	setBorderPainted(false);
	setContentAreaFilled(false);
	setFocusPainted(false);
	// Preferred, minimum and maximum sizes are all 19 by 19, so layouts that honour these hints
	// neither stretch nor shrink the button.
	setPreferredSize(new Dimension(btnSizeX, btnSizeY));
	setMaximumSize(new Dimension(btnSizeX, btnSizeY));
	setMinimumSize(new Dimension(btnSizeX, btnSizeY));

	addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnHelpBtn.this.helpID, LhnHelpBtn.this);
	    }
	});
    }

    @Override
    public void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	// With the standard focus painting off, this one-pixel rectangle in LHN_Task_Menu.focusColor
	// is the only focus cue; width-1 and height-1 keep it inside the button.
	if (this.hasFocus())
	{
	    Rectangle a = this.getBounds();
	    g.setColor(LHN_Task_Menu.focusColor);
	    g.drawRect(0, 0, a.width -1, a.height -1);
	}
    }

}
