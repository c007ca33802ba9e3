/*
 * Common base for monitoring triggers, holding a value-type code, a permanent flag and the Action
 * to run. Subclasses supply loadString and their own match criteria. toString turns the trigger
 * into XML through static helpers on MonitorEntryBean.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nus.beans.StringLoadable;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ActionTriggerBean implements StringLoadable {
    /**
     * Codes accepted by setValueType, which does not check that the value is one of them.
     */
    public static final int AVERAGE = 0;
    public static final int INSTANTANEOUS = 1;
    public static final int MINIMUM = 2;
    public static final int MAXIMUM = 3;
    
    private int valueType;
    private boolean permanent;
    private Action action;
    
    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
    
    /**
     * Compares only the permanent flag and the value type and ignores the Action. As an overload
     * it is picked only when the argument's static type is a trigger, and a null argument throws.
     */
    public boolean equals(ActionTriggerBean rhs) {
        if (this.permanent != rhs.isPermanent()) {
            return false;
        }
        if (this.valueType != rhs.getValueType()) {
            return false;
        }
        return true;
    }
    
    public String toString() {
        // Each call builds a fresh DOM document with an "action-trigger" root. MonitorEntryBean
        // fills it in and then prints it into a string buffer.
        DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
        Document doc = impl.createDocument("", "action-trigger", null);
        Element parent = doc.getDocumentElement();
        try {
            MonitorEntryBean.generateActionTriggerElement(this, parent, doc);
        }
        catch (Exception e) {
            SCC.DisplayAndWriteException(e);
            return null;
        }
        StringWriter writer = new StringWriter();
        MonitorEntryBean.print(doc, new PrintWriter(writer));
        return writer.toString();
    }
}
