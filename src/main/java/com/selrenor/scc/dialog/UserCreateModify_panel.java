/*
 * Builds the form for creating or modifying a Client_Auth entry. It has name, description and
 * controlling IP address rows on a GridBagLayout, followed by an iSCSI security panel. That panel
 * sits alone under a titled border, or, when the system model reports Fibre Channel support, in a
 * tabbed pane with the iSCSI tab first and a Fibre Channel tab second. Both constructors store the
 * system model before calling jbInit, which reads it at once. setValues fills the fields,
 * selectTransportTab and selectFCInitiator steer the tabs, and a hyperlink button opens a modal
 * HTML help dialog sized from the relative font size preference.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.prefs.CmcFontPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * class UserCreateModify_panel
 * main layout panel for dialog UserCreate/Modify
 *
 *
 */
public class UserCreateModify_panel extends JPanel
{
	private static final long serialVersionUID = 182164652690249988L;

   private GridBagLayout  gridBagLayout_main         = new GridBagLayout();

   private LHN_Label_Highlight jLabel_name           = new LHN_Label_Highlight();
   /**
    * Holds the name; jbInit hands it the model's system IDs before layout.
    */
   LhnTextField clientTextField_name                 = LhnTextField.newNameField();
   private LHN_Label_Highlight jLabelDesc            = new LHN_Label_Highlight();
   LHN_BaseTextField  jTextField_desc                = new LHN_BaseTextField();
   
   private LHN_Label_Highlight lblIpAddress = new LHN_Label_Highlight();
   /**
    * Accepts letters, digits and the characters '-', '.' and ':'; the 63 is counted in characters,
    * as the LengthType argument states.
    */
   LhnTextField txtIpAddress = new LhnTextField("", "-.:", 63, LhnTextField.LengthType.Characters, EnumSet.of(LhnTextField.AllowedInputs.Letters, LhnTextField.AllowedInputs.Numbers));
   private HyperLink_JButton lblMore = new HyperLink_JButton();

   private JTabbedPane jTabbedPane = new JTabbedPane();
   /**
    * Created in each constructor before jbInit runs, because both layout branches in jbInit add it
    * to the panel.
    */
   user_iscsi_panel  iscsi_main                     = null;

   /**
    * Assigned only in the Fibre Channel branch of jbInit and null otherwise, which is why
    * selectFCInitiator and selectTransportTab check canDoFibreChannel before touching it.
    */
   ServerFibreChannelPanel fibreChannelPanel;
   /**
    * Assigned only by the three-argument constructor.
    */
   private Client_Auth server;

   private systemIdDataModel systemIdModel         = null;

   /**
    * Constructor
    *
    * @param modify_dialog
    * @param sysIdData
    */
   public UserCreateModify_panel(UserCreateModify_dialog modify_dialog, systemIdDataModel sysIdData)
   {
      systemIdModel   = sysIdData;
      // The iSCSI panel must exist here because jbInit adds it to the layout in both branches.
      iscsi_main      = new user_iscsi_panel(false, systemIdModel, server);
      jbInit();
   }

   /**
    * 
    * Constructor
    *
    * @param modify_dialog
    * @param sysIdData
    * @param server
    */
   public UserCreateModify_panel(UserCreateModify_dialog modify_dialog, systemIdDataModel sysIdData, Client_Auth server)
   {
	   this.systemIdModel   = sysIdData;
	   this.server = server;

	   iscsi_main      = new user_iscsi_panel(false, systemIdModel, this.server);
	   jbInit();
   }

