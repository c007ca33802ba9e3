/*
 * Maps a LunList object to a LunList element carrying an arrayId attribute and zero or more Lun
 * children. The constructor registers one handler that moves the arrayId text through getArrayId
 * and setArrayId, and one that appends each Lun child with addLun and returns the collection with
 * getLun. Lun is the only sequence element, so element order inside LunList is just the order of
 * the Lun children. Castor reaches this descriptor through getJavaClass and getXMLName and
 * validates through getValidator, which returns the descriptor itself.
 */
package com.selrenor.commandline.SrmDiscoverLuns.descriptors;

import com.selrenor.commandline.SrmDiscoverLuns.LunList;

/**
 * Maps LunList: the arrayId attribute and a sequence of Lun elements.
 */
public class LunListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Root name of this element in the XML; matching and output both use it.
     */
    private java.lang.String _xmlName = "LunList";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public LunListDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        setCompositorAsSequence();

        // -- Attribute: _arrayId
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_arrayId", "arrayId", org.exolab.castor.xml.NodeType.Attribute);
        // getValue supplies arrayId for output, and setValue stores the attribute text; a cast or
        // setter failure is rethrown as IllegalStateException with the cause's toString text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                LunList target = (LunList) object;
                return target.getArrayId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    LunList target = (LunList) object;
                    target.setArrayId( (java.lang.String) value);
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
        // arrayId is neither marked required nor given a minimum, unlike the id attributes of Lun
        // and InitiatorGroup, so a LunList element without it is not rejected for its absence.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // The short argument picks the name check mode; whitespace is preserved, so
            // surrounding spaces count toward the check.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _lunList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmDiscoverLuns.Lun.class, "_lunList", "Lun", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                LunList target = (LunList) object;
                return target.getLun();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    LunList target = (LunList) object;
                    // Appends each Lun as it is read, so Lun children keep their document order in
                    // the list.
                    target.addLun( (com.selrenor.commandline.SrmDiscoverLuns.Lun) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    LunList target = (LunList) object;
                    // Empties the Lun collection so a new run of setValue calls rebuilds it.
                    target.removeAllLun();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Blank Lun for Castor to fill from the child element before handing it to
                // setValue.
                return new com.selrenor.commandline.SrmDiscoverLuns.Lun();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmDiscoverLuns.Lun");
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // Lun is the only sequence element, so the arrayId attribute is outside the ordering rule.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Minimum zero: a LunList element with no Lun children passes validation and produces
            // an empty list.
            fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverLuns.descriptors.LunListDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    /**
     * Pairs this descriptor with LunList, the class whose instances the handlers above cast and
     * fill.
     */
    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmDiscoverLuns.LunList.class;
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
