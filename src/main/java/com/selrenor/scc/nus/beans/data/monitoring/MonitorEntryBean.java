/*
 * Converts one monitoring entry to and from an XML "monitor-entry" document; the entry holds a
 * variable name, a log flag, one frequency schedule and a list of action triggers. toString builds
 * a Xerces DOM, fills it through generateMonitorEntryElement, which calls
 * generateActionTriggerElement once per trigger, and then writes it out with the recursive print.
 * print escapes text through normalize and writes attributes in name order through sortAttributes.
 * loadString goes the other way: it parses the text, picks the top-level element and hands it to
 * parseMonitorEntryElement, which uses parseFrequencyElement and parseActionTriggerElement. Each
 * parse method turns names into ints, and the matching generate method turns those ints back into
 * names by array index, so the two orders must stay the same.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nus.beans.StringLoadable;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements StringLoadable so an entry can be rebuilt by loadString from the text that toString
 * produces.
 */
public class MonitorEntryBean implements StringLoadable {
    private String variableName;
    /**
     * Starts as true, but parseMonitorEntryElement overwrites it, setting false unless the
     * attribute is exactly "true".
     */
    private boolean log = true;
    /**
     * Holds a Seconds, Daily, Weekly or Asynchronous schedule; for any other value, null included,
     * generateMonitorEntryElement writes an empty frequency element.
     */
    private Frequency frequency;
    /**
     * Stays null until set; getActionTriggerListLength dereferences it, so toString returns null
     * for an entry whose triggers were never set.
     */
    private ActionTriggerBean actionTriggers[];

    public MonitorEntryBean() {
        super();
    }

    public String toString() {
        // The document has an empty namespace URI and no doctype, and its root element is
        // "monitor-entry", which generateMonitorEntryElement fills in place.
        Document xmlDoc = DOMImplementationImpl.getDOMImplementation()
                .createDocument("", "monitor-entry", null);
        Element rootNode = xmlDoc.getDocumentElement();

        // Any exception thrown while building the tree, such as a day of week outside 0 to 6,
        // makes toString return null instead of throwing.
        try {
            generateMonitorEntryElement(rootNode, xmlDoc);
        } catch (Exception e) {
            return null;
        }

        StringWriter outputText = new StringWriter();
        // print writes no XML declaration, so the result starts directly with the monitor-entry
        // start tag.
        print(xmlDoc, new PrintWriter(outputText));

        return outputText.toString();
    }

    /**
     * Overwrites this bean's fields from the XML text; it throws if the parser raises an exception
     * or if the error handler recorded errors.
     */
    public void loadString(String xmlString) throws Exception {
        XMLUtils.MyParser parser;
        Document xmlDoc;
        XMLUtils.MyErrorHandler strict;
        Node rootNode;
        InputSource inputSource = new InputSource(new StringReader(xmlString));
        String errorMessage = null;
        boolean errorOccurred = false;
        NodeList nodes;
        int temp;

        parser = new XMLUtils.MyParser();

        // Validation is off, so the text needs no DTD or schema to load.
        parser.setValidation(false);
        parser.setValidationSchemaFullChecking(false);

        strict = new XMLUtils.MyErrorHandler();
        parser.setErrorHandler(strict);

        // With this Xerces setting, entity references are expanded into their content rather than
        // kept as separate reference nodes.
        parser.setCreateEntityReferenceNodes(false);

        // Only the parse exception's message is kept; the exception rethrown below carries neither
        // the original type nor its stack trace.
        try {
            parser.parse(inputSource);
        } catch (Exception e) {
            errorMessage = e.getMessage();
            errorOccurred = true;
        }

        if (errorOccurred) {
            throw new Exception(errorMessage);
        } else if (strict.getSawErrors()) {
            throw new Exception("Parsing errors occurred");
        } else {
            xmlDoc = parser.getDocument();
            nodes = xmlDoc.getChildNodes();
            rootNode = null;
            temp = nodes.getLength();

            // The loop skips processing instructions and comments at document level and keeps the
            // last element child, which in a well-formed document is the single root element.
            for (int x = 0; x < temp; x++) {
                if (nodes.item(x).getNodeType() == Node.ELEMENT_NODE) {
                    rootNode = nodes.item(x);
                }
            }

            parseMonitorEntryElement((Element) rootNode);
        }

    }

