/*
 * Describes how a StoragePort object maps to a StoragePort element whose content is carried in two
 * required attributes, id and type. No compositor or sequence elements are registered, because
 * attributes are unordered. The id handler copies the attribute string straight through setId and
 * getId, and a NameValidator checks it with whitespace preserved. The type handler is wrapped in
 * an EnumFieldHandler, which converts between the attribute text and a StoragePortTypeType
 * constant before delegating to getType and setType.
 */
package com.selrenor.commandline.SrmDiscoverArrays.descriptors;

import com.selrenor.commandline.SrmDiscoverArrays.StoragePort;

/**
 * Maps StoragePort, whose data lives only in the id and type attributes.
 */
public class StoragePortDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "StoragePort";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public StoragePortDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.XMLFieldHandler accessorHandler = null;
        // Used only for the type attribute; its raw getter and setter are wrapped below rather
        // than installed directly.
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        // -- Attribute: _id
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_id", "id", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                StoragePort target = (StoragePort) object;
                return target.getId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    StoragePort target = (StoragePort) object;
                    // The cast fails with ClassCastException if anything other than a String
                    // arrives; the exception is caught and rethrown as IllegalStateException with
                    // only its message text.
                    target.setId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        // Being required, together with minOccurs 1, makes a StoragePort without an id invalid.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            // preserve leaves the attribute's whitespace as read rather than replacing or
            // collapsing it.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Attribute: _type
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmDiscoverArrays.types.StoragePortTypeType.class, "_type", "type", org.exolab.castor.xml.NodeType.Attribute);
        accessorHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                StoragePort target = (StoragePort) object;
                return target.getType();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    StoragePort target = (StoragePort) object;
                    target.setType( (com.selrenor.commandline.SrmDiscoverArrays.types.StoragePortTypeType) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Returns null because enum constants are looked up rather than constructed.
                return null;
            }
        };
        // Immutable means the value is set as a whole through setType rather than filled in after
        // creation.
        desc.setImmutable(true);
        desc.setSchemaType("StoragePortTypeType");
        // The wrapper does the text conversion, so accessorHandler only ever receives
        // StoragePortTypeType values; the enum in this package defines only the text iSCSI.
        desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(com.selrenor.commandline.SrmDiscoverArrays.types.StoragePortTypeType.class, accessorHandler));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Only the attribute's presence is checked here; which text values are accepted
            // depends on the enum conversion.
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverArrays.descriptors.StoragePortDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        // _identity is never assigned, so this returns null and the class has no identity field.
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmDiscoverArrays.StoragePort.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Returns the descriptor itself, so validation of a StoragePort runs through the field
        // validators registered above.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
