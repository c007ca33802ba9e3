/*
 * Runs LUN discovery against the storage array named in a command's single connect spec, then
 * writes the outcome into a Response and saves it as XML. The constructor does all the work. It
 * checks the JVM, then tries each address through doTheWork until a result ends the loop. It
 * passes that result to addVolumesToXml, which builds initiator groups from iSCSI-enabled client
 * auths and one Lun per top volume stack and remote copy peer, using getRemoteCopySchedulesAsPeers
 * for the peers. The output file is deleted first, so if an exception stops the run before the
 * final dump, no earlier file is left. The Response is then marshalled with Castor to that file
 * and, when console dumping is on, to standard output.
 */
package com.selrenor.commandline.Srm;

import com.selrenor.commandline.CommandLine;
import com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES;
import com.selrenor.commandline.SrmCommand.CREDENTIALS;
import com.selrenor.commandline.SrmCommand.Command;
import com.selrenor.commandline.SrmCommand.ConnectSpec;
import com.selrenor.commandline.SrmDiscoverLuns.Initiator;
import com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroup;
import com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroupList;
import com.selrenor.commandline.SrmDiscoverLuns.Lun;
import com.selrenor.commandline.SrmDiscoverLuns.LunList;
import com.selrenor.commandline.SrmDiscoverLuns.Peer;
import com.selrenor.commandline.SrmDiscoverLuns.Response;
import com.selrenor.commandline.SrmDiscoverLuns.types.InitiatorTypeType;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Remote_Id_Pair;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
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

/**
 * Has no fields, so nothing carries over between instances; each construction is one complete
 * discovery run.
 */
public class SrmDiscoverLunsResult {

