/*
 * Reports, for one system, whether its nodes run the managers its quorum needs, as an entry in the
 * best-practice tree. checkBestPractices reads the system model, turns the quorum status and
 * manager count into at most one formatted violation row, and records two flags from the model.
 * getBestPracticeText then picks its message from those flags, so it reflects only the most recent
 * check.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.Icon;

public class RunningManagersNode extends BestPracticeAnalyzerTreeNode {
	
	private boolean _has5Nodes4MgrsFOMNotMultiSite = false;
	private boolean _isVirtualManagerRunningForTwoNodeSystem = false;
	
	public RunningManagersNode(String sysId, BestPracticeAnalyzerTreeNode parent) {
		super(sysId, parent);
	}

	public String getBestPracticeText() {
		// The five-node flag is tested first, so when both flags are set the five-node message is
		// the one shown.
		if (_has5Nodes4MgrsFOMNotMultiSite) {
			return (ApplicationMessages.getString ("RunningManagersNode.systemsRunningMgrs5Nodes"));
		}
		else if (_isVirtualManagerRunningForTwoNodeSystem) {
			return (ApplicationMessages.getHtmlString ("RunningManagersNode.systemsRunningManagersWithVirtualTextMsg"));
		}
		else {
			return (ApplicationMessages.getString ("RunningManagersNode.systemsRunningManagersTextMsg"));
		}
	}

	public String getBelowItemText() {
		return (ApplicationMessages.getString ("BestPracticesTreeTableNode.nodesRunningManagersBelowText"));
	}
	
	public String getHelpID(){
    	LhnJavaHelpStrings.getLhnJavaHelpStrings();
    	String helpID = "BestPracticeQuorumMgmtAvail";
    	return( helpID);
     }
	
	public String getName () {
		return (ApplicationMessages.getString ("BestPracticesTreeTableNodeType.nodesRunningManagers"));
	}
	
	public String getObjectViolationsString() {
		// Only the first recorded violation is named, and an empty string stands for no
		// violations.
		return (_objectViolations.size () == 0 ? "" : _objectViolations.get (0).getName ());
	}
	
	//	The check process here is already done in systemIdDataModel, so I simply call that, and use the text messages it creates when
	//	computing the system status.
	public void checkBestPractices () {
		// The list is built fresh on each call, so no row from an earlier check is carried into
		// it.
		ArrayList<BPObject> objectViolations = new ArrayList<BPObject> ();
		
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel ().getSystemIdModel (_systemId);
		
		// Without a model or global data, no row is added and both flags keep the values from the
		// previous check.
		if ((sysModel != null) && (sysModel.getGlobal () != null)) {
			String numManagersRequired = sysModel.calculateNumberOfManagersNeeded ();
			String quorumStatus = sysModel.getManagersStatusString ();
			
			Icon icon = IconNames.getIconNames ().mgTreeNode;
			String statusString = "";
			
			//	Since the status strings are basically already externalized, and I have functions that query all of that info,
			//	I simply call that version of status string, instead of duplicating code.
			
			if ((numManagersRequired != null) && sysModel.getGlobal ().canDo100Stuff()) {
				statusString = ApplicationMessages.getFormattedHtmlString("systemIdDataModel.quorumStatus10", new Object[] { quorumStatus });
				objectViolations.add(new BPObject(_systemId, statusString, icon));
			}
			else if (numManagersRequired != null) {
				statusString = ApplicationMessages.getFormattedHtmlString ("systemIdDataModel.quorumStatus", new Object [] { quorumStatus, numManagersRequired });
				objectViolations.add (new BPObject (_systemId, statusString, icon));
			}
			
			// The flags are refreshed whether or not a row was added above.
			_isVirtualManagerRunningForTwoNodeSystem = sysModel.isVirtualManagerRunningForTwoNodeSystem ();
			_has5Nodes4MgrsFOMNotMultiSite = sysModel.has5Nodes4MgrsFomNotMultiSite ();
		}
		
		// An empty list is still passed on when the system yields no row.
		setObjectViolations (objectViolations);
	}

}
