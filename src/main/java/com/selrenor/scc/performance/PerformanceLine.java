/*
 * Holds the drawing style of one plotted line: its color, point marker shape, stroke width, dash
 * style and highlight flag. Static tables pair each palette entry with a localized name by array
 * index, so loadLine and the get...String methods convert between stored text and objects through
 * that shared index. Highlighting changes what getDisplayColor and getWidth report without
 * touching the stored color or width, so clearing it restores the line. Static counters hand out
 * colors and dash styles in round-robin order, and that position is shared by every instance.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Random;

public class PerformanceLine implements Serializable {

	private static final long serialVersionUID = 8741498904514251433L;

	/**
	 * Stored, unhighlighted color; drawing code should read getDisplayColor so that highlighting
	 * takes effect.
	 */
	private Color _color;
    private Shape _shape;
    private float _width;
    private LineDashStyle _style;
    
    // custom colors
    private static final Color _colorGreen = new Color(0, 200, 0);
	private static final Color _colorPurple = new Color(113, 35, 255);
	private static final Color _colorOrange = new Color(227, 139, 0);
	private static final Color _colorGray = new Color(99, 99, 99);
	private static final Color _colorBrown = new Color(145, 102, 0);
	private static final Color _colorCyan = new Color(0, 184, 201);

    /** Shared labels for line properties **/

	public static final Color[] defaultColors = { Color.red, Color.blue,
			_colorGreen, Color.black, _colorPurple, _colorCyan, _colorOrange, _colorGray, Color.magenta,
			_colorBrown };
	/**
	 * Starts at 3, so the first getNextColor call returns black, then purple, cyan and so on,
	 * wrapping to red after brown.
	 */
	private static int nextColorIndex = 3;

	/**
	 * Must stay index-aligned with defaultColors, because setColor and getColorString translate
	 * through the same position.
	 */
	public static final String[] defaultColorStrings = new String[] {
			ApplicationMessages.getString("PerformanceLine.red"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.blue"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.green"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.black"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.purple"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.cran"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.orange"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.gray"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.magenta"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.brown"), }; //$NON-NLS-1$

	/**
	 * Zero-sized, so filling it paints no visible marker.
	 */
	public static final Shape point = new Ellipse2D.Float(0, 0, 0, 0);

	/**
	 * Every marker is centered on the origin; callers translate to the data point before filling
	 * it.
	 */
	public static final Shape circle = new Ellipse2D.Float(-2, -2, 4, 4);

	public static final Rectangle2D.Double square = new Rectangle2D.Double(-3, -3, 6, 6);

	public static final Shape rectangle = new Rectangle2D.Float(-2, -3, 4, 6);
	
	/**
	 * Vertices (0,3), (2,0), (0,-3) and (-2,0) give a diamond 4 wide and 6 tall.
	 */
	public static final int[] diamondX = { 0, 2, 0, -2 };
	public static final int[] diamondY = { 3, 0, -3, 0 };
    public static final Shape diamond = new Polygon(diamondX, diamondY, 4);
	
	public static final Shape oval = new Ellipse2D.Float(-2f, -3f, 4f, 6f);
	public static final int[] triangleX = { 0, -3, 3 };
	public static final int[] triangleY = { -3, 3, 3 };
	public static final Polygon triangle = new Polygon (triangleX, triangleY, 3);
	/**
	 * The five vertices are joined in crossing order, and Polygon fills with the even-odd rule, so
	 * the central pentagon stays unfilled.
	 */
	public static final int[] starX = { 0, 2, -3, 3, -2 };
	public static final int[] starY = { -3, 3, -1, -1, 3 };
	public static final Polygon star = new Polygon (starX, starY, 5);

	/**
	 * Index-aligned with defaultShapeStrings for getShapeString and setShape.
	 */
	public static final Shape[] defaultShapes = { point, circle, square,
			rectangle, diamond, oval, triangle, star };

	public static final String[] defaultShapeStrings = new String[] {
			ApplicationMessages.getString("PerformanceLine.point"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.circle"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.square"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.rectangle"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.diamond"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.oval"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.triangle"), //$NON-NLS-1$
			ApplicationMessages.getString("PerformanceLine.star"), }; //$NON-NLS-1$

	public static final Integer[] defaultWidths = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * A style's position here is the number written into its text form by getDashStyleString.
	 */
	public static final LineDashStyle[] defaultDashStyles = {
			new LineDashStyle(LineDashStyle.dash0),
			new LineDashStyle(LineDashStyle.dash1),
			new LineDashStyle(LineDashStyle.dash2),
			new LineDashStyle(LineDashStyle.dash3),
			new LineDashStyle(LineDashStyle.dash4),
			new LineDashStyle(LineDashStyle.dash5),
			new LineDashStyle(LineDashStyle.dash6),
			new LineDashStyle(LineDashStyle.dash7),
			new LineDashStyle(LineDashStyle.dash8),
			new LineDashStyle(LineDashStyle.dash9), };
	
	/**
	 * Starts at 0, so the first three-argument constructor call gets the dash0 style.
	 */
	private static int nextDashStyleIndex = 0;
	
	/**
	 * Text form of a dash style is this prefix followed by the table index, for example the prefix
	 * plus "4".
	 */
	private static final String strDASH = ApplicationMessages.getString("PerformanceLine.dashedLineStyle");

	/** DISPLAY SETTINGS **/

	/** If true this line should be highlighted */
	private boolean _highlighted;

	/** If this line is highlighted, what color it should appear as */
	public static final Color HIGHLIGHT_COLOR = Color.white;

	/** If this line is highlighted, what width it should appear as */
	public static final float HIGHLIGHT_WIDTH = 3.0f;

	/**
	 * Seeded from the clock, so getRandomColor gives a different sequence on each run.
	 */
	private static final long randomSeed = System.currentTimeMillis();
	private static final Random randomNumber = new Random(randomSeed);

	public PerformanceLine(Color color, Shape shape, float width,
			LineDashStyle style, boolean highlighted) {
		_color = color;
		_shape = shape;
		_width = width;
		_style = style;
		_highlighted = highlighted;
	}


	public PerformanceLine(Color color, Shape shape, float width,
			LineDashStyle style) {
		this(color, shape, width, style, false);
	}

	
	/**
	 * Each call advances the shared dash counter, so lines built one after another get successive
	 * dash styles.
	 */
	public PerformanceLine(Color color, Shape shape, float width) {
		this(color, shape, width, getNextDashStyle());
	}


	/**
	 * Compares through the getters, so highlight state affects the result: two highlighted lines
	 * with stored widths 1 and 5 both report 3.0 and match on width.
	 */
	public boolean equals(PerformanceLine line) {

		if ((line != null)
				&& ((getColor() == null && line.getColor() == null) || getColor().equals(line.getColor()))
				&& ((getDisplayColor() == null && line.getDisplayColor() == null) || getDisplayColor().equals(line.getDisplayColor()))
				&& ((getShape() == null && line.getShape() == null) || getShape().equals(line.getShape()))
				&& (Float.compare(getWidth(), line.getWidth()) == 0)
				&& ((getStyle() == null && line.getStyle() == null) || getStyle().equals(line.getStyle())) 
				&& isHighlighted() == line.isHighlighted()) {
			return true;
		} else {
			return false;
		}
	}

	public Color getColor() {
		return _color;
	}

	/**
	 * Returns white while highlighted, otherwise the stored color.
	 */
	public Color getDisplayColor() {
		if (_highlighted)
			return HIGHLIGHT_COLOR;
		else
			return _color;
	}

	/**
	 * Each setter leaves its field unchanged when the text matches nothing, so unknown values keep
	 * the previous settings; colorStr and shapeStr must be non-null because equals is called on
	 * them.
	 */
	public void loadLine(String colorStr, String dashStyleStr, String widthStr,
			String shapeStr) {
		setColor(colorStr);
		setDashStyle(dashStyleStr);
		setWidth(widthStr);
		setShape(shapeStr);
	}

	// turns the actual color into the string representation
	public String getColorString(Color color) {
		if (color == null) {
			return null;
		}

		// Returns the name at the first matching palette position.
		for (int i = 0; i < defaultColors.length; i++) {
			if (color.equals(defaultColors[i])) {
				return defaultColorStrings[i];
			}
		}

		// check for highlight colors
		if (color.equals(HIGHLIGHT_COLOR)) {
			return ApplicationMessages.getString("PerformanceLine.highlight"); //$NON-NLS-1$
		}

		// catch all, this works because black is at 3 in the list
		return defaultColorStrings[3];
	}

	public String getColorString() {
		return getColorString(_color);
	}

	/**
	 * Unmatched names leave _color unchanged.
	 */
	public void setColor(String colorString) {
		for (int i = 0; i < defaultColorStrings.length; i++) {
			if (colorString.equals(defaultColorStrings[i])) {
				_color = defaultColors[i];
				break;
			}
		}
	}

	/**
	 * Returns the prefix plus the index of the first table entry equal to the current style; a
	 * style not found in the table is written as index 0.
	 */
	public String getDashStyleString() {
		for (int i = 0; i < defaultDashStyles.length; i++) {
			if (getStyle().equals(defaultDashStyles[i])) {
				return strDASH + i;
			}
		}

		// catch all
		return strDASH + 0;
	}

	public void setDashStyle(String dashStyleString) {
		int dashIndex;
		String indexString;

		// Example: prefix plus "4" leaves "4" after the substring, parses to 4 and selects
		// defaultDashStyles[4]. A failed parse gives -1, which the range check rejects like any
		// index outside 0 to 9.
		if (dashStyleString.startsWith(strDASH)) {
			indexString = dashStyleString.substring(strDASH.length(),
					dashStyleString.length());
			dashIndex = parseInt(indexString);

			if ((dashIndex >= 0) && (dashIndex < defaultDashStyles.length)) {
				setStyle(defaultDashStyles[dashIndex]);
			}
		}
	}

	/**
	 * Uses the stored width, not getWidth, so highlighting never changes the saved value; 2.0f is
	 * written as "2.0".
	 */
	public String getWidthString() {
		return _width + ""; //$NON-NLS-1$
	}

	public void setWidth(String widthString) {
		float widthFloat;
		try {
			// getWidthString writes the plain form, so read that first.
			widthFloat = Float.parseFloat(widthString);
		} catch (NumberFormatException e) {
			// Fallback for locale-formatted text: "2,5" fails Float.parseFloat but gives 2.5 under
			// a locale that uses a comma for decimals. Unparsable text returns -1 and is dropped
			// by the check below.
			widthFloat = parseFloat(widthString);
		}

		if (widthFloat >= 0.0f) {
			setWidth(widthFloat);
		}
	}

	public String getShapeString() {
		for (int i = 0; i < defaultShapes.length; i++) {
			if (_shape.equals(defaultShapes[i])) {
				return defaultShapeStrings[i];
			}
		}

		// catch all
		return defaultShapeStrings[0];
	}

	/**
	 * No break, so if two names matched, the later entry would win; unmatched text leaves the
	 * shape unchanged.
	 */
	public void setShape(String shapeString) {
		for (int i = 0; i < defaultShapeStrings.length; i++) {
			if (shapeString.equals(defaultShapeStrings[i])) {
				setShape(defaultShapes[i]);
			}
		}
	}

	public static Color getRandomColor() {
		// nextDouble is in [0, 1), so the product truncates to 0 through 9 and never goes past the
		// array.
		int colorIndex = (int) (randomNumber.nextDouble() * defaultColors.length);

		return defaultColors[colorIndex];
	}

	public static Color getNextColor() {

		// Wraps before reading, so the post-increment below always indexes inside the array.
		if (nextColorIndex >= defaultColors.length)
			nextColorIndex = 0;

		return defaultColors[nextColorIndex++];
	}

	public static LineDashStyle getNextDashStyle() {
		
		// Same wrap-then-read cycle as getNextColor, over the ten dash styles.
		if (nextDashStyleIndex >= defaultDashStyles.length)
			nextDashStyleIndex = 0;

		return defaultDashStyles[nextDashStyleIndex++];
	}

	public void setColor(Color color) {
		_color = color;
	}

	public Shape getShape() {
		return _shape;
	}

	public void setShape(Shape shape) {
		_shape = shape;
	}

	/**
	 * While highlighted, reports 3.0 regardless of the stored width, which is kept for when the
	 * highlight is cleared.
	 */
	public float getWidth() {
		if (_highlighted) {
			return HIGHLIGHT_WIDTH;
		} else {
			return _width;
		}
	}

	public void setWidth(float width) {
		_width = width;
	}

	public LineDashStyle getStyle() {
		return _style;
	}

	public void setStyle(LineDashStyle style) {
		_style = style;
	}

	public boolean isHighlighted() {
		return _highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		_highlighted = highlighted;
	}
	
	/**
	 * Parses with the user's current locale; NumberFormat reads from the start of the string and
	 * ignores trailing text. Returns -1 on failure so setDashStyle's range check discards it.
	 */
	private int parseInt(String indexString){
	    try {
			return NumberFormat.getIntegerInstance(
					UserLocale.getInstance().getCurrentLocale()).parse(
							indexString).intValue();
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	    
	}
	
	/**
	 * Returns -1 on failure, which setWidth's non-negative check rejects, leaving the width
	 * unchanged.
	 */
	private float parseFloat(String widthString){
	    try {
			return NumberFormat.getInstance(
					UserLocale.getInstance().getCurrentLocale()).parse(
							widthString).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

}
