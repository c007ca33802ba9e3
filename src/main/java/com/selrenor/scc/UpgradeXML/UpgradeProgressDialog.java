package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.UpgradeEngine.UpgradeListener;
import com.selrenor.scc.UpgradeEngine.UpgradeProcess;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ProgressBar;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class UpgradeProgressDialog extends CancelOpOnClose_dialog implements UpgradeListener {
	static public final int TimeToShow100 = 1000;       // msec. to show a finished bar before moving to summary 
	private static final long serialVersionUID = 1L;
	
	private JButton okBut_;
	private JButton viewMessagesBut_;
	private int maxPackageDepth_ = 0;
	private JLabel progressLabel_;
	private JPanel mainPanel_;
	private LHN_ScrollPane progPanel_;
	private ArrayList<NsmAndItsPackages> packages_;
	private ArrayList<BlinkingLabel> iconLabels_ = new  ArrayList<BlinkingLabel>();
	private UpgradeProcess upgradeProcess_;
	private LHN_ProgressBar pkgProgress_;
	private String mgId_;
	private Timer blinkTimer_ = null;
	private boolean toggle_ = false;
	private LhnHelpBtn helpBut_ = new LhnHelpBtn("UpgradeProgress");
	
	// This is the popup dialog that we display when the cancel button is clicked.
	private JDialog cancelConfirmationDialog = null;

	// This is the listener that switches back and forth between the viewing and hiding the
	// progress messages.
	private ViewHideUprgadeMessagesListener viewHideUprgadeMessagesListener = null;
	
	/**
	 * Constructor.
	 */
	public UpgradeProgressDialog(Frame frame, ArrayList<NsmAndItsPackages> packages, String mgId) {
		// Finish constructor setup
		super(frame, ApplicationMessages.getString("UpgradeProgressDialog.title"));
		
		packages_ = packages;
		mgId_ = mgId;

		// Create the primary panel for the main GUI components.
		setLayout(new BorderLayout());
		mainPanel_ = createPanel();
		add(mainPanel_, BorderLayout.CENTER);

		// Create the panel to house the "OK" button.
		JPanel buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);

        // The Swing timer fires every 500 ms on the event thread, so a label completes one blink
        // cycle each second. toggle_ is shared so every label blinks in step.
        blinkTimer_ = new Timer(500 , new ActionListener() {
        	public void actionPerformed(ActionEvent aEvent) {
        		toggle_ = !toggle_;        // invert 
				for (int ii = 0; ii < iconLabels_.size(); ++ii)
					iconLabels_.get(ii).updateIcon(toggle_);
        	}
        });
	    blinkTimer_.start();
	}
	
	@Override
	public void childInitEnterAndEscBehavior() {
		okBut_ = new JButton(ApplicationMessages.getString("UpgradeProgressDialog.cancelInstallationButtonText1"));
		parentInitEnterAndEscBehavior(okBut_, okBut_);
	}
	
	/**
	 * Store the upgrade process we are reporting to as we need to query it from time to time.
	 */
	public void setUpgradeProcess(UpgradeProcess up) {
		upgradeProcess_ = up;
	}
	
	/**
	 * Use this method to set whether or not the user can cancel.
	 */
	public void setCanCancel(boolean canCancel, String cancelButtonLabel) {
		okBut_.setEnabled(canCancel);
		okBut_.setText(cancelButtonLabel);

		if (cancelConfirmationDialog != null) {
			// If in the middle of an engine wind down we turned off the cancel button.
			// Close the cancel confirmation dialog now.
			cancelConfirmationDialog.dispose();
			
			// Throw the message up at the top level so that
			// the user knows that we should have a rollback cancel in process.
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("UpgradeProgressDialog.cancelMessage0"),
					JOptionPane.WARNING_MESSAGE);
			
		}

	}

	/**
	 * Create the primary panel for this GUI.
	 */
	private JPanel createPanel() {
		// Create the panel and set the default constraints layout.
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new GridBagLayout());

		// Setup the date format.
		DateFormat dt = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT, UserLocale.getInstance().getCurrentLocale());
		String installingLabel = ApplicationMessages.getFormattedString("UpgradeProgressDialog.installStart",
				new Object[] { dt.format(new Date()) });

		JLabel label = new JLabel(installingLabel);
		
		// The shared message log starts with the same start line as the label.
		UpgradeMessageDialog.getInstance().append(installingLabel);

		progressLabel_ = new JLabel(ApplicationMessages
				.getString("UpgradeProgressDialog.percentComplete"));

		pkgProgress_ = new LHN_ProgressBar();
		
		pkgProgress_.setStringPainted(true);
		pkgProgress_.setMinimum(0);
		// The maximum stays 0 until the first progress update supplies the package total.
		pkgProgress_.setMaximum(0);
		pkgProgress_.setString("0%");

		viewMessagesBut_ = new JButton(ApplicationMessages.getString("UpgradeProgressDialog.viewDetails"));
		viewMessagesBut_.setIcon(IconNames.getIconNames().showUpgradeDetailsIcon);
	
		// The first progress dialog must be wide and large enough
		viewHideUprgadeMessagesListener = new ViewHideUprgadeMessagesListener(600, 275, 575);
		viewMessagesBut_.addActionListener(viewHideUprgadeMessagesListener);

		// Add all the components to the labelPanel.
		labelPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		labelPanel.add(helpBut_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		labelPanel.add(progressLabel_, new GridBagConstraints(0, 2, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		
		labelPanel.add(pkgProgress_, new GridBagConstraints(0, 3, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 25, 15, 25), 0, 0));

		progPanel_ = createProgPanel();
		labelPanel.add(progPanel_, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));

		labelPanel.add(viewMessagesBut_, new GridBagConstraints(1, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 4), 0, 0));
		
		// This is the message panel that we initially create hidden and then
		// allow the user to turn it back on by pressing the viewMessagesBut_
		// button.
		labelPanel.add(UpgradeMessageDialog.getInstance(), new GridBagConstraints(0,6, 2, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0,3,0,3), 0, 0));
		// The message panel starts hidden; the view-details button shows it.
		UpgradeMessageDialog.getInstance().setVisible(false);

		return labelPanel;
	}

	/**
	 * Create the main progress panel that shows the progress of installation on
	 * each network storage module (NSM).
	 */
	private LHN_ScrollPane createProgPanel() {
		// Create the panel and set the default constraints layout.
		JPanel propPanel = new JPanel();
		propPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc;

		// show 5 columns of progress labels
		int rowIdx = 0;
		JLabel filler = new JLabel(" ");
		// The labels are laid out five per row, and a filler with weight 1 takes up the spare
		// width after the row's last label. With 7 packages, row 0 holds labels in columns 0-4
		// with the filler at 5. Row 1 holds columns 0-1 with the filler at 2. An empty package
		// list gives an empty panel.
		for (int ii = 0; ii < packages_.size();) {
			int colIdx = 0;
			for (int jj = 0; jj < 5; ++jj) {
				if (ii < packages_.size()) {
					colIdx = jj;
					// ii advances here, not in the outer for header, so one row uses up to five
					// packages.
					BlinkingLabel bl = new BlinkingLabel(packages_.get(ii++));
					iconLabels_.add(bl);
					gbc = new GridBagConstraints(jj, rowIdx, 1, 1, .75, 1.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(0, 5, 0,
									10), 0, 0);
					propPanel.add(bl, gbc);
				}
			}
			gbc = new GridBagConstraints(++colIdx, rowIdx, 1, 1, 1., 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0);
			propPanel.add(filler, gbc);
			filler = new JLabel(" ");
			++rowIdx;
		}

		LHN_ScrollPane scroller = new LHN_ScrollPane();
		scroller.getViewport().add(propPanel, null);

		return scroller;
	}

	/**
	 * Create the button panel that is displayed at the bottom.
	 */
	private JPanel createButtonPanel() {
		// Create the panel and set the default constraints layout.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());

		// Setup the behavior of the OK button.
		okBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The button's mode is read from its label text. Once it shows the finish text or
				// the failure text, clicking just closes the dialog. Any other text is treated as
				// a cancel request and must be confirmed.
				if (!okBut_.getText()
						.equals(ApplicationMessages.getString("LHNButtonBar.finishButtonText"))&&
						!okBut_.getText()
						.equals(ApplicationMessages.getString("UpgradeSummaryPanel.installationFailed_Error_button"))) {
					// Confirm that the user really wants to cancel.
					
					Object[] options = {okBut_.getText(),ApplicationMessages.getString("UpgradeProgressDialog.continueInstallationButtonText")};
					String cancelMsg = new GUI_ErrorDialog().BreakStringIntoStrings(ApplicationMessages.getString("UpgradeProgressDialog.cancelMessage1"), false,
							90, GUI_ErrorDialog.HardBreakType.Newline);
					
					// Fine grained switch on the actual text of the button
					if (okBut_.getText().equals(ApplicationMessages.getString("UpgradeProgressDialog.cancelInstallationButtonText2"))) {
						cancelMsg = new GUI_ErrorDialog().BreakStringIntoStrings(ApplicationMessages.getString("UpgradeProgressDialog.cancelMessage2"), false,
								90, GUI_ErrorDialog.HardBreakType.Newline);
					}
					else if (okBut_.getText().equals(ApplicationMessages.getString("UpgradeProgressDialog.cancelInstallationButtonText3"))) {
						cancelMsg = new GUI_ErrorDialog().BreakStringIntoStrings(ApplicationMessages.getString("UpgradeProgressDialog.cancelMessage3"), false,
								90, GUI_ErrorDialog.HardBreakType.Newline);
					}
					else if (okBut_.getText().equals(ApplicationMessages.getString("UpgradeProgressDialog.cancelInstallationButtonText4"))) {
						cancelMsg = new GUI_ErrorDialog().BreakStringIntoStrings(ApplicationMessages.getString("UpgradeProgressDialog.cancelMessage4"), false,
								90, GUI_ErrorDialog.HardBreakType.Newline);
					}
	
					JOptionPane confirm = new JOptionPane(
							cancelMsg, JOptionPane.ERROR_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION, null, options, options[1]);
					// Kept in a field only while the modal confirmation is open, so setCanCancel
					// can close it from outside.
					cancelConfirmationDialog = 
						confirm.createDialog(new GUI_Utilities().getWindowForComponent(UpgradeProgressDialog.this), 
								ApplicationMessages.getString("GuidanceCancelDialog.titleCancelInstall"));
					cancelConfirmationDialog.setVisible(true);
					// The confirmation dialog has been closed.
					cancelConfirmationDialog = null;
					// Only picking options[0] cancels the install. Closing the window gives null,
					// and a dialog disposed by setCanCancel never receives a choice; either way
					// the install keeps running.
					Object selectedValue = confirm.getValue();
					if (selectedValue != null && selectedValue.equals(options[0])) {
						// The user really does want to cancel the installation.
						upgradeProcess_.setCancel(true);
						dispose();
					}
				}
				else {
					// Simply dispose of the entire dialog.
					dispose();
				}
			}
		});

		buttonPanel.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		return buttonPanel;
	}

	@Override
	public void dispose() {
		// The timer is nulled so a second dispose does nothing.
		if (blinkTimer_!= null) {
			blinkTimer_.stop();
			blinkTimer_ = null;
		}
		// The message panel is a single shared instance. Clearing it keeps the next dialog from
		// showing this run's messages.
		UpgradeMessageDialog.getInstance().clear();
		super.dispose();
	}

	/**
	 * Replace the progress display with the upgrade summary.
	 */
	public void showSummary(Throwable startupException,
			ArrayList<String> anyFailedSetupHydraKeySpecs) {
		// Show the summary panel in place of the main progress panel. This is
		// accomplished by stopping any updates to the current panel and then
		// creating a new summary panel.
		setVisible(false);

		// We always enable the button, even if this is a summary not a
		// real cancel.
		okBut_.setEnabled(true);
		// Setting the finish text switches the button's listener to plain dispose instead of
		// cancel confirmation.
		okBut_.setText(ApplicationMessages.getString("LHNButtonBar.finishButtonText"));

		// Calculate timings.
		long startTime = upgradeProcess_.getStartTime();
		long endTime = upgradeProcess_.getEndTime();
		long initializationTime = upgradeProcess_.getInitializationTime();
		long installationTime = upgradeProcess_.getInstallationTime();

		// Create summary panel and setup the dialog appropriately.
		UpgradeSummaryPanel summaryPanel = new UpgradeSummaryPanel(
				maxPackageDepth_, packages_, startTime, endTime,
				initializationTime, installationTime, startupException,
				mgId_, okBut_, this, anyFailedSetupHydraKeySpecs);
		setTitle(ApplicationMessages.getString("UpgradeSummaryPanel.dialogTitle"));

		// Eliminate all existing elements and put only the summary panels and
		// the done components in place.
		mainPanel_.removeAll();
		// The shared message panel leaves mainPanel_ here; it is re-added to the wrapper below,
		// since a component can have only one parent.
		remove(mainPanel_);
		JPanel wrapper = new JPanel(new GridBagLayout());

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.weightx = 1.0;
		gbc1.weighty = 0.2;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		wrapper.add(summaryPanel, gbc1);

		// The old listener must go. Otherwise both listeners would toggle the message panel on
		// each click and undo each other.
		if (viewHideUprgadeMessagesListener != null) {
			viewMessagesBut_.removeActionListener(viewHideUprgadeMessagesListener);
		}
		
		// The summary needs a larger window: at least 550 wide, 600 tall collapsed, 980 expanded.
		// The constructor resizes the dialog right away.
		viewHideUprgadeMessagesListener = new ViewHideUprgadeMessagesListener(550, 600, 980);
		viewMessagesBut_.addActionListener(viewHideUprgadeMessagesListener);
		viewMessagesBut_.setText(ApplicationMessages.getString("UpgradeProgressDialog.viewDetails"));
		viewMessagesBut_.setIcon(IconNames.getIconNames().showUpgradeDetailsIcon);

		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.anchor = GridBagConstraints.EAST;
		gbc4.insets = new Insets(5,5,0,5);
		gbc4.gridwidth = GridBagConstraints.REMAINDER;
		wrapper.add(viewMessagesBut_, gbc4);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.weightx = 1.0;
		gbc2.weighty = 0.8;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.insets = new Insets(5,5,0,5);
		wrapper.add(UpgradeMessageDialog.getInstance(), gbc2);
		UpgradeMessageDialog.getInstance().setVisible(false);
		
		add(wrapper, BorderLayout.CENTER);

        // A window listener is added on every showSummary call. On activation, focus goes to the
        // done checkbox when present, otherwise to the button.
        addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				if (summaryPanel.getDoneCheck() != null && summaryPanel.getDoneCheck().isFocusable())
					summaryPanel.getDoneCheck().requestFocus();
				else if (okBut_.isFocusable())
					okBut_.requestFocus();
            }
		});

		setVisible(true);
	}


	/**
	 * Show the user the final list of packages, their results and errors. This
	 * is an informational report, not an in-process update. This dialog will
	 * automatically change itself to allow the user to cancel the display of
	 * this final report - ergo the cancel operation.
	 */
	public void upgradesAllDone(final ArrayList<String> anyFailedSetupHydraKeySpecs) {
		// The button stays disabled for the TimeToShow100 delay, so the user cannot cancel a
		// finished run.
		okBut_.setEnabled(false);
		// Use a one-shot timer so the finished bar stays visible for a moment
		// before swapping out this progress panel and replacing it
		// with the summary panel.
		//
		Timer t = new Timer(TimeToShow100, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
					okBut_.setEnabled(true);
					showSummary(null, anyFailedSetupHydraKeySpecs);
			}
		});
		// One-shot: the summary is shown exactly once.
		t.setRepeats(false);
		t.start();
	}

	/**
	 * Updates the package progress bar. Skip updates where nothing has
	 * changed.
	 */
	public void updateNumberOfPackagesAndNumberOfPackagesFinished(
			int numberOfTotalPackages, int numberOfPackagesFinished) {
		// Each setter is called only on an actual change, to avoid needless repaints on frequent
		// updates.
		if (pkgProgress_.getMaximum() != numberOfTotalPackages)
			pkgProgress_.setMaximum(numberOfTotalPackages);
		if (pkgProgress_.getValue() != numberOfPackagesFinished)
			pkgProgress_.setValue(numberOfPackagesFinished);
		// The percentage is truncated, not rounded: 2 of 3 gives 66.67, shown as "66%". If the
		// total is 0 and nothing is finished, 0/0 is NaN and intValue gives "0%".
		Float perc = (((float) (numberOfPackagesFinished))
				/ ((float) (numberOfTotalPackages)) * 100F);
		String txt = perc.intValue() + "%";
		if (!pkgProgress_.getString().equals(txt))
			pkgProgress_.setString(txt);
	}

	/**
	 * Show these indexed package's working.
	 */
	public void updateNsmStates(ArrayList<NsmAndItsPackages> packages, ArrayList<Integer> completedNsmIndexes,
			ArrayList<Integer> initingNsmIndexes, ArrayList<Integer> initingPackageIndexes, 
			ArrayList<Integer> workingNsmIndexes, ArrayList<Integer> workingPackageIndexes, 
			ArrayList<Integer> waitingNsmIndexes) {
		
		boolean changed = false;
		int ii = 0;
		// NSM indexes point into packages, and each serial number must match a label built in
		// createProgPanel. The states are applied in the order completed, waiting, initing,
		// working.
		for (ii = 0; ii<completedNsmIndexes.size(); ++ii) {
			BlinkingLabel bl = this.getLabelBySn(packages.get(completedNsmIndexes.get(ii)).getSerialNumber());
			changed |= bl.setState(null, BlinkingLabel.States.COMPLETE, toggle_);
		}
		
		for (ii = 0; ii<waitingNsmIndexes.size(); ++ii) {
			BlinkingLabel bl = this.getLabelBySn(packages.get(waitingNsmIndexes.get(ii)).getSerialNumber());
			changed |= bl.setState(null, BlinkingLabel.States.WAITING, toggle_);			
		}
		
		// initingNsmIndexes and initingPackageIndexes are parallel lists; entry ii of one pairs
		// with entry ii of the other. The same holds for the two working lists.
		for (ii = 0; ii<initingNsmIndexes.size(); ++ii) {
			NsmAndItsPackages nap = packages.get(initingNsmIndexes.get(ii));
			BlinkingLabel bl = this.getLabelBySn(nap.getSerialNumber());
			// Get the package's versionName, however, if its the now endemic 7.0.01.0000.0, 
			// get the description instead - it communicates useable info
			BasePackage pkg = nap.getPackage(initingPackageIndexes.get(ii));
			String vn = pkg.getVersionName();
			if (vn.equals("7.0.01.0000.0"))
				vn = pkg.getDescription();
			// Passing toggle_ starts a new state in the same blink phase as the other labels.
			changed |= bl.setState(vn, BlinkingLabel.States.INITING, toggle_);
		}
		
		for (ii = 0; ii<workingNsmIndexes.size(); ++ii) {
			NsmAndItsPackages nap = packages.get(workingNsmIndexes.get(ii));
			BlinkingLabel bl = this.getLabelBySn(nap.getSerialNumber());
			// Get the package's versionName, however, if its the now endemic 7.0.01.0000.0, 
			// get the description instead - it communicates useable info
			BasePackage pkg = nap.getPackage(workingPackageIndexes.get(ii));
			String vn = pkg.getVersionName();
			if (vn.equals("7.0.01.0000.0"))
				vn = pkg.getDescription();
			changed |= bl.setState(vn, BlinkingLabel.States.WORKING, toggle_);
		}
		
		// Layout is redone only if at least one label reported a change.
		if (changed) {
			validate();
			repaint();
		}
	}
	
	/**
	 * Get the label with the given NSM serial number in it, or null if none.
	 */
	private BlinkingLabel getLabelBySn(String serialNum) {
		BlinkingLabel bl  = null;
		for (int jj = 0; jj < iconLabels_.size(); ++jj) {
			// Returns the first label whose NSM matches.
			if (iconLabels_.get(jj).isThisNSM(serialNum)) {
				bl  = iconLabels_.get(jj);
				break;
			}
		}
		return bl;
	}

	private class ViewHideUprgadeMessagesListener implements ActionListener {
		private final int width;
		private final int collapsedHeight;
		private final int expandedHeight;
		
		private ViewHideUprgadeMessagesListener(int width, int collapsedHeight, int expandedHeight) {
			// The width never goes below the dialog's current width, so switching listeners can
			// only widen the window.
			this.width = Math.max(width, UpgradeProgressDialog.this.getSize().width);
			this.collapsedHeight = collapsedHeight;
			this.expandedHeight = expandedHeight;

			// The dialog takes the collapsed size as soon as the listener is built.
			UpgradeProgressDialog.this.setSize(this.width, this.collapsedHeight);
		}
		
		public void actionPerformed(ActionEvent e) {
			UpgradeMessageDialog umd = UpgradeMessageDialog.getInstance();
			if (umd.isVisible()) {
				viewMessagesBut_.setText(ApplicationMessages.getString("UpgradeProgressDialog.viewDetails"));
				viewMessagesBut_.setIcon(IconNames.getIconNames().showUpgradeDetailsIcon);
				umd.setVisible(false);
				// Reduce the size of the window.
				Dimension size = UpgradeProgressDialog.this.getSize();
				// Only the height changes between the two states. The width keeps any larger size
				// the user set.
				int newWidth = Math.max(width, size.width);
				UpgradeProgressDialog.this.setSize(newWidth, collapsedHeight);
			}
			else {
				viewMessagesBut_.setText(ApplicationMessages.getString("ViewHideUprgadeMessagesListener.hideDetails"));
				viewMessagesBut_.setIcon(IconNames.getIconNames().hideUpgradeDetailsIcon);
				Dimension size = UpgradeProgressDialog.this.getSize();
				int newWidth = Math.max(width, size.width);
				UpgradeProgressDialog.this.setSize(newWidth, expandedHeight);				
				umd.setVisible(true);
			}
		}
		
	}
	
}
