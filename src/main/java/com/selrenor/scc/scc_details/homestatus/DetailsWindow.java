package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.framework.StringUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Borderless window that stacks HTML labels one per row and paints its own outline, with an arrow
 * on the left edge pointing back at the component it is shown beside.
 */
@SuppressWarnings("serial")
public class DetailsWindow extends JWindow
{
	private JPanel contentPane;

	/**
	 * Starting size of 40x30. Adding labels does not resize the window, so callers grow this with
	 * increaseWindowSize or increaseWindowHeight before setVisibleRelativeTo.
	 */
	Dimension prefSize = new Dimension(40, 30);
	
	public DetailsWindow()
	{
		this.contentPane = new JPanel(new GridBagLayout());
		this.contentPane.setBorder(new EmptyBorder(10, 15, 15, 15));
		setContentPane(this.contentPane);

		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
	}
	
	public void setVisibleRelativeTo(JComponent comp)
	{
		// The size must be set first because the vertical position below is centred using
		// getSize().
		setSize(prefSize);
		setPreferredSize(prefSize);
		
		assert comp != null;

		Dimension compSize = comp.getSize();
		// Right edge and vertical middle of comp, taken to screen coordinates. For comp 100x40 at
		// screen (300,200) with a height of 30: point (400,220), window at (402,205).
		Point compPt = new Point((int)compSize.getWidth(), (int)compSize.getHeight() / 2);
		SwingUtilities.convertPointToScreen(compPt, comp);

		int y = compPt.y - (getSize().height / 2);
		setLocation(compPt.x + 2, y);

		setVisible(true);
	}
	
	public JLabel convertToHTMLAndAddLabel(String text)
	{	
		return convertToHTMLAndAddLabel(null, text);
	}

	public JLabel convertToHTMLAndAddLabel(String header, String text)
	{	
		// The header goes in as given, with no line break after it. Text is wrapped at 50
		// characters a line, each line ending in <br/>. Null or empty text leaves only the header.
		StringBuffer buff = new StringBuffer("<html><body>");
		
		if (header != null)
		{	
			buff.append(header);
		}
		
		if (!StringUtils.isEmpty(text))
		{		
			GUI_ErrorDialog dlg = new GUI_ErrorDialog();			
			String[] textLines = dlg.BreakStringIntoArray(text, 50);
			
			String line;
			for (int i = 0; i < textLines.length; i++)
			{
				line = textLines[i];
			
				buff.append(line).append("<br/>");
			}
		}		

		buff.append("</body></html>");
		
		JLabel newLabel = new JLabel(buff.toString());
		addConvertedHTMLLabel(newLabel);
		
		return newLabel;
	}

	public void addConvertedHTMLLabel(JLabel label)
	{
		if (label == null)
		{
			throw new IllegalArgumentException("The label cannot be null");
		}

		// REMAINDER ends the row at every label, so labels stack vertically and share any extra
		// space through the weights.
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.insets = new Insets(0, 5, 0, 0);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		
		this.getContentPane().add(label, gbc);

	}
	
	/**
	 * Increments the height of the window by the JComponent's preferred height
	 * and widens the window to fit the component plus a margin
	 * @param comp 
	 */
	public void increaseWindowSize(JComponent comp)
	{
		Dimension compSize = comp.getPreferredSize();
		
		this.prefSize.height += compSize.height;
		// Width gets a 50 px margin. With prefSize 40x30 and a component preferring 200x16, the
		// result is 250x46.
		compSize.width += 50;
		
		if (this.prefSize.width < compSize.width)
		{
			this.prefSize.width = compSize.width;
		}
	}

	/**
	 * Increments the height of the window by the JComponent's preferred height
	 * @param comp 
	 */
	public void increaseWindowHeight(JComponent comp)
	{
		Dimension compSize = comp.getPreferredSize();
		
		this.prefSize.height += compSize.height;
	}
	
	public static Color BORDER_COLOR = new Color(205, 201, 201);
	
	@Override
	public void paint(Graphics g)
	{
		// Children are painted first so the outline is drawn over them.
		super.paint(g);

		Dimension d = getSize();
		Graphics2D g2d = (Graphics2D)g;
		
		g2d.setColor(BORDER_COLOR);
		
		int margin = 5;
		int top = 1;
		final int xOffset = 10;
		
		// margin is 5 px trimmed from the right and bottom, and xOffset leaves a 10 px
		// column for the arrow. For a 300x100 window: middleY 48, right 295, bottom 96, arrow
		// tip at (0,48) meeting the left edge at y 38 and 58.
		int middleY = top + (d.height - (margin * 1)) / 2;
		int right = (int)d.getWidth() - (margin * 1);
		int bottom = top + (int)d.getHeight() - (margin * 1);
		
		g2d.setStroke(new BasicStroke(2.0f));

		//top 
		g2d.drawLine(xOffset, top, right, top);
		
		//bottom
		g2d.drawLine(xOffset, bottom, right, bottom);
		
		//main body right side
		g2d.drawLine(right, top, right, bottom);
		
		// left side from the top down to the arrow head
		g2d.drawLine(xOffset, top, xOffset, middleY - 10);
		
		// arrow head point to the upper end of the arrow head
		g2d.drawLine(0, middleY, xOffset, middleY - 10);
		
		// arrow head point to the lower end of the arrow head
		g2d.drawLine(0, middleY, xOffset, middleY + 10);
		
		// go back to bottom left of card from arrow head point
		g2d.drawLine(xOffset, middleY + 10, xOffset, bottom);
	}
}
