/*
 * Validates an SRM array pair against the connected management group and then issues a no-op
 * operation. parseArgs must run before makeMessage, because it sets arrayPair. The pair is
 * ';'-separated: a group name, which is skipped, then an MD5 that must equal the group's MD5 hex
 * string. The NO_ARRAY_ID sentinel bypasses the check.
 */
package com.selrenor.commandline.Srm;

import com.selrenor.commandline.Op;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.StringTokenizer;

public class SrmGetSaniqDataOp extends Op {
	
	private String arrayPair;
	
	public static final String NO_ARRAY_ID = "asddasd^&*^ghqjbMb7>?<}{|";
	
	@Override
	public DbdMessage makeMessage(systemIdDataModel sys) throws Exception {

		if (!arrayPair.equals(NO_ARRAY_ID)){
			StringTokenizer st;
			st = new StringTokenizer(arrayPair, ";");
		
			//skip the management group name in the array pair
			if (st.hasMoreTokens() == true){
				st.nextToken();
			}else{
				throw new Exception("could not find the management group name in the arrayPair "+arrayPair+".");
			}
	
			//the md5 must be present and must match
			if (st.hasMoreTokens() == true){
				String md5 = st.nextToken();
				// A mismatch or a missing second token throws, so no operation message is built.
				if (!md5.equals(sys.getGlobal().getMD5().toHexString())  ){
					throw new Exception("the MD5 "+md5+" that was in the xml input did not match the MD5 "+
							sys.getGlobal().getMD5().toHexString() +" for management group "+
							sys.getSystemID()  );
				}
			}else{
				throw new Exception("could not find the management group MD5 in the arrayPair "+arrayPair+".");
			}
		}
				 
		operationMessage = Operation.Nop(sys, true);
		return operationMessage;
	}
	
	
	@Override
	public long parseArgs(String[] args, int index) throws Exception {
		long longval = 0;
		// Exactly three entries must remain from index onward. Example: args {"op","grp;abc","30"}
		// with index 0 gives arrayPair "grp;abc" and returns 30. A non-numeric last entry makes
		// Long.parseLong throw.
		if (args.length-index != 3) {
			throw new Exception("not enough args");
		}

		arrayPair = args[index+1];
		longval = Long.parseLong(args[index+2]);
	
		return longval;

	}


}
