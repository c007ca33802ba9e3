package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SmartCloneHighlightPanel extends Remote_Copy_Panel {
	
	private static final long serialVersionUID = 3241595857951051475L;
	
	public static final Color clrMIX = new Color(169,192,207);
	public static final Color clrDEFAULT_BORDERLINE = new Color(169,192,207);
	public static final Color clrCONNECTING_LINE = new Color(169,192,207);
	
	private static final Color clrFOCUS_BORDERLINE = new Color(17,86,140);
	
	/**
	 * The highlight is painted after the tree so it lies on top; the graphics color is restored
	 * afterwards.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		//Get the leaf node selected
		// Next get all occurrences of the same node by matching string id using a
		// breadth first enumeration of the tree
		TreePath selected=getSelectionPath();
		if (selected!=null){
			Object o = selected.getLastPathComponent();
			if (o instanceof SnapshotTreeNode) {
				
				 SnapshotTreeNode volNode = (SnapshotTreeNode) o;
				 
				 //if volNode parent is null don't try complex highlight family
				 if (volNode.getParent()!=null){
					 Color c = g.getColor();

					 //Calculate smart clone for volume node if an actual stack
					 calcAndPaintSmartClone(g,volNode);

					 g.setColor(c);
				 }
			}
		}
	}
	
	/**
	 * Helper method to walk up the tree to the first visible node.
	 * 
	 * @param node
	 * @return the x offset to use for the node
	 */
	private int getXLocationWhenVisible(BaseTreeNode node) {
		
			// Climbs to the first snapshot ancestor that is visible; the offset depends on whether
			// the node reached is still a snapshot node.
			while ((node instanceof SnapshotTreeNode) 
					&& (getPathBounds(new TreePath(node.getPath()))==null)) {
				node = (BaseTreeNode)node.getParent();
			} 			
			
			//If parent is not snapshot then the parent is volume or lower in tree
			if (node instanceof SnapshotTreeNode){
				return -53;
			}

			return -33;

	}
	
	private void calcAndPaintSmartClone(Graphics g, SnapshotTreeNode volNode) {
		
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(volNode.ubase.systemID);
	
		// Nothing is painted without a model or global part, or when canDo80Stuff is false.
		if (model == null || model.getGlobal() == null || !model.getGlobal().canDo80Stuff()) return; 

		Volume vol = null;
		// Any lookup failure leaves vol null, which fails the stack check below.
		try {
			vol = model.getGlobal().getVolume(new Id(volNode.ubase.getIdString()));
		} catch (Exception nf){
			//volume not found, nothing to paint
		}
		
		//Now only paint for stacks
		if (!(vol instanceof VolumeStack)) return;

		VolumeStack volStack = (VolumeStack) vol;

		// Only stacks with a shared snapshot are highlighted.
		if (!volStack.isSharedSnapshot(model.getGlobal())) return;

		List<Remote_Copy_Panel.DrawObject> pairList = new ArrayList<Remote_Copy_Panel.DrawObject>();
		List<Rectangle> rectangles = new ArrayList<Rectangle>();
		Rectangle rectToRevisit = null;
		
		//Get database id and match against database id of volume id

		List<BaseTreeNode> nodes = getGraphItems(volStack.getId().getIdAsString(), model.getSystemID());
		
		// getGraphItems never returns null; this check only guards against a change there.
		if (nodes == null) return;
		
		for (BaseTreeNode parentItem : nodes) {

			// Several nodes can map to the same bounds; Rectangle equality keeps each one in the
			// list once.
			Rectangle parentRect = calMainGCoords(parentItem,
					getXLocationWhenVisible(parentItem));

			//check to see if rectangle has been previously marked for
			//drawing and if so don't add and draw again
			if (!rectangles.contains(parentRect))
				rectangles.add(parentRect);

			Remote_Copy_Panel.DrawObject drawObj = new Remote_Copy_Panel.DrawObject();
			drawObj.first = calMainGCoords(volNode,
					getXLocationWhenVisible(volNode));

			drawObj.second = parentRect;

			if (!pairList.contains(drawObj))
				pairList.add(drawObj);

			//Note the rectanble that matches the included node to later
			//amend its color accordingly
			if (volNode.equals(parentItem))
				rectToRevisit = parentRect;
		}
		for (Rectangle rect : rectangles) {


			drawSpecificRectangle(g, rect, null, clrMIX, clrDEFAULT_BORDERLINE);

		}
		
		Color c = g.getColor();
		g.setColor(clrCONNECTING_LINE);
		//VertLine at pairList.get(0).first.x //high() to low() + first.height
		g.drawLine(pairList.get(0).first.x,getLowestY(pairList),pairList.get(0).first.x,getHighestY(pairList)+pairList.get(0).first.height);				
		g.setColor(c);

		//If selected object is focused change border color
		if (hasFocus()) {
			drawSpecificRectangle(g, rectToRevisit, null, clrMIX,
					clrFOCUS_BORDERLINE);
		} else {

			drawSpecificRectangle(g, rectToRevisit, null, clrMIX,
					clrDEFAULT_BORDERLINE);
		}
	}

	/**
	 * Returns Integer.MIN_VALUE for an empty list.
	 */
	private int getHighestY(List<Remote_Copy_Panel.DrawObject> pairList) {
		
		int highY = Integer.MIN_VALUE; 
		
		for (DrawObject obj : pairList) {
			if (obj.first.y > highY) 
				highY = obj.first.y;
			if (obj.second.y > highY) 
				highY = obj.second.y;
		}
		
		return highY;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty list.
	 */
	private int getLowestY(List<Remote_Copy_Panel.DrawObject> pairList) {
		
		int lowY = Integer.MAX_VALUE; 
		
		for (DrawObject obj : pairList) {
			if (obj.first.y < lowY) 
				lowY = obj.first.y;
			if (obj.second.y < lowY) 
				lowY = obj.second.y;
		}
		
		return lowY;
	}

	/**
	 * Breadth-first over the whole tree; both system id and id string must match, so equal ids
	 * from other systems are left out.
	 */
	public List<BaseTreeNode> getGraphItems(String volDbId, String systemID) {

		List<BaseTreeNode> result = new ArrayList<BaseTreeNode>();
		Enumeration g = ((DefaultMutableTreeNode) getModel().getRoot())
				.breadthFirstEnumeration();
		while (g.hasMoreElements()) {

			Object obj = g.nextElement();
			// Collect all tree nodes of the system with the matching id
			if (obj instanceof BaseTreeNode) {
				if ((((BaseTreeNode) obj).ubase.systemID.equals(systemID))
						&& ((BaseTreeNode) obj).ubase.getIdString().equals(volDbId)) {
					result.add((BaseTreeNode) obj);
				}
			}
		}
		return result;
	}
}
