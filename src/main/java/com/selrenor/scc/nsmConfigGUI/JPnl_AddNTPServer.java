/*
 * Runs a dialog that adds or edits one NTP server entry, made up of a host name or IP field and a
 * preferred or not-preferred choice. On OK it validates the entry and rejects a server that equals
 * the connection address of a storage node in the group. If a system data model is attached, it
 * then queues a property add or set on that model. If no model is attached, it queues a command
 * that talks directly to the device whose serial is nasSn. The static factories choose a Dialog or
 * Frame owner, and refreshNTP builds an undisplayed instance in edit mode and fires OK from code.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_TimePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JPnl_AddNTPServer extends BaseDialog
{

	private final static long serialVersionUID = -4358395119764815428L;
    private JRadioButton jRadioButton_prefer = new JRadioButton(ApplicationMessages.getString("JPnl_AddNTPServer.preferredText"));
    private JRadioButton jRadioButton_noprefer = new JRadioButton(ApplicationMessages.getString("JPnl_AddNTPServer.notPreferredText"));
    private LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
	private LhnTextField jTextField_NTPServer = LhnTextField.newDnsNameOrIpField();
	
	/**
	 * The entry being edited. jbInit also reads it for the initial text, so it must be non-null
	 * even when adding. Its id and lTime address the property on the edit path.
	 */
	private Info_NTP origNtp = null;
	private String nasSn = ""; // nsm
	
    private boolean adding;
    /**
     * When false, OK still validates and closes the dialog but queues no add or edit work.
     */
    private boolean doWork = true;
    
    /**
     * Set to true only after OK passes every check and the base OK handler has run, so callers can
     * read it once the dialog has closed.
     */
    public boolean okHit = false;
    
    /**
     * Serial numbers of the nodes to check for address conflicts; when null, OK fetches the list
     * from the data model by system ID instead.
     */
    private ArrayList<String> moduleSNs;

	/**
	 * Creates the dialog, owned by the window of the given component.
	 */
	public static JPnl_AddNTPServer Create(Component parent, boolean adding, Info_NTP ntp, String nasSn, systemIdDataModel ourdatamodel, boolean doWork, ArrayList<String> moduleSNs)
	{
		Window onecb = (new GUI_Utilities() ).getWindowForComponent(parent);
		
		// Dialog owners get the Dialog constructor; every other window is passed to the Frame
		// constructor.
		if(onecb instanceof Dialog)
		{
			// onecb is a Dialog.
			return new JPnl_AddNTPServer((Dialog)onecb, adding, ntp, nasSn, ourdatamodel, doWork, moduleSNs);
		}
		else
		{
			// onecb is a Frame.
			return new JPnl_AddNTPServer((Frame)onecb, adding, ntp, nasSn, ourdatamodel, doWork, moduleSNs);
		}
	}
	
	
	/**
	   Create this dialog in refresh mode and click ok on it.

	   @param parent
	   @param ntp
	   @param nasSn
	 */
	public static void refreshNTP(Component parent, Info_NTP ntp, String nasSn, systemIdDataModel ourdatamodel, boolean doIt, ArrayList<String> moduleSNs)
	{
	    // The window is cast to Frame here. The refresh constructor skips jbInit, so no layout,
	    // title or focus listener is built before clickRefreshOk fires OK.
	    Window onecb = (new GUI_Utilities() ).getWindowForComponent(parent);

	    // Create this dialog in "refresh" mode, then click ok.
	    JPnl_AddNTPServer dlg = new JPnl_AddNTPServer((Frame)onecb, ntp, nasSn, ourdatamodel, doIt, moduleSNs);
	    dlg.clickRefreshOk();
	}

    
	/**
	 * Creates the dialog with a dialog as its owner.
	 */
	private JPnl_AddNTPServer(Dialog aparent, boolean adding, Info_NTP origNtp, String nasSn, systemIdDataModel ourdatamodel, boolean doIt, ArrayList<String> moduleSNs)
	{
	    super(aparent, ourdatamodel, "");
	    this.nasSn = nasSn;
	    this.adding = adding;
	    this.origNtp = origNtp;
	    this.doWork = doIt;
	    this.moduleSNs = moduleSNs;
	    
	    jbInit();
	}
	
	private JPnl_AddNTPServer(Frame aparent, boolean adding, Info_NTP origNtp, String nasSn, systemIdDataModel ourdatamodel, boolean doIt, ArrayList<String> moduleSNs)
	{
	    super(aparent, ourdatamodel, "");
	    this.nasSn = nasSn;
	    this.adding = adding;
	    this.origNtp = origNtp;
	    this.doWork = doIt;
	    this.moduleSNs = moduleSNs;
		
		jbInit();
	}
	
    /**
       Create the panel, omit the display, and prepare this object to send the
       edit request to the system, since this is a refresh request.

       @param aparent
       @param origNtp
       @param nasSn
       @param ourdatamodel
       @param doIt
       @param moduleSNs
     */
    private JPnl_AddNTPServer(Frame aparent
                              , Info_NTP origNtp
                              , String nasSn
                              , systemIdDataModel ourdatamodel
                              , boolean doIt
                              , ArrayList<String> moduleSNs
                              )
    {
        // Sets only the field text and the radio state, which is all that getInfoNtp reads when OK
        // runs. adding is forced to false so OK takes the edit path.
        super(aparent, ourdatamodel, "" );
        this.nasSn = nasSn;
        this.adding = false;
        this.origNtp = origNtp;
        this.doWork = doIt;
        this.moduleSNs = moduleSNs;
		
        // Initialize the controls.
        jTextField_NTPServer.setText(origNtp.getServer());
        
        if (origNtp.getPrefer())
            jRadioButton_prefer.setSelected(true);
        else
            jRadioButton_noprefer.setSelected(true);
    }

	/**
	 * Initializes the dialog.
	 */
	private void jbInit()
	{
		// Puts the cursor in the server field when the window first opens.
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent event)
			{
				JPnl_AddNTPServer.this.jTextField_NTPServer.requestFocus();
			}
		});

        // When present, dialogDone is the system-id data model, and the field is given its system
        // IDs.
        if (dialogDone != null)
            jTextField_NTPServer.setSystemIds(((systemIdDataModel)dialogDone).getSystemID());
        
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().UseNTP);
        
		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new GridBagLayout());
        
	    jLabel1.setText(ApplicationMessages.getString("JPnl_AddNTPServer.ntpServerText"));
    
		ButtonGroup bg = new ButtonGroup();
        bg.add(jRadioButton_prefer);
        bg.add(jRadioButton_noprefer);
	
        // Grid rows: the label sits at row 1, the server field at row 2 spanning both columns, the
        // two radio buttons side by side at row 3, and a spacer at row 4.
        jPanel1.add(jTextField_NTPServer, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jPanel1.add(jRadioButton_prefer, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel1.add(jRadioButton_noprefer, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		
        UIUtilities.addSpacerComponent(jPanel1, 0, 4, 0, 1); 

        jTextField_NTPServer.setText(origNtp.getServer() );
        
		// Both branches pick the same titles; only the normal branch explicitly enables the text
		// field.
		if (doWork)
		{
		    // Normal case
		    jTextField_NTPServer.setEnabled(true);
		    if (this.adding)
		        this.setTitle(ApplicationMessages.getString("JPnl_AddNTPServer.addNTPServerText"));
		    else
		        this.setTitle(ApplicationMessages.getString("JPnl_AddNTPServer.edtiNTPServerText"));
		}
		else
	    
		// Kludge for refreshing ntp data
		{
	
		    if (this.adding)
		        this.setTitle(ApplicationMessages.getString("JPnl_AddNTPServer.addNTPServerText"));
		    else
		        this.setTitle(ApplicationMessages.getString("JPnl_AddNTPServer.edtiNTPServerText"));

		}
	
	    // Set preferred setting.
		if(origNtp.getPrefer())
		    jRadioButton_prefer.setSelected(true);
		else
		    jRadioButton_noprefer.setSelected(true);

		addCenterComponent(jPanel1);
	
		setPosition();
	}
	
    /**
     * Builds the entry from the trimmed field text and the state of the preferred button, so
     * selecting not preferred gives false. A field holding only spaces becomes an empty server.
     */
    public Info_NTP getInfoNtp()
    {
		return new Info_NTP(jTextField_NTPServer.getText().trim(), jRadioButton_prefer.isSelected());
    }
    
    
    /**
       Click ok on this dialog, as if the user had clicked the OK button.
     */
    public void clickRefreshOk()
    {
        b_ok.doClick();
    }
    
    
    protected void b_ok_actionPerformed(ActionEvent e)
	{

		Info_NTP ntp = getInfoNtp();
		
		// The check runs after trimming, so whitespace-only input is rejected as well, and the
		// dialog stays open.
		if(ntp.getServer().equals("") == true)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddNTPServer.ntpServerNotValidError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		
		// The server text is compared by exact string equality with each node's connection
		// address; devices that the data model cannot find are skipped.
		if (this.moduleSNs != null)
		{
		    // See if this server is already used by a storage node in this group.
			for (int i = 0; i < this.moduleSNs.size(); i++) 
			{
				CNUSDevice onecnus = HydraDataModel.getOurDataModel().GetDeviceBySN(this.moduleSNs.get(i)); 
				if (onecnus != null)
				{
					if (ntp.getServer().equals(onecnus.getConnectionAddress()))
					{
					    (new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddNTPServer.duplicateNTPServerIPError"), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}
		}
		else if (this.dialogDone == null) 
		{
		    // There is no saniq to look at, so we can't make this check.
			(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddNTPServer.ntpServerSaveError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else
		{
		    // Make sure we aren't assigning one of our storage nodes as the server.
			String systemId = ((systemIdDataModel)dialogDone).getSystemID();
			// Here the node list comes from the data model for this dialog's system ID, and the
			// local variable hides the field of the same name.
			ArrayList<String> moduleSNs = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
			for (int i = 0; i < moduleSNs.size(); i++)
			{
				CNUSDevice onecnus = HydraDataModel.getOurDataModel().GetDeviceBySN(moduleSNs.get(i)); 
				if (onecnus != null)
				{
					if (ntp.getServer().equals(onecnus.getConnectionAddress()))
					{
						(new GUI_ErrorDialog()).ShowErrorDlg(this,
														ApplicationMessages.getString("JPnl_AddNTPServer.ntpServerStorageNodeIPConflictError"),
														JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}
		}
		
		// The duplicate check against the system's current NTP list applies only to adds on the
		// data-model path; edits skip it.
		if(this.doWork == true)
		{
		    // Check whether this server is already in the system's NTP list.
		    if (doSaniqWay() && this.adding) 
		    {
		    	ArrayList<Info_NTP> ntpArray = ((systemIdDataModel)dialogDone).getGlobal().getNtpArray();
		        boolean alreadyInList = false;
		        for (int i = 0; i < ntpArray.size(); i++) 
		        {
		        	Info_NTP oneNtpServer = ntpArray.get(i);
		            if (oneNtpServer.getServer().equals(ntp.getServer()) ) 
		            {
		            	alreadyInList = true;
		                break;
		            }
		        }

		        if (alreadyInList)
		        {
		        	 (new GUI_ErrorDialog()).ShowErrorDlg(this,
		        												ApplicationMessages.getString("JPnl_AddNTPServer.ntpServerAlreadyAddedError"),
		        												JOptionPane.WARNING_MESSAGE);
		        	return;
		        }
		    }
		    
			// With a data model the change is queued as a property operation; otherwise a command
			// object is queued that calls AddEditNtp when it is executed.
			if( doSaniqWay() )
		        doSaniqStuff(ntp);
			else
			{
			    addHydraCommand(new AddEditNtpViaHydra(ntp));
			}
		}
		
		// Reached only when every check has passed; a failed check returns earlier, leaving okHit
		// false and the dialog open.
		super.b_ok_actionPerformed(e);
		
		this.okHit = true;
	}
	
	/**
	 * A non-null dialogDone, the system-id data model, selects the queued-property path over the
	 * direct device path.
	 */
	private boolean doSaniqWay()
	{
		return dialogDone != null;
	}
	
	/**
	   Add the save of values to the saniq queue. Let the main dialog
	   handle the actual execution and lock acquisition.
	   
	   @param ntp
	 */
	private void doSaniqStuff(Info_NTP ntp)
	{
		if(adding)
		{
			try
			{
				// Adding queues a property add built from the entry's serialized value.
				addActionToDo(Operation.propertyAdd(Info_NTP.getPropertyName(), Info_NTP.getPropertyValue(ntp), (systemIdDataModel)dialogDone, false));
			}
			catch (Exception ex)
			{
				// A failure while building the operation is handed to
				// bailBecauseCommunicationFailed, and nothing is queued.
				bailBecauseCommunicationFailed(ex);
				return;
			}
		}
		else
		{
			try
			{
				// Edits append the current time in whole seconds, in parentheses, to the value and
				// send the original id and lTime with the set. Example: a getTime() of 12345678 ms
				// gives the suffix " (12345)".
				Date date = new Date();
				String str = Info_NTP.getPropertyValue(ntp);
				str = str + " (" + (date.getTime()/1000) + ")";
				
				addActionToDo(Operation.propertySet(new Id(this.origNtp.getId()), str, this.origNtp.getlTime(), (systemIdDataModel)dialogDone, false));
			}
			catch (Exception ex)
			{
				bailBecauseCommunicationFailed(ex);
				return;
			}					
		}
	}

	private boolean AddEditNtp(Info_NTP ntp)
	{
		// On the direct path the target is the device with serial nasSn; if the data model has no
		// such device, nothing is sent and false is returned.
		CNUSDevice onecnus = HydraDataModel.getOurDataModel().GetDeviceBySN(this.nasSn); 
		if (onecnus == null)
		{
			return false;
		}
		
		// The device call takes the preference as the word "prefer" or "nopref".
		String pref = "nopref";

		if(ntp.getPrefer() == true)
		{
			pref = "prefer";
		}

		if(this.adding == true)
		{
			// The dialog is disposed only after the device call returns. Any Throwable shows an
			// error containing its message, is passed to onIOExceptionClose with the device
			// serial, and makes the method return false.
			try
			{
			    new GUIDataSetter_TimePanel(onecnus).addNTPServer(this, ntp.getServer(), pref);
			    
				this.dispose();
			}
			catch(Throwable e)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this, 
												ApplicationMessages.getFormattedString("JPnl_AddNTPServer.ntpServerAddError", new Object[] { e.getMessage() }),
												JOptionPane.WARNING_MESSAGE);
				
				MainForm.onIOExceptionClose(e, this, onecnus.getSerialNumber() );
				return false;
			}
		}
		else //edit ntp server
		{
			try
			{
				// Editing calls setNTPServerPref with the same server and preference word, and
				// handles dispose and errors the same way as the add branch.
				new GUIDataSetter_TimePanel(onecnus).setNTPServerPref(this, ntp.getServer(), pref);

				this.dispose();
			}
			catch (Throwable e)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this, 
												ApplicationMessages.getFormattedString("JPnl_AddNTPServer.serverModifyError", new Object[] { e.getMessage() }),
												JOptionPane.WARNING_MESSAGE);
				
				MainForm.onIOExceptionClose(e, this, onecnus.getSerialNumber());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Wraps one entry so that the direct-device update can be queued with addHydraCommand and run
	 * later. doHydraCommand returns the success flag from AddEditNtp and ignores the component
	 * passed in.
	 */
	private class AddEditNtpViaHydra implements HydraCommand_Interface
	{
		private Info_NTP server;
		
		public AddEditNtpViaHydra(Info_NTP server)
		{
			this.server = server;
		}
		
		public boolean doHydraCommand(Component parent)
		{
			return AddEditNtp(this.server);
		}		
	}
	
}
