package com.selrenor.scc.performance;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class PerformanceLineLabel extends JLabel {

	private static final long serialVersionUID = 8039306059247284034L;

	private PerformanceLine _line = null;

	public PerformanceLineLabel(PerformanceLine line) {
		super();

		_line = line;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		// The label paints first so the line is drawn over its background and text.
		super.paint(g);

		if (_line != null) {
			int width = getWidth();
			int height = getHeight();

			Graphics2D g2d = (Graphics2D) g;

			// rendering hint
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// set line properties
			g2d.setStroke(new BasicStroke(_line.getWidth(), BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1.0f, _line.getStyle()
							.getDashStyle(), _line.getStyle().getDashPhase()));

			/** If the line is highlighted, draw a highlight */
			if (_line.isHighlighted()) {

				// Draw a gray outline around the line
				g2d.setColor(Color.LIGHT_GRAY);

				// horizontal
				g2d.drawLine(1, (height / 2) - 1, width - 2, (height / 2) - 1);

				// points
				g2d.translate((width / 2) - 1, (height / 2) - 1);
				// Each translate is undone by its exact inverse so the next outline starts from
				// the original origin.
				g2d.fill(_line.getShape());
				g2d.translate(-(width / 2) + 1, -(height / 2) + 1);

				// Draw a darker gray outline around the line
				g2d.setColor(Color.DARK_GRAY);

				// horizontal
				g2d.drawLine(1, (height / 2) + 1, width - 2, (height / 2) + 1);

				// points
				g2d.translate((width / 2) + 1, (height / 2) + 1);
				g2d.fill(_line.getShape());
				g2d.translate(-(width / 2) - 1, -(height / 2) - 1);

			}

			// Draw line
			g2d.setColor(_line.getDisplayColor());

			// horizontal
			g2d.drawLine(1, (height / 2), width - 2, (height / 2));

			// points
			g2d.translate((width / 2), (height / 2));
			g2d.fill(_line.getShape());

		}
	}

}
