/*
 * A Swing label that shows one device's upgrade state by layering a state badge over the device's
 * own icon, with a tooltip giving the device's hostname and address. The constructor looks up the
 * device by serial number, builds one stacked icon per state and starts in WAITING. setState
 * records a new state, calls updateIcon to pick the matching icon and recomputes the tooltip,
 * returning whether anything changed. Passing useBaseIcon shows the bare device icon in INITING
 * and WORKING, so toggling it between calls flashes the badge.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.util.CompoundIcon;

import javax.swing.Icon;
import javax.swing.JLabel;

public class BlinkingLabel extends JLabel {

	static final long serialVersionUID = 2L;

	public static enum States {
		WAITING, INITING, WORKING, COMPLETE
	}

	private States state_;

	private javax.swing.Icon baseIcon_;
	private CompoundIcon workingIcon_;
	private CompoundIcon waitingIcon_;
	private CompoundIcon completeIcon_;
	private CompoundIcon initingIcon_;

	private NsmAndItsPackages package_;

	private String hostName_;

	private String ipAddress_;

	public BlinkingLabel(NsmAndItsPackages np) {

		package_ = np;
		// Hostname and address are read once here; the tooltip uses these strings rather than
		// querying the device again.
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(package_.getSerialNumber());
		hostName_ = dev.getHostname();
		ipAddress_ = dev.getConnectionAddress();
		IconsByModelName IbMN = IconsByModelName.getIconsByModelName();
		baseIcon_ = IbMN.getNormalIcon(package_.getSerialNumber());
		Icon timeIcon = IconNames.getIconNames().DateTime_Node_9;
		Icon workingIcon = IconNames.getIconNames().upgradeWorkingIcon;
		Icon completeIcon = IconNames.getIconNames().upgradeCompleteIcon;
		Icon initingIcon = IconNames.getIconNames().upgradeInitializingIcon;
		// Each state icon combines the device icon with that state's badge along CompoundIcon's Z
		// axis.
		waitingIcon_ = new CompoundIcon(CompoundIcon.Axis.Z_AXIS, 0, 0.0f, 0.0f, new Icon[] { baseIcon_, timeIcon });
		workingIcon_ = new CompoundIcon(CompoundIcon.Axis.Z_AXIS, 0, 0.0f, 0.0f,
				new Icon[] { baseIcon_, workingIcon });
		completeIcon_ = new CompoundIcon(CompoundIcon.Axis.Z_AXIS, 0, 0.0f, 0.0f,
				new Icon[] { baseIcon_, completeIcon });
		initingIcon_ = new CompoundIcon(CompoundIcon.Axis.Z_AXIS, 0, 0.0f, 0.0f,
				new Icon[] { baseIcon_, initingIcon });
		// A null package text gives the waiting tooltip, and false selects the badge icon rather
		// than the bare one.
		setState(null, States.WAITING, false);
	}

	public boolean isThisNSM(String serialNumber) {
		if (serialNumber.equals(package_.getSerialNumber())) {
			return true;
		}
		return false;
	}

	/**
	 * With a package name, the tooltip is a three-row table ending with the package being applied.
	 * Without one, it is a two-row table followed by a waiting note, or a completion note in
	 * COMPLETE.
	 */
	private String calcToolTipString(String applyingTo) {
		String retS;
		if (applyingTo != null) {
			retS = UserLocaleMessageFormat.format(
					"<html><table cellpadding=0><tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr><tr><td><b>{2}</b></td><td>&nbsp;&nbsp;{3}</td></tr><tr><td><b>{4}</b></td><td>&nbsp;&nbsp;{5}</td></tr></table></html>",
					new Object[] { ApplicationMessages.getString("DiscoveredNSMs_Panel.hostnameColumn"), hostName_,
					ApplicationMessages.getString("DiscoveredNSMs_Panel.ipAddressColumn"), ipAddress_,
					ApplicationMessages.getString("UpgradeProgressDialog.applyingPackageTip"), applyingTo });
		} else {
			String pleaseWaitString = ApplicationMessages.getString("UpgradeProgressDialog.waitingTooltip1");
			if (state_ == States.COMPLETE) {
				pleaseWaitString = ApplicationMessages.getString("UpgradeProgressDialog.completeTooltip");
			}
			retS = UserLocaleMessageFormat.format(
					"<html><table cellpadding=0><tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr><tr><td><b>{2}</b></td><td>&nbsp;&nbsp;{3}</td></tr></table>{4}</html>",
					new Object[] { ApplicationMessages.getString("DiscoveredNSMs_Panel.hostnameColumn"), hostName_,
					ApplicationMessages.getString("DiscoveredNSMs_Panel.ipAddressColumn"), ipAddress_,
					pleaseWaitString });
		}
		return retS;
	}

	/**
	 * WAITING and COMPLETE always show their badge; only INITING and WORKING honour useBaseIcon.
	 * Returns true only when the icon actually changed, so repaint is skipped otherwise.
	 */
	public boolean updateIcon(boolean useBaseIcon) {
		Icon newIcon = null;
		if (state_ == States.COMPLETE) {
			newIcon = completeIcon_;
		} else if (state_ == States.WAITING) {
			newIcon = waitingIcon_;
		} else if (state_ == States.INITING) {
			if (useBaseIcon) {
				newIcon = baseIcon_;
			} else {
				newIcon = initingIcon_;
			}
		} else if (state_ == States.WORKING) {
			if (useBaseIcon) {
				newIcon = baseIcon_;
			} else {
				newIcon = workingIcon_;
			}
		}
		if (!newIcon.equals(getIcon())) {
			setIcon(newIcon);
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the state, icon or tooltip changed. Icon and tooltip are refreshed even when
	 * the state is unchanged, since useBaseIcon or currentBrin may differ from the last call.
	 */
	public boolean setState(String currentBrin, States newState, boolean useBaseIcon) {

		boolean retB = false;

		if (state_ != newState) {
			state_ = newState;
			retB = true;
		}

		if (updateIcon(useBaseIcon)) {
			retB = true;
		}

		String newST = calcToolTipString(currentBrin);
		if (!newST.equals(getToolTipText())) {
			setToolTipText(newST);
			retB = true;
		}
		return retB;
	}

}
