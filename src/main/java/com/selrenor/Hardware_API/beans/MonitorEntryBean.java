/*
 * Converts a monitor entry (a variable name, a log flag, one frequency and a list of action
 * triggers) to and from an XML string. toString builds a DOM document rooted at monitor-entry
 * through generateMonitorEntryElement and generateActionTriggerElement, then writes it out with
 * the local print, normalize and sortAttributes routines. loadString parses the string with
 * XMLUtils.MyParser and fills the fields through parseMonitorEntryElement, parseFrequencyElement
 * and parseActionTriggerElement. The parse and generate methods mirror each other, using the same
 * element and attribute names and the same index tables for days, value types and comparisons, so
 * a change on one side must be matched on the other.
 */
package com.selrenor.Hardware_API.beans;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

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
 * Both directions share this state: the generate side reads it only through the getters, and the
 * parse side writes it only through the setters.
 */
public class MonitorEntryBean implements StringLoadable
{
    private String variableName;
    /**
     * A new bean starts with this set to true; loadString sets it to false for any log attribute
     * other than exactly "true", including a missing one.
     */
    private boolean log = true;
    /**
     * After parsing this is one of Seconds, Daily, Weekly or Asynchronous, or null when the
     * frequency child has any other name; generateMonitorEntryElement writes an empty frequency
     * element for null.
     */
    private Frequency frequency;
    /**
     * This stays null until it is set; getActionTriggerListLength treats null as zero entries, but
     * the indexed getter and setter need a non-null array and an index in range.
     */
    private ActionTriggerBean[] actionTriggers;

    /**
     * Builds a fresh document whose root element is monitor-entry and serialises it; any exception
     * while generating, such as a day or value-type index outside its table, makes this return
     * null instead of throwing.
     */
    public String toString(){
	Document doc = DOMImplementationImpl.getDOMImplementation().createDocument("","monitor-entry",null);
	Element docElement = doc.getDocumentElement();
	try{
	    generateMonitorEntryElement(docElement, doc);
	}catch(Exception e){
	    return null;
	}
	StringWriter outWriter = new StringWriter();
	// The output starts directly with the root tag and its attributes sorted by name; for example
	// log true and variable cpu give <monitor-entry log="true" variable="cpu">.
	print(doc, new PrintWriter(outWriter));
	return outWriter.toString();
    }
    
    /**
     * Parses an XML string and replaces variableName, log, frequency and actionTriggers with the
     * values read from its root element.
     */
    public void loadString(String xmlString) throws Exception{
	InputSource input = new InputSource( new StringReader( xmlString ) );
	XMLUtils.MyParser parser = new XMLUtils.MyParser();
	parser.setValidation(false);
	parser.setValidationSchemaFullChecking(false);
	XMLUtils.MyErrorHandler errHandler = new XMLUtils.MyErrorHandler();
	parser.setErrorHandler(errHandler);
	parser.setCreateEntityReferenceNodes(false);
	parser.setLocale(UserLocale.getInstance().getCurrentLocale());
	boolean parseException = false;
	String parseExceptionStr = null;
	try{
	    parser.parse(input);
	}catch(Exception e){
	    parseExceptionStr = e.getMessage();
	    parseException = true;	    
	}
	// A thrown parse failure is rethrown as a plain Exception that carries only the original
	// message; errors the handler recorded without a throw raise the localised parsingError
	// message instead.
	if(parseException)
	    throw new Exception(parseExceptionStr);
	if(errHandler.getSawErrors())
	    throw new Exception(ApplicationMessages.getString("MonitorEntryBean.parsingError"));
	Document doc = parser.getDocument();
	NodeList childNodes = doc.getChildNodes();
	Element docElement = null;
	int length = childNodes.getLength();
	// Keeps the last element-type child of the document node; a well-formed document has exactly
	// one, the root, so comments and processing instructions around it are skipped.
	for(int i = 0; i < length; i++){	    
	    if(childNodes.item(i).getNodeType() == Node.ELEMENT_NODE){
		docElement = (Element)childNodes.item(i);
	    }
	}
	// The root's own name is never checked, so any root element is read as a monitor entry.
	parseMonitorEntryElement(docElement);
    }

