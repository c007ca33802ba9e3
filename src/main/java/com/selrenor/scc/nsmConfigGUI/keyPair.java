package com.selrenor.scc.nsmConfigGUI;

import java.util.StringTokenizer;

// A 2 part key of the form "hash=sn"
public class keyPair {

	// if neither key string parses, both fields hold the broken key
	public String	sn, hash;

	/**
	 * key1 takes precedence; key2 is parsed only when key1 is null, empty or does not split into
	 * exactly two tokens on "=".
	 */
	public keyPair(String key1, String key2, String brokenKey) {
		sn		= "";
		hash	= "";
		
		if (key1 != null && key1.length() > 0) {
			// parse for a 2 part string
			StringTokenizer st = new StringTokenizer(key1, "=", false);
			// StringTokenizer drops empty tokens, so "a==b" counts 2 and yields "a" and "b", while
			// "a=b=c" counts 3 and falls through.
			if (st.countTokens() == 2) {
				hash = st.nextToken();
				sn = st.nextToken();
				if (hash.length() > 0 && sn.length() > 0)
					return;
			}
		}

		if (key2 != null && key2.length() > 0) {
			// parse for a 2 part string
			StringTokenizer st = new StringTokenizer(key2, "=", false);
			if (st.countTokens() == 2) {
				hash = st.nextToken();
				sn = st.nextToken();
				if (hash.length() > 0 && sn.length() > 0)
					return;
			}
		}
		
		// if we got here neither key string was a 2 part key
		hash = sn = brokenKey;
	}

}
