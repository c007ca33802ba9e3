/*
 * Runs time-settings changes as background work shown in the tasks-panel progress display: the NTP
 * server preference, adding or deleting NTP servers, the GMT date and time, and the time zone.
 * Each public method stores a one-shot action in al and hands this thread to
 * GUIProgressDialog.Create, which starts it and blocks input until run() finishes. The method then
 * rethrows, on the caller's thread, any Throwable the action recorded. The action posts a
 * localized state message naming dSetter.getLocation() before and after its call on dr. If that
 * call fails, it records an error instead and stops.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

public class GUIDataSetter_TimePanel extends GUIDataRetriever {

	public GUIDataSetter_TimePanel(GUIDataSetter dSetter) {
		super(dSetter);
	}

	public void setNTPServerPref(Component main, final String sNTP, final String sOption) 
			throws Throwable {

		// al must be assigned before Create starts the thread, since run() invokes it once and
		// then sets it to null.
		al = new GUI_Interface() {
			public boolean actionPerformed() {

				try {
					updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.changeNtpServerState",
							new Object[] { dSetter.getLocation() }));

					// Any Throwable from this call, checked or not, is caught below, so nothing
					// leaves the action and the failure travels only through updateError.
					dr.setNTPServerPref(sNTP, sOption);

				} catch (Throwable t) {
					// updateError stores the Throwable and refreshes the dialog label; run() does
					// not read the false return.
					updateError(ApplicationMessages.getString("GUIDataSetter_TimePanel.changeNtpServerError"), t);
					return false;
				}

				updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.finishedSetState",
						new Object[] { dSetter.getLocation() }));

				return true;
			}
		};

		// Passing false suppresses the error dialog, so the caller sees a failure only as the
		// exception rethrown next; Create returns only after the thread has ended.
		GUIProgressDialog.Create(main, this, false);
		// Rethrows the Throwable that updateError stored, so a failed change reaches the caller
		// here instead of being lost on the worker thread.
		ThrowExceptionIfItWasSet();
	}

	public void setGMTTime(Component main, final int inYear, final int inMonth, final int inDay, final int inHour, final int inMin, 
			final int inSec) throws Throwable {

		al = new GUI_Interface() {
			public boolean actionPerformed() {

				try {
					updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.changeTimeState",
							new Object[] { dSetter.getLocation() }));

					dr.setGMTTime(inYear, inMonth, inDay, inHour, inMin, inSec);

				} catch (Throwable t) {
					updateError(ApplicationMessages.getString("GUIDataSetter_TimePanel.changeTimeError"), t);
					return false;
				}

				updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.finishedSetState",
						new Object[] { dSetter.getLocation() }));

				return true;
			}
		};

		GUIProgressDialog.Create(main, this, false);
		ThrowExceptionIfItWasSet();
	}

	public void setTimeZone(Component main, final String inZone) throws Throwable {

		al = new GUI_Interface() {
			public boolean actionPerformed() {

				try {
					updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.changeTimeZoneState",
							new Object[] { dSetter.getLocation() }));

					dr.setTimeZone(inZone);

				} catch (Throwable t) {
					updateError(ApplicationMessages.getString("GUIDataSetter_TimePanel.changeTimeZoneError"), t);
					return false;
				}

				updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.finishedSetState",
						new Object[] { dSetter.getLocation() }));

				return true;
			}
		};

		GUIProgressDialog.Create(main, this, false);
		ThrowExceptionIfItWasSet();
	}

	public void addNTPServer(Component main, final String sNTP, final String sOption) 
			throws Throwable {

		al = new GUI_Interface() {
			public boolean actionPerformed() {

				try {
					updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.addNtpServerState",
							new Object[] { dSetter.getLocation() }));

					dr.addNTPServer(sNTP, sOption);

				} catch (Throwable t) {
					updateError(ApplicationMessages.getString("GUIDataSetter_TimePanel.addNtpServerError"), t);
					return false;
				}

				updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.finishedSetState",
						new Object[] { dSetter.getLocation() }));

				return true;
			}
		};

		GUIProgressDialog.Create(main, this, false);
		ThrowExceptionIfItWasSet();
	}

	public void delNTPServer(Component main, final ArrayList<String> sNTPlist) 
			throws Throwable {

		al = new GUI_Interface() {
			public boolean actionPerformed() {

				try {
					updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.deleteNtpServerState",
							new Object[] { dSetter.getLocation() }));

					dr.delNTPServer(sNTPlist);

				} catch (Throwable t) {
					updateError(ApplicationMessages.getString("GUIDataSetter_TimePanel.deleteNtpServerError"), t);
					return false;
				}

				updateState(ApplicationMessages.getFormattedString("GUIDataSetter_TimePanel.finishedSetState",
						new Object[] { dSetter.getLocation() }));

				return true;
			}
		};

		GUIProgressDialog.Create(main, this, false);
		ThrowExceptionIfItWasSet();
	}

}
