/*
 * Reads one 64-bit sequence number from a DbdMessage that must hold nothing else; if any bytes are
 * left after the pop, the constructor throws with Global.missMatch and the leftover count.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

public class SequenceNumber implements java.io.Serializable {
	
	private static final long serialVersionUID = 5894018825248001246L;
	
	private long seqno = -1;

	public SequenceNumber(DbdMessage msg) throws Exception {
		seqno = msg.pop_uint64();
		if (msg.sizeof() > 0){
			throw new Exception(ApplicationMessages.getFormattedString("SequenceNumber.extraBytesError", 
					new Object[]{ Global.missMatch, 
					msg.sizeof()                       }));
		}		
	}
	
	public long getNumber() {
		return(seqno);
	}	
}
