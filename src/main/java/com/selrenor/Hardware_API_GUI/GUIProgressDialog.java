package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class displays a progress panel in the tasks panel showing the progress of a GUI_Thread.
 * It displays a status string which is updated whenever the thread reports a change.
 * After a delay it also provides a cancel label; if the user confirms the cancel,
 * the GUI_Thread is interrupted by a call to interrupt(). Input is blocked
 * for the duration of the thread.
 * If an error occurred it can be displayed after the thread is complete.
 */
public class GUIProgressDialog extends JPanel implements ThreadListener {

    private static final long serialVersionUID = 6526391206419239376L;
    
    private JLabel actionLabel  		= new JLabel(ApplicationMessages.getString("GUIProgressDialog.starting"));
    private JLabel jLabelLogo       	= new JLabel("");
    private JLabel lblCancelTask    	= new JLabel();
    private Timer closeBtnTimer = null;		// timer to delay display of cancel button
    /**
     * A negative value keeps gRet.timeBeforeShowCloseBtn unchanged. 0 or more overrides it.
     */
    private int _iMillisecondsBeforeCancelButtonBecomesVisible;
    private boolean _bSkipShowingCancelConfirmationDialog;

	/**
	 * wasCancelClicked and _bCancelled are always set together, in executeCancelTask.
	 */
	private boolean wasCancelClicked = false;
    private GUI_Thread gRet = null;                // the GUI_Thread to watch
    private boolean displayErrorDialog = false;    // true if we should display error message after the thread is done
    private boolean _bCancelled = false;
    private Component owner;
    
    public static final Color BACKGROUND = new Color(236,233,216);
        
    /**
     * Runs the given thread while blocking input until it has finished.
     * @param owner The Component whose input must be blocked.
     * @param gRet The GUI_Thread to watch.
     * @param displayErrorDialog true if we should display error message after the thread is done
     * @param millisecondsBeforeCancelButtonVisible time delay, in milliseconds, before cancel button is shown; 0 for immediately; negative to use the thread's default delay
     * @return true if the task was cancelled by the user
     */
    public static boolean Create(Component owner, GUI_Thread gRet, boolean displayErrorDialog, int millisecondsBeforeCancelButtonVisible) {
    
    	// The constructor runs the thread and blocks, so the flag is final by the time it is read.
    	GUIProgressDialog instance = new GUIProgressDialog(owner, gRet, displayErrorDialog, millisecondsBeforeCancelButtonVisible, false);
    	return instance.wasCancelClicked;
    }

    /**
     * Runs the given thread while blocking input until it has finished.
     * @param owner The Component whose input must be blocked.
     * @param gRet The GUI_Thread to watch.
     * @param displayErrorDialog true if we should display error message after the thread is done
     * @param displayCancelButtonImmediately if set to true, the cancel button is shown right away
     * @return true if the task was cancelled by the user
     */
    public static boolean Create(Component owner, GUI_Thread gRet, boolean displayErrorDialog, boolean displayCancelButtonImmediately) {
    
    	// Integer.MIN_VALUE is the negative sentinel that keeps the thread's default delay of
    	// 300000 ms, which is 5 minutes.
    	GUIProgressDialog instance = new GUIProgressDialog(owner, gRet, displayErrorDialog, displayCancelButtonImmediately ? 0 : Integer.MIN_VALUE, false);
    	return instance.wasCancelClicked;
    }

    /**
     * Runs the given thread while blocking input until it has finished.
     * @param owner The Component whose input must be blocked.
     * @param gRet The GUI_Thread to watch.
     * @param displayErrorDialog true if we should display error message after the thread is done
     * @param displayCancelButtonImmediately if set to true, the cancel thread button is shown right away
     * @param skipShowingCancelConfirmationDialog if set to true, cancelling does not ask for confirmation
     * @return true if the task was cancelled by the user
     */
    public static boolean Create(Component owner, GUI_Thread gRet, boolean displayErrorDialog, boolean displayCancelButtonImmediately, boolean skipShowingCancelConfirmationDialog) {
    
    	GUIProgressDialog instance = new GUIProgressDialog(owner, gRet, displayErrorDialog, displayCancelButtonImmediately ? 0 : Integer.MIN_VALUE, skipShowingCancelConfirmationDialog);
    	return instance.wasCancelClicked;
    }

    /**
     * Runs the given thread while blocking input until it has finished.
     * @param owner The Component whose input must be blocked.
     * @param gRet The GUI_Thread to watch.
     * @param displayErrorDialog true if we should display error message after the thread is done
     */
    public static void Create(Component owner, GUI_Thread gRet, boolean displayErrorDialog) {
    
    	new GUIProgressDialog(owner, gRet, displayErrorDialog, Integer.MIN_VALUE, false);
    }
    
