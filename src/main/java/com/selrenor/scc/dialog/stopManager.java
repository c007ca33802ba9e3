/*
 * Confirms and stops the manager running on a storage node. CreateStopManager looks up the node's
 * hostname and address, then runs the CanDoStopManager checks. It also requires another
 * non-failover manager to remain, and only then builds the dialog on the caller's owner window.
 * initMain stops a failover manager at once without asking. For any other manager it checks again
 * that the manager exists and that quorum holds, then lays out the warnings. b_ok_actionPerformed
 * repeats those checks, queues the manager-delete messages and runs the base OK handler. If the
 * console was connected through the stopped node, it then logs out, logs back in, waits for group
 * health and restores the tree view.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class stopManager extends BaseDialog {
	private static final long serialVersionUID = 4640761500503040791L;
	/**
	 * These three fields are set by initMain and read by b_ok_actionPerformed. sysId receives the
	 * IskiManagerId value from CreateStopManager and is used as the key for getSystemIdModel.
	 */
	private String NsmSn = "";
    private String sysId = "";
    private String connAddr = "";

    /**
     * Checks whether the node's manager can be stopped, and returns the system model, or null on
     * the first failed check. The buffers are both input and output: an empty NsmSn is filled from
     * SystemId and IskiManagerId, and an empty IskiManagerId is filled from the device's DB
     * manager id. Warnings are shown only when canDoShowDlgFlag is true.
     */
    static public systemIdDataModel CanDoStopManager(Component parentComp, StringBuffer NsmSn, StringBuffer IskiManagerId,
        StringBuffer SystemId, boolean canDoShowDlgFlag, String hostname, String connAddr) {

        // A lookup runs only when the buffer is empty; a serial that is already given is kept.
        if (NsmSn.toString().equals(""))
        {
            NsmSn.setLength(0);
            NsmSn.append(HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(SystemId.toString(),IskiManagerId.toString()));
        }

        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn.toString());
        // If no device is found, IskiManagerId stays as passed, even if it is empty.
        if ((device != null) && (IskiManagerId.toString().equals("")))
        {
            IskiManagerId.setLength(0);
            IskiManagerId.append(device.getDBManagerId());
        }
        // First check: the node must belong to a management group.
        if (! HydraDataModel.getOurDataModel().isInManagementGroup(NsmSn.toString()))
        {
            if (canDoShowDlgFlag)
            {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                String msg = ApplicationMessages.getFormattedString("stopManager.nodeNotInManagementGroupError", new Object[]{ GuiClient.formatStorageModuleAndAddress(hostname, connAddr) });
                err.ShowErrorDlg(parentComp, msg, JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }

        systemIdDataModel systemIdModel =
            HydraDataModel.getOurDataModel().getSystemIdModel(IskiManagerId.toString());
        // A missing model and a model without global data both count as not logged in.
        if (systemIdModel == null || systemIdModel.getGlobal() == null)
        {
            if (canDoShowDlgFlag)
            {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                String msg = ApplicationMessages.getFormattedString("stopManager.logInError", new Object[]{IskiManagerId});
                err.ShowErrorDlg(parentComp, msg, JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }
        // The node must currently run a manager.
        if (!HydraDataModel.getOurDataModel().isNonVManager(NsmSn.toString()))
        {
            if (canDoShowDlgFlag)
            {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                String msg = ApplicationMessages.getFormattedString("stopManager.notRunningManagerError", new Object[]{GuiClient.formatStorageModuleAndAddress(hostname, connAddr)});
                                
              err.ShowErrorDlg(parentComp, msg, JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }

        // The global data must still list a manager with this serial; the dialog later looks up
        // the same manager again by serial.
        Manager nonvM = systemIdModel.getGlobal().getNonVManagerBySn(NsmSn.toString());
        if (nonvM == null)
        {
            if (canDoShowDlgFlag)
            {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                String msg = ApplicationMessages.getFormattedString("stopManager.nodeNotFoundError", new Object[]{ NsmSn });
                err.ShowErrorDlg(parentComp, msg, JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }

        return systemIdModel;
    }


    /**
     * Returns the dialog, or null after showing a warning for whichever check failed. The hostname
     * and address are read before the checks because the warning texts include them.
     */
    static public stopManager CreateStopManager(Component parentComp,
    						StringBuffer NsmSn,
    						StringBuffer IskiManagerId,
    						StringBuffer SystemId,
    						String optMessage) {


        String hostname = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(NsmSn.toString(),SystemId.toString(),IskiManagerId.toString());
        String connAddr = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(NsmSn.toString(),SystemId.toString(),IskiManagerId.toString());

        // Passes true, so every failed CanDoStopManager check shows its warning before null is
        // returned.
        systemIdDataModel systemIdModel = CanDoStopManager(parentComp, NsmSn, IskiManagerId, SystemId, true, hostname, connAddr);
        if (systemIdModel == null)
            return null;

        //FIRST : make sure that there is still another non-failover manager
        if (!HydraDataModel.getOurDataModel().anyOtherNonFailoverManagers(NsmSn.toString(), IskiManagerId.toString()))
        {
            //if there is at least another failover manager, show that message
            if (systemIdModel.getGlobal().getFailoverManager() != null)
                new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("stopManager.nonFailoverManagerRequiredError") , JOptionPane.WARNING_MESSAGE);
            else
                new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("stopManager.managerRequiredError"), JOptionPane.WARNING_MESSAGE);
            return null;
        }

    	// The owner window decides which constructor is used: a Dialog owner gets the Dialog
    	// constructor, and any other window is cast to Frame.
    	Window parentWindow  = (new GUI_Utilities()).getWindowForComponent(parentComp);
    	if (parentWindow instanceof Dialog)
    		return new stopManager((Dialog)parentWindow, systemIdModel, NsmSn.toString(), IskiManagerId.toString(), hostname, connAddr, optMessage);
    	else
    		return new stopManager((Frame)parentWindow, systemIdModel, NsmSn.toString(), IskiManagerId.toString(), hostname, connAddr, optMessage);
    }

    /**
     * Both constructors differ only in owner type; each hands the model to the base class and then
     * runs initMain.
     */
    private stopManager(Frame parent, systemIdDataModel model,
    						String NsmSn, String SystemId, String hostname, String connAddr, String optMessage) {
        super(parent, model, ApplicationMessages.getString("stopManager.title"));
        initMain(NsmSn, SystemId, hostname, connAddr, optMessage);
    }

    private stopManager(Dialog parent, systemIdDataModel model,
    			String NsmSn, String SystemId, String hostname, String connAddr, String optMessage) {
        super(parent, model, ApplicationMessages.getString("stopManager.title"));
        initMain(NsmSn, SystemId, hostname, connAddr, optMessage);
    }

    /**
     * Runs the failover shortcut or the checks, then the layout. Every failed check shows a
     * warning, takes the cancel path and returns, so no layout is built in that case.
     */
    private void initMain(String NsmSn, String SystemId, String hostname, String connAddr, String optMessage) {

        // These fields are stored before anything else because the immediate stop below reads them
        // through b_ok_actionPerformed.
        this.NsmSn = NsmSn;
        this.sysId = SystemId;
        this.connAddr = connAddr;

        this.setResizable(false);

        //a failover manager is stopped right away, without confirmation
        if (HydraDataModel.getOurDataModel().isFailoverManager(NsmSn))
        {
            // Runs the whole OK path with a null event before any layout exists, then returns.
            b_ok_actionPerformed(null);
            return;
        }

        //make sure we can still do the operation
        Manager nonVM = ((systemIdDataModel)dialogDone).getGlobal().getNonVManagerBySn(this.NsmSn);
        if (nonVM == null)
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            String msg = ApplicationMessages.getFormattedString("stopManager.storageNodeNotFoundError", new Object[]{this.NsmSn});
            err.ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE);
            b_cancel_actionPerformed(null);
            return;
        }
        //check quorum
        if (((systemIdDataModel)dialogDone).getStatus()
                .willOperationBreakQuorum(((systemIdDataModel)dialogDone).getGlobal(), true,
                                           new Manager[]{nonVM}))
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this, ApplicationMessages.getString("stopManager.quorumRequiredError"), JOptionPane.WARNING_MESSAGE);
            b_cancel_actionPerformed(null);
            return;
        }

        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().stopManager_HS);


        String buf = ApplicationMessages.getFormattedString("stopManager.confirmPrompt", new Object[]{ GuiClient.formatStorageModuleAndAddress(hostname, this.connAddr) });
        // The optional text goes above the prompt with a blank line between them, and only when it
        // is not blank after trimming.
        if ((optMessage != null) && (optMessage.trim().length() > 0))
            buf = optMessage + "<br><br>" + buf;
        topTextJLabel.setText(
        	new GUI_ErrorDialog().CreateHtmlBrokenString(
        			buf,
                    90,
                    false,
                    "<br>"));

        JLabel continueLabel =
            new javax.swing.JLabel(
                new GUI_ErrorDialog()
                    .CreateHtmlBrokenString(ApplicationMessages.getString("stopManager.clickOK"),
                                            90,
                                            false,
                                            "<br>"));
        JLabel abortLabel =
            new javax.swing.JLabel(
                new GUI_ErrorDialog()
                    .CreateHtmlBrokenString(ApplicationMessages.getString("stopManager.abort"),
                                            90,
                                            false,
                                            "<br>"));

        // Both panels are removed and added back so the new rows sit between them: upper panel in
        // row 0, middle panel in row 1, the continue and abort labels in rows 2 and 3, and the
        // buttons in row 4.
        mainPanel.remove(upperPanel);
        mainPanel.remove(buttonPanel);
        mainPanel.add(upperPanel,
                      new GridBagConstraints(0,
                                             0,
                                             1,
                                             1,
                                             1,
                                             0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0),
                                             0,
                                             0));
        mainPanel.add(createMiddlePanel(),
        		new GridBagConstraints(0,
        				1,
        				1,
        				1,
        				1,
        				0,
        				GridBagConstraints.CENTER,
        				GridBagConstraints.HORIZONTAL,
        				new Insets(0, 0, 5, 0),
        				0,
        				0));
        mainPanel.add(continueLabel,
                      new GridBagConstraints(0,
                                             2,
                                             1,
                                             1,
                                             1,
                                             0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0),
                                             0,
                                             0));
        mainPanel.add(abortLabel,
                      new GridBagConstraints(0,
                                             3,
                                             1,
                                             1,
                                             1,
                                             0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0),
                                             0,
                                             0));
        mainPanel.add(buttonPanel,
                      new GridBagConstraints(0,
                                             4,
                                             1,
                                             1,
                                             1,
                                             0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0),
                                             0,
                                             0));
        // This is set only after the full layout, so the early-return paths above leave it
        // unchanged.
        close_even_on_error = true;

        // Positioning is called last, after every row has been added.
        setPosition();

    }

    /**
     * Builds a row with the look-and-feel warning icon in column 0, which does not grow. The
     * bulleted message sits in column 1 with weightx 1, so it takes any extra width.
     */
    private JPanel createMiddlePanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());

        JLabel image = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
        JLabel label = new JLabel();
        result.add(image,
            new GridBagConstraints(0,
                0,
                1,
                1,
                0,
                0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(2, 5, 2, 5),
                0,
                0));

        // The order in which the texts are added is the order of the bullets.
        ArrayList bullets = new ArrayList();
    	bullets.add ( ApplicationMessages.getString("stopManager.quorumDecreased") );
    	bullets.add ( ApplicationMessages.getString("stopManager.fewerCopies"));
    	bullets.add ( ApplicationMessages.getString("stopManager.faultTolerance"));
    	bullets.add ( ApplicationMessages.getString("stopManager.dataIntegrity"));
    	String msg = (new GUI_ErrorDialog()).DisplayMessageWithBullets(
    			ApplicationMessages.getString("stopManager.importantNote"),
    			bullets,
    			ApplicationMessages.getString("stopManager.checkNumber"),
    			false,
    			90,
    			false,
    			GUI_ErrorDialog.HardBreakType.Html);

        label.setText(msg);
        result.add(label,
            new GridBagConstraints(1,
                0,
                1,
                1,
                1,
                0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 2, 5),
                0,
                0));

        return result;
    }


    /**
     * Checks the model, the manager and quorum again against current state, because the data may
     * have changed since the dialog opened or initMain ran. Then it queues the delete messages,
     * runs the base handler and, if nothing failed, resets the node's manager port and
     * re-establishes the session if needed.
     */
    @Override
    protected void b_ok_actionPerformed(ActionEvent e) {

        // Set to 1 when the console's connected address equals this node's address. For example,
        // if the node's address is the one the console is connected through, the flag becomes 1
        // and the logout and re-login steps below run.
        int SccLoggedInAtOutsetFlag = 0;
        //find out who we're pointing at
        systemIdDataModel systemIdModel =
            HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
        if (systemIdModel == null || systemIdModel.getGlobal() == null)
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this,ApplicationMessages.getFormattedString("stopManager.logInError", new Object[]{sysId}), JOptionPane.WARNING_MESSAGE);
            b_cancel_actionPerformed(null);
            return;
        }
        if (connAddr.equals(systemIdModel.getConnectedAddress())) {
            SccLoggedInAtOutsetFlag = 1;
        }

        if (systemIdModel.getGlobal() == null)
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            String msg = ApplicationMessages.getFormattedString("stopManager.logInError",
                                        new Object[] { sysId });
            err.ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE);
            b_cancel_actionPerformed(null);
            return;
        }
        Manager nonVM = systemIdModel.getGlobal().getNonVManagerBySn(this.NsmSn);
        if (nonVM == null)
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            String msg = ApplicationMessages.getFormattedString("stopManager.storageNodeNotFoundError", new Object[]{this.NsmSn});
            err.ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE);
            b_cancel_actionPerformed(null);
            return;
        }
        //make sure that we have enough managers still
        if (((systemIdDataModel)dialogDone).getStatus()
                .willOperationBreakQuorum(((systemIdDataModel)dialogDone).getGlobal(), true,
                                          new Manager[]{nonVM}))
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this, ApplicationMessages.getString("stopManager.quorumRequiredError"), JOptionPane.WARNING_MESSAGE);
            b_cancel_actionPerformed(null);
            return;
        }
        
	    //setup messages for stopping manager
	    try {
	        // managerDelete receives the manager id and true exactly when the console is not
	        // connected through this node. If building the messages throws, the failure is
	        // reported and the cancel path is taken before the base handler runs.
	        DbdMessage[] operationMessages = Operation.managerDelete(nonVM.getId(), SccLoggedInAtOutsetFlag == 0, (systemIdDataModel) dialogDone, false);
	        for (int i = 0; i < operationMessages.length; ++i)
					addActionToDo(operationMessages[i]);
	    } catch (Exception ex) {
	        bailBecauseCommunicationFailed(ex);
	        b_cancel_actionPerformed(null);
	        return;
	    }
	    
        // The base OK handler runs only after the delete messages are queued; the steps below
        // depend on its result through anyFaliures.
        super.b_ok_actionPerformed(e);

        if (!anyFaliures())
        {
            // Stays null unless the selection is saved before logout.
            int row[] = null;

            if ((SccLoggedInAtOutsetFlag==1) && (systemIdModel != null))
            {
                //remember selection and expanded nodes, then logout
                row = MasterComponent.getMasterComponent().getTreeView().getSelectionRows();
                MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();
                systemIdModel.logout();
            }

            //reset the stored manager port number of the device
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn);
            if (device != null) {
            	// The device's stored manager port is reset to -1 after the manager is stopped.
            	device.setDBManagerPortNumber(-1,true);
            }
            if (!UpdateCommMode.getSetCommMode(this, sysId));


            // Re-login happens only when the console was connected through the stopped node. The
            // tree state is restored only if loginToSystem succeeds, after the health wait dialog.
            if (SccLoggedInAtOutsetFlag==1) {

                if ((systemIdModel != null) && (dataBaseActions.getdataBaseActions().loginToSystem(systemIdModel.getSystemID(),this))) {
    	    		WaitFor waitFor = new WaitFor(this, systemIdModel.getSystemID(),0,0,false,false,false,0L,false, false, null, null, false,false,false,false, false);
    	    		WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor);
                	MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();

	                //restore selection
	                MasterComponent.getMasterComponent().getTreeView().selectTreeNode(row);
                }
            }
        }
    }

}
