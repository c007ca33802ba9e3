package com.selrenor.scc.treetable;

import com.jidesoft.grid.JideTable;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.DiskUsageDetailsNode;
import com.selrenor.scc.scc_details.SitesTreeTableModuleNode;
import com.selrenor.scc.scc_details.SitesTreeTableServerNode;
import com.selrenor.scc.scc_details.SitesTreeTableSiteNode;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.volumeSnapshot_Panel;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.DeferredKeystrokePopupAdapter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTreeTable component, using a JTree as a renderer (and editor) for the cells in a particular column in the
 * JTable.
 */
@SuppressWarnings({ "static-access" })
public class JTreeTable extends JideTable {
    private static final long serialVersionUID = -795675537062002625L;

    /**
     * A subclass of JTree.
     */
    protected TreeTableCellRenderer tree;
    private final Cursor origCursor;
    private boolean _bIsHovering = false;
    private int _iRowIndex = -1;
    private int _iColumnIndex = -1;
    private static final int iXLabelOffset = 20;
    private static final int iIconWidth = 17;
    private static final int iIconGap = 7;
    // Used only to measure node labels for the double-click hit test in insideExpandNodeLabel.
    private FontMetrics _fontMetrics = getFontMetrics(LhnLookAndFeel.getPlain_11());

    private DeferredKeystrokePopupAdapter popupAdapter = new DeferredKeystrokePopupAdapter(this);

    public JTreeTable(TreeTableModel treeTableModel) {
        this(treeTableModel, (LHN_Table_DoubleClickInterface) null);
    }

