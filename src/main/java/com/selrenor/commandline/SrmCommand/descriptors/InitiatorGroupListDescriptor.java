/*
 * Maps an InitiatorGroupList object to an element that holds any number of InitiatorGroup child
 * elements and has no attributes. A single multivalued field descriptor carries the whole list.
 * Its handler appends each parsed group through addInitiatorGroup, returns the collection through
 * getInitiatorGroup, and clears it through removeAllInitiatorGroup.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.InitiatorGroupList;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class InitiatorGroupListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Element name used for InitiatorGroupList objects.
     */
    private java.lang.String _xmlName = "InitiatorGroupList";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public InitiatorGroupListDescriptor() {
        super();
        _elementDefinition = true;

        XMLFieldDescriptorImpl  desc = null;
        org.exolab.castor.xml.XMLFieldHandler            handler = null;
        FieldValidator fieldValidator  = null;
        // With a sequence compositor the InitiatorGroup children form the only ordered part, since
        // this is the one element registered.
        setCompositorAsSequence();
        org.exolab.castor.mapping.FieldHandler      descHandler = null;

        // -- Element: _initiatorGroupList
        desc = new XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.InitiatorGroup.class, "_initiatorGroupList", "InitiatorGroup", org.exolab.castor.xml.NodeType.Element);
        // Works on the InitiatorGroupList Castor passes in as object; a cast or setter failure
        // reaches Castor as an IllegalStateException with the original exception's text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)
                    throws IllegalStateException {
                InitiatorGroupList target = (InitiatorGroupList) object;
                return target.getInitiatorGroup();
            }
            public void setValue( Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroupList target = (InitiatorGroupList) object;
                    // Appends rather than replaces: two InitiatorGroup elements cause two calls
                    // and leave two groups in the list.
                    target.addInitiatorGroup( (com.selrenor.commandline.SrmCommand.InitiatorGroup) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroupList target = (InitiatorGroupList) object;
                    // Clears every group at once when Castor resets this field.
                    target.removeAllInitiatorGroup();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Each InitiatorGroup child starts from a new empty InitiatorGroup, which is then
                // filled from that element's attribute and its Initiator children.
                return new com.selrenor.commandline.SrmCommand.InitiatorGroup();
            } };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.InitiatorGroup");
        desc.setHandler(handler);
        // Multivalued but not required, and minOccurs is 0 below, so an InitiatorGroupList with no
        // groups still validates.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        FieldValidator descValidator   = new FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(0);
        }
        desc.setValidator(descValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.InitiatorGroupListDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.InitiatorGroupList.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Returns this descriptor, so validating an InitiatorGroupList checks the group count
        // against the validator set above.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
