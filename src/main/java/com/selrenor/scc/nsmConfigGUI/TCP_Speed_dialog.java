/*
 * Builds and shows a modal-style editor for one network interface's speed/duplex choice, frame
 * size and flow control, then sends the chosen values to the device. The static factory picks a
 * Dialog or Frame owner, and the constructor runs initAll, which screens the interface against the
 * device's version checks and bond state before calling jbInit to lay out and preload the
 * controls. jbInit decides which rows and flow-control widgets exist from the same version checks,
 * so the OK handler must test the same conditions when it reads them back. The OK handler
 * validates the frame size, gathers connection info, sends flow control, then speed and frame
 * size, and finally reconnects. Shared state is the device serial, the interface record, isBond
 * and speedSettable, all fixed during setup.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TCP_Speed_dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 8877869071355996296L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
    private JLabel jLabel_nameVal = new JLabel();
    private LHN_Label_Highlight jLabel2 = new LHN_Label_Highlight();
    private DefaultComboBoxModel combo_choice_model = new DefaultComboBoxModel();
    private LHN_ComboBox jComboBox_combo_choice = new LHN_ComboBox(combo_choice_model);
    private JPanel jPanel_frameSize = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private TitledBorder titledBorder2;
    private JRadioButton jRadioButton_set_to = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.SetToButtonText")); //$NON-NLS-1$
    private JRadioButton jRadioButton_default = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.DefaultButtonText")); //$NON-NLS-1$
    private IntTextField jTextField_frame_size = new IntTextField(8);
    private JLabel jLabel_bytes = new JLabel();
    private JLabel jLabel_minMax = new JLabel();
    private JPanel jPanel_flowControl = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private TitledBorder titledBorder3;
    private JRadioButton jRadioButton_flow_on = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.OnButtonText")); //$NON-NLS-1$
    private JRadioButton jRadioButton_flow_off = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.OffButtonText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_auto_negotiate = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.AutoNegotiateButtonText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_select_setting = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.SelectSettingButtonText")); //$NON-NLS-1$
	private JLabel lblRx = new JLabel(ApplicationMessages.getString("TCP_Speed_dialog.RxLabelText")); //$NON-NLS-1$
	private JLabel lblTx = new JLabel(ApplicationMessages.getString("TCP_Speed_dialog.TxLabelText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_rx_flow_on = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.RxOnButtonText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_rx_flow_off = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.RxOffButtonText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_tx_flow_on = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.TxOnButtonText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_tx_flow_off = new JRadioButton(ApplicationMessages.getString("TCP_Speed_dialog.TxOffButtonText")); //$NON-NLS-1$
	private LhnHelpBtn jButton_help = new LhnHelpBtn("NetworkEditTCPDuplexSpeed");	 //$NON-NLS-1$
	/**
	 * Device serial number; used to look the device up both during setup and again when OK is
	 * pressed.
	 */
	private String nasSn = ""; //$NON-NLS-1$
	private Info_Network tInterface = null;
	private HyperLink_JButton jHyperLink_Message = new HyperLink_JButton(); 
	/**
	 * True when the interface is the parent of other NICs per Info_Network.isParent; it is only
	 * computed on the isHardwareVersion95Capable path, and it controls whether the speed row and
	 * flow-control panel appear.
	 */
	private boolean isBond = false;
	/**
	 * Left without an initializer and created in childInitEnterAndEscBehavior, so a value assigned
	 * there is not overwritten by field initialization.
	 */
	private JButton jButton_ok;
	private JButton jButton_cancel;
	/**
	 * Set only when jbInit adds the speed/duplex combo row, which happens only for non-bond
	 * interfaces; the OK handler reads the combo only when this is true.
	 */
	private boolean speedSettable = false;

	// Creates the dialog owned by the window that contains the given component
	public static TCP_Speed_dialog Create_TCP_Speed_dialog(Component inParent, Info_Network in_TInterface, String inSN){
		// The owner window decides which private constructor runs, so the dialog is parented to a
		// Dialog when one contains inParent and otherwise to a Frame.
		GUI_Utilities gu = new GUI_Utilities();
		Window w = gu.getWindowForComponent(inParent);
		if (w instanceof Dialog){
			return new TCP_Speed_dialog((Dialog)w, in_TInterface, inSN);
		} else {
			return new TCP_Speed_dialog((Frame)w, in_TInterface, inSN);
		}
	}
	
