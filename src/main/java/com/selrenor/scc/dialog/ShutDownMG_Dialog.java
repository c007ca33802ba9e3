/*
 * Shows a shutdown warning, then a dialog that lists the management group's hosts and any volume
 * stacks still resyncing. On OK it queues a power-down operation and drops the group's devices
 * from the shared device model. Create can confirm first through a modal option pane, and only
 * then builds the dialog; the constructor calls init, which lays out both tables and fills them
 * through populateBothTables. The same refill runs from modelChanged_SystemIdChanged when this
 * group's system id changes. b_ok_actionPerformed queues its action before handing control to the
 * base class, then checks anyFaliures before removing any devices.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.appServersList_Panel;
import com.selrenor.scc.scc_details.hostsTableRenderer;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * The ShutDown Management Group dialog.
 *
 */

public class ShutDownMG_Dialog extends BaseDialog implements dataModelChangedListener_Interface
{
	/**
	 * Returns null when the user declines the confirmation, so callers must check for null before
	 * using the dialog; with confirmFirst false the dialog is built straight away.
	 */
	public static ShutDownMG_Dialog Create( Component aParent, systemIdDataModel theDM, boolean confirmFirst )
	{
		if (confirmFirst)
		{
			String title = ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmHeader");

			ArrayList<String> bullets = new ArrayList<String>();

			bullets.add(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmBullet1"));

			// The bullet about fibre channel connected volumes appears only when the data model
			// reports fibre channel support, so the list holds either two or three bullets.
			if ( theDM.canDoFibreChannel() )
				bullets.add(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmFcConnectedVolumesBullet"));

			bullets.add(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmBullet2"));

			String footer = ApplicationMessages.getString("ShutDownMG_Dialog.shutdownConfirmFooter");

			String message = new GUI_ErrorDialog().DisplayMessageWithBullets
				(title, bullets, footer, false, 80, false, GUI_ErrorDialog.HardBreakType.Html);

			String btnText = ApplicationMessages.getString("ShutDownMG_Dialog.shutdownButtonWithEllipsisText");
			String cancel = ApplicationMessages.getString("CommonText.Cancel");

			Object[] options = { btnText, cancel };

			// Cancel (options[1]) is preselected; showOptionDialog returns the index of the chosen
			// option, so only the first button gives YES_OPTION (0), while Cancel (1) or closing
			// the window (CLOSED_OPTION, -1) both end in returning null.
			int replaceOK =
				JOptionPane.showOptionDialog( new GUI_Utilities().getWindowForComponent( aParent ),
					message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[1] );

			if ( replaceOK != JOptionPane.YES_OPTION )
				return null;
		}
		// The owner window decides which base constructor runs; any window that is not a Dialog is
		// cast to Frame.
		Window p = new GUI_Utilities().getWindowForComponent( aParent );
		if ( p instanceof Dialog )
			return new ShutDownMG_Dialog( (Dialog) p, theDM );
		else
			return new ShutDownMG_Dialog( (Frame) p, theDM );
	}

	private ShutDownMG_Dialog( Frame aParent, systemIdDataModel theDM )
	{
		super(aParent, theDM, ApplicationMessages.getString("ShutDownMG_Dialog.title"));
		init( theDM );
	}

	private ShutDownMG_Dialog( Dialog aParent, systemIdDataModel theDM )
	{
		super(aParent, theDM, ApplicationMessages.getString("ShutDownMG_Dialog.title"));
		init( theDM );
	}

	private static final long serialVersionUID = 4583196890974879871L;

	/**
	 * Builds and fills the hosts table; it is created in init only after the data model and its
	 * global settings are known to exist.
	 */
	private hostsTableRenderer htr = null;
	private LHN_Table jTableappServs = null;
	private LHN_ScrollPane jScrollPane_appServs = new LHN_ScrollPane();
	/**
	 * Two-column table of volume stacks and their resync state, filled by populateBothTables.
	 */
	private LHN_Table jTableResyncing = null;
	private LHN_ScrollPane jScrollPane_Resyncing = new LHN_ScrollPane();
	private JLabel lab1 = new JLabel();
	private JLabel lab2 = new JLabel();
	private JLabel lab3 = new JLabel();

	private void init( systemIdDataModel theDM )
	{
		// Stops early if the base class already recorded a failure, so no tables are built and
		// populateBothTables is never reached.
		if (anyFaliures())
			return;

		jButtonHelp.setHelpID("MgtGroupShutDown");
		// A missing data model, or a missing global (checked next), reports an error and cancels
		// the dialog before any table is built, because the hosts renderer needs the system id
		// from the global.
		if ( theDM == null )
		{
			error(ApplicationMessages.getString("ShutDownMG_Dialog.missingManagementGroupError"));
			b_cancel_actionPerformed(null);
			return;
		}

		if ( theDM.getGlobal() == null )
		{
			error(ApplicationMessages.getString("ShutDownMG_Dialog.logInError"));
			b_cancel_actionPerformed(null);
			return;
		}

		close_even_on_error = true;

		// The renderer is keyed by an id built from the system id alone, with empty strings on
		// both sides.
		htr = new hostsTableRenderer( appServersList_Panel.PanelType.ForManagementGroupPanel,
			new unique_Id_Base("", theDM.getGlobal().getSystemId(), "") );
		jTableappServs = htr.createTable();
		jScrollPane_appServs.getViewport().add(jTableappServs, null);

		String[] columnNames =
		{
			ApplicationMessages.getString("ShutDownMG_Dialog.volumeSnapshotColumn"),
			ApplicationMessages.getString("ShutDownMG_Dialog.isResyncingColumn")
		};
		jTableResyncing = new LHN_Table( columnNames, true, null );
		jScrollPane_Resyncing.getViewport().add(jTableResyncing, null);

		JPanel middPanel = new JPanel();
		middPanel.setLayout(new GridBagLayout());

		lab1.setText(ApplicationMessages.getString("ShutDownMG_Dialog.offlineVolumesTableHeader"));
		lab2.setText(ApplicationMessages.getString("ShutDownMG_Dialog.dataLossTableHeader"));
		lab3.setText(ApplicationMessages.getFormattedString("ShutDownMG_Dialog.confirmPrompt", new Object[] { theDM.getGlobal().getSystemId() }));

		// Both tables ask for 600 by 100 pixels; the grid rows holding them get weight 1.0 so they
		// take any extra space, while the three labels keep their natural size in rows 0, 2 and 4.
		jScrollPane_appServs.setPreferredSize( new Dimension(600, 100) );
		jScrollPane_Resyncing.setPreferredSize( new Dimension(600, 100) );
		middPanel.add (lab1, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0) );
		middPanel.add (jScrollPane_appServs, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 5), 0, 0) );
		middPanel.add (lab2, new GridBagConstraints(
			0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0) );
		middPanel.add (jScrollPane_Resyncing, new GridBagConstraints(
			0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 5, 5), 0, 0) );
		middPanel.add (lab3, new GridBagConstraints(
			0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0) );

