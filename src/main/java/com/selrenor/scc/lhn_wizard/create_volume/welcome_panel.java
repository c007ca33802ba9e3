/*
 * Builds the opening card of the create-volume wizard as a stacked GridBagLayout: a bold title, a
 * bulleted purpose message, a clickable requirements link, a framed panel with an icon, bulleted
 * text and a browser link, and a note about the buttons at the bottom. The constructor builds
 * everything once through jbInit. Later, the owning step calls setDynamicValues before each
 * showing to set the model's help ID and move focus to the Next button. Clicking the requirements
 * link goes through needToKnow_actionAdapter to needToKnow_actionPerformed, which joins the static
 * message strings into one bulleted text and shows it in an information dialog. The link's size
 * comes from calHyperLinkDimension, which measures chosen text runs of the link's HTML.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.lhn_wizard.HyperLink_Rectangle;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class welcome_panel extends LhnWizardPanel
{
    private static final long serialVersionUID = 218480526252173481L;
    private JLabel            label1;
    private JLabel            overviewLabelLine1;

    /**
     * Starts as a default instance, but jbInit replaces it with a sized link that carries the
     * requirements HTML and the click listener; only the replacement is added to the panel.
     */
    private HyperLink_Rectangle needToKnowRect         = new HyperLink_Rectangle();

    private JLabel            label3                    = new JLabel();
   
    /**
     * All the message constants below are looked up once, when the class loads, so bullets 3 to 5
     * get whatever create_volume_wizard.nameMultiSite holds at that moment.
     */
    private static final String NEED_TO_KNOW = ApplicationMessages.getString("welcome_panel.needToKnowHeader");//$NON-NLS-1$
    private static final String INFO1 = ApplicationMessages.getString("welcome_panel.needToKnowBullet1");//$NON-NLS-1$
    private static final String INFO2 = ApplicationMessages.getString("welcome_panel.needToKnowBullet2");//$NON-NLS-1$
    private static final String INFO3 = ApplicationMessages.getFormattedString("welcome_panel.needToKnowBullet3", new Object [] { create_volume_wizard.nameMultiSite});//$NON-NLS-1$
    private static final String INFO4 = ApplicationMessages.getFormattedString("welcome_panel.needToKnowBullet4", new Object [] { create_volume_wizard.nameMultiSite});//$NON-NLS-1$
    private static final String INFO5 = ApplicationMessages.getFormattedString("welcome_panel.needToKnowBullet5", new Object [] { create_volume_wizard.nameMultiSite});//$NON-NLS-1$
    private static final String INFO6 = ApplicationMessages.getString("welcome_panel.needToKnowBullet6-new");//$NON-NLS-1$
    private static final String INFO8 = ApplicationMessages.getString("welcome_panel.needToKnowBullet8");//$NON-NLS-1$
    private static final String INFO7_a = ApplicationMessages.getString("welcome_panel.needToKnowBullet7-a");//$NON-NLS-1$
    private static final String INFO7_b = ApplicationMessages.getString("welcome_panel.needToKnowBullet7-b");//$NON-NLS-1$
    private static final String INFO7_c = ApplicationMessages.getString("welcome_panel.needToKnowBullet7-c");//$NON-NLS-1$
    
    /**
     * The two FOM recommendations that needToKnow_actionPerformed places after bullet 2 and after
     * bullet 5 of the requirements dialog.
     */
    private static final String FOM_RECOMMENDED_FOR_2_NODE_MG = ApplicationMessages.getString("welcome_panel.knowWhatFomRequiredText");//$NON-NLS-1$
    private static final String FOM_RECOMMENDED_FOR_MULTI_SITE_CLUSTER = ApplicationMessages.getString("welcome_panel.knowWhatFomRequiredMultiSiteText");//$NON-NLS-1$
    
    /**
     * Plain formatted text holding the raw download address, used only in the requirements dialog;
     * the panel's own clickable link builds a separate HTML-coloured version in jbInit.
     */
    private static final String INSTALL_FOM = ApplicationMessages.getFormattedString("welcome_panel.linkToFomInstallerTest", new Object[] { "http://downloads.example/fom"});//$NON-NLS-1$
    
    /**
     * Default constructor that calls initialization
     */
    public welcome_panel()
    {
        // A failure while building is only printed, leaving the panel with whatever components
        // were added before the exception.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Setup the fields on the wizard panel.
     */
    private void jbInit() throws Exception
    {
        // Every component added to this panel sits in a single column; rows 1, 3, 5, 7 and 9 order
        // them from top to bottom, and the components at rows 3 and 5 each span two grid rows.
        this.setLayout(new GridBagLayout());
        
        label1 = new JLabel();
        
        overviewLabelLine1 = new JLabel();

        overviewLabelLine1.setText(create_volume_wizard.titleWelcome);
        
        overviewLabelLine1.setFont(LhnLookAndFeel.getBold_14());
        
        // new volume card   
        java.util.List <String> bullets = new ArrayList<String>(); 
        bullets.add(ApplicationMessages.getString("welcome_panel.purposeMessageBullet1"));//$NON-NLS-1$
        bullets.add(ApplicationMessages.getFormattedString("welcome_panel.purposeMessageBullet2", new Object[] { create_volume_wizard.nameMultiSite}));//$NON-NLS-1$
        bullets.add(ApplicationMessages.getString("welcome_panel.purposeMessageBullet3"));//$NON-NLS-1$
        
        GUI_ErrorDialog ged = new GUI_ErrorDialog();
        // Turns the header and the three purpose bullets into the one formatted string that label1
        // displays; the same helper also builds the FOM bullets and the requirements dialog text.
        String replicationString = ged.DisplayMessageWithBullets(ApplicationMessages.getString("welcome_panel.purposeMessageHeader"), bullets, "", false, -1, false);//$NON-NLS-1$
        
        label1.setText(replicationString);
        
        String anchorRightRequirements = "";
        
        URL rightArrow = IconNames.getIconNames().bulletIcon;
        // Without the bullet icon, the list-style-image URL stays empty, so the requirements list
        // is still built but without the image bullet.
        if ( rightArrow != null )
        {	
        	anchorRightRequirements = rightArrow.toString();
        }
        
        
        // Wraps the whole requirements block in bold, which is why calHyperLinkDimension is told
        // the text is bulleted and measures it with a bold font; only the first bullet is
        // underlined and given a colour.
        String requirementsString = UserLocaleMessageFormat.format("<b>{0}<br>" + //$NON-NLS-1$
		"<ul style=\"list-style-image: url({1})\">"+
		"<li><u><font color=\"{2}\">{3}</font></u>" + //$NON-NLS-1$
		"<li>{4}"+//$NON-NLS-1$
		"</ul></b>", new Object [] { ApplicationMessages.getString("welcome_panel.requirementsMessageHeader"), //$NON-NLS-1$
        		anchorRightRequirements,
        		"RCOLOR", 
        		ApplicationMessages.getString("welcome_panel.requirementsMessageBullet1"),
        		
				ApplicationMessages.getFormattedString("welcome_panel.requirementsMessageBullet2", new Object [] { DeviceIPList_Dialog.title })});

        
        // Index 1 picks the second text run the HTML parser reports, which with this markup is the
        // underlined first bullet after the header; reordering the markup or adding text before it
        // changes which run gets measured.
        int rect[] = calHyperLinkDimension(requirementsString, new int[] { 1 }, true, new HyperLink_Rectangle().getFont());
        // The measured width and height become the size of the rectangle given to the link at
        // offset 47,26, together with the listener that opens the requirements dialog.
        needToKnowRect = new HyperLink_Rectangle(requirementsString, new Rectangle(47, 26, rect[0], rect[1]), new needToKnow_actionAdapter());
        needToKnowRect.setWrapText(true);

        String buttonInfoText = ApplicationMessages.getHtmlString("welcome_panel.buttonInfoLabelText");//$NON-NLS-1$
        
        this.label3.setText(buttonInfoText);
 
        add(this.overviewLabelLine1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.HORIZONTAL, new Insets(15,
                                                                                                      5, 0,
                                                                                                      5), 0, 0));
        
        add(this.label1, new GridBagConstraints(0, 3, 1, 2, 1.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.BOTH, new Insets(15,
                                                                                                                   5,
                                                                                                                   5,
                                                                                                                   5), 0, 0));
 
        add(this.needToKnowRect, new GridBagConstraints(0, 5, 1, 2, 1.0, 0.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.BOTH, new Insets(15, 5, 5, 5), 0, 0));
        
        // bordered info panel recommending FOM installation
        final JPanel infoMessagePanel = new JPanel(new GridBagLayout());
        // An empty title makes the titled border draw only its frame around the FOM message.
        infoMessagePanel.setBorder(new TitledBorder(""));//$NON-NLS-1$
        JLabel import_infoIconLabel = new JLabel(IconNames.getIconNames().info15Icon);
        
        GridBagConstraints infoMessagePanelConstraints = new GridBagConstraints();
        infoMessagePanelConstraints.insets = new Insets(5,5,5,0);
        infoMessagePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        
        // The icon takes the first cell; each following constraint uses REMAINDER, so the message,
        // the bullet list and the download link each end their row and stack one below another.
        infoMessagePanel.add(import_infoIconLabel, infoMessagePanelConstraints);
        
        JLabel importantLabel = new JLabel(ApplicationMessages.getHtmlString("welcome_panel.ensureHighAvailabilityWithFom"));
              
        GridBagConstraints gbcTextLabel = new GridBagConstraints();
        gbcTextLabel.gridwidth = GridBagConstraints.REMAINDER;
        gbcTextLabel.insets = new Insets(5,5,5,5);
        gbcTextLabel.anchor = GridBagConstraints.NORTHWEST;
        gbcTextLabel.weightx = 1.0;
        gbcTextLabel.fill = GridBagConstraints.HORIZONTAL;
        
        infoMessagePanel.add(importantLabel, gbcTextLabel);


        // bullet list for FOM requirements here
        java.util.List <String> FomRequirementBullets = new ArrayList<String>();
        FomRequirementBullets.add(ApplicationMessages.getString("welcome_panel.requireFom2StoreNodesText"));//$NON-NLS-1$
        FomRequirementBullets.add(ApplicationMessages.getString("welcome_panel.requireFomMultiSiteText"));//$NON-NLS-1$

        GUI_ErrorDialog gedBullets = new GUI_ErrorDialog();
        
        // An empty header leaves just the two FOM requirement bullets.
        String requirementMessage = gedBullets.DisplayMessageWithBullets("", FomRequirementBullets, "", false, -1, false);
        
        JLabel FomRequirementTextLabel = new JLabel(requirementMessage);
       
               
        GridBagConstraints gbcFomRequirementTextLabel = new GridBagConstraints();
        gbcFomRequirementTextLabel.gridwidth = GridBagConstraints.REMAINDER;
        gbcFomRequirementTextLabel.insets = new Insets(0,5,5,5);
        gbcFomRequirementTextLabel.anchor = GridBagConstraints.NORTHWEST;
        gbcFomRequirementTextLabel.weightx = 1.0;
        gbcFomRequirementTextLabel.fill = GridBagConstraints.HORIZONTAL;
        
        infoMessagePanel.add(FomRequirementTextLabel, gbcFomRequirementTextLabel);
        
        
        
        JLabel linkToDownlaoadFom = new JLabel();
        String url = "http://downloads.example/fom";
        
        // Only the address text is styled blue and underlined; the localized sentence around it
        // comes from the message formatted on the next line.
        final String linkTextPrefix = UserLocaleMessageFormat.format("<font color=\"blue\"><u>{0}</u></font>", new Object [] { url});

        String installFomMessage = ApplicationMessages.getFormattedHtmlString("welcome_panel.linkToFomInstallerTest", new Object[] { linkTextPrefix });
     
        // Attaches browser-launching behaviour to the label for the same address shown in its
        // text, so the two must be changed together.
        LaunchBrowserAdapter.createAdapter(linkToDownlaoadFom, url);
        linkToDownlaoadFom.setText(installFomMessage);
 
        
        GridBagConstraints gbcLinkToDownload = new GridBagConstraints();
        gbcLinkToDownload.gridwidth = GridBagConstraints.REMAINDER;
        // The larger left inset indents the download link relative to the text above it.
        gbcLinkToDownload.insets = new Insets(0,20,5,5);
        gbcLinkToDownload.anchor = GridBagConstraints.NORTHWEST;
        gbcLinkToDownload.weightx = 1.0;
        gbcLinkToDownload.fill = GridBagConstraints.HORIZONTAL;
        
        infoMessagePanel.add(linkToDownlaoadFom, gbcLinkToDownload);
        
        this.add(infoMessagePanel, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

        // This is the only row with vertical weight, so it takes all the extra height, and its
        // SOUTHWEST anchor keeps the button note at the bottom while the rows above stay packed at
        // the top.
        this.add(this.label3, new GridBagConstraints(0, 9, 1, 1, 0, 1.0,
                                                     GridBagConstraints.SOUTHWEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(15, 5, 5, 5), 0, 0));
    }
    
    
    /**
     * Set any dynamic values.  These can change based on user input or other parameter
     * changes in the application.
     */
    public void setDynamicValues()
    {
    	// set help file reference in each card
    	if ( (getStep() != null) && (getStep().getModel() != null) )
    	{
    		create_volume_model model = (create_volume_model)getStep().getModel();
    		// Set on every prepare so the help for this card points to this ID; skipped when the
    		// step or its model is not yet attached.
    		model._helpID = "WizardCreateVol";
    	}

    	
    	// program focus to next button on the welcome panel
    	SwingUtilities.invokeLater(new Runnable () 
			{
				public void run()
				{
					// Queued with invokeLater so the focus request runs after the current event
					// work, once the card has been shown, rather than while prepare is still
					// running.
					getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
				  
				}
			});
   }
    
    /**
	 * Determine if the panel has all the fields filled that are required
	 */
	public void determineIfComplete()
	{
        // The welcome card asks for no input, so it is always marked complete.
        setComplete(true);
	}
	
	/*******************************************************************************
	 * Event Methods
	 ******************************************************************************/
	
	/**
	 * This event is generated when the requirements link on the welcome panel is clicked.  It just displays
	 * a modal dialog box with general help strings.
	 */
	public void needToKnow_actionPerformed()
	{
		// The order here is the order of the bullets in the dialog: each FOM recommendation
		// follows its related bullets, and the install text comes last.
		java.util.List <String> messages = new ArrayList<String>();
		
		messages.add(INFO1);
		messages.add(INFO2);
		messages.add(FOM_RECOMMENDED_FOR_2_NODE_MG);
        messages.add(INFO3);
        messages.add(INFO4);
        messages.add(INFO5);
        messages.add(FOM_RECOMMENDED_FOR_MULTI_SITE_CLUSTER);
        messages.add(INFO6);
        messages.add(INFO7_a);
        messages.add(INFO7_b);
        messages.add(INFO7_c);
        messages.add(INFO8);
        messages.add(INSTALL_FOM);
        
		GUI_ErrorDialog ged = new GUI_ErrorDialog();
		String msg = ged.DisplayMessageWithBullets(NEED_TO_KNOW, messages, "", false, 60, false);//$NON-NLS-1$
		
		GUI_ErrorDialog showMsgHelpDialog = new GUI_ErrorDialog();
        // Shows the combined text as an information-type message, with this panel as the parent.
        showMsgHelpDialog.ShowErrorDlg(this, msg, JOptionPane.INFORMATION_MESSAGE, false);
	}
	
	/*****************************************************************************************
	 * Private classes
	 ****************************************************************************************/
	
	class needToKnow_actionAdapter implements java.awt.event.ActionListener
	{
		/**
		 * A non-static inner class, so it can call the outer panel's needToKnow_actionPerformed;
		 * the event itself is ignored.
		 */
		public void actionPerformed(ActionEvent e)
		{
			needToKnow_actionPerformed();
		}
	}
	
	/**
	 * Computes the width of the widest selected text piece of the HTML string and the summed line height.
	 */
	private int [] calHyperLinkDimension(String strInput, int [] itemIt, boolean isBulleted, Font font)
	{
		// Collects every text run the parser reports, in document order; the indices in itemIt
		// refer to positions in this list.
		ArrayList <String> txtShown = new ArrayList<String>(); 
		
		HTMLEditorKit.ParserCallback parseCallback = new HTMLEditorKit.ParserCallback()
		{
			public void handleText(char [] data, int pos)
			{
				txtShown.add(new String(data));
			}
		};
		
		StringReader reader = new StringReader(strInput);
		try
		{
			// If parsing fails, the error is only printed and the list may hold fewer runs, in
			// which case the get calls below throw IndexOutOfBoundsException.
			new ParserDelegator().parse(reader, parseCallback, false);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		int maxWidth = 0;
		int maxHeight = 0;
			
		// A bold version of the given font with the same face and size, used when isBulleted is
		// true.
		Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
		
		for (int i = 0; i < itemIt.length; i ++)
		{
			int sliceWidth = 0;
			int sliceHeight = 0;
			
			if (isBulleted)
			{
				// getFontMetrics is this panel's own Component method, so the text is measured
				// from the fonts alone, without being displayed.
				sliceWidth = getFontMetrics(boldFont).stringWidth(txtShown.get(itemIt[i]));
				sliceHeight = getFontMetrics(boldFont).getHeight();
			}
			else
			{
				sliceWidth = getFontMetrics(font).stringWidth(txtShown.get(itemIt[i]));
				sliceHeight = getFontMetrics(font).getHeight();
			}
			
			// Width is the widest selected run and height is the sum of the line heights. For
			// itemIt {1, 2}, with runs 180 and 220 pixels wide and a 16-pixel line height, the
			// result is {220, 32}; the call in jbInit passes only {1}, giving that run's width and
			// one line height.
			maxWidth = Math.max(maxWidth, sliceWidth);
			maxHeight += sliceHeight;
		}
		
		return new int [] { maxWidth, maxHeight };
	}
}
