package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Used by Home Status view for filtering a drill-down view.
 * It shows up as a window without decorations.
 * 
 * The basic structure of the popup from top to bottom is as follows:
 * Select All checkbox
 * followed by individual checkboxes for each option (defined by the caller)
 * 
 */
@SuppressWarnings("serial")
public class PopupFilter extends JWindow
{
	/*
	 * On a click off of this window, the source of the click is sometimes
	 * firing a mouse-released event but not a mouse-moved event.  So
	 * we track click-off the window based on mouse movement over other components
	 * or mouse clicks on the osx desktop
	 */
	private MouseMovementTracker clickOffPopupTracker = new MouseMovementTracker();

	/*
	 * identify the component that spawned the change.  Matters only when both this panel and its parent are JWindows
	 */
	private JComponent parentComponent = null;

	private OptionClickListener clickListener = null;
	
	/*
	 * @param clickListener Listens to changes in selected/deselected options in the panel
	 * @param options  the options you want to render
	 */
	public PopupFilter(OptionClickListener clickListener, FilterOption... options)
	{

		// Rejects null or empty options, so the popup always has at least one checkbox.
		if(options == null || options.length == 0)
		{
			throw new IllegalArgumentException("At least one option is required");
		}

		this.clickListener = clickListener;
		
		buildContentPane(options);
	}

	/*
	 * @param options  the options you want to render that can be individually selected
	 */
	public PopupFilter(FilterOption... options)
	{
		// With no listener, selections still toggle but nothing is reported.
		this(null, options);
	}