    /**
     * @return Returns the variableName.
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * @param variableName
     *            The variableName to set.
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * @return Returns the log.
     */
    public boolean isLog() {
        return log;
    }

    /**
     * @param log
     *            The log to set.
     */
    public void setLog(boolean log) {
        this.log = log;
    }

    /**
     * @return Returns the frequency.
     */
    public Frequency getFrequency() {
        return frequency;
    }

    /**
     * @param frequency
     *            The frequency to set.
     */
    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    /**
     * @return Returns the action trigger at the given index.
     */
    public ActionTriggerBean getActionTriggers(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside the array, and
        // NullPointerException while no array has been set.
        return actionTriggers[index];
    }

    public ActionTriggerBean[] getActionTriggers() {
        // Returns the bean's own array, so a caller that changes it changes the bean too.
        return actionTriggers;
    }

    /**
     * @param index
     *            The index of the action trigger to set.
     * @param actionTrigger
     *            The action trigger to set.
     */
    public void setActionTriggers(int index, ActionTriggerBean actionTrigger) {
        // Writes into the existing array and cannot grow it; the index must be below
        // getActionTriggerListLength.
        actionTriggers[index] = actionTrigger;
    }

    public void setActionTriggers(ActionTriggerBean[] actionTriggers) {
        this.actionTriggers = actionTriggers;
    }

    public int getActionTriggerListLength() {
        return actionTriggers.length;
    }

    /**
     * Missing attributes come back from getAttribute as empty strings, so an entry without "log"
     * gets false and one without "variable" gets an empty name.
     */
    private void parseMonitorEntryElement(Element monitorElement)
            throws Exception {
        NodeList frequencyNode;
        NodeList actionNodes;
        Element frequencyElement;
        Element actionElement;
        String logString;
        String variableName;
        int x;
        int y;
        Vector vector;

        logString = monitorElement.getAttribute("log");
        variableName = monitorElement.getAttribute("variable");

        // The match is case-sensitive: "TRUE" or a missing attribute gives false.
        if (logString.equals("true")) {
            setLog(true);
        } else {
            setLog(false);
        }

        setVariableName(variableName);

        // getElementsByTagName searches all descendants in document order, so the first
        // "frequency" anywhere below the entry is used; if there is none, item(0) is null and
        // parseFrequencyElement throws NullPointerException.
        frequencyNode = monitorElement.getElementsByTagName("frequency");

        frequencyElement = (Element) frequencyNode.item(0);
        setFrequency(parseFrequencyElement(frequencyElement));

        // Nested "action-trigger" elements at any depth are collected too, in document order.
        actionNodes = monitorElement.getElementsByTagName("action-trigger");

        vector = new Vector(0);
        y = actionNodes.getLength();

        for (x = 0; x < y; x++) {
            actionElement = (Element) actionNodes.item(x);
            // A trigger element with no recognised kind adds a null to the list.
            vector.addElement(parseActionTriggerElement(actionElement));
        }

        // With no trigger elements this stores an empty array, not null, so the length and
        // toString calls keep working.
        setActionTriggers((ActionTriggerBean[]) vector
                .toArray(new ActionTriggerBean[vector.size()]));
    }

