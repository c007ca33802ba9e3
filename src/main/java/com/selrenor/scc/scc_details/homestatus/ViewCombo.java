package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/** The combo box allows selection of the additional view(s) to display.
 */
public class ViewCombo extends LHN_ComboBox
{
	/** This is the index for the "select view" option */
	public static final int SELECT_VIEW_INDEX = 0;
	/** The pane to reload when the view changes */
	private final StatusPane statusPane;
	
	/** The index of the default view to display initially */
	private int defaultViewIndex = 1;
	/** The index of the item currently selected. 0 means no specific selection */
	private int currentlySelectedViewIndex = 0;
	
	/** Create the ViewCombo box that displays selectable options,
	 * 
	 * @param viewOptions The additional views to allow selection. A "select view" option is added before them.
	 * @param statusPane The pane that contains this combo box.
	 */
	public ViewCombo(String[] viewOptions, StatusPane statusPane)
	{
		super();
		if ((viewOptions == null) || (viewOptions.length < 1)) {
			throw new IllegalArgumentException("Expected at least one additional view option");
		}
		if (statusPane == null) {
			throw new IllegalArgumentException("Statuspane parent cannot be null");
		}
		this.statusPane = statusPane;
		
		// Note, always add at least one (additional) view option
		addItem(ApplicationMessages.getString("ViewCombo.selectViewOption"));
		// Index 0 is always the "select view" prompt, so option i of viewOptions sits at index i +
		// 1. With two options the combo holds three items.
		for (String viewOption : viewOptions) {
			addItem(viewOption);
		}
		// The listener is attached only after this, so the initial selection never triggers a
		// reload.
		setSelectedIndex(0);
		addMouseListener();
	}

	/** Add a listener to respond to selection
	 * 
	 */
	protected void addMouseListener()
	{
		addActionListener(new ActionListener()  {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if (hasViewChanged()) {
					// Recorded before the reload is queued, so a repeated event for the same index
					// is treated as no change.
					currentlySelectedViewIndex = getSelectedIndex();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							statusPane.reLoad();
						}});
				}
			}
			
			private boolean hasViewChanged()
			{
				int selectedIndex = getSelectedIndex();
				// Picking the prompt never reloads and leaves the current view index unchanged.
				if (selectedIndex == 0) {
					return false;
				}
				// While nothing has been picked yet, choosing the default view counts as no
				// change, since the default is what displays initially.
				if ((selectedIndex == defaultViewIndex) && (currentlySelectedViewIndex == 0)) {
					return false;
				}
				return selectedIndex != currentlySelectedViewIndex;
			}
			});
	}

	/** Sets the default view index
	 * @param defaultViewIndex The index of the default view
	 */
	public void setDefaultViewIndex(int defaultViewIndex) {
		// Not range-checked. It is compared with combo indices, so it counts the prompt at 0; 1 is
		// the first option.
		this.defaultViewIndex = defaultViewIndex;
	}
}
