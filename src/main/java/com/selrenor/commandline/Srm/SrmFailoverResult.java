/*
 * Runs an SRM failover or test-failover request against one storage array and records the outcome
 * in a Castor-marshalled XML Response. The constructor checks the request first; a failed check
 * only sets the return code. Otherwise it tries each address of the single ConnectSpec in turn.
 * doTheWork validates the array through the data op, then runs a make-primary op per replica LUN
 * key. addVolumesToXml folds each result into the Response, reading the volume stack that
 * SrmFailoverOp leaves in its static actionTarget. The Response is then written to the command's
 * output file and, optionally, to the console.
 */
package com.selrenor.commandline.Srm;

import com.selrenor.commandline.CommandLine;
import com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES;
import com.selrenor.commandline.SrmCommand.CREDENTIALS;
import com.selrenor.commandline.SrmCommand.Command;
import com.selrenor.commandline.SrmCommand.CommandLunAccessReplicaLunInitiatorGroup;
import com.selrenor.commandline.SrmCommand.ConnectSpec;
import com.selrenor.commandline.SrmCommand.InitiatorGroup;
import com.selrenor.commandline.SrmCommand.ReplicaLun;
import com.selrenor.commandline.SrmCommand.types.ActionType;
import com.selrenor.commandline.SrmCommand.types.NameType;
import com.selrenor.commandline.SrmFailover.Initiator;
import com.selrenor.commandline.SrmFailover.InitiatorGroupList;
import com.selrenor.commandline.SrmFailover.ReplicaLunList;
import com.selrenor.commandline.SrmFailover.Response;
import com.selrenor.commandline.SrmFailover.types.InitiatorTypeType;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;

public class SrmFailoverResult {

