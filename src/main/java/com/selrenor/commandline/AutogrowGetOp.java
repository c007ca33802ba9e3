/*
 * Prints a volume's automatic grow size: makeMessage only confirms the volume exists and builds a
 * no-op message, and verify, run after the manager answers, reads the volume from the listener's
 * current global data and prints the size.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class AutogrowGetOp extends Op {
    private String volumeName;
    private VolumeStack volume;


    public long parseArgs(String[] args, int index) throws Exception {
        long result = 0;
        int args_len = args.length;
        int nargs_left = args_len - index;
        if  (nargs_left != 1 && nargs_left != 2)
            throw new Exception("not enough args");
        volumeName = args[index];

        // An optional second word is the timeout in seconds that processArgs hands to the
        // listener.
        if (nargs_left == 2) {
            String nstr = args[++index];
            result = Long.parseLong(nstr);
        }

        return result;
    }


    public DbdMessage makeMessage(systemIdDataModel data) throws Exception {
        volume = getVolume(data.getGlobal(), volumeName);
        if (volume == null) {
            throw new Exception("volume " + volumeName + " doesn't exist.");
        }

        operationMessage = Operation.Nop(data, true);

        return operationMessage;
    }

    public void verify(MessageListener msgListener, systemIdDataModel data)
            throws Exception {
        super.verify(msgListener, data);
        Volume volume = null;

        // While the volume is absent, the inner loop waits until the sequence number moves past
        // the value seen before re-reading, so each retry looks at newer state.
        while (volume == null) {
            long seqno = msgListener.getSeqno();
            volume = msgListener.getGlobal().getVolume(new Name(volumeName));
            if (volume == null) {
                while (msgListener.getSeqno() <= seqno) {
                    msgListener.checkTimeoutAndProblems_AndSleep();
                }
            }
        }

        // internal value is the grow size in megabytes times 4
        long autogrow_mb = ((VolumeStack)volume).getAutogrow(msgListener.getGlobal());
        // Values 1 to 3 print Auto; any other value is printed in megabytes, 40 printing 10 and 0
        // printing 0.
        if (autogrow_mb > 0 && autogrow_mb < 4) {
            System.out.println("Auto");
        } else {
            System.out.println(autogrow_mb / 4);
        }
    }
}
