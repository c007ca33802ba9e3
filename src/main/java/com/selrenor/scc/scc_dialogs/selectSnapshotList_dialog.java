/*
 * Shows a table of snapshot volumes drawn from every open management group, or a given subset, and
 * records which rows the user confirms. A static Create picks a Frame or Dialog owner. The
 * constructor then calls jbInit, which configures the prompt, help topic, button text and
 * selection mode for the DialogTypes value and builds the rows from each group's global volume
 * list. If no row qualifies, a warning is shown and the dialog is never made visible. The select
 * button and table double-clicks both go to doDoubleAction, which checks the selection count,
 * fills selectedVolumeComboArray and disposes the dialog. Cells store only system and volume ids,
 * so the inner renderer looks up names, icons and times again each time a cell is painted.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Time;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.SnapshotScratchDelete;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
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
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

// This dialog is really a list of snapshot volumes with create times.  Because the scc can have multiple
// management groups open, each row is keyed by the system id, so the table holds volumeSysCombo's.
// If the user cancels, this.selectedVolumeComboArray will be null.  If the user selects one or more
// volumeSysCombos, then that array will hold the selected volumeSysCombos.
public class selectSnapshotList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
 {
	private static final long serialVersionUID = -7942725009461840187L;
  /**
   * Returns the list built by doDoubleAction. It is also null when jbInit found no rows, because
   * the dialog was never shown and nothing could be selected.
   */
  public ArrayList<volumeSysCombo> getSelectedComboArray() {
		return selectedVolumeComboArray;
	}

  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane ();
  private JLabel         jLabel1        = new JLabel ();
  private JLabel         jLabeldisplayText = new JLabel();
  /**
   * The order must match each row built in jbInit: the combo in column 0, the create time in
   * column 1 and the combo again in column 2.
   */
  private String         columnNames[]  =
  {
      ApplicationMessages.getString("selectSnapshotList_dialog.snapshotColumn"),
      ApplicationMessages.getString("selectSnapshotList_dialog.createdColumn"), 
      ApplicationMessages.getString("selectSnapshotList_dialog.managementGroupColumn")
  };
  /**
   * Field initializers run in textual order, so this must stay below columnNames; moved above it,
   * the table would be built with a null header array.
   */
  private LHN_Table      jTable1        = new LHN_Table (this.columnNames, true, this);
  private LhnHelpBtn jButtonHelp;

  /**
   * Stays null until doDoubleAction accepts a selection, and is reset to null on cancel.
   */
  private ArrayList<volumeSysCombo> selectedVolumeComboArray;

  /**
   * Final filters fixed at construction: a non-null system id keeps only that group and hides
   * jLabel1, and a non-null cluster id keeps only volumes whose cluster id string matches.
   */
  private final DialogTypes dialogType;
  private final String _strSystemId;
  private final String _strClusterId;
  /**
   * Static hand-off from the list-taking Create overload to jbInit, which reads it and then clears
   * it.
   */
  private static ArrayList<String> systemList = null;

  /**
   * These buttons have no initializer and are created in childInitEnterAndEscBehavior; jbInit
   * calls setText on them, so that hook must run first. Without an initializer, a value assigned
   * during the superclass constructor is not overwritten afterward.
   */
  private JButton jButton_select;
  private JButton jButton_cancel;
  
  /**
   * Filters by a set of group ids rather than a single one, so it passes null system and cluster
   * ids on to the main factory.
   */
  public static selectSnapshotList_dialog Create(Component parentComponent, DialogTypes dialogType, 
		  ArrayList<String> systemList)
  {
	  if (null != systemList) {
		  // A null list leaves the static field empty, so the dialog lists every open group. The
		  // field is shared by every instance and is cleared once a dialog has read it.
		  selectSnapshotList_dialog.systemList = systemList;
	  }
	  return Create (parentComponent, dialogType, null, null);
  }

  /**
   * Resolves the top-level window of the given component. A Dialog owner selects the Dialog
   * constructor, and any other window is cast to Frame.
   */
  public static selectSnapshotList_dialog Create(Component parentComponent, DialogTypes dialogType, 
		  String systemId, String clusterId)
  {
    Window parentWindow = (new GUI_Utilities()).getWindowForComponent(parentComponent);
    if (parentWindow instanceof Dialog) {
      return new selectSnapshotList_dialog((Dialog)parentWindow, dialogType, systemId, clusterId);
    }
    else {
      return new selectSnapshotList_dialog((Frame)parentWindow, dialogType, systemId, clusterId);
    }
  }
  
  /**
   * Builds and shows the dialog entirely inside the constructor. An exception thrown while
   * building is reported through SCC and leaves the dialog hidden.
   */
  private selectSnapshotList_dialog (Frame frame, DialogTypes dialogType, 
   		  						String systemId, String clusterId)
  {
    super (frame, ApplicationMessages.getString("selectSnapshotList_dialog.listOfSnapshotsTitle"));
    
  	jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotOverview);
  	
    selectedVolumeComboArray = null;
    this.dialogType = dialogType;
    this._strSystemId = systemId;
    this._strClusterId = clusterId;
    
    // The "snapshots from groups" label is useful only when rows can come from several groups,
    // that is, when no single system id was given.
    jLabel1.setVisible(this._strSystemId== null);
    
    try {
      // A false result means no rows were found and a warning was already shown, so the dialog is
      // neither packed nor made visible.
      if (this.jbInit ()) {
        pack ();
        CenterFrame.CenterThisComponent(this);
        setVisible (true);
      }
    }
    catch (Exception ex) {
      SCC.DisplayAndWriteException (ex);
    }
  }
  
  /**
   * Same steps as the Frame constructor, with a Dialog owner; changes to one should be made to
   * both.
   */
  private selectSnapshotList_dialog (Dialog d, DialogTypes dialogType, 
   		  						String systemId, String clusterId)
  {
    super (d, ApplicationMessages.getString("selectSnapshotList_dialog.listOfSnapshotsTitle"));
    
  	jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotOverview);

    selectedVolumeComboArray = null;
    this.dialogType = dialogType;
    this._strSystemId = systemId;
    this._strClusterId = clusterId;
    
    jLabel1.setVisible(this._strSystemId== null);
    
    try {
      if (this.jbInit ()) {
        pack ();
        CenterFrame.CenterThisComponent(this);
        setVisible (true);
      }
    }
    catch (Exception ex) {
      SCC.DisplayAndWriteException (ex);
    }
  }
  
	/**
	 * Creates both buttons and passes them to parentInitEnterAndEscBehavior in the superclass; the
	 * select button's text is set later, in jbInit.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
		jButton_select = new JButton();
		jButton_cancel = new JButton();  
		parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
	}

  /**
   * DELETE and DELETE_TEMPORARY allow multiple rows to be selected, and every other value requires
   * exactly one (see doDoubleAction). DELETE_TEMPORARY also limits rows to snapshots that have
   * temporary space.
   */
  public static enum DialogTypes {
	  EDIT, DELETE, DELETE_TEMPORARY, ABORT_RMT_COPY, ROLLBACK, NEW_SMARTCLONE
  };
  
  /**
   * Returns false only when no snapshot row was added. In that case the caller skips showing the
   * dialog and the getter stays null.
   */
  private boolean jbInit () throws Exception
  {
	// A DialogTypes value missing from this chain would leave the prompt, help topic and
	// select-button text unset and keep the table's default selection mode.
	if (this.dialogType == DialogTypes.EDIT) {
      jLabeldisplayText.setText(ApplicationMessages.getString("selectSnapshotList_dialog.selectSnapshotEdit"));
      jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotEdit);
      jButton_select.setText(ApplicationMessages.getString("selectSnapshotList_dialog.continueButtonText"));
      jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    } 
    else if (this.dialogType == DialogTypes.DELETE) {
      jLabeldisplayText.setText(ApplicationMessages.getString("selectSnapshotList_dialog.selectSnapshotDelete"));
      jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotDelete);
      jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
      jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else if (this.dialogType == DialogTypes.DELETE_TEMPORARY) {
        jLabeldisplayText.setText(ApplicationMessages.getString("selectSnapshotList_dialog.selectSnapshotDeleteTemp"));
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotScratchDelete);
        jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else if (this.dialogType == DialogTypes.ABORT_RMT_COPY) {
        jLabeldisplayText.setText(ApplicationMessages.getString("selectSnapshotList_dialog.selectRemoteToCancel"));
        jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapshotManualCancel);
        jTable1.getSelectionModel().setSelectionMode(
    			ListSelectionModel.SINGLE_SELECTION);
    }
    else if (this.dialogType == DialogTypes.ROLLBACK) {
      jLabeldisplayText.setText(ApplicationMessages.getString("selectSnapshotList_dialog.selectSnapshotToRollback"));
      jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotRollback);
      jButton_select.setText(ApplicationMessages.getString("selectSnapshotList_dialog.continueButtonText"));
      jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    else if (this.dialogType == DialogTypes.NEW_SMARTCLONE) {
        // The prompt is a formatted message whose placeholder is filled with the shared SmartClone
        // term.
        jLabeldisplayText.setText(
                ApplicationMessages.getFormattedString("selectSnapshotList_dialog.snapshotToCreateVolume", 
                		new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}));
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SmartCloneNewSmartClone);
        jButton_select.setText(ApplicationMessages.getString("selectSnapshotList_dialog.continueButtonText"));
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      }

    jButton_cancel.addActionListener (new ActionListener()
                                      {
                                        public void actionPerformed (ActionEvent e)
                                        {
                                            b_cancel_actionPerformed (e);
                                        }
                                      });

    // Shares doDoubleAction with the table's double-click path, so both apply the same selection
    // checks.
    jButton_select.addActionListener (new ActionListener()
                                      {
                                        public void actionPerformed (ActionEvent e)
                                        {
                                             doDoubleAction();
                                        }
                                      });

    this.setLayout (new GridBagLayout());

    jButton_cancel.setToolTipText (null);
    jButton_cancel.setText (ApplicationMessages.getString("CommonText.Cancel"));
    this.jLabel1.setText(ApplicationMessages.getString("selectSnapshotList_dialog.snapshotsFromGroups"));
    this.jScrollPane1.setPreferredSize(new Dimension(600,205));
    jScrollPane1.getViewport().add (jTable1, null);
    // Grid layout: row 1 holds the prompt and the help button, row 2 the group label, row 3 the
    // table spanning both columns, and row 4 both buttons.
    this.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabeldisplayText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // Only the scroll pane has nonzero weights, so when the dialog is resized it takes all the
    // extra space.
    this.add(jScrollPane1, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.add(jButton_select, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
    // Both buttons share row 4. Select is anchored west in column 0, and cancel spans both columns
    // anchored east, which pushes it to the right edge.
    this.add(jButton_cancel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
    
    // Every column gets the same renderer instance type, which branches on the column index to
    // decide what to show.
    for (int i = 0;
    i < jTable1.getColumnCount();
    i++) {
      jTable1.getColumnModel().getColumn(i).setCellRenderer(
                  new volumesTableRenderer ());
    }
    
    // Column 1 sorts by calendar rather than by text, which is why rows store a FormattedCalendar
    // there instead of a string.
    jTable1.setSortingComparator(1, TableSorter.CALENDAR_COMPARATOR);

// Add the list current snapshots.
    boolean foundSnapshot = false;
    
    // An empty or missing list is replaced by every open group. The static field is cleared once
    // read, so later dialogs opened without a list do not reuse it.
    ArrayList<String> systemList = selectSnapshotList_dialog.systemList;
    selectSnapshotList_dialog.systemList = null;
    if (null == systemList || systemList.size() < 1) {
    	systemList = HydraDataModel.getOurDataModel().getSystemIdList();
    }

    // Walks the groups in list order, so rows are grouped by system before any user sort.
    for (int i = 0; i < systemList.size(); i++) {
      systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
    		  systemList.get(i));
      // Skips groups with no data model, no global volume data, or without havePermissionFor(2).
      if (sysIdModel == null
               || sysIdModel.getGlobal() == null
               || !sysIdModel.havePermissionFor(2))
        continue;

      if (this._strSystemId != null && !this._strSystemId.equals(sysIdModel.getSystemID())) {
    	  continue;
      }

      Time temp = new Time(9L);
      temp.getAsNsmTimeCalendar (sysIdModel.getConnectedAddress(), this);

      Volume[] volumes = sysIdModel.getGlobal().getVolumes();

      for (int j = 0;  j < volumes.length;  j++) {
        // Only VolumeStack entries become rows; the renderer's cast in column 0 depends on this.
        if (!(volumes[j] instanceof VolumeStack)) {
        	continue;
        }

        // Only let the user select snapshots.
        if (volumes[j].volumeIsTop(sysIdModel.getGlobal())) {
        	continue;
        }

        // If there is a cluster specified, then we restrict the selection to volumes in that cluster.
        if (this._strClusterId != null && !((VolumeStack) volumes[j]).getCluster(sysIdModel.getGlobal()).
        		getIdAsString().equals(this._strClusterId)) {
        	continue;
        }

        // Only let the user select snapshots that have temporary space
        if (this.dialogType == DialogTypes.DELETE_TEMPORARY) {
          // A null from getTemporarySpace means the snapshot has no temporary space, so it is left
          // out of this dialog type.
          if (SnapshotScratchDelete.getTemporarySpace(sysIdModel.getGlobal(), volumes[j]) == null) {
        	  continue;
          }
        }
        
        // The row key keeps the system id and volume id, not the Volume, so later lookups reflect
        // the current model, and a volume that has gone away renders as not applicable.
        volumeSysCombo vs = new volumeSysCombo (systemList.get(i), volumes[j].getId());
        Object thirdCol = vs;
        // The lookup is repeated by id. If it fails, column 1 keeps the combo itself, and the
        // renderer falls back to its string path for the time.
        systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(vs.sysId);
        if (sidm != null && sidm.getGlobal() != null) {
        	Volume vol = sidm.getGlobal().getVolume(vs.volumeId);
        	if (vol != null) {
        		thirdCol = FormattedCalendar.fromCalendar(vol.getCreateTime().getAsNsmTimeCalendar(sidm.getConnectedAddress(), this));
        	}
        }
        // Rows are only added, never removed, so each dialog instance holds one fixed snapshot of
        // the model.
        Object[] o = {vs, thirdCol, vs};
        ( (DefaultTableModel) jTable1.getModel ()).addRow (o);
        foundSnapshot = true;
      }
    }
    
	// Only adjusts the select-button text. For ROLLBACK, a volume with, say, 2 top-level volume
	// stacks shows Continue, while one with a single stack shows OK.
	jTable1.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
       		{
       			public void valueChanged(ListSelectionEvent lse)
       			{
        			// Whenever the sel changes, this code will get called.
       				// There shouldn't be anything to do here other than to
       				// make sure the button text is set correctly.
       				if( dialogType == DialogTypes.EDIT ) {
       					jButton_select.setText(ApplicationMessages.getString("selectSnapshotList_dialog.continueButtonText"));
       				}
       				else if( dialogType == DialogTypes.DELETE ) {
       					jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
       				}
       				else if( dialogType == DialogTypes.DELETE_TEMPORARY ) {
                      jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
       				}
                    else if( dialogType == DialogTypes.ABORT_RMT_COPY ) {
                        jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
                    }
       				else if( dialogType == DialogTypes.ROLLBACK ) {
       					// With no selected row there is nothing to inspect, so the button keeps
       					// its current text.
       					int selRow = jTable1.getSelectedRow();
       					if( selRow < 0 ) {
       						return;
       					}
       					volumeSysCombo vs = (volumeSysCombo) jTable1.getValueAt(selRow, 0);
       					systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(vs.sysId);
       					if( sysIdModel != null && null != sysIdModel.getGlobal() ) {
       						Volume volume = sysIdModel.getGlobal().getVolume(vs.volumeId);
       						if( volume != null ) {
       							if( volume.getTopLevelVolumeStacks(sysIdModel.getGlobal()).length > 1 )
       								jButton_select.setText(ApplicationMessages.getString("selectSnapshotList_dialog.continueButtonText"));     								
       							else       								
           							jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));     								
       						}
       					}
       				}
					else if( dialogType == DialogTypes.NEW_SMARTCLONE ) {
						jButton_select.setText(ApplicationMessages.getString("selectSnapshotList_dialog.continueButtonText"));
       				}
					
       			}           	
       		}
        );

    // Picks a warning by dialog type. The trailing placeholder is empty when a system id was given
    // and holds a login hint otherwise, since other groups might contain snapshots.
    if (!foundSnapshot)
    {
        if (this.dialogType == DialogTypes.ROLLBACK)
            new GUI_ErrorDialog ().ShowErrorDlg (this,
                ApplicationMessages.getFormattedString("selectSnapshotList_dialog.mustSelectVolume", 
                		new Object[] {_strSystemId != null ? "" :
                				ApplicationMessages.getString("selectSnapshotList_dialog.loginToManagementGroup")}),
                				JOptionPane.WARNING_MESSAGE);
        else if (this.dialogType == DialogTypes.DELETE_TEMPORARY)
            new GUI_ErrorDialog ().ShowErrorDlg (this,
                ApplicationMessages.getFormattedString("selectSnapshotList_dialog.noSnapshotsWithSpace", 
                		new Object[] { _strSystemId != null ? "" :
                						ApplicationMessages.getString("selectSnapshotList_dialog.loginToGroupWithSpace")}),
                						JOptionPane.WARNING_MESSAGE);
        else if (this.dialogType == DialogTypes.NEW_SMARTCLONE)
			new GUI_ErrorDialog ().ShowErrorDlg (this,
					ApplicationMessages.getFormattedString("selectSnapshotList_dialog.noSnapshotsToCreate", 
	                		new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone,
	                						_strSystemId != null ? "" :
							                ApplicationMessages.getString("selectSnapshotList_dialog.loginToManagementGroup")}),
							                JOptionPane.WARNING_MESSAGE);
        else
            new GUI_ErrorDialog ().ShowErrorDlg (this,
                ApplicationMessages.getFormattedString("selectSnapshotList_dialog.noSnapshots",
                new Object[] {_strSystemId != null ? "" :
                ApplicationMessages.getString("selectSnapshotList_dialog.loginToManagementGroup")}),
                JOptionPane.WARNING_MESSAGE);

        return false;
    }
    else {
    	//This should default the selection to the first row.
    	if( jTable1.getRowCount() > 0 ) {
    		// Preselecting row 0 lets the user confirm at once without clicking a row first.
    		jTable1.setRowSelectionInterval(0, 0);
    	}
    }

    return true;
  }

  /**
   * Clearing the array is how callers tell a cancel apart from a confirmed choice.
   */
  public void b_cancel_actionPerformed (ActionEvent e)
  {
    selectedVolumeComboArray = null;
    this.dispose ();
  }

  /**
   * For DELETE and DELETE_TEMPORARY at least one row is required; all other types need exactly
   * one. For example, rows {0, 2} under ROLLBACK bring up a warning and leave the dialog open with
   * nothing recorded.
   */
  public void doDoubleAction()
  {
    int[] rows = jTable1.getSelectedRows();
    if (this.dialogType == DialogTypes.DELETE_TEMPORARY || this.dialogType == DialogTypes.DELETE) {
      if (rows == null || rows.length < 1) {
        new GUI_ErrorDialog ().ShowErrorDlg (this,
            ApplicationMessages.getString("selectSnapshotList_dialog.selectSnapshot"), JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    else { // all other dialog types need exactly one selected snapshot
    	if (rows == null || rows.length != 1)
    	{
    		new GUI_ErrorDialog ().ShowErrorDlg (this,
    				ApplicationMessages.getString("selectSnapshotList_dialog.selectSnapshot"), JOptionPane.WARNING_MESSAGE);
    		return;
    	}
    }
    selectedVolumeComboArray = new ArrayList<volumeSysCombo>();
    for (int i = 0; i < rows.length; i++) {
    	// getSelectedRows and getValueAt both work in view indices, so the combos collected here
    	// match what the user sees even after the table is sorted.
    	selectedVolumeComboArray.add((volumeSysCombo) jTable1.getValueAt(rows[i], 0));
    }
    
    this.dispose ();
  }

  /**
   * Turns each cell's stored value into display text. Any lookup that fails leaves the
   * not-applicable text.
   */
  private class volumesTableRenderer extends DefaultHtmlTableCellRenderer
  {
	private static final long serialVersionUID = -5852255531884655092L;

	public volumesTableRenderer()
    {
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JLabel renderedValue = (JLabel) super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);

      // Null cells keep whatever the superclass rendered, with no text override.
      if (value == null)
        return renderedValue;
      
      String text = ApplicationMessages.getString("CommonText.notApplicable");
      // The icon is cleared first because the superclass may reuse the same label for every cell,
      // and only column 0 sets an icon again.
      renderedValue.setIcon(null);
      
      if (column == 1 && value instanceof FormattedCalendar) {
    	  text = value.toString();
      }
      else {
	      // Apart from FormattedCalendar values in column 1, each row stores a volumeSysCombo in
	      // every column, so this cast holds for rows built in jbInit.
	      volumeSysCombo vs = (volumeSysCombo) value;
	  
	      if (column == 0) 
	      {
	        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(vs.sysId);
	        Volume volume = (sysIdModel == null || sysIdModel.getGlobal() == null) ? null : sysIdModel.getGlobal().getVolume(vs.volumeId);
	
	        if (volume != null)
	        {
	          text = volume.getVolumeName().toString();
	          // Assumes the id still maps to a VolumeStack, matching the filter applied when the
	          // rows were built.
	          renderedValue.setIcon(((VolumeStack)volume).getIcon(sysIdModel.getGlobal(), VolumeStack.IconContext.Table));
	        }
	      }
	      else if (column == 1)
	      {
	        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(vs.sysId);
	
	        if (sysIdModel != null && sysIdModel.getGlobal() != null)
	        {
	          Volume volume = sysIdModel.getGlobal().getVolume(vs.volumeId);
	
	          if (volume != null) {
	        	  // Reached only when column 1 holds a combo, meaning the volume could not be
	        	  // resolved while rows were built; the time text then comes from Time.toString.
	        	  System.err.println("Falling back to string representation of a calendar in volumesTableRenderer. Use FormattedCalendar to support locales.");
	              text = volume.getCreateTime().toString(sysIdModel.getConnectedAddress(), volumesTableRenderer.this);
	          }
	        }
	      }
	      else if (column == 2)
	      {
	    	  // The group column shows the raw system id string.
	    	  text = vs.sysId;
	      }
      }

      renderedValue.setText(text);

      return renderedValue;
    }
  }

  /**
   * Identifies a snapshot across several open groups by pairing the system id with the volume id.
   * As a non-static inner class, each instance also holds a reference to its dialog.
   */
  public class volumeSysCombo
  {
    public String sysId = null;
    public Id     volumeId = null;

    public volumeSysCombo (String sysId, Id volumeId)
    {
      this.sysId         = sysId;
      this.volumeId      = volumeId;
    }
  }
}