    /**
     * Getter for property variableName.
     * @return Value of property variableName.
     */
    public String getVariableName() {
	return variableName;
    }
        
    /** Setter for property variableName.
     * @param variableName New value of property variableName.
     */
    public void setVariableName(String variableName) {
	this.variableName = variableName;
    }
    
    /**
     * Getter for property log.
     * @return Value of property log.
     */
    public boolean isLog() {
	return log;
    }
    
    /**
     * Setter for property log.
     * @param isLog New value of property log.
     */
    public void setLog(boolean isLog) {
	this.log = isLog;
    }
    
    /**
     * Getter for property frequency.
     * @return Value of property frequency.
     */
    public Frequency getFrequency() {
	return frequency;
    }
        
    /** Setter for property frequency.
     * @param frequency New value of property frequency.
     */
    public void setFrequency(Frequency frequency) {
	this.frequency = frequency;
    }
    
    /**
     * Getter for property actionTriggers.
     * @return Value of property actionTriggers.
     */
    public ActionTriggerBean getActionTriggers(int index) {
	// Throws on a null array or an index out of range; generateMonitorEntryElement bounds the
	// index with getActionTriggerListLength.
	return actionTriggers[index];
    }
    
    /**
     * Getter for property actionTriggers.
     * @return Value of property actionTriggers.
     */
    public ActionTriggerBean[] getActionTriggers() {
	// Returns the stored array itself, so changes the caller makes to its slots are seen by this
	// bean.
	return actionTriggers;
    }
    
    /**
     * Setter for property actionTriggers.
     * @param index Index of the action trigger to replace.
     * @param actionTrigger New action trigger at that index.
     */
    public void setActionTriggers(int index, ActionTriggerBean actionTrigger) {
	// Replaces a slot in place; the array must already exist and be long enough, because this
	// setter never grows it.
	this.actionTriggers[index] = actionTrigger;
    }
    
    /**
     * Setter for property actionTriggers.
     * @param actionTriggers New value of property actionTriggers.
     */
    public void setActionTriggers(ActionTriggerBean[] actionTriggers) {
	// Stores the given array reference; null is allowed and reads as an empty list.
	this.actionTriggers = actionTriggers;
    }

    /**
     * Return the length of the action trigger list
     * @return the length of the list of action triggers
     */
    public int getActionTriggerListLength() {
	return (actionTriggers == null) ? 0 : actionTriggers.length;
    }
    
    /**
     * Reads the attributes first, then the first frequency element, then every action-trigger
     * element.
     */
    private void parseMonitorEntryElement(Element monitorEntryElement) throws Exception{
	String logStr = monitorEntryElement.getAttribute("log");
	String variableStr = monitorEntryElement.getAttribute("variable");
	// Only the exact string "true" turns logging on; "TRUE", "yes" and a missing attribute, which
	// getAttribute returns as an empty string, all give false.
	if(logStr.equals("true"))
	    setLog(true);
	else
	    setLog(false);
	setVariableName(variableStr);

	// getElementsByTagName searches all descendants in document order, so item(0) is the first
	// frequency element at any depth, or null when there is none.
	Element frequencyElement = (Element)monitorEntryElement.getElementsByTagName("frequency").item(0);
	setFrequency(parseFrequencyElement(frequencyElement));

	// This is also a descendant search, so action-trigger elements nested anywhere below the entry
	// are collected in document order.
	NodeList nodeList = monitorEntryElement.getElementsByTagName("action-trigger");
	Vector v = new Vector(0);
	int length = nodeList.getLength();
	for(int i=0; i < length; i++) {
	    v.addElement(parseActionTriggerElement((Element)nodeList.item(i)));
	}
	// The array is sized to the collected count so toArray fills it in place; an entry with no
	// triggers gets an empty array, not null.
	ActionTriggerBean[] actionTriggers = new ActionTriggerBean[v.size()];
	actionTriggers = (ActionTriggerBean[])v.toArray(actionTriggers);
	setActionTriggers(actionTriggers);	    	
    }

