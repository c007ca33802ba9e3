/*
 * Lays out the wizard library's buttons in one row after a message label, relabels them from
 * localized strings, and keeps references so the wizard and its steps can enable them, retitle
 * Next as Finish and move focus. setMessage measures the space left of the buttons, wraps long
 * text into HTML, and stores the last message so a resize listener can fit it again at the new
 * width. The button and label fields are set only in layoutButtons. Until that runs, the enable
 * setters skip the null buttons and setMessage returns early, but resetNextText and
 * setNextFinished need the next button to exist.
 */
package com.selrenor.scc.lhn_wizard;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.scc_display.ItemStatus;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.EnumSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.ButtonBar;

public class LHNButtonBar extends ButtonBar {

	private static final long serialVersionUID = 5564582689219234703L;

	public static final int RELATED_GAP = 4;
	/**
	 * Sixteen pixels, used once to separate the close button from the cancel button.
	 */
	public static final int UNRELATED_GAP = RELATED_GAP * 4;

	private JButton _previousButton, _cancelButton, _nextButton, _helpButton, _closeButton;

	private JLabel _msgLabel;

	/**
	 * The last message and status given to setMessage, kept so a resize can wrap the same text
	 * again.
	 */
	private ItemStatus originalMessageStatus = null;
	private String originalMessage = null;

