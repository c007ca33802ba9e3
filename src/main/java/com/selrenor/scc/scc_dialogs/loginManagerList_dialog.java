/*
 * Logs in to a management group through one of its manager nodes. connectToMg runs tryAllManagers
 * up to three times: first with readiness checks and the splash screen, then with readiness checks
 * only, then with neither. It stops early on success, or on STOP or ABORTED in the first two
 * passes. tryAllManagers walks lists from getListOfManagers in four rounds and calls
 * tryToLoginToMG for each usable node, whose Answer counts as success when its errorStr is null.
 * Manager serial numbers and device state come from the HydraDataModel singleton.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class loginManagerList_dialog {

    public loginManagerList_dialog () {	
    	super();
    }
	
    // Logs in to the management group through its manager nodes, trying
    // with health checks first and then without.
    public boolean connectToMg(Component parent, systemIdDataModel localSystemIdDataModel, boolean includeDiffSubnets) {
		// An empty manager list skips every pass and shows the cannot-login warning.
		ArrayList<String> managerNodeSNs = HydraDataModel.getOurDataModel().getManagerListForSystemId(localSystemIdDataModel.getSystemID());
    	if ( managerNodeSNs.size() > 0 ) {
    		
    		Answer a;
    		
    		a = tryAllManagers(parent,localSystemIdDataModel,true,true,includeDiffSubnets);
    		if ( a.result == Answer.RESULT.WORKED ) {
    			return true;
    		} else if (a.result == Answer.RESULT.STOP || a.result == Answer.RESULT.ABORTED ) {
    			return false;
    		}
    		
    		// try all, health checks without splash screen only
    		a = tryAllManagers(parent,localSystemIdDataModel,true,false,includeDiffSubnets);
    		if ( a.result == Answer.RESULT.WORKED ) {
    			return true;
    		} else if (a.result == Answer.RESULT.STOP || a.result == Answer.RESULT.ABORTED ) {
    			return false;
    		}
    		
    		// try all, no health checks
    		a = tryAllManagers(parent,localSystemIdDataModel,false,false,includeDiffSubnets);
    		if ( a.result == Answer.RESULT.WORKED ) {
    			return true;
    		} else if ( a.errorStr != null && a.errorStr.trim().length() > 0 ) {
    			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), a.errorStr.trim(), JOptionPane.WARNING_MESSAGE);
    		} else if ( managerNodeSNs.size() == 1 ) {
    			String sn = managerNodeSNs.get(0);
    			if  ( HydraDataModel.getOurDataModel().isFailoverManager(sn) ) {
    				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("loginManagerList_dialog.cannotLoginToGroup2"), JOptionPane.WARNING_MESSAGE);
    			}
    		}
    	} else {
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("loginManagerList_dialog.cannotLoginToGroup2"), JOptionPane.WARNING_MESSAGE);
		}
    	return false;
    }
    
	/**
	   *  tries the manager nodes in turn to log in to the management group. Nodes that are
	   *  already logged in are tried first.
	   */
	  private Answer tryAllManagers(Component parent,systemIdDataModel localSystemIdDataModel, boolean mustBeReadyFirst, boolean justShowSplashScreen, boolean includeDiffSubnets) {
		  // The rounds run in this order: logged-in managers; not-logged-in managers after a login
		  // as another admin user; not-logged-in managers through ensureLoggedIn; and the
		  // not-logged-in list once more through another admin user. Each list is rebuilt because
		  // earlier rounds can change which nodes are logged in. The first node whose attempt
		  // leaves errorStr null returns WORKED. If nothing works, the last ABORTED answer is
		  // returned if there is one, else CONTINUE.
		  Answer a = new Answer();
		  Answer aborted = null;
		  CNUSDevice cu;  
		  
		  ArrayList<CNUSDevice> candidateManagerNodes = getListOfManagers(true,localSystemIdDataModel.getSystemID());
		  for ( int i=0; i < candidateManagerNodes.size(); i++ ) {
			  cu = candidateManagerNodes.get(i);
			  a = tryToLoginToMG(parent,cu,localSystemIdDataModel,mustBeReadyFirst, justShowSplashScreen);
			  if ( a.result == Answer.RESULT.ABORTED ) {
				  aborted = a;
			  } else if ( a.errorStr == null ) {
				  a.result = Answer.RESULT.WORKED;
				  return a;
			  }
		  }		  
		  // try to logIn to nodes that are not logged in, using another admin user
		  candidateManagerNodes = getListOfManagers(false,localSystemIdDataModel.getSystemID());
		  for ( int i=0; i < candidateManagerNodes.size(); i++ ) {
			  cu = candidateManagerNodes.get(i);
			  CNUSDevice.LOGIN_RETURNS isok = NsmLogin_dialog.tryToLoginUsingOtherNSMAdminUser(parent, cu, false, includeDiffSubnets, new ArrayList<String>(), true);
			  if ( CNUSDevice.LOGIN_RETURNS.OK == isok )  {
				  a = tryToLoginToMG(parent,cu,localSystemIdDataModel,mustBeReadyFirst, justShowSplashScreen);
				  if ( a.result == Answer.RESULT.ABORTED ) {
					  aborted = a;
				  } else if ( a.errorStr == null ) {
					  a.result = Answer.RESULT.WORKED;
					  return a;
				  }
			  }
		  }
		  // try to logIn to nodes that are not logged in at all
		  candidateManagerNodes = getListOfManagers(false,localSystemIdDataModel.getSystemID());
		  for ( int i=0; i < candidateManagerNodes.size(); i++ ) {
			  cu = candidateManagerNodes.get(i);
			  if ( dataBaseActions.getdataBaseActions().ensureLoggedIn(cu.getSerialNumber(), parent) == true ) {
				  a = tryToLoginToMG(parent,cu,localSystemIdDataModel, mustBeReadyFirst, justShowSplashScreen);
				  if ( a.result == Answer.RESULT.ABORTED ) {
					  aborted = a;
				  } else if ( a.errorStr == null ) {
					  a.result = Answer.RESULT.WORKED;
					  return a;
				  }
			  } else {
				  // After a failed ensureLoggedIn the user is asked whether to try the next node;
				  // answering No, or failing on the last node, returns STOP. Example: with three
				  // nodes and a failure on the second, Yes moves on to the third, and a failure
				  // there ends with STOP. So the fourth round runs only when every ensureLoggedIn
				  // call here succeeded or the list was empty.
				  if ( i < candidateManagerNodes.size() - 1 ) {
					  if ( 
							  JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(parent), 
									  new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("loginManagerList_dialog.tryAnotherNodeError")), 
									  Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
									  JOptionPane.YES_NO_OPTION, 
									  JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION ) { 
						  a.result = Answer.RESULT.STOP;
						  return a;
					  }
				  } else {
					  a.result = Answer.RESULT.STOP;
					  return a;
				  }
			  }
		  }
		  // we might have a logged in connection
		  candidateManagerNodes = getListOfManagers(false,localSystemIdDataModel.getSystemID());
		  for ( int i=0; i < candidateManagerNodes.size(); i++ ) {
			  cu = candidateManagerNodes.get(i);
			  CNUSDevice.LOGIN_RETURNS isok = NsmLogin_dialog.tryToLoginUsingOtherNSMAdminUser(parent, cu, false, includeDiffSubnets, new ArrayList<String>(), true);
			  if ( CNUSDevice.LOGIN_RETURNS.OK == isok )  {
				  a = tryToLoginToMG(parent,cu,localSystemIdDataModel,mustBeReadyFirst, justShowSplashScreen);
				  if ( a.result == Answer.RESULT.ABORTED ) {
					  aborted = a;
				  } else if ( a.errorStr == null ) {
					  a.result = Answer.RESULT.WORKED;
					  return a;
				  }
			  }
		  }
		  if ( aborted != null ) {
			  return aborted;
		  }
		  a.result = Answer.RESULT.CONTINUE;
		  return a;
	  }

	  /**
	   * A non-null string from login means failure and is returned at once. After a successful
	   * login the health wait dialog runs; its answer, if any, replaces the result, and an
	   * errorString from it marks failure with an empty errorStr, so callers show no message.
	   * secureAdminCoreLogin receives mustBeReadyFirst, and the core check runs when either it or
	   * justShowSplashScreen is true.
	   */
	  private Answer tryToLoginToMG(Component parent,CNUSDevice loginDevice, systemIdDataModel localSystemIdDataModel, boolean secureAdminCoreLogin, boolean justShowSplashScreen) {
		  Answer a = new Answer();
		  String errorStr = localSystemIdDataModel.login(loginDevice.getDBManagerPortNumber(),loginDevice.getConnectionAddress(),parent,false);
		  if ( errorStr != null ) {
			  a.errorStr = errorStr;
			  return a;
		  }
		  String systemName = localSystemIdDataModel.getSystemID();
		  boolean doCoreCheck = secureAdminCoreLogin | justShowSplashScreen;
		  WaitForMGHealth_Dialog wfmd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(parent,systemName,0,0,false,doCoreCheck,false,0,false,false,null,null,false,false,true,secureAdminCoreLogin,justShowSplashScreen));
		  if ( wfmd.answer != null ) {
			  a = wfmd.answer;
		  }
		  if ( wfmd.errorString != null ) {
			   a.errorStr = ""; // failed, but without a message to show
		  }
		  return a;
	  }

	/**
	 * Keeps, in manager-list order, only serial numbers that resolve to a device, are not failover
	 * managers, pass isNonVManager, and have a login state equal to MGisLogedIn.
	 */
	private ArrayList<CNUSDevice> getListOfManagers(boolean MGisLogedIn, String systemId) {
		ArrayList<CNUSDevice> outList = new ArrayList<CNUSDevice>();
		
		ArrayList<String> sns = HydraDataModel.getOurDataModel().getManagerListForSystemId(systemId);
		for (int i=0; i< sns.size(); i++) {
			CNUSDevice cu = HydraDataModel.getOurDataModel().GetDeviceBySN(sns.get(i));
			if ( cu != null ) {
				if ( !HydraDataModel.getOurDataModel().isFailoverManager(cu.getSerialNumber()) ) {
					if ( HydraDataModel.getOurDataModel().isNonVManager(cu.getSerialNumber())) {
						if ( MGisLogedIn == true )  
						{
							if ( cu.moduleIsLogedIn() == true ) {
								outList.add(cu);
							}
						} else {
							if ( cu.moduleIsLogedIn() == false ) {
								outList.add(cu);
							}
						}
					}
				}
			}
		}
		return outList;
	}
}
