package com.selrenor.scc.scc_details.homestatus.dnd;

import com.selrenor.scc.scc_details.homestatus.ColRowPair;
import com.selrenor.scc.scc_details.homestatus.StatusPane;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** The {@link Transferable} interface for a grid cell to which a {@link StatusPane} is added. */
public class StatusPaneTransferable implements Transferable
{
	/** The grid cell from which the transfer is done */
	ColRowPair locationInfo;
	
	/** Construct the transferable from the source status pane
	 * 
	 * @param sourcePane The pane whose column and row are transferred
	 */
	public StatusPaneTransferable(StatusPane sourcePane)
	{
		// Only the column and row are captured, at construction, so later moves of the source pane
		// do not change the data.
		locationInfo = new ColRowPair(sourcePane.getColumn(), sourcePane.getRow());
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException
	{
		// The same ColRowPair is returned for whatever flavor is requested.
		return locationInfo;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {StatusPaneDataFlavor.instance()};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Matches by representation class, so any flavor built on StatusPane qualifies, not only
		// the shared instance.
		return flavor.getRepresentationClass() == StatusPane.class;
	}

}
