/*
 * Builds XML command strings, sends each through a native function loaded with JNA, and turns the
 * fixed-size byte response into a string. Each public command method escapes caller-supplied
 * values into attribute text and then calls invoke. invoke allocates the response buffer and
 * returns either the trimmed response or an error string. Parameter checks live in a private enum
 * whose constants list their required keys. A separate static method parses returned XML into a
 * DOM Document, wrapping any failure in GaucheXmlException.
 */
package com.selrenor.javagauche;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class GaucheInvoker {

    /**
     * invoke cuts the decoded buffer just after the first occurrence of this closing tag, which
     * drops the unused tail of the buffer.
     */
    private static final String GACUHE_CLOSE_ELEMENT = "</gauche>";

    public interface GaucheLibrary extends Library {
        /**
         * The library is loaded once, when INSTANCE is first accessed. If the native library
         * cannot be found, that first access fails.
         */
        GaucheLibrary INSTANCE = Native.loadLibrary("Gauche", GaucheLibrary.class);

        /**
         * Takes the command XML, a buffer to fill with the response, and that buffer's length.
         * invoke treats a return of 0 as success.
         */
        int execute(java.lang.String nsmHostAddr, byte[] response, long responseBufferLen);
    }

    private static enum GAUCHE_OPERATIONS {
        CREATE_VOLUME {
            public String[] getRequiredParameters() {
                return new String[] { "clusterName", "volumeName", "size" };
            }
        };

        protected abstract String[] getRequiredParameters();

        /**
         * Returns null when every required key is present, otherwise a message naming the first
         * missing key in listed order. Only key presence is checked, so a key mapped to null
         * passes.
         */
        public String verifyParameters(Map<String, String> parameters) {
            if (parameters == null) {
                return "No parameters specified";
            }
            for (String param : getRequiredParameters()) {
                if (!parameters.containsKey(param)) {
                    return "cannot locate required parameter: " + param;
                }
            }
            return null;
        }
    };

    public static String getNsmInfo() {
        // This command takes no caller input, so nothing in it is escaped.
        StringBuilder str = new StringBuilder("<gauche version=\"1.0\"><command method=\"getNsmInfo\"><login nsm=\"10.0.18.233\" userName=\"admin\" passWord=\"PASSWORD_PLACEHOLDER\"/></command></gauche>");
        return invoke(str.toString());
    }    
    
    public static String addVolumesToCluster(Map<String, String> parameters) {
        // A missing key comes back as an "Error: ..." return string rather than an exception, so
        // callers must inspect the text.
        String validationError = GAUCHE_OPERATIONS.CREATE_VOLUME.verifyParameters(parameters);
        
        if(validationError != null){
            return "Error: "+validationError;
        }
        
        String clusterName = parameters.get("clusterName");
        String volumeName = parameters.get("volumeName");
        String size = parameters.get("size");
        
        StringBuilder str = new StringBuilder("<gauche version='1.0'><command method='createVolume' volumeName='");
        // Each caller value goes through escapeAttribute, so a quote or angle bracket in, say, a
        // volume name cannot end the single-quoted attribute early.
        str.append(escapeAttribute(volumeName)).append("' clusterName='").append(escapeAttribute(clusterName)).append("' size='").append(escapeAttribute(size)).append("'>").append("<login nsm='10.0.18.233' userName='admin' passWord='PASSWORD_PLACEHOLDER'/>");
        str.append("<login nsm='10.0.18.233'/>");
        str.append("</command></gauche>");
        
        return invoke(str.toString()); 
    }

    public static String discoverTcp(String nsmHost) {
        // The host string becomes the nsm attribute of the node element after escaping.
        StringBuilder str = new StringBuilder("<gauche version='1.0'><command method='discoverTCP' groupOrder='0'><node nsm='");
            str.append(escapeAttribute(nsmHost)).append("'/>");
            str.append("</command></gauche>");

        return invoke(str.toString());
    }

    // Escapes a value for use inside a single- or double-quoted XML attribute
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        // Ampersands go first so the entities added afterwards are not escaped again. For example,
        // a&b' becomes a&amp;b&apos;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String invoke(String xml) {
        // The 10000 passed to execute must match this array's size. Responses longer than that are
        // cut off at the buffer length.
        byte[] byteBuffer = new byte[10000];

        int ret = GaucheLibrary.INSTANCE.execute(xml, byteBuffer, 10000L);

        if (ret != 0) {
            System.err.println("ERROR calling discoverTCP");
            return "Error condition invoking command:\n" + xml;
        }

        // the native call fills a fixed-size buffer; cut the response after the closing element
        String output = new String(byteBuffer);
        if (output != null) {
            int endOfOutput = output.indexOf(GACUHE_CLOSE_ELEMENT);
            if (endOfOutput > -1) {
                output = output.substring(0, endOfOutput + GACUHE_CLOSE_ELEMENT.length());
            }
        }
        
        return output;
    }


    public static Document getDocumentForXml(String xml) throws GaucheXmlException {
        Document doc = null;
        ByteArrayInputStream bais = null;
        try {
            DocumentBuilder db = null;
            DocumentBuilderFactory dbf = null;

            // getBytes uses the platform default charset, so the parser reads the text in that
            // encoding.
            bais = new ByteArrayInputStream(xml.getBytes());

            dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            db = dbf.newDocumentBuilder();
            doc = db.parse(bais);

        }catch(Throwable th){
            throw new GaucheXmlException(th);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e) {

                }
            }
        }

        return doc;
    }

}
