/*
 * A base for GUI_Thread jobs that load data through the DataRetrieverAndSetter belonging to a
 * GUIDataSetter. Interrupting the thread disconnects that retriever first. RetrieveNeededInfo
 * pairs a progress message and an error message with one retrieval step.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;

///----------------------------------------------------------------------------------------------------------
public abstract class GUIDataRetriever extends GUI_Thread
{
    protected DataRetrieverAndSetter dr = null;
    protected GUIDataSetter dSetter = null;
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever(GUIDataSetter dSetterIn)
    {
    	// dSetterIn must not be null, because its retriever is fetched at once.
    	dSetter = dSetterIn;
    	dr = dSetter.getDataRetrieverAndSetter();
    }
    //---------------------------------------------------------------------------------------
	@Override
	public void interrupt()
	{
		// The disconnect happens before the interrupt flag is set on the thread.
		dr.disconnect();
		super.interrupt();
	}
	//---------------------------------------------------------------------------------------
	protected abstract class RetrieveNeededInfo
	{
		/**
		 * Text shown while the step runs; errorMsg is the text reported if the step fails.
		 */
		protected String updateStateMsg;
		protected String errorMsg;
		protected RetrieveNeededInfo(String update, String error)
		{
			updateStateMsg = update;
			errorMsg = error;
		}
		protected abstract void run() throws Throwable;
	}
	//---------------------------------------------------------------------------------------
}
