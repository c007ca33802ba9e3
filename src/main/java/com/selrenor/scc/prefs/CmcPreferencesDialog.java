/*
 * Builds a preferences window with a tree of preference nodes on the left, taken from
 * PreferenceService's root, and one card per node on the right, chosen by the tree selection.
 * While the tree is built, each CmcPrefTreeNode registers its preference's UI component as a card
 * named by the preference's absolute path, so updateCardPane can later show that card by the same
 * path. The static activePreference records the preference last shown, across dialog instances,
 * and decides which node is selected when the window opens. OK stores the window size and divider
 * position, applies every tree node's changes depth-first, persists the preferences and closes the
 * window. A preference UI can hold the user on its page by passing a non-blank message to
 * setErrorMessage, which disables OK.
 */
package com.selrenor.scc.prefs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CmcPreferencesDialog extends CancelOpOnClose_dialog {

	private static final String strDIALOG_TITLE = ApplicationMessages.getString("PreferencesDialog.title");
	private JButton btnOK, btnCancel;
	private JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private JTree prefNodeTree = new JTree();
	private JButton restoreDefaultsButton = new JButton(ApplicationMessages.getString("CmcPreferencesDialog.restoreDefaultsButtonText"));
	/**
	 * Each repaint sets the background again from the "Table.darkRow" UIManager entry, so a later
	 * change to that entry shows on the next repaint; the card pane and midSection do the same.
	 */
	private JPanel prefMainPane = new JPanel(new BorderLayout()) {public void repaint(){super.repaint();this.setBackground((Color) UIManager.get("Table.darkRow"));}};
	/**
	 * Card names are the preferences' absolute paths, as registered by CmcPrefTreeNode and looked
	 * up by updateCardPane.
	 */
	private CardLayout cl = new CardLayout();
	private JPanel prefCardPane = new JPanel(cl) {public void repaint(){super.repaint();this.setBackground((Color) UIManager.get("Table.darkRow"));}};
	private JLabel topLabel = new JLabel();
	private JLabel errorLabel = new JLabel();
	private LhnHelpBtn jButtonHelp;

	/**
	 * A non-null prefToShow becomes the node selected on open; with null, whatever
	 * activePreference still holds from an earlier dialog is used instead.
	 */
	public static void showCmcPreferencesDialog(Component component, CmcPreference prefToShow) {
		if(prefToShow != null)
			activePreference = prefToShow;
		GUI_Utilities  ut = new GUI_Utilities();
		Window clientDialog = ut.getWindowForComponent(component);
		CmcPreferencesDialog dlg = null;
		// The owner window is taken to be a Dialog or a Frame; anything that is not a Dialog is
		// cast to Frame.
		if ( clientDialog instanceof Dialog )
			dlg = new CmcPreferencesDialog((Dialog)clientDialog) ;
		else 
			dlg = new CmcPreferencesDialog((Frame)clientDialog) ;
		// positionDialog is what makes the window visible, so the windowOpened listener added in
		// init is already in place when the window opens.
		dlg.positionDialog();
	}
	
	public static void showCmcPreferencesDialog(Component component) {
		showCmcPreferencesDialog(component, null);
	}
	
	/**
	 * Static, so it is shared by every instance and keeps its value after a dialog closes.
	 */
	private static CmcPreference activePreference = null;;
	
	private CmcPreferencesDialog(Frame frame) {
		super(frame, strDIALOG_TITLE);

		// The help button has to exist before init, because createMainPane places it in the header
		// row.
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().TOP_LEVEL_PREFERENCE);

		init();
	}
	
	private CmcPreferencesDialog(Dialog dialog) {
		super(dialog, strDIALOG_TITLE);

		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().TOP_LEVEL_PREFERENCE);

		init();
	}
	
	/**
	 * buildTreeObjects adds every preference's card to prefCardPane, and createMainPane then
	 * places prefCardPane inside midSection.
	 */
	private void init() {
		JScrollPane treeScrollPane = new JScrollPane(prefNodeTree);
		prefMainPane.setBackground((Color) UIManager.get("Table.darkRow"));

        splitter.setLeftComponent(treeScrollPane);
        splitter.setRightComponent(prefMainPane);
        splitter.setOpaque(false);

        add(splitter, BorderLayout.CENTER);

        buildTreeObjects();
        createButtonPane();
        createMainPane();
        
        this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e)  {
				CmcPrefTreeNode root = getRootTreeNode();
				DefaultTreeModel tm = (DefaultTreeModel) prefNodeTree.getModel();
				TreePath path = null;
				if(null != activePreference) {
					CmcPrefTreeNode matchingNode = findMatchingTreeNode(root, activePreference);
					if(null != matchingNode) {
						path = new TreePath(tm.getPathToRoot(matchingNode));
					} else {
						// The preference has no tree node here, so selection falls back to the
						// first child of the hidden root; this branch and the one below need the
						// root to have at least one child.
						path = new TreePath(tm.getPathToRoot(root.getChildAt(0)));
					}
				} else {
					// Expand and select the first child of the root of the tree
					path = new TreePath(tm.getPathToRoot(root.getChildAt(0)));
				}

				assert(null != path);
				// Setting the selection triggers the tree selection listener, which shows the
				// matching card.
				prefNodeTree.setSelectionPath(path);
				prefNodeTree.scrollPathToVisible(path);
			}
        });
	}
	
	private CmcPrefTreeNode getRootTreeNode() {
		assert(prefNodeTree.getModel() instanceof DefaultTreeModel);
		DefaultTreeModel tm = (DefaultTreeModel) prefNodeTree.getModel();
		assert(tm.getRoot() instanceof CmcPrefTreeNode);
		return (CmcPrefTreeNode) tm.getRoot();
	}
	/**
	 * The size and divider position are stored as decimal strings through applyPreference; nothing
	 * is written until persistPreferences runs.
	 */
	private void applyDialogLocation() {
		Dimension dimension = this.getSize();
		PreferenceService.get().applyPreference(CmcPrefDialogPreference.DIALOG_WIDTH_KEY, Integer.toString(dimension.width));
		PreferenceService.get().applyPreference(CmcPrefDialogPreference.DIALOG_HEIGHT_KEY, Integer.toString(dimension.height));
		PreferenceService.get().applyPreference(CmcPrefDialogPreference.VERTICAL_DIVIDER_LOCATION_KEY, Integer.toString(splitter.getDividerLocation() ));
	}
	
	/**
	 * locHeight holds the stored width and locWidth the stored height, so setSize gets width first
	 * and height second, as stored. The assertion requires a stored divider position greater than
	 * zero.
	 */
	private void positionDialog() {
		int locHeight = PreferenceService.get().getPreferenceValueAsInt(CmcPrefDialogPreference.DIALOG_WIDTH_KEY);
		int locWidth = PreferenceService.get().getPreferenceValueAsInt(CmcPrefDialogPreference.DIALOG_HEIGHT_KEY);
		int vDividerLoc = PreferenceService.get().getPreferenceValueAsInt(CmcPrefDialogPreference.VERTICAL_DIVIDER_LOCATION_KEY);

		assert(0 < vDividerLoc);
		splitter.setDividerLocation(vDividerLoc);
		this.setSize(locHeight, locWidth);
		CenterFrame.CenterThisComponent(this);
		this.setVisible(true);
	}
	
	/**
	 * Closing by either OK or Cancel goes through here, so the main window's upgrade panel is
	 * refreshed on both paths.
	 */
	public void dispose() {
		super.dispose();
		MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();
	}

	/**
	 * Requires btnOK and btnCancel to have been created already by childInitEnterAndEscBehavior.
	 * Cancel only disposes, so neither pending preference changes nor the window size are stored.
	 */
	private void createButtonPane() {
		btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				dispose();
			}
		});
        
		btnOK.setText(ApplicationMessages.getString("CommonText.OK"));
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            	// The size values and all node changes pass through applyPreference before the
            	// single persistPreferences call.
            	applyDialogLocation();
        		applyChanges(getRootTreeNode());
        		PreferenceService.get().persistPreferences();
        		dispose();
            }
        });
        
        add(buildBottomButtonPane(btnOK, btnCancel), BorderLayout.SOUTH);
	}

	/**
	 * OK sits at the left and Cancel is pushed to the right by the glue, with a 5-pixel margin at
	 * each end and a 5-pixel strut below the row.
	 */
	private JComponent buildBottomButtonPane(JButton okButton, JButton cancelButton) {
		Box buttonBox = Box.createVerticalBox();

		Box pane = Box.createHorizontalBox();
		pane.add(Box.createHorizontalStrut(5));
		pane.add(okButton);
		pane.add(Box.createHorizontalGlue());
		pane.add(cancelButton);
		pane.add(Box.createHorizontalStrut(5));
		buttonBox.add(pane);
		buttonBox.add(Box.createVerticalStrut(5));
		
		return buttonBox;
	}

	/**
	 * Building the root CmcPrefTreeNode recursively creates the whole tree and all cards. The root
	 * is hidden, and root handles make its top-level children expandable.
	 */
	private void buildTreeObjects() {
		CmcPreference root= PreferenceService.get().getRootNode(); 
		CmcPrefTreeNode rootTreeNode = new CmcPrefTreeNode(null, root);
        prefNodeTree.setModel(new DefaultTreeModel(rootTreeNode));
        prefNodeTree.setCellRenderer(new CmcPrefTreeCellRenderer());
        prefNodeTree.setRootVisible(false);
        prefNodeTree.setShowsRootHandles(true);
        prefNodeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        prefNodeTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent treeSelectionevent) {
				// While the shown preference has an error (OK disabled through setErrorMessage), a
				// new selection only brings up this message. activePreference and the visible card
				// stay on the preference that has the error.
				if(null != activePreference &&
				   false == btnOK.isEnabled()) {
					JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), 
							ApplicationMessages.getString("CmcPreferencesDialog.currentPrefInvalidMsg"),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Returns the preference of the newly selected node; if nothing is selected,
				// activePreference stays as it was.
				activePreference = getCurrentPreference();
				if(null != activePreference) {
					// If one selects a node with a selection that is valid, then
					// it should show up.
					updateCardPane(activePreference);
				}
			}
        });
        
        // The root is hidden, so row 0 is the first top-level preference node.
        prefNodeTree.expandRow(0);
	}

	/**
	 * Lays out the right side: a header row with the title, the error label and the help button; a
	 * scrolling midSection holding the card pane; and a bottom row with the restore-defaults
	 * button.
	 */
	private void createMainPane() {
		
		// Dark red, RGB 102/0/0, used for error text.
		Color errorColor = new Color(0x66, 0, 0);
		errorLabel.setForeground(errorColor);
		errorLabel.setIcon(IconNames.getIconNames().minor15Icon);
		errorLabel.setVisible(false);
		

		Font defFont = topLabel.getFont();
		// Same font family as the label's default, bold, 24 point.
		Font biggerFont = new Font(defFont.getName(), Font.BOLD, 24);
		
		topLabel.setFont(biggerFont);

		Box north = Box.createVerticalBox();
		north.add(Box.createVerticalStrut(5));
		Box northHB = Box.createHorizontalBox();
		northHB.add(Box.createHorizontalStrut(5));
		northHB.add(topLabel);
		northHB.add(Box.createHorizontalStrut(10));
		northHB.add(errorLabel);
		northHB.add(Box.createHorizontalGlue());
		northHB.add(Box.createHorizontalStrut(5));
		northHB.add(jButtonHelp);
		northHB.add(Box.createHorizontalStrut(5));
		north.add(northHB);
		north.add(Box.createVerticalStrut(5));
		north.add(new JSeparator());
		north.add(Box.createVerticalStrut(5));
		
		
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER places each component on its own row. The second row is an empty label that
		// fills vertically with weighty 1.0, so it takes the spare height and keeps the card pane
		// at the top.
		gbc.gridwidth = GridBagConstraints.REMAINDER; // end the row.

		prefCardPane.setOpaque(true);
		prefCardPane.setBackground((Color) UIManager.get("Table.darkRow"));
		midSection.add(prefCardPane, gbc);
		midSection.setBackground((Color) UIManager.get("Table.darkRow"));
		midSection.setOpaque(true);

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER; // end the row.
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1.0;
		// add a glue at the end
		midSection.add(new JLabel(), gbc);

		// Acts on the preference whose card is shown; updateCardPane enables the button only when
		// that preference has defaults.
		restoreDefaultsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				if(null != activePreference) {
					activePreference.restoreDefaults();
				}
			}
		});
		
		
		prefMainPane.add(north, BorderLayout.NORTH);
		JScrollPane midSectionScrollPane = new JScrollPane(midSection);
		midSectionScrollPane.setOpaque(false);
		midSectionScrollPane.setBorder(null);
		prefMainPane.add(midSectionScrollPane,BorderLayout.CENTER);
		
		Box south = Box.createVerticalBox();
		Box southHB = Box.createHorizontalBox();
		southHB.add(Box.createHorizontalStrut(4));
		southHB.add(restoreDefaultsButton);
		southHB.add(Box.createHorizontalGlue());
		south.add(southHB);
		south.add(Box.createVerticalStrut(5));
		south.add(new JSeparator());
		prefMainPane.add(south, BorderLayout.SOUTH);
	}
	
	/**
	 * Field initializers run before the constructor body, so midSection already exists when init
	 * calls createMainPane, even though it is declared below that method.
	 */
	JPanel midSection = new JPanel(new GridBagLayout()) {
	public void repaint() {
		super.repaint();
		this.setBackground((Color) UIManager.get("Table.darkRow"));
	}};
	
	/**
	 * Updates the help ID, the header text and the visible card for the given preference, then
	 * revalidates midSection so it lays out again around the new card.
	 */
	private void updateCardPane(CmcPreference preference) {
		assert(null != preference);
		CmcPreferenceUI prefUI = preference.getCmcPreferenceUI();
		jButtonHelp.setHelpID(preference.getHelpId());
		topLabel.setText(prefUI.getLabel());
		cl.show(prefCardPane, preference.getAbsolutePath());
		midSection.revalidate();

		restoreDefaultsButton.setEnabled(preference.hasDefaults());
	}
	
	/**
	 * Walks the tree in pre-order: each node's preference is applied and a property change is
	 * fired for its class before its children are visited. Only preferences that have a node are
	 * reached, which means the root plus user preferences under it; a null start does nothing.
	 */
	private void applyChanges(CmcPrefTreeNode startNode) {
		if(null != startNode) {
			// Apply this node, then its children
			assert(null != startNode.getCmcPreferenceData());
			CmcPreference pref = startNode.getCmcPreferenceData();
			pref.applyChanges();
			PreferenceService.get().firePropertyChange(pref.getClass());
			for(Iterator iter = startNode.children.iterator(); iter.hasNext();) {
				CmcPrefTreeNode childNode = (CmcPrefTreeNode)iter.next();
				applyChanges(childNode);
			}
		}
	}
	
	/**
	 * Compares preferences by identity and searches depth-first, parent before children. Returns
	 * the first node that matches, or null when no node holds searchData.
	 */
	private CmcPrefTreeNode findMatchingTreeNode(CmcPrefTreeNode searchNode, CmcPreference searchData) {
		if( searchNode.getCmcPreferenceData() == searchData) {
			return searchNode;
		}
		
		for(Iterator iter = searchNode.children.iterator(); iter.hasNext();) {
			CmcPrefTreeNode tmpChild = (CmcPrefTreeNode )iter.next();
			CmcPrefTreeNode foundNode = findMatchingTreeNode(tmpChild, searchData);
			if(null != foundNode)
				return foundNode;
		}
		
		return null;
	}

	/**
	 * Keeps its own child list and overrides the TreeNode child methods, so the JTree sees only
	 * the nodes built by createChildren.
	 */
	private class CmcPrefTreeNode extends DefaultMutableTreeNode {
		private CmcPrefTreeNode(CmcPrefTreeNode parent, CmcPreference pref) {
			super(pref);
			assert(null != pref);
			if(null != parent) {
				// setParent links only upward, which getPathToRoot needs; the parent adds this
				// node to its own list in createChildren.
				this.setParent(parent);
			}
			assert(null != pref.getCmcPreferenceUI());
			assert(null != pref.getCmcPreferenceUI().getUI());
			CmcPreferenceUI prefUI = pref.getCmcPreferenceUI();
			prefUI.setPreferecesDialog(CmcPreferencesDialog.this);
			JComponent prefComp = prefUI.getUI();;
			prefComp.setOpaque( true);
			prefComp.setBackground((Color) UIManager.get("Table.darkRow"));
			prefCardPane.add(prefComp, pref.getAbsolutePath());
			// The root gets children even though it is not a user preference; a node whose
			// preference is not a user preference gets no children.
			if(pref.isUserPreference() || null == parent) {
				// Only user preferences and the root get child nodes.
				createChildren(pref);
			}
		}
		
		/**
		 * This field hides DefaultMutableTreeNode's inherited children field. It is initialized
		 * after super(pref) returns and before the rest of the constructor runs, so createChildren
		 * can already add to it.
		 */
		private Vector<CmcPrefTreeNode> children = new Vector<CmcPrefTreeNode>();
		
		private CmcPreference getCmcPreferenceData() {
			Object userObj = this.getUserObject();
			assert(userObj instanceof CmcPreference);
			return (CmcPreference) userObj;
		}
		
		private void createChildren(CmcPreference pref) {
			for(CmcPreference curChild : pref.getChildren()) {
				if(curChild.isUserPreference()) {
					CmcPrefTreeNode newChildNode = new CmcPrefTreeNode(this, curChild);
					this.children.add(newChildNode);
				}
			}
		}
		public Enumeration<?> children() {
			return this.children.elements();
		}

		/**
		 * A node allows children only if it actually has some, so empty nodes are drawn as leaves.
		 */
		public boolean getAllowsChildren() {
			return this.children.size() > 0;
		}

		public TreeNode getChildAt(int index) {
			return this.children.get(index);
		}

		public int getChildCount() {
			return this.children.size();
		}

		public boolean isLeaf() {
			return this.children.size() == 0;
		}

		/**
		 * For a node that is not a child, returns -1, as TreeNode.getIndex requires; otherwise
		 * returns the child's position in the node's own list.
		 */
		public int getIndex(TreeNode child) {
			assert(null != child);
			if( false == this.isNodeChild(child)) {
				return -1;
			}
			return this.children.indexOf(child);
		}
	}
	
	/**
	 * Shows each node under its preference's getName() text in place of the user object's
	 * toString().
	 */
	private class CmcPrefTreeCellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, 
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component def = super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
			if(def instanceof JLabel) {
				assert(value instanceof CmcPrefTreeNode);
				CmcPrefTreeNode prefTreeNode = (CmcPrefTreeNode)value;
				JLabel lbl = (JLabel)def;
				lbl.setText(prefTreeNode.getCmcPreferenceData().getName());
			}
			return def;
		}
	}
	
	/**
     * Creates the OK and Cancel buttons and hands them to the parent
     * so that the Enter and Esc keys trigger them.
     */
	@Override
    public void childInitEnterAndEscBehavior( ) { 
        btnOK = new JButton () ;
        btnCancel = new JButton () ;

        parentInitEnterAndEscBehavior( btnOK, btnCancel) ;
    }
	
	/**
	 * With no selection, returns activePreference. A selection whose last component is not a
	 * CmcPrefTreeNode fails the assertion and returns null.
	 */
	public CmcPreference getCurrentPreference() {
		TreePath path = prefNodeTree.getSelectionPath();
		if(null == path) {
			return activePreference;
		}
		Object userObj = path.getLastPathComponent();
		if(userObj instanceof CmcPrefTreeNode) {
			CmcPrefTreeNode prefNode = (CmcPrefTreeNode )userObj;
			CmcPreference pref = prefNode.getCmcPreferenceData();
			return pref;
		}
		
		assert(false) : "Expected a CmcPreference for the selected tree node";
		
		return null;
	}

	/**
	 * A null, empty or whitespace-only message clears the error and enables OK. Any other message
	 * is shown and disables OK, which also blocks switching nodes in the tree.
	 */
	public void setErrorMessage(String curErrorMessage) {
		if(null == curErrorMessage ||
		   0 == curErrorMessage.trim().length()) {
			errorLabel.setVisible(false);
			btnOK.setEnabled(true);
		} else {
			errorLabel.setText(curErrorMessage);
			errorLabel.setVisible(true);
			btnOK.setEnabled(false);
		}
	}
}
