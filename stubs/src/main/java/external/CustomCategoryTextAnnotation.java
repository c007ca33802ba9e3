// Stand-in for the closed helper package "external".
package external;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.text.TextUtilities;

/**
 * JFreeChart's category text annotation, moved along the category axis by a fraction of the plot's
 * data area.
 */
public class CustomCategoryTextAnnotation extends CategoryTextAnnotation
{
    private static final long serialVersionUID = 1L;

    private final double categoryOffset;

    /** categoryOffset: the shift along the category axis, as a fraction of the data area. */
    public CustomCategoryTextAnnotation(String text, Comparable category, double value, double categoryOffset)
    {
        super(text, category, value);
        this.categoryOffset = categoryOffset;
    }

    @Override
    public void draw(Graphics2D g2, CategoryPlot plot, Rectangle2D dataArea, CategoryAxis domainAxis, ValueAxis rangeAxis)
    {
        CategoryDataset dataset = plot.getDataset();
        int index = dataset == null ? -1 : dataset.getColumnIndex(getCategory());
        if (index < 0) return;
        double category = domainAxis.getCategoryJava2DCoordinate(getCategoryAnchor(), index, dataset.getColumnCount(), dataArea,
                plot.getDomainAxisEdge());
        double value = rangeAxis.valueToJava2D(getValue(), dataArea, plot.getRangeAxisEdge());
        float x, y;
        if (plot.getOrientation() == PlotOrientation.HORIZONTAL)
        {
            x = (float) value;
            y = (float) (category + categoryOffset * dataArea.getHeight());
        }
        else
        {
            x = (float) (category + categoryOffset * dataArea.getWidth());
            y = (float) value;
        }
        g2.setFont(getFont());
        g2.setPaint(getPaint());
        TextUtilities.drawRotatedString(getText(), g2, x, y, getTextAnchor(), getRotationAngle(), getRotationAnchor());
    }
}
