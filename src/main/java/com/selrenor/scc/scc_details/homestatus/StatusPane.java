/*
 * Abstract base for a dashboard tile that draws a rounded title bar over a collapsible, scrollable
 * content section, and that can be rearranged by drag and drop or popped out into its own window.
 * Subclasses supply the content through getContentSection, and optionally a toolbar, a title
 * add-on and a view index. The pane wraps that content in a StatusPaneScroller and rebuilds it on
 * reLoad, keeping the scroll position and the expanded or collapsed state. Panes are placed by col
 * and row in the HomeStatusPage grid data, and a drop swaps two entries there before asking the
 * page to lay out again. Floating moves the pane into a JFrame through FloatPane, and closing that
 * frame runs dockPane, which hands the pane back to the page; hover navigation relies on a global
 * AWT listener that MouseMotionTrackerTrigger installs lazily and mouseExitedPane removes.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.homestatus.dnd.StatusPaneDataFlavor;
import com.selrenor.scc.scc_details.homestatus.dnd.StatusPaneTransferHandler;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class is the base class for all status panes of the HomeStatusPage.
 * Each status pane can be thought of as being mostly confined to a rectangular
 * area on the HomeStatusPage. They have a title-bar and a content section. The
 * content section has a tool-bar on top which may be optionally visible. The
 * content section has a scroll pane that has a viewport.
 * <P>
 * All subclasses should call 'reload' when they detect that their content
 * section requires refreshing.
 */
@SuppressWarnings("serial")
public abstract class StatusPane extends Box implements DropTargetListener {

	/**
	 * Shared by paint, which draws the title band this tall, and by TitleBar, which sizes itself
	 * to this height while docked; changing only one of them misaligns the band and the bar.
	 */
	private static final int DEFAULT_TITLE_BAR_HEIGHT = 40;

	protected JFrame popoutFrame = null; // Set to non-null when the ContentPane
											// is floated. i.e. Moved out of the
											// grid layout into a frame

	protected String title;

	protected Icon icon;

	/**
	 * Grid position of the pane in the page's grid data; drop uses it as the target cell, and
	 * initFromPersistenceStore restores it for a pane that starts floating.
	 */
	protected int col, row;

	protected JComponent contentSection;

	protected JComponent contentSectionToolbar = null;

	protected HomeStatusPage homeStatusPage;

	protected NavigationWindow navigationWindow;

	protected MouseMovementTracker mouseMovementTracker = null;

	protected StatusPaneScroller scroller;

	/**
	 * Component under the pointer during hover navigation; while it is non-null the user counts as
	 * browsing, and dismissHoverPopupWindows resets its background to white and clears it.
	 */
	protected NavigableComponent highlightedComponent = null;

	/**
	 * Seven-pixel strut appended below the title bar while the content section is collapsed, and
	 * removed again on expand.
	 */
	protected Component collapsedPadding = Box.createVerticalStrut(7);

	protected TitleBar titleBar;

	/**
	 * Frame location and size saved by dockPane so the next pop-out reopens where the frame was;
	 * both stay null until the pane has floated once, which makes FloatPane fall back to its
	 * defaults.
	 */
	protected Point recentLocation = null;

	protected Dimension recentSize = null;

	/**
	 * Set by addMouseMotionTracker; reLoad registers it again on each new scroller it builds.
	 */
	private MouseMotionTrackerTrigger mouseMotionTrackerTrigger = null;