    /**
     * The whole lifecycle runs inside the constructor: build, start, block and clean up.
     * Exceptions are only printed, so callers of Create see just the return value.
     */
    private GUIProgressDialog(Component owner, GUI_Thread gRet, boolean displayErrorDialog, int millisecondsBeforeCancelButtonVisible, boolean skipShowingCancelConfirmationDialog) {
        try {
        	
        	this.owner = owner;
        		
			this.gRet = gRet;
	        this.displayErrorDialog = displayErrorDialog;
	        this._iMillisecondsBeforeCancelButtonBecomesVisible = millisecondsBeforeCancelButtonVisible;
	        this._bSkipShowingCancelConfirmationDialog = skipShowingCancelConfirmationDialog;
	        jbInit();
	        doTheWork();
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());
        setBackground(BACKGROUND);
        
        jLabelLogo.setPreferredSize(new Dimension(75,17));
        lblCancelTask.setVisible(false);
        lblCancelTask.setFont(LhnLookAndFeel.getBold_11());

        add(lblCancelTask,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        	,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(jLabelLogo,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(1, 3, 0, 0), 0, 0));
        add(actionLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		// Only a non-negative delay is written into the thread, and it stays on that GUI_Thread
		// object.
		if (_iMillisecondsBeforeCancelButtonBecomesVisible >= 0) {
			gRet.timeBeforeShowCloseBtn = _iMillisecondsBeforeCancelButtonBecomesVisible;
		}
			
        // gRet is dereferenced here, so it must not be null. The timer fires on the event dispatch
        // thread.
        closeBtnTimer = new Timer(gRet.timeBeforeShowCloseBtn, new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// If the task finished before the delay ran out, the cancel label is never shown.
				if (isThreadRunning()) {
					enableCancelLabelAndSetText();
					update();
				}
			}
        });
		// The timer fires once, so the label is shown at most once by the timer.
		closeBtnTimer.setRepeats(false);
	 
