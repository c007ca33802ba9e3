package com.selrenor.scc.util;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Composite {@link Icon icon image} formed by a combination of existing ones stacked in a particular fashion:
 * along the X axis, along the Y axis, or on top of each other (Z axis).
 *
 * <p>
 * The icons are placed one after the other along the chosen axis, separated by the gap (a negative gap makes them
 * overlap). The alignment values position each icon in the perpendicular direction.
 * </p>
 * 
 */
public class CompoundIcon implements Icon {

	// Named alignment values for the alignment parameters
	public static final float TOP = 0f;
	/**
	 * LEFT equals TOP and RIGHT equals BOTTOM. An alignment is a fraction of the free space along
	 * the axis perpendicular to stacking.
	 */
	public static final float LEFT = 0f;
	public static final float CENTER = 0.5f;
	public static final float BOTTOM = 1.0f;
	public static final float RIGHT = 1.0f;

	/**
	 * Z_AXIS paints every icon at the same origin, with the first icon underneath and later ones
	 * on top.
	 */
	public static enum Axis {
		X_AXIS, Y_AXIS, Z_AXIS;
	}

	// ========================= [ instance variables ] ===========================================

	private Icon[] icons;
	private Axis axis;
	/**
	 * A negative gap overlaps neighbouring icons. Later icons are painted over earlier ones.
	 */
	private int gap;
	private float alignmentX = CENTER; // Valid range is from 0.0f to 1.0f
	private float alignmentY = CENTER; // The vertical alignment is used if along the X Axis

	// ============================ [ constructors ] ==============================================

	/**
	 * Composes the specified icons along the X axis.
	 * 
	 * @param icons one or more icons to compose
	 * @throws NullPointerException if {@code icons} is {@code null}
	 * @throws IllegalArgumentException if any of the icons is {@code null}
	 */
	public CompoundIcon(Icon... icons) {
		this(Axis.X_AXIS, icons);
	}

	/**
	 * Composes the specified icons along the specified axis.
	 * 
	 * @param icons one or more icons to compose
	 * @param axis the axis along which the icons should be composed
	 * @throws NullPointerException if {@code icons} is {@code null}
	 * @throws IllegalArgumentException if any of the icons is {@code null}
	 */
	public CompoundIcon(Axis axis, Icon... icons) {
		this(axis, 0, icons);
	}

	/**
	 * Composes the specified icons along the specified axis.
	 * 
	 * @param icons one or more icons to compose
	 * @param axis the axis along which the icons should be composed
	 * @param gap the gap in number of pixels between the constituent icons (the gap will be negative if the icons are
	 *        to be 'overlapped'). The first icon will be displayed 'on bottom' with the proceeding
	 *        icons stacked on top.
	 * @throws NullPointerException if {@code icons} is {@code null}
	 * @throws IllegalArgumentException if any of the icons is {@code null}
	 */
	public CompoundIcon(Axis axis, int gap, Icon... icons) {
		this(axis, gap, 0.5f, 0.5f, icons);
	}

