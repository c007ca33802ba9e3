// Stand-in for the closed graph library behind the map views: a node label (text, icon, font and colours).
package yguard.A.I;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class GB
{
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final int ICON_GAP = 4;

    private String text = "";
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Icon icon;
    private Color textColor = Color.BLACK;
    private Color background;
    private Insets insets = new Insets(2, 2, 2, 2);
    private byte position;
    private byte fillMode;
    private double lineWidth;

    public GB()
    {
    }

    GB(GB other)
    {
        text = other.text;
        font = other.font;
        icon = other.icon;
        textColor = other.textColor;
        background = other.background;
        insets = (Insets) other.insets.clone();
        position = other.position;
        fillMode = other.fillMode;
        lineWidth = other.lineWidth;
    }

    public void B(String text)
    {
        this.text = text == null ? "" : text;
    }

    public String h()
    {
        return text;
    }

    public void A(Font font)
    {
        if (font != null) this.font = font;
    }

    /** Font style (Font.BOLD, Font.ITALIC bits). */
    public void A(int style)
    {
        font = font.deriveFont(style);
    }

    public int p()
    {
        return font.getStyle();
    }

    public void A(Icon icon)
    {
        this.icon = icon;
    }

    /** Text colour. */
    public void C(Color color)
    {
        textColor = color;
    }

    /** Background colour, drawn behind a group's title. */
    public void B(Color color)
    {
        background = color;
    }

    public Color getBackground()
    {
        return background;
    }

    public void A(Insets insets)
    {
        this.insets = (Insets) insets.clone();
    }

    /** Placement code. The stand-in centres a node's labels and puts a group's at its top. */
    public void G(byte position)
    {
        this.position = position;
    }

    /** Frame fill code; the stand-in draws labels without a frame. */
    public void F(byte fillMode)
    {
        this.fillMode = fillMode;
    }

    /** Frame line width; the stand-in draws labels without a frame. */
    public void F(double lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    /** Height of the label with its insets. */
    public int X()
    {
        return (int) Math.ceil(contentHeight()) + insets.top + insets.bottom;
    }

    /** Width of the label with its insets. */
    public int width()
    {
        return (int) Math.ceil(contentWidth()) + insets.left + insets.right;
    }

    private double textWidth()
    {
        return text.length() == 0 ? 0 : font.getStringBounds(text, FRC).getWidth();
    }

    private double contentWidth()
    {
        double w = textWidth();
        if (icon != null) w += icon.getIconWidth() + (w > 0 ? ICON_GAP : 0);
        return w;
    }

    private double contentHeight()
    {
        double h = font.getLineMetrics("Xg", FRC).getHeight();
        return icon == null ? h : Math.max(h, icon.getIconHeight());
    }

    private boolean isEmpty()
    {
        return text.length() == 0 && icon == null;
    }

    /** Draws icon and text centred in the box. */
    public void paintCentered(Graphics2D g, Component c, Rectangle2D box)
    {
        if (isEmpty()) return;
        paintContent(g, c, box, box.getCenterX() - contentWidth() / 2);
    }

    /** Draws the label as a title band across the top of the box. */
    public void paintTitle(Graphics2D g, Component c, Rectangle2D box)
    {
        Rectangle2D band = new Rectangle2D.Double(box.getX(), box.getY(), box.getWidth(), X());
        if (background != null)
        {
            g.setColor(background);
            g.fill(band);
        }
        if (isEmpty()) return;
        Rectangle2D inner = new Rectangle2D.Double(band.getX() + insets.left, band.getY() + insets.top,
                band.getWidth() - insets.left - insets.right, contentHeight());
        paintContent(g, c, inner, inner.getX());
    }

    private void paintContent(Graphics2D g, Component c, Rectangle2D box, double left)
    {
        Shape oldClip = g.getClip();
        g.clip(box);
        double x = left;
        if (icon != null)
        {
            icon.paintIcon(c, g, (int) Math.round(x), (int) Math.round(box.getCenterY() - icon.getIconHeight() / 2.0));
            x += icon.getIconWidth() + ICON_GAP;
        }
        if (text.length() > 0)
        {
            g.setFont(font);
            g.setColor(textColor);
            java.awt.FontMetrics fm = g.getFontMetrics();
            float baseline = (float) (box.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0);
            g.drawString(text, (float) x, baseline);
        }
        g.setClip(oldClip);
    }
}
