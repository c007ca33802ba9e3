/*
 * Shows a dialog that lists the management groups known to HydraDataModel and lets the user pick
 * one or several. On confirm it logs each picked group in, or for LOG_OUT logs it out, before
 * closing. Create finds the owning window and picks the Dialog or Frame constructor. Each
 * constructor stores the options and calls jbInit, and only a true result leads to pack, centering
 * and setVisible. jbInit builds the layout, filters rows by login state and list type, and wires
 * the buttons and mouse clicks to doDoubleAction, b_cancel_actionPerformed and checkLoggedIn.
 * listType is read by all of these steps: help topic, button text, row filter, confirm logic and
 * cell renderer.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_display.ManagementGroupLogoutAction;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Extends CancelOpOnClose_dialog for its Enter/Esc button handling through
 * parentInitEnterAndEscBehavior, and passes itself to the table as the
 * LHN_Table_DoubleClickInterface callback.
 */
public class selectSystemList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 8180524761446252524L;

	/**
	 * Every constant except LOG_OUT gets the continue button text and, on confirm, a login of any
	 * group not yet logged in, plus a permission check for all types but LOG_IN. LOG_OUT instead
	 * logs the chosen groups out. The type also picks the help topic, the empty-list warning,
	 * which rows are hidden and what the status column shows.
	 */
	public enum LIST_TYPE{LOG_IN, 
		LOG_OUT, 
		CLUSTER, 
		BACKUP,	
		EDIT, 
		DELETE, 
		CLIENT, 
		UPGRADE, 
		VMAN, 
		VOL_LIST, 
		SHUTDOWN, 
		REMOTE_BANDWIDTH, 
		VOLUME,
		VOLUMESMARTCLONE,
		SNAPSHOT,
		SNAPSHOTSMARTCLONE,
		SNAPSHOTSCHEDULE,
		REMOTECOPY,
		REMOTECOPYSCHEDULE,
		EXPORT_SUPPORT_BUDNLE,
		FIND_ASSOCIATED_REMOTE_MG}; // type of table to show
	
	
	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelDisplayText = new JLabel();
  /**
   * Must stay declared above jTable1, because field initializers run in order and the table is
   * built from this array; it holds a single localized column name.
   */
  private String[] columnNames = { ApplicationMessages.getString("selectSystemList_dialog.nameColumn")  };
  /**
   * The table model is later cast to DefaultTableModel both when rows are added and when a name is
   * read back.
   */
  private LHN_Table jTable1 = new LHN_Table(columnNames,true,this);
  /**
   * Created in the constructors with the overview topic, then retargeted by setHelpID inside
   * jbInit.
   */
  private LhnHelpBtn jButtonHelp;
  /**
   * Filled with the names of the selected rows in table order on confirm; cleared at the start of
   * every confirm and on cancel.
   */
  private ArrayList<String> selectedSystemList; // list to return  selections in
  /**
   * Decides the table's selection mode and which warning wording appears when nothing, or too
   * much, is selected.
   */
  private boolean multiSelect ; // allow multiple selections  
  private LIST_TYPE listType; // type of list
  /**
   * Built in childInitEnterAndEscBehavior rather than here; jbInit only sets their text and
   * listeners, so it needs them to exist already.
   */
  private JButton jButton_selectSys;
  private JButton jButton_cancel;

  	

  	/**
  	 * Returns the list object itself, not a copy, so a later confirm or cancel on this dialog
  	 * changes what any holder of the reference sees.
  	 */
  	public ArrayList<String> getSelectedSystemList()
	{
		return selectedSystemList;
	}

  	/* add Create() so that it can support both constructors below. */
  	public static selectSystemList_dialog 
  	Create(Component parentComp, String displayText, LIST_TYPE listType, boolean multiSelect)
  	{
  		// Climbs from parentComp to its window so the dialog is owned by it; an owning Dialog
  		// takes the Dialog constructor and anything else is cast to Frame, so the window has to be
  		// one of those two types.
  		Window w = new GUI_Utilities().getWindowForComponent(parentComp);
  		if (w instanceof Dialog)
  			return new selectSystemList_dialog((Dialog) w, displayText, listType, multiSelect);
  		
  		return new selectSystemList_dialog((Frame) w, displayText, listType, multiSelect);
  	}
  	
  	/* Private constructor since all instantiations come from Create().
  	 *  selectSystemList_dialog() can be called with 2 sub-classes of Window
  	 * so we must have both constructors defined.
  	 * */
	private  
	selectSystemList_dialog(Frame frame, String displayText, LIST_TYPE listType, boolean multiSelect)
	{
		// The super call must come first, so the help button and the selection list can only be
		// created after it.
		super(frame, ApplicationMessages.getString("selectSystemList_dialog.listOfMgmtGroupsTitle")); 
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupOverview);
	  	selectedSystemList = new ArrayList<String>();
	  	// Placeholder values; both are overwritten from the arguments inside the try below, before
	  	// jbInit reads them.
	  	this.multiSelect = true;
	  	this.listType = LIST_TYPE.LOG_IN; // default value;
	    
		try
	    {
			this.multiSelect = multiSelect;
			this.listType = listType; // tell the table how to be drawn
			jLabelDisplayText.setText(displayText); // set the text to display in the panel
			
	      // jbInit returns false when the model holds no groups, in which case the dialog is never
	      // packed or shown and the selection list stays empty.
	      if (jbInit())
	      {
	        pack();
	        CenterFrame.CenterThisComponent(this);
	        setVisible(true);
	      }
	    }
	    catch(Exception ex)
	    {
	      // Setup failures are reported here and the constructor still returns normally, so Create
	      // hands back an object even when setup failed.
	      SCC.DisplayAndWriteException(ex);
	    }
	}
	/**
	 * Mirrors the Frame constructor step for step and differs only in the owner type passed to
	 * super; a change to one needs the same change in the other.
	 */
	private  
	selectSystemList_dialog(Dialog dlg, String displayText,
			LIST_TYPE listType2, boolean multiSelect2)
	{
		super(dlg, ApplicationMessages.getString("selectSystemList_dialog.listOfMgmtGroupsTitle")); 

		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupOverview);
	  	selectedSystemList = new ArrayList<String>();
	  	// These unqualified names refer to the fields, since the parameters of this constructor
	  	// are named multiSelect2 and listType2.
	  	multiSelect = true;
	  	listType = LIST_TYPE.LOG_IN; // default value;
	    
		try
	    {
			this.multiSelect = multiSelect2;
			this.listType = listType2; // tell the table how to be drawn
			jLabelDisplayText.setText(displayText); // set the text to display in the panel
			
	      if (jbInit())
	      {
	        pack();
	        CenterFrame.CenterThisComponent(this);
	        setVisible(true);
	      }
	    }
	    catch(Exception ex)
	    {
	      SCC.DisplayAndWriteException(ex);
	    }
	}

	
	/** 
	 * Creates the select and cancel buttons and registers them for the
	 * Enter and Esc key handling; jbInit relies on them already existing.
	 **/
    public void childInitEnterAndEscBehavior(){
    	jButton_selectSys  = new JButton();
    	jButton_cancel= new JButton();
    	parentInitEnterAndEscBehavior(jButton_selectSys, jButton_cancel);
	}

	/**
	 * Maps each list type to its help topic. Both smart-clone types share one topic, and the
	 * default keeps the overview topic for any constant not listed.
	 */
	private void setHelpID() {
		switch (listType)
		{
		case FIND_ASSOCIATED_REMOTE_MG:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupFindAssociatedRemoteMG);
			break;
			
		case LOG_IN:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupLogIn);
			break;
			
		case LOG_OUT:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupLogOut);
			break;
			
		case CLUSTER:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ClusterNew);			
			break;
			
		case BACKUP:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupSaveConfig);
			break;

		case EDIT:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupEdit);
			break;

		case DELETE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupDelete);
			break;

		case CLIENT:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().NewServer);
			break;
	  		
		case UPGRADE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RegisterFeatures);
			break;
			
		case VMAN:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgGroupAddVirtMan);
			break;

		case VOL_LIST:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerClusterNew);
			break;
			
		case SHUTDOWN:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupShutDown);
			break;
			
		case REMOTE_BANDWIDTH:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySetBandwidth);
			break;
			
		case EXPORT_SUPPORT_BUDNLE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ExportSupportBundles);
			break;
			
		case VOLUME:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeNew);
			break;
			
		case VOLUMESMARTCLONE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SmartCloneNewSmartClone);
			break;
			
		case SNAPSHOT:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotNew);
			break;
			
		case SNAPSHOTSMARTCLONE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SmartCloneNewSmartClone);
			break;
			
		case SNAPSHOTSCHEDULE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotScheduleCreate);
			break;
			
		case REMOTECOPY:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapshotManualCreate);
			break;
			
		case REMOTECOPYSCHEDULE:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapshotScheduleCreate);
			break;
			
		default:
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupOverview);
			return;
		}
	}

	/**
	 * Builds the dialog contents and fills the table. It returns false, after a type-specific
	 * warning, only when the model has no groups at all. It returns true otherwise, even when
	 * filtering has left the table with no rows.
	 */
	private boolean jbInit() throws Exception
{
		if (multiSelect)
		{
	      jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else
		{
	      jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		
		panel1.setLayout(gridBagLayout1);
	    // Every type except LOG_OUT gets the continue label; LOG_OUT gets OK.
	    if (listType == LIST_TYPE.LOG_IN || 
	    		listType == LIST_TYPE.CLUSTER || 
	    		listType == LIST_TYPE.BACKUP || 
				listType == LIST_TYPE.EDIT || 
				listType == LIST_TYPE.DELETE || 
				listType == LIST_TYPE.CLIENT ||  
				listType == LIST_TYPE.UPGRADE || 
				listType == LIST_TYPE.VMAN || 
				listType == LIST_TYPE.VOL_LIST ||
				listType == LIST_TYPE.SHUTDOWN ||
				listType == LIST_TYPE.REMOTE_BANDWIDTH ||
				listType == LIST_TYPE.VOLUME ||
				listType == LIST_TYPE.VOLUMESMARTCLONE ||
				listType == LIST_TYPE.SNAPSHOT ||
				listType == LIST_TYPE.SNAPSHOTSMARTCLONE ||
				listType == LIST_TYPE.SNAPSHOTSCHEDULE ||
				listType == LIST_TYPE.REMOTECOPY ||				
				listType == LIST_TYPE.REMOTECOPYSCHEDULE ||
				listType == LIST_TYPE.EXPORT_SUPPORT_BUDNLE ||
				listType == LIST_TYPE.FIND_ASSOCIATED_REMOTE_MG)
	    {
				jButton_selectSys.setText(ApplicationMessages.getString("selectSystemList_dialog.continueButtonText"));
	    }
	    else if (listType == LIST_TYPE.LOG_OUT)
	    {
				jButton_selectSys.setText(ApplicationMessages.getString("CommonText.OK"));
	    }

		// The select button confirms through doDoubleAction, which validates the selection and
		// closes the dialog only when every step succeeds.
		jButton_selectSys.addActionListener(new ActionListener()
		{
		  public void actionPerformed(ActionEvent e)
		  {
			  doDoubleAction();
		  }
		});


		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_cancel.addActionListener(new ActionListener()
		{
		  public void actionPerformed(ActionEvent e)
		  {
		    b_cancel_actionPerformed(e);
		  }
		});

		jLabel1.setText(ApplicationMessages.getString("selectSystemList_dialog.managementGroups"));
		setHelpID();
 		
		// Fixed preferred sizes make the packed dialog about 600 pixels wide, with about 205
		// pixels of height for the list.
		jLabelDisplayText.setPreferredSize(new Dimension(580, 45));
      jScrollPane1.setPreferredSize(new Dimension(600, 205));
		this.getContentPane().add(panel1);
		
		// Row 1 holds the display text in column 0, which takes the spare width, and the help
		// button at top right. Row 2 holds the heading. Row 3 holds the scrolling table across
		// both columns, the only cell that grows both ways.
		panel1.add(jButtonHelp, 
				            new GridBagConstraints(1, 1, 1, 1, 
				                                   0, 0, 
				                                   GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				                                   new Insets(5, 5, 5, 5), 0, 0));
		
		panel1.add(jLabelDisplayText, 
		            new GridBagConstraints(0, 1, 1, 1, 
		                                   1.0, 0, 
		                                   GridBagConstraints.WEST, GridBagConstraints.NONE, 
		                                   new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jLabel1, 
		            new GridBagConstraints(0, 2, 1, 1, 
		                                   0, 0, 
		                                   GridBagConstraints.WEST, GridBagConstraints.NONE, 
		                                   new Insets(5, 5, 5, 5), 0, 0));
      panel1.add(jScrollPane1,
                  new GridBagConstraints(0, 3, 2, 1,
                                         1., 1., 
                                         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                         new Insets(0, 5, 0, 5), 0, 0));
	   // Both buttons sit in row 4: select is anchored west in column 0, while cancel spans both
	   // columns anchored east, so they end up at opposite edges.
	   panel1.add(jButton_selectSys,             
		         new GridBagConstraints(0, 4, 1, 1,
		                                0, 0, 
		                                GridBagConstraints.WEST, GridBagConstraints.NONE,
		                                new Insets(5, 4, 5, 5), 0, 0));
		             

      panel1.add(jButton_cancel,
                  new GridBagConstraints(0, 4, 2, 1, 
                                         0, 0, 
                                         GridBagConstraints.EAST, GridBagConstraints.NONE,
                                         new Insets(5,5, 5, 4), 0, 0));

      jScrollPane1.getViewport().add(jTable1, null);

		// add a renderer to the table
		for (int i=0 ; i< jTable1.getColumnCount() ; i++)
	    {
	      // One renderer per column; each reads this dialog's listType, which is why tableRenderer
	      // is an inner class.
	      jTable1.getColumnModel().getColumn(i).setCellRenderer(new tableRenderer());
	    }
		// Names come from the shared model; an empty list ends setup early, with a warning chosen
		// by list type.
		ArrayList<String> systemIdList = HydraDataModel.getOurDataModel().getSystemIdList();
		if ( systemIdList.size() <= 0 )
		{
			if ( listType == LIST_TYPE.LOG_IN)
			{
	        (new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectSystemList_dialog.noGroupsToLoginError"), JOptionPane.WARNING_MESSAGE);
			}
			else if ( listType == LIST_TYPE.LOG_OUT)
			{
	        (new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectSystemList_dialog.noGroupsToLogoutError"), JOptionPane.WARNING_MESSAGE);				
			}
			else if (listType == LIST_TYPE.CLUSTER)
			{
	        (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForClusterError"), JOptionPane.WARNING_MESSAGE);                              
			}
			else if (listType == LIST_TYPE.REMOTE_BANDWIDTH)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForBandwidthError"), JOptionPane.WARNING_MESSAGE);  							
			}
			else if (listType == LIST_TYPE.EXPORT_SUPPORT_BUDNLE)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.logInToExportError"), JOptionPane.WARNING_MESSAGE); 	
			}
			else if (listType == LIST_TYPE.BACKUP)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupToViewError"), JOptionPane.WARNING_MESSAGE); 							
			}
			else if (listType == LIST_TYPE.EDIT)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupToEditError"), JOptionPane.WARNING_MESSAGE); 							
			}
			else if (listType == LIST_TYPE.DELETE)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupToDeleteError"), JOptionPane.WARNING_MESSAGE); 							
			}
			else if (listType == LIST_TYPE.CLIENT)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForServerError"), JOptionPane.WARNING_MESSAGE); 							
			}
			else if (listType == LIST_TYPE.VOL_LIST)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForServerClusterError"), JOptionPane.WARNING_MESSAGE); 							
			}
			else if (listType == LIST_TYPE.UPGRADE)
			{
		    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupToUpgradeError"), JOptionPane.WARNING_MESSAGE); 							
			}
			else if (listType == LIST_TYPE.VMAN)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForVirtualManagerError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.VOL_LIST)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForVolumeListError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.SHUTDOWN)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupToShutdownError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.VOLUME)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForVolumeError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.VOLUMESMARTCLONE)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this, 
						ApplicationMessages.getFormattedString("selectSystemList_dialog.createGroupForCloneError", 
								new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}), JOptionPane.WARNING_MESSAGE);									
			}
			else if (listType == LIST_TYPE.SNAPSHOT)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForSnapshotError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.SNAPSHOTSMARTCLONE)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this, 
						ApplicationMessages.getFormattedString("selectSystemList_dialog.createGroupForSnapshotCloneError", 
								new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}), JOptionPane.WARNING_MESSAGE);									
			}
			else if (listType == LIST_TYPE.SNAPSHOTSCHEDULE)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForScheduleError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.REMOTECOPY)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForRemoteSnapshotError"), JOptionPane.WARNING_MESSAGE); 									
			}
			else if (listType == LIST_TYPE.REMOTECOPYSCHEDULE)
			{
			    (new GUI_ErrorDialog()).ShowErrorDlg(this,  ApplicationMessages.getString("selectSystemList_dialog.createGroupForScheduleRemoteError"), JOptionPane.WARNING_MESSAGE); 									
			}
			// Returning false stops the constructor from packing and showing the dialog. Types
			// with no branch above, such as FIND_ASSOCIATED_REMOTE_MG, get here without any
			// message.
			return false;
		}

		// Decides per name whether to add a row. Example: group A is logged in with a non-null
		// global, and group B is not logged in. LOG_IN shows only B, LOG_OUT shows only A, and
		// other types show both. A name whose model is null is hidden for LOG_OUT and shown
		// otherwise.
		for (String systemIdName : systemIdList)
		{
			systemIdDataModel mySystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdName);
			boolean doNotDisplay = false;
			if (mySystemIdDataModel!=null && mySystemIdDataModel.isLoggedIn())
			{
				// A logged-in group whose global is null still appears in the LOG_IN list.
				if (mySystemIdDataModel.getGlobal() != null && listType == LIST_TYPE.LOG_IN)
				{
					doNotDisplay = true;
				}
			} else 	if (listType == LIST_TYPE.LOG_OUT)
				doNotDisplay = true;
			
			// Couplet management groups never appear in the VMAN list, whatever their login state.
			if (mySystemIdDataModel!=null && mySystemIdDataModel.isCoupletMG() && listType == LIST_TYPE.VMAN)
				doNotDisplay = true;
			if ( !doNotDisplay )
			{
				String[] addRow = {systemIdName};               
				((DefaultTableModel)jTable1.getModel()).addRow(addRow);
			}
		}
		
		// Preselects the first row so the select button works without a click; skipped when
		// filtering left no rows, since a selection interval on an empty table would be out of
		// range.
		if (jTable1.getRowCount()>0)
			jTable1.setRowSelectionInterval(0, 0);
		// Every single click goes to checkLoggedIn, which acts only on clicks in column 1.
		jTable1.addMouseListener(new MouseAdapter()
		{
		  public void mouseClicked(MouseEvent e)
		  {
			checkLoggedIn();
		  }
		});
			
		return true;
	}

	/**
	 * Leaves the selection empty before closing, even if an earlier refused confirm had filled it.
	 */
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		selectedSystemList.clear(); // for null list.
		dispose();
	}

	
	/**
	 * Validates the selection, copies the chosen names, and logs groups in or out as listType
	 * needs. It disposes the dialog only when no step returned early; every early return keeps the
	 * dialog open for another try.
	 */
	public void doDoubleAction()
	{
		// Cleared first so names left by an earlier, refused confirm don't pile up with the new
		// ones.
		selectedSystemList.clear();
		int[] rowNums = jTable1.getSelectedRows();
		if (rowNums ==null || rowNums.length==0 ) // nothing there
		{
			// The warning wording follows the selection mode: plural for multi-select, singular
			// otherwise.
			if (multiSelect)
			  (new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectSystemList_dialog.selectGroupsError"), JOptionPane.WARNING_MESSAGE);
			else 
		    (new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectSystemList_dialog.selectAGroupError"), JOptionPane.WARNING_MESSAGE);

			return;
		}
		else 
		{
			// Example: single-select with rows 0 and 2 selected gives a length of 2 and is
			// refused; in multi-select any count of one or more passes.
			if (rowNums.length !=1 && ! multiSelect) // only one selection allowed
			{	            
			    (new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectSystemList_dialog.selectAGroupError"), JOptionPane.WARNING_MESSAGE);
				return;            
			}

			for (int i=0; i<rowNums.length ; i++)
			{
				// Column 0 holds the group name; getSelectedRows returns ascending indexes, so the
				// list follows table order.
				selectedSystemList.add(jTable1.getValueAt(rowNums[i], 0).toString());
			}
			
			// log in to or out of each selected group as the list type requires
			for (int i=0; i< selectedSystemList.size() ; i++)
			{
				String aSysName = selectedSystemList.get(i);
				systemIdDataModel myDataModel  = HydraDataModel.getOurDataModel().getSystemIdModel(aSysName);
				if (myDataModel!=null)
				{
					// Every type except LOG_OUT takes this branch. A name whose model is null is
					// skipped here but stays in the returned list.
					if ( listType == LIST_TYPE.LOG_IN || 
							listType == LIST_TYPE.CLUSTER || 
							listType == LIST_TYPE.BACKUP || 
							listType == LIST_TYPE.EDIT || 
							listType == LIST_TYPE.CLIENT ||   
							listType == LIST_TYPE.UPGRADE ||	  
							listType == LIST_TYPE.VMAN || 
							listType == LIST_TYPE.VOL_LIST ||
							listType == LIST_TYPE.SHUTDOWN ||
							listType == LIST_TYPE.REMOTE_BANDWIDTH ||
							listType == LIST_TYPE.VOLUME || 
							listType == LIST_TYPE.VOLUMESMARTCLONE ||
							listType == LIST_TYPE.SNAPSHOT ||
							listType == LIST_TYPE.SNAPSHOTSMARTCLONE ||
							listType == LIST_TYPE.SNAPSHOTSCHEDULE ||
							listType == LIST_TYPE.REMOTECOPY ||
							listType == LIST_TYPE.REMOTECOPYSCHEDULE ||
							listType == LIST_TYPE.EXPORT_SUPPORT_BUDNLE ||
							listType == LIST_TYPE.FIND_ASSOCIATED_REMOTE_MG ||
							listType == LIST_TYPE.DELETE)
					{
						if ( !myDataModel.isLoggedIn())
						{
							dataBaseActions conNSM = dataBaseActions.getdataBaseActions();
							// A failed login aborts the whole confirm. The dialog stays open,
							// groups earlier in the list remain logged in, and selectedSystemList
							// still holds every selected name.
							if (!conNSM.loginToSystem(aSysName, this))
								return;  					
							// Re-read after the login so the permission check below works on the
							// model as it stands once logged in.
							myDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(aSysName);
							assert (myDataModel.isLoggedIn()) ;							
						}
						
						// Every type but LOG_IN needs havePermissionFor(2) on each chosen group;
						// the first group that fails it stops the loop with a warning and leaves
						// the dialog open.
						if (listType != LIST_TYPE.LOG_IN && !myDataModel.havePermissionFor(2) )
						{
							new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("selectSystemList_dialog.unauthorizedEditMsg") , JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
					else if ( listType == LIST_TYPE.LOG_OUT )
					{
						
						// do the logout
						new ManagementGroupLogoutAction(selectedSystemList.get(i), this).actionPerformed(null);
					}
				}
			}
			
				
		}

		// Reached only when no check failed; for LOG_OUT the logouts have already run, one per
		// selected group.
		dispose();
	}

	/**
	 * Handles a single click on the table. A click in column 1 acts on the first selected row: it
	 * logs the group in for the login-type lists, or logs it out for LOG_OUT and DELETE. It then
	 * repaints so the renderer shows the new state.
	 */
	private void checkLoggedIn()
	{
		int[] rowNums = jTable1.getSelectedRows();
		if (rowNums.length==0)
			return;
		
		// Column 1 is the status column drawn by tableRenderer; clicks in the name column only
		// change the selection.
		if (jTable1.getSelectedColumn() ==1)
		{
			// getSelectedRow gives the lowest selected index, which is the row whose name is read
			// next.
			int selectedRow = jTable1.getSelectedRow();
			String aSysName = (String)((DefaultTableModel)jTable1.getModel()).getValueAt(selectedRow,0);
			systemIdDataModel myDataModel  = HydraDataModel.getOurDataModel().getSystemIdModel(aSysName);
			if (myDataModel != null)
			{
				// EXPORT_SUPPORT_BUDNLE and FIND_ASSOCIATED_REMOTE_MG match neither branch and
				// only repaint; DELETE logs out here, while doDoubleAction logs in for it.
				if ( listType == LIST_TYPE.LOG_IN || 
						listType == LIST_TYPE.CLUSTER || 
						listType == LIST_TYPE.BACKUP || 
						listType == LIST_TYPE.EDIT || 
						listType == LIST_TYPE.CLIENT ||   
						listType == LIST_TYPE.UPGRADE ||		  
						listType == LIST_TYPE.VMAN || 
						listType == LIST_TYPE.VOL_LIST ||
						listType == LIST_TYPE.SHUTDOWN ||
						listType == LIST_TYPE.REMOTE_BANDWIDTH ||
						listType == LIST_TYPE.VOLUME ||
						listType == LIST_TYPE.VOLUMESMARTCLONE ||
						listType == LIST_TYPE.SNAPSHOT ||
						listType == LIST_TYPE.SNAPSHOTSMARTCLONE ||
						listType == LIST_TYPE.SNAPSHOTSCHEDULE ||
						listType == LIST_TYPE.REMOTECOPY ||
						listType == LIST_TYPE.REMOTECOPYSCHEDULE )
				{
					if (!myDataModel.isLoggedIn()) // not logged in yet
					{
						dataBaseActions conNSM = dataBaseActions.getdataBaseActions();
						// Any result of attemptLogin goes unused here; the outcome shows only
						// through the repaint below.
						conNSM.attemptLogin(myDataModel, this);
					}
				} else if ( listType == LIST_TYPE.LOG_OUT ||
						listType == LIST_TYPE.DELETE)
				{
					// do the logout
					new ManagementGroupLogoutAction(aSysName, this).actionPerformed(null);
				}
	
				jTable1.repaint();
			}
			
		}
		
	}

	/**
	 * Column 0 shows the name with a login-state icon; other columns show either a plain
	 * login-state text or an underlined, link-colored action.
	 */
	private class tableRenderer extends DefaultHtmlTableCellRenderer
  {
		 private static final long serialVersionUID = -5852255531884655092L;

		     public Component getTableCellRendererComponent(JTable tbl,
		                                                    Object value,
		                                                    boolean isSelected,
		                                                    boolean hasFocus,
		                                                    int row,
		                                                    int column)
			 {

				Component cell = super.getTableCellRendererComponent( tbl, value, isSelected, hasFocus, row, column);

		        // just return if no value for this column was set
		        if (value == null)
		        	return cell;

		        // The cast relies on the parent renderer returning a JLabel.
		        JLabel jl = (JLabel)cell;
		        // Reset on every call because only the link branches set another color; without
		        // it, a link color could stay on a reused renderer component.
		        jl.setForeground(Color.black); // default color to black

		        // The group name always comes from column 0 of the same row, whichever column is
		        // being drawn.
		        String systemIdName = (String)((LHN_Table)tbl).getValueAt(row,0);
		        systemIdDataModel aSystemIdModel  = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdName);

		        if (column==0)
		        {
		        	jl.setIcon
		        	(
		        		aSystemIdModel!=null && aSystemIdModel.isLoggedIn() ? 
		        		IconNames.getIconNames().mgTreeNode :
		        		IconNames.getIconNames().notLoggedInMgTreeNode
		        	);
		        }
		        else if (aSystemIdModel !=null)
		        {
		        	// Stays empty for types in neither list below, such as EXPORT_SUPPORT_BUDNLE,
		        	// so their status cells are blank.
		        	String entryText = "";
		        	if (listType == LIST_TYPE.LOG_IN ||
		        			listType == LIST_TYPE.CLUSTER ||
		        			listType == LIST_TYPE.BACKUP ||
							listType == LIST_TYPE.EDIT ||
							listType == LIST_TYPE.CLIENT ||   
							listType == LIST_TYPE.UPGRADE ||	  
							listType == LIST_TYPE.VMAN || 
							listType == LIST_TYPE.VOL_LIST ||
							listType == LIST_TYPE.SHUTDOWN ||
							listType == LIST_TYPE.REMOTE_BANDWIDTH ||
							listType == LIST_TYPE.VOLUME || 
							listType == LIST_TYPE.VOLUMESMARTCLONE ||
							listType == LIST_TYPE.SNAPSHOT ||
							listType == LIST_TYPE.SNAPSHOTSMARTCLONE ||
							listType == LIST_TYPE.SNAPSHOTSCHEDULE ||
							listType == LIST_TYPE.REMOTECOPY ||
							listType == LIST_TYPE.REMOTECOPYSCHEDULE  )
		        	{

		        		// Logged-in groups show plain status text. Others show an underlined Log
		        		// In in the table's hyperlink color, which a click in column 1 turns into
		        		// a login through checkLoggedIn.
		        		if (aSystemIdModel.isLoggedIn())
		        		{
		        			entryText = ApplicationMessages.getString("tableRenderer.LoggedIn");
		        		}
		        		else
		        		{
		        			// not logged in, put in hyperlink colored text
		        			entryText = UserLocaleMessageFormat.format(
		        					"<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
		        					new Object[]{ApplicationMessages.getString("tableRenderer.LogIn")}
		        			);
		        			
		        			jl.setForeground(
		        					((LHN_Table)tbl).getHyperlinkColor(row,column)
		        			);
		        		}
	        		}
		        	else if (listType == LIST_TYPE.LOG_OUT ||
		        			listType == LIST_TYPE.DELETE)
		        	{
		        		// The reverse of the login case: a logged-in group shows an underlined
		        		// Logout link, which checkLoggedIn acts on, and a logged-out group shows
		        		// plain text.
		        		if (aSystemIdModel.isLoggedIn())
		        		{
		        			entryText = UserLocaleMessageFormat.format(
		        					"<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
		        					new Object[]{ApplicationMessages.getString("tableRenderer.Logout")}
		        			);
		        			
		        			jl.setForeground(
		        					((LHN_Table)tbl).getHyperlinkColor(row,column)
		        			);
		        		}
		        		else
		        		{
		        			entryText = ApplicationMessages.getString("tableRenderer.Loggedout");
		        		}
		        	}
		        	jl.setText(entryText);
		        }
		        return cell;
		}
  }

}
