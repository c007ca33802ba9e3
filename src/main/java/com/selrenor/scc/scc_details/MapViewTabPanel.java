/*
 * Lays out a tab that shows one map view at a time, chosen from a combo box of the data types the
 * tab accepts. Subclasses supply the view for each type and the default type. setCurrentMapView
 * swaps that view into mapViewContainer, rebuilds the toolbar around the view's own tool bar,
 * points the menu at the view and refreshes its data. A choice in the combo box drives that swap
 * and is recorded in a static field shared by every instance. setAllValuesInThisPanel uses that
 * field to carry the choice over to this tab, and refreshes pass the ids from ubase to the current
 * view.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class MapViewTabPanel extends uniqueId_panel implements updatePanel_interface {
	private static final long			serialVersionUID		= 1L;
	private JLabel						dataTypeLabel			= new JLabel(ApplicationMessages.getString("MapViewTabPanel.dataTypeLabel2"));
	private JComboBox<Object>			dataTypeComboBox		= new JComboBox<Object>();
	private String						helpId;
	private EnumSet<DataType>			validTypes;
	private DataType					currentDataType;

	/**
	 * This is static, so a type picked in any instance is seen by all of them; it stays null until
	 * the first combo change, and until then setAllValuesInThisPanel just refreshes.
	 */
	private static DataType	sharedLastSelectedType = null;

	private LhnHelpBtn			helpButton;
	private MapViewMenu			mapViewMenu;

	private MapViewPanel		currentMapView;
	private JPanel				pnlToolBar				= new JPanel() {
															private static final long	serialVersionUID	= 7183832786944759141L;

															{
																setOpaque(true);
															}

															// Paints a vertical gradient over the whole panel,
															// light gray at the bottom row fading to white at
															// the top; only the width and height of the bounds
															// are used because painting is in local coordinates.
															@Override
															public void paintComponent(final Graphics g) {
																final Graphics2D g2 = (Graphics2D) g;
																final Rectangle r = getBounds();
																// fill the background with the interior color
																g2.setPaint(new GradientPaint(0f, r.height - 1, Color.LIGHT_GRAY, 0f, 0f, Color.WHITE));
																g2.fillRect(0, 0, r.width, r.height);
															}
														};
	private JPanel				mapViewContainer		= new JPanel();

	/**
	 * Failures while building the layout are reported through SCC and not thrown, so the panel is
	 * still created, possibly only partly laid out.
	 */
	public MapViewTabPanel(final unique_Id_Base ubase, final String helpId, final EnumSet<DataType> validTypes) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		this.helpId = helpId;
		this.validTypes = validTypes;
		try {
			jbInit();
		}
		catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * If the shared last type is one this tab accepts and differs from the combo's selection,
	 * selecting it fires the item listener, which swaps the view and refreshes, so the method
	 * returns early; otherwise it refreshes the current view in place. Example: another tab last
	 * chose Sites, and this tab accepts Sites but shows VolumeHierarchy, so the combo is switched
	 * to Sites.
	 */
	public void setAllValuesInThisPanel() {
		for (DataType t : validTypes) {
			if(t == sharedLastSelectedType && !t.equals(dataTypeComboBox.getSelectedItem())) {
				dataTypeComboBox.setSelectedItem(t);
				return;
			}
		}
		updateData();
	}

	protected DataType getCurrentDataType() {
		return currentDataType;
	}

	protected MapViewPanel getCurrentMapView() {
		return currentMapView;
	}

	protected abstract MapViewPanel getMapView(DataType type);

	protected abstract DataType getDefaultType();
	
	/** Passes the system id, unique id and selection id on to the current map view. */
	protected void updateData(String systemID, String uniqueId, String selectionId) {
		getCurrentMapView().updateData(systemID, uniqueId, selectionId);
	}

	private void jbInit() {
		helpButton = new LhnHelpBtn(helpId);

		setLayout(new GridBagLayout());

		// Items follow EnumSet order, which is the declaration order of DataType; the item
		// listener is attached only after filling, so adding items cannot trigger a view switch.
		for (DataType t : validTypes) {
			dataTypeComboBox.addItem(t);
		}
		dataTypeComboBox.setRenderer(new ComboTooltipRenderer());

		add(pnlToolBar, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,		new Insets(1, 3, 6, 2), 0, 0));
		add(mapViewContainer, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,	GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,			new Insets(5, 3, 6, 2), 0, 0));

		mapViewContainer.setLayout(new BorderLayout());

		pnlToolBar.setLayout(new GridBagLayout());

		// The menu bar goes in row 2 across all four columns, below the toolbar in row 0 and the
		// map container in row 1.
		doMenu(this, 0, 2, 4);
		
		dataTypeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				final DataType lastSelectedType = (DataType) dataTypeComboBox.getSelectedItem();
				setCurrentMapView(lastSelectedType);
				// The chosen type is stored in the shared static field so that other instances
				// pick it up in setAllValuesInThisPanel.
				sharedLastSelectedType = lastSelectedType;
				((JComponent)e.getSource()).requestFocus();
			}
		});

		// This runs later on the event dispatch thread and not from inside this constructor, where
		// subclass fields that getMapView and getDefaultType may rely on are not yet assigned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCurrentMapView(getDefaultType());
			}
		});
	}

	private void doMenu(final JPanel panel, final int x, final int y, final int w) {
		final JMenuBar mbar = new JMenuBarFontIncrease();

		// currentMapView is still null here because setCurrentMapView has not run yet; the menu
		// receives its real view later, through setMapView in setCurrentMapView.
		mapViewMenu = new MapViewMenu(currentMapView, helpId);

		mbar.add(mapViewMenu);
		
		panel.add(mbar, new GridBagConstraints(x, y, w, 1, 1.0, 0.0,		GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,			new Insets(3, 3, 2, 5), 0, 0));
	}

	private void updateData() {
		// Does nothing until a view exists; otherwise it reloads the view, then hands it the ids
		// from ubase, using the id string as both the unique id and the selection id.
		if(getCurrentMapView() != null) {
			getCurrentMapView().updateMapView();
			updateData(ubase.systemID, ubase.getIdString(), ubase.getIdString());
		}
	}

	private void setCurrentMapView(final DataType dataType) {
		currentDataType = dataType;

		// The old view is removed and the toolbar cleared before getMapView supplies the new one,
		// so the layout never holds two views or two tool bars; if getMapView returns null, the
		// container and toolbar stay empty.
		if (currentMapView != null) {
			mapViewContainer.remove(currentMapView);
			pnlToolBar.removeAll();
		}
		
		currentMapView = getMapView(currentDataType);
		
		if (currentMapView != null) {
			mapViewContainer.add(currentMapView);
			// Toolbar columns are 0 for the label, 1 for the combo box, 2 for the view's own tool
			// bar, which alone has horizontal weight and so takes the spare width, and 3 for the
			// help button, anchored top right.
			pnlToolBar.add(dataTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,		GridBagConstraints.WEST, GridBagConstraints.NONE,	new Insets(7, 3, 5, 0), 0, 0));
			pnlToolBar.add(dataTypeComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,	GridBagConstraints.WEST, GridBagConstraints.NONE,			new Insets(6, 3, 5, 5), 0, 0));
			pnlToolBar.add(currentMapView.getToolBar(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,		GridBagConstraints.WEST, GridBagConstraints.NONE,			new Insets(5, 3, 5, 5), 0, 0));
			pnlToolBar.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,			new Insets(4, 5, 0, 3), 0, 0));
		}

		if (mapViewMenu != null && currentMapView != null) {
			mapViewMenu.setMapView(currentMapView);
		}
		updateData();
		// updateUI resets the panel's UI delegate, which also revalidates and repaints, so the
		// swapped children are laid out and shown.
		updateUI();
	}

	protected enum DataType {
		VolumeHierarchy,
		RemoteCopies,
		RemoteCopiesWithVolumeHierarchies,
		Sites,
		SitesWithGroups,
		ServersToVolumes,
		ServersToNodes;

		@Override
		public String toString() {
			// Gives the localised label that the combo box and its tooltip show; every constant
			// has a case, and the trailing return after the switch is needed only because the
			// compiler requires one.
			switch(this) {
			case RemoteCopies:
				return ApplicationMessages.getString("DataType.remoteCopies");
			case RemoteCopiesWithVolumeHierarchies:
				return ApplicationMessages.getString("DataType.remoteCopiesWithHierarchies");
			case Sites:
				return ApplicationMessages.getString("DataType.sites");
			case SitesWithGroups:
				return ApplicationMessages.getString("DataType.sitesGrouped");
			case ServersToVolumes:
				return ApplicationMessages.getString("DataType.serversToVolumes");
			case ServersToNodes:
				return ApplicationMessages.getString("DataType.serversToNodes");
			case VolumeHierarchy:
				return ApplicationMessages.getString("DataType.volumeHierarchy");
			}
			return "?";
		}
	}

	public class ComboTooltipRenderer extends DefaultListCellRenderer {
		private static final long	serialVersionUID	= 1L;

		public ComboTooltipRenderer() {
			super();
		}

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			final JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// DefaultListCellRenderer reuses one component for every cell, so a null value must
			// clear the tooltip or the previous cell's text would remain; for a non-null value the
			// tooltip matches the displayed label.
			if (value != null) {
				comp.setToolTipText(String.valueOf(value));
			}
			else {
				comp.setToolTipText(null);
			}
			return comp;
		}
	}
}
