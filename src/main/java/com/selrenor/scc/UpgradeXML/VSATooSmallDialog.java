/*
 * Shows a warning dialog listing the given names, with a help link and two help buttons that open
 * the same topic, and a single Close button. The constructor builds the content panel and the
 * button panel, and createButtonPanel uses closeBut_, which is only created in
 * childInitEnterAndEscBehavior, so that override must have run before. Up to four names appear as
 * an HTML bulleted label; more names go into a scrolling list. Closing the window or pressing
 * Close disposes the dialog.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

//
//     A Dialog that is displayed to the users when their XML has VSAs that
// are too small after upgrade
//
public class VSATooSmallDialog extends CancelOpOnClose_dialog
{
	static final long serialVersionUID = 1L;
	
	/**
	 * Created in childInitEnterAndEscBehavior and registered there for both the Enter and Esc
	 * actions.
	 */
	private JButton closeBut_;
	private JPanel mainPanel_;
	private JLabel clickLabel_;
	/**
	 * Inside the anonymous mouse listener "this" is the listener, so this field supplies the
	 * dialog as the help window's parent.
	 */
	private VSATooSmallDialog thisDialog_ = this;
	
	/**
	 * Must be non-null, since its size picks the list style in createPanel.
	 */
	private ArrayList<String> nsms_;

	
	public VSATooSmallDialog(Frame owner, ArrayList<String> nsms)
	{
		super(owner, ApplicationMessages.getString("MultiUseStrings.GUI_Name"));
		
		nsms_ = nsms;
		
		setLayout(new BorderLayout());
		
		mainPanel_ = createPanel();
		add(mainPanel_, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);

		// The border comes from the look-and-feel key and may be null, which leaves the content
		// pane without a border.
		Border b = (Border)UIManager.get("OptionPane.borderWarn");
		((JPanel)this.getContentPane()).setBorder(b);

		// size this thing
		setSize(new java.awt.Dimension(550,425));

		// add a windowListener
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Both this and the Close button simply dispose the dialog.
				dispose();
			}
		});
	}

	@Override
	public void childInitEnterAndEscBehavior()
	{
		closeBut_ = new JButton(ApplicationMessages.getString("CommonText.Close"));
		// The same button serves as the Enter default and the Esc target.
		parentInitEnterAndEscBehavior(closeBut_, closeBut_);
	}

	private JPanel createPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		JLabel warnIconLabel = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
		JLabel title = new JLabel(ApplicationMessages.getHtmlString("VSATooSmallDialog.title"));
		
		// Two buttons are needed because a component can sit in only one place: one at the top
		// right, one beside the link.
		LhnHelpBtn helpBtn = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradeVSA90);
		LhnHelpBtn helpBtn2 = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradeVSA90);
		
		JLabel mainText = new JLabel(ApplicationMessages.getHtmlString("VSATooSmallDialog.mainText2"));
		
		// Underlined blue text makes the label look like a link; normal weight overrides any bold
		// label default.
		String txt = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] { ApplicationMessages.getString("VSATooSmallDialog.clickHere") });
		clickLabel_ = new JLabel(txt);
		clickLabel_.setForeground(Color.BLUE);
		clickLabel_.addMouseListener(new MouseAdapter()
		{
			// Saved on mouse entry so the cursor before the hand can be restored on exit.
			private Cursor origCursor_;
			
			public void mouseClicked(MouseEvent e)
			{
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
						LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradeVSA90, thisDialog_);
			}
			
			// this will change cursor to hand as we hover our mouse over the link
			public void mouseEntered(MouseEvent e)
			{
				origCursor_ = clickLabel_.getCursor();
				clickLabel_.setCursor(SCC.CURSOR_LEFT_HAND);
			}
			
			public void mouseExited(MouseEvent e)
			{
				clickLabel_.setCursor(origCursor_);
			}
		});
		
		JLabel afterLabel = null;
		GUI_ErrorDialog guiErrorDialog = new GUI_ErrorDialog();
		String warnMsg = ApplicationMessages.getHtmlString("VSATooSmallDialog.after");
		// Wrapped at 90 characters with hard newline breaks.
		warnMsg = guiErrorDialog.CreateHtmlBrokenStringUseHardBreak(warnMsg, 90, false, GUI_ErrorDialog.HardBreakType.Newline);
		JLabel afterMainText = new JLabel(warnMsg);
		
		panel.add(warnIconLabel,	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		panel.add(title, 			new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,15,5), 0, 0));
		panel.add(helpBtn, 			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,15,5), 0, 0));

		panel.add(mainText, 		new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		javax.swing.JComponent bullets = null;
		int max_no_items = 4;
		// With five names the scrolling list takes all extra height; with four or fewer the label
		// is sized to its text and the blank afterLabel in row 6 absorbs leftover height so
		// content stays at the top.
		if (nsms_.size() > max_no_items)
		{
			// This allows the list to be scrolled
			bullets = createNSMList();
			panel.add(bullets, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,15,5,15), 0, 0));
		}
		else
		{
			// This displays in the window
			afterLabel = new JLabel(" ");
			bullets = new JLabel(guiErrorDialog.DisplayMessageWithBullets(nsms_, false));
			panel.add(bullets, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,15,5,5), 0, 0));
		}
		
		// The link and second help button share row 3; the right inset keeps space after the
		// button.
		panel.add(clickLabel_,		new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,15,0), 0, 0));
		panel.add(helpBtn2,			new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,15,40), 0, 0));
		panel.add(afterMainText, 	new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,15,5), 0, 0));
		
		// An orange line spans all four columns as a separator.
		panel.add(new WarningLinePanel(), new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		if (afterLabel != null)
		{
			panel.add(afterLabel,		new GridBagConstraints(0, 6, 4, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		}
		
		return panel;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The listener is added here because the button already exists when this panel is built.
		closeBut_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		panel.add(closeBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		
		return panel;
	}

	private JScrollPane createNSMList()
	{
		// Copies each name into the list model in order.
		DefaultListModel scheduleModel = new DefaultListModel();
		for (int ii = 0; ii < nsms_.size(); ii++)
		{
			scheduleModel.addElement(nsms_.get(ii));
		}
	
		// This fills the display, and doesn't pack them in.
		JList list = new JList(scheduleModel);
		return new JScrollPane(list);
	}
	
	/**
	 * Paints a horizontal orange line through the vertical middle of the panel: a height of 11
	 * draws at y 5, full width.
	 */
	public class WarningLinePanel extends JPanel
	{
		static final long serialVersionUID = 1L;
		
		public void paint(Graphics g)
		{
			Dimension d = getSize();
			int startY = (int)(d.getHeight() / 2);
			g.setColor(Color.orange);
			g.drawLine(0, startY, (int)d.getWidth(), startY);
		}
	}
}
