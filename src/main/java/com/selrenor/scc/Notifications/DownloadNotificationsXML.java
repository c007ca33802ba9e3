/*
 * Fetches notifications.xml from a base URL, going through an HTTP or SOCKS proxy when preferences
 * name one. It hands the bytes to NotificationsXMLReader, saves them into a newly created target
 * directory, and records that directory as a preference. It then deletes the files the reader
 * reports as obsolete, but only those inside that directory. The reader receives the downloaded
 * bytes before deleteObsoleteFiles queries it. newGetFiles passes notification file names on to
 * DownloadUpdates. main starts several threads, each fetching every listed file from every
 * configured URL into suffixed file names, with random pauses between requests.
 */
package com.selrenor.scc.Notifications;

import com.hp.lhn.download.DownloadUpdates;
import com.selrenor.scc.UpgradeXML.DownloadXML;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcPreference;
import com.selrenor.scc.prefs.CmcUpgradePreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DownloadNotificationsXML {
    static private final String NOTIFICATIONS_XML = "notifications.xml";
    /**
     * Base URLs are read once, when the class loads. FileDownload appends each file name to every
     * one of them, and main refuses to start when there are none.
     */
    static String[] urls = CmcUpgradePreference.getAllURLs();
  
    /**
     * One worker per suffix: it writes each file to dir/fileName+name, so workers running in
     * parallel write distinct files.
     */
    private static class FileDownload extends Thread {
        String name;
        String dir;
        Random sleep;
        
        private FileDownload(String name, String dir, int sleep) {
            this.name = name;
            this.dir = dir;   
            // Seeded with the given value, so each worker's pause sequence repeats from run to
            // run. main passes 100, 200 and so on.
            this.sleep = new Random(sleep);
        }
        
        public void run() {
            for (String fileName : fileNames) {
                for (String url : urls) {
                    long start = System.currentTimeMillis();
                    // For dir d, file a.htm and name _2, the path is d/a.htm_2, so the suffix
                    // follows the extension. Every URL writes to this same path, so a later URL's
                    // download replaces an earlier one.
                    String toFilePath = dir + System.getProperty("file.separator") + fileName + name;
                    try {
                        URL from = new URL(url + fileName);
                        System.out.println("Downloading file " + toFilePath + " from " + url + fileName);
                        System.out.flush();
                        downloadFile(from, new File(toFilePath));
                    } catch (IOException e) {
                        System.out.println("   !!! Problem downloading " + fileName + name + " ---> " + e);
                        System.out.flush();
                    } finally {
                        long end = System.currentTimeMillis();
                        System.out.println("   !!! Supposed download of " + fileName + name + " took " + (end - start));
                        System.out.flush();
                    }
                    
                    try {
                        // Waits between 0 and 999 ms before the next request.
                        Thread.sleep(sleep.nextInt(1000));
                    } catch (Exception e) { }
                }
            }           
        }
    }

    /**
     * Returns the directory where notifications.xml was saved, or null when fetching fails. Fetch
     * failures are logged, not thrown, while failures in saving or cleanup propagate to the
     * caller.
     */
    public static String downloadXML(String ftpServerURL) throws Exception {
        SCC.commFile.writeStringWithNewLine("DownloadNotificationsXML used this URL: " + ftpServerURL,null);
        
        InputStream is = null;
        BufferedInputStream bis = null;
        URL url = null;
        String notificationsUrl="";
        ArrayList<Byte> bytes;
        try {
            // The file name is concatenated directly, so ftpServerURL must already end with the
            // separator the server expects before a file name.
            notificationsUrl = ftpServerURL + NOTIFICATIONS_XML;
            String proxyHost = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyHost");
            String proxyPort = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyPort");
            url = new URL(notificationsUrl);
            URLConnection connection = null;       
            // A proxy is used only when both the host and port preferences are non-empty. A
            // non-numeric port throws NumberFormatException, which is caught below as a connection
            // problem.
            if( (proxyHost != null && !proxyHost.isEmpty()) && (proxyPort != null && !proxyPort.isEmpty()) ) {
                String proxyType = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyType");
                // The match is case-sensitive, so any other value, even "socks", selects an HTTP
                // proxy.
                boolean isSocks = proxyType.equals(Proxy.Type.SOCKS.name()) ? true : false;
                SocketAddress proxyAddress = new InetSocketAddress(proxyHost, (new Integer(proxyPort)).intValue());
                Proxy proxy = new Proxy(isSocks ? Proxy.Type.SOCKS : Proxy.Type.HTTP, proxyAddress);
                connection = url.openConnection(proxy);
                // The 10-second connect timeout is set only on the proxied path. A direct
                // connection keeps its default timeout.
                connection.setConnectTimeout(10000);
                connection.setDefaultUseCaches(false);
            } else {
                connection = url.openConnection();
            }
            
            is = connection.getInputStream();
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1048576];
            int read;
            // Bytes are boxed one at a time into a list and copied back into an array in
            // saveXmlToDirectory. The 1 MiB buffer limits each read, not the total size.
            bytes = new ArrayList<Byte>();
            while ((read = bis.read(buffer)) != -1) {
                for(int i=0;i<read;i++){
                    bytes.add(buffer[i]);
                }
            }
            // The reader gets the bytes before anything is written to disk. deleteObsoleteFiles
            // later asks it for obsolete names.
            NotificationsXMLReader.setXmlByteArray(bytes);
        } catch (SocketException e) {
            e.printStackTrace();
            SCC.commFile.writeStringWithNewLine("Socket Timeout in DownloadNotificationsXML. Check URL and proxy", null);
            SCC.commFile.writeThrowable(e);
            return null;
        } catch (Exception ee) {
            ee.printStackTrace();
            SCC.commFile.writeStringWithNewLine("Connection problem in DownloadNotificationsXML. Check URL and proxy", null);
            SCC.commFile.writeThrowable(ee);
            return null;
        } finally {
            if (bis != null) {
                // Closing the buffered stream also closes the connection's input stream beneath
                // it.
                bis.close();
            }
        }
        
        String dir = DownloadXML.createTargetDir();

        CmcPreference pref = PreferenceService.get().findPreferenceForKey("CmcUpgradePreference.downloadDirectory");
        // Stores the new directory as the download-directory preference before the file is written
        // there.
        PreferenceService.get().applyPreference(pref, "CmcUpgradePreference.downloadDirectory", dir);

        // Replaces any existing notifications.xml in dir.
        saveXmlToDirectory(dir, bytes);
        
        //check and delete notifications
        deleteObsoleteFiles(dir);
        
        return dir;
    }

    /**
     * Only the file names are collected and passed on. The second argument to getFilesDownloaded
     * is passed as null.
     */
    public static void newGetFiles(List<Notification> listFilesForDownloadFromWeb) throws Exception {
        
        SCC.commFile.writeStringWithNewLine("", null);
        SCC.commFile.writeStringWithNewLine("Notifications download process started at: " + new Date(), null);
        SCC.commFile.writeStringWithNewLine("", null);
        
        DownloadUpdates downloadUpdates = DownloadUpdates.get();
        List<String> filenames = new ArrayList<String>();
        for(Notification n:listFilesForDownloadFromWeb){
            SCC.commFile.writeStringWithNewLine("NewGetFiles Downloaded file: " + n.getFilename(), null);
            filenames.add(n.getFilename());
        }
        downloadUpdates.getFilesDownloaded(filenames, null);
    }
    
    /**
     * Writes the whole list into dir/notifications.xml in one call, using an array sized to the
     * exact byte count.
     */
    private static void saveXmlToDirectory(String dir, ArrayList<Byte> bytes) throws Exception {
        String path = dir + System.getProperty("file.separator") + NOTIFICATIONS_XML;
        File f = new File(path);
        FileOutputStream fos = new FileOutputStream(f);
        byte[] arrayBytes = new byte[bytes.size()];
        for(int i=0;i<bytes.size();i++){
            arrayBytes[i]=bytes.get(i);
        }
        
        try {
            fos.write(arrayBytes, 0, arrayBytes.length);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Copies the URL's content into the file in 1 MiB chunks, using the same proxy rules as
     * downloadXML. The target file is created or truncated only after the input stream has opened.
     */
    private static void downloadFile(URL from, File to) throws IOException {
        if (from == null) {
            throw new IllegalArgumentException("from cannot be null");
        }
        if (to == null) {
            throw new IllegalArgumentException("to cannot be null");
        }

        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream out = null;
        URLConnection connection = null;    
        try {
            String proxyHost = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyHost");
            String proxyPort = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyPort");
        
            if( (proxyHost != null && !proxyHost.isEmpty()) && (proxyPort != null && !proxyPort.isEmpty()) ) {
                String proxyType = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyType");
                boolean isSocks = proxyType.equals(Proxy.Type.SOCKS.name()) ? true : false;
                SocketAddress proxyAddress = new InetSocketAddress(proxyHost, (new Integer(proxyPort)).intValue());
                Proxy proxy = new Proxy(isSocks ? Proxy.Type.SOCKS : Proxy.Type.HTTP, proxyAddress);
                connection = from.openConnection(proxy);
                connection.setConnectTimeout(10000);
                connection.setDefaultUseCaches(false);
            } else {
                connection = from.openConnection(); 
                System.out.println("open connection for " + to.getAbsolutePath() + " PORT = " );   
            }
        
            is = connection.getInputStream();
            bis = new BufferedInputStream(is);
               
            out = new FileOutputStream(to);
            byte[] buffer = new byte[1048576];
            int read;
            while ((read = bis.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
       } finally {
           // The output is flushed and closed before the input stream, and this also runs when
           // opening or reading failed.
           System.out.println("closing " + from.getPath() + " and " + to.getAbsolutePath());
           System.out.flush();
            if (out != null) {
                out.flush();
                out.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
    }

    private static void deleteObsoleteFiles(String dir) throws Exception {
        ArrayList<String> filenames = NotificationsXMLReader.getObsoleteFilenames();

        // Returns without doing anything when the reader reports no obsolete names. Otherwise each
        // name is resolved under dir.
        if (filenames == null || filenames.size() <= 0)
            return;

        File baseDir = new File(dir);
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < filenames.size(); i++) {
            String path = dir + System.getProperty("file.separator") + filenames.get(i);
            File candidate = new File(path);
            // A name that resolves outside dir, such as ../x, is logged and skipped before any
            // deletion starts.
            if (!isInsideDirectory(baseDir, candidate)) {
                SCC.commFile.writeStringWithNewLine("Skipped an obsolete file outside the download directory: " + filenames.get(i), null);
                continue;
            }
            files.add(candidate);
        }

        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            // Missing files are skipped silently. A failed delete is logged but does not stop the
            // loop.
            if (f.exists()) {
                if (f.delete()) {
                    System.out.println("Deleted a file that was obsolete in the notifications xml: " + f.toString());
                    SCC.commFile.writeStringWithNewLine("Deleted a file that was obsolete in the notifications xml: " + f.toString(),null);
                } else {
                    System.out
                            .println("Tried to delete a file that was obsolete in the notifications xml and failed: " + f.toString());
                    SCC.commFile.writeStringWithNewLine("Tried to delete a file that was obsolete in the notifications xml and failed: " + f.toString(),null);
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Adding the
     * separator stops a sibling such as /data/dl2 from passing as inside /data/dl. The base
     * directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * A fixed list used only by the FileDownload workers.
     */
    static private String[] fileNames = {
        "TA686-96066.htm",
        "patch_10064-02.20100312_ISO_READ_ME.htm",
        "Patch_10073_Release_Notes.htm",
        "TA686-96058.htm",
        "TA686-96068.htm",
        "TA686-96078.htm",
        "Patch_10112_00_Release_Notes.htm",
        "Patch_10115_release_note.htm",      
        "Patch_10116_release_note.htm",
        "Patch_10118_00_Release_Notes.htm", 
        "Patch_10120_release_notes.htm",
        "Patch_10122_00_Release_Notes.htm",
        "Patch_10123_00_Release_Notes.htm", 
        "Patch_10125_Release_Notes.htm",
        "Patch_10131_release_note.htm", 
        "TA686-96055.htm", 
        "Patch_20031_03_Release_Notes.htm",
        "9_5_PatchSet_03_release_note.htm"
   };
    
    /**
     * Starts five workers with suffixes _0 to _4 and seeds 100 to 500. It returns right after
     * starting them and leaves the threads running.
     */
    public static void main(String ... args) {
        int n = 5;
        String dir = "c:\\downloads\\ftp";

        try {
            if (urls == null || urls.length == 0) {
                throw new Exception("failure: NO ftp urls");
            }

            FileDownload[] downloads = new FileDownload[n];
            for (int j = 0; j < n; j++) {   
                downloads[j] = new FileDownload("_" + Integer.toString(j), dir, (j+1)*100);
            }    
            
            for (FileDownload file : downloads) {
                file.start();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return;
    }
}
