/*
 * Reads the SMTP setting as a server and a port separated by '/' and fills an Info_SMTPServer from
 * it. A reply that starts with '/' sets only the port, and an empty reply leaves both values
 * unset.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * ProcessSMTPServer
 */
public class ProcessSMTPServer {
    /**
     * Gets the SMTP server and port from the given node
     * @param lhnConn
     * @return
     */
    public Info_SMTPServer doProcess(NetworkConnection lhnConn) throws IOException, CommandFailedException {
        
        Info_SMTPServer smtp = new Info_SMTPServer();

        String mib = "get:/lhn/public/network/smtp/server/";
        String smtpServerInfo = (new ProcessString().doProcess( lhnConn, mib ) );        

        StringTokenizer fieldTokenizer = new StringTokenizer(smtpServerInfo, "/");
        if (fieldTokenizer.hasMoreTokens()) {
            // For example, "/25" sets port 25 only, "mail/25" sets server "mail" and port 25, and
            // "mail" sets only the server. A port that is not a number makes Integer.parseInt
            // throw NumberFormatException.
            if (smtpServerInfo.charAt(0) == '/')
                smtp.setPort(Integer.parseInt("" + fieldTokenizer.nextToken()));
            else {
                smtp.setServer(""+fieldTokenizer.nextToken());
                if (fieldTokenizer.hasMoreTokens()) {
                    String s = "" + fieldTokenizer.nextToken();
                    if (s.length() > 0) {
                        smtp.setPort(Integer.parseInt(s));
                    }
                }
            }
        }
        return smtp;
    }
}
