/*
 * Describes to Castor how a ConnectSpecChoice object maps to XML: a choice group holding either a
 * SecurityFile string element or a CREDENTIALS element. The constructor builds one field
 * descriptor for each alternative. Each descriptor gets an anonymous handler that reads the bean
 * through its getter and writes it through its setter, and both are registered under a choice
 * compositor. The descriptor has no XML name and is not an element definition, so its fields sit
 * inside the enclosing element. Castor checks instances through getValidator, which returns the
 * descriptor itself.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.ConnectSpecChoice;

/**
 * Maps the choice inside ConnectSpec: either a SecurityFile element or a CREDENTIALS element.
 * It is a group, not an element of its own, so it has no XML name.
 */
public class ConnectSpecChoiceDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Prefix, URI and identity are never assigned in the constructor, so the matching getters
     * return null.
     */
    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ConnectSpecChoiceDescriptor() {
        super();
        // False marks this as a group descriptor rather than a named element, which fits the null
        // _xmlName.
        _elementDefinition = false;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Choice compositor: during validation Castor allows only one of the fields registered
        // below to hold a value, so an instance with both a security file and credentials is
        // rejected.
        setCompositorAsChoice();

        // -- Element: _securityFile
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_securityFile", "SecurityFile", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                ConnectSpecChoice target = (ConnectSpecChoice) object;
                return target.getSecurityFile();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    ConnectSpecChoice target = (ConnectSpecChoice) object;
                    target.setSecurityFile( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Supplies an empty String when Castor asks for a fresh value for this field.
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Type check for the element's text, with whitespace kept as written rather than
            // collapsed.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _CREDENTIALS
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.CREDENTIALS.class, "_CREDENTIALS", "CREDENTIALS", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                ConnectSpecChoice target = (ConnectSpecChoice) object;
                return target.getCREDENTIALS();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    ConnectSpecChoice target = (ConnectSpecChoice) object;
                    target.setCREDENTIALS( (com.selrenor.commandline.SrmCommand.CREDENTIALS) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Gives Castor an empty CREDENTIALS object, which it then fills from the element's
                // nested content.
                return new com.selrenor.commandline.SrmCommand.CREDENTIALS();
            }
        };
        // The schema type is the nested Java class name rather than an XML built-in type.
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.CREDENTIALS");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // No type validator is attached for this field, unlike the string alternative above.
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.ConnectSpecChoiceDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.ConnectSpecChoice.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // The descriptor is also the TypeValidator, so it checks an instance against the field
        // validators built in the constructor.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
