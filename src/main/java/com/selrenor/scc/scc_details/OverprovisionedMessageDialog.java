/*
 * Builds and immediately shows a dialog that warns about an overprovisioned cluster at one of four
 * State levels. create finds the window that holds a component and passes it as owner to the Frame
 * or Dialog constructor. Each constructor stores the state and runs handleConstruction, which lays
 * out the panel and Close button in jbInit, fills the labels for the state in handleStateMessage,
 * then centers and shows the dialog. The message texts are built once, when the class loads, using
 * the locale current at that moment.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class OverprovisionedMessageDialog extends CancelOpOnClose_dialog {

	/**
	 * Background colors that handleStateMessage gives the panel in the 95 and 90 states; the other
	 * two states leave the panel non-opaque, so no color is painted.
	 */
	public static final Color OVERPROVISIONED_95_COLOR = new Color(0xf5, 0xcc, 0xcc);
	public static final Color OVERPROVISIONED_90_COLOR = new Color(0xff, 0xff, 0xcc);
	
	private static final long serialVersionUID = 4679381718905587862L;

	/**
	 * The owner is a Dialog when the component's window is one and is otherwise cast to Frame.
	 * setVisible(true) runs inside the constructor, so the dialog has already been shown by the
	 * time the instance is returned.
	 */
	public static OverprovisionedMessageDialog create(
			Component component, 
			State state,
			String clusterName) {
		
		final Window componentWindow = 
				(new GUI_Utilities()).getWindowForComponent(component);
		
		if (componentWindow instanceof Dialog) {
			return new OverprovisionedMessageDialog(
					(java.awt.Dialog) componentWindow,
					state,
					clusterName);
		} else {
			return new OverprovisionedMessageDialog(
					(java.awt.Frame) componentWindow,
					state,
					clusterName);
		}
	}
	
	private OverprovisionedMessageDialog(java.awt.Frame frame,
			State state, String clusterName) {
		super(frame, clusterPanelDetails_panel.OVERPROVISIONED);
		// _state must be set before handleConstruction because handleStateMessage switches on it.
		// The panel and label fields already exist here, since field initializers run right after
		// super returns.
		_state = state;
		handleConstruction(clusterName);
	}

	private OverprovisionedMessageDialog(java.awt.Dialog dialog, 
			State state, String clusterName) {
		super(dialog, clusterPanelDetails_panel.OVERPROVISIONED);
		_state = state;
		handleConstruction(clusterName);
	}
	
	/**
	 * The first label holds a heading with an icon, the second the main message, and the third is
	 * shown only for OVERPROVISIONED_95.
	 */
	private JPanel pnlOverprovisionedMessage = new JPanel();
	private JLabel lblOverprovisionedWarningMessage = new JLabel();
	private JLabel lblOverprovisionedMessage = new JLabel();
	private JLabel lblOverprovisionedWarningMessage2 = new JLabel();
	
	private State _state;
	
	/**
	 * Each value picks a layout in handleStateMessage: OVERPROVISIONED shows only the plain
	 * message, 75 and 90 add a minor icon and a heading, and 95 adds a critical icon and a second
	 * warning line.
	 */
	public enum State {
		OVERPROVISIONED,
		OVERPROVISIONED_75,
		OVERPROVISIONED_90,
		OVERPROVISIONED_95
	}
	
	/**
	 * Static fields initialize in textual order, so strCLIENT_WRITE_MESSAGE and percentFormatter
	 * must stay above the strings built from them.
	 */
	private static final String strCLIENT_WRITE_MESSAGE =
		ApplicationMessages.getString("OverprovisionedMessageDialog.clientWriteMsg");
	
	private static final String strOVERPROVISIONED_MESSAGE = 
		ApplicationMessages.getFormattedHtmlString("OverprovisionedMessageDialog.overProvisionedMsg", 
				 new Object[] {strCLIENT_WRITE_MESSAGE});
	
	private static final String strPREPARED_OVERPROVISIONED_MESSAGE = strOVERPROVISIONED_MESSAGE;
	
	private static final NumberFormat percentFormatter = 
		NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
	
	/**
	 * Each warning gets the complement of the level in its state name: 0.25 for 75, 0.10 for 90
	 * and 0.05 for 95. A percent format multiplies by 100, so 0.25 shows as 25% in an English
	 * locale.
	 */
	private static final String strPREPARED_OVERPROVISIONED_MESSAGE_75 = 
		ApplicationMessages.getFormattedHtmlString("OverprovisionedMessageDialog.overProvisionedWarning",
				 new Object[] {percentFormatter.format(.25), strCLIENT_WRITE_MESSAGE});

	private static final String strPREPARED_OVERPROVISIONED_MESSAGE_90 = 
		ApplicationMessages.getFormattedHtmlString("OverprovisionedMessageDialog.overProvisionedWarning", 
				new Object[] {percentFormatter.format(.10), strCLIENT_WRITE_MESSAGE});
	
	private static final String strPREPARED_OVERPROVISIONED_MESSAGE_95 = 
		ApplicationMessages.getFormattedHtmlString("OverprovisionedMessageDialog.overProvisionedWarning", 
				new Object[] {percentFormatter.format(.05), strCLIENT_WRITE_MESSAGE});

	/**
	 * Any exception from jbInit goes to SCC.DisplayAndWriteException, and centering and showing
	 * are then skipped. That includes the NullPointerException a switch throws when _state is
	 * null.
	 */
	private void handleConstruction(String clusterName) {
		try {
			jbInit(clusterName);
			CenterFrame.CenterThisComponent(this); // center the dialog
			setVisible(true); // display the dialog
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}		
	}

	/**
	 * btnClose must already exist. It is assigned only in childInitEnterAndEscBehavior, which this
	 * class never calls itself, and it has no field initializer that could reset it to null.
	 */
	private void jbInit(String clusterName) throws Exception {
		this.setLayout(new GridBagLayout());
		
		pnlOverprovisionedMessage.setLayout(new GridBagLayout());
		CompoundBorder cborder = BorderFactory.createCompoundBorder(
				new TitledBorder(clusterPanelDetails_panel.OVERPROVISIONED),
				BorderFactory.createEmptyBorder(0, 3, 2, 3));
		
		pnlOverprovisionedMessage.setBorder(cborder);
		// Only the main message row has vertical weight, so it takes any extra height while the
		// heading and second warning keep their preferred height.
		pnlOverprovisionedMessage.add(lblOverprovisionedWarningMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		pnlOverprovisionedMessage.add(lblOverprovisionedMessage, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		pnlOverprovisionedMessage.add(lblOverprovisionedWarningMessage2, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// The panel stretches with the dialog, while the Close button keeps its size at the bottom
		// right.
		this.add(pnlOverprovisionedMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
		this.add(btnClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0));
		
		btnClose.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						OverprovisionedMessageDialog.this.dispose();
					}
		});
		
		handleStateMessage(clusterName);
	}

	/**
	 * Every case sets all three labels, the panel's opacity and the dialog's size bounds, so the
	 * result depends only on the state.
	 */
	private void handleStateMessage(String clusterName) {

		switch (_state) {
		
			case OVERPROVISIONED:
				lblOverprovisionedWarningMessage.setIcon(null);
				lblOverprovisionedWarningMessage.setText(null);
				lblOverprovisionedWarningMessage.setVisible(false);
				lblOverprovisionedMessage.setText(strPREPARED_OVERPROVISIONED_MESSAGE);
				lblOverprovisionedWarningMessage2.setText(null);
				lblOverprovisionedWarningMessage2.setVisible(false);
				// A non-opaque panel paints no background of its own; the 90 and 95 cases switch
				// opacity on so that their color shows.
				pnlOverprovisionedMessage.setOpaque(false);
				LhnLookAndFeel.setSizeBasedOnFont(this, 400, 275, 500, 450);
				break;
				
			case OVERPROVISIONED_75:
				lblOverprovisionedWarningMessage.setIcon(IconNames.getIconNames().minor15Icon);
				// clusterName is inserted into a localized heading, which is then wrapped in bold,
				// underlined HTML.
				lblOverprovisionedWarningMessage.setText(
					UserLocaleMessageFormat.format("<html><b><u>{0}</u></b></html>",
						new Object[] {ApplicationMessages.getFormattedString("OverprovisionedMessageDialog.overprovisioned75Msg",
							new Object[] {clusterName})}));
				lblOverprovisionedWarningMessage.setVisible(true);
				lblOverprovisionedMessage.setText(strPREPARED_OVERPROVISIONED_MESSAGE_75);
				lblOverprovisionedWarningMessage2.setText(null);
				lblOverprovisionedWarningMessage2.setVisible(false);
				pnlOverprovisionedMessage.setOpaque(false);
				LhnLookAndFeel.setSizeBasedOnFont(this, 400, 300, 600, 550);
				break;
				
			case OVERPROVISIONED_90:
				lblOverprovisionedWarningMessage.setIcon(IconNames.getIconNames().minor15Icon);
				lblOverprovisionedWarningMessage.setText(
					UserLocaleMessageFormat.format("<html><b><u>{0}</u></b></html>",
						new Object[] {ApplicationMessages.getFormattedString("OverprovisionedMessageDialog.overprovisionedFullWarning",
							new Object[] {clusterName})}));
				lblOverprovisionedWarningMessage.setVisible(true);
				lblOverprovisionedMessage.setText(strPREPARED_OVERPROVISIONED_MESSAGE_90);
				lblOverprovisionedWarningMessage2.setText(null);
				lblOverprovisionedWarningMessage2.setVisible(false);
				pnlOverprovisionedMessage.setOpaque(true);
				pnlOverprovisionedMessage.setBackground(OVERPROVISIONED_90_COLOR);
				LhnLookAndFeel.setSizeBasedOnFont(this, 400, 300, 600, 550);
				break;

			// This is the only case that uses the critical icon and the second warning label, with
			// the heading and that label forced to black text. 90 shares its heading key but shows
			// neither.
			case OVERPROVISIONED_95:
				lblOverprovisionedWarningMessage.setIcon(IconNames.getIconNames().critical15Icon);
				lblOverprovisionedWarningMessage.setText(
						UserLocaleMessageFormat.format("<html><b><u><font color=\"black\">{0}</font></u></b></html>",
							new Object[] {ApplicationMessages.getFormattedString("OverprovisionedMessageDialog.overprovisionedFullWarning",
								new Object[] {clusterName})}));
					lblOverprovisionedWarningMessage.setVisible(true);
				lblOverprovisionedMessage.setText(strPREPARED_OVERPROVISIONED_MESSAGE_95);
				lblOverprovisionedWarningMessage2.setText(
						UserLocaleMessageFormat.format("<html><b><u><font color=\"black\">{0}</font></u></b></html>",
								new Object[] {ApplicationMessages.getString("OverprovisionedMessageDialog.overprovisionedWarning2")}));
					lblOverprovisionedWarningMessage2.setVisible(true);
				pnlOverprovisionedMessage.setOpaque(true);
				pnlOverprovisionedMessage.setBackground(OVERPROVISIONED_95_COLOR);
				LhnLookAndFeel.setSizeBasedOnFont(this, 450, 325, 650, 650);
		}
		
	}

	private JButton btnClose;
	
	@Override
	public void childInitEnterAndEscBehavior() {
		btnClose = new JButton(ApplicationMessages.getString("CommonText.Close"));
		parentInitEnterAndEscBehavior(btnClose, btnClose); // close the dialog on Enter or Esc
	}
}
