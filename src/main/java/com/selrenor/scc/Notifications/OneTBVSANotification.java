/*
 * Shows an HTML notification page in a dialog with a remind-me-later check box and OK and Cancel
 * buttons. The static factory picks the Dialog or Frame constructor from the parent's window, and
 * both constructors call init, which lays out the components, loads the page, centers the dialog
 * and shows it. OK writes a timestamp preference under the one-TB-VSA notification key and
 * persists it: 30 days ahead when the box is ticked, 0 otherwise. Cancel only disposes the dialog
 * and leaves preferences unchanged. Activated web links open outside the application, and other
 * links load inside the pane.
 */
package com.selrenor.scc.Notifications;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class OneTBVSANotification extends CancelOpOnClose_dialog implements HyperlinkListener {

    private static final long serialVersionUID = -8293741212923620465L;

    /**
     * Read only when OK is pressed, to choose between the 30-day timestamp and 0.
     */
    private JCheckBox remindMeLatterCheck;

    /**
     * The two buttons are created in childInitEnterAndEscBehavior, not in jbInit, which only
     * places them and attaches their listeners.
     */
    private JButton okButton;
    private JButton cancelButton;

    private JEditorPane webBrowserPane;
    private JScrollPane editorScrollPane;

    /**
     * This method returns a new instance of OneTBVSANotification given the following parameters
     * 
     * @param parent
     *            parent component from which to derive parent window
     * @param file
     *            notification html file
     * @return the new instance of OneTBVSANotification
     */
    public static OneTBVSANotification createOneTBVSANotification(Component parent, File file) {
        GUI_Utilities util = new GUI_Utilities();
        Window win = util.getWindowForComponent(parent);
        if (win instanceof Dialog) {
            return new OneTBVSANotification((Dialog) win, file);
        }
        // Any window that is not a Dialog is cast to Frame, so a Window of another subtype raises
        // ClassCastException here.
        return new OneTBVSANotification((Frame) win, file);
    }

    /**
     * constructor using a parent dialog and html file
     * 
     * @param parentDialog
     *            parent dialog
     * @param wizardHtmlFile
     *            html file containing the page to show
     */
    private OneTBVSANotification(Dialog parentDialog, File wizardHtmlFile) {
        super(parentDialog, ApplicationMessages.getString("OneTBVSANotification.strTITLE"));
        init(wizardHtmlFile);
    }

    /**
     * constructor using a parent frame and html file
     * 
     * @param parentFrame
     *            parent frame
     * @param wizardHtmlFile
     *            html file containing the page to show
     */
    private OneTBVSANotification(Frame parentFrame, File wizardHtmlFile) {
        super(parentFrame, ApplicationMessages.getString("OneTBVSANotification.strTITLE"));
        init(wizardHtmlFile);
    }

    /**
     * shared init method
     * 
     * @param wizardHtmlFile
     *            html page to display in notification
     */
    private void init(File wizardHtmlFile) {
        try {
            jbInit();
            setNotificationPageContent(wizardHtmlFile);
            CenterFrame.CenterThisComponent(this);
            // The dialog is already shown when construction ends, so callers of the factory never
            // call setVisible themselves.
            this.setVisible(true);
        } catch (Exception e) {
            // Setup failures are printed and not rethrown, so the factory still returns the
            // instance, possibly partly built.
            e.printStackTrace();
        }
    }


    /**
     * Setup the dialog layout
     */
    private void jbInit() {
        // Starts at 950x600 but can shrink to 400x250. A failed page load later resizes it to
        // 400x350.
        setSize(950, 600);
        setMinimumSize(new Dimension(400, 250));

        this.setLayout(new GridBagLayout());

        webBrowserPane = new JEditorPane();
        editorScrollPane = new JScrollPane(webBrowserPane);
        editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The small preferred size is only a starting point, because the editor's weights of 1.0
        // let it take all extra space in the dialog.
        editorScrollPane.setPreferredSize(new Dimension(250, 145));
        editorScrollPane.setMinimumSize(new Dimension(10, 10));

        GridBagConstraints editorGridBagConstraints = new GridBagConstraints();
        editorGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        editorGridBagConstraints.fill = GridBagConstraints.BOTH;
        editorGridBagConstraints.weightx = 1.0;
        editorGridBagConstraints.weighty = 1.0;
        // REMAINDER ends the row, so the editor, the check box and the buttons sit on three
        // separate rows.
        editorGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        editorGridBagConstraints.anchor = GridBagConstraints.WEST;
        this.add(editorScrollPane, editorGridBagConstraints);

        remindMeLatterCheck = new JCheckBox(ApplicationMessages.getString("OneTBVSANotification.remindMeLatterCheckBox"));
        GridBagConstraints checkboxContraints = new GridBagConstraints();
        checkboxContraints.insets = new Insets(5, 5, 5, 5);
        checkboxContraints.gridwidth = GridBagConstraints.REMAINDER;
        checkboxContraints.anchor = GridBagConstraints.WEST;
        this.add(remindMeLatterCheck, checkboxContraints);

        GridBagConstraints okButtonGridBagConstraints = new GridBagConstraints();
        okButtonGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        okButtonGridBagConstraints.anchor = GridBagConstraints.WEST;
        // okButton must already be non-null, because adding a null component throws.
        // childInitEnterAndEscBehavior therefore has to run before jbInit.
        this.add(okButton, okButtonGridBagConstraints);

        GridBagConstraints cancelButtonGridBagConstraints = new GridBagConstraints();
        cancelButtonGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        cancelButtonGridBagConstraints.anchor = GridBagConstraints.EAST;
        this.add(cancelButton, cancelButtonGridBagConstraints);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Simply dissmis the dialog
                OneTBVSANotification.this.dispose();
            }
        });

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Handle the preference based on the remind me later check box
                PreferenceService pref = PreferenceService.get();
                if (remindMeLatterCheck.isSelected()) {
                    // The user has selected to be reminder, so set the 
                    // remind date to 30 days from now and add it to the 
                    // system preferences and persist it
                    Calendar cal = Calendar.getInstance();
                    // Adding to DATE rolls over month and year boundaries, so the result is always
                    // exactly 30 calendar days from the moment OK is pressed.
                    cal.add(Calendar.DATE, 30);
                    // The value is stored as epoch milliseconds in text form, as Long.toString
                    // gives it.
                    pref.applyPreference(CmcSystemPreference.ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY, Long.toString(cal.getTimeInMillis()));
                    pref.persistPreferences();
                } else {
                    // Since the user does not want to be reminded, reset the remind
                    // date to 0 and add it to the system preferneces an presist it
                    pref.applyPreference(CmcSystemPreference.ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY, Long.toString(0));
                    pref.persistPreferences();
                }
                // simply dismiss the dialog since we already took care of handling the remind me date
                OneTBVSANotification.this.dispose();
            }
        });
    }

    /**
     * loads the content of the page into the browser pane
     * 
     * @param htmlPageFile
     *            html file containing page to show
     */
    public void setNotificationPageContent(File htmlPageFile) {
        // Each call registers this dialog as a hyperlink listener again, so calling this method
        // twice makes every link activation run hyperlinkUpdate twice.
        webBrowserPane.setEditorKit(new HTMLEditorKit());
        webBrowserPane.addHyperlinkListener(this);
        try {
            // Any failure here, such as a missing or unreadable file, switches to the built-in
            // fallback message below.
            webBrowserPane.setPage("file:///" + htmlPageFile.getAbsolutePath());
        } catch (Exception e) {
            try {
                setSize(400, 350);
                // A fresh JLabel supplies the look-and-feel default font. For a plain 12-point
                // font, sb ends with "font-weight:normal;font-size:12pt;".
                Font font = (new JLabel()).getFont();
                StringBuffer sb = new StringBuffer("font-family:" + font.getFamily() + ";");
                sb.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
                sb.append("font-size:" + font.getSize() + "pt;");
                String defaultHtmlPage = ApplicationMessages.getHtmlString("OneTBVSANotification.cannotOpenNotificationFile");
                // replaceFirst wraps the localized message in a body styled with that font. If the
                // message has no "<html>" tag, no style is added.
                defaultHtmlPage = defaultHtmlPage.replaceFirst("<html>", "<html><body style=\"" + sb + "\">");
                defaultHtmlPage = defaultHtmlPage.replaceFirst("</html>", "</body></html>");
                webBrowserPane.setText(defaultHtmlPage);
            } catch (Exception eye) {
                SCC.commFile.writeThrowable(eye);
            }
            // The original load error is logged even when the fallback message is displayed.
            SCC.commFile.writeThrowable(e);
        }
        // JEditorPane fires hyperlink events only when it is not editable, so this is what makes
        // links in the page work.
        webBrowserPane.setEditable(false);
    }

    /*
     * (non-Javadoc)
     * @see com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog#childInitEnterAndEscBehavior()
     */
    @Override
    public void childInitEnterAndEscBehavior() {
        okButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
        cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        // jbInit later lays out and wires these same button instances.
        super.parentInitEnterAndEscBehavior(okButton, cancelButton);
    }

    /* (non-Javadoc)
     * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
        // ENTERED and EXITED events (hovering over a link) are ignored. Only a click acts.
        if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                if ((hyperlinkEvent.getURL().toString()).toLowerCase().startsWith("http://")
                        || (hyperlinkEvent.getURL().toString()).toLowerCase().startsWith("https://")) {
                	if (Desktop.isDesktopSupported())
                	{
                        Desktop desktop = Desktop.getDesktop();
                        try {
                            // A URISyntaxException is logged here. An IOException from browse
                            // reaches the outer catch and is logged there instead.
                            desktop.browse(new URI(hyperlinkEvent.getURL().toString()));
                        } catch (URISyntaxException e) {
                            SCC.commFile.writeStringWithNewLine("", null);
                            SCC.commFile.writeStringWithNewLine("Can't follow link to " + hyperlinkEvent.getURL().toString(), null);
                            SCC.commFile.writeThrowable(e);
                        }
                	}
                	else
                	{
    					try {
    						// Without Desktop support, the code tries two external browser
    						// commands in turn. It shows the error dialog only when both fail to
    						// start.
    						Runtime.getRuntime().exec("firefox " + hyperlinkEvent.getURL().toString());
    					} catch (Exception e) {
    						try {
    							SCC.commFile.writeStringWithNewLine("", null);
    							SCC.commFile.writeStringWithNewLine("Couldn't firefox open URL " + hyperlinkEvent.getURL().toString(), null);
    							SCC.commFile.writeThrowable(e);
    							
    							Runtime.getRuntime().exec("Netscape " + hyperlinkEvent.getURL().toString());
    						} catch (Exception ex) {
    							SCC.commFile.writeStringWithNewLine("", null);
    							SCC.commFile.writeStringWithNewLine("Couldn't Netscape open URL " + hyperlinkEvent.getURL().toString() + " either.",null);
    							SCC.commFile.writeThrowable(ex);
    							
    							String errorStr = ApplicationMessages.getString("OneTBVSANotification.cannotOpenHPUXWebBrowser");
    							// BreakStringIntoArray splits the localized message into the lines
    							// that ShowErrorCloseDlg displays.
    							String stringArray[] = new GUI_ErrorDialog().BreakStringIntoArray(errorStr);
    							new GUI_ErrorDialog().ShowErrorCloseDlg(this, stringArray, JOptionPane.ERROR_MESSAGE);
    						}
    					}
                	}
                } else {
                    // Non-web links, such as file or relative links, replace the current page
                    // inside this pane.
                    webBrowserPane.setPage(hyperlinkEvent.getURL());
                }
            } catch (IOException e) {
                // Logs a blank separator line, the failing link and the stack trace, in that
                // order.
                SCC.commFile.writeStringWithNewLine("", null);
                SCC.commFile.writeStringWithNewLine("Can't follow link to " + hyperlinkEvent.getURL().toString(), null);
                SCC.commFile.writeThrowable(e);
            }
        }
    }
}