	/**
	 * Composes the specified icons along the specified axis.
	 * 
	 * @param icons one or more icons to compose
	 * @param axis the axis along which the icons should be composed
	 * @param gap the gap in number of pixels between the constituent icons
	 * @param alignX - the horizontal alignment (if composed along the Y axis)
	 * @param alignY - the vertical alignment (if composed along the X axis)
	 * @throws NullPointerException if {@code icons} is {@code null}
	 * @throws IllegalArgumentException if any of the icons is {@code null}
	 */
	public CompoundIcon(Axis axis, int gap, float alignX, float alignY, Icon... icons) {
		// Align in range from 0.0f to 1.0f
		this.axis = axis;
		this.gap = gap;
		// Out-of-range alignments are clamped. For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
		alignmentX = (alignX > 1.0f) ? 1.0f : (alignX < 0.0f) ? 0.0f : alignX;
		alignmentY = (alignY > 1.0f) ? 1.0f : (alignY < 0.0f) ? 0.0f : alignY;

		// A null array throws NullPointerException here at icons.length. An empty array is
		// accepted.
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] == null) {
				String msg = ApplicationMessages.getFormattedString("CompoundIcon.iconNullError",
						new Object[] { Integer.valueOf(i) });
				throw new IllegalArgumentException(msg);
			}
		}
		// The array is kept as given, not copied
		this.icons = icons;
	}

	// ============================== [ accessors ] ===============================================

	public Axis getAxis() {
		return axis;
	}

	public int getGap() {
		return gap;
	}

	public float getAlignmentX() {
		return alignmentX;
	}

	public float getAlignmentY() {
		return alignmentY;
	}

	public int getIconCount() {
		return icons.length;
	}

	public Icon getIcon(int index) {
		return icons[index];
	}

	// ============================== [ Icon methods ] ============================================

	public int getIconWidth() {
		int width = 0;
		if (axis == Axis.X_AXIS) {
			// Three 16-wide icons with gap 2 give 2*2+48=52. With gap -4 they give 48-8=40. Y and
			// Z layouts use the widest icon.
			width += (icons.length - 1) * gap; // Add total gaps (if non-overlapping)
			for (Icon icon : icons) {
				width += icon.getIconWidth(); // and the widths of the individual icons
			}
		} else {
			// The widest icon wins rather than assuming they are all the same size.
			// If they are not the same size, the alignment logic positions them.
			for (Icon icon : icons) {
				width = Math.max(width, icon.getIconWidth());
			}
		}
		return width;
	}

	public int getIconHeight() {
		int height = 0;
		if (axis == Axis.Y_AXIS) {
			// Same as for width ... if we align along the Y axis, then the
			// total height is the sum of all of them. If a negative gap,
			// then we subtract the overlap to get the total height.
			if (gap >= 0) {
				height += (icons.length - 1) * gap; // Add total gaps (if non-overlapping)
				for (Icon icon : icons) {
					height += icon.getIconHeight(); // and the heights of the individual icons
				}
			} else {
				// This gives the same result as the gap >= 0 branch. Two 16-high icons with gap -6
				// give 32-6=26.
				int overlap = (icons.length - 1) * Math.abs(gap);
				for (Icon icon : icons) {
					height += icon.getIconHeight(); // and the heights of the individual icons
				}
				height -= overlap;
			}
		} else {
			for (Icon icon : icons) {
				height = Math.max(height, icon.getIconHeight());
			}
		}
		return height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Paints each of its icons, one after the other at the appropriate
		// offset along the axis of interest. The alignment parameter
		// determines where each icon is placed in the perpendicular axis,
		// taking into account the total size and the size of the parts.
		if (axis == Axis.X_AXIS) {
			// Each icon is offset vertically within the tallest icon. x advances by the icon's
			// width plus gap, so a negative gap overlaps the next icon.
			int iconHeight = getIconHeight();
			for (Icon icon : icons) {
				icon.paintIcon(c, g, x, y + getOffset(iconHeight, icon.getIconHeight(), alignmentY));
				x += icon.getIconWidth() + gap;
			}
		} else if (axis == Axis.Y_AXIS) {
			int iconWidth = getIconWidth();
			for (Icon icon : icons) {
				icon.paintIcon(c, g, x + getOffset(iconWidth, icon.getIconWidth(), alignmentX), y);
				y += icon.getIconHeight() + gap;
			}
		} else {
			// The gap is ignored here. Every icon is aligned within the widest width and tallest
			// height.
			int iconWidth = getIconWidth();
			int iconHeight = getIconHeight();
			for (Icon icon : icons) {
				icon.paintIcon(c, g, x + getOffset(iconWidth, icon.getIconWidth(), alignmentX), y + getOffset(iconHeight, icon.getIconHeight(), alignmentY));
			}
		}
	}

	// ================================= [ helpers ] ==============================================

	private int getOffset(int totalSize, int childSize, float alignment) {
		// Total 20, child 16, alignment 0.5 gives 2. Total 21, child 16 gives round(2.5)=3,
		// because Math.round rounds halves up.
		return Math.round((totalSize - childSize) * alignment);
	}

	/**
	 * Builds up a composite icon composed of a base icon and overlay 'badge'.
	 * This one places the badge down in the lower left corner of the icon. If the total height is even, it will shift
	 * the badge by one more pixel of overlap.
	 * 
	 */
	public static Icon badgeIconLowerLeft(Icon baseIcon, Icon badge) {
		Icon retVal;

		if (baseIcon == null || badge == null) {
			throw new IllegalArgumentException("Neither the baseIcon not the bdage can be null");
		}
		// Base 16 high and badge 8 high sum to 24, which is even, so the gap becomes -7 and the
		// total height 17. Base 16 with badge 9 keeps -6 and gives 19.
		int gap = -6; // we like to see this slight overlap
		// If the combined height is even, overlap by one more pixel
		if (((baseIcon.getIconHeight() + badge.getIconHeight()) % 2) == 0) {
			gap--;
		}
		// On the Y axis alignX 0 pins both icons to the left edge. The alignY of 1.0 has no effect
		// on a Y-axis layout.
		retVal = new CompoundIcon(Axis.Y_AXIS, gap, 0.0f, 1.0f, baseIcon, badge);

		return retVal;
	}
}