		// A closeButtonAction already supplied by the thread is kept, and the confirmation prompt
		// below is not installed.
		if (gRet != null && gRet.closeButtonAction == null) {

			gRet.closeButtonAction = new GUI_Interface() {

				public boolean actionPerformed() {
					
					// This path counts as cancelled but does not call interrupt() on the thread.
					if (_bSkipShowingCancelConfirmationDialog) {
						return true;
					}
					
					String disconnectButtonText			= ApplicationMessages.getString("GUIProgressDialog.disconnectButtonText");
					String warningMessageFormat			= "<b>{0}</b>";
					String warning						= ApplicationMessages.getHtmlStringWithoutTags("GUIProgressDialog.disconnectWarning");
					String warningMessage				= UserLocaleMessageFormat.format(warningMessageFormat, 
							new Object[]{warning});
					
					String dialogMessageFormat			= ApplicationMessages.getFormattedHtmlStringWithoutTags("GUIProgressDialog.disconnectMessage", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, warningMessage});
					String message				=	(new GUI_ErrorDialog()).CreateHtmlBrokenStringUseHardBreak(dialogMessageFormat, 90, false, GUI_ErrorDialog.HardBreakType.Html);

					
					// Prepare options array
					Object[] options = {ApplicationMessages.getString("GUIProgressDialog.continueButtonText"), disconnectButtonText};
					// Continue is the initial value, so pressing Enter keeps the task running.
					JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

					// The dialog is stored on the thread so that run() can dispose it if the task
					// finishes while the prompt is open. The dialog from createDialog is modal, so
					// setVisible blocks until it closes.
					gRet._dlgWarning = pane.createDialog(new GUI_Utilities().getWindowForComponent(owner), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
					if (gRet._dlgWarning != null) {
						gRet._dlgWarning.setLocationRelativeTo(new GUI_Utilities().getWindowForComponent(owner));
					}
					
					if (gRet._dlgWarning != null)
						gRet._dlgWarning.setVisible(true);
					
					if (gRet._dlgWarning != null)
						gRet._dlgWarning.dispose();
					
					// Any result other than the disconnect text keeps the task running, including
					// closing the window or the dialog being disposed by run().
					Object selectedValue = pane.getValue();
					gRet._dlgWarning = null;
				        
					// If user chose disconnect, return true;
					if (disconnectButtonText.equals(selectedValue) && gRet != null) {
						gRet.interrupt();
						return true;
					}

					return false;
				}
			};
        }
    }
    
    /**
     * Returns true if cancel task label is enabled and visible
     */
    public boolean isCancelTaskLabelVisibleAndEnabled() {
    	
    	return lblCancelTask.isVisible() && lblCancelTask.isEnabled();
    }

    /**
     * Executes the cancel task
     */
    public void executeCancelTask() {
    	
    	// The label is disabled while confirming, so isCancelTaskLabelVisibleAndEnabled returns
    	// false and a second cancel cannot start meanwhile.
    	lblCancelTask.setText(ApplicationMessages.getString("GUIProgressDialog.cancelingTask"));
        lblCancelTask.setEnabled(false);
        
        // closeButtonAction is never null here once jbInit has run with a non-null gRet.
        if(gRet.closeButtonAction.actionPerformed()) {
        	wasCancelClicked = true;
        	_bCancelled = true;
		} else {
			// If the user declines, the clickable label is restored.
			enableCancelLabelAndSetText();
		}
    }
    
    private void enableCancelLabelAndSetText() {
        lblCancelTask.setText(ApplicationMessages.getString("GUIProgressDialog.clickToCancel"));
        lblCancelTask.setEnabled(true);
        lblCancelTask.setVisible(true);
    }
    
    public GUI_Thread getThread() {
    	return gRet;
    }
    
    public boolean getCancelled() {
    	return _bCancelled;
    }
    
    /**
     * Updates the displayed string and icon from the thread and repaints
     * the tasks panel.
     * Note:  DOES NOT CHECK TO SEE IF THREAD ITSELF HAS BEEN INTERRUPTED; THAT
     * IS THE THREAD ITSELF'S JOB.<br>
     * This can be called from any <b>thread</b>; it always executes 
     * as if on the AWT-EventQueue thread.
     */
    public void update() {

        // Swing components are only touched on the event dispatch thread. Calls from the worker
        // thread are re-posted below.
        if (SwingUtilities.isEventDispatchThread()){
        	
        	
        	// A queued update can run after doTheWork has set gRet to null. In that case only the
        	// icon and repaint happen.
        	if (gRet != null) {

        		// getErrorString never returns null, so length() is safe.
        		if (gRet.getErrorString().length() > 0) {
	        		actionLabel.setText(ApplicationMessages.getFormattedString("GUIProgressDialog.actionLabelFormat", 
	        				new Object[] {gRet.getStateString(), gRet.getErrorString()} ));
        		} else {
        			actionLabel.setText(gRet.getStateString());
        		}
        	} 

        	if (IconNames.getIconNames().Animating_progressBar != null) {
	            jLabelLogo.setIcon(
	            		IconNames.getIconNames().Animating_progressBar[MasterComponent.getMasterComponent().
	               		tasksPanel.getIconCount()]);
        	}
       		MasterComponent.getMasterComponent().tasksPanel.repaint();

        } else {
        	// This runs later on the event dispatch thread and calls update() again there.
        	SwingUtilities.invokeLater(new Runnable() { public void run() { update(); } });
        }
    }
    
    public boolean isThreadRunning() {
    	
    	// A thread that has not been started yet, in state NEW, also counts as running.
    	if (gRet != null && !gRet.getState().equals(Thread.State.TERMINATED)) {
    		return true;
    	}
    	
    	return false;
    }

    private void doTheWork() {
        
    	// Input is blocked and the task is listed before the thread starts.
    	MyEventQueue.getMyEventQueue().setAllGlassPanes();
    	MasterComponent.getMasterComponent().tasksPanel.addTask(this);

        // update once to display current gRet state; then start timing display close button;
        // and then start the thread itself and block until it is done
        update();
        // The listener is attached before start(), so no updateState from the thread is missed.
        closeBtnTimer.start();
        gRet.setThreadListener(this);
        gRet.start();
        MyEventQueue.getMyEventQueue().block(this);

        // at this point the thread is done running; cleanup.
        gRet.setThreadListener(null);
        // Stopping the timer keeps the cancel label from appearing after the task has ended.
        closeBtnTimer.stop();
        closeBtnTimer = null;
        MasterComponent.getMasterComponent().tasksPanel.removeTask(this);
        update();
        MyEventQueue.getMyEventQueue().clearAllGlassPanes();

        // The error dialog is shown only after the glass panes are cleared, so it can take input.
        if(gRet.getErrorString().length() > 0 && displayErrorDialog)
    		(new GUI_ErrorDialog()).ShowErrorDlg(new GUI_Utilities().getWindowForComponent(owner),
    				gRet.getErrorString(),JOptionPane.WARNING_MESSAGE,true,GUI_ErrorDialog.HardBreakType.None,false);
        gRet = null;
    }
}
