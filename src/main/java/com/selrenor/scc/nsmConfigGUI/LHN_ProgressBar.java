/*
 * Progress bar that shows its value as locale-formatted text and tooltip, and switches to the
 * theme's disabled control colour while disabled.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.UserLocale;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

public class LHN_ProgressBar extends JProgressBar {

    private static final long serialVersionUID = -5612198768815429599L;
    
    private Color _backgroundColor;

	public LHN_ProgressBar()
	{
		super();
		init();
	}

	public LHN_ProgressBar(BoundedRangeModel newModel) {
		super(newModel);
		init();
	}

	public LHN_ProgressBar(int orient) {
		super(orient);
		init();
	}

	public LHN_ProgressBar(int min, int max) {
		super(min, max);
		init();
	}

	public LHN_ProgressBar(int orient, int min, int max) {
		super(orient, min, max);
		init();
	}

	private void init()
	{
		// Background captured right after construction; setEnabled(true) restores this value, so
		// re-enabling undoes any later setBackground call.
		_backgroundColor = getBackground();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			super.setBackground(_backgroundColor);
		else
			super.setBackground(LhnLookAndFeel.getTheme().getControlDisabled());
	}
	
	public void updateProgress(int progress)
	{
                setValue(progress);
                // Progress is read as a percentage from 0 to 100; for example, 42 becomes 0.42 and
                // is formatted with the user's locale, giving 42% in English.
                String txt = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale()).format(progress/100.0);
		this.setString(txt);
		setToolTipText(txt);
	}
	
	public void setProgressText(String txt)
	{
		// Resets the bar value to 0 while showing the given text.
		this.setProgressText(txt, 0);
	}

	public void setProgressText(String txt, int progress) {
		setValue(progress);
		this.setString(txt);
		setToolTipText(txt);
	}

}
