/*
 * Describes to Castor how an InitiatorGroupList object maps to an InitiatorGroupList element that
 * holds zero or more InitiatorGroup children. Its single field handler appends each unmarshalled
 * group through addInitiatorGroup and returns the whole collection through getInitiatorGroup when
 * marshalling. The schema type names the InitiatorGroup class, whose own mapping covers each
 * group's contents.
 */
package com.selrenor.commandline.SrmDiscoverLuns.descriptors;

import com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroupList;

/**
 * Maps InitiatorGroupList, a sequence of InitiatorGroup elements.
 */
public class InitiatorGroupListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Element name used both to match input and to write output; changing it changes the document
     * format.
     */
    private java.lang.String _xmlName = "InitiatorGroupList";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public InitiatorGroupListDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        setCompositorAsSequence();

        // -- Element: _initiatorGroupList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroup.class, "_initiatorGroupList", "InitiatorGroup", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                InitiatorGroupList target = (InitiatorGroupList) object;
                return target.getInitiatorGroup();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroupList target = (InitiatorGroupList) object;
                    // Appends rather than replaces, so groups keep document order; a failure in
                    // the cast or in addInitiatorGroup surfaces as IllegalStateException.
                    target.addInitiatorGroup( (com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroup) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroupList target = (InitiatorGroupList) object;
                    // Empties the collection so Castor can repopulate it from scratch.
                    target.removeAllInitiatorGroup();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // A fresh InitiatorGroup that Castor fills from the child element's attributes and
                // children.
                return new com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroup();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroup");
        desc.setHandler(handler);
        // The field is not marked required and its minimum below is zero, so an InitiatorGroupList
        // element with no children passes validation and yields an empty list.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverLuns.descriptors.InitiatorGroupListDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmDiscoverLuns.InitiatorGroupList.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Validation of the list goes through this descriptor and its one field validator.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
