/*
 * Answers a discover-arrays command: builds a Response from every connect spec and writes it out
 * as XML. The constructor first deletes any old output file, then checks the Java version, and
 * stops early with a JVM_VERSION result if that check returns a message. Otherwise, for each
 * connect spec it splits the addresses and sends each one through doTheWork to
 * CommandLine.processArgs. The first decisive result is added by addManagementGroupToXml. The
 * finished response is marshalled to the command's output file, and also to stdout when
 * Srm.DumpXMLToConsole is set.
 */
package com.selrenor.commandline.Srm;

import com.selrenor.commandline.CommandLine;
import com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES;
import com.selrenor.commandline.SrmCommand.CREDENTIALS;
import com.selrenor.commandline.SrmCommand.Command;
import com.selrenor.commandline.SrmCommand.ConnectSpec;
import com.selrenor.commandline.SrmDiscoverArrays.Array;
import com.selrenor.commandline.SrmDiscoverArrays.Response;
import com.selrenor.commandline.SrmDiscoverArrays.StoragePort;
import com.selrenor.commandline.SrmDiscoverArrays.StoragePortList;
import com.selrenor.commandline.SrmDiscoverArrays.types.StoragePortTypeType;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.exolab.castor.xml.Marshaller;

public class SrmDiscoverArraysResult {

	/**
	 * All the work happens in the constructor. A failure while writing the XML escapes as an
	 * exception, and the caller in Srm turns it into a console message.
	 */
	public SrmDiscoverArraysResult(com.selrenor.commandline.SrmCommand.Command command, com.selrenor.commandline.SrmDiscoverArrays.Response response) throws Exception {
		
		if (Srm.DumpXMLToConsole){
			System.out.println("");
			System.out.println("");
		}
		
		//delete the outputFile if it already exists
		deleteOutputFile(command);
		
		// Any non-null return is taken as an error text, so no connect spec is contacted. The
		// response then holds only the JVM_VERSION return code and an empty array list.
		String javaVersion = SCC.TestJavaVersion();
		if (javaVersion != null){
			SrmSaniqResult result = new SrmSaniqResult(
					EXIT_TYPES.JVM_VERSION, "", javaVersion, null, null);
			addManagementGroupToXml(response, result);
			result.printExitString(false,false);
			Srm.logger.writeStringToLog("SrmDiscoverArraysResult:: error occurred " + result.getExitString(false, false));
			
		}else{	
			Srm.logger.writeStringToLog("SrmDiscoverArraysResult:: connectSpecCount = " + command.getConnectSpecCount());
			// loop through all connect specs
			for (int connectSpecCount = 0; connectSpecCount < command.getConnectSpecCount(); connectSpecCount++) {
				Srm.logger.writeStringToLog("SrmDiscoverArraysResult:: processing connect spec " + connectSpecCount);
				ConnectSpec connectSpec = command.getConnectSpec(connectSpecCount);
				CREDENTIALS credentials = connectSpec.getConnectSpecChoice().getCREDENTIALS();
				
				// if in a ConnectSpec, there is a list of addresses that must be tried
				// in order
				String[] connectSpecAddresses = connectSpec
						.getAddress();
				
				// Each address entry may itself be a comma-separated list, so the list tried below
				// can be longer than the address array.
				ArrayList<String> connectSpecAddressList = getAllAddresses(connectSpecAddresses);

				for (int thisConnectSpecAddressCount = 0; thisConnectSpecAddressCount < connectSpecAddressList.size(); thisConnectSpecAddressCount++) {
					
					Srm.logger.writeStringToLog("   SrmDiscoverArraysResult:: processing address " + connectSpecAddressList.get(thisConnectSpecAddressCount) + " connect spec name: " + connectSpec.getName());
					SrmSaniqResult returnResult = doTheWork(credentials,
							connectSpec.getName(), connectSpecAddressList
									.get(thisConnectSpecAddressCount));
					
					Srm.logger.writeStringToLog("   SrmDiscoverArraysResult:: completed processing address " + connectSpecAddressList.get(thisConnectSpecAddressCount) + " result exit type :: " + returnResult.getExitType() + " exit string = " + returnResult.getExitString(false, false));
					// A failed result is printed on every address, even when the loop goes on to
					// the next address.
					if (returnResult.getExitType() != EXIT_TYPES.SUCCESS)
						returnResult.printExitString(false,
								false); // add error handling -- shut down at end of method
					
					// success, a known failure, or an unreachable last address ends the
					// address list; any other failure moves on to the next address
					if (!((returnResult.getExitType() != EXIT_TYPES.SUCCESS) &&
							(returnResult.getExitType() != EXIT_TYPES.COMMAND_NOT_FOUND) &&
							((returnResult.getExitType() != EXIT_TYPES.ADDRESS_NOT_REACHABLE) || 
									(thisConnectSpecAddressCount < (connectSpecAddressList.size() - 1))) &&
							(returnResult.getExitType() != EXIT_TYPES.AUTHENTICATION_FAILED) &&
							(returnResult.getExitType() != EXIT_TYPES.OP_FAILED) &&
							(returnResult.getExitType() != EXIT_TYPES.JVM_VERSION) &&
							(returnResult.getExitType() != EXIT_TYPES.PARSE) && 
							(returnResult.getExitType() != EXIT_TYPES.USAGE) &&
							(returnResult.getExitType() != EXIT_TYPES.UNKNOWN_COMMAND))) {

						// update the xml response
						// and go to the next connect spec
						addManagementGroupToXml(response, returnResult);
						// The session is closed only after the result has been read into the
						// response, because addManagementGroupToXml still reads the result's
						// system data.
						if(returnResult.getMsgListener() != null){
							returnResult.getMsgListener().logout();
						}
						// This break only ends the address loop for the current connect spec; the
						// outer loop carries on with the next spec. A spec with no addresses adds
						// nothing.
						break;
					}
				
					// log out and try next address
					if(returnResult.getMsgListener() != null){
						// For example, with two addresses and the first ADDRESS_NOT_REACHABLE,
						// this logout runs and the second address is tried. If that one is
						// unreachable too, the test above sends it to the response as the final
						// result.
						returnResult.getMsgListener().logout();
					}
				} // for each address
			}// for each connectspec
		}
		
		Srm.logger.writeStringToLog("SrmDiscoverArraysResult:: dumping xml file & xml stream");
		// dump the xml to the file and/or console
		dumpXmlFile(command, response);
		dumpXmlStream(command, response);
	}

