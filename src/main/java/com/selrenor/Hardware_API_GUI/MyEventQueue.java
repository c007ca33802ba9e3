/*
 * Replaces the system AWT event queue with one shared instance that filters input while a
 * GUIProgressDialog's thread runs and turns F5 and F11 key releases into refresh and cancel
 * actions. block() raises a filter counter and pumps events itself until that thread stops; while
 * the counter is above zero, mouse and key events are dropped (a mouse press beeps) unless a modal
 * dialog has opened meanwhile, and only the help window, scc_Frame windows and those dialogs may
 * close. A window-event listener installed on creation keeps the list of such dialogs current. The
 * glass-pane methods cover and uncover the application's windows around this filtering.
 */
package com.selrenor.Hardware_API_GUI;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.ExternalHelp;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.scc_Frame;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

//// Used as a window event filter and also allows setting of the disabled glasspane
public class MyEventQueue extends EventQueue
{
    /**
     * Nesting depth of block() calls; filtering is active whenever it is above zero, so two nested
     * blocks give 2 and filtering lasts until both return.
     */
    private int _iFilterEvents = 0;
    /**
     * Modal dialogs opened while filtering; while any are listed, key and mouse events are
     * dispatched again, and these dialogs may close and are skipped when glass panes are set.
     */
    private ArrayList<Dialog> _modalListDuringFilter = new ArrayList<Dialog>();
    /**
     * Created lazily on the first getMyEventQueue() call and reused after that.
     */
    private static MyEventQueue _myEventQueue = null;

    public static MyEventQueue getMyEventQueue()
    {
        if (_myEventQueue == null)
        {
            _myEventQueue = new MyEventQueue();
            // The listener goes in before the queue is pushed, so modal dialogs opened once
            // filtering starts are recorded.
            _myEventQueue.watchModalDialogs();
            // After the push, every later event in the application passes through dispatchEvent
            // below instead of the default queue.
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(_myEventQueue);
        }

        return _myEventQueue;
    }

