/*
 * Describes to Castor how an InitiatorGroup object maps to an InitiatorGroup element: a required
 * id attribute and a sequence of one or more Initiator child elements. The id is handled as in the
 * Initiator mapping, through getId and setId with a NameValidator. The Initiator children use a
 * multivalued handler. It appends one Initiator per element through addInitiator, can clear the
 * list through removeAllInitiator, and reads the whole list back as an array.
 */
package com.selrenor.commandline.SrmFailover.descriptors;

import com.selrenor.commandline.SrmFailover.InitiatorGroup;

/**
 * Maps InitiatorGroup: the id attribute and a sequence of Initiator elements.
 */
public class InitiatorGroupDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Namespace prefix and URI; nothing here assigns them, so both getters return null.
     */
    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "InitiatorGroup";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public InitiatorGroupDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Only the Initiator element is added to the sequence below; the id attribute is not part
        // of it, since attributes have no order.
        setCompositorAsSequence();

        // -- Attribute: _id
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_id", "id", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                InitiatorGroup target = (InitiatorGroup) object;
                return target.getId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroup target = (InitiatorGroup) object;
                    target.setId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Starting value for the id attribute is an empty String, replaced by setValue.
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            // Same id check as in the Initiator mapping: a NameValidator that keeps whitespace as
            // read.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _initiatorList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmFailover.Initiator.class, "_initiatorList", "Initiator", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                InitiatorGroup target = (InitiatorGroup) object;
                // Returns a new array copied from the list by getInitiator, so changing the array
                // does not change the group; a group with no initiators gives a zero-length array.
                return target.getInitiator();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroup target = (InitiatorGroup) object;
                    // Adds one initiator per call instead of replacing the list: for a group
                    // element with three Initiator children, setValue runs three times and the
                    // list ends with three entries.
                    target.addInitiator( (com.selrenor.commandline.SrmFailover.Initiator) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroup target = (InitiatorGroup) object;
                    // Empties the list through removeAllInitiator; without this reset, values set
                    // again would be appended after the old ones.
                    target.removeAllInitiator();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Gives the unmarshaller a new Initiator to fill from each child element before
                // setValue adds it.
                return new com.selrenor.commandline.SrmFailover.Initiator();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmFailover.Initiator");
        desc.setHandler(handler);
        desc.setRequired(true);
        // Multivalued, with minOccurs 1 below: the group must hold at least one Initiator, and no
        // upper bound is set here.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmFailover.descriptors.InitiatorGroupDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmFailover.InitiatorGroup.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Returns itself, so validating an InitiatorGroup runs the field validators set in the
        // constructor, including the minimum of one Initiator.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
