/*
 * Wizard page where the user picks one of two mutually exclusive options: moving the local
 * volume's primary role, or failing over to a remote volume, plus a remote volume row when the
 * local volume is primary. setDynamicValues reads the step's DRFailoverFailbackModel to choose
 * button texts, to enable and preselect buttons, and to fill or remove the table and the status
 * label. determineIfComplete runs after each radio click, each table selection change and at the
 * end of setDynamicValues. DRScenarioChoiceStep reads the two selection accessors and
 * getRemoteVolumeBase when it applies state.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Asks the user to choose a failover scenario - moving primary of a local volume to the remote site or 
 * failing over to the remote volume.
 *
 */
public class DRScenarioChoicePanel extends LhnWizardPanel {

	private static final long serialVersionUID = 5402758927978283683L;

	/**
	 * Shown at grid row 6; it is filled only for a non-primary volume and removed from the layout
	 * when the volume is primary.
	 */
	private JLabel primaryStatusLabel = new JLabel();
	
	private JLabel overviewLabel = new JLabel();
	private JRadioButton jRadioButton_moveVolume = new JRadioButton();
	private JRadioButton jRadioButton_failoverToRemote = new JRadioButton();
	/**
	 * Makes the two radio buttons exclusive; until setDynamicValues or a click selects one,
	 * neither is selected and the page stays incomplete.
	 */
	private ButtonGroup buttonGroup = new javax.swing.ButtonGroup();
	
	private String[] columnNames = 
		new String[]{ApplicationMessages.getString("DRScenarioChoicePanel.remoteVolumeColumn"), 
				ApplicationMessages.getString("DRScenarioChoicePanel.remoteMGColumn")};
	/**
	 * Two display columns; initRemoteVolumesTable puts the same unique_Id_Base object in both
	 * cells of a row.
	 */
	private LHN_Table jTableRemoteVolumes = new LHN_Table(columnNames, true, null);
	private LHN_ScrollPane jScrollPane_RemoteVolumes = new LHN_ScrollPane();
	
	
    /**
     * A failure in jbInit is only printed, so the panel can end up partly laid out.
     */
    public DRScenarioChoicePanel() {
        super();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the selected remote volume base, or null if none is selected.
     */
    public unique_Id_Base getRemoteVolumeBase(){
		// Single selection mode makes this the one chosen row, or -1 when nothing is selected.
		int selectedRow = jTableRemoteVolumes.getSelectedRow();

		if(selectedRow == -1)
			return null;

		// Column 0 holds the raw unique_Id_Base, not the rendered name, so the cast gets the
		// volume id and system id back.
		unique_Id_Base base = (unique_Id_Base)jTableRemoteVolumes.getValueAt(selectedRow, 0);
	
		return base;
    }
    
    /**
     * Builds the fixed layout once. Row 0 holds the overview, rows 1 and 2 the radio buttons
     * indented 25 px, rows 3-5 the table with weighty 1 so it takes spare height, row 6 the status
     * label, row 7 an empty spacer and row 8 the button hint.
     */
    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());
        
