package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.net.URL;
import java.text.BreakIterator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GUI_ErrorDialog
{
	/**
	 * How explicit line breaks in the input are recognised: None ignores them, Newline uses '\n',
	 * and Html uses <br> tags.
	 */
	public enum HardBreakType
	{
		None,
		Newline,
		Html;
	}
	
	/**
	 * PreserveCharacterCount measures width in characters instead of pixels. AllowOverrun lets a
	 * line exceed the width when it cannot be broken.
	 */
	public enum StringBreakOption
	{
		PreserveCharacterCount,
		AllowOverrun
	}
	
	// Regexp for finding <br> and <br/> hard breaks in a string
	private static final Pattern htmlHardBreakPattern = 
	Pattern.compile("<br/?>", Pattern.CASE_INSENSITIVE);
	
	/**
	 * An empty set means pixel-based breaking with no overrun. It is shared by all callers, so it
	 * must not be modified.
	 */
	private static final EnumSet<StringBreakOption> defaultStringBreakOptions = EnumSet.noneOf(StringBreakOption.class);
	
	public void ShowErrorDlg(Component comp, String text, int msgType)
	{
		ShowErrorDlg(comp, text, msgType, true);
	}
	
	public void ShowErrorDlg(Component comp, String text, int msgType, boolean breakStr)
	{
		ShowErrorDlg(comp, text, msgType, breakStr, HardBreakType.None);
	}
	
	public void ShowErrorDlg(Component comp, String text, int msgType, boolean breakStr,
			HardBreakType hardBreakType)
	{
		ShowErrorDlg(comp, text, msgType, breakStr, hardBreakType, true);
	}
	
	/**
	 * With breakStr, the text is wrapped at a width of 90 (450 pixels) and each line becomes its
	 * own row in the dialog. Without it, the text is shown as a single row, unchanged.
	 */
	public void ShowErrorDlg(Component comp, String text, int msgType, boolean breakStr,
			HardBreakType hardBreakType, boolean isModal)
	{
		String msg[] = new String[1];
		msg[0] = text;
		
		if(breakStr)
		{
			msg = BreakStringIntoArray(text, 90, hardBreakType);
			if (msg != null) {
				for (int i = 0; i < msg.length; i++) {
					// Replace a string with no text with a newline char
					String s = msg[i];
					// Blank rows become a newline so the gap still shows in the dialog.
					if (s == null || s.trim().length() == 0) {
						msg[i] = String.valueOf('\n');
					}
				}
			}
		}
		
		ShowErrorDlg(comp, msg, msgType, isModal);
	}
	
	/**
	 * Always modal. The whole text becomes one HTML label wrapped at a width of 90.
	 */
	public void ShowErrorDlgHTMLBreak(Component comp, String text, int msgType,
			HardBreakType hardBreakType)
	{
		String msg[] = new String[1];
		GUI_ErrorDialog ed = new GUI_ErrorDialog();
		msg[0] = ed.CreateHtmlBrokenStringUseHardBreak(text, 90, false,hardBreakType);
		JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(comp), msg,
		Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, msgType);
	}
	
	public void ShowErrorDlg(Component comp, String msg[], int msgType, boolean isModal)
	{
		JOptionPane pane = new JOptionPane(msg, msgType);
		pane.setOptionType(JOptionPane.DEFAULT_OPTION);
		JDialog dialog = pane.createDialog(new GUI_Utilities().getWindowForComponent(comp),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
		// createDialog makes the dialog modal, so modality has to be set afterwards. A non-modal
		// dialog returns here at once and stays open; a modal one blocks until it is closed.
		dialog.setModal(isModal);
		dialog.setVisible(true);
	}
	
	/**
	 * Offers a single button with the localized Close text; which button was pressed is not
	 * reported.
	 */
	public void ShowErrorCloseDlg(Component comp, String msg[], int msgType)
	{
		String[] options = {ApplicationMessages.getString("CommonText.Close")};

		JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(comp), msg,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, msgType, null,
				options, options[0]);
	}
	
	public void ShowErrorCloseDlg(Component comp, Object[] msgObj, int msgType)
	{
		String[] options = {ApplicationMessages.getString("CommonText.Close")};

		JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(comp), msgObj,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, msgType, null,
				options, options[0]);
	}
	
	/**
	 * Shows a message above a scrollable list of items with a single Close button.
	 * @param comp
	 * @param text
	 * @param items
	 * @param msgType
	 */
	public void ShowErrorCloseDlgWithScrollText(Component comp, String text, String[] items, int msgType)
	{
		String[] options = {ApplicationMessages.getString("CommonText.Close")};

		JScrollPane scrollPane = new JScrollPane();
		DefaultListModel<String> listModel = new DefaultListModel<String>();
		for (String item : items) {
			listModel.addElement(item);
		}
		scrollPane.setViewportView(new JList<String>(listModel));

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// The intro is wrapped at a width of 60, with <br> hard breaks honoured.
		String htmlText = CreateHtmlBrokenString(text, 60, false);
		panel.add(new JLabel(htmlText), BorderLayout.NORTH);
		// Fixed preferred size, so the list scrolls inside it and a longer intro takes room from
		// the list. items must be non-null.
		panel.setPreferredSize(new Dimension(250, 160));
		panel.add(scrollPane, BorderLayout.CENTER);

		JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(comp), panel,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, msgType, null,
				options, options[0]);
	}
	
	/**
	 * Replace the bullet string used in the html section with
	 * custom image string.
     * If there are no bullets, nothing happens.
	 * @param htmlStr
	 * @return
	 */
	public String replaceULBullet(String htmlStr){
		if(htmlStr == null){
			return null;
		}
		URL bulletURL = IconNames.getIconNames().bulletIcon;
		
		String strURL = "";
		
		if(bulletURL != null)
			strURL = bulletURL.toString();
		
		String bulletString = "<ul style=\"list-style-image: url(" + strURL + ")" + "\">";
		// Only exact lowercase "<ul>" tags are replaced. With no icon URL, the style gets an empty
		// url().
		String newHTMLStr = htmlStr.replaceAll("<ul>", bulletString);
		return newHTMLStr;
	}
	
	/**
	 * <br></br>
	 * 
	 * This method will display the messages from all the given input to the
	 * dialog box.  Any additional messages after the first will have the surrounding html
	 * tags removed and the message combined to display as a single html message.
	 * 
	 * <br></br>
	 * 
	 * IMPORTANT: No checking is done to verify the surrounding html tags are correct.
	 * Each message passed in must <b>start with "<html>"</b> and <b>end with "</html>"</b>.
	 * 
	 * @param messages
	 * @return
	 */
	public String DisplayCombinedHTMLMessage(String...messages){
		//Results of combined messages which will have duplicate surrounding tags removed.
		StringBuffer results = new StringBuffer();
		String message;
		int position;
		// An empty first message makes the next one the starting point. Everything from the first
		// "</html>" onward is cut before appending, but a closing tag at offset zero is kept. With
		// no messages at all, the result is just "</html>".
		for(int loop = 0; loop < messages.length; loop++){
			message = messages[loop];
			
			//Assume the first message will be used as the starting point for which all additional
			// messages will added to.
			if(results.length() == 0){
				results.append(message);
			}
			else {
				//Remove the "</html>" tag from the current results message
				position = results.indexOf("</html>");
				if(position > 0){
					results.delete(position, results.length());
				}
				
				//Remove the "<html" tag from the current message
				if(message.startsWith("<html>")){
					message = message.substring("<html>".length());
				}
				
				//Add the message to the results
				results.append(message);
			}
			
		}
		
		//Be sure that the results finish the html tag
		if(!results.toString().endsWith("</html>")){
			results.append("</html>");
		}
		
		return results.toString();
	}// end DisplayCombinedHTMLMessage
	
	/**
	 * 
	 * Will add &lt;br&gt;&lt;br&gt; in place of the removed &lt;/html&gt; tags
	 *  
	 * <br></br>
	 * 
	 * @param messages
	 * @return
	 */
	public String DisplayCombinedHTMLMessageByBreak(String...messages){
		//Results of combined messages which will have duplicate surrounding tags removed.
		StringBuffer results = new StringBuffer();
		String message;
		int position;
		for(int loop = 0; loop < messages.length; loop++){
			message = messages[loop];
			
			//Assume the first message will be used as the starting point for which all additional
			// messages will added to.
			if(results.length() == 0){
				results.append(message);
			}
			else {
				//Remove the "</html>" tag from the current results message
				position = results.indexOf("</html>");
				// The two breaks are added only when a closing tag was actually removed.
				if(position > 0){
					results.delete(position, results.length());
					//Add a break since the tag of the previous statement has been removed
					results.append("<br><br>");
				}
				
				//Remove the "<html" tag from the current message
				if(message.startsWith("<html>")){
					message = message.substring("<html>".length());
				}
				
				//Add the message to the results
				results.append(message);
			}
			
		}
		
		//Be sure that the results finish the html tag
		if(!results.toString().endsWith("</html>")){
			results.append("</html>");
		}
		
		return results.toString();
	}// end DisplayCombinedHTMLMessageByBreak
	
	/**
	 * Displays an intro with a unordered or ordered list then outro (optional)
	 * @param introStr
	 * @param items
	 * @param outroStr
	 * @param isOrdered
	 */
	public String DisplayMessageWithBullets(String introStr, List<String> items,
			String outroStr, boolean isOrdered, int width, boolean isBold) {
		return DisplayMessageWithBullets(introStr, items, outroStr, isOrdered,
				width, isBold, null);
	}


	/**
	 * Displays an intro with a unordered or ordered list then outro (optional)
	 * @param introStr
	 * @param items
	 * @param outroStr
	 * @param isOrdered
	 */
	public String DisplayMessageWithBullets(String introStr, List<String> items,
			String outroStr, boolean isOrdered, int width, boolean isBold,
			HardBreakType breakType) {
		StringBuffer msgStr = new StringBuffer(1024);
		
		URL bulletURL = IconNames.getIconNames().bulletIcon;
		
		String strURL = "";
		
		if(bulletURL != null)
			strURL = bulletURL.toString();
		
		String fontWeight = "normal";
		if(isBold){
			fontWeight = "bold";
		}
		
		msgStr.append("<html><div style=\"font-weight:" + fontWeight + "\">");
		
		// A zero or negative width disables wrapping, and the text goes in unchanged. items must
		// be non-null.
		boolean breakMsgs = width > 0;
		if (breakMsgs) {
			msgStr.append(BreakStringIntoStrings(introStr, true,width,breakType));
		} else {
			msgStr.append(introStr);
		}
		
		if(items.size() > 0){
			if(isOrdered){
				msgStr.append("<ol>");
			}
			else {
				msgStr.append("<ul style=\"list-style-image: url(" + strURL + ")" + "\">");
			}
			
			for(int loop = 0; loop < items.size(); loop++){

				//Convert to html
				msgStr.append("<li>");
				
				if (breakMsgs) {
					msgStr.append(BreakStringIntoStrings(items.get(loop), true,width,breakType));
				} else {
					msgStr.append(items.get(loop));
				}
			}//end looping through all bullet items
			
			if(isOrdered){
				msgStr.append("</ol>");
			}
			else {
				msgStr.append("</ul>");
			}
		}// end bullets to display
		
		if (breakMsgs) {
			msgStr.append(BreakStringIntoStrings(outroStr, true,width,breakType));
		} else {
			msgStr.append(outroStr);
		}
		
		msgStr.append("</div></html>");
		return msgStr.toString();
	}
	
	/**
	 * Creates ordered or unordered lists. To be used as a section inside of a GUI message
	 * @param items - List of items to be displayed in bullet point format.
	 * @param isOrdered - true will create an ordered list, otherwise bullet points
	 * @return a string of items in list to be used in a GUI message.
	 */
	public String DisplayMessageWithBullets(List<String> items, boolean isOrdered){
		return "<html>" + getHTMLBulletedSection(items, isOrdered) + "</html>";
	}
	
	/**
	 * Creates ordered or unordered lists. To be used as a section inside of a GUI message
	 * @param items - List of items to be displayed in bullet point format.
	 * @param isOrdered - true will create an ordered list, otherwise bullet points
	 * @return a string of items in list to be used in a GUI message.
	 */
	public String DisplayMessageWithBullets(String introStr, List<String> items, boolean isOrdered){
		if(items == null || items.size() < 1){
			throw new IllegalArgumentException("The bullets list must contain at least one string");
		}
		
		StringBuffer msgStr = new StringBuffer(1024);
		
		URL bulletURL = IconNames.getIconNames().bulletIcon;
		
		String strURL = "";
		
		if(bulletURL != null)
			strURL = bulletURL.toString();
		
		msgStr.append("<div>");
		
			if(isOrdered){
				msgStr.append("<ol>");
			}
			else {
				msgStr.append("<ul style=\"list-style-image: url(" + strURL + ")" + "\">");
			}
			
			for(int loop = 0; loop < items.size(); loop++){

				//Convert to html
				msgStr.append("<li>");
				msgStr.append(items.get(loop));
				msgStr.append("</li>");
			}//end looping through all bullet items
			
			if(isOrdered){
				msgStr.append("</ol>");
			}
			else {
				msgStr.append("</ul>");
			}
		
		msgStr.append("</div>");
		return "<html>" + introStr + msgStr.toString() + "</html>";
	}

	/**
	 * Creates ordered or unordered lists. THIS VERSION OF THE METHOD STARTS AND ENDS
	 * THE HTML WITH AN <div> TAG INSTEAD OF THE DEFAULT <html> AND </html> TAGS.
	 * This is needed if a section is to be insert somewhere within an HTML string.
	 * @param items - List of items to be displayed in bullet point format.
	 * @param isOrdered - true will create an ordered list, otherwise bullet points
	 * @return a string of items in list to be used in a GUI message.
	 */
	public static String getHTMLBulletedSection(List<String> items, boolean isOrdered){
		// Default wrap width of 60.
		return getHTMLBulletedSection(items, isOrdered,60);
	}
	/**
	 * Creates ordered or unordered lists. THIS VERSION OF THE METHOD STARTS AND ENDS
	 * THE HTML WITH AN <div> TAG INSTEAD OF THE DEFAULT <html> AND </html> TAGS.
	 * This is needed if a section is to be insert somewhere within an HTML string.
	 * @param items - List of items to be displayed in bullet point format.
	 * @param isOrdered - true will create an ordered list, otherwise bullet points
	 * @param width - width to display the text
	 * @return a string of items in list to be used in a GUI message.
	 */
	public static String getHTMLBulletedSection(List<String> items, boolean isOrdered,int width){
		if(items == null || items.size() < 1){
			throw new IllegalArgumentException("The bullets list must contain at least one string");
		}
		
		StringBuffer msgStr = new StringBuffer(1024);
		
		msgStr.append("<div>");
		
			if(isOrdered){
				msgStr.append("<ol>");
			}
			else {
				msgStr.append("<ul>");
			}
			
			for(int loop = 0; loop < items.size(); loop++){

				//Convert to html
				msgStr.append("<li>");
				// Each item is split into <nobr> lines joined by <br>, so the HTML renderer does
				// not rewrap them.
				msgStr.append(new GUI_ErrorDialog().BreakStringIntoStrings(items.get(loop), true,width));
				msgStr.append("</li>");
			}//end looping through all bullet items
			
			if(isOrdered){
				msgStr.append("</ol>");
			}
			else {
				msgStr.append("</ul>");
			}
		
		msgStr.append("</div>");
		return msgStr.toString();
	}

	/**
	 * Display message with all items in the lists displayed with a comma between them.
	 * @param introStr
	 * @param items
	 * @param outroStr
	 * @return
	 */
	public String DisplayMessageWithCommas(String introStr, List<String> items,
			String outroStr) {

		StringBuffer msgStr = new StringBuffer(1024);
		
		msgStr.append(introStr);
		msgStr.append(DisplayItemsWithCommas(items));
		msgStr.append(outroStr);
		
		return msgStr.toString();
	}
	
	/**
	 * Display all items in the lists with a comma between them.
	 * @param items
	 * @return
	 */
	public String DisplayItemsWithCommas(List<String> items) {

		String results = "";
		
		if(items != null){
			
			// Items are folded pairwise through the localized format: [a, b, c] gives
			// format(format(a, b), c). A null or empty list gives "".
			String commaFormat = ApplicationMessages.getStringForFormat("GUI_ErrorDialog.itemListFormat");
			for(int loop = 0; loop < items.size(); loop++){
				if(loop == 0){
					results = items.get(loop);
				}
				else {
					results = UserLocaleMessageFormat.format(commaFormat, new Object[]{results, items.get(loop)});
				}
			}
		}

		return results;
	}
	
	/**
	 * Uses the default number of characters per line.
	 * @param str
	 * @return array of strings
	 */
	public String[] BreakStringIntoArray(String str)
	{
		return BreakStringIntoArray(str, 90);
	}
	
	/**
	 * Breaks the string into lines and surrounds it with html tags.
	 * @param str
	 * @param width
	 * @param isBold
	 * @return
	 */
	public String CreateHtmlBrokenString(String str, int width,
			boolean isBold){
		return CreateHtmlBrokenString(str, width, isBold,null, HardBreakType.Html);
	}

	/**
	 * Breaks the string into lines and surrounds it with html tags.
	 * @param str
	 * @param width
	 * @param isBold
	 * @param color
	 * @return
	 */
	public String CreateHtmlBrokenString(String str, int width,
			boolean isBold, String color){
		return CreateHtmlBrokenString(str, width, isBold, color, HardBreakType.Html);
	}

	/**
	 * Breaks the string into lines and surrounds it with html tags.
	 * @param str
	 * @param width
	 * @param isBold
	 * @param hardBreakType
	 * @return
	 */
	public String CreateHtmlBrokenStringUseHardBreak(String str, int width,
			boolean isBold, HardBreakType hardBreakType){
		return CreateHtmlBrokenString(str, width, isBold,null, hardBreakType);
	}

	/**
	 * Breaks the string into lines and surrounds it with html tags.
	 * @param str
	 * @param width
	 * @param isBold
	 * @param color
	 * @param hardBreakType
	 * @return
	 */
	public String CreateHtmlBrokenString(String str, int width,
			boolean isBold, String color, HardBreakType hardBreakType)
	{
		MessageSection section = new MessageSection(str, isBold, color);
		String mainSectionHtml = createHtmlSection(section, width, hardBreakType);

		return "<html>" + mainSectionHtml + "</html>";
	}

	public String CreateHtmlBrokenString(MessageSection[] sections, int width
			){
		return CreateHtmlBrokenString(sections, width, HardBreakType.Html);
	}

	/**
	 * Breaks each section into lines and surrounds them with html tags.
	 * @param sections
	 * @param width
	 * @param hardBreakType
	 * @return
	 */
	public String CreateHtmlBrokenString(MessageSection[] sections, int width,
			HardBreakType hardBreakType)
	{
		StringBuilder buffer = new StringBuilder();

		buffer.append("<html>");

		for(MessageSection section : sections){
			String html = createHtmlSection(section, width, hardBreakType);
			buffer.append(html);
		}

		buffer.append("</html>");

		return buffer.toString();
	}

	private String createHtmlSection(MessageSection section, int width,
			HardBreakType hardBreakType){
		String fontWeight = "normal";
		if(section.isBold()){
			fontWeight = "bold";
		}

		// The leading semicolon separates color from weight, giving for example
		// "font-weight:bold;color:red".
		String color = ";";
		if(section.getColor() != null){
			color+="color:" + section.getColor();
		}

		// Passing isBold makes pixel measurement use the bold font, which is wider than the normal
		// one.
		return "<div style=\"font-weight:" + fontWeight + color + "\">" +
				BreakStringIntoStrings(section.message,true,width, hardBreakType,
						defaultStringBreakOptions, -1, section.isBold())
				+ "</div>";
	}
	
	/**
	 * Use noBreak along with width
	 * @param strToBreak -String to be broken into an array
	 * @param noBreak - if true will append <nobr></nobr> tag to all String inside of the array
	 * @return
	 */
	public String BreakStringIntoStrings(String strToBreak, boolean noBreak, int width){
		return BreakStringIntoStrings(strToBreak, noBreak, width, null);
	}

	/**
	 * Use noBreak along with width
	 * @param strToBreak -String to be broken into an array
	 * @param noBreak - if true will append <nobr></nobr> tag to all String inside of the array
	 * @param hardBreakType - The type of hard breaks (if any) that should be used
	 * to specify line separations.
	 * @return
	 */
	public String BreakStringIntoStrings(String strToBreak, boolean noBreak, int width,
			HardBreakType hardBreakType){
		return BreakStringIntoStrings(strToBreak, noBreak, width, hardBreakType,
				defaultStringBreakOptions, -1);
	}

	/**
	 * Use noBreak along with width
	 * @param strToBreak -String to be broken into an array
	 * @param noBreak - if true will append <nobr></nobr> tag to all String inside of the array
	 * @param hardBreakType - The type of hard breaks (if any) that should be used
	 * to specify line separations.
	 * @return
	 */
	public String BreakStringIntoStrings(String strToBreak, boolean noBreak, int width,
			HardBreakType hardBreakType, EnumSet<StringBreakOption> stringBreakOptions,
			int maxNumberOfSubstrings){
		return BreakStringIntoStrings(strToBreak, noBreak, width, hardBreakType,
				stringBreakOptions, maxNumberOfSubstrings, false);
	}

	/**
	 * Use noBreak along with width
	 * @param strToBreak -String to be broken into an array
	 * @param noBreak - if true will append <nobr></nobr> tag to all String inside of the array
	 * @param hardBreakType - The type of hard breaks (if any) that should be used
	 * to specify line separations.
	 * @return
	 */
	public String BreakStringIntoStrings(String strToBreak, boolean noBreak, int width,
			HardBreakType hardBreakType, EnumSet<StringBreakOption> stringBreakOptions,
			int maxNumberOfSubstrings, boolean isBold){
		String tmp[] = BreakStringIntoArray(strToBreak, width, hardBreakType,
				stringBreakOptions, maxNumberOfSubstrings, isBold);
		
		StringBuffer buf = new StringBuffer();
		
		for(int i = 0; i < tmp.length; i++){
			
			//Surround with no break
			if(noBreak){
				buf.append("<nobr>");
			}
			
			buf.append(tmp[i]);
			
			if(i < tmp.length - 1){
				if(noBreak){
					buf.append("</nobr><br>");
				}
				else {
					buf.append("\n");
				}
			}
			
		}
		
		//Replace the ul bullet string with a custom image 
		return replaceULBullet(buf.toString());
	}

	/**
	 * Will break a string into an array of strings defined by the width
	 * specified.
	 * @param strToBreak
	 * @param width
	 * @return
	 */
	public String[] BreakStringIntoArray(String strToBreak, int width){
		return BreakStringIntoArray(strToBreak, width, null,
				defaultStringBreakOptions, -1);
	}

	/**
	 * Will break a string into an array of strings defined by the width
	 * specified.
	 * @param strToBreak
	 * @param width
	 * @return
	 */
	public String[] BreakStringIntoArray(String strToBreak, int width, HardBreakType hardBreakType){
		return BreakStringIntoArray(strToBreak, width, hardBreakType,
				defaultStringBreakOptions, -1);
	}

	/**
	 * Will break a string into an array of strings defined by the width
	 * specified.
	 * @param strToBreak
	 * @param width
	 * @return
	 */
	public String[] BreakStringIntoArray(String strToBreak, int width,
			HardBreakType hardBreakType, EnumSet<StringBreakOption> stringBreakOptions){
		return BreakStringIntoArray(strToBreak, width, hardBreakType,
				stringBreakOptions, -1);
	}

	/**
	 * Will break a string into an array.  This method will dissect the <code>strToBreak</code>
	 * into a <code>String</code> array given the parameters listed below.
	 *
	 * @param strToBreak
	 * @param width
	 * @return
	 */
	public String[] BreakStringIntoArray(String strToBreak, int width,
			HardBreakType hardBreakType,
			EnumSet<StringBreakOption> stringBreakOptions,
			int maxNumberOfSubstrings){
		
		return BreakStringIntoArray(strToBreak, width, hardBreakType,
				stringBreakOptions, maxNumberOfSubstrings, false);
	}
	
	/**
	 * Core splitter. A null string gives a single empty line, while an empty or all-blank string
	 * gives an empty array. With the default empty option set, width is measured in pixels of the
	 * label font; PreserveCharacterCount switches to counting characters. A positive
	 * maxNumberOfSubstrings caps the result at that many lines, and the last one holds whatever is
	 * left, however long. Zero or less means no cap.
	 */
	public String[] BreakStringIntoArray(String strToBreak, int width,
					HardBreakType hardBreakType,
					EnumSet<StringBreakOption> stringBreakOptions,
					int maxNumberOfSubstrings, boolean isBold){
		if (strToBreak==null)
			return new String[] {""};

		// Null and None both mean no hard breaks; newline characters only mark lines when the type
		// is Newline.
		if (hardBreakType == null || hardBreakType != HardBreakType.Newline) {
			// Newlines are not hard breaks here, so treat them as spaces
			strToBreak = strToBreak.replace('\n', ' ');
		}

		// Only runs of plain spaces are collapsed, so newlines survive for Newline hard breaks.
		strToBreak = removeMultipleSpaces(strToBreak.trim()).trim();
		
		List<String> stringsList = new ArrayList<String>();

		int fixedCharWidth = 5;
		boolean usePixelBreak = !stringBreakOptions.contains(StringBreakOption.PreserveCharacterCount);
		boolean allowOverrun = stringBreakOptions.contains(StringBreakOption.AllowOverrun);
		FontMetrics metrics = null;
		int currentMessagePixelWidth = 0;
		// Assumes five pixels per character, so a width of 90 allows 450 pixels. This value is not
		// used when counting characters.
		int maxMsgWidth = width * fixedCharWidth;
		if (usePixelBreak) {
			JLabel label = new JLabel();
			Font font = label.getFont();
			if (isBold) {
				font = font.deriveFont(Font.BOLD);
			}
			metrics = label.getFontMetrics(font);
			currentMessagePixelWidth = 
				metrics.stringWidth(strToBreak);
		}

		HardBreakPosition position = findHardBreakIndex(strToBreak, hardBreakType);

		// Keep splitting while the rest is too wide or still holds a hard break, and while the cap
		// leaves room for one more line after this one.
		while (((usePixelBreak ? currentMessagePixelWidth > maxMsgWidth : strToBreak.length() > width) ||
					position.start() >= 0) &&
				(maxNumberOfSubstrings <= 0 ||
					stringsList.size() < maxNumberOfSubstrings - 1)) {
			boolean stopAtHardBreak = false;
			
			// figure out the break point
			int breakpt = -1;
			int breakpt2 = -1;

			if (usePixelBreak) {
				breakpt2 = breakStringUsingIterator(strToBreak, maxMsgWidth,
						metrics, allowOverrun, BreakIterator.getLineInstance());
			} else {
				breakpt2 = breakStringUsingIterator(strToBreak, width,
						allowOverrun, BreakIterator.getLineInstance());
			}

			// A break at offset zero would add an empty line and consume nothing, so it is treated
			// as no break at all.
			if (breakpt2 == 0) {
				breakpt2 = -1;
			}

			// When there is both a hard break and a wrap point, the hard break wins. The exception
			// is when the text before it is already too wide and the wrap point comes no later
			// than it.
			if (position.start() != -1 && breakpt2 != -1) {
				if (usePixelBreak) {
					if (metrics.stringWidth(strToBreak.substring(0,
									position.start())) > maxMsgWidth
								&& position.start() >= breakpt2) {
						breakpt = breakpt2;
					} else {
						breakpt = position.start();
					}
				} else {
					if (position.start() > width
								&& position.start() >= breakpt2) {
						breakpt = breakpt2;
					} else {
						breakpt = position.start();
					}
				}
			} else if (position.start() != -1) {
				breakpt = position.start();
			} else if (breakpt2 != -1) {
				breakpt = breakpt2;
			}

			// Only a break taken at the hard break skips the marker itself: four characters for
			// "<br>", five for "<br/>", one for a newline.
			if (breakpt >= 0 && breakpt == position.start()) {
				stopAtHardBreak = true;
			} else if (breakpt2 < 0) {
				// With overrun allowed the loop ends here, and the remainder becomes the last
				// line, possibly wider than the limit.
				if (allowOverrun) {
					/*
					 * There is no valid place to break, but it is okay
					 * for the message part to be longer than the limit
					 */
					break;
				} else {
					// To avoid an infinite loop, put at least one character
					int breakPos = -1;
					if (usePixelBreak) {
						breakPos = breakStringUsingIterator(strToBreak,
								maxMsgWidth, metrics, allowOverrun,
								BreakIterator.getCharacterInstance());
					} else {
						breakPos = breakStringUsingIterator(strToBreak,
								width, allowOverrun,
								BreakIterator.getCharacterInstance());
					}
					// At least one character must be taken each pass, or the string would never
					// shrink and the loop would not end.
					if (breakPos <= 0) {
						// Absolutely no choice
						breakPos = 1;
					}
					
					breakpt = breakPos;
				}
			}
			
			stringsList.add(strToBreak.substring(0, breakpt).trim());
			if (stopAtHardBreak) {
				// specialTrim keeps a leading newline, so the next search finds it at offset zero
				// and consecutive newlines yield empty lines.
				strToBreak = specialTrim(strToBreak.substring(breakpt +
						position.length()));
			} else {
				strToBreak = specialTrim(strToBreak.substring(breakpt));
			}

			if (usePixelBreak) {
				currentMessagePixelWidth = 
					metrics.stringWidth(strToBreak);
			}
			
			position = findHardBreakIndex(strToBreak, hardBreakType);
		}
	
		// Nothing is added for an empty remainder, so input ending in a hard break does not end
		// with a blank line.
		if (strToBreak.length() > 0) {
			stringsList.add(strToBreak);
		}

		return stringsList.toArray(new String[stringsList.size()]);
	}

	/**
	 * Finds the first hard-break marker. Html matches "<br>" and "<br/>" in any case, but not "<br
	 * />" with a space. None or null always returns start -1.
	 */
	private HardBreakPosition findHardBreakIndex(String strToBreak,
			HardBreakType hardBreakType) {
		HardBreakPosition position =
			new HardBreakPosition(-1, -1);
		if (hardBreakType == HardBreakType.Html) {
			Matcher matcher = htmlHardBreakPattern.matcher(strToBreak);
			if (matcher.find()) {
				position =
					new HardBreakPosition(matcher.start(), matcher.end());
			}
		} else if (hardBreakType == HardBreakType.Newline) {
			int foundNewline = strToBreak.indexOf('\n');
			if (foundNewline >= 0) {
				position =
					new HardBreakPosition(foundNewline, foundNewline+1);
			}
		}

		return position;
	}

	/**
	 * Character rule: text fits when its length is at most width.
	 */
	private int breakStringUsingIterator(final String strToBreak,
			final int width, boolean allowOverrun, BreakIterator iterator) {
		return breakStringUsingIterator(strToBreak, allowOverrun, iterator,
				new MessageWidthChecker() {
					
					@Override
					public boolean checkMessageWidth(String message) {
						int length = message.length();
						return length <= width;
					}
				});
	}

	/**
	 * Pixel rule: text fits when its width in the given font metrics is at most maxMsgWidth.
	 */
	private int breakStringUsingIterator(final String strToBreak,
			int maxMsgWidth, final FontMetrics metrics, boolean allowOverrun,
			BreakIterator iterator) {
		final int msgWidth = maxMsgWidth;
		return breakStringUsingIterator(strToBreak, allowOverrun, iterator,
				new MessageWidthChecker() {
					
					@Override
					public boolean checkMessageWidth(String message) {
						return metrics.stringWidth(message) <= msgWidth;
					}
				});
	}

	/**
	 * Returns the index in strToBreak where the first line should end. Whole breakable sections
	 * are taken while the text gathered so far fits, so the gathered text may end past the limit.
	 * The iterator then picks the last boundary inside it that still fits. A non-breakable section
	 * is taken only if it fits together with the sections glued to it.
	 */
	private int breakStringUsingIterator(String strToBreak, boolean allowOverrun,
			BreakIterator iterator, MessageWidthChecker checker) {
		List<BreakSection> sections = getBreakSections(strToBreak, iterator);
		BreakSection section;
		
		// Strip out the NOBR sections and use the iterator on sections that can be broken
		String shortMsg;
		int noBreakMsgIndex = 0;
		StringBuilder noBreakMsg = new StringBuilder();
		boolean notCompleteSection = false;
		for (int i=0; i < sections.size(); i++) {
			section = sections.get(i);
			// With overrun allowed, the first section is always taken so every line gets some
			// text.
			boolean ensureAtLeastOne = allowOverrun &&
				noBreakMsg.length() == 0;

			if (checker.checkMessageWidth(noBreakMsg.toString()) ||
					ensureAtLeastOne) {
				if (section.isBreakable) {
					// Capable of breaking in the middle so add it and update index ptr
					noBreakMsg.append(section.section);
					noBreakMsgIndex = section.index + section.section.length();
				} else if (section.keepWithNextSection || section.keepWithPreviousSection) {
					// Keep this section glued to previous or next. Do nothing at this point.
				} else {
					/*
					 * If there are any sections that must remain with this one, they too must fit
					 * before any part can be added.
					 */
					String possibleReplacement = noBreakMsg.toString();
					// Glued neighbours are measured together with this section. A glued section
					// after it also moves the end index past itself.
					BreakSection nextSection = null;

					if (i > 0) {
						BreakSection prevSection = sections.get(i-1);
						if (prevSection.keepWithNextSection) {
							possibleReplacement += prevSection.section;
						}
					}

					possibleReplacement += section.section;

					if (i < sections.size() - 1) {
						BreakSection replSection = sections.get(i+1);
						if (replSection.keepWithPreviousSection) {
							possibleReplacement += replSection.section;
							nextSection = replSection;
						}
					}

					if (checker.checkMessageWidth(possibleReplacement)) {
						noBreakMsg.setLength(0);
						noBreakMsg.append(possibleReplacement);

						if (nextSection != null) {
							noBreakMsgIndex = nextSection.index + nextSection.section.length();
						} else {
							noBreakMsgIndex = section.index + section.section.length();
						}
					} else {
						// A non-breakable run that does not fit on an empty line is taken whole
						// and ends the line, so that line can exceed the width. If the line
						// already holds text, the run starts the next line instead.
						if (noBreakMsg.length() == 0) {
							// No slack available so throw the whole section in
							notCompleteSection = true;

							if (nextSection != null) {
								noBreakMsgIndex = nextSection.index + nextSection.section.length();
							} else {
								noBreakMsgIndex = section.index + section.section.length();
							}
						}
						break;
					}
				}
			} else {
				break;
			}
		}
		
		if (notCompleteSection) {
			// Break right after the section that had to be taken whole
			return noBreakMsgIndex;
		}

		shortMsg = noBreakMsg.toString();
		iterator.setText(shortMsg);
		int breakPos = iterator.first();
		// Offset mapping positions inside shortMsg back to strToBreak, since the gathered text
		// ends at noBreakMsgIndex.
		int textStart = noBreakMsgIndex - shortMsg.length();

		// The first boundary is zero, and an empty prefix fits any non-negative width, so the
		// search below normally runs.
		if ((checker.checkMessageWidth(shortMsg.substring(0, breakPos)) && breakPos != -1) || allowOverrun) {
			// Keep the last break location whose left part still fits
			for (int nextPos = breakPos; nextPos != -1; nextPos = iterator.next()) {
				String leftString = shortMsg.substring(0, nextPos).trim();
				// With overrun allowed, the first non-zero boundary is accepted even when too
				// wide, giving at least one word per line.
				boolean ensureAtLeastOne = allowOverrun && breakPos <= 0;
				if (!checker.checkMessageWidth(leftString) && !ensureAtLeastOne) {
					break;
				}
				breakPos = nextPos;
			}
			return breakPos + textStart;
		}

		// There is no good location to break
		breakPos = -1;
		return breakPos + textStart;
	}

	/**
	 * Splits the text at <nobr>...</nobr> tags, matched in any letter case. The tags themselves
	 * belong to no section, and each section records the index of its first character in
	 * strToBreak. An unclosed <nobr> makes the rest of the string non-breakable. An empty
	 * <nobr></nobr> yields no section.
	 */
	List<BreakSection> getBreakSections(String strToBreak, BreakIterator iterator) {
		ArrayList<BreakSection> results = new ArrayList<BreakSection>();

		int start = 0;
		// A fixed locale keeps the tag search independent of the user's locale.
		String lowerCaseString = strToBreak.toLowerCase(Locale.ENGLISH);

		while (start >= 0) {
			int nextNoBreakBegin =
				lowerCaseString.indexOf("<nobr>", start);

			String possibleBreakString = null;
			int noBreakEnd = -1;
			if (nextNoBreakBegin >= 0) {
				noBreakEnd = lowerCaseString.indexOf("</nobr>",
						nextNoBreakBegin);

				if (nextNoBreakBegin > start) {
					possibleBreakString =
							strToBreak.substring(start, nextNoBreakBegin);
					results.add(new BreakSection(possibleBreakString, true, start));
				}

				int realNextNoBreakBegin = nextNoBreakBegin + "<nobr>".length();
				if (noBreakEnd >= 0) {
					if (noBreakEnd > realNextNoBreakBegin) {
						String cantBreakString =
								strToBreak.substring(realNextNoBreakBegin, noBreakEnd);
						results.add(new BreakSection(cantBreakString, false, realNextNoBreakBegin));
					}
					start = noBreakEnd + "</nobr>".length();
				} else {
					// No ending </nobr> was found so just do the whole thing
					if (strToBreak.length() > realNextNoBreakBegin) {
						String cantBreakString =
								strToBreak.substring(realNextNoBreakBegin);
						results.add(new BreakSection(cantBreakString, false, realNextNoBreakBegin));
					}
					start = -1;
				}
			} else {
				if (start < strToBreak.length()) {
					possibleBreakString = strToBreak.substring(start);
					results.add(new BreakSection(possibleBreakString, true, start));
				}
				start = -1;
			}
		}

		checkForNonBreakingBoundaryConditions(results, iterator);

		return results;
	}

	/**
	 * Glues each non-breakable section to any neighbouring text that touches it with no wrap
	 * opportunity in between. For "ab<nobr>X" the whole of "ab" becomes keepWithNext. For
	 * "<nobr>X</nobr>def ghi" the "def " part is split off as keepWithPrevious, and "ghi" stays
	 * breakable. Whitespace at the join leaves both sides untouched.
	 */
	private void checkForNonBreakingBoundaryConditions(
			ArrayList<BreakSection> sections, BreakIterator iterator) {
		for (int sectionIndex=0; sectionIndex < sections.size(); sectionIndex++) {
			BreakSection section = sections.get(sectionIndex);
			if (section.isBreakable) {
				continue;
			}
			// This is NOBR section, so check its boundaries
			if (sectionIndex > 0) {
				BreakSection previousSection = sections.get(sectionIndex - 1);

				if (previousSection.isBreakable) {
					int breakIndex = -1;
					String possibleString =
						previousSection.section + section.section;
					iterator.setText(possibleString);

					int prevBreakLoc = iterator.first();
					while (prevBreakLoc != -1) {
						// Remember the last boundary inside the previous section; the text after
						// it is the part touching the non-breakable section.
						if (prevBreakLoc <= previousSection.section.length()) {
							breakIndex =
								previousSection.index + prevBreakLoc;
						} else {
							break;
						}

						prevBreakLoc = iterator.next();
					}
					// If only whitespace lies between the join and the next boundary, the join
					// itself is a wrap opportunity and nothing is glued.
					boolean allSpaces = false;
					if (prevBreakLoc != -1) {
						allSpaces = true;
						for (int index = previousSection.section.length();
								index < prevBreakLoc; index++) {
							if (possibleString.charAt(index) <= ' ') {
								// Okay
							} else {
								allSpaces = false;
								break;
							}
						}
					}

					if (allSpaces) {
						breakIndex = previousSection.index +
							previousSection.section.length();
					}

					if (breakIndex < previousSection.index +
							previousSection.section.length()) {
						// No wrap point inside the previous text, so all of it must travel with
						// the non-breakable section.
						if (breakIndex <= previousSection.index) {
							// Must stop at the beginning of the previous section
							if (breakIndex >= 0) {
								// Mark the previous section so it can't be split
								previousSection.isBreakable = false;
								previousSection.keepWithNextSection = true;
							}
						} else {
							// Split this string into two sections
							BreakSection removedSection =
									new BreakSection(previousSection.section.substring(breakIndex - previousSection.index),
											false, breakIndex);
							removedSection.keepWithNextSection = true;

							sections.add(sectionIndex, removedSection);
							// Step past the inserted section so sectionIndex still points at the
							// non-breakable one.
							sectionIndex++;

							previousSection.section =
									previousSection.section.substring(0, breakIndex - previousSection.index);
						}
					}
				}
			}

			if (sectionIndex < sections.size() - 1) {
				BreakSection nextSection = sections.get(sectionIndex + 1);

				if (nextSection.isBreakable) {
					int breakIndex = -1;
					String possibleString = section.section + nextSection.section;
					iterator.setText(possibleString);

					int prevLocation = iterator.first();
					while (prevLocation != -1) {
						// Converts a boundary in the joined string to an index in strToBreak.
						// Boundaries still inside the non-breakable text are skipped.
						int absoluteIndex = nextSection.index + prevLocation - section.section.length();

						if (absoluteIndex >= nextSection.index) {
							breakIndex = absoluteIndex;
						} else {
							prevLocation = iterator.next();
							continue;
						}
						break;
					}
					boolean allSpaces = false;
					if (prevLocation != -1) {
						allSpaces = true;
						for (int index = section.section.length();
								index < prevLocation; index++) {
							char ch = possibleString.charAt(index);

							if (ch <= ' ') {
								// Okay
							} else {
								allSpaces = false;
								break;
							}
						}
					}

					if (allSpaces) {
						breakIndex = nextSection.index;
					}

					if (breakIndex > nextSection.index) {
						if (breakIndex < nextSection.index + nextSection.section.length()) {
							// Split the next section into two sections
							BreakSection removedSection =
									new BreakSection(nextSection.section.substring(0,
											breakIndex - nextSection.index),
											false, nextSection.index);
							removedSection.keepWithPreviousSection = true;

							sections.add(sectionIndex + 1, removedSection);
							sectionIndex++;

							nextSection.section =
									nextSection.section.substring(breakIndex - nextSection.index);
							nextSection.index = breakIndex;
						} else {
							// Mark the next section so it can't be split
							nextSection.isBreakable = false;
							nextSection.keepWithPreviousSection = true;

							// Skip the section just marked so it is not itself examined as a
							// <nobr> run.
							sectionIndex++;
						}
					}
				}
			}
		}
	}

	// Strips leading whitespace, but stops at a newline
	private static String specialTrim(String value) {
		if (value == null || value.length() == 0) {
			return value;
		}

		int index = 0;
		// Anything at or below a space is stripped except a newline, so a hard newline at the
		// front survives for the next search.
		while (index < value.length()
				&& value.charAt(index) <= ' '
				&& value.charAt(index) != '\n') {
			index++;
		}

		return value.substring(index);
	}
	
	/**
	 * Removes every span from a '<' to the next '>' after it. A '<' with no later '>' stops the
	 * removal. Null data throws.
	 */
	public static String removeHtmlFormatting(String data){
		
		StringBuffer temp = new StringBuffer(data);
		
		int start = temp.indexOf("<");
		int end = temp.indexOf(">", start);
		
		while(start >= 0 &&  start < end){
			temp.replace(start, end + 1, "");

			start = temp.indexOf("<");
			end = temp.indexOf(">", start);
		}
		
		return temp.toString();
	}
	
	/**
	 * Prints each line produced for a sample that has two <br> hard breaks.
	 */
	public static void main(String args[])
	{
		String[] strarray = new GUI_ErrorDialog().BreakStringIntoArray("This<br>is<br>a test." , 7, HardBreakType.Html);
		
		if (strarray != null)
		{
			int x = 0;
			for (; x < strarray.length; x++)
			{
				System.out.println(strarray[x]);
			}
		}
		else System.out.println("String[] came back 'null'");
	}
	
	/**
	 * Removes multiple spaces that are next to each other.
	 * @param str a string.
	 * @return the string with a single space between words.
	 */
	public String removeMultipleSpaces(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// Only the space character counts here; tabs and newlines are copied unchanged.
			if (str.charAt(i) == ' ') {
				if (sb.length() <= 0 || sb.charAt(sb.length() - 1) != ' ') {
					sb.append(str.charAt(i));
				}
			} else {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * One block of message text with its own weight and optional CSS color. Constructors leave
	 * isBold false and color null when they are not given.
	 */
	public static class MessageSection {
		private String message;
		private boolean isBold = false;
		private String color = null;

		public MessageSection(String message, boolean isBold)
		{
			this.message = message;
			this.isBold = isBold;
		}

		public MessageSection(String message, String color)
		{
			this.message = message;
			this.color = color;
		}

		public MessageSection(String message, boolean isBold, String color)
		{
			this.message = message;
			this.isBold = isBold;
			this.color = color;
		}

		public String getMessage() {
			return message;
		}

		public boolean isBold() {
			return isBold;
		}

		public String getColor() {
			return color;
		}
	}

	/**
	 * Location of a hard-break marker. A start of -1 means none, and length is how many characters
	 * to skip past the marker.
	 */
	private static class HardBreakPosition {
		private int start = -1;
		private int end = -1;

		public HardBreakPosition(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int start() {
			return start;
		}

		public int length() {
			return end - start;
		}
	}

	/**
	 * A run of text for wrapping. isBreakable is false for <nobr> content and for text glued to
	 * it. The keep flags say which neighbour it must share a line with, and index is its start in
	 * the string being broken.
	 */
	class BreakSection {
		public String section;
		public boolean isBreakable;
		public boolean keepWithNextSection;
		public boolean keepWithPreviousSection;
		public int index;

		public BreakSection(String section, boolean isBreakable, int index) {
			this.section = section;
			this.isBreakable = isBreakable;
			this.index = index;
		}

		@Override
		public boolean equals(Object compareObj)
		{
			if (compareObj instanceof BreakSection)
			{
				BreakSection ptr = (BreakSection)compareObj;
				return (section.equals(ptr.section) &&
						isBreakable == ptr.isBreakable &&
						index == ptr.index &&
						keepWithNextSection == ptr.keepWithNextSection &&
						keepWithPreviousSection == ptr.keepWithPreviousSection);
			}
			return false;
		}

		@Override
		public String toString() {
			String breakable = isBreakable ? "breakable" : "non-breakable";
			String keepWithNext = keepWithNextSection ? ", keep with next section" : "";
			String keepWithPrevious = keepWithPreviousSection ? ", keep with previous section" : "";
			return MessageFormat.format("\"{0}\", {1}, index={2}{3}{4}",
					section, breakable, Integer.valueOf(index), keepWithNext, keepWithPrevious);
		}
	}

	/**
	 * Returns true when the given text fits within the line limit.
	 */
	private abstract class MessageWidthChecker {
		public abstract boolean checkMessageWidth(String message);
	}
}
