/*
 * Maps a ReplicaLun object to and from an XML element made of a required key attribute and a
 * repeated Number child element. The key goes through getKey and setKey. Each Number child is
 * built empty by the handler, filled from its own element by NumberDescriptor's handlers, then
 * appended with addNumber. resetValue clears all children with removeAllNumber. Validation
 * requires the key and allows zero Number children.
 */
package com.selrenor.commandline.SrmFailover.descriptors;

import com.selrenor.commandline.SrmFailover.ReplicaLun;

/**
 * Maps ReplicaLun: the key attribute and a sequence of Number elements.
 */
public class ReplicaLunDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "ReplicaLun";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ReplicaLunDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Only element fields join the sequence. The key attribute is registered with
        // addFieldDescriptor alone because attributes have no order.
        setCompositorAsSequence();

        // -- Attribute: _key
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_key", "key", org.exolab.castor.xml.NodeType.Attribute);
        // Any exception from setKey is rethrown as IllegalStateException carrying only its text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                ReplicaLun target = (ReplicaLun) object;
                return target.getKey();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    ReplicaLun target = (ReplicaLun) object;
                    target.setKey( (java.lang.String) value);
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
        // setRequired here together with setMinOccurs(1) below makes a ReplicaLun without a key
        // fail validation, unlike Number's optional attributes.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            // Whitespace in the key is kept as written when the NameValidator checks it.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _numberList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmFailover.Number.class, "_numberList", "Number", org.exolab.castor.xml.NodeType.Element);
        // Each Number element leads to one addNumber call, so the collection keeps document order;
        // for example, two Number children give two entries. getValue returns whatever getNumber
        // returns, which the marshaller writes out as repeated Number elements.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                ReplicaLun target = (ReplicaLun) object;
                return target.getNumber();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    ReplicaLun target = (ReplicaLun) object;
                    target.addNumber( (com.selrenor.commandline.SrmFailover.Number) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    ReplicaLun target = (ReplicaLun) object;
                    target.removeAllNumber();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Supplies the empty Number that NumberDescriptor's handlers then fill from the
            // element's text and attributes.
            public Object newInstance( Object parent )  {
                return new com.selrenor.commandline.SrmFailover.Number();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmFailover.Number");
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // Registered both as a field and as a sequence element, so Number children are read and
        // written after the attributes in this position.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // A ReplicaLun with no Number children is valid. No maximum is set here.
            fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmFailover.descriptors.ReplicaLunDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        // _identity is never assigned, so no identity field is reported.
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmFailover.ReplicaLun.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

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
