/*
 * Maps an Initiator object to an Initiator element whose data is held only in three attributes, so
 * the constructor sets no sequence order. The id attribute is a required string, the type
 * attribute is a required InitiatorTypeType, and chapName is an optional string. For each
 * attribute an anonymous handler calls the matching getter or setter on Initiator. For the type
 * attribute that handler is wrapped in an EnumFieldHandler, which converts between the attribute
 * text and the InitiatorTypeType value.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.Initiator;
import com.selrenor.commandline.SrmCommand.types.InitiatorTypeType;

/**
 * Class InitiatorDescriptor.
 */
public class InitiatorDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Element name used for Initiator objects; InitiatorGroup refers to the same name for its
     * children.
     */
    private java.lang.String _xmlName = "Initiator";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public InitiatorDescriptor() {
        super();
        // Reported by isElementDefinition so Castor treats this as a full element definition.
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler            toHandler    = null;
        org.exolab.castor.xml.validators.NameValidator typeValidator   = null;
        org.exolab.castor.xml.handlers.EnumFieldHandler handler   = null;
        org.exolab.castor.xml.XMLFieldHandler            accessorHandler  = null;
        org.exolab.castor.xml.FieldValidator             descValidator    = null;

        // -- Attribute: _id
        desc    = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( String.class, "_id", "id", org.exolab.castor.xml.NodeType.Attribute);
        // Reads and writes the id attribute through getId and setId on the Initiator Castor passes
        // in.
        toHandler    = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Initiator target = (Initiator) object;
                return target.getId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Initiator target = (Initiator) object;
                    target.setId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // A cast or setter failure reaches Castor as an IllegalStateException that
                    // keeps only the original exception's text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(toHandler);
        // Required together with minOccurs 1 below, so an Initiator with no id attribute fails
        // validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        descValidator   = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(1);
            // The id text is checked by a NameValidator built with the mode constant passed here,
            // and whitespace is kept as it is.
            typeValidator   = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            descValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(descValidator);

        // -- Attribute: _type
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( InitiatorTypeType.class, "_type", "type", org.exolab.castor.xml.NodeType.Attribute);
        // Handles the typed value only; EnumFieldHandler below does the conversion between text
        // and InitiatorTypeType before setValue is reached.
        accessorHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) throws IllegalStateException {
                Initiator target = (Initiator) object;
                return target.getType();
            }
            public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    Initiator target = (Initiator) object;
                    target.setType( (InitiatorTypeType) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Returns null because the enum value is never built empty and filled in; the
                // EnumFieldHandler creates it from the attribute text.
                return null;
            }
        };
        // Wraps accessorHandler, so the handler set on the descriptor is the enum converter and
        // not the plain accessor.
        handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(InitiatorTypeType.class, accessorHandler);
        // Marks the value as immutable, so Castor replaces the whole InitiatorTypeType instead of
        // changing it in place.
        desc.setImmutable(true);
        desc.setSchemaType("InitiatorTypeType");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        descValidator   = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Only the occurrence count is checked here; no type validator is attached to the type
            // attribute.
            descValidator.setMinOccurs(1);
        }
        desc.setValidator(descValidator);
        // -- Attribute: _chapName
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( String.class, "_chapName", "chapName", org.exolab.castor.xml.NodeType.Attribute);
        // Reads and writes the chapName attribute through getChapName and setChapName.
        toHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Initiator target = (Initiator) object;
                return target.getChapName();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Initiator target = (Initiator) object;
                    target.setChapName( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(toHandler);
        // Not marked required, so an Initiator without chapName is accepted.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        descValidator   = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Unlike id, no minOccurs is set, so the NameValidator only checks chapName when the
            // attribute is present.
            typeValidator   = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            descValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(descValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.InitiatorDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.Initiator.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    /**
     * Returns this descriptor, so validating an Initiator checks its three attribute fields.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()  {
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
