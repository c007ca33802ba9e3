/*
 * Top-level frame with an events details panel above a centred Close button; closing disposes only
 * this frame. createEventsWindow builds the title from a localised string, adding the system ID
 * when there is one. The constructor lays out the content, then sizes the frame to 720x490.
 * showWindow places it through WindowUtils, either with the default size or at its current
 * location. updateEventDataModel swaps the data model and passes it on to the panel that jbInit
 * created.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.WindowUtils;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.EventsDetailsPanel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.AWTEvent;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * EventsWindow - Scrollable list of current event readings.
 */
public class EventsWindow extends JFrame {
	private static final long serialVersionUID = -5963925499433689726L;
	private JButton closeButton = new JButton(ApplicationMessages.getString("EventsWindow.closeButton"));

	// Closing the window will only close this window, not the entire client.

	private static final int iWIDTH = 720, iHEIGHT = 490;

	private unique_Id_Base _ubase;

	private EventDataModel _eventDataModel;
	private EventsDetailsPanel _eventsPanel;

	public static EventsWindow createEventsWindow(final unique_Id_Base uid, final EventDataModel eventDataModel) {
		String title = ApplicationMessages.getString("EventsWindow.title");
		// If uid or its systemID is null, the plain title is used.
		if (uid != null && uid.systemID != null)
			title += ApplicationMessages.getString("EventsWindow.titleColon") + uid.systemID;
		return new EventsWindow(uid, eventDataModel, title);
	}

	/**
	 * To view events in the currently selected VSM scope of this client
	 * instance
	 */
	public EventsWindow(final unique_Id_Base uid, final EventDataModel eventDataModel, String title) {
		super(title);
		_ubase = uid;
		_eventDataModel = eventDataModel;
		// Turns on window-event delivery to this frame even if no window listener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Disposes this frame on close instead of exiting the application.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		if (IconNames.getIconNames().WindowTitleBar_0 != null) {
			setIconImage(IconNames.getIconNames().WindowTitleBar_0.getImage());
		}

		try {
			jbInit();
			pack();
			// Runs after pack, so the fixed size replaces the packed size.
			setSize(iWIDTH, iHEIGHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // end EventsWindow constructor

	public void showWindow() {
		showWindow(false);
	}

	public void showWindow(final boolean useDefaultPosition) {
		if (useDefaultPosition) {
			new WindowUtils(this).showWindow(iWIDTH, iHEIGHT);
		} else {
			// Passes the frame's current position, so a window shown again reopens where it was.
			final Point pt = new Point(getX(), getY());
			new WindowUtils(this).showWindow(pt, false);
		}
	}

	public void updateEventDataModel(final EventDataModel eventDataModel) {
		_eventDataModel = eventDataModel;
		_eventsPanel.updateEventDataModel(_eventDataModel);
	}

	private void jbInit() throws Exception {
		// create layout manager
		setLayout(new GridBagLayout());
		_eventsPanel = new EventsDetailsPanel(_ubase, _eventDataModel, true);
		// The panel spans 3x3 cells and takes all extra space (weights 1.0, fill BOTH); the button
		// in row 3 has no weight and keeps its natural size.
		add(_eventsPanel, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(closeButton, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Default focus on Close button; the focus must be set after control
		// returns to the idle loop
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				closeButton.requestFocus();
			}
		});
	}
}
