/*
 * Implements the dialog that creates a server cluster or edits one, where a cluster is a
 * VolumeList grouping several Client_Auth servers that then share one set of volumes. init checks
 * the data model, its Global and its version, builds the ServerClusterEdit_Panel and, in edit
 * mode, loads the existing list and fills the available table with one row per member server.
 * Pressing OK validates permission, name and description, reads every table row back as a server,
 * and compares their load balancing, volume ACLs and LUNs. Any mismatch is first routed through
 * dataBaseActions, which may set the cancelled flag. createNewServerCluster or editServerCluster
 * then collects DbdMessage operations in order, composes them and queues them through
 * addActionToDo before running the base OK handler.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.scc_display.ServerClusterTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Shared state is the data model held in dialogDone, cast to systemIdDataModel at each use,
 * together with the loaded volumeList, the isEditing mode and the cancelled flag.
 */
public class ServerClusterEdit extends BaseDialog
{
	private static final long serialVersionUID = 8956018113786917535L;

	// Volume List or server cluster
	private VolumeList volumeList; 

	/**
	 * Set once in init. It chooses the edit or create branch in b_ok_actionPerformed, the help ID
	 * and which permission message is shown.
	 */
	private boolean isEditing;


	/**
	 * Assigned only after all three checks in init pass, so it stays null when init returns early;
	 * b_cancel_actionPerformed and the end of b_ok_actionPerformed test for that before
	 * unregistering it.
	 */
	private ServerClusterEdit_Panel ServerClusterEditPanel;

	/**
	 * b_ok_actionPerformed reads this right after passing the dialog to editServerClusterLBVolAcl.
	 * When it is true, it is reset to false and OK stops without queuing anything, so the next
	 * press of OK starts clean.
	 */
	private boolean cancelled = false;

	/**
	 * Chooses the owner type from the window that contains the component: a Dialog owner uses the
	 * Dialog constructor, and any other window is cast to Frame.
	 */
	public static ServerClusterEdit Create( Component passfrom_comp, systemIdDataModel passDM,
			                                                                 String passTitle, boolean passEditMode, Id passServerClusterId)
	{
		GUI_Utilities localguiutil = new GUI_Utilities();
		Window windowForComp = localguiutil.getWindowForComponent( passfrom_comp );

		if( windowForComp instanceof Dialog )
			return new ServerClusterEdit( (Dialog) windowForComp, passDM, passTitle, passEditMode, passServerClusterId );

		return new ServerClusterEdit( (Frame) windowForComp, passDM, passTitle, passEditMode, passServerClusterId);
	}

	/**
	 * Both constructors hand the model to the base dialog and then run the same init.
	 */
	public ServerClusterEdit(Frame passOwner, systemIdDataModel passDM, String passTitle, boolean passEditMode, Id passServerClusterId)
	{
		super(passOwner, passDM, passTitle);
		init(passEditMode, passServerClusterId);
	}

	public ServerClusterEdit(Dialog dlg, systemIdDataModel passDM, String passTitle, boolean passEditMode, Id passServerClusterId)
	{
		super(dlg, passDM, passTitle);
		init(passEditMode, passServerClusterId);
	}

	/**
	 * Holds the list loaded in edit mode. It is null in create mode, or when init returned before
	 * the lookup.
	 */
	public VolumeList getServerCluster(){
		return volumeList;
	}