        overviewLabel.setText(ApplicationMessages.getHtmlString("DRScenarioChoicePanel.overviewLabelText"));
        add(overviewLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        // Aligns each button with the first line of its multi-line HTML text.
        jRadioButton_moveVolume.setVerticalTextPosition(SwingConstants.TOP);
        jRadioButton_failoverToRemote.setVerticalTextPosition(SwingConstants.TOP);
        
        buttonGroup.add(jRadioButton_moveVolume);
        buttonGroup.add(jRadioButton_failoverToRemote);
        
        jRadioButton_moveVolume.addActionListener(new radioButton_actionAdapter(this));
        jRadioButton_failoverToRemote.addActionListener(new radioButton_actionAdapter(this));
       
        this.jScrollPane_RemoteVolumes.getViewport().add(jTableRemoteVolumes, null);
        jTableRemoteVolumes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Also fires for programmatic selection changes, such as the preselection in
        // initRemoteVolumesTable and the clearing in radioButton_actionPerformed, so completeness
        // follows them too.
        jTableRemoteVolumes.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
        	public void valueChanged(ListSelectionEvent event) {
    			determineIfComplete();
    		}
        });
        // One renderer class serves both columns and picks its output by column index.
        jTableRemoteVolumes.getColumnModel().getColumn(0).setCellRenderer(new RemoteVolumeTableRenderer());
        jTableRemoteVolumes.getColumnModel().getColumn(1).setCellRenderer(new RemoteVolumeTableRenderer());
       
        add(jRadioButton_moveVolume, 	
        		new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,             
			          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 5, 5), 0, 0));
        add(jRadioButton_failoverToRemote, 	
        		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,             
			          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 5, 5), 0, 0));
        add(this.jScrollPane_RemoteVolumes, 	
        		new GridBagConstraints(0, 3, 1, 3, 1.0, 1.0,             
			          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
        add(primaryStatusLabel, 	
        		new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,             
			          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(new JLabel(""), 	
		        new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0,             
				          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        add(new JLabel(ApplicationMessages.getString("DRScenarioChoicePanel.buttonInfoLabelText")), 	
        		new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0,             
			          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Reports the move-primary button; the step turns true into _failoverMove.
     */
    public boolean isEnableFailoverSelected() {
        return jRadioButton_moveVolume.isSelected();
    }    
    
    /**
     * Reports the failover-to-remote button; for a primary volume the step then also needs
     * getRemoteVolumeBase to be non-null.
     */
    public boolean isFailoverDiscoverRecoverySelected() {
    	return jRadioButton_failoverToRemote.isSelected();
    }
  
    /**
     * Complete is set to true if one of the radio buttons is selected, unless the volume is primary,
     * the failover option is selected and no remote volume is selected.
     */
    public void determineIfComplete() {
		// Until the panel belongs to a step inside a wizard, nothing is evaluated and completeness
		// keeps its last value.
		if(getStep() != null && getStep().getWizard() != null){  
			if (getStep().getWizard().getButtonBar() != null) {
				// Clearing first removes a stale remote-volume-required message once its condition
				// no longer holds.
				getStep().getWizard().getButtonBar().clearMessage();
			}
			DRFailoverFailbackModel wizardModel = (DRFailoverFailbackModel) getStep().getModel();
			if (wizardModel == null){
				setComplete(false);
				return;
			}
			
			if (!jRadioButton_moveVolume.isSelected() && !jRadioButton_failoverToRemote.isSelected()) {
				setComplete (false);
			}	    
			else if(wizardModel._isPrimary && jRadioButton_failoverToRemote.isSelected() && jTableRemoteVolumes.getSelectedRow() == -1){
				if (getStep().getWizard().getButtonBar() != null) {
					getStep().getWizard().getButtonBar().setMessage(ApplicationMessages.getString("DRScenarioChoicePanel.remoteVolumeIsRequired"));
				}
				setComplete(false);
			}
			else{
				setComplete(true);
			}
		}
	}	
	
    
	/**
	 * Sets the radio button texts, based on whether the volume being failed
	 * over is currently primary.
	 * If the volume is primary, the remote volume table is shown so that a remote volume can be selected.
	 * Otherwise the table is removed; if the primary Management Group is not ok, a status message is shown,
	 * moving primary is disabled and failing over is selected.
	 */
	public void setDynamicValues(){

		// Re-enabled first, so a disabled state from an earlier call does not carry over when the
		// model now allows moving.
		jRadioButton_moveVolume.setEnabled(true);

		if(getStep() != null){  
			DRFailoverFailbackModel wizardModel = (DRFailoverFailbackModel) getStep().getModel();
			if (wizardModel == null){
				return;
			}
			if(wizardModel._isPrimary){				
				// Moving primary is the default unless the model already records failover to
				// remote; in that case the current selection is left as it is.
				if(!wizardModel._failoverToRemote){
					jRadioButton_moveVolume.setSelected(true);
				}		
		        // A primary volume needs a remote target, so the status label goes and the table
		        // is filled instead.
		        this.remove(primaryStatusLabel);

		        // initialize remote volumes table
		        initRemoteVolumesTable(wizardModel);
			} 
			else {
				// A non-primary volume has no remote choice to make; nothing in this class adds
				// the table back.
				this.remove(jScrollPane_RemoteVolumes);
				if(wizardModel._primaryMGVolumeOK){
					primaryStatusLabel.setText("");
					jRadioButton_moveVolume.setEnabled(true);
					if(!wizardModel._failoverToRemote){
						jRadioButton_moveVolume.setSelected(true);
					}
				}
				else{
					// The message names the remote volume when the model knows it.
					String label = ApplicationMessages.getString("DRScenarioChoicePanel.primaryMessageLabelText"); 
					if(wizardModel._remoteVolumeName != null){
						label = ApplicationMessages.getFormattedString("DRScenarioChoicePanel.primaryMessageWithNameLabelText", 
								new Object[]{wizardModel._remoteVolumeName}); 
					}
		    		GUI_ErrorDialog dialog = new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog();
		    		String strTemp = dialog.CreateHtmlBrokenString(label, 85, false);
		    		primaryStatusLabel.setText(strTemp);   			
					// With the primary group's volume not OK, moving primary is blocked and
					// failover is forced. setSelected fires no action event, so the table enabling
					// at the end of this method covers it.
					jRadioButton_moveVolume.setEnabled(false);    		
					jRadioButton_failoverToRemote.setSelected(true);    	    
				}
			}

			// Texts are set after the selection logic; they depend only on model flags and names.
			String volumeName = getMoveVolumeText(wizardModel);
			jRadioButton_moveVolume.setText(volumeName);  

			String name = getFailoverToRemoteText(wizardModel);
			jRadioButton_failoverToRemote.setText(name);

			// Needed because programmatic setSelected does not fire the buttons' action listeners.
			determineIfComplete();
		}
		// Runs even without a step, keeping the table usable only while failover is selected.
		jTableRemoteVolumes.setEnabled(jRadioButton_failoverToRemote.isSelected());
		
		// Give the Next button the focus once the panel is shown.
		SwingUtilities.invokeLater(new Runnable()
		{
		    // Runs after the current event processing, when the panel is showing; the step is
		    // checked again at that time.
		    public void run()
		    {
		      if (getStep() != null) {
		        getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
		      }
		    }
		});
	}

	/**
	 * inits the remote Volumes table by adding all remote volume ids.
	 * @param wizardModel
	 */
	private void initRemoteVolumesTable(DRFailoverFailbackModel wizardModel) {
		// reset table
		((DefaultTableModel)jTableRemoteVolumes.getModel()).setRowCount(0);

		// begin to add rows
		for(unique_Id_Base base : wizardModel.remoteVolumeBases){
			// Column 0 renders as the volume name and column 1 as the system id, both from this
			// one object.
			Object[] row = new Object[]{base, base};
			((DefaultTableModel)jTableRemoteVolumes.getModel()).addRow(row);
			// Reselects the remote volume stored in the model, matching both the id string and the
			// system id; the row was just appended, so its index is getRowCount() - 1.
			if(wizardModel._remoteVolumeID != null && wizardModel._remoteSystemID != null && 
					base.getIdString().equals(wizardModel._remoteVolumeID) &&
					base.systemID.equals(wizardModel._remoteSystemID)){
				int rowCount = jTableRemoteVolumes.getRowCount() -1;
				jTableRemoteVolumes.setRowSelectionInterval(rowCount, rowCount);
			}
		}
	}

	/**
	 * Gets text for first option.
	 * @param wizardModel
	 */
	private String getMoveVolumeText(DRFailoverFailbackModel wizardModel) {
		// Falls back to the generic text unless the volume is primary or the primary group's
		// volume is OK and a primary name is known.
		String text = ApplicationMessages.getHtmlString("DRScenarioChoicePanel.reasonMovePrimary");

		if((wizardModel._isPrimary || wizardModel._primaryMGVolumeOK) && wizardModel._primaryVolumeName != null){
			text = ApplicationMessages.getFormattedHtmlString("DRScenarioChoicePanel.reasonMovePrimaryWithName", 
					new Object[]{wizardModel._primaryVolumeName});
		}
		return text;
	}		
	
	/**
	 * Gets text for second option.
	 * @param wizardModel
	 */
	private String getFailoverToRemoteText(DRFailoverFailbackModel wizardModel) {
		// A primary volume fails over to the row picked in the table. A non-primary volume uses
		// "to this" text with both names, only the remote name, or none; empty names count as
		// missing.
		if(wizardModel._isPrimary){
			if(wizardModel._primaryVolumeName != null && !wizardModel._primaryVolumeName.equals("")){
				return ApplicationMessages.getFormattedHtmlString("DRScenarioChoicePanel.reasonFailOverPrimaryToSelectedWithName", 
						new Object[]{wizardModel._primaryVolumeName});
			}
			return ApplicationMessages.getHtmlString("DRScenarioChoicePanel.reasonFailOverPrimaryToSelected");
		}
		else{ // the volume to be failed over is not the primary volume
			if(wizardModel._remoteVolumeName != null && !wizardModel._remoteVolumeName.equals("")){
				if(wizardModel._primaryVolumeName != null && !wizardModel._primaryVolumeName.equals("")){
					return ApplicationMessages.getFormattedHtmlString("DRScenarioChoicePanel.reasonFailOverPrimaryToThisWithNames", 
							new Object[]{wizardModel._primaryVolumeName, wizardModel._remoteVolumeName});	
				}
				return ApplicationMessages.getFormattedHtmlString("DRScenarioChoicePanel.reasonFailOverPrimaryToThisWithName", 
						new Object[]{wizardModel._remoteVolumeName});
			}
			return ApplicationMessages.getHtmlString("DRScenarioChoicePanel.reasonFailOverPrimaryToThis");
		}
	}

	/**
	 * Handler for radio buttons. 
	 * @param e
	 */
	private void radioButton_actionPerformed(ActionEvent e){
		// Clearing the selection below fires the selection listener, so completeness is
		// re-evaluated after the clear as well.
		determineIfComplete();
		jTableRemoteVolumes.setEnabled(jRadioButton_failoverToRemote.isSelected());

		// reset selection
		if(!jRadioButton_failoverToRemote.isSelected() && jTableRemoteVolumes.getRowCount() > 0){
			// Clears every row's selection so getRemoteVolumeBase returns null once move-primary
			// is chosen.
			jTableRemoteVolumes.removeRowSelectionInterval(0, jTableRemoteVolumes.getRowCount() - 1);
		}
	}
	
	/*** INNER CLASSES ***/
	
	class radioButton_actionAdapter implements ActionListener {
		/**
		 * Forwards both buttons' action events to the panel's private handler.
		 */
		private DRScenarioChoicePanel adaptee;
		radioButton_actionAdapter(DRScenarioChoicePanel adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.radioButton_actionPerformed(e);
		}
	}

	/**
	 * Renderer for the remote volume table that shows 
	 * a remote volume and the remote MG.
	 */
	private class RemoteVolumeTableRenderer extends DefaultHtmlTableCellRenderer 
	{
		private static final long serialVersionUID = 6484108391511940501L;
				
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {

			// default for values not yet retrieved
			JLabel cell = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			// Cells show the not-applicable text for a null value or when the system's model or
			// its global data is missing.
			String text = ApplicationMessages.getString("CommonText.notApplicable");
			cell.setText(text);
		
			if(value == null){
				return cell;
			}
			unique_Id_Base base = (unique_Id_Base)value;
			// Looks up the system that owns the volume in the shared data model, keyed by the
			// base's systemID.
			systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID);
			if(dataModel == null || dataModel.getGlobal() == null){				
				return cell;
			}
			
			// Column 0 shows the name of the volume found by id in that system; column 1 shows the
			// raw systemID string.
			Volume volume = dataModel.getGlobal().getVolume(new Id(base.getIdString()));
			// Name 
			if (column == 0) {
				text = volume.getVolumeName().toString();
			// MG Name
			} 
			else if (column == 1) {
				text = base.systemID;
			}
			cell.setText(text);
			
			return cell;
		}
	}
}
