/*
 * Lets the user choose which volumes one server may access, then turns those choices into a single
 * composed set of volume-list operations. Create picks a Frame or Dialog parent, and init runs a
 * chain of guard checks that cancel the dialog at the first failure before it builds an
 * AssignVolumesToServer_Panel holding the table of choices. When OK is pressed,
 * b_ok_actionPerformed confirms any unassignments and warns if kept or added volumes are also
 * reachable by other servers. It then routes to executeOperationsFC when the system supports Fibre
 * Channel or IET, and to executeOperations otherwise. Both builders collect DbdMessage operations,
 * compose them into one queued action and, on success, select the server's node in the tree view.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog.HardBreakType;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.AuthGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class AssignVolumesToServer_Dialog extends BaseDialog
{
	private static final long serialVersionUID = -2238445812687960845L;
    /**
     * Dialog title.
     */
	public static final String titleText = ApplicationMessages
            .getString("AssignVolumesToServer_Dialog.titleText");

    /**
     * Data model for the whole dialog; assigned in init only after the parent's failure check
     * passes, and null-checked there before any other use.
     */
    private systemIdDataModel sysIdDataModel;

    /**
     * The server whose volume list is being edited. init resolves it from authId, and every later
     * step reads it: the sharing check, the unassign warnings, the connection count and both
     * operation builders.
     */
    private Client_Auth client;

    /**
     * Built near the end of init, and only after every guard has passed; the OK handling reads its
     * stay, add and delete lists, so it stays null whenever init returned early.
     */
    private AssignVolumesToServer_Panel avts_panel;

    /**
     * Flag to let us know if the client that we're working on
     * is FC capable
     */
    private boolean FCCapable = false;

    /**
     * Dialog display width.
     */
    private int displayWidth = 650;

    /**
     * Dialog display height.
     */
    private int displayHeight = 450;

	/**
	 * Holds the connection-type info text shown only when the system is FC capable and has fewer
	 * than two FC-enabled systems.
	 */
	private JLabel lblConnTypeInfo = new JLabel();
	/**
	 * Container for the info icon and text; init lays it out with a GridBagLayout and adds it to
	 * row 1 of upperPanel.
	 */
	private JPanel connTypeInfoPanel = new JPanel();

    /**
     * Compare two <code>permissionsForVolume</code> objects using the
     * volume's case insensitive name for comparison
     */
    private final Comparator<permissionsForVolume> CASE_INSENSITIVE_PERMISSION_FOR_VOLUME_COMPARATOR = new Comparator<permissionsForVolume>() {
        // Orders volumes by name after upper-casing both sides, so case is ignored but digits
        // still compare as characters: "vol2" and "Vol10" become "VOL2" and "VOL10", and since '1'
        // sorts before '2', Vol10 comes first.
        public int compare( permissionsForVolume o1, permissionsForVolume o2 )
        {
            return o1.getVolumeStack((systemIdDataModel)dialogDone)
                    .getNameIdName().toString().toUpperCase()
                    .compareTo( o2.getVolumeStack((systemIdDataModel)dialogDone)
                            .getNameIdName().toString().toUpperCase() );
        }
    };

    /**
     * The text for the Continue button
     */
    private final static String strContinue = ApplicationMessages
            .getString( "AssignVolumesToServer_Dialog.continueButtonText" );

    /**
     * The text for the Cancel button
     */
    private final static String strCancel = ApplicationMessages
            .getString( "CommonText.Cancel" );

    /**
     * Creates a new instance of AssignVolumesToServer_Dialog
     * 
     * @param component The component whose window parents this dialog
     * @param dataModel The data model associated with this dialog
     * @param authId The initially selected authentication group
     */
    public static AssignVolumesToServer_Dialog Create( 
    		Component component, systemIdDataModel dataModel, Id authId )
    {
        // get the window for this component in order to use it as a
        // "parent" for this popup dialog window
        Window window = new GUI_Utilities().getWindowForComponent( component );

        // window is either an instance of a Frame or a Dialog
        // so cast it to the appropriate parent
        if( window instanceof Dialog ) {
            // The cast chooses the matching private constructor, so the new dialog is owned by the
            // window that holds the component.
            return new AssignVolumesToServer_Dialog( 
            		(Dialog)window, dataModel, authId );
        }
        else {
            return new AssignVolumesToServer_Dialog( 
            		(Frame)window, dataModel, authId );
        }
    }

    /**
     * Creates a new instance of AssignVolumesToServer_Dialog
     * 
     * @param parent The frame to parent this dialog from
     * @param dataModel The data model associated with this dialog
     * @param authId The initially selected authentication group
     */
    private AssignVolumesToServer_Dialog( Frame parent, 
    		systemIdDataModel dataModel, Id authId )
    {
        // The base dialog is built first; init may then cancel it, so a caller can get back an
        // instance that has already been cancelled.
        super( parent, dataModel, titleText );
        init( parent, dataModel, authId );
    }

    /**
     * Creates a new instance of AssignVolumesToServer_Dialog
     * 
     * @param parent The dialog to parent this dialog from
     * @param dataModel The data model associated with this dialog
     * @param authId The initially selected authentication group
     */
    private AssignVolumesToServer_Dialog( Dialog parent, 
    		systemIdDataModel dataModel, Id authId )
    {
        super( parent, dataModel, titleText );
        init( parent, dataModel, authId );
    }

    /**
     * Sets up the dialog through a fixed order of guards: model present, logged in, every server's
     * group isolated, a server chosen and found, FC single-node rule, a volume list present, and
     * the server not being deleted. Each failing guard reports its message, calls
     * b_cancel_actionPerformed(null) and returns, so no later step ever sees a missing model,
     * global or client.
     */
    private void init( Component parentForErrorMessages, 
    		systemIdDataModel dataModel, Id authId )
    {
        // Sizes are set before the failure check, so the dialog has a known size even when init
        // returns early.
        setMinimumSize( new Dimension( displayWidth, displayHeight ) );
        setPreferredSize( new Dimension( displayWidth, displayHeight ) );

        // if we have faults, we can't continue
        if( anyFaliures() ) {
            return;
        }

        this.sysIdDataModel = dataModel;

        // The help topic is attached before the model checks, so it is set even if a later guard
        // cancels the dialog.
        jButtonHelp.setHelpID( LhnJavaHelpStrings.getLhnJavaHelpStrings().AssignUnassignVolumesSnapshots_HS );

        if( this.sysIdDataModel == null ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.missingManagementGroupError" ) );
            b_cancel_actionPerformed( null );
            return;
        }

        if( this.sysIdDataModel.getGlobal() == null ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.logInError" ) );
            b_cancel_actionPerformed( null );
            return;
        }

        // isolate the auth group of every server; bail out if any of them fails
        Client_Auth clientArray[] = this.sysIdDataModel.getGlobal().getClientAuth();
        // One IsolateAuthGroup_Invis is created for each server in the management group; if any
        // one of them reports failures, the whole dialog is cancelled and no further servers are
        // processed.
        for (int i = 0; i < clientArray.length; i++) {
        	IsolateAuthGroup_Invis isauth = IsolateAuthGroup_Invis.Create(parentForErrorMessages, 
        			this.sysIdDataModel, clientArray[i].getId());
        	if( isauth.anyFaliures() ) {
        		b_cancel_actionPerformed( null );
        		return;
            }
        }

        if( authId == null ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.noServerSelectedError" ) );
            b_cancel_actionPerformed( null );
            return;
        }

        // The selected server is looked up by its id; a null result means the id no longer matches
        // any server in the global data.
        client = this.sysIdDataModel.getGlobal().getClientAuth( authId );
        if( client == null ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.missingServerError" ) );
        	b_cancel_actionPerformed( null );
            return;
        }

        // On a single-FC-node management group that can do Fibre Channel, a server without iSCSI
        // enabled cannot be assigned volumes here. The warning is parented to the master component
        // rather than to this dialog.
        if( sysIdDataModel.canDoFibreChannel() && sysIdDataModel.isSingleFCNodeMG() &&
        	 (client.is_iSCSI_Enabled() == false) ) {
        	new GUI_ErrorDialog().ShowErrorDlg( MasterComponent.getMasterComponent(), 
        			ApplicationMessages.getString("AuthGroupPopupMenu.singleFCNodeAssignVolError1"), 
        			JOptionPane.WARNING_MESSAGE); 
    		b_cancel_actionPerformed( null );
       	 	return;
        }
        
        // With no volume list there is nothing to add to or remove from, so the dialog cancels.
        if( client.getVolumeListId().isNone() ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.noVolumeListError" ) );
        	b_cancel_actionPerformed( null );
            return;
        }

        // A server being deleted gets a warning, and the dialog cancels without building the
        // volume panel.
        if( client.isDeleting() ) {
            String message = ApplicationMessages.getFormattedString(
                    "dataBaseActions.warningServerIsDeleting", 
                    new Object[] { client.getNameIdName().toString() } );
            // The warning text is rewrapped with a width of 80 before it is shown.
            message = new GUI_ErrorDialog().BreakStringIntoStrings( message, false, 80 );
        	new GUI_ErrorDialog().ShowErrorDlg( this, message, 
        			JOptionPane.WARNING_MESSAGE); 
        	b_cancel_actionPerformed( null );
        	return;
        }

        // Wrapping the text in html tags lets the Swing label break it across lines.
        topTextJLabel.setText( "<html>"
                + ApplicationMessages.getFormattedString(
                        "AssignVolumesToServer_Dialog.chooseVolumesAndSnapshotsToAssign",
                        new Object[] { client.getClient_AuthName().toString() } )
                + "</html>" );

		// This flag is passed to the panel and also decides whether the connection-type note is
		// shown.
		FCCapable = AuthGroupPopupMenu.isFCCapableConnectionType(sysIdDataModel.getSystemID());

		// The note appears only when both conditions hold, that is, when zero or one systems have
		// FC enabled.
		if (FCCapable && sysIdDataModel.getNumFcEnabledSystems() < 2) {
        	connTypeInfoPanel.setLayout(new GridBagLayout());
			JLabel lblInformation = new JLabel();
			lblInformation.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
			// The icon sits in column 0 with no weight, so it keeps its size; the text in column 1
			// has weight 1.0 in both directions and takes the spare space.
			connTypeInfoPanel.add(lblInformation, new GridBagConstraints(0, 0,
					1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			lblConnTypeInfo
					.setText("<html>" + ApplicationMessages.getString("AssignServersToVolume_Dialog.connTypeiSCSIOnlyInfoText") + "</html>");

			connTypeInfoPanel.add(lblConnTypeInfo, new GridBagConstraints(1, 0,
					1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        	// The info panel goes in row 1 of upperPanel, so it sits above the load-balancing
        	// note, which uses row 2.
        	upperPanel.add(connTypeInfoPanel, new GridBagConstraints(0, 1,
					1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		}
		
        // Set only once every guard has passed; every early cancel above leaves it unset.
        close_even_on_error = true; // no more faults:
        
        /** Check compatibility of this system for FC volume connections.
          */
        boolean supportsFC =  sysIdDataModel.canDoFibreChannel();
        boolean supportsIET = sysIdDataModel.isIETEnabled();
        // The panel gets the OK and Help buttons together with the three capability flags, and its
        // table rows become the choices that the OK handling reads.
        avts_panel = new AssignVolumesToServer_Panel( client, sysIdDataModel, 
        		b_ok, this.jButtonHelp, FCCapable, supportsFC, supportsIET );

        // An empty table means no volume can be assigned or unassigned. A warning with two bullet
        // points is shown and init returns before the panel is added or the dialog is positioned.
        if( avts_panel.tblListening.getRowCount() == 0 ) {
            String msg = ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.noVolAvailableAssignUnassign" );

            ArrayList<String> lst = new ArrayList<String>();
            lst.add( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.noVolAvailableAssignUnassignBullet1" ) );
            lst.add( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.noVolAvailableAssignUnassignBullet2" ) );

            msg = new GUI_ErrorDialog().DisplayMessageWithBullets( msg, lst, "", false, 90, false );

            new GUI_ErrorDialog().ShowErrorCloseDlg( this, new String[]{msg}, JOptionPane.WARNING_MESSAGE  );
            return;
        }
        
        // The note is added only when the server has load balancing enabled and the panel reports
        // a volume cluster without a VIP. The header is bolded, inserted into the format string,
        // and rewrapped at 90 with HTML hard breaks.
        if( client.isLoadBalancingEnabled() && avts_panel.hasVolumeClusterWithoutVIP() ) {
            String serverName = client.getClient_AuthName().toString();
            String noteHeader = ApplicationMessages.getString(
                    "AssignVolumesToServer_Dialog.noteHeader" );
            String noteMsg = ApplicationMessages.getFormattedString(
                    "AssignVolumesToServer_Dialog.noteMessage", 
                    new Object[] {serverName} );
            String brokenString = 
                ApplicationMessages.getFormattedString(
                        "AssignVolumesToServer_Dialog.noteFormat", 
                        new Object[] {
                            "<B>"+noteHeader+"</B>", 
                            noteMsg
                        });
            brokenString = 
                new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak( 
                        brokenString, 90, false, HardBreakType.Html );            
            JLabel loadBalanceNoteJLabel = new JLabel(brokenString);
            loadBalanceNoteJLabel.setIcon( IconNames.getIconNames().imgInfoIcon );
            loadBalanceNoteJLabel.setVerticalTextPosition(SwingConstants.TOP);
            upperPanel.add(loadBalanceNoteJLabel, 
                    new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, 
                            GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        }

        // The panel is added only after both optional notes are in place, and positioning comes
        // last.
        addCenterComponent( avts_panel );

        setPosition();
    }

    /**
     * Get the other <code>Client_Auth</code> (besides the current
     * server) whose <code>VolumeList</code> gives access to the
     * <code>VolumeStack</code> which was passed in
     * 
     * @param volume The <code>VolumeStack</code> for which access will
     *            be found
     * 
     * @return <code>List</code> containing all other
     *         <code>Client_Auth</code> which have access to the
     *         <code>VolumeStack</code> parameter, or <code>null</code>
     *         if there are none
     */
    private List<Client_Auth> 
    	getOtherServersForVolume( VolumeStack volume )
    {
        // Servers are read from the model held in the parent's dialogDone field; the current
        // server is skipped through equals, so only the other servers are counted.
        Client_Auth[] clientArray = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth();
        List<Client_Auth> results = new ArrayList<Client_Auth>();

        if( clientArray != null ) {
            for( int i = 0; i < clientArray.length; i++ ) {
                if( !clientArray[i].equals( client ) ) {
                    Id VolID = clientArray[i].getVolumeListId();

                    // A non-null ACL for another server's volume list means that server can
                    // already reach this volume.
                    if( volume.getVolumeAclForVolumeList( VolID ) != null ) {
                        results.add( clientArray[i] );
                    }
                }
            }
        }
        // Returns null rather than an empty list, and the caller tests for null to decide whether
        // a volume is shared.
        if( results.size() > 0 ) {
            return results;
        }
        else {
            return null;
        }
    }

    /**
     * Check to see which volumes that stay with or are added to the
     * current server can also be accessed by other servers.
     * 
     * @return A <code>String</code> containing the warning message,
     *         <code>null</code> returned if no volume is shared.
     */
    private String getMultipleServersForVolumeErrorMessage()
    {
        // Only volumes that stay or are being added count, because volumes being removed will no
        // longer be shared with this server.
        ArrayList<permissionsForVolume> volumesThatAreInTheVolumeListAndShouldStay = avts_panel
                .getVolumesThatAreInTheVolumeListAndShouldStay();

        ArrayList<permissionsForVolume> volumesThatAreNotInTheVolumeListAndShouldBeAdded = avts_panel
                .getVolumesThatAreNotInTheVolumeListAndShouldBeAdded();

        // now combine all the lists into sorted list for processing
        List<permissionsForVolume> sortedPermissionsList = new ArrayList<permissionsForVolume>();
        List<VolumeStack> multipleAccessVolumes = new ArrayList<VolumeStack>();

        sortedPermissionsList.addAll( volumesThatAreInTheVolumeListAndShouldStay );
        sortedPermissionsList.addAll( volumesThatAreNotInTheVolumeListAndShouldBeAdded );
        // The merged list is sorted by case-insensitive volume name before each entry is checked
        // against the other servers.
        Collections.sort( sortedPermissionsList, CASE_INSENSITIVE_PERMISSION_FOR_VOLUME_COMPARATOR );

        // build the list of volumes found to have multiple access
        for( int x = 0; x < sortedPermissionsList.size(); x++ ) {
            VolumeStack conflictingVolume = sortedPermissionsList.get( x )
                    .getVolumeStack(((systemIdDataModel)dialogDone));

            // get the list of other servers that can access this volume
            List<Client_Auth> servers = getOtherServersForVolume( conflictingVolume );

            // if we've got some servers, then we've got multiple
            // servers that can access this volume
            if( servers != null ) {
                // A volume counts as shared if at least one other server's volume list holds an
                // ACL for it.
                multipleAccessVolumes.add( conflictingVolume );
            }
        }

        // Any single shared volume is enough to return the warning. The message is formatted with
        // the Continue and Cancel labels, so its text names the same buttons that
        // verifyVolumeAssociations shows.
        if( multipleAccessVolumes.size() > 0 ) {
            // multiple access volumes found, return a warning
            return ApplicationMessages.getFormattedString(
                    "AssignVolumesToServer_Dialog.multipleServersWarning", 
                    new Object[]{strContinue, strCancel} );
        }
        // if we got here then everything is ok
        else {
            return null;
        }
    }

    /**
     * Returns true when no kept or added volume is shared, or when the user picks Continue on the
     * sharing warning; it returns false on Cancel or when the dialog is closed.
     */
    private boolean verifyVolumeAssociations()
    {
        // we won't prevent user from continuing on multiple
        // assignments
        String multipleServerErrorMessage = getMultipleServersForVolumeErrorMessage();

        if( multipleServerErrorMessage != null ) {
            // The warning is split into lines of about 65 characters at newline breaks, then
            // converted into the object array that JOptionPane lays out.
            String[] message = new GUI_ErrorDialog().BreakStringIntoArray( 
            		multipleServerErrorMessage, 65, HardBreakType.Newline );
            Object[] msgAsObjectArray = getMessageAsObjectArray( new String[] {}, message );

            JOptionPane dialog = new JOptionPane( msgAsObjectArray, JOptionPane.WARNING_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION, null, new Object[] {strContinue, strCancel},
                    null );

            // The dialog from createDialog is modal, so setVisible(true) blocks until the user
            // answers; it is then disposed and the answer is read from the option pane.
            JDialog dlg = dialog.createDialog( MasterComponent
                    .getMasterComponent(),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name );
            dlg.setLocationRelativeTo( MasterComponent.getMasterComponent() );
            dlg.setVisible(true);
            dlg.dispose();
            Object selectedValue = dialog.getValue();
            // getValue returns the chosen option object, or null if the window was closed, so any
            // answer other than the Continue string stops the save.
            if (!strContinue.equals(selectedValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs the OK flow in order: finish table edits, confirm any unassignments, run the
     * shared-volume check, then build and queue operations through the FC or the plain path. A
     * Cancel at either prompt leaves the dialog open with nothing queued.
     */
    protected void b_ok_actionPerformed( ActionEvent e )
    {
        
        // Table editing is stopped before the delete, stay and add lists are read from the panel.
        avts_panel.stopTableEditing();
        boolean shouldContinue = true;
        
        ArrayList<permissionsForVolume> volListDelete = 
            avts_panel.getVolumesThatAreInTheVolumeListAndShouldBeDelete();

		if (volListDelete.size() > 0) {
			JLabel label = null;
			String msgTxt = "";

			// Only zero versus non-zero matters here: any active iSCSI connection from this server
			// to a volume being removed selects the iSCSI wording of the warning.
			int unassignCount = anyVolumeiSCSIConnected(volListDelete);
			if (unassignCount == 0) // No new Warning
			{
				// More than one volume uses the plural message, which names only the server; a
				// single volume also names the volume.
				if (volListDelete.size() > 1) {
					msgTxt = ApplicationMessages
							.getFormattedString(
									"AssignServerVolumeAssociationsConfirm_Dialog.unassignVolumesfromServerConfirmationWarning",
									new Object[] { client.getClient_AuthName().toString(), strOK, strCancel });
					msgTxt = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msgTxt, 90, false,
							HardBreakType.Newline);
				} else {
					msgTxt = ApplicationMessages
							.getFormattedString(
									"AssignServerVolumeAssociationsConfirm_Dialog.unassign1VolumefromServerConfirmationWarning",
									new Object[] {
											volListDelete.get(0).getVolumeStack(sysIdDataModel).getVolumeName().toString(),
											client.getClient_AuthName().toString(), strOK, strCancel });
					msgTxt = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msgTxt, 90, false,
							HardBreakType.Newline);
				}
			} else {
				if (volListDelete.size() > 1) {
					msgTxt = ApplicationMessages
							.getFormattedString(
									"AssignServerVolumeAssociationsConfirm_Dialog.unassignVolumesfromServeriSCSIConfirmationWarning",
									new Object[] { client.getClient_AuthName().toString(), strOK, strCancel });
					msgTxt = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msgTxt, 90, false,
							HardBreakType.Newline);
				} else {
					msgTxt = ApplicationMessages
							.getFormattedString(
									"AssignServerVolumeAssociationsConfirm_Dialog.unassign1VolumefromServeriSCSIConfirmationWarning",
									new Object[] {
											volListDelete.get(0).getVolumeStack(sysIdDataModel).getVolumeName().toString(),
											client.getClient_AuthName().toString(), strOK, strCancel });
					msgTxt = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msgTxt, 90, false,
							HardBreakType.Newline);
				}
			}
			// The HTML text is placed in a JLabel, so the option pane renders the line breaks.
			label = new JLabel(msgTxt);
			Object[] options = { strOK, strCancel };
			Window f = new GUI_Utilities().getWindowForComponent(this);
			int result = JOptionPane.showOptionDialog(f, label,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, strCancel);
			// showOptionDialog returns the index of the chosen option. strOK is at index 0, which
			// equals YES_OPTION, while Cancel (1) or closing the window (-1) stops the save.
			// Cancel is the default button.
			shouldContinue = (result != JOptionPane.YES_OPTION) ? false : true;
		}        
            
        if( shouldContinue ) {
            // Runs only if the unassign prompt, when shown, was confirmed.
            shouldContinue &= verifyVolumeAssociations();
            
            if( shouldContinue ) {
            
            	systemIdDataModel dataModel = (systemIdDataModel)dialogDone;
            	
				// The plain path is taken when there is no model, no global data, or neither Fibre
				// Channel nor IET support; any other case goes through the LUN-aware FC path.
				if (dialogDone == null || dataModel.getGlobal() == null || 
						(dataModel.canDoFibreChannel() == false && dataModel.isIETEnabled() == false) ) {
				      executeOperations();
				}
				else {
				      executeOperationsFC();
				}
            }
        }
    }
    
    /**
     * Count the client's active iSCSI connections to the volumes about to
     * be unassigned, stopping as soon as more than one is found.
     */	
    private int anyVolumeiSCSIConnected(ArrayList<permissionsForVolume> volListDelete)
    {
    	// The result is 0, 1 or 2, because counting stops as soon as a second matching connection
    	// is found.
    	int connCount = 0;
        // Build VolListDelete to VolIds
        ArrayList<Id> volIdList = new ArrayList<Id>();
        // The ids of the volumes being removed are collected first, so each volume in the server's
        // list can be checked with contains.
        Iterator<permissionsForVolume> vlListItr =  volListDelete.iterator();		        		        
        while (vlListItr.hasNext()) {
        	permissionsForVolume vlList1 = vlListItr.next();
        	VolumeStack vs1 = vlList1.getVolumeStack(sysIdDataModel);
        	volIdList.add(vs1.getId());
        }
        
        // Get VolumeList of an AuthGroup(Server)
        if (client != null) {
	        Id vlId = client.getVolumeListId();
	        if (vlId.isNone() == false) {
	            Global global = sysIdDataModel.getGlobal();

	            if (global != null) {
	                VolumeList vl = global.getVolumeList( vlId );
	                
	                if (vl != null) {	                	
	    				ArrayList<VolumeStack> vlVolStack = vl.getListOfVolumes(global);	
	    				
	                	Iterator<VolumeStack> vlVolStackItr = vlVolStack.iterator();		        		        
	                	while (vlVolStackItr.hasNext()) {
	                		VolumeStack vlVolStack1 = vlVolStackItr.next();
	                		
	        				// Only volumes that are both in this server's list and marked for
	        				// removal are inspected.
	        				if (volIdList.contains(vlVolStack1.getId())) { 	        				
			        			iSCSIConnection[] conArray = vlVolStack1.getIscsiConnections();
			    				int cnt = conArray.length;
			    				for (int i = 0; i < cnt; i++) {
			    					iSCSIConnection con = conArray[i];
			    					// A connection counts only if it is live and belongs to this
			    					// server. For example, two removed volumes with one live
			    					// session each from this server give 1, then 2, and the method
			    					// returns 2.
			    					if (con.isConnected() && con.getAuthId().equals(client.getId())) {
			    						connCount = connCount + 1;
				    					if (connCount > 1) {
				    						return connCount;
				    					}
			    					}
			    				}
	        				}
	        			}
	    			}
	        	}
        	}
		}
        	
    	return connCount;
    }
    
    /**
     * Builds the operations for systems with FC or IET support, tracking LUNs per transport so
     * that a LUN is never given twice. Deletes are processed first, then adds, then permission
     * changes. Any duplicate-LUN error or exception returns before anything is composed, so none
     * of the operations built so far are queued.
     */
    private void executeOperationsFC() {
        ArrayList<DbdMessage> Operations = new ArrayList<DbdMessage>();
        
    	systemIdDataModel dataModel = (systemIdDataModel)dialogDone;
        
        // map of client IDs to their (volume ID, LUN) assignments
        Map<Id, ArrayList<Pair<Id,Long>>> authMap = 
        	new HashMap<Id, ArrayList<Pair<Id,Long>>>();
        
        // build up array list of all LUNs already assigned:
        ArrayList<Long> allAssignLunArrayList = 
        	AssignCore_Panel.getAllAsignedLuns(dataModel, client, authMap);
        
       // build up array list of all IET LUNs already assigned:
        ArrayList<Long> allIETAssignLunArrayList = 
        	AssignCore_Panel.getAllIETAsignedLuns(dataModel, client, authMap);
        
        // Deletes come first so that the LUNs they free are back in the lists before any add or
        // modify is checked.
        try {
            // delete volumes - do this first so that LUNs can be reused
            ArrayList<permissionsForVolume> volToDeleteList = 
        		avts_panel.getVolumesThatAreInTheVolumeListAndShouldBeDelete();
            for( int i = 0; i < volToDeleteList.size(); i++ ) {
                DbdMessage delClientVolumeListOper = null;
                permissionsForVolume vol = volToDeleteList.get( i );
                delClientVolumeListOper = Operation.delClientVolumeList( 
                		false, client.getVolumeListId(), 
                        vol.getVolumeStack(dataModel).getId(), dataModel, false );
                Operations.add( delClientVolumeListOper );
                // transport type 1 is Fibre Channel, anything else uses the IET LUNs
                if (vol.getTransport_type() == 1) {
                	 // The LUN held by the removed assignment is dropped from the Fibre Channel
                	 // list, so a volume added in the same batch may reuse it.
                	 allAssignLunArrayList.remove(AssignCore_Panel.getDeletedAsignedLun(dataModel, client, vol.getVolumeStack(dataModel), authMap));
                } else {
                	 allIETAssignLunArrayList.remove(AssignCore_Panel.getDeletedAsignedLun(dataModel, client, vol.getVolumeStack(dataModel), authMap));
                }
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.deleteVolumesFailedError" ) );
            bailBecauseCommunicationFailed(e);// Problem communicating - remember that
            return;
        }
        
        try {
            // add volumes
            ArrayList<permissionsForVolume> volToAddList = avts_panel.getVolumesThatAreNotInTheVolumeListAndShouldBeAddedFC();

            for( int i = 0; i < volToAddList.size(); i++ ) {
                DbdMessage setClientVolumeListOper = null;
                permissionsForVolume vol = volToAddList.get( i );

				// An invalid transport and LUN pair shows its own error and skips only this
				// volume; the loop goes on with the rest, which are still composed.
				if (validateTransportTypeAndLun(this, vol.getTransport_type(), vol.getLun())) {
                    boolean lunIsNotInList = false;

                    if (vol.getTransport_type() == 1) {
					     lunIsNotInList = !(allAssignLunArrayList.contains(new Long(vol.getLun())));
                    } else {
                         lunIsNotInList = !(allIETAssignLunArrayList.contains(new Long(vol.getLun())));
                    }

					// LUN 0 always passes this check; any other LUN must be absent from its
					// transport's list. For example, if FC LUNs 1 and 2 are in use and a volume
					// asks for 2, the test becomes !(false || false), so the error is shown and
					// nothing is submitted.
					if (!(vol.getLun() == 0 || (vol.getLun() != 0 && lunIsNotInList)))
					{
						error( ApplicationMessages.getFormattedString(
		                        "AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", 
                              new Object[]{ new Long(vol.getLun()),
                                            client.getNameIdName() }) );                              
	           			return;
	           		}

					// Need to set each LUN also in the list to avoid errors 
					// with user making duplicate LUN additions.
					setClientVolumeListOper = Operation.addClientVolumeListFC( 
							false, client.getVolumeListId(), 
							vol.getVolumeStack(dataModel).getId(), 
							vol.read, vol.readWrite, vol.none, vol.getLun(), vol.getTransport_type(), dataModel, false);

					// The add is queued and its LUN is recorded right away. For example, two FC
					// volumes both set to LUN 5: the first passes and records 5, and the second
					// then finds 5 taken and aborts the batch.
					Operations.add( setClientVolumeListOper );

                    if (vol.getTransport_type() == 1) {					    	  
					     allAssignLunArrayList.add(new Long((vol.getLun())));
                    } else { 
                         allIETAssignLunArrayList.add(new Long((vol.getLun())));  
                    }
                    
                    // This server's entry in authMap gets the new volume and LUN pair, creating
                    // the list on first use, so the modify step's isExistingAssignment check can
                    // see assignments made in this batch.
                    ArrayList<Pair<Id,Long>> authArray = authMap.get(client.getId());
					if (authArray == null) {
						authArray = new ArrayList<Pair<Id,Long>>();
						authMap.put(client.getId(), authArray);
					}
					authArray.add(new Pair<Id,Long>(vol.getVolumeStack(dataModel).getId(), new Long((vol.getLun()))));
				}
            }
        } catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.addVolumesFailedError" ) );
            bailBecauseCommunicationFailed(e);// Problem communicating - remember that
            return;
        }
        
        try {
            // modify volume permissions
            ArrayList<permissionsForVolume> volToModifyList = avts_panel.getVolumesThatAreInTheVolumeListAndShouldStayFC();

            for( int i = 0; i < volToModifyList.size(); i++ ) {
                DbdMessage setClientVolumeListOper = null;
                permissionsForVolume vol = volToModifyList.get( i );

				if (validateTransportTypeAndLun(this, vol.getTransport_type(), vol.getLun())) {
                    boolean lunIsNotInList = false;
					boolean lunAssignedToVoltId = false;

                    if (vol.getTransport_type() == 1) {
					     lunIsNotInList = !(allAssignLunArrayList.contains(new Long(vol.getLun())));
                    } else {
                         lunIsNotInList = !(allIETAssignLunArrayList.contains(new Long(vol.getLun())));
                    }

					// The existing-assignment lookup is needed only when the LUN is already taken;
					// a free LUN passes without it.
					if (!lunIsNotInList) {
						lunAssignedToVoltId = AssignCore_Panel.isExistingAssignment(authMap, client.getId(), 
								vol.getVolumeStack(dataModel).getId(), vol.getLun());
					}
					
					// A kept volume may keep a taken LUN only if authMap shows that this server
					// already holds that LUN for this same volume. Unlike adds, modified LUNs are
					// not added to the lists.
					if (!(vol.getLun() == 0 || (vol.getLun() != 0 && (lunIsNotInList || lunAssignedToVoltId)))) {
						error( ApplicationMessages.getFormattedString(
		                        "AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", 
                              new Object[]{ new Long(vol.getLun()),
                                            client.getNameIdName() }) );                              
	           			return;

	           		}
					
					// Need to set each lun also in the list to avoid errors with user making 
					// duplicate lun adds.
					setClientVolumeListOper = Operation.setClientVolumeListFC( false,
							client.getVolumeListId(), vol.getVolumeStack(dataModel).getId(), 
							vol.read, vol.readWrite, vol.none, vol.getLun(), vol.getTransport_type(), dataModel, false );

					Operations.add( setClientVolumeListOper );
				}
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.changePermissionsFailedError" ) );
            bailBecauseCommunicationFailed( e );
            return;
        }
        
        try {
            // compose operations and execute
            if( Operations.size() > 0 ) {
                // All queued deletes, adds and modifies are composed into one operation under a
                // single description, then handed to addActionToDo; an empty list queues nothing.
                DbdMessage theOperation = Operation.composeOperations( Operations, 
                    ApplicationMessages.getString( "AssignVolumesToServer_Dialog.modifyServerOperation" ),
                                                           dataModel, false );
                addActionToDo( theOperation );
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.composeOperationsFailedError" ) );
                bailBecauseCommunicationFailed(e);// Problem communicating - remember that
            return;
        }

        // all the parent class bookkeeping.
        super.b_ok_actionPerformed(null);

        //make the client auth group node the most recently selected tree node:
        if( !anyFaliures() ) {
            // After the base OK handling finishes without failures, the server's node is looked up
            // by system id and client id, and it is selected if the tree still has it.
            Id clientID = client.getId();

            TreeViewPanel treeView = MasterComponent.
            	getMasterComponent().getTreeView();

            AuthGroupTreeNode treeNode = treeView
                    .getAuthGroupNode( dataModel.getGlobal().getSystemId(), clientID );
            
            if( treeNode != null ) {
                treeView.selectTreeNode( treeNode );
             }
        }
    }
    
    /**
     * Make all the model changes we need to actually do the assigns,
     * after all, that's what the user said to do. Assume contents have
     * already been checked well enough, all counts entered, some selected,
     * edit complete.
     */
    private void executeOperations()
    {
        // Builds operations in this order: stays, then adds, then deletes. Each passes an empty
        // LUN array, because this path does not deal with LUNs. A failure in any group reports its
        // own message and returns before composing.
        ArrayList<DbdMessage> Operations = new ArrayList<DbdMessage>();

        try {
            ArrayList<permissionsForVolume> volToStayList = 
            	avts_panel.getVolumesThatAreInTheVolumeListAndShouldStay();

            // Each kept volume has its read, read-write and none flags rewritten, even if the user
            // left them unchanged.
            for( int i = 0; i < volToStayList.size(); i++ ) {
                DbdMessage setClientVolumeListOper = null;
                // Edit it
                setClientVolumeListOper = Operation.setClientVolumeList( 
                		false, client.getVolumeListId(), 
                        volToStayList.get( i )
                                .getVolumeStack((systemIdDataModel)dialogDone).getId(), 
                        volToStayList.get( i ).read, 
                        volToStayList.get( i ).readWrite, 
                        volToStayList.get( i ).none, 
                        new long[0], (systemIdDataModel)dialogDone, false);
                Operations.add( setClientVolumeListOper );
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.changePermissionsFailedError" ) );
            bailBecauseCommunicationFailed(e);// Problem communicating - remember that
            return;
        }

        try {
            ArrayList<permissionsForVolume> volToAddList = 
            	avts_panel.getVolumesThatAreNotInTheVolumeListAndShouldBeAdded();
            // Each new volume is added to this server's volume list with the chosen access flags.
            for( int i = 0; i < volToAddList.size(); i++ ) {
                DbdMessage setClientVolumeListOper = null;
                // add it
                setClientVolumeListOper = Operation.addClientVolumeList( 
                		false, client.getVolumeListId(), 
							volToAddList.get( i )
							.getVolumeStack((systemIdDataModel)dialogDone).getId(), 
							volToAddList.get( i ).read, 
                        volToAddList.get( i ).readWrite, 
                        volToAddList.get( i ).none, 
                        new long[0], (systemIdDataModel)dialogDone, false );
                Operations.add( setClientVolumeListOper );
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.addVolumesFailedError" ) );
            bailBecauseCommunicationFailed(e);// Problem communicating - remember that
            return;
        }

        try {
            ArrayList<permissionsForVolume> volToDeleteList = 
            	avts_panel.getVolumesThatAreInTheVolumeListAndShouldBeDelete();
            // Removals need only the list id and the volume id, not any access flags.
            for( int i = 0; i < volToDeleteList.size(); i++ ) {
                DbdMessage delClientVolumeListOper = null;
                // delete it
                delClientVolumeListOper = Operation.delClientVolumeList( 
                		false, client.getVolumeListId(),
                        volToDeleteList.get( i )
                                .getVolumeStack((systemIdDataModel)dialogDone).getId(), 
                                (systemIdDataModel)dialogDone, false);

                Operations.add( delClientVolumeListOper );
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.deleteVolumesFailedError" ) );
            bailBecauseCommunicationFailed(e);// Problem communicating - remember that
            return;
        }

        try {
            // compose operations and execute
            if( Operations.size() > 0 ) {
                // All operations are composed into one action, so the stays, adds and deletes are
                // queued together under one description.
                DbdMessage theOperation = Operation.composeOperations( Operations, 
                		ApplicationMessages.getString( 
                		"AssignVolumesToServer_Dialog.modifyServerOperation" ),
                        (systemIdDataModel)dialogDone, false);

                addActionToDo( theOperation );
            }
        }
        catch( Exception e ) {
            error( ApplicationMessages
                    .getString( "AssignVolumesToServer_Dialog.composeOperationsFailedError" ) );
            bailBecauseCommunicationFailed(e);
            return;
        }

        // all the parent class bookkeeping.
        super.b_ok_actionPerformed(null);

        //make the client auth group node the most recently selected tree node:
        if( !anyFaliures() ) {
            // The tree node is selected only when the base OK handling reports no failures.
            Id clientID = client.getId();

            TreeViewPanel treeView = MasterComponent.
            	getMasterComponent().getTreeView();

            AuthGroupTreeNode treeNode = treeView
                    .getAuthGroupNode( ((systemIdDataModel)dialogDone).getGlobal()
                            .getSystemId(), clientID );
            
            if( treeNode != null ) {
                treeView.selectTreeNode( treeNode );
            }
        }
    }
    
    /**
     * verify transport type value and LUN values.
     * Transport types: 0 = iSCSI, 1 = Fibre Channel, 2 = IET.
     * @param dialog Component to be used for parent window in error dialogs.
     * @param transport_type transport type
     * @param lun LUN to check (0 for iSCSI, 1 to 255 otherwise)
     * @return true if valid
     */
    public static boolean validateTransportTypeAndLun(Component dialog, byte transport_type, long lun) {
    	// Returns false after showing a transport-specific error dialog. A transport other than 0,
    	// 1 or 2 with an out-of-range LUN also returns false, but no dialog is shown.
    	boolean success = true;
    	// Transport 0 accepts only LUN 0; for example, transport 0 with LUN 3 shows the iSCSI
    	// error and fails.
    	if (transport_type == 0 && lun != 0) {
			new GUI_ErrorDialog().ShowErrorDlg( dialog, 
				ApplicationMessages.getFormattedString( 
                      "AssignServersToVolume_Dialog.iSCSILunNotZero", new Object[]{}), 
                      JOptionPane.ERROR_MESSAGE );
  			success = false;
    	} else if (transport_type != 0 && (lun < 1 || lun > 255)) {
    		if (transport_type == 1) {
		        new GUI_ErrorDialog().ShowErrorDlg( dialog, 
		            ApplicationMessages.getFormattedString( 
		                  "AssignServersToVolume_Dialog.fcLun1To255", new Object[]{}), 
		                  JOptionPane.ERROR_MESSAGE );
       		} else if (transport_type == 2) {
    			new GUI_ErrorDialog().ShowErrorDlg( dialog, 
    					ApplicationMessages.getFormattedString( 
    							"AssignServersToVolume_Dialog.IETLun1To255", new Object[]{}), 
    							JOptionPane.ERROR_MESSAGE );
    		}
		  	success = false;
    	} 
    	return success;
    }
}