    /**
     * Reads the first element child of a frequency element and builds the matching Frequency
     * subclass; the child's name decides the type, and any other name gives null.
     */
    public static Frequency parseFrequencyElement(Element frequencyElement) throws Exception{
	Element actualFrequencyElement = null;
	NodeList childNodes = frequencyElement.getChildNodes();
	int length = childNodes.getLength();
	// Text nodes such as whitespace between tags are skipped, and the break keeps the first
	// element child.
	for(int i=0;i<length;i++){
	    if(childNodes.item(i).getNodeType() == Node.ELEMENT_NODE){
		actualFrequencyElement = (Element)childNodes.item(i);
		break;
	    }
	}
	
	String elementName = actualFrequencyElement.getNodeName();
	if(elementName.equals("seconds")){
	    Seconds returnFrequency = new Seconds();
	    // The count is the value of the first child node, which must be a text node holding an
	    // integer; for example <seconds>30</seconds> gives 30, while spaces around the number make
	    // parseInt throw.
	    returnFrequency.setSeconds(Integer.parseInt(actualFrequencyElement.getChildNodes().item(0).getNodeValue()));  
	    return returnFrequency;
	}else if(elementName.equals("daily")){
	    Daily returnFrequency = new Daily();
	    TimeOfDay timeOfDay = new TimeOfDay();
	    Element timeOfDayElement = (Element)actualFrequencyElement.getElementsByTagName("time-of-day").item(0);
	    // every, hour and min are parsed as decimal integers, so every="1" with hour="08" and
	    // min="05" yields every 1 at hour 8, minute 5; a missing attribute is an empty string and
	    // parseInt throws.
	    returnFrequency.setEvery(Integer.parseInt(actualFrequencyElement.getAttribute("every")));
	    timeOfDay.setHour(Integer.parseInt(timeOfDayElement.getAttribute("hour")));
	    timeOfDay.setMinutes(Integer.parseInt(timeOfDayElement.getAttribute("min")));
	    returnFrequency.setTimeOfDay(timeOfDay);
	    return returnFrequency;
	}else if(elementName.equals("weekly")){
	    Weekly returnFrequency = new Weekly();
	    TimeOfDay timeOfDay = new TimeOfDay();
	    Element timeOfDayElement = (Element)actualFrequencyElement.getElementsByTagName("time-of-day").item(0);
	    // The three-letter name is mapped to a number below; a value outside sun to sat means
	    // setDayOfWeek is never called.
	    String dayOfWeek = actualFrequencyElement.getAttribute("day-of-week");
	    returnFrequency.setEvery(Integer.parseInt(actualFrequencyElement.getAttribute("every")));
	    timeOfDay.setHour(Integer.parseInt(timeOfDayElement.getAttribute("hour")));
	    timeOfDay.setMinutes(Integer.parseInt(timeOfDayElement.getAttribute("min")));
	    // days are numbered from 0 (sunday) to 6 (saturday)
	    if(dayOfWeek.equals("sun"))
		returnFrequency.setDayOfWeek(0);
	    else if(dayOfWeek.equals("mon"))
		returnFrequency.setDayOfWeek(1);
	    else if(dayOfWeek.equals("tue"))
		returnFrequency.setDayOfWeek(2);
	    else if(dayOfWeek.equals("wed"))
		returnFrequency.setDayOfWeek(3);
	    else if(dayOfWeek.equals("thu"))
		returnFrequency.setDayOfWeek(4);
	    else if(dayOfWeek.equals("fri"))
		returnFrequency.setDayOfWeek(5);
	    else if(dayOfWeek.equals("sat"))    
		returnFrequency.setDayOfWeek(6);
	    returnFrequency.setTimeOfDay(timeOfDay);
	    return returnFrequency;
	}else if(elementName.equals("asynchronous")){
	    // Asynchronous carries no settings, so any attributes or children of the asynchronous
	    // element are ignored.
	    Asynchronous returnFrequency = new Asynchronous();
	    return returnFrequency;
	}else
	    return null;
    }