	/**
	 * All work runs inside the constructor. Exceptions from writing the XML propagate to the
	 * caller.
	 */
	public SrmFailoverResult (Command command, Response response) throws Exception{
		
		if (Srm.DumpXMLToConsole){
			System.out.println("");
			System.out.println("");
		}
		
		// Removes any earlier output first, so a run that throws before dumpXmlFile leaves no
		// stale result behind.
		deleteOutputFile(command);
		
		
		// A non-null value is the error text to report.
		String previousError = SCC.TestJavaVersion();
		
		// Each failed check records its result with an empty key; because the exit type is not
		// SUCCESS, addVolumesToXml then only sets the return code and creates empty lists.
		if (previousError != null) {
			SrmSaniqResult result = new SrmSaniqResult (EXIT_TYPES.JVM_VERSION, "", previousError,null, null);
			addVolumesToXml(response, result, "");
			result.printExitString(false,true);
			
		}else if (command.getConnectSpecCount() != 1){
			SrmSaniqResult result = new SrmSaniqResult (EXIT_TYPES.OP_FAILED, "", "SrmFailoverResult did not have exactly 1 ConnectSpec", null, null);
			addVolumesToXml(response, result, "");
			result.printExitString(false,true);
		
		}else if (command.getName().equals(NameType.TESTFAILOVER) && command.getAction() == null){
			Srm.logger.writeStringToLog("SrmFailoverResult:: command == testfailover adding volumes to xml");
			
			SrmSaniqResult result = new SrmSaniqResult (EXIT_TYPES.OP_FAILED, "", "SrmFailoverResult did not have any action specified", null, null);
			addVolumesToXml(response, result, "");
			result.printExitString(false,true);
			
		}else if (!areInitiatorGroupsGood(command)){
			SrmSaniqResult result = new SrmSaniqResult (EXIT_TYPES.OP_FAILED, "", "SrmFailoverResult did not have any initiators", null, null);
			Srm.logger.writeStringToLog("SrmFailoverResult:: !areInitiatorGroupsGood(command) adding volumes to xml");
			addVolumesToXml(response, result, "");
			result.printExitString(false,true);
			
		} else {
			
			ConnectSpec connSpec = command.getConnectSpec(0);
			CREDENTIALS creds = connSpec.getConnectSpecChoice().getCREDENTIALS();
			
			ArrayList addressList = SrmDiscoverArraysResult.getAllAddresses(connSpec.getAddress() );
			
			// Addresses are tried in list order until one ends the loop; with an empty list
			// nothing runs, and the Response keeps no return code from this path.
			for (int addrCount = 0; addrCount < addressList.size(); addrCount++){
				Srm.logger.writeStringToLog("   SrmFailoverResult:: processing address " +(String)addressList.get(addrCount)+ 
						" connect spec name: "+connSpec.getName() );
				SrmSaniqResult result = doTheWork(response, creds, connSpec.getName(), (String)addressList.get(addrCount), command);
				Srm.logger.writeStringToLog("   SrmFailoverResult:: completed processing address " +(String)addressList.get(addrCount)+ 
					" result exit type :: " + result.getExitType() + " exit string = "+result.getExitString(false, false));

				
				if (result.getExitType() != EXIT_TYPES.SUCCESS) {
					//we have an error, print it to the console
					result.printExitString(false,true);
				}
				

				// The conditions cover every EXIT_TYPES value except ADDRESS_NOT_REACHABLE on a
				// non-last address, so only that case moves on. Example with three addresses:
				// unreachable at index 0 tries index 1; unreachable at index 2 (the last) stops
				// and is recorded.
				if ( (result.getExitType() == EXIT_TYPES.SUCCESS)  || 
						(result.getExitType() ==  EXIT_TYPES.COMMAND_NOT_FOUND) ||  
						((result.getExitType() == EXIT_TYPES.ADDRESS_NOT_REACHABLE) && (addrCount == (addressList.size() -1) ) ) ||
						(result.getExitType() == EXIT_TYPES.AUTHENTICATION_FAILED ) || 				
						( (result.getExitType() == EXIT_TYPES.OP_FAILED) 	) ||
						( (result.getExitType() == EXIT_TYPES.JVM_VERSION) 	) ||
						( (result.getExitType() == EXIT_TYPES.PARSE) ) ||
						( (result.getExitType() == EXIT_TYPES.USAGE) ) ||
						( (result.getExitType() == EXIT_TYPES.UNKNOWN_COMMAND) ) ) {	
					
					Srm.logger.writeStringToLog("   SrmFailoverResultt:: completed processing address " +(String)addressList.get(addrCount)+ " adding VOL to XML ");
					// Only the last key is passed here, because doTheWork already recorded every
					// earlier key and returned just the last result. An empty key list gives "".
					addVolumesToXml(response, result, command.getReplicaLunKeyList().getReplicaLunKeyCount() < 1 ? "" :
						command.getReplicaLunKeyList().getReplicaLunKey(command.getReplicaLunKeyList().getReplicaLunKeyCount()-1));
					
					// The logout comes after addVolumesToXml because that method reads the model
					// through result.getSys().
					if (result.getMsgListener() != null){
						result.getMsgListener().logout();
					}
					break;
				}
			
				// Reached only for an unreachable non-last address; its session is closed before
				// the next address is tried.
				if (result.getMsgListener() != null){
					result.getMsgListener().logout();
				}
			}
		}
		
		
		// On every path that does not throw, the Response is written, including when a check
		// failed.
		dumpXmlFile(command, response);
		dumpXmlStream(command, response);
		
		
	}

	
	/**
	 * First runs the data op to check the array pair against the array, then runs one make-primary
	 * op per replica LUN key. For each key except the last, the result is recorded and its session
	 * closed here. The last result is returned with its session still open.
	 */
	private SrmSaniqResult doTheWork(Response response, CREDENTIALS creds, String arrayPair, String ipOrDns, Command command) {
          
		SrmSaniqResult result;
		
		String []myArgs = new String[7];
		
		myArgs [0] = creds.getUsername();
		myArgs[1] = creds.getPassword();
		myArgs[2] = ipOrDns;
		myArgs[3] = "srm_get_saniq_data_op";
		myArgs[4] = arrayPair;
		myArgs[5] = command.getArrayId();
		myArgs[6] = "30";
		
		result = new CommandLine().processArgs(myArgs);
		
		// A failure is returned with its listener still open; the constructor logs it out.
		if (result.getExitType() != EXIT_TYPES.SUCCESS){
			return result;
		}
		
		if (result.getMsgListener() != null){
			result.getMsgListener().logout();
		}
		
		Srm.logger.writeStringToLog("SrmFailoverResult.doTheWork:: calling CommandLine().processArgs address = "+ipOrDns+ " inName = "+arrayPair+
				" num of replica lun key count = "+command.getReplicaLunKeyList().getReplicaLunKeyCount() );
		
		
		//process each volume key to fail over
		for (int count = 0; count < command.getReplicaLunKeyList().getReplicaLunKeyCount(); count++){
			ArrayList theList;
			
			// Argument layout: 0 user, 1 password, 2 address, 3 op name, 4 replica LUN key, 5
			// force flag, 6 array id, 7 action, 8 "30", then one entry per matched initiator.
			theList = new ArrayList();

			theList.add(creds.getUsername());
			theList.add(creds.getPassword());
			theList.add(ipOrDns);
			theList.add("srm_volume_make_primary");
			theList.add(command.getReplicaLunKeyList().getReplicaLunKey(count) );
	
			theList.add("true"); //force flag, replaced on each pass of the loop below
	
			theList.add(command.getArrayId());
	
			// TESTFAILOVER with START maps to TEST_START, and with STOP to TEST_STOP. Any other
			// name maps to REAL.
			if (command.getName().equals(NameType.TESTFAILOVER) && command.getAction().equals(ActionType.START)){
				theList.add(SrmFailoverOp.ACTIONTYPE.TEST_START.name() );
			}else if (command.getName().equals(NameType.TESTFAILOVER) && command.getAction().equals(ActionType.STOP)){
				theList.add(SrmFailoverOp.ACTIONTYPE.TEST_STOP.name() );
			}else{
				theList.add(SrmFailoverOp.ACTIONTYPE.REAL.name());
			}
			theList.add("30");
		
			Srm.logger.writeStringToLog("   SrmFailoverResult.doTheWork:: processing replica lun key count "+count+
					" lun access ? "+(command.getLunAccess() != null)+" has init group list ? "+
					(command.getInitiatorGroupList() != null) );
			
			//need to match up with the replicaLuns Initiator Groups then match up with the list of Initiator Groups
			//need two for loops to see all combinations
			if ( (command.getLunAccess() != null) && 
					(command.getInitiatorGroupList() != null) ) {
				for (int repLunCount = 0; repLunCount < command.getLunAccess().getReplicaLunCount(); 
																	repLunCount++){
		
					ReplicaLun replicaLun = command.getLunAccess().getReplicaLun(repLunCount);
		
					Srm.logger.writeStringToLog("   SrmFailoverResult.doTheWork:: processing replica lun count num: "+
							repLunCount  + " got a repLun key = "+replicaLun.getKey());
		
					if (replicaLun.getKey().equals(command.getReplicaLunKeyList().getReplicaLunKey(count))){
						for (int repGrpCount=0; repGrpCount < replicaLun.getInitiatorGroupCount(); repGrpCount++){
							Srm.logger.writeStringToLog("   SrmFailoverResult.doTheWork:: found a repLun key match, init group count = "+
									replicaLun.getInitiatorGroupCount()  + " procerssing repGrpCount = "+repGrpCount);
							
							CommandLunAccessReplicaLunInitiatorGroup repLunInitGrp = replicaLun.getInitiatorGroup(repGrpCount);
							for (int GlobalInitiatorGrpCount = 0; 
								GlobalInitiatorGrpCount < command.getInitiatorGroupList().getInitiatorGroupCount(); 
								GlobalInitiatorGrpCount++){
		
								InitiatorGroup initGrp = 
									command.getInitiatorGroupList().getInitiatorGroup(GlobalInitiatorGrpCount);
		
								Srm.logger.writeStringToLog("   SrmFailoverResult.doTheWork::  processing init group list, num = "+
										GlobalInitiatorGrpCount + " init group id = "+initGrp.getId()+
										" repGroup id = "+repLunInitGrp.getId() );
			
		
								if (initGrp.getId().equals(repLunInitGrp.getId())){
							
									for (int iCount = 0; iCount < initGrp.getInitiatorCount(); iCount++){
										String iqn = initGrp.getInitiator(iCount).getId();
										String chapName = initGrp.getInitiator(iCount).getChapName();
		
										Srm.logger.writeStringToLog("   SrmFailoverResult.doTheWork::  processing inititator count iCount = "+
												iCount + " iqn = "+iqn+" chap = "+chapName);
		
										// A non-blank CHAP name wins and is tagged ";true".
										// Otherwise a non-blank IQN is tagged ";false". An
										// initiator with neither is skipped here, though
										// areInitiatorGroupsGood rejects that case earlier unless
										// the action is STOP.
										if (chapName != null && chapName.trim().length() > 0 ){
											theList.add(chapName+";true");
										}else if (iqn != null && iqn.trim().length() > 0 ){
											theList.add(iqn+";false");
										}
									}
								}
							}
						}
					}
				}
			}
		
			Boolean moreOps = true;
	
			// The first pass sends force flag "true". While the op succeeds and
			// SrmFailoverOp.moreOpsNeeded stays true, further passes close the previous session
			// and resend with "false".
			do {
				if (!moreOps && result.getMsgListener() != null){
					result.getMsgListener().logout();
				}
				theList.set(5, moreOps.toString());
				result = new CommandLine().processArgs((String []) theList.toArray(new String[theList.size()]));
				moreOps = false;
			}while ((result.getExitType() == EXIT_TYPES.SUCCESS) && (SrmFailoverOp.moreOpsNeeded == true) );
			
			Srm.logger.writeStringToLog("SrmFailoverResult.doTheWork::  just completed do/while");
			
			//dont close the last one, must return it
			if (count < command.getReplicaLunKeyList().getReplicaLunKeyCount() - 1){
				if (result.getExitType() != EXIT_TYPES.SUCCESS){
					//we have an error, print it to the console
					result.printExitString(false,true);
				}
				
				addVolumesToXml(response, result, command.getReplicaLunKeyList().getReplicaLunKey(count));
				
				if (result.getMsgListener() != null){
					result.getMsgListener().logout();
				}
			}
		}
		// If there are no replica LUN keys, this is the data-op result, whose listener was already
		// logged out above.
		return result;
	}



