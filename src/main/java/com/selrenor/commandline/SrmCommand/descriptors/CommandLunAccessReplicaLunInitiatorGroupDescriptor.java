/*
 * Maps the InitiatorGroup element that sits inside ReplicaLun to
 * CommandLunAccessReplicaLunInitiatorGroup for the Castor XML framework. The constructor registers
 * one descriptor, for the id attribute, whose handler reads and writes the id through getId and
 * setId. Unlike the element descriptors, no compositor or sequence is set, because no child
 * elements are mapped. The remaining methods report the bound class, the XML name InitiatorGroup
 * and no namespace.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.CommandLunAccessReplicaLunInitiatorGroup;

/**
 * Maps the InitiatorGroup element inside ReplicaLun, which holds only the id attribute.
 */
public class CommandLunAccessReplicaLunInitiatorGroupDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "InitiatorGroup";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public CommandLunAccessReplicaLunInitiatorGroupDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        // -- Attribute: _id
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_id", "id", org.exolab.castor.xml.NodeType.Attribute);
        // NodeType.Attribute: the id is read from an attribute of InitiatorGroup, not from a child
        // element, so it is not added as a sequence element.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                CommandLunAccessReplicaLunInitiatorGroup target = (CommandLunAccessReplicaLunInitiatorGroup) object;
                return target.getId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    CommandLunAccessReplicaLunInitiatorGroup target = (CommandLunAccessReplicaLunInitiatorGroup) object;
                    target.setId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // A value that is not a String, or any other failure, becomes an
                    // IllegalStateException holding only the original message text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        // The id attribute is required and its validator demands one occurrence, so an
        // InitiatorGroup without id fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            // Whitespace in the id is preserved when the NameValidator checks it.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.CommandLunAccessReplicaLunInitiatorGroupDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.CommandLunAccessReplicaLunInitiatorGroup.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // The descriptor is its own TypeValidator, applying the id validator above.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