   /**
    * JBUilder Init function
    *
    */
   void jbInit()
   {
      this.setLayout(gridBagLayout_main);
      
      // jbInit dereferences systemIdModel without a check, so both constructors need a non-null
      // model.
      clientTextField_name.setSystemIds(systemIdModel.getSystemID());

      jLabel_name.setText(ApplicationMessages.getString("UserCreateModify_panel.nameLabelText"));

      jLabelDesc.setText(ApplicationMessages.getString("UserCreateModify_panel.descriptionLabelText"));

      lblIpAddress.setText(ApplicationMessages.getString("AuthGroupDetails_Panel.ControllingServerIpAddress"));

      // The IP row and its help link are still added below, but GridBagLayout gives no space to
      // invisible components, so the rows close up when they are hidden.
      if (!systemIdModel.getGlobal().canDo95Stuff())
      {
          this.lblIpAddress.setVisible(false);
          this.txtIpAddress.setVisible(false);
          this.lblMore.setVisible(false);
      }
      
      // Column 0 holds the labels with zero weight, and column 1 holds the fields with weightx
      // 1.0, so only the fields stretch when the panel widens. Rows 0 to 3 are the form, row 4
      // holds the transport area and row 6 holds a spacer.
      this.add(jLabel_name,
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      this.add(clientTextField_name,
         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      this.add(jLabelDesc,
         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      this.add(jTextField_desc,
         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      this.add(lblIpAddress,
         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      
      this.add(txtIpAddress,
              new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      // The negative top inset pulls the link up under the IP field so it sits next to the field
      // it explains.
      this.add(lblMore,
              new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                 , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(-5, 5, 5, 5), 0, 0));

      // The iSCSI tab must be added before the Fibre Channel tab, because
      // isFibreChannelTabSelected treats index 0 as iSCSI and every other index as Fibre Channel.
      if (this.canDoFibreChannel())
      {
		  if (systemIdModel.isIETEnabled())
		  {
	          jTabbedPane.add(iscsi_main, ApplicationMessages.getString("new_management_group_panel.multipleLunsPerTarget"));
		  }
		  else
		  {
			  jTabbedPane.add(iscsi_main, ApplicationMessages.getString("UserCreateModify_panel.iSCSI"));
		  }
	      fibreChannelPanel = new ServerFibreChannelPanel(this.systemIdModel, null);
	      jTabbedPane.add(fibreChannelPanel, ApplicationMessages.getString("UserCreateModify_panel.FibreChannel"));

	      // The tabbed pane spans two columns and two rows with weight 1.0 both ways, so it takes
	      // all extra width and height.
	      this.add(jTabbedPane,
	            new GridBagConstraints(0, 4, 2, 2, 1.0, 1.0
	                                   , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
      }
      else
      {
          // Without Fibre Channel the iSCSI panel is added directly with zero weights, so the row
          // 6 spacer absorbs any leftover height.
          iscsi_main.setBorder(new TitledBorder(ApplicationMessages.getString("UserCreateModify_panel.iSCSISecurityBorderText")));
	      this.add(iscsi_main,
	         new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
	                                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
      }
      
      // This is registered in both branches but can only fire when the tabbed pane holds tabs.
      // Switching to the Fibre Channel tab lets that panel refresh itself.
      jTabbedPane.addChangeListener(new ChangeListener()
      {
          public void stateChanged(ChangeEvent changeEvent)
          {
		      if (jTabbedPane.getSelectedComponent().equals(fibreChannelPanel))
		      {
		    	  fibreChannelPanel.selectFibreChannelPanel();
		      }     
          }
      });

      // Component names are copied from the localized label texts, so this must run after the
      // labels' setText calls.
      clientTextField_name.setName(jLabel_name.getText());
      jTextField_desc.setName(jLabelDesc.getText());
      txtIpAddress.setName(lblIpAddress.getText());
      
      // Row 6 lies below the tabbed pane's rows 4 and 5.
      UIUtilities.addSpacerComponent(this, 0, 6, 2, 1);

      this.lblMore.setHorizontalAlignment(SwingConstants.LEFT);
      this.lblMore.setVerticalAlignment(SwingConstants.TOP);
      this.lblMore.setText(ApplicationMessages.getString("UserCreateModify_panel.WhatIpAddress"));
      this.lblMore.addActionListener(new MoreButtonActionListener());
   }

   /**
    * 
    * MoreButtonActionListener class
    * Drives the info screen displayed when the More... button is clicked.
    *
    */
   private class MoreButtonActionListener implements ActionListener
   {
	   /**
	    * Builds an HTML message with numbered placeholders: two intro paragraphs, a header row and
	    * three data rows, a footnote for the superscript on the second data row, and a bullet
	    * list. The third bullet {17} is appended only when Fibre Channel is supported.
	    */
	   public void actionPerformed(ActionEvent e)
	   {	         
		   // Show a message box with information about this control
		   String formatString = "<html>{0}<br><br>{1}<br><br>" +
		   		"<table border=1 cellpadding=5>" +
		   		"<tr bgcolor=\"#C0C0C0\"><th>{2}</th><th>{3}</th><th>{4}</th></tr>" +
		   		"<tr><td>{5}</td><td>{6}</td><td>{7}</td></tr>" +
		   		"<tr><td>{8}</td><td>{9}</td><td>{10}<sup>1</sup></td></tr>" +
		   		"<tr><td>{11}</td><td>{12}</td><td>{13}</td></tr>" +
		   		"</table><sup>1</sup>{14}" +
		   		"<ul><li>{15}</li><li>{16}</li>" +
		   		(canDoFibreChannel() ? "<li>{17}</li>" : "") +
		   		"</ul>" +
		   		"</html>";
		   
		   // The array must reach the highest placeholder index. Without Fibre Channel, 17 entries
		   // cover {0} to {16}; with it, 18 entries add {17}.
		   Object[] args = new Object[canDoFibreChannel() ? 18 : 17];
		   args[0] = ApplicationMessages.getString("MoreButtonActionListener.msg1");
		   args[1] = ApplicationMessages.getString("MoreButtonActionListener.msg2");
		   args[2] = ApplicationMessages.getString("MoreButtonActionListener.msg3");
		   args[3] = ApplicationMessages.getString("MoreButtonActionListener.msg4");
		   args[4] = ApplicationMessages.getString("MoreButtonActionListener.msg5");
		   args[5] = ApplicationMessages.getString("MoreButtonActionListener.msg6");
		   args[6] = ApplicationMessages.getString("MoreButtonActionListener.msg7");
		   args[7] = ApplicationMessages.getString("MoreButtonActionListener.msg8");
		   args[8] = ApplicationMessages.getString("MoreButtonActionListener.msg9");
		   args[9] = ApplicationMessages.getString("MoreButtonActionListener.msg10");
		   args[10] = ApplicationMessages.getString("MoreButtonActionListener.msg11");
		   args[11] = ApplicationMessages.getString("MoreButtonActionListener.msg12");
		   args[12] = ApplicationMessages.getString("MoreButtonActionListener.msg13");
		   // This reuses the msg8 text already placed in args[7], so the first and third data rows
		   // share that cell text.
		   args[13] = ApplicationMessages.getString("MoreButtonActionListener.msg8");
		   args[14] = ApplicationMessages.getString("MoreButtonActionListener.msg14");
		   args[15] = ApplicationMessages.getString("MoreButtonActionListener.msg15");
		   args[16] = ApplicationMessages.getString("MoreButtonActionListener.msg16");
		   if (canDoFibreChannel())
		   {
			   args[17] = ApplicationMessages.getString("MoreButtonActionListener.msg17");
		   }

		   String msg = UserLocaleMessageFormat.format(formatString, args);
		   
		   JOptionPane moreInfo = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE);
		   moreInfo.setOptionType(JOptionPane.DEFAULT_OPTION);
		   JDialog dialog = moreInfo.createDialog(new GUI_Utilities().getWindowForComponent(UserCreateModify_panel.this),
				   Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
		   
		   // Using the same value as the minimum lets the user enlarge the dialog but not shrink
		   // it below the font-based size.
		   Dimension newSize = getDialogSize();
		   dialog.setSize(newSize);
		   dialog.setMinimumSize(newSize);

		   dialog.setModal(true);
		   dialog.setResizable(true);
		   CenterFrame.CenterThisComponent(dialog);

		   // Because the dialog is modal, setVisible blocks until the user closes it, and the
		   // dialog is then disposed.
		   dialog.setVisible(true);
		   dialog.dispose();
	   }
   }
   
   
   /**
    * Picks the info dialog size from the relative font size preference.
    *
    * @return dialog size
    */
   private Dimension getDialogSize() 
   {
	   // The preference is parsed as an integer. The values -2, -1 and 1 to 5 map to fixed sizes,
	   // for example "2" gives 700x675. A value of 0, any other integer, or a parse failure such
	   // as null or "abc" throws nothing out of this method and falls through to 650x575.
	   String sizeVal = "-1";

	   try
	   {
		   sizeVal = PreferenceService.get().getPreferenceValue(CmcFontPreference.RELATIVE_FONT_SIZE_KEY);
		   switch(Integer.valueOf(sizeVal).intValue())
		   {
		   case -2: return new Dimension(575, 500);        
		   case -1: return new Dimension(600, 575);        
		   case 1: return new Dimension(650, 625);       
		   case 2: return new Dimension(700, 675);       
		   case 3: return new Dimension(725, 700);        
		   case 4: return new Dimension(750, 700);        
		   case 5: return new Dimension(800, 725);        
		   }
	   }
	   catch(Exception e)
	   {
	   }

	   return new Dimension(650, 575);
   }

   /**
    * 
    * setValues function
    * Sets values into the text fields from Client_Auth ca
    *
    * @param ca Client_Auth object
    */
   public void setValues(Client_Auth ca)
   {
      // A null entry leaves all three fields as they are.
      if (ca != null)
      {
         clientTextField_name.setText(ca.getClient_AuthName().toString());
         jTextField_desc.setText(ca.getDescription().toString());
         txtIpAddress.setText(ca.getIpAddress());
      }
   }
   /**
    * 
    * setInitiatorNodeNameFocus function
    *
    */
   public void setInitiatorNodeNameFocus()
   {
      // This reaches directly into the iSCSI panel's field, so it depends on that panel exposing
      // iqn_name_val.
      iscsi_main.iqn_name_val.requestFocus();
   }
   
   /**
    * 
    * canDoFibreChannel function
    *
    * @return true if BAckend is compaitible with Fibre Channel
    */
   private boolean canDoFibreChannel()
   {
	   // Without a model, Fibre Channel is treated as unsupported.
	   if (this.systemIdModel != null)
	   {
		   return this.systemIdModel.canDoFibreChannel();
	   }

	   return false;
   }

   /**
    * 
    * selectFCInitiator function
    * selects the initiator passed with the Fibre Channel panel
    *
    * @param initiatorName
    */
   public void selectFCInitiator(String initiatorName)
   {
	   if (this.canDoFibreChannel())
	   {
		   // fibreChannelPanel is non-null here because jbInit created it under the same
		   // condition.
		   fibreChannelPanel.selectFCInitiator(initiatorName);
	   }
   }
   
   /**
    * 
    * isFibreChannelTabSelected function
    *
    * @return true if a tab other than the first one is selected
    */
   public boolean isFibreChannelTabSelected()
   {
	   if (this.canDoFibreChannel())   
	   {
		   // This relies on the iSCSI tab being at index 0.
		   return this.jTabbedPane.getSelectedIndex() != 0;
	   }

	   return false;
   }
   
   /**
    * 
    * selectTransportTab function
    * Opens/selects the appropriate tab based on transport tabIndex
    *
    * @param tabIndex 0 for iSCSI, 1 for Fibre Channel
    */
   public void selectTransportTab(int tabIndex)
   {
      if (this.canDoFibreChannel())
      {
	      // Any index other than 0 or 1 is ignored, and nothing happens when Fibre Channel is
	      // unsupported.
	      if (tabIndex == 0)
	      {
		      this.jTabbedPane.setSelectedComponent(this.iscsi_main);
	      }
	      else if (tabIndex == 1 && this.canDoFibreChannel())
	      {
		      this.jTabbedPane.setSelectedComponent(this.fibreChannelPanel);
		      // If the Fibre Channel tab was already selected, setSelectedComponent fires no
		      // change event, so this call makes sure the panel still refreshes.
		      fibreChannelPanel.selectFibreChannelPanel();
	      }
      }
   }

}
