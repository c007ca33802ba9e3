/*
 * Describes to the Castor XML framework how a ConnectSpec object maps to and from a ConnectSpec
 * element, so Castor can build the object while reading XML and write it back out. The constructor
 * registers one field descriptor per child: a required Name, one or more Address values, an
 * inlined ConnectSpecChoice group and zero or more Opaque values. Each descriptor pairs an
 * anonymous handler, which calls the ConnectSpec getters, setters, add and removeAll methods, with
 * a FieldValidator that sets how many times the element may occur. The registration order is the
 * element order Castor expects.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.ConnectSpec;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor reads this descriptor's fields list and the getters at the end of the class to map the
 * ConnectSpec element; the descriptor itself also validates instances through getValidator.
 */
public class ConnectSpecDescriptor extends XMLClassDescriptorImpl {

    /**
     * The namespace prefix and URI are never assigned, so both getters return null and the
     * ConnectSpec element is written without a namespace.
     */
    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Element name used for this class when it is read or written.
     */
    private java.lang.String _xmlName = "ConnectSpec";
    /**
     * Never assigned, so getIdentity returns null.
     */
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ConnectSpecDescriptor() {
        super();
        // Marks the descriptor as defining a whole element rather than only a type, which
        // isDefinitionElement reports to Castor.
        _elementDefinition = true;

        org.exolab.castor.xml.XMLFieldDescriptor  temp  = null;
        org.exolab.castor.xml.FieldValidator    fieldValidator  = null;
        // Child elements must then appear in the order of the addSequenceElement calls below:
        // Name, Address, the choice content, then Opaque. Moving a block changes the order a
        // document must follow.
        setCompositorAsSequence();
        org.exolab.castor.mapping.FieldHandler      handler   = null;

        // -- Element: _name
        XMLFieldDescriptorImpl  desc    = new XMLFieldDescriptorImpl( java.lang.String.class, "_name", "Name", NodeType.Element);
        // Reads and writes the single Name value through getName and setName on the ConnectSpec
        // that Castor passes in as object.
        org.exolab.castor.xml.XMLFieldHandler  toHandler    = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object )
                    throws IllegalStateException {
                ConnectSpec target = (ConnectSpec) object;
                return target.getName();
            }
            public void setValue( Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    ConnectSpec target = (ConnectSpec) object;
                    target.setName( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure, such as a ClassCastException from a value of the wrong type,
                    // reaches Castor as an IllegalStateException carrying only the original
                    // exception's text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Gives Castor an empty String to start from when it creates the value of a Name
            // element.
            public Object newInstance( Object parent ) {
                return new java.lang.String();
            } };
        desc.setSchemaType("normalizedString");
        desc.setHandler(toHandler);
        // Required, and minOccurs 1 below, so a ConnectSpec with no Name element fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Adding the descriptor to the sequence is what fixes Name as the first child element.
        addSequenceElement(desc);
        org.exolab.castor.xml.FieldValidator  descValidator   = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(1);
            // The Name text is checked by a NameValidator built with the mode constant passed
            // here; whitespace is set to be kept as it is.
            org.exolab.castor.xml.validators.NameValidator  typeValidator   = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            descValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(descValidator);
        // -- Element: _addressList
        desc    = new XMLFieldDescriptorImpl( java.lang.String.class, "_addressList", "Address", NodeType.Element);
        // Address is multivalued, so setValue appends instead of replacing: a document with two
        // Address elements makes two setValue calls, and getAddress then holds both values.
        toHandler    = new XMLFieldHandler() {
                public Object getValue( Object object )
                        throws IllegalStateException {
                    ConnectSpec target = (ConnectSpec) object;
                    return target.getAddress();
                }
                public void setValue( Object object, Object value)
                        throws IllegalStateException, IllegalArgumentException {
                    try {
                        ConnectSpec target = (ConnectSpec) object;
                        target.addAddress( (java.lang.String) value);
                    } catch (java.lang.Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                // Castor calls resetValue to empty the whole Address list through
                // removeAllAddress, for example before it refills the field.
                public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                    try {
                        ConnectSpec target = (ConnectSpec) object;
                        target.removeAllAddress();
                    } catch (java.lang.Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new java.lang.String();
                } };
        desc.setSchemaType("normalizedString");
        desc.setHandler(toHandler);
        desc.setRequired(true);
        // Multivalued, required and minOccurs 1 together mean one or more Address elements; a
        // ConnectSpec with zero Address elements fails validation.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        descValidator   = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.NameValidator typeValidator   = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            descValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(descValidator);
        // -- Element: _connectSpecChoice
        desc = new XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.ConnectSpecChoice.class, "_connectSpecChoice", "-error-if-this-is-used-", NodeType.Element);
        // Gets and sets the single ConnectSpecChoice object; newInstance gives Castor an empty one
        // to fill in while reading.
        toHandler = new XMLFieldHandler() {
            public Object getValue( Object object) throws IllegalStateException {
                ConnectSpec target = (ConnectSpec) object;
                return target.getConnectSpecChoice();
            }
            public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    ConnectSpec target = (ConnectSpec) object;
                    target.setConnectSpecChoice( (com.selrenor.commandline.SrmCommand.ConnectSpecChoice) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return new com.selrenor.commandline.SrmCommand.ConnectSpecChoice();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.ConnectSpecChoice");
        desc.setHandler(toHandler);
        // As a container field, the children of ConnectSpecChoice are read and written directly
        // inside ConnectSpec, after the Address elements, with no wrapping element of their own.
        desc.setContainer(true);
        // The nested descriptor tells Castor which child elements belong to the choice.
        desc.setClassDescriptor(new com.selrenor.commandline.SrmCommand.descriptors.ConnectSpecChoiceDescriptor());
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        // No minOccurs or type validator is set here; what the choice allows is left to
        // ConnectSpecChoiceDescriptor.
        desc.setValidator(new org.exolab.castor.xml.FieldValidator());
         // -- Element: _opaqueList
        desc = new XMLFieldDescriptorImpl( java.lang.String.class, "_opaqueList", "Opaque", NodeType.Element);
        // Same list pattern as Address: each Opaque element is appended through addOpaque and
        // resetValue clears them all through removeAllOpaque.
        toHandler = new XMLFieldHandler() {
            public Object getValue( Object object) throws IllegalStateException {
                ConnectSpec target = (ConnectSpec) object;
                return target.getOpaque();
            }
            public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    ConnectSpec target = (ConnectSpec) object;
                    target.addOpaque( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    ConnectSpec target = (ConnectSpec) object;
                    target.removeAllOpaque();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return new java.lang.String();
            } };
        desc.setSchemaType("normalizedString");
        desc.setHandler(toHandler);
        // Not marked required, and minOccurs is 0, so a ConnectSpec may have no Opaque elements at
        // all.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        descValidator   = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(0);
            org.exolab.castor.xml.validators.NameValidator  typeValidator   = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            descValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(descValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.ConnectSpecDescriptor()

    /**
     * Returns null, so no access mode is set for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass() {
        return com.selrenor.commandline.SrmCommand.ConnectSpec.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Returns this descriptor, so when Castor validates a ConnectSpec it checks each registered
     * field against its FieldValidator.
     */
    public TypeValidator getValidator() {
        return this;
    }

    /**
     * Returns ConnectSpec, the element name set in the field above.
     */
    public java.lang.String getXMLName() {
        return _xmlName;
    }

    public boolean isElementDefinition() {
        return _elementDefinition;
    }

}
