package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.pietschy.wizard.HelpBroker;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.MultiPathModel;
import org.pietschy.wizard.models.Path;

/**
 * This class will keep track of the data that is collected throughout the upgrade steps
 */
public class UpgradeWizardModel extends MultiPathModel implements HelpBroker {

	/**
	 * Package-private; the only registration shown is the anonymous listener in UpgradeWizard.
	 */
	interface HelpListener {
		public void helpActivated();
	}
	
	public String _helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradeWizardModel_010;
	
	//variables gathered by steps
	/**The network management group to be upgraded*/
	public String mgName = ""; //$NON-NLS-1$
	/**List of users that we will be creating that will upgrade existing users*/
	public List<Info_AdminUser> selectedUsers = new ArrayList<Info_AdminUser>();
	/**List of users that were not selected for upgrade*/
	public List<Info_AdminUser> notSelectedUsers = new ArrayList<Info_AdminUser>();
	public boolean bUsersSelected = false;
	/**List of all of the users to upgrade*/
	public List<Info_AdminUser> users = new ArrayList<Info_AdminUser>();
	/**List of all groups on the MG*/
	public List<Info_AdminGroup> groups = new ArrayList<Info_AdminGroup>();
	
	private List<HelpListener> _lstHelpListeners = new ArrayList<HelpListener>();
	
	/**
	 * Listeners are added under the model's lock and called in the order they were added. Adding
	 * the same one twice calls it twice.
	 */
	public synchronized void addHelpListener (HelpListener l) {
		_lstHelpListeners.add (l);
	}
	/**
	 * Removes one occurrence of a listener added by addHelpListener.
	 */
	public synchronized void removeAlarmListener (HelpListener l) {
		_lstHelpListeners.remove (l);
	}
	private synchronized void fireHelpActivate () {
		// Runs on the caller's thread while holding the model's lock.
		for (int iN = 0; iN < _lstHelpListeners.size(); iN++) {
			_lstHelpListeners.get(iN).helpActivated ();
		}
	}
	/**
	 * Builds this object (subclasses the MultiPathModel)
	 * @param paths The paths constructed by {@link UpgradeWizard#initPaths}
	 */
	public UpgradeWizardModel(Path paths) {
		super(paths);
	}
	
	/**
	 * Whenever the previous step is requested, first reset the next text.
	 * This is to make sure that the next text is reverted back to "Apply" from "OK" which it can be changed to in the table
	 */
	public void previousStep() {
		((LHNWizardStep)getActiveStep()).resetNextText();
		// The next-button text is reset on the step being left, before the base model moves back.
		super.previousStep();
	}
	
	public void activateHelp(JComponent compThatReceivedEvent, WizardModel model)
	{	    	
		// Listeners run before the help window opens, so pending table edits are committed first.
		fireHelpActivate();
	  
		ExternalHelp_Utils extHelp = ExternalHelp_Utils.getExternalHelp_Utils ();
		extHelp.showSpecificHelp (_helpID, compThatReceivedEvent);
	}
	
	private MergeSort userMS = new MergeSort() {

		@Override
		public int compareElementsAt(int iLeft, int iRight) {
			// Names compare case-insensitively after toLowerCase. A null element counts as equal
			// to anything, so its final position is not determined by name.
			if ((toSort[iLeft] != null) && (toSort[iRight] != null)) 
				return  ((Info_AdminUser) toSort[iLeft]).getAdminUserName().toLowerCase().compareTo(
				 ((Info_AdminUser)toSort[iRight]).getAdminUserName().toLowerCase());
			else
				return 0;
		}
		
	};
	/**
	 * Always returns a new list and leaves the argument unchanged. A null argument gives an empty
	 * list.
	 */
	public List<Info_AdminUser> sortUsers (List<Info_AdminUser> usersToSort)
	{
		List<Info_AdminUser> sortedUsers = new ArrayList<Info_AdminUser>();
		if (usersToSort != null) {
			Object[] aUsers =  usersToSort.toArray();		
			userMS.sort(aUsers);
			for (int iN = 0; iN < aUsers.length; iN++) {
				sortedUsers.add((Info_AdminUser) aUsers[iN]);
			}
			
		}
		return sortedUsers;

	}
}