    /**
     * Writes this bean onto the given root element: the variable and log attributes, one frequency
     * element, then one action-trigger element per trigger in array order.
     */
    private void generateMonitorEntryElement(Element monitorEntryElement, Document doc) throws Exception{
	// The array is indexed by the Weekly day number and matches the 0 (sun) to 6 (sat) mapping in
	// parseFrequencyElement; for example day 3 writes "wed".
	String[] dayValues = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	monitorEntryElement.setAttribute("variable", getVariableName());
	monitorEntryElement.setAttribute("log", isLog() ? "true" : "false");

	// add frequency element
	Element frequencyElement = doc.createElement("frequency");
	monitorEntryElement.appendChild(frequencyElement);
	
	// set the child element
	Frequency frequency = getFrequency();	
	// The instanceof chain writes one child for each known subclass; a null frequency or any other
	// subclass leaves the frequency element empty.
	if(frequency instanceof Asynchronous){
	    Element asynchronousElement = doc.createElement("asynchronous");
	    frequencyElement.appendChild(asynchronousElement);
	}else if(frequency instanceof Seconds){
	    Seconds seconds = (Seconds)frequency;
	    Element secondsElement = doc.createElement("seconds");
	    secondsElement.appendChild(doc.createTextNode(""+seconds.getSeconds()));
	    frequencyElement.appendChild(secondsElement);
	}else if(frequency instanceof Daily){
	    Daily daily = (Daily)frequency;
	    Element dailyElement = doc.createElement("daily");
	    Element timeOfDayElement = doc.createElement("time-of-day");
	    // The TimeOfDay getters return zero-padded strings, so hour 8 and minute 5 are written as
	    // "08" and "05", and parseInt reads them back as 8 and 5.
	    timeOfDayElement.setAttribute("hour", daily.getTimeOfDay().getHour());
	    timeOfDayElement.setAttribute("min", daily.getTimeOfDay().getMinutes());
	    dailyElement.setAttribute("every", ""+daily.getEvery());
	    dailyElement.appendChild(timeOfDayElement);
	    frequencyElement.appendChild(dailyElement);
	}else if(frequency instanceof Weekly){
	    Weekly weekly = (Weekly)frequency;
	    Element weeklyElement = doc.createElement("weekly");
	    Element timeOfDayElement = doc.createElement("time-of-day");
	    timeOfDayElement.setAttribute("hour", weekly.getTimeOfDay().getHour());
	    timeOfDayElement.setAttribute("min", weekly.getTimeOfDay().getMinutes());
	    // The day number indexes dayValues directly, so it must lie in 0..6; any other value
	    // throws, and toString then returns null.
	    weeklyElement.setAttribute("day-of-week", dayValues[weekly.getDayOfWeek()]);
	    weeklyElement.setAttribute("every", ""+weekly.getEvery());
	    weeklyElement.appendChild(timeOfDayElement);
	    frequencyElement.appendChild(weeklyElement);
	}

	// add action triggers
	int actionTriggerListLength = getActionTriggerListLength();
	// Triggers are appended after the frequency element, so in the output the frequency comes
	// before every action-trigger.
	for( int i=0; i < actionTriggerListLength; i++){
	    Element actionTriggerElement =  doc.createElement("action-trigger");
	    generateActionTriggerElement(getActionTriggers(i), actionTriggerElement, doc);
	    monitorEntryElement.appendChild(actionTriggerElement);
	}
    }

