/*
 * Builds the map-view menu of zoom, magnify, fit, select-to-zoom and rotate actions plus a help
 * item, and forwards each click to the MapView held in the mapView field. The item listeners are
 * bound once in the constructor but read the field at click time, so setMapView can swap the
 * target view without rewiring them. createThis rebuilds the menu's contents, copies the two
 * checkbox states from the current view, and attaches a fresh help listener that opens the topic
 * named by helpString for the component passed in. Because createThis calls methods on mapView, a
 * view must be set before it runs.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JTable;

public class MapViewMenu extends BaseMenu {
	private static final long	serialVersionUID	= 1L;
	/**
	 * Replaced by setMapView; the listeners read it through MapViewMenu.this on each click rather
	 * than capturing the constructor argument, so they act on the latest view.
	 */
	private MapView				mapView;
	private final JMenuItem	mnuZoomIn			= new JMenuItem(ApplicationMessages
															.getString("MapViewMenu.zoomInMenu"));
	private final JMenuItem	mnuZoomOut			= new JMenuItem(ApplicationMessages
															.getString("MapViewMenu.zoomOutMenu"));
	private final JCheckBoxMenuItem mnuMagnify		= new JCheckBoxMenuItem(ApplicationMessages
															.getString("MapViewMenu.magnifyMenu"));
	private final JMenuItem	mnuZoomToFit		= new JMenuItem(ApplicationMessages
															.getString("MapViewMenu.zoomToFitMenu"));
	private final JCheckBoxMenuItem mnuSelectToZoom	= new JCheckBoxMenuItem(ApplicationMessages
															.getString("MapViewMenu.selectToZoomMenu"));
	private final JMenuItem	mnuRotate			= new JMenuItem(ApplicationMessages
															.getString("MapViewMenu.rotateMenu"));
	private final JMenuItem mSHOW_HELP			= new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
	private String			helpString;

	public MapViewMenu(final MapView mapView, final String helpString) {
		this(mapView, helpString, null, false);
	}

	public MapViewMenu(final MapView mapView, final String helpString, final JTable table, final boolean isGrid) {
		super(ApplicationMessages.getString("MapViewMenu.title"), table, isGrid);
		this.mapView = mapView;
		this.helpString = helpString;

		mnuZoomIn.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				MapViewMenu.this.mapView.zoomIn();
			}
		});
		mnuZoomOut.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				MapViewMenu.this.mapView.zoomOut();
			}
		});
		// Swing toggles the checkbox itself before this runs; setMapView and createThis later read
		// the view's state back into it, keeping the tick in step with the view.
		mnuMagnify.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				MapViewMenu.this.mapView.magnify();
			}
		});
		mnuZoomToFit.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				MapViewMenu.this.mapView.fitToZoom();
			}
		});
		mnuSelectToZoom.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				MapViewMenu.this.mapView.selectToZoom();
			}
		});
		mnuRotate.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				MapViewMenu.this.mapView.rotate();
			}
		});
	}

	/**
	 * Besides retargeting the actions, this re-syncs both checkboxes from the new view, so the
	 * ticks show its magnify and select-to-zoom state and not the previous view's; mapView must
	 * not be null here because it is dereferenced.
	 */
	public void setMapView(final MapView mapView) {
		this.mapView = mapView;
		mnuMagnify.setSelected(mapView.isMagnifySelected());
		mnuSelectToZoom.setSelected(mapView.isSelectToZoomSelected());
	}

	/**
	 * Takes effect on the next help click without rebuilding the menu, because the help listener
	 * reads the field when it fires.
	 */
	public void setHelpString(final String helpString) {
		this.helpString = helpString;
	}

	/**
	 * The listener currently on mSHOW_HELP, kept so createThis can remove it before adding a new
	 * one; otherwise each rebuild would stack another listener and one click would open help
	 * several times.
	 */
	private ActionListener _helpListener;

	@Override
	protected void createThis(final Component inComp, final List<Object> list) {
		// Clearing first lets createThis run repeatedly without duplicating items; the order of
		// the adds is the order shown in the menu.
		removeAll();
		add(mnuZoomIn);
		add(mnuZoomOut);
		add(mnuMagnify);
		add(mnuZoomToFit);
		add(mnuSelectToZoom);
		add(mnuRotate);
		addSeparator();
		add(mSHOW_HELP);
		mnuMagnify.setSelected(mapView.isMagnifySelected());
		mnuSelectToZoom.setSelected(mapView.isSelectToZoomSelected());
		if (_helpListener != null) {
			mSHOW_HELP.removeActionListener(_helpListener);
		}
		// A new listener is made each time because it captures this call's inComp as the parent
		// for the help display.
		_helpListener = new ActionListener() {

			public void actionPerformed(final ActionEvent ae) {
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(helpString, inComp);
			}
		};
		mSHOW_HELP.addActionListener(_helpListener);
	}
}
