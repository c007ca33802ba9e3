package com.selrenor.Hardware_API.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The Class UIUtilities.
 */
public class UIUtilities {
	
	/**
	 * Scale labels.
	 *
	 * @param components the components
	 */
	public static void scaleLabels( JLabel[] components ){
		// A null or empty array leaves every label unchanged.
		if( components == null || components.length <= 0 )
			return;

		double width = 0;
		for( int i=0; i<components.length; i++ ){
			if( components[i] != null ){
				// Clearing the fixed size first makes getPreferredSize report the label's natural
				// size again, so a second call can also shrink the shared width.
				components[i].setPreferredSize( null );
				width = Math.max( width, components[i].getPreferredSize().getWidth() );
			}
		}

		// Null entries are skipped in both passes. Each remaining label gets the widest width and
		// keeps its own height, and the minimum size is pinned too so the layout cannot squeeze it
		// narrower.
		for( int i=0; i<components.length; i++ ){
			if( components[i] != null ){
				Dimension preferredSize = components[i].getPreferredSize();
				preferredSize.setSize( width, preferredSize.getHeight() );
				components[i].setPreferredSize( preferredSize );
				components[i].setMinimumSize( preferredSize );
			}
		}
	}
	
	/**
	 * Scale components.
	 *
	 * @param components the components
	 */
	public static void scaleComponents( JComponent[] components ){
		if( components == null || components.length <= 0 )
			return;

		double width = 0;
		for( int i=0; i<components.length; i++ ){
			// Null elements throw here, and earlier fixed sizes are not cleared, so repeated calls
			// can only keep or grow the width.
			width = Math.max( width, components[i].getPreferredSize().getWidth() );
		}

		for( int i=0; i<components.length; i++ ){
			Dimension preferredSize = components[i].getPreferredSize();
			preferredSize.setSize( width, preferredSize.getHeight() );
			components[i].setPreferredSize( preferredSize );
			components[i].setMinimumSize( preferredSize );
			// Pinning the maximum as well stops layouts that honour it from stretching the
			// components.
			components[i].setMaximumSize( preferredSize );
		}
	}
	
	/**
	 * Adds the spacer component.
	 *
	 * @param c the c
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @return the component
	 */
	public static Component addSpacerComponent( Container c, int x, int y, int width, int height ){
		return addSpacerComponent( c, x, y, width, height, 1, 1 );
	}

	/**
	 * Adds the spacer component.
	 *
	 * @param c the c
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param weightx the weightx
	 * @param weighty the weighty
	 * @return the component
	 */
	public static Component addSpacerComponent( Container c, int x, int y, int width, int height, double weightx, double weighty ){
		Component glue = Box.createGlue();
		// The glue fills its whole cell in both directions with no insets; with weights of 1 it
		// takes a share of any spare space.
		c.add( glue, new GridBagConstraints( x, y, width, height, weightx, weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		return glue;
	}

	/**
	 * Equals or null.
	 *
	 * @param o1 the o1
	 * @param o2 the o2
	 * @return true, if successful
	 */
	public static boolean equalsOrNull( Object o1, Object o2 ){
		// Two nulls count as equal, one null never equals a non-null, otherwise o1.equals decides.
		if( o1 == null )
			return( o2 == null );

		if( o2 == null )
			return( false );

		return( o1.equals( o2 ));
	}

}
