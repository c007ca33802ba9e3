/*
 * Replaces systems in an existing cluster one at a time, then submits the new membership. init
 * builds a target table of the cluster's current systems and an available table kept in a separate
 * scroll pane. Selecting a target row enables the exchange button; doExchange then opens a
 * selection dialog over that scroll pane, puts the chosen system into the target row's position
 * and returns the removed one to the available table. OK stays disabled until the first confirmed
 * exchange. b_ok_actionPerformed then resolves every target row's serial number to a store and
 * device group and sends one cluster set operation.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.ClusterEditData;
import com.selrenor.scc.scc_dialogs.DialogUtil;
import com.selrenor.scc.scc_dialogs.selectStoreForClusterList_dialog;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ExchangeClusterSystemsDialog extends BaseDialog
{
	private LHN_Label_Highlight jLabelDisplayText = new LHN_Label_Highlight();    

	/**
	 * Pairs the cluster being edited with its data model. The model fills both tables and looks up
	 * serial numbers; this object also supplies the cluster id, name, description, VIPs and masks
	 * that b_ok_actionPerformed sends back.
	 */
	private final ClusterEditData clusterEditData;
	/**
	 * Current members, one row per system, with the serial number in column 0. doExchange edits
	 * its rows in place, and b_ok_actionPerformed and hasGhostNsm read column 0.
	 */
	private LHN_Table targetTable;
	/**
	 * Enabled only while a target row is selected, which doExchange relies on when it reads the
	 * selected row.
	 */
	private JButton exchangeButton  = new JButton (ApplicationMessages.getString("ExchangeClusterSystemsDialog.exchangeSystemText2"));
	/**
	 * Systems outside the cluster. It is never added to this dialog's panel but sits in
	 * existingListScrollPane, which the selection dialog displays, so its selected row is the
	 * user's choice.
	 */
	private LHN_Table availableTable;
	private LHN_ScrollPane existingListScrollPane = new LHN_ScrollPane();
	/**
	 * Visible only while hasGhostNsm returns true.
	 */
	private JLabel ghostNsmInfoLabel = new JLabel();
	
	
   public ExchangeClusterSystemsDialog(Frame owner, systemIdDataModel sysid, Cluster cluster)
    {
        super(owner, sysid, ApplicationMessages.getString("ExchangeClusterSystemsDialog.title"));
        clusterEditData = new ClusterEditData(sysid, cluster);

         // Any exception while building is reported here instead of thrown, so the dialog can
         // exist only partly built.
         try   {
            init();
            setSize(new Dimension(550, 400));
            // OK starts disabled because nothing has been exchanged yet; doExchange enables it.
            b_ok.setEnabled(false);
        }
        catch (Exception ex)        {
            SCC.DisplayAndWriteException(ex);
        }
    }
	/**
	 * Builds the dialog's components.
	 */
	private void init()       throws Exception  {
           
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ExchangeClusterSystems_HS);
            JPanel jp = new JPanel(new GridBagLayout());
            jp.setBorder(new TitledBorder("")); //get rid of blank title
            GridBagConstraints gbc;
        {
        	String s = ApplicationMessages.getHtmlString(
        			"ExchangeClusterSystemsDialog.headerMsg");
        	jLabelDisplayText.setText(s);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(5, 5, 5, 5);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // REMAINDER gives each component its own full-width row, so the header, instruction,
            // note and table stack vertically.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            jp.add( jLabelDisplayText,gbc );
        }    
        {
           String s = ApplicationMessages.getString("ExchangeClusterSystemsDialog.selectSystemToRemoveMsg");  
           JLabel jlbl = new JLabel(s);
              gbc = new GridBagConstraints();
              gbc.insets = new Insets(5, 5, 5, 5);
              gbc.anchor = GridBagConstraints.WEST;
              gbc.weightx = 1.0;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.gridwidth = GridBagConstraints.REMAINDER;
              jp.add( jlbl,gbc );
        	
        }
        {
        	String s = ApplicationMessages.getString(
        			"ClusterEdit_General_Panel.noteHeader");
        	// The bolded note header becomes argument {0} of the note text.
        	String info = ApplicationMessages.getFormattedHtmlString(
             		"ClusterEdit_General_Panel.noteText",
             		new Object[] { UserLocaleMessageFormat.format("<B>{0}</B>",  new Object[] { s }) });
        	ghostNsmInfoLabel.setText( info );
        	ghostNsmInfoLabel.setIcon(IconNames.getIconNames().imgInfoIcon);
        	ghostNsmInfoLabel.setVerticalTextPosition(SwingConstants.TOP);
        	
        	
              gbc = new GridBagConstraints();
              gbc.insets = new Insets(5, 5, 5, 5);
              gbc.anchor = GridBagConstraints.WEST;
              gbc.weightx = 1.0;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.gridwidth = GridBagConstraints.REMAINDER;
              jp.add( ghostNsmInfoLabel,gbc );
        }
	   
		{	// This adds the list of systems in the cluster, with the exchange button below it. 
	        LHN_ScrollPane sp = new LHN_ScrollPane();
	        sp.setPreferredSize(new Dimension(200, 200));
	        sp.setMinimumSize(new Dimension(200,150));
	            targetTable = DialogUtil.getAvailableTable ( clusterEditData.model, true, clusterEditData.getCluster());
	            // Single selection, because doExchange swaps exactly one row.
	            targetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	            ListSelectionListener listSelectionListener = new ListSelectionListener() {
	                @Override
					public void valueChanged(ListSelectionEvent e) {

	                	// Fires on every selection change, deselection included, so the button
	                	// tracks whether any row is selected.
	                	exchangeButton.setEnabled( targetTable.getSelectedRowCount() > 0 );
	                }
	            };
	            targetTable.getSelectionModel().addListSelectionListener(listSelectionListener);
	        sp.getViewport().setView(targetTable);
	        
	        gbc = new GridBagConstraints();
	        gbc.insets = new Insets(5, 5, 5, 5);
	        gbc.anchor = GridBagConstraints.WEST;
	        gbc.weightx = 1.0;
	        gbc.weighty = 1.0;
	        // BOTH fill with weighty 1.0 lets the table take the extra height when the dialog
	        // grows, while the labels keep their height.
	        gbc.fill = GridBagConstraints.BOTH;
	        gbc.gridwidth = GridBagConstraints.REMAINDER;
	        jp.add( sp, gbc );
	        
	        gbc = new GridBagConstraints();
	        gbc.insets = new Insets(0, 4, 5, 5);
	        gbc.anchor = GridBagConstraints.WEST;
	        gbc.gridwidth = GridBagConstraints.REMAINDER;         	
	        jp.add( exchangeButton,gbc );
	        exchangeButton.setEnabled(false);
	    	exchangeButton.addActionListener(new ActionListener() 
	        {  public void actionPerformed(ActionEvent e)	 { doExchange(); } } );
	        
	        super.addCenterComponent(jp, new Insets(0, 5, 0, 5));	
	    }
		
		{	// This adds the list of available systems	     
	        availableTable = DialogUtil.getAvailableTable ( clusterEditData.model, false, clusterEditData.getCluster());
	        availableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // One renderer on every column, each with a preferred width of 100.
	        StoreTableRenderer r = new StoreTableRenderer(clusterEditData.model);
	        for (int i = 0; i < availableTable.getColumnCount(); i++)    {
	                availableTable.getColumnModel().getColumn(i).setCellRenderer(r);
	                availableTable.getColumnModel().getColumn(i).setPreferredWidth(100);
	        }
	
	        existingListScrollPane.setPreferredSize(new Dimension(350, 200));
	        // This scroll pane is not added to the dialog; doExchange hands it to the selection
	        // dialog instead.
	        existingListScrollPane.getViewport().add(availableTable, null);
		}
		// Sets the note's starting visibility from the cluster's current members.
		updateGhostNsmMessage();
    }     


	@Override
	protected void b_ok_actionPerformed(ActionEvent e) {
	    // Package up the list of systems into the array needed for the Operation


	    DefaultTableModel model = (DefaultTableModel) targetTable.getModel();
	    // ids and dgids are both sized to the row count, and index i in each refers to the store
	    // in row i.
	    int rowCount = model.getRowCount();

	    Id[] ids=new Id[rowCount];
	    Id[] dgids=new Id[rowCount];
	    boolean shownWarning = false;
	    for(int i=0; i<rowCount; ++i) {
	        // Column 0 holds the serial number, which the global data resolves to a store.
	        String snString = model.getValueAt(i,0).toString();
	        Store s = clusterEditData.model.getGlobal().getStoreBySn(snString);
	        assert(s!=null);
	        // A status of Warning or worse asks for confirmation. shownWarning limits the prompt
	        // to once per OK press, even when several stores warn. A true result means the user
	        // cancelled, so nothing is sent and the dialog stays open.
	        if (clusterEditData.model.buildStoreStatusString(s.getId().getIdAsString(),true).getStatus().compareTo(ItemStatus.Warning) >= 0) {
                    if (!shownWarning) {
                        shownWarning = true;
                        if (ClusterEdit.ClusterEditWithWarningConfirm(this)) {
                            //user hit cancel, abort
                            return;  //bail
                        }
                    }
	        }
	        ids[i]=s.getId();

	        // Each store is expected to have exactly one device group, whose id is paired with the
	        // store id at the same index.
	        DeviceGroup[] dgs = s.getDeviceGroups();
	        assert(dgs!=null);
	        assert(dgs.length==1);
	        dgids[i] = dgs[0].getId();
	    }
	


        try {
            // Only the member lists differ from the cluster's current settings; the id, name,
            // description, VIPs and masks are passed back as they are.
            DbdMessage message = Operation.clusterVIPSet(clusterEditData.getCluster().getId(),clusterEditData.getCluster().getClusterName().toString(), null,
                    ids, dgids,
                    clusterEditData.getCluster().getDescription().toString(), false,
                    clusterEditData.getVips(),clusterEditData.getMasks(),
                    (systemIdDataModel)dialogDone, false);
            // The message is handed to addActionToDo before the base OK handling runs.
            addActionToDo(message);
            super.b_ok_actionPerformed(e);
        }
        catch (MixBladesInClusterException mclE) {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(MasterComponent.getMasterComponent() , ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE ,  true,  GUI_ErrorDialog.HardBreakType.Newline) ;
        } 
        catch (PairedBladesMissingException e2) {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(MasterComponent.getMasterComponent() , e2.getMessage() , JOptionPane.WARNING_MESSAGE ,  true,  GUI_ErrorDialog.HardBreakType.Newline);
        }
        catch(Exception e2) {
            // Any other failure is handled as a communication failure.
            bailBecauseCommunicationFailed(e2);
        }
	}