private TCP_Speed_dialog(Dialog parent, Info_Network in_TInterface, String inSN){
        super(parent, ApplicationMessages.getString("TCP_Speed_dialog.editSpeedDuplexFrameSize")); //$NON-NLS-1$
        initAll(parent, in_TInterface, inSN);
    }

private TCP_Speed_dialog(Frame parent, Info_Network in_TInterface, String inSN){
            super(parent, ApplicationMessages.getString("TCP_Speed_dialog.editSpeedDuplexFrameSize")); //$NON-NLS-1$
        initAll(parent, in_TInterface, inSN);
        }
    
@Override
public void childInitEnterAndEscBehavior() {
	// jbInit sets the text of and attaches listeners to these two buttons, so they must exist
	// before initAll runs.
	jButton_ok = new JButton();
	jButton_cancel = new JButton();
	parentInitEnterAndEscBehavior(jButton_ok,jButton_cancel);
}

	/**
	 * @param parent
	 * @param in_TInterface
	 * @param inSN
	 */
	private void initAll(Component parent, Info_Network in_TInterface, String inSN) {
		// Each early return below leaves the dialog unlaid and never shown; the caller still
		// receives the constructed object.
		try{
			nasSn = inSN;
			tInterface = in_TInterface;
			// An interface offering no speed/duplex choices is refused with a warning before any
			// layout is done.
			if(tInterface.getComboChoices().size() < 1){
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("TCP_Speed_dialog.cannotChangeSpeedError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}
			CNUSDevice nusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if (nusDevice == null){
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("TCP_Speed_dialog.cannotFindNodeError", new Object[] {nasSn}), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;
			}
			// Devices failing the isHardwareVersion95Capable check refuse both bond parents and
			// bond members; a member is recognised by a parent name other than the literal "NULL".
			if (!new HardwareVersion().isHardwareVersion95Capable(nusDevice.getNsmSoftwareVersion())){
				if ( Info_Network.isParent(tInterface.getInterfaceName(), nusDevice.getHDR_NetworkPanel(this).getNicList()) ||
						!tInterface.getParentName().equals("NULL")){ //$NON-NLS-1$
					new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("TCP_Speed_dialog.cannotChangeOnBondedInterfaceError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					return;
				}
			}
			else {
				// From the 9.5 check on, bond parents are accepted and only the dialog title
				// changes, with the 10 check winning over the 9.5 one.
				isBond = Info_Network.isParent(tInterface.getInterfaceName(), nusDevice.getHDR_NetworkPanel(this).getNicList());
				if (isBond){
					if (new HardwareVersion().isHardwareVersion10Capable(nusDevice.getNsmSoftwareVersion())){
						this.setTitle(ApplicationMessages.getString("TCP_Speed_dialog.editFrameSizeFlowControl")); //$NON-NLS-1$
					}
					else if (new HardwareVersion().isHardwareVersion95Capable(nusDevice.getNsmSoftwareVersion())){
						this.setTitle(ApplicationMessages.getString("TCP_Speed_dialog.editBondFrameSize")); //$NON-NLS-1$
					}
				}	
				// A bond member is still refused on these devices; only the wording of the warning
				// depends on the 10 check.
				if (!isBond){
					if (!tInterface.getParentName().equals("NULL")){ //$NON-NLS-1$
						if (new HardwareVersion().isHardwareVersion10Capable(nusDevice.getNsmSoftwareVersion())){
							new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("TCP_Speed_dialog.onlyChangeOnBondedInterfaceMsg"), JOptionPane.WARNING_MESSAGE);  //$NON-NLS-1$
						}
						else {
							new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("TCP_Speed_dialog.onlyChangeOnBondedInterfaceMsgPre10"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
						}
						return;
					}
				}
			}
        jbInit();
			pack();
			// The packed height is increased by 40 and the width fixed at 400, and that same size
			// becomes the minimum so the user cannot shrink the dialog below it.
			Dimension packSize = getSize();
			packSize.height = packSize.height + 40;
			packSize.width = 400;
			setSize(packSize);
			this.setMinimumSize(packSize);
			CenterFrame.CenterThisComponent(this);
        this.setVisible(true);
        }
        catch(Exception e) {
            // Any exception thrown while screening or building the dialog ends here and is passed
            // to SCC.DisplayAndWriteException instead of propagating to the caller.
            SCC.DisplayAndWriteException(e);
        }
    }
    
    /**
     * Grid rows are 0 help, 1 name, 2 speed/duplex (non-bond only), 3 frame size, 4 flow control,
     * 5 spacer and 6 OK/Cancel; after layout the controls are preloaded from tInterface and then
     * selectively disabled.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(ApplicationMessages.getString("TCP_Speed_dialog.nameLabelText")); //$NON-NLS-1$
        jLabel_nameVal.setText("xxxx"); //$NON-NLS-1$
        jLabel2.setText(ApplicationMessages.getString("TCP_Speed_dialog.speedDuplexLabelText")); //$NON-NLS-1$
        jButton_ok.setText(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
        jLabel_minMax.setText(ApplicationMessages.getFormattedString("TCP_Speed_dialog.minMaxLabelText", new Object[] {tInterface.getFrameSize_Min(), tInterface.getFrameSize_Max()})); //$NON-NLS-1$
        jLabel_bytes.setText(ApplicationMessages.getString("TCP_Speed_dialog.bytesLabelText")); //$NON-NLS-1$
        titledBorder2 = new TitledBorder(ApplicationMessages.getString("TCP_Speed_dialog.frameSizeBorderTitle")); //$NON-NLS-1$
        jPanel_frameSize.setBorder(titledBorder2);
        jPanel_frameSize.setLayout(gridBagLayout2);
        titledBorder3 = new TitledBorder(ApplicationMessages.getString("TCP_Speed_dialog.nicFlowControlBorderTitle")); //$NON-NLS-1$
        jPanel_flowControl.setBorder(titledBorder3);
        jPanel_flowControl.setLayout(gridBagLayout3);
        jButton_ok.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){jButton_ok_actionPerformed(e);};});
        jButton_cancel.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){jButton_cancel_actionPerformed(e);};});
        jRadioButton_set_to.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){jRadioButton_set_to_actionPerformed(e);};});
        jRadioButton_default.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){jRadioButton_default_actionPerformed(e);};});
        // Looked up again here, so the null checks below let layout proceed with reduced controls
        // if the device is missing.
        CNUSDevice nusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        this.add(jButton_help, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jLabel_nameVal, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        if (!isBond){
        this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jComboBox_combo_choice, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 100, 0));
        // Only this branch makes the combo readable by the OK handler; bond parents never send a
        // speed/duplex value.
        speedSettable = true;
        }
        this.add(jPanel_frameSize, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.75,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
        // The flow-control panel is added only for devices passing the 7.0 check, and for bond
        // parents only when the 10 check also passes.
        if (nusDevice != null){
        	if (new HardwareVersion().isHardwareVersion70Capable(nusDevice.getNsmSoftwareVersion())){
        		if (new HardwareVersion().isHardwareVersion10Capable(nusDevice.getNsmSoftwareVersion()) || !isBond){
        			this.add(jPanel_flowControl, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
        					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
        		}
        	}
        }
        UIUtilities.addSpacerComponent(this, 0, 5, 3, 1);
        
        this.add(jButton_ok, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        
        this.add(jButton_cancel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        
        // This condition mirrors the panel placement above: the rx/tx widgets are filled in only
        // when the panel will also be shown, while the else branch fills the single on/off pair
        // for older or unknown devices.
        if (nusDevice != null && new HardwareVersion().isHardwareVersion95Capable(nusDevice.getNsmSoftwareVersion())){
        	if (new HardwareVersion().isHardwareVersion10Capable(nusDevice.getNsmSoftwareVersion()) || !isBond){
        		jPanel_flowControl.add(jRadioButton_auto_negotiate, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        		jPanel_flowControl.add(jRadioButton_select_setting, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        		JPanel flowRadios = new JPanel();
        		flowRadios.setLayout(new GridBagLayout());
        		
        		flowRadios.add(lblRx, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
        		flowRadios.add(jRadioButton_rx_flow_on, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        		flowRadios.add(jRadioButton_rx_flow_off, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        		flowRadios.add(lblTx, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
        		flowRadios.add(jRadioButton_tx_flow_on, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        		flowRadios.add(jRadioButton_tx_flow_off, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        		jPanel_flowControl.add(flowRadios, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        	
        		// Bond parents on devices passing the 10 check get an extra wrapped note below the
        		// rx/tx radios, broken at 80 characters by CreateHtmlBrokenString.
        		if (new HardwareVersion().isHardwareVersion10Capable(nusDevice.getNsmSoftwareVersion()) && isBond){
        			String flowControlNote = new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getHtmlString("TCP_Speed_dialog.setFlowControlOnBondNote"), 80, false); //$NON-NLS-1$
        			flowRadios.add(new JLabel(flowControlNote), new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
        					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));	
        		}
        	}
        }
        else {
        	jPanel_flowControl.add(jRadioButton_flow_on, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        	jPanel_flowControl.add(jRadioButton_flow_off, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        	
        }
        jPanel_frameSize.add(jRadioButton_default, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel_frameSize.add(jRadioButton_set_to, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanel_frameSize.add(jTextField_frame_size, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 37, 0, 0), 0, 0));
        jPanel_frameSize.add(jLabel_bytes, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel_frameSize.add(jLabel_minMax, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 37, 5, 0), 0, 0));
        
        // Every edit to the frame-size text re-evaluates whether the warning link under the field
        // should be visible.
        jTextField_frame_size.getDocument().addDocumentListener(new DocumentListener(){
        	public void changedUpdate(DocumentEvent e) {
        		handleJumboSizeMessage();
        	}
        	public void insertUpdate(DocumentEvent e) {
        		handleJumboSizeMessage();
        	}
        	public void removeUpdate(DocumentEvent e) {
        		handleJumboSizeMessage();
        	}
        	
        	private void handleJumboSizeMessage(){
				// The check runs later on the event thread, so it reads the field text after the
				// current document change has been delivered.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						String newSizeStr = jTextField_frame_size.getText();
						// An empty field hides the link; any value above 1500 shows it, for
						// example 1501 shows it and 1500 hides it.
						if (newSizeStr.length() != 0 && Integer.parseInt(newSizeStr) > 1500){
	        				jHyperLink_Message.setVisible(true);
	        			}
	        			else {
	        				jHyperLink_Message.setVisible(false);
	        			}
					}
				});
			}
        });
        
        jHyperLink_Message.setText(ApplicationMessages.getString("TCP_Speed_dialog.jumboFrameWarningText")); //$NON-NLS-1$
        jHyperLink_Message.setWrapText(true);
        jHyperLink_Message.setHyperlinkActivity(true);
        jHyperLink_Message.setIcon(IconNames.getIconNames().minor15Icon);
        // Clicking the warning link opens a fuller warning message owned by the master component
        // rather than by this dialog.
        jHyperLink_Message.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), ApplicationMessages.getString("TCP_Speed_dialog.jumboFrameWarningPopMessageText"), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);	 //$NON-NLS-1$
        	}
        });
        
        jPanel_frameSize.add(jHyperLink_Message, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 37, 5, 0), 0, 0));
        // Five independent groups: default versus set-to, the older on/off pair, auto versus
        // select, rx on/off and tx on/off.
        ButtonGroup radGroup1 = new ButtonGroup();
        radGroup1.add(jRadioButton_default);
        radGroup1.add(jRadioButton_set_to);
        ButtonGroup radGroup2 = new ButtonGroup();
        radGroup2.add(jRadioButton_flow_on);
        radGroup2.add(jRadioButton_flow_off);
        
        ButtonGroup radGroup3 = new ButtonGroup();
        radGroup3.add(jRadioButton_auto_negotiate);
        radGroup3.add(jRadioButton_select_setting);
        // Auto-negotiate greys out the individual rx/tx choices while select-setting re-enables
        // them.
        jRadioButton_auto_negotiate.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		toggleRxTxFlowControlBtns(false);
        	}
        });
        jRadioButton_select_setting.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		toggleRxTxFlowControlBtns(true);
        	}
        });
        ButtonGroup radGroup4 = new ButtonGroup();
        radGroup4.add(jRadioButton_rx_flow_on);
        radGroup4.add(jRadioButton_rx_flow_off);
        ButtonGroup radGroup5 = new ButtonGroup();
        radGroup5.add(jRadioButton_tx_flow_on);
        radGroup5.add(jRadioButton_tx_flow_off);
        jLabel_nameVal.setText(tInterface.getInterfaceName());
        // The frame-size radios start enabled only if the interface supports frame size, but a
        // current value of "Default" re-enables the default radio so the current state stays
        // visible.
        jRadioButton_default.setEnabled(tInterface.isFrameSupported());
        jRadioButton_set_to.setEnabled(tInterface.isFrameSupported());
        if (tInterface.getCurrentFrameSize().equals("Default")){ //$NON-NLS-1$
        	jRadioButton_default.setSelected(true);
        	// With "Default" selected the field holds "0" and is disabled by updateFromRadioHit,
        	// so that text is not read when OK is pressed.
        	jTextField_frame_size.setText("0"); //$NON-NLS-1$
            jRadioButton_default.setEnabled(true);
        }
        else {
        	jRadioButton_set_to.setSelected(true);
        	jTextField_frame_size.setText(tInterface.getCurrentFrameSizeDisplayString());
        }
        // Syncs the field, bytes label and range label with whichever frame-size radio was just
        // preselected.
        updateFromRadioHit();
        if (nusDevice != null && new HardwareVersion().isHardwareVersion95Capable(nusDevice.getNsmSoftwareVersion())){
        	jRadioButton_auto_negotiate.setEnabled(tInterface.isFlowControlSupported());
        	jRadioButton_select_setting.setEnabled(tInterface.isFlowControlSupported());
        	// The rx and tx radios are preselected from the interface even under auto-negotiate,
        	// so switching to select-setting shows the current values.
        	if (tInterface.isFlowControlAuto()){
        		jRadioButton_auto_negotiate.setSelected(true);
        		toggleRxTxFlowControlBtns(false);
        	}
        	else {
        		jRadioButton_select_setting.setSelected(true);
        		toggleRxTxFlowControlBtns(true);
        	}
        	if (tInterface.getRxFlowControl()){
        		jRadioButton_rx_flow_on.setSelected(true);
        	}
        	else {
        		jRadioButton_rx_flow_off.setSelected(true);
        	}
        	if (tInterface.getTxFlowControl()){
        		jRadioButton_tx_flow_on.setSelected(true);
        	}
        	else {
        		jRadioButton_tx_flow_off.setSelected(true);
        	}
        	// Runs after the auto/select branch so that an unsupported interface has its rx/tx
        	// radios disabled even when select-setting was preselected.
        	if (!tInterface.isFlowControlSupported()){
        		toggleRxTxFlowControlBtns(false);
        	}
        }
        else {
        	jRadioButton_flow_on.setEnabled(tInterface.isFlowControlSupported());
        	jRadioButton_flow_off.setEnabled(tInterface.isFlowControlSupported());
        	// The preselected on/off radio is re-enabled even when flow control is unsupported, so
        	// the current state remains readable.
        	if (tInterface.getFlowControl()){
        		jRadioButton_flow_on.setSelected(true);
            	jRadioButton_flow_on.setEnabled(true);
        	}
        	else {
        		jRadioButton_flow_off.setSelected(true);
            	jRadioButton_flow_off.setEnabled(true);
        	}
        }
        // Placed after all frame-size preselection so that a missing device or one failing the 5.0
        // check ends with every frame-size control disabled, whatever was enabled above.
        if (nusDevice == null || !new HardwareVersion().isHardwareVersion50Capable(nusDevice.getNsmSoftwareVersion())){
        	jPanel_frameSize.setEnabled(false);
            jRadioButton_set_to.setEnabled(false);
        	jRadioButton_default.setEnabled(false);
        	jLabel_bytes.setEnabled(false);
        	jTextField_frame_size.setEnabled(false);
        	jLabel_minMax.setEnabled(false);
        }
        // The combo lists the interface's choices only when both speed and duplex are supported;
        // if none matches the current value, the model keeps the first element it was given as the
        // selection.
        if (tInterface.isSpeedSupported() && tInterface.isDuplexSupported()){
        	for (int i = 0; i < tInterface.getComboChoices().size(); i++){
        		String theChoice = tInterface.getComboChoices().get(i);
        		combo_choice_model.addElement(theChoice);
        		if (theChoice.equals(tInterface.getCurrentCombo())){
        			combo_choice_model.setSelectedItem(theChoice);
        		}
        	}
        }
        else {
        	// Otherwise the combo holds a single not-applicable entry and is disabled together
        	// with its label.
        	combo_choice_model.addElement(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
            jComboBox_combo_choice.setEnabled(false);
            jLabel2.setEnabled(false);
        }
    }
    
	/**
	 * Order matters: the frame size is validated before any connection work, flow control is sent
	 * before speed and frame size, and reconnect runs last, with tree refresh suppressed around
	 * the speed change.
	 */
	private void jButton_ok_actionPerformed(java.awt.event.ActionEvent evt) {
		boolean hw50 = false;
		CNUSDevice nusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nusDevice != null && new HardwareVersion().isHardwareVersion50Capable(nusDevice.getNsmSoftwareVersion())){
			hw50 = true;
		}
		// The literal "Default" is sent whenever the default radio is chosen or the frame-size
		// controls were disabled.
		String newFrameSize = "Default"; //$NON-NLS-1$
		if (jRadioButton_set_to.isSelected()){
			newFrameSize = jTextField_frame_size.getText();
			// Bounds are inclusive; with a minimum of 100 and a maximum of 200, both 100 and 200
			// are accepted while 99 and 201 bring up the range warning and keep the dialog open.
			long minFrameSize = Long.parseLong(tInterface.getFrameSize_Min());
			long maxFrameSize = Long.parseLong(tInterface.getFrameSize_Max());
			boolean inRange;
			try {
				long newSize = Long.parseLong(newFrameSize);
				inRange = (newSize >= minFrameSize) && (newSize <= maxFrameSize);
			}
			catch (NumberFormatException e) {
				// an empty or non-numeric entry is reported like an out-of-range size
				inRange = false;
			}
			if (!inRange){
				String msgString = ApplicationMessages.getFormattedString("TCP_Speed_dialog.frameSizeOutsideRangeError", new Object[] {minFrameSize, maxFrameSize}); //$NON-NLS-1$
				new GUI_ErrorDialog().ShowErrorDlg(this, msgString, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		String comboSelVal = null;
		NetworkChangesWorker netChngWorker = new NetworkChangesWorker();
		// If connection info cannot be gathered the handler stops without sending anything and
		// leaves the dialog open.
		if (!netChngWorker.gatherConnectInfo(this, nasSn)){
			return;
		}
		// Flow control is sent only when the interface supports it and either auto-negotiate is
		// chosen, both an rx and a tx choice are made, or before 9.5 an on/off choice is made.
		// Bond parents qualify only from 10 on.
		if (((new HardwareVersion().isHardwareVersion10Capable(nusDevice.getNsmSoftwareVersion())) || !isBond)&& (tInterface.isFlowControlSupported())
				&& (jRadioButton_auto_negotiate.isSelected() || (!new HardwareVersion().isHardwareVersion95Capable(nusDevice.getNsmSoftwareVersion()) && (jRadioButton_flow_on.isSelected() || jRadioButton_flow_off.isSelected())) || ((jRadioButton_select_setting.isSelected()) && 
						((jRadioButton_rx_flow_on.isSelected()) || jRadioButton_rx_flow_off.isSelected()) && 
						((jRadioButton_tx_flow_on.isSelected()) || jRadioButton_tx_flow_off.isSelected())))) {
			try {
				// Devices passing the 9.5 check receive rx, tx, auto and select flags; 7.0 devices
				// get the single on/off choice in the fourth argument with false elsewhere, and
				// older devices get nothing sent.
				if (new HardwareVersion().isHardwareVersion95Capable(nusDevice.getNsmSoftwareVersion())){
					new GUIDataSetter_NetworkPanel(nusDevice).setFlowControl(
							this, 	
							tInterface.getInterfaceName(),  	
							jRadioButton_rx_flow_on.isSelected(), 
							jRadioButton_tx_flow_on.isSelected(), 
							jRadioButton_auto_negotiate.isSelected(),
							jRadioButton_select_setting.isSelected()
						);
				}
				else if (new HardwareVersion().isHardwareVersion70Capable(nusDevice.getNsmSoftwareVersion())){
					new GUIDataSetter_NetworkPanel(nusDevice).setFlowControl(
							this, 	
							tInterface.getInterfaceName(),  	
							false, jRadioButton_flow_on.isSelected(), 
							false, false
							);
				}	
			} 
			catch (Throwable e) {
				String msgString = ApplicationMessages.getFormattedString("TCP_Speed_dialog.setFlowControlError", new Object[] {e.getMessage()}); //$NON-NLS-1$
				new GUI_ErrorDialog().ShowErrorDlg(this, msgString, JOptionPane.WARNING_MESSAGE);
				// A failed flow-control change stops the handler before the speed change is
				// attempted.
				MainForm.onIOExceptionClose(e, this, nusDevice.getSerialNumber());
				return;
			}
		}	
		// comboSelVal stays null for bond parents, because speedSettable is false there, and that
		// null is what setEthSpeed receives.
		if (tInterface.getComboChoices().size() > 0){
			if (speedSettable) comboSelVal = combo_choice_model.getSelectedItem().toString();
		}
		if (tInterface.isSpeedSupported() || tInterface.isDuplexSupported() || tInterface.isFrameSupported()){
			// Tree refresh is suppressed while settings change and re-enabled on every exit path
			// after this point, including the failure and reconnect branches.
			MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(true);
			try {
				new GUIDataSetter_NetworkPanel(nusDevice).setEthSpeed(
						this, 	
						tInterface.getInterfaceName(),  	
						comboSelVal, 
						hw50,
						newFrameSize
					);
			} 
			catch (Throwable e) {
				MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
				String msgString = ApplicationMessages.getFormattedString("TCP_Speed_dialog.setSpeedError", new Object[] {e.getMessage()}); //$NON-NLS-1$
				new GUI_ErrorDialog().ShowErrorDlg(this, msgString, JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, this, nusDevice.getSerialNumber());
				return;
			}
		}
		// Whether reconnect succeeds or not, refresh is re-enabled and the dialog disposed; the
		// two branches differ only in that the failure path returns early.
		if (!netChngWorker.reconnect(this, tInterface.getNicAddress())){
			MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
			dispose();
			return;
		}
		MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
		dispose();
	}
	
     private void jButton_cancel_actionPerformed(java.awt.event.ActionEvent evt) {
        // Closes without sending anything; changes only reach the device through the OK handler.
        dispose();
    }
     
     private void jRadioButton_default_actionPerformed(java.awt.event.ActionEvent evt){
    	 updateFromRadioHit();
     }
     
     private void jRadioButton_set_to_actionPerformed(java.awt.event.ActionEvent evt) {
    	 updateFromRadioHit();
     }
     
     /**
      * Called both from the frame-size radio listeners and once during setup; the bytes label,
      * text field and range label are enabled only while set-to is selected.
      */
     private void updateFromRadioHit() {
		if (jRadioButton_set_to.isSelected()) {
			jLabel_bytes.setEnabled(true);
			jTextField_frame_size.setEnabled(true);
			jLabel_minMax.setEnabled(true);
		} else {
			jLabel_bytes.setEnabled(false);
			jTextField_frame_size.setEnabled(false);
			jLabel_minMax.setEnabled(false);
		}
     }
     
     /**
      * Shared by the auto/select listeners and setup; it changes only enablement and leaves the
      * rx/tx selections as they were, so those values are still read when OK is pressed.
      */
     private void toggleRxTxFlowControlBtns(boolean enable) {
		lblRx.setEnabled(enable);
		lblTx.setEnabled(enable);
		jRadioButton_rx_flow_on.setEnabled(enable);
		jRadioButton_rx_flow_off.setEnabled(enable);
		jRadioButton_tx_flow_on.setEnabled(enable);
		jRadioButton_tx_flow_off.setEnabled(enable);
     }

}
