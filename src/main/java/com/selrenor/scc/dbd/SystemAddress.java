/*
 * Holds an IPv4 address and a port. It reads them from a DbdMessage as a 32-bit address followed
 * by a 16-bit port, both in network byte order, and push writes them back port first. toString
 * formats them through a message template.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.Message;

import java.io.Serializable;

public class SystemAddress implements Serializable
 {
    private static final long serialVersionUID = 5018511654435277009L;
    private System_Inet inet = new System_Inet();
    private int port = 0;


    public SystemAddress()
         {
    }


    public SystemAddress(DbdMessage msg)
                         throws Exception
         {
        inet = new System_Inet(msg);
        port = msg.pop_uint16_netByteOrder();
    }


    public int getPort()
         {
        return port;
    }


    public System_Inet getSystemInet()
         {
        return inet;
    }


    public void push(Message msg)
                         throws Exception
         {
        msg.push_uint16_netByteOrder(port);
        inet.push(msg);
    }


    public String toString()
         {
        return ApplicationMessages.getFormattedString(
									"SystemAddress.toStringFormat", new Object[] { inet.fromLongToString(), port});
    }
    

	/**
	 * Takes a SystemAddress rather than Object, so it overloads Object.equals; two addresses match
	 * when their ports and their dotted-quad strings are equal.
	 */
	public boolean equals(SystemAddress entry) 
	{
		if (port != entry.port) {
			return false;
		}

		if (!inet.equals(entry.inet)) {
			return false;
		}

		return true;
	}
}
