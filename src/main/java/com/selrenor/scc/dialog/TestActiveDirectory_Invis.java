/*
 * Runs an Active Directory test as a dialog that does its work during construction. Create finds
 * the window holding the parent and picks the Dialog or Frame constructor, and each of them calls
 * execute. execute either cancels at once when anyFaliures reports a problem, or builds the test
 * operation, queues it and triggers the base OK action with closing forced even on error.
 * getTestResult then reports the operation's exception message, or null when there was none.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.cim.CIMOperation;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

public class TestActiveDirectory_Invis extends BaseDialog
{
  private static final long serialVersionUID = 341800281912997384L;
  
  public static TestActiveDirectory_Invis Create(Component parent, DialogDone dialogDone,
      String nodeName, String userName, List<String> serverIPAddrList, 
      String domainName, List<String> userGroup)
  {
    GUI_Utilities gu = new GUI_Utilities();
    Window   w = gu.getWindowForComponent(parent);

    if (w instanceof Dialog) {
      return new TestActiveDirectory_Invis((Dialog) w, dialogDone,
          nodeName, userName, serverIPAddrList, domainName, userGroup);
    }
    // Any window that is not a Dialog is cast to Frame.
    return new TestActiveDirectory_Invis((Frame) w, dialogDone,
        nodeName, userName, serverIPAddrList, domainName, userGroup);
  }
  
  private TestActiveDirectory_Invis(Frame f, DialogDone dialogDone,
      String nodeName, String userName, List<String> serverIPAddrList, 
      String domainName, List<String> userGroup)
  {
    super( f, dialogDone, "");
    execute(f, dialogDone, nodeName, userName, serverIPAddrList, 
        domainName, userGroup);
  }
  
  private TestActiveDirectory_Invis(Dialog f, DialogDone dialogDone,
      String nodeName, String userName, List<String> serverIPAddrList, 
      String domainName, List<String> userGroup)
  {
    super( f, dialogDone, "");
    execute(f, dialogDone, nodeName, userName, serverIPAddrList, 
        domainName, userGroup);
  }

  private void execute(Component f, DialogDone dialogDone,
      String nodeName, String userName, List<String> serverIPAddrList, 
      String domainName, List<String> userGroup)
  {
    if( anyFaliures())
    {
      // No operation is created on this path, and getTestResult needs _cimOperation, which is set
      // only when this branch is not taken.
      b_cancel_actionPerformed(null);
      return;
    }
    
    _cimOperation = CIMOperation.getTestResult(nodeName, userName,
        serverIPAddrList, domainName, userGroup);
    
    addCIMOperation(_cimOperation);
    
    // close the dialog even if the operation fails
    close_even_on_error = true;
    super.b_ok_actionPerformed(null);
  }
  
  private CIMOperation.CIMOperation_GetInterface _cimOperation;
  
  /**
   * Null means the operation reported no exception; otherwise the exception's message is returned.
   */
  public String getTestResult() {
    Exception ex = _cimOperation.getException();
    if(ex != null) {
      return ex.getMessage();
    }
    return null;
  }
}