	public LHNButtonBar(LHNWizard wizard) {
		super(wizard);

		setBorder(null);

		// On every resize, re-apply the stored non-empty message so its wrap width follows the new
		// bar width; nothing happens before layoutButtons has created the label.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (_msgLabel != null) {
					if (!StringUtils.isEmpty(originalMessage)) {
						setMessage(originalMessage, originalMessageStatus);
					}
				}
			};
		});
	}

	/**
	 * Restores the Next label and re-enables Next, Cancel and Help; the Previous button's state is
	 * left as it was.
	 */
	public void reset() {
		resetNextText();

		setNextEnabled(true);
		setCancelEnabled(true);
		setHelpEnabled(true);
	}

	public JButton getCancelButton() {
		return _cancelButton;
	}

	public JButton getNextButton() {
		return _nextButton;
	}

	public JButton getPreviousButton() {
		return _previousButton;
	}

	public JButton getHelpButton() {
		return _helpButton;
	}

	public JButton getCloseButton() {
		return _closeButton;
	}

	public void setPreviousEnabled(boolean enabled) {
		if (_previousButton != null) {
			_previousButton.setEnabled(enabled);
		}
	}

	public void setFocusToNext() {
		if (_nextButton != null) {
			_nextButton.requestFocus();
		}
	}

	public void setNextEnabled(boolean enabled) {
		if (_nextButton != null) {
			_nextButton.setEnabled(enabled);
		}
	}

	public void setCancelEnabled(boolean enabled) {
		if (_cancelButton != null) {
			_cancelButton.setEnabled(enabled);
		}
	}

	public void setHelpEnabled(boolean enabled) {
		if (_helpButton != null) {
			_helpButton.setEnabled(enabled);
		}
	}

	/**
	 * Unlike the enable setters, this has no null check, so layoutButtons must already have run.
	 */
	public void resetNextText() {
		_nextButton.setText(ApplicationMessages.getString("LHNButtonBar.nextButtonText"));
	}

	public void setNextFinished() {
		_nextButton.setText(ApplicationMessages.getString("LHNButtonBar.finishButtonText"));
	}

	/**
	 * The one-argument form shows the text with Warning status; clearMessage passes null here to
	 * blank the label.
	 */
	public void setMessage(String msg) {
		setMessage(msg, ItemStatus.Warning);
	}

	public void setMessage(final String msg, final ItemStatus is) {

		if (_msgLabel == null) {
			return;
		}

		// Stored before the width check so the resize listener and the deferred retry both use the
		// latest call's arguments.
		originalMessageStatus = is;
		originalMessage = msg;

		// A null or empty message clears both the text and the icon.
		if (StringUtils.isEmpty(msg)) {
			_msgLabel.setText("");
			_msgLabel.setIcon(null);
		} else {
			int buttonWidth = getWidthUsedByButtons();
			int messageAreaWidth = getWidth() - buttonWidth;

			// A width of zero or less means the bar has not been laid out yet; the retry is queued
			// on the event thread and queues itself again until a positive width appears.
			if (messageAreaWidth <= 0) {
				// first time call before the layout has been run.
				// keep it simple and redo the whole thing at some point in the
				// future when the layout has been done.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setMessage(msg, is);
					}
				});
				return;
			}

			_msgLabel.setIcon(is.getLargeIcon());

			// make space for the icon..it gets added to our width
			final int VERY_ARBITRARY_COLOR_BAR_WIDTH = 9;
			// The label's icon and a 9-pixel allowance come off the message area: with an area of
			// 300 and a 32-pixel icon, the text gets 300 - (32 + 9) = 259 pixels.
			int messageTextWidth = messageAreaWidth
			- (is.getLargeIcon().getIconWidth() + VERY_ARBITRARY_COLOR_BAR_WIDTH);

			// Wrapping happens only when the measured text reaches the available width and the
			// message is not already HTML, which is shown as given.
			boolean wrapText = _msgLabel.getFontMetrics(_msgLabel.getFont()).stringWidth(msg) >= messageTextWidth && !msg.contains("<html>");

			if (wrapText) {
				// A further 40-pixel margin is taken before converting to columns: 259 - 40 = 219,
				// and 219 / 5 gives 43 columns.
				messageTextWidth = messageTextWidth - 40;
				// col assumes the average size letter s=5 pixels
				int col = messageTextWidth / 5;
				String broken = (new GUI_ErrorDialog()).BreakStringIntoStrings(msg, true, col, GUI_ErrorDialog.HardBreakType.Html,
						EnumSet.noneOf(GUI_ErrorDialog.StringBreakOption.class), -1, false);

				// strip the no-break tags so the label can wrap the text freely
				broken = broken.replace("</nobr>", "");
				broken = broken.replace("<nobr>", "");

				// Enclosing the broken text in html tags makes the label render its break markup
				// as line breaks.
				String html = "<html>" + broken + "</html>";
				_msgLabel.setText(html);
			} else {
				_msgLabel.setText(msg);
			}
		}
	}

	public void clearMessage() {
		setMessage(null);
	}

	/**
	 * Adds the widths of the five stored buttons plus 12 pixels of spacing; with five 80-pixel
	 * buttons the result is 412. Before layoutButtons runs, the previous button is null and the
	 * result is 0.
	 */
	private int getWidthUsedByButtons() {
		if (_previousButton == null) {
			return 0;
		} else {

			int result = _previousButton.getWidth() + _cancelButton.getWidth() + _nextButton.getWidth() + _helpButton.getWidth()
					+ _closeButton.getWidth();
			result = result + (2 * 6);
			return result;
		}
	}

	@Override
	public void layoutButtons(JButton helpButton, JButton previousButton, JButton nextButton, JButton lastButton, JButton closeButton,
			JButton cancelButton, JButton customButton) {
		// The wizard library passes (help, previous, next, last, finish, cancel, close): the button
		// shown as Close is the finish button, enabled on the last step; LHNWizard exits on finish.

		_previousButton = previousButton;
		_cancelButton = cancelButton;
		_nextButton = nextButton;
		_helpButton = helpButton;
		_closeButton = closeButton;

		// The label only exists from here on, which is why setMessage does nothing until
		// layoutButtons has run.
		_msgLabel = new JLabel();

		JPanel buttonPanel = this;

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		// The label comes first and the glue after it takes the spare width, pushing the buttons
		// to the right edge.
		buttonPanel.add(_msgLabel);

		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(RELATED_GAP));
		previousButton.setText(ApplicationMessages.getString("LHNButtonBar.backButtonText"));
		// The mnemonic is the first character of the localized string, so that string must not be
		// empty.
		previousButton.setMnemonic(ApplicationMessages.getString("LHNButtonBar.backButtonMnemonic").charAt(0));

		nextButton.setText(ApplicationMessages.getString("LHNButtonBar.nextButtonText"));

		closeButton.setText(ApplicationMessages.getString("LHNButtonBar.closebuttonText"));
		closeButton.setMnemonic(ApplicationMessages.getString("LHNButtonBar.closeButtonMnemonic").charAt(0));

		cancelButton.setText(ApplicationMessages.getString("LHNButtonBar.cancelButtonText"));
		helpButton.setText(ApplicationMessages.getString("LHNButtonBar.helpButtonText"));

		buttonPanel.add(previousButton);
		buttonPanel.add(Box.createHorizontalStrut(RELATED_GAP));
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(RELATED_GAP));
		buttonPanel.add(closeButton);
		buttonPanel.add(Box.createHorizontalStrut(UNRELATED_GAP));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(RELATED_GAP));
		buttonPanel.add(helpButton);

		// These buttons will use the look and feel's default size.
		helpButton.setPreferredSize(null);
		previousButton.setPreferredSize(null);
		nextButton.setPreferredSize(null);
		// The last and custom buttons are resized here but never added to this panel.
		lastButton.setPreferredSize(null);
		closeButton.setPreferredSize(null);
		cancelButton.setPreferredSize(null);
		customButton.setPreferredSize(null);
	}
}
