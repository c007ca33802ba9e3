/*
 * Lets a StatusPane be dragged: the source becomes a transferable holding its grid position,
 * offered only as a move, and any drop is accepted.
 */
package com.selrenor.scc.scc_details.homestatus.dnd;

import com.selrenor.scc.scc_details.homestatus.StatusPane;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** The Transfer handler for DnD of the {@link StatusPane}. */
public class StatusPaneTransferHandler extends TransferHandler
{
	private static final long serialVersionUID = 1191236704383721046L;

	@Override
	protected Transferable createTransferable(JComponent component)
	{
		// With assertions disabled, a component that is not a StatusPane fails at the cast with a
		// ClassCastException instead.
		assert(component instanceof StatusPane);
		return new StatusPaneTransferable((StatusPane)component);
	}
	
	@Override
	public int getSourceActions(JComponent component)
	{
		return TransferHandler.MOVE;
	}
	
	/** Return true, to acknowledge data transfers. */
	@Override 
	public boolean canImport(TransferHandler.TransferSupport support) {
        return true;
       }  
}