//-----------------------------------------------------------------------------
	private void doExchange ()
	//-----------------------------------------------------------------------------
	{   
		// The exchange button is enabled only while a row is selected, so this index is valid
		// here.
		int targetSelectedRow = targetTable.getSelectedRow(); 
		
		String sn = (String) targetTable.getValueAt(targetSelectedRow, 0);

        boolean multiSiteSAN = clusterEditData.getCluster().isMultiSiteSAN();

        ClusterEdit_General_Panel.getSelectedNodeName(clusterEditData.model.getGlobal(), clusterEditData.model, sn);
        // The outgoing system's node name and site go to the selection dialog, along with the
        // cluster's multi-site flag, in EXCHANGE mode.
        String nodeName = ClusterEdit_General_Panel.getSelectedNodeName(clusterEditData.model.getGlobal(), clusterEditData.model, sn);
        String siteSN = ClusterEdit_General_Panel.getSiteForNodeSN(clusterEditData.model.getGlobal(), sn);

		
		// The selection dialog shows existingListScrollPane, so on success the user's choice is
		// the selected row of availableTable.
		selectStoreForClusterList_dialog.ReturnValues create_res =
		           selectStoreForClusterList_dialog.Create(this, existingListScrollPane, clusterEditData.model, multiSiteSAN,  nodeName, siteSN, 
		                   selectStoreForClusterList_dialog.SelectType.EXCHANGE);
        
        // On cancel neither table changes and OK keeps its current state.
        if ( create_res == selectStoreForClusterList_dialog.ReturnValues.CANCEL)
              return; // return on cancel
        

        b_ok.setEnabled(true);

		int availableSelectedRow = availableTable.getSelectedRow(); 
		// Serial number of the incoming system.
		Object newValue = availableTable.getValueAt(availableSelectedRow, 0);

		((DefaultTableModel) availableTable.getModel()).removeRow (availableSelectedRow);

		((DefaultTableModel) targetTable.getModel()).removeRow (targetSelectedRow);
		// All 11 cells hold the incoming serial number. The target row is removed and this row is
		// inserted at the same index, so the new system takes the old one's place. For example,
		// exchanging row 2 of 4 leaves 3 rows, and the insert brings it back to 4 in the original
		// order.
		Object[] newRowObjects = { newValue, newValue, newValue,newValue,newValue,newValue,newValue,
				                           newValue,newValue,newValue, newValue};

		((DefaultTableModel) targetTable.getModel()).insertRow (targetSelectedRow, newRowObjects);

		// The outgoing system goes back to the available table in the same 11-cell form, so it can
		// be chosen again.
		String[] oldData = { sn, sn, sn, sn, sn, sn, sn, sn,
				                   sn, sn, sn };
		addRowToAvailableTable(oldData);
		
		// The exchange may add or remove a "RIP" serial, so the note is refreshed.
		this.updateGhostNsmMessage();
	}
	
   /**
    * Appends a row to the available table. Null or empty rows are ignored, and a "RIP" entry that
    * is exchanged out ends up in neither table.
    */
   private void addRowToAvailableTable( String[] data)
   {
       if (data == null || data.length == 0) return;
       if (data[0].startsWith("RIP")) return;     // skip placeholder (RIP) entries
       ((DefaultTableModel) availableTable.getModel()).addRow (data);
   }


    /**
     * Called after init and after each exchange.
     */
    public void updateGhostNsmMessage()    {
        ghostNsmInfoLabel.setVisible(hasGhostNsm());
    }

    /**
     * Scans column 0 of the target table and returns true at the first serial starting with "RIP".
     * Null cells are skipped, and an empty table gives false.
     */
    public boolean hasGhostNsm ()
    {     
        for (int i = 0 ; i < targetTable.getRowCount(); i++)   {
            {
            	String  nsmSN = (String) targetTable.getValueAt(i, 0);
            	if (( nsmSN != null) && nsmSN.startsWith("RIP"))
            		return true;
            }
        }
        
        return false;
    }

}