    /**
     * Reads the shared value-type and permanent attributes, fills one Action from the first action
     * element, then picks the trigger class by which child tag is present.
     */
    public static ActionTriggerBean parseActionTriggerElement(Element actionTriggerElement)
    throws Exception{
	
	// Each of these lookups searches every descendant of the trigger element, not only its direct
	// children.
	NodeList singleValueTriggerElementList = actionTriggerElement.getElementsByTagName("single-value");

	NodeList intervalValueTriggerElementList = actionTriggerElement.getElementsByTagName("interval-value");

	NodeList valueChangesTiggerElementList = actionTriggerElement.getElementsByTagName("value-changes");

	NodeList actionElementList = actionTriggerElement.getElementsByTagName("action");
	NodeList alwaysTrigger = actionTriggerElement.getElementsByTagName("always");
	String valueTypeStr = actionTriggerElement.getAttribute("value-type");
	String permanentStr = actionTriggerElement.getAttribute("permanent");
	boolean permanent = false;
	// This stays -1 when value-type is missing or not recognised, and it is passed to the trigger
	// unchanged.
	int valueType = -1;
	// A fresh Action is attached to every trigger this method returns, even when there is no
	// action element.
	Action action = new Action();

	if(permanentStr.equals("true"))
	    permanent = true;
	else
	    permanent = false;
			    
	// value types: 0 average, 1 instantaneous, 2 minimum, 3 maximum
	if(valueTypeStr.equals("instantaneous"))
	    valueType = 1;
	else if(valueTypeStr.equals("average"))
	    valueType = 0;
	else if(valueTypeStr.equals("minimum"))
	    valueType = 2;
	else if(valueTypeStr.equals("maximum"))
	    valueType = 3;
	
	// set up action stuff first
	if(actionElementList.getLength() > 0 ){
	    Element actionElement = (Element)actionElementList.item(0);	    	    
	    // max-frequency is required once an action element is present: a missing attribute is an
	    // empty string, and parseInt throws on it.
	    String maxFrequency = actionElement.getAttribute("max-frequency");
	    
	    // These lookups run on the whole action-trigger element rather than on actionElement, so
	    // matching tags anywhere inside the trigger count.
	    NodeList emailElementList = actionTriggerElement.getElementsByTagName("email");
	    NodeList shutdownElementList = actionTriggerElement.getElementsByTagName("shutdown");
	    NodeList trapElementList = actionTriggerElement.getElementsByTagName("trap");
	    NodeList udpElementList = actionTriggerElement.getElementsByTagName("udp");
	    NodeList logElementList = actionTriggerElement.getElementsByTagName("log");
	    NodeList powerOffDriveElementList = actionTriggerElement.getElementsByTagName("power-off-drive");
	    
	    action.setMaxFrequency(Integer.parseInt(maxFrequency));
	    
	    Vector vText = new Vector();
	    int length = emailElementList.getLength();
	    for(int j=0; j < length; j++) {
		// Each email is the value of its element's first child node with surrounding whitespace
		// trimmed, kept in document order.
		vText.addElement(((Element)emailElementList.item(j)).getChildNodes().item(0).getNodeValue().trim());
	    }
	    action.setEmails((String[])vText.toArray(new String[vText.size()]));
	    
	    // Each flag is set by the mere presence of its tag, whatever it contains; for an absent
	    // tag the Action's setter is never called.
	    if(shutdownElementList.getLength() > 0){
		action.setShutdown(true);
	    }
	    if(trapElementList.getLength() > 0){
		action.setTrap(true);
	    }
	    if(udpElementList.getLength() > 0){
		action.setUdp(true);
	    }
	    if(logElementList.getLength() > 0){
		action.setLog(true);
	    }
	    if(powerOffDriveElementList.getLength() > 0){
		action.setPowerOffDrive(true);
	    }
	}
	// end of action setup
	
	if(singleValueTriggerElementList.getLength() > 0){
	    // The trigger kind is chosen in the order single-value, interval-value, value-changes,
	    // always; when several tags appear only the first in that order counts, and when none
	    // appears the method returns null.
	    SingleValueTrigger singleValueTrigger = new SingleValueTrigger();
	    Element singleValueTriggerElement = (Element)singleValueTriggerElementList.item(0);
	    // A missing or unrecognised comparison means setComparisonType is never called; the value
	    // is kept as a string and is not parsed here.
	    String comparisonStr = singleValueTriggerElement.getAttribute("comparison");
	    String value = singleValueTriggerElement.getAttribute("value");

	    singleValueTrigger.setValueType(valueType);
	    if(comparisonStr.equals("greater-than"))
		singleValueTrigger.setComparisonType(SingleValueTrigger.GREATER_THAN);
	    else if(comparisonStr.equals("less-than"))
		singleValueTrigger.setComparisonType(SingleValueTrigger.LESS_THAN);
	    else if(comparisonStr.equals("equals"))
		singleValueTrigger.setComparisonType(SingleValueTrigger.EQUALS);
	    else if(comparisonStr.equals("not-equals"))
		singleValueTrigger.setComparisonType(SingleValueTrigger.NOT_EQUALS);
	    singleValueTrigger.setValue(value);
	    singleValueTrigger.setAction(action);
	    singleValueTrigger.setPermanent(permanent);
	    return singleValueTrigger;
	    
	}else if(intervalValueTriggerElementList.getLength() > 0){
	    IntervalValueTrigger intervalValueTrigger = new IntervalValueTrigger();
	    Element intervalValueTriggerElement = (Element)intervalValueTriggerElementList.item(0);
	    String lowValue = intervalValueTriggerElement.getAttribute("low-value");
	    String highValue = intervalValueTriggerElement.getAttribute("high-value");
	    // Only "inside" and "outside" set the match mode; "outside" calls
	    // setMatchOutsideRange(true), which the writer mirrors with rangeValues index 1.
	    String insideOutsideStr = intervalValueTriggerElement.getAttribute("inside-outside-range");

	    intervalValueTrigger.setValueType(valueType);
	    intervalValueTrigger.setLowValue(lowValue);
	    intervalValueTrigger.setHighValue(highValue);
	    if(insideOutsideStr.equals("inside"))
		intervalValueTrigger.setMatchOutsideRange(false);
	    else if(insideOutsideStr.equals("outside"))
		intervalValueTrigger.setMatchOutsideRange(true);
	    intervalValueTrigger.setAction(action);
	    intervalValueTrigger.setPermanent(permanent);
	    return intervalValueTrigger;
	    
	}else if(valueChangesTiggerElementList.getLength() > 0){
	    // The value-changes element's attributes are not read, so initialValue is never set from
	    // XML.
	    ValueChangesTrigger valueChangesTrigger = new ValueChangesTrigger();
	    valueChangesTrigger.setValueType(valueType);
	    valueChangesTrigger.setAction(action);
	    valueChangesTrigger.setPermanent(permanent);
	    return valueChangesTrigger;
	}else if(alwaysTrigger.getLength() > 0){
	    AlwaysTrigger alwaysTriggerBean = new AlwaysTrigger();
	    alwaysTriggerBean.setValueType(valueType);
	    alwaysTriggerBean.setAction(action);
	    alwaysTriggerBean.setPermanent(permanent);
	    return alwaysTriggerBean;
	}else
	    return null;
    }
    
