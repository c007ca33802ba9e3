package com.selrenor.scc.scc_display;

import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.prefs.CmcFontPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.homestatus.HomeStatusPage;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <pre>
 * 
 *  Title: BaseMenu.java
 *
 *  Description: The base class for creating all popupmenus used by the application,
 *      such as on the tables or the tree component and for pop-up menus
 *      available on the menu bar.
 * 
 * </pre>
 *
 */
public abstract class BaseMenu extends LHN_Task_Menu implements MouseListener {
    /**
     * Base class for task menus and popups. Subclasses fill in the items in createThis. The table
     * and mouse listeners here handle row selection and where the popup is shown.
     */
    private static final long serialVersionUID = -5295666131968214541L;

    protected JTable _tblTarget;

    private final boolean _bSingleCellSelection;

    protected String managementGroupId = null;

    protected List<Object> disabledMenuItems = new ArrayList<Object>();

    /**
     * Uses row selection only, not single cell selection.
     */
    public BaseMenu( String sMenuName, JTable tblTarget, boolean bListenToTable ) {
        this( sMenuName, tblTarget, bListenToTable, false );
    }

    /**
     * The init method. Takes a target table instance to add listeners as well
     * as the target table for actions. This takes a boolean to determine if
     * changes to the data in the table should automatically trigger the task
     * button enabling and updating
     *
     * @param sMenuName
     * @param tblTarget
     */
    public BaseMenu( String sMenuName, JTable tblTarget, boolean bListenToTable,
            boolean bSingleCellSelection ) {
        super(sMenuName);
        _tblTarget = tblTarget;
        _bSingleCellSelection = bSingleCellSelection;

        // Allowing both row and column selection is what lets a single cell be selected.
        if( _bSingleCellSelection ) {
            tblTarget.setRowSelectionAllowed(true);
            tblTarget.setColumnSelectionAllowed(true);
        }

        if( bListenToTable && tblTarget != null ) {
            // listen to selection changes in the target's selection model -
            // just listen to everything, let the decision logic differentiate
            tblTarget.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged( ListSelectionEvent e ) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setEnabled(isTaskButtonEnabled());
                        }
                    });
                }
            });

            // listen to data changes in the model
            tblTarget.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged( TableModelEvent e ) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setEnabled(isTaskButtonEnabled());
                        }
                    });
                }
            });

            // initialize for any change in selection, state, etc
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setEnabled(isTaskButtonEnabled());
                }
            });
        }
    }

    /**
     * Each element is cast as it is read. A list holding anything other than unique_Id_Base fails
     * with ClassCastException partway through. An empty list gives an empty result.
     */
    public static ArrayList<unique_Id_Base> getListAsUniqueIdBase(
            List<Object> cObjectList ) {
        ArrayList<unique_Id_Base> cIdList = new ArrayList<unique_Id_Base>(
                cObjectList.size());

        for( unique_Id_Base tObject : (List<unique_Id_Base>) (List) cObjectList ) {
            cIdList.add(tObject);
        }

        return cIdList;
    }

    /**
     * true means button will be enabled when non-null cells selected. This
     * method is generally overridden to set up a target-specific state based on
     * criteria for enabling the task button and perhaps changing button text.
     *
     * @return
     */
    public boolean isTaskButtonEnabled() {
        // always enabled
        return true;
    }

    /**
     * This method is called when the menu is initiated
     */
    protected abstract void createThis( Component cParent,
            List<Object> cUniqueIDList );

    /**
     * A method to display the popup menu associated with the table and the tree
     * components.
     * <p>
     * At a definite advantage for calling/initializing this means a source is
     * always clearly defined.
     *
     * @param evt
     *            - the event to display from: e.g., a mouse button event
     * @param parent
     *            - the parent component to be used as the source of the menu
     * @param target
     *            - the target
     */
    public void displayThis( MouseEvent evt, Component parent, Object target ) {
        // Only an ArrayList target is expanded into its elements. Any other object, including
        // other List types, is passed on as a single element.
        List<Object> cUids = new ArrayList<Object>();

        if( target instanceof ArrayList ) {
            // copy the elements over; they are not necessarily all
            // unique_Id_Base instances
            for( Object ubase : (ArrayList) target ) {
                cUids.add(ubase);
            }
        } else {
            // single object
            cUids.add(target);
        }

        this.createThis(parent, cUids);

        // Items must exist before decorating, because the read-only pass and the width check both
        // look at the current items.
        decoratePopup();

        JPopupMenu cPMenu = this.getPopupMenu();
        // A menu that createThis left empty is never shown.
        if( this.getItemCount() > 0 ) {

            cPMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            cPMenu.requestFocusInWindow();
        }
    }

    // default sizing and border
    public void decoratePopup() {
        // Sets a border showing the tree selection, disables read-only items and widens the popup
        // so the border label fits.
        final JPopupMenu popup = this.getPopupMenu();

        // the border is intended to store information on how wide the menu
        // needs to be without actually changing the menu's preferred size
        PopupMenuBorder border = new PopupMenuBorder();
        popup.setBorder(border);

        // without write permission, disable the listed items and give them
        // the read-only icon
        if( this.managementGroupId != null ) {
            final systemIdDataModel ourModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                    this.managementGroupId);
            // Items are disabled only when the management group's model and its global data are
            // present and the permission check fails.
            if( ourModel != null && ourModel.getGlobal() != null
                    && !(ourModel.havePermissionFor(2)) )
                if( this.disabledMenuItems != null )
                    for( int i = 0; i < this.getItemCount(); i++ ) {
                        JMenuItem cMenuItem = this.getItem(i);
                        if( disabledMenuItems.contains(cMenuItem) ) {
                            cMenuItem.setEnabled(false);
                            cMenuItem.setIcon(IconNames.getIconNames().readOnlyIcon);
                        }
                    }
        }

        // resize the popup to be wide enough to fit the border's label
        Dimension size = popup.getPreferredSize();
        int desired = border.getDesiredWidth();
        if( desired > size.width ) {
            // Sets an explicit width only when the label needs more room than the items do. The
            // listener below clears it on hide.
            popup.setPreferredSize(new Dimension(desired, size.height));

            // popup dynamically resizes while transitioning to showing and
            // shouldn't be forced to be a specific size. After a popup is
            // either cancelled or an item is selected make the preferred
            // size loose the explicit setting and free to resize itself
            // depending on its children.
            popup.addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {
                    // ignore
                }

                public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
                    popup.setPreferredSize(null);
                    // remove this listener now
                    popup.removePopupMenuListener(this);
                }

                public void popupMenuCanceled( PopupMenuEvent e ) {
                    // ignore
                }

            });

        }
    }

    protected List<Object> getDisabledMenuItems() {
        return this.disabledMenuItems;
    }

    protected String getManagementGroupId() {
        return this.managementGroupId;
    }

    @SuppressWarnings("unchecked")
    public void setDisabledMenuItems( List<?> disabledMenuItems ) {
        // The list is only searched with contains, so any element type will do.
        this.disabledMenuItems = (List<Object>) disabledMenuItems;
    }

    public void setManagementGroupId( String managementGroupId ) {
        this.managementGroupId = managementGroupId;
    }

    /**
     * Method to populate the list item objects used by the task menu
     *
     */
    public List<Object> getObjectList() {
        // Returns the column 0 values of the selected table rows. Without a table, it returns the
        // ubase of the nearest enclosing uniqueId_panel. It is empty if there is no such panel.
        List<Object> cObjectList = new ArrayList<Object>();

        if( _tblTarget != null ) {
            // get the table's selected row
            int iTableRow[] = _tblTarget.getSelectedRows();
            if( iTableRow != null ) {
                for( int iCnt = 0; iCnt < iTableRow.length; iCnt++ ) {
                    // get the cObject at the first col position. if you want
                    // other cObjectList values return them in a list and use
                    // that list here instead
                    Object cObject = _tblTarget.getValueAt(iTableRow[iCnt], 0);
                    cObjectList.add(cObject);
                }
            }
        } else {
            // going up the component hierarchy until we find the panel. it
            // may not be direct parent which makes it more tricky
            Container cParent = this;
            while( cParent != null
                    && !(cParent instanceof uniqueId_panel) ) {
                cParent = cParent.getParent();
            }
            if( cParent != null ) {
                cObjectList.add(((uniqueId_panel) cParent).ubase);
            }
        }

        return cObjectList;
    }

    public void menuSelected( MenuEvent evt ) {
        // Builds the items from the current selection just before the menu opens, so they reflect
        // what is selected now.
        this.createThis(this, this.getObjectList());

        // avoid limiting this to just showing as popups
        decoratePopup();

        super.menuSelected(evt);
    }

    public void populatePopup() {
        this.createThis(this, this.getObjectList());
    }

    /********************** Mouse Listener Implementation **************/

    public void mouseEntered( MouseEvent evt ) {
    }

    public void mouseExited( MouseEvent evt ) {
    }

    public void mouseClicked( MouseEvent evt ) {

    }

    /**
     * Method for handling the mouse pressed event - on a right click selects
     * the clicked row unless it is already selected, then shows the popup.
     *
     */
    public void mousePressed( MouseEvent evt ) {
        // handle right click multi-selection
        if( ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
                && (evt.getSource() instanceof JTable) ) {
            JTable table = (JTable) evt.getSource();
            // get the clicked row name obj
            int nCurrentRow = ((JTable) evt.getSource()).rowAtPoint(evt.getPoint());
            int[] selectedRows = table.getSelectedRows();
            boolean insideSelection = false;
            for( int x : selectedRows ) {
                if( nCurrentRow == x ) {
                    insideSelection = true;
                }
            }
            if( !insideSelection && nCurrentRow >= 0 ) {
                ((JTable) evt.getSource()).setRowSelectionInterval(
                        nCurrentRow, nCurrentRow);
            }

        }

        // Popup handling runs on both press and release, because isPopupTrigger is true on press
        // on some platforms and on release on others.
        showPopup(evt);
    }

    public void mouseReleased( MouseEvent evt ) {
        showPopup(evt);
    }

    protected void showPopup( MouseEvent evt ) {
        // if the tblTarget is the source
        if( evt.isPopupTrigger()
                && (evt.getSource() instanceof JTable)
                && ((JTable) evt.getSource()).getRowCount() > 0 ) {
            // handle right click multi-selection
            if( !_bSingleCellSelection ) {
                // In row mode the popup targets the column 0 value of every selected row.
                int[] selectedRows = ((JTable) evt.getSource()).getSelectedRows();
                if( selectedRows != null && selectedRows.length > 0 ) {
                    List<Object> selectedObject = new ArrayList<Object>(
                            selectedRows.length);
                    for( int i = 0; i < selectedRows.length; i++ ) {
                        selectedObject.add(((JTable) evt.getSource()).getValueAt(
                                selectedRows[i], 0));
                    }
                    this.displayThis(evt, (JTable) evt.getSource(),
                            selectedObject);
                }
            } else {
                // get the clicked row name obj
                int nCurrentRow = ((JTable) evt.getSource()).rowAtPoint(evt.getPoint());
                int nCurrentColumn = ((JTable) evt.getSource()).columnAtPoint(evt.getPoint());
                if( nCurrentRow >= 0
                        && (nCurrentRow < ((JTable) evt.getSource()).getRowCount()) ) {
                    // incoming event might notify of
                    // right button-press/release that needs to select
                    // a cell under the mouse pointer. This only applies when
                    // single cell selection is ok
                    ((JTable) evt.getSource()).setRowSelectionInterval(
                            nCurrentRow, nCurrentRow);
                    ((JTable) evt.getSource()).setColumnSelectionInterval(
                            nCurrentColumn, nCurrentColumn);
                    ((JTable) evt.getSource()).requestFocusInWindow();
                    ((JTable) evt.getSource()).changeSelection(nCurrentRow,
                            nCurrentColumn, false, false);
                    ((JTable) evt.getSource()).editCellAt(nCurrentRow,
                            nCurrentColumn);
                    Component editor = ((JTable) evt.getSource()).getEditorComponent();
                    if( editor != null ) {
                        editor.requestFocus();
                    }
                    // Any exception is swallowed. This covers a null editor or one that is not a
                    // text component, in which case no text is selected.
                    try {
                        // select all text in the editor if possible
                        ((JTextComponent) editor).selectAll();
                    } catch( Exception ex ) {
                    }

                    // get the cObject of the clicked cell
                    Object cObject = ((JTable) evt.getSource()).getValueAt(
                            nCurrentRow, nCurrentColumn);
                    this.displayThis(evt, (JTable) evt.getSource(), cObject);
                }
            }
        }
    }

    public JMenuItem add( JMenuItem menuItem ) {
        // must have correct type
        JMenuItem temp = super.add(menuItem);
        refreshMenuAfterContentsChanged();
        return temp;
    }

    public Component add( Component component ) {
        Component temp = super.add(component);
        refreshMenuAfterContentsChanged();
        return temp;
    }

    public Component add( Component component, int index ) {
        Component temp = super.add(component, index);
        refreshMenuAfterContentsChanged();
        return temp;
    }

    public void add( Component component, Object constraints ) {
        super.add(component, constraints);
        refreshMenuAfterContentsChanged();
    }

    public void removeAll() {
        super.removeAll();
        refreshMenuAfterContentsChanged();
    }

    public void remove( JMenuItem menuItem ) {
        super.remove(menuItem);
    }

    /**
     * Called after every add and removeAll so a popup that is already showing grows or shrinks to
     * fit its new contents.
     */
    private void refreshMenuAfterContentsChanged() {
        // force shown popup to completely refresh with new stuff now in it.
        // without this if new stuff is added, the popup will not redraw.
        // Same for if stuff is removed, except the popup will not shrink
        getPopupMenu().invalidate();
        getPopupMenu().setSize(getPopupMenu().getPreferredSize());
    }

    public JTable getTblTarget() {
        return _tblTarget;
    }

    public void setTblTarget( JTable tblTarget ) {
        _tblTarget = tblTarget;
    }

    /**
     * This method returns the text of the node selected in the tree, or an
     * empty string.
     *
     * @return String
     */
    public String getMenuBorderString() {
        TreeViewPanel treeViewPanel = MasterComponent.getMasterComponent().getTreeView();
        if( treeViewPanel != null ) {
            Object obj = treeViewPanel.getLastSelectedPathComponent();
            if( obj instanceof DefaultMutableTreeNode ) {
                return obj.toString();
            }
        }
        // Empty when nothing is selected or the selection is not a DefaultMutableTreeNode.
        return new String();
    }

    /**
     * This method returns the icon of the node selected in the tree, or the
     * management group icon if nothing is selected.
     *
     * @return Icon
     */
    public Icon getMenuBorderIcon() {
        TreeViewPanel treeViewPanel = MasterComponent.getMasterComponent().getTreeView();
        if( treeViewPanel != null ) {
            Object obj = treeViewPanel.getLastSelectedPathComponent();
            if( obj != null ) {
                JLabel label = new JLabel();
                GraphicalTreeNodeRenderer.setNodeIconOnLabel(obj, label);
                return label.getIcon();
            }
        }
        // none was found, use default icon
        return IconNames.getIconNames().mgTreeNode;
    }

    /**
     * A 25 pixel top inset holds the icon and label of the current tree selection. The other sides
     * are 6 pixels.
     */
    private class PopupMenuBorder extends MatteBorder {
        // initially use the management group's icon and no text. update to
        // store information about what objects were selected in the tree
        // so this still works as a matte border.
        private Icon icon = IconNames.getIconNames().mgTreeNode;

        private String text = new String();

        private PopupMenuBorder() {
            super(25, 6, 6, 6, HomeStatusPage.DEFAULT_BG_COLOR);

            text = getMenuBorderString();
            icon = getMenuBorderIcon();
        }

        // width needed for the icon and text: 7 pixels leading space,
        // 8 pixels between icon and text and 15 pixels after the text
        private int getDesiredWidth() {

            int width = 7;

            if( (icon != null) ) {
                width += icon.getIconWidth() + 8;
            }

            if( text != null ) {
                JLabel label = new JLabel();

                // using default font as a guide
                Font currentFont = label.getFont().deriveFont(
                        Font.PLAIN,
                        (11 + PreferenceService.get().getPreferenceValueAsInt(
                                        CmcFontPreference.RELATIVE_FONT_SIZE_KEY)));
                FontMetrics fm = label.getFontMetrics(currentFont);

                width += fm.stringWidth(text) + 15; // pad it more so we are
                                                    // pretty
                                                    // sure the text will fit
            }

            return width;
        }

        public void paintBorder( Component c, Graphics g, int initX, int initY,
                int maxWidth, int maxHeight ) {
            super.paintBorder(c, g, initX, initY, maxWidth, maxHeight);

            Graphics2D g2 = (Graphics2D) g;
            int currentXOffset = 7;
            if( icon != null ) {
                icon.paintIcon(c, g2, 7, 5);
                currentXOffset += icon.getIconWidth() + 8;
            }
            if( text != null ) {
                // modify the font to have a larger size
                Font currentFont = g2.getFont();
                Font newFont = currentFont.deriveFont(
                        Font.PLAIN,
                        (11 + PreferenceService.get().getPreferenceValueAsInt(
                                        CmcFontPreference.RELATIVE_FONT_SIZE_KEY)));
                FontMetrics fm = g2.getFontMetrics(newFont);
                g2.setFont(newFont);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                // vertically center the text within the 24 pixel top band
                int height = (24 - (int) fm.getStringBounds(text, g2).getHeight()) / 2
                        + fm.getAscent();
                g2.drawString(text, currentXOffset, height);

                // restore font
                g2.setFont(currentFont);
            }
            // draw the outline
            g2.setColor(Color.DARK_GRAY);
            g2.drawRect(initX, initY, maxWidth - 1, maxHeight - 1);
        }
    }

}
