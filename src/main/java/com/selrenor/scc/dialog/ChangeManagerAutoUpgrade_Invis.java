/*
 * Flips the managers' auto-upgrade setting for a system without showing a form. The constructor
 * reads the current flag from the system's global data and queues one operation carrying the
 * opposite value. It then runs BaseDialog's OK handling at once to execute it.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ChangeManagerAutoUpgrade_Invis
	extends BaseDialog
{
	
  private static final long serialVersionUID = -6119146669991967674L;

  public static ChangeManagerAutoUpgrade_Invis Create (Component parent, systemIdDataModel systemId)
  {
	  Window owner = new GUI_Utilities().getWindowForComponent(parent);
	  if(owner instanceof Dialog) {
		  return new ChangeManagerAutoUpgrade_Invis((Dialog)owner, systemId);
	  }
	  else {
		  return new ChangeManagerAutoUpgrade_Invis((Frame)owner, systemId);
	  }
  }
  
  private ChangeManagerAutoUpgrade_Invis(Frame parent, systemIdDataModel systemId)
  {
    super(parent, systemId, "");
    core(systemId);
  }
  private ChangeManagerAutoUpgrade_Invis(Dialog parent, systemIdDataModel systemId) 
  {
  	super(parent, systemId, "");
    core(systemId);
  }
  private void core(systemIdDataModel systemId)
  {
    // Skips all work when BaseDialog's setup already reported a failure.
    if (anyFaliures())
        return;

    close_even_on_error = true;
    
    try {
      // The request always carries the negation; a current true sends false, and false sends true.
      boolean newValue = !systemId.getGlobal().getManagersAreInAutoUpgradeMode();  
      DbdMessage op = Operation.setManagerAutoUpgrade(newValue, systemId, false);
      addActionToDo(op);
      // Passes a null event because no button was clicked.
      super.b_ok_actionPerformed(null);
    } catch (Exception e) {
        // Any exception while reading the flag or building or running the operation is reported as
        // a communication failure.
        bailBecauseCommunicationFailed(e);
    }
  }  
}