    /**
     * Mirrors parseActionTriggerElement: it writes value-type and permanent, one trigger-kind
     * child and then an action element into the supplied element, which the caller appends.
     */
    public static void generateActionTriggerElement(ActionTriggerBean actionTrigger, Element actionTriggerElement, Document doc) throws Exception{
	// Array positions match the parse-side codes (value type 0 average to 3 maximum) and the
	// SingleValueTrigger constants, from GREATER_THAN 0 to NOT_EQUALS 3.
	String[] valueTypeValues = {"average", "instantaneous", "minimum", "maximum"};
	String[] comparisonValues = { "greater-than", "less-than", "equals", "not-equals" };
	String[] rangeValues = { "inside", "outside"};
	// getValueType must lie in 0..3, or the array index throws and toString returns null.
	actionTriggerElement.setAttribute("value-type", valueTypeValues[actionTrigger.getValueType()]);
	actionTriggerElement.setAttribute("permanent", actionTrigger.isPermanent() ? "true" : "false");

	if(actionTrigger instanceof SingleValueTrigger){
	    SingleValueTrigger singleTrigger = (SingleValueTrigger)actionTrigger;
	    Element singleValTriggerElement = doc.createElement("single-value");
	    singleValTriggerElement.setAttribute("comparison", comparisonValues[((SingleValueTrigger)actionTrigger).getComparisonType()]);
	    singleValTriggerElement.setAttribute("value", singleTrigger.getValue());
	    actionTriggerElement.appendChild(singleValTriggerElement);
	}else if(actionTrigger instanceof IntervalValueTrigger){
	    IntervalValueTrigger intervalTrigger = (IntervalValueTrigger)actionTrigger;
	    Element intervalValTriggerElement = doc.createElement("interval-value");
	    intervalValTriggerElement.setAttribute("low-value", intervalTrigger.getLowValue() + "");
	    intervalValTriggerElement.setAttribute("high-value", intervalTrigger.getHighValue() + "");
	    // The flag picks index 1, "outside", when it is true and index 0, "inside", when it is
	    // false.
	    intervalValTriggerElement.setAttribute("inside-outside-range", rangeValues[intervalTrigger.isMatchOutsideRange() ? 1 : 0]);
	    actionTriggerElement.appendChild(intervalValTriggerElement);
	}else if(actionTrigger instanceof ValueChangesTrigger){
	    Element valueChangesTriggerElement = doc.createElement("value-changes");
	    actionTriggerElement.appendChild(valueChangesTriggerElement);
	}else if(actionTrigger instanceof AlwaysTrigger){
	    Element alwaysTriggerElement = doc.createElement("always");
	    actionTriggerElement.appendChild(alwaysTriggerElement);
	}

	// add action
	Action action = actionTrigger.getAction();
	// The action element is written last, after the trigger-kind child, and is present even when
	// it has no emails and no flags.
	Element actionElement = doc.createElement("action");
	actionElement.setAttribute("max-frequency", "" + action.getMaxFrequency());
	int emailListSize = action.getEmailListSize();
	// Each address from the Action becomes its own email element holding a text node, in list
	// order.
	for(int i=0; i < emailListSize; i++) {
	    Element emailElement = doc.createElement("email");
	    emailElement.appendChild(doc.createTextNode(action.getEmails(i)));
	    actionElement.appendChild(emailElement);
	}
	// Only flags that are true produce empty marker elements, which matches the presence test used
	// when parsing.
	if(action.isShutdown())
	    actionElement.appendChild(doc.createElement("shutdown"));
	if(action.isTrap())
	    actionElement.appendChild(doc.createElement("trap"));
	if(action.isUdp())
	    actionElement.appendChild(doc.createElement("udp"));
	if(action.isLog())
	    actionElement.appendChild(doc.createElement("log"));
	if(action.isPowerOffDrive())
	    actionElement.appendChild(doc.createElement("power-off-drive"));
	actionTriggerElement.appendChild(actionElement);
    }

