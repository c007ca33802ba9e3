package com.selrenor.scc.nus.beans.display;

import java.util.EventObject;

/**
 * This class is used to represent an UpdateDisplay event.
 *
 */
public class UpdateDisplayEvent extends EventObject
{
	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public UpdateDisplayEvent(Object source)
	{
		super(source);
	}

}
