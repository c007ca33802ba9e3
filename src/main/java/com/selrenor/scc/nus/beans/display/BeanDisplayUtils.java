/*
 * Static helpers for bean display screens: prettyPrint turns a message into a sentence, the
 * createGridBagConstraints pair builds GridBag layout constraints with 5-pixel insets, and
 * loadDataBean/saveDataBean drive a load or save through a listener. A load or save wraps the
 * listener and the CommComponent in a worker, runs its construct() on the calling thread, and
 * turns any non-empty returned string into a thrown Exception. Each worker first checks that the
 * connection is socket-connected and logged in. It then hands the listener an event carrying the
 * CommComponent, together with the frame.
 */
package com.selrenor.scc.nus.beans.display;

import com.selrenor.scc.nus.beans.data.KeyTransactionBean;
import com.selrenor.scc.nus.beans.data.KeyTransactionEvent;
import com.selrenor.scc.nus.beans.data.KeyTransactionListener;
import com.selrenor.scc.nus.beans.data.events.LoadDataEvent;
import com.selrenor.scc.nus.beans.data.events.LoadDataListener;
import com.selrenor.scc.nus.beans.data.events.SaveDataEvent;
import com.selrenor.scc.nus.beans.data.events.SaveDataListener;
import com.selrenor.scc.nus.comm.CommComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class BeanDisplayUtils
{
	public BeanDisplayUtils()
	{
	}

	/**
	 * Capitalises the first character and appends a period if none ends the text, e.g. "saved ok"
	 * becomes "Saved ok." while "Done." is unchanged; the string must be non-empty because
	 * charAt(0) throws on "".
	 */
	public static String prettyPrint(String str)
	{
		StringBuffer sb = new StringBuffer(str);

		// start string with upper case
		if (Character.isLowerCase(str.charAt(0)))
			sb.setCharAt(0, Character.toUpperCase(str.charAt(0)));

		// end string with period
		if (!str.endsWith(".")) sb.append(".");

		return sb.toString();
	}

	/**
	 * Defaults to a WEST anchor with no fill, so the component keeps its preferred size at the
	 * left of its cell.
	 */
	public static GridBagConstraints createGridBagConstraints(int gridx,
															  int gridy,
															  int gridwidth,
															  int gridheight)
	{
		return createGridBagConstraints(gridx,
										gridy,
										gridwidth,
										gridheight,
										GridBagConstraints.WEST,
										GridBagConstraints.NONE);
	}

	public static GridBagConstraints createGridBagConstraints(int gridx,
															  int gridy,
															  int gridwidth,
															  int gridheight,
															  int anchor,
															  int fill)
	{
		// Weights and internal padding are zero, so extra space goes to no cell, and each
		// component gets a 5-pixel margin on every side.
		return new GridBagConstraints(gridx,
									  gridy,
									  gridwidth,
									  gridheight,
									  0,
									  0,
									  anchor,
									  fill,
									  new Insets(5, 5, 5, 5),
									  0,
									  0);
	}

	public static void loadDataBean(Component frame,
								 LoadDataListener ltnr,
								 String strResUrl,
                                                                     CommComponent comm) throws Exception
	{
		forkWorker(new LoadSwingWorker(frame, ltnr, comm));
	}

	public static void saveDataBean(Component frame,
									SaveDataListener ltnr,
									String strResUrl,
                                                                        CommComponent comm) throws Exception
	{
		forkWorker(new SaveSwingWorker(frame, ltnr, comm));
	}

	/**
	 * Runs the worker synchronously; construct() reports failure as message text rather than
	 * throwing, with "" meaning success, so any other text is rethrown here as a plain Exception
	 * that reaches the caller of loadDataBean or saveDataBean.
	 */
	private static void forkWorker(final MySwingWorker worker) throws Exception
	{
		String strError = worker.construct();
		if (!strError.equals(""))
			throw new Exception(strError);
	}

	private static abstract class MySwingWorker
	{
		protected Component _frame = null;
                protected CommComponent _comm;
		
		protected MySwingWorker(Component frame, CommComponent comm)
		{
			_frame = frame;
                        _comm = comm;
		}

		public String construct()
		{
			return "";
		}

		/**
		 * Registers a key-transaction listener only when the argument is a KeyTransactionBean;
		 * anything else is left untouched.
		 */
		protected void addListenerToBean(Object bean)
		{
			if (bean instanceof KeyTransactionBean)
			{
				((KeyTransactionBean)bean).addKeyTransactionListener(new KeyTransactionListener()
				{
					public void keyTransactionOccurred(KeyTransactionEvent evt)
					{
						//@TODO: show something to the user
					}
				});
			}
		}
	
		/**
		 * Returns quietly only when the network connection is both socket-connected and logged in;
		 * otherwise it throws, and the worker's construct() turns that into the error text.
		 */
		protected void ensureConnected() throws Exception
		{
			if (_comm.getNetworkConnection().isSocketConnected() &&
                                _comm.getNetworkConnection().isLoggedIn())
				return;

			//@TODO: localize the string
			Multi_Use_Strings_Res.getMulti_Use_Strings_Res();
			throw new Exception("The " +
					"Storage Module" +
					" has disconnected.");
		}
	}

	private static class LoadSwingWorker extends MySwingWorker
	{
		LoadDataListener _listener;

		public LoadSwingWorker(Component frame,
                                LoadDataListener listener,
                                CommComponent comm)
		{
			super(frame, comm);
			_listener = listener;
		}

		public String construct()
		{
			try
			{
				// The connection check comes first, so the listener is not asked to load while
				// disconnected.
				ensureConnected();
				addListenerToBean(_listener);
				_listener.loadDataRequested(new LoadDataEvent(this, _comm), _frame);
				return "";
			}
			catch (Exception err)
			{
				// Any failure, including the disconnect check, becomes its message text (or its
				// description when it has no message) for forkWorker to rethrow.
				return err.getMessage() != null ? err.getMessage() : err.toString();
			}
		}
	}

	private static class SaveSwingWorker extends MySwingWorker
	{
		SaveDataListener _listener;

		public SaveSwingWorker(Component frame,
								SaveDataListener listener, 
                                CommComponent comm)
		{
			super(frame, comm);
			_listener = listener;
		}

		public String construct()
		{
                    try
                    {
   			ensureConnected();
                        addListenerToBean(_listener);
                        _listener
                                .saveDataRequested(new SaveDataEvent(this, _comm),
                                        _frame);
                        return "";
                    }
                    catch (Exception err)
                    {
                        return err.getMessage() != null ? err.getMessage() : err.toString();
                    }
                }
        }
}
