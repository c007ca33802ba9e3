/*
 * Holds a DNS domain name, suffix list and server list for one system ID, validates them and
 * pushes them to the system over CIM. Validation checks the domain name, then each suffix, then
 * each server address, and stops at the first failing group. That group's message is left in
 * _errorText, which every check resets and getErrorText reads back. Applying picks the first
 * gateway address and the first usable device credentials for the system and runs the set command
 * over a fresh connection. On failure it restores the domain name from a separate cached copy.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.cim.CIM_SetDnsConfiguration;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class DNSConfiguration {

	private String dnsDomainName = "";
	
	private ArrayList<String> dnsSuffix = new ArrayList<String>();
	
	private ArrayList<String> dnsServer = new ArrayList<String>();

	/**
	 * Read only when applying fails, to restore dnsDomainName, and then cleared; it stays empty
	 * unless set through setDNSDomainNameCache.
	 */
	private String DNSDomainNameCache = "";
	
	public DNSConfiguration (){
	}		

	public DNSConfiguration (String systemID){
		_systemID = systemID;
	}		

	public String getSystemID() {
		return _systemID;
	}
	
	public void setSystemID( String systemID) {
		_systemID = systemID;
	}
	
	public String getDomainName() {
		return dnsDomainName;
	}

	public void setDomainName(String dnsDomainName) {
		this.dnsDomainName = dnsDomainName;
	}
	
	public ArrayList<String> getDnsSuffixList() {
		return dnsSuffix;
	}

	public void setDnsSuffixList(ArrayList<String> dnsSuffix) {
		this.dnsSuffix = dnsSuffix;
	}

	public ArrayList<String> getDnsServerList() {
		return dnsServer;
	}

	public void setDnsServerList(ArrayList<String> dnsServer) {
		this.dnsServer = dnsServer;
	}

	/**
	 * Blank means null or whitespace-only; the lists count as empty only when they have no
	 * entries, even blank ones.
	 */
	public boolean isEmpty() {
		if (((dnsDomainName == null) || (dnsDomainName.trim().length() == 0)) && (dnsSuffix.size() == 0) && (dnsServer.size() == 0)){
			return true;
		} else {
			return false;
		}
	}
	
	public String getErrorText() {
		return _errorText;
	}
	
	/**
	 * An empty domain name passes because isDNSValid accepts empty input. With a null owner no
	 * dialog is shown and the caller reads getErrorText. The suffix and server checks set
	 * _errorText themselves, and this method only shows it.
	 */
	public boolean isValid(Component owner) {
		_errorText = null;

		if (!isDNSDomainNameValid(dnsDomainName, null)) {
			_errorText = ApplicationMessages.getFormattedString("DNSConfiguration.invalidDNSDomainName", new Object[]{dnsDomainName});
			if (owner != null) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}

		if (dnsSuffix.size() > 0) {
			if (!isAllDNSSuffixesValid(dnsSuffix, null)) {
				if (owner != null) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
				}
				return false;
			}
		}	

		if (dnsServer.size() > 0) {
			if (!isAllServerIPValid(dnsServer)) {
				if (owner != null) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
				}
				return false;
			}
		}
		return true;
	}
	
	public boolean isDNSDomainNameValid(String value, Component owner) {
		_errorText = null;

		return isDNSValid(value, owner, 3);
	}
	
	/**
	 * Each failure sets _errorText to the same invalid-domain message formatted with the value.
	 * Example with minLength 3: "ab" fails on length, "a..b" on the double dot, "-ab.com" on the
	 * first character and "ab.c-" because a label ends with a hyphen, while "ab.com" passes.
	 */
	public boolean isDNSValid(String value, Component owner, int minLength) {
		String errorStr = ApplicationMessages.getFormattedString("DNSConfiguration.invalidDNSDomainName", new Object[]{value});
		String pattern = "[a-zA-Z0-9]";
		if (value == null || value.length() <=0) {
			return true;
		}						
		// First Character must be alpha numeric
		String firstCharacter = value.substring(0,1);
		if (!firstCharacter.matches(pattern)) {
			_errorText = errorStr;
			if (owner != null) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}			
		
		// Consecutive dot not allowed. Minimum length required.
		if ((value.indexOf("..") >= 0) || (value.length() < minLength)) {
			_errorText = errorStr;
			if (owner != null) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
			}
			return false;					
		}
		
		// split drops trailing empty strings, so a trailing dot passes. Leading or doubled dots
		// are already rejected, so every component here has a first character.
		String[] componentArray = value.split("\\.");
		// Maximum of 127 Dot allowed
		if (componentArray.length > 127) {
			_errorText = errorStr;
			if (owner != null) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}

		// Labels are limited to 63 characters and each must start with a letter or digit; the
		// other characters inside a label are not checked.
		for (String component: componentArray) {
			firstCharacter = component.substring(0,1);
			if (component.length() > 63 || !firstCharacter.matches(pattern) || component.endsWith("-")) {
				_errorText = errorStr;
				if (owner != null) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
				}
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Uses minimum length 2 for suffixes and collects every failing entry rather than stopping at
	 * the first. The message names all of them, with a count that picks the plural form.
	 */
	public boolean isAllDNSSuffixesValid(ArrayList<String> dnsSuffixList, Component owner) {		
		StringBuffer invalidItems = new StringBuffer();
		int invalidCtr = 0;
		_errorText = null;
		
		Iterator<String> iter = dnsSuffixList.iterator();
		while(iter.hasNext()) {
			String current = iter.next();
			if (!isDNSValid(current, null, 2)) {
				invalidItems.append(current + IP_DELIMITER);
				invalidCtr++;
			}
		}
		
		if (invalidItems.length() > 0) {
			invalidItems.deleteCharAt(invalidItems.lastIndexOf(IP_DELIMITER));
			_errorText = PluralMessage.getFormattedString("DNSConfiguration.DNSSuffixInvalidError", invalidCtr, new Object[]{invalidItems.toString().trim()});
			if (owner != null) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(owner, _errorText, JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		} else {
			return true;
		}
	}
	
		
	/**
	 * An address must have exactly four dot-separated parts, each made only of digits with a value
	 * from 0 to 255. The -1 limit keeps empty parts, so "1.2.3." splits into four parts and fails
	 * on the empty last one.
	 */
	private boolean isAllServerIPValid(ArrayList<String> dnsServerList) {		
		StringBuffer invalidItems = new StringBuffer();
		int invalidCtr = 0;
		_errorText = null;
		
		Iterator<String> iter = dnsServerList.iterator();
		while(iter.hasNext()) {
			String current = iter.next();
			String[] componentArray = current.split("\\.", -1);
			if (componentArray.length != 4) {
				invalidItems.append(current + IP_DELIMITER);
				invalidCtr++;
				continue;
			}
			for (String component: componentArray) {
				// parse item as int
				try {
					int value = Integer.parseInt(component);
					// The digit pattern rejects signed forms such as "+1" that parseInt accepts.
					if (!component.matches("[0-9]+") || value < 0 || value > 255) {
						invalidItems.append(current + IP_DELIMITER);
						invalidCtr++;
						break;
					}
				} catch (NumberFormatException e) {
					invalidItems.append(current + IP_DELIMITER);
					invalidCtr++;
					break;
				}
			}
		}
		
		if (invalidItems.length() > 0) {
			invalidItems.deleteCharAt(invalidItems.lastIndexOf(IP_DELIMITER));
			_errorText = PluralMessage.getFormattedString("DNSConfiguration.DNSServerInvalidError", invalidCtr, new Object[]{invalidItems.toString().trim()});
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns false when the user picks the first option (edit) or closes the dialog, and true
	 * only for the accept option. A null or empty name is shown as the empty-configuration text.
	 */
	public static boolean acceptIncomplete(String domainName, Component component) {
		String editDNS = ApplicationMessages.getString("DNSConfiguration.editDNS");
		String acceptIncomplete = ApplicationMessages.getString("DNSConfiguration.acceptIncomplete");			
		String msg = null;
		
		if ((domainName == null) ||  (domainName.length() <= 0)){
			String emptyDNS = ApplicationMessages.getString("DNSConfiguration.emptyDNSConfig");
			msg = ApplicationMessages.getFormattedString("DNSConfiguration.acceptDNSConfig", new Object[]{emptyDNS, editDNS, acceptIncomplete});
		}else{
			msg = ApplicationMessages.getFormattedString("DNSConfiguration.acceptDNSConfig", new Object[]{domainName, editDNS, acceptIncomplete});
		}
		GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
		msg = errorDialog.BreakStringIntoStrings(msg, false, 70, GUI_ErrorDialog.HardBreakType.Newline);
		
		String [] options = {editDNS, acceptIncomplete};
		int retValue = JOptionPane.showOptionDialog(	component, 
														msg,
														Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
														JOptionPane.OK_CANCEL_OPTION,
														JOptionPane.WARNING_MESSAGE,
														null,
														options,
														options[0]
													);
		if (retValue == 0 || retValue == JOptionPane.CLOSED_OPTION) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns false without any message when the system has no gateway address or no device with
	 * usable credentials. It uses the first gateway, which is the coordinator's when one was
	 * found.
	 */
	public boolean applyDnsConfig(Component owner){
		ArrayList cimgwalist = CIMEventManager.getGatewayAddresses(_systemID);
		if (cimgwalist.size() > 0) {
			String gatewayAddress = (String)cimgwalist.get(0);
			CIMCredentials cimCredentials = CIMCredentials.getCIMCredentials(_systemID);
			if (cimCredentials != null) {
				//Create CIMConnection
				CIMEventManager cimEventManager = new CIMEventManager(_systemID, gatewayAddress, cimCredentials.getUsername(), cimCredentials.getPassword());
				if (cimEventManager != null) {
					CIM_SetDnsConfiguration cDnsConfig = new CIM_SetDnsConfiguration(this, _systemID);
					cDnsConfig.execute(owner, cimEventManager.getCIMConnection().getCIMClient());
					Exception exception = cDnsConfig.getException();
					if (exception != null) {
			           	// Restoring before clearing matters, because clearing first would set the
			           	// domain name to an empty string.
			           	setDomainName(getDNSDomainNameCache());  // reset the domain name using the cached data
						setDNSDomainNameCache("");
						SCC.commFile.writeThrowable(exception);
						SCC.commFile.writeStringWithNewLine("CIM_applyDNSConfiguration, system ID: = " + 
								_systemID + ", Gateway: " + gatewayAddress + ", "+ ApplicationMessages.getString("CIM_DNSConfiguration.applyDNSConfig")+ 
								" " + cDnsConfig.getCommLogDetailMessage(), null);
						
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();

						errorDialog.ShowErrorDlg(owner, cDnsConfig.getExceptionMessage(), JOptionPane.WARNING_MESSAGE);
						return false;
					}
					return true;
				}
			}
		}
		return false;
	}			
	
	public String getDNSDomainNameCache() {
		return DNSDomainNameCache;
	}
	
	public void setDNSDomainNameCache(String DNSDomainNameCache) {
		this.DNSDomainNameCache = DNSDomainNameCache;
	}
	
	private String _systemID;
	private String _errorText;
	private static final String IP_DELIMITER = 	ApplicationMessages.getString("doTest.commaSep");

}