		b_ok.setText(ApplicationMessages.getString("ShutDownMG_Dialog.shutdownButtonText"));

		// Cancel, not the shutdown button, is the default button, so pressing Enter does not power
		// down the group.
		getRootPane().setDefaultButton(b_cancel);

		addCenterComponent(middPanel);

		// Tables are filled before positioning, so that populateBothTables can hide empty sections
		// and pack the dialog to its real size.
		populateBothTables();

		HydraDataModel.getOurDataModel().addModelChangedListener(this);

		setPosition();

		HydraDataModel.getOurDataModel().removeModelChangedListener(this);

		return;
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		try
		{
			// The power-down operation is queued before the base OK handler runs; if building it
			// throws, the communication-failure path takes over and no devices are removed.
			addActionToDo( Operation.setAvailableMode( Operation.AvailMode.PowerDown, (systemIdDataModel)dialogDone, false));
		}
		catch(Exception ee1)
		{
			bailBecauseCommunicationFailed( ee1 );
			return;
		}

		super.b_ok_actionPerformed(e);

		// Devices are removed only when the base OK handling recorded no failure.
		if (anyFaliures())
			return;

		// close the CNUS controllers in this management group
		ArrayList<String> removed = new ArrayList<String>();
		String systemID = ((systemIdDataModel)dialogDone).getSystemID();
		// Walks the device list from the end, so removing the device at index i cannot shift the
		// indices still to be visited; each device whose DB manager id equals this group's system
		// id is removed.
		for ( int i= HydraDataModel.getOurDataModel().GetNumberOfDevices()-1; i >= 0; i-- )
		{
			CNUSDevice devThisHas = HydraDataModel.getOurDataModel().GetDevice(i);
			if (devThisHas.getDBManagerId().equals(systemID))
				HydraDataModel.getOurDataModel().RemoveDevice(devThisHas, true, this, removed);
		}
		// A single notification carries every id collected by the loop; it is sent even when the
		// list is empty.
		HydraDataModel.getOurDataModel().fireNsmRemoved(removed);
	}

	/**
	 * Refills both tables, then shows or hides each table together with its label to match whether
	 * it has rows, and packs the dialog only when some visibility changed.
	 */
	private void populateBothTables()
	{
		htr.populateTable(jTableappServs);

		// The current selection is captured before the rows are cleared and is restored after the
		// refill.
		RememberListSelection rls = new RememberListSelection( jTableResyncing );
		((DefaultTableModel)jTableResyncing.getModel()).setRowCount(0);

		if ( (systemIdDataModel)dialogDone != null )
		{
			if ( ((systemIdDataModel)dialogDone).getGlobal() != null )
			{
				Volume[] volsHere = ((systemIdDataModel)dialogDone).getGlobal().getVolumes();
				for (int i= 0; i < volsHere.length; i++)
				{
					if (volsHere[i] != null)
						if (volsHere[i] instanceof VolumeStack)
						{
							VolumeStack vs = (VolumeStack)volsHere[i];
							// Single-element array used as an output parameter for the resync
							// percentage; this method does not display that value.
							double[] ret_percentage = new double[1];
							String isSyncing = vs.isVolumeResyncing(
								((systemIdDataModel)dialogDone).getGlobal(),
								((systemIdDataModel)dialogDone).getAll(), ret_percentage );
							// A null result means the stack is not resyncing, so only resyncing
							// stacks get a row; volumes that are not VolumeStack are never listed.
							if (isSyncing != null)
							{
								String[] row = { volsHere[i].getVolumeName().toString(), isSyncing };
								((DefaultTableModel)jTableResyncing.getModel()).addRow(row);
							}
						}
				}
			}
		}
		rls.reselectRows( jTableResyncing );

		boolean adjustOnChanges = false;

		// Each section is toggled only when its visibility disagrees with its row count. For
		// example, the label starts visible, so a first call with an empty hosts table hides the
		// label and scroll pane and sets adjustOnChanges, while a later call that still finds no
		// rows changes nothing.
		if (( jTableappServs.getRowCount() > 0 ) && ( !lab1.isVisible() && !jScrollPane_appServs.isVisible() ))
		{
			lab1.setVisible(true);
			jScrollPane_appServs.setVisible(true);
			adjustOnChanges = true;
		}
		else if (( jTableappServs.getRowCount() <= 0 ) && (lab1.isVisible() && jScrollPane_appServs.isVisible() ))
		{
			lab1.setVisible(false);
			jScrollPane_appServs.setVisible(false);
			adjustOnChanges = true;
		}

		if (( jTableResyncing.getRowCount() > 0 ) && ( !lab2.isVisible() && !jScrollPane_Resyncing.isVisible() ))
		{
			lab2.setVisible(true);
			jScrollPane_Resyncing.setVisible(true);
			adjustOnChanges = true;
		}
		else if (( jTableResyncing.getRowCount() <= 0 ) && ( lab2.isVisible() && jScrollPane_Resyncing.isVisible() ))
		{
			lab2.setVisible(false);
			jScrollPane_Resyncing.setVisible(false);
			adjustOnChanges = true;
		}

		// Packing only after a change keeps the dialog from resizing on every model refresh.
		if ( adjustOnChanges )
		{ pack(); }
	}

	/**
	 * Only system id changes matter to this dialog; these other listener callbacks are left empty.
	 */
	public void modelChanged_NsmAdded(ArrayList<String> mngrId) {}
	public void modelChanged_NsmRemoved(ArrayList<String> mngrId) {}
	public void modelChanged_NsmChanged(ArrayList<String> mngrId) {}
	public void modelChanged_SystemIdLogin(String mgmdId) {}
	public void modelChanged_SystemIdRemoved(String mgmGroupId) {}

	@Override // dataModelChangedListener_Interface
	public void modelChanged_SystemIdChanged(String systemId)
	{
		super.modelChanged_SystemIdChanged(systemId);
		// Events for other management groups are ignored; only a change to this dialog's own
		// system id refreshes the tables.
		if ( ((systemIdDataModel)dialogDone).getSystemID().equals(systemId) )
		{
			populateBothTables();
		}
	}

	public void modelChanged_SystemStatisticsChanged(String theCnusId) {}
	public void modelChanged_SystemStatusChanged(String theCnusId) {}
	public void modelChanged_SystemInfoChanged(String theCnusId) {}
}