	/**
	 * Each failed check shows a warning and returns. In that case the panel is never added to the
	 * dialog, and for the first three checks ServerClusterEditPanel stays null.
	 */
	private void init(boolean passEditMode, Id passServerClusterId)
	{
		isEditing = passEditMode;

		//check system id data model
		if( this.dialogDone == null )
		{
			// dialogDone is the model handed to the base constructor; with no model, no Global or
			// version can be checked.
			GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
			localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.missingManagementGroupError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		//check global
		if( ((systemIdDataModel) dialogDone).getGlobal() == null )
		{
			GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
			localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.logInToManagementGroupError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		//check system minimum version before open the dialog 
		if ( ! ((systemIdDataModel) dialogDone).getGlobal().canDo61Stuff() )
		{
			// canDo61Stuff gates the whole dialog; an older Global stops init before the panel is
			// built.
			GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
			localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.serverUnavailableInVersionError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}


		// Built before the branch because both edit and create mode configure the same panel and
		// later read its table and text fields.
		ServerClusterEditPanel = new ServerClusterEdit_Panel( this, (systemIdDataModel)dialogDone);


		if ( isEditing )
		{
			if( passServerClusterId == null )
			{
				GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
				localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.missingServerClusterIdError"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// In edit mode the cluster comes from the Global by id; a missing id or a missing list
			// stops init with a warning.
			volumeList = ((systemIdDataModel) dialogDone).getGlobal().getVolumeList( passServerClusterId );
			if( volumeList == null )
			{
				GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
				localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.missingServerClusterError"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}				

			// The name is shown but disabled. The name text therefore stays the stored list name,
			// which is what b_ok_actionPerformed later uses to find the list again by Name.
			ServerClusterEditPanel.clusterNameTextField.setText(volumeList.getVolumeListName().toString());
			ServerClusterEditPanel.clusterNameTextField.setEnabled(false);
			ServerClusterEditPanel.descriptionTextField.setText(volumeList.getDesc().toString());


			// After the window opens, focus is requested for the name field.
			this.addWindowListener( new WindowAdapter()
			{

				@Override
				public void windowOpened(WindowEvent e) 
				{
					ServerClusterEditPanel.clusterNameTextField.requestFocus();
				}
			});

			// The help topic differs between editing and creating.
			this.jButtonHelp.setHelpID( "ServerClusterEdit" );

			// The members are read from the list, then copied into a sorted order using the system
			// ID, so table rows appear in that order.
			Client_Auth[] tmpAuths = volumeList.getListOfUsers( ((systemIdDataModel) dialogDone).getGlobal()).toArray( new Client_Auth[1] );
			
			//Sort all the Authgroups
			tmpAuths = Client_Auth.copySort(tmpAuths,((systemIdDataModel) dialogDone).getSystemID());
		
			// Adds one table row per current member server.
			for ( int i=0; i < tmpAuths.length; i++)
			{
				Client_Auth tmpAuth = tmpAuths[i];
				unique_Id_Base tmpIdBase = new unique_Id_Base();
				tmpIdBase.setId( tmpAuth.getId().getIdAsString() );
				// The row's id object carries the server id and the system ID; column 0 of the
				// same row is read back as this object in b_ok_actionPerformed.
				tmpIdBase.systemID = ((systemIdDataModel) dialogDone).getSystemID();
				// Without fibre channel the row has six cells, all the same id object. With fibre
				// channel it has ten: cells 6, 7 and 8 hold the WWNN, WWPN and port id lists, and
				// cell 9 is again the id object.
				Object[] row = new Object[]{tmpIdBase,tmpIdBase,tmpIdBase,tmpIdBase,tmpIdBase, tmpIdBase};

				if ( ((systemIdDataModel) dialogDone).canDoFibreChannel() )
					row = new Object[]{tmpIdBase,tmpIdBase,tmpIdBase,tmpIdBase,tmpIdBase,tmpIdBase, getServerWWNNs(tmpAuths[i]), getServerWWPNs(tmpAuths[i]), getServerPortIds(tmpAuths[i]), tmpIdBase};

				ServerClusterEditPanel.addRowToAvailableTable( row );
			}

			// Fibre channel rows hold lists of strings in cells, so every row height is recomputed
			// to fit them.
			if ( ((systemIdDataModel) dialogDone).canDoFibreChannel() )
				MultiLineCellRenderer.setAllRowHeights(ServerClusterEditPanel.getAvailableTable());

			//if there's more than one server in the cluster, go ahead to enable the editing button
			ServerClusterEditPanel.setEditSettingEnabled( ServerClusterEditPanel.getAvailableTableRowCount() > 1);
		}else{
			this.addWindowListener( new WindowAdapter()
			{

				@Override
				public void windowOpened(WindowEvent e) 
				{
					ServerClusterEditPanel.clusterNameTextField.requestFocus();
				}
			});

			this.jButtonHelp.setHelpID( "ServerClusterNew" );
		}

		// OK is enabled only with at least two rows in the table. In create mode the table is
		// still empty here, so OK starts disabled.
		this.enableBtnOk( ServerClusterEditPanel.getAvailableTableRowCount() > 1);

		// The panel decides its own add/edit/remove button states only after the table has been
		// filled.
		ServerClusterEditPanel.evaluateEnabledStatusOnNewAddEditRemoveServerButtons();

		addCenterComponent(ServerClusterEditPanel, new Insets(0, 0, 0, 0) );

		// Positioning runs last, after the panel has been added as the center component.
		this.setPosition();
	}


	/**
	 * Returns an empty list unless the Global passes canDo100Stuff and the model supports fibre
	 * channel. Otherwise it gives one formatted WWNN per nexus, in the order getNexus returns
	 * them.
	 */
	private ArrayList<String> getServerWWNNs(Client_Auth client_Auth) 
	{
		ArrayList<String> returnValues = new ArrayList<String>();
		Global theGlobal = ((systemIdDataModel)dialogDone).getGlobal();

		if(theGlobal.canDo100Stuff() && ((systemIdDataModel)dialogDone).canDoFibreChannel())
		{
			ArrayList<TransportNexus> authNexus = client_Auth.getNexus(((systemIdDataModel)dialogDone));
			if(authNexus.size()>0)
			{
				for (TransportNexus i: authNexus)
				{
					returnValues.add(i.getWWNNFormatted());
				}	
			}
		}

		return returnValues;
	}

	/**
	 * Built the same way as getServerWWNNs, so for the same nexus order entry i of each list
	 * belongs to the same nexus.
	 */
	private ArrayList<String> getServerWWPNs(Client_Auth client_Auth) 
	{
		ArrayList<String> returnValues = new ArrayList<String>();
		Global theGlobal = ((systemIdDataModel)dialogDone).getGlobal();

		if(theGlobal.canDo100Stuff() && ((systemIdDataModel)dialogDone).canDoFibreChannel())
		{
			ArrayList<TransportNexus> authNexus = client_Auth.getNexus(((systemIdDataModel)dialogDone));
			if(authNexus.size()>0)
			{
				for (TransportNexus i: authNexus)
				{
					returnValues.add(i.getWWPNFormatted());
				}	
			}
		}
		return returnValues;
	}

	// Getting all the port IDs
	private ArrayList<String> getServerPortIds(Client_Auth client_Auth) 
	{
		ArrayList<String> returnValues = new ArrayList<String>();
		Global theGlobal = ((systemIdDataModel)dialogDone).getGlobal();

		if(theGlobal.canDo100Stuff() && ((systemIdDataModel)dialogDone).canDoFibreChannel())
		{
			ArrayList<TransportNexus> authNexus = client_Auth.getNexus(((systemIdDataModel)dialogDone));
			if(authNexus.size()>0)
			{
				for (TransportNexus i: authNexus)
				{
					returnValues.add(i.getPortIdFormatted());
				}	
			}
		}
		return returnValues;
	}


	/**
	 * Returns null in create mode or whenever no list was loaded.
	 */
	public Id getServerClusterId() 
	{
		if( volumeList == null )
			return null;
		return volumeList.getId();
	}

	/**
	 * Trimmed, so a name of only spaces becomes empty and fails the empty-name check in
	 * b_ok_actionPerformed.
	 */
	protected String getServerClusterName()
	{
		return ServerClusterEditPanel.clusterNameTextField.getText().trim();
	}

	/**
	 * The panel is unregistered as a HydraDataModel listener before dispose. The method is also
	 * called with null from the failure paths of OK and of both creation helpers.
	 */
	@Override
	public void b_cancel_actionPerformed(ActionEvent arg0) 
	{
		//Stop listening for model changes
		if(ServerClusterEditPanel!= null)
			HydraDataModel.getOurDataModel().removeModelChangedListener(getServerClusterEditPanel());
		dispose();
	}

	public void enableBtnOk(boolean bVal)
	{
		this.b_ok.setEnabled(bVal);	
	}

	/**
	 * Checks run in this order: permission, name length, empty name, description length. Each
	 * failure shows a message and returns, leaving the dialog open.
	 */
	@Override
	protected void b_ok_actionPerformed(ActionEvent arg0) 
	{
		//get name
		String clusterName = ServerClusterEditPanel.clusterNameTextField.getText().trim();

		String binsideStr = "";

		// With no model this permission check is skipped. The message text depends on whether the
		// dialog is editing or creating.
		if( this.dialogDone != null && ! ((systemIdDataModel)this.dialogDone).havePermissionFor( 2 ) )
		{
			if( this.isEditing )
			{
				binsideStr =  ApplicationMessages.getFormattedString("ServerClusterEdit.editServerClusterPermissionError",
						new Object[] {clusterName});
				error( binsideStr );
			}
			else
			{
				binsideStr =  ApplicationMessages.getFormattedString("ServerClusterEdit.createServerClusterPermissionError",
						new Object[] {clusterName});
				error( binsideStr );
			}
			return;
		}

		// Length is tested on the trimmed name, so trailing spaces do not count against the limit.
		if( !StringUtils.safeLengthString(clusterName) )
		{
			//throw up cluster name too long error
			GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
			localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.clusterNameTooLongError"), 
					JOptionPane.WARNING_MESSAGE);
			return;
		}


		// The empty test also comes after trimming: "   " becomes "" and triggers the error, then
		// focus returns to the name field.
		if( !(clusterName.length() > 0) )
		{
			//throw up missing cluster name error
			GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
			localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.enterClusterNameError"), 
					JOptionPane.WARNING_MESSAGE);
			ServerClusterEditPanel.requestFocusToClusterName();
			return;
		}

		// The description is checked untrimmed, matching getServerClusterDesc, which also returns
		// it untrimmed.
		if( !StringUtils.safeLengthString( ServerClusterEditPanel.descriptionTextField.getText() ) )
		{
			//throw up description too long error
			GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
			localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterEdit.clusterDescriptionTooLongError"), 
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		Client_Auth[] clusterAuths;
		int[] tmpSelectedRows;

		// selectAll makes getSelectedRows list every row, so its length equals the row count and
		// rows 0 to n-1 are read by position below.
		ServerClusterEditPanel.getAvailableTable().selectAll();
		tmpSelectedRows = 	ServerClusterEditPanel.getAvailableTable().getSelectedRows();

		// With fewer than two servers nothing is queued and the dialog is not disposed; only the
		// listener removal at the end runs.
		if ( tmpSelectedRows.length>1)
		{
			clusterAuths = new Client_Auth[ tmpSelectedRows.length ];

			for( int i = 0; i < tmpSelectedRows.length; i++ )
			{
				// Column 0 holds the unique_Id_Base; its id string is resolved to the live
				// Client_Auth through the Global.
				unique_Id_Base authIdBase = (unique_Id_Base) ServerClusterEditPanel.getAvailableTable().getValueAt(i, 0);

				clusterAuths[ i ] = ((systemIdDataModel)this.dialogDone).getGlobal().getClientAuth( authIdBase.getId() );
			}							


			// Volumes used by the selected servers, each mapped to its distinct ACLs, feed both
			// isSameVolumeAcl and the conflict-resolution call.
			TreeMap<VolumeStack,ArrayList<VolumeAcl>> sortedVolAcls = sortSameVolumeAcl(clusterAuths);

			LunConflict results = ServerClusterEditPanel.hasVolServerSharedLunConflict(false);

			// Any difference in load balancing, in volume ACLs, or a shared LUN conflict reported
			// by the panel sends the servers and sorted ACLs to editServerClusterLBVolAcl together
			// with this dialog, which can mark it cancelled.
			if ( !isSameLoadBalancing(clusterAuths) || ! isSameVolumeAcl(sortedVolAcls) || results.isLunConflict())
			{
				dataBaseActions.getdataBaseActions().editServerClusterLBVolAcl( ((systemIdDataModel)dialogDone).getSystemID(), getServerClusterName(), clusterAuths, sortedVolAcls,this);

				if ( isCancelled() )
				{
					cancelled = false;
					return;
				}
			}
			// Failures already recorded on this dialog dispose it instead of queuing the cluster
			// change.
			if( anyFaliures()) 
			{//local failures
				b_cancel_actionPerformed(null);
				return;
			}else{	
				if( this.isEditing == false  )
				{	
					createNewServerCluster( getServerClusterName(), getServerClusterDesc(), clusterAuths);		

					if( !anyFaliures()) 
					{
						// wait briefly before looking up the new cluster
						try
						{
							// Pauses 1000 ms before reading the new list id back; an interruption
							// is ignored and the lookup runs anyway.
							Thread.sleep(1000L);
						}
						catch( Exception e ) {}

						// The new cluster's id is taken from the first server's current volume
						// list id, then the matching tree node is selected if it exists.
						Id newVolListId = ((systemIdDataModel)this.dialogDone).getGlobal().getClientAuth( clusterAuths[0].getId() ).getVolumeListId();
						TreeViewPanel sccTreeView = MasterComponent.getMasterComponent().getTreeView();
						//select the node;
						ServerClusterTreeNode sctn = sccTreeView.getServerClusterNode( ((systemIdDataModel)this.dialogDone).getGlobal().getSystemId(), newVolListId );
						if( sctn != null )
						{
							sccTreeView.selectTreeNode( sctn );
						}
					}			
				}else{
					// Because the name field is disabled in edit mode, this lookup by Name finds
					// the list being edited. If it is not found, a warning is shown and nothing is
					// queued.
					Global global = ( (systemIdDataModel)this.dialogDone).getGlobal();
					VolumeList newGroupedAuthVolList = global.getVolumeList( new Name( getServerClusterName() ) );

					if( newGroupedAuthVolList == null )
					{	
						GUI_ErrorDialog localErrorDlg = new GUI_ErrorDialog();
						localErrorDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("ServerClusterEdit.cannotFindServerCluster",
								new Object[] {getServerClusterName()}), 
								JOptionPane.WARNING_MESSAGE);

						return;
					}	

					// start on edit
					editServerCluster(newGroupedAuthVolList.getId(), getServerClusterName(),getServerClusterDesc(), clusterAuths);

					if( !anyFaliures()) 
					{
						// After a successful edit, the tree node of the loaded list is selected
						// when both the list and the node exist.
						TreeViewPanel sccTreeView = MasterComponent.getMasterComponent().getTreeView();
						//select the node;
						if ( volumeList!=null)
						{
							ServerClusterTreeNode sctn = sccTreeView.getServerClusterNode( ((systemIdDataModel)this.dialogDone).getGlobal().getSystemId(), volumeList.getId() );
							if( sctn != null )
							{
								sccTreeView.selectTreeNode( sctn );
							}
						}
					}
				}//end else if editing
			}//end else anyfaliures
		}//end 	if ( tmpSelectedRows.length>1)

		//Stop listening for model changes
		if(ServerClusterEditPanel!= null)
			HydraDataModel.getOurDataModel().removeModelChangedListener(getServerClusterEditPanel());
	}//end bOK


	/**
	 * Builds one ordered batch of operations: set the description; move each removed member onto a
	 * new numerically named list that holds the cluster's volumes; move each added member onto the
	 * cluster; give the cluster the added members' other volumes; then empty and delete the added
	 * members' old lists. Any exception shows an edit-failed message, and the collected messages
	 * are not queued.
	 */
	private void editServerCluster(Id volListId, String theServerClusterName,String theServerClusterDesc, Client_Auth[] theAuths)
	{
		String theheaderStr="";
		String binsideStr="";

		ArrayList<DbdMessage> dbdMsgs = new ArrayList<DbdMessage>();

		try
		{ 
			DbdMessage ourMsg = null;

			// edit volume list description
			ourMsg = Operation.setVolumeList(false,volListId,new Name(theServerClusterDesc), (systemIdDataModel)this.dialogDone, false);
			if( ourMsg != null )
				dbdMsgs.add(ourMsg);

			Global global = ((systemIdDataModel)this.dialogDone).getGlobal();

			VolumeList myVolList = global.getVolumeList( volListId );

			if ( myVolList!=null)
			{
				ArrayList<VolumeStack> myVolumeStacks = myVolList.getListOfVolumes( global );

				ArrayList<VolumeStack> myMgmtGroupVolumes = new ArrayList<VolumeStack>();

				// The current members are read from the Global again by the cluster id; they are
				// compared with the requested servers by id.
				ArrayList<Client_Auth> currentGroupedAuths = global.getVolumeList( myVolList.getId() ).getListOfUsers( global );

				List<Client_Auth> authList = Arrays.asList(theAuths);

				ArrayList<Id> authIdList = new ArrayList<Id>();
				
				for(Client_Auth auth: authList)	
					authIdList.add(auth.getId());
	
				// Candidate names are plain numbers starting at 1, skipping any already used as a
				// list name. If "1" and "2" exist, the first name becomes "3".
				int unique_name_prefix = 1;
				String tempName = unique_name_prefix+""; //name
				//skip plain numbers which are already used as volume list names

				while(((systemIdDataModel)this.dialogDone).getGlobal().getVolumeList( new Name(tempName)) != null)
					tempName = (++unique_name_prefix)+"";

				for(Client_Auth oneOldAuthFromVolList : currentGroupedAuths)
				{  	
					// Only servers that are in the cluster now but not in the table are split off
					// onto a new list.
					if(!(authIdList.contains( oneOldAuthFromVolList.getId() )) )
					{	
						// New Volume List																

						Id newlyCreatedVolList = new Id(0L);

						if( global.canDo90Stuff() ) 
						{
							ourMsg = Operation.addVolumeList( false, new Name(tempName), new Name(""), (systemIdDataModel)dialogDone, false );
							if( ourMsg != null )
								dbdMsgs.add(ourMsg);

							// The queued list does not exist in the Global yet, so the counter is
							// advanced by hand. With names free, removed servers A and B get "1"
							// and "2" instead of both getting "1".
							unique_name_prefix++;
							tempName = unique_name_prefix+"";
							while(((systemIdDataModel)this.dialogDone).getGlobal().getVolumeList( new Name(tempName)) != null)
								tempName = (++unique_name_prefix)+"";
						}
						else
						{
							// Without canDo90Stuff the list is created at once and its real id is
							// used. If creation fails, the whole dialog is cancelled and disposed,
							// and the messages collected so far are dropped.
							VolumeListAdd_Invis tmpLocaltoInvis = VolumeListAdd_Invis.CreateVolumeList( MasterComponent.getMasterComponent(), (systemIdDataModel)dialogDone, null, 
									ApplicationMessages.getFormattedString("IsolateAuthGroup_Invis.createdByGui", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ) );
							if( tmpLocaltoInvis.anyFaliures() || tmpLocaltoInvis.newVolumeList == null )
							{
								//cancel the edit on error
								b_cancel_actionPerformed(null);
								return;
							}

							newlyCreatedVolList = tmpLocaltoInvis.newVolumeList.getId();
						}

						if ( ((systemIdDataModel)this.dialogDone).canDoFibreChannel() ) 
						{	
							// Each assigned nexus contributes its WWNN then its WWPN, so two nexus
							// give four strings. usingNexus is true only when at least one was
							// found.
							int nexusCount=0;
							ArrayList<String> tmpNexusIds = new ArrayList<String>();

							ArrayList<TransportNexus> tmpAuthNexus = oneOldAuthFromVolList.getAssignedNexus();

							for (TransportNexus i:tmpAuthNexus)
							{													
								String authTmpPortId  = i.getWWPN();

								tmpNexusIds.add(i.getWWNN());
								tmpNexusIds.add(authTmpPortId);		

							}

							boolean usingNexus=false;
							if(tmpNexusIds.size()>0)
							{
								usingNexus=true;
							}

							// With fibre channel setUser2 also sends the nexus pairs and the IP
							// address; otherwise setUser sends an empty nexus list.
							ourMsg = Operation.setUser2(false, oneOldAuthFromVolList.getId(), oneOldAuthFromVolList.getDescription(), newlyCreatedVolList, false, new Name(""), false,
									new ArrayList<>(), oneOldAuthFromVolList.is_iSCSI_Enabled(), oneOldAuthFromVolList.getClient_IQNName(),
									oneOldAuthFromVolList.is_chap_required(), oneOldAuthFromVolList.getClient_CHAPName(), oneOldAuthFromVolList.getClient_Target_Secret(), oneOldAuthFromVolList.getClient_Initiator_Secret(), 
									usingNexus,tmpNexusIds,new DbString(oneOldAuthFromVolList.getIpAddress()), (systemIdDataModel)this.dialogDone, false);
						}else{
							ourMsg = Operation.setUser(false, oneOldAuthFromVolList.getId(), oneOldAuthFromVolList.getDescription(), newlyCreatedVolList, false, new Name(""), false,
									new ArrayList<>(), oneOldAuthFromVolList.is_iSCSI_Enabled(), oneOldAuthFromVolList.getClient_IQNName(),
									oneOldAuthFromVolList.is_chap_required(), oneOldAuthFromVolList.getClient_CHAPName(), oneOldAuthFromVolList.getClient_Target_Secret(), oneOldAuthFromVolList.getClient_Initiator_Secret(), 
									false,new ArrayList<String>(),(systemIdDataModel)this.dialogDone, false);
						}


						if( ourMsg != null )
							dbdMsgs.add(ourMsg);

						// add each volume in server cluster to new volume list
						for( VolumeStack oneVolStack : myVolumeStacks )
						{

							// Access comes from the first ACL of each volume. The flags passed are
							// read, read and write, and neither: read-only gives true, false,
							// false, and no access gives false, false, true.
							VolumeAcl[] volAclsArray = oneVolStack.getAclArray();

							ourMsg = Operation.addClientVolumeList(false, newlyCreatedVolList, oneVolStack.getId(),
									volAclsArray[0].canReadFrom(), volAclsArray[0].canReadFrom()
									&& volAclsArray[0].canWriteTo(), !volAclsArray[0]
											.canReadFrom()
											&& !volAclsArray[0].canWriteTo(), new long[0],
											(systemIdDataModel) dialogDone, false);

							if( ourMsg != null )
								dbdMsgs.add(ourMsg);
						}						

					} //end if
				}					

				Global theGlobal =  ((systemIdDataModel)this.dialogDone).getGlobal();


				ArrayList<VolumeStack> newGroupedAuth_Volstacks = new ArrayList<VolumeStack>();

				// For the servers in the grouped list, collect each volume they have that is not already in the cluster
				for(Client_Auth i:theAuths)
				{
					// Collects each volume of every requested server's own list that is neither
					// already in the cluster nor already collected, so each volume is added once.
					VolumeList ourVolList = theGlobal.getVolumeList( i.getVolumeListId() );

					for(VolumeStack j : ourVolList.getListOfVolumes(theGlobal) )
					{
						if( !newGroupedAuth_Volstacks.contains(j) && !myVolumeStacks.contains(j) )
						{							
							newGroupedAuth_Volstacks.add(j);
						}//end if
					}//end for
				} //end for

				for(Client_Auth theAuth: theAuths)
				{		

					// Servers already on the cluster list need no move.
					if(theAuth.getVolumeListId().equals(myVolList.getId())){
						//already in this cluster, nothing to do
					}//end if
					else
					{
						// The move message follows the same setUser2 or setUser choice and nexus
						// flattening as for removed servers, but points the server at the cluster
						// list.
						if ( ((systemIdDataModel)this.dialogDone).canDoFibreChannel()) 
						{	
							int nexusCount=0;
							ArrayList<String> tmpNexusIds = new ArrayList<String>();


							ArrayList<TransportNexus> tmpAuthNexus = theAuth.getAssignedNexus();

							for (TransportNexus i:tmpAuthNexus)
							{													
								String authTmpPortId  = i.getWWPN();

								tmpNexusIds.add(i.getWWNN());
								tmpNexusIds.add(authTmpPortId);
							}//end for

							boolean usingNexus=false;
							if(tmpNexusIds.size()>0)
							{
								usingNexus=true;
							}

							//existing VolumeList
							ourMsg = Operation.setUser2(false, theAuth.getId(), theAuth.getDescription(), myVolList.getId(), false, new Name(""), false,
									new ArrayList<>(), theAuth.is_iSCSI_Enabled(), theAuth.getClient_IQNName(),
									theAuth.is_chap_required(), theAuth.getClient_CHAPName(), theAuth.getClient_Target_Secret(), theAuth.getClient_Initiator_Secret(), 
									usingNexus,tmpNexusIds,new DbString(theAuth.getIpAddress()), (systemIdDataModel)this.dialogDone, false);
						}else{
							//existing VolumeList
							ourMsg = Operation.setUser(false, theAuth.getId(), theAuth.getDescription(), myVolList.getId(), false, new Name(""), false,
									new ArrayList<>(), theAuth.is_iSCSI_Enabled(), theAuth.getClient_IQNName(),
									theAuth.is_chap_required(), theAuth.getClient_CHAPName(), theAuth.getClient_Target_Secret(), theAuth.getClient_Initiator_Secret(), 
									false,new ArrayList<String>(),(systemIdDataModel)this.dialogDone, false);
						}

						if( ourMsg != null )
							dbdMsgs.add(ourMsg);
					}

				}//end for 		

				// Every added volume receives access copied from its first ACL, using the same
				// three-flag rule as for removed servers.
				for(VolumeStack oneVolStack : newGroupedAuth_Volstacks)
				{
					VolumeAcl[] volAclsArray = oneVolStack.getAclArray();

					if( !myVolumeStacks.contains(oneVolStack ))
					{							
						//existing volume List
						ourMsg = Operation.addClientVolumeList(false, myVolList.getId(), oneVolStack.getId(),
								volAclsArray[0].canReadFrom(), volAclsArray[0].canReadFrom()
								&& volAclsArray[0].canWriteTo(), !volAclsArray[0]
										.canReadFrom()
										&& !volAclsArray[0].canWriteTo(), new long[0],
										(systemIdDataModel) dialogDone, false);

						if( ourMsg != null )
							dbdMsgs.add(ourMsg);
					}		

				}//end for


				// collect the volume lists the grouped servers currently belong to
				ArrayList<Id> createdVolBeforeOverRideIds = new ArrayList<Id>();

				// The old list ids are taken from the requested servers, including those already
				// in the cluster; the cluster's own id is filtered out below.
				for (Client_Auth i : theAuths){ //grouped Auths
					Id tempVolumeListId = i.getVolumeListId();

					createdVolBeforeOverRideIds.add(tempVolumeListId);

				} //end for

				for(Id volIds: createdVolBeforeOverRideIds )
				{
					if ( !( volIds.equals( myVolList.getId() ) ) )
					{
						// Every volume is detached from an old list before any delVolumeList is
						// queued, so in the batch each list is emptied before it is deleted.
						ArrayList<VolumeStack> oldCluster_volStacks = ((systemIdDataModel)this.dialogDone).getGlobal().getVolumeList(volIds).getListOfVolumes( ((systemIdDataModel)this.dialogDone).getGlobal() );

						for(int i=0; i< oldCluster_volStacks.size(); i++){
							ourMsg = Operation.delClientVolumeList(false, volIds, oldCluster_volStacks.get(i).getId(),(systemIdDataModel)this.dialogDone, false);

							if( ourMsg != null )
								dbdMsgs.add(ourMsg);
						}//end for		

					}//end if
				}//end for

				for(Id volIds: createdVolBeforeOverRideIds )
				{
					if ( !( volIds.equals( myVolList.getId() ) ) )
					{
						ourMsg = Operation.delVolumeList(false, volIds,(systemIdDataModel)this.dialogDone, false);

						if( ourMsg != null )
							dbdMsgs.add(ourMsg);
					}//end if
				}//end for

				// queue the collected operations
				if( dbdMsgs.size() > 0 )
				{
					theheaderStr= ApplicationMessages.getString("ServerClusterEdit.editServerCluster");

					addActionToDo( Operation.composeOperations(dbdMsgs, theheaderStr, (systemIdDataModel)dialogDone, false) );
					super.b_ok_actionPerformed(null);
				}
			}	
		}
		catch( Exception localex ) 
		{	
			binsideStr = ApplicationMessages.getFormattedString("ServerClusterEdit.editServerClusterFailedError",
					new Object[] {theServerClusterName});
			error( binsideStr );
		}


	}


	/**
	 * Builds one batch: add the new list, move every grouped server onto it, add the union of
	 * their volumes with matching LUN and transport, then detach volumes from each old list and
	 * delete it. A transport or LUN conflict between servers shows an error and queues nothing.
	 */
	private void createNewServerCluster(String theserverclustername,String theserverclusterdesc, Client_Auth[] theGroupedAuths)
	{	
		String binsideStr="";

		ArrayList<DbdMessage> dbdMsgs = new ArrayList<DbdMessage>();

		try 
		{
			DbdMessage ourMsg = null;
			String passName = theserverclustername;
			String passDesc = theserverclusterdesc;
			systemIdDataModel sysDM = (systemIdDataModel)this.dialogDone;
			Global global =  sysDM.getGlobal();

			// With canDo90Stuff the list is only queued, so this id stays 0 in every later
			// message. Otherwise it becomes the id of the list created at once.
			Id newServerClusterId = new Id(0L);

			if( global.canDo90Stuff() ) 
			{
				ourMsg = Operation.addVolumeList( false, new Name(passName), new Name(passDesc), sysDM, false );
				if( ourMsg != null )
					dbdMsgs.add(ourMsg);
			}
			else
			{
				VolumeListAdd_Invis tmpLocaltoInvis = VolumeListAdd_Invis.CreateVolumeList( MasterComponent.getMasterComponent(),
						sysDM, passName, passDesc );
				// If immediate creation fails, the dialog is cancelled and disposed before any
				// message is queued.
				if( tmpLocaltoInvis.anyFaliures() || tmpLocaltoInvis.newVolumeList == null )
				{
					b_cancel_actionPerformed(null);
					return;
				}

				newServerClusterId = tmpLocaltoInvis.newVolumeList.getId();
			}

			Global theGlobal = sysDM.getGlobal();

			//This holds all the VolumeStacks used by all the servers in the grouped list

			ArrayList<VolumeStack> volumeStackInClust = new ArrayList<VolumeStack>();

			// Maps a volume id to a pair of its transport type (Byte) and the LUN (Long) from the
			// ACL whose auth id equals the server's own volume list id.
			HashMap<Id,Pair> volAclLunValuesMap = new HashMap<Id,Pair>();

			// For all the servers in the grouped servers list
			for(Client_Auth k:theGroupedAuths)
			{
				VolumeList ourVolList = theGlobal.getVolumeList( k.getVolumeListId() );

				for(VolumeStack j : ourVolList.getListOfVolumes( theGlobal ))
				{
					if( !volumeStackInClust.contains(j) ){
						volumeStackInClust.add(j);
					}

					// put LUN values in a map, but complain if they are conflicting
					Pair lunValue = volAclLunValuesMap.get(j.getId());
					// On the first sighting of a volume, the pair is stored from the matching ACL;
					// if no ACL matches, nothing is stored and a later server is treated as first
					// again.
					if (lunValue == null)
					{
						VolumeAcl[] volAclsArray = j.getAclArray();


						for(VolumeAcl m : volAclsArray )
						{

							if (m.getAuthId().equals( ourVolList.getId() ) )
							{
								volAclLunValuesMap.put(j.getId(), 
										new Pair( Byte.valueOf(j.getTransportType() ),
												Long.valueOf(m.getLUN())));
							} //end if
						}//end for	

					} 
					else 
					{
						// On later sightings the volume's transport type and this server's LUN
						// must equal the stored pair. For example, LUN 3 on one server and LUN 5
						// on another gives the LUN conflict error and the method returns.
						VolumeAcl[] volAclsArray_1 = j.getAclArray();

						for( VolumeAcl k_1 : volAclsArray_1 )
						{
							if ( k_1.getAuthId().equals( ourVolList.getId() ) )
							{
								//check the transport type and LUN of the shared volume

								if (((Byte) lunValue.getFirst()).byteValue() != j.getTransportType())
								{
									String NoLUNerrorStr = ApplicationMessages.getFormattedString("ServerClusterEdit.volumeConflictTransportType",
											new Object[] {j.getNameIdName()});
									
									error(NoLUNerrorStr);
									return;
								}
								if( ((Long) lunValue.getSecond()).longValue() != k_1.getLUN() )
								{

									String NoLUNerrorStr = ApplicationMessages.getFormattedString("ServerClusterEdit.volumeConflictLun",
											new Object[] {j.getNameIdName()});
									
									error(NoLUNerrorStr);
									return;
								}


							}//end if


						}//end for	

					}//end else 
				}//end for			
			}//end for 


			Global currentGlobal =  sysDM.getGlobal();


			// For the servers in the grouped list add them to the new volume list
			for(Client_Auth i : theGroupedAuths)
			{				
				DbdMessage theMsg = null;
			
				// with 10.0 support the assigned nexus are passed along
				if( currentGlobal.canDo100Stuff() )
				{	
					// Nexus ids are flattened as WWNN, WWPN pairs; usingNexus is true when at
					// least one pair exists.
					int nexusCount=0;
					ArrayList<String> tmpNexusIds = new ArrayList<String>();

					ArrayList<TransportNexus> tmpAuthNexus = i.getAssignedNexus();

					for (TransportNexus k:tmpAuthNexus)
					{													
						String authTmpPortId  = k.getWWPN();

						tmpNexusIds.add(k.getWWNN());
						tmpNexusIds.add(authTmpPortId);

					}//end for

					boolean usingNexus=false;
					if(tmpNexusIds.size()>0)
					{
						usingNexus=true;
					}

					// Each server is pointed at the new cluster id; only the 10.0-level call also
					// carries the nexus list and the IP address.
					theMsg = Operation.setUser2(false, i.getId(), i.getDescription(), newServerClusterId, false, new Name(""), false,
							new ArrayList<>(), i.is_iSCSI_Enabled(), i.getClient_IQNName(),
							i.is_chap_required(), i.getClient_CHAPName(), i.getClient_Target_Secret(), i.getClient_Initiator_Secret(), 
							usingNexus,tmpNexusIds,new DbString(i.getIpAddress()), (systemIdDataModel)this.dialogDone, false);

				}else{
					theMsg = Operation.setUser(false, i.getId(), i.getDescription(), newServerClusterId, false, new Name(""), false,
							new ArrayList<>(), i.is_iSCSI_Enabled(), i.getClient_IQNName(),
							i.is_chap_required(), i.getClient_CHAPName(), i.getClient_Target_Secret(), i.getClient_Initiator_Secret(), 
							false,new ArrayList<String>(),sysDM, false);
				}

				if( theMsg != null )
				{
					dbdMsgs.add(theMsg);
				}

			}//end for

			for(VolumeStack z : volumeStackInClust)
			{

				VolumeAcl[] volAclsArray2 = z.getAclArray();
				// the access comes from the ACL of a grouped server's own list, not of another list
				VolumeAcl ownAcl = volAclsArray2[0];
				for (Client_Auth k : theGroupedAuths)
				{
					VolumeAcl kAcl = z.getVolumeAclForVolumeList(k.getVolumeListId());
					if (kAcl != null)
						ownAcl = kAcl;
				}
				// add each volume to the new volume list
				DbdMessage theMsg2 = null;

				// Without fibre channel and without IET, the volume is added without LUN data.
				// Otherwise the LUN and transport come from the map, and a volume missing from the
				// map gets no message.
				if( !((systemIdDataModel)this.dialogDone).canDoFibreChannel() && !((systemIdDataModel)this.dialogDone).isIETEnabled() )
				{	
		
					theMsg2 = Operation.addClientVolumeList(false, newServerClusterId, z.getId(),
							ownAcl.canReadFrom(), ownAcl.canReadFrom()
							&& ownAcl.canWriteTo(), !ownAcl
									.canReadFrom()
									&& !ownAcl.canWriteTo(), new long[0],
									sysDM, false);
				} 
				else 
				{
					Pair lunValueHash =volAclLunValuesMap.get(z.getId());
					if(lunValueHash != null)
					{
						theMsg2 = Operation.addClientVolumeListFC(false, newServerClusterId, z.getId(),
								ownAcl.canReadFrom(), ownAcl.canReadFrom()
								&& ownAcl.canWriteTo(), !ownAcl
										.canReadFrom()
										&& !ownAcl.canWriteTo(), (Long) lunValueHash.getSecond(),(Byte) lunValueHash.getFirst(),
										sysDM, false);
					}						

				}

				if( theMsg2 != null )
				{
					dbdMsgs.add(theMsg2);
				}
			}

			// remove the servers' old volume lists

			for (Client_Auth o1:theGroupedAuths)
			{  
				// Servers with no volume list id are skipped, so they have no old list to empty or
				// delete.
				if(o1.getVolumeListId()!= null)
				{
					DbdMessage theMsg2a = null;
					VolumeList tmpMyVolList =currentGlobal.getVolumeList( o1.getVolumeListId() );

					ArrayList<VolumeStack> tmpVols = tmpMyVolList.getListOfVolumes(currentGlobal);

					for(int j=0;j< tmpVols.size(); j++)
					{						
						// For each non-boot volume, the access removal is queued at once. A boot
						// volume instead keeps the server's boot volume LUN and transport through
						// setUser3 on the new cluster, also queued at once.
						if( !tmpVols.get(j).isBootVolume(currentGlobal) )
						{
							// Volumes need to be deleted first
							theMsg2a = Operation.delClientVolumeList(false, o1.getVolumeListId(), tmpVols.get(j).getId(),sysDM, false);

							if( theMsg2a != null )
								dbdMsgs.add(theMsg2a);
						}
						else 
						{ 	
							// A boot volume is not detached. Instead setUser3 points the server at
							// the new cluster while carrying its nexus pairs, the boot volume id,
							// its boot LUN and the volume's transport type.
							ArrayList<String> tmpNewCreateWWPNs = new ArrayList<String>();
							ArrayList<TransportNexus> tmpOldAuthAssignedNewxus = o1.getAssignedNexus();

							for (TransportNexus k:tmpOldAuthAssignedNewxus)
							{
								String tmpOldWWPN = k.getWWPN();
								tmpNewCreateWWPNs.add(k.getWWNN());
								tmpNewCreateWWPNs.add(tmpOldWWPN);
							}//end for

							theMsg2a = Operation.setUser3(false,o1.getId(),o1.getDescription(), newServerClusterId, 
									o1.is_iSCSI_Enabled(), o1.getClient_IQNName(), o1.is_chap_required(), o1.getClient_CHAPName(), o1.getClient_Target_Secret(), o1.getClient_Initiator_Secret(),
									o1.isFibreChannelEnabled(),tmpNewCreateWWPNs,new DbString(o1.getIpAddress()),tmpVols.get(j).getId(), o1.getBootVolumeLun(),tmpVols.get(j).getTransportType(),(systemIdDataModel)this.dialogDone, false);

							if( theMsg2a != null )
								dbdMsgs.add(theMsg2a);
						}	

					}//end inside for					
					// The old list delete is queued after all of its volume messages.
					theMsg2a = Operation.delVolumeList(false, o1.getVolumeListId(),sysDM, false);
					if( theMsg2a != null )
						dbdMsgs.add(theMsg2a);
				}
			}			

			// Queued only when at least one message exists; the header names the new cluster, and
			// base OK runs after queuing.
			if( dbdMsgs.size() > 0 )
			{
				binsideStr = ApplicationMessages.getFormattedString("ServerClusterEdit.createServerClusterMsg",
						new Object[] {theserverclustername});
				addActionToDo( Operation.composeOperations(dbdMsgs, binsideStr, sysDM, false) );
				super.b_ok_actionPerformed(null);
			}
		}
		catch( Exception localex ) 
		{
			// Any exception shows a creation-failed message with the name, and the collected
			// messages are not queued.
			binsideStr = ApplicationMessages.getFormattedString("ServerClusterEdit.createServerClusterFailedError",
					new Object[] {theserverclustername});
			error( binsideStr );
		}

	}


	/**
	 * Returned untrimmed, unlike the name.
	 */
	private String getServerClusterDesc()
	{
		return ServerClusterEditPanel.descriptionTextField.getText();
	}



	/**
	 * Only iSCSI-enabled servers are compared. The baseline is read from the first iSCSI-enabled
	 * server.
	 */
	private boolean isSameLoadBalancing(Client_Auth[] theGroupedAuths)
	{
		// The first iSCSI server sets the baseline and any later iSCSI server that differs returns
		// false. Example: iSCSI true, non-iSCSI false, iSCSI true gives true; with no iSCSI
		// servers at all the result is true.
		boolean results = false;
		boolean haveBaseline = false;
		for(int i=0;i<theGroupedAuths.length;i++)
		{
			if (! theGroupedAuths[i].is_iSCSI_Enabled())
				continue;

			if (!haveBaseline)
			{
				results=theGroupedAuths[i].isLoadBalancingEnabled();	
				haveBaseline = true;
			}
			else if (theGroupedAuths[i] != null && results !=(theGroupedAuths[i].isLoadBalancingEnabled()) )
			{			
				return false;
			}
		}
		return true;
	}	

	//Collects the distinct volume acls of each volume used by the auth list
	private TreeMap<VolumeStack,ArrayList<VolumeAcl>> sortSameVolumeAcl(Client_Auth[] theGroupedAuths)
	{

		// Keys are VolumeStack objects, so a TreeMap orders them and detects duplicates through
		// VolumeStack's natural ordering.
		Global theGlobal = ((systemIdDataModel)dialogDone).getGlobal();
		TreeMap<VolumeStack,ArrayList<VolumeAcl>> results = new TreeMap<VolumeStack,ArrayList<VolumeAcl>>();

		for(Client_Auth i:theGroupedAuths)
		{
			// Each server's own volume list is walked, and ACLs are matched by comparing their
			// auth id with that list id.
			VolumeList ourVolList = theGlobal.getVolumeList( i.getVolumeListId() );

			for(VolumeStack j : ourVolList.getListOfVolumes( theGlobal ))
			{							
				//Just first time and no duplicates
				if( !results.containsKey(j) ){
					// The first server to reach a volume stores its own ACL as a one-element list;
					// if several ACLs match, each put replaces the previous one.
					VolumeAcl[] volAclsArray = j.getAclArray();

					for(VolumeAcl k : volAclsArray )
					{
						if(k.getAuthId().equals( i.getVolumeListId() ))
						{
							ArrayList<VolumeAcl> tmpVal = new ArrayList<VolumeAcl>();
							tmpVal.add(k);
							results.put(j, tmpVal);
						}
					}
				}
				else
				{
					// For a later server, its own ACL is compared by read and write flags with
					// each stored ACL and appended only when no stored one matches. Stored
					// read-only plus a read-write server gives two entries.
					boolean isSame= false;
					VolumeAcl[] volAclsArray = j.getAclArray();
					VolumeAcl tmpValue = null;

					// gets only the server volume acl objects
					for(VolumeAcl a : volAclsArray)
					{
						if(a.getAuthId().equals( i.getVolumeListId() ))
						{
							tmpValue = a;
						}
					}

					ArrayList<VolumeAcl> theVolAcl_list = results.get(j);

					for( VolumeAcl k: theVolAcl_list)
					{
						isSame = k.canReadFrom() == tmpValue.canReadFrom() && k.canWriteTo() == tmpValue.canWriteTo();
						if(isSame)
						{
							break;
						}
					}

					if(!isSame)
					{
						theVolAcl_list.add(tmpValue);
						results.put(j, theVolAcl_list);
					}
				}//end else
			}//end for

		}

		return results;
	}


	//Checks if any of the volume acls are different
	private boolean isSameVolumeAcl(TreeMap<VolumeStack,ArrayList<VolumeAcl>> ourData)
	{
		// Returns false as soon as any volume holds more than one distinct ACL; an empty map
		// returns true.
		boolean results = true;
		Iterator<VolumeStack> theIterator = ourData.keySet().iterator();
		while(theIterator.hasNext())
		{
			ArrayList<VolumeAcl> tmpStoredVolAcls = ourData.get(theIterator.next());
			if ( tmpStoredVolAcls.size() >1)
				return false;
		}
		return results;
	}


	/**
	 * @return the serverClusterEditPanel
	 */
		public ServerClusterEdit_Panel getServerClusterEditPanel() {
			return ServerClusterEditPanel;
		}

	/**
	 * @return the isEditing
	 */
	public boolean isEditing() {
		return isEditing;
	}
	/**
	 * @param theValue the cancelled to set
	 */
	public void setCancelled(boolean theValue) {
		// Set to true to make the pending OK handling stop; b_ok_actionPerformed clears it again
		// after reading it.
		this.cancelled = theValue;
	}

	/**
	 * @return the cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}


}//end class
