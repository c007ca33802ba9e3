/*
 * Lets the user choose a server and an access level of none, read or read-write for a volume
 * stack, either adding a new association or changing an existing one. Create picks a Dialog or
 * Frame owner, and the constructors pass a title chosen from DialogType. init then checks the data
 * model, the client list and the volume before it builds the panel and preselects a level. On OK,
 * b_ok_actionPerformed may ask the user to confirm a lower level, then queues an add or set
 * operation and passes control to BaseDialog. The combo box holds Id values, which MyCellRenderer
 * turns into client names through the same data model.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class clientAccessRights_dialog extends BaseDialog
{
	private static final long serialVersionUID = -6939849554864130657L;
	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JLabel jLabel_permis = new JLabel();
	private JLabel jLabel1 = new JLabel();

	private LHN_ComboBox jComboBox1 = new LHN_ComboBox();
	private JRadioButton jRadioButton_noAccess = new JRadioButton( ApplicationMessages
			.getString( "clientAccessRights_dialog.noAccessButtonText" ) );
	private JRadioButton jRadioButton_read = new JRadioButton( ApplicationMessages
			.getString( "clientAccessRights_dialog.readAccessButtonText" ) );
	private JRadioButton jRadioButton_rwAccess = new JRadioButton( ApplicationMessages
			.getString( "clientAccessRights_dialog.readWriteButtonAccess" ) );

	private ButtonGroup buttonGroup1 = new ButtonGroup();

	/**
	 * Selects the edit path in both init and b_ok_actionPerformed; it is set only after the data
	 * model and client list checks pass, so an early return in init leaves it false.
	 */
	private boolean isEditing = false;

	/**
	 * Holds the volume only after init has checked that it is a VolumeStack; it stays null when
	 * init returns early.
	 */
	private VolumeStack vol = null;
	private Id origClientId = null;
	/**
	 * Read by init, b_ok_actionPerformed and the renderer, which all reach client data through
	 * getGlobal().
	 */
	private systemIdDataModel tempSysIdModel = null;
	/**
	 * True for snapshot dialogs: it disables the read-write button and decides which confirmation
	 * rule b_ok_actionPerformed applies.
	 */
	private boolean isSnapshot = false;
	
	/**
	 * Used only to choose the window title in getTitle.
	 */
	public static enum DialogType {
		CreateVolume, CreateSnapshot, EditVolume, EditSnapshot
	}

	/**
	 * Finds the window that owns parent; a Dialog owner goes to the Dialog constructor, and any
	 * other window is cast to Frame for the other one.
	 */
	public static clientAccessRights_dialog Create( Component parent, systemIdDataModel di, Volume vol,
			DialogType dialogType, boolean isEditing, Id origClientId, boolean isSnapshot )
	{
		GUI_Utilities gut = new GUI_Utilities();
		Window w = gut.getWindowForComponent( parent );
		if ( w instanceof Dialog )
		{
			return new clientAccessRights_dialog( (Dialog) w, di, vol, dialogType, isEditing,
					origClientId, isSnapshot );
		}
		else
		{
			return new clientAccessRights_dialog( (Frame) w, di, vol, dialogType, isEditing,
					origClientId, isSnapshot );
		}
	}

	private clientAccessRights_dialog( Frame caller, systemIdDataModel di, Volume vol,
			DialogType dialogType, boolean isEditing, Id origClientId, boolean isSnapshot )
	{
		// getTitle is static so it can run inside the super call, before the instance is set up.
		super( caller, di, getTitle( dialogType ) );
		init( di, vol, dialogType, isEditing, origClientId, isSnapshot );
	}

	private clientAccessRights_dialog( Dialog caller, systemIdDataModel di, Volume vol,
			DialogType dialogType, boolean isEditing, Id origClientId, boolean isSnapshot )
	{
		super( caller, di, getTitle( dialogType ) );
		init( di, vol, dialogType, isEditing, origClientId, isSnapshot );
	}

	/**
	 * Maps each of the four DialogType values to a message; no current value reaches the null
	 * default.
	 */
	private static String getTitle( DialogType dialogType )
	{
		switch ( dialogType )
		{
			case CreateVolume:
				return ApplicationMessages.getString( "clientAccessRights_dialog.newVolumeTitle" );
			case CreateSnapshot:
				return ApplicationMessages
						.getString( "clientAccessRights_dialog.newSnapshotTitle" );
			case EditVolume:
				return ApplicationMessages.getString( "clientAccessRights_dialog.editVolumeTItle" );
			case EditSnapshot:
				return ApplicationMessages
						.getString( "clientAccessRights_dialog.editSnapshotTitle" );
			default:
				return null;
		}
	}

	/**
	 * Each failed check shows a warning and returns before addCenterComponent, so the dialog is
	 * left without its panel. The order matters: the data model and its global must exist before
	 * the client list is read, and the volume is checked before it is cast.
	 */
	private void init( systemIdDataModel di, Volume vol, DialogType dialogType, boolean isEditing,
			Id origClientId, boolean isSnapshot )
	{
		this.isSnapshot = isSnapshot;
		tempSysIdModel = di;
		GUI_ErrorDialog ge;
		if ( tempSysIdModel == null )
		{
			ge = new GUI_ErrorDialog();
			ge.ShowErrorDlg(
					this,
					ApplicationMessages
							.getString( "clientAccessRights_dialog.missingManagementGroupError" ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		else if ( tempSysIdModel.getGlobal() == null )
		{
			ge = new GUI_ErrorDialog();
			ge.ShowErrorDlg( this, ApplicationMessages
					.getString( "clientAccessRights_dialog.logInToManagementGroupError" ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		Client_Auth[] clientAuths = tempSysIdModel.getGlobal().getClientAuth();
		// An empty client list means there is no server to associate, so the dialog stops here.
		if ( clientAuths.length < 1 )
		{
			ge = new GUI_ErrorDialog();
			ge.ShowErrorDlg( this, ApplicationMessages
					.getString( "clientAccessRights_dialog.noServersToAssociateError" ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		this.isEditing = isEditing;
		this.origClientId = origClientId;

		if ( vol == null )
		{
			ge = new GUI_ErrorDialog();
			ge.ShowErrorDlg( this, ApplicationMessages
					.getString( "clientAccessRights_dialog.noVolumeFoundError" ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		else if ( !( vol instanceof VolumeStack ) )
		{
			ge = new GUI_ErrorDialog();
			ge.ShowErrorDlg( this, ApplicationMessages
					.getString( "clientAccessRights_dialog.notStackError" ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		this.vol = (VolumeStack) vol;

		panel1.setLayout( gridBagLayout1 );

		jLabel1.setText( ApplicationMessages
				.getString( "clientAccessRights_dialog.serverNameLabelText" ) );
		jLabel_permis.setText( ApplicationMessages
				.getString( "clientAccessRights_dialog.permissionLabelText" ) );

		// The ButtonGroup keeps at most one level selected, and every path through init that
		// reaches the panel selects one, which b_ok_actionPerformed relies on when it passes the
		// three flags.
		buttonGroup1.add( jRadioButton_noAccess );
		buttonGroup1.add( jRadioButton_read );
		buttonGroup1.add( jRadioButton_rwAccess );

		// Row 0 holds the server label and combo box, row 1 the permission label across both
		// columns, and rows 2 to 4 the radio buttons, indented by a 25-pixel left inset.
		panel1.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		panel1.add(
				jComboBox1,
				new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		panel1.add(
				jLabel_permis,
				new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		panel1.add( jRadioButton_noAccess, new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 25, 5, 5 ), 0, 0 ) );
		panel1.add( jRadioButton_read, new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 25, 5, 5 ), 0, 0 ) );
		panel1.add( jRadioButton_rwAccess, new GridBagConstraints( 0, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 25, 5, 5 ), 0, 0 ) );

		// The combo box stores Id objects in client-list order; the renderer only changes how each
		// one is shown.
		jComboBox1.setRenderer( new MyCellRenderer() );
		for ( int i = 0; i < clientAuths.length; i++ )
		{
			jComboBox1.addItem( clientAuths[i].getId() );
		}

		// When editing, the combo box is locked to origClientId and the level is read from that
		// client's VolumeAcl on this volume.
		if ( this.isEditing )
		{
			// editing
			jComboBox1.setEnabled( false ); // don't allow editing of clients
											// here

			if ( this.origClientId == null )
			{
				ge = new GUI_ErrorDialog();
				ge.ShowErrorDlg( this, ApplicationMessages
						.getString( "clientAccessRights_dialog.noServerFoundError" ),
						JOptionPane.WARNING_MESSAGE );
				return;
			}
			jComboBox1.setSelectedItem( this.origClientId );
			// A missing ACL means this client has no association with the volume to edit.
			VolumeAcl volAcl = this.vol.getVolumeAclForVolumeList( this.origClientId );
			if ( volAcl == null )
			{
				ge = new GUI_ErrorDialog();
				ge.ShowErrorDlg( this, ApplicationMessages
						.getString( "clientAccessRights_dialog.noVolumeACLFoundError" ),
						JOptionPane.WARNING_MESSAGE );
				return;
			}
			// base rw setting on level of snapshotting being done
			if ( this.isSnapshot )
			{
				    // Without canDo61Stuff, a snapshot ACL is shown only as read or none, so an
				    // ACL with both read and write appears as read.
				    if (!tempSysIdModel.getGlobal().canDo61Stuff())
					{
						// without 6.1 support a snapshot can only have read or no
						// access
						if ( volAcl.canReadFrom() )
						{
							jRadioButton_read.setSelected( true );
							jRadioButton_rwAccess.setSelected( false );
							jRadioButton_noAccess.setSelected( false );
						}
						else
						{
							jRadioButton_read.setSelected( false );
							jRadioButton_rwAccess.setSelected( false );
							jRadioButton_noAccess.setSelected( true );
						}
					}
					else
					{ // whatever the level was - that is the level we support
						// With canDo61Stuff the mapping matches a plain volume: read and write
						// gives read-write, read alone gives read, anything else gives no access.
						if ( volAcl.canReadFrom() && volAcl.canWriteTo() )
						{
							jRadioButton_read.setSelected( false );
							jRadioButton_rwAccess.setSelected( true );
							jRadioButton_noAccess.setSelected( false );
						}
						else
							if ( volAcl.canReadFrom() )
							{
								jRadioButton_read.setSelected( true );
								jRadioButton_rwAccess.setSelected( false );
								jRadioButton_noAccess.setSelected( false );
							}
							else
							{
								jRadioButton_read.setSelected( false );
								jRadioButton_rwAccess.setSelected( false );
								jRadioButton_noAccess.setSelected( true );
							}
					}
			}
			else
			{
				// Read with write gives read-write and read alone gives read; an ACL without read
				// shows no access even when it allows write.
				if ( volAcl.canReadFrom() && volAcl.canWriteTo() )
				{
					jRadioButton_read.setSelected( false );
					jRadioButton_rwAccess.setSelected( true );
					jRadioButton_noAccess.setSelected( false );
				}
				else
					if ( volAcl.canReadFrom() )
					{
						jRadioButton_read.setSelected( true );
						jRadioButton_rwAccess.setSelected( false );
						jRadioButton_noAccess.setSelected( false );
					}
					else
					{
						jRadioButton_read.setSelected( false );
						jRadioButton_rwAccess.setSelected( false );
						jRadioButton_noAccess.setSelected( true );
					}
			}
			jButtonHelp.setHelpID( "EditServer" );
		}
		else
		{
			// adding
			jButtonHelp.setHelpID( "assigning_server_connections_volume_access" );
			// A new association starts with no access selected.
			jRadioButton_read.setSelected( false );
			jRadioButton_rwAccess.setSelected( false );
			jRadioButton_noAccess.setSelected( true );
		}
		
		// Applies to both add and edit; an edited snapshot whose ACL maps to read-write keeps that
		// button selected even though it can no longer be chosen.
		if (isSnapshot) {
			jRadioButton_rwAccess.setEnabled(false);
		}
		
		// Reached only when every check above has passed.
		addCenterComponent( panel1 );
		setPosition();
	}

	@Override
	protected void b_ok_actionPerformed( ActionEvent e )
	{
		// The cast matches the Id values that init added; when editing, this is still origClientId
		// because the box is disabled.
		Id incomingClientId = (Id) jComboBox1.getSelectedItem();

		DbdMessage o;
		if ( isEditing == true )
		{
			// ask before lowering the access of an existing association
			VolumeAcl aclFound = this.vol.getVolumeAclForVolumeList( incomingClientId );
			// Stays true unless a lowering prompt is cancelled. For a snapshot, the prompt appears
			// when read is granted and no access is chosen, or, with canDo61Stuff, when read and
			// write are granted and read-write is not chosen. For a volume, it appears when read
			// and write are granted and read-write is not chosen, or when read is granted and no
			// access is chosen. Example: a volume ACL with read and write and the read button
			// selected prompts; raising none to read never does.
			boolean sessionWarningOK = true;
			if ( aclFound != null )
			{
				// For a snapshot, the prompt shows whenever the selected level is below the
				// current ACL's level.
				if (isSnapshot)
				{
					// confirm before read access is taken away
					if ( ( aclFound.canReadFrom() && !jRadioButton_read.isSelected() && !jRadioButton_rwAccess
							.isSelected() )
							|| ( tempSysIdModel.getGlobal().canDo61Stuff() && aclFound.canReadFrom()
									&& aclFound.canWriteTo() && !jRadioButton_rwAccess.isSelected() ) )
					{
						if ( JOptionPane.showConfirmDialog(
								new GUI_Utilities().getWindowForComponent( this ),
								new GUI_ErrorDialog().BreakStringIntoArray( ApplicationMessages
										.getString( "clientAccessRights_dialog.reduceAccessConfirm" ) ),
								Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.OK_OPTION )
						{
							sessionWarningOK = false;
						}
					}
				}
				else
				{
				// confirm if the access gets lowered
				if ( ( aclFound.canReadFrom() && aclFound.canWriteTo() && !jRadioButton_rwAccess
						.isSelected() )
						|| ( aclFound.canReadFrom() && !jRadioButton_rwAccess.isSelected() && !jRadioButton_read
								.isSelected() )
				)
				{
					if ( JOptionPane.showConfirmDialog(
							new GUI_Utilities().getWindowForComponent( this ),
							new GUI_ErrorDialog().BreakStringIntoArray( ApplicationMessages.getString("clientAccessRights_dialog.reduceServerAccessConfirm") ),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.OK_OPTION )
					{
						sessionWarningOK = false;
					}
				}
				}
			}
			// A cancelled prompt returns before any operation is built or the base OK handling
			// runs.
			if ( sessionWarningOK == false )
			{
				return;
			}
		}

		try
		{
			if ( isEditing == true )
			{
				// The three button states go to the operation as separate flags;
				// setClientAssociation changes an existing association and addClientAssociation
				// creates one, each built against dialogDone.
				o = Operation.setClientAssociation( incomingClientId, this.vol.getId(),
						jRadioButton_read.isSelected(), jRadioButton_rwAccess.isSelected(),
						jRadioButton_noAccess.isSelected(), (systemIdDataModel) dialogDone, false );
			}
			else
			{
				o = Operation.addClientAssociation( incomingClientId, this.vol.getId(),
						jRadioButton_read.isSelected(), jRadioButton_rwAccess.isSelected(),
						jRadioButton_noAccess.isSelected(), (systemIdDataModel) dialogDone, false );
			}
			// The operation is queued before the base OK handling runs; an exception from
			// building, queuing or that handling goes to bailBecauseCommunicationFailed instead.
			addActionToDo( o );
			super.b_ok_actionPerformed( e );
		}
		catch ( Exception e1 )
		{
			bailBecauseCommunicationFailed( e1 );
			return;
		}
		if ( anyFaliures() == true )
		{
			return;
		}
	}

	/**
	 * An inner class so it can reach tempSysIdModel; each Id is looked up in the global client
	 * list and shown by name, or by the not-applicable text when no client matches.
	 */
	class MyCellRenderer extends LHN_ComboBox.ComboRenderer
	{
		private static final long serialVersionUID = -3392034416866069424L;

		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus )
		{
			String t2use = ApplicationMessages.getString( "CommonText.notApplicable" );
			Id cid = (Id) value;
			Client_Auth theClient = tempSysIdModel.getGlobal().getClientAuth( cid );
			if ( theClient != null )
			{
				t2use = theClient.getClient_AuthName().toString();
			}
			return super.getListCellRendererComponent( list, t2use, index, isSelected, cellHasFocus );
		}
	}
}
