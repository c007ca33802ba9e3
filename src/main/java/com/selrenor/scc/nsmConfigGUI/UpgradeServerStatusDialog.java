/*
 * Shows one tree node per upgrade client, keyed by serial number, and appends each client's script
 * and server status text into that node as its listeners fire, while running the clients either
 * one at a time or all at once. Either constructor wires the client listeners, builds the tree and
 * shows the dialog; when the window opens, every client's pre-qualification runs and then
 * StartNextUpgrade launches work. Each script-done event records the outcome and calls
 * StartNextUpgrade again, which in serial mode starts the next waiting node only after a success
 * with Stop not pressed, and otherwise flags the waiting nodes as unsuccessful. Once nothing is
 * left running, Close no longer asks whether to exit the application.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class UpgradeServerStatusDialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 2345203635132492310L;
	private JTree upgradeStatus_JTree=new JTree();
	private LHN_ScrollPane upgradeStatus_ScrollPane=new LHN_ScrollPane();
	private LHN_CheckBox JCheckBox_autoScroll=new LHN_CheckBox(ApplicationMessages.getString("UpgradeServerStatusDialog.autoScrollCheckboxText"),true); //$NON-NLS-1$
	private JButton jButtonStop=new JButton();
	private JButton jButtonSave=new JButton();
	/**
	 * Passed to statusCausedReboot by NSM_was_rebooted to decide whether a node's recorded status
	 * counts as a reboot.
	 */
	private String[] disconnectArray={"reboot"}; //$NON-NLS-1$
	private ArrayList<UpgradeServerClient> upgradeServerList=new ArrayList<UpgradeServerClient>();
	/**
	 * Child index 0 passed to nodesChanged, so each update repaints the result node's first child,
	 * the same single detail line that the save routine reads and autoscroll targets.
	 */
	private int[] nodeIndexes={0};
	/**
	 * doSerial picks the run mode, stopBtnHit blocks further serial starts after Stop, and
	 * canCloseBtnPerformNormaly becomes true once the run is complete, after which Close disposes
	 * without a confirmation prompt.
	 */
	private boolean doSerial=true, stopBtnHit=false, canCloseBtnPerformNormaly=false;
	/**
	 * Created in childInitEnterAndEscBehavior, not here; jbInit places it and adds a listener to
	 * it, so that method must have run before jbInit.
	 */
	private JButton closeButton;
	
	/**
	 * Picks the constructor by the owner window's type, and any owner that is not a Dialog is cast
	 * to Frame. The constructor itself packs, centers and shows the dialog, so the returned
	 * instance has already been made visible.
	 */
	public static UpgradeServerStatusDialog Create_UpgradeServerStatusDialog(Component parentButton, ArrayList<UpgradeServerClient> ar, boolean serialUpgrade){
		GUI_Utilities guiu=new GUI_Utilities();
		Window winD=guiu.getWindowForComponent(parentButton);
		UpgradeServerStatusDialog ret=null;
		
		if(winD instanceof Dialog){
			ret=new UpgradeServerStatusDialog((Dialog)winD, ar, serialUpgrade);
		}else{
			ret=new UpgradeServerStatusDialog((Frame)winD, ar, serialUpgrade);
		}
		return ret;
	}
	
	/**
	 * Listeners are attached before jbInit, and doSerial is set before it because jbInit uses it
	 * to enable Stop.
	 */
	private UpgradeServerStatusDialog(Dialog JDlg, ArrayList<UpgradeServerClient> ar, boolean serialUpgrade) {
		super(JDlg,ApplicationMessages.getString("UpgradeServerStatusDialog.InstallStatusDialogTitle")); //$NON-NLS-1$

		upgradeServerList=ar;
		updateServerList();
		
		doSerial=serialUpgrade;

		jbInit();
		pack();
		CenterFrame.CenterThisComponent(this);
		setVisible( true );
        
	}
	
	/**
	 * Same steps as the Dialog-owner constructor, for an owner that is a Frame.
	 */
	private UpgradeServerStatusDialog(Frame JDlg, ArrayList<UpgradeServerClient> ar, boolean serialUpgrade) {
		super(JDlg,ApplicationMessages.getString("UpgradeServerStatusDialog.InstallStatusDialogTitle")); //$NON-NLS-1$

		upgradeServerList=ar;
		updateServerList();

		doSerial=serialUpgrade;
		
		jbInit();
		pack();
		CenterFrame.CenterThisComponent(this);
		setVisible( true );
        
	}
	
	/**
	 * Registers this dialog as each client's component and adds an update listener that appends
	 * its text to the server log of the node with a matching serial number. A null list is
	 * skipped.
	 */
	private void updateServerList() {
		if(upgradeServerList!=null){
			for(UpgradeServerClient usc : upgradeServerList){
				usc.setComponent(this);
				usc.setUpdateListener(new UpgradePostQualDialog.UpdateListener() {
					public void update(UpgradePostQualDialog.UpdateEvent evt) {
						locationWrapper upNode=findNode(evt.getSn());
						if(upNode!=null){
							upNode.ugr.addToServer(evt.getText());
							((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodesChanged(upNode.ugr, nodeIndexes);
							autoscroll(upNode);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Creates the close button and hands it, with null as the first argument, to the parent
	 * class's Enter/Esc handling.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		closeButton = new JButton(ApplicationMessages.getString("CommonText.Close")); //$NON-NLS-1$
		parentInitEnterAndEscBehavior(null, closeButton);
	}

	private void jbInit() {
		this.setResizable(true);

		// Stop is enabled only in serial mode, because parallel mode starts every waiting node at
		// once, and Stop only affects nodes that are still waiting.
		jButtonStop.setEnabled(doSerial);
		
		jButtonSave.setText(ApplicationMessages.getString("UpgradeServerStatusDialog.SaveButtonText")); //$NON-NLS-1$
		jButtonStop.setText(ApplicationMessages.getString("UpgradeServerStatusDialog.StopButtonText")); //$NON-NLS-1$
		
		upgradeStatus_ScrollPane.getViewport().add(upgradeStatus_JTree);
		
		JPanel JusePanel=new JPanel();
		// This preferred size sets the panel's size when pack runs.
		JusePanel.setPreferredSize(new Dimension(710, 585));
		JusePanel.setLayout(new GridBagLayout());
		getContentPane().add(JusePanel);
		
		// new GridBagConstraints( column, row, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady )
		
		int row=0, col=0;
		// Only the tree's scroll pane has non-zero weights, so it takes all extra space when the
		// dialog is resized.
		JusePanel.add(upgradeStatus_ScrollPane, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		JusePanel.add(JCheckBox_autoScroll,  new GridBagConstraints(col, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		//the buttons share row 4
		row+=2;
		// Save, Stop and Close share one grid cell, and their WEST, CENTER and EAST anchors spread
		// them across it.
		JusePanel.add(jButtonSave,           new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		JusePanel.add(jButtonStop,           new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		JusePanel.add(closeButton,      	 new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
		
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				// Until the run is complete, Close asks whether to exit the whole application.
				// Choice 0 (Exit) calls the main component's exit handler and then still disposes;
				// Continue, or dismissing the prompt (-1), returns and keeps the dialog open.
				if(!canCloseBtnPerformNormaly){
					//confirm user wants to exit out of app
					Object[] options={ApplicationMessages.getString("UpgradeServerStatusDialog.ExitOptionText"),ApplicationMessages.getString("UpgradeServerStatusDialog.ContinueOptionText")}; //$NON-NLS-1$ //$NON-NLS-2$
			        String msg=ApplicationMessages.getFormattedHtmlStringWithoutTags("UpgradeServerStatusDialog.exitAppConfirm", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}); //$NON-NLS-1$
			        int n = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(UpgradeServerStatusDialog.this),
			                new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg, 90, false, GUI_ErrorDialog.HardBreakType.Html),
			                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
			                JOptionPane.YES_NO_OPTION,
				          	JOptionPane.WARNING_MESSAGE,
			                null,     //do not use a custom Icon
			                options,  //the titles of buttons
			                options[1]); //default button title
			        if(n==0) //exit out of application
			        	MasterComponent.getMasterComponent().jMenuFileExit_actionPerformed(null);
			        else
			        	return;
				}
				UpgradeServerStatusDialog.this.dispose();
			}
		});
		
		jButtonSave.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				jButtonSave_actionPerformed(evt);
			}
		});

		jButtonStop.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				jButtonStop_actionPerformed(evt);
			}
		});
		
		upgradeStatus_JTree.setShowsRootHandles(true);
		upgradeStatus_JTree.setAutoscrolls(true);
		// With the root hidden, each result node is a top-level row and its detail child is the
		// row just below it, which autoscroll's row arithmetic depends on.
		upgradeStatus_JTree.setRootVisible(false);
		upgradeStatus_JTree.putClientProperty("JTree.lineStyle", "None"); //$NON-NLS-1$ //$NON-NLS-2$
		upgradeStatus_JTree.setCellRenderer(new ResultNodeRenderer());



		// create the root node
		DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode();
		// create the child nodes
		upgradeStatus_JTree.setModel(new DefaultTreeModel(rootNode));
		// Adds one result node per client, in list order. Every listener finds its node by the
		// serial number carried in the event's ActionPackage source.
		for(int i=0;i<upgradeServerList.size();i++){
			rootNode.add(new UpgradeResultNode(upgradeServerList.get(i).getSerialNumber()));
			// Appends script output to the node's script text.
			upgradeServerList.get(i).addScriptStatusListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					locationWrapper upNode=findNode(((UpgradeServerClient.ActionPackage)evt.getSource()).SN);
					if(upNode!=null){
						upNode.ugr.addToScript(((UpgradeServerClient.ActionPackage)evt.getSource()).msg);
						((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodesChanged(upNode.ugr, nodeIndexes);
						autoscroll(upNode);
					}
				}
			});
			// Server status messages can also enable Save and Close when post-qualification
			// finishes or fails.
			upgradeServerList.get(i).addServerStatusListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					locationWrapper upNode=findNode(((UpgradeServerClient.ActionPackage)evt.getSource()).SN);
					if(upNode!=null){
						setButtonsEnabled(((UpgradeServerClient.ActionPackage)evt.getSource()).msg);
						upNode.ugr.addToServer(((UpgradeServerClient.ActionPackage)evt.getSource()).msg);
						((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodesChanged(upNode.ugr, nodeIndexes);
						autoscroll(upNode);
					}
				}
			});
			//connect result to update result
			upgradeServerList.get(i).addScriptDoneListenerList(new ActionListener() {
				// Completion handler: stores the final message, marks the node finished, records
				// success, then asks StartNextUpgrade to continue. A failure or an earlier Stop
				// passes false, which halts serial starts.
				public void actionPerformed(ActionEvent evt) {
					locationWrapper upNode=findNode(((UpgradeServerClient.ActionPackage)evt.getSource()).SN);
					if(upNode!=null){
						//add the detailed result message to the status log text
						upNode.ugr.addToServer(((UpgradeServerClient.ActionPackage)evt.getSource()).msg);
						upNode.ugr.setCurrentStatus_Finished();
						upNode.ugr.setSuccess(((UpgradeServerClient.ActionPackage)evt.getSource()).success);
						((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodeChanged(upNode.ugr);
						((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodesChanged(upNode.ugr, nodeIndexes);
						autoscroll(upNode);
						//if there was a failure - do not continue next nodes (only parallel is continued)
						StartNextUpgrade(upNode.ugr.getSuccess()&&!stopBtnHit, true);
					}
				}
			});
		}
		//reloads the layout
		((DefaultTreeModel)upgradeStatus_JTree.getModel()).reload();
		//expands the tree
		for( int i = 0; i < upgradeStatus_JTree.getRowCount(); i++){
			// Expanding a node adds its child row, and getRowCount is read again on each pass, so
			// the loop also visits the new rows.
			upgradeStatus_JTree.expandRow(i);
		}
		
		addWindowListener(new WindowAdapter() {
			// Runs pre-qualification on each client in list order; the first exception returns
			// before any upgrade starts, leaving every node waiting.
			public void windowOpened(WindowEvent e) {
				for(int i=0;i<upgradeServerList.size();i++){
					try{
						//if there is an issue preparing for the qualification - return
						upgradeServerList.get(i).doPreQualTest(UpgradeServerStatusDialog.this);
					}catch(Exception exc){return;}
				}

				//start post qual test
				StartNextUpgrade(true, true);
			}
		});
	}

	/**
	 * Reuses one text area for every cell: result nodes render bold, and other nodes, the detail
	 * children, render plain.
	 */
	private class ResultNodeRenderer extends LHN_TextArea implements TreeCellRenderer {
		private static final long serialVersionUID = 2911124105446531563L;
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			if(value instanceof UpgradeResultNode)
				this.setFont(LhnLookAndFeel.getBold_11());
			else
				this.setFont(LhnLookAndFeel.getPlain_11());
			
			this.setText(value.toString());
			return this;
		}
	}
	
	/**
	 * Only these two messages enable the buttons; nothing here disables them again.
	 */
	private void setButtonsEnabled(String msg){
		if(msg.equals(UpgradeServerClient.POST_QUAL_FINISHED) || msg.equals(UpgradeServerClient.POST_QUAL_FAILED)){
			jButtonSave.setEnabled(true);
			closeButton.setEnabled(true);
		}
	}
	
	//starts the next waiting upgrade, or marks the waiting ones as failed if the last job did not succeed
	private void StartNextUpgrade(boolean successLastJob, boolean checkFinished){
		// checkFinished false suppresses the completion message; Stop uses this so the message
		// waits for the running node's done event.
		locationWrapper lw;
		boolean trigStart=true;
		if(doSerial){
			if(successLastJob){
				boolean working=false;
				//is anything currently running
				for(int i=0;i<upgradeServerList.size();i++){
					lw=findNode(upgradeServerList.get(i).getSerialNumber());
					if(lw!=null){
						if(lw.ugr.isCurrentStatus_InProgress() ) {
							working=true;
							break;
						}
					}
				}
				if(!working){
					// Starts the first waiting node in list order and stops there. Example: A
					// finished successfully, B and C waiting, so B starts; B's successful done
					// event then starts C.
					for(int i=0;i<upgradeServerList.size();i++){
						lw=findNode(upgradeServerList.get(i).getSerialNumber());
						if(lw!=null){
							//only upgrade ones that are in a waiting state
							if(lw.ugr.isCurrentStatus_Waiting()){
								lw.ugr.setCurrentStatus_InProgress();
								((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodeChanged(lw.ugr);
								autoscroll(lw);
								upgradeServerList.get(i).StartWork(UpgradeServerStatusDialog.this);
								break;
							}
						}
					}
				}
			}else{
				// Failure path: nodes still waiting get success false, but their status stays
				// waiting and they are never started.
				for(int i=0;i<upgradeServerList.size();i++){
					lw=findNode(upgradeServerList.get(i).getSerialNumber());
					if(lw!=null){
						//only mark ones that are still waiting as failed
						if(lw.ugr.isCurrentStatus_Waiting()){
							lw.ugr.setSuccess(false);
							((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodeChanged(lw.ugr);
							autoscroll(lw);
						}
					}
				}
			}
		}else{
			//in parallel mode
			for(int i=0;i<upgradeServerList.size();i++){
				lw=findNode(upgradeServerList.get(i).getSerialNumber());
				if(lw!=null){
					//only upgrade ones that are in a waiting state
					if(lw.ugr.isCurrentStatus_Waiting() && successLastJob){
						lw.ugr.setCurrentStatus_InProgress();
						((DefaultTreeModel)upgradeStatus_JTree.getModel()).nodeChanged(lw.ugr);
						autoscroll(lw);
						upgradeServerList.get(i).StartWork(UpgradeServerStatusDialog.this);
					}
				}
			}
		}
		//if everything is finished - then stop the stop button from working
		for(int i=0;i<upgradeServerList.size();i++){
			lw=findNode(upgradeServerList.get(i).getSerialNumber());
			if(lw!=null){
				//a node that is NOT in a finished state keeps the upgrade running
				if(!lw.ugr.isCurrentStatus_Finished() && (successLastJob || lw.ugr.isCurrentStatus_InProgress())){
					trigStart=false;
					break;
				}
			}
		}
		// Setting canCloseBtnPerformNormaly here makes the message appear only once.
		if(trigStart && checkFinished && !canCloseBtnPerformNormaly){
			jButtonStop.setEnabled(false);
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("UpgradeServerStatusDialog.installFinished"),JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			canCloseBtnPerformNormaly=true;
		}
	}

	private void autoscroll(locationWrapper lw){
		if(!JCheckBox_autoScroll.isSelected()) return;
		//autoscroll to bottom of node
		//get bounds of second line (the console output line)
		Rectangle nodesBounds=upgradeStatus_JTree.getRowBounds(lw.loc*2+1);
		if(nodesBounds!=null){
			// Shrinks the target to a 5-pixel strip at the bottom left of the row, so the end of
			// long output comes into view.
			nodesBounds.width=5;
			nodesBounds.y=nodesBounds.y+nodesBounds.height-5;
			nodesBounds.height=5;
			upgradeStatus_JTree.scrollRectToVisible(nodesBounds);
		}
	}
	
	//was NSM previously known to be rebooted
	public boolean NSM_was_rebooted(String vIP){
		boolean ret=false;
		// The argument is compared against node serial numbers; an unknown key gives false.
		locationWrapper lw=findNode(vIP);
		if(lw!=null){
			ret=lw.ugr.statusCausedReboot(disconnectArray);
		}
		return ret;
	}
	//was the NSM upgraded
	public boolean NSM_was_upgraded(String vIP){
		boolean ret=false;
		// True whenever a node with that key exists, whatever its status or outcome.
		locationWrapper lw=findNode(vIP);
		if(lw!=null){
			ret=true;
		}
		return ret;
	}
	
	private void jButtonStop_actionPerformed(ActionEvent evt) {
		// Sets the flag first so the running node's done event also passes false and nothing
		// further starts; the node in progress keeps running.
		stopBtnHit=true;
		jButtonStop.setEnabled(false);
		//moves to next upgrade, which sets all remaining ones in the WAITING state to failed
		StartNextUpgrade(false, false);
	}
	
	//write tree to file
	private void jButtonSave_actionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode nd;
		TreeNode tn;
		String retStr="";
		nd=(DefaultMutableTreeNode)((DefaultTreeModel)upgradeStatus_JTree.getModel()).getRoot();
		// Builds one text block: each node's header line, a newline, then its first child's text,
		// with a blank line between nodes. Two nodes give "A\nlogA\n\nB\nlogB".
		for(int i=0;i<nd.getChildCount();i++){
			tn=nd.getChildAt(i);
			if(i>0) retStr+="\n\n"; //$NON-NLS-1$
			retStr+=tn.toString()+"\n"; //$NON-NLS-1$
			tn=tn.getChildAt(0);
			retStr+=tn.toString();
		}
		ArrayList<String> ar=new ArrayList<String>();
		ar.add(retStr);
		if(ar.size()<1){
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("UpgradeServerStatusDialog.cannotSaveList"),JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}
		File file=new FileIO().getSaveFileName("InstallStatusLog.txt",this); //$NON-NLS-1$
		FileIO fi=new FileIO();
		fi.CorrectLineReturns(ar);
		new FileIO().WriteListToFile(this, ar,file, true,true);
	}

	/**
	 * Linear scan of the top-level nodes, each cast to UpgradeResultNode, comparing serial numbers
	 * with equals. It returns the first match with its child index, or null when none matches.
	 */
	private locationWrapper findNode(String sn){
		DefaultMutableTreeNode nd=(DefaultMutableTreeNode)((DefaultTreeModel)upgradeStatus_JTree.getModel()).getRoot();
		UpgradeResultNode tn;
		for(int i=0;i<nd.getChildCount();i++){
			tn=(UpgradeResultNode)nd.getChildAt(i);
			if(tn.getSerialNumber().equals(sn)){
				return new locationWrapper(i,tn);
			}
		}
		return null;
	}
	/**
	 * Pairs a node with its index under the root; autoscroll needs the index to find the node's
	 * row.
	 */
	private class locationWrapper{
		int loc;
		UpgradeResultNode ugr;
		public locationWrapper(int intIn, UpgradeResultNode tnIn){
			loc=intIn;
			ugr=tnIn;
		}
	}
}