    /*
     * Create the tree. It will be used as a renderer and editor.
     */
    public JTreeTable(TreeTableModel treeTableModel, final LHN_Table_DoubleClickInterface doubleInterface) {
        super();
        // Captured before any hover change, so that mouseMoved can restore it after leaving a
        // link.
        this.origCursor = this.getCursor();

        // The tooltip shows the full value of the table cell under the mouse,
        // which may exceed the tree table column size.
        tree = new TreeTableCellRenderer(treeTableModel) {
            private static final long serialVersionUID = 1248619313510159619L;

            @Override
            public String getToolTipText(MouseEvent e) {
                // Returns the text of the table cell under the mouse, taken from the table's own
                // mouse position, and returns null when the mouse is not over the table.
                if (getClosestRowForLocation(e.getX(), e.getY()) != -1) {
                    Point mousePosition = JTreeTable.this.getMousePosition();
                    if (mousePosition == null)
                        return null;
                    Point pnthMouse = new Point(mousePosition.x, mousePosition.y);
                    int rowAtPoint = rowAtPoint(pnthMouse);
                    int columnAtPoint = columnAtPoint(pnthMouse);
                    Object valueAt = getValueAt(rowAtPoint, columnAtPoint);
                    return valueAt != null ? valueAt.toString() : null;
                }
                return null;
            }
        };

        // The tree exists by now, so re-applying the table's own height pushes it into the tree
        // through the forwarding override.
        setRowHeight(getRowHeight());
        tree.setShowsRootHandles(true);
        // Install a tree cell renderer that picks the icon and text for each node type
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 7663627356153739144L;
            private final int defaultIconTextGap = getIconTextGap();

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                JLabel cellRendererComponent = (JLabel) super.getTreeCellRendererComponent(tree, value, sel,
                        expanded, leaf, row, hasFocus);
                cellRendererComponent.setIconTextGap(defaultIconTextGap);
                
                // The renderer label is reused for every node. Font and icon are set on every
                // path, with null as the last fallback, so that values from the previous node do
                // not carry over.
                if (value instanceof NestedTreeTableTableNode)
                	cellRendererComponent.setFont(tree.getFont().deriveFont(Font.BOLD));
                else
                	cellRendererComponent.setFont(tree.getFont());
                if (value instanceof DiskUsageDetailsNode) {
                    if (((DiskUsageDetailsNode) value).isForCluster()) {
                        final Icon volume = com.selrenor.scc.nsmConfigGUI.IconNames.getIconNames().clusterTreeNode;
                        Icon icon = volume;
                        unique_Id_Base clusterUniqueIdBase = ((DiskUsageDetailsNode) value).getClusterUniqueIdBase();
                        if (clusterUniqueIdBase != null) {
                            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                                    clusterUniqueIdBase.systemID);
                            if (systemIdModel != null && systemIdModel.getGlobal() != null) {
                                Cluster cluster = systemIdModel.getGlobal().getCluster(clusterUniqueIdBase.getId());
                                if (cluster != null) {
                                    icon = cluster.getIcon(systemIdModel.getGlobal());
                                }
                            }
                        }
                        Icon calDu_VolumeLevelIcon = com.selrenor.scc.nsmConfigGUI.IconNames.getIconNames().volumeNoIscsiConnection;
                        // Draws the volume icon followed by the cluster icon. If the cluster
                        // cannot be resolved, the generic cluster tree icon is used.
                        CompoundIcon cidu = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0f, 1f, calDu_VolumeLevelIcon,
                                icon);
                        cellRendererComponent.setIcon(cidu);
                        cellRendererComponent.setIconTextGap(9);
                    } else {
                        unique_Id_Base volUniqueIdBase = ((DiskUsageDetailsNode) value).getVolumeUniqueIdBase();
                        if (volUniqueIdBase != null) {
                            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                                    volUniqueIdBase.systemID);
                            if (systemIdModel != null && systemIdModel.getGlobal() != null) {
                                Volume vol = systemIdModel.getGlobal().getVolume(new Id(volUniqueIdBase.getIdString()));
                                // Only volume stacks get a specific icon. Other volumes keep
                                // whatever the default renderer set.
                                if (vol instanceof VolumeStack) {
                                    cellRendererComponent.setIcon(((VolumeStack) vol).getIcon(systemIdModel.getGlobal(),
                                            VolumeStack.IconContext.Tree));
                                    cellRendererComponent.setIconTextGap(2);
                                }
                            }
                        }
                    }
                } else if (value instanceof StatusTreeTableNode) {
                    cellRendererComponent.setIcon(((StatusTreeTableNode) value).getIcon());
                    cellRendererComponent.setText(((StatusTreeTableNode) value).toString(0));
                    cellRendererComponent.setToolTipText(cellRendererComponent.getText());
                }
                else if (value instanceof SitesTreeTableSiteNode)
				{
					cellRendererComponent.setIcon(IconNames.getIconNames().sitesTreeNode);
				}
                // best practice analyzer icons in the best practice analyzer treetable
                else if (value instanceof BestPracticeAnalyzerTreeNode)
                {
                	cellRendererComponent.setIcon(((BestPracticeAnalyzerTreeNode)value).getIcon());
                	cellRendererComponent.setText(((BestPracticeAnalyzerTreeNode)value).getName());
                	cellRendererComponent.setToolTipText(cellRendererComponent.getText());
                }
                // sites icons in the sites treetable
                else if (value instanceof SitesTreeTableModuleNode)
				{
					cellRendererComponent.setIcon(
								(IconsByModelName.getIconsByModelName().getSmallIcon((((SitesTreeTableModuleNode)value).getUniqueId().serialNum))));
				}
				else if (value instanceof SitesTreeTableServerNode)
				{
					cellRendererComponent.setIcon(IconNames.getIconNames().authGroupTreeNode);
				}
				else cellRendererComponent.setIcon(null);
                
               
                // Makes the label paint its own background so that selection colours show.
                cellRendererComponent.setOpaque(true);
                return cellRendererComponent;
            }
        });

        // Install the tree table model adapter
        super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

        // Install a ListSelectionListener that updates the JTrees
        // selection model.
        ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
        // The tree and the table share one selection. Table row selection goes through the
        // wrapper's list model and is turned into tree paths.
        tree.setSelectionModel(selectionWrapper);
        setSelectionModel(selectionWrapper.getListSelectionModel());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && doubleInterface != null) {
                    Point clickPoint = e.getPoint();
                    int row = rowAtPoint(clickPoint);
                    // A double click on the expand handle or on the icon and label of a parent
                    // node that has children is left to the tree, so no double action fires. A
                    // double click anywhere else, including other columns, runs the action.
                    if (columnAtPoint(clickPoint) == 0) {
                        Object valueAt = getValueAt(rowAtPoint(clickPoint), columnAtPoint(clickPoint));
                        if (valueAt instanceof TreeTableParentInterface) {
                            if (((TreeTableParentInterface) valueAt).isParentNode()) {
                                if (((TreeTableParentInterface) valueAt).hasChildren()) {
                                    if (insideExpandNodeLabel(clickPoint, row, (TreeTableParentInterface) valueAt)) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    doubleInterface.doDoubleAction();
                }
            }

            @Override
            public void mouseExited(MouseEvent me) {
                // Leaving the table clears the hover flag, so a link that was red is drawn blue
                // again after the repaint.
                if (_bIsHovering) {
                    _bIsHovering = false;
                    repaint();
                    return;
                }
            }
        });

        // Install the tree editor renderer and editor.
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

        // Column 0 has to stay the tree column, because the double-click check and the copy action
        // both treat column 0 as the tree.
        getTableHeader().setReorderingAllowed(false);
        
        // force to default row height if base tree doesn't have one
        if (tree.getRowHeight() < 1) setRowHeight(18); 

        // Registers itself for Ctrl+C in its constructor, so no reference needs to be kept.
        new CopyAdapter();

        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                if (isEnabled()) {

                    Point clickPoint = e.getPoint();

                    int row = rowAtPoint(clickPoint);
                    int column = columnAtPoint(clickPoint);

                    TableCellRenderer cellRenderer = getCellRenderer(row, column);

                    boolean bHyperlinkFound = false;

                    if (cellRenderer != null) {

                        if (row >= 0 && column >= 0) {
                            Object valueAt = getModel().getValueAt(row, column);

                            Component tableCellRenderer_TheComponent = cellRenderer.getTableCellRendererComponent(
                                    JTreeTable.this, valueAt, false, false, row, column);
                            if (tableCellRenderer_TheComponent != null) {
                                if (tableCellRenderer_TheComponent instanceof JLabel) {
                                    if (((JLabel) tableCellRenderer_TheComponent).getText() != null) {
                                        // A cell counts as a hyperlink only if its rendered text
                                        // contains "<u>". The cursor and the hover state follow
                                        // from this test.
                                        if (((JLabel) tableCellRenderer_TheComponent).getText().indexOf("<u>") != -1)
                                            bHyperlinkFound = true;
                                    }
                                } else if (tableCellRenderer_TheComponent instanceof JCheckBox) {
                                    if (((JCheckBox) tableCellRenderer_TheComponent).getText().indexOf("<u>") != -1)
                                        bHyperlinkFound = true;
                                }
                            }
                        } // if (row >= 0 && column >= 0)

                    } // if (cellRenderer != null)

                    // The hovered cell is recorded only while it holds a link. Otherwise the
                    // indices return to -1 and the cursor captured at construction is restored.
                    if (bHyperlinkFound) {
                        setCursor(SCC.CURSOR_LEFT_HAND);
                        _iRowIndex = row;
                        _iColumnIndex = column;
                    } // if (bHyperlinkFound)
                    else {
                        setCursor(origCursor);
                        _iRowIndex = -1;
                        _iColumnIndex = -1;
                    }

                    if (_bIsHovering != bHyperlinkFound) {
                        _bIsHovering = bHyperlinkFound;
                    }
                    // Repaints on every move so that getHyperlinkColor can recolor the link under
                    // the mouse.
                    repaint();
                } // if (isEnabled())
            }
        });

    }


    public void setBaseMenu(BaseMenu baseMenu) {
        popupAdapter.setBaseMenu(baseMenu);
    }

    private boolean insideExpandNodeLabel(Point pnt, int row, TreeTableParentInterface ttpi) {
        int iRowHeight = getRowHeight();
        // Assumes every row has the same height, which setRowHeight keeps true. For example, row 4
        // at height 18 starts at y 72.
        int root_ypos = row * (iRowHeight);

        Rectangle expRect = new Rectangle(3, root_ypos, 9, iRowHeight);
        if (expRect.contains(pnt)) {
            return true;
        }

        // The node's icon and label text
        int iLabelWidth = _fontMetrics.stringWidth(ttpi.toString());
        // The icon and label area starts at x 20 and is 17 + 7 + the text width wide. A 60 pixel
        // label covers x 20 to 104. The width is measured with _fontMetrics, so the hit area
        // matches only while the tree draws in that font.
        Rectangle labelRect = new Rectangle(iXLabelOffset, root_ypos, iIconWidth + iIconGap + iLabelWidth, iRowHeight);

        return labelRect.contains(pnt);
    }

    public Color getHyperlinkColor(int row, int column) {
        // Red only for the cell recorded by mouseMoved while the mouse is over its link. All other
        // cells are blue.
        if ((_iRowIndex == row) && (_iColumnIndex == column)) {
            if (_bIsHovering) {
                return Color.RED;
            } else
                return Color.BLUE;
        }
        return Color.BLUE;
    }

    public String getHyperlinkColorString(int row, int column) {
        // Same rule as getHyperlinkColor, but as a colour name for HTML cell text.
        if ((_iRowIndex == row) && (_iColumnIndex == column)) {
            if (_bIsHovering) {
                return "red";
            } else
                return "blue";
        }
        return "blue";
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {
            private static final long serialVersionUID = 907717230628061025L;

            public String getToolTipText(java.awt.event.MouseEvent e) {
                java.awt.Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                // Shows the header text as a tooltip, so that headers cut off by a narrow column
                // can still be read.
                int realIndex = columnModel.getColumn(index).getModelIndex();
                return getColumnModel().getColumn(realIndex).getHeaderValue().toString();
            }
        };
    }

    public void setModel(TreeTableModel model) {
        // The tree gets the new model first, so that the new adapter reads rows from the updated
        // tree.
        tree.setModel(model);
        super.setModel(new TreeTableModelAdapter(model, tree));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The superclass constructor calls updateUI before the tree field is assigned, so the tree
        // may still be null here.
        if (tree != null) {
            tree.updateUI();
        }
        // Use the tree's default foreground and background colors in the
        // table.
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
        LHN_Table.setRowHeightForFont(this);
    }

    /*
     * Workaround for BasicTableUI anomaly. Make sure the UI never tries to paint the editor. The UI currently uses
     * different techniques to paint the renderers and editors and overriding setBounds() below is not the right thing
     * to do for an editor. Returning -1 for the editing row in this case, ensures the editor is never painted.
     */
    public int getEditingRow() {
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
    }

    /**
     * Overridden to message super and forward the method to the tree. Since the tree is not actually in the component
     * hierachy it will never receive this unless we forward it in this manner.
     */
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // The tree's setRowHeight forwards back to this method. The inequality check ends the
        // round trip after one pass. The null check covers calls made by the superclass
        // constructor before the tree is assigned.
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(getRowHeight());
        }
    }

    /**
     * Returns the tree that is being shared between the model.
     */
    public JTree getTree() {
        return tree;
    }

    /** A specialized JTree that draws just one visible line per cell renderer. */
    public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
        private static final long serialVersionUID = 5433827819171976190L;

        /** Line number to display */
        protected int visibleRow;
        
        private JTable parentTable;

        public TreeTableCellRenderer(TreeModel model) {
            super(model);
        }

        public void setModel(TreeModel model) {
            super.setModel(model);
        }

        public void updateUI() {
            // Expands the root before the UI is installed so that the first level is visible.
            if (getModel() != null && getModel().getRoot() != null) {
                setExpandedState(new TreePath(getModel().getRoot()), true);
            }
            super.updateUI();

            TreeCellRenderer tcr = getCellRenderer();
            if (tcr instanceof DefaultTreeCellRenderer) {
                DefaultTreeCellRenderer dtcr = ((DefaultTreeCellRenderer) tcr);
                dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
                dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
                // Removes the default leaf, open and closed icons, so that a node shows an icon
                // only if the custom renderer sets one.
                dtcr.setLeafIcon(null);
                dtcr.setOpenIcon(null);
                dtcr.setClosedIcon(null);
            }
        }

        /**
         * Sets the row height of the tree, and forwards the row height to the table.
         */
        public void setRowHeight(int rowHeight) {
            // Non-positive heights, which JTree uses for variable row heights, are ignored here.
            // The table keeps a fixed height.
            if (rowHeight > 0) {
                super.setRowHeight(rowHeight);
                if (JTreeTable.this != null && JTreeTable.this.getRowHeight() != rowHeight) {
                    JTreeTable.this.setRowHeight(getRowHeight());
                }
            }
        }

        /**
         * This is overridden to set the height to match that of the JTable.
         */
        public Dimension getPreferredSize() {
            Dimension superSize = super.getPreferredSize();
            // The preferred height is one row, because the tree draws a single row per cell.
            return new Dimension(superSize.width, getRowHeight());
        }

        /**
         * Sets the bounds of the Tree, forcing it to be placed at 0 and be the full height of the table.
         */
        public void setBounds(int x, int y, int w, int h) {
            // Ignores the requested y and height. The tree always spans the whole table height
            // from y 0, so every row is laid out and paint() can pick one row by translating.
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        /**
         * Subclassed to translate the graphics such that the last visible row will be drawn at 0,0.
         */
        public void paint(Graphics g) {
            // Shifts the drawing up by the rows above so that the row being rendered lands at y 0
            // of the cell. For example, row 3 at a row height of 18 translates by -54. When the
            // table's cell for column 0 is not as wide as the tree, the image is also moved 4 left
            // and 2 down.
            g.translate(0, -visibleRow * getRowHeight());
            if (parentTable != null && parentTable.getCellRect(visibleRow, 0, false).width != getWidth()) {
                g.translate(-4, 2);
            }

            super.paint(g);
        }

        /**
         * TreeCellRenderer method. Overridden to update the visible row.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            if (isSelected)
                setBackground(table.getSelectionBackground());
            else
                setBackground(table.getBackground());

            // One JTree renders every cell in the tree column. visibleRow and parentTable hold
            // only for the cell most recently asked for, and paint() relies on them being set just
            // before it runs.
            visibleRow = row;
            parentTable = table;
            return this;
        }
        

    }

    /**
     * TreeTableCellEditor implementation. Component returned is the JTree.
     */
    public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
            return (tree);
        }

        /** Never edited (see isCellEditable), so there is no value. */
        public Object getCellEditorValue() {
            return null;
        }

        /**
         * Overridden to return false, and if the event is a mouse event it is forwarded to the tree.
         * <p>
         * The behavior for this is debatable, and should really be offered as a property. By returning false, all
         * keyboard actions are implemented in terms of the table. By returning true, the tree would get a chance to do
         * Tree specific things like expanding, change selection in terms of the tree etc. We have chosen not to forward
         * keyboard events in this fashion.
         */
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                // Scans from the last column down and forwards the mouse event only to the
                // highest-indexed column of tree type. x is shifted by that column's left edge
                // into tree coordinates, while y is kept because the tree spans the table from y
                // 0.
                for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
                    if (getColumnClass(counter) == TreeTableModel.class) {
                        MouseEvent me = (MouseEvent) e;
                        // An assumption that mouse location is same as
                        // location in toolkit
                        MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(), me.getX()
                                - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
                        tree.dispatchEvent(newME);
                        break;
                    }
                }
            }
            // Always false, so the table never enters edit mode. Mouse events reach the tree only
            // through the dispatch above, and keys stay with the table.
            return false;
        }
    }

    /**
     * ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel to listen for changes in the ListSelectionModel
     * it maintains. Once a change in the ListSelectionModel happens, the paths are updated in the
     * DefaultTreeSelectionModel.
     */
    class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
        private static final long serialVersionUID = -7591804439977709469L;
        /** Set to true when we are updating the ListSelectionModel. */
        protected boolean updatingListSelectionModel;

        public ListToTreeSelectionModelWrapper() {
            super();
            getListSelectionModel().addListSelectionListener(createListSelectionListener());
        }

        /**
         * Returns the list selection model. ListToTreeSelectionModelWrapper listens for changes to this model and
         * updates the selected paths accordingly.
         */
        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }

        /**
         * This is overridden to set <code>updatingListSelectionModel</code> and message super. This is the only place
         * DefaultTreeSelectionModel alters the ListSelectionModel.
         */
        public void resetRowSelection() {
            // DefaultTreeSelectionModel writes row selection into the list model here. The flag
            // keeps the list listener from rebuilding paths while this write is in progress, which
            // would otherwise loop.
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    super.resetRowSelection();
                } finally {
                    updatingListSelectionModel = false;
                }
            }
            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // ListSelectionModel has already been updated and the
            // paths are the only thing that needs to be updated.
        }

        /**
         * Creates and returns an instance of ListSelectionHandler.
         */
        protected ListSelectionListener createListSelectionListener() {
            return new ListSelectionHandler();
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will reset the selected paths from the selected
         * rows in the list selection model.
         */
        protected void updateSelectedPathsFromSelectedRows() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    // This is way expensive, ListSelectionModel needs an
                    // enumerator for iterating.
                    int min = listSelectionModel.getMinSelectionIndex();
                    int max = listSelectionModel.getMaxSelectionIndex();

                    clearSelection();
                    if (min != -1 && max != -1) {
                        for (int counter = min; counter <= max; counter++) {
                            if (listSelectionModel.isSelectedIndex(counter)) {
                                TreePath selPath = tree.getPathForRow(counter);

                                if (selPath != null) {
                                    addSelectionPath(selPath);
                                }
                            }
                        }
                    }
                } finally {
                    updatingListSelectionModel = false;
                }
            }
        }

        /**
         * Class responsible for calling updateSelectedPathsFromSelectedRows when the selection of the list changse.
         */
        class ListSelectionHandler implements ListSelectionListener {
            public void valueChanged(ListSelectionEvent e) {
                updateSelectedPathsFromSelectedRows();
            }
        }
    }

    private class CopyAdapter implements ActionListener {
        private static final String Command = "Copy";

        public CopyAdapter() {
            // The key is handled only while the table itself has focus.
            registerKeyboardAction(this, Command, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false),
                    WHEN_FOCUSED);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().compareTo(Command) == 0) {
                StringBuffer sbf = new StringBuffer();

                // Builds one line per selected row with tab-separated cells and HTML removed. With
                // nothing selected, or with a model that is not an adapter, an empty string is put
                // on the clipboard.
                int iArray_of_selectedrows[] = getSelectedRows();

                TableModel tModel = getModel();
                if (tModel instanceof TreeTableModelAdapter) {
                    for (int i = 0; i < iArray_of_selectedrows.length; i++) {
                        for (int j = 0; j < getColumnCount(); j++) {

                            Object objValueToInsert = tModel.getValueAt((iArray_of_selectedrows[i]), j);
                            Component tableCellRenderer_TheComponent = null;

                            if (j == 0) {
                                // The table renderer for column 0 is the JTree, which has no text,
                                // so the node's label comes from the tree cell renderer.
                                TreeCellRenderer tcr = tree.getCellRenderer();
                                if (tcr != null)
                                    tableCellRenderer_TheComponent = tcr.getTreeCellRendererComponent(tree,
                                            objValueToInsert, false, true, false, iArray_of_selectedrows[i], false);
                            } else {
                                TableCellRenderer tcr = getCellRenderer(iArray_of_selectedrows[i], j);
                                if (tcr != null) {
                                    if (tcr instanceof DefaultHtmlTableCellRenderer) {
                                        DefaultHtmlTableCellRenderer dhtcr = (DefaultHtmlTableCellRenderer) tcr;
                                        // The standard behaviour is switched on only for this copy
                                        // render and switched off again right after.
                                        dhtcr.setStandardBehavior(true);
                                        tableCellRenderer_TheComponent = tcr.getTableCellRendererComponent(
                                                JTreeTable.this, objValueToInsert, false, false, iArray_of_selectedrows[i], j);
                                        dhtcr.setStandardBehavior(false);
                                    } else {
                                        tableCellRenderer_TheComponent = tcr.getTableCellRendererComponent(
                                                JTreeTable.this, objValueToInsert, false, false, iArray_of_selectedrows[i], j);
                                    }
                                }
                            }

                            // Only label-like components contribute text. Any other renderer adds
                            // an empty cell that keeps its tab.
                            if (tableCellRenderer_TheComponent instanceof JLabel) {
                                String sValue = ((JLabel) tableCellRenderer_TheComponent).getText();
                                sbf.append((sValue != null) ? GUI_ErrorDialog.removeHtmlFormatting(sValue) : "");
                            }

                            if (tableCellRenderer_TheComponent instanceof volumeSnapshot_Panel.UtilizationPanel) {
                                String sValue = ((volumeSnapshot_Panel.UtilizationPanel) tableCellRenderer_TheComponent).getText();
                                sbf.append((sValue != null) ? GUI_ErrorDialog.removeHtmlFormatting(sValue) : "");
                            }

                            if (j < getColumnCount() - 1)
                                sbf.append("\t");
                        }
                        sbf.append("\n");
                    }
                }
                // Put the result into the clipboard
                StringSelection stsel = new StringSelection(sbf.toString());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);

            }
        }

    }
}
