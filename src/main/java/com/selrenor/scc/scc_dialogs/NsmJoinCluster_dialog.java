/*
 * Lets the user add one storage node, found by serial number, either to an existing cluster in its
 * management group or to a new one. masterInit validates the node and fills a combo box with the
 * group's cluster names. It only builds and shows the dialog when at least one cluster exists;
 * otherwise it goes straight to the new-cluster flow. The Add button routes to doNewCluster or
 * doExistingCluster, which check the group model again and hand off to ClusterAdd or
 * ClusterEdit_Invis. Afterwards the tree view selects the node if it is now clustered. jsDev, set
 * once in masterInit, is the shared node every later step reads.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.ClusterAdd;
import com.selrenor.scc.dialog.ClusterEdit_Invis;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class NsmJoinCluster_dialog extends CancelOpOnClose_dialog
{
	private static final long	serialVersionUID			= -3898227753731049330L;

	private JPanel				panel_Main					= new JPanel();
	private JLabel				jLabel_Main					= new JLabel();
	private LhnHelpBtn					jButtonHelp;

	private JRadioButton		jRadioButton_existing;
	private JRadioButton		jRadioButton_new;

	private JPanel				jPanel_exsisting;
	private LHN_Label_Highlight			jLabel_existingName;
	/**
	 * Holds cluster names as Strings; doExistingCluster casts the selected item back to String and
	 * looks the cluster up by that name.
	 */
	private DefaultComboBoxModel	existingCluster_model;
	private LHN_ComboBox					jComboBox_existingCluster;

	/**
	 * Set in masterInit and read by every later step. When the lookup fails, masterInit returns
	 * before anything else can dereference it.
	 */
	private CNUSDevice			jsDev						= null;
	private String				moduleSN;

	// Creation Code:
	// ********************************************************************************

	public static NsmJoinCluster_dialog Create(java.awt.Component parent, String moduleSN)
	{
		// The parent's window decides the constructor; any owner that is not a Dialog is cast to
		// Frame.
		java.awt.Window owner = new GUI_Utilities().getWindowForComponent(parent);
		NsmJoinCluster_dialog newDlg = null;
		if (owner instanceof Dialog)
			newDlg = new NsmJoinCluster_dialog((java.awt.Dialog) owner, moduleSN);
		else
			newDlg = new NsmJoinCluster_dialog((java.awt.Frame) owner, moduleSN);
		return newDlg;
	}

	private NsmJoinCluster_dialog(Frame frame, String moduleSN)
	{
		// All components must exist before masterInit, which runs last and may build and show the
		// dialog.
		super(frame, ApplicationMessages.getString("NsmJoinCluster_dialog.addClusterTitle"));
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SelectClusterList);
		jRadioButton_existing = new JRadioButton(ApplicationMessages.getString("NsmJoinCluster_dialog.existingClusterButtonText"));
		jRadioButton_new = new JRadioButton(ApplicationMessages.getString("NsmJoinCluster_dialog.newClusterButtonText"));
		jPanel_exsisting = new JPanel();
		jLabel_existingName = new LHN_Label_Highlight();
		existingCluster_model = new DefaultComboBoxModel();
		jComboBox_existingCluster = new LHN_ComboBox(existingCluster_model);
		masterInit(moduleSN);
	}

	private NsmJoinCluster_dialog(Dialog dialog, String moduleSN)
	{
		super(dialog, ApplicationMessages.getString("NsmJoinCluster_dialog.addClusterTitle"));
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SelectClusterList);
		jRadioButton_existing = new JRadioButton(ApplicationMessages.getString("NsmJoinCluster_dialog.existingClusterButtonText"));
		jRadioButton_new = new JRadioButton(ApplicationMessages.getString("NsmJoinCluster_dialog.newClusterButtonText"));
		jPanel_exsisting = new JPanel();
		jLabel_existingName = new LHN_Label_Highlight();
		existingCluster_model = new DefaultComboBoxModel();
		jComboBox_existingCluster = new LHN_ComboBox(existingCluster_model);
		masterInit(moduleSN);
	}
	private void masterInit(String moduleSN)
	{
	    try
        {
            this.moduleSN = moduleSN;
            // A null result, or a node already in a cluster, shows a warning and returns without
            // building or showing this dialog.
            jsDev = HydraDataModel.getOurDataModel().GetDeviceBySN(this.moduleSN);
            if (jsDev == null)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                        "NsmJoinCluster_dialog.nodeNotFoundError", new Object[]
                        { this.moduleSN }), JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (HydraDataModel.getOurDataModel().isInCluster(jsDev.getSerialNumber()))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                        "NsmJoinCluster_dialog.nodeInClusterError", new Object[]
                        { GuiClient.formatStorageModuleAndAddress(jsDev.getHostname(), jsDev.getConnectionAddress()) }),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Fill the pop up with the existing cluster names:
            initExistingClusters();

            // If there are no existing clusters then go right to new cluster
            if (existingCluster_model.getSize() == 0)
            {
                // With no cluster names to offer, the new-cluster flow runs directly, the node's
                // tree entry is selected, and this dialog is never shown. If the group model or
                // its global data is missing, initExistingClusters leaves the combo empty and
                // doNewCluster reports which of the two is missing.
                doNewCluster();
                TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
                treeView.selectTreeNode(treeView.getNsmNode(jsDev.getSerialNumber()), false);
                return;
            }

            // Init java GUI
            jbInit();

            // pack follows jbInit so the size covers every component before centring.
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
	}
	
	 private JButton jButton_add;
	    private JButton jButton_cancel;

	    
	@Override
    public void childInitEnterAndEscBehavior()
    {
        // Both buttons are created here and handed to parentInitEnterAndEscBehavior. jbInit only
        // sets their text and listeners, so it depends on this having run first.
        jButton_add = new JButton();
        jButton_cancel = new JButton();
        parentInitEnterAndEscBehavior(jButton_add, jButton_cancel);
        
    }
	
	
	private void jbInit() throws Exception
	{
		// Swing Components:
		panel_Main.setLayout(new GridBagLayout());

		// The heading names the node by hostname and connection address, using the jsDev resolved
		// in masterInit.
		jLabel_Main.setText(ApplicationMessages.getFormattedString("NsmJoinCluster_dialog.selectNodeForCluster", new Object[]
		{ GuiClient.formatStorageModuleAndAddress(jsDev.getHostname(), jsDev.getConnectionAddress()) }));

		jButton_add.setText(ApplicationMessages.getString("NsmJoinCluster_dialog.addButton"));
		jButton_add.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_add_actionPerformed(e);
			}
		});

		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_cancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_cancel_actionPerformed(e);
			}
		});
		// Sub Panel for select existing cluster
		jPanel_exsisting.setLayout(new GridBagLayout());
		jLabel_existingName.setText(ApplicationMessages.getString("NsmJoinCluster_dialog.clusterNameLabelText"));

		this.getContentPane().add(panel_Main);

		// Column 2 holds the help button and Cancel. The main label spans columns 0 and 1, and the
		// existing-cluster panel spans all three, so the layout is three columns wide.
		panel_Main.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel_Main.add(jLabel_Main, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel_Main.add(jButton_add, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
		        GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		panel_Main.add(jButton_cancel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		panel_Main.add(jRadioButton_existing, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel_Main.add(jRadioButton_new, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
		// The 25-pixel left inset indents the cluster picker under the existing-cluster radio
		// button. Row 4 stays empty between the new-cluster radio button and the buttons.
		panel_Main.add(jPanel_exsisting, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 5), 0, 0));
		jPanel_exsisting.add(jComboBox_existingCluster, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanel_exsisting.add(jLabel_existingName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

		// Add Radio Buttons to Button Group
		ButtonGroup radioButtonGroup = new ButtonGroup();
		// The group makes the two radio buttons mutually exclusive, so the Add handler follows
		// only one of its two branches.
		radioButtonGroup.add(jRadioButton_existing); // 0
		radioButtonGroup.add(jRadioButton_new); // 1

		jRadioButton_existing.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jRadioButton_ActionPerformed(e);
			}
		});
		jRadioButton_new.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jRadioButton_ActionPerformed(e);
			}
		});

		if (existingCluster_model.getSize() > 0)
			jRadioButton_existing.setSelected(true);
		else
		{
			jRadioButton_new.setSelected(true);
			jRadioButton_existing.setEnabled(false);
		}
		// The handler ignores its event, so calling it with null syncs the combo box and label
		// enabled state with the initial selection.
		jRadioButton_ActionPerformed(null);
	}

	/**
	 * Fill the combo box model with the names of the existing clusters.
	 * 
	 */
	private void initExistingClusters()
	{
		// First find the existing Names:
		String dbname = jsDev.getDBManagerId();
		// Returns with an empty combo box when the group model or its global data is missing,
		// which masterInit treats as having no clusters.
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(dbname);
		if (model == null || model.getGlobal() == null)
			return;
		Cluster[] cl = model.getGlobal().getClusters();

		for (int i = 0; i < cl.length; i++)
		{
			Cluster find_cl;
			// Each cluster is looked up again by id and is added only if that lookup succeeds. For
			// example, three clusters where one id lookup returns null give two names.
			find_cl = model.getGlobal().getCluster(cl[i].getId());
			if (find_cl != null)
				existingCluster_model.addElement((find_cl.getClusterName()).toString());
		}
	}

	/**
	 * If user wants to create a new Cluster, the this will be called
	 */
	private void doNewCluster()
	{
		String dbname = jsDev.getDBManagerId();
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(dbname);
		// The two checks give separate warnings: no model exists for the group name, or the
		// model's global data is absent, which is reported as needing a login.
		if (model == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
			        "NsmJoinCluster_dialog.mgmtGroupNotExistError", new Object[]
			        { dbname }), JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (model.getGlobal() == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
			        "NsmJoinCluster_dialog.mustLoginGroupError", new Object[]
			        { dbname }), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Returns without telling the caller whether a cluster was created;
		// jButton_add_actionPerformed checks isInCluster afterwards instead.
		ClusterAdd.Create(this, model);
	}

	/**
	 * If user wants to add to existing cluster, this will be called
	 * 
	 * @return, true for need to refresh tree model
	 */
	private boolean doExistingCluster()
	{
		// Null when nothing is selected in the combo box.
		String cluster = (String) jComboBox_existingCluster.getSelectedItem();
		if (cluster == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString(
			        "NsmJoinCluster_dialog.clusterNotExistError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		String dbname = jsDev.getDBManagerId();
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(dbname);
		if (model == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
			        "NsmJoinCluster_dialog.mgmtGroupNotExistError", new Object[]
			        { dbname }), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (model.getGlobal() == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
			        "NsmJoinCluster_dialog.mustLoginGroupError", new Object[]
			        { dbname }), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Looks the cluster up by the name shown in the combo box; null means that name is no
		// longer in the group's global data.
		Cluster oldCluster = model.getGlobal().getCluster(new Name(cluster));
		if (oldCluster == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
			        "NsmJoinCluster_dialog.clusterNameNotExistError", new Object[]
			        { cluster }), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// A multi-site cluster rejects a module that the global data lists as unassigned. It shows
		// a warning and returns false, so the dialog stays open.
		if (model.getGlobal().isMultiSiteSANCluster(oldCluster))
		{
			if (model.getGlobal().isUnassignedModule(moduleSN))
			{
				showAddUnassignedWarning(cluster);
				return false;
			}
		}

		// The snapshot is taken before EditCluster runs, so the protection-level prompt works from
		// the cluster as it was before this node joined.
		ClusterEditData oldState = new ClusterEditData(model, oldCluster);
		ClusterEdit_Invis.EditCluster(this, jsDev.getSerialNumber(), oldCluster.getId(), model.getSystemID());
		// Now check and see if the setting of this node changed the data protection level
		doPromptToChangeVolumeRaid(oldState);
		// Returns true once EditCluster has been called, whatever it did; the caller checks
		// isInCluster before selecting the tree node.
		return true;
	}

	/***************************************************************************
	 * This dialog will prompt the user to change the data protection level of their
	 * existing volumes. It is shown when the cluster had a single store and has volumes.
	 */
	private void doPromptToChangeVolumeRaid(ClusterEditData oldState)
	{
		assert oldState != null;
		VolumeStack[] volumeStacks = oldState.getCluster().getVolumeStacks(oldState.model.getGlobal(), true);
		// The store count comes from the ClusterEditData built before the edit. For example, one
		// store with two volume stacks brings up the prompt, while two stores or zero stacks do
		// nothing.
		if (oldState.getStores().length == 1 && volumeStacks.length > 0)
		{
			// The prompt is owned by the frame of this dialog's owner, not by this dialog, which
			// the Add handler disposes right after this returns.
			final AddSystemsToClusterDialog.AlterDataProtectionLevelDialog2 adplDlg = new AddSystemsToClusterDialog.AlterDataProtectionLevelDialog2(
			        JOptionPane.getFrameForComponent(this.getOwner()), oldState, volumeStacks);

			// setPosition is queued on the event thread, so it runs after the current action
			// handler has finished.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					adplDlg.setPosition();
				}
			});
		}
	}

	/************************************************************************
	 * Warn that unassigned nodes can't be added to a Multi-site SAN cluster.
	 *********************************************************************************/
	private void showAddUnassignedWarning(String clustername)
	{
	    String msgStr = ApplicationMessages.getFormattedString(
	            "NsmJoinCluster_dialog.unassignedMsg", new Object[] { clustername,
	                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site });
        // The message tokens, a "\n" separator and the advice tokens are merged into one array.
        // For example, 2 message tokens and 3 advice tokens give 6 entries, with "\n" at index 2
        // and the advice at indexes 3 to 5.
        String[] tokens1 = new GUI_ErrorDialog().BreakStringIntoArray(msgStr);
        String adviceMsg = ApplicationMessages.getString("NsmJoinCluster_dialog.siteAdviceMsg");
        String[] tokens2 = new GUI_ErrorDialog().BreakStringIntoArray(adviceMsg);
        String[] tokens = new String[tokens1.length + 1 + tokens2.length];
        System.arraycopy(tokens1, 0, tokens, 0, tokens1.length);
        tokens[tokens1.length] = "\n";   // blank line
        System.arraycopy(tokens2, 0, tokens, tokens1.length + 1, tokens2.length);
	    new GUI_ErrorDialog().ShowErrorCloseDlg(this, tokens, JOptionPane.WARNING_MESSAGE);
	}
	
	   // Listener code
    // **************************************************************************

	/**
	 * Action listener
	 *
	 * 
	 */
	private void jRadioButton_ActionPerformed(java.awt.event.ActionEvent e)
	{
		// The combo box and label are enabled only while the existing-cluster option is selected;
		// the new-cluster path never reads the combo box.
		if (jRadioButton_existing.isSelected())
		{
			jComboBox_existingCluster.setEnabled(true);
			jLabel_existingName.setEnabled(true);
		}
		else
		{
			jComboBox_existingCluster.setEnabled(false);
			jLabel_existingName.setEnabled(false);
		}
	}

	/**
	 * Used for handling the add button
	 *
	 * 
	 */
	private void jButton_add_actionPerformed(ActionEvent e)
	{
		if (jRadioButton_existing.isSelected())
		{
			// On failure, doExistingCluster has already shown a warning and the dialog stays open
			// for another choice. On success the dialog closes, selecting the node's tree entry
			// only if the node is now in a cluster.
			if (doExistingCluster() == true)
			{
				// Clean up action, update view to reflect that this node has been added.
				if (HydraDataModel.getOurDataModel().isInCluster(jsDev.getSerialNumber()) == true)
				{
					TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
					treeView.selectTreeNode(treeView.getNsmNode(jsDev.getSerialNumber()), false);
				}
				dispose();
			}

		}
		else
		{
			// Unlike the existing-cluster path, the dialog closes after doNewCluster even when
			// that only showed a warning.
			doNewCluster();
			if (HydraDataModel.getOurDataModel().isInCluster(jsDev.getSerialNumber()) == true)
			{
				TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
				treeView.selectTreeNode(treeView.getNsmNode(jsDev.getSerialNumber()), false);
			}
			dispose();
		}
	}

	public void b_cancel_actionPerformed(ActionEvent e)
	{
		// Closes without changing any cluster data.
		dispose();
	}
}