    /**
     * Reads the first element child of a "frequency" element and returns the matching schedule, or
     * null when there is no element child or its name is not recognised.
     */
    public static Frequency parseFrequencyElement(Element frequencyElement)
            throws Exception {
        NodeList nodes;
        Daily daily;
        Seconds seconds;
        Asynchronous asynchronous;
        Weekly weekly;
        Element root;
        Element timeOfDay;
        String nodeName;
        String temp;
        int dayIndex;
        TimeOfDay timeOfDayBean;
        int x;
        int y;

        nodes = frequencyElement.getChildNodes();
        root = null;

        y = nodes.getLength();

        // Stops at the first element, skipping whitespace text and other non-element children.
        for (x = 0; x < y; x++) {
            if (nodes.item(x).getNodeType() == Node.ELEMENT_NODE) {
                root = (Element) nodes.item(x);

                break;
            }
        }

        if (root == null) {
            return null;
        }

        nodeName = root.getNodeName();

        if (nodeName.equals("seconds")) {
            seconds = new Seconds();
            // The first child must be a text node holding a plain integer: "<seconds>30</seconds>"
            // gives 30. Integer.parseInt does not trim, so "<seconds> 30 </seconds>" throws
            // NumberFormatException, and an empty element gives a null item and a
            // NullPointerException.
            seconds.setSeconds(Integer.parseInt(root.getChildNodes().item(0)
                    .getNodeValue()));

            return seconds;
        } else if (nodeName.equals("daily")) {
            daily = new Daily();
            timeOfDayBean = new TimeOfDay();

            // The first "time-of-day" below the element is used; if there is none, timeOfDay is
            // null and the hour lookup throws NullPointerException.
            timeOfDay = (Element) root.getElementsByTagName("time-of-day")
                    .item(0);

            // A missing "every" attribute reads as an empty string, so parseInt throws
            // NumberFormatException.
            daily.setEvery(Integer.parseInt(root.getAttribute("every")));

            // Hour and minutes are parsed as decimal integers from the "hour" and "min"
            // attributes, e.g. hour="7" min="30" gives 7 and 30.
            timeOfDayBean.setHour(Integer.parseInt(timeOfDay
                    .getAttribute("hour")));
            timeOfDayBean
                    .setMinutes(Integer.parseInt(timeOfDay.getAttribute("min")));

            daily.setTimeOfDay(timeOfDayBean);

            return daily;
        } else if (nodeName.equals("weekly")) {
            weekly = new Weekly();
            timeOfDayBean = new TimeOfDay();
            timeOfDay = (Element) root.getElementsByTagName("time-of-day")
                    .item(0);
            temp = root.getAttribute("day-of-week");

            weekly.setEvery(Integer.parseInt(root.getAttribute("every")));

            timeOfDayBean.setHour(Integer.parseInt(timeOfDay
                    .getAttribute("hour")));
            timeOfDayBean
                    .setMinutes(Integer.parseInt(timeOfDay.getAttribute("min")));

            // Maps "sun" through "sat" to 0 through 6, the same order as the days array in
            // generateMonitorEntryElement, so a day written as "wed" comes back as 3.
            if (temp.equals("sun")) {
                dayIndex = 0;
            } else if (temp.equals("mon")) {
                dayIndex = 1;
            } else if (temp.equals("tue")) {
                dayIndex = 2;
            } else if (temp.equals("wed")) {
                dayIndex = 3;
            } else if (temp.equals("thu")) {
                dayIndex = 4;
            } else if (temp.equals("fri")) {
                dayIndex = 5;
            } else if (temp.equals("sat")) {
                dayIndex = 6;
            } else {
                dayIndex = -1;
            }

            // An unknown day leaves the day of week untouched
            if (dayIndex != -1) {
                weekly.setDayOfWeek(dayIndex);
            }
            weekly.setTimeOfDay(timeOfDayBean);

            return weekly;
        } else if (nodeName.equals("asynchronous")) {
            // An asynchronous schedule carries no settings; any attributes or children of the
            // element are ignored.
            asynchronous = new Asynchronous();

            return asynchronous;
        }

        return null;
    }

