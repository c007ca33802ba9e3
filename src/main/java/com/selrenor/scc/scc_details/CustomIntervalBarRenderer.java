package com.selrenor.scc.scc_details;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.category.IntervalBarRenderer;

/**
 * Interval bar renderer for the disk usage summary chart. The chart has a single series with one
 * bar per category, so each bar is coloured by its category column: provisioned, not provisioned,
 * total space and, when present, the provisionable space.
 */
public class CustomIntervalBarRenderer extends IntervalBarRenderer
{
	private static final long serialVersionUID = 4712260346318460231L;

	static final Color PROVISIONED_SPACE_BAR_COLOR = new Color(70, 70, 255);
	static final Color NOT_PROVISIONED_SPACE_BAR_COLOR = new Color(170, 200, 255);

	@Override
	public Paint getItemPaint(int row, int column)
	{
		switch (column)
		{
		case 0:
			return PROVISIONED_SPACE_BAR_COLOR;
		case 1:
			return NOT_PROVISIONED_SPACE_BAR_COLOR;
		case 2:
			return DiskUsageSummaryChart.TOTAL_SPACE_BAR_COLOR;
		default:
			return DiskUsageSummaryChart.MAX_PROVISIONED_SPACE_BAR_COLOR;
		}
	}
}
