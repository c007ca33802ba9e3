/*
 * A small "VM" graph node that paints a centred virtual-manager icon and, in its big form, the
 * caption "VM" beneath it. It reports a fixed 26x36 size when big and 16x16 otherwise. A right
 * click opens a popup whose two entries share one listener: "Start" asks the user for a device and
 * starts the virtual manager on it, while "Delete" looks up the group's system ID model and opens
 * the delete dialog.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dialog.VManAddDelete;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class VirtualManagerGraphItem extends baseGraphItem_Panel {

    private final String CVS_INFO_STR = "$Id: VirtualManagerGraphItem.java,v 1.21 2006/01/04 18:23:44 devuser Exp $";

    public VirtualManagerGraphItem(String name, String UniqId, String systemID,
        int x_pos, int y_pos, int gridheight) {
        super(name, UniqId, systemID, x_pos, y_pos);
        // Set after the super call, so this gridheight is the value in effect once construction
        // finishes.
        xyPosition.gridheight = gridheight;
    }

    /**
     * returns the preferred size of the item.
     *
     * @return the dimension of the item.
     */
    public Dimension getPreferredSize() {
        if (isBig()) {
            return new Dimension(26, 36);
        }
        else {
            return new Dimension(16, 16);
        }
    }

    public Dimension getMinimumSize() {
        // Minimum size matches the preferred size, so a layout cannot shrink the node below its
        // drawn icon.
        if (isBig()) {
            return new Dimension(26, 36);
        }
        else {
            return new Dimension(16, 16);
        }
    }

    /**
     * Both sizes share one painting routine; only the caption depends on size.
     */
    public void paintChildrenSmall(Graphics g) {
        paintChildrenPrivate(g);
    }// end paintChildren_small

    public void paintChildrenBig(Graphics g) {
        paintChildrenPrivate(g);
    }

    private void paintChildrenPrivate(Graphics g) {
        // image
        if (IconNames.getIconNames().vMan_NR != null) {
            // Centres a 16-pixel-wide icon: big width 26 gives x = (26-16)/2 = 5, and small width
            // 16 gives x = 0.
            IconNames.getIconNames().vMan_NR.paintIcon(this, g, (getWidth() - 16) / 2, 0);
        }
        // draw name string
        if (isBig()) {
            // Sets the colour explicitly so the caption does not use whatever colour the icon
            // painting left on the Graphics.
            g.setColor(Color.black);
            drawNameStringUnder(g, "VM");
        }
    }

    /**
     * Action to take when a right mouse click occurs *
     */
    void doRightClickAction(MouseEvent evt) {
        // One listener serves both menu items and branches on their label text, so these labels
        // must match the strings in the comparisons exactly, or the item does nothing.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String cmdstr = ( (JMenuItem) event.getSource()).getText();
                if (cmdstr.equals("Start Virtual Manager...")) {
                    // let the user pick the device to host the virtual manager
                    EditNsmList_dialog start_dialog =
                        EditNsmList_dialog.Create_EditNsmList_dialog(
                        VirtualManagerGraphItem.this, true, "", 8);
                    // start the virtual manager on the first selected device
                    if (start_dialog.selectedDevList.size() > 0) {
                        // Only the first selected device is used; an empty selection skips the
                        // start call.
                        dataBaseActions.getdataBaseActions().startVirtualManager(VirtualManagerGraphItem.this, start_dialog.selectedDevList.get(0), true);
                    }
                }
                else if ( ( (JMenuItem) event.getSource()).getText().equals("Delete Virtual Manager...")) {
                    systemIdDataModel the_sysidmodel =
                        HydraDataModel.getOurDataModel().getSystemIdModel(ubase.
                        systemID);
                    // The lookup is by systemID, and the error message reports that systemID.
                    if (the_sysidmodel == null) {
                        // With no model for the group, an error is shown and the action ends
                        // before the delete dialog opens.
                        GUI_ErrorDialog ErrDlg = new GUI_ErrorDialog();
                        ErrDlg.ShowErrorDlg(VirtualManagerGraphItem.this,
                                            "Management group "
                                            + ubase.systemID
                                            + " does not exist.",
                                            2);
                        return;
                    }
                    /**
                     * handle Delete of a Virtual Manager
                     */
                    VManAddDelete.Create(VirtualManagerGraphItem.this, the_sysidmodel);// show dialog
                } // end Delete Virtual Manager
            } // end actionPerformed(ActionEvent event)
        };
        JPopupMenu popup = new JPopupMenu();
        // Outside standard complexity, no items are added and an empty popup is shown.
        if (SCC.isStandardComplexity) {
            JMenuItem menuItem = new JMenuItem("Start Virtual Manager...");
            menuItem.addActionListener(listener);
            popup.add(menuItem);
            menuItem = new JMenuItem("Delete Virtual Manager...");
            menuItem.addActionListener(listener);
            popup.add(menuItem);
        }
        // Places the popup at the click point, in the coordinates of the component that received
        // the event.
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
    } // end void doRightClickAction( MouseEvent evt)
} // end public class VirtualManagerGraphItem extends baseGraphItem_Panel
