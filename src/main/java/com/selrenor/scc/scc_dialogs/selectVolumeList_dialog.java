/*
 * Shows a dialog listing top-level volumes so the user can pick one, or several when deleting, and
 * hands the picked volume and system pairs back to the caller. Create chooses a Frame or Dialog
 * owner, and the constructor stores the ids and calls jbInit. jbInit builds the layout, fills the
 * table from the data model and returns false after a warning when nothing matches, in which case
 * the dialog is never packed or shown. The select button and a table double-click both run
 * doDoubleAction, which fills selectedVolumeComboArray and disposes; cancel clears it. Callers
 * read getSelectedComboArray once the dialog has closed.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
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
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * show user a list of volumes for selection.
 * 
 */
public class selectVolumeList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{  
	private static final long serialVersionUID = -2908632992934312224L;

	// vol_for values
	public static final int VOL_EDIT				= 0;
	/**
	 * These mode values choose the help topic, the select-button text, the selection mode and
	 * which warning appears when no volume qualifies; only VOL_DELETE allows more than one row to
	 * be selected.
	 */
	public static final int VOL_SNAP				= 1;
	public static final int VOL_SCHEDULE			= 2;
	public static final int VOL_NEW_RC				= 3;
	public static final int VOL_NEW_RC_SCH			= 4;
	public static final int VOL_SPLIT_RC			= 5;
	public static final int VOL_JOIN_RC				= 6;
	public static final int VOL_DELETE				= 7;
	public static final int VOL_SMARTCLONE			= 8;
	public static final int VOL_SMARTCLONE_2		= 9;

  private JPanel panel1 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelDisplayText = new JLabel();

  // created in childInitEnterAndEscBehavior, called from the super constructor
  private JButton jButton_select;
  /**
   * Neither button field has an initializer, because field initializers run after the super
   * constructor returns; adding "= null" here would wipe out the buttons that
   * childInitEnterAndEscBehavior already created.
   */
  private JButton jButton_cancel;
  private LHN_Table jTable1 = null;
  private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ServerClusterOverview");

	/**
	 * Stays null unless the select action succeeds; cancel resets it to null, and closing the
	 * window any other way leaves it as it was.
	 */
	private ArrayList<volumeSysCombo> selectedVolumeComboArray = null;
	private int volListFor = VOL_EDIT;
	private String _strSystemId;
	private String _strClusterId;
	private String _strSnapId;
	/**
	 * Static, so it is shared by every instance; only the list-based Create overload sets it, and
	 * only around one synchronous construction.
	 */
	private static ArrayList<String> systemList = null;
	
	public ArrayList<volumeSysCombo> getSelectedComboArray() {
		return selectedVolumeComboArray;
	}

	/**
	 * An empty idList also falls back to all systems, because jbInit treats a size below one like
	 * null. The field is read inside the constructor's jbInit call before it is reset here.
	 */
	public static selectVolumeList_dialog Create(Component p,String displayText,int vol_for, ArrayList<String> idList) {
		// systemList is static; it holds idList only while this dialog is built, and a null
		// idList lists all systems.
		systemList = idList;
		selectVolumeList_dialog dlg = Create(p,displayText,vol_for,null,null,null);
		systemList = null;
		return dlg;
	}
	
	/**
	 * Finds the window that holds p; any owner that is not a Dialog is passed on as a Frame.
	 */
	public static selectVolumeList_dialog Create(Component p,String displayText,int vol_for, String strSystemId, String strClusterId, String strSnapId) {
	  GUI_Utilities gu = new GUI_Utilities();
	  Window w = gu.getWindowForComponent(p);
	  if(w instanceof Dialog)
	    return new selectVolumeList_dialog((Dialog)w,displayText,vol_for,strSystemId,strClusterId,strSnapId);
	  return new selectVolumeList_dialog((Frame)w,displayText,vol_for,strSystemId,strClusterId,strSnapId);
	}


  /**
   * Stores the arguments before calling jbInit, which reads all of them. Any exception is reported
   * through SCC and swallowed, so the caller still gets an instance, with a null selection.
   */
  private selectVolumeList_dialog(Frame p,String displayText,int vol_for, String strSystemId, String strClusterId, String strSnapId) 
  {
    super(p,ApplicationMessages.getString("selectVolumeList_dialog.listOfVolumesTitle"));
	
    try {
			this.volListFor = vol_for;
			this.jLabelDisplayText.setText(displayText);
			_strSystemId = strSystemId;
			_strClusterId = strClusterId;
			_strSnapId = strSnapId;
			// The logged-in-volumes label only makes sense when volumes from several systems are
			// listed, so it is hidden once a single system id is given.
			jLabel1.setVisible(_strSystemId == null);

			if(this.jbInit())
			{
				this.pack();
				CenterFrame.CenterThisComponent(this);
				this.setVisible(true);
			}
    }catch (Exception e){SCC.DisplayAndWriteException(e);}
  }

