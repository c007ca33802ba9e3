/*
 * Describes how a Response object maps to a Response element holding a required integer ReturnCode
 * followed by an ArrayList. Two field descriptors are registered in sequence order, so validation
 * expects ReturnCode before ArrayList. The ReturnCode handler links the primitive int to its
 * presence flag on Response. It marshals nothing when the code was never set, and it clears the
 * flag when handed null. The ArrayList handler creates an empty ArrayList for the child element
 * and stores it whole with setArrayList, leaving its items to ArrayListDescriptor.
 */
package com.selrenor.commandline.SrmDiscoverArrays.descriptors;

import com.selrenor.commandline.SrmDiscoverArrays.Response;

/**
 * Maps the Response document: ReturnCode, then ArrayList.
 */
public class ResponseDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "Response";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ResponseDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Sequence compositor: children are checked in the order addSequenceElement registers them
        // below, ReturnCode first.
        setCompositorAsSequence();

        // -- Element: _returnCode
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.Integer.TYPE, "_returnCode", "ReturnCode", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Response target = (Response) object;
                // Returning null rather than 0 keeps an unset code out of the output; without this
                // check a fresh Response would marshal ReturnCode as 0.
                if (!target.hasReturnCode()) { return null; }
                return java.lang.Integer.valueOf(target.getReturnCode());
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Response target = (Response) object;
                    // if null, use delete method for optional primitives
                    if (value == null) {
                        // Clears only the presence flag; the old int stays in the field, but
                        // hasReturnCode now reports false.
                        target.deleteReturnCode();
                        return;
                    }
                    // The unboxing cast expects an Integer; any other type raises
                    // ClassCastException, which is rethrown below as IllegalStateException
                    // carrying only the original message text.
                    target.setReturnCode( ((java.lang.Integer) value).intValue());
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // No instance is needed, because the int value arrives already converted.
                return null;
            }
        };
        desc.setSchemaType("int");
        desc.setHandler(handler);
        // Being required, together with minOccurs 1 below, means a Response without ReturnCode
        // fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
            fieldValidator.setValidator(typeValidator);
            // These bounds equal Integer.MIN_VALUE and Integer.MAX_VALUE, so any value that fits
            // in an int passes; for example, -1 and 0 are both accepted.
            typeValidator.setMinInclusive(-2147483648);
            typeValidator.setMaxInclusive(2147483647);
        }
        desc.setValidator(fieldValidator);
        // -- Element: _arrayList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmDiscoverArrays.ArrayList.class, "_arrayList", "ArrayList", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Response target = (Response) object;
                return target.getArrayList();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Response target = (Response) object;
                    // Replaces any earlier ArrayList reference as a whole rather than merging
                    // items.
                    target.setArrayList( (com.selrenor.commandline.SrmDiscoverArrays.ArrayList) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // The empty ArrayList created here is filled by ArrayListDescriptor's handler
                // before it reaches setValue.
                return new com.selrenor.commandline.SrmDiscoverArrays.ArrayList();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmDiscoverArrays.ArrayList");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        // No minOccurs is set for ArrayList, whereas ReturnCode above sets it to 1.
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverArrays.descriptors.ResponseDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmDiscoverArrays.Response.class;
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
