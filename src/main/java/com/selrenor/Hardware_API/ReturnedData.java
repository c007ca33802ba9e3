package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public class ReturnedData 
{
    byte[] before = new byte[0];
    byte[] after = new byte[0];

    private int sMsgLength;
    private int iStatus;

    private DataInputStream dis;

    public ReturnedData(final Socket socket, final boolean requireColon,
            final FileOutputStream file) throws IOException, CommandFailedException
    {
        dis = new DataInputStream(socket.getInputStream());

        int messageTransactionId = dis.readInt();
        int messagePacketType = dis.readInt();
        sMsgLength = dis.readInt();
        int messageTotalMessageSize = dis.readInt();
        int messageTotalRead = dis.readInt();
        int messageOverHead = dis.readInt();
        iStatus = dis.readInt();
        int messageCheckSum = dis.readInt();

        readBeforeColon(requireColon);

        readAfterColon(socket, file);

        // Wait till we have read everything off the socket until we
        // okay/append to the file
        byte[] lastByte = new byte[1];
        dis.readFully(lastByte);

        if (CmcCommFile.get().canWriteToFile())
        {
            int haveDecided = 4096;
            int readSize = before.length + after.length;

            if (readSize <= haveDecided)
            {
                // DEBUG ONLY starts
                if (file != null)
                {
                    CmcCommFile.get().writeStringWithNewLine(new String(before,"UTF-8") + " CMC SENT THIS TO A FILE", socket.getRemoteSocketAddress());
                }
                else
                {
                    String completeAtTheMoment = new String(before,"UTF-8") + new String(after,"UTF-8");

                    if (completeAtTheMoment == null
                            || completeAtTheMoment.trim().length() <= 0)
                    {
                        completeAtTheMoment = "HYDRA RETURNED AN EMPTY STRING - THIS IS BAD";
                    }

                    CmcCommFile.get().writeStringWithNewLine(completeAtTheMoment, socket.getRemoteSocketAddress());
                }
                // DEBUG ONLY ends
            }
            else
            {
                CmcCommFile.get().writeStringWithNewLine("Hydra responded with more than " + haveDecided +
                        " bytes - not saving that here.",
                        socket.getRemoteSocketAddress());
            }
        }

        if (requireColon)
        {
            boolean foundColon = false;
            for (int index = 0; index < before.length; index++)
            {
                if (before[index] == ':')
                {
                    foundColon = true;
                    break;
                }
            }

            if (!foundColon)
            {
                throw new CommandFailedException(ApplicationMessages.getString("ReturnedData.badFormatError"));
            }
        }
    }

    /**
     * Reads the msg in from the socket until a colon is found and
     * assembles the msg in byte array before.
     */
    private void readBeforeColon(final boolean requireColon) throws IOException
    {
        // Note: This function does not try to process Binary data, it is
        // for processing strings.
        final ArrayList<Byte> tempArrayList = new ArrayList<Byte>();

        final byte[] byteData = new byte[1];
        for(int i = 0; i < sMsgLength - 1; i++)
        {
            dis.readFully(byteData);

            decrypt(byteData, iStatus);
            tempArrayList.add( new Byte( byteData[0]));

            if(requireColon && tempArrayList.get(tempArrayList.size() - 1).byteValue()==':')
            {
                break;
            }
        }
        before = new byte[tempArrayList.size()];

        // Assemble msg
        for(int i=0; i<before.length; i++)
        {
            before[i] = tempArrayList.get(i).byteValue();
        }

    }

    /**
     * @param socket Used for logging if there is not enough memory for the response; that failure is thrown as an IOException.
     * @param logFileOutputStream If non-null, the data after the colon is streamed into it instead of into "after".
     * @throws IOException
     */
    private void readAfterColon(final Socket socket, final FileOutputStream logFileOutputStream) throws IOException
    {
        if (logFileOutputStream == null)        // We don't have a log file, store hydra's response into "after".
        {
            // Note: decrement before.length + 1 for last byte in the msg,
            // which we didn't read.
            // The last byte was previously tossed or bad stuff happens
            // later.
            int afterSize = sMsgLength - before.length - 1;
            try {
                after = new byte[afterSize];
            } catch (Exception | OutOfMemoryError e) {
                final String evaluatedParam = "(" + afterSize + " = " + sMsgLength + " - " + before.length + " - 1)";
                final String engErrMsg = UserLocaleMessageFormat.format("Hydra is sending too much data, there is not enough memory for an array of bytes {0} long.",
                        new Object[]{ evaluatedParam });
                final String locErrMsg = ApplicationMessages.getFormattedString("ReturnedData.outOfMemoryError", new Object[]{ evaluatedParam });
                CmcCommFile.get().writeStringWithNewLine(
                        engErrMsg,
                        socket.getRemoteSocketAddress());
                throw new IOException(locErrMsg);
            }
            
            dis.readFully(after);
            
            decrypt(after, iStatus);
        } else {            // We have a log file - stream it into the log file.
            // Read "after" data 1 meg chunk at a time and stream into logFile. Do this so that we don't run out of memory!
            final int logFileChunkSize = 1024 * 1024;
            final int streamedPortionLength = sMsgLength - before.length - 1;

            int totalReadSoFar = 0;

            while (totalReadSoFar < streamedPortionLength) {  // Read streamedPortionLength bytes, writing to file as we go
                int sizeOfThisChunk = logFileChunkSize;        // In general, read 1megs at a time

                if ((streamedPortionLength - totalReadSoFar) < logFileChunkSize) {   // If this is the last chunk, read just enough to get to streamedPortionLength
                    sizeOfThisChunk = streamedPortionLength - totalReadSoFar;
                }

                final byte[] tempLogFileChunk = new byte[sizeOfThisChunk];
                dis.readFully(tempLogFileChunk);
                decrypt(tempLogFileChunk, iStatus);
                logFileOutputStream.write(tempLogFileChunk);     // stream data into the log file

                totalReadSoFar += sizeOfThisChunk;

            }
        }
    }

    public boolean isOk()
    {
        return startsWith("OK:");
    }

    public boolean isExtended() 
    {
        return startsWith("EXTENDED:");
    }

    private boolean startsWith(String str) 
    {
        if (before.length < str.length()) {
            return false;
        }

        String uc = str.toUpperCase();
        String lc = str.toLowerCase();

        for (int i = 0; i < str.length(); i++) {
            if (before[i] != uc.charAt(i) && before[i] != lc.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    // Check for XOR'ing
    public static void encrypt(byte[] s, int iStatus) 
    {
        if (iStatus != NetworkConnection.TRANSFORM_REQUEST) {
            for (int i=0; i<s.length; i++) {
                s[i] = (byte)(s[i] ^ 0x52);
            }
        }

    }

    // Check for XOR'ing
    public static void decrypt(byte[] s, int iStatus) 
    {
        if (iStatus != NetworkConnection.TRANSFORM_REQUEST
                && iStatus != NetworkConnection.LOCALE_REQUEST) { // If status is neither TRANSFORM_REQUEST nor LOCALE_REQUEST, then decrypt.
            for (int i=0; i<s.length; i++) {
                s[i]=(byte)(s[i] ^ 0x52);
            }
        }

    }

}