	/*
	 * Add each option as a check box, plus one "select all"
	 */
	private void buildContentPane(FilterOption... options)
	{
		int h = 10; // initial height

		int w = 0;  // width of the widest option label

		final List<JCheckBox> filterCheckboxes = new ArrayList<JCheckBox>();
		JPanel container = new JPanel(new GridBagLayout());

		container.setBorder(new LineBorder(Color.LIGHT_GRAY));

		JPanel checkBoxPane = new JPanel(new FlowLayout(FlowLayout.LEFT));

		checkBoxPane.setBackground(HomeStatusPage.DEFAULT_BG_COLOR);
		final JCheckBox selectAllCb = new JCheckBox(ApplicationMessages.getString("PopupFilter.selectItem"));
		selectAllCb.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The listener field stays null until the deferred task below restores it. Option
				// listeners firing in that window report nothing.
				final OptionClickListener tmpClickListener = clickListener;
				clickListener = null;

				for(JCheckBox checkBox : filterCheckboxes)
				{
					checkBox.setSelected(selectAllCb.isSelected());
				}

				// Runs on a later event-dispatch turn, after the loop. It reports a single
				// select-all or deselect-all, based on the select-all state at that time.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run()
					{
						clickListener = tmpClickListener;
						if(null != clickListener)
							if(selectAllCb.isSelected())
								clickListener.selectAllClicked();
							else
								clickListener.deselectAllClicked();
				}});
			}
		});
		selectAllCb.setOpaque(false);
		checkBoxPane.add(selectAllCb);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;  // end of row

		container.add(checkBoxPane, gbc);

		boolean allSelected = true;
		for(int i = 0; i < options.length; i++)
		{
			GridBagConstraints gbc2 = new GridBagConstraints();
			gbc2.insets = new Insets(5, 5, 0, 5);  // top, left, bottom, right
			gbc2.anchor = GridBagConstraints.WEST;
			gbc2.gridwidth = GridBagConstraints.REMAINDER;  // end of row

			final JCheckBox checkBox = new JCheckBox(options[i].getName());
			checkBox.setSelected(options[i].isSelected());
			
			if(!options[i].isSelected())
				allSelected = false;

			checkBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(e.getSource() instanceof JCheckBox)
					{
						
						// This local shadows the outer allSelected. It recomputes the select-all
						// state from every option after each click.
						boolean allSelected = true;
						for(JCheckBox c : filterCheckboxes)
						{
							if(!c.isSelected())
							{
								allSelected = false;
								break;
							}
						}

						selectAllCb.setSelected(allSelected);
						
						if(null != clickListener)
						{
							JCheckBox source = (JCheckBox)e.getSource();
							// The listener receives the checkbox text, which is the option's name,
							// so options with equal names cannot be told apart.
							clickListener.optionClicked(source.getText(), source.isSelected());
						}						
					}					
				}});

			container.add(checkBox, gbc2);
			filterCheckboxes.add(checkBox);

			FontMetrics fm = checkBox.getFontMetrics(checkBox.getFont());
			w = Math.max(w, fm.stringWidth(checkBox.getText()));
			h += fm.getHeight() + 5;
		}
		
		// Select-all starts checked only when every option starts selected.
		selectAllCb.setSelected(allSelected);

		// show popup pane
		setContentPane(container);
		// Worked example: two options, font height 16, widest label 60 gives w = 60 and h = 10 + 2
		// * (16 + 5) = 52. Size is then 90 wide by 52 + 15 + selectAllCb.getHeight() + 30 high.
		setSize(w + 30, h + (15 + selectAllCb.getHeight()) + 30);
	}

	/*
	 * Show the panel at a given offset of a component.
	 */
	public void show(JComponent clickedComponent, int xLocationOffset, JComponent parentComponent)
	{
		// only show if this window is not already visible
		if(isVisible())
			throw new IllegalStateException("Popup window is not displayable");

		// Read by the movement tracker to keep the popup open while the mouse is over this
		// component or its descendants.
		this.parentComponent = parentComponent;

		// Only checked when assertions are enabled; a null here otherwise fails on the next line.
		assert(null != clickedComponent);

		Dimension clickedComponentSize = clickedComponent.getSize();
		// Bottom-right corner of the clicked component, converted to screen coordinates below.
		Point p = new Point((int)clickedComponentSize.getWidth(), (int)clickedComponentSize.getHeight());

		SwingUtilities.convertPointToScreen(p, clickedComponent);  // to catch any offsets / margins / etc
		int y = p.y;
		// Left edge of the component plus the offset, just below its bottom edge.
		setLocation(p.x-clickedComponent.getSize().width+xLocationOffset, y);

		Point squarePoint = this.getLocation();
		Dimension d = getSize();
		Rectangle screenBounds = this.getScreenBounds();

		// Example: component at screen x 1880 with width 20 and a 100-wide popup on a 1920-wide
		// screen. The popup moves to 1880 - 100 + 20 = 1800, so its right edge lines up with the
		// component's right edge at 1900.
		if(squarePoint.x + d.width >= screenBounds.width)
		{
			setLocation(squarePoint.x-d.width+(int)clickedComponentSize.getWidth(), squarePoint.y);
		}
		
		setVisible(true);
	}
	
	/*
	 * This method is overridden so we can add and remove mouse listeners
	 */
	@Override
	public void setVisible(boolean b) 
	{
		if(b)
		{
			// The same listener is registered under both masks; the single remove below drops it
			// for both.
			Toolkit.getDefaultToolkit().addAWTEventListener(clickOffPopupTracker, AWTEvent.MOUSE_EVENT_MASK);
			Toolkit.getDefaultToolkit().addAWTEventListener(clickOffPopupTracker, AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
		else
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(clickOffPopupTracker);
		}

		super.setVisible(b);

		if(!b)
		{
			// Each hide also disposes the window, after the global listener has been removed.
			dispose();
		}
	}

	/* 
	 * Determine the screen bounds of the JVM on the host OS,
	 * so that we can appropriately position the popup when one side 
	 * is sticking out of the application space
	 */
	private Rectangle getScreenBounds()
	{
		Rectangle allBounds = new Rectangle();

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();

		// Unions the bounds of every configuration on every screen, so multi-monitor layouts count
		// as one area.
		for (int i = 0; i < gs.length; i++) {
			// get the configurations of each screen
			GraphicsConfiguration[] gc = gs[i].getConfigurations();

			for (int j = 0; j < gc.length; j++) {
				allBounds = allBounds.union(gc[j].getBounds());
			}
		}

		return allBounds;
	}

	public static void main(String... args)
	{
		try
		{
			final JFrame frame = new JFrame("Test Popup");
			JPanel contentPane = new JPanel();

			final Icon filterIcon = IconNames.getIconNames().filterIcon;
			final JLabel filterButton = new JLabel(filterIcon);

			contentPane.add(filterButton);
			frame.setContentPane(contentPane);

			filterButton.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mouseReleased(MouseEvent e)
				{
					new PopupFilter(
							new FilterOption("ashvale"),
							new FilterOption("brondell")
							).show(filterButton, 0, filterButton);
				}
			});

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					frame.setLocation(200, 200);
					frame.setSize(200, 300);
					frame.setVisible(true);
				}
			});
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/*
	 * A simple listener on the mouse, which causes the window to close
	 * when the cursor moves over anything outside the filter window
	 */
	private class MouseMovementTracker implements AWTEventListener 
	{
		public MouseMovementTracker()
		{
		}

		public void eventDispatched(AWTEvent e) 
		{
			if(!(e instanceof MouseEvent)) 
				return;

			MouseEvent me = (MouseEvent)e;

			if (me.getID() == MouseEvent.MOUSE_MOVED) 
			{
				closeWindowIfMouseMoved(me);
			}
			else if(me.getID() == MouseEvent.MOUSE_RELEASED && (me.getSource() instanceof Component))
			{
				// MAC OSX desktop does not fire MOUSE_MOVED on click, only on transition between frames
				if((Component)me.getSource() != PopupFilter.this 
						&& SwingUtilities.getAncestorOfClass(JWindow.class, (Component)me.getSource()) != PopupFilter.this)
					PopupFilter.this.setVisible(false);
			}
			else if(me.getID() == MouseEvent.MOUSE_RELEASED && !(me.getSource() instanceof Component))
			{
				PopupFilter.this.setVisible(false);
			}
		}

		// close this window if the mouse has left it
		private void closeWindowIfMouseMoved(MouseEvent me)
		{
			if(me.getSource() instanceof Component)
			{
				Component mouseSource = (Component)me.getSource();

				// The spawning component and the popup itself keep the popup open.
				if(mouseSource == parentComponent 
						|| mouseSource == PopupFilter.this)
				{
					// the mouse still hasn't left the source 
					// that spawned this popup
					return;
				}

				if(SwingUtilities.getAncestorOfClass(JWindow.class, (Component)me.getSource()) == PopupFilter.this)
				{
					// the mouse is still on top of the popup
					return;
				}

				if(null != parentComponent)
				{
					// Finds the nearest ancestor of the parent's class; if that is the parent
					// itself, the mouse is inside it.
					Container parentAncestor = SwingUtilities.getAncestorOfClass(parentComponent.getClass(), (Component) me.getSource());

					if(parentComponent == parentAncestor)
					{
						// the mouse is currently in a component that the parent is an ancestor of
						return;
					}
				}

				// Any other component under the moving mouse closes the popup.
				PopupFilter.this.setVisible(false);
			}
			else 
			{
				PopupFilter.this.setVisible(false);
			}
		}

	}

	/*
	 * OptionClickListener is a Callback interface for tracking changes made in the popup
	 */ 
	public static interface OptionClickListener
	{
		public void optionClicked(String name, boolean selected);
		public void selectAllClicked();
		public void deselectAllClicked();
	}

	/*
	 * 
	 * Pair of a String description and a selected state.
	 * Will be rendered in a PopupFilter as checkboxes.
	 */
	public static class FilterOption extends Pair<String, Boolean> implements Serializable
	{
		/**
		 * Changing this value makes previously serialized filters unreadable.
		 */
		private static final long serialVersionUID = -7125129217766659614L;

		public FilterOption(String name)
		{
			this(name, false);
		}
		
		public FilterOption()
		{
			
		}
		
		public FilterOption(String name, boolean selected)
		{
			super(name, selected);
		}
		
		public String getName()
		{
			return getFirst();
		}
		
		public boolean isSelected()
		{
			// Unboxing throws NullPointerException if the second value is null.
			return getSecond();
		}
		
		/**
		 * Writes the name, then the flag; readObject must read them back in this same order.
		 */
		private void writeObject(ObjectOutputStream out)
		{
			try 
			{
				out.writeObject(getName()); 
				out.writeBoolean(new Boolean(getSecond().booleanValue()));
			}
			catch (IOException e) 
			{
				// Failures are logged and rethrown, so the caller sees that serialization failed.
				CmcCommFile.get().writeStringWithNewLine("Problem persisting popup filter", null);
				CmcCommFile.get().writeThrowable(e);
				throw new RuntimeException("Problem persisting popup filter", e);
			}
		}
		

		private void readObject(ObjectInputStream in) 
		{
			try 
			{
				// Read errors are logged and rethrown, so no partially read object is returned.
				setFirst((String) in.readObject());
				setSecond(in.readBoolean());
			}
			catch (Exception e)
			{
				CmcCommFile.get().writeStringWithNewLine("Problem re-hydrating popup filter", null);
				CmcCommFile.get().writeThrowable(e);
				throw new RuntimeException("Problem re-hydrating popup filter", e);
			}
		}
	}

}
