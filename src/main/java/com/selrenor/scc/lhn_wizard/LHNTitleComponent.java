/*
 * Replaces the library's default title content with a bold step name, an indented summary below it
 * and a splash image to the right. It then follows the model's activeStep property and copies the
 * new step's name and summary into the two labels.
 */
package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.DefaultTitleComponent;
import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.WizardStep;

public class LHNTitleComponent extends DefaultTitleComponent {
	private static final long serialVersionUID = -2264315814785782507L;
	private JLabel imageLabel = new JLabel(IconNames.getIconNames().wizard_title_splash);
	private JLabel title = new JLabel();
	private JLabel summary = new JLabel();
	private WizardModel model;

	private static final int BORDER_WIDTH = 4;

	public LHNTitleComponent(Wizard wizard) {
		super(wizard);
		this.model = wizard.getModel();

		// Drops whatever the superclass constructor added, so that only the layout built below is
		// shown.
		this.removeAll();
		setLayout(new BorderLayout());

		title.setFont(LhnLookAndFeel.getBold_11());

		JPanel innerPanel = new JPanel(new GridBagLayout());
		// The title sits in row 0 and the summary in row 1, indented 30 pixels against 10, and
		// both take the extra width. The image spans both rows in column 1 with no weight, so it
		// keeps its natural size.
		innerPanel.add(title, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5), 0, 0));
		innerPanel.add(summary, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 5, 5), 0, 0));
		innerPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		innerPanel.setOpaque(false);
		// NORTH keeps the labels at the top at their preferred height rather than stretching them
		// to fill the component.
		this.add(innerPanel, BorderLayout.NORTH);

		setGradientBackground(false);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH)));
		// Only activeStep changes update the labels. The constructor sets no text, so both labels
		// stay empty until the first change event arrives.
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("activeStep")) {
					WizardStep step = model.getActiveStep();
					title.setText(step.getName());
					summary.setText(step.getSummary());

				}
			}
		});
		
		
		// Attaches the browser adapter to the splash image with the COMPANY_WEB_CONTACT string.
		LaunchBrowserAdapter.createAdapter(imageLabel, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_WEB_CONTACT);
	}
}