	/**
	 * Use this method in subclasses to indicate if the user is currently
	 * browsing around the contents of the status pane.
	 * 
	 * @return true if user is browsing around false otherwise.
	 */
	protected boolean isUserBrowsingInPane() {
		// A highlighted component, or a scrollbar thumb that is still being dragged, both count as
		// browsing; checkReloadAbility relies on this.
		if (this.highlightedComponent != null) {
			return true;
		} else {
			if (this.scroller != null) {
				if (scroller.getHorizontalScrollBar().getValueIsAdjusting()
						|| scroller.getVerticalScrollBar().getValueIsAdjusting()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registers the trigger on the pane itself; the popup window types and the navigable type are
	 * passed on to the MouseMovementTracker that the trigger creates.
	 */
	protected void addMouseMotionTracker(Class<?>[] popupWindowTypes, Class<?> navigableType) {
		mouseMotionTrackerTrigger = new MouseMotionTrackerTrigger(popupWindowTypes, navigableType);
		addMouseListener(mouseMotionTrackerTrigger);
	}

	/**
	 * Dragging the docked pane starts a MOVE export through its StatusPaneTransferHandler;
	 * FloatPane removes this listener while the pane floats, and dockPane adds it back.
	 */
	protected MouseAdapter paneDockedMouseListener = new MouseAdapter() {
		public void mouseDragged(MouseEvent evt) {
			StatusPane sp = (StatusPane) evt.getSource();
			sp.getTransferHandler().exportAsDrag(sp, evt, TransferHandler.MOVE);
		}
	};

	protected StatusPane(HomeStatusPage homeStatusPage, String title) {
		this(homeStatusPage, title, null);
	}

	protected StatusPane(HomeStatusPage homeStatusPage, String title, Icon icon) {
		super(BoxLayout.Y_AXIS);
		this.homeStatusPage = homeStatusPage;
		this.addMouseMotionListener(paneDockedMouseListener);
		// The pane is its own drop target listener, so drag and drop between panes is handled by
		// dragEnter and drop below.
		this.setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null));
		this.setTransferHandler(new StatusPaneTransferHandler());
		this.setOpaque(false);
		this.title = title;
		this.icon = icon;
	}

	public HomeStatusPage.PersistenceStore.ContentPaneStore getPersistenceStore(HomeStatusPage.PersistenceStore ps) {
		// Creating the inner class on ps ties the snapshot of this pane to that store.
		return ps.new ContentPaneStore(this);
	}

	/**
	 * Build order matters: title bar, then separator, then content, because the Y-axis box stacks
	 * children in the order they are added. A new content section starts visible, so a single
	 * toggle collapses it when the stored view was collapsed; the view index is restored only for
	 * an expanded view. For a floating pane the float is deferred to the event queue, and col and
	 * row are set to the original grid cell so docking can return the pane there.
	 */
	protected void initFromPersistenceStore(HomeStatusPage.PersistenceStore.ContentPaneStore persistenceStore) {
		assert (persistenceStore != null);
		addTitleBar();
		addSeparator();
		addContentSection();
		if (!persistenceStore.isViewExpanded()) {
			titleBar.toggleExpandCollapseContentSection();
		} else {
			setCurrentViewIndex(persistenceStore.getViewIndex());
		}
		if (persistenceStore.isFloating()) {
			SwingUtilities.invokeLater(new FloatPane(persistenceStore.getLocation(), persistenceStore.getSize()));
			col = persistenceStore.getOriginalColumn();
			row = persistenceStore.getOriginalRow();
		}
	}

	protected void addTitleBar() {
		titleBar = new TitleBar(title, icon);
		add(titleBar);
	}

	/**
	 * Called by StatusPaneScroller whenever a scrollbar value actually changes, so hover popups do
	 * not stay over content that has moved.
	 */
	public void scrollerHasBeenAdjusted() {
		dismissHoverPopupWindows();
	}

	protected void addSeparator() {
		add(Box.createVerticalStrut(8));
	}

	/**
	 * 
	 * Optionally return a JComponent to display at the top of the Content
	 * Section. Default implementation returns null. Subclasses will want to
	 * over-ride this method.
	 */
	protected JComponent getContentSectionToolbar() {
		return null;
	}

	/**
	 * Makes a nested reLoad call, made while a reload is still running, return at once; the flag
	 * is cleared in finally even if building the content throws.
	 */
	private volatile boolean isBeingReloaded = false;

	/**
	 * This method is used to re-load the contentSection. This must be called
	 * when the contents of the status pane changes...
	 * 
	 * If it sees that it is called again while it is in the middle of loading,
	 * it will just exit.
	 */
	public void reLoad() {
		if (isBeingReloaded) {
			return;
		}
		try {
			isBeingReloaded = true;
			// The viewport position is captured before the old section is removed, and is
			// reapplied at the end, after revalidate and repaint.
			Point visiblePosition = null;
			if (scroller != null) {
				visiblePosition = scroller.getViewport().getViewPosition();
			}
			// getContentSection builds fresh content from the subclass; removeContentSection then
			// takes out the old toolbar and the old section.
			JComponent oldViewPort = getContentSection();
			removeContentSection();
			// The stored scrollbar values are copied into the new scroller so that its adjustment
			// listener compares against the old position; if the new scroller lands on the same
			// value, it does not dismiss any popups.
			int current_vscrollBarValue = 0;
			int current_hscrollBarValue = 0;
			if (scroller != null) {
				current_vscrollBarValue = scroller.getCurrentVScollBarValue();
				current_hscrollBarValue = scroller.getCurrentHScollBarValue();
			}
			scroller = new StatusPaneScroller(oldViewPort, this);
			scroller.setCurrentVScollBarValue(current_vscrollBarValue);
			scroller.setCurrentHScollBarValue(current_hscrollBarValue);
			if (mouseMotionTrackerTrigger != null) {
				scroller.addMouseListener(mouseMotionTrackerTrigger);
			}
			// addContentSection reads the visibility of the old section, which has already been
			// removed, so a collapsed pane stays collapsed across reloads.
			addContentSection(scroller);
			revalidate();
			repaint();
			if (visiblePosition != null) {
				scroller.getViewport().setViewPosition(visiblePosition);
			}
		} finally {
			isBeingReloaded = false;
		}

	}

	private void addContentSection(JComponent component) {
		// With no previous section, as on the first build, the content starts out visible.
		boolean isVisible = contentSection == null || contentSection.isVisible();
		// You should maintain the visibility across reLoads() else the pane may
		// grow unexpectedly when the expand button gets pushed...
		contentSectionToolbar = getContentSectionToolbar();
		// The toolbar is added before the content box, so in this Y-axis box it sits directly
		// above the content.
		if (contentSectionToolbar != null) {
			add(contentSectionToolbar);
			contentSectionToolbar.setVisible(isVisible);
		}

		JComponent newViewPort;
		// The scroller sits in a GridBag panel that fills in both directions with weight 1. That
		// panel is padded by a 5/10 empty border and flanked by 10-pixel struts, which gives 20
		// pixels of inset on each side.
		Box viewPortBox = Box.createHorizontalBox();
		viewPortBox.add(Box.createHorizontalStrut(10));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(5, 10, 5, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;

		panel.add(component, c);
		viewPortBox.add(panel);
		viewPortBox.add(Box.createHorizontalStrut(10));
		newViewPort = viewPortBox;

		contentSection = newViewPort;
		contentSection.setVisible(isVisible);
		add(contentSection);
	}

	/**
	 * This only removes the components; contentSection and contentSectionToolbar keep their old
	 * references, and addContentSection reads those for the visibility.
	 */
	protected void removeContentSection() {
		if (contentSectionToolbar != null) {
			remove(contentSectionToolbar);
		}
		remove(contentSection);
	}

	@Override
	public void paint(Graphics g) {
		// A floated pane is the content pane of its own frame and paints normally, without the
		// rounded decoration.
		if (popoutFrame != null) {
			super.paint(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		int xOffSet = 0;
		int yOffSet = 0;
		int width = getWidth();
		int height = getHeight();
		int arcWH = 30;
		g2.setStroke(new BasicStroke(1f));
		g2.setColor(HomeStatusPage.DEFAULT_BG_COLOR);
		int titleBarHeight = DEFAULT_TITLE_BAR_HEIGHT;
		// The title band is a rounded rectangle 40 pixels high with arc 30. The 9-pixel rectangle
		// along its bottom squares off the lower corners, so only the top corners stay round, and
		// a line at y 40 then separates the band from the content.
		g2.fill(new RoundRectangle2D.Double(xOffSet, yOffSet, width, titleBarHeight, arcWH, arcWH));
		g2.fill(new Rectangle2D.Double(xOffSet, titleBarHeight - 9, width, 9));
		g2.setColor(new Color(0xb8, 0xb8, 0x94));
		g2.drawLine(xOffSet, titleBarHeight, xOffSet + width, titleBarHeight);

		// Children are painted over the band, and the outline is drawn last so it stays on top;
		// width-1 and height-1 keep the one-pixel stroke inside the component.
		super.paintChildren(g);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.DARK_GRAY);
		g2.drawRoundRect(xOffSet, yOffSet, width - 1, height - 1, arcWH, arcWH);
	}

	// START - drop target implementation
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Only drags that carry the status pane flavour are accepted; every other drag is rejected
		// here.
		if (dtde.isDataFlavorSupported(StatusPaneDataFlavor.instance())) {
			dtde.acceptDrag(TransferHandler.MOVE);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// A floating pane is not in the grid, so drops on it are ignored.
		if (popoutFrame != null) {
			return;
		}

		if (dtde.isDataFlavorSupported(StatusPaneDataFlavor.instance())) {
			dtde.acceptDrop(DnDConstants.ACTION_MOVE);
			Transferable transferable = dtde.getTransferable();
			Object transferData;
			try {
				transferData = transferable.getTransferData(StatusPaneDataFlavor.instance());
				assert (transferData instanceof ColRowPair);
				ColRowPair sp = (ColRowPair) transferData;
				// The two grid cells swap panes. For a source at col 0 row 1 dropped on a pane at
				// col 2 row 0, cell (2,0) receives the dragged pane and cell (0,1) receives this
				// one, and then the page lays everything out again. Any exception raised while
				// reading the data or updating the grid is printed.
				int col = this.col;
				int row = this.row;
				StatusPane dragSourceStatusPane = homeStatusPage.getGridData().get(sp.col)
						.get(sp.row);
				homeStatusPage.getGridData().get(col).setElementAt(dragSourceStatusPane, row);
				homeStatusPage.getGridData().get(sp.col).setElementAt(this, sp.row);
				homeStatusPage.reLayout();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			dtde.rejectDrop();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	// END - drop target implementation

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return col;
	}

	/**
	 * Passes true to setReloadStatus when the user is not browsing and false when they are, and
	 * returns the same value.
	 */
	protected boolean checkReloadAbility() {
		boolean reloadNeeded;
		// Put up a reload key only if the user is not browsing
		if (isUserBrowsingInPane()) {
			reloadNeeded = false;
		} else {
			reloadNeeded = true;
		}
		setReloadStatus(reloadNeeded);
		return reloadNeeded;
	}

	/**
	 * true disables the refresh button and sets the up-to-date tooltip; false enables it and sets
	 * the updates-pending tooltip. The title bar must already exist.
	 */
	protected void setReloadStatus(boolean isUpToDate) {
		assert (titleBar != null);
		if (isUpToDate) {
			titleBar.refreshButton.setEnabled(false);
			titleBar.refreshButton.setToolTipText(ApplicationMessages.getString("StatusPane.upToDateMsg"));
		} else {
			titleBar.refreshButton.setEnabled(true);
			titleBar.refreshButton.setToolTipText(ApplicationMessages.getString("StatusPane.updatesPendingMsg"));
		}
	}

	/**
	 * Unregisters the global mouse tracker and clears the field, so the next mouse entry installs
	 * a fresh one through MouseMotionTrackerTrigger.
	 */
	public void mouseExitedPane() {
		dismissHoverPopupWindows();
		Toolkit.getDefaultToolkit().removeAWTEventListener(this.mouseMovementTracker);
		this.mouseMovementTracker = null;
	}

	/**
	 * highlightWidget and highlightWidgetAtPoint are empty hooks for subclasses that support hover
	 * navigation.
	 */
	public void highlightWidget(Object obj) {
	}

	public void highlightWidgetAtPoint(Point p) {
	}

	public void dismissHoverPopupWindows() {
		// Deferred to the event queue, so the popup and the highlight are cleared after the
		// current event, such as a scrollbar adjustment, has been handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (navigationWindow != null) {
					navigationWindow.setVisible(false);
					navigationWindow.dispose();
					navigationWindow = null;
				}
				if (highlightedComponent != null) {
					highlightedComponent.setBackground(Color.white);
					highlightedComponent = null;
				}
			}
		});
	}

	/**
	 * Initial build: unlike reLoad, there is no earlier scroll position or visibility to carry
	 * over.
	 */
	final void addContentSection() {
		JComponent contentSection = getContentSection();
		scroller = new StatusPaneScroller(contentSection, this);
		addContentSection(scroller);
	}

	/**
	 * 
	 * Subclasses should build the content of the content section in this
	 * method.
	 * <P>
	 * The returned JComponent will be automatically be placed in a
	 * {@link StatusPaneScroller}, which in turn is a specialization of a
	 * ScrollPane in a panel of its own.
	 */
	protected abstract JComponent getContentSection();

	/**
	 * The combo holder's preferred, minimum and maximum sizes are all fixed at the combo's
	 * preferred size plus 10 wide and 2 high, so the horizontal box cannot stretch it; a 120x24
	 * combo gives a 130x26 holder. The empty label with weight 1 takes any spare space inside the
	 * panel, and the glue plus the 20-pixel struts keep the combo at the left.
	 */
	protected static JComponent getContentToolbarWithViewCombo(final ViewCombo vc) {
		Box toolbar = Box.createHorizontalBox();
		toolbar.add(Box.createHorizontalStrut(20));
		JPanel comboBox = new JPanel(new GridBagLayout()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = vc.getPreferredSize();
				d.height += 2;
				d.width += 10;
				return d;
			}

			@Override
			public Dimension getMinimumSize() {
				Dimension d = vc.getPreferredSize();
				d.height += 2;
				d.width += 10;
				return d;
			}

			@Override
			public Dimension getMaximumSize() {
				Dimension d = vc.getPreferredSize();
				d.height += 2;
				d.width += 10;
				return d;
			}
		};

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		comboBox.add(vc, c);
		c = new GridBagConstraints();
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		comboBox.add(new JLabel(), c);
		toolbar.add(comboBox);

		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(Box.createHorizontalStrut(20));
		return toolbar;
	}

	/**
	 * Optional component shown after the title; TitleBar calls this while it is being built, so an
	 * override runs during addTitleBar.
	 */
	protected JComponent getAugmentedTitleComponent() {
		return null;
	}

	/**
	 * p is in this pane's coordinates; the scroller's origin is converted into the same space and
	 * only the vertical range is tested. With the scroller at y 48 and 200 pixels high, any p.y
	 * from 48 to 248 counts, whatever p.x is.
	 */
	public boolean isPointInScroller(Point p) {
		if (scroller == null) {
			return false;
		}
		Point scrollerLocation = SwingUtilities.convertPoint(scroller.getParent(), scroller.getLocation(), this);
		if (p.y >= scrollerLocation.y && p.y <= scrollerLocation.y + scroller.getSize().height) {
			return true;
		}
		return false;
	}

	/**
	 * Defaults for panes that have a single view; initFromPersistenceStore calls
	 * setCurrentViewIndex to restore a stored view.
	 */
	protected int getCurrentViewIndex() {
		return 0;
	}

	protected void setCurrentViewIndex(int i) {
	}

	public boolean isInStandAloneFrame() {
		return popoutFrame != null;
	}

	/**
	 * Moves the pane out of the grid into its own JFrame on the event thread; location and size
	 * come from persistence or from the last docked frame.
	 */
	private class FloatPane implements Runnable {

		private Point location = null;
		private Dimension size = null;

		private FloatPane() {
		}

		private FloatPane(final Point location, final Dimension size) {
			this.location = location;
			this.size = size;
		}

		@Override
		public void run() {

			// While floating, the pane cannot be dragged back into the grid with the mouse;
			// dockPane restores this listener.
			removeMouseMotionListener(paneDockedMouseListener);

			popoutFrame = new JFrame(title);
			popoutFrame.setResizable(true);
			popoutFrame.setBackground(Color.white);
			if (icon instanceof ImageIcon) {
				popoutFrame.setIconImage(((ImageIcon) icon).getImage());
			} else {
				popoutFrame.setIconImage(IconNames.getIconNames().WindowTitleBar_0.getImage());
			}

			// Saved bounds are used only when both are known; otherwise the frame opens at 400x500
			// at position 50,100.
			if (location != null && size != null) {
				popoutFrame.setSize(size);
				popoutFrame.setLocation(location);
			} else {
				popoutFrame.setSize(400, 500);
				popoutFrame.setLocation(50, 100);
			}

			// DISPOSE_ON_CLOSE makes closing the frame fire windowClosed, which queues dockPane.
			popoutFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			popoutFrame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					SwingUtilities.invokeLater(dockPane);
				}
			});

