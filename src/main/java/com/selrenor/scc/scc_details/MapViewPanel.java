/*
 * Abstract Swing panel that shows a graph of storage objects in the P view and gives it a toolbar
 * for choosing a layout, zooming, magnifying, fitting, zooming to an area and rotating. A subclass
 * supplies the graph content in updateGraph, the layouter, the orientation getters and the
 * preference keys, and must call init with the layouts it offers before the panel or its toolbar
 * is used. Data changes arrive through updateData and preference changes through updateMapView,
 * and both defer their work to the event thread. There, layout computes a layout result and
 * animateLayout morphs the view toward it. Node tips and node right-click menus go through
 * handleNodeEvent, which dispatches a NodeHandler by node type, and the layout and orientation
 * choices are kept in PreferenceService under the subclass's keys.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LhnToggleButton;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcMapViewPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.ClusterMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.ManagementGroupMenu;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_display.ServerClusterPopupMenu;
import com.selrenor.scc.scc_display.SiteMenu;
import com.selrenor.scc.scc_display.SnapshotMenu;
import com.selrenor.scc.scc_display.VolumeMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import yguard.A.A.H;
import yguard.A.A.Y;
import yguard.A.G.I;
import yguard.A.G.L_2;
import yguard.A.G.q;
import yguard.A.G.w;
import yguard.A.I.FB;
import yguard.A.I.GA;
import yguard.A.I.GB;
import yguard.A.I.HA;
import yguard.A.I.L;
import yguard.A.I.LB;
import yguard.A.I.P;
import yguard.A.I.TA;
import yguard.A.I.V;
import yguard.A.I._A;
import yguard.A.I.aB;
import yguard.A.I.bB;
import yguard.A.I.dA;
import yguard.A.I.gB;
import yguard.A.I.t;
import yguard.A.I.u;
import yguard.A.I.v;

public abstract class MapViewPanel
    extends JPanel
    implements MapView
{
    private static final long serialVersionUID = 1L;

    protected static final int DEFAULT_NODE_WIDTH = 115;
    protected static final int DEFAULT_NODE_HEIGHT = 40;

    /**
     * Marker drawn in front of a snapshot icon by getSnapshotIcon: PLUS and MINUS put the plus or
     * minus icon before it, and NONE leaves the icon as it is.
     */
    protected static enum SnapshotState
    {
        NONE, PLUS, MINUS
    }

    /**
     * Dispatches on the type of a node: each handleX method receives the domain object behind a
     * node and by default falls back to handleDefault, so a handler overrides only the types it
     * cares about. R is the result type: String for tips and Void for menus.
     */
    protected abstract class NodeHandler<R>
    {
        /**
         * Read through getDataModel by the handlers in getNodeTip and onNodeRightClick, which call
         * methods on it. It starts null, so it has to be set before any handler that uses it runs.
         */
        private systemIdDataModel dataModel;
        public R handleVolume(VolumeStack vs) { return handleDefault(); }
        public R handleCluster(Cluster cluster) { return handleDefault(); }
        public R handleManager(Manager manager) { return handleDefault(); }
        public R handleServerCluster(VolumeList vlist) { return handleDefault(); }
        public R handleSite(Site site) { return handleDefault(); }
        /**
         * Receives the Global along with the auth group because the server tooltip is built from
         * the Global.
         */
        public R handleServer(Client_Auth authGroup, Global global) { return handleDefault(); }
        public R handleStore(Store store) { return handleDefault(); }

        /**
         * Fallback for every node type whose handler is not overridden.
         * By default, we return <code>null</code>.
         */
        public R handleDefault() { return null; }

        public void setDataModel(systemIdDataModel dataModel) { this.dataModel = dataModel; }
        public systemIdDataModel getDataModel() { return dataModel; }
		public R handleManagementGroup(systemIdDataModel dataModel) { return handleDefault(); }
    }

    /**
     * Kind of object this panel maps. It is fixed in the constructor and exposed to subclasses
     * through getContext.
     */
    public enum Context
    {
        ManagementGroup,
        Cluster,
        Volume,
        Server,
        VolumeList
    }

    /**
     * Holds the layouts passed to init. Its selected item is what getSelectedLayout returns and
     * what is saved as a preference when the user changes it.
     */
    private final JComboBox _cboLayouts = new LHN_ComboBox();
    private final JButton _btnZoomIn = new JButton();
    private final JButton _btnZoomOut = new JButton();
    private final JToggleButton _btnMagnifier = new LhnToggleButton();
    private final JButton _btnFitToZoom = new JButton();
    private final JToggleButton _btnSelectToZoom = new LhnToggleButton();
    private final JButton _btnRotate = new JButton();
    private final JPanel emptyLabelPanel = new JPanel( new BorderLayout() );
    private final JLabel emptyLabel = new JLabel();

    /**
     * Created on the first animateLayout call and reused after that.
     */
    private GA layoutMorpher;
    /**
     * Duration the morpher reports when it is first created. It is restored whenever a caller
     * passes Integer.MIN_VALUE as the duration.
     */
    private long defaultLayoutDuration;
    /**
     * Last layout result handed to animateToLayout or setLayout. FitContent replays it without
     * computing a new layout.
     */
    private I currentGraphLayout;
    /**
     * Built by init and null until then.
     */
    private JComponent _cmpToolBar;
    /**
     * Navigation mode that shows the hand cursor while the left button is held and restores the
     * default cursor on release. ZoomArea removes it while area zoom is active and adds it back
     * afterwards.
     */
    private FB _navigationMode = new FB()
    {
        @Override
        public void mousePressedLeft(double x, double y)
        {
            super.mousePressedLeft(x, y);
            getGraph2DView().setViewCursor(SCC.CURSOR_LEFT_HAND);
        }

        @Override
        public void mouseReleasedLeft(double x, double y)
        {
            super.mouseReleasedLeft(x, y);
            getGraph2DView().setViewCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    };
    /**
     * Added to the view only while the magnifier button is selected.
     */
    private L _magnifierViewMode = new L();
    /**
     * isFocusable returns false so the view never takes keyboard focus; init also makes its canvas
     * component non-focusable.
     */
    private P _graph2DView = new P()
    {
        private static final long serialVersionUID = -5216045133752911428L;

        @Override
        public boolean isFocusable()
        {
            return false;
        }
    };

	private Context context;

    /**
     * Only stores the context. Building the view and the toolbar is left to init, which the
     * subclass calls.
     */
    protected MapViewPanel(Context context)
    {
    	this.context = context;
    }

    /**
     * Returns null until init has run.
     */
    public JComponent getToolBar()
    {
        return _cmpToolBar;
    }

    @Override
    public boolean isMagnifySelected()
    {
        return _btnMagnifier.getModel().isSelected();
    }

    @Override
    public boolean isSelectToZoomSelected()
    {
        return _btnSelectToZoom.getModel().isSelected();
    }

    /**
     * This method and the other MapView commands below click the matching toolbar button. They
     * therefore run the same listener as a mouse click, and a click flips a toggle button's
     * selected state just as the mouse would.
     */
    @Override
    public void zoomIn()
    {
        _btnZoomIn.doClick();
    }

    @Override
    public void zoomOut()
    {
        _btnZoomOut.doClick();
    }

    @Override
    public void magnify()
    {
        _btnMagnifier.doClick();
    }

    @Override
    public void fitToZoom()
    {
        _btnFitToZoom.doClick();
    }

    @Override
    public void selectToZoom()
    {
        _btnSelectToZoom.doClick();
    }

    @Override
    public void rotate()
    {
        _btnRotate.doClick();
    }

    @Override
    public void updateMapView()
    {
    	/*
    	 * The preferences are compared twice to avoid needless work: once here and again
    	 * when the invokeLater() call runs.
    	 */
        final byte orientationPreference = mapViewOrientationToLayoutOrientation(loadMapViewOrientationPreference());
        final CmcMapViewPreference.MapViewLayout layoutPreference = loadMapViewLayoutPreference();
        // Example: the BOTTOM preference maps to 2. If the subclass already reports orientation 2
        // and the combo already shows the preferred layout, nothing is queued.
        if ( (getLayoutOrientation() != orientationPreference) || (getSelectedLayout() != layoutPreference) )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    if ( (getLayoutOrientation() != orientationPreference) || (getSelectedLayout() != layoutPreference) )
                    {
                        // When the selection actually changes, setSelectedLayout fires the combo's
                        // item listener, which queues its own preference save and resetLayout to
                        // run after this one.
                        setLayoutOrientation(orientationPreference);
                        setSelectedLayout(layoutPreference);
                        // Lays the graph out again with animation and a duration of 0, not the
                        // default duration.
                        layout(getGraph2DView().getGraph2D(), null, true, 0);
                    }
                }
            });
        }
    }

    /* (non-Javadoc)
	 * @see com.selrenor.scc.scc_details.MapView#updateData(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final void updateData(final String systemId, final String uniqueId, final String selectionId)
    {
        // Both steps run on the event thread in this order, because updateEmptyLabel checks the
        // graph that updateGraph has just rebuilt.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                updateGraph(systemId, uniqueId, selectionId);
                updateEmptyLabel();
            }
        });
    }

    /**
     * Maps a stored orientation to the byte used by the layout code: LEFT gives 1, BOTTOM 2, RIGHT
     * 3, and TOP or any other value 0. RotateAction.getMapViewOrientation is its inverse, and
     * getRotateIcon uses the same numbering.
     */
    private byte mapViewOrientationToLayoutOrientation(CmcMapViewPreference.MapViewOrientation mapViewOrientation)
    {
        switch (mapViewOrientation)
        {
            case LEFT:
                return 1;

            case BOTTOM:
                return 2;

            case RIGHT:
                return 3;

            case TOP:
            default:
                return 0;
        }
    }

    protected Context getContext()
	{
		return this.context;
	}

	/**
	 * Must be called once by the subclass before the panel is shown. First the view modes, actions
	 * and listeners are registered on the view. Then the orientation preference is applied through
	 * setLayoutOrientation, which a subclass may override, and the view is added last. The
	 * iteration order of layouts becomes the order of the combo's items.
	 */
	protected void init(EnumSet<CmcMapViewPreference.MapViewLayout> layouts)
    {
        final P graph2DView = getGraph2DView();
        final HA graph = graph2DView.getGraph2D();
        graph.A(new V() {
			@Override
			public void onGraph2DSelectionEvent(_A arg0) {
				graph.ĉ();
			}});
        graph2DView.setAntialiasedPainting(true);

        registerViewModes();
        registerViewActions();
        registerViewListeners();

        t graphManager = graph.ď();
        GB nodeDefaults = graphManager.O();
        graphManager.B(nodeDefaults);
        nodeDefaults.G((byte) 0); // line style
        nodeDefaults.F((byte)118); // fill paint
        nodeDefaults.A(new Insets(2,2,2,2));
        nodeDefaults.F(0.0); // line thickness

        setLayoutOrientation(mapViewOrientationToLayoutOrientation(loadMapViewOrientationPreference()));

        setLayout(new BorderLayout());

        // The toolbar is only built here and not added to this panel; callers fetch it through
        // getToolBar and place it themselves.
        _cmpToolBar = createToolBar(layouts);

        // Label shown in place of the graph when the graph is empty
        emptyLabelPanel.add(emptyLabel, BorderLayout.CENTER);
        emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // The graph view starts in the center slot. updateEmptyLabel later swaps it with
        // emptyLabelPanel as the graph becomes empty or filled.
        add(graph2DView, BorderLayout.CENTER);

        graph2DView.getCanvasComponent().setFocusable( false );
    }

    /**
     * Wires each toolbar button to its action, fills the layout combo and places the controls from
     * left to right. init takes whatever this returns as the toolbar, so a subclass can override
     * it to build a different one.
     */
    protected JComponent createToolBar(EnumSet<CmcMapViewPreference.MapViewLayout> layouts)
    {
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.setRollover(true);
        tb.setOpaque(false);
        _btnZoomIn.setToolTipText(ApplicationMessages.getString("MapViewPanel.zoomInToolTip"));
        _btnZoomIn.setIcon(IconNames.getIconNames().imgZoomIn);
        _btnZoomIn.setPressedIcon(IconNames.getIconNames().imgZoomInRollover);
        // The zoom factors 1.25 and 0.8 are reciprocals, so one zoom in followed by one zoom out
        // returns to the starting zoom: 1.25 × 0.8 = 1.0.
        _btnZoomIn.addActionListener(new Zoom(1.25d));
        _btnZoomOut.setToolTipText(ApplicationMessages.getString("MapViewPanel.zoomOutToolTip"));
        _btnZoomOut.setIcon(IconNames.getIconNames().imgZoomOut);
        _btnZoomOut.setPressedIcon(IconNames.getIconNames().imgZoomOutRollover);
        _btnZoomOut.addActionListener(new Zoom(0.8d));
        _btnMagnifier.setToolTipText(ApplicationMessages.getString("MapViewPanel.magnifyToolTip"));
        _btnMagnifier.setIcon(IconNames.getIconNames().imgMagnifier);
        _btnMagnifier.setPressedIcon(IconNames.getIconNames().imgMagnifierRollover);
        _btnMagnifier.addActionListener(new MagnifyAction());
        _btnFitToZoom.setToolTipText(ApplicationMessages.getString("MapViewPanel.zoomToFitToolTip"));
        _btnFitToZoom.setIcon(IconNames.getIconNames().imgZoomToFit);
        _btnFitToZoom.setPressedIcon(IconNames.getIconNames().imgZoomToFitRollover);
        _btnFitToZoom.addActionListener(new FitContent());
        _btnSelectToZoom.setToolTipText(ApplicationMessages.getString("MapViewPanel.selectToZoomToolTip"));
        _btnSelectToZoom.setIcon(IconNames.getIconNames().imgSelectToZoom);
        _btnSelectToZoom.setPressedIcon(IconNames.getIconNames().imgSelectToZoomRollover);
        _btnSelectToZoom.addActionListener(new ZoomArea());
        _btnRotate.setToolTipText(ApplicationMessages.getString("MapViewPanel.rotateToolTip"));
        // The rotate icons depend on getLayoutOrientation and getShowOrientationInRotateIcon, so
        // the subclass must be able to answer both by the time init runs.
        _btnRotate.setIcon(getRotateIcon());
        _btnRotate.setPressedIcon(getRotatePressedIcon());
        _btnRotate.addActionListener(new RotateAction());

        // Items are added before the listener is attached. The combo's automatic selection of the
        // first added item therefore neither saves a preference nor triggers a layout.
        for (CmcMapViewPreference.MapViewLayout layout : layouts)
        {
            _cboLayouts.addItem(layout);
        }
        _cboLayouts.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED events act; the DESELECTED event that accompanies each change is
                // ignored, so each change is handled once.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    // The work is deferred until the combo has finished its own event handling.
                    // Then the new choice is saved, the rotate icons are refreshed and the graph
                    // is laid out again with the default animation.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CmcMapViewPreference.MapViewLayout layout = (CmcMapViewPreference.MapViewLayout) _cboLayouts.getSelectedItem();
                            saveMapViewLayoutPreference(layout);
                            _btnRotate.setIcon(getRotateIcon());
                            _btnRotate.setPressedIcon(getRotatePressedIcon());
                            MapViewPanel.this.resetLayout();
                        }
                    });
                }
            }
        });

        tb.add(new JLabel(ApplicationMessages.getString("MapViewPanel.layout")));
        tb.add(_cboLayouts);
        tb.addSeparator(new Dimension(12, 16));
        tb.add(_btnZoomIn);
        tb.add(_btnZoomOut);
        tb.add(_btnMagnifier);
        tb.add(_btnFitToZoom);
        tb.add(_btnSelectToZoom);
        tb.add(_btnRotate);
        // This Filler takes up the remaining width of the toolbar after the buttons.
        tb.add(new Box.Filler(new Dimension(0, 0),
                              new Dimension(Integer.MAX_VALUE, 0),
                              new Dimension(Integer.MAX_VALUE, 0)));

        return tb;
    }

    /**
     * Runs the subclass layouter, wrapped in yguard.A.G.T, on graph and then animates the view to
     * the result. changedNode may be null. animated and duration pass straight to animateLayout,
     * where Integer.MIN_VALUE means the morpher's default duration.
     */
    protected void layout(HA graph, Y changedNode, boolean animated, int duration)
    {
    	yguard.A.G.T layouter = new yguard.A.G.T(getLayouter());
        I graphLayout = layouter.è(graph);
        animateToLayout(graphLayout, changedNode, animated, duration);
    }

    protected final void animateToLayout(I graphLayout, Y changedNode, boolean animated, int duration)
    {
        // Save for subsequent calls (can happen directly or through yFiles callback)
        currentGraphLayout = graphLayout;
        animateLayout(changedNode, animated, duration);
    }

    /**
     * Stores graphLayout as the current layout and applies it to the view through v rather than
     * through the morpher, so no animation is set up here. Later FitContent calls replay this
     * result.
     */
    protected final void setLayout(I graphLayout)
    {
    	currentGraphLayout = graphLayout;
    	new v((byte) 1).B().A(getGraph2DView(), graphLayout);
    }

    /**
     * Returns the combo's selection, which is null if init was given an empty set.
     */
    protected CmcMapViewPreference.MapViewLayout getSelectedLayout()
    {
        return (CmcMapViewPreference.MapViewLayout) _cboLayouts.getSelectedItem();
    }

    private void setSelectedLayout(CmcMapViewPreference.MapViewLayout layout)
    {
        _cboLayouts.setSelectedItem(layout);
    }

    /**
     * The base version only refreshes the rotate icons, which read the orientation through
     * getLayoutOrientation; storing the orientation is left to subclass overrides.
     */
    protected void setLayoutOrientation(byte orientation)
    {
        _btnRotate.setIcon(getRotateIcon());
        _btnRotate.setPressedIcon(getRotatePressedIcon());
    }

    /**
     * Four modes are added in this order: navigation, a TA mode, the tooltip-showing edit mode and
     * the right-click mode. ZoomArea and MagnifyAction later remove and add modes on this same
     * view.
     */
    protected void registerViewModes()
    {
        getGraph2DView().addViewMode(_navigationMode);
        getGraph2DView().addViewMode(new TA());
        getGraph2DView().addViewMode(createEditMode());
        getGraph2DView().addViewMode(createRightClickMode());
    }

    protected P getGraph2DView()
    {
        return _graph2DView;
    }

    /**
     * Shortens text to fit within max pixels by keeping characters from both ends with the
     * ellipsis string between them. The loop grows a prefix and a suffix by one character each
     * until prefix, ellipsis and suffix together are wider than max. It then returns a space,
     * text.substring(0, i-1) trimmed, the ellipsis, text.substring(length - i) trimmed, and a
     * space. If that happens at i = 0, only the ellipsis is returned; if it never happens within
     * length/2 steps, the text comes back unchanged.
     */
    protected static String fixText(String text, FontMetrics fm, Graphics g,
                                          int max)
    {
        String ellipsis = ApplicationMessages.getString("MapViewPanel.middleEllipsis");
        int nelliplen = getNumberOfPixels(ellipsis, fm, g);
        // Text that already fits is returned as is, before any trimming work.
        if (getNumberOfPixels(text, fm, g) <= max) return text;

        StringBuffer prefix = new StringBuffer();
        StringBuffer suffix = new StringBuffer();
        char ch;
        int mid = text.length()/2;
        for (int i = 0; i < mid; i++) {
            ch = text.charAt(i);
            prefix.append(ch);
            // The suffix is built in reverse order but is only measured; the tail that is returned
            // is cut from text itself.
            ch = text.charAt(text.length()-1-i);
            suffix.append(ch);
            if ((getNumberOfPixels(prefix.toString(), fm, g) +
                 nelliplen +
                 getNumberOfPixels(suffix.toString(), fm, g)) > max)
            {
                // Example: for "abcdefgh" (mid 4), if the width first exceeds max at i = 2 with
                // prefix "abc" and suffix "hgf", the result is " a", then the ellipsis, then "gh
                // ".
                if (i>0)
                {
                    return " " +
                        (text.substring(0,i-1)).trim() +
                        ellipsis +
                        (text.substring(text.length()-(1+i)+1)).trim() +
                        " ";
                }
                else
                    return ellipsis;
            }
        }
        return text;
    }

    /**
     * Picks the icon from the entry's place in its stack. An id that does not resolve to a
     * VolumeStack gives null, the top of the stack gets the volume icon, and any other entry gets
     * a snapshot icon with no plus or minus marker.
     */
    protected Icon getVolumeOrSnapshotIcon(Global g, Id volId)
    {
        Volume volume = g.getVolume(volId);
        if (!(volume instanceof VolumeStack)) return null;

        if (volume.volumeIsTop(g)) return getVolumeIcon(g, volId);
        return getSnapshotIcon(g, volId, SnapshotState.NONE);
    }

    /**
     * Combines two sources and returns the more severe of them. One is the alarm status, looked up
     * as a volume alarm item for the top of a stack and as a snapshot alarm item otherwise; the
     * other is the status of the object's own status string.
     */
    protected ItemStatus  getItemStatus(Global g, VolumeStack vs)
    {
    	ItemStatus volAlarmStatus, statusString;

        if (vs.volumeIsTop(g)) {
        	AlarmDataModel.VolumeAlarmItem volumeAlarmItem = new AlarmDataModel.VolumeAlarmItem(vs.getId(), g.getSystemId());
        	volAlarmStatus = ItemStatus.getItemStatus(volumeAlarmItem, g.getSystemId());
        } else {
        	AlarmDataModel.SnapshotAlarmItem snapshotAlarmItem = new AlarmDataModel.SnapshotAlarmItem(vs.getId(), g.getSystemId());
        	volAlarmStatus = ItemStatus.getItemStatus(snapshotAlarmItem, g.getSystemId());
        }

        statusString = vs.getStatusString().getStatus();

    	return ItemStatus.getHighestSeverity(volAlarmStatus, statusString);

    }

    /**
     * Returns null for an id that is not a VolumeStack or is not the top of its stack, leaving
     * lower entries to getSnapshotIcon.
     */
    protected Icon getVolumeIcon(Global g, Id volId)
    {
        Volume volume = g.getVolume(volId);
        if (!(volume instanceof VolumeStack)) return null;

        if (!volume.volumeIsTop(g)) return null;

        VolumeStack vs = (VolumeStack) volume;
        ItemStatus itemStatus = getItemStatus(g,vs);
        Icon icon = vs.getIcon(g, VolumeStack.IconContext.MapView, itemStatus);
        return icon;
    }

    /**
     * Counterpart of getVolumeIcon for entries below the top of a stack: a top entry or an id that
     * is not a VolumeStack gives null.
     */
    protected Icon getSnapshotIcon(Global g, Id volId, SnapshotState ss)
    {
        Volume volume = g.getVolume(volId);
        if (!(volume instanceof VolumeStack)) return null;
        if (volume.volumeIsTop(g)) return null;

        VolumeStack vs = (VolumeStack) volume;
        ItemStatus itemStatus = getItemStatus(g,vs);
        Icon icon = vs.getIcon(g, VolumeStack.IconContext.MapView, itemStatus);

        // PLUS or MINUS puts the plus or minus icon before the snapshot icon along the X axis in a
        // CompoundIcon; NONE returns the snapshot icon alone.
        if (ss == SnapshotState.PLUS)
        {
            icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0, 0.5f, new Icon[] {IconNames.getIconNames().plus, icon});
        }
        else if (ss == SnapshotState.MINUS)
        {
            icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0, 0.5f, new Icon[] {IconNames.getIconNames().minus, icon});
        }

        return icon;
    }

    /**
     * Reverse lookup by a linear scan of the entries. It returns the key of the first entry, in
     * the map's iteration order, whose value equals value, or null when none does. Values are
     * compared with v.equals(value), so every value stored in the map must be non-null. With
     * duplicate values, the key returned depends on the iteration order.
     */
    protected <T,U> T getMapKeyFromValue(Map<T,U> map, U value)
    {
        Iterator<Map.Entry<T,U>> iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<T,U> e = iterator.next();
            U v = e.getValue();
            if (v.equals(value)) return e.getKey();
        }
        return null;
    }

    protected void resetLayout()
    {
        // Integer.MIN_VALUE tells animateLayout to use the morpher's default duration for this
        // animated layout.
        layout(getGraph2DView().getGraph2D(), null, true, Integer.MIN_VALUE);
    }

    /**
     * For each layout given, sets µ(0) on the object that its ą() returns. With no arguments
     * nothing happens.
     */
    protected void initializeLayouts(q... layouts)
    {
        for (q li : layouts)
        {
        	L_2 li_2 = li.ą();
        	li_2.µ(0);
        }
    }

    /**
     * Builds the tooltip text for node y by dispatching on its type. handleDefault is overridden
     * to return an empty string, so node types without a handler get "" instead of null.
     */
    protected String getNodeTip(Y y)
    {
        return handleNodeEvent(new NodeHandler<String>()
        {
            @Override
            public String handleServerCluster(VolumeList vlist)
            {
                return vlist.getToolTipText(getDataModel());
            }

            @Override
            public String handleServer(Client_Auth authGroup, Global global)
            {
                return authGroup.getToolTipText(global);
            }

            @Override
            public String handleStore(Store store)
            {
                // Looks the device up by the store's serial number string; when no device is found
                // the tip is null.
                CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(store.getNsmSN().toString());
                return (nsm == null) ? null : nsm.getToolTipText();
            }

            @Override
            public String handleSite(Site site)
            {
                return site.getSiteName();
            }

            @Override
            public String handleManager(Manager manager)
            {
                // The host name is looked up for the current system id, so the data model must be
                // set.
                return manager.getHostName(getDataModel().getSystemID()).toString();
            }

            @Override
            public String handleCluster(Cluster cluster)
            {
                return cluster.getToolTipText(getDataModel());
            }

            @Override
            public String handleVolume(VolumeStack vs)
            {
                return vs.getToolTipText(getDataModel());
            }

            @Override
            public String handleManagementGroup(systemIdDataModel managementGroup)
            {
                return managementGroup.getToolTipText();
            }

            @Override
            public String handleDefault()
            {
                return "";
            }
        }, y);
    }

    /**
     * Opens the context menu that matches the clicked node's type. Each handler first builds a
     * unique_Id_Base from the object's id string and the current system id. The third argument is
     * "" for most types, the serial number for stores and managers, and null for volumes.
     */
    protected void  onNodeRightClick(final MouseEvent event, Y y)
    {
        handleNodeEvent(new NodeHandler<Void>()
        {
            @Override
            public Void handleServerCluster(VolumeList vlist)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(vlist.getId().getIdAsString(), getDataModel().getSystemID(), "");
                ServerClusterPopupMenu scpm = new ServerClusterPopupMenu("", null);
                scpm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }

            @Override
            public Void handleServer(Client_Auth authGroup, Global global)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(authGroup.getId().getIdAsString(), getDataModel().getSystemID(), "");
                AuthGroupPopupMenu agpm = new AuthGroupPopupMenu("", null);
                agpm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }

            @Override
            public Void handleStore(Store store)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(store.getId().getIdAsString(), getDataModel().getSystemID(), store.getNsmSN().toString());
                NsmMenu nm = new NsmMenu();
                nm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }

            @Override
            public Void handleSite(Site site)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(site.getId().getIdAsString(), getDataModel().getSystemID(), "");
                SiteMenu sm = new SiteMenu("Used in table", null, false, getDataModel().getSystemID());
                sm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }

            @Override
            public Void handleManager(Manager manager)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(manager.getId().getIdAsString(), getDataModel().getSystemID(), manager.getSerialId().toString());
                NsmMenu nm = new NsmMenu(getDataModel().getSystemID());
                nm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }

            @Override
            public Void handleCluster(Cluster cluster)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(cluster.getId().getIdAsString(), getDataModel().getSystemID(), "");
                ClusterMenu cm = new ClusterMenu();
                cm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }

            @Override
            public Void handleVolume(VolumeStack vs)
            {
                unique_Id_Base qualifiedId = new unique_Id_Base(vs.getId().getIdAsString(), getDataModel().getSystemID(), null);
                // A volume at the top of its stack gets the volume menu; lower entries get the
                // snapshot menu, marked as opened from the map view.
                if (vs.volumeIsTop(getDataModel().getGlobal()))
                {
                    VolumeMenu vm = new VolumeMenu();
                    vm.displayThis(event, MapViewPanel.this, qualifiedId);
                }
                else
                {
                    SnapshotMenu sm = new SnapshotMenu(SnapshotMenu.State.RIGHT_CLICK);
                    sm.setInvokedFromMapView(true);
                    sm.displayThis(event, MapViewPanel.this, qualifiedId);
                }
                return null;
            }

            @Override
            public Void handleManagementGroup(systemIdDataModel mgmtGroup)
            {
                // A management group is identified by its system id alone, so the same value fills
                // both the id and the system id.
                unique_Id_Base qualifiedId = new unique_Id_Base(mgmtGroup.getSystemID(), mgmtGroup.getSystemID(), "");
                ManagementGroupMenu cm = new ManagementGroupMenu();
                cm.displayThis(event, MapViewPanel.this, qualifiedId);
                return null;
            }
        }, y);
    }

    /**
     * Reads and writes go through PreferenceService under the key each subclass supplies, so each
     * map view keeps its own layout and orientation.
     */
    protected CmcMapViewPreference.MapViewLayout loadMapViewLayoutPreference()
    {
        return PreferenceService.get().getPreferenceValueAsEnum( getLayoutPreferenceKey(), CmcMapViewPreference.MapViewLayout.class );
    }

    protected void saveMapViewLayoutPreference(CmcMapViewPreference.MapViewLayout layout)
    {
        PreferenceService.get().applyPreference( getLayoutPreferenceKey(), layout );
    }

    protected CmcMapViewPreference.MapViewOrientation loadMapViewOrientationPreference()
    {
        return PreferenceService.get().getPreferenceValueAsEnum( getOrientationPreferenceKey(), CmcMapViewPreference.MapViewOrientation.class );
    }

    protected void saveMapViewOrientationPreference(CmcMapViewPreference.MapViewOrientation orientation)
    {
        PreferenceService.get().applyPreference( getOrientationPreferenceKey(), orientation );
    }

    /**
     * Subclass hooks: the two preference keys and the current orientation byte, 0 to 3 as used by
     * getRotateIcon and RotateAction. They also supply the layouter run by layout, whether the
     * rotate icon shows the direction, and the edge tooltip text.
     */
    protected abstract String getLayoutPreferenceKey();
    protected abstract String getOrientationPreferenceKey();
    protected abstract byte getLayoutOrientation();
    protected abstract w getLayouter();
    protected abstract boolean getShowOrientationInRotateIcon();
    protected abstract String getEdgeTip(H e);

    /**
     * Rebuilds the graph for the given ids. updateData calls it on the event thread right before
     * updateEmptyLabel.
     */
    protected abstract void updateGraph(String systemId, String id, String ownerId);

    // Text shown in place of the graph when the graph is empty
    protected String getEmptyGraphText()
    {
        return "";
    }

    // Called by the right-click mode when an edge is right clicked; subclasses
    // may override to respond with behavior specific to the context menu:
    protected void onEdgeRightClick(final MouseEvent event, H y)
    {
    	// nothing to do here
    }

    /**
     * The base version ignores y and returns handler.handleDefault(), so getNodeTip gives "" and
     * onNodeRightClick opens no menu. A subclass must override this to reach the type-specific
     * handlers.
     */
    protected <R> R handleNodeEvent(NodeHandler<R> handler, Y y)
    {
        return handler.handleDefault();
    }

    // When the graph is empty, show a label in its place
    private void updateEmptyLabel()
    {
        boolean empty = false;
        // The label text is refreshed only when Û() on the graph returns true; the flag then
        // decides which component fills the center slot.
        if (getGraph2DView().getGraph2D().Û())
        {
            emptyLabel.setText(getEmptyGraphText());
            empty = true;
        }
        if (empty)
        {
            // Removing a child that is not present has no effect, so repeated calls in the same
            // state keep exactly one of the view and the label panel in the center.
            remove(getGraph2DView());
            add(emptyLabelPanel, BorderLayout.CENTER);
        }
        else
        {
            remove(emptyLabelPanel);
            add(getGraph2DView(), BorderLayout.CENTER);
        }
        updateUI();
    }

    /**
     * Sets up the shared morpher and runs it from the view to currentGraphLayout. An
     * Integer.MIN_VALUE duration restores the default captured when the morpher was first created.
     * Any other value, 0 included, is used as given and stays set until the next call. changedNode
     * is passed on unchanged and may be null.
     */
    private void animateLayout(Y changedNode, boolean animated, int duration)
    {
        if (layoutMorpher == null)
        {
            // Set up our layout animation
            layoutMorpher = new GA();
            defaultLayoutDuration = layoutMorpher.B();
        }
        // Both branches pass true: to E when animated, and to D when not.
        if (animated)
        {
            layoutMorpher.E(animated);
        }
        else
        {
            layoutMorpher.D(!animated);
        }
        if (duration != Integer.MIN_VALUE)
        {
            layoutMorpher.B(duration);
        }
        else
        {
            layoutMorpher.B(defaultLayoutDuration);
        }
        layoutMorpher.B(changedNode);

        layoutMorpher.A(getGraph2DView(), currentGraphLayout);
        // After an animated run, the view is fitted to its content.
        if (animated)
        {
            getGraph2DView().fitContent();
        }
    }

    /**
     * Measures label with the font metrics and graphics context and truncates the width to whole
     * pixels; for example, 41.7 becomes 41.
     */
    private static int getNumberOfPixels (String label,
                                          FontMetrics fm,
                                          Graphics g)
    {
        char mindot[] = new char[label.length()];
        label.getChars(0, label.length(), mindot, 0);
        Rectangle2D r2d = fm.getStringBounds(mindot, 0, label.length(), g);
        return (int) r2d.getWidth();
    }

    /**
     * Returns the plain rotate icon unless the subclass asks for the orientation to be shown. In
     * that case orientation 1 gives west, 2 south, 3 east and any other value north, the same
     * numbering as mapViewOrientationToLayoutOrientation.
     */
    private Icon getRotateIcon()
    {
        Icon rotateIcon;
        if (!getShowOrientationInRotateIcon())
        {
            rotateIcon = IconNames.getIconNames().imgRotate;
        }
        else
        {
            byte orientation = getLayoutOrientation();
            if (orientation == 1)
            {
                rotateIcon = IconNames.getIconNames().imgRotateWest;
            }
            else if (orientation == 2)
            {
                rotateIcon = IconNames.getIconNames().imgRotateSouth;
            }
            else if (orientation == 3)
            {
                rotateIcon = IconNames.getIconNames().imgRotateEast;
            }
            else // default: north
            {
                rotateIcon = IconNames.getIconNames().imgRotateNorth;
            }
        }
        return rotateIcon;
    }

    /**
     * Makes the same choice as getRotateIcon, using the rollover variants for the pressed state.
     */
    private Icon getRotatePressedIcon()
    {
        Icon rotateIcon;
        if (!getShowOrientationInRotateIcon())
        {
            rotateIcon = IconNames.getIconNames().imgRotateRollover;
        }
        else
        {
            byte orientation = getLayoutOrientation();
            if (orientation == 1)
            {
                rotateIcon = IconNames.getIconNames().imgRotateWestRollover;
            }
            else if (orientation == 2)
            {
                rotateIcon = IconNames.getIconNames().imgRotateSouthRollover;
            }
            else if (orientation == 3)
            {
                rotateIcon = IconNames.getIconNames().imgRotateEastRollover;
            }
            else // default: north
            {
                rotateIcon = IconNames.getIconNames().imgRotateNorthRollover;
            }
        }
        return rotateIcon;
    }

    /**
     * Builds the default action map and a matching input map from aB, removes aB.S from the action
     * map and installs both on the canvas. The input map is derived before the removal, so a
     * keystroke bound to aB.S finds no action.
     */
    private void registerViewActions()
    {
        P gv = getGraph2DView();
        aB actionRegister = new aB(gv);
        ActionMap actionMap = actionRegister.E();
        InputMap inputMap = actionRegister.A(actionMap);
        // drop the aB.S action from the default actions
        actionMap.remove(aB.S);
        gv.getCanvasComponent().setActionMap(actionMap);
        gv.getCanvasComponent().setInputMap(JComponent.WHEN_FOCUSED, inputMap);
    }

    private void registerViewListeners()
    {
    	bB iul = new bB();
        getGraph2DView().getCanvasComponent().addMouseWheelListener(iul);
    }

    /**
     * Edit mode set up for viewing only: tips are on and every editing and moving permission is
     * off. Its tip callbacks forward to this panel's getNodeTip and getEdgeTip, so subclasses
     * control the tooltip text.
     */
    private dA createEditMode()
    {
    	class CustomEditMode extends dA
    	{
        	public CustomEditMode() {
        		super();
                this.showNodeTips(true);
                this.showEdgeTips(true);
                this.allowBendCreation(false);
                this.allowEdgeCreation(false);
                this.allowMouseInput(false);
                this.allowMoveLabels(false);
                this.allowMovePorts(false);
                this.allowMoveSelection(false);
                this.allowMoving(false);
                this.allowNodeCreation(false);
                this.allowNodeEditing(false);
                this.allowResizeNodes(false);
			}
        	
        	@Override
        	protected String getEdgeTip(H e)
        	{
        		return MapViewPanel.this.getEdgeTip(e);
        	}
        	
        	@Override
        	protected String getNodeTip(Y y) 
        	{
        		return MapViewPanel.this.getNodeTip(y);
        	}
        }

        return new CustomEditMode();
    }

    /**
     * Mode that reacts to clicks with any button other than the first. A hit node takes priority,
     * and the edge is looked up only when no node is hit. A click on empty space does nothing.
     */
    private LB  createRightClickMode()
    {
    	class RightClickMode extends LB
    	{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() != MouseEvent.BUTTON1)
				{
					gB hits = getHitInfo(e);
					Y node = hits.C();
					if (node != null)
					{
						onNodeRightClick(e, node);
					}
					else
					{
	                    H edge = hits.D();
	                    if (edge != null)
	                    {
	                    	onEdgeRightClick(e, edge);
	                    }
					}
				}
			}
        }

        return new RightClickMode();
    }

    /**
     * Toggle handler for the magnifier button. While it is selected, _magnifierViewMode is added
     * to the view and the button shows the rollover icon; when it is cleared, the mode is removed
     * and the normal icon restored.
     */
    private class MagnifyAction extends AbstractAction
    {
        private static final long serialVersionUID = -5326045933752911428L;

        public MagnifyAction()
        {
            super(ApplicationMessages.getString("MagnifyAction.magnify"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
        	P gv = getGraph2DView();
            boolean magnify = _btnMagnifier.getModel().isSelected();
            if (magnify)
            {
                gv.addViewMode(_magnifierViewMode);
                _btnMagnifier.setIcon(IconNames.getIconNames().imgMagnifierRollover);
            }
            else
            {
                gv.removeViewMode(_magnifierViewMode);
                _btnMagnifier.setIcon(IconNames.getIconNames().imgMagnifier);
            }
        }
    }

    private class RotateAction extends AbstractAction
    {
        private static final long serialVersionUID = -5226045933752911428L;

        public RotateAction()
        {
            super(ApplicationMessages.getString("RotateAction.rotate"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            rotate();
        }

        /**
         * Steps the orientation one quarter turn, 1 → 2 → 3 → 0 → 1, treating any value outside 1
         * to 3 like 0, then lays out again and saves the new value. The saved value is read back
         * through getLayoutOrientation, so it is whatever the subclass stored.
         */
        private void rotate()
        {
            byte currentOrientation = getLayoutOrientation();
            if (currentOrientation == 1)
            {
                setLayoutOrientation((byte) 2);
            }
            else if (currentOrientation == 2)
            {
                setLayoutOrientation((byte) 3);
            }
            else if (currentOrientation == 3)
            {
                setLayoutOrientation((byte) 0);
            }
            else
            {
                setLayoutOrientation((byte) 1);
            }
            resetLayout();

            // save orientation preference
            saveMapViewOrientationPreference( getMapViewOrientation( getLayoutOrientation() ) );
        }

        /**
         * Inverse of mapViewOrientationToLayoutOrientation: 1 gives LEFT, 2 BOTTOM, 3 RIGHT and
         * anything else TOP.
         */
        private CmcMapViewPreference.MapViewOrientation getMapViewOrientation(byte orientation)
        {
            CmcMapViewPreference.MapViewOrientation mapViewOrientation = CmcMapViewPreference.MapViewOrientation.TOP;

            if (orientation == 1)
            {
                mapViewOrientation = CmcMapViewPreference.MapViewOrientation.LEFT;
            }
            else if (orientation == 2)
            {
                mapViewOrientation = CmcMapViewPreference.MapViewOrientation.BOTTOM;
            }
            else if (orientation == 3)
            {
                mapViewOrientation = CmcMapViewPreference.MapViewOrientation.RIGHT;
            }

            return mapViewOrientation;
        }
    }

    /**
     * Replays currentGraphLayout with animation and the default duration, which ends in
     * fitContent; no new layout is computed.
     */
    private class FitContent extends AbstractAction
    {
        private static final long serialVersionUID = -5226945933752911428L;

        public FitContent()
        {
            super(ApplicationMessages.getString("FitContent.fitContent"));
            this.putValue(Action.SHORT_DESCRIPTION, ApplicationMessages.getString("FitContent.fitContent"));
            Icon img = IconNames.getIconNames().imgZoomToFit;
            if (img != null)
            {
                this.putValue(Action.SMALL_ICON, img);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            animateLayout(null, true, Integer.MIN_VALUE);
        }
    }

    /**
     * Toggle handler for select-to-zoom. Selecting it installs area zoom as the child of each edit
     * mode, and deselecting it clears those children and restores navigation.
     */
    private class ZoomArea extends AbstractAction
    {
        private static final long serialVersionUID = -5286945943752911428L;

        public ZoomArea()
        {
            super(ApplicationMessages.getString("ZoomArea.zoomArea"));
            this.putValue(Action.SHORT_DESCRIPTION, ApplicationMessages.getString("ZoomArea.zoomArea"));
            Icon img = IconNames.getIconNames().imgSelectToZoom;
            if (img != null)
            {
                this.putValue(Action.SMALL_ICON, img);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (_btnSelectToZoom.getModel().isSelected())
            {
                handleSelected();
            }
            else
            {
                handleNotSelected();
            }
        }

        private void handleSelected()
        {
            final P gv = getGraph2DView();
            // Navigation mode is removed while the zoom box is being drawn and added back when the
            // box is finished.
            gv.removeViewMode(_navigationMode);
            Iterator<LB> iter = gv.getViewModes();
            while (iter.hasNext())
            {
                LB vm = iter.next();
                if (vm instanceof dA)
                {
                    dA eem = (dA) vm;
                    // When the user finishes a zoom box, either overload adds navigation back and
                    // clicks the toggle. That click clears the toggle and runs handleNotSelected,
                    // which detaches this child. gv is final so that the anonymous class can use
                    // it.
                    u znsm = new u()
                    {
                        @Override
                        protected void selectionBoxAction(Rectangle2D.Double rect,
                                                          boolean select)
                        {
                            super.selectionBoxAction(rect, select);
                            gv.addViewMode(_navigationMode);
                            _btnSelectToZoom.doClick();
                        }

						@Override
						protected void selectionBoxAction(Rectangle r, boolean arg1) {
	                        super.selectionBoxAction(r, arg1);
	                        gv.addViewMode(_navigationMode);
	                        _btnSelectToZoom.doClick();
						}
                    };
                    znsm.setAnimatedZoomEnabled(true);
                    eem.setChild(znsm, null, null);
                }
            }
        }

        private void handleNotSelected()
        {
            P gv = getGraph2DView();
            // Navigation mode is removed before it is added back, so it is never registered twice,
            // whether or not handleSelected's callback already re-added it.
            gv.removeViewMode(_navigationMode);
            Iterator<LB> iter = gv.getViewModes();
            while (iter.hasNext())
            {
                LB vm = iter.next();
                if (vm instanceof dA)
                {
                    dA eem = (dA) vm;
                    eem.setChild(null, null, null);
                }
            }
            gv.addViewMode(_navigationMode);
        }
    }

    /**
     * Multiplies the view's zoom by a fixed factor. The label, tooltip and icon are chosen by
     * whether the factor is above 1.
     */
    private class Zoom extends AbstractAction
    {
        private static final long serialVersionUID = -5286945933752911428L;
        private final double _dFactor;

        public Zoom(final double dFactor)
        {
            super(dFactor > 1.0 ? ApplicationMessages.getString("Zoom.zoomIn") : ApplicationMessages.getFormattedString("Zoom.zoomOut", new Object[0]));
            this.putValue(Action.SHORT_DESCRIPTION, dFactor > 1.0 ? ApplicationMessages.getString("Zoom.zoomIn") : ApplicationMessages.getFormattedString("Zoom.zoomOut", new Object[0]));
            Icon img = dFactor > 1.0 ? IconNames.getIconNames().imgZoomIn : IconNames.getIconNames().imgZoomOut;
            if (img != null)
            {
                this.putValue(Action.SMALL_ICON, img);
            }
            this._dFactor = dFactor;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            P gv = getGraph2DView();
            // Example: zoom 1.0 with factor 1.25 becomes 1.25, and a second zoom in gives 1.5625.
            gv.setZoom(gv.getZoom() * _dFactor);

            // Force graph view to fill world
            Rectangle r = gv.getGraph2D().ç();
            // The world rectangle is the one from ç() widened by 20 on every side: (10, 10, 100,
            // 50) becomes (-10, -10, 140, 90).
            gv.setWorldRect(r.x-20,r.y-20,r.width+40,r.height+40);
            gv.updateView();
        }
    }
}