    //
    // Print Document object
    //
    public static void print(Node node, PrintWriter out) {

	if (node==null) {
	    return;
	}

	// Document nodes print their children; elements print their tag with sorted, escaped
	// attributes, then their children and end tag; text and CDATA are escaped; comments, doctypes
	// and other node types print nothing.
	short type = node.getNodeType();
	switch (type) {
	    case Node.DOCUMENT_NODE: {
		NodeList children = node.getChildNodes();
		for(int i=0;i<children.getLength();i++){
		    print(children.item(i), out);
		}
		out.flush();
		break;
	    }

	    // Every element gets a separate start and end tag, such as <always></always>, never the
	    // empty-element form.
	    case Node.ELEMENT_NODE: {
		out.print('<');
		out.print(node.getNodeName());
		Attr attrs[] = sortAttributes(node.getAttributes());
		for (int i = 0; i < attrs.length; i++) {
		    Attr attr = attrs[i];

		    out.print(' ');
		    out.print(attr.getNodeName());
		    out.print("=\"");
		    out.print(normalize(attr.getNodeValue()));
		    out.print('"');
		}
		out.print('>');
		NodeList children = node.getChildNodes();
		if (children!=null) {
		    int len = children.getLength();
		    for(int i=0;i<len;i++){
			print(children.item(i), out);
		    }
		}
		break;
	    }

	    // Entity references print their expanded children rather than the reference itself.
	    case Node.ENTITY_REFERENCE_NODE: {
		NodeList children = node.getChildNodes();
		if (children!=null) {
		    int len = children.getLength();
		    for(int i=0;i<len;i++){
			print(children.item(i), out);
		    }
		}
		break;
	    }

	    // CDATA content is escaped like ordinary text instead of being wrapped in a CDATA section,
	    // which keeps the same character data.
	    case Node.CDATA_SECTION_NODE: {
		out.print(normalize(node.getNodeValue()));
		break;
	    }

	    case Node.TEXT_NODE: {
		out.print(normalize(node.getNodeValue()));
		break;
	    }

	    case Node.PROCESSING_INSTRUCTION_NODE: {
		out.print("<?");
		out.print(node.getNodeName());
		String data = node.getNodeValue();
		if (data!=null && data.length()>0) {
		    out.print(' ');
		    out.print(data);
		}
		// println puts a line break after each processing instruction; no other line break is
		// written.
		out.println("?>");
		break;
	    }
	}

	// The end tag is written after the switch so it follows all the children printed in the
	// element case.
	if (type == Node.ELEMENT_NODE) {
	    out.print("</");
	    out.print(node.getNodeName());
	    out.print('>');
	}

	// Flushing after every node lets toString read the StringWriter as soon as print returns.
	out.flush();
    }

