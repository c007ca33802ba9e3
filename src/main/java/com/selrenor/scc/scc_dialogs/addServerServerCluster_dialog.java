/*
 * Shows a small dialog that lets the user pick one server by name and add it to a server cluster's
 * table in a ServerClusterEdit_Panel. Create picks a Dialog or Frame owner from the caller's
 * window. Each constructor stores the cluster name, the ids already in the cluster and the data
 * model, then builds, sizes, centres and shows the dialog. jbInit fills the combo box from the
 * model's Global with servers not yet listed whose volume list has exactly one user, sorted by
 * name through nameMS. The Add handler checks the chosen name against the panel's available table,
 * appends a new row and closes the dialog.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dialog.ServerClusterEdit_Panel;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This class implements the Dialog box
 * that is used to add a Server
 * to a server cluster.
 */
public class addServerServerCluster_dialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = 2461781622266550045L;
	private JLabel jLabel_Main = new JLabel();
	
	private LhnHelpBtn btnHelp;

	private LHN_Label_Highlight jLabel_existingName= new LHN_Label_Highlight();
	/**
	 * Holds the display names of the candidate servers, in sorted order; it is filled only at the
	 * end of jbInit.
	 */
	private DefaultComboBoxModel existingServersId_model = new DefaultComboBoxModel();
	private LHN_ComboBox cmb_existingServersId = new LHN_ComboBox(existingServersId_model);
	
	/**
	 * The component that opened the dialog; the Add handler adds a row only when this is a
	 * ServerClusterEdit_Panel.
	 */
	private Component parent = null;
	
	private systemIdDataModel sysIdDataModel = null;
	/**
	 * Cluster name; when it is empty, a generic title is used instead of one that includes the
	 * name.
	 */
	private String inServerCluster = "";
	/**
	 * Ids already in the cluster; any server whose id is in this list is left out of the combo
	 * box.
	 */
	private ArrayList<Id> serverIds;
	private JButton btn_add;
	private JButton btn_cancel;
	
	/**
	 * The window that holds parent decides the owner: a Dialog owner if that window is a Dialog,
	 * otherwise the result is cast to Frame. parent itself is passed on as calledFrom so the Add
	 * button can reach the panel.
	 */
	public static addServerServerCluster_dialog Create (Component parent, 
			String serverClusterName, ArrayList<Id> serverIds, systemIdDataModel model)
	{
		Component target = null;
		addServerServerCluster_dialog retval = null;
		target = new GUI_Utilities().getWindowForComponent(parent);
		
		if (target instanceof Dialog)
			retval = new addServerServerCluster_dialog((Dialog)target, parent, serverClusterName,serverIds,model);
		else
			retval = new addServerServerCluster_dialog((Frame)target, parent, serverClusterName,serverIds,model);
			
		return retval;
	}
    
	private addServerServerCluster_dialog(Frame parent, Component calledFrom, 
	                                     String serverClusterName, ArrayList<Id> serverIds,
	                                     systemIdDataModel model)
	{
	    // The title depends on the cluster name: an empty name gives the generic title, and any
	    // other name is formatted into the second message. jbInit repeats this choice for the
	    // label text.
	    super(parent,serverClusterName.length() == 0
	                 ? ApplicationMessages.getString("addServerServerCluster_Dialog.addToServerClusterEmptyNameTitle")
	                 : ApplicationMessages.getFormattedString("addServerServerCluster_Dialog.addToServerClusterTitle",new Object[]{serverClusterName}));
		// Java Help Boiler Plate
	    LhnJavaHelpStrings.getLhnJavaHelpStrings();
		btnHelp = new LhnHelpBtn("MgtGroupModuleAdd");
	
		this.parent = calledFrom;
		this.sysIdDataModel = model;
		this.inServerCluster = serverClusterName;
		this.serverIds = serverIds;
		 
		// The fields must be set before jbInit, which reads inServerCluster, serverIds and
		// sysIdDataModel. pack runs before centring so the final size is known. A failure while
		// building is reported through SCC, and the dialog is then left hidden.
		try
		{
			jbInit();
			
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch(Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}
			
	/**
	 * Same steps as the Frame constructor, but the dialog is owned by a Dialog.
	 */
	private addServerServerCluster_dialog(Dialog parent, Component calledFrom,
	                                     String serverClusterName, ArrayList<Id> serverIds,
	                                     systemIdDataModel model) 
	{
	    super(parent,serverClusterName.length() == 0
	                 ? ApplicationMessages.getString("addServerServerCluster_Dialog.addToServerClusterEmptyNameTitle")
	                 : ApplicationMessages.getFormattedString("addServerServerCluster_Dialog.addToServerClusterTitle",new Object[]{serverClusterName}));
		// Java Help Boiler Plate
	    LhnJavaHelpStrings.getLhnJavaHelpStrings();
	    btnHelp = new LhnHelpBtn("MgtGroupModuleAdd");
	    this.parent = calledFrom;
	    this.sysIdDataModel = model;
		this.inServerCluster = serverClusterName;
		this.serverIds = serverIds;
						
		try
		{
			jbInit();
			
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch(Exception e)
		{
		    SCC.DisplayAndWriteException(e);
		}
	}
	
	/**
	 * btn_add and btn_cancel are created only here and have no field initializer, so this
	 * assignment is not reset. jbInit adds these buttons and sets them up, but it does not create
	 * them.
	 */
	@Override
	public void childInitEnterAndEscBehavior(){
		btn_add = new JButton();
		btn_cancel = new JButton();
		parentInitEnterAndEscBehavior(btn_add, btn_cancel);
	}
	
	/**
	 * @throws java.lang.Exception
	 * component initialization
	 */
	private void jbInit() throws Exception {
		
		this.setLayout(new GridBagLayout());

		String dialogTitle = inServerCluster.length() == 0 ? 
                                ApplicationMessages.getString("addServerServerCluster_Dialog.addToServerClusterEmptyNameTitle") :
                                ApplicationMessages.getFormattedString("addServerServerCluster_Dialog.addToServerClusterTitle",new Object[]{inServerCluster});

    	FontMetrics titleFontMetrix = getFontMetrics(this.getFont());
    	
		// This is a provisional width: the title width plus 30 pixels, with a height of 18. Near
		// the end of jbInit the width is replaced once the server names are known, and this height
		// is kept.
		cmb_existingServersId.setPreferredSize(new Dimension(titleFontMetrix.stringWidth(dialogTitle)+30,18));
    	
		int ctrl_anchor = GridBagConstraints.WEST;
		int ctrl_fill = GridBagConstraints.NONE;
    	int npad = 5;

		//target dialog label
		jLabel_Main.setText(dialogTitle);
    	// Grid layout: row 0 has the title across columns 0 and 1 and help in column 2. Row 1 has
    	// the label and the combo box, which takes all extra width. Row 2 has Add and Cancel.
    	add(jLabel_Main,
			new GridBagConstraints(0,0,2,1,0.0,0.0,ctrl_anchor,ctrl_fill,new Insets(npad,npad,npad,npad),0,0));

		add(btnHelp,
			new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(npad,npad,npad,npad),0,0));
	
		jLabel_existingName.setText(ApplicationMessages.getString("addServerServerCluster_Dialog.serversNameLabelText"));
		cmb_existingServersId.setName(jLabel_existingName.getText());
		
		add(jLabel_existingName,
			new GridBagConstraints(0,1,1,1,0.0,0.0,ctrl_anchor,GridBagConstraints.HORIZONTAL,new Insets(npad,npad,npad,npad),0,0));

		add(cmb_existingServersId,
			new GridBagConstraints(1,1,2,1,1.0,0.0,ctrl_anchor,GridBagConstraints.HORIZONTAL,new Insets(npad,npad,npad,npad),0,0));
		
		add(btn_add,
			new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(npad,npad-1,npad,npad),0,0));
		add(btn_cancel,
			new GridBagConstraints(1,2,2,1,0.0,0.0,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(npad,npad,npad,npad-1),0,0));	

		btn_add.setText(ApplicationMessages.getString("addServerServerCluster_dialog.addButtonText"));
		btn_add.addActionListener(new ActionListener()
		{
            @Override
            public void actionPerformed(ActionEvent e)
            {
				// Without a Global, no server names can be looked up, so the user gets a warning
				// and the dialog stays open.
				Global global = sysIdDataModel.getGlobal();
				if(global == null){
					(new GUI_ErrorDialog()).ShowErrorDlg(addServerServerCluster_dialog.this,ApplicationMessages.getString("addServerServerCluster_dialog.logInError"),JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Rows are added only when the dialog was opened from a ServerClusterEdit_Panel.
				// With any other opener the click has no effect and the dialog stays open.
				if(parent != null && parent instanceof ServerClusterEdit_Panel){
					ServerClusterEdit_Panel scep = (ServerClusterEdit_Panel)parent;
					
					String serverName = (String)cmb_existingServersId.getSelectedItem();
					String serverSeverity = "";
	                // The selected name is compared, ignoring case, with the name of each server
	                // already in the available table. For example, choosing "srva" when "SrvA" is
	                // listed shows a warning and adds nothing.
	                for (int j = 0; j < scep.getAvailableTable().getRowCount(); j++)
	                {      
						if(serverName.equalsIgnoreCase(
																(global.getClientAuth(((unique_Id_Base)
	                                                                scep.getAvailableTableValueAt(j,0))
	                                                                    .getId()).getClient_AuthName().toString()))){
							new GUI_ErrorDialog().ShowErrorDlg(scep, ApplicationMessages.getFormattedString("addServerServerCluster_Dialog.alreadyInServersTableError",new Object[]{serverName,inServerCluster}),JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
										
//					Get the Server object
					Client_Auth mClientAuth = global.getClientAuth(new Name(serverName));

					unique_Id_Base serverId = new unique_Id_Base();
					serverId.setId(mClientAuth.getId().getIdAsString());
					serverId.systemID = global.getSystemId();
					// The same unique_Id_Base object fills all six columns of the new row.
					// reSortServers puts the appended row in order before the dialog closes.
					scep.addRowToAvailableTable(new Object[]{serverId,serverId,serverId,serverId,serverId,serverId});										
					scep.reSortServers();	
																
					addServerServerCluster_dialog.this.dispose();
				}
            }
		});
        
        btn_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        btn_cancel.addActionListener(new ActionListener(){ 
        	@Override
        	public void actionPerformed(ActionEvent e) 
        	{ 
        		addServerServerCluster_dialog.this.dispose(); 
        	}
        });
		
		Client_Auth[] servers = sysIdDataModel.getGlobal().getClientAuth();
		
		// Offer only servers not yet in the cluster whose volume list has exactly one user
		ArrayList<Id> list = new ArrayList<Id>();
		// A server is offered only if it is not already in serverIds, has a volume list id, and
		// that volume list exists, has a user list and that list has exactly one user. A server
		// whose list has zero users or two users is skipped.
		for(Client_Auth server:servers){
			if(serverIds.contains(server.getId()))
				continue;
			
			Id volumeListId = server.getVolumeListId();
			if(volumeListId.isNone())
				continue;
			
			VolumeList list2user = sysIdDataModel.getGlobal().getVolumeList(volumeListId);
			if(list2user == null || list2user.getListOfUsers(sysIdDataModel.getGlobal()) == null)
				continue;
			
			if(list2user.getListOfUsers(sysIdDataModel.getGlobal()).size() == 1)
				list.add(server.getId());
		}
		
		// The kept ids are turned back into Client_Auth objects, so that they can be sorted by
		// name.
		Client_Auth[] serversList = new Client_Auth[list.size()];
		for(int i=0; i < serversList.length; i++){
			serversList[i] = sysIdDataModel.getGlobal().getClientAuth(list.get(i));
		}
		
		// nameMS is declared further down, but field initializers run before the constructor body,
		// so it is already set when jbInit runs.
		this.nameMS.sort(serversList);
		String longestString = "";
		for(int i=0; i<serversList.length; i++){
			String nextString = serversList[i].getClient_AuthName().toString();
			longestString = (nextString.length() > longestString.length()) ? nextString : longestString;
			existingServersId_model.addElement(nextString);
		}
		// The width is the widest name plus 20 pixels, with 150 as the minimum. A 100-pixel name
		// gives 150, and a 200-pixel name gives 220. With no candidates the longest string is
		// empty, so the width is 150.
		int ctrl_width = Math.max(150, titleFontMetrix.stringWidth(longestString) + 20);
		cmb_existingServersId.setPreferredSize(new Dimension(ctrl_width, cmb_existingServersId.getPreferredSize().height));
		// With no candidates nothing is selected and Add is disabled, so the handler never runs
		// with an empty selection.
		if (existingServersId_model.getSize() > 0)
			cmb_existingServersId.setSelectedIndex(0);
		else
			btn_add.setEnabled(false);
	}


	/**
	 * Orders servers by display name using the table sorter's name comparator, so the combo box
	 * lists them in the same name order the tables use.
	 */
	private MergeSort nameMS = new MergeSort() {
		public int compareElementsAt(int comp1, int comp2)
		{	
			// If either entry is null, the two entries are treated as equal, and no name lookup is
			// attempted on the null entry.
			if(toSort[comp1] == null || toSort[comp2] == null)
				return 0;
				
			String s1 = ((Client_Auth)toSort[comp1]).getClient_AuthName().toString();
		    String s2 = ((Client_Auth)toSort[comp2]).getClient_AuthName().toString();
		                    
			return TableSorter.ITEM_NAME_COMPARATOR.compare(s1, s2);
		}		
	};
}
