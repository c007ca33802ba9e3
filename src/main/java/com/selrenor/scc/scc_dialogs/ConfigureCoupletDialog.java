/*
 * Lets the user rename a couplet, the pair of storage nodes found from one node's serial number,
 * reusing the name-editing dialog's fields and buttons. `init` first checks the couplet login and
 * resolves the node, its couplet and the other node. Each check that fails either shows a warning
 * and returns or simply returns, so the dialog only becomes visible once all three are known. On
 * confirm, `apply` validates the name and rejects duplicates. It then sets the peer address on the
 * first node and clears the second node's cached peer and name values. It writes the new couplet
 * name through the first node and re-reads the values.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ConfigureCoupletDialog extends EditStorageSystemNameDialog {
    private static final long serialVersionUID = 2141746013729393543L;
    /**
     * These three are resolved once in `init`, and `apply` uses them, so they stay null if `init`
     * returned early.
     */
    private Couplet devCouplet = null;
    private CNUSDevice dev = null; // first node of couplet
    private CNUSDevice pairedDev = null; // second node of couplet
    protected JLabel lblOpeningText = new ToolTipLabel();

    public static ConfigureCoupletDialog create(Component comp, String nasSN) {
	Window window = new GUI_Utilities().getWindowForComponent(comp);
	if (window instanceof Dialog)
	    return new ConfigureCoupletDialog((Dialog) window, nasSN);
	return new ConfigureCoupletDialog((Frame) window, nasSN);
    }

    private ConfigureCoupletDialog(Frame owner, String nasSN) {
	super(owner, ApplicationMessages
		.getString("ConfigureCoupletDialog.editCoupletNameTitle"),
		LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleEditCoupletName);
	init(nasSN);
    }

    private ConfigureCoupletDialog(Dialog owner, String nasSN) {
	super(owner, ApplicationMessages
		.getString("ConfigureCoupletDialog.editCoupletNameTitle"),
		LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleEditCoupletName);
	init(nasSN);
    }

    /**
     * The order matters: the node is looked up by serial, its couplet from the node, and the
     * partner from the couplet, with each step depending on the one before.
     */
    private void init(String nasSN) {

	this._strNasSN = nasSN;

	// When the login check fails, `init` returns without any message of its own, leaving the
	// dialog never shown.
	if (!dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn(
		_strNasSN, this)) {

	    return;
	}

	dev = HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN);
	if (dev == null) {

	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
		    .getFormattedString(
			    "EditHostNameDialog.cannotFindSnNodeError",
			    new Object[] { _strNasSN }),
		    JOptionPane.WARNING_MESSAGE);
	    return;
	}

	devCouplet = dev.getCouplet();
	if (devCouplet == null) {

	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
		    .getFormattedString("dataBaseActions.cannotFindCoupletError",
			    new Object[] { _strNasSN }),
		    JOptionPane.WARNING_MESSAGE);

	    return;
	}

	pairedDev = devCouplet.getOtherDevice(dev);
	if (pairedDev == null) {

	    new GUI_ErrorDialog()
		    .ShowErrorDlg(this, ApplicationMessages
			    .getFormattedString(
				    "dataBaseActions.cannotFindCoupletPairedSnNodeError",
				    new Object[] { _strNasSN }),
			    JOptionPane.WARNING_MESSAGE);

	    return;
	}

	/* Setup the display for the user. */
	jbInit();
	this.getContentPane().add(
		lblOpeningText,
		new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));

	this.getContentPane().add(
		lblStorageSystemName,
		new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 0, 5), 0, 0));
	this.getContentPane().add(
		txtStorageSystemName,
		new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));
	// A vertical weight of 1.0 on the button row pushes the buttons to the bottom when the dialog
	// grows taller.
	this.getContentPane().add(
		btnOK,
		new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
			new Insets(5, 4, 5, 5), 0, 0));
	this.getContentPane().add(
		btnCancel,
		new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 4), 0, 0));

	// The name field is given both nodes' serial numbers, which are known only after the partner
	// lookup succeeds.
	txtStorageSystemName.setNsmSerialNumbers(_strNasSN, pairedDev
		.getSerialNumber());

	lblStorageSystemName
		.setText(ApplicationMessages
			.getString("EditCoupletNameDialog.enterCoupletNameLabelText"));
	lblOpeningText
		.setText(ApplicationMessages
			.getHtmlString("ConfigureCoupletDialog.configureCoupletIntro"));

	CenterFrame.CenterThisComponent(this);
	this.setVisible(true);
    }

    /**
     * A name equal to the couplet's own current name is already counted once, so one match is
     * allowed in that case. For example, keeping "A" with a count of 1 passes because 1 > 1 is
     * false. Renaming to "B" while another couplet is "B" gives 1 > 0, and the user is warned. The
     * warning text is split into lines of up to 90 characters.
     */
    protected static boolean checkDuplicateCoupletName(Component ourDlg,
	    final String strCoupletName, final Couplet couplet) {
	boolean bSkip = false;

	if (strCoupletName.equals(couplet.getCoupletName()))
	    bSkip = true;

	int iCount = HydraDataModel.getOurDataModel().CountCoupletsByCoupletName(
		strCoupletName);
	if (iCount > (bSkip ? 1 : 0)) {

	    String[] error = new GUI_ErrorDialog()
		    .BreakStringIntoArray(
			    ApplicationMessages
				    .getFormattedHtmlStringWithoutTags(
					    "EditCoupletNameDialog.coupletExistsError",
					    new Object[] { strCoupletName }),
			    90, GUI_ErrorDialog.HardBreakType.Html);
	    JOptionPane.showMessageDialog(new GUI_Utilities()
		    .getWindowForComponent(ourDlg), error,
		    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
		    JOptionPane.WARNING_MESSAGE);

	    return false;

	}

	return true;
    }

    /**
     * The name is trimmed before both validity and duplicate checks, so surrounding spaces never
     * reach the devices.
     */
    protected void apply() {
	String strCoupletName = txtStorageSystemName.getText().trim();

	if (!checkNameValidity(this,
		strCoupletName,
		ApplicationMessages
			.getString("EditCoupletNameDialog.enterName"),
		ApplicationMessages
			.getString("EditCoupletNameDialog.hyphenError")))
	    return;

	if (!checkDuplicateCoupletName(this, strCoupletName, devCouplet))
	    return;

	// The peer address is written to the first node before the name. If that step throws, the name
	// is never written and `dispose` is not reached.
	try {
	    /* Set new peer ip on node1 */
	    new GUIDataSetter_ModulePanel(dev).setPeerIP(this, pairedDev
		    .getConnectionAddress());

	    /* Reset peer ip objects */
	    pairedDev.resetPeerIP();
	    // Clearing the partner's cached peer and communication state, then re-reading the first
	    // node's peer value, refreshes what the model holds after the change.
	    pairedDev.resetCoupletCommStatus();
	    dev.getHDR_ModulePanel(this).getPeerIP();
	} catch (Throwable e) {
	    new GUI_ErrorDialog()
		    .ShowErrorDlg(this, ApplicationMessages
			    .getFormattedString(
				    "EditCoupletNameDialog.setCoupletPeerIPError",
				    new Object[] { e.getMessage() }),
			    JOptionPane.WARNING_MESSAGE);
	    MainForm.onIOExceptionClose(e, this, _strNasSN);
	    return; // NOTE RETURN
	}

	try {
	    new GUIDataSetter_ModulePanel(dev).setCoupletName(this,
		    strCoupletName);
	    // The partner's cached name is cleared so it does not keep showing the old name after the
	    // first node's new name is re-read.
	    pairedDev.resetCoupletName();
	    dev.getHDR_ModulePanel(this)
		    .getCoupletName();
	} catch (Throwable e) {
	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
		    .getFormattedString(
			    "EditCoupletNameDialog.setCoupletNameError",
			    new Object[] { e.getMessage() }),
		    JOptionPane.WARNING_MESSAGE);
	    MainForm.onIOExceptionClose(e, this, _strNasSN);
	    return; // NOTE RETURN
	}

	dispose();

    }
}