    /**
     * Fills the supplied root element in place: attributes first, then one frequency element, then
     * one action-trigger element per trigger in array order.
     */
    private void generateMonitorEntryElement(Element monitorEntryElement,
            Document xmlDoc) throws Exception {
        Element frequencyElement;
        Element actionTriggerElement;
        Seconds seconds;
        Daily daily;
        Weekly weekly;
        Frequency frequency;
        Element timeOfDay;
        Element targetNode;
        String dayOfWeek;
        int temp;
        int i;
        // Indexed by getDayOfWeek, so a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException, which toString turns into a null result.
        String[] days = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

        monitorEntryElement.setAttribute("variable", getVariableName());
        monitorEntryElement.setAttribute("log", (isLog()) ? "true" : "false");

        // The frequency element is added even when no branch below matches, giving an empty
        // element that parseFrequencyElement reads back as a null frequency.
        frequencyElement = xmlDoc.createElement("frequency");
        monitorEntryElement.appendChild(frequencyElement);

        frequency = getFrequency();

        if (frequency instanceof Asynchronous) {
            targetNode = xmlDoc.createElement("asynchronous");
            frequencyElement.appendChild(targetNode);
        } else if (frequency instanceof Seconds) {
            seconds = (Seconds) frequency;
            targetNode = xmlDoc.createElement("seconds");
            // Concatenating with "" writes the count in decimal, e.g. 30 becomes "30".
            targetNode.appendChild(xmlDoc.createTextNode(""
                    + seconds.getSeconds()));
            frequencyElement.appendChild(targetNode);
        } else if (frequency instanceof Daily) {
            daily = (Daily) frequency;
            targetNode = xmlDoc.createElement("daily");
            timeOfDay = xmlDoc.createElement("time-of-day");
            timeOfDay.setAttribute("hour", daily.getTimeOfDay().getHour());
            timeOfDay.setAttribute("min", daily.getTimeOfDay().getMinutes());

            targetNode.setAttribute("every", "" + daily.getEvery());
            targetNode.appendChild(timeOfDay);
            frequencyElement.appendChild(targetNode);
        } else if (frequency instanceof Weekly) {
            weekly = (Weekly) frequency;
            targetNode = xmlDoc.createElement("weekly");
            timeOfDay = xmlDoc.createElement("time-of-day");
            timeOfDay.setAttribute("hour", weekly.getTimeOfDay().getHour());
            timeOfDay.setAttribute("min", weekly.getTimeOfDay().getMinutes());

            dayOfWeek = days[weekly.getDayOfWeek()];
            targetNode.setAttribute("day-of-week", dayOfWeek);
            targetNode.setAttribute("every", "" + weekly.getEvery());
            targetNode.appendChild(timeOfDay);
            frequencyElement.appendChild(targetNode);
        }

        // An entry with a null trigger array throws here, and toString then returns null.
        temp = getActionTriggerListLength();

        for (i = 0; i < temp; i++) {
            actionTriggerElement = xmlDoc.createElement("action-trigger");
            generateActionTriggerElement(getActionTriggers(i),
                    actionTriggerElement, xmlDoc);
            monitorEntryElement.appendChild(actionTriggerElement);
        }
    }

