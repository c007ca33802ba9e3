/*
 * Provides one shared data flavor that marks StatusPane transfers, reached through instance().
 */
package com.selrenor.scc.scc_details.homestatus.dnd;

import com.selrenor.scc.scc_details.homestatus.StatusPane;

import java.awt.datatransfer.DataFlavor;

/** The data flavor for a {@link StatusPane} */
public class StatusPaneDataFlavor extends DataFlavor
{
	private static final long serialVersionUID = 6597900062536727336L;
	/**
	 * Created once when the class loads; the private constructor makes this the only instance.
	 */
	static StatusPaneDataFlavor _instance = new StatusPaneDataFlavor();
	
	private StatusPaneDataFlavor()
	{		
		super(StatusPane.class, "Status Pane");
	}

	public static StatusPaneDataFlavor instance() {
		return _instance;
	}

}
