package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NameId;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.CmcSmartClonePreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * This class provides the panel for using the SmartClone Wizard.  It uses the SmartCloneTableModel
 * to instantiate the custom Smart Clone Wizard table.
 */
public class NewSmartClonePanel 
       extends JPanel
{
   private static final long    serialVersionUID = -7821066236795917481L;
   private static final String  strCREATE        = ApplicationMessages.getString("NewSmartClonePanel.createSnapshotInstruction");
   private static final String  strTHIN          = ApplicationMessages.getString("NewSmartClonePanel.provisionThin");
   private static final String  strFULL          = ApplicationMessages.getString("NewSmartClonePanel.provisionFull");
   public static final String   UPDATE_TABLE     = ApplicationMessages.getString("NewSmartClonePanel.updateButtonText");
 
   private LHN_Label_Highlight      lblManagementGroup  = new LHN_Label_Highlight();
   private JLabel                   lblManagementGroupValue  = new ToolTipLabel();
   private LHN_Label_Highlight      lblVolume      = new LHN_Label_Highlight();
   private JLabel                   lblVolumeValue = new ToolTipLabel();
   private LHN_Label_Highlight      lblSnapshot        = new LHN_Label_Highlight();
   private JLabel                   lblSnapshotValue   = new ToolTipLabel();
   private JButton                 btnNewSnapshot     = new JButton();
   private JPanel                 pnlInvisible       = new JPanel();
   private FakeTitleBorder           brdOriginalVolumeSetup;
   private FakeTitleBorder           brdVolumeBranchSetup;

   private LHN_Label_Highlight      lblBaseName        = new LHN_Label_Highlight(ApplicationMessages.getString("NewSmartClonePanel.baseNameLabelText"));
   private LhnTextField            txtBaseName        = new LhnTextField(" ;", 127);
   private LHN_Label_Highlight      lblProvisioning    = new LHN_Label_Highlight(ApplicationMessages.getString("NewSmartClonePanel.provisioningLabelText"));
   private LHN_ComboBox                   cboProvisioning    = new LHN_ComboBox();
   private LHN_Label_Highlight      lblServer          = new LHN_Label_Highlight(ApplicationMessages.getString("NewSmartClonePanel.serverLabelText"));
   private LHN_ComboBox                   cboServer          = new LHN_ComboBox();
   private LHN_Label_Highlight      lblPermission      = new LHN_Label_Highlight(ApplicationMessages.getString("NewSmartClonePanel.permissionLabelText"));
   private LHN_ComboBox                   cboPermission      = new LHN_ComboBox();

   private LHN_Label_Highlight      lblQuantity
         = new LHN_Label_Highlight(ApplicationMessages.getFormattedString("NewSmartClonePanel.quantityLabelText",
                                                             PreferenceService.get().getPreferenceValueAsInt(CmcSmartClonePreference.MAX_SMART_CLONES_KEY)));
   /**
    * The spinner runs from 1 up to the maximum-clones preference in steps of 1. The constructor
    * throws if that preference is below 1, since the initial value 1 would then lie outside the
    * range.
    */
   private SpinnerNumberModel      _quantitySpinnerModel
         = new SpinnerNumberModel(1, 1, PreferenceService.get().getPreferenceValueAsInt(CmcSmartClonePreference.MAX_SMART_CLONES_KEY), 1);
   private JSpinner                       spnQuantity        = new JSpinner(_quantitySpinnerModel);
   private JLabel                         lblMaximumQuantity = new JLabel();
   private JButton                       btnApplyQuantity
   = new JButton();

   private SmartCloneTable         tblSmartClones = null;
   private LHN_ScrollPane                 jspSmartClones = new LHN_ScrollPane();
   private Id                  _volumeId;
   private String               _strSystemId;
   private BaseDialog                _dlgParent;
   private boolean                  _bShowSnapshotButton = true;
   private JButton               _btnOK;
   private JButton               _btnCancel;
   private JButton               _btnHelp;

   /**
    * Stable values are the settings last applied to the table. The apply button is enabled only
    * while the fields differ from them or the spinner differs from the row count.
    */
   private String                  _strStableBaseName = "";
   private String                  _strStableProvisioning = "";
   private String                  _strStableServer = "";
   private String                  _strStablePermission = "";
   private boolean              FCEnabled = false;

   public String getSysId() {
	return _strSystemId;
}
public boolean isFCEnabled() {
	return FCEnabled;
}
/**
 * Set when keyboard traversal moves focus out of the table. The next table action only clears it.
 */
private boolean                  _bExited;
   /**
    * True only while the OK button was the most recent focus owner. It decides whether re-entry
    * into the table starts at the last cell.
    */
   private boolean                  _bOKMostRecentFocus;


   /**
    * This class provides the panel for using the SmartClone Wizard.  It uses the SmartCloneTableModel
    * to instantiate the custom Smart Clone Wizard table.
    * 
	* @param systemId
	*          - the system id associate to the dialog
	* @param dlgParent
	* @param volParent
	* @param bShowSnapshotButton
	*          - boolean to show the snapshot button (true by default)
	* @param strSnapshotLabel
	* @param _btnOK
	*          - the OK button in the dialog
	* @param _btnCancel
	*          - the cancel button in the dialog
	* @param _btnHelp
	*          - the help button in the dialog
	*/   
   public NewSmartClonePanel(String systemId, BaseDialog dlgParent, Id volParent, boolean bShowSnapshotButton, String strSnapshotLabel, JButton _btnOK, JButton _btnCancel, JButton _btnHelp, boolean FCEnabled)
   {
      _strSystemId = systemId;
      _dlgParent = dlgParent;
	  _volumeId = volParent;
      _bShowSnapshotButton = bShowSnapshotButton;
      this._btnOK = _btnOK;
      this._btnCancel = _btnCancel;
      this._btnHelp = _btnHelp;
      this.FCEnabled = FCEnabled;

      // Exceptions from building the panel are shown and written, not rethrown. The panel may then
      // be only partly built.
      try
      {
         jbInit(strSnapshotLabel);
         _dlgParent.pack();
      }
      catch(Exception e)
      {
         SCC.DisplayAndWriteException(e);
      }
   }

   /**
    * Set here only for a volume when the model can do Fibre Channel, and iSCSI otherwise.
    * populateTable reads it whenever FCEnabled is true.
    */
   private String volConnType = VolumeAcl.ISCSI_CONNECT;
   
	public String getVolConnType() {
		return volConnType;
	}
	
	public void setVolConnType(String volConnType) {
		this.volConnType = volConnType;
	}
	
   /**
    * Gets the number of new smart clones in table (not to be confused with the number of 
    * new smart clones requested via the SpinnerModel object).
    * 
    *
    * @return   int
    */
   public int getNumberOfNewSmartClonesInTable()
   {
      // This can differ from the spinner value until the apply button is pressed.
      return tblSmartClones.getRowCount();
   }

   /**
    * Builds the panel layout and wires up its listeners.
    *
    * @param snapshotLabel
    * @exception Exception
    */
   private void jbInit(String snapshotLabel) throws java.lang.Exception
   {
      setLayout(new java.awt.GridBagLayout());

      // The table must exist before any listener below that calls stopCellEditing or reads its
      // model.
      tblSmartClones = new SmartCloneTable(_strSystemId, FCEnabled);
      tblSmartClones.setPanel(this);

      txtBaseName.setSystemIds(_strSystemId);
      lblManagementGroup.setText(ApplicationMessages.getString("NewSmartClonePanel.managementGroupLabelText"));
      lblVolume.setText(ApplicationMessages.getString("NewSmartClonePanel.volumeLabelText"));
      lblSnapshot.setText(ApplicationMessages.getString("NewSmartClonePanel.snapshotLabelText"));
      lblManagementGroupValue.setText(_strSystemId);

      // So that the user can't try to enter non-numeric text into
      // the spinner field, we'll configure the formatter of that
      // component.  Otherwise, the "model" values in the underlying
      // SpinnerNumberModel will remain consistent (no funny exceptions
      // thrown) but the field will contain bad data, and we'd have to
      // remember to get the number from both the model and the field.
      // Easier just to prevent bad data from ever getting entered.
      JFormattedTextField fieldQuantity = ((JSpinner.NumberEditor)spnQuantity.getEditor()).getTextField();
      // Refusing invalid keystrokes keeps the field numeric. Committing on every valid edit pushes
      // each keystroke into the model, so the spinner's change listener reruns the apply-button
      // check while the user types.
      NumberFormatter     formatter     = (NumberFormatter)fieldQuantity.getFormatter();
      formatter.setOverwriteMode(false);
      formatter.setAllowsInvalid(false);
      formatter.setCommitsOnValidEdit(true);

      systemIdDataModel mdl = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);
      boolean isVolumeWithNoVIP = false;
      Volume vol=null;
      // A null volume id stands for a clone of several parents. The volume label then shows the
      // multiple-parents text, and no connection type is chosen.
      if (null != _volumeId) {
      	if (null != mdl && mdl.getGlobal() != null) {
          	
              try
              {
                // A failed lookup is treated like a missing volume: the label stays empty and no
                // note is shown.
                vol = mdl.getGlobal().getVolume(_volumeId);
              }
              catch(Exception e)
              {
                vol = null;
              }
              if(null!= vol) {
              	lblVolumeValue.setText(vol.getVolumeName().toString());
              	isVolumeWithNoVIP = !AssignServersToVolume_Panel.clusterHasVIP(vol, mdl);
              }
              
              if (mdl.canDoFibreChannel() && null != vol)
              {
            	  assert(vol instanceof VolumeStack);
            	  VolumeStack volStack = null;
            	  volStack = (VolumeStack)vol;
              
            	  // A boot volume or a Fibre Channel transport gives a Fibre Channel connection;
            	  // anything else gives iSCSI.
            	  if(volStack.isBootVolume(mdl.getGlobal()))
            	  {
            		  volConnType = VolumeAcl.FIBRE_CHANNEL_CONNECT;
            	  }
            	  else if(volStack.isTransportFibreChannel()) {
            		  volConnType = VolumeAcl.FIBRE_CHANNEL_CONNECT;
            	  } else {
            		  volConnType = VolumeAcl.ISCSI_CONNECT;
            	  }
              }
          }
      	} else {
          	lblVolumeValue.setText(ApplicationMessages.getString("NewSmartClonePanel.volumeMultipleParents"));
      		
      	}
  
      btnNewSnapshot.setText(ApplicationMessages.getString("NewSmartClonePanel.newSnapshotButtonText"));
      btnNewSnapshot.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               _bOKMostRecentFocus = false;
               // Commits any in-progress cell edit before the snapshot is created and the table
               // rebuilt.
               tblSmartClones.stopCellEditing();
               jButton_newSnap_actionPerformed(e);
            }
         });

      btnApplyQuantity.setText(UPDATE_TABLE);
      btnApplyQuantity.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               _bOKMostRecentFocus = false;
               // Just in case user decides to add cells while some are selected,
               // we need to reset the selection back to nothing.
               tblSmartClones.clearSelection();
               
               // Ends the current edit before the apply handler replaces the table model.
               tblSmartClones.stopCellEditing();
               btnApplyQuantity_actionPerformed(e);
            }
         });

      JLabel lblOriginalVolumeSetup
         = new JLabel(ApplicationMessages.getString("NewSmartClonePanel.originalVolumeSetupLabelText"));
      JLabel lblVolumeBranchSetup
         = new JLabel(ApplicationMessages.getFormattedString("NewSmartClonePanel.smartCloneVolumeSetupLabelText",
                                                                 Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone));
      lblOriginalVolumeSetup.setForeground(Color.BLUE);
      lblVolumeBranchSetup.setForeground(Color.BLUE);

      lblSnapshotValue.setHorizontalTextPosition(SwingConstants.LEFT);

      jspSmartClones.getViewport().add(tblSmartClones, null);
      jspSmartClones.setPreferredSize(new Dimension(600, 250));

      // Recalculate all of our column widths when the dialog is shown.
      // So we're adding ourselves as a component listener, and then doing that
      // work when we're notified that we're about to be shown.
      // Don't bother removing ourselves as a listener when we're done -- this Dialog
      // is not re-usable anyway.
      _dlgParent.addComponentListener(new ComponentAdapter()
      {
         public void componentShown(ComponentEvent e)
         {
            tblSmartClones.setPreferredColumnWidths();
         }
      });
      
      // ... keep the borders on the outside to make placement easier.
      int nLastLevel   = 0;
      // Rows 0 to 4 hold the original-volume section and the clone section title. The fields start
      // at row 5, or at row 6 when the note occupies row 5. The table sits three rows below that.
      int nGBagLevel   = nLastLevel++;
      this.add(lblOriginalVolumeSetup, new GridBagConstraints(0, nGBagLevel,   4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 11, 5, 10), 0, 0));
      this.add(lblManagementGroup,     new GridBagConstraints(0, nGBagLevel+1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(2, 11, 4, 5), 0, 0));
      this.add(lblManagementGroupValue,new GridBagConstraints(1, nGBagLevel+1, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 10), 0, 0));
      this.add(lblVolume,              new GridBagConstraints(0, nGBagLevel+2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 11, 4, 5), 0, 0));
      this.add(lblVolumeValue,         new GridBagConstraints(1, nGBagLevel+2, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
      this.add(lblSnapshot,            new GridBagConstraints(0, nGBagLevel+3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 11, 4, 5), 0, 0));
      this.add(lblSnapshotValue,       new GridBagConstraints(1, nGBagLevel+3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      // Column 3 of the snapshot row is filled either way, so the layout and the border's
      // component list keep the same shape.
      if (_bShowSnapshotButton)
         this.add(btnNewSnapshot,         new GridBagConstraints(3, nGBagLevel+3, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 10), 0, 0));
      else
         this.add(pnlInvisible,           new GridBagConstraints(3, nGBagLevel+3, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 10), 0, 0));
      this.add(lblVolumeBranchSetup,   new GridBagConstraints(0, nGBagLevel+4, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 11, 5, 10), 0, 0));
      int nLastLineBeforeTable = 5;
      
      boolean isNoteDispalyed = false;
      if(isVolumeWithNoVIP) {
    	  String noteTag = ApplicationMessages.getString("NewSmartClonePanel.noteHeader");
          String strNoVipNote = ApplicationMessages.getFormattedString("NewSmartClonePanel.noVIPNote", 
        		  UserLocaleMessageFormat.format("<B>{0}</B>", noteTag));
          
          // Wraps the note as HTML at 90 characters so the label does not widen the dialog.
          String wrapped = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(strNoVipNote,90,false,GUI_ErrorDialog.HardBreakType.Html);
          JLabel noVipMessageLabel = new JLabel(wrapped);
          noVipMessageLabel.setIcon(IconNames.getIconNames().imgInfoIcon);
          noVipMessageLabel.setVerticalTextPosition(SwingConstants.TOP);
       
          this.add(noVipMessageLabel, new GridBagConstraints(0, nLastLineBeforeTable,   4, 1, 0.0, 0.0
        		  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 10, 11), 0, 0));
          isNoteDispalyed = true;
      }
      if(isNoteDispalyed) {
    	  nLastLineBeforeTable++;
      }
        
      this.add(lblBaseName,            new GridBagConstraints(0, nLastLineBeforeTable, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 11, 5, 5), 0, 0));
      this.add(txtBaseName,            new GridBagConstraints(1, nLastLineBeforeTable, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
      this.add(lblProvisioning,        new GridBagConstraints(2, nLastLineBeforeTable, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
      this.add(cboProvisioning,        new GridBagConstraints(3, nLastLineBeforeTable, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 10), 0, 1));
      this.add(lblServer,              new GridBagConstraints(0, nLastLineBeforeTable+1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 5, 5), 0, 0));
      this.add(cboServer,              new GridBagConstraints(1, nLastLineBeforeTable+1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 1));
      this.add(lblPermission,          new GridBagConstraints(2, nLastLineBeforeTable+1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      this.add(cboPermission,          new GridBagConstraints(3, nLastLineBeforeTable+1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 1));
      this.add(lblQuantity,            new GridBagConstraints(0, nLastLineBeforeTable+2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 5, 5), 0, 0));
      this.add(spnQuantity,            new GridBagConstraints(1, nLastLineBeforeTable+2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      this.add(lblMaximumQuantity,     new GridBagConstraints(2, nLastLineBeforeTable+2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      this.add(btnApplyQuantity,          new GridBagConstraints(3, nLastLineBeforeTable+2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 10), 0, 0));
      this.add(jspSmartClones,         new GridBagConstraints(0, nLastLineBeforeTable+3, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 11, 8, 10), 0, 0));

      // The snapshot label must be set first; setBaseName and the final apply call read its text.
      populateSnapshotLabel(snapshotLabel);

      // The combo boxes must hold items before the apply call at the end reads their selections.
      // They are filled before the change listeners are attached, so filling them does not run the
      // apply check.
      populateDefaultValues();

      // Until a snapshot has been created, the smart clone settings stay disabled.
      if (_bShowSnapshotButton)
      {
         brdOriginalVolumeSetup = new FakeTitleBorder(lblOriginalVolumeSetup, lblManagementGroup,
            lblManagementGroupValue, lblVolume, lblVolumeValue, lblSnapshot, lblSnapshotValue, btnNewSnapshot);
         // Until a snapshot exists, every clone setting and OK stay disabled. The snapshot button
         // handler enables them.
         txtBaseName.setEnabled(false);
         cboProvisioning.setEnabled(false);
         cboServer.setEnabled(false);
         cboPermission.setEnabled(false);
         spnQuantity.setEnabled(false);
         tblSmartClones.setEnabled(false);
         _btnOK.setEnabled(false);
   }
      else
      {
         brdOriginalVolumeSetup = new FakeTitleBorder(lblOriginalVolumeSetup, lblManagementGroup,
            lblManagementGroupValue, lblVolume, lblVolumeValue, lblSnapshot, lblSnapshotValue, pnlInvisible);
         // With no snapshot button the label already holds a snapshot name, so the base name can
         // be derived now.
         setBaseName();
      }
      brdVolumeBranchSetup = new FakeTitleBorder(lblVolumeBranchSetup, jspSmartClones);

      // Re-evaluate the apply button state as the text field, combo
      // boxes and spinner change.
      txtBaseName.addKeyListener(new KeyAdapter()
         {
            // keyTyped arrives before the text field's document changes. Deferring the check lets
            // it read the new text.
            public void keyTyped(KeyEvent evt)
            {
               SwingUtilities.invokeLater(new java.lang.Runnable()
                  {
                     public void run()
                     {
                        evaluateApplyQuantityState();
                     }
                  });
            }
         });
      // An item change fires once for the deselected item and once for the selected one. The check
      // only sets the button state, so repeating it does no harm.
      cboProvisioning.addItemListener(new java.awt.event.ItemListener()
         {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
               evaluateApplyQuantityState();
            }
         });
      cboServer.addItemListener(new java.awt.event.ItemListener()
         {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
               evaluateApplyQuantityState();
            }
         });
      cboPermission.addItemListener(new java.awt.event.ItemListener()
         {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
               evaluateApplyQuantityState();
            }
         });
      spnQuantity.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent evt)
            {
               evaluateApplyQuantityState();
            }
         });

      // "Focus gained" events in the property panel
      // prompt a stop cell editing call in our table
      // (this will allow all of the combo boxes and
      // textfield to complete their tasks)
      fieldQuantity.addFocusListener(new java.awt.event.FocusAdapter()
         {
            /**
             * Forces a stop cell editing call on focus.
             */
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
               tblSmartClones.stopCellEditing();
            }
         });
      txtBaseName.addFocusListener(new java.awt.event.FocusAdapter()
         {
            /**
             * Forces a stop cell editing call on focus.
             */
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
               tblSmartClones.stopCellEditing();
            }
         });
      cboProvisioning.addFocusListener(new java.awt.event.FocusAdapter()
         {
            /**
             * Forces a stop cell editing call on focus.
             */
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
               tblSmartClones.stopCellEditing();
            }
         });
      cboServer.addFocusListener(new java.awt.event.FocusAdapter()
         {
            /**
             * Forces a stop cell editing call on focus.
             */
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
               tblSmartClones.stopCellEditing();
            }
         });
      cboPermission.addFocusListener(new java.awt.event.FocusAdapter()
         {
            /**
             * Forces a stop cell editing call on focus.
             */
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
               tblSmartClones.stopCellEditing();
            }
         });
      _btnHelp.addFocusListener(new java.awt.event.FocusAdapter()
         {
            /**
             * Forces a stop cell editing call on button focus.
             */
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
               tblSmartClones.stopCellEditing();
            }
         });

      // Remember whether the OK button was the last one to get focus, so that
      // backward traversal into the table starts at its last cell.
      _btnOK.addFocusListener(new FocusListener()
         {
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = true;
            }

            public void focusLost(FocusEvent evt)
            {
            }
         });
      _btnCancel.addFocusListener(new FocusListener()
         {
            public void focusGained(FocusEvent evt)
            {
               _bOKMostRecentFocus = false;
            }

            public void focusLost(FocusEvent evt)
            {
            }
         });

      // Only a single cell is selected at a time.
      tblSmartClones.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      // Bound for the ancestor-of-focused-component condition so the keys still reach the table
      // while a cell editor holds focus.
      InputMap inputMap = tblSmartClones.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      KeyStroke returnStroke = KeyStroke.getKeyStroke("ENTER");
      // ENTER steps across columns rather than down rows.
      inputMap.put(returnStroke, "selectNextColumnCell");

      KeyStroke returnStroke2 = KeyStroke.getKeyStroke("shift TAB");
      inputMap.put(returnStroke2, "selectPreviousColumnCell");
      
      // The default ENTER action is fetched after the remap above, so it is the column-stepping
      // action. It has to be captured before the action map entry is replaced below; otherwise the
      // override would look up and call itself.
      final Action oldEnterAction = tblSmartClones.getActionMap().get(inputMap.get(returnStroke));

      final AbstractAction enterAction = new AbstractAction()
      {
		private static final long serialVersionUID = 284468465403710829L;

		// Override existing action so that ENTER behavior
	     // preserves default behavior except for edge cases
	     // (this is also used when the table gains focus)
	     public void actionPerformed(ActionEvent e)
	     {
	        // A null event means the focus listener called this, not a key. The default step is
	        // skipped and the selection stays where it is.
	        if (e != null)
	           oldEnterAction.actionPerformed(e);

	        int nRowCount = tblSmartClones.getRowCount();
	        int nColCount = tblSmartClones.getColumnCount();

	        int nRow = tblSmartClones.getSelectedRow();
	        int nCol = tblSmartClones.getSelectedColumn();

	        // No selection is bad and means that this is the first time
	        // the table has been made or something has occured.
	        if ( (tblSmartClones.getSelectedRow() == -1)
	               || (tblSmartClones.getSelectedColumn() == -1) )
	        {
	           tblSmartClones.clearSelection();
	           tblSmartClones.editCellAt(0,0);
	           tblSmartClones.changeSelection(0,0,false,false);

	           Component com = tblSmartClones.getEditorComponent();
	           if (com != null)
	              com.requestFocusInWindow();

	           return;
	        }

	        // The edge case to exit is only when a key is pressed,
	        // not when focus is being gained
	        else if ( (e != null) && ( ((nRow == 0) && (nCol == 0))
	               || ((nRow == tblSmartClones.getRowCount() - 1) && (nCol == 3)
	                  && (!tblSmartClones.getModel().isCellEditable(
	                     tblSmartClones.getRowCount() - 1, 3))) ) )
	        {
	           tblSmartClones.stopCellEditing();
	           tblSmartClones.transferFocus();
	           // The flag makes the next call, usually the focus-gained call on re-entry, only
	           // clear itself and leave the selection alone.
	           _bExited = true;
	           return;
	        }

	        // Next time, ok to let focus reset again
	        else if (_bExited)
	        {
	           _bExited = false;
	           return;
	        }

	        // Figure out if the next cell editable to start with or go async
	        while (!tblSmartClones.isCellEditable(nRow, nCol))
	        {
	           if (++nCol == nColCount)
	           {
	              nCol = 0;
	              ++nRow;
	           }
	           if (nRow == nRowCount)
	           {
	              nRow = 0;
	           }

	           // The wrap-around code
	           if ( (nRow == tblSmartClones.getSelectedRow())
	                  && (nCol == tblSmartClones.getSelectedColumn()) )
	           {
	              break;
	           }
	        }

	        // "Enter" should always do something even if
	        // the table is not editable
        tblSmartClones.clearSelection();
	        tblSmartClones.editCellAt(nRow, nCol);
          tblSmartClones.changeSelection(nRow, nCol, false, false);

	        Component com = tblSmartClones.getEditorComponent();
	        if (com != null)
	           com.requestFocusInWindow();

	     }
	  };

      tblSmartClones.getActionMap().put(inputMap.get(returnStroke), enterAction);

      // Provide the same behavior for the TAB key as the ENTER key
      tblSmartClones.getActionMap().put(inputMap.get(KeyStroke.getKeyStroke("TAB")), enterAction);
      
      // Captured before the entry is replaced below, for the same reason as the ENTER action.
      final Action oldShiftTabAction = tblSmartClones.getActionMap().get(inputMap.get(returnStroke2));

      final AbstractAction shiftTabAction = new AbstractAction() {
          private static final long serialVersionUID = 284468465403711829L;

	// Override existing action so that SHIFT-TAB behavior
	    // preserves default behavior except for edge cases
	    // (this is also used when the table gains focus)
	    public void actionPerformed(ActionEvent e)
	    {
	       if (e != null)
	          oldShiftTabAction.actionPerformed(e);

	       int nRowCount = tblSmartClones.getRowCount();
	       int nColCount = tblSmartClones.getColumnCount();

	       int nRow = tblSmartClones.getSelectedRow();
	       int nCol = tblSmartClones.getSelectedColumn();

	       // No selection is bad and means that this is the first time
	       // the table has been made or something has occured.
	       if ( (tblSmartClones.getSelectedRow() == -1)
	              || (tblSmartClones.getSelectedColumn() == -1) )
	       {
	          tblSmartClones.clearSelection();

	          // Intercept action so that the last-most cell
	          // receives focus, if it is editable
	          // Otherwise pop to the third cell of the last row
	          if (tblSmartClones.isCellEditable(nRowCount - 1,
	                                               nColCount - 1))
	          {
	             tblSmartClones.editCellAt(nRowCount - 1, nColCount - 1);
	             tblSmartClones.changeSelection(nRowCount - 1, nColCount - 1, false, false);
	          }
	          else
	          {
	             tblSmartClones.editCellAt(nRowCount - 1, 2);
             tblSmartClones.changeSelection(nRowCount - 1, 2, false, false);
	          }

	          Component com = tblSmartClones.getEditorComponent();
	          if (com != null)
	             com.requestFocusInWindow();

	          return;
	       }

	       // if on the very last cell, we should go outside
	       // The edge case to exit is only when focus is not being gained
	       else if ( (e != null) && (nRow == (nRowCount - 1)) && (nCol == (nColCount - 1)))
	       {
	           tblSmartClones.stopCellEditing();
	           tblSmartClones.transferFocusBackward();

	           // Before losing focus, put focus on the first cell
	           // so that the focus can re-enter properly
	           tblSmartClones.changeSelection(0, 0, false, false);

	           _bExited = true;
	           return;
	       }
	          
	       // There are edge cases where if the user
	       // takes focus away and traverses the dialog,
	       // the single cell editor can lose focus,
	       //  and hence will have focus "gained" here when
	       // reentry occurs -- resulting in this call.
	       // So once focus is re-entered, skip the traversal this once.
	       else if (_bExited)
	       {
	          _bExited = false;
	          return;
	       }

	       // Figure out if the next cell editable to start with or go async
	       while (!tblSmartClones.isCellEditable(nRow, nCol))
	       {
	          if (--nCol < 0)
	          {
	             nCol = nColCount - 1;
	             --nRow;
	          }
	          if (nRow < 0)
	          {
	             nRow = nRowCount - 1;
	          }

	          // The wrap-around code
	          if ( (nRow == tblSmartClones.getSelectedRow())
	                 && (nCol == tblSmartClones.getSelectedColumn()) )
	          {
	             break;
	          }
	       }

	       // "Shift-Tab" should always do something even if
	       // the table is not editable
         tblSmartClones.clearSelection();
	       tblSmartClones.editCellAt(nRow, nCol);
         tblSmartClones.changeSelection(nRow, nCol, false, false);

	       Component com = tblSmartClones.getEditorComponent();
	       if (com != null)
	          com.requestFocusInWindow();

	    }
	 };
      tblSmartClones.getActionMap().put(inputMap.get(KeyStroke.getKeyStroke("shift TAB")), shiftTabAction);
      
      // Start cell editing EVERY time the table gains focus
      tblSmartClones.addFocusListener(new FocusAdapter()
         {
            // Every focus gain goes through one of the two actions with a null event, so entry
            // never triggers an exit or a step.
            public void focusGained(FocusEvent e)
            {
               int nRow = tblSmartClones.getSelectedRow();
               int nCol = tblSmartClones.getSelectedColumn();

               // Coming back from the OK button with no selection starts at the last cell.
               if ( (_bOKMostRecentFocus == true) && ((nRow == -1) || (nCol == -1)) )
                  ((Action) shiftTabAction).actionPerformed(null);

               // Run this action which will properly take care of all cases for re-entry
               else
                  ((Action) enterAction).actionPerformed(null);
            }
         });

      // Table initialization
      btnApplyQuantity_actionPerformed(null);
   }

   /**
    * Gets whether this panel has any changes pending on the bottom field and combo box panel.
    * 
    *
    * @return   boolean
    */
   public boolean isPropertyStateChanged()
   {
      // The button state is set through invokeLater, so this can lag one event behind the latest
      // field change.
      return btnApplyQuantity.isEnabled();
   }

   /**
    * Sets the state of the apply button.
    */
   private void evaluateApplyQuantityState()
   {
      // This button's normal state is disabled.
      // We'll put it into the updateable state
      // when data changes.  But, in the case
      // where the user modifies the property
      // fields just back to exactly the same
      // state as is being applied to the table
      // currently (so they don't know this)
      // we don't allow them to have the "apply"
      // button enabled here, and will apply nothing.
      if ( (_quantitySpinnerModel.getNumber().intValue() == tblSmartClones.getModel().getRowCount())
          && ( (hasTextChanged() == false) && (hasProvisioningChanged() == false)
             && (hasServerChanged() == false) && (hasPermissionChanged() == false) ) )
      {
         // Every request is queued on the event thread. The last queued value wins, so a disable
         // from the apply handler follows any earlier enable.
         applyQuantityEnabledLater(false);
         return;
      }

      // Not the same, update the button
      applyQuantityEnabledLater(true);
   }

   /**
    * Gets whether the base name text has changed.
    * 
    *
    * @return   boolean
    */
   private  boolean hasTextChanged()
   {
      return (!_strStableBaseName.equals(txtBaseName.getText())) ? true : false;
   }

   /**
    * Gets whether the provisioning type has changed.
    * 
    *
    * @return   boolean
    */
   private boolean hasProvisioningChanged()
   {
      // The combo boxes hold strings, so comparing the stable string with the selected object
      // compares text.
      return (!_strStableProvisioning.equals(cboProvisioning.getSelectedItem())) ? true : false;
   }

   /**
    * Gets whether the server name has changed.
    * 
    *
    * @return   boolean
    */
   private boolean hasServerChanged()
   {
      return (!_strStableServer.equals(cboServer.getSelectedItem())) ? true : false;
   }

   /**
    * Gets whether the permission has changed.
    * 
    *
    * @return   boolean
    */
   private boolean hasPermissionChanged()
   {
      return (!_strStablePermission.equals(cboPermission.getSelectedItem())) ? true : false;
   }

   /**
    * Enables or disables the apply button later on the event thread.
    */
   private void applyQuantityEnabledLater(final boolean bEnabled)
   {
      SwingUtilities.invokeLater(new java.lang.Runnable()
         {
            public void run()
            {
               btnApplyQuantity.setEnabled(bEnabled);
            }
         });
   }

   /**
    * Used for commiting the value of table fields
    */
   public void stopTableEditing()
   {
      tblSmartClones.stopCellEditing();
   }

   /**
    * Paints the component.
    * 
    *
    * @param g
    */
   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      // Both borders are created in jbInit during construction, so they are set before the first
      // paint.
      brdOriginalVolumeSetup.paint(g);
      brdVolumeBranchSetup.paint(g);
   }

   /**
    * Used for obtaining a snapshot volume object (if a snapshot was made)
    *
    */
   public Volume getSnapshot()
   {
      String  strSnapshotName = lblSnapshotValue.getText();
      
      // The label shows either a snapshot name or the create instruction. The instruction or an
      // empty label means no snapshot exists yet.
      if ( (strSnapshotName == null) || (strSnapshotName.length() < 1)
            || (strSnapshotName.equals(strCREATE)) )
      {
         new GUI_ErrorDialog().ShowErrorDlg(
        	this, ApplicationMessages.getFormattedString("NewSmartClonePanel.noSnapshotError",
        		Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone), JOptionPane.WARNING_MESSAGE );
         btnNewSnapshot.requestFocus();
         return null;
      }

      systemIdDataModel mdl = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);
      
      Volume volSnap = null;
      // With no model for the system id this returns null without showing an error.
      if(null != mdl && mdl.getGlobal() != null)
      {
          
          try
          {
            volSnap = mdl.getGlobal().getVolume(new Name(strSnapshotName));
          }
          catch(Exception e)
          {
            volSnap = null;
          }
          if(null == volSnap) {
            new GUI_ErrorDialog().ShowErrorDlg(
            this, ApplicationMessages.getFormattedString("NewSmartClonePanel.missingSnapshotError", strSnapshotName), JOptionPane.WARNING_MESSAGE );
            return null;
          }
      }
      return volSnap;
   }

   /**
    * Used to obtain a smart clone name from the table from a given row
    * 
    *
    * @param nRow
    * @return   String
    */
   public String getSmartCloneName(int nRow)
   {
      // Every column returns the row's SmartCloneInfo. Column 0 is the name, 1 provisioning, 2
      // server, 3 permission and 4 LUN, and each getter below reads its own column.
      return ((SmartCloneInfo) tblSmartClones.getValueAt(nRow, 0)).getSmartCloneName();
   }

   /**
    * Used to determine if thin provisioning is to be used by a given smart clone at the given row.
    * 
    *
    * @param nRow
    * @return   boolean
    */
   public boolean isThinlyProvisioned(int nRow)
   {
      Map provisionedOptionToSelected = ((SmartCloneInfo) tblSmartClones.getValueAt(nRow, 1)).getProvisionedOptionToSelected();
      // The thin key is always present, because each row's map is keyed by every provisioning
      // combo item, including the thin option.
      return (Boolean) provisionedOptionToSelected.get(strTHIN);
   }

   /**
    * Used to obtain the server name from the table from a given row.
    * 
    *
    * @param nRow
    * @return   NameId
    */
   public NameId getServer(int nRow)
   {
      Map listServers = ((SmartCloneInfo) tblSmartClones.getValueAt(nRow, 2)).getServerOptionToSelected();
      Iterator itrNames = listServers.keySet().iterator();

      String  strServerName;
      // Only the first selected server name is matched; the break ends the search after it. The
      // no-server entry is never in getServers(), so it yields null.
      while (itrNames.hasNext())
      {
         strServerName = (String) itrNames.next();
         if ( (Boolean) listServers.get(strServerName) )
         {
            List listNameIds = getServers();
            Iterator itrNameIds = listNameIds.iterator();

            NameId  nmidServer;
            while (itrNameIds.hasNext())
            {
               nmidServer = (NameId) itrNameIds.next();
               if ((nmidServer instanceof Client_Auth)
                     && (((Client_Auth) nmidServer).getClient_AuthName().toString().equals(strServerName)) )
               {
                  return nmidServer;
               }
               else if ((nmidServer instanceof VolumeList)
                     && (((VolumeList) nmidServer).getVolumeListName().toString().equals(strServerName)) )
               {
                  return nmidServer;
               }
            }
            break;
         }
      }

      return null;
   }

   /**
    * Used to determine what permission a smart clone has at a given row from the table.
    * 
    *
    * @param nRow
    * @return   Map
    */
   public Map<String, Boolean> getPermission(int nRow)
   {
      return ((SmartCloneInfo) tblSmartClones.getValueAt(nRow, 3)).getPermissionOptionToSelected();
   }
   
   
   
   
   public long getLun(int nRow)
   {
      return ((SmartCloneInfo) tblSmartClones.getValueAt(nRow, 4)).getLun();
   }
   

   /**
    * Fills the combo boxes with their default choices.
    */
   private void populateDefaultValues()
   {
      cboProvisioning.addItem(strFULL);
      cboProvisioning.addItem(strTHIN);
      // Items are added as full then thin, so index 1 makes thin the default.
      cboProvisioning.setSelectedIndex(1);
      _strStableProvisioning = cboProvisioning.getSelectedItem().toString();

      List listNameIds = getServers();
      Collections.sort(listNameIds,
                     TableSorter.CASE_INSENSITIVE_COMPARATOR);
      Iterator itrNameIds = listNameIds.iterator();

      NameId  nid;
      while (itrNameIds.hasNext())
      {
         nid = (NameId) itrNameIds.next();
         if (nid instanceof Client_Auth)
            cboServer.addItem(((Client_Auth) nid).getClient_AuthName().toString());
         else if (nid instanceof VolumeList)
            cboServer.addItem(((VolumeList) nid).getVolumeListName().toString());
      }

      // The no-server entry goes last. Every server adds exactly one item, so its index equals the
      // list size. Example: 3 servers fill indices 0 to 2, and no-server sits at 3.
      cboServer.addItem(SmartCloneTableModel.strNO_SERVER);

      cboServer.setSelectedIndex(listNameIds.size());
      _strStableServer = cboServer.getSelectedItem().toString();

      cboPermission.setRenderer(new MyCellRenderer(false /*bColorThePermission*/));
      // Attached before the items are added so the initial selection is already coloured. None is
      // shown in red.
      cboPermission.addItemListener(new java.awt.event.ItemListener()
         {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
               SwingUtilities.invokeLater(new java.lang.Runnable()
                  {
                     public void run()
                     {
                        cboPermission.setForeground(Color.BLACK);
                        Object obj = cboPermission.getSelectedItem();
                        if ( (obj != null)
                              && obj.toString().equals(VolumeAcl.PERMISSION_STRING_NONE) )
                        {
                           cboPermission.setForeground(Color.RED);
                        }
                     }
                  });
            }
         });
      cboPermission.addItem(VolumeAcl.PERMISSION_STRING_NONE);
      cboPermission.addItem(VolumeAcl.PERMISSION_STRING_READ);
      cboPermission.addItem(VolumeAcl.PERMISSION_STRING_READ_WRITE);
      // Items are none, read and read/write, so index 2 makes read/write the default.
      cboPermission.setSelectedIndex(2);
      _strStablePermission = cboPermission.getSelectedItem().toString();
   }

   /**
    * Shows the snapshot name, or the create instruction when the name is empty.
    *
    * @param strSnapshotLabel
    */
   private void populateSnapshotLabel(String strSnapshotLabel)
   {
      // A null label leaves the value untouched. An empty one shows the blue create instruction
      // with an arrow.
      if (strSnapshotLabel != null)
      {
         if (strSnapshotLabel.length() > 0)
         {
            lblSnapshotValue.setForeground(lblSnapshot.getForeground());
            lblSnapshotValue.setText(strSnapshotLabel);
            lblSnapshotValue.setIcon(null);
         }
         else
         {
            lblSnapshotValue.setForeground(Color.BLUE);
            lblSnapshotValue.setText(strCREATE);
            lblSnapshotValue.setIcon(IconNames.getIconNames().Indicator_Arrow);
         }
      }
   }

   /**
    * Applies the current settings to a freshly populated table.
    *
    * @param e
    */
   private void btnApplyQuantity_actionPerformed(ActionEvent e)
   {
      applyQuantityEnabledLater(false);

      // Stable values are captured before the rebuild, so later checks compare against what was
      // just applied.
      setStableBaseName(txtBaseName.getText());
      _strStableProvisioning = cboProvisioning.getSelectedItem().toString();
      _strStableServer = cboServer.getSelectedItem().toString();
      _strStablePermission = cboPermission.getSelectedItem().toString();

      // populateTable appends to the current model, so clearing first makes the table hold exactly
      // the spinner's count.
      clearTable();
      populateTable(_quantitySpinnerModel.getNumber().intValue(),
            lblSnapshotValue.getText().equals(strCREATE) ? false : true);
   }

   /**
    * Gets the servers attribute of the NewSmartClonePanel object
    * 
    *
    * @return   The servers value
    */
   private List<NameId> getServers()
   {
      systemIdDataModel mdl = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);

      List aListRet = new ArrayList();
      if(null != mdl && mdl.getGlobal() != null)
      {
          // Clients without a volume list, or whose list is missing, are left out.
          for (Iterator it = Arrays.asList(mdl.getGlobal().getClientAuth()).iterator(); it.hasNext() ;)
          {
            Client_Auth clnt = (Client_Auth) it.next();
            
            Id lcl_vlst = clnt.getVolumeListId();
            if (!lcl_vlst.isNone())
            {
              VolumeList vlst = mdl.getGlobal().getVolumeList(lcl_vlst);
              if(null != vlst)
              {
                // A list shared by more than one client appears once, in place of its clients. A
                // list with one client adds that client.
                if(vlst.getListOfUsers(mdl.getGlobal()).size() > 1) 
                {
                  if(!aListRet.contains(vlst))
                  {
                    aListRet.add(vlst);
                  }
                }
                else 
                {
                  aListRet.add(clnt);
                }
              }
            }
        }
      }
      return aListRet;
   }

   /**
    * Creates a snapshot and enables the smart clone settings.
    *
    * @param e
    */
   private void jButton_newSnap_actionPerformed(ActionEvent e)
   {
      StringBuffer strbufNew = new StringBuffer();
      
      // On success the new snapshot's name is the text written into strbufNew.
      if (dataBaseActions.getdataBaseActions().createSnapshot(
      		this._strSystemId, this._volumeId.getIdAsString(), strbufNew, this, true))
      {
         // If we have a snapshot button -- we know it's always
         // (at first) going to be to create the first smart clone.
         populateSnapshotLabel(strbufNew.toString());

         // The label above made the dialog size need to be recalculated.
         _dlgParent.pack();

         btnNewSnapshot.setEnabled(false);
         txtBaseName.setEnabled(true);
         cboProvisioning.setEnabled(true);
         cboServer.setEnabled(true);
         cboPermission.setEnabled(true);
         spnQuantity.setEnabled(true);
         tblSmartClones.setEnabled(true);
         _btnOK.setEnabled(true);

         // Must follow the label update, since the base name is built from the label text.
         setBaseName();

         clearTable();
         // Starts from a single row regardless of the spinner value.
         populateTable(1, true);
      }
   }

   /**
    * Simple set of base name
    */
   private void setBaseName()
   {
      String  strSnapshotName = lblSnapshotValue.getText();
      String  strPrefix = getSmartClonePrefix();
      // With no prefix preference the snapshot name is used alone. Example: prefix "SC_" and
      // snapshot "snap1" give "SC_snap1".
      String  strBaseName
         = ((strPrefix != null) ? (strPrefix + strSnapshotName) : strSnapshotName);

      txtBaseName.setText(strBaseName);
      setStableBaseName(strBaseName);
   }

   /**
    * Simple set of the stable base name
    *
    * @param strNameToSet
    */
   private void setStableBaseName(String strNameToSet)
   {
      _strStableBaseName = (strNameToSet != null) ? strNameToSet : "";
   }

   /**
    * Replaces the table model with an empty one.
    */
   private void clearTable()
   {
      tblSmartClones.setModel(new SmartCloneTableModel(new ArrayList(), FCEnabled));
   }

   /**
    * Adds the requested number of smart clones to the table.
    *
    * @param nNumberRequested
    * @param bBaseNameIsValid
    */
   private void populateTable(int nNumberRequested, boolean bBaseNameIsValid)
   {
      // Phase 1 -- create a SmartClone List of the proper size
      List listNewSmartClones = new ArrayList(nNumberRequested);
      Map provisionedOptionToSelected;
      Map serverOptionToSelected;
      Map permissionOptionToSelected;
      ArrayList<Long> aList = null;
      for (int i = 0; i < nNumberRequested; i++)
      {
         // Provisioning
         provisionedOptionToSelected = new TreeMap();
         for (int nIndex = 0; nIndex < cboProvisioning.getItemCount(); nIndex++)
         {
            provisionedOptionToSelected.put(
                  cboProvisioning.getItemAt(nIndex).toString(),
                  (cboProvisioning.getSelectedIndex() == nIndex) ? true : false);
         }

         // Servers
         serverOptionToSelected = new TreeMap();
         for (int nIndex = 0; nIndex < cboServer.getItemCount(); nIndex++)
         {
            serverOptionToSelected.put(
                  cboServer.getItemAt(nIndex).toString(),
                  (cboServer.getSelectedIndex() == nIndex) ? true : false);
         }

         // Permissions
         permissionOptionToSelected = new TreeMap();
         for (int nIndex = 0; nIndex < cboPermission.getItemCount(); nIndex++)
         {
            permissionOptionToSelected.put(
                  cboPermission.getItemAt(nIndex).toString(),
                  (cboPermission.getSelectedIndex() == nIndex) ? true : false);
         }
         SmartCloneInfo nsci=null;
         if(FCEnabled)
         {
           String selectedClient = (String)cboServer.getSelectedItem();
           // The LUN starts at 1 for Fibre Channel connections and 0 otherwise. A free LUN found
           // below replaces it.
           nsci = new SmartCloneInfo(bBaseNameIsValid ? getGeneratedDefaultSmartCloneName(listNewSmartClones)
                     : "", 
                     provisionedOptionToSelected,
                     serverOptionToSelected,
                     permissionOptionToSelected, 
                     volConnType,  volConnType.equals(VolumeAcl.FIBRE_CHANNEL_CONNECT)? 1L: 0L);
           
        if(!selectedClient.equalsIgnoreCase(SmartCloneTableModel.strNO_SERVER) && volConnType.equals(VolumeAcl.FIBRE_CHANNEL_CONNECT))
        {
          systemIdDataModel mdl = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);
          if (null != mdl && mdl.getGlobal() != null)
          {
            // Used LUNs are gathered once per call and shared by all new rows. Each LUN picked is
            // added to the list, so rows get distinct LUNs. Example: with 1, 2 and 4 in use, three
            // rows get 3, 5 and 6.
            if(aList==null)
            {
               // The selected name is looked up as a client first. Otherwise it is taken as a
               // shared volume list.
               Client_Auth tempClientAuth = mdl.getGlobal().getClientAuth(
                     new Name(selectedClient));
              VolumeList tempVolumeList= mdl.getGlobal().getVolumeList(
                  new Name (selectedClient) );
              if (null != tempClientAuth)
                aList = getAllAsignedLuns(mdl, tempClientAuth);
              else
                aList = getAllAsignedServerClusterLuns(mdl, tempVolumeList);
            }
            // Pick the first LUN not yet used by the server
            for(long j=1;j<255;j++)
            {
              if(!aList.contains(Long.valueOf(j))) 
              {
                nsci.setLun(j);
                aList.add(Long.valueOf(j));
                break;
              }
            }
          }
          
        }
         }
         else
         nsci = new SmartCloneInfo(bBaseNameIsValid ? getGeneratedDefaultSmartCloneName(listNewSmartClones)
                     : "", 
                     provisionedOptionToSelected,
                     serverOptionToSelected,
                     permissionOptionToSelected);
         listNewSmartClones.add(nsci);
      }

      // Phase 2 -- collect the ones we've just created, and add them to the existing model
      // renewing the entire content with only data at the end.
      List listExistingAndNew = ((SmartCloneTableModel) tblSmartClones.getModel()).getSmartCloneInfo();
      listExistingAndNew.addAll(listNewSmartClones);

      tblSmartClones.setModel(new SmartCloneTableModel(listExistingAndNew, FCEnabled));
      // Column widths are recalculated because the model was just replaced.
      tblSmartClones.setPreferredColumnWidths();
   }

   
   /**
    * Collects LUNs from ACLs on transport type 1 volumes whose auth id is the client's volume list
    * id, plus the client's boot volume LUN if it has one. Duplicates do no harm; the list is only
    * checked with contains.
    */
   public static  ArrayList<Long> getAllAsignedLuns(systemIdDataModel mdl,Client_Auth client_Auth)
   {
     ArrayList<Long> aList = new ArrayList<Long>();
     {
       Id clientVolumeListIp = client_Auth.getVolumeListId();
       if (null != clientVolumeListIp && !clientVolumeListIp.isNone())
       {
         VolumeList volumeList = mdl.getGlobal().getVolumeList(clientVolumeListIp);
         if(null != volumeList)
         {
           List<VolumeStack> volumeStackList = volumeList.getListOfVolumes(mdl.getGlobal()); 
           for(VolumeStack volStack: volumeStackList) {
             if(volStack.getTransportType()==1) {
               for(VolumeAcl acl: volStack.getAclArray()) {
                 if(acl.getAuthId().equals(client_Auth.getVolumeListId())) {
                   aList.add(Long.valueOf(acl.getLUN()));
                 }
               }
             }
           }
       }
       }
       Id client_BootId = client_Auth.getBootVolumeId();
       if(!client_BootId.isNone()) {
         aList.add(Long.valueOf(client_Auth.getBootVolumeLun()));
       }
     }
     return aList;
   }
     
   /**
    * Same as getAllAsignedLuns for a shared list, plus the boot LUN of every client in it. A null
    * list gives an empty result.
    */
   public static  ArrayList<Long> getAllAsignedServerClusterLuns(systemIdDataModel mdl,VolumeList volumeList)
   {
     ArrayList<Long> aList = new ArrayList<Long>();
     {
       if (null != volumeList)
       {
         List<VolumeStack> volumeStackList = volumeList.getListOfVolumes(mdl.getGlobal()); 
         for(VolumeStack volStack: volumeStackList) {
           if(volStack.getTransportType()==1) {
             for(VolumeAcl acl: volStack.getAclArray()) {
               if(acl.getAuthId().equals(volumeList.getId())) {
                 aList.add(Long.valueOf(acl.getLUN()));
               }
             }
           }
       }
       List<Client_Auth> clientList = volumeList.getListOfUsers(mdl.getGlobal());
       for(Client_Auth client_Auth:clientList) {
         Id client_BootId = client_Auth.getBootVolumeId();
         if(!client_BootId.isNone()) {
           aList.add(Long.valueOf(client_Auth.getBootVolumeLun()));
         }
       }
       }
     }
     return aList;
   }
   /**
    * Generates the next smart clone name that is not yet taken.
    *
    * @param listSCIs
    * @return The generatedDefaultSmartCloneName value
    */
   private String getGeneratedDefaultSmartCloneName(List<SmartCloneInfo> listSCIs)
   {
      // Tries base name + "_" + n from n = 1 and returns the first name held by no volume in the
      // system, no pending row and no table row. Example: if "snap_1" exists, "snap_2" is
      // returned. Without a model it returns an empty string.
      systemIdDataModel mdl = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);
      if(null != mdl && mdl.getGlobal() != null)
      {
          int nCount = 1;
          String  strBaseName;

          while (true)
          {
            strBaseName = txtBaseName.getText() + "_" + nCount;
      
            // Should never be null, but this is our
            // way of keeping out of an infinite loop
            if ((strBaseName == null) || (strBaseName.trim().length() == 0))
               return "";
      
            // First phase is to look outside the table.  This will catch
            // if the name is already taken somewhere else in the system.
            if (!mdl.getGlobal().containsVolume(new Name(
                  strBaseName)))
            {
               // Second phase is to look between entries in the table
               // "listSCIs" is the list of interim entries designed usually
               // for multiple entries directly in a row in the input panel.
               // "getData()" is the list of entries already done.
               // This catches the internal-to-volume collision case
               List listAll = new ArrayList();
               Iterator itrSmartCloneInfo;
               itrSmartCloneInfo = listSCIs.iterator();
               while (itrSmartCloneInfo.hasNext())
               {
                  listAll.add(itrSmartCloneInfo.next());
               }
               itrSmartCloneInfo = ((SmartCloneTableModel) tblSmartClones.getModel()).getData().iterator();
               while (itrSmartCloneInfo.hasNext())
               {
                  listAll.add(itrSmartCloneInfo.next());
               }
               if (!SmartCloneTableModel.containsSmartCloneName(strBaseName, listAll))
                  return strBaseName;
            }
      
            ++nCount;
          }
      } else {
        return "";
      }
   }

   /**
    * Gets the configured smart clone name prefix.
    * 
    *
    * @return   String
    */
   private String getSmartClonePrefix()
   {
      // May return null. setBaseName then uses the snapshot name alone.
      return PreferenceService.get().getPreferenceValue(CmcNamingPreference.SMART_CLONE_PREFIX_NAMING_KEY);
   }
}
