/*
 * Lets the user keep an ordered list of DNS suffixes, either for one device found by serial number
 * or for a global DNSConfiguration object. A static factory picks a Dialog or Frame owner; the
 * private constructor stores the source, then jbInit lays out the window, wires the listeners and
 * loads the current suffixes before the dialog is packed, centred and shown. Add, edit, delete and
 * move all change the one shared DefaultListModel, and each path ends by re-deriving which buttons
 * are enabled. OK runs jButtonApply_actionPerformed, which writes the list back only when it
 * differs from the stored one, and closes the dialog only if that call returns true.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EditDNSSuffixes_Dialog extends CancelOpOnClose_dialog 
	implements LHN_Table_DoubleClickInterface
{

	private static final long serialVersionUID = 7343772665591358991L;
	/**
	 * Serial number of the device being edited; stays null when the dialog was built from a
	 * DNSConfiguration, and that null is what sends jButtonApply_actionPerformed down the global
	 * branch.
	 */
	private String nasSn;
	/**
	 * Global configuration being edited; when non-null, selfSetAllValuesInThis loads from it
	 * rather than from the device, and new suffixes are checked with isAllDNSSuffixesValid before
	 * being added.
	 */
	private DNSConfiguration dnsGlobalConfig;
	private LhnHelpBtn jButtonDNSHelp = new LhnHelpBtn("UseDNSServer");
	private JPanel jPanel_DNSsuffixes = new JPanel();
	private TitledBorder titledBorder1;
	/**
	 * The single working copy of the suffix list; every button handler reads and changes this
	 * model, and apply compares it with the stored list.
	 */
	private DefaultListModel list_dnsSuffixes = new DefaultListModel();
	private LHN_ScrollPane jScrollPane_DNS_Suffixes = new LHN_ScrollPane();
	private LHN_List jList_DNS_Suffixes = new LHN_List(list_dnsSuffixes, this);
	private JButton jButton_DNS_AddSuffixes = new JButton();
	private JButton jButton_DNS_EditSuffixes = new JButton();
	private JButton jButton_DNS_DeleteSuffixes = new JButton();
	private JButton jButtonDNSMoveSuffixUp = new JButton();
	private JButton jButtonDNSMoveSuffixDown = new JButton();
	/**
	 * Left without an initializer: should childInitEnterAndEscBehavior run from the superclass
	 * constructor, a field initializer here would run afterwards and overwrite the button it
	 * created.
	 */
	private JButton okButton;
	private JButton cancelButton;
    /**
     * Becomes true only when OK was pressed and the apply step returned true; Cancel or closing
     * the window leaves it false.
     */
    private boolean okPressed = false;
    
    // Creates the OK and Cancel buttons and binds them to Enter and Esc
    @Override
    public void childInitEnterAndEscBehavior() {
    	
    	okButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
    	cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));

    	// The buttons must exist before this call and before jbInit, which adds them to the layout
    	// and attaches listeners to them.
    	super.parentInitEnterAndEscBehavior(okButton, cancelButton);
    }    

	public static EditDNSSuffixes_Dialog createEditDNSSuffixesDialog(Component parentComponent, String nasSn)
	{
		// The owner window decides which constructor runs: anything that is not a Dialog is cast
		// to Frame.
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parentComponent);
		EditDNSSuffixes_Dialog result;
		if (parentWindow instanceof Dialog)
		{
			result = new EditDNSSuffixes_Dialog((Dialog)parentWindow, nasSn);
		}
		else
		{
			result = new EditDNSSuffixes_Dialog((Frame)parentWindow, nasSn);
		}
		return result;
	}
	private EditDNSSuffixes_Dialog(Frame owner, String nasSn)
			throws HeadlessException {
		super(owner, ApplicationMessages.getString("EditDNSSuffixes_Dialog.title"));
		this.nasSn = nasSn;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            // Showing comes last, after the layout, listeners and initial values are in place, so
            // the first paint already has the correct list and button states.
            setVisible(true);
        }
        catch (Exception ex) {
            // Any failure while building or showing the dialog is reported here and not thrown to
            // the caller, which still gets the dialog object back.
            SCC.DisplayAndWriteException(ex);
        }
	}

	private EditDNSSuffixes_Dialog(Dialog owner, String nasSn)
				throws HeadlessException 
	{
		super(owner, ApplicationMessages.getString("EditDNSSuffixes_Dialog.title"));
		this.nasSn = nasSn;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
	}

	public static EditDNSSuffixes_Dialog createEditDNSSuffixesDialog(Component parentComponent, DNSConfiguration dnsGlobalConfig)
	{
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parentComponent);
		EditDNSSuffixes_Dialog result;
		if (parentWindow instanceof Dialog)
		{
			result = new EditDNSSuffixes_Dialog((Dialog)parentWindow, dnsGlobalConfig);
		}
		else
		{
			result = new EditDNSSuffixes_Dialog((Frame)parentWindow, dnsGlobalConfig);
		}
		return result;
	}
	private EditDNSSuffixes_Dialog(Frame owner, DNSConfiguration dnsGlobalConfig)
			throws HeadlessException {
		super(owner, ApplicationMessages.getString("EditDNSSuffixes_Dialog.title"));
		this.dnsGlobalConfig = dnsGlobalConfig;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
	}

	private EditDNSSuffixes_Dialog(Dialog owner, DNSConfiguration dnsGlobalConfig)
				throws HeadlessException 
	{
		super(owner, ApplicationMessages.getString("EditDNSSuffixes_Dialog.title"));
		this.dnsGlobalConfig = dnsGlobalConfig;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
	}

	/**
	 * Callers read this after the dialog has closed to tell a successful OK apart from Cancel or
	 * close.
	 */
	public boolean getOkPressed(){
		return okPressed;
	}
	private void jbInit() throws Exception{
		this.getContentPane().setLayout(new GridBagLayout());
		setupSuffixesPanel();
		// Nothing is selected yet, so Edit and Delete start disabled; selfSetAllValuesInThis
		// recomputes all button states once the list is filled.
		jButton_DNS_EditSuffixes.setEnabled(false);
        jButton_DNS_DeleteSuffixes.setEnabled(false);

		this.getContentPane().add(jButtonDNSHelp,  
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		// The suffix panel spans all three columns and takes all the extra width and height, so
		// resizing grows the list, while OK and Cancel stay in the outer columns.
		this.getContentPane().add(jPanel_DNSsuffixes,  
				new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));
		this.getContentPane().add(okButton,  
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		this.getContentPane().add(cancelButton,  
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
	    // Listeners are attached before the list is filled, so the selection listener is already
	    // in place when the model changes.
	    setupListeners();
	
	    selfSetAllValuesInThis();
	}//end jbInit

    private void setupSuffixesPanel()
    {
    	jPanel_DNSsuffixes.setLayout(new GridBagLayout());
		titledBorder1 = new TitledBorder(ApplicationMessages.getString("EditDNSSuffixes_Dialog.dnsSuffixesBorderText"));
		jPanel_DNSsuffixes.setBorder(titledBorder1);
		jScrollPane_DNS_Suffixes.getViewport().add(jList_DNS_Suffixes, null);
		
		jScrollPane_DNS_Suffixes.setName(this.titledBorder1.getTitle());
        jList_DNS_Suffixes.setName(this.titledBorder1.getTitle());
        
        // The scroll pane spans two rows so the up button, anchored to the bottom of row 0, and
        // the down button, anchored to the top of row 1, meet beside the vertical middle of the
        // list.
        jPanel_DNSsuffixes.add(jScrollPane_DNS_Suffixes,    
		    new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0
	        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		jPanel_DNSsuffixes.add(jButtonDNSMoveSuffixUp, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0
	            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_DNSsuffixes.add(jButtonDNSMoveSuffixDown, new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0
	            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    
        jPanel_DNSsuffixes.add(jButton_DNS_AddSuffixes, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		jPanel_DNSsuffixes.add(jButton_DNS_EditSuffixes, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_DNSsuffixes.add(jButton_DNS_DeleteSuffixes, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

		jButton_DNS_AddSuffixes.setText(ApplicationMessages.getString("EditDNSSuffixes_Dialog.addButtonText"));
		jButton_DNS_EditSuffixes.setText(ApplicationMessages.getString("EditDNSSuffixes_Dialog.editButtonText"));
		jButton_DNS_DeleteSuffixes.setText(ApplicationMessages.getString("EditDNSSuffixes_Dialog.removeButtonText"));
		setupButtonIcons();        	
    }
	private void setupListeners() {
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				if(jButtonApply_actionPerformed(ae)){
					okPressed = true;
					dispose();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				dispose();
			}
		});
		
		jList_DNS_Suffixes.getSelectionModel().
		addListSelectionListener(new ListSelectionListener()
		{	public void valueChanged(ListSelectionEvent lse) {
				// Every selection change refreshes the buttons; the move handlers rely on this,
				// because they change the selection but never call setSuffixButtonStates
				// themselves.
				setSuffixButtonStates();}});
		jButton_DNS_AddSuffixes.addActionListener(new ActionListener (){
	        public void actionPerformed(ActionEvent ev){
	            jButton_DNS_AddSuffixes_actionPerformed(ev);
	        }});
		
	        jButton_DNS_EditSuffixes.addActionListener(new ActionListener ()
	        {	public void actionPerformed(ActionEvent ev)
	            {   doDoubleAction();
	            }
	        });
	        jButton_DNS_DeleteSuffixes.addActionListener(new ActionListener ()
	        {	public void actionPerformed (ActionEvent ev)
	            {   jButton_DNS_Delete_actionPerformed(jList_DNS_Suffixes,
	            		list_dnsSuffixes);
	                setSuffixButtonStates();
	            }});
	        jButtonDNSMoveSuffixUp.addActionListener(new ActionListener ()
	        { public void actionPerformed (ActionEvent ev)
	            {   moveTheSelectedRow(jList_DNS_Suffixes, list_dnsSuffixes, -1);}
	        });
	        jButtonDNSMoveSuffixDown.addActionListener(new ActionListener () 
	        {   public void actionPerformed (ActionEvent ev)
	            {   moveTheSelectedRow(jList_DNS_Suffixes, list_dnsSuffixes, +1);}
	        });
		
  }// end setupListeners

    /**
     * Swaps the selected entry with its neighbour in the given direction (-1 up, +1 down) and
     * moves the selection with it.
     */
    private void moveTheSelectedRow(JList passedList, DefaultListModel passedListModel, int eUp_Minus1_Down_1)
    {   int selectedRow = passedList.getSelectedIndex();
        String tempObject;
        int rowCount = passedListModel.getSize();
        
            // if going "up" this == 0; if going "down" this==maxval:
      if ( (eUp_Minus1_Down_1+1)/2 * (rowCount - 1)  == selectedRow ) return;    // safety net
            // "UP" & "DOWN", respectively:
        tempObject = (String) passedListModel.get(selectedRow+eUp_Minus1_Down_1);
        passedListModel.set( selectedRow+eUp_Minus1_Down_1, (String) passedListModel.get(selectedRow));
        passedListModel.set( selectedRow, tempObject);   
        passedList.setSelectedIndex( selectedRow+eUp_Minus1_Down_1); 
    }
    
private void jButton_DNS_AddSuffixes_actionPerformed(ActionEvent ae)
{   String valueToSet = "";
    LhnInputDialog jd = LhnInputDialog.ShowLhnInputDialog(this
		, ApplicationMessages.getString("EditDNSSuffixes_Dialog.addSuffixDialogText")
		,ApplicationMessages.getString("EditDNSSuffixes_Dialog.addSuffixDialogTitle")
		, valueToSet, false, null, LhnTextField.newDnsNameField());
    // A cancelled prompt or an empty entry leaves the list unchanged, but the button states are
    // still refreshed at the end.
    if( !(jd.isCancelled()) )
    {   valueToSet = jd.getValue();
        if( (valueToSet != null) && !valueToSet.equals(""))
        {   if(!itemExists(list_dnsSuffixes, valueToSet))
            {
            		// isAllDNSSuffixesValid takes a list, so the single new suffix is wrapped in a
            		// one-element list to be checked the same way as the whole list is on apply.
            		ArrayList dnsList = new ArrayList();

            		dnsList.add(valueToSet);

            		if( dnsGlobalConfig != null && !dnsGlobalConfig.isAllDNSSuffixesValid(dnsList, this))
            		{
            			// An invalid suffix returns early, so it is never added and the button
            			// refresh below is skipped.
            			return;
            		}
            		list_dnsSuffixes.addElement(valueToSet);
            }// end if
        }//end if
    }//end if
    setSuffixButtonStates();
}

private void setSuffixButtonStates(){
	setButtonStates(jList_DNS_Suffixes, list_dnsSuffixes, jButton_DNS_AddSuffixes, 
			jButton_DNS_EditSuffixes, jButton_DNS_DeleteSuffixes, jButtonDNSMoveSuffixUp, 
			jButtonDNSMoveSuffixDown);
	}

    /**
     * Linear search for an exact, case-sensitive match; when it finds one it also shows the
     * duplicate warning, so a true result has already told the user why the entry was refused.
     */
    private boolean itemExists(DefaultListModel passedListModel, String newItem)
    {	Object[] enumer = passedListModel.toArray();
        Object temp;
        for (int i = 0; i < enumer.length; i++)
        {   temp = enumer[i];
            if( newItem.equals(temp) )
            {   new GUI_ErrorDialog().ShowErrorDlg(this
				, ApplicationMessages.getString("EditDNSSuffixes_Dialog.itemExistsError"), JOptionPane.WARNING_MESSAGE);
                return true;
            }
        }
        return false;
    }//end itemExists
    /**
     * Edit action, used both by the Edit button and by a double-click on the list through the
     * LHN_Table_DoubleClickInterface.
     */
    @Override
    public void doDoubleAction()
    {   
		String valueToSet;
		int selectedIndex = jList_DNS_Suffixes.getSelectedIndex();
		if(selectedIndex == -1)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditDNSSuffixes_Dialog.makeSelectionError")
							, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The prompt opens with the current text, and on success the edited value replaces the
		// entry at the same index, so the order is kept.
		valueToSet = jList_DNS_Suffixes.getModel().getElementAt(selectedIndex).toString();
		LhnInputDialog jd = LhnInputDialog.ShowLhnInputDialog(this,
			ApplicationMessages.getString("EditDNSSuffixes_Dialog.editSuffixDialogText"),
			ApplicationMessages.getString("EditDNSSuffixes_Dialog.editSuffixDialogTitle"),
			valueToSet, false, null, LhnTextField.newDnsNameField());
		if( !(jd.isCancelled()) )
		{   valueToSet = jd.getValue();
		    // Unlike Add, nothing is validated against the global configuration here; in the
		    // global case the whole list is checked with isAllDNSSuffixesValid when OK is pressed.
		    if( (valueToSet != null) && !valueToSet.equals(""))
		        if(!itemExists(list_dnsSuffixes, valueToSet))
		        {
		        	list_dnsSuffixes.setElementAt(valueToSet, selectedIndex);
	            }// end if
	    }//end if
		setSuffixButtonStates();
    }
    /**
     * Deletes every selected entry after the user confirms; a click with no selection only shows a
     * warning.
     */
    private void jButton_DNS_Delete_actionPerformed (JList passedList, DefaultListModel passedListModel)
    {   int[] selectedRows = passedList.getSelectedIndices();
        if( selectedRows.length < 1)
        {   new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditDNSSuffixes_Dialog.makeSelectionError")
			, JOptionPane.WARNING_MESSAGE);
            return;
        }
        Window parent = new GUI_Utilities().getWindowForComponent(this);
        int confirmRemoveDlgOutcome = 
                JOptionPane.showConfirmDialog(parent
                , new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("EditDNSSuffixes_Dialog.confirmRemoveText"))
                , Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Any answer but OK, including closing the confirm box, leaves the list as it was.
        if (confirmRemoveDlgOutcome != JOptionPane.OK_OPTION) return;

        // Removing from the highest index down keeps the other indices valid: with rows 1 and 3
        // selected, removing 1 first would shift the old row 3 to index 2, and remove(3) would
        // then delete the wrong entry.
        for(int i = selectedRows.length-1; i >=0; i--)
        	passedListModel.remove(selectedRows[i]);

    }
    //============================END DNS Things==================================

   
    private boolean jButtonApply_actionPerformed(ActionEvent ae)
    {
    	// The global-configuration branch; with no configuration either, false is returned and OK
    	// leaves the dialog open.
    	if(nasSn == null)
    	{
    		if(dnsGlobalConfig == null) return false;
    		
    		ArrayList appliedToCnusDnsSuffixList = dnsGlobalConfig.getDnsSuffixList();
    		try {
                String[] strArray = new String[list_dnsSuffixes.toArray().length];
                for (int i = 0; i < strArray.length; i++) {
                	// Each element is cast to String; a non-String entry would throw inside this
                	// try and end up in the catch below.
                	strArray[i] = (String)list_dnsSuffixes.toArray()[i];
                }
                boolean haveChanged = false;
                // The comparison is by position, so reordering counts as a change: stored [a, b]
                // against edited [b, a] fails at index 0 and sets haveChanged.
                if(appliedToCnusDnsSuffixList == null) haveChanged = true;
                else if(appliedToCnusDnsSuffixList.size() == strArray.length) {
                	for (int i = 0; i < strArray.length; i++) {
                		if(!strArray[i].equals(appliedToCnusDnsSuffixList.get(i))) {
                			haveChanged = true;
                			break;
                		}
                	}
                } else haveChanged = true;
                if(haveChanged) {
                	ArrayList suffixes = new ArrayList();
                	for(int i = 0; i < strArray.length; i++)
                	{
                		suffixes.add(strArray[i]);
                	}
              		// Validation runs on the whole new list before anything is stored, so an
              		// invalid entry keeps both the configuration and the dialog as they were.
              		if( !dnsGlobalConfig.isAllDNSSuffixesValid(suffixes, this) ){
    	        		return false;
    	        	}
              		dnsGlobalConfig.setDnsSuffixList(suffixes);
            		// The dialog closes only when applyDnsConfig reports success.
            		if(dnsGlobalConfig.applyDnsConfig(this)) return true;
            		else {
            			return false; 
            		}
                }
            }catch(Throwable t)
    	   {
            	new GUI_ErrorDialog().ShowErrorDlg(this, 
    	        		ApplicationMessages.getFormattedString("EditDNSSuffixes_Dialog.listNotModifiedError", new Object[]{t.getMessage()})
    	        		, JOptionPane.WARNING_MESSAGE);
            	// After an unexpected error the warning is shown but true is still returned, so
            	// the dialog closes anyway.
            	return true;
    	   }
    		
    		// Reached when nothing changed: the dialog closes and nothing is applied.
    		return true;
    	}
    	else
    	{
	    	CNUSDevice net = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
	        // If the device can no longer be found, false keeps the dialog open.
	        if(net == null) return false;
	    	
	        ArrayList appliedToNetGroupsDnsSuffixList = net.getHDR_NetworkPanel(this).getDNSSuffixesList();
	        try {
	            String[] strArray = new String[list_dnsSuffixes.toArray().length];
	            for (int i = 0; i < strArray.length; i++) {
	                strArray[i] = (String)list_dnsSuffixes.toArray()[i];
	            }
	            boolean haveChanged = false;
	            if(appliedToNetGroupsDnsSuffixList == null) haveChanged = true;
	            else if(appliedToNetGroupsDnsSuffixList.size() == strArray.length) {
	            	for (int i = 0; i < strArray.length; i++) {
	            		if(!strArray[i].equals(appliedToNetGroupsDnsSuffixList.get(i))) {
	            			haveChanged = true;
	            			break;
	            		}
	            	}
	            } else haveChanged = true;
	            if(haveChanged) {
          	        // Only a changed list is sent to the device, as the full ordered array.
          	        new GUIDataSetter_NetworkPanel(net).setDNSSuffixInfo(this, strArray);
            	}
	        }catch(Throwable t)
	        {
	    	    new GUI_ErrorDialog().ShowErrorDlg(this, 
	    		ApplicationMessages.getFormattedString("EditDNSSuffixes_Dialog.listNotModifiedError", new Object[]{t.getMessage()})
    			, JOptionPane.WARNING_MESSAGE);
                // On a failure while sending, the user is warned first, and then the error, this
                // dialog and the device serial are handed to MainForm.onIOExceptionClose.
                MainForm.onIOExceptionClose( t,this, net.getSerialNumber());
	        }
	        // In the device branch every path past the null check returns true, even after an
	        // error, so OK always closes the dialog there.
	        return true;
    	}
    }  

    //============================Button State Code===============================
    private void setButtonStates( JList passedList, 
		DefaultListModel passedListModel, JButton Add, JButton Edit, JButton Rem, JButton up, JButton down  )
    {	int[] selectedRows = passedList.getSelectedIndices();
        int listSize = passedListModel.getSize();
        Add.setEnabled(true);
        
        if( selectedRows.length <= 0 )
        {   Edit.setEnabled(false);
            Rem.setEnabled(false);
        }
        else if( selectedRows.length == 1 )
        {   Edit.setEnabled (true);
            Rem.setEnabled (true);
        }
        else 
        {   Edit.setEnabled(false);
            Rem.setEnabled(true);
        }
        
        // With 3 rows and row 2 selected, down is disabled (last row) and up enabled; with a
        // single-row list both arrows stay off even when it is selected.
        if( (selectedRows.length == 1) && ( listSize >= 2 ) )
        {   int selectedRow = passedList.getSelectedIndex();
            if (selectedRow == 0) 
            {   up.setEnabled(false);
                down.setEnabled(true);
            }
            else  if (selectedRow == listSize-1)
            {   down.setEnabled(false);
                up.setEnabled(true);
            }
            else
            {   down.setEnabled(true);
				up.setEnabled(true);
            }
        }
        else
        {   up.setEnabled(false);
			down.setEnabled(false);
        }
    } //end setButtonStates
    private void setupButtonIcons(){
		jButtonDNSMoveSuffixUp.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
		jButtonDNSMoveSuffixUp.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
		jButtonDNSMoveSuffixUp.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
		// Binds the Up arrow key, with no modifier, to clicking the up button; the down button
		// below gets the Down key the same way.
		new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_UP, jButtonDNSMoveSuffixUp, "lhn_up_button",0);

		jButtonDNSMoveSuffixDown.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
		jButtonDNSMoveSuffixDown.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
		jButtonDNSMoveSuffixDown.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
		new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_DOWN, jButtonDNSMoveSuffixDown, "lhn_down_button", 0);
	}

	/**
	 * Fills the model from the global configuration when one was given, otherwise from the device
	 * looked up by nasSn; a missing device or a null suffix list leaves the list empty.
	 */
	private void selfSetAllValuesInThis() {
		// Clearing first means calling this again reloads the list and does not append duplicates.
		list_dnsSuffixes.removeAllElements();
    	if(dnsGlobalConfig != null) {

			if(dnsGlobalConfig.getDnsSuffixList() != null)
			{
	    		for (String s : dnsGlobalConfig.getDnsSuffixList())
	    			list_dnsSuffixes.addElement(s);
			}
    	}
    	else {
	    	CNUSDevice net = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
	        if(net != null)
	        {
	            ArrayList nasDnsSuffixes = net.getHDR_NetworkPanel(this).getDNSSuffixesList();
				if(nasDnsSuffixes != null)
				{
		    		for (int i = 0; i < nasDnsSuffixes.size(); i++)
		    			list_dnsSuffixes.addElement(nasDnsSuffixes.get(i));
				}
	        }
    	}

        // Nothing is selected after loading, so this leaves only Add enabled and both arrows off.
        setSuffixButtonStates();
	}
}
