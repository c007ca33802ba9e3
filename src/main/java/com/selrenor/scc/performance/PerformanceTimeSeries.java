/*
 * Plots one statistic over time as a JFreeChart series that also carries a scale factor and a line
 * style. The constructor and updateSeries each build a new PerformanceLine from the given line's
 * color, shape, width, style and highlight flag, so this series never holds the caller's line
 * object. updateSeries swaps in another series' items, scale and style, and debug and
 * formatTimeStamp print items as text using a locale time format.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.text.DateFormat;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

public class PerformanceTimeSeries extends TimeSeries
{
    private static final long serialVersionUID = -2321470107850835914L;

    private double _scale = 1.0;

    private PerformanceLine _line;

    /**
     * Built once when the class loads, using the locale current at that moment; later locale
     * changes do not reach this formatter.
     */
    public static final DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, UserLocale.getInstance().getCurrentLocale());

    public PerformanceTimeSeries(Comparable<String> key, Class<?> seriesClass, double scale, PerformanceLine line)
    {
        super(key);
        _scale = scale;
        // Copies the line field by field so that changing the caller's PerformanceLine afterwards
        // does not change this series' look.
        setLine(new PerformanceLine(line.getColor(), line.getShape(), line.getWidth(), line.getStyle(), line.isHighlighted()));

        // TimeSeries drops its oldest items once more than 100 are held, so the series keeps a
        // sliding window of recent samples.
        setMaximumItemCount(100);

    }

    public void updateSeries(PerformanceTimeSeries series)
    {
        // The guard keeps delete from being called with an end index of -1 when the series is
        // empty.
        if (this.getItemCount() > 0)
        {
            this.delete(0, this.getItemCount() - 1);
        }
        // All old items are gone at this point, so this leaves the other series' items, still
        // capped at 100 by the maximum item count.
        this.addAndOrUpdate(series);
        this.setScale(series.getScale());
        this.setLine(new PerformanceLine(series.getLine().getColor(), series.getLine().getShape(), series.getLine().getWidth(),
                series.getLine().getStyle(), series.getLine().isHighlighted()));
    }

    public double getScale()
    {
        return _scale;
    }

    public void setScale(double scale)
    {
        _scale = scale;
    }

    public PerformanceLine getLine()
    {
        return _line;
    }

    public void setLine(PerformanceLine line)
    {
        _line = line;
    }

    @SuppressWarnings("unchecked")
    public void debug()
    {
        String dbgStr = "debugTimeSeries: key = " + this.getKey();
        dbgStr += "[";
        for (int i = 0; i < this.getItemCount(); i++)
        {
            // Prints every fifth item. For seven items the output is the key header line, then
            // items 0 to 4, then items 5 and 6 followed by the closing bracket.
            if (i % 5 == 0)
            {
                PerformanceDashboard.debugPrint(dbgStr);
                dbgStr = "";
            }
            TimeSeriesDataItem di = getDataItem(i);
            Number value = di.getValue();
            // Assumes every period in the series is a FixedMillisecond; any other period type
            // throws ClassCastException.
            dbgStr += value.doubleValue() + " " + formatTimeStamp((FixedMillisecond) di.getPeriod());
            if (i < this.getItemCount() - 1)
            {
                dbgStr += ",   ";
            }
        }
        dbgStr += "]";
        PerformanceDashboard.debugPrint(dbgStr);

    }

    public static String formatTimeStamp(FixedMillisecond timestamp)
    {
        // A missing timestamp is shown as the localized "not applicable" text instead of throwing.
        if (timestamp == null)
            return ApplicationMessages.getString("CommonText.notApplicable");
        return dateFormat.format(timestamp.getTime());
    }

}