    /**
     * The trigger kind is set by the first non-empty list, checked in the order single-value,
     * interval-value, value-changes, always, so when several are present the earlier kind wins;
     * with none present the method returns null.
     */
    public static ActionTriggerBean parseActionTriggerElement(
            Element actionTriggerElement) throws Exception {
        SingleValueTrigger svt;
        IntervalValueTrigger ivt;
        ValueChangesTrigger vct;
        AlwaysTrigger at;
        NodeList singleValueList;
        NodeList intervalValueList;
        NodeList valueChangesList;
        NodeList actionList;
        NodeList alwaysList;
        String valueType;
        String permanentString;
        boolean permanent;
        int valueTypeInt = -1;
        Element singleValueElement;
        Element intervalValueElement;
        Action action;
        Element actionElement;
        NodeList emailNodes;
        NodeList shutdownNodes;
        NodeList trapNodes;
        NodeList udpNodes;
        NodeList logNodes;
        NodeList powerOffDriveNodes;
        String maxFrequency;
        String lowValue;
        String highValue;
        String matchString;
        String comparisonType;
        String value;
        Vector emails;
        int comparisonTypeInt;
        int x;
        int y;

        // Each search covers all descendants of the trigger element, not just its direct children.
        singleValueList = actionTriggerElement
                .getElementsByTagName("single-value");
        intervalValueList = actionTriggerElement
                .getElementsByTagName("interval-value");
        valueChangesList = actionTriggerElement
                .getElementsByTagName("value-changes");
        actionList = actionTriggerElement.getElementsByTagName("action");
        alwaysList = actionTriggerElement.getElementsByTagName("always");

        valueType = actionTriggerElement.getAttribute("value-type");
        permanentString = actionTriggerElement.getAttribute("permanent");

        action = new Action();

        if (permanentString.equals("true")) {
            permanent = true;
        } else {
            permanent = false;
        }

        // Maps "average" to 0, "instantaneous" to 1, "minimum" to 2 and "maximum" to 3, the same
        // order as the valueTypes array in generateActionTriggerElement; any other or missing
        // value leaves -1.
        if (valueType.equals("instantaneous")) {
            valueTypeInt = 1;
        } else if (valueType.equals("average")) {
            valueTypeInt = 0;
        } else if (valueType.equals("minimum")) {
            valueTypeInt = 2;
        } else if (valueType.equals("maximum")) {
            valueTypeInt = 3;
        }

        // Without an "action" element the trigger still gets the new Action, with all values left
        // as the Action constructor sets them.
        if (actionList.getLength() > 0) {
            actionElement = (Element) actionList.item(0);
            // Only the first action element supplies max-frequency; if the attribute is missing,
            // the parseInt below throws NumberFormatException.
            maxFrequency = actionElement.getAttribute("max-frequency");

            // These searches run over the whole trigger element rather than the chosen action
            // element, so marker elements found anywhere inside the trigger count.
            emailNodes = actionTriggerElement.getElementsByTagName("email");
            shutdownNodes = actionTriggerElement
                    .getElementsByTagName("shutdown");
            trapNodes = actionTriggerElement.getElementsByTagName("trap");
            udpNodes = actionTriggerElement.getElementsByTagName("udp");
            logNodes = actionTriggerElement.getElementsByTagName("log");
            powerOffDriveNodes = actionTriggerElement
                    .getElementsByTagName("power-off-drive");

            action.setMaxFrequency(Integer.parseInt(maxFrequency));

            emails = new Vector();

            y = emailNodes.getLength();

            for (x = 0; x < y; x++) {
                // The first child of each email element is taken as text and trimmed, e.g. " a@b "
                // becomes "a@b"; an empty email element has no child and throws
                // NullPointerException.
                emails.addElement(((Element) emailNodes.item(x)).getChildNodes()
                        .item(0).getNodeValue().trim());
            }

            action.setEmails((String[]) emails.toArray(new String[emails.size()]));

            // Each flag is only ever set to true when its marker element is present; otherwise it
            // keeps the value the Action constructor gave it.
            if (shutdownNodes.getLength() > 0) {
                action.setShutdown(true);
            }

            if (trapNodes.getLength() > 0) {
                action.setTrap(true);
            }

            if (udpNodes.getLength() > 0) {
                action.setUdp(true);
            }

            if (logNodes.getLength() > 0) {
                action.setLog(true);
            }

            if (powerOffDriveNodes.getLength() > 0) {
                action.setPowerOffDrive(true);
            }
        }

        if (singleValueList.getLength() > 0) {
            svt = new SingleValueTrigger();
            singleValueElement = (Element) singleValueList.item(0);
            comparisonType = singleValueElement.getAttribute("comparison");
            value = singleValueElement.getAttribute("value");

            svt.setValueType(valueTypeInt);

            // Maps the four comparison names onto the SingleValueTrigger constants, whose values 0
            // to 3 match the comparisonTypes array used by the writer.
            if (comparisonType.equals("greater-than")) {
                comparisonTypeInt = SingleValueTrigger.GREATER_THAN;
            } else if (comparisonType.equals("less-than")) {
                comparisonTypeInt = SingleValueTrigger.LESS_THAN;
            } else if (comparisonType.equals("equals")) {
                comparisonTypeInt = SingleValueTrigger.EQUALS;
            } else if (comparisonType.equals("not-equals")) {
                comparisonTypeInt = SingleValueTrigger.NOT_EQUALS;
            } else {
                comparisonTypeInt = -1;
            }

            // An unknown comparison leaves the comparison type untouched
            if (comparisonTypeInt != -1) {
                svt.setComparisonType(comparisonTypeInt);
            }
            svt.setValue(value);

            svt.setAction(action);
            svt.setPermanent(permanent);

            return svt;
        } else if (intervalValueList.getLength() > 0) {
            ivt = new IntervalValueTrigger();

            intervalValueElement = (Element) intervalValueList.item(0);

            lowValue = intervalValueElement.getAttribute("low-value");
            highValue = intervalValueElement.getAttribute("high-value");
            matchString = intervalValueElement
                    .getAttribute("inside-outside-range");

            ivt.setValueType(valueTypeInt);
            // The bounds are stored as the raw attribute strings, without parsing or a check that
            // low is below high.
            ivt.setLowValue(lowValue);
            ivt.setHighValue(highValue);

            // Only "inside" or "outside" sets the flag; any other value leaves whatever
            // IntervalValueTrigger starts with.
            if (matchString.equals("inside")) {
                ivt.setMatchOutsideRange(false);
            } else if (matchString.equals("outside")) {
                ivt.setMatchOutsideRange(true);
            }

            ivt.setAction(action);
            ivt.setPermanent(permanent);

            return ivt;
        } else if (valueChangesList.getLength() > 0) {
            vct = new ValueChangesTrigger();
            vct.setValueType(valueTypeInt);

            vct.setAction(action);
            vct.setPermanent(permanent);

            return vct;
        } else if (alwaysList.getLength() > 0) {
            at = new AlwaysTrigger();
            at.setValueType(valueTypeInt);

            at.setAction(action);
            at.setPermanent(permanent);

            return at;
        }

        return null;
    }

