// Stand-in for the closed helper package "external".
package external;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreePath;

/**
 * A tree UI that draws each row further right by the number of pixels that getAdjustment gives for
 * its path (0 unless a subclass says more).
 */
public class CustomTreeUI extends MetalTreeUI
{
    protected int getAdjustment(TreePath path)
    {
        return 0;
    }

    @Override
    protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row,
            boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
    {
        Rectangle shifted = new Rectangle(bounds);
        shifted.x += getAdjustment(path);
        super.paintRow(g, clipBounds, insets, shifted, path, row, isExpanded, hasBeenExpanded, isLeaf);
    }
}
