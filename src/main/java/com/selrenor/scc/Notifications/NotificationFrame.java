/*
 * Shows a window that lists notifications read from notifications.xml in the configured download
 * directory, with a table on the left and an HTML viewer for the selected notification on the
 * right. A single frame is created lazily by getInstance, and later calls reload the data into the
 * same table model. The content pane is a card layout with a main card and an optional download
 * card that shows an indeterminate progress bar. Selecting a row loads that notification's file
 * into the viewer and updates the Previous/Next buttons. Header clicks sort through the model and
 * record the state in sortingColumnAsc_, which the header renderer reads to draw arrows.
 */
package com.selrenor.scc.Notifications;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Link clicks reach hyperlinkUpdate only after setInitialPage has registered this frame as the
 * viewer's hyperlink listener.
 */
public class NotificationFrame extends JFrame implements HyperlinkListener {

	static final long serialVersionUID = 1L;
	/**
	 * These two names must match the keys used when the cards are added and shown; CardLayout.show
	 * does nothing for an unknown name.
	 */
	private final String DOWNLOAD = "download";
	private final String MAIN = "main";
	private JTable notifsTable_;
	private JTableHeader header_;
	private NotificationTableModel model_;
	private JEditorPane webBrowserPane = new JEditorPane();
	private JScrollPane editorScrollPane;
	private JSplitPane splitter_;
	private JButton closeBut_;
	private JButton dlCloseBut_;
	private JButton nextBut_;
	private JButton prevBut_;
	private JButton printBut_;
	/**
	 * Holds one row per model column. Index 0 is true when that column is the current sort column,
	 * and index 1 is true when it is sorted ascending.
	 */
	private boolean[][] sortingColumnAsc_;
	private CardLayout cardlayout_;
	private JPanel downloadCard_;
	private JPanel mainCard_;
	/**
	 * Holds the single frame built by getInstance; shutdown disposes it but keeps the reference.
	 */
	private static NotificationFrame instance_;
	// mirror these columns with the ones in NotificationTableModel.java
	private static final int SEVERITY_COLUMN = 0;
	/**
	 * Used as view column indexes when renderers are installed in the constructor, where view
	 * order still equals model order.
	 */
	private static final int DATE_COLUMN = 3;
	
	public static String HPUX = "hp-ux";