	/**
	 * Splits every entry on commas and trims each piece, so {"hostA, hostB"} gives [hostA, hostB].
	 * Consecutive commas yield no empty entries, and a null array gives an empty list.
	 */
	public static ArrayList<String> getAllAddresses(String[] addresses) {
		ArrayList<String> ret = new ArrayList<String>();
		if (addresses != null) {
			for (int x = 0; x < addresses.length; x++) {
				Srm.logger.writeStringToLog("SrmDiscoverArraysResult.getAllAddresses::: tokenizing arress array number " + x + 
						" whose value is " + addresses[x]);
				StringTokenizer st = new StringTokenizer(addresses[x],
						",");
				while (st.hasMoreTokens()) {
					ret.add(st.nextToken().trim());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Packs the credentials, the address, the operation name, the connect spec name, the array-id
	 * marker and a snapshot count into the seven positional arguments that processArgs reads.
	 */
	private SrmSaniqResult doTheWork(CREDENTIALS credentials, String inName, String address) {
		
		// no array id yet: the operation skips its MD5 check
		String mgmtIp = SrmGetSaniqDataOp.NO_ARRAY_ID;
		String numSnaps = "30";
		String[] argv = new String[7];
		
		argv[0] = credentials.getUsername();
		argv[1] = credentials.getPassword();
		argv[2] = address;
		argv[3] = "srm_get_saniq_data_op";
		argv[4] = inName;
		argv[5] = mgmtIp;
		argv[6] = numSnaps;
		
		Srm.logger.writeStringToLog("SrmDiscoverArraysResult.doTheWork:: calling CommandLine().processArgs address = "
				+ address + " inName = " + inName);
		return new CommandLine().processArgs(argv);
	}


	/**
	 * The return code is first set from whichever result arrives first. After that, any later
	 * failure overwrites it, so one failure is never hidden by later successes. For example,
	 * SUCCESS then OP_FAILED then SUCCESS leaves the ordinal of OP_FAILED. The stored number is
	 * the enum ordinal, so reordering EXIT_TYPES changes the codes that are sent.
	 */
	private void addManagementGroupToXml(Response response,
			SrmSaniqResult returnResult) {
		//add the management group to the response
		
		//set return code -- has to be set even if it failed for any one even if the others worked
		if (!response.hasReturnCode()){
			response.setReturnCode(returnResult.getExitType().ordinal());
		}else if (returnResult.getExitType() != EXIT_TYPES.SUCCESS){
			response.setReturnCode(returnResult.getExitType().ordinal());
		}
		

		//if the ArrayList does not yet exist, add it.
		if (response.getArrayList() == null){
			response.setArrayList(new com.selrenor.commandline.SrmDiscoverArrays.ArrayList());
		}

		Srm.logger.writeStringToLog("SrmDiscoverArraysResult.addManagementGroupToXml:: returnResult.getExitType() = " + returnResult.getExitType());
		
		// Only a successful result adds an Array. Its id joins the system id and the MD5 hex with
		// ";", and the model text uses the version of the first store.
		if (returnResult.getExitType() == EXIT_TYPES.SUCCESS){
			Array array = new Array();
			response.getArrayList().addArray(array);
			array.setId(returnResult.getSys().getGlobal().getSystemId() +";"+ returnResult.getSys().getGlobal().getMD5().toHexString());
			array.setProduct("HP");
			array.setModel("SAN/iQ, " + Global.convertDataBaseVersionToString(returnResult.getSys().getGlobal().getDataBaseVersionNumber()) 
					+ ", " + returnResult.getSys().getGlobal().getStores()[0].getStoreVersion().toString());
			
			StoragePortList storagePortList = new StoragePortList();
			array.setStoragePortList(storagePortList);
			Srm.logger.writeStringToLog("SrmDiscoverArraysResult.addManagementGroupToXml:: just set Array propps: id = " + array.getId() + " modekl = " + array.getModel());
			
			Volume[] volumes = returnResult.getSys().getGlobal().getVolumes();
			Srm.logger.writeStringToLog("SrmDiscoverArraysResult.addManagementGroupToXml:: number of volumes = " + volumes.length );
			// Only VolumeStack entries become storage ports, each identified by its iSCSI name.
			// Null entries and other Volume types are skipped.
			for (int x=0; x<volumes.length; x++){
				if (volumes[x] != null && volumes[x] instanceof VolumeStack){
					StoragePort storagePort = new StoragePort();
					storagePort.setId(((VolumeStack)volumes[x]).get_iSCSU_iqn_name(returnResult.getSys()));
					storagePort.setType(StoragePortTypeType.ISCSI);
					storagePortList.addStoragePort(storagePort);
					Srm.logger.writeStringToLog("   SrmDiscoverArraysResult.addManagementGroupToXml:: just added storage port for vol " + x + " sp.id = " + storagePort.getId());
				}	
			}
				
		}
	}

	/**
	 * Removing the old file first means a run that throws before dumpXmlFile leaves no earlier
	 * response for the caller to read.
	 */
	private void deleteOutputFile(Command command) {
	    File file = new File(command.getOutputFile());
	    if (file.exists()){file.delete();}
	}

	/**
	 * The Marshaller is given the same charset as the writer, so the encoding named in the XML
	 * matches the bytes actually written.
	 */
	private void dumpXmlFile(Command command, Response response) throws Exception{
		//write response to outputfile specified in command
		String charset = "ISO-8859-1";
        FileOutputStream fileOutputStream = new FileOutputStream(command.getOutputFile());
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
        Marshaller marshaller = new Marshaller(outputStreamWriter);
        marshaller.setEncoding(charset);
        marshaller.marshal(response);
        
        outputStreamWriter.close();
        fileOutputStream.close();
	}

	
	/**
	 * The stream wraps System.out and is not closed, which leaves stdout open for the process's
	 * later output.
	 */
	private void dumpXmlStream(Command command, Response response) throws Exception{
		if (Srm.DumpXMLToConsole){
			String charset = "ISO-8859-1";
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(System.out, charset);
	        Marshaller marshaller = new Marshaller(outputStreamWriter);
	        marshaller.setEncoding(charset);
	        marshaller.marshal(response);
		}
	}


}
