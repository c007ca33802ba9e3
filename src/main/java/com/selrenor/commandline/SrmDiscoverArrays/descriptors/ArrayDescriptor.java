/*
 * Describes to Castor how an Array object from the discoverArrays response maps to the Array
 * element. The element has a required id attribute, followed by the Product, Model and
 * StoragePortList child elements in that order. The constructor builds one field descriptor per
 * property, each with an anonymous handler that calls the matching Array getter or setter. It also
 * attaches FieldValidator rules: required and string checks for the text fields, and a plain
 * validator for the nested list. Child order comes from the order of the addSequenceElement calls.
 * getValidator returns the descriptor itself, so instances are validated against these rules.
 */
package com.selrenor.commandline.SrmDiscoverArrays.descriptors;

import com.selrenor.commandline.SrmDiscoverArrays.Array;

/**
 * Maps Array: the id attribute, then the Product, Model and StoragePortList elements.
 */
public class ArrayDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "Array";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ArrayDescriptor() {
        super();
        // True: this descriptor stands for a named element, Array, rather than a group.
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Sequence compositor: Product, Model and StoragePortList must appear in the order they
        // are registered below. Moving those addSequenceElement calls changes the expected element
        // order.
        setCompositorAsSequence();

        // -- Attribute: _id
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_id", "id", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Array target = (Array) object;
                return target.getId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Array target = (Array) object;
                    target.setId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure, such as a non-String value, becomes IllegalStateException
                    // carrying only the original exception's text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        // Required together with minOccurs 1 below: an Array without an id attribute fails
        // validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        // The id is registered as a field only, not a sequence element, because attributes are
        // unordered.
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            // String type check for the id, keeping whitespace as written.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _product
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_product", "Product", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Array target = (Array) object;
                return target.getProduct();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Array target = (Array) object;
                    // Replaces any earlier product; the field holds a single value.
                    target.setProduct( (java.lang.String) value);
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
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Product is the first element in the sequence.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _model
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_model", "Model", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Array target = (Array) object;
                return target.getModel();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Array target = (Array) object;
                    // Replaces any earlier model; the field holds a single value.
                    target.setModel( (java.lang.String) value);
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
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Model is second, after Product and before StoragePortList.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _storagePortList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmDiscoverArrays.StoragePortList.class, "_storagePortList", "StoragePortList", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Array target = (Array) object;
                return target.getStoragePortList();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Array target = (Array) object;
                    // The whole StoragePortList object is swapped in at once. Unlike a multivalued
                    // field, there is no append or reset, because all ports sit inside this one
                    // nested element.
                    target.setStoragePortList( (com.selrenor.commandline.SrmDiscoverArrays.StoragePortList) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // The StoragePortList constructor already creates an empty Vector, so the new
                // object can take ports through addStoragePort straight away.
                return new com.selrenor.commandline.SrmDiscoverArrays.StoragePortList();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmDiscoverArrays.StoragePortList");
        desc.setHandler(handler);
        // Single-valued: one StoragePortList element holds all ports, and any repetition happens
        // inside it.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // StoragePortList comes last in the sequence.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // No type validator is attached for the nested list, only a plain FieldValidator.
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverArrays.descriptors.ArrayDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        // Tells Castor which class to create when it reads an Array element.
        return com.selrenor.commandline.SrmDiscoverArrays.Array.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Returns itself so Castor validates instances with the field validators built in the
        // constructor.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
