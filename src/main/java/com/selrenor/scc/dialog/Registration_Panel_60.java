/*
 * Presents each store's feature key and license key as a tree and lets the user replace the key on
 * a chosen node through a dialog. The constructor builds the layout and the tree once from the
 * model's Global, and the tree stays empty when there is no Global. Each store becomes a top-level
 * node with two children. The edit button is enabled only while a node is selected. Editing looks
 * the store up again by the node's stored id to build the host name text for the dialog, writes
 * the returned key into the node, then reloads and re-expands the whole tree.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.JPnl_ModuleFeatureKey;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.LicNodeRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class Registration_Panel_60 extends JPanel 
    implements TreeSelectionListener {

	private static final long serialVersionUID = -7386215709599577231L;
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private systemIdDataModel        sysIdDataModel = null;
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    public JTree jTree1 = new JTree();
    private JButton edit = new JButton(JPnl_ModuleFeatureKey.editTitle);

    /**
     * Any exception during the build, including one raised while reading the model, goes to
     * SCC.DisplayAndWriteException, so the panel can be left partly built.
     */
    public Registration_Panel_60(systemIdDataModel model){
        try {
            this.sysIdDataModel = model;
            jbInit();
        }
        catch (Exception e) {
            SCC.DisplayAndWriteException(e);            
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout2);
        edit.addActionListener(new Registration_Panel_60_edit_actionAdapter());
        // The scroll pane takes all spare space in row 0 (weights 1.0, fill BOTH), while the
        // button sits right-aligned below it at its natural size.
        this.add(jScrollPane1,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(edit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        jScrollPane1.getViewport().add(jTree1, null);
        jScrollPane1.setPreferredSize(new Dimension(300, 200));
        jTree1.setShowsRootHandles(true);
        jTree1.setAutoscrolls(true);
        // The root is an empty placeholder, so hiding it makes the stores the visible top level,
        // and root handles keep those store nodes collapsible.
        jTree1.setRootVisible(false);
        DefaultTreeSelectionModel tsm = new DefaultTreeSelectionModel();
        tsm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        jTree1.setSelectionModel(tsm);
        
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	    jTree1.setModel(new DefaultTreeModel(root));
        jTree1.setCellRenderer(new LicNodeRenderer());
        
        // Starting from an empty array lets the loop below run zero times when the model has no
        // Global.
        Store[] stores = new Store[0];
        if (sysIdDataModel.getGlobal() != null) 
        	stores = sysIdDataModel.getGlobal().getStores(); 
        
        for (int i = 0; i < stores.length; i++) {
        	// Each store's top-level node is labelled with a host name looked up from the store's
        	// serial, its id and the system id, and it gets a small icon chosen from the same
        	// serial.
        	OurTreeNodeForLicenseKeys module = new OurTreeNodeForLicenseKeys(
        			HydraDataModel.getOurDataModel().getNsmOrStoreHostName(stores[i].getNsmSN().toString(), stores[i].getId().toString(), sysIdDataModel.getSystemID())
        			,stores[i].getId()
        			,false
        			,stores[i].getFeatureKeyString()
        			, IconsByModelName.getIconsByModelName().getSmallIcon(stores[i].getNsmSN().toString()));
        	root.add(module);         	        	
        	
        	OurTreeNodeForLicenseKeys md5 = new OurTreeNodeForLicenseKeys(ApplicationMessages.getFormattedString("Registration_Panel_60.featureKeyTreeNode", 
        				new Object[] { stores[i].get_reg_panel_display_SN() })
        			,stores[i].getId()
        			,false
        			,stores[i].getFeatureKeyString()
        			,null);
        	module.add(md5);
        	
        	// Only this child passes true as the third argument, and all three nodes for a store
        	// carry the same store id and feature key string.
        	OurTreeNodeForLicenseKeys key = new OurTreeNodeForLicenseKeys(ApplicationMessages.getString("Registration_Panel_60.licenseKeyTreeNode")
        			,stores[i].getId()
        			,true
        			,stores[i].getFeatureKeyString()
        			,null);
        	module.add(key);        	        
        }
           
        ((DefaultTreeModel)jTree1.getModel()).reload();
        // The model was built while already attached to the tree, so a reload is needed before the
        // new nodes show. getRowCount is read again on each pass, so rows revealed by expanding a
        // store are visited too; one store gives rows 0 to 2 once it is expanded.
        for (int i = 0; i < jTree1.getRowCount(); i++) jTree1.expandRow(i);

        jTree1.addTreeSelectionListener(this); 
        // Nothing is selected yet, so this leaves the button disabled until the listener sees a
        // selection.
        editButtonEnable();
    }

    public void valueChanged(TreeSelectionEvent event) {
        editButtonEnable();        
    }

    private void editButtonEnable() {
        TreePath path = jTree1.getSelectionPath();
        boolean   ret = path != null && path.getLastPathComponent() != null;
        edit.setEnabled(ret);            
    }
    
    private void edit_actionPerformed(ActionEvent e) {
        TreePath path = jTree1.getSelectionPath();
        // This guards against the action firing with no selection, even though the button is
        // normally disabled in that case.
        if (path == null || path.getLastPathComponent() == null) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Registration_Panel_60.selectNodeError"), 2);
            return;
        }

        // Every node added under the hidden root is an OurTreeNodeForLicenseKeys, so the cast
        // holds for any node the user can select.
        OurTreeNodeForLicenseKeys node = (OurTreeNodeForLicenseKeys) path.getLastPathComponent();
        String str = "";
        Global global = sysIdDataModel.getGlobal();
        Store store = null; 
        // The host name stays empty when there is no Global or no store has the node's id, and the
        // dialog still opens.
        if (global != null) store = global.getStore(node.storeId);
        if (store != null) 
        	str = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(store.getNsmSN().toString(), store.getId().toString(), global.getSystemId());        
        
        String key = LicenseInput_Dlg.ShowLicenseInput_Dlg(this, node.keyStr, str, null);
        // A null result means the dialog was dismissed, so the node is left unchanged.
        if (key == null) return;
        
        node.setKey(key);
        
        ((DefaultTreeModel)jTree1.getModel()).reload();
        // reload() collapses the tree, so every row is expanded again in the same way as after the
        // first build.
        for (int i = 0; i < jTree1.getRowCount(); i++) jTree1.expandRow(i);                
    }
    
    /**
     * Forwards button clicks to edit_actionPerformed, which keeps the edit logic in the outer
     * class.
     */
    private class Registration_Panel_60_edit_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            edit_actionPerformed(e);
        }
    }

}
