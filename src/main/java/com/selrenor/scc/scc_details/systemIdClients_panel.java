/*
 * Shows a management group's server entries in two tabs. The details tab holds a combo box that
 * switches between a list view and a table view, and the second tab is a map view. The outer panel
 * owns the three child panels as fields and forwards setUniqueID and refresh calls to them. The
 * inner panel receives the same list and table instances and stacks them in a card layout, so the
 * combo choice decides which one is visible. Getters expose the list and table panels to callers.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class contains:
 * 
 * 1. Details tab, and 2. map view tab.
 * 
 * 
 */
public class systemIdClients_panel extends uniqueId_panel implements com.selrenor.scc.scc_details.updatePanel_interface {
	private BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Overriding toString gives the tabbed pane a fixed name wherever it is turned into a string.
	 */
	private JTabbedPane jTabbedPane1 = new JTabbedPane() {
		@Override
		public String toString() {
			return "ServerTabbedPane";
		}
	};

	private AuthGroupList_Panel listPanel = new AuthGroupList_Panel(new unique_Id_Base("", "", ""));

	private AuthGroupTable_Panel tablePanel = new AuthGroupTable_Panel(new unique_Id_Base("", "", ""));

	/**
	 * The map view is built with the management group context.
	 */
	private ManGroupAuthGroupMapView_Panel mapViewPanel = new ManGroupAuthGroupMapView_Panel(
			new unique_Id_Base("", "", ""), MapViewPanel.Context.ManagementGroup);

	/** Constructor. */
	public systemIdClients_panel(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/** Initialize GUI components. */
	private void jbInit() throws Exception {
		setLayout(borderLayout1);

		add(jTabbedPane1, BorderLayout.CENTER);
		// The inner panel displays the same list and table instances held in the fields. That is
		// why id and refresh calls on the fields reach the views shown in the details tab.
		JPanel adGroupInternalPanel = new AuthGroupInternalPanel(listPanel, tablePanel);
		jTabbedPane1.add(adGroupInternalPanel,
				ApplicationMessages.getString("systemIdClients_panel.detailsTabHeader"));
		jTabbedPane1.add(mapViewPanel, ApplicationMessages
				.getString("systemIdClients_panel.mapViewHeader"));
	}

	/**
	 * Returns the instance that is actually displayed in the details tab's card layout.
	 */
	public AuthGroupList_Panel getAuthGroupListPanel() {
		return listPanel;
	}

	public AuthGroupTable_Panel getAuthGroupTablePanel() {
		return tablePanel;
	}

	/** Sets the unique ID. */
	public void setUniqueID(String idString, String systemID, String serialNum) {
		super.setUniqueID(idString, systemID, serialNum);
		listPanel.setUniqueID(idString, systemID, serialNum);
		tablePanel.setUniqueID(idString, systemID, serialNum);
		mapViewPanel.setUniqueID(idString, systemID, serialNum);
	}

	/** Sets all values in panel. */
	public void setAllValuesInThisPanel() {
		listPanel.setAllValuesInThisPanel();
		tablePanel.setAllValuesInThisPanel();
		mapViewPanel.setAllValuesInThisPanel();
	}

	/**
	 * A non-static inner class. It lays out a row holding the label, combo box and help button,
	 * with the card area beneath it.
	 */
	public class AuthGroupInternalPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * Constants used to identify the controls to use when displaying
		 * adGroups
		 */
		private final String CLUSTERS = ApplicationMessages
				.getString("systemIdClients_panel.serversAndServerClusters");

		/**
		 * Each localized string serves as both a combo item and a card name, and the listener
		 * relies on the two being equal. The two strings must therefore stay distinct.
		 */
		private final String SERVERS = ApplicationMessages
				.getString("systemIdClients_panel.serversOnly");

		private AuthGroupList_Panel listPanel_;

		private AuthGroupTable_Panel tablePanel_;

		private JComboBox combo_;

		private JPanel cardPanel_;

		private LhnHelpBtn helpBut_;

		/** Creates an instance of AuthGroupInternalPanel */
		public AuthGroupInternalPanel(AuthGroupList_Panel listPanel,
				AuthGroupTable_Panel tablePanel) {
			// help button
			helpBut_ = new LhnHelpBtn("ServersTopNode");
			// These are stored before createPanel runs, because createPanel adds them to the card
			// panel.
			listPanel_ = listPanel;
			tablePanel_ = tablePanel;
			createPanel();
		}

		/** Create the panel contents */
		private void createPanel() {
			setLayout(new GridBagLayout());

			/** Create the combo control */
			String items[] = { CLUSTERS, SERVERS };
			// The combo starts on CLUSTERS, and the card layout starts on its first added card,
			// the list panel. So the initial view matches the combo.
			combo_ = new JComboBox(items);
			combo_.addItemListener(new ItemListener() {
				// A selection change fires a deselect event for the old item and then a select
				// event for the new one. show therefore runs twice, and the new item's card is the
				// one left visible.
				public void itemStateChanged(ItemEvent e) {
					// cardPanel_ is assigned later in createPanel. This is only safe because the
					// listener runs on selection changes after construction.
					CardLayout cl = (CardLayout) (cardPanel_.getLayout());
					cl.show(cardPanel_, (String) e.getItem());
				}
			});// End addItemListener.

			/** Create the "view" label. */
			final JLabel viewLabel = new JLabel(ApplicationMessages
					.getString("systemIdClients_panel.view"));

			/** Add the contents to the panel */
			add(viewLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
			// The combo box sits in column 1 of the top row, between the label in column 0 and the
			// help button in column 2.
			add(combo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
			add(helpBut_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			/**
			 * Create the card layout panel to hold the content controls
			 * (listPanel_, tablePanel_)
			 */
			cardPanel_ = new JPanel(new CardLayout());
			cardPanel_.add(listPanel_, CLUSTERS);
			cardPanel_.add(tablePanel_, SERVERS);

			// The card area spans all three columns in row 1 with both weights at 1.0. It
			// therefore takes all the extra space, while the top row keeps its preferred size.
			add(cardPanel_, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
	}
}
