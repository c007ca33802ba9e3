/*
 * Lets the user change a cluster's name and description, and shows its status and type as
 * read-only text. The constructor wraps the cluster in a ClusterEditData, whose stores, getDgroups
 * values, VIPs and masks travel unchanged into the update. init fills the fields, derives the
 * status and type text from the inherited dialogDone model, and lays out four label/value rows. On
 * OK the name is checked, a clusterVIPSet operation is queued and handed to the base OK handling,
 * and the tree view is refreshed when the global model knows a cluster by the new name.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.FieldMaximumLengthAdapter;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.scc_details.clusterPanelDetails_panel;
import com.selrenor.scc.scc_dialogs.ClusterEditData;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EditClusterPropertiesDialog extends BaseDialog {

    private LHN_Label_Highlight nameLabel = new LHN_Label_Highlight();
    private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight();
    private LHN_Label_Highlight _statusLabel = new LHN_Label_Highlight();
    private LHN_Label_Highlight typeLabel = new LHN_Label_Highlight();
    private LhnTextField clusterNameTextField = new LhnTextField(" ;", 127);
    private LhnTextField descriptionTextField = new LhnTextField(127);
    private JLabel _statusValueLabel = new JLabel();
    private JLabel _typeValueLabel = new JLabel();
    /**
     * Set once in the constructor before init runs; every accessor and the OK handler read the
     * cluster from here rather than from the constructor argument.
     */
    private final ClusterEditData clusterEditData;

	public EditClusterPropertiesDialog(Frame owner, systemIdDataModel sdm,
			Cluster info){
		super(owner, sdm,
				ApplicationMessages.getString("EditClusterPropertiesDialog.title"));
		clusterEditData = new ClusterEditData(sdm, info);
		init();
	}
	
	public Cluster getCluster() {
	    return clusterEditData.getCluster();
	}

	public void init() {
	    // Checked only when assertions are enabled; otherwise a null cluster fails at
	    // getClusterName below with a NullPointerException.
	    assert clusterEditData.getCluster() != null;
	    
        JPanel main_panel = new JPanel(new GridBagLayout());
        main_panel.setBorder(new TitledBorder(""));
        
        nameLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.nameLabelText"));
        descriptionLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.descriptionLabelText"));
        _statusLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.statusLabelText"));
        typeLabel.setText(ApplicationMessages.getString("ClusterEdit_General_Panel.typeLabelText"));
        

        clusterNameTextField.setText(clusterEditData.getCluster().getClusterName().toString());
        descriptionTextField.setText(clusterEditData.getCluster().getDescription().toString());
        new FieldMaximumLengthAdapter(descriptionTextField);

        
        // Status text is built only when the global object exists and canDo80Stuff is true;
        // otherwise the label shows the fixed Cluster.clusterNormal message and the cluster is not
        // asked for its status.
        if ((((systemIdDataModel)dialogDone).getGlobal() != null) && ((systemIdDataModel)dialogDone).getGlobal().canDo80Stuff()) {
    		StringAndColor color = clusterEditData.getCluster().buildStatusString (((systemIdDataModel)dialogDone).getSystemID(), this);
        	// Only the string part of the StringAndColor result is used; it goes through
        	// handleOverprovisioned with the blue ColorEnum, and the returned text becomes the
        	// label.
        	String tip = clusterPanelDetails_panel.handleOverprovisioned(color.getStr(), clusterPanelDetails_panel.ColorEnum.blue); 
	        _statusValueLabel.setText(tip);         	
        }
        else {
        	_statusValueLabel.setText(ApplicationMessages.getString("Cluster.clusterNormal"));
         }
        // The tooltip copies whatever text was chosen above, so it must follow both branches; the
        // mouse handler is given the same label.
        _statusValueLabel.setToolTipText(_statusValueLabel.getText());
	    _statusValueLabel.addMouseListener(new clusterPanelDetails_panel.OverprovisionedTextMouseHandler(_statusValueLabel));
	      
	    // With no global object the type always shows the standard-type message, as it does for a
	    // cluster that isMultiSiteSANCluster rejects.
	    if  (( (systemIdDataModel)dialogDone).getGlobal() != null  && ((systemIdDataModel)dialogDone).getGlobal().isMultiSiteSANCluster(clusterEditData.getCluster())) {
        	 _typeValueLabel.setText(Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site );           
         }
        else {
        	_typeValueLabel.setText(ApplicationMessages.getString("ClusterEdit.clusterTypeStandard"));
        }    
        _typeValueLabel.setToolTipText(_typeValueLabel.getText());
        
	    this.addWindowListener(new WindowAdapter() {
	        public void windowOpened(WindowEvent e) {
	            //  Initial focus goes to the description field so the user can
	            //  start typing in it right away.
	            descriptionTextField.requestFocus();
	        }
	    });
	    
        // Each row is a label with default constraints followed by a value component whose
        // gridwidth is REMAINDER, which ends the row so the next label starts a new one; weightx 1
        // and HORIZONTAL fill give the value column all spare width, and a fresh
        // GridBagConstraints for each add keeps settings from leaking between components.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;	
        main_panel.add(nameLabel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        main_panel.add(clusterNameTextField, constraints);
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;	
        main_panel.add(descriptionLabel, constraints);
        
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        main_panel.add(descriptionTextField, constraints);
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;	
        main_panel.add(_statusLabel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        main_panel.add(_statusValueLabel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;	
        main_panel.add(typeLabel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        main_panel.add(_typeValueLabel, constraints);
        
        super.addCenterComponent(main_panel, new Insets(0,5,0,5));
        this.jButtonHelp.setHelpID("EditClusterProperties");
        // Preferred and minimum are both 390 by 230, so the dialog opens at that size and cannot
        // be shrunk below it.
        Dimension dialogSize = new Dimension(390, 230);
	    this.setPreferredSize(dialogSize);
	    this.setMinimumSize(dialogSize);
	}
	
	public Id getClusterId() {
		return clusterEditData.getCluster().getId();
	}

	/**
	 * Returns the current text in the name field, which may differ from the name of the stored
	 * cluster.
	 */
	protected String getClusterName() {
		return clusterNameTextField.getText();
	}

	protected void b_ok_actionPerformed(ActionEvent e) {
		String clusterName = clusterNameTextField.getText();
		// A name that StringUtils.isEmpty rejects shows a warning and returns, leaving the dialog
		// open with nothing queued.
		if (StringUtils.isEmpty(clusterName)) {
			GUI_ErrorDialog err = new GUI_ErrorDialog();
			err.ShowErrorDlg(this, ApplicationMessages.getString("EditClusterPropertiesDialog.clusterCannotBeBlankMsg"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		String description = descriptionTextField.getText();
		try {
		    // Only the name and description come from the fields; the id, stores, getDgroups
		    // values, VIPs and masks are resent as held in clusterEditData.
		    this.addActionToDo(Operation.clusterVIPSet(
		            clusterEditData.getCluster().getId(), clusterName, null, clusterEditData.getStores(),
		            clusterEditData.getDgroups(), description, false , clusterEditData.getVips(), 
		            clusterEditData.getMasks(), (systemIdDataModel) dialogDone, false));
		    // The base OK handling sits inside the try, so an exception it throws is also caught
		    // below and skips the tree refresh.
		    super.b_ok_actionPerformed(e);
        } catch (MixBladesInClusterException ex) {                
            // Both blade exceptions show a warning over the master component rather than this
            // dialog; the mixed-blades case uses a fixed message, the paired-blades case the
            // exception's own message.
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
            return;
        } catch (PairedBladesMissingException ex) {                
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ex.getMessage(), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
            return;
        } catch (Exception ex) {
			this.bailBecauseCommunicationFailed(ex);
			return;
		}
		// Reached only when nothing above threw; the lookup uses the name just typed, so if the
		// global model does not yet hold a cluster by that name the tree is left as it is.
		if (((systemIdDataModel) dialogDone).getGlobal().getCluster(new Name(clusterName)) != null) {
			// update treeview with new name, order may have also changed
			TreeViewPanel treeview = MasterComponent.getMasterComponent()
					.getTreeView();
			treeview.getMgTreeNode(((systemIdDataModel) dialogDone).getGlobal().getSystemId())
					.updateNameAndSortClusterNodes(treeview);
		}
	}
}
