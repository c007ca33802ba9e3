/*
 * Maps an InitiatorGroup object to an element that carries an optional id attribute and contains
 * one or more Initiator elements. The constructor registers both fields, and only the Initiator
 * list takes part in the element sequence. The list handler appends each parsed Initiator through
 * addInitiator and can clear the list through removeAllInitiator. Each Initiator is read and
 * written through its own descriptor, registered for that class.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.InitiatorGroup;

import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class InitiatorGroupDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Element name used for InitiatorGroup objects.
     */
    private java.lang.String _xmlName = "InitiatorGroup";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public InitiatorGroupDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.XMLFieldDescriptor  temp  = null;
        org.exolab.castor.xml.FieldValidator    fieldValidator  = null;
        // Element order applies to child elements only; here that is the single Initiator list,
        // since id is an attribute.
        setCompositorAsSequence();
        org.exolab.castor.mapping.FieldHandler      handler   = null;

        // -- Attribute: _id
        XMLFieldDescriptorImpl desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( String.class, "_id", "id", org.exolab.castor.xml.NodeType.Attribute);
        // Reads and writes the id attribute through getId and setId on the InitiatorGroup.
        org.exolab.castor.xml.XMLFieldHandler toHandler = new org.exolab.castor.xml.XMLFieldHandler() {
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
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler( toHandler );
        // Not marked required and no minOccurs is set, so an InitiatorGroup without an id
        // attribute is accepted.
        desc.setMultivalued(false);
        // Registered as a field but not added to the sequence, because attributes have no position
        // among child elements.
        addFieldDescriptor(desc);
        org.exolab.castor.xml.FieldValidator descValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // When id is present its text is checked by a NameValidator built with the mode
            // constant given here, with whitespace kept as it is.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            descValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(descValidator);
        // -- Element: _initiatorList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.Initiator.class, "_initiatorList", "Initiator", org.exolab.castor.xml.NodeType.Element);
        // Each Initiator child element produces one setValue call, so three Initiator elements end
        // up as three entries in getInitiator.
        toHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                InitiatorGroup target = (InitiatorGroup) object;
                return target.getInitiator();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroup target = (InitiatorGroup) object;
                    target.addInitiator( (com.selrenor.commandline.SrmCommand.Initiator) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Empties the whole Initiator list through removeAllInitiator when Castor resets the
            // field.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    InitiatorGroup target = (InitiatorGroup) object;
                    target.removeAllInitiator();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Castor starts each Initiator child from a new empty Initiator and then fills it
                // from the element's attributes.
                return new com.selrenor.commandline.SrmCommand.Initiator();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.Initiator");
        desc.setHandler( toHandler );
        // Required, multivalued and minOccurs 1 together mean at least one Initiator; an empty
        // group fails validation.
        desc.setRequired(true);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        descValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(1);
        }
        desc.setValidator(descValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.InitiatorGroupDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.InitiatorGroup.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    /**
     * Returns this descriptor, so validating an InitiatorGroup checks the id field and the
     * Initiator count.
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
