/*
 * A base panel for step contents that holds a back-reference to its owning step, set by the
 * LHNWizardStep constructor, and forwards completion changes to it. determineIfComplete is empty
 * here, so the base panel changes nothing when prepare calls it.
 */
package com.selrenor.scc.lhn_wizard;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class LhnWizardPanel extends JPanel {

	private static final long serialVersionUID = -7702148655453625533L;

	private LHNWizardStep step;

	protected ImageIcon overviewImage;

	public LhnWizardPanel() {
	}

	public LhnWizardPanel(ImageIcon overviewImage) {
		this.overviewImage = overviewImage;
	}

	public void setStep(LHNWizardStep step) {
		this.step = step;
	}

	public LHNWizardStep getStep() {
		return step;
	}

	/**
	 * Does nothing until a step has been attached through setStep.
	 */
	public void setComplete(boolean complete) {
		if (step != null) {
			step.setComplete(complete);
		}
	}

	public void determineIfComplete() {
	}
}