  /**
   * Same steps as the Frame-owned constructor; keep the two in step when changing either.
   */
  private selectVolumeList_dialog(Dialog d,String displayText,int vol_for, String strSystemId, String strClusterId, String strSnapId) 
  {
    super(d,ApplicationMessages.getString("selectVolumeList_dialog.listOfVolumesTitle"));
	
    try {
			this.volListFor = vol_for;
			this.jLabelDisplayText.setText(displayText);
			_strSystemId = strSystemId;
			_strClusterId = strClusterId;
			_strSnapId = strSnapId;
			jLabel1.setVisible(_strSystemId == null);

			if(this.jbInit())
			{
				this.pack();
				CenterFrame.CenterThisComponent(this);
				this.setVisible(true);
			}
    }catch (Exception e){SCC.DisplayAndWriteException(e);}
  }
  
  /**
   * Runs from the super constructor, so the buttons exist before jbInit sets their text and
   * listeners.
   */
  public void childInitEnterAndEscBehavior()
	{
	  jButton_select = new JButton();
	  jButton_cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_select,jButton_cancel);
	}	

	/**
	 * VOL_NEW_RC, VOL_SPLIT_RC and VOL_JOIN_RC have no case and get the default topic, which
	 * matches the one the help button was built with.
	 */
	private void setHelpID(int volListFor) {
			switch(volListFor) {
			case VOL_EDIT:
				jButtonHelp.setHelpID("VolumeEdit");
				break;
			case VOL_DELETE:
				jButtonHelp.setHelpID("VolumeDelete");
				break;
			case VOL_SNAP:
				jButtonHelp.setHelpID("SnapshotNew"); 
				break;
			case VOL_SCHEDULE:
				jButtonHelp.setHelpID("SnapshotScheduleCreate");
				break;
			case VOL_SMARTCLONE:
				jButtonHelp.setHelpID("SmartCloneSnapshotRollbackFromVolumeList");
				break;
			case VOL_SMARTCLONE_2:
				jButtonHelp.setHelpID("SmartCloneFromVolumeList");
				break;
				//remote copy schedule
			case VOL_NEW_RC_SCH:
				jButtonHelp.setHelpID("RemoteCopySnapshotScheduleCreate");
				break;
			default:
				jButtonHelp.setHelpID("ServerClusterOverview"); 
				break;
			}
	}
		
	/**
	 * Returns true only when at least one row was added. Each row holds the same volumeSysCombo in
	 * both columns, and the renderer shows the volume name in column 0 and the system id in column
	 * 1.
	 */
	boolean jbInit() throws Exception
	{
		String[] columnNames = new String[]{ApplicationMessages.getString("selectVolumeList_dialog.volumeColumn"),
																				ApplicationMessages.getString("selectVolumeList_dialog.managementGroupColumn")};
		jTable1 = new LHN_Table(columnNames,true,this);
		if(this.volListFor == VOL_DELETE)
			jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
		else
			jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
			
		panel1.setLayout(gridBagLayout1);
		// The five modes that lead on to further steps get a Continue label, and the remaining
		// modes get OK.
		if(	volListFor == VOL_EDIT 
				|| volListFor == VOL_SNAP 
				|| volListFor == VOL_SCHEDULE 
				|| volListFor == VOL_NEW_RC 
				|| volListFor == VOL_NEW_RC_SCH
			)
		{
			jButton_select.setText(ApplicationMessages.getString("selectVolumeList_dialog.continueButtonText"));
		}
		else
			jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
		
		// The select button and a table double-click share one path, so both are checked the same
		// way.
		jButton_select.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e) 
		  {
		 		 doDoubleAction();
		  }
		});
		
		jButton_cancel.setToolTipText(null);

		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_cancel.addActionListener(new ActionListener()
		{
		  public void actionPerformed(ActionEvent e)
		  {
		  	b_cancel_actionPerformed(e);
		  }
		});
		jLabel1.setText(ApplicationMessages.getString("selectVolumeList_dialog.loggedInVolumes"));
		jScrollPane1.setPreferredSize(new Dimension(600, 205));

		getContentPane().add(panel1);

		setHelpID(this.volListFor);

		//North Label
		panel1.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0,0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		panel1.add(jLabelDisplayText, new GridBagConstraints(0, 1, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		
		panel1.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		panel1.add(jScrollPane1, new GridBagConstraints(0, 3, 2, 1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,5,0,5),0,0));
		panel1.add(jButton_select, 	new GridBagConstraints(0, 4, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,4,5,5),0,0));
		// Shares row 4 with the select button but spans both columns and anchors east, so it sits
		// at the far right.
		panel1.add(jButton_cancel, 	new GridBagConstraints(0, 4, 2, 1, 0.0,0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,4),0,0));

		jScrollPane1.getViewport().add(jTable1, null);

		for(int ii=0;ii<jTable1.getColumnCount();ii++)
			jTable1.getColumnModel().getColumn(ii).setCellRenderer(new volumesTableRenderer());

		//add data to table
		boolean foundVolume = false;
		volumeSysCombo volumeCombo = null;
		// Three ways to fill the table: the stacks above a given snapshot, the top-level volumes
		// of one system (optionally limited to one cluster), or the top-level stacks of every
		// listed system.
		if(_strSystemId != null)
		{
			systemIdDataModel _systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);
			if(_systemIdModel != null && _systemIdModel.getGlobal() != null)
			{
				if(_strSnapId != null)
				{
					// When the snapshot is itself top-level, nothing is added and the empty-list
					// warning follows.
					Volume snapshot = _systemIdModel.getGlobal().getVolume(new Id(_strSnapId));
					if(! snapshot.volumeIsTop(_systemIdModel.getGlobal()))
					{
						VolumeStack[] volumeStacks = snapshot.getTopLevelVolumeStacks(_systemIdModel.getGlobal());
						if(volumeStacks != null)
						{
							for(VolumeStack v : volumeStacks)
							{
								volumeCombo = new volumeSysCombo(_strSystemId,v.getId());
								volumeSysCombo[] data = new volumeSysCombo[] {volumeCombo,volumeCombo};
								((DefaultTableModel)jTable1.getModel()).addRow(data);
								foundVolume = true;
							}
						}
					}
				}
				else
				{
					for(Volume v : _systemIdModel.getGlobal().getVolumes())
					{
						// The VolumeStack cast relies on top-level volumes being stacks. A null
						// cluster id accepts every top-level volume; otherwise the cluster id must
						// match as a string.
						if(( v.volumeIsTop(_systemIdModel.getGlobal()) ) 
								&& (_strClusterId == null || ((VolumeStack)v).getCluster(_systemIdModel.getGlobal()).getIdAsString().equals(_strClusterId)))
						{
							if(!foundVolume)
							{
								foundVolume = true;
							}
							volumeCombo = new volumeSysCombo(_strSystemId,v.getId());
							volumeSysCombo[] data = new volumeSysCombo[] {volumeCombo,volumeCombo};
							((DefaultTableModel)jTable1.getModel()).addRow(data);
						}
					}
				}
			}
		}
		else
		{
			//When no system id is specified on entry add all top level volumes
			//from all systems in the list
			ArrayList<String> systemList = selectVolumeList_dialog.systemList;
			// A local copy shadows the static field. Null or empty falls back to every system the
			// data model knows, for example when the list-based Create was given an empty list.
			if(null == systemList || systemList.size() < 1)
			{
				systemList = HydraDataModel.getOurDataModel().getSystemIdList();
			}

			for(int ii=0;ii<systemList.size();ii++)
			{
				systemIdDataModel _systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemList.get(ii));
				// Systems without a model, without global data, or failing havePermissionFor(2)
				// add no rows.
				if(_systemIdModel != null 
						&& _systemIdModel.getGlobal() != null 
						&& _systemIdModel.havePermissionFor(2)
							)
				{
						Volume[] volumes = _systemIdModel.getGlobal().getVolumes();
						for(int jj=0;jj<volumes.length;jj++)
						{
							// Unlike the single-system branch, this one checks for VolumeStack
							// explicitly before treating a volume as top-level.
							if((volumes[jj] instanceof VolumeStack) && (volumes[jj].volumeIsTop(_systemIdModel.getGlobal())) )
							{
								if(!foundVolume)
								{
									foundVolume = true;
								}
								volumeCombo = new volumeSysCombo(systemList.get(ii),volumes[jj].getId());
								volumeSysCombo[] data = new volumeSysCombo[] {volumeCombo,volumeCombo};
								((DefaultTableModel)jTable1.getModel()).addRow(data);
							}
						}
				}
			}
		}

		// Each mode shows its own message. The inserted text is empty when a system id was given,
		// and otherwise a hint to log in; SMARTCLONE uses a different hint and SMARTCLONE_2 also
		// passes the SmartClone name. A mode with no branch shows nothing but still returns false.
		if(!foundVolume)
		{
			if(volListFor == VOL_EDIT)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesToEdit",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_SNAP)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForSnapshots",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_SCHEDULE)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForSchedules",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_NEW_RC)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForRemoteSnapshot",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_NEW_RC_SCH)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForSchedules",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_SPLIT_RC)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForPrimary",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_JOIN_RC)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForRemote",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_DELETE)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesToDelete",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_SMARTCLONE)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noParentVolumes",
								new Object[]{(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoSnapshotManagementGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			else if(volListFor == VOL_SMARTCLONE_2)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("selectVolumeList_dialog.noVolumesForClone",
								new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone,
								(_strSystemId != null)?(""):ApplicationMessages.getString("selectVolumeList_dialog.logIntoVolumeGroup")}),
								JOptionPane.WARNING_MESSAGE);
			}
			// False makes the constructor skip pack, centering and setVisible, so the caller gets
			// an undisplayed dialog with a null selection.
			return false;
		}


		// Selecting the first row lets the user accept at once; for example, with three rows,
		// pressing the button right away returns the first volume.
		if(jTable1.getRowCount() > 0)
			jTable1.setRowSelectionInterval(0,0);
		return true;
	}

	/**
	 * Clears the result before disposing so the caller sees null, even if a selection was made
	 * earlier.
	 */
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		selectedVolumeComboArray = null;
		dispose();
	}

	/**
	 * Delete mode needs at least one selected row, and every other mode needs exactly one. Failing
	 * the check shows a warning and leaves the dialog open. Example: in delete mode with rows 0
	 * and 2 selected, two combos are collected; in edit mode the same selection only brings up the
	 * warning.
	 */
	public void doDoubleAction()
	{
		int[] selectedRows = jTable1.getSelectedRows();
		if(volListFor == VOL_DELETE) {
			if(selectedRows == null || selectedRows.length < 1) {
				new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("selectVolumeList_dialog.selectVolumeError"),JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		else if(selectedRows == null ||selectedRows.length != 1)
		{
				new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("selectVolumeList_dialog.selectVolumeError"),JOptionPane.WARNING_MESSAGE);
				return;
		}
		
		selectedVolumeComboArray = new ArrayList<volumeSysCombo>();

		for(int ii=0;ii<selectedRows.length;ii++)
		{
			// Column 0 and column 1 hold the same object, so reading column 0 is enough; row
			// indices come from the view and are passed back through the view.
			selectedVolumeComboArray.add((volumeSysCombo) jTable1.getValueAt(selectedRows[ii],0));
		}
		dispose();
	}

	/**
	 * Renders the volumeSysCombo stored in each cell. Column 0 looks the volume up live in the
	 * data model, so a volume removed after the table was filled shows the not-applicable text.
	 */
	private class volumesTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 4009977020390914761L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			
			// A null cell keeps whatever the base renderer produced.
			if(value == null) 
				return label;

			volumeSysCombo volumeCombo = null;
			String labelValue = ApplicationMessages.getString("CommonText.notApplicable");
			// Cleared first so that if the label is reused, an icon from an earlier cell does not
			// show up on a not-applicable cell.
			label.setIcon(null);
			Volume volume = null;
			
			volumeCombo = (volumeSysCombo) value;
			if(column == 0)
			{
				systemIdDataModel _systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(volumeCombo.sysId);
				if(_systemIdModel != null && _systemIdModel.getGlobal() != null)
				{
					volume = _systemIdModel.getGlobal().getVolume(volumeCombo.volumeId);
					if(volume != null)
					{
						labelValue = volume.getVolumeName().toString();
						// The cast relies on every row having been built from a top-level stack
						// volume.
						label.setIcon(((VolumeStack)volume).getIcon(_systemIdModel.getGlobal(),VolumeStack.IconContext.Table));
					}
				}
			}
			else if(column == 1)
				labelValue = volumeCombo.sysId;
			label.setText(labelValue);
			return label;
		}
	}
	
	/**
	 * Pairs a system id with a volume id. It is an inner class, so each instance is tied to a
	 * dialog. It has public fields and defines no equality, so two pairs with the same ids are
	 * still distinct objects.
	 */
	public class volumeSysCombo
	{
		public String sysId = null;
		public Id volumeId = null;
		
		public volumeSysCombo(String id, Id vId)
		{
			sysId = id;
			volumeId = vId;
		}
	}

}