    /**
     * Appends the trigger's body element and then its action element to the supplied element;
     * parseActionTriggerElement finds both by descendant search, so the order is not needed for
     * reading back.
     */
    public static void generateActionTriggerElement(
            ActionTriggerBean actionTrigger, Element actionTriggerElement,
            Document xmlDoc) throws Exception {
        SingleValueTrigger svt;
        IntervalValueTrigger ivt;
        Action action;
        Element singleValueElement;
        Element intervalValueElement;
        Element actionElement;
        Element emailElement;
        // The stored ints index these arrays, so value type 0 writes "average" and comparison 3
        // writes "not-equals"; an int outside an array's range throws
        // ArrayIndexOutOfBoundsException.
        String[] comparisonTypes = { "greater-than", "less-than", "equals",
                "not-equals" };
        String[] rangeTypes = { "inside", "outside" };
        String[] valueTypes = { "average", "instantaneous", "minimum",
                "maximum" };
        int x;
        int y;

        actionTriggerElement.setAttribute("value-type",
                valueTypes[actionTrigger.getValueType()]);
        actionTriggerElement.setAttribute("permanent",
                (actionTrigger.isPermanent()) ? "true" : "false");

        if (actionTrigger instanceof SingleValueTrigger) {
            svt = (SingleValueTrigger) actionTrigger;

            singleValueElement = xmlDoc.createElement("single-value");
            singleValueElement.setAttribute("comparison",
                    comparisonTypes[svt.getComparisonType()]);
            singleValueElement.setAttribute("value", svt.getValue());

            actionTriggerElement.appendChild(singleValueElement);
        } else if (actionTrigger instanceof IntervalValueTrigger) {
            ivt = (IntervalValueTrigger) actionTrigger;

            intervalValueElement = xmlDoc.createElement("interval-value");
            intervalValueElement.setAttribute("low-value", ""
                    + ivt.getLowValue());
            intervalValueElement.setAttribute("high-value", ""
                    + ivt.getHighValue());
            // The boolean picks the index: true gives 1 and so "outside", false gives 0 and so
            // "inside".
            intervalValueElement.setAttribute("inside-outside-range",
                    rangeTypes[ivt.isMatchOutsideRange() ? 1 : 0]);

            actionTriggerElement.appendChild(intervalValueElement);
        } else if (actionTrigger instanceof ValueChangesTrigger) {
            actionTriggerElement.appendChild(xmlDoc
                    .createElement("value-changes"));
        } else if (actionTrigger instanceof AlwaysTrigger) {
            actionTriggerElement.appendChild(xmlDoc.createElement("always"));
        }

        // Every trigger must carry an Action here; a null one throws NullPointerException at the
        // next call.
        action = actionTrigger.getAction();

        actionElement = xmlDoc.createElement("action");
        // max-frequency is always written, so the parseInt in parseActionTriggerElement finds a
        // number when this output is read back.
        actionElement.setAttribute("max-frequency", "" + action.getMaxFrequency());

        y = action.getEmailListSize();

        for (x = 0; x < y; x++) {
            emailElement = xmlDoc.createElement("email");
            emailElement.appendChild(xmlDoc.createTextNode(action
                    .getEmails(x)));
            actionElement.appendChild(emailElement);
        }

        // Each flag becomes an empty marker element, and only its presence is read back.
        if (action.isShutdown()) {
            actionElement.appendChild(xmlDoc.createElement("shutdown"));
        }

        if (action.isTrap()) {
            actionElement.appendChild(xmlDoc.createElement("trap"));
        }

        if (action.isUdp()) {
            actionElement.appendChild(xmlDoc.createElement("udp"));
        }

        if (action.isLog()) {
            actionElement.appendChild(xmlDoc.createElement("log"));
        }

        if (action.isPowerOffDrive()) {
            actionElement.appendChild(xmlDoc.createElement("power-off-drive"));
        }

        actionTriggerElement.appendChild(actionElement);
    }

