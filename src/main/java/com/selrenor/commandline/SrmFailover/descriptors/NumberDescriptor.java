/*
 * Maps a Number object to and from an XML element. The element text becomes a BigDecimal content
 * value, and the targetId and initiatorGroupId attributes become strings. Each of the three fields
 * gets its own anonymous handler that calls the matching getter and setter on Number, plus a
 * validator. There are no child elements, so no compositor or sequence is set. For <Number
 * targetId="t1" initiatorGroupId="g1">12.50</Number> the handlers call setContent with 12.50,
 * setTargetId with "t1" and setInitiatorGroupId with "g1".
 */
package com.selrenor.commandline.SrmFailover.descriptors;

import com.selrenor.commandline.SrmFailover.Number;

/**
 * Maps Number: the decimal text content and the targetId and initiatorGroupId attributes.
 */
public class NumberDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "Number";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    /**
     * Set to true in the constructor and returned by isElementDefinition.
     */
    private boolean _elementDefinition;

    public NumberDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        // -- Text: _content
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.math.BigDecimal.class, "_content", "PCDATA", org.exolab.castor.xml.NodeType.Text);
        // getValue and setValue pass the BigDecimal straight through. A failing setter is rethrown
        // as IllegalStateException with only the exception's text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Number target = (Number) object;
                return target.getContent();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Number target = (Number) object;
                    target.setContent( (java.math.BigDecimal) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // No empty instance is handed out for the text field. The value is built from the
                // whole text and then given to setValue.
                return null;
            }
        };
        // Marked immutable: a new BigDecimal replaces the value through setValue rather than being
        // changed in place.
        desc.setImmutable(true);
        desc.setSchemaType("decimal");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // The DecimalValidator gets no minimum, maximum or digit limits here.
            org.exolab.castor.xml.validators.DecimalValidator typeValidator = new org.exolab.castor.xml.validators.DecimalValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        // -- Attribute: _targetId
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_targetId", "targetId", org.exolab.castor.xml.NodeType.Attribute);
        // The text descriptor was already registered by addFieldDescriptor, so desc, handler and
        // fieldValidator can be reused for the targetId attribute.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Number target = (Number) object;
                return target.getTargetId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Number target = (Number) object;
                    target.setTargetId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        // The attribute is optional. Neither setRequired nor a minimum occurrence is set, so a
        // Number without targetId leaves that field unset instead of failing validation.
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // The NameValidator checks the attribute value. setWhiteSpace("preserve") makes it
            // check the text exactly as written, without trimming or collapsing spaces. Calling it
            // after setValidator still takes effect because fieldValidator holds the same object.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Attribute: _initiatorGroupId
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_initiatorGroupId", "initiatorGroupId", org.exolab.castor.xml.NodeType.Attribute);
        // Same pass-through pattern as targetId, applied to the initiatorGroupId attribute.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Number target = (Number) object;
                return target.getInitiatorGroupId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Number target = (Number) object;
                    target.setInitiatorGroupId( (java.lang.String) value);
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
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Validated the same way as targetId, keeping whitespace as written, and likewise
            // optional.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmFailover.descriptors.NumberDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    /**
     * The class Castor instantiates for a Number element. ReplicaLunDescriptor's handler also
     * creates it directly in newInstance.
     */
    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmFailover.Number.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    /**
     * The descriptor itself validates Number instances through the three field validators above.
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
