package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BasePasswordField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.prefs.CmcFontPreference;
import com.selrenor.scc.prefs.PreferenceService;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * ----------------------------------------------------------------------------
 * Description:	Dialog to configure the settings needed for groups that
 * 				authenticate against an external authentication source such
 * 				as Active Directory.
 */
public class ConfigureExternallyAuthenticatedGroupsDialog
    extends CancelOpOnClose_dialog
{
    /**
     * Serialization version id required by the Serializable dialog hierarchy; it has no effect on
     * behaviour here.
     */
    private static final long                           serialVersionUID    = 3071924668278687739L;

    /* Help buton */
    private final LhnHelpBtn _btnUserHelp             = new LhnHelpBtn
												                        (LhnJavaHelpStrings.getLhnJavaHelpStrings().AuthGroupConfigExternal);

    /* Controls */
    private JButton                                     _btnOK;
    /**
     * Runs testActiveDirectoryConfig with the current field values without saving anything;
     * created in childInitEnterAndEscBehavior.
     */
    private JButton                                     _btnValidateGroupWithActiveDirectory;
    /**
     * Closes the dialog without saving; created in childInitEnterAndEscBehavior together with the
     * other two buttons.
     */
    private JButton                                     _btnCancel;    

    /**
     * Label for the bind user name; its text is set in jbInit.
     */
    private LHN_Label_Highlight 						lblBindUserName  =
                                                            new LHN_Label_Highlight();
    /**
     * Bind user name; a non-blank stored value is loaded here by populateData, and the raw
     * untrimmed text is sent on save and test.
     */
    private LhnTextField 					            txtBindUserName						= 
                                                            LhnTextField.newEmptyField();
    
    /**
     * Label for the bind password; its text is set in jbInit.
     */
    private LHN_Label_Highlight 						lblBindPassword  = 
                                                            new LHN_Label_Highlight();
    /**
     * Bind password; holds strStoredPassword after loading when a user name is stored, so a
     * non-empty field does not always mean a newly typed password.
     */
    private LHN_BasePasswordField 						txtBindPassword	= new LHN_BasePasswordField();
    
    /**
     * Controller host entries, shown without a scheme, plus one secure flag that selects ldap or
     * ldaps for every entry; filled by populateData and read back by getDomainControllers() and
     * handleFindBaseDn.
     */
    private DomainControllersPanel						pnlDomainControllers = new DomainControllersPanel(null);
    /**
     * Empties pnlDomainControllers through its clearAll; created and wired in jbInit.
     */
    private javax.swing.JButton                         btnClearIpAddresses;

    /**
     * Label for the base DN text field.
     */
    private LHN_Label_Highlight 						lblBaseDn  = 
                                                            new LHN_Label_Highlight();
    /**
     * Base DN; filled from stored data, overwritten by a successful Find lookup, and sent as raw
     * text on save and test.
     */
    private JTextField 					                txtBaseDn	= new JTextField();
    /**
     * Runs handleFindBaseDn against the first listed domain controller.
     */
    private JButton 						            btnFindBaseDn;
    
    /**
     * Label for the user contexts list; it spans both columns of the server panel.
     */
    private LHN_Label_Highlight 						lblUserContext  =     								
                                                            new LHN_Label_Highlight();
    /**
     * User context entries; the list is passed unchanged to save and test, and a non-empty list
     * blocks the delete path.
     */
    private UserContextsPanel						    pnlUserContexts = new UserContextsPanel(null);
    
    /**
     * Info message at the bottom; its HTML text is rebuilt on every resize so the line breaks
     * follow the dialog width.
     */
    private JLabel                                      lblMessage;

    /* Scope of the configuration */
    private final systemIdDataModel _inSysIdModel;

    /* Message displayed at the bottom of the dialog */
    private static final String                         strMESSAGE      =
                                                            ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.note");;
    /**
     * Placeholder put into the password field when a bind user name is already stored; getPassword
     * maps it back to an empty string so it is never sent as the password.
     */
    private static final String                         strStoredPassword =
                                                                "HP_LeftHand_P4000_Password";
    private static final String                         strSearch = "//";

	/**
	 * Factory used instead of the private constructors; it finds the window that contains inParent
	 * and picks the constructor that matches its type.
	 */
	public static ConfigureExternallyAuthenticatedGroupsDialog Create(
			Component inParent, systemIdDataModel inSysIdModel)
	{
		/* Find our parent window and launch ourselves from it */
		GUI_Utilities util	= new GUI_Utilities();
		// Resolves the enclosing window so the dialog's owner is a real Dialog or Frame, whatever
		// component was passed.
		Window parent = util.getWindowForComponent(inParent);
		
		// A Dialog owner keeps the new dialog tied to the dialog that opened it; anything else is
		// treated as a Frame.
		if(parent instanceof Dialog)
		{
			// The constructor queues the dialog to be shown, so the object returned here is not
			// visible yet.
			return new ConfigureExternallyAuthenticatedGroupsDialog((Dialog)parent, inSysIdModel);
		}
		else
		{
			// The cast to Frame assumes that any owner that is not a Dialog is a Frame.
			return new ConfigureExternallyAuthenticatedGroupsDialog((Frame)parent, inSysIdModel);
		}
	}
	
	/**
	 * Our private constructor.  We have to do all the initialization in here
	 * and the jbInit() function.
	 * 
	 * @param inParentDialog	Parent window
 	 */
	private ConfigureExternallyAuthenticatedGroupsDialog(Dialog inParentDialog, 
	                                                     systemIdDataModel inSysIdModel )
	{
		/* Set up the dialog */
        super(	inParentDialog, 
        		ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.configureExternallyAuthenticatedGroups")
        		);
        
        /* Initialize the GUI elements */
        jbInit();
        
        /* Pick up our scope & credentials */
        _inSysIdModel = inSysIdModel;
        
        /* Populate current Active Directory configuration */
        if (populateData())
        {
            // Packing and showing are queued on the event thread, so the constructor returns
            // before the dialog becomes visible; when populateData fails, an error has already
            // been shown and this is skipped.
            SwingUtilities.invokeLater(new Runnable()
            {
                // Runs later on the event thread, after construction and loading have finished.
                public void run()
                {
                    /* Show the dialog */
                    pack();
                    // Centres the dialog over the owner dialog that was passed to the constructor.
                    setLocationRelativeTo(inParentDialog);
                    // Done only after pack so the dialog appears at its computed size.
                    setVisible(true);                    
                }
            });         
        }
	}	
	
    /**
     * Our private constructor.  We have to do all the initialization in here
     * and the jbInit() function.
     * 
     * @param inParentFrame     Parent window
     */
    private ConfigureExternallyAuthenticatedGroupsDialog(Frame                   inParentFrame, 
                                                         systemIdDataModel       inSysIdModel )
    {
        /* Set up the dialog */
        super(  inParentFrame, 
                ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.configureExternallyAuthenticatedGroups")
                );
        
        /* Initialize the GUI elements */
        jbInit();
        
        /* Pick up our scope & credentials */
        _inSysIdModel = inSysIdModel;
        
        /* Populate current Active Directory configuration */
        if (populateData())
        {
            // Same deferred show as the Dialog-owner constructor; when loading fails, the dialog
            // is never made visible.
            SwingUtilities.invokeLater(new Runnable()
            {
                // Runs later on the event thread, once the fields hold the loaded data.
                public void run()
                {
                    /* Show the dialog */
                    pack();
                    // Centres the dialog over the owning frame.
                    setLocationRelativeTo(inParentFrame);
                    // Shows the packed dialog.
                    setVisible(true);                    
                }
            });         
        }
    } 
    
    /** 
     * Establish the contents and layout of this dialog
     */
	private void jbInit()
	{
	    /* Don't let the user resize the dialog too small */
	    setMinimumSize(getDialogSize());  

	    /* We need a listener for the dialog resizing, as the message panel must resize text area */
	    // Listener to resize the remark
        addComponentListener( new ComponentAdapter()
        {
            // Rewraps the bottom message after each resize; lblMessage is assigned later in
            // jbInit, which is fine because this handler only fires once the dialog is displayed.
            public void componentResized(ComponentEvent e)
            {
                // A fresh helper is created on every resize just to build the wrapped HTML text.
                GUI_ErrorDialog gui = new GUI_ErrorDialog();
                // The break width follows the dialog width: at 550 pixels wide it is 550/5 - 12 =
                // 98, and at 700 it is 128, with HTML hard breaks.
                lblMessage.setText(gui.CreateHtmlBrokenStringUseHardBreak(strMESSAGE, getSize().width/5 -12, false, GUI_ErrorDialog.HardBreakType.Html));
            }
        } );     
	    
        /* Description */
        JLabel lblDescription = new JLabel(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.description"));

	    // The dialog uses a grid of rows: description and help on row 0, the main panel from row 2
	    // with height 3, and the buttons on row 5.
	    this.setLayout( new GridBagLayout() );
        // Column 0 has no horizontal weight, so the description keeps its natural width.
        this.add(lblDescription, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                        GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0) );
        // Weight 1.0 with a NORTHEAST anchor pushes the help button to the top right corner.
        this.add(_btnUserHelp, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );

	    /* mainPanel --- holds everything between the description and the OK button */
        JPanel      mainPanel = new JPanel();       
        
        // Inside mainPanel the rows are credentials, server info, spacer, stretching spacer and
        // message.
        mainPanel.setLayout( new GridBagLayout() );        
        // Weight 1.0 in both directions with BOTH fill makes this panel take all extra space when
        // the dialog grows.
        this.add(mainPanel, new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0, 
                        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );

        /* Active Directory query credentials panel
         *  ____ Active Directory query credentials _______________
         * |                                                      |
         * |  Username:   [                                    ]   |
         * |  Password:   [                                    ]   |
         * |______________________________________________________| 

         */        
        
        /*       
         * bindCredentialsPanel --- Holds the bind username and password
         */           
        JPanel      bindCredentialsPanel = new JPanel();
        
        // Two columns: labels in column 0 without weight, fields in column 1 that stretch.
        bindCredentialsPanel.setLayout( new GridBagLayout() );
        // Titled border around the credentials group.
        bindCredentialsPanel.setBorder(BorderFactory.createTitledBorder( ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.ActiveDirectoryQueryCredentials")) ); // NOI18N     
        // Horizontal fill with no vertical weight keeps this group at its natural height.
        mainPanel.add(bindCredentialsPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 3), 0, 0) );  
        

        /*
         * lblBindUserName
         */
        lblBindUserName.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.bindUserName"));
        /*
         * txtBindUserName
         */
        bindCredentialsPanel.add(lblBindUserName, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, 
                                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0) ); 
        // The field takes the horizontal weight and fill, so it widens with the dialog while the
        // label stays fixed.
        bindCredentialsPanel.add(txtBindUserName, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0)  ); 
        
        /*
         * lblBindPassword
         */
        lblBindPassword.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.bindPassword"));
        /*
         * txtBindPassword
         */
        bindCredentialsPanel.add(lblBindPassword, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0) );
        
        // Placed on row 1 under the user name field, with the same stretching.
        bindCredentialsPanel.add(txtBindPassword, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0) );        
        
        /* Active Directory server information panel
         *  ____ Active Directory server information _______________
         * |                                                      |
         * |  Domain Controller IP Addresses                      |
         * |  [                                    ][Clear All]   |
         * |  Directory Service Base DN (scope):                  |
         * |  [                                           ][Find]   |
         * |  Active Directory Users Container (context):          |
         * |  [                                                ]   |
         * |                                                      |
         * |______________________________________________________| 
         */        
        
        /*       
         * serverInfoPanel --- Holds the domain controller IP's, Directory Service Base DN (scope) and Active Directory Users Container (context)
         */           
        JPanel      serverInfoPanel = new JPanel();
        
        // Column 0 holds the stretching controls and column 1 holds the buttons.
        serverInfoPanel.setLayout( new GridBagLayout() );
        // Titled border around the server information group.
        serverInfoPanel.setBorder(BorderFactory.createTitledBorder( ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.ActiveDirectoryServerInformation")) ); // NOI18N     
        // Placed below the credentials group, filling horizontally only.
        mainPanel.add(serverInfoPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, 
                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 3), 0, 0) );        

        /* 
         * btnClearIpAddresses
         */
        btnClearIpAddresses     = new javax.swing.JButton();
        // Label text for the Clear All button.
        btnClearIpAddresses.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.clearIpAddresses"));    
        
        /*
         *  pnlDomainControllers
         */
        pnlDomainControllers.setPreferredSize(new java.awt.Dimension(Integer.MAX_VALUE, getDomainControllersPanelHeight()));        
        // The preferred height comes from the font-size table in getDomainControllersPanelHeight;
        // horizontal fill sets the actual width.
        serverInfoPanel.add(pnlDomainControllers, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 5), 0, 0) ); 	        
         
        // Column 1 with no weight keeps the button at its own width beside the list.
        serverInfoPanel.add(btnClearIpAddresses, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 4), 0, 0) ); 	        
         
        /* Add the action listener to the 'Clear All' button */
        btnClearIpAddresses.addActionListener(new java.awt.event.ActionListener()
        {
            // Clears only the controller list; the other fields keep their values.
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                /* Do the clearing */
            	pnlDomainControllers.clearAll();
            }
        });     

        /*
         * lblBaseDn
         * btnFindBaseDn
         * txtBaseDn
         * lblHint
         */
        lblBaseDn.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.baseDn"));
        
        // Created here, unlike the OK, Validate and Cancel buttons.
        btnFindBaseDn = new JButton();
        // Label text for the Find button.
        btnFindBaseDn.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.findBaseDn"));
    
        // Hint shown under the base DN field.
        JLabel lblHint = new JLabel();
        
        /* Make this label a disabled color (gray) */
        lblHint.setForeground(new Color(127,127,127));
        // Sets the hint text.
        lblHint.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.hint"));
          
        // Row 1 of the server panel; rows 1 to 3 hold the base DN label, field and hint.
        serverInfoPanel.add(lblBaseDn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0) );
    
        // The base DN field stretches across column 0.
        serverInfoPanel.add(txtBaseDn, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0) );

        // Spans rows 1 to 3 so the Find button sits beside the label, field and hint as one block;
        // the top inset of 9 lowers it toward the field.
        serverInfoPanel.add(btnFindBaseDn, new GridBagConstraints(1, 1, 1, 3, 0.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(9, 2, 0, 4), 0, 0) );
        
        // The negative top inset of -1 pulls the hint up against the base DN field.
        serverInfoPanel.add(lblHint, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(-1, 6, 0, 5), 0, 0) );  
    
    
        /*
         * lblUserContext
         * pnlUserContexts
         */
        lblUserContext.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.userContext"));
        
        // The preferred height comes from getUserContextsPanelHeight, so it scales with the font
        // size preference.
        pnlUserContexts.setPreferredSize(new java.awt.Dimension(Integer.MAX_VALUE, getUserContextsPanelHeight()));        
        
        // The label spans both columns because no button sits beside it.
        serverInfoPanel.add(lblUserContext, new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0) );
        
        // Row 5 is the last row of the server panel; the bottom inset of 5 separates it from the
        // border.
        serverInfoPanel.add(pnlUserContexts, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 5, 5), 0, 0) );
        
        /*
         * lblMessage
         */
        lblMessage = new JLabel();
        
        // Info icon to the left of the wrapped message.
        lblMessage.setIcon(IconNames.getIconNames().info15Icon);
        // Aligns the text with the top of the icon when the message wraps onto several lines.
        lblMessage.setVerticalTextPosition(SwingConstants.TOP);

        /* Between the header panel and the message, we need some blank space */
        JPanel      bottomSpacerPanel = new JPanel();
        
        // Empty panel with no weight, used as fixed spacing.
        bottomSpacerPanel.setLayout( new GridBagLayout() );
        // Row 2 of mainPanel, between the server group and the stretching spacer.
        mainPanel.add(bottomSpacerPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, 
                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 3), 0, 0) );                   

        /* And at the bottom, we need another panel, so that the blank space will maximize when we resize the dialog */
        JPanel      messageSpacerPanel = new JPanel();
        
        // The only row with vertical weight in mainPanel, so extra height gathers here and keeps
        // the message at the bottom.
        mainPanel.add(messageSpacerPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, 
                      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 3), 0, 0) );     

        /* finally add the message */
        mainPanel.add(lblMessage, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0) );
	    
	    // The button Panel --- Holds the _btnOK, _btnValidateGroupWithActiveDirectory and _btnCancel buttons
        JPanel      btnPanel = new JPanel();
        
        // Three equal-weight columns anchored west, centre and east spread OK, Validate and Cancel
        // across the width.
        btnPanel.setLayout( new GridBagLayout() );
        // _btnOK must already exist here; it is created only in childInitEnterAndEscBehavior, so
        // that method has to run before jbInit or this add fails.
        btnPanel.add(_btnOK, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0) );
        // Validate sits in the middle column.
        btnPanel.add(_btnValidateGroupWithActiveDirectory, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );
        // Cancel is anchored to the right.
        btnPanel.add(_btnCancel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 3), 0, 0) );       

        // The button panel spans both dialog columns on row 5, below the main panel.
        this.add(btnPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
        
        /* Add the action listener to the _btnFindBaseDn button */     
        btnFindBaseDn.addActionListener
            (
            	new java.awt.event.ActionListener() 
                {
                    // Delegates to handleFindBaseDn on the event thread.
                    public void actionPerformed(java.awt.event.ActionEvent evt) 
                    {
            			// Any result or error is reported by handleFindBaseDn itself.
            			handleFindBaseDn();
                    }
                });  
        
	}    
	
	/**
	 * Looks up a base DN from the first domain controller and writes it into txtBaseDn only on
	 * success; each failure shows a warning and leaves the field unchanged.
	 */
	private void handleFindBaseDn()
	{
        // Reassigned below; it ends up holding a full URI, not only an address.
        String domainControllerIpAddress = "";
        /* only the first domain controller is used for the lookup */
        List<String>    ipAddresses = pnlDomainControllers.getDomainControllers();

        // With no controller entered there is nothing to query, so the user is warned and no call
        // is made.
        if (ipAddresses == null || ipAddresses.size() < 1)
        {
            // Warning that asks for a domain controller.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.provideAdServer"), JOptionPane.WARNING_MESSAGE);
            // Stops before any lookup call is made.
            return;
        }

        /* build the URL */
        domainControllerIpAddress = ipAddresses.get(0);
       
        if (pnlDomainControllers.isSecure()) {
        	// Secure scheme.
        	domainControllerIpAddress = "ldaps://" + domainControllerIpAddress;
        } else {
        	// Plain scheme.
        	domainControllerIpAddress = "ldap://" + domainControllerIpAddress;        	
        }

        /* call the API */
        CIMOperation.GetBaseDn_CIMOperation_Interface   ret     =
                                                          dataBaseActions.getdataBaseActions()
                                                              .getBaseDn(this, _inSysIdModel,
                                                                             domainControllerIpAddress);
        
        /* If the call returned an exception, show it */
        if (ret.getException() != null)
        {
            // Shows the raw exception text, without the mapping that displayErrorMessage does.
            new GUI_ErrorDialog().ShowErrorDlg(this, ret.getException().getMessage(), JOptionPane.WARNING_MESSAGE);
            // The base DN field keeps its previous text.
            return;
        }
        
        /* If we had nothing to return, nothing there */
        if (ret.getBaseDn() == null)
        {
            // A missing result is reported with the same message as a blank one below.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.noBaseDn"), JOptionPane.WARNING_MESSAGE);
            // The base DN field keeps its previous text.
            return;
        }

        // Checked again below for a whitespace-only value.
        String baseDn = ret.getBaseDn();
        
        /* If the scope was empty, also report that */
        if (baseDn == null || baseDn.trim().length() == 0)
        {
            // A whitespace-only base DN is treated like none at all.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.noBaseDn"), JOptionPane.WARNING_MESSAGE);
            // The base DN field keeps its previous text.
            return;
        }
        
        /* And finally, we are successful.  Tell the text box */
        txtBaseDn.setText(baseDn);
    }
	
    /**
     * Populates the data of this dialog
     */
    private boolean populateData()
    {
        // Fetches the stored configuration for the scope in _inSysIdModel, which the constructor
        // sets after jbInit but before this call.
        CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface getActiveDirectoryInfo = dataBaseActions.getdataBaseActions().getActiveDirectoryInformation(this, _inSysIdModel);
        
        // A null result gets a generic message, while a result that carries an exception goes
        // through displayErrorMessage below.
        if (getActiveDirectoryInfo == null)
        {
            // Generic retrieval error.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.errorRetrievingActiveDirectoryInfo"), JOptionPane.WARNING_MESSAGE);
            // Returning false stops the constructor from showing the dialog.
            return false;
        }

        // Exceptions go through displayErrorMessage so the two permission codes get a clearer
        // message.
        if (getActiveDirectoryInfo.getException() != null) 
        {
            // Maps known codes to a friendlier message.
            displayErrorMessage(getActiveDirectoryInfo.getException());
            // The dialog is not shown.
            return false;
        }

        // Fills the controls from the successful result.
        populateData(getActiveDirectoryInfo);
        // Tells the constructor to queue the dialog for display.
        return true;
    }

    /**
     * Copies a successful result into the controls, converting controller URIs to bare hosts plus
     * one secure flag.
     */
    private void populateData(CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface getActiveDirectoryInfo)
    {
        // Read first; it decides whether the password placeholder is used.
        String bindUserName = getActiveDirectoryInfo.getBindUserName();
        
        // Only a non-blank stored user name fills both credential fields; otherwise both stay
        // empty.
        if (bindUserName != null && bindUserName.trim().length() > 0) 
        {
            // Shows the stored user name.
            txtBindUserName.setText(bindUserName);            
            // The placeholder stands in for the stored password; getPassword turns it back into an
            // empty string on save and test.
            txtBindPassword.setText(strStoredPassword);
        }

        List<String> domainControllers = getActiveDirectoryInfo.getDomainControllers();
        // Hosts without scheme, plus a secure flag taken from the first URI only.
        pnlDomainControllers.configurePanel(getDomainControllers(domainControllers), isSecure(domainControllers));
        
        // Stored base DN.
        String  baseDn = getActiveDirectoryInfo.getBaseDn();
        // Overwrites whatever the field held.
        txtBaseDn.setText(baseDn);
    
    
        // Stored user contexts.
        List<String> userContext = getActiveDirectoryInfo.getUserContexts();
        // Passed to the panel unchanged.
        pnlUserContexts.configurePanel(userContext); 
    }

    /**
     * The first URI alone decides the flag for all controllers; a null or empty list gives false.
     */
    private boolean isSecure(List<String> domainControllers) 
    {
        // Stays false unless a first entry exists.
        boolean     aresults = false;
        
        // Guards the get(0) below against an empty or null list.
        if (domainControllers != null && domainControllers.size() > 0)
        {
            /* if the URI is ldaps, then it is secure */
            String  uri = domainControllers.get(0).toLowerCase();
            
            aresults = uri.startsWith("ldaps://");
        }
        
        // Applied to every controller in the panel.
        return aresults;
    }

    private List<String> getDomainControllers(List<String> domainControllersURIs) 
    {
        // A new list, so the argument is not changed.
        List<String> domainControllerList = new ArrayList<String>();

        // Walks each stored URI in order.
        for (int index = 0; index < domainControllersURIs.size(); index++) 
        {
            // One stored entry.
            String  stringValue = domainControllersURIs.get(index);
            // Position of the separator, or -1.
            int     startPos;
            
            // Only the first "//" counts; an entry without it is kept unchanged.
            if ((startPos = stringValue.indexOf(strSearch)) != -1)
            {
                // Keeps only what follows the separator.
                stringValue = stringValue.substring(startPos + strSearch.length());
            }

            // Every entry is added, even when it held no scheme.
            domainControllerList.add(stringValue);
        }
        
        // Same size and order as the input list.
        return domainControllerList ;
    }
    
    private List<String> getDomainControllers()
    {
        // An empty panel gives an empty list, which the callers treat as no controllers.
        List<String>    connectionURIs = new ArrayList<String>();
        
        // The panel list is read again on each pass.
        for (int i = 0; i < pnlDomainControllers.getDomainControllers().size(); i++)
        {
            // Position of the separator, or -1.
            int     startPos;
            // One entry as typed or loaded.
            String  ipAddress = pnlDomainControllers.getDomainControllers().get(i);
             
            if ((startPos = ipAddress.indexOf(strSearch)) != -1)
            {
                // Keeps only the host part after the first "//".
                ipAddress = ipAddress.substring(startPos + strSearch.length());
            }
            
            // Overwritten by one of the two branches below.
            String  connectionURI = "";
            
            if (pnlDomainControllers.isSecure())
            {
                // Secure scheme for this entry.
                connectionURI = "ldaps://" + ipAddress;
            }
            else
            {
                // Plain scheme for this entry.
                connectionURI = "ldap://" + ipAddress;
            }
            
            // One URI per panel entry, in panel order.
            connectionURIs.add(connectionURI);
        }
        
        // Used by save, the delete check and the test.
        return connectionURIs;
    }
    
    /**
     * Simple function that says if we have any fields with data in
     * them, don't delete the Active Directory configuration.
     * 
     * @return          true: all fields are blank
     *                  false: we filled out at least one field
     */
    private boolean checkToDeleteActiveDirectoryInfo()
    {
        // A whitespace-only user name counts as blank.
        if (!txtBindUserName.getText().trim().equals(""))
        {
            // A user name is present, so the configuration is kept.
            return false;
        }
        else if (txtBindPassword.getPassword().length > 0)
        {
            // The placeholder counts as content, so a loaded configuration is never deleted while
            // the password field still holds it.
            return false;
        }
        else if (getDomainControllers().size() > 0)
        {
            // The list from getDomainControllers() has the same count as the panel entries.
            return false;
        }
        else if (!txtBaseDn.getText().trim().equals(""))
        {
            // A whitespace-only base DN counts as blank.
            return false;
        }
        else if (pnlUserContexts.getUserContexts().size() > 0)
        {
            // Any user context keeps the configuration.
            return false;
        }
        
        // Only fully blank fields lead to deletion.
        return true;
    }
    
    /**
     * Saves the Active Directory configuration, or deletes it when
     * all fields are blank.
     * 
     * @return          true: successful
     *                  false: fail
     */    
    private boolean saveActiveDirectoryInformation()
    {
        // Computed once from the current field values.
        boolean     bdel = checkToDeleteActiveDirectoryInfo();
        
        // Blank fields remove the stored configuration instead of saving empty values.
        if (bdel)
        {
            /* If everything is empty, then we just delete the configuration */
            return deleteActiveDirectoryInformation();
        }
        else
        {
            /* otherwise we save all the information */
            return setActiveDirectoryInformation();
        }
    }
    
    /**
     * Sends every field to be stored; the placeholder password becomes "" through getPassword, and
     * controllers go as URIs from getDomainControllers().
     */
    private boolean setActiveDirectoryInformation()
    {
        // User name and base DN are sent as raw text, untrimmed.
        CIMOperation.CIMOperation_GetInterface ret = dataBaseActions.getdataBaseActions().setActiveDirectoryInformation(this, _inSysIdModel,
                txtBindUserName.getText(), getPassword(), getDomainControllers(),
                txtBaseDn.getText(), pnlUserContexts.getUserContexts());

        // A null result means nothing was reported back, so a generic save error is shown.
        if (ret == null)
        {
            // Generic save error message.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.errorSavingActiveDirectoryInfo"), JOptionPane.WARNING_MESSAGE);                    
            // The OK handler keeps the dialog open.
            return false;
        }

        // Unlike the delete path, the raw exception text is shown here, without the code mapping.
        if (ret.getException() != null)
        {
            // Shows the raw exception message.
            new GUI_ErrorDialog().ShowErrorDlg(this, ret.getException().getMessage(), JOptionPane.WARNING_MESSAGE);
            // The dialog stays open with the user's input intact.
            return false;
        }
        
        // Lets the OK handler dispose the dialog.
        return true;
    }

    /**
     * Function to delete the directory service configuration
     * 
     * @return              true: successful deletion
     *                      false: fail
     */
    private boolean deleteActiveDirectoryInformation()
    {
        // Removes the stored configuration for the current scope.
        CIMOperation.CIMOperation_GetInterface ret = dataBaseActions.getdataBaseActions().deleteActiveDirectoryInformation(this, _inSysIdModel);

        // A null result reuses the saving error message.
        if (ret == null)
        {                   
            // Generic error message.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.errorSavingActiveDirectoryInfo"), JOptionPane.WARNING_MESSAGE);
            // The dialog stays open.
            return false;
        }

        // Exceptions go through displayErrorMessage, so permission codes get the clearer text.
        if (ret.getException() != null)
        {
            // Maps known codes to a friendlier message.
            displayErrorMessage(ret.getException());
            // The dialog stays open.
            return false;                
        }
        
        // Lets the OK handler dispose the dialog.
        return true;
    }

    /**
     * Function to convert the error message strings to something more meaningful
     * to the user.  Return the exception message if we don't have a string to display.
     * 
     * @param ex            exception returned by the operation
     */
    private void displayErrorMessage(Exception ex)
    {
        // Calling equals on the constants below means a null message does not throw; it falls
        // through to the raw branch.
        String  exceptionMessage = ex.getMessage();
        
        /* if a permission issue */
        if ("EXT_ERR_AUTHENTICATION".equals(exceptionMessage)  ||
            "CIM_ERR_FAILED".equals(exceptionMessage))
        {
            // Both codes get the same privileges message, with newline hard breaks.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.insufficientPrivileges"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
        }
        else
        {
            // Any other code or text is shown as it is.
            new GUI_ErrorDialog().ShowErrorDlg(this, exceptionMessage, JOptionPane.WARNING_MESSAGE);
        } 
    }
    
    /**
     * Checks the current, unsaved field values against the directory; a null reply counts as
     * success and any returned string is shown as the failure reason.
     */
    private void testActiveDirectoryConfig()
    {
        // URIs rebuilt with the panel's secure flag, the same as a save would send.
        List<String>    ipAddresses   = getDomainControllers();

        // With no controllers the check is skipped and the user is warned.
        if (ipAddresses == null || ipAddresses.size() < 1)
        {               
            // Same warning as the Find button.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.provideAdServer"), JOptionPane.WARNING_MESSAGE);
            // No test call is made.
            return;
        }        

        // Runs the test with the same values that setActiveDirectoryInformation would store.
        String ret = dataBaseActions.getdataBaseActions().getActiveDirectoryTestResult(this, _inSysIdModel,
                txtBindUserName.getText(), getPassword(), ipAddresses,
                txtBaseDn.getText(), pnlUserContexts.getUserContexts());

        // A non-null string is the failure text.
        if (ret != null)
        {
            // Newline hard breaks keep a multi-line failure text readable.
            new GUI_ErrorDialog().ShowErrorDlg(this, ret, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
        }
        else
        {
            // Success is reported only when the call returns null.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.successfulAdValidation"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Function to return the password from the txtBindPassword text field.
     * When a password is already stored, the field shows a placeholder;
     * if that placeholder is unchanged an empty string is returned so
     * the placeholder is never sent as the password.
     * 
     * @return              the entered password, or an empty string if the placeholder is unchanged
     */
    private String getPassword()
    {
        // Builds a String from the field's char array for comparison and sending.
        String      strPassword = new String(txtBindPassword.getPassword());     
        
        // An unchanged placeholder means no new password was entered; typing exactly the
        // placeholder text has the same effect.
        if (strStoredPassword.equals(strPassword))
        {
            // The placeholder is never sent as the password.
            return "";     
        }
        else
        {
            // A newly typed password, possibly empty.
            return strPassword;                 
        }        
    }
	
	/**
	 * Creates and wires the three bottom buttons; jbInit places them, so they must exist before
	 * jbInit runs.
	 */
	@Override
    public void childInitEnterAndEscBehavior()
    {
        // The OK button is labelled Save.
        _btnOK = new JButton();
        // Save label text.
        _btnOK.setText(ApplicationMessages.getString("CommonText.Save"));
        
        // Validate does not save anything.
        _btnValidateGroupWithActiveDirectory = new JButton();
        // Validate label text.
        _btnValidateGroupWithActiveDirectory.setText(ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.validateActiveDirectory"));
        
        // Cancel label text follows.
        _btnCancel = new JButton();
        // Cancel label text.
        _btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        
        /* Add the action listener to the _btnOK button */
        _btnOK.addActionListener
            (
                new java.awt.event.ActionListener()
                {
                    // Saves or deletes, and closes only on success so a failed save keeps the
                    // user's input on screen.
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        /* save the info and close if we have not failed */
                        if (saveActiveDirectoryInformation())
                        {
                            // Closes only after the save or delete succeeded.
                            dispose();
                        }

                    }
                }
            );
        
        /* Add the action listener to the _btnValidateGroupWithActiveDirectory button */
        _btnValidateGroupWithActiveDirectory.addActionListener
            (
                new java.awt.event.ActionListener()
                {
                    // Runs the test only; the dialog stays open.
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                    	// Shows its result in a message dialog.
                    	testActiveDirectoryConfig();
                    }
                }
            );
        
        
        /* And add out Cancel button listener */
        _btnCancel.addActionListener
            (
                new java.awt.event.ActionListener()
                {
                    // Closes without saving; any edits are discarded.
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        // Disposes the dialog directly.
                        dispose();
                    }
                }
            );

        // Hands OK and Cancel to the superclass as the buttons for its Enter and Escape handling.
        parentInitEnterAndEscBehavior(_btnOK, _btnCancel);
    }  

    /**
     * Minimum dialog size picked from the relative font size preference, so larger fonts get a
     * larger minimum.
     */
    private Dimension getDialogSize()
	{
	    // Stays 0 if the preference cannot be read or parsed.
	    int fontSize = 0;
	    
	    /* Ask the preference service for the font size */
	    try
	    {
	        // Any failure here or in parsing is swallowed, leaving fontSize at 0.
	        final PreferenceService preferenceService = PreferenceService.get();
	        // The preference string is parsed as an int, for example "3" gives 3.
	        fontSize = Integer.valueOf(preferenceService.getPreferenceValue(CmcFontPreference.RELATIVE_FONT_SIZE_KEY));
	    }
	    catch(Exception e) {} // default will work :-)

	    // Values from -2 to 5 have their own sizes; any other value shares case 0, because default
	    // falls through to it.
	    switch (fontSize)
	    {
	        // Unlisted values, such as 7 or -3, fall through to case 0.
	        default:
	        // Base size used for font size 0.
	        case 0:     return new Dimension(550, 565);      //Arbitrary
	        // Smaller fonts get a shorter minimum height.
	        case -1:    return new Dimension(550, 550);
	        // Smallest listed height.
	        case -2:    return new Dimension(550, 490);
	        // Size 1 keeps the width and adds 20 in height.
	        case 1:     return new Dimension(550, 585);
	        // From size 2 on, the width grows as well: 600 by 630.
	        case 2:     return new Dimension(600, 630);
	        // For example, size 3 gives 650 by 660.
	        case 3:     return new Dimension(650, 660);
	        // Size 4: 700 by 690.
	        case 4:     return new Dimension(700, 690);
	        // Largest listed size: 700 by 710.
	        case 5:     return new Dimension(700, 710);
	    }
	}
    
    /**
     * Preferred height of the controller list, scaled by the same font size preference as
     * getDialogSize.
     */
    private int getDomainControllersPanelHeight()
    {
        // Stays 0 if the preference cannot be read or parsed.
        int fontSize = 0;
        
        /* Ask the preference service for the font size */
        try
        {
            // Failures are swallowed, leaving the default of 0.
            final PreferenceService preferenceService = PreferenceService.get();
            // Parses the relative font size.
            fontSize = Integer.valueOf(preferenceService.getPreferenceValue(CmcFontPreference.RELATIVE_FONT_SIZE_KEY));
        }
        catch(Exception e) {} // default will work :-)

        // Unlisted values use the size 0 height of 103.
        switch (fontSize)
        {
            // Falls through to case 0.
            default:
            // Base height for font size 0.
            case 0:     return 103;      //Arbitrary
            // Size -1: 98.
            case -1:    return 98;
            // Size -2: 88.
            case -2:    return 88;
            // Size 1: 108.
            case 1:     return 108;
            // For example, size 2 gives 118.
            case 2:     return 118;
            // Size 3: 123.
            case 3:     return 123;
            // Size 4: 128.
            case 4:     return 128;
            // Size 5: 133.
            case 5:     return 133;
        }
    }   
    
    /**
     * Preferred height of the user contexts list, from the same font size table pattern.
     */
    private int getUserContextsPanelHeight()
    {
        // Stays 0 if the preference cannot be read or parsed.
        int fontSize = 0;
        
        /* Ask the preference service for the font size */
        try
        {
            // Failures are swallowed, leaving the default of 0.
            final PreferenceService preferenceService = PreferenceService.get();
            // Parses the relative font size.
            fontSize = Integer.valueOf(preferenceService.getPreferenceValue(CmcFontPreference.RELATIVE_FONT_SIZE_KEY));
        }
        catch(Exception e) {} // default will work :-)

        // Unlisted values use the size 0 height of 80.
        switch (fontSize)
        {
            // Falls through to case 0.
            default:
            // Base height for font size 0.
            case 0:     return 80;      //Arbitrary
            // Size -1: 76.
            case -1:    return 76;
            // For example, size -2 gives 68.
            case -2:    return 68;
            // Size 1: 84.
            case 1:     return 84;
            // Size 2: 92.
            case 2:     return 92;
            // Size 3: 96.
            case 3:     return 96;
            // Size 4: 100.
            case 4:     return 100;
            // Size 5: 104.
            case 5:     return 104;
        }
    }    
}
