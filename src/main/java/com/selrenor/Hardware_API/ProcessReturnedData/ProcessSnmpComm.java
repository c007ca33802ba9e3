package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessSnmpComm {
	/**
	 * Builds one community per index from 0 to count-1. Each one is added to the list before it is
	 * filled, so an empty reply still leaves a default entry.
	 */
	public ArrayList<Info_Community> doProcess(NetworkConnection connection) throws IOException, CommandFailedException {
		ArrayList<Info_Community> arrayList = new ArrayList<Info_Community>();
		int count = new ProcessInt().doProcess(connection, "get:/lhn/public/network/snmp/community-count/");
		for (int ctr = 0; ctr < count; ctr++) {
			Info_Community community = new Info_Community();
			arrayList.add(community);
			String resultString = new ProcessString().doProcess(connection, "get:/lhn/public/network/snmp/community/" + ctr + "/");
			StringTokenizer st = new StringTokenizer(resultString.toString(), "/");
			// Each pass takes up to three tokens. If a reply has more, later passes overwrite the
			// community and auth hosts set earlier.
			while (st.hasMoreTokens()) {
				community.setCommunity(st.nextToken());

				// if there is nothing remaining in st, we know there are no Auth Hosts
				if (!st.hasMoreTokens()) {
					community.setAuthHosts("");
					// since there are no more tokens....
					break;
				} else {
					// we know there is at least one authhost, so get it...
					community.setAuthHosts(st.nextToken());
				}
				// a third part, if present, is appended to the auth host after a "/"
				if (st.hasMoreTokens()) {
					community.setAuthHosts(community.getAuthHosts() + "/" + st.nextToken());
				}
			}
		}
		return arrayList;	
	}
}