			titleBar.paneWillBeFloated();
			// A collapsed pane is expanded first, so the window opens showing its content.
			if (contentSection != null && !contentSection.isVisible()) {
				titleBar.toggleExpandCollapseContentSection();
			}
			// A Swing component can have only one parent, so the pane is detached from the grid
			// container before it becomes the frame's content pane.
			if (StatusPane.this.getParent() != null) {
				StatusPane.this.getParent().remove(StatusPane.this);
			}
			popoutFrame.setContentPane(StatusPane.this);
			popoutFrame.setVisible(true);

		}
	}

	/**
	 * Installs one global MouseMovementTracker lazily on mouse entry; the null check stops a
	 * second tracker from being registered, and mouseExitedPane clears the field to allow the next
	 * one.
	 */
	private class MouseMotionTrackerTrigger extends MouseAdapter {

		private final Class<?> popupWindowTypes[];

		private final Class<?> navigableType;

		private MouseMotionTrackerTrigger(final Class<?>[] popupWindowTypes, final Class<?> navigableType) {
			this.popupWindowTypes = popupWindowTypes;
			this.navigableType = navigableType;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			checkForMouseMovementTracker();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			checkForMouseMovementTracker();
		}

		private void checkForMouseMovementTracker() {
			if (mouseMovementTracker == null) {
				mouseMovementTracker = new MouseMovementTracker(StatusPane.this, popupWindowTypes, this.navigableType);
				// The tracker is registered for the click mask and the motion mask separately, so
				// it receives both kinds of events from every component, not only from this pane.
				Toolkit.getDefaultToolkit().addAWTEventListener(mouseMovementTracker, AWTEvent.MOUSE_EVENT_MASK);
				Toolkit.getDefaultToolkit().addAWTEventListener(mouseMovementTracker, AWTEvent.MOUSE_MOTION_EVENT_MASK);
			}
		}
	}

	/**
	 * Runs after the floating frame has been closed. It saves the frame's bounds for the next
	 * pop-out and clears popoutFrame, so painting and drops return to the docked behaviour. It
	 * then asks the page to put the pane back.
	 */
	private final Runnable dockPane = new Runnable() {
		@Override
		public void run() {
			assert (popoutFrame != null);
			recentLocation = popoutFrame.getLocation();
			recentSize = popoutFrame.getSize();
			popoutFrame = null;
			addMouseMotionListener(paneDockedMouseListener);
			titleBar.paneWillBeDocked();
			homeStatusPage.requestDockPane(StatusPane.this);
		}
	};

	/**
	 * Row across the top of the pane: a bold title with an optional icon and add-on, then a
	 * refresh button, a pop-out label and a collapse label pushed to the right by glue. All three
	 * size methods fix its height to the height field, while the width comes from the box layout.
	 */
	protected class TitleBar extends Box {
		private final JLabel menuLauncher = new JLabel(IconNames.getIconNames().minimizeContentPaneIcon);
		private final JLabel popoutPane = new JLabel(IconNames.getIconNames().undockHomeStatusPageIcon);
		private JLabel titleLabel;
		private JComponent augTitle;
		private int height = DEFAULT_TITLE_BAR_HEIGHT;
		private JButton refreshButton = new JButton(IconNames.getIconNames().refreshIcon);

		private TitleBar(String title, Icon icon) {
			super(BoxLayout.X_AXIS);
			init(title, icon);
			menuLauncher.setToolTipText(ApplicationMessages.getString("TitleBar.minimizeContentPaneToolTip")); //$NON-NLS-1$

			menuLauncher.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent evt) {
					toggleExpandCollapseContentSection();
				}
			});
			// The page is notified first, and the frame is then built later on the event queue,
			// reusing the bounds saved at the last docking.
			popoutPane.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent evt) {
					homeStatusPage.requestFloatPane(StatusPane.this);
					SwingUtilities.invokeLater(new FloatPane(recentLocation, recentSize));
				}
			});
			popoutPane.setToolTipText(ApplicationMessages.getString("TitleBar.floatPaneToolTip")); //$NON-NLS-1$
		}

		/**
		 * In a frame only the refresh button remains. The bar shrinks to the button's height plus
		 * 2 and turns opaque with the page background, because StatusPane.paint no longer draws
		 * the band.
		 */
		private void paneWillBeFloated() {
			refreshButton.setVisible(true);
			setBackground(HomeStatusPage.DEFAULT_BG_COLOR);
			setOpaque(true);
			height = refreshButton.getMinimumSize().height + 2;
			menuLauncher.setVisible(false);
			popoutPane.setVisible(false);
			titleLabel.setVisible(false);
		}

		/**
		 * Restores the docked look; the refresh button is hidden while the pane is docked.
		 */
		private void paneWillBeDocked() {
			setOpaque(false);
			height = DEFAULT_TITLE_BAR_HEIGHT;
			menuLauncher.setVisible(true);
			popoutPane.setVisible(true);
			titleLabel.setVisible(true);
			refreshButton.setVisible(false);
		}

		/**
		 * Flips the content's visibility. On collapse, the 7-pixel padding goes below the title
		 * bar and the icon changes to restore. The toolbar flips its own state separately, so the
		 * two stay in step only because addContentSection gives them the same visibility.
		 */
		protected void toggleExpandCollapseContentSection() {
			if (contentSection != null) {
				boolean currentStatus = contentSection.isVisible();
				currentStatus = !currentStatus;
				contentSection.setVisible(currentStatus);
				if (currentStatus) {
					StatusPane.this.remove(collapsedPadding);
					menuLauncher.setIcon(IconNames.getIconNames().minimizeContentPaneIcon);
					menuLauncher.setToolTipText(ApplicationMessages.getString("TitleBar.minimizeContentPaneToolTip")); //$NON-NLS-1$
				} else {
					StatusPane.this.add(collapsedPadding);
					menuLauncher.setIcon(IconNames.getIconNames().restoreContentPaneIcon);
					menuLauncher.setToolTipText(ApplicationMessages.getString("TitleBar.restoreContentPaneToolTip")); //$NON-NLS-1$
				}
			}
			if (contentSectionToolbar != null) {
				boolean currentStatus = contentSectionToolbar.isVisible();
				currentStatus = !currentStatus;
				contentSectionToolbar.setVisible(currentStatus);
			}
		}

		private void init(String title, Icon icon) {
			add(Box.createHorizontalStrut(10));
			titleLabel = new JLabel(title);
			Font font = titleLabel.getFont();
			titleLabel.setFont(font.deriveFont(Font.BOLD));
			if (icon != null) {
				titleLabel.setIcon(icon);
			}
			add(titleLabel);
			add(Box.createHorizontalStrut(5));

			augTitle = getAugmentedTitleComponent();
			if (augTitle != null) {
				add(augTitle);
				add(Box.createHorizontalStrut(5));
			}

			// Glue takes the spare width, pushing the refresh, pop-out and collapse controls to
			// the right edge.
			add(Box.createHorizontalGlue());
			add(refreshButton);
			refreshButton.setVisible(false);
			refreshButton.setOpaque(false);
			// Refresh clears hover popups before rebuilding, so no popup points at content that
			// has been replaced.
			refreshButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dismissHoverPopupWindows();
					reLoad();
				}
			});
			add(popoutPane);
			add(Box.createHorizontalStrut(5));
			add(menuLauncher);
			add(Box.createHorizontalStrut(10));
		}

		@Override
		public Dimension getPreferredSize() {
			// Keeps the layout's width but forces the current height, so BoxLayout never stretches
			// the bar vertically.
			Dimension size = super.getPreferredSize();
			return new Dimension((int) size.getWidth(), height);
		}

		@Override
		public Dimension getMinimumSize() {
			Dimension size = super.getMinimumSize();
			return new Dimension((int) size.getWidth(), height);
		}

		@Override
		public Dimension getMaximumSize() {
			Dimension size = super.getMaximumSize();
			return new Dimension((int) size.getWidth(), height);
		}

	}
}