	/**
	 * Returns true for TESTFAILOVER STOP without any checks. Otherwise it needs a non-null group
	 * list with at least one group. Every group needs at least one initiator, and every initiator
	 * needs a non-blank CHAP name or IQN.
	 */
	private boolean areInitiatorGroupsGood(Command command) {

		if (command.getName().equals(NameType.TESTFAILOVER) && command.getAction().equals(ActionType.STOP)){
			return true;
		}else if (command.getInitiatorGroupList() == null){
			return false;
		}else if (command.getInitiatorGroupList().getInitiatorGroupCount() < 1){
			return false;
		}
		//else we have Initiator Groups, check for initiators
		for (int count = 0; count < command.getInitiatorGroupList().getInitiatorGroupCount(); count++){

			InitiatorGroup initGrp = command.getInitiatorGroupList().getInitiatorGroup(count);

			if (initGrp.getInitiatorCount() < 1){
				return false;
			}else{
				for (int imCount = 0; imCount < initGrp.getInitiatorCount(); imCount++){
					String iqn = initGrp.getInitiator(imCount).getId();
					String chapName = initGrp.getInitiator(imCount).getChapName();

					// The empty branches accept the initiator and move on; only one with neither
					// value fails the check.
					if (chapName != null && chapName.trim().length() > 0 ){
					}else if (iqn != null && iqn.trim().length() > 0 ){
					}else{
						return false;
					}
				}
			}
		}
		return true;
	}

	
	/**
	 * Merges one result into the Response. It always sets or keeps the return code and makes sure
	 * both lists exist. Only on SUCCESS does it add iSCSI initiator groups and one ReplicaLun for
	 * inKey.
	 */
	private void addVolumesToXml( Response response, SrmSaniqResult result, String inKey ){
		
		// The first call always sets the code; later calls overwrite it only with a failure.
		// Example: SUCCESS (0), then OP_FAILED (4), then SUCCESS leaves 4.
		if (response.hasReturnCode() == false){
			response.setReturnCode(result.getExitType().ordinal());
		}else if ( (result.getExitType() != EXIT_TYPES.SUCCESS) ){
				response.setReturnCode(result.getExitType().ordinal());
		}
		
		// The lists are created even on failure, so the marshalled Response always contains both.
		if (response.getReplicaLunList() == null){
			response.setReplicaLunList(new ReplicaLunList());
		}
		
		if (response.getInitiatorGroupList() == null){
			response.setInitiatorGroupList(new InitiatorGroupList());
		}
		
		if (result.getExitType() != EXIT_TYPES.SUCCESS){
	
		}else{
			
			// This is the volume stack the make-primary op left in shared static state. If it is
			// null, the result is turned into OP_FAILED and no ReplicaLun is added.
			VolumeStack theSS = SrmFailoverOp.actionTarget; 
			
			if (theSS == null){
				response.setReturnCode(EXIT_TYPES.OP_FAILED.ordinal());
				return;
			}
			
			Client_Auth[] authGroups = result.getSys().getGlobal().getClientAuth();
			Srm.logger.writeStringToLog("SrmFailoverResult.addVolumesToXml processing authGroups, num = "+authGroups.length);

			for (int count = 0; count < authGroups.length; count++){
			
				Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml processing authGroup "+count+
						" is iscsi enabled = "+ authGroups[count].is_iSCSI_Enabled()+ 
						" is chap reqd = "+ authGroups[count].is_chap_required());
				
				// Only iSCSI-enabled groups that do not require CHAP are reported. The id is
				// "<id>;<auth name>", the same form used for Number initiator group ids below.
				if (authGroups[count].is_iSCSI_Enabled() == true && authGroups[count].is_chap_required() == false){
	
					com.selrenor.commandline.SrmFailover.InitiatorGroup initGrp = new com.selrenor.commandline.SrmFailover.InitiatorGroup();
					initGrp.setId(authGroups[count].getId().getIdAsString()+";"+authGroups[count].getClient_AuthName().toString() );
					
					Initiator initator = new Initiator();
					initator.setType(InitiatorTypeType.ISCSI);
					initator.setId(authGroups[count].getClient_IQNName().toString());
					initGrp.addInitiator(initator);
	
					Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml just cerated InitGrp and Init, init id = "+initator.getId()+
							" iGroup id = "+initGrp.getId()  );
					
					// Repeated calls across keys see the same auth groups, so groups are
					// de-duplicated by id.
					boolean found = false;
					InitiatorGroupList initList = response.getInitiatorGroupList();
					for (int gCount = 0; gCount < initList.getInitiatorGroupCount(); gCount++){
						if (initList.getInitiatorGroup(gCount).getId().equals(initGrp.getId()) ){
							found = true;
							break;
						}
					}
					
					if (!found){
						response.getInitiatorGroupList().addInitiatorGroup(initGrp);
					}
				}
			}
			