    /**
     * Writes a DOM subtree as XML text; nodes of kinds not listed below, such as comments and
     * doctypes, produce no output.
     */
    public static void print(Node node, PrintWriter out) {
        // is there anything to do?
        if (node == null) {
            return;
        }

        int type = node.getNodeType();

        switch (type) {
        // print document
            case Node.DOCUMENT_NODE: {
                NodeList children = node.getChildNodes();

                for (int x = 0; x < children.getLength(); x++) {
                    print(children.item(x), out);
                }

                out.flush();

                break;
            }

            // print element with attributes
            case Node.ELEMENT_NODE: {
                out.print('<');
                out.print(node.getNodeName());

                // Sorting makes the output order stable, e.g. log="true" is written before
                // variable="x".
                Attr attrs[] = sortAttributes(node.getAttributes());

                for (int i = 0; i < attrs.length; i++) {
                    Attr attr = attrs[i];

                    out.print(' ');
                    out.print(attr.getNodeName());
                    out.print("=\"");
                    out.print(normalize(attr.getNodeValue()));
                    out.print('"');
                }

                // Elements always get a separate end tag, never a self-closing form, so an
                // asynchronous schedule prints as "<asynchronous></asynchronous>".
                out.print('>');

                NodeList children = node.getChildNodes();

                if (children != null) {
                    int len = children.getLength();

                    for (int i = 0; i < len; i++) {
                        print(children.item(i), out);
                    }
                }

                break;
            }

            // handle entity reference nodes
            case Node.ENTITY_REFERENCE_NODE: {
                // Only the expanded children of an entity reference are printed, never the
                // reference itself.
                NodeList children = node.getChildNodes();

                if (children != null) {
                    int len = children.getLength();

                    for (int i = 0; i < len; i++) {
                        print(children.item(i), out);
                    }
                }

                break;
            }

            // print cdata sections
            case Node.CDATA_SECTION_NODE: {
                // CDATA content is written as escaped ordinary text, not as a CDATA section.
                out.print(normalize(node.getNodeValue()));

                break;
            }

            // print text
            case Node.TEXT_NODE: {
                out.print(normalize(node.getNodeValue()));

                break;
            }

            // print processing instruction
            case Node.PROCESSING_INSTRUCTION_NODE: {
                out.print("<?");
                out.print(node.getNodeName());

                String data = node.getNodeValue();

                if ((data != null) && (data.length() > 0)) {
                    out.print(' ');
                    out.print(data);
                }

                // println adds a line break after each processing instruction, the only place this
                // method emits one.
                out.println("?>");

                break;
            }
        }

        // The end tag is printed after the switch so it follows all of the element's children.
        if (type == Node.ELEMENT_NODE) {
            out.print("</");
            out.print(node.getNodeName());
            out.print('>');
        }

        out.flush();
    }

    /**
     * Escapes the five XML special characters. A null input gives "". For example, a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;.
     */
    private static String normalize(String s) {
        StringBuffer str = new StringBuffer();
        int length = (s != null) ? s.length() : 0;

        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);

            switch (ch) {
                case '<': {
                    str.append("&lt;");

                    break;
                }

                case '>': {
                    str.append("&gt;");

                    break;
                }

                case '&': {
                    str.append("&amp;");

                    break;
                }

                case '"': {
                    str.append("&quot;");

                    break;
                }

                case '\'': {
                    str.append("&apos;");

                    break;
                }

                default: {
                    str.append(ch);
                }
            }
        }

        String ret = str.toString();

        return ret;
    }

    /**
     * A selection sort by attribute name using String.compareTo, which is case-sensitive, so "Z"
     * sorts before "a"; a null map gives an empty array.
     */
    private static Attr[] sortAttributes(NamedNodeMap attrs) {
        int length = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[length];

        for (int i = 0; i < length; i++) {
            array[i] = (Attr) attrs.item(i);
        }

        for (int i = 0; i < (length - 1); i++) {
            String name = array[i].getNodeName();
            int index = i;

            for (int j = i + 1; j < length; j++) {
                String curName = array[j].getNodeName();

                if (curName.compareTo(name) < 0) {
                    name = curName;
                    index = j;
                }
            }

            // Swaps only when a smaller name was found later in the array.
            if (index != i) {
                Attr temp = array[i];
                array[i] = array[index];
                array[index] = temp;
            }
        }

        return (array);
    }
}
