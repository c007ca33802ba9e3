/*
 * Collects a source network interface of one node, a target host, an MTU value and a ping count,
 * asks that node to run the pings, and appends the text results to a read-only area. CreateDialog
 * picks a Frame or Dialog owner. The private constructors install the help button and call init,
 * which builds the layout through jbInit, centers the dialog and shows it. jbInit fills the
 * interface combo with comboContainer items that pair each usable NIC with the node's serial
 * number, and MyCellRenderer labels them through createNameString. The Ping button validates every
 * input and rechecks the node. It then requests pings in batches of at most five through
 * GUIDataRetriever_Misc until the count is reached, the user cancels, or a call throws.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * This is the dialog which is brought up when the user needs to enter information to do 
 * a ping.
 * 
 */
public class Ping_dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 8510832224609371252L;

	/**
	 * Resolved once when the class is initialized, so it keeps the wording of the locale active at
	 * that moment; it fills both the target label and the blank-target warning.
	 */
	private static final String labelName = ApplicationMessages.getString("Ping_dialog.targetIPorHostname");

	/**
	 * This is the current class for interface/serialNumbers mappings for the combo
	 * box.
	 * 
	 */
	private class comboContainer {

		/**
		 * The actual network interface.
		 */
		Info_Network ccInterface = null;

		/**
		 * The serial number for the interface.
		 */
		String ccSerialNumber = null;

		/** 
		 * Constructor used to create the object.
		 * 
		 * @param interface_in the network interface
		 * @param serialNumber_in the serial number
		 */
		public comboContainer(Info_Network interface_in, String serialNumber_in){
			ccInterface = interface_in;
			ccSerialNumber = serialNumber_in;
		}
	}

	/**
	 * Shows each comboContainer as the text from createNameString while keeping the default
	 * renderer's colors, border and selection look. Every non-null item drawn here must be a
	 * comboContainer, since the cast throws for any other type; jbInit adds only that type to the
	 * interface combo.
	 */
	private class MyCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -132491459036024084L;

		public MyCellRenderer() {
			super();
		}

		@Override
		public Component getListCellRendererComponent(
                                                      JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(
                                                                       list,
                                                                       value,
                                                                       index,
                                                                       isSelected,
                                                                       cellHasFocus);

			// A null value arrives when the combo is empty or nothing is selected; the label then
			// keeps the text the default renderer set.
			if ((value != null)) {
				comboContainer container = (comboContainer) value;
				label.setText(createNameString(container));
			}

			return label;
		}
	}

	/**
	 * creates and displays the dialog 
	 */
	public static Ping_dialog CreateDialog(Component parent, String serialNumber_in) {
		// Resolves the window enclosing parent; its type decides which private constructor runs.
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parent);

		Ping_dialog retVal = null;
		// Any owner that is not a Dialog takes the Frame branch, so that cast needs the owner to
		// be a Frame.
		if (parentWindow instanceof Dialog) {
			retVal = new Ping_dialog((Dialog) parentWindow, serialNumber_in);
		} else {
			// owned by a jframe
			retVal = new Ping_dialog((Frame) parentWindow, serialNumber_in);
		}

		// By the time this returns, init inside the constructor has already built the dialog and
		// made it visible.
		return retVal;
	}

	/**
	 * constructor to create dialog
	 * 
	 * @param parent
	 *            the dialogs parent
	 */
	private Ping_dialog(Frame parent, String serialNumber_in) {
		super(parent, ApplicationMessages.getString("Ping_dialog.Ping"));
		// The help button must exist before init, because jbInit places it in the top-right grid
		// cell.
		helpButton = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().PingDialog);
		init(serialNumber_in);
	}

	/**
	 * constructor to creat dialog
	 * 
	 * @param parent
	 *            the dialogs parent
	 */
	private Ping_dialog(Dialog parent, String serialNumber_in) {
		super(parent, ApplicationMessages.getString("Ping_dialog.Ping"));
		helpButton = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().PingDialog);
		init(serialNumber_in);
	}

	/**
	 * Builds, centers and shows the dialog in that order; an exception from jbInit or centering is
	 * reported through SCC.DisplayAndWriteException, and setVisible is then never reached.
	 */
	private void init(String serialNumber_in) {
		try {
			jbInit(serialNumber_in);
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * add enter & escape
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		// Both buttons are created here and handed to parentInitEnterAndEscBehavior so Enter and
		// Escape can be tied to Ping and Close; jbInit relies on them already existing. Their
		// fields are declared without initializers, so values set here survive even if this runs
		// during the superclass constructor, where a field initializer would overwrite them
		// afterwards.
		jButtonPing = new JButton();
		jButtonClose = new JButton();
		this.parentInitEnterAndEscBehavior(jButtonPing, jButtonClose);
	}

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private LHN_Label_Highlight jLabelComboBox = new LHN_Label_Highlight();
	/**
	 * Holds comboContainer items, one per usable interface of the node, drawn through
	 * MyCellRenderer.
	 */
	private LHN_ComboBox jComboBox_combo_choice = new LHN_ComboBox(
			new DefaultComboBoxModel());

	private LHN_Label_Highlight jLabelTargetIp = new LHN_Label_Highlight();
	/**
	 * Made editable in jbInit, so its selected item is whatever the user typed; earlier targets
	 * are kept as String entries by addNewitemsToComboTargetIp.
	 */
	private LHN_ComboBox jComboboxTargetIp = new LHN_ComboBox(
			new DefaultComboBoxModel());

	private LHN_Label_Highlight jLabelMtu = new LHN_Label_Highlight();
	private LHN_BaseTextField jTextArea_mtu_val = new LHN_BaseTextField();

	private LHN_Label_Highlight jLabelCount = new LHN_Label_Highlight();
	private LHN_BaseTextField jTextArea_count_val = new LHN_BaseTextField();

	/**
	 * Accumulates the output of every run; nothing here clears it while the dialog is open, and
	 * each run after the first is preceded by a separator.
	 */
	private LHN_TextArea jTextArea_result_val = new LHN_TextArea();
	private JButton jButtonPing;
	private JButton jButtonClose;

	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	private LhnHelpBtn helpButton;

	/**
	 * Sets texts, disables the MTU and count inputs for nodes that fail the version check, lays
	 * out the grid, fills the interface combo and wires the listeners. The node is looked up by
	 * serial number here and again in the Ping handler, so the handler works with the data model
	 * as it is at press time.
	 */
	void jbInit(String serialNumber_in) throws Exception {
		this.setSize(600, 450);
		this.setMinimumSize(new Dimension(500, 400));

		jButtonPing.setText(ApplicationMessages.getString("Ping_dialog.Ping"));
		jButtonClose.setText(ApplicationMessages.getString("CommonText.Close"));
		jLabelComboBox.setText(ApplicationMessages.getString("Ping_dialog.networkInterfaces"));
		jLabelTargetIp.setText(ApplicationMessages.getFormattedString("Ping_dialog.targetIPLabelText", new Object[]{labelName}));

		// Check to see if this node can handle the new MTU and COUNT values.
		   CNUSDevice thisNode = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber_in);
		   
		   // Check to see if the node is 90 capable.
		   if ( ((thisNode != null) && (!new HardwareVersion().isHardwareVersion90Capable(thisNode.getNsmSoftwareVersion())))
		        ||(thisNode == null) ) {
                // Reached when the node is unknown or isHardwareVersion90Capable rejects its
                // software version. The fields still receive their defaults of 64 and 5 below,
                // which the Ping handler parses and sends, so such nodes get exactly those values.
                jLabelMtu.setEnabled(false);
                jTextArea_mtu_val.setEnabled(false);            // Disable the MTU input area.
                jTextArea_mtu_val.setEditable(false);
                jLabelCount.setEnabled(false);
                jTextArea_count_val.setEnabled(false);            // Disable the COUNT input area.
                jTextArea_count_val.setEditable(false);
		   }

		jLabelMtu.setText(ApplicationMessages.getString("Ping_dialog.mtuLabelText"));
		jTextArea_mtu_val.setText("64"); // This needs to be localizable...
		jLabelCount.setText(ApplicationMessages.getString("Ping_dialog.countLabelText"));
		jTextArea_count_val.setText("5"); // This needs to be localizable...
		// Read-only with wrapping off, so long result lines scroll sideways inside jScrollPane1
		// instead of breaking.
		jTextArea_result_val.setEditable(false);
		jTextArea_result_val.setMargin(new Insets(0, 0, 0, 5));
		jTextArea_result_val.setText("");
		jTextArea_result_val.setLineWrap(false);
		jTextArea_result_val.setOpaque(false);

		jComboBox_combo_choice.setRenderer(new MyCellRenderer());
		jComboboxTargetIp.setEditable(true);

		jScrollPane1.getViewport().add(jTextArea_result_val, null);
		jScrollPane1.setBorder(new TitledBorder(ApplicationMessages.getString("Ping_dialog.pingResultsTitle")));

		// Grid: labels in column 0, inputs spanning columns 1 and 2, help in column 3; Ping sits
		// in row 4, the results in row 5 and Close in row 6.
		this.setLayout(this.gridBagLayout1);

		this.add(jLabelComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0));
		this.add(jComboBox_combo_choice, new GridBagConstraints(1, 0, 2, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(jLabelTargetIp,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                 new Insets(5, 5, 5, 5), 0, 0));
		this.add(jComboboxTargetIp, new GridBagConstraints(1, 1, 2, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

        this.add(jLabelMtu,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                 new Insets(5, 5, 5, 5), 0, 0));
        this.add(jTextArea_mtu_val, new GridBagConstraints(1, 2, 2, 1, 1.0,
                 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

        this.add(jLabelCount,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                 new Insets(5, 5, 5, 5), 0, 0));
        this.add(jTextArea_count_val, new GridBagConstraints(1, 3, 2, 1, 1.0,
                 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

		this.add(jButtonPing, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                 4, 5, 5), 0, 0));

		// The only cell with vertical weight, so the results pane takes all extra height when the
		// dialog is resized while the input rows keep their preferred height.
		this.add(jScrollPane1, new GridBagConstraints(1, 5, 3, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						5, 3, 5, 3), 0, 0));
		this.add(jButtonClose, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 4), 0, 0));

		// With no node found the interface combo stays empty, and pressing Ping then stops at the
		// interface selection warning.
		if (thisNode != null) {
			ArrayList<Info_Network> nicList = thisNode.getHDR_NetworkPanel(this).getNicList();
			if (nicList != null) {
				Info_Network nic = null;
				for (int i = 0; i < nicList.size(); i++) {
					nic = nicList.get(i);
					// Check for only enabled without any virtual interfaces.
					if ((nic.getParentName().equals("NULL"))
                        && (!nic.getIMode().equals("disabled"))) {
						// Only interfaces whose parent name is the literal string "NULL" and whose
						// mode is not "disabled" are offered; each carries the serial number so
						// the handler and renderer can look the node up later.
						jComboBox_combo_choice.addItem(new comboContainer(nic,serialNumber_in));
					}
				}
			}
		}

		jButtonPing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPing_actionPerformed(e);
			}
		});

		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Puts the cursor in the target field once the window opens, so the user can type a host
		// straight away.
		this.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e){
				jComboboxTargetIp.requestFocus();
			}
		});
	}

	/**
	 * Records a non-blank typed target in the editable combo's list. getIndexOf compares with
	 * equals, so an exact repeat is neither added again nor moved, while a new entry goes to index
	 * 0, putting the newest target first. The text is stored untrimmed, so "host" and " host"
	 * become two entries.
	 */
	private void addNewitemsToComboTargetIp() {

		Object temporaryObject = jComboboxTargetIp.getSelectedItem();

		if ((temporaryObject != null)
				&& (temporaryObject.toString() != null)
				&& (temporaryObject.toString().trim().length() > 0)) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) jComboboxTargetIp
					.getModel();
			int loc = model.getIndexOf(temporaryObject);
			if (loc < 0) {
				jComboboxTargetIp.insertItemAt(temporaryObject.toString(),
						0);
			}
		}

	}

	/**
	 * Validates in a fixed order and returns at the first failure after one warning: blank target,
	 * no interface, MTU not a number or not positive, count not a number or not positive, node
	 * gone from the data model, node not 8.0 capable. Only after all of these pass is output
	 * written and pings requested.
	 */
	void jButtonPing_actionPerformed(ActionEvent e) {

		// Runs before the blank check so the typed target is saved to the history; blank text is
		// ignored there.
		addNewitemsToComboTargetIp();

		Object temporaryObject = jComboboxTargetIp.getSelectedItem();
		if ((temporaryObject == null) || (temporaryObject.toString() == null)
				|| (temporaryObject.toString().trim().length() <= 0)) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                                                                                            "Ping_dialog.labeZerolLengthError",
                                                                                            new Object[]{labelName}), JOptionPane.WARNING_MESSAGE);
			return;
		}

		comboContainer container = (comboContainer) jComboBox_combo_choice.getSelectedItem();
		if ((container == null) || (container.ccInterface == null) || (container.ccSerialNumber == null)) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Ping_dialog.interfaceSelectError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

   		// Get MTU text from input area.
   		String mtuTmp = jTextArea_mtu_val.getText();
   		int mtuVal = 0;
   		
   		// Convert MTU text into a number.
   		try {
            // The integer NumberFormat parses only the leading integer part and ignores what
            // follows, so "64.9" and "64abc" both give 64, while empty or non-numeric text throws
            // and shows the warning. Grouping follows the user's locale, so in an English locale
            // "1,500" reads as 1500.
            mtuVal = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).parse(mtuTmp).intValue();
   		} catch (Exception e_number) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Ping_dialog.mtuNonNumberError"), JOptionPane.WARNING_MESSAGE);
            return;
   		}

   		// Make sure the MTU entered is > 0.
   		if (mtuVal <= 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Ping_dialog.mtuMustBePositiveError"), JOptionPane.WARNING_MESSAGE);
            return;
   		}

   		// Get Count text from input area.
   		String countTmp = jTextArea_count_val.getText();
   		int countVal = 0;
        
        // Convert COUNT text into a number.
        try {
            // Same parsing rules as the MTU: "12.5" becomes 12, and text without a leading number
            // is refused.
            countVal = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).parse(countTmp).intValue();
        } catch (Exception e_count) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Ping_dialog.countNonNumberError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Make sure the COUNT entered is > 0.
        if (countVal <= 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("Ping_dialog.countMustBePostiveError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

		// Looked up again by the serial number stored with the chosen interface, because the node
		// can be absent from the data model at press time.
		CNUSDevice thisNode = HydraDataModel.getOurDataModel().GetDeviceBySN(container.ccSerialNumber);

		if (thisNode == null) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                                                                                            "Ping_dialog.snNodeNotFoundError",
                                                                                            new Object[]{container.ccSerialNumber}), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Check to see if the node is 80 capable.
		if (!new HardwareVersion().isHardwareVersion80Capable(thisNode.getNsmSoftwareVersion())) {           
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("Ping_dialog.upgradeRequiredError", new Object[]{"8.0"}), JOptionPane.WARNING_MESSAGE);
            return;
		}

		// The separator is added only when earlier output exists, so the first run starts at the
		// top without one.
		if (jTextArea_result_val.getText().length() > 0) {
			// add some spaces at the bottom
			StringBuilder spaces = new StringBuilder();
			spaces.append("");
			spaces.append("\n");
			spaces.append("\n");
			spaces.append("*****************************************************************************************");
			spaces.append("\n");
			spaces.append("\n");
			jTextArea_result_val.setText(jTextArea_result_val.getText()
 + spaces.toString());
		}

		StringBuilder outForm = new StringBuilder();
        // Header for this run: interface label, target text, MTU, count and the current time as
        // formatted by FormattedCalendar.
        String descriptionString = ApplicationMessages.getFormattedString("Ping_dialog.runningPingText", 
                                                                          new Object[]{this.createNameString(container),
                                                                                        temporaryObject.toString(),
                                                                                        Integer.valueOf(mtuVal),
                                                                                        Integer.valueOf(countVal),
                                                                                        FormattedCalendar.fromCalendar(GregorianCalendar.getInstance()).toString()});

        outForm.append(descriptionString);
		jTextArea_result_val.setText(jTextArea_result_val.getText()
 + outForm.toString());

		// get results
		boolean wasCanceled = false;

		boolean moreToSend = true;
		int countSentSoFar = 0;
		int countToRetrieve = 0;

		// pings are requested in sets of at most 5
		while (!wasCanceled && moreToSend) {
			countToRetrieve = 5;
			// Change the number of pings we want based on how many are left after this set.
			if ((countVal - countSentSoFar) < 5) {
				countToRetrieve = countVal - countSentSoFar;
			}

            try {
            	StringBuffer resultsString = new StringBuffer();
            	GUIDataRetriever_Misc helper = new GUIDataRetriever_Misc(thisNode);
				// The last argument is true when pings remain after this batch: for 12 it is 5<12
				// true, 5<7 true, then 2<2 false; for 10 the second batch gives 5<5 false. The
				// returned flag says the user cancelled, which ends the loop before the next
				// batch.
				wasCanceled = helper.getPingResult(this, container.ccInterface.getNicAddress(), temporaryObject.toString(), mtuVal, countToRetrieve, resultsString, countToRetrieve < countVal - countSentSoFar);
				if (resultsString.length() > 0) {
					jTextArea_result_val.setText(jTextArea_result_val.getText()
                                                 + "\n"
                                                 + "\n"
                                                 + resultsString);
				} else {
                    // With no result text, the existing output is passed as the argument of the
                    // resultValText message and the formatted message replaces the area's text.
                    jTextArea_result_val.setText(ApplicationMessages.getFormattedString("Ping_dialog.resultValText", new Object[]{jTextArea_result_val.getText()}));
				}
			} catch (Throwable x) {
                String noData = ApplicationMessages.getFormattedString("Ping_dialog.pingFailedError", new Object[]{x.getMessage()});
				jTextArea_result_val.setText(jTextArea_result_val.getText()
                                             + "\n"
                                             + "\n"
                                             + noData);
				MainForm.onIOExceptionClose(x, this, thisNode.getSerialNumber());
				return;
			}

			countSentSoFar += countToRetrieve;
            if (countVal > countSentSoFar) {
                moreToSend = true;
            } else {
                moreToSend = false;
            }
		}

		// The cancellation message wraps the full output, including results from batches completed
		// before the cancel.
		if (wasCanceled) {
			jTextArea_result_val.setText(ApplicationMessages.getFormattedString("Ping_dialog.pingsCancelledText", new Object[]{jTextArea_result_val.getText()}));
		}

	}

	/**
	 * utility to common code to prep for call
	 * 
	 * @param container_parm
	 *            the container for the combo
	 * @return a string describing the render
	 */
	private String createNameString(comboContainer container_parm) {

		// The empty defaults mean a null container, a missing serial, an unknown node or a missing
		// interface still yield text, because the createName message is formatted in every case
		// with empty strings for absent parts. Each call looks the node up in the data model, so
		// the renderer does one lookup per painted row.
		String nodeName = "";
		String nicName = "";
		String returnString = "";
		if (container_parm != null) {
			if (container_parm.ccSerialNumber != null) {
				CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(container_parm.ccSerialNumber);
				if (node != null) {
					nodeName = node.getHostname();
				}
			}
			if (container_parm.ccInterface != null) {
				nicName = ApplicationMessages.getFormattedString("Ping_dialog.interfaceInfo", new Object[]{container_parm.ccInterface.getInterfaceName(),container_parm.ccInterface.getNicAddress()});
			}
		}
		returnString = ApplicationMessages.getFormattedString("Ping_dialog.createName",	new Object[]{nodeName,nicName});
		return returnString;
	}
}
