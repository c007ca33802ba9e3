/*
 * Rebuilds the library wizard's root panel into a CardLayout. One card holds the original header
 * and content, and the other is a welcome layout with a side image and the active step's view. A
 * model listener reacts to activeStep changes by moving a shared view listener to the new step,
 * calling its prepare, and choosing the card from the step's welcome flag. Finishing goes through
 * cancel. showInWindow puts the wizard in an LHN_Wizard_Dialog whose WindowCloser disposes it when
 * the wizard closes or is cancelled.
 */
package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.prefs.CmcFontPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.ButtonBar;
import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.WizardStep;

public class LHNWizard extends Wizard {

	private static final long serialVersionUID = -5412267469822486686L;

	private static final int BORDER_WIDTH = 8;

	private LHNButtonBar buttonBar;

	protected boolean closeOnCancel = true;

	private WizardStep activeStep;

	private WizardModel model;

	private JPanel stepContainer;

	private JPanel welcomeContainer;

	private JPanel welcomeViewPanel;

	private JLabel welcomeImageLabel = new JLabel();

	private CardLayout cardLayout;

	private JPanel cardContainer;

	private static final String NORMAL_STEP = "NORMAL";

	private static final String WELCOME_STEP = "WELCOME";

	public LHNWizard(WizardModel model) {
		super(model);

		this.model = model;
		setDefaultExitMode(EXIT_ON_FINISH);

		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("activeStep")) {
					handleStepChange();
				}
			}
		});

		// The library's root panel is expected to hold the header, content and button panels at
		// indices 0, 1 and 2; the casts throw ClassCastException if any of them is not a JPanel.
		JPanel rootPanel = (JPanel) (this.getComponent(0));
		JPanel headerPanel = (JPanel) rootPanel.getComponent(0);
		JPanel contentPanel = (JPanel) rootPanel.getComponent(1);
		JPanel buttonPanel = (JPanel) rootPanel.getComponent(2);

		rootPanel.remove(headerPanel);
		rootPanel.remove(contentPanel);

		buttonPanel.remove(0);

		cardLayout = new CardLayout();
		cardContainer = new JPanel(cardLayout);

		stepContainer = new JPanel(new BorderLayout());
		stepContainer.add(headerPanel, BorderLayout.NORTH);
		stepContainer.add(contentPanel, BorderLayout.CENTER);
		// The header and content become the NORMAL card, so the library's title and step view
		// still appear together for ordinary steps.
		cardContainer.add(stepContainer, NORMAL_STEP);

		welcomeContainer = new JPanel(new GridBagLayout());
		welcomeViewPanel = new JPanel(new BorderLayout());
		
		welcomeImageLabel = new JLabel(IconNames.getIconNames().wizard_side_splash);
		// The same size is used for preferred, minimum and maximum, so the GridBag layout keeps
		// the side image at exactly 165 by 300.
		Dimension welcomeImageSize = new Dimension(165, 300);
		welcomeImageLabel.setPreferredSize(welcomeImageSize);
		welcomeImageLabel.setMaximumSize(welcomeImageSize);
		welcomeImageLabel.setMinimumSize(welcomeImageSize);

		welcomeContainer.add(welcomeImageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
		JPanel insetWelcomeViewPanel = new JPanel(new BorderLayout());
		insetWelcomeViewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		insetWelcomeViewPanel.add(welcomeViewPanel, BorderLayout.CENTER);

		// The view area spans two rows with weight 1.0 in both directions, so it takes all the
		// space the fixed image leaves.
		welcomeContainer.add(insetWelcomeViewPanel, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		cardContainer.add(welcomeContainer, WELCOME_STEP);

		cardContainer.setPreferredSize(new Dimension(750, 600));
		rootPanel.add(cardContainer, BorderLayout.CENTER);

		LaunchBrowserAdapter.createAdapter(welcomeImageLabel, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_WEB_CONTACT);
		
		// The property listener only fires on later changes, so the first step is set up here. The
		// model must already have an active step, because handleStepChange dereferences it.
		handleStepChange();
	}

	/**
	 * A single shared instance, so the exact listener added to one step can be removed again when
	 * that step is left.
	 */
	private PropertyChangeListener viewListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent pce) {
			handleViewChange();
		}
	};

	/**
	 * The old step is detached before the new one is attached, so view changes from a step that is
	 * no longer active cannot switch cards.
	 */
	private void handleStepChange() {
		if (activeStep != null) {
			activeStep.removePropertyChangeListener("view", viewListener);
		}

		// get the new step
		activeStep = model.getActiveStep();
		activeStep.addPropertyChangeListener("view", viewListener);
		activeStep.prepare();

		handleViewChange();
	}

	private void handleViewChange() {
		// The cast requires every step in the model to be an LHNWizardStep; any other step type
		// throws ClassCastException here.
		if (((LHNWizardStep) activeStep).isWelcome()) {
			// The welcome panel is emptied first so that it holds only the current step's view.
			welcomeViewPanel.removeAll();
			welcomeViewPanel.add(activeStep.getView(), BorderLayout.CENTER);
			welcomeViewPanel.revalidate();
			welcomeViewPanel.repaint();
			cardLayout.show(cardContainer, WELCOME_STEP);
		} else {
			cardLayout.show(cardContainer, NORMAL_STEP);
		}
	}

	/**
	 * Creates the title component used to display the currently active step.
	 * 
	 * @return A new {@link LHNTitleComponent} for this wizard.
	 */
	@Override
	protected JComponent createTitleComponent() {
		return new LHNTitleComponent(this);
	}

	public LHNButtonBar getButtonBar() {
		return buttonBar;
	}

	/**
	 * Creates the {@link ButtonBar} that will be displayed at the bottom of the
	 * wizard.
	 * 
	 * @return The ButtonBar.
	 */
	public ButtonBar createButtonBar() {
		// Stored so that getButtonBar and every step's helper methods reach this same instance;
		// getButtonBar returns null until this method has been called.
		buttonBar = new LHNButtonBar(this);
		buttonBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH)));
		return buttonBar;
	}

	/**
	 * Closes this wizard.
	 */
	protected void finish() {
		// Finishing takes the cancel path, so with closeOnCancel left true the WindowCloser closes
		// the dialog either way.
		cancel();
	}

	public void showInWindow(LHN_Wizard_Dialog dialog) {
		// Only makes an already-built dialog visible; none of the sizing, listeners or centering
		// done by the other overload happen here.
		dialog.setVisible(true);
	}

	/**
	 * Helper method to show this wizard in a dialog. This wizard responds to
	 * the WINDOW_CLOSING event by cancelling. Additionally a
	 * {@link WizardListener} will be registered so that if the wizard is
	 * finished or cancelled the Window will be disposed of.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param title
	 *            The title of the dialog.
	 */
	public void showInWindow(Component parent, String title) {
		// Passes the Next and Cancel buttons to the dialog for its Enter and Esc handling, so
		// createButtonBar must already have run.
		LHN_Wizard_Dialog dialog = LHN_Wizard_Dialog.showLHN_Wizard_Dialog(parent, title, buttonBar.getNextButton(),
				buttonBar.getCancelButton());
		Dimension minWizardSize = new Dimension(800, 620);

		// scale the minimum size up when a larger font size is preferred
		int relativeFontSize = PreferenceService.get().getPreferenceValueAsInt(
				CmcFontPreference.RELATIVE_FONT_SIZE_KEY) + 11;
		if (relativeFontSize > 11) {
			double widthRatio = relativeFontSize / 11.0;
			minWizardSize = new Dimension((int) (widthRatio * minWizardSize.getWidth()), (int) (widthRatio * minWizardSize.getHeight()));

		}

		dialog.setMinimumSize(minWizardSize);
		dialog.getContentPane().add(this);
		// The window's close control goes through cancel, just as the Cancel button does.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				cancel();
			}
		});
		this.addWizardListener(new WindowCloser(dialog, this));
		dialog.pack();
		CenterFrame.CenterThisComponent(dialog);
		dialog.setVisible(true);
	}

	/**
	 * An internal WizardListener used to close the dialog if the wizard was
	 * sucessfully finished or cancelled.
	 */
	protected class WindowCloser implements WizardListener {
		private Window window;

		private Wizard wizard;

		public WindowCloser(Window window, Wizard wizard) {
			this.window = window;
			this.wizard = wizard;
		}

		public void wizardClosed(WizardEvent evt) {
			close();
		}

		/**
		 * Setting closeOnCancel to false keeps the dialog open after a cancel, while a closed
		 * event always disposes it.
		 */
		public void wizardCancelled(WizardEvent evt) {
			if (closeOnCancel)
				close();
		}

		public void close() {
			window.setVisible(false);
			window.dispose();
			// The listener removes itself, so it is not left on the wizard after its window has
			// been disposed.
			wizard.removeWizardListener(this);
		}
	}

}
