/*
 * Entry point of the management command-line tool: processArgs checks the Java version and the
 * four leading arguments (user, password, manager address, operation name), picks one Op subclass
 * by exact, case-sensitive match on the name, and then drives it in a fixed order: parseArgs,
 * login through a MessageListener, makeMessage, send and wait for the reply, wait for the change
 * sequence number to move, and verify. Each stage's failure is returned as an SrmSaniqResult with
 * its own exit type. main turns that result into a logout, an optional message and the process
 * exit status.
 */
package com.selrenor.commandline;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.commandline.Srm.Srm;
import com.selrenor.commandline.Srm.SrmFailoverOp;
import com.selrenor.commandline.Srm.SrmGetSaniqDataOp;
import com.selrenor.commandline.Srm.SrmSaniqResult;
import com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class CommandLine {
    // commands
    private static final String CMD_CREATE_VOLUME = "create_volume";
    private static final String CMD_SNAPSHOT = "volume_snapshot";
    private static final String CMD_DELETE = "volume_delete";
    private static final String CMD_PRINT_MG = "print_management_group_information";
    private static final String CMD_PRINT_VOLUMES_SNAPSHOT_LIST = "print_volumes_snapshot_list";
    private static final String CMD_SNAPSHOT_RESTORE = "volume_rollback";
    private static final String CMD_VOL_CHECKSUM_GET = "volume_rpc_checksums_get";
    private static final String CMD_VOL_CHECKSUM_SET = "volume_rpc_checksums_set";
    private static final String CMD_REMOTE_CP = "volume_remote_snapshot";
    private static final String CMD_FAILOVER = "volume_make_primary";
    private static final String CMD_REMOTE_MGR_ADD = "remote_management_group_add";
    private static final String CMD_MAKE_REMOTE = "volume_make_remote";
    private static final String CMD_VOL_AUTOGROW_SET = "volume_autogrow_set";
    private static final String CMD_VOL_AUTOGROW_GET = "volume_autogrow_get";
    private static final String CMD_SNAP_GETNAME = "get_snapshot_name";
    private static final String CMD_DEL_SCRATCH_SPACE = "delete_writable_space";
    private static final String CMD_GET_AVAIL_MODE = "get_available_mode";
    private static final String CMD_SET_AVAIL_MODE = "set_available_mode";
    private static final String CMD_SNAPSHOT_NO_ACL = "volume_snapshot_no_acl";
    private static final String CMD_ACL_ADD_VLIST = "acl_add_vlist";
    private static final String CMD_ACL_DELETE_VLIST = "acl_delete_vlist";
    private static final String CMD_RECOVER_QUORUM = "recover_quorum";
    private static final String CMD_VOL_STRIDE_GET = "volume_stride_get";
    private static final String CMD_VOL_STRIDE_SET = "volume_stride_set";
    private static final String CMD_CONVERT_TEMPORARY_SPACE = "convert_temporary_space";
    /**
     * These two names are public, unlike the rest; each string must equal the fourth command-line
     * word exactly for processArgs to pick its op.
     */
    public static final String CMD_SRM_GET_SANIQ_DATA_OP = "srm_get_saniq_data_op";
    public static final String CMD_SRM_FAILOVER = "srm_volume_make_primary";
    /** milliseconds an op sleeps between polls of the listener */
    static final long SLEEP_INT = 100;
    
    
    
    /**
     * Main usage report.
     */
    private void usage() {
        // Prints to standard output; the first four words named here are read by position as
        // args[0] to args[3] in processArgs.
        System.out.print("usage: java " + CommandLine.class.getName());
        System.out.print(" <userName> <password> <manager ip addr> ");
        System.out.print("<operation>");
        System.out.println("");
        System.out.println("where <operation> is one of: ");
        System.out.print("  create_volume ");
        System.out.print("<volume name> <cluster name> <size (Megabytes)> ");
        System.out.print("[<initial quota (Megabytes)> <provisioning type (Full | Thin)> <description>] ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_snapshot ");
        System.out.print("<source volume name> <snapshot name> ");
        System.out.print("[<soft quota (Megabytes)> <hard quota (Megabytes)> <description>] ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_snapshot_no_acl ");
        System.out.print("<source volume name> <snapshot name> ");
        System.out.print("[<soft quota (Megabytes)> <hard quota (Megabytes)> <description>] ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_delete ");
        System.out.print("<volume name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_autogrow_set ");
        System.out.print("<volume name> ");
        System.out.print("<grow size (Megabytes)> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_autogrow_get ");
        System.out.print("<volume name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_stride_set ");
        System.out.print("<volume name> ");
        System.out.print("<stride value must be \"1\" or \"default\"> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_stride_get ");
        System.out.print("<volume name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_rpc_checksums_set ");
        System.out.print("<volume name> ");
        System.out.print("[<true | false>]");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_rpc_checksums_get ");
        System.out.print("<volume name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  get_snapshot_name ");
        System.out.print("<volume name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_remote_snapshot ");
        System.out.print("<remote volume name> <remote snapshot name> ");
        System.out.print("<remote snapshot description> ");
        System.out.print("[<primary user name> <primary password> <primary ip>] ");
        System.out.print("<primary snapshot name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_make_primary ");
        System.out.print("<remote volume name> ");
        System.out.print("[<soft quota (Megabytes)> <hard quota (Megabytes)>] ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_make_remote ");
        System.out.print("<primary volume name> ");
        System.out.print("<snapshot name> ");
        System.out.print("<snapshot description> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  print_management_group_information ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  delete_writable_space ");
        System.out.print("<snapshot name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  convert_temporary_space ");
        System.out.print("<snapshot name> <volume name> [<volume description>]");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  print_volumes_snapshot_list ");
        System.out.print("<volume name> ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  volume_rollback ");
        System.out.print("<snapshot name> <new volume name> ");
        System.out.print("[<soft quota (Megabytes)> <hard quota (Megabytes)> <description>] ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        // These two entries show no timeout because their parseArgs accept none and return 0; the
        // optional fifth word of acl_add_vlist is a LUN.
        System.out.print("  acl_add_vlist ");
        System.out.print("<volume name> <volume list> <read (true|false)> <write (true|false)> ");
        System.out.print("[<LUN>]");
        System.out.println("\n");
        System.out.print("  acl_delete_vlist ");
        System.out.print("<volume name> <volume list>");
        System.out.println("\n");
        System.out.print("  get_available_mode ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
        System.out.print("  set_available_mode ");
        System.out.print("[<0> | <1> | <2>] ");
        System.out.print("[<failure timeout seconds>]");
        System.out.println("\n");
    	}
    	
    	
    /**
     * Runs the whole command, logs out if the result carries a listener, prints the failure text
     * for any non-success result, and exits with the ordinal of the exit type, so the declaration
     * order of EXIT_TYPES fixes the numeric exit status.
     */
    public static void main(String[] s) {
		SrmSaniqResult op = new CommandLine().processArgs(s);

		// Results that can follow login carry the listener. Results from before it pass null,
		// so this check is required.
		if(op.getMsgListener() != null)
			op.getMsgListener().logout();
		
		if(op.getExitType() != SrmSaniqResult.EXIT_TYPES.SUCCESS)
			op.printExitString(true, false);
		
        System.exit(op.getExitType().ordinal());
    }
	
	/**
	 * Each failure detected here is returned as a result instead of thrown, and the listener is
	 * put into the result only once it exists; SUCCESS comes back only after the reply, the
	 * sequence-number wait and verify have all passed.
	 */
	public SrmSaniqResult processArgs(String[] args) {
    	// A static flag on Operation is set for the whole process before any message is built, so
    	// every makeMessage call below sees it false.
    	Operation.checkForQuorum = false;   	

    	// A non-null string describes the Java version problem, and the run stops before any
    	// argument is read.
    	String problem = SCC.TestJavaVersion();
    	if (problem != null) {
            return new SrmSaniqResult(EXIT_TYPES.JVM_VERSION, "", problem + "\n", null, null);
    	}

    	// Four words are the minimum: user, password, manager address and operation; op-specific
    	// arguments start at index 4.
    	if (args.length < 4){
            usage();
            return new SrmSaniqResult(EXIT_TYPES.USAGE, "", "Incorrect usage", null, null);
        }

        //parse args & schedule op
        String user = args[0];
        String pwd = args[1];
        String ip = args[2];
        String operation = args[3];
        // Stays 0 unless parseArgs returns a timeout; the value goes straight into the
        // MessageListener constructor.
        long timeout_secs = 0;
		Op op = null;
		
		// Matching uses equals, so the operation word is case-sensitive.
		if(operation.equals(CMD_CREATE_VOLUME)) {
			op = new CreateVolumeOp();
		} else if(operation.equals(CMD_SNAPSHOT)) {
			// The same SnapOp class serves both snapshot commands; the constructor flag decides
			// whether the ACL is included.
			op = new SnapOp(true);	// includeACL
		} else if(operation.equals(CMD_SNAPSHOT_NO_ACL)) {
			op = new SnapOp(false);	// includeACL
		} else if (operation.equals(CMD_DELETE)) {
			op = new DeleteOp();
		} else if(operation.equals(CMD_REMOTE_CP)) {
			op = new RemoteCpOp();
        } else if(operation.equals(CMD_FAILOVER)) {
                op = new FailoverOp();
        } else if (operation.equals(CMD_MAKE_REMOTE)) {
        		op = new MakeRemoteOp();
        } else if (operation.equals(CMD_REMOTE_MGR_ADD)) {
        		op = new RemoteMgAdd();
        } else if (operation.equals(CMD_VOL_AUTOGROW_SET)) {
        		op = new AutogrowSetOp();
        } else if (operation.equals(CMD_VOL_AUTOGROW_GET)) {
        		op = new AutogrowGetOp();
        } else if (operation.equals(CMD_VOL_STRIDE_SET)) {
    		op = new StrideSetOp();
        } else if (operation.equals(CMD_VOL_STRIDE_GET)) {
    		op = new StrideGetOp();
        } else if (operation.equals(CMD_SNAP_GETNAME)) {
    		op = new SnapGetNameOp();
        } else if (operation.equals(CMD_PRINT_MG)) {
            	op = new PrintManagementGroupInfo();
        } else if (operation.equals(CMD_DEL_SCRATCH_SPACE)) {
    		op = new DelScratchSpace();
        } else if (operation.equals(CMD_CONVERT_TEMPORARY_SPACE)) {
    		op = new ConvertTemporarySpace();
        } else if (operation.equals(CMD_PRINT_VOLUMES_SNAPSHOT_LIST)) {
        		op = new PrintSnapshotList();
        } else if (operation.equals(CMD_SNAPSHOT_RESTORE)) {
        		op = new SnapRestoreOp();
        } else if (operation.equals(CMD_GET_AVAIL_MODE)) {
        		op = new AvailableModeGetOp();
        } else if (operation.equals(CMD_SET_AVAIL_MODE)) {
        		op = new AvailableModeSetOp();
        } else if (operation.equals(CMD_VOL_CHECKSUM_GET)) {
    		op = new VolChecksumGetOp();
        } else if (operation.equals(CMD_VOL_CHECKSUM_SET)) {
    		op = new VolChecksumSetOp();
        } else if (operation.equals(CMD_ACL_ADD_VLIST)) {
    		op = new ACLAddVListOp();
        } else if (operation.equals(CMD_ACL_DELETE_VLIST)) {
    		op = new ACLDeleteVList();
        } else if (operation.equals(CMD_RECOVER_QUORUM)) {
    		op = new RecoverQuorumOp();
        } else if (operation.equals(CMD_SRM_GET_SANIQ_DATA_OP)) {
    		op = new SrmGetSaniqDataOp();
        } else if (operation.equals(CMD_SRM_FAILOVER)) {
    		op = new SrmFailoverOp();
        } else {
            // An unmatched word prints usage and returns UNKNOWN_COMMAND before any login is
            // attempted.
            usage();
            return new SrmSaniqResult(EXIT_TYPES.UNKNOWN_COMMAND, "", "Unknown command", null, null);
        }
		
		// op is non-null here because the only branch that leaves it null has already returned.
		Srm.logger.writeStringToLog("CommandLine.processArgs::  command = " + operation + " operation type " + op.getClass().getName());
		
        try{
        	// The value returned is the failure timeout in seconds: AutogrowSetOp returns 30 for a
        	// trailing "30", while ACLAddVListOp always returns 0.
        	timeout_secs = op.parseArgs(args, 4);
        } catch(Exception e) {
            // Any exception from parsing, including NumberFormatException from a bad number,
            // prints usage and returns PARSE carrying the op's message.
            usage();
            return new SrmSaniqResult(EXIT_TYPES.PARSE, operation, "command failed because " + e.getMessage(), null, null);
        }

        // get guiClient with timeout

        MessageListener msgListener = new MessageListener(timeout_secs);
        systemIdDataModel data;
		try {
			// Logs in to the manager at ip; the returned data model is where makeMessage and
			// verify look up names and ids.
			data = msgListener.getSysIdDataModel(ip, user, pwd);
		} catch(CommandFailedException e) {
			// An authentication failure returns without the listener, so main skips logout for it;
			// the catch below keeps the listener so main can still call logout.
			return new SrmSaniqResult(EXIT_TYPES.AUTHENTICATION_FAILED, operation, "command to address " + ip + " failed because " + e.getMessage(), null, null, e);
		} catch (Throwable e) {
			return new SrmSaniqResult(EXIT_TYPES.ADDRESS_NOT_REACHABLE, operation, "command to address " + ip + " failed because " + e.getMessage(), msgListener, null, e);
		}
        // The sequence number is taken before the message is built and sent, so the later wait can
        // tell an update that arrives after this point from state already present at login.
        long seqnoBeforeOp = msgListener.getSeqno();
        DbdMessage message = null;
		try {
			Srm.logger.writeStringToLog("CommandLine.processArgs:: calling operation.makeMessage");
			// makeMessage resolves names against the data model; a missing volume or list throws
			// here and becomes OP_FAILED before anything is sent.
			message = op.makeMessage(data);	
		} catch (Throwable e) {
			return new SrmSaniqResult(EXIT_TYPES.OP_FAILED, operation, "command to address " + ip + " failed because " + e.getMessage(), msgListener, null, e);
		}
		
        //send message to create/snapshot/delete volume
        try {
        	Srm.logger.writeStringToLog("CommandLine.processArgs::sending msg to GUIClient");
            msgListener.getClient().sendMessage(message, true);
            // The loop leaves only when a response is present or checkTimeoutAndProblems_AndSleep
            // throws.
            while (!msgListener.haveResponse()) {
                msgListener.checkTimeoutAndProblems_AndSleep();
            }
        	Srm.logger.writeStringToLog("CommandLine.processArgs:: msg listener got a response");

            // A reply reporting failure returns OP_FAILED with the manager's response text and
            // skips the sequence-number wait and verify.
            if (msgListener.isOperationFAILED()) {
                return new SrmSaniqResult(EXIT_TYPES.OP_FAILED, operation, msgListener.getResponseString(), msgListener, data);
            }

            // recover_quorum does not wait for the seqno to change
            if(!operation.equals(CMD_RECOVER_QUORUM)) {
                // wait for seqno to change
                while (msgListener.getSeqno() <= seqnoBeforeOp) {
                    // Waiting until the number passes seqnoBeforeOp means the listener's global
                    // state has been updated at least once since before the send, before verify
                    // reads that state.
                    msgListener.checkTimeoutAndProblems_AndSleep();
                }
            }
		} catch (Throwable e) {
			// Any throwable during the send or either wait, including whatever
			// checkTimeoutAndProblems_AndSleep throws, is reported as ADDRESS_NOT_REACHABLE.
			return new SrmSaniqResult(EXIT_TYPES.ADDRESS_NOT_REACHABLE, operation, "command to address " + ip + " failed because " + e.getMessage(), msgListener, null, e);
		}

        try {
        	Srm.logger.writeStringToLog("CommandLine.processArgs:: calling operation.verify for system " + data.getSystemID());
			// verify runs last with both the listener and the data model; AutogrowGetOp, for one,
			// reads and prints its result here, after the manager has answered.
			op.verify(msgListener, data);
		} catch (Throwable e) {
			// A verify failure is OP_FAILED even though the message was already sent and the reply
			// did not report failure.
			return new SrmSaniqResult(EXIT_TYPES.OP_FAILED, operation, "command to address " + ip + " failed because " + e.getMessage(), msgListener, null, e);
		}
        
        // The listener goes into the success result so main logs out.
        return new SrmSaniqResult(EXIT_TYPES.SUCCESS, "", "", msgListener, data);
	}
}
