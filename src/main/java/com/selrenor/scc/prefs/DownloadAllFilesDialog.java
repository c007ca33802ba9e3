/*
 * Runs a non-modal singleton dialog that lets the user start or stop downloading every upgrade
 * file through DownloadUpdates. One button's listener acts on the volatile downloadState: it
 * starts the download on a worker thread or asks the downloader to stop. DownloadStatusListener
 * callbacks move the state through updateState, which queues the matching panel content on the
 * event dispatch thread. The static dialog is built lazily. After closing, it is disposed only in
 * the completed or connectivity-error states; otherwise it is kept, so reopening shows the current
 * download.
 */
package com.selrenor.scc.prefs;

import com.hp.lhn.download.DownloadAdapter;
import com.hp.lhn.download.DownloadUpdates;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_ProgressBar;
import com.selrenor.scc.scc_details.UpgradesPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DownloadAllFilesDialog {

	private static final String strDIALOG_TITLE = 
		ApplicationMessages.getString("MasterMenuBar.actionsDownloadAllFilesMenuText");
	/**
	 * The single instance whose panel, button and state the static methods work on.
	 */
	private static DownloadAllFilesDialog instance = 
		new DownloadAllFilesDialog();
	
	/**
	 * Takes the place of the option pane's button row (see buildDialog), so whatever it holds is
	 * the dialog's interactive area.
	 */
	protected JPanel upgradeInfoWidget = new JPanel(new GridBagLayout());
	protected JButton actionButton = new JButton(
			ApplicationMessages.getString("UpgradesPanel.startDownloadButton"));
	protected JLabel upgradeInfoLabel = new JLabel(ApplicationMessages.getString(
					"DownloadAllFilesDialog.downloadAllFilesLabel"));
	protected LHN_ProgressBar downloadProgress = new LHN_ProgressBar();
	protected JLabel totalBytesToDownload = new JLabel();
	
	protected boolean isDownloadInProgress = false;
	
	/** The current state of the dialog's content, conveying of course the overall state of 
	 * the download. */
	protected volatile ComponentDownloadState 
								downloadState = ComponentDownloadState.DOWNLOADS_AVAILABLE;

	/**
	 * Null until the first build and reset to null after disposal. showDownloadAllFilesDialog runs
	 * its pre-checks only while this is null.
	 */
	private static JDialog dialog = null;
	
	/**
	 * The one action button serves as both start and stop. Which branch runs depends on
	 * downloadState at click time, and updateState keeps the button label in step with it.
	 */
	private ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			switch(downloadState) {
			case DOWNLOADS_AVAILABLE:
			case DOWNLOADS_STOPPED:
			case DISK_FULL_ERROR:
				// The download call runs on a new thread, not on the event dispatch thread that
				// delivers the click.
				new Thread(new Runnable() {
					public void run() {
						DownloadUpdates dlu = DownloadUpdates.get();
						// Rechecked at start time. If another download is busy, a message is shown
						// and the state is left unchanged.
						if (dlu.isDownloadInProgress() == true) {
							JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
									ApplicationMessages.getString(
									"DownloadAllFilesDialog.waitForUpgradePanelToFinishDownloads"), //$NON-NLS-1$
									strDIALOG_TITLE,
									JOptionPane.INFORMATION_MESSAGE);
							return;
						}
						DownloadStatusListener listener = new DownloadStatusListener();
						try {
							// Set before the call because downloadCompleted and downloadStopped
							// act only while the state is DOWNLOADING.
							downloadState = ComponentDownloadState.DOWNLOADING;
							dlu.downloadAllUpgradesFiles(listener);
						} catch (Exception e) {
							// Any exception from the download call is shown as the connectivity
							// error, and its details are logged.
							downloadState = 
								ComponentDownloadState.FTP_SERVER_CONNECTIVITY_ERROR;
							updateState(downloadState);
							CmcCommFile.get().writeThrowable(e);
						}
						finally {
							// Detaches the listener whether the download call returns or throws.
							DownloadUpdates.removeListener(listener);
						}
					}
				}).start();
				break;
			case DOWNLOADING:
				new Thread(new Runnable() {
					public void run() {
						try {
							DownloadUpdates dlu = DownloadUpdates.get();
							assert dlu != null;
							// This branch does not change downloadState itself. The change comes
							// from the listener callbacks.
							dlu.stopDownloading();
						} catch (Exception e) {
							assert false;
							CmcCommFile.get().writeThrowable(e);
						}
					}
				}).start();
				break;
			default:
				assert false;
				break;
			}
		}
	};
	
	//------------------PUBLIC STATIC METHODS-------------------
	/**
	 * Show this dialog.  If it's already open, bring it to the front.
	 */
	public static void showDownloadAllFilesDialog() {
		// The checks run only when no dialog exists. An existing dialog, even a hidden one
		// mid-download, is just shown or brought forward.
		if(dialog == null) {
			// Resets any state left over from a disposed dialog before the new one is built.
			instance.downloadState = ComponentDownloadState.DOWNLOADS_AVAILABLE;
			try {
				DownloadUpdates updates = DownloadUpdates.get();
				// When nothing needs downloading, only a message is shown and no dialog is
				// created.
				if (updates.doWeNeedToDownloadPayloads() == false) {
					JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
							ApplicationMessages.getString("DownloadAllFilesDialog.AllFilesDownloaded"), 
							strDIALOG_TITLE,
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				if (updates.isDownloadInProgress() == true) {
					JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
							ApplicationMessages.getString(
							"DownloadAllFilesDialog.waitForUpgradePanelToFinishDownloads"), //$NON-NLS-1$
							strDIALOG_TITLE,
							JOptionPane.INFORMATION_MESSAGE);
					return;
				} 
			} catch (RuntimeException rtex) {
				// The dialog still opens, but buildDialog's updateState call shows the
				// connectivity-error content with the button disabled.
				instance.downloadState = 
					ComponentDownloadState.FTP_SERVER_CONNECTIVITY_ERROR;
			}
		}
		instance.launchDialog();
	}
	
	/**
	 * Whether the dialog is open and currently downloading all files.
	 */
	public static boolean areAllFilesBeingDownloaded() {
		if (dialog == null) {
			return false;
		}
		return (instance.downloadState == ComponentDownloadState.DOWNLOADING);
	}
	
	
	//---------------PRIVATE METHODS------------------
	private DownloadAllFilesDialog() {
	}
	
	/**
	 * Convenience method which sets the dialog content for the given state on the 
	 * event dispatch thread.
	 */
	private void updateState(ComponentDownloadState state) {
		
		// May be called from any thread. The state is written at once, but the Swing changes are
		// queued to the event dispatch thread.
		assert state != null;
		downloadState = state;			

		Runnable runnable = null;
		switch(downloadState) {
		case DISK_FULL_ERROR:
			runnable = new Runnable() {
				public void run() {					
					addLabelToDialog(
							ApplicationMessages.getString(
						"DownloadAllFilesDialog.diskFullErrorMsg"),
						ApplicationMessages.getString("UpgradesPanel.startDownloadButton"),
						true);
					
				}
			};
			break;
		case DOWNLOADS_AVAILABLE:
			runnable = new Runnable() {
				public void run() {					
					addLabelToDialog(
						ApplicationMessages.getString(
						"DownloadAllFilesDialog.mainMessage"),
						ApplicationMessages.getString("UpgradesPanel.startDownloadButton"),
						true);					
				}
			};
			break;
		case DOWNLOADS_STOPPED:
			runnable = new Runnable() {
				public void run() {
					addLabelToDialog(ApplicationMessages.getString(
							"UpgradesPanel.userStoppedDownloadError"), 
							ApplicationMessages.getString("UpgradesPanel.tryAgain"),
							true);
				}
			};
			break;
		case DOWNLOADING:
			runnable = new Runnable() {
				public void run() {					
					addProgressBarToDialog();
				}
			};
			break;
		// A finished download disables the button, so the same run cannot be started again from
		// this dialog.
		case DOWNLOADS_COMPLETE:
			runnable = new Runnable() {
				public void run() {
					addLabelToDialog(ApplicationMessages.getString(
							"DownloadAllFilesDialog.allFilesDownloaded"),
							ApplicationMessages.getString("UpgradesPanel.startDownloadButton"),
							false);
				}
			};
			break;
		// Unlike the stopped and disk-full states, this state disables retry from the dialog.
		case FTP_SERVER_CONNECTIVITY_ERROR:
			runnable = new Runnable() {
				public void run() {										
					addLabelToDialog(ApplicationMessages.getString(
					"DownloadAllFilesDialog.proxySettingsError"),
					ApplicationMessages.getString("UpgradesPanel.startDownloadButton"),
							false);					
				}
			};
			break;
		default:
			assert false;
			break;
		}

		if(runnable != null) {
			SwingUtilities.invokeLater(runnable);
		}
	}
	
	/**
	 * Convenience method for updating the progress bar and size label 
	 * on the event dispatch thread.
	 * 
	 */
	protected void downloadUpdate(final long bytesOfAllFiles,
			final long bytesReadSoFar) {
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {				
				int step;
				// The equality check gives exactly 100 at the end. It also covers 0 of 0, where
				// the float division would give NaN, which casts to 0. Example: 250,000,000 of
				// 1,000,000,000 bytes gives 25.
				if (bytesReadSoFar == bytesOfAllFiles)
					step = 100;
				else
					step = (int) (1.0f * bytesReadSoFar /
							(bytesOfAllFiles * 1.0f ) * 100.0);
				
				// Converts to decimal megabytes and truncates, so 1,999,999 bytes shows as 1.
				long mybytesReadSoFar = bytesReadSoFar / 1000 / 1000;
				String message = ApplicationMessages.getFormattedString(
						"RunDownload.downPercentAnSize", //$NON-NLS-1$
						new Object[] {step, mybytesReadSoFar});
				
				// The same variable is reused for the total size in megabytes.
				mybytesReadSoFar = bytesOfAllFiles / 1000 / 1000;
				totalBytesToDownload.setText(ApplicationMessages.getFormattedString(
						"RunDownload.downloadSize", //$NON-NLS-1$
						new Object[] {mybytesReadSoFar}));
				
				downloadProgress.setString(message);
				downloadProgress.setValue(step);
			}
		}); 
	}

	public boolean isVisible() {
		return dialog != null && dialog.isVisible();
	}
	
	public void launchDialog() {
		// Builds the dialog on first use; after that the same window is reused until
		// checkDisposeDialog clears it.
		if(dialog == null) {
			dialog = buildDialog();
		}
		
		if(! dialog.isVisible()) {
			dialog.setVisible(true);
		} else {
			dialog.toFront();
		}	
	}

	private JDialog buildDialog() {
		// The listener is added once per build and removed on disposal, so a rebuilt dialog does
		// not run it twice per click.
		actionButton.addActionListener(actionListener);	
		downloadProgress.setStringPainted(true);				
		// Fills the widget before the option pane is created. At this point the static dialog is
		// still null, so addLabelToDialog skips revalidation.
		addLabelToDialog(ApplicationMessages.getString(
			"DownloadAllFilesDialog.mainMessage"),											
			ApplicationMessages.getString("UpgradesPanel.startDownloadButton"),
			true);
		
		final JOptionPane pane = 
				new JOptionPane("<html>" +  //$NON-NLS-1$
						ApplicationMessages.getString("DownloadAllFilesDialog.infoMessage") + //$NON-NLS-1$
						"<html>", //$NON-NLS-1$
						JOptionPane.PLAIN_MESSAGE, 
						JOptionPane.YES_NO_CANCEL_OPTION);
		// Replacing the options with the widget removes the pane's own buttons, leaving the label
		// and action button in that row.
		pane.setOptions(new Object[] {upgradeInfoWidget});
		pane.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
		// This local variable shadows the static field. The static field is set only when
		// launchDialog stores the return value.
		final JDialog dialog = pane.createDialog(
				MasterComponent.getMasterComponent(), strDIALOG_TITLE);
		JPanel contentPane = (JPanel) dialog.getContentPane();
		contentPane.setBorder(new EmptyBorder(0, 0, 5, 0));
		JButton button = new JButton(ApplicationMessages.getString(
				"CommonText.Close"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing only hides the window. checkDisposeDialog then decides whether to
				// release it.
				DownloadAllFilesDialog.dialog.setVisible(false);
				checkDisposeDialog();					
			}
		});
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(button);
		box.add(Box.createHorizontalGlue());
		contentPane.add(box, BorderLayout.SOUTH);
		button.requestFocusInWindow();
		// Non-modal, so the main window stays usable while a download runs.
		dialog.setModal(false);
		dialog.setAlwaysOnTop(false);
		dialog.setSize(700, 200);
		dialog.setResizable(true);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				checkDisposeDialog();
			}
		});	
		// Queues the content for the current state, for example the connectivity error set in
		// showDownloadAllFilesDialog, replacing the default message added above.
		updateState(downloadState);
		return dialog;
	}
	
	private void checkDisposeDialog() {
		// Only the two terminal states release the dialog. In any other state it stays allocated,
		// so reopening shows the ongoing or stopped download.
		if ((downloadState == ComponentDownloadState.DOWNLOADS_COMPLETE) ||
				(downloadState == ComponentDownloadState.FTP_SERVER_CONNECTIVITY_ERROR)) {
		// Deferred to the event dispatch thread. The static field is cleared there so the next
		// show rebuilds and rechecks.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionButton.removeActionListener(actionListener);
				dialog.dispose();
				dialog = null;
			}
		});
		}
	}
	
	private void addLabelToDialog(String text, String buttonLabel, boolean enableButton) {
		// Clears the previous content, which may be the progress bar, before re-adding the label
		// and button.
		upgradeInfoWidget.removeAll();					
		upgradeInfoLabel.setText(text);
		upgradeInfoLabel.setIcon(UpgradesPanel.INFO_ICON);						
		actionButton.setText(buttonLabel);
		actionButton.setEnabled(enableButton);	
		
		// The label takes the spare width. The button ends the row at the east edge.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();																				
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);								
		upgradeInfoWidget.add(upgradeInfoLabel, gridBagConstraints1);							
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints3.anchor = GridBagConstraints.EAST;
		upgradeInfoWidget.add(actionButton, gridBagConstraints3);						
		// Guarded because this runs during buildDialog before the static dialog is assigned.
		if(dialog != null) {
			dialog.revalidate();
		}
	}
	
	private void addProgressBarToDialog() {
		// Replaces the label with the progress bar, the size label and the button, which now reads
		// as stop.
		upgradeInfoWidget.removeAll();
		actionButton.setText(ApplicationMessages.getString("UpgradesPanel.stopDownload"));
		actionButton.setEnabled(true);	
		totalBytesToDownload.setText("");
		downloadProgress.setValue(0);
		downloadProgress.setString(ApplicationMessages.getString(
				"DownloadAllFilesDialog.preparingForDownload"));
		// The maximum matches the 0–100 percentage that downloadUpdate computes.
		downloadProgress.setMaximum(100);
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.EAST;	
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;			
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		upgradeInfoWidget.add(downloadProgress, gridBagConstraints1);		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();		
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 5);
		upgradeInfoWidget.add(totalBytesToDownload, gridBagConstraints2);
		
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints3.anchor = GridBagConstraints.EAST;
		upgradeInfoWidget.add(actionButton, gridBagConstraints3);		
		dialog.revalidate();
	}
	
	//----------PRIVATE CLASSES----------------------------------
	
	private class DownloadStatusListener extends DownloadAdapter {
		public void downloadStarted(long totalBytes) {			
			downloadState = ComponentDownloadState.DOWNLOADING;
			updateState(downloadState);
		}
		
		public void downloadCompleted() {
			// Guarded so a completion arriving after an error or stop does not overwrite that
			// state.
			if (downloadState == ComponentDownloadState.DOWNLOADING) {
				downloadState = ComponentDownloadState.DOWNLOADS_COMPLETE;
				updateState(downloadState);
			}
		}
		
		public void downloadStopped() {
			if (downloadState == ComponentDownloadState.DOWNLOADING) {
				downloadState = ComponentDownloadState.DOWNLOADS_STOPPED;
				updateState(downloadState);
			}
		}
		
		public void byteDownloaded(long totalBytes, long downloadSoFar) {
			// Progress is forwarded unchanged; downloadUpdate does the percentage and megabyte
			// conversion on the event dispatch thread.
			downloadUpdate(totalBytes, downloadSoFar);
		}
		
		public void newException(Exception exception) {
			// Disk-full errors keep the button enabled so the user can retry after freeing space.
			if (exception instanceof DownloadUpdates.DiskFullException) {
				downloadState = ComponentDownloadState.DISK_FULL_ERROR;
				updateState(downloadState);
			} else {
				// Skips repeat updates when several exceptions arrive for the same failure.
				if (downloadState != ComponentDownloadState.FTP_SERVER_CONNECTIVITY_ERROR) {
					downloadState = ComponentDownloadState.FTP_SERVER_CONNECTIVITY_ERROR;
					updateState(downloadState);
				}
			}
		}
	}

	//-------------NESTED ENUM----------------------------------
	private enum ComponentDownloadState {
		DOWNLOADS_AVAILABLE,
		DOWNLOADING,
		DOWNLOADS_COMPLETE,
		DOWNLOADS_STOPPED,
		/**
		 * Set both by connection failures and by any exception that is not DiskFullException.
		 */
		FTP_SERVER_CONNECTIVITY_ERROR,
		DISK_FULL_ERROR;		
	}
}