    protected void dispatchEvent(AWTEvent newEvent)
    {
        // Shortcuts fire on key release only, and the key event itself still continues into the
        // normal dispatch and filtering further down.
        if (newEvent instanceof KeyEvent && newEvent.getID() == KeyEvent.KEY_RELEASED)
        {
            // F5 only refreshes when the release comes from an scc_Frame; elsewhere it does
            // nothing special.
            if (((KeyEvent)newEvent).getKeyCode() == KeyEvent.VK_F5 && newEvent.getSource() instanceof scc_Frame)
            {
                // The refresh is refused with a beep while any task is listed, or when the master
                // component or its tasks panel is missing.
                if (MasterComponent.getMasterComponent() != null && MasterComponent.getMasterComponent().tasksPanel != null && MasterComponent.getMasterComponent().tasksPanel.getTasks(false).size() <= 0)
                {
                    // Deferred with invokeLater so the search runs after the current key event has
                    // finished dispatching.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try
                            {
                                // prepareForBroadcast is paired with broadcastComplete in the
                                // finally block, so the tree view is restored even if a search
                                // step throws.
                                MasterComponent.getMasterComponent().getTreeView().prepareForBroadcast();
                                MasterComponent.getMasterComponent().searchForNodes(); //Search for storage nodes if they have changed

                                // Gathers the connection address of each non-null device to hand
                                // to ActiveSearch.
                                ArrayList InetAddressList = new ArrayList();
                                for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
                                {
                                    CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                                    if (device != null)
                                        InetAddressList.add(device.getConnectionAddress());
                                }
                                // The ActiveSearch object is built only for what its constructor
                                // does; the result is not kept.
                                new ActiveSearch(MasterComponent.getMasterComponent(), new ArrayList<>(), InetAddressList, false, false, false);

                                ArrayList<String> list = HydraDataModel.getOurDataModel().getSystemIdList();
                                for (int i=0; i<list.size(); i++)
                                {
                                    systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(list.get(i));
                                    if (model != null && model.getGlobal() != null) //If we have not yet been searched then don't worry as a search will happen shortly
                                        DataConsistancyChecker.getDataConsistancyChecker().searchForMissingNSMs(model);
                                }
                            }
                            finally
                            {
                                MasterComponent.getMasterComponent().getTreeView().broadcastComplete();
                            }
                        }
                    });
                }
                else
                    Toolkit.getDefaultToolkit().beep();
            }
            else if (((KeyEvent)newEvent).getKeyCode() == KeyEvent.VK_F11)
            {
                // F11 has no source check, so it works from any window, and beeps when no task
                // offers a usable cancel label.
                if (isCancelTaskLabelVisibleAndEnabled())
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            MyEventQueue.this.executeCancelTask();
                        }

                    });
                else
                    Toolkit.getDefaultToolkit().beep();
            }
        }


        // Always allow the help window to close
        //
        if (newEvent instanceof WindowEvent && newEvent.getID() == WindowEvent.WINDOW_CLOSING)
        {
            Object src = newEvent.getSource();
            // Closing the help window skips every filter and the exception logging below.
            if (src instanceof Frame && ((Frame)src).getName().equals(ExternalHelp.HELP_WINDOW_NAME))
            {
                super.dispatchEvent(newEvent);
                return;
            }
        }

        // If we are filtering events do the following
        if (_iFilterEvents > 0)
        {
            // We don't process windows closing for windows other than our frames and the modal dialogs
            // opened during filtering
            if (newEvent instanceof WindowEvent && newEvent.getID() == WindowEvent.WINDOW_CLOSING)
            {
                Object srcObject = newEvent.getSource();
                // During filtering, a close request from any other window beeps and is dropped.
                if (!(srcObject instanceof scc_Frame) && !_modalListDuringFilter.contains(srcObject))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }

            // Todo: We might need to take the focus away from the newly opening window because keyboard navigation
            // could run commands on the opening window even though we are just blocking the mouse

            // Always process events from non-modal JDialogs
            Object srcObject = newEvent.getSource();
            // Events from non-modal JDialogs bypass the key and mouse blocking; the inner catch
            // logs exceptions, and the outer catch absorbs errors and anything thrown while
            // logging.
            if (srcObject instanceof JDialog && !((JDialog)srcObject).isModal()){
                try{
                    try{
                        super.dispatchEvent(newEvent);
                        return;
                    }catch(Exception e){
                        CmcCommFile.get().writeThrowable(e);
                        return;
                    }
                }catch(Throwable t){
                    return;
                }
            }

            // Dispatch all but key and mouse events, unless a modal dialog has opened during filtering
            if (!(newEvent instanceof MouseEvent) && !(newEvent instanceof KeyEvent) || _modalListDuringFilter.size() > 0)
            {
                try
                {
                    super.dispatchEvent(newEvent);
                }
                catch (Exception e)
                {
                    CmcCommFile.get().writeThrowable(e);
                }
            }
            else
            {
                // Only a mouse press beeps, so moves, drags, releases and keystrokes are dropped
                // silently.
                if (newEvent instanceof MouseEvent && newEvent.getID() == MouseEvent.MOUSE_PRESSED)
                    Toolkit.getDefaultToolkit().beep();
            }
        }
        else
        {
            // Outside filtering, dispatch exceptions are logged rather than rethrown, so one
            // failing handler does not escape this method.
            try
            {
                super.dispatchEvent(newEvent);
            }
            catch (Exception e)
            {
                CmcCommFile.get().writeThrowable(e);
            }
        }
    }

    /**
     * True when the object is the visible _dlgWarning of a listed task's thread; every entry in
     * the task list is cast to GUIProgressDialog.
     */
    private boolean isTaskCancelDialog(Object dlgObject)
    {
        ArrayList al = MasterComponent.getMasterComponent().tasksPanel.getTasks(false);
        for (int idx = 0; idx < al.size(); idx++)
        {
            if (((GUIProgressDialog)al.get(idx)).getThread()._dlgWarning != null && ((GUIProgressDialog)al.get(idx)).getThread()._dlgWarning.isVisible() && ((GUIProgressDialog)al.get(idx)).getThread()._dlgWarning.equals(dlgObject))
                return true;
        }

        return false;
    }

    // This method sets the glass pane and activates it for all our frames
    public void setAllGlassPanes()
    {
        List al = SCC.getWindowList();
        for (int idx = 0; idx < al.size(); idx++)
        {
            // Skip the task cancel dialog and the modal dialogs opened during filtering
            if (al.get(idx) instanceof RootPaneContainer && !isTaskCancelDialog(al.get(idx)) && !_modalListDuringFilter.contains(al.get(idx)))
            {
                Component gpC = ((RootPaneContainer)al.get(idx)).getGlassPane();
                // Windows that already have a GlassPane are skipped, so repeated calls don't wrap
                // a cover in another cover.
                if (!(gpC instanceof GlassPane))
                {
                    GlassPane gp = new GlassPane((RootPaneContainer)al.get(idx), gpC);
                    gp.configure();
                }
            }
        }
    }

    public void clearAllGlassPanes()
    {
        List al = SCC.getWindowList();
        for (int idx = 0; idx < al.size(); idx++)
        {
            // Covers are removed only when no task is listed, so while another task is still
            // running every window stays covered.
            if (al.get(idx) instanceof RootPaneContainer && MasterComponent.getMasterComponent().tasksPanel.getTasks(false).size() <= 0)
            {
                Component gpC = ((RootPaneContainer)al.get(idx)).getGlassPane();
                if (gpC instanceof GlassPane)
                {
                    ((GlassPane)gpC).unconfigure();
                }
            }
        }
    }

    // Listen for modal dialogs that open up when the EventQueue is blocked and stop listening for them when they close.
    private void watchModalDialogs()
    {
        Toolkit.getDefaultToolkit().addAWTEventListener(
            new AWTEventListener()
            {

                // Receives window events; only WINDOW_OPENED and WINDOW_CLOSED are handled
                public void eventDispatched(AWTEvent evt)
                {
                    // Only opening and closing of windows matter here; all other window events are
                    // ignored.
                    if (evt.getID() == WindowEvent.WINDOW_OPENED)
                    {
                        Object srcObj = evt.getSource();

                        if (srcObj instanceof Dialog){
                            Dialog srcDialog = (Dialog)srcObj;
                            // Recorded only while filtering and only for modal dialogs; the
                            // contains check keeps a dialog from being listed twice.
                            if (_iFilterEvents > 0 && srcDialog.isModal() && !_modalListDuringFilter.contains(srcDialog))
                                _modalListDuringFilter.add(srcDialog);
                        }
                    }
                    else if (evt.getID() == WindowEvent.WINDOW_CLOSED)
                    {
                        Object srcObj = evt.getSource();

                        if (srcObj instanceof Dialog)
                        {
                            // Removal happens whether or not filtering is active, so a closed
                            // dialog never stays listed to unblock input later.
                            Dialog srcDialog = (Dialog)srcObj;

                            // remove dialog from list of dialogs anyway
                            _modalListDuringFilter.remove(srcDialog);
                        }
                    }
                }
            }
            , AWTEvent.WINDOW_EVENT_MASK
        );
    }

    /**
     * Runs a nested event loop and returns only after the dialog's thread stops. getNextEvent
     * waits for an event, so the running check is made only after each event is dispatched.
     */
    public void block(final GUIProgressDialog dialog)
    {
        final Runnable pumpEventsForFilter = new Runnable()
        {
            public void run()
            {
                try
                {
                    while (dialog.isThreadRunning())
                        dispatchEvent(getNextEvent());
                }
                catch (Exception e)
                {
                    CmcCommFile.get().writeThrowable(e);
                }
            }
        };

        // The counter increment and decrement bracket the pump loop, so filtering lasts exactly as
        // long as this nested loop runs.
        AccessController.doPrivileged(new PrivilegedAction<Object>()
        {
            public Object run()
            {
                _iFilterEvents++;
                pumpEventsForFilter.run();
                _iFilterEvents--;

                return null;
            }

        });
    }

    private void executeCancelTask()
    {
        // Only the first entry of getTasks(true) is cancelled; with an empty list this does
        // nothing.
        ArrayList al = MasterComponent.getMasterComponent().tasksPanel.getTasks(true);
        if (al.size() > 0)
            ((GUIProgressDialog)al.get(0)).executeCancelTask();
    }

    private boolean isCancelTaskLabelVisibleAndEnabled()
    {
        // Returns false when getTasks(true) is empty, which makes F11 beep instead of cancelling.
        ArrayList al = MasterComponent.getMasterComponent().tasksPanel.getTasks(true);
        if (al.size() > 0)
            return ((GUIProgressDialog)al.get(0)).isCancelTaskLabelVisibleAndEnabled();
        return false;
    }
}
