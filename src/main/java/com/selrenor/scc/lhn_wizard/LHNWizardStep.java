/*
 * A wizard step whose view is an LhnWizardPanel, which the constructor links back to the step. The
 * button-bar helpers find the enclosing LHNWizard by climbing the panel's ancestors, so they do
 * nothing until the panel sits inside one. prepare, called by LHNWizard on each activation, clears
 * the bar message, installs the panel as the step's view and asks the panel to check completion.
 */
package com.selrenor.scc.lhn_wizard;

import java.awt.Component;
import java.awt.Dimension;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Represents a single step in a wizard. Implementations should provide a
 * {@link LhnWizardPanel} for the model.
 */
public class LHNWizardStep extends AbstractWizardStep {

	protected LhnWizardPanel panel;

	public static final Dimension dimension = new Dimension(480, 300);

	public static final Dimension welcomeDimension = new Dimension(315, 300);

	protected WizardModel model;

	/**
	 * Read by LHNWizard.handleViewChange to choose the welcome card, and by getPreferredSize to
	 * choose the narrower size.
	 */
	private boolean isWelcomeScreen = false;

	protected boolean hasBeenVisited = false;

	/**
	 * Creates a new step with the supplied name, summary, and panel contents.
	 * The name and summary are used for the title component so the user can
	 * identify the current step. The panel provides the UI for the user to
	 * collect the data.
	 */
	public LHNWizardStep(String name, String summary, LhnWizardPanel lhnWizardPanel) {
		super(name, summary);
		this.panel = lhnWizardPanel;
		// The panel must be non-null, because the constructor immediately gives it this step as a
		// back-reference.
		this.panel.setStep(this);
	}

	public void setIsWelcome(boolean isWelcomeScreen) {
		this.isWelcomeScreen = isWelcomeScreen;
	}

	public boolean isWelcome() {
		return isWelcomeScreen;
	}

	public WizardModel getModel() {
		return model;
	}

	public void setCancelEnabled(boolean enabled) {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.setCancelEnabled(enabled);
		}
	}

	public void setHelpEnabled(boolean enabled) {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.setHelpEnabled(enabled);
		}
	}

	public void resetButtonBar() {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.reset();
		}
	}

	public void setPreviousEnabled(boolean enabled) {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.setPreviousEnabled(enabled);
		}
	}

	/**
	 * Acts on the Next button, whose label setNextFinished switches to the finish text.
	 */
	public void setFinishEnabled(boolean enabled) {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.setNextEnabled(enabled);
		}
	}

	public void setFocusToNext() {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.setFocusToNext();
		}
	}

	public void setNextFinished() {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.setNextFinished();
		}
	}

	/**
	 * Returns null if the panel has no parent or no ancestor is an LHNWizard. The immediate parent
	 * itself is never tested, because the loop moves up one level before its first check.
	 */
	public LHNWizard getWizard() {
		Component parent = panel.getParent();

		if (parent == null)
			return null;

		while ((parent = parent.getParent()) != null) {
			if (parent instanceof LHNWizard) {
				return (LHNWizard) parent;
			}
		}

		return null;
	}

	public void resetNextText() {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.resetNextText();
		}
	}

	/**
	 * Empty, so leaving this step never raises InvalidStateException unless a subclass overrides
	 * it.
	 */
	public void applyState() throws InvalidStateException {
	}

	public Dimension getPreferredSize() {
		if (isWelcome()) {
			return welcomeDimension;
		}
		return dimension;
	}

	/**
	 * getModel returns null until the library calls init with the model.
	 */
	public void init(WizardModel model) {
		this.model = model;
	}

	public void prepare() {
		LHNWizard wizard = getWizard();

		if (wizard != null) {
			LHNButtonBar buttonBar = wizard.getButtonBar();
			buttonBar.clearMessage();
		}

		// Setting the view on every activation, followed by determineIfComplete, lets the panel
		// recompute the step's completion each time it is shown.
		if (panel != null) {
			setView(panel);
			panel.determineIfComplete();
		}
	}

	public boolean hasBeenVisisted() {
		return hasBeenVisited;
	}
}
