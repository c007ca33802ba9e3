/*
 * Builds a monitoring preset from XML: the variable name, an optional frequency and a list of
 * named triggers. loadString parses a whole document with XMLUtils.MyParser, takes its root
 * element and passes it to parseVariablePreset. VariablePresetCollection also calls
 * parseVariablePreset directly on each of its own elements. The lookup methods then compare stored
 * triggers with ActionTriggerBean.equals.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nus.beans.StringLoadable;

import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A preset trigger is represented by a variable and a list of preset triggers.
 */
public class VariablePreset implements StringLoadable {

    /**
     * Non-static, so equals can read the enclosing preset's variable name.
     */
    public class PresetTrigger {
        public String name;
        public ActionTriggerBean trigger;

        public String toString() {
            return name + " - " + trigger;
        }

        /**
         * True only when the enclosing preset's variable equals the given name and this entry's
         * trigger equals trigg; both stored values must be non-null.
         */
        public boolean equals(String variable, ActionTriggerBean trigg) {
            return (VariablePreset.this.variable.equals(variable) && trigger.equals(trigg));
        }
    }

    private String variable;
    private Frequency frequency;
    private PresetTrigger[] triggers;


    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    /**
     * @return The frequency for this preset trigger, when is implemented by means
     *                  	of a variable monitoring definition.
     */
    public Frequency getFrequency() {
        return frequency;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getVariable() {
        return variable;
    }

    public void setTriggers(PresetTrigger[] triggers) {
        this.triggers = triggers;
    }

    public PresetTrigger[] getTriggers() {
        return triggers;
    }

    /**
     * The variable name is checked first, so the trigger scan runs only when the names match.
     */
    public boolean findTrigger(String variable, ActionTriggerBean trigger) {
        return this.variable.equals(variable) && findTrigger(trigger) != -1;
    }

    /**
     * Linear scan that returns the index of the first equal trigger, or -1; for triggers [A, B],
     * searching B gives 1. The triggers array must be set.
     */
    public int findTrigger(ActionTriggerBean trigger) {
        int lng = triggers.length;
        for (int i = 0; i < lng; i++) {
            if (triggers[i].trigger.equals(trigger)) {
                return i;
            }
        }
        return -1;
    }

    public void loadString(String docText) throws Exception {
        // xml parsing dom
        InputSource is = new InputSource(new StringReader(docText));

        XMLUtils.MyParser parser = new XMLUtils.MyParser();
        parser.setValidation(false);
        parser.setValidationSchemaFullChecking(false);

        XMLUtils.MyErrorHandler errorHandler = new XMLUtils.MyErrorHandler();
        parser.setErrorHandler(errorHandler);

        parser.setCreateEntityReferenceNodes(false);

        // Any exception from the parse is rethrown as a plain Exception that keeps only the
        // message.
        boolean parseErrorCaught = false;
        String parseErrorMessage = null;
        try {
            parser.parse(is);
        } catch (Exception e) {
            parseErrorMessage = e.getMessage();
            parseErrorCaught = true;
        }
        if (parseErrorCaught) {
            throw new Exception(parseErrorMessage);
        }

        // Recoverable errors are only recorded by the handler and do not throw, so they are
        // checked after parsing.
        if (errorHandler.getSawErrors()) {
            throw new Exception("Parsing errors occurred");
        }

        Document doc = parser.getDocument();

        // note: doc node is synthesized root node, root element is 1 child node
        NodeList docNodes = doc.getChildNodes();

        Element rootElement = null;
        // Keeps the last element child of the document node; a well-formed document has exactly
        // one.
        for (int i = 0, lng = docNodes.getLength(); i < lng; i++) {
            if (docNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                rootElement = (Element) docNodes.item(i);
            }
        }

        parseVariablePreset(rootElement);
    }

    public void parseVariablePreset(Element rootElement) throws Exception {
        Vector <PresetTrigger> presets = new Vector <PresetTrigger> ();
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList nodes = rootElement.getElementsByTagName("preset-trigger");
        NodeList freq = rootElement.getElementsByTagName("frequency");
        // Only the first frequency element is used; with none, the frequency keeps its previous
        // value.
        if (freq.getLength() > 0) {
            setFrequency(MonitorEntryBean.parseFrequencyElement((Element) freq.item(0)));
        }
        for (int i = 0, lng = nodes.getLength(); i < lng; i++) {
            Element pt = (Element) nodes.item(i);
            NodeList trigg = pt.getElementsByTagName("action-trigger");
            PresetTrigger pres = new PresetTrigger();
            pres.name = pt.getAttribute("name");
            // Only the first action-trigger inside each preset-trigger becomes the trigger.
            pres.trigger = MonitorEntryBean.parseActionTriggerElement((Element) trigg.item(0));
            presets.addElement(pres);
        }
        setVariable(rootElement.getAttribute("variable"));
        setTriggers(presets.toArray(new PresetTrigger[presets.size()]));
    }

    /**
     * For variable "temp" and one trigger named "hi", this gives " - temp - hi - " plus the
     * trigger's text and a trailing space.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" - ");
        sb.append(variable);
        sb.append(" - ");
        int lng = triggers.length;
        for (int i = 0; i < lng; i++) {
            sb.append(triggers[i].toString());
            sb.append(" ");
        }
        return sb.toString();
    }
}
