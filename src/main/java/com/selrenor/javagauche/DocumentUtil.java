/*
 * Wraps a DOM Document and finds nodes by name, ignoring case, plus attribute nodes or values by
 * name. The name search starts at the document's top-level children and recurses through the
 * NodeList overload. The attribute lookups work on any Node passed in, not only nodes from the
 * wrapped document.
 */
package com.selrenor.javagauche;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentUtil {
    private Document doc;

    public DocumentUtil(Document doc) {
        if (doc == null) {
            throw new IllegalArgumentException("The documnet cannot be null");
        }
        this.doc = doc;
    }

    /**
     * The search starts at the document's children, so the root element itself can match. The
     * result is the first hit in the visiting order of the NodeList overload.
     */
    public Node getNodeNamed(String nodeName) {
        // this thing should traverse all of this guy to see if there is a node with this name here:
        return getNodeNamed(doc.getChildNodes(), nodeName);
    }

    public Node getNodeNamed(NodeList parentNode, String nodeName) {
        if (nodeName == null) {
            throw new IllegalArgumentException("The node name cannot be null");
        }

        if (parentNode == null) {

            return null;
        }
        else {
            int len = parentNode.getLength();

            // direct children first, then a depth-first search of their descendants
            for (int i = 0; i < len; i++) {
                Node node = parentNode.item(i);
                // The comparison ignores case, so a search for "volume" matches an element named
                // "Volume". Names of non-element nodes such as "#text" are compared too.
                if (node.getNodeName().equalsIgnoreCase(nodeName)) {
                    return node;
                }
            }

            // Each child's subtree is searched fully before the next child's. A match deep under
            // the first child therefore wins over a shallower one under a later child.
            for (int i = 0; i < len; i++) {
                Node foundNode = getNodeNamed(parentNode.item(i).getChildNodes(), nodeName);
                if (foundNode != null) {
                    return foundNode;
                }
            }

            return null;
        }
    }

    public Node getAttributeNamed(Node parentNode, String nodeName) {
        if (nodeName == null) {
            throw new IllegalArgumentException("The attribute name cannot be null");
        }

        // DOM returns null attributes for nodes that are not elements, so those nodes yield null
        // here rather than an exception.
        NamedNodeMap map = parentNode.getAttributes();
        if (map == null)
            return null;
        else {
            return map.getNamedItem(nodeName);
        }
    }

    /**
     * Uses the same lookup as getAttributeNamed but returns the attribute's text. It returns null
     * when there is no attribute map or no attribute with that name.
     */
    public String getValueForAttributeNamed(Node parentNode, String nodeName) {
        if (nodeName == null) {
            throw new IllegalArgumentException("The attribute name cannot be null");
        }

        Node n = null;
        NamedNodeMap map = parentNode.getAttributes();
        if (map == null)
            return null;
        else {
            n = map.getNamedItem(nodeName);
            if (n == null)
                return null;
            else
                return n.getNodeValue();
        }
    }

}