    /**
     * Fills discoverResponse in place and writes it out. Exceptions from the JVM check, the
     * command line call or the XML writing go to the caller.
     */
    public SrmDiscoverLunsResult(Command command, Response discoverResponse) throws Exception{
        if (Srm.DumpXMLToConsole){
            System.out.println("");
            System.out.println("");
        }
        // The old file is removed before any connection work, so a failed run cannot leave an
        // earlier result behind.
        deleteOutputFile(command);
        SrmSaniqResult returnResult;
        String strTestJVMVersionResults = SCC.TestJavaVersion();
        // A non-null string from TestJavaVersion is taken as error text. The Response then gets
        // the JVM_VERSION code and no address is contacted.
        if (strTestJVMVersionResults != null){
            returnResult = new SrmSaniqResult(EXIT_TYPES.JVM_VERSION, "", strTestJVMVersionResults, null, null);
            addVolumesToXml(discoverResponse, returnResult);
           returnResult.printExitString(false, false);
           Srm.logger.writeStringToLog("SrmDiscoverLunsResult:: error occurred " + returnResult.getExitString(false, false));
        } else if(command.getConnectSpecCount() == 1) {
            ConnectSpec cs = command.getConnectSpec(0);
            CREDENTIALS cr = cs.getConnectSpecChoice().getCREDENTIALS();
            // The addresses are tried in list order with the same credentials and connect spec
            // name.
            ArrayList addressArray = SrmDiscoverArraysResult.getAllAddresses(cs.getAddress());
            Srm.logger.writeStringToLog("SrmDiscoverLunsResult:: addressArray contains " + addressArray.size() + " elements ");
            for(int i=0;i < addressArray.size();i++) {
                Srm.logger.writeStringToLog("   SrmDiscoverLunsResult:: processing address " + ((String)addressArray.get(i)) + " connect spec name: " + cs.getName());
                returnResult = doTheWork(cr, cs.getName(), (String)addressArray.get(i), command);
                Srm.logger.writeStringToLog("   SrmDiscoverLunsResult:: completed processing address " + ((String)addressArray.get(i)) + " result exit type :: " + returnResult.getExitType() + " exit string = " + returnResult.getExitString(false, false));
                // Only non-success results are printed here; a success is reported through the XML
                // alone.
                if (returnResult.getExitType() != EXIT_TYPES.SUCCESS)
                    returnResult.printExitString(false, false);
                // Each listed exit type ends the loop after recording it. ADDRESS_NOT_REACHABLE
                // ends it only on the last address. With three addresses, an unreachable result at
                // index 0 or 1 moves on to the next one, and at index 2 (2 >= 3 - 1) it is
                // recorded. Exit types not in this list also move on to the next address.
                if ((returnResult.getExitType() == EXIT_TYPES.SUCCESS ||
                      returnResult.getExitType() == EXIT_TYPES.COMMAND_NOT_FOUND ||
                     (returnResult.getExitType() == EXIT_TYPES.ADDRESS_NOT_REACHABLE &&
                      i >= (addressArray.size() - 1)) ||
                      returnResult.getExitType() == EXIT_TYPES.AUTHENTICATION_FAILED ||
                      returnResult.getExitType() == EXIT_TYPES.OP_FAILED ||
                      returnResult.getExitType() == EXIT_TYPES.JVM_VERSION ||
                      returnResult.getExitType() == EXIT_TYPES.PARSE ||
                      returnResult.getExitType() == EXIT_TYPES.USAGE ||
                      returnResult.getExitType() == EXIT_TYPES.UNKNOWN_COMMAND)){
                    Srm.logger.writeStringToLog("   SrmDiscoverLunsResult:: completed processing address " + ((String)addressArray.get(i)) + " adding Volumes to XML ");
                    addVolumesToXml(discoverResponse, returnResult);
                    // The message listener is logged out after every attempt, on both the stopping
                    // and the continuing path, before the next address is tried.
                    if (returnResult.getMsgListener() != null){
                        returnResult.getMsgListener().logout();
                    }
                    break;
                } else {
                    if (returnResult.getMsgListener() != null){
                        returnResult.getMsgListener().logout();
                    }
                }                
            }

        } else {
           // Covers both zero and several connect specs; either case is recorded as OP_FAILED with
           // no connection made.
           returnResult = new SrmSaniqResult(EXIT_TYPES.OP_FAILED,
                              "",
                              "SrmDiscoverLunsResult did not have exactly 1 ConnectSpec",
                              null, null);
           addVolumesToXml(discoverResponse, returnResult);
           returnResult.printExitString(false, false);
           Srm.logger.writeStringToLog("SrmDiscoverLunsResult:: error occurred connectSpecCount != 1 " + returnResult.getExitString(false, false));
        }
        Srm.logger.writeStringToLog("SrmDiscoverLunsResult:: dumping xml file & xml stream");
        // The file and console dumps run on every branch, so a Response is written even when only
        // a return code was set.
        dumpXmlFile(command, discoverResponse);
        dumpXmlStream(command, discoverResponse);
    }

    /**
     * Builds the argument array that CommandLine.processArgs expects: username, password, one
     * address, the operation name, the connect spec name, the command's array id and "30". Returns
     * its SrmSaniqResult unchanged for the caller to inspect.
     */
    private SrmSaniqResult doTheWork(CREDENTIALS cr, String connectSpecName, String addressString, Command command){
        String[]args = {cr.getUsername(),cr.getPassword(), addressString, "srm_get_saniq_data_op", connectSpecName, command.getArrayId(), "30"};
        Srm.logger.writeStringToLog("SrmDiscoverLunsResult.doTheWork:: calling CommandLine().processArgs address = " + addressString + " inName = " + connectSpecName);
        CommandLine commandLine = new CommandLine();
        return commandLine.processArgs(args);
    }

