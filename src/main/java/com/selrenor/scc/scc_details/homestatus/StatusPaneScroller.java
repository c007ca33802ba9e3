/*
 * JScrollPane for a StatusPane's content that tells the pane when either scrollbar has actually
 * moved, so the pane can close hover popups. It keeps the last seen value for each bar and ignores
 * adjustment events that repeat it; StatusPane.reLoad copies these values into a new scroller to
 * carry them across a rebuild.
 */
package com.selrenor.scc.scc_details.homestatus;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;

public class StatusPaneScroller extends JScrollPane {

	private int currentVScollBarValue = 0;

	private int currentHScollBarValue = 0;

	private final StatusPane statusPane;

	/**
	 * One listener serves both bars and picks the stored value by orientation. For a vertical bar
	 * stored at 40, an event with value 40 is ignored, while an event with value 60 stores 60 and
	 * notifies the pane.
	 */
	private AdjustmentListener adjListener = new AdjustmentListener() {
		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			Adjustable source = e.getAdjustable();
			int currentValue = source.getOrientation() == Adjustable.HORIZONTAL ? currentHScollBarValue
					: currentVScollBarValue;
			int value = e.getValue();
			if (value != currentValue) {
				if (source.getOrientation() == Adjustable.HORIZONTAL) {
					currentHScollBarValue = value;
				} else {
					currentVScollBarValue = value;
				}
				statusPane.scrollerHasBeenAdjusted();
			}
		}
	};

	public StatusPaneScroller(final Component component, final StatusPane statusPane) {
		super(component);
		// The listener calls back into the pane, so a null pane is rejected before any listener is
		// attached.
		if (statusPane == null) {
			throw new IllegalArgumentException("The StatusPane cannot be null");
		}
		this.statusPane = statusPane;
		setBorder(null);
		getViewport().setBorder(null);

		getHorizontalScrollBar().addAdjustmentListener(adjListener);
		getVerticalScrollBar().addAdjustmentListener(adjListener);
	}

	public int getCurrentVScollBarValue() {
		return currentVScollBarValue;
	}

	public void setCurrentVScollBarValue(int currentVScollBarValue) {
		this.currentVScollBarValue = currentVScollBarValue;
	}

	public int getCurrentHScollBarValue() {
		return currentHScollBarValue;
	}

	public void setCurrentHScollBarValue(int currentHScollBarValue) {
		this.currentHScollBarValue = currentHScollBarValue;
	}
}