	/**
	 * Renders the date column in the medium date style of the user's current locale, centered. A
	 * null cell gives an empty label, and any other value must be a Date or the cast fails.
	 */
	private final TableCellRenderer DateColumnRenderer = new TableCellRenderer() {

		public Component getTableCellRendererComponent(JTable tbl, Object val, boolean isSelected, boolean hasFocus,
				int row, int column) {
			assert (column == DATE_COLUMN);
			if (val == null) {
				return new JLabel();
			}
			// The formatter is built on every call, so a locale change shows on the next repaint.
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, UserLocale.getInstance().getCurrentLocale());
			JLabel pane = new JLabel(df.format((Date) val), SwingConstants.CENTER);
			return pane;
		}
	};

	/**
	 * Maps the model's severity strings "Urgent", "Recommended" and "Info" to a localized label
	 * with an icon. Any other value trips the assertion when assertions are enabled and otherwise
	 * renders blank.
	 */
	private final TableCellRenderer SeverityColumnRenderer = new TableCellRenderer() {

		public Component getTableCellRendererComponent(JTable tble, Object obj, boolean isSelected, boolean hasFocus,
				int row, int column) {
			assert (column == SEVERITY_COLUMN);
			if (obj == null) {
				return new JLabel();
			}
			String severity = obj.toString();
			if (severity.equals("Urgent")) {
				return new JLabel(ApplicationMessages.getString("Notification.urgent"),
						IconNames.getIconNames().urgentIcon, SwingConstants.LEFT);
			} else if (severity.equals("Recommended")) {
				return new JLabel(ApplicationMessages.getString("Notification.recommended"),
						IconNames.getIconNames().minor11Icon, SwingConstants.LEFT);
			} else if (severity.equals("Info")) {
				return new JLabel(ApplicationMessages.getString("Notification.info"),
						IconNames.getIconNames().info11Icon, SwingConstants.LEFT);
			} else {
				assert false : "Invalid severity in NotificationFrame table -->" + severity;
				return new JLabel();
			}
		}
	};

	/**
	 * Draws each header in bold and asks getHeaderRendererIcon for the sort arrow. It uses the
	 * model column index so the arrow follows a column after it is dragged, and sizes the arrow to
	 * the font size.
	 */
	private class SortableHeaderRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable tbl, Object val, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel pane = new JLabel(val.toString(), SwingConstants.CENTER);
			int modelCol = tbl.convertColumnIndexToModel(column);
			pane.setFont(header_.getFont().deriveFont(Font.BOLD));
			pane.setIcon(getHeaderRendererIcon(modelCol, pane.getFont().getSize()));
			return pane;
		}
	}

	/**
	 * createMainCardPanel must run first because it sets notifsTable_ and header_, which the
	 * renderer setup below needs. With downloaded false only the main card exists, and CardLayout
	 * shows the first card added.
	 */
	private NotificationFrame(boolean downloaded) {

		setTitle(ApplicationMessages.getString("NotificationFrame.title1"));
		setSize(950, 600);
		setIconImage(IconNames.getIconNames().notification11Icon.getImage());
		cardlayout_ = new CardLayout();
		getContentPane().setLayout(cardlayout_);
		mainCard_ = createMainCardPanel();
		getContentPane().add(mainCard_, MAIN);
		if (downloaded) {
			downloadCard_ = createDownloadCardPanel();
			getContentPane().add(downloadCard_, DOWNLOAD);
			showDownloadPanel();
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				setVisible(false);
			}
		});
		assert (notifsTable_ != null);
		// Renderers go on the column model by index, so they stay tied to these two columns even
		// if the user reorders them later.
		notifsTable_.getColumnModel().getColumn(SEVERITY_COLUMN).setCellRenderer(SeverityColumnRenderer);
		notifsTable_.getColumnModel().getColumn(DATE_COLUMN).setCellRenderer(DateColumnRenderer);
		assert (header_ != null);
		for (int i = 0; i < header_.getColumnModel().getColumnCount(); i++) {
			header_.getColumnModel().getColumn(i).setHeaderRenderer(new SortableHeaderRenderer());
		}
	}

	/**
	 * Only the first call uses the downloaded flag. For example, getInstance(true) followed by
	 * getInstance(false) returns the same frame with its download card still present, and the
	 * second call just reloads the notifications.
	 */
	public static NotificationFrame getInstance(boolean downloaded) {
		if (instance_ == null) {
			instance_ = new NotificationFrame(downloaded);
		} else {
			// getData returns null if reading the XML failed, and that null is passed to the model
			// unchanged.
			ArrayList<Notification> notifs = instance_.getData();
			instance_.model_.setNotifications(notifs);
		}
		return instance_;
	}

	public static void shutdown() {
		if (instance_ != null) {
			instance_.dispose();
		}
	}

	/**
	 * Loads the first notification into the viewer, turns on HTML rendering and hyperlink
	 * handling, and selects row 0, always on the event dispatch thread. It reads model row 0, so
	 * it expects at least one notification to be loaded.
	 */
	public void setInitialPage() {
		final Runnable doSetInitialPage = new Runnable() {

			public void run() {
				Notification notif = (Notification) model_.getObject(0);
				webBrowserPane.setEditorKit(new HTMLEditorKit());
				webBrowserPane.addHyperlinkListener(NotificationFrame.this);
				File file = new File(notif.getFilename());
				try {
					// A missing file here only goes to standard error, unlike the other page
					// loads, which log to SCC.commFile.
					webBrowserPane.setPage("file:///" + file.getAbsolutePath());
				} catch (IOException ioe) {
					System.err.println("Couldn't find file: " + file.getAbsolutePath());
				}
				webBrowserPane.setEditable(false);
				// The proportional divider position is computed from the split pane's current
				// size, so it only takes effect once the frame is laid out on screen.
				splitter_.setDividerLocation(0.4);
				// Selecting row 0 fires the selection listener, which loads the page again and
				// sets the Previous/Next button state.
				notifsTable_.setRowSelectionInterval(0, 0);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			doSetInitialPage.run();
		} else {
			SwingUtilities.invokeLater(doSetInitialPage);
		}
	}

	public void showMainPanel() {
		cardlayout_.show(getContentPane(), MAIN);
	}

	public void showDownloadPanel() {
		cardlayout_.show(getContentPane(), DOWNLOAD);
	}

	/**
	 * Puts the table in a scroll pane on the left of a horizontal split and the viewer on the
	 * right, with the button row along the bottom.
	 */
	private JPanel createMainCardPanel() {
		JPanel rtn = new JPanel(new BorderLayout());
		notifsTable_ = createTable();
		LHN_ScrollPane top = new LHN_ScrollPane(notifsTable_);
		editorScrollPane = new JScrollPane(webBrowserPane);
		editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		editorScrollPane.setPreferredSize(new Dimension(250, 145));
		// The small minimum size lets the divider squeeze the viewer almost completely.
		editorScrollPane.setMinimumSize(new Dimension(10, 10));
		splitter_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, top, editorScrollPane);
		rtn.add(splitter_, BorderLayout.CENTER);
		rtn.add(createButtonPanel(), BorderLayout.SOUTH);
		return rtn;
	}

	/**
	 * The download card contains no switch to the main card; callers must invoke showMainPanel
	 * when the download is done.
	 */
	private JPanel createDownloadCardPanel() {
		JPanel rtn = new JPanel(new GridBagLayout());
		JLabel topLabel = new JLabel(ApplicationMessages.getString("NotificationFrame.downloading"));
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		rtn.add(topLabel, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 5,
				5), 0, 0));
		rtn.add(progress, new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5,
				5, 5), 0, 0));
		dlCloseBut_ = new JButton(ApplicationMessages.getString("CommonText.Close"));
		dlCloseBut_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		rtn.add(dlCloseBut_, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
				5), 0, 0));
		return rtn;
	}

	/**
	 * Previous and Next only move the single selection by one row; the selection listener then
	 * loads the page and updates which buttons are enabled.
	 */
	private JPanel createNextPrevPanel() {
		JPanel nextprevPanel = new JPanel();
		nextprevPanel.setLayout(new GridBagLayout());
		nextBut_ = new JButton(ApplicationMessages.getString("LHNButtonBar.nextButtonText"));
		prevBut_ = new JButton(ApplicationMessages.getString("NotificationFrame.previous"));
		nextBut_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int i = notifsTable_.getSelectedRow();
				// With no selection, i is -1, so Next selects row 0 whenever the table has rows,
				// while Previous does nothing.
				if (i < (notifsTable_.getRowCount() - 1)) {
					i++;
					notifsTable_.setRowSelectionInterval(i, i);
				}
			}
		});
		prevBut_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int i = notifsTable_.getSelectedRow();
				if (i > 0) {
					i--;
					notifsTable_.setRowSelectionInterval(i, i);
				}
			}
		});
		nextprevPanel.add(prevBut_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,
				5, 5, 5), 0, 0));
		nextprevPanel.add(nextBut_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,
				5, 5, 5), 0, 0));
		return nextprevPanel;
	}

	/**
	 * The print button and the Previous/Next panel share grid cell (0,0), which stretches with
	 * weight 1.0. Their WEST and EAST anchors push them to opposite ends of that cell, and Close
	 * sits alone in column 1.
	 */
	private JPanel createButtonPanel() {
		JPanel rtnPanel = new JPanel();
		rtnPanel.setLayout(new GridBagLayout());
		JPanel nextprevPanel = createNextPrevPanel();
		closeBut_ = new JButton(ApplicationMessages.getString("CommonText.Close"));
		printBut_ = new JButton(ApplicationMessages.getString("NotificationFrame.print"));
		closeBut_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent buttonEvent) {
				setVisible(false);
			}
		});
		printBut_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent buttonEvent) {
				try {
					// Prints the viewer's current page; a PrinterException is only logged.
					webBrowserPane.print();
				} catch (PrinterException ex) {
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile.writeStringWithNewLine("Cannot print.", null);
					SCC.commFile.writeThrowable(ex);
				}
			}
		});
		rtnPanel.add(nextprevPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
				5, 5), 0, 0));
		rtnPanel.add(printBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5,
				5, 5), 0, 0));
		rtnPanel.add(closeBut_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
				5), 0, 0));
		return rtnPanel;
	}

	/**
	 * Reads the notifications, wraps them in the table model, and wires row selection, row clicks
	 * and header clicks into the viewer, the buttons and sorting.
	 */
	private JTable createTable() {
		ArrayList<Notification> notifs = getData();
		model_ = new NotificationTableModel(notifs);
		// The initial state marks the date column as the sort column in descending order, so its
		// header shows the newest-to-oldest arrow. No sort is run here; the rows keep the order
		// the model holds.
		sortingColumnAsc_ = new boolean[4][2];
		// severity, Notification Nbr, Title, Date
		sortingColumnAsc_[0][0] = false;
		sortingColumnAsc_[0][1] = false;
		sortingColumnAsc_[1][0] = false;
		sortingColumnAsc_[1][1] = false;
		sortingColumnAsc_[2][0] = false;
		sortingColumnAsc_[2][1] = false;
		sortingColumnAsc_[3][0] = true;
		sortingColumnAsc_[3][1] = false; // newest
		// to
		// oldest
		JTable table_ = new JTable();
		table_.setModel(model_);
		table_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table_.addMouseListener(new MouseAdapter() {

			// When the selected row changes, the selection listener already loads its page. This
			// handler also fires when the already-selected row is clicked, reloading that page and
			// scrolling back to the top.
			public void mouseClicked(MouseEvent e) {
				JTable table = (JTable) e.getSource();
				int row = table.getSelectedRow();
				NotificationTableModel model = (NotificationTableModel) table.getModel();
				Notification notif = (Notification) model.getObject(row);
				File file = new File(notif.getFilename());
				// A click shows the file's page by URL, so relative images and links still resolve.
				// The caret is reset to 0 so the view starts at the top.
				try {
					webBrowserPane.setPage("file:///" + file.getAbsolutePath());
				} catch (IOException ioe) {
					SCC.commFile.writeThrowable(ioe);
				}
				webBrowserPane.setCaretPosition(0);
			}
		});
		table_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int row = notifsTable_.getSelectedRow();
				// getSelectedRow returns -1 when nothing is selected, and the viewer and buttons
				// are then left as they are.
				if (row < 0) {
					return;
				}
				int numrows = notifsTable_.getRowCount();
				Notification notif = (Notification) model_.getObject(row);
				File file = new File(notif.getFilename());
				try {
					webBrowserPane.setPage("file:///" + file.getAbsolutePath());
				} catch (IOException ioe) {
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile.writeStringWithNewLine("Couldn't find file: " + file.getAbsolutePath(), null);
					SCC.commFile.writeThrowable(ioe);
				}
				// With 5 rows, selecting row 4 enables Previous and disables Next. With a single
				// row, row 0 disables both.
				if (row == 0 && numrows > 1) {
					prevBut_.setEnabled(false);
					nextBut_.setEnabled(true);
				} else if (row == 0 && numrows == 1) {
					prevBut_.setEnabled(false);
					nextBut_.setEnabled(false);
				} else if (row == numrows - 1) {
					prevBut_.setEnabled(true);
					nextBut_.setEnabled(false);
				} else {
					prevBut_.setEnabled(true);
					nextBut_.setEnabled(true);
				}
			}
		});
		header_ = table_.getTableHeader();
		header_.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Turns the click's x position into a view column, then converts it to a model
				// column so the sort matches the data.
				TableColumnModel columnModel = header_.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				sort(header_.getTable().convertColumnIndexToModel(viewColumn));
			}
		});
		return table_;
	}

	/**
	 * The direction toggles on one shared flag rather than per column. If any column was ascending
	 * the new sort is descending, otherwise it is ascending. From the initial state (date
	 * descending), clicking Title sorts ascending, clicking Title again sorts descending, and
	 * clicking Date next sorts ascending. Any exception is logged through CmcCommFile.
	 */
	private void sort(int col) {
		boolean asc = false;
		try {
			for (int i = 0; i < 4; i++) {
				if (sortingColumnAsc_[i][1]) {
					asc = true;
				}
			}
			asc = !asc;
			model_.sortAllRowsBy(col, asc);
			// Clears every column's flags so only the clicked column keeps the sort marker.
			for (int i = 0; i < 4; i++) {
				sortingColumnAsc_[i][0] = false;
				sortingColumnAsc_[i][1] = false;
			}
			sortingColumnAsc_[col][0] = true;
			sortingColumnAsc_[col][1] = asc;
		} catch (Exception e) {
			CmcCommFile.get().writeThrowable(e);
		}
	}

	/**
	 * Passes true for the sort column when it is ascending and false when it is descending. It
	 * returns null for other columns, so they show no arrow.
	 */
	protected Icon getHeaderRendererIcon(int colnum, int size) {
		if (sortingColumnAsc_[colnum][0] && sortingColumnAsc_[colnum][1]) {
			return new TableSorter.Arrow(true, size, 0);
		} else if (sortingColumnAsc_[colnum][0]) {
			return new TableSorter.Arrow(false, size, 0);
		} else {
			return null;
		}
	}

	/**
	 * Reads the download directory from preferences and parses notifications.xml found there. It
	 * then prefixes each notification's file name with that directory so the viewer can open it.
	 * On any exception it logs and returns whatever datalist holds at that point, which is null if
	 * the read failed.
	 */
	private ArrayList<Notification> getData() {
		ArrayList<Notification> datalist = null;
		try {
			String downloadDir = PreferenceService.get().getPreferenceValue(
					"CmcUpgradePreference.downloadDirectory");
			// For example, a download directory of /opt/dl on a system whose separator is "/"
			// gives /opt/dl/notifications.xml.
			NotificationsXMLReader.setXmlFromFile(new File(downloadDir + System.getProperty("file.separator")
					+ "notifications.xml"));
			datalist = NotificationsXMLReader.getAllNotifications();
			if ((datalist != null) && (datalist.size() > 0)) {
				for (int i = 0; i < datalist.size(); i++) {
					datalist.get(i).addDirToFile(downloadDir);
				}
			}
		} catch (Exception e) {
			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile.writeStringWithNewLine("Couldn't get data from Notifications XML " + new Date(), null);
			SCC.commFile.writeThrowable(e);
		}
		return datalist;
	}

	/**
	 * Sets the SWT XULRunner path property to the first xulrunner directory found under the system
	 * library directory. It picks /usr/lib64/ when os.arch contains "64", for example "amd64", and
	 * /usr/lib otherwise. It returns silently if the directory cannot be listed, and leaves the
	 * property unset if nothing matches.
	 */
	public static void loadLinuxIntializer() {
		String sysarch = System.getProperty("os.arch", "unknown").toLowerCase();
		String dirlocationtemp="/usr/lib";
		if(sysarch.contains("64")){
			dirlocationtemp="/usr/lib64/";
		}
		final String dirlocation = dirlocationtemp;
		File dir = new File(dirlocation);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// The class [.[0-9]] is the union of a dot and digits, and matches() needs the whole name
		// to fit. So "xulrunner-1.9.2" matches while "xulrunner-devel" does not.
		String xpathregex = "xulrunner-[0-9][.[0-9]]*";
		for (int i = 0; i < files.length; i++) {
			// listFiles gives no guaranteed order, so with several matching versions the one
			// chosen can vary.
			if (files[i].getName().matches(xpathregex)) {
				System.setProperty("org.eclipse.swt.browser.XULRunnerPath", files[i].toString());
				break;
			}
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				if (e.getURL().toString().toLowerCase().startsWith("http://")
						|| e.getURL().toString().toLowerCase().startsWith("https://")) {
					if (Desktop.isDesktopSupported()) {
						Desktop desktop = Desktop.getDesktop();
						try {
							desktop.browse(new URI(e.getURL().toString()));
						} catch (URISyntaxException ex) {
							SCC.commFile.writeStringWithNewLine("", null);
							SCC.commFile.writeStringWithNewLine("Can't follow link to " + e.getURL().toString(), null);
							SCC.commFile.writeThrowable(ex);
						}
					} else {
						try {
							// exec throws if the command cannot be started, which moves on to the
							// Netscape attempt below.
							Runtime.getRuntime().exec("firefox " + e.getURL().toString());
						} catch (Exception ex) {
							try {
								SCC.commFile.writeStringWithNewLine("", null);
								SCC.commFile.writeStringWithNewLine("Couldn't firefox open URL " + e.getURL().toString(),
										null);
								SCC.commFile.writeThrowable(ex);
								Runtime.getRuntime().exec("Netscape " + e.getURL().toString());
							} catch (Exception ex1) {
								SCC.commFile.writeStringWithNewLine("", null);
								SCC.commFile.writeStringWithNewLine("Couldn't Netscape open URL " + e.getURL().toString() + " either.", null);
								SCC.commFile.writeThrowable(ex1);
								String[] lines = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("NotificationFrame.cannotOpenHPUXWebBrowser"));
								// Here this is the frame itself, so the error dialog is shown for
								// the notification window.
								new GUI_ErrorDialog().ShowErrorCloseDlg(this, lines, JOptionPane.ERROR_MESSAGE);
							}
						}
					}

				} else {
					// Loading the link's URL into the viewer keeps in-document and file links
					// inside the notification window.
					webBrowserPane.setPage(e.getURL());
				}
			} catch (IOException ex) {
				SCC.commFile.writeStringWithNewLine("", null);
				SCC.commFile.writeStringWithNewLine("Can't follow link to " + e.getURL().toString(), null);
				SCC.commFile.writeThrowable(ex);
			}
		}
	}
}