    /**
     * The return code is the exit type's ordinal, so reordering EXIT_TYPES changes the numbers
     * written. If the Response already carries a code, a success leaves it as it is while any
     * other type replaces it, so a recorded failure is never overwritten by a success.
     */
    private void addVolumesToXml(Response response, SrmSaniqResult returnResult){
        if (!response.hasReturnCode()){
            response.setReturnCode(returnResult.getExitType().ordinal());
        } else if (returnResult.getExitType() != EXIT_TYPES.SUCCESS){
            response.setReturnCode(returnResult.getExitType().ordinal());
        }
        Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: returnResult.getExitType() = " + returnResult.getExitType());
        // Only a successful result adds LUN and initiator data; every other exit type contributes
        // just the return code.
        if (returnResult.getExitType() == EXIT_TYPES.SUCCESS){
            if (response.getLunList() == null){
                response.setLunList(new LunList());
            }
            // Initiator groups are built only when the Response had no list yet, so a Response
            // that already holds groups does not get them twice.
            boolean bNeedToSetAuthGroups = false;
            if (response.getInitiatorGroupList() == null){
                response.setInitiatorGroupList(new InitiatorGroupList());
                bNeedToSetAuthGroups = true;
                Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: need to set up auth groups");
            }
            // Blanked here and replaced further down once the system data has been read.
            response.getLunList().setArrayId("");
            if (bNeedToSetAuthGroups){
                Client_Auth[] clientAuths = returnResult.getSys().getGlobal().getClientAuth();
                Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: setting up auth groups; num = " + clientAuths.length);
                for(int p=0;p < clientAuths.length;p++){
                    Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: processing auth grp " + p + " is iscsi enabled " + clientAuths[p].is_iSCSI_Enabled() + " is char reqd " + clientAuths[p].is_chap_required());
                    // Only iSCSI-enabled client auths become groups. Each group's id is "<auth
                    // id>;<auth name>" and it holds a single iSCSI initiator carrying the client's
                    // IQN.
                    if (clientAuths[p].is_iSCSI_Enabled()){
                        InitiatorGroup newInitiatorGroup = new InitiatorGroup();
                        newInitiatorGroup.setId(clientAuths[p].getId().getIdAsString() + ";" + clientAuths[p].getClient_AuthName().toString());
                        Initiator newInitiator = new Initiator();
                        newInitiator.setType(InitiatorTypeType.ISCSI);
                        newInitiator.setId(clientAuths[p].getClient_IQNName().toString());
                        newInitiatorGroup.addInitiator(newInitiator);
                        response.getInitiatorGroupList().addInitiatorGroup(newInitiatorGroup);
                        Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: adding initiator group/initiator; igroup id = " + newInitiatorGroup.getId() + " initiator id = " + newInitiator.getId());
                    }
                }
            }

            // The array id joins the system id and the MD5 hex string with ";".
            response.getLunList().setArrayId(returnResult.getSys().getGlobal().getSystemId() + ";" + returnResult.getSys().getGlobal().getMD5().toHexString());
            Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: just set lunList array id = " + response.getLunList().getArrayId());
            
            Volume[] allVolumes = returnResult.getSys().getGlobal().getVolumes();
            Srm.logger.writeStringToLog("SrmDiscoverLunsResult.addVolumesToXml:: just retrieved volumes; num = " + allVolumes.length);
            for(int i=0;i < allVolumes.length;i++){
                if (allVolumes[i] != null){
                    // Only VolumeStack entries for which volumeIsTop holds become LUNs; null slots
                    // and other volume kinds are skipped.
                    if (allVolumes[i] instanceof VolumeStack &&
                        allVolumes[i].volumeIsTop(returnResult.getSys().getGlobal())){
                        Srm.logger.writeStringToLog("    SrmDiscoverLunsResult.addVolumesToXml:: processing volume number " + i + " name: " + allVolumes[i].getNameIdName());
                        ArrayList rc = getRemoteCopySchedulesAsPeers((VolumeStack)allVolumes[i], returnResult.getSys().getGlobal());
                        Srm.logger.writeStringToLog("    SrmDiscoverLunsResult.addVolumesToXml:: just obtained remote copy schedule as peers; num remote peers = " + rc.size() + 
                                                    " for vol " + ((VolumeStack)allVolumes[i]).getVolumeName() + " and sys id = " + returnResult.getSys().getSystemID());
                        // One Lun is created per remote copy peer, so a volume with no peers
                        // produces no Lun. A volume with two peers yields two Luns with the same
                        // "<id>;<name>" id, each with its own Peer and its own Number entries.
                        for(int j=0;j < rc.size();j++){
                            Lun newLun = new Lun();
                            newLun.setId(((VolumeStack)allVolumes[i]).getId().getIdAsString() + ";" + ((VolumeStack)allVolumes[i]).getVolumeName().toString());
                            newLun.setPeer((Peer)rc.get(j));
                            response.getLunList().addLun(newLun);
                            Srm.logger.writeStringToLog("    SrmDiscoverLunsResult.addVolumesToXml:: just created lun for peer " + j + " lun id = " + newLun.getId() );
                            // The ACL walk runs again inside each peer's iteration, so every Lun
                            // gets its own full set of Numbers.
                            VolumeAcl[] acl = ((VolumeStack)allVolumes[i]).getAclArray();
                            Srm.logger.writeStringToLog("    SrmDiscoverLunsResult.addVolumesToXml:: number of volume acl items = " + acl.length);
                            for(int k = 0;k < acl.length;k++){
                                // An ACL whose auth id resolves to no volume list adds no Number.
                                VolumeList vList = returnResult.getSys().getGlobal().getVolumeList(acl[k].getAuthId());
                                Srm.logger.writeStringToLog("    SrmDiscoverLunsResult.addVolumesToXml:: obtained vol list " + vList + " for acl " + k + " id " + acl[k].getAuthId());
                                if (vList != null){
                                    ArrayList users = vList.getListOfUsers(returnResult.getSys().getGlobal());
                                    Srm.logger.writeStringToLog("    SrmDiscoverLunsResult.addVolumesToXml:: number of vol list auth groups " + users.size());
                                    for(int m=0;m < users.size();m++){
                                        Srm.logger.writeStringToLog("                  SrmDiscoverLunsResult.addVolumesToXml:: processing auth grp " + m + " is iscsi enabled " + ((Client_Auth)users.get(m)).is_iSCSI_Enabled() + " is chap reqd " + ((Client_Auth)users.get(m)).is_chap_required());
                                        // The Number content is always 0. The target id is the
                                        // volume's iSCSI name, and the initiator group id uses the
                                        // same "<id>;<name>" form as the groups built above, so
                                        // the two can be matched.
                                        if (((Client_Auth)users.get(m)).is_iSCSI_Enabled()){
                                            com.selrenor.commandline.SrmDiscoverLuns.Number newNumber = new com.selrenor.commandline.SrmDiscoverLuns.Number();
                                            newNumber.setContent(new BigDecimal(0));
                                            newNumber.setTargetId(((VolumeStack)allVolumes[i]).get_iSCSU_iqn_name(returnResult.getSys()));
                                            newLun.addNumber(newNumber);
                                            newNumber.setInitiatorGroupId (((Client_Auth)users.get(m)).getId().getIdAsString() + ";" + ((Client_Auth)users.get(m)).getClient_AuthName().toString());
                                            Srm.logger.writeStringToLog("                  SrmDiscoverLunsResult.addVolumesToXml:: setting LUN Number; target id = " + newNumber.getTargetId() + " init group id = " + newNumber.getInitiatorGroupId() );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return;
    }

    /**
     * The first pass keeps this volume's type-1 schedules whose matching primary pair has both ids
     * set and whose group resolves. It records each group id once, in the order first seen. The
     * second pass turns each group into one Peer whose replica key lists that group's schedules.
     */
    private ArrayList<Peer> getRemoteCopySchedulesAsPeers(VolumeStack vs, Global g){
        ArrayList returnList = new ArrayList();
        ArrayList addedSchedules = new ArrayList();
        ArrayList rLunId = new ArrayList();
        Schedule[] schedules = g.getSchedules();
        for(int i=0;i < schedules.length;i++){
            // schedule type 1: remote copy schedule
            if (schedules[i].volumeId.equals(vs.getId()) &&
                schedules[i].GetScheduleType() == 1){
                Remote_Id_Pair rIdPair = schedules[i].matching_primary_schedule;
                if (!rIdPair.other_id.isNone() && !rIdPair.grp_id.isNone()){
                    RemoteManagementGroup rMgt = g.getRemoteMGInfo(rIdPair.grp_id);
                    if (rMgt != null){
                        // Group ids are compared as strings. The schedule is kept even when its
                        // group was already recorded, so several schedules can point to one peer.
                        if (!rLunId.contains(rMgt.getId().getIdAsString()))
                            rLunId.add(rMgt.getId().getIdAsString());
                        addedSchedules.add(schedules[i]);
                    }
                }
            }
        }
        for(int t=0;t < rLunId.size();t++){
            // The group is looked up again from its stored id string, and a group that no longer
            // resolves is skipped.
            RemoteManagementGroup rMgt = g.getRemoteMGInfo(new Id((String)rLunId.get(t)));
            if (rMgt != null){
                Peer newPeer = new Peer();
                // The array key is "<group name>;<group MD5 hex>".
                newPeer.setArrayKey(rMgt.getRMGName().toString() + ";" + rMgt.getMD5().toHexString());
                String schedKeys = "";
                // Schedule keys are joined with ";" and no leading separator. Schedules 5 "s1" and
                // 7 "s2" in one group give "5;s1;7;s2", and the replica key becomes "<system
                // MD5>;<system id>;5;s1;7;s2".
                for(int s=0;s < addedSchedules.size();s++){
                    if (((Schedule)addedSchedules.get(s)).matching_primary_schedule.grp_id.equals(rMgt.getId())){
                        if (schedKeys.length() > 0) schedKeys += ";";
                        schedKeys += ((Schedule)addedSchedules.get(s)).getId().getIdAsString() + ";" + ((Schedule)addedSchedules.get(s)).getScheduleName().toString();
                    }
                }
                newPeer.setReplicaLunKey(g.getMD5().toHexString() + ";" + g.getSystemId() + ";" + schedKeys);
                returnList.add(newPeer);
            }
        }
        return returnList;
    }

    /**
     * The result of delete is not checked, so a file that cannot be removed passes silently here
     * and is overwritten later by dumpXmlFile.
     */
    private void deleteOutputFile(Command command){
        File f = new File(command.getOutputFile()); 	//create file object
        if (f.exists())                         // see if the file already exists
            f.delete();
        return;
    }

    private void dumpXmlFile(Command command, Response sanTool) throws Exception{
        // The same encoding is given to the writer and to the marshaller, so the declared XML
        // encoding matches the bytes written.
        String encoding = "ISO-8859-1";
        //open file stream in the specified directory
        FileOutputStream fs = new FileOutputStream(command.getOutputFile());
        OutputStreamWriter writer = new OutputStreamWriter(fs, encoding);
        Marshaller marshaller = new Marshaller(writer);  //writer (encoding)
        marshaller.setEncoding(encoding);
        marshaller.marshal(sanTool);
        // Closing the writer first flushes its buffered characters into the file stream before
        // that stream is closed.
        writer.close();
        fs.close();
        return;
    }

    /**
     * Writes the same XML to standard output only when console dumping is on. The writer is left
     * open, so System.out is not closed.
     */
    private void dumpXmlStream(Command command, Response sanTool) throws Exception{
        if (Srm.DumpXMLToConsole){
            String encoding = "ISO-8859-1";
            OutputStreamWriter writer = new OutputStreamWriter(System.out, encoding);
            Marshaller marshaller = new Marshaller(writer);  //writer (encoding)
            marshaller.setEncoding(encoding);
            marshaller.marshal(sanTool);
        }
        return;
    }

}