			com.selrenor.commandline.SrmFailover.ReplicaLun repLun = new com.selrenor.commandline.SrmFailover.ReplicaLun();
			response.getReplicaLunList().addReplicaLun(repLun);
			repLun.setKey(inKey);
	
	
			VolumeAcl[] acl = theSS.getAclArray();
			Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml just set repLUn key, num volAcl = "+acl.length);
			
			for (int aclCount = 0; aclCount < acl.length; aclCount++) {
				// Each ACL entry's auth id selects a volume list. Its users that pass the same
				// iSCSI/no-CHAP filter each get a Number that points at the volume's target IQN
				// and their group id.
				VolumeList volList = result.getSys().getGlobal().getVolumeList(acl[aclCount].getAuthId());
	
				Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml processing vol acl num "+
						aclCount+" volList = "+volList);
				
				if (volList != null){
					ArrayList users = volList.getListOfUsers(result.getSys().getGlobal());
					Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml processing vol list, num auth groups = "+
							users.size());
					
					for (int aCount = 0; aCount < users.size(); aCount++){
						String id;
	
						Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml processing authGroup (volList context) "+aCount+
								" is iscsi enabled = "+ ((Client_Auth)users.get(aCount)).is_iSCSI_Enabled() + 
								" is chap reqd = "+ ((Client_Auth)users.get(aCount)).is_chap_required() );
						