    /**
     * Escapes the five XML special characters for both text and attribute values; for example a<b
     * & "c" becomes a&lt;b &amp; &quot;c&quot;, and null gives an empty string.
     */
    private static String normalize(String s) {
	StringBuffer str = new StringBuffer();

	int len = (s != null) ? s.length() : 0;
	for (int i = 0; i < len; i++) {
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

	return str.toString();
    }
    
    //
    // Sorting routines
    //
    private static Attr[] sortAttributes(NamedNodeMap attrs) {
	
	// A null attribute map, as for nodes that are not elements, gives an empty array.
	int len = (attrs != null) ? attrs.getLength() : 0;
	Attr array[] = new Attr[len];
	for (int i = 0; i < len; i++) {
	    array[i] = (Attr)attrs.item(i);
	}
	// A selection sort by attribute name using String.compareTo, which orders by UTF-16 code
	// units, so uppercase names sort before lowercase and the output order does not depend on how
	// the DOM stores attributes.
	for (int i = 0; i < len - 1; i++) {
	    String name  = array[i].getNodeName();
	    int    index = i;
	    for (int j = i + 1; j < len; j++) {
		String curName = array[j].getNodeName();
		if (curName.compareTo(name) < 0) {
		    name  = curName;
		    index = j;
		}
	    }
	    // Swaps only when a smaller name was found later in the array.
	    if (index != i) {
		Attr temp    = array[i];
		array[i]     = array[index];
		array[index] = temp;
	    }
	}
	
	return(array);
	
    }
    
}
