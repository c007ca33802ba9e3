package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.StoreRemoteCopyStats;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Remote_Copy_Panel extends JTree
{

    private static final long serialVersionUID = 3241595757951051474L;
    /**
     * Shared by every instance. The timer moves it through 1, 6, 11, 16, 21, 26 and back to 1, a
     * phase within the 30 px icon spacing that makes transfer icons appear to crawl 5 px per tick.
     */
    private static int transferMvInc = 1;

    //how often we animate the transfer icons, every 250 milliseconds
    public static final int TRANSFER_DRAW_SPEED = 250;

    //how many pixels between each transfer icon
    private static final int densityOfTransIcons = 30;

    protected Timer itemAnimator = new Timer(TRANSFER_DRAW_SPEED, new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
            // 26 + 5 = 31 exceeds 30, so the value wraps to 1 and the cycle has six steps.
            transferMvInc += 5;
            if (transferMvInc > densityOfTransIcons)
            {
                transferMvInc = 1;
            }
            Remote_Copy_Panel.this.repaint();

        }
    });

    // rendering hints, we have to have and off and on for each key below (aliasing and transparency)
    // we maintain them here so that we don't have to new them dynamically
    private static final RenderingHints antiAlis_Off = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);

    private static final Composite trans_Off = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);

    private static final RenderingHints antiAlis_On = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    private static final Composite trans_On_light = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f);

    public static final Composite trans_On_heavy = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);

    private int extraX = 20;

    public Remote_Copy_Panel()
    {
        super();

        // The animation timer runs only while a snapshot node that still has a parent is selected.
        // Any other selection, or none, stops it, so nothing repaints in the background.
        this.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
        {

            public void valueChanged(TreeSelectionEvent e)
            {
                TreePath path = Remote_Copy_Panel.this.getSelectionPath();
                if (path != null)
                {
                    Object o = path.getLastPathComponent();
                    if (o instanceof SnapshotTreeNode)
                    {
                        if (((SnapshotTreeNode) o).getParent() != null)
                        {
                            if (!itemAnimator.isRunning())
                            {
                                itemAnimator.start();
                            }
                            return;
                        }
                    }
                }
                if (itemAnimator.isRunning())
                {
                    itemAnimator.stop();
                }

            }
        });
    }

    /**
     * Paints the tree, then the remote copy overlay for the selected node.
     */
    public void paint(Graphics g)
    {
        // The overlay is drawn after the tree so it sits on top of the rows.
        super.paint(g);

        TreePath path = this.getSelectionPath();
        if (path != null)
        {
            Object[] pathNodes = path.getPath();
            // Index 0, the root, is skipped. A null label on any other node of the path suppresses
            // the overlay.
            for (int i = 1; i < pathNodes.length; i++)
            {
                if (pathNodes[i].toString() == null)
                {
                    return; //this prevents us from doing the selected stuff if we don't have a selection in the tree
                }
            }
            Object selectedNode = path.getLastPathComponent();
            if ((selectedNode instanceof BaseTreeNode))
            {
                if (selectedNode instanceof SnapshotTreeNode)
                {
                    // if the highlighted snapshot does not
                    // currently have a parent then there's no need
                    // to show any remote copy drawings
                    if (((SnapshotTreeNode) selectedNode).getParent() == null)
                    {
                        return;
                    }
                }
                // Drawing changes the color, so it is restored for the rest of painting.
                Color save = g.getColor();
                calcAndPaintRemoteCopies(g, (BaseTreeNode) selectedNode);
                g.setColor(save);
            }

        }
    }

    /**
     * Breadth-first search for a node whose ubase.systemID equals userName and whose id string
     * equals volName; the first match wins. Without one, it returns the last
     * ManagementGroupTreeNode seen whose id string equals userName, so lines fall back to the
     * group. Returns null when neither exists.
     */
    private BaseTreeNode findGraphItem(String volName, String userName)
    {
        BaseTreeNode graphItem = null;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getModel().getRoot();
        Enumeration<?> nodes = root.breadthFirstEnumeration();
        ManagementGroupTreeNode mgNode = null;

        Object o = null;
        while (nodes.hasMoreElements())
        {
            o = nodes.nextElement();
            if (o instanceof BaseTreeNode)
            {
                if (((BaseTreeNode) o).ubase.systemID.equals(userName) && ((BaseTreeNode) o).ubase.getIdString().equals(
                        volName))
                {
                    graphItem = (BaseTreeNode) o;
                    break;
                }
            }
            if (o instanceof ManagementGroupTreeNode)
            {
                if (((ManagementGroupTreeNode) o).ubase.getIdString().equals(userName))
                {
                    mgNode = (ManagementGroupTreeNode) o;
                }
            }
        }
        if (graphItem == null)
        {
            return mgNode;
        }
        return graphItem;
    }

    /**
     * @param g
     *            graphics object of tree component passed in
     * @param node
     *            this is the selected object from the tree....
     */

    private void calcAndPaintRemoteCopies(Graphics g, BaseTreeNode node)
    {
        // do I own an RC to someone else?
        // who has RC's to me?

        if (!(node instanceof SnapshotTreeNode))
        {
            return;
        }
        String systemIDtreeNode = node.ubase.systemID;
        systemIdDataModel sDm = HydraDataModel.getOurDataModel().getSystemIdModel(systemIDtreeNode);

        // Without the model, its global data, or canDo42Stuff, nothing is drawn.
        if (sDm == null || sDm.getGlobal() == null || sDm.getGlobal().canDo42Stuff() == false)
        {
            return;
        }
        Volume finder = null;
        // Any failure to look up the volume means no overlay is drawn.
        try
        {
            finder = sDm.getGlobal().getVolume(new Id(node.ubase.getIdString()));
        } catch (Exception e)
        {
            //if this failed, we probably don't have anything more to do here...
        }
        if (finder == null || !(finder instanceof VolumeStack))
            return;
        ArrayList<DrawObject> drawStuff = new ArrayList<DrawObject>();
        ArrayList<Rectangle> allStartingPoints = new ArrayList<Rectangle>();

        /*
         * This is a little odd, technically:
         * If the thing you're looking at is a copy from someone else, that connection is drawn from the other rc VOLUME
         * to the SS you're looking at, not to the parent from which it came.
         * If the thing you're looking at has copies to other places, those get drawn from the SS to the other RC VOLUMES
         */

        if (((VolumeStack) finder).isRemoteCopy_RC(sDm.getGlobal()))
        {
            // This snapshot is a copy of a volume in another group. The line runs from that volume
            // to this snapshot, not to the snapshot's parent.
            String mgOtherLC = VolumeStack.getRemoteGroupNameString(sDm, ((VolumeStack) finder).copy_of_rc.grp_id);

            BaseTreeNode otherVolNode = findGraphItem(((VolumeStack) finder).copy_of_rc.other_id.getIdAsString(),
                    mgOtherLC);
            if (otherVolNode != null)
            {
                //order here gets inverted, as we are pointing from the same MG to OTHER MG's snaps
                Rectangle otherVolNodeRect = calMainGCoords(otherVolNode);
                Rectangle snapNodeRect = calMainGCoords(node);

                if (!allStartingPoints.contains(otherVolNodeRect))
                {
                    allStartingPoints.add(otherVolNodeRect);
                }
                DrawObject drawObject = new DrawObject();
                drawObject.isToDestination = true;
                drawObject.first = otherVolNodeRect;
                drawObject.second = snapNodeRect;
                // Below 100 percent the copy is in progress and gets transfer icons. They are
                // drawn as waiting when bandwidth is zero, when the other end is itself an
                // unfinished copy, or when either side reports error text.
                if (((VolumeStack) finder).getPercentDone_RC() < 100L)
                {
                    systemIdDataModel oDm = HydraDataModel.getOurDataModel().getSystemIdModel(mgOtherLC);
                    if (oDm != null && oDm.getGlobal() != null && oDm.getGlobal().canDo42Stuff())
                    {

                        Volume otherVolume = oDm.getGlobal().getVolume(((VolumeStack) finder).copy_of_rc.other_id);
                        if (otherVolume != null && otherVolume instanceof VolumeStack)
                        {
                            // Arguments are ordered sending group, receiving group, because the
                            // copy flows from the other group into this one.
                            if (StoreRemoteCopyStats.isPausedDueToZeroBandwidth(mgOtherLC, systemIDtreeNode))
                            {
                                drawObject.isWaiting = true;
                            } else if (((VolumeStack) otherVolume).isRemoteCopy_RC(oDm.getGlobal())
                                    && ((VolumeStack) otherVolume).getPercentDone_RC() < 100L)
                            {
                                drawObject.isWaiting = true; //we are actually waiting on the thing pointed from us.  ie, it hasn't completed!
                            } else if (((VolumeStack) otherVolume).getError_RC().length() > 0)
                            {
                                drawObject.isWaiting = true;
                            }
                        }
                    }
                    // The local error is checked even when the other group's model is unavailable.
                    if (((VolumeStack) finder).getError_RC().length() > 0)
                    {
                        drawObject.isWaiting = true;
                    }
                    drawObject.isTransfering = true;

                }
                // if the graph objects are null then we don't want to add it to the
                // drawStuff collection.
                if (drawObject.first != null && drawObject.second != null)
                {
                    drawStuff.add(drawObject);
                }
            }
        }

        // Copies made from this volume; each is drawn from this node to the copy in its group.
        ArrayList<RCPair> pointsFromVolume = ((VolumeStack) finder).getListOfSnapshotsThatAreCopies(sDm.getGlobal());

        for (RCPair gE : pointsFromVolume)
        {
            // If the other group's model or volume cannot be found, otherId stays 0 and other
            // stays null. The line then ends wherever findGraphItem resolves for that group, and
            // no transfer icons are drawn.
            Id otherId = new Id(0L);
            Volume other = null;
            String systemToLookFor = gE.getMgName();
            systemIdDataModel iDM = HydraDataModel.getOurDataModel().getSystemIdModel(systemToLookFor);
            if (iDM != null && iDM.getGlobal() != null)
            {

                Name otherName = new Name(gE.getSnapName());
                Volume found = iDM.getGlobal().getVolume(otherName);
                if (found != null && found instanceof VolumeStack)
                {
                    otherId = found.getId();
                    other = found;
                }
            }
            // calMainGCoords returns null when nothing resolves. That null may enter
            // allStartingPoints, which drawSpecificRectangle ignores, and the check below drops
            // the draw object.
            Rectangle sinkNodeRect = calMainGCoords(findGraphItem(otherId.getIdAsString(), systemToLookFor));
            Rectangle srcNodeRect = calMainGCoords(node);

            if (!allStartingPoints.contains(sinkNodeRect))
            {
                allStartingPoints.add(sinkNodeRect);
            }
            DrawObject drawObject = new DrawObject();
            drawObject.isToDestination = false;
            drawObject.first = srcNodeRect;
            drawObject.second = sinkNodeRect;

            if (other != null && ((VolumeStack) other).getPercentDone_RC() < 100L)
            {
                String locallyConnectedGroup = node.ubase.systemID;
                systemIdDataModel lDm = HydraDataModel.getOurDataModel().getSystemIdModel(locallyConnectedGroup);
                if (lDm != null && lDm.getGlobal() != null && lDm.getGlobal().canDo42Stuff())
                {

                    Volume locallyConnectedVolume = finder;
                    if (locallyConnectedVolume != null && locallyConnectedVolume instanceof VolumeStack)
                    {
                        // Arguments are ordered sending group, receiving group, the reverse of the
                        // incoming case, because data here flows out of this group.
                        if (StoreRemoteCopyStats.isPausedDueToZeroBandwidth(systemIDtreeNode, systemToLookFor))
                        {
                            drawObject.isWaiting = true;
                        } else if (((VolumeStack) locallyConnectedVolume).isRemoteCopy_RC(lDm.getGlobal())
                                && ((VolumeStack) locallyConnectedVolume).getPercentDone_RC() < 100L)
                        {
                            drawObject.isWaiting = true; //we are actually waiting on the thing pointed from us.  ie, it hasn't completed!
                        } else if (((VolumeStack) locallyConnectedVolume).getError_RC().length() > 0)
                        {
                            drawObject.isWaiting = true;
                        }
                    }
                }

                if (((VolumeStack) other).getError_RC().length() > 0)
                {
                    drawObject.isWaiting = true;
                }

                drawObject.isTransfering = true;
            }
            // if the graph objects are null then we don't want to add it to the
            // drawStuff collection.
            if (drawObject.first != null && drawObject.second != null)
            {
                drawStuff.add(drawObject);
            }
        }
        //lets take care of all our rectangles at once, first...
        for (int i = 0; i < allStartingPoints.size(); i++)
        {
            drawSpecificRectangle(g, allStartingPoints.get(i), null, null, null);
        }
        if (drawStuff.size() > 0)
        {
            //we figure out the max X value in order to get a uniform vertical line.
            Rectangle viewRect = MasterComponent.getMasterComponent().getTreeViewScroller().getViewport().getViewRect();

            // This is the right edge of the visible viewport less 50 px. theMaxX is the larger of
            // this and the first draw object's rightmost rectangle edge plus 25. For example,
            // right edges 200 and 240 with a viewport at x 0, width 400 give max(265, 350) = 350,
            // so every line shares one vertical near the right of the view.
            int viewRectRightXRemove30 = (viewRect.width - 50) + (viewRect.x);
            //the 25 thing is an arbitrary 'this looks good' number.
            DrawObject firstItem = drawStuff.get(0);
            // Holds because only draw objects with both rectangles set are added.
            assert (firstItem != null);
            assert (firstItem.first != null);
            assert (firstItem.second != null);

            // the right side of the visible view also pushes the vertical line out
            int theMaxX = Math.max(Math.max(firstItem.first.width + firstItem.first.x, firstItem.second.width
                    + firstItem.second.x)
                    + 25, viewRectRightXRemove30);

            // All lines are drawn before any icons so no line covers another copy's icons.
            for (int i = 0; i < drawStuff.size(); i++)
            {
                DrawObject object = drawStuff.get(i);

                object.lp = drawRemoteCopyLine(g, object.first, object.second, this, theMaxX, object.isToDestination);

            }
            for (int i = 0; i < drawStuff.size(); i++)
            {
                DrawObject object = drawStuff.get(i);
                if (object.isTransfering)
                {
                    drawTransferIcons(g, object.lp, this, object.isWaiting);
                }
            }
        }
    }

    /**
     *
     * @param g
     *            graphics object, obtain from calling draw/paint
     * @param r
     *            rectangle to draw
     * @param color
     *            solid fill color, or null for a translucent fill
     * @param compColor
     *            translucent fill color, blue if null
     * @param outline
     *            outline color
     */
    public static void drawSpecificRectangle(Graphics g, Rectangle r, Color color, Color compColor, Color outline)
    {
        // Defaults to the light, 15 percent opaque fill.
        drawSpecificRectangle(g, r, color, compColor, outline, trans_On_light);
    }

    public static void drawSpecificRectangle(Graphics g, Rectangle r, Color color, Color compColor, Color outline,
            Composite transp)
    {
        if (r == null)
            return;

        if (color != null)
        {
            g.setColor(color);
            g.fillRect(r.x, r.y, r.width, r.height);
        } else
        {

            g.setColor(compColor != null ? compColor : Color.BLUE);
            Graphics2D g2 = (Graphics2D) g;
            // The translucent fill needs a Graphics2D. Afterwards the composite is set to opaque
            // SRC_OVER so later lines and icons are not drawn translucent.
            g2.setComposite(transp);
            g.fillRect(r.x, r.y, r.width, r.height);
            g2.setComposite(trans_Off);
        }
        Color cc = new Color(72, 134, 201);
        if (outline != null)
        {
            g.setColor(outline);
        } else
        {
            g.setColor(cc);
        }
        g.drawRect(r.x, r.y, r.width, r.height);
        // Leaves the graphics color changed; paint restores the color it saved.
        g.setColor(cc);
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        d.width += this.extraX;
        return d;
    }

    /**
     * Draws from r1's right edge across to the shared vertical, along it, and back to r2's right
     * edge, ending in an arrowhead. Incoming lines sit at two thirds of row height, 10 px left of
     * the vertical, in the lighter color. Outgoing lines sit at one third, 5 px left, in the
     * darker color, so both kinds can show without overlapping. A row at y 100, height 18 gives y
     * 113 incoming and y 106 outgoing. Returns the x and y arrays of the four unadjusted corners
     * for drawTransferIcons.
     */
    public static ArrayList<int[]> drawRemoteCopyLine(Graphics g, Rectangle r1, Rectangle r2, Component on,
            int maxXValueOfAnyGraphItem, boolean isToDest)
    {
        int r1xWB_x = r1.x + r1.width;
        int r2xWB_x = r2.x + r2.width;
        int r1yWB_y = r1.y;
        int r2yWB_y = r2.y;

        int r1y_computed;
        int r2y_computed;
        if (isToDest)
        {
            r1y_computed = r1yWB_y + (r1.height * 2 / 3) + 1;
            r2y_computed = r2yWB_y + (r2.height * 2 / 3) + 1;
            maxXValueOfAnyGraphItem -= 10;
            g.setColor(new Color(180, 201, 232));
        } else
        { //to a source
            r1y_computed = r1yWB_y + (r1.height * 1 / 3);
            r2y_computed = r2yWB_y + (r2.height * 1 / 3);
            maxXValueOfAnyGraphItem -= 5;
            g.setColor(new Color(56, 116, 197));
        }

        int x_points[] = { r1xWB_x, maxXValueOfAnyGraphItem, maxXValueOfAnyGraphItem, r2xWB_x };
        int y_points[] = { r1y_computed, r1y_computed, r2y_computed, r2y_computed };

        // The last x is pushed 5 px right so the line stops at the base of the arrowhead, whose
        // tip is 1 px right of r2's edge.
        g.drawPolyline(new int[] { x_points[0] + 1, x_points[1], x_points[2], x_points[3] + 5 }, new int[] { y_points[0],
                y_points[1], y_points[2], y_points[3] }, 4);
        //arrow thing
        Graphics2D g2 = (Graphics2D) g;
        // setRenderingHints replaces the whole hint set, so antialiasing is on only for the
        // arrowhead and off afterwards.
        g2.setRenderingHints(antiAlis_On);
        g.fillPolygon(new int[] { r2xWB_x + 1, r2xWB_x + 5, r2xWB_x + 5 }, new int[] { r2y_computed, r2y_computed + 4,
                r2y_computed - 3 }, 3);
        g2.setRenderingHints(antiAlis_Off);

        ArrayList<int[]> cornerArrays = new ArrayList<int[]>();
        cornerArrays.add(x_points);
        cornerArrays.add(y_points);
        return cornerArrays;
    }

    /**
     * Lays icons every 30 px from leftX toward rightX. toCycle is the distance already carried
     * past the previous corner, which keeps the spacing even along the path. transferMvInc is
     * added only here and only when not waiting, so waiting icons hold still. Returns the
     * overshoot past rightX: leftX 100, rightX 170, toCycle 0 and step 6 put icons at 106, 136 and
     * 166, and 26 is returned.
     */
    private static int placeIconsAlongXPathLeftToRight(int toCycle, int leftX, int rightX, int y, Graphics g,
            Component on, boolean isRed)
    {
        int i = leftX + toCycle;
        if (!isRed)
            i += transferMvInc;
        for (; i < rightX; i += densityOfTransIcons)
        {
            int iconX = i - (IconNames.getIconNames().rc_transfer.getIconWidth() / 2);
            int iconY = y - (IconNames.getIconNames().rc_transfer.getIconHeight() / 2);
            IconNames.getIconNames().rc_transfer.paintIcon(on, g, iconX, iconY);
        }
        return (i - rightX);
    }

    private static int placeIconsAlongXPathRightToLeft(int toCycle, int rightX, int leftX, int y, Graphics g,
            Component on, boolean isRed)
    {
        int i = rightX - toCycle;
        for (; i > leftX; i -= densityOfTransIcons)
        {
            int iconX = i - (IconNames.getIconNames().rc_transfer.getIconWidth() / 2);
            int iconY = y - (IconNames.getIconNames().rc_transfer.getIconHeight() / 2);
            IconNames.getIconNames().rc_transfer.paintIcon(on, g, iconX, iconY);
        }
        return (leftX - i);
    }

    private static int placeIconsAlongYPathTopToBottom(int toCycle, int topY, int bottomY, int x, Graphics g,
            Component on, boolean isRed)
    {
        int i = topY + toCycle;
        for (; i < bottomY; i += densityOfTransIcons)
        {
            int iconX = x - (IconNames.getIconNames().rc_transfer.getIconWidth() / 2);
            int iconY = i - (IconNames.getIconNames().rc_transfer.getIconHeight() / 2);
            IconNames.getIconNames().rc_transfer.paintIcon(on, g, iconX, iconY);
        }
        return (i - bottomY);
    }

    private static int placeIconsAlongYPathBottomToTop(int toCycle, int bottomY, int topY, int x, Graphics g,
            Component on, boolean isRed)
    {
        int i = bottomY - toCycle;
        for (; i > topY; i -= densityOfTransIcons)
        {
            int iconX = x - (IconNames.getIconNames().rc_transfer.getIconWidth() / 2);
            int iconY = i - (IconNames.getIconNames().rc_transfer.getIconHeight() / 2);
            IconNames.getIconNames().rc_transfer.paintIcon(on, g, iconX, iconY);
        }
        return (topY - i);
    }

    /**
     * Expects list to hold the x array, then the y array, of the four corners from
     * drawRemoteCopyLine. Nothing is drawn if the icon or the list is missing. Screen y grows
     * downward, so y_points[1] > y_points[2] means the second rectangle is above the first.
     */
    public static void drawTransferIcons(Graphics g, ArrayList<int[]> list, Component on, boolean isRed)
    {
        if (IconNames.getIconNames().rc_transfer == null)
            return;
        if (list == null)
            return;
        int[] x_points = list.get(0);
        int[] y_points = list.get(1);

        int leftProgress = 0;
        leftProgress = placeIconsAlongXPathLeftToRight(leftProgress, x_points[0], x_points[1], y_points[0], g, on, isRed);
        // we place them in the following order:
        // 1st from left to right
        // then along the vertical, up or down
        // then right to left.
        if (y_points[1] > y_points[2])
        {// we're going up.
            leftProgress = placeIconsAlongYPathBottomToTop(leftProgress, y_points[1], y_points[2], x_points[1], g, on, isRed);
        } else
        {
            leftProgress = placeIconsAlongYPathTopToBottom(leftProgress, y_points[1], y_points[2], x_points[1], g, on, isRed);
        }

        placeIconsAlongXPathRightToLeft(leftProgress, x_points[2], x_points[3], y_points[3], g, on, isRed);

    }

    /**
     * These are used to store enough information so that when we do the other draw items first and them immediately
     * draw the lines, the correct lpArray points are accounted for.
     *
     */
    protected class DrawObject
    {
        /**
         * first is where the line starts and second where the arrow points. lp is filled when the
         * line is drawn and read when icons are placed.
         */
        Rectangle first = null;
        Rectangle second = null;
        boolean isToDestination = false;
        boolean isTransfering = false;
        boolean isWaiting = false; //red squares manifest if yes
        ArrayList<int[]> lp = null;
    }

    //this takes an argument to take the left part, for drawing the arrows, since we use the right part now.
    protected Rectangle calMainGCoords(DefaultMutableTreeNode node)
    {
        // Measures where the label text starts so the rectangle excludes the icon. The path is
        // scanned from the root for the first collapsed BaseTreeNode, whose row is where the node
        // shows if hidden; a leaf counts as not expanded. Its renderer gives icon width plus text
        // gap minus 2, for example 16 + 4 - 2 = 18. The value 19 is kept when there is no such
        // node or the renderer is not a JLabel.
        int offset = 19;
        // we start with the renderer that would be used and get that exact offset, right here

        TreeNode[] nodeLister = node != null ? node.getPath() : new TreeNode[0];
        BaseTreeNode brightLightNode = null;
        if (node != null)
        { //we go from the top (root) down, find the first non expanded node
            for (TreeNode toS : nodeLister)
            {
                if (toS instanceof BaseTreeNode)
                {
                    if (!((BaseTreeNode) toS).isExpanded())
                    {
                        brightLightNode = (BaseTreeNode) toS;
                        break;
                    }
                }
            }
        }
        BaseTreeNode lastNode = null;
        if (brightLightNode != null)
        {
            lastNode = brightLightNode;

        } else
        {
            if (nodeLister.length > 0)
            {
                TreeNode obj = nodeLister[nodeLister.length - 1];
                if (obj instanceof BaseTreeNode)
                {
                    lastNode = (BaseTreeNode) obj;
                }
            }
        }
        if (lastNode != null)
        {
            // Rendered unselected and without focus, only to be measured.
            Component fakeRenderedComp = this.getCellRenderer().getTreeCellRendererComponent(this, lastNode, false, false,
                    false, 0, false);
            if (fakeRenderedComp != null)
            {
                if (fakeRenderedComp instanceof JLabel)
                {

                    JLabel renderedLabel = (JLabel) fakeRenderedComp;
                    offset = renderedLabel.getIcon().getIconWidth() + renderedLabel.getIconTextGap() - 2;
                }
            }
        }

        //even though snapshot nodes don't have the 'expand handle', they seem to draw this much left of the text.
        return calMainGCoords(node, offset);
    }

    // if the node is not currently visible (collapsed) we have to go up and find a visible node.
    protected Rectangle calMainGCoords(DefaultMutableTreeNode node, int leftOffset)
    {

        // Walks up from node until getPathBounds gives bounds, which happens only for a row that
        // is shown. A hidden node therefore maps to its nearest visible ancestor. Parents must be
        // BaseTreeNode or the cast fails. Returns null for a null node or when no ancestor is
        // visible.
        Rectangle r = null;
        while (node != null)
        {
            TreePath path = new TreePath(node.getPath());
            r = this.getPathBounds(path);
            //if we found a path, its visible.
            node = (BaseTreeNode) node.getParent();
            //keep looking up until we find a node that's visible in the tree.

            if (r != null)
            {
                break;
            }
        }
        if (r != null)
        {
            // Bounds (40, 100, 120, 18) with offset 18 become (58, 100, 101, 17).
            r.x += leftOffset;
            r.width -= leftOffset;

            // -1's correct for 1 px missed / biside by 1 offset.
            r.width--; //so we can get the half cicle when we draw the arrow.
            r.height--;
        }
        return r;
    }

}