						if (((Client_Auth)users.get(aCount)).is_iSCSI_Enabled() == true  && 
								((Client_Auth)users.get(aCount)).is_chap_required() == false){
							com.selrenor.commandline.SrmFailover.Number num = new com.selrenor.commandline.SrmFailover.Number();
							num.setContent(BigDecimal.valueOf(0));
							num.setTargetId(theSS.get_iSCSU_iqn_name(result.getSys()) );
							id = ((Client_Auth)users.get(aCount)).getId().getIdAsString()+";"+
									((Client_Auth)users.get(aCount)).getClient_AuthName().toString() ;
							
							num.setInitiatorGroupId(id );
							Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml setting Number, targetId = "+
									num.getTargetId() +" uinit grp id = "+num.getInitiatorGroupId() );
							
							repLun.addNumber(num);
						}
					}
				}
			}
			// With no qualifying users, a single Number with content 0 and the target IQN but no
			// initiator group id is added, so the ReplicaLun is never empty.
			if (repLun.getNumberCount() < 1){
				//add a zero
				Srm.logger.writeStringToLog("   SrmFailoverResult.addVolumesToXml repLun number count < 1 ");
				
				com.selrenor.commandline.SrmFailover.Number num = new com.selrenor.commandline.SrmFailover.Number();
				num.setContent(BigDecimal.valueOf(0));
				num.setTargetId(theSS.get_iSCSU_iqn_name(result.getSys()) );
				
				repLun.addNumber(num);
			}
		}
	}
	
	
	
	
	
	private void deleteOutputFile(Command command) {
		File file = null;
		file = new File(command.getOutputFile());
		
		if (file.exists()){
			file.delete();
		}
		
	}
	
	
	/**
	 * Writes the Response to the command's output file as ISO-8859-1. The same encoding is set on
	 * the stream writer and the Marshaller so the declared and actual encodings match.
	 */
	private void dumpXmlFile (Command command, Response response) throws Exception{
		
		String charToEncodeTo = "ISO-8859-1";
        FileOutputStream writer;

        writer = new FileOutputStream(command.getOutputFile());
		OutputStreamWriter sw = new OutputStreamWriter(writer,charToEncodeTo);
		Marshaller marshaller = new Marshaller(sw);
		marshaller.setEncoding(charToEncodeTo);
		marshaller.marshal(response);
		sw.close();
		writer.close();
		
		
	}
	
	private void dumpXmlStream (Command command, Response response) throws Exception{
        // The same marshalling goes to standard output, but only when console dumping is enabled.
        if (Srm.DumpXMLToConsole){
        	String charToEncodeTo = "ISO-8859-1";
        	OutputStreamWriter sw = new OutputStreamWriter(System.out,charToEncodeTo);
        	Marshaller marshaller = new Marshaller(sw);
        	marshaller.setEncoding(charToEncodeTo);
        	marshaller.marshal(response);
        }
	}
	
	
}
